/*
 * Shows firmware update progress in a dialog the user cannot cancel, switching between an updating
 * look and a done look. mCurrentStatus records which look applies; onCreate starts in the updating
 * state, and onStart sizes the window to 63% of the display width. setUpdateDone swaps the icon,
 * margins, text size and message, sets the width to wrap content and posts a delayed dismiss.
 * setUpdateFwTv updates the message and, if the done look is showing, restores the updating look
 * and cancels that pending dismiss. dismiss drops pending callbacks and clears both the handler
 * and the stored context.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

public class UpdateFWDialog extends CommonDialog {

    private static final String TAG = UpdateFWDialog.class.getSimpleName();

    @BindView(R2.id.fw_ll)
    LinearLayout mFwLl;

    @BindView(R2.id.fw_iv)
    ImageView mFwIv;

    @BindView(R2.id.fw_tv)
    TextView mFwTv;

    /**
     * Set in the constructors and cleared in dismiss; changeWindowsWidth casts it to Activity, so
     * it must be an Activity.
     */
    private Context mContext;

    /**
     * Holds STATUS_DONE or STATUS_UPDATING; setUpdateFwTv reads it to decide whether the done look
     * must be undone.
     */
    private int mCurrentStatus;

    private static final int STATUS_DONE = 0;     //已完成固件更新
    private static final int STATUS_UPDATING = 1; //固件更新中

    /**
     * Created in onCreate and used only to post the delayed dismiss; set to null in dismiss so
     * setUpdateDone then skips posting.
     */
    private Handler mHandler;

    public UpdateFWDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public UpdateFWDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_update_fw_layout);
        ButterKnife.bind(this);
        // With both off, back presses and outside touches do not close the dialog; it closes when
        // dismiss is called, including by the delayed runnable.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mHandler = new Handler();
        mCurrentStatus = STATUS_UPDATING;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Always applies the updating width, whatever mCurrentStatus holds.
        changeWindowsWidth(STATUS_UPDATING);
    }

    @Override
    public void dismiss() {
        // Callbacks are removed after super.dismiss so a pending auto-dismiss cannot run dismiss a
        // second time.
        super.dismiss();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mContext = null;
    }

    public void setUpdateFwTv(String fwTxt) {
        // Null or empty text keeps the current message; the view check covers calls made before
        // onCreate has bound the views.
        if (!TextUtils.isEmpty(fwTxt) && mFwTv != null) {
            mFwTv.setText(fwTxt);
        }

        // Only in the done state: switches back to updating, cancels the pending auto-dismiss and
        // restores the 38x54dp icon, larger margins and 15sp text.
        if (mCurrentStatus == STATUS_DONE) {
            mCurrentStatus = STATUS_UPDATING;
            changeWindowsWidth(mCurrentStatus);

            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
            if (mFwTv != null && mFwIv != null) {
                ViewGroup.MarginLayoutParams ivParams = ((ViewGroup.MarginLayoutParams) mFwIv.getLayoutParams());
                if (ivParams != null) {
                    ivParams.topMargin = (int) DisplayUtil.dip2px(mContext, 12);
                    ivParams.width = (int) DisplayUtil.dip2px(mContext, 38);
                    ivParams.height = (int) DisplayUtil.dip2px(mContext, 54);
                }
                mFwIv.setImageResource(R.mipmap.icon_update_firmware);

                ViewGroup.MarginLayoutParams tvParams = ((ViewGroup.MarginLayoutParams) mFwTv.getLayoutParams());
                if (tvParams != null) {
                    tvParams.topMargin = (int) DisplayUtil.dip2px(mContext, 20);
                    tvParams.bottomMargin = (int) DisplayUtil.dip2px(mContext, 25);
                }

                mFwTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            }
        }
    }

    /**
     * Returns early when there is no window. For example, on a display 1080px wide, the updating
     * width is (int)(1080 * 0.63f) = 680px.
     */
    private void changeWindowsWidth(int status){
        if (getWindow() == null) {
            return;
        }
        //获取属性
        WindowManager.LayoutParams matrix = getWindow().getAttributes(); // 获取对话框当前的参数值
        if (matrix != null) {
            matrix.gravity = Gravity.CENTER;

            if (status == STATUS_UPDATING){
                // 获取window的宽度的63%
                matrix.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.63f); // 宽度是屏幕宽度的63%
            } else {
                matrix.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            getWindow().setAttributes(matrix);
        }
    }

    /**
     * Shows the done look with a 38x38dp success image, smaller margins and 12sp completed text,
     * then closes after delayMillis unless setUpdateFwTv runs first.
     */
    public void setUpdateDone(final long delayMillis) {
        mCurrentStatus = STATUS_DONE;
        changeWindowsWidth(mCurrentStatus);

        // Status and width are set before this check, so a call made before the views are bound
        // still records STATUS_DONE.
        if (mFwTv == null || mFwIv == null )
            return;

        ViewGroup.MarginLayoutParams ivParams = ((ViewGroup.MarginLayoutParams) mFwIv.getLayoutParams());
        if (ivParams != null) {
            ivParams.topMargin = (int) DisplayUtil.dip2px(mContext, 16);
            ivParams.width = ivParams.height = (int) DisplayUtil.dip2px(mContext, 38);
        }
        mFwIv.setImageResource(R.mipmap.icon_add_succeed_white);

        ViewGroup.MarginLayoutParams tvParams = ((ViewGroup.MarginLayoutParams) mFwTv.getLayoutParams());
        if (tvParams != null) {
            tvParams.topMargin = (int) DisplayUtil.dip2px(mContext, 12);
            tvParams.bottomMargin = (int) DisplayUtil.dip2px(mContext, 16);
        }
        mFwTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mFwTv.setText(SrcStringManager.SRC_devicelist_update_completed);

        // Skipped once dismiss has cleared the handler; otherwise the runnable runs on the looper
        // of the thread that ran onCreate.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, delayMillis);
        }
    }
}
