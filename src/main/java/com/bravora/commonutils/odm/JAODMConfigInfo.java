package com.bravora.commonutils.odm;

import java.util.List;

/**
 * The brand's basic configuration: app bundle ids, theme colour, store and company addresses,
 * settings entries that switch screens on or off, push and third-party login keys, demo videos.
 * Read from the "JAODMConfigInfo" node of the ODM file by {@link ODMUtil#initODM}.
 */
public class JAODMConfigInfo {

    /**
     * Fields are filled by Gson from the keys of the same name in the node. An absent key leaves a
     * field null, or false for the flags.
     */
    private String appBundle;
    private String realBundle;
    private String verifyMixStr;
    private String verifyEseeCloudStr;
    private String wechatId;
    private String themeColor;
    private String storeURL;
    private String companyZhURL;
    private String companyDeURL;
    /**
     * Both flags are false when the node omits them, so a brand has to switch these features on
     * explicitly.
     */
    private boolean squareEnable;
    private boolean demoCenter;
    /**
     * Each list is null, not empty, when its key is absent, so check it before iterating.
     */
    private List<PersonalSettingsBean> personalSettings;
    private List<PushManagerBean> pushManager;
    private List<DemoVideoBean> demoVideo;
    private List<SettingsBean> settings;
    private List<ThirdpartyLoginBean> thirdpartyLogin;

    public String getAppBundle() {
        return appBundle;
    }

    public String getRealBundle() {
        return realBundle;
    }

    public String getVerifyMixStr() {
        return verifyMixStr;
    }

    public String getVerifyEseeCloudStr() {
        return verifyEseeCloudStr;
    }

    public String getWechatId() {
        return wechatId;
    }

    /**
     * Colour string such as "#1E88E5", passed to Color.parseColor by the screens.
     */
    public String getThemeColor() {
        return themeColor;
    }

    public String getStoreURL() {
        return storeURL;
    }

    /**
     * The company profile page for Chinese; {@link #getCompanyDeURL()} is the one for every other
     * language.
     */
    public String getCompanyZhURL() {
        return companyZhURL;
    }

    public String getCompanyDeURL() {
        return companyDeURL;
    }

    public boolean isSquareEnable() {
        return squareEnable;
    }

    public boolean isDemoCenter() {
        return demoCenter;
    }

    public List<PersonalSettingsBean> getPersonalSettings() {
        return personalSettings;
    }

    public List<PushManagerBean> getPushManager() {
        return pushManager;
    }

    public List<DemoVideoBean> getDemoVideo() {
        return demoVideo;
    }

    public List<SettingsBean> getSettings() {
        return settings;
    }

    public List<ThirdpartyLoginBean> getThirdpartyLogin() {
        return thirdpartyLogin;
    }

    /**
     * Default value of a personal setting ("shake", "findNewDevice"); the value is "true" or "false".
     */
    public static class PersonalSettingsBean {
        private String type;
        /**
         * This is held as text, not a boolean. Boolean.parseBoolean gives false for null and for
         * any text except "true" in any case.
         */
        private String defaultValue;

        public String getType() {
            return type;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }

    /**
     * Key of a push service ("MIPUSH", "FLYME").
     */
    public static class PushManagerBean {
        private String type;
        private String id;
        private String key;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Teaching video of one language ("EN", "CH").
     */
    public static class DemoVideoBean {
        /**
         * Language codes here are upper case ("EN"), while JAGeneral's teaching videos use lower
         * case ("en").
         */
        private String language;
        private String url;

        public String getLanguage() {
            return language;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One switchable entry, e.g. "videoSetting", "useHelp", "companyProfile", "privacyPolicy",
     * "userAgreement", "privacySetting", "termsOfService", "trialVersion".
     */
    public static class SettingsBean {
        private String type;
        private boolean enable;

        public String getType() {
            return type;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    /**
     * Third-party login app key; the first entry is WeChat, an empty key hides the WeChat binding.
     */
    public static class ThirdpartyLoginBean {
        /**
         * This bean has no type field, so the position in the list decides which platform a key
         * belongs to.
         */
        private String key;

        public String getKey() {
            return key;
        }
    }
}
