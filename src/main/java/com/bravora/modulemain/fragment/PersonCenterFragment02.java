/*
 * Builds the personal-centre screen and runs the app's update checks and downloads. onCreateView
 * picks one of two layouts and then calls four steps in a fixed order. initODMInfo turns the ODM
 * configuration into static flags, initView and initList read those flags to decide which rows to
 * add, initData fills the user header and starts a quiet version check, and registerBroadcast
 * repeats that check when the network comes back. There are three update channels: the official
 * one uses the API client, while the trial and 32-bit ones use plain HTTP on their own threads.
 * All of them report back through mHandler or onUpdateProgress, which update the adapter rows,
 * notifications and the OnVersionUpdateListener. onDestroy stops all of this work in the reverse
 * direction.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.WeChatInfo;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.UpdateLoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.thread.AppVersionDownloadThread;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.NotificationUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PersonItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.dialog.LoginAlertDialog;
import com.bravora.modulemain.event.CloudRefreshEvent;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 个人中心fragment
 */
public class PersonCenterFragment02 extends BaseFragment implements PersonItemRecyclerAdapter.OnClickPersonItemListener, AppVersionDownloadThread.OnUpdateApkListener, CloudRefreshEvent.OnCloudRefreshListener, View.OnClickListener {

    private static final String TAG = "PersonCenterFragment02";

    /**
     * These flags are static, so every instance of the fragment shares them. The values set by the
     * most recent initODMInfo call last until the next call, and initList reads them to decide
     * which rows exist.
     */
    private static boolean isSupportHorizontalItem = true;      //是否支持图片和录像
    private static boolean isSupportSetting = true;            //是否拿旧样本中支持设置
    private static boolean isSupportRecord = true;             //是否支持文字部分的图片和录像
    private static boolean isSupportShare = true;                 //是否拿旧样本中支持分享
    private static boolean isSupportHelp = true;                   //是否拿旧样本中支持帮助中心
    private static boolean isSupportPrivacy = true;                //是否拿旧样本中支持隐私协议
    /**
     * Nothing in this class reassigns this flag, so it stays true and the demo-centre row depends
     * only on ListConstants.ODM_DIFFERENT_STYLE.
     */
    private static boolean isSupportDemoCenter = true;               //是否支持模拟中心
    private static boolean isSupportCompany = true;       //是否支持公司简介
    private static boolean isSupportStatement = true;    //是否支持用户协议和隐私政策
    /**
     * Set only inside initList, and only when HabitCache.enableCloudStore() is true. Otherwise it
     * keeps its earlier value and is not consulted.
     */
    private static boolean isShowCloud = false;  //是否显示云存入口，默认不显示
    /**
     * Decided in initODMInfo. The row is shown unless JAMe hides it, and online mode always forces
     * it on. initList also requires the default layout, because ODM_STYLE has its own header.
     */
    private static boolean supportInformationItem = false;

    //当前网络请求的标识
    private long mHttpTag;


    /**
     * The check mode travels in Message.arg1 instead, with 1 for a user-started check and 0 for a
     * background one. mHandler only shows success or failure dialogs when arg1 is 1.
     */
    private static final int CHECK_BACKSTAGE = 0;   //检测版本  后台
    private static final int CHECK_FOREGROUND = 1;  //检测版本  前台

    //检测到版本的情况
    private static final int CHECK_SUCCESS = 0;  //检测到最后安装版本
    /**
     * These are the Message.what codes that checkAppUpdate sends to mHandler. CHECK_DOWNLOAD is
     * handled whatever arg1 says, so even a background check tells the listener about a new
     * version.
     */
    private static final int CHECK_FAILURE = 2;  //检测失败
    private static final int CHECK_DOWNLOAD = 1;    //开始下载

    //正式版本
    private static final int OFFICIAL_UPDATE = 0;

    //试用版本
    private static final int TRIAL_UPDATE = 1;

    //三十二位应用地址
    private static final int BIT32UPDATE = 2;

    /**
     * In mHandler this code resets the version row to its idle state and opens the "downloaded,
     * install now" dialog.
     */
    private static final int CHECK_INSTALL = 3;  //完成下载 立即安装

    /**
     * The local version name, filled in by initVersionInfo. checkAppUpdate sends it to the server
     * and compares it with mUpgradeVersion.
     */
    private String mVersion;
    /**
     * Empty until the first successful check. It then holds either the server's newer version or a
     * copy of mVersion, so equality with mVersion means the app is up to date. It is also part of
     * the installer file name in showUpdateNoticeDialog.
     */
    private String mUpgradeVersion;
    /**
     * The server's description of the upgrade. It is passed unchanged to OnVersionUpdateListener
     * with type OFFICIAL_UPDATE.
     */
    private String mUpgradeDes = "";

    /**
     * initView colours this view's background, so it must be bound before initView runs. In the
     * ODM_STYLE branch it is first looked up by id, and then ButterKnife.bind runs on the same
     * root view.
     */
    @BindView(R2.id.personCenter_ll)
    LinearLayout personCenterLl;

    /**
     * Bound by ButterKnife.bind in onCreateView. initView attaches the adapter, layout manager and
     * divider decoration to it.
     */
    @BindView(R2.id.recyclerView)
    JARecyclerView mRecyclerView;

    /**
     * Stays null until initView. updateView returns early while it is null, so calls made before
     * onCreateView have no effect.
     */
    private PersonItemRecyclerAdapter mAdapter;

    //新版本下载地址
    private String mVersionUrl;

    /**
     * Becomes true only after the server gives a valid answer. From then on, background checks
     * return at once and user-started checks reuse the cached result without a new request.
     */
    private boolean isCheckVersion;
    /**
     * A single loading dialog created on first use. It is shared by the official, trial and 32-bit
     * checks for both "checking" and result messages, and each MyCountDownTimer dismisses it after
     * three seconds.
     */
    private UpdateLoadingDialog mUpdateDialog;
    /**
     * Created on first use by showUpdateNoticeDialog and reused for both the failure notice and
     * the install prompt.
     */
    private AlertDialog mVersionAlertDialog;
    /**
     * Created and given its text and click listener once, on the first showTrialDialong call.
     * Later calls only show it again.
     */
    private AlertDialog mTrialAlertDialong;
    /**
     * Works like mTrialAlertDialong, but for the 32-bit build.
     */
    private AlertDialog mBit32AlertDialog;

    /**
     * Guards against a second server request while one is still running. It is set before the
     * request and cleared first thing in the callback.
     */
    private boolean isVersionChecking = false;
    /**
     * Set only when the official download reports completion (result 4). checkAppUpdate also needs
     * checkApkIsExist() before it reports an installer that is already downloaded.
     */
    private boolean hasDownloadNewVersion = false;
    /**
     * Set when the user confirms the trial download. It is cleared by progress results 1 to 5 for
     * TRIAL_UPDATE, and while it is set, clicks on the trial row are ignored.
     */
    private boolean isTrialVersionDownloading = false;
    /**
     * Works like isTrialVersionDownloading, but for BIT32UPDATE.
     */
    private boolean isBit32VersionDownloading = false;

    /**
     * Assigned at the start of initData. initUserInfo and getFeedBackStatus read it, so they must
     * run after that.
     */
    private UserCache mUserCache;
    /**
     * Declared as CommonTipDialog but created as LoginAlertDialog. It is built on first use,
     * reused afterwards, and dismissed and dropped in onDestroy.
     */
    private CommonTipDialog mLoginAlertDialog;

    private KeyType mCurrentType;

    /**
     * The type argument comes from the channel constants: 0 arrives as OFFICIAL_UPDATE, 1 as
     * TRIAL_UPDATE or OFFICIAL_UPDATE + 1, and 2 as OFFICIAL_UPDATE + 2. These numbers match the
     * documented codes even though the names differ.
     */
    public interface OnVersionUpdateListener {

        /**
         * 更新决策监听回调函数
         *
         * @param type   更新决策类型 0有新版本 1安装包已下载 2下载错误或取消
         * @param target 新版本的更新描述或安装包路径
         */
        void onVersionUpdate(int type, String target);

    }

    /**
     * May stay null. Every call site checks it before calling, so updates go ahead without a
     * listener.
     */
    private OnVersionUpdateListener mOnVersionUpdateListener;

    /**
     * Identifies each row. The value is given to the adapter when a row is added and comes back in
     * onClickItem. The three version types also choose a branch in updateView and a download
     * channel.
     */
    public enum KeyType {
        TypeInfo,
        TypeResource,
        TypeCloud,
        TypeSystemMessage,
        TypeRecord,
        TypeMessage,
        TypeSetting,
        TypeShare,
        TypeDemoCenter,
        TypeHelp,
        TypeAbout,
        TypeIntro,          //公司简介
        TypePrivacy,//隐私协议
        TypeAgreenment,     //用户协议
        TypePrivacySetting,
        TypeVersion,
        TypeTermsService, //服务条款
        TypeTrialVersion,
        Type32BitVersion,
    }

    /**
     * The order matters here. The ODM fields are set before initODMInfo, and initODMInfo must come
     * before initView because initList reads the flags it sets. initData then needs mAdapter, and
     * the header views it writes to exist only in the ODM_STYLE layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ODM_STYLE layout has its own header and shortcut entries, so the header text views
        // and the image are looked up here. In the other layout they stay null and the header is
        // drawn through the adapter.
        if (ListConstants.ODM_STYLE) {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.main_fragment_person_center_layout_forstyle, null);
            userNameTv = mRootView.findViewById(R.id.user_name_tv);
            userThumbSv = mRootView.findViewById(R.id.user_thumb_sv);
            userLastDateTv = mRootView.findViewById(R.id.user_last_date_tv);
            userInformationTv = mRootView.findViewById(R.id.user_information_tv);

            personCenterLl = mRootView.findViewById(R.id.person_center_ll);

            userNameTv.setSelected(true);

            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) { //若是从右到左的语言，旋转箭头
                ImageView userArrowIv = mRootView.findViewById(R.id.user_arrow_iv);
                userArrowIv.setRotation(180.0f);
            }

            LinearLayout mainPersonInfoLl = mRootView.findViewById(R.id.main_person_info_ll);

            LinearLayout person_capture_ll = mRootView.findViewById(R.id.person_capture_ll);
            LinearLayout person_yunstore_ll = mRootView.findViewById(R.id.person_yunstore_ll);
            LinearLayout person_setting_ll = mRootView.findViewById(R.id.person_setting_ll);

            ImageView infoBgIv = mRootView.findViewById(R.id.info_bg_iv);

            mainPersonInfoLl.setOnClickListener(this);
            person_capture_ll.setOnClickListener(this);

            // The header's minimum height and the background image both grow by the status bar
            // height. For example, a 24 px status bar with the 190 dp background at a density of 2
            // gives a background of 24 + 380 = 404 px.
            int statusBarHeight = StatusBarCompatUtil.getStatusBarHeight(mContext);

            int personMinHeight = mainPersonInfoLl.getMinimumHeight();
            mainPersonInfoLl.setMinimumWidth(0);

            mainPersonInfoLl.setMinimumHeight(statusBarHeight + personMinHeight);

            ViewGroup.LayoutParams infoBgIvLayoutParams = infoBgIv.getLayoutParams();
            // If the image has no layout params yet, the background keeps the height from the
            // layout file.
            if (infoBgIvLayoutParams != null) {
                int bgLayoutHeight = statusBarHeight + (int) DisplayUtil.dip2px(mContext, 190);
                infoBgIvLayoutParams.height = bgLayoutHeight;

                infoBgIv.setLayoutParams(infoBgIvLayoutParams);
            }

            // The click listener is attached only when the entry stays visible. A hidden cloud
            // entry therefore never reaches onViewYunStoreClicked.
            if (!HabitCache.enableCloudStore()) {   //判断云存是否启用
                person_yunstore_ll.setVisibility(View.GONE);
            } else {
                person_yunstore_ll.setOnClickListener(this);
            }

            person_setting_ll.setOnClickListener(this);


            // The same isShowPicVideo flag also stops initList from adding the TypeResource row,
            // so the photos entry is hidden the same way in both layouts.
            if (JAODMManager.mJAODMManager.getJaMe().isShowPicVideo()) {
                person_capture_ll.setVisibility(View.GONE);
            }

            TextView person_capture_tv = mRootView.findViewById(R.id.person_capture_tv);
            TextView person_yunstore_tv = mRootView.findViewById(R.id.person_yunstore_tv);
            TextView person_setting_tv = mRootView.findViewById(R.id.person_setting_tv);

            // The photos and recordings labels are joined with "/". initList builds the same label
            // for the TypeResource row.
            person_capture_tv.setText(getSourceString(SrcStringManager.SRC_photos) + "/" + getSourceString(SrcStringManager.SRC_record));
            person_yunstore_tv.setText(SrcStringManager.SRC_my_store);
            person_setting_tv.setText(SrcStringManager.SRC_setting);
            userInformationTv.setText(SrcStringManager.SRC_userInfo);

        } else {
            // The default layout. The user header here is a row in the adapter, filled through
            // updateView(TypeInfo, ...).
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.main_fragment_person_center_layout_02, null);
        }

        // Binds the annotated fields against whichever root view was inflated. This must happen
        // before initView uses mRecyclerView and personCenterLl.
        ButterKnife.bind(this, mRootView);

        mJaodmConfigInfo = JAODMManager.mJAODMManager.getJaodmConfigInfo();
        mODMManager = JAODMManager.mJAODMManager;
        initODMInfo();  //初始化ODM的显示
        initView();  //初始化View
        initData();  //初始化数据
        // Registered last, after the first check in initData has started. onDestroy unregisters
        // the receiver through mBroadcastReceiver.
        registerBroadcast();

        return mRootView;
    }

    /**
     * Can run before onCreateView. updateView returns when mAdapter is still null, so nothing
     * fails in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateView(KeyType.TypeCloud);
    }

    /**
     * Cleans up everything the fragment started: the three download threads, the loading dialog,
     * any pending HTTP call, the network receiver, queued handler work and the login dialog. After
     * this, no late callback should touch the views.
     */
    @Override
    public void onDestroy() {

        // Unsubscribes from CloudRefreshEvent so that onCloudRefresh is no longer called on this
        // instance.
        CloudRefreshEvent.getInstance().clearListener(this);
        if (null != thread && thread.isRunning()) {
            thread.cancelDownload();
        }
        if (null != trialThread && trialThread.isRunning()) {
            trialThread.cancelDownload();
        }
        if (bit32Thread != null && bit32Thread.isRunning()) {
            bit32Thread.cancelDownload();
        }
        if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }

        super.onDestroy();
        // mHttpTag holds the tag of the newest request from checkAppUpdate or getFeedBackStatus,
        // and 0 means none is pending. The call is removed and the tag reset.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
        // Non-null only after registerBroadcast has run. That keeps an early destroy from
        // unregistering a receiver that was never registered.
        if (null != mBroadcastReceiver) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        // Passing null removes every queued message and posted Runnable, including results posted
        // by the trial, 32-bit and download threads.
        mHandler.removeCallbacksAndMessages(null);
        mInterceptor = null;

        // The dialog is dismissed if it is showing and then dropped, so a later
        // showLoginAlertDialog would create a new one.
        if (mLoginAlertDialog != null) {
            if (mLoginAlertDialog.isShowing()) {
                mLoginAlertDialog.dismiss();
            }
            mLoginAlertDialog = null;
        }
    }

    //初始化ODM的显示
    private void initODMInfo() {
        // Any non-zero horizontalItem value turns the horizontal photos/videos item on.
        if (mODMManager.getJaMe().getHorizontalItem() != 0) {
            isSupportHorizontalItem = true;
        } else {
            isSupportHorizontalItem = false;
        }

        JAMe jaMe = mODMManager.getJaMe();
        // A listItem of 0 selects a fixed preset. Any other value is read as a set of flags
        // through RegularUtil.binaryValue at indices 0 and 3 to 8.
        int listItem = jaMe.getListItem();
        if (listItem == 0) {
            isSupportSetting = true;
            // The record row and the horizontal item are never both on. Whenever
            // isSupportHorizontalItem is true, isSupportRecord is forced to false in both
            // branches.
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

        if (null != jaMe) {
            // The row is shown unless JAMe hides it. Outside local mode the result is always true,
            // whatever the configuration says.
            supportInformationItem = jaMe.isHideInformationItem() ? false : true;
            if (!OpenAPIManager.getInstance().isLocalMode()) {
                supportInformationItem = true;
            }
        }

    }

    /**
     * Set in onCreateView before initODMInfo. Its settings list is walked twice in initList, once
     * for the switch and once for the trial entry.
     */
    private JAODMConfigInfo mJaodmConfigInfo;
    private JAODMManager mODMManager;

    /**
     * Obtained in initData. It is flagged with (true, 1) when the official download starts and
     * (false, 1) when that download is cancelled, fails or finishes. onDestroy drops it.
     */
    private ProcessDetectHelper.DetectInterceptor mInterceptor;

    //将View和数据/事件绑定起来
    private void initView() {
        // Chooses the page background colour with the same ODM_DIFFERENT_STYLE flag that is passed
        // to the adapter.
        if (ListConstants.ODM_DIFFERENT_STYLE) {
            personCenterLl.setBackgroundColor(getResources().getColor(R.color.src_c8));
        } else {
            personCenterLl.setBackgroundColor(getResources().getColor(R.color.src_c4));
        }

        // The fragment registers as the adapter's click listener, so every row tap arrives in
        // onClickItem with that row's KeyType.
        mAdapter = new PersonItemRecyclerAdapter(mContext, ListConstants.ODM_DIFFERENT_STYLE);
        mAdapter.setOnClickPersonItemListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerView.addItemDecoration(new CommonItemDecoration(mContext, getResources().getColor(R.color.src_line_c9), getResources().getDimensionPixelOffset(R.dimen.common_utils_divider_height), getResources()
                .getDimensionPixelOffset(R.dimen.common_utils_padding_left), 0));
        // Rows are added only after the adapter and layout manager are attached to the
        // RecyclerView.
        initList();

    }

    //初始化adapter的list
    private void initList() {

        // Rows are added in the order of these calls. The information row appears only in the
        // default layout, because the ODM_STYLE layout has its own header.
        if (supportInformationItem && !ListConstants.ODM_STYLE) {
            mAdapter.addInfoItem();
        }

        //是否有支持图片
        if (isSupportHorizontalItem) {
            mAdapter.addHorizontalItem();
        }

        if (HabitCache.enableCloudStore()) {  //判断云存是否启用
            // A value of 0 hides the cloud row. Any other value shows it only when
            // RegularUtil.binaryValue(value, 5) is false.
            int showCloudStore = mODMManager.getJaIndex().getMyDevice().getBottomAddDeviceItem();   //是否显示该项云存标签
            if (showCloudStore == 0) {
                isShowCloud = false;
            } else {
                isShowCloud = !RegularUtil.binaryValue(showCloudStore, 5);  //取反
            }

            // ODM_STYLE always suppresses this row, because that layout has its own
            // person_yunstore_ll entry.
            if (ListConstants.ODM_STYLE) {  //样式定制样式强制
                isShowCloud = false;
            }

            if (isShowCloud) {
                mAdapter.addClickItem(R.mipmap.icon_profile_clound, KeyType.TypeCloud, getSourceString(SrcStringManager.SRC_my_store));
            }
        }

        //系统消息默认添加
        mAdapter.addSystemMessageItem(R.mipmap.icon_me_system_news, KeyType.TypeSystemMessage, getSourceString(SrcStringManager.SRC_person_system_message), false, false);

        // Only the default layout gets a settings row. ODM_STYLE reaches settings through
        // person_setting_ll and onClick.
        if (isSupportSetting && !ListConstants.ODM_STYLE) {
            mAdapter.addClickItem(R.mipmap.icon_profile_setting, KeyType.TypeSetting, getSourceString(SrcStringManager.SRC_setting));
        }

        // Needs the record flag, the default layout, and isShowPicVideo to be off. These are the
        // same conditions that hide person_capture_ll in the ODM_STYLE header.
        if (isSupportRecord && !ListConstants.ODM_STYLE && !JAODMManager.mJAODMManager.getJaMe().isShowPicVideo()) {
            mAdapter.addClickItem(R.mipmap.icon_profile_cut, KeyType.TypeResource, getSourceString(SrcStringManager.SRC_photos) + "/" + getSourceString(SrcStringManager.SRC_record));
        }

        if (isSupportShare) {
            mAdapter.addClickItem(R.mipmap.icon_profile_share, KeyType.TypeShare, getSourceString(SrcStringManager.SRC_me_device_share));
        }

        // Because isSupportDemoCenter stays true, the multi-product style alone decides whether
        // this row appears.
        if (ListConstants.ODM_DIFFERENT_STYLE && isSupportDemoCenter) {  //若是多个商品的UI样式
            mAdapter.addClickItem(R.mipmap.tab_demo_pre, KeyType.TypeDemoCenter, getSourceString(SrcStringManager.SRC_square));
        }

        if (isSupportHelp) {
            mAdapter.addClickItem(R.mipmap.icon_profile_help, KeyType.TypeHelp, getSourceString(SrcStringManager.SRC_me_help));
        }

        if (isSupportCompany) {
            mAdapter.addClickItem(R.mipmap.icon_profile_company, KeyType.TypeIntro, getSourceString(SrcStringManager.SRC_person_companyInfo));
        }

        if (isSupportPrivacy) {
            mAdapter.addClickItem(R.mipmap.icon_profile_privacy, KeyType.TypePrivacy, getSourceString(SrcStringManager.SRC_person_privacyPolicy));
        }

        // Each settings entry adds at most one row, chosen by its type string. Types that match no
        // case, and disabled entries, add nothing.
        for (final JAODMConfigInfo.SettingsBean settingsBean : mJaodmConfigInfo.getSettings()) {
            String settingsBeanType = settingsBean.getType();
            switch (settingsBeanType) {
                case "companyProfile":

                    if (settingsBean.isEnable()) {
                        mAdapter.addClickItem(R.mipmap.icon_profile_about, KeyType.TypeAbout, getSourceString(SrcStringManager.SRC_person_about));
                    }

                    break;

                case "privacyPolicy":

                    if (settingsBean.isEnable()) {
                        mAdapter.addClickItem(R.mipmap.icon_profile_user_agreement, KeyType.TypePrivacy, getSourceString(SrcStringManager.SRC_person_privacyPolicy));
                    }
                    break;

                case "userAgreement":

                    // An enabled userAgreement entry adds a user-agreement row in the default
                    // layout. In ODM_STYLE it adds a privacy-policy row instead, which opens the
                    // protocol page with type 1.
                    if (settingsBean.isEnable()) {
                        if (!ListConstants.ODM_STYLE) {
                            mAdapter.addClickItem(R.mipmap.icon_profile_user_agreement, KeyType.TypeAgreenment, getSourceString(SrcStringManager.SRC_person_userPolicy));
                        } else {
                            mAdapter.addClickItem(R.mipmap.icon_profile_user_agreement, KeyType.TypePrivacy, getSourceString(SrcStringManager.SRC_person_privacyPolicy));
                        }
                    }
                    break;

                case "privacySetting": //隐私设置

                    if (settingsBean.isEnable()) {

                        mAdapter.addClickItem(R.mipmap.icon_privacy_setting, KeyType.TypePrivacySetting, getSourceString(SrcStringManager.SRC_person_privacy_set));
                    }
                    break;
                case "termsOfService":  //个人中心服务条款

                    if (settingsBean.isEnable()) {

                        mAdapter.addClickItem(R.mipmap.icon_profile_privacy, KeyType.TypeTermsService, getSourceString(SrcStringManager.SRC_person_Service_terms));
                    }
                    break;
            }
        }


        // The version row starts out showing the installed version name. Its progress state is
        // later driven through setVersionInfo.
        String localVersion = AppVersionUtil.getAppVersionName(mContext);
        mAdapter.addUpdateItem(R.mipmap.icon_profile_version, KeyType.TypeVersion, getSourceString(SrcStringManager.SRC_version), localVersion);


        //非多商品UI样式时，显示试用版本和32位版本下载
        if (!ListConstants.ODM_DIFFERENT_STYLE) {

            //是否显示试用版本
            if (!ListConstants.ODM_STYLE) {

                // The break adds the trial row only once, even if more than one enabled
                // trialVersion entry is configured.
                List<JAODMConfigInfo.SettingsBean> settings = mJaodmConfigInfo.getSettings();
                for (JAODMConfigInfo.SettingsBean setting : settings) {

                    if (setting.getType().equals("trialVersion") && setting.isEnable()) {        //是否有配置试用版本
                        mAdapter.addTrialItem(R.mipmap.icon_profile_trial_version, KeyType.TypeTrialVersion, getSourceString(SrcStringManager.SRC_person_trial_version_download), "");
                        break;
                    }
                }
            }


            // Needs a 32-bit entry that is not hidden and has a non-empty URL. checkBit32Version
            // and startDownloadBit32 read the same URL later.
            if (!mODMManager.getJaMe().getBit32Download().isHidden() && !mODMManager.getJaMe().getBit32Download().getUrl().isEmpty()) {
                mAdapter.addBit32VersionItem(R.mipmap.icon_download_compatible, KeyType.Type32BitVersion, getSourceString(SrcStringManager.SRC_person_32_compatible_download), "");
            }
        }

    }

    /**
     * Posted through mHandler, so the adapter is only changed on that handler's thread, whichever
     * thread CloudRefreshEvent uses to call this.
     */
    @Override
    public void onCloudRefresh() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.addCloudItem(R.mipmap.icon_profile_clound, KeyType.TypeCloud, getSourceString(SrcStringManager.SRC_my_store), false);
            }
        });
    }

    //初始化数据
    private void initData() {

        // initUserInfo and getFeedBackStatus read mUserCache, so it must be assigned first.
        mUserCache = UserCache.getInstance();

        // Cleared so that the first checkAppUpdate call goes to the server instead of reusing an
        // earlier result.
        isCheckVersion = false;
        updateView(KeyType.TypeCloud);

        initUserInfo();

        // initVersionInfo sets mVersion, which checkAppUpdate sends to the server, so it must come
        // before the check.
        initVersionInfo();
        // A background check: arg1 is 0, so a success or failure shows no dialog, but a new
        // version is still passed to the listener through CHECK_DOWNLOAD.
        checkAppUpdate(false);

        CloudRefreshEvent.getInstance().setOnCloudRefreshListener(this);

        // Only asks for the help-centre reply status when the help row exists and the app is
        // online. The result sets that row's red dot.
        if (isSupportHelp && !OpenAPIManager.getInstance().isLocalMode()) {
            getFeedBackStatus();
        }
        mInterceptor = ProcessDetectHelper.getInterceptor();
    }


    /**
     * 初始化本地的用户信息
     */
    private TextView userNameTv, userInformationTv, userLastDateTv;
    /**
     * These are set only in the ODM_STYLE branch of onCreateView. setForStyleHeadView, which
     * writes to them, is called only when ListConstants.ODM_STYLE is true.
     */
    private MultiShapeView userThumbSv;

    /**
     * First builds a date part and a time part from the cached last-access time. Then it picks one
     * header variant from local mode, login type and layout style.
     */
    private void initUserInfo() {

        //最近一次登录
        long lastTime = mUserCache.getLastTime();
        String userLastDate = "", userLastTime = "";
        // A value of zero or less means no access has been recorded. The date part is left empty
        // and the time part holds the "no access information" text.
        if (lastTime <= 0) {
            userLastDate = "";
            userLastTime = getSourceString(SrcStringManager.SRC_me_no_access_information);
        } else {
            // The pattern has exactly 16 characters, so characters 0 to 9 are the date and
            // everything after the space at index 10 is the time. Because hh is a 12-hour clock, a
            // 14:05 access shows as 02:05 followed by the afternoon label.
            String lastDateStr = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault()).format(lastTime);

            userLastDate = lastDateStr.substring(0, 10);
            userLastTime = lastDateStr.substring(11);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastTime);
            boolean isPM = calendar.get(Calendar.AM_PM) == Calendar.PM;

            userLastDate = getSourceString(SrcStringManager.SRC_me_lastAccwssTime) + " " + userLastDate;
            userLastTime = userLastTime + " " + (isPM ? getSourceString(SrcStringManager.SRC_afternoon) : getSourceString(SrcStringManager.SRC_morning));
        }

        // In this code, 1 sends the header down the WeChat path, 3 shows the cached user name, and
        // any other value also shows the user name but uses the style-dependent icon.
        int loginType = mUserCache.getLoginType();

        //本地模式
        if (OpenAPIManager.getInstance().isLocalMode()) {

            if (ListConstants.ODM_DIFFERENT_STYLE) {

                // Type 0 selects updateView's four-value form: greeting, icon resource, date and
                // time.
                updateView(KeyType.TypeInfo, 0,
                        getSourceString(SrcStringManager.SRC_text_Hello) + ", " + getSourceString(SrcStringManager.SRC_me_anonymous_users),
                        R.mipmap.icon_profile_user_2, userLastDate, userLastTime);
            } else {

                if (ListConstants.ODM_STYLE) {      //若是单个样式，取消其他原有默认显示的图标，
                    setForStyleHeadView("", R.mipmap.avatar_icon,
                            getSourceString(SrcStringManager.SRC_text_Hello) + ", " + getSourceString(SrcStringManager.SRC_me_anonymous_users),
                            userLastDate, userLastTime);
                } else {

                    updateView(KeyType.TypeInfo, 0,
                            getSourceString(SrcStringManager.SRC_text_Hello) + ", " + getSourceString(SrcStringManager.SRC_me_anonymous_users),
                            R.mipmap.icon_profile_user, userLastDate, userLastTime);
                }
            }

        } else {
            //若不是本地模式，且是微信用户

            //若是账号登录方式，显示账号名
            if (loginType == 1) {  //微信方式登录
                updateWeChatView(userLastDate, userLastTime);
            } else if (loginType == 3) {

                if (ListConstants.ODM_STYLE) {      //若是单个样式，取消其他原有默认显示的图标，
                    setForStyleHeadView("", R.mipmap.avatar_icon,
                            getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getUserName(),
                            userLastDate, userLastTime);
                } else {
                    updateView(KeyType.TypeInfo, 0,
                            getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getUserName(),
                            R.mipmap.icon_profile_user, userLastDate, userLastTime);
                }

            } else if (ListConstants.ODM_DIFFERENT_STYLE) {

                updateView(KeyType.TypeInfo, 0,
                        getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getUserName(),
                        R.mipmap.icon_profile_user_2, userLastDate, userLastTime);
            } else {

                if (ListConstants.ODM_STYLE) {      //若是单个样式，取消其他原有默认显示的图标，
                    setForStyleHeadView("", R.mipmap.avatar_icon,
                            getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getUserName(),
                            userLastDate, userLastTime);
                } else {
                    updateView(KeyType.TypeInfo, 0,
                            getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getUserName(), R.mipmap.icon_profile_user, userLastDate, userLastTime);
                }
            }
        }
    }

    /**
     * 单个样式下的头部信息显示
     */
    private void setForStyleHeadView(String imgUrl, int resId, String nickName, String userLastDate, String userLastTime) {
        // The resource is set as both placeholder and error image, so an empty URL like the ""
        // passed for non-WeChat users shows resId.
        Glide.with(this).load(imgUrl).apply(new RequestOptions().placeholder(resId).error(resId)).into(userThumbSv);
        userNameTv.setText(nickName);
        // The date and time parts are joined with a space, so the label reads "<last access text>
        // <date> <time> <am/pm>".
        userLastDateTv.setText(userLastDate + " " + userLastTime);
    }

    /**
     * One download thread per channel, each created anew on every download. onDestroy and the
     * cancel buttons call cancelDownload only while isRunning() is true.
     */
    AppVersionDownloadThread thread, trialThread, bit32Thread;
    private boolean isDifferentStyle = false;

    /**
     * 初始化本地版本信息
     */
    private void initVersionInfo() {
        // mUpgradeVersion starts empty, so the equality test in checkAppUpdate cannot pass until a
        // server answer has filled it in.
        mVersion = AppVersionUtil.getAppVersionName(mContext);
        mUpgradeVersion = "";
        notificationUtil = new NotificationUtil(mContext);
        // The channel constants 0, 1 and 2 also serve as the notification ids in onUpdateProgress,
        // so each channel gets its own builder and notification slot.
        updateBuilder = notificationUtil.getNotification(mContext, OFFICIAL_UPDATE);   //正式版通知
        betaUpdateBuilder = notificationUtil.getNotification(mContext, TRIAL_UPDATE);  //试用版通知
        bit32UpdateBuilder = notificationUtil.getNotification(mContext, BIT32UPDATE);  //32位应用通知
    }

    /**
     * Every CONNECTIVITY_ACTION with a usable network starts checkAppUpdate(false). Once a check
     * has succeeded, isCheckVersion makes these calls return at once.
     */
    private void registerBroadcast() {
        //注册广播以便于进行网络断开重新连接时检测是否有最新版本
        mBroadcastReceiver = new NetworkBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mBroadcastReceiver, filter);

    }

    /**
     * Reads values by position according to key. TypeInfo with 0 expects (0, name, icon, date,
     * time) and with 1 expects (1, name, icon, headUrl, date, time). The version keys expect
     * (Boolean, Integer), for example (true, 0). Values of the wrong type throw
     * ClassCastException, and other keys are ignored.
     */
    private void updateView(KeyType key, Object... values) {

        if (null == mAdapter) {
            return;
        }

        switch (key) {
            case TypeInfo:
                int type = (int) values[0];
                if (type == 0) {
                    mAdapter.setUserInfo((String) values[1], (int) values[2], (String) values[3], (String) values[4]);
                } else {
                    mAdapter.setUserInfo((String) values[1], (int) values[2], (String) values[3], (String) values[4], (String) values[5]);
                }
                break;
            case TypeVersion:   //版本   是否在下载   版本 由更新进行提供
                mAdapter.setVersionInfo((boolean) values[0], (int) values[1]);
                break;

            case TypeTrialVersion:  //试用版本

                mAdapter.setTrialVersionInfo((boolean) values[0], (int) values[1]);
                break;

            case Type32BitVersion:
                mAdapter.setBit32VersionInfo((boolean) values[0], (int) values[1]);
                break;

            default:
                break;

        }
    }

    /**
     * 微信登陆方式下的  图片以及微信名称显示
     */

    private void updateWeChatView(String lastUseDate, String lastUseTime) {
        String headImageUrl = mUserCache.getWeChatHeadUrl();
        String nickname = mUserCache.getWeChatNickname();
        if (TextUtils.isEmpty(headImageUrl) && TextUtils.isEmpty(nickname)) {
            getWeChatInfo(lastUseDate, lastUseTime);
        } else {
            if (ListConstants.ODM_STYLE) {      //若是单个样式，取消其他原有默认显示的图标，
                setForStyleHeadView(headImageUrl, R.mipmap.avatar_icon,
                        getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getWeChatNickname(),
                        lastUseDate, lastUseTime);
            } else {

                updateView(KeyType.TypeInfo, 1,
                        getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getWeChatNickname(),
                        R.mipmap.icon_profile_user, headImageUrl, lastUseDate, lastUseTime);
            }
        }
    }

    /**
     * On success, the callback switches to the UI thread by casting mContext to Activity. It
     * caches the head URL and nickname, then draws the header. An empty head URL draws the default
     * icon directly. A non-empty one goes back through updateWeChatView, which now finds cached
     * data and does not fetch again.
     */
    private void getWeChatInfo(final String lastUseDate, final String lastUseTime) {
        OpenAPIManager.getInstance().getOAuthController().getInfo(mUserCache.getWeChatToken(), mUserCache.getWeChatOpenId(),
                WeChatInfo.class, new JAResultListener<Integer, WeChatInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, final WeChatInfo weChatInfo, IOException e) {
                        // Any result other than 1, or a null body, leaves the header as it was and
                        // the cache unchanged.
                        if (resultCode == 1) {
                            if (null != weChatInfo) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the update if the fragment was detached while the
                                        // request was running.
                                        if (isDetached()) {
                                            return;
                                        }
                                        mUserCache.setWeChatHeadUrl(weChatInfo.getHeadimgurl());
                                        mUserCache.setWeChatNickname(weChatInfo.getNickname());

                                        if (TextUtils.isEmpty(mUserCache.getWeChatHeadUrl())) {

                                            if (ListConstants.ODM_STYLE) {      //若是单个样式，取消其他原有默认显示的图标，
                                                setForStyleHeadView("", R.mipmap.avatar_icon,
                                                        getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getWeChatNickname(),
                                                        lastUseDate, lastUseTime);
                                            } else {

                                                updateView(KeyType.TypeInfo, 0,
                                                        getSourceString(SrcStringManager.SRC_text_Hello) + ", " + mUserCache.getWeChatNickname(),
                                                        R.mipmap.icon_profile_user, lastUseDate, lastUseTime);
                                            }
                                        } else {
                                            updateWeChatView(lastUseDate, lastUseTime);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    //下载进度通知
    NotificationUtil notificationUtil;
    /**
     * Created once in initVersionInfo, one per channel. They are changed in place by
     * onUpdateProgress for progress, completion and removal.
     */
    Notification.Builder updateBuilder, betaUpdateBuilder, bit32UpdateBuilder;

    NetworkBroadcastReceiver mBroadcastReceiver;

    /**
     * Any broadcast that reports an available active network starts a background update check.
     * When the network is lost, only a log line is written.
     */
    private class NetworkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //获取联网状态的NetworkInfo对象
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no active network, which is why
                // it is null-checked before isAvailable.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    Log.d(TAG, "onReceive: network change---> available");
                    checkAppUpdate(false);
                } else {
                    Log.d(TAG, "onReceive: network change---> unavailable");
                }
            }
        }
    }


    /**
     * Used by every entry that needs an online account when the app is in local mode. The dialog
     * is created once and is not shown a second time while it is already visible.
     */
    private void showLoginAlertDialog() {

        if (mLoginAlertDialog == null) {
            mLoginAlertDialog = new LoginAlertDialog(mContext);
        }
        if (!mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.show();
        }
    }

    private void logout() {
        //退出登录
        OpenAPIManager.getInstance().enableLocalAPI(false);
        ApplicationHelper.getInstance().finishAllActivity();
        Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(this);
    }

    //显示更新对话框
    private void showUpdateLoadingDialog(boolean isFP, String text) {

        if (null == mUpdateDialog) {
            mUpdateDialog = new UpdateLoadingDialog(mContext);
        }
        if (null != mUpdateDialog && !mUpdateDialog.isShowing()) {
            mUpdateDialog.show();

            mUpdateDialog.contentTv.setText(text);
            mUpdateDialog.updateIv.setVisibility(isFP ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * fragment. Background work sends messages or posts Runnables here so that UI changes happen
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case CHECK_FAILURE:
                    // Only a user-started check (arg1 == 1) shows the failure dialog. Background
                    // failures produce no UI.
                    if (msg.arg1 == 1) {
                        showUpdateNoticeDialog(true);    //true 检测失败    false 已经下载
                    }
                    break;

                case CHECK_SUCCESS:

                    // Shows "already the latest version" for a user-started check. The timer
                    // dismisses it after 3000 ms, and its 1000 ms ticks do nothing.
                    if (msg.arg1 == 1) {
                        showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_me_version_latest));

                        new MyCountDownTimer(3000, 1000).start();
                    }
                    break;
                case CHECK_INSTALL:
                    updateView(KeyType.TypeVersion, true, 0);
                    showUpdateNoticeDialog(false);      //true 检测失败    false 已经下载

                    break;

                case CHECK_DOWNLOAD:
                    // Handled whatever arg1 says. The version row is reset and the listener gets
                    // OFFICIAL_UPDATE with mUpgradeDes so that it can offer the upgrade.
                    updateView(KeyType.TypeVersion, true, 0);
                    if (mOnVersionUpdateListener != null) {
                        mOnVersionUpdateListener.onVersionUpdate(OFFICIAL_UPDATE, mUpgradeDes); //传入更新描述
                    }

                    break;
            }
        }
    };

    /**
     * Only onFinish does anything: it dismisses mUpdateDialog if it is still showing. Every result
     * message starts its own timer.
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
            if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                mUpdateDialog.dismiss();
            }
        }
    }

    //检测失败或下载完成的提示
    private void showUpdateNoticeDialog(boolean isFailure) {
        if (isDetached() || isRemoving()) {
            return;
        }
        if (null == mVersionAlertDialog) {
            mVersionAlertDialog = new AlertDialog(mContext);
        }
        if (!mVersionAlertDialog.isShowing()) {
            mVersionAlertDialog.show();
            // The cancel button is made visible again on every show, because an earlier failure
            // notice may have hidden it.
            mVersionAlertDialog.cancelBtn.setVisibility(View.VISIBLE);
            String contentText, confirmText;

            if (isFailure) {    //失败时隐藏取消按钮
                contentText = getSourceString(SrcStringManager.SRC_me_version_failure);
                confirmText = getSourceString(SrcStringManager.SRC_confirm);
                mVersionAlertDialog.cancelBtn.setVisibility(View.GONE);
            } else {
                contentText = getSourceString(SrcStringManager.SRC_me_version_downloadedAndInstall);
                confirmText = getSourceString(SrcStringManager.SRC_cloud_install_now);
            }
            mVersionAlertDialog.contentTv.setText(contentText);
            mVersionAlertDialog.confirmBtn.setText(confirmText);

            mVersionAlertDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_14));
            mVersionAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mVersionAlertDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mVersionAlertDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_14));


            mVersionAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In failure mode, confirm only closes the dialog. Otherwise it installs the
                    // file named <app name>_<mUpgradeVersion>.apk. For an app named Cam and
                    // version 2.1 that is Cam_2.1.apk in the download directory.
                    if (isFailure) {
                        mVersionAlertDialog.dismiss();

                    } else {
                        //安装应用，7.0及以上通过FileProvider提供安装包
                        File targetFile = new File(FileUtil.getDownloadApk(AppVersionUtil.getAppName(mContext) + "_" + mUpgradeVersion + ".apk"));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri apkUri = FileProvider.getUriForFile(mContext, AppVersionUtil.getAppPackageName(mContext) + ".fileProvider", targetFile);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                    }
                }
            });
            mVersionAlertDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mVersionAlertDialog.dismiss();
                }
            });
        }
    }

    /**
     * 检测是否有新版本，若没有则提示是最新版本
     *
     * @param isForeground 是否为用户手动检测
     */
    private void checkAppUpdate(boolean isForeground) {

        if (isCheckVersion) {
            //版本已检测过，直接进行后续操作
            if (!isForeground) { //后台检测时不再处理
                return;
            }
            //已经是最新的版本
            if (mUpgradeVersion.equals(mVersion)) {
                Message message = Message.obtain();
                message.arg1 = 1;
                message.what = CHECK_SUCCESS;
                mHandler.sendMessage(message);
            } else {
                //有新的版本，判断是否已下载过新版本安装包
                if (hasDownloadNewVersion && checkApkIsExist()) {
                    if (mOnVersionUpdateListener != null) {
                        mOnVersionUpdateListener.onVersionUpdate(TRIAL_UPDATE, FileUtil.getDownloadApk(AppVersionUtil.getAppName(mContext)) + ".apk");
                    }
                } else {
                    if (mOnVersionUpdateListener != null) {
                        mOnVersionUpdateListener.onVersionUpdate(OFFICIAL_UPDATE, mUpgradeDes);       //传入更新描述
                    }
                }
            }
        } else {
            // A request is already running. Its callback will send the result, so this call
            // returns.
            if (isVersionChecking) {
                return;
            }
            isVersionChecking = true;

            // The tag is kept so that onDestroy, or a later tap on the version row, can remove
            // this call with JAHttpManager.removeCall.
            mHttpTag = OpenAPIManager.getInstance().getUserController().checkAppUpdate(mVersion, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
                @Override
                public void onResultBack(Integer resultCode, LoginUserInfo loginUserInfo, IOException e) {

                    // Cleared first so that any later call, even one after an early return below,
                    // can start a new request.
                    mHttpTag = 0;
                    isVersionChecking = false;

                    // Stops before any UI work if the hosting Activity is already destroyed. This
                    // assumes mContext is the hosting Activity.
                    if (((Activity) mContext).isDestroyed()) {
                        return;
                    }

                    // Closes the "checking" dialog opened by the version-row click before the
                    // result message is sent.
                    if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                        mUpdateDialog.dismiss();
                    }

                    Message message = Message.obtain();
                    message.arg1 = (isForeground ? 1 : 0);

                    if (resultCode == 1) {

                        // Only a non-null body with an empty error description counts as an
                        // answer, and only then does isCheckVersion become true. Every failure
                        // leaves it false, so the next call asks the server again.
                        if ((loginUserInfo != null && TextUtils.isEmpty(loginUserInfo.getError_description()))) {

                            isCheckVersion = true;

                            // Upgrade code 1 stores the target version, download URL and
                            // description, which startDownLoad and the install dialog use later.
                            // Any other code marks mVersion as current.
                            if (loginUserInfo.getUpgrade() == 1) {//需要更新
                                mUpgradeVersion = loginUserInfo.getVersion();
                                mVersionUrl = loginUserInfo.getUrl();
                                mUpgradeDes = loginUserInfo.getDes();
                                message.what = CHECK_DOWNLOAD;

                            } else {
                                mUpgradeVersion = mVersion;
                                message.what = CHECK_SUCCESS;
                            }
                            mHandler.sendMessage(message);

                        } else {
                            message.what = CHECK_FAILURE;   //失败
                            mHandler.sendMessage(message);
                        }

                    } else {
                        // A result code other than 1 means the request failed. The message is
                        // CHECK_FAILURE, shown only if arg1 is 1.
                        message.what = CHECK_FAILURE;
                        mHandler.sendMessage(message);
                    }

                }
            });
        }
    }

    /**
     * @return 下载目录中是否已有安装包
     */
    private boolean checkApkIsExist() {
        String downPath = FileUtil.getDownloadApk(AppVersionUtil.getAppName(mContext) + ".apk");
        File apkFile = new File(downPath);
        return apkFile.exists();
    }

    /**
     * 开始下载
     */
    public void startDownLoad() {
        mAdapter.setVersionInfo(true, 0);
        thread = new AppVersionDownloadThread(mContext, mUpgradeVersion, mVersionUrl, OFFICIAL_UPDATE);
        Log.d(TAG, "startDownLoad: mVersionUrl-->" + mVersionUrl);
        thread.setOnUpdateApkListener(this);
        thread.start();

        if (null != mInterceptor) {
            mInterceptor.setInterceptFlag(true, 1);
        }
    }

    /**
     * Runs on a new thread because HttpURLConnection blocks. Every result goes back to the UI
     * through mHandler.post. A newer build opens the trial dialog. A non-newer build shows
     * "already the latest trial". A missing .apk name, a non-200 response or an IOException shows
     * the failure text. The text messages close after three seconds.
     */
    private void checkTrialUpdate() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("http://www.vendor-download.example/download/indexm.php?p=preview");
                    conn = (HttpURLConnection) url.openConnection();
                    // Only a 30 second connect timeout is set on this request.
                    conn.setConnectTimeout(30 * 1000);
                    conn.setRequestMethod("GET");
                    int responseCode = conn.getResponseCode();
                    // Only HTTP 200 counts as success. Any other code goes to the failure branch
                    // without reading a file name.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String filename = getFileName(conn);
                        if (!TextUtils.isEmpty(filename)) {

                            //获取名称中的版本号 后半部分
                            String subVersion = filename.substring(filename.lastIndexOf("_") + 1, filename.lastIndexOf("."));
                            //获取本地版本号
                            int nowVersionCode = AppVersionUtil.getAppVersionCode(mContext);
                            // The version code is the text between the last "_" and the last ".".
                            // For app_123.apk that gives "123", which parses to 123 and is
                            // compared with the installed versionCode. If parsing fails the value
                            // stays 0, so the build is treated as not newer.
                            int trialVersionCode = 0;
                            try {
                                trialVersionCode = Integer.parseInt(subVersion);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "nowVersionCode--->" + nowVersionCode + " trialVersionCode--->" + trialVersionCode);
                            if (nowVersionCode < trialVersionCode) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                            mUpdateDialog.dismiss();
                                        }
                                        showTrialDialong();
                                    }
                                });

                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                            mUpdateDialog.dismiss();
                                        }

                                        // isAdded() is checked before getSourceString runs, so a
                                        // fragment that has been detached shows nothing. The timer
                                        // is still started.
                                        if (isAdded()) {
                                            showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_person_trial_latest_trial_version));
                                        }

                                        new MyCountDownTimer(3000, 1000).start();
                                    }
                                });
                            }
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                        mUpdateDialog.dismiss();
                                    }

                                    if (isAdded()) {
                                        showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_person_trial_latest_trial_version_fail));
                                    }

                                    new MyCountDownTimer(3000, 1000).start();
                                }
                            });
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                    mUpdateDialog.dismiss();
                                }
                                if (isAdded()) {
                                    showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_person_trial_latest_trial_version_fail));
                                }
                                new MyCountDownTimer(3000, 1000).start();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                mUpdateDialog.dismiss();
                            }

                            if (isAdded()) {
                                showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_person_trial_latest_trial_version_fail));
                            }

                            new MyCountDownTimer(3000, 1000).start();
                        }
                    });
                }

            }
        };
        new Thread(runnable).start();
    }

    /**
     * The first call creates the dialog, shows it, and sets its text and listener once. The
     * isShowing check below then stops it from being shown twice. Later calls only show the
     * existing dialog again.
     */
    private void showTrialDialong() {
        if (mTrialAlertDialong == null) {
            mTrialAlertDialong = new AlertDialog(mContext);
            mTrialAlertDialong.show();
            mTrialAlertDialong.contentTv.setText(getSourceString(SrcStringManager.SRC_person_trial_prompt));
            mTrialAlertDialong.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mTrialAlertDialong.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mTrialAlertDialong.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mTrialAlertDialong.cancelBtn.setTextColor(getResources().getColor(R.color.src_text_c3));
            mTrialAlertDialong.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    if (v.getId() == AlertDialog.POSITIVE_ID) {
                        // Set before the thread starts, so a quick second tap on the trial row
                        // returns early in onClickItem.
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
     * The row is put into its progress state at 0 first. The download uses the same fixed address
     * as checkTrialUpdate, with an empty version, and the TRIAL_UPDATE tag routes its progress to
     * the trial row and notification.
     */
    private void startDownloadTrial() {
        mAdapter.setTrialVersionInfo(true, 0);
        trialThread = new AppVersionDownloadThread(mContext, "", "http://www.vendor-download.example/download/indexm.php?p=preview", TRIAL_UPDATE);
        trialThread.setOnUpdateApkListener(this);
        trialThread.start();
    }

    /**
     * Works like checkTrialUpdate, but the address comes from the JAMe 32-bit download setting. A
     * newer build opens showBit32VersionDialog, and the "latest" and "failed to get" texts take
     * the place of the trial messages.
     */
    private void checkBit32Version() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(mODMManager.getJaMe().getBit32Download().getUrl());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    conn.setRequestMethod("GET");
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String filename = getFileName(conn);
                        if (!TextUtils.isEmpty(filename)) {

                            //获取名称中的版本号 后半部分
                            String subVersion = filename.substring(filename.lastIndexOf("_") + 1, filename.lastIndexOf("."));
                            //获取本地版本号
                            int nowVersionCode = AppVersionUtil.getAppVersionCode(mContext);
                            int bit32VersionCode = 0;
                            try {
                                bit32VersionCode = Integer.parseInt(subVersion);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "nowVersionCode--->" + nowVersionCode + " bit32VersionCode--->" + bit32VersionCode);

                            // The same name-to-version-code rule as the trial check. A build whose
                            // code is not greater than the installed versionCode only shows the
                            // "latest version" message.
                            if (nowVersionCode < bit32VersionCode) {

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                            mUpdateDialog.dismiss();
                                        }
                                        showBit32VersionDialog();
                                    }
                                });

                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                            mUpdateDialog.dismiss();
                                        }

                                        if (isAdded()) {
                                            showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_me_version_latest));
                                        }

                                        new MyCountDownTimer(3000, 1000).start();
                                    }
                                });
                            }
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                        mUpdateDialog.dismiss();
                                    }

                                    if (isAdded()) {
                                        showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_cloud_fail_to_get));
                                    }

                                    new MyCountDownTimer(3000, 1000).start();
                                }
                            });
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                    mUpdateDialog.dismiss();
                                }
                                if (isAdded()) {
                                    showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_cloud_fail_to_get));
                                }
                                new MyCountDownTimer(3000, 1000).start();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
                                mUpdateDialog.dismiss();
                            }

                            if (isAdded()) {
                                showUpdateLoadingDialog(false, getSourceString(SrcStringManager.SRC_cloud_fail_to_get));
                            }

                            new MyCountDownTimer(3000, 1000).start();
                        }
                    });
                }

            }
        };
        new Thread(runnable).start();
    }

    /**
     * Works like showTrialDialong: the dialog is created and set up once, its positive button
     * starts the 32-bit download, and later calls only show it again.
     */
    private void showBit32VersionDialog() {
        if (mBit32AlertDialog == null) {
            mBit32AlertDialog = new AlertDialog(mContext);
            mBit32AlertDialog.show();
            mBit32AlertDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_person_get_last_32_bit_detail));
            mBit32AlertDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mBit32AlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mBit32AlertDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mBit32AlertDialog.cancelBtn.setTextColor(getResources().getColor(R.color.src_text_c3));
            mBit32AlertDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    if (v.getId() == AlertDialog.POSITIVE_ID) {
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
     * Reads the same configured URL that made the row visible and that checkBit32Version checked.
     * Progress is tagged BIT32UPDATE.
     */
    private void startDownloadBit32() {
        mAdapter.setBit32VersionInfo(true, 0);
        String url = mODMManager.getJaMe().getBit32Download().getUrl();
        bit32Thread = new AppVersionDownloadThread(mContext, "", url, BIT32UPDATE);
        bit32Thread.setOnUpdateApkListener(this);
        bit32Thread.start();
    }

    /**
     * 个人中心模块点击监听回调
     *
     * @param view    点击对象
     * @param index   点击位置
     * @param type    点击项类型
     * @param message 点击项标题
     */
    @Override
    public void onClickItem(View view, int index, KeyType type, String message) {


        switch (type) {
            case TypeInfo:     //个人信息

                if (OpenAPIManager.getInstance().isLocalMode()) {   //本地模式

                    showLoginAlertDialog();

                } else {        //在线情况
                    Router.build("com.bradelor.moduleperson.activity.information.personInformationActivity").go(this);
                }
                break;

            case TypeResource:  //原生资源页面

                Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);

                break;

            case TypeCloud: {
                if (OpenAPIManager.getInstance().isLocalMode()) {  //判断是否是本地模式
                    showLoginAlertDialog();
                } else {
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                            .with("from", 12)
                            .go(this);
                }
            }
            break;
            case TypeSystemMessage:

                if (OpenAPIManager.getInstance().isLocalMode()) {  //判断是否是本地模式
                    showLoginAlertDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.systemmessage.SystemMessageActivity")
                            .go(this);
                }
                break;

            case TypeRecord:

                Router.build("com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity")
                        .go(this);

                break;
            case TypeShare:

                if (OpenAPIManager.getInstance().isLocalMode()) {     //判断是否是本地模式

                    showLoginAlertDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.share.DeviceShareManageActivity").go(this);
                }
                break;

            case TypeMessage:   //消息提示

                if (OpenAPIManager.getInstance().isLocalMode()) {     //判断是否是本地模式
                    showLoginAlertDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity")
                            .go(this);
                }
                break;

            case TypeTermsService:  //服务条款
                Router.build("com.bradelor.moduleperson.activity.terms.TermsServiceActivity")
                        .go(this);
                break;

            case TypePrivacySetting:
                Router.build("com.bradelor.moduleperson.activity.privacy.PrivacySettingActivity")
                        .go(this);
                break;

            case TypeSetting:
                Router.build("com.bradelor.moduleperson.activity.setting.SettingActivity")
                        .go(this);
                break;
            case TypeDemoCenter:
                Router.build("com.bravora.modulemain.activity.democenter.DemoCenterActivityV2")
                        .go(this);
                break;
            case TypeHelp:
                // The help row's red dot is cleared and the list refreshed before navigating, so
                // it is gone when the user returns. The dot is set by getFeedBackStatus.
                mAdapter.getItemForKeyType(KeyType.TypeHelp).setShowRed(false);
                mAdapter.notifyDataSetChanged();//清除帮助中心反馈红点

                Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity").go(this);

                break;
            // No break here, so TypeIntro falls through to TypeAbout. Both open the about page
            // with the row's title.
            case TypeIntro:  //公司信息


            case TypeAbout:

                Bundle bundle1 = new Bundle();
                bundle1.putString("page_title", message);
                Router.build("com.bradelor.moduleperson.activity.about.AboutActivity")
                        .with("page_title", message)
                        .go(this);
                break;

            case TypeAgreenment:      //用户协议

                // Protocol type 0 opens the user agreement page. The privacy case below passes 1
                // to the same activity.
                Router.build("com.dalvafen.modulelogin.activity.ProtocalActivity")
                        .with("intent_protocal_type", 0)
                        .go(this);
                break;
            case TypePrivacy: {  //隐私协议
                Router.build("com.dalvafen.modulelogin.activity.ProtocalActivity")
                        .with("intent_protocal_type", 1)
                        .go(this);
            }
            break;

            case TypeVersion: {
                // The cancel button resets the row, removes the OFFICIAL_UPDATE notification,
                // stops the thread if it is running, and clears the interceptor flag so that the
                // download no longer blocks it.
                if (view.getId() == R.id.tv_cancel_btn) {//若是取消下载按钮
                    updateView(KeyType.TypeVersion, true, 0);
                    notificationUtil.cancelNotification(OFFICIAL_UPDATE);
                    if (null != thread && thread.isRunning()) {
                        thread.cancelDownload();
                    }

                    if (null != mInterceptor && mInterceptor.shouldIntercept()) {
                        mInterceptor.setInterceptFlag(false, 1);
                    }
                } else {

                    if (view.getId() == R.id.version_ll) {
                        // Taps on the row body are ignored while the adapter reports a download in
                        // progress for this type.
                        if (mAdapter.isVersionInfoDownloading(type)) { //当前所在是版本更新通知中
                            return;
                        }

                        // A request that is still pending is removed before a new user-started
                        // check begins.
                        if (mHttpTag != 0) { //上一个请求还在或没结束，移除
                            JAHttpManager.getInstance().removeCall(mHttpTag);
                        }

                        // The "checking" dialog is shown only when no cached result exists. A
                        // cached answer is handled at once by checkAppUpdate without a request.
                        if (!isCheckVersion) {  //之前版本没有检测过，则需要正在检测版本号
                            showUpdateLoadingDialog(true, getSourceString(SrcStringManager.SRC_me_version_getting));
                        }
                        checkAppUpdate(true);

                    }
                }
            }

            break;
            case TypeTrialVersion: {
                if (view.getId() == R.id.tv_cancel_btn) {
                    updateView(KeyType.TypeTrialVersion, true, 0);
                    notificationUtil.cancelNotification(TRIAL_UPDATE);
                    if (null != trialThread && trialThread.isRunning()) {
                        trialThread.cancelDownload();
                    }
                } else {

                    if (view.getId() == R.id.version_ll) {

                        // The trial channel has two guards: its own flag, set when the user
                        // confirms in the dialog, and the adapter's downloading state.
                        if (isTrialVersionDownloading) {
                            return;
                        }

                        if (mAdapter.isVersionInfoDownloading(type)) { //当前所在是版本更新通知中
                            return;
                        }
                        showUpdateLoadingDialog(true, getSourceString(SrcStringManager.SRC_me_version_getting));
                        checkTrialUpdate();
                    }
                }
            }
            break;

            case Type32BitVersion: {

                if (view.getId() == R.id.tv_cancel_btn) {
                    updateView(KeyType.Type32BitVersion, true, 0);
                    notificationUtil.cancelNotification(BIT32UPDATE);
                    if (null != bit32Thread && bit32Thread.isRunning()) {
                        bit32Thread.cancelDownload();
                    }
                } else {

                    if (view.getId() == R.id.version_ll) {

                        if (isBit32VersionDownloading) {
                            return;
                        }

                        // Same two guards as the trial row, then the "getting 32-bit build" dialog
                        // and a background check.
                        if (mAdapter.isVersionInfoDownloading(type)) { //当前所在是版本更新通知中
                            return;
                        }
                        showUpdateLoadingDialog(true, getSourceString(SrcStringManager.SRC_person_get_last_32_bit));
                        checkBit32Version();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onUpdateProgress(int result, int current, File file, int tag) {
        Log.d("onUpdateProgress", "onUpdateProgress: result--->" + result + "---current-->" + current);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // For tag 2, the first if/else chain matches nothing and the separate if then
                // chooses id 2 and bit32UpdateBuilder. Any other unknown tag keeps id 0 and
                // updateBuilder.
                int notifyId = 0;
                Notification.Builder builder = updateBuilder;
                if (tag == OFFICIAL_UPDATE) {
                    notifyId = OFFICIAL_UPDATE;
                    builder = updateBuilder;
                } else if (tag == TRIAL_UPDATE) {
                    notifyId = TRIAL_UPDATE;
                    builder = betaUpdateBuilder;
                }

                if (tag == BIT32UPDATE) {
                    notifyId = BIT32UPDATE;
                    builder = bit32UpdateBuilder;
                }

                switch (result) {
                    case 0:     //下载中

                        if (tag == OFFICIAL_UPDATE) {
                            mAdapter.setVersionInfo(false, current);
                        } else if (tag == TRIAL_UPDATE) { //通知试用版下载进度
                            mAdapter.setTrialVersionInfo(false, current);
                        } else if (tag == BIT32UPDATE) {
                            mAdapter.setBit32VersionInfo(false, current);
                        }

                        // current is a percentage out of 100. For example, 37 draws the bar at 37
                        // and shows "37%". setOngoing(true) keeps the notification from being
                        // swiped away while the download runs.
                        builder.setProgress(100, current, false)
                                .setContentTitle(AppVersionUtil.getAppName(mContext))
                                .setContentText(current + "%")
                                .setOngoing(true).setAutoCancel(false);
                        notificationUtil.sendNotification(notifyId, builder);
                        break;
                    case 1:
                    case 2:
                    case 3: {   //下载中断/出错/取消

                        // Each channel's row goes back to its idle state. Only the official
                        // channel releases the interceptor, and only the trial and 32-bit channels
                        // clear their downloading flags.
                        if (tag == OFFICIAL_UPDATE) {
                            mAdapter.setVersionInfo(true, 0);
                            if (null != mInterceptor && mInterceptor.shouldIntercept()) {
                                mInterceptor.setInterceptFlag(false, 1);
                            }
                        } else if (tag == TRIAL_UPDATE) {
                            mAdapter.setTrialVersionInfo(true, 0);
                            isTrialVersionDownloading = false;
                        } else if (tag == BIT32UPDATE) {
                            mAdapter.setBit32VersionInfo(true, 0);
                            isBit32VersionDownloading = false;
                        }
                        builder.setOngoing(false);
                        notificationUtil.cancelNotification(notifyId);
                        if (mOnVersionUpdateListener != null) {
                            // The listener gets type 2 with an empty target for every channel, not
                            // just the official one.
                            mOnVersionUpdateListener.onVersionUpdate(OFFICIAL_UPDATE + 2, "");     //2下载错误/取消下载
                        }

                        break;
                    }
                    case 4: {   //下载完成

                        if (tag == OFFICIAL_UPDATE) {
                            mAdapter.setVersionInfo(true, 0);
                            // Recording the completed download lets a later user-started check
                            // report the existing installer instead of offering a new download.
                            hasDownloadNewVersion = true;

                            if (null != mInterceptor && mInterceptor.shouldIntercept()) {
                                mInterceptor.setInterceptFlag(false, 1);
                            }
                        } else if (tag == TRIAL_UPDATE) {
                            mAdapter.setTrialVersionInfo(true, 0);
                            isTrialVersionDownloading = false;
                        } else if (tag == BIT32UPDATE) {
                            mAdapter.setBit32VersionInfo(true, 0);
                            isBit32VersionDownloading = false;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // On Android 7.0 and later the installer is opened through a FileProvider
                        // content URI with a read grant. On 8.0 and later, if the app cannot
                        // request package installs, the intent is replaced by the one from
                        // startInstallPermissionSettingActivity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri apkUri = FileProvider.getUriForFile(mContext, AppVersionUtil.getAppPackageName(mContext) + ".fileProvider", file);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//若是安卓8.0
                                boolean hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                                if (!hasInstallPermission) {
                                    intent = AppVersionDownloadThread.startInstallPermissionSettingActivity(mContext, 1);
                                }
                            }
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

                        // The progress bar is removed with setProgress(0, 0, false). Tapping the
                        // notification fires the install or permission intent, and
                        // setAutoCancel(true) then removes the notification.
                        builder.setContentTitle(
                                AppVersionUtil.getAppName(mContext) + getSourceString(SrcStringManager.SRC_download_complete))
                                .setContentText(getSourceString(SrcStringManager.SRC_click_install))
                                .setProgress(0, 0, false)
                                .setOngoing(false)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationUtil.sendNotification(notifyId, builder);

                        if (mOnVersionUpdateListener != null) {
                            // The listener gets type 1 with the absolute path of the downloaded
                            // file.
                            mOnVersionUpdateListener.onVersionUpdate(OFFICIAL_UPDATE + 1, file.getAbsolutePath());  //获取下载文件位置
                        }
                        break;
                    }
                    case 5: {   //结束下载并移除通知
                        // Only the trial and 32-bit flags are cleared here. The row state is not
                        // touched, and the notification for that channel is removed.
                        if (tag == TRIAL_UPDATE) {
                            isTrialVersionDownloading = false;
                        } else if (tag == BIT32UPDATE) {
                            isBit32VersionDownloading = false;
                        }
                        builder.setOngoing(false);
                        notificationUtil.cancelNotification(notifyId);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Optional. Without a listener, update events only change the rows and notifications.
     */
    public void setOnVersionUpdateListener(OnVersionUpdateListener onVersionUpdateListener) {
        mOnVersionUpdateListener = onVersionUpdateListener;
    }

    /**
     * Header tap in the ODM_STYLE layout. It follows the same local-mode rule as the TypeInfo row
     * in onClickItem.
     */
    public void onViewPersonHeadlicked(View v) {

        if (OpenAPIManager.getInstance().isLocalMode()) {   //本地模式

            showLoginAlertDialog();

        } else {        //在线情况
            Router.build("com.bradelor.moduleperson.activity.information.personInformationActivity").go(this);
        }
    }

    public void onViewCuptureClicked(View v) {
        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);
    }

    /**
     * Same logic as the TypeCloud row, but reached from the ODM_STYLE shortcut. That shortcut only
     * gets this listener when cloud storage is enabled.
     */
    public void onViewYunStoreClicked(View v) {
        if (OpenAPIManager.getInstance().isLocalMode()) {  //判断是否是本地模式
            showLoginAlertDialog();
        } else {
            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                    .with("from", 12)
                    .go(this);
        }
    }

    public void onViewSettingClicked(View v) {

        Router.build("com.bradelor.moduleperson.activity.setting.SettingActivity")
                .go(this);
    }


    /**
     * Dispatches on view id. Any id other than the header, capture and cloud entries, including
     * person_setting_ll, opens settings.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_person_info_ll) {//头像点击

            onViewPersonHeadlicked(v);

        } else if (v.getId() == R.id.person_capture_ll) {//原生资源

            onViewCuptureClicked(v);

        } else if (v.getId() == R.id.person_yunstore_ll) {

            onViewYunStoreClicked(v);

        } else {             //设置
            onViewSettingClicked(v);
        }
    }

    /**
     * Takes the name from the Content-Disposition header when there is one. The text after
     * "filename=" is URL-decoded as UTF-8 and its quotes are removed, so filename="app_123.apk"
     * becomes app_123.apk. Otherwise the last path segment of the connection URL is used. Names
     * that do not end in .apk, and any exception, give null.
     */
    private String getFileName(HttpURLConnection conn) {
        if (conn == null) {
            return null;
        }
        String filename;
        try {
            String disposition = conn.getHeaderField("Content-Disposition");

            if (!TextUtils.isEmpty(disposition) && disposition.length() >= 1) {
                String type = "filename=";
                int startIndex = disposition.indexOf(type);
                filename = URLDecoder.decode(disposition.substring(startIndex
                        + type.length()), "UTF-8").replaceAll("\"", "");
            } else {
                URL url = conn.getURL();
                String path = url.getFile();
                filename = path.substring(path.lastIndexOf("/") + 1);
            }

            if (!filename.endsWith(".apk")) {
                return null;
            }

            Log.d(TAG, "run: fileName-->" + filename);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return filename;
    }

    /**
     * Shares mHttpTag with checkAppUpdate. On result 1 the body's text is parsed as JSON, and
     * data.reply_status is read with false as the default when it is missing. The red dot on the
     * help row is then set on the UI thread.
     */
    private void getFeedBackStatus() {

        mHttpTag = OpenAPIManager.getInstance().getUserController().getCustomerFeedbackReplyStatus(mUserCache.getAccessToken(),
                BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {

                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo baseInfo, IOException e) {

                        if (resultCode == 1) {
                            if (baseInfo != null) {
                                JsonParser parser = new JsonParser();
                                JsonObject root = (JsonObject) parser.parse(baseInfo.toString());

                                boolean reply_status = false;

                                JsonObject data = root.getAsJsonObject("data");
                                if (data != null) {
                                    JsonElement replyElement = data.get("reply_status");
                                    if (replyElement != null) {
                                        reply_status = replyElement.getAsBoolean();
                                    }
                                }

                                final boolean finalReply_status = reply_status;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PersonItemRecyclerAdapter.ItemInfo itemInfo = mAdapter.getItemForKeyType(KeyType.TypeHelp);
                                        boolean currentShowRed = itemInfo.isShowRed();
                                        // The list is refreshed only when the red-dot state
                                        // actually changes, so an unchanged status causes no
                                        // redraw.
                                        if (currentShowRed != finalReply_status) {
                                            itemInfo.setShowRed(finalReply_status);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }
}
