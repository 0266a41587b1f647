/*
 * Shows a read-only list of device details: ID, type and firmware version, plus a help row when
 * the app configuration enables it. The caller passes a RemoteInfo as a JSON string and a
 * Serializable DeviceInfo. addData parses both, builds SettingItemInfo rows into mData and hands
 * them to the adapter. The item decoration reads padding flags from the same mData by position, so
 * the list and the adapter must stay in step. Tapping the help row opens a help screen through the
 * router.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends BaseActivity implements SettingItemRecyclerAdapter.OnItemClickListener{

    @BindView(R2.id.main_rv_setting_item)
    JARecyclerView mRecyclerView;

    /**
     * Key for the JSON string that JAGson parses into a RemoteInfo. The key below carries a
     * Serializable DeviceInfo.
     */
    public static final String INTENT_REMOTE_INFO = "_remote_info";
    public static final String INTENT_DEVICE_INFO = "_device_info";

    private SettingItemRecyclerAdapter mAdapter;
    /**
     * Also read by the decoration's padding callback, which indexes it by adapter position.
     */
    private List<SettingItemInfo> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_device_info);

        ButterKnife.bind(this);

        setBaseTitle(getSourceString(SrcStringManager.SRC_device_information));
        bindFinish();
        // initData attaches the adapter before addData fills it.
        initData();
        addData();
    }

    private void initData() {
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                // Every row gets a divider; only the padding varies from row to row.
                return true;
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void addData() {
        RemoteInfo remoteInfo = null;
        DeviceInfo deviceInfo = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            remoteInfo = JAGson.getInstance().fromJson(bundle.getString(INTENT_REMOTE_INFO
            ), RemoteInfo.class);
            deviceInfo = (DeviceInfo) bundle.getSerializable(INTENT_DEVICE_INFO);
        }

        mData.clear();

        // If either extra is missing, or the remote info lacks device details, the list stays
        // empty after the clear.
        if (remoteInfo == null || remoteInfo.getIPCam() == null || remoteInfo.getIPCam().getDeviceInfo() == null || deviceInfo == null) return;

        String sId = remoteInfo.getIPCam().getDeviceInfo().getID();
        // A connect key that contains a colon marks an AP connection. In that case the ID comes
        // from the local DeviceInfo instead of the remote reply.
        boolean isAP = deviceInfo.getDeviceConnectKey().contains(":");
        if (isAP) {
            sId = deviceInfo.getDeviceEseeId();
        }
        // Null or empty IDs pass through unchanged; any other ID is converted by
        // DeviceTool.getEseeIdFromSSID.
        sId = TextUtils.isEmpty(sId) ? sId : DeviceTool.getEseeIdFromSSID(sId);
        SettingItemInfo info = SettingItemRecyclerAdapter.addItem(false, 2, getSourceString(SrcStringManager.SRC_device_id), sId);
        info.setEnablePadding(true);
        mData.add(info);

        // 添加设备类型属性
        info = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_addDevice_setting_type), remoteInfo.getIPCam().getDeviceInfo().getModel());
        // Padding runs ID true, type false, version true, help true, and the decoration applies
        // these flags per position.
        info.setEnablePadding(false);
        info.setNextIcon(false);
        mData.add(info);

        // 添加设备固件版本属性
        info = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_device_setting_version), remoteInfo.getIPCam().getDeviceInfo().getFWVersion());
        info.setEnablePadding(true);
        info.setNextIcon(false);
        mData.add(info);

        //判断使用帮助是否显示
        for (JAODMConfigInfo.SettingsBean settingsBean : JAODMManager.mJAODMManager.getJaodmConfigInfo().getSettings()) {
            if ("useHelp".equals(settingsBean.getType()) &&  settingsBean.isEnable()) {
                // 添加使用帮助
                info = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_me_help), "");
                info.setEnablePadding(true);
                mData.add(info);
            }

        }
        mAdapter.setItemData(mData);
    }


    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // Rows are identified by title text, so the help row is recognized by the same localized
        // string that was used when it was added.
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_me_help))) {
            Router.build("com.bradelor.moduleperson.activity.help.UsingHelpActivity02").go(this);
        }
    }
}
