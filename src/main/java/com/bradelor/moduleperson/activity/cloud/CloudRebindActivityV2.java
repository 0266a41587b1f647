/*
 * Lets the user bind idle cloud-service orders to the channels of one device, chosen by the
 * "uid_key" extra. Once the server accepts the bind, it asks the server to switch cloud on for
 * those channels. It then connects to the device if needed and pushes per-channel cloud upload
 * through an option session. When a bound service has cloud_video 0, it also reads the device's
 * motion state or its battery-camera PIR state and tries to turn PIR on. Most paths end in a
 * dialog whose confirm refreshes the device list, and the screen then either reloads idle services
 * for another round or returns to the main screen. The fields mCloudIdList, mChannelList,
 * mChannelStr and mType carry the current selection between these asynchronous steps.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.CloudRebindAdapterV2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.log.CloudMigrateLogger;
import com.bradelor.moduleperson.widget.CheckChannelFragmentV2;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.cloud.CloudBindResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfo;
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
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 云服务绑定设备
 *
 */
public class CloudRebindActivityV2 extends BaseActivity implements CloudRebindAdapterV2.OnCheckedListener, CheckChannelFragmentV2.OnRebindClickListener {

    private static final String TAG = "CloudRebindActivity";
    @BindView(R2.id.cloud_rebind_recycler)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.cloud_rebind_btn)
    Button mRebindBtn;

    /**
     * Colour resources applied to the confirm and cancel buttons of the result dialog.
     */
    private static final int COL_BLUE = R.color.src_c1;
    private static final int COL_CANCEL = R.color.common_utils_black_20_transparent;

    /**
     * One dialog is shared by showAlertDialog and showChannelDialog. It is created lazily and only
     * filled when it is not already showing, so a result that arrives while it is visible is
     * dropped.
     */
    private AlertDialog mAlertDialog;

    /**
     * Adapter rows, one per idle service, rebuilt from mCloudServiceInfoList by
     * handleItemInfoList.
     */
    private List<CloudRebindAdapterV2.ItemInfo> mItemInfoList;
    /**
     * Cloud ids checked in the adapter, replaced in onClickRebind. Index i pairs with checked
     * channel i in the bind payload, and mType uses the same order.
     */
    private List<Integer> mCloudIdList;
    /**
     * Channels actually sent for binding; serialized to JSON for requestBind and added to the
     * migration log.
     */
    private List<Integer> mChannelList;
    private CloudRebindAdapterV2 mAdapter;
    /**
     * Tag of the latest HTTP request, 0 when none is pending. Each callback resets it, and
     * onDestroy cancels it when it is non-zero.
     */
    private long mHttpTag = 0L;
    /**
     * 设备数据
     */
    private DeviceWrapper mDeviceWrapper;
    /**
     * 云服务数据
     */
    List<CloudServiceInfo> mCloudServiceInfoList ;
    /**
     *更新设备数据的回调
     */
    final public static String ACTION_UPDATE_LIST = "action_update_list";

    /**
     * Created on the thread that builds the activity, so posts from network and device callbacks
     * run on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Built once on the first onResume, registered on every resume and removed on every pause.
     */
    private DeviceEventCallback mDeviceReceiver;
    /**
     * Channels the server returned in requestBind. It stays null until then, and the connection
     * callback and setCloudUploadStatus do nothing while it is null.
     */
    private int[] mChannelStr;
    /**
     * cloud_video of each checked service, in mCloudIdList order. Any 0 makes setCloudUploadStatus
     * go on to the motion and PIR check.
     */
    private int[] mType;
    /**
     * Set by rebindFinish when a camera still has no cloud. From then on, leaving the screen goes
     * through backToMain instead of a plain finish.
     */
    private boolean isHasChannelRebindSuccess;

    private CheckChannelFragmentV2 mCheckChannelFragment;

    /**
     * True when some device in the list looks offline and has a bought channel. It decides where
     * an empty idle list leads in getServiceInfo.
     */
    private boolean mContainOfflineDevice = false;

    /**
     * Channels whose type contains "BATTERY_IPC" and whose PIR status is 1. getChannelInfo and
     * setChannelInfo walk them in list order.
     */
    private ArrayList<Integer> anHongIndexList;
    /**
     * Channels from that walk whose PIR set failed; shown 1-based by showChannelDialog, which then
     * clears the list.
     */
    private ArrayList<Integer> anHongFailIndex;

    /**
     * Collects migration details during the session; uploaded once and released in onDestroy.
     */
    private CloudMigrateLogger mCloudMigrateLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_rebindv2);
        ButterKnife.bind(this);

        // The logger must exist before initData, which calls its setters.
        mCloudMigrateLogger = new CloudMigrateLogger();

        bindBack();
        initView();
        // initData fills mDeviceWrapper and mCloudServiceInfoList, which handleItemInfoList reads,
        // so the order of these two calls matters.
        initData();
        handleItemInfoList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mDeviceReceiver == null) {
            mDeviceReceiver = new DeviceEventCallback() {

                @Override
                public int onRegisterParamGet() {
                    return 1;
                }

                @Override
                public void onConnectChanged(MonitorDevice device, int status, int channel) {
                    // In this switch, cases 8 and 11 have no break. They fall through into case 2,
                    // so each logs and then does case 2's handling.
                    switch (status) {
                        case 0:
                        case 1:
                            // 正在连接
                            Log.i(TAG, "onReceive: ---------连接中");
                            break;
                        case 8:
                            // 连接断开
                            Log.i(TAG, "onReceive: ------连接断开");
                        case 11:
                            // 连接超时
                            Log.i(TAG, "onReceive: --------连接超时");
                        case 2:
                            // 连接失败
                            Log.i(TAG, "onReceive: -----连接失败");
                            // Before requestBind has filled mChannelStr no bind is under way, so
                            // connection failures are ignored rather than shown.
                            if (mChannelStr == null) {
                                return;
                            }
                            showAlertDialog(2);
                            break;
                        case 10:
                            // 密码错误
                            Log.i(TAG, "onReceive: -----用户名或密码错误");
                            // Bad credentials also end with dialog 2, whose confirm runs
                            // rebindFinish.
                            showAlertDialog(2);
                            break;
                        case 6:
                            // 连接成功
                            Log.i(TAG, "onReceive: --------连接成功");
                            // Continues the chain started in requestBind when it had to connect
                            // first.
                            setCloudUploadStatus();
                            break;
                        // Cases 9 and 12 only log, then fall into default, which does nothing.
                        case 9:
                        case 12:
                            // 连接断开
                            Log.i(TAG, "onReceive: ---------------连接断开");
                        default:
                            break;
                    }
                }
            };
        }
        // Registered only while the screen is in front, so connection events after onPause do not
        // reach it.
        mDeviceWrapper.getDevice().registerEventCallback(mDeviceReceiver);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDeviceReceiver != null) {
            mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest pending request by its tag before the activity goes away.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }

        mCloudMigrateLogger.upload();
        mCloudMigrateLogger = null;
    }

    @Override
    public void bindBack() {
        View backIv = findViewById(com.bravora.commonutils.R.id.common_title_back_fl);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once any channel has been rebound, back goes to the main screen with clear-top
                // and sends the cloud-state broadcast, instead of a plain finish.
                if(isHasChannelRebindSuccess){
                    backToMain(19,true);
                }else {
                    finish();
                }
            }
        });
        // Mirrors the back arrow for right-to-left locales.
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL){
            backIv.setRotation(180);
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the title back button.
        if(isHasChannelRebindSuccess){
            backToMain(19,true);
        }else{
            super.onBackPressed();
        }
    }

    private void initView() {
        setThemeTitle(SrcStringManager.SRC_cloud_migaration_select_service);
        mRebindBtn.setText(SrcStringManager.SRC_cloud_migration_button);
        // The button stays disabled and half transparent until onCheckClick reports a count above
        // zero.
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);
    }

    private void initData() {
        mItemInfoList = new ArrayList<>();
        mCloudIdList = new ArrayList<>();
        mChannelList = new ArrayList<>();
        anHongIndexList = new ArrayList<>();
        anHongFailIndex = new ArrayList<>();
        mAdapter = new CloudRebindAdapterV2(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnCheckedListener(this);

        // The launching intent must carry extras with "uid_key". The device is looked up in the
        // shared device list by that id.
        String deviceId = getIntent().getExtras().getString("uid_key");
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(deviceId);

        // Starts from the idle services already held for the device; getServiceInfo later replaces
        // them from the server.
        mCloudServiceInfoList = mDeviceWrapper.getCloud().getIdleServices();

        // Scans every listed device for one that looks offline yet has a bought channel, meaning
        // findFirstBoughtChannel returns 0 or more.
        for (DeviceWrapper deviceWrapper : DeviceListManager.getDefault().getList()) {
            if (deviceWrapper.isLookAsOffline()) {
                if (deviceWrapper.getCloud().findFirstBoughtChannel() >= 0) {
                    mContainOfflineDevice = true;
                }
            }
        }

        mCloudMigrateLogger.setDeviceId(deviceId);
        mCloudMigrateLogger.setChannelCount(mDeviceWrapper.getChannelCount());
    }

    private void getServiceInfo(){
        // Loading is shown through runOnUiThread because this runs from the device-list refresh
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
        // The list is emptied before the request is sent, so it stays empty until the response is
        // filtered into it.
        mCloudServiceInfoList.clear();
        mHttpTag = OpenAPIManager.getInstance().getCloudController().getCloudList(UserCache.getInstance().getAccessToken(), "", CloudServiceInfoList.class, new JAResultListener<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer integer, CloudServiceInfoList cloudServiceInfoList, IOException e) {
                mHttpTag = 0L;
                dismissLoading();
                // Only result code 1 with a non-empty list is filtered. Any other outcome,
                // including an IOException, goes back to the main screen.
                if(integer == 1 && cloudServiceInfoList.getCount() > 0){
                    for(int i=0; i<cloudServiceInfoList.getList().size(); i++){
                        // A service qualifies when its start time has passed, its bind state is 0
                        // with no eseeid, and its type_kind matches a supported kind (1 needs suit
                        // support, 2 needs card support). The start time is multiplied by 1000 to
                        // compare with milliseconds, so a start of 1000 becomes 1,000,000 ms.
                        if(cloudServiceInfoList.getList().get(i).getCloud_starttime() * 1000l <= System.currentTimeMillis() && cloudServiceInfoList.getList().get(i).getBind_status().getState() == 0 && cloudServiceInfoList.getList().get(i).getBind_status().getEseeid() == null  &&
                                ((mDeviceWrapper.getCloud().isSupportSuit() && cloudServiceInfoList.getList().get(i).getType_kind() == 1) ||
                                        (mDeviceWrapper.getCloud().isSupportCard() && cloudServiceInfoList.getList().get(i).getType_kind() == 2))){
                            // A single-channel device takes any qualifying service; a
                            // multi-channel one takes only services whose cloud_video is 0.
                            if(mDeviceWrapper.getChannelCount() == 1){
                                mCloudServiceInfoList.add(cloudServiceInfoList.getList().get(i));
                            }else{
                                if(cloudServiceInfoList.getList().get(i).getCloud_video() == 0){
                                    mCloudServiceInfoList.add(cloudServiceInfoList.getList().get(i));
                                }
                            }
                        }
                    }
                    if(!mCloudServiceInfoList.isEmpty() ){
                        // The rows are rebuilt on the UI thread through mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleItemInfoList();
                            }
                        });
                    }else{
                        // With nothing left to bind, the offline rebind screen opens if some
                        // offline device has a bought channel; otherwise the user returns to the
                        // main screen.
                        if (mContainOfflineDevice) {
                            Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2").with("uid_key", mDeviceWrapper.getInfo().getEseeid()).go(CloudRebindActivityV2.this);
                        } else {
                            backToMain(19, true);
                        }
                    }
                }else{
                    backToMain(19,true);
                }
            }
        });
    }

    private void handleItemInfoList() {
        mItemInfoList.clear();
        // Each service becomes one unchecked row carrying its order id, name, start and end time,
        // and the service itself.
        if (mCloudServiceInfoList.size() > 0) {
            for (int i = 0; i < mCloudServiceInfoList.size(); i++) {
                CloudRebindAdapterV2.ItemInfo itemInfo = new CloudRebindAdapterV2.ItemInfo();
                CloudServiceInfo info = mCloudServiceInfoList.get(i);
                itemInfo.setOrder_id(info.getOrder_id());
                itemInfo.setCheck(false);
                itemInfo.setCloud_name(info.getCloud_name());
                itemInfo.setStarttime(info.getCloud_starttime());
                itemInfo.setEndtime(info.getCloud_endtime());
                itemInfo.getServiceInfoList().add(info);
                mItemInfoList.add(itemInfo);
            }
        }
        // Counts cameras whose cloud_id is 0 and passes that count to the adapter with the rows.
        // For example, ids 0, 5, 0, 0 give 3.
        List<CameraInfo> cameralist = mDeviceWrapper.getInfo().getCameralist();
        int originNums = 0;
        for (int j = 0; j < cameralist.size(); j++) {
            if (cameralist.get(j).getCloud_id() == 0) {
                originNums++;
            }
        }
        mAdapter.setData(mItemInfoList, originNums);
        // Every row is unchecked again, so the button and title are reset to the no-selection
        // state.
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);
        setThemeTitle(SrcStringManager.SRC_cloud_migaration_select_service);
    }

    /**
     * 绑定结果弹框
     * @param flag
     */
    private void showAlertDialog(int flag) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        // Posted to the UI thread because callers include network and device-option callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog(CloudRebindActivityV2.this);
                }
                if (!mAlertDialog.isShowing()) {
                    mAlertDialog.show();
                    String confirmStr = getSourceString(SrcStringManager.SRC_confirm);
                    String cancelStr = getSourceString(SrcStringManager.SRC_cancel);
                    mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudRebindActivityV2.this, COL_BLUE));
                    mAlertDialog.cancelBtn.setTextColor(ContextCompat.getColor(CloudRebindActivityV2.this, COL_CANCEL));
                    // Only the confirm button is visible; the cancel text and listener are set but
                    // the button is hidden.
                    mAlertDialog.cancelBtn.setVisibility(View.GONE);
                    String content = "";
                    // The flag picks the message. 0 follows a failed cloudBind, 1 follows finished
                    // upload and checks, 2 follows a connection or requestBind failure, and 3
                    // means motion is off on a single-channel device. Any other value leaves the
                    // text empty.
                    switch (flag) {
                        case 0:
                            content = getSourceString(SrcStringManager.SRC_cloud_migration_fail_prompt);
                            break;
                        case 1:
                            content = getSourceString(SrcStringManager.SRC_cloud_tips_text_8);
                            break;
                        case 2:
                            content = getSourceString(SrcStringManager.SRC_cloud_manually_open);
                            break;
                        case 3:
                            content = getSourceString(SrcStringManager.SRC_cloud_video_on_off_prompt);
                            break;
                        default:
                    }
                    mAlertDialog.contentTv.setText(content);
                    mAlertDialog.confirmBtn.setText(confirmStr);
                    mAlertDialog.cancelBtn.setText(cancelStr);
                    mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                            // Flag 0 only dismisses, leaving the selection on screen. Flags 1, 2
                            // and 3 go on to rebindFinish.
                            if (flag == 1 || flag == 2 || flag == 3) {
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

    private void showChannelDialog(String anHongChannel) {
        dismissLoading();
        // The caller has already turned the failed channels into anHongChannel, so the list is
        // cleared for the next walk.
        anHongFailIndex.clear();
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
        }
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
            mAlertDialog.setCancelable(true);
            mAlertDialog.cancelBtn.setVisibility(View.GONE);
            mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, com.bradelor.moduleperson.R.color.src_c1));
            // anHongChannel is inserted into the deployment prompt as a comma-separated list of
            // 1-based channel numbers.
            String content = String.format(getSourceString(SrcStringManager.SRC_cloud_deployment_off_prompt), anHongChannel);
            String confirmStr = getSourceString(SrcStringManager.SRC_confirm);
            String cancelStr = getSourceString(SrcStringManager.SRC_cancel);
            mAlertDialog.contentTv.setText(content);
            mAlertDialog.confirmBtn.setText(confirmStr);
            mAlertDialog.cancelBtn.setText(cancelStr);
            mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    // Confirming always continues to rebindFinish, whatever channels failed.
                    rebindFinish();
                }
            });
        }
    }

    private void showChannelCheckDialog() {
        // The fragment is created once and reused; only its data is rebuilt on each call.
        if (mCheckChannelFragment == null) {
            mCheckChannelFragment = new CheckChannelFragmentV2();
            mCheckChannelFragment.setOnRebindClickListener(this);
        }
        List<CheckChannelFragmentV2.CheckItemInfo> infoList = new ArrayList<>();
        List<CameraInfo> cameralist = mDeviceWrapper.getInfo().getCameralist();
        for (CameraInfo info : cameralist) {
            CheckChannelFragmentV2.CheckItemInfo itemInfo = new CheckChannelFragmentV2.CheckItemInfo();
            itemInfo.setChannel(info.getChannel());
            itemInfo.setCheck(false);
            // A channel counts as already having cloud when its cloud_id is above 0. Labels use
            // 1-based numbers, so channel 0 shows as the channel text followed by 1.
            itemInfo.setHasCloud(info.getCloud_id() > 0);
            itemInfo.setContent(getSourceString(SrcStringManager.SRC_channel) + (info.getChannel() + 1));
            infoList.add(itemInfo);
        }
        // The fragment also gets the number of checked cloud ids, the count the chosen channels
        // are paired against.
        mCheckChannelFragment.setData(infoList, mCloudIdList.size());
        mCheckChannelFragment.setDeviceId(mDeviceWrapper.getInfo().getEseeid());
        mCheckChannelFragment.show(getSupportFragmentManager(), "CheckChannelFragment");
    }

    /**
     * 窗口点击确定后返回绑定的通道列表
     * @param checkedChannel
     */
    @Override
    public void onConfirmClick(List<Integer> checkedChannel) {
        // Each chosen channel is paired with the cloud id at the same index. For example, ids [11,
        // 12] and channels [0, 3] give [{"cloud_id":11, "channel":0},{"cloud_id":12,
        // "channel":3}]. checkedChannel must be non-empty and no longer than mCloudIdList.
        mChannelList.clear();
        mChannelList.addAll(checkedChannel);
        // 云ID字符串
        String cloudIds = "";
        for (int i = 0; i < checkedChannel.size(); i++) {
            cloudIds += "{\"cloud_id\":" + String.valueOf(mCloudIdList.get(i)) + ", \"channel\":" + String.valueOf(checkedChannel.get(i))
                    + "},";
        }
        // Drops the trailing comma before wrapping the entries in brackets.
        String cloudIdList = "[" + cloudIds.substring(0, cloudIds.length() - 1) + "]";
        cloudBind(mDeviceWrapper.getInfo().getEseeid(), cloudIdList);
    }

    /**
     * 云服务列表监听
     * @param count
     */
    @Override
    public void onCheckClick(int count) {
        // count is the number of checked service rows reported by the adapter.
        if (count == 0) {
            mRebindBtn.setEnabled(false);
            mRebindBtn.setAlpha(0.5f);
            setThemeTitle(SrcStringManager.SRC_cloud_migaration_select_service);
        } else if (count > 0) {
            // The title shows the chosen count, and the button becomes usable.
            setThemeTitle(String.format(getSourceString(SrcStringManager.SRC_chosen_number), count));
            mRebindBtn.setEnabled(true);
            mRebindBtn.setAlpha(1.0f);
        }
    }

    /**
     * 云服务绑定按键点击
     * @param view
     */
    @OnClick(R2.id.cloud_rebind_btn)
    void onClickRebind(View view) {
        mCloudIdList.clear();
        mChannelList.clear();
        // The checked ids come from the adapter; the button is enabled only after onCheckClick
        // reports a count above zero.
        mCloudIdList = mAdapter.getCheckedCloudId();
        Log.d(TAG, "cloud id list size : " + mCloudIdList.size());
        // A single-channel device binds the first checked id to channel 0 directly; id 11 gives
        // [{"cloud_id":11, "channel":0}]. Other devices go through the channel picker, which calls
        // onConfirmClick.
        if (mDeviceWrapper.getChannelCount() == 1) {
            String cloudIdList = "[{\"cloud_id\":" + String.valueOf(mCloudIdList.get(0)) + ", \"channel\":0}]";
            mChannelList.add(0);
            cloudBind(mDeviceWrapper.getInfo().getEseeid(), cloudIdList);
        } else {
            showChannelCheckDialog();
        }
    }

    private void cloudBind(String eseeId, final String cloudIdList) {
        showLoading();
        // The response is handled through mHandler so the toast, dialogs and logger run on the UI
        // thread.
        mHttpTag = OpenAPIManager.getInstance().getCloudController().cloudBind(UserCache.getInstance().getAccessToken(), eseeId, cloudIdList, CloudBindResultInfo.class, new JAResultListener<Integer, CloudBindResultInfo>() {
            @Override
            public void onResultBack(Integer integer, CloudBindResultInfo cloudBindResultInfo, IOException e) {
                mHttpTag = 0L;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cloudBindResultInfo != null) {
                            // bind_status 1 is treated as success.
                            if(cloudBindResultInfo.getBind_status() == 1){
                                // Drops CloudHelper's cached services and goods once the bind
                                // succeeds.
                                CloudHelper.clearServicesAndGoods();

                                AlertToast alertToast = new AlertToast(CloudRebindActivityV2.this);
                                alertToast.setImageResource(R.mipmap.icon_add_succeed_white);
                                alertToast.setImageText(SrcStringManager.SRC_cloud_migration_success);
                                alertToast.show();

                                // The bound channels are serialized as a JSON array, for example
                                // [0,3], and sent to requestBind; each one is also logged.
                                final String channelString = JAGson.getInstance().toJson(mChannelList);
                                for (Integer channel : mChannelList) {
                                    mCloudMigrateLogger.addMigrateChannel(channel);
                                }
                                requestBind(mDeviceWrapper.getInfo().getEseeid(), channelString);
                            } else{
                                // A rejected bind shows dialog 0, counts a failure and records the
                                // server's description.
                                showAlertDialog(0);
                                mCloudMigrateLogger.addResultFailCount();
                                mCloudMigrateLogger.setResultDesc(cloudBindResultInfo.getError_description());
                            }
                        } else {
                            // A null result, as on a network error, is counted as a failure
                            // without a description.
                            showAlertDialog(0);
                            mCloudMigrateLogger.addResultFailCount();
                        }
                    }
                });

            }
        });
    }

    private void requestBind(String eseeid, String channel) {
        showLoading();
        // The true argument asks the server to switch cloud on for the given channels; the
        // callback stores what is needed for the device step.
        mHttpTag = OpenAPIManager.getInstance().getCloudController().operate(UserCache.getInstance().getAccessToken(), eseeid, channel, true, CloudResultInfoList.class, new JAResultListener<Integer, CloudResultInfoList>() {
            @Override
            public void onResultBack(Integer integer, CloudResultInfoList cloudResultInfoList, IOException e) {
                mHttpTag = 0L;
                if (integer == 1 && cloudResultInfoList != null) {
                    // Copies the channels the server returned, in list order; setCloudUploadStatus
                    // later walks this array.
                    mChannelStr = new int[cloudResultInfoList.getList().size()];
                    for(CloudResultInfo cloudResultInfo:cloudResultInfoList.getList()){
                        mChannelStr[cloudResultInfoList.getList().indexOf(cloudResultInfo)] = cloudResultInfo.getChannel();
                    }

                    // For each checked id, the matching service's cloud_video is stored; when
                    // several services match, the last one wins. Ids with no match leave 0.
                    mType = new int[mCloudIdList.size()];
                    for(int i=0; i<mCloudIdList.size(); i++){
                        for(int j=0; j<mCloudServiceInfoList.size(); j++){
                            if(mCloudIdList.get(i) == mCloudServiceInfoList.get(j).getCloud_id()){
                                mType[i] = mCloudServiceInfoList.get(j).getCloud_video();
                            }
                        }
                    }
                    // If the channel 0 connection is already up, settings are pushed now.
                    // Otherwise onConnectChanged continues on success or shows dialog 2 on
                    // failure.
                    if(mDeviceWrapper.getDevice().isConnected(0)){
                        setCloudUploadStatus();
                    }else{
                        mDeviceWrapper.getDevice().connect(0);
                    }
                } else {
                    Log.d(TAG, "onResultBack: JAResult-->" + integer);

                    if (cloudResultInfoList != null) {
                        Log.d(TAG, "onResultBack: error-->" + cloudResultInfoList.getError() + "--des-->" + cloudResultInfoList.getError_description());
                    }
                    // Server refusal or a network error shows dialog 2, whose confirm still runs
                    // rebindFinish.
                    showAlertDialog(2);
                }
            }
        });
    }

    private void rebindFinish() {
        showLoading();
        // After the refresh, any camera left with cloud_id 0 marks partial success and reloads
        // idle services for another round. When every camera has cloud, the user returns to the
        // main screen. A result other than 1 only dismisses loading.
        DeviceListManager.getDefault().refresh(1, new ListChangedCallback() {
            @Override
            public void onRefreshCompleted(int result, boolean list) {
                dismissLoading();
                if (result == 1) {
                    List<CameraInfo> cameraInfoList = mDeviceWrapper.getInfo().getCameralist();
                    for (CameraInfo info : cameraInfoList) {
                        if (info.getCloud_id() == 0) {
                            isHasChannelRebindSuccess = true;
                            getServiceInfo();
                            return;
                        }
                    }
                    backToMain(19, true);
                }
            }
        });
    }

    /**
     * 回到主界面
     * @param from
     * @param result
     */
    protected final void backToMain(int from, boolean result) {
        // Restarts the main activity with clear-top and the from and result extras, then tells
        // cloud screens to refresh through a local broadcast.
        Router.build("com.bravora.modulemain.activity.MainActivity").with("from", from).with("result", result)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(this);
        //发送广播，告诉云服务界面刷新数据
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
    }

    private void requestUpdateDeviceDate() {
        // Sends ACTION_UPDATE_LIST through the local broadcast manager.
        Intent intent = new Intent(ACTION_UPDATE_LIST);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setCloudUploadStatus() {
        // Ignores connection events that arrive before requestBind has succeeded.
        if (mChannelStr == null) {
            return;
        }

        MonitorDevice device = mDeviceWrapper.getDevice();
        // One password-authenticated session sets upload for all channels, closes when done and
        // times out after 30000 ms.
        SetOptionSession setSession = device.getOptions().newSetSession().usePassword().closeAfterFinish().setTimeout(30000);

        for(int i=0; i<mChannelStr.length; i++){
            // Channel i is paired with mType[i], so both arrays are read by the same index.
            setSession.enableChannelCloudUpload(true,mChannelStr[i],mType[i]);
        }
        setSession.addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int action, int status, int extra) {
                if (isFinishing()) {
                    return;
                }
                // On success (action 0), any bound service with cloud_video 0 leads to
                // getDeviceRemoteInfo; otherwise dialog 1 ends the flow. A failed session shows
                // dialog 2.
                if (action == 0) {
                    boolean hasLongMotion = false;
                    for(Integer type:mType){
                        if(type == 0){
                            hasLongMotion = true;
                            break;
                        }
                    }
                    if (hasLongMotion) {
                        getDeviceRemoteInfo();
                    } else {
                        showAlertDialog(1);
                    }
                } else {
                    showAlertDialog(2);
                }
            }
        }).commit();
    }

    private void getDeviceRemoteInfo() {
        Options options = mDeviceWrapper.getDevice().getOptions();
        // A single-channel device only needs its motion setting; a multi-channel one also needs
        // channel info and status to check each bound channel.
        if (mDeviceWrapper.getInfo().getChannel_count() == 1) {
            options.newGetSession().usePassword().closeAfterFinish().setTimeout(30000)
                    .appendDeviceInfo().appendModeSetting().appendSystemOperation(false).appendAlarmSetting()
                    .addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int action, int status, int extra) {
                            if (isFinishing()) {
                                return;
                            }
                            if (action == 0) {
                                Boolean isMotionEnabled = device.getOptions().isMotionEnabled(false);
                                // A null motion state is handled like disabled and shows dialog 3.
                                // A failed read still ends with dialog 1.
                                if (isMotionEnabled != null && isMotionEnabled) {
                                    showAlertDialog(1);
                                } else {
                                    showAlertDialog(3);
                                }
                            } else {
                                showAlertDialog(1);
                            }
                        }
                    }).commit();
        } else {
            options.newGetSession().usePassword().closeAfterFinish().setTimeout(30000)
                    .appendDeviceInfo().appendModeSetting().appendSystemOperation(false).appendAlarmSetting().appendChannelInfo().appendChannelStatus()
                    .addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int action, int status, int extra) {
                            if (isFinishing()) {
                                return;
                            }
                            if (action == 0) {
                                anHongIndexList.clear();
                                anHongFailIndex.clear();
                                Options options = device.getOptions();
                                for (int channel : mChannelStr) {
                                    // Only channels in mChannelStr are checked. A channel is kept
                                    // when its type contains "BATTERY_IPC" and its PIR status is
                                    // non-null and equal to 1.
                                    if (options.getChannelDevType(channel).contains("BATTERY_IPC")) {
                                        if (options.getChannelPIRStatus(channel) != null && options.getChannelPIRStatus(channel) == 1) {
                                            anHongIndexList.add(channel);
                                        }
                                    }
                                }
                                // The first kept channel starts the walk; with none kept, dialog 1
                                // ends the flow.
                                if (anHongIndexList.size() > 0) {
                                    getChannelInfo(anHongIndexList.get(0));
                                } else {
                                    showAlertDialog(1);
                                }
                            } else {
                                showAlertDialog(1);
                            }
                        }
                    }).commit();
        }
    }

    private void getChannelInfo(int index) {
        final int currentIndex = index;
        // Reads channel manager data for one channel before setChannelInfo changes it. If this
        // read fails, the walk stops at once with dialog 1, without reporting the remaining
        // channels.
        mDeviceWrapper.getDevice().getOptions().newGetSession().usePassword().closeAfterFinish().appendDeviceInfo().appendModeSetting().appendAlarmSetting().appendChannelInfo().appendChannelStatus().appendChannelManager(currentIndex).addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int action, int status, int extra) {
                if (isFinishing()) {
                    return;
                }
                if (action == 0) {
                    setChannelInfo(currentIndex);
                } else {
                    showAlertDialog(1);
                }
            }
        }).commit();
    }

    private void setChannelInfo(int index) {
        final int currentIndex = index;
        // Turns PIR on for one channel. The next channel is found by looking up this channel's
        // position in anHongIndexList.
        mDeviceWrapper.getDevice().getOptions().newSetSession().usePassword().closeAfterFinish().enableChannelSetting(currentIndex).enablePIR(true).addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int action, int status, int extra) {
                if (isFinishing()) {
                    return;
                }

                if (action == 0) {
                    // Mirrors the new PIR state into the local options cache after the device
                    // accepts it.
                    device.getOptions().updatePIREnabled(true, currentIndex);
                    // On the last listed channel, the walk ends with dialog 1 if nothing failed,
                    // or with the list of failed channels. For example, list [1, 4] where 4 fails
                    // shows "5".
                    if (anHongIndexList.indexOf(currentIndex) == (anHongIndexList.size() - 1)) {
                        if (anHongFailIndex.size() == 0) {
                            showAlertDialog(1);
                        } else {
                            String failChannel = "";
                            for (int value : anHongFailIndex) {
                                failChannel = failChannel + (value + 1) + ",";
                            }
                            // Drops the trailing comma; failures [2, 3] become "3,4".
                            failChannel = failChannel.substring(0, failChannel.length() - 1);
                            showChannelDialog(failChannel);
                        }
                    } else {
                        getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(currentIndex) + 1));
                    }
                } else {
                    // A failed set records the channel. The walk then ends with the failure dialog
                    // if this was the last channel, or moves on to the next one.
                    if (anHongIndexList.indexOf(currentIndex) == (anHongIndexList.size() - 1)) {
                        anHongFailIndex.add(currentIndex);
                        String failChannel = "";
                        for (int value : anHongFailIndex) {
                            failChannel = failChannel + (value + 1) + ",";
                        }
                        failChannel = failChannel.substring(0, failChannel.length() - 1);
                        showChannelDialog(failChannel);
                    } else {
                        anHongFailIndex.add(currentIndex);
                        getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(currentIndex) + 1));
                    }
                }
            }
        }).commit();
    }
}
