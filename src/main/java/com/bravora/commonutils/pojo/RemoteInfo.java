/*
 * Maps a device's JSON settings reply onto nested plain classes with Gson, and supplies the small
 * objects that the setting screens fill in and serialise back. Each field's @SerializedName gives
 * the key written on output, and its alternates list further spellings accepted on input, so
 * "ipcam" and "IPCam" land in the same field while output always uses the first name. The read
 * side is a tree (IPCam with DeviceInfo, WirelessStation and SystemOperation, beside
 * CapabilitySet) whose levels are null when the device leaves them out. The write side (privacy
 * masks, schedule, lens circle, warning lines) has setters, and Regions defines equality by area
 * so that masks can be compared.
 */
package com.bravora.commonutils.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A device's settings as it reports them in JSON ("IPCam" and "CapabilitySet"), and the parts of
 * them that the setting screens send back (privacy masks, recording schedule, lens calibration,
 * warning lines). Keys are read in the device's capitalised form or in lower camel case.
 */
public class RemoteInfo {

    /**
     * Null when the reply has no such key and nothing fills defaults, so a chain such as
     * getIPCam().getDeviceInfo().getID() can meet null at any level.
     */
    @SerializedName(value = "IPCam", alternate = {"ipcam", "ipCam"})
    private IPCamClass IPCam;
    /**
     * Sits beside IPCam at the top level, so a reply can carry capabilities without settings or
     * the other way round.
     */
    @SerializedName(value = "CapabilitySet", alternate = {"capabilitySet"})
    private CapabilitySetClass CapabilitySet;

    public IPCamClass getIPCam() {
        return IPCam;
    }

    public CapabilitySetClass getCapabilitySet() {
        return CapabilitySet;
    }

    public static class IPCamClass {
        /**
         * Gson accepts every listed spelling on read; if a reply carries two of them, the one read
         * last sets the field.
         */
        @SerializedName(value = "DeviceInfo", alternate = {"deviceInfo"})
        private DeviceInfoClass DeviceInfo;
        @SerializedName(value = "WirelessStation", alternate = {"wirelessStation"})
        private WirelessStationClass WirelessStation;
        @SerializedName(value = "SystemOperation", alternate = {"systemOperation"})
        private SystemOperationClass SystemOperation;

        public DeviceInfoClass getDeviceInfo() {
            return DeviceInfo;
        }

        public WirelessStationClass getWirelessStation() {
            return WirelessStation;
        }

        public SystemOperationClass getSystemOperation() {
            return SystemOperation;
        }
    }

    public static class DeviceInfoClass {
        @SerializedName(value = "ID", alternate = {"id"})
        private String ID;
        @SerializedName(value = "Model", alternate = {"model"})
        private String Model;
        /**
         * Accepts "FWVersion", "fwVersion" and "FwVersion"; any other casing, such as "fwversion",
         * leaves the field null.
         */
        @SerializedName(value = "FWVersion", alternate = {"fwVersion", "FwVersion"})
        private String FWVersion;

        public String getID() {
            return ID;
        }

        public String getModel() {
            return Model;
        }

        public String getFWVersion() {
            return FWVersion;
        }
    }

    public static class WirelessStationClass {
        /** Base64 of the SSID the device is joined to. */
        @SerializedName(value = "ssid", alternate = {"SSID", "Ssid"})
        private String ssid;
        /**
         * Null, not an empty list, when the device reports no access points.
         */
        @SerializedName(value = "APs", alternate = {"aps", "aPs"})
        private List<APsClass> APs;

        public String getSsid() {
            return ssid;
        }

        public List<APsClass> getAPs() {
            return APs;
        }
    }

    /**
     * A Wi-Fi the device sees.
     */
    public static class APsClass {
        /** Base64 of the SSID. */
        @SerializedName(value = "ssid", alternate = {"SSID", "Ssid"})
        private String ssid;
        /**
         * A missing key reads as false, so such an entry looks like an open network.
         */
        @SerializedName(value = "encrypt", alternate = {"Encrypt"})
        private boolean encrypt;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public boolean isEncrypt() {
            return encrypt;
        }

        public void setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
        }
    }

    public static class SystemOperationClass {
        @SerializedName(value = "TimeSync", alternate = {"timeSync"})
        private TimeSyncClass TimeSync;
        @SerializedName(value = "DaylightSavingTime", alternate = {"daylightSavingTime"})
        private DaylightSavingTimeClass DaylightSavingTime;

        public TimeSyncClass getTimeSync() {
            return TimeSync;
        }

        public DaylightSavingTimeClass getDaylightSavingTime() {
            return DaylightSavingTime;
        }
    }

    public static class TimeSyncClass {
        /** The device's time zone in units of 36 s (100 = one hour). */
        @SerializedName(value = "TimeZone", alternate = {"timeZone"})
        private int TimeZone;

        /**
         * Returns the raw device units: UTC+08:00 is 28800 s / 36 = 800 and UTC-05:30 is -19800 s
         * / 36 = -550, and any conversion to hours or minutes is left to the caller.
         */
        public int getTimeZone() {
            return TimeZone;
        }
    }

    public static class DaylightSavingTimeClass {
        @SerializedName(value = "Enabled", alternate = {"enabled"})
        private boolean Enabled;
        /** Minutes the clock moves on during daylight saving time. */
        @SerializedName(value = "Offset", alternate = {"offset"})
        private int Offset;
        @SerializedName(value = "Country", alternate = {"country"})
        private String Country;
        /**
         * The start and end entries are told apart only by Type; nothing here checks that exactly
         * one of each is present.
         */
        @SerializedName(value = "Week", alternate = {"week"})
        private List<WeekClass> Week;

        public boolean isEnabled() {
            return Enabled;
        }

        public int getOffset() {
            return Offset;
        }

        public String getCountry() {
            return Country;
        }

        public List<WeekClass> getWeek() {
            return Week;
        }
    }

    /**
     * When daylight saving time starts ("start") or ends: the Week-th Weekday (0 = Sunday) of
     * Month (1-12) at Hour:Minute.
     */
    public static class WeekClass {
        @SerializedName(value = "Type", alternate = {"type"})
        private String Type;
        /**
         * These ints read 0 when missing; 0 lies outside the 1-12 month range, so a missing Month
         * can be detected, but a missing Hour or Minute cannot.
         */
        @SerializedName(value = "Month", alternate = {"month"})
        private int Month;
        @SerializedName(value = "Week", alternate = {"week"})
        private int Week;
        @SerializedName(value = "Weekday", alternate = {"weekday"})
        private int Weekday;
        @SerializedName(value = "Hour", alternate = {"hour"})
        private int Hour;
        @SerializedName(value = "Minute", alternate = {"minute"})
        private int Minute;

        public String getType() {
            return Type;
        }

        public int getMonth() {
            return Month;
        }

        public int getWeek() {
            return Week;
        }

        public int getWeekday() {
            return Weekday;
        }

        public int getHour() {
            return Hour;
        }

        public int getMinute() {
            return Minute;
        }
    }

    public static class CapabilitySetClass {
        /**
         * The output key starts in lower case, unlike its siblings, and a device that omits the
         * key reads as false, so its Wi-Fi station counts as not settable.
         */
        @SerializedName(value = "wifiStationCanSet", alternate = {"WifiStationCanSet"})
        private boolean wifiStationCanSet;

        public boolean isWifiStationCanSet() {
            return wifiStationCanSet;
        }
    }

    /**
     * The privacy masks of a channel.
     */
    public static class DevCoverSetting {
        /**
         * A write-side object: ChannelNum, Enabled and MaxRegion have only setters, so the screens
         * fill it and Gson serialises it under the capitalised keys.
         */
        @SerializedName(value = "ChannelNum", alternate = {"channelNum"})
        private int ChannelNum;
        @SerializedName(value = "Enabled", alternate = {"enabled"})
        private boolean Enabled;
        @SerializedName(value = "MaxRegion", alternate = {"maxRegion"})
        private int MaxRegion;
        /**
         * The getter and the setter both hand over the list object itself, so any change to that
         * list changes this setting.
         */
        @SerializedName(value = "Regions", alternate = {"regions"})
        private List<Regions> Regions;

        public void setChannelNum(int channelNum) {
            ChannelNum = channelNum;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
        }

        public void setMaxRegion(int maxRegion) {
            MaxRegion = maxRegion;
        }

        public List<Regions> getRegions() {
            return Regions;
        }

        public void setRegions(List<Regions> regions) {
            Regions = regions;
        }
    }

    /**
     * One privacy mask: its centre and size in the picture, and its colour. Two masks are equal
     * when they cover the same area.
     */
    public static class Regions {
        /**
         * Centre and size are plain floats with no range check here, so any value set is kept and
         * sent as it is.
         */
        @SerializedName(value = "RegionX", alternate = {"regionX"})
        private float RegionX;
        @SerializedName(value = "RegionY", alternate = {"regionY"})
        private float RegionY;
        @SerializedName(value = "RegionW", alternate = {"regionW"})
        private float RegionW;
        @SerializedName(value = "RegionH", alternate = {"regionH"})
        private float RegionH;
        /**
         * The colour is left out of equals and hashCode, so two masks that differ only in colour
         * are equal and a HashSet keeps just one of them.
         */
        @SerializedName(value = "RegionColor", alternate = {"regionColor"})
        private String RegionColor;

        public float getRegionX() {
            return RegionX;
        }

        public void setRegionX(float regionX) {
            RegionX = regionX;
        }

        public float getRegionY() {
            return RegionY;
        }

        public void setRegionY(float regionY) {
            RegionY = regionY;
        }

        public float getRegionW() {
            return RegionW;
        }

        public void setRegionW(float regionW) {
            RegionW = regionW;
        }

        public float getRegionH() {
            return RegionH;
        }

        public void setRegionH(float regionH) {
            RegionH = regionH;
        }

        public String getRegionColor() {
            return RegionColor;
        }

        public void setRegionColor(String regionColor) {
            RegionColor = regionColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Regions)) {
                return false;
            }
            Regions other = (Regions) o;
            // Uses Float.compare rather than ==, so NaN equals NaN and 0.0f differs from -0.0f;
            // masks at RegionX 0.0f and -0.0f are therefore not equal.
            return Float.compare(RegionX, other.RegionX) == 0 && Float.compare(RegionY, other.RegionY) == 0
                    && Float.compare(RegionW, other.RegionW) == 0 && Float.compare(RegionH, other.RegionH) == 0;
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields by the same bit patterns that equals compares, so equal
            // masks always hash alike; with all four at 0.0f the result is 0.
            int result = Float.floatToIntBits(RegionX);
            result = 31 * result + Float.floatToIntBits(RegionY);
            result = 31 * result + Float.floatToIntBits(RegionW);
            return 31 * result + Float.floatToIntBits(RegionH);
        }
    }

    /**
     * A recording period: from BeginTime to EndTime ("HH:mm:ss") on the Weekday list ("0,1,6",
     * 0 = Sunday).
     */
    public static class RecordScheduleClass {
        /**
         * All three are kept as raw strings with no parsing or range check, so a malformed day
         * list or time is stored as given.
         */
        @SerializedName(value = "Weekday", alternate = {"weekday"})
        private String Weekday;
        @SerializedName(value = "BeginTime", alternate = {"beginTime"})
        private String BeginTime;
        @SerializedName(value = "EndTime", alternate = {"endTime"})
        private String EndTime;

        public String getWeekday() {
            return Weekday;
        }

        public void setWeekday(String weekday) {
            Weekday = weekday;
        }

        public String getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(String beginTime) {
            BeginTime = beginTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }
    }

    /**
     * The fisheye lens circle of a sensor: its centre and radius in picture pixels; radius 0 when
     * not calibrated.
     */
    public static class FixParamClass {
        @SerializedName(value = "CenterCoordinateX", alternate = {"centerCoordinateX"})
        private int CenterCoordinateX;
        @SerializedName(value = "CenterCoordinateY", alternate = {"centerCoordinateY"})
        private int CenterCoordinateY;
        /**
         * A missing key also reads as 0, so an absent Radius cannot be told apart from an
         * uncalibrated lens.
         */
        @SerializedName(value = "Radius", alternate = {"radius"})
        private int Radius;

        public int getCenterCoordinateX() {
            return CenterCoordinateX;
        }

        public void setCenterCoordinateX(int centerCoordinateX) {
            CenterCoordinateX = centerCoordinateX;
        }

        public int getCenterCoordinateY() {
            return CenterCoordinateY;
        }

        public void setCenterCoordinateY(int centerCoordinateY) {
            CenterCoordinateY = centerCoordinateY;
        }

        public int getRadius() {
            return Radius;
        }

        public void setRadius(int radius) {
            Radius = radius;
        }
    }

    /**
     * A warning line, its ends in whole percent of the picture's width and height.
     */
    public static class LineClass {
        /**
         * Stored as whole percent of the picture, so on a 1920-pixel-wide picture an x of 960
         * pixels is BeginX 50.
         */
        @SerializedName(value = "BeginX", alternate = {"beginX"})
        private int BeginX;
        @SerializedName(value = "BeginY", alternate = {"beginY"})
        private int BeginY;
        @SerializedName(value = "EndX", alternate = {"endX"})
        private int EndX;
        @SerializedName(value = "EndY", alternate = {"endY"})
        private int EndY;

        public int getBeginX() {
            return BeginX;
        }

        /**
         * Each setter takes a float but keeps an int, and the cast truncates toward zero: 33.9f
         * stores 33 and -0.5f stores 0, so round first where the nearest percent is wanted.
         */
        public void setBeginX(float beginX) {
            BeginX = (int) beginX;
        }

        public int getBeginY() {
            return BeginY;
        }

        public void setBeginY(float beginY) {
            BeginY = (int) beginY;
        }

        public int getEndX() {
            return EndX;
        }

        public void setEndX(float endX) {
            EndX = (int) endX;
        }

        public int getEndY() {
            return EndY;
        }

        public void setEndY(float endY) {
            EndY = (int) endY;
        }
    }
}
