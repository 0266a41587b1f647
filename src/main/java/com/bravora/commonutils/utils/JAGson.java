package com.bravora.commonutils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson of the app.
 */
public class JAGson {

    /**
     * Characters such as <, >, & and = stay as written instead of becoming unicode escapes in the
     * JSON.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getInstance() {
        return GSON;
    }
}
