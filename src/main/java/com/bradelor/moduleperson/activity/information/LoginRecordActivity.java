package com.bradelor.moduleperson.activity.information;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：登录记录</p>
 * Where the account is logged in: this phone (its model) with the account name. "status" says
 * whether the network was up when the screen was opened; without it a network prompt shows.
 */
public class LoginRecordActivity extends BaseActivity {

    @BindView(R2.id.person_login_record_device_tv)
    TextView mDeviceTv;
    @BindView(R2.id.person_login_record_account_tv)
    TextView mAccountTv;
    @BindView(R2.id.person_login_record_offline_tv)
    TextView mOfflineTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_login_record);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_person_login_log);
        mDeviceTv.setText(Build.MANUFACTURER + " " + Build.MODEL);
        mAccountTv.setText(UserCache.getInstance().getUserName());
        boolean online = "true".equals(getIntent().getStringExtra("status"));
        mOfflineTv.setText(SrcStringManager.SRC_addDevice_network_failure);
        mOfflineTv.setVisibility(online ? View.GONE : View.VISIBLE);
    }
}
