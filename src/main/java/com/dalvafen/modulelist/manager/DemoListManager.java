package com.dalvafen.modulelist.manager;

import android.content.Context;

import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.listener.OnListChangedListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 演示中心数据源
 * <p>
 * 应用的服务器接口中没有演示列表，这里的列表保持为空，刷新时直接回调完成。
 */
public class DemoListManager {

    private final List<DemosInfo> mList = new ArrayList<>();

    public void refresh(OnListChangedListener listener, Context context) {
        if (listener != null) {
            listener.onRefreshCompleted(0, false);
        }
    }

    public List<DemosInfo> getList() {
        return new ArrayList<>(mList);
    }

    /**
     * 演示设备包裹
     */
    public DeviceWrapper findDevice(String uid) {
        return null;
    }

    public List<String> getVideoSectionList() {
        return new ArrayList<>();
    }

    public String getVideoSectionIcon(String section) {
        return null;
    }

    public List<DemosInfo> getVideoDemoBySection(String section) {
        return new ArrayList<>();
    }
}
