/*
 * Stand-in for the Tuya smart-home cloud (an outside service that can't be had here). It keeps in
 * memory what the app's Tuya screens read and change: each account's smart scenes, and the
 * accounts each Tuya device is shared with. Scenes are made in the Tuya app, so an operator or a
 * test puts them in with addScene; shares are put in with share.
 */
package standin.tuya;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TuyaCloud {

    private static final TuyaCloud INSTANCE = new TuyaCloud();

    private final Map<String, List<String>> mScenes = new LinkedHashMap<>();
    private final Map<String, List<String>> mShares = new LinkedHashMap<>();

    public static TuyaCloud getInstance() {
        return INSTANCE;
    }

    /** Puts a smart scene into an account. */
    public synchronized void addScene(String account, String scene) {
        listOf(mScenes, account).add(scene);
    }

    /** The names of the account's smart scenes, in the order they were made. */
    public synchronized List<String> getScenes(String account) {
        return new ArrayList<>(listOf(mScenes, account));
    }

    /** Shares a device with another account; sharing it twice with one account keeps one share. */
    public synchronized void share(String deviceId, String account) {
        List<String> shares = listOf(mShares, deviceId);
        if (!shares.contains(account)) {
            shares.add(account);
        }
    }

    /** The accounts the device is shared with. */
    public synchronized List<String> getShares(String deviceId) {
        return new ArrayList<>(listOf(mShares, deviceId));
    }

    /** @return whether the device was shared with the account */
    public synchronized boolean removeShare(String deviceId, String account) {
        return listOf(mShares, deviceId).remove(account);
    }

    private static List<String> listOf(Map<String, List<String>> map, String key) {
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }
}
