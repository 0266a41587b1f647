/*
 * Shows the SIM card status of one device's LTE module, found by the "uid_key" extra, and lets the
 * user unlock a locked card (status 3) or recharge when its data is used up. onCreate binds the
 * views, then initData resolves the device and computes mFlowEmpty before initView renders the
 * status and help text, so that order must hold. Taps on the status badge go through onUnlockClick
 * to either the recharge dialog or activeCard. Results from the unlock request and the traffic
 * check are posted back through mHandler before they touch dialogs. mOperation records whether
 * anything changed and becomes the result code when the screen is left.
 */
package com.bravora.modulemain.activity.lte;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.dialog.LoginAlertDialog;
import com.bravora.modulemain.pojo.CardUnLockInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.Locale;

public class SimCardUnlockActivity extends BaseActivity {

    private final static String TAG = "SimCardUnlockActivity";

    //额度用完去充值
    private static final int REQUEST_LTE_RECHARGE = 0x317;

    @BindView(R2.id.unlock_tv)
    TextView mUnlockTv;
    @BindView(R2.id.status_tv)
    TextView mStatusTv;
    @BindView(R2.id.unlock_layout)
    LinearLayout mUnlockLayout;
    @BindView(R2.id.common_title_back_fl)
    FrameLayout mTitleBackFl;

    /**
     * Help texts for the TextView children of mUnlockLayout, in order; initView puts the third and
     * fourth entries into one TextView, with the fourth as a clickable link.
     */
    private static final int[] IDS = {SrcStringManager.SRC_devicesetting_4G_card_sim_card_how_to_unlock,
            SrcStringManager.SRC_devicesetting_4G_card_sim_card_unlock_way,
            SrcStringManager.SRC_devicesetting_4G_card_sim_card_not_unlock_reason,
            SrcStringManager.SRC_devicesetting_4G_card_sim_card_recharge_now_page};

    //设备信息
    private DeviceWrapper mDeviceWrapper;

    /**
     * Created in initData on the thread running onCreate; the callbacks post through it, and it is
     * nulled in onDestroy so later callbacks skip their UI work.
     */
    private Handler mHandler;

    private CommonTipDialog mRechargeDialog;
    private LoadingDialog mLoadingDialog;
    //激活失败提示框
    private CommonTipDialog mActiveFailedDialog;
    //激活成功提示框
    private CommonTipDialog mActiveSuccessDialog;

    //登录框
    private LoginAlertDialog mLoginAlertDialog;

    //流量标志
    private boolean mFlowEmpty;

    //操作标志
    private boolean mOperation;

    //是否解锁成功
    private boolean mIsUnlockSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_sim_card_unlock);
        ButterKnife.bind(this);
        // initData must run before initView, because initView reads mDeviceWrapper and mFlowEmpty.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each dialog is dismissed and dropped so nothing stays on screen once the activity is
        // gone.
        if (mRechargeDialog != null) {
            if (mRechargeDialog.isShowing()) {
                mRechargeDialog.dismiss();
            }
            mRechargeDialog = null;
        }

        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }

        if (mActiveFailedDialog != null) {
            if (mActiveFailedDialog.isShowing()) {
                mActiveFailedDialog.dismiss();
            }
            mActiveFailedDialog = null;
        }

        if (mActiveSuccessDialog != null) {
            if (mActiveSuccessDialog.isShowing()) {
                mActiveSuccessDialog.dismiss();
            }
            mActiveSuccessDialog = null;
        }

        if (mLoginAlertDialog != null) {
            if (mLoginAlertDialog.isShowing()) {
                mLoginAlertDialog.dismiss();
            }
            mLoginAlertDialog = null;
        }

        // Removing pending callbacks and nulling the handler means later traffic or unlock
        // callbacks post nothing.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the recharge request carrying data is handled; a false or missing
        // "bundle_recharge_result" leaves the state as it was.
        if (requestCode == REQUEST_LTE_RECHARGE && data != null) {//充值返回的结果
            boolean result = data.getBooleanExtra("bundle_recharge_result", false);
            //充值成功
            if (result) {
                mOperation = true;
                //刷新状态
                queryCardStatus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the system back handling finishes the activity.
        setResultCallback();
        super.onBackPressed();
    }

    private void initView() {
        // In right-to-left locales the back button is turned 180 degrees so it points the other
        // way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            mTitleBackFl.setRotation(180);
        }
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_4G_card_sim_card_status));
        // Relies on initData having found the device; mDeviceWrapper is dereferenced without a
        // null check here.
        int cardStatus = mDeviceWrapper.getLTE().getCardStatus();
        switch (cardStatus) {
            //未知
            case 0:
                mUnlockTv.setText(SrcStringManager.SRC_devicesetting_4G_device_unknown);
                mUnlockTv.setBackgroundResource(R.drawable.main_shape_sim_card_lock);
                mStatusTv.setText(SrcStringManager.SRC_devicesetting_4G_device_sim_card_unknown);
                mUnlockLayout.setVisibility(View.GONE);
                break;
            //正常
            case 1:
                mUnlockTv.setText(SrcStringManager.SRC_tfCard_normal);
                mUnlockTv.setBackgroundResource(R.drawable.main_shape_sim_card_unlock);
                mStatusTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_normal);
                mUnlockLayout.setVisibility(View.GONE);
                break;
            //可激活
            case 2:
                mUnlockTv.setText(SrcStringManager.
                        SRC_devicesetting_4G_device_Activability);
                mUnlockTv.setBackgroundResource(R.drawable.main_shape_sim_card_lock);
                mStatusTv.setText(SrcStringManager.SRC_devicesetting_4G_device_can_be_activated);
                mUnlockLayout.setVisibility(View.GONE);
                break;
            //锁定
            case 3:
                mUnlockTv.setText(SrcStringManager.SRC_devicesetting_unloack);
                mUnlockTv.setBackgroundResource(R.drawable.main_shape_sim_card_lock);
                mStatusTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_locked);
                mUnlockLayout.setVisibility(View.VISIBLE);
                if (mFlowEmpty) {
                    showRechargeDialog();
                }
                break;
            //无效
            case 4:
                mUnlockTv.setText(SrcStringManager.SRC_devicesetting_4G_device_invalid);
                mUnlockTv.setBackgroundResource(R.drawable.main_shape_sim_card_lock);
                mStatusTv.setText(SrcStringManager.SRC_devicesetting_4G_device_sim_car_invalid);
                mUnlockLayout.setVisibility(View.GONE);
                break;
            //可测试
            case 5:
                mUnlockTv.setText(SrcStringManager.SRC_devicesetting_4G_device_testable);
                mUnlockTv.setBackgroundResource(R.drawable.main_shape_sim_card_unlock);
                mStatusTv.setText(SrcStringManager.SRC_devicesetting_4G_device_sim_card_testable);
                mUnlockLayout.setVisibility(View.GONE);
                break;
            // Any other status leaves the views as the layout defines them.
            default:
                break;
        }
        int index = 0;
        // Walks the children in order and fills only TextViews; other views do not use up an entry
        // of IDS, and once all four entries are used the remaining TextViews are skipped.
        for (int i = 0; i < mUnlockLayout.getChildCount(); i++) {
            View childView = mUnlockLayout.getChildAt(i);
            if (!(childView instanceof TextView)) {
                continue;
            }
            if (index >= IDS.length) {
                continue;
            }
            // The third TextView gets IDS[2] and IDS[3] joined by a space, and index jumps by 2,
            // so three TextViews take all four entries.
            if (index == 2) {//特殊处理包含一个立即充值的按钮
                int rechargeIndex = index + 1;
                String reason = getSourceString(IDS[index]);
                // The link starts after the reason and its separating space. For example, a
                // 10-character reason and a 4-character link text give start 11 and end 15, so the
                // span covers the link text only.
                int start = reason.length() + 1;
                String recharge = getSourceString(IDS[rechargeIndex]);
                int end = start + recharge.length();
                String reasonString = reason + ' ' + recharge;
                SpannableString spannableString = new SpannableString(reasonString);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        LTEAPI lteapi = mDeviceWrapper.getLTE();
                        // The link does nothing unless the LTE module reports that it can be
                        // recharged.
                        if (lteapi.canRecharge()) {
                            String url = lteapi.getRechargeUrl();
                            // A recharge URL, if present, is opened in an external viewer;
                            // otherwise the in-app store is used, which needs a cloud login.
                            if (!TextUtils.isEmpty(url)) {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                // In local mode the store is unavailable, so the login prompt is
                                // shown instead.
                                if (OpenAPIManager.getInstance().isLocalMode()) {
                                    showLoginAlertDialog();
                                    return;
                                }
                                // Opened with the request code so the store's result comes back
                                // through onActivityResult.
                                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with("uid_key", mDeviceWrapper.getUID())
                                        .with("from", 22).requestCode(REQUEST_LTE_RECHARGE).go(SimCardUnlockActivity.this);
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // The link is drawn in the app's src_c1 color with an underline.
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.src_c1));
                        ds.setUnderlineText(true);
                    }
                };
                spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                TextView textView = (TextView) childView;
                textView.setText(spannableString);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                index = index + 2;
                continue;
            }
            TextView textView = (TextView) childView;
            textView.setText(IDS[index]);
            index++;
        }


    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If there are no extras, mDeviceWrapper stays null; the touch and click handlers
            // check for that, but initView does not.
            String uid = bundle.getString("uid_key");
            mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        }

        updateFlowStatus();

        mHandler = new Handler();
    }

    /**
     * 刷新卡流量状态
     */
    private void updateFlowStatus() {
        if (mDeviceWrapper != null) {
            LTEAPI lteapi = mDeviceWrapper.getLTE();
            float leftFlowRate = lteapi.getLeftFlowPercent();
            // Counts as expired only when a stop time is set, the module reports expiry, and both
            // the total and the remaining flow are positive.
            boolean isExpire = lteapi.getFlowStopTime() > 0
                    && lteapi.isExpired() && lteapi.getAllFlow() > 0f && lteapi.getLeftFlow() > 0f;
            // The data counts as used up when the remaining percentage is exactly 0 or the plan is
            // expired, and only while the card is locked (status 3).
            if ((leftFlowRate == 0 || isExpire) && lteapi.getCardStatus() == 3) {
                mFlowEmpty = true;
            }
        }
    }

    @OnTouch(R2.id.unlock_tv)
    public boolean onTouch(View view, MotionEvent event) {
        if (mDeviceWrapper != null) {
            // Press feedback is given only for a locked card, the only state in which a tap does
            // anything.
            boolean lock = mDeviceWrapper.getLTE().getCardStatus() == 3;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_MOVE) {
                if (lock) {
                    view.setAlpha(0.8f);
                }
            } else {
                // Any other action, such as up or cancel, restores full opacity even if the card
                // is not locked.
                view.setAlpha(1f);
            }
        }
        // Returns false so the touch is not consumed and the click listener still fires.
        return false;
    }

    @OnClick(R2.id.common_title_back_fl)
    public void onBackClick(View view) {
        setResultCallback();
        finish();
    }

    @OnClick(R2.id.unlock_tv)
    public void onUnlockClick(View view) {
        if (mDeviceWrapper != null) {
            LTEAPI lteapi = mDeviceWrapper.getLTE();
            // Taps are ignored unless the card is locked.
            if (lteapi.getCardStatus() == 3) {
                //逻辑跳转
                if (mIsUnlockSuccess) {
                    return;
                }
                // With no data left an unlock is not tried, and the user is offered a recharge
                // instead.
                if (mFlowEmpty) {
                    showRechargeDialog();
                } else {
                    activeCard();
                }
            }
        }
    }

    /**
     * 返回上一界面，刷新状态
     */
    private void setResultCallback() {
        Intent resultIntent = new Intent();
        // The intent carries no extras; only the result code tells the caller whether to refresh.
        setResult(mOperation ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultIntent);
    }

    /**
     * 额度用完，点击立即充值
     */
    private void showRechargeDialog() {
        // The dialog is built once and reused; it is shown before its content views are set, and
        // later calls only show it again if it is hidden.
        if (mRechargeDialog == null) {
            mRechargeDialog = new CommonTipDialog(this);
            mRechargeDialog.show();
            mRechargeDialog.mContentTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_no_flow_unlock);
            mRechargeDialog.setContentMargins(14, 40, 14, 27);
            mRechargeDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mRechargeDialog.mConfirmBtn.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_recharge_now);
            mRechargeDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mRechargeDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    //请求购买页面
                    if (OpenAPIManager.getInstance().isLocalMode()) {
                        showLoginAlertDialog();
                        return;
                    }
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with("uid_key", mDeviceWrapper.getUID())
                            .with("from", 22).requestCode(REQUEST_LTE_RECHARGE).go(SimCardUnlockActivity.this);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean confirm) {

                }
            });
        }
        if (!mRechargeDialog.isShowing()) {
            mRechargeDialog.show();
        }
    }

    /**
     * 弹出激活失败提示框
     */
    private void showActiveFailedDialog() {
        // Built once with only a confirm button and a title in the src_c11 color; later failures
        // show the same instance again.
        if (mActiveFailedDialog == null) {
            mActiveFailedDialog = new CommonTipDialog(this);
            mActiveFailedDialog.show();
            mActiveFailedDialog.mContentTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_unlock_fail_detail);
            mActiveFailedDialog.setContentMargins(21, 20, 21, 15);
            mActiveFailedDialog.hideCancelBtn();
            mActiveFailedDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mActiveFailedDialog.mTitleTv.setVisibility(View.VISIBLE);
            mActiveFailedDialog.mTitleTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_activated_fail);
            mActiveFailedDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_c11));

        }

        if (!mActiveFailedDialog.isShowing()) {
            mActiveFailedDialog.show();
        }

    }

    /**
     * 弹出激活成功提示框，确认后显示正常状态
     */
    private void showActiveSuccessDialog() {
        // Built once; its confirm button is the only place that switches the screen to the normal
        // state.
        if (mActiveSuccessDialog == null) {
            mActiveSuccessDialog = new CommonTipDialog(this);
            mActiveSuccessDialog.show();
            mActiveSuccessDialog.mContentTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_unlock_time);
            mActiveSuccessDialog.setContentMargins(21, 20, 21, 15);
            mActiveSuccessDialog.hideCancelBtn();
            mActiveSuccessDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mActiveSuccessDialog.mTitleTv.setVisibility(View.VISIBLE);
            mActiveSuccessDialog.mTitleTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_activated_success);

            mActiveSuccessDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    //正常状态
                    mUnlockTv.setText(SrcStringManager.SRC_tfCard_normal);
                    mUnlockTv.setBackgroundResource(R.drawable.main_shape_sim_card_unlock);
                    mStatusTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_normal);
                    mUnlockLayout.setVisibility(View.GONE);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean confirm) {

                }
            });

        }

        if (!mActiveSuccessDialog.isShowing()) {
            mActiveSuccessDialog.show();
        }

    }

    /**
     * 查询卡状态
     */
    private void queryCardStatus() {
        // The loading dialog is shared with activeCard and created on first use.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
        // Relies on mDeviceWrapper being set; it is reached only after a successful recharge from
        // the store.
        LTEAPI lte = mDeviceWrapper.getLTE();
        lte.checkMobileTraffic(new CommandResultListener() {
            @Override
            public void onCommandResult(String id, int cmd, int subCmd) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread, so the dialog is dismissed on the UI
                            // thread.
                            mLoadingDialog.dismiss();
                            // A negative cmd counts as failure, and then only the loading dialog
                            // is closed.
                            if (cmd >= 0) {
                                updateFlowStatus();
                                // The flow flags are re-read first; the success dialog appears
                                // only when the module now reports some data left.
                                if (lte.getLeftFlow() > 0f) {
                                    showActiveSuccessDialog();
                                }
                            }

                        }
                    });
                }
            }
        }, true);
    }

    /**
     * 激活卡
     */
    private void activeCard() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
        LTEAPI lteapi = mDeviceWrapper.getLTE();
        // Sends the card's ICCID and the device's eseeid to the unlock request; the response is
        // parsed into CardUnLockInfo.
        OpenAPIManager.getInstance().getIOTController()
                .unLockCard(lteapi.getICCID(), mDeviceWrapper.getInfo().getEseeid(),
                        CardUnLockInfo.class, new JAResultListener<Integer, CardUnLockInfo>() {
                            @Override
                            public void onResultBack(Integer baseRequest, CardUnLockInfo baseInfo, IOException e) {
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLoadingDialog.dismiss();
                                            // A missing response, including one caused by an
                                            // IOException, or any ack other than 200 is shown as a
                                            // failure, and taps can retry.
                                            if (baseInfo == null || baseInfo.getAck() != 200) {
                                                showActiveFailedDialog();
                                                return;
                                            }
                                            mOperation = true;
                                            //解锁成功后不能再次请求激活
                                            mIsUnlockSuccess = true;
                                            showActiveSuccessDialog();
                                        }
                                    });
                                }

                            }
                        });

    }

    /**
     * 弹出云存储未登录提醒
     */
    private void showLoginAlertDialog() {
        // Reused across calls; it is shown only if not already visible.
        if (mLoginAlertDialog == null) {
            mLoginAlertDialog = new LoginAlertDialog(this);
        }
        if (!mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.show();
        }
    }

}
