package com.bravora.commonutils.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravora.commonutils.R;

/**
 * Delete / reset confirmation with a check row (for example "also clear the alarm messages").
 */
public class DeleteResetCheckAlertDialog extends CheckAlertDialog {

    public LinearLayout checkLl;

    public DeleteResetCheckAlertDialog(Context context) {
        // The same layout as the parent, so the parent has already wired the check row.
        super(context, R.layout.common_utils_dialog_check_alert_layout);
        // The same row whose click flips the check; a new listener on it would drop that.
        checkLl = findViewById(R.id.dialog_check_ll);
    }

    /**
     * Switches the confirm button to the warning background, marking it as the destructive choice.
     */
    public void switchButtonBackGround() {
        confirmBtn.setBackgroundResource(R.drawable.commonutils_selector_dialog_warn_btn);
        cancelBtn.setBackgroundResource(R.drawable.commonutils_selector_dialog_btn);
    }
}
