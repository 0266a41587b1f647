/*
 * Shows a titled text field with cancel and confirm buttons. Both buttons feed the same onClick,
 * which asks the registered OnDialogClickedListener and dismisses unless it returns true; a
 * listener that returns true keeps the dialog open and must dismiss it itself. Callers read the
 * typed text with getEditText, and onStart sizes the window each time the dialog starts.
 */
package com.dalvafen.device.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvafen.device.R;
import com.bravora.commonutils.dialog.CommonDialog;

/**
 * 带输入框的提示框。按钮的点击交给监听者，监听者返回 true 表示已处理（由它决定是否关闭），
 * 返回 false 时提示框自行关闭。
 */
public class InputAlertDialog extends CommonDialog implements View.OnClickListener {

    public interface OnDialogClickedListener {
        /**
         * @param v 被点击的按钮（id 为 POSITIVE_ID 或 NEGATIVE_ID）
         * @return 是否已处理
         */
        boolean onDialogClicked(View v);
    }

    private final TextView mTitleTv;
    private final EditText mInputEt;
    private final TextView mCancelBtn;
    private final TextView mConfirmBtn;
    private final View mDividerLine;
    private OnDialogClickedListener mListener;

    public InputAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.device_dialog_input_alert);
        mTitleTv = findViewById(R.id.dialog_title_tv);
        mInputEt = findViewById(R.id.device_dialog_input_et);
        mCancelBtn = findViewById(R.id.dialog_cancel_btn);
        mConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        mDividerLine = findViewById(R.id.dialog_divider_line);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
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
        // Width is 80% of the screen width, truncated: a 1080 px wide screen gives 864 px, and the
        // height follows the content.
        lp.width = (int) (dm.widthPixels * 0.8f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setOnClickListener(OnDialogClickedListener listener) {
        mListener = listener;
    }

    @Override
    public void setTitle(int titleId) {
        // Unlike the AlertDialog in this package, this leaves the title view's visibility as the
        // layout sets it.
        mTitleTv.setText(titleId);
    }

    public void setEditHint(int hintId) {
        mInputEt.setHint(hintId);
    }

    public void setEditMaxLine(int maxLines) {
        mInputEt.setMaxLines(maxLines);
        // A count of exactly 1 switches the field to single-line mode; any other count turns
        // single-line mode off.
        mInputEt.setSingleLine(maxLines == 1);
    }

    public String getEditText() {
        // Returns the raw text without trimming; it is empty when nothing was typed.
        return mInputEt.getText().toString();
    }

    public void setNegativeButton(int textId, int color) {
        mCancelBtn.setText(textId);
        mCancelBtn.setTextColor(color);
    }

    public void setPositiveButton(int textId, int color) {
        mConfirmBtn.setText(textId);
        mConfirmBtn.setTextColor(color);
    }

    public void setNegativeButtonVisibility(int visibility) {
        mCancelBtn.setVisibility(visibility);
        mDividerLine.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, either button simply closes the dialog.
        if (mListener == null || !mListener.onDialogClicked(v)) {
            dismiss();
        }
    }
}
