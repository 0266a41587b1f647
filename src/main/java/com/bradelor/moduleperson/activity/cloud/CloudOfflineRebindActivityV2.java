/*
 * Moves cloud-service subscriptions from offline devices' channels onto the channels of the device
 * named by the "uid_key" intent extra. Offline devices that have a bought channel are collected,
 * their services are optionally filtered by service kind through the cloud API, and they are shown
 * in a checkable list with service names. The rebind button then runs a chain of steps: unbind on
 * the source device, bind onto the chosen target channels, an operate call, a service lookup, and
 * device option sessions that enable cloud upload and, for battery channels, PIR. The fields
 * mCloudIdList, mCheckChannelList, mChannelStr, mType and the PIR index lists carry data between
 * these asynchronous steps. mHttpTag tracks the pending HTTP request so onDestroy can cancel it.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.CloudOfflineRebindAdapterV3;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.log.CloudMigrateLogger;
import com.bradelor.moduleperson.widget.CheckChannelFragmentV2;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.cloud.CloudBindResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.helper.wrapper.CloudHelper;
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 离线设备的云服务迁移。
 */
public class CloudOfflineRebindActivityV2 extends BaseActivity implements CloudOfflineRebindAdapterV3.onOfflineCheckListener, CheckChannelFragmentV2.OnRebindClickListener {

    /**
     * Intent action that requestUpdateDeviceDate sends through LocalBroadcastManager, so it
     * reaches only receivers registered in this process.
     */
    public static final String ACTION_UPDATE_LIST = "action_update_list";//刷新列表

    private final static String TAG = "OfflineRebindActivity";

    /**
     * Colour resources applied to the confirm and cancel buttons in showAlertDialog;
     * showChannelDialog uses the same blue directly.
     */
    private final static int COL_BLUE = R.color.src_c1;
    private final static int COL_CANCEL = R.color.common_utils_black_20_transparent;

    @BindView(R2.id.device_rv)
    RecyclerView mDeviceRv;
    @BindView(R2.id.rebind_btn)
    Button mRebindBtn;

    /**
     * Adapter over mData; it reports the checked count back through onOfflineCheck and supplies
     * the checked ids, channels and source device id when the rebind button is clicked.
     */
    private CloudOfflineRebindAdapterV3 mAdapter;
    /**
     * Starts as the cloud ids the user checked. After a successful unbind it is replaced by only
     * the ids that are active now, and requestBind uses that list to look up services. handleData
     * also skips ids in this list, so services that were just moved do not show up again after
     * rebindFinish rebuilds the list.
     */
    private List<Integer> mCloudIdList;
    /**
     * Target device of the migration, looked up in initView; its event callback is registered
     * there and unregistered in onDestroy.
     */
    private DeviceWrapper mDeviceWrapper;
    /**
     * Set by rebindFinish when some target channels still have no cloud id. While it is true, both
     * back paths go to the main screen with a refresh instead of just finishing.
     */
    private boolean isHasChannelRebindSuccess;//是否已有通道迁移成功

    /**
     * Zero means no request is tracked. Each cloud call stores its returned tag here, and each
     * callback resets it to zero first, so onDestroy cancels only a call that is still pending.
     */
    private long mHttpTag = 0; //当前网络请求的标记

    /**
     * Source-device channels returned by the adapter; they are sent as a JSON array to the unbind
     * request.
     */
    private List<Integer> mUnBindChannelList;//用于解绑的通道列表
    /**
     * Filled in requestBind from the services' getChal values and index-aligned with mType: entry
     * i of each array describes the same service. It stays null until that lookup succeeds, which
     * setCloudUploadStatus checks.
     */
    private int[] mChannelStr;//正在使用云服务的通道号
    private int[] mType;//正在使用的云服务的类型
    /**
     * Maps source channel to cloud id. The unbind callback reads it to log which source channels
     * had an active id migrated.
     */
    private SparseIntArray mUnBindCloudIdArray;//用于保存解绑设备时，通道号和对应的云服务id
    /**
     * Target channels, in selection order. In the unbind callback, position i is paired with the
     * i-th active cloud id, so the order decides which service lands on which channel.
     */
    private List<Integer> mCheckChannelList;//选择要迁移的通道集合
    private CheckChannelFragmentV2 mCheckChannelFragment;//通道选择视图

    /**
     * Created with no looper argument while the activity is built on the main thread, so posted
     * runnables run on the UI thread; network callbacks use it for UI work.
     */
    private final Handler mHandler = new Handler();
    /**
     * Migrated channels whose device type contains BATTERY_IPC and whose PIR status is 1.
     * setChannelInfo walks through them one at a time, in order.
     */
    private ArrayList<Integer> anHongIndexList;//需要开启PIR的电池通道列表
    /**
     * Channels from anHongIndexList whose PIR set session failed. It is joined into the prompt
     * text and cleared by showChannelDialog.
     */
    private ArrayList<Integer> anHongFailIndex;//开启PIR失败的通道列表
    private String mUnBindEseeId;//用于解绑的设备id
    /**
     * One dialog instance is reused for every prompt. The show paths skip a new prompt while it is
     * already showing.
     */
    private AlertDialog mAlertDialog;//提示信息弹窗
    /**
     * Devices that look offline and have at least one bought channel; it is built once in initView
     * and is the source for every list rebuild.
     */
    private List<DeviceWrapper> mOfflineList;//离线设备列表
    private CloudMigrateLogger mCloudMigrateLogger;//用于记录日志

    //等待用户选择的设备列表
    private List<CloudOfflineRebindAdapterV3.DeviceItemInfo> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The logger is created before initView because initView stores the device id and channel
        // count on it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_activity_cloud_offline_rebindv2);
        ButterKnife.bind(this);
        mCloudMigrateLogger = new CloudMigrateLogger();
        bindBack();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the activity stops receiving connection
        // changes after it is destroyed.
        mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceReceiver);

        // Cancels whichever of the unbind, bind or operate requests is still in flight. The
        // getCloudList calls are not tracked here.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }

        // The migration log is uploaded once, when the screen closes, and then released.
        mCloudMigrateLogger.upload();
        mCloudMigrateLogger = null;
    }

    @Override
    public void bindBack() {
        View backView = findViewById(com.bravora.commonutils.R.id.common_title_back_fl);
        // After a partial migration, the back button goes to the main screen with a refresh flag
        // so it shows the new cloud state; otherwise the screen simply closes.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHasChannelRebindSuccess) {
                    backToMain(19, true);
                } else {
                    finish();
                }
            }
        });
        // Mirrors the back arrow for right-to-left locales.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL) {
            backView.setRotation(180f);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title back button: after a partial success, go to the main screen
        // instead of the default back behaviour.
        if (isHasChannelRebindSuccess) {
            backToMain(19, true);
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        // Every working list is created here before the adapter and callbacks can touch them.
        mCloudIdList = new ArrayList<>();
        mUnBindChannelList = new ArrayList<>();
        mUnBindCloudIdArray = new SparseIntArray();
        mCheckChannelList = new ArrayList<>();
        anHongIndexList = new ArrayList<>();
        anHongFailIndex = new ArrayList<>();
        mOfflineList = new ArrayList<>();

        String uid = getIntent().getStringExtra("uid_key");
        // Target device resolved from the uid extra. Its event callback lets requestBind wait for
        // a connection before setCloudUploadStatus runs.
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        mDeviceWrapper.getDevice().registerEventCallback(mDeviceReceiver);

        List<DeviceWrapper> deviceList = DeviceListManager.getDefault().getList();
        for (DeviceWrapper deviceWrapper : deviceList) {
            // A device becomes a candidate only when it looks offline and findFirstBoughtChannel
            // returns a non-negative index.
            if (deviceWrapper.isLookAsOffline() && deviceWrapper.getCloud().findFirstBoughtChannel() >= 0) {
                mOfflineList.add(deviceWrapper);
            }
        }

        setThemeTitle(SrcStringManager.SRC_cloud_migaration_select_service);
        mRebindBtn.setText(SrcStringManager.SRC_cloud_migration_button);

        List<CameraInfo> cameralist = mDeviceWrapper.getInfo().getCameralist();
        //统计未绑定云服务的通道数
        int checkNum = 0;
        // Counts target channels with cloud id 0 and hands the count to the adapter. For example,
        // cameras with ids 0, 12, 0, 0 give 3.
        for (int i = 0; i < cameralist.size(); i++) {
            if (cameralist.get(i).getCloud_id() == 0) {
                checkNum++;
            }
        }
        mAdapter = new CloudOfflineRebindAdapterV3(this, mData, checkNum);
        mAdapter.setOnOfflineCheckListener(this);
        mDeviceRv.setLayoutManager(new LinearLayoutManager(this));
        mDeviceRv.setAdapter(mAdapter);

        // Disables the button and builds the first list, either directly or after the kind filter
        // request.
        updateOfflineDevice();

        mCloudMigrateLogger.setDeviceId(uid);
        mCloudMigrateLogger.setChannelCount(mDeviceWrapper.getChannelCount());

    }

    /**
     * 获取可以迁移的云服务ID，按当前设备支持的云服务类型过滤
     */
    private void filterDeviceList() {
        // Gathers every positive cloud id from all cameras of the offline devices. For example,
        // ids 12 and 15 are serialised to the JSON text [12,15] for the lookup.
        List<Integer> cloudIdList = new ArrayList<>();

        for (DeviceWrapper deviceWrapper : mOfflineList) {
            List<CameraInfo> cameralist = deviceWrapper.getInfo().getCameralist();
            for (CameraInfo cameraInfo : cameralist) {
                if (cameraInfo.getCloud_id() > 0) {
                    cloudIdList.add(cameraInfo.getCloud_id());
                }
            }
        }

        String cloudIds = JAGson.getInstance().toJson(cloudIdList);

        //请求云服务列表
        OpenAPIManager.getInstance().getCloudController().getCloudList(
                UserCache.getInstance().getAccessToken(),
                cloudIds, CloudServiceInfoList.class,
                new JAResultListener<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer integer, final CloudServiceInfoList bean,
                                             IOException e) {
                        // The result counts as usable only for code 1 with a non-empty list;
                        // anything else shows the network toast, and the list stays as it was.
                        if (integer == 1 && bean != null && bean.getList() != null && bean.getList().size() > 0) {
                            List<Integer> cloudIds = new ArrayList<>();
                            SparseArray<String> cloudName = new SparseArray<>();
                            List<CloudServiceInfo> list = bean.getList();
                            // Targets that support suits keep services of kind 1, and targets that
                            // support cards keep kind 2. If neither applies, cloudIds is empty, so
                            // handleData finds nothing and returns to the main screen.
                            if (mDeviceWrapper.getCloud().isSupportSuit()) {
                                for (CloudServiceInfo info : list) {
                                    if (info.getType_kind() == 1) {
                                        cloudIds.add(info.getCloud_id());
                                    }
                                }
                            } else if (mDeviceWrapper.getCloud().isSupportCard()) {
                                for (CloudServiceInfo info : list) {
                                    if (info.getType_kind() == 2) {
                                        cloudIds.add(info.getCloud_id());
                                    }
                                }
                            }
                            handleData(cloudIds, cloudName);
                        } else {
                            // The listener thread is not guaranteed to be the UI thread, so the
                            // toast is posted through mHandler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CloudOfflineRebindActivityV2.this, SrcStringManager.SRC_network_anomalies, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Rebuilds mData from mOfflineList. A null cloudIds means no kind filter. When called off the
     * main thread it re-posts itself with the same arguments, because it changes adapter data.
     */
    private void handleData(final List<Integer> cloudIds, final SparseArray<String> cloudName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleData(cloudIds, cloudName);
                }
            });
            return;
        }
        // The list is rebuilt from scratch on each call, so earlier selections are dropped.
        mData.clear();

        //过滤出需要迁移的服务
        JSONArray cloudIdsArray = new JSONArray();
        for (DeviceWrapper deviceWrapper : mOfflineList) {
            CloudOfflineRebindAdapterV3.DeviceItemInfo itemInfo;
            List<CloudOfflineRebindAdapterV3.ChannelInfo> channelInfoList = new ArrayList<>();
            for (CameraInfo camera : deviceWrapper.getInfo().getCameralist()) {
                if (camera.getCloud_id() > 0) {
                    // A channel is listed when its id passes the optional kind filter and is not
                    // in mCloudIdList. For example, with cloudIds [12] and mCloudIdList [15], id
                    // 12 is listed and id 15 is not.
                    if ((cloudIds == null || cloudIds.contains(camera.getCloud_id())) && (mCloudIdList == null || !mCloudIdList.contains(camera.getCloud_id()))) {
                        CloudOfflineRebindAdapterV3.ChannelInfo channelInfo = new CloudOfflineRebindAdapterV3.ChannelInfo();
                        channelInfo.setChannel(camera.getChannel());
                        channelInfo.setCloudId(camera.getCloud_id());
                        channelInfo.setEndTime(camera.getEndtime());
                        channelInfo.setSelect(false);
                        channelInfoList.add(channelInfo);
                        // Listed ids are collected here so one second request can fetch their
                        // display names.
                        cloudIdsArray.put(camera.getCloud_id());
                    }
                }
            }
            // A device gets a row only if at least one of its channels passed the filters.
            if (channelInfoList.size() > 0) {//若通道列表有数据表示改设备有可以迁移的服务
                itemInfo = new CloudOfflineRebindAdapterV3.DeviceItemInfo();
                itemInfo.setDeviceName(deviceWrapper.getInfo().getNickname());
                itemInfo.setDeviceEseeId(deviceWrapper.getInfo().getEseeid());
                itemInfo.setChannel(channelInfoList);
                mData.add(itemInfo);
            }
        }
        mAdapter.notifyDataSetChanged();

        // With nothing left to migrate, the screen goes straight to the main screen and skips the
        // name lookup.
        if (cloudIdsArray.length() == 0) {//没有可迁移设备 则返回主页
            backToMain(19, true);
            return;
        }

        // Second lookup, used only to fill in service names. The rows are already shown without
        // names, and a failure is only logged.
        OpenAPIManager.getInstance().getCloudController().getCloudList(UserCache.getInstance().getAccessToken(), cloudIdsArray.toString(), CloudServiceInfoList.class, new JAResultListener<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer resultCode, CloudServiceInfoList cloudServiceInfoList, IOException e) {
                if (resultCode == 1) {
                    if (cloudServiceInfoList != null && cloudServiceInfoList.getList() != null && cloudServiceInfoList.getList().size() > 0) {
                        for (CloudServiceInfo cloudServiceInfo : cloudServiceInfoList.getList()) {
                            for (int i = 0; i < mData.size(); i++) {
                                //为对应的通道填上云服务名称
                                for (int j = 0; j < mData.get(i).getChannel().size(); j++) {
                                    // Every channel in every row is matched against each returned
                                    // service by cloud id, so one service name can fill several
                                    // rows if the same id appears more than once.
                                    if (mData.get(i).getChannel().get(j).getCloudId() == cloudServiceInfo.getCloud_id()) {
                                        mData.get(i).getChannel().get(j).setCloudName(cloudServiceInfo.getCloud_name());
                                    }
                                }
                            }
                        }

                        // Names are written on the callback thread, and the redraw is moved to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    Log.d(TAG, "onResultBack: 获取失败");
                }
            }
        });
    }

    @Override
    public void onOfflineCheck(int checkNum) {
        Log.d(TAG, "has check num " + checkNum);
        if (checkNum == 0) {//未选择禁用
            mRebindBtn.setEnabled(false);
            mRebindBtn.setAlpha(0.5f);
        } else {
            mRebindBtn.setEnabled(true);
            mRebindBtn.setAlpha(1f);
        }
    }

    @OnClick(R2.id.rebind_btn)
    void onClickRebind(View view) {
        // Per-attempt state is reset before the adapter's current selection is read.
        mCloudIdList.clear();
        mUnBindChannelList.clear();
        mUnBindCloudIdArray.clear();
        mCheckChannelList.clear();
        // The field now refers to the adapter's list. An empty selection shows the type-5 prompt,
        // and nothing is sent.
        mCloudIdList = mAdapter.getCheckCloudIdList();
        if (mCloudIdList.size() == 0) {
            showAlertDialog(5);
            return;
        }
        // The source device id, its channels and the channel-to-id map all come from the adapter's
        // current selection.
        mUnBindEseeId = mAdapter.getEseeId();
        mUnBindChannelList = mAdapter.getChannelList();
        mUnBindCloudIdArray = mAdapter.getChannelAndCloudIdArray();
        String channels = JAGson.getInstance().toJson(mUnBindChannelList);

        // A single-channel target always receives the service on channel 0. Other targets open the
        // channel picker, which continues through onConfirmClick.
        if (mDeviceWrapper.getChannelCount() == 1) {
            //单通道设备直接迁移到通道0
            mCheckChannelList.add(0);
            cloudUnbind(mUnBindEseeId, channels);
        } else {
            showChannelCheckDialog();
        }
    }

    @Override
    public void onConfirmClick(List<Integer> checkList) {
        mCheckChannelList.clear();
        mCheckChannelList.addAll(checkList);
        //拿到通道后请求解绑接口
        String channels = JAGson.getInstance().toJson(mUnBindChannelList);
        cloudUnbind(mUnBindEseeId, channels);
    }

    /**
     * Types 0, 1, 2, 3 and 5 each pick a prompt text; any other type shows empty text. The work is
     * posted through mHandler, so it can be called from network and device callbacks.
     */
    private void showAlertDialog(final int type) {
        if (isFinishing()) {
            return;
        }
        // Hides the loading indicator that cloudUnbind or rebindFinish may have shown, because
        // every result path of the chain ends here or in a toast.
        dismissLoading();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog(CloudOfflineRebindActivityV2.this);
                }

                // If the shared dialog is already showing, the new prompt is dropped instead of
                // replacing it.
                if (mAlertDialog != null && !mAlertDialog.isShowing()) {
                    mAlertDialog.show();

                    String stringRes = "";
                    String confirmText = getSourceString(SrcStringManager.SRC_confirm);
                    String cancelText = getSourceString(SrcStringManager.SRC_cancel);
                    mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudOfflineRebindActivityV2.this, COL_BLUE));
                    mAlertDialog.cancelBtn.setTextColor(ContextCompat.getColor(CloudOfflineRebindActivityV2.this, COL_CANCEL));
                    // Cancel is hidden, so confirm is the only button shown.
                    mAlertDialog.cancelBtn.setVisibility(View.GONE);

                    switch (type) {
                        case 0:
                            stringRes = getSourceString(SrcStringManager.SRC_cloud_migration_fail_prompt);
                            break;
                        case 1:
                            stringRes = getSourceString(SrcStringManager.SRC_cloud_tips_text_8);
                            break;
                        case 2:
                            stringRes = getSourceString(SrcStringManager.SRC_cloud_manually_open);
                            break;
                        case 3:
                            stringRes = getSourceString(SrcStringManager.SRC_cloud_video_on_off_prompt);
                            break;
                        case 5:
                            stringRes = getSourceString(SrcStringManager.SRC_cloud_migarate_one_at_a_time);
                            break;
                        default:
                            break;
                    }
                    mAlertDialog.contentTv.setText(stringRes);
                    mAlertDialog.confirmBtn.setText(confirmText);
                    mAlertDialog.cancelBtn.setText(cancelText);
                    mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                            // Types 1, 2 and 3 follow a completed bind, so confirming refreshes
                            // the device list through rebindFinish. Types 0 and 5 only close the
                            // dialog.
                            if (type == 1 || type == 2 || type == 3) {
                                rebindFinish();
                            }
                        }
                    });
                    mAlertDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();

                        }
                    });
                }
            }
        });
    }

    //部分通道开启PIR失败时的提示弹窗
    private void showChannelDialog(String channel) {
        // Called at the end of the PIR chain. The channel text is built before the fail list is
        // cleared here, so the next migration starts with an empty list.
        dismissLoading();
        anHongFailIndex.clear();
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(CloudOfflineRebindActivityV2.this);
        }

        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
            mAlertDialog.setCancelable(true);
            mAlertDialog.cancelBtn.setVisibility(View.GONE);
            mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudOfflineRebindActivityV2.this, R.color.src_c1));
            // The prompt is formatted with 1-based channel numbers, for example "2,4" for channels
            // 1 and 3.
            String stringRes = String.format(getSourceString(SrcStringManager.SRC_cloud_deployment_off_prompt), channel);
            String confirmText = getSourceString(SrcStringManager.SRC_confirm);
            String cancelText = getSourceString(SrcStringManager.SRC_cancel);

            mAlertDialog.contentTv.setText(stringRes);
            mAlertDialog.confirmBtn.setText(confirmText);
            mAlertDialog.cancelBtn.setText(cancelText);
            mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming goes on to rebindFinish, just like the type 1–3 prompts.
                    mAlertDialog.dismiss();
                    rebindFinish();
                }
            });

        }
    }

    /**
     * 多通道设备让用户选择解绑的通道
     */
    private void showChannelCheckDialog() {
        // The picker fragment is created once and reused for later attempts, with fresh data each
        // time.
        if (mCheckChannelFragment == null) {
            mCheckChannelFragment = new CheckChannelFragmentV2();
            mCheckChannelFragment.setOnRebindClickListener(CloudOfflineRebindActivityV2.this);
        }
        List<CheckChannelFragmentV2.CheckItemInfo> dataChannels = new ArrayList<>();
        // One item per target camera, all unchecked, with hasCloud marking channels that already
        // have a cloud id. Labels are 1-based, so channel 0 shows as the channel string plus "1".
        for (CameraInfo cameraInfo : mDeviceWrapper.getInfo().getCameralist()) {
            CheckChannelFragmentV2.CheckItemInfo item = new CheckChannelFragmentV2.CheckItemInfo();
            item.setChannel(cameraInfo.getChannel());
            item.setCheck(false);
            item.setHasCloud(cameraInfo.getCloud_id() > 0);
            item.setContent(getSourceString(SrcStringManager.SRC_channel) + (cameraInfo.getChannel() + 1));
            dataChannels.add(item);
        }
        // Along with the items, the picker receives how many services were selected.
        mCheckChannelFragment.setData(dataChannels, mCloudIdList.size());
        mCheckChannelFragment.setDeviceId(mDeviceWrapper.getInfo().getEseeid());
        mCheckChannelFragment.show(getSupportFragmentManager(), "CheckChannelFragment");
    }

    /**
     * First network step. It shows loading and stores the request tag so onDestroy can cancel it.
     */
    private void cloudUnbind(final String eseeid, String channelList) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getCloudController().cloudUnBind(VRCamOpenApi.REAL_APP_BUNDLE, UserCache.getInstance().getAccessToken(),
                eseeid, channelList, CloudBindResultInfo.class,
                new JAResultListener<Integer, CloudBindResultInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, final CloudBindResultInfo info,
                                             IOException e) {
                        // Cleared before any branching, so the tag never refers to a finished
                        // call.
                        mHttpTag = 0;
                        // An unbind_status other than 1 on a successful response shows the
                        // failure dialog.
                        if (resultCode == 1) {
                            if (info.getUnbind_status() == 1) {
                                if (info.getUnBindSuccess() != null && info.getUnBindSuccess().size() > 0) {
                                    List<Integer> cloudIds = new ArrayList<>();
                                    for (int i = 0; i < info.getUnBindSuccess().size(); i++) {
                                        // Start and end times are in seconds, so both are
                                        // multiplied by 1000 and compared with the current time in
                                        // milliseconds. For example, start 1000 and end 2000 keep
                                        // an id only while the time in milliseconds is between
                                        // 1,000,000 and 2,000,000.
                                        if (info.getUnBindSuccess().get(i).getStarttime() * 1000L < System.currentTimeMillis()
                                                && info.getUnBindSuccess().get(i).getEndtime() * 1000L > System.currentTimeMillis()) {
                                            cloudIds.add(info.getUnBindSuccess().get(i).getCloud_id());
                                        }
                                    }
                                    // From here on, mCloudIdList holds only the active unbound
                                    // ids; requestBind and later list rebuilds depend on this.
                                    mCloudIdList.clear();
                                    mCloudIdList.addAll(cloudIds);

                                    if (cloudIds.size() > 0) {
                                        String cameraList = "";
                                        // Pairs the i-th target channel with the i-th active id.
                                        // Extra channels or extra ids are skipped. For example,
                                        // ids [31,32] and channels [0,2] give {"cloud_id":31,
                                        // "channel":0},{"cloud_id":32, "channel":2}.
                                        for (int i = 0; i < mCheckChannelList.size(); i++) {
                                            if (cloudIds.size() > i) {
                                                cameraList = cameraList + "{\"cloud_id\":" + cloudIds.get(i) +
                                                        ", \"channel\":" + mCheckChannelList.get(i) + "},";

                                                //添加日志记录
                                                for (int j = 0; j < mUnBindCloudIdArray.size(); j++) {
                                                    int channel = mUnBindCloudIdArray.keyAt(j);
                                                    // The list element is unboxed, so this compares ids
                                                    // by value. Each source channel whose stored id
                                                    // matches is logged as migrated from this device.
                                                    if (cloudIds.get(i) == mUnBindCloudIdArray.get(channel)) {
                                                        CloudMigrateLogger.MigrateInfo migrateInfo = new CloudMigrateLogger.MigrateInfo();
                                                        migrateInfo.setEseeid(eseeid);
                                                        migrateInfo.setChannel(channel);
                                                        mCloudMigrateLogger.addMigrateInfo(migrateInfo);
                                                    }
                                                }
                                            }
                                        }
                                        // Removes the trailing comma and wraps the entries in
                                        // brackets to form a JSON array.
                                        cameraList = "[" + cameraList.substring(0, cameraList.length() - 1) + "]";
                                        // The second step binds onto the target device, not the
                                        // source device passed to this method.
                                        cloudBind(mDeviceWrapper.getInfo().getEseeid(), cameraList);
                                    } else {
                                        showAlertDialog(0);
                                    }
                                } else {
                                    showAlertDialog(0);
                                }
                            } else {
                                showAlertDialog(0);
                            }
                        } else {
                            // Error 3702 shows a toast instead of the dialog, so loading is
                            // dismissed here directly.
                            if (info != null && info.getError() == 3702) {
                                dismissLoading();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(CloudOfflineRebindActivityV2.this,
                                                getSourceString(SrcStringManager.SRC_cloud_migration_cannot_promotion_package),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                showAlertDialog(0);
                            }

                            // On a non-1 result code the failure count and the server description
                            // go into the migration log.
                            mCloudMigrateLogger.addResultFailCount();
                            if (info != null) {
                                mCloudMigrateLogger.setResultDesc(info.getError_description());
                            }
                        }
                    }
                });


    }

    /**
     * 绑定
     *
     * @param eseeid 要绑定设备的id
     * @param params 通道列表数据
     */
    private void cloudBind(final String eseeid, String params) {
        // Binds the paired ids onto the target channels. All result handling is posted to the UI
        // thread because it shows toasts and dialogs.
        mHttpTag = OpenAPIManager.getInstance().getCloudController().cloudBind(UserCache.getInstance().getAccessToken(), eseeid, params, CloudBindResultInfo.class,
                new JAResultListener<Integer, CloudBindResultInfo>() {
                    @Override
                    public void onResultBack(final Integer resultCode,
                                             final CloudBindResultInfo cloudBindResultInfo, IOException e) {
                        // Cleared before posting, so onDestroy does not try to cancel a call that
                        // has already finished.
                        mHttpTag = 0;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultCode == 1) {
                                    if (cloudBindResultInfo.getBind_status() == 1) {
                                        // After a confirmed bind, CloudHelper's stored services
                                        // and goods are cleared.
                                        CloudHelper.clearServicesAndGoods();

                                        //迁移成功！
                                        AlertToast toast = new AlertToast(CloudOfflineRebindActivityV2.this);
                                        toast.setImageResource(R.mipmap.icon_add_succeed_white);
                                        toast.setImageText(SrcStringManager.SRC_cloud_migration_success);
                                        toast.show();

                                        //拼接所选通道号
                                        String strChannel = "";
                                        // Joins the chosen target channels, for example [0,2]
                                        // becomes "0,2", and logs each one as a migrated channel.
                                        for (int i : mCheckChannelList) {
                                            strChannel = strChannel + i + ",";
                                            //添加日志记录
                                            mCloudMigrateLogger.addMigrateChannel(i);
                                        }
                                        strChannel = strChannel.substring(0, strChannel.length() - 1);
                                        // Third step: the operate request for the target's chosen
                                        // channels.
                                        requestBind(mDeviceWrapper.getInfo().getEseeid(), strChannel);
                                    } else {
                                        // A bind status other than 1 is logged as a failure, just
                                        // like a failed result code.
                                        showAlertDialog(0);
                                        mCloudMigrateLogger.addResultFailCount();
                                        if (cloudBindResultInfo != null) {
                                            mCloudMigrateLogger.setResultDesc(cloudBindResultInfo.getError_description());
                                        }
                                    }

                                } else {
                                    showAlertDialog(0);

                                    mCloudMigrateLogger.addResultFailCount();
                                    if (cloudBindResultInfo != null) {
                                        mCloudMigrateLogger.setResultDesc(cloudBindResultInfo.getError_description());
                                    }
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Sends the operate call with true, then looks up the migrated services so the device can be
     * configured for upload.
     */
    private void requestBind(String eseeid, String channels) {//第三个参数是通道集合
        mHttpTag = OpenAPIManager.getInstance().getCloudController().operate(UserCache.getInstance().getAccessToken(), eseeid, channels,
                true, CloudResultInfoList.class,
                new JAResultListener<Integer, CloudResultInfoList>() {
                    @Override
                    public void onResultBack(Integer resultCode, CloudResultInfoList cloudResultInfoList, IOException e) {
                        // Cleared first because the nested getCloudList call is not tracked by
                        // mHttpTag.
                        mHttpTag = 0;
                        if (resultCode == 1) {
                            String cloudList = "";
                            Log.d(TAG, "cloud id ---> " + cloudList);

                            // Builds a JSON array of quoted ids, for example [31,32] becomes
                            // ["31","32"]. With no ids, cloudList stays the empty string.
                            if (mCloudIdList.size() > 0) {
                                String cloudIdLists = "";
                                for (int i = 0; i < mCloudIdList.size(); i++) {
                                    cloudIdLists = cloudIdLists + "\"" + mCloudIdList.get(i) + "\",";
                                }
                                cloudList = "[" + cloudIdLists.substring(0, cloudIdLists.length() - 1) + "]";
                            }

                            OpenAPIManager.getInstance().getCloudController().getCloudList(UserCache.getInstance().getAccessToken(), cloudList, CloudServiceInfoList.class, new JAResultListener<Integer, CloudServiceInfoList>() {
                                @Override
                                public void onResultBack(Integer integer, CloudServiceInfoList list,
                                                         IOException e) {
                                    if (integer == 1) {
                                        if (list != null && list.getList().size() > 0) {
                                            // Both arrays are sized to the result list and filled
                                            // at the same positions, which setCloudUploadStatus
                                            // depends on.
                                            mChannelStr = new int[list.getList().size()];
                                            mType = new int[list.getList().size()];
                                            for (CloudServiceInfo info : list.getList()) {
                                                mChannelStr[list.getList().indexOf(info)] = info.getChal();
                                                mType[list.getList().indexOf(info)] = info.getCloud_video();
                                            }
                                            // If channel 0 is already connected, the upload
                                            // settings are pushed now. Otherwise connect is
                                            // called, and mDeviceReceiver runs
                                            // setCloudUploadStatus when the connection state
                                            // reaches 6.
                                            if (mDeviceWrapper.getDevice().isConnected(0)) {
                                                setCloudUploadStatus();
                                            } else {
                                                mDeviceWrapper.getDevice().connect(0);
                                            }
                                        } else {
                                            // An empty or failed lookup shows prompt type 2, whose
                                            // confirm still runs rebindFinish.
                                            showAlertDialog(2);
                                        }
                                    } else {
                                        showAlertDialog(2);
                                    }
                                }
                            });

                        } else if (resultCode == -2) {
                            Log.d(TAG, "onResultBack: JAResult-->" + resultCode);
                            if (cloudResultInfoList != null) {
                                Log.d(TAG, "onResultBack: error-->" + cloudResultInfoList.getError() +
                                        "--des-->" + cloudResultInfoList.getError_description());
                            }
                            showAlertDialog(2);
                        } else {
                            Log.d(TAG, "onResultBack: JAResult-->" + resultCode);
                            if (cloudResultInfoList != null) {
                                Log.d(TAG, "onResultBack: error-->" + cloudResultInfoList.getError() +
                                        "--des-->" + cloudResultInfoList.getError_description());
                            }
                            showAlertDialog(0);

                        }
                    }
                });
    }


    /**
     * 服务迁移完成
     */
    private void rebindFinish() {
        // Refreshes the device list with mode 1 and then decides whether to leave the screen. A
        // refresh with a state other than 1 only hides loading.
        showLoading();
        DeviceListManager.getDefault().refresh(1, new ListChangedCallback() {
            @Override
            public void onRefreshCompleted(int stateCode, boolean listChanged) {
                dismissLoading();
                if (stateCode == 1) {
                    List<CameraInfo> camera = mDeviceWrapper.getInfo().getCameralist();
                    boolean isHasCloixUnbind = false;
                    // Any target camera still without a cloud id means the target has free
                    // channels left.
                    for (CameraInfo cameraInfo : camera) {
                        if (cameraInfo.getCloud_id() == 0) {
                            isHasCloixUnbind = true;
                            break;
                        }
                    }
                    if (!isHasCloixUnbind) {//全部迁移成功
                        backToMain(19, true);
                    } else {//部分通道迁移成功,此时禁用按钮，需要监听通道是否在线，在线了查询云服务
                        // Sets the flag for the back paths and rebuilds the list, which now leaves
                        // out the ids in mCloudIdList.
                        isHasChannelRebindSuccess = true;
                        updateOfflineDevice();
                    }
                }
            }
        });
    }

    /**
     * 设备信息返回后更新设备状态
     */
    private void updateOfflineDevice() {
        // The button is disabled on the UI thread until the adapter reports a new selection
        // through onOfflineCheck.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRebindBtn.setEnabled(false);
                mRebindBtn.setAlpha(0.5f);
            }
        });
        // When the target's cloud support check passes, every offline service is listed
        // unfiltered; otherwise the kind filter request runs first.
        if (mDeviceWrapper.getCloud().isSupport()) {
            handleData(null, null);
        } else {
            filterDeviceList();
        }

    }

    /**
     * 回到主界面
     */
    protected final void backToMain(int tag, boolean refreshList) {
        //跳转主页并通知云服务状态已变化
        Router.build("com.bravora.modulemain.activity.MainActivity")
                .with("from", tag).with("result", refreshList)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .go(this);

        // Sent after starting navigation so listeners registered through LocalBroadcastManager in
        // this process can reload cloud state.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
    }

    /**
     * 发送通知给主页去更新设备在线状态
     */
    private void requestUpdateDeviceDate() {
        // Local broadcast of ACTION_UPDATE_LIST, which only receivers registered in this process
        // can get.
        Intent updateDevice = new Intent(ACTION_UPDATE_LIST);
        LocalBroadcastManager.getInstance(this).sendBroadcast(updateDevice);
    }

    private void setCloudUploadStatus() {

        // Connection callbacks can arrive before requestBind has filled the arrays; in that case
        // nothing is sent.
        if (mChannelStr == null) {
            return;
        }

        MonitorDevice device = mDeviceWrapper.getDevice();
        // One set session with password, closed automatically when finished, with a 30-second
        // timeout.
        SetOptionSession session = device.getOptions().newSetSession()
                .usePassword()//使用密码
                .closeAfterFinish()//完成自动关闭
                .setTimeout(30 * 1000);
        // Enables upload for each service's channel with the type at the same index.
        for (int i = 0; i < mChannelStr.length; i++) {
            session.enableChannelCloudUpload(true, mChannelStr[i], mType[i]);
        }
        session.addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int result, int e, int extra) {
                        //传给设备成功之后就查询一下状态
                        if (result == 0) {
                            // If any service has type 0, the device settings are checked next;
                            // otherwise a successful session goes straight to prompt 1. A failed
                            // session shows prompt 2.
                            boolean isHasSD = false;
                            for (int type : mType) {
                                if (Integer.valueOf(type) == 0) {
                                    isHasSD = true;
                                    break;
                                }
                            }
                            if (isHasSD) {
                                getDeviceRemoteInfo();
                            } else {
                                showAlertDialog(1);
                            }
                        } else {
                            showAlertDialog(2);
                        }
                    }
                })
                .commit();
    }

    /**
     * 获取设备中的运动检测是否打开 及通道相关信息
     */
    private void getDeviceRemoteInfo() {
        // Single-channel targets check motion detection and choose prompt 1 or 3. Multi-channel
        // targets read channel type and PIR status to decide which battery channels need PIR
        // enabled.
        int channelCount = mDeviceWrapper.getInfo().getChannel_count();
        MonitorDevice device = mDeviceWrapper.getDevice();
        Options options = device.getOptions();
        if (channelCount == 1) {
            // Settings already fetched from the device are reused. Result 4 is treated like
            // success for the prompt, and other failures show the same prompt.
            if (!options.isGot()) {
                // Fetches device, mode, system and alarm settings so isMotionEnabled can be read
                // afterwards.
                options.newGetSession()
                        .usePassword()
                        .closeAfterFinish()
                        .setTimeout(30 * 1000)
                        .appendDeviceInfo()
                        .appendModeSetting()
                        .appendSystemOperation(false)
                        .appendAlarmSetting()
                        .addListener(new OptionSessionCallback() {
                            @Override
                            public void onSessionListener(MonitorDevice device, int result, int e, int extra) {
                                // Skips the prompt when the screen is closing, since the session
                                // can finish late.
                                if (isFinishing()) {
                                    return;
                                }

                                if (result == 0) {
                                    if (device.getOptions().isMotionEnabled(false)) {
                                        showAlertDialog(1);
                                    } else {
                                        showAlertDialog(3);
                                    }
                                } else if (result == 4) {
                                    showAlertDialog(1);
                                } else {
                                    showAlertDialog(1);
                                }
                            }
                        }).commit();
            } else {
                // Cached options are read directly, with no device round trip.
                if (options.isMotionEnabled(false)) {
                    showAlertDialog(1);
                } else {
                    showAlertDialog(3);
                }
            }
        } else {
            // The channel info and status entries are what getChannelDevType and
            // getChannelPIRStatus read below.
            options.newGetSession()
                    .usePassword()
                    .closeAfterFinish()
                    .setTimeout(30 * 1000)
                    .appendDeviceInfo()
                    .appendModeSetting()
                    .appendSystemOperation(false)
                    .appendAlarmSetting()
                    .appendChannelInfo()
                    .appendChannelStatus()//通道信息都通过这个接口获取的
                    .addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int result, int e, int extra) {
                            if (isFinishing()) {
                                return;
                            }
                            if (result == 0) {
                                anHongIndexList.clear();
                                anHongFailIndex.clear();

                                final Options options = device.getOptions();
                                // Only migrated channels are checked. A missing type becomes ""
                                // and a missing PIR value becomes 0, so channels without data are
                                // never selected.
                                for (int channel : mChannelStr) {
                                    String devType = options.getChannelDevType(channel);
                                    Integer pir = options.getChannelPIRStatus(channel);
                                    if (null == devType) {
                                        devType = "";
                                    }
                                    if (null == pir) {
                                        pir = 0;
                                    }

                                    if (devType.contains("BATTERY_IPC") && pir == 1) {
                                        anHongIndexList.add(channel);
                                    }
                                }

                                // The PIR chain starts with the first selected channel;
                                // setChannelInfo moves on to the next one.
                                if (anHongIndexList.size() > 0) {
                                    getChannelInfo(anHongIndexList.get(0));
                                } else {
                                    showAlertDialog(1);
                                }

                            } else if (result == 4) {
                                showAlertDialog(1);
                            }
                        }
                    }).commit();
        }

    }

    /**
     * Fetches the channel manager for one channel before its PIR is set. A failure here shows
     * prompt 1 and ends the chain without trying the remaining channels.
     */
    private void getChannelInfo(final int index) {
        MonitorDevice device = mDeviceWrapper.getDevice();
        Options options = device.getOptions();
        options.newGetSession()
                .usePassword()
                .closeAfterFinish().appendDeviceInfo().appendModeSetting().appendAlarmSetting().appendChannelInfo()
                .appendChannelStatus().appendChannelManager(index).addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int result, int e, int extra) {
                if (result == 0) {
                    setChannelInfo(index);
                } else {
                    showAlertDialog(1);
                }
            }
        }).commit();
    }

    /**
     * Sets PIR for one channel and then advances through anHongIndexList. indexOf receives a boxed
     * Integer, so it finds the channel's position by value.
     */
    private void setChannelInfo(final int index) {
        MonitorDevice device = mDeviceWrapper.getDevice();
        Options options = device.getOptions();
        options.newSetSession().usePassword().closeAfterFinish().enableChannelSetting(index).enablePIR(true).addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int result, int e, int extra) {

                if (result == 0) {
                    // Updates the locally held options so they match what the device accepted.
                    device.getOptions().updatePIREnabled(true, index);
                    // At the last channel, an empty fail list shows prompt 1; otherwise the
                    // failures are listed. For example, list [1,3] where channel 1 failed gives
                    // "2".
                    if (anHongIndexList.indexOf(index) == anHongIndexList.size() - 1) {
                        if (anHongFailIndex.size() == 0) {
                            showAlertDialog(1);
                        } else {
                            String channels = "";
                            for (int channel : anHongFailIndex) {
                                channels = channels + (channel + 1) + ",";
                            }
                            channels = channels.substring(0, channels.length() - 1);
                            showChannelDialog(channels);
                        }
                    } else {
                        // Continues with the next channel in list order.
                        getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(index) + 1));
                    }

                } else {
                    // A failure is recorded, and the chain still continues, so one bad channel
                    // does not stop the others.
                    if (anHongIndexList.indexOf(index) == anHongIndexList.size() - 1) {
                        anHongFailIndex.add(index);
                        String channels = "";
                        for (int channel : anHongFailIndex) {
                            channels = channels + (channel + 1) + ",";
                        }
                        channels = channels.substring(0, channels.length() - 1);
                        showChannelDialog(channels);
                    } else {
                        anHongFailIndex.add(index);
                        getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(index) + 1));
                    }

                }

            }
        }).commit();
    }


    /**
     * 设备连接状态回调
     */
    private final DeviceEventCallback mDeviceReceiver = new DeviceEventCallback() {

        @Override
        public int onRegisterParamGet() {
            // The value 1 is what this callback reports when the dispatcher asks for its register
            // parameter.
            return 1;
        }

        @Override
        public void onConnectChanged(MonitorDevice device, int state, int error) {
            //云上传的状态
            switch (state) {
                case 6:
                    setCloudUploadStatus();
                    break;
                default:
                    break;
            }
        }
    };

}
