/*
 * Lets the user edit a device's PIR motion-alarm settings: an on/off switch, a weekly arming
 * schedule held as one 24-bit hour mask per day, push, sensitivity, record duration and record
 * delay. onCreate reads the current values from mDeviceOption in initData and handleReceivedData
 * before initView runs, so the support flags decide which rows initView hides. Changes made with
 * the switches and dialogs go straight to mSetSession and mSettingLogger. Schedule edits collect
 * in mPIRSchedule and are written only when leaving through setCallbackResult. The hour grid, tab
 * bar, select-all label and copy dialog all read and write the mPIRSchedule entry of the selected
 * week tab.
 */
package com.bravora.modulemain.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.BottomListDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DayIndicateRecyclerAdapter;
import com.bravora.modulemain.adapter.HourIndicateRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.PIRScheduleDecoration;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulemain.widget.DragRecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备设置- 红外感应报警 布防时间：PIR布防计划
 */
public class PIRScheduleActivity extends BaseSettingActivity implements HourIndicateRecyclerAdapter.OnHourItemChangeListener, DayIndicateRecyclerAdapter.OnDayItemClickListener,
        ListDialogFragment.OnItemDialogFragmentListener, View.OnClickListener, TabLayout.OnTabSelectedListener, BottomListDialog.SelectedListener {
    private static final String TAG = "PIRScheduleActivity";

    public static final String BUNDLE_PIR_INFO = "pir_info";//PIR指示值(bundle识别中用到)
    public static final String BUNDLE_PUSH_ENABLE = "push_enable";//PIR是否推送

    /**
     * States for handleReceivedData: STEP_UPDATE loads device values into the views and STEP_SAVE
     * only resets; both branches end at STEP_NONE.
     */
    private static final int STEP_NONE = 0;
    private static final int STEP_UPDATE = 1;
    private static final int STEP_SAVE = 2;

    private int mStep;

    /**
     * Column count passed both to the grid layout manager and to the divider decoration, so the
     * dividers line up with the cells.
     */
    private static final int COLUMN_COUNT = 6;

    /**
     * Fragment tags for the dialogs; onSelected switches on the tag to tell which dialog a
     * selection came from, so each tag must stay distinct.
     */
    private static final String TAG_RECORD_TIME = "RecordTime";
    private static final String TAG_DELAY_TIME = "DelayTime";
    private static final String TAG_MOTION_LEVEL = "MotionSensitivity";
    private static final String TAG_COPY_WEEK = "CopyWeek";

    /**
     * Tab labels in Sunday-first order; a tab's position is the index into mPIRSchedule, so this
     * order decides which day each schedule entry belongs to.
     */
    private static final int[] WEEK_LIST = {
            SrcStringManager.SRC_Sunday,
            SrcStringManager.SRC_Monday,
            SrcStringManager.SRC_Tuesday,
            SrcStringManager.SRC_Wednesday,
            SrcStringManager.SRC_Thursday,
            SrcStringManager.SRC_Friday,
            SrcStringManager.SRC_Saturday,
    };
    /**
     * Sensitivity keys offered in the sensitivity dialog, highest first; each key is stored in the
     * session as is and turned into display text by SettingUtil.
     */
    private static final String[] LEVEL_LIST = {"highest","high","normal","low","lowest"};
    /**
     * Day names for the copy dialog, in the same Sunday-first order as WEEK_LIST, so index i names
     * the same day in both arrays.
     */
    private static int[] mDayIdList = {SrcStringManager.SRC_person_alarm_selct_time_sun,
            SrcStringManager.SRC_person_alarm_selct_time_monday, SrcStringManager.SRC_person_alarm_selct_time_tuesday,
            SrcStringManager.SRC_person_alarm_selct_time_wed, SrcStringManager.SRC_person_alarm_selct_time_thur,
            SrcStringManager.SRC_person_alarm_selct_time_fri, SrcStringManager.SRC_person_alarm_selct_time_sat};

    @BindView(R2.id.common_title_text)          TextView mCommonTitleTv;            //标题
    @BindView(R2.id.btn_container_ll)           LinearLayout mBtnContainerLl;
    @BindView(R2.id.hour_indicate_left_tv)      TextView mHourDicateLeftTv;
    @BindView(R2.id.hour_indicate_right_tv)     TextView mHourDicateRightTv;
    @BindView(R2.id.day_indicate_tl)            TabLayout mDayTabTl;
    @BindView(R2.id.hour_recycler_view)         DragRecyclerView mHourRecyclerView;
    @BindView(R2.id.switch_button)              SwitchButton switchButton;
    @BindView(R2.id.content_sv)                 ScrollView mContentSv;
    @BindView(R2.id.arming_rl)                  RelativeLayout mArmingRl;
    @BindView(R2.id.push_rl)                    RelativeLayout mPushRl;
    @BindView(R2.id.push_scb)                   SwitchButton mPushCb;
    @BindView(R2.id.record_time_rl)             RelativeLayout mRecordTimeRl;
    @BindView(R2.id.record_delay_time_rl)       RelativeLayout mRecordDelayRl;
    @BindView(R2.id.level_rl)                   RelativeLayout mLevelRl;
    @BindView(R2.id.pir_schedule_cv)            CardView mScheduleCv;
    @BindView(R2.id.record_duration_tv)         TextView mRecordTimeTv;
    @BindView(R2.id.record_delay_duration_tv)   TextView mRecordDelayTv;
    @BindView(R2.id.level_text)                 TextView mLevelText;
    @BindView(R2.id.level_tv)                   TextView mLevelTv;
    @BindView(R2.id.prompt_text1)               TextView mPrompt1Tv;
    @BindView(R2.id.prompt_text2)               TextView mPrompt2Tv;
    @BindView(R2.id.prompt_text3)               TextView mPrompt3Tv;
    @BindView(R2.id.prompt_text4)               TextView mPrompt4Tv;
    @BindView(R2.id.anhong_layout)              LinearLayout anhongLayout;

    private int recordTime = -1; //缓存上次选择的报警录制时间
    private int recordDelay = -1;//缓存上次选择的延时录像时间
    private boolean isSupportRecordTime = true; //是否支持录制时长
    private boolean isSupportPIRDelay = true;//是否支持延时录像时长
    /**
     * True when the shown day's mask is 0xffffff; it decides whether a click on the left label
     * selects all hours or clears them.
     */
    private boolean isAllSelectHour;
    private BottomListDialog mListDialog;
    private ListDialogFragment mDialogFragment;
    private AlertDialog mExitDialog;
    private boolean isOperate;//用户是否操作（修改了布防计划）

    /**
     * One entry per week day, each a bit mask whose bit n (0 to 23) marks hour n as armed; while
     * it is null, every schedule edit in this class is ignored.
     */
    private List<Integer> mPIRSchedule = null;
    /**
     * Maps positions in the copy dialog to day indexes, leaving out the current day; it is rebuilt
     * each time the copy dialog opens.
     */
    private List<Integer> mCopyDays;
    private LoadingDialog mLoadingDialog;
    private HourIndicateRecyclerAdapter mHourAdapter;
    private SystemBroadcastReceiver mSystemBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_pir_schedule);
        // Views must be bound before initData, because handleReceivedData writes to the bound text
        // views and rows.
        ButterKnife.bind(this);
        // initData runs before initView because it sets isSupportRecordTime and isSupportPIRDelay,
        // which initView reads to hide rows.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData.
        if (mSystemBroadcastReceiver != null){
            unregisterReceiver(mSystemBroadcastReceiver);
        }
        // Dialog references and the copy map are dropped; the click handlers create them again
        // when they are next needed.
        mListDialog = null;
        mDialogFragment =  null;
        if (mCopyDays != null) {
            mCopyDays.clear();
            mCopyDays = null;
        }
    }

    private void initData() {
        mSetSession = mDeviceOption.restoreSession();
        mSettingLogger = SettingLogger.restoreFromMemory();

        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is kept in a field so onDestroy can unregister it.
        registerReceiver(mSystemBroadcastReceiver, intentFilter);

        mHourAdapter = new HourIndicateRecyclerAdapter(this);
        mHourAdapter.setHourItemChangeListener(this);
        mLoadingDialog = new LoadingDialog(this);
        // The dialog is dismissed again at the start of the STEP_UPDATE branch of
        // handleReceivedData, which is called synchronously just below.
        mLoadingDialog.show();
        mStep = STEP_UPDATE;
        handleReceivedData();
    }

    private void initView() {

        boolean isPIREnable = false;
        // For this device type the arming switch row is hidden and the feature counts as enabled;
        // otherwise the device value is used, and a null value counts as disabled.
        if (mDeviceWrapper.isTouchNVR()){
            mArmingRl.setVisibility(View.GONE);
            isPIREnable = true;
        }else {
            Boolean pirEnabled = mDeviceOption.isPIREnabled(true);
            if (pirEnabled != null){
                isPIREnable = pirEnabled;
            }
        }
        switchButton.setChecked(isPIREnable);
        anhongLayout.setVisibility(isPIREnable ? View.VISIBLE : View.GONE);

        //布防计划图标翻转
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // Under right-to-left locales the three arrow icons are turned to point the other way;
            // a failure here is only logged.
            try {
                findViewById(R.id.next_iv).setRotation(180);
                findViewById(R.id.next_iv_2).setRotation(180);
                findViewById(R.id.next_iv_3).setRotation(180);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mCommonTitleTv.setText(SrcStringManager.SRC_devicesetting_Intelligent_detection);
        mPrompt1Tv.setText(SrcStringManager.SRC_deviceSetting_Alarm_Settings_select_time_period);
        mPrompt2Tv.setText(SrcStringManager.SRC_devicesetting_motion_video_duration);
        mPrompt3Tv.setText(SrcStringManager.SRC_devicesetting_alarm_time_translate);
        mPrompt4Tv.setText(SrcStringManager.SRC_devicesetting_alarm_set_video_delay);
        mLevelText.setText(SrcStringManager.SRC_devicesetting_Intelligent_detection_sensitivity);

        // Both flags were set by handleReceivedData during initData, before this method runs.
        if (!isSupportRecordTime){ //不支持录制时长，隐藏该项
            mRecordTimeRl.setVisibility(View.GONE);
        }
        if (!isSupportPIRDelay){
            mRecordDelayRl.setVisibility(View.GONE);
        }

        if (mDeviceOption == null) {
            mArmingRl.setVisibility(View.GONE);
            anhongLayout.setVisibility(View.GONE);
            return;
        }else {
            // With the switch off, the dependent rows start hidden; the switch listener set in
            // initEvent shows them again.
            if (!switchButton.isChecked()) {
                mPushRl.setVisibility(View.GONE);
                mLevelRl.setVisibility(View.GONE);
                mRecordTimeRl.setVisibility(View.GONE);
                if (isSupportPIRDelay){
                    mRecordDelayRl.setVisibility(View.GONE);
                }
            }
        }

        //重新设置 24小时数据的横向item数（6）。 同时添加分割线
        mHourRecyclerView.setLayoutManager(new GridLayoutManager(this, COLUMN_COUNT));
        mHourRecyclerView.addItemDecoration(new PIRScheduleDecoration(this, COLUMN_COUNT));
        mHourRecyclerView.setHasFixedSize(true);
        // Posting waits until after layout, when getWidth returns the real width; the adapter is
        // attached only then, so it never sizes cells from a width of zero.
        mHourRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                //获取到的布局可用宽度，作为adapter计算宽高的参数
                int parentWidth = mHourRecyclerView.getWidth();
                mHourAdapter.setParentWidth(parentWidth);
                mHourRecyclerView.setAdapter(mHourAdapter);
            }
        });

        // handleReceivedData may already have set this label through updateSelectState, so the
        // default text is applied only while the label is still empty.
        if (TextUtils.isEmpty(mHourDicateLeftTv.getText())) {
            mHourDicateLeftTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        }
        mHourDicateRightTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_alarm_copy));
        // Line counts are known only after layout, so the check is posted; if either label wraps
        // to two or more lines, the container gets 10dp of start and end padding.
        mHourDicateRightTv.post(() -> {
            if (mHourDicateLeftTv.getLineCount() >= 2 || mHourDicateRightTv.getLineCount() >= 2) {
                int padding = (int) DisplayUtil.dip2px(this, 10f);
                mBtnContainerLl.setPaddingRelative(padding, mBtnContainerLl.getPaddingTop(), padding, mBtnContainerLl.getPaddingBottom());
            }
        });

        mDayTabTl.setSelectedTabIndicatorColor(getResources().getColor(R.color.src_c1));
        // One custom text tab per day; only tab 0 starts in the highlight colour, because it is
        // selected first and the tab listener that recolours tabs is added later in initEvent.
        for (int i = 0; i < WEEK_LIST.length; i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(i == 0 ? R.color.src_c1 : R.color.src_text_c2));
            textView.setText(WEEK_LIST[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_14));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            TabLayout.Tab tab = mDayTabTl.newTab();
            tab.setCustomView(textView);
            mDayTabTl.addTab(tab);
        }
    }

    private void initEvent() {
        // Switching on shows the push and sensitivity rows only when the device reports those
        // values, and the time rows only when supported; switching off hides all of them.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                if (isChecked) {
                    mSetSession.enablePIR(true);
                    anhongLayout.setVisibility(View.VISIBLE);
                    if (mDeviceOption.isPushEnabled(true) != null) {
                        mPushRl.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(mDeviceOption.getMotionLevel(true))) {
                        mLevelRl.setVisibility(View.VISIBLE);
                    }
                    if (isSupportRecordTime){
                        mRecordTimeRl.setVisibility(View.VISIBLE);
                    }
                    if (isSupportPIRDelay){
                        mRecordDelayRl.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSetSession.enablePIR(false);
                    anhongLayout.setVisibility(View.GONE);
                    mPushRl.setVisibility(View.GONE);
                    mLevelRl.setVisibility(View.GONE);
                    if (isSupportRecordTime){
                        mRecordTimeRl.setVisibility(View.GONE);
                    }
                    if (isSupportPIRDelay){
                        mRecordDelayRl.setVisibility(View.GONE);
                    }

                }
                // A change is logged only when the new state differs from what isPIREnabled(false)
                // returns; if that returns null, the Boolean never equals it, so the change is
                // always logged.
                if (!Boolean.valueOf(isChecked).equals(mDeviceOption.isPIREnabled(false))){
                    mSettingLogger.modifyPIRSchedule();
                }
            }
        });

        // During a drag only the adapter changes; when the finger lifts (isUp) the adapter's
        // integer mask is copied into the selected day's entry and the select-all label is
        // refreshed.
        mHourRecyclerView.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {
            @Override
            public boolean getItemValue(int position) {
                return mHourAdapter.getItemVal(position);
            }

            @Override
            public void updateItemValue(int position, boolean value, boolean isUp) {
                mHourAdapter.changeItemTo(position, value);
                if (isUp){
                    int dayIndex = mDayTabTl.getSelectedTabPosition();
                    int newValue = mHourAdapter.toIntegerValue();
                    if (mPIRSchedule != null) {
                        mPIRSchedule.set(dayIndex, newValue);
                    }
                    updateSelectState(mHourAdapter.isAllChecked());
                    mHourAdapter.notifyDataSetChanged();
                }
            }
        });
        mHourDicateLeftTv.setOnClickListener(this);
        mHourDicateRightTv.setOnClickListener(this);
        mDayTabTl.addOnTabSelectedListener(this);
        // While a finger is down on the hour grid, the ScrollView is told not to intercept, so
        // vertical drags select hours instead of scrolling; returning false leaves the event to
        // the grid.
        mHourRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mContentSv.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        mContentSv.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Push changes go to the session at once, unlike the schedule, which waits for
        // setCallbackResult.
        mPushCb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mSetSession.enableMotionPush(isChecked);
                mSettingLogger.enableMotionPush(isChecked);
            }
        });
    }

    /**
     * Only STEP_UPDATE does work: it reads each optional value with the true argument and, where
     * the value is non-null or non-empty, fills its row and shows it.
     */
    private void handleReceivedData() {
        switch (mStep) {
            case STEP_UPDATE:
                mLoadingDialog.dismiss();

                Integer PIRMediaPushTime = mDeviceOption.getPIRPushTime(true);
                Integer PIRDelay = mDeviceOption.getPIRDelayTime(true);

                String RecordTimeSrcString = null;
                String delaySrcString = null;
                try {
                    // Both values use the same plural pattern; a null device value leaves its
                    // string null, which marks that feature as unsupported below.
                    RecordTimeSrcString = PIRMediaPushTime == null ? null : String.format(getSourceString(SrcStringManager.SRC_plural), PIRMediaPushTime);
                    delaySrcString = PIRDelay == null ? null : String.format(getSourceString(SrcStringManager.SRC_plural), PIRDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If formatting fails, the raw numbers are concatenated into text and shown
                    // instead.
                    RecordTimeSrcString = ""+PIRMediaPushTime;
                    delaySrcString = ""+PIRDelay;
                }

                isSupportRecordTime = RecordTimeSrcString != null;//是否支持录制时长
                if (isSupportRecordTime){//支持设置录制时长
                    mRecordTimeTv.setText(RecordTimeSrcString);
                }
                isSupportPIRDelay =  PIRDelay != null;
                if(isSupportPIRDelay){
                    mRecordDelayTv.setText(delaySrcString);
                }

                // The view starts on day 0, so entry 0 is loaded into the grid; 0xffffff means all
                // 24 hour bits are set, which switches the label to cancel.
                mPIRSchedule = mDeviceOption.getPIRSchedule(true);
                if (mPIRSchedule != null) { //获取当前天的值
                    Integer oldValue = mPIRSchedule.get(0);
                    mHourAdapter.setData(oldValue);
                    updateSelectState(oldValue == 0xffffff);
                }

                if (mDeviceOption.isPushEnabled(true) != null) {
                    //有推送参数
                    mPushRl.setVisibility(View.VISIBLE);
                    mPushCb.setChecked(mDeviceOption.isPushEnabled(true));
                }

                String motionLevel = mDeviceOption.getMotionLevel(true);
                if (!TextUtils.isEmpty(motionLevel)) {
                    //有移动侦测灵敏度参数
                    mLevelRl.setVisibility(View.VISIBLE);
                    mLevelTv.setText(SettingUtil.getMotionSensitivity(this, motionLevel));
                }

                mStep = STEP_NONE;
                break;
            case STEP_SAVE:
                mStep = STEP_NONE;
                break;
        }
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return super.onNavigateUpFromChild(child);
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity.
        setCallbackResult();
        super.onBackPressed();
    }

    @OnClick(R2.id.common_left_iv)
    void onBackClicked() {
        setCallbackResult();
        finish();
    }

    @OnClick(R2.id.record_time_rl)
    void onRecordTimeClicked() {
        showSelectDialog();
    }

    @OnClick(R2.id.record_delay_time_rl)
    void onRecordDelayClicked(){
        showSelectDelayDialog();
    }

    /**
     * Loads the clicked day's mask into the grid and updates the select-all label, the same steps
     * onTabSelected takes.
     */
    @Override
    public void onDayItemClicked(int position) {
        if (mPIRSchedule != null) {
            isOperate = true;
            int oldValue = mPIRSchedule.get(position);
            mHourAdapter.setData(oldValue);
            updateSelectState(oldValue == 0xffffff);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each tab carries the TextView created in initView; this colour change is reversed in
        // onTabUnselected.
        TextView textView = (TextView) tab.getCustomView();
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.src_c1));
        }
        if (mPIRSchedule != null) {
            isOperate = true;
            // The tab position is the day index, so this loads the newly selected day's mask into
            // the grid.
            int oldValue = mPIRSchedule.get(tab.getPosition());
            mHourAdapter.setData(oldValue);
            updateSelectState(oldValue == 0xffffff);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView textView = (TextView) tab.getCustomView();
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.src_text_c2));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @OnClick(R2.id.level_rl)
    public void onLevelClicked() {
        handleMotionSensitivity();
    }

    @Override
    public boolean onHourItemChanged(boolean isSelected, int hourIndex) {
        if (mPIRSchedule != null) {
            isOperate = true;
            int dayIndex = mDayTabTl.getSelectedTabPosition();
            int oldValue = mPIRSchedule.get(dayIndex);
            int newValue = getNewPIRValue(oldValue, isSelected, hourIndex);
            mPIRSchedule.set(dayIndex, newValue);
            return true;
        }
        return false;
    }

    @Override
    public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
        // The item key is one of LEVEL_LIST; it becomes the dialog's selection, the shown text and
        // the session value.
        String levelVal = itemInfo.getItemKey();
        mDialogFragment.setSelectItem(levelVal);
        mDialogFragment.dismiss();
        mLevelTv.setText(SettingUtil.getMotionSensitivity(this, levelVal));
        mSetSession.setMotionLevel(levelVal);
        mSettingLogger.setMotionSensitivity(levelVal);
    }

    /**
     * The label reads cancel when all hours are set and select-all otherwise, and the flag decides
     * which of the two actions onClick performs next.
     */
    private void updateSelectState(boolean isAllSelect) {
        isAllSelectHour = isAllSelect;
        mHourDicateLeftTv.setText(getSourceString(isAllSelect ? SrcStringManager.SRC_cancel : SrcStringManager.SRC_selectAll));
    }

    /**
     * Offers 10, 20 and 30 ((i+1)*10); the item whose formatted text equals the shown duration is
     * marked selected. onSelected maps the picked index back with the same formula, so index 2
     * gives 30.
     */
    private void showSelectDialog() {
        if (mListDialog == null) {
            mListDialog = new BottomListDialog();
            mListDialog.setSelectedListener(this);
        }

        List<BottomListDialog.ItemInfo> list = new ArrayList<>();
        for(int i=0; i<3; i++){
            int time = (i+1)*10;

            try{
                BottomListDialog.ItemInfo itemInfo = new BottomListDialog.ItemInfo();
                String srcString = String.format(getSourceString(SrcStringManager.SRC_plural), time);
                itemInfo.setText(srcString);
                itemInfo.setSelected(srcString.equals(mRecordTimeTv.getText().toString()));
                list.add(itemInfo);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_select_alarm_time_length));
        mListDialog.addItems(list, 0);
        mListDialog.show(getSupportFragmentManager(), TAG_RECORD_TIME);
    }

    /**
     * Offers 0, 10, 20, 30 and 40 (i*10) and marks the one equal to the device's delay value;
     * onSelected turns index 3 back into 30.
     */
    private void showSelectDelayDialog(){
        if (mListDialog == null) {
            mListDialog = new BottomListDialog();
            mListDialog.setSelectedListener(this);
        }

        List<BottomListDialog.ItemInfo> list = new ArrayList<>();
        for(int i=0; i<5; i++){
            try {
                BottomListDialog.ItemInfo itemInfo = new BottomListDialog.ItemInfo();
                itemInfo.setText(String.format(getSourceString(SrcStringManager.SRC_plural), i*10));
                itemInfo.setSelected(mDeviceOption.getPIRDelayTime(true) == i*10);
                list.add(itemInfo);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        mListDialog.addItems(list, 0);
        mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_alarm_set_video_delay_duration));
        mListDialog.show(getSupportFragmentManager(), TAG_DELAY_TIME);
    }

    /**
     * Does nothing when the device reports no sensitivity; otherwise the item list is rebuilt from
     * LEVEL_LIST on every open, so clearAdapter must come first or items would repeat.
     */
    private void handleMotionSensitivity() {
        String motionLevel = mDeviceOption.getMotionLevel(true);
        if (TextUtils.isEmpty(motionLevel)) {
            return;
        }
        if (mDialogFragment == null) {
            mDialogFragment = new ListDialogFragment();
            mDialogFragment.setOnItemClickListener(this);
        }

        mDialogFragment.clearAdapter();
        for (String levelVal : LEVEL_LIST) {
            mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, levelVal), levelVal);
        }
        mDialogFragment.setSelectItem(motionLevel);
        mDialogFragment.show(getSupportFragmentManager(), TAG_MOTION_LEVEL);
    }

    @Override
    public void onClick(View v) {
        // Select-all sets every hour cell and stores 0xffffff for the current day; cancel clears
        // every cell and stores 0.
        if (v.getId() == R.id.hour_indicate_left_tv) {
            int dayIndex = mDayTabTl.getSelectedTabPosition();
            if (!isAllSelectHour) {
                updateSelectState(true);
                for (int i = 0; i < mHourAdapter.getData().size(); i++) {
                    mHourAdapter.changeItemTo(i, true);
                }
                if (mPIRSchedule != null) {
                    mPIRSchedule.set(dayIndex, 0xffffff);
                }
            } else {
                updateSelectState(false);
                for (int i = 0; i < mHourAdapter.getData().size(); i++) {
                    mHourAdapter.changeItemTo(i, false);
                }
                if (mPIRSchedule != null) {
                    mPIRSchedule.set(dayIndex, 0x000000);
                }
            }
            mHourAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.hour_indicate_right_tv) {
            if (mListDialog == null) {
                mListDialog = new BottomListDialog();
                mListDialog.setSelectedListener(this);
            }
            // The list is filled in dialog order with every day except the selected one, so dialog
            // position p maps to mCopyDays.get(p). With Tuesday (2) selected, positions 0 to 5 map
            // to days 0, 1, 3, 4, 5 and 6.
            if (mCopyDays == null) {
                mCopyDays = new ArrayList<>();
            } else {
                mCopyDays.clear();
            }
            List<BottomListDialog.ItemInfo> list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                BottomListDialog.ItemInfo itemInfo = new BottomListDialog.ItemInfo();
                if (i != mDayTabTl.getSelectedTabPosition()) {
                    mCopyDays.add(i);
                    itemInfo.setText(getSourceString(mDayIdList[i]));
                    itemInfo.setSelected(false);
                    list.add(itemInfo);
                }
            }
            mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_alarm_Select_copy_date));
            mListDialog.addItems(list, 1);
            mListDialog.show(getSupportFragmentManager(), TAG_COPY_WEEK);
        }
    }

    @Override
    public void onSelected(String identifier, List<Integer> indexes) {
        // Needs both a tag and a non-null index list; an exception in a branch is caught and
        // logged, and the steps that branch already took stay applied.
        if (!TextUtils.isEmpty(identifier) && indexes != null) {
            try{
                switch (identifier) {
                case TAG_COPY_WEEK: //跨天复制
                    // Copies the selected day's whole mask to each picked day; the picked indexes
                    // are dialog positions and are turned into day indexes through mCopyDays.
                    if (mCopyDays == null || mCopyDays.isEmpty()) {
                        return;
                    }
                    if (mPIRSchedule != null) {
                        int selectDay = mDayTabTl.getSelectedTabPosition();
                        int value = mPIRSchedule.get(selectDay);
                        for (Integer copyDayIndex : indexes) {
                            Integer index = mCopyDays.get(copyDayIndex);
                            mPIRSchedule.set(index, value);
                        }
                    }
                    break;
                case TAG_RECORD_TIME: //录制时长
                    isOperate = true;
                    // Reverses the formula in showSelectDialog: index 0 gives 10 and index 2 gives
                    // 30.
                    int time = (indexes.get(0)+1)*10;

                    try{
                        String srcString = String.format(getSourceString(SrcStringManager.SRC_plural), time);
                        mRecordTimeTv.setText(srcString);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    recordTime = time;
                    mSetSession.setPIRMediaPushTime(time);
                    mSettingLogger.setPIRRecordDuration(time);
                    break;
                case TAG_DELAY_TIME:
                    isOperate = true;
                    // Reverses showSelectDelayDialog: index 0 gives 0 and index 4 gives 40.
                    int delayTime = indexes.get(0)*10;
                    mSetSession.setPIRDelayTime(delayTime);
                    mSettingLogger.setPIRRecordDelayTime(delayTime);
                    mRecordDelayTv.setText(String.format(getSourceString(SrcStringManager.SRC_plural), delayTime));
                    recordDelay = delayTime;
                    break;
               }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置确定的值
     */
    private void setCallbackResult() {
        // Compares the edited schedule with the device's stored one as JSON strings; the session
        // gets the new JSON only when they differ or no stored schedule exists. The result is
        // RESULT_OK in every case.
        if (mPIRSchedule != null) {
            String newValue = JAGson.getInstance().toJson(mPIRSchedule);
            String oldValue = null;
            List<Integer> list = mDeviceOption.getPIRSchedule(true);
            if (list != null) { //判断前后数据是否有改变
                oldValue = JAGson.getInstance().toJson(list);
            }
            if (!TextUtils.isEmpty(oldValue)) {
                if (!oldValue.equals(newValue)) {
                    mSetSession.setPIRSchedule(newValue);
                    mSettingLogger.modifyPIRSchedule();
                }
            } else {
                mSetSession.setPIRSchedule(newValue);
                mSettingLogger.modifyPIRSchedule();
            }
        }
        setResult(RESULT_OK);
    }

    private int getNewPIRValue(int oldValue, boolean check, int hourIndex) {
        // Returns the mask with bit hourIndex set or cleared, or -1 for an index outside 0 to 23.
        if (hourIndex < 0 || hourIndex > 23) {
            return -1;
        }
        int newValue;
        if (check) { //置位该小时对应的bit
            // Example: oldValue 0x000001 with hourIndex 3 gives 0x000009.
            newValue = oldValue | (1 << hourIndex);
        } else {
            // Builds 0xffffff with only bit hourIndex cleared: iteration i fills bit 23-i and
            // skips it when 23-i equals hourIndex. For hourIndex 2 the mask is 0xfffffb, so
            // 0x00000f becomes 0x00000b; any bits of oldValue above bit 23 are cleared as well.
            int value = 0;
            for (int i = 0; i < 24 ; i++) {
                value <<= 1;
                if (i != 24 - 1 - hourIndex) {
                    value |= 1;
                }
            }
            newValue = oldValue & value;
        }
        return newValue;
    }

    /**
     * Registered in initData for connectivity changes and unregistered in onDestroy; it passes the
     * event on to handleNetworkReceiver only on API 21 and above.
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //系统网络变化的广播，此时网络可能并没有真正的切换
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                if (Build.VERSION.SDK_INT >= 21){
                    handleNetworkReceiver(PIRScheduleActivity.this);
                }
            }
        }
    }
}
