package com.dalvafen.bussiness.device.event;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The recordings of one camera found by the last search, sorted by start time, and the days of
 * the last month that have recordings (the record schedule).
 *
 * The search runs through {@link #perform(SearchSession)}: by default it asks the camera's device;
 * a subclass (cloud recordings) overrides it and feeds the session itself.
 */
public class Events {

    private MonitorCamera mCamera;
    private final List<EventProperty> mRecords = new ArrayList<>();
    private SearchSession mSession;
    /**
     * -1 means no search has ended yet, so hasRecordFoundInXSecond stays false until setRecords
     * runs once.
     */
    private int mSearchFrom = -1;
    private long mSearchedAt;
    private List<EventProperty> mSchedule;

    public Events() {
    }

    public void bind(MonitorCamera camera) {
        mCamera = camera;
    }

    public MonitorCamera getCamera() {
        return mCamera;
    }

    public synchronized SearchSession newSession() {
        mSession = new SearchSession(this);
        return mSession;
    }

    /** The search still running, or null. */
    public synchronized SearchSession getExistSession() {
        return mSession;
    }

    /**
     * Clears the running session only if it is still this one. An older session that ends after
     * newSession() must not drop the newer one.
     */
    synchronized void ended(SearchSession session) {
        if (mSession == session) {
            mSession = null;
        }
    }

    /**
     * Code 3 is reported through the session when no camera is bound or the camera has no parent
     * device. In that case the listeners run before this method returns.
     */
    protected void perform(SearchSession session) {
        MonitorDevice device = mCamera == null ? null : mCamera.getParentDevice();
        if (device == null) {
            session.finish(3);
            return;
        }
        device.searchRecords(mCamera.getChannel(), session.getFrom(), session.getTo(), session.receiver());
    }

    synchronized void setRecords(List<EventProperty> found, int from) {
        // Sorts a copy, so the caller's list keeps its order.
        List<EventProperty> sorted = new ArrayList<>(found);
        // Sorting by start time lets each record be tested only against the last kept one.
        Collections.sort(sorted, (a, b) -> Integer.compare(a.getStartTime(), b.getStartTime()));
        mRecords.clear();
        for (EventProperty record : sorted) {
            EventProperty last = mRecords.isEmpty() ? null : mRecords.get(mRecords.size() - 1);
            // A record that the last kept record's join accepts is not kept on its own.
            if (last == null || !last.join(record)) {
                mRecords.add(record);
            }
        }
        // Indexes are renumbered after joining, so they always run 0..size-1 in start order.
        for (int i = 0; i < mRecords.size(); i++) {
            mRecords.get(i).setIndex(i);
        }
        // Remembered with the time of the search so hasRecordFoundInXSecond can tell a fresh
        // search of the same start apart from an older one.
        mSearchFrom = from;
        mSearchedAt = System.currentTimeMillis();
    }

    public synchronized List<EventProperty> getAllRecords() {
        return new ArrayList<>(mRecords);
    }

    /** Whether a search from that time ended less than that many seconds ago. */
    public synchronized boolean hasRecordFoundInXSecond(int from, int seconds) {
        // The long multiplier keeps seconds * 1000 from overflowing int.
        return mSearchFrom == from && System.currentTimeMillis() - mSearchedAt < seconds * 1000L;
    }

    /** Total length of the recordings, in seconds. */
    public synchronized int getSecondDuration() {
        int total = 0;
        for (EventProperty record : mRecords) {
            total += record.getDuration();
        }
        return total;
    }

    public synchronized int getRecordMaxEndTime() {
        // Returns 0 when there are no records.
        int max = 0;
        for (EventProperty record : mRecords) {
            max = Math.max(max, record.getEndTime());
        }
        return max;
    }

    /** The recording that holds that time, or null. */
    public synchronized EventProperty find(int time) {
        for (EventProperty record : mRecords) {
            // Both ends are inclusive. Records are in start order, so the first match has the
            // earliest start.
            if (record.getStartTime() <= time && time <= record.getEndTime()) {
                return record;
            }
        }
        return null;
    }

    /** The recordings that overlap [from, to]. */
    public synchronized List<EventProperty> find(int from, int to) {
        List<EventProperty> list = new ArrayList<>();
        for (EventProperty record : mRecords) {
            // A record that only touches from or to at its edge still counts as overlapping.
            if (record.getEndTime() >= from && record.getStartTime() <= to) {
                list.add(record);
            }
        }
        return list;
    }

    /** The recording that holds that time, or else the first one after it. */
    public synchronized EventProperty findNext(int time) {
        EventProperty found = find(time);
        if (found != null) {
            return found;
        }
        for (EventProperty record : mRecords) {
            if (record.getStartTime() > time) {
                return record;
            }
        }
        return null;
    }

    /** Mode 0 looks for the recording holding the time, mode 1 also takes the next one. */
    public EventProperty findWithMode(int time, int mode) {
        // Any mode other than 1 behaves as mode 0.
        return mode == 1 ? findNext(time) : find(time);
    }

    public synchronized boolean isRecordScheduleLoaded() {
        return mSchedule != null;
    }

    /** One entry per day of the last 31 days that has recordings, from its first start to its last end. */
    public synchronized List<EventProperty> getRecordSchedule() {
        // Null until a schedule has loaded. Callers get a copy each time.
        return mSchedule == null ? null : new ArrayList<>(mSchedule);
    }

    public void loadRecordSchedule(final SearchSessionCallback callback) {
        int now = (int) (System.currentTimeMillis() / 1000);
        // Local midnight of today in epoch seconds. For example, at UTC+2 (offset 7200000 ms) and
        // 10:00 UTC, (now + 7200) % 86400 is 43200, so dayStart is 22:00 UTC of the day before.
        int dayStart = now - (now + TimeZone.getDefault().getOffset(now * 1000L) / 1000) % 86400;
        // Today plus the 30 days before it, 31 days in all.
        final int from = dayStart - 30 * 86400;
        final List<EventProperty> found = new ArrayList<>();
        // This session is never stored as the running one, and its finish is overridden. The
        // records of the last search are left untouched, and getExistSession does not see it.
        SearchSession session = new SearchSession(this) {
            @Override
            public void found(int start, int end, int type) {
                found.add(new EventProperty(start, end, type));
            }

            @Override
            public void finish(int code) {
                if (code == 0) {
                    setSchedule(found, from);
                }
                if (callback != null) {
                    // Same result codes as SearchSession.finish: 0 when recordings were found, 1
                    // when none were, otherwise the failure code.
                    callback.onSearchResult(mCamera, code == 0 ? (found.isEmpty() ? 1 : 0) : code);
                }
            }
        };
        session.from(from).to(now);
        perform(session);
    }

    private synchronized void setSchedule(List<EventProperty> found, int from) {
        List<EventProperty> days = new ArrayList<>();
        // Sorts the given list in place.
        Collections.sort(found, (a, b) -> Integer.compare(a.getStartTime(), b.getStartTime()));
        int currentDay = -1;
        int start = 0;
        int end = 0;
        for (EventProperty record : found) {
            // Whole 86400-second days counted from from. A start of from + 90000 falls on day 1.
            int day = (record.getStartTime() - from) / 86400;
            if (day != currentDay) {
                // currentDay -1 means no day is open yet, so nothing is written before the first
                // record.
                if (currentDay >= 0) {
                    days.add(new EventProperty(start, end, 0));
                }
                currentDay = day;
                start = record.getStartTime();
            }
            // A recording that runs past midnight stays in the day it starts.
            end = Math.max(end, record.getEndTime());
        }
        if (currentDay >= 0) {
            days.add(new EventProperty(start, end, 0));
        }
        // Indexes follow day order, 0..size-1.
        for (int i = 0; i < days.size(); i++) {
            days.get(i).setIndex(i);
        }
        mSchedule = days;
    }
}
