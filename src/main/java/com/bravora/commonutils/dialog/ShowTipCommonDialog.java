package com.bravora.commonutils.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravora.commonutils.R;

/**
 * Tip with a setting button and a cancel button; either closes the dialog and is reported to the
 * listener.
 */
public class ShowTipCommonDialog extends CommonDialog implements View.OnClickListener {

    public TextView mTitleTv;
    public TextView mContentTv;
    public TextView mCancelBtn;
    public TextView mSettingBtn;

    private OnShowTipCommonDialogClickListener mListener;

    public ShowTipCommonDialog(Context context) {
        super(context);
        setContentView(R.layout.common_utils_dialog_show_tip_layout);
        mTitleTv = findViewById(R.id.dialog_title_tv);
        mContentTv = findViewById(R.id.dialog_content_tv);
        mCancelBtn = findViewById(R.id.dialog_cancel_btn);
        mSettingBtn = findViewById(R.id.dialog_confirm_btn);
        mCancelBtn.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8f);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == POSITIVE_ID) {
            mListener.onSetting(v);
        } else {
            mListener.onCancle(v);
        }
    }

    public ShowTipCommonDialog setOnShowTipCommonDialogClickListener(OnShowTipCommonDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnShowTipCommonDialogClickListener {
        void onSetting(View v);

        void onCancle(View v);
    }
}
