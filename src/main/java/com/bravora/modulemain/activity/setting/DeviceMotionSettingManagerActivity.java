/*
 * Builds and drives a device's motion-detection settings screen as one scrolling list of rows
 * grouped by section: humanoid/face, motion, recording and alarm. updateView reads the current
 * values from mDeviceOption, rebuilds the per-section lists, drops any section that ends up
 * holding only its title, and hands the flattened list to the adapter. Taps and checkbox toggles
 * are matched to rows by comparing the row title with localized strings. Each change is written
 * through mSetSession, usually logged through mSettingLogger, and then either patched into a
 * single row or answered by a full updateView rebuild. Sub-pages are opened through Router, and
 * the light-alarm and tone pages report back in onActivityResult.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.helper.VirtualChannel;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.bus.BusCallback;
import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.http.pojo.device.database.LocalToneInfo;
import com.bravora.commonutils.dialog.BottomListDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.LanguageUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * des: 动检设置(支持外扩铃音)
 */
public class DeviceMotionSettingManagerActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener, SettingItemRecyclerAdapter.OnCheckBoxChangeListener, BottomListDialog.SelectedListener {

    /**
     * List view that shows mData; it is bound by ButterKnife.bind in onCreate, so it is null until
     * then.
     */
    @BindView(R2.id.rv_dev_settings)
    JARecyclerView mRecyclerView;
    /**
     * Request code for the light-alarm duration page. The Router call in onItemClick passes the
     * same number as a literal 12, so the two must stay equal for onActivityResult to recognise
     * the return.
     */
    private static final int REQUEST_CODE_LIGHT_ALARM = 12;
    private static final int REQUEST_CODE_AUDIO_COUSTOM = 14;
    /**
     * Used both as the log tag and as the fragment tag for the ListDialogFragment shown by the
     * sensitivity and picture handlers.
     */
    private static final String TAG = "DeviceVoicePush";

    private ListDialogFragment mDialogFragment;
    private BottomListDialog mListDialog;

    /**
     * Fragment tag for the record-duration dialog; onSelected checks for this tag before reading a
     * selection.
     */
    private static final String TAG_RECORD_TIME = "DurationTime";

    /**
     * Minimum gap in milliseconds between two accepted checkbox changes in onCheckBoxChange.
     */
    private static final int THROTTLE_CLICK_GAP_TIME = 350;
    /**
     * Uptime of the last accepted checkbox change. It moves forward only when a change passes the
     * throttle.
     */
    private long preClickTime;

    /**
     * Taken from the first ODM "videoSetting" entry. When it is false, which includes the case
     * where no such entry exists, updateView shows the master detection switch at the top.
     */
    private boolean mVideoSettingEnable;

    /**
     * 人形框或人脸数据集合
     */
    private List<SettingItemInfo> mHumanoidFrameAndFaceDetectionList;
    /**
     * 报警设置集合
     */
    private List<SettingItemInfo> mAlarmSettingList;
    /**
     * 动检设置集合
     */
    private List<SettingItemInfo> mMotionDetectingList;
    /**
     * 录像设置集合
     */
    private List<SettingItemInfo> mRecordSettingList;
    /**
     * 铃音设置集合
     */
    private List<SettingItemInfo> mVoiceItemList;

    /**
     * 各个类型集合的集合 方便做滤空话
     */
    protected List<List<SettingItemInfo>> mTypeData;

    /**
     * 人形框或人脸数据集合标识
     */
    protected SettingItemInfo mHumanoidFrameAndFaceDetectionListTitle;

    /**
     * 动检设置标识
     */
    protected SettingItemInfo mMotionDetectingListTitle;

    /**
     * 录像设置标识
     */
    protected SettingItemInfo mRecordSettingListTitle;

    /**
     * 报警设置标识
     */
    protected SettingItemInfo mAlarmSettingListTitle;


    /**
     * Row objects below are cached across rebuilds and only have their content refreshed. Keeping
     * the same instance lets the dialog callbacks find the row again with indexOf on the adapter
     * data.
     */
    private SettingItemInfo faceDetectionItemInfo;

    private SettingItemInfo humanoidSensitivityItemInfo;
    private SettingItemInfo humanoidItemInfo;

    private SettingItemInfo mMotionSensitivityInfo;
    private SettingItemInfo mDurItemInfo;
    private SettingItemInfo mHumanoidFrameInfo;
    private SettingItemInfo mFaceDetectionInfo;
    private SettingItemInfo lightAlarmInfo;
    private SettingItemInfo mLightAlarmDurationSecInfo;
    private SettingItemInfo mVoiceRecorder;
    private SettingItemInfo mCustomVoiceItemInfo;
    private SettingItemInfo mDefaultVoiceItemInfo;
    /**
     * Row of item type 6 that updateView places just above mVoiceRecorder when custom tones are
     * available and the ring is on.
     */
    private SettingItemInfo mDefaultItem;

    /**
     * Flattened list the adapter displays. updateView clears and refills it each time, and the
     * item decoration reads it by position.
     */
    private List<SettingItemInfo> mData;
    private SettingItemRecyclerAdapter mAdapter;

    private CommonTipDialog mTipsDialog;
    private VirtualChannel mVirtualChannel;
    /**
     * Holds the inverse of isMotionRingCustom as last read in updateView; handleSelectVoiceItem
     * uses it to tick either the default-tone row or the custom-tone row.
     */
    private boolean isDefault;
    private final int mBufferSize = 1024;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here: the layout and the ButterKnife binding must exist before
        // initView touches mRecyclerView, and the lists and titles must exist before updateView
        // fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_device_motion_settting_manager);
        ButterKnife.bind(this);
        initBase();
        initView();
        //初始化列表
        initListAndTitle();
        //更新视图
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references to the lists and dialogs. clearList(false) empties the lists without
        // putting the section titles back, so nothing is rebuilt while the activity is being torn
        // down.
        mListDialog = null;

        clearList(false);

        mData = null;
        mTypeData = null;
        mHumanoidFrameAndFaceDetectionList = null;
        mMotionDetectingList = null;
        mRecordSettingList = null;
        mAlarmSettingList = null;
        mVoiceItemList = null;
    }

    /**
     * 初始化基本配置
     */
    private void initBase() {
        // Hides the icon on the failure toast inherited from the base class, and restores the
        // shared set-session and setting logger. Every write path in this screen depends on these
        // two objects.
        mSettingFailTipToast.getImageView().setVisibility(View.GONE);
        // SetSession
        mSetSession = mDeviceOption.restoreSession();
        // SettingLogger
        mSettingLogger = SettingLogger.restoreFromMemory();
        //视频设置是否隐藏了
        List<JAODMConfigInfo.SettingsBean> settings = mODMManager.getJaodmConfigInfo().getSettings();
        // Stops at the first entry whose type is "videoSetting". If the ODM settings contain no
        // such entry, mVideoSettingEnable keeps its default of false.
        for (JAODMConfigInfo.SettingsBean settingsBean : settings) {
            if ("videoSetting".equals(settingsBean.getType())) {
                mVideoSettingEnable = settingsBean.isEnable();
                break;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_Intelligent_detection));
        // One ListDialogFragment is reused by all four option pickers. Each handler clears it,
        // refills it and replaces its listener before calling show.
        mDialogFragment = new ListDialogFragment();
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding follows each row's own enablePadding flag, looked up in mData by adapter
        // position, so mData and the adapter data have to stay in step. A divider is drawn under
        // every row.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));
    }

    /**
     * 初始化列表,和他们对应的标题
     */
    private void initListAndTitle() {

        // Each list is created only if it is still null. On later calls the existing instances are
        // kept, and mTypeData keeps pointing at the same list objects.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (mHumanoidFrameAndFaceDetectionList == null) {
            mHumanoidFrameAndFaceDetectionList = new ArrayList<>();
        }
        if (mMotionDetectingList == null) {
            mMotionDetectingList = new ArrayList<>();
        }
        if (mRecordSettingList == null) {
            mRecordSettingList = new ArrayList<>();
        }
        if (mAlarmSettingList == null) {
            mAlarmSettingList = new ArrayList<>();
        }

        if (mVoiceItemList == null){
            mVoiceItemList = new ArrayList<>();
        }

        // Order of insertion fixes the section order on screen: humanoid/face, motion, record,
        // alarm. mVoiceItemList is not part of mTypeData, so the grouping loop in updateView never
        // copies it into mData.
        if (mTypeData == null) {
            mTypeData = new ArrayList<>();
            mTypeData.add(mHumanoidFrameAndFaceDetectionList);
            mTypeData.add(mMotionDetectingList);
            mTypeData.add(mRecordSettingList);
            mTypeData.add(mAlarmSettingList);
        }

        // Each section title is a type-0 row and is always index 0 of its list. The grouping loop
        // relies on this when it treats a list of size 1 as an empty section.
        if (mHumanoidFrameAndFaceDetectionListTitle == null) {
            mHumanoidFrameAndFaceDetectionListTitle = new SettingItemInfo();
            mHumanoidFrameAndFaceDetectionListTitle.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_humanoid_face_set));
            mHumanoidFrameAndFaceDetectionListTitle.setItemType(0);
            mHumanoidFrameAndFaceDetectionList.add(mHumanoidFrameAndFaceDetectionListTitle);
        }
        if (mMotionDetectingListTitle == null) {
            mMotionDetectingListTitle = new SettingItemInfo();
            mMotionDetectingListTitle.setTitle(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_md));
            mMotionDetectingListTitle.setItemType(0);
            mMotionDetectingList.add(mMotionDetectingListTitle);
        }
        if (mRecordSettingListTitle == null) {
            mRecordSettingListTitle = new SettingItemInfo();
            mRecordSettingListTitle.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_record_setting));
            mRecordSettingListTitle.setItemType(0);
            mRecordSettingList.add(mRecordSettingListTitle);
        }

        if (mAlarmSettingListTitle == null) {
            mAlarmSettingListTitle = new SettingItemInfo();
            mAlarmSettingListTitle.setTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_Settings));
            mAlarmSettingListTitle.setItemType(0);
            mAlarmSettingList.add(mAlarmSettingListTitle);
        }
    }

    /**
     * 清除集合数据
     *
     * @param isUpdate 是否重新添加标题
     */
    private void clearList(boolean isUpdate) {

        // Every list is cleared in place rather than replaced, so mTypeData and any other holder
        // keep referring to the same instances.
        if (mData != null) {
            mData.clear();
        }
        if (mTypeData != null) {
            mTypeData.clear();
        }
        if (mHumanoidFrameAndFaceDetectionList != null) {
            mHumanoidFrameAndFaceDetectionList.clear();
        }
        if (mMotionDetectingList != null) {
            mMotionDetectingList.clear();
        }
        if (mRecordSettingList != null) {
            mRecordSettingList.clear();
        }
        if (mAlarmSettingList != null) {
            mAlarmSettingList.clear();
        }

        if (mVoiceItemList != null){
            mVoiceItemList.clear();
        }

        // Titles and sections are re-added here rather than in initListAndTitle. At this point the
        // titles and mTypeData are already non-null, so initListAndTitle only fills in lists that
        // are still null.
        if (isUpdate) {
            initListAndTitle();
            // After this block each section list holds exactly its title again, and mTypeData
            // holds the four sections in display order.
            mHumanoidFrameAndFaceDetectionList.add(mHumanoidFrameAndFaceDetectionListTitle);
            mMotionDetectingList.add(mMotionDetectingListTitle);
            mRecordSettingList.add(mRecordSettingListTitle);
            mAlarmSettingList.add(mAlarmSettingListTitle);
            mTypeData.add(mHumanoidFrameAndFaceDetectionList);
            mTypeData.add(mMotionDetectingList);
            mTypeData.add(mRecordSettingList);
            mTypeData.add(mAlarmSettingList);
        }
    }

    /**
     * 根据配置更新视图，有数据的项目列出来，没数据的不列出
     */
    private void updateView() {
        // Rebuilds the whole list from the device's current values. The true argument makes
        // clearList restore the titles first, so each section starts at size 1.
        clearList(true);
        try {

            //动检开关
            boolean motionEnabled = mDeviceOption.isMotionEnabled(true);

            // Master switch is not placed in any section. It goes straight into mData, which puts
            // it above all section titles.
            if (!mVideoSettingEnable) {
                SettingItemInfo mMotionDetectingItem = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_Intelligent_detection), "", "");
                mMotionDetectingItem.setCheckBoxEnable(motionEnabled);
                mMotionDetectingItem.setEnablePadding(true);
                mData.add(mMotionDetectingItem);
            }
            //动检开关是否开启
            if (!motionEnabled) {
                //未开启，界面只显示开关
                mAdapter.setItemData(mData);
                // With detection off, the list holds only the master switch. If
                // mVideoSettingEnable is true, the list is empty.
                return;
            }

            //人形检测
            Boolean humanDetection = mDeviceOption.isHumanDetectionEnabled(true);
            // A null value means the device does not report the feature, so no row is shown. A
            // non-null value, true or false, shows the switch with that state.
            if (humanDetection != null) {
                if (humanoidItemInfo == null) {
                    humanoidItemInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_human_alarm), "",
                            getSourceString(SrcStringManager.SRC_devicesetting_humanoid_set_prompt));
                    humanoidItemInfo.setCheckBoxEnable(humanDetection);
                    humanoidItemInfo.setEnablePadding(true);

                } else {
                    humanoidItemInfo.setCheckBoxEnable(humanDetection);
                }
                mHumanoidFrameAndFaceDetectionList.add(humanoidItemInfo);
            }

            //人形灵敏度
            String humanoidLevel = mDeviceOption.getHumanDetectionLevel(true);
            // The sensitivity row is created or refreshed whenever both values are reported. It is
            // listed only while human detection is on, so turning detection off hides the row but
            // keeps its cached content.
            if (humanoidLevel != null && humanDetection != null) {
                if (humanoidSensitivityItemInfo == null) {
                    humanoidSensitivityItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_human_sensitivity),
                            SettingUtil.getMotionSensitivity(this, humanoidLevel));
                    humanoidSensitivityItemInfo.setEnablePadding(true);
                } else {
                    humanoidSensitivityItemInfo.setContent(SettingUtil.getMotionSensitivity(this, humanoidLevel));
                }
                // Unboxes humanDetection. It is known to be non-null here because of the check in
                // the enclosing condition.
                if (humanDetection) {
                    mHumanoidFrameAndFaceDetectionList.add(humanoidSensitivityItemInfo);
                }
            }

            //是否支持人脸
            Boolean faceDetection = mDeviceOption.isFaceDetectionEnabled(true);
            // Face switch rows follow the same null-means-unsupported rule as the human switch.
            if (faceDetection != null) {
                if (faceDetectionItemInfo == null) {
                    faceDetectionItemInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_face_detection), "",
                            getSourceString(SrcStringManager.SRC_devicesetting_face_set_prompt));
                    faceDetectionItemInfo.setCheckBoxEnable(faceDetection);
                    faceDetectionItemInfo.setEnablePadding(true);
                } else {
                    faceDetectionItemInfo.setCheckBoxEnable(faceDetection);
                }
                mHumanoidFrameAndFaceDetectionList.add(faceDetectionItemInfo);
            }

            //动检侦测类型
            String motionType = mDeviceOption.getMotionType(true);
            // The motion-type value is used only to decide whether the area row appears; its text
            // is not shown. This row is built fresh on every rebuild.
            if (motionType != null) {
                //动检区域
                SettingItemInfo mMotionDetectingItem = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_motion_area_set), "",
                        getSourceString(SrcStringManager.SRC_devicesetting_can_set_area_or_cordon));
                mMotionDetectingList.add(mMotionDetectingItem);
            }



            //动检灵敏度
            String motionLevel = mDeviceOption.getMotionLevel(true);
            // Sensitivity level key is turned into a display label by
            // SettingUtil.getMotionSensitivity. The same function labels the options in
            // handleMotionSensitivity, so the two texts match.
            if (motionLevel != null) {
                if (mMotionSensitivityInfo == null) {
                    mMotionSensitivityInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity),
                            SettingUtil.getMotionSensitivity(this, motionLevel));
                    mMotionSensitivityInfo.setEnablePadding(true);
                } else {
                    mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(this, motionLevel));
                }
                mMotionDetectingList.add(mMotionSensitivityInfo);
            }

            //触发录像
            Boolean motionRecordEnabled = mDeviceOption.isMotionRecordEnabled(true);
            // Record-trigger switch is created fresh on each rebuild and carries the reported
            // on/off state.
            if (motionRecordEnabled != null) {
                SettingItemInfo mDetectRecordInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record), "",
                        getSourceString(SrcStringManager.SRC_pdevicesetting_automatic_record_video_description));
                mDetectRecordInfo.setCheckBoxEnable(motionRecordEnabled);
                mRecordSettingList.add(mDetectRecordInfo);
            }

            //触发录像时长
            Integer motionRecordSec = mDeviceOption.getMotionRecordDuration(true);
            // A duration of zero or less counts as unset, and no duration row is shown.
            if (motionRecordSec != null && motionRecordSec > 0) {
                String durStr;
                try {
                    // Formats the seconds through the localized plural pattern. For example, 20
                    // gives that pattern filled with 20, and showSelectDialog compares its options
                    // against this exact text to preselect one.
                    durStr = String.format(getSourceString(SrcStringManager.SRC_plural), motionRecordSec);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If formatting throws, the bare number is shown instead. In that case none of
                    // the duration dialog options will match it for preselection.
                    durStr = "" + motionRecordSec;
                }
                if (mDurItemInfo == null) {
                    mDurItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_motion_video_duration), durStr);
                    mDurItemInfo.setEnablePadding(true);
                } else {
                    mDurItemInfo.setContent(durStr);
                }
                mRecordSettingList.add(mDurItemInfo);
            }

            //信息推送
            boolean pushEnabled = mDeviceOption.isPushEnabled(true);


            // 消息推送开关
            SettingItemInfo mMessagePushInfo = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_alarmMessage_messagePush), "",
                    getSourceString(SrcStringManager.SRC_devicesetting_alarm_prompt));
            // The push switch is always added, so the alarm section is never dropped by the
            // grouping loop.
            mMessagePushInfo.setCheckBoxEnable(pushEnabled);
            mMessagePushInfo.setEnablePadding(true);
            mAlarmSettingList.add(mMessagePushInfo);

            //消息推送计划
            List<Integer> pushSchedule = mDeviceOption.getPushSchedule(true);
            // Schedule row appears only when the device reports a non-empty schedule and push is
            // currently enabled.
            if (pushSchedule != null && !pushSchedule.isEmpty()) {
                SettingItemInfo mMessagePushScheduleInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_alarm_time_set), "");
                if (pushEnabled) {
                    mAlarmSettingList.add(mMessagePushScheduleInfo);
                }

            }

            //人形图片
            Boolean humanRegionEnabled = mDeviceOption.isDrawHumanRegionEnabled(true);
            // Shows the humanoid picture setting as an on/off label rather than a checkbox.
            // Tapping it opens handleHumanoidFrame.
            if (humanRegionEnabled != null) {
                if (mHumanoidFrameInfo == null) {
                    mHumanoidFrameInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_devicesetting_humanoid_picture),
                            SettingUtil.getSwitchState(this, humanRegionEnabled));
                    mHumanoidFrameInfo.setEnablePadding(true);
                } else {
                    mHumanoidFrameInfo.setContent(SettingUtil.getSwitchState(this, humanRegionEnabled));
                }
                mAlarmSettingList.add(mHumanoidFrameInfo);
            }

            //人脸图片
            Boolean faceRegionEnabled = mDeviceOption.isDrawFaceRegionEnabled(true);
            // Face picture row also requires the face-detection capability to be reported.
            if (faceRegionEnabled != null && faceDetection != null) {
                if (mFaceDetectionInfo == null) {
                    mFaceDetectionInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_devicesetting_face_frame),
                            SettingUtil.getSwitchState(this, faceRegionEnabled));
                    mFaceDetectionInfo.setEnablePadding(true);
                } else {
                    mFaceDetectionInfo.setContent(SettingUtil.getSwitchState(this, faceRegionEnabled));
                }
                mAlarmSettingList.add(mFaceDetectionInfo);
            }


            //白光灯
            Boolean lightEnabled = mDeviceOption.isLightAlarmEnable(true);
            // White-light alarm switch keeps its cached instance and only has its checked state
            // refreshed.
            if (lightEnabled != null){
                if (lightAlarmInfo == null){
                    lightAlarmInfo = SettingItemRecyclerAdapter.addItem(3,
                            getSourceString(SrcStringManager.SRC_devicesetting_white_light_alarm),
                            "", "");
                    lightAlarmInfo.setCheckBoxEnable(lightEnabled);
                    lightAlarmInfo.setEnablePadding(true);
                }else {

                    lightAlarmInfo.setCheckBoxEnable(lightEnabled);
                }
                mAlarmSettingList.add(lightAlarmInfo);
            }
            //白光灯时长
            Integer lightAlarmSec = mDeviceOption.getLightAlarmDuration(true);
            // The duration row needs the light switch to be reported and a positive duration. Like
            // the human sensitivity row, it is listed only while the light alarm is on.
            if (lightEnabled != null && lightAlarmSec != null && lightAlarmSec > 0) {
                // 白光灯时长
                String durStr;
                try {
                    durStr = String.format(getSourceString(SrcStringManager.SRC_plural), lightAlarmSec);
                } catch (Exception e) {
                    e.printStackTrace();
                    durStr = "" + lightAlarmSec;
                }
                if (mLightAlarmDurationSecInfo == null) {
                    mLightAlarmDurationSecInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_devicesetting_alarm_flash_time), durStr,
                            getSourceString(SrcStringManager.SRC_devicesetting_set_flash_time), "");
                    mLightAlarmDurationSecInfo.setEnablePadding(true);
                } else {
                    mLightAlarmDurationSecInfo.setContent(durStr);
                }
                // Unboxes lightEnabled. It is known to be non-null here because of the check in
                // the enclosing condition.
                if (lightEnabled) {
                    mAlarmSettingList.add(mLightAlarmDurationSecInfo);
                }
            }

            // Auto-tracking switch is built fresh on each rebuild and goes in the alarm section.
            Boolean motionTrack = mDeviceOption.isMotionTrackEnabled(true);
            if (motionTrack != null) {
                // 手机自动追踪
                SettingItemInfo mMotionDetectionTrackInfo = SettingItemRecyclerAdapter.addItem(3,
                        getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_track),
                        "", getSourceString(SrcStringManager.SRC_devicesetting_human_figure_prompt));
                mMotionDetectionTrackInfo.setCheckBoxEnable(motionTrack);
                mMotionDetectionTrackInfo.setEnablePadding(true);
                mAlarmSettingList.add(mMotionDetectionTrackInfo);
            }

            // 是否支持门铃时间计划
            boolean isRingNoSch = mDeviceOption.isWTSchEnable(false, 1) != null;

            //动检提示音
            Boolean motionRingEnable = mDeviceOption.isMotionRingEnabled(true);
            // The same title is used for two row kinds. When the schedule query returns non-null,
            // it becomes a plain navigation row; otherwise it is a checkbox. onItemClick and
            // onCheckBoxChange both dispatch on this title, so each kind reaches its own handler.
            if (motionRingEnable != null){
                SettingItemInfo mMotionAlarmRingTipsInfo;
                if (isRingNoSch){
                    // 铃声链接
                    mMotionAlarmRingTipsInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_devSetting_motion_tips), "");
                }  else {
                    //提示音开关
                    mMotionAlarmRingTipsInfo = SettingItemRecyclerAdapter.addItem(3,
                            getSourceString(SrcStringManager.SRC_devSetting_motion_tips),
                            "");
                    mMotionAlarmRingTipsInfo.setCheckBoxEnable(motionRingEnable);
                    // Logs the state shown on render as 1 for on or 0 for off; toggles made in
                    // onCheckBoxChange log 2 or 3 instead.
                    mSettingLogger.setWarnTome("sw1",motionRingEnable ? 1 : 0);
                }
                mMotionAlarmRingTipsInfo.setEnablePadding(true);
                mAlarmSettingList.add(mMotionAlarmRingTipsInfo);
            }

            Boolean isMotionRingCustom = mDeviceOption.isMotionRingCustom(true);
            // Tone selection is set up only in the checkbox mode, and only when both the ring
            // state and the custom-tone capability are reported.
            if (!isRingNoSch && motionRingEnable != null && isMotionRingCustom != null){
                //分组
                isDefault = !isMotionRingCustom;

                // Custom-tone and default-tone rows are created once and have their arrow hidden.
                // The custom row shares its title with the tone picker, so tapping it also opens
                // the tone page.
                if (mCustomVoiceItemInfo == null){
                    mCustomVoiceItemInfo  = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_select_a_tone), "");
                    mCustomVoiceItemInfo.setEnablePadding(true);
                    mCustomVoiceItemInfo.setNextIcon(false);
                }

                if (mDefaultVoiceItemInfo == null){
                    mDefaultVoiceItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default), "");
                    mDefaultVoiceItemInfo.setEnablePadding(true);
                    mDefaultVoiceItemInfo.setNextIcon(false);
                }

                // Item type 6 row with empty title and content; it is appended at the bottom by
                // the block after the grouping loop.
                if (mDefaultItem == null){
                    mDefaultItem = SettingItemRecyclerAdapter.addItem(6, "", "");
                    mDefaultItem.setEnablePadding(true);
                    mDefaultItem.setNextIcon(false);
                }

                // Must run after both tone rows exist, because it sets the success icon on both of
                // them.
                handleSelectVoiceItem(isDefault);

                //选择铃音
                if (mVoiceRecorder == null){
                    mVoiceRecorder  = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_select_a_tone), "");
                    mVoiceRecorder.setEnablePadding(false);
                    mVoiceRecorder.setNextIcon(true);
                }

                // Tone picker row has no padding and shows an arrow. Its content is filled in
                // after setItemData, either with the default label or with the name from
                // getCoustomAudioName.
                mVoiceItemList.add(mVoiceRecorder);
            }


            //清除无用的标题
            for (int i = 0; i < mTypeData.size(); i++) {
                // Copies a section only if it holds more than its title. For example, a device
                // with no humanoid or face features leaves that list at size 1, so neither the
                // section nor its title appears.
                List<SettingItemInfo> itemInfos = mTypeData.get(i);
                // Sections are copied in mTypeData order, which fixes their order on screen.
                if (itemInfos.size() > 1) {
                    mData.addAll(itemInfos);
                }
            }

            // The default-tone row and the tone picker are appended after all groups, so they
            // always sit at the bottom of the list. That is why the callers scroll to
            // getItemCount() - 1 after turning the ring on or choosing the custom tone.
            // They are only added when motionRingEnable is reported and true.
            if (!isRingNoSch && isMotionRingCustom != null && motionRingEnable != null && motionRingEnable){
                mData.add(mDefaultItem);
                mData.add(mVoiceRecorder);
            }

            // Adapter gets the finished list here. Row contents changed after this point need
            // their own notify call, as the tone-name code below does.
            mAdapter.setItemData(mData);

            //query数据回来之后，设置当前选中信息
            Boolean isCapacity = mDeviceOption.isMotionRingCustom(true);
            // Runs even when mVoiceRecorder is not in mData, for example when the ring is off. In
            // that case only the cached row's text changes.
            if (mVoiceRecorder != null && isCapacity != null){

                //只有外扩铃音的时候才进行显示,否则显示默认文案
                if (!isCapacity){
                    // Without a custom tone, the picker shows the default-tone label and the whole
                    // list is refreshed.
                    mVoiceRecorder.setContent(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default));
                    mAdapter.notifyDataSetChanged();
                }else {
                    getCoustomAudioName();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of the two tone rows gets the success icon: the default row when isDefault is
     * true, otherwise the custom row. Both rows must have been created beforehand.
     */
    private void handleSelectVoiceItem(boolean isDefault) {
        if (isDefault){
            //默认的
            mDefaultVoiceItemInfo.setSuccessIcon(true);
            mCustomVoiceItemInfo.setSuccessIcon(false);
        }else {
            //自定义的
            mDefaultVoiceItemInfo.setSuccessIcon(false);
            mCustomVoiceItemInfo.setSuccessIcon(true);
        }
    }

    @OnClick(R2.id.iv_left)
    void onClickBack(View v) {

        // Back arrow and system back both return RESULT_OK, so the launching screen sees the same
        // result whichever way the user leaves.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * item处的点击
     *
     * @param v        该item的view
     * @param itemInfo 选项信息
     * @param position 下标
     */
    @Override
    public void onItemClick(View v, SettingItemInfo itemInfo, int position) {
        // Rows are identified only by their localized title, so the dispatch depends on the titles
        // used when the rows were built in updateView. Two rows with the same title take the same
        // branch.
        if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom))){

            // Switches to the custom tone and rebuilds the list. The tone picker is appended last,
            // so scrolling to the final index brings it into view.
            mSetSession.customMotionRing(true, mDeviceWrapper.isGateway());
            updateView();
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

        }else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default))){
            //默认铃音
            mSetSession.customMotionRing(false, mDeviceWrapper.isGateway());
            // Switches back to the default tone and rebuilds. The tone rows stay hidden if the
            // ring is off.
            updateView();
        }else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity))) {
            // Opens the five-level sensitivity picker; the chosen level is written to the device
            // and patched into its row.
            handleMotionSensitivity();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_human_sensitivity))) {
            handleHumanoidDetectionSensitivity();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_select_a_tone))) {
            //选择铃音
            Router.build("com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2")
                    .with("uid_key", mDeviceWrapper.getUID())
                    .requestCode(REQUEST_CODE_AUDIO_COUSTOM)
                    .go(this);

        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_area_set))) {
            // Area and schedule pages are opened without a request code, so nothing here reacts
            // when they close.
            Router.build("com.bravora.modulemain.activity.setting.CordonSettingActivity")
                    .with("uid_key", mDeviceWrapper.getUID())
                    .go(this);
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_video_duration))) {
            // Duration picker; the answer comes back through onSelected.
            showSelectDialog();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_alarm_time_set))) {
            // Push schedule editing happens on its own page and takes the device UID.
            Router.build("com.bravora.modulemain.activity.setting.MessagePushBitScheduleActivity")
                    .with("uid_key", mDeviceWrapper.getUID())
                    .go(this);
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_humanoid_picture))) {
            //人形图片
            handleHumanoidFrame();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_face_frame))) {
            //人脸图片
            handleFaceDetection();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_alarm_flash_time))) {
            // Literal 12 matches REQUEST_CODE_LIGHT_ALARM, which is how onActivityResult knows to
            // refresh the light-duration row.
            Router.build("com.bravora.modulemain.activity.setting.DeviceSettingLightAlarmActivity")
                    .with("uid_key", mDeviceWrapper.getUID())
                    .requestCode(12)
                    .go(this);
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {
            // Reached only when the motion-tips row is the navigation kind, that is when
            // isRingNoSch was true during the last rebuild.
            Router.build("com.bravora.modulemain.activity.setting.MotionDetectionToneActivity")
                    .with("uid_key", mDeviceWrapper.getUID())
                    .go(this);
        }
    }

    /**
     * item处的开关的监听
     *
     * @param buttonView  checkBox控件的view
     * @param itemInfo    选项数据
     * @param position    下标
     */
    @Override
    public void onCheckBoxChange(View buttonView, SettingItemInfo itemInfo, int position) {
        // Throttle: with a gap of 350, changes at uptimes 1000 and 1200 accept the first and drop
        // the second (200 < 350). A change at 1400 is then accepted, because it is measured from
        // the last accepted time, 1000.
        long now = SystemClock.uptimeMillis();
        if (now - preClickTime < THROTTLE_CLICK_GAP_TIME) {
            return;
        }
        preClickTime = now;
        // The adapter has already stored the new checkbox state on the row, so this is the
        // requested value, not the old one.
        boolean isEnable = itemInfo.isCheckBoxEnable();
        try {
            if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Intelligent_detection))) {
                Boolean enable = mDeviceOption.isMotionEnabled(true);
                // Skips the write and the rebuild when the device already reports the requested
                // state, so a repeated callback does not send the same command twice.
                if (enable == isEnable) {
                    return;
                }
                // Turning detection off makes the rebuild collapse the list to the master switch;
                // turning it on brings the sections back.
                mSetSession.enableMotionDetection(isEnable);
                mSettingLogger.enableMotion(isEnable);
                updateView();
            } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_messagePush))) {
                Boolean enable = mDeviceOption.isPushEnabled(true);
                if (enable == isEnable) {
                    return;
                }
                mSetSession.enableMotionPush(isEnable);
                mSettingLogger.enableMotionPush(isEnable);
                // Rebuild is needed because the schedule row appears only while push is on.
                updateView();
            } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {
                Boolean enable = mDeviceOption.isMotionRingEnabled(true);
                if (enable == isEnable) {
                    return;
                }
                // Turning the ring on makes the rebuild append the tone rows at the bottom, which
                // is why the list scrolls to the last index just below.
                mSetSession.enableMotionRing(isEnable, mDeviceWrapper.isGateway());
                updateView();

                if (isEnable) {
                    //很有可能出现需要scroll一下才能出来的情况
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
                // Toggles log 2 for on and 3 for off, so they can be told apart from the 1/0
                // values logged during rendering.
                mSettingLogger.setWarnTome("sw1", isEnable ? 2 : 3);
            } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record))) {
                // Record and tracking toggles do not change which rows are visible, so they skip
                // the rebuild.
                mSetSession.enableMotionRecord(isEnable);
                mSettingLogger.enableMotionRecord(isEnable);
            } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_human_alarm))) {
                Boolean enable = mDeviceOption.isHumanDetectionEnabled(true);
                if (enable == isEnable) {
                    return;
                }
                // Rebuild shows or hides the human sensitivity row. A tip dialog follows only when
                // the feature is switched on.
                mSetSession.enableHumanDetection(isEnable);
                updateView();
                if (isEnable) {
                    showPersonFaceDeviceTip(getSourceString(SrcStringManager.SRC_devicesetting_humanoid_detection_prompt));
                }
            } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_face_detection))) {
                Boolean enable = mDeviceOption.isFaceDetectionEnabled(true);
                if (enable == isEnable) {
                    return;
                }
                mSetSession.enableFaceDetection(isEnable);
                updateView();
                if (isEnable) {
                    showPersonFaceDeviceTip(getSourceString(SrcStringManager.SRC_devicesetting_face_detection_prompt));
                }
            } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_track))) {
                // Tracking toggle has no equality check and no rebuild, so every accepted change
                // is sent.
                mSetSession.enableMotionTrack(isEnable);
            } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_white_light_alarm))) {
                Boolean enable = mDeviceOption.isLightAlarmEnable(true);
                if (enable == isEnable) {
                    return;
                }
                // Rebuild shows or hides the light duration row to match the new state.
                mSetSession.enableLightAlarm(isEnable);
                updateView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理动检灵敏度的逻辑
     */
    private void handleMotionSensitivity() {
        // Options are added from highest to lowest. The second argument of each is the key sent to
        // the device, and the first is its label.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "highest"), "highest");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "high"), "high");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "normal"), "normal");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "low"), "low");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "lowest"), "lowest");
        // Preselects the option whose key equals the device's current level.
        mDialogFragment.setSelectItem(mDeviceOption.getMotionLevel(true));
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                // Writes the chosen key to the device and logger, then redraws only this row. It
                // is found by instance, which works because mMotionSensitivityInfo is cached
                // across rebuilds.
                String key = itemInfo.getItemKey();
                mSetSession.setMotionLevel(key);
                mSettingLogger.setMotionSensitivity(key);
                mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(DeviceMotionSettingManagerActivity.this, key));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mMotionSensitivityInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 处理人形灵敏度的逻辑
     */
    private void handleHumanoidDetectionSensitivity() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "highest"), "highest");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "high"), "high");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "normal"), "normal");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "low"), "low");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "lowest"), "lowest");
        // Same five keys as motion sensitivity, but read from and written to the humanoid level.
        mDialogFragment.setSelectItem(mDeviceOption.getHumanDetectionLevel(true));
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                String key = itemInfo.getItemKey();
                // Logs the chosen key under TAG before it is written to the device.
                Log.d(TAG, "onItemDialogFragment: " + key);
                mSetSession.setHumanoidLevel(key);
                mSettingLogger.setHumanoidSensitivity(key);
                humanoidSensitivityItemInfo.setContent(SettingUtil.getMotionSensitivity(DeviceMotionSettingManagerActivity.this, key));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(humanoidSensitivityItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 触发录像时长弹窗
     */
    private void showSelectDialog() {
        // Bottom dialog is created once and reused; this activity is its selection listener.
        if (mListDialog == null) {
            mListDialog = new BottomListDialog();
            mListDialog.setSelectedListener(this);
        }

        List<BottomListDialog.ItemInfo> mItemInfos = new ArrayList<>();

        // Builds three options of (i + 1) * 10 seconds, that is 10, 20 and 30. onSelected turns
        // the chosen index back into seconds with the same formula.
        for (int i = 0; i < 3; i++) {
            int HH = (i + 1) * 10;
            BottomListDialog.ItemInfo mItemInfo;
            try {
                mItemInfo = new BottomListDialog.ItemInfo();
                // Option text uses the same plural pattern as the duration row, so a plain string
                // comparison can find the current choice.
                String text = String.format(getSourceString(SrcStringManager.SRC_plural), HH);

                mItemInfo.setText(text);
                // Marks the option whose text equals the row's content. For example, a device set
                // to 20 seconds selects the second option.
                mItemInfo.setSelected(text.equals(mDurItemInfo.getContent()));
                mItemInfos.add(mItemInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_select_motion_detecte_record));
        // Items are replaced on each opening, so the selection mark reflects the current duration.
        mListDialog.addItems(mItemInfos, 0);
        mListDialog.show(getSupportFragmentManager(), TAG_RECORD_TIME);
    }

    /**
     * 触发录像的选择监听
     *
     * @param tag             对话框的tag
     * @param integerPosition 被选中的item下标集合
     */
    @Override
    public void onSelected(String tag, List<Integer> integerPosition) {

        // Ignores selections from dialogs with any other tag.
        if (TAG_RECORD_TIME.equals(tag)) {
            try {
                // Only the first selected index is used. Index 2 becomes (2 + 1) * 10 = 30
                // seconds.
                int position = (integerPosition.get(0) + 1) * 10;
                mSetSession.setMotionRecordDuration(position);
                String text = String.format(getSourceString(SrcStringManager.SRC_plural), position);
                // Updates the row text locally rather than rebuilding from mDeviceOption.
                mDurItemInfo.setContent(text);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理人形图片的逻辑
     */
    private void handleHumanoidFrame() {
        // Two options with the keys "open" and "close", each labelled by
        // SettingUtil.getSwitchState.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getSwitchState(this, true), "open");
        mDialogFragment.addContentItem(SettingUtil.getSwitchState(this, false), "close");
        // Preselects from the device's current humanoid-picture flag.
        mDialogFragment.setSelectItem(mDeviceOption.isDrawHumanRegionEnabled(true) ? "open" : "close");
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                // Any key other than "open" counts as off.
                boolean isOpen = "open".equals(itemInfo.getItemKey());
                mSetSession.enableHumanDrawRegion(isOpen);
                mHumanoidFrameInfo.setContent(SettingUtil.getSwitchState(DeviceMotionSettingManagerActivity.this, isOpen));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mHumanoidFrameInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 处理人脸图片的逻辑
     */
    private void handleFaceDetection() {
        // Same open/close picker as the humanoid picture, but bound to face-picture drawing.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getSwitchState(this, true), "open");
        mDialogFragment.addContentItem(SettingUtil.getSwitchState(this, false), "close");
        mDialogFragment.setSelectItem(mDeviceOption.isDrawFaceRegionEnabled(true) ? "open" : "close");
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                // Writes the choice, updates the cached face-picture row and redraws only that
                // row.
                boolean isOpen = "open".equals(itemInfo.getItemKey());
                mSetSession.enableFaceDrawRegion(isOpen);
                mFaceDetectionInfo.setContent(SettingUtil.getSwitchState(DeviceMotionSettingManagerActivity.this, isOpen));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mFaceDetectionInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 回调处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code falls through both branches and changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the light duration after the light-alarm page closes. This happens whatever the
        // result code, but only if the row was built earlier.
        if (requestCode == REQUEST_CODE_LIGHT_ALARM) {
            if (mLightAlarmDurationSecInfo != null) {
                // A missing or non-positive value leaves the row text as it was.
                Integer lightAlarmSec = mDeviceOption.getLightAlarmDuration(true);
                if (lightAlarmSec != null && lightAlarmSec > 0) {
                    // 白光灯时长
                    String durStr;
                    try {
                        durStr = String.format(getSourceString(SrcStringManager.SRC_plural), lightAlarmSec);
                    } catch (Exception e) {
                        e.printStackTrace();
                        durStr = "" + lightAlarmSec;
                    }
                    mLightAlarmDurationSecInfo.setContent(durStr);
                    // Notifies only when the row is currently listed; it may be hidden because the
                    // light alarm is off.
                    int index = mAdapter.getData().indexOf(mLightAlarmDurationSecInfo);
                    if (index >= 0) {
                        mAdapter.notifyItemChanged(index);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_AUDIO_COUSTOM) {

            // Re-reads the custom-tone capability after the tone page closes to decide what the
            // picker row should say.
            Boolean isCapacity = mDeviceOption.isMotionRingCustom(true);
            if (!isCapacity){
                // Without a custom tone, the picker falls back to the default-tone label.
                mVoiceRecorder.setContent(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default));
                mAdapter.notifyDataSetChanged();
            }else {
                // With a custom tone, the name is fetched asynchronously and set on the UI thread.
                getCoustomAudioName();
            }

        }
    }


    //获取正在使用的外扩铃音信息
    private void getCoustomAudioName(){
        // Sends a bus request keyed by the device UID. The reply arrives in the callback as a
        // status, a JSON string and an exception.
        DataBus.requestForResult(38, new BusCallback() {
            @Override
            public void onDataAvailable(int i, String s, IOException e) {
                // The list is parsed and used only when the status is 1.
                if (i == 1){
                    //从本地铃音列表中获取设备铃音名字
                    Type type = new TypeToken<List<LocalToneInfo>>() {}.getType();
                    List<LocalToneInfo> list = JAGson.getInstance().fromJson(s, type);
                    for (final LocalToneInfo localTone : list) {
                        //根据铃音索引匹配当前通道来显示名字
                        int channelIndex = localTone.getToneIndex();
                        // Picks the first tone whose index equals the current channel field
                        // inherited from the base class; the loop stops at the first match.
                        if (channelIndex == mCurrentChannel){
                            // Moves the row update onto the UI thread. runOnUiThread runs it at
                            // once if called from the UI thread, and otherwise posts it there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (LanguageUtil.isZh(DeviceMotionSettingManagerActivity.this)) {
                                        mVoiceRecorder.setContent("" + localTone.getToneNameCN());
                                    } else {
                                        mVoiceRecorder.setContent("" + localTone.getToneNameEN());
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                            // Stops after the first matching tone, so a later duplicate index
                            // never overrides it.
                            break;
                        }
                    }
                }

            }
        }, mDeviceWrapper.getUID());

    }




    /**
     * 人形/人脸功能开启后的提示弹窗
     */
    private void showPersonFaceDeviceTip(String content) {
        // Dialog is built and styled once, on first use; later calls only swap the content text.
        if(mTipsDialog == null){
            mTipsDialog = new CommonTipDialog(this);
            // On first use show is called before the styling, and the dialog is then already
            // visible, so the check at the end does not show it again.
            mTipsDialog.show();
            mTipsDialog.mTitleTv.setVisibility(View.VISIBLE);
            mTipsDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mTipsDialog.mTitleTv.setTextSize(16);
            mTipsDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            mTipsDialog.setTitleTopMargin(14);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.mContentTv.setTextColor(getResources().getColor(R.color.src_text_c13));
            mTipsDialog.mContentTv.setTextSize(16);
            mTipsDialog.setContentMargins(7,15,7,15);
            mTipsDialog.hideCancelBtn();
            mTipsDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
        }

        // Content is set on each call, so one dialog serves both the humanoid and the face tips.
        mTipsDialog.mContentTv.setText(content);
        // Confirm button only dismisses, and only if the dialog is showing. Tapping outside does
        // not close it.
        mTipsDialog.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTipsDialog.isShowing()){
                    mTipsDialog.dismiss();
                }
            }
        });
        // Shows the dialog only if it is not already visible.
        if(!mTipsDialog.isShowing()){
            mTipsDialog.show();
        }
    }
}
