/*
 * Final screen of the device-adding flow, with two modes chosen by the BUNDLE_FROM_ID_ADD extra.
 * Without the extra, it shows a network-configured message while the inherited setup tasks run.
 * When those tasks finish, onTaskFinish relaunches this same activity with the extra set and
 * finishes itself. In the second mode, the success button leads to cloud promotion or back home.
 * If a server add times out with code -9998, addLocalDevice sends the add request directly, and
 * its success callback rejoins onTaskFinish. Page time is kept in mStartTime or mStartTime2 until
 * handlePageTime records it once.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskErrorParam;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.weight.JAProcessView;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

/**
 * 添加设备成功
 */
public class AddDeviceSuccessV3Activity extends AddDeviceSuccessV2Activity {

    /**
     * Boolean extra that selects the added-to-server mode; onTaskFinish sets it to true on the
     * relaunch intent.
     */
    public static final String BUNDLE_FROM_ID_ADD = "bundle_from_id_add";
    /**
     * Read only in added-to-server mode; when true it shows the guide block and plays the success
     * sound.
     */
    public static final String BUNDLE_SHOW_GUIDE = "bundle_show_guide";
    private static final String TAG = AddDeviceSuccessV3Activity.class.getSimpleName();

    //接口添加跳转到首页成功的界面标识
    private boolean mIDAdd;
    /**
     * Time of the last accepted success click, used for the 500 ms debounce; 0 means no click has
     * been accepted yet.
     */
    private long mClickedSuccessTime;
    @BindView(R2.id.ll_guide)
    LinearLayout mGuideLl;
    @BindView(R2.id.pv_prompt)
    JAProcessView mProcessPv;
    /**
     * Set only in added-to-server mode and reset to 0 once recorded, so the time is recorded at
     * most once.
     */
    private long mStartTime;
    /**
     * Network-configured counterpart of mStartTime, recorded under a different page type.
     */
    private long mStartTime2;
    private long mEndTime;

    /**
     * Created on first use by showErrDialog, reused after that, and released in onDestroy.
     */
    private CommonTipDialog mErrDialog;

    @Override
    protected void showSuccessToast() {
        // 不提示操作成功
    }

    @Override
    protected void init() {
        super.init();

        // 获取intent
        Intent intent = getIntent();
        // Defaults to false, so a launch without the extra takes the network-configured branch.
        mIDAdd = intent.getBooleanExtra(BUNDLE_FROM_ID_ADD,false);
        boolean isShowGuide = intent.getBooleanExtra(BUNDLE_SHOW_GUIDE,false);
        mCommonTitleTv.setText(SrcStringManager.SRC_adddevice_connect_result);

        String showContent;
        if (mIDAdd){
            //若接口添加跳到展示界面
            if (isShowGuide){
                //显示设置引导和语音
                mGuideLl.setVisibility(View.VISIBLE);
                // Matched with contains on the language code; languages other than these two play
                // no sound.
                String language = LocaleUtil.getInstance().getLocale().getLanguage();
                if (language.contains("zh")) {
                    playSound(R.raw.add_success);
                } else if (language.contains("en")) {
                    playSound(R.raw.en_add_success);
                }
            }
            mPromptTitleTv.setText(SrcStringManager.SRC_adddevice_added);
            showContent = getSourceString(SrcStringManager.SRC_adddevice_add_success_prompt);
            mStartTime = System.currentTimeMillis();
            // If formatting throws, the unformatted template is shown instead of leaving the
            // message empty.
            try {
                showContent = String.format(showContent, mSetupInfo.getEseeId());
            }catch (Exception e){
                showContent = getSourceString(SrcStringManager.SRC_adddevice_add_success_prompt);
            }
        } else {
            mPromptTitleTv.setText(SrcStringManager.SRC_adddevice_configure_network_succed);
            showContent = getSourceString(SrcStringManager.SRC_adddevice_configure_network_success);
            try {
                showContent = String.format(showContent, mSetupInfo.getEseeId());
            }catch (Exception e){
                showContent = getSourceString(SrcStringManager.SRC_adddevice_configure_network_success);
            }
            // In this mode mIDAdd is false, so the relabelled button goes to the parent's
            // onSuccessClicked.
            mSuccessBtn.setText(SrcStringManager.SRC_interface_continue);
            mStartTime2 = System.currentTimeMillis();

            String language = LocaleUtil.getInstance().getLocale().getLanguage();
            if (language.contains("zh")) {
                playSound(R.raw.setup_success_go_to_set_name_and_password);
            } else if (language.contains("en")) {
                playSound(R.raw.en_setup_success_go_to_set_name_and_password);
            }
        }
        mPromptMsgTv.setText(showContent);
        // complete() and the addLocalDevice callback post work through this handler, and both skip
        // it when null.
        mHandler = new Handler();

        // Step labels are resolved in this order and handed to the progress view as strings.
        int[] textIds = new int[] {
                SrcStringManager.SRC_adddevice_scan_code_nav,
                SrcStringManager.SRC_adddevice_even_hotspot_nav,
                SrcStringManager.SRC_adddevice_select_add_nav,
                SrcStringManager.SRC_completion
        };
        String[] texts = new String[textIds.length];
        for (int i = 0; i < textIds.length; i++) {
            texts[i] = getSourceString(textIds[i]);
        }
        mProcessPv.setTexts(texts);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed here so that a dialog still showing does not outlive its activity window.
        if (mErrDialog != null) {
            if(mErrDialog.isShowing()) {
                mErrDialog.dismiss();
            }
            mErrDialog = null;
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object param, long timeInterval) {
        // Only the two server-add tags get the fallback; every other tag goes straight to the
        // parent.
        switch (tag) {
            case ADD_TO_SERVER:
            case MODIFY_ON_SERVER:
                TaskErrorParam errorParam = new TaskErrorParam();
                genTaskErrorCode(param, errorParam);
                // The code is taken from the task param. When it equals -9998 and addLocalDevice
                // starts a request, the timeout is reported as handled. Otherwise, including in
                // local mode, the parent's timeout handling runs.
                if (errorParam.getCode() == -9998 && addLocalDevice()) {
                    return true;
                }
                break;
        }
        return super.onTaskTimeout(tag, param, timeInterval);
    }

    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        switch (tag) {
            // The ID-format check gets the setup info as its only argument; other tags keep the
            // parent's parameters.
            case CHECK_ID_FORMAT:
                param.objects = new Object[] { mSetupInfo };
                break;

            default:
                super.getTaskParam(tag, param);
                break;
        }
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object param, boolean finish) {
        // The cloud-promotion task may hand back a new setup info object; it replaces the field
        // before the parent sees the change.
        if (tag == DeviceSetupTag.DEVICE_CLOUD_PROMOTION && param != null) {
            mSetupInfo = (DeviceSetupInfo) param;
        }
        super.onTaskChanged(tag, param, finish);
    }

    @Override
    protected boolean onBackClicked() {
        return true;
    }

    @Override
    protected void complete() {
        // The button stays disabled and dimmed for 3 s to block repeat submits. If mHandler is
        // null, only handleError() turns it back on.
        mSuccessBtn.setEnabled(false);
        mSuccessBtn.setAlpha(0.5f);

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSuccessBtn.setEnabled(true);
                    mSuccessBtn.setAlpha(1.0f);
                }
            }, 3000);
        }

        super.complete();
    }

    @Override
    protected void onTaskFinish() {
        // With no setup info, this only marks the flow finished and hides the loading view.
        mIsFinish = true;
        dismissLoading();
        if (mSetupInfo != null) {
            // 设备信息已变更，通知更新设备连接
            if (mSetupInfo.isInfoChanged()) {
                // Listeners of this local broadcast get the new connect id, with the list-refresh
                // flag set to false.
                Log.d(TAG, "onTaskFinish: changed connected id = " + mSetupInfo.getConnectId());
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_action_update_device_enable_get_list", false);
                bundle.putString("key_action_update_device_connect_key", mSetupInfo.getConnectId());
                Intent broadIntent = new Intent("action_update_device_connect");
                broadIntent.putExtras(bundle);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(broadIntent);
            }

            // 日志上传
            uploadLog();

            // 释放私有数据
            mSetupInfo.setPrivateInfo(null);
            // Private data and the device list are cleared before the setup info goes into the
            // relaunch intent, so the next screen does not carry them.
            mSetupInfo.setDeviceList(null);

            // 跳转接口添加界面
            Intent intent1 = new Intent(this, AddDeviceSuccessV3Activity.class);
            intent1.putExtra("INTENT_SETUP_INFO", mSetupInfo);
            intent1.putExtra(BUNDLE_FROM_ID_ADD,true);
            intent1.putExtra(BUNDLE_SHOW_GUIDE,true);
            startActivity(intent1);
            finish();
        }
    }

    @Override
    protected int showContentTipId() {
        return SrcStringManager.SRC_addDevice_success;
    }

    @Override
    protected void handleError() {
        super.handleError();
        mSuccessBtn.setEnabled(true);
        mSuccessBtn.setAlpha(1.0f);
    }

    @Override
    public void onSuccessClicked(View view) {
        if (mIDAdd){
            //点击间隔限制为0.5秒
            if(mClickedSuccessTime == 0) {
                mClickedSuccessTime = System.currentTimeMillis();
            }
            else {
                if (System.currentTimeMillis() - mClickedSuccessTime <= 500) {
                    return;
                }
                mClickedSuccessTime = System.currentTimeMillis();
            }
            // When a cloud URL is present, the code extra and private data are cleared before
            // routing, so a second visit cannot resubmit them. This activity is not finished here.
            if (!TextUtils.isEmpty(mSetupInfo.getCloudUrl())) {
                // 若有云服务跳转
                // 清除Code参数避免多次提交
                mSetupInfo.setPrivateInfo(null);
                mSetupInfo.setDeviceList(null);
                mSetupInfo.setCodeExtra(null);
                Router.build("com.dalvafen.device.activity.CloudPromotionActivity")
                        .with("intent_setup_info", mSetupInfo)
                        .go(this);
            } else {
                // 延时0.5S跳转到首页
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        handlePageTime();

                        // 日志上传
                        uploadLog();

                        // 返回首页
                        backToMain(1, true,0);
                    }
                }, 500);
            }
        } else {
            super.onSuccessClicked(view);
        }
    }

    @Override
    protected void onIPCWifiConnected() {
        super.onIPCWifiConnected();
        // Runs the no-argument handleError after the parent's handling, which also re-enables the
        // success button.
        handleError();
    }

    @Override
    protected boolean handleError(int errorCode, BaseInfo baseInfo) {
        // Codes 3001 and 3303 are handled here: log upload, unbinding, and a blocking dialog,
        // returning true. Every other code goes to the parent.
        switch (errorCode) {
            case 3001:
            case 3303:
                handleUploadLog(errorCode);
                unbindThirdDeviceIfBound();

                dismissLoading();

                showErrDialog();

                return true;
            default:
                return super.handleError(errorCode, baseInfo);
        }
    }

    /**
     * The dialog cannot be cancelled and has no cancel button, so confirm, which goes back to the
     * first activity, is its only way out.
     */
    private void showErrDialog() {
        if (mErrDialog == null) {
            mErrDialog = new CommonTipDialog(this);
            mErrDialog.show();
            mErrDialog.setCanceledOnTouchOutside(false);
            mErrDialog.setCancelable(false);
            mErrDialog.hideCancelBtn();

            mErrDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mErrDialog.mConfirmBtn.setText(SrcStringManager.SRC_cloud_error_tips_drop);
            mErrDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_Isolation_equipment);

            mErrDialog.setContentMargins(10, 44, 10, 28);

            mErrDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    backToFirstActivity(true);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean byUser) {

                }
            });
        }
        // On later calls the cached dialog is only shown again if it is hidden.
        if(!mErrDialog.isShowing()) {
            mErrDialog.show();
        }
    }

    /**
     * 本地添加设备
     * @return true 可以添加本地  false 本地模式无法添加
     */
    private boolean addLocalDevice() {
        // Returns true once the request is sent, not when it succeeds; the listener reports the
        // result. In local mode nothing is sent and the caller falls back to the parent's timeout
        // handling.
        if (!OpenAPIManager.getInstance().isLocalMode()) {
            BaseDeviceController systemController = OpenAPIManager.getInstance().getDeviceController();
            String token = mAccessToken;
            String eseeId = mSetupInfo.getEseeId();
            String phone = mSetupInfo.getDeviceUser();
            String password = mSetupInfo.getDevicePassword();
            String name = mSetupInfo.getDeviceNick();
            int deviceType = mSetupInfo.getDeviceType();
            int channelCount = mSetupInfo.getChannelCount();
            String extra = mSetupInfo.getDetail();
            String deviceSN = mSetupInfo.getSerialId();
            String userName = UserCache.getInstance().getUserName();
            JAResultListener resultListener = new JAResultListener<Integer, BaseInfo>() {

                @Override
                public void onResultBack(Integer type, BaseInfo result, IOException e) {
                    // A result type of 1 reuses the normal finish path. Any other type hides
                    // loading, shows a centred failure toast, and finishes the page 500 ms later.
                    if (type.intValue() == 1) {
                        onTaskFinish();
                    } else {
                        dismissLoading();
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(SrcStringManager.SRC_addDevice_add_failure,
                                            Gravity.CENTER);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 结束当前页面
                                            finish();
                                        }
                                    }, 500);
                                }
                            });
                        }
                    }
                }
            };
            systemController.addDeviceWithType(token, eseeId, null, phone, password
                    , name, deviceType, channelCount, extra, deviceSN, 0, null, true,
                    userName, BaseInfo.class, resultListener);
            return true;
        }
        return false;
    }

    @Override
    protected boolean shouldCheckCloudPromotion() {
        // Cloud promotion is checked only when not in local mode, the same condition
        // addLocalDevice uses.
        return !OpenAPIManager.getInstance().isLocalMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records page time whenever the page leaves the foreground; the zeroing in handlePageTime
        // prevents a second record after the delayed home navigation.
        handlePageTime();
    }

    private void handlePageTime() {
        // At most one page type is recorded per call, and mStartTime is checked first.
        if (mStartTime != 0) {
            RecordTime("9400",mStartTime);
            mStartTime = 0;
        }else if (mStartTime2 != 0){
            RecordTime("9200",mStartTime2);
            mStartTime2 = 0;
        }
    }

    private void RecordTime(String pageType, long startTime) {
        mEndTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds: a start at 10000 ms and an end at 12999 ms
        // gives 2.
        long pageTime = (mEndTime - startTime)/1000;
        AddDeviceLogManage.getInstance()
                .setPageTime(pageType, pageTime);
    }

    private void uploadLog() {
        // Uses the restored collector when there is one, otherwise a new AddDeviceLog, so upload
        // is always called on a non-null collector.
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector == null) {
            collector = new AddDeviceLog();
        }
        collector.upload();
    }
}
