// Stand-in for the KF5 help-desk SDK (com.kf5.sdk.system.utils.SafeJson), which is not served by
// any registry: JSON reads that answer a default instead of failing on a missing key.
package com.kf5.sdk.system.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJson {
    public static JSONObject parseObj(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** The int under key, or -1 when the object or the key is missing. */
    public static int safeInt(JSONObject object, String key) {
        return object == null ? -1 : object.optInt(key, -1);
    }

    /** The object under key, or null when the object or the key is missing. */
    public static JSONObject safeObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }
}
