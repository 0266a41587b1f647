package com.bradelor.moduleperson.utils;

import android.content.Context;

/**
 * <p>文件描述：按名字取资源</p>
 * The help pages (ODM config) name their texts and pictures by resource name; these look the
 * names up in the app's resources.
 */
public class ResFormatUtil {

    /**
     * The text of the string resource called name, or name itself when there is no such string
     * (the config may hold plain text).
     */
    public static String getResString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when there is no such string, so a plain-text entry shows as it
        // is.
        return id == 0 ? name : context.getResources().getString(id);
    }

    /**
     * The id of the picture called name (a mipmap, else a drawable) for a help row of the given
     * row type (1 a picture, 2 a picture with text); 0 when there is none.
     */
    public static int getIdMipmap(Context context, String name, int type) {
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        // A mipmap wins over a drawable of the same name; 0 when neither exists.
        return id != 0 ? id : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
