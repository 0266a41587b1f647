/*
 * Searches the local network for devices and lists them, marking any already in the account as not
 * selectable. Two tasks report to this activity through onTaskChanged: the account device list,
 * fetched once at start, and the LAN scan, which by default starts in onResume and stops in
 * onPause. Either result can arrive first, so each branch disables matches against the other's
 * data. Picking a new device builds LAN setup info and opens the LAN add page.
 */
package com.dalvafen.device.activity.discover;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.server.AddLanDevicesActivity;
import com.dalvafen.device.activity.server.AddLanDevicesActivityV2;
import com.dalvafen.device.adapter.DeviceScanRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.http.TaskRequestDeviceList;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索局域网中的设备：列出搜索到的设备（已在账户中的不可选），选中后进入局域网添加
 */
public class AddLanDeviceActivity extends DeviceTaskActivity implements DeviceScanRecyclerAdapter.OnDeviceItemChangedListener {

    @BindView(R2.id.device_lan_list_rv)
    RecyclerView mListRv;
    @BindView(R2.id.device_lan_title_tv)
    protected TextView mAddDeviceTv;
    @BindView(R2.id.device_lan_loading_iv)
    protected ImageView mLoadingIv;

    protected DeviceScanRecyclerAdapter mAdapter;
    /** 搜索动画的位置是否已经确定 */
    protected boolean mAnimInited;

    private BaseTask mScanTask;
    private BaseTask mListTask;
    private ObjectAnimator mLoadingAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_lan_device;
    }

    @Override
    protected void init() {
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_scan_LAN));
        mAddDeviceTv.setText(SrcStringManager.SRC_adddevice_search_device);
        mAdapter = new DeviceScanRecyclerAdapter(this);
        mAdapter.setOnDeviceItemChangedListener(this);
        mListRv.setLayoutManager(new LinearLayoutManager(this));
        mListRv.setAdapter(mAdapter);

        // Created here but started only by execTask.
        mScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
        mScanTask.setCallback(this);
        // The account list is requested once, with the access token, and is not refreshed on
        // resume.
        mListTask = new TaskRequestDeviceList(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
        mListTask.setCallback(this);
        mListTask.exec(0, mAccessToken, null, false);

        // Waits for the first layout that gives the title a width, then removes itself so initAnim
        // runs at most once.
        mAddDeviceTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mAddDeviceTv.getWidth() > 0) {
                    mAddDeviceTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!mAnimInited) {
                        initAnim();
                    }
                }
            }
        });
        // When refreshing on resume, onResume starts the scan, so starting it here as well would
        // start it twice. Subclasses returning false scan once here and are not stopped on pause.
        if (!onResumeRefresh()) {
            execTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onResumeRefresh()) {
            execTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (onResumeRefresh()) {
            stopTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the endless rotation and frees both tasks when the page goes away.
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }
        if (mScanTask != null) {
            mScanTask.release();
        }
        if (mListTask != null) {
            mListTask.release();
        }
    }

    /**
     * @return 是否每次回到页面时重新搜索（离开页面时停止）
     */
    protected boolean onResumeRefresh() {
        // The default is true: scan while visible and stop when leaving.
        return true;
    }

    /**
     * 搜索动画的位置确定后调用
     */
    protected void initAnim() {
        // The base only records the flag; subclasses override this to set up their own animation.
        mAnimInited = true;
    }

    /**
     * 开始搜索
     */
    protected void execTask() {
        // The animator is created lazily once and then reused: one full turn every 1200 ms,
        // repeating forever.
        if (mLoadingAnimator == null) {
            mLoadingAnimator = ObjectAnimator.ofFloat(mLoadingIv, "rotation", 0f, 360f);
            mLoadingAnimator.setDuration(1200);
            mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mLoadingIv.setVisibility(View.VISIBLE);
        mLoadingAnimator.start();
        // Skips exec while a scan is still running, so repeated resumes do not start a second
        // scan.
        if (!mScanTask.isRunning()) {
            mScanTask.exec(0, null, true, false, false);
        }
    }

    /**
     * 停止搜索
     */
    protected void stopTask() {
        if (mScanTask != null && mScanTask.isRunning()) {
            // Uses requestStop rather than release so the same task can be started again by
            // execTask.
            mScanTask.requestStop();
        }
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long costTime) {
        return false;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object data, boolean finished) {
        // The account list replaces the adapter's list, then entries already found by the scan are
        // disabled.
        if (tag == DeviceSetupTag.GET_DEVICE_LIST && data instanceof DeviceListInfo) {
            mAdapter.setDeviceList((DeviceListInfo) data);
            // 列表先于搜索结果到达时，已列出的账户设备也不可添加
            for (DeviceInfo device : listOf(mAdapter.getDeviceList())) {
                Object found = mAdapter.findData(device.getEseeid());
                if (found instanceof LanDeviceInfo) {
                    ((LanDeviceInfo) found).setEnabled(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            LanDeviceInfo info = AddCommonDeviceActivity.convertToLanDeviceInfo(data);
            if (info != null) {
                for (DeviceInfo device : listOf(mAdapter.getDeviceList())) {
                    // Account devices without an Esee ID never match, and a found device with a
                    // null Esee ID does not match either.
                    if (device.getEseeid() != null && device.getEseeid().equals(info.getEseeId())) {
                        info.setEnabled(false);
                    }
                }
                mAdapter.addData(info);
            }
        }
    }

    private static List<DeviceInfo> listOf(DeviceListInfo list) {
        // Treats a missing list or a missing inner list as empty, so the loops above need no null
        // checks.
        return list == null || list.getList() == null ? new ArrayList<DeviceInfo>() : list.getList();
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object data) {
        // A scan error with value -1 shows the prompt to allow Wi-Fi access; other errors show
        // nothing.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2 && data instanceof Integer && (Integer) data == -1) {
            showToast(SrcStringManager.SRC_access_WIFI_allow);
        }
    }

    @Override
    public void onAdapterNotify() {
    }

    @OnClick(R2.id.device_lan_help_tv)
    void onHelpClicked() {
        Router.build("com.dalvafen.device.activity.SearchDeviceHelpV2Activity").go(this);
    }

    /**
     * 选中一台设备，以它进入局域网添加
     */
    @Override
    public void onDeviceItemClicked(View view, String title, Object device, boolean isNew) {
        // Items already in the account only show a toast.
        if (!isNew) {
            showToast(SrcStringManager.SRC_addDevice_already_exists);
            return;
        }
        if (!(device instanceof LanDeviceInfo)) {
            return;
        }
        LanDeviceInfo dev = (LanDeviceInfo) device;
        // Stores the built setup info in the inherited mSetupInfo and passes it as a one-item
        // list, which is the shape the LAN add page reads.
        mSetupInfo = DeviceHelper.newLanSetupInfo(dev);
        ArrayList<DeviceSetupInfo> list = new ArrayList<>();
        list.add(mSetupInfo);
        Intent intent = new Intent(this, AddLanDevicesActivityV2.class);
        intent.putExtra(AddLanDevicesActivity.INTENT_DEVICES_INFO, list);
        startActivity(intent);
    }
}
