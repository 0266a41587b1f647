/*
 * Finds which support companies own the user's devices and opens the matching customer-service
 * page. initData reads the intent extras, then getCompanyWithId sends device ids to the
 * device-belong API, unless a cached company lets it skip that call. selectPage then shows one of
 * three things: an expandable company list, a no-data panel, or a direct jump through onItemClick.
 * onItemClick fetches the company's app-service configs, and handleAppServiceResult routes to the
 * help/feedback page, CommonKefuActivity, or a KF5 user login followed by the KF5 chat screen.
 * mSupportCenterList, isSingleCompany, goCompanyId and mLoadingDialog are shared by these
 * asynchronous callbacks.
 */
package com.bradelor.moduleperson.activity.supportcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.SupportCenterExpandAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.pojo.CompanyGroud;
import com.bradelor.moduleperson.pojo.DeviceChild;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.HelpCenterInfoCache;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.kf5.sdk.im.ui.KF5ChatActivity;
import com.kf5.sdk.system.init.UserInfoAPI;
import com.kf5.sdk.system.internet.HttpRequestCallBack;
import com.kf5.sdk.system.utils.SPUtils;
import com.kf5.sdk.system.utils.SafeJson;
import com.kf5.sdk.system.utils.Utils;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe 云服务商页面
 */
public class SupportCenterActivity extends BaseActivity implements SupportCenterExpandAdapter.ItemClickListener {
    /**
     * Key for the target page; isOnlineService and goKFPage compare its value with GO_URI_CHAT.
     */
    public static final String EXTRA_GO_URI = "go_uri";
    public static final String GO_URI_TICKET = "HelpCenter_Ticket";
    public static final String GO_URI_CHAT = "HelpCenter_Chat";
    /**
     * Keys read back in initData; EXTRA_EXTRA_BUNDLE carries the bundle later merged into the chat
     * intent by goChatActivity.
     */
    public static final String EXTRA_ESEEID = "esee_id";
    public static final String EXTRA_COMPANY_ID = "company_id";
    public static final String EXTRA_IS_MESSAGE_PUSH = "is_message_push";
    public static final String EXTRA_IS_ON_LINE_SERVICE = "is_on_line_service";
    public static final String EXTRA_EXTRA_BUNDLE = "extra_bundle";
    public static final String EXTRA_IS_ZENDESK_PUSH = "is_zendesk_push";

    /**
     * 24 hours expressed in milliseconds, 86,400,000.
     */
    private static final long SERVICE_INFO_EXP_TIME = TimeUnit.HOURS.toMillis(24);

    @BindView(R2.id.activity_support_center_support_center_ll)
    LinearLayout supportCenterLl;
    @BindView(R2.id.activity_support_center_expand_listView)
    ExpandableListView mExpandableListView;
    @BindView(R2.id.activity_support_center_support_content_ll)
    LinearLayout supportContentLl;
    @BindView(R2.id.activity_support_center_content_network_tips_tv)
    TextView mNetworkTipsTv;
    @BindView(R2.id.activity_support_center_content_prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.activity_support_center_content_reload_tv)
    TextView mReloadTv;

    /**
     * No-data panel, shown when the device-belong request fails or returns no companies.
     */
    @BindView(R2.id.activity_support_center_content_noData_ll)
    LinearLayout noDadaLl;

    private static final String TAG = "SupportCenterActivity";

    /**
     * Sets every flag extra but no company id, so initData leaves goCompanyId null for intents
     * built here.
     */
    private static Intent intent(Context context, String uri, String eseeId, boolean isMessagePush, boolean isOnLineService, boolean isZendeskPush, Bundle extraBundle) {
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.putExtra(EXTRA_GO_URI, uri);
        intent.putExtra(EXTRA_IS_MESSAGE_PUSH, isMessagePush);
        intent.putExtra(EXTRA_IS_ON_LINE_SERVICE, isOnLineService);
        intent.putExtra(EXTRA_ESEEID, eseeId);
        intent.putExtra(EXTRA_EXTRA_BUNDLE, extraBundle);
        intent.putExtra(EXTRA_IS_ZENDESK_PUSH, isZendeskPush);
        return intent;
    }

    /**
     * With no uri and no id, initData leaves eseeID null and getCompanyWithId falls back to the
     * local device list.
     */
    public static Intent intent(Context context) {
        return intent(context, null, null);
    }

    /**
     * 获取客服服务商
     *
     * @param context Context
     * @param uri     uri
     * @param eseeId  eseeId
     * @return Intent
     */
    public static Intent intent(Context context, String uri, String eseeId) {
        // Push and online-service flags are left unset and default to false in initData.
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.putExtra(EXTRA_GO_URI, uri);
        intent.putExtra(EXTRA_ESEEID, eseeId);
        return intent;
    }

    /**
     * Carries a company id but no esee id, so the lookup uses the device list.
     */
    public static Intent intentMessagePush(Context context, String companyId, String uri, boolean isZendeskPush) {
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.putExtra(EXTRA_GO_URI, uri);
        intent.putExtra(EXTRA_IS_MESSAGE_PUSH, true);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_IS_ZENDESK_PUSH, isZendeskPush);
        return intent;
    }

    /**
     * Setting both the chat uri and the online-service flag is what makes isOnlineService() true.
     * The caller's bundle is modified in place and must not be null.
     */
    public static Intent intentOnlineService(Context context, String eseeId, Bundle bundle) {
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.putExtra(EXTRA_GO_URI, GO_URI_CHAT);
        intent.putExtra(EXTRA_ESEEID, eseeId);
        bundle.putString(EXTRA_ESEEID, eseeId);
        intent.putExtra(EXTRA_IS_ON_LINE_SERVICE, true);
        intent.putExtra(EXTRA_EXTRA_BUNDLE, bundle);
        return intent;
    }

    /**
     * Packs the message and the send-device-info flag under fixed keys, then delegates.
     */
    public static Intent intentOnlineService(Context context, String eseeId, String msg, boolean sendDevInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_msg", msg);
        bundle.putBoolean("is_send_device_info", sendDevInfo);
        return intentOnlineService(context, eseeId, bundle);
    }

    private SupportCenterExpandAdapter mExpandAdapter;

    /**
     * One inner list per company. selectPage chooses the page by its size: more than one shows the
     * list, zero shows no-data, and exactly one jumps straight to that company.
     */
    private List<List<SupportCenterInfo.DataBean.DeviceBelongListBean>> mSupportCenterList = new ArrayList<>();

    /**
     * 公司分组列表
     **/
    private List<CompanyGroud> mCompanyGrouds;
    /**
     * 是否单个公司
     **/
    private boolean isSingleCompany = true;

    /**
     * 公司ID
     **/
    private String goCompanyId = "";
    /**
     * 加载弹框
     */
    private LoadingDialog mLoadingDialog;
    /**
     * 设备esee_id
     */
    private String eseeID;

    /**
     * 个人中心--意见反馈
     **/
    private boolean mFeedBack;
    /**
     * 是否是无eseeid公司
     **/
    private boolean isNoEseeCompany;

    private String goUri;

    /**
     * Country code of the current locale, for example "CN". It picks the nickname language and
     * keys the app-service cache.
     */
    private String area;

    /**
     * Filled lazily by getUserId_2.
     */
    private String _userId;

    /**
     * 是否是消息推送
     */
    private boolean _isMessagePush = false;

    /**
     * 是否是在线客服
     */
    private boolean _isOnlineService = false;

    /**
     * The esee id exactly as received, before initData may substitute a default; goChatActivity
     * passes this one to the chat page.
     */
    private String rawEseeId;

    /**
     * Never null after initData: it falls back to all intent extras, then to an empty bundle.
     */
    private Bundle mExtraBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_support_center_v2);
        // Binding must come before initData, because the load it starts shows results through
        // these bound views.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        mFeedBack = getIntent().getBooleanExtra("feedback", false);
        eseeID = getIntent().getStringExtra(EXTRA_ESEEID);
        rawEseeId = eseeID;
        goUri = getIntent().getStringExtra(EXTRA_GO_URI);
        goCompanyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        _isMessagePush = getIntent().getBooleanExtra(EXTRA_IS_MESSAGE_PUSH, false);
        _isOnlineService = getIntent().getBooleanExtra(EXTRA_IS_ON_LINE_SERVICE, false);
        mExtraBundle = getIntent().getBundleExtra(EXTRA_EXTRA_BUNDLE);
        // Feeds getNickName: "CN" and "TW" select localized names, and any other country, such as
        // "FR", gets the English name.
        area = getResources().getConfiguration().locale.getCountry();
        if (mExtraBundle == null) {
            mExtraBundle = getIntent().getExtras();
        }
        if (mExtraBundle == null) {
            mExtraBundle = new Bundle();
        }

        // The online-service chat path needs an id for its single-device lookup, so a fixed
        // default is sent when none was given.
        if (isOnlineService() && TextUtils.isEmpty(eseeID)) {
            eseeID = "1000000000";
        }

        getCompanyWithId();
    }

    private void initView() {
        View l = findViewById(R.id.common_title_back_fl);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "end 00000000");
                finish();
            }
        });
        // Mirrors the back arrow for right-to-left locales.
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
            l.setRotation(180f);
        }
        setThemeTitle(SrcStringManager.SRC_person_Select_suppliers);

        mExpandAdapter = new SupportCenterExpandAdapter(this);
        mExpandAdapter.setItemClickListener(this);
        mExpandableListView.setAdapter(mExpandAdapter);
        mExpandableListView.setGroupIndicator(null);
        // Accordion behaviour: opening one group collapses every other position, so only one
        // company stays expanded.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                mExpandAdapter.setChlidMore(true);
                for (int i = 0; i < mExpandableListView.getCount(); i++) {
                    if (i != groupPosition) {
                        mExpandableListView.collapseGroup(i);
                    }
                }
                mExpandAdapter.notifyDataSetChanged();
            }
        });
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                mExpandAdapter.setChlidMore(true);
            }
        });
        mPromptTv.setText(SrcStringManager.SRC_person_vendors_introduce);
        mNetworkTipsTv.setText(SrcStringManager.SRC_addDevice_network_failure);
        mReloadTv.setText(SrcStringManager.SRC_me_cloudStore_reload);
    }

    /**
     * Steps run in a fixed order. First the dialog is shown and a missing access token sends the
     * user to the help page. Then a cached single-company answer for the online-service path skips
     * the network. Finally the ids are sent as a JSON array, for example eseeID "A1" becomes
     * ["A1"].
     */
    private void getCompanyWithId() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        // The dialog shown above is dismissed in onDestroy when this early finish happens.
        if (TextUtils.isEmpty(UserCache.getInstance().getAccessToken())) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("newhelpandfeedback", false);
            Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity").with(bundle).go(this);
            Log.i(TAG, "end 111111111");
            finish();
            return;
        }
        if (isOnlineService()) {
            // 读取缓存的设备公司信息
            SupportCenterInfo.DataBean.DeviceBelongListBean bean = HelpCenterInfoCache.getInstance().memory().getSingleDeviceCompanyInfo(eseeID);
            if (bean != null) {
                List<SupportCenterInfo.DataBean.DeviceBelongListBean> list = new ArrayList<>();
                list.add(bean);
                onItemClick(0, list);
                return;
            }
        }
        String content;
        if (!TextUtils.isEmpty(eseeID)) {
            List<String> list = new ArrayList<>();
            list.add(eseeID);
            content = JAGson.getInstance().toJson(list);
        } else {
            List<String> idList = getIDCollection();
            // With no usable devices, the company list saved by handleAppServiceResult is tried
            // first. A parse failure leaves companyList null and falls through to the default id.
            if (idList.isEmpty()) {
                String companyMsg = UserCache.getInstance().getLastCompanyMsg();
                List<SupportCenterInfo.DataBean.DeviceBelongListBean> companyList = null;
                try {
                    companyList = JAGson.getInstance().fromJson(companyMsg, new TypeToken<List<SupportCenterInfo.DataBean.DeviceBelongListBean>>() {
                    }.getType());
                } catch (Exception ignored) {
                }
                if (companyList != null && companyList.size() > 0) {
                    onItemClick(0, companyList);
                    return;
                }
                idList.add("1000000000");
            }
            content = JAGson.getInstance().toJson(idList);
        }
        OpenAPIManager.getInstance().getDeviceController().getDeviceBelong(
                UserCache.getInstance().getAccessToken(),
                content,
                SupportCenterInfo.class,
                new JAResultListener<Integer, SupportCenterInfo>() {
                    @Override
                    public void onResultBack(Integer respCode, SupportCenterInfo result, IOException e) {
                        // Listener callbacks may arrive off the main thread, so every view change
                        // is posted with runOnUiThread.
                        runOnUiThread(() -> mLoadingDialog.dismiss());
                        if (respCode > 0 && result != null) {
                            if ("200".equals(result.getAck())) {
                                // Keyed by eseeID, which is null when the ids came from the device
                                // list.
                                HelpCenterInfoCache.getInstance().memory().setDeviceCompanyInfo(eseeID, result.getData());
                                selectPage(result.getData());
                            } else if ("588".equals(result.getAck())) {
                                Bundle bundle = new Bundle();
                                if (mFeedBack) {
                                    bundle.putBoolean("feedback", true);
                                }
                                bundle.putBoolean("newhelpandfeedback", false);
                                Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity")
                                        .with(bundle).go(SupportCenterActivity.this);
                                Log.i(TAG, "end 222222222222");
                                finish();
                            }
                        } else {
                            // A failed request shows the no-data panel, whose reload button calls
                            // getCompanyWithId again.
                            runOnUiThread(() -> {
                                supportCenterLl.setVisibility(View.VISIBLE);
                                noDadaLl.setVisibility(View.VISIBLE);
                                supportContentLl.setVisibility(View.GONE);
                            });
                        }
                    }
                });
    }

    /**
     * Skips null wrappers, devices flagged by isTemporaryDev, isIPDDNSDev or isTuyaDevice, and
     * devices without info. An exception returns the ids gathered so far, so the result is never
     * null.
     */
    @NonNull
    private List<String> getIDCollection() {
        List<String> idList = new ArrayList<>();
        try {
            List<DeviceWrapper> list = DeviceListManager.getDefault().getList();
            if (list != null && list.size() > 0) {
                for (DeviceWrapper wrapper : list) {
                    if (wrapper == null || wrapper.isTemporaryDev() || wrapper.isIPDDNSDev() || wrapper.isTuyaDevice()) {
                        continue;
                    }
                    DeviceInfo deviceInfo = wrapper.getInfo();
                    if (deviceInfo == null) {
                        continue;
                    }
                    idList.add(deviceInfo.getEseeid());
                }
            }
        } catch (Exception ignored) {
        }
        return idList;
    }

    /**
     * 生成支持厂家列表
     **/
    private void genSupportCompanyList(SupportCenterInfo.DataBean dataBean) {
        // Returns without touching mSupportCenterList when the data or its list is missing, which
        // leads selectPage to show the no-data panel.
        if (dataBean == null) return;
        List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongListBeans = dataBean.getDeviceBelongList();
        if (deviceBelongListBeans == null || deviceBelongListBeans.isEmpty()) {
            return;
        }
        int companyNum = dataBean.getCompanyNum();
        // Stored globally and reset to 0 in onDestroy.
        UserCache.getInstance().setCompanyNum(companyNum);
        // 只存在一个公司
        if (companyNum < 2) {
            // With fewer than two companies, the whole list becomes a single group and
            // mCompanyGrouds is not built; selectPage reads it only when there are several groups.
            mSupportCenterList.add(deviceBelongListBeans);
        } else {
            // 分组
            SparseArray<List<SupportCenterInfo.DataBean.DeviceBelongListBean>> sa = new SparseArray<>();
            for (SupportCenterInfo.DataBean.DeviceBelongListBean bean : deviceBelongListBeans) {
                List<SupportCenterInfo.DataBean.DeviceBelongListBean> view = sa.get(bean.getCompany_id());
                if (view == null) {
                    view = new ArrayList<>();
                    sa.put(bean.getCompany_id(), view);
                }
                // Devices known locally replace the bean's device name with their nickname.
                DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(bean.getEseeid());
                if (wrapper != null) {
                    bean.setDeviceName(wrapper.getInfo().getNickname());
                }
                view.add(bean);
            }

            for (int index = 0; index < sa.size(); index++) {
                mSupportCenterList.add(sa.valueAt(index));
            }
            // The first non-null child of each group decides its place. Company id -1 is inserted
            // at index 0; any other id is appended. A group with no non-null child reuses the
            // previous group's decision, because isNoEseeCompany carries over between iterations.
            isNoEseeCompany = true;
            mCompanyGrouds = new ArrayList<>();
            for (List<SupportCenterInfo.DataBean.DeviceBelongListBean> list : mSupportCenterList) {
                if (list == null) {
                    continue;
                }
                CompanyGroud companyGroud = new CompanyGroud();
                companyGroud.setDeviceNum(list.size());
                companyGroud.setCompanyList(list);
                List<DeviceChild> deviceChilds = new ArrayList<>();
                for (SupportCenterInfo.DataBean.DeviceBelongListBean bean : list) {
                    if (bean == null) {
                        continue;
                    }
                    int companyId = bean.getCompany_id();
                    // getNickName already falls back to company_name, so the check below only
                    // matters when both are empty. The group name ends up taken from its last
                    // bean.
                    String companyName = getNickName(bean);
                    DeviceChild child = new DeviceChild();
                    child.setCompanyId(companyId);
                    child.setDeviceId(bean.getEseeid());
                    child.setDeviceName(bean.getDeviceName());
                    if (TextUtils.isEmpty(companyName)) {
                        companyName = bean.getCompany_name();
                    }
                    companyGroud.setCompanyName(companyName);
                    deviceChilds.add(child);
                }
                companyGroud.setChlidList(deviceChilds);
                for (DeviceChild child : deviceChilds) {
                    if (child == null) {
                        continue;
                    }
                    if (child.getCompanyId() == -1) {
                        isNoEseeCompany = false;
                        mCompanyGrouds.add(0, companyGroud);
                    } else {
                        isNoEseeCompany = true;
                    }
                    break;
                }
                if (isNoEseeCompany) {
                    mCompanyGrouds.add(companyGroud);
                }
            }
        }
    }

    /**
     * 根据公司列表选择页面展示
     * 1.一个公司直接跳转应用
     * 2.多个公司显示公司列表
     * 3.无公司显示无公司
     */
    private void selectPage(SupportCenterInfo.DataBean supportCenter) {
        // The list is built on the callback thread, and only the view switch is posted to the UI
        // thread.
        genSupportCompanyList(supportCenter);
        runOnUiThread(() -> {
            if (mSupportCenterList.size() > 1) {
                supportCenterLl.setVisibility(View.VISIBLE);
                supportContentLl.setVisibility(View.VISIBLE);
                noDadaLl.setVisibility(View.GONE);
                mExpandAdapter.setCompanyList(mCompanyGrouds);
                // Opens the first group, which is the company with id -1 when one exists.
                mExpandableListView.expandGroup(0);
                isSingleCompany = false;
            } else if (mSupportCenterList.isEmpty()) {
                supportCenterLl.setVisibility(View.VISIBLE);
                noDadaLl.setVisibility(View.VISIBLE);
                supportContentLl.setVisibility(View.GONE);
            } else {
                // A single company skips the list: it is hidden and the flow goes straight into
                // onItemClick with that group.
                isSingleCompany = true;
                List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongListBeans = mSupportCenterList.get(0);
                supportCenterLl.setVisibility(View.GONE);
                onItemClick(0, deviceBelongListBeans);
            }
        });
    }

    /**
     * Reruns the whole lookup and creates a fresh loading dialog.
     */
    @OnClick(R2.id.activity_support_center_content_reload_tv)
    void onClickReload() {
        getCompanyWithId();
    }


    /**
     * Only the first bean of the chosen group is used. Its company becomes goCompanyId and the
     * cached company in UserCache, and app-service configs for that company and country are then
     * loaded.
     */
    @Override
    public void onItemClick(int position, List<SupportCenterInfo.DataBean.DeviceBelongListBean> companyId) {
        SupportCenterInfo.DataBean.DeviceBelongListBean list = companyId.get(0);
        if (list == null) {
            return;
        }
        goCompanyId = String.valueOf(list.getCompany_id());
        UserCache.getInstance().setCompanyId(list.getCompany_id());
        UserCache.getInstance().setCompanyName(list.getCompany_name());
        String accessToken = UserCache.getInstance().getAccessToken();
        getUserId_2();
        String companyNickName = getNickName(list);

        // An earlier callback may have dismissed the dialog, so it is shown again for the second
        // request. getCompanyWithId always creates it before this point.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        if (TextUtils.isEmpty(companyNickName)) {
            companyNickName = list.getCompany_name();
        }

        // On the chat path, a config cached by area and company id skips the request.
        if (isOnlineService() && GO_URI_CHAT.equals(goUri)) {
            AppServiceInfo appServiceInfo = HelpCenterInfoCache.getInstance().memory().getAppServiceInfo(area, goCompanyId);
            if (appServiceInfo != null) {
                handleAppServiceResult(appServiceInfo.getData(), companyNickName, companyId);
                return;
            }
        }
        // Effectively final copy for the anonymous listener.
        final String nickNameFinal = companyNickName;
        OpenAPIManager.getInstance().getDeviceController().getAppService(
                accessToken,
                list.getCompany_id(),
                area,
                AppServiceInfo.class,
                new JAResultListener<Integer, AppServiceInfo>() {
                    @Override
                    public void onResultBack(Integer respCode, AppServiceInfo result, IOException e) {
                        runOnUiThread(() -> mLoadingDialog.dismiss());
                        // Success needs a positive code, ack "200" and non-null data; the result
                        // is then cached for the chat shortcut above.
                        if (respCode > 0 && result != null && ("200").equals(result.getAck()) && result.getData() != null) {
                            HelpCenterInfoCache.getInstance().memory().saveAppServiceInfo(area, goCompanyId, result);
                            handleAppServiceResult(result.getData(), nickNameFinal, companyId);
                        } else {
                            runOnUiThread(() -> {
                                JAToast.show(SupportCenterActivity.this, SrcStringManager.SRC_cloud_network_anomalies);
                                Log.i(TAG, "end 3333333");
                                // In list mode the activity stays open so the user can pick
                                // another company.
                                if (isSingleCompany) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Never returns null. It tries the localized nickname for area, then company_name, then "".
     */
    @NonNull
    private String getNickName(SupportCenterInfo.DataBean.DeviceBelongListBean list) {
        String nickName = null;
        SupportCenterInfo.DataBean.DeviceBelongListBean.CompanyNickName companyNickName = list.getCompany_nickname();
        if (companyNickName != null) {
            if ("CN".equals(area)) {
                nickName = companyNickName.getName_cn();
            } else if ("TW".equals(area)) {
                nickName = companyNickName.getName_tw();
            } else {
                nickName = companyNickName.getName_en();
            }
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = list.getCompany_name();
        }
        if (nickName == null) nickName = "";
        return nickName;
    }

    /**
     * Only the first config with platform_type 1 is acted on. Source 2 and other sources differ
     * only in feedback mode, where a non-2 source also starts a KF5 login. Without any type-1
     * config the user goes to the help page.
     */
    private void handleAppServiceResult(List<AppServiceInfo.DataBean> data,
                                        String companyName,
                                        List<SupportCenterInfo.DataBean.DeviceBelongListBean> supportCenter) {
        boolean hasZendeskConfig = false;
        for (AppServiceInfo.DataBean dataBean : data) {
            // 仅处理移动应用类型的配置
            if (dataBean.getPlatform_type() == 1) {
                hasZendeskConfig = true;
                if (isZendesk(dataBean.getPlatform_source())) {
                    if (mFeedBack) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("feedback", true);
                        bundle.putString("eseeID", eseeID);
                        Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity")
                                .with(bundle).go(this);
                        finish();
                        return;
                    }
                    // Saved so a later visit with no usable devices can reuse this company in
                    // getCompanyWithId.
                    String lastCompanyMsg = JAGson.getInstance().toJson(supportCenter);
                    UserCache.getInstance().setLastCompanyMsg(lastCompanyMsg);
                    goKFPage(supportCenter, dataBean, companyName);
                } else {
                    if (mFeedBack) {
                        // Passes no callback, so the login result only stores KF5 tokens after
                        // this activity has finished.
                        createKF5UserAndLogin(dataBean, companyName, null);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("feedback", true);
                        bundle.putString("eseeID", eseeID);
                        Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity")
                                .with(bundle).go(this);
                        finish();
                        return;
                    }
                    String lastCompanyMsg = JAGson.getInstance().toJson(supportCenter);
                    UserCache.getInstance().setLastCompanyMsg(lastCompanyMsg);
                    goKFPage(supportCenter, dataBean, companyName);
                }
                break;
            }
        }
        if (!hasZendeskConfig) {
            Bundle bundle = new Bundle();
            if (mFeedBack) {
                bundle.putBoolean("feedback", true);
            }
            bundle.putBoolean("newhelpandfeedback", false);
            Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity").with(bundle).go(this);
            // In list mode the activity stays behind the help page.
            if (isSingleCompany) {
                finish();
            }
        }
    }

    /**
     * The chat path opens the chat only after the KF5 login succeeds; otherwise CommonKefuActivity
     * gets the platform config and company name at once. In both cases this activity finishes only
     * for a single company.
     */
    private void goKFPage(List<SupportCenterInfo.DataBean.DeviceBelongListBean> list, final AppServiceInfo.DataBean dataBean, final String companyName) {
        runOnUiThread(() -> {
            if (isOnlineService() && GO_URI_CHAT.equals(goUri)) {
                createKF5UserAndLogin(dataBean, companyName, () -> {
                    goChatActivity(false);
                    if (isSingleCompany) {
                        finish();
                    }
                });
            } else {
                Intent intent = new Intent(SupportCenterActivity.this, CommonKefuActivity.class);
                intent.putExtra("PlatformConfig", dataBean);
                intent.putExtra("Company", companyName);
                UserCache.getInstance().setCompanyNickName(companyName);
                SupportCenterActivity.this.startActivity(intent);
                if (isSingleCompany) {
                    finish();
                }
            }
        });
    }

    /**
     * Returns 0 for null or non-numeric input, because Long.parseLong throws NumberFormatException
     * for both.
     */
    private long parseLong(String val) {
        long res = 0;
        try {
            res = Long.parseLong(val);
        } catch (NumberFormatException ignored) {

        }
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Clears the company count set by genSupportCompanyList.
        UserCache.getInstance().setCompanyNum(0);
    }

    /**
     * 创建kf5用户和登录
     */
    protected void createKF5UserAndLogin(final AppServiceInfo.DataBean data, final String companyNickName, @Nullable final Kf5LoginSuccess success) {
        // Does nothing when the config is missing. Otherwise it derives the KF5 identity, stores
        // app id, help host and user agent in SPUtils, then creates the user; handleKF5LoginResult
        // falls back to login when creation reports an error.
        if (data != null && data.getPlatform_config() != null) {
            UserCache.getInstance().setCompanyNickName(companyNickName);
            String userName = UserCache.getInstance().getUserName();
            // Drops the first three characters, so "+8613800000000" becomes "13800000000".
            if (!TextUtils.isEmpty(userName) && userName.contains("+86")) {
                userName = userName.substring(3, userName.length());
            }
            String email;
            // A name without "@" gets an email built from its Base64 form plus a fixed domain.
            if (!TextUtils.isEmpty(userName) && userName.contains("@")) {
                email = userName;
            } else {
                email = EncryptionUtil.encodeBase64(userName) + "@support-mail.example";
            }
            UserCache.getInstance().setUserNameBase64(email);
            SPUtils.saveAppID(data.getPlatform_config().getAppId());
            String reqUrl = data.getPlatform_config().getReqUrl();
            Log.i(TAG, "createKF5UserAndLogin: reqUrl --> " + reqUrl);
            if (!TextUtils.isEmpty(reqUrl)) {
                Log.i(TAG, "createKF5UserAndLogin: 1111111111");
                // Only the host of the request URL is stored as the help address.
                Uri uri = Uri.parse(reqUrl);
                if (uri != null) {
                    String helpAddress = uri.getHost();
                    SPUtils.saveHelpAddress(helpAddress);
                    Log.i(TAG, "createKF5UserAndLogin: 22222222 " + helpAddress);
                }
            }
            SPUtils.saveUserAgent(Utils.getAgent(new SoftReference<Context>(SupportCenterActivity.this)));
            final Map<String, String> map = new ArrayMap<>();

            map.put("email", email);
            map.put("name", userName);
            // Concatenating with "" turns the org id into a string for the form map.
            map.put("organization_id", data.getPlatform_config().getOrgId() + "");

            UserInfoAPI.getInstance().createUser(map, new HttpRequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    handleKF5LoginResult(map, response, true, success);
                }

                @Override
                public void onFailure(String msg) {
                    handelErrorResult(msg);
                }
            });
        }
    }

    /**
     * 登录
     */
    private void loginKF5(final Map<String, String> map, @Nullable final Kf5LoginSuccess success) {
        // Passes createUser=false, so a failed login does not retry. The push token is saved after
        // any successful response, whatever its error code.
        UserInfoAPI.getInstance().loginUser(map, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                handleKF5LoginResult(map, response, false, success);
                String token = UserCache.getInstance().getJPushRegisterID();
                kf5SaveToken(map, token);
            }

            @Override
            public void onFailure(String msg) {
                handelErrorResult(msg);
            }
        });
    }

    private void kf5SaveToken(Map<String, String> map, String deviceToken) {
        // Adds the token to the same map used for login, which is then sent again; results are
        // only logged.
        map.put("deviceToken", deviceToken);
        Log.i(TAG, "kf5SaveToken: ====================11");
        UserInfoAPI.getInstance().saveDeviceToken(map, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: kf5 token ====> " + result);
            }

            @Override
            public void onFailure(String error) {
                Log.i(TAG, "onSuccess: kf5 token error ====> " + error);
            }
        });
    }

    private void kf5DeleteToken(Map<String, String> map) {
        // Passes no callback, so the outcome is not observed.
        UserInfoAPI.getInstance().deleteDeviceToken(map, null);
    }

    /**
     * Error code 0 with a user object saves the KF5 token and id, then runs success. A non-zero
     * code after creation triggers one login attempt, and after login it is ignored. A missing
     * userToken or id throws JSONException, which is swallowed, so success is not called.
     */
    private void handleKF5LoginResult(final Map<String, String> map, final String response, final boolean createUser, final Kf5LoginSuccess success) {
        try {
            JSONObject jsonObject = SafeJson.parseObj(response);
            int code = SafeJson.safeInt(jsonObject, "error");

            if (code == 0) {
                JSONObject data = SafeJson.safeObject(jsonObject, "data");
                JSONObject user = SafeJson.safeObject(data, "user");
                if (user != null) {
                    String userToken = user.getString("userToken");
                    int userId = user.getInt("id");
                    SPUtils.saveUserToken(userToken);
                    SPUtils.saveUserId(userId);
                    if (success != null) {
                        success.onSuccess();
                    }
                }
            } else if (createUser) {
                loginKF5(map, success);
            }
        } catch (JSONException ignored) {

        }
    }

    /**
     * Shows the network-error text followed by the SDK message, on the UI thread.
     */
    private void handelErrorResult(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JAToast.show(SupportCenterActivity.this, getResources().getString(SrcStringManager.SRC_cloud_network_anomalies) + msg);
            }
        });
    }

    public boolean isMessagePush() {
        return _isMessagePush;
    }

    /**
     * Both the flag and the chat uri must be set; intentOnlineService sets both.
     */
    public boolean isOnlineService() {
        return _isOnlineService && GO_URI_CHAT.equals(goUri);
    }

    /**
     * && binds tighter than ||: true for a chat uri with no company id, or whenever the push-flag
     * extra is set.
     */
    private boolean isZendeskMessagePush() {
        return GO_URI_CHAT.equals(goUri) && TextUtils.isEmpty(goCompanyId)
                || getIntent().getBooleanExtra(EXTRA_IS_ZENDESK_PUSH, false);
    }

    /**
     * Source value 2 selects the first branch in handleAppServiceResult.
     */
    private boolean isZendesk(int value) {
        return value == 2;
    }

    /**
     * Takes the second dash-separated part of the access token, so "abc-42-xyz" gives "42". A
     * token without a dash throws IndexOutOfBoundsException and gives "". An empty result is
     * recomputed on the next call.
     */
    private String getUserId_2() {
        if (TextUtils.isEmpty(_userId)) {
            try {
                String token = UserCache.getInstance().getAccessToken();
                _userId = TextUtils.isEmpty(token) ? "" : token.split("-")[1];
            } catch (IndexOutOfBoundsException e) {
                _userId = "";
                e.printStackTrace();
            }
        }

        return _userId;
    }

    /**
     * When removeToken is true nothing is started. Otherwise the chat intent is built from
     * rawEseeId and mExtraBundle through HelpCenterUtils.
     */
    private void goChatActivity(final boolean removeToken) {
        runOnUiThread(() -> {
            if (!removeToken) {
                Bundle bundle = HelpCenterUtils.getInstance().jointChatDevMessage(rawEseeId, mExtraBundle);
                Intent chatIntent = new Intent(SupportCenterActivity.this, KF5ChatActivity.class);
                chatIntent.putExtras(bundle);
                SupportCenterActivity.this.startActivity(chatIntent);
            }
        });
    }

    /**
     * Runs after a KF5 create or login response has stored the user token.
     */
    private interface Kf5LoginSuccess {
        void onSuccess();
    }
}
