package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Tells that the 4G module of a device is being updated; the text comes from the list page and
 * the only button closes the notice.
 */
public class LvLteUpdateDialog extends AlertDialog {

    public LvLteUpdateDialog(Context context) {
        super(context);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
        // Single-button notice: the cancel button and the divider between the buttons are hidden.
        cancelBtn.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        confirmBtn.setText(SrcStringManager.SRC_confirm);
        confirmBtn.setTextColor(context.getResources().getColor(R.color.src_c1));
    }

    /**
     * Can be called again while shown to replace the text.
     */
    public void setTips(String tips) {
        contentTv.setText(tips);
    }
}
