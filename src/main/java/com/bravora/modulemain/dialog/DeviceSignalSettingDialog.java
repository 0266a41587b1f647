/*
 * Builds the signal-test dialog and exposes its views as public fields, so the screen that shows
 * it can write the test state and results into them directly. The fields are assigned in
 * onCreateView, so they stay null until the dialog's view exists. The bottom button and the close
 * icon both go through onClick. onClick always reports the click to the listener first, then
 * dismisses unless the bottom button was pressed.
 */
package com.bravora.modulemain.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * The signal test of a wireless camera channel. The screen that shows it runs the test from the
 * bottom button and writes the state and the results (signal level, bandwidth, advice) into the
 * public views; the close button stops the test and closes the dialog.
 */
public class DeviceSignalSettingDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Public so the owner can change text and visibility; null before onCreateView and again only
     * if reassigned by a new view creation.
     */
    public TextView titleTv;
    public View dialogTitleLine;
    public TextView dialogMiddleTv;
    public LinearLayout dialogContentLl;
    public TextView dialogFirstTv;
    public TextView dialogSecondTv;
    public TextView dialogThirdTv;
    public TextView dialogBottomBtn;

    /**
     * Optional; without it clicks are not reported, but the close icon still dismisses the dialog.
     */
    private DialogBtnListener mListener;

    public void setOnClickBtnListener(DialogBtnListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.commonutils_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_dialog_device_signal_layout, container, false);
        titleTv = view.findViewById(R.id.dialog_title_tv);
        dialogTitleLine = view.findViewById(R.id.dialog_title_line);
        dialogMiddleTv = view.findViewById(R.id.dialog_middle_tv);
        dialogContentLl = view.findViewById(R.id.dialog_content_ll);
        dialogFirstTv = view.findViewById(R.id.dialog_first_tv);
        dialogSecondTv = view.findViewById(R.id.dialog_second_tv);
        dialogThirdTv = view.findViewById(R.id.dialog_third_tv);
        dialogBottomBtn = view.findViewById(R.id.dialog_bottom_tv);
        ImageView closeIv = view.findViewById(R.id.dialog_close_iv);

        titleTv.setText(SrcStringManager.SRC_devicesetting_Device_signal_detection);
        dialogMiddleTv.setVisibility(View.VISIBLE);
        dialogMiddleTv.setText(SrcStringManager.SRC_devicesetting_signal_strength);
        // INVISIBLE rather than GONE keeps the space of the results block, so the dialog keeps its
        // height when the results are filled in and shown.
        dialogContentLl.setVisibility(View.INVISIBLE);
        dialogBottomBtn.setText(SrcStringManager.SRC_devicesetting_Device_signal_detection);

        // Both clickable views share this class as their listener; onClick tells them apart by
        // view id.
        dialogBottomBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClickBtn(v);
        }
        // The bottom button keeps the dialog open so the test can run and its results appear; any
        // other view, here only the close icon, dismisses after the listener has been told.
        if (v.getId() != R.id.dialog_bottom_tv) {
            dismiss();
        }
    }

    public interface DialogBtnListener {
        void onClickBtn(View view);
    }
}
