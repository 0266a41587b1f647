/*
 * Shows a help step in one of two modes, chosen by the BUNDLE_RESET_DEVICE extra: reset
 * instructions or device-initialization instructions. initData reads the mode, an unknown-id flag
 * and a DeviceSetupInfo from the intent. initView then fills the matching layout's TextViews from
 * the IDS table and hides the other layout. The main button routes to SearchGuidedActivity in
 * reset mode or to AddQrPairDeviceTypeActivity otherwise, forwarding mSetupInfo in both cases, and
 * the help link chooses its key by the same mode. onPause logs the seconds since onCreate.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.modulesrc.SrcStringManager;

public class ResetQrPairDeviceActivity extends BaseActivity {

    private final static String TAG = ResetQrPairDeviceActivity.class.getSimpleName();

    public static final String BUNDLE_RESET_DEVICE = "bundle_reset_device";
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    public static final String BUNDLE_UNKNOWN_ID = "bundle_unknown_id";

    /**
     * Row 0 holds the reset-mode texts and row 1 the initialization texts; the column is the
     * child's position in its layout. Each layout must have at most two children, all TextViews,
     * because the loops index this table by child count and cast every child.
     */
    private static final int[][] IDS = {{SrcStringManager.SRC_adddevice_prompt_step_1, SrcStringManager.SRC_adddevice_reset_help_2},
            {SrcStringManager.SRC_adddevice_initial_device, SrcStringManager.SRC_adddevice_check_indicator}};

    @BindView(R2.id.ll_reset)
    LinearLayout mResetLayout;
    @BindView(R2.id.ll_initialization)
    LinearLayout mInitializationLayout;
    @BindView(R2.id.tb_reset)
    TextView mResetSuccessTv;
    @BindView(R2.id.iv_desc)
    ImageView mDescriptionIv;

    private long mStartTime;
    private long mEndTime;
    /**
     * Whether reset mode
     * true: reset mode
     * false: initialization mode
     */
    private boolean mResetMode;
    /**
     * Whether the device id is unknown
     */
    private boolean mUnknownID;
    /**
     * Reset pass data
     */
    private DeviceSetupInfo mSetupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_reset_qr_pair_device);
        ButterKnife.bind(this);
        mStartTime = System.currentTimeMillis();
        initData();
        initView();
    }

    private void initView() {
        bindBack();
        // The mode is read once in initData, and the labels set here are not rebuilt later.
        if (mResetMode) {
            setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_reset_help));
            // reset text
            for (int i = 0; i < mResetLayout.getChildCount(); i++) {
                ((TextView) mResetLayout.getChildAt(i)).setText(IDS[0][i]);
            }
            mResetLayout.setVisibility(View.VISIBLE);
            mInitializationLayout.setVisibility(View.GONE);
            mResetSuccessTv.setText(SrcStringManager.SRC_adddevice_reseted_success);
        } else {
            setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_initial_device));
            // initialization text
            for (int i = 0; i < mInitializationLayout.getChildCount(); i++) {
                // Child 1 gets its text through getSourceString instead of the raw id in
                // IDS[1][1], although both name the same string.
                if (i == 1) {
                    String info = getSourceString(SrcStringManager.SRC_adddevice_check_indicator);
                    ((TextView) mInitializationLayout.getChildAt(i)).setText(info);
                } else {
                    ((TextView) mInitializationLayout.getChildAt(i)).setText(IDS[1][i]);
                }
            }
            mResetLayout.setVisibility(View.GONE);
            mInitializationLayout.setVisibility(View.VISIBLE);
            mResetSuccessTv.setText(SrcStringManager.SRC_adddevice_device_light_blinking);
        }
        // The placeholder color shows while the image loads; DiskCacheStrategy.DATA caches the
        // source data on disk.
        Glide.with(this).load(R.mipmap.battery_add_img_guide).apply(new RequestOptions().placeholder(R.color.src_line_c9).diskCacheStrategy(DiskCacheStrategy.DATA)).into(mDescriptionIv);
    }

    private void initData() {
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
        // A missing extra gives false, which selects initialization mode.
        mResetMode = getIntent().getBooleanExtra(BUNDLE_RESET_DEVICE, false);
        mUnknownID = getIntent().getBooleanExtra(BUNDLE_UNKNOWN_ID, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only extras that are present overwrite the fields. For example, an intent carrying only
        // BUNDLE_RESET_DEVICE=true keeps the earlier mSetupInfo. initView is not rerun, so the
        // shown texts keep the earlier mode while clicks and back handling use the new value.
        if (null != intent) {
            if (intent.hasExtra(BUNDLE_DEVICE_SETUP_INFO)) {
                mSetupInfo = (DeviceSetupInfo) intent.getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
            }

            if (intent.hasExtra(BUNDLE_RESET_DEVICE)) {
                mResetMode = intent.getBooleanExtra(BUNDLE_RESET_DEVICE, false);
            }

            if (intent.hasExtra(BUNDLE_UNKNOWN_ID)) {
                mUnknownID = intent.getBooleanExtra(BUNDLE_UNKNOWN_ID, false);
            }
        }
    }

    @OnClick({R2.id.tb_reset})
    public void onResetClicked() {
        // Both destinations receive the same mSetupInfo; only the target activity depends on the
        // mode.
        if (mResetMode) {
            Router.build("com.dalvafen.device.activity.SearchGuidedActivity")
                    .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                    .go(this);
        } else {
            Router.build("com.dalvafen.device.activity.common.AddQrPairDeviceTypeActivity")
                    .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                    .go(this);
        }
    }

    @OnClick(R2.id.reset_help_tv)
    void onHelpClicked() {
        // The help page is keyed by mode: the reset prompt key in reset mode, the
        // start-configuration key otherwise.
        Router.build("com.bradelor.moduleperson.activity.help.QuestHelpV2Activity")
                .with("INTENT_HELP_INFO", mResetMode ? "adddevice_reset_configuration_prompt" : "adddevice_start_configuration_prompt")
                .go(this);
    }

    @Override
    protected boolean onBackClicked() {
        // In reset mode this returns true after backToFirstActivity instead of delegating to
        // super.
        if (mResetMode) {
            //in reset mode, go back to the first activity
            backToFirstActivity(true);
            return true;
        }
        return super.onBackClicked();
    }

    @Override
    public void onBackPressed() {
        // Super runs first; in reset mode backToFirstActivity is then called as well.
        super.onBackPressed();
        if (mResetMode) {
            //in reset mode, go back to the first activity
            backToFirstActivity(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEndTime = System.currentTimeMillis();
        // Same truncating conversion as elsewhere: 1,500 ms is logged as 1.
        long time = (mEndTime - mStartTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("2020", time);
    }
}
