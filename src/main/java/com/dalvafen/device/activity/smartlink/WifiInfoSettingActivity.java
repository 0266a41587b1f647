/*
 * Collects the SSID and password the device should join, prefilling the SSID from the phone's
 * current wifi, and starts SmartLinkActivity with a new DeviceSetupInfo carrying both.
 */
package com.dalvafen.device.activity.smartlink;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 填写要让设备连接的wifi（默认为手机当前连接的wifi），下一步开始一键配网
 */
public class WifiInfoSettingActivity extends BaseActivity {

    /**
     * Extra key that SmartLinkActivity also uses to read the setup info.
     */
    public static final String INTENT_SETUP_INFO = "INTENT_SETUP_INFO";

    @BindView(R2.id.wifi_ssid_edt)
    EditText mSsidEdt;
    @BindView(R2.id.wifi_pwd_edt)
    EditText mPwdEdt;
    @BindView(R2.id.device_smartlink_next_btn)
    Button mNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_wifi_info_setting);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_set_wifi_password));
        mSsidEdt.setHint(SrcStringManager.SRC_adddevice_search_wifi);
        mPwdEdt.setHint(SrcStringManager.SRC_adddevice_input_wifi_password);
        mNextBtn.setText(SrcStringManager.SRC_next);
        Object[] wifi = NetworkUtil.getCurrentConnectWifi(this);
        // The SSID is prefilled only when wifi info exists, the SSID is not the unknown marker,
        // and DeviceTool.isEseeDevice rejects it; otherwise the field stays empty for the user to
        // fill in.
        if (wifi != null && !NetworkUtil.UNKNOWN_SSID.equals(wifi[0]) && !DeviceTool.isEseeDevice((String) wifi[0])) {
            mSsidEdt.setText((String) wifi[0]);
        }
    }

    @OnClick(R2.id.device_smartlink_next_btn)
    void onNextClicked() {
        String ssid = mSsidEdt.getText().toString().trim();
        // An empty or all-space SSID shows the prompt and stops; an empty password is allowed.
        if (TextUtils.isEmpty(ssid)) {
            showToast(SrcStringManager.SRC_adddevice_search_wifi);
            return;
        }
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.getUserWifi().setSSID(ssid);
        // The password is taken untrimmed, unlike the SSID, so leading and trailing spaces are
        // kept.
        setupInfo.getUserWifi().setPassword(mPwdEdt.getText().toString());
        Intent intent = new Intent(this, SmartLinkActivity.class);
        intent.putExtra(INTENT_SETUP_INFO, setupInfo);
        startActivity(intent);
    }
}
