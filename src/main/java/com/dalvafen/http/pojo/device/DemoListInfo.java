/*
 * Demo list response grouped into sections, each with a title, an icon and its list of demo
 * entries.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * 演示中心列表: 按栏目分组的演示设备与教学视频
 */
public class DemoListInfo extends BaseInfo {
    private List<Section> list;

    public List<Section> getList() {
        return list;
    }

    public static class Section {
        private String section;
        private String icon;
        /**
         * Each demo is a full DemosInfo, so it also carries the BaseInfo fields.
         */
        private List<DemosInfo> demos;

        public String getSection() {
            return section;
        }

        public String getIcon() {
            return icon;
        }

        public List<DemosInfo> getDemos() {
            return demos;
        }
    }
}
