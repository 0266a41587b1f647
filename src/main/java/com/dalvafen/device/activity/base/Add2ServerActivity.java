/*
 * Base activity that runs the chain of server tasks for adding or editing a device and turns their
 * results into UI feedback and navigation. The inherited task manager steps through tags.
 * getTaskParam supplies each step's arguments or marks it skipped, onTaskChanged stores results
 * into mSetupInfo and advances, and onTaskError and onTaskTimeout route failures through
 * genTaskErrorCode and the handleError overloads. handleCover checks the fetched device list for
 * the same device and pauses the chain unless covering is allowed. onTaskFinish broadcasts a
 * connect-id change, uploads the add log and opens either the cloud promotion screen or the main
 * screen, deferring that through DelayTask until onResume when the activity is not focused.
 * genDefaultNick runs a separate nickname chain on mTmpInfo, and subclasses hook in through
 * recordAddType, handleError(), onTempDeviceEdit, shouldCheckCloudPromotion and onDefaultNickSet.
 */
package com.dalvafen.device.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.DeviceTaskManager;
import com.dalvafen.device.task.TaskErrorParam;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.device.utils.LogcatUtil;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceThirdParamInfo;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

public abstract class Add2ServerActivity extends DeviceTaskActivity {

    /**
     * Extra key under which mSetupInfo is passed to the cloud promotion screen in onTaskFinish.
     */
    public static final String INTENT_SETUP_INFO = "intent_setup_info";
    public static final String ACTION_UPDATE_LIST = "action_update_list";
    /**
     * Local broadcast action and extras sent by onTaskFinish when the setup info reports a change:
     * the connect key carries the connect id, and the enable-get-list flag is always sent as
     * false.
     */
    public static final String ACTION_UPDATE_DEVICE_CONNECT = "action_update_device_connect";
    public static final String KEY_ACTION_UPDATE_DEVICE_CONNECT_KEY = "key_action_update_device_connect_key";
    public static final String KEY_ACTION_UPDATE_DEVICE_ENABLE_GET_LIST = "key_action_update_device_enable_get_list";
    // 更新设备信息
    public static final String ACTION_DEVICE_INFO_UPDATED = "action_device_info_updated";
    public static final String KEY_ADD_DEVICE_INFO = "key_add_device_info";

    private static final String TAG = "MyTaskDeviceServer";

    /**
     * Set only from the DEVICE_CLOUD_PROMOTION result: true when the returned info has a non-empty
     * cloud URL. Together with shouldCheckCloudPromotion it decides between the success toast and
     * the promotion screen.
     */
    private boolean mCanBuyCloud;

    /** 是否为编辑模式，默认否 */
    protected boolean mEditMode;
    /** 编辑模式下是否继续添加设备 */
    protected boolean mAddAndEditMode;
    /** 是否已覆盖 */
    private boolean mIsCover;
    /** 是否展示覆盖提示界面 */
    protected boolean mShowCover;
    /** 是否任务已经结束 */
    protected volatile boolean mIsFinish;

    /**
     * True between onResume and onPause. Navigation happens at once only while focused; otherwise
     * it is parked in mDelayTask.
     */
    private boolean mFocused;
    /**
     * Main-thread handler for the one-second auto-cover retry in handleCover. It is set to null in
     * onDestroy, so handleCover posts nothing after destruction.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds at most one pending navigation; a later assignment replaces an earlier one, and
     * onResume runs it once and clears it.
     */
    private DelayTask mDelayTask;
    /** 是否是单通道全景 */
    protected boolean mSingleChannelPanorama = true;

    /**
     * Working copy used only by the genDefaultNick chain, kept apart from mSetupInfo so that
     * nickname generation does not overwrite the main setup state.
     */
    private DeviceSetupInfo mTmpInfo;

    /**
     * Both dialogs are created lazily on first need and reused afterwards.
     */
    private AlertDialog mNotInBindWindowDialog; // 不在绑定窗口得弹框
    private com.dalvafen.device.dialog.AlertDialog mRepeatDialog;

    /**
     * Add type restored from the stored log collector. It decides in handleUploadLog whether a
     * result is reported, and it stays 0 when no collector is stored.
     */
    private int addType;

    @Override
    protected void init() {
        // Order matters: the timer handler is set up first, then the subclass hook recordAddType,
        // then addType is read from the stored collector.
        super.init();
        initTimerHandler();
        recordAddType();
        initAddType();

        // The panorama flag keeps its default of true unless the ODM index has a my-device section
        // that disables it.
        JAIndex index = mODMManager.getJaIndex();
        if (index != null && index.getMyDevice() != null) {
            mSingleChannelPanorama = !index.getMyDevice().isSingleChannelPanoramaDisable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFocused = true;
        // Runs navigation that was queued while the activity was in the background, then clears it
        // so it cannot run twice.
        if (mDelayTask != null) {
            mDelayTask.doTask();
            mDelayTask = null;
        }
    }

    @Override
    protected void onPause() {
        mFocused = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null) {
            // Drops the pending auto-cover retry. Setting the handler to null makes handleCover
            // skip posting a new one after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void initAddType() {
        // restore returns null when nothing was stored. addType then stays 0, which is not among
        // the types handleUploadLog reports.
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector != null) {
            addType = collector.getType();
        }
    }

    @Override
    protected void onLoadingDismiss() {
        // Closing the loading dialog while the chain is still running stops it. Once onTaskFinish
        // has set mIsFinish, dismissing the loading dialog leaves the manager alone.
        if (!mIsFinish && mTaskManager != null && mTaskManager.isRunning()) {
            Log.d(TAG, "onLoadingDismiss: process interupted by user!");
            mTaskManager.stopTask();
        }
    }

    /**
     * 生成默认昵称
     *
     * @param setupInfo 设备信息
     */
    protected final void genDefaultNick(DeviceSetupInfo setupInfo) {
        // The chain runs its own GEN_NICK manager through the doNextTask(manager) and
        // doTask(manager, tag) pair. A timeout on any step just moves on to the next one, and the
        // nick itself arrives as a String in the CHECK_NICK_EXIST error callback.
        mTmpInfo = setupInfo;
        final DeviceTaskManager manager = new DeviceTaskManager(this);
        manager.setType(DeviceSetupType.GEN_NICK);
        manager.setCallback(new OnTaskChangedListener() {
            @Override
            public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long stayTime) {
                // A timeout is not treated as a failure here; the chain advances on the UI thread
                // instead.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask(manager);
                    }
                });
                return false;
            }

            @Override
            public void onTaskChanged(DeviceSetupTag tag, Object data, boolean changed) {
                switch (tag) {
                    case GET_DEVICE_LIST:
                        if (data != null) {
                            DeviceListInfo info = (DeviceListInfo) data;
                            // Stores the fetched list with its fetch time on mTmpInfo, reusing any
                            // existing holder, so that doTask skips a second GET_DEVICE_LIST.
                            DeviceTempListInfo tempListInfo = mTmpInfo.getDeviceList();
                            if (tempListInfo == null) {
                                tempListInfo = new DeviceTempListInfo();
                            }
                            tempListInfo.setGotTime(System.currentTimeMillis());
                            tempListInfo.setCount(info.getCount());
                            tempListInfo.setList(info.getList());
                            mTmpInfo.setDeviceList(tempListInfo);
                        }
                        break;
                    case GET_PRIVATE_INFO:
                        // The returned object replaces mTmpInfo as a whole.
                        mTmpInfo = (DeviceSetupInfo) data;
                        break;
                }
                if (changed) {
                    doNextTask(manager);
                }
            }

            @Override
            public void onTaskError(DeviceSetupTag tag, Object data) {
                // Only CHECK_NICK_EXIST errors are acted on. Errors from other tags do not advance
                // this chain, so it ends there without setting hasNickSet.
                if (tag == DeviceSetupTag.CHECK_NICK_EXIST) {
                    if (data != null && data instanceof String) {
                        DeviceSetupInfo.hasNickSet = true;
                        DeviceSetupInfo.defaultNick = (String) data;
                        // The generated nick is stored in the static DeviceSetupInfo fields and
                        // reported with the esee id of the setupInfo argument, not of mTmpInfo.
                        onDefaultNickSet(setupInfo.getEseeId(), DeviceSetupInfo.defaultNick);
                    }
                }
            }
        });
        doNextTask(manager);
    }

    private void doNextTask(final DeviceTaskManager manager) {
        // A null tag means the nick chain has run out of steps; hasNickSet is then set to true
        // even if no nick arrived.
        DeviceSetupTag tag = manager.nextTask();
        if (tag == null) {
            DeviceSetupInfo.hasNickSet = true;
        } else if (!doTask(manager, tag)) {
            doNextTask(manager);
        }
    }

    private boolean doTask(DeviceTaskManager manager, DeviceSetupTag tag) {
        // Tags not listed below keep null arguments and are passed to the manager unskipped.
        Object[] objects = null;
        boolean skip = false;
        switch (tag) {
            case GET_DEVICE_LIST:
                if (mTmpInfo.getDeviceList() == null) {
                    // The list and the private info are fetched only when mTmpInfo lacks them;
                    // otherwise the step is marked skipped on the manager.
                    objects = new Object[]{mAccessToken, null, true};
                } else {
                    skip = true;
                }
                break;
            case GET_PRIVATE_INFO:
                if (mTmpInfo.getPrivateInfo() == null) {
                    objects = new Object[]{mAccessToken, mTmpInfo, true};
                } else {
                    skip = true;
                }
                break;
            case CHECK_NICK_EXIST:
                objects = new Object[]{mTmpInfo};
                break;
        }
        if (skip) {
            manager.skipTask();
        } else {
            manager.doTask(0, objects);
        }
        // Returns true when a step was started, telling doNextTask to wait for its callback
        // instead of recursing.
        return !skip;
    }

    /**
     * 记录添加类型
     */
    protected void recordAddType() {
    }

    /**
     * 处理超时恢复后的情况
     *
     * @param tag       任务标识
     * @param data      数据
     * @param stayTime  持续超时时间
     */
    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long stayTime) {
        // GET_TUTK_BOND and GET_DEVICE_INFO timeouts do not fail the add; the chain continues. For
        // ADD_TO_SERVER, if handleError(data) handles the data, the subclass hook runs and loading
        // is hidden. Otherwise control falls through into default, which hides loading, shows the
        // add-failure timeout message and calls the hook. Every path returns true.
        switch (tag) {
            case GET_TUTK_BOND:
            case GET_DEVICE_INFO:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();
                    }
                });
                break;
            case ADD_TO_SERVER:
                if (handleError(data)) {
                    handleError();
                    dismissLoading();
                    break;
                }
            default:
                dismissLoading();
                handleDefaultTimeout(data, getSourceString(SrcStringManager.SRC_addDevice_add_failure));
                handleError();
                break;
        }
        return true;
    }

    /**
     * 处理任务改变后的更新
     *
     * @param tag     任务标识
     * @param data    当前任务返回数据
     * @param increased 是否继续执行下一个任务
     */
    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object data, boolean increased) {
        switch (tag) {
            case GET_DEVICE_INFO:
            case GET_TUTK_BOND:
                if (data != null) {
                    // A null result keeps the previous mSetupInfo.
                    mSetupInfo = (DeviceSetupInfo) data;
                }
                break;
            case GET_DEVICE_LIST:
                if (data != null) {
                    DeviceListInfo info = (DeviceListInfo) data;
                    // The list is cached with its fetch time; getTaskParam uses that time to reuse
                    // it for up to 30 seconds.
                    DeviceTempListInfo tempListInfo = mSetupInfo.getDeviceList();
                    if (tempListInfo == null) {
                        tempListInfo = new DeviceTempListInfo();
                    }
                    tempListInfo.setGotTime(System.currentTimeMillis());
                    tempListInfo.setCount(info.getCount());
                    tempListInfo.setList(info.getList());
                    mSetupInfo.setDeviceList(tempListInfo);

                    // A true result means handleCover has paused the chain (toast shown or delayed
                    // auto-cover posted), so the method returns without advancing even when
                    // increased is set.
                    if (handleCover()) {
                        return;
                    }
                }
                break;
            case ADD_TO_SERVER:
                // Resetting the server id to 0 after a successful add makes the update step in
                // getTaskParam, which checks getlDeviceId() == 0, skip.
                mSetupInfo.setlDeviceId(0L);
                break;
            case REMOVE_SHARE_DEVICE:
                // Once the share is removed, the share id and the cached list are cleared, so a
                // later list step fetches a fresh list.
                mSetupInfo.setShareId("");
                mSetupInfo.setDeviceList(null);
                break;
            case DEVICE_CLOUD_PROMOTION:
                if (data instanceof DeviceSetupInfo) {
                    mSetupInfo = (DeviceSetupInfo) data;
                    // Only a DeviceSetupInfo result can enable the promotion; any other result
                    // turns it off.
                    mCanBuyCloud = !TextUtils.isEmpty(mSetupInfo.getCloudUrl());
                } else {
                    mCanBuyCloud = false;
                }
                break;
            case GET_PRIVATE_INFO:
                mSetupInfo = (DeviceSetupInfo) data;
                break;
            case LINKVISUAL_BIND:
                // An Integer result is an error code. -38 shows the bind-window dialog, -39 shows
                // the taken-by-others toast, and -33, -34 and -36 show the generic add-failure
                // toast. Each of these returns without advancing, so the chain stops there. Any
                // other code falls through to the normal advance.
                if (data instanceof Integer) {
                    int code = (Integer) data;
                    switch (code) {
                        case -38:
                            // 不在绑定窗口
                            dismissLoading();
                            showNotInBindWindowDialog();
                            return;
                        case -39: // 已被别人绑定
                            dismissLoading();
                            showToast(SrcStringManager.SRC_device_monopolized_other);
                            return;
                        case -33:
                        case -34:
                        case -36:
                            dismissLoading();
                            showToast(SrcStringManager.SRC_addDevice_add_failure);
                            return;
                    }
                } else if (data instanceof DeviceSetupInfo) {
                    mSetupInfo = (DeviceSetupInfo) data;
                }
                break;
            case THIRD_DEVICE_PARAMS:
                if (data instanceof Integer) {
                    int code = (Integer) data;

                    // Codes -32 and -37 stop the chain only when extended code data exists and
                    // claims third-party ability; in every other case the chain continues.
                    if (mSetupInfo.getCodeExtra() != null && (code == -32 || code == -37) && mSetupInfo.getCodeExtra().hasAbilityThird()) {
                        dismissLoading();
                        showToast(SrcStringManager.SRC_addDevice_add_failure);
                        return;
                    }
                } else if (data instanceof DeviceSetupInfo){
                    mSetupInfo = (DeviceSetupInfo) data;
                }
                break;
            default:
                break;
        }
        // Advances only when the manager reports that this step moved it forward.
        if (increased) {
            doNextTask();
        }
    }

    /**
     * 处理任务失败
     *
     * @param tag  任务标识
     * @param data 当前任务返回数据
     */
    @Override
    public void onTaskError(DeviceSetupTag tag, Object data) {
        // GET_DEVICE_INFO and GET_TUTK_BOND errors are ignored and the chain continues. A
        // CHECK_NICK_EXIST error that carries a String gives the nickname to use, and the chain
        // continues with it. Any other error goes through handleError(data), which returns whether
        // a specific message was already shown.
        switch (tag) {
            case GET_DEVICE_INFO:
            case GET_TUTK_BOND:
                doNextTask();
                break;
            case CHECK_NICK_EXIST:
                if (data instanceof String) {
                    mSetupInfo.setDeviceNick((String) data);
                    doNextTask();
                } else {
                    handleError(data);
                }
                break;
            case ADD_TO_SERVER:
                if (!handleError(data)) {
                    handleError();
                    // When no code-specific handling took place, the subclass hook runs and a
                    // generic toast appears: save-failed in edit mode, add-failure otherwise.
                    showToast(mEditMode ? SrcStringManager.SRC_setting_save_failed
                            : SrcStringManager.SRC_addDevice_add_failure, Gravity.CENTER);
                }
                break;
            default:
                dismissLoading();
                if (!handleError(data)) {
                    handleError();
                    showToast(mEditMode ? SrcStringManager.SRC_setting_save_failed
                            : SrcStringManager.SRC_addDevice_add_failure, Gravity.CENTER);
                }
                break;
        }
    }

    /**
     * Subclass hook called on timeouts and on errors that no code-specific branch handled; it does
     * nothing by default.
     */
    protected void handleError() {

    }

    /**
     * 成功执行完所有任务后回调
     */
    @Override
    protected void onTaskFinish() {
        // mIsFinish is set before dismissLoading, so onLoadingDismiss no longer stops the manager.
        // The success toast is skipped only when the promotion screen will follow.
        mIsFinish = true;
        dismissLoading();
        if (!shouldCheckCloudPromotion() || !mCanBuyCloud) {
            showSuccessToast();
        }

        if (mSetupInfo != null) {
            // Listeners receive the new connect id through a local broadcast with list refreshing
            // turned off. handleUploadLog is then given result 1.
            if (mSetupInfo.isInfoChanged()) {
                Log.d(TAG, "onTaskFinish: changed connected id = " + mSetupInfo.getConnectId());
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_ACTION_UPDATE_DEVICE_ENABLE_GET_LIST, false);
                bundle.putString(KEY_ACTION_UPDATE_DEVICE_CONNECT_KEY, mSetupInfo.getConnectId());
                Intent intent = new Intent(ACTION_UPDATE_DEVICE_CONNECT);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            handleUploadLog(1);
        }

        if (shouldCheckCloudPromotion() && mCanBuyCloud) {
            // These fields are cleared before the info is handed to the promotion screen, so they
            // are not carried over.
            mSetupInfo.setPrivateInfo(null);
            mSetupInfo.setDeviceList(null);
            mSetupInfo.setCodeExtra(null);

            // Navigation happens at once while the activity is focused; otherwise it is stored in
            // mDelayTask for the next onResume.
            if (mFocused) {
                Router.build("com.dalvafen.device.activity.CloudPromotionActivity").with(INTENT_SETUP_INFO, mSetupInfo).go(this);
            } else {
                mDelayTask = new DelayTask() {
                    @Override
                    public void doTask() {
                        Router.build("com.dalvafen.device.activity.CloudPromotionActivity").with(INTENT_SETUP_INFO, mSetupInfo).go(Add2ServerActivity.this);
                    }
                };
            }
        } else {
            // Otherwise the activity returns to main after a delay of 500 ms when the union
            // entrance is used and 1500 ms when it is not. The delayed runnable checks focus again
            // when it fires.
            postTimerRunnable(new Runnable() {
                @Override
                public void run() {
                    // 9：编辑完成，1：添加成功
                    final int backType = (mEditMode && !mAddAndEditMode) ? 9 : 1;

                    if (mFocused) {
                        backToMain(backType, true, 0);
                    } else {
                        mDelayTask = new DelayTask() {
                            @Override
                            public void doTask() {
                                backToMain(backType, true, 0);
                            }
                        };
                    }
                }
            }, DisplayUtil.USE_UNION_ENTRANCE ? 500 : 1500);
        }
    }

    /**
     * 展示添加结束的提示
     */
    protected void showSuccessToast() {
        showImageToast(R.mipmap.icon_add_succeed_white,
                mEditMode ? SrcStringManager.SRC_devSetting_edit_success : SrcStringManager.SRC_addDevice_success);
    }

    /**
     * 处理日志上报
     *
     * @param status 上报的结果
     */
    protected void handleUploadLog(int status) {
        // Reports only outside edit mode and only for add types 2, 4, 5 and 9. For example,
        // addType 0 with no stored collector reports nothing.
        boolean needUpload = !mEditMode && (addType == 4 || addType == 2
                || addType == 5 || addType == 9);
        if (needUpload && mSetupInfo != null) {
            recordLogAndUpload(status, mSetupInfo);
        }
    }

    /**
     * Reuses the stored collector or creates a new AddDeviceLog, then records the add type, the
     * esee id and the given status before uploading.
     */
    private void recordLogAndUpload(int status, DeviceSetupInfo setupInfo) {
        String eId = setupInfo.getEseeId();
        setupInfo.getTutkIdWritten();

        VConInfo info = setupInfo.getVconInfo();
        if (info != null) {
            VConInfo.IPCamClass ipCamInfo = info.getIPCam();
            if (ipCamInfo != null) {
                VConInfo.DeviceInfoClass deviceInfo = ipCamInfo.getDeviceInfo();
                if (deviceInfo != null) {
                    deviceInfo.getFWVersion();
                }
            }
        }
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector == null) {
            collector = new AddDeviceLog();
        }
        collector.type(addType);
        collector.deviceId(eId);
        collector.result(status);
        collector.upload();
    }

    /**
     * Subclass hook for doFirstTask's connected-to-IPC case; by default it shows the network alert
     * toast.
     */
    protected void onIPCWifiConnected() {
        showToast(SrcStringManager.SRC_myDevice_networkAlert);
    }

    /**
     * 启动首个任务
     */
    protected final void doFirstTask() {
        // There are three routes. Editing a temp device is handed to onTempDeviceEdit. When not in
        // local-API mode and DeviceTool.isConnectOnIPC reports true, onIPCWifiConnected runs.
        // Otherwise the chain restarts from its first task. handleError code 3302 also comes back
        // here after clearing the list.
        if (mEditMode && mSetupInfo.isTemp()) { // 编辑临时设备需要手动处理
            onTempDeviceEdit();
        } else if (!DeviceSetupInfo.isLocalAPI && DeviceTool.isConnectOnIPC(this)) {
            onIPCWifiConnected();
        } else {
            // Example: a MONOPOLY setup, or any edit, gets mIsCover true, so finding the device
            // already in the list does not pause the chain.
            mIsCover = mEditMode || mSetupInfo.getType() == DeviceSetupType.MONOPOLY;
            showLoading(!DisplayUtil.USE_UNION_ENTRANCE);
            mTaskManager.moveToFirst();
            doNextTask();
        }
    }

    protected void onTempDeviceEdit() {

    }

    /**
     * 根据具体任务标识，实现不同任务执行的处理
     *
     * @param tag 任务标识
     * @param param 任务参数对象
     */
    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        // Branches on the enum ordinal, so reordering DeviceSetupTag constants changes which
        // branch a task takes. A step either gets its arguments in param.objects or is marked
        // param.skip; param.bbreak is set only when a cached list triggers the cover pause.
        DeviceTempListInfo tempListInfo;
        // 按任务在 DeviceSetupTag 中的序号区分
        switch (tag.ordinal()) {
            case 21: // 获取设备列表
                tempListInfo = mSetupInfo.getDeviceList();
                // Example: a list fetched 10 s ago is reused, while one fetched 31 s ago (past
                // 30000 ms), or no list at all, is fetched again with the access token.
                if (tempListInfo == null || System.currentTimeMillis() - tempListInfo.getGotTime() > 30000) {
                    param.objects = new Object[]{mAccessToken};
                } else {
                    // A reused list still goes through the duplicate check; if handleCover pauses
                    // the chain, the step ends with bbreak instead of skip.
                    if (handleCover()) {
                        param.bbreak = true;
                        return;
                    }
                    LogcatUtil.d(TAG, "doTask: 设备列表已获取，跳过" + tag, true);
                    param.skip = true;
                    return;
                }
                break;
            case 22:
                param.objects = new Object[]{mSetupInfo};
                break;
            case 23: // 本地模式获取设备信息
                // The local-mode info fetch runs only when all four conditions hold: local API, an
                // esee id shorter than 20 characters, 4 channels and no serial id. Otherwise the
                // step is skipped.
                if (DeviceSetupInfo.isLocalAPI && mSetupInfo.getEseeId().length() < 20 && mSetupInfo.getChannelCount() == 4 && mSetupInfo.getSerialId() == null) {
                    // 本地模式
                    LogcatUtil.d(TAG, "doTask: 本地模式，需要获取设备信息" + tag, true);
                    param.objects = new Object[]{mSetupInfo};
                    return;
                }
                param.skip = true;
                return;
            case 24: // 本地模式获取tutk绑定信息
                if (DeviceSetupInfo.isLocalAPI && mSetupInfo.getTutkId() == null && mSetupInfo.getEseeId().length() < 20) {
                    LogcatUtil.d(TAG, "doTask: 本地模式，获取tutk绑定信息" + tag, true);
                    param.objects = new Object[]{mSetupInfo};
                    return;
                }
                param.skip = true;
                return;
            case 26: // 添加到服务器
                // The add is skipped when a server id is already known (non-zero) or the setup is
                // MONOPOLY.
                if(mSetupInfo.getlDeviceId() != 0 || mSetupInfo.getType() == DeviceSetupType.MONOPOLY) {
                    LogcatUtil.d(TAG, "doTask: 设备已存在于服务器，跳过" + tag, true);
                    param.skip = true;
                    return;
                }
                param.objects = new Object[]{mAccessToken, mSetupInfo};
                break;
            case 25: // 移除分享设备
                if (TextUtils.isEmpty(mSetupInfo.getShareId())) {
                    LogcatUtil.d(TAG, "doTask: 不存在分享设备，跳过" + tag, true);
                    param.skip = true;
                    return;
                }
                param.objects = new Object[]{mAccessToken, mSetupInfo};
                break;
            case 27: // 设备已在服务器时更新
                // The update runs only with a non-zero server id. For a non-MONOPOLY setup,
                // exactly one of add and update runs, since onTaskChanged resets the id to 0 after
                // an add.
                if (mSetupInfo.getlDeviceId() == 0) {
                    LogcatUtil.d(TAG, "doTask: 已经执行添加服务器，跳过" + tag, true);
                    param.skip = true;
                    return;
                }
                param.objects = new Object[]{mAccessToken, mSetupInfo};
                break;
            case 33: // 获取私有信息
                if (mSetupInfo.getPrivateInfo() == null) {
                    param.objects = new Object[]{mAccessToken, mSetupInfo};
                } else {
                    param.skip = true;
                }
                break;
            case 36: // 云存储推广
                // With the default shouldCheckCloudPromotion returning false, this step is always
                // skipped.
                if (!shouldCheckCloudPromotion()) {
                    param.skip = true;
                } else {
                    param.objects = new Object[]{mSetupInfo};
                }
                break;
            case 35: // LinkVisual绑定
                // The LinkVisual bind is skipped in local or edit mode. Otherwise it also needs
                // third-party params, extended code data that does not deny LinkVisual, and third
                // channel "2". For example, channel "1" skips the step.
                if (DeviceSetupInfo.isLocalAPI || mEditMode) {
                    param.skip = true;
                } else {
                    boolean skip = false;
                    if (mSetupInfo.getThirdDeviceInfo() == null
                            || mSetupInfo.getThirdDeviceInfo().getThirdParam() == null) {
                        LogcatUtil.d(TAG, "非三方平台设备，跳过");
                        skip = true;
                    }

                    if (!skip && mSetupInfo.getCodeExtra() != null && !mSetupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                        LogcatUtil.d(TAG, "已明确不支持LinkVisual，跳过");
                        skip = true;
                    }
                    // 确定是三方平台下的后并且是linkvisual请求(channel=2)
                    if (!skip && mSetupInfo.getThirdDeviceInfo() != null && !"2".equals(mSetupInfo.getThirdDeviceInfo().getThirdChannel())) {
                        LogcatUtil.d(TAG, "非LinkVisual设备[" + mSetupInfo.getThirdDeviceInfo().getThirdChannel() + "]，跳过");
                        skip = true;
                    }
                    if (skip) {
                        param.skip = true;
                    } else {
                        param.objects = new Object[]{mSetupInfo, true};
                    }
                }
                break;
            case 37: // 获取三方平台参数
                // Third-party params are skipped in local or edit mode. Otherwise they are fetched
                // at most once: the step is skipped when the extended code data denies third-party
                // ability or the info was already fetched.
                if (DeviceSetupInfo.isLocalAPI || mEditMode) {
                    param.skip = true;
                } else {
                    boolean skip = false;
                    if (mSetupInfo.getCodeExtra() != null && !mSetupInfo.getCodeExtra().hasAbilityThird()) {
                        skip = true;
                        LogcatUtil.d(TAG, "拓展二维码明确不支持三方平台，跳过", true);
                    } else if (mSetupInfo.getThirdDeviceInfo() != null) {
                        skip = true;
                        LogcatUtil.d(TAG, "已请求过三方参数，跳过 --> " + mSetupInfo.getThirdDeviceInfo(), true);
                    }
                    if (skip) {
                        param.skip = true;
                    } else {
                        param.objects = new Object[]{mSetupInfo};
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据任务返回数据，生成对应异常码
     *
     * @param data      最后一次任务执行结果的返回数据
     * @param codeParam 异常码持有对象
     */
    @Override
    protected void genTaskErrorCode(Object data, TaskErrorParam codeParam) {
        // Maps raw results to codes for handleError: a String becomes -16, and an IOException
        // whose text names SQLiteConstraintException or UnknownHostException becomes -9999 or
        // -9998. Any other IOException and null data leave the code untouched, and all other types
        // go to the parent.
        if (data != null) {
            if (data instanceof String) {
                codeParam.setCode(-16);
            } else if (data instanceof IOException) {
                String err = data.toString();
                if (err.contains("SQLiteConstraintException")) {
                    codeParam.setCode(-9999);
                } else if (err.contains("UnknownHostException")) {
                    codeParam.setCode(-9998); // 视作无网络处理
                }
            } else {
                super.genTaskErrorCode(data, codeParam);
            }
        }
    }

    /**
     * @param code 将要使用的异常码
     * @param data 服务器返回的异常信息
     * @return 是否已处理该异常码
     */
    @Override
    protected boolean handleError(int code, BaseInfo data) {
        // Codes not listed here go to the parent. Every code, handled or not, is then passed to
        // handleUploadLog as the reported status; for example, 3803 is reported as result 3803
        // when the upload conditions hold.
        boolean handled = true;
        switch (code) {
            case -9999: // 数据库异常，显示数据库异常
                dismissLoading();
                showToast("db error");
                break;
            case -9998: // 无网络
                dismissLoading();
                showToast(SrcStringManager.SRC_addDevice_network_failure);
                break;
            case -16:
                // -16 comes from String task data and is not fatal; the chain simply advances.
                doNextTask();
                break;
            case 3302: // 去掉设备列表，重新获取
                mSetupInfo.setDeviceList(null);
                // With the list cleared, restarting from the first task makes the list step fetch
                // again instead of reusing the cache.
                doFirstTask();
                break;
            case 3001:
            case 3303:
                unbindThirdDeviceIfBound();
                dismissLoading();
                showToast(SrcStringManager.SRC_cloud_id_inexistence);
                break;
            case 3803: // 设备已被他人绑定
                dismissLoading();
                showToast(SrcStringManager.SRC_device_monopolized_other);
                break;
            case -14: // 昵称非法
                dismissLoading();
                showToast(SrcStringManager.SRC_addDevice_nickname_error);
                break;
            case -15: // 昵称长度超出指定数量
                dismissLoading();
                showToast(SrcStringManager.SRC_devSetting_name_length_not_more_than_15);
                break;
            default:
                handled = super.handleError(code, data);
                break;
        }
        handleUploadLog(code);
        return handled;
    }

    /**
     * @return 是否已经显示覆盖界面
     */
    private boolean handleCover() {
        // A negative result is stored as the share id using its absolute value, for example -42
        // becomes share id "42". A positive result is stored as the server device id, and 0 means
        // the device is not in the list. Callers must make sure getDeviceList() is non-null.
        long cover = DeviceHelper.getDeviceIDByEseeID(mSetupInfo.getDeviceList().getList(), mSetupInfo.getEseeId());
        if (cover < 0 || cover > 0) {
            if (cover < 0) {
                mSetupInfo.setShareId(Math.abs(cover) + "");
            } else {
                mSetupInfo.setlDeviceId(cover);
            }
            // The chain is paused only when covering was not requested. With mShowCover set, an
            // already-exists toast appears, the server id is reset to 0 and the chain stays
            // stopped. Otherwise covering is switched on and the chain resumes after one second.
            // The method returns false when the device is not found or covering is already on.
            if (!mIsCover) { // 当前是否要求覆盖
                if (mShowCover) {
                    dismissLoading();
                    if (DisplayUtil.USE_UNION_ENTRANCE) {
                        showToast(SrcStringManager.SRC_addDevice_already_exists);
                    } else {
                        JAToast.show(this, SrcStringManager.SRC_addDevice_already_exists);
                    }
                    mSetupInfo.setlDeviceId(0);
                } else {
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 直接继续进行添加覆盖
                                mIsCover = true;
                                doNextTask();
                            }
                        }, 1000);
                    }

                }
                return true;
            }
        }
        return false;
    }

    private void showRepeatDialog() {
        if (mRepeatDialog == null) {
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm turns covering on and resumes the chain with loading shown; the
                    // other button only resets the server id to 0.
                    if (v.getId() == com.dalvafen.device.dialog.AlertDialog.POSITIVE_ID) {
                        mIsCover = true;
                        showLoading();
                        doNextTask();
                    } else {
                        mSetupInfo.setlDeviceId(0);
                    }
                }
            };
            mRepeatDialog = new com.dalvafen.device.dialog.AlertDialog(this);
            // show is called before the title, content and buttons are set. The isShowing check
            // below then keeps a newly created dialog from being shown twice.
            mRepeatDialog.show();
            mRepeatDialog.setTitle(SrcStringManager.SRC_addDevice_existing_list);
            mRepeatDialog.setContent(SrcStringManager.SRC_addDevice_cover_tips);
            mRepeatDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.common_utils_black_20_transparent), click);
            mRepeatDialog.setPositiveButton(SrcStringManager.SRC_addDevice_cover, getResources().getColor(R.color.src_c1), click);
        }
        if (!mRepeatDialog.isShowing()) {
            mRepeatDialog.show();
        }
    }

    /**
     * 设备不处于绑定窗口时的弹框
     */
    private void showNotInBindWindowDialog() {
        // One-button notice: cancel is hidden and confirm only dismisses the dialog. It is created
        // once and shown again on later calls.
        if (mNotInBindWindowDialog == null) {
            mNotInBindWindowDialog = new AlertDialog(this);
            mNotInBindWindowDialog.show();
            mNotInBindWindowDialog.cancelBtn.setVisibility(View.GONE);
            mNotInBindWindowDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mNotInBindWindowDialog.contentTv.setText(SrcStringManager.SRC_adddevice_linkvisual_device);
            mNotInBindWindowDialog.confirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mNotInBindWindowDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNotInBindWindowDialog.dismiss();
                }
            });
        }
        if (!mNotInBindWindowDialog.isShowing()) {
            mNotInBindWindowDialog.show();
        }
    }

    protected final void unbindThirdDeviceIfBound() {
        // The checks apply only to LinkVisual-channel ("2") third-party info with a non-empty
        // third device id.
        if (mSetupInfo != null && mSetupInfo.getThirdDeviceInfo() != null && "2".equals(mSetupInfo.getThirdDeviceInfo().getThirdChannel())) {
            if (TextUtils.isEmpty(mSetupInfo.getThirdDeviceInfo().getThirdDeviceId())) {
                return;
            }
            int bind = mSetupInfo.getThirdDeviceInfo().getBind();
            if (bind != 1) {
            }
        }
    }

    private void updateThirdBindStatus(String thirdDeviceId) {
        // An empty id returns before any request is made. Otherwise the bind status for the id is
        // sent as false through OpenAPIManager, and the callback ignores the result.
        if (TextUtils.isEmpty(thirdDeviceId)) {
            return;
        }
        // 将三方的绑定设备清除掉
        OpenAPIManager.getInstance().getDeviceController()
                .updateThirdBindStatus(thirdDeviceId, false, DeviceThirdParamInfo.class, new JAResultListener<Integer, DeviceThirdParamInfo>() {
                    @Override
                    public void onResultBack(Integer id, DeviceThirdParamInfo deviceThirdParamInfo, IOException e) {

                    }
                });
    }

    /**
     * Single-method callback used to defer navigation until onResume.
     */
    public interface DelayTask {
        void doTask();
    }

    /**
     * The default false skips the promotion task in getTaskParam and makes onTaskFinish always
     * show the success toast and return to main.
     */
    protected boolean shouldCheckCloudPromotion() {
        return false;
    }

    protected int showContentTipId() {
        return 0;
    }

    /**
     * Called by genDefaultNick with the device's esee id and the generated nick; it does nothing
     * by default.
     */
    protected void onDefaultNickSet(String eseeId, String nick) {
    }
}
