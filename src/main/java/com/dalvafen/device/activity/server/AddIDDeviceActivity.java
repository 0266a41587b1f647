/*
 * Runs the add-by-ID screen, which also edits a device already in the list. initData fills
 * mSetupInfo from the found device, or from the intent's scanned ID and QR code, and builds the
 * adapter's rows, each found again later by its tag. Scanning, channel selection and the panorama
 * switch update rows through activity results and adapter callbacks, and the switch is listed only
 * for one channel. The complete button copies every row back into mSetupInfo and starts the
 * inherited task chain; this class steps through the ID format check itself and turns that chain's
 * errors into messages.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.common.ChannelNumSelectActivity;
import com.dalvafen.device.activity.scan.CodeScanV2Activity;
import com.dalvafen.device.adapter.DeviceAddItemRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.task.TutkQRCodeInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 手动输入设备ID添加（或编辑已添加设备的信息）
 * 打开时可带入：uid_key（编辑该设备），key_content_data（扫到的ID），key_code_data（TUTK二维码信息）
 */
public class AddIDDeviceActivity extends Add2ServerActivity implements
        DeviceAddItemRecyclerAdapter.OnDeviceAddItemChangedListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_CHANNEL = 0x0D81;
    private static final int REQUEST_SCAN_CODE = 0x0D82;
    /**
     * Device type written to the setup info when the panorama switch is on, and read to preset
     * that switch when editing.
     */
    private static final int PANORAMA_DEVICE_TYPE = 46;

    /**
     * Row tags; every read or update of a row looks the row up through the adapter by one of
     * these.
     */
    private static final String ITEM_DEV_ID = "item_dev_id";
    private static final String ITEM_DEV_NAME = "item_dev_name";
    private static final String ITEM_DEV_USER = "item_dev_user";
    private static final String ITEM_DEV_PSW = "item_dev_psw";
    private static final String ITEM_DEV_CHANNEL = "item_dev_channel";
    private static final String ITEM_DEV_SW = "item_dev_sw";

    @BindView(R2.id.common_title_right_fl)
    FrameLayout mCommonTitleRightFl;
    @BindView(R2.id.common_title_right_tv)
    TextView mCommonTitleRightTv;
    @BindView(R2.id.rv_dev_item)
    JARecyclerView mDevItemRv;

    private DeviceAddItemRecyclerAdapter mAdapter;
    /**
     * Kept outside the adapter so it can be removed and added back as the channel count changes.
     */
    private DeviceAddItemInfo mPanoramaItem;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_id;
    }

    @Override
    protected void init() {
        // initData must run before initView, which hands the adapter created in initData to the
        // list.
        super.init();
        initTask(DeviceSetupType.ID);
        initData();
        initView();
        mShowCover = true;
    }

    @Override
    protected void recordAddType() {
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector == null) {
            collector = new AddDeviceLog();
        }
        // Restores a collector already in progress or starts one, and marks the add type 5 when it
        // came from a scan, else 4.
        collector.type(collector.isFromScan() ? 5 : 4);
    }

    private void initData() {
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setType(DeviceSetupType.ID);
        String uid = getIntent().getStringExtra("uid_key");
        DeviceInfo info = null;
        // Edit mode needs both a uid and a matching device in the list; otherwise the screen adds
        // a new device.
        if (!TextUtils.isEmpty(uid) && DeviceListManager.getDefault() != null) {
            DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(uid);
            if (wrapper != null) {
                info = wrapper.getInfo();
            }
        }
        if (info != null) {
            mEditMode = true;
            mSetupInfo.setlDeviceId(info.getDevice_id());
            mSetupInfo.setEseeId(info.getEseeid());
            mSetupInfo.setDeviceNick(info.getNickname());
            mSetupInfo.setDeviceUser(info.getDevice_user());
            mSetupInfo.setDevicePassword(info.getDevice_password());
            mSetupInfo.setChannelCount(info.getChannel_count());
            mSetupInfo.setDeviceType(info.getDevicetype());
            // These are static, so the nick values stay set for later setups until something
            // changes them.
            DeviceSetupInfo.hasNickSet = true;
            DeviceSetupInfo.defaultNick = info.getNickname();
        } else {
            // A new device starts with 4 channels; the intent's scanned ID is applied first so
            // that a QR code, if present, replaces it.
            mSetupInfo.setChannelCount(4);
            mSetupInfo.setEseeId(getIntent().getStringExtra(CodeScanV2Activity.KEY_CONTENT_DATA));
            applyCode((TutkQRCodeInfo) getIntent().getSerializableExtra(CodeScanV2Activity.KEY_CODE_DATA));
            genDefaultNick(new DeviceSetupInfo());
        }

        mAdapter = new DeviceAddItemRecyclerAdapter(this);
        mAdapter.setListener(this);
        DeviceAddItemInfo item = new DeviceAddItemInfo(ITEM_DEV_ID, SrcStringManager.SRC_addDevice_ID_addition,
                mSetupInfo.getEseeId(), SrcStringManager.SRC_cloud_ID_be_empty, !mEditMode, false,
                R.mipmap.device_icon_scan_code, R.mipmap.device_icon_scan_code);
        mAdapter.addData(item);
        // While adding, the name row starts empty so its hint shows the default nick, which
        // completion uses when the name is left empty; names are capped at 25 characters.
        item = new DeviceAddItemInfo(ITEM_DEV_NAME, SrcStringManager.SRC_addDevice_name,
                mEditMode ? mSetupInfo.getDeviceNick() : "", DeviceSetupInfo.defaultNick, true);
        item.setContentMaxLength(25);
        mAdapter.addData(item);
        mAdapter.addData(new DeviceAddItemInfo(ITEM_DEV_USER, SrcStringManager.SRC_addDevice_user_name,
                mSetupInfo.getDeviceUser(), SrcStringManager.SRC_addDecice_user_input, true));
        item = new DeviceAddItemInfo(ITEM_DEV_PSW, SrcStringManager.SRC_password,
                mSetupInfo.getDevicePassword(), SrcStringManager.SRC_addDevice_enter_password, true, true,
                R.mipmap.device_icon_add_hide, R.mipmap.device_icon_add_show);
        item.setForceFocusable(true);
        mAdapter.addData(item);
        mAdapter.addData(new DeviceAddItemInfo(ITEM_DEV_CHANNEL, SrcStringManager.SRC_addDevice_choose_channel,
                String.valueOf(mSetupInfo.getChannelCount()), true, R.mipmap.icon_arrow_right));
        mPanoramaItem = new DeviceAddItemInfo(ITEM_DEV_SW, SrcStringManager.SRC_addDevice_choose_panorama,
                mSetupInfo.getDeviceType() == PANORAMA_DEVICE_TYPE, true);
        // The panorama switch is listed only for a single-channel device, so a new device, at 4
        // channels, starts without it.
        if (mSetupInfo.getChannelCount() == 1) {
            mAdapter.addData(mPanoramaItem);
        }
    }

    private void applyCode(TutkQRCodeInfo code) {
        if (code == null) {
            return;
        }
        // The QR UID serves as both IDs; a user is taken only when non-empty, while the password
        // is always replaced, even by an empty one.
        mSetupInfo.setEseeId(code.getUid());
        mSetupInfo.setTutkId(code.getUid());
        if (!TextUtils.isEmpty(code.getUser())) {
            mSetupInfo.setDeviceUser(code.getUser());
        }
        mSetupInfo.setDevicePassword(code.getPwd());
    }

    private void initView() {
        bindBack();
        setBaseTitle(getSourceString(mEditMode ? SrcStringManager.SRC_edit_device : SrcStringManager.SRC_addDevice_enter_manually));
        mCommonTitleRightTv.setText(SrcStringManager.SRC_completion);
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        mDevItemRv.setLayoutManager(new LinearLayoutManager(this));
        mDevItemRv.setAdapter(mAdapter);
    }

    @Override
    protected void onDefaultNickSet(String eseeId, String nick) {
        // The default nick arrives as a hint, so an empty name row shows it without filling it in.
        DeviceAddItemInfo item = mAdapter.getData(ITEM_DEV_NAME);
        if (item != null) {
            item.setContentHint(nick);
            mAdapter.notifyItem(ITEM_DEV_NAME);
        }
    }

    @OnClick(R2.id.common_title_right_fl)
    public void onCompleteClicked() {
        // Ignored once the screen is finishing.
        if (mIsFinish) {
            return;
        }
        mSetupInfo.setEseeId(content(ITEM_DEV_ID));
        String name = content(ITEM_DEV_NAME);
        mSetupInfo.setDeviceNick(TextUtils.isEmpty(name) ? DeviceSetupInfo.defaultNick : name);
        mSetupInfo.setDeviceUser(content(ITEM_DEV_USER));
        mSetupInfo.setDevicePassword(content(ITEM_DEV_PSW));
        try {
            // Non-numeric channel text, such as "", falls back to 1.
            mSetupInfo.setChannelCount(Integer.parseInt(content(ITEM_DEV_CHANNEL)));
        } catch (NumberFormatException e) {
            mSetupInfo.setChannelCount(1);
        }
        DeviceAddItemInfo panorama = mAdapter.getData(ITEM_DEV_SW);
        // Type 46 only when the switch row is listed and checked; otherwise 0, which also replaces
        // an edited device's earlier type.
        mSetupInfo.setDeviceType(panorama != null && panorama.isChecked() ? PANORAMA_DEVICE_TYPE : 0);
        doFirstTask();
    }

    private String content(String tag) {
        DeviceAddItemInfo item = mAdapter.getData(tag);
        // A missing row or null content reads as "", so the setters above never get null from
        // here.
        return item == null || item.getContent() == null ? "" : item.getContent();
    }

    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        if (tag == DeviceSetupTag.CHECK_ID_FORMAT) {
            // The ID check gets the whole setup info, already filled by onCompleteClicked.
            param.objects = new Object[]{mSetupInfo};
        } else {
            super.getTaskParam(tag, param);
        }
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object data, boolean finished) {
        if (tag == DeviceSetupTag.CHECK_ID_FORMAT) {
            // Only the finished update moves on to the next task; this step never reaches the base
            // handler.
            if (finished) {
                doNextTask();
            }
            return;
        }
        super.onTaskChanged(tag, data, finished);
    }

    @Override
    protected boolean handleError(int code, BaseInfo info) {
        // Each listed code ends the loading view and shows its message, and true marks it handled
        // here; other codes go to the base class.
        switch (code) {
            case -4:
                dismissLoading();
                showToast(SrcStringManager.SRC_cloud_ID_be_empty);
                return true;
            case -5:
                dismissLoading();
                showToast(SrcStringManager.SRC_cloud_ID_illegal);
                return true;
            case -6:
                dismissLoading();
                showToast(SrcStringManager.SRC_password_tips_length);
                return true;
            case -7:
            case -21:
                dismissLoading();
                showToast(SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                return true;
            case -8:
            case -9:
                dismissLoading();
                showToast(SrcStringManager.SRC_addDevice_userName_error);
                return true;
            default:
                return super.handleError(code, info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SELECT_CHANNEL) {
            String channel = data.getStringExtra(ChannelNumSelectActivity.INTENT_CHANNEL);
            DeviceAddItemInfo item = mAdapter.getData(ITEM_DEV_CHANNEL);
            if (channel == null || item == null) {
                return;
            }
            item.setContent(channel);
            // Any channel choice turns the panorama switch off, and the switch is then listed only
            // for "1".
            mPanoramaItem.setChecked(false);
            if ("1".equals(channel)) {
                mAdapter.addData(mPanoramaItem);
            } else {
                mAdapter.removeData(mPanoramaItem);
            }
            // A full refresh, because a row may have been added or removed.
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_SCAN_CODE) {
            String id = data.getStringExtra(CodeScanV2Activity.KEY_CONTENT_DATA);
            TutkQRCodeInfo code = (TutkQRCodeInfo) data.getSerializableExtra(CodeScanV2Activity.KEY_CODE_DATA);
            // A QR code overrides the scanned text: its UID becomes the ID, and its user and
            // password fill their rows.
            if (code != null) {
                applyCode(code);
                id = code.getUid();
                DeviceAddItemInfo user = mAdapter.getData(ITEM_DEV_USER);
                if (user != null && !TextUtils.isEmpty(code.getUser())) {
                    user.setContent(code.getUser());
                    mAdapter.notifyItem(ITEM_DEV_USER);
                }
                DeviceAddItemInfo psw = mAdapter.getData(ITEM_DEV_PSW);
                if (psw != null) {
                    psw.setContent(code.getPwd());
                    mAdapter.notifyItem(ITEM_DEV_PSW);
                }
            }
            DeviceAddItemInfo item = mAdapter.getData(ITEM_DEV_ID);
            // Without a code, the plain scanned text fills the ID row.
            if (item != null && id != null) {
                item.setContent(id);
                mAdapter.notifyItem(ITEM_DEV_ID);
            }
        }
    }

    @Override
    public void onItemClicked(DeviceAddItemInfo info) {
        if (ITEM_DEV_CHANNEL.equals(info.getTag()) && !mIsFinish) {
            Intent intent = new Intent(this, ChannelNumSelectActivity.class);
            // Passes the current count under the same key that the chosen count comes back in.
            intent.putExtra(ChannelNumSelectActivity.INTENT_CHANNEL, info.getContent());
            startActivityForResult(intent, REQUEST_SELECT_CHANNEL);
        }
    }

    @Override
    public boolean onImageClicked(DeviceAddItemInfo info) {
        switch (info.getTag()) {
            case ITEM_DEV_PSW:
                info.setContentHided(!info.isContentHided());
                return true;
            case ITEM_DEV_ID:
                // Without camera permission the scan is not started; the user has to tap again
                // after granting it.
                if (!PermissionUtil.isHasCameraPermission(this)) {
                    PermissionUtil.requestCameraPermission(this);
                } else {
                    Intent intent = new Intent(this, CodeScanV2Activity.class);
                    intent.putExtra(CodeScanV2Activity.KEY_FORM_ID, true);
                    startActivityForResult(intent, REQUEST_SCAN_CODE);
                }
                return false;
            case ITEM_DEV_CHANNEL:
                // The channel icon acts like a tap on the row.
                onItemClicked(info);
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onCheckChanged(DeviceAddItemInfo info) {
        // Switching panorama on forces the channel row to "1" so the pair stays consistent;
        // switching it off leaves the count alone.
        if (ITEM_DEV_SW.equals(info.getTag()) && info.isChecked()) {
            DeviceAddItemInfo channel = mAdapter.getData(ITEM_DEV_CHANNEL);
            if (channel != null && !"1".equals(channel.getContent())) {
                channel.setContent("1");
                mAdapter.notifyItem(ITEM_DEV_CHANNEL);
            }
        }
    }

    /**
     * Nothing to do here, because completion reads each row's content directly.
     */
    @Override
    public void onTextChanged(DeviceAddItemInfo info) {
    }
}
