/*
 * Edits one channel's weekly alarm-tone schedule and its tone, then writes the changes into the
 * device setting session. The schedule is seven integers, one per day from Sunday, where bit j set
 * means hour j is on. Hours already held by another enabled channel are cleared from the loaded
 * schedule and kept in a parallel per-day mask. Tabs, drag selection, the select-all button and
 * the copy-to-days dialog change only the in-memory list, rejecting blocked hours and naming them
 * in a toast. Save, back and the title back button push the list only when its JSON differs from
 * the stored one, and save can also upload a tone file before the screen closes.
 */
package com.bravora.modulemain.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.helper.VirtualChannel;
import com.chenenyu.router.Router;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.bus.BusCallback;
import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.cache.impl.StringCache;
import com.dalvafen.http.pojo.device.database.LocalToneInfo;
import com.bravora.commonutils.dialog.BottomListDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.LanguageUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DayIndicateRecyclerAdapter;
import com.bravora.modulemain.adapter.HourIndicateRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.PIRScheduleDecoration;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulemain.widget.DragRecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * <p>排程警报设置</p>
 */
public class ScheduleSettingActivity extends BaseSettingActivity
        implements TabLayout.OnTabSelectedListener
        , DayIndicateRecyclerAdapter.OnDayItemClickListener, BottomListDialog.SelectedListener {
    private static final String TAG = "ScheduleSettingActivity";

    /**
     * Request code for the tone picker opened from the tone row; onActivityResult refreshes the
     * tone name only for this code with RESULT_OK.
     */
    private static final int REQUEST_SELECT_TONE = 30864;

    /**
     * Tab labels; a label's index is the day position used as the index into mWTSchList and
     * mDisableList, so Sunday is 0.
     */
    private static final int[] WEEK_LIST = new int[]{
            SrcStringManager.SRC_Sunday,
            SrcStringManager.SRC_Monday,
            SrcStringManager.SRC_Tuesday,
            SrcStringManager.SRC_Wednesday,
            SrcStringManager.SRC_Thursday,
            SrcStringManager.SRC_Friday,
            SrcStringManager.SRC_Saturday,
    };

    /**
     * Day names for the copy dialog; its length of 7 also bounds every per-day loop in this class.
     */
    private static final int[] DAY_LIST = new int[]{
            SrcStringManager.SRC_person_alarm_selct_time_sun,
            SrcStringManager.SRC_person_alarm_selct_time_monday,
            SrcStringManager.SRC_person_alarm_selct_time_tuesday,
            SrcStringManager.SRC_person_alarm_selct_time_wed,
            SrcStringManager.SRC_person_alarm_selct_time_thur,
            SrcStringManager.SRC_person_alarm_selct_time_fri,
            SrcStringManager.SRC_person_alarm_selct_time_sat,
    };

    /**
     * After 5000 ms the upload loading dialog becomes cancelable; the upload is not stopped and
     * the dialog stays open.
     */
    private static final long UPLOAD_AUDIO_TIME_OUT = 5 * 1000;

    /**
     * Tag for the copy dialog; onSelected only requires a non-empty tag and does not compare it
     * with this value.
     */
    private static final String TAG_COPY_WEEK = "CopyWeek";

    @BindView(R2.id.title_tv)
    TextView mTitleTv;

    @BindView(R2.id.toggle_cb)
    SwitchButton mToggleCb;
    @BindView(R2.id.schedule_ll)
    LinearLayout mScheduleLl;
    @BindView(R2.id.description_tv)
    TextView mDescriptionTv;
    @BindView(R2.id.tone_name_tv)
    TextView mToneNameTv;
    @BindView(R2.id.schedule_title_tv)
    TextView mScheduleTitleTv;
    @BindView(R2.id.day_tab_tl)
    TabLayout mDayTabTl;
    @BindView(R2.id.hour_recycler_view)
    DragRecyclerView mHourRecyclerView;
    @BindView(R2.id.tone_title_tv)
    TextView mToneTitleTv;
    @BindView(R2.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.prompt_2_tv)
    TextView mPrompt2Tv;

    @BindView(R2.id.hour_indicate_left_tv)
    TextView mHourDicateLeftTv;
    @BindView(R2.id.hour_indicate_right_tv)
    TextView mHourDicateRightTv;

    @BindView(R2.id.contentHsv)
    NestedScrollView mContentHsv;

    @BindView(R2.id.save_tone_tv)
    TextView mSaveToneTv;

    /**
     * Holds the 24 hour cells of the day on screen; toIntegerValue turns them back into that day's
     * bit mask.
     */
    private HourIndicateRecyclerAdapter mHourAdapter;

    /**
     * Seven day masks for this channel, edited in place by every selection action; stays null when
     * the device returns no schedule, and then each editing path is skipped.
     */
    private List<Integer> mWTSchList;
    /**
     * Per-day masks of hours that other enabled channels occupy, built once in initView and only
     * when mWTSchList is non-null.
     */
    private List<Integer> mDisableList;

    /**
     * 复制星期选择框
     */
    private BottomListDialog mListDialog;

    /**
     * 以下为上传音频资源时使用
     */
    private Handler mHandler;
    private LoadingDialog mLoadingDialog;
    /**
     * Upload session for a tone file; the previous one is released before a new one is built and
     * again in onDestroy.
     */
    private VirtualChannel mVirtualChannel;
    private String mTonePath;

    /**
     * Name shown in the tone row: the cached name, the default name for channel 0, or the custom
     * name fetched from DataBus.
     */
    private String mToneName;
    //选择排程星期
    private List<Integer> mCopyDays;
    //是否全选小时
    private boolean isAllSelectHour;

    /**
     * Registered in initEvent and unregistered in onDestroy.
     */
    private SystemBroadcastReceiver mSystemBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_schedule_setting);
        ButterKnife.bind(this);
        // initData must run first: it creates mHourAdapter, builds the tabs and loads mToneName,
        // all of which initView uses. It also sets the switch before initEvent adds its listener,
        // so that first setChecked neither logs nor writes to the session.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check because the receiver only exists once initEvent has run.
        if (null != mSystemBroadcastReceiver) {
            unregisterReceiver(mSystemBroadcastReceiver);
        }
        mListDialog = null;
        if (null != mCopyDays) {
            mCopyDays.clear();
            mCopyDays = null;
        }

        if (null != mVirtualChannel) {
            mVirtualChannel.release();
        }

        if (null != mLoadingDialog) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }

        if (null != mHandler) {
            // Drops the pending upload-timeout runnable so it cannot run against a destroyed
            // activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (null != mDisableList) {
            mDisableList.clear();
            mDisableList = null;
        }
    }

    @Override
    protected void bindFinish() {
        View commonTitleBackFl = findViewById(R.id.common_title_back_fl);
        // Leaving through the title back button goes through setWTSch, so the schedule is written
        // before the screen closes.
        commonTitleBackFl.setOnClickListener(view -> {
            setWTSch();
        });
        // In right-to-left locales the back arrow is turned 180 degrees so it points the other
        // way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            commonTitleBackFl.setRotation(180);
        }
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings));
        bindFinish();
        // Channel numbers are shown 1-based, so channel 0 is titled with a suffix of 1.
        mTitleTv.setText(getSourceString(SrcStringManager.SRC_prompt_sounds) + (mCurrentChannel + 1));
        // The schedule section is visible only while the switch that initData set from the stored
        // flag is on.
        mScheduleLl.setVisibility(mToggleCb.isChecked() ? View.VISIBLE : View.GONE);
        mDescriptionTv.setText(SrcStringManager.SRC_devicesetting_Current_tone_sound_content);
        mToneTitleTv.setText(SrcStringManager.SRC_devicesetting_select_a_tone);
        if (null != mToneName) {
            mToneNameTv.setText(mToneName);
        }
        mScheduleTitleTv.setText(SrcStringManager.SRC_devicesetting_set_notification_time);
        mPromptTv.setText("\u25CF" + getSourceString(SrcStringManager.SRC_devicesetting_alarm_time_translate));
        mPrompt2Tv.setText("\u25CF" + getSourceString(SrcStringManager.SRC_devicesetting_time_prompt));

        mHourDicateRightTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_alarm_copy));
        updateSelectState(false);
        mSaveToneTv.setText(SrcStringManager.SRC_me_photo_album_save);
        //RTL（如阿拉伯语）布局时翻转箭头方向
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            try {
                findViewById(R.id.next_iv).setRotation(180);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHourRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        mHourRecyclerView.addItemDecoration(new PIRScheduleDecoration(this, 6));
        mHourRecyclerView.setHasFixedSize(true);
        // Cell width comes from the screen width less 48dp of side padding; e.g. a 1080px screen
        // at density 3 gives 1080 - 144 = 936px to the adapter.
        int paddingLR = (int) DisplayUtil.dip2px(this, 48);
        int maxWidth = getResources().getDisplayMetrics().widthPixels - paddingLR;
        mHourAdapter.setParentWidth(maxWidth);
        mHourRecyclerView.setAdapter(mHourAdapter);

        mWTSchList = mDeviceOption.getWTSch(true, mCurrentChannel);
        if (null != mWTSchList) {
            // Normalises the list to exactly seven days and strips hours owned by other channels
            // before anything is shown.
            mWTSchList = handleValidList(mWTSchList);
            mDisableList = handleInvalidList();
            // Day 0 is loaded by hand because the tabs were added before this activity became
            // their listener, so onTabSelected never ran for the first tab.
            int curTimeline = mWTSchList.get(0);
            int curDisableTimeline = mDisableList.get(0);
            mHourAdapter.setData(curTimeline, curDisableTimeline);
            // 0xFFFFFF is all 24 hour bits, so a fully selected day switches the button to its
            // cancel label.
            updateSelectState(curTimeline == 0XFFFFFF);
        }
        mDayTabTl.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.src_c1));
        mLoadingDialog = new LoadingDialog(this);

        if (!mDeviceOption.isMotionRingCustom(true)) {
            if (mCurrentChannel == 0) {
                // setToneName also writes the switch state and any changed schedule into the
                // session, and it does nothing while mWTSchList is null.
                setToneName(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default));
            }
        } else {
            // Custom tone: the name arrives asynchronously from DataBus and replaces the cached
            // one.
            getCoustomAudioName();
        }
    }

    private void initData() {
        mSettingLogger = SettingLogger.restoreFromMemory();
        Boolean enable = mDeviceOption.isWTSchEnable(true, mCurrentChannel);
        // A missing stored flag counts as disabled.
        enable = null == enable ? false : enable;
        mToggleCb.setChecked(enable);

        mSetSession = mDeviceOption.restoreSession();

        mHourAdapter = new HourIndicateRecyclerAdapter(this);

        // One custom TextView tab per weekday; only the first starts in the selected colour, and
        // the tab callbacks recolour the others later.
        for (int i = 0; i < WEEK_LIST.length; i++) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            TextView weekTv = new TextView(this);
            weekTv.setTextColor(getResources().getColor(i == 0 ? R.color.src_c1 : R.color.src_text_c2));
            weekTv.setText(WEEK_LIST[i]);
            weekTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.src_font_14));
            weekTv.setGravity(Gravity.CENTER);
            weekTv.setLayoutParams(lp);
            TabLayout.Tab tab = mDayTabTl.newTab();
            tab.setCustomView(weekTv);
            mDayTabTl.addTab(tab);
        }
        // A cached name wins; the default name is used only for channel 0, with no custom ring and
        // nothing cached.
        loadCacheToneName();
        if (mCurrentChannel == 0 && !mDeviceOption.isMotionRingCustom(true) && TextUtils.isEmpty(mToneName)) {
            mToneName = getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default);
        }
        // Created on the UI thread in onCreate, so the upload timeout runnable runs on the main
        // looper.
        mHandler = new Handler();
    }

    private void initEvent() {
        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(mSystemBroadcastReceiver, systemFilter);
        mToggleCb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Toggling writes the enable flag to the session at once rather than waiting for
                // save, and logs 2 for on and 3 for off.
                mScheduleLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mSettingLogger.setWarnTome("sw" + (mCurrentChannel + 1), isChecked ? 2 : 3);
                mSetSession.setWTSchEnable(isChecked, mCurrentChannel);
            }
        });
        mHourRecyclerView.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {
            // Hours rejected during one drag, kept so they can be shown together in a single toast
            // when the drag ends and then cleared.
            private final List<Integer> mList = new ArrayList<>();

            @Override
            public boolean getItemValue(int position) {
                return mHourAdapter.getItemVal(position);
            }

            @Override
            public void updateItemValue(int position, boolean itemValue, boolean endLine) {
                //当前星期几
                int currentWeek = mDayTabTl.getSelectedTabPosition();
                // Turning a cell on is refused when another channel holds that hour on this day;
                // turning a cell off is always allowed.
                if (itemValue && !checkValueValid(currentWeek, position)) {
                    mHourAdapter.changeItemTo(position, false);
                    if (!mList.contains(position)) {
                        mList.add(position);
                    }
                } else {
                    mHourAdapter.changeItemTo(position, itemValue);
                }
                // The mask is only stored, the button refreshed and the toast shown once the drag
                // ends, not for every cell crossed.
                if (endLine) {
                    //触摸停止后
                    int finalTimeLine = mHourAdapter.toIntegerValue();
                    if (null != mWTSchList) {
                        mWTSchList.set(currentWeek, finalTimeLine);
                    }
                    updateSelectState(mHourAdapter.isAllChecked());
                    mHourAdapter.notifyDataSetChanged();
                    showDisableHour(mList);
                    mList.clear();
                }
            }
        });
        mHourRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While a finger is down on the grid the NestedScrollView may not take the
                        // gesture, so a vertical drag selects cells instead of scrolling; up,
                        // cancel and outside hand scrolling back.
                        mContentHsv.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        mContentHsv.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the RecyclerView's own drag handling.
                return false;
            }
        });
        mDayTabTl.addOnTabSelectedListener(this);
    }

    @OnClick({R2.id.select_tone_ll, R2.id.save_tone_tv, R2.id.hour_indicate_left_tv, R2.id.hour_indicate_right_tv})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_tone_ll) {
            // Opens the tone picker for this channel and device; the result comes back in
            // onActivityResult.
            Router.build("com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2")
                    .with("tone_index", mCurrentChannel)
                    .with("uid_key", mDeviceWrapper.getUID())
                    .requestCode(REQUEST_SELECT_TONE)
                    .go(this);
        } else if (id == R.id.save_tone_tv) {
            // Saving keeps the schedule switch as shown, and the schedule is sent only when its JSON
            // differs from the stored value, so an unchanged list is not sent again.
            if (null != mWTSchList) {
                mSetSession.setWTSchEnable(mToggleCb.isChecked(), mCurrentChannel);
                String listJson = JAGson.getInstance().toJson(mWTSchList);
                List<Integer> wtSchList = mDeviceOption.getWTSch(false, mCurrentChannel);
                String oldWtJson = JAGson.getInstance().toJson(wtSchList);
                if (!listJson.equals(oldWtJson)) {
                    mSetSession.setWTSch(listJson, mCurrentChannel);
                }
                // The tone name is cached on every save, changed or not, and saveToneName2Cache
                // ignores an empty name.
                saveToneName2Cache(mToneName);

                // When an upload starts, the upload callback finishes the activity; otherwise it
                // finishes here straight away.
                if (!handleUploadAudio()) {
                    finish();
                }
            } else {
                finish();
            }
        } else if (id == R.id.hour_indicate_left_tv) {
            // The left button either selects every allowed hour of the current day or clears the
            // whole day, depending on isAllSelectHour.
            int currentWeek = mDayTabTl.getSelectedTabPosition();
            if (!isAllSelectHour) {
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < mHourAdapter.getData().size(); i++) {
                    // Blocked hours are skipped and collected for the toast; e.g. if another
                    // channel holds hour 3, the mask becomes 0xFFFFFF with bit 3 cleared,
                    // 0xFFFFF7, the button keeps its select-all label and the toast reads 3h.
                    if (!checkValueValid(currentWeek, i)) {
                        if (!list.contains(i)) {
                            list.add(i);
                        }
                    } else {
                        mHourAdapter.changeItemTo(i, true);
                    }
                }
                int finalTimeLine = mHourAdapter.toIntegerValue();
                updateSelectState(0XFFFFFF == finalTimeLine);
                if (null != mWTSchList) {
                    mWTSchList.set(currentWeek, finalTimeLine);
                }
                showDisableHour(list);
            } else {
                // Cancel clears all 24 cells, so the stored mask for the day becomes 0.
                updateSelectState(false);
                for (int i = 0; i < mHourAdapter.getData().size(); i++) {
                    mHourAdapter.changeItemTo(i, false);
                }
                if (null != mWTSchList) {
                    mWTSchList.set(currentWeek, 0);
                }
            }
            mHourAdapter.notifyDataSetChanged();
        } else if (id == R.id.hour_indicate_right_tv) {
            //选择复制星期
            if (null == mListDialog) {
                mListDialog = new BottomListDialog();
                mListDialog.setSelectedListener(this);
            }
            // mCopyDays maps each dialog row to a day index, leaving out the current day; e.g. on
            // Tuesday (2) rows 0 to 5 map to days 0, 1, 3, 4, 5, 6.
            if (null == mCopyDays) {
                mCopyDays = new ArrayList<>();
            } else {
                mCopyDays.clear();
            }
            List<BottomListDialog.ItemInfo> list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                BottomListDialog.ItemInfo itemInfo = new BottomListDialog.ItemInfo();
                if (i != mDayTabTl.getSelectedTabPosition()) {
                    mCopyDays.add(i);
                    itemInfo.setText(getSourceString(DAY_LIST[i]));
                    itemInfo.setSelected(false);
                    list.add(itemInfo);
                }
            }
            mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_alarm_Select_copy_date));
            mListDialog.addItems(list, 1);
            mListDialog.show(getSupportFragmentManager(), TAG_COPY_WEEK);
        }
    }

    private boolean handleUploadAudio() {
        // Returns false when no upload was started, which tells the caller to finish at once.
        if (TextUtils.isEmpty(mTonePath)) {
            return false;
        }
        // The "tone_default" path does not upload; it only turns the custom motion ring off.
        if ("tone_default".equals(mTonePath)) {
            mSetSession.customMotionRing(false, mDeviceWrapper.isGateway());
            return false;
        }
        File toneFile = new File(mTonePath);
        if (!toneFile.exists()) {
            return false;
        }
        //上传
        if (null != mLoadingDialog) {
            // The dialog blocks the user until the upload completes or the timeout makes it
            // cancelable.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
            if (null != mHandler) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                            mLoadingDialog.setCancelable(true);
                            mLoadingDialog.setCanceledOnTouchOutside(true);
                        }
                    }
                }, UPLOAD_AUDIO_TIME_OUT);
            }
        }

        // Only one upload session is kept; an earlier one is released before a new one is built.
        if (null != mVirtualChannel) {
            mVirtualChannel.release();
        }
        mVirtualChannel = new VirtualChannel.Builder(mDevice, mTonePath, 1024)
                .setFileType(5)
                .setDataType(mCurrentChannel)
                .build();
        mVirtualChannel.init();
        mVirtualChannel.setCallback(new VirtualChannel.SendCallback() {
            @Override
            public void onComplete() {
                // The completion callback is moved onto the UI thread before it touches the dialog
                // or finishes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        mLoadingDialog.dismiss();
                        finish();
                    }
                });
            }
        });
        mVirtualChannel.send();
        // The custom motion ring flag is turned on only for channel 0, right after the send
        // starts.
        if (mCurrentChannel == 0) {
            mSetSession.customMotionRing(true, mDeviceWrapper.isGateway());
        }
        // True means finishing is left to the completion callback.
        return true;
    }

    /**
     * 更新全选按钮状态
     *
     * @param currentStatus true：取消选择 false：选择全部
     */
    private void updateSelectState(boolean currentStatus) {
        // The left button's handler reads this field: true means its next press clears the day,
        // false means it selects all.
        isAllSelectHour = currentStatus;
        mHourDicateLeftTv.setText(getSourceString(isAllSelectHour ?
                SrcStringManager.SRC_cancel : SrcStringManager.SRC_selectAll));
    }

    /**
     * 筛除已设置数据中被其他通道占用的时段，不足7天的补0
     *
     * @param wtSchList mWTSchList
     */
    private List<Integer> handleValidList(List<Integer> wtSchList) {
        // Null or empty input yields null, which the callers treat as having no schedule.
        if (null == wtSchList || wtSchList.isEmpty()) {
            return null;
        }
        List<Integer> validList = new ArrayList<>(7);
        for (int i = 0; i < DAY_LIST.length; i++) {
            // Days missing from a short list are filled with 0, and entries past the seventh are
            // dropped; e.g. a five-entry list gets 0 for days 5 and 6.
            if (i >= wtSchList.size()) {
                validList.add(0);
            } else {
                int userSetData = wtSchList.get(i);
                for (int j = 0; j < 24; j++) {
                    int bitVal = 1 << j;
                    // Example: Monday set to 0x300 (hours 8 and 9) while another enabled channel
                    // holds hour 8 on Monday gives 0x200.
                    if ((userSetData & bitVal) == bitVal && !checkValueValid(i, j)) {
                        //筛除无效状态数据
                        userSetData = userSetData & (~bitVal);
                    }
                }
                validList.add(userSetData);
            }
        }
        return validList;
    }

    //按天筛选不能使用的时段
    private List<Integer> handleInvalidList() {
        List<Integer> invalidList = new ArrayList<>(7);
        for (int i = 0; i < DAY_LIST.length; i++) {
            int userSetData = 0;
            // Each day's mask is the OR of every hour checkValueValid rejects, which makes 7 × 24
            // checks against the other channels.
            for (int j = 0; j < 24; j++) {
                if (!checkValueValid(i, j)) {
                    userSetData = userSetData | (1 << j);
                }
            }
            invalidList.add(userSetData);
        }
        return invalidList;
    }

    /**
     * 检查设置的时段是否有效
     *
     * @param dayPos 星期数
     * @param hour   时段
     * @return true为有效,false为无效
     */
    private boolean checkValueValid(int dayPos, int hour) {
        // Hours above 23 do not exist in the 24-bit mask and are reported as invalid.
        if (dayPos > DAY_LIST.length || hour > 23) {
            return false;
        }
        int itemVal = 1 << hour;
        // Checks channels 0 to 2 except this one; an hour is taken when any enabled channel has
        // that day's bit set in its stored schedule, not in this screen's edits.
        for (int i = 0; i < 3; i++) {
            if (i != mCurrentChannel) {
                Boolean enable = mDeviceOption.isWTSchEnable(true, i);
                // A missing enable flag counts as disabled.
                enable = null == enable ? false : enable;
                if (enable) {
                    List<Integer> list = mDeviceOption.getWTSch(true, i);
                    if (null == list) {
                        // A channel with no stored schedule counts as seven empty days, so it
                        // blocks nothing.
                        list = new ArrayList<>();
                        for (int j = 0; j < DAY_LIST.length; j++) {
                            list.add(0);
                        }
                    }
                    if (itemVal == (list.get(dayPos) & itemVal)) {
                        //该时段已被其他通道占用
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 显示回滚回来的时段
     *
     * @param list 不使用的时段
     */
    private void showDisableHour(List<Integer> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        // Sorts the caller's list in place, then joins the hours with the ideographic comma and an
        // h suffix; e.g. [5, 2] gives 2h、5h.
        Collections.sort(list);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                builder.append("、");
            }
            builder.append(list.get(i));
            builder.append("h");
        }
        JAToast.show(this, getString(SrcStringManager.SRC_devicesetting_selected_by_another_tone, builder.toString()), Toast.LENGTH_SHORT);
    }

    //本地缓存标识符：UID_通道号
    private String getEncrypCacheName() {
        // Key is the device UID plus _ plus the channel, e.g. channel 1 gives UID_1, which is then
        // passed through EncryptionUtil.encode to form a file name.
        String time = mDeviceWrapper.getUID() + "_" + mCurrentChannel;
        return EncryptionUtil.encode(time.getBytes());
    }

    private void saveToneName2Cache(String toneName) {
        if (TextUtils.isEmpty(toneName)) {
            return;
        }
        String fileName = getEncrypCacheName();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        String cachePath = FileUtil.getCacheMessageDir() + fileName;
        // 90L keeps the product in long: 90 × 24 × 60 × 60 × 1000 = 7,776,000,000 ms, which would
        // overflow an int whose maximum is about 2.1 billion.
        LocalCacheManager localCacheManager = new LocalCacheManager.Builder()
                .setCache(new StringCache())
                .setMaxDuration(90L * 24 * 60 * 60 * 1000)
                .build();
        // Any earlier cache task for the same path is removed before the new name is put.
        localCacheManager.removeTask(cachePath);
        localCacheManager.put(new StringCache.StringSource(new File(cachePath), toneName, true)
                , cachePath, 10);
    }

    private void loadCacheToneName() {
        String cacheName = getEncrypCacheName();
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }
        String cachePath = FileUtil.getCacheMessageDir() + cacheName;
        // Reads the cache file straight from disk; an empty result leaves mToneName unchanged.
        String cacheData = FileUtil.readFileToString(cachePath);
        if (!TextUtils.isEmpty(cacheData)) {
            mToneName = cacheData;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView tv = (TextView) tab.getCustomView();
        if (null != tv) {
            tv.setTextColor(getResources().getColor(R.color.src_c1));
        }
        if (null != mWTSchList) {
            // Switches the grid to the chosen day's mask and blocked hours and recomputes the
            // select-all label.
            int itemSetData = mWTSchList.get(tab.getPosition());
            int disableData = mDisableList.get(tab.getPosition());
            mHourAdapter.setData(itemSetData, disableData);
            updateSelectState(itemSetData == 0XFFFFFF);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView tv = (TextView) tab.getCustomView();
        if (null != tv) {
            tv.setTextColor(getResources().getColor(R.color.src_text_c2));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDayItemClicked(int currentDayPos) {
        // Same switch as onTabSelected, but driven by a day position reported from the day
        // adapter.
        if (null != mWTSchList) {
            int itemSetData = mWTSchList.get(currentDayPos);
            int disableData = mDisableList.get(currentDayPos);
            mHourAdapter.setData(itemSetData, disableData);
            updateSelectState(itemSetData == 0XFFFFFF);
        }
    }

    @Override
    public void onSelected(String tag, List<Integer> selectPositions) {
        if (TextUtils.isEmpty(tag) || null == selectPositions
                || null == mCopyDays || mCopyDays.isEmpty() || null == mWTSchList) {
            return;
        }
        int currentDayPos = mDayTabTl.getSelectedTabPosition();
        // The current day's mask is copied into every chosen day, and each copy drops the hours
        // blocked on its target day.
        int finalTimeLine = mWTSchList.get(currentDayPos);
        //blockHour:目标日中被其他通道占用的时段
        List<Integer> blockHour = new ArrayList<>();
        for (Integer selectPos : selectPositions) {
            // selectPositions are dialog rows, turned into day indices through mCopyDays.
            Integer copyDays = mCopyDays.get(selectPos);
            int currentFinalTimeLine = finalTimeLine;
            for (int j = 0; j < 24; j++) {
                int bitVal = 1 << j;
                // Example: current mask 0x7 (hours 0 to 2) copied to a day where hour 1 is taken
                // gives 0x5 for that day, and the toast lists 1h once even if several target days
                // block it.
                if ((finalTimeLine & bitVal) == bitVal && !checkValueValid(copyDays, j)) {
                    currentFinalTimeLine = currentFinalTimeLine & (~bitVal);
                    if (!blockHour.contains(j)) {
                        blockHour.add(j);
                    }
                }
            }
            mWTSchList.set(copyDays, currentFinalTimeLine);
        }
        //提示回滚的值
        showDisableHour(blockHour);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_TONE) {
            if (resultCode == RESULT_OK) {
                // For any channel other than 0 the name always comes from the custom tone list.
                if (mCurrentChannel != 0) {
                    getCoustomAudioName();
                    return;
                }
                // Channel 0 shows the default name unless the device reports a custom motion ring.
                if (!mDeviceOption.isMotionRingCustom(true)) {
                    setToneName(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default));
                } else {
                    getCoustomAudioName();
                }
            }
        }
    }

    private void setToneName(String toneName) {
        // Nothing is done, not even updating the label, while the name is empty or the schedule or
        // session is missing.
        if (TextUtils.isEmpty(toneName) || null == mWTSchList || null == mSetSession) {
            return;
        }
        // Besides updating the label, this writes the switch state and, when its JSON differs, the
        // edited schedule into the session.
        mSetSession.setWTSchEnable(mToggleCb.isChecked(), mCurrentChannel);
        String listJson = JAGson.getInstance().toJson(mWTSchList);
        List<Integer> wtSchList = mDeviceOption.getWTSch(false, mCurrentChannel);
        String oldWtJson = JAGson.getInstance().toJson(wtSchList);
        if (!listJson.equals(oldWtJson)) {
            mSetSession.setWTSch(listJson, mCurrentChannel);
        }
        mToneName = toneName;
        mToneNameTv.setText(mToneName);
    }

    /**
     * 获取自定义音频列表
     */
    private void getCoustomAudioName() {
        // Asks DataBus for this device's custom tone list; only a result code of 1 is parsed.
        DataBus.requestForResult(38, new BusCallback() {
            @Override
            public void onDataAvailable(int i, String s, IOException e) {
                if (i == 1) {
                    List<LocalToneInfo> list = JAGson.getInstance().fromJson(s, new TypeToken<List<LocalToneInfo>>() {
                    }.getType());
                    // Only the first entry whose tone index equals this channel is used, and the
                    // loop stops after it.
                    for (LocalToneInfo localTone : list) {
                        if (localTone.getToneIndex() == mCurrentChannel) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    boolean isZh = LanguageUtil.isZh(ScheduleSettingActivity.this);
                                    // The Chinese or the English tone name is picked by the app
                                    // language.
                                    if (isZh) {
                                        setToneName("" + localTone.getToneNameCN());
                                    } else {
                                        setToneName("" + localTone.getToneNameEN());
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            }
        }, mDeviceWrapper.getUID());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also goes through setWTSch, which writes the schedule and finishes.
        setWTSch();
    }

    /**
     * 退出本界面时保存排程,
     * 不执行 handleUploadAudio()
     */
    private void setWTSch() {
        try {
            // Writes the schedule only when the stored enable flag is true, and only if its JSON
            // differs from the stored schedule; no upload and no tone-name caching happen here.
            Boolean enable = mDeviceOption.isWTSchEnable(true, mCurrentChannel);
            if (null != enable && enable) {
                String listJson = JAGson.getInstance().toJson(mWTSchList);
                List<Integer> wtSchList = mDeviceOption.getWTSch(false, mCurrentChannel);
                String oldWtJson = JAGson.getInstance().toJson(wtSchList);
                if (!listJson.equals(oldWtJson)) {
                    mSetSession.setWTSch(listJson, mCurrentChannel);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 网络状态广播
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the connectivity action that initEvent registered is handled.
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // On API 21 and above the change is passed on to the base class's
                // handleNetworkReceiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    handleNetworkReceiver(ScheduleSettingActivity.this);
                }
            }
        }
    }
}
