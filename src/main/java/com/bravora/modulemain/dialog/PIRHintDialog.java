package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Explains the state of a gateway's camera channel: type 0 the camera is not paired with the
 * gateway, type 1 it is offline. One button closes it.
 */
public class PIRHintDialog extends AlertDialog {

    public static final int TYPE_UNPAIRED = 0;
    public static final int TYPE_OFFLINE = 1;

    public PIRHintDialog(Context context) {
        super(context);
        titleTv.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        confirmBtn.setText(SrcStringManager.SRC_confirm);
        confirmBtn.setTextColor(context.getResources().getColor(R.color.src_c1));
    }

    /**
     * Call before show; calling again switches the text while shown.
     */
    public void setType(int type) {
        if (type == TYPE_UNPAIRED) {
            titleTv.setText(SrcStringManager.SRC_devicelist_Unpaired);
            contentTv.setText(R.string.modulemain_pir_unpaired_hint);
        } else {
            titleTv.setText(SrcStringManager.SRC_myDevice_offline);
            contentTv.setText(R.string.modulemain_pir_offline_hint);
        }
    }
}
