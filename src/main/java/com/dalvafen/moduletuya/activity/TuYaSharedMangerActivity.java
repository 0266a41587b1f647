/*
 * Shows the accounts a Tuya device is shared with and lets the user revoke each one. The device id
 * comes from the uid_key extra, and the list is loaded once from the Tuya cloud. Each row's remove
 * button calls the cloud first and drops the row only when that call reports success.
 */
package com.dalvafen.moduletuya.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulemain.base.BaseActivity;
import com.dalvafen.moduletuya.R;

import standin.tuya.TuyaCloud;

/**
 * 涂鸦设备的分享管理：列出设备（uid_key）分享给的账户，可逐个取消分享
 */
public class TuYaSharedMangerActivity extends BaseActivity {

    private String mDeviceId;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuya_activity_list);
        bindBack();
        setThemeTitle(getSourceString(R.string.share_management));
        // A missing extra leaves this null, and it is passed to the cloud unchanged for both
        // listing and removal.
        mDeviceId = getIntent().getStringExtra("uid_key");
        TextView emptyTv = findViewById(R.id.tuya_list_empty_tv);
        emptyTv.setText(R.string.tuya_share_empty);
        ListView listLv = findViewById(R.id.tuya_list_lv);
        listLv.setEmptyView(emptyTv);
        mAdapter = new ArrayAdapter<String>(this, R.layout.tuya_item_share, R.id.tuya_item_name_tv,
                TuyaCloud.getInstance().getShares(mDeviceId)) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // This is captured on each bind, so a recycled row gets a fresh listener that
                // removes the account it now shows.
                final String account = getItem(position);
                view.findViewById(R.id.tuya_item_remove_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On failure the row stays, so the list keeps matching the cloud.
                        if (TuyaCloud.getInstance().removeShare(mDeviceId, account)) {
                            mAdapter.remove(account);
                        }
                    }
                });
                return view;
            }
        };
        listLv.setAdapter(mAdapter);
    }
}
