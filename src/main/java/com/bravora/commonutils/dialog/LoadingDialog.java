package com.bravora.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.bravora.commonutils.R;

/**
 * Small progress dialog shown while a request runs. Outside touches do not close it; back does,
 * unless the caller makes it not cancelable.
 */
public class LoadingDialog extends Dialog {

    /**
     * True by default, so the window takes touches like any dialog.
     */
    private boolean mHandleTouch = true;

    public LoadingDialog(Context context) {
        super(context, R.style.commonutils_loading_dialog);
        setContentView(R.layout.common_utils_dialog_loading_layout);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        // With touch handling off the window lets touches through to the screen behind it; set
        // before show() to take effect.
        if (!mHandleTouch) {
            p.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        getWindow().setAttributes(p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHandleTouch) {
            // Touches reaching the dialog itself are also left unhandled.
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Read in onStart, so a change after show() only applies to the next show.
     */
    public void setHandleTouch(boolean handle) {
        mHandleTouch = handle;
    }
}
