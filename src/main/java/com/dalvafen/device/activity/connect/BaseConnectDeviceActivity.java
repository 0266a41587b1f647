/*
 * Runs a device-setup flow as a base activity. It reads a DeviceSetupInfo from the intent, starts
 * a timer whose value tracks the task manager's progress, and steps through DeviceSetupTag tasks
 * with doNextTask and doTask. getTaskParam gives each task its arguments, start delay and skip
 * flag. The task callbacks decide, per tag, whether to move on, retry, adopt the DeviceSetupInfo a
 * task hands back, or report failure. mLookAsSucceed is shared state that turns some timeouts and
 * errors into success. Both the success and failure paths end by building a per-step timing log
 * and uploading it on a background thread.
 */
package com.dalvafen.device.activity.connect;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.app.jagles.connect.JAConnectorV2;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.InputAlertDialog;
import com.dalvafen.device.handler.TimerHandler;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.PreConnectHelper;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.utils.LogcatUtil;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.thread.ThreadManager;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONObject;

public abstract class BaseConnectDeviceActivity extends DeviceTaskActivity implements InputAlertDialog.OnDialogClickedListener{

    /**
     * Request code for the failure page. onActivityResult retries only when this code comes back
     * with RESULT_OK.
     */
    protected static final int REQUEST_SETUP_FAILED = 0x80;
    private static final String TAG = "MyTaskBaseConnect";

    /**
     * Built lazily by showInputDialog and reused afterwards; this activity is its click listener.
     */
    private InputAlertDialog mInputDialog;
    /**
     * The tag of the task that asked for a password. onDialogClicked reruns this tag or reports
     * failure for it.
     */
    private DeviceSetupTag mTaskTag;
    /**
     * Built once, on the first call to showNotInBindWindowDialog. Its confirm handler keeps the
     * taskTag and isTimeout from that first call.
     */
    private AlertDialog mNotInBindWindowDialog;
    /**
     * Set from THIRD_DEVICE_PARAMS results, or in getTaskParam when third-device info already
     * exists. When true, some tasks are skipped and a P2P timeout reruns the same tag instead of
     * reconnecting.
     */
    private boolean mIsThirdDevice;
    /**
     * Once true, the overall timeout, a long CONNECT_DEVICE_2 timeout and error -25 count as
     * success. It starts true for GATEWAY and TABLENVR, is set by several successful steps, and is
     * never set back to false in this class.
     */
    private boolean mLookAsSucceed;
    /**
     * Flipped on every showInputDevicePassword call. true shows the password dialog and false
     * reports failure, so authentication errors alternate between prompting and failing. A retry
     * sets it back to true.
     */
    private boolean mAuthFailedTips = true;


    /**
     * Restored from the saved log collector and defaults to 0. It is written into each uploaded
     * log as its type.
     */
    protected int addType = 0;

    @Override
    protected void init() {
        initData();
        initTask(mSetupInfo.getType());
        initHandler();
        initView();
        initAddType();
    }

    private void initAddType () {
        // restore() returning null means no saved collector, so addType keeps its default of 0.
        AddDeviceLogCollector tmpLog = AddDeviceLogCollector.restore();
        if (tmpLog != null) {
            addType = tmpLog.getType();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes LogcatUtil's file output after the base teardown.
        LogcatUtil.closeFileOutput();
    }

    protected void initView() {

    }
    @Override
    public void onBackPressed() {
        // Hardware back never leaves directly; the user must confirm in the exit dialog.
        showExitDialog();
    }

    @Override
    protected boolean onBackClicked() {
        // Returning true marks the toolbar back click as handled after showing the same exit
        // dialog.
        showExitDialog();
        return true;
    }

    private void initData() {
        // The result is null if the extra is missing, and later calls that dereference mSetupInfo
        // assume it is present.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // Keeps the screen awake for the whole setup, so the timer and tasks are not interrupted
        // by the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SettingSharePreferencesManager preferencesManager = new SettingSharePreferencesManager(this, "test");
        // Extra logging is set up only when the device-setup test switch in the "test" preferences
        // is on.
        if (preferencesManager.isDeviceSetupTestEnabled()) {
            initLog();
        }
    }

    private void initHandler() {
        TimerHandler timerHandler = super.initTimerHandler();

        // Gateway and table NVR setups count as succeeded from the start and use a 500 ms base
        // timer step.
        if (mSetupInfo.getType() == DeviceSetupType.GATEWAY || mSetupInfo.getType() == DeviceSetupType.TABLENVR) {
            mLookAsSucceed = true;
            timerHandler.setBaseTimeRoot(500);
        }

        // The timer and the first task start together, 1500 ms after init.
        postTimerRunnable(new Runnable() {
            @Override
            public void run() {
                startTimer();
                doNextTask();
            }
        }, 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogcatUtil.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        // The timer is reset with -1 before handleRetry reruns the current tag. mAuthFailedTips is
        // reset so the next password error shows the dialog again instead of failing at once.
        if (requestCode == REQUEST_SETUP_FAILED && resultCode == RESULT_OK) {
            updateTimerValue(-1);
            handleRetry();
            mAuthFailedTips = true;
        }
    }

    /**
     * Writes the state code and a readable report into mSetupInfo. It does nothing if mSetupInfo
     * or mTaskManager is null.
     */
    private void genSetupInformation(DeviceSetupTag taskTag, boolean isTimeout){

        if (mSetupInfo == null) {
            return;
        }
        if (mTaskManager == null) {
            return;
        }

        // The code depends on the failing tag and on whether the failure came from a timeout.
        int code = mTaskManager.getStateCode(taskTag, isTimeout);
        mSetupInfo.setCode(code);
        String tmpStr = "genSetupInformation: " + "\n" +
                "setupCode = " + mSetupInfo.getCode() + "\n" +
                "-----------------------" + "\n" +
                mTaskManager.getStateString(taskTag, isTimeout) +
                "-----------------------" + "\n" +
                mTaskManager.getCostTimeStr() +
                "-----------------------" + "\n" +
                mSetupInfo.getConnectHelper().toString();
        mSetupInfo.setTestStr(tmpStr);
        LogcatUtil.d(TAG, tmpStr);
    }

    /**
     * The timer is stopped first so no further ticks can trigger success or timeout handling. The
     * state is recorded before the log upload with result 0 is queued.
     */
    protected void goToFailedPage(DeviceSetupTag taskTag, boolean isTimeout){
        stopTimer();
        genSetupInformation(taskTag, isTimeout);
        handleUploadLog(0);
    }


    /**
     * Only queues a log upload with result 1. Subclasses can override this to add their own
     * follow-up.
     */
    protected void goToSuccessPage(){
        handleUploadLog(1);
    }

    /**
     * Moves recordLogAndUpload off the calling thread through ThreadManager. result is 1 for
     * success and 0 for failure.
     */
    private void handleUploadLog(int result) {
        if (mSetupInfo == null) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                recordLogAndUpload(result);
            }
        });
    }

    /**
     * Fills the log collector with type, device id and result, adds one JSON entry per step that
     * ran, then uploads it. Any exception ends the method without uploading.
     */
    protected void recordLogAndUpload(int result) {
        if (mSetupInfo == null) {
            return;
        }
        try {
            String msg = mSetupInfo.getEseeId();
            String sn = mSetupInfo.getTutkId();
            String fwVersion = mSetupInfo.getCorseeVersion();
            VConInfo vcon = mSetupInfo.getVconInfo();
            // The firmware version from VConInfo's device info replaces the corsee version only
            // when every level of the chain is non-null.
            if (vcon != null) {
                VConInfo.IPCamClass ipcam = vcon.getIPCam();
                if (ipcam != null) {
                    VConInfo.DeviceInfoClass deviceInfo = ipcam.getDeviceInfo();
                    if (deviceInfo != null) {
                        fwVersion = deviceInfo.getFWVersion();
                    }
                }
            }

            // A cost time above 0 is taken to mean the step ran; only the timezone, wifi and P2P
            // costs feed the JSON entries below.
            long connectCostTime = mTaskManager.getTaskCostTime(DeviceSetupTag.CONNECT_DEVICE_AP);
            long loginCostTime = mTaskManager.getTaskCostTime(DeviceSetupTag.SHOW_PASSWORD_INPUT);
            long timezoneCostTime = mTaskManager.getTaskCostTime(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);
            long wifiCostTime = mTaskManager.getTaskCostTime(DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE);

            PreConnectHelper preConnectHelper = mSetupInfo.getConnectHelper();

            boolean sendResult = false;
            Enum timezoneState = mTaskManager.getTaskState(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);

            // A previously saved collector is reused so its fields carry over; otherwise a fresh
            // AddDeviceLog is created.
            AddDeviceLogCollector log = AddDeviceLogCollector.restore();

            if (log == null) {
                log = new AddDeviceLog();
            }
            log.type(addType);
            log.deviceId(msg);
            log.result(result);

            // Entry at index 0. R is always 1 here because sendResult is set just before. Example:
            // wifiCostTime 3200 gives {"I":"WIFI","D":3200,"R":1}.
            if (wifiCostTime > 0) {
                sendResult = true;
                JSONObject json_view = new JSONObject();
                json_view.put("I", "WIFI");
                json_view.put("D", wifiCostTime);
                json_view.put("R", sendResult?1:0);
                AddDeviceLogManage.getInstance().setApStepJsonArray(0, json_view);
            }

            // Entry at index 1. R is 1 only when the timezone task's state string equals VCON.GOT.
            // A null state throws here and is swallowed by the catch, so nothing is uploaded.
            if (timezoneCostTime > 0) {
                String gotState = TaskStateHelper.VCON.GOT.toString();
                sendResult = gotState.equals(timezoneState.toString());
                JSONObject json_timezone = new JSONObject();
                json_timezone.put("I", "Timezone");
                json_timezone.put("D", timezoneCostTime);
                json_timezone.put("R", sendResult?1:0);
                AddDeviceLogManage.getInstance().setApStepJsonArray(1, json_timezone);
            }

            // Entry at index 2. It is written only when a PreConnectHelper exists and the
            // CONNECT_DEVICE_2 cost is above 0, and R mirrors isPreConnected().
            if (preConnectHelper != null) {
                long conP2PCostTime = mTaskManager.getTaskCostTime(DeviceSetupTag.CONNECT_DEVICE_2);
                sendResult = preConnectHelper.isPreConnected();
                if (conP2PCostTime > 0) {
                    JSONObject json_p2p = new JSONObject();
                    json_p2p.put("I", "P2P");
                    json_p2p.put("D", conP2PCostTime);
                    json_p2p.put("R", sendResult?1:0);
                    AddDeviceLogManage.getInstance().setApStepJsonArray(2, json_p2p);
                }
            }



            // Uploads after the step entries at indices 0 to 2 have been placed in
            // AddDeviceLogManage.
            log.upload();

        } catch (Exception e) {

        }
    }

    /**
     * 返回值决定是否停止计时器
     */
    @Override
    protected boolean handleTimeout(TimerHandler handler) {

        // With no task manager, returning true stops the timer without reporting failure.
        if (mTaskManager == null) {
            return true;
        }

        // All tasks stop either way. When mLookAsSucceed is true, the method returns false and the
        // timer keeps running toward 100 instead of failing.
        mTaskManager.stopTask();
        if (mLookAsSucceed) {
            LogcatUtil.d(TAG, "run: 配置超时，关键步骤已成功，默认为成功");
        } else {
            // Failure is reported 1000 ms later with isTimeout true, for whichever tag is current
            // at that moment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogcatUtil.d(TAG, "run: 配置超时，失败");
                    goToFailedPage(mTaskManager.getTaskTag(), true);
                }
            }, 1000);
        }

        return !mLookAsSucceed;
    }

    /**
     * final, so subclasses adjust progress through handleProgressChanged. It returns 0 in every
     * other path.
     */
    @Override
    protected final int handleValueChanged(TimerHandler handler, int value) {

        if (mTaskManager == null) {
            return 0;
        }

        // Any non-negative hook result is returned as-is, which skips the slow-down and the
        // success check below.
        int progressResult = handleProgressChanged(value);
        if (progressResult >= 0) {
            return progressResult;
        }

        DeviceSetupTag taskTag = mTaskManager.getTaskTag();
        // While CONNECT_DEVICE_2 runs for types other than gateway and table NVR, ticks slow down
        // as the value rises. Example: at value 80 the base step becomes 2000 ms; at 90 it becomes
        // 5000 ms with a random part of 300.
        if (taskTag == DeviceSetupTag.CONNECT_DEVICE_2 &&
                mSetupInfo.getType() != DeviceSetupType.GATEWAY &&
                mSetupInfo.getType() != DeviceSetupType.TABLENVR) {
            if (value > 85) {
                handler.setBaseTimeRoot(5000);
                handler.setRandomTimeRoot(300);
            } else if (value > 70) {
                handler.setBaseTimeRoot(2000);
            }
        }
        // At 100, the success page is posted for 1500 ms later, while stopTask and
        // genSetupInformation run right away. This puts the state report in place before the
        // upload starts.
        if (value >= 100) {
            LogcatUtil.d(TAG, "onValueChanged: 配置设备成功");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToSuccessPage();
                }
            }, 1500);
            mTaskManager.stopTask();
            genSetupInformation(taskTag, false);
        }

        return 0;
    }

    /**
     * The default -1 means no override. A subclass returns 0 or more to take over tick handling.
     */
    protected int handleProgressChanged(int value) {
        return -1;
    }

    /**
     * Clears the saved log so the next upload starts from a fresh collector. It then reruns the
     * current tag after 2000 ms with the timer restarted at 1; with no current tag nothing is
     * scheduled.
     */
    protected void handleRetry(){

        AddDeviceLogCollector.clean();

        final DeviceSetupTag taskTag = mTaskManager.getTaskTag();
        if (taskTag == null) {
            return;
        }
        LogcatUtil.d(TAG, "handleRetry: 准备重试 taskTag = " + taskTag);

        postTimerRunnable(new Runnable() {
            @Override
            public void run() {
                startTimer(1);
                doTask(taskTag);
            }
        }, 2000);
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag taskTag, Object obj, long costTime) {
        switch (taskTag) {
            case GET_DEVICE_LIST:
                // Tolerated below 24 s. Example: costTime 20000 returns false, while 25000 moves
                // on to the next task.
                if (costTime < 24000) {
                    return false;
                }
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();
                    }
                }, 0);
                break;
            case SEARCH_DEVICE_1:
                // After 15 s the flow jumps to CONNECT_DEVICE_AP. A doTask result of -1 means that
                // task could not start, which counts as failure.
                if (costTime < 15000) {
                    return false;
                }
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (doTask(DeviceSetupTag.CONNECT_DEVICE_AP) == -1) {
                            goToFailedPage(DeviceSetupTag.CONNECT_DEVICE_AP, false);
                        }
                    }
                }, 0);
                break;
            case CONNECT_USER_WIFI:
            case SEARCH_DEVICE_ON_SERVER:
            case CONNECT_BLUETOOTH:
            case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                return false;
            case SEND_WIFI_INFO_TO_DEVICE:
                LogcatUtil.d(TAG, "handleTimeout: 配网接收不到回复，直接执行下一个任务");
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();
                    }
                }, 0);
                break;
            case CONNECT_DEVICE_2:

                // On Android 10 and later with the ODM flag set, this timeout is always tolerated;
                // it only adopts any newer setup info.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
                    if (obj != null) {
                        mSetupInfo = (DeviceSetupInfo) obj;
                    }

                    return false;
                }

                // Otherwise tolerated below 36 s. After that it becomes success when
                // mLookAsSucceed is true, and failure when it is not.
                if (costTime < 36000) {
                    if (obj != null) {
                        mSetupInfo = (DeviceSetupInfo) obj;
                    }
                    return false;
                }
                if (mLookAsSucceed) {
                    mTimerHandler.setValue(100);
                } else {
                    goToFailedPage(taskTag, false);
                }
                break;
            case GET_DEVICE_SETUP_INFO:
            case SET_TIMEZONE_FOR_DEVICE:

                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }

                // Tolerated until cost reaches twice the manager's timeout duration, and not at
                // all when that duration is 0. Example: with a duration of 10000, costTime 15000
                // returns false and 20000 triggers the reconnect.
                long lastTimeoutTime = mTaskManager.getTimeoutDuration();
                if (lastTimeoutTime != 0 && costTime < lastTimeoutTime * 2) {
                    LogcatUtil.d(TAG, "handleTimeout: P2P通道" + taskTag + "超时，重试");
                    return false;
                }
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LogcatUtil.d(TAG, "handleTimeout: P2P通道" + String.valueOf(taskTag) + "超时，重新连接, ThirdDevice: " + mIsThirdDevice);
                        // Third-party devices rerun the same tag. Other devices fall back to the
                        // two connect tasks in turn, and fail only when neither can start.
                        if (mIsThirdDevice) {
                            if (doTask(taskTag) == -1) {
                                // 设备信息获取失败则失败了
                                mTaskManager.clearTask();
                                goToFailedPage(taskTag, false);
                            }
                        } else {
                            // 依次尝试 CONNECT_DEVICE_2 和 CONNECT_DEVICE_1
                            if (doTask(DeviceSetupTag.CONNECT_DEVICE_2) == -1) {
                                if (doTask(DeviceSetupTag.CONNECT_DEVICE_1) == -1) {
                                    goToFailedPage(DeviceSetupTag.CONNECT_DEVICE_1, false);
                                }
                            }

                        }
                    }
                }, 0);
                break;
            case SEARCH_DEVICE_2:
                // A failed search does not stop the flow; it adopts any returned info and moves to
                // the next task.
                LogcatUtil.d(TAG, "handleTimeout: 搜索不到设备，直接执行下一个任务");
                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();
                    }
                }, 0);
                break;
            case CONNECT_DEVICE_AP:
                // This timeout is always left to the task itself.
                return false;
            case CONNECT_DEVICE_1:
                // A pre-connect timeout on the hotspot adopts any returned info and moves on
                // instead of failing.
                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }
                LogcatUtil.d(TAG, "handleTimeout: 热点下预连接失败，可能阻塞，直接执行下一个任务");
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();
                    }
                }, 0);
                break;
            case GET_TUTK_BOND:
                // Past 24 s, this returns true with no follow-up scheduled.
                if (costTime < 24000) {
                    return false;
                }
                break;
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                return false;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag taskTag, Object obj, boolean isSuccess) {
        switch (taskTag) {
            case GET_TUTK_BOND:
                return;
            case GET_DEVICE_LIST:
                // The list result is stored together with the time it arrived. obj is dereferenced
                // without a null check.
                DeviceListInfo listInfo = (DeviceListInfo) obj;
                DeviceTempListInfo tempListInfo = mSetupInfo.getDeviceList();
                if (tempListInfo == null) {
                    tempListInfo = new DeviceTempListInfo();
                }
                tempListInfo.setGotTime(System.currentTimeMillis());
                tempListInfo.setCount(listInfo.getCount());
                tempListInfo.setList(listInfo.getList());
                mSetupInfo.setDeviceList(tempListInfo);
                break;
            case SEARCH_DEVICE_1:
                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }
                // The search can change the device type, so the task manager is told the type it
                // reports.
                mTaskManager.setType(mSetupInfo.getType());
                break;
            case SEARCH_DEVICE_2:
                mLookAsSucceed = true;
                break;
            case GET_DEVICE_SETUP_INFO:
            case SET_TIMEZONE_FOR_DEVICE:
            case GENERATE_DEVICE_DETAIL_INFO:

                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }
                break;
            case SEARCH_DEVICE_ON_SERVER:
                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }
                mLookAsSucceed = true;
                break;
            case CONNECT_DEVICE_2:
                mLookAsSucceed = true;
                break;
            case SHOW_PASSWORD_INPUT:
                // With a null result nothing is stored, but the flow still advances if isSuccess
                // is true. On success the timer, paused when the password task was prepared,
                // restarts; on failure the integer code goes to onTaskError.
                if (obj == null) {
                    break;
                }
                if (isSuccess) {
                    startTimer();
                    mSetupInfo = (DeviceSetupInfo) obj;
                    break;
                }
                onTaskError(taskTag, obj);
                break;
            case SHOW_CONNECT_WIFI:
                // Restarts the timer that getTaskParam paused for this task under the same flag.
                if (ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD && isSuccess) {
                    startTimer();
                }
                break;
            case LINKVISUAL_BIND:
                // An Integer result is an error code: one code opens the bind-window dialog, the
                // listed codes fail, and -39 also shows a toast. Any other integer falls through
                // to the isSuccess check. A DeviceSetupInfo result is adopted and marks the device
                // as pre-connected and succeeded.
                if (obj instanceof Integer) {
                    int code = (int) obj;
                    switch (code) {
                        case -38:
                            showNotInBindWindowDialog(taskTag, false);
                            return;

                        case -36:
                        case -35:
                        case -34:
                        case -33:
                            goToFailedPage(taskTag, false);
                            return;
                        case -39:
                            goToFailedPage(taskTag, false);
                            showToast(SrcStringManager.SRC_device_monopolized_other);
                            return;
                    }
                } else if (obj instanceof DeviceSetupInfo) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                    mSetupInfo.getConnectHelper().setPreConnected(true);
                    mLookAsSucceed = true;
                }
                break;
            case THIRD_DEVICE_PARAMS:
                if (obj instanceof Integer) {
                    int code = (int) obj;
                    //非三方设备，进入正常配置流程
                    if (code == -37) {
                        mIsThirdDevice = false;
                        break;
                    }
                    // This code is fatal only when the extended code info claims third-party
                    // ability; otherwise setup continues as a normal device. Integer codes not
                    // handled here leave mIsThirdDevice unchanged.
                    if (code == -32) {
                        if (mSetupInfo.getCodeExtra() != null && mSetupInfo.getCodeExtra().hasAbilityThird()) {
                            goToFailedPage(taskTag, false);
                            return;
                        }
                        mIsThirdDevice = false;
                        break;
                    }
                } else if (obj instanceof DeviceSetupInfo) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                    // A third-party channel equal to "3" marks the device as pre-connected,
                    // matching the same check in getTaskParam.
                    if (mSetupInfo.getThirdDeviceInfo() != null && "3".equals(mSetupInfo.getThirdDeviceInfo().getThirdChannel())) {
                        mSetupInfo.getConnectHelper().setPreConnected(true);
                    }
                    mIsThirdDevice = true;
                }
                break;
            default:
                break;
        }
        if (isSuccess) {
            doNextTask();
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag taskTag, Object obj) {
        switch (taskTag) {
            case CONNECT_USER_WIFI:
                // Failing to join the user's wifi is tolerated; the flow moves on.
                doNextTask();
                break;
            case SEARCH_DEVICE_1:
            case SEARCH_DEVICE_ON_SERVER:
            case SET_TIMEZONE_FOR_DEVICE:
                goToFailedPage(taskTag, false);
                break;
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                // A null obj is ignored and the flow waits; any non-null result moves on.
                if (obj != null) {
                    doNextTask();
                }
                break;
            case CONNECT_DEVICE_AP:
                if (obj != null) {
                    // Error -22 is fatal and any other code moves on. A null obj does nothing.
                    int errorCode = (int) obj;
                    if (errorCode == -22) {
                        goToFailedPage(taskTag, false);
                    } else {
                        doNextTask();
                    }
                }
                break;
            case SEND_WIFI_INFO_TO_DEVICE:
                // obj is unboxed directly, so it must be an Integer. Only -30 moves on.
                if ((int) obj == -30) {
                    doNextTask();
                }
                break;
            case SEARCH_DEVICE_2:
                doNextTask();
                break;
            case CONNECT_DEVICE_2:
                if (obj == null) {
                    break;
                }
                // -24 asks for a password and -26 switches to waiting for the automatic wifi
                // connection. -25 succeeds when mLookAsSucceed is true and fails otherwise; any
                // other code does nothing.
                int errorCode = (int) obj;
                if (errorCode == -24) {
                    showInputDevicePassword(taskTag);
                } else if (errorCode == -26) {
                    postTimerRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (doTask(DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO) == -1) {
                                goToFailedPage(taskTag, false);
                            }
                        }
                    }, 0);
                } else if (errorCode == -25) {
                    if (mLookAsSucceed) {
                        mTimerHandler.setValue(100);
                    } else {
                        LogcatUtil.d(TAG, "run: 配置失败，无网络连接", true);
                        goToFailedPage(taskTag, false);
                    }
                }
                break;
            case GET_DEVICE_SETUP_INFO:
                // Any error here is handled like an authentication failure.
                showInputDevicePassword(taskTag);
                break;
            case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                if (obj != null) {
                    doNextTask();
                }
                break;
            case GENERATE_DEVICE_DETAIL_INFO:
                // 出错时默认成功，继续下一任务
                doNextTask();
                break;

            case SHOW_PASSWORD_INPUT:
                // Input-validation codes only show a toast; the flow stays where it is, waiting
                // for new input.
                switch ((int) obj) {
                    case -7:
                        showToast(SrcStringManager.SRC_login_password_without_special_charcters);
                        break;

                    case -23:
                        showToast(SrcStringManager.SRC_adddevice_device_password_cannot_be_empty);
                        break;

                    case -21:
                        showToast(SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                        break;

                    case -6:
                        showToast(SrcStringManager.SRC_password_tips_length);
                        break;
                }

                break;
            case CHECK_NICK_EXIST:
                // A String result is taken as the nickname to use, and the flow continues.
                if (obj != null && obj instanceof String) {
                    mSetupInfo.setDeviceNick((String) obj);
                    doNextTask();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean doNextTask() {
        updateTimerValue(mTaskManager.getProgress());
        boolean result = super.doNextTask();
        if (!result) {
            goToFailedPage(mTaskManager.getTaskTag(), false);
        }
        return result;
    }

    @Override
    protected void getTaskParam(DeviceSetupTag taskTag, TaskExecParam param) {
        // Branches on the tag's ordinal, so each number depends on DeviceSetupTag's declaration
        // order; reordering that enum changes which branch runs. Unlisted ordinals use the
        // superclass's parameters.
        switch (taskTag.ordinal()) {
            case 21:
                // Skipped once a device list is stored; otherwise the access token is passed.
                if (mSetupInfo.getDeviceList() == null) {
                    param.objects = new Object[]{mAccessToken};
                } else {
                    LogcatUtil.d(TAG, "设备列表已获取，跳过" + taskTag);
                    param.skip = true;
                }
                break;
            case 5:
                param.objects = new Object[]{mSetupInfo, true, false, false};
                param.delayTime = 1000;
                break;
            case 24:
                // Runs asynchronously and only while no TUTK id is known, starting 2000 ms later.
                param.sync = false;
                if (mSetupInfo.getTutkId() == null) {
                    param.objects = new Object[]{mSetupInfo};
                    param.delayTime = 2000;
                    LogcatUtil.d(TAG, "异步执行" + taskTag, true);
                } else {
                    param.skip = true;
                }
                break;
            case 9:
                LogcatUtil.d(TAG, "等待自动连接Wifi...");
                param.objects = new Object[]{mSetupInfo};
                break;
            case 3:
                param.objects = new Object[]{mSetupInfo, true};
                break;
            case 12:
                // If the phone is already on the device hotspot, the app connects again itself. If
                // it is on any other wifi the task is skipped, and with no wifi it connects.
                if (DeviceTool.isConnectOnIPC(this)) {
                    LogcatUtil.d(TAG, "doTask: 重复连接设备热点，APP主动连接");
                } else {
                    Object[] wifiInfo = NetworkUtil.getCurrentConnectWifi(this);
                    if (wifiInfo != null) {
                        LogcatUtil.d(TAG, "doTask: 连接在\"" + (String) wifiInfo[0] + "\"上，跳过" + taskTag);
                        param.skip = true;
                        break;
                    } else {
                        LogcatUtil.d(TAG, "长时间无连接wifi，APP主动连接");
                    }
                }
                param.objects = new Object[]{mSetupInfo};
                break;
            case 14:
                param.objects = new Object[]{mAccessToken, mSetupInfo};
                break;
            case 16:
                // Third-party devices skip this task. Others start after 4000 ms unless setup
                // already counts as succeeded.
                if (mIsThirdDevice) {
                    param.skip = true;
                    break;
                }
                param.objects = new Object[]{mSetupInfo};
                if (!mLookAsSucceed) {
                    param.delayTime = 4000;
                }
                break;
            case 6:
                param.objects = new Object[]{mSetupInfo, true};
                break;
            case 7:
                param.objects = new Object[]{mAccessToken, mSetupInfo};
                // Any pre-connection is disconnected by its connect id before this task runs.
                if (mSetupInfo.getConnectHelper().isPreConnected()) {
                    JAConnectorV2.getInstance().disconnect(mSetupInfo.getConnectId(), 0, null);
                }
                break;
            case 13: {
                // Runs only when the current wifi counts as the same LAN as the user's wifi and
                // the device is not third-party, starting 2000 ms later.
                Object[] wifiInfo = NetworkUtil.getCurrentConnectWifi(this);
                if (wifiInfo != null) {
                    String ssid = (String) wifiInfo[0];
                    if (!NetworkUtil.isLookAsLanNetwork(mSetupInfo.getUserWifi().getSSID(), ssid)) {
                        LogcatUtil.d(TAG, "doTask: 连接在\"" + ssid + "\"上，跳过" + taskTag);
                        param.skip = true;
                    }
                } else {
                    LogcatUtil.d(TAG, "无wifi连接，跳过" + taskTag);
                    param.skip = true;
                }
                if (mIsThirdDevice) {
                    param.skip = true;
                }
                if (!param.skip) {
                    param.objects = new Object[]{mSetupInfo, true, false, false};
                    param.delayTime = 2000;
                }
                break;
            }
            case 17:
                // Skipped when remote config info is already present, or when hotspot
                // pre-connection failed.
                if (mSetupInfo.getVconInfo() != null) {
                    param.skip = true;
                    LogcatUtil.d(TAG, "已获取远程配置信息，跳过" + taskTag);
                } else if (!mSetupInfo.getConnectHelper().isPreConnected()) {
                    param.skip = true;
                    LogcatUtil.d(TAG, "热点下预连接未成功，跳过" + taskTag);
                } else {
                    param.objects = new Object[]{mSetupInfo};
                    param.delayTime = 1000;
                }
                break;
            case 19:
            case 20:
                // Skipped when detail text is already set, or when hotspot pre-connection failed.
                if (!TextUtils.isEmpty(mSetupInfo.getDetail())) {
                    LogcatUtil.d(TAG, "已配置时区，跳过" + taskTag);
                    param.skip = true;
                } else if (!mSetupInfo.getConnectHelper().isPreConnected()) {
                    LogcatUtil.d(TAG, "热点下预连接未成功，跳过" + taskTag);
                    param.skip = true;
                } else {
                    param.objects = new Object[]{mSetupInfo};
                }
                break;
            case 4:
                param.objects = new Object[]{mSetupInfo};
                break;
            case 8:
                param.objects = new Object[]{mAccessToken, mSetupInfo};
                break;
            case 18:
                // The password prompt runs only for the USER_INPUT or FORCE_USER_INPUT types,
                // non-monopoly setups, and when no password is known yet. It pauses the timer, and
                // the boolean argument tells whether input is forced.
                if (DeviceSetupInfo.passwordSetupType != PasswordSetupType.USER_INPUT
                        && DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_USER_INPUT) {
                    LogcatUtil.d(TAG, "psw type: " + DeviceSetupInfo.passwordSetupType + "，跳过" + taskTag);
                    param.skip = true;
                    break;
                }
                if (mSetupInfo.getType() == DeviceSetupType.MONOPOLY) {
                    LogcatUtil.d(TAG, "MONOPOLY，跳过" + taskTag);
                    param.skip = true;
                    break;
                }
                if (mSetupInfo.getPasswordNeedToSet() != null) {
                    LogcatUtil.d(TAG, "已获取密码，跳过" + taskTag);
                    param.skip = true;
                    break;
                }
                if (!TextUtils.isEmpty(mSetupInfo.getDevicePassword())) {
                    LogcatUtil.d(TAG, "已设置过密码，跳过" + taskTag);
                    param.skip = true;
                    break;
                }
                param.objects = new Object[]{mSetupInfo, DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT};
                pauseTimer();
                break;
            case 11:
                // Under the ODM flag this task runs with no arguments and the timer paused;
                // otherwise it is skipped.
                if (ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
                    pauseTimer();
                    break;
                }
                param.skip = true;
                break;
            case 35:
                //PRO_LOCAL_API模式 限制本地调用接口的sn提交云端绑定
                if (DeviceSetupInfo.isLocalAPI){
                    param.skip = true;
                } else {
                    // Each check runs only while skip is still 0. Example: third params present,
                    // code extra null and channel "2" keep skip at 0, so the task runs.
                    int skip = 0;
                    if (mSetupInfo.getThirdDeviceInfo() == null || mSetupInfo.getThirdDeviceInfo().getThirdParam() == null) {
                        skip++;
                    }
                    if (skip == 0 && mSetupInfo.getCodeExtra() != null && !mSetupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                        skip++;
                    }
                    if (skip == 0 && mSetupInfo.getThirdDeviceInfo() != null && !"2".equals(mSetupInfo.getThirdDeviceInfo().getThirdChannel())) {
                        skip++;
                    }
                    if (skip != 0) {
                        param.skip = true;
                    } else {
                        param.objects = new Object[]{mSetupInfo};
                    }
                }
                break;
            case 37:
                //PRO_LOCAL_API模式 限制本地调用接口的sn提交云端绑定
                if (!DeviceSetupInfo.isLocalAPI){
                    // When third-party info already exists, the task is skipped but the same state
                    // that a THIRD_DEVICE_PARAMS success would set is applied here. LinkVisual
                    // devices get a 60000 ms delay.
                    if (mSetupInfo.getCodeExtra() != null && !mSetupInfo.getCodeExtra().hasAbilityThird()) {
                        param.skip = true;
                        LogcatUtil.d(TAG, "拓展二维码明确不支持三方平台，跳过", true);
                    } else if (mSetupInfo.getThirdDeviceInfo() != null) {
                        param.skip = true;
                        LogcatUtil.d(TAG, "已请求过三方参数，跳过 --> " + mSetupInfo.getThirdDeviceInfo(), true);

                        if (mSetupInfo.getThirdDeviceInfo() != null && "3".equals(mSetupInfo.getThirdDeviceInfo().getThirdChannel())) {
                            mSetupInfo.getConnectHelper().setPreConnected(true);
                        }
                        mIsThirdDevice = true;

                    } else {
                        param.objects = new Object[]{mSetupInfo};
                        if ((mSetupInfo.getCodeExtra() != null && mSetupInfo.getCodeExtra().hasAbilityLinkvisual()) || mSetupInfo.isLinkVisual()) {
                            param.delayTime = 60000;
                        }
                    }
                } else {
                    param.skip = true;
                }
                break;
            case 22:
                param.objects = new Object[]{mSetupInfo};
                break;
            case 1:
                // Skipped when the device address is already known.
                if (mSetupInfo.getDeviceAddress() == null) {
                    param.objects = new Object[]{mSetupInfo};
                } else {
                    param.skip = true;
                }
                break;
            case 10:
                // This ordinal is always skipped.
                param.skip = true;
                break;
            default:
                super.getTaskParam(taskTag, param);
                break;
        }
    }

    /**
     * Confirm returns to the first activity with false. Cancel has no listener and only closes the
     * dialog.
     */
    protected void showExitDialog(){
        com.dalvafen.device.dialog.AlertDialog dialog = new com.dalvafen.device.dialog.AlertDialog(this);
        dialog.show();
        dialog.setTitle(SrcStringManager.SRC_addDevice_unfinished);
        dialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.src_c1), null);
        dialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.common_utils_black_20_transparent), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFirstActivity(false);
            }
        });
    }
    /**
     * Example: a first -24 shows the dialog; if the entered password fails again, the second -24
     * finds the flag false and reports failure.
     */
    private void showInputDevicePassword(DeviceSetupTag taskTag) {
        mTaskTag = taskTag;
        if (mAuthFailedTips) {
            showInputDialog();
        } else {
            goToFailedPage(taskTag, false);
        }
        mAuthFailedTips = !mAuthFailedTips;
    }

    private void showInputDialog() {
        // The timer is paused so setup cannot time out while the user types. The dialog is
        // configured only on first creation.
        pauseTimer();
        if (mInputDialog == null) {
            mInputDialog = new InputAlertDialog(this);
            mInputDialog.setOnClickListener(this);
            mInputDialog.setCancelable(false);
            mInputDialog.setCanceledOnTouchOutside(false);
            mInputDialog.show();

            mInputDialog.setTitle(SrcStringManager.SRC_adddevice_Wireless_add_mode_wired_device_password);
            mInputDialog.setEditHint(SrcStringManager.SRC_enter_your_password);
            mInputDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.common_utils_black_20_transparent));
            mInputDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.src_c1));
            mInputDialog.setEditMaxLine(1);
        }

        if (!mInputDialog.isShowing()) {
            mInputDialog.show();
        }
    }

    private void dismissInputDialog() {
        // Restarts the timer whether or not the dialog was showing.
        startTimer();
        if (mInputDialog != null && mInputDialog.isShowing()) {
            mInputDialog.dismiss();
        }
    }

    @Override
    public boolean onDialogClicked(View v) {

        // Always returns true. Confirm stores the typed password, or an empty string, and reruns
        // the remembered tag; a rerun that cannot start, or Cancel, reports failure.
        if (mSetupInfo == null) return true;

        if (v.getId() == CommonDialog.POSITIVE_ID) {
            if (TextUtils.isEmpty(mInputDialog.getEditText())) {
                mSetupInfo.setDevicePassword("");
            }else {
                mSetupInfo.setDevicePassword(mInputDialog.getEditText());
            }
            dismissInputDialog();
            if (doTask(mTaskTag) == -1) {
                goToFailedPage(mTaskTag, false);
            }
        } else if (v.getId() == CommonDialog.NEGATIVE_ID) {
            dismissInputDialog();
            goToFailedPage(mTaskTag, false);
        }
        return true;
    }

    private void showNotInBindWindowDialog(DeviceSetupTag taskTag, boolean isTimeout) {
        // Shown for LinkVisual bind code -38; the confirm button leads to gotoDeviceListPage.
        if (mNotInBindWindowDialog == null) {
            mNotInBindWindowDialog = new AlertDialog(this);
            mNotInBindWindowDialog.show();
            mNotInBindWindowDialog.cancelBtn.setVisibility(View.GONE);
            mNotInBindWindowDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mNotInBindWindowDialog.contentTv.setText(SrcStringManager.SRC_adddevice_linkvisual_device);
            mNotInBindWindowDialog.confirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mNotInBindWindowDialog.confirmBtn.setOnClickListener(v -> {
                mNotInBindWindowDialog.dismiss();
                gotoDeviceListPage(taskTag, isTimeout);
            });
        }

        if (!mNotInBindWindowDialog.isShowing()) {
            mNotInBindWindowDialog.show();
        }
    }

    /**
     * Same recording and failed upload as goToFailedPage, then returns to the first activity with
     * true.
     */
    private void gotoDeviceListPage(DeviceSetupTag taskTag, boolean isTimeout) {
        stopTimer();
        genSetupInformation(taskTag, isTimeout);
        handleUploadLog(0);
        backToFirstActivity(true);
    }
}
