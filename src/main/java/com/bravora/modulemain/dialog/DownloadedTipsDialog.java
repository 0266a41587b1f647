/*
 * Builds a three-button dialog in its constructor, so its public views can be used as soon as the
 * object exists. Each time it starts, fitWidthToShorterSide is called with 0.8f. The watch and
 * download-again buttons dismiss first and then notify the listener. Cancel only notifies and
 * leaves the dialog open.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Shown for a recording that is already downloaded: watch it, download it again, or leave it.
 * Watching and downloading again close the dialog; the caller closes it on cancel.
 */
public class DownloadedTipsDialog extends CommonDialog implements View.OnClickListener {

    public TextView mContentTv;
    public TextView mConfirmBtn;
    public TextView mContinueBtn;
    public TextView mCancelBtn;

    private ClickListener mListener;

    public DownloadedTipsDialog(Context context) {
        super(context);
        setContentView(R.layout.main_dialog_downloaded_tips_layout);
        mContentTv = findViewById(R.id.dialog_content_tv);
        mConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        mContinueBtn = findViewById(R.id.dialog_continue_btn);
        mCancelBtn = findViewById(R.id.dialog_cancel_btn);
        // Only the cancel text is set here; the content text and the other two button labels are
        // left to the caller through the public fields.
        mCancelBtn.setText(SrcStringManager.SRC_cancel);
        mConfirmBtn.setOnClickListener(this);
        mContinueBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fitWidthToShorterSide(0.8f);
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel returns before dismiss, so the dialog stays up unless the listener closes it.
        if (v == mCancelBtn) {
            if (mListener != null) {
                mListener.cancel(v);
            }
            return;
        }
        // Dismissed even without a listener, so the watch and download-again buttons always close
        // the dialog.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v == mConfirmBtn) {
            mListener.confirm(v);
        } else if (v == mContinueBtn) {
            mListener.downloadContinue(v);
        }
    }

    public interface ClickListener {

        /**
         * Watch the downloaded recording.
         */
        void confirm(View view);

        void cancel(View view);

        /**
         * Download the recording again.
         */
        void downloadContinue(View view);
    }
}
