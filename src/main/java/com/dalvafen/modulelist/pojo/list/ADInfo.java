/*
 * List item for an ad slot that holds a list of DataBean entries, each with an image URL, a
 * click-through URL and a duration. The constructor sets the view type to 10, so every instance
 * starts with the ad layout.
 */
package com.dalvafen.modulelist.pojo.list;

import java.util.List;

/**
 * 设备列表中的广告项，一项可含多张轮播广告
 */
public class ADInfo extends ListItemInfo {

    /**
     * 广告项的显示类型（占满整行）
     */
    public static final int VIEW_TYPE = 10;

    /**
     * Null until setData is called; the list is stored as passed, without a copy.
     */
    private List<DataBean> data;

    public ADInfo() {
        setViewType(VIEW_TYPE);
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 单张广告：图片地址、点击跳转地址与展示时长
     */
    public static class DataBean {
        private String ADImageUrl;
        private String ADSkipUrl;
        private long exDur;

        public String getADImageUrl() {
            return ADImageUrl;
        }

        public void setADImageUrl(String ADImageUrl) {
            this.ADImageUrl = ADImageUrl;
        }

        public String getADSkipUrl() {
            return ADSkipUrl;
        }

        public void setADSkipUrl(String ADSkipUrl) {
            this.ADSkipUrl = ADSkipUrl;
        }

        public long getExDur() {
            return exDur;
        }

        public void setExDur(long exDur) {
            this.exDur = exDur;
        }
    }
}
