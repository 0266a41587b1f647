/*
 * Alert message record holding a device eseeid, name, type, channel, times, read state, image
 * location and storage fields, read-token fields, a nested extraParam and an optional timezone
 * offset. getHandledTime turns the stored seconds into milliseconds and picks a TimeZone, building
 * one from timezone when it is present and otherwise using the JVM default. Setters cover the
 * name, the image and storage fields, the three read-token fields and the load-failure flag;
 * eseeid, type, channel, time, dev_time, read, extraParam and timezone have no setters.
 */
package com.dalvafen.http.pojo.message;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AlertMessageInfo extends BaseInfo {
    private String eseeid;
    private String name;
    private String type;
    private int channel;
    /**
     * Holds seconds, because getHandledTime multiplies it by 1000L to get milliseconds. dev_time
     * is kept separately and is not used in that conversion.
     */
    private long time;
    private long dev_time;
    private boolean read;
    private String img_url;
    private String ossImageUrl;
    private String bucket;
    private String endpoint;
    private String project_name;
    private String appReadId;
    private String appReadSecret;
    private String appReadToken;
    private boolean loadImageException;
    private extraParam extraParam;
    /**
     * An Integer rather than an int, so a missing value stays null, which getHandledTime reads as
     * a request for the default zone.
     */
    private Integer timezone;

    public static class extraParam implements Serializable {
        private String ywkey;
        private String bckey;

        public String getYwkey() {
            return ywkey;
        }

        public String getBckey() {
            return bckey;
        }
    }

    /**
     * 消息发生时间（毫秒）及其所在时区，时区取自消息的 timezone（秒），没有时取本机时区
     */
    public static class HandledTime implements Serializable {
        private final long time;
        private final TimeZone zone;

        /**
         * Package-private, so only code in this package can build one; here that happens through
         * getHandledTime.
         */
        HandledTime(long time, TimeZone zone) {
            this.time = time;
            this.zone = zone;
        }

        public long time() {
            return time;
        }

        public TimeZone getFormatTimezone() {
            return zone;
        }
    }

    public String getEseeid() {
        return eseeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public int getChannel() {
        return channel;
    }

    public long getTime() {
        return time;
    }

    public long getDev_time() {
        return dev_time;
    }

    public boolean isRead() {
        return read;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getOssImageUrl() {
        return ossImageUrl;
    }

    public void setOssImageUrl(String ossImageUrl) {
        this.ossImageUrl = ossImageUrl;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setAppReadId(String appReadId) {
        this.appReadId = appReadId;
    }

    public void setAppReadSecret(String appReadSecret) {
        this.appReadSecret = appReadSecret;
    }

    public void setAppReadToken(String appReadToken) {
        this.appReadToken = appReadToken;
    }

    public void setLoadImageException(boolean loadImageException) {
        this.loadImageException = loadImageException;
    }

    public extraParam getExtraParam() {
        return extraParam;
    }

    public HandledTime getHandledTime() {
        // For example, timezone 28800 gives a SimpleTimeZone with a raw offset of 28,800,000 ms
        // (UTC+8) and no daylight rules. The ID is always the string GMT whatever the offset, so
        // only the offset tells zones apart.
        TimeZone zone = timezone == null ? TimeZone.getDefault()
                : new SimpleTimeZone(timezone * 1000, "GMT");
        // The result is built fresh on each call from the current time value, so a time of 90
        // yields 90000 ms.
        return new HandledTime(time * 1000L, zone);
    }
}
