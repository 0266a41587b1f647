/*
 * Wraps a PopupWindow that has to be built by init(layoutRes) before show() is called. The layout
 * must hold views with the camera, photo and cancel ids, since each gets the same click listener.
 * The listener field is read at click time, so it may be set before or after init. A click does
 * not close the popup by itself; its owner calls dissmiss().
 */
package com.bradelor.moduleperson.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bradelor.moduleperson.R;

/**
 * <p>文件描述：选择拍照或相册的底部弹窗</p>
 * Shows the given layout at the bottom of the screen; a tap on its camera, photo or cancel button
 * is handed to the listener, which tells them apart by the view's id.
 */
public class CameraSelectPopupWindow {

    private final Context mContext;
    private PopupWindow mPopupWindow;
    private onPopItemClickLinner mOnPopItemClickLinner;

    public interface onPopItemClickLinner {
        void onPopItemClick(View v);
    }

    public CameraSelectPopupWindow(Context context) {
        mContext = context;
    }

    public void init(int layoutRes) {
        // Inflated without a parent, so the popup's own size set below decides the layout.
        View view = LayoutInflater.from(mContext).inflate(layoutRes, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPopItemClickLinner != null) {
                    mOnPopItemClickLinner.onPopItemClick(v);
                }
            }
        };
        view.findViewById(R.id.camera).setOnClickListener(listener);
        view.findViewById(R.id.photo).setOnClickListener(listener);
        view.findViewById(R.id.cancel).setOnClickListener(listener);
        // Full screen width, as tall as the inflated layout.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent background drawable, so the layout's own background is what shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnPopItemClickLinner(onPopItemClickLinner listener) {
        mOnPopItemClickLinner = listener;
    }

    public void show(View parent) {
        // Anchored to the bottom of the window that parent belongs to, with no offset. init must
        // have run first.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        // Returns false before init as well as after dismissal.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dissmiss() {
        // Does nothing before init.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
