/*
 * Runs the screen shown after a device is paired by QR code or network configuration. It connects
 * to the device, lets the user pick a nickname and an optional password, and then adds the device
 * to the account. The connect task reports back through onTaskChanged, onTaskError and
 * onTaskTimeout. Password errors lead first to a re-entry dialog and then to the reset flow. The
 * add button either changes the device password through the temporary mDeviceWrapper and then adds
 * the device, or, in local mode, calls the device API directly. init must build the setup info,
 * the task and the password policy before initView reads them.
 */
package com.dalvafen.device.activity.server;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.dev.TaskConnectDevice;
import com.dalvafen.device.utils.LimitStringTool;
import com.dalvafen.device.utils.NickHandleTool;
import com.dalvafen.device.widget.FlowLayout;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.database.request.DeviceDBDataServer;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ApInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing DevicePwdDialog.OnClickBtnListener is how OnClickConfirm receives the password
 * typed into mPwdDialog.
 */
public class AddQrPairDeviceSuccessActivity extends Add2ServerActivity implements DevicePwdDialog.OnClickBtnListener {

    /**
     * Intent key for the serialized DeviceSetupInfo; turnToResetDevice reuses it when routing to
     * the reset screen.
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    /**
     * Intent key for the local-mode flag, read once in initData; false when absent.
     */
    public static final String BUNDLE_LOCAL_MODE = "bundle_local_mode";

    private static final String TAG = AddQrPairDeviceSuccessActivity.class.getSimpleName();

    /**
     * Passed to the TaskConnectDevice constructor in initData.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Serves two purposes: it is the auth-failure count given to the connect task, and the number
     * of wrong-password errors after which the reset dialog replaces the re-entry dialog.
     */
    private static final int CONNECT_RETRY_COUNT = 2;          //连接设备的错误次数

    /**
     * Upper bound used by checkParamAvailable, where a longer password yields code -6.
     */
    private static final int MAX_PASSWORD_LENGTH = 20;        //设备密码最大长度
    /**
     * Byte budget for the nickname, enforced while typing by limitByteCount and again by
     * isMoreThanLimitCount before a local add.
     */
    private static final int LIMIT_NAME_LENGTH = 25;          //昵称最大长度

    /**常用设备名：客厅、主卧、书房、办公室、商铺**/
    private static final int[] COMMON_NICK_LIST = {
            SrcStringManager.SRC_addDevice_nameExample_parlor,
            SrcStringManager.SRC_addDevice_nameExample_masterBedRoom,
            SrcStringManager.SRC_addDevice_nameExample_study,
            SrcStringManager.SRC_addDevice_nameExample_office,
            SrcStringManager.SRC_adddevice_the_store
    };

    @BindView(R2.id.device_iv_title_back)
    FrameLayout mCommonTitleBackFl;
    @BindView(R2.id.device_et_nick)
    EditText mNickEdt;
    @BindView(R2.id.device_fl_common)
    FlowLayout mUsualNickFl;                   //常用设备名流式布局
    /**
     * Template view that is never filled itself; initView copies its text size, color, padding and
     * layout params onto each preset nickname chip.
     */
    @BindView(R2.id.device_tv_flow)
    TextView mExampleNickTv;                   //流式布局所填充布局
    @BindView(R2.id.devadd_tv_set_nick)
    TextView mSettingNickTv;
    @BindView(R2.id.devadd_tv_set_pwd)
    TextView mSettingPwdTv;
    @BindView(R2.id.device_et_pwd)
    EditText mPwdEdt;
    @BindView(R2.id.device_tv_dev_pwd_tips)
    TextView mPwdTipTv;
    @BindView(R2.id.ll_pwd_item)
    LinearLayout mPwdLayout;
    @BindView(R2.id.device_iv_eye_pwd)
    ImageView mEyePwdIv;
    @BindView(R2.id.tv_result_tips)
    TextView mResultTv;
    @BindView(R2.id.devadd_btn_add)
    TextView mAddToListTv;                 //加入设备列表

    /**
     * Built lazily on first use and reused afterwards; onDestroy dismisses it and drops it.
     */
    private DevicePwdDialog mPwdDialog;         //输入设备密码弹窗
    /**
     * Offers the device reset once mPwdErrCount reaches CONNECT_RETRY_COUNT; it cannot be
     * cancelled by touch or back.
     */
    private CommonTipDialog mTipDialog;         //提示弹窗，告知要重置设备
    /**
     * Shown by handleError for server codes 3001 and 3303; its only button leaves the add flow.
     */
    private CommonTipDialog mErrDialog;         //设备异常提示弹窗
    private boolean mLocalMode;                 //局域网模式
    /**
     * Typed as BaseTask but always built as TaskConnectDevice; released and nulled in onDestroy,
     * so execConnectDeviceTask checks it for null.
     */
    private BaseTask mConnectTask;
    /**
     * Incremented on every connect start and on every timeout shorter than 15000 ms.
     */
    private int mConnectDeviceCount;            //判断连接次数
    /**
     * Outcome written to the step log by recordConnectLog: true from onTaskChanged, false from a
     * long timeout.
     */
    private boolean mConnectDeviceResult;       //连接的结果
    /**
     * uptimeMillis stamps; recordConnectLog reports their difference.
     */
    private long mConnectDeviceStartTime;       //连接开始时间
    private long mConnectDeviceEndTime;         //连接结束时间
    /**
     * Temporary device built from the setup info in initData; modifyPwd sends the password change
     * through it, and onDestroy nulls it so the deleteTempDevice callback can tell the page is
     * gone.
     */
    private DeviceWrapper mDeviceWrapper;
    /**
     * Counts only connect errors with code -24 and is never reset, so a second wrong password
     * always routes to the reset dialog.
     */
    private int mPwdErrCount;                   //记录连接出错的次数
    /**
     * Set by turnToResetDevice and cleared whenever a connect starts; while it is true, the add
     * button reopens the password or reset dialog instead of adding.
     */
    private boolean mResetDevice;               //是否是重置设备的操作
    /**
     * Created in initData, so it posts the modifyPwd result back to the thread that ran init.
     */
    private Handler mHandler;
    /**
     * Set only when the password dialog is first built, not on later re-shows.
     */
    private long mStartTime;                    //弹出密码输入框的时间
    private long mEndTime;                      //收到密码输入框的消息的时间
    /**
     * Set in initView; onAddClicked measures the time spent on this page from it.
     */
    private long mStartNetPairSuccessTime;
    private long mEndNetPairSuccessTime;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_qr_pair_success;
    }

    @Override
    protected void init() {
        // The order matters: initData must run before initView, because initView reads mSetupInfo
        // and mLocalMode and may start mConnectTask. initODM must also run first so that
        // setPwdLayout sees the configured password policy.
        super.init();

        //启用任务
        initTask(DeviceSetupType.ID);
        initData();
        initODM();
        initView();
    }

    private void initODM() {
        try {
            // The ODM value is used as an ordinal of PasswordSetupType; for example, 2 selects
            // values()[2]. A negative or too-large value, or any exception, leaves the static
            // policy as it was. Because the policy is static, it is shared by every screen that
            // reads DeviceSetupInfo.passwordSetupType.
            int passwordConfigWay = JAODMManager.mJAODMManager.
                    getJaAddDeviceKinds().getPasswordConfigWay();

            if (passwordConfigWay >= 0 && passwordConfigWay < PasswordSetupType.values().length) {
                DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[passwordConfigWay];
            }
        } catch (Exception e) {
            // keep the current password setup type if the ODM config is unavailable
        }

    }

    private void initView() {
        mStartNetPairSuccessTime = System.currentTimeMillis();
        // The back button is hidden and onKeyDown swallows the back key, so the page is left only
        // through the add flow or the dialogs.
        mCommonTitleBackFl.setVisibility(View.GONE);
        mSettingNickTv.setText(SrcStringManager.SRC_adddevice_set_name);
        mSettingPwdTv.setText(SrcStringManager.SRC_adddevice_set_device_password);
        mPwdEdt.setHint(SrcStringManager.SRC_addDevice_enter_password);
        mPwdTipTv.setText(SrcStringManager.SRC_adddevice_device_password_can_be_empty);
        mAddToListTv.setText(SrcStringManager.SRC_adddevice_add_to_device_list);
        // In local mode the connect always starts, and an ODM flag picks the initial password row
        // visibility. In network mode the connect starts only when the setup info has no password
        // yet; otherwise the row is hidden and no connect runs.
        if (mLocalMode) {
            if (JAODMManager.mJAODMManager.getJaMe().isShowFengKang()) {
                mPwdLayout.setVisibility(View.VISIBLE);
            } else {
                mPwdLayout.setVisibility(View.GONE);
            }
            setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_added));
            mResultTv.setText(SrcStringManager.SRC_adddevice_add_success);
            //执行连接设备任务
            execConnectDeviceTask();
        } else {
            setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_network_configure_success));
            mResultTv.setText(SrcStringManager.SRC_adddevice_network_configure_success);
            if (!TextUtils.isEmpty(mSetupInfo.getDevicePassword())) {
                mPwdLayout.setVisibility(View.GONE);
            } else {
                //执行连接设备任务
                execConnectDeviceTask();
            }
        }

        //限制输入字节大小
        mNickEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // limitByteCount returns null while the text fits LIMIT_NAME_LENGTH bytes;
                // otherwise it returns the trimmed text and caret position, which are written back
                // into the field.
                LimitStringTool.LimitString verifyResult =
                        LimitStringTool.limitByteCount(sequence.toString(), start, before, count,
                                LIMIT_NAME_LENGTH);
                if (verifyResult != null) {
                    String text = verifyResult.toString();
                    mNickEdt.setText(text);
                    mNickEdt.setSelection(verifyResult.getSelectPosition());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The hint doubles as the fallback nickname: execAddTask uses it when the field is empty,
        // and onDefaultNickSet can later replace it with a random default.
        String defaultNick = DeviceSetupInfo.defaultNick;
        mNickEdt.setHint(defaultNick);

        //流式布局填充数据
        float textSize = mExampleNickTv.getTextSize();
        // The pixel size is converted to sp because TextView.setTextSize(float) interprets its
        // argument in sp; passing the pixel value would scale the chips up on dense screens.
        float textSp = DisplayUtil.px2sp(this, textSize);
        int textColor = mExampleNickTv.getCurrentTextColor();
        int paddingTopBottom = mExampleNickTv.getPaddingTop();
        int paddingLeftRight = mExampleNickTv.getPaddingStart();
        // The single LayoutParams instance taken from the template is shared by all five chips.
        ViewGroup.LayoutParams params = mExampleNickTv.getLayoutParams();
        for (int name : COMMON_NICK_LIST) {
            TextView textView = new TextView(this);
            textView.setText(name);
            textView.setTextSize(textSp);
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.device_selector_item_cor_bg);
            textView.setLayoutParams(params);
            textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight,
                    paddingTopBottom);
            // A chip tap copies its label into the nickname field and puts the caret at the end;
            // the byte-limit watcher still sees this text.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textTv = (TextView) v;
                    String text = textTv.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        mNickEdt.setText(text);
                        mNickEdt.setSelection(text.length());
                    }
                }
            });
            mUsualNickFl.addView(textView);
        }
        // The listener waits for the first layout pass with a non-zero width, removes itself so it
        // runs once, and then fixes the flow layout height to the wrap-content height computed by
        // FlowLayout.
        mUsualNickFl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int contWidth = mUsualNickFl.getMeasuredWidth();
                if (contWidth > 0) {
                    mUsualNickFl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int maxHeightOfWrapContent = mUsualNickFl.getMaxHeightOfWrapContent();
                    ViewGroup.LayoutParams layoutParams = mUsualNickFl.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = maxHeightOfWrapContent;
                        mUsualNickFl.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        //设置密码框明文显示
        mPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Left empty so the base class shows no toast when the device joins the account.
     */
    @Override
    protected void showSuccessToast() {
        // 屏蔽设备加入账号提示
    }

    private void initData() {
        // The intent must carry the setup info; later lines dereference it without a check.
        mSetupInfo = (DeviceSetupInfo) getIntent().
                getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
        mLocalMode = getIntent().getBooleanExtra(BUNDLE_LOCAL_MODE, false);

        // The task is tagged CONNECT_DEVICE_2 and uses this page as its callback, which is why the
        // three task callbacks below switch on that tag.
        mConnectTask = new TaskConnectDevice(this, DeviceSetupTag.CONNECT_DEVICE_2, CONNECT_TIMEOUT);
        ((TaskConnectDevice) mConnectTask).setAuthFailedCount(CONNECT_RETRY_COUNT);
        mConnectTask.setCallback(this);

        // The stored nickname is cleared before a default is generated, so the nickname comes only
        // from the field or its hint.
        mSetupInfo.setDeviceNick("");

        genDefaultNick(mSetupInfo);

        mHandler = new Handler();
        //生成新的设备信息
        DeviceInfo deviceInfo = genDeviceInfo();
        // The device list manager is created on demand because createTemporaryDevice needs it.
        if (null == DeviceListManager.getDefault()) {
            DeviceListManager.initialize(this);
        }

        mDeviceWrapper = DeviceListManager.getDefault().createTemporaryDevice(deviceInfo);

        // In network mode, any temporary copy of this device already on the server is removed, as
        // done in deleteTempDevice.
        if (!mLocalMode) {
            //从服务器删除临时设备
            deleteTempDevice();
        }

        // The add-device log is restored if one exists, or else a fresh one is created; its type
        // is 7 for a temporary setup and 6 otherwise, together with the device id and, when known,
        // the device type.
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector == null) {
            collector = new AddDeviceLog();
        }

        collector.type(mSetupInfo.isTemp() ? 7 : 6);
        collector.deviceId(mSetupInfo.getEseeId());
        if (mSetupInfo.getCodeExtra() != null) collector.deviceType(mSetupInfo.getCodeExtra().getDeviceType());
    }

    /**
     * 添加到设备列表
     */
    @OnClick(R2.id.devadd_btn_add)
    public void onAddClicked() {
        // While a reset is pending, the button repeats the decision made in onTaskError: at
        // CONNECT_RETRY_COUNT errors it shows the reset dialog, below it the password dialog.
        if (mResetDevice) {
            if (mPwdErrCount == CONNECT_RETRY_COUNT) {
                showErrorTipDialog();
            } else {
                showPwdDialog();
            }
            return;
        }
        // Cleared so that execAddTask does not skip the base task chain.
        mIsFinish = false;
        // With the row visible, the typed password must pass checkPwdFormat. A non-empty one is
        // first written to the device (execAddTask follows in the callback), and an empty one adds
        // directly. With the row hidden and no password yet, the FORCE_RANDOM policy sets a random
        // password derived from the esee id.
        if (mPwdLayout.getVisibility() == View.VISIBLE) {
            String pwd = mPwdEdt.getText().toString();
            //检查密码格式
            if (checkPwdFormat(pwd)) {
                if (!TextUtils.isEmpty(pwd)) {
                    modifyPwd(pwd);
                } else {
                    execAddTask();
                }
            }
        } else {
            if (TextUtils.isEmpty(mSetupInfo.getDevicePassword()) &&
                    DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_RANDOM) {
                modifyPwd(DeviceTool.getRandomPassword(mSetupInfo.getEseeId()));
            } else {
                execAddTask();
            }
        }

        //------------------点击加入设备列表统计----
        if (mStartNetPairSuccessTime != 0) {
            mEndNetPairSuccessTime = System.currentTimeMillis();
            long useTime = (mEndNetPairSuccessTime - mStartNetPairSuccessTime) / 1000;
            AddDeviceLogManage.getInstance().setPageTime("9500", useTime);
        }
    }

    /**
     * 点击眼睛
     */
    @OnClick(R2.id.device_iv_eye_pwd)
    public void onClickEye(View view) {
        // The field starts in plain text (set in initView), so the first tap masks it and the next
        // unmasks it. The caret is then moved back to the end.
        if (mPwdEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyePwdIv.setImageResource(R.mipmap.person_icon_eye_hidden);
        } else {
            mPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyePwdIv.setImageResource(R.mipmap.person_icon_eye_show);
        }
        mPwdEdt.setSelection(mPwdEdt.getText().toString().length());
    }

    @Override
    protected void onDestroy() {
        // The task is released and every dialog is dismissed, and mDeviceWrapper is nulled; the
        // deleteTempDevice callback tests that field to ignore late results.
        super.onDestroy();

        if (mConnectTask != null) {
            mConnectTask.release();
            mConnectTask = null;
        }

        if (mPwdDialog != null) {
            if (mPwdDialog.isShowing()) {
                mPwdDialog.dismiss();
            }
            mPwdDialog = null;
        }

        if (mTipDialog != null) {
            if (mTipDialog.isShowing()) {
                mTipDialog.dismiss();
            }
            mTipDialog = null;
        }

        if (mErrDialog != null) {
            if (mErrDialog.isShowing()) {
                mErrDialog.dismiss();
            }
            mErrDialog = null;
        }

        mDeviceWrapper = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave halfway through adding.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDefaultNickSet(String defaultNick, String randomDefaultNick) {
        super.onDefaultNickSet(defaultNick, randomDefaultNick);
        mNickEdt.setHint(randomDefaultNick);
    }

    /**
     * 执行连接设备任务
     */
    private void execConnectDeviceTask() {
        // Each call counts an attempt and stops a running connect before starting again, so the
        // password dialog can retry with a new password. The start time is stamped for
        // recordConnectLog, and mResetDevice is cleared even when the task has been released.
        if (mConnectTask != null) {
            mConnectDeviceCount++;
            if (mConnectTask.isRunning()) {
                mConnectTask.requestStop();
                mIsFinish = false;
            }
            showLoading(false);
            mConnectDeviceStartTime = SystemClock.uptimeMillis();
            /*连接设备*/
            mConnectTask.exec(0, mSetupInfo, mLocalMode,
                    true);
        }
        mResetDevice = false;
    }

    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        // These steps are marked skip, so the chain started by doFirstTask runs only the remaining
        // steps, which keep the base class parameters.
        switch (tag) {
            case CHECK_ID_FORMAT:
            case GET_DEVICE_LIST:
            case GET_PRIVATE_INFO:
            case REMOVE_SHARE_DEVICE:
            case ADD_TO_SERVER:
                param.skip = true;
                break;
            default:
                super.getTaskParam(tag, param);
                break;
        }
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object target, boolean isFinish) {
        // A successful connect marks the result, stops the loading and logs the duration.
        // setPwdLayout applies the password policy only when no password error happened, so after
        // a retry the row is left as it was.
        switch (tag) {
            case CONNECT_DEVICE_2:
                //连接设备任务
                mConnectDeviceResult = true;
                // modifyPwd logs in to the page's own device with the password that connected
                mDeviceWrapper.getDevice().getProperty().password = mSetupInfo.getDevicePassword();
                dismissLoading();
                mConnectDeviceEndTime = SystemClock.uptimeMillis();
                recordConnectLog();
                if (mPwdErrCount == 0) {
                    setPwdLayout();
                }
                break;
            default:
                super.onTaskChanged(tag, target, isFinish);
                break;
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object target) {
        // The target carries the error code as an int. -25 is ignored and any code other than -24
        // only ends the loading. Each -24 adds one error: with CONNECT_RETRY_COUNT 2, the first
        // shows the password dialog and the second the reset dialog.
        switch (tag) {
            case CONNECT_DEVICE_2:
                dismissLoading();
                int errorTarget = (int) target;
                if (errorTarget == -25) {
                    //不做处理
                } else if (errorTarget == -24) {
                    //密码错误
                    mPwdErrCount++;
                    if (mPwdErrCount == CONNECT_RETRY_COUNT) {
                        showErrorTipDialog();
                    } else {
                        showPwdDialog();
                    }
                }
                break;
            default:
                super.onTaskError(tag, target);
                break;
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object target, long timeout) {
        // A timeout of 15000 ms or more ends the attempt: it logs a failure and returns true. A
        // shorter one, such as 10000, only counts another attempt and returns false.
        switch (tag) {
            case CONNECT_DEVICE_2:
                //连接设备超时处理
                if (timeout >= 15000) {
                    dismissLoading();
                    mConnectDeviceResult = false;
                    mConnectDeviceEndTime = SystemClock.uptimeMillis();
                    recordConnectLog();
                    return true;
                }
                mConnectDeviceCount++;
                return false;
            default:
                return super.onTaskTimeout(tag, target, timeout);
        }
    }

    /**
     * NONE and FORCE_RANDOM hide the row (FORCE_RANDOM sets its password in onAddClicked).
     * FORCE_USER_INPUT shows the row without the "may be empty" tip, and any other policy shows
     * both.
     */
    private void setPwdLayout() {
        if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.NONE || DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_RANDOM) {
            mPwdLayout.setVisibility(View.GONE);
        } else if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT) {
            mPwdTipTv.setVisibility(View.GONE);
            mPwdLayout.setVisibility(View.VISIBLE);
        } else {
            mPwdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提示输入设备密码弹窗
     */
    private void showPwdDialog() {
        // The dialog is built once. Its confirm goes to OnClickConfirm, and its cancel button,
        // labeled as forgot password, dismisses it and starts the reset flow. Later calls only
        // re-show it.
        if (mPwdDialog == null) {
            mStartTime = System.currentTimeMillis();
            mPwdDialog = new DevicePwdDialog(this);
            mPwdDialog.show();
            mPwdDialog.mTitleTv.setText(SrcStringManager.SRC_adddevice_has_set_password);
            mPwdDialog.mCancelBtn.setText(SrcStringManager.SRC_forgot_password);
            mPwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
            mPwdDialog.mCommitBtn.setBackground(getResources().getDrawable(R.drawable.
                    device_selector_button_right_round_bg));
            mPwdDialog.setOnClickBtnListener(this);
            mPwdDialog.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPwdDialog.dismiss();
                    turnToResetDevice();
                }
            });
        }
        if (!mPwdDialog.isShowing()) {
            mPwdDialog.show();
        }

    }

    @Override
    public void OnClickConfirm(String user, String pwd) {
        if (mSetupInfo != null) {
            mSetupInfo.setDevicePassword(pwd);
            //执行连接任务
            execConnectDeviceTask();
        }
    }

    /**
     * 对话框提示重置密码弹窗
     */
    private void showErrorTipDialog() {
        // Confirm starts the reset flow; cancel drops the whole add flow through
        // backToFirstActivity(true).
        if (mTipDialog == null) {
            mTipDialog = new CommonTipDialog(this);
            mTipDialog.show();
            mTipDialog.setCancelable(false);
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_password_reset);
            mTipDialog.mConfirmBtn.setText(SrcStringManager.SRC_addevice_to_reset);
            mTipDialog.mCancelBtn.setText(SrcStringManager.SRC_cloud_error_tips_drop);
            //设置对话框margin
            mTipDialog.setContentMargins(28f, 48f, 28f, 40f);
            mTipDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    turnToResetDevice();
                }

                @Override
                public void cancel(View view) {
                    backToFirstActivity(true);
                }

                @Override
                public void dismiss(boolean isUserClick) {

                }
            });
        }
        if (!mTipDialog.isShowing()) {
            mTipDialog.show();
        }
    }

    /**
     * 跳转到重置设备界面
     */
    private void turnToResetDevice() {
        // The private info is cleared before routing, so the reset screen starts without it.
        // bundle_reset_device tells the reset screen it was reached from here, and this page
        // finishes.
        mResetDevice = true;
        mSetupInfo.setPrivateInfo(null);
        Router.build("com.dalvafen.device.activity.ResetQrPairDeviceActivity").
                with(AddQrPairDeviceSuccessActivity.BUNDLE_DEVICE_SETUP_INFO, mSetupInfo).
                with("bundle_reset_device", true).go(this);
        finish();
    }

    /**
     * 检查密码格式
     *
     * @param pwd 设备密码
     * @return false-格式错误
     */
    private boolean checkPwdFormat(String pwd) {

        // The checks run in order and stop at the first failure with a toast. For example, a
        // 21-character password fails the length check before any character rules run. Empty
        // passes unless the policy is FORCE_USER_INPUT.
        if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT && TextUtils.isEmpty(pwd)) {
            JAToast.show(this, SrcStringManager.SRC_adddevice_device_password_cannot_be_empty);
            return false;
        }

        if (pwd.length() > 20) {
            JAToast.show(this, SrcStringManager.SRC_password_tips_length);
            return false;
        }

        //不支持汉字
        if (RegularUtil.isContainChinese(pwd)) {
            JAToast.show(this, SrcStringManager.SRC_cannot_contain_chinese);
            return false;
        }

        //不支持尖括号
        if (RegularUtil.isContainAngle(pwd)) {
            JAToast.show(this,
                    SrcStringManager.SRC_login_password_contains_unsupportrd_character);
            return false;
        }

        //不支持特殊字符串
        if (RegularUtil.isContainUnsupportedSpecialChar(pwd)) {
            JAToast.show(this, SrcStringManager.SRC_login_password_contains_unsupportrd_character);
            return false;
        }

        //不支持特殊字符
        if (!RegularUtil.isDevPwdMatchCorrect(pwd)) {
            JAToast.show(this, SrcStringManager.SRC_login_password_contains_unsupportrd_character);
            return false;
        }

        //根据URLEncode的方式判断输入的字符是否支持
        if (!RegularUtil.isURLEncodeSupport(pwd)) {
            JAToast.show(this,
                    SrcStringManager.SRC_login_password_contains_unsupportrd_character);
            return false;
        }
        return true;
    }

    /**
     * 修改设备密码
     *
     * @param pwd 新的设备密码
     */
    private void modifyPwd(String pwd) {
        // Nothing is sent once the page has dropped its device. The session logs in with the
        // password set on the device in onTaskChanged, closes itself when done, and waits up to
        // 15000 ms.
        if (mDeviceWrapper == null) {
            return;
        }
        showLoading(false);
        SystemClock.uptimeMillis();
        mDeviceWrapper.getDevice().getOptions(0).newSetSession().modifyPassword(mSetupInfo.getDeviceUser(),
                pwd).closeAfterFinish().setTimeout(15000).usePassword().addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, final int resultCode, int isValue1, int isValue2) {
                // The result arrives on the session's thread and is posted through mHandler. A
                // non-zero code clears the stored password and shows a toast. The add proceeds
                // either way.
                if (null == mHandler) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
                        if (collector != null) collector.result(resultCode);
                        if (resultCode != 0) {
                            mSetupInfo.setDevicePassword("");
                            JAToast.show(AddQrPairDeviceSuccessActivity.this,
                                    SrcStringManager.SRC_password_change_failure);
                        }
                        execAddTask();
                    }
                });
            }
        }).commit();
        // The new password is stored right after commit, before the result arrives; a failing
        // result then resets it to empty.
        mSetupInfo.setDevicePassword(pwd);
    }

    /**
     * 设置昵称并执行添加设备任务
     */
    private void execAddTask() {
        // An empty field falls back to the hint, which holds the static or random default
        // nickname.
        String nick = mNickEdt.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            nick = mNickEdt.getHint().toString();
        }

        mSetupInfo.setDeviceNick(nick);
        // A local add that addLocalDevice takes over ends here; when it declines, the base task
        // chain runs instead.
        if (mLocalMode && addLocalDevice()) {
            return;
        }
        // The edit flags and loading are set only while the flow is not finished; doFirstTask then
        // runs the steps that getTaskParam does not skip.
        if (!mIsFinish) {
            mEditMode = true;
            mAddAndEditMode = true;
            showLoading(false);
            doFirstTask();
        }
    }

    @Override
    protected boolean handleError(int code, BaseInfo baseInfo) {
        // For 3001 and 3303 the code is logged, a bound third-party device is unbound, and the
        // error dialog ends the flow. Returning true stops base handling; every other code goes to
        // the base class.
        switch (code) {
            case 3001:
            case 3303:
                handleUploadLog(code);
                unbindThirdDeviceIfBound();
                dismissLoading();
                showErrDialog();
                return true;
            default:
                return super.handleError(code, baseInfo);
        }
    }



    /**
     * 设备异常提示弹窗
     */
    private void showErrDialog() {
        // Only the confirm button is shown, so the dialog always leads back to the first page.
        if (mErrDialog == null) {
            mErrDialog = new CommonTipDialog(this);
            mErrDialog.show();
            mErrDialog.setCanceledOnTouchOutside(false);
            mErrDialog.setCancelable(false);
            mErrDialog.hideCancelBtn();
            mErrDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mErrDialog.mConfirmBtn.setText(SrcStringManager.SRC_cloud_error_tips_drop);
            mErrDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_Isolation_equipment);
            //设置对话框margin
            mErrDialog.setContentMargins(10f, 44f, 10f, 28f);
            mErrDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    backToFirstActivity(true);
                }

                @Override
                public void cancel(View view) {
                }

                @Override
                public void dismiss(boolean isUserClick) {

                }
            });
        }
        if (!mErrDialog.isShowing()) {
            mErrDialog.show();
        }
    }

    @Override
    protected void onIPCWifiConnected() {
        // Reaching the camera's Wi-Fi is routed to the no-argument handleError so the loading is
        // dismissed.
        super.onIPCWifiConnected();
        handleError();
    }

    @Override
    protected void handleError() {
        super.handleError();
        dismissLoading();
    }

    /**
     * 添加本地设备到账号中
     */
    private boolean addLocalDevice() {
        // It returns false, letting execAddTask use the base chain, when the API manager is itself
        // in local mode or checkParamAvailable reports any non-zero code. Otherwise it sends a
        // request and returns true.
        if (OpenAPIManager.getInstance().isLocalMode()) {
            return false;
        }
        if (checkParamAvailable() != 0) {
            return false;
        }

        showLoading(false);
        DeviceWrapper deviceWrapper = DeviceListManager.getDefault().findDevice(mDeviceWrapper.getUID());
        // If the device list already holds a temporary copy, that copy is updated instead. The
        // callback does not check the result: it caches the AP and finishes either way.
        if (deviceWrapper != null && deviceWrapper.isTemporaryDev()) {
            OpenAPIManager.getInstance().getDeviceController().
                    modifyDevice(mAccessToken, mSetupInfo.getlDeviceId(),
                            null, mSetupInfo.getDeviceUser(),
                            mSetupInfo.getDevicePassword(), mSetupInfo.getDeviceNick(),
                            mSetupInfo.getDeviceType(), mSetupInfo.getChannelCount(),
                            null, true,
                            BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                                @Override
                                public void onResultBack(Integer errCode, BaseInfo extObj, IOException exception) {
                                    cacheApInfo();
                                    onTaskFinish();
                                }
                            });
        } else {
            OpenAPIManager.getInstance().getDeviceController()
                    .addDeviceWithType(mAccessToken, mSetupInfo.getEseeId(),
                            null, mSetupInfo.getDeviceUser(), mSetupInfo.getDevicePassword(),
                            mSetupInfo.getDeviceNick(), mSetupInfo.getDeviceType(), mSetupInfo.getChannelCount(),
                            mSetupInfo.getDetail(), mSetupInfo.getSerialId(), 0, null, true,
                            UserCache.getInstance().getUserName(), BaseInfo.class,
                            new JAResultListener<Integer, BaseInfo>() {
                                @Override
                                public void onResultBack(Integer errorCode, BaseInfo extObj, IOException exception) {
                                    // Only error code 1 counts as success here. Any other code
                                    // dismisses the loading and, if the page still exists, posts a
                                    // failure toast to the UI thread.
                                    if (errorCode == 1) {
                                        cacheApInfo();
                                        onTaskFinish();
                                    } else {
                                        dismissLoading();
                                        if (!isDestroyed()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    JAToast.show(AddQrPairDeviceSuccessActivity.this,
                                                            SrcStringManager.SRC_addDevice_add_failure);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
        }
        return true;
    }

    private void cacheApInfo() {
        // The esee id with the Wi-Fi SSID and password from the setup info is written as JSON to a
        // cache file. The file name is the encoded key "AP" + user name + esee id, so each account
        // and device pair has its own file; getUserWifi must be non-null.
        ApInfo apInfo = new ApInfo();
        apInfo.setEseeid(mSetupInfo.getEseeId());
        apInfo.setSsid(mSetupInfo.getUserWifi().getSSID());
        apInfo.setPwd(mSetupInfo.getUserWifi().getPassword());
        String key = "AP" + UserCache.getInstance().getUserName() + apInfo.getEseeid();
        FileUtil.writeStringToFile(JAGson.getInstance().toJson(apInfo),
                FileUtil.getCacheDir("tmp/" + EncryptionUtil.encode(key.getBytes())));
    }

    @Override
    protected boolean shouldCheckCloudPromotion() {
        // The cloud promotion is checked only when the API manager is not in local mode.
        return !OpenAPIManager.getInstance().isLocalMode();
    }

    private DeviceInfo genDeviceInfo() {
        // The system is "TUTK" only when a TUTK id exists, and "" otherwise. The verify value is
        // derived from the current time, the device user and the password.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEseeid(mSetupInfo.getEseeId());
        deviceInfo.setTutkid(mSetupInfo.getTutkId());
        deviceInfo.setSystem(!TextUtils.isEmpty(mSetupInfo.getTutkId()) ? "TUTK" : "");
        deviceInfo.setDevice_user(mSetupInfo.getDeviceUser());
        deviceInfo.setDevice_password(mSetupInfo.getDevicePassword());
        deviceInfo.setVerify(DeviceDBDataServer.genDeviceVerify(System.currentTimeMillis(),
                deviceInfo.getDevice_user(), mSetupInfo.getDevicePassword()));
        deviceInfo.setChannel_count(mSetupInfo.getChannelCount());
        deviceInfo.setThirdDeviceInfo(mSetupInfo.getThirdDeviceInfo());
        return deviceInfo;
    }

    @Override
    protected void onTaskFinish() {
        // The add-device log, if any, is uploaded before the base class finishes the flow.
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector != null) collector.upload();
        super.onTaskFinish();
    }

    /**
     * 从服务器删除临时设备
     */
    private void deleteTempDevice() {
        // It runs only in network mode, and only when the device list holds a temporary copy of
        // this device. The callback ignores the result and clears that device's AP list unless the
        // page has been destroyed.
        if (mDeviceWrapper == null || mLocalMode) return;

        DeviceWrapper deviceWrapper = DeviceListManager.getDefault().findDevice(mDeviceWrapper.getUID());
        if (deviceWrapper == null || !deviceWrapper.isTemporaryDev()) return;

        //从服务器删除临时设备
        OpenAPIManager.getInstance().getDeviceController().
                deleteDevice(mAccessToken, deviceWrapper.getInfo().getDevice_id(),
                        true, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer errCode, BaseInfo extObj,
                                             IOException exception) {
                        // 页面销毁后不再处理
                        if (mDeviceWrapper == null) return;
                        mDeviceWrapper.getAp().clear();
                    }
                });
    }

    /**
     * 记录连接设备时长及结果
     */
    private void recordConnectLog() {
        // Duration is end minus start in uptime milliseconds. For example, a start of 1000 and an
        // end of 3400 with success log I=P2P, D=2400, R=1 as step 2 of the AP step array.
        long duration = mConnectDeviceEndTime - mConnectDeviceStartTime;
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector == null) new AddDeviceLog().result(mConnectDeviceResult ? 1 : 0);
        try {
            JSONObject object = new JSONObject();
            object.put("I", "P2P");
            object.put("D", duration);
            object.put("R", mConnectDeviceResult ? 1 : 0);
            AddDeviceLogManage.getInstance().setApStepJsonArray(2, object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 参数检测
     *
     * @return 参数错误码
     */
    private int checkParamAvailable() {
        //检测设备密码
        String pwd = mSetupInfo.getDevicePassword();
        // The checks return the first failing code: -6, -7 or -21 for the password, -8 or -9 for
        // the user name, and -14 or -15 for the nickname; 0 means all passed. A null field is
        // skipped.
        if (null != pwd) {
            if (pwd.length() > MAX_PASSWORD_LENGTH)
                return -6;
            else if (RegularUtil.isContainUnsupportedSpecialChar(pwd))
                return -7;
            else if (!RegularUtil.isURLEncodeSupport(pwd) || !RegularUtil.isDevPwdMatchCorrect(pwd)) {
                return -21;
            }
        }
        // 检测设备用户名
        String user = mSetupInfo.getDeviceUser();
        if (user != null) {
            // The trimmed user name is written back on success; for example, "  admin " is stored
            // as "admin".
            user = user.trim();
            if (user.length() == 0 || user.length() > 20) {
                return -8;
            } else if (RegularUtil.isContainSpecialChar(user)) {
                return -9;
            } else {
                mSetupInfo.setDeviceUser(user);
            }
        }

        //检测设备昵称
        String nick = mSetupInfo.getDeviceNick();
        if (nick != null) {
            // A nickname equal to the static default skips the emoji check and formatting but is
            // still length-checked. A nickname that formats to empty falls back to the default.
            if (!nick.equals(DeviceSetupInfo.defaultNick)) {
                if (NickHandleTool.isContainEmoji(nick)) {
                    return -14;
                }
                nick = NickHandleTool.formatNick(nick);
                if (TextUtils.isEmpty(nick)) {
                    nick = DeviceSetupInfo.defaultNick;
                }
                mSetupInfo.setDeviceNick(nick);
            }
            //检测长度
            if (LimitStringTool.isMoreThanLimitCount(nick, LIMIT_NAME_LENGTH)) {
                return -15;
            }
        }

        return 0;
    }

    /**
     * 处理参数错误信息，返回参数错误描述
     *
     * @param errCode 错误码
     */
    private void handleInvalidParam(int errCode) {
        // Codes -8 and -9 share one message. A code with no case leaves errStr null, so no toast
        // is shown.
        String errStr = null;
        switch (errCode) {
            case -6:
                errStr = getSourceString(SrcStringManager.SRC_password_tips_length);
                break;
            case -7:
                errStr = getSourceString(SrcStringManager.SRC_login_password_without_special_charcters);
                break;
            case -21:
                errStr = getSourceString(SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                break;
            case -8:
            case -9:
                errStr = getSourceString(SrcStringManager.SRC_addDevice_userName_error);
                break;
            case -14:
                errStr = getSourceString(SrcStringManager.SRC_addDevice_nickname_error);
                break;
            case -15:
                errStr = getSourceString(SrcStringManager.SRC_devSetting_name_length_not_more_than_15);
                break;
        }

        if (errStr != null) {
            showToast(errStr);
        }
    }
}
