/*
 * Shows the custom-tone recording dialog and turns every touch event on its three controls into a
 * listener call tagged with an action string. The listener, not this class, decides what a press
 * or a release means. The title and the chronometer are public so the caller can change the text
 * and start or stop the timer. A separate dismiss listener is relayed from onDismiss. dismiss is
 * guarded, so calling it when the dialog is not shown does nothing.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Recording of a custom alarm tone: hold the middle button to record while the timer runs, then
 * play the clip (left) or use it (right). The screen that shows it handles the touches.
 */
public class DeviceVoiceSettingDialog extends DialogFragment implements View.OnTouchListener {

    /**
     * Tags handed to the listener with each touch event; callers compare the action argument
     * against these constants.
     */
    public static final String ACTION_RECORD = "record";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_SAVE = "save";

    public TextView dialogTitleTv;
    public Chronometer dialogCountTimeTv;

    private OnTouchVoiceDialogListener mListener;
    /**
     * Kept here and called from onDismiss, so the caller hears about the dialog closing whatever
     * the cause.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnTouchVoiceDialogListener(OnTouchVoiceDialogListener listener) {
        mListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.commonutils_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_dialog_voice_setting_layout, container, false);
        dialogTitleTv = view.findViewById(R.id.dialog_voice_title_tv);
        dialogCountTimeTv = view.findViewById(R.id.dialog_voice_time_cm);
        TextView leftTv = view.findViewById(R.id.dialog_voice_left_tv);
        TextView rightTv = view.findViewById(R.id.dialog_voice_right_tv);
        dialogTitleTv.setText(SrcStringManager.SRC_deviceSetting_custom_tone_set);
        leftTv.setText(R.string.modulemain_voice_play);
        rightTv.setText(SrcStringManager.SRC_confirm);
        // The record area, the left button and the right button all share onTouch, which maps each
        // one to its action by view id.
        view.findViewById(R.id.dialog_voice_record_fl).setOnTouchListener(this);
        leftTv.setOnTouchListener(this);
        rightTv.setOnTouchListener(this);
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a listener the event is not consumed, so the views fall back to their normal
        // touch handling.
        if (mListener == null) {
            return false;
        }
        String action;
        int id = v.getId();
        if (id == R.id.dialog_voice_record_fl) {
            action = ACTION_RECORD;
        } else if (id == R.id.dialog_voice_left_tv) {
            action = ACTION_PLAY;
        } else {
            action = ACTION_SAVE;
        }
        mListener.onTouchVoiceButton(v, event, action);
        // Consuming the event keeps the rest of the same gesture, such as the release after
        // holding the record button, coming to this listener.
        return true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismiss handling and passes on the same dialog interface.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Closes the dialog if it is shown; otherwise does nothing.
     */
    @Override
    public void dismiss() {
        Dialog dialog = getDialog();
        // Requires the fragment to be attached and its dialog on screen, so repeated calls, or
        // calls after it left its fragment manager, do nothing.
        if (isAdded() && dialog != null && dialog.isShowing()) {
            super.dismiss();
        }
    }

    public interface OnTouchVoiceDialogListener {
        /**
         * @param action {@link #ACTION_RECORD}, {@link #ACTION_PLAY} or {@link #ACTION_SAVE}
         */
        void onTouchVoiceButton(View view, MotionEvent event, String action);
    }
}
