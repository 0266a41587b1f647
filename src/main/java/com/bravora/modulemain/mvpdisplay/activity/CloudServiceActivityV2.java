/*
 * Drives the cloud-recording management screen for one device channel: device name and channel,
 * service description, cycle and remaining days, service period, an upload switch, and entry
 * points for renewing, orders, explanation and help. initData reads the uid and channel extras and
 * creates one of two presenters, depending on whether the device reports isLvDevice. Every user
 * action and reload is forwarded to that presenter, which reports back through the IView callbacks
 * in this class. The loading dialog is shown before each status check and hidden again through
 * dismissLoading. Dialogs are created on first use and reused, and switch changes count only when
 * they follow a recent touch on the switch.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.widget.SelectListFragmentV2;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.helper.log.CloudServicesLogCollector;
import com.bravora.modulemain.helper.log.CloudServicesLogger;
import com.bravora.modulemain.mvpdisplay.contact.CloudServiceContact;
import com.bravora.modulemain.mvpdisplay.presenter.CloudServicePresenter;
import com.bravora.modulemain.mvpdisplay.presenter.LvCloudServicePresenter;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CloudServiceActivityV2 extends BaseMVPActivity implements CloudServiceContact.IView {

    /**
     * Request code for the renew screen. A RESULT_OK coming back with this code reloads the cloud
     * status in onActivityResult.
     */
    private static final int REQ_RENEW = 1234;
    /**
     * Created in initData for the device type. It is null until init has run, and every later
     * button, switch and dialog action goes through it.
     */
    private CloudServiceContact.Presenter mCloudServicePresenter;
    /**
     * Handle of the onboarding overlay. It is non-null only while the overlay is shown, and is
     * cleared when the overlay is removed, clicked or destroyed.
     */
    private Controller mGuidanceController;

    @BindView(R2.id.main_help_fl)
    FrameLayout mHelpFl;
    @BindView(R2.id.main_cloud_name_tv)
    TextView mCloudCameraNameTv;
    @BindView(R2.id.main_cloud_channel_iv)
    ImageView mCloudChannelIv;
    @BindView(R2.id.main_cloud_channel_tv)
    TextView mCloudChannelTv;
    @BindView(R2.id.main_cloud_service_err_layout)
    RelativeLayout mErrorLayout;
    @BindView(R2.id.main_cloud_service_svi_scroll_view)
    ScrollView mScrollView;

    @BindView(R2.id.main_cloud_service_sbtn)
    SwitchButton mCloudSwitchSbtn;
    @BindView(R2.id.main_cloud_service_tips_tv)
    TextView mCloudSwitchTipsTv;

    @BindView(R2.id.main_macd_order_iv)
    ImageView mCloudOrderIv;
    @BindView(R2.id.main_cloud_time_detail_tv)
    TextView mCloudTimeDetailTv;

    @BindView(R2.id.main_cloud_service_card_day_tv)
    TextView mCloudServiceDay;
    @BindView(R2.id.main_cloud_service_has_day_tv)
    TextView mCloudServiceHasday;
    @BindView(R2.id.main_cloud_service_desc_tv)
    TextView mCloudServiceDesTv;
    @BindView(R2.id.main_notice)
    TextView mExpireTipTv;

    @BindView(R2.id.main_cloud_service_ll)
    LinearLayout mCloudOrderLl;
    @BindView(R2.id.main_cloud_record_tv)
    TextView mCloudOrderTv;
    @BindView(R2.id.main_tv_record)
    TextView mCloudOrderTipTv;

    private AlertDialog mNoCloudDialog;
    private AlertDialog mOpenMotionDialog;
    private AlertDialog mOpenChannelPIRDialog;
    private AlertDialog mMigrationDialog;

    private LoadingDialog mLoadingDialog;
    private AlertDialog mAlertDialog;
    private AlertDialog mCloseCloudDialog;

    @BindView(R2.id.main_cloud_service_day_tv)
    TextView mCloudServiceDayTv;
    @BindView(R2.id.main_cloud_service_has_time_tv)
    TextView mCloudServiceHasdayTv;
    @BindView(R2.id.main_cloud_service_explanation_rl)
    RelativeLayout mCloudServiceMOreDes;
    @BindView(R2.id.main_explanation)
    TextView mCloudServiceMoredesTv;
    @BindView(R2.id.main_cloud_service_desc_ll)
    FrameLayout mCloudServiceDesLl;
    @BindView(R2.id.main_cloud_service_info_ll)
    LinearLayout mCloudServiceInfoLl;
    @BindView(R2.id.main_cloud_service_explanation_iv)
    ImageView mCloudMoredesIv;
    @BindView(R2.id.main_cloud_switch_tv)
    TextView mCloudSwitchTv;
    @BindView(R2.id.main_cloud_time_title_tv)
    TextView mCloudTimeTv;
    @BindView(R2.id.main_cloud_service_info_tv)
    FrameLayout mTitleFl;
    @BindView(R2.id.main_renew_btn)
    Button mRenewBtn;
    /**
     * Time of the last ACTION_UP on the switch. It lets the change listener tell a user toggle
     * apart from a setChecked call made by the code.
     */
    private long mTimeOfReleaseSwitch;
    /**
     * Channel picker, created lazily on the first channel click. Its items are filled once, by
     * showChannelConfig.
     */
    private SelectListFragmentV2 mSelectChannelDialog;

    /**
     * Collector handed to the presenter through getLogger and uploaded in onDestroy.
     */
    private final CloudServicesLogCollector mCloudServicesLogger = new CloudServicesLogger();
    @BindView(R2.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.common_title_right_iv)
    ImageView mHelpIv;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_cloud_service_layout;
    }

    @Override
    protected void addPresenters() {
        // Registers the presenter that initData created, so that field must already be assigned
        // when this runs.
        addToPresenters(mCloudServicePresenter);
    }

    @Override
    protected void init() {
        // The views must be bound before initView uses them. initData runs first so that the
        // presenter exists before any listener can call it.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    protected void afterPresenterInited() {
        // The loading dialog stays up until the presenter calls dismissLoading or another callback
        // hides it.
        showLoading();
        mCloudServicePresenter.checkCloudStatus();
    }

    @Override
    protected void onDestroy() {
        // Logs are uploaded before teardown. A guide overlay still showing is removed and its
        // handle cleared, so it does not stay attached to a destroyed activity.
        mCloudServicesLogger.upload();
        if (mGuidanceController != null) {
            mGuidanceController.remove();
            mGuidanceController = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The order screen is opened with request code 0,
        // which falls to the default branch and is ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQ_RENEW:
                    showLoading();
                    mCloudServicePresenter.checkCloudStatus();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, the same as the title-bar back button in
        // bindBack.
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

    private void initData() {
        // The uid and channel extras are passed on to the presenter in a fresh Bundle. The channel
        // defaults to 0 when the extra is missing.
        String uid = getIntent().getStringExtra("uid_key");
        int channel = getIntent().getIntExtra("channel", 0);
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", uid);
        bundle.putInt("channel", channel);

        // isLvDevice is called on the lookup result with no null check, so the uid extra must name
        // a device already known to DeviceListManager.
        DeviceWrapper deviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        if (deviceWrapper.isLvDevice()) {
            mCloudServicePresenter = new LvCloudServicePresenter();
        } else {
            mCloudServicePresenter = new CloudServicePresenter();
        }
        mCloudServicePresenter.setArguments(bundle);
    }

    private void initView() {
        bindBack();
        // In right-to-left locales the two forward arrow icons are mirrored so that they point
        // toward the layout's end side.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mCloudOrderIv.setRotationY(180);
            mCloudMoredesIv.setRotationY(180);
        }

        mTitleTv.setText(SrcStringManager.SRC_cloud_cloud_service_management);
        mHelpFl.setVisibility(View.VISIBLE);
        mHelpIv.setImageResource(R.mipmap.help_icon);
        mCloudSwitchTv.setText(SrcStringManager.SRC_Cloud_storage_service_video_switch);
        mCloudSwitchTipsTv.setText(SrcStringManager.SRC_Cloud_storage_service_video_switch_prompt);
        mCloudTimeTv.setText(SrcStringManager.SRC_cloud_help_retention_period);
        mExpireTipTv.setText(SrcStringManager.SRC_cloud_validity_descriptinon);
        mCloudServiceDayTv.setText(SrcStringManager.SRC_cloud_video_cycle);
        mCloudServiceHasdayTv.setText(SrcStringManager.SRC_cloud_remain_time);
        mCloudServiceMoredesTv.setText(SrcStringManager.SRC_cloud_recording_service_description);
        mCloudOrderTv.setText(SrcStringManager.SRC_Cloud_storage_service_order_record);
        mCloudOrderTipTv.setText(SrcStringManager.SRC_Cloud_storage_service_order_record_prompt);
        mRenewBtn.setText(SrcStringManager.SRC_cloud_immediately_renewal);

        mCloudSwitchSbtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release time is recorded. Returning false leaves the event unconsumed,
                // so the switch still toggles itself as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTimeOfReleaseSwitch = System.currentTimeMillis();
                }
                return false;
            }
        });
        mCloudSwitchSbtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Only react to changes caused by a recent touch release, not programmatic ones
                if ((System.currentTimeMillis() - mTimeOfReleaseSwitch) > 800) {
                    return;
                }
                // A user toggle passes the 800 ms window, for example a release at 1000 ms and a
                // change at 1300 ms. A presenter setChecked call seconds later is ignored. Turning
                // the switch on binds at once; turning it off first asks for confirmation through
                // showCloseCloudDialog.
                if (isChecked) {
                    showLoading();
                    mCloudServicePresenter.bindCloudService();
                } else {
                    showCloseCloudDialog();
                }
            }
        });

        // When StatusBarUtils reports the status bar as not enabled, the styling is skipped. The
        // same four steps appear again at the end of setODMColor.
        if (!StatusBarUtils.isStatusBarEnable(this)) {
            return;
        }
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkTheme(this, true);

    }

    @Override
    public CloudServicesLogCollector getLogger() {
        return mCloudServicesLogger;
    }

    @Override
    public void showGuidance() {
        // A tap on the highlighted area removes the overlay and clears the handle, so onDestroy
        // will not remove it a second time.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuidanceController.remove();
                mGuidanceController = null;
            }
        };
        HighlightOptions highlightOptions = new HighlightOptions.Builder()
                .setOnClickListener(listener)
                .build();

        GuidePage guidePage = GuidePage
                .newInstance()
                .setLayoutRes(R.layout.main_cloud_service_guide_layout)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(final View view, Controller controller) {
                        // The guide layout has no size right after inflation. This listener waits
                        // for the first layout pass with a non-zero height.
                        ViewTreeObserver vto = view.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (view.getHeight() > 0) {
                                    // The listener unregisters itself so that the positioning
                                    // below runs once, not on every later layout pass.
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    view.setVisibility(View.VISIBLE);

                                    final FrameLayout guideFl = view.findViewById(R.id.guide_fl);
                                    TextView guideTl = view.findViewById(R.id.guide_tv);

                                    guideTl.setText(SrcStringManager.SRC_cloud_manage_package_data);
                                    // The work is posted so that guideFl's own width has been
                                    // measured before it is used to center the bubble.
                                    guideFl.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int guideFlWidth = guideFl.getWidth();
                                            int titleFlHeight = mTitleFl.getHeight();
                                            int cloudServiceDesLlHeight = mCloudServiceDesLl.getHeight();
                                            int cloudServiceInfoLlHeight = mCloudServiceInfoLl.getHeight();
                                            // The bubble is placed just below the highlighted info
                                            // block. For example, heights of 56, 200 and 120 px
                                            // give 376, plus 10 dp of gap.
                                            int topMargin = titleFlHeight + cloudServiceDesLlHeight + cloudServiceInfoLlHeight;
                                            // Centers the bubble against the title frame's width.
                                            // For example, widths of 1080 and 600 px give a start
                                            // margin of 240.
                                            int StartMargin = (mTitleFl.getWidth() - guideFlWidth) / 2;
                                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideFl.getLayoutParams();
                                            layoutParams.topMargin = (int) (topMargin + DisplayUtil.dip2px(CloudServiceActivityV2.this, 10));
                                            layoutParams.setMarginStart(StartMargin);
                                            guideFl.setLayoutParams(layoutParams);
                                        }
                                    });
                                }
                            }
                        });


                    }
                })
                .addHighLightWithOptions(mCloudServiceInfoLl, HighLight.Shape.RECTANGLE,
                        0, (int) DisplayUtil.dip2px(this, 5), highlightOptions);

        // alwaysShow(true) makes the guide appear every time the presenter calls showGuidance, not
        // only the first time.
        mGuidanceController =
                NewbieGuide.with(this)
                        .addGuidePage(guidePage)
                        .alwaysShow(true)
                        .setOnGuideChangedListener(new OnGuideChangedListener() {
                            @Override
                            public void onShowed(Controller controller) {
                            }

                            @Override
                            public void onRemoved(Controller controller) {
                                // Clearing the handle here keeps onDestroy and the click listener
                                // from using a controller that was already removed.
                                mGuidanceController = null;
                            }
                        }).setLabel("NEW_GUIDE")
                        .build();
        mGuidanceController.show();
    }

    @Override
    public void showDeviceInfo(String cameraName, int channel, int channelCount) {
        mCloudCameraNameTv.setText(cameraName);
        // The channel is zero-based and shown one-based, so channel 0 is labelled with the channel
        // text followed by 1.
        mCloudChannelTv.setText(getResources().getString(SrcStringManager.SRC_channel) + (channel + 1));
        // The picker arrow appears only for devices with more than one channel. onChannelClicked
        // checks its visibility to decide whether to open the picker. Nothing here hides it again.
        if (channelCount > 1) {
            mCloudChannelIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCloudInfo(String description, int cycleDay, int remainDay, int expire) {
        mCloudServiceDesTv.setText(description);
        String day = getResources().getString(SrcStringManager.SRC_day);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);

        int indexStart;
        String format;
        String target;
        SpannableString spannableString;
        int indexEnd;

        // The day string is a format with a number in it. The span enlarges everything after the
        // number to 15 dp. For example, a result of "30 days" has the number at 0 to 2, so the
        // span covers index 2 to 7.
        format = String.format(day, cycleDay);
        target = String.valueOf(cycleDay);
        indexStart = format.indexOf(target);
        indexEnd = indexStart + target.length();
        spannableString = new SpannableString(format);
        // If the number does not appear in the formatted text, indexOf returns -1 and no span is
        // applied.
        if (indexStart >= 0) {
            spannableString.setSpan(sizeSpan, indexEnd, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mCloudServiceDay.setText(spannableString);

        format = String.format(day, remainDay);
        target = String.valueOf(remainDay);
        indexStart = format.indexOf(target);
        indexEnd = indexStart + target.length();
        spannableString = new SpannableString(format);
        if (indexStart >= 0) {
            spannableString.setSpan(sizeSpan, indexEnd, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mCloudServiceHasday.setText(spannableString);

        // Any expiry of 7 or less turns the remaining days red and shows the renew dialog. Exactly
        // 0 uses the expired-renew text. Other values, including 3 or negative ones, use the
        // expire text.
        if (expire <= 7) {
            //云存储到期7天以内
            mCloudServiceHasday.setTextColor(Color.RED);
            if (expire == 0) {
                showRechargeDialog(SrcStringManager.SRC_cloud_expire_renew_pop);
            } else {
                showRechargeDialog(SrcStringManager.SRC_cloud_expire_pop);
            }
        } else {
            mCloudServiceHasday.setTextColor(getResources().getColor(R.color.src_text_c1));
        }
    }

    @Override
    public void showCloudInterval(long startTime, long endTime) {
        // Both times are millisecond timestamps. Locale.ENGLISH keeps the digits Western in every
        // locale, so the text reads like 2024.01.05 - 2025.01.05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
        mCloudTimeDetailTv.setText(getResources().getString(SrcStringManager.SRC_Cloud_storage_service_service_time) + " " + sdf.format(startTime) + " - " + sdf.format(endTime));
    }

    @Override
    public void showDeviceConnecting() {
        // The switch stays hidden while connecting. showCloudUploadStatus makes it visible again.
        mCloudSwitchSbtn.setVisibility(View.GONE);
        mCloudSwitchTipsTv.setText(SrcStringManager.SRC_addDevice_connection_holdOn);
    }

    @Override
    public void showDeviceConnected() {
        mCloudSwitchTipsTv.setTextColor(getResources().getColor(R.color.src_text_c2));
        mCloudSwitchTipsTv.setText(SrcStringManager.SRC_cloud_obtain_connect);
    }

    @Override
    public void showLoadDataFailed() {
        // The error layout replaces the content and the renew button. onReloadClicked reverses
        // these three visibility changes.
        mScrollView.setVisibility(View.GONE);
        mRenewBtn.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeviceConnectFailed() {
        mCloudSwitchSbtn.setVisibility(View.GONE);
        mCloudSwitchTipsTv.setTextColor(getResources().getColor(R.color.src_text_c10));
        mCloudSwitchTipsTv.setText(SrcStringManager.SRC_cloud_connection_failed_upload_video);
    }

    @Override
    public void showDeviceAuthFailed() {
        mCloudSwitchSbtn.setVisibility(View.GONE);
        mCloudSwitchTipsTv.setTextColor(getResources().getColor(R.color.src_text_c10));
        mCloudSwitchTipsTv.setText(SrcStringManager.SRC_addDevice_connectionFail_passwordError);
    }

    @Override
    public void showCloudUploadStatus(boolean isOpen) {
        // This setChecked call does not come from a touch, so the change listener normally returns
        // early and does not call bind or unbind.
        mCloudSwitchTipsTv.setText(SrcStringManager.SRC_Cloud_storage_service_video_switch_prompt);
        mCloudSwitchSbtn.setVisibility(View.VISIBLE);
        mCloudSwitchSbtn.setChecked(isOpen);
    }

    @Override
    public void showBindCloudResult(boolean success, boolean lastStatus) {
        // The toast is shown only when lastStatus is true. The switch always ends up matching
        // whether the bind succeeded.
        if (lastStatus) {
            showToast(success ? SrcStringManager.SRC_cloud_tips_text_8 : SrcStringManager.SRC_cloud_auto_upload_failure);
        }
        mCloudSwitchSbtn.setChecked(success);
    }

    @Override
    public void showUnbindCloudResult(boolean success) {
        dismissLoading();
        showToast(success ? SrcStringManager.SRC_cloud_suspended_auto_upload_video : SrcStringManager.SRC_cloud_suspended_auto_upload_video_try_again);
        // A successful unbind leaves the switch off. A failed one puts it back on, because the
        // user's toggle had already switched it off.
        mCloudSwitchSbtn.setChecked(!success);
    }

    @Override
    public void showOpenMotionManually(boolean isCloudCamera) {
        showOpenMotionDialog(isCloudCamera);
    }

    @Override
    public void showOpenChannelPIRManually(int channel, boolean isCloudChannel) {
        showOpenChannelPIRDialog(channel, isCloudChannel);
    }

    @OnClick(R2.id.main_renew_btn)
    void onRenewClicked(View view) {
        // The bundle comes from the presenter. REQ_RENEW makes a successful return reload the
        // status.
        Bundle bundle = mCloudServicePresenter.getCloudStoreBundle();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with(bundle).requestCode(REQ_RENEW).go(this);
    }

    @OnClick(2131429965)
    void onReloadClicked(View view) {
        // Reverses showLoadDataFailed and starts a new status check behind the loading dialog.
        mRenewBtn.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        showLoading();
        mCloudServicePresenter.checkCloudStatus();
        mErrorLayout.setVisibility(View.GONE);
    }


    /**
     * Builds one text row for the help page. The size is stored as a string, for example 15
     * becomes "15", and tip is passed as the row's value unchanged.
     */
    private JAHelp.HelpsBean.RowsBean genTextRowBean(int textSize, String textColor, String tip) {
        JAHelp.HelpsBean.RowsBean rowsBean = new JAHelp.HelpsBean.RowsBean();
        rowsBean.setTextSize(textSize + "");
        rowsBean.setTextColor(textColor);
        rowsBean.setValue(tip);
        return rowsBean;
    }

    @OnClick(R2.id.main_help_fl)
    void onHelpClicked(View view) {
        // The help page gets four rows in order: a rules title, a rules line, a locale-dependent
        // image, and a data line.
        List<List<JAHelp.HelpsBean.RowsBean>> totalRowBeans = new ArrayList<>();
        //使用规则
        List<JAHelp.HelpsBean.RowsBean> measureRowBeans = new ArrayList<>();
        measureRowBeans.add(genTextRowBean(15, "#333333", "cloud_package_in_use_rules"));
        totalRowBeans.add(measureRowBeans);
        List<JAHelp.HelpsBean.RowsBean> imageRowBeans = new ArrayList<>();
        imageRowBeans.add(genTextRowBean(15, "#808080", "cloud_package_use_one_by_one"));
        totalRowBeans.add(imageRowBeans);

        JAHelp.HelpsBean.RowsBean shouldImageRowBean = new JAHelp.HelpsBean.RowsBean();
        // Type 1 marks this row as an image. Its value is an image name rather than text.
        shouldImageRowBean.setType(1);
        Locale locale = Locale.getDefault();
        // Any language code containing "zh" picks the cn image. Every other language gets the en
        // image.
        String imageString = locale.getLanguage().contains("zh") ? "icon_cloud_service_cn" : "icon_cloud_service_en";
        shouldImageRowBean.setValue(imageString);
        List<JAHelp.HelpsBean.RowsBean> shouldImageRowBeans = new ArrayList<>();
        shouldImageRowBeans.add(shouldImageRowBean);
        totalRowBeans.add(shouldImageRowBeans);

        List<JAHelp.HelpsBean.RowsBean> advancedImageRowBeans2 = new ArrayList<>();
        advancedImageRowBeans2.add(genTextRowBean(15, "#808080", "cloud_package_data_in_use"));
        totalRowBeans.add(advancedImageRowBeans2);


        JAHelp.HelpsBean element = new JAHelp.HelpsBean();
        element.setName("help");
        element.setRows(totalRowBeans);
        // The whole help structure goes to the help page as one extra under INTENT_HELP_INFO.
        Router.build("com.bradelor.moduleperson.activity.help.HelpPageActivity").with("INTENT_HELP_INFO", element).go(this);

    }

    @OnClick({R2.id.main_cloud_channel_iv, R2.id.main_cloud_channel_tv})
    void onChannelClicked(View view) {
        // The arrow is visible only when channelCount was above 1, so single-channel devices never
        // open the picker.
        if (mCloudChannelIv.getVisibility() != View.VISIBLE) {
            //如果当前设备多通道本身就已经数量不够显示多个则不显示选择框
            return;
        }
        showChannelSelectDialog();
    }

    @OnClick(R2.id.main_cloud_service_ll)
    void onOrderClicked(View view) {
        Bundle bundle = mCloudServicePresenter.getCloudOrderBundle();
        // Request code 0 does not match REQ_RENEW, so coming back from the order screen triggers
        // no reload.
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with(bundle).requestCode(0).go(this);
    }

    @OnClick(R2.id.main_cloud_service_explanation_rl)
    void onExplanationClicked(View view) {
        Bundle bundle = new Bundle();
        // Opens the same store screen with only a from value of 18 and no request code, so no
        // result is handled on return.
        bundle.putInt("from", 18);
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with(bundle).go(this);
    }

    /**
     * Applies the shared dialog look. The content text is set to the purchase prompt, and callers
     * that need other text overwrite it afterward.
     */
    private void setupDialog(AlertDialog alertDialog) {
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.contentTv.setText(SrcStringManager.SRC_Cloud_storage_service_channel_purchase_prompt);
        alertDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
        alertDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.src_c1));
        alertDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
        alertDialog.cancelBtn.setTextColor(ContextCompat.getColor(this, R.color.common_utils_black_20_transparent));
        alertDialog.cancelBtn.setVisibility(View.VISIBLE);
    }

    private void showRechargeDialog(int contentResId) {
        // The dialog is built once and reused. Later calls only replace the content text and show
        // it again if it is hidden.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
            mAlertDialog.show();
            mAlertDialog.alertRootLayout.setBackgroundResource(R.drawable.common_utils_shape15_dialog_white_bg);
            setupDialog(mAlertDialog);
            mAlertDialog.line.setVisibility(View.VISIBLE);
            mAlertDialog.dividerLine.setVisibility(View.VISIBLE);
            mAlertDialog.confirmBtn.setText(SrcStringManager.SRC_cloud_immediately_renewal);
            mAlertDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    mAlertDialog.dismiss();
                    // Any button dismisses the dialog, and only the confirm button goes on to the
                    // renew screen.
                    if (view.getId() == com.bradelor.moduleperson.R.id.dialog_confirm_btn) {
                        onRenewClicked(null);
                    }
                }
            });
        }
        mAlertDialog.contentTv.setText(contentResId);
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    @Override
    public void showChannelConfig(int currentChannel, int channelCount, List<Integer> hasCloudChannels) {
        // Items are appended, so this expects one call per picker. showChannelSelectDialog asks
        // for the configuration only when it first creates the picker. An index found in
        // hasCloudChannels marks that item as having cloud service.
        for (int i = 0; i < channelCount; i++) {
            mSelectChannelDialog.addItem(getResources().getString(SrcStringManager.SRC_channel) + (i + 1), hasCloudChannels.contains(i));
        }

        mSelectChannelDialog.setPosition(currentChannel);
    }

    private void showChannelSelectDialog() {
        // The first open creates the picker and asks the presenter to configure it, and the
        // presenter answers through showChannelConfig. Later opens only restore the selected
        // position.
        if (mSelectChannelDialog == null) {
            mSelectChannelDialog = new SelectListFragmentV2();
            mSelectChannelDialog.setOnItemClickListener(new SelectListFragmentV2.OnItemDialogFragmentListener() {
                @Override
                public void onItemDialogFragment(View view, SelectListFragmentV2.ItemInfo itemInfo, int position) {
                    // Picking a channel with cloud service relabels the channel, selects it and
                    // reloads the status. Picking one without service hands the choice to the
                    // presenter's rebind check.
                    if (itemInfo.isHasCloud()) {
                        mCloudChannelTv.setText(getResources().getString(SrcStringManager.SRC_channel) + (position + 1));
                        mCloudServicePresenter.selectChannel(position);
                        showLoading();
                        mCloudServicePresenter.checkCloudStatus();
                    } else {
                        //判断该通道是否有可重新绑定的被删除设备

                        mCloudServicePresenter.checkCloudRebind();
                    }
                }
            });
            //配置该设备的通道信息
            mCloudServicePresenter.configChannelOption();
        } else {
            mSelectChannelDialog.setPosition(mCloudServicePresenter.getCurrentConfigChannel());
        }
        mSelectChannelDialog.show(getSupportFragmentManager(), "SelectListFragment");
    }

    private void showCloseCloudDialog() {
        if (mCloseCloudDialog == null) {
            mCloseCloudDialog = new AlertDialog(this);
            mCloseCloudDialog.show();
            mCloseCloudDialog.line.setVisibility(View.VISIBLE);
            mCloseCloudDialog.dividerLine.setVisibility(View.VISIBLE);
            mCloseCloudDialog.alertRootLayout.setBackgroundResource(R.drawable.common_utils_shape15_dialog_white_bg);
            setupDialog(mCloseCloudDialog);
            mCloseCloudDialog.contentTv.setText(SrcStringManager.SRC_cloud_close_cloud_video_question);
            mCloseCloudDialog.confirmBtn.setText(SrcStringManager.SRC_person_feedback_shut_down);
            // Cancel switches the toggle back on, because the user's toggle had already turned it
            // off before this dialog appeared.
            mCloseCloudDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCloseCloudDialog.dismiss();
                    mCloudSwitchSbtn.setChecked(true);
                }
            });
            mCloseCloudDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCloseCloudDialog.dismiss();
                    showLoading();
                    mCloudServicePresenter.unbindCloudService();
                }
            });

            // setupDialog disables outside touches, so this mostly covers the back key. That also
            // puts the switch back on.
            mCloseCloudDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mCloudSwitchSbtn.setChecked(true);
                }
            });
        }
        if (!mCloseCloudDialog.isShowing()) {
            mCloseCloudDialog.show();
        }
    }

    @Override
    public void showNoCloudDialog(final int channel) {
        if (mNoCloudDialog == null) {
            mNoCloudDialog = new AlertDialog(this);
            mNoCloudDialog.show();
            setupDialog(mNoCloudDialog);
            mNoCloudDialog.contentTv.setText(SrcStringManager.SRC_Cloud_storage_service_channel_purchase_prompt);
            mNoCloudDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoCloudDialog.dismiss();
                }
            });
        }
        // The confirm listener is replaced on each call so that it uses this call's channel. That
        // channel is selected before the renew screen opens.
        mNoCloudDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloudServicePresenter.selectChannel(channel);
                onRenewClicked(null);
            }
        });
        if (!mNoCloudDialog.isShowing()) {
            mNoCloudDialog.show();
        }
    }

    private void showOpenMotionDialog(boolean isCloudCamera) {
        if (mOpenMotionDialog == null) {
            mOpenMotionDialog = new AlertDialog(this);
            mOpenMotionDialog.show();
            setupDialog(mOpenMotionDialog);
            // This notice has only an OK button, which just dismisses it.
            mOpenMotionDialog.cancelBtn.setVisibility(View.GONE);
            mOpenMotionDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOpenMotionDialog.dismiss();
                }
            });
        }
        // The text is chosen on each call, so a reused dialog always shows the prompt for the
        // current camera type.
        mOpenMotionDialog.contentTv.setText(isCloudCamera ? SrcStringManager.SRC_cloud_video_on_off_prompt : SrcStringManager.SRC_devicelist_cloud_device_detecte_prompt);
        if (!mOpenMotionDialog.isShowing()) {
            mOpenMotionDialog.show();
        }
    }

    private void showOpenChannelPIRDialog(int channel, boolean isCloudChannel) {
        if (mOpenChannelPIRDialog == null) {
            mOpenChannelPIRDialog = new AlertDialog(this);
            mOpenChannelPIRDialog.show();
            setupDialog(mOpenChannelPIRDialog);
            mOpenChannelPIRDialog.cancelBtn.setVisibility(View.GONE);
            mOpenChannelPIRDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOpenChannelPIRDialog.dismiss();
                }
            });
        }

        String contentRes = getResources().getString(isCloudChannel ? SrcStringManager.SRC_cloud_deployment_off_prompt : SrcStringManager.SRC_devicelist_cloud_channel_detecte_prompt);
        // The prompt format takes the one-based channel number, so channel 0 is shown as 1.
        contentRes = String.format(contentRes, channel + 1);
        mOpenChannelPIRDialog.contentTv.setText(contentRes);
        if (!mOpenChannelPIRDialog.isShowing()) {
            mOpenChannelPIRDialog.show();
        }
    }

    @Override
    public void showMigrationDialog(final DeviceWrapper deviceWrapper, final int channel) {
        if (mMigrationDialog == null) {
            mMigrationDialog = new AlertDialog(this);
        }
        // Unlike the other dialogs, this one is set up again every time it is shown. Its listeners
        // therefore use the deviceWrapper and channel from the call that actually opened it.
        if (!mMigrationDialog.isShowing()) {
            mMigrationDialog.show();
            mMigrationDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mMigrationDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mMigrationDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));
            mMigrationDialog.cancelBtn.setVisibility(View.VISIBLE);
            mMigrationDialog.setCanceledOnTouchOutside(false);
            mMigrationDialog.contentTv.setText(SrcStringManager.SRC_devicelist_migrate_cloud_ask);
            mMigrationDialog.confirmBtn.setText(getString(SrcStringManager.SRC_cloud_migration_button));
            mMigrationDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMigrationDialog.dismiss();
                    // Confirm opens the rebind screen, passing the device's getEseeid value as the
                    // uid.
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2")
                            .with("uid_key", deviceWrapper.getInfo().getEseeid())
                            .go(CloudServiceActivityV2.this);
                }
            });

            mMigrationDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMigrationDialog.dismiss();
                    // Cancel opens the not-bought screen with the same uid and the channel this
                    // dialog was opened for.
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudServiceNotBuyActivity")
                            .with("uid_key", deviceWrapper.getInfo().getEseeid())
                            .with("channel", channel)
                            .go(CloudServiceActivityV2.this);
                }
            });


        }
    }

    private void showLoading() {
        // No loading dialog is shown once the activity is finishing. The dialog is created lazily
        // and reused.
        if (isFinishing()) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden, so presenter
        // callbacks may call it freely.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void bindBack() {
        findViewById(com.bravora.commonutils.R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK, matching onBackPressed, before closing.
                setResult(RESULT_OK, null);
                finish();
            }
        });
    }

    @Override
    public void setODMColor() {
        TextView title = findViewById(R.id.common_title_tv);
        ImageView backIv = findViewById(R.id.common_title_back_iv);
        ImageView setting = findViewById(R.id.common_title_right_iv);
        TextView settingTv = findViewById(R.id.common_title_right_tv);
        // In right-to-left locales the back arrow is rotated half a turn so that it points toward
        // the layout's start side.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backIv.setRotation(180);
        }
        title.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));

        settingTv.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));

        backIv.setImageResource(R.mipmap.arrow_left);
        findViewById(com.bravora.commonutils.R.id.common_title_bottom_line).setVisibility(View.VISIBLE);

        // Repeats the status bar steps from initView and skips them when the status bar is
        // reported as not enabled.
        if (!StatusBarUtils.isStatusBarEnable(this)) {
            return;
        }
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkTheme(this, true);
    }
}
