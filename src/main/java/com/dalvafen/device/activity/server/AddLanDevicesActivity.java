/*
 * Shows the LAN devices passed in through the intent as an editable list and then adds them to the
 * account one at a time through the inherited setup task chain. Pressing complete copies the
 * adapter's items into mSetupList, and handleDevicesToServer makes the head of that list the
 * current mSetupInfo before doFirstTask runs. Each onTaskFinish drops the finished head and
 * restarts the chain for the next item, and hands over to the superclass once the list is empty.
 * In add mode, onIPCWifiConnected validates the fields and then either adds the device on the
 * server or modifies a temporary one. Code scans and channel picks come back through
 * onActivityResult into the adapter.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.common.ChannelNumSelectActivity;
import com.dalvafen.device.activity.scan.CodeScanV2Activity;
import com.dalvafen.device.adapter.LanDevicesRecyclerAdapter;
import com.dalvafen.device.decoration.LanDevicesDecoration;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.LanDeviceSetupInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.utils.LimitStringTool;
import com.dalvafen.device.utils.NickHandleTool;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ApInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddLanDevicesActivity extends Add2ServerActivity implements LanDevicesRecyclerAdapter.OnLanItemClickListener {

    /**
     * Intent extra key; its value must be a Serializable List<DeviceSetupInfo> with at least one
     * item, because initData iterates it and reads item 0.
     */
    public static final String INTENT_DEVICES_INFO = "intent_devices_info";

    /**
     * This code and REQUEST_SCAN_CODE only tell apart the channel picker and code scanner results
     * in onActivityResult.
     */
    private static final int REQUEST_SELECT_CHANNEL = 4523;
    private static final int REQUEST_SCAN_CODE = 346;

    @BindView(R2.id.tv_common_title)
    TextView mCommonTitleTv;
    @BindView(R2.id.fl_common_title_right)
    FrameLayout mCommonTitleRightFl;
    @BindView(R2.id.tv_common_title_right)
    TextView mCommonTitleRightTv;

    @BindView(R2.id.rv_add_lan_list)
    JARecyclerView mListRv;

    private LanDevicesRecyclerAdapter mAdapter;
    /**
     * Stays null until the first device finishes; onTaskFinish then takes it from that device, and
     * handleDevicesToServer attaches it to every later device, so later devices see the ones added
     * before them.
     */
    private DeviceTempListInfo mDeviceList;

    /**
     * Work queue for the complete action: index 0 is always the device held in mSetupInfo, and it
     * is removed only after that device's chain succeeds.
     */
    private List<DeviceSetupInfo> mSetupList;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_lan;
    }

    @Override
    protected void init() {
        super.init();
        // initTask must run before initData, and initData before initView, because initView hands
        // mListRv the adapter that initData creates.
        initTask(DeviceSetupType.LAN);
        initData();
        initView();
    }

    // 设置数据
    @SuppressWarnings("unchecked")
    private void initData() {
        mSetupList = new ArrayList<>();
        List<DeviceSetupInfo> lanDeviceList = (List<DeviceSetupInfo>) getIntent().getSerializableExtra(INTENT_DEVICES_INFO);
        List<LanDeviceSetupInfo> dataList = new ArrayList<>();
        for (DeviceSetupInfo setupInfo : lanDeviceList) {
            // Outside single-channel panorama mode, every incoming item has its device type reset
            // to 0 before it is wrapped for the adapter.
            if (!mSingleChannelPanorama) {
                //单路全景时保留原设备类型
                setupInfo.setDeviceType(0);
            }
            dataList.add(new LanDeviceSetupInfo(setupInfo));
        }

        mAdapter = new LanDevicesRecyclerAdapter(this);
        mAdapter.setOnLanItemClickListener(this);
        mAdapter.setData(dataList);
        mAdapter.setSingleChannelPanorama(mSingleChannelPanorama);

        // 生成默认昵称
        genDefaultNick(dataList.get(0));
    }

    // 设置视图
    private void initView() {
        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice);
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        mCommonTitleRightTv.setText(SrcStringManager.SRC_completion);

        mListRv.setLayoutManager(new LinearLayoutManager(this));
        mListRv.addItemDecoration(new LanDevicesDecoration(32));
        mListRv.setHasFixedSize(true);
        mListRv.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // While mIsFinish is true, the back key is swallowed here, and onBackClicked reports true
        // for the title back button.
        if (!mIsFinish) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean onBackClicked() {
        return mIsFinish;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && data != null) {
            if (REQUEST_SELECT_CHANNEL == requestCode) {
                String channelString = data.getStringExtra("intent_channel");
                // The channel update is posted to the list's message queue instead of being
                // applied directly inside onActivityResult.
                mListRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyChannelChanged(channelString);
                    }
                });
            } else if (REQUEST_SCAN_CODE == requestCode) {
                String scanResult = data.getStringExtra("key_content_data");
                // The scanned text goes to the adapter unchanged; any ID format check happens
                // later in the CHECK_ID_FORMAT task.
                mAdapter.notifyIDChanged(scanResult);
            }
        }
    }

    @Override
    protected void onDefaultNickSet(String value, String deviceNick) {
        mAdapter.notifyDefaultNick(0);
    }

    //设备相关的方法和回调
    @Override
    public void onImageClicked(DeviceAddItemInfo addItemInfo) {
        // Only the image on the ID field reacts, and only before finishing; without camera
        // permission the tap only requests it, so the user must tap again to open the scanner.
        if (addItemInfo.getTag().equals("item_dev_id") && !mIsFinish) {
            //二维码扫描
            if (!PermissionUtil.isHasCameraPermission(AddLanDevicesActivity.this)) {
                PermissionUtil.requestCameraPermission(AddLanDevicesActivity.this);
            } else {
                Intent intent = new Intent(AddLanDevicesActivity.this, CodeScanV2Activity.class);
                intent.putExtra("key_from_id", true);
                startActivityForResult(intent, REQUEST_SCAN_CODE);
            }
        }
    }

    @Override
    public void onChannelClicked(String channels) {
        Intent intent = new Intent(AddLanDevicesActivity.this, ChannelNumSelectActivity.class);
        intent.putExtra("intent_channel", channels);
        startActivityForResult(intent, REQUEST_SELECT_CHANNEL);
    }

    @OnClick(R2.id.tv_common_title_right)
    public void onCompleteClicked() {
        // On the first press the queue is filled from the adapter and its head becomes mSetupInfo;
        // with no items the method returns false and no task runs.
        if (!mIsFinish && handleDevicesToServer(false)) {
            doFirstTask();
        }
    }

    /**
     * 添加模式下校验参数后将设备添加到服务器，已存在的临时设备则修改其信息
     */
    @Override
    protected void onIPCWifiConnected() {
        if (!mEditMode) {
            //当前处理模式为添加设备
            String nickText = mSetupInfo.getDeviceNick();
            // An empty nickname is replaced by the default only for the add call; the modify call
            // below passes getDeviceNick unchanged.
            if (TextUtils.isEmpty(nickText)) {
                nickText = DeviceSetupInfo.defaultNick;
            }

            int result = checkParamAvailable();
            if (result != 0) {
                handleInvalidParam(result);
                return;
            }

            showLoading();
            // Only result 1 counts as success for the add or the modify call. Anything else keeps
            // the current device and shows a failure toast.
            JAResultListener<Integer, BaseInfo> resultListener = new JAResultListener<Integer, BaseInfo>() {
                @Override
                public void onResultBack(Integer integer, BaseInfo info, IOException e) {
                    if (integer == 1) {
                        cacheApInfo();
                        onTaskFinish();
                    } else {
                        dismissLoading();
                        showToast(SrcStringManager.SRC_addDevice_add_failure, Gravity.CENTER);
                    }
                }
            };
            // The modify path is taken only when the device list manager exists and already holds
            // this ID as a temporary device; every other case, including no manager, goes to
            // addDeviceWithType.
            if (!(DeviceListManager.getDefault() != null && DeviceListManager.getDefault().findDevice(mSetupInfo.getEseeId()) != null && DeviceListManager.getDefault().findDevice(mSetupInfo.getEseeId()).isTemporaryDev())) {
                OpenAPIManager.getInstance().getDeviceController().addDeviceWithType(mAccessToken, mSetupInfo.getEseeId(), null,
                        mSetupInfo.getDeviceUser(), mSetupInfo.getDevicePassword(), nickText, mSetupInfo.getDeviceType(), mSetupInfo.getChannelCount(),
                        mSetupInfo.getDetail(), mSetupInfo.getSerialId(), 0, null, true,
                        UserCache.getInstance().getUserName(), BaseInfo.class, resultListener);
            } else {
                DeviceWrapper deviceWrapper = DeviceListManager.getDefault().findDevice(mSetupInfo.getEseeId());
                // The temporary device's server id is copied into mSetupInfo so that modifyDevice
                // targets the existing record instead of creating a new one.
                mSetupInfo.setlDeviceId(deviceWrapper.getInfo().getDevice_id());
                OpenAPIManager.getInstance().getDeviceController().modifyDevice(mAccessToken, mSetupInfo.getlDeviceId(), null,
                        mSetupInfo.getDeviceUser(), mSetupInfo.getDevicePassword(), mSetupInfo.getDeviceNick(), mSetupInfo.getDeviceType(),
                        mSetupInfo.getChannelCount(), null, true, BaseInfo.class, resultListener);
            }
        } else {
            // In edit mode the device is handled by the superclass flow.
            super.onIPCWifiConnected();
        }
    }

    /**
     * 将信息补充到mSetupInfo，获取当前需要设置的项，若含有需要设置的项，返回true，否则返回false
     *
     * @param success 是否执行成功并进入下一个Task
     * @return 是否可以进行下一个Task
     */
    private boolean handleDevicesToServer(boolean success) {
        // Trace with items A and B: the complete press (false) fills [A,B] and picks A, returning
        // true; A's finish (true) removes A, picks B, returning true; B's finish removes B, finds
        // the list empty, restores mSetupInfo to B and returns false.
        DeviceSetupInfo currDeviceInfo = null;
        if (success) {
            currDeviceInfo = mSetupInfo;
            mSetupInfo = null;
            if (mSetupList.size() > 0) {
                mSetupList.remove(0);
            }
        } else {
            // A repeated press after a failure does not refill the queue and keeps the current
            // head, so the failed device is retried first.
            if (mSetupList.size() == 0) {
                mSetupList.addAll(mAdapter.getData());
            }
        }

        if (mSetupInfo == null) {
            if (mSetupList.size() > 0) {
                mSetupInfo = mSetupList.get(0);
                // Each device in turn receives the shared list; for the first device it is still
                // null.
                mSetupInfo.setDeviceList(mDeviceList);
            } else {
                mSetupInfo = currDeviceInfo;
                return false;
            }
        }
        return true;
    }

    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam taskExecParam) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                // The ID format check receives the current device as its only argument; every
                // other tag uses the superclass parameters.
                taskExecParam.objects = new Object[1];
                taskExecParam.objects[0] = mSetupInfo;
                break;
            default:
                super.getTaskParam(tag, taskExecParam);
                break;
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object result) {
        switch (tag) {
            case CHECK_ID_FORMAT: {
                // The loading dialog is closed and the result goes to the inherited
                // handleError(Object); this subclass only handles the ID format tag itself.
                dismissLoading();
                handleError(result);
            }
            break;
            default:
                super.onTaskError(tag, result);
                break;
        }
    }

    @Override
    protected void onTaskFinish() {
        // The device list is captured only once, from the first finished device, which is then
        // appended as a DeviceInfo holding its ID and nickname.
        if (mDeviceList == null) {
            mDeviceList = mSetupInfo.getDeviceList();
            if (mDeviceList != null) {
                List<DeviceInfo> receiveList = mDeviceList.getList();
                if (receiveList != null) {
                    //将当前设备信息填入设备列表
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setEseeid(mSetupInfo.getEseeId());
                    deviceInfo.setNickname(mSetupInfo.getDeviceNick());
                    receiveList.add(deviceInfo);
                }
            }
        }

        // The next queued device restarts the chain from the first task; after the last one, the
        // superclass finishes and the AP is cached when the local API is used and the phone is on
        // the device's Wi-Fi.
        if (handleDevicesToServer(true)) {
            doFirstTask();
        } else {
            super.onTaskFinish();
            if (DeviceSetupInfo.isLocalAPI && DeviceTool.isConnectOnIPC(this)) {
                cacheApInfo();
            }
        }
    }

    @Override
    protected boolean handleError(int error, BaseInfo info) {
        // Error codes from the tasks are shown with the same messages that handleInvalidParam uses
        // for local checks; other codes go to the superclass, and the method always returns true.
        switch (error) {
            case -21:
                showToast(SrcStringManager.SRC_login_password_contains_unsupportrd_character, 0);
                break;
            case -9:
            case -8:
                showToast(SrcStringManager.SRC_addDevice_userName_error, 0);
                break;
            case -7:
                showToast(SrcStringManager.SRC_login_password_without_special_charcters, 0);
                break;
            case -6:
                showToast(SrcStringManager.SRC_password_tips_length, 0);
                break;
            case -5:
                showToast(SrcStringManager.SRC_cloud_ID_illegal, 0);
                break;
            case -4:
                showToast(SrcStringManager.SRC_cloud_ID_be_empty, 0);
                break;
            default:
                super.handleError(error, info);
        }
        return true;
    }

    @Override
    protected boolean shouldCheckCloudPromotion() {
        // The cloud promotion check runs only when the union entrance flag is on and the API is
        // not in local mode.
        return DisplayUtil.USE_UNION_ENTRANCE && !OpenAPIManager.getInstance().isLocalMode();
    }

    /**
     * 缓存当前连接的AP信息
     */
    private void cacheApInfo() {
        String serialId = mSetupInfo.getSerialId();
        // Caching needs a serial ID starting with "JAB" and a current SSID, taken from element 0
        // of the result, that starts with "IPC-"; otherwise nothing is written.
        if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
            Object[] apInfo = NetworkUtil.getCurrentConnectWifi(this);
            if (apInfo != null) {
                String ssid = (String) apInfo[0];
                if (ssid.startsWith("IPC-")) {
                    ApInfo cacheInfo = new ApInfo();
                    cacheInfo.setEseeid(mSetupInfo.getEseeId());
                    cacheInfo.setSsid(ssid);
                    cacheInfo.setPwd("");
                    String json = JAGson.getInstance().toJson(cacheInfo);
                    // The cache file name is the encoded bytes of "AP", the user name and the
                    // device ID, so each user and device pair has its own file under tmp/.
                    byte[] encry = (("AP" + UserCache.getInstance().getUserName() + cacheInfo.getEseeid()).getBytes());
                    FileUtil.writeStringToFile(json, FileUtil.getCacheDir("tmp/" + EncryptionUtil.encode(encry)));
                }
            }
        }
    }

    /**
     * 检查参数是否符合规范
     *
     * @return 不符合返回-6（密码长度），-7（密码中含有不支持的特殊字符），-21（密码含有不支持的字符），
     * -8（用户名长度），-9（用户名含有特殊字符），-14（昵称含有Emoji表情），-15（昵称长度超出限制）， 符合返回0
     */
    private int checkParamAvailable() {
        // Checks run in order password, user name, nickname, and the first failure returns its
        // code; for example, a 21-character password returns -6 before any character check.
        String pwd = mSetupInfo.getDevicePassword();
        if (pwd != null) {
            //校验密码 - 长度
            if (pwd.length() > 20) {
                return -6;
            }
            //校验密码 - 特殊字符
            if (RegularUtil.isContainUnsupportedSpecialChar(pwd)) {
                return -7;
            }
            //URL转换特殊字符并规则匹配密码
            if (!RegularUtil.isURLEncodeSupport(pwd) || !RegularUtil.isDevPwdMatchCorrect(pwd)) {
                return -21;
            }
        }

        String userName = mSetupInfo.getDeviceUser();
        if (userName != null) {
            // The user name is trimmed before its 1 to 20 length check, and the trimmed value is
            // written back into mSetupInfo.
            userName = userName.trim();
            if (userName.length() == 0 || userName.length() > 20) {
                return -8;
            }
            if (RegularUtil.isContainSpecialChar(userName)) {
                return -9;
            }
            mSetupInfo.setDeviceUser(userName);
        }

        String nick = mSetupInfo.getDeviceNick();
        if (nick != null) {
            // A non-default nickname is formatted and written back, falling back to the default if
            // formatting leaves it empty; the 25 limit below then applies to every non-null
            // nickname, the default included.
            if (!nick.equals(DeviceSetupInfo.defaultNick)) {//默认昵称不做校验
                //检查Emoji
                if (NickHandleTool.isContainEmoji(nick)) {
                    return -14;
                }

                String handledNick = NickHandleTool.formatNick(nick);
                if (TextUtils.isEmpty(handledNick)) {
                    handledNick = DeviceSetupInfo.defaultNick;
                }
                mSetupInfo.setDeviceNick(handledNick);
                nick = handledNick;
            }

            //判断昵称长度是否超出限制
            if (LimitStringTool.isMoreThanLimitCount(nick, 25)) {
                return -15;
            }
        }
        return 0;
    }

    /**
     * 无效参数提示
     *
     * @param result 错误码
     */
    private void handleInvalidParam(int result) {
        // Codes without a case here, including 0, leave msg null and show no toast.
        String msg = null;
        switch (result) {
            case -21:
                msg = getSourceString(SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                break;
            case -8:
            case -9:
                msg = getSourceString(SrcStringManager.SRC_addDevice_userName_error);
                break;
            case -6:
                msg = getSourceString(SrcStringManager.SRC_password_tips_length);
                break;
            case -7:
                msg = getSourceString(SrcStringManager.SRC_login_password_without_special_charcters);
                break;
            case -14:
                msg = getSourceString(SrcStringManager.SRC_addDevice_nickname_error);
                break;
            case -15:
                msg = getSourceString(SrcStringManager.SRC_devSetting_name_length_not_more_than_15);
                break;
        }

        if (msg != null) {
            showToast(msg);
        }
    }
}
