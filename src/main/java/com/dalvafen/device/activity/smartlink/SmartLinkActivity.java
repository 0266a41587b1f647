/*
 * Runs two tasks at once under a 120-second countdown: one sends the user's wifi to devices
 * waiting for setup, the other scans the LAN. Scanned devices that are not already in the account
 * are collected in mFound; the first one schedules a 3-second wait, after which both tasks stop
 * and all found devices go to the LAN add screen. If the countdown ends with nothing found, the
 * failure screen opens for a result, and a RESULT_OK from it starts everything again through
 * start(). stop() cancels the timer and asks both tasks to stop on every exit; the tasks are
 * released only in onDestroy.
 */
package com.dalvafen.device.activity.smartlink;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.server.AddLanDevicesActivity;
import com.dalvafen.device.activity.server.AddLanDevicesActivityV2;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.task.wifi.TaskSendWifi;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;

/**
 * 一键配网：把wifi信息发给局域网中等待配网的设备，同时搜索局域网，
 * 搜到设备后进入局域网添加；限定时间内没有设备出现时进入失败页（重试后重新开始）
 * 参数：INTENT_SETUP_INFO（带用户wifi的 DeviceSetupInfo）
 */
public class SmartLinkActivity extends BaseActivity implements OnTaskChangedListener {

    /**
     * 120 000 ms, shown to the user as a countdown in whole seconds.
     */
    private static final long LINK_TIME = 120 * 1000L;
    private static final int REQUEST_FAILED = 0x81;

    @BindView(R2.id.device_smartlink_time_tv)
    TextView mTimeTv;

    private DeviceSetupInfo mSetupInfo;
    private BaseTask mSendTask;
    private BaseTask mScanTask;
    private CountDownTimer mTimer;
    private final ArrayList<DeviceSetupInfo> mFound = new ArrayList<>();
    private boolean mAddScheduled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_smart_link);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_smartlink));
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(WifiInfoSettingActivity.INTENT_SETUP_INFO);
        if (mSetupInfo == null) {
            finish();
            return;
        }
        // Both tasks report back to this activity, which acts only on SEARCH_DEVICE_2 changes and
        // errors.
        mSendTask = new TaskSendWifi(this, DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE, 0);
        mSendTask.setCallback(this);
        mScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
        mScanTask.setCallback(this);
        start();
    }

    private void start() {
        // Reset so that a retry after failure starts with no devices and can schedule the delayed
        // jump again.
        mFound.clear();
        mAddScheduled = false;
        mSendTask.exec(0, mSetupInfo);
        mScanTask.exec(0, null, true, false, false);
        // Ticks every 1000 ms; 119 999 ms remaining shows as "119s" because of integer division.
        mTimer = new CountDownTimer(LINK_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeTv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stop();
                // If a device arrived less than 3 s before the end, mFound is not empty and this
                // path opens the add screen; the delayed runnable then sees isFinishing and does
                // nothing.
                if (mFound.isEmpty()) {
                    Intent intent = new Intent(SmartLinkActivity.this, AddDeviceFailedV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    startActivityForResult(intent, REQUEST_FAILED);
                } else {
                    gotoAdd();
                }
            }
        }.start();
    }

    private void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mSendTask.requestStop();
        mScanTask.requestStop();
    }

    private void gotoAdd() {
        Intent intent = new Intent(this, AddLanDevicesActivityV2.class);
        // A new list is put in the intent, built from the current contents of mFound.
        intent.putExtra(AddLanDevicesActivity.INTENT_DEVICES_INFO, new ArrayList<>(mFound));
        startActivity(intent);
        // Finishing removes this screen from the back stack and makes the pending delayed runnable
        // skip its jump.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed retry restarts; any other result leaves this screen with the timer and
        // tasks stopped.
        if (requestCode == REQUEST_FAILED && resultCode == RESULT_OK) {
            start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSendTask is null when onCreate returned early for missing setup info; both tasks are
        // created together, so this one check covers both.
        if (mSendTask != null) {
            stop();
            mSendTask.release();
            mScanTask.release();
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long costTime) {
        return false;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object data, boolean finished) {
        if (tag != DeviceSetupTag.SEARCH_DEVICE_2) {
            return;
        }
        // Data that does not convert to a device gives null and is ignored.
        LanDeviceInfo device = AddCommonDeviceActivity.convertToLanDeviceInfo(data);
        DeviceWrapper held = device == null || DeviceListManager.getDefault() == null ? null
                : DeviceListManager.getDefault().findDevice(device.getEseeId());
        // 账户中已有的设备不再添加（同局域网搜索页）
        if (device == null || (held != null && !held.isTemporaryDev())) {
            return;
        }
        mFound.add(DeviceHelper.newLanSetupInfo(device));
        // Only the first accepted device schedules the jump; devices found during the 3-second
        // window are just added to mFound.
        if (mAddScheduled) {
            return;
        }
        mAddScheduled = true;
        // 设备已连上网络，等一小会儿收齐同时配网的设备后进入添加
        mTimeTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !mFound.isEmpty()) {
                    stop();
                    gotoAdd();
                }
            }
        }, 3000);
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object data) {
        // Only error code -1 from the scan shows the wifi access prompt; all other errors are
        // ignored.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2 && data instanceof Integer && (Integer) data == -1) {
            showToast(SrcStringManager.SRC_access_WIFI_allow);
        }
    }
}
