/*
 * Screen for entering a device by IP/DDNS address, or editing one already in the device list,
 * built as a recycler list of tagged rows (address, port, name, user, password, channel count and
 * a conditional panorama switch). Edit mode is chosen only when the "uid_key" extra matches a
 * listed device, whose values fill both the rows and a set of original fields. On completion the
 * rows are copied into an IPSetupInfo and the base class task chain starts. The task callbacks
 * here advance past the IP format and existence checks and turn negative result codes into toasts.
 * Back navigation compares the rows with the originals to decide whether to ask before leaving.
 */
package com.dalvafen.device.activity.server;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.common.ChannelNumSelectActivity;
import com.dalvafen.device.adapter.DeviceAddItemRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.AlertDialog;
import com.dalvafen.device.dialog.NewTipDialog;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.IPSetupInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.utils.LimitStringTool;
import com.dalvafen.device.utils.NickHandleTool;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.odm.SECManager;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Registers itself as the adapter's item listener, so row clicks, icon taps and switch changes all
 * come back to this activity.
 */
public class AddIPDeviceActivity extends Add2ServerActivity implements
        DeviceAddItemRecyclerAdapter.OnDeviceAddItemChangedListener {

    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout mCommonTitleRightFl;
    @BindView(R2.id.common_title_right_tv)
    TextView mCommonTitleRightTv;
    @BindView(R2.id.rv_dev_item)
    JARecyclerView mDevItemRv;
    @BindView(R2.id.tv_not_found)
    TextView mNotFoundTv;

    /**
     * Holds every row, looked up by tag string with getData and refreshed with notifyItem; the
     * panorama row is not always in it, so lookups of that tag are null-checked.
     */
    protected DeviceAddItemRecyclerAdapter mAdapter;
    /**
     * Kept as a field so the same row object, with its checked state, can be added and removed as
     * the chosen channel count moves between 1 and more.
     */
    protected DeviceAddItemInfo mPanoramaItem;
    private AlertDialog mSaveDialog;
    /**
     * Original values used by isInfoChanged to detect edits; in add mode they keep these defaults,
     * and the IP and port originals stay null.
     */
    protected String mOriginUser = "admin";
    protected String mOriginPassword = "";
    protected String mOriginDeviceName = null;
    protected int mOriginChannel = 4;
    protected int mOriginDeviceType = 0;
    private String mOriginIP = null;
    private String mOriginPort = null;
    /**
     * Also used as the editable flag of the user row.
     */
    private boolean mCanModifyName = true;  // 记录原设备是否可改名

    /**
     * Set in init and read in onPause to report time spent on the page.
     */
    private long mStartTime;
    private long mEndTime;

    /**
     * Request code matched in onActivityResult to pick up the channel picker's answer.
     */
    private final static int REQUEST_SELECT_CHANNEL = 0x0D80;

    public final static String INTENT_TEMP_DEV = "intent_temp_dev";

    /**
     * Tags identifying each row; the same constant is used in getData, notifyItem and the switch
     * statements of the listener callbacks.
     */
    private static final String ITEM_DEV_IP = "item_dev_ip";
    private static final String ITEM_DEV_PORT = "item_dev_port";
    protected static final String ITEM_DEV_NAME = "item_dev_name";
    protected static final String ITEM_DEV_USER = "item_dev_user";
    protected static final String ITEM_DEV_PSW = "item_dev_psw";
    protected static final String ITEM_DEV_CHANNEL = "item_dev_channel";
    protected static final String ITEM_DEV_SW = "item_dev_sw";

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_ip;
    }

    @Override
    protected void init() {
        // Order matters: initPriData builds mSetupInfo, sets mEditMode and creates mAdapter, and
        // initView reads all of these when it sets the title and attaches the adapter.
        super.init();
        mStartTime = System.currentTimeMillis();//添加ip设备页面的开始时间
        initTask(DeviceSetupType.IP);
        initPriData();
        initView();
        mShowCover = true;
    }

    @Override
    protected void recordAddType() {
        // Reuses the stored collector when one exists, otherwise starts a fresh AddDeviceLog, and
        // records type 5 when it reports coming from a scan and 2 otherwise.
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector == null) {
            collector = new AddDeviceLog();
        }
        collector.type(collector.isFromScan() ? 5 : 2);
    }

    /**
     * Protected hook so a subclass can replace the data setup; the default simply runs initData.
     */
    protected void initPriData() {
        initData();
    }

    private void initData() {
        // A fresh IPSetupInfo replaces any earlier setup info; the casts to IPSetupInfo in
        // initAdapter and handleDevice2Server rely on this.
        mSetupInfo = new IPSetupInfo();
        String uid = getIntent().getStringExtra("uid_key");
        DeviceInfo info = null;
        if (!TextUtils.isEmpty(uid)) {
            DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(uid);
            if (wrapper != null) {
                info = wrapper.getInfo();
            }
        }
        if (info != null) {
            mEditMode = true;
            mOriginUser = info.getDevice_user();
            mOriginPassword = info.getDevice_password();
            mOriginDeviceName = info.getNickname();
            mOriginChannel = info.getChannel_count();
            mOriginDeviceType = info.getDevicetype();
            mOriginIP = info.getEseeid().split(":")[0];
            mOriginPort = info.getPort();
            mCanModifyName = info.isCanModifyName();

            IPSetupInfo ipSetupInfo = (IPSetupInfo) mSetupInfo;
            ipSetupInfo.setDeviceId(String.valueOf(info.getDevice_id()));
            ipSetupInfo.setEseeId(mOriginIP);
            ipSetupInfo.setPort(info.getPort());
            ipSetupInfo.setDeviceNick(info.getNickname());
            ipSetupInfo.setDeviceUser(info.getDevice_user());
            ipSetupInfo.setDevicePassword(info.getDevice_password());
            ipSetupInfo.setChannelCount(info.getChannel_count());
            ipSetupInfo.setDeviceType(info.getDevicetype());

            // These are static fields shared through DeviceSetupInfo: the existing nickname
            // becomes defaultNick, which the name row shows as its hint and checkParamAvailable
            // compares against.
            DeviceSetupInfo.hasNickSet = true;
            DeviceSetupInfo.defaultNick = mSetupInfo.getDeviceNick();
        } else {
            // Add mode generates a default nickname through a throwaway DeviceSetupInfo that
            // carries only the device id.
            DeviceSetupInfo dsi = new DeviceSetupInfo();
            dsi.setDeviceId(mSetupInfo.getDeviceId());
            genDefaultNick(dsi);
        }
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new DeviceAddItemRecyclerAdapter(this);
        mAdapter.setListener(this);

        // In add mode the address row starts empty with an example hint; unlike port and name, an
        // empty address is not replaced by its hint on completion.
        DeviceAddItemInfo info = new DeviceAddItemInfo(ITEM_DEV_IP,
                SrcStringManager.SRC_addDevice_process_IP_DDNS,
                mEditMode ? mSetupInfo.getEseeId() : "",
                "192.168.1.100", true);
        mAdapter.addData(info);

        info = new DeviceAddItemInfo(ITEM_DEV_PORT,
                SrcStringManager.SRC_addDevice_port_number,
                mEditMode ? ((IPSetupInfo) mSetupInfo).getPort() : "",
                "10000", true);
        mAdapter.addData(info);

        info = new DeviceAddItemInfo(ITEM_DEV_NAME,
                SrcStringManager.SRC_addDevice_name,
                mEditMode ? mSetupInfo.getDeviceNick() : "", DeviceSetupInfo.defaultNick, true);
        // Matches the 25 limit enforced in checkParamAvailable.
        info.setContentMaxLength(25);
        mAdapter.addData(info);

        // Always prefilled from the setup info (the edited device's user, or the add-mode value),
        // and editable only when the original device allowed renaming.
        info = new DeviceAddItemInfo(ITEM_DEV_USER,
                SrcStringManager.SRC_addDevice_user_name,
                mSetupInfo.getDeviceUser(),
                SrcStringManager.SRC_addDecice_user_input, mCanModifyName);
        mAdapter.addData(info);

        // Password row with hide and show icons; onImageClicked flips its hidden state.
        info = new DeviceAddItemInfo(ITEM_DEV_PSW,
                SrcStringManager.SRC_password,
                mOriginPassword,
                SrcStringManager.SRC_addDevice_enter_password, true, true,
                R.mipmap.device_icon_add_hide, R.mipmap.device_icon_add_show);
        info.setForceFocusable(true);
        mAdapter.addData(info);

        // Starts at "4" in add mode, the same as the mOriginChannel default; tapping the row or
        // its arrow opens the channel picker.
        info = new DeviceAddItemInfo(ITEM_DEV_CHANNEL,
                SrcStringManager.SRC_addDevice_choose_channel,
                mEditMode ? mSetupInfo.getChannelCount() + "" : 4 + "", true,
                R.mipmap.icon_arrow_right);
        mAdapter.addData(info);

        // The switch is checked when the device type is above zero, but the row is listed at start
        // only when editing a single-channel device; in add mode it appears once the picker
        // returns 1.
        boolean checked = mSetupInfo.getDeviceType() > 0;
        mPanoramaItem = new DeviceAddItemInfo(ITEM_DEV_SW,
                SrcStringManager.SRC_addDevice_choose_panorama,
                checked, true);
        if (mEditMode && mSetupInfo.getChannelCount() == 1) {
            mAdapter.addData(mPanoramaItem);
        }
    }

    private void initView() {
        mCommonTitleTv.setText(mEditMode ? SrcStringManager.SRC_edit_device : SrcStringManager.SRC_addDevice_enter_manually);
        // With the union entrance enabled, add mode also sets the base title to the IP/DDNS add
        // string.
        if (!mEditMode && DisplayUtil.USE_UNION_ENTRANCE) {
            setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice_process_IP_DDNS_add));
        }
        mCommonTitleRightTv.setText(SrcStringManager.SRC_completion);
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        if (mEditMode) {
            // The "address not found" help link is shown only when adding.
            mNotFoundTv.setVisibility(View.GONE);
        } else {
            mNotFoundTv.setText(SrcStringManager.SRC_adddevice_not_found_ip);
        }

        mDevItemRv.setLayoutManager(new LinearLayoutManager(this));
        mDevItemRv.addItemDecoration(new CommonItemDecoration(this,
                getResources().getColor(SECManager.colorDividerId),
                getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height),
                getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding),
                getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding)));
        mDevItemRv.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, a dialog is shown while not finished and when isInfoChanged reports a
        // change; otherwise back leaves. Since isInfoChanged returns false outside edit mode,
        // add mode leaves directly while not finished.
        if (mEditMode) {
            if (!mIsFinish && isInfoChanged()) {
                showSaveDialog();
            } else {
                super.onBackPressed();
            }
        } else if (!mIsFinish) {
            if (isInfoChanged()) {
                showSaveDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected boolean onBackClicked() {
        // Returns true after showing the save dialog, so the click counts as handled; otherwise
        // edit mode defers to the base class, while add mode returns mIsFinish, which is false
        // while not finished.
        if (mEditMode) {
            hideInputMethod();
            if (!mIsFinish && isInfoChanged()) {
                showSaveDialog();
                return true;
            }
            return super.onBackClicked();
        } else if (!mIsFinish) {
            if (isInfoChanged()) {
                showSaveDialog();
                return true;
            }
        }
        return mIsFinish;
    }

    /**
     * 隐藏软件盘
     */
    private void hideInputMethod() {
        // Any exception is swallowed, so hiding the keyboard never interrupts going back or
        // completing.
        try {
            View view = getWindow().getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports edits only in edit mode. User and password are compared only when the password setup
     * type is not FORCE_RANDOM, and each comparison is skipped when its original is null. The
     * channel row is parsed to an int and compared with mOriginChannel, and the switch maps to 46
     * when checked and 0 when not before comparing with the original type, e.g. original type 46
     * with the switch now off gives 0 and counts as changed. The first difference found returns
     * true.
     */
    private boolean isInfoChanged() {
        if (mEditMode) {
            if (DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_RANDOM) {
                DeviceAddItemInfo itemInfo = mAdapter.getData(ITEM_DEV_USER);
                String content = itemInfo.getContent();
                if (mOriginUser != null && !mOriginUser.equals(content)) {
                    return true;
                }
                itemInfo = mAdapter.getData(ITEM_DEV_PSW);
                content = itemInfo.getContent();
                if (mOriginPassword != null && !mOriginPassword.equals(content)) {
                    return true;
                }
            }
            DeviceAddItemInfo itemInfo = mAdapter.getData(ITEM_DEV_NAME);
            String content = itemInfo.getContent();
            if (mOriginDeviceName != null && !mOriginDeviceName.equals(content)) {
                return true;
            }
            itemInfo = mAdapter.getData(ITEM_DEV_IP);
            if (itemInfo != null) {
                content = itemInfo.getContent();
                if (mOriginIP != null && !mOriginIP.equals(content)) {
                    return true;
                }
            }
            itemInfo = mAdapter.getData(ITEM_DEV_PORT);
            if (itemInfo != null) {
                content = itemInfo.getContent();
                if (mOriginPort != null && !mOriginPort.equals(content)) {
                    return true;
                }
            }
            itemInfo = mAdapter.getData(ITEM_DEV_CHANNEL);
            if (itemInfo != null) {
                int channel = Integer.parseInt(itemInfo.getContent());
                if (mOriginChannel != channel) {
                    return true;
                }
            }
            itemInfo = mAdapter.getData(ITEM_DEV_SW);
            if (itemInfo != null) {
                int type = itemInfo.isChecked() ? 46 : 0;
                if (mOriginDeviceType != type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the channel request with RESULT_OK and a non-null "intent_channel" extra.
        if (requestCode == REQUEST_SELECT_CHANNEL && resultCode == RESULT_OK) {
            String channel = null;
            if (data != null) {
                channel = data.getStringExtra("intent_channel");
            }
            if (channel != null) {
                int newChannel = Integer.parseInt(channel);
                DeviceAddItemInfo item = mAdapter.getData(ITEM_DEV_USER);
                // Picking one channel forces the user name to "admin", e.g. user "guest" with
                // channel 1 becomes "admin" and the row is redrawn; for other counts the user is
                // left alone.
                if (newChannel == 1 && !item.getContent().equals("admin")) {
                    item.setContent("admin");
                    mAdapter.notifyItem(ITEM_DEV_USER);
                }
                item = mAdapter.getData(ITEM_DEV_CHANNEL);
                if (item != null) {
                    item.setContent(channel);
                    mAdapter.notifyItem(ITEM_DEV_CHANNEL);
                }
                // Any new channel choice clears the panorama switch.
                mPanoramaItem.setChecked(false);
                // More than one channel removes the panorama row and one channel adds it; a
                // position of -1 from the adapter skips the refresh, and the refresh is posted to
                // the recycler so it runs on a later pass of its message queue.
                if (newChannel > 1) {
                    mDevItemRv.post(new Runnable() {
                        @Override
                        public void run() {
                            int position = mAdapter.removeData(mPanoramaItem);
                            if (position != -1) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    int position = mAdapter.addData(mPanoramaItem);
                    if (position != -1) {
                        mDevItemRv.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onDefaultNickSet(String oldNick, String newNick) {
        if (mAdapter != null) {
            DeviceAddItemInfo itemInfo = mAdapter.getData(ITEM_DEV_NAME);
            if (itemInfo != null) {
                // Clears the hint resource id, then sets the current defaultNick as the text hint
                // of the name row.
                itemInfo.setContentHintId(0);
                itemInfo.setContentHint(DeviceSetupInfo.defaultNick);
                mAdapter.notifyItem(ITEM_DEV_NAME);
            }
        }
    }

    @Override
    public void onItemClicked(DeviceAddItemInfo info) {
        switch (info.getTag()) {
            case ITEM_DEV_CHANNEL:
                // Ignored once finished; the picker receives the current count so it can show the
                // present choice.
                if (!mIsFinish) {
                    Intent intent = new Intent(AddIPDeviceActivity.this, ChannelNumSelectActivity.class);
                    intent.putExtra("intent_channel", info.getContent());
                    startActivityForResult(intent, REQUEST_SELECT_CHANNEL);
                }
                break;
            default:
        }
    }

    @Override
    public boolean onImageClicked(DeviceAddItemInfo info) {
        switch (info.getTag()) {
            case ITEM_DEV_PSW:
                // Flips whether the password is masked and reports the tap as handled; a channel
                // icon tap opens the picker through onItemClicked and then falls through to return
                // false.
                info.setContentHided(!info.isContentHided());
                return true;
            case ITEM_DEV_CHANNEL:
                onItemClicked(info);
            default:
        }
        return false;
    }

    @Override
    public void onCheckChanged(DeviceAddItemInfo info) {
        switch (info.getTag()) {
            case ITEM_DEV_SW:
                // Turning the switch on forces the channel count to "1" if it is not already;
                // turning it off leaves the count as it is.
                if (info.isChecked()) {
                    DeviceAddItemInfo itemInfo = mAdapter.getData(ITEM_DEV_CHANNEL);
                    if (itemInfo != null) {
                        if (!itemInfo.getContent().equals("1")) {
                            itemInfo.setContent("1");
                            mAdapter.notifyItem(ITEM_DEV_CHANNEL);
                        }
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onTextChanged(DeviceAddItemInfo info) {
    }

    @OnClick(R2.id.common_title_right_fl)
    public void onCompleteClicked() {
        // Ignored once finished; in this class handleDevice2Server always returns true, so the
        // task chain starts through doFirstTask whenever the page is still open.
        if (!mIsFinish) {
            hideInputMethod();
            if (handleDevice2Server()) {
                doFirstTask();
            }
        }
    }

    @OnClick(R2.id.tv_not_found)
    public void onNotFoundClicked() {
        showNoFoundIdDialog();
    }

    /**
     * Copies the rows into the IPSetupInfo. An empty port or name falls back to the row hint, e.g.
     * an empty port in add mode becomes "10000" and an empty name becomes defaultNick. Channel is
     * 1 when the row is missing or not a number. Type is 46 only when the switch row exists and is
     * checked, otherwise 0.
     */
    protected boolean handleDevice2Server() {
        DeviceAddItemInfo itemInfo = mAdapter.getData(ITEM_DEV_IP);
        String ip = itemInfo.getContent();

        itemInfo = mAdapter.getData(ITEM_DEV_PORT);
        String port = itemInfo.getContent();
        if (TextUtils.isEmpty(port)) {
            port = itemInfo.getContentHint();
        }

        itemInfo = mAdapter.getData(ITEM_DEV_NAME);
        String name = itemInfo.getContent();
        if (TextUtils.isEmpty(name)) {
            name = itemInfo.getContentHint();
        }

        itemInfo = mAdapter.getData(ITEM_DEV_USER);
        String user = itemInfo.getContent();

        itemInfo = mAdapter.getData(ITEM_DEV_PSW);
        String psw = itemInfo.getContent();

        itemInfo = mAdapter.getData(ITEM_DEV_CHANNEL);

        int channel = 1;
        if (itemInfo != null) {
            try {
                channel = Integer.parseInt(itemInfo.getContent());
            } catch (NumberFormatException e) {
                channel = 1;
            }
        }

        itemInfo = mAdapter.getData(ITEM_DEV_SW);
        int type = itemInfo == null || !itemInfo.isChecked() ? 0 : 46;

        IPSetupInfo ipSetupInfo = (IPSetupInfo) mSetupInfo;
        ipSetupInfo.setIpAddr(ip);
        ipSetupInfo.setPort(port);
        ipSetupInfo.setDeviceNick(name);
        ipSetupInfo.setDeviceUser(user);
        ipSetupInfo.setDevicePassword(psw);
        ipSetupInfo.setChannelCount(channel);
        ipSetupInfo.setDeviceType(type);

        if (mEditMode) {
            // In edit mode the changed flag is reset and then set again only when user or password
            // differ from the originals; changes to other fields do not set it.
            mSetupInfo.setInfoChanged(false);
            if (!user.equals(mOriginUser) || !psw.equals(mOriginPassword)) {
                ipSetupInfo.setInfoChanged(true);
            }
        }

        return true;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object info, boolean success) {
        switch (tag) {
            // The format check returns a replacement setup info, which becomes mSetupInfo; it then
            // falls through so both IP checks move to the next task only on success and do nothing
            // here on failure.
            case CHECK_IP_FORMAT:
                mSetupInfo = (DeviceSetupInfo) info;
            case CHECK_IP_EXIST:
                if (success) {
                    doNextTask();
                }
                break;
            default:
                super.onTaskChanged(tag, info, success);
                break;
        }
    }

    @Override
    protected void handleError() {
        // Also dismisses the loading indicator after the base error handling.
        super.handleError();
        dismissLoading();
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object error) {
        switch (tag) {
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
                // Errors from either IP check close the loading indicator before being routed
                // through handleError.
                dismissLoading();
                handleError(error);
                break;
            default:
                super.onTaskError(tag, error);
                break;
        }
    }

    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        switch (tag) {
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
                // The IP checks receive the setup info and the edit flag; SET_PRIVATE_INFO gets
                // the access token first, then the same two values. Other tags use the base class
                // parameters.
                param.objects = new Object[2];
                param.objects[0] = mSetupInfo;
                param.objects[1] = mEditMode;
                break;
            case SET_PRIVATE_INFO:
                param.objects = new Object[3];
                param.objects[0] = mAccessToken;
                param.objects[1] = mSetupInfo;
                param.objects[2] = mEditMode;
                break;
            default:
                super.getTaskParam(tag, param);
                break;
        }
    }

    @Override
    protected boolean handleError(int code, BaseInfo info) {
        // Maps task result codes to toasts: -10 and -11 address format, -13 address already added,
        // -12 port, -8 and -9 user name, -6 password length, -7 special characters, -21
        // unsupported characters. Any other code goes to the base class, and true is returned in
        // every case.
        switch (code) {
            case -11:
            case -10:
                showToast(SrcStringManager.SRC_addDevice_IP_formatFail, Toast.LENGTH_SHORT);
                break;
            case -13:
                showToast(SrcStringManager.SRC_addDevice_IP_existed, Toast.LENGTH_SHORT);
                break;
            case -12:
                showToast(SrcStringManager.SRC_port_number_error, Toast.LENGTH_SHORT);
                break;
            case -9:
            case -8:
                showToast(SrcStringManager.SRC_addDevice_userName_error, Toast.LENGTH_SHORT);
                break;
            case -6:
                showToast(SrcStringManager.SRC_password_tips_length, Toast.LENGTH_SHORT);
                break;
            case -7:
                showToast(SrcStringManager.SRC_login_password_without_special_charcters, Toast.LENGTH_SHORT);
                break;
            case -21:
                showToast(SrcStringManager.SRC_login_password_contains_unsupportrd_character, Toast.LENGTH_SHORT);
                break;
            default:
                super.handleError(code, info);
                break;
        }
        return true;
    }

    private void showSaveDialog() {
        // Created once and reused afterwards; cancel has no listener, while confirm finishes the
        // activity and drops the edits.
        if (mSaveDialog == null) {
            mSaveDialog = new AlertDialog(this);
            mSaveDialog.show();
            mSaveDialog.setTitle(SrcStringManager.SRC_setting_tips);
            mSaveDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.src_c1), null);
            mSaveDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.common_utils_black_20_transparent), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (!mSaveDialog.isShowing()) {
            mSaveDialog.show();
        }
    }

    public NewTipDialog mNotFoundIdDialog;

    private void showNoFoundIdDialog() {
        // Same create-once pattern as the save dialog; its confirm button only dismisses it.
        if (mNotFoundIdDialog == null) {
            mNotFoundIdDialog = new NewTipDialog(this);
            mNotFoundIdDialog.show();
            mNotFoundIdDialog.mTitleTv.setText(SrcStringManager.SRC_addevice_IP_location);
            mNotFoundIdDialog.mContentTv.setText(SrcStringManager.SRC_addevice_IP_location_computer_system);
            mNotFoundIdDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mNotFoundIdDialog.setClickListener(new NewTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    if (mNotFoundIdDialog != null && mNotFoundIdDialog.isShowing()) {
                        mNotFoundIdDialog.dismiss();
                    }
                }
            });
        }
        if (!mNotFoundIdDialog.isShowing()) {
            mNotFoundIdDialog.show();
        }
    }

    /**
     * Returns 0 when all checks pass, otherwise the code of the first failure, checking password,
     * then user, then nickname; a null field skips its checks. A password over 20 characters gives
     * -6, one with unsupported special characters -7, and one failing the URL-encoding or device
     * password pattern check -21.
     */
    protected final int checkParamAvailable() {
        String password = mSetupInfo.getDevicePassword();
        //检查密码 字符位数 特殊字符
        if (password != null) {
            if (password.length() > 20) {
                return -6;
            } else if (RegularUtil.isContainUnsupportedSpecialChar(password)) {
                return -7;
            } else if (!RegularUtil.isURLEncodeSupport(password) || !RegularUtil.isDevPwdMatchCorrect(password)) {
                return -21;
            }
        }
        //检查用户名 字符位数 特殊字符
        String user = mSetupInfo.getDeviceUser();
        if (user != null) {
            // The user is trimmed before checking, and the trimmed value is written back on
            // success, e.g. "  admin " is stored as "admin"; empty or over 20 characters gives -8,
            // special characters -9.
            user = user.trim();
            if (user.length() == 0 || user.length() > 20) {
                return -8;
            } else if (RegularUtil.isContainSpecialChar(user)) {
                return -9;
            } else {
                mSetupInfo.setDeviceUser(user);
            }
        }


        String nick = mSetupInfo.getDeviceNick();
        if (nick != null) {
            String defaultNick = DeviceSetupInfo.defaultNick;
            // A nickname equal to defaultNick skips the emoji check and formatting; any other nick
            // with an emoji gives -14, and if formatting leaves it empty the default is used
            // instead.
            if (!nick.equals(defaultNick)) {
                if (NickHandleTool.isContainEmoji(nick)) {
                    return -14;
                }
                nick = NickHandleTool.formatNick(nick);
                if (TextUtils.isEmpty(nick)) {
                    nick = defaultNick;
                }
                mSetupInfo.setDeviceNick(nick);
            }
            // 判断设备名称是否超过长度限制，提示用户
            if (LimitStringTool.isMoreThanLimitCount(nick, 25)) {
                return -15;
            }
        }

        return 0;
    }

    /**
     * Turns checkParamAvailable codes into a toast; 0 and any unlisted code show nothing.
     */
    protected final void handleInvalidParam(int code) {
        String tip = null;
        switch (code) {
            case -6:
                tip = getSourceString(SrcStringManager.SRC_password_tips_length);
                break;
            case -7:
                tip = getSourceString(SrcStringManager.SRC_login_password_without_special_charcters);
                break;
            case -9:
            case -8:
                tip = getSourceString(SrcStringManager.SRC_addDevice_userName_error);
                break;
            case -14:
                tip = getSourceString(SrcStringManager.SRC_addDevice_nickname_error);
                break;
            case -15:
                tip = getSourceString(SrcStringManager.SRC_devSetting_name_length_not_more_than_15);
                break;
            case -21:
                tip = getSourceString(SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                break;

        }
        if (tip != null) {
            showToast(tip);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面结束时间
        mEndTime = System.currentTimeMillis();
        //在页面停留的时间
        long time = (mEndTime - mStartTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("4600", time);
    }
}
