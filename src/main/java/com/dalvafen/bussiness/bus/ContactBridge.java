package com.dalvafen.bussiness.bus;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the parts of a screen (fragments, panels, the activity) talk without holding each other:
 * each registers a {@link Bridge}, and a bundle sent from a bridge reaches every other registered
 * bridge with the same tag. A sticky send is also kept for that tag and handed to bridges that
 * register later (a fragment made again after a rotation gets the last state).
 */
public final class ContactBridge {

    public interface Bridge {
        /** Receives a bundle; what it returns goes back to the sender. */
        Object onContactAvailable(Bundle bundle);

        String bridgeTag();
    }

    private static final List<Bridge> sBridges = new ArrayList<>();
    private static final Map<String, Bundle> sSticky = new HashMap<>();

    private ContactBridge() {
    }

    public static void register(Bridge bridge) {
        Bundle sticky;
        synchronized (ContactBridge.class) {
            // A bridge registered twice is kept once and does not get the sticky bundle again.
            if (bridge == null || sBridges.contains(bridge)) {
                return;
            }
            sBridges.add(bridge);
            sticky = sSticky.get(bridge.bridgeTag());
        }
        // Handed outside the lock, as a copy, so the receiver may send or change its bundle
        // without touching the kept one.
        if (sticky != null) {
            bridge.onContactAvailable(new Bundle(sticky));
        }
    }

    public static synchronized void unregister(Bridge bridge) {
        sBridges.remove(bridge);
    }

    /** Hands the bundle to the other bridges of the sender's tag; returns the first answer that is not null. */
    public static Object send(Bridge from, Bundle bundle) {
        // Targets are gathered under the lock and called outside it, so a receiver may register,
        // unregister or send.
        List<Bridge> targets = new ArrayList<>();
        synchronized (ContactBridge.class) {
            String tag = from.bridgeTag();
            for (Bridge bridge : sBridges) {
                // A sender with a null tag reaches nobody. A sender never hears its own bundle.
                if (bridge != from && tag != null && tag.equals(bridge.bridgeTag())) {
                    targets.add(bridge);
                }
            }
        }
        Object reply = null;
        for (Bridge bridge : targets) {
            Object answer = bridge.onContactAvailable(bundle);
            // Every target is still called after one answered. Later answers are dropped.
            if (reply == null) {
                reply = answer;
            }
        }
        return reply;
    }

    /** Like {@link #send(Bridge, Bundle)}, and keeps the bundle for bridges of that tag that register later. */
    public static Object sendByStick(Bridge from, Bundle bundle) {
        synchronized (ContactBridge.class) {
            // Only the latest bundle per tag is kept, as a copy, so the sender may reuse its
            // bundle.
            sSticky.put(from.bridgeTag(), new Bundle(bundle));
        }
        return send(from, bundle);
    }
}
