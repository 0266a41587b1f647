/*
 * Shows a centred loading dialog with a looping image animation and a fixed calibration message.
 * It cannot be closed by touching outside, and when touch handling is turned off its window
 * ignores touches as well. The touch setting is read in onStart, so it must be set before the
 * dialog is shown to affect the window flag.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

public class SelfCheckDialog extends Dialog {

    ImageView mAnimationIv;
    TextView mAnimationTv;

    Animation animation;

    private boolean mHandleTouch = true;

    public SelfCheckDialog(Context context) {
        super(context, R.style.common_utils_loading_dialog);
    }

    public SelfCheckDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SelfCheckDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfcheck_dialog_layout);
        mAnimationIv = (ImageView) findViewById(R.id.animation_iv);
        mAnimationTv = (TextView) findViewById(R.id.animation_tv);
        setCanceledOnTouchOutside(false);
        // The animation comes from a resource and runs with a linear interpolator so the loading
        // image moves at constant speed.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.main_item_loading);
        animation.setInterpolator(new LinearInterpolator());
        mAnimationIv.setAnimation(animation);
        mAnimationTv.setText(SrcStringManager.SRC_devicesetting_calibrate);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        // With touch handling off the window gets FLAG_NOT_TOUCHABLE, so touches pass through to
        // what lies beneath instead of reaching this dialog.
        if (!mHandleTouch) {
            p.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        getWindow().setAttributes(p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports the event as unhandled, so the base dialog's touch handling is
        // skipped.
        if (!mHandleTouch) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setHandleTouch(boolean handle) {
        mHandleTouch = handle;
    }
}
