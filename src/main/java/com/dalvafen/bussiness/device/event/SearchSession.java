/*
 * Collects the recordings a device reports for a time range and hands them to the owning Events
 * object. A caller sets the range and listeners, then commit passes the session to Events.perform.
 * The device feeds the session through the receiver, whose onRecord and onFinish call found and
 * finish. The session ends either by cancel or by finish, and both tell Events it has ended.
 */
package com.dalvafen.bussiness.device.event;

import com.dalvafen.bussiness.device.base.MonitorDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * A search for the recordings between two times; what it finds replaces the records of its
 * {@link Events}.
 */
public class SearchSession {

    private final Events mEvents;
    private final List<SearchSessionCallback> mListeners = new ArrayList<>();
    private final List<EventProperty> mFound = new ArrayList<>();
    private int mFrom;
    /**
     * -1 means unset, and getTo then derives the end from mFrom.
     */
    private int mTo = -1;
    private boolean mCancelled;
    private boolean mFinished;

    SearchSession(Events events) {
        mEvents = events;
    }

    public SearchSession from(int from) {
        mFrom = from;
        return this;
    }

    /** End of the search; by default the end of the day that starts at from. */
    public SearchSession to(int to) {
        mTo = to;
        return this;
    }

    public int getFrom() {
        return mFrom;
    }

    public int getTo() {
        // With from = 86400 the default end is 86400 + 86399 = 172799, the last second of that
        // day.
        return mTo < 0 ? mFrom + 24 * 3600 - 1 : mTo;
    }

    public SearchSession addListener(SearchSessionCallback callback) {
        // Null callbacks and callbacks already added are ignored.
        if (callback != null && !mListeners.contains(callback)) {
            mListeners.add(callback);
        }
        return this;
    }

    public void commit() {
        mEvents.perform(this);
    }

    public void cancel() {
        mCancelled = true;
        mEvents.ended(this);
    }

    /** A receiver that collects what the device finds and ends this session. */
    public MonitorDevice.RecordReceiver receiver() {
        return new MonitorDevice.RecordReceiver() {
            @Override
            public void onRecord(int start, int end, int type) {
                found(start, end, type);
            }

            @Override
            public void onFinish(int code) {
                finish(code);
            }
        };
    }

    public void found(int start, int end, int type) {
        if (!mCancelled) {
            mFound.add(new EventProperty(start, end, type));
        }
    }

    public void finish(int code) {
        // Results after cancel, or a second finish, are dropped, so listeners hear at most once.
        if (mCancelled || mFinished) {
            return;
        }
        mFinished = true;
        int result = code;
        if (code == 0) {
            // A session that a newer one has replaced leaves the newer one's records alone.
            if (mEvents.getExistSession() == this) {
                mEvents.setRecords(mFound, mFrom);
            }
            // Code 0 with nothing found is reported as 1; any nonzero code is passed through
            // unchanged.
            result = mFound.isEmpty() ? 1 : 0;
        }
        mEvents.ended(this);
        // Iterating a copy lets a callback add listeners without disturbing the loop.
        for (SearchSessionCallback callback : new ArrayList<>(mListeners)) {
            callback.onSearchResult(mEvents.getCamera(), result);
        }
    }
}
