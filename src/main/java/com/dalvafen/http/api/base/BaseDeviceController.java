/*
 * Maps each device API to one call of the shared post helper under the device module, turning Java
 * values into the form values the server expects: booleans become 1 or 0, lists and arrays become
 * JSON text, and null values are left out. A few methods do not touch the network. Message read
 * counts and the device property cache go to the local database, and their results are delivered
 * straight to the listener. Network methods return the id from the HTTP manager; the local-only
 * ones return 0 or nothing.
 */
package com.dalvafen.http.api.base;

import com.dalvafen.http.database.request.DeviceDBDataServer;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 设备接口：云端设备列表、添加、修改、删除、私有存储、消息与固件信息。
 * <p>
 * 设备的全局属性缓存（型号、固件版本、推送节点等）与消息已读数保存在本机。
 * 本地模式使用子类 {@link com.dalvafen.http.api.local.LocalDeviceController}。
 */
public class BaseDeviceController extends BaseController {

    /**
     * Used as both path segments, so every request here goes to {host}/device/device?method=....
     */
    private static final String MODULE = "device";

    /**
     * 获取账号下的设备列表
     *
     * @param filter      按 UID 过滤，空为全部
     * @param page        页码，从 1 开始
     * @param withCamera  是否带通道列表
     * @param onlyOnline  是否只返回在线设备
     */
    public <T> long getDeviceListV3(String accessToken, String filter, int page, boolean withCamera,
                                    boolean onlyOnline, Type type, JAResultListener<Integer, T> listener) {
        // page is sent as given, and the two flags become 1 or 0, while a null filter is omitted
        // rather than sent empty. For example, filter null, page 1 and withCamera true give
        // page=1, camera=1 and online=0 alongside the token.
        return post(MODULE, "list_v3", type, listener, "access_token", accessToken, "filter", filter,
                "page", page, "camera", withCamera ? 1 : 0, "online", onlyOnline ? 1 : 0);
    }

    /** 获取临时设备列表（配网过程中已上报但未确认添加的设备） */
    public <T> long getTempDeviceList(String accessToken, String userName, Type type,
                                      JAResultListener<Integer, T> listener) {
        return post(MODULE, "temp_list", type, listener, "access_token", accessToken, "username", userName);
    }

    /**
     * 添加设备
     *
     * @param replace 设备已在列表中时是否覆盖
     */
    public <T> long addDeviceWithType(String accessToken, String eseeId, String tutkId, String deviceUser,
                                      String devicePassword, String nickname, int deviceType, int channelCount,
                                      String detail, String serialId, int temporary, String system,
                                      boolean replace, String userName, Type type,
                                      JAResultListener<Integer, T> listener) {
        // Every int is always sent, including temp and a channel count of 0. Only null strings,
        // such as a missing tutkId or serialId, are left out of the form.
        return post(MODULE, "add", type, listener, "access_token", accessToken, "eseeid", eseeId,
                "tutkid", tutkId, "device_user", deviceUser, "device_password", devicePassword,
                "nickname", nickname, "devicetype", deviceType, "channel_count", channelCount,
                "detail", detail, "serial_id", serialId, "temp", temporary, "system", system,
                "replace", replace ? 1 : 0, "username", userName);
    }

    /**
     * 修改设备信息，值为 null（数值为负或 0）的项不修改
     */
    public <T> long modifyDevice(String accessToken, long deviceId, String eseeId, String deviceUser,
                                 String devicePassword, String nickname, int deviceType, int channelCount,
                                 String detail, boolean temporary, Type type, JAResultListener<Integer, T> listener) {
        // deviceType is skipped only when negative, so 0 is sent, and channelCount is skipped when
        // 0 or less. deviceId is always sent, and temp is always sent as 1 or 0. For example,
        // deviceType 0 with channelCount 0 sends devicetype=0 and no channel_count.
        return post(MODULE, "modify", type, listener, "access_token", accessToken, "device_id", deviceId,
                "eseeid", eseeId, "device_user", deviceUser, "device_password", devicePassword,
                "nickname", nickname, "devicetype", deviceType >= 0 ? deviceType : null,
                "channel_count", channelCount > 0 ? channelCount : null, "detail", detail,
                "temp", temporary ? 1 : 0);
    }

    /** 删除设备 */
    public <T> long deleteDevice(String accessToken, long deviceId, boolean temporary, Type type,
                                 JAResultListener<Integer, T> listener) {
        return post(MODULE, "delete", type, listener, "access_token", accessToken, "device_id", deviceId,
                "temp", temporary ? 1 : 0);
    }

    /** 修改通道名称 */
    public <T> long modifyCamera(String accessToken, int cameraId, String name, String remark, Type type,
                                 JAResultListener<Integer, T> listener) {
        return post(MODULE, "modify_camera", type, listener, "access_token", accessToken, "camera_id", cameraId,
                "name", name, "remark", remark);
    }

    /** 查询设备出厂信息（序列号、通道数） */
    public <T> long getDeviceInfo(String eseeId, Type type, JAResultListener<Integer, T> listener) {
        // No access token is needed here; only the device id is sent.
        return post(MODULE, "static_info", type, listener, "eseeid", eseeId);
    }

    /** 检查设备能否被当前账号添加 */
    public <T> long checkDeviceAllowBeAdded(String accessToken, String eseeId, Type type,
                                            JAResultListener<Integer, T> listener) {
        return post(MODULE, "check_add", type, listener, "access_token", accessToken, "eseeid", eseeId);
    }

    /** 读取账号的私有存储（IP/DDNS 设备、排序等） */
    public <T> long getPrivateStore(String accessToken, boolean refresh, Type type,
                                    JAResultListener<Integer, T> listener) {
        return post(MODULE, "private_get", type, listener, "access_token", accessToken, "refresh", refresh ? 1 : 0);
    }

    /** 保存账号的私有存储 */
    public <T> long setPrivateStore(String accessToken, String data, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "private_set", type, listener, "access_token", accessToken, "data", data);
    }

    /** 查询设备固件版本，结果为数组 */
    public <T> long getDeviceVersion(List<String> eseeIds, Type type, JAResultListener<Integer, T> listener) {
        // The id list is serialized to a JSON array, e.g. ["a","b"]. A null list becomes the text
        // null and is still sent, because post receives that string and not null.
        return post(MODULE, "version", type, listener, "eseeids", new Gson().toJson(eseeIds));
    }

    /** 查询设备的推送节点 */
    public <T> long getPushNodeServer(String[] eseeIds, String mac, Type type, JAResultListener<Integer, T> listener) {
        // Uses the same JSON encoding as getDeviceVersion; mac is omitted when null.
        return post(MODULE, "push_node", type, listener, "eseeids", new Gson().toJson(eseeIds), "mac", mac);
    }

    /** 获取配网用的会话 ID */
    public <T> long getSessionId(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "session", type, listener, "access_token", accessToken);
    }

    /** 更新第三方平台设备的绑定状态 */
    public <T> long updateThirdBindStatus(String thirdDeviceId, boolean bind, Type type,
                                          JAResultListener<Integer, T> listener) {
        return post(MODULE, "third_bind", type, listener, "third_device_id", thirdDeviceId, "bind", bind ? 1 : 0);
    }

    /** 检查固件更新，结果为数组 */
    public <T> long checkFWVersion(DeviceFWInfo[] infos, Type type, JAResultListener<Integer, T> listener) {
        // Each DeviceFWInfo is serialized by Gson from its fields, so that class's field names
        // become the JSON keys in the list value.
        return post(MODULE, "check_fw", type, listener, "list", new Gson().toJson(infos));
    }

    /** 获取报警消息 */
    public <T> long getAlertMessages(String accessToken, String idFilter, int start, int count, String date,
                                     Type type, JAResultListener<Integer, T> listener) {
        // start and count are always sent, even as 0, while a null date or idFilter is dropped.
        return post(MODULE, "alert_list", type, listener, "access_token", accessToken, "filter", idFilter,
                "start", start, "count", count, "date", date);
    }

    /** 从推送节点获取报警消息 */
    public <T> long getAlertMessagesWithPushNodeV6(String pushNode, String idFilter, String alertType, int startTime,
                                                   int endTime, int pageTime, Type type,
                                                   JAResultListener<Integer, T> listener) {
        // The push node goes out under the name pmnode. All three int times are always sent, so
        // none of them can be left out.
        return post(MODULE, "alert_list_v6", type, listener, "pmnode", pushNode, "filter", idFilter,
                "alert_type", alertType, "start_time", startTime, "end_time", endTime, "page_time", pageTime);
    }

    /** 清除设备的历史报警消息 */
    public <T> long cleanHistoryWarningMsg(String accessToken, String eseeId, Type type,
                                           JAResultListener<Integer, T> listener) {
        return post(MODULE, "alert_clean", type, listener, "access_token", accessToken, "eseeid", eseeId);
    }

    /** 获取系统消息 */
    public <T> long getSystemMessageList(String typeList, String accessToken, int start, int count, String date,
                                         Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "system_message", type, listener, "types", typeList, "access_token", accessToken,
                "start", start, "count", count, "date", date);
    }

    /** 获取报警提示音列表 */
    public <T> long getAppWarningVoiceList(String accessToken, String language, Type type,
                                           JAResultListener<Integer, T> listener) {
        return post(MODULE, "warning_voice", type, listener, "access_token", accessToken, "lan", language);
    }

    /** 查询设备所属商家 */
    public <T> long getDeviceBelong(String accessToken, String eseeIds, Type type,
                                    JAResultListener<Integer, T> listener) {
        return post(MODULE, "belong", type, listener, "access_token", accessToken, "eseeids", eseeIds);
    }

    /** 查询商家支持的客服平台 */
    public <T> long getAppService(String accessToken, int companyId, String country, Type type,
                                  JAResultListener<Integer, T> listener) {
        return post(MODULE, "app_service", type, listener, "access_token", accessToken, "company_id", companyId,
                "country", country);
    }

    /** 演示中心列表（演示设备与教学视频，按栏目分组） */
    public <T> long getDemoList(Type type, JAResultListener<Integer, T> listener) {
        // Sends no parameters besides the bundle, nonce and sign that post adds.
        return post(MODULE, "demo_list", type, listener);
    }

    /** 演示设备播放计数 */
    public <T> long getShareIdToPlayCount(String shareId, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "demo_play", type, listener, "shareid", shareId);
    }

    /**
     * 记录消息的已读数（保存在本机）
     */
    public <T> long updateMessageReadCount(String idFilter, String date, int count, boolean read, Type type,
                                           JAResultListener<Integer, T> listener) {
        // The key joins filter and date with "#", e.g. "A1" and "d" give "A1#d". Passing read as
        // false stores 0 for that key instead of count. A null filter or date appears as the text
        // null in the key.
        DeviceDBDataServer.getInstance().saveMessageReadCount(idFilter + "#" + date, read ? count : 0);
        // Success is delivered at once with a null body, so listeners see the same success
        // callback as for a network reply; type is not used.
        HTTP.deliver(listener, JAHttpManager.RESULT_SUCCESS, null, null);
        // Returns 0 because no network request is made.
        return 0;
    }

    /**
     * 读取所有设备的全局属性缓存，结果的 toString() 为 GlobalDeviceInfo 数组的 JSON
     */
    public long readAllGlobalDeviceInfo(JAResultListener<Integer, BaseInfo> listener) {
        BaseInfo info = new BaseInfo();
        // The whole cache is read and serialized to one JSON string. That string is kept as the
        // raw text of a plain BaseInfo rather than parsed into typed objects.
        info.setRaw(new Gson().toJson(DeviceDBDataServer.getInstance().readAllGlobalDeviceInfo()));
        HTTP.deliver(listener, JAHttpManager.RESULT_SUCCESS, info, null);
        return 0;
    }

    /**
     * 保存设备的全局属性，参数为 null（通道数为 0）的项保持原值
     */
    public void saveGlobalDeviceInfo(String connectKey, String serialId, String deviceType, String fwVersion,
                                     int channelCount, String pushNode) {
        // Writes straight to the local database and returns nothing; no listener is involved.
        DeviceDBDataServer.getInstance().saveGlobalDeviceInfo(connectKey, serialId, deviceType, fwVersion,
                channelCount, pushNode);
    }
}
