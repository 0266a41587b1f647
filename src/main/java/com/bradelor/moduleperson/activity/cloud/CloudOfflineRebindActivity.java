/*
 * Moves cloud-service channels from offline devices onto the device named by the "uid_key" extra.
 * Rows for the source devices are built from mOfflineList by handleData, filtered by a server
 * lookup unless the target's cloud isSupport is true. Confirming starts an asynchronous chain:
 * cloudUnbind, then cloudBind, then requestBind, then a cloud-upload option session. After that
 * come device reads and, on multi-channel targets, a per-channel PIR sequence. State such as
 * mCloudIdList, mCheckChannelList, mChannelStr and mType carries data between steps. Prompts end
 * in rebindFinish, which refreshes the list and either rebuilds the rows or closes the screen.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.CloudOfflineRebindAdapterV2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.widget.CheckChannelFragment;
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
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.utils.JAGson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * 将离线设备上的云服务迁移绑定到当前设备
 */
public class CloudOfflineRebindActivity extends BaseActivity implements CloudOfflineRebindAdapterV2.onOfflineCheckListener,
        CheckChannelFragment.OnRebindClickListener{

    public static final String INTENT_INFO = "INTENT_INFO";

    @BindView(R2.id.rv_cloud_offline_rebind_device)
    RecyclerView mDeviceRv;
    @BindView(R2.id.btn_cloud_offline_rebind_confirm)
    Button mRebindBtn;

    public final static String INTENT_OFFLIEN_DEVICE_INFO = "INTENT_OFFLIEN_DEVICE_INFO";
    /**
     * Action of the local broadcast sent by requestUpdateDeviceDate, both on every back path and
     * when rebindFinish finds no channel left without a cloud id.
     */
    public final static String ACTION_UPDATE_LIST = "action_update_list";

    private final static String TAG = "OfflineRebindActivity";

    private CloudOfflineRebindAdapterV2 mAdapter;

    /**
     * Source devices: those that look offline and whose findFirstBoughtChannel is non-negative.
     * The list is filled once in initView, and handleData rebuilds the adapter rows from it on
     * every refresh.
     */
    private List<DeviceWrapper> mOfflineList;

    private CheckChannelFragment mCheckChannelFragment;

    /**
     * Holds the cloud ids checked in the adapter when rebind is pressed. After a successful unbind
     * it is narrowed to services whose time window covers the current time. requestBind queries
     * these ids, and handleData hides them so services already moved are not offered again.
     */
    private List<Integer> mCloudIdList;
    /**
     * Source-device channels returned by the adapter on confirm. They are serialised to JSON as
     * the channel argument of the unbind request, both in onClickRebind and again in
     * onConfirmClick.
     */
    private List<Integer> mUnBindChannelList;
    /**
     * Channels on the target device that receive the moved services. cloudUnbind pairs entry i
     * with cloud id i, and cloudBind joins the entries with commas for requestBind.
     */
    private List<Integer> mCheckChannelList;

    /**
     * Rows shown by the adapter. handleData clears and refills this same list object, and callers
     * then call notifyDataSetChanged.
     */
    private List<CloudOfflineRebindAdapterV2.DeviceItemInfo> mData;

    private AlertDialog mAlertDialog;

    /**
     * Tag returned for the HTTP request in flight, or 0 when there is none. Each response callback
     * resets it to 0, so onDestroy only removes a call that has not answered yet.
     */
    private long mHttpTag = 0;
    /**
     * Text colour of the confirm button in the alert dialogs.
     */
    private final static int COL_BLUE = R.color.src_c1;
    /**
     * Text colour of the cancel button, although both dialogs hide that button.
     */
    private final static int COL_CANCEL = R.color.common_utils_black_20_transparent;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity. HTTP
     * and device callbacks use it to move list and dialog work back onto that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * eseeid of the source device as reported by the adapter. It is kept between onClickRebind and
     * onConfirmClick because the multi-channel path waits for the channel picker first.
     */
    private String mUnBindEseeId;
    /**
     * Target device looked up from the "uid_key" extra in initView. Its event callback is
     * registered there and unregistered in onDestroy.
     */
    private DeviceWrapper mDeviceWrapper;

    private final static int STEP_NONE = 0;
    private final static int STEP_ANHONG = 2;
    /**
     * Channels from mChannelStr whose device type contains "BATTERY_IPC" and whose PIR status is
     * 1. getChannelInfo and setChannelInfo walk them in list order, one session at a time.
     */
    private ArrayList<Integer> anHongIndexList;
    /**
     * Channels whose PIR set session failed during the walk. They are shown 1-based by
     * showChannelDialog, which then clears the list.
     */
    private ArrayList<Integer> anHongFailIndex;
    private int anHongIndex;
    private int mStep = STEP_NONE;
    private boolean isRebindConnect = false;

    /**
     * Channel number of each cloud service returned by getCloudList in requestBind. A non-null
     * value also tells the connect callback that upload settings are still waiting to be written.
     */
    private int[] mChannelStr;
    /**
     * cloud_video value of each service. A 0 anywhere here makes setCloudUploadStatus go on to
     * read the device settings.
     */
    private int[] mType;

    /**
     * Listens for connection changes on the target device for the whole life of the activity, not
     * only during a rebind.
     */
    private final DeviceEventCallback mDeviceReceiver = new DeviceEventCallback() {

        @Override
        public int onRegisterParamGet() {
            return 1;
        }

        @Override
        public void onConnectChanged(MonitorDevice device, int status, int step) {
            // Statuses 2, 8, 10 and 11 show prompt 2 whenever they arrive, even before a rebind
            // starts. Confirming that prompt runs rebindFinish.
            switch (status) {
                case 2:
                case 8:
                case 10:
                case 11:
                    showAlertDialog(2);
                    break;
                // When requestBind had to call connect(0), the chain resumes here. It writes the
                // upload settings once status 6 arrives, but only if mChannelStr was already
                // filled.
                case 6: {
                    if (mChannelStr != null) {
                        setCloudUploadStatus();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_offline_rebind);
        // Binding must come before initView, which uses mRebindBtn and mDeviceRv.
        ButterKnife.bind(this);
        bindBack();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDeviceWrapper is assigned in initView, so this relies on onCreate having finished.
        mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceReceiver);
        if (mHttpTag != 0) {
            // Drops the pending request from the HTTP manager so that an outstanding call is
            // removed when the screen goes away.
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0L;
        }
    }

    @Override
    public void bindBack() {
        // Broadcasts ACTION_UPDATE_LIST before leaving so that listeners can reload device data.
        // onBackPressed does the same.
        requestUpdateDeviceDate();
        super.bindBack();
    }

    @Override
    public void onBackPressed() {
        requestUpdateDeviceDate();
        super.onBackPressed();
    }

    private void initView(){
        mData = new ArrayList<>();
        mCloudIdList = new ArrayList<>();
        mUnBindChannelList = new ArrayList<>();
        mCheckChannelList = new ArrayList<>();
        anHongIndexList = new ArrayList<>();
        anHongFailIndex = new ArrayList<>();
        mOfflineList = new ArrayList<>();
        // The extra must name a device known to DeviceListManager, because the result of
        // findDevice is used with no null check.
        String eseeId = getIntent().getStringExtra("uid_key");
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(eseeId);
        mDeviceWrapper.getDevice().registerEventCallback(mDeviceReceiver);
        for (DeviceWrapper item : DeviceListManager.getDefault().getList()) {
            if (item.isLookAsOffline() && item.getCloud().findFirstBoughtChannel() >= 0) {
                mOfflineList.add(item);
            }
        }

        setThemeTitle(SRC_cloud_migaration_select_service);
        mRebindBtn.setText(SRC_cloud_migration_button);
        // The button stays disabled and dimmed until onOfflineCheck reports a non-zero number of
        // checked items.
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);

        // Counts target channels with no cloud id (cloud_id 0) and passes the count to the
        // adapter. For example, a 4-channel device with cloud on channels 0 and 2 gives a count of
        // 2.
        int count = 0;
        List<CameraInfo> cameralist = mDeviceWrapper.getInfo().getCameralist();
        for (int i = 0; i < cameralist.size(); i++) {
            if (cameralist.get(i).getCloud_id() == 0) {
                count++;
            }
        }

        mAdapter = new CloudOfflineRebindAdapterV2(this, mData, count);
        mAdapter.setOnOfflineCheckListener(this);

        mDeviceRv.setLayoutManager(new LinearLayoutManager(this));
        mDeviceRv.setAdapter(mAdapter);
        // Fills mData, either directly or after a server lookup, depending on the target's cloud
        // support.
        updateOfflineDevice();
    }

    /**
     * Sends every positive cloud id found on the source devices to the server. It keeps only the
     * services whose type_kind fits the target and then rebuilds the rows with that filter.
     */
    private void filterDeviceList() {
        List<Integer> cloudIdList = new ArrayList<>();
        for (DeviceWrapper item : mOfflineList) {
            List<CameraInfo> list = item.getInfo().getCameralist();
            for (CameraInfo info : list) {
                if (info.getCloud_id() > 0) {
                    cloudIdList.add(info.getCloud_id());
                }
            }
        }

        // Serialises the ids as a JSON array. For example, ids 101 and 205 become [101,205].
        String cloudId = JAGson.getInstance().toJson(cloudIdList);
        OpenAPIManager.getInstance().getCloudController().getCloudList(
                UserCache.getInstance().getAccessToken(), cloudId, CloudServiceInfoList.class,
                new JAResultListener<Integer, CloudServiceInfoList>() {

                    @Override
                    public void onResultBack(Integer resultCode, CloudServiceInfoList result, IOException exception) {
                        // A failed call, a null result or an empty list only shows a network
                        // toast, so the rows stay as they were.
                        if (resultCode == 1 && result != null && result.getList() != null && result.getList().size() > 0) {
                            List<Integer> idList = new ArrayList<>();
                            List<CloudServiceInfo> list = result.getList();

                            // The target accepts type_kind 1 when isSupportSuit is true, otherwise
                            // type_kind 2 when isSupportCard is true. If neither is true, idList
                            // stays empty and handleData then builds no rows.
                            if (mDeviceWrapper.getCloud().isSupportSuit()) {
                                for (CloudServiceInfo info : list) {
                                    if (info.getType_kind() == 1) {
                                        idList.add(info.getCloud_id());
                                    }
                                }
                            } else if (mDeviceWrapper.getCloud().isSupportCard()) {
                                for (CloudServiceInfo info : list) {
                                    if (info.getType_kind() == 2) {
                                        idList.add(info.getCloud_id());
                                    }
                                }
                            }

                            // Posted to the handler because mData and the adapter are changed from
                            // the HTTP callback.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleData(idList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CloudOfflineRebindActivity.this, SRC_network_anomalies, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 整理离线设备中可迁移的云服务通道列表，已迁移的云服务不再展示
     *
     * @param cloudIdList 可展示的云服务 id，为 null 时不过滤
     */
    private void handleData(List<Integer> cloudIdList) {
        mData.clear();
        for (DeviceWrapper item : mOfflineList) {
            List<CloudOfflineRebindAdapterV2.ChannelInfo> channelList = new ArrayList<>();
            List<CameraInfo> oldChannelList = item.getInfo().getCameralist();
            for (CameraInfo n : oldChannelList) {
                // A channel qualifies when it has a positive cloud id and either no filter is
                // given or the filter contains that id.
                if (n.getCloud_id() > 0 && (cloudIdList == null || cloudIdList.contains(n.getCloud_id()))) {
                    // Skips services just moved. For example, source ids 7 and 9 with filter [7,9]
                    // and mCloudIdList [7] give one row holding only the channel with id 9.
                    if (mCloudIdList != null && mCloudIdList.contains(n.getCloud_id())) {
                        continue;
                    } else {
                        CloudOfflineRebindAdapterV2.ChannelInfo info = new CloudOfflineRebindAdapterV2.ChannelInfo();
                        info.setChannel(n.getChannel());
                        info.setCloudId(n.getCloud_id());
                        info.setSelect(false);
                        channelList.add(info);
                    }
                }
            }
            // A source device with no qualifying channel gets no row at all.
            if (channelList.size() > 0) {
                CloudOfflineRebindAdapterV2.DeviceItemInfo deviceItemInfo = new CloudOfflineRebindAdapterV2.DeviceItemInfo();
                deviceItemInfo.setType(1);
                deviceItemInfo.setExpand(false);
                deviceItemInfo.setDeviceName(item.getInfo().getNickname());
                deviceItemInfo.setDeviceEseeId(item.getInfo().getEseeid());
                deviceItemInfo.setChannel(channelList);
                mData.add(deviceItemInfo);
            }
        }
    }

    @Override
    public void onOfflineCheck(int num) {
        Log.d(TAG, "has check num " + num);
        // The adapter reports the number of checked items, and only 0 disables the button.
        if (num != 0) {
            mRebindBtn.setEnabled(true);
            mRebindBtn.setAlpha(1.0f);
        } else {
            mRebindBtn.setEnabled(false);
            mRebindBtn.setAlpha(0.5f);
        }
    }

    /**
     * 重新绑定事件
     *
     * @param v
     */
    @OnClick(R2.id.btn_cloud_offline_rebind_confirm)
    void onClickRebind(View v) {
        mCloudIdList.clear();
        mUnBindChannelList.clear();
        mCheckChannelList.clear();
        // The cleared lists are replaced by the lists the adapter returns, so later steps work on
        // those objects.
        mCloudIdList = mAdapter.getCheckCloudIdList();
        mUnBindEseeId = mAdapter.getEseeId();
        mUnBindChannelList = mAdapter.getChannelList();
        String channels = JAGson.getInstance().toJson(mUnBindChannelList);
        // A single-channel target skips the picker and always receives the service on channel 0.
        // Otherwise the picker opens and onConfirmClick continues the chain.
        if (mDeviceWrapper.getChannelCount() == 1) {
            mCheckChannelList.add(0);
            cloudUnbind(mUnBindEseeId, channels);
        } else {
            showChannelCheckDialog();
        }
    }

    @Override
    public void onConfirmClick(List<Integer> channelList) {
        mCheckChannelList.clear();
        mCheckChannelList.addAll(channelList);
        String channels = JAGson.getInstance().toJson(mUnBindChannelList);
        cloudUnbind(mUnBindEseeId, channels);
    }

    /**
     * Shows one of four prompts, chosen by content: 0 is failure, 1 and 3 depend on the motion
     * check, and 2 is the manual-open prompt. Confirming prompt 0 only closes the dialog, while
     * prompts 1 to 3 also run rebindFinish.
     */
    private void showAlertDialog(int content) {
        // The check runs on the calling thread before posting, so a closing activity shows no
        // dialog.
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // One dialog object is shared with showChannelDialog.
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog(CloudOfflineRebindActivity.this);
                }
                // If that dialog is already showing, the new prompt is dropped and its action
                // never runs.
                if (!mAlertDialog.isShowing()) {
                    mAlertDialog.show();
                    String string = "";
                    String confirm = getSourceString(SRC_confirm);
                    String cancel = getSourceString(SRC_cancel);
                    mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudOfflineRebindActivity.this, COL_BLUE));
                    mAlertDialog.cancelBtn.setTextColor(ContextCompat.getColor(CloudOfflineRebindActivity.this, COL_CANCEL));
                    // Only the confirm button is shown, so closing the dialog through confirm is
                    // what triggers the follow-up.
                    mAlertDialog.cancelBtn.setVisibility(View.GONE);
                    switch (content) {
                        case 0:
                            string = getSourceString(SRC_cloud_migration_fail_prompt);
                            break;
                        case 1:
                            string = getSourceString(SRC_cloud_tips_text_8);
                            break;
                        case 2:
                            string = getSourceString(SRC_cloud_manually_open);
                            break;
                        case 3:
                            string = getSourceString(SRC_cloud_video_on_off_prompt);
                            break;
                    }
                    mAlertDialog.contentTv.setText(string);
                    mAlertDialog.confirmBtn.setText(confirm);
                    mAlertDialog.cancelBtn.setText(cancel);
                    mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAlertDialog.dismiss();
                            if (content == 1 || content == 2 || content == 3) {
                                rebindFinish();
                            }
                        }
                    });
                    mAlertDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAlertDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * channels is a 1-based, comma-separated list such as "2,4", formatted into the prompt.
     * Confirming runs rebindFinish.
     */
    private void showChannelDialog(String channels) {
        dismissLoading();
        // The failure list is cleared here because the caller has already turned it into the
        // channels string.
        anHongFailIndex.clear();
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
        }
        // Like showAlertDialog, this does nothing while the shared dialog is already showing.
        if (mAlertDialog != null && !mAlertDialog.isShowing()){
            mAlertDialog.show();
            mAlertDialog.setCancelable(true);
            String string = "";
            mAlertDialog.cancelBtn.setVisibility(View.GONE);
            mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, COL_BLUE));
            string = String.format(getSourceString(SRC_cloud_deployment_off_prompt), channels);
            String confirm = getSourceString(SRC_confirm);
            String cancel = getSourceString(SRC_cancel);
            mAlertDialog.contentTv.setText(string);
            mAlertDialog.confirmBtn.setText(confirm);
            mAlertDialog.cancelBtn.setText(cancel);
            mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                    rebindFinish();
                }
            });
        }
    }

    /**
     * The picker fragment is created once and reused. Each time it opens, it gets fresh rows for
     * every target channel plus the number of checked cloud ids.
     */
    private void showChannelCheckDialog() {
        if (mCheckChannelFragment == null) {
            mCheckChannelFragment = new CheckChannelFragment();
            mCheckChannelFragment.setOnRebindClickListener(this);
        }
        List<CheckChannelFragment.CheckItemInfo> list = new ArrayList<>();
        for (CameraInfo info : mDeviceWrapper.getInfo().getCameralist()) {
            CheckChannelFragment.CheckItemInfo itemInfo = new CheckChannelFragment.CheckItemInfo();
            itemInfo.setChannel(info.getChannel());
            itemInfo.setCheck(false);
            itemInfo.setHasCloud(info.getCloud_id() > 0);
            // Labels are 1-based, so channel 0 is shown as channel text plus "1".
            itemInfo.setContent(getSourceString(SRC_channel) + (info.getChannel() + 1));
            list.add(itemInfo);
        }
        mCheckChannelFragment.setData(list, mCloudIdList.size());
        mCheckChannelFragment.show(getSupportFragmentManager(), "CheckChannelFragment");
    }

    /**
     * Shows loading and asks the server to unbind the given source channels. A success then
     * continues into cloudBind.
     */
    private void cloudUnbind(String eseeId, String channelId) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getCloudController().cloudUnBind(VRCamOpenApi.REAL_APP_BUNDLE,
                UserCache.getInstance().getAccessToken(), eseeId, channelId, CloudBindResultInfo.class,
                new JAResultListener<Integer, CloudBindResultInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, CloudBindResultInfo result, IOException exception) {
                        mHttpTag = 0L;
                        if (resultCode == 1) {
                            // When resultCode is 1 but unbind_status is not 1, the failure dialog
                            // is shown and no step follows.
                            if (result.getUnbind_status() == 1) {
                                if (result.getUnBindSuccess() != null && result.getUnBindSuccess().size() > 0){
                                    List<Integer> cloudIdList = new ArrayList<>();
                                    for (int i = 0; i < result.getUnBindSuccess().size(); i++){
                                        // Times are in seconds, so they are scaled to
                                        // milliseconds. For example, starttime 1000 and endtime
                                        // 2000 keep a service when the current millisecond count
                                        // is 1,500,000.
                                        if (result.getUnBindSuccess().get(i).getStarttime() * 1000L < System.currentTimeMillis()
                                                && result.getUnBindSuccess().get(i).getEndtime() * 1000L > System.currentTimeMillis()){
                                            cloudIdList.add(result.getUnBindSuccess().get(i).getCloud_id());
                                        }
                                    }
                                    // From here on, mCloudIdList holds only the services still in
                                    // their window. requestBind and handleData use this narrowed
                                    // list.
                                    mCloudIdList.clear();
                                    mCloudIdList.addAll(cloudIdList);
                                    if (cloudIdList.size() > 0){
                                        String json = "";
                                        // Pairs the i-th cloud id with the i-th chosen channel,
                                        // and extra cloud ids beyond the channel count are left
                                        // out. For example, ids [31,32] with channels [1] give
                                        // [{"cloud_id":31, "channel":1}].
                                        for (int i = 0; i < mCheckChannelList.size(); i++){
                                            if (cloudIdList.size() > i){
                                                json += "{\"cloud_id\":" + cloudIdList.get(i) + ", \"channel\":" + mCheckChannelList.get(i) + "},";
                                            }
                                        }
                                        // Removes the trailing comma and wraps the entries in
                                        // brackets to form a JSON array.
                                        json = "[" + json.substring(0, json.length() - 1) + "]";
                                        cloudBind(mDeviceWrapper.getInfo().getEseeid(), json);
                                    }else {
                                        showAlertDialog(0);
                                    }
                                }else {
                                    showAlertDialog(0);
                                }
                            } else {
                                showAlertDialog(0);
                            }
                        }else if (result != null && result.getError() == 3702) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    Toast.makeText(CloudOfflineRebindActivity.this, getSourceString(SRC_cloud_migration_cannot_promotion_package), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else {
                            showAlertDialog(0);
                        }
                    }
                });
    }

    /**
     * Binds the paired services to the target device. The whole callback is posted to the handler
     * because it builds toasts and dialogs.
     */
    private void cloudBind(String eseeId, String json) {
        mHttpTag = OpenAPIManager.getInstance().getCloudController().cloudBind(
                UserCache.getInstance().getAccessToken(),eseeId, json, CloudBindResultInfo.class,
                new JAResultListener<Integer, CloudBindResultInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, CloudBindResultInfo result, IOException exception) {
                        mHttpTag = 0L;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultCode == 1) {
                                    // On bind_status 1, shows the success toast and then enables
                                    // the channels through requestBind.
                                    if (result.getBind_status() == 1) {
                                        AlertToast alertToast = new AlertToast(CloudOfflineRebindActivity.this);
                                        alertToast.setImageResource(R.mipmap.icon_add_succeed_white);
                                        alertToast.setImageText(SRC_cloud_migration_success);
                                        alertToast.show();
                                        // Joins the chosen channels with commas. For example,
                                        // [0,2] becomes "0,2".
                                        String channels = "";
                                        for (int channel : mCheckChannelList) {
                                            channels = channels + channel + ",";
                                        }
                                        channels = channels.substring(0, channels.length() - 1);
                                        requestBind(mDeviceWrapper.getInfo().getEseeid(), channels);
                                    } else {
                                        showAlertDialog(0);
                                    }
                                } else {
                                    showAlertDialog(0);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Calls operate with true for the chosen channels, then looks up the moved services. It then
     * either writes upload settings at once or connects the device first.
     */
    private void requestBind(String eseeId, String channelId) {
        mHttpTag = OpenAPIManager.getInstance().getCloudController().operate(UserCache.getInstance().getAccessToken(),
                eseeId, channelId, true, CloudResultInfoList.class,
                new JAResultListener<Integer, CloudResultInfoList>() {

                    @Override
                    public void onResultBack(Integer resultCode, CloudResultInfoList result, IOException exception) {
                        mHttpTag = 0L;
                        if (resultCode == 1) {
                            String cloudId = "";
                            Log.d(TAG, "cloud id ---> " + cloudId);
                            if (mCloudIdList.size() > 0) {
                                // Builds a JSON array of quoted ids. For example, [31,32] becomes
                                // ["31","32"], and an empty mCloudIdList leaves cloudId as an
                                // empty string.
                                String json = "";
                                for (int n = 0; n < mCloudIdList.size(); n++) {
                                    json = json + "\"" + mCloudIdList.get(n) + "\",";
                                }
                                json = json.substring(0, json.length() - 1);
                                cloudId = "[" + json + "]";
                            }
                            OpenAPIManager.getInstance().getCloudController().getCloudList(UserCache.getInstance().getAccessToken(),
                                    cloudId, CloudServiceInfoList.class, new JAResultListener<Integer, CloudServiceInfoList>() {
                                        @Override
                                        public void onResultBack(Integer resultCode, CloudServiceInfoList result, IOException exception) {
                                            if (resultCode == 1 && result != null && result.getList() != null && result.getList().size() > 0) {
                                                // Both arrays are sized to the result list and
                                                // filled by each item's position in it.
                                                mChannelStr = new int[result.getList().size()];
                                                mType = new int[result.getList().size()];
                                                for (CloudServiceInfo info : result.getList()) {
                                                    mChannelStr[result.getList().indexOf(info)] = info.getChal();
                                                    mType[result.getList().indexOf(info)] = info.getCloud_video();
                                                }
                                                // If the device is already connected, the upload
                                                // settings are written now. Otherwise the connect's
                                                // status 6 in mDeviceReceiver writes them.
                                                if (mDeviceWrapper.getDevice().isConnected(0)){
                                                    setCloudUploadStatus();
                                                }else {
                                                    mDeviceWrapper.getDevice().connect(0);
                                                }
                                            } else {
                                                // A failed or empty lookup shows prompt 2, whose
                                                // confirm refreshes the device list.
                                                showAlertDialog(2);
                                            }
                                        }
                                    });
                        } else {
                            Log.d(TAG, "onResultBack: JAResult-->" + resultCode);
                            if (result != null) {
                                Log.d(TAG, "onResultBack: error-->" + result.getError() + "--des-->" + result.getError_description());
                            }
                            // Failure details are only logged, and the user gets prompt 2.
                            showAlertDialog(2);
                        }
                    }
                });
    }

    /**
     * Refreshes the device list at level 1 and then decides whether the screen stays open.
     */
    private void rebindFinish() {
        DeviceListManager.getDefault().refresh(1,
                new ListChangedCallback() {
                    @Override
                    public void onRefreshCompleted(int level, boolean worked) {
                        // Only level 1 completions are handled, so the screen reacts only to the
                        // refresh it asked for.
                        if (level == 1) {
                            List<CameraInfo> list = mDeviceWrapper.getInfo().getCameralist();
                            boolean hasUnbind = false;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getCloud_id() == 0) {
                                    hasUnbind = true;
                                    break;
                                }
                            }
                            // If any target channel still has no cloud id, the source rows are
                            // rebuilt so another service can be moved. Otherwise the list update
                            // is broadcast and the activity closes.
                            if (hasUnbind) {
                                updateOfflineDevice();
                            } else {
                                requestUpdateDeviceDate();
                                finish();
                            }
                        }
                    }
                });
    }

    private void updateOfflineDevice() {
        // When isSupport is true, every source channel is shown unfiltered. Otherwise the server
        // lookup in filterDeviceList decides which services fit.
        if (mDeviceWrapper.getCloud().isSupport()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleData(null);
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            filterDeviceList();
        }
    }

    private void requestUpdateDeviceDate() {
        Intent intent = new Intent(ACTION_UPDATE_LIST);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setCloudUploadStatus() {
        // Opens one set session that uses the password, closes after finishing, and times out
        // after 30000 ms.
        SetOptionSession setSession = mDeviceWrapper.getDevice().getOptions().newSetSession()
                .usePassword().closeAfterFinish().setTimeout(30000);
        // mChannelStr 与 mType 按云服务列表下标一一对应
        for (int i = 0; i < mChannelStr.length; i++) {
            // Adds one cloud-upload enable per returned service.
            setSession.enableChannelCloudUpload(true, mChannelStr[i], mType[i]);
        }
        setSession.addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int errType, int channel, int step) {
                switch (errType) {
                    // On success, device settings are read only when some service has cloud_video
                    // 0. Otherwise this method shows no further prompt.
                    case 0: {
                        boolean playback = false;
                        for (int type : mType) {
                            if (type == 0) {
                                playback = true;
                                break;
                            }
                        }
                        if (playback) {
                            getDeviceRemoteInfo();
                        }
                        break;
                    }
                    default: {
                        // Any non-zero error shows prompt 2.
                        showAlertDialog(2);
                        break;
                    }
                }

            }
        }).commit();
    }

    /**
     * Decides which final prompt to show after upload is enabled. For multi-channel targets, it
     * also starts the PIR sequence on qualifying channels.
     */
    private void getDeviceRemoteInfo() {
        Options options = mDeviceWrapper.getDevice().getOptions();
        if (mDeviceWrapper.getInfo().getChannel_count() == 1) {
            // Cached options are used when isGot is true. Prompt 1 follows when motion is enabled,
            // and prompt 3 when it is not.
            if (options.isGot()) {
                if (options.isMotionEnabled(false)) {
                    showAlertDialog(1);
                } else {
                    showAlertDialog(3);
                }
            } else {
                // With nothing cached, fetches device, mode, system and alarm settings first and
                // then applies the same motion check.
                options.newGetSession()
                        .usePassword().closeAfterFinish().setTimeout(30000)
                        .appendDeviceInfo().appendModeSetting()
                        .appendSystemOperation(false).appendAlarmSetting()
                        .addListener(new OptionSessionCallback() {

                            @Override
                            public void onSessionListener(MonitorDevice device, int errType, int channel, int step) {
                                // The session can answer after the screen has closed, so such
                                // results are ignored.
                                if (isFinishing()){
                                    return;
                                }
                                switch (errType) {
                                    case 0: {
                                        if (device.getOptions().isMotionEnabled(false)) {
                                            showAlertDialog(1);
                                        } else {
                                            showAlertDialog(3);
                                        }
                                        break;
                                    }
                                    // Error type 4 and other failures are handled like the
                                    // enabled case, with prompt 1.
                                    case 4: {
                                        showAlertDialog(1);
                                        break;
                                    }

                                    default: {
                                        showAlertDialog(1);
                                        break;
                                    }
                                }
                            }
                        })
                        .commit();
            }
        } else {
            // Multi-channel targets also fetch channel info and status, which the device-type and
            // PIR checks below read.
            options.newGetSession()
                    .usePassword().closeAfterFinish().setTimeout(30000)
                    .appendDeviceInfo().appendModeSetting().appendSystemOperation(false).appendAlarmSetting()
                    .appendChannelInfo().appendChannelStatus()
                    .addListener(new OptionSessionCallback() {

                        @Override
                        public void onSessionListener(MonitorDevice device, int errType, int channel, int step) {
                            if (isFinishing()){
                                return;
                            }
                            switch (errType) {
                                case 0: {
                                    anHongIndexList.clear();
                                    anHongFailIndex.clear();
                                    Options options = device.getOptions();
                                    for(int i = 0; i< mChannelStr.length; i++){
                                        if(options.getChannelDevType(mChannelStr[i]).contains("BATTERY_IPC")
                                                && options.getChannelPIRStatus(mChannelStr[i]) == 1){
                                            anHongIndexList.add(mChannelStr[i]);
                                        }
                                    }
                                    // If a channel qualifies, the walk starts at the first one.
                                    // With none, prompt 1 is shown at once.
                                    if (anHongIndexList.size() > 0) {
                                        mStep = STEP_ANHONG;
                                        getChannelInfo(anHongIndexList.get(0));
                                    } else {
                                        showAlertDialog(1);
                                    }
                                    break;
                                }
                                case 4: {
                                    showAlertDialog(1);
                                    break;
                                }

                                // Errors other than 4 end here without a prompt.
                                default: {
                                    break;
                                }
                            }
                        }
                    })
                    .commit();
        }
    }

    /**
     * Reads settings, including the channel manager, for one channel. Success moves on to
     * setChannelInfo for the same channel, while a failure stops the whole walk with prompt 1 and
     * leaves the remaining channels untouched.
     */
    private void getChannelInfo(int anHongIndex) {
        mDeviceWrapper.getDevice().getOptions().newGetSession().usePassword().closeAfterFinish()
                .appendDeviceInfo().appendModeSetting().appendAlarmSetting()
                .appendChannelInfo().appendChannelStatus().appendChannelManager(anHongIndex)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice monitorDevice, int errType, int i1, int i2) {
                        switch (errType) {
                            case 0: {
                                setChannelInfo(anHongIndex);
                                break;
                            }
                            default: {
                                mStep = STEP_NONE;
                                showAlertDialog(1);
                                break;
                            }
                        }
                    }
                }).commit();
    }

    /**
     * Enables PIR on one channel, then moves to the next channel in anHongIndexList or ends the
     * walk. The position comes from indexOf, so the last entry is what ends it.
     */
    private void setChannelInfo(int anHongIndex) {
        mDeviceWrapper.getDevice().getOptions().newSetSession().usePassword().closeAfterFinish()
                .enableChannelSetting(anHongIndex)
                .enablePIR(true)
                .addListener(new OptionSessionCallback() {

                    @Override
                    public void onSessionListener(MonitorDevice monitorDevice, int errType, int j, int i1) {
                        String channels = "";
                        switch (errType) {
                            case 0: {
                                // On the last channel, prompt 1 shows when nothing failed,
                                // otherwise the 1-based failure list is shown.
                                if (anHongIndexList.indexOf(anHongIndex) == anHongIndexList.size() - 1){
                                    if(anHongFailIndex.size() == 0){
                                        showAlertDialog(1);
                                    } else {
                                        for(int i : anHongFailIndex){
                                            channels = channels + (i+1) + ",";
                                        }
                                        channels = channels.substring(0, channels.length() - 1);
                                        showChannelDialog(channels);
                                    }
                                    mStep = STEP_NONE;
                                }else {
                                    getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(anHongIndex) + 1));
                                }
                                break;
                            }
                            // A failure is recorded and the walk goes on. For example, with [1,3],
                            // if channel 1 fails and 3 succeeds, showChannelDialog receives "2".
                            // If both fail, it receives "2,4".
                            default: {
                                if (anHongIndexList.indexOf(anHongIndex) == anHongIndexList.size() - 1){
                                    anHongFailIndex.add(anHongIndex);
                                    for(int i : anHongFailIndex){
                                        channels = channels + (i+1) + ",";
                                    }
                                    channels = channels.substring(0, channels.length() - 1);
                                    mStep = STEP_NONE;
                                    showChannelDialog(channels);
                                }else {
                                    anHongFailIndex.add(anHongIndex);
                                    getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(anHongIndex) + 1));
                                }
                                break;
                            }
                        }
                    }
                }).commit();
    }

}
