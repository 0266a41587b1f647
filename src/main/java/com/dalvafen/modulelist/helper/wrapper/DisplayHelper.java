package com.dalvafen.modulelist.helper.wrapper;

import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.modulelist.absInterface.DisplayAPI;
import com.dalvafen.modulelist.absInterface.DisplayOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * 设备播放相关状态：直播 / 回放开关、时区，以及播放界面记下的状态
 */
public class DisplayHelper implements DisplayAPI {

    private final DeviceWrapper mWrapper;
    private final DisplayCache mCache;

    public DisplayHelper(DeviceWrapper wrapper) {
        mWrapper = wrapper;
        mCache = new DisplayCache();
    }

    @Override
    public DisplayOption getCache() {
        return mCache;
    }

    @Override
    public Integer getTimezone() {
        // 播放界面记下的时区优先，其次为设备参数中的时区
        if (mCache.getTimezone() != -1) {
            return mCache.getTimezone();
        }
        Options options = mWrapper.getDevice().getOptions();
        return options == null ? null : options.getTimezone(false);
    }

    @Override
    public int getTimezoneOffset() {
        Integer timezone = getTimezone();
        // 百分之一小时换算为秒：800 → 28800
        return timezone == null ? 0 : timezone * 36;
    }

    @Override
    public boolean isLiveEnabled() {
        Options options = mWrapper.getDevice().getOptions();
        Boolean enabled = options == null ? null : options.isLiveFeatureEnabled(false);
        return enabled == null || enabled;
    }

    @Override
    public boolean isPlaybackEnabled() {
        Options options = mWrapper.getDevice().getOptions();
        Boolean enabled = options == null ? null : options.isPlaybackFeatureEnabled(false);
        return enabled == null || enabled;
    }

    private class DisplayCache implements DisplayOption {
        private int mPlayType;
        private boolean mDormancy;
        private int mTimezone = -1;
        private boolean mOptionGot;
        private int mLastBackToTFTime;
        private int mLastBackToCloudTime;

        @Override
        public void setPlayType(int type) {
            mPlayType = type;
        }

        @Override
        public boolean isDormancy() {
            return mDormancy;
        }

        @Override
        public void setDormancy(boolean dormancy) {
            mDormancy = dormancy;
        }

        @Override
        public int getTimezone() {
            return mTimezone;
        }

        @Override
        public void setTimezone(int timezone) {
            mTimezone = timezone;
        }

        @Override
        public boolean canGetDeviceOption() {
            return !mOptionGot;
        }

        @Override
        public void resetGetDeviceOption(boolean got) {
            mOptionGot = got;
        }

        @Override
        public int getLastBackToTFTime() {
            return mLastBackToTFTime;
        }

        @Override
        public void setLastBackToTFTime(int time) {
            mLastBackToTFTime = time;
        }

        @Override
        public int getLastBackToCloudTime() {
            return mLastBackToCloudTime;
        }

        @Override
        public void setLastBackToCloudTime(int time) {
            mLastBackToCloudTime = time;
        }

        @Override
        public int getScene(int channel) {
            // 没有通道上报全景场景
            return 0;
        }

        @Override
        public boolean isSupportPTZ() {
            Options options = mWrapper.getDevice().getOptions();
            Boolean support = options == null ? null : options.supportPTZ();
            return support != null && support;
        }

        @Override
        public int getDisplayMode(int channel) {
            // 通道使用默认显示模式
            return 0;
        }
    }
}
