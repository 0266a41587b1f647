/*
 * Lists alarm messages one day at a time, either for one device or, when the intent carries no
 * "uid_key", for every device of the account, with optional time-range and type filters. onCreate
 * resolves the device and its push node, then getAlarmMsg works out the next page window.
 * requestAlarmMsg may show a cached copy from disk first, and requestAlertMessageFromSever asks
 * the push node when mPmnode is set or the account service otherwise. Both answers meet in
 * doMessageListCallback, which decides whether to cache the page and pass it to handleGetData,
 * where image URLs are signed and items reach the adapter. Filter picks, date pickers,
 * pull-to-refresh and scrolling to the end all lead back into getAlarmMsg, while mAlertMessage,
 * mRequestSign, mRequestCode and page_time keep pages in order and drop stale or duplicate
 * answers.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.adapter.MsgAlertRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.DefaultItemDecoration;
import com.bradelor.moduleperson.dialog.AlertMessagePopupWindow;
import com.bradelor.moduleperson.pojo.SimCardInfo;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.cache.impl.StringCache;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.log.collector.AlarmLogger;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.http.pojo.message.PushAlertMessageListV6;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.DateSelectDialog;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself as the refresh, push-switch, item-click and date-dialog listener, so those
 * callbacks are entry points alongside the filter-tab clicks and the scroll handler.
 */
public class MessageAlertActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwitchButton.OnCheckedChangeListener, MsgAlertRecycleAdapter.ItemClickListener, DateSelectDialog.OnAlertDialogClickListener {
    private static final String TAG = "MessageAlertActivity";

    /**
     * tag: get DateSelected Interface
     */
    public static final int REQUEST_CODE_SELECTED_DATE = 1;
    /**
     * add device id intent
     */
    public static final String INTENT_DEVICE_ID = "intent_device_id";

    /**
     * Lifetime passed to the OSS presign call in handleList: 30 * 60 = 1800 seconds. After that a
     * signed image URL expires, and only a new load signs it again.
     */
    public static final int IMAGE_EXPIRED_TIME_IN_SECONDS = 30 * 60;

    /**
     * Values compared against AlertMessageInfo.getType() in gotoItemTypePage to pick a toast, a
     * dialog or a page to open. A type chosen in the popup is sent as alertType, with bc_lowpower
     * swapped for bc_lowpower2 in handleTypeSelete.
     */
    public static final String MESSAGE_TYPE_TF_ERROR = "tf_error";
    public static final String MESSAGE_TYPE_TF_NOT_EXIST = "tf_not_exist";
    public static final String MESSAGE_TYPE_CLOUD_PAST_DUE = "osscloud";
    public static final String MESSAGE_TYPE_NOFLOW = "noflow";
    public static final String MESSAGE_TYPE_PACKAGE = "ppackageexpired";
    public static final String MESSAGE_TYPE_BC_LOWPOWER = "bc_lowpower";
    public static final String MESSAGE_TYPE_BC_LOWPOWER2 = "bc_lowpower2";
    public static final String MESSAGE_TYPE_HARDDISK_NOTFOUND = "nd";
    public static final String MESSAGE_TYPE_HARDDISK_ERROR = "de";
    public static final String MESSAGE_TYPE_HARDDISK_INSUFFICIENT = "db";
    public static final String MESSAGE_TYPE_VIDEO_LOSS = "lv";
    public static final String MESSAGE_TYPE_VIDEO_ERROR = "re";


    /**
     * date format, for mDateStr
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * MM-dd is the short day label of the filter bar, and the combined yyyy-MM-dd HH:mm pattern
     * turns picked date-times into epoch seconds in handleDaySelete and handleTimeSelete.
     */
    public static final String DATE_FORMAT1 = "MM-dd";
    public static final String DATE_FORMAT2 = "HH:mm";
    public static final String FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    /**
     * Day currently listed. It is always compared through its yyyy-MM-dd text, so picking another
     * time on the same day never triggers a reload.
     */
    private Date mSelectedDate;
    /**
     * dateStr in the format:
     * yyyy-MM-dd timezone
     */
    private String mDateStr;
    /**
     * date in the format:
     * yyyy-MM-dd format
     */
    private String mCurrentDateStr;

    /* views */
    @BindView(R.id.title_bar_time_filter_fl)
    FrameLayout mTitleBarTimeFilterFl;
    @BindView(R.id.title_bar_time_filter_tv)
    TextView mTitleBarTimeFilterTv;
    /**
     * Three filter tabs (day, time range, type). Each frame opens the shared popup, and its arrow
     * icon points up while the popup is open.
     */
    @BindView(R.id.alert_message_day_fl)
    FrameLayout alertMessageDayFl;
    @BindView(R.id.alert_message_day_tv)
    TextView alertMessageDayTv;
    @BindView(R.id.alert_message_day_iv)
    ImageView alertMessageDayIv;
    @BindView(R.id.alert_message_time_fl)
    FrameLayout alertMessageTimeFl;
    @BindView(R.id.alert_message_time_tv)
    TextView alertMessageTimeTv;
    @BindView(R.id.alert_message_time_iv)
    ImageView alertMessageTimeIv;
    @BindView(R.id.alert_message_type_fl)
    FrameLayout alertMessageTpyeFl;
    @BindView(R.id.alert_message_type_tv)
    TextView alertMessageTypeTv;
    @BindView(R.id.alert_message_typ_iv)
    ImageView alertMessageTypeIv;
    /**
     * Empty-state panel. handleNoAlertMsgUI shows it and hides the refresh layout, or does the
     * reverse.
     */
    @BindView(R.id.no_alert_message_ll)
    LinearLayout noAlertMessageLl;
    @BindView(R.id.no_alert_message_tv)
    TextView noAlertMessageTv;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.date_tv)
    TextView mDateTv;
    private MsgAlertRecycleAdapter mAdapter;
    /**
     * device wrapper
     */
    private DeviceWrapper mDeviceWrapper;
    /**
     * Total-count banner. It is shown only while no time range or type filter is active.
     */
    @BindView(R.id.tv_alarm_count)
    TextView mTvAlarmCount;
    @BindView(R.id.layout_alarm_count)
    LinearLayout mLayoutAlarmCount;
    /**
     * Account-level push switch. getUserOption sets its state from the server, and each user
     * change is sent through setUserOption.
     */
    @BindView(R.id.toggle_btn)
    SwitchButton mMsgToggleBtn;
    @BindView(R.id.push_tv)
    TextView mPushTv;
    /**
     * select day ,time ,type of alert message visible flag
     */
    private int seleteType;

    /**
     * popupWindow to select day related enity
     */
    private AlertMessagePopupWindow alertMessagePopupWindow;

    /* params */
    /**
     * device uid filter
     */
    private String mIDFilter;
    /**
     * device info
     */
    private DeviceInfo mDeviceInfo;
    /**
     * sif server Pmnode
     */
    private String mPmnode;

    /**
     * Type filter sent to the push node and folded into the request sign. An empty value means all
     * types, and the count banner appears only while it is empty.
     */
    private String alertType = "";



    /**
     * Set once a time range has been confirmed. From then on handleDaySelete recomputes
     * startTimeInt and endTimeInt for the new day instead of zeroing them.
     */
    private boolean hasedSelectTime = false;
    /**
     * Range bounds in epoch seconds for the push-node request. A value of 0 means no range was
     * picked, and requestAlertMessageFromSever falls back to the whole selected day.
     */
    private int startTimeInt;
    private int endTimeInt;
    /**
     * Whole hours from GMT for the default zone, computed once in initData and appended to the day
     * text to build mDateStr.
     */
    private int mGMTOffset;
    /**
     * Keeps getAlarmMsg from starting a second page load. It is cleared when a page is added, a
     * failure is shown, or the empty view is updated.
     */
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);
    private Handler mHandler = new Handler();
    /**
     * Accumulates the pages added in handleGetData. Its start and count tell getAlarmMsg where the
     * next page begins and how much is left.
     */
    private AlertMessageList mAlertMessage;
    /**
     * Handle of the HTTP call in flight, kept so it can be cancelled when a newer request starts
     * or the screen is destroyed. A value of 0 means no call is pending.
     */
    private long mHttpTag;
    /**
     * Page read from the disk cache and already on screen. doMessageListCallback compares the
     * server page with it so the same data isn't shown twice.
     */
    private AlertMessageList mCacheAlertMessageList;

    /**
     * Created with the default locale in initData, so they can be used only after onCreate has
     * run.
     */
    private SimpleDateFormat mSDF2; // HH:mm
    private SimpleDateFormat mSDF3; // yyyy-MM-dd HH:mm
    private SimpleDateFormat mSDF;//yyyy-MM-dd
    private SimpleDateFormat mSDF1;//MM-dd

    /* params */
    /**
     * cache data
     */
    private boolean mUseCache = true;
    /**
     * Incremented for each server request. A callback whose captured code no longer matches
     * belongs to an older request, and its result is dropped.
     */
    private AtomicInteger mRequestCode = new AtomicInteger(0);
    /**
     * Key of the request now in flight: the window and day, plus type and range on the push-node
     * path. An identical request is skipped until the response clears this key.
     */
    private volatile String mRequestSign;

    /**
     * Created on first use by showLowPowerDialog and dismissed in onDestroy.
     */
    private CommonTipDialog mLowPowerDialog;
    /**
     * Toasts appear only between onResume and onStop, so results that arrive while the screen is
     * hidden stay silent.
     */
    private boolean mShowToast = true;
    /**
     * Paging cursor in epoch seconds for the push node. It starts at the end of the selected day
     * or range and is lowered to the oldest message time received, so the next page is fetched
     * from that point.
     */
    private int page_time = 0;
    /**
     * mDateStr at the moment page_time was set, kept so a day change during load-more can be
     * noticed.
     */
    private String tempDateTime;
    /**
     * Collects usage counts for this screen (node, device, message, viewed, filter and play
     * counts) and is uploaded in onDestroy.
     */
    private AlarmLogger mAlarmLogger;

    /**
     * Divider colour and sizes for the list decoration. The same left padding is passed for both
     * insets.
     */
    private static final int COL_DIVIDER = R.color.src_line_c9;
    private static final int DIMEN_DIVIDER_HEIGHT = R.dimen.common_utils_divider_height;
    private static final int DIMEN_PADDING_LEFT = R.dimen.common_utils_padding_left;
    private static final int DIMEN_PADDING_NULL = R.dimen.padding_0;


    /**
     * The order of these calls matters. Views are bound before initView uses them, initData sets
     * mIDFilter and mDeviceWrapper before the check below, and initListener starts the push-switch
     * query before the first message load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_message_alert);
        ButterKnife.bind(this);
        setThemeTitle(SrcStringManager.SRC_alarmMessage);
        bindBack();
        initView();
        initData();
        initListener();

        // initData leaves mDeviceWrapper null when the device is missing or being removed, and the
        // screen closes before any request. Without a device filter (the Me tab) the account's
        // messages of all its devices are listed.
        if (mDeviceWrapper == null && mIDFilter != null) {
            finish();
            return;
        }
        // mPmnode must be set before handleNode runs, because handleNode packs that string into
        // the logged integer. Without a device, mPmnode stays empty and every request takes the
        // account-service branch.
        if (mDeviceWrapper != null) {
            mPmnode = mDeviceWrapper.getAlarm().getPMNode();
            mAlarmLogger.alarmNode(handleNode());
            mDeviceWrapper.getAlarm().updatePMNodeIfNeed();
        }
        // Loads the first page of the selected day, which is today at start-up, with cache reads
        // allowed.
        getAlarmMsg(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the toasts that onStop silenced.
        mShowToast = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mShowToast = false;
    }

    /**
     * Releases what the screen set up. It stops the spinner, empties the adapter list, cancels the
     * pending call, drops the cached page, closes the popup and the low-power dialog, and finally
     * uploads the usage log and calls AlarmLogger.clean().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }

        if (mAdapter.getAlertMsgList() != null) {
            mAdapter.getAlertMsgList().clear();
        }
        // Cancelling matters because the callback posts back into this Activity. An answer that
        // still arrives finds isFinishing() true and is ignored.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
        if (mCacheAlertMessageList != null) {
            mCacheAlertMessageList.reset();
            mCacheAlertMessageList = null;
        }
        mDeviceInfo = null;
        if (alertMessagePopupWindow != null && alertMessagePopupWindow.isShowing()) {
            alertMessagePopupWindow.dismiss();
        }

        if (mLowPowerDialog != null) {
            if (mLowPowerDialog.isShowing()) {
                mLowPowerDialog.dismiss();
            }
            mLowPowerDialog = null;
        }

        if (mAlarmLogger != null) {
            mAlarmLogger.upload();
            AlarmLogger.clean();
        }
    }

    /**
     * Sets up the list with a linear layout, a divider decoration and the scroll handler that
     * triggers load-more. It also puts the three filter labels and arrows into their unselected
     * state.
     */
    private void initView() {
        mAdapter = new MsgAlertRecycleAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(this, DIMEN_DIVIDER_HEIGHT, COL_DIVIDER, DIMEN_PADDING_LEFT, DIMEN_PADDING_LEFT));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerScrollHandle());

        mTitleBarTimeFilterTv.setText(getString(SrcStringManager.SRC_person_alarm_filter));
        mPushTv.setText(getResources().getString(SrcStringManager.SRC_alarmMessage_messagePush));

        mDateTv.setText(getString(SrcStringManager.SRC_person_alarm_selct_time_today));
        handleArrowIcon(0, false);
        handleArrowIcon(1, false);
        handleArrowIcon(2, false);

        alertMessageDayTv.setText(getString(SrcStringManager.SRC_person_alarm_selct_time_today));
        alertMessageTimeTv.setText(getString(SrcStringManager.SRC_AlarmMessage_time_range));
        alertMessageTypeTv.setText(getString(SrcStringManager.SRC_AlarmMessage_alarm_type));
    }

    /**
     * Reads the device filter from the "uid_key" extra and resolves it to a device, unless that
     * device is being removed. A null wrapper together with a non-null filter makes onCreate close
     * the screen.
     */
    private void initData() {
        mAlarmLogger = new AlarmLogger();
        mAlarmLogger.compPlay(0);

        mIDFilter = getIntent().getStringExtra("uid_key");
        // DeviceListManager may not exist yet when this screen is opened directly, so it is
        // initialized before findDevice is called.
        if (DeviceListManager.getDefault() == null) {
            DeviceListManager.initialize(this);
        }
        mDeviceWrapper = mIDFilter == null ? null : DeviceListManager.getDefault().findDevice(mIDFilter);
        if (mDeviceWrapper != null) {
            if (mDeviceWrapper.isRemoving()) {
                mDeviceWrapper = null;
            } else {
                mDeviceInfo = mDeviceWrapper.getInfo();
            }
        }

        if (mDeviceWrapper != null && mDeviceInfo != null) {
            mAlarmLogger.deviceId(mDeviceInfo.getEseeid());
            mAlarmLogger.deviceModule(mDeviceWrapper.getModel());
            mAlarmLogger.channelCount(mDeviceInfo.getChannel_count());
        }

        // Fresh accumulator with no pages, so the first getAlarmMsg asks for the default page of
        // 20.
        mAlertMessage = new AlertMessageList();
        mSDF = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        mSDF1 = new SimpleDateFormat(DATE_FORMAT1, Locale.getDefault());
        mSDF2 = new SimpleDateFormat(DATE_FORMAT2, Locale.getDefault());

        mSDF3 = new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM, Locale.getDefault());
        Calendar calendar = GregorianCalendar.getInstance();
        mSelectedDate = calendar.getTime();
        mCurrentDateStr = mSDF.format(mSelectedDate);
        // Integer division truncates to whole hours. A +8:00 zone gives 28,800,000 ms / 3,600,000
        // = 8, and a +5:30 zone gives 19,800,000 / 3,600,000 = 5.
        int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / (60 * 60 * 1000);
        mGMTOffset = offset;
        Log.d(TAG, "mGMTOffset = " + offset);
        formatDateString(mSDF.format(mSelectedDate));
    }

    /**
     * Builds mDateStr as the day text plus a space and the hour offset, such as the yyyy-MM-dd
     * text followed by " 8". The string is sent to the account service and used in the cache name
     * and the request sign, while strToDate reads only its date part.
     */
    private void formatDateString(String date) {
        mDateStr = date + " " + mGMTOffset;
        Log.d(TAG, "mDateStr-->" + mDateStr);
    }

    private void initListener() {
        mSwipeRefresh.setOnRefreshListener(this);
        mMsgToggleBtn.setOnCheckedChangeListener(this);
        mAdapter.setItemClickListener(this);
        getUserOption();
    }

    /**
     * Reads the account options in read mode and shows the alarm switch. Codes -1 and -2 turn the
     * toggle off, and code 1 sets it on only when alarmswitch equals 1. The result is posted
     * through mHandler because the toggle is a view.
     */
    private void getUserOption() {
        OpenAPIManager.getInstance().getUserController().optionOperation(UserCache.getInstance().getAccessToken(), false, false,
                new TypeToken<LoginUserInfo>() {
                }.getType(), new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer integer, LoginUserInfo loginUserInfo, IOException e) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (integer == -2) {
                                    mMsgToggleBtn.setChecked(false);
                                } else if (integer == -1) {
                                    mMsgToggleBtn.setChecked(false);
                                } else if (integer == 1) {
                                    // An error description turns the toggle off, but the following
                                    // line sets it again from alarmswitch, so alarmswitch decides
                                    // the final state.
                                    if (loginUserInfo.getError_description() != null) {
                                        mMsgToggleBtn.setChecked(false);
                                    }
                                    mMsgToggleBtn.setChecked(loginUserInfo.getAlarmswitch() == 1 ? true : false);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Writes the switch value to the account options. Only a result code of 1 with no body
     * re-applies value to the toggle, on the main thread; other outcomes leave the toggle where
     * the user left it.
     */
    private void setUserOption(final boolean value) {
        OpenAPIManager.getInstance().getUserController().optionOperation(UserCache.getInstance().getAccessToken(), true, value,
                new TypeToken<LoginUserInfo>() {
                }.getType(), new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer integer, LoginUserInfo loginUserInfo, IOException e) {

                        if (integer == 1) {
                            if (loginUserInfo == null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMsgToggleBtn.setChecked(value);
                                    }
                                });
                            }
                        }

                    }
                });
    }

    /**
     * Works out the window for the next page and starts loading it. A fresh load (isLoadMore
     * false) first empties mAlertMessage, the adapter and any cached page, so start goes back to
     * its initial value. Load-more keeps all of them and continues after the pages already added.
     */
    private void getAlarmMsg(boolean isLoadMore) {
        // Shows the list and hides the empty view before requesting. The reverse happens only when
        // a load ends with nothing to show.
        handleNoAlertMsgUI(seleteType, true);

        if (mAlertMessage == null && !isFinishing()) {
            handleNoAlertMsgUI(seleteType, false);
            return;
        }

        // Allows only one page load at a time. The flag is cleared again when that load ends.
        if (mIsLoading.get()) {
            return;
        }

        mIsLoading.set(true);

        if (!isLoadMore) {
            mAlertMessage.reset();
            mAdapter.clear();
            if (mCacheAlertMessageList != null) {
                mCacheAlertMessageList.reset();
                mCacheAlertMessageList = null;
            }
        }

        // Window arithmetic: while mAlertMessage holds a count of 0, 20 items are requested.
        // Otherwise the request is count minus start, capped at 20. For example, count 45 with
        // start 40 asks for 5, and start 45 leaves nothing, so a no-more toast is shown.
        int start = mAlertMessage.getStart();
        int count = mAlertMessage.getCount();
        if (count == 0 || isFinishing()) {
            count = 20;
        } else {
            count = count - start;
            if (count < 0) {
                showToast(SrcStringManager.SRC_no_more_alarm_message);
                mIsLoading.set(false);
                return;
            }
            if (count == 0) {
                showToast(SrcStringManager.SRC_no_more_alarm_message);
                mIsLoading.set(false);
                return;
            }
            count = count < 20 ? count : 20;
        }
        Log.d(TAG, "getAlertMessage: start = " + start + ", count = " + count);
        requestAlarmMsg(isLoadMore, start, count);
    }

    /**
     * Starts the spinner for a fresh load and shows a cached copy of the same window while caching
     * is on. It then resets the push-node cursor for a fresh load and asks the server. Only a
     * fresh load may retry once when the server reports no messages.
     */
    private void requestAlarmMsg(boolean isLoadMore, final int start, final int count) {

        if (!isLoadMore && !mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }

        if (mUseCache) {
            getCacheMessageAlertList(start, count);
        }

        if (!isLoadMore) {
            page_time = 0;
        }

        requestAlertMessageFromSever(start, count, !isLoadMore);
    }

    /**
     * Reads the cache file named after the device filter, the window and the day. A parsed page
     * gets the request's start set on it, so doMessageListCallback can match it against the server
     * page, and it is shown at once. Empty content leaves no cached page.
     */
    private void getCacheMessageAlertList(int start, int count) {
        String cacheName = getEncrypCacheName(start, count);
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }
        String filePath = FileUtil.getCacheMessageDir() + cacheName;
        String cacheContent = FileUtil.readFileToString(filePath);
        if (!TextUtils.isEmpty(cacheContent)) {
            try {
                mCacheAlertMessageList = JAGson.getInstance().fromJson(cacheContent, AlertMessageList.class);
                mCacheAlertMessageList.setStart(start);
                handleGetData(mCacheAlertMessageList);
            } catch (Exception e) {
                e.printStackTrace();
                mCacheAlertMessageList = null;
            }
        } else {
            mCacheAlertMessageList = null;
        }
    }

    /**
     * Offset of the default zone from GMT in seconds at this moment, including daylight saving.
     * For a +8:00 zone this is 28,800.
     */
    public int getOffsetTime() {
        Calendar calendar = GregorianCalendar.getInstance();
        long startTime = calendar.getTimeInMillis();
        long value = calendar.getTimeZone().getOffset(startTime);
        return (int) (value / 1000);
    }

    /**
     * Parses only the leading yyyy-MM-dd of the text through a ParsePosition, so trailing text
     * such as the " 8" offset in mDateStr is ignored and no exception is thrown. The result is
     * local midnight of that day, or null when the prefix doesn't parse.
     */
    public Date strToDate(String strTime) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        return format.parse(strTime, pos);
    }

    /**
     * Sends one page request, through the push node when mPmnode is set and through the account
     * service otherwise. Both paths skip a request identical to the one in flight, cancel any
     * older call and tag the new one with a request code. The callback is posted to the main
     * thread, dropped if the screen is finishing or a newer request exists, and otherwise passed
     * to doMessageListCallback.
     */
    private void requestAlertMessageFromSever(final int start, final int count, final boolean requestAgainWhenFailed) {

        if (!TextUtils.isEmpty(mPmnode)) {

            // get alarm msg from sif
            String requestAlertMessageSign = start + "#" + count + "#" + mDateStr + "#" + alertType
                    + "#" + startTimeInt + "#" + endTimeInt;
            // The sign covers start, count, day, type and both range bounds, so changing any of
            // them produces a new request.
            if (requestAlertMessageSign.equals(mRequestSign)) {
                return;
            }

            if (mHttpTag != 0) {
                JAHttpManager.getInstance().removeCall(mHttpTag);
                mHttpTag = 0;
            }

            mRequestSign = requestAlertMessageSign;
            // Without a picked range the request covers the selected day, from local midnight to
            // midnight plus 86,399 seconds, which is the last second of that day.
            Date strDate = strToDate(mDateStr);
            int startTime = startTimeInt;
            int endTime = endTimeInt;
            if (startTime == 0) {
                startTime = (int) (strDate.getTime() / 1000);
            }
            if (endTime == 0) {
                endTime = (int) (strDate.getTime() / 1000) + 86399;
            }
            // page_time is reset to 0 on every fresh load, so the cursor restarts at endTime.
            // During load-more it keeps the oldest time seen, unless the day has changed since it
            // was set.
            if (page_time == 0) {
                tempDateTime = mDateStr;
                page_time = endTime;
            } else {
                if (!tempDateTime.equals(mDateStr)) {//choice date
                    page_time = endTime;
                }
            }
            int time1 = page_time;
            final int requestCode = mRequestCode.incrementAndGet();
            mHttpTag = OpenAPIManager.getInstance().getDeviceController().getAlertMessagesWithPushNodeV6(mPmnode,
                    mIDFilter, alertType, startTime, endTime, time1,
                    new TypeToken<PushAlertMessageListV6>() {
                    }.getType(), new JAResultListener<Integer, PushAlertMessageListV6>() {
                        @Override
                        public void onResultBack(final Integer integer, final PushAlertMessageListV6 httpAlertMessageList, IOException e) {
                            // Cleared on the callback's thread before posting, because this call
                            // has finished and must not be cancelled later.
                            mHttpTag = 0;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // The sign is cleared before the staleness check, so the same
                                    // window can be requested again even when this response is
                                    // dropped.
                                    mRequestSign = null;
                                    if (requestCode != mRequestCode.get()) {
                                        return;
                                    }
                                    List<AlertMessageInfo> msgList = null;
                                    if (null != httpAlertMessageList && null != httpAlertMessageList.getData()) {
                                        msgList = httpAlertMessageList.getData().getList();
                                    }
                                    AlertMessageList alertMessageList = null;
                                    // The push-node reply is reshaped into an AlertMessageList so
                                    // both branches share doMessageListCallback. fromNode marks
                                    // the page for the device-name fill in handleGetData.
                                    if (msgList != null) {
                                        alertMessageList = new AlertMessageList();
                                        alertMessageList.setFromNode(true);
                                        alertMessageList.setStart(start);
                                        alertMessageList.setCount(httpAlertMessageList.getData().getCount());
                                        alertMessageList.setList_count(msgList.size());
                                        alertMessageList.setList(msgList);
                                        // Moves the cursor down to the oldest message time in this
                                        // page. With page_time at the end of the day and message
                                        // times of 1,000 and 900, it becomes 900.
                                        for (int i = 0; i < msgList.size(); i++) {
                                            long time = msgList.get(i).getTime();
                                            if (page_time > time) {
                                                page_time = (int) time;
                                            }
                                        }

                                        // The read token's id, secret and token travel on the list
                                        // so that handleGetData can presign the image URLs.
                                        if (null != httpAlertMessageList.getData().getReadToken()) {
                                            PushAlertMessageListV6.DataBean.ReadTokenBean stsAuth = httpAlertMessageList.getData().getReadToken();
                                            alertMessageList.setSts_key_id(stsAuth.getAppReadId());
                                            alertMessageList.setSts_key_secret(stsAuth.getAppReadSecret());
                                            alertMessageList.setSts_token(stsAuth.getAppReadToken());
                                        }
                                    }

                                    doMessageListCallback(integer, alertMessageList, requestAgainWhenFailed, start, count);
                                }
                            });
                        }
                    });
        } else {

            //get alarm msg from iot
            String requestAlertMessageSign = start + "#" + count + "#" + mDateStr;
            // This path pages the service by start and count and sends only the day text, so the
            // sign holds just those values. Type and range filters are not sent on this path.
            if (requestAlertMessageSign.equals(mRequestSign)) {
                return;
            }
            if (mHttpTag != 0) {
                JAHttpManager.getInstance().removeCall(mHttpTag);
                mHttpTag = 0;
            }

            mRequestSign = requestAlertMessageSign;

            final int requestCode = mRequestCode.incrementAndGet();
            mHttpTag = OpenAPIManager.getInstance().getDeviceController().getAlertMessages(UserCache.getInstance().getAccessToken(),
                    mIDFilter, start, count, mDateStr,
                    new TypeToken<AlertMessageList>() {
                    }.getType(), new JAResultListener<Integer, AlertMessageList>() {
                        @Override
                        public void onResultBack(final Integer integer, final AlertMessageList alertMessageList, IOException e) {
                            mHttpTag = 0;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    mRequestSign = null;
                                    if (requestCode != mRequestCode.get()) {
                                        return;
                                    }
                                    doMessageListCallback(integer, alertMessageList, requestAgainWhenFailed, start, count);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Decides what to do with a finished page. Result code 1 with a non-null list counts as
     * success; anything else hides the count banner and shows the failure toast.
     */
    private void doMessageListCallback(Integer integer, AlertMessageList alertMessageList, boolean requestAgainWhenFailed, int start, int count) {
        if (integer == 1 && alertMessageList != null) {
            // When there are no messages at all, a fresh load asks once more with retries off, and
            // only that second empty answer shows the empty view.
            if (alertMessageList.getCount() == 0 && mAlertMessage.getCount() == 0) {
                if (requestAgainWhenFailed) {
                    requestAlertMessageFromSever(start, count, false);
                } else {
                    handleNoAlertMsgUI(seleteType, false);
                }
                mLayoutAlarmCount.setVisibility(View.GONE);
            } else {
                // The banner depends on the time tab still showing its default label and on there
                // being no type filter, so the displayed text doubles as the no-range flag.
                if (alertMessageTimeTv.getText().toString().trim().equals(getString(SrcStringManager.SRC_AlarmMessage_time_range)) && alertType.equals("")) {
                    mLayoutAlarmCount.setVisibility(View.VISIBLE);
                    mTvAlarmCount.setText(String.format(getSourceString(SrcStringManager.SRC_playback_alarm_message_total),
                            alertMessageList.getCount()));

                    if (mAlarmLogger != null) {
                        mAlarmLogger.msgCnt(alertMessageList.getCount());
                    }
                } else {
                    mLayoutAlarmCount.setVisibility(View.GONE);
                }

                // Logs how far the user has seen, which is start + count capped at the total. For
                // example, total 45, start 40 and count 20 logs 45.
                if (mAlarmLogger != null) {
                    if (alertMessageList.getCount() >= (start + count)) {
                        mAlarmLogger.ViewCnt(start + count);
                    } else {
                        mAlarmLogger.ViewCnt(alertMessageList.getCount());
                    }
                }

                // A reply with a zero total and zero items empties the list. This is reached only
                // when mAlertMessage already holds a count, because the case where both are zero
                // was handled above.
                if (alertMessageList.getCount() == 0 && alertMessageList.getList_count() == 0) {
                    mAdapter.getAlertMsgList().clear();
                    mAdapter.notifyDataSetChanged();
                    return;
                }

                OpenAPIManager.getInstance().getDeviceController().updateMessageReadCount(mIDFilter, mDateStr, alertMessageList.getCount(), true, null, null);
                // When a cached page for this start is on screen, the server page replaces it only
                // if it differs. The totals, the item counts, and the channel and dev_time of the
                // first and last items are compared, and two empty lists count as equal.
                if (mCacheAlertMessageList != null) {
                    if (mCacheAlertMessageList.getStart() == start) {
                        boolean update = true;
                        if (mCacheAlertMessageList.getCount() == alertMessageList.getCount()) {
                            List<AlertMessageInfo> cacheList = mCacheAlertMessageList.getList();
                            List<AlertMessageInfo> newList = alertMessageList.getList();
                            if (cacheList.size() == newList.size()) {
                                if (cacheList.size() != 0) {
                                    AlertMessageInfo cacheInfo = cacheList.get(0);
                                    AlertMessageInfo newInfo = newList.get(0);
                                    if (cacheInfo.getChannel() != newInfo.getChannel() || cacheInfo.getDev_time() != newInfo.getDev_time()) {
                                        update = true;
                                    } else {
                                        update = false;
                                    }

                                    if (update == false) {
                                        cacheInfo = cacheList.get(cacheList.size() - 1);
                                        newInfo = newList.get(newList.size() - 1);
                                        if (cacheInfo.getChannel() != newInfo.getChannel() || cacheInfo.getDev_time() != newInfo.getDev_time()) {
                                            update = true;
                                        } else {
                                            update = false;
                                        }
                                    }
                                } else {
                                    update = false;
                                }
                            }
                        }

                        // A changed page is written to the cache before handleGetData runs, and
                        // handleList then strips the storage fields from the shown items. The
                        // saved JSON still holds those fields, so a later cache read can sign the
                        // image URLs again.
                        if (update) {
                            if (mUseCache) {
                                saveMessageAlertList(start, count, JAGson.getInstance().toJson(alertMessageList));
                            }
                            mCacheAlertMessageList = null;
                            handleGetData(alertMessageList);
                        }
                    }
                } else {
                    if (mUseCache) {
                        saveMessageAlertList(start, count, JAGson.getInstance().toJson(alertMessageList));
                    }
                    handleGetData(alertMessageList);
                }
            }
        } else {
            mLayoutAlarmCount.setVisibility(View.GONE);
            handleGetDataFailed(SrcStringManager.SRC_failed_to_get_alarm_message);
        }
    }

    /**
     * Writes the page JSON under the same encoded name that getCacheMessageAlertList reads.
     * Entries last at most 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days, and any
     * task already registered for the same path is removed before the new one is put.
     */
    private void saveMessageAlertList(int start, int count, String data) {
        if (!mUseCache) {
            return;
        }
        String cacheName = getEncrypCacheName(start, count);
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }
        String filePath = FileUtil.getCacheMessageDir() + cacheName;
        LocalCacheManager localCacheHandler = new LocalCacheManager.Builder()
                .setCache(new StringCache())
                .setMaxDuration(3 * 24 * 60 * 60 * 1000L)
                .build();
        localCacheHandler.removeTask(filePath);
        StringCache.StringSource source = new StringCache.StringSource(new File(filePath), data, true);
        localCacheHandler.put(source, filePath, 10);
    }

    /**
     * Ends a load that produced nothing usable. The spinner stops, mIsLoading is released so the
     * next refresh or scroll can start, and a toast is shown.
     */
    private void handleGetDataFailed(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(false);
                mIsLoading.set(false);
                showToast(resId);
            }
        });
    }

    /**
     * Signs an image URL for each message that names a bucket, an endpoint and an object path,
     * using a client built from the page's read token. The URL stays valid for
     * IMAGE_EXPIRED_TIME_IN_SECONDS, and a signing failure just leaves the message without an
     * image URL.
     */
    private void handleList(List<AlertMessageInfo> msgList, String key_id, String key_secret, String sts_token) {
        for (AlertMessageInfo alertMessageInfo : msgList) {
            if (alertMessageInfo != null) {
                String bucket = alertMessageInfo.getBucket();
                String endpoint = alertMessageInfo.getEndpoint();
                String ossPathName = alertMessageInfo.getProject_name();
                if (!(TextUtils.isEmpty(bucket) || TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(ossPathName))) {
                    OSSStsTokenCredentialProvider stsProvider = new OSSStsTokenCredentialProvider(key_id, key_secret, sts_token);
                    OSS mOss = new OSSClient(this, endpoint, stsProvider);
                    String imageUrl = null;
                    try {
                        imageUrl = mOss.presignConstrainedObjectURL(bucket, ossPathName, IMAGE_EXPIRED_TIME_IN_SECONDS);
                    } catch (ClientException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(imageUrl)) {
                        alertMessageInfo.setOssImageUrl(imageUrl);
                    }
                }

                // Every non-null message loses its storage location, raw image URL and read
                // credentials here, whether or not signing worked, so the adapter keeps only the
                // signed URL.
                alertMessageInfo.setEndpoint(null);
                alertMessageInfo.setBucket(null);
                alertMessageInfo.setProject_name(null);
                alertMessageInfo.setImg_url(null);
                alertMessageInfo.setAppReadId(null);
                alertMessageInfo.setAppReadSecret(null);
                alertMessageInfo.setAppReadToken(null);
            }
        }
    }

    /**
     * Adds one page to mAlertMessage and to the adapter. A null or empty list is treated as a
     * failure.
     */
    private void handleGetData(final AlertMessageList alertMessageList) {
        final List<AlertMessageInfo> msgList = alertMessageList.getList();
        if (msgList == null || msgList.size() <= 0) {
            handleGetDataFailed(SrcStringManager.SRC_failed_to_get_alarm_message);
            return;
        }
        String key_id = alertMessageList.getSts_key_id();
        String key_secret = alertMessageList.getSts_key_secret();
        String sts_token = alertMessageList.getSts_token();
        if (!(TextUtils.isEmpty(key_id) || TextUtils.isEmpty(key_secret) || TextUtils.isEmpty(sts_token))) {
            handleList(msgList, key_id, key_secret, sts_token);
        }

        //add device name
        if (alertMessageList.isFromNode() && mDeviceInfo != null) {
            // Only push-node pages with a known device are named here. In the all-devices list
            // mPmnode stays empty, so no page from that list takes this path.
            for (AlertMessageInfo info : msgList) {
                info.setName(mDeviceInfo.getNickname());
            }
        }

        // mAlertMessage receives the page before the duplicate pass below removes anything from
        // its list.
        mAlertMessage.addMessage(alertMessageList);
        boolean addToHead = false;
        // While caching is on, a server page may overlap the cached page already shown, so items
        // the adapter already holds (by equals) are dropped. If the last remaining item's time is
        // later than the adapter's last item, the rest goes to the head; for example, an adapter
        // last at 1,000 and a remaining last at 1,500 adds to the head.
        if (mUseCache && mAdapter != null) {
            List<AlertMessageInfo> adapterList = mAdapter.getAlertMsgList();
            if (adapterList != null && !adapterList.isEmpty()) {
                for (Iterator<AlertMessageInfo> iterator = msgList.iterator(); iterator.hasNext(); ) {
                    AlertMessageInfo info = iterator.next();
                    if (adapterList.contains(info)) {
                        iterator.remove();
                    }
                }
                if (!msgList.isEmpty()) {
                    long oldestAdapterMsg = adapterList.get(adapterList.size() - 1).getTime();
                    long newestLoadedListMsg = msgList.get(msgList.size() - 1).getTime();
                    if (newestLoadedListMsg > oldestAdapterMsg) {
                        addToHead = true;
                    }
                }
            }
        }
        final boolean finalAddToHead = addToHead;
        // The adapter and views are touched on the UI thread, and mIsLoading is released only
        // after the items are in place.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addAlertMsgList(msgList, finalAddToHead);
                mSwipeRefresh.setRefreshing(false);
                mIsLoading.set(false);
            }
        });


    }

    @Override
    public void onItemClick(int position, AlertMessageInfo info) {
        gotoItemTypePage(info);
    }

    /**
     * Routes a tapped message by its type. Low battery (bc_lowpower2) checks the battery level, a
     * message with a signed image opens the image viewer, several types only show a toast, the
     * cloud and LTE types open their own pages, and any other type opens playback for the
     * message's channel.
     */
    private void gotoItemTypePage(AlertMessageInfo info) {
        if (info == null) return;
        // In the account's list (no device filter) a message opens through its own device, and
        // one of a device that the list doesn't hold opens nothing.
        if (mIDFilter == null) {
            // In the account's list, the wrapper and info are replaced by the tapped message's
            // device, so the handlers below act on that device.
            mDeviceWrapper = DeviceListManager.getDefault().findDevice(info.getEseeid());
            if (mDeviceWrapper == null) {
                return;
            }
            mDeviceInfo = mDeviceWrapper.getInfo();
        }
        String type = info.getType();
        String imageUrl = info.getOssImageUrl();

        Bundle bundle = new Bundle();
        String url = null;
        // Checked before the image test, so a low-power message that has an image still goes to
        // the battery handling.
        if (MESSAGE_TYPE_BC_LOWPOWER2.equals(type)) {
            handleBcLowpower(info);
            return;
        }

        // The viewer receives only the listed messages that have an image, plus the tapped one's
        // position in that list, found by URL. If no URL matches, position 0 is used.
        if (!TextUtils.isEmpty(imageUrl)) {
            List<AlertMessageInfo> msgList = mAdapter.getAlertMsgList();
            ArrayList<AlertMessageInfo> imageList = new ArrayList<>();
            for (AlertMessageInfo alertMessageInfo : msgList) {
                if (!TextUtils.isEmpty(alertMessageInfo.getOssImageUrl())) {
                    imageList.add(alertMessageInfo);
                }
            }

            int position = 0;
            for (int i = 0, ll = imageList.size(); i < ll; i++) {
                String url2 = imageList.get(i).getOssImageUrl();
                if (imageUrl.equals(url2)) {
                    position = i;
                    break;
                }
            }

            bundle.putString("uid_key", mDeviceWrapper.getUID());
            bundle.putSerializable("message_list", imageList);
            bundle.putInt("message_position", position);
            url = "com.bradelor.moduleperson.activity.alarm.MessageScreenInfoActivity";
        } else if (MESSAGE_TYPE_TF_ERROR.equals(type)) {
            showToast(SrcStringManager.SRC_person_alarm_tf_abnormal);
        } else if (MESSAGE_TYPE_TF_NOT_EXIST.equals(type)) {
            showToast(SrcStringManager.SRC_person_alarm_not_exist);
        } else if (MESSAGE_TYPE_CLOUD_PAST_DUE.equals(type)) {
            handleCloudPast(info);
        } else if (MESSAGE_TYPE_VIDEO_LOSS.equals(type)) {
            showToast(SrcStringManager.SRC_play_video_loss);
        } else if (MESSAGE_TYPE_VIDEO_ERROR.equals(type)) {
            showToast(SrcStringManager.SRC_devPlay_video_error);
        } else if (MESSAGE_TYPE_HARDDISK_NOTFOUND.equals(type)) {
            showToast(SrcStringManager.SRC_devSetting_hardDisk_cannotFind);
        } else if (MESSAGE_TYPE_HARDDISK_ERROR.equals(type)) {
            showToast(SrcStringManager.SRC_devSetting_hardDisk_error);
        } else if (MESSAGE_TYPE_HARDDISK_INSUFFICIENT.equals(type)) {
            showToast(SrcStringManager.SRC_devSetting_hardDisk_insufficient);
        } else if (MESSAGE_TYPE_NOFLOW.equals(type) || MESSAGE_TYPE_PACKAGE.equals(type)) {
            handleLTE();
        } else if (MESSAGE_TYPE_BC_LOWPOWER.equals(type)) {
            showToast(SrcStringManager.SRC_person_alarm_Low_battery_alarm);
        } else {
            // A channel at or past the device's channel count can't be played, so nothing opens;
            // for example, channel 4 on a 4-channel device.
            if (mDeviceWrapper.getChannelCount() <= info.getChannel()) {
                return;
            }
            bundle.putString("uid_key", mDeviceWrapper.getUID());
            bundle.putInt("channel", info.getChannel());
            bundle.putSerializable("message_info", info);

            if (mAlarmLogger != null) {
                mAlarmLogger.playCnt();
            }

            url = "com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity";
        }

        // The toast-only branches leave url null, so nothing is routed. FLAG_ACTIVITY_CLEAR_TOP
        // closes any activities above an existing instance of the target in the task.
        if (!TextUtils.isEmpty(url)) {
            Router.build(url).with(bundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(this);
        }
    }

    /**
     * Result of the date dialog. A different day updates the date label, mSelectedDate and
     * mDateStr, then reloads from the first page; picking the same day does nothing.
     */
    @Override
    public void onSure(Date date) {
        if (date != null) {
            String selectedDateStr = mSDF.format(date);
            String originSelectedDate = mSDF.format(mSelectedDate);
            if (!originSelectedDate.equals(selectedDateStr)) {
                String date1 = selectedDateStr.equals(mCurrentDateStr) ? getString(SrcStringManager.SRC_person_alarm_selct_time_today) : selectedDateStr;
                mDateTv.setText(date1);
                mSelectedDate = date;
                formatDateString(selectedDateStr);
                getAlarmMsg(false);
            }
        }
    }

    private void handleCloudPast(AlertMessageInfo info) {
        // Reads the camera for the message's channel, if the device lists one. The channel is
        // checked against the channel count only afterwards.
        if (info.getChannel() >= mDeviceInfo.getCameralist().size()) {
            return;
        }
        CameraInfo cameraInfo = mDeviceInfo.getCameralist().get(info.getChannel());
        int day = DateUtil.remainDay(cameraInfo.getEndtime());
        // Seven or fewer remaining days, as DateUtil counts them from the camera's end time, open
        // the cloud storage page for this channel with "from" set to 10. Otherwise a renewal toast
        // is shown.
        if (day <= 7) {
            if (mDeviceWrapper.getChannelCount() <= info.getChannel()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", mDeviceWrapper.getUID());
            bundle.putInt("channel", info.getChannel());
            bundle.putInt("from", 10);
            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with(bundle).go(this);
        } else {
            showToast(SrcStringManager.SRC_devicelist_alarm_push_channel_Renewal_fee);
        }
    }

    private void handleLTE() {
        // Opens LTE management only when the device reports a total flow above 0; otherwise the
        // tap does nothing.
        if (mDeviceWrapper.getLTE().getAllFlow() > 0) {
            Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity").with("uid_key", mDeviceWrapper.getUID()).with("from", 7).go(this);
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page with the current day and filters.
        getAlarmMsg(false);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Each toggle change is sent straight to the server.
        setUserOption(isChecked);
    }

    @OnClick(R.id.title_bar_time_filter_fl)
    void onClickDateFilter() {
        // Opens the date picker page with the current day. Its answer comes back through
        // onActivityResult with REQUEST_CODE_SELECTED_DATE.
        Router.build("com.bradelor.moduleperson.activity.alarm.DateSelectedActivity").with("selected_date", mSelectedDate).requestCode(REQUEST_CODE_SELECTED_DATE).go(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the picker's answer the same way as onSure. An extra that is missing or not a
        // Date is caught, and the answer is then ignored.
        if (requestCode == REQUEST_CODE_SELECTED_DATE && resultCode == Activity.RESULT_OK && data != null) {
            Date date = null;
            try {
                date = (Date) data.getSerializableExtra("selected_date");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (date != null) {
                String selectedDateStr = mSDF.format(date);
                String originSelectedDate = mSDF.format(mSelectedDate);
                if (!originSelectedDate.equals(selectedDateStr)) {
                    String date1 = selectedDateStr.equals(mCurrentDateStr) ? getString(SrcStringManager.SRC_person_alarm_selct_time_today) : selectedDateStr;
                    mDateTv.setText(date1);
                    mSelectedDate = date;
                    formatDateString(selectedDateStr);
                    getAlarmMsg(false);
                }
            }
        }
    }

    private String getEncrypCacheName(int start, int count) {
        // The name comes from the device filter, the window and mDateStr. A null filter becomes
        // the text "null", so the all-devices list gets its own entries, and an empty result skips
        // caching for that call.
        String strForEncrype = mIDFilter + "_" + start + "_" + count + "_" + mDateStr;
        return EncryptionUtil.encode(strForEncrype.getBytes());
    }

    private String getPushNodeCacheKey() {
        // Builds an encoded key from the current user name and a fixed suffix.
        String key = UserCache.getInstance().getUserName() + "@push$cache_key";
        return EncryptionUtil.encode(key.getBytes());
    }


    /**
     * Opens or closes the shared filter popup for the tapped tab. It also sets seleteType, which
     * decides the popup page, the arrow and the empty-state text.
     */
    @OnClick({R.id.alert_message_day_fl, R.id.alert_message_time_fl, R.id.alert_message_type_fl})
    void onClickAlertMessageFilter(View v) {
        if (v.getId() == R.id.alert_message_day_fl) {
            this.seleteType = 0;
            handleArrowIcon(0, true);
        } else if (v.getId() == R.id.alert_message_time_fl) {
            this.seleteType = 1;
            handleArrowIcon(1, true);
        } else if (v.getId() == R.id.alert_message_type_fl) {
            this.seleteType = 2;
            handleArrowIcon(2, true);
        }

        // The popup is built once, anchored to the view of the first tab tapped. Later taps reuse
        // it and pass the tab and the day to show().
        if (alertMessagePopupWindow == null) {
            alertMessagePopupWindow = new AlertMessagePopupWindow(this, v, mSelectedDate, seleteType);
            alertMessagePopupWindow.setOnAlertMessageItemClickListener(new AlertMessagePopupWindow.OnAlertMessageListener() {
                @Override
                public void onDateSeleteItemClick(Date date, String defaultStartTime, String dafalutEndTime) {
                    handleDaySelete(date, defaultStartTime, dafalutEndTime);

                    //add daySelect log
                    if (mAlarmLogger != null) {
                        mAlarmLogger.dateFilterCnt();
                    }
                }

                @Override
                public void onTimeSeleteItemClick(View view, String defaultStartTime, String defaultEndTime, String startTime, String endTime) {
                    if (view.getId() == R.id.tv_cancle) { //canle

                        // Cancel closes the popup, restores the window and resets the time arrow
                        // without changing the range.
                        alertMessagePopupWindow.dismiss();
                        setLayoutParamsBackground(true);
                        handleArrowIcon(1, false);
                    }

                    if (view.getId() == R.id.tv_comfirm) { // confirm
                        // Confirm applies the range only when the popup accepts the start and end;
                        // otherwise the end-after-start toast is shown.
                        if (alertMessagePopupWindow.checkChooseTime(defaultStartTime, defaultEndTime)) {
                            handleTimeSelete(defaultStartTime, defaultEndTime, startTime, endTime);
                            //add timeSelect log
                            if (mAlarmLogger != null) {
                                mAlarmLogger.timeFilterCnt();
                            }
                        } else {
                            showToast(SrcStringManager.SRC_deviceSetting_Videobackup_endtime_morethan_starttime);
                        }
                    }

                }

                @Override
                public void onTypeSeleteItemClick(String clickType, String typeString) {
                    handleTypeSelete(clickType, typeString);

                    //add typeSelect log
                    if (mAlarmLogger != null) {
                        mAlarmLogger.typeFilterCnt();
                    }
                }

                @Override
                public void onPopupWindowDismiss() {
                    // Any dismissal restores full window opacity and the arrow of the current tab.
                    setLayoutParamsBackground(true);
                    handleArrowIcon(seleteType, false);
                }
            });
        }

        // Tapping a tab while the popup is open closes it instead of switching pages.
        if (alertMessagePopupWindow.isShowing()) {
            alertMessagePopupWindow.dismiss();
        } else {
            alertMessagePopupWindow.show(seleteType, mSelectedDate);
            setLayoutParamsBackground(false);
        }

    }

    /**
     * set window alpha while the popupWindow is shown
     *
     * @param show
     */
    protected void setLayoutParamsBackground(boolean show) {
        // The window is dimmed to 70% opacity while the popup is open and set back to 100% when it
        // closes.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (show) {
            layoutParams.alpha = 1f;
        } else {
            layoutParams.alpha = 0.7f;
        }
        getWindow().setAttributes(layoutParams);
    }

    private void handleDaySelete(Date date, String defaultStartTime, String dafalutEndTime) {
        // Any filter pick turns the cache off for the rest of this screen's life, because cache
        // names include neither the type nor the range.
        mUseCache = false;
        setLayoutParamsBackground(true);
        handleArrowIcon(0, false);

        if (date != null) {
            String selectedDateStr = mSDF.format(date);
            String originSelectedDate = mSDF.format(mSelectedDate);
            // A new day resets the time-range label and clears the type filter. The range bounds
            // themselves are recomputed just below.
            if (!originSelectedDate.equals(selectedDateStr)) {
                //reset time range filter
                alertMessageTimeTv.setText(getString(SrcStringManager.SRC_AlarmMessage_time_range));
                //modify type clear
                alertType = "";
                alertMessageTypeTv.setText(getString(SrcStringManager.SRC_AlarmMessage_alarm_type));
            }

            // Once a range has been confirmed, a new day gets a full-day range (00:00 to 23:59),
            // except today, which keeps the popup's default times. The bounds become epoch seconds
            // through the yyyy-MM-dd HH:mm pattern. Without a confirmed range both bounds go to 0,
            // meaning the whole day.
            if (hasedSelectTime) {
                try {
                    String currentDate = mSDF.format(GregorianCalendar.getInstance().getTime());
                    if (!selectedDateStr.equals(currentDate)) {
                        defaultStartTime = "00:00";
                        dafalutEndTime = "23:59";
                    }

                    long startTime = mSDF3.parse(selectedDateStr + " " + defaultStartTime).getTime();
                    long endTime = mSDF3.parse(selectedDateStr + " " + dafalutEndTime).getTime();
                    startTimeInt = (int) (startTime / 1000);
                    endTimeInt = (int) (endTime / 1000);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else {
                startTimeInt = 0;
                endTimeInt = 0;
            }

            // Reloads only for a different day. The tab shows "today" for the current date and
            // MM-dd otherwise.
            if (!originSelectedDate.equals(selectedDateStr)) {
                String dayFilterShow = selectedDateStr.equals(mCurrentDateStr) ? getString(SrcStringManager.SRC_person_alarm_selct_time_today)
                        : mSDF1.format(date);
                alertMessageDayTv.setText(dayFilterShow);
                mSelectedDate = date;
                formatDateString(selectedDateStr);
                getAlarmMsg(false);
            }
        }

    }

    /**
     * Applies a confirmed range. Both yyyy-MM-dd HH:mm texts become epoch seconds for the
     * push-node request, the tab shows the short times, and the list reloads from the first page.
     * If parsing fails, the previous bounds stay.
     */
    private void handleTimeSelete(String startDateTime, String endDateTime, String startTime, String endTime) {
        hasedSelectTime = true;
        mUseCache = false;
        alertMessagePopupWindow.dismiss();
        setLayoutParamsBackground(true);
        handleArrowIcon(1, false);

        try {
            long startTimeTag = mSDF3.parse(startDateTime).getTime();
            long endTimeTag = mSDF3.parse(endDateTime).getTime();
            startTimeInt = (int) (startTimeTag / 1000);
            endTimeInt = (int) (endTimeTag / 1000);
        } catch (Exception e) {
        }

        alertMessageTimeTv.setText(startTime + "-" + endTime);
        getAlarmMsg(false);
    }

    private void handleTypeSelete(String clickType, String typeString) {
        mUseCache = false;
        handleArrowIcon(2, false);
        setLayoutParamsBackground(true);
        // A bc_lowpower pick in the popup is requested as bc_lowpower2, the type that
        // gotoItemTypePage sends to the battery check.
        if (MESSAGE_TYPE_BC_LOWPOWER.equals(clickType)) {
            alertType = MESSAGE_TYPE_BC_LOWPOWER2;
        } else {
            alertType = clickType;
        }
        alertMessageTypeTv.setText(typeString);
        getAlarmMsg(false);
    }

    private void handleArrowIcon(int type, boolean isShow) {
        // Tab 0 is the day, 1 the time range and 2 the type; any other value changes nothing. The
        // up arrow marks an open popup.
        switch (type) {
            case 0:
                if (isShow) {
                    alertMessageDayIv.setBackgroundResource(R.mipmap.arrow_top_table_icon);
                } else {
                    alertMessageDayIv.setBackgroundResource(R.mipmap.arrow_bottom_table_icon);
                }
                break;
            case 1:
                if (isShow) {
                    alertMessageTimeIv.setBackgroundResource(R.mipmap.arrow_top_table_icon);
                } else {
                    alertMessageTimeIv.setBackgroundResource(R.mipmap.arrow_bottom_table_icon);
                }
                break;
            case 2:
                if (isShow) {
                    alertMessageTypeIv.setBackgroundResource(R.mipmap.arrow_top_table_icon);
                } else {
                    alertMessageTypeIv.setBackgroundResource(R.mipmap.arrow_bottom_table_icon);
                }
                break;
        }
    }

    /**
     * Whether the current page is noAlertMessagePager,to set visible or disVisible
     *
     * @param seleteType type
     * @param gone       gone
     */
    private void handleNoAlertMsgUI(int seleteType, final boolean gone) {
        // Runs on the UI thread, at once when already on it. It also stops the spinner and
        // releases mIsLoading, and when gone is false it appends the packed push-node number from
        // handleNode to the empty-state text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(false);
                mIsLoading.set(false);
                noAlertMessageLl.setVisibility(gone ? View.GONE : View.VISIBLE);
                mSwipeRefresh.setVisibility(gone ? View.VISIBLE : View.GONE);
                String noAlertInfo = null;
                // The text follows the tab used last: 0 for no messages that day, 1 for none in
                // the range, 2 for none of that type.
                switch (seleteType) {
                    case 0:
                        noAlertInfo = getResources().getString(SrcStringManager.SRC_current_date_have_no_alarm_message);
                        break;
                    case 1:
                        noAlertInfo = getResources().getString(SrcStringManager.SRC_alarm_no_message_period);
                        break;
                    case 2:
                        noAlertInfo = getResources().getString(SrcStringManager.SRC_alarm_no_such_type);
                        break;
                }

                if (noAlertInfo != null) {
                    noAlertInfo += ("\n(" + handleNode() + ")");
                }
                noAlertMessageTv.setText(noAlertInfo);
            }
        });
    }

    private int handleNode() {
        int node = 0;
        if (!TextUtils.isEmpty(mPmnode)) {
            String[] pms = mPmnode.split("\\.");
            for (int i = 0; i < pms.length; i++) {
                try {
                    int value = Integer.parseInt(pms[i]);
                    node = node | (value << (3 - i) * 8);
                } catch (NumberFormatException e) {

                }
            }
        }
        return node;
    }

    private void cacheSimCardInfo(String iccid, SimCardInfo info) {
        // SIM info is stored only when the ICCID is present and the info carries ack "200". It is
        // saved as JSON in a cache file derived from the ICCID, with a maximum duration of
        // Integer.MAX_VALUE.
        if (TextUtils.isEmpty(iccid) || info == null || !"200".equals(info.getAck())) {
            return;
        }
        File file = LocalCacheManager.getCacheFile("", 10, iccid, "sim_card");
        new LocalCacheManager.Builder().setMaxDuration(Integer.MAX_VALUE).setCache(new StringCache()).build()
                .put(new StringCache.StringSource(file, JAGson.getInstance().toJson(info)),
                        file.getAbsolutePath(), 10);
    }

    private boolean handleBcLowpower(AlertMessageInfo info) {
        try {
            // Reads the battery level as the number before '%' in bckey. "15%" gives 15 and a
            // toast, 5 or below opens the low-power dialog and returns true, and 20 or above does
            // nothing. A missing or unparsable value is logged and returns false.
            String battery = info.getExtraParam().getBckey();
            int battery_int = Integer.parseInt(battery.split("%")[0]);
            if (battery_int > 5 && battery_int < 20) {
                JAToast.show(this, getString(SrcStringManager.SRC_person_alarm_Low_battery_alarm));
            } else if (battery_int <= 5) {

                showLowPowerDialog();
                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    private void showLowPowerDialog() {
        // The dialog is built and configured once, with only a confirm button, and show() runs
        // before the setup calls on that first build. Later calls just show it again if it is
        // hidden.
        if (mLowPowerDialog == null) {
            mLowPowerDialog = new CommonTipDialog(this);
            mLowPowerDialog.show();
            mLowPowerDialog.hideCancelBtn();
            mLowPowerDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mLowPowerDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mLowPowerDialog.mContentTv.setText(SrcStringManager.SRC_alarm_battery_low);
        }

        if (!mLowPowerDialog.isShowing()) {
            mLowPowerDialog.show();
        }

    }

    private void showToast(int resId) {
        if (mShowToast) {
            JAToast.show(this, resId);
        }
    }

    /**
     * Triggers load-more when scrolling stops with the last item visible, at least one child on
     * screen, and the last movement downward. onScrolled records that direction from dy > 0, so
     * reaching the end by scrolling up doesn't load.
     */
    private class RecyclerScrollHandle extends RecyclerView.OnScrollListener {
        private boolean mScrollDown = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager layout= (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = recyclerView.getAdapter().getItemCount();
            int lastVisibleItemPosition = layout.findLastVisibleItemPosition();

            int childCount = recyclerView.getChildCount();

            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItemPosition == itemCount - 1 && childCount > 0 && mScrollDown) {
                getAlarmMsg(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrollDown = (dy > 0);
        }
    }

}
