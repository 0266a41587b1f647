/*
 * Runs the add-device flow as a fixed chain of steps chosen by the setup type. A cursor marks the
 * current step, and the manager records each step's state and timing. setType loads the chain from
 * chainOf, and nextTask, moveTo and moveToFirst move the cursor. doTask builds a step's task on
 * first use through createTask, caches it per tag and starts it with the timeout from timeoutOf.
 * The manager is the listener of every task, so each timeout, error or finish is first stamped
 * into the state and cost maps and then forwarded to the page callback. Those maps also feed the
 * progress value, the encoded result code and the debug strings.
 */
package com.dalvafen.device.task;

import android.content.Context;
import android.os.SystemClock;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.common.TaskCheckIDFormat;
import com.dalvafen.device.task.common.TaskCheckIP;
import com.dalvafen.device.task.common.TaskCheckNick;
import com.dalvafen.device.task.common.TaskInputPassword;
import com.dalvafen.device.task.dev.TaskBindLinkVisual;
import com.dalvafen.device.task.dev.TaskConnectDevice;
import com.dalvafen.device.task.dev.TaskDeviceConfig;
import com.dalvafen.device.task.dev.TaskGetThirdParams;
import com.dalvafen.device.task.http.TaskAddToServer;
import com.dalvafen.device.task.http.TaskCloudPromotion;
import com.dalvafen.device.task.http.TaskGetDeviceInfo;
import com.dalvafen.device.task.http.TaskPrivateInfo;
import com.dalvafen.device.task.http.TaskRemoveShareDevice;
import com.dalvafen.device.task.http.TaskRequestDeviceList;
import com.dalvafen.device.task.http.TaskSearchDeviceOnServer;
import com.dalvafen.device.task.http.TaskTempDevice;
import com.dalvafen.device.task.wifi.TaskGetWifiFromDeviceViaMulticast;
import com.dalvafen.device.task.wifi.TaskScanAP;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.task.wifi.TaskSendWifi;
import com.dalvafen.device.task.wifi.TaskWifiConnect;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static com.dalvafen.device.dev.DeviceSetupTag.*;

/**
 * 添加设备的任务链
 * <p>
 * 添加方式（{@link DeviceSetupType}）决定依次执行哪些任务。页面用 {@link #nextTask()} 取下一个任务，
 * 填好参数后用 {@link #doTask(long, Object[])} 执行，或用 {@link #skipTask()} 跳过；任务的回调
 * 先在这里记下状态和耗时，再交给页面。
 */
public class DeviceTaskManager implements OnTaskChangedListener {

    private final Context mContext;
    private OnTaskChangedListener mCallback;
    private DeviceSetupType mType;
    /**
     * Empty until setType runs, so nextTask called before any type is set returns null at once,
     * and getProgress reports 0.
     */
    private List<DeviceSetupTag> mTags = Arrays.asList();
    /**
     * -1 means before the first step, and mTags.size() means past the last; any value in between
     * is the current step.
     */
    private int mIndex = -1;
    /**
     * Set when stepping or starting tasks and cleared when the chain ends, is stopped or is
     * cleared; isRunning reports it.
     */
    private boolean mChainRunning;
    /**
     * An elapsedRealtime value, with 0 meaning not started; the monotonic clock keeps wall-clock
     * changes out of the costs.
     */
    private long mChainStart;

    /**
     * Holds one task object per tag, reused by later doTask calls until clearTask releases them
     * all.
     */
    private final Map<DeviceSetupTag, BaseTask> mTasks = new EnumMap<>(DeviceSetupTag.class);
    private final Map<DeviceSetupTag, TaskStateHelper.STATE> mStates = new EnumMap<>(DeviceSetupTag.class);
    /**
     * Each start time includes any requested delay, so it is the planned moment execution begins.
     */
    private final Map<DeviceSetupTag, Long> mStartTimes = new EnumMap<>(DeviceSetupTag.class);
    /**
     * Filled only when a step ends through record. A tag with a start time but no entry here is
     * timed as still running.
     */
    private final Map<DeviceSetupTag, Long> mCostTimes = new EnumMap<>(DeviceSetupTag.class);

    public DeviceTaskManager(Context context) {
        mContext = context;
    }

    /**
     * 各添加方式依次执行的任务
     */
    static List<DeviceSetupTag> chainOf(DeviceSetupType type) {
        // Steps run in list order. AP and MONOPOLY share one chain, and WIRED is that chain
        // without CONNECT_DEVICE_AP and CONNECT_USER_WIFI. A type without a case gets an empty
        // chain that ends at the first nextTask.
        switch (type) {
            case AP:
            case MONOPOLY:
                return Arrays.asList(SEARCH_DEVICE_1, CONNECT_DEVICE_AP, CONNECT_DEVICE_1, GET_DEVICE_SETUP_INFO,
                        SHOW_PASSWORD_INPUT, SET_TIMEZONE_FOR_DEVICE, GENERATE_DEVICE_DETAIL_INFO,
                        SEND_WIFI_INFO_TO_DEVICE, CONNECT_USER_WIFI, SEARCH_DEVICE_2, CONNECT_DEVICE_2,
                        GET_DEVICE_LIST, CHECK_NICK_EXIST);
            case WIRED:
                return Arrays.asList(SEARCH_DEVICE_1, CONNECT_DEVICE_1, GET_DEVICE_SETUP_INFO, SHOW_PASSWORD_INPUT,
                        SET_TIMEZONE_FOR_DEVICE, GENERATE_DEVICE_DETAIL_INFO, SEND_WIFI_INFO_TO_DEVICE,
                        SEARCH_DEVICE_2, CONNECT_DEVICE_2, GET_DEVICE_LIST, CHECK_NICK_EXIST);
            case GATEWAY:
            case TABLENVR:
                return Arrays.asList(SEARCH_DEVICE_1, CONNECT_DEVICE_2, GET_DEVICE_LIST, CHECK_NICK_EXIST);
            case QR:
                return Arrays.asList(SEARCH_DEVICE_ON_SERVER_2, GET_DEVICE_LIST, CHECK_NICK_EXIST);
            case ID:
                return Arrays.asList(CHECK_ID_FORMAT, GET_DEVICE_LIST, GET_DEVICE_INFO, GET_TUTK_BOND,
                        THIRD_DEVICE_PARAMS, CHECK_NICK_EXIST, REMOVE_SHARE_DEVICE, ADD_TO_SERVER, MODIFY_ON_SERVER,
                        LINKVISUAL_BIND, DEVICE_CLOUD_PROMOTION);
            case LAN:
                return Arrays.asList(CHECK_ID_FORMAT, GET_DEVICE_LIST, CHECK_NICK_EXIST, REMOVE_SHARE_DEVICE,
                        ADD_TO_SERVER, MODIFY_ON_SERVER, DEVICE_CLOUD_PROMOTION);
            case IP:
                return Arrays.asList(CHECK_IP_FORMAT, GET_PRIVATE_INFO, CHECK_IP_EXIST, CHECK_NICK_EXIST,
                        SET_PRIVATE_INFO);
            case GEN_NICK:
                return Arrays.asList(GET_DEVICE_LIST, GET_PRIVATE_INFO, CHECK_NICK_EXIST);
            case SYNC_TEMP:
                return Arrays.asList(GET_TEMP_DEVICE_LIST, ADD_TO_SERVER, DELETE_TEMP_DEVICE);
            default:
                return Arrays.asList();
        }
    }

    /**
     * 任务的超时时长（毫秒），0 为不超时
     */
    static int timeoutOf(DeviceSetupTag tag) {
        // Values are milliseconds, with 0 meaning no timeout; any tag without a case gets 15000.
        switch (tag) {
            case CHECK_ID_FORMAT:
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
            case CHECK_NICK_EXIST:
            case SHOW_PASSWORD_INPUT:
            case SHOW_CONNECT_WIFI:
                return 0;
            case SEARCH_DEVICE_1:
                return 5000;
            case GET_DEVICE_LIST:
            case GET_TUTK_BOND:
            case GET_DEVICE_INFO:
                return 8000;
            case SEARCH_DEVICE_2:
            case GET_DEVICE_SETUP_INFO:
            case SET_TIMEZONE_FOR_DEVICE:
            case SEND_WIFI_INFO_TO_DEVICE:
                return 10000;
            case CONNECT_DEVICE_2:
                return 12000;
            case CONNECT_DEVICE_AP:
            case CONNECT_USER_WIFI:
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                return 20000;
            default:
                return 15000;
        }
    }

    private BaseTask createTask(DeviceSetupTag tag) {
        // Several tags map to the same task class, and the tag goes to the constructor. A tag with
        // no case returns null, which doTask reports as false.
        int timeout = timeoutOf(tag);
        switch (tag) {
            case CHECK_ID_FORMAT:
                return new TaskCheckIDFormat(mContext, tag, timeout);
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
                return new TaskCheckIP(mContext, tag, timeout);
            case CHECK_NICK_EXIST:
                return new TaskCheckNick(mContext, tag, timeout);
            case GET_DEVICE_LIST:
                return new TaskRequestDeviceList(mContext, tag, timeout);
            case ADD_TO_SERVER:
            case MODIFY_ON_SERVER:
                return new TaskAddToServer(mContext, tag, timeout);
            case REMOVE_SHARE_DEVICE:
                return new TaskRemoveShareDevice(mContext, tag, timeout);
            case GET_DEVICE_INFO:
            case GET_TUTK_BOND:
                return new TaskGetDeviceInfo(mContext, tag, timeout);
            case GET_PRIVATE_INFO:
            case SET_PRIVATE_INFO:
                return new TaskPrivateInfo(mContext, tag, timeout);
            case GET_TEMP_DEVICE_LIST:
            case DELETE_TEMP_DEVICE:
                return new TaskTempDevice(mContext, tag, timeout);
            case SEARCH_DEVICE_ON_SERVER:
            case SEARCH_DEVICE_ON_SERVER_2:
                return new TaskSearchDeviceOnServer(mContext, tag, timeout);
            case DEVICE_CLOUD_PROMOTION:
                return new TaskCloudPromotion(mContext, tag, timeout);
            case THIRD_DEVICE_PARAMS:
                return new TaskGetThirdParams(mContext, tag, timeout);
            case LINKVISUAL_BIND:
                return new TaskBindLinkVisual(mContext, tag, timeout);
            case SEARCH_DEVICE_1:
            case SEARCH_DEVICE_2:
                return new TaskScanLanDevice(mContext, tag, timeout);
            case CONNECT_DEVICE_1:
            case CONNECT_DEVICE_2:
                return new TaskConnectDevice(mContext, tag, timeout);
            case GET_DEVICE_SETUP_INFO:
            case SET_TIMEZONE_FOR_DEVICE:
            case GENERATE_DEVICE_DETAIL_INFO:
                return new TaskDeviceConfig(mContext, tag, timeout);
            case SEND_WIFI_INFO_TO_DEVICE:
                return new TaskSendWifi(mContext, tag, timeout);
            case CONNECT_DEVICE_AP:
            case CONNECT_USER_WIFI:
            case WAIT_FOR_CONNECT_WIFI_AUTO:
            case SHOW_CONNECT_WIFI:
                return new TaskWifiConnect(mContext, tag, timeout);
            case SHOW_PASSWORD_INPUT:
                return new TaskInputPassword(mContext, tag, timeout);
            case SCAN_AP_DEVICE:
                return new TaskScanAP(mContext, tag, timeout);
            case GET_NEAR_AP_BY_BT:
                return new TaskGetWifiFromDeviceViaMulticast(mContext, tag, timeout);
            default:
                return null;
        }
    }

    /**
     * 设置添加方式；任务链执行中改变时，当前任务在新任务链中的位置保持不变
     */
    public void setType(DeviceSetupType type) {
        // The current tag must be read before the chain is replaced, because getTaskTag indexes
        // the old list.
        DeviceSetupTag current = getTaskTag();
        mType = type;
        mTags = chainOf(type);
        if (current != null) {
            // If the current step is not in the new chain, indexOf gives -1, so the next nextTask
            // starts from the first step. With no current step, mIndex is kept as it was.
            mIndex = mTags.indexOf(current);
        }
    }

    public DeviceSetupType getType() {
        return mType;
    }

    public void setCallback(OnTaskChangedListener callback) {
        mCallback = callback;
    }

    /**
     * 回到任务链开头，清除已记录的状态
     */
    public void moveToFirst() {
        // Stops the running step while the cursor still points at it; the FAILED record this
        // writes is wiped by the clears below.
        stopCurrent();
        mIndex = -1;
        mStates.clear();
        mStartTimes.clear();
        mCostTimes.clear();
        // A restart takes a fresh chain start, so getCostTime counts from here.
        mChainStart = SystemClock.elapsedRealtime();
        mChainRunning = true;
    }

    /**
     * @return 下一个任务，没有时返回 null（任务链结束）
     */
    public DeviceSetupTag nextTask() {
        // The guard stops the index at mTags.size(). For a 3-step chain, calls return steps 0, 1
        // and 2, then null with the index left at 3, so further calls keep returning null and
        // getProgress stays 100.
        if (mIndex < mTags.size()) {
            mIndex++;
        }
        if (mIndex >= mTags.size()) {
            mChainRunning = false;
            return null;
        }
        // Starts the chain clock at the first step when moveToFirst was never called.
        if (mChainStart == 0) {
            mChainStart = SystemClock.elapsedRealtime();
        }
        mChainRunning = true;
        return mTags.get(mIndex);
    }

    /**
     * 把当前任务指向任务链中的某个任务
     *
     * @return 该任务不在任务链中时返回 false
     */
    public boolean moveTo(DeviceSetupTag tag) {
        // Moves the cursor only; the caller still calls doTask to run the step, or nextTask to
        // continue past it.
        int index = mTags.indexOf(tag);
        if (index < 0) {
            return false;
        }
        // Stops the old current step before the cursor moves, since stopCurrent acts on whatever
        // getTaskTag returns.
        stopCurrent();
        mIndex = index;
        mChainRunning = true;
        return true;
    }

    /**
     * @return 当前任务，尚未开始或已结束时为 null
     */
    public DeviceSetupTag getTaskTag() {
        // Returns null both before the first nextTask (index -1) and after the chain has ended
        // (index equal to size).
        return mIndex >= 0 && mIndex < mTags.size() ? mTags.get(mIndex) : null;
    }

    public boolean contains(DeviceSetupTag tag) {
        return mTags.contains(tag);
    }

    /**
     * 跳过当前任务
     */
    public void skipTask() {
        // Marks the step only. The cursor does not advance and no cost time is stored, so the
        // caller still calls nextTask.
        DeviceSetupTag tag = getTaskTag();
        if (tag != null) {
            mStates.put(tag, TaskStateHelper.STATE.SKIPPED);
        }
    }

    /**
     * 执行当前任务
     *
     * @return 任务无法执行（没有该任务或参数无效）时返回 false
     */
    public boolean doTask(long delay, Object[] objects) {
        DeviceSetupTag tag = getTaskTag();
        if (tag == null) {
            return false;
        }
        // Tasks are cached per tag, so two tags sharing a class, such as CONNECT_DEVICE_1 and
        // CONNECT_DEVICE_2, get separate instances.
        BaseTask task = mTasks.get(tag);
        if (task == null) {
            task = createTask(tag);
            if (task == null) {
                return false;
            }
            // With the manager as listener, every outcome is recorded here before the page hears
            // of it.
            task.setCallback(this);
            mTasks.put(tag, task);
        }
        // A refused exec marks the step FAILED without touching the timing maps, so its cost comes
        // only from any earlier attempt.
        if (!task.exec(delay, objects)) {
            mStates.put(tag, TaskStateHelper.STATE.FAILED);
            return false;
        }
        mChainRunning = true;
        mStates.put(tag, TaskStateHelper.STATE.RUNNING);
        // A negative delay counts as 0. For example, delay 2000 at elapsedRealtime 10000 stores
        // 12000, and getTaskCostTime at 11000 then gives 0 rather than -1000.
        mStartTimes.put(tag, SystemClock.elapsedRealtime() + Math.max(delay, 0));
        return true;
    }

    /**
     * @return 任务链是否在执行中
     */
    public boolean isRunning() {
        return mChainRunning;
    }

    /**
     * 停止当前任务和任务链
     */
    public void stopTask() {
        stopCurrent();
        mChainRunning = false;
    }

    /**
     * 停止并释放所有任务
     */
    public void clearTask() {
        // Releases every cached task and empties the cache, but keeps the cursor, states and
        // times, so a later doTask builds a fresh task for the same step.
        for (BaseTask task : mTasks.values()) {
            task.release();
        }
        mTasks.clear();
        mChainRunning = false;
    }

    private void stopCurrent() {
        DeviceSetupTag tag = getTaskTag();
        BaseTask task = tag == null ? null : mTasks.get(tag);
        // Only a task that reports running is stopped and marked FAILED; an idle or finished task
        // keeps its recorded state.
        if (task != null && task.isRunning()) {
            task.requestStop();
            record(tag, TaskStateHelper.STATE.FAILED);
        }
    }

    /**
     * @return 当前任务的超时时长（毫秒）
     */
    public long getTimeoutDuration() {
        DeviceSetupTag tag = getTaskTag();
        // Returns 0 when there is no current step, the same value that means no timeout.
        return tag == null ? 0 : timeoutOf(tag);
    }

    /**
     * @return 任务链的进度（0~100）：当前任务之前的任务所占比例，任务链结束为100
     */
    public int getProgress() {
        if (mTags.isEmpty()) {
            return 0;
        }
        if (mIndex >= mTags.size()) {
            return 100;
        }
        // Counts the steps before the current one, using integer division. In the 13-step AP chain
        // at index 3 this gives 3 * 100 / 13 = 23, and index -1 counts as 0.
        return Math.max(mIndex, 0) * 100 / mTags.size();
    }

    public long getTaskCostTime(DeviceSetupTag tag) {
        // A finished step returns its stored cost. A running step returns time since its start,
        // clamped at 0 while its delay has not passed. A step never started returns 0.
        Long cost = mCostTimes.get(tag);
        if (cost != null) {
            return cost;
        }
        Long start = mStartTimes.get(tag);
        return start == null ? 0 : Math.max(SystemClock.elapsedRealtime() - start, 0);
    }

    /**
     * @return 从任务链开始到现在的时长（毫秒）
     */
    public long getCostTime() {
        // Returns 0 until the chain starts, and keeps growing after the chain ends, because
        // mChainStart is only reset by moveToFirst.
        return mChainStart == 0 ? 0 : SystemClock.elapsedRealtime() - mChainStart;
    }

    /**
     * @return 任务状态；读写设备配置的任务返回 {@link TaskStateHelper.VCON}，其余为 {@link TaskStateHelper.STATE}
     */
    public Enum getTaskState(DeviceSetupTag tag) {
        // A step never touched reports NONE; steps that TaskStateHelper.isVconTask accepts are
        // converted with toVcon.
        TaskStateHelper.STATE state = mStates.get(tag);
        if (state == null) {
            state = TaskStateHelper.STATE.NONE;
        }
        return TaskStateHelper.isVconTask(tag) ? TaskStateHelper.toVcon(state) : state;
    }

    /**
     * 结果码：(任务序号 + 1) * 100 + 设置时区的状态 * 10 + 是否超时，可用 {@link #convertErrorInfo(int)} 解析
     */
    public int getStateCode(DeviceSetupTag tag, boolean isTimeout) {
        // The timezone step's state fills the tens digit, whichever tag is being reported.
        TaskStateHelper.VCON vcon = (TaskStateHelper.VCON) getTaskState(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);
        // For a tag with ordinal 4, a VCON ordinal of 2 and a timeout, this gives 5 * 100 + 2 * 10
        // + 1 = 521. A null tag puts 0 in the hundreds.
        return (tag == null ? 0 : tag.ordinal() + 1) * 100 + vcon.ordinal() * 10 + (isTimeout ? 1 : 0);
    }

    public String getStateString(DeviceSetupTag tag, boolean isTimeout) {
        StringBuilder builder = new StringBuilder();
        // Builds a header with the type, the stop tag and the timeout marker, then one line per
        // step of the current chain with its state.
        builder.append("type = ").append(mType).append(", stop at ").append(tag)
                .append(isTimeout ? " (timeout)" : "").append('\n');
        for (DeviceSetupTag item : mTags) {
            builder.append(item).append(": ").append(getTaskState(item)).append('\n');
        }
        return builder.toString();
    }

    public String getCostTimeStr() {
        StringBuilder builder = new StringBuilder();
        // Builds one line per step of the current chain with its cost, then the whole chain's
        // elapsed time.
        for (DeviceSetupTag item : mTags) {
            builder.append(item).append(": ").append(getTaskCostTime(item)).append(" ms\n");
        }
        builder.append("total: ").append(getCostTime()).append(" ms\n");
        return builder.toString();
    }

    /**
     * 解析 {@link #getStateCode(DeviceSetupTag, boolean)} 的结果码
     */
    public static ErrorInfo convertErrorInfo(int code) {
        // Reverses getStateCode. For 521, the tag index is 521 / 100 - 1 = 4, the VCON digit is
        // (521 / 10) % 10 = 2, and the timeout flag is 521 % 10 == 1.
        int tagIndex = code / 100 - 1;
        // An index outside the enum, as code 0 gives, yields a null tag.
        DeviceSetupTag tag = tagIndex >= 0 && tagIndex < DeviceSetupTag.values().length ? DeviceSetupTag.values()[tagIndex] : null;
        int vcon = (code / 10) % 10;
        // A digit outside VCON's range falls back to NONE.
        TaskStateHelper.VCON connect = vcon >= 0 && vcon < TaskStateHelper.VCON.values().length
                ? TaskStateHelper.VCON.values()[vcon] : TaskStateHelper.VCON.NONE;
        return new ErrorInfo(tag, connect, code % 10 == 1);
    }

    /**
     * 结果码的内容：停在哪个任务、设备配置的状态、是否超时
     */
    public static class ErrorInfo {
        /**
         * Holds the three decoded parts, all final, so an ErrorInfo never changes after
         * convertErrorInfo builds it.
         */
        private final DeviceSetupTag mTag;
        private final TaskStateHelper.VCON mConnectCode;
        private final boolean mTimeout;

        ErrorInfo(DeviceSetupTag tag, TaskStateHelper.VCON connectCode, boolean timeout) {
            mTag = tag;
            mConnectCode = connectCode;
            mTimeout = timeout;
        }

        public DeviceSetupTag getTag() {
            return mTag;
        }

        /**
         * Returns the stored VCON value, typed as Enum.
         */
        public Enum getConnectCode() {
            return mConnectCode;
        }

        public boolean isTimeout() {
            return mTimeout;
        }
    }

    /**
     * Stores the final state. When a start time exists, it also stores the cost, now minus start
     * clamped at 0. A step that ended without ever starting gets a state but no cost.
     */
    private void record(DeviceSetupTag tag, TaskStateHelper.STATE state) {
        mStates.put(tag, state);
        Long start = mStartTimes.get(tag);
        if (start != null) {
            mCostTimes.put(tag, Math.max(SystemClock.elapsedRealtime() - start, 0));
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long costTime) {
        // With no page callback, the timeout counts as handled. Otherwise the page decides, and
        // TIMEOUT is recorded only when it returns true; if not, the step stays RUNNING in
        // mStates. The same answer goes back to the task.
        boolean handled = mCallback == null || mCallback.onTaskTimeout(tag, data, costTime);
        if (handled) {
            record(tag, TaskStateHelper.STATE.TIMEOUT);
        }
        return handled;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object data, boolean finished) {
        // Progress updates that are not finished are only forwarded; a finish records SUCCEED and
        // its cost first.
        if (finished) {
            record(tag, TaskStateHelper.STATE.SUCCEED);
        }
        if (mCallback != null) {
            mCallback.onTaskChanged(tag, data, finished);
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object data) {
        // Recorded before forwarding, so the page's error handler already sees FAILED and the
        // cost.
        record(tag, TaskStateHelper.STATE.FAILED);
        if (mCallback != null) {
            mCallback.onTaskError(tag, data);
        }
    }
}
