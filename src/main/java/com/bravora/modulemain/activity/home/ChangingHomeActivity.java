/*
 * Switches every eligible device to the in-home or out-home setting chosen by the KEY_HOME extra,
 * and shows each device as a row in a list. onCreate builds the rows on a background thread, and
 * the handler starts the run 1.5 s later. startChange and doNext walk the rows one at a time, and
 * changeHomeSetting either applies the setting over an open connection or connects first. Results
 * from the option session or from mDeviceEventCallback return through sendMessage to the handler,
 * which calls doNext again. mCurrentOperateIndex and mCurrentOperateInfo are the shared cursor for
 * this chain, and isChanging stops a second start while one is active.
 */
package com.bravora.modulemain.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.ChangingHomeRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.helper.LogThreadPoolExecutor;
import com.bravora.modulemain.pojo.ChangingHomeItemInfo;
import com.bravora.modulemain.pojo.ChangingHomeItemInfo.Procedure;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * 切换设备室内外开关
 */
public class ChangingHomeActivity extends BaseActivity implements ChangingHomeRecyclerAdapter.OnItemClickListener {

    /**
     * Values expected in the KEY_HOME extra; initData treats anything other than TYPE_IN_HOME as
     * out-home when choosing the title logo and text.
     */
    public static final int TYPE_IN_HOME = 0X01;
    public static final int TYPE_OUT_HOME = 0X02;

    private static final String TAG = "ChangingHomeActivity";

    /**
     * Key for the home type that sendMessage attaches to each per-row update message.
     */
    private static final String BUNDLE_KEY = "home_type";

    /**
     * Handler message codes: a full list refresh after the rows are built, and a single-row
     * refresh whose arg1 is the row index and whose arg2 says whether to advance.
     */
    private static final int WHAT_UPDATABLE = 0X01;
    private static final int WHAT_UPDATABLE_BY_INDEX = 0X02;

    /* 开始切换 */
    private static final int WHAT_START_CHANGING = 0X03;


    public static final String KEY_DEVICE_INFO = "key_device_info";

    public static final String KEY_HOME = "key_home";

    @BindView(R.id.recycler_view)
    JARecyclerView mRecyclerView;

    @BindView(R.id.home_item_title_logo_iv)
    ImageView mTitleLogoIv;

    @BindView(R.id.home_item_title_logo_bg_iv)
    ImageView mTitleLogoBgIv;

    @BindView(R.id.home_item_title_change_btn)
    Button mTitleChangeBtn;

    @BindView(R.id.home_item_title_des_tv)
    TextView mTitleDesTv;

    private List<ChangingHomeItemInfo> mData;

    private ChangingHomeRecyclerAdapter mAdapter;

    private ExecutorService mCachedThreadPool = new LogThreadPoolExecutor(
            0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<>());

    /**
     * Filled in initData from DeviceListManager; onDestroy iterates it, so initData must have run
     * before the activity is destroyed.
     */
    private List<DeviceWrapper> mDeviceWrappers = null;

    /**
     * Overwritten from the KEY_HOME extra in initData; decides the title text, the "outside" or
     * "inside" value sent to each device, and the success message.
     */
    private int mCurrentHomeType = TYPE_OUT_HOME;

    /**
     * Index into mData of the row being processed; startChange sets it to -1 so the first doNext
     * lands on 0, and sendMessage reports it as arg1.
     */
    private int mCurrentOperateIndex = 0;

    /**
     * Row currently being switched; both callbacks compare its connect key with the reporting
     * device and ignore events from any other device.
     */
    private ChangingHomeItemInfo mCurrentOperateInfo = null;

    private Animation mLogoBgAnim;

    /**
     * True from startChange until doNext passes the last row; it blocks a second concurrent run.
     */
    private boolean isChanging = false;

    /**
     * Set once doNext runs past the last row; it keeps onResume from restarting the spinner and
     * onClickBack from flipping the stored home side.
     */
    private boolean isEnd = false;

    /**
     * Drives the connect-then-apply path for devices that were not connected when
     * changeHomeSetting was called; changeHomeSetting registers it on each device it handles.
     */
    private final DeviceEventCallback mDeviceEventCallback = new DeviceEventCallback() {
        @Override
        public void onConnectChanged(MonitorDevice device, int status, int errorType) {
            // Only events from the device of the current row matter; all others fall through.
            if (mCurrentOperateInfo != null && device.getConnectKey().equals(mCurrentOperateInfo.getConnectKey())) {
                DeviceWrapper deviceWrapper = (DeviceWrapper) device.getExtra();
                switch (status) {
                    // The first status 2 or 11 moves the row to ConnectAgain and retries through
                    // changeHomeSetting, and a second one marks it Fail. A pre-connected device
                    // then advances at once. Any other device is disconnected, and the run moves
                    // past it only if status 9 later arrives while the row is in Fail.
                    case 2:
                    case 11:
                        if (mCurrentOperateInfo.getProcedure() != Procedure.ConnectAgain) {
                            /* 迭代重试 */
                            mCurrentOperateInfo.setProcedure(Procedure.ConnectAgain);
                            changeHomeSetting(deviceWrapper);
                        } else {
                            /* 两次连接失败，标记失败 */
                            mCurrentOperateInfo.setProcedure(Procedure.Fail);

                            if (deviceWrapper.isPreConnect()) {
                                /* 预连接保持连接，记录操作结果，继续下一个 */
                                sendMessage(true);
                            } else {
                                /* 非预连接断开 */
                                device.disconnect(0);
                            }
                        }
                        break;
                    // Status 6 retries the apply step; changeHomeSetting sends the setting only if
                    // the device now reports itself connected.
                    case 6:
                        changeHomeSetting(deviceWrapper);
                        break;
                    // Status 9 advances only a row already marked Fail; for other procedures the
                    // option session callback is what advances the run.
                    case 9:
                        if (mCurrentOperateInfo.getProcedure() == Procedure.Fail) {
                            /* 如果是两次连接失败，只要验证通过，表示连接通道正常了，继续下一个 */
                            sendMessage(true);
                        }
                        break;
                }


            }
        }

        @Override
        public int onRegisterParamGet() {
            return 1;
        }
    };

    /**
     * Created on the main thread during activity construction, so each list update and each doNext
     * step it triggers runs on the UI thread, even when the trigger came from a device callback or
     * the build thread.
     */
    private final Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_UPDATABLE:
                    mAdapter.setData(mData);
                    mAdapter.notifyDataSetChanged();
                    break;
                case WHAT_UPDATABLE_BY_INDEX:
                    // arg1 is the index captured when sendMessage ran; an arg2 of 1 advances to
                    // the next row.
                    mAdapter.notifyItemChanged(msg.arg1);

                    if (msg.arg2 == 1) {
                        /* doNext 自行推进下标 */
                        doNext();
                    }

                    break;
                case WHAT_START_CHANGING:
                    startChange();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_changing_layout);
        ButterKnife.bind(this);

        // Order matters: initData starts the build thread that schedules the delayed start, and
        // defaultSet loads mLogoBgAnim, which onResume uses right after onCreate.
        initView();
        initData();
        defaultSet();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the spinner on each return to the foreground unless the run has finished.
        if (!isEnd) {
            mTitleLogoBgIv.startAnimation(mLogoBgAnim);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The spinner is cancelled here only while a run is in progress; once a run ends, doNext
        // has already cleared it.
        if (isChanging) {
            if (mLogoBgAnim.hasStarted()) {
                mLogoBgAnim.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so that a delayed start or a queued doNext cannot reach the
        // adapter after destruction.
        mHandle.removeMessages(WHAT_UPDATABLE);
        mHandle.removeMessages(WHAT_UPDATABLE_BY_INDEX);
        mHandle.removeMessages(WHAT_START_CHANGING);

        if (mCachedThreadPool != null) {
            mCachedThreadPool.shutdownNow();
        }

        /* 没有预连接的设备断开连接 */
        for (DeviceWrapper wrapper : mDeviceWrappers) {
            // Every device in the list is unregistered, including ones this screen never touched;
            // only devices that are not pre-connected and not already disconnected are closed.
            wrapper.getDevice().unregisterEventCallback(mDeviceEventCallback);

            if (!wrapper.isPreConnect() && !wrapper.getDevice().isDisconnected(0)) {
                wrapper.getDevice().disconnect();
            }
        }

        super.onDestroy();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChangingHomeRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mTitleLogoBgIv.setImageResource(R.mipmap.icon_loading_page);
    }

    private void initData() {
        // getExtras() must be non-null; a missing KEY_HOME yields 0, which matches neither type
        // constant and takes the out-home branch for the title.
        mCurrentHomeType = getIntent().getExtras().getInt(KEY_HOME);

        if (mCurrentHomeType == TYPE_IN_HOME) {
            mTitleLogoIv.setImageResource(R.mipmap.icon_switch_inhome);
            mTitleDesTv.setText(SrcStringManager.SRC_devicelist_switch_inhome);
        } else {
            mTitleLogoIv.setImageResource(R.mipmap.icon_switch_outhome);
            mTitleDesTv.setText(SrcStringManager.SRC_devicelist_switch_outhome);
        }

        mData = new ArrayList<>();

        mDeviceWrappers = DeviceListManager.getDefault().getList();

        getData();
    }

    private void getData() {
        // Builds the rows off the main thread; the delayed start below gives the list time to
        // appear before the first device is touched.
        Thread mInitThread = new Thread(new Runnable() {
            @Override
            public void run() {

                for (DeviceWrapper deviceWrapper : mDeviceWrappers) {

                    // Only devices with exactly one channel are offered.
                    if (deviceWrapper.getChannelCount() != 1) {
                        continue;
                    }

                    /* 分享权限不支持 */
                    if (deviceWrapper.isFromShare() && !deviceWrapper.getShare().isAllow(8)) {
                        continue;
                    }

                    DeviceInfo deviceInfo = deviceWrapper.getInfo();

                    ChangingHomeItemInfo changingHomeItemInfo = new ChangingHomeItemInfo();
                    // Rows start at progress 20 with procedure Start; doNext raises them to 50
                    // while active and 100 when done. Both callbacks match against the connect key
                    // stored here.
                    changingHomeItemInfo.setTitle(deviceInfo.getNickname() + "(" + deviceWrapper.getDevice().getConnectKey() + ")");
                    changingHomeItemInfo.setItemType(2);
                    changingHomeItemInfo.setHomeType(mCurrentHomeType);
                    changingHomeItemInfo.setProgress(20);
                    changingHomeItemInfo.setCheck(false);
                    changingHomeItemInfo.setConnectKey(deviceWrapper.getDevice().getConnectKey());
                    changingHomeItemInfo.setVerify(deviceInfo.getVerify());

                    changingHomeItemInfo.setDeviceEseeId(deviceInfo.getEseeid());
                    changingHomeItemInfo.setDeviceTutkId(deviceInfo.getTutkid());
                    changingHomeItemInfo.setProcedure(Procedure.Start);
                    changingHomeItemInfo.setDeviceUser(deviceInfo.getDevice_user());
                    changingHomeItemInfo.setDevicePwd(deviceInfo.getDevice_password());


                    mData.add(changingHomeItemInfo);
                }

                /* 通知列表创建完毕 */
                mHandle.sendEmptyMessage(WHAT_UPDATABLE);

                /* 延迟开始切换 */
                mHandle.sendEmptyMessageDelayed(WHAT_START_CHANGING, 1500);

            }
        });

        mInitThread.start();
    }

    private void defaultSet() {
        mLogoBgAnim = AnimationUtils.loadAnimation(this, R.anim.main_item_logo_loading);
        mLogoBgAnim.setInterpolator(new LinearInterpolator()); // 匀速
    }

    @OnClick(R.id.home_item_title_change_btn)
    void onClickChange(View view) {
        // Uses the same guard as the automatic start, so a tap during a run is ignored, while a
        // tap after a run starts a fresh pass from index 0.
        startChange();

    }

    private void startChange() {
        if (isChanging) {
            return;
        }

        isChanging = true;

        /* doNext 先自增，从第一个开始 */
        mCurrentOperateIndex = -1;

        mCurrentOperateInfo = null;

        /* 开始迭代更新切换状态 */
        doNext();
    }

    @OnClick(R.id.close_change_home_iv)
    void onClickBack(View view) {
        // Leaving before the run ends flips the stored home side between 1 and 2, and any value
        // other than 1 becomes 1; after a finished run it is left unchanged.
        if (!isEnd) {
            HabitCache.setHomeSide(HabitCache.getHomeSide() == 1 ? 2 : 1);
        }

        finish();
    }

    @Override
    public void onItemClick(View view, ChangingHomeItemInfo info, int position) {
    }


    private void changeHomeSetting(DeviceWrapper deviceWrapper) {
        // A row whose device could not be found is skipped by moving straight to the next one.
        if (deviceWrapper == null) {
            doNext();
            return;
        }

        MonitorDevice device = deviceWrapper.getDevice();

        /* 注册连接状态回调 */
        device.registerEventCallback(mDeviceEventCallback);

        if (device.isConnected(0)) {

            // A connected device gets the setting in a set session that uses the stored password
            // and a 10 000 ms timeout; the result arrives in onSessionListener below.
            device.getOptions().newSetSession().closeAfterFinish().usePassword().setTimeout(10 * 1000)
                    .setConvenientSetting(mCurrentHomeType == TYPE_OUT_HOME ? "outside" : "inside").addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice currentDevice, int code, int sessionID, int apiCode) {
                            // A result that arrives after the screen has started finishing is
                            // dropped.
                            if (ChangingHomeActivity.this.isFinishing()) {
                                return;
                            }

                            if (mCurrentOperateInfo != null && mCurrentOperateInfo.getConnectKey().equals(currentDevice.getConnectKey())) {

                                // Code 0 is the only success; any other code marks the row Fail.
                                mCurrentOperateInfo.setProcedure(code == 0 ? Procedure.Success : Procedure.Fail);

                                DeviceWrapper deviceWrapper = (DeviceWrapper) currentDevice.getExtra();

                                // Only connections opened by this screen are closed; pre-connected
                                // devices stay connected.
                                if (!deviceWrapper.isPreConnect()) {
                                    currentDevice.disconnect(0);
                                }

                                sendMessage(true);
                            }
                        }
                    }).commit();

        } else if (!device.isConnecting(0)) {
            // When the device is neither connected nor connecting, a connection is opened and
            // mDeviceEventCallback applies the setting when status 6 arrives. If a connect is
            // already in progress, nothing is started and the run waits for that device's events.
            device.connect(0);
        }

    }


    /**
     * Advances the run by one row. With three rows, startChange sets the index to -1 and its call
     * moves it to 0; each reported result moves it on to 1 and then 2; the call after the third
     * result finds index 3 equal to size 3 and takes the finishing branch.
     */
    private void doNext() {
        isEnd = false;

        /* 设置上一个 */
        if (mCurrentOperateInfo != null) {
            // The hasDoNext flag keeps a row from being completed twice when more than one path
            // advances past it.
            if (!mCurrentOperateInfo.isHasDoNext()) {
                mCurrentOperateInfo.setProgress(100);
                mAdapter.updateItem(mCurrentOperateInfo);

                mCurrentOperateInfo.setHasDoNext(true);
            }
        }

        /* 设置下一个 */
        mCurrentOperateIndex++;

        if (mCurrentOperateIndex < mData.size()) {

            mCurrentOperateInfo = mData.get(mCurrentOperateIndex);
            // The row takes the current home type just before it is processed.
            mCurrentOperateInfo.setHomeType(mCurrentHomeType);

            mCurrentOperateInfo.setProgress(50);
            mAdapter.updateItem(mCurrentOperateInfo);

            // The device is resolved by the row's EseeId at this moment; a null result sends
            // changeHomeSetting straight on to the next row.
            changeHomeSetting(DeviceListManager.getDefault().findDevice(mCurrentOperateInfo.getDeviceEseeId()));


        } else {
            // Clearing isChanging here lets the change button start a new pass.
            isChanging = false;
            isEnd = true;


            /* 已经结束所有的请求了 */
            int textID = mCurrentHomeType == TYPE_OUT_HOME ? SrcStringManager.SRC_devicelist_switch_outhome_success : SrcStringManager.SRC_devicelist_switch_inhome_success;

            mTitleDesTv.setText(textID);

            if (mLogoBgAnim.hasStarted()) {
                mLogoBgAnim.reset();
                mLogoBgAnim.cancel();
            }

            /* 假如有遗漏的没有结束的，都标记为失败 */
            for (ChangingHomeItemInfo itemInfo : mData) {
                if (itemInfo.getProcedure() != Procedure.Fail && itemInfo.getProcedure() != Procedure.Success) {
                    itemInfo.setProcedure(Procedure.Fail);
                }
            }

            // The animation is cleared from the view as well as stopped, so the logo stays still
            // after the run.
            mTitleLogoBgIv.clearAnimation();

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a per-row update for the current index; a status of true makes the handler call doNext
     * after the refresh, so each result advances the run on the main thread.
     */
    private void sendMessage(boolean status) {
        Message message = new Message();
        message.what = WHAT_UPDATABLE_BY_INDEX;
        // The index is read now, so the message refers to the row that produced the result even if
        // the handler runs it later.
        message.arg1 = mCurrentOperateIndex;

        if (status) {
            message.arg2 = 1;
        } else {
            message.arg2 = 0;
        }

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY, mCurrentHomeType);
        message.setData(bundle);

        mHandle.sendMessage(message);
    }

    private void sendMessage(boolean status, int type) {
        Message message = new Message();
        message.what = WHAT_UPDATABLE_BY_INDEX;
        message.arg1 = mCurrentOperateIndex;

        if (status) {
            message.arg2 = 1;
        } else {
            message.arg2 = 0;
        }

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY, type);
        message.setData(bundle);

        mHandle.sendMessage(message);
    }

}
