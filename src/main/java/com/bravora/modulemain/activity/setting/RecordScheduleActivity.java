/*
 * Shows and edits a device's list of timed recording schedules. On start it opens a read session,
 * parses the returned JSON into rows and fills the recycler adapter. Adding or editing a row goes
 * through RecordScheduleDialog and TimePickerDialog, which call back into this activity; deleting
 * keeps the unselected rows. In each case the whole list is rebuilt, serialized to JSON and sent
 * in one set session, and the local list changes only when handleReceivedData sees returnId 0.
 * mStep tells that shared reply handler whether a save or a delete is pending, and any success
 * sets isOperateRecord so that leaving the screen reports RESULT_OK.
 */
package com.bravora.modulemain.activity.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.RecordScheduleRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.RecordScheduleDecoration;
import com.bravora.modulemain.dialog.RecordScheduleDialog;
import com.bravora.modulemain.dialog.TimePickerDialog;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulesrc.SrcStringManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 录像调度
 */
public class RecordScheduleActivity extends BaseSettingActivity implements
        RecordScheduleRecyclerAdapter.OnScheduleChangedListener,
        TimePickerDialog.OnTimeSelectedListener,
        RecordScheduleDialog.OnScheduleChangedListener, RecordScheduleRecyclerAdapter.OnCountChangeListener {

    private static final String TAG = "RecordScheduleActivity";

    /**
     * Upper bound on rows: at this count onCountChange hides the add button and onAddClicked
     * refuses to open the dialog.
     */
    private static final int SCHEDULE_IPC_MAX_COUNT = 8;
    /**
     * Values for mStep. STEP_NONE means no set session is pending, and handleReceivedData returns
     * to it after every reply.
     */
    private static final int STEP_NONE = 0;
    private static final int STEP_SAVE = 2;
    private static final int STEP_DELETE = 3;

    /**
     * Set once any save or delete succeeds; setResult() reads it on leaving to log the change and
     * return RESULT_OK.
     */
    private boolean isOperateRecord;

    @BindView(R.id.common_title_back_fl)
    FrameLayout mCommonTitleBackFl;
    @BindView(R.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R.id.common_title_left_tv)
    TextView mCommonTitleLeftTv;
    @BindView(R.id.common_title_left_fl)
    FrameLayout mCommonTitleLeftFl;
    @BindView(R.id.common_title_right_tv)
    TextView mCommonTitleRightTv;
    @BindView(R.id.common_title_right_fl)
    FrameLayout mCommonTitleRightFl;
    @BindView(R.id.schedule_list_rv)
    JARecyclerView mRecyclerView;
    @BindView(R.id.operate_tv)
    TextView mOperateTv;
    @BindView(R.id.delete_tv)
    TextView mDeleteTv;

    /**
     * Kind of request the pending set session belongs to; callers set it before saveScheduleData
     * so the reply is applied as an add/edit or as a delete.
     */
    private int mStep;
    private RecordScheduleRecyclerAdapter mAdapter;
    private TimePickerDialog mPickerDialog;
    private RecordScheduleDialog mScheduleDialog;
    private LoadingDialog mLoadingDialog;
    private ValueAnimator mAniAppear;
    private ValueAnimator mAniDisappear;
    private SystemBroadcastReceiver mSystemBroadcastReceiver;

    /**
     * Schedule being edited in the dialogs: the time picker writes into it, and on a successful
     * save it is added or copied into the list.
     */
    RecordScheduleRecyclerAdapter.RecordScheduleInfo mDialogScheduleInfo;
    /**
     * Row the user tapped to edit; a successful non-new save overwrites it from
     * mDialogScheduleInfo.
     */
    RecordScheduleRecyclerAdapter.RecordScheduleInfo mScheduleInfo;

    /**
     * True when the time picker edits the start time, false for the end time.
     */
    private boolean mIsClickForm;
    /**
     * Whether the pending save adds a new row or replaces the selected one; read by
     * handleReceivedData.
     */
    private boolean mIsNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_record_schedule);
        ButterKnife.bind(this);
        // initData must run before initView, because the adapter created there is attached to the
        // RecyclerView in initView.
        initData();
        initView();
        initAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initData, so it is unregistered exactly once here.
        if (mSystemBroadcastReceiver != null){
            unregisterReceiver(mSystemBroadcastReceiver);
        }
    }

    private void initData() {
        // The activity is both the row-click listener and the count listener, so list changes
        // drive the add button's visibility.
        mAdapter = new RecordScheduleRecyclerAdapter(this);
        mAdapter.setOnScheduleTimeClickListener(this);
        mAdapter.setCountChangeListener(this);

        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mSystemBroadcastReceiver, systemFilter);

        // The logger is obtained up front so that setResult can record a change when the screen
        // closes.
        mSettingLogger = SettingLogger.restoreFromMemory();

        // The loading dialog stays up until updateData posts the parsed list or the failure branch
        // below dismisses it.
        showLoadingDialog();
        // The listener loads the list only on returnId 0; on any other result the loading dialog
        // is dismissed.
        mDeviceOption.newGetSession()
                .closeAfterFinish()
                .usePassword()
                .appendTFCardManager(true)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int returnId, int extend, int attach) {
                        if (returnId == 0) {
                            // Called on the callback's thread; updateData does its own parsing
                            // here and moves only the adapter update onto the UI thread.
                            updateData();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) return;
                                    mLoadingDialog.dismiss();
                                }
                            });
                        }
                    }
                })
                .commit();
    }

    private void initView() {
        mCommonTitleTv.setText(getSourceString(SrcStringManager.SRC_video_schedule));
        mCommonTitleLeftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
        mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_edit));
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        mOperateTv.setText(getSourceString(SrcStringManager.SRC_add));
        mDeleteTv.setText(getSourceString(SrcStringManager.SRC_delete));

        // The adapter built in initData supplies rows once updateData calls setData.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecordScheduleDecoration(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initAnim() {
        // Both animators work between 0 and h, 50 dp converted to pixels, in opposite directions
        // on mDeleteTv.
        int h = (int) DisplayUtil.dip2px(this, 50f);
        mAniAppear = AnimatorUtil.getHeightTransactionAni(0, h, 200, mDeleteTv);
        mAniAppear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDeleteTv.setVisibility(View.VISIBLE);
            }
        });
        mAniDisappear = AnimatorUtil.getHeightTransactionAni(h, 0, 200, mDeleteTv);
        mAniDisappear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDeleteTv.setVisibility(View.GONE);
                // The add button comes back only when there is still room for another row, which
                // matches the rule in onCountChange.
                if (mAdapter.getItemCount() < SCHEDULE_IPC_MAX_COUNT) {
                    mOperateTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Switches the title bar and the delete bar between edit and normal mode. The opposite
     * animator is cancelled first so the two never drive mDeleteTv at the same time.
     */
    private void updateView(boolean isEditMode) {
        if (isEditMode) {
            mCommonTitleBackFl.setVisibility(View.INVISIBLE);
            mCommonTitleLeftFl.setVisibility(View.VISIBLE);
            mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
            if (mAniDisappear.isRunning()) {
                mAniDisappear.cancel();
            }
            mAniAppear.start();
        } else {
            mCommonTitleBackFl.setVisibility(View.VISIBLE);
            mCommonTitleLeftFl.setVisibility(View.INVISIBLE);
            mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_edit));
            if (mAniAppear.isRunning()) {
                mAniAppear.cancel();
            }
            mAniDisappear.start();
        }
        mAdapter.setEditMode(isEditMode);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and does not close the screen.
        if (mAdapter.isEditMode()) {
            updateView(false);
        } else {
            setResult();
            super.onBackPressed();
        }
    }

    /**
     * A no-argument overload, separate from Activity.setResult(int). It reports only when
     * something was saved; otherwise the result is left as it was.
     */
    private void setResult(){
        if (isOperateRecord) {
            mSettingLogger.operateTimeRecordSchedule();
            setResult(RESULT_OK);
        }
    }

    @OnClick(R.id.common_title_back_fl)
    public void onBackClicked() {
        if (mAdapter.isEditMode()) {
            updateView(false);
        } else {
            setResult();
            finish();
        }
    }

    @OnClick(R.id.common_title_right_fl)
    public void onEditClicked() {
        // The right title button is "Edit" in normal mode and a select-all toggle in edit mode.
        if (!mAdapter.isEditMode()) {
            updateView(true);
        } else {// 全选或者取消全选
            boolean isAllChecked = mAdapter.isAllChecked();
            mAdapter.setAllChecked(!isAllChecked);
            // The label shows what the next tap will do: after all rows are checked it offers to
            // cancel the selection.
            mCommonTitleRightTv.setText(getSourceString(isAllChecked ?
                    SrcStringManager.SRC_selectAll : SrcStringManager.SRC_selectAll_cancel));
        }
    }

    @OnClick(R.id.common_title_left_fl)
    public void onCancelClicked() {
        updateView(false);
    }

    @Override
    public void onAllCheckedChanged(boolean isAllChecked) {
        // Adapter callback when checking single rows changes the all-checked state; it keeps the
        // label consistent with onEditClicked.
        mCommonTitleRightTv.setText(getSourceString(isAllChecked ?
                SrcStringManager.SRC_selectAll_cancel : SrcStringManager.SRC_selectAll));
    }

    /**
     * 处理回调设置的值
     */
    private void handleReceivedData(int returnId) {
        // Runs on the UI thread. The local list is changed only after the device confirms; on
        // failure a toast is shown and the rows stay as they were.
        mLoadingDialog.dismiss();
        if (mStep == STEP_SAVE) {// 保存
            if (returnId == 0) {
                isOperateRecord = true;
                if (mIsNew) {
                    // New rows go to the adapter; edits copy values into the row tapped earlier
                    // and then refresh.
                    mAdapter.addData(mDialogScheduleInfo);
                } else {
                    mScheduleInfo.copyValueForm(mDialogScheduleInfo);
                    mAdapter.updateData();
                }
            }else{
                Toast.makeText(this,
                        getSourceString(SrcStringManager.SRC_setting_save_failed), Toast.LENGTH_SHORT).show();
            }
        } else if (mStep == STEP_DELETE) {// 删除
            if (returnId == 0) {
                isOperateRecord = true;
                mAdapter.deleteSelectedData();
                // When every row has been deleted, edit mode is left because nothing remains to
                // select.
                if (mAdapter.getItemCount() == 0) {
                    updateView(false);
                }
            }else {
                Toast.makeText(this,
                        getSourceString(SrcStringManager.SRC_devSetting_delete_toFail), Toast.LENGTH_SHORT).show();
            }
        }
        // Reset after every reply, whether it succeeded or failed.
        mStep = STEP_NONE;
    }

    /**
     * 获取设置的数据
     */
    private void updateData() {
        // Reads the schedule held by the session as a JSON array of RecordScheduleClass; a parse
        // error leaves the list null and nothing is shown.
        String data = mDeviceOption.getTimeRecordSchedule(false);

        List<RemoteInfo.RecordScheduleClass> recordScheduleClasses = null;
        try {
            recordScheduleClasses = JAGson.getInstance().fromJson(data, new TypeToken<List<RemoteInfo.RecordScheduleClass>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recordScheduleClasses == null) return;

        List<RecordScheduleRecyclerAdapter.RecordScheduleInfo> scheduleList = new ArrayList<>();
        for (RemoteInfo.RecordScheduleClass recordScheduleClass : recordScheduleClasses) {
            boolean[] dayChecked = new boolean[7];
            // weekday is a comma-separated list of day indexes; for example "0,2,6" sets
            // dayChecked[0], [2] and [6]. An index outside 0..6 or a non-number throws here.
            String[] dayOfWeeksArray = recordScheduleClass.getWeekday().split(",");
            for (String s : dayOfWeeksArray) {
                dayChecked[Integer.parseInt(s)] = true;
            }

            RecordScheduleRecyclerAdapter.RecordScheduleInfo info = new RecordScheduleRecyclerAdapter.RecordScheduleInfo();
            info.setFromTime(recordScheduleClass.getBeginTime());
            info.setToTime(recordScheduleClass.getEndTime());
            info.setDayChecked(dayChecked);
            scheduleList.add(info);
        }
        // The list is built off the UI thread, and only the adapter call is posted. The
        // isFinishing check avoids touching a closing activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                mLoadingDialog.dismiss();
                mAdapter.setData(scheduleList);
            }
        });
    }

    /**
     * 生成设置时间计划表时，要传给设备的数据格式
     */
    private String genRecordScheduleString(List<RecordScheduleRecyclerAdapter.RecordScheduleInfo> scheduleList) {
        // Inverse of the parsing in updateData. A row with no days checked is skipped and is not
        // sent.
        List<RemoteInfo.RecordScheduleClass> requestList = new ArrayList<>();
        for (RecordScheduleRecyclerAdapter.RecordScheduleInfo scheduleInfo : scheduleList) {
            boolean[] dayChecked = scheduleInfo.getDayChecked();
            String weeks = "";
            for (int i = 0; i < 7; i++) {
                if (dayChecked[i]) {
                    weeks += i;
                    weeks += ",";
                }
            }
            if (TextUtils.isEmpty(weeks)) continue;

            // Drops the trailing comma, e.g. "1,4," becomes "1,4".
            weeks = weeks.substring(0, weeks.length() - 1);

            RemoteInfo.RecordScheduleClass recordScheduleClass = new RemoteInfo.RecordScheduleClass();
            recordScheduleClass.setWeekday(weeks);
            // Times are stored as "HH:mm". For 08:30–17:45 it sends "08:30:00" and "17:45:59", so
            // the end covers its whole minute.
            recordScheduleClass.setBeginTime(scheduleInfo.getFromTime() + ":00");
            recordScheduleClass.setEndTime(scheduleInfo.getToTime() + ":59");
            requestList.add(recordScheduleClass);
        }

        return JAGson.getInstance().toJson(requestList);
    }

    /**
     * 保存设置的数据
     */
    private boolean saveScheduleData(List<RecordScheduleRecyclerAdapter.RecordScheduleInfo> data) {
        String schedule = genRecordScheduleString(data);
        showLoadingDialog();
        // Sends the complete list as one string, so the payload must hold every row that should
        // remain, not just the changed one.
        mDeviceOption.newSetSession()
                .closeAfterFinish()
                .usePassword()
                .setRecordSchedule(schedule)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, final int returnId, int extend, int attach) {
                        // If the activity is closing, the reply is dropped and handleReceivedData
                        // is not run.
                        if (isFinishing()) return;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleReceivedData(returnId);
                            }
                        });
                    }
                })
                .commit();

        return false;
    }

    @OnClick(R.id.delete_tv)
    void onDeleteClicked() {
        // Deletion is done by saving only the unselected rows; the adapter removes the selected
        // ones only after the device accepts.
        mStep = STEP_DELETE;
        saveScheduleData(mAdapter.getNoneSelectedData());
    }

    @OnClick(R.id.operate_tv)
    void onAddClicked() {
        // Second guard next to the hidden add button: it blocks opening the dialog at 8 or more
        // rows.
        if (null != mAdapter && null != mAdapter.getData() && !mAdapter.getData().isEmpty() && mAdapter.getData().size() >= SCHEDULE_IPC_MAX_COUNT){
            JAToast.show(this, SrcStringManager.SRC_devicesetting_record_schedule_up_8);
            return;
        }
        // A null info makes the dialog start a new schedule.
        showScheduleDialog(null);
    }

    @Override
    public void onScheduleItemClicked(RecordScheduleRecyclerAdapter.RecordScheduleInfo recordScheduleInfo) {
        // Remembered so that a successful edit can copy the new values into this row.
        mScheduleInfo = recordScheduleInfo;
        showScheduleDialog(recordScheduleInfo);
    }

    @Override
    public void onScheduleTimeClicked(RecordScheduleRecyclerAdapter.RecordScheduleInfo recordScheduleInfo,
                                      boolean isClickForm) {
        mIsClickForm = isClickForm;
        mDialogScheduleInfo = recordScheduleInfo;
        // Parses "HH:mm" or "HH:mm:ss". For example "08:30" gives 8, 30 and a second of 0, because
        // the missing third part is caught.
        String timeString = isClickForm ? recordScheduleInfo.getFromTime() : recordScheduleInfo.getToTime();
        String[] timeArray = timeString.split(":");
        int hour = Integer.parseInt(timeArray[0]);
        int minute = Integer.parseInt(timeArray[1]);
        int second = 0;
        try {
            second = Integer.parseInt(timeArray[2]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        showTimePickerDialog(hour, minute, second);
    }

    @Override
    public void onScheduleConfirm(RecordScheduleRecyclerAdapter.RecordScheduleInfo scheduleInfo, boolean isNew, boolean noTimeOfVideo) {
        List<RecordScheduleRecyclerAdapter.RecordScheduleInfo> mainEnts = mAdapter.getData();
        // Rejects a schedule equal to an existing row, using RecordScheduleInfo.equals, before
        // checking noTimeOfVideo. The dialog stays open after either rejection.
        for (RecordScheduleRecyclerAdapter.RecordScheduleInfo mainInfo : mainEnts){
            if (mainInfo.equals(scheduleInfo)){
                JAToast.show(this, getSourceString(SrcStringManager.SRC_devSettings_schedule_error_exist));
                return;
            }
        }

        if (noTimeOfVideo){
            JAToast.show(this, getSourceString(SrcStringManager.SRC_setting_select_timeOfVideo));
            return;
        }

        mScheduleDialog.dismiss();
        mDialogScheduleInfo = scheduleInfo;
        mIsNew = isNew;
        // A copy, so the adapter's rows stay unchanged until the device confirms.
        List<RecordScheduleRecyclerAdapter.RecordScheduleInfo> listData = new ArrayList<>();
        listData.addAll(mAdapter.getData());
        if (!isNew) {
            // An edited row replaces the adapter's selected index; a new row is put first in the
            // list that is sent.
            listData.set(mAdapter.getSelectIndex(), scheduleInfo);
        } else {
            listData.add(0, scheduleInfo);
        }

        mStep = STEP_SAVE;
        saveScheduleData(listData);
    }

    @Override
    public boolean onTimeSelected(int hour, int minute, int second) {
        // Checks that the start is strictly before the end by comparing seconds since midnight.
        // For example, a start of 10:00 (36000) against an end of 09:30 (34200) is rejected.
        // Accepted values are stored as "HH:mm", so the seconds are dropped: hour 9, minute 5
        // gives "09:05".
        DecimalFormat format = new DecimalFormat("00");
        String currentTime = format.format(hour) + ":" + format.format(minute);
        if (mIsClickForm) {
            if (getTimeStamp(hour, minute, second) >= getTimeStamp(mDialogScheduleInfo.getToTime())) {
                Toast.makeText(this,
                        getSourceString(SrcStringManager.SRC_devSettings_schedule_error_timeComparing),
                        Toast.LENGTH_LONG).show();
                // Returning false leaves mDialogScheduleInfo unchanged.
                return false;
            } else {
                mDialogScheduleInfo.setFromTime(currentTime);
            }
        } else {
            if (getTimeStamp(mDialogScheduleInfo.getFromTime()) >= getTimeStamp(hour, minute, second)) {
                Toast.makeText(this,
                        getSourceString(SrcStringManager.SRC_devSettings_schedule_error_timeComparing),
                        Toast.LENGTH_LONG).show();
                return false;
            } else {
                mDialogScheduleInfo.setToTime(currentTime);
            }
        }

        if (null != mScheduleDialog) {
            // Refreshes the open schedule dialog so it shows the new time.
            mScheduleDialog.updateView();
        }

        return true;
    }

    /**
     * Same parsing as onScheduleTimeClicked, but any failure on the seconds part falls back to 0.
     */
    private int getTimeStamp(String time) {
        String[] timeArray = time.split(":");
        int hour = Integer.parseInt(timeArray[0]);
        int minute = Integer.parseInt(timeArray[1]);
        int second = 0;
        try {
            second = Integer.parseInt(timeArray[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getTimeStamp(hour, minute, second);
    }

    private int getTimeStamp(int hour, int minute, int second) {
        // Seconds since midnight: 17:45:00 gives 61200 + 2700 = 63900.
        return hour * 60 * 60 + minute * 60 + second;
    }

    private void showTimePickerDialog(int hour, int minute, int second) {
        // Created once and reused; the hour and minute are set after show on every call.
        if (null == mPickerDialog) {
            mPickerDialog = new TimePickerDialog(this);
            mPickerDialog.setOnTimeSelectedListener(this);
        }

        if (!mPickerDialog.isShowing()) {
            mPickerDialog.show();
        }

        mPickerDialog.setHour(hour);
        mPickerDialog.setMinute(minute);
    }

    private void showScheduleDialog(RecordScheduleRecyclerAdapter.RecordScheduleInfo scheduleInfo) {
        // The first call creates the dialog and shows it; its isShowing check then skips a second
        // show. Later calls reuse the same dialog and show it again with the new info only if it
        // is not already visible.
        if (null == mScheduleDialog) {
            mScheduleDialog = new RecordScheduleDialog(this);
            mScheduleDialog.setOnScheduleChangedListener(this);
            mScheduleDialog.show(scheduleInfo);
        }

        if (!mScheduleDialog.isShowing()) {
            mScheduleDialog.show(scheduleInfo);
        }
    }

    private void showLoadingDialog() {
        // One dialog, created lazily, shared by the initial load, saves and deletes.
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
        }

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onCountChange(int count) {
        // Ignored in edit mode; on leaving edit mode the disappear animator sets the add button's
        // visibility instead.
        if (mAdapter.isEditMode()) {
            return;
        }

        // Hides the add button only at exactly 8 rows; any other count shows it.
        if (SCHEDULE_IPC_MAX_COUNT == count) {
            mOperateTv.setVisibility(View.GONE);
        } else {
            mOperateTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards connectivity changes to handleNetworkReceiver for this activity.
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleNetworkReceiver(RecordScheduleActivity.this);
            }
        }
    }
}
