/*
 * Shows a device's 4G SIM card details in a settings-style list: data usage, current package,
 * expiry date, card and online status, signal, phone number, carrier and ICCID. onCreate finds the
 * device from the "uid_key" extra and initView builds a fixed list of SettingItemInfo rows. Then
 * either only the package list is refreshed, or loadData runs; on success both paths end in
 * updateView, which fills, hides or removes rows. The row fields are kept so updateView can change
 * them in place and find them by identity in the adapter's data. LTEAPI callbacks are moved onto
 * the UI thread and dropped once the activity is destroyed, and the recharge button and tip dialog
 * lead to a recharge URL, a login prompt or a store page.
 */
package com.bravora.modulemain.activity.lte;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.PackageListInfo;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.StringUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.dialog.LoginAlertDialog;
import com.bravora.modulemain.pojo.OtherCardImg;
import com.bravora.modulemain.pojo.SettingItemInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * Needs the "uid_key" extra to name a device that DeviceListManager knows and that has an LTE
 * interface. Otherwise mLte stays null, and initView, loadData, updateView and clickRecharge all
 * return at once, leaving the bare layout.
 */
public class LTEManagerActivity extends BaseActivity {

    private static final String TAG = "LTEManagerActivity";
    @BindView(R2.id.mItemLayout)
    LinearLayout mItemLayout;
    @BindView(R2.id.mRechargeBtn)
    Button mRechargeBtn;
    @BindView(R2.id.mContentLayout)
    FrameLayout mContentLayout;
    @BindView(R2.id.mErrorLayout)
    LinearLayout mErrorLayout;
    @BindView(R2.id.mRecyclerView)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.cardEmptyTv)
    TextView mEmptyTv;
    @BindView(R2.id.otherCardIv)
    ImageView otherCardIv;
    /**
     * Rows in display order, handed to the adapter in initView; later removals go through
     * mAdapter.getData() and are matched by object identity against the row fields below.
     */
    private List<SettingItemInfo> mData = new ArrayList<>();
    private DeviceWrapper mDeviceWrapper;
    private LTEAPI mLte;
    private SettingItemRecyclerAdapter mAdapter;
    /**
     * Set when the "from" extra is 2 or absent. It picks the title, forces the full loadData path
     * in onCreate, and skips the offline override of the signal row.
     */
    private boolean mFromSetting;
    /**
     * Set when "from" is 20; it only affects which title initView shows.
     */
    private boolean mFromCharge;

    /**
     * Matched in onActivityResult so that only a RESULT_OK from the unlock screen triggers a
     * forced reload.
     */
    private static final int REQUEST_UNLOCK_CARD = 0x4228;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_setting_lte_layout);
        ButterKnife.bind(this);

        initData();
        initView();

        // With no LTE interface nothing is loaded and the content layout stays hidden from
        // initView.
        if (mLte != null) {
            // 不是从设置页过来且已有流量数据时，只刷新套餐列表
            if (!mFromSetting && mLte.getAllFlow() != -1) {
                showLoading();
                mLte.refreshPackList(new CommandResultListener() {
                    @Override
                    public void onCommandResult(String command, int status, int extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The callback may arrive after the activity is destroyed, so
                                // views and dialogs are left alone then.
                                if (isDestroyed()) return;
                                dismissLoading();
                                updateView(true);
                            }
                        });
                    }
                });
            } else {
                loadData(true);
            }
        }
    }

    private SettingItemInfo mProgressBarInfo;
    private SettingItemInfo mPackageName;//当前流量套餐
    private SettingItemInfo mValidityPeriod;
    private SettingItemInfo mSignalIntensity;
    private SettingItemInfo mPhoneNumber;
    private SettingItemInfo mService;
    private SettingItemInfo mICCID;
    private SettingItemInfo mSimStatusInfo;
    private SettingItemInfo mOnlineStatus;

    /**
     * Rows are matched by their displayed text, not by position, so these checks rely on initView
     * using the same source strings. Only the validity row carries the all-packages text as
     * content. The status row opens the unlock screen only while updateView has given it a next
     * icon, which happens for card status 1 or 3.
     */
    private SettingItemRecyclerAdapter.OnItemClickListener mItemClickListener = new SettingItemRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, SettingItemInfo itemInfo, int position) {
            // getContent() is called on every clicked row, so each row must have non-null content
            // for this comparison.
            if (getSourceString(SRC_devicesetting_4G_card_sim_card_all_package).equals(itemInfo.getContent().toString())) {
                //查看所有套餐
                Router.build("com.bravora.modulemain.activity.lte.LtePackageActivity")
                        .with("uid_key", mDeviceWrapper.getUID())
                        .go(LTEManagerActivity.this);
            } else if (getSourceString(SRC_devicesetting_4G_card_sim_card_online_status).equals(itemInfo.getTitle().toString())) {
                //查看在线状态
                Router.build("com.bravora.modulemain.activity.lte.SimCardStatusActivity")
                        .go(LTEManagerActivity.this);
            } else if (getSourceString(SRC_devicesetting_4G_card_sim_card_status).equals(itemInfo.getTitle().toString()) &&
                    itemInfo.isNextIcon()) {
                //解锁卡
                Router.build("com.bravora.modulemain.activity.lte.SimCardUnlockActivity")
                        .with("uid_key", mDeviceWrapper.getUID())
                        .requestCode(REQUEST_UNLOCK_CARD)
                        .go(LTEManagerActivity.this);
            }
        }
    };

    /**
     * 解析参数
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String uid = bundle.getString("uid_key");
            // findDevice may return null for an unknown uid, which leaves mLte null and disables
            // the whole screen.
            mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
            //是从设置页面还是续费页面过来的
            int from = bundle.getInt("from", 2);
            if (from == 2) {
                //从设置页面过来
                mFromSetting = true;
            } else if (from == 20) {
                //4g续费
                mFromCharge = true;
            }

            if (mDeviceWrapper != null)
                mLte = mDeviceWrapper.getLTE();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Without LTE data no rows are built and the adapter is never set, so updateView and
        // getFlowPackageName must not run either; they return on the same null check.
        if (mLte == null) {
            return;
        }
        if (!(mFromSetting || mFromCharge)) {
            setBaseTitle(getString(SRC_devicesetting_see_details));
        } else {
            setBaseTitle(getString(SRC_devicesetting_4G_card_management));
        }

        mRechargeBtn.setText(SRC_devicesetting_4G_card_Traffic_recharge);

        String validityPeriodStr = "";
        // The stop time is in seconds and is multiplied by 1000 for Date's milliseconds. A value
        // of zero or below leaves the date empty, so the row shows only its label.
        if (mLte.getFlowStopTime() > 0) {
            String pattern = "yyyy-MM-dd";
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            date.setTime(mLte.getFlowStopTime() * 1000L);
            validityPeriodStr = sdf.format(date);
        }
        // Row order: progress, section header, package name, validity (its content is the
        // all-packages link), section header, SIM status, online status, signal, phone, carrier,
        // ICCID. The header above mPackageName has no field and is later removed by index, so it
        // must stay directly above that row.
        mProgressBarInfo = SettingItemRecyclerAdapter.addItem(false, 10, "", "");
        mData.add(mProgressBarInfo);
        mData.add(SettingItemRecyclerAdapter.addItem(0, getSourceString(SRC_devicesetting_4G_card_sim_card_current_package), ""));
        mPackageName = SettingItemRecyclerAdapter.addItem(false, 2, "", "");
        mData.add(mPackageName);
        mValidityPeriod = SettingItemRecyclerAdapter.addItem(true, 2, getSourceString(SRC_devicesetting_4G_card_sim_card_expire_date) + validityPeriodStr,
                getSourceString(SRC_devicesetting_4G_card_sim_card_all_package));
        mData.add(mValidityPeriod);

        mData.add(SettingItemRecyclerAdapter.addItem(0, getSourceString(SRC_devicesetting_4G_card_sim_card_info), ""));
        mSimStatusInfo = SettingItemRecyclerAdapter.addItem(true, 2, getSourceString(SRC_devicesetting_4G_card_sim_card_status), "");
        mData.add(mSimStatusInfo);
        mOnlineStatus = SettingItemRecyclerAdapter.addItem(true, 2, getSourceString(SRC_devicesetting_4G_card_sim_card_online_status), "");
        mData.add(mOnlineStatus);
        mSignalIntensity = SettingItemRecyclerAdapter.addItem(false, 2, getSourceString(SRC_devicesetting_signal_strength), "");
        mData.add(mSignalIntensity);
        mPhoneNumber = SettingItemRecyclerAdapter.addItem(false, 2, getSourceString(SRC_devicesetting_number), mLte.getPhoneNumber());
        mData.add(mPhoneNumber);
        mService = SettingItemRecyclerAdapter.addItem(false, 2, getSourceString(SRC_devicesetting_Carrier_information), mLte.getOperatorName());
        mData.add(mService);
        mICCID = SettingItemRecyclerAdapter.addItem(false, 11, "ICCID", mLte.getICCID());
        mData.add(mICCID);

        // The adapter's OnItemClickListener and the data are set before the adapter is attached,
        // so the first layout already has rows and click handling.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(mItemClickListener);
        mAdapter.setItemData(mData);
        mRecyclerView.setAdapter(mAdapter);
        // For each row position the decoration asks the row whether to pad and whether to draw a
        // divider. A failed lookup, such as a stale position after rows were removed, falls back
        // to no padding and a divider.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                try {
                    return mAdapter.getData().get(position).isEnablePadding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean enableDivider(int position) {
                try {
                    return mAdapter.getData().get(position).isEnableDivider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }));
        // The content stays hidden until updateView or a successful loadData makes it visible, so
        // a half-filled list is never shown.
        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean cache) {
        if (mLte == null) {
            return;
        }
        // The loading dialog is dismissed in the callback for every status, not only on success.
        showLoading();
        mLte.checkMobileTraffic(new CommandResultListener() {
            @Override
            public void onCommandResult(String command, final int status, int extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        dismissLoading();
                        // Any status of zero or above counts as loaded. All negative statuses show
                        // the error layout, and only -3 also replaces the empty text with the
                        // operator-not-supported message.
                        if (status >= 0) {
                            //加载完成
                            mContentLayout.setVisibility(View.VISIBLE);
                            mErrorLayout.setVisibility(View.GONE);

                            // The package refresh status is ignored; updateView runs after it
                            // either way, and no loading dialog covers this second request.
                            mLte.refreshPackList(new CommandResultListener() {
                                @Override
                                public void onCommandResult(String packCommand, int packStatus, int packExtra) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isDestroyed()) return;
                                            updateView(cache);
                                        }
                                    });
                                }
                            });
                        } else if (status == -2) {
                            mContentLayout.setVisibility(View.GONE);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        } else if (status == -3) {
                            //流量运营商特殊处理
                            mContentLayout.setVisibility(View.GONE);
                            mErrorLayout.setVisibility(View.VISIBLE);
                            mEmptyTv.setText(SRC_devicesetting_4G_card_operator_not_dock);
                        } else {
                            //请求失败
                            mContentLayout.setVisibility(View.GONE);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, !cache);//强制刷新
    }

    /**
     * 更新数据
     */
    private void updateView(boolean cache) {
        if (mLte == null) {
            return;
        }

        mContentLayout.setVisibility(View.VISIBLE);
        //更新套餐用量
        float leftFlowPercent = mLte.getLeftFlowPercent();
        long flowStopTime = mLte.getFlowStopTime();
        // Counts as expired only with a positive stop time, the expired flag, and positive total
        // and used flow. An expired card with zero recorded use therefore still takes the normal
        // branch unless its remaining percent is 0.
        boolean isExpired = flowStopTime > 0 && mLte.isExpired() && mLte.getAllFlow() > 0 && mLte.getUsedFlow() > 0;
        if (leftFlowPercent == 0 || isExpired) {
            //无流量或套餐过期
            mProgressBarInfo.setValueProgress(100);
            String noFlow = getSourceString(isExpired ? SRC_devicesetting_4G_card_package_expired : SRC_devicesetting_no_traffic);
            SpannableString noFlowStr = new SpannableString(noFlow);
            noFlowStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.src_no_cloud)), 0, noFlow.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mProgressBarInfo.setTitle(noFlowStr);

            // The tip dialog appears only on the cached path with the IOT4G habit set to 1 and
            // recharge allowed. The forced reload after unlocking never shows it.
            if (cache && HabitCache.getIOT4G() == 1 && mLte.canRecharge()){
                showRechargeTipDialog();
            }
        } else {
            mProgressBarInfo.setValueProgress(100 - (int) (leftFlowPercent * 100));
            String flowStr = String.format(getSourceString(SRC_devicesetting_4G_card_sim_card_data),
                    StringUtil.formatFlow(mLte.getAllFlow()), StringUtil.formatFlow(mLte.getUsedFlow()));
            SpannableString flowSpannableStr = new SpannableString(flowStr);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.src_text_c1));
            flowSpannableStr.setSpan(foregroundColorSpan, 0, flowStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mProgressBarInfo.setTitle(flowSpannableStr);
        }

        // An expired package reports 0 remaining. Only the formatted amount inside the sentence is
        // colored, found by searching for it in the formatted text.
        String leftFlowStr = StringUtil.formatFlow(isExpired ? 0 : mLte.getLeftFlow());
        String flowStr = String.format(getSourceString(SRC_devicesetting_remaining), leftFlowStr);
        SpannableString flowSpannableStr = new SpannableString(flowStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.src_c43));
        int start = flowStr.indexOf(leftFlowStr);
        int end = start + leftFlowStr.length();
        flowSpannableStr.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mProgressBarInfo.setSecondTitle(flowSpannableStr);

        // 显示信号强度
        int signal = mLte.getSignal();
        // Values 4 to 31 map to icons: 25 and above high, 15 to 24 middle, 4 to 14 weak, so 20
        // shows the middle icon. Anything outside the range shows the no-signal text with the icon
        // hidden.
        if (signal >= 4 && signal <= 31) {

            if (signal >= 25) {
                mSignalIntensity.setNextIconResId(R.mipmap.icon_sim_signal_high);
                mSignalIntensity.setContent("");
                mSignalIntensity.setNextIcon(true);
            } else if (signal >= 15) {
                mSignalIntensity.setNextIconResId(R.mipmap.icon_sim_signal_middle);
                mSignalIntensity.setContent("");
                mSignalIntensity.setNextIcon(true);
            } else {
                mSignalIntensity.setNextIconResId(R.mipmap.icon_sim_signal_weak);
                mSignalIntensity.setContent("");
                mSignalIntensity.setNextIcon(true);
            }
        } else {
            mSignalIntensity.setContent(getSourceString(SRC_devicesetting_4G_no_signal));
            mSignalIntensity.setNextIconResId(0);
            mSignalIntensity.setNextIcon(false);
        }
        // Coming from elsewhere than settings, an offline device overrides whatever signal was
        // just set with the plain "no" text.
        if (!mFromSetting) {
            if (mDeviceWrapper.getConnectDescription() == SRC_myDevice_offline) {
                mSignalIntensity.setContent(getSourceString(SRC_devicesetting_no));
                mSignalIntensity.setNextIconResId(0);
                mSignalIntensity.setNextIcon(false);
            }
        }
        //卡状态 0 未识别 1 正常状态 2 未激活 3 锁卡 4 已失效 5 可测试
        switch (mLte.getCardStatus()) {
            case 0:
                mSimStatusInfo.setContent(getSourceString(SRC_devicesetting_4G_device_unknown));
                mSimStatusInfo.setContentColor(R.color.src_no_cloud);
                mSimStatusInfo.setNextIcon(false);
                break;
            case 1:
                mSimStatusInfo.setContent(getSourceString(SRC_tfCard_normal));
                mSimStatusInfo.setContentColor(R.color.src_text_c2);
                mSimStatusInfo.setNextIcon(true);
                break;
            case 2:
                mSimStatusInfo.setContent(getSourceString(SRC_devicesetting_4G_device_Activability));
                mSimStatusInfo.setContentColor(R.color.src_no_cloud);
                mSimStatusInfo.setNextIcon(false);
                break;
            case 3:
                mSimStatusInfo.setContent(getSourceString(SRC_devicesetting_locking));
                mSimStatusInfo.setContentColor(R.color.src_no_cloud);
                mSimStatusInfo.setNextIcon(true);
                break;
            case 4:
                mSimStatusInfo.setContent(getSourceString(SRC_devicesetting_4G_device_invalid));
                mSimStatusInfo.setContentColor(R.color.src_no_cloud);
                mSimStatusInfo.setNextIcon(false);
                break;
            case 5:
                mSimStatusInfo.setContent(getSourceString(SRC_devicesetting_4G_device_testable));
                mSimStatusInfo.setContentColor(R.color.src_text_c2);
                mSimStatusInfo.setNextIcon(false);
                break;
            default:
                break;
        }
        String iccid = mLte.getICCID();
        // An empty ICCID keeps the value that initView put in the row.
        if (!TextUtils.isEmpty(iccid)) {
            mICCID.setContent(iccid);
        }
        //设备在线状态 0 未知 1 在线 2 离线
        int onlineStatus = mLte.getOnLineStatus();
        // Values other than 0, 1 and 2 leave the online row unchanged, with empty content on first
        // display.
        switch (onlineStatus) {
            case 0:
                mOnlineStatus.setContent(getSourceString(SRC_cloud_unknow));
                mOnlineStatus.setContentColor(R.color.src_no_cloud);
                break;
            case 1:
                mOnlineStatus.setContent(getSourceString(SRC_myDevice_online));
                mOnlineStatus.setContentColor(R.color.src_text_c2);
                break;
            case 2:
                mOnlineStatus.setContent(getSourceString(SRC_myDevice_offline));
                mOnlineStatus.setContentColor(R.color.src_no_cloud);
                break;
        }

        //更新套餐有效期
        if (mLte.getFlowStopTime() > 0) {
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            String validityPeriodStr = sdf.format(mLte.getFlowStopTime() * 1000L);
            boolean isExpire = mLte.isExpired();
            String validityPeriodTip = getSourceString(SRC_devicesetting_4G_card_sim_card_expire_date) + validityPeriodStr;
            SpannableString validityPeriodTipSpan = new SpannableString(validityPeriodTip);
            ForegroundColorSpan normalColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.src_text_c2));
            if (isExpire) {
                //套餐过期
                int validityPeriodStrStart = validityPeriodTip.indexOf(validityPeriodStr);
                validityPeriodTipSpan.setSpan(normalColorSpan, 0, validityPeriodStrStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan color2 = new ForegroundColorSpan(getResources().getColor(R.color.src_no_cloud));
                validityPeriodTipSpan.setSpan(color2, validityPeriodStrStart, validityPeriodTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                validityPeriodTipSpan.setSpan(normalColorSpan, 0, validityPeriodTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            mValidityPeriod.setTitle(validityPeriodTipSpan);

            // The recharge button is shown here only when the IOT4G habit is 1 and recharge is
            // allowed. The block at the end of updateView applies the same rule again, so the
            // button ends up in the same state whether or not a stop time exists.
            if (HabitCache.getIOT4G() == 1 && mLte.canRecharge()) {
                handleRechargeEnable(true);
            } else {
                handleRechargeEnable(false);
            }
        } else {
            mValidityPeriod.setTitle(getSourceString(SRC_devicesetting_4G_card_sim_card_expire_date));
        }

        // This runs before any rows are removed below, but its package refresh finishes later and
        // looks the row up by index again at that time.
        getFlowPackageName();

        // With no phone number the phone row is dropped from the adapter data.
        if (TextUtils.isEmpty(mLte.getPhoneNumber())) {
            String phoneNumber = mLte.getPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                mAdapter.getData().remove(mPhoneNumber);
            } else {
                mPhoneNumber.setContent(phoneNumber);
            }

        }
        // A fixed carrier name is the default. With no operator name, channel type 1 or 3 picks
        // one of two other fixed names, 4 keeps the default, and any other type shows "other".
        // With an operator code, the three known codes map the same way and unknown codes show
        // "other".
        String provides = "中国移动";
        String operatorName = mLte.getOperatorName();
        if (TextUtils.isEmpty(operatorName)) {
            int channelType = mLte.getChannelType();
            switch (channelType) {
                case 1:
                    provides = "中国联通";
                    break;
                case 3:
                    provides = "中国电信";
                    break;
                case 4:
                    break;
                default:
                    provides = getSourceString(SRC_other);
                    break;
            }
        } else {
            //运营商编码 CTCC（中国电信）、CUCC（中国联通）、CMCC（中国移动）
            switch (operatorName) {
                case "CTCC":
                    provides = "中国电信";
                    break;
                case "CUCC":
                    provides = "中国联通";
                    break;
                case "CMCC":
                    break;
                default:
                    provides = getSourceString(SRC_other);
                    break;
            }
        }

        // Without recharge permission the usage and package related rows are removed, the button
        // is hidden, and an image is fetched into otherCardIv instead.
        if (mLte.canRecharge()) {
            //有4G续费权限才显示
            if (HabitCache.getIOT4G() == 1) {
                handleRechargeEnable(true);
            } else {
                handleRechargeEnable(false);
            }

        } else {
            //删除流量卡、当前套餐、有效期、卡状态、在线状态等item
            mAdapter.getData().remove(mProgressBarInfo);
            // The header row directly above the package name has no field, so it is removed by
            // position. This must happen before mPackageName is removed, or the index would no
            // longer find it.
            int packageIndex = mAdapter.getData().indexOf(mPackageName);
            if (packageIndex >= 0)
                mAdapter.getData().remove(packageIndex - 1);
            mAdapter.getData().remove(mPackageName);
            mAdapter.getData().remove(mValidityPeriod);
            mAdapter.getData().remove(mSimStatusInfo);
            mAdapter.getData().remove(mOnlineStatus);
            handleRechargeEnable(false);

            loadOtherCardImg();
        }

        // The carrier row is set last and shows in the single full refresh below.
        mService.setContent(provides);

        // One full refresh covers every in-place edit and removal made above.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a lock or unlock the cached values are stale, so the reload skips the cache and
        // cannot trigger the recharge tip.
        if (requestCode == REQUEST_UNLOCK_CARD && resultCode == RESULT_OK) {
            //上锁或者解锁成功，需要重新刷新
            loadData(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed and dropped so they do not outlive the activity's window.
        // Late callbacks are already stopped by the isDestroyed checks.
        super.onDestroy();
        if (mRechargeTipDialog != null) {
            if (mRechargeTipDialog.isShowing()) {
                mRechargeTipDialog.dismiss();
            }
            mRechargeTipDialog = null;
        }
        if (mLoginAlertDialog != null) {
            if (mLoginAlertDialog.isShowing()) {
                mLoginAlertDialog.dismiss();
            }
            mLoginAlertDialog = null;
        }
        dismissLoading();
        mLoadingDialog = null;
    }

    @OnClick(R2.id.leftBackIv)
    public final void onBackClicked(View v) {
        finish();
    }

    /**
     * Removes every character outside 0 to 9, so "a1-b2 3" becomes "123". trim() then has nothing
     * left to remove.
     */
    public static String filterUnNumber(String str) {//只保留数字
        String regEx = "[^0-9]";// 只允许数字
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private LoginAlertDialog mLoginAlertDialog;

    /**
     * Also reached from the tip dialog's confirm button. It does nothing unless recharge is
     * allowed, then prefers the card's own recharge URL in an external viewer. Without a URL it
     * shows the login prompt in local mode, or else opens the store page with "from" set to 22.
     */
    @OnClick(R2.id.mRechargeBtn)
    public void clickRecharge(View view) {
        if (mLte == null) {
            return;
        }
        //跳转充值界面
        if (mLte.canRecharge()) {
            String url = mLte.getRechargeUrl();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                if (OpenAPIManager.getInstance().isLocalMode()) {
                    showLoginAlertDialog();
                } else {
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                            .with("uid_key", mDeviceWrapper.getUID())
                            .with("from", 22)
                            .go(this);
                }
            }
        }

    }

    /**
     * One dialog is created lazily and reused, and show() is skipped while it is already visible.
     */
    private void showLoginAlertDialog() {
        if (mLoginAlertDialog == null) {
            mLoginAlertDialog = new LoginAlertDialog(this);
        }
        if (!mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.show();
        }
    }

    /**
     * Shows the loading dialog and asks the IOT controller for an image URL. A null result or an
     * empty URL hides the image. Glide's memory cache is skipped, so each load asks for the image
     * again rather than reusing a decoded copy held in memory.
     */
    private void loadOtherCardImg() {
        showLoading();
        OpenAPIManager.getInstance().getIOTController().getOtherCardImg("get", VRCamOpenApi.REAL_APP_BUNDLE, OtherCardImg.class, new JAResultListener<Integer, OtherCardImg>() {
            @Override
            public void onResultBack(Integer code, OtherCardImg baseInfo, IOException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isFinishing is also checked here, so no Glide request starts for an
                        // activity that is closing.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        if (baseInfo == null || baseInfo.getImg_url().equals("")) {
                            otherCardIv.setVisibility(View.GONE);
                        } else {
                            otherCardIv.setVisibility(View.VISIBLE);
                            Glide.with(LTEManagerActivity.this)
                                    .load(baseInfo.getImg_url())
                                    .apply(new RequestOptions().skipMemoryCache(true))
                                    .into(otherCardIv);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the package-name row's title. In factory mode it shows the test-flow text at once, but
     * only when the row exists at an index above 0. Otherwise it refreshes the package list and
     * applies the result on the UI thread.
     */
    private void getFlowPackageName() {
        if (null == mLte) {
            return;
        }

        if (mLte.isFactoryMode()) {
            int index = mAdapter.getData().indexOf(mPackageName);
            if (index > 0) {
                mPackageName.setTitle(getString(SRC_devicesetting_5M_test_flow));
                mAdapter.notifyItemChanged(index);
            }
            return;
        }

        mLte.refreshPackList(new CommandResultListener() {
            @Override
            public void onCommandResult(String command, int status, int extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }

                        // Per the comments below, list 1 holds flow packages and list 2 flow
                        // add-on packs. Both are read after the refresh, whatever its status.
                        List<PackageListInfo.DataBean> basePackData = mLte.getPackList(1);
                        List<PackageListInfo.DataBean> giftPackData = mLte.getPackList(2);
                        // The index is looked up again here because updateView may have removed
                        // rows since this request started.
                        int mPackageNameIndex = mAdapter.getData().indexOf(mPackageName);
                        // With neither kind the row is removed. With only add-on packs the last
                        // one's name is shown. With one flow package its name is shown, and with
                        // several a generic multi-package text.
                        if (basePackData.isEmpty()) {
                            if (giftPackData.isEmpty()) {
                                //既不是流量套餐也不是流量包
                                if (mPackageNameIndex >= 0) {
                                    mAdapter.getData().remove(mPackageNameIndex);
                                    mAdapter.notifyItemRemoved(mPackageNameIndex);
                                }
                                return;
                            } else {
                                //只有流量包
                                PackageListInfo.DataBean dataBean = giftPackData.get(giftPackData.size() - 1);
                                mPackageName.setTitle(dataBean.getPackageName());
                            }
                        } else {
                            //只有流量套餐或两者都有
                            if (basePackData.size() > 1) {
                                mPackageName.setTitle(getSourceString(SRC_devicesetting_4G_card_multi_use_package));
                            } else {
                                mPackageName.setTitle(basePackData.get(basePackData.size() - 1).getPackageName());
                            }
                        }

                        // Only the changed row is redrawn, since this callback runs after
                        // updateView's full refresh.
                        if (mPackageNameIndex >= 0) {
                            mAdapter.notifyItemChanged(mPackageNameIndex);
                        }
                    }
                });
            }
        });
    }

    private CommonTipDialog mRechargeTipDialog;

    /**
     * The dialog is built and filled only on first use, with show() called before its views are
     * set. Later calls only show it again when hidden. Confirm goes straight to clickRecharge;
     * cancel and dismiss do nothing.
     */
    private void showRechargeTipDialog() {
        if (mRechargeTipDialog == null) {
            mRechargeTipDialog = new CommonTipDialog(this);
            mRechargeTipDialog.show();
            mRechargeTipDialog.mContentTv.setText(SRC_devicesetting_4G_card_sim_card_no_flow);
            mRechargeTipDialog.mContentTv.setTextColor(getResources().getColor(R.color.src_text_c13));
            mRechargeTipDialog.mContentTv.setTextSize(15);
            mRechargeTipDialog.setContentMargins(16, 40, 16, 27);
            mRechargeTipDialog.mCancelBtn.setText(SRC_cancel);
            mRechargeTipDialog.mConfirmBtn.setText(SRC_devicesetting_4G_card_sim_card_recharge_now);
            mRechargeTipDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mRechargeTipDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    clickRecharge(view);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean isCancel) {

                }
            });
        }
        if (!mRechargeTipDialog.isShowing()) {
            mRechargeTipDialog.show();
        }
    }

    /**
     * Lazily creates a single loading dialog and shows it each time. Calls are not counted, so one
     * dismissLoading hides it even after several showLoading calls.
     */
    public void showLoading() {
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, which lets onDestroy
     * call it unconditionally.
     */
    public void dismissLoading() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shows or hides the recharge button and sets the item layout's bottom margin to 109dp while
     * the button is visible, 0 otherwise. If the layout has no layout params the margin is left
     * untouched.
     */
    private void handleRechargeEnable(boolean enable) {
        mRechargeBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mItemLayout.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.bottomMargin = enable ? (int) DisplayUtil.dip2px(this, 109.0f) : 0;
            mItemLayout.setLayoutParams(layoutParams);
        }
    }
}
