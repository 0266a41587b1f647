/*
 * Shows one of seven device setting pages as a single list, picked by the int stored under
 * BUNDLE_ACT_TYPE in the launching intent. onCreate reads that type and the device options,
 * updateUI builds the page's rows into mData and hands them to the adapter, and the two adapter
 * callbacks then branch on the same type. Changes go to the device through mSetSession and are
 * recorded through mSettingLogger, both restored in initBase, while cruise changes go straight to
 * the camera's PTZ object. Switch rows grow the list by appending kept row lists or shrink it back
 * to its first row. Choice rows open the shared list dialog or start another page, including this
 * class with a different type.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转请使用putInt(BUNDLE_ACT_TYPE, type);
 * type对应不同的几个功能
 */
public class DeviceSettingManagerActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnCheckBoxChangeListener,
        SettingItemRecyclerAdapter.OnItemClickListener {

    /**
     * Used as the log tag and also as the fragment tag each time the shared choice dialog is
     * shown.
     */
    private static final String TAG = "DeviceSettingManager";

    public final static String BUNDLE_DEVICE_INFO = "device_info";
    public final static String BUNDLE_REMOTE_JSON = "remote_json";
    /**
     * Key of the int extra that selects the page. initBase unboxes it, so a launch without it
     * throws before any row is built. The advanced page sets it to TYPE_ACT_SAVING_TIME,
     * TYPE_ACT_TIME_RECORD or TYPE_ACT_VIDEO_MANAGER when it opens this same activity again.
     */
    public final static String BUNDLE_ACT_TYPE = "act_type";

    /**
     * 提示音管理type
     */
    public static final int TYPE_ACT_PROMPT_TONE = 0x01;
    /**
     * 高级管理type
     */
    public static final int TYPE_ACT_ADVANCED_MANAGER = 0x02;

    /**
     * 夏令时管理type
     */
    public static final int TYPE_ACT_SAVING_TIME = 0x03;

    /**
     * 时间录制管理type
     */
    public static final int TYPE_ACT_TIME_RECORD = 0x04;

    /**
     * 视频图像设置管理type
     */
    public static final int TYPE_ACT_VIDEO_MANAGER = 0x05;

    /**
     * 视频上下左右反转type
     */
    public static final int TYPE_ACT_VIDEO_REVERSE = 0x06;

    /**
     * 视频巡航type
     */
    public static final int TYPE_PTZ_CRUISE = 0x07;

    /**
     * Request codes handed to Router when the advanced page opens another page. onActivityResult
     * acts on REQUEST_CODE_TIMEZONE alone.
     */
    private static final int REQUEST_CODE_TIMEZONE = 10;
    private static final int REQUEST_CODE_SAVING_TIME = 11;
    private static final int REQUEST_CODE_TIME_RECODE = 12;
    private static final int REQUEST_CODE_VIDEO_SETTING = 13;
    private static final int REQUEST_CODE_COORDINATE = 14;
    private static final int REQUEST_CODE_PRIVACY_MASK = 15;


    /**
     * PTZ巡航模式全景
     */
    private static final String PTZ_CURISEMODE_ALLROUND = "all_round";
    /**
     * PTZ巡航模式预置
     */
    private static final String PTZ_CURISEMODE_PRESET = "preset";

    /**
     * Message codes for mHandler: 0 stops the refresh spinner and 1 starts it. Pull to refresh is
     * disabled, so the spinner only marks the first build of the list.
     */
    private static final int WHAT_REFRESH_OFF = 0x00;
    private static final int WHAT_REFRESH_ON = 0x01;

    /**
     * Set in initBase from the first ODM settings entry whose type is videoSetting, and left false
     * when there is no such entry. When true, the time record page leaves out its own switch and
     * split row.
     */
    protected boolean mVideoSettingEnable;
    /**
     * 当前的param是什么type
     */
    private int typeAct;

    @BindView(R2.id.ai_recycler)
    JARecyclerView mRecyclerView;

    @BindView(R2.id.sw_fragment_setting)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * The adapter holds the list on screen. After updateUI hands mData over, the switch handlers
     * add and remove rows through getData() and removeItem rather than through mData, so positions
     * in the callbacks are indexes into the adapter's list.
     */
    private SettingItemRecyclerAdapter mAdapter;
    private List<SettingItemInfo> mData;

    /**
     * 提示音(语音选择)的item
     */
    private List<SettingItemInfo> mLanguageItemList;

    /**
     * 夏令时(国家选择)item
     */
    private List<SettingItemInfo> mDSTCountryItemList;

    /**
     * 高级设置的设置item
     */
    private SettingItemInfo mDeviceInformationItemInfo;

    /**
     * Rows kept in fields so that dialog and result callbacks can change their content and then
     * find them again with indexOf for notifyItemChanged.
     */
    private SettingItemInfo mTimeZoneItemInfo;
    private SettingItemInfo mDSTManagerItemInfo;
    private SettingItemInfo mDateFormatInfo;

    /**
     * 视频图像管理的item
     */
    private SettingItemInfo mVideoManagerItemInfo;
    /**
     * Power-line frequency row. It is created only when the device reports a frequency, so
     * handleVideoRate can only be reached through a tap when that value was present.
     */
    private SettingItemInfo mVideoRateItemInfo;

    /**
     * 视频图像的设置时间录制的item
     */
    private SettingItemInfo mTimeRecordManagerItemInfo;
    /**
     * 夏令时的总的开关按钮
     */
    private SettingItemInfo mSavingTimeSwitchItemInfo;
    /**
     * 视频图像的设置时间录制的时间
     */
    private List<SettingItemInfo> mMotionItemList;
    /**
     * 运动检测录制的item
     */
    private List<SettingItemInfo> mMotionItemItemList;

    /**
     * 视频图像设置的画质
     */
    private SettingItemInfo mClarityItemInfo;

    /**
     * 视频图像设置的模式（影像模式）
     */
    private SettingItemInfo mIRCutFilterItemInfo;

    /**
     * 视频图像设置对应的图像效果style
     */
    private SettingItemInfo mImageStyleItemInfo;

    private SettingItemInfo mMotionSensitivityInfo;


    /**
     * Created without a Looper, so it posts to the thread that constructs the activity, which is
     * the main thread. initView queues the spinner start and updateUI queues the stop; both run in
     * that order after onCreate returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_OFF:
                    mRefreshLayout.setRefreshing(false);
                    break;

                case WHAT_REFRESH_ON:
                    mRefreshLayout.setRefreshing(true);
                    break;
            }
        }
    };

    /**
     * Built on the first tap of the fixed-point cruise row and reused on every later tap.
     */
    private AlertDialog mCheckAlertDialog;
    /**
     * One list dialog shared by every choice row. Each handle method clears its items and replaces
     * its listener before showing it, so only the listener of the most recently opened choice is
     * live.
     */
    private ListDialogFragment mDialogFragment;

    /**
     * Cruise rows kept across toggles. The cruise switch handler appends these same objects again
     * when cruise is turned back on, so their keys carry over.
     */
    private SettingItemInfo ptzCruiseTipsItemInfo;
    private SettingItemInfo quanjingCruiseItemInfo;
    private SettingItemInfo forPointCruiseItemInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. ButterKnife must bind the views before initView
        // touches the recycler, initBase must set typeAct before setTitle reads it, and updateUI
        // needs the adapter and the listeners that initView sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_manager_layout);
        ButterKnife.bind(this);
        initBase();
        initView();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initBase() {
        // The cast unboxes the extra, so a missing key throws here. mSetSession and mSettingLogger
        // are restored at this point, before any row callback can use them.
        typeAct = (int) getIntent().getExtras().get(BUNDLE_ACT_TYPE);
        mSetSession = mDeviceOption.restoreSession();
        mSettingLogger = SettingLogger.restoreFromMemory();
        mData = new ArrayList<>();
        // Scans the ODM settings and stops at the first entry typed videoSetting; any later entry
        // of that type is ignored.
        List<JAODMConfigInfo.SettingsBean> items = mODMManager.getJaodmConfigInfo().getSettings();
        for (JAODMConfigInfo.SettingsBean info : items) {
            if ("videoSetting".equals(info.getType())) {
                mVideoSettingEnable = info.isEnable();
                break;
            }
        }
    }

    private void initView() {
        setTitle();

        mDialogFragment = new ListDialogFragment();
        // The activity is both the checkbox listener and the tap listener, and both callbacks
        // branch on typeAct.
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding is looked up by adapter position in mData. The PTZ cruise page fills the
        // adapter directly and leaves mData empty, so positions past mData get no padding.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                if (position < mData.size() && mData.get(position).isEnablePadding()) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean enableDivider(int viewHolderPosition) {
                // Every row gets a divider, whatever its position.
                return true;
            }
        }));

        // User pulls are turned off, so the layout only serves as a spinner while the list is
        // built. The start request goes through the handler queue rather than being applied at
        // once.
        mRefreshLayout.setEnabled(false);
        mHandler.sendEmptyMessage(WHAT_REFRESH_ON);
    }

    /**
     * Clears mData, rebuilds it for the current page, hands it to the adapter and queues the
     * spinner stop. Any exception is printed and swallowed, and in that case neither setItemData
     * nor the spinner stop is reached.
     */
    private void updateUI() {
        try {
            mData.clear();
            switch (typeAct) {

                //提示音管理 下挂一个item（语音选择），给予一定的图标提示
                case TYPE_ACT_PROMPT_TONE:
                    // Prompt tone page layout: row 0 is the switch, row 1 the type-0 title row,
                    // and rows from 2 onward are the languages. Every later loop that skips i
                    // below 2 depends on this order.
                    boolean isPromptEnabled = mDeviceOption.isPromptEnabled(true);
                    SettingItemInfo promptToneItemInfo = SettingItemRecyclerAdapter.addItem(3,
                            getSourceString(SrcStringManager.SRC_devicesetting_device_alert_tone),
                            SettingUtil.getSwitchState(this, isPromptEnabled), "");
                    // The switch state comes from the device, and the content text shows that
                    // state as on or off through SettingUtil.getSwitchState.
                    promptToneItemInfo.setCheckBoxEnable(isPromptEnabled);
                    promptToneItemInfo.setEnablePadding(true);
                    mData.add(promptToneItemInfo);

                    mLanguageItemList = new ArrayList<>();
                    SettingItemInfo languageHeaderInfo = SettingItemRecyclerAdapter.addItem(0,
                            getSourceString(SrcStringManager.SRC_select_the_language_content), getSourceString(SrcStringManager.SRC_select_the_language_content), "");
                    mLanguageItemList.add(languageHeaderInfo);
                    // The device's language list decides the rows. When the device reports none,
                    // two rows keyed chinese and english are offered instead. A row's key is the
                    // value a tap later sends with setPromptSoundLanguage.
                    List<String> promptLanguages = mDeviceOption.getPromptLanguages();
                    if (promptLanguages != null) {
                        for (String language : promptLanguages) {
                            SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2,
                                    SettingUtil.getLanguageValue(this, language), "");
                            info.setKey(language);
                            info.setNextIcon(false);
                            mLanguageItemList.add(info);
                        }
                    } else {
                        SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2,
                                SettingUtil.getLanguageValue(this, "chinese"), "");
                        info.setKey("chinese");
                        info.setNextIcon(false);
                        SettingItemInfo info1 = SettingItemRecyclerAdapter.addItem(2,
                                SettingUtil.getLanguageValue(this, "english"), "");
                        info1.setKey("english");
                        info1.setNextIcon(false);
                        mLanguageItemList.add(info);
                        mLanguageItemList.add(info1);
                    }

                    // Language rows only join the list while prompts are on. Otherwise they wait
                    // in mLanguageItemList until the switch handler appends them.
                    if (isPromptEnabled) {
                        for (SettingItemInfo settingItemInfo : mLanguageItemList) {
                            mData.add(settingItemInfo);
                        }
                        for (int i = 0; i < mData.size(); i++) {
                            if (i < 2) {
                                continue;
                            }
                            // Ticks each row whose key equals the current language. For example,
                            // with current language english and rows chinese at 2 and english at
                            // 3, only row 3 gets the tick.
                            String promptLanguage = mDeviceOption.getPromptLanguage(true);
                            if (promptLanguage == null) {
                                // Without a known current language no row is ticked, and the
                                // loop ends here.
                                break;
                            }
                            boolean isChecked = promptLanguage.equals(mData.get(i).getKey());
                            mData.get(i).setSuccessIcon(isChecked);
                        }

                    }
                    break;

                case TYPE_ACT_ADVANCED_MANAGER:
                    // Advanced page. The device information row is always first, but every later
                    // row appears only when the device reports the matching option, so positions
                    // vary between devices. For that reason onItemClick matches taps by title
                    // rather than by position.
                    mDeviceInformationItemInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_device_information), "");
                    mData.add(mDeviceInformationItemInfo);

                    // handleTimeStr turns the reported offset into display text, for example 800
                    // becomes GMT +8:00.
                    int timeZoneValue = mDeviceOption.getTimezone(true);
                    mTimeZoneItemInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_setting_select_time),
                            handleTimeStr(timeZoneValue),
                            getSourceString(SrcStringManager.SRC_setting_time_zone));
                    mTimeZoneItemInfo.setEnablePadding(true);
                    mData.add(mTimeZoneItemInfo);

                    // The daylight saving row needs a non-empty country. Its content shows the on
                    // or off state, and a tap opens this activity again as the saving time page.
                    String dstCountry = mDeviceOption.getDaylightSavingCountry(true);
                    if (!TextUtils.isEmpty(dstCountry)) {
                        boolean dstEnable = mDeviceOption.isDaylightSavingTimeEnabled(true);
                        mDSTManagerItemInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devSetting_daylightTime),
                                SettingUtil.getSwitchState(this, dstEnable));
                        mDSTManagerItemInfo.setEnablePadding(true);
                        mData.add(mDSTManagerItemInfo);
                    }

                    String osdFormat = mDeviceOption.getOSDFormat(true);
                    if (osdFormat != null) {
                        mDateFormatInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter),
                                SettingUtil.getOSDDateFormat(this, osdFormat), "");
                        mDateFormatInfo.setEnablePadding(true);
                        mData.add(mDateFormatInfo);
                    }

                    String videoDefine = mDeviceOption.getImageDefinition(true);
                    String mode = mDeviceOption.getIRCutMode(true);
                    String style = mDeviceOption.getImageStyle(true);
                    // The video image row is shown when at least one of definition, IR-cut mode
                    // and image style is reported. The sub page then lists only the ones that are
                    // present.
                    if (!(videoDefine == null && mode == null && style == null)) {
                        mVideoManagerItemInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings), "", getSourceString(SrcStringManager.SRC_devicesetting_set_csc));
                        mVideoManagerItemInfo.setEnablePadding(true);
                        mData.add(mVideoManagerItemInfo);
                    }

                    Integer frequency = mDeviceOption.getPowerLineFrequency(true);
                    if (frequency != null) {
                        // The content is the number with HZ appended, for example 50 is shown as
                        // 50HZ.
                        mVideoRateItemInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devSetting_acquisition), frequency + "HZ");
                        mData.add(mVideoRateItemInfo);
                    }

                    // The center correction row needs a fix mode that
                    // AdjustCoordinateActivity.checkMode accepts. It is added at once, and the
                    // thumbnail request for channel 0 takes it out again when no usable thumbnail
                    // comes back.
                    String fixMode = mDeviceOption.getFixMode(true);
                    if (fixMode != null && AdjustCoordinateActivity.checkMode(fixMode)) {
                        final SettingItemInfo adjust = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction), "");
                        mData.add(adjust);
                        ThumbManager.getInstance().getThumb(mDevice.getConnectKey(), 0, new ThumbManager.OnThumbCallback() {
                            @Override
                            public void onThumb(ThumbInfo thumbInfo) {
                                // 没有可用的缩略图时移除校正项
                                if (thumbInfo == null
                                        || thumbInfo.getSourceWidth() == 0
                                        || thumbInfo.getSourceHeight() == 0) {
                                    // The removal is moved onto the UI thread before the adapter's
                                    // list is touched. It removes this exact row object, wherever
                                    // it sits by then.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAdapter.getData().remove(adjust);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                    }

                    // The privacy mask row depends only on the device returning a non-null cover
                    // area value.
                    if (mDeviceOption.getVideoCoverAreas(true) != null) {
                        SettingItemInfo configInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devicesetting_privacy_set), "");
                        mData.add(configInfo);
                    }

                    //非强制密码的设备才可显示用户名与密码设置
                    if (mODMManager.getJaAddDeviceKinds().getPasswordConfigWay() != PasswordSetupType.FORCE_RANDOM.ordinal()) {
                        //增加分割线
                        SettingItemInfo splitItemInfo = SettingItemRecyclerAdapter.addItem(6, "", "");
                        // The split row is added here. For devices whose monopoly value is not 1,
                        // the same object is added again after the password row, so it appears
                        // twice in the list and indexOf finds only the first copy.
                        mData.add(splitItemInfo);

                        // 用户名
                        if (TextUtils.isEmpty(mDeviceWrapper.getInfo().getMonopoly()) || !mDeviceWrapper.getInfo().getMonopoly().equals("1")) {
                            // The user name and password rows are left out when monopoly equals 1;
                            // an empty or missing value counts as not 1. The user name row always
                            // shows the fixed text admin.
                            SettingItemInfo userNameInfo = SettingItemRecyclerAdapter.addItem(false, 2,
                                    getSourceString(SrcStringManager.SRC_addDevice_user_name), "admin");
                            userNameInfo.setEnablePadding(true);
                            mData.add(userNameInfo);

                            //密码
                            SettingItemInfo passwordInfo = SettingItemRecyclerAdapter.addItem(2,
                                    getSourceString(SrcStringManager.SRC_password), "");
                            mData.add(passwordInfo);

                            mData.add(splitItemInfo);
                        }

                    }

                    //支持设置wifi的设备才会显示的wifi更改
                    if (mDeviceOption.isSupportSetWifi()) {
                        // Wi-Fi change row, added last and only for devices that report Wi-Fi
                        // setup support; a tap opens the Wi-Fi page with the device uid.
                        SettingItemInfo deviceWifiInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI), "", getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI));
                        deviceWifiInfo.setEnablePadding(true);
                        mData.add(deviceWifiInfo);
                    }
                    break;

                case TYPE_ACT_SAVING_TIME:
                    // Saving time page layout: row 0 is the switch, row 1 the type-0 title row,
                    // and rows 2 to 9 are the eight fixed country rows with Germany first. Each
                    // key is the string that a tap passes to SettingUtil.getDSTJson.
                    boolean daylightTimeEnable = mDeviceOption.isDaylightSavingTimeEnabled(true);
                    mSavingTimeSwitchItemInfo = SettingItemRecyclerAdapter.addItem(3,
                            getSourceString(SrcStringManager.SRC_devSetting_daylightTime), "");
                    // Unlike the prompt switch, this row gets no on or off content text; only its
                    // checkbox reflects the state.
                    mSavingTimeSwitchItemInfo.setCheckBoxEnable(daylightTimeEnable);
                    mData.add(mSavingTimeSwitchItemInfo);
                    //国家项
                    mDSTCountryItemList = new ArrayList<>();
                    SettingItemInfo countryHeaderInfo = SettingItemRecyclerAdapter.addItem(0,
                            getSourceString(SrcStringManager.SRC_devicesetting_Choose_daylight_saving_time), "");
                    mDSTCountryItemList.add(countryHeaderInfo);

                    SettingItemInfo germanyInfo = SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Germany"), "");
                    germanyInfo.setNextIcon(false);
                    germanyInfo.setKey("Germany");
                    mDSTCountryItemList.add(germanyInfo);

                    SettingItemInfo netherlandsInfo = SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Netherlands"), "");
                    netherlandsInfo.setNextIcon(false);
                    netherlandsInfo.setKey("Netherlands");
                    mDSTCountryItemList.add(netherlandsInfo);

                    SettingItemInfo polandInfo = SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Poland"), "", "");
                    polandInfo.setNextIcon(false);
                    polandInfo.setKey("Poland");
                    mDSTCountryItemList.add(polandInfo);

                    SettingItemInfo iranInfo = SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Iran"), "");
                    iranInfo.setNextIcon(false);
                    iranInfo.setKey("Iran");
                    mDSTCountryItemList.add(iranInfo);

                    SettingItemInfo israelInfo = SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Israel"), "");
                    israelInfo.setNextIcon(false);
                    israelInfo.setKey("Israel");
                    mDSTCountryItemList.add(israelInfo);

                    SettingItemInfo greenlandInfo = SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Greenland"), "");
                    greenlandInfo.setNextIcon(false);
                    greenlandInfo.setKey("Greenland");
                    mDSTCountryItemList.add(greenlandInfo);

                    SettingItemInfo usaInfo = SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Washington"), "");
                    usaInfo.setNextIcon(false);
                    usaInfo.setKey("Washington");
                    mDSTCountryItemList.add(usaInfo);

                    SettingItemInfo canberraInfo = SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Canberra"), "");
                    canberraInfo.setNextIcon(false);
                    canberraInfo.setKey("Canberra");
                    mDSTCountryItemList.add(canberraInfo);

                    // Country rows only join the list while daylight saving is on. The current
                    // country is compared with each key from row 2 onward. The value default
                    // matches no key, so it falls back to ticking row 2, the Germany row.
                    if (daylightTimeEnable) {
                        String countryDST = mDeviceOption.getDaylightSavingCountry(true);
                        for (SettingItemInfo settingItemInfo : mDSTCountryItemList) {
                            mData.add(settingItemInfo);
                        }
                        for (int i = 0; i < mData.size(); i++) {
                            if (i < 2) {
                                continue;
                            }
                            boolean isChecked = countryDST.equals(mData.get(i).getKey());
                            mData.get(i).setSuccessIcon(isChecked);
                        }
                        if (countryDST.equals("default")) {
                            mData.get(2).setSuccessIcon(true);
                        }
                    }
                    break;

                case TYPE_ACT_TIME_RECORD:
                    // When the ODM video setting flag is off, this page shows its own time record
                    // switch, if the device reports one, followed by a split row.
                    if (!mVideoSettingEnable) {
                        Boolean timeRecordEnable = mDeviceOption.isTimeRecordEnabled(true);
                        if (timeRecordEnable != null) {
                            SettingItemInfo timeVideo = SettingItemRecyclerAdapter.addItem(3,
                                    getSourceString(SrcStringManager.SRC_devSetting_timeVideo), "");
                            // A null from the device leaves the switch out but still adds the
                            // split row.
                            timeVideo.setCheckBoxEnable(timeRecordEnable);
                            timeVideo.setEnablePadding(true);
                            mData.add(timeVideo);
                        }
                        SettingItemInfo splitItemInfo = SettingItemRecyclerAdapter.addItem(6, "", "");
                        mData.add(splitItemInfo);
                    }

                    // The schedule row is always present. Any row tap on this page opens the
                    // record schedule page, whichever row was tapped.
                    SettingItemInfo videoSchedule = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_video_schedule), "");
                    videoSchedule.setEnablePadding(true);
                    mData.add(videoSchedule);

                    break;

                case TYPE_ACT_VIDEO_MANAGER:
                    String definition = mDeviceOption.getImageDefinition(true);
                    if (definition != null) {
                        // Video image page. Each of the three rows appears only when the device
                        // reports a value, and each row's content is the localized name of that
                        // value.
                        mClarityItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_clarity),
                                SettingUtil.getDefinitionLongValue(this, definition), getSourceString(SrcStringManager.SRC_clarity_content));
                        mClarityItemInfo.setEnablePadding(true);
                        mData.add(mClarityItemInfo);
                    }

                    String ircut = mDeviceOption.getIRCutMode(true);
                    if (ircut != null) {
                        mIRCutFilterItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_mode),
                                SettingUtil.getIRCutFilterValue(this, ircut), getSourceString(SrcStringManager.SRC_set_video_color));
                        // When the device lists auto as its only mode, the row loses its next
                        // arrow, and onItemClick then ignores taps on it because there is nothing
                        // else to pick.
                        List<String> ircutModes = mDeviceOption.getIRCutModes();
                        if (ircutModes != null) {
                            if (ircutModes.size() == 1) {
                                if ("auto".equals(ircutModes.get(0))) {
                                    mIRCutFilterItemInfo.setNextIcon(false);
                                }
                            }
                        }
                        mIRCutFilterItemInfo.setEnablePadding(true);
                        mData.add(mIRCutFilterItemInfo);

                    }

                    String imageStyle = mDeviceOption.getImageStyle(true);
                    if (imageStyle != null) {
                        mImageStyleItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_image_style),
                                SettingUtil.getImageStyleValue(this, imageStyle), getSourceString(SrcStringManager.SRC_set_video_color_style));
                        mImageStyleItemInfo.setEnablePadding(true);
                        mData.add(mImageStyleItemInfo);
                    }

                    break;

                case TYPE_ACT_VIDEO_REVERSE:
                    // Reverse page: a title row at 0, followed by a flip switch and a mirror
                    // switch, each present only when the device reports a value for it.
                    SettingItemInfo headerInfo = SettingItemRecyclerAdapter.addItem(0,
                            getSourceString(SrcStringManager.SRC_devicesetting_selcet_type), "");
                    mData.add(headerInfo);
                    Boolean flipEnabled = mDeviceOption.isVideoFlipEnabled(true);
                    if (flipEnabled != null) {
                        SettingItemInfo verticalActorItemInfo = SettingItemRecyclerAdapter.addItem(3,
                                getSourceString(SrcStringManager.SRC_devicesetting_reversal_up_down), "");
                        verticalActorItemInfo.setCheckBoxEnable(flipEnabled);
                        mData.add(verticalActorItemInfo);
                    }
                    Boolean mirrorEnabled = mDeviceOption.isVideoMirrorEnabled(true);
                    if (mirrorEnabled != null) {
                        SettingItemInfo horizontalActorItemInfo = SettingItemRecyclerAdapter.addItem(3,
                                getSourceString(SrcStringManager.SRC_devicesetting_reversal_left_right), "");
                        horizontalActorItemInfo.setCheckBoxEnable(mirrorEnabled);
                        mData.add(horizontalActorItemInfo);
                    }
                    break;

                case TYPE_PTZ_CRUISE:
                    // Cruise counts as on whenever the camera's mode is anything but none. This
                    // page puts rows straight into the adapter at fixed positions: switch at 0,
                    // title at 1, panoramic at 2 and fixed point at 3.
                    boolean isEnableCruise;

                    String cruiseMode = mDevice.getCamera(mCurrentChannel).getPTZ().getPTZCruiseMode();

                    if (!cruiseMode.equals("none")) {
                        isEnableCruise = true;
                    } else {
                        isEnableCruise = false;
                    }

                    SettingItemInfo itemCheckSwitch = SettingItemRecyclerAdapter.addItem(3,
                            getSourceString(SrcStringManager.SRC_devicesetting_timing_cruise), SettingUtil.getSwitchState(this, isEnableCruise), "");
                    // The switch row is keyed none so that turning cruise off can copy its key
                    // into the camera's mode.
                    itemCheckSwitch.setKey("none");
                    itemCheckSwitch.setCheckBoxEnable(isEnableCruise);
                    itemCheckSwitch.setEnablePadding(true);
                    mAdapter.addItem(itemCheckSwitch, 0);

                    //提示选择巡航模式
                    ptzCruiseTipsItemInfo = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_devicesetting_select_cruise_mode), getSourceString(SrcStringManager.SRC_devicesetting_select_cruise_mode), "");
                    // The two mode rows are keyed with the camera's own mode strings, so
                    // getItemForKey finds a row directly from a mode value.
                    quanjingCruiseItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_Panoramic_cruise), "", getSourceString(SrcStringManager.SRC_devicesetting_Camera_horizontal_360_shot));
                    quanjingCruiseItemInfo.setKey(PTZ_CURISEMODE_ALLROUND);
                    quanjingCruiseItemInfo.setNextIcon(false);

                    forPointCruiseItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_fixed_point), "", getSourceString(SrcStringManager.SRC_devicesetting_preset_position));
                    forPointCruiseItemInfo.setKey(PTZ_CURISEMODE_PRESET);
                    forPointCruiseItemInfo.setNextIcon(false);

                    // 巡航开启时显示模式选项，并按当前模式标记选中项
                    if (isEnableCruise) {
                        // Mode rows are only inserted while cruise is on. Otherwise they stay in
                        // the fields until the switch handler appends them.
                        mAdapter.addItem(ptzCruiseTipsItemInfo, 1);
                        mAdapter.addItem(quanjingCruiseItemInfo, 2);
                        mAdapter.addItem(forPointCruiseItemInfo, 3);

                        for (int i = 0; i < mData.size(); i++) {
                            if (i < 2) {
                                continue;
                            }
                            mData.get(i).setSuccessIcon(false);

                        }

                        // The tick follows the camera's mode, and that same mode is written back
                        // to the camera. A mode other than the two keys ticks neither row.
                        if (cruiseMode.equals(PTZ_CURISEMODE_ALLROUND)) {
                            if (mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND) != null) {
                                mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND).setSuccessIcon(true);
                                mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(PTZ_CURISEMODE_ALLROUND);
                            }
                            if (mAdapter.getItemForKey(PTZ_CURISEMODE_PRESET) != null) {
                                mAdapter.getItemForKey(PTZ_CURISEMODE_PRESET).setSuccessIcon(false);
                            }

                        }

                        if (cruiseMode.equals(PTZ_CURISEMODE_PRESET)) {
                            if (mAdapter.getItemForKey(PTZ_CURISEMODE_PRESET) != null) {
                                mAdapter.getItemForKey(PTZ_CURISEMODE_PRESET).setSuccessIcon(true);
                                mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(PTZ_CURISEMODE_PRESET);
                            }
                            if (mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND) != null) {
                                mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND).setSuccessIcon(false);
                            }

                        }
                    }
                    break;
            }

            // Hands the built rows to the adapter and queues the spinner stop. This point is only
            // reached when no step above has thrown.
            mAdapter.setItemData(mData);
            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(View itemView, SettingItemInfo item, int position) {
        switch (typeAct) {
            case TYPE_ACT_PROMPT_TONE:
                // Ticks only the tapped row and sends its key as the prompt language, both to the
                // device and to the logger. Every other row, including the switch and title rows,
                // is unticked.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    SettingItemInfo info = mAdapter.getData().get(i);
                    if (i == position) {
                        info.setSuccessIcon(true);
                        mSetSession.setPromptSoundLanguage(info.getKey());
                        mSettingLogger.setPromptLanguage(info.getKey());
                    } else {
                        info.setSuccessIcon(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;

            case TYPE_ACT_ADVANCED_MANAGER:
                // Advanced rows are told apart by comparing the row title with the localized
                // strings. If two branches had the same title text, the first one in this chain
                // would win.
                if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_device_information))) {
                    // The device info page receives the uid, the JSON built by remoteDeviceInfo
                    // and the value from newDeviceInfo.
                    Router.build("com.bravora.modulemain.activity.setting.DeviceInfoActivity")
                            .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                            .with(DeviceInfoActivity.INTENT_REMOTE_INFO, remoteDeviceInfo())
                            .with(DeviceInfoActivity.INTENT_DEVICE_INFO, newDeviceInfo()).go(DeviceSettingManagerActivity.this);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_setting_select_time))) {
                    Router.build("com.bravora.modulemain.activity.setting.TimeZoneActivity").requestCode(REQUEST_CODE_TIMEZONE).go(DeviceSettingManagerActivity.this);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                    // Opens this same activity as the saving time page. The uid_key extra is
                    // passed along with the type.
                    Bundle timeTypeBundle = new Bundle();
                    timeTypeBundle.putInt(DeviceSettingManagerActivity.BUNDLE_ACT_TYPE, DeviceSettingManagerActivity.TYPE_ACT_SAVING_TIME);
                    timeTypeBundle.putString("uid_key", mDeviceWrapper.getInfo().getEseeid());
                    Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity").with(timeTypeBundle).requestCode(REQUEST_CODE_SAVING_TIME).go(this);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter))) {
                    // The date format, power-line frequency and video mode rows open the shared
                    // list dialog instead of another page.
                    handleDateFormat();
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management))) {
                    Bundle timeTypeBundle = new Bundle();
                    timeTypeBundle.putInt(DeviceSettingManagerActivity.BUNDLE_ACT_TYPE, DeviceSettingManagerActivity.TYPE_ACT_TIME_RECORD);
                    timeTypeBundle.putString("uid_key", mDeviceWrapper.getInfo().getEseeid());
                    Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity").with(timeTypeBundle).requestCode(REQUEST_CODE_TIME_RECODE).go(this);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings))) {
                    Bundle timeTypeBundle = new Bundle();
                    timeTypeBundle.putInt(DeviceSettingManagerActivity.BUNDLE_ACT_TYPE, DeviceSettingManagerActivity.TYPE_ACT_VIDEO_MANAGER);
                    timeTypeBundle.putString("uid_key", mDeviceWrapper.getInfo().getEseeid());
                    Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity").with(timeTypeBundle).requestCode(REQUEST_CODE_VIDEO_SETTING).go(this);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_acquisition))) {
                    handleVideoRate();
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_password))) {
                    // The password and Wi-Fi pages are opened without a request code, so no result
                    // from them comes back here.
                    Router.build("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity")
                            .with("uid_key", mDeviceWrapper.getInfo().getEseeid()).go(DeviceSettingManagerActivity.this);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI))) {
                    Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2")
                            .with("uid_key", mDeviceWrapper.getInfo().getEseeid()).go(DeviceSettingManagerActivity.this);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction))) {
                    Router.build("com.bravora.modulemain.activity.setting.AdjustCoordinateActivity").requestCode(REQUEST_CODE_COORDINATE)
                            .with("uid_key", mDeviceWrapper.getInfo().getEseeid()).go(DeviceSettingManagerActivity.this);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) {
                    Router.build("com.bravora.modulemain.activity.setting.PrivacyMaskActivity")
                            .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                            .requestCode(REQUEST_CODE_PRIVACY_MASK)
                            .go(DeviceSettingManagerActivity.this);
                }
                break;
            case TYPE_ACT_SAVING_TIME:
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (i == position) {
                        mAdapter.getData().get(i).setSuccessIcon(true);
                        // The tapped row's key is turned into the daylight saving JSON with
                        // SettingUtil.getDSTJson, and that JSON is sent through mSetSession.
                        String download = SettingUtil.getDSTJson(mAdapter.getData().get(position).getKey());
                        mSetSession.setDaylightSavingTime(download);
                    } else {
                        mAdapter.getData().get(i).setSuccessIcon(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The country is logged only when the tapped key differs from the value read with
                // false, so picking the already stored country sends the JSON but leaves no log
                // entry.
                String dst = mDeviceOption.getDaylightSavingCountry(false);
                String dstCountry = mAdapter.getData().get(position).getKey();
                if (!dstCountry.equals(dst)) {
                    mSettingLogger.setDayLightTimeCountry(dstCountry);
                }
                break;

            case TYPE_ACT_TIME_RECORD:
                // Every tap on the time record page opens the schedule page with the device uid.
                Router.build("com.bravora.modulemain.activity.setting.RecordScheduleActivity")
                        .with("uid_key", mDeviceWrapper.getInfo().getEseeid()).go(DeviceSettingManagerActivity.this);
                break;

            case TYPE_ACT_VIDEO_MANAGER:
                if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_clarity))) {
                    handleDefinition();
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_mode))) {
                    // The mode row opens its dialog only while it shows a next arrow; updateUI
                    // hides the arrow for devices whose only mode is auto.
                    if (item.isNextIcon()) {
                        handleMode();
                    }
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_image_style))) {
                    handleImgStyle();
                }
                break;

            case TYPE_PTZ_CRUISE:
                // Panoramic cruise starts at once on the current channel. The row is ticked, its
                // key all_round is stored as the camera's mode, and the fixed-point row is
                // unticked.
                if (item.getTitle().toString().equals(getSourceString(SrcStringManager.SRC_devicesetting_Panoramic_cruise))) {
                    mDevice.getCamera(mCurrentChannel).getPTZ().cruise();
                    item.setSuccessIcon(true);
                    mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(item.getKey());
                    if (mAdapter.getItemForKey(PTZ_CURISEMODE_PRESET) != null) {
                        mAdapter.getItemForKey(PTZ_CURISEMODE_PRESET).setSuccessIcon(false);
                    }

                } else if (item.getTitle().toString().equals(getSourceString(SrcStringManager.SRC_devicesetting_fixed_point))) {
                    // Fixed-point cruise first shows a notice, built once with only the cancel
                    // button visible. The cruise still starts right after, without waiting for the
                    // dialog to close.
                    if (mCheckAlertDialog == null) {
                        mCheckAlertDialog = new AlertDialog(this);
                        mCheckAlertDialog.show();
                        mCheckAlertDialog.titleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
                        mCheckAlertDialog.titleTv.setVisibility(View.VISIBLE);
                        mCheckAlertDialog.contentTv.setText(SrcStringManager.SRC_devicesetting_need_set_preset);
                        mCheckAlertDialog.cancelBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
                        mCheckAlertDialog.cancelBtn.setTextColor(getResources().getColor(R.color.src_c1));
                        mCheckAlertDialog.confirmBtn.setVisibility(View.GONE);
                        mCheckAlertDialog.line.setVisibility(View.VISIBLE);
                        mCheckAlertDialog.dividerLine.setVisibility(View.GONE);
                    }
                    mCheckAlertDialog.show();

                    if (mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND) != null) {
                        mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND).setSuccessIcon(false);
                    }

                    mDevice.getCamera(mCurrentChannel).getPTZ().cruiseByPosition();
                    item.setSuccessIcon(true);
                    mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(item.getKey());

                }
                // A single full refresh covers both tick changes on the cruise page.
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onCheckBoxChange(View v, SettingItemInfo item, int position) {
        Log.d(TAG, "onCheckBoxChange: ----->" + item.getTitle() + "--" + item.isCheckBoxEnable());
        boolean isChecked = item.isCheckBoxEnable();
        switch (typeAct) {
            case TYPE_ACT_PROMPT_TONE:
                if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_alert_tone))) {
                    // Turning prompts on sends the setting and logs it, then appends the kept
                    // language rows after the switch and title rows and ticks the current language
                    // in the same way updateUI does.
                    mSetSession.enablePromptSound(isChecked);
                    mSettingLogger.enablePromptSound(isChecked);
                    if (isChecked) {
                        for (SettingItemInfo settingItemInfo : mLanguageItemList) {
                            mAdapter.getData().add(settingItemInfo);
                        }
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (i < 2) {
                                continue;
                            }
                            String promptLanguage = mDeviceOption.getPromptLanguage(true);
                            if (promptLanguage == null) {
                                return;
                            }
                            boolean isChecked1 = promptLanguage.equals(mAdapter.getData().get(i).getKey());
                            mAdapter.getData().get(i).setSuccessIcon(isChecked1);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Trims the list down to row 0. Each pass removes the last row and the i--
                        // holds i at 0. For example, size 5 shrinks to 4, 3, 2 and then 1; at size
                        // 1 the test fails, i moves to 1 and the loop ends.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().size() > 1) {
                                mAdapter.removeItem(mAdapter.getData().size() - 1);
                                i--;
                            }
                        }
                    }
                }
                break;
            case TYPE_ACT_TIME_RECORD:
                if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_timeVideo))) {
                    // The time record switch sends its state and logs it, without changing any
                    // rows.
                    mSetSession.enableTimeRecord(isChecked);
                    mSettingLogger.enableTimeRecord(isChecked);
                }
                break;
            case TYPE_ACT_SAVING_TIME:
                if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                    // Turning daylight saving on sends the flag, appends the country rows and
                    // sends the DST JSON for the current country again, so the device gets both
                    // the switch state and the rule.
                    mSetSession.enableDaylightSavingTime(isChecked);
                    mSettingLogger.enableDayLightTime(isChecked);
                    if (isChecked) {
                        String countryDST = mDeviceOption.getDaylightSavingCountry(true);
                        for (SettingItemInfo settingItemInfo : mDSTCountryItemList) {
                            mAdapter.getData().add(settingItemInfo);
                        }
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (i < 2) {
                                continue;
                            }
                            boolean isChecked1 = countryDST.equals(mAdapter.getData().get(i).getKey());
                            mAdapter.getData().get(i).setSuccessIcon(isChecked1);
                            if (isChecked1 == true) {
                                String download = SettingUtil.getDSTJson(countryDST);
                                mSetSession.setDaylightSavingTime(download);
                            }
                        }

                        // A country of default matches no key. It ticks row 2, the Germany row,
                        // and sends the JSON built from default itself.
                        if (countryDST.equals("default")) {
                            mAdapter.getData().get(2).setSuccessIcon(true);
                            String download = SettingUtil.getDSTJson(countryDST);
                            mSetSession.setDaylightSavingTime(download);
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().size() > 1) {
                                mAdapter.removeItem(mAdapter.getData().size() - 1);
                                i--;
                            }
                        }
                    }
                }
                break;
            case TYPE_ACT_VIDEO_REVERSE:
                // The flip and mirror switches are told apart by title, and each sends only its
                // own flag; nothing is logged here.
                if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_reversal_up_down))) {
                    mSetSession.enableVideoFlip(isChecked);
                } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_reversal_left_right))) {
                    mSetSession.enableVideoMirror(isChecked);
                }

                break;
            case TYPE_PTZ_CRUISE:

                if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_timing_cruise))) {
                    if (isChecked) {
                        // Turning cruise on appends the three kept rows after the switch, so they
                        // land at positions 1 to 3 just as updateUI places them.
                        String mode = mDevice.getCamera(mCurrentChannel).getPTZ().getPTZCruiseMode();
                        mAdapter.getData().add(ptzCruiseTipsItemInfo);
                        mAdapter.getData().add(quanjingCruiseItemInfo);
                        mAdapter.getData().add(forPointCruiseItemInfo);


                        // Unticks rows from 2 onward, then ticks a row based on the camera's mode.
                        // A mode of preset or all_round is kept as it is. Otherwise the mode
                        // cached in HabitCache is restored and that cruise is started; with no
                        // cached mode, panoramic cruise is the default.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (i < 2) {
                                continue;
                            }
                            mAdapter.getData().get(i).setSuccessIcon(false);

                        }
                        //设备巡航
                        if (mode.equals(PTZ_CURISEMODE_PRESET)) {
                            mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(mode);
                            mAdapter.getItemForKey(PTZ_CURISEMODE_PRESET).setSuccessIcon(true);
                        } else if (mode.equals(PTZ_CURISEMODE_ALLROUND)) {
                            mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(mode);
                            mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND).setSuccessIcon(true);
                        } else {
                            // The cached mode counts only when it is non-empty and not none. Any
                            // cached value other than preset starts panoramic cruise and ticks the
                            // panoramic row.
                            String mCruiseMode = HabitCache.getPTZCruiseMode();
                            if (mCruiseMode != null && !mCruiseMode.equals("") && !mCruiseMode.equals("none")) {
                                mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(mCruiseMode);
                                if (mCruiseMode.equals(PTZ_CURISEMODE_PRESET)) {
                                    mAdapter.getItemForKey(PTZ_CURISEMODE_PRESET).setSuccessIcon(true);
                                    mDevice.getCamera(mCurrentChannel).getPTZ().cruiseByPosition();
                                } else {
                                    mDevice.getCamera(mCurrentChannel).getPTZ().cruise();
                                    mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND).setSuccessIcon(true);
                                }
                            } else {
                                //默认全景
                                mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND).setSuccessIcon(true);
                                mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(mAdapter.getItemForKey(PTZ_CURISEMODE_ALLROUND).getKey());
                                mDevice.getCamera(mCurrentChannel).getPTZ().cruise();
                            }

                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Trims the list to the switch row, as the other pages do. Once only one
                        // row is left, the else branch copies its key none into the camera's mode,
                        // and stop() then halts the camera.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().size() > 1) {
                                mAdapter.removeItem(mAdapter.getData().size() - 1);
                                i--;
                            } else {
                                //当前是停止状态，模式为none
                                mDevice.getCamera(mCurrentChannel).getPTZ().setPTZCruiseMode(mAdapter.getData().get(i).getKey());
                            }
                        }

                        mDevice.getCamera(mCurrentChannel).getPTZ().stop();

                    }

                }
                break;
        }

    }

    @OnClick(R2.id.im_titlebar_leftIcon)
    void onClickBack(View view) {
        // Both back paths return RESULT_OK, so a parent page that started this one with a request
        // code always sees a success result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the time zone page's result is used, and only when its result code equals
        // REQUEST_CODE_TIMEZONE (10) rather than RESULT_OK. The TimeZoneInfo under result_info
        // supplies the offset sent to the device and the text shown in the row.
        if (requestCode == REQUEST_CODE_TIMEZONE && resultCode == REQUEST_CODE_TIMEZONE) {
            TimeZoneActivity.TimeZoneInfo timeZoneInfo = (TimeZoneActivity.TimeZoneInfo) data.getExtras().getSerializable("result_info");
            mSetSession.setTimezone(timeZoneInfo.getOffsetTime());
            mSettingLogger.timezone(timeZoneInfo.getContent());
            mTimeZoneItemInfo.setContent(timeZoneInfo.getContent());
            // indexOf finds the time zone row wherever it sits, since earlier rows on the advanced
            // page are optional.
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeZoneItemInfo));
        }
    }

    /**
     * Offers 50HZ and 60HZ, keyed 50 and 60, with the device's current frequency preselected by
     * its string form. A pick sends the parsed number; for example, key 60 sends 60 and the row
     * shows 60HZ.
     */
    private void handleVideoRate() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem("50HZ", "50");
        mDialogFragment.addContentItem("60HZ", "60");
        mDialogFragment.setSelectItem(mDeviceOption.getPowerLineFrequency(true) + "");

        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                String newContent = itemInfo.getItemKey();
                mSetSession.setPowerLineFrequency(Integer.valueOf(newContent));
                mVideoRateItemInfo.setContent(newContent + "HZ");
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mVideoRateItemInfo));
            }
        });

        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleDateFormat() {
        mDialogFragment.clearAdapter();
        // The three date orders are keyed by their device strings, and the labels come from
        // SettingUtil.getOSDDateFormat. A pick sends the key, logs it and shows its label in the
        // row.
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "YYYYMMDD"), "YYYYMMDD");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "MMDDYYYY"), "MMDDYYYY");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "DDMMYYYY"), "DDMMYYYY");
        mDialogFragment.setSelectItem(mDeviceOption.getOSDFormat(true));

        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                String localDateFormat = itemInfo.getItemKey();
                mSetSession.setOSDFormat(localDateFormat);
                mSettingLogger.setDateFormat(localDateFormat);
                mDateFormatInfo.setContent(SettingUtil.getOSDDateFormat(DeviceSettingManagerActivity.this, localDateFormat));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDateFormatInfo));
            }
        });

        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleDefinition() {
        mDialogFragment.clearAdapter();
        // Four definitions, keyed auto, fluency, HD and BD. The device's current value is
        // preselected, and a pick updates the device, the logger and the clarity row.
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "auto"), "auto");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "fluency"), "fluency");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "HD"), "HD");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "BD"), "BD");
        mDialogFragment.setSelectItem(mDeviceOption.getImageDefinition(true));

        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                String newContent = itemInfo.getItemKey();
                mSetSession.setDefinition(newContent);
                mSettingLogger.setVideoDefinition(newContent);
                mClarityItemInfo.setContent(SettingUtil.getDefinitionLongValue(DeviceSettingManagerActivity.this, newContent));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mClarityItemInfo));
            }
        });

        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleMode() {
        mDialogFragment.clearAdapter();

        // The mode list depends on full-colour support and on which group the current mode belongs
        // to. With full colour and a current mode of ir, light or smart, the list is ir, light
        // and, if supportSmart allows, smart. Any other current mode gives auto, daylight and
        // night.
        String irCutMode = mDeviceOption.getIRCutMode(true);
        if (JAODMManager.mJAODMManager.getJaGeneral().isSupportFullColorMode()) {
            if (irCutMode.equals("ir") || irCutMode.equals("light") || irCutMode.equals("smart")) {
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "ir"), "ir");
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "light"), "light");
                if (supportSmart()) {
                    mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "smart"), "smart");
                }
            } else {
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "auto"), "auto");
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "daylight"), "daylight");
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "night"), "night");
            }
        } else {

            // Without full colour, light drops out of the first group. For example, a current mode
            // of smart on such a device gives ir and, when supported, smart.
            if (irCutMode.equals("ir") || irCutMode.equals("smart")) {
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "ir"), "ir");
                if (supportSmart()) {
                    mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "smart"), "smart");
                }
            } else {
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "auto"), "auto");
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "daylight"), "daylight");
                mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "night"), "night");
            }
        }
        mDialogFragment.setSelectItem(irCutMode);

        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                String newContent = itemInfo.getItemKey();
                // A pick updates the row text before sending the mode and logging it; the row is
                // found again by indexOf for the refresh.
                mIRCutFilterItemInfo.setContent(SettingUtil.getIRCutFilterValue(DeviceSettingManagerActivity.this, newContent));
                mSetSession.setIRCutMode(newContent);
                mSettingLogger.mode(newContent);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mIRCutFilterItemInfo));
            }
        });

        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleImgStyle() {
        mDialogFragment.clearAdapter();
        // Three styles, keyed standard, bright and gorgeous, with the device's current style
        // preselected.
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "standard"), "standard");
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "bright"), "bright");
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "gorgeous"), "gorgeous");
        mDialogFragment.setSelectItem(mDeviceOption.getImageStyle(true));

        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                String newContent = itemInfo.getItemKey();
                mSetSession.setImageStyle(newContent);
                mSettingLogger.imageStyle(newContent);
                mImageStyleItemInfo.setContent(SettingUtil.getImageStyleValue(DeviceSettingManagerActivity.this, newContent));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mImageStyleItemInfo));
            }
        });

        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * @return the device's id, model and firmware version as the device reports them ("IPCam" /
     * "DeviceInfo"), from the options read last
     */
    private String remoteDeviceInfo() {
        // Builds {"IPCam":{"DeviceInfo":{"ID":..., "Model":..., "FWVersion":...}}} from the
        // options. It returns null if JSONObject throws while building.
        try {
            return new JSONObject().put("IPCam", new JSONObject().put("DeviceInfo", new JSONObject()
                    .put("ID", mDeviceOption.getDeviceId())
                    .put("Model", mDeviceOption.getChannelModel(-1))
                    .put("FWVersion", mDeviceOption.getChannelFWVersion(-1)))).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private void setTitle() {
        // PTZ cruise sets its title directly and leaves titleId at 0, so the shared call below is
        // skipped. A type outside the seven cases gets no title.
        int titleId = 0;
        switch (typeAct) {
            case TYPE_ACT_PROMPT_TONE:
                titleId = SrcStringManager.SRC_prompt_sounds;
                break;
            case TYPE_ACT_ADVANCED_MANAGER:
                titleId = SrcStringManager.SRC_devicesetting_advanced_settings;
                break;
            case TYPE_ACT_SAVING_TIME:
                titleId = SrcStringManager.SRC_devSetting_daylightTime;
                break;
            case TYPE_ACT_TIME_RECORD:
                titleId = SrcStringManager.SRC_devicesetting_Time_recording_management;
                break;
            case TYPE_ACT_VIDEO_MANAGER:
                titleId = SrcStringManager.SRC_devicesetting_Video_image_settings;
                break;
            case TYPE_ACT_VIDEO_REVERSE:
                titleId = SrcStringManager.SRC_devicesetting_screen_inversion;
                break;
            case TYPE_PTZ_CRUISE:
                setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_timing_cruise));
        }
        if (titleId != 0) {
            setBaseTitle(getSourceString(titleId));
        }
    }

    /**
     * Formats an offset whose last two digits are minutes. For example, 800 gives 8:00 and then
     * GMT +8:00, while -530 gives -5:30 and then GMT -5:30, because the minus sign stays in the
     * string. Zero is handled first as GMT +0:00.
     */
    private String handleTimeStr(int value) {
        String timeStr = String.valueOf(value);
        String content;
        //时区为零的输出 GMT +0:00
        if (value == 0) {
            content = "GMT +0:00";
        } else {
            content = timeStr.substring(0, timeStr.length() - 2) + ":" + timeStr.substring(timeStr.length() - 2);
            content = value > 0 ? ("GMT +" + content) : ("GMT " + content);
        }
        return content;
    }

    /**
     * Offers smart unless the device lists modes without it. A missing option object, a null list
     * and an empty list all count as support.
     */
    private boolean supportSmart() {
        return mDeviceOption == null || mDeviceOption.getIRCutModes() == null || mDeviceOption.getIRCutModes().isEmpty()
                || (mDeviceOption.getIRCutModes() != null && mDeviceOption.getIRCutModes().contains("smart"));
    }
}
