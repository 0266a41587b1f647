/*
 * Shows an animated talk icon with a label, centred over an activity, while not taking focus or
 * touches. show starts the icon's frame animation and dismiss stops it before closing. The window
 * only appears when it was built with an Activity that is not finishing, because it anchors to
 * that activity's decor view.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * The "speaking" sign in the middle of the screen while the push-to-talk button is held.
 */
public class TalkPopupWindow extends PopupWindow {

    private final Context mContext;
    private final ImageView mTalkIv;

    public TalkPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.main_popup_talk_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mContext = context;
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
        View root = getContentView();
        mTalkIv = root.findViewById(R.id.talk_popup_iv);
        TextView textTv = root.findViewById(R.id.talk_popup_tv);
        textTv.setText(SrcStringManager.SRC_preview_intercom);
        mTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
    }

    public void show() {
        // The context must be an Activity to reach its decor view, and a finishing activity is
        // skipped so the popup never attaches to a closing window.
        if (isShowing() || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        View anchor = ((Activity) mContext).getWindow().getDecorView();
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // The instanceof check skips starting the animation when the background is not an
        // AnimationDrawable.
        if (mTalkIv.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) mTalkIv.getBackground()).start();
        }
    }

    @Override
    public void dismiss() {
        // The animation is stopped before the window goes, so it does not keep running on the
        // hidden view.
        if (mTalkIv.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) mTalkIv.getBackground()).stop();
        }
        super.dismiss();
    }
}
