/*
 * Gson target of the "JAGeneral" node that ODMUtil.initODM reads. Fields are filled by reflection
 * and have no setters, so the values stay fixed after parsing. Missing objects and lists stay
 * null, and missing numbers and flags stay 0 or false, so 0 and false can also mean the key was
 * absent. JAODMManager.getLineLogin reads userSettings.thirdparty from here to find the type 3
 * entry.
 */
package com.bravora.commonutils.odm.round2;

import java.util.List;

/**
 * General brand configuration: app bundle ids, push services, third-party accounts, personal
 * setting defaults, adverts, teaching videos and feature switches.
 */
public class JAGeneral {

    private APPInfoBean APPInfo;
    /**
     * A separate type from JABuildConfig.BuildConfigBean with the same single field, so the
     * application id can sit under either node and the two copies are not linked.
     */
    private BuildConfigBean buildConfig;
    private UserSettingsBean userSettings;
    private PersonSettingBean personSetting;
    private List<PushInfoBean> pushInfo;
    private List<AdvertBean> advert;
    private List<TemoVideoBean> temoVideo;
    /** Seconds the splash advert is shown; 0 keeps the built-in time. */
    private int ADShowTime;
    /**
     * All five flags read false when absent, so each of these features stays off unless the file
     * turns it on.
     */
    private boolean supportScreenshots;
    private boolean supportHomeSet;
    private boolean supportFullColorMode;
    private boolean supportOnlineKF;
    private boolean supportBabyBedDisplay;

    public APPInfoBean getAPPInfo() {
        return APPInfo;
    }

    public BuildConfigBean getBuildConfig() {
        return buildConfig;
    }

    public UserSettingsBean getUserSettings() {
        return userSettings;
    }

    public PersonSettingBean getPersonSetting() {
        return personSetting;
    }

    public List<PushInfoBean> getPushInfo() {
        return pushInfo;
    }

    public List<AdvertBean> getAdvert() {
        return advert;
    }

    public List<TemoVideoBean> getTemoVideo() {
        return temoVideo;
    }

    public int getADShowTime() {
        return ADShowTime;
    }

    public boolean isSupportScreenshots() {
        return supportScreenshots;
    }

    public boolean isSupportHomeSet() {
        return supportHomeSet;
    }

    public boolean isSupportFullColorMode() {
        return supportFullColorMode;
    }

    public boolean isSupportOnlineKF() {
        return supportOnlineKF;
    }

    public boolean isSupportBabyBedDisplay() {
        return supportBabyBedDisplay;
    }

    /**
     * Carries the same bundle pair as JAODMConfigInfo's appBundle and realBundle, plus two more
     * strings; each reads null when its key is missing.
     */
    public static class APPInfoBean {
        private String appBundle;
        private String realBundle;
        private String appBundleConfusing;
        private String realBundleConfusing;

        public String getAppBundle() {
            return appBundle;
        }

        public String getRealBundle() {
            return realBundle;
        }

        public String getAppBundleConfusing() {
            return appBundleConfusing;
        }

        public String getRealBundleConfusing() {
            return realBundleConfusing;
        }
    }

    public static class BuildConfigBean {
        private String applicationId;

        public String getApplicationId() {
            return applicationId;
        }
    }

    /**
     * Wraps the list in its own object, so the JSON nests it as userSettings.thirdparty and a
     * reader has to check both levels for null.
     */
    public static class UserSettingsBean {
        private List<ThirdpartyBean> thirdparty;

        public List<ThirdpartyBean> getThirdparty() {
            return thirdparty;
        }

        /**
         * A third-party account: type 0 WeChat, 3 LINE; id is that platform's app id.
         */
        public static class ThirdpartyBean {
            /**
             * An int, so an entry without a type reads as 0 and looks the same as a WeChat entry.
             */
            private int type;
            private String id;

            public int getType() {
                return type;
            }

            public String getId() {
                return id;
            }
        }
    }

    /**
     * Holds two personal defaults as booleans, whereas JAODMConfigInfo.PersonalSettingsBean keeps
     * its defaults as "true"/"false" strings.
     */
    public static class PersonSettingBean {
        private boolean shakeIfOff;
        private boolean findNewDev;

        public boolean isShakeIfOff() {
            return shakeIfOff;
        }

        public boolean isFindNewDev() {
            return findNewDev;
        }
    }

    /**
     * A push service: value is its name ("MIPUSH", "FLYME", "TUTK").
     */
    public static class PushInfoBean {
        private String value;
        private String id;
        private String key;

        public String getValue() {
            return value;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * An advert platform; type 4 is the AdHub one.
     */
    public static class AdvertBean {
        /**
         * An int, so an entry without a type reads as 0 and never as the AdHub value 4.
         */
        private int type;
        private String id;

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Teaching video of one language ("en", "zh").
     */
    public static class TemoVideoBean {
        private String language;
        private String url;

        public String getLanguage() {
            return language;
        }

        public String getUrl() {
            return url;
        }
    }
}
