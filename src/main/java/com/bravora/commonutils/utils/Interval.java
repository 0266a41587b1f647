package com.bravora.commonutils.utils;

/**
 * Time intervals (seconds) of recordings.
 */
public class Interval {

    /** Recordings this close (seconds) still play as one. */
    private static final long MAX_GAP = 1;

    /**
     * Whether the second recording carries straight on from the first: it starts before, or at
     * most one second after, the first one ends, and ends after it.
     */
    public static boolean isConsequent(long start1, long end1, long start2, long end2) {
        // Example: 10–20 then 21–30 is consequent (21 ≤ 20 + 1). 22–30 is not, and 12–18 is not
        // because it ends before 20.
        return start2 >= start1 && start2 <= end1 + MAX_GAP && end2 >= end1;
    }
}
