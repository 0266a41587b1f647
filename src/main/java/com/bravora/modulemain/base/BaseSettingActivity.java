package com.bravora.modulemain.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the device setting screens. The device comes from the "uid_key" extra and the channel
 * from the "channel" extra (0 when absent); the screen then reads and changes its options through
 * {@link #mDeviceOption} and a set session.
 */
public class BaseSettingActivity extends BaseActivity {

    protected DeviceWrapper mDeviceWrapper;

    protected MonitorDevice mDevice;

    protected Options mDeviceOption;

    /**
     * The session that carries the changes to the device; each screen opens or restores its own.
     */
    protected SetOptionSession mSetSession;

    protected int mCurrentChannel;

    /**
     * The log of this round of settings, kept while the hub screen is open; each setting screen
     * takes it over in onCreate (null when no hub is open).
     */
    protected SettingLogger mSettingLogger;

    protected LoadingDialog mSettingLoadingDialog;

    /**
     * Toast with an icon that tells a setting failed.
     */
    protected AlertToast mSettingFailTipToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "uid_key", or an uid the device list does not know, mDeviceWrapper, mDevice and
        // mDeviceOption stay null, and subclasses must check before use.
        String uid = getIntent().getStringExtra("uid_key");
        mCurrentChannel = getIntent().getIntExtra("channel", 0);
        if (!TextUtils.isEmpty(uid)) {
            mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        }
        if (mDeviceWrapper != null) {
            mDevice = mDeviceWrapper.getDevice();
            mDeviceOption = mDevice.getOptions();
        }
        // Null when no hub screen is open, so every use needs a null check.
        mSettingLogger = SettingLogger.restoreFromMemory();
        mSettingLoadingDialog = new LoadingDialog(this);
        mSettingFailTipToast = new AlertToast(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive this activity's window.
        if (mSettingLoadingDialog != null && mSettingLoadingDialog.isShowing()) {
            mSettingLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * @return the device of this screen as the screens that send it remote commands read it: its
     * connect key and the user and password the connection logs in with
     */
    protected DeviceInfo newDeviceInfo() {
        // Needs mDeviceWrapper and mDevice, so only call it when the device was found in onCreate.
        // The device id is cast to int.
        return new DeviceInfo((int) mDeviceWrapper.getInfo().getDevice_id(), mDeviceWrapper.getUID(), mDevice.getConnectKey(),
                mDevice.getProperty().user, mDevice.getProperty().password, mCurrentChannel, mDeviceWrapper.isPreConnect());
    }

    /**
     * The phone's network changed (connectivity broadcast): when it is gone, the user is told the
     * settings cannot reach the device.
     */
    protected void handleNetworkReceiver(Context context) {
        // Only a lost network is reported; when it comes back, nothing is shown.
        if (!NetworkUtil.isNetworkConnected(context)) {
            mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_myDevice_networkAlert));
            mSettingFailTipToast.show();
        }
    }

    /**
     * @param reply the JSON reply of the device to a set command
     * @return true when the device took the setting: its "option" field says "success"
     */
    protected boolean hasOptionState(String reply) {
        // A null or empty reply counts as a failed setting.
        if (TextUtils.isEmpty(reply)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(reply);
            // The case of "success" does not matter. A missing "option" gives "" and so false. For
            // example, {"option":"SUCCESS"} gives true.
            return "success".equalsIgnoreCase(json.optString("option"));
        } catch (JSONException e) {
            // A reply that is not a JSON object counts as a failed setting.
            return false;
        }
    }
}
