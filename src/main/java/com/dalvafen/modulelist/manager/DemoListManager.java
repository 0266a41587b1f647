/*
 * Fetches a sectioned demo list through the cloud API and keeps it in four fields guarded by the
 * object's lock: a flat list, a section-to-demos map in response order, a section-to-icon map and
 * a UID-to-wrapper map. refresh sends the request, and on success fill rebuilds all four under the
 * lock. Every getter takes the same lock and returns a copy or a single lookup, so readers never
 * see a half-filled list.
 */
package com.dalvafen.modulelist.manager;

import android.content.Context;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DemoListInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.listener.OnListChangedListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 演示中心数据源
 * <p>
 * The demo centre's list from the cloud: demo cameras (played like the user's own devices, through
 * a demo device wrapper found by its UID) and teaching videos (played from their address), grouped
 * by section. A refresh replaces the list; a demo camera that stays listed keeps its wrapper.
 */
public class DemoListManager {

    private final List<DemosInfo> mList = new ArrayList<>();
    private final Map<String, List<DemosInfo>> mSections = new LinkedHashMap<>();
    private final Map<String, String> mSectionIcons = new HashMap<>();
    private final Map<String, DeviceWrapper> mDevices = new HashMap<>();

    /**
     * The request is asynchronous. The listener gets the number of demos loaded, or 0 when the
     * result is not a success or the body or its list is null; in that case fill is skipped and
     * the previous data stays readable.
     */
    public void refresh(final OnListChangedListener listener, Context context) {
        OpenAPIManager.getInstance().getDeviceController().getDemoList(DemoListInfo.class,
                new JAResultListener<Integer, DemoListInfo>() {
                    @Override
                    public void onResultBack(Integer result, DemoListInfo info, IOException e) {
                        int count = 0;
                        if (result == JAHttpManager.RESULT_SUCCESS && info != null && info.getList() != null) {
                            fill(info.getList());
                            count = mList.size();
                        }
                        if (listener != null) {
                            listener.onRefreshCompleted(count, false);
                        }
                    }
                });
    }

    private synchronized void fill(List<DemoListInfo.Section> sections) {
        mList.clear();
        mSections.clear();
        mSectionIcons.clear();
        // New wrappers go into a separate map so old ones can still be looked up by UID during the
        // loop. UIDs no longer listed are dropped when the maps are swapped at the end.
        Map<String, DeviceWrapper> devices = new HashMap<>();
        for (DemoListInfo.Section section : sections) {
            // A section with null demos is still listed, with an empty list.
            List<DemosInfo> demos = section.getDemos() == null ? new ArrayList<DemosInfo>() : section.getDemos();
            // A repeated section name overwrites the earlier entry here, while mList keeps the
            // demos of both.
            mSections.put(section.getSection(), demos);
            mSectionIcons.put(section.getSection(), section.getIcon());
            mList.addAll(demos);
            for (DemosInfo demo : demos) {
                // Only ddns_mode 0 entries get wrappers, and a UID repeated across sections keeps
                // the first one's wrapper.
                if (demo.getDdns_mode() == 0 && !devices.containsKey(demo.getUID())) {
                    DeviceWrapper wrapper = mDevices.get(demo.getUID());
                    devices.put(demo.getUID(), wrapper != null ? wrapper : createDevice(demo));
                }
            }
        }
        mDevices.clear();
        mDevices.putAll(devices);
    }

    private static DeviceWrapper createDevice(DemosInfo demo) {
        DeviceInfo info = new DeviceInfo();
        info.setEseeid(demo.getEseeid());
        info.setNickname(demo.getDesc());
        info.setChannel_count(demo.getChannelCount());
        info.setDevice_user(demo.getDevice_user());
        info.setDevice_password(demo.getDevice_password());
        // Uses the device that DeviceListManager builds for this info, then wraps it anew so
        // isDemo reports true.
        MonitorDevice device = DeviceListManager.getDefault().createDeviceWrapper(info).getDevice();
        return new DeviceWrapper(device) {
            @Override
            public boolean isDemo() {
                return true;
            }
        };
    }

    public synchronized List<DemosInfo> getList() {
        // Returns a copy so callers can iterate without holding the lock.
        return new ArrayList<>(mList);
    }

    /**
     * 演示设备包裹
     */
    public synchronized DeviceWrapper findDevice(String uid) {
        return mDevices.get(uid);
    }

    public synchronized List<String> getVideoSectionList() {
        return new ArrayList<>(mSections.keySet());
    }

    public synchronized String getVideoSectionIcon(String section) {
        return mSectionIcons.get(section);
    }

    public synchronized List<DemosInfo> getVideoDemoBySection(String section) {
        List<DemosInfo> demos = mSections.get(section);
        // An unknown section gives an empty list, not null.
        return demos == null ? new ArrayList<DemosInfo>() : new ArrayList<>(demos);
    }
}
