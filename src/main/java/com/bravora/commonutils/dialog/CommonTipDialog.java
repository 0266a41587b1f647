package com.bravora.commonutils.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bravora.commonutils.R;

/**
 * Tip dialog: optional title (hidden until the caller shows it), content and a cancel / confirm
 * pair. A button click reports confirm / cancel and closes the dialog; every close, by a button,
 * back or an outside touch, then reports dismiss(true only when confirm closed it).
 */
public class CommonTipDialog extends CommonDialog implements View.OnClickListener {

    public TextView mTitleTv;
    public TextView mContentTv;
    public TextView mCancelBtn;
    public TextView mConfirmBtn;
    protected View mDividerLine;

    private ClickListener mClickListener;
    private boolean mConfirmed;

    public CommonTipDialog(Context context) {
        this(context, R.layout.common_utils_dialog_tip_layout);
    }

    /**
     * The layout must hold the title, content, cancel, confirm and divider ids, because every one
     * is looked up and both buttons get this listener.
     */
    protected CommonTipDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
        mTitleTv = findViewById(R.id.dialog_title_tv);
        mContentTv = findViewById(R.id.dialog_content_tv);
        mCancelBtn = findViewById(R.id.dialog_cancel_btn);
        mConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        mDividerLine = findViewById(R.id.dialog_divider_line);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so the width follows the current screen size.
        fitWidthToShorterSide(0.8f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == POSITIVE_ID) {
            // Set before dismiss() below so that dismiss reports a confirm.
            mConfirmed = true;
            if (mClickListener != null) {
                mClickListener.confirm(v);
            }
        } else if (mClickListener != null) {
            mClickListener.cancel(v);
        }
        // Closes after the listener has run, so the listener still sees the dialog showing.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Read before closing: a dismiss while not showing reports nothing, so a second call does
        // not report twice.
        boolean wasShowing = isShowing();
        boolean confirmed = mConfirmed;
        // Reset, so a later close by back or an outside touch reports false.
        mConfirmed = false;
        super.dismiss();
        if (wasShowing && mClickListener != null) {
            mClickListener.dismiss(confirmed);
        }
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Margins of the content text in dp; a negative value keeps that side as it is.
     */
    public void setContentMargins(float left, float top, float right, float bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentTv.getLayoutParams();
        if (left >= 0) lp.leftMargin = dp2px(left);
        if (top >= 0) lp.topMargin = dp2px(top);
        if (right >= 0) lp.rightMargin = dp2px(right);
        if (bottom >= 0) lp.bottomMargin = dp2px(bottom);
        mContentTv.setLayoutParams(lp);
    }

    /**
     * Top margin of the title in dp.
     */
    public void setTitleTopMargin(float top) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleTv.getLayoutParams();
        // Unlike setContentMargins, a negative value is not skipped here.
        lp.topMargin = dp2px(top);
        mTitleTv.setLayoutParams(lp);
    }

    public void hideCancelBtn() {
        // The divider goes with the cancel button, so no line is left beside the lone confirm.
        mCancelBtn.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
    }

    public void showCancelBtn() {
        mCancelBtn.setVisibility(View.VISIBLE);
        mDividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Dim of the screen behind the dialog, clamped to 0..1.
     */
    public void setDim(float dim) {
        Window window = getWindow();
        if (window != null) {
            // For example, 1.5 becomes 1 and -0.2 becomes 0.
            window.setDimAmount(Math.max(0f, Math.min(1f, dim)));
        }
    }

    protected int dp2px(float dp) {
        // The cast truncates: 1.5 dp at density 2.75 is 4.125 px, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public interface ClickListener {
        void confirm(View view);

        void cancel(View view);

        /**
         * @param isConfirm true when the confirm button closed the dialog
         */
        void dismiss(boolean isConfirm);
    }
}
