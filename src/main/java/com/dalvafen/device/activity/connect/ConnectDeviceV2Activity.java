/*
 * Runs the network-configuration progress screen of a device-adding flow by filling in hooks of
 * BaseConnectDeviceActivity. init saves the SSID and password extras to preferences, and initView
 * shows prompts, a 0% counter and an animated search GIF. The progress, task-parameter,
 * result-page and logging overrides then shape what the base flow shows and records. Moves to the
 * success or failure page wait in mDelayTask while the activity is not resumed, and run on the
 * next onResume. onPause reports the seconds spent on the page.
 */
package com.dalvafen.device.activity.connect;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.PreConnectHelper;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.utils.PreferenceUtils;
import com.bravora.commonutils.weight.NumberTransferTextView;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONObject;

public class ConnectDeviceV2Activity extends BaseConnectDeviceActivity {

    private final static String TAG = "MyTaskConnectDevice";

    /**
     * Wi-Fi name and password taken from the launching intent; both are also copied into
     * preferences under the same keys.
     */
    private String SSID;
    private String PSD;


    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.add_device_rotate_iv)
    ImageView mRadarScanIv;
    @BindView(R2.id.add_device_prompt1_tv)
    TextView mPrompt1Tv;
    @BindView(R2.id.add_device_prompt2_tv)
    TextView mPrompt2Tv;
    @BindView(R2.id.device_connect_progress_tv)
    NumberTransferTextView mProgressTv;
    @BindView(R2.id.add_device_progress_char_tv)
    TextView mProgressCharTv;

    private Animation mRotateAnim;
    private CommonTipDialog mExitDialog;

    /**
     * mStartTime is set once in init and mEndTime at each pause, so every report measures from
     * init, not from the latest resume.
     */
    private long mStartTime;
    private long mEndTime;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_device_v2;
    }

    @Override
    protected void init() {
        super.init();
        // Example: init at 0 ms and pause at 95,500 ms gives (95500 - 0) / 1000 = 95 seconds,
        // because integer division truncates.
        mStartTime = System.currentTimeMillis();
        // The voice prompt plays only under the union entrance. Languages containing "zh" get the
        // Chinese clip, those containing "en" get the English one, and any other language gets no
        // sound.
        if (DisplayUtil.USE_UNION_ENTRANCE) {
            String currentLanguage = LocaleUtil.getInstance().getLocale().getLanguage();
            if (currentLanguage.contains("zh")) {
                playSound(R.raw.wait_for_setting_up);
            } else if (currentLanguage.contains("en")) {
                playSound(R.raw.en_wait_for_setting_up);
            }
        }
        SSID = getIntent().getStringExtra("SSID");
        PSD = getIntent().getStringExtra("PSD");

        // The password is stored only when an SSID came with it. A null SSID leaves both stored
        // values as they were.
        if (SSID != null) {
            PreferenceUtils.setString(this, "SSID", SSID);

            if (PSD != null) {

                PreferenceUtils.setString(this, "PSD", PSD);
            }
        }

    }

    @Override
    protected void initView() {
        mCommonTitleTv.setText(SrcStringManager.SRC_adddevice_configure_network);
        mPrompt1Tv.setText(SrcStringManager.SRC_adddevice_need_wait);
        mPrompt2Tv.setText(SrcStringManager.SRC_smartlink_device_distribution_networking_time);

        // The counter starts at 0 and handleProgressChanged only ever moves it up, except for the
        // -1 reset.
        mProgressTv.setNumber(0);
        mProgressCharTv.setText("%");

        Glide.with(this)
                .asGif()
                .load(R.mipmap.icon_add_search_device)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).fitCenter())
                .into(mRadarScanIv);
    }

    /**
     * True between onResume and onPause; decides whether a result page opens at once or is queued
     * in mDelayTask.
     */
    private boolean mFocused;

    @Override
    protected void onResume() {
        super.onResume();

        mFocused = true;

        // Runs the navigation queued while paused, then clears it so it cannot run on a later
        // resume.
        if (mDelayTask != null) {
            mDelayTask.doTask();
            mDelayTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mFocused = false;

        mEndTime = System.currentTimeMillis();
        long mConFigurePageTimes = (mEndTime - mStartTime) / 1000;
        // Seconds on this page are logged under the page key "9100".
        AddDeviceLogManage.getInstance().setPageTime("9100", mConFigurePageTimes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes an exit dialog still on screen when the activity is destroyed, and drops the
        // reference.
        if (null != mExitDialog) {
            if (mExitDialog.isShowing()) {
                mExitDialog.dismiss();
            }
            mExitDialog = null;
        }
    }

    /**
     * Returns -1 when the display changed and the shown value otherwise. Example: showing 40, a
     * progress of 30 or 40 returns 40 with no change; 55 animates to 55 and returns -1; -1 resets
     * to 0 and returns -1.
     */
    @Override
    protected int handleProgressChanged(int progress) {
        int orgiProgress = mProgressTv.getNumber();
        if (progress == -1) {
            mProgressTv.setNumber(0);
        } else if (progress > orgiProgress) {
            mProgressTv.setNumberWithAnim(progress);
        } else {
            return orgiProgress;
        }

        return -1;
    }

    /**
     * Opens the V3 success page under the union entrance and V2 otherwise, passing mSetupInfo.
     * super.goToSuccessPage runs in both branches, even when the move is only queued.
     */
    @Override
    protected final void goToSuccessPage() {
        if (null != mExitDialog && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }

        // A later call while still paused replaces the queued task, so only the last queued page
        // opens on resume.
        if (!mFocused) {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    Intent intent = new Intent(ConnectDeviceV2Activity.this, DisplayUtil.USE_UNION_ENTRANCE ? AddDeviceSuccessV3Activity.class : AddDeviceSuccessV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    startActivity(intent);
                }
            };
        } else {
            Intent intent = new Intent(this, DisplayUtil.USE_UNION_ENTRANCE ? AddDeviceSuccessV3Activity.class : AddDeviceSuccessV2Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
            startActivity(intent);
        }

        super.goToSuccessPage();
    }

    @Override
    protected final void goToFailedPage(DeviceSetupTag currentTaskTag, boolean isAutoFailed) {
        if (null != mExitDialog && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }

        // Unlike the success path, the base handling runs before the failure page is opened or
        // queued.
        super.goToFailedPage(currentTaskTag, isAutoFailed);

        if (!mFocused) {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    Intent intent = new Intent(ConnectDeviceV2Activity.this, AddDeviceFailedV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    // The failure page is opened for a result with request code 128.
                    startActivityForResult(intent, 128);
                }
            };
        } else {
            Intent intent = new Intent(this, AddDeviceFailedV2Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
            startActivityForResult(intent, 128);
        }
    }

    @Override
    protected void getTaskParam(DeviceSetupTag taskTag, TaskExecParam taskParam) {
        // SHOW_PASSWORD_INPUT is always skipped. The three connection tags are skipped only when
        // the device-kind config asks for the connect-host page. Otherwise the break inside the if
        // is not reached and control falls through to default.
        switch (taskTag){
            case SHOW_PASSWORD_INPUT:
                taskParam.skip = true;
                break;
            case CONNECT_DEVICE_AP:
            case GET_DEVICE_LIST:
            case SEARCH_DEVICE_1:
                if(mODMManager.getJaAddDeviceKinds() != null && mODMManager.getJaAddDeviceKinds().isShowConnectDeviceHostPage()){
                    taskParam.skip = true;
                    break;
                }
            // Reached directly or by fall-through from the three tags above, leaving the
            // parameters to the base class.
            default:
                super.getTaskParam(taskTag,taskParam);
                break;
        }
    }

    @Override
    protected void showExitDialog() {
        // The dialog is built and wired once and then reused. Later calls only show it again if it
        // is hidden.
        if (null == mExitDialog) {
            mExitDialog = new CommonTipDialog(this);
            mExitDialog.show();

            mExitDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_connect_quit_prompt);
            mExitDialog.mContentTv.setTextColor(getResources().getColor(R.color.src_text_c12));
            mExitDialog.mContentTv.setTextSize(14);
            mExitDialog.setContentMargins(15, 42, 15, 49);
            mExitDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mExitDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);

            mExitDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    // Confirming leaves the flow through backToFirstActivity(false). Cancel and
                    // dismiss do nothing beyond the dialog's own handling.
                    backToFirstActivity(false);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean doConfirm) {

                }
            });
        }

        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    /**
     * Under the union entrance with result 1, this builds per-step entries itself and does not
     * call super. Every other case goes to the base implementation.
     */
    @Override
    protected void recordLogAndUpload(int result) {
        if(DisplayUtil.USE_UNION_ENTRANCE && result == 1){
            if(null != mSetupInfo){
                try {
                    String eseeID = mSetupInfo.getEseeId();
                    String USR = mSetupInfo.getTutkId();
                    String iVersion = mSetupInfo.getCorseeVersion();
                    VConInfo vConInfo = mSetupInfo.getVconInfo();
                    String vConVersion = "";
                    if(null != vConInfo) {
                        VConInfo.IPCamClass ipCamClass = vConInfo.getIPCam();
                        if(null != ipCamClass) {
                            VConInfo.DeviceInfoClass deviceInfoClass = ipCamClass.getDeviceInfo();
                            if(null != deviceInfoClass) {
                                vConVersion = deviceInfoClass.getFWVersion();
                            }
                        }
                    }
                    //遍历所有添加流程阶段，获取每个添加阶段的耗时
                    long joinAPCost = mTaskManager.getTaskCostTime(DeviceSetupTag.CONNECT_DEVICE_AP);
                    long writeDevicePSDCost = mTaskManager.getTaskCostTime(DeviceSetupTag.SHOW_PASSWORD_INPUT);
                    long setTimezoneCost = mTaskManager.getTaskCostTime(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);
                    long setWiFiInfoToSDCost = mTaskManager.getTaskCostTime(DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE);

                    PreConnectHelper preConnectHelper = mSetupInfo.getConnectHelper();

                    Enum timeZoneSetResult = mTaskManager.getTaskState(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);

                    // Reuses a collector restored from earlier in the flow when one exists,
                    // otherwise starts a fresh AddDeviceLog.
                    AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
                    if (null == collector) {
                        collector = new AddDeviceLog();
                    }

                    collector.type(super.addType);
                    collector.deviceId(eseeID);
                    collector.result(result);
                    if(setWiFiInfoToSDCost > 0){
                        JSONObject apStep1 = new JSONObject();
                        apStep1.put("I", "WIFI");
                        apStep1.put("D", setWiFiInfoToSDCost);
                        apStep1.put("R", 1);
                        AddDeviceLogManage.getInstance().setApStepJsonArray(0,apStep1);
                    }

                    if(setTimezoneCost>0){
                        int setTimezoneResult = 0;
                        // The timezone step counts as successful only when the task state's string
                        // equals VCON.GOT. A null state throws here and ends in the catch below.
                        if(TaskStateHelper.VCON.GOT.toString().equals(timeZoneSetResult.toString())){
                            setTimezoneResult = 1;
                        }
                        JSONObject apStep2 = new JSONObject();
                        apStep2.put("I", "Timezone");
                        apStep2.put("D", setTimezoneCost);
                        apStep2.put("R", setTimezoneResult);
                        AddDeviceLogManage.getInstance().setApStepJsonArray(1,apStep2);
                    }

                    if(null != preConnectHelper){
                        //连接P2P阶段耗时
                        long connectP2PCost = mTaskManager.getTaskCostTime(DeviceSetupTag.CONNECT_DEVICE_2);
                        // The P2P outcome comes from whether the helper reports a pre-connection,
                        // not from the task state.
                        int connectP2PResult = preConnectHelper.isPreConnected()?1:0;

                        JSONObject apStep3 = new JSONObject();
                        apStep3.put("I", "P2P");
                        apStep3.put("D", connectP2PCost);
                        apStep3.put("R", connectP2PResult);
                        AddDeviceLogManage.getInstance().setApStepJsonArray(2,apStep3);
                    }

                } catch (Exception e){
                }
            }
        } else {
            super.recordLogAndUpload(result);
        }

    }

    /**
     * Navigation queued by goToSuccessPage or goToFailedPage while paused; consumed and cleared in
     * onResume.
     */
    private DelayTask mDelayTask;

    /**
     * One-method callback holding the deferred start of a result page.
     */
    public interface DelayTask {
        void doTask();
    }
}
