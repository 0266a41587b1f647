/*
 * Stand-in for the OneNet IoT cloud (an outside device-access service that can't be had here).
 * It answers the calls the app's OneNet connector makes: whether a device is online, opening a
 * device session, and alarm-push subscriptions. No device is registered with this stand-in, so
 * every device reads as offline and a session can't be opened; subscriptions are kept in memory.
 */
package standin.onenet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class OneNetCloud {

    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;

    private static final OneNetCloud INSTANCE = new OneNetCloud();

    private final Set<String> mOnline = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> mSubscribed = Collections.synchronizedSet(new HashSet<String>());

    public static OneNetCloud getInstance() {
        return INSTANCE;
    }

    /**
     * @return {@link #ONLINE} when the device is registered online, else {@link #OFFLINE}
     */
    public int queryOnlineStatus(String masterKey, String deviceId) {
        return mOnline.contains(deviceId) ? ONLINE : OFFLINE;
    }

    /**
     * Opens a session to the device; only an online device can be reached.
     */
    public boolean openSession(String masterKey, String deviceId) {
        return mOnline.contains(deviceId);
    }

    /** Subscribes this phone to the device's alarms. Returns 1 on success. */
    public int subscribe(String deviceId) {
        mSubscribed.add(deviceId);
        return 1;
    }

    /** Ends the alarm subscription. Returns 1 on success. */
    public int unsubscribe(String deviceId) {
        mSubscribed.remove(deviceId);
        return 1;
    }

    /** @return 1 when subscribed, 0 when not */
    public int isSubscribed(String deviceId) {
        return mSubscribed.contains(deviceId) ? 1 : 0;
    }
}
