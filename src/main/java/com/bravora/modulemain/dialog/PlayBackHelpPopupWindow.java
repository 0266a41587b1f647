/*
 * Shows a full-screen help overlay on a dimmed background and closes it on any tap on its content.
 * The constructor inflates the layout, fills in the text and wires up the tap, and show only
 * places the window when it has a parent and is not already up.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.modulemain.R;

/**
 * Explains the playback page (the time bar, the colours of the recordings, zoom and date); a tap
 * anywhere closes it.
 */
public class PlayBackHelpPopupWindow extends PopupWindow {

    public PlayBackHelpPopupWindow(Context context) {
        // Both sizes are MATCH_PARENT so the overlay covers the whole screen, and focusable true
        // lets the window take focus.
        super(LayoutInflater.from(context).inflate(R.layout.main_popup_playback_help_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A translucent black fill dims the screen behind the help text.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        View content = getContentView();
        TextView textTv = content.findViewById(R.id.playback_help_tv);
        textTv.setText(R.string.modulemain_playback_help);
        content.setOnClickListener(v -> dismiss());
    }

    public void show(View parent) {
        // A null parent has nothing to anchor to, and a window that is already showing is left as
        // it is.
        if (parent == null || isShowing()) {
            return;
        }
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
