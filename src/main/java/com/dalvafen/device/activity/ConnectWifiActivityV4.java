/*
 * Wi-Fi setup screen in the device-adding flow: the user picks or types a router SSID and
 * password, which are written into the DeviceSetupInfo from the intent and passed on to
 * ConnectDeviceV2Activity. initData reads the intent and builds a timed scan task, either a
 * phone-side AP scan or, when mUsePhoneApi is false, a multicast request to the device, and
 * onResume runs it. Results, timeouts and errors all come back through the onTask callbacks, which
 * fill the SsidListAdapter, stop the refresh spinner and set mIsWifiInfoResult. The confirm button
 * becomes usable only after some scan answer has arrived and the SSID box is non-empty, a state
 * kept by MyEditTextWatcher. The SSID and password saved in preferences are prefilled, and the
 * password is reused whenever the typed SSID matches the saved one.
 */
package com.dalvafen.device.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.connect.ConnectDeviceV2Activity;
import com.dalvafen.device.adapter.SsidListAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.WifiConnectReceive;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.TaskGetWifiFromDeviceViaMulticast;
import com.dalvafen.device.task.wifi.TaskScanAP;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.ShowTipCommonDialog;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.utils.PreferenceUtils;
import com.bravora.commonutils.utils.ShowWiFiTipUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectWifiActivityV4 extends DeviceTaskActivity implements SsidListAdapter.ItemClickListener {
    /**
     * Intent extra key used both to receive the DeviceSetupInfo here and to pass it on to
     * ConnectDeviceV2Activity.
     */
    public static final String INTENT_SETUP_INFO = "INTENT_SETUP_INFO";
    private final static String TAG = ConnectWifiActivityV4.class.getSimpleName();
    /**
     * Request code for the startActivityForResult call in startSetupDevice.
     */
    private static final int REQUEST_DEVICE_SETUP = 0x00000080;

    /**
     * Timeout in milliseconds (10,000) given to both scan tasks; when it expires, onTaskTimeout
     * pushes a null list into the UI.
     */
    private static final int SCAN_WIFI_TASK_TIMEOUT = 10 * 1000;

    @BindView(R2.id.inputLL)
    TextView mInputSsidTv;
    @BindView(R2.id.connect_device_btn)
    Button mConnectDeviceBtn;
    @BindView(R2.id.commonTitleTv)
    TextView mCommonTitleTv;
    @BindView(R2.id.root_ll)
    LinearLayout mRootLl;
    @BindView(R2.id.refresh_iv)
    ImageView mRefreshIv;
    @BindView(R2.id.tip_tv)
    TextView mTipTv;
    @BindView(R2.id.wifi_tv)
    TextView mWifiTv;
    @BindView(R2.id.ssid_edt)
    EditText mSSIDEdt;
    @BindView(R2.id.pwd_edt)
    EditText mPasswordEdt;
    @BindView(R2.id.ssid_list_rv)
    JARecyclerView mSsidListRv;
    @BindView(R2.id.eye_iv)
    ImageView mEyeIv;


    private BaseTask mGetWifiFromDevTask;
    private BaseTask mApTask;

    /**
     * Networks reported by the device; after the first result the same list instance is refilled
     * in place, so the adapter keeps pointing at it.
     */
    private List<APHotShotInfo> mDevWifiList;
    /**
     * Flattened values of mUserWifiMap; this is the list actually handed to the adapter.
     */
    private List<ScanResult> mWifiList;

    /**
     * Phone scan results keyed by SSID, so several access points sharing one SSID collapse to the
     * last one seen; it is not cleared between scans, so networks from earlier scans stay listed.
     */
    private Map<String, ScanResult> mUserWifiMap;

    /**
     * Also set when a scan finds lastSSID; startSetupDevice copies its BSSID and capabilities only
     * if the typed SSID still matches.
     */
    private ScanResult mScanResult;// 选中的wifi扫描结果
    /**
     * True once initData has created a scan task; decides whether refresh rescans or only spins
     * the icon for five seconds.
     */
    private boolean mSupportScanWifi;
    /**
     * Set when the user taps the manual-input prompt; after that, incoming lists no longer bring
     * the select prompt back.
     */
    private boolean mClickedInput;
    private WiFiStateReceiver mWiFiStateReceiver;
    private WifiEventReceiver mWifiEventReceiver;

    private String lastSSID;
    private String lastPSD;

    /**
     * When true, MyEditTextWatcher returns right after filling the password, skipping the list
     * highlight and the button state.
     */
    private boolean mConnectedOtherWifi;

    /**
     * Gates the confirm button: MyEditTextWatcher enables it only once this is true.
     */
    private boolean mIsWifiInfoResult; // 是否有wifi列表信息返回
    /**
     * Read by onClickConnectDevice; the button's alpha of 1 or 0.5 mirrors it.
     */
    private boolean mIsEnable; // 按钮是否可点击

    private SsidListAdapter mAdapter;
    private Handler mHandler;
    private ShowTipCommonDialog showTipDialog;
    private Animator mSpinAnimator;
    /**
     * Chooses between TaskScanAP and TaskGetWifiFromDeviceViaMulticast in initData,
     * startGetWifiTask and onResume.
     */
    private boolean mUsePhoneApi = true;
    private long mStartTime;
    private long mEndTime;

    /**
     * First non-zero height of mRootLl, used to pin the layout when it later shrinks.
     */
    private int mRootHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_wifi_v4;
    }

    @Override
    protected void init() {
        super.init();
        // Start of the page-time measurement reported in onPause.
        mStartTime = System.currentTimeMillis();

        // 进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 初始化早期一些不支持的功能
        initPasswordConfigWay();

        initTimerHandler();

        // initData must run before initView, because initView reads mSupportScanWifi and
        // mSetupInfo, which initData sets.
        initData();
        initView();
    }

    private void initView() {
        // One full turn of the refresh icon over 1200 ms; it starts here when scanning is
        // supported and is ended by the list callbacks.
        mSpinAnimator = AnimatorUtil.getRotateTransactionAni(0, 359, 1200, mRefreshIv);
        if (mSupportScanWifi) {
            mInputSsidTv.setText(SrcStringManager.SRC_addevice_input);
            mSSIDEdt.setHint(SrcStringManager.SRC_adddevice_search_wifi);
            mSpinAnimator.start();
        } else {
            mInputSsidTv.setVisibility(View.INVISIBLE);
            mSSIDEdt.setHint(SrcStringManager.SRC_addevice_input_router_WiFi);
        }
        mTipTv.setText(SrcStringManager.SRC_addevice_tip_5G);
        mRefreshIv.setImageResource(R.mipmap.wifi_refresh_icon);
        mEyeIv.setImageResource(R.mipmap.close_eyes_icon);
        mCommonTitleTv.setText(SrcStringManager.SRC_adddevice_configure_network);
        mPasswordEdt.setHint(SrcStringManager.SRC_addDevice_WIFI_password_input);
        mConnectDeviceBtn.setText(SrcStringManager.SRC_confirm);

        // 显示手机所连接的设备热点名称
        if (mSetupInfo != null && !TextUtils.isEmpty(mSetupInfo.getDeviceId())) {
            mWifiTv.setVisibility(View.VISIBLE);
            // The label is the source string followed by "IPC" and the device id; for example, id
            // 1234 ends the text with "IPC1234".
            mWifiTv.setText(String.format(getSourceString(SrcStringManager.SRC_adddevice_phone_connect_device_wifi) + "IPC%1$s", mSetupInfo.getDeviceId()));
        }


        mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        MyEditTextWatcher watcher = new MyEditTextWatcher();
        // 初始化之后
        watcher.afterTextChanged( null);
        mSSIDEdt.addTextChangedListener(watcher);

        lastSSID = PreferenceUtils.getString(this, "SSID");
        lastPSD = PreferenceUtils.getString(this, "PSD");

        if (lastSSID != null) {
            // This setText runs the watcher registered above, which already refills the password
            // when lastPSD is non-empty and the SSID matches.
            mSSIDEdt.setText(lastSSID);
            if (!TextUtils.isEmpty(lastPSD)) {
                mPasswordEdt.setText(lastPSD);
            }
        }

        mAdapter = new SsidListAdapter(this);
        mAdapter.setItemClickListener(this);
        mSsidListRv.setLayoutManager(new LinearLayoutManager(this));
        mSsidListRv.setHasFixedSize(true);
        mSsidListRv.addItemDecoration(new CommonItemDecoration(this, getResources().getColor(com.bravora.modulesrc.R.color.src_line_c9), getResources().getDimensionPixelSize(R.dimen.common_utils_default_divider_height), getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding), 0));
        mSsidListRv.setAdapter(mAdapter);

        // The first layout records the full height. A later layout with a smaller height gets the
        // recorded height back, and the listener then removes itself, so the form keeps its
        // original height.
        mRootLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRootLl.getHeight() > 0 && mRootHeight == 0) {
                    mRootHeight = mRootLl.getHeight();
                    return;
                }

                if (mRootHeight > 0 && mRootLl.getHeight() < mRootHeight) {
                    ViewGroup.LayoutParams layoutParams = mRootLl.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = mRootHeight;
                        mRootLl.setLayoutParams(layoutParams);
                        mRootLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        // Overrides the visibility set above: the label is hidden whenever
        // DeviceTool.isConnectOnIPC returns false.
        if (!DeviceTool.isConnectOnIPC(this)) {
            mWifiTv.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // mSetupInfo may be null here; then no scan task is created and mSupportScanWifi stays
        // false.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(INTENT_SETUP_INFO);

        if (mSetupInfo != null) {
            if (mUsePhoneApi) {
                mSupportScanWifi = true;
                mApTask = new TaskScanAP(this, DeviceSetupTag.SCAN_AP_DEVICE, SCAN_WIFI_TASK_TIMEOUT);
                // 任务回调
                mApTask.setCallback(this);
            } else {

                try {
                    // The multicast listing is used only when the version string parses to at
                    // least 0.4, so "0.5" qualifies and "0.3" does not; a non-numeric string
                    // throws NumberFormatException, which is caught below and leaves scanning off.
                    if (!TextUtils.isEmpty(mSetupInfo.getCorseeVersion()) && Float.valueOf(mSetupInfo.getCorseeVersion()) >= 0.4f) {
                        mSupportScanWifi = true;
                        mGetWifiFromDevTask = new TaskGetWifiFromDeviceViaMulticast(this, DeviceSetupTag.GET_NEAR_AP_BY_BT, SCAN_WIFI_TASK_TIMEOUT);
                        // 任务回调
                        mGetWifiFromDevTask.setCallback(this);
                    }
                } catch (NumberFormatException e) {

                }

            }
        }



        // The guard keeps a single receiver registration, which onDestroy undoes.
        if (mWiFiStateReceiver == null) {
            mWiFiStateReceiver = new WiFiStateReceiver(this);
            mWiFiStateReceiver.init();
            // 注册Wifi状态变化广播接受者
            mWifiEventReceiver = new WifiEventReceiver();
            // 设置监听
            mWifiEventReceiver.setListener(mWiFiStateReceiver);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            registerReceiver(mWifiEventReceiver, intentFilter);
        }

        mHandler = new Handler();

        // The voice prompt is picked by language code: codes containing "zh" or "en" get their
        // clip, and any other language plays nothing.
        final String language = LocaleUtil.getInstance().getLocale().getLanguage();
        if (language.contains("zh")) {
            playSound(R.raw.select_wifi_and_input_password);
        } else if (language.contains("en")) {
            playSound(R.raw.en_select_wifi_and_input_password);
        }

    }


    /**
     * On the phone path, the AP scan starts only if it is not already running, so repeated resumes
     * or refreshes don't stack. On the device path, a running query is stopped and restarted with
     * the device id.
     */
    private void startGetWifiTask() {
        if (mUsePhoneApi) {
            if (mApTask != null && !mApTask.isRunning()) {
                mApTask.exec(0, false, false);
            }
        } else {
            if (mGetWifiFromDevTask == null || mSetupInfo == null) {
                return;
            }
            if (mGetWifiFromDevTask.isRunning()) {
                mGetWifiFromDevTask.requestStop();
            }
            mGetWifiFromDevTask.exec(0, mSetupInfo.getDeviceId(), false, SCAN_WIFI_TASK_TIMEOUT);
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The phone list is rescanned on every resume; the device list is fetched only while it is
        // still empty.
        if (mUsePhoneApi) {
            startGetWifiTask();
        } else {
            if (mDevWifiList == null || mDevWifiList.isEmpty()) {
                startGetWifiTask();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEndTime = System.currentTimeMillis();
        // Whole seconds since init; for example, 95,400 ms gives 95 because integer division drops
        // the remainder.
        long pageTime = (mEndTime - mStartTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("3080", pageTime);

        // Running scans are stopped on pause; onResume starts them again.
        if (mGetWifiFromDevTask != null && mGetWifiFromDevTask.isRunning()) {
            mGetWifiFromDevTask.requestStop();
        }
        if (mApTask != null && mApTask.isRunning()) {
            mApTask.requestStop();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tasks are released and nulled; after that, startGetWifiTask and onPause skip them
        // through their null checks.
        if (mGetWifiFromDevTask != null) {
            mGetWifiFromDevTask.release();
            mGetWifiFromDevTask = null;
        }

        if (mApTask != null) {
            mApTask.release();
            mApTask = null;
        }


        // 取消注册Wifi状态监听
        if (mWifiEventReceiver != null) {
            unregisterReceiver(mWifiEventReceiver);
            mWifiEventReceiver = null;
            mWiFiStateReceiver = null;
        }

        mSetupInfo = null;

        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
            mSpinAnimator = null;
        }

        // Drops the pending debounce and spinner runnables; nulling mHandler then makes the
        // watcher and onClickRefresh skip posting.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mDevWifiList != null) {
            mDevWifiList.clear();
            mDevWifiList = null;
        }

        if (mUserWifiMap != null) {
            mUserWifiMap.clear();
            mUserWifiMap = null;
        }

        if (mWifiList != null) {
            mWifiList.clear();
            mWifiList = null;
        }

        mScanResult = null;

    }

    /**
     * 初始化密码配置方式
     */
    private void initPasswordConfigWay() {
        // Maps the configured integer to a PasswordSetupType by ordinal, so 1 picks values()[1].
        // Negative or out-of-range values, or a null config, leave the default. passwordSetupType
        // is static, so the choice applies to every DeviceSetupInfo.
        JAAddDeviceKinds mConfig = mODMManager.getJaAddDeviceKinds();
        if (mConfig != null) {
            int type = mConfig.getPasswordConfigWay();
            if (type >= 0 && type < PasswordSetupType.values().length) {
                DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[type];
            } // else 走默认值
        }
    }

    @OnClick(R2.id.eye_iv)
    public void onEyeClicked() {
        // 切换控件内容可见和不可见状态
        if (mPasswordEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            // 设置不可见
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.close_eyes_icon);
        } else {
            // 设置为可见
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.show_icon);
        }
        // Puts the cursor back at the end of the text after the transformation change.
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    @OnClick(R2.id.inputLL)
    void onClickInput() {
        // Hides the prompt and switches the hint to manual entry; mClickedInput then keeps later
        // scan results from restoring the prompt.
        mInputSsidTv.setVisibility(View.INVISIBLE);
        // 将光标移动至最后
        mSSIDEdt.setSelection(mSSIDEdt.getText().length());
        mSSIDEdt.setHint(SrcStringManager.SRC_addevice_input_router_WiFi);
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            mSSIDEdt.requestFocus();
            inputMethodManager.showSoftInput(mSSIDEdt, 0);
        }
        mClickedInput = true;
    }

    @OnClick(R2.id.refresh_iv)
    void onClickRefresh() {
        // The spinner runs on every refresh. With scanning, a list callback ends it; otherwise a
        // delayed runnable ends it after 5 seconds.
        if (mSpinAnimator != null) {
            mSpinAnimator.start();
        }

        if (mSupportScanWifi) {
            startGetWifiTask();
        } else {
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSpinAnimator != null) {
                            mSpinAnimator.end();
                        }
                    }
                }, 5000);
            }
        }
    }

    @OnClick(R2.id.connect_device_btn)
    void onClickConnectDevice() {
        // A tap on the dimmed button does nothing.
        if (!mIsEnable) {
            return;
        }
        startSetupDevice();
    }

    protected final void updateDevWifiList(List<APHotShotInfo> list) {
        // 查看是否有wifi列表返回
        mIsWifiInfoResult = true;

        // A null list (timeout or error) switches to the manual-entry prompt. A non-null list,
        // even an empty one, is shown and brings the select prompt unless the user chose to type.
        if (list != null) {
            // The first list is adopted as is; later ones are copied into it.
            if (mDevWifiList == null) {
                mDevWifiList = list;
            } else {
                mDevWifiList.clear();
                mDevWifiList.addAll(list);
            }
            if (mAdapter != null) {
                mAdapter.setAPList(mDevWifiList);
                mAdapter.notifyDataSetChanged();
            }
            if (!mClickedInput) {
                mInputSsidTv.setVisibility(View.VISIBLE);
                mSSIDEdt.setHint(SrcStringManager.SRC_addevice_select_router_WiFi);
            }

        } else {
            mInputSsidTv.setVisibility(View.INVISIBLE);
            mSSIDEdt.setHint(SrcStringManager.SRC_addevice_input_router_WiFi);
        }

        if (mSpinAnimator != null) {
            mSpinAnimator.end();
        }

    }

    private void updateWifiList(List<ScanResult> list) {
        // 查看是否有wifi列表返回
        mIsWifiInfoResult = true;

        // A scan answer enables the button when an SSID is already typed, because the watcher only
        // reacts to text changes.
        if (mConnectDeviceBtn.getAlpha() != 1 && !mSSIDEdt.getText().toString().trim().equals("")) {
            mConnectDeviceBtn.setAlpha(1);
            mIsEnable = true;
        }

        if (list != null) {
            if (mUserWifiMap == null) {
                mUserWifiMap = new HashMap<>();
            }
            for (ScanResult scanResult : list) {
                // Entries with an empty SSID are skipped. A network matching lastSSID is
                // remembered. Only SSIDs that DeviceTool.isEseeDevice rejects and with a frequency
                // below 5000 MHz are kept, so 2412 stays and 5180 is dropped.
                if (TextUtils.isEmpty(scanResult.SSID)) {
                    continue;
                }

                if (lastSSID != null && scanResult.SSID.equals(lastSSID)) {
                    mScanResult = scanResult;
                }

                if (!DeviceTool.isEseeDevice(scanResult.SSID) && scanResult.frequency < 5000) {
                    mUserWifiMap.put(scanResult.SSID, scanResult);
                }
            }

            if (mAdapter != null) {
                if (mWifiList == null) {
                    mWifiList = new ArrayList<>();
                } else {
                    mWifiList.clear();
                }
                mWifiList.addAll(mUserWifiMap.values());


                mAdapter.setWifiList(mWifiList);
                mAdapter.notifyDataSetChanged();
            }

            if (!mClickedInput) {
                mInputSsidTv.setVisibility(View.VISIBLE);
                mSSIDEdt.setHint(SrcStringManager.SRC_addevice_select_router_WiFi);
            }

        } else {
            // On a null list the manual prompt appears only when no earlier scan filled the list,
            // so a timeout after a good scan keeps the select prompt.
            if (mWifiList == null || mWifiList.isEmpty()) {
                mInputSsidTv.setVisibility(View.INVISIBLE);
                mSSIDEdt.setHint(SrcStringManager.SRC_addevice_input_router_WiFi);
            }
        }


        if (mSpinAnimator != null) {
            mSpinAnimator.end();
        }

    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object msg, boolean isFinish) {
        super.onTaskChanged(tag, msg, isFinish);
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                // msg is cast unchecked to the list type the tag implies; both update methods
                // accept null.
                List<APHotShotInfo> acconut = (List<APHotShotInfo>) msg;
                updateDevWifiList(acconut);
                break;
            case SCAN_AP_DEVICE:
                List<ScanResult> scanResultList = (List<ScanResult>) msg;
                updateWifiList(scanResultList);
                break;
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object params, long timeout) {
        // Timeouts feed null into the same update path, which ends the spinner and sets
        // mIsWifiInfoResult, so a later SSID edit can still enable the button.
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                // 拿不到结果，也更新界面
                updateDevWifiList(null);
                break;
            case SCAN_AP_DEVICE:
                updateWifiList(null);
                break;
        }
        return super.onTaskTimeout(tag, params, timeout);
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object code) {
        super.onTaskError(tag, code);
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                // 拿不到结果，也更新界面
                updateDevWifiList(null);
                break;
            case SCAN_AP_DEVICE:
                // A scan error does not enter updateWifiList; it counts as a scan answer, so the
                // button is enabled when an SSID is typed, the hints keep their state and the spinner stops.
                mIsWifiInfoResult = true;
                if (!mSSIDEdt.getText().toString().trim().equals("")) {
                    mIsEnable = true;
                    mConnectDeviceBtn.setAlpha(1F);
                }
                handleScanError(code);
                if (mSpinAnimator != null) {
                    mSpinAnimator.end();
                }
                break;
        }
    }

    private void handleScanError(Object code) {
        int errorCode = (int) code;
    }


    private void startSetupDevice() {
        // The SSID is trimmed; the password is used exactly as typed, spaces included.
        String ssid = mSSIDEdt.getText().toString().trim();
        String password = mPasswordEdt.getText().toString();

        // 检测密码格式
        if (password.length() < 8 || password.length() > 128) {
            // Lengths outside 8 to 128 stop here; for example, a 7-character password shows the
            // tip dialog and nothing is sent.
            ShowTipDialog();
            return;
        }
        // 设置bssid，部分机型不设置
        mSetupInfo.getUserWifi().setCapabilities(null);
        // Both fields are cleared first so values from an earlier attempt or another network don't
        // carry over; they are refilled only when the typed SSID equals mScanResult.SSID.
        mSetupInfo.getUserWifi().setBSSID(null);
        if (mScanResult != null && ssid.equals(mScanResult.SSID)) {
            mSetupInfo.getUserWifi().setCapabilities(mScanResult.capabilities);
            // The BSSID is set unless Build.BRAND and Build.DEVICE both equal the two hard-coded
            // values.
            if (!Build.BRAND.equals("360") || !Build.DEVICE.equals("QK1505_A01")) {
                mSetupInfo.getUserWifi().setBSSID(mScanResult.BSSID);
            }
        }

        mSetupInfo.getUserWifi().setSSID(ssid);
        mSetupInfo.getUserWifi().setPassword(password);
        // Without scan data the capabilities are built here; a 10-character password, for example,
        // yields "[ESS][WPA-PSK-CCMP][WPA2-PSK-CCMP]".
        if (TextUtils.isEmpty(mSetupInfo.getUserWifi().getCapabilities())) {
            String capabilities = "[ESS]";
            if (password.length() >= 1) {
                capabilities += "[WPA-PSK-CCMP][WPA2-PSK-CCMP]";
            }
            mSetupInfo.getUserWifi().setCapabilities(capabilities);
        }

        // The setup type is forced to WIRED before handing off to ConnectDeviceV2Activity,
        // whatever type arrived in the intent.
        mSetupInfo.setType(DeviceSetupType.WIRED);

        // 跳转设备添加配置页面
        Intent intent = new Intent(this, ConnectDeviceV2Activity.class);
        intent.putExtra(INTENT_SETUP_INFO, mSetupInfo);
        // The SSID and password also travel as extras under the same "SSID" and "PSD" keys that
        // initView reads from PreferenceUtils.
        intent.putExtra("SSID", ssid);
        intent.putExtra("PSD", password);
        startActivityForResult(intent, REQUEST_DEVICE_SETUP);
    }



    @Override
    public void clickedItem(int position, Object data, boolean isHistoryData) {

        // Device list items give only an SSID; phone scan items also replace mScanResult, so their
        // BSSID and capabilities reach startSetupDevice.
        if (data instanceof APHotShotInfo) {
            handleResult(isHistoryData, ((APHotShotInfo) data).getSsid());
        } else {
            mScanResult = (ScanResult) data;
            handleResult(isHistoryData, mScanResult.SSID);
        }
    }


    private void handleResult(boolean isHistoryData, String ssid) {
        if (ssid != null) {
            // setText runs MyEditTextWatcher, which refills or clears the password and schedules
            // the debounced highlight of this SSID.
            mSSIDEdt.setText(ssid);
            mSSIDEdt.setSelection(ssid.length());
            // Non-history picks are highlighted at once instead of waiting for the debounce.
            if (!isHistoryData) {
                mAdapter.setCurrentSSID(ssid);
                mAdapter.notifyDataSetChanged();
            }
            // 弹起输入法
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                mPasswordEdt.requestFocus();
                inputMethodManager.showSoftInput(mPasswordEdt, 0);
            }
        }
    }


    private void ShowTipDialog() {
        // The dialog's settings button clears the password field and dismisses it; showTipDialog
        // is kept in a field so the listener can reach it.
        showTipDialog = ShowWiFiTipUtil.getShowTipComminDialog(ConnectWifiActivityV4.this)
                .setOnShowTipCommonDialogClickListener(new ShowTipCommonDialog.OnShowTipCommonDialogClickListener() {
                    @Override
                    public void onSetting(View view) {
                        mPasswordEdt.setText("");
                        showTipDialog.dismiss();
                    }

                    @Override
                    public void onCancle(View view) {

                    }
                });
    }

    /**
     * 加入网络回调
     */
    private class WiFiStateReceiver extends WifiConnectReceive {

        /**
         * Receives network and supplicant state changes through WifiEventReceiver; on disconnect,
         * the device hotspot label is hidden.
         */
        public WiFiStateReceiver(Context context) {
            super(context);
        }

        @Override
        public void onWifiDisconnected(Intent intent, NetworkInfo networkInfo) {
            super.onWifiDisconnected(intent, networkInfo);
            mWifiTv.setVisibility(View.GONE);
        }
    }


    //监听输入框
    private class MyEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The password is reset on every change: it is refilled with lastPSD only on an exact
            // match with lastSSID and cleared otherwise, so editing the SSID discards a typed
            // password.
            String SSID = mSSIDEdt.getText().toString().trim();
            // 如果SSID是以前存储过的，就把密码直接填好
            if (!TextUtils.isEmpty(lastPSD) && !TextUtils.isEmpty(lastSSID) && SSID.equals(lastSSID)) {
                mPasswordEdt.setText(lastPSD);
            } else {
                mPasswordEdt.setText("");
            }
            if (mConnectedOtherWifi) {
                return;
            }

            if (mHandler != null) {
                // 输入停止1秒后再刷新列表选中项
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            // 设置当前SSID为用户输入的SSID
                            mAdapter.setCurrentSSID(SSID);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 1000);
            }


            // The button is enabled only with a non-empty SSID and after some scan answer; typing
            // before the first scan returns leaves it at alpha 0.5.
            if (!TextUtils.isEmpty(SSID) && SSID.length() > 0 && mIsWifiInfoResult) {
                mIsEnable = true;
                mConnectDeviceBtn.setAlpha(1F);
            } else {
                mIsEnable = false;
                mConnectDeviceBtn.setAlpha(.5F);
            }
        }

    }
}
