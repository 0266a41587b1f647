/*
 * Walks the user through joining a device's Wi-Fi hotspot in the system settings, then detects the
 * switch and searches for the device on that network. A horizontal carousel of four step cards
 * plays a narration clip per card and moves to the next card when a clip ends, until the user
 * first drags the carousel. Wi-Fi changes arrive through a broadcast receiver and, on API 21 and
 * above, a NetworkCallback; both lead to receiveWifiConnected, and onResume checks again.
 * doWiFiChangeCheck then starts either a broad LAN scan (no setup info was passed in) or a
 * targeted scan for the known device. Task results come back through onTaskChanged, onTaskError
 * and onTaskTimeout, keyed by DeviceSetupTag, and end in one navigation guarded by mPreview;
 * anything requested while paused is stored in mDelayTask and run on the next onResume.
 */
package com.dalvafen.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.adapter.GuideAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.GuideItemInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.http.TaskRequestDeviceList;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.JAProcessView;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the adapter's click listener so that tapping a guide card scrolls the carousel to
 * that card.
 */
public class SearchGuidedActivity extends DeviceTaskActivity implements GuideAdapter.OnItemClickListener {

    /**
     * Key used both to read the incoming setup info and to hand it to whichever screen this
     * activity opens next.
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    private static final String TAG = SearchGuidedActivity.class.getSimpleName();

    /**
     * Set true by each NETWORK_STATE_CHANGED broadcast that arrives after the first second. It is
     * cleared by onLoadingDismiss, doWiFiChangeCheck and WaitTimer.onFinish, and onResume reads it
     * to decide whether to wait for a connection.
     */
    private AtomicBoolean mWifiConnectChange;
    /**
     * One-shot latch for leaving the page: the first of gotoPreviewPage, gotoBatteryResetPage or
     * gotoQrPairSetting sets it, and later calls return early. receiveWifiConnected also stops
     * reacting once it is set.
     */
    private AtomicBoolean mPreview;
    /**
     * Nav
     **/
    @BindView(R2.id.title_fl)
    FrameLayout mTitleFl;
    @BindView(R2.id.title_iv)
    ImageView mTitleIv;
    @BindView(R2.id.title_tv)
    TextView mTitleTv;

    /**
     * Description
     **/
    @BindView(R2.id.description_tv)
    TextView mDescriptionTv;
    @BindView(R2.id.wifi_tv)
    TextView mWifiTv;
    @BindView(R2.id.setting_tv)
    TextView mSettingTv;
    @BindView(R2.id.process_pv)
    JAProcessView mProcessPv;

    /**
     * Picture guide
     **/
    @BindView(R2.id.guide_rv)
    JARecyclerView mGuideRv;
    /**
     * Besides sizing the cards, this supplies the page stride that the scroll listener divides by
     * to find the current page.
     */
    private GuideItemDecoration mItemDecoration;
    /**
     * The four step cards, built once in initData and handed to the adapter in initView; cleared
     * and nulled in onDestroy.
     */
    private List<GuideItemInfo> mGuideItemInfos;

    /**
     * Created in initData on the thread that runs it and nulled in onDestroy, so every post site
     * checks it for null first.
     */
    private Handler mHandler;

    /**
     * Set at the end of initData's setup. Broadcasts and network callbacks within 1000 ms of it
     * are ignored, which filters out reports of the state that already held when they were
     * registered.
     */
    private long mCreateTime;
    /**
     * True until the user first drags the carousel; after that, the end of a narration clip no
     * longer schedules a move to the next card.
     */
    private boolean mAutoScrollNext = true;
    /**
     * Written in onScrolled from the sign of dx on each partial scroll, and read by onPageChange
     * to pick the page-time key.
     */
    private boolean mRightSlide = true;
    /**
     * Bounds of the interval logged by recordPageTime; each record moves mStartTime up to
     * mEndTime.
     */
    private long mStartTime, mEndTime;
    /**
     * Start is stamped when the settings button opens Wi-Fi settings; end is stamped in
     * doWiFiChangeCheck, and the difference is logged under "9900".
     */
    private long mStartSettingTime, mEndSettingTime;
    /**
     * True when no setup info extra was passed. It selects the broad LAN-scan path and the account
     * device-list fetch used for the duplicate check.
     */
    private boolean mUnknownID;
    /**
     * Stops startScanDevice from starting twice and gates SEARCH_DEVICE_2 results. It is cleared
     * by stopScanDevice and by scan errors or timeouts.
     */
    private boolean mScanTaskRunning;

    /**
     * Devices already on the account. Null means not fetched yet, and getDeviceList only requests
     * while it is null. Errors and timeouts set it to an empty list, so addCommonDevice then finds
     * no duplicate.
     */
    private List<DeviceInfo> mDeviceInfos;

    private CommonTipDialog mNoConnectDialog;

    /**
     * Created lazily in getDeviceInfoByDeviceWifi with tag SEARCH_DEVICE_1 and a 5000 ms duration.
     */
    private BaseTask mScanLanTask;// 扫描单个局域网内的设备
    /**
     * Created in initData only in unknown-ID mode, with tag SEARCH_DEVICE_2 and a 10000 ms
     * duration.
     */
    private BaseTask mLanScanTask;// 扫描局域网内所有设备，以便过滤判断该eseeId是否已经添加到云端了
    /**
     * Created lazily in getDeviceList with tag GET_DEVICE_LIST.
     */
    private BaseTask mListTask;// 返回值用来判断自动搜索到的设备是否已经在列表中了

    private WiFiStateBroadcastReceiver mReceiver;
    private WifiManager mWifiManager;
    /**
     * True between onResume and onPause. Navigation and Wi-Fi handling run at once only while it
     * is true; otherwise they are stored in mDelayTask.
     */
    private boolean mFocused;
    /**
     * Holds at most one pending action; each new assignment replaces the previous one. onResume
     * runs it once and clears it, instead of its usual checks.
     */
    private DelayTask mDelayTask;

    /**
     * 10000 ms countdown with 5000 ms ticks, whose onTick does nothing. It is started in onResume
     * when a network change was seen but no device hotspot is connected yet.
     */
    private WaitTimer mWaitTimer;
    /**
     * Set when onResume starts WaitTimer; doWiFiChangeCheck clears it and cancels the timer, so a
     * late onFinish does not dismiss the loading a check started.
     */
    private boolean mWaitCheckWiFi;

    /**
     * Assigned only on API 21 and above, so onDestroy unregisters the callback only when this is
     * non-null.
     */
    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_search_guide;
    }

    @Override
    protected void init() {
        super.init();

        // Starting point of the first page-time interval, which initView records under "3021".
        mStartTime = System.currentTimeMillis();
        // initData must run first: it fills mGuideItemInfos and mSetupInfo, which initView passes
        // to the adapter and checks for QR pairing.
        initData();
        initView();
    }

    private void initData() {
        mWifiConnectChange = new AtomicBoolean(false);
        mPreview = new AtomicBoolean(false);
        // Builds the cards only once, even if initData were called again while the list still
        // exists.
        if (mGuideItemInfos == null) {
            mGuideItemInfos = new ArrayList<>();
            // The flag is true when the default locale's language contains "zh"; it picks the
            // plain mipmaps, and the english_ variants otherwise.
            boolean isASCII = Locale.getDefault().getLanguage().contains("zh");

            GuideItemInfo guideItemInfo1 = new GuideItemInfo();

            guideItemInfo1.setTextId(SrcStringManager.SRC_addevice_open_Wlan);

            guideItemInfo1.setImageId(isASCII ? R.mipmap.wlan_pt_bg : R.mipmap.english_wlan_pt_bg);
            mGuideItemInfos.add(guideItemInfo1);

            GuideItemInfo guideItemInfo2 = new GuideItemInfo();
            guideItemInfo2.setTextId(SrcStringManager.SRC_addevice_select_hotspot);
            guideItemInfo2.setImageId(isASCII ? R.mipmap.wlan_list_bg : R.mipmap.english_wlan_list_bg);
            mGuideItemInfos.add(guideItemInfo2);

            GuideItemInfo guideItemInfo3 = new GuideItemInfo();
            // The third card's text is styled: the last occurrence of the literal "11111111" in
            // the localized string is made bold and underlined. For example, if it starts at index
            // 20, both spans cover 20 to 28. When the literal is absent, lastIndexOf gives -1 and
            // the text stays plain.
            SpannableString span = new SpannableString(getSourceString(SrcStringManager.SRC_addevice_connect_hotspot_password));
            int index = span.toString().lastIndexOf("11111111");
            if (index >= 0) {
                UnderlineSpan underlineSpan = new UnderlineSpan();
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                span.setSpan(styleSpan, index, index + "11111111".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(underlineSpan, index, index + "11111111".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // This card uses the styled text instead of a text id like the other three cards.
            guideItemInfo3.setSpannableString(span);
            guideItemInfo3.setImageId(isASCII ? R.mipmap.wlan_password_bg : R.mipmap.english_wlan_password_bg);
            mGuideItemInfos.add(guideItemInfo3);

            GuideItemInfo guideItemInfo4 = new GuideItemInfo();
            guideItemInfo4.setTextId(SrcStringManager.SRC_addevice_connect_success_return);
            guideItemInfo4.setImageId(isASCII ? R.mipmap.wlan_logo_pt_bg : R.mipmap.english_wlan_logo_pt_bg);
            mGuideItemInfos.add(guideItemInfo4);
        }

        mHandler = new Handler();
        // A missing extra switches the page into unknown-ID mode below; a present one is later
        // used directly by the targeted scan.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
        if (mSetupInfo == null) {
            mUnknownID = true;
            // The 10 * 1000 ms duration matches the 10 * 1000 threshold that onTaskTimeout applies
            // to SEARCH_DEVICE_2.
            mLanScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, 10 * 1000);
            mLanScanTask.setCallback(this);

            // Fetches the account's devices early, so the list is usually ready when a scanned
            // device reaches addCommonDevice.
            getDeviceList();
        }
        // Stamped before the receiver and network callback are registered, so their immediate
        // deliveries fall inside the one-second ignore window.
        mCreateTime = System.currentTimeMillis();
        // 10 s total with 5 s ticks; only onFinish acts.
        mWaitTimer = new WaitTimer(10 * 1000, 5 * 1000);
        //注册广播
        if (mReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mReceiver = new WiFiStateBroadcastReceiver();
            registerReceiver(mReceiver, intentFilter);
        }

        // NetworkCallback needs API 21. Below that, the broadcast receiver reads NetworkInfo
        // itself to detect connections.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                // Restricts the callback to Wi-Fi networks, so mobile data coming up does not
                // count as joining the hotspot.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
                mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    // String form of the last network reported. A repeated onAvailable for the
                    // same Network is skipped, so one connection triggers one check.
                    private String mLastNetId;

                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);

                        String netId = network.toString();
                        if (System.currentTimeMillis() - mCreateTime < 1000) {
                            return;
                        }
                        if (netId.equals(mLastNetId)) {
                            return;
                        }

                        mLastNetId = netId;
                        // Network callbacks arrive on a ConnectivityManager thread, so the work is
                        // posted to the handler before it touches views or activity state.
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    receiveWifiConnected();
                                }
                            });
                        }
                    }
                };

                mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
            }
        }

        // Uses the application context for the WifiManager; onResume treats a null manager the
        // same as Wi-Fi enabled.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Narration exists only for languages containing "zh" or "en". Other languages get no
        // audio, and therefore no automatic move to the next card.
        String language = LocaleUtil.getInstance().getLocale().getLanguage();
        if (language.contains("zh")) {
            // Plays an intro clip, then the first card's clip; only when the second clip completes
            // is a scroll to card 1 scheduled.
            playSound(R.raw.connect_device_ap_and_goback_app, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playSound(R.raw.select_wifi_on_settings, addDelayScrollToNextPageListener(1));
                }
            });
        } else if (language.contains("en")) {
            playSound(R.raw.en_connect_device_ap_and_goback_app, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playSound(R.raw.en_select_wifi_on_settings, addDelayScrollToNextPageListener(1));
                }
            });
        }
    }

    private void initView() {
        // In right-to-left locales the back arrow is turned 180 degrees so it points the other
        // way.
        boolean ltr = TextUtilsCompat.getLayoutDirectionFromLocale(
                Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR;
        if (!ltr) {
            mTitleIv.setRotation(180);
        }
        mTitleTv.setText(SrcStringManager.SRC_adddevice_network_configuration);
        mDescriptionTv.setText(SrcStringManager.SRC_adddevice_connect_mobile_device_hotspot);
        // Posted so that it runs after layout, when getLineCount reflects the wrapped text. At
        // three or more lines, start and end margins of 20 dp are applied.
        mDescriptionTv.post(() -> {
            if (mDescriptionTv.getLineCount() >= 3) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDescriptionTv.getLayoutParams();
                if (params != null) {
                    int marginHorizontal = (int) DisplayUtil.dip2px(this, 20);
                    params.setMarginStart(marginHorizontal);
                    params.setMarginEnd(marginHorizontal);
                    mDescriptionTv.setLayoutParams(params);
                }
            }
        });
        mSettingTv.setText(SrcStringManager.SRC_adddevice_go_to_set);

        // In ODM style the title bar and status bar are white with dark status icons; otherwise
        // the status bar is made fully transparent.
        if (ListConstants.ODM_STYLE) {
            mTitleFl.setBackgroundColor(0xffffffff);
            mTitleTv.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));
            mTitleIv.setImageResource(R.mipmap.arrow_left);

            if (StatusBarUtils.isStatusBarEnable(this)) {
                StatusBarUtils.setRootViewFitsSystemWindows(this, true);
                StatusBarUtils.setTranslucentStatus(this);
                StatusBarUtils.setStatusBarColor(this, 0xffffffff);
                StatusBarUtils.setStatusBarDarkTheme(this, true);
            }
        } else {
            StatusBarCompatUtil.setStatusBarFullTransparent(this);
        }

        /* 引导图 */
        mGuideRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        GuideAdapter adapter = new GuideAdapter(this);
        adapter.setOnItemClickListener(this);
        mGuideRv.setAdapter(adapter);
        adapter.setGuideInfos(mGuideItemInfos);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mGuideRv);

        mItemDecoration = new GuideItemDecoration(this);
        mGuideRv.addItemDecoration(mItemDecoration);
        // Records the time since mStartTime for the first card; later cards are recorded from
        // onPageChange.
        recordPageTime("3021");
        mGuideRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Accumulated horizontal scroll. In RTL, dx is negated so the total grows as the user
            // moves forward through the cards.
            private int mTotalX = 0;
            private float mScale = 0.93f;
            private float mAlpha = 0.5f;
            private int mLastPosition = -1;
            private boolean mRtl = TextUtilsCompat.getLayoutDirectionFromLocale(
                    Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTotalX += mRtl ? -dx : dx;
                // Page and in-page offset come from the stride. With a 1000 px stride and mTotalX
                // of 2300, pageIndex is 2 and offset is 300.
                int pageIndex = mTotalX / mItemDecoration.getItemWidth();
                int offset = mTotalX % mItemDecoration.getItemWidth();
                int item = recyclerView.getAdapter().getItemCount();

                // With a single card there is no neighbour to scale, so nothing is changed.
                if (item > 1) {
                    View view = recyclerView.getLayoutManager().findViewByPosition(pageIndex);
                    // An offset of 0 means a card is settled: it returns to full height and
                    // opacity, and its existing neighbours shrink to mScale at half opacity.
                    if (offset == 0) {
                        if (view != null) {
                            view.setScaleY(1);
                            view.setAlpha(1);
                        }
                        if (pageIndex == 0) {
                            View nextView = recyclerView.getLayoutManager().findViewByPosition(pageIndex + 1);
                            if (nextView != null) {
                                nextView.setScaleY(mScale);
                                nextView.setAlpha(0.5f);
                            }
                        } else if (pageIndex == item - 1) {
                            View prevView = recyclerView.getLayoutManager().findViewByPosition(pageIndex - 1);
                            if (prevView != null) {
                                prevView.setScaleY(mScale);
                                prevView.setAlpha(0.5f);
                            }
                        } else {
                            View nextView = recyclerView.getLayoutManager().findViewByPosition(pageIndex + 1);
                            if (nextView != null) {
                                nextView.setScaleY(mScale);
                                nextView.setAlpha(0.5f);
                            }
                            View prevView = recyclerView.getLayoutManager().findViewByPosition(pageIndex - 1);
                            if (prevView != null) {
                                prevView.setScaleY(mScale);
                                prevView.setAlpha(0.5f);
                            }
                        }
                    } else {
                        // Moving forward, the current card shrinks toward mScale while the next
                        // one grows. With offset 300 of 1000: current scale 1 - 0.3 * 0.07 = 0.979
                        // and alpha 0.85; next scale 0.93 + 0.021 = 0.951 and alpha 0.65.
                        if (dx > 0) {
                            mRightSlide = true;
                            float currentScale = 1 - (offset * 1.0f) / mItemDecoration.getItemWidth()
                                    * (1 - mScale);
                            float currentAlpha = 1 - (offset * 1.0f) / mItemDecoration.getItemWidth()
                                    * (1 - mAlpha);
                            if (view != null) {
                                view.setScaleY(currentScale);
                                view.setAlpha(currentAlpha);
                            }

                            View nextView = recyclerView.getLayoutManager().findViewByPosition(pageIndex + 1);
                            currentScale = mScale + (offset * 1.0f) / mItemDecoration.getItemWidth()
                                    * (1 - mScale);
                            currentAlpha = mAlpha + (offset * 1.0f) / mItemDecoration.getItemWidth()
                                    * (1 - mAlpha);
                            if (nextView != null) {
                                nextView.setScaleY(currentScale);
                                nextView.setAlpha(currentAlpha);
                            }
                        } else {
                            // These formulas give the same values as the forward branch, since s +
                            // (1 - f)(1 - s) = 1 - f(1 - s). What differs between the branches is
                            // the mRightSlide value.
                            mRightSlide = false;
                            float currentScale = mScale + (1 - (offset * 1.0f) / mItemDecoration.getItemWidth())
                                    * (1 - mScale);
                            float currentAlpha = mAlpha + (1 - (offset * 1.0f) / mItemDecoration.getItemWidth())
                                    * (1 - mAlpha);
                            if (view != null) {
                                view.setScaleY(currentScale);
                                view.setAlpha(currentAlpha);
                            }

                            View nextView = recyclerView.getLayoutManager().findViewByPosition(pageIndex + 1);
                            currentScale = mScale + (offset * 1.0f) / mItemDecoration.getItemWidth()
                                    * (1 - mScale);
                            currentAlpha = mAlpha + (offset * 1.0f) / mItemDecoration.getItemWidth()
                                    * (1 - mAlpha);

                            if (nextView != null) {
                                nextView.setScaleY(currentScale);
                                nextView.setAlpha(currentAlpha);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first drag turns off auto-advance for the rest of the page's life.
                if (mAutoScrollNext && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mAutoScrollNext = false;
                }
                // When scrolling stops, one card is chosen as settled. If one card is visible,
                // that card; if first + last is even, the middle one (1 and 3 give 2). For an odd
                // sum, the first card when first is 0 (0 and 1 give 0), otherwise the last (2 and
                // 3 give 3). mLastPosition starts at -1, so the first settle always reports.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    if (first == last) {
                        if (first != mLastPosition) {
                            onPageChange(first);
                            mLastPosition = first;
                        }
                    } else {
                        int count = first + last;
                        if (count % 2 == 0) {
                            count /= 2;
                            if (count != mLastPosition) {
                                onPageChange(count);
                                mLastPosition = count;
                            }
                        } else {
                            if (first == 0) {
                                if (first != mLastPosition) {
                                    onPageChange(0);
                                    mLastPosition = first;
                                }
                            } else {
                                if (last != mLastPosition) {
                                    onPageChange(last);
                                    mLastPosition = last;
                                }
                            }
                        }
                    }
                }
            }
        });

        // Labels for the four-step progress view, resolved to strings in order.
        int[] navStrings = {
                SrcStringManager.SRC_adddevice_scan_code_nav,
                SrcStringManager.SRC_adddevice_even_hotspot_nav,
                SrcStringManager.SRC_adddevice_select_add_nav,
                SrcStringManager.SRC_completion
        };
        String[] navStringArray = new String[navStrings.length];
        int index = 0;
        for (int navString : navStrings) {
            navStringArray[index++] = getSourceString(navString);
        }
        mProcessPv.setTexts(navStringArray);

        // Setup codes with QR-pairing ability hide the progress view.
        if (mSetupInfo != null) {
            if (mSetupInfo.getCodeExtra() != null && mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
                mProcessPv.setVisibility(View.GONE);
            }
        }
    }

    private void onPageChange(int position) {
        // The page-time key depends on the card landed on and the last scroll direction. For
        // example, card 1 reached with mRightSlide true logs "3020". Card 0 reached going forward
        // and card 3 reached going back log nothing, so their time carries into the next record.
        if (position == 0) {
            if (!mRightSlide) {
                recordPageTime("3021");
            }
        } else if (position == 1) {
            if (mRightSlide) {
                recordPageTime("3020");
            } else {
                recordPageTime("3022");
            }
        } else if (position == 2) {
            if (mRightSlide) {
                recordPageTime("3023");
            } else {
                recordPageTime("3021");
            }
        } else if (position == 3) {
            if (mRightSlide) {
                recordPageTime("3022");
            }
        }
        // Removes any scroll still queued under the "next_page" token, so a pending auto-advance
        // does not jump away from the card just reached.
        cancelDelayScrollToNextPage();
        MediaPlayer.OnCompletionListener listener = null;
        // The last card gets no completion listener, so its clip never schedules a further scroll.
        if (position < mGuideItemInfos.size() - 1) {
            listener = addDelayScrollToNextPageListener(position + 1);
        }
        String language = LocaleUtil.getInstance().getLocale().getLanguage();
        switch (position) {
            case 0:
                if (language.contains("zh")) {
                    playSound(R.raw.select_wifi_on_settings, listener);
                } else if (language.contains("en")) {
                    playSound(R.raw.en_select_wifi_on_settings, listener);
                }
                break;
            case 1:
                if (language.contains("zh")) {
                    playSound(R.raw.select_wifi_start_with_ipc, listener);
                } else if (language.contains("en")) {
                    playSound(R.raw.en_select_wifi_start_with_ipc, listener);
                }
                break;
            case 2:
                if (language.contains("zh")) {
                    playSound(R.raw.connect_device_ap, listener);
                } else if (language.contains("en")) {
                    playSound(R.raw.en_connect_device_ap, listener);
                }
                break;
            case 3:
                if (language.contains("zh")) {
                    playSound(R.raw.connect_success_return_eseecloud, listener);
                } else if (language.contains("en")) {
                    playSound(R.raw.en_connect_success_return_eseecloud, listener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 记录页面时间
     *
     * @param page 页面的唯一标识
     */
    private void recordPageTime(String page) {
        // Logs whole seconds, truncated: 2999 ms logs 2. Moving the start up afterwards keeps
        // consecutive intervals from overlapping.
        mEndTime = System.currentTimeMillis();
        long time = (mEndTime - mStartTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime(page, time);
        mStartTime = mEndTime;
    }

    @Override
    protected void bindBack() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground hides the spinner and stops any unknown-ID LAN scan; deferred
        // actions wait for mFocused to become true again.
        mFocused = false;
        dismissLoading();
        stopScanDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFocused = true;
        // A deferred navigation or Wi-Fi check takes the place of the usual checks on this resume,
        // and runs only once.
        if (mDelayTask != null) {
            mDelayTask.doTask(this);
            mDelayTask = null;
        } else {
            // Refreshes the current-network label; the returned changed flag is not used here.
            connectedSSIDHasChange();
            // Already on a network that DeviceTool.isConnectOnIPC accepts: show loading and run
            // doWiFiChangeCheck after 1500 ms.
            if (DeviceTool.isConnectOnIPC(this)) {
                dismissNoConnectDeviceTip();
                showLoading(false);
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doWiFiChangeCheck();
                        }
                    }, 1500);
                }
            } else if (mWifiConnectChange.get()) {
                if (mWifiManager == null || mWifiManager.isWifiEnabled()) {
                    dismissNoConnectDeviceTip();
                    showLoading(false);
                    mWaitCheckWiFi = true;
                    if (mWaitTimer != null) {
                        mWaitTimer.start();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Queued handler work is removed before the tasks are released, so delayed checks and
        // scrolls do not run against released state.
        super.onDestroy();
        if (mGuideItemInfos != null) {
            mGuideItemInfos.clear();
            mGuideItemInfos = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mScanLanTask != null) {
            mScanLanTask.release();
            mScanLanTask = null;
        }
        if (mLanScanTask != null) {
            mLanScanTask.release();
            mLanScanTask = null;
        }
        if (mListTask != null) {
            mListTask.release();
            mListTask = null;
        }
        if (mDeviceInfos != null) {
            mDeviceInfos.clear();
            mDeviceInfos = null;
        }
        if (mWifiManager != null) {
            mWifiManager = null;
        }
        dismissNoConnectDeviceTip();
        mNoConnectDialog = null;

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Uses the same API-level condition as registration; mConnectivityManager is only set in
        // that branch.
        if (mConnectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
            mConnectivityManager = null;
        }
        if (mWaitTimer != null) {
            mWaitTimer.cancel();
            mWaitTimer = null;
        }
    }

    @OnClick({R2.id.title_iv, R2.id.setting_tv})
    public void onViewClicked(View view) {
        // The back arrow finishes the page unless onBackClicked handles it. The settings link
        // stamps the start of the settings interval and opens the system Wi-Fi settings.
        int id = view.getId();
        if (id == R.id.title_iv) {
            if (!onBackClicked()) {
                finish();
            }
        } else if (id == R.id.setting_tv) {
            mStartSettingTime = System.currentTimeMillis();
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    @Override
    public void itemClicked(int position, GuideItemInfo item) {
        mGuideRv.smoothScrollToPosition(position);
    }

    /**
     * GuideItemDecoration 界面卡片间隔空间的设置
     */
    public class GuideItemDecoration extends RecyclerView.ItemDecoration {

        private float mPageMargin = 22;
        private float mLeftPageVisibleWidth = 31;
        private Context mContext;
        private boolean mRtl;

        /**
         * Computed lazily from the parent on the first getItemOffsets call; -1 means not computed
         * yet.
         */
        private int mItemWidth = -1;
        private int mItemHeight = -1;

        public GuideItemDecoration(Context context) {
            mContext = context;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                mRtl = true;
            }
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            int childCount = parent.getAdapter().getItemCount();

            if (mItemWidth == -1) {
                // Card width is the parent width minus two side strips of 31 + 22 dp. Example: a
                // 1080 px parent at density 3 loses 318 px, giving 762 px.
                mItemWidth = parent.getWidth() - (int) DisplayUtil.dip2px(mContext, (mLeftPageVisibleWidth + mPageMargin) * 2);
            }

            if (mItemHeight == -1) {
                mItemHeight = parent.getHeight();
            }

            int left, right;
            // The first card gets 53 dp on the left and half a margin on the right, and the last
            // card the mirror of that. Middle cards get half a margin on each side, so adjacent
            // cards are 22 dp apart.
            if (position == 0) {
                left = (int) DisplayUtil.dip2px(mContext, mLeftPageVisibleWidth + mPageMargin);
                right = (int) DisplayUtil.dip2px(mContext, mPageMargin / 2.0f);
            } else if (position == childCount - 1) {
                left = (int) DisplayUtil.dip2px(mContext, mPageMargin / 2.0f);
                right = (int) DisplayUtil.dip2px(mContext, mLeftPageVisibleWidth + mPageMargin);
            } else {
                left = (int) DisplayUtil.dip2px(mContext, mPageMargin / 2.0f);
                right = (int) DisplayUtil.dip2px(mContext, mPageMargin / 2.0f);
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // setMargins takes absolute left and right, so in RTL the two sides are swapped to
            // keep the first card's wide margin on the reading-start side.
            if (mRtl) {
                layoutParams.setMargins(right, 0, left, 0);
            } else {
                layoutParams.setMargins(left, 0, right, 0);
            }

            layoutParams.width = mItemWidth;

            view.setLayoutParams(layoutParams);
        }

        /**
         * Stride from one card to the next: card width plus one full margin, e.g. 762 + 66 = 828
         * px. The scroll listener divides by this to find the page.
         */
        public int getItemWidth() {
            return (int) DisplayUtil.dip2px(mContext, mPageMargin) + mItemWidth;
        }

        public int getItemHeight() {
            return mItemHeight;
        }
    }

    /**
     * Dismissing the spinner by any route also drops the pending network-change flag, so onResume
     * does not start waiting again on its account.
     */
    @Override
    protected void onLoadingDismiss() {
        super.onLoadingDismiss();
        mWifiConnectChange.set(false);
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object result, boolean modify) {
        super.onTaskChanged(tag, result, modify);
        // A targeted scan result. QR-pairing setups and serials starting with "JAB" go to the
        // battery reset page; all others go to preview.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            if (result != null) {
                mSetupInfo = (DeviceSetupInfo) result;
            }
            dismissLoading();
            if (mSetupInfo.getCodeExtra() != null && mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
                gotoBatteryResetPage();
            } else {
                String serialId = mSetupInfo.getSerialId();
                if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
                    gotoBatteryResetPage();
                } else {
                    gotoPreviewPage();
                }
            }

        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            // Unknown-ID scan results are accepted only while the scan is marked running, and are
            // handled on the handler thread. The first result with one channel stops the scan;
            // mScanTaskRunning is checked again inside the runnable so later queued results are
            // dropped.
            if (mUnknownID && mHandler != null && mScanTaskRunning) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LanDeviceInfo info = AddCommonDeviceActivity.convertToLanDeviceInfo(result);
                            if (info == null) {
                                return;
                            }
                            // Fills the eseeId from the device ID when one can be derived, which
                            // addCommonDevice needs for its duplicate check.
                            String eseeId = DeviceTool.getEseeIdFromSSID(info.getDeviceID());
                            if (!TextUtils.isEmpty(eseeId)) {
                                info.setEseeId(eseeId);
                            }
                            if ((info.getChannelCount() == 1 && mScanTaskRunning)) {
                                stopScanDevice();
                                addCommonDevice(info);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (mUnknownID) {
                // A result whose list is null still counts as fetched, as an empty list, so
                // getDeviceList will not request again.
                DeviceListInfo info = (DeviceListInfo) result;
                if (info != null) {
                    mDeviceInfos = info.getList();
                    if (mDeviceInfos == null) {
                        mDeviceInfos = new ArrayList<>();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object result) {
        super.onTaskError(tag, result);
        // Scan errors hide the spinner. For the LAN scan, the running flag is also cleared so
        // startScanDevice can start it again. A list error leaves an empty list, so the duplicate
        // check finds nothing.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            dismissLoading();
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mUnknownID) {
                dismissLoading();
                mScanTaskRunning = false;
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (mUnknownID) {
                mDeviceInfos = new ArrayList<>();
            }
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object arg, long executedTime) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            // The targeted scan is given up once it has run twice its own duration (5000 ms gives
            // 10000). The LAN scan is given up at 9995 ms or more. Returning true marks the
            // timeout handled; other cases defer to the base class.
            if (executedTime >= mScanLanTask.getTimeoutDuration() * 2) {
                dismissLoading();
                return true;
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mUnknownID) {
                if (executedTime + 5L >= 10 * 1000) {
                    dismissLoading();
                    mScanTaskRunning = false;
                    return true;
                }
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (mUnknownID) {
                mDeviceInfos = new ArrayList<>();
            }
        }

        return super.onTaskTimeout(tag, arg, executedTime);
    }

    private void getDeviceInfoByDeviceWifi() {

        // Closes the no-device tip before searching, since the user is now on a device network.
        if (mNoConnectDialog != null && mNoConnectDialog.isShowing()) {
            mNoConnectDialog.dismiss();
        }

        // The targeted scan is created on first use. If one is already running, it is asked to
        // stop and run again with 1000 as the first argument instead of 0.
        if (mScanLanTask == null) {
            mScanLanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_1, 5 * 1000);
            mScanLanTask.setCallback(this);
        } else if (mScanLanTask.isRunning()) {
            mScanLanTask.requestStop();
            mScanLanTask.exec(1000, mSetupInfo, true, false, false, false);
            return;
        }
        mScanLanTask.exec(0, mSetupInfo, true, false, false, false);
    }

    /**
     * Needs setup info and runs at most once, because mPreview is set before either branch.
     * Private info is cleared before the setup is passed on. While paused, the start is kept in
     * mDelayTask, so further attempts in the meantime are dropped by the latch.
     */
    private void gotoPreviewPage() {
        if (mSetupInfo == null) {
            return;
        }
        if (mPreview.get()) {
            return;
        }
        mPreview.set(true);
        mSetupInfo.setPrivateInfo(null);
        if (mFocused) {
            Intent intent = new Intent(this, PreViewDeviceVideoActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask(Context context) {
                    Intent intent = new Intent(context, PreViewDeviceVideoActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    /**
     * Same flow as gotoPreviewPage, but opens ResetQrPairDeviceActivity and sets no
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void gotoBatteryResetPage() {
        if (mSetupInfo == null) {
            return;
        }
        if (mPreview.get()) {
            return;
        }
        mPreview.set(true);
        mSetupInfo.setPrivateInfo(null);
        if (mFocused) {
            Intent intent = new Intent(this, ResetQrPairDeviceActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            startActivity(intent);
            finish();
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask(Context context) {
                    Intent intent = new Intent(context, ResetQrPairDeviceActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    /**
     * Stops with a toast if the scanned device's eseeId matches a non-empty eseeId already in the
     * account list. With no list yet, the check is skipped.
     */
    private void addCommonDevice(LanDeviceInfo deviceInfo) {

        // 设备是否已经添加
        if (mDeviceInfos != null) {

            for (DeviceInfo info : mDeviceInfos) {
                if (!TextUtils.isEmpty(info.getEseeid()) && info.getEseeid().equals(deviceInfo.getEseeId())) {
                    dismissLoading();
                    showToast(SrcStringManager.SRC_addDevice_already_exists);
                    return;
                }
            }
        }

        // Builds fresh setup info from the scan result, with user "admin" and an empty password,
        // and then chooses a destination.
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setEseeId(deviceInfo.getEseeId());
        mSetupInfo.setChannelCount(deviceInfo.getChannelCount());
        mSetupInfo.setDeviceType(deviceInfo.getDeviceType());
        mSetupInfo.setDeviceId(deviceInfo.getDeviceID());
        // The serial is "JA" plus the device ID, so the "JAB" check below holds exactly when the
        // ID starts with "B". For example, "B123" gives "JAB123" and leads to the battery reset
        // page.
        mSetupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
        // The device type read from the scan is overwritten with 0, or with 46 for IDs starting
        // with "F", before handleMulticastData runs.
        mSetupInfo.setDeviceType(0);
        if (!TextUtils.isEmpty(deviceInfo.getDeviceID()) && deviceInfo.getDeviceID().startsWith("F")) {
            mSetupInfo.setDeviceType(46);
        }
        DeviceHelper.handleMulticastData(deviceInfo, mSetupInfo);
        mSetupInfo.setDeviceUser("admin");
        mSetupInfo.setDevicePassword("");
        String serialId = mSetupInfo.getSerialId();
        if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
            gotoBatteryResetPage();
        } else {
            gotoPreviewPage();
        }
    }

    /**
     * 开启局域网扫描
     */
    private void startScanDevice() {
        // The running flag is set even when the task is missing or already running. It stays set
        // until stop, error or timeout clears it.
        if (mUnknownID && !mScanTaskRunning) {
            mScanTaskRunning = true;
            if (mLanScanTask != null && !mLanScanTask.isRunning()) {
                // Five positional arguments for the scan task: null, then true and three false
                // values.
                Object[] args = new Object[5];
                args[0] = null;
                args[1] = true;
                args[2] = false;
                args[3] = false;
                args[4] = false;
                mLanScanTask.exec(0, args);
            }
        }
    }

    /**
     * 停止扫描设备
     */
    private void stopScanDevice() {
        // Only the unknown-ID LAN scan is stopped here; a targeted scan is left alone.
        if (!mUnknownID) {
            return;
        }
        mScanTaskRunning = false;
        if (mLanScanTask != null && mLanScanTask.isRunning()) {
            mLanScanTask.requestStop();
        }
    }

    private boolean connectedSSIDHasChange() {
        boolean changed = false;

        Object[] current = NetworkUtil.getCurrentConnectWifi(this);
        // A missing result, or a name containing "unknown ssid" (the platform placeholder when the
        // SSID cannot be read), hides the label.
        if (current != null && !((String) current[0]).contains("unknown ssid")) {
            String ssid = String.format(getSourceString(SrcStringManager.SRC_addevice_current_network) + "%1$s", current[0]);
            // Change is judged by comparing the full label text. For example, an empty label
            // followed by a readable SSID returns true.
            changed = !ssid.equals(mWifiTv.getText().toString());
            mWifiTv.setText(ssid);
            mWifiTv.setVisibility(View.VISIBLE);
        } else {
            changed = !TextUtils.isEmpty(mWifiTv.getText().toString());
            mWifiTv.setText("");
            mWifiTv.setVisibility(View.INVISIBLE);
        }

        return changed;
    }

    /**
     * 展示无摄像机AP的提示
     */
    private void showNoConnectDeviceTip() {
        // The dialog is built and configured once, right after its first show; later calls only
        // show it again if hidden.
        if (mNoConnectDialog == null) {
            mNoConnectDialog = new CommonTipDialog(this);
            mNoConnectDialog.show();
            mNoConnectDialog.mTitleTv.setVisibility(View.VISIBLE);
            mNoConnectDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mNoConnectDialog.mTitleTv.setTextSize(16);
            mNoConnectDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            mNoConnectDialog.setTitleTopMargin(14);
            mNoConnectDialog.mContentTv.setText(SrcStringManager.SRC_addevice_disconnect_hotspot);
            mNoConnectDialog.setContentMargins(35, 21, 35, 23);
            mNoConnectDialog.hideCancelBtn();
            mNoConnectDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
        }
        if (!mNoConnectDialog.isShowing()) {
            mNoConnectDialog.show();
        }
    }

    /**
     * 隐藏无设备AP的提示
     */
    private void dismissNoConnectDeviceTip() {
        if (mNoConnectDialog != null && mNoConnectDialog.isShowing()) {
            mNoConnectDialog.dismiss();
        }
    }

    private void getDeviceList() {
        // The task is created on first use, and a request is made only while the device list is
        // still unknown; a running request is stopped and restarted with the inherited access
        // token.
        if (mListTask == null) {
            mListTask = new TaskRequestDeviceList(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
            mListTask.setCallback(this);
        }
        if (mListTask != null && mDeviceInfos == null) {
            if (mListTask.isRunning()) {
                mListTask.requestStop();
            }
            mListTask.exec(0, mAccessToken, null, true);
        }
    }

    private void doWiFiChangeCheck() {
        // Ends any pending wait and stops its timer, so the timer's onFinish cannot dismiss the
        // loading this check starts.
        if (mWaitCheckWiFi) {
            mWaitCheckWiFi = false;
            if (mWaitTimer != null) {
                mWaitTimer.cancel();
            }
        }

        if (mWifiConnectChange.get()) {
            mWifiConnectChange.set(false);
        }

        // On an accepted device network, unknown-ID mode runs the LAN scan and known setups run
        // the targeted scan. Otherwise the spinner is hidden and the no-device tip is shown.
        if (DeviceTool.isConnectOnIPC(this)) {
            if (mUnknownID) {
                startScanDevice();
            } else {
                getDeviceInfoByDeviceWifi();
            }
        } else {
            dismissLoading();
            showNoConnectDeviceTip();
        }

        // Logs the time since the settings button was tapped, in whole seconds, under "9900".
        mEndSettingTime = System.currentTimeMillis();
        long time = (mEndSettingTime - mStartSettingTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("9900", time);
    }

    private class WiFiStateBroadcastReceiver extends BroadcastReceiver {

        /**
         * Last connection state seen below API 21, null until the first broadcast.
         * receiveWifiConnected is called only on the first connected report or on a change to
         * connected.
         */
        private AtomicBoolean mState;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                //监听wifi的连接状态即是否连上了一个有效无线路由
                if (System.currentTimeMillis() - mCreateTime < 1000) {
                    return;
                }

                // The change flag is set on every API level; only below API 21 does this receiver
                // also trigger the connected handling itself.
                mWifiConnectChange.set(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        boolean connected = networkInfo.isConnected();
                        if (mState == null) {
                            mState = new AtomicBoolean(connected);
                            if (connected) {
                                receiveWifiConnected();
                            }
                        } else if (mState.get() != connected) {
                            mState.set(connected);
                            if (connected) {
                                receiveWifiConnected();
                            }
                        }
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                // Wi-Fi turned off refreshes the label, which hides it, unless the page is
                // finishing.
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    if (isFinishing()) {
                        return;
                    }
                    connectedSSIDHasChange();
                }
            }
        }
    }

    private void receiveWifiConnected() {
        // Shared entry for both network sources: ignored in the first second and once navigation
        // has started.
        if (System.currentTimeMillis() - mCreateTime < 1000) {
            return;
        }

        if (mPreview.get()) {
            return;
        }

        connectedSSIDHasChange();
        // In the foreground the check runs now; otherwise it is deferred to onResume, replacing
        // any earlier deferred action.
        if (mFocused) {
            dismissNoConnectDeviceTip();
            showLoading(false);
            doWiFiChangeCheck();
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask(Context context) {
                    dismissNoConnectDeviceTip();
                    showLoading(false);
                    doWiFiChangeCheck();
                }
            };
        }
    }

    /**
     * A single deferred action, run with the activity as context on the next onResume.
     */
    public interface DelayTask {
        void doTask(Context context);
    }

    private class WaitTimer extends CountDownTimer {
        public WaitTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Acts only if the wait is still pending: it drops the spinner and the change flag,
            // leaving the user on the guide.
            if (mWaitCheckWiFi) {
                dismissLoading();
                if (mWifiConnectChange.get()) {
                    mWifiConnectChange.set(false);
                }
            }
        }
    }


    /**
     * Same one-shot, focus-aware flow as gotoPreviewPage, but opens AddQrPairDeviceSuccessActivity
     * with "bundle_local_mode" set to true.
     */
    private void gotoQrPairSetting() {
        if (mSetupInfo == null) {
            return;
        }
        if (mPreview.get()) {
            return;
        }
        mPreview.set(true);
        mSetupInfo.setPrivateInfo(null);
        if (mFocused) {
            Intent intent = new Intent(this, AddQrPairDeviceSuccessActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            intent.putExtra("bundle_local_mode", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask(Context context) {
                    Intent intent = new Intent(SearchGuidedActivity.this, AddQrPairDeviceSuccessActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    intent.putExtra("bundle_local_mode", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    /**
     * The returned listener runs when a clip ends. If auto-advance is still on, it posts a scroll
     * to card next 1000 ms later under the "next_page" token, so cancelDelayScrollToNextPage can
     * remove it; the scroll is skipped if the activity is finishing.
     */
    private MediaPlayer.OnCompletionListener addDelayScrollToNextPageListener(final int next) {
        return new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mHandler != null && mAutoScrollNext) {
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                mGuideRv.smoothScrollToPosition(next);
                            }
                        }
                    }, "next_page", SystemClock.uptimeMillis() + 1000);
                }
            }
        };
    }

    private void cancelDelayScrollToNextPage() {
        if (mHandler != null) {
            // Removes every callback and message posted with the "next_page" token, leaving other
            // queued work in place.
            mHandler.removeCallbacksAndMessages("next_page");
        }
    }
}
