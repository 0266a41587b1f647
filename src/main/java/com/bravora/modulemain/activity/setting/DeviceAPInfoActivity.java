/*
 * Lets the user set a new password for a device's access point. The screen shows one editable
 * password row. The modify button checks the entry for length, Chinese characters and special
 * characters, Base64-encodes it and sends it with RemoteHelper.setDeviceAPPwd while a loading
 * dialog is shown. The reply comes back as a local broadcast, is matched against the device's
 * connect key and goes to handleRemote, which closes the screen on success. Connection-state
 * broadcasts show or hide an alert bar, network changes reach handleNetworkReceiver, and
 * isModifying decides whether the back key asks for confirmation first.
 */
package com.bravora.modulemain.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.helper.remote.RemoteHelper;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceAPInfoActivity extends BaseSettingActivity {
    private static final String TAG = "DeviceAPInfoActivity";

    /**
     * Intent extra key for the Serializable DeviceInfo. Without it no list row is built and the
     * modify button does nothing.
     */
    public static final String BUNDLE_DEVICE_INFO = "bundle_device_info";

    @BindView(R2.id.main_include_title_imb)
    TextView mModifyTv;
    @BindView(R2.id.main_ll_alert)
    LinearLayout mAlertLl;
    @BindView(R2.id.main_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.main_rv_setting_item)
    JARecyclerView mRecyclerView;

    /**
     * Registered with LocalBroadcastManager in initData and unregistered in onDestroy. It handles
     * remote replies, connection state and connectivity actions sent on the local bus.
     */
    private DeviceAPPwdReceiver mReceiver;
    private DeviceInfo mDeviceInfo;
    /**
     * Registered on the activity context, so it receives the platform connectivity broadcast,
     * which a LocalBroadcastManager receiver does not get.
     */
    private SystemBroadcastReceiver mSystemBroadcastReceiver;
    /**
     * Built on the first showTipDialog call and reused after that.
     */
    private AlertDialog mSettingsDialog;

    /**
     * The single password row. Its edit content is the source of the new password.
     */
    private SettingItemInfo mPwdInfo;
    /**
     * Set when a request is sent and by the title back button, and cleared when a remote reply is
     * handled. While it is true, the hardware back key shows the confirmation dialog instead of
     * leaving.
     */
    private boolean isModifying;
    private String mPwdStr;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused password field visible when the soft keyboard opens, instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.main_activity_setting_device_ap_info);

        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);

        // initData runs first because initView reads mDeviceInfo to decide whether to build the
        // list.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registrations in initData, so neither receiver calls back into a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (mSystemBroadcastReceiver != null)
            unregisterReceiver(mSystemBroadcastReceiver);
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        mDeviceInfo = (DeviceInfo) intent.getSerializableExtra(BUNDLE_DEVICE_INFO);
        mReceiver = new DeviceAPPwdReceiver();
        IntentFilter filter = new IntentFilter();
        // These action strings must match the ones the remote layer broadcasts, and
        // DeviceAPPwdReceiver dispatches on the same strings.
        filter.addAction("ja_result_remote_data");
        filter.addAction("ja_result_connect");
        // On the local bus this action arrives only if app code sends it there. The platform's own
        // broadcast is caught by the system receiver below.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        //监听网络变化
        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter constantsFilter = new IntentFilter();
        constantsFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mSystemBroadcastReceiver, constantsFilter);
    }

    private void initView() {
        this.setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_AP_password));
        mModifyTv.setBackgroundColor(getResources().getColor(R.color.src_c1));
        mModifyTv.setText(getSourceString(SrcStringManager.SRC_userInfo_change_password));
        // The swipe gesture is disabled. The refreshing indicator is shown only while the list is
        // being built.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setRefreshing(true);
        // Without device info no row is created, so mPwdInfo and mLoadingDialog stay null.
        // onClickModify returns early on the same check before using them.
        if (mDeviceInfo == null) {
            return;
        }
        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        mRecyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        List<SettingItemInfo> data = new ArrayList<>();
        //添加热点密码
        mPwdInfo = SettingItemRecyclerAdapter.addItem(1, "", "", getSourceString(SrcStringManager.SRC_password));
        mPwdInfo.setNextIcon(false);
        mPwdInfo.setContentGravity(Gravity.START);
        data.add(mPwdInfo);
        adapter.setItemData(data);
        mRefreshLayout.setRefreshing(false);
        // Created only when device info exists, which matches the guard in onClickModify that runs
        // before mLoadingDialog.show().
        mLoadingDialog = new LoadingDialog(this);
    }

    @OnClick(R2.id.main_include_title_imb)
    void onClickModify(View v) {
        if (mDeviceInfo == null) {
            return;
        }
        // Kept in a field so the entered text is on hand after the asynchronous request;
        // errorFormatPwd shows a toast and stops the request if a rule fails.
        mPwdStr = mPwdInfo.getEditContent();
        if (errorFormatPwd(mPwdStr)) {
            return;
        }
        isModifying = true;
        mLoadingDialog.show();
        // The password is Base64-encoded and the request carries the device's stored user and
        // password. The result does not come back as a return value; it arrives later through
        // DeviceAPPwdReceiver.
        RemoteHelper.setDeviceAPPwd(mDeviceInfo.getDeviceConnectKey(), 0,
                EncryptionUtil.encodeBase64(mPwdStr), "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
    }

    @OnClick(R2.id.main_inxt_title_back)
    void onClickBack(View v) {
        if (mPwdInfo != null && mDeviceInfo != null &&
                !TextUtils.isEmpty(mPwdInfo.getEditContent())) {
            isModifying = true;
        }
        isModifying = true;
        // The title back button always brings up the confirmation dialog instead of leaving
        // directly.
        showTipDialog();
    }

    /**
     * Reached only for remote replies whose device key matches. An empty message is ignored, so
     * the loading dialog stays up until a non-empty reply arrives.
     */
    private void handleRemote(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.i(TAG, "modifyDevicePwd: --------->" + msg);
        // Clearing the flag after any reply, success or failure, lets the back key leave without
        // confirmation.
        isModifying = false;
        // hasOptionState comes from the base class. On success the screen finishes. On failure
        // only the loading dialog is closed, so the user can edit and try again.
        if (hasOptionState(msg)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_deviceSetting_modify_AP_password_success), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mLoadingDialog.dismiss();
            Toast.makeText(this, SrcStringManager.SRC_password_change_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is intercepted. When nothing is pending, default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isModifying) {
                showTipDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTipDialog() {
        // The first call builds, fills and shows the dialog; later calls only show it again. Only
        // the confirm button finishes the activity.
        if (mSettingsDialog == null) {
            mSettingsDialog = new AlertDialog(this);
            mSettingsDialog.show();
            mSettingsDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_setting_tips));
            mSettingsDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mSettingsDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mSettingsDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    if (v.getId() == R.id.dialog_confirm_btn) {
                        finish();
                    }
                }
            });
        } else {
            mSettingsDialog.show();
        }
    }

    /**
     * 判断格式是否错误
     */
    private boolean errorFormatPwd(String newPwd) {
        //最大密码长度20
        if (newPwd.length() > 20) {
            // Checks stop at the first broken rule with a toast, so a 21-character password is
            // rejected before the character checks run.
            AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_password_tips_length)
                    , Toast.LENGTH_SHORT).show();
            return true;
        }
        if (RegularUtil.isContainChinese(newPwd)) {
            AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_cannot_contain_chinese)
                    , Toast.LENGTH_SHORT).show();
            return true;
        }
        if (RegularUtil.isContainSpecialChar(newPwd)) {
            AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_password_cannot_special_characters)
                    , Toast.LENGTH_SHORT).show();
            return true;
        }
        // false means all three checks passed and the request may be sent.
        return false;
    }

    /**
     * Dispatches on the action string. Remote replies go to handleRemote, connection states drive
     * the alert bar, and connectivity changes go to the base handler.
     */
    private class DeviceAPPwdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String deviceKey = bundle.getString("ja_key_remote_device");
                // A reply is accepted when the stored connect key equals or contains the reported
                // key. For example, a stored key "abc:1" matches a reported "abc".
                if (!TextUtils.isEmpty(deviceKey) && (mDeviceInfo.getDeviceConnectKey().contains(deviceKey) || mDeviceInfo.getDeviceConnectKey().equals(deviceKey))) {
                    String msg = bundle.getString("ja_key_remote_message");
                    handleRemote(msg);
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                // For connect results the device key comes in the connect-message extra and must
                // match the stored connect key exactly.
                String deviceKey = bundle.getString("ja_key_connect_message");
                if (!TextUtils.isEmpty(deviceKey) && mDeviceInfo.getDeviceConnectKey().equals(deviceKey)) {
                    int state = bundle.getInt("ja_key_connect_state");
                    switch (state) {
                        // State 0 shows the alert bar and scrolls to the top unless the device
                        // needs a pre-connect. State 6 hides the bar, and other states leave it as
                        // it is.
                        case 0:
                            if (!mDeviceInfo.isNeedPreConnect()) {
                                mAlertLl.setVisibility(View.VISIBLE);
                                mRecyclerView.scrollToPosition(0);
                            }
                            break;
                        case 6:
                            mAlertLl.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleNetworkReceiver(DeviceAPInfoActivity.this);
            }
        }
    }

    /**
     * Only forwards platform connectivity changes to the same network handler that the local
     * receiver uses.
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleNetworkReceiver(DeviceAPInfoActivity.this);
            }
        }
    }
}
