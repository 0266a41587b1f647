/*
 * Asks for a device name in a dialog that back presses and outside touches cannot cancel, so the
 * confirm button is the only exit. Views exist only after onCreate runs on the first show.
 * setDefaultName and setSubTitle store their values and call apply, which pushes them to the views
 * once those exist. commit formats the input, falls back to the default name, validates it, and
 * only then dismisses and hands the name to the listener.
 */
package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvafen.device.R;
import com.dalvafen.device.utils.LimitStringTool;
import com.dalvafen.device.utils.NickHandleTool;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 给设备起名的对话框；不输入时使用默认名称
 */
public class SetDeviceNameDialog extends CommonDialog {

    private static final int MAX_NAME_BYTES = 25;

    public interface OnClickCommitListener {
        void OnCommit(String name);
    }

    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private EditText mNameEt;
    private Button mCommitBtn;

    private OnClickCommitListener mListener;
    private String mDefaultName;
    private String mSubTitle;
    /**
     * -1 marks that no dim amount was requested, which leaves the window's own dim unchanged.
     */
    private float mDim = -1;

    public SetDeviceNameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_dialog_set_device_name);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mTitleTv = findViewById(R.id.tv_title);
        mSubTitleTv = findViewById(R.id.tv_sub_title);
        mNameEt = findViewById(R.id.device_et_nick);
        mCommitBtn = findViewById(R.id.btn_confirm);
        mTitleTv.setText(SrcStringManager.SRC_adddevice_set_name);
        mCommitBtn.setText(SrcStringManager.SRC_confirm);
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // Applies values that were set before creation; apply skips its work while mNameEt is
        // still null.
        apply();
    }

    private void apply() {
        if (mNameEt == null) {
            return;
        }
        mNameEt.setHint(mDefaultName);
        if (!TextUtils.isEmpty(mSubTitle)) {
            mSubTitleTv.setVisibility(View.VISIBLE);
            mSubTitleTv.setText(mSubTitle);
        } else {
            mSubTitleTv.setVisibility(View.GONE);
        }
    }

    private void commit() {
        // The typed text goes through NickHandleTool.formatNick before the empty check, so input
        // that it formats to empty also falls back to the default name.
        String name = NickHandleTool.formatNick(mNameEt.getText().toString());
        if (TextUtils.isEmpty(name)) {
            name = mDefaultName;
        }
        if (TextUtils.isEmpty(name)) {
            JAToast.show(getContext(), SrcStringManager.SRC_addDevice_nickname_error);
            return;
        }
        // LimitStringTool checks the name against a count of 25; a name over it keeps the dialog
        // open and shows a toast.
        if (LimitStringTool.isMoreThanLimitCount(name, MAX_NAME_BYTES)) {
            JAToast.show(getContext(), SrcStringManager.SRC_devSetting_name_length_not_more_than_15);
            return;
        }
        // The dialog is dismissed before the callback, so the listener sees it already closed.
        dismiss();
        if (mListener != null) {
            mListener.OnCommit(name);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null && mDim != -1) {
            // The dim amount is clamped into 0..1: 1.5 becomes 1 and -0.2 becomes 0.
            window.setDimAmount(Math.max(0, Math.min(mDim, 1)));
        }
    }

    public void setOnClickCommitListener(OnClickCommitListener listener) {
        mListener = listener;
    }

    public void setDim(float dim) {
        mDim = dim;
        Window window = getWindow();
        if (window != null && isShowing()) {
            window.setDimAmount(Math.max(0, Math.min(dim, 1)));
        }
    }

    public void setDefaultName(String name) {
        mDefaultName = name;
        apply();
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        apply();
    }
}
