/*
 * Builds a tip dialog on the input layout and turns the base class's three-method click listener
 * into this narrower two-method one. The base class closes the dialog after either button reports,
 * so neither callback here has to call dismiss.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bravora.commonutils.R;

/**
 * Tip dialog with a text field: confirm hands the entered text to onComplete, cancel reports
 * onCancel; both close the dialog.
 */
public class CommonInputDialog extends CommonTipDialog {

    public EditText mInputEt;

    private OnClickListener mOnClickListener;

    public CommonInputDialog(Context context) {
        super(context, R.layout.common_utils_dialog_input_layout);
        mInputEt = findViewById(R.id.dialog_input_et);
        // Shown here because, on the plain tip dialog, the caller has to show the title itself.
        mTitleTv.setVisibility(View.VISIBLE);
        // Calling setClickListener on this dialog later replaces this bridge, and then onComplete
        // and onCancel no longer fire.
        setClickListener(new ClickListener() {
            @Override
            public void confirm(View view) {
                // With no listener set, the typed text is dropped, but the dialog still closes.
                if (mOnClickListener != null) {
                    mOnClickListener.onComplete(mInputEt.getText().toString());
                }
            }

            @Override
            public void cancel(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onCancel();
                }
            }

            // Left empty because this listener has no close callback.
            @Override
            public void dismiss(boolean isConfirm) {
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onComplete(String content);

        void onCancel();
    }
}
