/*
 * Shows the result of a failed device add. The title and reason come from an optional string-list
 * extra, and a generic network-cause message is used when that list is missing. A debug text from
 * the passed setup info appears only when the "test" setting is enabled. The retry, help and
 * give-up buttons each leave the page in a different way.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;

/**
 * 添加失败页：显示失败原因（bundle_extra_data 为标题和说明，没有时显示一般原因），
 * “重试”以 RESULT_OK 返回给配网页面重试，“返回”结束添加流程回到第一个页面
 * 参数：INTENT_SETUP_INFO（DeviceSetupInfo，开启配网调试时显示其配置记录）
 */
public class AddDeviceFailedV2Activity extends BaseActivity {

    public static final String BUNDLE_EXTRA_DATA = "bundle_extra_data";
    /** 品牌帮助列表中添加失败原因页的名称 */
    private static final String HELP_ADD_FAILED = "SRC_addDevice_add_failure";

    @BindView(R2.id.device_failed_title_tv)
    TextView mFailedTitleTv;
    @BindView(R2.id.device_failed_reason_tv)
    TextView mReasonTv;
    @BindView(R2.id.device_failed_test_tv)
    TextView mTestTv;
    @BindView(R2.id.device_failed_retry_btn)
    Button mRetryBtn;
    @BindView(R2.id.device_failed_back_tv)
    TextView mBackTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_add_device_failed);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice));
        Intent intent = getIntent();
        // Index 0 is the title and index 1, when present, is the reason; a one-element list leaves
        // the reason blank rather than falling back to the generic text.
        ArrayList<String> extra = intent.getStringArrayListExtra(BUNDLE_EXTRA_DATA);
        if (extra != null && !extra.isEmpty()) {
            mFailedTitleTv.setText(extra.get(0));
            mReasonTv.setText(extra.size() > 1 ? extra.get(1) : "");
        } else {
            mFailedTitleTv.setText(SrcStringManager.SRC_addDevice_add_failure);
            mReasonTv.setText(getSourceString(SrcStringManager.SRC_adddevice_fail_network_cause));
        }
        // Null when the caller passes no setup info, which simply keeps the debug view hidden
        // below.
        DeviceSetupInfo setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("INTENT_SETUP_INFO");
        // The debug text needs three things: the setup-test flag on in the "test" preferences,
        // setup info present, and a non-empty test string. Otherwise the view is GONE, so it takes
        // no layout space.
        boolean test = new SettingSharePreferencesManager(this, "test").isDeviceSetupTestEnabled();
        if (test && setupInfo != null && !TextUtils.isEmpty(setupInfo.getTestStr())) {
            mTestTv.setVisibility(View.VISIBLE);
            mTestTv.setText(setupInfo.getTestStr());
        } else {
            mTestTv.setVisibility(View.GONE);
        }
        mRetryBtn.setText(SrcStringManager.SRC_binding_failure_retry);
        mBackTv.setText(SrcStringManager.SRC_cloud_error_tips_drop);
    }

    @OnClick(R2.id.device_failed_retry_btn)
    void onRetryClicked() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R2.id.device_failed_help_tv)
    void onHelpClicked() {
        // The help page is reached by a class-name route string, so renaming that activity breaks
        // this link without a compile error; the help entry is looked up by the HELP_ADD_FAILED
        // name.
        Router.build("com.bradelor.moduleperson.activity.help.ReasonsHelpV2Activity")
                .with("INTENT_HELP_INFO", ODMUtil.getJaHelp().getHelp(HELP_ADD_FAILED))
                .go(this);
    }

    @OnClick(R2.id.device_failed_back_tv)
    void onGiveUpClicked() {
        backToFirstActivity(false);
    }
}
