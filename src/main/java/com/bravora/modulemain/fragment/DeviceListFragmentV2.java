/*
 * Shows the signed-in user's device list and routes every tap on it to playback, alarms, cloud
 * storage, sharing, settings or 4G recharge. onCreateView binds the views, picks an adapter from
 * the ODM style flags and asks DeviceListManager for a refresh. The results come back on
 * mListChangedCallback, are posted to mHandler and are fed through handleSearchDevice, which fills
 * the adapter and applies any search text. Item taps reach mDeviceItemListener, which stores the
 * tapped device in mOperationDevice; most handlers then read that field instead of taking a
 * parameter. Results from DeviceListHelper arrive as ViewCommand objects on mListViewListener, and
 * commands that would open a dialog while the fragment is hidden are queued in mViewCommands until
 * active() replays them. Two receivers, one for local broadcasts and one for system broadcasts,
 * are registered in initData and unregistered in onDestroy.
 */
package com.bravora.modulemain.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnectorV2;
import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.log.collector.ADLogCollector;
import com.dalvafen.http.log.collector.ADLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertDialogV2;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.CheckAlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.IntentUtils;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.MainActivity;
import com.bravora.modulemain.adapter.DeviceBaseRecyclerAdapter;
import com.bravora.modulemain.adapter.DeviceChangeRecyclerAdapterV2;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV3;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.FWUpgradePromptDialog;
import com.bravora.modulemain.dialog.ForStyleDialog;
import com.bravora.modulemain.dialog.FourGTipToRechargeDIalog;
import com.bravora.modulemain.dialog.LoginAlertDialog;
import com.bravora.modulemain.dialog.LvLteUpdateDialog;
import com.bravora.modulemain.dialog.MoreFunctionDialogV2;
import com.bravora.modulemain.dialog.PIRHintDialog;
import com.bravora.modulemain.dialog.PirDialog;
import com.bravora.modulemain.dialog.SelectChannelDialog;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.dialog.ShareModifyPwdDialog;
import com.bravora.modulemain.helper.DeviceListHelper;
import com.bravora.modulemain.listenner.ListViewListener;
import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulemain.utils.CustomSwitchManager;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener, so a pull-down gesture on mRefreshLayout calls
 * onRefresh. That starts a refresh without the extra spinner, because the layout already shows its
 * own.
 */
public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "DeviceListFragmentV21";

    /**
     * Static, so it is shared by every instance and outlives this fragment. It is set to true only
     * in the ad-click branch, just before an external ACTION_VIEW intent takes the user out of the
     * app, so code elsewhere can see that the app was left on purpose.
     */
    public static boolean mInterceptKillApp;

    private static final int SELECT_CLOUD_CHANNEL = 1;
    private static final int SELECT_PLAYBACK_CHANNEL = 2;

    @BindView(com.bravora.modulemain.R.id.list_container)
    LinearLayout mListContainer;

    @BindView(com.bravora.modulemain.R.id.empty_list_container)
    RelativeLayout mEmptyListContainer;

    @BindView(com.bravora.modulemain.R.id.device_recycler_view)
    RecyclerView mDeviceRecyclerView;

    @BindView(com.bravora.modulemain.R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(com.bravora.modulemain.R.id.network_title_ll)
    LinearLayout mNetworkTitleLl;

    @BindView(com.bravora.modulemain.R.id.network_tip_tv)
    TextView mNetworkTipTv;

    @BindView(com.bravora.modulemain.R.id.search_no_data_layout)
    LinearLayout mSearchNoDataLayout;

    @BindView(com.bravora.modulemain.R.id.search_no_data_tv)
    TextView mSearchNoDataTv;

    @BindView(com.bravora.modulemain.R.id.search_devices_et)
    EditText mSearchDevicesEt;

    @BindView(com.bravora.modulemain.R.id.clear_input_iv)
    ImageView mClearInputIv;

    @BindView(com.bravora.modulemain.R.id.cancel_search_tv)
    TextView mCancelSearchTv;

    @BindView(com.bravora.modulemain.R.id.search_device_ll)
    LinearLayout mSearchDeviceLl;

    /**
     * Views of the empty-list layout: the ad banner that setAdImage and hideAdImage resize, the
     * add-device text and the tutorial text. Under ODM_STYLE, initView underlines the tutorial
     * text and onAddTvClicked handles taps on these views.
     */
    @BindView(R.id.item_ad_iv)
    ImageView itemAdIv;
    @BindView(R.id.item_add_tv)
    TextView itemAddTv;
    @BindView(R.id.item_teach_tv)
    TextView itemTeachTv;

    private DeviceListDecoration mDeviceListDecoration;
    /**
     * Declared as LinearLayoutManager but holds a two-column GridLayoutManager under
     * ODM_DIFFERENT_STYLE. mAttachRunnable and the cloud guide lookup only call methods inherited
     * from LinearLayoutManager, so they work with either kind.
     */
    private LinearLayoutManager mListLayoutManager;
    /**
     * Holds a DeviceChangeRecyclerAdapterV2, a DeviceRecyclerAdapterV3 or a
     * DeviceRecyclerAdapterV2, depending on the ODM style flags. Its public mData list is read and
     * changed directly by the refresh, search, ad and empty-state code, so all of them share one
     * list.
     */
    private DeviceRecyclerAdapterV2 mListAdapter;

    /**
     * Dialog fields are created lazily the first time they are needed and then reused. A reused
     * dialog is usually reconfigured on each call, and several show-methods do nothing new when
     * their dialog is already on screen.
     */
    private SelectChannelDialog mSelectChannelDialog;
    private ShareDeviceDialog mShareDialog;
    private AlertDialog mDeleteConfirmDialog;
    private AlertDialog mMigrationDialog;
    private AlertDialog mCloudAlertDialog;
    private CheckAlertDialog mAlarmDisableDialog;
    private CheckAlertDialog mCheckAlertDialog;
    private ShareModifyPwdDialog mModifyPwdDialog;
    private CheckAlertDialog mFWUpgradeDialog;
    private FWUpgradePromptDialog mFWUpgradePromptDialog;
    private AlertDialog mSDWriteDialog;
    private AlertDialog mConnectingDialog;
    private CommonTipDialog mLoginAlertDialog;
    private ListDialogFragment mListDialogFragment;
    private CommonTipDialog mTipsDialog;

    /**
     * Fetched in initData. The fragment sets its intercept flag before sending the user to the
     * share sheet or the permission settings page, and onResume clears the flag once the user is
     * back.
     */
    private ProcessDetectHelper.DetectInterceptor mDetectInterceptor;
    /**
     * Helper that does the network and device work for the list. It is initialised in initData
     * with mListViewListener as its result channel, switched on and off through onActiveChanged,
     * and destroyed in onDestroy.
     */
    private final DeviceListHelper mListHelper = new DeviceListHelper();
    /**
     * Timer and callback of the share flow's connect attempt. handleClickedShare replaces both on
     * each attempt, and a callback compares itself with mShareConnectCallback to find out whether
     * it is still the current attempt.
     */
    private CountDownTimer mShareConnectTimer;
    private DeviceEventCallback mShareConnectCallback;

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * created the fragment. Callbacks that arrive from device or network threads post their UI
     * work here, and onDestroy removes every pending message.
     */
    private final Handler mHandler = new Handler();
    /**
     * Only SCROLL_STATE_IDLE and SCROLL_STATE_SETTLING are ever stored; dragging leaves the value
     * unchanged. This lets the scroll listener tell when a fling has just settled.
     */
    private int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * True when DeviceListManager turned down the last refresh request. onResume retries the
     * refresh while this flag is set.
     */
    private boolean mShouldRefresh;
    private GuideListener mGuideListener;
    /**
     * The "from" extra of the last intent passed to onNewIntent, or 0 when it was missing.
     * onDeviceAdded reads it to mark devices that arrive during the add-device flow (value 1) as
     * new.
     */
    private int mFromType;
    private CommonTipDialog mPromptDialog;
    /**
     * The device targeted by the current action. It is set by item and channel clicks and then
     * read by the playback, alarm, share, settings, menu and broadcast handlers, none of which
     * take the device as a parameter.
     */
    private DeviceWrapper mOperationDevice;

    /**
     * Blocks a second launch of the display page while one is starting. It is set just before
     * startDisplayActivity and cleared in onResume.
     */
    private boolean mIsPlaying = false;

    private LvLteUpdateDialog mLvLteUpdateDialog;
    private MoreFunctionDialogV2 mDialogV2;
    /**
     * Copied from the ODM configuration in initData. It selects the AddDeviceTypeFengKangActivity
     * route for the add-device taps and enables the added-device prompt in onNewIntent.
     */
    private boolean mShowFengKang;

    /**
     * 通知回调触发时可能界面未显示，用列表暂存状态，界面显示时弹框提示
     */
    private final List<ViewCommand> mViewCommands = new ArrayList<>();
    private CommonTipDialog mBatteryOfflineClickDialog;

    /**
     * 4G弹出对话框，逐个设备进行记录
     */
    private Map<String, FourGTipToRechargeDIalog> fourGTips;

    /**
     * 其他4G弹窗，逐个设备进行记录
     */
    private Map<String, FourGTipToRechargeDIalog> otherFourGTips;

    /**
     * PIR toggle dialog and PIR hint dialog. Each is created once and then fed new data for each
     * row or hint type.
     */
    private PirDialog mPIRDialog;
    private PIRHintDialog mPIRHintDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so the layout_ attributes on its root element
        // are not applied. The fragment container supplies the size instead.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.main_fragment_device_list_layout, null);
        ButterKnife.bind(this, mRootView);
        initData();
        initView();
        refreshList(true);
        return mRootView;
    }

    @Override
    public void onNewIntent(Intent intent) {
        mFromType = intent.getIntExtra("from", 0);
        int action = intent.getIntExtra("action", -1);
        boolean result = intent.getBooleanExtra("result", false);

        // 由指定的ODM应用添加设备后，提示设备添加成功
        if (mShowFengKang) {
            int odmApp = intent.getIntExtra("odm_app", -1);
            int odmAddType = UserCache.getInstance().getOdmAddType();
            // The added-device prompt appears only when the odm_app extra is exactly 1 and the
            // cached ODM add type is exactly 4. Any other pair of values skips it.
            if (odmApp == 1 && odmAddType == 4) {
                showPromptDialog(getSourceString(SrcStringManager.SRC_adddevice_added), getSourceString(SrcStringManager.SRC_addevice_add_success_prompt));
            }
        }

        // After a successful add, the helper is reset, a success toast is shown if the intent
        // carries a string resource id, the list scrolls to the top, the search is cleared and a
        // refresh with a spinner starts. Clearing the text also fires the TextWatcher, so the full
        // list comes back before the refresh.
        if (mFromType == 1) {
            if (result) {
                mListHelper.reset();
                int resourceId = intent.getIntExtra("toast_content_id", 0);
                if (resourceId > 0) {
                    showImageToast(R.mipmap.icon_add_succeed_white, resourceId);
                }
                mDeviceRecyclerView.scrollToPosition(0);
                mSearchDevicesEt.setText("");
                mSearchDevicesEt.clearFocus();
                refreshList(true);
            }
        } else if (mFromType == 9) {
            if (result) {
                mSearchDevicesEt.setText("");
                mSearchDevicesEt.clearFocus();
                refreshList(true);
            }
        } else if (mFromType == 2) {
            // Action 0 or 2 (or any action when the extra is missing? No: a missing action is -1)
            // asks for a refresh. Every other action value, including the missing-extra default of
            // -1, disconnects the last operated device if there is one.
            if (action == 0 || action == 2) {
                refreshList(true);
            } else {
                if (mOperationDevice != null) {
                    mOperationDevice.getDevice().disconnect();
                }
            }
        } else if (mFromType == 8) {
            // Reads the share link, whether the share is permanent, and its validity time (0 when
            // missing). The dialog shows the eseeid and nickname of mOperationDevice, which the
            // earlier share tap set.
            String url = intent.getStringExtra("share_url");
            boolean forever = intent.getBooleanExtra("share_forever_share", false);
            long time = intent.getLongExtra("share_valid_time", 0);
            showShareDialog(mOperationDevice.getInfo().getEseeid(), mOperationDevice.getInfo().getNickname(), url, forever, time);
        } else if (mFromType == 10) {
            // Redraws only the row of mOperationDevice, and only when the result extra is true and
            // the adapter exists.
            if (result && mListAdapter != null) {
                mListAdapter.notifyItem(mOperationDevice);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume so that, once the user comes back from the display page, the
        // next play tap works again.
        mIsPlaying = false;
        // active() runs only when the fragment is also the visible page. A hidden page stays
        // inactive until setUserVisibleHint(true) arrives.
        if (getUserVisibleHint()) {
            active();
        }
        if (mShouldRefresh) {
            // Retries a refresh that DeviceListManager turned down earlier. The spinner is shown
            // only if a pull-to-refresh is not already showing it.
            refreshList(!mRefreshLayout.isRefreshing());
        }
        // The user is back from the share sheet or the permission page, so the intercept flag set
        // before leaving is cleared.
        if (null != mDetectInterceptor && mDetectInterceptor.shouldIntercept()) {
            mDetectInterceptor.setInterceptFlag(false, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the helper the list is no longer on screen. active() turns it back on from
        // onResume or setUserVisibleHint.
        mListHelper.onActiveChanged(false);
    }

    @Override
    public void onDestroy() {
        // The helper is destroyed and every queued handler message is dropped first, so that
        // NetworkRunnable, mAttachRunnable and posted command handlers cannot run against a
        // destroyed view. Then both receivers registered in initData are removed.
        mListHelper.destroy();
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        mContext.unregisterReceiver(mSystemReceiver);
        super.onDestroy();

        if (null != mDialogV2 && mDialogV2.isShowing()) {
            mDialogV2.dismiss();
        }
        if (null != mTipsDialog && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
        // Cancelled so that onFinish cannot later dismiss a loading view or show a toast on a
        // destroyed fragment.
        if (null != mShareConnectTimer) {
            mShareConnectTimer.cancel();
            mShareConnectTimer = null;
        }
        if (null != mLoginAlertDialog) {
            if (mLoginAlertDialog.isShowing()) {
                mLoginAlertDialog.dismiss();
            }
            mLoginAlertDialog = null;
        }
    }

    private void initData() {
        // DeviceListManager is initialised before the helper and before getDefault() is called
        // below, because those calls rely on the manager's default instance.
        DeviceListManager.initialize(mContext);
        mListHelper.init(getActivity(), getChildFragmentManager(), mListViewListener);
        fourGTips = new HashMap<>();
        otherFourGTips = new HashMap<>();
        // Local broadcasts sent within the app: switching between home and away modes, option and
        // thumbnail changes, cloud state changes and Wi-Fi changes. DeviceBroadcastReceiver
        // handles each of them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("START_CHANGING_HOME");
        intentFilter.addAction("DEVICE_OPTION_CHANGED");
        intentFilter.addAction("LIST_THUMB_CHANGED");
        intentFilter.addAction("GROUP_THUMB_CHANGED");
        intentFilter.addAction("CLOUD_STATE_CHANGED");
        intentFilter.addAction("DEVICE_WIFI_CHANGED");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);

        IntentFilter systemFilter = new IntentFilter();
        // System broadcasts: connectivity changes, debounced into NetworkRunnable, and screen on
        // and off. SystemBroadcastReceiver handles them.
        systemFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        systemFilter.addAction(Intent.ACTION_SCREEN_ON);
        systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mSystemReceiver, systemFilter);

        // Devices cached from earlier get the event callback here, and devices that appear later
        // get it in onDeviceAdded. In the default style the search bar appears only when there are
        // more than five devices: six shows it, five keeps it hidden.
        List<DeviceWrapper> list = DeviceListManager.getDefault().getList();
        if (!list.isEmpty()) {
            if(!ListConstants.ODM_STYLE&&!ListConstants.ODM_DIFFERENT_STYLE){
                if (list.size() > 5) {
                    mSearchDeviceLl.setVisibility(View.VISIBLE);
                }
            }
            for (DeviceWrapper wrapper : list) {
                wrapper.getDevice().registerEventCallback(mDeviceEventCallback);
            }
        }

        mDetectInterceptor = ProcessDetectHelper.getInterceptor();

        // 定制开关，暂不支持云存储，就要把云存储入口，相关入口去掉
        if (!HabitCache.enableCloudStore()) {
            CustomSwitchManager.getInstance().controlCustom(1);
        }

        // 是否展示定制的添加设备入口
        mShowFengKang = JAODMManager.mJAODMManager.getJaMe().isShowFengKang();
    }

    private void initView() {
        // Both calls receive string resource ids from SrcStringManager, not literal text.
        mCancelSearchTv.setText(SrcStringManager.SRC_cancel);
        mSearchDevicesEt.setHint(SrcStringManager.SRC_search_device_name_ID);
        // onTextChanged filters on every edit, including programmatic setText("") calls. This is
        // how clearing the text in other methods brings back the full list.
        mSearchDevicesEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleSearchDevice(s.toString(), null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When the search field loses focus, the cancel and clear controls are hidden and the
        // layout manager and adapter are attached again, which resets the RecyclerView to the full
        // list's layout. The adapter is told the opposite of the focus state through obtainFocus.
        mSearchDevicesEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCancelSearchTv.setVisibility(View.VISIBLE);
                    mClearInputIv.setVisibility(View.VISIBLE);
                } else {
                    mCancelSearchTv.setVisibility(View.GONE);
                    mClearInputIv.setVisibility(View.GONE);
                    mDeviceRecyclerView.setLayoutManager(mListLayoutManager);
                    mDeviceRecyclerView.setAdapter(mListAdapter);
                }
                mListAdapter.obtainFocus(!hasFocus);
            }
        });

        mRefreshLayout.setColorSchemeColors(mThemeColorId);
        mRefreshLayout.setOnRefreshListener(this);

        mDeviceListDecoration = new DeviceListDecoration(mContext);
        // Two columns in the ODM_DIFFERENT_STYLE grid, and a single column otherwise.
        mListLayoutManager = ListConstants.ODM_DIFFERENT_STYLE?new GridLayoutManager(mContext,2):new LinearLayoutManager(mContext);
        // ODM_DIFFERENT_STYLE is checked first, so if both flags are set, the grid adapter wins.
        // The ODM_STYLE adapter also hides the search bar for good.
        if (ListConstants.ODM_DIFFERENT_STYLE) {
            mListAdapter = new DeviceChangeRecyclerAdapterV2(mContext,mListLayoutManager);
        } else if(ListConstants.ODM_STYLE){
            mListAdapter = new DeviceRecyclerAdapterV3(mContext);
            mSearchDeviceLl.setVisibility(View.GONE);
        }else {
            mListAdapter = new DeviceRecyclerAdapterV2(mContext);
        }
        mListAdapter.setOnItemChangedListener(mDeviceItemListener);
        // Local mode is read once here. If the mode changes later, a new view is needed before the
        // adapter sees it.
        mListAdapter.setLocalMode(OpenAPIManager.getInstance().isLocalMode());
        if(!ListConstants.ODM_DIFFERENT_STYLE){
            // Every layout except the grid one gets an EntryInfo row. isShowEmptyListFram does not
            // count EntryInfo or ADInfo rows as devices.
            mListAdapter.mData.add(new EntryInfo());
        }

        //在局域网模式下，是否展示“禁用项”
        if (OpenAPIManager.getInstance().isLocalMode()
                && null != mODMManager.getJaLoginRegisterForgot()
                && null != mODMManager.getJaLoginRegisterForgot().getLogin()
                && mODMManager.getJaLoginRegisterForgot().getLogin().isForbiddenLoginMode()) {
            // In local mode with forbidden-login mode configured, the adapter is told to hide
            // disabled items. All three null checks must pass first, so a partial ODM
            // configuration leaves the default.
            mListAdapter.setShowDisableItem(false);
        }
        mDeviceRecyclerView.setLayoutManager(mListLayoutManager);
        // The list keeps a fixed size, and the item animator is removed so that the frequent
        // notifyItem calls redraw rows in place without change animations.
        mDeviceRecyclerView.setHasFixedSize(true);
        mDeviceRecyclerView.setItemAnimator(null);

        // Row dividers come from DeviceListDecoration and are left out of the grid layout.
        if(!ListConstants.ODM_DIFFERENT_STYLE) {
            mDeviceRecyclerView.addItemDecoration(mDeviceListDecoration);
        }
        mDeviceRecyclerView.setAdapter(mListAdapter);
        mDeviceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The scroll callback can arrive while the activity is being torn down. Returning
                // early avoids calling Glide and the handler on a destroyed activity.
                if (((Activity) mContext).isDestroyed()) {
                    return;
                }
                // 解决下拉刷新和列表滑动之间的冲突
                if(ListConstants.ODM_STYLE){
                    // Pull-to-refresh stays enabled only when the first child's top is at or below
                    // the list top and the list cannot scroll further up. An empty list counts as
                    // top 0, so refresh stays enabled while the RecyclerView is non-null.
                    int top = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0
                            : recyclerView.getChildAt(0).getTop();
                    mRefreshLayout.setEnabled(top >= 0 && recyclerView != null
                            && !recyclerView.canScrollVertically(-1));
                }
                Log.d(TAG, "onScrollStateChanged: " + newState);
                // Image loading pauses during a fling and resumes when scrolling stops. When the
                // list goes from settling to idle, mAttachRunnable runs 800 ms later, and any
                // pending run is removed first so only the last fling counts. onItemAttach skips
                // rows while Glide is paused, and this delayed pass catches them up.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(mContext).resumeRequests();
                        if (mLastScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                            mHandler.removeCallbacks(mAttachRunnable);
                            mHandler.postDelayed(mAttachRunnable, 800);
                        }
                        mLastScrollState = newState;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(mContext).pauseRequests();
                        mLastScrollState = newState;
                        break;
                    default:
                        break;
                }

                // Any scroll movement while the search field has focus hides the soft keyboard.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && mSearchDevicesEt.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                    }
                }
            }
        });

        if(ListConstants.ODM_DIFFERENT_STYLE){
            // In grid mode the list gets a 10 dp margin on the left, top and right, with none at
            // the bottom. The cast assumes the RecyclerView sits in a LinearLayout.
            int padding = (int) DisplayUtil.dip2px(mContext, 10);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDeviceRecyclerView.getLayoutParams();
            layoutParams.setMargins(padding,padding,padding,0);
            mDeviceRecyclerView.setLayoutParams(layoutParams);
        }
        if(ListConstants.ODM_STYLE){
            // Under ODM_STYLE the tutorial text is drawn underlined, with dithering and
            // anti-aliasing, so it looks like a link.
            itemTeachTv.getPaint().setUnderlineText(true);
            itemTeachTv.getPaint().setDither(true);
            itemTeachTv.getPaint().setAntiAlias(true);
        }
    }

    /**
     * Created during field initialisation, so both receiver objects exist before initData
     * registers them and before onDestroy unregisters them.
     */
    private final BroadcastReceiver mBroadcastReceiver = new DeviceBroadcastReceiver();
    private final BroadcastReceiver mSystemReceiver = new SystemBroadcastReceiver();
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint v:" + isVisibleToUser + " r:" + isResumed());
        if (isVisibleToUser && isResumed()) {
            active();
        } else {
            mListHelper.onActiveChanged(false);
        }
    }

    /**
     * Switches the helper on and replays queued commands in the order they were queued. Type 8 is
     * replayed as cloud alert 7, type 11 as alert 6 on success or 7 on failure, and types 9 and 10
     * as the alert of the same number. Because showCloudAlertDialog ignores calls while its dialog
     * is visible, only the first queued cloud alert is actually seen.
     */
    private void active() {
        mListHelper.onActiveChanged(true);
        for (ViewCommand command : mViewCommands) {
            if (command.type == 5) {
                showEnableMotionDialog((String) command.extras[0], (String) command.extras[1], (Boolean) command.extras[2]);
            } else if (command.type == 6) {
                showPromotionCloudDialog(command.wrapper, (GoodsInfo) command.extras[0]);
            } else if (command.type == 9) {
                showCloudAlertDialog(command.wrapper, command.channel, command.type);
            } else if (command.type == 10) {
                showCloudAlertDialog(command.wrapper, command.channel, command.type);
            } else if (command.type == 20 || command.type == 21) {
                boolean isOtherFourG = false;
                if(command.type == 21){
                    isOtherFourG = true;
                }
                showFourGDialog(command,isOtherFourG);
            } else if (command.type == 26) {
                showUsingOtherLTECard(command.wrapper);
            } else if (command.type == 8) {
                showCloudAlertDialog(command.wrapper, command.channel, 7);
            } else if (command.type == 11) {
                showCloudAlertDialog(command.wrapper, 0, command.result == 1 ? 6 : 7);
            }
        }
        // Cleared after the loop, so a command is replayed at most once, even if its dialog was
        // not shown.
        mViewCommands.clear();
    }

    /**
     * 下拉刷新时执行列表刷新
     */
    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout, whose own spinner is already running, so no extra loading
        // flag is passed.
        refreshList(false);
    }

    /**
     * 刷新列表数据
     *
     * @param showLoading 是否显示加载动画
     */
    private void refreshList(boolean showLoading) {
        // Uses refresh type 7, the default for a full refresh; the other overload allows a
        // different type.
        refreshList(7, showLoading);
    }

    private void refreshList(int refreshType, boolean showLoading) {
        // The spinner is turned on here and turned off in onRefreshCompleted, but only for results
        // that come from the network. A refresh answered only from the local cache leaves the
        // spinner as it is.
        if (showLoading) {
            mRefreshLayout.setRefreshing(true);
        }
        // refresh returns false when it does not accept the request. The flag then tells onResume
        // to try again.
        mShouldRefresh = !DeviceListManager.getDefault().refresh(refreshType, mListChangedCallback);
    }

    /**
     * 设备列表数据改变监听
     */
    private final ListChangedCallback mListChangedCallback = new ListChangedCallback() {
        @Override
        public void onDeviceAdded(DeviceWrapper wrapper) {
            Log.d(TAG, "onDeviceAdded: " + wrapper.getDevice().getConnectKey());
            // Every added device gets the shared event callback, so its connection and
            // disconnection events reach this fragment.
            wrapper.getDevice().registerEventCallback(mDeviceEventCallback);
            // Only during the add-device flow (mFromType == 1) is the device flagged as new and
            // the list shown in place of the empty state.
            if (mFromType == 1) {
                wrapper.setNew(true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListContainer.setVisibility(View.VISIBLE);
                        mEmptyListContainer.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onDeviceRemoved(DeviceWrapper wrapper) {
            Log.d(TAG, "onDeviceRemoved: " + wrapper.getDevice().getConnectKey());
            // A removed device is disconnected unless channel 0 already reports disconnected. Then
            // the search bar and the empty state are updated for the smaller list.
            if (!wrapper.getDevice().isDisconnected(0)) {
                wrapper.getDevice().disconnect();
            }
            List<DeviceWrapper> list = DeviceListManager.getDefault().getList();
            if(!ListConstants.ODM_STYLE&&!ListConstants.ODM_DIFFERENT_STYLE){
                // Mirrors the rule in initData: in the default style, five or fewer remaining
                // devices hide the search bar.
                if (list.size() <= 5) {
                    mSearchDeviceLl.setVisibility(View.GONE);
                }
            }

            isShowEmptyListFram();
        }

        @Override
        public void onCameraCountChanged(DeviceWrapper wrapper, int oldCount, int newCount) {
            // Only a shrinking channel count disconnects anything. For example, going from 4
            // channels to 2 calls disconnect(1, 3), built from the new count minus one and the old
            // count minus one. Growing counts do nothing here.
            if (oldCount > newCount) {
                wrapper.getDevice().disconnect(newCount - 1, oldCount - 1);
            }
        }

        @Override
        public void onDeviceInfoChanged(DeviceWrapper wrapper) {
            // A pre-connected device that is connected on channel 0 is dropped and queued through
            // wait4Reconnect, so it reconnects with the changed info. Any other device only gets
            // its status text set to "connecting".
            if (wrapper.isPreConnect()) {
                if (wrapper.getDevice().isConnected(0)) {
                    wrapper.getDevice().disconnect();
                    mListHelper.wait4Reconnect(wrapper);
                }
            } else {
                wrapper.setConnectDescription(SrcStringManager.SRC_myDevice_connection);
            }
        }

        @Override
        public void onRefreshCompleted(int result, boolean fromLocal) {
            // Ignored once the fragment is detached. The UI work is posted to the main thread.
            if (!isAdded()) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!fromLocal) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // A non-positive result ends here, after the spinner has been stopped for a
                    // network result, so a failed refresh keeps the old rows.
                    if (result <= 0) {
                        return;
                    }
                    List<DeviceWrapper> list = DeviceListManager.getDefault().getList();
                    // Cloud services are loaded for the first device only, and only when cloud
                    // storage is enabled, the app is not in local mode and the list is non-empty.
                    if (HabitCache.enableCloudStore() && !OpenAPIManager.getInstance().isLocalMode() && list.size() > 0) {
                        list.get(0).getCloud().loadServices(null);
                    }

                    // Same rule as initData: in the default style the search bar is visible only
                    // for more than five devices.
                    if (!ListConstants.ODM_STYLE&&!ListConstants.ODM_DIFFERENT_STYLE) {
                        if (list.size() > 5) {
                            mSearchDeviceLl.setVisibility(View.VISIBLE);
                        } else {
                            mSearchDeviceLl.setVisibility(View.GONE);
                        }
                    }

                    if (!fromLocal) {
                        //刷新列表时同步获取广告数据
                        if (list.size() >= 3) {
                            // With three or more devices every ad row is removed. Otherwise an ad
                            // is requested for position code 2, and its data comes back later as a
                            // type 2 command.
                            mListAdapter.mData.removeAd("all");
                        } else {
                            mListHelper.getAD(getActivity(),2);
                        }
                    }

                    // The current search text is applied again to the new list, so an active
                    // filter survives the refresh. With an empty keyword the new list is shown as
                    // a whole.
                    handleSearchDevice(mSearchDevicesEt.getText().toString(), list);
                    if (!fromLocal) {
                        // Per-device follow-up work such as connecting runs only for network
                        // results, so a refresh served from the local cache does not start it
                        // twice.
                        mListHelper.handleRefreshList(mContext, list, mDeviceOptionCallback);
                    }
                }
            });
        }
    };

    /**
     * Runs 4 seconds after the last connectivity broadcast. While connected it reconnects OneNet
     * and Lv devices, enables pull-to-refresh, hides the offline banner and lets the helper react.
     * While offline it disconnects them, disables refreshing and shows the banner.
     */
    private final Runnable NetworkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            if (NetworkUtil.isNetworkConnected(mContext)) {
                handleOneNetOrLvDeviceNetworkchange(true);
                mRefreshLayout.setEnabled(true);
                mNetworkTitleLl.setVisibility(View.GONE);
                mListHelper.handleNetworkChanged(DeviceListManager.getDefault().getList(), mDeviceOptionCallback);
            } else {
                handleOneNetOrLvDeviceNetworkchange(false);
                mRefreshLayout.setEnabled(false);
                mNetworkTipTv.setText(getString(SrcStringManager.SRC_myDevice_networkAlert));
                mNetworkTitleLl.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Only OneNet and Lv devices are handled, and only on channel 0. A device that is already in
     * the target state, or that has no device object, is skipped, so the call can be repeated
     * safely.
     */
    public void handleOneNetOrLvDeviceNetworkchange(boolean netWorkConnected) {
        for (DeviceWrapper wrapper : DeviceListManager.getDefault().getList()) {
            if (!wrapper.isOneNetDevice() && !wrapper.isLvDevice()) {
                continue;
            }
            if (wrapper.getDevice() == null) {
                continue;
            }
            if (netWorkConnected && wrapper.getDevice().isDisconnected(0)) {
                wrapper.getDevice().connect(0);
            } else if (!netWorkConnected && wrapper.getDevice().isConnected(0)) {
                wrapper.getDevice().disconnect(0);
            }
        }
    }

    /**
     * Runs 800 ms after a fling settles and hands every visible row that is a DeviceWrapper to the
     * helper. This covers rows whose attach was skipped while Glide was paused.
     */
    private final Runnable mAttachRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run: Attach");
            // Both positions come from the layout manager's current viewport, and the loop
            // includes both ends.
            int startPosition = mListLayoutManager.findFirstVisibleItemPosition();
            int endPosition = mListLayoutManager.findLastVisibleItemPosition();
            for (int i = startPosition; i <= endPosition; i++) {
                ListItemInfo item = mListAdapter.mData.get(i);
                if (item instanceof DeviceWrapper) {
                    mListHelper.handleAttachList((DeviceWrapper) item);
                }
            }
        }
    };

    /**
     * Receives row, channel and toggle events from the adapter. The subPosition code says which
     * part of the row was tapped.
     */
    private final DeviceBaseRecyclerAdapter.OnItemChangedListener mDeviceItemListener = new DeviceBaseRecyclerAdapter.OnItemChangedListener() {
        @Override
        public void onItemAttach(ListItemInfo info, int position) {
            // Skipped while Glide is paused, which is the case during a fling. mAttachRunnable
            // makes up for the skipped rows after the fling.
            if (info instanceof DeviceWrapper && !Glide.with(mContext).isPaused()) {
                mListHelper.handleAttachList((DeviceWrapper) info);
            }
        }

        @Override
        public void onItemClicked(View view, ListItemInfo info, int position, int subPosition, Object... extras) {
            // mOperationDevice changes only when a device row is tapped, so taps on entry or ad
            // rows keep the previous device. A device that is being removed clears the field and
            // ends the tap there.
            if (info instanceof DeviceWrapper) {
                mOperationDevice = (DeviceWrapper) info;
                if (mOperationDevice.isRemoving()) {
                    mOperationDevice = null;
                    return;
                }
            }

            // Branches on the part of the row that was tapped. For example, 6 opens alarms, 7
            // playback, 3 cloud storage and 2 the more-actions menu, where editing is offered only
            // for devices that are not shared.
            switch (subPosition) {
                case 6:
                    handleClickedAlarm(info);
                    break;
                case 7:
                    handleClickedPlayback();
                    break;
                case 3:
                    handleOpenCloud(mOperationDevice);
                    break;
                case 2:
                    showMoreMenuDialog4Phone(mOperationDevice, !mOperationDevice.isFromShare(),info.getSettingTopPriority());
                    break;
                case 1:
                    // Add-device taps go to the FengKang add page when mShowFengKang is set.
                    // Otherwise they go to the scanner when USE_UNION_ENTRANCE is set, or to the
                    // device-type page.
                    if (view.getId() == R.id.item_add_iv || view.getId() == R.id.item_add_tv) {
                        if (mShowFengKang) {
                            Router.build("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity").go(DeviceListFragmentV2.this);
                        } else {
                            Router.build(DisplayUtil.USE_UNION_ENTRANCE ? "com.dalvafen.device.activity.scan.CodeScanV5Activity" : "com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(DeviceListFragmentV2.this);
                        }
                    } else if (view.getId() == R.id.item_teach_tv) {
                        // Picks the first non-empty section name containing "Teach" or "教学". When
                        // none matches, or the list is null or empty, the tap does nothing.
                        List<String> list = DeviceListManager.getDefault().getDemo().getVideoSectionList();
                        String videoType = null;
                        if (list != null && !list.isEmpty()) {
                            for (String type : list) {
                                if (!TextUtils.isEmpty(type)) {
                                    if (type.contains("Teach") || type.contains("教学")) {
                                        videoType = type;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(videoType)) {
                            Bundle teachBundle = new Bundle();
                            teachBundle.putString("video_type", videoType);
                            Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity").with(teachBundle).go(mContext);
                        }
                    } else if (view.getId() == R.id.item_ad_iv) {
                        // extras[0] is the ad's data bean. An ad without a skip URL does nothing
                        // and logs nothing; any other URL is routed by substring and then reported
                        // through one click log.
                        ADInfo.DataBean bean = (ADInfo.DataBean) extras[0];
                        if (TextUtils.isEmpty(bean.getADSkipUrl())) {
                            break;
                        }
                        if (bean.getADSkipUrl().contains("cloudstore")) {
                            if (OpenAPIManager.getInstance().isLocalMode()) {
                                showLoginAlertDialog();
                            } else {
                                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                                        .with("from", 12)
                                        .go(mContext);
                            }
                        } else if (bean.getADSkipUrl().contains("iotstore")) {
                            goToLteReChargePage("", 0);
                        } else if (bean.getADSkipUrl().contains("servicemap")) {
                            // By Java precedence this reads (not CN and not HK and not TW and not
                            // MO) or not ODM_STYLE. For example, country "US" always gets the
                            // unsupported toast, and "CN" gets it too unless ODM_STYLE is set, so
                            // the map opens only under ODM_STYLE in those four regions.
                            String country = getResources().getConfiguration().locale.getCountry();
                            if (!"CN".equals(country) && !"HK".equals(country) && !"TW".equals(country)
                                    && !"MO".equals(country) || !ListConstants.ODM_STYLE) {
                                JAToast.show(mContext, SrcStringManager.SRC_Service_map_not_support_map_function);
                            } else {
                                Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity").go(mContext);
                            }
                        } else {
                            // Set before the external browser opens, so code elsewhere can tell
                            // that the app was left on purpose.
                            mInterceptKillApp = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getADSkipUrl()));
                            IntentUtils.startActivity(mContext, intent);
                        }
                        // The click log uses the current time in milliseconds as its ad id,
                        // together with the image URL, skip URL and display duration, and is
                        // uploaded whichever route the ad took.
                        ADLogCollector collector = new ADLogger(1);
                        collector.click();
                        collector.adId("" + System.currentTimeMillis());
                        collector.mediaUrl(bean.getADImageUrl());
                        collector.skipUrl(bean.getADSkipUrl());
                        collector.show(false);
                        collector.ExDur((int) bean.getExDur());
                        collector.upload();
                    } else if (view.getId() != R.id.item_tuya_content_ll) {
                        handleOpenDisplayActivity(mOperationDevice, 0, false, 0);
                    }
                    break;
                // Both codes open the device settings.
                case 8:
                case 9:
                    handleClickedSetting();
                    break;
                case 5:
                    // For a device where isTuyaDevice() is true, the share slot opens the scanner
                    // with the device's eseeid. All other devices go through the normal share
                    // flow.
                    if (mOperationDevice.isTuyaDevice()){
                        Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity")
                                .with("tuyaDeviceID",mOperationDevice.getInfo().getEseeid())
                                .go(DeviceListFragmentV2.this);
                    }else {
                        handleClickedShare();
                    }
                    break;
                case 17:
                    goOnlineService();
                    break;
                case 13:
                    // Opens the 4G management page for this device with from code 20.
                    goToLteReChargePage(mOperationDevice.getInfo().getEseeid(), 20);
                    break;
                case 12:
                    mListHelper.upgradeNVRFirmwareAgain(mOperationDevice);
                    break;
                case 15:
                    // The purchase slot needs an account, so local mode shows the login prompt.
                    // Otherwise the target depends on the device's 4G support, ICCID, recharge URL
                    // and whether it can recharge.
                    if (OpenAPIManager.getInstance().isLocalMode()) {
                        showLoginAlertDialog();
                    } else {
                        if (mOperationDevice.getLTE().isSupport() && !TextUtils.isEmpty(mOperationDevice.getLTE().getICCID())) {
                            String url = mOperationDevice.getLTE().getRechargeUrl();
                            // Without a recharge URL and unable to recharge: the cloud store for
                            // the first bought channel (from 24) if cloud is supported, otherwise
                            // the 4G manager with from 4.
                            if (TextUtils.isEmpty(url) && !mOperationDevice.getLTE().canRecharge()) {
                                if (mOperationDevice.getCloud().isSupport()) {
                                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                                            .with("from", 24)
                                            .with("uid_key", mOperationDevice.getInfo().getEseeid())
                                            .with("channel", mOperationDevice.getCloud().findFirstBoughtChannel())
                                            .go(mContext);
                                } else {
                                    Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity")
                                            .with("uid_key", mOperationDevice.getUID())
                                            .with("from", 4)
                                            .go(mContext);
                                }
                            } else {
                                // A recharge URL opens in the browser. Without one, the cloud
                                // store opens with from 22 when IOT4G is 1, and with from 24 plus
                                // the first bought channel otherwise.
                                if (!TextUtils.isEmpty(url)) {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } else {
                                    if (HabitCache.getIOT4G() == 1) {
                                        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                                                .with("uid_key", mOperationDevice.getUID())
                                                .with("from", 22)
                                                .go(mContext);
                                    } else {
                                        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                                                .with("from", 24)
                                                .with("uid_key", mOperationDevice.getInfo().getEseeid())
                                                .with("channel", mOperationDevice.getCloud().findFirstBoughtChannel())
                                                .go(mContext);
                                    }
                                }
                            }
                        } else {
                            // Devices without 4G support or without an ICCID always go to the
                            // cloud store for their first bought channel.
                            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                                    .with("from", 24)
                                    .with("uid_key", mOperationDevice.getInfo().getEseeid())
                                    .with("channel", mOperationDevice.getCloud().findFirstBoughtChannel())
                                    .go(mContext);
                        }
                    }
                    break;
                case 4: {
                    // With any flow left, the device goes to the other-card notice or to the
                    // recharge page with from 4.
                    LTEAPI lte = mOperationDevice.getLTE();
                    if (lte.getAllFlow() > 0.0F) {
                        if (lte.isLimitByUsingOtherCard()) {
                            showUsingOtherLTECard(mOperationDevice);
                        } else {
                            goToLteReChargePage(mOperationDevice.getInfo().getEseeid(), 4);
                        }
                        break;
                    }

                    //如果是电池摄像机，弹框提示补电
                    if (mOperationDevice.getAp().isEnable()) {
                        showBatteryOfflineClickDialog(mOperationDevice);
                        return;
                    }

                    // Devices limited by a third-party card see that notice; all others get the
                    // offline help page for their eseeid.
                    if (lte.isLimitByUsingOtherCard()) {
                        showUsingOtherLTECard(mOperationDevice);
                    } else {
                        Router.build("com.bradelor.moduleperson.activity.help.OfflineHelpActivity").with("uid_key", mOperationDevice.getInfo().getEseeid()).go(mContext);
                    }
                    break;
                }
                case 14:
                    // Shared devices open the TF card settings only when the share grants
                    // permission 8. Owned devices always open them.
                    if (mOperationDevice.isFromShare()) {
                        if (mOperationDevice.getShare().isAllow(8)) {
                            Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity")
                                    .with("uid_key", mOperationDevice.getInfo().getEseeid())
                                    .go(mContext);
                        }
                    } else {
                        Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity")
                                .with("uid_key", mOperationDevice.getInfo().getEseeid())
                                .go(mContext);
                    }
                    break;
                case 16:
                    Router.build("com.dalvafen.moduletuya.activity.SceneListActivity").go(mContext);
                    break;
                // 手工添加
                case 2131428762:
                    Router.build("com.dalvafen.device.activity.server.AddIDDeviceActivity").go(mContext);
                    break;
                // 局域网添加
                case 2131428825:
                    Router.build("com.dalvafen.device.activity.discover.AddLanDeviceActivity").go(mContext);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemCheckChanged(View view, ListItemInfo info, int position, boolean check, int subPosition) {
            // Casts without a check, so this event must only come from device rows. The row
            // position and the new checked state are passed to showPIRDialog.
            DeviceWrapper wrapper = (DeviceWrapper) info;
            showPIRDialog(wrapper, position, check);
        }

        @Override
        public void onChannelItemClicked(View view, ListItemInfo info, int position, int channel, int subPosition) {
            DeviceWrapper wrapper = (DeviceWrapper) info;

            // Code 1 plays the tapped channel. Code 2 opens that channel's settings for owned
            // devices or shares with permission 8. Codes 11 and 10 open the PIR hint as type 0 and
            // type 1.
            switch (subPosition) {
                case 1:
                    handleOpenDisplayActivity(wrapper, channel, false, 0);
                    // The device is stored after the launch, so a later result in onNewIntent
                    // refers to this device.
                    mOperationDevice = wrapper;
                    break;
                case 2:
                    if (!wrapper.isFromShare() || wrapper.getShare().isAllow(8)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid_key", wrapper.getInfo().getEseeid());
                        bundle.putInt("channel", channel);
                        Router.build("com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2").with(bundle).go(mContext);
                        mOperationDevice = wrapper;
                    }
                    break;
                case 11:
                    showPIRHintDialog(0);
                    break;
                case 10:
                    showPIRHintDialog(1);
                    break;
                default:
                    break;
            }
        }
    };

    private void handleTuYaClickManger() {
        // Opens the share-management page for mOperationDevice, so that field must already be set.
        Router.build("com.dalvafen.moduletuya.activity.TuYaSharedMangerActivity")
                .with("uid_key", mOperationDevice.getInfo().getEseeid())
                .go(mContext);
    }

    private void isShowEmptyListFram() {
        // Fewer than two rows, or rows that are all ADInfo or EntryInfo, count as an empty list.
        // For example, [EntryInfo, ADInfo] is empty and [EntryInfo, DeviceWrapper] is not.
        // ODM_STYLE swaps in the empty container; the other styles keep the list visible, so its
        // entry row stays reachable.
        if (mListAdapter.mData.size() < 2) {
            if (ListConstants.ODM_STYLE) {
                mListContainer.setVisibility(View.GONE);
                mEmptyListContainer.setVisibility(View.VISIBLE);
            } else {
                mListContainer.setVisibility(View.VISIBLE);
                mEmptyListContainer.setVisibility(View.GONE);
                toggleTech(true);
            }
        } else {
            boolean realEntry = false;
            for (int i = 0; i < mListAdapter.mData.size(); i++) {
                ListItemInfo item = mListAdapter.mData.get(i);
                if (item instanceof ADInfo || item instanceof EntryInfo) {
                    continue;
                } else {
                    realEntry = true;
                    break;
                }
            }
            if (realEntry) {
                mListContainer.setVisibility(View.VISIBLE);
                mEmptyListContainer.setVisibility(View.GONE);
                toggleTech(false);
            } else {
                if (ListConstants.ODM_STYLE) {
                    mListContainer.setVisibility(View.GONE);
                    mEmptyListContainer.setVisibility(View.VISIBLE);
                } else {
                    mListContainer.setVisibility(View.VISIBLE);
                    mEmptyListContainer.setVisibility(View.GONE);
                    toggleTech(true);
                }
            }
        }
    }

    private void toggleTech(boolean show) {
        if (ListConstants.ODM_STYLE) {

        } else if (ListConstants.ODM_DIFFERENT_STYLE) {

        }
    }

    /**
     * 设备播放或录像回放
     *
     * @param wrapper      设备
     * @param channel      从第几通道进入
     * @param forPlaybacks 是否为录像回放
     */
    private void handleOpenDisplayActivity(DeviceWrapper wrapper, int channel, boolean forPlaybacks, final int requestCode) {
        if (mIsPlaying) {
            return;
        }

        if (!forPlaybacks && wrapper.getLTE().isLimitByUsingOtherCard()) {
            //4G流量卡限制结束前，以第三方的流量卡生效。不允许播放，并提示
            showUsingOtherLTECard(wrapper);
            return;
        }

        // Connect descriptions are string resource ids, so == compares them as ints. A device
        // still connecting blocks live view in every style, and blocks playback only under the two
        // ODM styles.
        if ((!forPlaybacks || ListConstants.ODM_STYLE || ListConstants.ODM_DIFFERENT_STYLE)
                && wrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_connection) {
            showWait4ConnectDialog();
            return;
        }
        if (wrapper.getConnectDescription() == SrcStringManager.SRC_devicelist_wrong_user_name_password) {
            showContentPromptDialog(SrcStringManager.SRC_device_password_error, SrcStringManager.SRC_password_errorAndRetry_again, 0, 0, null);
            return;
        }

        //直播与回放不可用且不是回放时不处理
        if (!(wrapper.getDisplay().isLiveEnabled() && wrapper.getDisplay().isPlaybackEnabled()) &&
                !forPlaybacks) {
            // Live view needs both live and playback enabled. Playback requests skip this check.
            return;
        }
        if (!PermissionUtil.isHasSDCardWritePermission(mContext)) {
            showSDWriteDialog();
        } else {
            final SettingSharePreferencesManager settingsManager = new SettingSharePreferencesManager(mContext, "setting");
            // The warning appears only on mobile data while the user has not turned it off.
            // Ticking "don't remind" on confirm turns it off in the "setting" preferences.
            boolean promptMobile = NetworkUtil.isMobile(mContext) && settingsManager.isAlarmForMobileNetwork();
            if (promptMobile) {
                showCheckAlertDialog(SrcStringManager.SRC_myDevice_mobileNetworkAlert,
                        new AlertDialog.OnAlertDialogClickListener() {
                            @Override
                            public void onAlertDialogClick(View view) {
                                if (view.getId() == R.id.dialog_confirm_btn) {
                                    if (mCheckAlertDialog.getChecked()) {
                                        settingsManager.setAlarmForMobileNetwork(false);
                                    }
                                    // The launch guard is set only on the branches that actually
                                    // start the display page, so cancelling the warning leaves
                                    // playback possible.
                                    mIsPlaying = true;
                                    startDisplayActivity(wrapper, channel, forPlaybacks, requestCode);
                                }
                            }
                        });
            } else {
                mIsPlaying = true;
                startDisplayActivity(wrapper, channel, forPlaybacks, requestCode);
            }
        }
    }

    private void startDisplayActivity(DeviceWrapper wrapper, int channel, boolean forPlaybacks, int requestCode) {
        // A battery device is marked busy before its display page opens, unless it already is.
        if (wrapper.isBatteryDev() && !wrapper.isBatteryBusy()) {
            wrapper.setBatteryBusyStatus(true);
        }
        Intent intent;
        if (wrapper.getChannelCount() != 1 && !wrapper.isMultiOnSingle()) {
            intent = new Intent(mContext, CommonDisplayActivityV3.class);
        } else {
            intent = new Intent(mContext, CommonDisplayActivityV3.class);
        }
        intent.putExtra("uid_key", wrapper.getInfo().getEseeid());
        intent.putExtra("channel", channel);
        // from is 5 for playback and 4 for live view. A request code of 0 means a plain start with
        // no result expected.
        intent.putExtra("from", forPlaybacks ? 5 : 4);
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    private void handleOpenCloud(final DeviceWrapper wrapper) {
        // A wrong-password device never reaches the cloud flow.
        if (wrapper.getConnectDescription() == SrcStringManager.SRC_devicelist_wrong_user_name_password) {
            showContentPromptDialog(SrcStringManager.SRC_device_password_error, SrcStringManager.SRC_password_errorAndRetry_again, 0, 0, null);
            return;
        }

        // -1 means no channel of this device has a bought cloud plan. In that case the code checks
        // whether a purchase is possible before offering one.
        final int channel = wrapper.getCloud().findFirstBoughtChannel();
        if (channel == -1) {
            if (wrapper.getDevice().isConnecting(0)) {
                showWait4ConnectDialog();
                return;
            }
            if (wrapper.getLTE().isLimitByUsingOtherCard()) {
                showUsingOtherLTECard(wrapper);
                return;
            }
            showLoading();
            // The result listener is called off the main thread, so everything is posted to
            // mHandler, and every branch dismisses the loading view. Code 1 carries a Boolean,
            // code -2 a server error code, and any other code shows a network error.
            wrapper.getCloud().checkWhetherCanBuyOrNot(new JAResultListener<Integer, Object>() {
                @Override
                public void onResultBack(Integer code, Object o, IOException ioe) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 1) {
                                boolean mCanBuy = (Boolean) o;
                                if (!mCanBuy) {
                                    Toast.makeText(mContext, SrcStringManager.SRC_device_bound_unbindAndRetry, Toast.LENGTH_SHORT).show();
                                    dismissLoading();
                                } else {
                                    wrapper.getCloud().loadServices(new JAResultListener<Integer, CloudServiceInfoList>() {
                                        @Override
                                        public void onResultBack(Integer result, CloudServiceInfoList cloudServiceInfoList, IOException ioe) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoading();
                                                    // Once services are loaded, a connected device with
                                                    // idle services is offered a migration, and a
                                                    // connected device without them gets the purchase
                                                    // alert (type 1). A disconnected device is handed to
                                                    // the helper, which connects and then prompts.
                                                    List<CloudServiceInfo> infos = wrapper.getCloud().getIdleServices();
                                                    if (wrapper.getDevice().isConnected(0)) {
                                                        if (infos != null && !infos.isEmpty()) {
                                                            showMigrationDialog(wrapper, 0);
                                                        } else {
                                                            showCloudAlertDialog(wrapper, 0, 1);
                                                        }
                                                    } else {
                                                        mListHelper.connectAndWait4PromptBuyCloud(wrapper, 0);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            } else if (code == -2) {
                                Toast.makeText(mContext, ServerErrorCodeToString.getBackString(mContext, (Integer) o), Toast.LENGTH_SHORT).show();
                                dismissLoading();
                            } else {
                                Toast.makeText(mContext, SrcStringManager.SRC_cloud_network_anomalies, Toast.LENGTH_SHORT).show();
                                dismissLoading();
                            }
                        }
                    });
                }
            });
            return;
        }

        // cloud_status 0 on a connected device opens the enable-upload alert (type 0) and skips
        // the expiry checks. On a device that is not pre-connected, the helper connects first and
        // prompts later. A pre-connected device that is not connected falls through to the expiry
        // check.
        final CameraInfo info = wrapper.getCameraInfo(channel);
        int mode = info.getCloud_status();
        boolean bind = true;

        if (mode == 0) {
            if (wrapper.getDevice().isConnected(0)) {
                showCloudAlertDialog(wrapper, channel, 0);
                bind = false;
            } else if (!wrapper.isPreConnect()) {
                mListHelper.connectAndWait4PromptCloudUploadStatus(wrapper, channel);
                return;
            }
        }

        if (bind) {
            // Seven or fewer days left, including already expired, shows the renewal alert (type
            // 2). For example, an end time three days away gives 3, so the alert appears. More
            // days open the cloud recordings, after the mobile-data warning where it applies.
            final int remain_day = DateUtil.remainDay(info.getEndtime());
            if (remain_day <= 7) {
                showCloudAlertDialog(wrapper, channel, 2);
            } else {
                final SettingSharePreferencesManager settingsManager = new SettingSharePreferencesManager(mContext, "setting");
                boolean promptMobile = NetworkUtil.isMobile(mContext) && settingsManager.isAlarmForMobileNetwork();
                if (promptMobile) {
                    showCheckAlertDialog(SrcStringManager.SRC_myDevice_mobileNetworkAlert,
                            new AlertDialog.OnAlertDialogClickListener() {
                                @Override
                                public void onAlertDialogClick(View view) {
                                    if (view.getId() == R.id.dialog_confirm_btn) {
                                        if (mCheckAlertDialog.getChecked()) {
                                            settingsManager.setAlarmForMobileNetwork(false);
                                        }
                                        handleOpenCloudRecord(wrapper, channel);
                                    }
                                }
                            });
                } else {
                    handleOpenCloudRecord(wrapper, channel);
                }
            }
        }
    }

    /**
     * 绑定云存储
     */
    private void bindCloud4Device(final DeviceWrapper wrapper, final int channel) {
        // Binds the cloud plan through the helper. A type 11 result shows success alert 4 when
        // result is 1 and failure alert 5 otherwise. A type 12 failure with server error 3714
        // shows the already-bound toast; any other error shows alert 5.
        mListHelper.bindCloud(wrapper, channel, new ListViewListener() {
            @Override
            public void onListViewCallback(final ViewCommand command) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (command.type == 11) {
                            showCloudAlertDialog(wrapper, channel, command.result == 1 ? 4 : 5);
                        } else if (command.type == 12) {
                            BaseInfo baseInfo = null;
                            if(command.extras != null){
                                baseInfo = (BaseInfo) command.extras[0];
                            }
                            if (baseInfo!=null && baseInfo.getError() == 3714) {
                                Toast.makeText(mContext, getString(SrcStringManager.SRC_device_bound_unbindAndRetry), Toast.LENGTH_SHORT).show();
                            } else {
                                showCloudAlertDialog(wrapper, channel, 5);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showPromotionCloudDialog(final DeviceWrapper wrapper, final GoodsInfo goodsInfo) {
        // A new dialog is built for every call, and nothing is built once the activity is gone.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        final AlertDialogV2 dialog = new AlertDialogV2(mContext);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.notRemind = false;
        dialog.titleTv.setText(SrcStringManager.SRC_cloud_package_promotion);
        dialog.contentTv.setText(String.format(getString(SrcStringManager.SRC_cloud_package_promotion_condition), wrapper.getInfo().getNickname(), goodsInfo.getGoods_name()));
        dialog.checkTv.setText(SrcStringManager.SRC_do_not_tip_always);
        dialog.checkIv.setImageResource(R.mipmap.icon_no_checklist);
        dialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
        dialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        dialog.confirmBtn.setText(getString(SrcStringManager.SRC_confirm));
        dialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
        // Each tap on the checkbox row flips the dialog's notRemind flag and swaps the check icon
        // to match.
        dialog.checkLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.notRemind = !dialog.notRemind;
                if (dialog.notRemind) {
                    dialog.checkIv.setImageResource(R.mipmap.icon_checklist);
                } else {
                    dialog.checkIv.setImageResource(R.mipmap.icon_no_checklist);
                }
            }
        });
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written only while the stored value is false, so once the user opts
                // out, the opt-out stays.
                if (!HabitCache.getNotRemindPromo()) {
                    HabitCache.setNotRemindPromo(dialog.notRemind);
                }
                dialog.dismiss();
                // Only the positive button binds the promotion. Its result comes back through
                // mListViewListener as a type 7 command.
                if (view.getId() == CommonDialog.POSITIVE_ID) {
                    showLoading();
                    mListHelper.bindPromotionCloud(wrapper, goodsInfo, mListViewListener);
                }
            }
        };
        dialog.cancelBtn.setOnClickListener(cancelListener);
        dialog.confirmBtn.setOnClickListener(cancelListener);
    }

    /**
     * One alert instance is shared by all cloud prompts. While it is showing, further calls are
     * ignored, so the first prompt wins. The type chooses the text, the buttons and what each
     * button does.
     */
    private void showCloudAlertDialog(final DeviceWrapper wrapper, final int channel, final int type) {
        if (getActivity() == null) {
            return;
        }
        final CameraInfo info = wrapper.getCameraInfo(channel);

        if (mCloudAlertDialog == null) {
            mCloudAlertDialog = new AlertDialog(mContext);
        }

        if (!mCloudAlertDialog.isShowing()) {
            mCloudAlertDialog.show();

            mCloudAlertDialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
            mCloudAlertDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mCloudAlertDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));

            String content = "", confirm = "";
            // The cancel button is made visible again on each use, because types 4 to 7 hide it.
            mCloudAlertDialog.cancelBtn.setVisibility(View.VISIBLE);
            switch (type) {
                case 0:
                    mCloudAlertDialog.setCanceledOnTouchOutside(false);
                    content = getString(SrcStringManager.SRC_cloud_tips_text_10);
                    confirm = getString(SrcStringManager.SRC_open);
                    break;
                case 1:
                    mCloudAlertDialog.setCanceledOnTouchOutside(false);
                    content = getString(SrcStringManager.SRC_cloud_tips_text_4);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    break;
                case 2:
                    mCloudAlertDialog.setCanceledOnTouchOutside(false);
                    content = getString(SrcStringManager.SRC_cloud_tips_text_3);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    break;
                case 4:
                    content = getString(SrcStringManager.SRC_cloud_Open_success);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    mCloudAlertDialog.cancelBtn.setVisibility(View.GONE);
                    break;
                case 5:
                    content = getString(SrcStringManager.SRC_cloud_Open_failed);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    mCloudAlertDialog.cancelBtn.setVisibility(View.GONE);
                    break;
                case 6:
                    content = String.format(getString(SrcStringManager.SRC_devicelist_cloud_success_prompt), wrapper.getInfo().getNickname());
                    confirm = getString(SrcStringManager.SRC_confirm);
                    mCloudAlertDialog.cancelBtn.setVisibility(View.GONE);
                    break;
                case 7:
                    content = String.format(getString(SrcStringManager.SRC_devicelist_cloud_failed_channel_prompt), wrapper.getInfo().getNickname());
                    confirm = getString(SrcStringManager.SRC_confirm);
                    mCloudAlertDialog.cancelBtn.setVisibility(View.GONE);
                    break;
                case 9: //询问续费是否进行迁移
                    mCloudAlertDialog.setCanceledOnTouchOutside(false);
                    content = getString(SrcStringManager.SRC_cloud_migration_detail_prompt);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    break;
                case 10: //询问离线设备是否进行迁移
                    mCloudAlertDialog.setCanceledOnTouchOutside(false);
                    content = getString(SrcStringManager.SRC_cloud_migration_offline_device_prompt);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    break;
                default:
                    break;
            }
            mCloudAlertDialog.contentTv.setText(content);
            mCloudAlertDialog.confirmBtn.setText(confirm);
            // On confirm: type 0 binds the plan; types 1 and 3 open the store with from 14; type 2
            // opens it with from 13. Types 4 and 5 recheck expiry and then open the recordings.
            // Types 9 and 10 open the online and offline rebind pages.
            mCloudAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCloudAlertDialog.dismiss();
                    switch (type) {
                        case 0:
                            bindCloud4Device(wrapper, channel);
                            break;
                        case 1:
                        case 3:
                            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                                    .with("from", 14)
                                    .with("uid_key", wrapper.getInfo().getEseeid())
                                    .with("channel", channel)
                                    .go(mContext);
                            break;
                        case 2:
                            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                                    .with("from", 13)
                                    .with("uid_key", wrapper.getInfo().getEseeid())
                                    .with("channel", channel)
                                    .go(mContext);
                            break;
                        case 4:
                        case 5:
                            // The same seven-day rule as handleOpenCloud. An expiring plan turns a
                            // bind result into the renewal alert rather than playback.
                            final int remain_day = DateUtil.remainDay(info.getEndtime());

                            if (remain_day <= 7) {
                                showCloudAlertDialog(wrapper, channel, 2);
                                break;
                            }

                            final SettingSharePreferencesManager settingsManager = new SettingSharePreferencesManager(mContext, "setting");
                            boolean promptMobile = NetworkUtil.isMobile(mContext) && settingsManager.isAlarmForMobileNetwork();
                            if (promptMobile) {
                                showCheckAlertDialog(SrcStringManager.SRC_myDevice_mobileNetworkAlert,
                                        new AlertDialog.OnAlertDialogClickListener() {
                                            @Override
                                            public void onAlertDialogClick(View view) {
                                                if (view.getId() == R.id.dialog_confirm_btn) {
                                                    if (mCheckAlertDialog.getChecked()) {
                                                        settingsManager.setAlarmForMobileNetwork(false);
                                                    }
                                                    handleOpenCloudRecord(wrapper, channel);
                                                }
                                            }
                                        });
                            } else {
                                handleOpenCloudRecord(wrapper, channel);
                            }
                            break;
                        case 9:
                            Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2")
                                    .with("uid_key", wrapper.getInfo().getEseeid())
                                    .go(mContext);
                            break;
                        case 10:
                            Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2")
                                    .with("uid_key", wrapper.getInfo().getEseeid())
                                    .go(mContext);
                            break;
                        default:
                            break;
                    }
                }
            });

            // On cancel: type 0 renews when seven or fewer days remain, and otherwise opens the
            // display page with from 5 after setting play type 0. Type 1 only closes the alert,
            // and type 2 goes straight to the display page.
            mCloudAlertDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCloudAlertDialog.dismiss();
                    switch (type) {
                        case 0: {
                            final int remain_day = DateUtil.remainDay(info.getEndtime());
                            if (remain_day <= 7) {
                                showCloudAlertDialog(wrapper, channel, 2);
                            } else {
                                wrapper.getDisplay().getCache().setPlayType(0);
                                Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                                        .with("uid_key", wrapper.getInfo().getEseeid())
                                        .with("channel", channel)
                                        .with("from", 5)
                                        .go(mContext);
                            }
                            break;
                        }
                        case 1:
                            break;
                        case 2:
                            wrapper.getDisplay().getCache().setPlayType(0);
                            Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                                    .with("uid_key", wrapper.getInfo().getEseeid())
                                    .with("channel", channel)
                                    .with("from", 5)
                                    .go(mContext);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The sign has the form "uid#type", for example "ABC#9".
            // handleJoinPromotionCloudSuccess compares it to close a migration prompt for a device
            // that has just joined a promotion.
            mCloudAlertDialog.setSign(wrapper.getUID() + "#" + type);
        }
    }

    /**
     * 询问是否迁移已有的云存储套餐
     * @param wrapper 可替换设备
     * @param channel 需替换的通道
     */
    private void showMigrationDialog(final DeviceWrapper wrapper, final int channel) {
        // Reused, and ignored while visible. Confirm opens the rebind page for the device; cancel
        // opens the display page with from 6 and play type 0.
        if (mMigrationDialog == null) {
            mMigrationDialog = new AlertDialog(mContext);
        }
        if (!mMigrationDialog.isShowing()) {
            mMigrationDialog.show();

            mMigrationDialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
            mMigrationDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mMigrationDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));
            mMigrationDialog.cancelBtn.setVisibility(View.VISIBLE);

            mMigrationDialog.setCanceledOnTouchOutside(false);
            mMigrationDialog.contentTv.setText(SrcStringManager.SRC_devicelist_migrate_cloud_ask);
            mMigrationDialog.confirmBtn.setText(getString(SrcStringManager.SRC_cloud_migration_button));
            mMigrationDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMigrationDialog.dismiss();
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2")
                            .with("uid_key", wrapper.getInfo().getEseeid())
                            .go(mContext);
                }
            });

            mMigrationDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMigrationDialog.dismiss();
                    wrapper.getDisplay().getCache().setPlayType(0);
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                            .with("uid_key", wrapper.getInfo().getEseeid())
                            .with("channel", channel)
                            .with("from", 6)
                            .go(mContext);
                }
            });
        }
    }

    /**
     * Builds one entry per channel, with 1-based titles and 0-based values. For example, a count
     * of 3 gives "Channel 1" to "Channel 3" with values 0 to 2. The first entry is highlighted and
     * preselected.
     */
    private void showChannelDialog(int count, SelectChannelDialog.OnChannelItemListener listener) {
        if (null == mSelectChannelDialog) {
            mSelectChannelDialog = new SelectChannelDialog(mContext);
        }
        List<SelectChannelDialog.ItemInfo> items = new ArrayList<>();
        SelectChannelDialog.ItemInfo itemInfo;
        for (int i = 0; i < count; i++) {
            itemInfo = new SelectChannelDialog.ItemInfo();
            itemInfo.setTitle(getString(SrcStringManager.SRC_channel) + " " + (i + 1));
            itemInfo.setValue(i);
            if (i == 0) {
                itemInfo.setBackColor(getResources().getColor(com.bravora.modulemain.R.color.src_c5));
                itemInfo.setTitleColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
            } else {
                itemInfo.setBackColor(getResources().getColor(com.bravora.modulemain.R.color.src_trans));
                itemInfo.setTitleColor(getResources().getColor(R.color.src_text_c1));
            }
            items.add(itemInfo);
        }
        mSelectChannelDialog.setOnChannelItemListener(listener);
        mSelectChannelDialog.show(2);
        mSelectChannelDialog.setPosition(0);
        mSelectChannelDialog.setData(items);
    }

    private void showDeleteConfirmDialog(DeviceWrapper wrapper, AlertDialog.OnAlertDialogClickListener listener) {
        // Created and shown once, then reused. The listener and the message are replaced on each
        // call, so the last caller's listener handles the buttons.
        if (null == mDeleteConfirmDialog) {
            mDeleteConfirmDialog = new AlertDialog(mContext);
            mDeleteConfirmDialog.show();
            mDeleteConfirmDialog.confirmBtn.setText(SrcStringManager.SRC_delete);
            mDeleteConfirmDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
        }
        mDeleteConfirmDialog.setOnAlertDialogClickListener(listener);
        // The cloud warning text is used when the device supports cloud suites and has a bought
        // channel (index 0 or more). Otherwise the plain delete question is shown.
        mDeleteConfirmDialog.contentTv.setText(wrapper.getCloud().isSupportSuit()
                && wrapper.getCloud().findFirstBoughtChannel() >= 0 ? SrcStringManager.SRC_cloud_tips_text_5 : SrcStringManager.SRC_devSetting_delete_ask);
        if (!mDeleteConfirmDialog.isShowing()) {
            mDeleteConfirmDialog.show();
        }
    }

    private void showMoreMenuDialog4Phone(final DeviceWrapper wrapper, boolean isEdit, int topPriority) {
        // Builds the more-actions menu in one of three forms: a new MoreFunctionDialogV2 in grid
        // style, a new ForStyleDialog under ODM_STYLE, or a reused ListDialogFragment otherwise.
        if (wrapper.isRemoving()) {
            return;
        }

        if (ListConstants.ODM_DIFFERENT_STYLE) {
            mDialogV2 = new MoreFunctionDialogV2(mContext,wrapper);
            mDialogV2.show();
            mDialogV2.setOnMoreFunctionClickListenerV2(new MoreFunctionDialogV2.OnMoreFunctionClickV2() {
                @Override
                public void onMoreFunctionClick(DeviceWrapper mWrapper,boolean isOpenReceivePush, int item) {
                    // Item codes of the grid-style menu: 7 delete, 2 playback, 1 alarms, 6 edit, 5
                    // share, 4 settings, 3 cloud and 8 alarm push.
                    switch (item) {
                        case 7:
                            showDeleteConfirmDialog(mWrapper, new AlertDialog.OnAlertDialogClickListener() {
                                @Override
                                public void onAlertDialogClick(View view) {
                                    if (view.getId() != R.id.dialog_confirm_btn) {
                                        return;
                                    }

                                    showLoading();
                                    // The loading view stays up until the helper's type 13 result
                                    // arrives. The DEVICE_REMOVED broadcast goes out as soon as
                                    // deletion starts.
                                    mListHelper.deleteDevice(mWrapper);
                                    Intent intent = new Intent("DEVICE_REMOVED");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                            });
                            break;
                        case 2:
                            handleClickedPlayback();
                            break;
                        case 1:
                            handleClickedAlarm(mWrapper);
                            break;
                        case 6:
                            Router.build(mOperationDevice.isIPDDNSDev() ? "com.dalvafen.device.activity.server.AddIPDeviceActivity" : "com.dalvafen.device.activity.server.AddIDDeviceActivity")
                                    .with("uid_key", mWrapper.getInfo().getEseeid())
                                    .go(mContext);
                            break;
                        case 5:
                            handleClickedShare();
                            break;
                        case 4:
                            handleClickedSetting();
                            break;
                        case 3:
                            handleOpenCloud(mWrapper);
                            break;
                        case 8:
                            // The requested new state is the opposite of the current one, and it
                            // is used only when the device has not reported a mapping state after
                            // the command.
                            boolean receivePush =  !isOpenReceivePush;
                            String deviceId = mOperationDevice.getUID();
                            operateAlarmSwitch(isOpenReceivePush, new CommandResultListener() {
                                @Override
                                public void onCommandResult(String connectKey, int type, int ret) {
                                    // The switch is updated only while this menu is still open and
                                    // still refers to the device that started the command.
                                    if (null != mDialogV2 && mDialogV2.isShowing() && mOperationDevice.getUID().equals(deviceId)) {
                                        Boolean mapped = mOperationDevice.isMapped();
                                        if(mapped == null){
                                            mapped = receivePush;
                                        }
                                        mDialogV2.updateSwitchItem(8,mapped);
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
            mDialogV2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cleared on dismiss, so onDestroy and the alarm callback can see that no menu
                    // is open.
                    mDialogV2 = null;
                }
            });
        } else if (ListConstants.ODM_STYLE) {
            ForStyleDialog forStyleDialog = new ForStyleDialog(getActivity(), wrapper,R.style.forstyledialog);
            forStyleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            forStyleDialog.show();
            forStyleDialog.setListener(new ForStyleDialog.ForStyleDialogListener() {
                @Override
                public void onForStyleItemClick(String text,boolean isOpenReceivePush,int type) {
                    switch (type){
                        // 置顶，取消置顶
                        case 16:
                            // Pin and unpin share code 16 and are told apart by the localized
                            // label text. Pinning also scrolls to the top, where the device now
                            // sits.
                            if(text.equals(getString(SrcStringManager.SRC_devicelist_topping_device))){
                                DeviceListManager.getDefault().set2Top(mOperationDevice,mListChangedCallback);
                                mDeviceRecyclerView.scrollToPosition(0);
                            }else if(text.equals(getString(SrcStringManager.SRC_devicelist_unpin))){
                                DeviceListManager.getDefault().cancelTop(mOperationDevice,mListChangedCallback);
                            }
                            break;
                        case 128:
                            handleOpenCloud(wrapper);
                            break;
                        case 64:
                            Router.build(mOperationDevice.isIPDDNSDev() ? "com.dalvafen.device.activity.server.AddIPDeviceActivity" : "com.dalvafen.device.activity.server.AddIDDeviceActivity")
                                    .with("uid_key",wrapper.getInfo().getEseeid())
                                    .go(mContext);
                            break;
                        case 32:
                            Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity")
                                    .with("uid_key",mOperationDevice.getInfo().getEseeid())
                                    .go(mContext);
                            break;
                        case 22:
                            showDeleteConfirmDialog(wrapper, new AlertDialog.OnAlertDialogClickListener() {
                                @Override
                                public void onAlertDialogClick(View view) {
                                    if (view.getId() != R.id.dialog_confirm_btn) {
                                        return;
                                    }

                                    showLoading();
                                    mListHelper.deleteDevice(wrapper);
                                    Intent deleteIntent = new Intent("DEVICE_REMOVED");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(deleteIntent);
                                }
                            });
                            break;
                        case 240:
                            String deviceId = mOperationDevice.getUID();
                            boolean receivePush =  !isOpenReceivePush;
                            operateAlarmSwitch(isOpenReceivePush, new CommandResultListener() {
                                @Override
                                public void onCommandResult(String connectKey, int type, int ret) {
                                    if (forStyleDialog.isShowing() && mOperationDevice.getUID().equals(deviceId)) {
                                        Boolean mapped = mOperationDevice.isMapped();
                                        if(mapped == null){
                                            mapped = receivePush;
                                        }
                                        forStyleDialog.updateItem(240,mapped);
                                    }
                                }
                            });
                            break;
                         default:
                             break;
                    }
                }
            });
        } else {
            // The list menu is reused: it is cleared and rebuilt on each open.
            // mMoreDialogItemListener matches items by their titles, so titles must match the
            // getString values used there.
            if (mListDialogFragment == null) {
                mListDialogFragment = new ListDialogFragment();
                mListDialogFragment.setOnItemClickListener(mMoreDialogItemListener);
            } else {
                mListDialogFragment.clearAdapter();
            }
            // A top priority of -1 marks an unpinned device, which is offered "pin". Any other
            // value offers "unpin".
            if (topPriority == -1) {
                mListDialogFragment.addIconItem(getString(SrcStringManager.SRC_devicelist_topping_device), R.mipmap.icon_top);
            } else {
                mListDialogFragment.addIconItem(getString(SrcStringManager.SRC_devicelist_unpin), R.mipmap.icon_cancel_top);
            }
            if (!wrapper.isTuyaDevice() && !OpenAPIManager.getInstance().isLocalMode()) {
                // The alarm push switch is offered only for cloud-mode devices other than the
                // isTuyaDevice() kind, and only for devices that have connected before, are not
                // IP/DDNS, not temporary and not shared.
                if (mOperationDevice.hasConnectedBefore() && !mOperationDevice.isIPDDNSDev() && !mOperationDevice.isTemporaryDev() && !mOperationDevice.isFromShare()) {
                    final String deviceId = mOperationDevice.getUID();
                    Boolean mapped = mOperationDevice.isMapped();
                    // When the mapping state is unknown the switch starts as on. A background
                    // query then updates it, but only if the menu is still attached and still
                    // shows the same device.
                    if (mapped == null) {
                        mapped = true;
                        mOperationDevice.checkMappingStatus(new CommandResultListener() {
                            @Override
                            public void onCommandResult(String string, final int type, int ret) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getFragmentManager() == null) {
                                            return;
                                        }
                                        if (null != getFragmentManager().findFragmentByTag("ListDialogFragment") && mOperationDevice.getUID().equals(deviceId)) {
                                            mListDialogFragment.updateSwitchItem(getString(SrcStringManager.SRC_devicelist_alarm_push), mOperationDevice.isMapped());
                                        }
                                    }
                                });
                            }
                        });
                    }

                    // 控制推送相关展示
                    if (!wrapper.getLTE().isLimitByUsingOtherCard() && UserCache.getInstance().isReceivePushEnabled()) {
                        mListDialogFragment.addSwitchItem(getString(SrcStringManager.SRC_devicelist_alarm_push), R.mipmap.icon_devicelist_alarm_push, mapped);
                    }
                }
            }

            // 添加设备设置项
            if (!ListConstants.ODM_STYLE_LIEJU) {
                // Skipped under ODM_STYLE_LIEJU. It also needs share permission 8 and a device
                // that is neither an NVR nor of the isTuyaDevice() kind.
                if (wrapper.getShare().isAllow(8)) {
                    if (!wrapper.isNVR() && !wrapper.isTuyaDevice()) {
                        mListDialogFragment.addIconItem(getString(SrcStringManager.SRC_device_setting), R.mipmap.icon_set);
                    }
                }
            }

            //如果支持截图，就显示图片相册列表
            if (!wrapper.isTuyaDevice() && JAODMManager.mJAODMManager.getJaGeneral().isSupportScreenshots()) {
                mListDialogFragment.addIconItem(getString(SrcStringManager.SRC_photos) + "/" + getString(SrcStringManager.SRC_record), R.mipmap.icon_screenshort_video_list);
            }

            if (wrapper.isTuyaDevice()) {
                mListDialogFragment.addIconItem(getString(R.string.share_management), R.mipmap.icon_share_black);
            }
            if (isEdit) {
                mListDialogFragment.addIconItem(getString(SrcStringManager.SRC_edit), R.mipmap.icon_setting_pen_black);
            }
            mListDialogFragment.addIconItem(getString(SrcStringManager.SRC_delete), R.mipmap.icon_add_delete);
            mListDialogFragment.show(getFragmentManager(), "ListDialogFragment");
        }
    }

    /**
     * Matches the tapped item by its localized title. Share, edit and photos set a route that is
     * opened at the end with the device's eseeid, while delete, pin, alarm push, settings and
     * share management act directly.
     */
    private final ListDialogFragment.OnItemDialogFragmentListener mMoreDialogItemListener = new ListDialogFragment.OnItemDialogFragmentListener() {
        @Override
        public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo info, int position) {
            // Ignores menu taps for a device whose removal has already started.
            if (mOperationDevice.isRemoving()) {
                return;
            }

            String router = null;
            String itemTitle = info.getItemKey();

            if (itemTitle.equals(getString(SrcStringManager.SRC_delete))) {
                showDeleteConfirmDialog(mOperationDevice, new AlertDialog.OnAlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClick(View view) {
                        if (view.getId() != R.id.dialog_confirm_btn) {
                            return;
                        }

                        showLoading();
                        mListHelper.deleteDevice(mOperationDevice);
                        Intent deleteIntent = new Intent("DEVICE_REMOVED");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(deleteIntent);
                    }
                });
            } else if (itemTitle.equals(getString(SrcStringManager.SRC_share))) {
                router = "com.bravora.modulemain.activity.share.DeviceShareActivity";
            } else if (itemTitle.equals(getString(SrcStringManager.SRC_edit))) {
                if(mOperationDevice.isTuyaDevice()){
                    TuYaDeviceEdit(mOperationDevice.getInfo().getEseeid());
                    return;
                }
                router = mOperationDevice.isIPDDNSDev() ? "com.dalvafen.device.activity.server.AddIPDeviceActivity" : "com.dalvafen.device.activity.server.AddIDDeviceActivity";
            } else if (itemTitle.equals(getString(SrcStringManager.SRC_devicelist_topping_device))) {
                DeviceListManager.getDefault().set2Top(mOperationDevice, mListChangedCallback);
                mDeviceRecyclerView.scrollToPosition(0);
            } else if (itemTitle.equals(getString(SrcStringManager.SRC_devicelist_unpin))) {
                DeviceListManager.getDefault().cancelTop(mOperationDevice, mListChangedCallback);
            } else if (itemTitle.equals(getString(SrcStringManager.SRC_photos) + "/" + getString(SrcStringManager.SRC_record))) {
                router = "com.bradelor.moduleperson.activity.resource.nativeResourcesActivity";
            } else if (itemTitle.equals(getString(SrcStringManager.SRC_devicelist_alarm_push))) {
                // As in the other menus, the opposite of the switch state is used when the device
                // reports no mapping state after the command.
                boolean receivePush = !info.isChecked();
                final String deviceId = mOperationDevice.getUID();
                operateAlarmSwitch(info.isChecked(), new CommandResultListener() {
                    @Override
                    public void onCommandResult(String connectKey, int type, int ret) {
                        if (null != getFragmentManager().findFragmentByTag("ListDialogFragment") && mOperationDevice.getUID().equals(deviceId)) {
                            Boolean mapped = mOperationDevice.isMapped();
                            if(mapped == null){
                                mapped = receivePush;
                            }
                            mListDialogFragment.updateSwitchItem(getString(SrcStringManager.SRC_devicelist_alarm_push), mapped);
                        }
                    }
                });
            } else if (itemTitle.equals(getString(SrcStringManager.SRC_device_setting))) {
                handleClickedSetting();
            } else if(itemTitle.equals(getString(R.string.share_management))){
                handleTuYaClickManger();
            }

            if (null != router) {
                Router.build(router)
                        .with("uid_key", mOperationDevice.getInfo().getEseeid())
                        .go(mContext);
            }
        }
    };


    private void TuYaDeviceEdit(String monitorID) {
    }

    private void handleClickedPlayback() {
        // Devices with several channels on one device first ask for a channel and then start
        // playback on the chosen value. All other devices play back channel 0.
        if (mOperationDevice.isMultiOnSingle()) {
            showChannelDialog(mOperationDevice.getChannelCount(), new SelectChannelDialog.OnChannelItemListener() {
                @Override
                public void onChannelItemSelected(View view, int position, SelectChannelDialog.ItemInfo info, int flag) {
                    handleOpenDisplayActivity(mOperationDevice, info.getValue(), true, 0);
                }
            });
        } else {
            handleOpenDisplayActivity(mOperationDevice, 0, true, 0);
        }
    }


    private void handleClickedAlarm(ListItemInfo info) {
        // Devices of the isTuyaDevice() kind and devices with a wrong password never open the
        // alarm list.
        if(mOperationDevice.isTuyaDevice()){
            return;
        }

        if (mOperationDevice.getConnectDescription() == SrcStringManager.SRC_devicelist_wrong_user_name_password) {
            showContentPromptDialog(SrcStringManager.SRC_device_password_error, SrcStringManager.SRC_password_errorAndRetry_again, 0, 0, null);
            return;
        }

        if (mOperationDevice.isBatteryDev() && !mOperationDevice.isBatteryBusy()) {
            mOperationDevice.setBatteryBusyStatus(true);
        }

        // The unread count is reset and the row redrawn before leaving, so the badge is already
        // gone when the user comes back.
        if (mOperationDevice.getAlarm().getUnreadCount() > 0) {
            mOperationDevice.getAlarm().updateUnreadCount();
            mListAdapter.notifyItem(info);
        }
        Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity")
                .with("uid_key", mOperationDevice.getInfo().getEseeid())
                .go(mContext);
    }

    private void handleClickedShare() {
        // Decides whether sharing needs a device password first. OneNet and Lv devices never do,
        // and other devices need one only when none is stored. A disconnected device is connected
        // first, and the method then calls itself again.
        if (mOperationDevice.getConnectDescription() == SrcStringManager.SRC_devicelist_wrong_user_name_password) {
            showContentPromptDialog(SrcStringManager.SRC_device_password_error, SrcStringManager.SRC_password_errorAndRetry_again, 0, 0, null);
            return;
        }

        if (isDetached() || !isAdded()) {
            return;
        }

        boolean needPassword = !mOperationDevice.isOneNetDevice() && !mOperationDevice.isLvDevice();
        boolean hasPassword = !TextUtils.isEmpty(mOperationDevice.getInfo().getDevice_password());

        // For a connected device without a password, NVRs only get a notice, while other devices
        // can set a password. Cancelling still opens the share page without one.
        if (!needPassword || hasPassword) {
            Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity")
                    .with("uid_key", mOperationDevice.getInfo().getEseeid())
                    .go(mContext);
        } else {
            if (mOperationDevice.getDevice().isConnected(0)) {
                showContentPromptDialog(SrcStringManager.SRC_adddevice_set_device_password,
                        mOperationDevice.isNVR() ? SrcStringManager.SRC_share_device_NVR_set_password : SrcStringManager.SRC_share_device_set_password,
                        mOperationDevice.isNVR() ? 0 : SrcStringManager.SRC_setting,
                        SrcStringManager.SRC_cancel,
                        new CommonTipDialog.ClickListener() {
                            @Override
                            public void confirm(View view) {
                                if (mOperationDevice.isNVR()) {
                                    return;
                                }
                                handleModifyPassword();
                            }

                            @Override
                            public void cancel(View view) {
                                Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity")
                                        .with("uid_key", mOperationDevice.getInfo().getEseeid())
                                        .go(mContext);
                            }

                            @Override
                            public void dismiss(boolean isCancel) {

                            }
                        });
            } else {
                showLoading();
                // Listens for the share flow's connect attempt. On status 6 or 10 it unregisters
                // itself, stops the timer and calls handleClickedShare again, which now sees the
                // new connection state.
                final DeviceEventCallback callback = new DeviceEventCallback() {
                    @Override
                    public void onConnectChanged(MonitorDevice device, int status, int error) {
                        super.onConnectChanged(device, status, error);
                        // The callback of an earlier attempt, whose timer was cancelled, leaves at
                        // its next event.
                        if (this != mShareConnectCallback) {
                            device.unregisterEventCallback(this);
                            return;
                        }
                        if (status == 6) {
                            // Status 6 re-enters the share flow only while the fragment is still
                            // attached. Status 10 re-enters it without that check.
                            mOperationDevice.getDevice().unregisterEventCallback(this);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mShareConnectTimer != null) {
                                        mShareConnectTimer.cancel();
                                    }
                                    if (!isDetached() && isAdded()) {
                                        dismissLoading();
                                        handleClickedShare();
                                    }
                                }
                            });
                        } else if (status == 10) {
                            mOperationDevice.getDevice().unregisterEventCallback(this);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mShareConnectTimer) {
                                        mShareConnectTimer.cancel();
                                    }
                                    dismissLoading();
                                    handleClickedShare();
                                }
                            });
                        }
                    }

                    @Override
                    public int onRegisterParamGet() {
                        return 1;
                    }
                };
                if (mShareConnectTimer != null) {
                    mShareConnectTimer.cancel();
                    mShareConnectTimer = null;
                }
                mShareConnectCallback = callback;
                if (mShareConnectTimer == null) {
                    // The timer runs for 15 seconds and ticks every 5 seconds, though the ticks do
                    // nothing. It is created for each connect attempt, so its timeout unregisters
                    // that attempt's callback. A pending timer is cancelled first, and its
                    // callback unregisters itself at its next event.
                    mShareConnectTimer = new CountDownTimer(15000L, 5000L) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();

                            mOperationDevice.getDevice().unregisterEventCallback(callback);

                            FragmentActivity activity = getActivity();
                            if (null == activity || !isAdded() || isDetached()) {
                                return;
                            }
                            JAToast.show(activity, SrcStringManager.SRC_addDevice_connectionFail_timeOut);
                        }
                    };
                }
                // The callback is registered before connect() so no early status is missed, and
                // the timer starts after it. If neither status arrives within 15 seconds, onFinish
                // unregisters the callback and shows a timeout toast.
                mOperationDevice.getDevice().registerEventCallback(callback);
                mOperationDevice.getDevice().connect();
                mShareConnectTimer.start();
            }
        }
    }

    private void handleClickedSetting() {
        // Checked in order: an offline device gets a toast, port 80 is refused, and a wrong
        // password gets the password prompt. Only after all three does the matching settings page
        // open.
        if (mOperationDevice.getConnectDescription() == SrcStringManager.SRC_myDevice_offline) {
            JAToast.show(getActivity(), getSourceString(R.string.person_feedback_camera_offline));
            return;
        }

        if (mOperationDevice.getPort() == 80) {
            showContentPromptDialog(0, SrcStringManager.SRC_addDevice_port_not_support, 0, 0, null);
            return;
        }

        if (mOperationDevice.getConnectDescription() == SrcStringManager.SRC_devicelist_wrong_user_name_password) {
            showContentPromptDialog(SrcStringManager.SRC_device_password_error, SrcStringManager.SRC_password_errorAndRetry_again, 0, 0, null);
            return;
        }

        if (mOperationDevice.isBatteryDev() && !mOperationDevice.isBatteryBusy()) {
            mOperationDevice.setBatteryBusyStatus(true);
        }

        // A single-channel device opens the single-device settings page; any other count opens the
        // gateway settings page.
        Router.build(mOperationDevice.getChannelCount() == 1 ? "com.bravora.modulemain.activity.setting.SingleSettingActivityV2" : "com.bravora.modulemain.activity.setting.GatewaySettingActivityV2")
                .with("uid_key", mOperationDevice.getInfo().getEseeid())
                .go(mContext);
    }

    /**
     * Implemented by the host. showGuide is called when the list holds only guide rows, and
     * showCloudGuide is called with the first device's function area as the anchor.
     */
    public interface GuideListener {

        void showGuide();

        void showCloudGuide(View view);
    }

    private void goOnlineService() {
        String deviceDesc = null;
        // A positive description is a string resource id. Its text, prefixed with "当前设备", is
        // passed to the support page; otherwise the description is null.
        if (mOperationDevice.getConnectDescription() > 0) {
            String deviceStatus = getString(mOperationDevice.getConnectDescription());
            deviceDesc = deviceStatus == null ? null : "当前设备" + deviceStatus;
        }
        startActivity(SupportCenterActivity.intentOnlineService(getContext(), mOperationDevice.getInfo().getEseeid(), deviceDesc, true));
    }

    @OnClick(com.bravora.modulemain.R.id.clear_input_iv)
    void onClearContentClicked(View view) {
        // Clearing the text fires the TextWatcher, which brings back the full list.
        mSearchDevicesEt.setText("");
    }

    @OnClick(com.bravora.modulemain.R.id.cancel_search_tv)
    void onCancelSearchClicked(View view) {
        // Clears the text and drops focus. The focus listener then hides the search controls and
        // re-attaches the adapter, and the soft keyboard is closed.
        mSearchDevicesEt.setText("");
        mSearchDevicesEt.clearFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @OnClick(com.bravora.modulemain.R.id.cancel_prompt_tv)
    void onCancelPromptClicked() {
        // Hides the offline banner and re-enables pull-to-refresh, even if the network is still
        // down.
        mNetworkTitleLl.setVisibility(View.GONE);
        mRefreshLayout.setEnabled(true);
    }

    /**
     * An empty keyword shows the given list, or the manager's list when list is null, and then
     * updates the empty state and the guides. Any other keyword shows the manager's matches, or a
     * "no results" message with the keyword highlighted.
     */
    private void handleSearchDevice(String keyword, List<DeviceWrapper> list) {
        if (TextUtils.isEmpty(keyword)) {
            mSearchNoDataLayout.setVisibility(View.GONE);
            mDeviceRecyclerView.setVisibility(View.VISIBLE);
            mListAdapter.mData.hideOther = false;
            // Shown lists are not filtered: hideOther is cleared here, and the search branch sets
            // it.
            mListAdapter.mData.set(list == null ? DeviceListManager.getDefault().getList() : list);
            mListAdapter.notifyDataSetChanged();

            isShowEmptyListFram();

            //通知页面是否引导新手操作
            boolean showGuide = false;
            // The guide is shown when the only row has view type 9, or in grid style when it has
            // view type 10. In other styles, two rows of types 9 and 10 in either order also
            // count.
            if (mListAdapter.mData.size() == 1 && mListAdapter.mData.get(0).getViewType() == 9) {
                showGuide = true;
            }

            if(ListConstants.ODM_DIFFERENT_STYLE){
                showGuide = mListAdapter.mData.size() == 1 && mListAdapter.mData.get(0).getViewType() == 10;
            }

            if (!showGuide) {
                if (mListAdapter.mData.size() == 2) {
                    if ((mListAdapter.mData.get(0).getViewType() == 9 && mListAdapter.mData.get(1).getViewType() == 10)
                            || (mListAdapter.mData.get(0).getViewType() == 10 && mListAdapter.mData.get(1).getViewType() == 9)) {
                        showGuide = true;
                    }
                }
            }

            if (showGuide && mGuideListener != null) {
                mGuideListener.showGuide();
            }

            // The cloud guide is checked only in the default style, and only when a list was
            // passed in, the host listens and cloud storage is enabled. Posting to the
            // RecyclerView defers the check until after layout.
            if (!ListConstants.ODM_STYLE&&!ListConstants.ODM_DIFFERENT_STYLE) {
                if (list != null && !list.isEmpty() && mGuideListener != null && HabitCache.enableCloudStore()) {
                    mDeviceRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isDetached() || isRemoving()) {
                                return;
                            }

                            // A list that is still moving is skipped, so the anchor view's
                            // position stays valid.
                            if (mDeviceRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                                return;
                            }

                            // 只检查第一台设备
                            for (int i = 0; i < mListAdapter.mData.size(); i++) {
                                // Rows with view type above 8 are skipped, and the cast assumes
                                // every lower type is a DeviceWrapper. The loop breaks after the
                                // first such row whether or not it supports cloud, and the guide
                                // appears only if that row is laid out and visible.
                                ListItemInfo info = mListAdapter.mData.get(i);
                                if (info == null || info.getViewType() > 8) {
                                    continue;
                                }
                                if (((DeviceWrapper) info).getCloud().isSupport()) {
                                    View child = mListLayoutManager.findViewByPosition(i);
                                    if (child != null && child.getVisibility() == View.VISIBLE) {
                                        View cloudView = child.findViewById(R.id.function_ll);
                                        if (cloudView != null) {
                                            mGuideListener.showCloudGuide(cloudView);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    });
                }
            }
        } else {
            List searchList = DeviceListManager.getDefault().findDevices(keyword);
            if (searchList.isEmpty()) {
                String rawNoRelatedContent = getString(SrcStringManager.SRC_search_no_relate_content);
                String noRelatedContent = String.format(rawNoRelatedContent, keyword);
                // The highlight spans the first occurrence of the keyword in the formatted
                // message. For example, keyword "cam" at index 12 colours characters 12 to 14 (end
                // index 15, exclusive).
                int start = noRelatedContent.indexOf(keyword);
                int end = start + keyword.length();
                SpannableStringBuilder spannableNoRelatedContent = new SpannableStringBuilder(noRelatedContent);
                spannableNoRelatedContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.src_text_c16)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSearchNoDataTv.setText(spannableNoRelatedContent);
                mSearchNoDataLayout.setVisibility(View.VISIBLE);
                mDeviceRecyclerView.setVisibility(View.GONE);
            } else {
                mSearchNoDataLayout.setVisibility(View.GONE);
                mDeviceRecyclerView.setVisibility(View.VISIBLE);
                // The matches replace the adapter data, and hideOther is set so the adapter can
                // hide rows that are not devices.
                mListAdapter.mData.set(searchList);
                mListAdapter.mData.hideOther = true;
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick({R.id.item_add_tv, R.id.item_teach_tv})
    void onAddTvClicked(View view) {
        // Only ODM_STYLE handles these taps. The add and tutorial logic matches the entry-row
        // branch in onItemClicked, but starts the routes from this fragment.
        if (ListConstants.ODM_STYLE) {
            if (view.getId() == R.id.item_add_iv || view.getId() == R.id.item_add_tv) {
                if (mShowFengKang) {
                    Router.build("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity").go(this);
                } else {
                    Router.build(DisplayUtil.USE_UNION_ENTRANCE ? "com.dalvafen.device.activity.scan.CodeScanV5Activity" : "com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(this);
                }
            } else if (view.getId() == R.id.item_teach_tv) {
                List<String> list = DeviceListManager.getDefault().getDemo().getVideoSectionList();
                String videoType = null;
                if(list!=null&&!list.isEmpty()){
                    for (String type: list ) {
                        if(!TextUtils.isEmpty(type)){
                            if (type.contains("Teach") || type.contains("教学")) {
                                videoType = type;
                                break;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(videoType)) {
                    Bundle teachBundle = new Bundle();
                    teachBundle.putString("video_type", videoType);
                    Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity").with(teachBundle).go(this);
                }

            }
        }
    }

    /**
     * 隐藏广告图片
     */
    public void hideAdImage() {
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) itemAdIv.getLayoutParams();
        // The ad view is collapsed to 1 px with no top margin, so it takes almost no room while
        // staying in the layout.
        margin.height = 1;
        margin.topMargin = 0;
        itemAdIv.setLayoutParams(margin);
    }

    /**
     * 设置广告图片
     *
     * @param bitmap 为空时则隐藏广告图片
     */
    public void setAdImage(Bitmap bitmap) {
        if (null == bitmap) {
            hideAdImage();
            return;
        }

        // Scales the image to the view's current width and keeps its aspect ratio. For example, a
        // 1080x360 bitmap in a 720 px view gives 360*720/1080 = 240 px. A view not yet laid out
        // has width 0, so the height is 0.
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        int viewWidth = itemAdIv.getWidth();
        int viewHeight = imgHeight * viewWidth / imgWidth;

        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) itemAdIv.getLayoutParams();
        // A visible ad gets a 10 dp top margin, which hideAdImage resets to 0.
        margin.topMargin = (int) DisplayUtil.dip2px(mContext, 10);
        margin.height = viewHeight;
        margin.width = viewWidth;
        itemAdIv.setLayoutParams(margin);
        itemAdIv.setImageBitmap(bitmap);
    }

    private void operateAlarmSwitch(boolean open, final CommandResultListener callback) {
        // Offline, the command is never sent. After one second the callback gets status -1 for the
        // device, so the caller redraws the switch from the stored mapping state.
        if (null != callback && !NetworkUtil.isNetworkConnected(mContext)) {
            final String deviceId = mOperationDevice.getUID();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onCommandResult(deviceId, -1, 0);
                    }
                }
            }, 1000);
            return;
        }

        // Status 1 results are ignored. Every other result is sent to the caller on the main
        // thread.
        CommandResultListener listener = new CommandResultListener() {
            @Override
            public void onCommandResult(final String connectKey, final int status, final int index) {
                if (status == 1) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onCommandResult(connectKey, status, index);
                        }
                    }
                });
            }
        };
        // Turning the switch on maps the device for alarm push. Turning it off first shows the
        // alarm-disable notice, unless the user chose not to see it again, and then unmaps.
        if (open) {
            mOperationDevice.mapping(listener);
        } else {
            if (!HabitCache.getNotRemindAlarm()) {
                showAlarmDisableDialog();
            }
            mOperationDevice.unMapping(listener);
        }
    }

    /**
     * Shared by the mobile-data warnings and the home-mode prompt. The text and the listener are
     * replaced on each call, and the "don't remind" box is unticked each time, so getChecked
     * reflects only the current prompt.
     */
    private void showCheckAlertDialog(int strID, AlertDialog.OnAlertDialogClickListener listener) {
        if (null == mCheckAlertDialog) {
            mCheckAlertDialog = new CheckAlertDialog(mContext);
            mCheckAlertDialog.show();
            mCheckAlertDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mCheckAlertDialog.checkTv.setText(getString(SrcStringManager.SRC_do_not_tip_always));
            mCheckAlertDialog.contentTv.setGravity(Gravity.START);
            mCheckAlertDialog.confirmBtn.setText(getString(SrcStringManager.SRC_interface_continue));
            mCheckAlertDialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
            mCheckAlertDialog.cancelBtn.setText(getString(SrcStringManager.SRC_cancel));
            mCheckAlertDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        }

        mCheckAlertDialog.contentTv.setText(strID);
        mCheckAlertDialog.setChecked(false);
        mCheckAlertDialog.setOnAlertDialogClickListener(listener);
        if (!mCheckAlertDialog.isShowing()) {
            mCheckAlertDialog.show();
        }
    }

    /**
     * Reused. The listener is replaced on every call, and handleModifyPassword's listener
     * dismisses the dialog before validating the input.
     */
    private void showModifyPasswordDialog(ShareModifyPwdDialog.OnSharePwdModifyClickListener listener) {
        if (mModifyPwdDialog == null) {
            mModifyPwdDialog = new ShareModifyPwdDialog(getActivity());
            mModifyPwdDialog.show();
            mModifyPwdDialog.setTitle(SrcStringManager.SRC_adddevice_set_device_password);
            mModifyPwdDialog.setContent(SrcStringManager.SRC_adddevice_Wireless_add_mode_wired_device_password);
            mModifyPwdDialog.setCommitBtn(SrcStringManager.SRC_confirm);
        }
        if (!mModifyPwdDialog.isShowing()) {
            mModifyPwdDialog.show();
        }
        mModifyPwdDialog.setSharePwdModifyClickListener(listener);
    }

    private void showShareDialog(String uid, String nickname, String url, boolean forever, long time) {
        if (null == mShareDialog) {
            mShareDialog = new ShareDeviceDialog(mContext);
            // Before the share sheet takes the user out of the app, the intercept flag is set, and
            // onResume clears it.
            mShareDialog.setClickListener(new ShareDeviceDialog.ClickListener() {
                @Override
                public void shareClicked() {
                    //防止被踢出
                    if (null != mDetectInterceptor) {
                        mDetectInterceptor.setInterceptFlag(true, 0);
                    }
                }
            });
        }
        // The share data is set before show() and the device id and name after it, and all four
        // are refreshed on every call.
        mShareDialog.update(url, forever, time);
        mShareDialog.show();
        mShareDialog.updateDeviceID(uid);
        mShareDialog.updateDeviceName(nickname);
    }

    private void showLoginAlertDialog() {
        if (null == mLoginAlertDialog) {
            mLoginAlertDialog = new LoginAlertDialog(mContext);
        }
        if (!mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.show();
        }
    }

    private void showWait4ConnectDialog() {
        // Reused. Its title, message and a single confirm button that only closes it are reapplied
        // on every call.
        if (mConnectingDialog == null) {
            mConnectingDialog = new AlertDialog(getActivity());
        }

        mConnectingDialog.show();
        mConnectingDialog.titleTv.setText(getResources().getString(SrcStringManager.SRC_cloud_tips_cozy));
        mConnectingDialog.titleTv.setVisibility(View.VISIBLE);
        mConnectingDialog.titleTv.setTextColor(getResources().getColor(R.color.common_utils_src_c11));
        mConnectingDialog.contentTv.setText(SrcStringManager.SRC_devicelist_connecting_device_pop);
        mConnectingDialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
        mConnectingDialog.confirmBtn.setText(getResources().getString(SrcStringManager.SRC_newbie_guide_text_1));
        mConnectingDialog.cancelBtn.setVisibility(View.GONE);
        mConnectingDialog.line.setVisibility(View.VISIBLE);
        mConnectingDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                mConnectingDialog.dismiss();
            }
        });
    }

    private void showEnableMotionDialog(String deviceName, String channelName, boolean isMotion) {
        // A new dialog with no cancel button on every call. A motion alert names only the device,
        // and any other alert names the device and the channel.
        AlertDialog dialog = new AlertDialog(mContext);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.cancelBtn.setVisibility(View.GONE);
        dialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
        dialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
        dialog.contentTv.setText(isMotion ?
                String.format(getString(SrcStringManager.SRC_devicelist_cloud_motion_prompt), deviceName) :
                String.format(getString(SrcStringManager.SRC_devicelist_cloud_detecte_prompt), deviceName, channelName));
    }

    private void showPIRDialog(final DeviceWrapper wrapper, int channel, boolean open) {
        // Created once. Its success listener redraws the changed device's row, and each call sets
        // the row and the requested state before showing.
        if (mPIRDialog == null) {
            mPIRDialog = new PirDialog(mContext);
            mPIRDialog.setOnPirDialogClickListener(new PirDialog.OnPirDialogClickListener() {
                @Override
                public void onSuccess(DeviceWrapper changedWrapper, int channel, int pir) {
                    mListAdapter.notifyItem(changedWrapper);
                }
            });
            mPIRDialog.show();
        }

        mPIRDialog.setData(wrapper, channel, open);
        if (!mPIRDialog.isShowing()) {
            mPIRDialog.show();
        }
    }

    private void showPIRHintDialog(int type) {
        // Reused. Type 0 or 1 chooses the hint content.
        if (mPIRHintDialog == null) {
            mPIRHintDialog = new PIRHintDialog(mContext);
            mPIRHintDialog.show();
        }
        mPIRHintDialog.setType(type);
        if (!mPIRHintDialog.isShowing()) {
            mPIRHintDialog.show();
        }
    }

    /**
     * The check box adds the device's UID to a JSON list of devices that no longer get upgrade
     * prompts, stored in HabitCache. A missing list starts empty and a UID is added only once.
     */
    private void showFWUpgradeDialog(final DeviceWrapper wrapper, final String pattern) {
        if (mFWUpgradeDialog == null) {
            mFWUpgradeDialog = new CheckAlertDialog(mContext);
            mFWUpgradeDialog.show();
            mFWUpgradeDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mFWUpgradeDialog.checkTv.setText(getSourceString(SrcStringManager.SRC_do_not_tip_always));
            mFWUpgradeDialog.titleTv.setVisibility(View.VISIBLE);
            mFWUpgradeDialog.titleTv.setText(SrcStringManager.SRC_devSettings_deviceUpdate);
            mFWUpgradeDialog.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.bravora.modulemain.R.dimen.src_font_16));
            mFWUpgradeDialog.contentTv.setGravity(Gravity.START);
            mFWUpgradeDialog.confirmBtn.setText(SrcStringManager.SRC_devicesetting_Update);
            mFWUpgradeDialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
            mFWUpgradeDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mFWUpgradeDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_40_transparent));
        }

        // If formatting with the nickname fails, the unformatted text is shown.
        String devStr = getString(SrcStringManager.SRC_devicelist_firmware_update_IPC);
        try {
            devStr = String.format(devStr, wrapper.getInfo().getNickname());
        } catch (Exception e) {
        }
        mFWUpgradeDialog.contentTv.setText(devStr);

        mFWUpgradeDialog.setChecked(false);
        mFWUpgradeDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (mFWUpgradeDialog.getChecked()) {
                    List<String> uids = JAGson.getInstance().fromJson(HabitCache.getNoRemindFWUpgrade(), new TypeToken<List<String>>() {
                    }.getType());
                    if (uids == null) {
                        uids = new ArrayList<>();
                    }

                    if (!uids.contains(wrapper.getUID())) {
                        uids.add(wrapper.getUID());
                        HabitCache.setNoRemindFWUpgrade(JAGson.getInstance().toJson(uids));
                    }
                }

                // Confirm starts the upgrade for this device. The other button and a back-press
                // both hand the pattern back through checkUpgradeFW.
                if (view.getId() == R.id.dialog_confirm_btn) {//确认更新
                    mListHelper.performUpgradeFW(wrapper, pattern);
                } else {
                    mListHelper.checkUpgradeFW(pattern);
                }
            }
        });
        mFWUpgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mListHelper.checkUpgradeFW(pattern);
            }
        });
        if (!mFWUpgradeDialog.isShowing()) {
            mFWUpgradeDialog.show();
        }
    }

    private void showFWUpgradeOKDialog(String name) {
        if (null == mFWUpgradePromptDialog) {
            mFWUpgradePromptDialog = new FWUpgradePromptDialog(mContext);
            mFWUpgradePromptDialog.show();
            // When the success dialog closes, the next upgrade check runs, but only while this
            // page is visible and resumed.
            mFWUpgradePromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isResumed() && getUserVisibleHint()) {
                        mListHelper.checkUpgradeFW(null);
                    }
                }
            });
        }
        mFWUpgradePromptDialog.setDeviceName(name);
        if (!mFWUpgradePromptDialog.isShowing()) {
            mFWUpgradePromptDialog.show();
        }
    }

    private void showSDWriteDialog() {
        // Created once. Its positive button opens the system permission page and sets the
        // intercept flag, so leaving for settings is not treated as an unexpected exit.
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(mContext);
            mSDWriteDialog.show();
            mSDWriteDialog.titleTv.setVisibility(View.VISIBLE);
            mSDWriteDialog.titleTv.setText(getString(SrcStringManager.SRC_access_readAndWrite));
            mSDWriteDialog.contentTv.setText(getString(SrcStringManager.SRC_access_readAndWrite_toWatch));
            mSDWriteDialog.contentTv.setTextColor(getResources().getColor(R.color.common_utils_black_40_transparent));
            mSDWriteDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.bravora.modulemain.R.dimen.src_font_13));
            mSDWriteDialog.confirmBtn.setText(getString(SrcStringManager.SRC_confirm));
            mSDWriteDialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
            mSDWriteDialog.cancelBtn.setText(getString(SrcStringManager.SRC_cancel));
            mSDWriteDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));

            mSDWriteDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(mContext);

                        //防止被踢出
                        if (null != mDetectInterceptor) {
                            mDetectInterceptor.setInterceptFlag(true, 0);
                        }
                    }
                }
            });
        }

        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }

    /**
     * A value of 0 means the default: confirm 0 shows the plain confirm text, title 0 and content
     * 0 hide their views, and cancel 0 hides the cancel button. The listener is replaced on every
     * call.
     */
    private void showContentPromptDialog(int titleRes, int contentRes, int confirmRes, int cancelRes, CommonTipDialog.ClickListener listener) {
        if (mPromptDialog == null) {
            mPromptDialog = new CommonTipDialog(mContext);
            mPromptDialog.show();
            mPromptDialog.mConfirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
            mPromptDialog.setContentMargins(-1, 15, -1, 15);
        }

        if (!mPromptDialog.isShowing()) {
            mPromptDialog.show();
        }
        if (confirmRes != 0) {
            mPromptDialog.mConfirmBtn.setText(confirmRes);
        } else {
            mPromptDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
        }
        if (titleRes != 0) {
            mPromptDialog.mTitleTv.setVisibility(View.VISIBLE);
            mPromptDialog.mTitleTv.setText(titleRes);
        } else {
            mPromptDialog.mTitleTv.setVisibility(View.GONE);
        }
        if (contentRes != 0) {
            mPromptDialog.mContentTv.setVisibility(View.VISIBLE);
            mPromptDialog.mContentTv.setText(contentRes);
        } else {
            mPromptDialog.mContentTv.setVisibility(View.GONE);
        }
        if (cancelRes != 0) {
            mPromptDialog.showCancelBtn();
            mPromptDialog.mCancelBtn.setText(cancelRes);
        } else {
            mPromptDialog.hideCancelBtn();
        }
        mPromptDialog.setClickListener(listener);
    }

    /**
     * 4G弹窗提示充值
     *
     * @param command
     * @param isOtherFourG 是否为非内置4G卡的提示
     */
    private void showFourGDialog(final ViewCommand command, boolean isOtherFourG) {
        FourGTipToRechargeDIalog fourGTipToRechargeDialog = null;
        if (isOtherFourG) {
            fourGTipToRechargeDialog = otherFourGTips.get(command.wrapper.getSerialID());
        } else {
            fourGTipToRechargeDialog = fourGTips.get(command.wrapper.getSerialID());
        }
        if (fourGTipToRechargeDialog == null) {
            fourGTipToRechargeDialog = new FourGTipToRechargeDIalog(getActivity());
            if (isOtherFourG) {
                otherFourGTips.put(command.wrapper.getSerialID(), fourGTipToRechargeDialog);
            } else {
                fourGTips.put(command.wrapper.getSerialID(), fourGTipToRechargeDialog);
            }
        }
        final FourGTipToRechargeDIalog finalFourGTipToRechargeDialog = fourGTipToRechargeDialog;

        if (finalFourGTipToRechargeDialog.isShowing()) {
            return;
        }
        finalFourGTipToRechargeDialog.show();
        finalFourGTipToRechargeDialog.titleTv.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_text_c34));
        finalFourGTipToRechargeDialog.contentTv.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_text_c13));
        finalFourGTipToRechargeDialog.confirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.common_utils_src_c1));
        finalFourGTipToRechargeDialog.checkBoxTv.setText(getString(SrcStringManager.SRC_do_not_tip_always));
        // The other-card notice only informs and has a single button. The built-in card notice
        // offers cancel and recharge now.
        if (isOtherFourG) {
            finalFourGTipToRechargeDialog.titleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            finalFourGTipToRechargeDialog.contentTv.setText(String.format(getSourceString(SrcStringManager.SRC_devicelisit_not_built_in_4G_prompt),
                    command.wrapper.getInfo().getNickname()));
            finalFourGTipToRechargeDialog.confirmBtn.setText(getString(SrcStringManager.SRC_newbie_guide_text_1));
            finalFourGTipToRechargeDialog.cancelBtn.setVisibility(View.GONE);
            finalFourGTipToRechargeDialog.mBottomLayout.setDividerDrawable(null);
        } else {
            finalFourGTipToRechargeDialog.titleTv.setText(SrcStringManager.SRC_cloud_free_experience_traffic);
            finalFourGTipToRechargeDialog.contentTv.setText(SrcStringManager.SRC_devicelist_pop_4G_traffic);
            finalFourGTipToRechargeDialog.cancelBtn.setText(getString(SrcStringManager.SRC_cancel));
            finalFourGTipToRechargeDialog.confirmBtn.setText(getString(SrcStringManager.SRC_devicesetting_4G_card_sim_card_recharge_now));
        }

        finalFourGTipToRechargeDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                // Either button stores the "don't remind" choice for this serial. Only the
                // built-in card's confirm button opens the recharge page with from 4.
                if (isOtherFourG) {
                    HabitCache.setOtherFourGTips(finalFourGTipToRechargeDialog.checkBox.isChecked(), command.wrapper.getSerialID());
                } else {
                    HabitCache.setNotRemindFourG(finalFourGTipToRechargeDialog.checkBox.isChecked(), command.wrapper.getSerialID());
                    if (view.getId() == R.id.dialog_confirm_btn) {
                        goToLteReChargePage(command.wrapper.getUID(), 4);
                    }
                }
            }
        });
    }

    private void showAlarmDisableDialog() {
        // Shown when alarm push is turned off. Ticking the box before confirming stores a flag
        // that stops operateAlarmSwitch from showing it again.
        if (null == mAlarmDisableDialog) {
            mAlarmDisableDialog = new CheckAlertDialog(mContext);
            mAlarmDisableDialog.show();
            mAlarmDisableDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mAlarmDisableDialog.checkTv.setText(getSourceString(SrcStringManager.SRC_do_not_tip_always));
            mAlarmDisableDialog.titleTv.setVisibility(View.VISIBLE);
            mAlarmDisableDialog.titleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mAlarmDisableDialog.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.bravora.modulemain.R.dimen.src_font_16));
            mAlarmDisableDialog.contentTv.setGravity(Gravity.START);
            mAlarmDisableDialog.confirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mAlarmDisableDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mAlarmDisableDialog.cancelBtn.setVisibility(View.GONE);
        }

        mAlarmDisableDialog.contentTv.setText(SrcStringManager.SRC_Devicelist_turn_off_alarm_push_description);
        mAlarmDisableDialog.setChecked(false);
        mAlarmDisableDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (mAlarmDisableDialog.getChecked()) {
                    HabitCache.setNotRemindAlarm(true);
                }
            }
        });

        if (!mAlarmDisableDialog.isShowing()) {
            mAlarmDisableDialog.show();
        }
    }


    /**
     * 电池摄像机补电弹框提示
     */
    private void showBatteryOfflineClickDialog(DeviceWrapper wrapper) {
        // Reused. The message takes the device's AP SSID, and falls back to the unformatted text
        // if formatting throws.
        if (mBatteryOfflineClickDialog == null) {
            mBatteryOfflineClickDialog = new CommonTipDialog(mContext);
            mBatteryOfflineClickDialog.show();
            mBatteryOfflineClickDialog.mTitleTv.setVisibility(View.VISIBLE);
            mBatteryOfflineClickDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mBatteryOfflineClickDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mBatteryOfflineClickDialog.hideCancelBtn();
            mBatteryOfflineClickDialog.setContentMargins(15, 15, 15, 15);
        }
        String content = getSourceString(SrcStringManager.SRC_adddevice_connec_device_wifi_return_watch);
        try {
            content = String.format(content, wrapper.getAp().getSsid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBatteryOfflineClickDialog.mContentTv.setText(content);
        if (!mBatteryOfflineClickDialog.isShowing()) {
            mBatteryOfflineClickDialog.show();
        }
    }

    /**
     * Shown by type 23 commands with the device nickname and hidden by type 24 commands.
     */
    private void showLvLteUpdateDialog(String tips) {
        if (null == mLvLteUpdateDialog) {
            mLvLteUpdateDialog = new LvLteUpdateDialog(mContext);
            mLvLteUpdateDialog.show();
        }
        mLvLteUpdateDialog.setTips(tips);
        if (!mLvLteUpdateDialog.isShowing()) {
            mLvLteUpdateDialog.show();
        }
    }

    private void hideLvLteUpdateDialog() {
        if (null != mLvLteUpdateDialog && mLvLteUpdateDialog.isShowing()) {
            mLvLteUpdateDialog.dismiss();
        }
    }

    private void handleJoinPromotionCloudSuccess(DeviceWrapper wrapper) {
        // Closes the shared cloud alert only if it is showing a type 9 or type 10 prompt for this
        // device's UID, read from its sign.
        if (null != mCloudAlertDialog && mCloudAlertDialog.isShowing()) {
            String sign = mCloudAlertDialog.getSign();
            if (!TextUtils.isEmpty(sign) && ((wrapper.getUID() + "#9").equals(sign)
                    || (wrapper.getUID() + "#10").equals(sign))) {
                mCloudAlertDialog.dismiss();
            }
        }
    }

    /**
     * 打开设备播放页面查看云录像
     */
    private void handleOpenCloudRecord(final DeviceWrapper wrapper, final int channel) {
        // Play type 0 is set on the device's display cache before the display page opens with from
        // 6.
        wrapper.getDisplay().getCache().setPlayType(0);
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", wrapper.getInfo().getEseeid())
                .with("channel", channel)
                .with("from", 6)
                .go(mContext);
    }

    /**
     * 跳修改设备密码界面
     */
    private void handleModifyPassword() {
        // An empty password and no network each end with a toast. Otherwise the helper changes the
        // password, and its result comes back as a type 17 command.
        showModifyPasswordDialog(new ShareModifyPwdDialog.OnSharePwdModifyClickListener() {
            @Override
            public void modifyClick(View view, String password) {
                mModifyPwdDialog.dismiss();
                if (TextUtils.isEmpty(password)) {
                    JAToast.show(getActivity(), SrcStringManager.SRC_adddevice_Wireless_add_mode_wired_device_password);
                } else if (!NetworkUtil.isNetworkConnected(getActivity())) {
                    JAToast.show(mContext, SrcStringManager.SRC_addDevice_network_failure);
                } else {
                    showLoading();
                    mListHelper.modifyDevicePassword(mOperationDevice, password, mListViewListener);
                }
            }
        });
    }

    /**
     * Called for each option session. The helper is told whether options were fetched (result 0)
     * or failed.
     */
    private final OptionSessionCallback mDeviceOptionCallback = new OptionSessionCallback() {
        @Override
        public void onSessionListener(MonitorDevice device, int result, int type, int ret) {
            if (!isAdded()) {
                return;
            }

            final DeviceWrapper wrapper = (DeviceWrapper) device.getExtra();
            if (null == wrapper) {
                return;
            }

            if (result == 0) {
                mListHelper.handleOptionGot(wrapper);
            } else {
                mListHelper.handleOptionFailed(wrapper);
            }

            // For devices without 4G support, any session result marks them online, refreshes
            // their offline time and redraws their row.
            if (!wrapper.getLTE().isSupport()) {
                //非4G设备,连上设备可以通过OptionSession的回调修改状态为online
                wrapper.setConnectDescription(SrcStringManager.SRC_myDevice_online);
                wrapper.refreshOfflineTime();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListAdapter.notifyItem(wrapper);
                    }
                });
            }
        }
    };

    /**
     * Shared by every device in the list. Returning true from onDisconnected consumes the event:
     * when the fragment is detached, when the phone is offline, when there is no wrapper, and for
     * battery devices, which are shown as dormant.
     */
    private final DeviceEventCallback mDeviceEventCallback = new DeviceEventCallback() {
        @Override
        public boolean onDisconnected(MonitorDevice device, int type, int error) {
            if (!isAdded()) {
                return true;
            }
            if (!NetworkUtil.isNetworkConnected(getActivity())) {
                return true;
            }

            DeviceWrapper wrapper = (DeviceWrapper) device.getExtra();
            if (null == wrapper) {
                return true;
            }

            if (wrapper.isBatteryDev()) {
                wrapper.setConnectDescription(SrcStringManager.SRC_devicelist_dormancy);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListAdapter.notifyItem(wrapper);
                    }
                });
                return true;
            }
            return super.onDisconnected(device, type, error);
        }

        @Override
        public void onConnectChanged(MonitorDevice device, int status, int error) {
            if (!isAdded()) {
                return;
            }
            // Statuses of 12 and above are ignored, as is any non-zero error, except with status
            // 6. For example, status 3 with error 5 is dropped, while status 6 with error 5 goes
            // to the helper.
            if (status >= 12 || error != 0 && status != 6) {
                return;
            }

            final DeviceWrapper wrapper = (DeviceWrapper) device.getExtra();
            if (null == wrapper) {
                return;
            }

            mListHelper.handleConnectResult(wrapper, status, error, mDeviceOptionCallback);
        }

        @Override
        public int onRegisterParamGet() {
            return 1;
        }
    };

    /**
     * Central dispatcher for the helper's results. It drops commands once the fragment is detached
     * and posts the rest to the main thread, where the command type decides the action.
     */
    private final ListViewListener mListViewListener = new ListViewListener() {
        @Override
        public void onListViewCallback(final ViewCommand command) {

            if (!isAdded()) {
                return;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isDetached() || isRemoving()) {
                        return;
                    }
                    // Updates ad rows. In grid style an ad row at the end has its data replaced.
                    // Otherwise the device count decides: three or more removes all ads, "top"
                    // inserts the ad at 0, and "bottom" appends it for exactly one device and
                    // removes bottom ads for any other count.
                    if (command.type == 2) {
                        // 更新列表中的广告数据
                        boolean dataChange = false;
                        ADInfo ADInfo = (ADInfo) command.extras[0];
                        String position = (String) command.extras[1];
                        ADInfo lastADInfo = null;

                        if (ListConstants.ODM_DIFFERENT_STYLE) {
                            if(mListAdapter.mData.size() > 0) {
                                ListItemInfo info = mListAdapter.mData.get(mListAdapter.mData.size() - 1);
                                if (info instanceof ADInfo) {
                                    lastADInfo = (ADInfo) info;
                                    lastADInfo.setData(ADInfo.getData());
                                }
                            }
                            dataChange = true;
                        }

                        // For example, with two devices and position "bottom", removeAd("bottom")
                        // runs and the list is redrawn only if something was removed.
                        if(lastADInfo == null) {
                            int deviceCount = DeviceListManager.getDefault().getListSize();
                            if (deviceCount >= 3) {
                                dataChange = mListAdapter.mData.removeAd("all");
                            } else if (position.equals("top")) {
                                dataChange = mListAdapter.mData.add(ADInfo, 0);
                            } else if (position.equals("bottom")) {
                                if (deviceCount == 1) {
                                    dataChange = mListAdapter.mData.add(ADInfo);
                                } else {
                                    dataChange = mListAdapter.mData.removeAd("bottom");
                                }
                            }
                        }

                        if (dataChange) {
                            mListAdapter.notifyDataSetChanged();
                        }
                    } else if (command.type == 18){
                        if(ListConstants.ODM_DIFFERENT_STYLE) {
                            if (mListAdapter.mData.size() > 0 && mListAdapter.mData.get(mListAdapter.mData.size() - 1) instanceof ADInfo) {
                                return;
                            }
                            ADInfo ADInfo = new ADInfo();
                            mListAdapter.mData.add(ADInfo);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }else if (command.type == 1) {
                        mListAdapter.notifyItem(command.wrapper);
                    } else if (command.type == 3) {
                        showCloudAlertDialog(command.wrapper, command.channel, 0);
                    } else if (command.type == 4) {
                        showCloudAlertDialog(command.wrapper, command.channel, 1);
                    } else if (command.type == 9) {
                        // Types 9, 10, 8, 5, 6, 11, 20, 21 and 26 show their dialog right away
                        // only when the page is visible and resumed. Otherwise they are queued for
                        // active(), which maps them to the same dialogs.
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudAlertDialog(command.wrapper, command.channel, 9);
                        } else {
                            mViewCommands.add(command);
                        }
                    } else if (command.type == 10) {
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudAlertDialog(command.wrapper, command.channel, 10);
                        } else {
                            mViewCommands.add(command);
                        }
                    } else if (command.type == 8) {
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudAlertDialog(command.wrapper, command.channel, 7);
                        } else {
                            mViewCommands.add(command);
                        }
                    } else if (command.type == 5) {
                        if (getUserVisibleHint() && isResumed()) {
                            showEnableMotionDialog((String) command.extras[0], (String) command.extras[1], (Boolean) command.extras[2]);
                        } else {
                            mViewCommands.add(command);
                        }
                    } else if (command.type == 6) {
                        if (getUserVisibleHint() && isResumed()) {
                            showPromotionCloudDialog(command.wrapper, (GoodsInfo) command.extras[0]);
                        } else {
                            mViewCommands.add(command);
                        }
                    } else if (command.type == 7) {
                        // Result of a promotion join. On success the list is refreshed and any
                        // matching migration alert is closed; on failure only the failure toast
                        // appears.
                        dismissLoading();
                        AlertToast alertToast = new AlertToast(mContext);
                        if (command.result == 1) {
                            refreshList(true);
                            alertToast.setImageResource(R.mipmap.icon_add_succeed_white);
                            alertToast.setImageText(getString(SrcStringManager.SRC_cloud_package_promotion_join_success));
                            handleJoinPromotionCloudSuccess(command.wrapper);
                        } else {
                            alertToast.setImageResource(R.mipmap.icon_device_signal_delete);
                            alertToast.setImageText(getString(SrcStringManager.SRC_cloud_package_promotion_join_fail));
                        }
                        alertToast.show();
                    } else if (command.type == 13) {
                        // Result of a delete. The loading view from the delete confirmation is
                        // dismissed here, and success refreshes the list and shows a toast.
                        dismissLoading();
                        if (command.result == 1) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshList(true);
                                    showImageToast(R.mipmap.icon_add_succeed_white, SrcStringManager.SRC_delete_success);
                                }
                            });
                        } else {
                            showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_devSetting_delete_failure);
                        }
                    } else if (command.type == 14) {
                        // Unlike the queued types, an upgrade prompt is dropped if it arrives
                        // while the page is hidden.
                        if (isResumed() && getUserVisibleHint()) {
                            showFWUpgradeDialog(command.wrapper, (String) command.extras[0]);
                        }
                    } else if (command.type == 15) {
                        showFWUpgradeOKDialog(command.wrapper.getInfo().getNickname());
                    } else if (command.type == 17) {
                        dismissLoading();
                        // Result of a password change. Result 1 refreshes the list and continues
                        // to the share page, -2 shows a change failure, and any other value shows
                        // a network error.
                        if (command.result == 1) {//密码修改成功
                            AlertToast.makeText(mContext, getString(SrcStringManager.SRC_password_reset_success), Toast.LENGTH_SHORT).show();
                            refreshList(false);
                            Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity")
                                    .with("uid_key", mOperationDevice.getInfo().getEseeid())
                                    .go(mContext);
                        } else if (command.result == -2) {//密码修改失败
                            AlertToast.makeText(mContext, getString(SrcStringManager.SRC_password_change_failure), Toast.LENGTH_SHORT).show();
                        } else {//其他异常
                            AlertToast.makeText(mContext, getString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                        }
                    } else if (command.type == 11) {
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudAlertDialog(command.wrapper, 0, command.result == 1 ? 6 : 7);
                        } else {
                            mViewCommands.add(command);
                        }
                    } else if (command.type == 19) {
                        if (command.wrapper.isRemoving()) {
                            return;
                        }
                        // A device whose 4G plan has not expired but is low on flow is shown
                        // offline. Otherwise a device connected on channel 0 is shown online.
                        if (!command.wrapper.getLTE().isExpired() && command.wrapper.getLTE().isLowFlow()) {
                            command.wrapper.setConnectDescription(SrcStringManager.SRC_myDevice_offline);
                        } else if (command.wrapper.getDevice().isConnected(0)) {
                            command.wrapper.setConnectDescription(SrcStringManager.SRC_myDevice_online);
                        }
                        // RecyclerView throws if it is notified while computing a layout, so in
                        // that case the row update is posted for later.
                        if (mDeviceRecyclerView.isComputingLayout()) {
                            mDeviceRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListAdapter.notifyItem(command.wrapper);
                                }
                            });
                        } else {
                            mListAdapter.notifyItem(command.wrapper);
                        }
                    } else if (command.type == 20 || command.type == 21) {
                        boolean isOtherFourG = false;
                        if(command.type == 21){
                            isOtherFourG = true;
                        }
                        if (getUserVisibleHint() && isResumed()) {
                            showFourGDialog(command, isOtherFourG);
                        } else {
                            mViewCommands.add(command);
                        }
                    } else if (command.type == 26) {
                        // A device limited by a third-party card is disconnected and shown offline
                        // at once. The explanation dialog appears now or after the next active().
                        if (command.wrapper.getDevice().isConnected(0)) {
                            command.wrapper.getDevice().disconnect();
                        }
                        command.wrapper.setConnectDescription(SrcStringManager.SRC_myDevice_offline);
                        mListAdapter.notifyItem(command.wrapper);
                        if (getUserVisibleHint() && isResumed()) {
                            showUsingOtherLTECard(command.wrapper);
                        } else {
                            mViewCommands.add(command);
                        }
                    } else if (command.type == 22) {
                        Toast.makeText(mContext, SrcStringManager.SRC_cloud_offline_device_not_buy, Toast.LENGTH_SHORT).show();
                    } else if (command.type == 23) {
                        showLvLteUpdateDialog(command.wrapper.getInfo().getNickname());
                    } else if (command.type == 24) {
                        hideLvLteUpdateDialog();
                    } else if (command.type == 25) {
                        refreshList(true);
                    }
                }
            });
        }
    };

    private void showPromptDialog(String title, String content) {
        // The title and style are set only when the dialog is first created, so later calls change
        // only the message. The confirm button just closes the dialog.
        if (mTipsDialog == null) {
            mTipsDialog = new CommonTipDialog(getActivity());
            mTipsDialog.show();
            mTipsDialog.mTitleTv.setVisibility(View.VISIBLE);
            mTipsDialog.mTitleTv.setText(title);
            mTipsDialog.mTitleTv.setTextSize(16);
            mTipsDialog.mTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //加粗
            mTipsDialog.mTitleTv.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_black));
            mTipsDialog.setTitleTopMargin(14);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.mContentTv.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_black));
            mTipsDialog.mContentTv.setTextSize(16);
            mTipsDialog.setContentMargins(10, 15, 10, 15);
            mTipsDialog.hideCancelBtn();
            mTipsDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mTipsDialog.mConfirmBtn.setTextColor(getResources().getColor(com.bravora.modulemain.R.color.src_c1));
        }
        mTipsDialog.mContentTv.setText(content);
        mTipsDialog.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipsDialog.isShowing()) {
                    mTipsDialog.dismiss();
                }
            }
        });
        if (!mTipsDialog.isShowing()) {
            mTipsDialog.show();
        }
    }


    /**
     * 4G充值
     */
    private void goToLteReChargePage(String UID, int from) {
        // An empty UID opens the general 4G store with from 22, or the login prompt in local mode.
        // A UID opens that device's 4G management page with the caller's from code.
        if (TextUtils.isEmpty(UID)) {
            if (OpenAPIManager.getInstance().isLocalMode()) {
                showLoginAlertDialog();
            } else {
                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                        .with("from", 22)
                        .go(this);
            }
        } else {
            Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity")
                    .with("uid_key", UID)
                    .with("from", from)
                    .go(mContext);
        }

    }

    private void showUsingOtherLTECard(DeviceWrapper wrapper) {
        // A new dialog on every call, naming the device whose third-party 4G card prevents use.
        if (null == getActivity() || null == wrapper) {
            return;
        }

        CommonTipDialog dialog = new CommonTipDialog(getActivity());
        dialog.show();
        dialog.hideCancelBtn();
        dialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
        dialog.mContentTv.setText(String.format(getSourceString(SrcStringManager.SRC_devicelist_third_party_4G_cards_prompt), wrapper.getInfo().getNickname()));
    }

    public void setGuideListener(GuideListener guideListener) {
        mGuideListener = guideListener;
    }

    /**
     * Connectivity changes reset the native transfer and restart the 4-second NetworkRunnable
     * delay. For example, three broadcasts one second apart lead to a single run four seconds
     * after the last one.
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    JAConnectorV2.nativeResetTransfer();
                    mHandler.removeCallbacks(NetworkRunnable);
                    mHandler.postDelayed(NetworkRunnable, 4000);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // The native transfer is reset on screen-off only when the top activity of the
                    // current task is MainActivity.
                    List<Activity> activityList = ApplicationHelper.getInstance().getCurrentTask();
                    Activity activity = activityList.get(activityList.size() - 1);
                    if (activity instanceof MainActivity) {
                        JAConnectorV2.nativeResetTransfer();
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    break;
            }
        }
    }

    private class DeviceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) {
                return;
            }
            if (action.equals("DEVICE_OPTION_CHANGED")) {
                int optionType = intent.getIntExtra("OPTION_TYPE", 0);
                // Only option types 2, 4 and 5 redraw the last operated device's row.
                if (optionType == 2 || optionType == 4 || optionType == 5) {
                    mListAdapter.notifyItem(mOperationDevice);
                }
            } else if (action.equals("START_CHANGING_HOME")) {
                // Switching between home and away modes is refused with a toast unless
                // containSingleDevice() is true.
                if(!DeviceListManager.getDefault().containSingleDevice()){
                    JAToast.show(mContext,SrcStringManager.SRC_devicelist_switch_Family_mode);
                    return;
                }
                int homeSide = HabitCache.getHomeSide();
                AlertDialog.OnAlertDialogClickListener listener = new AlertDialog.OnAlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClick(View view) {
                        // A null view means the listener was called directly because the prompt is
                        // turned off, so it acts as a confirm.
                        if (null == view || view.getId() == CommonDialog.POSITIVE_ID) {
                            if (null != mCheckAlertDialog && mCheckAlertDialog.getChecked()) {
                                HabitCache.setHomeSidePrompt(false);
                            }
                            // The home side toggles: 1 becomes 2, and any other value becomes 1.
                            // The new value is saved before the switching page opens.
                            int dest = homeSide == 1 ? 2 : 1;
                            HabitCache.setHomeSide(dest);
                            Router.build("com.bravora.modulemain.activity.home.ChangingHomeActivity")
                                    .with("key_home", dest)
                                    .go(mContext);
                        }
                    }
                };
                // The prompt shows the away text when the current side is 1 and the home text
                // otherwise. Its "don't remind" box turns the prompt off for next time.
                if (HabitCache.getHomeSidePrompt()) {
                    showCheckAlertDialog(homeSide == 1 ?
                            SrcStringManager.SRC_devicelist_outhome_prompt :
                            SrcStringManager.SRC_devicelist_inhome_prompt, listener);
                } else {
                    listener.onAlertDialogClick(null);
                }
            } else if (action.equals("LIST_THUMB_CHANGED")) {
                mListAdapter.notifyItem(mOperationDevice);
            } else if (action.equals("GROUP_THUMB_CHANGED")) {
                mListAdapter.notifyDataSetChanged();
            } else if (action.equals("CLOUD_STATE_CHANGED")) {
                refreshList(true);    //云状态变化后，刷新列表
            }else if (action.equals("DEVICE_WIFI_CHANGED")) {
                //设备WIFI修改后，需要重新刷新设备列表信息
                refreshList(true);
            }
        }
    }
}
