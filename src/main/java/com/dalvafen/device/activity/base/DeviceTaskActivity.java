package com.dalvafen.device.activity.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.handler.TimerHandler;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.DeviceTaskManager;
import com.dalvafen.device.task.TaskErrorParam;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.utils.LogcatUtil;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 执行添加设备任务链的页面的基类
 * <p>
 * 页面用 {@link #initTask(DeviceSetupType)} 选定任务链，{@link #doNextTask()} 依次执行：每个任务执行前
 * 由 {@link #getTaskParam(DeviceSetupTag, TaskExecParam)} 填参数（或跳过、中断），任务的回调到
 * {@link OnTaskChangedListener} 的三个方法，任务链走完时回调 {@link #onTaskFinish()}。
 * 配网页面另有一个进度计时器（{@link #initTimerHandler()}）。
 */
public abstract class DeviceTaskActivity extends BaseActivity implements OnTaskChangedListener,
        TimerHandler.OnTimerListener {

    protected DeviceSetupInfo mSetupInfo;
    protected DeviceTaskManager mTaskManager;
    protected String mAccessToken;
    protected TimerHandler mTimerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read once when the screen is created. A later change to it is not seen by
        // this screen.
        mAccessToken = UserCache.getInstance().getAccessToken();
        // This is a static flag, so every screen of this kind sets it again for the whole flow.
        DeviceSetupInfo.isLocalAPI = OpenAPIManager.getInstance().isLocalMode();
        // The order matters: the layout is set first, then the views are bound, then init runs, so
        // that init can use the bound views.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimerHandler != null) {
            // Removing all callbacks also drops runnables queued through postTimerRunnable.
            mTimerHandler.stop();
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        if (mTaskManager != null) {
            mTaskManager.clearTask();
        }
    }

    protected abstract int getLayoutId();

    /**
     * 布局绑定后调用，页面在此初始化
     */
    protected void init() {
    }

    /**
     * 选定任务链，之前的任务链停止
     */
    protected final void initTask(DeviceSetupType type) {
        // The old task chain is cleared before it is replaced. Each call creates a fresh manager.
        if (mTaskManager != null) {
            mTaskManager.clearTask();
        }
        mTaskManager = new DeviceTaskManager(this);
        mTaskManager.setType(type);
        mTaskManager.setCallback(this);
    }

    /**
     * 执行下一个任务；参数为跳过的任务被跳过，任务链走完时回调 {@link #onTaskFinish()}
     *
     * @return 下一个任务无法执行时返回 false
     */
    protected boolean doNextTask() {
        if (mTaskManager == null) {
            return false;
        }
        // Skipped tasks and asynchronous tasks move straight on to the next one. The loop stops at
        // the first synchronous task that was started, at a break, or at a failure.
        while (true) {
            DeviceSetupTag tag = mTaskManager.nextTask();
            if (tag == null) {
                onTaskFinish();
                return true;
            }
            int result = execCurrent(tag);
            // A result of -1 returns false. A result of 0 returns true, and the callback of the
            // running task takes over.
            if (result != 1) {
                return result == 0;
            }
        }
    }

    /**
     * 执行任务链中的某个任务，之后从它继续
     *
     * @return -1 无法执行，0 已执行，1 已跳过（并继续下一个任务）
     */
    protected int doTask(DeviceSetupTag tag) {
        if (mTaskManager == null || !mTaskManager.moveTo(tag)) {
            return -1;
        }
        int result = execCurrent(tag);
        // After a skip the chain carries on from the next task. The return value of doNextTask is
        // not passed on; this still returns 1.
        if (result == 1) {
            doNextTask();
        }
        return result;
    }

    /**
     * @return -1 无法执行，0 已执行或中断，1 跳过
     */
    private int execCurrent(DeviceSetupTag tag) {
        TaskExecParam param = new TaskExecParam();
        getTaskParam(tag, param);
        // bbreak is checked before skip, so a break wins when both are set. A break returns
        // without running the task.
        if (param.bbreak) {
            return 0;
        }
        if (param.skip) {
            mTaskManager.skipTask();
            return 1;
        }
        if (!mTaskManager.doTask(param.delayTime, param.objects)) {
            LogcatUtil.d(getClass().getSimpleName(), "doTask: 无法执行 " + tag, true);
            return -1;
        }
        // An asynchronous task counts as skipped, so the next task starts without waiting for its
        // callback.
        if (!param.sync) {
            // 异步任务不等待结果，直接进行下一个任务
            return 1;
        }
        return 0;
    }

    /**
     * 填写任务参数，默认参数为添加信息
     */
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        // By default every task receives one argument: the setup info, which may still be null.
        param.objects = new Object[]{mSetupInfo};
    }

    /**
     * 任务链全部执行完成；有进度计时器时进度到100
     */
    protected void onTaskFinish() {
        if (mTimerHandler != null && mTaskManager != null) {
            // This only runs when a timer exists, so screens without the progress timer skip it.
            updateTimerValue(mTaskManager.getProgress());
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long costTime) {
        return true;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object data, boolean finished) {
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object data) {
    }

    /**
     * 由任务返回的数据生成异常码
     */
    protected void genTaskErrorCode(Object data, TaskErrorParam codeParam) {
        // Any other type of data, including null, leaves the error code as TaskErrorParam set it.
        if (data instanceof BaseInfo) {
            BaseInfo info = (BaseInfo) data;
            codeParam.setCode(info.getError());
            codeParam.setBaseInfo(info);
        } else if (data instanceof Integer) {
            codeParam.setCode((Integer) data);
        }
    }

    /**
     * @return 是否已处理该错误
     */
    protected final boolean handleError(Object data) {
        TaskErrorParam param = new TaskErrorParam();
        genTaskErrorCode(data, param);
        return handleError(param.getCode(), param.getBaseInfo());
    }

    /**
     * @param code 异常码
     * @param data 服务器返回的信息
     * @return 是否已处理该异常码
     */
    protected boolean handleError(int code, BaseInfo data) {
        // -1 is the network-failure code. Every other code is left for subclasses and reported as
        // not handled.
        if (code == -1) {
            dismissLoading();
            showToast(SrcStringManager.SRC_addDevice_network_failure);
            return true;
        }
        return false;
    }

    /**
     * 任务超时的默认处理：关闭加载框并提示
     */
    protected void handleDefaultTimeout(Object data, String message) {
        dismissLoading();
        showToast(message);
    }

    /**
     * 把添加流程的日志同时写入文件
     */
    protected void initLog() {
        LogcatUtil.openFileOutput(this);
    }

    // ------------------------------------------------------------------ 进度计时器

    protected TimerHandler initTimerHandler() {
        if (mTimerHandler == null) {
            mTimerHandler = new TimerHandler(this);
        }
        return mTimerHandler;
    }

    /**
     * 从0开始计时
     */
    protected void startTimer() {
        if (mTimerHandler == null) {
            return;
        }
        // If the timer already has progress, it resumes from that value instead of starting again
        // at 0.
        if (mTimerHandler.getValue() > 0) {
            mTimerHandler.resume();
        } else {
            mTimerHandler.start(0);
        }
    }

    /**
     * 从指定进度开始计时
     */
    protected void startTimer(int from) {
        if (mTimerHandler != null) {
            mTimerHandler.start(from);
        }
    }

    protected void pauseTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.pause();
        }
    }

    protected void stopTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.stop();
        }
    }

    /**
     * 进度跳到任务链的进度（不后退）；-1 表示重置
     */
    protected void updateTimerValue(int value) {
        if (mTimerHandler == null) {
            return;
        }
        // Progress never moves backwards, except that -1 always resets it. For example, with the
        // timer at 40, a value of 30 is ignored and 55 is applied.
        if (value == -1 || value > mTimerHandler.getValue()) {
            mTimerHandler.setValue(value);
        }
    }

    /**
     * 在计时器的线程（主线程）上延时执行
     */
    protected void postTimerRunnable(Runnable runnable, int delay) {
        // This creates the timer if it does not exist, which then also turns on the timer steps in
        // onTaskFinish and updateTimerValue.
        initTimerHandler().postDelayed(runnable, delay);
    }

    @Override
    public final boolean onTimeout(TimerHandler handler) {
        // This is final, so subclasses override handleTimeout instead.
        return handleTimeout(handler);
    }

    @Override
    public final int onValueChanged(TimerHandler handler, int value) {
        // This is final, so subclasses override handleValueChanged instead.
        return handleValueChanged(handler, value);
    }

    /**
     * 配网超时
     *
     * @return 是否停止计时器
     */
    protected boolean handleTimeout(TimerHandler handler) {
        return true;
    }

    /**
     * 进度变化
     *
     * @return 大于0时作为计时器的新进度
     */
    protected int handleValueChanged(TimerHandler handler, int value) {
        // Returning 0 keeps the timer's own progress.
        return 0;
    }
}
