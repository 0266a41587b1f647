/*
 * Runs the screen that shows device-connection progress during a QR pairing flow, drawing the bar
 * from progress values the base class passes in and giving the SEARCH_DEVICE_ON_SERVER_2 setup
 * step its own parameters, timeout rule and error handling. Progress shown is tracked in
 * mCurrentProgress so a timeout of that step only turns into failure once the bar has caught up
 * with the task manager. The success path caches the user's Wi-Fi credentials and routes to a
 * success screen, while the failure path opens AddDeviceFailedV2Activity at most once. When either
 * happens while the screen is paused, the navigation is stored in mDelayTask and run on the next
 * onResume.
 */
package com.dalvafen.device.activity.connect;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.collector.AddLogCollector;
import com.dalvafen.device.log.collector.AddLogger;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulesrc.SrcStringManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ConnectQrPairDeviceODMActivity extends BaseConnectDeviceActivity {
    private static final String TAG = ConnectQrPairDeviceODMActivity.class.getSimpleName();

    @BindView(R2.id.common_title_bg_fl)
    FrameLayout mCommonTitleBgFl;
    @BindView(R2.id.connect_iv)
    ImageView mConnectIv;
    @BindView(R2.id.tv_connect_device)
    TextView mTvConnectDesc;
    @BindView(R2.id.tv_connect_time)
    TextView mTvConnectTime;
    @BindView(R2.id.pb_device_scan_progress)
    ProgressBar mProgressConnect;

    /**
     * True between onResume and onPause; success and failure navigation check it to decide whether
     * to navigate now or defer.
     */
    private boolean mFocused;

    /**
     * Holds at most one deferred navigation; onResume runs it once and clears it, and a later
     * assignment replaces an earlier one that has not run yet.
     */
    private ConnectQrPairDeviceActivity.DelayTask mDelayTask;

    private CommonTipDialog mExitDialog;
    private CommonTipDialog mMonopolizeDialog;
    /**
     * Set once the search step has failed or was taken by another account; onTaskChanged then
     * stops forwarding that step's updates to the base class.
     */
    private boolean mExecFailed;
    /**
     * Guards goToFailedPage so only its first call navigates; volatile because it is read and
     * written across callbacks.
     */
    private volatile boolean mTurnToFailedPage;
    /**
     * Last progress value shown on the bar, compared against the task manager's progress in
     * onTaskTimeout.
     */
    private volatile int mCurrentProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_qr_pair_odm;
    }

    @Override
    protected void initView() {
        super.initView();
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_connect_device));
        mTvConnectDesc.setText(SrcStringManager.SRC_adddevice_connecting_device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFocused = true;
        // Runs navigation that was held back while the screen was not in the foreground, then
        // drops it so it cannot fire twice.
        if (null != mDelayTask) {
            mDelayTask.doTask();
            mDelayTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFocused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the activity is destroyed would leak their window, so both
        // are dismissed and released here.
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

    @Override
    protected int handleProgressChanged(int progress) {
        // Returns -1 when the new value was applied or reset, and the displayed value when the
        // update was stale. Example: bar at 40, progress 30 gives mCurrentProgress 40 and returns
        // 40; progress 55 shows "55%" and returns -1.
        int curProgress = mProgressConnect.getProgress();
        mCurrentProgress = progress;
        if (progress == -1) {
            // 错误结果
            mProgressConnect.setProgress(0);
            mTvConnectTime.setText("0%");
            mCurrentProgress = 0;
        } else if (progress <= curProgress) {
            // 当前显示进度比要显示的进度更快，忽略这条消息
            mCurrentProgress = curProgress;
            return curProgress;
        } else {
            mProgressConnect.setProgress(progress);
            mTvConnectTime.setText(progress + "%");
        }
        return -1;
    }

    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        // For the server search step the task receives the access token, the current setup info
        // and the long 5000 as three objects, in that order; other steps use the base class
        // parameters.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER_2) {
            param.objects = new Object[3];
            param.objects[0] = mAccessToken;
            param.objects[1] = mSetupInfo;
            param.objects[2] = 5000L;
        } else {
            super.getTaskParam(tag, param);
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object result, long costTime) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER_2) {
            // If the screen is already going away, the remaining tasks are cleared and the timeout
            // is reported as handled without navigating.
            if (isFinishing() || isDestroyed()) {
                if (null != mTaskManager) {
                    mTaskManager.clearTask();
                }
                return true;
            }
            // 显示进度已追上任务进度时才跳转失败页
            if (mCurrentProgress >= mTaskManager.getProgress()) {
                mTaskManager.clearTask();
                goToFailedPage(tag, true);
                mExecFailed = true;
                return true;
            }
            return false;
        }
        return super.onTaskTimeout(tag, result, costTime);
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object result) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER_2) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            try {
                // A result that cannot be cast to int throws, is caught below, and falls through
                // to the normal failure page.
                if (null != result && (int) result == 3803) {  // 设备被别人抢绑
                    // For this code the tasks and timer are stopped and a dialog is shown instead
                    // of the failure page, and mExecFailed blocks further progress updates.
                    mTaskManager.clearTask();
                    mExecFailed = true;
                    stopTimer();
                    showDeviceMonopolizeTip();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            goToFailedPage(tag, false);
        } else {
            super.onTaskError(tag, result);
        }
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object result, boolean isFinished) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER_2) {
            // Setup info returned by the step is kept even after a failure, so later navigation
            // carries the newest copy.
            if (null != result) {
                mSetupInfo = (DeviceSetupInfo) result;
            }
            if (mExecFailed) {
                return;
            }
            mExecFailed = false;
        }
        super.onTaskChanged(tag, result, isFinished);
    }

    @Override
    protected final void goToSuccessPage() {
        //隐藏退出对话框
        if (null != mExitDialog && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }

        // 连接设备成功，缓存一下WiFi信息
        cacheWiFiInfo();

        if (!mFocused) {
            mDelayTask = new ConnectQrPairDeviceActivity.DelayTask() {
                @Override
                public void doTask() {
                    // Private info is cleared right before the setup info is handed to the next
                    // screen, both here and on the immediate path.
                    mSetupInfo.setPrivateInfo(null);
                    Router.build("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity")
                            .with("bundle_device_setup_info", mSetupInfo)
                            .with("bundle_local_mode", false).go(ConnectQrPairDeviceODMActivity.this);
                }
            };
        } else {
            mSetupInfo.setPrivateInfo(null);
            Router.build("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity")
                    .with("bundle_device_setup_info", mSetupInfo)
                    .with("bundle_local_mode", false).go(this);
        }
        super.goToSuccessPage();
    }


    private void cacheWiFiInfo() {
        // Only non-temporary setup info with both a non-empty SSID and password is cached. The
        // stored JSON map is read from the "setting" preferences, or a new map is used when it is
        // empty or parses to null; the SSID key is then set, replacing any earlier password for
        // it, and the whole map is written back.
        if (!mSetupInfo.isTemp()) {
            String ssid = mSetupInfo.getUserWifi().getSSID();
            String pwd = mSetupInfo.getUserWifi().getPassword();
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd)) {
                String json;
                Map<String, String> map = null;
                SettingSharePreferencesManager manager =
                        new SettingSharePreferencesManager(this, "setting");

                json = manager.getCacheUseWifiMap();
                if (!TextUtils.isEmpty(json)) {
                    map = JAGson.getInstance().fromJson(json,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                }
                if (null == map) {
                    map = new HashMap<>();
                }
                map.put(ssid, pwd);
                manager.setCacheUseWifiMap(JAGson.getInstance().toJson(map));
            }
        }
    }

    @Override
    protected final void goToFailedPage(DeviceSetupTag tag, boolean isTimeOut) {
        // The exit dialog is dismissed even on repeated calls, but only the first call reaches the
        // base handling and the failure screen.
        if (null != mExitDialog && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        if (mTurnToFailedPage) {
            return;
        }
        mTurnToFailedPage = true;
        super.goToFailedPage(tag, isTimeOut);

        if (!mFocused) {
            mDelayTask = new ConnectQrPairDeviceActivity.DelayTask() {
                @Override
                public void doTask() {
                    mSetupInfo.setPrivateInfo(null);
                    Intent intent = new Intent(ConnectQrPairDeviceODMActivity.this, AddDeviceFailedV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    // Request code 128 identifies the result that comes back from the failure
                    // screen.
                    startActivityForResult(intent, 128);
                }
            };
        } else {
            mSetupInfo.setPrivateInfo(null);
            Intent intent = new Intent(this, AddDeviceFailedV2Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
            startActivityForResult(intent, 128);
        }
    }

    @Override
    protected void showExitDialog() {
        // The dialog is built and styled only once; later calls reuse it and show it again only
        // when it is hidden, so no second copy is stacked.
        if (null == mExitDialog) {
            mExitDialog = new CommonTipDialog(this);
            mExitDialog.show();
            mExitDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_connect_quit_prompt);
            mExitDialog.setContentMargins(15f, 55f, 15f, 56f);
            mExitDialog.mConfirmBtn.setText(SrcStringManager.SRC_cloud_error_tips_drop);
            mExitDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mExitDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    // Confirming abandons pairing through backToFirstActivity(false); cancel and
                    // dismiss leave the connection running.
                    backToFirstActivity(false);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void dismiss(boolean hasClose) {

                }
            });
        }
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    @Override
    protected void recordLogAndUpload(int errorCid) {
        // A zero code is passed to the base class unchanged, and nonzero codes are skipped when
        // there is no setup info to take the device id from.
        if (0 == errorCid) {
            super.recordLogAndUpload(errorCid);
            return;
        }
        if (null == mSetupInfo) {
            return;
        }
        try {
            // The result array holds the error code followed by the task manager's elapsed time,
            // in that order.
            JSONArray array = new JSONArray();
            array.put(errorCid);
            array.put(mTaskManager.getCostTime());
            AddLogCollector logCollector = new AddLogger();
            logCollector.deviceId(mSetupInfo.getEseeId());
            logCollector.type(addType);
            logCollector.result(array);
        } catch (Exception e) {
        }
    }

    private void showDeviceMonopolizeTip() {
        // Layout and texts are set only when the dialog is first built, but the click listener is
        // attached again on every call.
        if (mMonopolizeDialog == null) {
            mMonopolizeDialog = new CommonTipDialog(this);
            mMonopolizeDialog.show();
            mMonopolizeDialog.hideCancelBtn();
            mMonopolizeDialog.setContentMargins(-1f, 15f, -1f, -1f);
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
            public void confirm(View v) {
                if (mMonopolizeDialog.isShowing()) {
                    mMonopolizeDialog.dismiss();
                }
                // Confirming returns to the main activity with "from" set to 10, and
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above it from the back stack.
                Router.build("com.bravora.modulemain.activity.MainActivity")
                        .with("from", 10)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(ConnectQrPairDeviceODMActivity.this);
            }

            @Override
            public void cancel(View v) {
                if (mMonopolizeDialog.isShowing()) {
                    mMonopolizeDialog.dismiss();
                }
            }

            @Override
            public void dismiss(boolean hasClose) {
                if (mMonopolizeDialog.isShowing()) {
                    mMonopolizeDialog.dismiss();
                }
            }
        });
        if (!mMonopolizeDialog.isShowing()) {
            mMonopolizeDialog.show();
        }
    }

    public interface DelayTask {
        void doTask();
    }
}
