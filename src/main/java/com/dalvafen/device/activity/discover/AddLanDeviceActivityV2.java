/*
 * Extends the LAN device search screen with a 60-second countdown overlay during the search, an
 * empty-state panel with a retry button, and page-timing logs. init records the start time, and
 * execTask shows the overlay, starts the countdown and then runs the base search. A
 * SEARCH_DEVICE_2 event hides the overlay and marks that a device was found, while the timer's
 * onFinish stops the task and shows the empty panel if the list is still empty. recordSearchTime
 * sets mEndSearchTime, which the retry button and onPause later measure from. Tapping a new LAN
 * device builds a DeviceSetupInfo and opens either video preview or the add-devices screen.
 */
package com.dalvafen.device.activity.discover;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.server.AddLanDevicesActivityV2;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dev.UIUpgrade;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;

public class AddLanDeviceActivityV2 extends AddLanDeviceActivity {
    private static final String TAG = "AddLanDeviceActivityV2";

    @BindView(R2.id.empty_root_rl)
    ConstraintLayout mEmptyRootView;
    @BindView(R2.id.tv0)
    TextView mTvTips1;
    @BindView(R2.id.tv1)
    TextView mTvTips2;
    @BindView(R2.id.tv2)
    TextView mTvTips3;
    @BindView(R2.id.search_root_rl)
    ConstraintLayout mSearchingRootView;
    @BindView(R2.id.search_count_down_tv)
    TextView mTvSearchCountdown;
    @BindView(R2.id.retry_btn)
    Button mBtnRetry;
    /**
     * Remaining milliseconds last passed to setSearchCountdownTime.
     */
    private long mSearchCountdownTime;
    /**
     * Built lazily by the first startCountdown and reused afterwards; each start() runs the full
     * 60 seconds again.
     */
    private CountDownTimer mCountDownTimer;
    private static final long MAX_COUNTDOWN_TIME = 60 * 1000L;

    /**
     * Chooses which elapsed-time log onPause writes: true once a search event hid the overlay,
     * false once the countdown ended with an empty list.
     */
    private boolean mIsHaveDevice = false;

    private long mStartSearchTime;
    private long mEndSearchTime;
    private long mEndTime;
    private long mEndEmptyTime;

    @Override
    protected void init() {
        super.init();
        // The search duration logged by recordSearchTime is measured from this timestamp.
        mStartSearchTime = System.currentTimeMillis();
        initView();
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_search_device));
        mAddDeviceTv.setText(SrcStringManager.SRC_adddevice_search_device);
        mTvTips1.setText(SrcStringManager.SRC_addevice_no_device_found);
        mTvTips2.setText(SrcStringManager.SRC_addevice_no_device_found_tip_1);
        mTvTips3.setText(SrcStringManager.SRC_addevice_no_device_found_tip_2);

        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the time spent on the empty panel first, then resets the start time so the
                // next recordSearchTime covers only the new search.
                recordEmptyTime();
                mStartSearchTime = System.currentTimeMillis();
                execTask();
            }
        });

        mAdapter.setUIUpgradeLevel(UIUpgrade.LevelV2);
    }

    @Override
    public void onDeviceItemClicked(View view, String title, Object device, boolean isNew) {
        // Items that are not new are already added, so the click only shows a toast.
        if (!isNew) {
            showToast(SrcStringManager.SRC_addDevice_already_exists);
            return;
        }

        if (device instanceof LanDeviceInfo) {
            LanDeviceInfo dev = ((LanDeviceInfo) device);

            // A fresh setup object per click replaces any earlier mSetupInfo.
            mSetupInfo = new DeviceSetupInfo();
            mSetupInfo.setEseeId(dev.getEseeId());
            mSetupInfo.setChannelCount(dev.getChannelCount());
            mSetupInfo.setDeviceType(dev.getDeviceType());
            mSetupInfo.setDeviceId(dev.getDeviceID());
            // Default serial is "JA" plus the device ID; the model checks below may overwrite it.
            mSetupInfo.setSerialId("JA" + dev.getDeviceID());
            DeviceHelper.handleMulticastData(dev, mSetupInfo);

            // Setup always starts with user "admin" and an empty password.
            mSetupInfo.setDeviceUser("admin");
            mSetupInfo.setDevicePassword("");

            // Video preview opens only when the list holds exactly one entry and
            // DeviceTool.isConnectOnIPC is true; a serial starting with "JAB" falls through to the
            // model rules and the add screen instead.
            if (mAdapter.getItemCount() == 1) {
                if (DeviceTool.isConnectOnIPC(this)) {
                    String deviceId = mSetupInfo.getSerialId();
                    if (!TextUtils.isEmpty(deviceId) && deviceId.startsWith("JAB")) {

                    } else {
                        Intent intent = new Intent(this, PreViewDeviceVideoActivity.class);
                        intent.putExtra("bundle_device_setup_info", mSetupInfo);
                        startActivity(intent);
                        return;
                    }
                }

            }
            // Model overrides: TABLENVR gives "JAT"+title, NVR gives "JAN"+eseeId, and GATEWAY
            // keeps "JA"+ID when the ID contains the title (ID "123456", title "3456" gives
            // "JA123456"), otherwise "JAG"+title; an empty gateway ID or any other model keeps the
            // default.
            if (dev.getModel() != null) {
                if (dev.getModel().equals(DeviceType.TABLENVR.getName())) {
                    mSetupInfo.setSerialId("JAT" + title);
                } else if (dev.getModel().equals(DeviceType.GATEWAY.getName())) {
                    String serialId = dev.getDeviceID();
                    if (!TextUtils.isEmpty(serialId)) {
                        if (serialId.contains(title)) {
                            mSetupInfo.setSerialId("JA" + dev.getDeviceID());
                        } else {
                            mSetupInfo.setSerialId("JAG" + title);
                        }
                    }
                } else if (dev.getModel().equals(DeviceType.NVR.getName())) {
                    mSetupInfo.setSerialId("JAN" + dev.getEseeId());
                }
            } else if (dev.getDeviceID() != null) {
                mSetupInfo.setSerialId("JA" + dev.getDeviceID());
            }

            // The add screen takes a list, so the single selection is wrapped in one.
            ArrayList<DeviceSetupInfo> selectDeviceList = new ArrayList<>();
            selectDeviceList.add(mSetupInfo);
            Intent intent = new Intent(this, AddLanDevicesActivityV2.class);
            intent.putExtra("intent_devices_info", selectDeviceList);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once instead of passing the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initAnim() {
        mAnimInited = true;
        int titleTvHeight = mAddDeviceTv.getHeight();
        int titleTvWidth = mAddDeviceTv.getWidth();
        int ivWidth = mLoadingIv.getWidth();
        int ivHeight = mLoadingIv.getWidth();

        // The icon becomes a square whose side is its width minus an 18dp inset, placed 12dp past
        // the title's end and shifted down by (titleHeight - inset)/2; at density 2 with a
        // 60px-high title, top = (60 - 36) / 2 = 12px.
        int inset = (int) DisplayUtil.dip2px(this, 18);
        ivWidth -= inset;
        ivHeight = ivWidth;
        int start = (int) (titleTvWidth + DisplayUtil.dip2px(this, 12));
        int top = (titleTvHeight - inset) / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLoadingIv.getLayoutParams();
        params.width = ivWidth;
        params.height = ivHeight;
        params.setMarginStart(start);
        params.topMargin = top;
        mLoadingIv.setLayoutParams(params);
        // Removes any tint so the icon shows its own colours in this layout.
        mLoadingIv.clearColorFilter();
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object object, boolean finished) {
        super.onTaskChanged(tag, object, finished);
        // Only the first SEARCH_DEVICE_2 event while the overlay is visible ends the searching
        // phase, so the search time is logged once per search.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mSearchingRootView.getVisibility() == View.VISIBLE) {
                mSearchingRootView.setVisibility(View.GONE);
                recordSearchTime();
                mIsHaveDevice = true;
            }
        }
    }

    @Override
    protected void execTask() {
        // The overlay appears only over an empty list, so devices found earlier stay visible
        // during a retry.
        if (mAdapter.isEmpty()) {
            mSearchingRootView.setVisibility(View.VISIBLE);
        }
        mEmptyRootView.setVisibility(View.GONE);
        mLoadingIv.setVisibility(View.VISIBLE);
        mAddDeviceTv.setText(SrcStringManager.SRC_adddevice_search_device);
        startCountdown();
        super.execTask();
    }

    @Override
    protected boolean onBackClicked() {
        return false;
    }

    @Override
    protected void onTaskFinish() {
        super.onTaskFinish();
    }

    private void setSearchCountdownTime(long time) {
        mSearchCountdownTime = time;
        // Text updates only while the overlay is visible and the activity is not finishing;
        // seconds are truncated, so 59,400 ms shows "59s".
        if (mSearchCountdownTime >= 0 && mSearchingRootView.getVisibility() == View.VISIBLE && !isFinishing()) {
            String sb = (mSearchCountdownTime / 1000) + "s";
            mTvSearchCountdown.setText(sb);
        }
    }

    private void startCountdown() {
        setSearchCountdownTime(MAX_COUNTDOWN_TIME);
        if (mCountDownTimer == null) {
            // Counts down 60,000 ms with a tick every 1,000 ms.
            mCountDownTimer = new CountDownTimer(MAX_COUNTDOWN_TIME, 1000) {
                @Override
                public void onTick(long time) {
                    setSearchCountdownTime(time);
                }

                @Override
                public void onFinish() {
                    if (isFinishing()) {
                        return;
                    }
                    stopTask();
                    mLoadingIv.setVisibility(View.GONE);
                    mAddDeviceTv.setText(SrcStringManager.SRC_addevice_Search_ends);
                    // With no devices, the overlay is swapped for the empty panel and the search
                    // time is logged; with devices, the list stays on screen.
                    if (mAdapter.isEmpty()) {
                        mSearchingRootView.setVisibility(View.GONE);
                        mEmptyRootView.setVisibility(View.VISIBLE);
                        recordSearchTime();
                        mIsHaveDevice = false;
                    }
                }
            };
        }
        mCountDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is cancelled only when finishing; a plain stop leaves it running.
        if (isFinishing()) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimer = null;
    }

    @Override
    protected boolean onResumeRefresh() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs seconds since the search ended, under a page code that depends on whether devices
        // were found.
        if (mIsHaveDevice) {
            recordHaveDeviceTime();
        } else {
            recordEmptyTime();
        }
    }

    private void recordHaveDeviceTime() {
        mEndTime = System.currentTimeMillis();
        // Example: the search ended at 10,000 ms and the pause came at 25,500 ms, so (25,500 -
        // 10,000) / 1000 = 15 s after integer division.
        long searchHaveDeviceTime = (mEndTime - mEndSearchTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("4060", searchHaveDeviceTime);
    }

    private void recordEmptyTime() {
        mEndEmptyTime = System.currentTimeMillis();
        long searchEmptyDeviceTime = (mEndEmptyTime - mEndSearchTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("4040", searchEmptyDeviceTime);
    }

    private void recordSearchTime() {
        mEndSearchTime = System.currentTimeMillis();
        // Also sets mEndSearchTime, the base point of both other timing logs.
        long searchTime = (mEndSearchTime - mStartSearchTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("4020", searchTime);
    }
}
