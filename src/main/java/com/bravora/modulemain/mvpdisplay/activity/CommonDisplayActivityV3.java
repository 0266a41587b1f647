/*
 * Runs the device display screen. It reads uid, channel, origin and an optional timestamp from the
 * launching intent into one arguments bundle, which it hands to the surface-config presenter and
 * to every control fragment. It switches between live and playback control fragments, each with a
 * portrait and a landscape variant. Every created or recovered fragment goes into mFragments,
 * which receives the RenderPipe events wired up in onRenderInit, along with back, exit and leave
 * checks. Orientation changes go through change2PortUI and change2LangUI, which resize the display
 * area and pick the fragment for the current mode.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.view.JAGLSurfaceView;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.bus.ContactBridge;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.player.listener.OnRenderChangedListener;
import com.dalvafen.bussiness.player.listener.SurfaceCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.ActivityUtils;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.ScreenshotNotifyView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.dialog.MultiItemDialog;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.helper.display.DisplayFunctionViewHelper;
import com.bravora.modulemain.helper.log.CloudRecordCollector;
import com.bravora.modulemain.helper.log.CloudRecordLogger;
import com.bravora.modulemain.helper.log.DisplayLogCollector;
import com.bravora.modulemain.helper.log.DisplayLogger;
import com.bravora.modulemain.listenner.OnMultiItemClickListener;
import com.bravora.modulemain.mvpdisplay.contact.FloatWidgetContact;
import com.bravora.modulemain.mvpdisplay.contact.SurfaceConfigContact;
import com.bravora.modulemain.mvpdisplay.fragment.DisplayFloatFragment;
import com.bravora.modulemain.mvpdisplay.fragment.DisplayFragment;
import com.bravora.modulemain.mvpdisplay.fragment.EventControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.EventControlFragment;
import com.bravora.modulemain.mvpdisplay.fragment.LiveControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.LiveControlFragment;
import com.bravora.modulemain.mvpdisplay.presenter.SurfaceConfigPresenter;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.LoadingLayout;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonDisplayActivityV3 extends BaseMVPActivity implements SurfaceConfigContact.IView {
    @BindView(2131427785)
    ImageView mTitleBackIv;
    @BindView(2131427806)
    TextView mTitleTv;
    @BindView(2131427786)
    FrameLayout mTitleFl;
    @BindView(2131427801)
    ImageView mTitleSettingsIv;
    @BindView(2131427799)
    FrameLayout mSettingsFl;
    @BindView(2131428291)
    ScreenshotNotifyView mDisplayScreenshotSnv;
    @BindView(2131428040)
    FrameLayout mDisplayAreaFl;
    @BindView(2131428093)
    FrameLayout mDisplayFloatFl;
    @BindView(2131429706)
    FrameLayout mPlayControlFl;
    @BindView(2131429708)
    FrameLayout mPlayEventControlFloatFl;
    @BindView(2131429710)
    FrameLayout mPlayLiveControlFloatFl;
    @BindView(2131429235)
    LoadingLayout mLoadingLl;
    @BindView(2131428309)
    JAGLSurfaceView mDisplayView;
    @BindView(2131429709)
    FrameLayout mPlayLiveControlFl;
    @BindView(2131429707)
    FrameLayout mPlayEventControlFl;

    /**
     * Device uid from the intent's "uid_key" extra, copied into mBundle so the presenter and every
     * fragment receive the same value.
     */
    private String mUID;
    /**
     * Origin code from the "from" extra, default 4. Values 4 and 11 start in live mode and any
     * other value starts in playback. On a normal exit, 7, 21, or 11 with return_pre_page set
     * return a result instead of routing to MainActivity.
     */
    private int mFromType;
    /**
     * Channel requested by the intent, default 0. When the surface is created, 0 makes the
     * presenter select channel 0 directly; any other value is passed to the render pipe's
     * selectScreen.
     */
    private int mChannel;
    /**
     * Shared arguments bundle: uid, channel, origin and, when present, timestamp. addFragment
     * re-applies it to each fragment.
     */
    private Bundle mBundle;

    /**
     * True while playback controls are active. It is saved across recreation so initView restores
     * the same mode, and isOnLivePlayPage reports its inverse.
     */
    private boolean mIsPlayback;
    /**
     * Set only from the render pipe's surface-created callback and never reset in this class.
     */
    private boolean mIsSurfaceCreated = false;

    //是否从保存的状态中恢复
    private boolean mRestore;
    //是否处于横屏界面
    private boolean mIsLandUI;
    /**
     * Becomes true once handleExit gets past the fragment vetoes or is forced.
     */
    private boolean mIsGoingFinish = false;

    /**
     * Built lazily by showNotSupportDialog and dismissed when switching to landscape.
     */
    private AlertDialog mNotSupportDialog;
    /**
     * Screen size normalized to portrait. In landscape the metrics are swapped, so the width is
     * always the short side, which updateDisplayRelativeLayout divides by the aspect ratio.
     */
    private Size mScreenSize;
    /**
     * Volatile because showThumbCaptureResult may be called off the UI thread. Once set it stays
     * true, and a normal exit passes it to MainActivity as "result".
     */
    private volatile boolean mCaptureResult = false;
    //显示区域固定高度
    private int mDefaultDisplayAreaHeight = 0;

    //FloatWidget界面
    private FloatWidgetContact.IView mFloatView;

    /**
     * Listens for screen-off. It is registered in initData and unregistered and nulled in
     * onDestroy.
     */
    private SystemBroadcastReceiver mSystemBroadcastReceiver;
    /**
     * Display usage logger, created in initData. onPause records split and install mode into it
     * and onDestroy uploads it.
     */
    private DisplayLogCollector mLogger;
    private CloudRecordCollector mCloudLogger;

    /**
     * Presenter that turns view events into configuration calls back on this activity. It is
     * created with the activity, so it already exists before initData gives it the arguments.
     */
    private final SurfaceConfigContact.Presenter mDisplayConfigPresenter = new SurfaceConfigPresenter();

    /**
     * One helper shared by all fragments through addFragment. This activity updates display-mode
     * icons and install-mode press state on it, so every fragment sees the same state.
     */
    private final DisplayFunctionViewHelper mFunctionViewHelper = new DisplayFunctionViewHelper();
    /**
     * Accepted once, from the first onRenderInit call, and null before that. markSingleScreen,
     * setDisplaySplitMode, setDisplayMode and setInstallMode use it directly, so they are only
     * meant to run after render init.
     */
    private RenderPipe mRenderPipe;

    /**
     * Every control fragment created or recovered, with no duplicates and in insertion order.
     * Render events, back, exit and leave checks walk it, and nothing in this class ever removes
     * an entry.
     */
    private final List<DisplayFragment> mFragments = new ArrayList<>();

    /**
     * Each control fragment field is either recovered by tag or created on first entry into its
     * mode, and stays null until then.
     */
    private DisplayFragment mLiveControlFragment;
    private DisplayFragment mEventControlFragment;
    private DisplayFragment mLiveControl4LandFragment;
    private DisplayFragment mEventControl4LandFragment;
    /**
     * Float widget fragment. It is set in initView, whether recovered or created, and also serves
     * as mFloatView.
     */
    private DisplayFragment mFloatFragment;
    //当前工作的操作界面
    private DisplayFragment mCurrentDisplayFragment;

    /**
     * The aspect and channel dialogs and the display-mode window are each created on first show
     * and reused after that.
     */
    private MultiItemDialog mAspectDialog;
    private MultiItemDialog mChannelDialog;
    private MultiItemWrapperWindow mDisplayModeWindow;
    /**
     * Last list given to updateDisplayModeDialog. setDisplayMode looks up icons for a positive
     * mode here, so this update has to have happened first.
     */
    private List<MultiItemData> mDisplayModes;
    /**
     * Pending aspect update from a frame-size change. It clears itself when it runs, and
     * onConfigurationChanged posts it if it was held back while the display was rotated.
     */
    private Runnable mFrameSizeChangeRunnable;
    /**
     * Reconnect counter, read here and only ever incremented, one at a time, by setReConnectTimes.
     */
    public int getReConnectTimes() {
        return mReConnectTimes;
    }

    /**
     * Adds one to the counter rather than assigning a value.
     */
    public void setReConnectTimes() {
        mReConnectTimes ++;
    }

    private int mReConnectTimes = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_display_v3;
    }

    @Override
    protected void addPresenters() {
        addToPresenters(mDisplayConfigPresenter);
    }

    /**
     * Reads the saved mode, landscape flag and display-area height before calling super. mRestore
     * makes initView reattach recovered fragments instead of starting fresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mRestore = true;
            mIsPlayback = savedInstanceState.getBoolean("IS_PLAYBACK", false);
            mIsLandUI = savedInstanceState.getBoolean("IS_LANDUI", false);
            mDefaultDisplayAreaHeight = savedInstanceState.getInt("DISPLAY_AREA_HEIGHT", 0);
        }
        super.onCreate(savedInstanceState);
        // Finishes the activity when DeviceListManager has no default instance.
        if(DeviceListManager.getDefault() == null){
            finish();
        }
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("IS_PLAYBACK", mIsPlayback);
        outState.putBoolean("IS_LANDUI", mIsLandUI);
        outState.putInt("DISPLAY_AREA_HEIGHT", mDefaultDisplayAreaHeight);
        super.onSaveInstanceState(outState);
    }

    /**
     * Views are bound before initData and initView because both touch bound fields. The float
     * bridge is registered last and unregistered in onDestroy.
     */
    @Override
    protected void init() {
        initStatusBar();
        ButterKnife.bind(this);
        initData();
        initView();
        ContactBridge.register(mFloatBridge);
    }

    /**
     * Before pausing, records the current split mode and, when a display mode above 0 is active,
     * the install mode: 0 for wall mode, 1 otherwise.
     */
    @Override
    protected void onPause() {
        if (mRenderPipe != null) {
            mLogger.spilt(mRenderPipe.getSplitMode());
            if (mRenderPipe.getDisplayMode() > 0) {
                mLogger.install(mRenderPipe.isWallMode() ? 0 : 1);
            }
        }
        super.onPause();
    }

    /**
     * Uploads both loggers after super.onDestroy. The receiver is nulled after unregistering so
     * the unregister happens only once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLogger.upload();
        mCloudLogger.upload();

        if (mSystemBroadcastReceiver != null) {
            unregisterReceiver(mSystemBroadcastReceiver);
            mSystemBroadcastReceiver = null;
        }
        ContactBridge.unregister(mFloatBridge);
    }

    private void initData() {
        mLogger = new DisplayLogger(this);
        mCloudLogger = new CloudRecordLogger();
        mUID = getIntent().getStringExtra("uid_key");
        mFromType = getIntent().getIntExtra("from", 4);
        mChannel = getIntent().getIntExtra("channel", 0);

        mBundle = new Bundle();
        mBundle.putString("uid_key", mUID);
        mBundle.putInt("channel", mChannel);
        mBundle.putInt("from", mFromType);

        // -1 means the timestamp extra is absent, in which case the bundle carries no "timestamp"
        // key.
        int timestamp = getIntent().getIntExtra("timestamp", -1);
        if (timestamp != -1) {
            mBundle.putInt("timestamp", timestamp);
        }

        // The presenter gets the same bundle instance that the fragments later receive.
        mDisplayConfigPresenter.setArguments(mBundle);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The 1080x1920 start values are always overwritten by one of the two branches below.
        mScreenSize = new Size(1080, 1920);

        // Swaps the metrics in landscape, so a 2340x1080 landscape reading is stored as width
        // 1080, height 2340.
        if (isLandscapeDisplay()){
            mScreenSize.setWidth(metrics.heightPixels);
            mScreenSize.setHeight(metrics.widthPixels);
        } else {
            mScreenSize.setWidth(metrics.widthPixels);
            mScreenSize.setHeight(metrics.heightPixels);
        }

        // Only screen-off is filtered, and it triggers a forced exit.
        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mSystemBroadcastReceiver, intentFilter);
    }

    private void initView() {
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitleTv.setTextColor(0xFF010101);
        mTitleFl.setBackgroundColor(0xFFFFFFFF);
        mTitleBackIv.setImageResource(R.mipmap.arrow_left);
        mTitleSettingsIv.setImageResource(R.mipmap.icon_preview_setup);

        // After recreation, the float fragment is recovered by its tag and only re-registered.
        // Otherwise a new one is created and placed in the float container.
        mFloatFragment = findFragmentByTag(DisplayFloatFragment.class);
        if (mFloatFragment == null) {
            ActivityUtils.addFragmentToActivityWithTag(getSupportFragmentManager(), getFloatFragment(), R.id.display_float_fl);
        } else {
            mFloatView = (FloatWidgetContact.IView) mFloatFragment;
            addFragment(mFloatFragment);
        }

        // After recreation, the FragmentManager may hold fragments from both modes. Those for the
        // other mode are removed, and those for the saved mode are registered so they get fresh
        // arguments and callbacks.
        if (mRestore) {
            DisplayFragment liveControlFragment = findFragmentByTag(LiveControlFragment.class);
            if (liveControlFragment != null) {
                if (mIsPlayback) {
                    ActivityUtils.removeFragment(getSupportFragmentManager(), liveControlFragment);
                } else {
                    addFragment(liveControlFragment);
                }
            }
            DisplayFragment liveControlLandFragment = findFragmentByTag(LiveControl4LandFragment.class);
            if (liveControlLandFragment != null) {
                if (mIsPlayback) {
                    ActivityUtils.removeFragment(getSupportFragmentManager(), liveControlLandFragment);
                } else {
                    addFragment(liveControlLandFragment);
                }
            }
            DisplayFragment EventControlFragment = findFragmentByTag(EventControlFragment.class);
            if (EventControlFragment != null) {
                if (mIsPlayback) {
                    addFragment(EventControlFragment);
                } else {
                    ActivityUtils.removeFragment(getSupportFragmentManager(), EventControlFragment);
                }
            }
            DisplayFragment EventControlLandFragment = findFragmentByTag(EventControl4LandFragment.class);
            if (EventControlLandFragment != null) {
                if (mIsPlayback) {
                    addFragment(EventControlLandFragment);
                } else {
                    ActivityUtils.removeFragment(getSupportFragmentManager(), EventControlLandFragment);
                }
            }

            // Sets up the saved mode's portrait fragment first. change2LangUI reads
            // mCurrentDisplayFragment, which this step sets.
            if (mIsPlayback) {
                change2Playback();
            } else {
                change2Live();
            }
            if (mIsLandUI) {
                change2LangUI();
            }

            // A height of 0 means none was computed before recreation. Otherwise the control
            // area's top padding is restored to the display height plus the title bar height, so
            // controls sit below the picture.
            if (mDefaultDisplayAreaHeight != 0) {
                mPlayControlFl.setPadding(0, mDefaultDisplayAreaHeight +getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height), 0, 0);
            }

            // Cleared so later mode switches behave like fresh ones.
            mRestore = false;
        } else {
            // A fresh start picks live controls for origin 4 or 11 and playback controls for every
            // other origin.
            if (mFromType == 4 || mFromType == 11) {
                change2Live();
            } else {
                change2Playback();
            }
        }
    }

    //状态栏的相关设置
    private void initStatusBar(){
        // Nothing is changed when StatusBarUtils reports the status bar as disabled.
        if (!StatusBarUtils.isStatusBarEnable(this)) {
            return;
        }
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkTheme(this, true);
    }

    /**
     * Creates the float fragment once and registers it, and it also becomes mFloatView. The caller
     * is responsible for adding it to the FragmentManager.
     */
    private Fragment getFloatFragment() {
        if (mFloatFragment == null) {
            mFloatFragment = new DisplayFloatFragment();

            mFloatView = (FloatWidgetContact.IView) mFloatFragment;
            addFragment(mFloatFragment);
        }
        return mFloatFragment;
    }

    /**
     * Each of these getters creates its fragment once and registers it through addFragment. The
     * callers place it in its container.
     */
    private Fragment getLiveFragment() {
        if (mLiveControlFragment == null) {
            mLiveControlFragment = new LiveControlFragment();

            addFragment(mLiveControlFragment);
        }
        return mLiveControlFragment;
    }

    private Fragment getEventFragment() {
        if (mEventControlFragment == null) {
            mEventControlFragment = new EventControlFragment();

            addFragment(mEventControlFragment);
        }
        return mEventControlFragment;
    }

    private Fragment getLiveFragment4Land() {
        if (mLiveControl4LandFragment == null) {
            mLiveControl4LandFragment = new LiveControl4LandFragment();

            addFragment(mLiveControl4LandFragment);
        }
        return mLiveControl4LandFragment;
    }

    private Fragment getEventFragment4Land() {
        if (mEventControl4LandFragment == null) {
            mEventControl4LandFragment = new EventControl4LandFragment();

            addFragment(mEventControl4LandFragment);
        }
        return mEventControl4LandFragment;
    }

    /**
     * Adds the fragment to mFragments at most once, but re-applies the shared bundle, helper and
     * view callback on every call. This way a fragment recovered after recreation points at this
     * activity instance.
     */
    private void addFragment(DisplayFragment fragment) {
        if (!mFragments.contains(fragment)) {
            mFragments.add(fragment);
        }

        fragment.setArguments(mBundle);
        fragment.setViewHelper(mFunctionViewHelper);
        fragment.setIDisplayView(this);
    }

    /**
     * The system back key takes the non-forced path with fromBackKey false, so any fragment can
     * cancel the exit.
     */
    @Override
    public final void onBackPressed() {
        handleExit(false, false);
    }

    /**
     * The title back icon also takes the non-forced path, but passes fromBackKey as true.
     */
    @OnClick(2131427784)
    public final void onBackClicked(View view){
        handleExit(true, false);
    }

    /**
     * Bridge tagged "float". onCruiseStop sends the stopped cruise status through it. It is
     * registered in init and unregistered in onDestroy.
     */
    private final ContactBridge.Bridge mFloatBridge = new ContactBridge.Bridge(){
        @Override
        public String bridgeTag() {
            return "float";
        }

        @Override
        public Object onContactAvailable(Bundle extra) {
            return null;
        }

    };

    /**
     * Turning the screen off forces an exit, which skips the fragment vetoes and finishes
     * immediately.
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent){
            String action = intent.getAction();
            if(action == null){
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                handleExit(false, true);
            }
        }
    }

    /**
     * For a normal exit, each fragment's back() is asked in list order, and the first false stops
     * the exit, leaving the screen open. For example, with float and live fragments, a live
     * fragment returning false from back() cancels the exit. A forced exit skips these checks, and
     * all fragments then get exit(force).
     */
    private void handleExit(boolean fromBackKey, boolean force) {
        if (!force) {
            for (DisplayFragment fragment : mFragments) {
                if (!fragment.back(fromBackKey)) {
                    return;
                }
            }
        }
        mIsGoingFinish = true;
        for (DisplayFragment fragment : mFragments) {
            fragment.exit(force);
        }
        final boolean returnPrePage = getIntent().getBooleanExtra("return_pre_page", false);
        // A forced exit finishes right away. It sets RESULT_OK only for origin 11 when
        // return_pre_page is true.
        if (force) {
            if (returnPrePage && mFromType == 11){
                setResult(Activity.RESULT_OK);
            }
            finish();
        } else {
            // Navigation is delayed by 300 ms when a display mode is active (mode not 0) and 200
            // ms otherwise, to give the fragments' exit work time to finish. Without a render
            // pipe, the 200 ms delay is used.
            long delayTime = mRenderPipe != null && mRenderPipe.getDisplayMode() != 0 ? 300L : 200L;
            // Posted on the display view, so it runs on the UI thread after the delay.
            mDisplayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Origins 7 and 21 always return to the caller with RESULT_OK, and 11 does so
                    // only with return_pre_page. Every other origin opens MainActivity with from
                    // 10, the capture flag and CLEAR_TOP.
                    if (mFromType == 7 ||
                            mFromType == 21 ||
                            (returnPrePage && mFromType == 11)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Router.build("com.bravora.modulemain.activity.MainActivity")
                                .with("from", 10)
                                .with("result", mCaptureResult)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .go(CommonDisplayActivityV3.this);
                    }
                }
            }, delayTime);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Read before calling super, and compared with the new orientation below.
        int orientation = getResources().getConfiguration().orientation;
        super.onConfigurationChanged(newConfig);
        // The display-mode popup is anchored and laid out for the old orientation, so it is closed
        // on any change.
        if (mDisplayModeWindow != null && mDisplayModeWindow.isShowing()) {
            mDisplayModeWindow.dismiss();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            change2PortUI();

            // A frame-size update that was held back while rotated now runs, because the display
            // is portrait again.
            if (mFrameSizeChangeRunnable != null) {
                mDisplayView.post(mFrameSizeChangeRunnable);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            change2LangUI();
        }

        // The status bar is set up again only when both the orientation read earlier and the new
        // one are portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && orientation == newConfig.orientation) {
            initStatusBar();
        }
    }

    //设置竖屏UI
    protected void change2PortUI() {
        // Leaves fullscreen and no-limits layout, removes the landscape insets listener, restores
        // the white title, and places the display area below the title bar.
        mIsLandUI = false;

        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final View view = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            view.setOnApplyWindowInsetsListener(null);
        }
        view.setSystemUiVisibility(0);
        // Each system UI visibility change clears the flags again and re-applies the status bar
        // and title, which keeps portrait non-immersive.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flag) {
                view.setSystemUiVisibility(0);
                initStatusBar();

                mTitleFl.setVisibility(View.VISIBLE);
                mTitleFl.setBackgroundColor(0xFFFFFFFF);
                mDisplayConfigPresenter.configTitle();
                mTitleBackIv.setImageResource(R.mipmap.arrow_left);
            }
        });

        FrameLayout.LayoutParams displayAreaParams = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        displayAreaParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height), 0, 0);
        // Uses the computed height when there is one, and falls back to the default dimension
        // while mDefaultDisplayAreaHeight is 0.
        displayAreaParams.height = mDefaultDisplayAreaHeight == 0 ? getResources().getDimensionPixelSize(R.dimen.main_display_area_default_height) : mDefaultDisplayAreaHeight;
        mDisplayAreaFl.setLayoutParams(displayAreaParams);

        mDisplayScreenshotSnv.setVisibility(View.GONE);

        mDisplayConfigPresenter.configTitle();
        mTitleFl.setBackgroundColor(0xFFFFFFFF);
        mTitleBackIv.setImageResource(R.mipmap.arrow_left);
        findViewById(R.id.common_title_bottom_line).setVisibility(View.VISIBLE);

        // Requires mCurrentDisplayFragment, which initView always sets through change2Live or
        // change2Playback. The choice follows the current fragment, not mIsPlayback.
        if (mCurrentDisplayFragment.isPlayback()) {
            change2Playback();
        } else {
            change2Live();
        }
    }

    //设置横屏UI
    protected void change2LangUI() {
        // Enters fullscreen with no layout limits, hides the title text and settings entry, closes
        // open dialogs, and switches to the current mode's landscape fragment.
        mIsLandUI = true;

        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        final View view = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    // When any system inset is positive, Android Q and later get all system window
                    // insets zeroed so the picture fills the screen. Older versions drop only the
                    // top inset and keep left, right and bottom. All-zero insets pass through
                    // unchanged.
                    int topInset = insets.getSystemWindowInsetTop();
                    int bottomInset = insets.getSystemWindowInsetBottom();
                    int leftInset = insets.getSystemWindowInsetLeft();
                    int rightInset = insets.getSystemWindowInsetRight();
                    if (topInset > 0 || leftInset > 0 || rightInset > 0 || bottomInset > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            WindowInsets replaceInsets = new WindowInsets.Builder(insets)
                                    .setSystemWindowInsets(Insets.of(0, 0, 0, 0))
                                    .build();
                            return replaceInsets;
                        } else {
                            //保持不被底部导航栏遮挡，同时保持全面屏兼容
                            return insets.replaceSystemWindowInsets(leftInset, 0, rightInset, bottomInset);
                        }
                    }
                    return insets;
                }
            });
        }
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flag) {
                // Re-applies the immersive flags on every visibility change, so the navigation bar
                // is hidden again after the user reveals it.
                view.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE );
            }
        });

        // In landscape the display area fills the parent with no margins. The portrait height in
        // mDefaultDisplayAreaHeight is left unchanged for the return to portrait.
        FrameLayout.LayoutParams displayAreaParams = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        displayAreaParams.setMargins(0, 0, 0, 0);
        displayAreaParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mDisplayAreaFl.setLayoutParams(displayAreaParams);

        mDisplayScreenshotSnv.setVisibility(View.GONE);
        mTitleFl.setBackgroundResource(R.drawable.main_shape_display_float_title_bg);
        mTitleTv.setText("");
        mTitleBackIv.setImageResource(R.mipmap.icon_add_arrow_left);
        findViewById(R.id.common_title_bottom_line).setVisibility(View.GONE);
        // Because mIsLandUI is already true, showSettingEntry always hides the settings entry
        // here.
        showSettingEntry(false);
        if (mAspectDialog != null && mAspectDialog.isShowing()) {
            mAspectDialog.dismiss();
        }
        if (mNotSupportDialog != null && mNotSupportDialog.isShowing()) {
            mNotSupportDialog.dismiss();
        }
        if (mChannelDialog != null && mChannelDialog.isShowing()) {
            mChannelDialog.dismiss();
        }

        // Picks the landscape fragment for whatever mode the current fragment is in.
        if (mCurrentDisplayFragment.isPlayback()) {
            change2LandPlayback();
        } else {
            change2LandLive();
        }
    }

    @Override
    public GLSurfaceViewOrg getGLSurfaceView() {
        return mDisplayView;
    }

    @Override
    public boolean isSurfaceCreated() {
        return mIsSurfaceCreated;
    }

    /**
     * Returns the presenter's selected channel, which follows screen selection, not the intent's
     * initial mChannel.
     */
    @Override
    public int getChannel() {
        return mDisplayConfigPresenter.getChannel();
    }

    @Override
    public DisplayLogCollector getLogger() {
        return mLogger;
    }

    @Override
    public CloudRecordCollector getCloudLogger() {
        return mCloudLogger;
    }

    /**
     * Relies on mFloatView, which initView sets through the float fragment.
     */
    @Override
    public void showPlayButton() {
        mFloatView.showPlayButton();
    }

    @Override
    public void hidePlayButton() {
        mFloatView.hidePlayButton();
    }

    @Override
    public boolean isPlayButtonShowing() {
        // Reports false while the float view is unset.
        return mFloatView != null && mFloatView.isPlayButtonShowing();
    }

    /**
     * Landscape keeps the title empty, so titles pushed during landscape are dropped.
     */
    @Override
    public void showTitle(String title) {
        if (mIsLandUI) {
            return;
        }
        mTitleTv.setText(title);
    }

    /**
     * In landscape the entry is hidden no matter what isShow says.
     */
    @Override
    public void showSettingEntry(boolean isShow) {
        mSettingsFl.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if(mIsLandUI) {
            mSettingsFl.setVisibility(View.GONE);
        }
    }

    /**
     * Any fragment whose leave() returns false cancels opening settings. The presenter then
     * supplies the path through goSettings.
     */
    @OnClick(2131427799)
    void onSettingClicked(View view){
        for (DisplayFragment fragment : mFragments) {
            if (!fragment.leave()) {
                return;
            }
        }
        mDisplayConfigPresenter.configSettingPath();
    }

    @Override
    public void goSettings(String path, Bundle param) {
        Router.build(path)
                .with(param)
                .go(this);
    }

    /**
     * Requires render init, because mRenderPipe is used without a check.
     */
    @Override
    public void markSingleScreen(boolean isReadyRotate) {
        mRenderPipe.markSingleScreen(isReadyRotate);
    }

    @Override
    public boolean isLandscapeDisplay() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public Size getScreenSize() {
        return mScreenSize;
    }

    /**
     * Only the first pipe is accepted, and later calls are ignored. Callbacks are attached before
     * configBeforeSurfaceCreate so no surface or render event is missed.
     */
    @Override
    public void onRenderInit(RenderPipe pipe) {
        if (mRenderPipe == null) {
            mRenderPipe = pipe;

            mRenderPipe.setSurfaceCallback(new SurfaceCallback() {
                @Override
                public void onSurfaceCreated(int gl, int view) {
                    // Orientation is unlocked once the surface exists, and the presenter is
                    // configured against the live pipe.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mIsSurfaceCreated = true;
                    mDisplayConfigPresenter.configAfterSurfaceCreate(mRenderPipe);

                    // Channel 0 is selected through the presenter, and fragments are notified with
                    // screen -1 and channel 0. Any other channel is handed to the pipe's
                    // selectScreen.
                    if (mChannel == 0) {
                        mDisplayConfigPresenter.selectChannel(0);

                        for (DisplayFragment fragment : mFragments) {
                            fragment.onSelectScreenChanged(false, -1, 0);
                        }
                    } else{
                        mRenderPipe.selectScreen(mChannel);
                    }
                }
            });

            // Forwards each render event to every registered fragment in list order.
            mRenderPipe.setOnRenderChangedListener(new OnRenderChangedListener() {
                @Override
                public void onSingleClicked(int screen, int channel, int x, int y) {
                    for (DisplayFragment fragment : mFragments) {
                        fragment.onSingleClicked(screen, channel, x, y);
                    }
                }

                // Double clicks are ignored here.
                @Override
                public void onDoubleClicked(int screen, int channel, int x, int y) {
                }

                @Override
                public void onScaleZoomBack(float scale, float transX, float transY) {
                    for (DisplayFragment fragment : mFragments) {
                        fragment.onScaleZoomBack(scale, transX, transY);
                    }
                }

                @Override
                public void onPageChanged(int screen, int totalPage, int pageIndex, int channelIndex) {
                    for (DisplayFragment fragment : mFragments) {
                        fragment.onPageChanged(screen, totalPage, pageIndex, channelIndex);
                    }
                }

                @Override
                public void onScroll(int scrollDirection) {
                    for (DisplayFragment fragment : mFragments) {
                        fragment.onScroll(scrollDirection);
                    }
                }

                @Override
                public void onScreenVisibilityChanged(int screen, int[] visibleChannels, int[] partVisibleChannels, int[] invisibleChannels) {
                    for (DisplayFragment fragment : mFragments) {
                        fragment.onScreenVisibilityChanged(screen, visibleChannels, partVisibleChannels, invisibleChannels);
                    }
                }

                @Override
                public void onSelectScreenChanged(boolean isChangedCamera, int screen, int channel) {
                    // The presenter's channel is updated before the fragments are notified, so
                    // getChannel already returns the new value inside their callbacks.
                    mDisplayConfigPresenter.selectChannel(channel);
                    for (DisplayFragment fragment : mFragments) {
                        fragment.onSelectScreenChanged(isChangedCamera, screen, channel);
                    }
                }

                @Override
                public int getScene4PanoramaDoubleTap() {
                    return mDisplayConfigPresenter.getParam4PanoramaDoubleTap();
                }

                // Shows a toast and sends a sticky bundle with cruise_status false through the
                // float bridge, so a listener attached later still receives it.
                @Override
                public void onCruiseStop() {
                    showToast(SrcStringManager.SRC_preview_does_not_support_cruise);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("cruise_status", false);
                    ContactBridge.sendByStick(mFloatBridge, bundle);
                }

                @Override
                public void onFrameSizeChange(int screen) {
                    // Nothing happens when the pipe has no frame size for the screen.
                    Size size = mRenderPipe.getFrameSize(screen);
                    if (size == null) {
                        return;
                    }

                    // Cancels any queued update so only the latest frame size is applied.
                    if (mFrameSizeChangeRunnable != null) {
                        mDisplayView.removeCallbacks(mFrameSizeChangeRunnable);
                    }

                    mFrameSizeChangeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The field is cleared first so onConfigurationChanged does not post
                            // an update that has already run.
                            mFrameSizeChangeRunnable = null;

                            // For example, a 1920x1080 frame gives an aspect of about 1.778, and
                            // 640x480 gives about 1.333.
                            float aspect = size.getWidth() * 1.0f / size.getHeight();
                            mDisplayConfigPresenter.updateDisplayAspect(screen, aspect);
                        }
                    };

                    // Posts only at rotation 0 or 180. At 90 or 270 the runnable stays in the
                    // field until a portrait configuration change posts it.
                    int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                        mDisplayView.post(mFrameSizeChangeRunnable);
                    }
                }
            });

            mDisplayConfigPresenter.configBeforeSurfaceCreate();
        }
    }

    @Override
    public void setDisplayAspect(float aspect) {
        // Re-lays out when the view's aspect actually changed, or when no display height has been
        // computed yet, so the first aspect always sizes the container.
        if (mDisplayView.setViewAspect(aspect) || mDefaultDisplayAreaHeight == 0) {
            mDisplayView.requestLayout();
            //更新容器框大小
            updateDisplayRelativeLayout(aspect);
        }
    }

    //设置数据在画面的呈现模式
    @Override
    public void setDisplaySplitMode(int split) {
        // Requires render init.
        mRenderPipe.setSplit(split);
    }

    @Override
    public void setDisplayMode(int mode) {
        // Mode 0 only updates the pipe and presenter. A positive mode also refreshes display
        // options for the wall setting and takes icons from the first matching entry in
        // mDisplayModes.
        mRenderPipe.setDisplayMode(mode);
        mDisplayConfigPresenter.configDisplayMode(mode);

        if (mode > 0) {
            mDisplayConfigPresenter.configDisplayOption(mRenderPipe.isWallMode());

            for (MultiItemData data : mDisplayModes) {
                if (data.getValue() == mode) {
                    mFunctionViewHelper.setImageResId(42, false, data.getDisplayImgResId());
                    mFunctionViewHelper.setImageResId(43, false, data.getDisplayLandImgResId());
                    break;
                }
            }
        }
    }

    @Override
    public void setInstallMode(int mode) {
        // Install mode 1 turns wall mode on and selects display mode 3. Any other value turns it
        // off and selects display mode 1. For example, setInstallMode(0) leads to
        // setDisplayMode(1).
        mRenderPipe.setWallMode(mode == 1);
        if (mode == 1) {
            setDisplayMode(3);
        } else {
            setDisplayMode(1);
        }

        mFunctionViewHelper.setPressStatus(39, mode == 1, false);
        mDisplayConfigPresenter.configInstallMode(mode);
    }

    @Override
    public void showThumbCaptureResult() {
        // Only sets the flag that a normal exit forwards to MainActivity.
        mCaptureResult = true;
    }

    @Override
    public void showCaptureResult(final boolean success, final String filePath, final boolean isToast) {
        // Moves to the UI thread because callers may report from elsewhere. A toast appears only
        // when isToast is true. On success, the preview uses the display view's measured size.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isToast) {
                    showToast(success ? SrcStringManager.SRC_play_screenshot_success : SrcStringManager.SRC_play_screenshot_fail);
                }
                if (success) {
                    mDisplayScreenshotSnv.setVisibility(View.GONE);
                    mDisplayScreenshotSnv.setPath(filePath, mDisplayView.getMeasuredWidth(), mDisplayView.getMeasuredHeight(), true);
                    mDisplayScreenshotSnv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showRecordStatus(int status) {
        mFloatView.showRecordStatus(status);
    }

    @Override
    public void hideRecordStatus() {
        mFloatView.hideRecordStatus();
    }

    @Override
    public void change2Playback() {
        mIsPlayback = true;

        // Treated as coming from live when there is no current fragment or the current one is not
        // a playback fragment.
        boolean isFromLive = mCurrentDisplayFragment != null ? !mCurrentDisplayFragment.isPlayback() : true;

        mPlayLiveControlFl.setVisibility(View.GONE);
        mPlayEventControlFloatFl.setVisibility(View.GONE);
        mPlayEventControlFl.setVisibility(View.VISIBLE);

        // Disables the portrait live and landscape event fragments before the portrait event
        // fragment becomes current.
        if (mLiveControlFragment != null) {
            mLiveControlFragment.setEnabled(false, isFromLive);
        }
        if (mEventControl4LandFragment != null) {
            mEventControl4LandFragment.setEnabled(false, false);
        }

        // On first entry, the event fragment is recovered by tag or created and placed in its
        // container. Later entries only re-enable it if it is already added.
        if (mEventControlFragment == null) {
            mEventControlFragment = findFragmentByTag(EventControlFragment.class);
            if (mEventControlFragment == null) {
                ActivityUtils.addFragmentToActivityWithTag(getSupportFragmentManager(), getEventFragment(), R.id.play_event_control_fl);
            } else {
                addFragment(mEventControlFragment);
            }
        } else if (mEventControlFragment.isAdded()) {
            mEventControlFragment.setEnabled(true, isFromLive);
        }

        mCurrentDisplayFragment = mEventControlFragment;
    }

    /**
     * Called only from change2LangUI while the current fragment is a playback one, so
     * change2Playback has already set mEventControlFragment.
     */
    private void change2LandPlayback() {
        mPlayEventControlFl.setVisibility(View.GONE);
        mPlayEventControlFloatFl.setVisibility(View.VISIBLE);

        mEventControlFragment.setEnabled(false, false);
        if (mEventControl4LandFragment == null) {
            mEventControl4LandFragment = findFragmentByTag(EventControl4LandFragment.class);
            if (mEventControl4LandFragment == null) {
                ActivityUtils.addFragmentToActivityWithTag(getSupportFragmentManager(), getEventFragment4Land(), R.id.play_event_control_float_fl);
            } else {
                addFragment(mEventControl4LandFragment);
            }
        } else if (mEventControl4LandFragment.isAdded()) {
            mEventControl4LandFragment.setEnabled(true, false);
        }
        mCurrentDisplayFragment = mEventControl4LandFragment;
    }

    @Override
    public void change2Live() {
        mIsPlayback = false;

        // Treated as coming from playback when there is no current fragment or the current one is
        // a playback fragment.
        boolean isFromPlayback = mCurrentDisplayFragment != null ? mCurrentDisplayFragment.isPlayback() : true;

        mPlayEventControlFl.setVisibility(View.GONE);
        mPlayLiveControlFloatFl.setVisibility(View.GONE);
        mPlayLiveControlFl.setVisibility(View.VISIBLE);

        // Disables the portrait event and landscape live fragments before the portrait live
        // fragment becomes current.
        if (mEventControlFragment != null) {
            mEventControlFragment.setEnabled(false, isFromPlayback);
        }
        if (mLiveControl4LandFragment != null) {
            mLiveControl4LandFragment.setEnabled(false, false);
        }

        // On first entry, the live fragment is recovered by tag or created. Later entries
        // re-enable it only if it is already added.
        if (mLiveControlFragment == null) {
            mLiveControlFragment = findFragmentByTag(LiveControlFragment.class);
            if (mLiveControlFragment == null) {
                ActivityUtils.addFragmentToActivityWithTag(getSupportFragmentManager(), getLiveFragment(), R.id.play_live_control_fl);
            } else {
                addFragment(mLiveControlFragment);
            }
        } else if (mLiveControlFragment.isAdded()){
            mLiveControlFragment.setEnabled(true, isFromPlayback);
        }

        mCurrentDisplayFragment = mLiveControlFragment;
    }

    /**
     * Called only from change2LangUI while the current fragment is not a playback one, so
     * change2Live has already set mLiveControlFragment.
     */
    private void change2LandLive() {
        mPlayLiveControlFl.setVisibility(View.GONE);
        mPlayLiveControlFloatFl.setVisibility(View.VISIBLE);
        mLiveControlFragment.setEnabled(false, false);

        if (mLiveControl4LandFragment == null) {
            mLiveControl4LandFragment = findFragmentByTag(LiveControl4LandFragment.class);
            if (mLiveControl4LandFragment == null) {
                ActivityUtils.addFragmentToActivityWithTag(getSupportFragmentManager(), getLiveFragment4Land(), R.id.play_live_control_float_fl);
            } else {
                addFragment(mLiveControl4LandFragment);
            }
        } else if (mLiveControl4LandFragment.isAdded()){
            mLiveControl4LandFragment.setEnabled(true, false);
        }
        mCurrentDisplayFragment = mLiveControl4LandFragment;
    }

    /**
     * In portrait the height is screen width divided by aspect, for example 1080 / 1.778 gives 607
     * after truncation. The control padding becomes that height plus the title bar. Landscape uses
     * MATCH_PARENT and leaves the stored height untouched.
     */
    private void updateDisplayRelativeLayout(float aspect) {
        ViewGroup.LayoutParams displayAreaParams = mDisplayAreaFl.getLayoutParams();

        if (isLandscapeDisplay()) {
            displayAreaParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mDefaultDisplayAreaHeight = (int) (mScreenSize.getWidth() / aspect);
            displayAreaParams.height = mDefaultDisplayAreaHeight;
            mPlayControlFl.setPadding(0, mDefaultDisplayAreaHeight + getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height), 0, 0);
            if (mEventControlFragment != null) {
                mEventControlFragment.updateAspect(aspect);
            }
        }
        mDisplayAreaFl.setLayoutParams(displayAreaParams);
        mDisplayAreaFl.requestLayout();
    }

    @OnClick(2131428291)
    public void onScreenshotClicked() {
        // The screenshot notice is hidden before the leave checks, so it stays hidden even if a
        // fragment cancels navigation.
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        for (DisplayFragment fragment : mFragments) {
            if (!fragment.leave()) {
                return;
            }
        }

        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity")
                .go(this);
    }

    /**
     * Does nothing until the dialog exists. A null or empty map keeps the old items but still
     * moves the selection to aspect. The "auto" key is shown with the localized original-size
     * label, and items follow the map's iteration order.
     */
    @Override
    public void updateAspectDialog(Map<String, Integer> res, int aspect) {
        if (mAspectDialog == null) {
            return;
        }

        if (res != null && !res.isEmpty()) {
            List<MultiItemData> data = new ArrayList<>();
            Iterator<String> iterator = res.keySet().iterator();
            while (iterator.hasNext()) {
                String key  = iterator.next();
                MultiItemData item = new MultiItemData();
                item.setValue(res.get(key));
                if (key.equals("auto")) {
                    key = getResources().getString(SrcStringManager.SRC_person_preview_original);
                }
                item.setTitle(key);
                data.add(item);
            }
            mAspectDialog.setData(data);
        }
        mAspectDialog.setPositionViaValue(aspect);
    }

    @Override
    public final void showAspectDialog() {
        // The first call builds and shows the dialog and asks the presenter for options with true.
        // Later calls ask with false, and the dialog is shown again if hidden.
        if (mAspectDialog == null) {
            mAspectDialog = new MultiItemDialog(this, 88);
            mAspectDialog.setMultiItemClickListener(new OnMultiItemClickListener() {
                @Override
                public boolean onMultiItemClicked(int position, MultiItemData data, int clickViewId) {
                    int aspect = data.getValue();
                    // Aspect 3 uses screen 0's frame aspect. If that frame size is unknown, the
                    // click changes nothing.
                    if (aspect == 3) {
                        Size size = mRenderPipe.getFrameSize(0);
                        if (size != null) {
                            float frameAspect = size.getWidth() * 1.0f / size.getHeight();
                            mDisplayConfigPresenter.configDisplayAspect(aspect, frameAspect);
                        }
                    } else {
                        mDisplayConfigPresenter.configDisplayAspect(aspect);
                    }
                    return true;
                }
            });
            mAspectDialog.show();
            mAspectDialog.mTitleTv.setText(SrcStringManager.SRC_person_preview_video_size);
            mDisplayConfigPresenter.configAspectOption(true);
        } else {
            mDisplayConfigPresenter.configAspectOption(false);
        }

        if (!mAspectDialog.isShowing()) {
            mAspectDialog.show();
        }
    }

    @Override
    public void updateChannelDialog(int count) {
        if (mChannelDialog == null) {
            return;
        }

        // Builds count items with values 0 to count-1 and titles numbered from 1, so count 4 gives
        // "Channel 1" to "Channel 4". A count of 0 clears the list.
        List<MultiItemData> data = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            MultiItemData item = new MultiItemData();
            item.setValue(i);
            item.setTitle(getResources().getString(SrcStringManager.SRC_channel) + " " + (i + 1));
            data.add(item);
        }
        mChannelDialog.setData(data);
    }

    @Override
    public void showChannelDialog() {
        if (mChannelDialog == null) {
            mChannelDialog = new MultiItemDialog(this, 114);
            mChannelDialog.setMultiItemClickListener(new OnMultiItemClickListener() {
                @Override
                public boolean onMultiItemClicked(int position, MultiItemData data, int clickViewId) {
                    // Clicking the current channel does nothing. Otherwise the old channel's zoom
                    // is reset, any display mode above 0 is reset to 0, and the new screen is
                    // selected.
                    if (data.getValue() == getChannel()) {
                        return false;
                    }
                    mRenderPipe.resetScaleScreen(getChannel());
                    if (mRenderPipe.getDisplayMode() > 0) {
                        mRenderPipe.setDisplayMode(0);
                    }
                    mRenderPipe.selectScreen(data.getValue());
                    return false;
                }
            });

            mChannelDialog.show();
            mChannelDialog.mTitleTv.setText(getResources().getString(SrcStringManager.SRC_channel_choose));
            mDisplayConfigPresenter.configChannelOption();
        }
        // Selection follows the presenter's channel each time the dialog is shown.
        mChannelDialog.setPosition(getChannel());

        if (!mChannelDialog.isShowing()) {
            mChannelDialog.show();
        }
    }

    @Override
    public void updateDisplayModeDialog(List<MultiItemData> data, int hor) {
        // The list is stored even when the window does not exist yet, because setDisplayMode reads
        // it later.
        mDisplayModes = data;

        if (mDisplayModeWindow != null) {
            mDisplayModeWindow.setPosition(hor);
            mDisplayModeWindow.setData(data);

            // Landscape live lays items out in a row 40dp wide each, for example 3 items make
            // 120dp. Otherwise items stack at 33dp each, and the height is resized only while the
            // window is showing.
            if (isLandscapeDisplay() && !mCurrentDisplayFragment.isPlayback()) {
                mDisplayModeWindow.setLandMode(true, data.size());
                mDisplayModeWindow.update((int) DisplayUtil.dip2px(this, 40 * data.size()), mDisplayModeWindow.getHeight());
            } else {
                mDisplayModeWindow.setLandMode(false, data.size());
                if (mDisplayModeWindow.isShowing()) {
                    mDisplayModeWindow.update(mDisplayModeWindow.getWidth(), (int) DisplayUtil.dip2px(this, 33 * data.size()));
                }
            }
        }
    }

    @Override
    public void showDisplayModeWindow(View anchorView) {
        if (mDisplayModeWindow == null) {
            mDisplayModeWindow = new MultiItemWrapperWindow(this, 113);
            mDisplayModeWindow.setMultiItemClickListener(new OnMultiItemClickListener() {
                @Override
                public boolean onMultiItemClicked(int position, MultiItemData data, int clickViewId) {
                    // Display mode 3 resets the view position before the mode is applied. The
                    // presenter and shared icons are then updated as well.
                    if (data.getValue() == 3) {
                        mRenderPipe.resetPosition(false, 0);
                    }
                    mRenderPipe.setDisplayMode(data.getValue());

                    mDisplayConfigPresenter.configDisplayMode(data.getValue());
                    mFunctionViewHelper.setImageResId(42, false, data.getDisplayImgResId());
                    mFunctionViewHelper.setImageResId(43, false, data.getDisplayLandImgResId());
                    return false;
                }
            });

            mDisplayModeWindow.setImageType();
        }

        // Options are refreshed on every show, because wall mode may have changed since the last
        // one.
        mDisplayConfigPresenter.configDisplayOption(mRenderPipe.isWallMode());

        // Landscape playback opens to the left of the anchor on an arrow background, offset 3dp
        // and -40dp. Landscape live drops down from the anchor. Portrait is raised by half the
        // anchor's height.
        if (isLandscapeDisplay()) {
            if (mCurrentDisplayFragment.isPlayback()) {
                mDisplayModeWindow.setBackground(getResources().getDrawable(R.mipmap.icon_playback_qj_left));
                mDisplayModeWindow.setViewPadding((int) DisplayUtil.dip2px(this, 11), 0, 0, 0);
                mDisplayModeWindow.showLeft(anchorView, (int) DisplayUtil.dip2px(this, 3), -(int) DisplayUtil.dip2px(this, 40), true, mRenderPipe.isWallMode());
            } else {
                mDisplayModeWindow.setBackground(getResources().getDrawable(R.drawable.main_shape_multi_popup_window_bg));
                mDisplayModeWindow.setViewPadding(0, 0, 0, 0);
                mDisplayModeWindow.addWidth(0);
                mDisplayModeWindow.show(anchorView, 0, 0);
            }
        } else {
            mDisplayModeWindow.setBackground(getResources().getDrawable(R.drawable.main_shape_multi_popup_window_bg));
            mDisplayModeWindow.setViewPadding(0, 0, 0, 0);
            mDisplayModeWindow.addWidth(0);
            mDisplayModeWindow.show(anchorView, 0, -(anchorView.getHeight() / 2));
        }
    }

    @Override
    public void dismissDisplayModeWindow() {
        if (mDisplayModeWindow != null && mDisplayModeWindow.isShowing()) {
            mDisplayModeWindow.dismiss();
        }
    }

    @Override
    public void showNotSupportDialog() {
        // Built and configured once, then only shown again when hidden.
        if (mNotSupportDialog == null) {
            mNotSupportDialog = new AlertDialog(this);
            mNotSupportDialog.show();
            mNotSupportDialog.contentTv.setText(getResources().getString(SrcStringManager.SRC_addDevice_port_not_support));
            mNotSupportDialog.confirmBtn.setText(getResources().getString(SrcStringManager.SRC_confirm));
            mNotSupportDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mNotSupportDialog.cancelBtn.setVisibility(View.GONE);
        }
        if (!mNotSupportDialog.isShowing()) {
            mNotSupportDialog.show();
        }
    }

    @Override
    public void keepOriginAspect(boolean isKeep, int channel) {
        // Ignored before render init.
        if (mRenderPipe != null) {
            mRenderPipe.enableKeepAspect(isKeep, channel);
        }
    }

    @Override
    public boolean isOnLivePlayPage() {
        return !mIsPlayback;
    }

    /**
     * Looks up by the class's simple name, so only fragments added under that same tag can be
     * recovered.
     */
    private DisplayFragment findFragmentByTag(Class<? extends DisplayFragment> clazz) {
        return (DisplayFragment) getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
    }
}
