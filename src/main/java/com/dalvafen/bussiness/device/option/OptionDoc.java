/*
 * Reads, writes and merges values in a nested JSON option tree by slash-separated paths, and
 * converts loose JSON values to Java types. get and put walk a path through objects by key and
 * through arrays with element, which matches a "Channel" field first and falls back to position.
 * forget and merge combine two documents: forget drops local values that a reply covers, and merge
 * copies values in, recursing into objects and channel arrays. The remaining helpers parse text
 * and coerce values, returning null, an empty array or the raw text instead of throwing.
 */
package com.dalvafen.bussiness.device.option;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Path access to an option document. A path is "Section/Key/Sub"; a part "#n" picks the element
 * of an array whose "Channel" is n, or else the n-th element.
 */
final class OptionDoc {

    private OptionDoc() {
    }

    /**
     * A part that meets a value that is neither an object nor, for a "#" part, an array ends the
     * walk with null, as does a missing or JSON-null step.
     */
    static Object get(JSONObject doc, String path) {
        Object cur = doc;
        // For example get(doc, "Video/#2/Bitrate") reads doc.Video, then the array entry with
        // Channel 2 (or index 2), then that entry's Bitrate.
        for (String part : path.split("/")) {
            if (cur instanceof JSONObject) {
                cur = ((JSONObject) cur).opt(part);
            } else if (cur instanceof JSONArray && part.startsWith("#")) {
                cur = element((JSONArray) cur, Integer.parseInt(part.substring(1)), false);
            } else {
                return null;
            }
            if (cur == null || cur == JSONObject.NULL) {
                return null;
            }
        }
        return cur;
    }

    /**
     * Missing containers are created on the way; put on an empty doc with "A/#1/B" yields
     * {"A":[{"Channel":1,"B":value}]}.
     */
    static void put(JSONObject doc, String path, Object value) {
        String[] parts = path.split("/");
        Object cur = doc;
        try {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                boolean last = i == parts.length - 1;
                String next = last ? null : parts[i + 1];
                if (cur instanceof JSONObject) {
                    JSONObject obj = (JSONObject) cur;
                    if (last) {
                        obj.put(part, value);
                        return;
                    }
                    Object child = obj.opt(part);
                    // A child of the wrong kind is replaced: an array is needed when the next part
                    // starts with "#", an object otherwise.
                    if (next.startsWith("#") ? !(child instanceof JSONArray) : !(child instanceof JSONObject)) {
                        child = next.startsWith("#") ? new JSONArray() : new JSONObject();
                        obj.put(part, child);
                    }
                    cur = child;
                } else {
                    // Here cur is the array made or found for a "#" part, and element appends an
                    // entry when none matches.
                    JSONObject item = element((JSONArray) cur, Integer.parseInt(part.substring(1)), true);
                    if (last) {
                        JSONArray array = (JSONArray) cur;
                        // A "#" last part swaps the matched entry for value, found by identity
                        // because element returns the array's own object.
                        for (int j = 0; j < array.length(); j++) {
                            if (array.opt(j) == item) {
                                array.put(j, value);
                            }
                        }
                        return;
                    }
                    cur = item;
                }
            }
        } catch (JSONException e) {
            // JSON errors leave as an unchecked exception whose message is the path.
            throw new IllegalArgumentException(path, e);
        }
    }

    /** Removes from doc every value that the reply part covers, so the reply's values win. */
    static void forget(JSONObject doc, JSONObject reply) {
        // For doc {"A":{"x":1,"y":2},"B":[1]} and reply {"A":{"x":5},"B":[2]} the doc becomes
        // {"A":{"y":2}}: shared object keys recurse, anything else is removed whole, and an object
        // emptied this way goes too.
        for (Iterator<String> it = reply.keys(); it.hasNext(); ) {
            String key = it.next();
            Object mine = doc.opt(key);
            Object theirs = reply.opt(key);
            if (mine instanceof JSONObject && theirs instanceof JSONObject) {
                forget((JSONObject) mine, (JSONObject) theirs);
                if (((JSONObject) mine).length() == 0) {
                    doc.remove(key);
                }
            } else {
                doc.remove(key);
            }
        }
    }

    /** Deep merge; arrays of channel objects are merged element by element. */
    static void merge(JSONObject into, JSONObject from) {
        try {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                // get returns JSONObject.NULL for a JSON null, so nulls are copied in like any
                // other value.
                Object value = from.get(key);
                Object mine = into.opt(key);
                if (value instanceof JSONObject && mine instanceof JSONObject) {
                    merge((JSONObject) mine, (JSONObject) value);
                } else if (value instanceof JSONArray && mine instanceof JSONArray && isChannelArray((JSONArray) value)) {
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // For example into [{"Channel":0,"a":1}] merged with
                        // [{"Channel":0,"b":2},{"Channel":1,"a":3}] becomes
                        // [{"Channel":0,"a":1,"b":2},{"Channel":1,"a":3}].
                        merge(element((JSONArray) mine, item.getInt("Channel"), true), item);
                    }
                } else {
                    // Storing a copy means later changes to into do not reach from.
                    into.put(key, copy(value));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Objects and arrays are deep-copied by writing out and reparsing their text; other values are
     * returned as they are.
     */
    static Object copy(Object value) {
        try {
            if (value instanceof JSONObject) {
                return new JSONObject(value.toString());
            }
            if (value instanceof JSONArray) {
                return new JSONArray(value.toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return value;
    }

    private static boolean isChannelArray(JSONArray array) {
        return array.length() > 0 && array.opt(0) instanceof JSONObject
                && ((JSONObject) array.opt(0)).has("Channel");
    }

    /**
     * For [{"a":1},{"a":2}] and n = 1 no entry has a Channel, so index 1 is returned; for
     * [{"Channel":3}] and n = 0 index 0 has a Channel, so the result is null or, with create, a
     * new {"Channel":0} appended.
     */
    private static JSONObject element(JSONArray array, int n, boolean create) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.has("Channel") && item.optInt("Channel") == n) {
                return item;
            }
        }
        JSONObject plain = n < array.length() ? array.optJSONObject(n) : null;
        if (plain != null && !plain.has("Channel")) {
            return plain;
        }
        if (!create) {
            return null;
        }
        try {
            JSONObject item = new JSONObject().put("Channel", n);
            array.put(item);
            return item;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONArray parseArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONArray();
        }
    }

    static Object parse(String json) {
        if (json == null) {
            return JSONObject.NULL;
        }
        // null becomes JSONObject.NULL; text starting with "[" or "{" after trimming is parsed,
        // and anything else, or text that fails to parse, comes back as the original untrimmed
        // string.
        String t = json.trim();
        try {
            if (t.startsWith("[")) {
                return new JSONArray(t);
            }
            if (t.startsWith("{")) {
                return new JSONObject(t);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    static Boolean bool(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            // Numbers are truncated first, so 0.5 counts as false.
            return ((Number) o).intValue() != 0;
        }
        if (o instanceof String) {
            // "true" matches in any case, "1" and "open" only exactly; every other string gives
            // false, not null.
            return "true".equalsIgnoreCase((String) o) || "1".equals(o) || "open".equals(o);
        }
        return null;
    }

    static Integer integer(Object o) {
        if (o instanceof Number) {
            // Decimals are truncated, so 3.9 gives 3.
            return ((Number) o).intValue();
        }
        if (o instanceof String) {
            try {
                // Strings must be plain integers: "3.0" or " 3" give null.
                return Integer.valueOf((String) o);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        }
        return null;
    }

    /**
     * Booleans give null here, unlike in integer.
     */
    static Double real(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof String) {
            try {
                return Double.valueOf((String) o);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static String string(Object o) {
        // JSONObject.NULL becomes the text "null".
        return o == null ? null : o.toString();
    }

    static List<Integer> intList(Object o) {
        if (!(o instanceof JSONArray)) {
            return null;
        }
        JSONArray a = (JSONArray) o;
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            // Elements that cannot be read as an int become 0.
            list.add(a.optInt(i));
        }
        return list;
    }

    static List<Long> longList(Object o) {
        if (!(o instanceof JSONArray)) {
            return null;
        }
        JSONArray a = (JSONArray) o;
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.optLong(i));
        }
        return list;
    }

    static List<String> stringList(Object o) {
        if (!(o instanceof JSONArray)) {
            return null;
        }
        JSONArray a = (JSONArray) o;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }

    static Integer[] intArray(Object o) {
        List<Integer> list = intList(o);
        return list == null ? null : list.toArray(new Integer[0]);
    }
}
