/*
 * Shows the smart link instructions and title, and on next opens the wifi entry screen that starts
 * the smart link flow.
 */
package com.dalvafen.device.activity.smartlink;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 一键配网（smart link）的说明页：让设备进入配网状态后，下一步填写要让设备连接的wifi
 */
public class AboutSmartLinkActivity extends BaseActivity {

    @BindView(R2.id.device_smartlink_about_tv)
    TextView mAboutTv;
    @BindView(R2.id.device_smartlink_next_btn)
    Button mNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_about_smart_link);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_smartlink));
        // The instruction text is resolved through getSourceString, while the button is given its
        // resource ID directly through setText.
        mAboutTv.setText(getSourceString(SrcStringManager.SRC_smartlink_device_distribution_networking_time));
        mNextBtn.setText(SrcStringManager.SRC_next);
    }

    @OnClick(R2.id.device_smartlink_next_btn)
    void onNextClicked() {
        // No extras are passed; the wifi screen builds its own DeviceSetupInfo from what the user
        // enters.
        startActivity(new Intent(this, WifiInfoSettingActivity.class));
    }
}
