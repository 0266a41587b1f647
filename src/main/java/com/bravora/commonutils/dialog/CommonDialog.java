package com.bravora.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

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

    /**
     * Sizes the window to the given share of the screen's shorter side, as high as its content.
     */
    protected void fitWidthToShorterSide(float ratio) {
        Window window = getWindow();
        // With no window, the size is left to the theme.
        if (window != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The shorter side keeps the width the same in portrait and landscape. For example,
            // 1080 x 2400 px with ratio 0.8 gives 864 px.
            lp.width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * ratio);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
