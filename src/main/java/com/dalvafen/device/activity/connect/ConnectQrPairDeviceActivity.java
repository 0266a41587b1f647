/*
 * Drives the device-connection progress screen: it shows three step labels, a percentage counter
 * and an animated GIF, then reacts to setup-task callbacks from the base class to update progress
 * or leave the screen. Most special handling covers the SEARCH_DEVICE_ON_SERVER_2 task: its
 * parameters, its timeout rule, and its error value 3803, which opens a blocking dialog instead of
 * the failure screen. Success and failure navigation run at once while the activity has focus;
 * otherwise they are stored in mDelayTask and run on the next onResume. mExecFailed and
 * mTurnToFailedPage keep later callbacks from rendering again or navigating twice.
 */
package com.dalvafen.device.activity.connect;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.NumberTransferTextView;
import com.bravora.modulesrc.SrcStringManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclass of BaseConnectDeviceActivity that overrides its progress, task-parameter, timeout,
 * error and navigation hooks for this connection screen.
 */
public class ConnectQrPairDeviceActivity extends BaseConnectDeviceActivity {

    private static final String TAG = ConnectQrPairDeviceActivity.class.getSimpleName();

    @BindView(R2.id.ad_qr_pair_connect_1_title_tv)
    TextView mConnect1Tv;

    @BindView(R2.id.ad_qr_pair_connect_2_title_tv)
    TextView mConnect2Tv;

    @BindView(R2.id.ad_qr_pair_connect_3_title_tv)
    TextView mConnect3Tv;

    @BindView(R2.id.ad_qr_pairing_scan_iv)
    ImageView mScanIv;

    @BindView(R2.id.ad_qr_pair_1_tv)
    TextView mPoint1Tv;

    @BindView(R2.id.ad_qr_pair_2_tv)
    TextView mPoint2Tv;

    @BindView(R2.id.ad_qr_pair_3_tv)
    TextView mPoint3Tv;

    @BindView(R2.id.ad_qr_pairing_process_nt)
    NumberTransferTextView mProcessTv;

    @BindView(R2.id.ad_common_ft_unit_tv)
    TextView mUnitTv;

    /**
     * True between onResume and onPause; decides whether navigation runs immediately or is stored
     * in mDelayTask.
     */
    private boolean mFocused;
    /**
     * Set once in initView, so every onPause measures the stay from first display, not from the
     * last resume.
     */
    private long mStartTime;
    private long mEndTime;
    private CommonTipDialog mExitDialog;

    /**
     * Holds at most one pending navigation; a later assignment replaces an earlier one before it
     * runs.
     */
    private DelayTask mDelayTask;

    /**
     * Latch so the failure screen is opened once, however many timeout or error callbacks arrive.
     */
    private volatile boolean mTurnToFailedPage;

    /**
     * Set after a SEARCH_DEVICE_ON_SERVER_2 timeout or the 3803 error; once true, onTaskChanged
     * for that tag returns before base handling.
     */
    private boolean mExecFailed;

    /**
     * Last progress accepted for display; onTaskTimeout compares it with the task manager's
     * progress.
     */
    private volatile int mCurrentProgress;

    /* 设备被独占提示框 */
    private CommonTipDialog mMonopolizeDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_qr_pair;
    }

    @Override
    protected void initView() {
        super.initView();
        mStartTime = System.currentTimeMillis();
        // 标题
        setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice_device_connect));
        // 列表文本
        mConnect1Tv.setText(SrcStringManager.SRC_addDevice_connecting_wifi);
        mConnect2Tv.setText(SrcStringManager.SRC_addDevice_connecting_help_1);
        mConnect3Tv.setText(SrcStringManager.SRC_addDevice_connecting_help_2);
        // 文本
        mPoint1Tv.setText(SrcStringManager.SRC_addDevice_device_connect_WiFi);
        mPoint2Tv.setText(SrcStringManager.SRC_addDevice_regist_cloud_service);
        mPoint3Tv.setText(SrcStringManager.SRC_adddevice_device_initial);
        // 进度
        mProcessTv.setNumber(0);
        mUnitTv.setText("%");
        // 显示动图
        Glide.with(this).asGif().load(R.mipmap.icon_add_search_device)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).fitCenter())
                .into(mScanIv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Navigation deferred while the activity was in the background runs here, then is cleared
        // so it cannot run twice.
        mFocused = true;

        if (null != mDelayTask) {
            mDelayTask.doTask();
            mDelayTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFocused = false;

        // 统计该页面停留时长
        mEndTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds, e.g. 95,800 ms is reported as 95.
        long time = (mEndTime - mStartTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("9100", time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed and released so they do not outlive the activity window.
        if (null != mExitDialog) {
            if (mExitDialog.isShowing()) {
                mExitDialog.dismiss();
            }
            mExitDialog = null;
        }
        if (null != mMonopolizeDialog) {
            if (mMonopolizeDialog.isShowing()) {
                mMonopolizeDialog.dismiss();
            }
            mMonopolizeDialog = null;
        }
    }

    /**
     * 对进度做特殊处理
     * 不能倒退、重置时要倒退到0
     *
     * @param progress 任务进度
     * @return int 返回修改后的任务进度
     */
    @Override
    protected int handleProgressChanged(int progress) {
        // Progress never moves backwards except on reset: with 40 shown, 30 keeps 40 and returns
        // 40; 60 animates to 60 and returns -1; -1 resets the counter to 0 and returns -1.
        int oldProgress = mProcessTv.getNumber();
        mCurrentProgress = progress;
        if (progress == -1) {
            mProcessTv.setNumber(0);// 重置时回0
            mCurrentProgress = 0;
        } else if (progress <= oldProgress) {
            mCurrentProgress = oldProgress;
            return oldProgress;
        } else {
            mProcessTv.setNumberWithAnim(progress);
        }
        return -1;
    }

    /**
     * 对任务进行特殊处理
     *
     * @param tag   任务标签
     * @param param 任务参数
     */
    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        // This tag gets a three-element array of access token, setup info and the long 5000; other
        // tags use the base parameters.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER_2) {
            param.objects = new Object[3];
            param.objects[0] = mAccessToken;
            param.objects[1] = mSetupInfo;
            param.objects[2] = 5000L;
        } else {
            super.getTaskParam(tag, param);
        }
    }

    /**
     * 任务超时
     *
     * @param tag        任务标签
     * @param taskResult 任务结果
     * @param time       任务执行时间
     * @return 返回true表示拦截超时逻辑
     */
    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object taskResult, long time) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER_2) {
            // When the activity is closing, pending tasks are cleared and true is returned so the
            // base timeout logic is skipped.
            if (isFinishing() || isDestroyed()) {
                if (null != mTaskManager) {
                    mTaskManager.clearTask();
                }
                return true;
            }
            // A timeout counts as failure only if displayed progress has caught up with the
            // manager's progress, e.g. 80 and 80; if the manager is ahead, false lets the base
            // class handle it.
            if (mCurrentProgress >= mTaskManager.getProgress()) {
                mTaskManager.clearTask();
                goToFailedPage(tag, true);
                // Marked after navigating so onTaskChanged ignores later results for this tag.
                mExecFailed = true;
                return true;
            }
            return false;
        }
        return super.onTaskTimeout(tag, taskResult, time);
    }

    /**
     * 任务错误
     *
     * @param tag       任务标签
     * @param taskError 任务错误
     */
    @Override
    public void onTaskError(DeviceSetupTag tag, Object taskError) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER_2) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            try {
                // The error is cast to Integer; a non-Integer value throws, is caught, and falls
                // through to the failure screen like any other error.
                if (null != taskError && (Integer) taskError == 3803) {
                    mTaskManager.clearTask();
                    mExecFailed = true;
                    // Tasks and the timer stop before the dialog so no later callback navigates
                    // away underneath it.
                    stopTimer();
                    showDeviceMonopolizeTip();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every other error for this tag, including null, opens the failure screen as a
            // non-timeout failure.
            goToFailedPage(tag, false);
            return;
        }
        super.onTaskError(tag, taskError);
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object taskResult, boolean fromTimeout) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER_2) {
            if (null != taskResult) {
                // The latest setup info is kept even after failure, so later navigation passes the
                // newest object.
                mSetupInfo = (DeviceSetupInfo) taskResult;
            }
            if (mExecFailed) {
                // 任务超时或者报错了，直接返回放弃渲染
                return;
            } else {
                // 重置错误
                mExecFailed = false;
            }
        }
        super.onTaskChanged(tag, taskResult, fromTimeout);
    }

    @Override
    protected final void goToSuccessPage() {
        // 成功提示页关闭提示框
        if (null != mExitDialog && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        // 缓存WiFi信息
        cacheWiFiInfo();
        // 页面跳转
        if (!mFocused) {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    // Private info is cleared when the deferred task runs, not when it is created.
                    mSetupInfo.setPrivateInfo(null);
                    Router.build("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity")
                            .with("bundle_device_setup_info", mSetupInfo).with("bundle_local_mode", false)
                            .go(ConnectQrPairDeviceActivity.this);
                }
            };
        } else {
            mSetupInfo.setPrivateInfo(null);
            Router.build("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity")
                    .with("bundle_device_setup_info", mSetupInfo).with("bundle_local_mode", false)
                    .go(this);
        }
        // The base success handling runs after navigation has been started or deferred.
        super.goToSuccessPage();
    }

    /**
     * Saves the user's WiFi credentials into a JSON map of SSID to password in the "setting"
     * preferences; skipped for temporary setup info or when either value is empty. A stored
     * {"A":"x"} plus SSID B becomes {"A":"x","B":"y"}, and a repeated SSID overwrites its
     * password.
     */
    private void cacheWiFiInfo() {
        if (!mSetupInfo.isTemp()) {
            String ssid = mSetupInfo.getUserWifi().getSSID();
            String password = mSetupInfo.getUserWifi().getPassword();

            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password)) {
                SettingSharePreferencesManager settingSPManager = new SettingSharePreferencesManager(this, "setting");
                Map<String, String> cacheCommonWifiMap = null;
                String commonWifiMapStr;
                commonWifiMapStr = settingSPManager.getCacheUseWifiMap();
                if (!TextUtils.isEmpty(commonWifiMapStr)) {
                    cacheCommonWifiMap = JAGson.getInstance().fromJson(commonWifiMapStr,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                }
                // Null here means nothing was stored or the JSON parsed to null; an empty map is
                // started instead.
                if (cacheCommonWifiMap == null) {
                    cacheCommonWifiMap = new HashMap<>();
                }

                cacheCommonWifiMap.put(ssid, password);
                settingSPManager.setCacheUseWifiMap(JAGson.getInstance().toJson(cacheCommonWifiMap));
            }

        }
    }

    @Override
    protected final void goToFailedPage(DeviceSetupTag failedTag, boolean fromTimeout) {
        // The exit dialog is dismissed on every call, even a repeated one that the latch below
        // stops.
        if (null != mExitDialog && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }

        if (mTurnToFailedPage) {
            return;
        }

        mTurnToFailedPage = true;
        // Base failure handling runs once, before the failure screen is opened or deferred.
        super.goToFailedPage(failedTag, fromTimeout);

        if (!mFocused) {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    mSetupInfo.setPrivateInfo(null);
                    Intent intent = new Intent(ConnectQrPairDeviceActivity.this, AddDeviceFailedV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    // Opened for a result with request code 128, so this activity stays on the
                    // stack beneath it.
                    startActivityForResult(intent, 128);
                }
            };
        } else {
            mSetupInfo.setPrivateInfo(null);
            Intent intent = new Intent(ConnectQrPairDeviceActivity.this, AddDeviceFailedV2Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
            startActivityForResult(intent, 128);
        }
    }

    @Override
    protected void showExitDialog() {
        // The dialog is built and configured once, then reused; on first creation it is already
        // showing, so the check below does not show it again.
        if (null == mExitDialog) {
            mExitDialog = new CommonTipDialog(this);
            mExitDialog.show();
            mExitDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_connect_quit_prompt);
            mExitDialog.setContentMargins(15f, 55f, 15f, 56f);
            mExitDialog.mConfirmBtn.setText(SrcStringManager.SRC_cloud_error_tips_drop);
            mExitDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mExitDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    // Confirm leaves the flow via backToFirstActivity(false); cancel and dismiss
                    // add no behaviour of their own.
                    backToFirstActivity(false);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void dismiss(boolean isDismiss) {

                }
            });
        }
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    @Override
    protected void recordLogAndUpload(int reason) {
        // Reason 0 delegates to the base class; any other reason needs setup info and fills a
        // collector restored from storage, or a new AddDeviceLog, with add type, device id and
        // result, ignoring any exception.
        if (reason == 0) { // 添加成功
            super.recordLogAndUpload(reason);
        } else { // 其他失败记录
            if (null == mSetupInfo) {
                return;
            }
            try {
                AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
                if (collector == null) {
                    collector = new AddDeviceLog();
                }
                collector.type(addType);
                collector.deviceId(mSetupInfo.getEseeId());
                collector.result(reason);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 展示设备被独占提示框
     */
    private void showDeviceMonopolizeTip() {
        // Built and styled once with the cancel button hidden; the listener below is set again on
        // each call.
        if (null == mMonopolizeDialog) {
            mMonopolizeDialog = new CommonTipDialog(this);
            mMonopolizeDialog.show();
            mMonopolizeDialog.hideCancelBtn();
            mMonopolizeDialog.setContentMargins(-1, 15f, -1, -1);
            mMonopolizeDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mMonopolizeDialog.mTitleTv.setVisibility(View.VISIBLE);
            mMonopolizeDialog.mTitleTv.setTextSize(17f);
            mMonopolizeDialog.mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
            mMonopolizeDialog.setTitleTopMargin(30f);
            mMonopolizeDialog.mTitleTv.setText(SrcStringManager.SRC_adddevice_device_tied_to_another_acount);
            mMonopolizeDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_contact_owner);
        }
        mMonopolizeDialog.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View view) {
                if (mMonopolizeDialog.isShowing()) {
                    mMonopolizeDialog.dismiss();
                }
                // 回主页
                Router.build("com.bravora.modulemain.activity.MainActivity")
                        .with("from", 10)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .go(ConnectQrPairDeviceActivity.this);
            }

            @Override
            public void cancel(View view) {
                if (mMonopolizeDialog.isShowing()) {
                    mMonopolizeDialog.dismiss();
                }
            }

            @Override
            public void dismiss(boolean isDismiss) {
                if (mMonopolizeDialog.isShowing()) {
                    mMonopolizeDialog.dismiss();
                }
            }
        });
        if (!mMonopolizeDialog.isShowing()) {
            mMonopolizeDialog.show();
        }
    }

    /**
     * A single deferred navigation step, stored while the activity lacks focus and run from
     * onResume.
     */
    public interface DelayTask {
        void doTask();
    }


}
