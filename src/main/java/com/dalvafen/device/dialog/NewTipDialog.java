/*
 * Shows a title, a message and one confirm button. The view fields are public so callers set their
 * text directly, and onStart widens the window to 80% of the screen on each start.
 */
package com.dalvafen.device.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvafen.device.R;
import com.bravora.commonutils.dialog.CommonDialog;

/**
 * 只有一个确定按钮的说明框，按钮的处理交给监听者
 */
public class NewTipDialog extends CommonDialog {

    public interface ClickListener {
        void confirm(View view);
    }

    public TextView mTitleTv;
    public TextView mContentTv;
    public TextView mConfirmBtn;
    private ClickListener mListener;

    public NewTipDialog(Context context) {
        super(context);
        setContentView(R.layout.device_dialog_new_tip);
        mTitleTv = findViewById(R.id.dialog_title_tv);
        mContentTv = findViewById(R.id.dialog_content_tv);
        mConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a listener is set, the dialog no longer closes itself on confirm; the
                // listener must call dismiss if it wants the dialog gone.
                if (mListener != null) {
                    mListener.confirm(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Same sizing as InputAlertDialog: for example, a 720 px screen width gives a 576 px wide
        // window.
        lp.width = (int) (dm.widthPixels * 0.8f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }
}
