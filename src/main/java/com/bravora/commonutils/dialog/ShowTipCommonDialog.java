/*
 * Shows a tip with a setting button and a cancel button. Both buttons share one click handler,
 * which closes the dialog first and then hands the tap to the listener's matching method. The
 * setting button sits on the confirm id, and that id is what tells it apart from cancel.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.View;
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
        // The setting button carries the confirm id, so the POSITIVE_ID check in onClick matches
        // it.
        mSettingBtn = findViewById(R.id.dialog_confirm_btn);
        mCancelBtn.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fitWidthToShorterSide(0.8f);
    }

    @Override
    public void onClick(View v) {
        // Closes before reporting, so the listener runs with this dialog already gone and can open
        // another one.
        dismiss();
        if (mListener == null) {
            return;
        }
        // Any other view, here only the cancel button, counts as cancel.
        if (v.getId() == POSITIVE_ID) {
            mListener.onSetting(v);
        } else {
            mListener.onCancle(v);
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ShowTipCommonDialog setOnShowTipCommonDialogClickListener(OnShowTipCommonDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnShowTipCommonDialogClickListener {
        void onSetting(View v);

        void onCancle(View v);
    }
}
