package com.bravora.commonutils.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravora.commonutils.R;

/**
 * Alert with a check row that the caller drives itself: it wires checkLl, swaps the checkIv icon
 * and keeps the choice in {@link #notRemind}.
 */
public class AlertDialogV2 extends AlertDialog {

    public LinearLayout checkLl;
    public ImageView checkIv;
    public TextView checkTv;
    /** The caller's "do not remind again" choice. */
    public boolean notRemind;

    public AlertDialogV2(Context context) {
        // The check layout must also carry every id AlertDialog looks up. The check row views are
        // found after the base views.
        super(context, R.layout.common_utils_dialog_check_alert_layout);
        checkLl = findViewById(R.id.dialog_check_ll);
        checkIv = findViewById(R.id.dialog_check_iv);
        checkTv = findViewById(R.id.dialog_check_tv);
    }
}
