package com.bravora.commonutils.odm;

/**
 * Brand switches of the device list and of the screens around it. All off for the plain brand.
 */
public class ListConstants {

    /** The brand's own UI style (map tab instead of groups, underlined links, ...). */
    public static boolean ODM_STYLE = false;
    /** The multi-brand UI style. */
    public static boolean ODM_DIFFERENT_STYLE = false;
    /** The icon style of the "LieJu" brand. */
    public static boolean ODM_STYLE_LIEJU = false;
    /** An "add device" item at the end of the device list. */
    public static boolean ODM_ADD_ITEM = false;
    /** Gateways are shown and opened like NVRs. */
    public static boolean ODM_GW_USE_AS_NVR = false;
    /** Touch NVRs are shown and opened like gateways. */
    public static boolean ODM_NVR_USE_AS_GW = false;
    /** Gateway channels offer the light control. */
    public static boolean ODM_GW_CHANNEL_SUPPORT_LIGHT = false;
    /** Touch NVR channels offer the light control. */
    public static boolean ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT = false;
    /** The LTE SIM change entry on the device list items. */
    public static boolean ODM_SHOW_LTE_CHANGE_AT_DEVICE_LIST = false;
    /** A custom alarm sound may be picked from a file. */
    public static boolean ODM_SUPPORT_CUSTOM_ALARM_SOUND_VIA_SELECTED_FILE = false;
    /** Android Q and later: add devices the Q way, and keep media in the app's private storage. */
    public static boolean ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD = false;
}
