/*
 * Runs the add-device flow for a wired, gateway or table NVR setup as one screen, turning a chain
 * of setup tasks into a circular progress that a timer advances. It reads the setup info from the
 * intent, then hands control to the inherited task machinery. getTaskParam fills each task's
 * arguments or marks it skipped before it runs. onTaskChanged, onTaskTimeout and onTaskError then
 * decide whether to advance, jump to another task, retry or open the failure page. mSetupInfo is
 * the shared state that many task results replace. When progress reaches 100, the result is
 * success only if a setup result was recorded and its user Wi-Fi SSID still matches the one
 * captured at start. Each outcome uploads a report on a background thread.
 */
package com.dalvafen.device.activity.wired;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnector;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.AlertDialog;
import com.dalvafen.device.handler.TimerHandler;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.PreConnectHelper;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.DeviceTaskManager;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.utils.LogcatUtil;
import com.dalvafen.device.widget.CircleProgressBar;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.thread.ThreadManager;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONObject;

/**
 * mSetupInfo, mTaskManager and mAccessToken are used here but not declared, so they are inherited
 * from DeviceTaskActivity or its ancestors; task results are written back into mSetupInfo, so
 * later tasks and the failure and success pages see the newest copy.
 */
public class ConnectWireDeviceActivity extends DeviceTaskActivity {

    private static final String TAG = "MyTaskConnectDevice";

    /**
     * Request code for the failure page; onActivityResult retries the current task only when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_SETUP_FAILED = 0x80;

    //~ common
    @BindView(R2.id.device_common_title_tv)
    TextView mCommonTitleTv;

    //~ prompts
    @BindView(R2.id.device_prompt_1_tv)
    TextView mPrompt1Tv;
    @BindView(R2.id.device_prompt_2_tv)
    TextView mPrompt2Tv;
    @BindView(R2.id.device_prompt_3_tv)
    TextView mPrompt3Tv;

    //~ progress
    @BindView(R2.id.device_connect_device_progress_cp)
    CircleProgressBar mProgressCp;

    //绑定成功后的配置信息，用于判断是否跳转成功页
    protected DeviceSetupInfo newSetupInfo;
    /**
     * 用户wifi名称
     */
    private String oldWifi = "";
    /**
     * 用户wifi密码
     */
    private String oldPwd = "";
    /**
     * 关键步骤已成功，超时视为成功
     */
    private boolean mLookAsSucceed;
    /**
     * Stays -1 unless initAddType finds a saved log collector; recordLogAndUpload copies it into
     * the uploaded report.
     */
    protected int addType = -1;//用于记录日志

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_device;
    }

    /**
     * initData must run first because initTask, initHandler and initView all read mSetupInfo;
     * initTask must precede initHandler because the handler's first runnable calls doNextTask,
     * which needs mTaskManager.
     */
    @Override
    protected void init() {
        initData();
        initTask(mSetupInfo.getType());
        initHandler();
        initView();
        initAddType();
    }

    private void initAddType() {
        // A saved collector, if one exists, supplies the add type recorded earlier in the flow;
        // with none, addType keeps -1.
        AddDeviceLogCollector recoveryLog = AddDeviceLogCollector.restore();
        if (recoveryLog != null) {
            addType = recoveryLog.getType();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the log file output that initLog may have opened when the test preference was
        // enabled.
        LogcatUtil.closeFileOutput();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected boolean onBackClicked() {
        // Returning true tells the base class the back click was handled, so the exit dialog is
        // the only effect.
        showExitDialog();
        return true;
    }

    private void initData() {
        // A missing extra leaves mSetupInfo null, and the getUserWifi calls below then throw a
        // NullPointerException.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // 配置设备时不能锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Setup logging is written only when the test preference named here enables it.
        if (new SettingSharePreferencesManager(this, "test").isDeviceSetupTestEnabled()) {
            initLog();//若需要添加设备log，需要配置共享参数
        }

        // Snapshot of the user's SSID at start; at 100 percent it is compared with the SSID in
        // newSetupInfo to choose success or failure.
        oldWifi = mSetupInfo.getUserWifi().getSSID();
        oldPwd = mSetupInfo.getUserWifi().getPassword();
    }

    private void initView() {
        //初始化文字
        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice);
        mPrompt1Tv.setText(SrcStringManager.SRC_addDevice_connection_holdOn);
        mPrompt2Tv.setText(SrcStringManager.SRC_addDevice_guideReset_configuration);
        mPrompt3Tv.setText(SrcStringManager.SRC_addDevice_settingFail_prompt);
        // Gateway and table NVR setups hide the third prompt, so they offer no tappable exit link.
        if (mSetupInfo.getType() == DeviceSetupType.GATEWAY || mSetupInfo.getType() == DeviceSetupType.TABLENVR) {
            mPrompt3Tv.setVisibility(View.GONE);
        }

        //第三行提示文字添加下划线
        ClickableSpan underlineSpan = new ClickableSpan() {
            // The span only sets underline and color; its onClick is empty because taps on the
            // whole TextView go to onPromptClicked through the binding below.
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.common_utils_black_50_transparent));
            }
        };
        underlineSpan.updateDrawState(new TextPaint());
        CharSequence text = mPrompt3Tv.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span covers the whole prompt, from index 0 to the text length.
        builder.setSpan(underlineSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrompt3Tv.setText(builder);
    }

    private void initHandler() {
        // Gateway and table NVR setups count as succeeded from the start, so a timeout ends
        // quietly. They also get a 500 base delay on the timer, against the 2000 and 5000 that
        // handleValueChanged uses for the other types late in the flow.
        TimerHandler timerHandler = super.initTimerHandler();
        if (mSetupInfo.getType() == DeviceSetupType.GATEWAY || mSetupInfo.getType() == DeviceSetupType.TABLENVR) {
            mLookAsSucceed = true;
            timerHandler.setBaseTimeRoot(500);
        }
        // After 1500 ms the timer starts and the first task runs; doNextTask pushes the manager's
        // progress to the timer before advancing.
        postTimerRunnable(new Runnable() {
            @Override
            public void run() {
                startTimer();
                doNextTask();
            }
        }, 1500);//执行第一个任务
    }

    //点击第三行提示，弹出退出确认框
    @OnClick(R2.id.device_prompt_3_tv)
    public void onPromptClicked() {
        showExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogcatUtil.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        // updateTimerValue(-1) reaches handleValueChanged's -1 branch, which resets the bar to 0
        // without animation before the retry.
        if (requestCode == REQUEST_SETUP_FAILED && resultCode == Activity.RESULT_OK) {
            //重新初始化倒计时
            updateTimerValue(-1);
            handleRetry();
        }
    }

    /**
     * 生成设备配置信息
     */
    private void genSetupInformation(DeviceSetupTag tag, boolean goToNext) {
        // The state code for the given tag is stored in mSetupInfo, so the failure page and the
        // uploaded report read the same code; the multi-line text also goes into the test string.
        int errorCode = mTaskManager.getStateCode(tag, goToNext);
        mSetupInfo.setCode(errorCode);
        String setupInfo = "genSetupInformation: \n" +
                "setupCode = " + mSetupInfo.getCode() + "\n" +
                "-----------------------\n" +
                mTaskManager.getStateString(tag, goToNext) + "-----------------------\n" +
                mTaskManager.getCostTimeStr() +
                "-----------------------\n" +
                mSetupInfo.getConnectHelper().toString();
        mSetupInfo.setTestStr(setupInfo);

        LogcatUtil.d(TAG, setupInfo);
    }

    /**
     * 跳入失败页面
     */
    private void goToFailedPage(DeviceSetupTag tag, boolean goToNext) {
        // The timer is stopped first so no further ticks or timeouts fire while the failure page
        // is shown.
        stopTimer();

        // Must run before the intent is built so the passed setup info already carries the error
        // code and test string.
        genSetupInformation(tag, goToNext);
        Intent intent = new Intent(this, AddDeviceFailedV2Activity.class);
        intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
        startActivityForResult(intent, REQUEST_SETUP_FAILED);
        // Result 0 marks the uploaded report as failed.
        handleUploadLog(0);
    }

    private void handleUploadLog(final int tmpResult) {
        if (null != mSetupInfo) {
            // The upload runs on a ThreadManager worker so network and JSON work stays off the
            // main thread.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    recordLogAndUpload(tmpResult);
                }
            });
        }
    }

    /**
     * 上传设备添加报告日志
     * @param tmpResult 添加结果（0：失败；1：成功）
     */
    private void recordLogAndUpload(final int tmpResult) {
        if (null != mSetupInfo) {
            try {
                // IDs and firmware are read defensively; any missing link in vcon info, IP cam and
                // device info leaves the firmware string empty.
                String deviceId = mSetupInfo.getEseeId();
                String thdId = mSetupInfo.getTutkId();
                String deviceVersion = mSetupInfo.getCorseeVersion();

                VConInfo vConInfo = mSetupInfo.getVconInfo();
                String deviceFirmVer = "";
                if (vConInfo != null) {
                    VConInfo.IPCamClass ipcam = vConInfo.getIPCam();
                    if (ipcam != null) {
                        VConInfo.DeviceInfoClass deviceInfo = ipcam.getDeviceInfo();
                        if (deviceInfo != null) {
                            deviceFirmVer = deviceInfo.getFWVersion();
                        }
                    }
                }

                // Per-task cost times from the manager; for the WIFI and Timezone steps, a cost of
                // 0 or less means no step entry is written.
                long createApConnTime = mTaskManager.getTaskCostTime(DeviceSetupTag.CONNECT_DEVICE_AP);
                long inputDevicePsw = mTaskManager.getTaskCostTime(DeviceSetupTag.SHOW_PASSWORD_INPUT);
                long timeZoneCycleCost = mTaskManager.getTaskCostTime(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);
                long wifiInfoToDeviceCost = mTaskManager.getTaskCostTime(DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE);

                // The stored setup code is converted back to a connect code, whose text decides
                // the Timezone step result below.
                Enum connectCode = DeviceTaskManager.convertErrorInfo(mSetupInfo.getCode()).getConnectCode();

                // An existing saved collector is reused so earlier fields survive; otherwise a
                // fresh AddDeviceLog is filled.
                AddDeviceLogCollector addDeviceCollector = AddDeviceLogCollector.restore();
                if (null == addDeviceCollector) {
                    addDeviceCollector = new AddDeviceLog();
                }
                addDeviceCollector.type(addType);
                addDeviceCollector.deviceId(deviceId);//设备id

                addDeviceCollector.result(tmpResult);//添加设备结果（0：失败；1：成功）

                // Each step entry holds I (step name), D (cost in ms) and R (1 or 0), written into
                // slot 0, 1 or 2 of AddDeviceLogManage; the WIFI step is recorded as R = 1
                // whenever it took time.
                if (wifiInfoToDeviceCost > 0) {
                    JSONObject apJsonObject = new JSONObject();
                    apJsonObject.put("I", "WIFI");   //任务id
                    apJsonObject.put("D", wifiInfoToDeviceCost);//任务耗时
                    apJsonObject.put("R", 1);//任务结果（1：成功；0：失败）
                    AddDeviceLogManage.getInstance().setApStepJsonArray(0, apJsonObject);
                }

                if (timeZoneCycleCost > 0) {//时区
                    int timeZoneCycleCode = 0;
                    // Comparing text rather than enum identity works whatever enum type
                    // convertErrorInfo returns; only the VCON.GOT code counts as a successful time
                    // zone step.
                    if (TaskStateHelper.VCON.GOT.toString().equals(connectCode.toString())) {//VCON.GOT.toString()才算时区成功
                        timeZoneCycleCode = 1;
                    }

                    JSONObject apJsonObject = new JSONObject();
                    apJsonObject.put("I", "Timezone");
                    apJsonObject.put("D", timeZoneCycleCost);
                    apJsonObject.put("R", timeZoneCycleCode);
                    AddDeviceLogManage.getInstance().setApStepJsonArray(1, apJsonObject);
                }

                PreConnectHelper preConnectHelper = mSetupInfo.getConnectHelper();
                // The P2P entry is written whenever a connect helper exists, even with zero cost;
                // R follows whether the pre-connection succeeded.
                if (preConnectHelper != null) {//预连接
                    long preConnectCost = mTaskManager.getTaskCostTime(DeviceSetupTag.CONNECT_DEVICE_2);
                    int preConnectCode = preConnectHelper.isPreConnected() ? 1 : 0;

                    JSONObject apJsonObject = new JSONObject();
                    apJsonObject.put("I", "P2P");
                    apJsonObject.put("D", preConnectCost);
                    apJsonObject.put("R", preConnectCode);
                    AddDeviceLogManage.getInstance().setApStepJsonArray(2, apJsonObject);
                }

                // Any exception while building or uploading is caught inside this method, so it
                // does not reach the worker thread.
                addDeviceCollector.upload();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true when there is no task manager, or when the timeout counts as failure. Returns
     * false when a key step already succeeded, and then no failure page is opened.
     */
    @Override
    protected boolean handleTimeout(TimerHandler handler) {
        if (mTaskManager == null) {
            return true;
        }

        // The task manager is stopped before either branch, so no task callback arrives after the
        // timeout.
        mTaskManager.stopTask();//需要停掉任务管理器
        if (mLookAsSucceed) {
            LogcatUtil.d(TAG, "run: 配置超时，关键步骤已成功，默认为成功");
        } else {
            // The failure page opens 1000 ms later and is reported against whichever task was
            // current at that moment.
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
     * Keeps the progress bar moving forward only. -1 resets it to 0, a larger value animates to
     * that value, and any equal or smaller value returns the current progress at once, skipping
     * the rest. Example: with the bar at 60, a value of 55 returns 60; a second 100 also returns
     * early, so the success step runs at most once per climb.
     */
    @Override
    protected int handleValueChanged(TimerHandler handler, int value) {
        if (mTaskManager == null) {
            return 0;
        }
        if (mProgressCp != null) {
            int originalValue = mProgressCp.getProgress();
            if (value == -1) {
                //重试
                mProgressCp.setProgressNoAnim(0);
            } else if (value > originalValue) {
                mProgressCp.setProgress(value);
            } else {
                //禁止倒流
                return originalValue;
            }
        }

        DeviceSetupTag taskTag = mTaskManager.getTaskTag();
        // Only during GET_DEVICE_SETUP_INFO and only for types other than gateway and table NVR
        // does the timer slow near the end. Example: value 86 sets base 5000 and random 300; value
        // 75 sets base 2000; value 70 changes nothing.
        if (taskTag == DeviceSetupTag.GET_DEVICE_SETUP_INFO
                && (mSetupInfo.getType() != DeviceSetupType.GATEWAY && mSetupInfo.getType() != DeviceSetupType.TABLENVR)) {
            if (value > 85) {
                //时延加长
                handler.setBaseTimeRoot(5000);
                handler.setRandomTimeRoot(300);
            } else if (value > 70) {
                //时延加长
                handler.setBaseTimeRoot(2000);
            }
        }

        // At 100 the tasks stop and the setup information is generated before the page choice, so
        // either page receives the final code.
        if (value == 100) {
            LogcatUtil.d(TAG, "onValueChanged: 配置设备成功");
            mTaskManager.stopTask();
            genSetupInformation(taskTag, false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Success needs newSetupInfo, which is set by onTaskChanged from a non-null
                    // result of task ordinal 17, 19 or 20, and its user SSID must equal oldWifi;
                    // otherwise the failure page opens and a failed report is uploaded.
                    if (newSetupInfo == null || !oldWifi.equals(newSetupInfo.getUserWifi().getSSID())) {
                        Intent intent = new Intent(ConnectWireDeviceActivity.this, AddDeviceFailedV2Activity.class);
                        intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                        startActivityForResult(intent, REQUEST_SETUP_FAILED);
                        handleUploadLog(0);
                    } else {
                        // Cleared before leaving so a stale result cannot decide a later run.
                        newSetupInfo = null;
                        Intent intent = new Intent(ConnectWireDeviceActivity.this, AddDeviceSuccessV3Activity.class);
                        intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                        startActivity(intent);
                        handleUploadLog(1);
                    }
                    // The activity finishes in both branches after the next page has been started.
                    finish();
                }
            }, 1500);
        }
        return 0;
    }

    private void handleRetry() {
        // The saved log collector is cleared so the retried attempt does not restore the previous
        // attempt's record.
        AddDeviceLogCollector.clean();
        // With no current task there is nothing to rerun, and the retry is dropped.
        final DeviceSetupTag taskTag = mTaskManager.getTaskTag();
        if (taskTag == null) {
            return;
        }
        LogcatUtil.d(TAG, "handleRetry: 准备重试 taskTag = " + taskTag);
        postTimerRunnable(new Runnable() {
            @Override
            public void run() {
                // After 2000 ms the timer restarts through startTimer(1) and the same task that
                // failed runs again.
                startTimer(1);
                doTask(taskTag);
            }
        }, 2000);
    }

    /**
     * Returns false for timeouts this screen lets run on, such as a task whose elapsed cost is
     * still under its limit. Returns true when it has taken over, either by scheduling another
     * task or by doing nothing further.
     */
    @Override
    public boolean onTaskTimeout(DeviceSetupTag taskTag, Object result, long cost) {
        boolean handled = true;
        switch (taskTag) {
            case CONNECT_DEVICE_AP:
            case WAIT_FOR_CONNECT_WIFI_AUTO:
            case CONNECT_USER_WIFI:
                //以上超时不做处理
                return false;


            case SEARCH_DEVICE_ON_SERVER:
                //搜索超时继续，不做处理
                return false;

            // Example: at cost 12000 the search keeps going; at 15000 or more the flow switches to
            // connecting the device hotspot and fails if doTask returns -1.
            case SEARCH_DEVICE_1:
                if (cost < 15000) {//超时时间15秒
                    return false;
                }

                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        //连接设备热点
                        if (doTask(DeviceSetupTag.CONNECT_DEVICE_AP) == -1) {
                            goToFailedPage(DeviceSetupTag.CONNECT_DEVICE_AP, false);
                        }
                    }
                }, 0);
                break;

            case GET_TUTK_BOND:
                // Under 24000 ms the bond lookup keeps going; after that the timeout is reported
                // handled with nothing scheduled.
                if (cost < 24000) {
                    return false;
                }
                break;


            // The partial result is kept, and the flow moves on instead of waiting for the
            // pre-connection.
            case CONNECT_DEVICE_1:
                if (result != null) {
                    mSetupInfo = (DeviceSetupInfo) result;
                }
                LogcatUtil.d(TAG, "handleTimeout: 热点下预连接失败，可能阻塞，直接执行下一个任务");
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();//直接进行下一个任务
                    }
                }, 0);
                break;

            // The partial result is kept and false is returned, so this screen schedules nothing
            // for the timeout.
            case CONNECT_DEVICE_2:
                if (result != null) {
                    mSetupInfo = (DeviceSetupInfo) result;
                }
                return false;

            // A missing reply to the Wi-Fi info is not treated as failure; the next task runs.
            case SEND_WIFI_INFO_TO_DEVICE:
                LogcatUtil.d(TAG, "handleTimeout: 配网接收不到回复，直接执行下一个任务");
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();//直接进行下一个任务
                    }
                }, 0);
                break;

            case SEARCH_DEVICE_2:
                LogcatUtil.d(TAG, "handleTimeout: 搜索不到设备，直接执行下一个任务");
                if (result != null) {
                    mSetupInfo = (DeviceSetupInfo) result;
                }
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();//直接进行下一个任务
                    }
                }, 0);
                break;

            // Same 24000 ms allowance as the bond lookup, but after it the next task runs instead
            // of stopping.
            case GET_DEVICE_LIST:
                if (cost < 24000) {
                    return false;
                }
                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();//直接进行下一个任务
                    }
                }, 0);
                break;

            // Both P2P-channel tasks share one rule. While a nonzero timeout has not been exceeded
            // twice, false is returned. Example: timeout 10000, cost 15000 returns false; cost
            // 20000 reconnects.
            case GET_DEVICE_SETUP_INFO:
            case SET_TIMEZONE_FOR_DEVICE:
                if (result != null) {
                    mSetupInfo = (DeviceSetupInfo) result;
                }

                //P2P通道超时后，重新进行连接
                long timeout = mTaskManager.getTimeoutDuration();
                if (timeout != 0 && cost < timeout * 2) {
                    LogcatUtil.d(TAG, "handleTimeout: P2P通道" + taskTag + "超时，重试");
                    return false;
                }

                postTimerRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LogcatUtil.d(TAG, "handleTimeout: P2P通道" + taskTag + "超时，重新连接");
                        // Reconnection tries CONNECT_DEVICE_2 first, then CONNECT_DEVICE_1, and
                        // opens the failure page only when both return -1.
                        if (doTask(DeviceSetupTag.CONNECT_DEVICE_2) == -1) {
                            if (doTask(DeviceSetupTag.CONNECT_DEVICE_1) == -1) {
                                goToFailedPage(DeviceSetupTag.CONNECT_DEVICE_1, false);
                            }
                        }
                    }
                }, 0);
                break;

            default:
                break;
        }
        return handled;
    }

    /**
     * Dispatches on the tag's ordinal. Several branches adopt a non-null result as the new
     * mSetupInfo. Unless a branch returns early, the next task runs when goToNext is true.
     */
    @Override
    public void onTaskChanged(DeviceSetupTag taskTag, Object result, boolean goToNext) {
        if (taskTag == null) {
            return;
        }
        switch (taskTag.ordinal()) {
            // A received device list is copied into the setup's temp list together with the time
            // it was received, creating the holder if absent; getTaskParam later skips this task
            // once a list is present.
            case 21:
                //记录设备列表
                DeviceListInfo deviceListInfo = (DeviceListInfo) result;
                if (deviceListInfo != null) {
                    DeviceTempListInfo tempList = mSetupInfo.getDeviceList();
                    if (tempList == null) {
                        tempList = new DeviceTempListInfo();
                    }
                    tempList.setGotTime(System.currentTimeMillis());
                    tempList.setCount(deviceListInfo.getCount());
                    tempList.setList(deviceListInfo.getList());
                    mSetupInfo.setDeviceList(tempList);
                }
                break;

            // The adopted setup type is passed back to the task manager so it can follow the
            // device's actual type.
            case 5:
                if (result != null) {
                    mSetupInfo = (DeviceSetupInfo) result;
                }
                mTaskManager.setType(mSetupInfo.getType());
                break;

            // Returns without advancing, even when goToNext is true; getTaskParam runs this task
            // asynchronously.
            case 24:
                return;

            // Once this step reports, a later overall timeout counts as success, and the 4000 ms
            // delay on ordinal 16 in getTaskParam is dropped.
            case 14:
                if (result != null) {
                    mSetupInfo = (DeviceSetupInfo) result;
                }
                mLookAsSucceed = true;
                break;

            case 13:
            case 16:
                mLookAsSucceed = true;
                break;

            // Releases the forced Wi-Fi binding once this step reports.
            case 7:
                NetworkUtil.cancelForceWifiConnection(this);
                break;

            // A non-null result becomes both mSetupInfo and newSetupInfo, which the 100 percent
            // check needs for success; with no result recorded yet, the flow stops and goes
            // straight to the failure page.
            case 17:
            case 19:
            case 20:
                if (result != null) {
                    mSetupInfo = (DeviceSetupInfo) result;
                    newSetupInfo = mSetupInfo;
                }

                if (newSetupInfo == null) {
                    LogcatUtil.d(TAG, "onValueChanged: 配置设备失败");
                    mTaskManager.stopTask();
                    genSetupInformation(taskTag, false);
                    Intent intent = new Intent(ConnectWireDeviceActivity.this, AddDeviceFailedV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    startActivity(intent);
                    handleUploadLog(1);
                    finish();
                }
                break;

            // The timer was paused in getTaskParam while the password prompt is open. It resumes
            // only when the prompt yields a result and goToNext is set; a result without goToNext
            // goes to onTaskError instead.
            case 18:
                if (result != null) {
                    if (goToNext) {
                        //恢复计时
                        startTimer();
                        mSetupInfo = (DeviceSetupInfo) result;
                    } else {
                        onTaskError(taskTag, result);
                        return;
                    }
                }
                break;

            default:
                break;
        }
        // When goToNext is false, nothing advances here; the task manager or another callback has
        // to move the flow on.
        if (goToNext) {
            doNextTask();
        }
    }

    /**
     * Dispatches on the failed task. Some errors open the failure page, some advance anyway, and
     * some only show a message and leave the flow waiting.
     */
    @Override
    public void onTaskError(final DeviceSetupTag tag, final Object object) {
        switch (tag) {
            // Errors from these searches and P2P-channel tasks end the attempt directly.
            case SEARCH_DEVICE_1:
            case SEARCH_DEVICE_ON_SERVER:
            case GET_DEVICE_SETUP_INFO:
            case SET_TIMEZONE_FOR_DEVICE:
                goToFailedPage(tag, false);
                break;

            case CHECK_NICK_EXIST:
                // Only a String payload is used, as a temporary nickname, and the flow advances;
                // any other payload leaves the flow where it is.
                if (object == null || !(object instanceof String)) {
                    break;
                }
                //给设备随机的临时昵称
                mSetupInfo.setDeviceNick((String) object);
                doNextTask();
                break;

            case SHOW_PASSWORD_INPUT:
                // Expects an Integer code. Four codes each map to a password message toast; any
                // code leaves the prompt in place without advancing.
                switch ((int) object) {
                    case -6:
                        showToast(SrcStringManager.SRC_password_tips_length);
                        break;

                    case -7:
                        showToast(SrcStringManager.SRC_login_password_without_special_charcters);
                        break;

                    case -21:
                        showToast(SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                        break;

                    case -23:
                        showToast(SrcStringManager.SRC_adddevice_device_password_cannot_be_empty);
                        break;

                    default:
                        break;
                }
                break;

            case CONNECT_USER_WIFI:
                doNextTask();
                break;

            // Code -22 ends the attempt; any other code moves on, and a null payload does nothing.
            case CONNECT_DEVICE_AP:
                if (object != null) {
                    if ((int) object == -22) {
                        goToFailedPage(tag, false);
                    } else {
                        doNextTask();
                    }
                }
                break;

            // Any non-null payload moves on; null leaves the flow waiting.
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                if (object != null) {
                    doNextTask();
                }
                break;

            case CONNECT_DEVICE_2:
                if (object == null) {
                    break;
                }
                // Codes -25 and -24 end the attempt; -26 switches to waiting for automatic Wi-Fi
                // connection and fails only if that task cannot be started (doTask returns -1);
                // other codes do nothing.
                switch ((int) object) {
                    case -25:
                        LogcatUtil.d(TAG, "run: 配置失败，无网络连接", true);
                        goToFailedPage(tag, false);
                        break;
                    case -24:
                        goToFailedPage(tag, false);
                        break;

                    case -26:
                        //等待自动连接热点
                        postTimerRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (doTask(DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO) == -1) {
                                    goToFailedPage(tag, false);
                                }
                            }
                        }, 0);
                        break;

                    default:
                        break;
                }
                break;

            case SEARCH_DEVICE_2:
                doNextTask();
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean doNextTask() {
        if (mTaskManager != null) {
            // The manager's progress is pushed to the timer before advancing, so the bar reflects
            // the tasks already done.
            updateTimerValue(mTaskManager.getProgress());
            boolean handled = super.doNextTask();
            // When the base class cannot run a next task, the attempt fails against the current
            // task.
            if (!handled) {
                goToFailedPage(mTaskManager.getTaskTag(), false);
            }
            return handled;
        }
        return false;
    }

    /**
     * Runs before each task and configures it by the tag's ordinal: arguments in param.objects, an
     * optional start delay, a skip flag, and sync for ordinal 24. Ordinals without a case leave
     * param as given.
     */
    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        switch (tag.ordinal()) {
            // Needs the access token only when no device list is held yet; otherwise the task is
            // skipped.
            case 21:
                if (mSetupInfo.getDeviceList() == null) {
                    param.objects = new Object[1];
                    param.objects[0] = mAccessToken;
                } else {
                    //已获取设备列表
                    LogcatUtil.d(TAG, "设备列表已获取，跳过" + tag);
                    param.skip = true;
                }
                break;

            case 5:
                param.objects = new Object[4];
                param.objects[0] = mSetupInfo;
                param.objects[1] = true;
                param.objects[2] = false;
                param.objects[3] = false;
                param.delayTime = 1000;
                break;

            // Runs asynchronously with a 2000 ms delay while no TUTK id is known; with an id
            // already present it is skipped.
            case 24:
                //异步执行
                param.sync = false;
                if (mSetupInfo.getTutkId() == null) {
                    param.objects = new Object[1];
                    param.objects[0] = mSetupInfo;
                    param.delayTime = 2000;
                    LogcatUtil.d(TAG, "异步执行" + tag, true);
                } else {
                    param.skip = true;
                }
                break;

            case 3:
                param.objects = new Object[2];
                param.objects[0] = mSetupInfo;
                param.objects[1] = false;
                break;

            case 9:
                LogcatUtil.d(TAG, "等待自动连接Wifi...");
                param.objects = new Object[1];
                param.objects[0] = mSetupInfo;
                break;

            // Reconnects to the device hotspot only when no Wi-Fi is connected or the current SSID
            // starts with "IPC". Example: on an SSID named "Home" the task is skipped; on
            // "IPC1234" it runs.
            case 12: {
                //如果已经连接在其他wifi上，不再操作热点
                Object[] wifi = NetworkUtil.getCurrentConnectWifi(this);
                if (wifi != null) {
                    String name = (String) wifi[0];
                    if (name.startsWith("IPC")) {
                        LogcatUtil.d(TAG, "doTask: 重复连接设备热点，APP主动连接");
                    } else {
                        LogcatUtil.d(TAG, "doTask: 连接在" + "\"" + name + "\"" + "上，跳过" + tag);
                        param.skip = true;
                        break;
                    }
                } else {
                    LogcatUtil.d(TAG, "长时间无连接wifi，APP主动连接");
                }

                param.objects = new Object[1];
                param.objects[0] = mSetupInfo;
                break;
            }

            case 14:
                param.objects = new Object[2];
                param.objects[0] = mAccessToken;
                param.objects[1] = mSetupInfo;
                break;

            case 16:
                param.objects = new Object[1];
                param.objects[0] = mSetupInfo;
                // The 4000 ms start delay applies only while no key step has yet counted as
                // success.
                if (!mLookAsSucceed) {
                    param.delayTime = 4000;
                }
                break;

            case 6:
                param.objects = new Object[2];
                param.objects[0] = mSetupInfo;
                param.objects[1] = true;
                break;

            case 7:
                param.objects = new Object[2];
                param.objects[0] = mAccessToken;
                param.objects[1] = mSetupInfo;
                //预连接已成功时先断开
                if (mSetupInfo.getConnectHelper().isPreConnected()) {
                    JAConnector.disconnectDevice(mSetupInfo.getConnectId(), 0);
                }
                break;

            // Runs only when the phone is on Wi-Fi that isLookAsLanNetwork accepts as the user's
            // network; with no Wi-Fi or another network it is skipped, and arguments are filled
            // only when not skipped.
            case 13: {
                //只有连接在用户wifi所在局域网时才执行
                Object[] wifi = NetworkUtil.getCurrentConnectWifi(this);
                if (wifi != null) {
                    String name = (String) wifi[0];
                    if (!NetworkUtil.isLookAsLanNetwork(mSetupInfo.getUserWifi().getSSID(), name)) {
                        LogcatUtil.d(TAG, "doTask: 连接在" + "\"" + name + "\"" + "上，跳过" + tag);
                        param.skip = true;
                    }
                } else {
                    LogcatUtil.d(TAG, "无wifi连接，跳过" + tag);
                    param.skip = true;
                }
                if (!param.skip) {
                    param.objects = new Object[4];
                    param.objects[0] = mSetupInfo;
                    param.objects[1] = true;
                    param.objects[2] = false;
                    param.objects[3] = false;
                    param.delayTime = 2000;
                }
                break;
            }

            // Skipped once vcon info exists; otherwise it gets a 1000 ms delay and falls through
            // to the shared checks of ordinals 19 and 20.
            case 17:
                if (mSetupInfo.getVconInfo() != null) {
                    LogcatUtil.d(TAG, "已获取远程配置信息，跳过" + tag);
                    param.skip = true;
                    break;
                }
                param.delayTime = 1000;
                // fall through
            case 19:
            case 20:
                param.objects = new Object[1];
                param.objects[0] = mSetupInfo;
                // The shared checks skip the task when the setup detail is already non-empty or
                // when the hotspot pre-connection did not succeed; the argument array is filled
                // before these checks either way.
                if (!TextUtils.isEmpty(mSetupInfo.getDetail())) {
                    LogcatUtil.d(TAG, "已配置时区，跳过" + tag);
                    param.skip = true;
                } else if (!mSetupInfo.getConnectHelper().isPreConnected()) {
                    LogcatUtil.d(TAG, "热点下预连接未成功，跳过" + tag);
                    param.skip = true;
                }
                break;

            case 18:
                // The password prompt runs only for the two user-input password types, not for
                // MONOPOLY setups, and only while no password has been captured.
                if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.USER_INPUT
                        || DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT) {

                    if (mSetupInfo.getType() == DeviceSetupType.MONOPOLY) {
                        LogcatUtil.d(TAG, "MONOPOLY，跳过" + tag);
                        param.skip = true;
                        break;
                    }
                    if (mSetupInfo.getPasswordNeedToSet() != null) {
                        LogcatUtil.d(TAG, "已获取密码，跳过" + tag);
                        param.skip = true;
                    } else {
                        param.objects = new Object[2];
                        param.objects[0] = mSetupInfo;
                        // The second argument tells the prompt whether input is forced, true only
                        // for FORCE_USER_INPUT.
                        param.objects[1] = DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT;

                        // Pausing stops the progress while the user types; onTaskChanged resumes
                        // it when the prompt result comes back with goToNext.
                        pauseTimer();
                    }
                } else {
                    LogcatUtil.d(TAG, "psw type: " + DeviceSetupInfo.passwordSetupType + "，跳过" + tag);
                    param.skip = true;
                }
                break;

            case 22:
                param.objects = new Object[1];
                param.objects[0] = mSetupInfo;
                break;

            default:
                break;
        }
    }

    /**
     * 展示退出配网的警告框
     */
    private void showExitDialog() {
        // Cancel passes no listener, so it only closes the dialog; confirm leaves setup through
        // backToFirstActivity(false).
        final AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.show();
        alertDialog.setTitle(SrcStringManager.SRC_addDevice_unfinished);
        alertDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.src_c1), null);
        alertDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.common_utils_black_20_transparent), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFirstActivity(false);
            }
        });
    }


}
