package com.bravora.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bravora.commonutils.R;

/**
 * Base of the app's dialogs: a floating window with no title and a transparent background, so the
 * layout's own shape shows. Confirm and cancel buttons carry the ids {@link #POSITIVE_ID} and
 * {@link #NEGATIVE_ID}, which click listeners compare against.
 */
public class CommonDialog extends Dialog {

    /** Id of every dialog's confirm button (R.id.dialog_confirm_btn). */
    public static final int POSITIVE_ID = R.id.dialog_confirm_btn;
    /** Id of every dialog's cancel button (R.id.dialog_cancel_btn). */
    public static final int NEGATIVE_ID = R.id.dialog_cancel_btn;

    protected Context mContext;

    public CommonDialog(Context context) {
        this(context, R.style.commonutils_dialog);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
}
