/*
 * Stand-in for the push service SDK (an outside notification service that can't be had here).
 * Registering gives the install a registration id, as a push service does: a random id kept in
 * the app's preferences, the same for every later registration until it is unregistered. No
 * message ever arrives through it.
 */
package standin.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushChannel {

    private static final String SP_NAME = "standin_push_channel";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /**
     * @return the registration id of this install
     */
    public static synchronized String register(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    /**
     * @return the registration id, or null when the install is not registered
     */
    public static synchronized String getRegistrationId(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, null);
    }

    public static synchronized void unregister(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(KEY_REGISTRATION_ID).apply();
    }
}
