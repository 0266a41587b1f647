/*
 * Shows a full-width help text just below an anchor, on a transparent background. A tap on the
 * text or outside the window closes it, and show ignores calls while the window is up.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.modulemain.R;

/**
 * Explains the work modes of a battery camera under the help mark; a tap closes it.
 */
public class WorkModeHelpPopupWindow extends PopupWindow {

    public WorkModeHelpPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.main_popup_work_mode_help_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View content = getContentView();
        TextView textTv = content.findViewById(R.id.work_mode_help_tv);
        textTv.setText(R.string.modulemain_work_mode_help);
        content.setOnClickListener(v -> dismiss());
    }

    public void show(TextView anchor) {
        if (isShowing()) {
            return;
        }
        // The window's top-left corner is placed at the anchor's bottom-left corner.
        showAsDropDown(anchor);
    }
}
