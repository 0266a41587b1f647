/*
 * Reads the account's private store and, for SET_PRIVATE_INFO, writes the device back into its IP
 * device list. onTaskStart always fetches the store first and attaches the result to the setup
 * info. The result is then either returned, or passed to save, which rebuilds the list as JSON and
 * uploads it with setPrivateStore. mHttpTag tracks whichever call is pending, so onTaskStop
 * cancels either the fetch or the upload.
 */
package com.dalvafen.device.task.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * 账户的私有存储（IP/DDNS设备列表等）
 * GET_PRIVATE_INFO：参数 access token，DeviceSetupInfo，[是否刷新]；结果：带私有信息的 DeviceSetupInfo
 * SET_PRIVATE_INFO：参数 access token，DeviceSetupInfo，是否编辑；把IP设备写入（或更新）私有存储中的
 * IP设备列表，结果：DeviceSetupInfo
 */
public class TaskPrivateInfo extends BaseTask {

    private String mAccessToken;
    private DeviceSetupInfo mSetupInfo;
    /**
     * Means refresh for GET and edit for SET. It is false when the parameter is absent or not a
     * Boolean.
     */
    private boolean mFlag;
    private long mHttpTag;

    public TaskPrivateInfo(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 2 || !(param[1] instanceof DeviceSetupInfo)) {
            return false;
        }
        mAccessToken = (String) param[0];
        mSetupInfo = (DeviceSetupInfo) param[1];
        mFlag = param.length > 2 && param[2] instanceof Boolean && (Boolean) param[2];
        return true;
    }

    @Override
    protected void onTaskStart() {
        final boolean write = mTaskTag == DeviceSetupTag.SET_PRIVATE_INFO;
        // A write never asks for a refresh; the flag only reaches the server for GET_PRIVATE_INFO.
        mHttpTag = OpenAPIManager.getInstance().getDeviceController().getPrivateStore(mAccessToken, !write && mFlag,
                PrivateStoreInfo.class, new JAResultListener<Integer, PrivateStoreInfo>() {
                    @Override
                    public void onResultBack(Integer code, PrivateStoreInfo info, IOException e) {
                        mHttpTag = 0;
                        if (!HttpResult.ok(code) || info == null) {
                            requestError(HttpResult.error(code, info, e));
                            return;
                        }
                        mSetupInfo.setPrivateInfo(info);
                        if (write) {
                            save(info);
                        } else {
                            requestComplete(mSetupInfo, true);
                        }
                    }
                });
    }

    /**
     * 把设备写入IP设备列表后上传；编辑时替换同一设备ID的一项
     */
    private void save(PrivateStoreInfo info) {
        String data;
        try {
            // 受保护的字段（服务器返回的错误信息）不上传
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
            // The store goes through Gson and then org.json so the ipList can be edited as JSON
            // while the other serialized fields are carried along.
            JSONObject store = new JSONObject(gson.toJson(info));
            JSONArray ipList = store.optJSONArray("ipList");
            JSONArray result = new JSONArray();
            String deviceId = mSetupInfo.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                // A device without an ID gets the current time in milliseconds as its ID. It is
                // written back to the setup info so later steps use the same ID.
                deviceId = String.valueOf(System.currentTimeMillis());
                mSetupInfo.setDeviceId(deviceId);
            }
            if (ipList != null) {
                for (int i = 0; i < ipList.length(); i++) {
                    JSONObject item = ipList.getJSONObject(i);
                    // When editing, the entry with the same device_id is dropped and the new one
                    // is appended at the end. When adding, every existing entry is kept and the
                    // new one is appended.
                    if (!(mFlag && deviceId.equals(item.optString("device_id")))) {
                        result.put(item);
                    }
                }
            }
            JSONObject device = new JSONObject();
            device.put("device_id", deviceId);
            device.put("eseeid", mSetupInfo.getEseeId());
            device.put("port", mSetupInfo.getPort());
            device.put("nickname", mSetupInfo.getDeviceNick());
            device.put("user", mSetupInfo.getDeviceUser());
            device.put("pwd", mSetupInfo.getDevicePassword());
            device.put("devicetype", mSetupInfo.getDeviceType());
            device.put("channel_count", mSetupInfo.getChannelCount());
            result.put(device);
            store.put("ipList", result);
            data = store.toString();
        } catch (JSONException e) {
            // A JSON error ends the task with -1 before any upload.
            requestError(-1);
            return;
        }
        mHttpTag = OpenAPIManager.getInstance().getDeviceController().setPrivateStore(mAccessToken, data, BaseInfo.class,
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        mHttpTag = 0;
                        if (HttpResult.ok(code)) {
                            // Cleared after a successful upload, so the setup info no longer holds
                            // the store as it was before the write.
                            mSetupInfo.setPrivateInfo(null);
                            requestComplete(mSetupInfo, true);
                        } else {
                            requestError(HttpResult.error(code, info, e));
                        }
                    }
                });
    }

    @Override
    protected void onTaskStop() {
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
    }
}
