/*
 * Stand-in for the push service SDK (an outside notification service that can't be had here).
 * Registering gives the install a registration id, as a push service does: a random id kept in
 * the app's preferences, the same for every later registration until it is unregistered. A message
 * that a server sends to that id (deliver) is handed to the app's service that takes the action
 * ACTION_MESSAGE, with the message in the extra EXTRA_CONTENT.
 */
package standin.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

public class PushChannel {

    private static final String SP_NAME = "standin_push_channel";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** The action of the intent that hands a message to the app. */
    public static final String ACTION_MESSAGE = "standin.push.MESSAGE";
    /** The message, as the server sent it. */
    public static final String EXTRA_CONTENT = "standin.push.content";

    private static Context sContext;

    /**
     * @return the registration id of this install
     */
    public static synchronized String register(Context context, String appId, String appKey) {
        sContext = context.getApplicationContext();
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

    /**
     * Sends a message to a registration id: when it is this install's, the app's message service
     * is started with it on the main thread. Returns whether the id was this install's.
     */
    public static synchronized boolean deliver(String registrationId, String content) {
        final Context context = sContext;
        if (context == null || registrationId == null || !registrationId.equals(getRegistrationId(context))) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        final Intent message = intent.setComponent(new ComponentName(context, services.get(0).serviceInfo.name))
                .putExtra(EXTRA_CONTENT, content);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startService(message);
            }
        });
        return true;
    }
}
