package com.bravora.modulemain.dialog;

import android.content.Context;

import com.bravora.commonutils.dialog.CommonDialog;

/**
 * A dialog of the main screen for the layout of the device list; the main screen keeps a field of
 * this type but does not show it.
 */
public class SelectLayoutDialog extends CommonDialog {

    /**
     * Adds nothing to CommonDialog: no content view, text or listener is set here.
     */
    public SelectLayoutDialog(Context context) {
        super(context);
    }
}
