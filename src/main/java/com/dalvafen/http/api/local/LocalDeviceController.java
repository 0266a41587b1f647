/*
 * Answers BaseDeviceController's device calls from the device's own database when working in local
 * mode. Each method reads or writes through DeviceDBDataServer and builds a JSON reply. It hands
 * that reply to answer or to error. Those two helpers parse the reply with JAHttpManager into the
 * caller's type, deliver it with a success or server-error code, and return 0.
 */
package com.dalvafen.http.api.local;

import android.text.TextUtils;

import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.database.request.DeviceDBDataServer;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 本地模式的设备接口：设备列表与私有存储保存在本机数据库，不经过云端。
 * 结果与云端一样按调用方给的类型解析，并在主线程回调。
 */
public class LocalDeviceController extends BaseDeviceController {

    /** 设备已在列表中 */
    public static final int ERROR_DEVICE_EXISTS = 3302;
    /** 设备不存在 */
    public static final int ERROR_DEVICE_NOT_EXIST = 3301;

    /**
     * The database key under which setPrivateStore keeps the whole private store as a single JSON
     * string.
     */
    private static final String KEY_PRIVATE_STORE = "local_private_store";
    /**
     * The reply used while nothing has been stored yet: three empty arrays, so a first read parses
     * like a real store.
     */
    private static final String EMPTY_PRIVATE_STORE = "{\"order\":[],\"convenient\":[],\"ipList\":[]}";

    private final Gson mGson = new Gson();

    @Override
    public <T> long getDeviceListV3(String accessToken, String filter, int page, boolean withCamera,
                                    boolean onlyOnline, Type type, JAResultListener<Integer, T> listener) {
        // removeIf below changes this list in place, so readLocalDevices must return a mutable
        // list.
        List<DeviceInfo> devices = DeviceDBDataServer.getInstance().readLocalDevices();
        if (!TextUtils.isEmpty(filter)) {
            // A null or empty filter keeps every device. Otherwise only exact eseeid matches
            // survive; for example, filter "A1" keeps a device "A1" but not "a1".
            devices.removeIf(info -> !filter.equals(info.getEseeid()));
        }
        DeviceListInfo listInfo = new DeviceListInfo();
        listInfo.setList(devices);
        // count is the size after filtering, not the number of stored devices.
        listInfo.setCount(devices.size());
        return answer(mGson.toJson(listInfo), type, listener);
    }

    @Override
    public <T> long getTempDeviceList(String accessToken, String userName, Type type,
                                      JAResultListener<Integer, T> listener) {
        // Local mode answers this call with a fixed empty list every time.
        return answer("{\"count\":0,\"list\":[]}", type, listener);
    }

    @Override
    public <T> long addDeviceWithType(String accessToken, String eseeId, String tutkId, String deviceUser,
                                      String devicePassword, String nickname, int deviceType, int channelCount,
                                      String detail, String serialId, int temporary, String system,
                                      boolean replace, String userName, Type type,
                                      JAResultListener<Integer, T> listener) {
        DeviceDBDataServer db = DeviceDBDataServer.getInstance();
        if (TextUtils.isEmpty(eseeId)) {
            // Without an eseeid there is nothing to key the device on, so the not-exist code is
            // reused here.
            return error(ERROR_DEVICE_NOT_EXIST, "eseeid is empty", type, listener);
        }
        // With replace set, the existence check is skipped and the device is saved whether or not
        // it exists.
        if (!replace && db.findLocalDevice(eseeId) != null) {
            return error(ERROR_DEVICE_EXISTS, "device already exists", type, listener);
        }
        DeviceInfo info = new DeviceInfo();
        info.setEseeid(eseeId);
        info.setTutkid(tutkId);
        info.setSystem(system);
        info.setDevice_user(deviceUser);
        info.setDevice_password(devicePassword);
        // An empty or null nickname falls back to the eseeid, so every saved device has a name.
        info.setNickname(TextUtils.isEmpty(nickname) ? eseeId : nickname);
        info.setDevicetype(deviceType);
        // A channel count of 0 or below is stored as 1; a count of 4 stays 4.
        info.setChannel_count(Math.max(channelCount, 1));
        info.setDetail(detail);
        info.setSerial_id(serialId);
        // The verify value is generated from the current time together with the credentials given.
        info.setVerify(DeviceDBDataServer.genDeviceVerify(System.currentTimeMillis(), deviceUser, devicePassword));
        long id = db.saveLocalDevice(info);
        JsonObject result = new JsonObject();
        result.addProperty("device_id", id);
        return answer(result.toString(), type, listener);
    }

    @Override
    public <T> long modifyDevice(String accessToken, long deviceId, String eseeId, String deviceUser,
                                 String devicePassword, String nickname, int deviceType, int channelCount,
                                 String detail, boolean temporary, Type type, JAResultListener<Integer, T> listener) {
        DeviceDBDataServer db = DeviceDBDataServer.getInstance();
        DeviceInfo info = db.findLocalDevice(deviceId);
        if (info == null) {
            return error(ERROR_DEVICE_NOT_EXIST, "device does not exist", type, listener);
        }
        // A null string, a negative type or a channel count of 0 or less each mean "leave that
        // field unchanged".
        if (deviceUser != null) {
            info.setDevice_user(deviceUser);
        }
        if (devicePassword != null) {
            info.setDevice_password(devicePassword);
        }
        if (nickname != null) {
            info.setNickname(nickname);
        }
        if (deviceType >= 0) {
            info.setDevicetype(deviceType);
        }
        if (channelCount > 0) {
            info.setChannel_count(channelCount);
        }
        if (detail != null) {
            info.setDetail(detail);
        }
        // verify is rebuilt only when a credential changes, and it uses the merged values. For
        // example, a new password is combined with the stored user name.
        if (deviceUser != null || devicePassword != null) {
            info.setVerify(DeviceDBDataServer.genDeviceVerify(System.currentTimeMillis(),
                    info.getDevice_user(), info.getDevice_password()));
        }
        db.saveLocalDevice(info);
        return answer("{}", type, listener);
    }

    @Override
    public <T> long deleteDevice(String accessToken, long deviceId, boolean temporary, Type type,
                                 JAResultListener<Integer, T> listener) {
        // A false result from the delete is reported as the device not existing.
        if (!DeviceDBDataServer.getInstance().deleteLocalDevice(deviceId)) {
            return error(ERROR_DEVICE_NOT_EXIST, "device does not exist", type, listener);
        }
        return answer("{}", type, listener);
    }

    @Override
    public <T> long getPrivateStore(String accessToken, boolean refresh, Type type,
                                    JAResultListener<Integer, T> listener) {
        String data = DeviceDBDataServer.getInstance().getValue(KEY_PRIVATE_STORE);
        // A missing value yields the empty store rather than null.
        return answer(data == null ? EMPTY_PRIVATE_STORE : data, type, listener);
    }

    @Override
    public <T> long setPrivateStore(String accessToken, String data, Type type, JAResultListener<Integer, T> listener) {
        // data is stored as given, without parsing; getPrivateStore later hands it to the parser
        // unchanged.
        DeviceDBDataServer.getInstance().putValue(KEY_PRIVATE_STORE, data);
        return answer("{}", type, listener);
    }

    /**
     * Parses the JSON into the caller's type and delivers it with the success code. Returns 0
     * because no request was made.
     */
    private <T> long answer(String json, Type type, JAResultListener<Integer, T> listener) {
        T result = JAHttpManager.getInstance().parse(json, type);
        JAHttpManager.getInstance().deliver(listener, JAHttpManager.RESULT_SUCCESS, result, null);
        return 0;
    }

    /**
     * Builds {"error": code, "error_description": text} so a local failure parses the same way a
     * server one does, then delivers it with the server-error code.
     */
    private <T> long error(int code, String description, Type type, JAResultListener<Integer, T> listener) {
        JsonObject object = new JsonObject();
        object.addProperty("error", code);
        object.addProperty("error_description", description);
        T result = JAHttpManager.getInstance().parse(object.toString(), type);
        JAHttpManager.getInstance().deliver(listener, JAHttpManager.RESULT_SERVER_ERROR, result, null);
        return 0;
    }
}
