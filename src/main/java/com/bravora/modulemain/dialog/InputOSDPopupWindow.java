/*
 * Inflates the edit layout into a full-width, focusable popup with an opaque white background and
 * lets its window resize when the keyboard appears. show fills the box with the current text and
 * opens the popup at the bottom of the given parent. The confirm button hands the edited text to
 * the listener, then closes the popup.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Edit box for the text the camera writes on its picture (OSD), shown at the bottom of the screen
 * with the keyboard; confirm hands the text back.
 */
public class InputOSDPopupWindow extends PopupWindow {

    private final EditText mInputEt;
    private onInputFinishListener mListener;

    public InputOSDPopupWindow(Context context) {
        // The last argument makes the popup focusable, which the edit box needs to receive
        // keyboard input.
        super(LayoutInflater.from(context).inflate(R.layout.main_popup_input_osd_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View content = getContentView();
        mInputEt = content.findViewById(R.id.input_osd_et);
        TextView confirmTv = content.findViewById(R.id.input_osd_confirm_tv);
        confirmTv.setText(SrcStringManager.SRC_confirm);
        // The text goes to the listener before dismiss; without a listener confirm simply closes
        // the popup.
        confirmTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.inputFinish(mInputEt.getText().toString());
            }
            dismiss();
        });
    }

    public void setOnInputFinishListener(onInputFinishListener listener) {
        mListener = listener;
    }

    /**
     * @param text the text now on the picture
     */
    public void show(FrameLayout parent, String text) {
        mInputEt.setText(text);
        // setText(null) leaves the box empty, so the cursor is moved to the end of the text only
        // when there is text.
        if (text != null) {
            mInputEt.setSelection(mInputEt.length());
        }
        // Calling show again while the popup is open only refreshes the text and focus, without
        // opening a second window.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        mInputEt.requestFocus();
    }

    public interface onInputFinishListener {
        void inputFinish(String content);
    }
}
