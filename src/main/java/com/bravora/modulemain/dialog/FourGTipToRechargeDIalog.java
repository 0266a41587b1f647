package com.bravora.modulemain.dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.modulemain.R;

/**
 * The 4G traffic notice of the device list: an alert with a "do not remind me" check box above
 * the buttons.
 */
public class FourGTipToRechargeDIalog extends AlertDialog {

    public CheckBox checkBox;
    public TextView checkBoxTv;
    /** The row of the two buttons. */
    public LinearLayout mBottomLayout;

    public FourGTipToRechargeDIalog(Context context) {
        super(context, R.layout.main_dialog_four_g_tip_layout);
        checkBox = findViewById(R.id.dialog_check_cb);
        checkBoxTv = findViewById(R.id.dialog_check_tv);
        mBottomLayout = findViewById(R.id.dialog_bottom_ll);
        // Tapping the label flips the box as well, so both count as the same control.
        checkBoxTv.setOnClickListener(v -> checkBox.toggle());
    }
}
