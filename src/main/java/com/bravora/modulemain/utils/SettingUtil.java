/*
 * Maps device option values to display strings with one switch per setting, taking each text
 * either from this module's resources or from the shared SrcStringManager ids. It also builds a
 * JSON daylight-saving rule from a small table of month, week, weekday and hour values. The string
 * mappers, apart from the daylight-saving country one, return an empty string for null and the raw
 * value for an unknown key, so a new value from a device still shows as text instead of failing.
 * All methods are static and keep no state, so call order does not matter.
 */
package com.bravora.modulemain.utils;

import android.content.Context;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the option values a device reports (keys such as "high", "night", "HD", "ok") into the
 * texts the setting screens show, and builds the daylight-saving rule a device takes. A value the
 * app does not know is shown as it is.
 */
public class SettingUtil {

    public static String getSwitchState(Context context, boolean open) {
        return context.getString(open ? R.string.modulemain_switch_on : R.string.modulemain_switch_off);
    }

    /**
     * Keys are matched case-sensitively, so "High" is not "high" and comes back unchanged.
     */
    public static String getMotionSensitivity(Context context, String level) {
        if (level == null) {
            return "";
        }
        switch (level) {
            case "highest":
                return context.getString(R.string.modulemain_sensitivity_highest);
            case "high":
                return context.getString(SrcStringManager.SRC_high);
            case "normal":
                return context.getString(R.string.modulemain_sensitivity_normal);
            case "low":
                return context.getString(SrcStringManager.SRC_low);
            case "lowest":
                return context.getString(R.string.modulemain_sensitivity_lowest);
            default:
                return level;
        }
    }

    /**
     * @param mode the day / night (IR-cut) mode: "ir", "light", "smart", "auto", "daylight" or
     *             "night"
     */
    public static String getIRCutFilterValue(Context context, String mode) {
        if (mode == null) {
            return "";
        }
        switch (mode) {
            case "ir":
                return context.getString(R.string.modulemain_ircut_ir);
            case "light":
                return context.getString(R.string.modulemain_ircut_light);
            case "smart":
                return context.getString(SrcStringManager.SRC_smart);
            case "auto":
                return context.getString(SrcStringManager.SRC_auto);
            case "daylight":
                return context.getString(R.string.modulemain_ircut_daylight);
            case "night":
                return context.getString(R.string.modulemain_ircut_night);
            default:
                return mode;
        }
    }

    public static String getImageStyleValue(Context context, String style) {
        if (style == null) {
            return "";
        }
        switch (style) {
            case "standard":
                return context.getString(R.string.modulemain_image_style_standard);
            case "bright":
                return context.getString(R.string.modulemain_image_style_bright);
            case "gorgeous":
                return context.getString(R.string.modulemain_image_style_gorgeous);
            default:
                return style;
        }
    }

    public static String getDefinitionLongValue(Context context, String definition) {
        if (definition == null) {
            return "";
        }
        switch (definition) {
            case "auto":
                return context.getString(SrcStringManager.SRC_auto);
            case "fluency":
                return context.getString(R.string.modulemain_definition_fluency);
            // Case matters here too: only upper-case "HD" and "BD" are translated; "hd" is
            // returned as it is.
            case "HD":
                return context.getString(SrcStringManager.SRC_HD);
            case "BD":
                return context.getString(R.string.modulemain_definition_bd);
            default:
                return definition;
        }
    }

    /**
     * @param language the language of the device's prompt tones
     */
    public static String getLanguageValue(Context context, String language) {
        if (language == null) {
            return "";
        }
        switch (language) {
            case "chinese":
                return context.getString(R.string.modulemain_language_chinese);
            case "english":
                return context.getString(R.string.modulemain_language_english);
            default:
                return language;
        }
    }

    /**
     * The keys are upper-case patterns compared exactly, so "yyyymmdd" is returned unchanged.
     */
    public static String getOSDDateFormat(Context context, String format) {
        if (format == null) {
            return "";
        }
        switch (format) {
            case "YYYYMMDD":
                return context.getString(R.string.modulemain_date_format_ymd);
            case "MMDDYYYY":
                return context.getString(R.string.modulemain_date_format_mdy);
            case "DDMMYYYY":
                return context.getString(R.string.modulemain_date_format_dmy);
            default:
                return format;
        }
    }

    /**
     * @param status the TF card state: "ok", "no_tfcard", "abnormal", "exception" or "formatting"
     */
    public static String getTFStateValue(Context context, String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "ok":
                return context.getString(SrcStringManager.SRC_tfCard_normal);
            case "no_tfcard":
                return context.getString(SrcStringManager.SRC_tfCard_nothing);
            // Both "abnormal" and "exception" fall through to the same exception text.
            case "abnormal":
            case "exception":
                return context.getString(SrcStringManager.SRC_alarm_tf_exception);
            case "formatting":
                return context.getString(R.string.modulemain_tf_formatting);
            default:
                return status;
        }
    }

    /**
     * @param signal the signal strength the device reports, 0 to 100
     */
    public static String getDeviceSignal(Context context, int signal) {
        // Bands run from the top: 70 and above is strong, 40 to 69 medium, anything below 40 weak;
        // a value out of range such as -1 or 120 still lands in weak or strong.
        if (signal >= 70) {
            return context.getString(SrcStringManager.SRC_strong);
        } else if (signal >= 40) {
            return context.getString(R.string.modulemain_signal_medium);
        } else {
            return context.getString(SrcStringManager.SRC_weak);
        }
    }

    /**
     * @param country "Germany", "Netherlands", "Poland", "Iran", "Israel", "Greenland",
     *                "Washington" or "Canberra"
     */
    public static String getDaylightSavingTimeCountry(Context context, String country) {
        // The country must not be null: a switch on a null String throws NullPointerException, and
        // this method has no null guard, unlike the mappers above.
        switch (country) {
            case "Germany":
                return context.getString(R.string.modulemain_dst_germany);
            case "Netherlands":
                return context.getString(R.string.modulemain_dst_netherlands);
            case "Poland":
                return context.getString(R.string.modulemain_dst_poland);
            case "Iran":
                return context.getString(R.string.modulemain_dst_iran);
            case "Israel":
                return context.getString(R.string.modulemain_dst_israel);
            case "Greenland":
                return context.getString(R.string.modulemain_dst_greenland);
            case "Washington":
                return context.getString(R.string.modulemain_dst_washington);
            case "Canberra":
                return context.getString(R.string.modulemain_dst_canberra);
            default:
                return country;
        }
    }

    /**
     * The daylight-saving rule of a country as the device takes it: the shift in minutes and, for
     * the start and the end, the month (1-12), the week of the month (1-4, -1 the last), the day of
     * the week (0 Sunday - 6 Saturday) and the local hour. "default" is the rule of the first
     * country of the list (Germany).
     */
    public static String getDSTJson(String country) {
        // {month, week, weekday, hour} of the start, then of the end
        int[] rule;
        // Same precondition: a null country throws here. Any unlisted name, for example "France",
        // falls to the last branch and gets the same rule as Germany.
        switch (country) {
            case "Iran":
                rule = new int[]{3, 4, 3, 0, 9, 4, 5, 0};
                break;
            case "Israel":
                rule = new int[]{3, -1, 5, 2, 10, -1, 0, 2};
                break;
            case "Greenland":
                rule = new int[]{3, -1, 6, 22, 10, -1, 6, 23};
                break;
            case "Washington":
                // Read as start {3, 2, 0, 2} and end {11, 1, 0, 2}: Start becomes Month 3, Week 2,
                // Weekday 0, Hour 2, and End becomes Month 11, Week 1, Weekday 0, Hour 2.
                rule = new int[]{3, 2, 0, 2, 11, 1, 0, 2};
                break;
            case "Canberra":
                rule = new int[]{10, 1, 0, 2, 4, 1, 0, 3};
                break;
            case "Germany":
            case "Netherlands":
            case "Poland":
            case "default":
            default:
                // The three European names and "default" are written out only for reading; they
                // land in the same branch as any other name.
                rule = new int[]{3, -1, 0, 2, 10, -1, 0, 3};
                break;
        }
        JSONObject json = new JSONObject();
        try {
            // The name is stored as given, so an unlisted country keeps its own name in Country
            // while carrying the default rule.
            json.put("Country", country);
            // The shift is 60 minutes for every country in the table.
            json.put("Offset", 60);
            // Indices 0-3 make the start and 4-7 the end; every rule array above has exactly eight
            // entries, so these reads stay in bounds.
            json.put("Start", period(rule[0], rule[1], rule[2], rule[3]));
            json.put("End", period(rule[4], rule[5], rule[6], rule[7]));
        } catch (JSONException e) {
            return "";
        }
        // For Washington the result is
        // {"Country":"Washington","Offset":60,"Start":{"Month":3,"Week":2,"Weekday":0,"Hour":2},"End":{"Month":11,"Week":1,"Weekday":0,"Hour":2}},
        // key order aside.
        return json.toString();
    }

    /**
     * Builds one nested Start or End object and lets JSONException propagate, so the single catch
     * in getDSTJson handles both calls.
     */
    private static JSONObject period(int month, int week, int weekday, int hour) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Month", month);
        json.put("Week", week);
        json.put("Weekday", weekday);
        json.put("Hour", hour);
        return json;
    }
}
