/*
 * Lets the user attach unbound cloud service purchases to channels of one device, then pushes the
 * matching upload settings to the device. The services passed in the intent are grouped by order
 * id into adapter items, and checking items in CloudRebindAdapter enables the rebind button
 * through onCheckClick. On click, a single-channel device binds the first checked cloud id to
 * channel 0 directly. Otherwise CheckChannelFragment returns the chosen channels to
 * onConfirmClick. cloudBind, requestBind, setCloudUploadStatus and getDeviceRemoteInfo then run in
 * that order, each started from the previous one's callback, and share mCloudIdList, mChannelList,
 * mChannelStr and mType, whose entries must stay position-aligned. After the final dialog is
 * confirmed, rebindFinish refreshes the device list and either reloads services for channels still
 * without a cloud id or finishes the screen.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.CloudRebindAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.widget.CheckChannelFragment;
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

/**
 * 描述 绑定云功能
 */

public class CloudRebindActivity extends BaseActivity implements CloudRebindAdapter.OnCheckedListener, CheckChannelFragment.OnRebindClickListener {

    public static final String INTENT_INFO = "INTENT_INFO";
    /**
     * Extra key for the serializable List<CloudServiceInfo> read in initData; getServiceInfo later
     * clears and refills that same list, so it must be mutable.
     */
    public static final String INTENT_SERVICE_INFO_LIST = "INTENT_SERVICE_INFO_LIST";
    public static final String INTENT_OFFLIEN_DEVICE_INFO = "INTENT_OFFLIEN_DEVICE_INFO";
    private static final String TAG = "CloudRebindActivity";
    /**
     * mStep is STEP_ANHONG while the per-channel PIR sequence from getDeviceRemoteInfo runs, and
     * goes back to STEP_NONE when it ends or a channel read fails.
     */
    private static final int STEP_NONE = 0;
    private static final int STEP_ANHONG = 2;
    /**
     * Color resources for the confirm and cancel buttons of the shared alert dialog.
     */
    private static final int COL_BLUE = R.color.src_c1;
    private static final int COL_CANCEL = R.color.common_utils_black_20_transparent;

    @BindView(R2.id.btn_rebind)
    Button mRebindBtn;
    @BindView(R2.id.recyclerView)
    JARecyclerView mRecyclerView;

    private AlertDialog mAlertDialog;
    private CloudRebindAdapter mAdapter;
    /**
     * Services the device can still bind; it feeds the grouped adapter items and the cloud_video
     * lookup that fills mType.
     */
    List<CloudServiceInfo> mCloudServiceInfoList;
    /**
     * Channel numbers returned by the operate call in requestBind; it stays null until the first
     * successful response, so a connect event before that makes setCloudUploadStatus return early.
     */
    private int[] mChannelStr;
    /**
     * The cloud_video value of each checked cloud id, in the same order as mCloudIdList; an id not
     * found in mCloudServiceInfoList leaves its entry at 0.
     */
    private int[] mType;

    private boolean isRebindConnect = false;
    private int mStep = STEP_NONE;

    /**
     * The i-th chosen channel pairs with the i-th entry of mCloudIdList, both in the bind JSON and
     * in the mType lookup of setCloudUploadStatus.
     */
    private List<Integer> mChannelList;
    private List<Integer> mCloudIdList;
    /**
     * One entry per distinct order id, rebuilt by handleItemInfoList.
     */
    private List<CloudRebindAdapter.ItemInfo> mItemInfoList;
    private List<Integer> mOrderIdList;
    /**
     * Created once in onResume and reused; it is registered on resume and unregistered on pause,
     * so connect events only arrive while the screen is in front.
     */
    private DeviceEventCallback mDeviceReceiver;
    private CheckChannelFragment mCheckChannelFragment;
    /**
     * Tag of the last started HTTP request, with 0 meaning none; each new request overwrites it,
     * so onDestroy can only cancel the most recent one.
     */
    private long mHttpTag = 0L;
    private DeviceWrapper mDeviceWrapper;
    /**
     * Built when the activity is constructed, so posted work runs on that thread; callbacks use it
     * to reach the views and dialogs.
     */
    private Handler mHandler = new Handler();
    /**
     * Channels from mChannelStr that report a BATTERY_IPC device type with PIR status 1, visited
     * in order by getChannelInfo and setChannelInfo.
     */
    private ArrayList<Integer> anHongIndexList;
    /**
     * Channels whose PIR set failed during the current sequence; showChannelDialog clears it after
     * its text has been built.
     */
    private ArrayList<Integer> anHongFailIndex;
    /**
     * The channel currently being processed, stored as a channel number, not a list position; its
     * position is found again with indexOf.
     */
    private int anHongIndex;
    private boolean mContainOfflineDevice = false;   //当前用户是否含有离线设备

    /**
     * Local broadcast action that requestUpdateDeviceDate sends so other screens reload this
     * device's data.
     */
    public static final String ACTION_UPDATE_LIST = "action_update_list";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_rebind);
        // Views must be bound before initView touches mRebindBtn.
        ButterKnife.bind(this);

        // Through the override below, this also sends the update broadcast once at creation.
        bindBack();
        initView();
        // initData must run before handleItemInfoList, because it creates the lists and adapter
        // and looks up mDeviceWrapper.
        initData();
        handleItemInfoList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mDeviceReceiver == null){
            mDeviceReceiver = new DeviceEventCallback() {
                @Override
                public void onConnectChanged(MonitorDevice device, int status, int errorId) {
                    // The cases follow the logged labels; 8 and 11 fall through into 2, so the
                    // disconnect, timeout and failure statuses all show dialog type 2, and 10
                    // shows it too.
                    switch (status) {
                        case 0:
                        case 1:
                            Log.i(TAG, "onReceive: ---------连接中");
                            break;
                        // Status 6 is the path by which connect(0) in requestBind continues to
                        // setCloudUploadStatus once the device is reachable.
                        case 6:
                            Log.i(TAG, "onReceive: --------连接成功");
                            setCloudUploadStatus();
                            break;
                        case 8:
                            Log.i(TAG, "onReceive: ------连接断开");
                            // fall through
                        case 11:
                            Log.i(TAG, "onReceive: --------连接超时");
                            // fall through
                        case 2:
                            Log.i(TAG, "onReceive: -----连接失败");
                            showAlertDialog(2);
                            break;
                        case 9:
                        case 12:
                            Log.i(TAG, "onReceive: ---------------连接断开");
                            break;
                        case 10:
                            Log.i(TAG, "onReceive: -----用户名或密码错误");
                            showAlertDialog(2);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public int onRegisterParamGet() {
                    return 1;
                }
            };
        }

        // Depends on initData having found mDeviceWrapper for the uid extra.
        mDeviceWrapper.getDevice().registerEventCallback(mDeviceReceiver);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mDeviceReceiver != null){
            // Removes the same callback instance that onResume registered.
            mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the outstanding request so its listener is not left pending after the screen is
        // gone.
        if(mHttpTag != 0L){
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0L;
        }
    }

    @Override
    public void bindBack() {
        // Both the back button and the system back key send the update broadcast before leaving.
        requestUpdateDeviceDate();
        super.bindBack();
    }

    @Override
    public void onBackPressed() {
        requestUpdateDeviceDate();
        super.onBackPressed();
    }

    private void initView() {
        setThemeTitle(SrcStringManager.SRC_cloud_migaration_select_service);
        mRebindBtn.setText(SrcStringManager.SRC_cloud_migration_button);
        // The button starts disabled and half transparent until onCheckClick reports at least one
        // checked item.
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);
    }

    private void initData() {
        mItemInfoList = new ArrayList<>();
        mOrderIdList = new ArrayList<>();
        mCloudIdList = new ArrayList<>();
        mChannelList = new ArrayList<>();
        anHongIndexList = new ArrayList<>();
        anHongFailIndex = new ArrayList<>();

        mAdapter = new CloudRebindAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnCheckedListener(this);

        // The extras must carry "uid_key" and the service list; a missing bundle throws here.
        Bundle bundle = getIntent().getExtras();
        String uid = bundle.getString("uid_key");
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        mCloudServiceInfoList = (List<CloudServiceInfo>) bundle.getSerializable(INTENT_SERVICE_INFO_LIST);

        List<DeviceWrapper> devices = DeviceListManager.getDefault().getList();
        for (DeviceWrapper deviceWrapper : devices){
            // A device counts when it appears offline and has a bought channel, meaning
            // findFirstBoughtChannel returns 0 or more; the flag is only read when getServiceInfo
            // finds nothing left to bind.
            if(deviceWrapper.isLookAsOffline() && deviceWrapper.getCloud().findFirstBoughtChannel() >= 0){
                mContainOfflineDevice = true;
            }
        }
    }

    private void getServiceInfo() {

        // runOnUiThread runs the loading view on the UI thread, immediately if already there; this
        // method is reached from the device list refresh callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });


        // The list is emptied before the request so it holds only freshly filtered entries
        // afterwards; on failure it stays empty.
        mCloudServiceInfoList.clear();
        mHttpTag = OpenAPIManager.getInstance().getCloudController().getCloudList(UserCache.getInstance().getAccessToken(), "",
                CloudServiceInfoList.class, new JAResultListener<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer resultCode, CloudServiceInfoList cloudServiceInfoList, IOException e) {
                        mHttpTag = 0L;
                        dismissLoading();
                        // Result code 1 is treated as success; any other code, an empty count or a
                        // fully filtered list falls through to the exit path below.
                        if (resultCode == 1) {
                            if (cloudServiceInfoList.getCount() > 0) {
                                for (int i = 0; i < cloudServiceInfoList.getList().size(); i++) {
                                    // cloud_starttime is in seconds, so it is scaled to
                                    // milliseconds before comparing. A service is skipped if it
                                    // has not started, has a nonzero bind state, already has an
                                    // eseeid, or its type_kind does not match the device: kind 1
                                    // needs isSupportSuit and kind 2 needs isSupportCard.
                                    if ((cloudServiceInfoList.getList().get(i).getCloud_starttime() * 1000L > System.currentTimeMillis()) ||
                                            cloudServiceInfoList.getList().get(i).getBind_status().getState() != 0 ||
                                            cloudServiceInfoList.getList().get(i).getBind_status().getEseeid() != null ||
                                            // 判断云服务的type 是否和设备的云服务能力对应
                                            !((mDeviceWrapper.getCloud().isSupportSuit() && cloudServiceInfoList.getList().get(i).getType_kind() == 1) ||
                                            (mDeviceWrapper.getCloud().isSupportCard() && cloudServiceInfoList.getList().get(i).getType_kind() == 2))) {
                                        continue;
                                    }

                                    // Single-channel devices accept any remaining service, while
                                    // multi-channel devices only accept services whose cloud_video
                                    // is 0.
                                    if (mDeviceWrapper.getChannelCount() == 1){
                                        mCloudServiceInfoList.add(cloudServiceInfoList.getList().get(i));
                                    }else if (cloudServiceInfoList.getList().get(i).getCloud_video() == 0){
                                        mCloudServiceInfoList.add(cloudServiceInfoList.getList().get(i));
                                    }


                                }
                                // With services left, the list is rebuilt on the handler and the
                                // method returns, keeping the screen open for another round.
                                if (!mCloudServiceInfoList.isEmpty()) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleItemInfoList();
                                        }
                                    });
                                    return;
                                }

                            }
                        }

                        // Nothing left to bind: go to CloudOfflineRebindActivity with this
                        // device's eseeid when some offline device has a bought channel, otherwise
                        // just broadcast the update; the screen finishes either way.
                        if (mContainOfflineDevice){
                            Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivity")
                                    .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                                    .go(CloudRebindActivity.this);
                        }else {
                            requestUpdateDeviceDate();
                        }
                        finish();
                    }
                });


    }


    /**
     * 数据处理，将数据结合在ItemInfo里面方便UI处理
     */
    private void handleItemInfoList() {
        mItemInfoList.clear();
        mOrderIdList.clear();

        if (mCloudServiceInfoList.size() > 0) {
            //筛选出orderid
            for (int i = 0; i < mCloudServiceInfoList.size(); i++) {
                // Example: services A with order 5, B with order 7 and C with order 5 give order
                // ids [5, 7] and two items.
                if (!mOrderIdList.contains(mCloudServiceInfoList.get(i).getOrder_id())) {
                    mOrderIdList.add(mCloudServiceInfoList.get(i).getOrder_id());
                }
            }

            //初始化ItemInfoList
            for (int i = 0; i < mOrderIdList.size(); i++) {
                CloudRebindAdapter.ItemInfo info = new CloudRebindAdapter.ItemInfo();
                info.setOrder_id(mOrderIdList.get(i));
                info.setCheck(false);
                mItemInfoList.add(info);
            }

            //每个Item绑定CloudServiceInfo
            for (int i = 0; i < mCloudServiceInfoList.size(); i++) {
                for (int j = 0; j < mItemInfoList.size(); j++) {
                    if (mCloudServiceInfoList.get(i).getOrder_id() == mItemInfoList.get(j).getOrder_id()) {
                        mItemInfoList.get(j).setCloud_name(mCloudServiceInfoList.get(i).getCloud_name());
                        mItemInfoList.get(j).setStarttime(mCloudServiceInfoList.get(i).getCloud_starttime());
                        mItemInfoList.get(j).setEndtime(mCloudServiceInfoList.get(i).getCloud_endtime());
                        mItemInfoList.get(j).getServiceInfoList().add(mCloudServiceInfoList.get(i));
                    }
                }
            }
        }

        List<CameraInfo> cameralist = mDeviceWrapper.getInfo().getCameralist();

        // The number of channels whose cloud_id is 0 goes to the adapter together with the items.
        int no_dindingChannelSize = 0;
        for (int i = 0; i < cameralist.size(); i++) {
            if (cameralist.get(i).getCloud_id() == 0){
                no_dindingChannelSize ++;
            }
        }
        mAdapter.setData(mItemInfoList,no_dindingChannelSize);
        // Rebuilding clears every check, so the button and title go back to the nothing-selected
        // state.
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);
        setThemeTitle(SrcStringManager.SRC_cloud_migaration_select_service);
    }

    private void showAlertDialog(final int type) {
        // No dialog once the activity is finishing; callbacks from the device or network can
        // arrive late.
        if(isFinishing()){
            return ;
        }
        dismissLoading();

        // The dialog work is posted to the handler because callers include network and device
        // callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // One AlertDialog is reused, so a request that comes while it is already showing
                // is dropped and the first message stays.
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog(CloudRebindActivity.this);
                }
                if (!mAlertDialog.isShowing()) {
                    mAlertDialog.show();
                    String content_text;
                    String confirm_text = getSourceString(SrcStringManager.SRC_confirm);
                    String cancel_text = getSourceString(SrcStringManager.SRC_cancel);
                    mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudRebindActivity.this, COL_BLUE));
                    mAlertDialog.cancelBtn.setTextColor(ContextCompat.getColor(CloudRebindActivity.this, COL_CANCEL));
                    // Only the confirm button is shown, so confirm is the only button path that
                    // acts.
                    mAlertDialog.cancelBtn.setVisibility(View.GONE);

                    // Type 0 is the bind failure text, 1 and 3 are the follow-ups from the motion
                    // checks, 2 is used for connect and option failures; any other value shows
                    // empty text.
                    switch (type) {
                        case 0:
                            content_text = getSourceString(SrcStringManager.SRC_cloud_migration_fail_prompt);
                            break;
                        case 1:
                            content_text = getSourceString(SrcStringManager.SRC_cloud_tips_text_8);
                            break;
                        case 2:
                            content_text = getSourceString(SrcStringManager.SRC_cloud_manually_open);
                            break;
                        case 3:
                            content_text = getSourceString(SrcStringManager.SRC_cloud_video_on_off_prompt);
                            break;
                        default:
                            content_text = "";
                    }

                    mAlertDialog.contentTv.setText(content_text);
                    mAlertDialog.confirmBtn.setText(confirm_text);
                    mAlertDialog.cancelBtn.setText(cancel_text);
                    mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();

                            //云绑定成功 或者建议开启云视频通道
                            if (type == 1 | type == 2 | type == 3){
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

    private void showChannelDialog(String string) {
        dismissLoading();
        // Failed channels have already been formatted into the argument, so the list can be reset
        // for the next sequence.
        anHongFailIndex.clear();
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(CloudRebindActivity.this);
        }
        // Shares mAlertDialog with showAlertDialog; if that dialog is already showing, this
        // message is not shown.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
            mAlertDialog.setCancelable(true);
            mAlertDialog.cancelBtn.setVisibility(View.GONE);
            mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.src_c1));
            // The argument is a comma list of 1-based channel numbers, built in setChannelInfo,
            // that replaces the placeholder in the prompt.
            String content = String.format(getSourceString(SrcStringManager.SRC_cloud_deployment_off_prompt), string);
            String confirm_text = getSourceString(SrcStringManager.SRC_confirm);
            String cancel_text = getSourceString(SrcStringManager.SRC_cancel);
            mAlertDialog.contentTv.setText(content);
            mAlertDialog.confirmBtn.setText(confirm_text);
            mAlertDialog.cancelBtn.setText(cancel_text);
            mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    // Confirming continues to rebindFinish, as the success dialog types do.
                    rebindFinish();
                }
            });

        }


    }


    private void showChannelCheckDialog() {
        // The fragment is created once and keeps this activity as its confirm listener.
        if (mCheckChannelFragment == null) {
            mCheckChannelFragment = new CheckChannelFragment();
            mCheckChannelFragment.setOnRebindClickListener(this);
        }
        List<CheckChannelFragment.CheckItemInfo> checkItemInfoList = new ArrayList<>();
        for (CameraInfo cameraInfo : mDeviceWrapper.getInfo().getCameralist()) {
            CheckChannelFragment.CheckItemInfo checkItemInfo = new CheckChannelFragment.CheckItemInfo();
            checkItemInfo.setChannel(cameraInfo.getChannel());
            checkItemInfo.setCheck(false);
            // Each camera becomes a row; rows whose camera already has a cloud_id above 0 are
            // flagged, and labels are 1-based, so channel 0 reads as the channel string followed
            // by 1.
            checkItemInfo.setHasCloud(cameraInfo.getCloud_id() > 0);
            checkItemInfo.setContent(getSourceString(SrcStringManager.SRC_channel) + (cameraInfo.getChannel() + 1));
            checkItemInfoList.add(checkItemInfo);
        }
        // The number of checked cloud ids goes to the fragment together with the rows.
        mCheckChannelFragment.setData(checkItemInfoList, mCloudIdList.size());
        mCheckChannelFragment.show(getSupportFragmentManager(), "CheckChannelFragment");
    }

    /**
     * 绑定通道确认回调
     *
     * @param checkedChannel 回调
     */
    @Override
    public void onConfirmClick(List<Integer> checkedChannel) {
        // The chosen channels are kept for requestBind and for the mType lookup in
        // setCloudUploadStatus.
        mChannelList.clear();
        mChannelList.addAll(checkedChannel);

        String json = "";
        // Pairs by position: cloud ids [11, 12] with channels [0, 3] give {"cloud_id":11,
        // "channel":0},{"cloud_id":12, "channel":3}, followed by a trailing comma.
        for (int i = 0; i < checkedChannel.size(); i++) {
            json += "{\"cloud_id\":" + String.valueOf(mCloudIdList.get(i)) + ", \"channel\":" + String.valueOf(checkedChannel.get(i)) + "},";
        }
        // The substring drops the trailing comma before the array brackets are added.
        json = "[" + json.substring(0, json.length() - 1) + "]";

        cloudBind(mDeviceWrapper.getInfo().getEseeid(), json);
    }

    /**
     * 选择云服务
     *
     * @param size
     */
    @Override
    public void onCheckClick(int size) {

        // size is the count of checked items sent by the adapter; the title shows it once it is
        // above 0.
        if (size == 0) {
            mRebindBtn.setEnabled(false);
            mRebindBtn.setAlpha(0.5f);
            setThemeTitle(SrcStringManager.SRC_cloud_migaration_select_service);
        } else if (size > 0) {
            setThemeTitle(String.format(getSourceString(SrcStringManager.SRC_chosen_number), size));
            mRebindBtn.setEnabled(true);
            mRebindBtn.setAlpha(1.0f);
        }
    }

    @OnClick(R2.id.btn_rebind)
    void onClickRebind(View view) {
        mCloudIdList.clear();
        mChannelList.clear();

        // The adapter's checked ids replace the list, so every bind round starts from the current
        // selection.
        mCloudIdList = mAdapter.getCheckedCloudId();
        Log.d(TAG, "cloud id list size : " + mCloudIdList.size());

        // A single-channel device skips the channel picker and binds the first checked cloud id to
        // channel 0.
        if (mDeviceWrapper.getChannelCount() == 1){
            String json = "[{\"cloud_id\":" + String.valueOf(mCloudIdList.get(0)) + ", \"channel\":" + String.valueOf(0) + "}]";
            mChannelList.add(0);
            cloudBind(mDeviceWrapper.getInfo().getEseeid(), json);
        }else {
            showChannelCheckDialog();
        }


    }

    private void cloudBind(String eseeid, String json) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getCloudController().cloudBind(UserCache.getInstance().getAccessToken(),
                eseeid, json, CloudBindResultInfo.class, new JAResultListener<Integer, CloudBindResultInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, final CloudBindResultInfo cloudBindResultInfo, IOException e) {
                        mHttpTag = 0L;
                        // The result is handled on the handler because it shows a toast and may
                        // open a dialog.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only bind_status 1 counts as success; a null result or any other
                                // status shows the failure dialog (type 0).
                                if (cloudBindResultInfo != null && cloudBindResultInfo.getBind_status() == 1) {

                                    AlertToast alertToast = new AlertToast(CloudRebindActivity.this);
                                    alertToast.setImageResource(R.mipmap.icon_add_succeed_white);
                                    alertToast.setImageText(SrcStringManager.SRC_cloud_migration_success);
                                    alertToast.show();

                                    // The chosen channels go out as a JSON array, for example
                                    // [0,3], to switch them on.
                                    String channel = JAGson.getInstance().toJson(mChannelList);
                                    requestBind(mDeviceWrapper.getInfo().getEseeid(), channel);
                                } else {
                                    showAlertDialog(0);
                                }
                            }
                        });

                    }
                });
    }

    private void requestBind(String eseeid, String channel) {
        showLoading();
        // The true argument is passed with the channel array to the operate call.
        mHttpTag = OpenAPIManager.getInstance().getCloudController().operate(UserCache.getInstance().getAccessToken(),
                eseeid, channel, true, CloudResultInfoList.class, new JAResultListener<Integer, CloudResultInfoList>() {
                    @Override
                    public void onResultBack(Integer resultCode, CloudResultInfoList cloudResultInfoList, IOException e) {
                        mHttpTag = 0L;
                        if (resultCode == 1) {

                            // Keeps the channel numbers from the response in response order;
                            // setCloudUploadStatus enables upload for exactly these.
                            mChannelStr = new int[cloudResultInfoList.getList().size()];
                            for (CloudResultInfo cloudResultInfo : cloudResultInfoList.getList()) {
                                mChannelStr[cloudResultInfoList.getList().indexOf(cloudResultInfo)] = cloudResultInfo.getChannel();
                            }
                            // Looks up each checked cloud id in the service list to get its
                            // cloud_video, keeping mType aligned with mCloudIdList.
                            mType = new int[mCloudIdList.size()];
                            for (int i = 0; i < mCloudIdList.size(); i++) {
                                for (int j = 0; j < mCloudServiceInfoList.size(); j++) {
                                    if (mCloudIdList.get(i) == mCloudServiceInfoList.get(j).getCloud_id()){
                                        mType[i] = mCloudServiceInfoList.get(j).getCloud_video();
                                    }
                                }
                            }
                            // When the device is not connected, the connect-success status in the
                            // onResume callback later calls setCloudUploadStatus; otherwise it is
                            // called now.
                            if (!mDeviceWrapper.getDevice().isConnected(0)) {
                                mDeviceWrapper.getDevice().connect(0);
                            } else {
                                setCloudUploadStatus();
                            }
                        } else {
                            Log.d(TAG, "onResultBack: JAResult-->" + resultCode);
                            if (cloudResultInfoList != null) {
                                Log.d(TAG, "onResultBack: error-->" + cloudResultInfoList.getError() + "--des-->" + cloudResultInfoList.getError_description());
                            }
                            // A failed operate call shows type 2, whose confirm still runs
                            // rebindFinish.
                            showAlertDialog(2);
                        }
                    }
                });
    }

    /**
     * 云绑定请求结束
     * 刷新设备，确认是否所有通道都绑定云
     */
    private void rebindFinish() {
        // Only refresh results with listChangedType 1 are handled; the flow stops on any other
        // type.
        DeviceListManager.getDefault().refresh(1, new ListChangedCallback() {
            @Override
            public void onRefreshCompleted(int listChangedType, boolean auto) {
                if (listChangedType == 1) {
                    List<CameraInfo> list = mDeviceWrapper.getInfo().getCameralist();
                    for (CameraInfo info : list) {
                        // Any camera still at cloud_id 0 starts another round through
                        // getServiceInfo instead of closing.
                        if (info.getCloud_id() == 0) {
                            getServiceInfo();
                            return;
                        }
                    }
                    // All channels now have a cloud id, so the update is broadcast and the screen
                    // closes.
                    requestUpdateDeviceDate();
                    finish();
                }
            }
        });
    }


    /**
     * 通知单设备更新数据
     */
    private void requestUpdateDeviceDate() {
        Intent intent = new Intent(ACTION_UPDATE_LIST);
        // Sent through LocalBroadcastManager, so only receivers inside this app get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setCloudUploadStatus() {
        // Nothing to push until requestBind has stored the channel numbers.
        if(mChannelStr == null){
            return;
        }

        // The session uses the device password, closes after it finishes and times out after 30000
        // ms.
        SetOptionSession session = mDeviceWrapper.getDevice().getOptions().newSetSession().usePassword().closeAfterFinish().setTimeout(30000);
        // Each id from the operate response is the channel to switch on. Its position in
        // mChannelList is the position of its paired cloud id, which is also the index into mType.
        for (int i : mChannelStr) {
            // Example: mChannelList [0, 3] and mType [0, 1]; response channel 3 is at position 1,
            // so it is enabled with type 1.
            session.enableChannelCloudUpload(true, i, mType[mChannelList.indexOf(i)]);
        }
        session.addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice monitorDevice, int result, int identity, int code) {
                if(isFinishing()){
                    return ;
                }

                // On success, any mType entry equal to 0 leads to the motion and PIR checks; when
                // every entry is nonzero, the flow stops here with no dialog.
                if (result == 0) {
                    boolean hasTimeTypeChannel = false;
                    for (int type : mType){
                        if (Integer.valueOf(type) == 0){
                            hasTimeTypeChannel = true;
                            break;
                        }
                    }
                    if (hasTimeTypeChannel) {
                        getDeviceRemoteInfo();
                    }
                } else {
                    // A failed set shows type 2, which leads to rebindFinish on confirm.
                    showAlertDialog(2);
                }
            }
        }).commit();
    }

    /**
     * 建议用户开启对应通道的录像或者移动侦测
     */
    private void getDeviceRemoteInfo() {
        final Options options = mDeviceWrapper.getDevice().getOptions();
        int channelCount = mDeviceWrapper.getInfo().getChannel_count();
        // The channel count comes from the device info here, not from getChannelCount.
        if (channelCount == 1) {
            // Cached options are used when already loaded; otherwise a get session fetches device
            // info, mode and alarm settings before the motion check.
            if (options.isGot()) {
                if (options.isMotionEnabled(false)) {
                    // Motion enabled gives type 1, disabled gives type 3; both lead to
                    // rebindFinish on confirm.
                    showAlertDialog(1);
                } else {
                    showAlertDialog(3);
                }
            } else {
                options.newGetSession().usePassword().closeAfterFinish().setTimeout(30000).appendDeviceInfo()
                        .appendModeSetting().appendSystemOperation(false).appendAlarmSetting()
                        .addListener(new OptionSessionCallback() {
                            @Override
                            public void onSessionListener(MonitorDevice monitorDevice, int result, int identity, int code) {
                                if(isFinishing()){
                                    return ;
                                }

                                if (result == 0) {
                                    if (monitorDevice.getOptions().isMotionEnabled(false)) {
                                        showAlertDialog(1);
                                    } else {
                                        showAlertDialog(3);
                                    }
                                } else {
                                    // A failed fetch still shows type 1, so the flow finishes
                                    // normally.
                                    showAlertDialog(1);
                                }
                            }
                        }).commit();
            }
        } else {
            // Multi-channel devices also fetch channel info and status so each bound channel's
            // device type and PIR status can be read.
            options.newGetSession().usePassword().closeAfterFinish().setTimeout(30000).appendDeviceInfo().appendModeSetting()
                    .appendSystemOperation(false).appendAlarmSetting().appendChannelInfo().appendChannelStatus()
                    .addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice monitorDevice, int result, int identity, int code) {
                            if(isFinishing()){
                                return ;
                            }

                            if (result == 0) {
                                anHongIndexList.clear();
                                anHongFailIndex.clear();

                                Options options = monitorDevice.getOptions();
                                for (int i : mChannelStr) {
                                    String devType = options.getChannelDevType(i);
                                    Integer pirStatus = options.getChannelPIRStatus(i);
                                    // Missing values count as an empty type and PIR status 0, so
                                    // such a channel is not collected.
                                    if (devType == null) {
                                        devType = "";
                                    }
                                    if (pirStatus == null) {
                                        pirStatus = 0;
                                    }
                                    if (devType.contains("BATTERY_IPC") && pirStatus == 1) {
                                        anHongIndexList.add(i);
                                    }
                                }
                                // Any match starts the per-channel sequence with the first
                                // collected channel; otherwise the flow ends with dialog type 1.
                                if (anHongIndexList.size() > 0) {
                                    mStep = STEP_ANHONG;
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

    private void getChannelInfo(final int channel) {
        // Remembered so setChannelInfo can find this channel's position in anHongIndexList.
        anHongIndex = channel;
        // Unlike the other sessions, this one sets no explicit timeout.
        mDeviceWrapper.getDevice().getOptions().newGetSession().usePassword()
                .closeAfterFinish().appendDeviceInfo().appendModeSetting().appendAlarmSetting()
                .appendChannelInfo().appendChannelStatus().appendChannelManager(channel)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice monitorDevice, int result, int identity, int code) {
                        if(isFinishing()){
                            return ;
                        }

                        if (result == 0) {
                            setChannelInfo(channel);
                        } else {
                            // A failed read ends the whole sequence with dialog type 1, and the
                            // remaining channels are not visited.
                            mStep = STEP_NONE;
                            showAlertDialog(1);
                        }
                    }
                }).commit();
    }

    private void setChannelInfo(final int channel) {
        // Switches PIR on for the channel that getChannelInfo just read.
        mDeviceWrapper.getDevice().getOptions().newSetSession().usePassword().closeAfterFinish()
                .enableChannelSetting(channel).enablePIR(true)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice monitorDevice, int result, int identity, int code) {

                        if(isFinishing()){
                            return ;
                        }

                        String str = "";
                        if (result == 0) {
                            // The current channel is last when its position equals size minus 1;
                            // then dialog type 1 appears if nothing failed, otherwise the failed
                            // channels are listed.
                            if (anHongIndexList.indexOf(anHongIndex) == anHongIndexList.size() - 1) {
                                if (anHongFailIndex.size() == 0) {
                                    showAlertDialog(1);
                                } else {
                                    for (int i : anHongFailIndex) {
                                        // Channels are shown 1-based; failed channels [1, 4]
                                        // become "2,5,", and the substring trims the final comma.
                                        str = str + (i + 1) + ",";
                                    }
                                    str = str.substring(0, str.length() - 1);
                                    showChannelDialog(str);
                                }
                                mStep = STEP_NONE;
                            } else {

                                // Not last yet, so the next collected channel is read, continuing
                                // the chain one channel at a time.
                                getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(anHongIndex) + 1));

                            }

                        } else {
                            // A failure on the last channel is recorded first, so the list is
                            // never empty here; for example [1, 4] with only channel 4 failing
                            // gives "5".
                            if (anHongIndexList.indexOf(anHongIndex) == anHongIndexList.size() - 1) {
                                anHongFailIndex.add(anHongIndex);
                                for (int i : anHongFailIndex) {
                                    str = str + (i + 1) + ",";
                                }
                                str = str.substring(0, str.length() - 1);
                                mStep = STEP_NONE;
                                showChannelDialog(str);
                            } else {
                                // A failure before the last channel is recorded and the sequence
                                // continues with the next channel.
                                anHongFailIndex.add(anHongIndex);

                                getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(anHongIndex) + 1));
                            }
                        }
                    }
                }).commit();
    }
}
