/*
 * Hosts the home screen. It builds a set of tab fragments in a ViewPager, driven by feature flags
 * from the ODM config, and keeps the bottom labels, icons and title bar in step with the selected
 * page. The order in onCreate matters: initODMInfo sets the static support flags, restoreSate
 * reloads saved indices, and initData creates the lists. initView then fills mFragments together
 * with mBottomTvs, mBottomImgs, ICON_BOTTOM_NORMAL and ICON_BOTTOM_PRESS, and selectLabel relies
 * on these lists lining up, shifted by one when a group page leads. The activity also queues
 * version-update dialogs while it is not on top, shows first-run guide overlays, and fetches
 * online-service settings through two chained network calls. It acts as the interceptor for
 * ProcessDetectHelper, using a priority flag so that trips to settings or the installer do not
 * close the app.
 */
package com.bravora.modulemain.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.chenenyu.router.Router;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.log.collector.UserLogCollector;
import com.dalvafen.http.log.collector.UserLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.kf5.sdk.system.init.UserInfoAPI;
import com.kf5.sdk.system.internet.HttpRequestCallBack;
import com.kf5.sdk.system.utils.SPUtils;
import com.kf5.sdk.system.utils.SafeJson;
import com.kf5.sdk.system.utils.Utils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.ScrollAlertDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.helper.MobileDataStatisticsHelper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.thread.AppVersionDownloadThread;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.NotificationUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.CustomViewpager;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.adapter.MainFragmentAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.base.CommonV2Activity;
import com.bravora.modulemain.dialog.LoginAlertDialog;
import com.bravora.modulemain.dialog.MenuPopupWindow;
import com.bravora.modulemain.dialog.SelectLayoutDialog;
import com.bravora.modulemain.fragment.DemoCenterFragment2;
import com.bravora.modulemain.fragment.DeviceListFragmentV2;
import com.bravora.modulemain.fragment.GroupListFragmentV2;
import com.bravora.modulemain.fragment.PersonCenterFragment02;
import com.bravora.modulemain.fragment.StoreFragment;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主activity
 *
 */
public class MainActivity extends CommonV2Activity implements ViewPager.OnPageChangeListener, PersonCenterFragment02.OnVersionUpdateListener, ProcessDetectHelper.DetectionEventListener, ProcessDetectHelper.DetectInterceptor {

    private static final String TAG = "MainActivity";

    /**
     * Local broadcast action that initData registers MReceiver for; the registration is undone in
     * onDestroy.
     */
    public static final String ACTION_UPDATE_HOME_SIDE = "action_update_home_side";

    public static final String KEY_HOME_TYPE = "key_home_type";

    private static final int REQUEST_PERMISSION_INSTALL_O = 9331;

    /**
     * 版本弹窗类型（下载提示）
     */
    public static final int TYPE_VERSION_DOWNLOAD = 0;

    /**
     * 版本弹窗类型（安装提示）
     */
    public static final int TYPE_VERSION_INSTALL = 1;

    /**
     * 版本弹窗类型（下载失败提示）
     */
    public static final int TYPE_VERSION_FAILED = 2;

    /**
     * 最新版本弹窗
     */
    private ScrollAlertDialog mUpdateAlertDialog;

    /**
     * 版本更新弹窗
     */
    private AlertDialog mVersionNoticeDialog;

    /**
     * Camera-permission dialog, built on the first denial and then reused; showNoCameraDialog only
     * calls show again when it is not already showing.
     */
    private AlertDialog mCameraDialog;

    /**
     * Notification-permission prompt, built on the first tap of the title message button while
     * notifications are off, and reused afterwards.
     */
    private AlertDialog mCheckAlertDialog;

    /**
     * Resource ids for the button colours and text size used by the two version-update dialogs.
     */
    private static final int COL_BLUE = com.bravora.commonutils.R.color.src_c1;

    private static final int COL_GREY = com.bravora.commonutils.R.color.src_text_c3;

    private static final int COL_BLACK = R.color.src_text_c1;

    private static final int DIMEN_TEXT_SIZE = com.bravora.commonutils.R.dimen.src_font_14;

    /**
     * Drawable ids for each bottom tab in its idle and pressed state. Position i matches
     * mBottomTvs and mBottomImgs position i. initData replaces both static lists on every
     * onCreate, so a recreated activity starts from empty lists instead of appending to old ones.
     */
    private static List<Integer> ICON_BOTTOM_NORMAL;
    private static List<Integer> ICON_BOTTOM_PRESS;


    /**
     * Tab feature switches. initODMInfo overwrites most of them on each onCreate, and initView
     * reads them to decide which fragments and bottom entries exist. Because they are static,
     * their values persist across instances until the next initODMInfo.
     */
    private static boolean isSupportDevice = true;
    private static boolean isSupportGroup = true;
    private static boolean isSupportCutPic = true;
    private static boolean isSupportDemoCenter = true;
    private static boolean isSupportStore = true;
    private static boolean isIsSupportPersonCenter = true;
    private static boolean isSupportOnlineKF = false;
    private static boolean isSupportMap = true;

    private static boolean isSupportCloud = true;
    /**
     * Title "+" options, derived from the navRightItem config in initODMInfo. They are public so
     * that other classes can read them.
     */
    public static boolean isSupportAdd = true;
    public static boolean isSupportScan = true;
    public static boolean isSupportSmartLink = true;

    @BindView(R2.id.main_content_button_ll)
    LinearLayout mainContentButtomLl;

    /**
     * Content area that is dimmed while the sliding menu is open; its height also places the tips
     * block of the cloud guide.
     */
    @BindView(2131429277)
    LinearLayout mainFragmentContentLl;

    @BindView(R2.id.title_home_fl)
    FrameLayout mTitleHomeFl;

    /**
     * 首页列表
     */
    private List<BaseFragment> mFragments;

    private MainFragmentAdapter mFragmentAdapter;

    private List<TextView> mBottomTvs;

    private List<ImageView> mBottomImgs;

    /**
     * 标题栏按钮的显示/隐藏动画
     */
    private ValueAnimator mAniAppear, mAniDisappear;

    /**
     * 参与动画的列表
     */
    private List<View> mAnimatorViews;

    /**
     * 添加按钮高度
     */
    private int mAddViewHeight;
    /**
     * Holds every tab fragment. Page changes come from tab taps, which call setCurrentItem, and
     * each change raises onPageSelected on this activity.
     */
    @BindView(R2.id.fram_content)
    CustomViewpager mCustomViewPager;

    @BindView(R2.id.title_fl)
    FrameLayout mTitleFl;

    @BindView(2131427784)
    FrameLayout mTitleBackFl;

    /**
     * Container of the title "+" button. It anchors MenuPopupWindow, is animated by mAniAppear and
     * mAniDisappear, and its measured height becomes mAddViewHeight.
     */
    @BindView(R2.id.group_title_fl)
    FrameLayout mAddTitleBarRight2Fl;

    @BindView(2131427800)
    FrameLayout mAddTitleBarRightFl;

    @BindView(R2.id.title_tv)
    TextView mTitleTv;

    @BindView(R2.id.bottom_nav_ll_device)
    LinearLayout mActionDeviceLl;

    /**
     * Row holding the device/group switch. selectLabel shows it only while the device label (label
     * 0) is active and the group page exists.
     */
    @BindView(R2.id.device_group_tab_ll)
    LinearLayout mDeviceSWLl;

    @BindView(2131427959)
    TextView mDeviceSWTv;

    /**
     * The selected switch tab is disabled by changeSelectedView, so mGroupSWTv.isEnabled()
     * returning false means the group page is chosen. onClickAction and onClickAdd rely on this.
     */
    @BindView(R2.id.group_tab_tv)
    TextView mGroupSWTv;


    @BindView(R2.id.bottom_nav_ll_demo)
    LinearLayout mActionDemoCenterLl;

    @BindView(R2.id.bottom_nav_ll_store)
    LinearLayout mActionStoreLl;

    @BindView(2131429313)
    ImageView mStoreIv;

    @BindView(2131429314)
    TextView mStoreTv;

    @BindView(R2.id.bottom_nav_ll_person_center)
    LinearLayout mActionPersonCenterLl;

    @BindView(R2.id.title_home_iv)
    ImageView mTitleHomeIv;


    /**
     * Cancels notification id 0 when an install starts and when the activity is destroyed.
     */
    NotificationUtil notificationUtil;

    /**
     * Keys written by onSaveInstanceState and read back by restoreSate.
     */
    public static final String BUNDLE_KEY_ADD_VIEW_HEIGHT = "add_view_height";

    public static final String BUNDLE_KEY_DEVICE_SELECTED = "device_selected";

    public static final String BUNDLE_KEY_IS_STORE_VISIBLE = "is_store_visible";

    public static final String BUNDLE_KEY_IS_TITLE_VISIBLE = "is_title_visible";

    public static final String BUNDLE_KEY_LAST_INDEX = "last_index";

    public static final String BUNDLE_KEY_IS_IN_CHINA = "is_in_china";

    /**
     * content的位置标志，该tag的视图处于content的位置
     */
    private static final String TAG_CONTENT = "TAG_CONTENT";

    /**
     * Fragment tag used when initSlidingMenuFragment puts the person-center fragment into the left
     * menu.
     */
    private static final String TAG_LEFT_MENU = "TAG_LEFT_MENU";


    @BindView(R2.id.demo_center_tab_iv)
    ImageView mDemosCenterIv;

    @BindView(R2.id.demo_center_tab_tv)
    TextView mDemosCenterTv;

    @BindView(R2.id.my_device_iv)
    ImageView mDeviceIv;

    @BindView(R2.id.my_device_tv)
    TextView mDeviceTv;

    @BindView(R2.id.bottom_nav_online_kf_iv)
    ImageView mOnlineFfIv;

    @BindView(R2.id.bottom_nav_ll_online_kf)
    LinearLayout mOnlineFfLl;

    @BindView(R2.id.bottom_nav_online_kf_tv)
    TextView mOnlineFfTv;

    @BindView(R2.id.cli_pic_tab_fl)
    LinearLayout mCutPicLl;

    @BindView(R2.id.cli_pic_tab_iv)
    ImageView mMainCutPicIv;

    @BindView(R2.id.cli_pic_tab_tv)
    TextView mMainCutPicTv;


    @BindView(R2.id.title_message_fl)
    FrameLayout mTitleMessageFl;

    @BindView(R2.id.title_message_iv)
    ImageView mTitleMessageIv;

    @BindView(R2.id.title_add_iv)
    ImageView mTitleAddIv;

    @BindView(R2.id.title_center_store_fl)
    FrameLayout mTitleStoreFl;

    @BindView(R2.id.bottom_nav_ll_cloud)
    LinearLayout mActionCloudLl;

    @BindView(R2.id.map_tab_iv)
    ImageView mMapIv;

    @BindView(R2.id.map_tab_tv)
    TextView mMapTv;

    @BindView(R2.id.bottom_nav_ll_map)
    LinearLayout mActionMapLl;

    @BindView(R2.id.bottom_nav_cloud_iv)
    ImageView mCloudIv;

    @BindView(R2.id.bottom_nav_cloud_tv)
    TextView mCloudTv;

    @BindView(R2.id.person_rdv_iv)
    ImageView mPersonCenterRedDotIv;

    @BindView(R2.id.person_center_tab_iv)
    ImageView mPersonCenterIv;

    @BindView(R2.id.person_center_tab_tv)
    TextView mPersonCenterTv;

    /**
     * Each fragment reference is null unless initView built its tab. The click handlers find a
     * page with mFragments.indexOf, which gives -1 for an absent or null reference, so taps on
     * tabs that do not exist do nothing.
     */
    private BaseFragment mDeviceFragment;

    private BaseFragment mDemoCenterFragment;

    private BaseFragment mCutPicFragment;

    private BaseFragment mCloudFragment;

    /**
     * Lives either as a pager page or, in ODM_DIFFERENT_STYLE, in the left sliding menu created by
     * initSlidingMenuFragment.
     */
    private PersonCenterFragment02 mPersonCenterFragment;

    private BaseFragment mStoreFragment;

    private BaseFragment mMapFragment;

    private BaseFragment mDeviceGroupFragment;

    private BaseFragment mOnlineKfFragment;

    /**
     * Popup of add options, created on the first tap of "+" when the simple add flow is off; later
     * taps toggle it.
     */
    private MenuPopupWindow mMenuWindow;

    private SelectLayoutDialog mSelectLayoutDialog;

    /**
     * 当前选中的页面
     */
    private int mCurrentIndex = 0;

    /**
     * 上一次选择的页面
     */
    private int mLastIndex = 0;

    /**
     * Refreshed from canRequestPackageInstalls on API 26 and above each time the install flow
     * checks it.
     */
    private boolean hasInstallPermission = false;

    /**
     * 判断后台超过多久时间后执行检测操作
     */
    private final int MAX_BACKGROUND_DURATION = 30 * 60 * 1000;

    /**
     * 检测循环的时间间隔
     */
    private final int CHECK_DELAY = 60 * 1000;

    /**
     * 检测进程的消息
     */
    private final int MSG_CHECK_PROCESS = 0x10;

    /**
     * Set when the user taps install on API 26+ without permission to install packages. On the
     * next resume, handleVersionDialog launches the installer once the permission has been
     * granted.
     */
    private boolean hasClickInstallAfterO;

    /**
     * -1 means nothing is pending. Otherwise it holds a TYPE_VERSION_* value that arrived while
     * the activity was not on top, and dialogStr holds that dialog's text (an update log or an apk
     * path).
     */
    private int needToShowDialog = -1;

    private String dialogStr = "";

    /**
     * Null means the region is not yet known. It is restored from the saved bundle or derived from
     * the locale country in initData, and must be non-null before initView unboxes it.
     */
    private Boolean isInChina;

    /**
     * 是否是在MainActivity
     */
    private boolean isTaskTop = false;

    /**
     * 记录的选中的是设备还是设备分组
     */
    private boolean isDeviceSelected = true;

    /**
     * 开关，判断是否显示个人中心的title
     */
    private boolean mShowPersonCenterTitle = false;

    private boolean isRequestRecord = true;

    private boolean isDifferentStyle = true;

    /**
     * True when the config's add-device type is above zero. "+" then opens a single add screen
     * instead of the popup menu.
     */
    private boolean mIsAddSimple;

    /**
     * One layout listener shared by every showNewCloudGuide call. It re-shows the cloud guide when
     * the highlighted view moves.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Guide overlays currently on screen, or null when none is shown; onDestroy removes any that
     * remain.
     */
    private Controller mController;
    private Controller mCloudController;

    /**
     * Screen Y of the highlighted view when the cloud guide was last built. The layout listener
     * compares against it to detect movement.
     */
    private int mLastLightViewY;

    /**
     * Tracks whether mGlobalLayoutListener is currently attached, so the show path does not add it
     * a second time.
     */
    private boolean mAttachChangeListener;

    /**
     * Priority of the active intercept, -1 when none; see setInterceptFlag.
     */
    private int mInterceptPriority = -1;

    private boolean mDetectIntercept;

    private ProcessDetectHelper mDetectHelper;

    /**
     * Time of the last back press that showed the exit toast.
     */
    private long mExitTime;

    private SettingSharePreferencesManager mPreferencesManager;

    private SettingSharePreferencesManager mSettingManger;

    /**
     * Device-ownership lists returned by getDeviceBelong; handleCenterList reads only the first
     * element of the first list.
     */
    private List<List<SupportCenterInfo.DataBean.DeviceBelongListBean>> mSupportCenterList = new ArrayList<>();

    /**
     * True once online-service settings are known, either from the cache or from getAppService;
     * the online-service tab appears only then.
     */
    private boolean hasKefuCenter = false;

    private AppServiceInfo.DataBean mAppServiceData;

    private LoadingDialog mLoadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView and setBehindContentView must run before ButterKnife.bind so the bound
        // views exist. ButterKnife.bind must run before initODMInfo, which changes visibility on
        // bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mian_activity);

        // Inflates the layout behind the content, the left menu that initSlidingMenuFragment fills
        // in ODM_DIFFERENT_STYLE.
        setBehindContentView(R.layout.main_left_menu);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        ButterKnife.bind(this);

        initODMInfo();

        // Must run before initData, which derives isInChina only when no saved value was restored,
        // and before initView, which reads mLastIndex and isDeviceSelected.
        restoreSate(savedInstanceState);

        // Uploads a user log tagged with the current login mode, once per creation of this
        // activity.
        UserLogCollector logCollector = new UserLogger();
        logCollector.mode(UserCache.getInstance().getUserLoginMode());
        logCollector.upload();

        // initData creates mFragments and the label and icon lists that initView fills, so this
        // order is required. handleADSkip comes last because its map check needs the built
        // fragment list.
        initData();
        initView();
        initPush();
        initEvent();
        handleADSkip();
    }

    /**
     * Registers the pager listener and the sliding-menu hooks. The toggle button personCenterFl is
     * only visible in ODM_DIFFERENT_STYLE, where sliding is enabled.
     */
    private void initEvent(){

        addListener();

        //添加侧滑菜单事件
        personCenterFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSlidingMenu();
            }
        });
        // While the menu is open, the title and content drop to half opacity and the pager gets a
        // translucent black tint behind them; closing restores full opacity of the title and
        // content.
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                mTitleFl.setAlpha(0.5f);
                mCustomViewPager.setBackgroundColor(getResources().getColor(R.color.common_utils_black_40_transparent));
                mainFragmentContentLl.setAlpha(0.5f);
            }
        });
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                mTitleFl.setAlpha(1.0f);
                mainFragmentContentLl.setAlpha(1.0f);
            }
        });
    }

    /**
     * Reads the saved keys, where an absent int or boolean reads as 0 or false. isInChina is set
     * only when its key exists, so initData can tell "never saved" from false. The store bar comes
     * back only if the title bar was saved as visible too.
     */
    private void restoreSate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Log.d(TAG, "savedInstanceState != null");
            mAddViewHeight = savedInstanceState.getInt(BUNDLE_KEY_ADD_VIEW_HEIGHT);
            if (savedInstanceState.containsKey(BUNDLE_KEY_IS_IN_CHINA)) {
                isInChina = savedInstanceState.getBoolean(BUNDLE_KEY_IS_IN_CHINA);
            }
            mLastIndex = savedInstanceState.getInt(BUNDLE_KEY_LAST_INDEX);
            isDeviceSelected = savedInstanceState.getBoolean(BUNDLE_KEY_DEVICE_SELECTED);
            if (savedInstanceState.getBoolean(BUNDLE_KEY_IS_TITLE_VISIBLE)) {
                mTitleFl.setVisibility(View.VISIBLE);
                if (savedInstanceState.getBoolean(BUNDLE_KEY_IS_STORE_VISIBLE)) {
                    mTitleStoreFl.setVisibility(View.VISIBLE);
                }
            } else {
                mTitleFl.setVisibility(View.GONE);
            }
            // A saved label index above zero means the "+" and home buttons had been animated
            // away, so they start hidden to match.
            if (mLastIndex > 0) {
                mTitleHomeFl.setVisibility(View.GONE);
                mAddTitleBarRight2Fl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent only to the first fragment reporting a true user-visible hint;
        // the others do not receive it.
        for (BaseFragment fragment : mFragments) {
            if (fragment.getUserVisibleHint()) {
                fragment.onNewIntent(intent);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequestRecord) {
            isRequestRecord = false;

        }
        // Marks the activity as on top and shows any version dialog queued while it was away. This
        // runs before the intercept clearing below, so an install intercept of priority 1 is
        // cleared there first.
        handleVersionDialog();
        updateHomeSide();
        // Records a mobile-data sample once per resume, only while the active network is mobile.
        if (NetworkUtil.isMobile(this)) {
            MobileDataStatisticsHelper.noteOnceValue(this);
        }
        // Clears only a priority -1 intercept, such as the one set before opening notification
        // settings. With priority 1 active, setInterceptFlag(false, -1) is refused because 1 > -1.
        if (shouldIntercept()) {
            setInterceptFlag(false, -1);
        }
        mDetectHelper.onResume();
    }

    private void handleVersionDialog() {
        isTaskTop = true;
        // Replays a dialog that onVersionUpdate queued; both show methods reset needToShowDialog
        // to -1 so it is not shown twice.
        if (needToShowDialog == TYPE_VERSION_DOWNLOAD) {
            showUpdateNoticeDialog(dialogStr);
        } else if (needToShowDialog == TYPE_VERSION_INSTALL || needToShowDialog == TYPE_VERSION_FAILED) {
            showAlertDialog(needToShowDialog, dialogStr);
        }

        // Once the installer has been opened, a still-visible install prompt is dismissed and the
        // opened state is reset.
        if (AppVersionDownloadThread.hasOpenInstall()) {
            if (mVersionNoticeDialog != null && mVersionNoticeDialog.isShowing()) {
                Log.d(TAG, "onResume: 1-->" + AppVersionDownloadThread.hasOpenInstall() + "--22-->" + (mVersionNoticeDialog != null) + "--33-->" + mVersionNoticeDialog.isShowing());
                AppVersionDownloadThread.resetOpenInstall();
                mVersionNoticeDialog.dismiss();
            }
        }

        // API 26 is where the per-app permission to install packages was introduced, hence the
        // separate path.
        if (Build.VERSION.SDK_INT >= 26) {
            hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            // The user came back from the install-permission flow. If the permission is now
            // granted, the flag is cleared and the installer starts with the apk path built from
            // the download directory, the app name and ".apk". If not, the flag stays set so a
            // later resume tries again. The priority 1 intercept is cleared in both cases.
            if (hasClickInstallAfterO) {
                if (hasInstallPermission) {
                    hasClickInstallAfterO = false;
                    String downloadApk = FileUtil.getDownloadApk(AppVersionUtil.getAppName(this)) + ".apk";
                    startActivity(AppVersionDownloadThread.installApk_26(this, new File(downloadApk), false));
                }
                if (shouldIntercept()) {
                    setInterceptFlag(false, 1);
                }
            }
        }
    }

    /**
     * Shows the title message button while notifications are disabled, using the icon that matches
     * the style, and hides it otherwise.
     */
    private void handleNotificationTip() {
        Log.e(TAG, "handleNotificationTip: ------>" + PermissionUtil.isNotificationEnabled(this));
        if (!PermissionUtil.isNotificationEnabled(this)) {
            if (ListConstants.ODM_STYLE) {
                mTitleMessageIv.setImageResource(R.mipmap.push_prompt_icon);
            } else {
                mTitleMessageIv.setImageResource(R.mipmap.icon_push_prompt_red);
            }
            mTitleMessageFl.setVisibility(View.VISIBLE);
        } else {
            mTitleMessageFl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next resume, onVersionUpdate queues dialogs instead of showing them.
        isTaskTop = false;
        mDetectHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDetectHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the download/install notification, id 0, before teardown.
        notificationUtil.cancelNotification(0);
        if (mReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // Drops a forced Wi-Fi binding if one is still active when the activity goes away.
        if (NetworkUtil.hasForceWifiConnection()) {
            NetworkUtil.cancelForceWifiConnection(this);
        }
        // Unregisters this activity as the detection interceptor before the helper itself is
        // destroyed.
        ProcessDetectHelper.setDetectInterceptor(null);
        mDetectHelper.onDestroy();
        mPreferencesManager = null;
        // Both guide overlays are removed and their references cleared so no overlay outlives the
        // activity.
        if (mController != null) {
            mController.remove();
            mController = null;
        }
        if (mCloudController != null) {
            mCloudController.remove();
            mCloudController = null;
        }
        if (mLoginAlertDialog != null && mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.dismiss();
        }
        mGlobalLayoutListener = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as delivered when the request is interrupted, is ignored. Only
        // the first result is checked.
        if (grantResults == null || grantResults.length <= 0) return;
        switch (requestCode) {
            case 103: {
                // 相机权限返回
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the scanner that the "+" flow wanted is opened at once; on denial,
                    // a dialog points the user to the app's permission settings.
                    Router.build("com.dalvafen.device.activity.scan.CodeScanActivity").go(this);
                } else {
                    // The user disallowed the requested permission.
                    showNoCameraDialog();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every page receives every result, so each fragment must ignore request codes it did not
        // issue.
        for (BaseFragment fragment : mFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.d(TAG, "onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
        // Passes window focus to the device list page, if one was built.
        if (mDeviceFragment != null) {
            mDeviceFragment.setFocus(hasFocus);
        }
    }

    /**
     * 根据ODM信息，初始化功能开关
     */
    private void initODMInfo() {
        // The group flag comes from the camera-group config first, and ODM_STYLE can force it off
        // further down. The title starts with the right-hand "+" container shown and the other
        // right-hand slot hidden.
        isSupportGroup = mODMManager.getJaIndex().getCameraGroup().isEnable();

        mAddTitleBarRight2Fl.setVisibility(View.VISIBLE);
        mAddTitleBarRightFl.setVisibility(View.GONE);

        isSupportStore = mODMManager.getJaodmConfigInfo().isSquareEnable();

        isSupportOnlineKF = mODMManager.getJaGeneral().isSupportOnlineKF();

        isSupportDemoCenter = mODMManager.getJaodmConfigInfo().isDemoCenter();
        Log.d(TAG, "initODMInfo: --->" + AppVersionUtil.getAppPackageName(this));
        // A value of 0 selects a default set. In that case the store tab is off even when the
        // square config enabled it, and isSupportOnlineKF keeps the general-config value read
        // above. Any other value sets device, demo center, store, map, person center, cloud and
        // online service from positions 0 to 6, read through RegularUtil.binaryValue.
        int i = mODMManager.getJaIndex().getMyDevice().getBottomAddDeviceItem();
        if (i == 0){
            isSupportDevice = true;
            isSupportDemoCenter = true;
            isSupportStore = false;
            isSupportMap = true;
            isSupportCloud = true;
            isIsSupportPersonCenter = true;
        }else {
            isSupportDevice = RegularUtil.binaryValue(i, 0);
            isSupportDemoCenter = RegularUtil.binaryValue(i, 1);
            isSupportStore = RegularUtil.binaryValue(i, 2);
            isSupportMap = RegularUtil.binaryValue(i,3);
            isIsSupportPersonCenter = RegularUtil.binaryValue(i, 4);
            isSupportCloud = RegularUtil.binaryValue(i, 5);
            isSupportOnlineKF = RegularUtil.binaryValue(i, 6);
        }
        // In ODM style no group list page is built (the map tab may take its place), so grouping
        // is turned off.
        if(ListConstants.ODM_STYLE) {
            isSupportGroup = false;
        }

        // The person-center title is shown only when the config hides the information item and the
        // app is in local mode; in any other mode it is forced off.
        JAMe jaMe = mODMManager.getJaMe();
        if(jaMe != null) {
            mShowPersonCenterTitle = jaMe.isHideInformationItem();
            if(!OpenAPIManager.getInstance().isLocalMode()) {
                mShowPersonCenterTitle = false;
            }
        }

        // 0 means add and scan without smart link. onClickAdd also reads this value raw, treating
        // 1, 2 and 4 as single direct actions.
        int navRightItem = mODMManager.getJaIndex().getMyDevice().getNavRightItem();
        if(navRightItem == 0){
            isSupportAdd = true;
            isSupportScan = true;
            isSupportSmartLink= false;
        }else {
            isSupportAdd = RegularUtil.binaryValue(navRightItem,0);
            isSupportScan = RegularUtil.binaryValue(navRightItem,1);
            isSupportSmartLink = RegularUtil.binaryValue(navRightItem,2);
        }
        // Any positive type turns on the simple add flow. Type 2 also sets the global
        // USE_UNION_ENTRANCE flag, which onClickAdd uses to pick the scan-first entry.
        int addDeviceType = mODMManager.getJaAddDeviceKinds().getAddDeviceType();
        mIsAddSimple = addDeviceType > 0;
        DisplayUtil.USE_UNION_ENTRANCE = addDeviceType == 2;
    }

    /**
     * Opens a destination named by the launch intent's skip URL, using substring checks.
     * "cloudstore" is checked first, so a URL containing both keywords opens the store with from
     * 12 rather than 22. The service map opens only if the map page exists at an index above 0,
     * and in local mode it shows the login prompt instead.
     */
    private void handleADSkip(){
        String skUrl = getIntent().getStringExtra(ApplicationHelper.BUNDLE_KEY_SKURL);
        if(skUrl != null){
            if(skUrl.contains("cloudstore")){
                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with("from", 12).go(MainActivity.this);
            }else if(skUrl.contains("iotstore")){
                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with("from", 22).go(MainActivity.this);
            }else if(skUrl.contains("servicemap")){
                if(mFragments != null && mMapFragment != null && mFragments.indexOf(mMapFragment) > 0) {
                    if(OpenAPIManager.getInstance().isLocalMode()) {
                        showLoginAlertDialog();
                    } else {
                        Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity").go(MainActivity.this);
                    }
                } else {
                    JAToast.show(this, SrcStringManager.SRC_Service_map_not_support_map_function);
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Local receiver for ACTION_UPDATE_HOME_SIDE; unregistered in onDestroy.
        mReceiver = new MReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_HOME_SIDE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        // Derives the flag from the resource locale's country. For example, zh_TW gives "TW" and
        // true, while en_US gives "US" and false.
        if (isInChina == null) {
            String country = getResources().getConfiguration().locale.getCountry();
            isInChina = "CN".equals(country) || "HK".equals(country) || "TW".equals(country) || "MO".equals(country);
        }

        // Fresh lists on each creation, so initView can append tab entries in display order.
        ICON_BOTTOM_NORMAL = new ArrayList<>();
        ICON_BOTTOM_PRESS = new ArrayList<>();
        mFragments = new ArrayList<>();
        mBottomTvs = new ArrayList<>();
        mBottomImgs = new ArrayList<>();


        // Each rule watches one condition (background, lock screen, Home key, main screen in
        // background) and reports through onEventLister; this activity also registers as the
        // interceptor.
        mDetectHelper = new ProcessDetectHelper();
        mDetectHelper.init(this);
        mDetectHelper.addRule(mDetectHelper.new BackgroundDetectRule(this));// 后台
        mDetectHelper.addRule(mDetectHelper.new LockScreenDetectRule(this));// 锁屏
        mDetectHelper.addRule(mDetectHelper.new HomeKeyDetectRule(this));// Home 键
        mDetectHelper.addRule(mDetectHelper.new MainBackgroundDetectRule(this));// 主界面后台
        ProcessDetectHelper.setDetectInterceptor(this);
        // 实例化通知栏点击类
        notificationUtil = new NotificationUtil(this);

        // A new activity starts without a pending install retry.
        hasClickInstallAfterO = false;

        // 清除资源缓存
        LocalCacheManager.clear(null);

        // The cached company message is used first so the online-service tab can appear at once.
        // If parsing fails, mAppServiceData stays null while hasKefuCenter is still true, and
        // createKF5UserAndLogin then shows the network toast. initCompanyData always refreshes the
        // data from the server afterwards.
        if (isSupportOnlineKF) {
            String homeCompanyMsg = UserCache.getInstance().getHomeCompanyMsg();
            if (TextUtils.isEmpty(homeCompanyMsg)) {
                hasKefuCenter = false;
            }else {
                try {
                    mAppServiceData = JAGson.getInstance().fromJson(homeCompanyMsg, AppServiceInfo.DataBean.class);
                } catch (Exception e) {
                }
                hasKefuCenter = true;
            }
            initCompanyData();
        }

    }


    /**
     * 初始化公司数据
     */
    private void initCompanyData() {
        // With no usable devices, a single placeholder id is sent so the support-center query
        // still returns data.
        List<String> IDCollection = getIDCollection();
        if (IDCollection.isEmpty()) {
            // 给一个默认ID，拉取支持中心参数
            IDCollection.add("1000000000");
        }
        String idsJson = JAGson.getInstance().toJson(IDCollection);
        // The reply is used only when the code is above 0, the ack is "200", and the data holds a
        // non-empty ownership list. That list is appended and handleCenterList runs; every other
        // reply is dropped silently.
        OpenAPIManager.getInstance().getDeviceController().getDeviceBelong(UserCache.getInstance().getAccessToken(), idsJson, SupportCenterInfo.class, new JAResultListener<Integer, SupportCenterInfo>() {
            @Override
            public void onResultBack(Integer integer, SupportCenterInfo supportCenterInfo, IOException e) {
                if (integer > 0 && supportCenterInfo != null){
                    if ("200".equals(supportCenterInfo.getAck())){
                        SupportCenterInfo.DataBean data = supportCenterInfo.getData();
                        if (data == null) {
                            return;
                        }
                        List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList = data.getDeviceBelongList();
                        if (deviceBelongList != null && !deviceBelongList.isEmpty()) {
                            mSupportCenterList.add(deviceBelongList);
                            handleCenterList();
                        }
                    }
                }
            }
        });




    }

    private void initView() {

        // In the simple add flow, "+" uses the combined device/group icon from the start.
        if(mIsAddSimple) {
            mTitleAddIv.setImageResource(R.mipmap.icon_add_device_group);
        }

        // The status bar is made transparent below, so the title bar and, outside ODM_STYLE, the
        // switch row are padded down by its height.
        int statusBarHeight = StatusBarCompatUtil.getStatusBarHeight(this);
        addViewPadding(mTitleFl, 0, statusBarHeight, 0, 0);

        if(!ListConstants.ODM_STYLE) {
            addViewPadding(mDeviceSWLl, 0, statusBarHeight, 0, 0);
        }

        // Grows the title bar so it fits both bars. For example, 120 px of title and 72 px of
        // status bar with an original height of 120 gives 192; a taller original height is kept.
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height);
        ViewGroup.LayoutParams layoutParams = mTitleFl.getLayoutParams();
        if(layoutParams != null) {
            int originHeight = layoutParams.height;
            if(originHeight < titleHeight + statusBarHeight) {
                layoutParams.height = titleHeight + statusBarHeight;
                mTitleFl.setLayoutParams(layoutParams);
            }
        }

        StatusBarCompatUtil.setStatusBarFullTransparent(this);
        // Three layouts. ODM_DIFFERENT_STYLE hides the bottom bar and switch and shows the
        // sliding-menu toggle. ODM_STYLE uses a white title with dark status icons and no switch.
        // The default shows the bottom bar and switch.
        if(ListConstants.ODM_DIFFERENT_STYLE || ListConstants.ODM_STYLE) {
            if(ListConstants.ODM_DIFFERENT_STYLE) {
                mTitleTv.setText(SrcStringManager.SRC_devicelist_device);
                mGroupSWTv.setVisibility(View.GONE);
                mDeviceSWTv.setVisibility(View.GONE);
                mainContentButtomLl.setVisibility(View.GONE);
                personCenterFl.setVisibility(View.VISIBLE);

                // Places the message button 43 dp from the end and 13 dp from the top, to the side
                // of the menu toggle.
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.rightMargin = (int) DisplayUtil.dip2px(MainActivity.this, 43);
                layoutParams2.topMargin = (int) DisplayUtil.dip2px(MainActivity.this, 13);
                layoutParams2.gravity = Gravity.END;
                mTitleMessageFl.setLayoutParams(layoutParams2);
            } else {
                if(StatusBarUtils.isStatusBarEnable(this)) {
                    StatusBarUtils.setStatusBarDarkTheme(this, true);
                }
                mTitleAddIv.setImageResource(R.mipmap.add_to_icon);
                mTitleTv.setText(SrcStringManager.SRC_devicelist_my_camera);
                mTitleTv.setTextColor(Color.BLACK);
                mTitleFl.setBackgroundColor(Color.WHITE);

                mTitleMessageIv.setImageResource(R.mipmap.push_prompt_icon);

                mGroupSWTv.setVisibility(View.GONE);
                mDeviceSWTv.setVisibility(View.GONE);
                personCenterFl.setVisibility(View.GONE);
            }
        } else {
            mainContentButtomLl.setVisibility(View.VISIBLE);
            personCenterFl.setVisibility(View.GONE);
            mGroupSWTv.setVisibility(View.VISIBLE);
            mDeviceSWTv.setVisibility(View.VISIBLE);
        }

        // In right-to-left locales the rounded-corner backgrounds of the two switch tabs swap
        // sides and the "+" icon is mirrored.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mDeviceSWTv.setBackgroundResource(R.drawable.main_selector_right_cor_btn_bg);
            mGroupSWTv.setBackgroundResource(R.drawable.main_selector_left_cor_btn_bg);
            mTitleAddIv.setRotationY(180);
        }

        mDeviceTv.setText(getResources().getString(SrcStringManager.SRC_my_device));
        mMainCutPicTv.setText(getSourceString(SrcStringManager.SRC_photos) + "/" + getSourceString(SrcStringManager.SRC_record));
        mDemosCenterTv.setText(getResources().getString(SrcStringManager.SRC_square));
        mStoreTv.setText(getResources().getString(SrcStringManager.SRC_my_store));
        mMapTv.setText(getResources().getString(SrcStringManager.SRC_Service_map_Site_map));
        mOnlineFfTv.setText(SrcStringManager.SRC_person_online_service);
        mCloudTv.setText(getResources().getString(SrcStringManager.SRC_my_store));
        mPersonCenterTv.setText(getResources().getString(SrcStringManager.SRC_me));



        if (!JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
            mTitleHomeFl.setVisibility(View.GONE);
        } else {
            mTitleHomeFl.setVisibility(View.VISIBLE);
        }
        // The group list is added first, at pager index 0. This is why selectLabel and
        // updateAnimator subtract one whenever isSupportGroup is set.
        if(!ListConstants.ODM_DIFFERENT_STYLE && !ListConstants.ODM_STYLE) {
            if(isSupportGroup) {
                mDeviceGroupFragment = findAddedFragment(GroupListFragmentV2.class);
                if(mDeviceGroupFragment == null) {
                    mDeviceGroupFragment = new GroupListFragmentV2();
                }
                mFragments.add(mDeviceGroupFragment);
                mDeviceSWLl.setVisibility(View.VISIBLE);
                mDeviceSWTv.setText(SrcStringManager.SRC_devicelist_device);
                mGroupSWTv.setText(SrcStringManager.SRC_device_grouping);
                int tabHeight = getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height);
                // Each switch tab gets at most half of the width left after two title-height
                // squares. For example, (1080 − 2 × 144) / 2 = 396 px.
                int padding = (getResources().getDisplayMetrics().widthPixels - tabHeight * 2) / 2;
                mDeviceSWTv.setMaxWidth(padding);
                mDeviceSWTv.setMaxHeight(tabHeight);
                mGroupSWTv.setMaxWidth(padding);
                mGroupSWTv.setMaxHeight(tabHeight);
                changeGroupState(isDeviceSelected);
            } else {
                mDeviceSWLl.setVisibility(View.GONE);
            }
        }

        // Outside ODM_DIFFERENT_STYLE the device page gets a bottom entry when supported. In
        // ODM_DIFFERENT_STYLE it is always added as the only content page, with no bottom entry.
        if(!ListConstants.ODM_DIFFERENT_STYLE) {
            if (isSupportDevice) {
                DeviceListFragmentV2 deviceListFragment = (DeviceListFragmentV2) findAddedFragment(DeviceListFragmentV2.class);
                if(deviceListFragment == null) {
                    deviceListFragment = new DeviceListFragmentV2();
                }
                // The device list asks the activity to show the "+" guide and the cloud guide,
                // because both overlays are anchored to activity-level views.
                deviceListFragment.setGuideListener(new DeviceListFragmentV2.GuideListener() {
                    @Override
                    public void showGuide() {
                        showNewGuide();
                    }

                    @Override
                    public void showCloudGuide(View view) {
                        showNewCloudGuide(view, false);
                    }
                });
                mDeviceFragment = deviceListFragment;
                mFragments.add(mDeviceFragment);
                mActionDeviceLl.setVisibility(View.VISIBLE);
                mBottomTvs.add(mDeviceTv);
                mBottomImgs.add(mDeviceIv);
                if(ListConstants.ODM_STYLE) {
                    ICON_BOTTOM_NORMAL.add(R.mipmap.equipment_icon_style);
                    ICON_BOTTOM_PRESS.add(R.mipmap.equipment_click_icon);
                } else {
                    ICON_BOTTOM_NORMAL.add(R.mipmap.tab_equipment);
                    ICON_BOTTOM_PRESS.add(R.mipmap.tab_equipment_pre);
                }
            } else {
                mActionDeviceLl.setVisibility(View.GONE);
            }
        } else {
            DeviceListFragmentV2 deviceListFragment = (DeviceListFragmentV2) findAddedFragment(DeviceListFragmentV2.class);
            if(deviceListFragment == null) {
                deviceListFragment = new DeviceListFragmentV2();
            }
            deviceListFragment.setGuideListener(new DeviceListFragmentV2.GuideListener() {
                @Override
                public void showGuide() {
                    showNewGuide();
                }

                @Override
                public void showCloudGuide(View view) {
                    showNewCloudGuide(view, false);
                }
            });
            mDeviceFragment = deviceListFragment;
            mFragments.add(mDeviceFragment);
        }


        // The photo/record tab needs both the config's show flag and isSupportCutPic; its bottom
        // entry is added right after the device entry.
        if (JAODMManager.mJAODMManager.getJaMe().isShowPicVideo()) {
            if (isSupportCutPic) {
                mCutPicFragment = findAddedFragment(BaseFragment.class);
                if (mCutPicFragment == null)
                    mCutPicFragment = new BaseFragment();
                mFragments.add(mCutPicFragment);
                mCutPicLl.setVisibility(View.VISIBLE);
                mBottomTvs.add(mMainCutPicTv);
                mBottomImgs.add(mMainCutPicIv);
                ICON_BOTTOM_NORMAL.add(R.mipmap.icon_tab_photo);
                ICON_BOTTOM_PRESS.add(R.mipmap.icon_tab_photo_select);
            } else {
                mCutPicLl.setVisibility(View.GONE);
            }
        } else {
            mCutPicLl.setVisibility(View.GONE);
        }

        if(!ListConstants.ODM_DIFFERENT_STYLE) {
            if (isSupportDemoCenter) {
                mDemoCenterFragment = findAddedFragment(DemoCenterFragment2.class);
                if(mDemoCenterFragment == null) {
                    mDemoCenterFragment = new DemoCenterFragment2();
                }
                mFragments.add(mDemoCenterFragment);
                mActionDemoCenterLl.setVisibility(View.VISIBLE);
                mBottomTvs.add(mDemosCenterTv);
                mBottomImgs.add(mDemosCenterIv);
                if(ListConstants.ODM_STYLE) {
                    ICON_BOTTOM_NORMAL.add(R.mipmap.demo_center_icon);
                    ICON_BOTTOM_PRESS.add(R.mipmap.demo_center_click_icon);
                } else {
                    ICON_BOTTOM_NORMAL.add(R.mipmap.tab_demo);
                    ICON_BOTTOM_PRESS.add(R.mipmap.tab_demo_pre);
                }
            } else {
                mActionDemoCenterLl.setVisibility(View.GONE);
            }
        }

        if(!ListConstants.ODM_DIFFERENT_STYLE) {
            if (isSupportStore) {
                mStoreFragment = findAddedFragment(StoreFragment.class);
                if (mStoreFragment == null)
                    mStoreFragment = new StoreFragment();
                mFragments.add(mStoreFragment);
                mActionStoreLl.setVisibility(View.VISIBLE);
                mBottomTvs.add(mStoreTv);
                mBottomImgs.add(mStoreIv);
                 ICON_BOTTOM_NORMAL.add(R.mipmap.tab_mall);
                 ICON_BOTTOM_PRESS.add(R.mipmap.tab_mall_pre);
            } else {
                mActionStoreLl.setVisibility(View.GONE);
            }
        }

        // 在国内并且是ODM风格时显示地图
        if(ListConstants.ODM_STYLE && isInChina) {
            if(isSupportMap) {
                mMapFragment = findAddedFragment(BaseFragment.class);
                if(mMapFragment == null) {
                    mMapFragment = new BaseFragment();
                }
                mFragments.add(mMapFragment);
                mActionMapLl.setVisibility(View.VISIBLE);
                mBottomTvs.add(mMapTv);
                mBottomImgs.add(mMapIv);
                ICON_BOTTOM_NORMAL.add(R.mipmap.outlet_map_icon);
                ICON_BOTTOM_PRESS.add(R.mipmap.outlet_map_icon);
            } else {
                mActionMapLl.setVisibility(View.GONE);
            }
        }

        // The cloud-store tab also depends on the HabitCache switch, and never appears in either
        // ODM style.
        if(!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE) {
            if (isSupportCloud && HabitCache.enableCloudStore()) {
                mCloudFragment = findAddedFragment(BaseFragment.class);
                if (mCloudFragment == null) {
                    mCloudFragment = new BaseFragment();
                }
                mFragments.add(mCloudFragment);
                mActionCloudLl.setVisibility(View.VISIBLE);
                mBottomTvs.add(mCloudTv);
                mBottomImgs.add(mCloudIv);
                ICON_BOTTOM_NORMAL.add(R.mipmap.icon_tab_cloud_mall);
                ICON_BOTTOM_PRESS.add(R.mipmap.icon_tab_cloud_mall);
            } else {
                mActionCloudLl.setVisibility(View.GONE);
            }
        }

        // Runs before the person-center block so the online-service entry sits before the "me"
        // entry, keeping the list order and the pager order the same.
        initOnlineKFUi();

        if(!ListConstants.ODM_DIFFERENT_STYLE) {
            if (isIsSupportPersonCenter) {
                mPersonCenterFragment = (PersonCenterFragment02) findAddedFragment(PersonCenterFragment02.class);
                if (mPersonCenterFragment == null)
                    mPersonCenterFragment = new PersonCenterFragment02();
                mPersonCenterFragment.setOnVersionUpdateListener(this);
                mFragments.add(mPersonCenterFragment);
                mActionPersonCenterLl.setVisibility(View.VISIBLE);
                mBottomTvs.add(mPersonCenterTv);
                mBottomImgs.add(mPersonCenterIv);
                if(ListConstants.ODM_STYLE) {
                    ICON_BOTTOM_NORMAL.add(R.mipmap.personal_center_icon);
                    ICON_BOTTOM_PRESS.add(R.mipmap.personal_center_click_icon);
                } else {
                    ICON_BOTTOM_NORMAL.add(R.mipmap.tab_me);
                    ICON_BOTTOM_PRESS.add(R.mipmap.tab_me_pre);
                }
            } else {
                mActionPersonCenterLl.setVisibility(View.GONE);
            }
        }

        mFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        mFragmentAdapter.setFragmentList(mFragments);
        mCustomViewPager.setAdapter(mFragmentAdapter);

        mCustomViewPager.setScroll(false);

        // Retaining as many pages as there are fragments keeps every tab alive, so switching tabs
        // does not rebuild pages.
        mCustomViewPager.setOffscreenPageLimit(mFragments.size());

        // On a fresh start with a group page, the pager opens on the device list (1) while the
        // device tab is selected, because the group tab is then enabled, and on the group list (0)
        // otherwise.
        if(isSupportGroup && !ListConstants.ODM_DIFFERENT_STYLE && mLastIndex == 0) {
            mCurrentIndex = mGroupSWTv.isEnabled() ? 1 : 0;
            mCustomViewPager.setCurrentItem(mCurrentIndex, false);
        }

        mTitleBackFl.setVisibility(View.GONE);

        if(mLastIndex == 0) {
            if (JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
                mTitleHomeFl.setVisibility(View.VISIBLE);
            }
        }
        // Build order matters: the animators need mAnimatorViews, and selectLabel may change that
        // list.
        initAnimator();
        handleNotificationTip();
        selectLabel(mCurrentIndex);
        // Sliding is enabled only where the person-center page lives in the left menu.
        if(ListConstants.ODM_DIFFERENT_STYLE) {
            initSlidingMenuFragment();
            slidingMenu.setSlidingEnabled(true);
        } else {

            slidingMenu.setSlidingEnabled(false);
        }
    }

    /**
     * Runs from initView and again on the UI thread after getAppService finds a service platform.
     * When the adapter already exists, it is refreshed so the new page shows.
     */
    private void initOnlineKFUi() {
        if (isSupportOnlineKF && hasKefuCenter) {
            mOnlineKfFragment = findAddedFragment(BaseFragment.class);
            if (mOnlineKfFragment == null) {
                mOnlineKfFragment = new BaseFragment();
                mFragments.add(mOnlineKfFragment);
            }
            mOnlineFfLl.setVisibility(View.VISIBLE);
            mBottomTvs.add(mOnlineFfTv);
            mBottomImgs.add(mOnlineFfIv);
            ICON_BOTTOM_NORMAL.add(R.mipmap.chat);
            ICON_BOTTOM_PRESS.add(R.mipmap.chat);
            if (mFragmentAdapter != null) {
                mFragmentAdapter.setFragmentList(mFragments);
                mFragmentAdapter.notifyDataSetChanged();
            }
        }  else {
            mOnlineFfLl.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cloud guide only when the guide flag is still set, the device page is current, no
     * guide is up (unless retrying), and the view lies at least 120 dp below the top. The layout
     * listener re-runs this method 150 ms after the highlighted view moves, then detaches itself.
     */
    private void showNewCloudGuide(final View highView, boolean isRetry) {
        if (highView == null || isFinishing()) {
            return;
        }
        if (mGlobalLayoutListener == null) {
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] locations = new int[2];
                    highView.getLocationOnScreen(locations);
                    if (mLastLightViewY != locations[1]) {
                        if (!isFinishing()) {
                            highView.postDelayed(() -> {
                                if (!isFinishing()) {
                                    showNewCloudGuide(highView, true);
                                }
                            }, 150);
                        }
                        highView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            };
        }
        highView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mAttachChangeListener = true;
        if (mPreferencesManager == null) {
            mPreferencesManager = new SettingSharePreferencesManager(this, "setting");
        }

        if (mPreferencesManager.shouldCloudShowGuide()) {
            if (!mFragmentAdapter.getItem(mCustomViewPager.getCurrentItem()).equals(mDeviceFragment)) {
                highView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                mAttachChangeListener = false;
                return;
            }

            // A first request is ignored while a cloud guide is already up; only a
            // layout-triggered retry may rebuild it.
            if (!isRetry && mCloudController != null) {
                highView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                mAttachChangeListener = false;
                return;
            }

            int[] locations = new int[2];
            // 1、设置要高亮的位置
            highView.getLocationOnScreen(locations);
            int toolbarHeight = (int) DisplayUtil.dip2px(this, 120);
            if (locations[1] < toolbarHeight) {
                highView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                mAttachChangeListener = false;
                return;
            }
            mLastLightViewY = locations[1];
            // The highlight grows by 4 dp on each side and 12 dp above and below. At density 3, a
            // 300 × 150 view at (100, 600) gives the rectangle 88, 564, 412, 786.
            int padding = (int) DisplayUtil.dip2px(this, 4);
            int verticalPadding = padding * 3;
            RectF rectF = new RectF(locations[0] - padding, locations[1] - verticalPadding, locations[0] + highView.getWidth() + padding, locations[1] + highView.getHeight() + verticalPadding);
            // The old overlay is removed before the new one is built. Its onRemoved clears
            // mCloudController and detaches the listener, which is why the listener is attached
            // again before show.
            if (isRetry && mCloudController != null) {
                mCloudController.remove();
            }
            mCloudController = NewbieGuide.with(this)
                    .addGuidePage(GuidePage.newInstance()
                            .setLayoutRes(R.layout.main_new_cloud_guide_layout).setEverywhereCancelable(false)
                            .setOnLayoutInflatedListener((view, controller) -> {
                                TextView knowTv = view.findViewById(R.id.know_click_tv);
                                TextView tipsTv = view.findViewById(R.id.guide_tips_tv);
                                tipsTv.setText(getSourceString(SrcStringManager.SRC_devicelist_cloud_guide_1) + "\n" + getSourceString(SrcStringManager.SRC_devicelist_cloud_guide_2));
                                knowTv.setOnClickListener(v -> {
                                    if (mPreferencesManager != null) {
                                        mPreferencesManager.setShowCloudGuide(false);
                                    }
                                    if (controller != null) {
                                        controller.remove();
                                    }
                                });
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) knowTv.getLayoutParams();
                                if (layoutParams != null) {
                                    // The "know" button sits 24 dp below the highlight; at density
                                    // 3 that is 786 + 72 = 858.
                                    layoutParams.topMargin = (int) (rectF.bottom + padding * 6);
                                    layoutParams.setMarginEnd(padding * 4);
                                    knowTv.setLayoutParams(layoutParams);
                                }
                                LinearLayout llTopTips = view.findViewById(R.id.cloud_top_tips_ll);
                                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) llTopTips.getLayoutParams();
                                if (layoutParams1 != null) {
                                    // The bottom margin is the space below the highlight plus its
                                    // height. With a content height of 2000 and the rectangle
                                    // above, (2000 − 786) + 222 = 1436, which puts the tips'
                                    // bottom at y 564, the highlight's top.
                                    layoutParams1.bottomMargin = (int) ((int) (mainFragmentContentLl.getHeight() - rectF.bottom) + (rectF.bottom - rectF.top));
                                    llTopTips.setLayoutParams(layoutParams1);
                                }
                                // The guide view becomes visible only after the margins are set,
                                // so it is not drawn in the wrong place first.
                                view.post(() -> view.setVisibility(View.VISIBLE));
                            })
                            .addHighLightWithOptions(rectF, HighLight.Shape.ROUND_RECTANGLE, (int) DisplayUtil.dip2px(this, 10), new HighlightOptions.Builder().build())
                    ).setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {
                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            // A stale controller replaced during a retry must not clear the
                            // current reference. Only the current one resets state and detaches
                            // the listener.
                            if (controller.equals(mCloudController)) {
                                mCloudController = null;
                                if (!isFinishing()) {
                                    highView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                                    mAttachChangeListener = false;
                                }
                            }
                        }
                    }).alwaysShow(true).setLabel("NEW_CLOUD_GUIDE").build();

            if (mCloudController != null) {
                if (!mAttachChangeListener) {
                    highView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
                    mAttachChangeListener = true;
                }
                mCloudController.show();
            }
        }
    }

    /**
     * Shows the "+" guide once per settings flag, and only while the device page is current.
     * Tapping the highlighted "+" closes it, and onRemoved clears the flag so it does not appear
     * again.
     */
    private void showNewGuide() {
        if(mPreferencesManager == null) {
            mPreferencesManager = new SettingSharePreferencesManager(this, "setting");
        }
        if (mPreferencesManager.shouldShowGuide()) {
            if (!mFragmentAdapter.getItem(mCustomViewPager.getCurrentItem()).equals(mDeviceFragment)) {
                return;
            }
            HighlightOptions options = new HighlightOptions.Builder()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mController.remove();
                        }
                    }).build();

            mController = NewbieGuide.with(this)
                    .addGuidePage(GuidePage.newInstance()
                            .setLayoutRes(R.layout.main_new_guide_layout)
                            .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                @Override
                                public void onLayoutInflated(View view, final Controller controller) {
                                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // Waits for a real height before measuring, then
                                            // detaches at once so the layout runs only once.
                                            if (view.getHeight() > 0) {
                                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                int distance = (int) DisplayUtil.dip2px(MainActivity.this, 5);
                                                ImageView ivGuild = (ImageView) view.findViewById(R.id.guild_iv);
                                                int bottom = ((ViewGroup)mTitleAddIv.getParent()).getBottom();
                                                int[] pos = new int[2];
                                                view.getLocationInWindow(pos);
                                                // If the guide view starts at the top of the window
                                                // it lies under the status bar, so the status-bar
                                                // height is added. For example, a parent bottom of
                                                // 192 and an offset of 72 give a top margin of 96 +
                                                // 72 = 168.
                                                int offset = pos[1] == 0 ? StatusBarUtils.getStatusBarHeight(view.getContext()) : 0;
                                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivGuild.getLayoutParams();
                                                if (layoutParams != null) {
                                                    layoutParams.topMargin = bottom / 2 + offset;
                                                    // The end margin is the "+" width plus four 5 dp
                                                    // steps. For example, 72 + 4 × 15 = 132 px at
                                                    // density 3.
                                                    layoutParams.setMarginEnd(mTitleAddIv.getWidth() + distance * 2 + distance * 2);
                                                    ivGuild.setLayoutParams(layoutParams);
                                                }
                                                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                                                    ivGuild.setRotationY(180);
                                                }
                                                TextView guideDescriptionTv = view.findViewById(R.id.guide_description_tv);

                                                guideDescriptionTv.setText(SrcStringManager.SRC_devicelist_add_guide);
                                                FrameLayout.LayoutParams guideDescriptionTvLayoutParams = (FrameLayout.LayoutParams) guideDescriptionTv.getLayoutParams();
                                                if (guideDescriptionTvLayoutParams != null) {
                                                    guideDescriptionTvLayoutParams.topMargin = guideDescriptionTvLayoutParams.topMargin + bottom / 2 + offset;
                                                    guideDescriptionTv.setLayoutParams(guideDescriptionTvLayoutParams);
                                                }
                                                view.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            })
                            .addHighLightWithOptions(mTitleAddIv, HighLight.Shape.CIRCLE, 0, (int) DisplayUtil.dip2px(this, 5), options)
                    ).alwaysShow(true)
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {

                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            if (mPreferencesManager != null) {
                                mPreferencesManager.setShowGuide(false);
                            }
                            mController = null;
                        }
                    })
                    .setLabel("NEW_GUIDE").build();
            mController.show();
        }
    }

    /**
     * Returns false while the decor view has no root insets, for example before it is attached.
     * Otherwise it reports whether a display cutout is present.
     */
    public boolean isNotchScreen(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        return displayCutout != null && displayCutout.getBoundingRects() != null;
    }

    /**
     * Top safe inset of the display cutout in pixels, or 0 without insets or a cutout.
     */
    public int getNotchHeight(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout windowInset = windowInsets.getDisplayCutout();
        if (windowInset != null && windowInset.getBoundingRects() != null) {
            return windowInset.getSafeInsetTop();
        } else {
            return 0;
        }
    }

    /**
     * The selected tab is disabled and tinted in the accent colour, the other is enabled and
     * white, so isEnabled marks the unselected tab.
     */
    private void changeGroupState(boolean isDeviceSelected) {
        if(isDeviceSelected) {
            changeUnselectedView(mGroupSWTv);
            changeSelectedView(mDeviceSWTv);
        } else {
            changeUnselectedView(mDeviceSWTv);
            changeSelectedView(mGroupSWTv);
        }
    }

    private void changeUnselectedView(TextView tv) {
        tv.setEnabled(true);
        tv.setTextColor(getResources().getColor(R.color.src_white));
    }

    private void changeSelectedView(TextView tv) {
        tv.setEnabled(false);
        tv.setTextColor(getResources().getColor(R.color.src_c1));
    }

    private void initAnimator() {
        /* 初始化动画参数 */
        mAnimatorViews = new ArrayList<>();
        mAnimatorViews.add(mAddTitleBarRight2Fl);
        // Includes the home button in the animation only when the config supports home settings.
        if (JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
            mAnimatorViews.add(mTitleHomeFl);
        }
        // A height restored from the saved bundle is used directly. Otherwise the height is read
        // after the first layout pass, because getHeight returns 0 before layout.
        if ( mAddViewHeight != 0) {
            initAnimator( mAddViewHeight);
        } else {
            mAddTitleBarRight2Fl.post(new Runnable() {
                @Override
                public void run() {
                    mAddViewHeight =  mAddTitleBarRight2Fl.getHeight();
                    initAnimator( mAddViewHeight);
                }
            });
        }
    }

    /**
     * Builds 200 ms height animations through AnimatorUtil, running from 0 up to the measured
     * height and back. Appear shows the views when it starts; disappear sets them INVISIBLE when
     * it ends, so they keep their layout space.
     */
    private void initAnimator(int height) {
        Log.d(TAG, "initAnimator-->" + height);
        mAniAppear = AnimatorUtil.getHeightTransactionAni(0, height, 200, mAnimatorViews);
        mAniAppear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (View view : mAnimatorViews) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        mAniDisappear = AnimatorUtil.getHeightTransactionAni(height, 0, 200, mAnimatorViews);
        mAniDisappear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View view : mAnimatorViews) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initPush() {
        Log.d(TAG, "initPush: ----->"+OpenAPIManager.getInstance().isLocalMode());

        // In local mode without a matching push entry in the config, the cached device list is
        // cleared and no push service starts. Otherwise any push payload in the launch intent is
        // handled and the push service is started.
        if(OpenAPIManager.getInstance().isLocalMode() && !isSupportTutkPush()) {
            if(DeviceListManager.getDefault() != null) {
                DeviceListManager.getDefault().clear();
            }
        } else {
            handlePush(getIntent());
            ApplicationHelper.getPushIntentServiceListener().startPushIntentService();
        }
    }

    /**
     * 处理推送信息
     *
     * @param intent
     */
    private void handlePush(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String pushContent = bundle.getString(ApplicationHelper.BUNDLE_KEY_CONTENT, "");
                if (!TextUtils.isEmpty(pushContent)) {
                    ApplicationHelper.getInstance().sendPushHandleBroadcast(this, pushContent);
                    return;
                }
            }
        }
        if (DeviceListManager.getDefault() != null) {
            DeviceListManager.getDefault().clear();
        }
    }

    private void addListener() {
        mCustomViewPager.addOnPageChangeListener(this);
    }

    /**
     * 选择的页面切换时
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        Log.i(TAG, "onPageSelected: ------>" + position);
        mCurrentIndex = position;
        selectLabel(mCurrentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.i(TAG, "onPageScrollStateChanged: ------->" + state);
    }

    @OnClick(2131427959)
    void onClickDeviceTab(View v) {
        // The device list sits at pager index 1 behind the group list. The "+" icon becomes the
        // list icon, or the combined icon in the simple add flow.
        isDeviceSelected = true;
        changeGroupState(isDeviceSelected);
        mCustomViewPager.setCurrentItem(1, false);

        mTitleAddIv.setImageResource(!mIsAddSimple ? R.mipmap.icon_addlist : R.mipmap.icon_add_device_group);
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mTitleAddIv.setRotationY(180);
        }
    }

    @OnClick(R2.id.group_tab_tv)
    void onClickGroupTab(View v) {
        // The group list is pager index 0, and "+" there opens group channel selection. The soft
        // keyboard is hidden only when an input method is active.
        isDeviceSelected = false;
        changeGroupState(isDeviceSelected);
        mCustomViewPager.setCurrentItem(0, false);

        mTitleAddIv.setImageResource(R.mipmap.icon_add_device_group);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
        }
    }

    @OnClick(R2.id.bottom_nav_ll_device)
    void onClickAction(View view) {
        // Returns to whichever of the two pages the switch row last chose: the group page when the
        // group tab is selected (disabled), otherwise the device page.
        BaseFragment fragment = mDeviceFragment;
        if(isSupportGroup && !mGroupSWTv.isEnabled()) {
            fragment = mDeviceGroupFragment;
        }
        int selectCurrent = mFragments.indexOf(fragment);
        if (selectCurrent >= 0) {
            mTitleFl.setVisibility(View.VISIBLE);
            selectPager(selectCurrent);
        }
    }


    @OnClick(R2.id.bottom_nav_ll_demo)
    void onClickDemoCenter(View view) {
        int selectCurrent = mFragments.indexOf(mDemoCenterFragment);
        if (selectCurrent >= 0) {
            mTitleFl.setVisibility(View.VISIBLE);
            selectPager(selectCurrent);
        }
    }


    @OnClick(R2.id.bottom_nav_ll_store)
    void onClickStore(View view) {
        int selectCurrent = mFragments.indexOf(mStoreFragment);
        if (selectCurrent >= 0) {
            mTitleFl.setVisibility(View.VISIBLE);
            selectPager(selectCurrent);
        }
    }

    /**
     * The map tab never becomes the current page. It opens the map screen, or the login prompt in
     * local mode; the cloud and online-service tabs work the same way.
     */
    @OnClick(R2.id.bottom_nav_ll_map)
    void onClickMap(View view) {
        int selectCurrent = mFragments.indexOf(mMapFragment);
        if(selectCurrent >= 0) {
            if(OpenAPIManager.getInstance().isLocalMode()) {
                showLoginAlertDialog();
            } else {
                Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity").go(this);
            }
        }
    }

    @OnClick(R2.id.bottom_nav_ll_online_kf)
    void onClickOnlineKf(View view) {
        int selectCurrent = mFragments.indexOf(mOnlineKfFragment);
        if (selectCurrent >= 0) {
            if (OpenAPIManager.getInstance().isLocalMode()) {
                showLoginAlertDialog();
            } else {
                createKF5UserAndLogin();
            }
        }
    }

    @OnClick(R2.id.bottom_nav_ll_cloud)
    void onClickCloud(View view) {
        int selectCurrent = mFragments.indexOf(mCloudFragment);
        if(selectCurrent >= 0) {
            if(OpenAPIManager.getInstance().isLocalMode()) {
                showLoginAlertDialog();
            } else {
                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with("from", 12).go(MainActivity.this);
            }
        }
    }

    /**
     * Login prompt shared by every local-mode tap; created once, shown only when not already
     * showing, and dismissed in onDestroy.
     */
    private LoginAlertDialog mLoginAlertDialog;
    /**
     * 当前是本地模式，弹出跳转到登录界面的dialog
     */
    private void showLoginAlertDialog() {
        if (mLoginAlertDialog == null) {
            mLoginAlertDialog = new LoginAlertDialog(this);
        }
        if(!mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.show();
        }
    }

    @OnClick(R2.id.bottom_nav_ll_person_center)
    void onClickPersonCenter(View view) {
        int selectCurrent = mFragments.indexOf(mPersonCenterFragment);
        if (selectCurrent >= 0) {
            // The person-center page shows the title bar only when mShowPersonCenterTitle allows
            // it.
            if(mShowPersonCenterTitle) {
                mTitleFl.setVisibility(View.VISIBLE);
            } else {
                mTitleFl.setVisibility(View.GONE);
            }
            selectPager(selectCurrent);
        }
    }

    @OnClick(R2.id.title_home_fl)
    void onClickHome(View v) {
        // The home button only sends a local broadcast; receivers elsewhere do the switching.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("START_CHANGING_HOME"));
    }

    @OnClick(2131427803)
    void onClickStoreBack(View v) {
        // The store title buttons map to codes 1 (back), 2 (next) and 3 (refresh), which
        // sendStoreBroadcast puts in the web-view action intent.
        sendStoreBroadcast(1);
    }

    @OnClick(2131427805)
    void onClickStoreNext(View v) {
        sendStoreBroadcast(2);
    }

    @OnClick(2131427798)
    void onClickStoreRefresh(View v) {
        sendStoreBroadcast(3);
    }

    private void sendStoreBroadcast(int type) {
        Intent intent = new Intent("action_handle_web_view");
        Bundle bundle = new Bundle();
        bundle.putInt("key_handle_web_view", type);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * setCurrentItem already raises onPageSelected, which calls selectLabel. updateAnimator then
     * compares against mLastIndex, and updateTitleRefresh toggles the store and message buttons
     * for the new page.
     */
    private void selectPager(int index) {
        mCustomViewPager.setCurrentItem(index, false);

        selectLabel(index);

        updateAnimator(index);
        updateTitleRefresh(index);
    }

    /**
     * The store page shows its web controls and hides the message button. Any other page hides the
     * store controls and shows the message button only while notifications are disabled.
     */
    private void updateTitleRefresh(int index) {
        if (mFragments.get(index) instanceof StoreFragment) {
            if ((mTitleStoreFl.getVisibility() != View.VISIBLE)) {
                mTitleStoreFl.setVisibility(View.VISIBLE);
            }
            if (mTitleMessageFl.getVisibility() == View.VISIBLE) {
                mTitleMessageFl.setVisibility(View.GONE);
            }
        } else {
            if (mTitleStoreFl.getVisibility() == View.VISIBLE) {
                mTitleStoreFl.setVisibility(View.GONE);
            }
            // 通知权限判断
            if (!PermissionUtil.isNotificationEnabled(this)) {
                mTitleMessageFl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts the pager index to a label index when the group list sits at 0: pager 0 and 1 both
     * become label 0, and pager 3 becomes 2. On the group page the home button is hidden and
     * dropped from the animation; on the device page it is restored.
     */
    private void selectLabel(int index) {
        if(isSupportGroup) {
            if(index > 0) {
                --index;
                if (index == 0) {
                    if (!mAnimatorViews.contains(mTitleHomeFl) && JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
                        mAnimatorViews.add(mTitleHomeFl);
                    }
                    if (JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
                        mTitleHomeFl.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
                    mAnimatorViews.remove(mTitleHomeFl);
                }
                mTitleHomeFl.setVisibility(View.GONE);
            }
            if(index == 0) {
                mDeviceSWLl.setVisibility(View.VISIBLE);
            } else {
                mDeviceSWLl.setVisibility(View.GONE);
            }
        }

        // The active label gets the pressed icon and the accent colour, and the others the idle
        // icon and grey. The title is blank for the device label when the switch row is shown, "my
        // camera" for it in ODM_STYLE, and the label text otherwise.
        for (int i = 0; i < mBottomTvs.size(); i++) {
            TextView textView = mBottomTvs.get(i);
            if (i == index) {
                if(ListConstants.ODM_STYLE) {
                    textView.setTextColor(getResources().getColor(R.color.src_main_bottom_txcolor));
                }else {
                    textView.setTextColor(themeColorId);
                }
                mBottomImgs.get(i).setImageResource(ICON_BOTTOM_PRESS.get(i));
                String title = textView.getText().toString();
                if(isSupportGroup) {
                    if (index == 0) {
                        title = "";
                    }
                } else if(ListConstants.ODM_STYLE) {
                    if(index == 0) {
                        title = getSourceString(SrcStringManager.SRC_devicelist_my_camera);
                    }
                }
                if(!ListConstants.ODM_DIFFERENT_STYLE) {
                    setBaseTitle(title);
                }
            } else {
                textView.setTextColor(getResources().getColor(R.color.src_text_c2));
                mBottomImgs.get(i).setImageResource(ICON_BOTTOM_NORMAL.get(i));
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_KEY_ADD_VIEW_HEIGHT, mAddViewHeight);
        outState.putInt(BUNDLE_KEY_LAST_INDEX, mLastIndex);
        // isInChina is written only when known, so a restore can tell a missing value from false.
        if (isInChina != null) {
            outState.putBoolean(BUNDLE_KEY_IS_IN_CHINA, isInChina);
        }
        outState.putBoolean(BUNDLE_KEY_DEVICE_SELECTED, isDeviceSelected);
        outState.putBoolean(BUNDLE_KEY_IS_TITLE_VISIBLE, mTitleFl.getVisibility() == View.VISIBLE);
        outState.putBoolean(BUNDLE_KEY_IS_STORE_VISIBLE, mTitleStoreFl.getVisibility() == View.VISIBLE);
    }

    /**
     * 更新动画效果
     *
     * @param index
     */
    private void updateAnimator(int index) {
        // Uses label indices, so pager 0 and 1 both count as 0 when the group page exists. If the
        // animators are not built yet, only the index is stored. Moving from label 2 to 0 plays
        // appear; moving from 0 to 2 plays disappear only if "+" is visible; moving between two
        // non-zero labels does nothing.
        if(isSupportGroup && index > 0) {
            --index;
        }
        if (mAniAppear == null || mAniDisappear == null) {
            mLastIndex = index;
            return;
        }
        if (index == 0) {
            if (mLastIndex != 0) {
                mAniDisappear.end();
                mAniAppear.start();
            }
        } else {
            if (mLastIndex == 0 && mAddTitleBarRight2Fl.getVisibility() == View.VISIBLE) {
                mAniAppear.end();
                mAniDisappear.start();
            }
        }
        mLastIndex = index;
    }

    /**
     * 当点击+号时，显示添加设备的popupwindow
     *
     */
    @OnClick(R2.id.group_title_fl)
    void onClickAdd(View v) {
        // With the group tab selected, "+" opens group channel selection. Otherwise a
        // single-option navRightItem of 1, 2 or 4 acts directly (add type, scan, smart link), and
        // any other value, such as 0 or 3, falls through to the simple flow or the popup.
        if(isSupportGroup && !mGroupSWTv.isEnabled()) {
            Router.build("com.dalvafen.device.activity.common.GroupChannelSelectActivity").go(this);
        } else {
            boolean click = true;
            int navRightItem = mODMManager.getJaIndex().getMyDevice().getNavRightItem();
            switch (navRightItem){
                case 1:
                    Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(this);
                    break;
                case 2:
                    if(!PermissionUtil.isHasCameraPermission(this)) {
                        PermissionUtil.requestCameraPermission(this);
                    } else {
                        Router.build("com.dalvafen.device.activity.scan.CodeScanActivity").go(this);
                    }
                    break;
                case 4:
                    if (!PermissionUtil.isHasLocationPermission(this)) {
                        PermissionUtil.requestLocationPermission(this);
                    } else {
                        Router.build("com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity").go(MainActivity.this);
                    }
                    break;
                default:
                    click = false;
                    break;
            }
            //true return ,false continue code
            if(click)return;
            // The simple add flow with the union entrance opens the add-type screen selected by
            // the config's show flag, or the scan screen; without the union entrance it opens the
            // add-type screen.
            if (mIsAddSimple) {
                if (DisplayUtil.USE_UNION_ENTRANCE) {
                    if(JAODMManager.mJAODMManager.getJaMe().isShowFengKang()) {
                        Router.build("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity").go(this);
                    } else {
                        Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity").go(MainActivity.this);
                    }
                } else {
                    Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(this);
                }
            } else {
                if(mMenuWindow == null) {
                    mMenuWindow = new MenuPopupWindow(this, mAddTitleBarRight2Fl);
                    mMenuWindow.setOnMenuClickListener(new MenuPopupWindow.OnMenuClickListener() {
                        @Override
                        public void onMenuClicked(int menu) {
                            // Popup items 0, 1 and 2 are add type, scan and smart link. Scan and
                            // smart link first request camera or location permission when missing.
                            switch (menu) {
                                case 0:
                                    Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(MainActivity.this);
                                    break;
                                case 1:
                                    if(!PermissionUtil.isHasCameraPermission(MainActivity.this)) {
                                        PermissionUtil.requestCameraPermission(MainActivity.this);
                                    } else {
                                        Router.build("com.dalvafen.device.activity.scan.CodeScanActivity").go(MainActivity.this);
                                    }
                                    break;
                                case 2:
                                    if (!PermissionUtil.isHasLocationPermission(MainActivity.this)) {
                                        PermissionUtil.requestLocationPermission(MainActivity.this);
                                    } else {
                                        Router.build("com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity").go(MainActivity.this);
                                    }
                                    break;

                            }
                        }
                    });
                }
                if (mMenuWindow.isShowing()) {
                    mMenuWindow.dismiss();
                } else {
                    mMenuWindow.show();
                }
            }
        }

    }


    /**
     * Built and shown on first use, then given its texts and colours. The confirm button opens the
     * app's permission page; later calls only show it again when it is hidden.
     */
    private void showNoCameraDialog() {
        if (mCameraDialog == null) {
            mCameraDialog = new AlertDialog(this);
            mCameraDialog.show();
            mCameraDialog.titleTv.setVisibility(View.VISIBLE);
            mCameraDialog.titleTv.setText(SrcStringManager.SRC_addDevice_access_camera);
            mCameraDialog.contentTv.setText(SrcStringManager.SRC_addDevice_allow_access_camera);
            mCameraDialog.contentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_40_transparent));
            mCameraDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_13));
            mCameraDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mCameraDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_40_transparent));
            mCameraDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
            mCameraDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mCameraDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    int id = v.getId();

                    if (id == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(MainActivity.this);
                    }
                }
            });
        }
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // 退出程序
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, SrcStringManager.SRC_devicelist_press_again, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            if (mFragments != null && mPersonCenterFragment != null && mCustomViewPager != null) {
                if (mCustomViewPager.getCurrentItem() == mFragments.indexOf(mPersonCenterFragment)) {
                    if (mPersonCenterFragment.onBackPressed()) {
                        return;
                    }
                }
            }
            moveTaskToBack(true);
        }
    }

    /**
     * Registers a push registration id with the user service under a fixed channel name. The reply
     * is only logged, when the code is 1 and the change field is not -1.
     */
    private void bindPushByJPush(String registrationID) {
        OpenAPIManager.getInstance().getUserController().pushOperation(UserCache.getInstance().getAccessToken(), true, "jpush_android", registrationID, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer integer, BaseInfo objInfoBase, IOException e) {
                if (integer == 1 && objInfoBase != null && objInfoBase.getChange() != -1) {
                    Log.d(TAG, "onPushInit called with: integer = [" + integer + "], resCode = [" + objInfoBase.getChange() + "]");
                }
            }
        });
    }

    private class MReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_UPDATE_HOME_SIDE)) {

            }
        }
    }

    /**
     * Called on each resume. Home side 1 shows the out-of-home icon, and any other value the
     * in-home icon.
     */
    private void updateHomeSide() {
        if (HabitCache.getHomeSide() == 1) {
            mTitleHomeIv.setImageResource(R.mipmap.icon_outhome);
        } else {
            mTitleHomeIv.setImageResource(R.mipmap.icon_inhome);
        }
    }

    /**
     * 版本更新信息。
     * @param needToShowDialog
     * @param dialogStr
     */
    @Override
    public void onVersionUpdate(int needToShowDialog, String dialogStr) {
        if (needToShowDialog == TYPE_VERSION_DOWNLOAD) {
            mPersonCenterRedDotIv.setVisibility(View.VISIBLE);
            if (isTaskTop) {
                showUpdateNoticeDialog(dialogStr);
            } else {
                this.needToShowDialog = TYPE_VERSION_DOWNLOAD;
                this.dialogStr = dialogStr;
            }
        } else if (needToShowDialog == TYPE_VERSION_INSTALL || needToShowDialog == TYPE_VERSION_FAILED) {
            if (isTaskTop) {
                showAlertDialog(needToShowDialog, dialogStr);
            } else {
                this.needToShowDialog = needToShowDialog;
                this.dialogStr = dialogStr;
            }
        }
    }

    /**
     * 弹出更新提示框
     * @param updateLog
     */
    private void showUpdateNoticeDialog(final String updateLog) {

        // Runs on the UI thread so callers on any thread can use it. It clears the queued state
        // first so handleVersionDialog will not replay it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.needToShowDialog = -1;
                MainActivity.this.dialogStr = "";
                if (mUpdateAlertDialog == null) {
                    mUpdateAlertDialog = new ScrollAlertDialog(MainActivity.this);
                }
                if (mUpdateAlertDialog != null && !mUpdateAlertDialog.isShowing()) {
                    mUpdateAlertDialog.show();
                    mUpdateAlertDialog.titleTv.setText(getResources().getString(SrcStringManager.SRC_me_version_discover_new));
                    mUpdateAlertDialog.scrollTv.setText(updateLog);
                    mUpdateAlertDialog.cancelBtn.setText(getResources().getString(SrcStringManager.SRC_me_temporary));
                    mUpdateAlertDialog.cancelBtn.setTextColor(getResources().getColor(COL_GREY));
                    mUpdateAlertDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DIMEN_TEXT_SIZE));
                    mUpdateAlertDialog.confirmBtn.setText(getResources().getString(SrcStringManager.SRC_me_version_download_now));
                    mUpdateAlertDialog.confirmBtn.setTextColor(getResources().getColor(COL_BLUE));
                    mUpdateAlertDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DIMEN_TEXT_SIZE));
                    mUpdateAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "Download now" starts the download in the person-center fragment and
                            // then switches to that tab, applying its title rule.
                            mPersonCenterFragment.startDownLoad();
                            if (mShowPersonCenterTitle) {
                                mTitleFl.setVisibility(View.VISIBLE);
                            } else {
                                mTitleFl.setVisibility(View.GONE);
                            }
                            int selectCurrent = mFragments.indexOf(mPersonCenterFragment);
                            if (selectCurrent >= 0) {
                                selectPager(selectCurrent);

                            }
                            mUpdateAlertDialog.dismiss();
                        }
                    });
                    mUpdateAlertDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUpdateAlertDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 该方法为通用的提示框方法
     * @param dialogType 提示框类型
     * @param appPath 需要安装的apk路径
     */
    private void showAlertDialog(int dialogType, final String appPath) {
        // Install prompts show cancel and an install button, with text that asks for install
        // permission when it is missing on API 26+. Failure prompts hide cancel and offer only
        // confirm.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.needToShowDialog = -1;
                MainActivity.this.dialogStr = "";
                if (mVersionNoticeDialog == null) {
                    mVersionNoticeDialog = new AlertDialog(MainActivity.this);
                }
                if (mVersionNoticeDialog != null && !mVersionNoticeDialog.isShowing()) {
                    mVersionNoticeDialog.show();
                    mVersionNoticeDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DIMEN_TEXT_SIZE));
                    mVersionNoticeDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DIMEN_TEXT_SIZE));
                    String contentString = "";
                    String confirmText = "";
                    String cancelText = "";
                    if (dialogType == TYPE_VERSION_INSTALL) {
                        mVersionNoticeDialog.cancelBtn.setVisibility(View.VISIBLE);
                        mVersionNoticeDialog.cancelBtn.setTextColor(getResources().getColor(COL_GREY));
                        mVersionNoticeDialog.confirmBtn.setTextColor(getResources().getColor(COL_BLUE));
                        if (Build.VERSION.SDK_INT >= 26) {
                            hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                            contentString = !hasInstallPermission ? getSourceString(SrcStringManager.SRC_version_downloadedAndInstalled_tips) : getSourceString(SrcStringManager.SRC_me_version_downloadedAndInstall);
                        } else {
                            contentString = getSourceString(SrcStringManager.SRC_me_version_downloadedAndInstall);
                        }
                        confirmText = getSourceString(SrcStringManager.SRC_cloud_install_now);
                        cancelText = getSourceString(SrcStringManager.SRC_cancel);
                    } else if (dialogType == TYPE_VERSION_FAILED) {
                        mVersionNoticeDialog.cancelBtn.setVisibility(View.GONE);
                        mVersionNoticeDialog.confirmBtn.setTextColor(getResources().getColor(COL_BLACK));
                        contentString = getSourceString(SrcStringManager.SRC_version_updateFailed);
                        confirmText = getSourceString(SrcStringManager.SRC_confirm);
                    }
                    mVersionNoticeDialog.contentTv.setText(contentString);
                    mVersionNoticeDialog.cancelBtn.setText(cancelText);
                    mVersionNoticeDialog.confirmBtn.setText(confirmText);
                    mVersionNoticeDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On API 26+ without permission, the installer intent is still
                            // started, but hasClickInstallAfterO and a priority 1 intercept are
                            // set. The detector then leaves the app alone while the user grants
                            // permission, and handleVersionDialog retries on return.
                            if (dialogType == TYPE_VERSION_INSTALL) {
                                notificationUtil.cancelNotification(0);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                                    if (!hasInstallPermission) {
                                        hasClickInstallAfterO = true;
                                        startActivity(AppVersionDownloadThread.installApk_26(MainActivity.this, new File(appPath), false));
                                        setInterceptFlag(true, 1);
                                    } else {
                                        startActivity(AppVersionDownloadThread.installApk_26(MainActivity.this, new File(appPath), false));
                                    }
                                } else {
                                    AppVersionDownloadThread.installApk(MainActivity.this, new File(appPath), false);
                                }
                            }
                            mVersionNoticeDialog.dismiss();
                        }
                    });
                    mVersionNoticeDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVersionNoticeDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing while notifications are enabled. Otherwise the prompt's confirm opens the app's
     * notification settings, falling back to the app details screen when nothing resolves that
     * action.
     */
    @OnClick(R2.id.title_message_fl)
    void onClickMessage(View v) {

        if (!PermissionUtil.isNotificationEnabled(this)) {
            if(mCheckAlertDialog == null) {
                mCheckAlertDialog = new AlertDialog(this);
                mCheckAlertDialog.show();
                mCheckAlertDialog.contentTv.setText(SrcStringManager.SRC_devicelist_push_prompt);
                mCheckAlertDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
                mCheckAlertDialog.confirmBtn.setText(SrcStringManager.SRC_devicelist_go_to_open);
                mCheckAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
                mCheckAlertDialog.cancelBtn.setTextColor(getResources().getColor(R.color.src_text_c2));
                mCheckAlertDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClick(View v) {
                        int id = v.getId();
                        if (id == mCheckAlertDialog.cancelBtn.getId()) {
                            mCheckAlertDialog.dismiss();
                        } else {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            // API 26+ reads the package from Settings.EXTRA_APP_PACKAGE; older
                            // systems read the "app_package" and "app_uid" extras.
                            if (Build.VERSION.SDK_INT >= 26) {
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                            } else {
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            }
                            if (intent.resolveActivity(getPackageManager()) == null) {
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                            startActivity(intent);
                            // Sets a priority -1 intercept only when none is active, so leaving
                            // for settings is not treated as backgrounding; onResume clears it.
                            if(!shouldIntercept()) {
                                setInterceptFlag(true, -1);
                            }
                            if (ListConstants.ODM_STYLE) {
                                mTitleMessageIv.setImageResource(R.mipmap.push_prompt_icon);
                            } else {
                                mTitleMessageIv.setImageResource(R.mipmap.icon_push_prompt);
                            }
                        }
                    }
                });
            } else {
                mCheckAlertDialog.show();
            }

        }
    }

    /**
     * 是否拦截检测事件
     */
    @Override
    public boolean shouldIntercept() {
        return mDetectIntercept;
    }

    /**
     * 设置拦截标志及其优先级
     */
    @Override
    public void setInterceptFlag(boolean intercept, int priority) {
        if (mInterceptPriority <= priority) {
            mDetectIntercept = intercept;
            if(intercept) {
                mInterceptPriority = priority;
            } else {
                mInterceptPriority = -1;
            }
        }
    }

    private MReceiver mReceiver;
    /**
     * Sliding-menu toggle in the title bar, visible only in ODM_DIFFERENT_STYLE.
     */
    @BindView(2131429625)
     FrameLayout personCenterFl;

    @Override
    public void onEventLister(int key) {
        // The device list can set a one-shot flag that skips exactly one event; it is reset here.
        if (DeviceListFragmentV2.mInterceptKillApp) {
            DeviceListFragmentV2.mInterceptKillApp = false;
            return;
        }
        // On a background, lock-screen or Home-key timeout, every other activity in the current
        // task list is finished and then this one. Any other key is ignored, and exceptions are
        // only printed.
        if (key == ProcessDetectHelper.KEY_BACKGROUND_TIMEOUT || key == ProcessDetectHelper.KEY_LOCK_SCREEN_TIMEOUT || key == ProcessDetectHelper.KEY_HOME_KET_TIMEOUT) {
            try {
                for (Activity task : ApplicationHelper.getInstance().getCurrentTask()) {
                    if (task == this) continue;
                    task.finish();
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds to the existing padding rather than replacing it; the relative call comes last, so
     * start and end win. For example, an existing top of 8 plus 72 gives 80.
     */
    private void addViewPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        int paddingLeft = view.getPaddingLeft() + left;
        int paddingStart = view.getPaddingStart() + left;
        int paddingTop = view.getPaddingTop() + top;
        int paddingRight = view.getPaddingRight() + right;
        int paddingEnd = view.getPaddingEnd() + right;
        int paddingBottom = view.getPaddingBottom() + bottom;
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    protected void initSlidingMenuFragment() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // Always creates a new fragment, hands it the version listener, and replaces the left-menu
        // container under TAG_LEFT_MENU; the commit runs asynchronously.
        mPersonCenterFragment = new PersonCenterFragment02();
        mPersonCenterFragment.setOnVersionUpdateListener(this);
        fm.replace(R.id.fl_left_menu, mPersonCenterFragment,TAG_LEFT_MENU);
        fm.commit();
    }

    /**
     * The photo/record tab opens the native resources screen instead of switching pages.
     */
    @OnClick(R2.id.cli_pic_tab_fl)
    public void onClick() {
        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(MainActivity.this);
    }


    /**
     * Returns the first fragment in the fragment manager whose simple class name equals that of
     * clz, or null for a null class or no match. It lets initView reuse fragments restored after
     * recreation instead of stacking duplicates.
     */
    private BaseFragment findAddedFragment(Class<? extends BaseFragment> clz) {
        if (clz != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                Iterator<Fragment> iterator = fragments.iterator();
                Fragment target;
                while (iterator.hasNext()) {
                    target = iterator.next();
                    if (target.getClass().getSimpleName().equals(clz.getSimpleName())) {
                        return (BaseFragment) target;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True as soon as any push entry in the general config has the one value tested here.
     */
    private boolean isSupportTutkPush() {
        List<JAGeneral.PushInfoBean> pushInfoBeanList = JAODMManager.mJAODMManager.getJaGeneral().getPushInfo();
        for (JAGeneral.PushInfoBean pushInfoBean : pushInfoBeanList) {
            if(pushInfoBean.getValue().equals("TUTK")){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取设备id集合
     *
     * @return
     */
    private List<String> getIDCollection() {
        List<String> list = new ArrayList<>();
        try {
            List<DeviceWrapper> deviceList =DeviceListManager.getDefault().getList();
            if (deviceList == null || deviceList.size() <=0) {
                return list;
            }
            for (DeviceWrapper deviceWrapper : deviceList) {
                if (deviceWrapper == null) {
                    continue;
                }
                if (deviceWrapper.isTemporaryDev() || deviceWrapper.isIPDDNSDev()) {
                    continue;
                }
                DeviceInfo deviceInfo = deviceWrapper.getInfo();
                if (deviceInfo == null) {
                    continue;
                }
                list.add(deviceInfo.getEseeid());
            }
        } catch ( Exception e ) {
        }
        return list;
    }

    /**
     *  注册商  生成kf5 账号 并注册登录
     */
    protected void createKF5UserAndLogin() {
        if(mAppServiceData == null || mAppServiceData.getPlatform_config() == null) {
            JAToast.show(this, SrcStringManager.SRC_cloud_network_anomalies);
            return;
        }
        if (isFinishing()) {
            return;
        }
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        SPUtils.clearSP();
        SPUtils.saveAppID(mAppServiceData.getPlatform_config().getAppId());
        String url = mAppServiceData.getPlatform_config().getReqUrl();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                SPUtils.saveHelpAddress(uri.getHost());
            }
        }
        SPUtils.saveUserAgent(Utils.getAgent(new SoftReference<>(this)));
        String userName = UserCache.getInstance().getUserName();
        // If "+86" appears anywhere, the first three characters are cut, so "+86123" becomes
        // "123".
        if (!TextUtils.isEmpty(userName) && userName.contains("+86")) {
            userName = userName.substring(3, userName.length());
        }
        String email;
        // A name containing "@" is used as the email. Otherwise the Base64 of the name plus a
        // fixed domain forms one, and it is also cached in UserCache.
        if (!TextUtils.isEmpty(userName) && userName.contains("@")) {
            email = userName;
        } else {
            email = EncryptionUtil.encodeBase64(userName) + "@mail.example";
        }
        UserCache.getInstance().setUserNameBase64(email);
        final Map<String,String> map = new ArrayMap<>();
        map.put("email", email);
        map.put("name", userName);
        map.put("organization_id", mAppServiceData.getPlatform_config().getOrgId() + "");
        UserInfoAPI.getInstance().createUser(map, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                handleKF5LoginResult(map, json, true);

            }

            @Override
            public void onFailure(String error) {
                handelErrorResult(error);
            }
        });

    }

    /**
     * Second attempt with the same map after creation reports an error; a failure here ends the
     * flow without retrying.
     */
    private void loginKF5(final Map<String, String> map) {
        UserInfoAPI.getInstance().loginUser(map, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                handleKF5LoginResult(map, json, false);

            }

            @Override
            public void onFailure(String error) {
                handelErrorResult(error);
            }
        });
    }

    /**
     * 处理kf5 登录结果
     * @param map
     * @param json
     * @param create
     */
    private void handleKF5LoginResult(Map<String, String> map, String json, boolean create) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
        try {
            JSONObject rootObject = SafeJson.parseObj(json);
            if (SafeJson.safeInt(rootObject, "error") == 0) {
                JSONObject data = SafeJson.safeObject(rootObject, "data");
                JSONObject user = SafeJson.safeObject(data, "user");
                if (user != null) {
                    String userToken = user.getString("userToken");
                    int user_id = user.getInt("id");
                    SPUtils.saveUserToken(userToken);
                    SPUtils.saveUserId(user_id);
                    Router.build("com.kf5.sdk.im.ui.KF5ChatActivity").go(this);
                } else {
                    handelErrorResult("");
                }
            } else {
                if (create) {
                    loginKF5(map);
                }
            }
        } catch (JSONException localJSONException) {
        }
    }

    /**
     * Uses only the first element of the first ownership list and stores its company id and name.
     * The nickname follows the locale country: CN uses the Chinese name, TW the traditional one,
     * everything else English; an empty result falls back to the company name.
     */
    private void handleCenterList() {
        if (mSupportCenterList == null || mSupportCenterList.get(0) == null) {
            return;
        }
        SupportCenterInfo.DataBean.DeviceBelongListBean deviceBelongListBean = mSupportCenterList.get(0).get(0);
        if (deviceBelongListBean == null) {
            return;
        }
        UserCache.getInstance().setCompanyId(deviceBelongListBean.getCompany_id());
        Locale locale = getResources().getConfiguration().locale;
        String country = locale.getCountry();
        UserCache.getInstance().setCompanyName(deviceBelongListBean.getCompany_name());
        SupportCenterInfo.DataBean.DeviceBelongListBean.CompanyNickName companyNickName = deviceBelongListBean.getCompany_nickname();
        String nickName = null;
        if (companyNickName != null) {
            if ("CN".equals(country)) {
                nickName = companyNickName.getName_cn();
            } else if ("TW".equals(country)){
                nickName = companyNickName.getName_tw();
            } else {
                nickName = companyNickName.getName_en();
            }
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = deviceBelongListBean.getCompany_name();
        }
        UserCache.getInstance().setCompanyNickName(nickName);
            // 一旦有返回，取第一个都相对应的帮助中心入口
        OpenAPIManager.getInstance().getDeviceController().getAppService(UserCache.getInstance().getAccessToken(), deviceBelongListBean.getCompany_id(), country, AppServiceInfo.class, new JAResultListener<Integer, AppServiceInfo>() {
            @Override
            public void onResultBack(Integer code, AppServiceInfo appServiceInfo, IOException e) {
                if (code > 0 && appServiceInfo != null) {
                    if ("200".equals(appServiceInfo.getAck())) {
                        boolean getHelp = false;
                        List<AppServiceInfo.DataBean> dataBeans = appServiceInfo.getData();
                        for (AppServiceInfo.DataBean serviceData : dataBeans) {
                            if (serviceData == null) {
                                continue;
                            }
                            if (serviceData.getPlatform_type() == 1) {
                                hasKefuCenter = true;
                                mAppServiceData = serviceData;
                                String supportMsg = JAGson.getInstance().toJson(serviceData);
                                UserCache.getInstance().setHomeCompanyMsg(supportMsg);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initOnlineKFUi();
                                        selectLabel(mCurrentIndex);
                                    }



                                });
                                getHelp = true;
                                break;
                            }
                        }
                        if (!getHelp) {
                            UserCache.getInstance().setHomeCompanyMsg("");
                        }

                    }
                }
            }
        });


    }


    /**
     * The error text is not shown; a generic network toast is. The loading dialog is closed on the
     * UI thread.
     */
    private void handelErrorResult(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JAToast.show(MainActivity.this,SrcStringManager.SRC_cloud_network_anomalies);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }
}
