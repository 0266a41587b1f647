/*
 * Screen that lists a gateway and its channels, lets the user pick rows and start a one-key
 * firmware upgrade, then polls the device and shows each reported status on the matching row.
 * onCreate binds the views, builds the adapter and asks the device for its settings, and a
 * successful answer rebuilds the rows in updateUI. Tapping the upgrade button marks the chosen
 * rows Ready and sends the upgrade command. When the device accepts it, checkChannelStatus starts
 * a background polling thread whose results pass through upStatueUI and handleSettingItemStatus
 * until a null status triggers handleAllComplete. Adapter and view changes made from callbacks and
 * from the polling thread are posted to mHandler or runOnUiThread. The index arithmetic elsewhere
 * relies on the row order that updateUI builds.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.FirmwareUpdateRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the refresh listener, but initView switches the pull gesture off, so the
 * refresh indicator is only driven from code.
 */
public class GateWayFirmwareUpgradeActivity extends BaseSettingActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String BUNDLE_DEVICE_INFO = "device_info";
    private static final String TAG = "GateWayFirmwareUpgrade";
    /**
     * Message codes read by mHandler to stop or start the refresh spinner.
     */
    private static final int WHAT_SWI_HIDE = 0;
    private static final int WHAT_SWI_SHOW = 1;

    @BindView(R2.id.recycler_view)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.one_key_upgrade_tv)
    TextView mUpGradeTv;

    private LoadingDialog mLoadingDialog;
    private FirmwareUpdateRecyclerAdapter mAdapter;

    /**
     * Shared with the item decoration, which reads padding by row position. updateUI refills it
     * and hands it to the adapter.
     */
    private List<FirmwareUpdateRecyclerAdapter.ItemInfo> mData;

    private RotateAnimation mAnimation;

    private boolean mHasUpgrade;//是否在升级中
    private boolean mIsOverUpgrade;//是否升级完成
    //元素选择的个数
    private int isChooseCount;
    /**
     * Set once the device accepts the upgrade command. It decides whether leaving the screen
     * returns RESULT_OK.
     */
    private boolean isOperateUpgrade;

    /**
     * Created on the thread that constructs the activity, so its messages and posted runnables run
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WHAT_SWI_HIDE:
                    mRefreshLayout.setRefreshing(false);
                    break;
                case WHAT_SWI_SHOW:
                    mRefreshLayout.setRefreshing(true);
                    break;
            }

        }
    };

    /**
     * Both start as empty strings so the equals checks in handleSettingItemStatus work on the
     * first poll. mLastStatus holds the previous status for the not_init case, and mLastError
     * keeps a repeated error from showing its toast again.
     */
    private String mLastStatus = "";
    private String mLastError = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.main_activity_setting_gate_way_firmware_upgrade);
        // Views must be bound before initView touches mUpGradeTv, mRecyclerView and
        // mRefreshLayout.
        ButterKnife.bind(this);
        initData();
        initView();
        getData();
        // Shows the spinner while the settings request runs; updateUI stops it once the rows are
        // handed to the adapter.
        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Must run before initView, because the item decoration set up there reads mData.
     */
    private void initData() {
        mData = new ArrayList<>();
        // Restores the logger that onClickUpgrade uses to record the upgrade.
        mSettingLogger = SettingLogger.restoreFromMemory();
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate));
        mUpGradeTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Update));

        mLoadingDialog = new LoadingDialog(this);
        mAdapter = new FirmwareUpdateRecyclerAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Padding is looked up per row in mData, so mData must hold the same rows as the adapter.
        // updateUI turns padding off for the last channel row.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int order) {
                return mData.get(order).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int order) {
                return true;
            }
        }));

        mRefreshLayout.setOnRefreshListener(this);
        // Disables the pull-to-refresh gesture, leaving the indicator to be toggled only by code.
        mRefreshLayout.setEnabled(false);
    }

    private void getData() {
        // Fetches device info, channel, feature and other settings in one session. Only a zero
        // result rebuilds the list.
        mDeviceOption.newGetSession()
                .closeAfterFinish()
                .usePassword()
                .appendDeviceInfo()
                .appendModeSetting()
                .appendAlarmSetting()
                .appendRecordManager()
                .appendChannelManager(mCurrentChannel)
                .appendChannelInfo()
                .appendChannelStatus()
                .appendWirelessCheck()
                .appendFeature()
                .appendWorkMode()
                .appendCoverSetting()
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int result, int param1, int param2) {
                        if (isFinishing()) {
                            //防止界面已经结束
                            return;
                        }
                        if (result == 0) {
                            //数据请求成功
                            updateUI();
                        }
                    }
                }).commit();
    }

    /**
     * 检测子通道状态
     */
    private void checkChannelStatus() {
        // Set before the thread starts, so onClickUpgrade ignores further taps while polling runs.
        mHasUpgrade = true;//是否在升级中

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until the activity finishes or handleAllComplete sets mIsOverUpgrade. Each
                // pass commits one status session and then sleeps 1000 ms, so passes are at least
                // one second apart.
                while (!isFinishing()) {
                    if (!mIsOverUpgrade) {
                        Log.i(TAG, "updateUI: ----------： 固件更新中");

                        //固件下载 上传 升级 失败（成功）
                        mDeviceOption.newGetSession()
                                .closeAfterFinish()
                                .usePassword()
                                .appendSystemOperation(true)
                                .addListener(new OptionSessionCallback() {
                                    @Override
                                    public void onSessionListener(MonitorDevice device, int result, int param1, int param2) {
                                        if (isFinishing()) {
                                            //防止界面已经结束
                                            return;
                                        }
                                        if (result == 0) {
                                            //数据请求成功
                                            upStatueUI();
                                        }
                                    }
                                }).commit();

                        try {
                            //休眠1秒钟
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i(TAG, "updateUI: --------> 一键更新结束");
                        break;
                    }
                }
            }
        }).start();
    }

    private void updateUI() {
        // Rebuilds from scratch so a repeated success callback does not duplicate rows. The order
        // is: row 0 the gateway, row 1 a tip line, row 2 the gateway-and-channel header, rows 3 to
        // 3 + maxChannel - 1 the channels, and the gateway again as the last row. For example,
        // with 4 channels the list has 8 rows and the last is row 7.
        mData.clear();
        FirmwareUpdateRecyclerAdapter.ItemInfo itemInfo0 = FirmwareUpdateRecyclerAdapter.
                addItem(mDeviceWrapper.getInfo().getNickname(), FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Normal);
        mData.add(itemInfo0);

        FirmwareUpdateRecyclerAdapter.ItemInfo itemInfo1 = FirmwareUpdateRecyclerAdapter.addItemTipLine();
        mData.add(itemInfo1);

        FirmwareUpdateRecyclerAdapter.ItemInfo itemInfo2 = FirmwareUpdateRecyclerAdapter.
                addItem(mDeviceWrapper.getInfo().getNickname() +
                        "、" + getSourceString(SrcStringManager.SRC_channel), FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Normal);
        mData.add(itemInfo2);

        int maxChannel = mDeviceOption.getMaxChannel();//子通道数
        for (int i = 0; i < maxChannel; i++) {
            String name = mDeviceWrapper.getCameraInfo(i).getName();
            FirmwareUpdateRecyclerAdapter.ItemInfo item;
            // Disabled channels get UnEnable, which both onClickUpgrade and handleAllComplete
            // skip.
            if (mDeviceOption.isChannelEnabled(i)) {
                item = FirmwareUpdateRecyclerAdapter.addItem(name, FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.EnableDismissChoose);

            } else {
                item = FirmwareUpdateRecyclerAdapter.addItem(name, FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable);
            }
            if (i == maxChannel - 1) {//最后一条，不留边距
                item.setEnablePadding(false);
            } else {
                item.setEnablePadding(true);
            }
            mData.add(item);
        }

        FirmwareUpdateRecyclerAdapter.ItemInfo itemInfo3 = FirmwareUpdateRecyclerAdapter.
                addItem(mDeviceWrapper.getInfo().getNickname(),
                        FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.EnableDismissChoose);
        mData.add(itemInfo3);

        // The adapter update and the spinner stop are posted to mHandler instead of being done
        // directly in this method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(mData);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Runs after each successful poll. It reads the upgrade status, error text, index and progress
     * from mDeviceOption and picks the row they belong to.
     */
    private void upStatueUI() {

        // A null status is taken as the end of the whole upgrade and stops polling through
        // handleAllComplete.
        String status = mDeviceOption.getUpgradeStatus();
        if (status == null) {
            handleAllComplete();
            return;
        }
        //item errorDescription
        String errorDescription = mDeviceOption.getUpgradeErrDescription();
        try {
            int upgradeIndex = mDeviceOption.getUpgradeIndex();
            int upgradeProgress = mDeviceOption.getUpgradeProgress();

            if (upgradeIndex == 0x10000) {//升级网关设备
                // For the gateway index, the status goes to row 0 if that row is chosen; otherwise
                // it goes to the last row, the second gateway entry.
                if (mAdapter.getData().get(0).isChoose()) {
                    handleSettingItemStatus(mAdapter.getData().get(0), 0, status, errorDescription, upgradeProgress);
                } else {
                    handleSettingItemStatus(mAdapter.getData().get(mAdapter.getData().size() - 1), mAdapter.getData().size() - 1, status, errorDescription, upgradeProgress);

                }
            } else {//升级通道
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    // Skips the header rows and the last (gateway) row; channel n sits at row 3 + n.
                    if (i < 3 || i == mAdapter.getData().size() - 1) {//头父子设备名过滤掉  固件更新中
                        continue;
                    }
                    // For example, upgradeIndex 2 matches row 5. An index whose row is missing, or
                    // would be the last row, leaves every row unchanged.
                    if (3 + upgradeIndex == i) {
                        handleSettingItemStatus(mAdapter.getData().get(i), i, status, errorDescription, upgradeProgress);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the getters or from list access, such as an index past the end,
            // is printed and that poll's result is dropped.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Maps one status onto one row; order is that row's adapter position, which notifyItemChanged
     * needs.
     */
    private void handleSettingItemStatus(final FirmwareUpdateRecyclerAdapter.ItemInfo item, final int order,
                                         final String status, final String error, final int progress) {

        /*
        downloading_fireware 下载固件
        upgrading_device 上传固件
        completed 完成
        error 失败
        not_init 初始化
         */

        switch (status) {
            // Downloading and uploading both show Updating with the reported progress. A status
            // not listed here leaves the row state unchanged but still refreshes the row and is
            // stored in mLastStatus.
            case "downloading_fireware": {//下载固件
                item.setItemState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Updating);
                item.setProgress(progress);
                break;
            }
            case "upgrading_device": {//上传固件
                item.setItemState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Updating);
                item.setProgress(progress);
                break;
            }
            case "completed": {//完成
                item.setItemState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);

                break;
            }
            // An error also ends as Complete; the reason reaches the user only through the toast
            // below.
            case "error": {//失败
                item.setItemState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);

                break;
            }
            case "not_init": {//初始化
                // not_init counts as finished only right after a download or upload phase. For
                // example, downloading_fireware followed by not_init marks the row Complete, while
                // not_init on the first poll changes nothing.
                if (mLastStatus.equals("downloading_fireware") || mLastStatus.equals("upgrading_device")) {
                    item.setItemState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                }

                break;
            }
        }
        // Stored after the switch so that the next call compares against this poll's status.
        mLastStatus = status;
        // The row refresh and any toast are posted to mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemChanged(order);

                /**
                 * 已经错误了，就不处理错误（不弹toast了）
                 */
                if (!TextUtils.isEmpty(error)) {

                    // Each distinct error shows its toast once, so repeated UPGRADE_LOW_BATTERY
                    // polls give one toast. UPGRADE_ERROR_NONE is stored too, so the sequence
                    // LOW_BATTERY, ERROR_NONE, LOW_BATTERY shows the toast twice. An empty error
                    // never changes mLastError.
                    if (error.equals(mLastError)) {
                        return;
                    }
                    mLastError = error;
                    switch (error) {
                        case "UPGRADE_UPLOAD_ERROR": {//上传失败
                            JAToast.show(GateWayFirmwareUpgradeActivity.this, SrcStringManager.SRC_devicesetting_firmware_upgrade_upload_fail);
                            break;
                        }
                        case "UPGRADE_DEVICE_ERROR": {//更新设备失败
                            JAToast.show(GateWayFirmwareUpgradeActivity.this, SrcStringManager.SRC_devicesetting_firmware_upgrade_device_fail);
                            break;
                        }
                        case "UPGRADE_LOW_BATTERY": {//设备电量过低
                            JAToast.show(GateWayFirmwareUpgradeActivity.this, SrcStringManager.SRC_devicesetting_firmware_upgrade_battery_low);
                            break;
                        }
                        case "UPGRADE_DOWNLOAD_ERROR": {//固件下载失败
                            JAToast.show(GateWayFirmwareUpgradeActivity.this, SrcStringManager.SRC_devicesetting_firmware_upgrade_load_fail);
                            break;
                        }
                        case "UPGRADE_ERROR_NONE": {//一切正常
                            break;
                        }

                    }
                }
            }
        });
    }

    //所有设备完成
    private void handleAllComplete() {
        // Ends the polling loop on its next pass and clears the guard at the top of
        // onClickUpgrade.
        mIsOverUpgrade = true;
        mHasUpgrade = false;//是否在升级中
        //全部升级完成
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {

                // Skips row 2 and disabled rows. Every other chosen row becomes Complete, whether
                // or not it reported a status.
                if (i == 2) {//子设备名过滤掉
                    continue;
                }

                if (mAdapter.getData().get(i).getItemState() == FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable) {
                    continue;
                }

                if (!mAdapter.getData().get(i).isChoose()) {
                    continue;
                } else {
                    if (mAdapter.getData().get(i).isChoose()) {
                        mAdapter.getData().get(i).setItemState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                    }
                }
            }
            // Posted so the whole list redraws on mHandler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Bound to the upgrade text view by the view binding.
     */
    @OnClick(R2.id.one_key_upgrade_tv)
    void onClickUpgrade(View view) {
        // Taps are ignored while polling runs.
        if (mHasUpgrade) {
            return;
        }
        //设备全部未选择
        if (mAdapter.isAllUnChoose()) {
            JAToast.show(GateWayFirmwareUpgradeActivity.this, getSourceString(SrcStringManager.SRC_cloud_gw_upgrade));
            return;
        }
        boolean needUpgradeChannel = false;
        // Rows 0 and 2 have their choose control dismissed, and each chosen, enabled row is set to
        // Ready. needUpgradeChannel ends up true whenever any chosen, enabled row comes after row
        // 0. Choosing rows 0 and 4 gives true; choosing only row 0 gives false.
        for (int i = 0; i < mAdapter.getData().size(); i++) {

            if (i == 0 || i == 2) {
                mAdapter.getData().get(i).setDismissChooseItem(true);
            }

            if (mAdapter.getData().get(i).isChoose() &&
                    mAdapter.getData().get(i).getItemState() != FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable) {
                if (i != 0) {
                    needUpgradeChannel = true;
                } else {
                    needUpgradeChannel = false;
                }

                if (i == 2) {//子通道
                    mAdapter.getData().get(i).setContentDisMiss(true);
                }

                mAdapter.getData().get(i).setItemState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Ready);
            }
        }

        // The loading dialog stays up until the set session answers.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        // The button is hidden and is shown again only if the upgrade command fails.
        mUpGradeTv.setVisibility(View.GONE);

        mAdapter.notifyDataSetChanged();

        mSettingLogger.upgradeFirmware();

        // Sends the upgrade command, passing whether rows other than row 0 are included.
        mDeviceOption.newSetSession().closeAfterFinish()
                .usePassword()
                .upgradeFirmware(needUpgradeChannel)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int result, int param1, int param2) {
                        if (isFinishing()) {
                            //防止界面已经结束
                            return;
                        }

                        // On success, polling starts. On failure, the button reappears so the user
                        // can try again, and the rows keep their Ready state.
                        if (result == 0) {
                            //数据请求成功
                            isOperateUpgrade = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingDialog.dismiss();
                                }
                            });
                            checkChannelStatus();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingDialog.dismiss();
                                    mUpGradeTv.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }).commit();
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack(View view) {
        // RESULT_OK tells the caller that an upgrade command was accepted on this screen.
        if (isOperateUpgrade) {
            setResult(RESULT_OK);
        }
        // Dismisses the dialog so it is not left attached to a finishing activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        finish();

    }

    @Override
    public void onBackPressed() {
        // The system back key reports the same result as the title back button.
        if (isOperateUpgrade) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

}
