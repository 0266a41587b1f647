/*
 * Records one ad display under source Advertisement, storing each setter's argument under a fixed
 * content key; the slot is put in the constructor, so it leads the uploaded content.
 */
package com.dalvafen.http.log.collector;

/**
 * 广告日志，position 为广告位：0 启动页，1 设备列表
 */
public class ADLogger extends ADLogCollector {

    private static final String SOURCE = "Advertisement";

    public ADLogger(int position) {
        put("Position", position);
    }

    @Override
    public void type(int type) {
        put("Type", type);
    }

    @Override
    public void adId(String adId) {
        put("AdID", adId);
    }

    @Override
    public void mediaUrl(String url) {
        put("MediaUrl", url);
    }

    @Override
    public void skipUrl(String url) {
        put("SkipUrl", url);
    }

    @Override
    public void show(boolean show) {
        // Booleans are stored as 1 or 0, here and in error.
        put("Show", show ? 1 : 0);
    }

    @Override
    public void ExDur(int duration) {
        put("ExDur", duration);
    }

    @Override
    public void click() {
        // A flag, not a counter: repeated clicks still store 1.
        put("Click", 1);
    }

    @Override
    public void error(boolean error, String message) {
        put("Error", error ? 1 : 0);
        put("ErrorMsg", message);
    }

    @Override
    public String getSource() {
        return SOURCE;
    }
}
