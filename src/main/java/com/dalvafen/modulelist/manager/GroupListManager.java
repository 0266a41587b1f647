/*
 * Keeps user-defined groups of camera channels as a JSON array in SharedPreferences and turns them
 * into GroupWrapper items backed by channels of devices from DeviceListManager. refresh reads the
 * stored array, builds one wrapper per group and swaps the cached list under its lock before
 * reporting the count; getList, findGroup and isListEmpty read that cache. delete and
 * markDeleteWrapper both rewrite the stored array, but only delete also removes an item from the
 * cache. ModuleList.initialize must have run first, since every read and write goes through
 * ModuleList.getContext, and the storage key follows the current login mode and user name.
 */
package com.dalvafen.modulelist.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.jagles.realDevice.JADevProperty;
import com.app.jagles.realDevice.JADevice;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDeviceBuilder;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceGroupInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.ModuleList;
import com.dalvafen.modulelist.listener.OnListChangedListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.pojo.wrapper.GroupWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.JAGson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分组管理
 * <p>
 * 分组保存在本地，每个账号（局域网模式单独一份）一份：
 * [{"group_id":1,"name":"...","channels":[{"eseeid":"...","channel":0}]}]。
 * 刷新时把分组的通道对应到设备列表中的设备，组成分组包裹。
 */
public class GroupListManager {

    private static final String SP_NAME = "module_list_group";

    /**
     * Volatile, so the double-checked locking in initialize publishes a fully built instance to
     * other threads.
     */
    private static volatile GroupListManager sManager;

    /**
     * Group wrappers from the last refresh; the list is also the lock object for every access to
     * itself.
     */
    private final List<DeviceWrapper> mList = new ArrayList<>();

    /**
     * Repeated calls return the same instance; getDefault returns null until this has run once.
     */
    public static GroupListManager initialize() {
        if (sManager == null) {
            synchronized (GroupListManager.class) {
                if (sManager == null) {
                    sManager = new GroupListManager();
                }
            }
        }
        return sManager;
    }

    public static GroupListManager getDefault() {
        return sManager;
    }

    /**
     * 刷新分组列表
     * <p>
     * 设备列表尚未就绪时回调 onCommandResult(-2)，调用者稍后重试；读取失败回调 -1。
     */
    public void refresh(OnListChangedListener listener) {
        DeviceListManager deviceManager = DeviceListManager.getDefault();
        // Groups refer to devices by id, so they can only be built from a settled device list;
        // while that list is missing or refreshing, the caller gets -2 and nothing changes.
        if (deviceManager == null || deviceManager.isRefreshing()) {
            listener.onCommandResult(-2);
            return;
        }
        JSONArray groups;
        try {
            // Stored text that is not a valid JSON array ends here with -1; a missing entry gives
            // an empty array and a refresh with a count of 0.
            groups = readGroups();
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onCommandResult(-1);
            return;
        }

        // Built outside the lock, so readers holding mList do not wait while the wrappers are
        // created.
        List<DeviceWrapper> list = new ArrayList<>();
        for (int index = 0; index < groups.length(); index++) {
            JSONObject group = groups.optJSONObject(index);
            // Entries that are not objects are skipped, so the reported count can be lower than
            // groups.length().
            if (group != null) {
                list.add(createGroupWrapper(deviceManager, group));
            }
        }
        synchronized (mList) {
            mList.clear();
            mList.addAll(list);
        }
        // Passes the group count as param, e.g. three stored groups give onRefreshCompleted(3,
        // false).
        listener.onRefreshCompleted(list.size(), false);
    }

    public boolean isListEmpty() {
        synchronized (mList) {
            return mList.isEmpty();
        }
    }

    public List<DeviceWrapper> getList() {
        synchronized (mList) {
            // Returns a copy, so callers can iterate over it while refresh replaces the contents.
            return new ArrayList<>(mList);
        }
    }

    /**
     * @param uid 分组 ID
     */
    public DeviceWrapper findGroup(String uid) {
        synchronized (mList) {
            for (DeviceWrapper wrapper : mList) {
                // The uid is compared with the group id as a decimal string, which
                // createGroupWrapper uses as eseeid, e.g. group_id 12 matches "12".
                if (wrapper.getUID().equals(uid)) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    /**
     * 删除分组，结果 0 成功，-1 失败
     */
    public void delete(DeviceWrapper wrapper, OnListChangedListener listener) {
        try {
            // Rewrites the stored array without the group whose group_id, as a string, equals the
            // wrapper UID; a UID that matches nothing saves the array unchanged and still reports
            // 0.
            JSONArray groups = readGroups();
            JSONArray left = new JSONArray();
            for (int index = 0; index < groups.length(); index++) {
                // getJSONObject and getLong throw on a malformed entry, which aborts the whole
                // delete with -1 before anything is saved.
                JSONObject group = groups.getJSONObject(index);
                if (!String.valueOf(group.getLong("group_id")).equals(wrapper.getUID())) {
                    left.put(group);
                }
            }
            // apply writes asynchronously, so the result 0 can be reported before the data reaches
            // disk.
            saveGroups(left);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onCommandResult(-1);
            return;
        }
        synchronized (mList) {
            mList.remove(wrapper);
        }
        listener.onCommandResult(0);
    }

    /**
     * 设备即将被删除：把它的通道从所有分组中移除，没有通道的分组随之删除
     *
     * @param eseeId 设备 ID
     */
    public void markDeleteWrapper(String eseeId) {
        // Only storage changes here; the cached wrappers stay as they are until the next refresh.
        try {
            JSONArray groups = readGroups();
            JSONArray left = new JSONArray();
            for (int index = 0; index < groups.length(); index++) {
                JSONObject group = groups.getJSONObject(index);
                JSONArray channels = group.getJSONArray("channels");
                JSONArray keep = new JSONArray();
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    // Drops every channel of that device, whatever its channel number.
                    if (!eseeId.equals(channel.getString("eseeid"))) {
                        keep.put(channel);
                    }
                }
                // A group left with no channels is dropped, so a group holding only channels of
                // this device disappears entirely.
                if (keep.length() > 0) {
                    group.put("channels", keep);
                    left.put(group);
                }
            }
            saveGroups(left);
        } catch (JSONException e) {
            // On a parse error nothing is saved and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 组成分组包裹：分组 ID 作为设备 ID，组内能在设备列表中找到的通道依次作为分组的通道
     */
    private DeviceWrapper createGroupWrapper(DeviceListManager deviceManager, JSONObject group) {
        // The opt getters return 0, "" or null for missing keys, so a damaged group still yields a
        // wrapper instead of throwing.
        long groupId = group.optLong("group_id");
        String name = group.optString("name");
        JSONArray channels = group.optJSONArray("channels");

        List<MonitorCamera> cameras = new ArrayList<>();
        List<CameraInfo> cameraInfos = new ArrayList<>();
        List<DeviceWrapper> owners = new ArrayList<>();
        if (channels != null) {
            for (int index = 0; index < channels.length(); index++) {
                JSONObject item = channels.optJSONObject(index);
                if (item == null) {
                    continue;
                }
                // A channel is skipped when its device or its camera cannot be found, so the
                // counts below include only the channels found, e.g. 3 listed with 1 device gone
                // gives 2.
                DeviceWrapper device = deviceManager.findDevice(item.optString("eseeid"));
                if (device == null) {
                    continue;
                }
                int channel = item.optInt("channel");
                MonitorCamera camera = device.getDevice().getCamera(channel);
                if (camera == null) {
                    continue;
                }
                // The three lists stay index-aligned: entry i of owners is the device that owns
                // entry i of cameras.
                cameras.add(camera);
                cameraInfos.add(device.getCameraInfo(channel));
                owners.add(device);
            }
        }

        // DeviceGroupInfo is built by passing this JSON through Gson; a put failure only leaves
        // that key out.
        JSONObject json = new JSONObject();
        try {
            json.put("group_id", groupId);
            json.put("name", name);
            json.put("camera_count", cameras.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceGroupInfo groupInfo = JAGson.getInstance().fromJson(json.toString(), DeviceGroupInfo.class);

        DeviceInfo info = new DeviceInfo();
        // The group id, as a string, becomes the eseeid, and the channel count equals the number
        // of cameras found.
        info.setEseeid(String.valueOf(groupId));
        info.setNickname(name);
        info.setChannel_count(cameras.size());
        info.setCameralist(cameraInfos);

        JADevProperty property = new JADevProperty();
        property.eseeId = info.getEseeid();
        // The DeviceInfo is carried on the property as its extra.
        property.setExtra(info);
        MonitorDeviceBuilder builder = new MonitorDeviceBuilder();
        builder.setProperty(property);
        for (MonitorCamera camera : cameras) {
            builder.add(camera);
        }
        // The JADevice is built from the group's cameras, and the loop below then binds each
        // camera back to the device that owns it.
        GroupWrapper wrapper = new GroupWrapper(new JADevice(builder), groupInfo);
        wrapper.setViewType(getViewType(cameras.size()));
        // 分组只是借用通道，通道仍归属原设备
        for (int index = 0; index < cameras.size(); index++) {
            cameras.get(index).bind(owners.get(index).getDevice());
        }
        return wrapper;
    }

    /**
     * 分组卡片按通道数选用缩略图格数：1、4、6、8、9、12、16 格
     */
    private static int getViewType(int count) {
        // Example: 5 channels return 2, 10 return 7, and 13 or more return 6; 0 channels falls
        // into the first case.
        if (count <= 1) {
            return 0;
        } else if (count <= 4) {
            return 1;
        } else if (count <= 6) {
            return 2;
        } else if (count <= 8) {
            return 3;
        } else if (count <= 9) {
            return 4;
        } else if (count <= 12) {
            return 7;
        }
        return 6;
    }

    private JSONArray readGroups() throws JSONException {
        // There is one entry per login mode and user; when no value is stored, the user has no
        // groups.
        String json = getPreferences().getString(getKey(), null);
        return json == null ? new JSONArray() : new JSONArray(json);
    }

    private void saveGroups(JSONArray groups) {
        getPreferences().edit().putString(getKey(), groups.toString()).apply();
    }

    private static String getKey() {
        // The same user name gets separate entries, local#name and cloud#name, for the two modes.
        boolean localMode = OpenAPIManager.getInstance().isLocalMode();
        return (localMode ? "local#" : "cloud#") + UserCache.getInstance().getUserName();
    }

    private static SharedPreferences getPreferences() {
        // Throws NullPointerException when ModuleList.initialize has not run, because getContext
        // is still null then.
        return ModuleList.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
