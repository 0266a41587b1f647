/*
 * Fetches the account's device list and scans the LAN at the same time, listing scanned devices
 * whose IDs are not in that list. Both task results arrive in onTaskChanged, and each redraws the
 * whole list from mFound and mHeld, so the filter applies whichever task answers first; until the
 * account list arrives mHeld is empty and every found device is shown. Tapping a device stores it
 * in mSelected and shows a password dialog; confirming builds a WIRED setup info from the
 * credentials and the phone's current SSID, stops the scan and moves on to
 * ConnectWireDeviceActivity.
 */
package com.dalvafen.device.activity.wired;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.http.TaskRequestDeviceList;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 有线添加：在局域网中搜索插了网线的设备（账户中已有的不列出），选中一台并输入它的密码后，
 * 以手机当前连接的wifi作为用户wifi进入有线设备连接
 */
public class SearchWiredDeviceActivity extends DeviceTaskActivity implements DevicePwdDialog.OnClickBtnListener {

    @BindView(R2.id.device_wired_prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.device_wired_list_ll)
    LinearLayout mListLl;

    private BaseTask mScanTask;
    private BaseTask mListTask;
    private final List<LanDeviceInfo> mFound = new ArrayList<>();
    /**
     * Starts empty and is replaced only by a non-null list from the server.
     */
    private List<DeviceInfo> mHeld = new ArrayList<>();
    private LanDeviceInfo mSelected;
    private DevicePwdDialog mPwdDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_search_wired_device;
    }

    @Override
    protected void init() {
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_Network_cable_connection));
        mPromptTv.setText(SrcStringManager.SRC_adddevice_search_device);

        mListTask = new TaskRequestDeviceList(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
        mListTask.setCallback(this);
        // Uses the inherited access token to request the account's device list.
        mListTask.exec(0, mAccessToken, null, false);
        mScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
        mScanTask.setCallback(this);
        mScanTask.exec(0, null, true, false, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScanTask.release();
        mListTask.release();
        if (mPwdDialog != null && mPwdDialog.isShowing()) {
            mPwdDialog.dismiss();
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long costTime) {
        return false;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object data, boolean finished) {
        if (tag == DeviceSetupTag.GET_DEVICE_LIST && data instanceof DeviceListInfo) {
            // A null list keeps the previous held devices, but the list is still redrawn.
            if (((DeviceListInfo) data).getList() != null) {
                mHeld = ((DeviceListInfo) data).getList();
            }
            showFound();
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            LanDeviceInfo info = AddCommonDeviceActivity.convertToLanDeviceInfo(data);
            if (info != null) {
                // Every converted scan result is appended and the list redrawn; results that do
                // not convert are dropped.
                mFound.add(info);
                showFound();
            }
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object data) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2 && data instanceof Integer && (Integer) data == -1) {
            showToast(SrcStringManager.SRC_access_WIFI_allow);
        }
    }

    /**
     * 列出搜索到的设备，账户中已有的除外
     */
    private void showFound() {
        // The list is rebuilt from scratch on each call, checking each found device against each
        // held one.
        mListLl.removeAllViews();
        for (final LanDeviceInfo dev : mFound) {
            if (isHeld(dev.getEseeId())) {
                continue;
            }
            // One row per shown device, labelled with its ID; the final dev gives each row's click
            // its own device.
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.device_item_select_type, mListLl, false);
            item.setText(dev.getEseeId());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeviceClicked(dev);
                }
            });
            mListLl.addView(item);
        }
    }

    private boolean isHeld(String eseeId) {
        for (DeviceInfo device : mHeld) {
            // Held entries with a null ID never match.
            if (device.getEseeid() != null && device.getEseeid().equals(eseeId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选中一台设备，请用户输入设备的密码
     */
    private void onDeviceClicked(LanDeviceInfo dev) {
        mSelected = dev;
        // The dialog is created and shown once, then reused; on later taps it is shown again only
        // if it was dismissed, and mSelected already points to the new device.
        if (mPwdDialog == null) {
            mPwdDialog = new DevicePwdDialog(this);
            mPwdDialog.show();
            mPwdDialog.setOnClickBtnListener(this);
        }
        if (!mPwdDialog.isShowing()) {
            mPwdDialog.show();
        }
    }

    @Override
    public void OnClickConfirm(String user, String password) {
        // 用户wifi是手机当前连接的wifi，有线设备连接页用它判断配置后手机仍在同一网络
        Object[] wifi = NetworkUtil.getCurrentConnectWifi(this);
        // Without current wifi info a toast asks for a working wifi and the scan keeps running.
        if (wifi == null) {
            showToast(SrcStringManager.SRC_addDevice_connect_work_WiFi);
            return;
        }
        // The scan is stopped before leaving; both tasks are released in onDestroy after finish.
        mScanTask.requestStop();
        DeviceSetupInfo setupInfo = DeviceHelper.newLanSetupInfo(mSelected);
        setupInfo.setType(DeviceSetupType.WIRED);
        setupInfo.setDeviceUser(user);
        setupInfo.setDevicePassword(password);
        // Only the SSID of the user wifi is set here; no wifi password is filled in.
        setupInfo.getUserWifi().setSSID((String) wifi[0]);
        Intent intent = new Intent(this, ConnectWireDeviceActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
        finish();
    }
}
