/*
 * Shows this phone's maker and model with the account name, followed by the login records fetched
 * from the server. The offline prompt starts visible unless the status extra is exactly the string
 * true, and it is also shown if the request fails. Each record row shows the formatted time on its
 * first line and the model and place on its second.
 */
package com.bradelor.moduleperson.activity.information;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.LoginRecordInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>文件描述：登录记录</p>
 * Where the account is logged in: this phone (its model) with the account name, then the logins
 * that the server keeps (time, phone model, place), newest first. "status" says whether the
 * network was up when the screen was opened; without it, or when the records can't be had, a
 * network prompt shows.
 */
public class LoginRecordActivity extends BaseActivity {

    @BindView(R2.id.person_login_record_device_tv)
    TextView mDeviceTv;
    @BindView(R2.id.person_login_record_account_tv)
    TextView mAccountTv;
    @BindView(R2.id.person_login_record_offline_tv)
    TextView mOfflineTv;
    @BindView(R2.id.person_login_record_lv)
    ListView mRecordLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_login_record);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_person_login_log);
        mDeviceTv.setText(Build.MANUFACTURER + " " + Build.MODEL);
        mAccountTv.setText(UserCache.getInstance().getUserName());
        // Any other value, including a missing extra, counts as offline.
        boolean online = "true".equals(getIntent().getStringExtra("status"));
        mOfflineTv.setText(SrcStringManager.SRC_addDevice_network_failure);
        mOfflineTv.setVisibility(online ? View.GONE : View.VISIBLE);
        // The request runs even when the status says offline; its reply decides whether the list
        // is filled.
        mHttpTag = OpenAPIManager.getInstance().getUserController().getLoginRecords(UserCache.getInstance().getAccessToken(),
                LoginRecordInfo.class, new JAResultListener<Integer, LoginRecordInfo>() {
                    @Override
                    public void onResultBack(Integer code, LoginRecordInfo info, IOException e) {
                        // The request handle is reset before the destroyed check, so it is cleared
                        // on every reply.
                        mHttpTag = 0;
                        // The reply may arrive after the screen has closed; in that case the views
                        // are left alone.
                        if (isDestroyed()) {
                            return;
                        }
                        // Code 1 with a body and a list fills the list; anything else shows the
                        // network prompt.
                        if (code == 1 && info != null && info.getList() != null) {
                            showRecords(info.getList());
                        } else {
                            mOfflineTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void showRecords(List<LoginRecordInfo.ListBean> records) {
        // Minute precision; one formatter is made for each list and captured by the adapter.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // simple_list_item_2 has two text views. text1 is passed so that ArrayAdapter has a
        // TextView to bind, and getView then overwrites both.
        mRecordLv.setAdapter(new ArrayAdapter<LoginRecordInfo.ListBean>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Record times are in seconds and are multiplied by 1000 before formatting: 60
                // becomes 60000 ms.
                LoginRecordInfo.ListBean record = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(format.format(new Date(record.getTime() * 1000)));
                ((TextView) view.findViewById(android.R.id.text2)).setText(record.getModel() + "  " + record.getPlace());
                return view;
            }
        });
    }
}
