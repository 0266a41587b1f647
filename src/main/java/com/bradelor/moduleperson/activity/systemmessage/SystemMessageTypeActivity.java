/*
 * Lists system messages of the kind chosen by the "_listType" extra, fetching them page by page
 * from the server, and opens a target when a message is tapped. onCreate calls initData, which
 * registers a connectivity receiver and builds the type list; the first load is driven by that
 * receiver through mHandler and handleNetworkChange, not by onCreate itself. Pull-to-refresh
 * ("pull"), scrolling to the bottom ("up") and a full reload ("") all go through loadData, whose
 * callback feeds setSystemMsgData. These share the paging state start, pageNumb, totleNumb and
 * mIsShowFoot. mRequestCode makes sure that only the newest request's response is applied.
 */
package com.bradelor.moduleperson.activity.systemmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.SystemMsgAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.bradelor.moduleperson.pojo.SystemMsgDetailInfo;
import com.bradelor.moduleperson.pojo.SystemMsgInfo;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.ScrollLinearLayoutManager;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 系统消息列表
 */
public class SystemMessageTypeActivity extends BaseActivity implements SystemMsgAdapter.OnItemClickListener
{
    /**
     * Intent extra key under which a SystemMsgInfo is passed to SystemMessageDetailActivity, which
     * reads it back with the same key.
     */
    public static final String SYSTEM_MSG_INFO = "system_msg_info";

    //网络状态变化
    private static final int NETWORK_CHANGE = 0;
    //没有系统消息
    private static final int NO_SYSTEM_MESSAGE = 1;
    //有系统消息
    private static final int HAS_SYSTEM_MESSAGE = 2;
    //没有网络
    private static final int NO_NETWORK = 3;
    //下拉请求完成,结束数据加载
    private static final int STOP_LOAD_DATA = 4;
    //刷新失败
    private static final int REFRESH_FAIL = 5;
    /**
     * Null until the first page arrives, and set back to null by a "pull" response so that a fresh
     * adapter replaces the old rows; loadMore does nothing while it is null.
     */
    private SystemMsgAdapter mAdapter;
    @BindView(R2.id.system_msg_recyclerview)
    RecyclerView systemMsgRecyclerview;
    @BindView(R2.id.system_msg_refresh)
    SwipeRefreshLayout systemMsgRefresh;
    /**
     * Vertical scrolling is locked while a load-more is pending and unlocked again when any
     * response arrives.
     */
    private ScrollLinearLayoutManager mManagerVertical;
    /**
     * Message type codes sent to the server, filled in by initData from listType.
     */
    private List<String> mStringList;
    private long mHttpTag;
    /**
     * Offset of the next page to request. After each non-empty page it advances by pageNumb, not
     * by the number of items received.
     */
    private int start = 0;//请求的起始索引
    /**
     * Registered once in initNetWork and unregistered in onDestroy.
     */
    private final BroadcastReceiver mSystemReceiver = new SystemBroadcastReceiver();

    /**
     * Reset to 10 by handleNetworkChange and onClickLoadAgain.
     */
    private int pageNumb = 10;//默认每页的条目
    /**
     * Set by loadMore when the page being requested is the last one, so the response shows the "no
     * more" footer instead of "click to load more".
     */
    private boolean mIsShowFoot = false;//正常有数据的情况，是否show foot页面
    private boolean mIs_refresh = false;//获取到数据后设为true，请求失败后设为false
    @BindView(R2.id.no_message_iv)
    ImageView noMessageIv;
    @BindView(R2.id.loading_again_tv)
    TextView loadingAgainTv;
    @BindView(R2.id.no_message_ll)
    LinearLayout noMessageLl;
    @BindView(R2.id.no_data_tv)
    TextView noDataTv;
    @BindView(R2.id.offline_iv)
    ImageView offlineIv;
    @BindView(R2.id.offline_tips_tv)
    TextView offlineTipsTv;
    @BindView(R2.id.offline_ll)
    LinearLayout offlineLl;
    /**
     * Created on first use, then reused; onDestroy dismisses it and drops the reference.
     */
    private CommonTipDialog mLoginAlertDialog;

    /**
     * 1 or 2 asks for both codes "1" and "2", and 4 asks for "4". Any other value leaves the type
     * list empty and the title unset.
     */
    private int listType; //消息的类型
    /**
     * For example, listType 1 gives ["1","2"].
     */
    private String listTypeStr; //请求的消息类型列表(JSON)
    /**
     * Server-side total from the latest successful response, updated even when that page is empty;
     * loadMore compares start against it.
     */
    private int totleNumb;//数据总条数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_system_message_type);
        ButterKnife.bind(this);
        //返回键
        View view = findViewById(com.bravora.commonutils.R.id.common_title_back_fl);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // In right-to-left locales the back arrow is turned 180 degrees so that it points the
        // right way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL){
            view.setRotation(180);
        }
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registerReceiver call made from initData.
        unregisterReceiver(mSystemReceiver);
        if(mHttpTag != 0){
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if (mLoginAlertDialog != null){
            if (mLoginAlertDialog.isShowing()){
                mLoginAlertDialog.dismiss();
            }
            mLoginAlertDialog = null;
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        noDataTv.setText(SrcStringManager.SRC_person_no_push_message);
        offlineTipsTv.setText(SrcStringManager.SRC_cloud_network_weakness_prompt);
        loadingAgainTv.setText(SrcStringManager.SRC_me_cloudStore_reload);
        mManagerVertical = new ScrollLinearLayoutManager(this);
        mManagerVertical.setOrientation(RecyclerView.VERTICAL);
        systemMsgRecyclerview.setLayoutManager(mManagerVertical);
        //刷新清除数据
        systemMsgRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                //下拉刷新的时候，每次默认加载10条
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(0, 10, false,"pull");
                        systemMsgRefresh.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        /**
         * 底部滑动监听，加载数据
         */
        systemMsgRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A false result means the list cannot scroll further down, so it is at the
                    // bottom. Swipe refresh is disabled so that a pull cannot overlap the
                    // load-more; the response or loadMore's other branches enable it again.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) { //1表示判断是否能向上/下滑动 true表示能滑动，false表示到底了
                        systemMsgRefresh.setEnabled(false);
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * 上拉加载更多，数据已全部加载时提示没有更多数据
     */
    private void loadMore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Worked example with totleNumb 25 and pageNumb 10. At start 10, 10 < 15, so items
                // 10–19 load without a footer flag. At start 20, 20 ≥ 15 and 20 < 25, so this is
                // the last page and mIsShowFoot is set. At start 30 the "no more data" toast
                // shows.
                final int start_load = start;
                final int counts = pageNumb;
                // No adapter means nothing has loaded yet, so the swipe refresh disabled by the
                // scroll listener is enabled again and nothing is requested.
                if (mAdapter == null){
                    systemMsgRefresh.setEnabled(true);
                    return;
                }
                if (start_load < totleNumb - counts) { //小于实际值，说明数据未完全加载
                    mIsShowFoot = false;
                    mManagerVertical.setmCanVerticalScroll(false);
                    mAdapter.setLoadStatus(SystemMsgAdapter.LoadStatus.LOADING_MORE);
                    mAdapter.refresh();
                    postDelayLoad(start_load, counts);
                } else if ((start_load >= totleNumb - counts) && start_load < totleNumb) {
                    mManagerVertical.setmCanVerticalScroll(false);
                    mIsShowFoot = true;
                    mAdapter.setLoadStatus(SystemMsgAdapter.LoadStatus.LOADING_MORE);
                    mAdapter.refresh();
                    postDelayLoad(start_load, counts);
                } else {
                    systemMsgRefresh.setEnabled(true);
                    JAToast.show(SystemMessageTypeActivity.this, SrcStringManager.SRC_MJRefreshBackFooterNoMoreDataText);
                }
            }
        });
    }

    /**
     * The one-second delay keeps the loading footer visible. The "up" tag tells the callback and
     * setSystemMsgData that this is a load-more.
     */
    private void postDelayLoad(final int start, final int counts) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(start, counts, false,"up");
            }
        }, 1000);
    }

    /**
     * 初始化数據
     */
    private void initData() {
        mStringList = new ArrayList<>();
        initNetWork();//注册网络变化监听
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When there are no extras, listType stays 0 and the type list stays empty.
            listType = (int) extras.get("_listType");
        }
        if (1 == listType || 2 == listType) {
            setThemeTitle(SrcStringManager.SRC_person_Personal_push);
            mStringList.add("1");
            mStringList.add("2");
        } else if (4 == listType){
            setThemeTitle(SrcStringManager.SRC_person_Announcement_message);
            mStringList.add("4");
        }
        listTypeStr = JAGson.getInstance().toJson(mStringList);
    }
    private void initNetWork() {
        IntentFilter intentFilter = new IntentFilter();
        //网络变化
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册接收
        registerReceiver(mSystemReceiver, intentFilter);
    }

    /**
     * 加载消息数据
     */
    private void setSystemMsgData(List<SystemMessageInfo.DataBean.ListBean> list,String refresh) {
        // A pull always loads offset 0, so start becomes pageNumb, the offset of the second page.
        // Dropping the adapter makes the block below build a new one, so the old rows are not
        // kept.
        if (refresh.equals("pull")){ //下拉刷新
            mIs_refresh = true;
            start = 0;
            start += pageNumb;
            mAdapter = null;
        }else{ //上拉加载更多
            // Both "up" and "" advance start. For "", handleNetworkChange or onClickLoadAgain has
            // already cleared the adapter and reset start to 0, so after the first page start is
            // 10. Only "up" updates the footer and enables swipe refresh again.
            mIs_refresh = true;
            start += pageNumb;
            if (refresh.equals("up")){
                if (mIsShowFoot){
                    mAdapter.setLoadStatus(SystemMsgAdapter.LoadStatus.LOADING_NO_MORE);
                    mIsShowFoot = false;
                }else {
                    mAdapter.setLoadStatus(SystemMsgAdapter.LoadStatus.CLICK_LOAD_MORE);
                }
                systemMsgRefresh.setEnabled(true);
            }
        }
        // Also reached on the very first response, when no adapter exists yet.
        if (mAdapter == null) {
            mAdapter = new SystemMsgAdapter(this);
            systemMsgRecyclerview.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }
        for (int i = 0; i < list.size(); i++) {
            SystemMessageInfo.DataBean.ListBean bean = list.get(i);
            mAdapter.ADDItem(bean);
        }
        // Releases the scroll lock that loadMore set.
        mManagerVertical.setmCanVerticalScroll(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Every loadData call takes the next number, and its callback compares that number with the
     * latest one. If a pull is sent while a load-more is still pending, the load-more response is
     * then ignored.
     */
    private AtomicInteger mRequestCode = new AtomicInteger(0);
    /**
     * 加载请求数据
     *
     * @param start 起始索引
     * @param counts
     */
    private void loadData(final int start, final int counts, final boolean isShowLoading,final String refresh) {
        // Captured per call so that the callback can tell whether a newer request has been sent
        // since.
        final int requestCode = mRequestCode.incrementAndGet();
        JAResultListener listener = new JAResultListener<Integer, SystemMessageInfo>() {
            @Override
            public void onResultBack(Integer resultCode, SystemMessageInfo t, IOException e) {
                mHttpTag = 0;
                if(requestCode != mRequestCode.get()){
                    return;
                }
                if(isShowLoading){
                    dismissLoading();
                }
                // Success needs a positive resultCode and non-null data; anything else goes to the
                // failure branch.
                if (resultCode > 0 && t != null && t.getData() != null){
                    SystemMessageInfo.DataBean dataBeans = t.getData();
                    totleNumb = dataBeans.getCount();
                    final List<SystemMessageInfo.DataBean.ListBean> mInfoList = dataBeans.getList();
                    if (mInfoList != null && mInfoList.size() > 0){
                        // UI work is posted with runOnUiThread so that it runs on the main thread,
                        // whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setSystemMsgData(mInfoList,refresh);
                                mHandler.sendEmptyMessage(HAS_SYSTEM_MESSAGE);
                            }
                        });
                    }else{
                        // An empty page unlocks scrolling and, for "up", shows the "no more"
                        // footer. Nothing is added and start does not move.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mManagerVertical.setmCanVerticalScroll(true);
                                if (refresh.equals("up") && mAdapter != null){
                                    mIsShowFoot = false;
                                    systemMsgRefresh.setEnabled(true);
                                    mAdapter.setLoadStatus(SystemMsgAdapter.LoadStatus.LOADING_NO_MORE);
                                    mAdapter.refresh();
                                }
                            }
                        });
                        // An empty first page (start 0) shows the "no messages" panel, while an
                        // empty later page only shows a toast.
                        if (start > 0){
                            JAToast.show(SystemMessageTypeActivity.this, SrcStringManager.SRC_MJRefreshBackFooterNoMoreDataText);
                        }else{
                            mHandler.sendEmptyMessage(NO_SYSTEM_MESSAGE);  //没有系统消息
                        }

                    }
                }else{
                    // isShowLoading is true only for a full load from handleNetworkChange or
                    // onClickLoadAgain, so those failures show the offline panel; pull and "up"
                    // failures show the "refresh failed" toast instead.
                    mIs_refresh = false;
                    if(isShowLoading){
                        mHandler.sendEmptyMessage(NO_NETWORK);//没有网络
                    }else{
                        mHandler.sendEmptyMessage(REFRESH_FAIL);
                    }
                    mManagerVertical.setmCanVerticalScroll(true);
                    // A failed "up" puts the footer back to "click to load more". start did not
                    // advance, so the next attempt asks for the same page.
                    if (refresh.equals("up")){
                        if (mAdapter != null){
                            systemMsgRefresh.setEnabled(true);
                            mAdapter.setLoadStatus(SystemMsgAdapter.LoadStatus.CLICK_LOAD_MORE);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.refresh();
                                }
                            });
                        }
                    }

                }
            }
        };
        BaseDeviceController deviceController = OpenAPIManager.getInstance().getDeviceController();
        // Sends the type list JSON, the access token, the offset and the page size; listener
        // receives the SystemMessageInfo result.
        deviceController.getSystemMessageList(listTypeStr,UserCache.getInstance().getAccessToken(),start,  counts,"", SystemMessageInfo.class,listener);
    }


    /**
     * Forwards every connectivity broadcast to mHandler. There, a connected state triggers a full
     * reload from offset 0 and a disconnected one shows the offline panel.
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null){
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION: //网络
                    mHandler.sendEmptyMessage(NETWORK_CHANGE);
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so these
     * UI changes run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_CHANGE: //网络发送变化
                    if (NetworkUtil.isNetworkConnected(SystemMessageTypeActivity.this)) {
                        handleNetworkChange(true);
                    } else {
                        handleNetworkChange(false);
                    }
                    break;
                case NO_SYSTEM_MESSAGE: //没有消息
                    systemMsgRecyclerview.setVisibility(View.GONE);
                    noMessageLl.setVisibility(View.VISIBLE);
                    break;
                case HAS_SYSTEM_MESSAGE: //有消息
                    systemMsgRecyclerview.setVisibility(View.VISIBLE);
                    noMessageLl.setVisibility(View.GONE);
                    offlineLl.setVisibility(View.GONE);
                    break;
                case NO_NETWORK: //没有网络
                    handleNetworkChange(false);
                    break;
                case REFRESH_FAIL: //刷新失败
                    Toast.makeText(SystemMessageTypeActivity.this,getSourceString(SrcStringManager.SRC_cloud_refresh_fail),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 处理网络状态的变化,true为网络可用，false为网络不可用
     *
     * @param isAvailable
     */
    private void handleNetworkChange(boolean isAvailable) {
        // A full reload: the adapter is cleared, paging is reset and a request is sent with the
        // loading indicator. The offline panel is hidden right away, before the result arrives.
        if (isAvailable) {
            //有网络,加载消息列表
            showLoading();
            if (mAdapter != null) {
                mAdapter.clearData();
            }
            start = 0;
            pageNumb = 10;
            loadData(start,pageNumb,true,"");
            offlineLl.setVisibility(View.GONE);
            systemMsgRecyclerview.setVisibility(View.VISIBLE);
        } else {
            //没有网络
            noMessageLl.setVisibility(View.GONE);
            offlineLl.setVisibility(View.VISIBLE);
            systemMsgRecyclerview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClickSection(SystemMsgDetailInfo messageInfofo, int groupPosition) {
        if (messageInfofo != null){
            int goType = messageInfofo.getGoType();
            if(1 == goType) {
                //打开活动链接
                String webUrl = messageInfofo.getGoParamUrl();
                if (TextUtils.isEmpty(webUrl)){
                    return;
                }
                Uri uri = Uri.parse(webUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (2 == goType) {
                //应用内功能
                String goParamUrl = messageInfofo.getGoParamUrl();
                String uidKey = messageInfofo.getEseeid();
                // In local mode the cloud store is not opened, and the login prompt is shown
                // instead.
                if ("cloudstore".equals(goParamUrl)) {
                    //云存储套餐
                    if (OpenAPIManager.getInstance().isLocalMode()) {
                        showLoginAlertDialog();
                        return;
                    }
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                            .with("from", 12).go(SystemMessageTypeActivity.this);
                } else if ("iotstore".equals(goParamUrl)) {
                    //wifi套餐
                    goToLteReChargePage("", 0);
                } else if ("servicemap".equals(goParamUrl)) {
                    //服务地图仅支持部分地区，不支持时提示，不让跳转
                    String country = getResources().getConfiguration().locale.getCountry();
                    // The country comes from the resources' configuration locale. The map opens
                    // only for these four regions when ListConstants.ODM_STYLE is also true;
                    // otherwise a toast explains that it is not supported.
                    if (("CN".equals(country) || "HK".equals(country) || "TW".equals(country) || "MO".equals(country))
                            && ListConstants.ODM_STYLE){
                        Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity").go(this);
                    }else{
                        JAToast.show(this, SrcStringManager.SRC_Service_map_not_support_map_function);
                    }
                }  else if("alarmmessage".equals(goParamUrl)) {
                    //告警消息
                    if (uidKey == null) {
                        return;
                    }
                    Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity")
                            .with("uid_key", uidKey)
                            .go(this);
                }
            } else if (!TextUtils.isEmpty(messageInfofo.getGoParamUrl())) {
                //消息详情页
                Router.build("com.bradelor.moduleperson.activity.systemmessage.SystemMessageDetailActivity")
                        .with(SYSTEM_MSG_INFO, new SystemMsgInfo(messageInfofo.getGoParamUrl()))
                        .go(this);
            }
        }
    }

    private void showLoginAlertDialog() {
        // Built and set up only once; confirm logs out, while cancel and dismiss do nothing.
        if (mLoginAlertDialog == null) {
            mLoginAlertDialog = new CommonTipDialog(this);
            mLoginAlertDialog.show();
            mLoginAlertDialog.mContentTv.setText(SrcStringManager.SRC_local_mode_tips);
            mLoginAlertDialog.mConfirmBtn.setText(SrcStringManager.SRC_login);
            mLoginAlertDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mLoginAlertDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mLoginAlertDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    logout();
                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void dismiss(boolean dismissByClick) {
                }
            });
        }

        // Covers later calls, when the dialog already exists but has been closed.
        if (!mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.show();
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        //退出时取消本地模式设置
        OpenAPIManager.getInstance().enableLocalAPI(false);
        // Every open activity is finished before the login screen starts in a new task.
        ApplicationHelper.getInstance().finishAllActivity();
        Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(SystemMessageTypeActivity.this);
    }

    /**
     * 跳转到套餐页面，没有设备ID时进入云存储页面
     *
     * @param devId 设备的deviceId
     * @param type  来源类型
     */
    private void goToLteReChargePage(String devId, int type) {
        // The type argument is used only when a device id is given.
        if (TextUtils.isEmpty(devId)) {
            if (OpenAPIManager.getInstance().isLocalMode()) {
                showLoginAlertDialog();
                return;
            }
            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                    .with("from", 22).go(this);
        } else {
            Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity").with("uid_key", devId).with("from", type).go(this);
        }
    }

    /**
     * Repeats the reset and full load of handleNetworkChange(true) but leaves the panels alone. A
     * failure goes through NO_NETWORK and shows the offline panel again.
     */
    @OnClick(R2.id.loading_again_tv)
    void onClickLoadAgain(){
        //重新加载
        if (!NetworkUtil.isNetworkConnected(this)) {
            Toast.makeText(this, SrcStringManager.SRC_cloud_network_weakness_prompt, Toast.LENGTH_SHORT).show();
        }else{
            if (mAdapter != null) {
                mAdapter.clearData();
            }
            start = 0;
            pageNumb = 10;
            loadData(start,pageNumb,true,"");
        }
    }
}
