/*
 * Builds the side menu list and runs the app's three update channels: official, trial and 32-bit.
 * When the view is created, the ODM configuration is read into static feature flags, and
 * LeftMenuItemRecyclerAdapter is filled with rows chosen from those flags and from the config's
 * settings entries. The user row is shown and a silent server version check starts. The adapter
 * reports taps back through onClickItem, which either navigates with Router or drives an update
 * channel. Each channel checks for a newer build, asks the user, then starts an
 * AppVersionDownloadThread tagged 0, 1 or 2. That thread reports through onUpdateProgress, which
 * updates the matching list row and the notification with the same id. Network and download
 * threads hand their UI work to mHandler, and onDestroy cancels downloads, the pending request and
 * the network receiver.
 */
package com.bravora.modulemain.fragment;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.WeChatInfo;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.UpdateLoadingDialog;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.thread.AppVersionDownloadThread;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.NotificationUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.LeftMenuItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.dialog.LoginAlertDialog;
import com.bravora.modulemain.event.CloudRefreshEvent;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * 左菜单 Fragment
 */
public class LeftMenuFragment extends BaseFragment implements LeftMenuItemRecyclerAdapter.OnClickPersonItemListener, AppVersionDownloadThread.OnUpdateApkListener, CloudRefreshEvent.OnCloudRefreshListener {

    private static final String TAG = "LeftMenuFragment";

    private static final int CHECK_BACKSTAGE = 0;
    private static final int CHECK_FOREGROUND = 1;
    /**
     * Message.what codes that checkAppUpdate sends to mHandler. The arg1 of those messages is 1
     * when the check came from a tap on the version row, and the handler shows the success or
     * failure dialogs only for that case.
     */
    private static final int CHECK_SUCCESS = 0;
    private static final int CHECK_DOWNLOAD = 1;
    private static final int CHECK_FAILURE = 2;
    private static final int CHECK_INSTALL = 3;

    /**
     * 正式版
     */
    private static final int OFFICIAL_UPDATE = 0;
    /**
     * 试用版升级
     */
    private static final int TRIAL_UPDATE = 1;
    /**
     * 32 位版本更新
     */
    private static final int BIT32UPDATE = 2;

    /**
     * Identifies a menu row. The adapter hands it back in onClickItem to pick the action, and
     * updateView uses it to pick which adapter setter receives its positional arguments.
     */
    public enum KeyType {
        TypeInfo, TypeResource, TypeCloud, TypeRecord,
        TypeMessage, TypeSetting, TypeShare, TypeDemoCenter,
        TypeHelp, TypeAbout, TypeIntro, TypePrivacy, TypeAgreenment,
        TypeVersion, TypeTermsService, TypeTrialVersion, Type32BitVersion
    }

    /**
     * Assigned by ButterKnife.bind in onCreateView and null before that, so initView must run
     * after the bind.
     */
    @BindView(R.id.recycler_view)
    JARecyclerView mRecyclerView;

    /**
     * Created in initView. updateView tests it for null because setUserVisibleHint can be called
     * by the framework before onCreateView has run.
     */
    private LeftMenuItemRecyclerAdapter mAdapter;

    /**
     * Set at the start of initData; initUserInfo and the other profile helpers read it afterwards.
     */
    private UserCache mUserCache;

    /** 版本更新回调 */
    private OnVersionUpdateListener mOnVersionUpdateListener;
    /** 版本号更新后的更新描述信息 */
    private String mUpgradeDes = "";

    /**
     * Version offered by the server, empty until a check succeeds. When the server reports no
     * upgrade it is set equal to mVersion, so checkAppUpdate reads equality as "already latest"
     * and a difference as "upgrade available".
     */
    private String mUpgradeVersion;
    /**
     * Installed version name; it is sent to the server as the version to compare against.
     */
    private String mVersion;
    /**
     * True while a server version request is in flight, so overlapping calls from start-up,
     * network changes and taps send only one request.
     */
    private boolean isVersionChecking = false;
    /**
     * Download URL taken from the successful check response; startDownLoad passes it to the
     * official download thread.
     */
    private String mVersionUrl;
    /**
     * Created once and reused for both the check-failure notice and the install prompt;
     * showUpdateNoticeDialog rewrites its texts on each show.
     */
    private AlertDialog mVersionAlertDialog;

    /**试用版Dialog*/
    private AlertDialog mTrialAlertDialong;

    /**32版本Dialog*/
    private AlertDialog mBit32AlertDialog;

    /**
     * Created in initVersionInfo. The three builders are obtained with ids 0, 1 and 2, matching
     * OFFICIAL_UPDATE, TRIAL_UPDATE and BIT32UPDATE, and onUpdateProgress picks one by the
     * download tag.
     */
    NotificationUtil notificationUtil;
    Notification.Builder updateBuilder;
    Notification.Builder betaUpdateBuilder;
    Notification.Builder bit32UpdateBuilder;
    /**
     * One download thread per channel. The reference is kept so the cancel button in onClickItem
     * and onDestroy can stop a running download.
     */
    AppVersionDownloadThread thread;
    AppVersionDownloadThread trialThread;
    AppVersionDownloadThread bit32Thread;
    /**
     * Set only when an official download completes (result 4); checkAppUpdate needs it, together
     * with the file on disk, before it reports a ready APK instead of the description.
     */
    private boolean hasDownloadNewVersion = false;
    /**
     * Set when the user confirms a trial or 32-bit download. While true, taps on that row return
     * early, and onUpdateProgress clears it on failure, completion or result 5.
     */
    private boolean isTrialVersionDownloading = false;
    private boolean isBit32VersionDownloading = false;

    /**
     * Created lazily by showLoginAlertDialog and dismissed and dropped in onDestroy.
     */
    private CommonTipDialog mLoginAlertDialog;
    /** 更新提示弹窗 */
    private UpdateLoadingDialog mUpdateDialog;

    /**
     * Becomes true after the first check that the server answers without an error description;
     * from then on checkAppUpdate answers taps from the cached result and never queries again.
     */
    private boolean isCheckVersion;

    /**
     * Tag returned for the pending checkAppUpdate request, 0 when none; JAHttpManager.removeCall
     * uses it to abandon the call.
     */
    private long mHttpTag;
    /**
     * Registered at the end of onCreateView and unregistered in onDestroy.
     */
    NetworkBroadcastReceiver mBroadcastReceiver;

    /**
     * JAODM 配置信息
     */
    private JAODMConfigInfo mJaodmConfigInfo;
    /**
     * The same singleton whose config was read into mJaodmConfigInfo, kept to reach getJaMe()
     * again.
     */
    private JAODMManager mODMManager;

    private KeyType mCurrentType;

    /**
     * These flags are static, so all instances share them. initODMInfo overwrites most of them
     * each time a view is created, and initList reads them. supportInformationItem has no
     * initializer, so it starts as false until initODMInfo assigns it.
     */
    private static boolean supportInformationItem;
    private static boolean isSupportSetting = true;
    private static boolean isSupportRecord = true;
    private static boolean isSupportStatement = true;

    /** true 表示功能生效 */
    private static boolean isSupportShare = true;
    private static boolean isSupportHelp = true;
    private static boolean isSupportCompany = true;
    private static boolean isSupportPrivacy = true;

    /**
     * 是否支持 Demo 中心
     */
    private static boolean isSupportDemoCenter = true;
    /**
     * 是否显示横向功能图标
     */
    private static boolean isSupportHorizontalItem = true;


    /**
     * Order matters here: views are bound first, the ODM config is loaded, and initODMInfo sets
     * the static flags before initView builds rows from them. initData then needs the adapter that
     * initView created, and the connectivity receiver is registered last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached here and the fragment framework
        // adds the returned view itself.
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.main_fragment_left_menu, null);
        ButterKnife.bind(this, mRootView);
        mJaodmConfigInfo = JAODMManager.mJAODMManager.getJaodmConfigInfo();
        mODMManager = JAODMManager.mJAODMManager;
        initODMInfo();
        initView();
        initData();

        registerBroadcast();

        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateView(KeyType.TypeCloud);
    }

    /**
     * Clears the cloud listener first so onCloudRefresh no longer posts work for this fragment. It
     * then stops any running channel download, closes the update dialog, abandons the pending
     * version request, unregisters the receiver and releases the login dialog.
     */
    @Override
    public void onDestroy() {
        CloudRefreshEvent.getInstance().clearListener(this);
        // The isRunning test limits cancelDownload to threads still working; a finished or
        // never-started channel leaves a null or idle reference.
        if (thread != null && thread.isRunning()) {
            thread.cancelDownload();
        }
        if (trialThread != null && trialThread.isRunning()) {
            trialThread.cancelDownload();
        }
        if (bit32Thread != null && bit32Thread.isRunning()) {
            bit32Thread.cancelDownload();
        }

        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
        super.onDestroy();

        // Resetting the tag to 0 marks that no request is outstanding, matching what the request
        // callback does when it completes.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }

        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        if (mLoginAlertDialog != null) {
            if (mLoginAlertDialog.isShowing()) {
                mLoginAlertDialog.dismiss();
            }
            mLoginAlertDialog = null;
        }
    }

    /**
     * Turns the ODM list setting into the static row flags. A listItem of 0 selects a fixed
     * default set: setting, share and help are on; privacy, company and statement are off. Any
     * other value decides each row from its own position (0 and 3 to 8) as read by
     * RegularUtil.binaryValue. The record row is off whenever the horizontal icon row is shown.
     */
    private void initODMInfo() {
        // A horizontal item value of 0 hides the horizontal icon row; any other value shows it.
        if (mODMManager.getJaMe().getHorizontalItem() == 0) {
            isSupportHorizontalItem = false;
        } else {
            isSupportHorizontalItem = true;
        }

        int listItem = mODMManager.getJaMe().getListItem();
        if (listItem == 0) {
            isSupportSetting = true;
            if (isSupportHorizontalItem) {
                isSupportRecord = false;
            } else {
                isSupportRecord = true;
            }

            isSupportShare = true;
            isSupportHelp = true;
            isSupportPrivacy = false;
            isSupportCompany = false;
            isSupportStatement = false;
        } else {
            if (isSupportHorizontalItem) {
                isSupportRecord = false;
            } else {
                isSupportRecord = RegularUtil.binaryValue(listItem, 0);
            }
            isSupportSetting = RegularUtil.binaryValue(listItem, 3);
            isSupportShare = RegularUtil.binaryValue(listItem, 4);
            isSupportHelp = RegularUtil.binaryValue(listItem, 5);
            isSupportPrivacy = RegularUtil.binaryValue(listItem, 6);
            isSupportCompany = RegularUtil.binaryValue(listItem, 7);
            isSupportStatement = RegularUtil.binaryValue(listItem, 8);
        }

        // The information row is hidden only when the config asks for it and the app is in local
        // mode, because online mode forces it on. If getJaMe() returns null here, the previous
        // static value is kept.
        JAMe regularJaMe = mODMManager.getJaMe();
        if (regularJaMe != null) {
            supportInformationItem = !regularJaMe.isHideInformationItem();
            if (!OpenAPIManager.getInstance().isLocalMode()) {
                supportInformationItem = true;
            }
        }
    }

    /**
     * The click listener is set before the adapter is attached, so no row can be tapped without a
     * handler. initList runs last because it fills the adapter that this method creates.
     */
    private void initView() {
        mAdapter = new LeftMenuItemRecyclerAdapter(mContext);
        mAdapter.setOnClickPersonItemListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider between rows is built from the line colour, the divider height and the left
        // padding resources.
        CommonItemDecoration decoration = new CommonItemDecoration(mContext,
                getResources().getColor(R.color.src_line_c9),
                getResources()
                        .getDimensionPixelOffset(R.dimen.common_utils_divider_height),
                getResources()
                        .getDimensionPixelOffset(R.dimen.common_utils_padding_left),
                0);
        mRecyclerView.addItemDecoration(decoration);

        initList();
    }

    /**
     * Rows appear in the order of these calls: the info row, the horizontal icons, the flag-gated
     * feature rows, the rows from the config settings list, and the version row last.
     */
    private void initList() {
        if (supportInformationItem) {
            mAdapter.addInfoItem();
        }

        //添加功能图标
        if (isSupportHorizontalItem) {
            mAdapter.addHorizontalItem();
        }

        //云存储
        if (HabitCache.enableCloudStore()) {
            mAdapter.addClickItem(R.mipmap.icon_profile_clound_2, KeyType.TypeCloud, getSourceString(SRC_my_store));
        }
        //设置
        if (isSupportSetting) {
            mAdapter.addClickItem(R.mipmap.icon_profile_setting_2, KeyType.TypeSetting, getSourceString(SRC_setting));
        }
        //预览录像
        if (isSupportRecord) {
            mAdapter.addClickItem(R.mipmap.icon_profile_cut_2, KeyType.TypeResource,
                    getSourceString(SRC_photos) + "/" + getSourceString(SRC_record));
        }
        //设备分享
        if (isSupportShare) {
            mAdapter.addClickItem(R.mipmap.icon_profile_share_2, KeyType.TypeShare, getSourceString(SRC_me_device_share));
        }

        // Demo 中心
        if (isSupportDemoCenter) {
            mAdapter.addClickItem(R.mipmap.icon_demo_center, KeyType.TypeDemoCenter, getSourceString(SRC_square));
        }

        //帮助与反馈
        if (isSupportHelp) {
            mAdapter.addClickItem(R.mipmap.icon_profile_help_2, KeyType.TypeHelp, getSourceString(SRC_me_help));
        }

        //公司信息
        if (isSupportCompany) {
            mAdapter.addClickItem(R.mipmap.icon_profile_company, KeyType.TypeIntro, getSourceString(SRC_person_companyInfo));
        }
        //隐私政策
        if (isSupportPrivacy) {
            mAdapter.addClickItem(R.mipmap.icon_profile_privacy, KeyType.TypePrivacy, getSourceString(SRC_person_privacyPolicy));
        }


        boolean hasAboutItem = isSupportStatement;
        // Each settings entry whose type matches one of the three cases and whose isEnable() is
        // true adds one row. Other types match no case and add nothing.
        for (JAODMConfigInfo.SettingsBean settingsBean : mJaodmConfigInfo.getSettings()) {
            String type = settingsBean.getType();
            switch (type) {
                case "companyProfile":
                    if (settingsBean.isEnable()) {
                        mAdapter.addClickItem(R.mipmap.icon_profile_about, KeyType.TypeAbout, getSourceString(SRC_person_about));
                    }
                    break;
                case "userAgreement":
                    if (settingsBean.isEnable()) {
                        mAdapter.addClickItem(R.mipmap.icon_profile_user_agreement_2, KeyType.TypeAgreenment, getSourceString(SRC_person_userPolicy));
                    }
                    break;
                case "termsOfService":
                    if (settingsBean.isEnable()) {
                        mAdapter.addClickItem(R.mipmap.icon_profile_privacy, KeyType.TypeTermsService, getSourceString(SRC_person_Service_terms));
                    }
                    break;
            }
        }

        //版本
        String version = AppVersionUtil.getAppVersionName(mContext);
        mAdapter.addUpdateItem(R.mipmap.icon_profile_version_2, KeyType.TypeVersion, getSourceString(SRC_version), version);
    }


    /**
     * 刷新云存储 item
     */
    @Override
    public void onCloudRefresh() {
        // The adapter change is posted to mHandler, so it runs on the handler's thread whichever
        // thread raises the cloud refresh event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.addCloudItem(R.mipmap.icon_profile_clound, KeyType.TypeCloud, getSourceString(SRC_my_store), false);
            }
        });
    }

    /**
     * initVersionInfo must run before checkAppUpdate, because the check sends mVersion and later
     * downloads use the notification builders. isCheckVersion is reset to false so the first call
     * really queries the server, and the cloud listener is registered only after the adapter
     * exists.
     */
    private void initData() {
        mUserCache = UserCache.getInstance();
        isCheckVersion = false;
        updateView(KeyType.TypeCloud);
        initUserInfo();
        initVersionInfo();
        // A silent check: with isClickUpdate false no dialog appears on success or failure. Only
        // an available upgrade shows, by marking the version row and notifying the listener.
        checkAppUpdate(false);
        //设置云盘刷新监听回调
        CloudRefreshEvent.getInstance().setOnCloudRefreshListener(this);
    }

    /**
     * Builds the info row's date and time lines from the last login time and picks a greeting and
     * icon. A login time of 0 leaves date empty and sets time to the no-access text. Otherwise,
     * for example, a login at 14:05 formats with the 12-hour hh pattern as "yyyy-MM-dd 02:05".
     * substring(0, 10) gives the date, substring(11) gives "02:05", and because Calendar.AM_PM is
     * PM the afternoon text is appended.
     */
    private void initUserInfo() {
        String date = "";
        String time ="";

        long loginTime = mUserCache.getLastTime();
        if (loginTime == 0) {
            time = getSourceString(SRC_me_no_access_information);
        } else {
            // hh is the 12-hour field, so the morning or afternoon suffix added below is what
            // tells 02:05 from 14:05.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
            //获取到日期和时间
            String loginTimeStr = sdf.format(loginTime);
            // The fixed offsets depend on the pattern: 10 date characters, one space, then 5 time
            // characters.
            date = loginTimeStr.substring(0, 10);
            time = loginTimeStr.substring(11);

            Calendar cali = Calendar.getInstance();
            cali.setTimeInMillis(loginTime);
            boolean afternoon = cali.get(Calendar.AM_PM) == Calendar.PM;
            date = getSourceString(SRC_me_lastAccwssTime) + " " + date;

            time = time + " ";
            if (afternoon) {
                time += getSourceString(SRC_afternoon);
            } else {
                time += getSourceString(SRC_morning);
            }
        }

        // A login type of 1 takes the updateWeChatView path with a remote avatar; every other type
        // greets by the cached user name with the default icon.
        int loginType = mUserCache.getLoginType();

        // Local mode always shows the anonymous greeting, whatever the cached login type.
        if (OpenAPIManager.getInstance().isLocalMode()) {
            updateView(KeyType.TypeInfo, 0,
                    getSourceString(SRC_text_Hello) + ", " + getSourceString(SRC_me_anonymous_users), R.mipmap.icon_profile_user_2, date, time);
        } else {
            if (loginType == 1) {
                updateWeChatView(date, time);
            } else {
                updateView(KeyType.TypeInfo, 0,
                        getSourceString(SRC_text_Hello) + ", " + mUserCache.getUserName(), R.mipmap.icon_profile_user_2, date, time);
            }
        }
    }

    /**
     * Builds one notification builder per channel, with ids 0, 1 and 2 matching the download tags
     * that onUpdateProgress receives.
     */
    private void initVersionInfo() {
        mVersion = AppVersionUtil.getAppVersionName(mContext);
        // Empty until a check succeeds. checkAppUpdate only compares it after isCheckVersion is
        // true, by which time the response has set it.
        mUpgradeVersion = "";
        notificationUtil = new NotificationUtil(mContext);
        updateBuilder = notificationUtil.getNotification(mContext, 0);
        betaUpdateBuilder = notificationUtil.getNotification(mContext, 1);
        bit32UpdateBuilder = notificationUtil.getNotification(mContext, 2);
    }

    /**
     * Every connectivity change to an available network reruns the silent version check. Because
     * the connectivity broadcast is sticky, registering may deliver the current state at once;
     * isVersionChecking then drops that call if initData's request is still in flight.
     */
    private void registerBroadcast() {
        mBroadcastReceiver = new NetworkBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Passes positional arguments to the adapter according to the row type, so callers must use
     * exactly these shapes or the casts fail. TypeInfo takes (flag, greeting, icon, date, time):
     * flag 0 means icon is an Integer drawable resource, any other value means it is a String
     * image URL. The version types take (Boolean, Integer progress). Nothing happens before
     * initView creates the adapter.
     */
    private void updateView(KeyType type, Object... args) {
        if (mAdapter != null) {
            switch (type) {
                case TypeInfo:
                    if ((int) args[0] == 0) {
                        mAdapter.setUserInfo((String) args[1], (Integer) args[2], (String) args[3], (String) args[4]);
                    } else {
                        mAdapter.setUserInfo((String) args[1], (String) args[2], (String) args[3], (String) args[4]);
                    }
                    break;
                case TypeVersion:
                    mAdapter.setVersionInfo((Boolean) args[0], (Integer) args[1]);
                    break;
                case TypeTrialVersion:
                    mAdapter.setTrialVersionInfo((Boolean)args[0], (Integer) args[1]);
                    break;
                case Type32BitVersion:
                    mAdapter.setBit32VersionInfo((Boolean)args[0], (Integer) args[1]);
                    break;
            }
        }
    }

    /**
     * Uses the cached avatar URL and nickname if either is present. Only when both are empty does
     * it fetch the remote profile, which caches them and calls back here. A fetch re-enters this
     * method only when the URL is non-empty, so the recursion stops after one level.
     */
    private void updateWeChatView(String date, String time) {
        String url = mUserCache.getWeChatHeadUrl();
        String nickName = mUserCache.getWeChatNickname();
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(nickName)) {
            getWeChatInfo(date, time);
        } else {
            updateView(KeyType.TypeInfo, 1,
                    getSourceString(SRC_text_Hello) + ", " + mUserCache.getWeChatNickname(), url, date, time);
        }
    }

    /**
     * Only result code 1 with a non-null body is handled; any other outcome leaves the info row as
     * it is. The cache writes and view update run through runOnUiThread, which requires mContext
     * to be an Activity.
     */
    private void getWeChatInfo(String date, String time) {
        OpenAPIManager.getInstance().getOAuthController()
                .getInfo(mUserCache.getWeChatToken(), mUserCache.getWeChatOpenId(), WeChatInfo.class, new JAResultListener<Integer, WeChatInfo>() {
                    @Override
                    public void onResultBack(Integer integer, final WeChatInfo weChatInfo, IOException e) {
                        if (integer == 1 && weChatInfo != null) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mUserCache.setWeChatHeadUrl(weChatInfo.getHeadimgurl());
                                    mUserCache.setWeChatNickname(weChatInfo.getNickname());
                                    // An empty avatar URL falls back to the default drawable with
                                    // flag 0 rather than re-entering updateWeChatView.
                                    if (TextUtils.isEmpty(mUserCache.getWeChatHeadUrl())) {
                                        updateView(KeyType.TypeInfo, 0,
                                                getSourceString(SRC_text_Hello) + ", " + mUserCache.getWeChatNickname(), R.mipmap.icon_profile_user_2, date, time);
                                    } else {
                                        updateWeChatView(date, time);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Creates the dialog once and reuses it. show() is skipped while it is visible, so repeated
     * taps do not stack dialogs.
     */
    private void showLoginAlertDialog() {
        if (mLoginAlertDialog == null) {
            mLoginAlertDialog = new LoginAlertDialog(mContext);
        }
        if (!mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.show();
        }
    }

    /**
     * The message and icon visibility are written only when the dialog goes from hidden to shown.
     * A call while it is already showing keeps the old text, which is why the check flows dismiss
     * it before showing a new result. Passing show as true displays the update icon; false hides
     * it.
     */
    private void showUpdateLoadingDialog(boolean show, String message) {

        if (mUpdateDialog == null) {
            mUpdateDialog = new UpdateLoadingDialog(mContext);
        }

        if (mUpdateDialog != null && !mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
            mUpdateDialog.contentTv.setText(message);
            mUpdateDialog.updateIv.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }


    /**
     * Receives checkAppUpdate results and the runnables that background threads post.
     * CHECK_SUCCESS with arg1 1 (a tap) shows the "latest" message, which closes after 3 s; with
     * arg1 0 nothing is shown. CHECK_FAILURE shows the error dialog only for taps. CHECK_DOWNLOAD
     * marks the version row and passes the upgrade description to the listener whatever arg1 is.
     * CHECK_INSTALL marks the row and offers to install.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_SUCCESS:
                    if (msg.arg1 == 1) {
                        showUpdateLoadingDialog(false, getSourceString(SRC_me_version_latest));
                        // 3000 ms in total with 1000 ms ticks. onTick does nothing, so the only
                        // effect is onFinish dismissing the dialog after 3 s.
                        MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                        timer.start();
                    }
                    break;
                case CHECK_FAILURE:
                    if (msg.arg1 == 1) {
                        showUpdateNoticeDialog(true);
                    }
                    break;
                case CHECK_DOWNLOAD:
                    updateView(KeyType.TypeVersion, true, 0);
                    if (mOnVersionUpdateListener != null) {
                        mOnVersionUpdateListener.onVersionUpdate(0, mUpgradeDes);
                    }
                    break;
                case CHECK_INSTALL:
                    updateView(KeyType.TypeVersion, true, 0);
                    showUpdateNoticeDialog(false);
                    break;
            }
        }
    };

    /**
     * One dialog serves two modes. With noticeError true it shows the failure text and a single
     * confirm button that only dismisses. With false it offers to install the downloaded APK. The
     * cancel button is reset to VISIBLE on every show, so a previous error mode does not leave it
     * hidden. The texts and listeners are rebound because the instance is reused.
     */
    private void showUpdateNoticeDialog(final boolean noticeError) {
        if (mVersionAlertDialog == null) {
            mVersionAlertDialog = new AlertDialog(mContext);
        }
        if (mVersionAlertDialog != null && !mVersionAlertDialog.isShowing()) {
            mVersionAlertDialog.show();
            mVersionAlertDialog.cancelBtn.setVisibility(View.VISIBLE);
            String content, confirm;
            if (noticeError) {
                content = getSourceString(SRC_me_version_failure);
                confirm = getSourceString(SRC_confirm);
                mVersionAlertDialog.cancelBtn.setVisibility(View.GONE);
            } else {
                content = getSourceString(SRC_me_version_downloadedAndInstall);
                confirm = getSourceString(SRC_cloud_install_now);
            }
            mVersionAlertDialog.contentTv.setText(content);
            mVersionAlertDialog.confirmBtn.setText(confirm);
            mVersionAlertDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_14));
            mVersionAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mVersionAlertDialog.cancelBtn.setText(getSourceString(SRC_cancel));
            mVersionAlertDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.src_font_14));
            mVersionAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noticeError) {
                        mVersionAlertDialog.dismiss();
                    } else {
                        // The APK path comes from FileUtil.getDownloadApk given the app name, an
                        // underscore and mUpgradeVersion. For example, app name "App" and version
                        // "2.1" give "App_2.1.apk".
                        String path = FileUtil.getDownloadApk(AppVersionUtil.getAppName(mContext) + "_" + mUpgradeVersion +  ".apk");
                        File apkFile = new File(path);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if(Build.VERSION.SDK_INT >= 24) {
                            Uri apkUri = FileProvider.getUriForFile(mContext, AppVersionUtil.getAppPackageName(mContext) + ".fileProvider", apkFile);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                    }
                }
            });
            mVersionAlertDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVersionAlertDialog.dismiss();
                }
            });
        }

    }

    /**
     * Works in two phases. Until a check has succeeded, it sends the request, and
     * isVersionChecking drops overlapping calls. After success it never queries again, and only a
     * tap acts on the cached result. If the offered version differs from the installed one, the
     * listener gets result 1 with the APK path when a finished download exists on disk, otherwise
     * result 0 with the description. If the versions are equal, CHECK_SUCCESS with arg1 1 shows
     * "latest". Calls that are not taps do nothing after success.
     */
    private void checkAppUpdate(final boolean isClickUpdate) {
        if (isCheckVersion) {
            if (isClickUpdate) {
                if (!mUpgradeVersion.equals(mVersion)) {
                    // Both conditions are needed: the flag proves an official download completed
                    // in this instance, and the file check proves the APK is still on disk.
                    if (hasDownloadNewVersion && checkApkIsExist()) {
                        if (mOnVersionUpdateListener != null) {
                            mOnVersionUpdateListener.onVersionUpdate(1,
                                    FileUtil.getDownloadApk(AppVersionUtil.getAppName(mContext)) + ".apk");
                        }
                    } else {
                        if (mOnVersionUpdateListener != null) {
                            mOnVersionUpdateListener.onVersionUpdate(0, mUpgradeDes);
                        }
                    }
                } else {
                    Message message = Message.obtain();
                    message.arg1 = 1;
                    message.what = CHECK_SUCCESS;
                    mHandler.sendMessage(message);
                }
            }
        } else {
            if (isVersionChecking) {
                return;
            } else {
                isVersionChecking = true;
            }

            // The returned tag is kept so onDestroy and a later tap can abandon this request.
            mHttpTag = OpenAPIManager.getInstance().getUserController()
                    .checkAppUpdate(mVersion, LoginUserInfo.class,
                            new JAResultListener<Integer, LoginUserInfo>() {
                                @Override
                                public void onResultBack(Integer code, LoginUserInfo loginResult, IOException e) {
                                    // The tag and the in-flight flag are cleared before the
                                    // destroyed-activity test, so a later call can start a new
                                    // request even if this result is thrown away.
                                    mHttpTag = 0;
                                    isVersionChecking = false;
                                    // Once the activity is destroyed, the callback stops before
                                    // touching dialogs or the handler.
                                    if (((Activity) mContext).isDestroyed()) {
                                        return;
                                    }
                                    if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                        mUpdateDialog.dismiss();
                                    }

                                    int what = CHECK_SUCCESS;
                                    Message message = Message.obtain();
                                    // arg1 records whether the user tapped, so mHandler knows
                                    // whether to show a dialog for this result.
                                    message.arg1 = isClickUpdate ? 1 : 0;
                                    // A result counts as success only with code 1, a non-null body
                                    // and an empty error description; anything else posts
                                    // CHECK_FAILURE. Upgrade 1 stores the version, URL and
                                    // description and posts CHECK_DOWNLOAD. Otherwise
                                    // mUpgradeVersion is set to mVersion, so later taps report
                                    // "latest".
                                    if (code == 1) {
                                        if (loginResult != null && TextUtils.isEmpty(loginResult.getError_description())) {
                                            isCheckVersion = true;
                                            if (loginResult.getUpgrade() == 1) {
                                                what = CHECK_DOWNLOAD;
                                                mUpgradeVersion = loginResult.getVersion();
                                                mVersionUrl = loginResult.getUrl();
                                                mUpgradeDes = loginResult.getDes();
                                            } else {
                                                mUpgradeVersion = mVersion;
                                            }
                                            message.what = what;
                                            mHandler.sendMessage(message);
                                        } else {
                                            what = CHECK_FAILURE;
                                            message.what = what;
                                            mHandler.sendMessage(message);
                                        }
                                    } else {
                                        what = CHECK_FAILURE;
                                        message.what = what;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            });
        }
    }

    /**
     * Looks for the app name plus ".apk" at the path FileUtil.getDownloadApk returns, and reports
     * only whether that file exists.
     */
    private boolean checkApkIsExist() {
        boolean isExist = false;
        String path = FileUtil.getDownloadApk(AppVersionUtil.getAppName(mContext) + ".apk");
        File file = new File(path);
        if (file.exists()) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Uses mUpgradeVersion and mVersionUrl, so it depends on a check that returned an upgrade. The
     * row is marked first, and the new thread, tagged OFFICIAL_UPDATE, reports back through
     * onUpdateProgress.
     */
    public void startDownLoad() {
        mAdapter.setVersionInfo(true, 0);
        thread = new AppVersionDownloadThread(mContext, mUpgradeVersion,
                mVersionUrl, OFFICIAL_UPDATE);
        Log.d(TAG,"startDownLoad: mVersionUrl-->" + mVersionUrl);
        thread.setOnUpdateApkListener(this);
        thread.start();
    }

    /**
     * 检测试用版本更新 逻辑： 首先获取下载链接重定向后的地址 获取下载版本号与当前版本号进行比较 如果有新版本则提示
     * */
    private void checkTrialUpdate() {
        // Runs on a new thread because HttpURLConnection blocks. The version code is the part of
        // the served file name between the last "_" and the last "."; for example "App_1234.apk"
        // gives 1234. A non-numeric part leaves 0, which is never newer than the installed code. A
        // newer code opens the trial dialog; an equal or older one, or any failure, shows a
        // message that closes after 3 s.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://download.example/download/indexm.php?p=preview");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    //定义请求超时
                    urlConnection.setConnectTimeout(30000);
                    //请求方式
                    urlConnection.setRequestMethod("GET");
                    // Only HTTP 200 is treated as an answer; any other status shows the failure
                    // message. The file name is read from the headers or from the final URL after
                    // redirects.
                    if (urlConnection.getResponseCode() == 200) {
                        String fileName = getFileName(urlConnection);
                        if(!TextUtils.isEmpty(fileName)) {
                            //获取版本号
                            String versionCode = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                            int nowVersionCode = AppVersionUtil.getAppVersionCode(mContext);
                            int trialVersionCode = 0;
                            try {
                                trialVersionCode = Integer.parseInt(versionCode);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG,"nowVersionCode--->" + nowVersionCode + " trialVersionCode--->" + trialVersionCode);
                            // Compares integer version codes, not version names; an equal code
                            // counts as already up to date.
                            if (nowVersionCode < trialVersionCode) {
                                //有新版本
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Every outcome first dismisses the "getting version"
                                        // dialog opened by the tap, so showUpdateLoadingDialog can
                                        // display a new message; it only writes text when the
                                        // dialog goes from hidden to shown.
                                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                            mUpdateDialog.dismiss();
                                        }
                                        showTrialDialong();
                                    }
                                });
                            } else {
                                //当前是最新版本
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                            mUpdateDialog.dismiss();
                                        }
                                        // The fragment may have been detached while the request
                                        // ran, so the message is skipped unless isAdded() is still
                                        // true.
                                        if (isAdded()) {
                                            showUpdateLoadingDialog(false, getSourceString(SRC_person_trial_latest_trial_version));
                                        }
                                        MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                                        timer.start();
                                    }
                                });
                            }
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                        mUpdateDialog.dismiss();
                                    }
                                    if (isAdded()) {
                                        showUpdateLoadingDialog(false, getSourceString(SRC_person_trial_latest_trial_version_fail));
                                    }
                                    MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                                    timer.start();
                                }
                            });
                        }

                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                    mUpdateDialog.dismiss();
                                }
                                if (isAdded()) {
                                    showUpdateLoadingDialog(false, getSourceString(SRC_person_trial_latest_trial_version_fail));
                                }
                                MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                                timer.start();
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                mUpdateDialog.dismiss();
                            }
                            if (isAdded()) {
                                showUpdateLoadingDialog(false, getSourceString(SRC_person_trial_latest_trial_version_fail));
                            }
                            MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                            timer.start();
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Auto-dismiss timer for the short result messages. It closes whichever mUpdateDialog is
     * showing when it finishes.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                mUpdateDialog.dismiss();
            }
        }
    }

    /**
     * 显示试用版更新提示框
     * */
    private void showTrialDialong() {
        // The dialog is built and configured only on the first call, which also shows it, so the
        // isShowing test below skips a second show. The positive button sets
        // isTrialVersionDownloading before starting, so further taps on the trial row return early
        // until onUpdateProgress clears the flag.
        if (mTrialAlertDialong == null) {
            mTrialAlertDialong = new AlertDialog(mContext);
            mTrialAlertDialong.show();
            mTrialAlertDialong.contentTv.setText(getSourceString(SRC_person_trial_prompt));
            mTrialAlertDialong.confirmBtn.setText(getSourceString(SRC_confirm));
            mTrialAlertDialong.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mTrialAlertDialong.cancelBtn.setText(getSourceString(SRC_cancel));
            mTrialAlertDialong.cancelBtn.setTextColor(getResources().getColor(R.color.src_text_c3));

            mTrialAlertDialong.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    int id = view.getId();
                    if (id == AlertDialog.POSITIVE_ID) {
                        isTrialVersionDownloading = true;
                        startDownloadTrial();
                    }
                }
            });
        }
        if (!mTrialAlertDialong.isShowing()) {
            mTrialAlertDialong.show();
        }
    }

    /**
     * 开始下载试用版
     * */
    private void startDownloadTrial() {
        // The trial download gets an empty version string and the fixed preview channel URL, and
        // is tagged TRIAL_UPDATE so its progress goes to the trial row and notification 1.
        mAdapter.setTrialVersionInfo(true, 0);
        trialThread = new AppVersionDownloadThread(mContext, "", "http://download.example/download/indexm.php?p=preview", TRIAL_UPDATE);
        trialThread.setOnUpdateApkListener(this);
        trialThread.start();
    }

    /**
     * 检测 32 位版本更新
     */
    private void checkBit32Version(){
        // Same flow as checkTrialUpdate, but the URL comes from the ODM config's 32-bit download
        // entry and the result messages use the 32-bit texts. The version code is parsed from the
        // served APK name the same way and compared with the installed code.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mODMManager.getJaMe().getBit32Download().getUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    //定义请求超时
                    urlConnection.setConnectTimeout(30000);
                    //请求方式
                    urlConnection.setRequestMethod("GET");
                    if (urlConnection.getResponseCode() == 200) {
                        String fileName = getFileName(urlConnection);
                        if(!TextUtils.isEmpty(fileName)) {
                            //获取版本号
                            String versionCode = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                            int nowVersionCode = AppVersionUtil.getAppVersionCode(mContext);
                            int bit32VersionCode = 0;
                            try {
                                bit32VersionCode = Integer.parseInt(versionCode);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG,"nowVersionCode--->" + nowVersionCode + " bit32VersionCode--->" + bit32VersionCode);
                            if (nowVersionCode < bit32VersionCode) {
                                //有新版本
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                            mUpdateDialog.dismiss();
                                        }
                                        showBit32VersionDialog();
                                    }
                                });
                            } else {
                                //当前是最新版本
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                            mUpdateDialog.dismiss();
                                        }
                                        if (isAdded()) {
                                            showUpdateLoadingDialog(false, getSourceString(SRC_me_version_latest));
                                        }
                                        MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                                        timer.start();
                                    }
                                });
                            }
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                        mUpdateDialog.dismiss();
                                    }
                                    if (isAdded()) {
                                        showUpdateLoadingDialog(false, getSourceString(SRC_cloud_fail_to_get));
                                    }
                                    MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                                    timer.start();
                                }
                            });
                        }

                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                    mUpdateDialog.dismiss();
                                }
                                if (isAdded()) {
                                    showUpdateLoadingDialog(false, getSourceString(SRC_cloud_fail_to_get));
                                }
                                MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                                timer.start();
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                mUpdateDialog.dismiss();
                            }
                            if (isAdded()) {
                                showUpdateLoadingDialog(false, getSourceString(SRC_cloud_fail_to_get));
                            }
                            MyCountDownTimer timer = new MyCountDownTimer(3000, 1000);
                            timer.start();
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 显示 32 位更新提示框
     */
    private void showBit32VersionDialog(){
        // Built and configured once, with the first show inside the creation branch. Confirming
        // sets isBit32VersionDownloading before the download starts, so repeated taps on the
        // 32-bit row are ignored until onUpdateProgress clears it.
        if (mBit32AlertDialog == null) {
            mBit32AlertDialog = new AlertDialog(mContext);
            mBit32AlertDialog.show();
            mBit32AlertDialog.contentTv.setText(getSourceString(SRC_person_get_last_32_bit_detail));
            mBit32AlertDialog.confirmBtn.setText(getSourceString(SRC_confirm));
            mBit32AlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mBit32AlertDialog.cancelBtn.setText(getSourceString(SRC_cancel));
            mBit32AlertDialog.cancelBtn.setTextColor(getResources().getColor(R.color.src_text_c3));

            mBit32AlertDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    int id = view.getId();
                    if (id == AlertDialog.POSITIVE_ID) {
                        isBit32VersionDownloading = true;
                        startDownloadBit32();
                    }
                }
            });
        }

        if (!mBit32AlertDialog.isShowing()) {
            mBit32AlertDialog.show();
        }
    }

    /**
     * Reads the same configured URL as checkBit32Version, tags the thread BIT32UPDATE and marks
     * the 32-bit row before the download starts.
     */
    private void startDownloadBit32() {
        mAdapter.setBit32VersionInfo(true, 0);
        String url = mODMManager.getJaMe().getBit32Download().getUrl();
        bit32Thread = new AppVersionDownloadThread(mContext, "", url, BIT32UPDATE);
        bit32Thread.setOnUpdateApkListener(this);
        bit32Thread.start();
    }


    /**
     * Adapter callback. Rows that need an account (info, message, cloud, share) show the login
     * prompt in local mode instead of navigating. Navigation passes route strings to Router, and
     * these must match routes registered by the target modules. The version rows have two
     * clickable parts told apart by view id: the cancel area stops the download, and the row body
     * starts a check.
     */
    @Override
    public void onClickItem(View view, int position, KeyType keyType, String data) {
        switch (keyType) {
            case TypeInfo:
                if (OpenAPIManager.getInstance().isLocalMode()) {
                    showLoginAlertDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.information.personInformationActivity").go(this);
                }
                break;
            case TypeResource:
                Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);
                break;
            case TypeMessage:
                if (OpenAPIManager.getInstance().isLocalMode()) {
                    showLoginAlertDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity").go(this);
                }
                break;
            case TypeCloud:
                if (OpenAPIManager.getInstance().isLocalMode())
                    showLoginAlertDialog();
                else
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with("from", 12).go(this);
                break;
            case TypeVersion:
                // Cancelling resets the row, removes notification 0 (the official channel) and
                // stops the thread if it is still running.
                if (view.getId() == R.id.download_cancel_fl) {
                    //取消下载
                    updateView(KeyType.TypeVersion, true, 0);
                    notificationUtil.cancelNotification(0);
                    if (thread != null && thread.isRunning()) {
                        thread.cancelDownload();
                    }
                } else if (view.getId() == R.id.item_version_ll) {
                    // Any pending request is abandoned through its tag before the tap-driven
                    // check.
                    if (mHttpTag != 0) {
                        JAHttpManager.getInstance().removeCall(mHttpTag);
                    }
                    // The loading dialog is shown only while no check has succeeded, because after
                    // that checkAppUpdate answers from the cached result without a request that
                    // would dismiss it.
                    if (!isCheckVersion) {
                        showUpdateLoadingDialog(true, getSourceString(SRC_me_version_getting));
                    }
                    checkAppUpdate(true);
                }
                break;
            case TypeTrialVersion:
                if (view.getId() == R.id.download_cancel_fl){
                    updateView(KeyType.TypeTrialVersion, true, 0);
                    notificationUtil.cancelNotification(TRIAL_UPDATE);
                    if (trialThread != null && trialThread.isRunning()) {
                        trialThread.cancelDownload();
                    }
                } else if (view.getId() == R.id.item_version_ll) {
                    // While a trial download is running, taps on the row body do nothing, which
                    // keeps a second download thread from starting.
                    if (isTrialVersionDownloading) {
                        //正在下载试用版
                        return;
                    }
                    showUpdateLoadingDialog(true, getSourceString(SRC_me_version_getting));
                    checkTrialUpdate();
                }
                break;
            case Type32BitVersion:
                if (view.getId() == R.id.download_cancel_fl) {
                    updateView(KeyType.Type32BitVersion, true, 0);
                    notificationUtil.cancelNotification(BIT32UPDATE);
                    if (bit32Thread != null && bit32Thread.isRunning()) {
                        bit32Thread.cancelDownload();
                    }
                } else if (view.getId() == R.id.item_version_ll) {
                    if (isBit32VersionDownloading) {
                        //正在下载 32 位版本
                        return;
                    }
                    //获取 32 位 App 更新信息
                    showUpdateLoadingDialog(true, getSourceString(SRC_person_get_last_32_bit));
                    checkBit32Version();
                }
                break;

            case TypeRecord:
                Router.build("com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity").go(this);
                break;
            case TypeSetting:
                Router.build("com.bradelor.moduleperson.activity.setting.SettingActivity").go(this);
                break;
            case TypeShare:
                if (OpenAPIManager.getInstance().isLocalMode()) {
                    showLoginAlertDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.share.DeviceShareManageActivity").go(this);
                }
                break;

            case TypeDemoCenter:
                Router.build("com.bravora.modulemain.activity.democenter.DemoCenterActivity").go(this);
                break;

            case TypeHelp:
                Router.build("com.bradelor.moduleperson.activity.help.UsingHelpActivity02").go(this);
                break;
            case TypeAbout:
            case TypeIntro:
                Bundle bundle = new Bundle();
                bundle.putString("page_title", data);
                // The page title is the row label that the adapter passes as data, so company
                // profile and company info open the same screen under different titles.
                Router.build("com.bradelor.moduleperson.activity.about.AboutActivity")
                        .with("page_title", data)
                        .go(this);
                break;
            // Privacy and user agreement open the same protocol screen; intent_protocal_type 1
            // selects privacy and 0 selects the user agreement.
            case TypePrivacy:
                Router.build("com.dalvafen.modulelogin.activity.ProtocalActivity")
                        .with("intent_protocal_type", 1)
                        .go(this);
                break;
            case TypeAgreenment:
                Router.build("com.dalvafen.modulelogin.activity.ProtocalActivity")
                        .with("intent_protocal_type", 0)
                        .go(this);
                break;
            case TypeTermsService:
                Router.build("com.bradelor.moduleperson.activity.terms.TermsServiceActivity").go(this);
                break;
        }
    }


    /**
     * Called from download threads, so all work is posted to mHandler. The tag picks the builder
     * and notification id (0 official, 1 trial, 2 32-bit); any other tag uses the official builder
     * and id 0. Result 0 is progress: current 42 sets the bar to 42 of 100 and the text "42%" and
     * keeps the notification ongoing. Results 1 to 3 are failures, 4 is completion, and 5 only
     * clears the busy flag and the notification.
     */
    @Override
    public void onUpdateProgress(final int result, final int current, final File file, final int tag) {
        Log.d("onUpdateProgress", "onUpdateProgress: result--->" + result + "---current-->" + current);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Notification.Builder builder = updateBuilder;
                int id = OFFICIAL_UPDATE;
                if (tag == OFFICIAL_UPDATE) {
                    builder = updateBuilder;
                    id = OFFICIAL_UPDATE;
                } else if (tag == TRIAL_UPDATE) {
                    builder = betaUpdateBuilder;
                    // The literal 1 equals TRIAL_UPDATE, so the trial channel's notification id is
                    // the same as its tag.
                    id = 1;
                }
                // This is a separate if rather than an else-if; the result is the same because the
                // tags exclude each other.
                if (tag == BIT32UPDATE) {
                    builder = bit32UpdateBuilder;
                    id = BIT32UPDATE;
                }
                switch (result) {
                    case 0:
                        if (tag == OFFICIAL_UPDATE) {
                            mAdapter.setVersionInfo(false, current);
                        } else if (tag == TRIAL_UPDATE) {
                            mAdapter.setTrialVersionInfo(false, current);
                        } else if (tag == BIT32UPDATE) {
                            mAdapter.setBit32VersionInfo(false, current);
                        }
                        builder.setProgress(100, current, false)
                                .setContentTitle(AppVersionUtil.getAppName(mContext))
                                .setContentText(current + "%")
                                .setOngoing(true)
                                .setAutoCancel(false);
                        notificationUtil.sendNotification(id, builder);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        //下载失败
                        if (tag == OFFICIAL_UPDATE) {
                            mAdapter.setVersionInfo(true, 0);
                        } else if (tag == TRIAL_UPDATE) {
                            mAdapter.setTrialVersionInfo(true, 0);
                            isTrialVersionDownloading = false;
                        } else if (tag == BIT32UPDATE) {
                            mAdapter.setBit32VersionInfo(true, 0);
                            isBit32VersionDownloading = false;
                        }
                        builder.setOngoing(false);
                        notificationUtil.cancelNotification(id);
                        if (mOnVersionUpdateListener != null) {
                            mOnVersionUpdateListener.onVersionUpdate(2, "");
                        }
                        break;
                    case 4:
                        //下载完成
                        if (tag == OFFICIAL_UPDATE) {
                            mAdapter.setVersionInfo(true, 0);
                            hasDownloadNewVersion = true;
                        } else if (tag == TRIAL_UPDATE){
                            mAdapter.setTrialVersionInfo(true, 0);
                            isTrialVersionDownloading = false;
                        } else if (tag == BIT32UPDATE) {
                            mAdapter.setBit32VersionInfo(true, 0);
                            isBit32VersionDownloading = false;
                        }
                        // Builds the same install intent as the install prompt, adding NEW_TASK
                        // because it launches from a notification. On API 26 and above, installing
                        // requires the user to allow installs from this app; without that
                        // permission, the notification opens the permission settings intent from
                        // AppVersionDownloadThread instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if(Build.VERSION.SDK_INT >= 24) {
                            Uri apkUri = FileProvider.getUriForFile(mContext, AppVersionUtil.getAppPackageName(mContext) + ".fileProvider", file);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // 兼容8.0
                                boolean hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                                if(!hasInstallPermission) {
                                    intent = AppVersionDownloadThread.startInstallPermissionSettingActivity(mContext, 1);
                                }
                            }
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
                        // The progress notification is replaced under the same id with a finished
                        // one that is not ongoing and cancels itself when tapped to install.
                        builder.setContentTitle(AppVersionUtil.getAppName(mContext) + getSourceString(SRC_download_complete))
                                .setContentText(getSourceString(SRC_click_install))
                                .setProgress(0, 0, false)
                                .setOngoing(false)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationUtil.sendNotification(id, builder);

                        // The listener receives 1 with the absolute path of the downloaded file.
                        if (mOnVersionUpdateListener != null) {
                            mOnVersionUpdateListener.onVersionUpdate(1, file.getAbsolutePath());
                        }
                        break;
                    case 5:
                        if (tag == TRIAL_UPDATE) {
                            isTrialVersionDownloading = false;
                        } else if (tag == BIT32UPDATE) {
                            isBit32VersionDownloading = false;
                        }
                        builder.setOngoing(false);
                        notificationUtil.cancelNotification(id);
                        break;
                }
            }
        });
    }

    /**
     * The listener receives 0 with the upgrade description when an upgrade is available, 1 with
     * the APK path when a download is ready, and 2 with an empty string when a download fails.
     */
    public void setOnVersionUpdateListener(OnVersionUpdateListener listener) {
        this.mOnVersionUpdateListener = listener;
    }

    /**
     * @param response
     * @return 下载文件名
     *         Content-Disposition:attachment;filename=FileName.txt
     *         Content-Disposition: attachment; filename*="utf8''FileName.txt"
     */
    private String getFileName(HttpURLConnection response) {
        // Takes the text after "filename=" from Content-Disposition, URL-decodes it and strips
        // quotes; for example attachment;filename="App_12.apk" gives App_12.apk. Without that
        // header it uses the last path segment of the connection's final URL. It returns null when
        // the response is null, when the name does not end in ".apk" or when parsing throws, and
        // the callers treat that as a failed check.
        if (response == null) {
            return null;
        }
        try {
            final String contentDisposition = response.getHeaderField("Content-Disposition");
            String filename;
            if (!TextUtils.isEmpty(contentDisposition)
                    && contentDisposition.length() >= 1) {
                // 有头信息
                filename = contentDisposition.substring(contentDisposition
                        .indexOf("filename=") + 9);
                filename = URLDecoder.decode(filename, "UTF-8");
                filename = filename.replaceAll("\"", "");
            } else {
                // 没有头信息
                String filePath = response.getURL().getFile();
                filename = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
            if (filename.endsWith(".apk")) {
                Log.d(TAG, "run: fileName-->" + filename);
                return filename;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports result codes 0, 1 and 2 as described for setOnVersionUpdateListener; des holds the
     * description, the file path or an empty string to match.
     */
    public interface OnVersionUpdateListener {
        void onVersionUpdate(int result, String des);
    }

    /**
     * Retries the silent check whenever an available network appears. After a successful check,
     * checkAppUpdate(false) does nothing, so only a check that failed or never finished is
     * retried.
     */
    private class NetworkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    Log.d(TAG, "onReceive: network change---> available");
                    checkAppUpdate(false);
                } else {
                    Log.d(TAG, "onReceive: network change---> unavailable");
                }
            }
        }
    }
}
