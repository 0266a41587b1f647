package com.dalvafen.bussiness.device.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One recording (seconds, UTC). Recordings that follow each other without a gap are joined into
 * one; the parts stay known, see {@link #splitSelf()}.
 */
public class EventProperty {

    private final int mStartTime;
    private int mEndTime;
    private final int mType;
    private int mIndex;
    private final List<EventProperty> mParts = new ArrayList<>();

    public EventProperty(int startTime, int endTime, int type) {
        mStartTime = startTime;
        mEndTime = endTime;
        mType = type;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public int getDuration() {
        return mEndTime - mStartTime;
    }

    /** The kind of recording, as the device names it (1 a timed recording). */
    public int getType() {
        return mType;
    }

    /** Position in the list of its {@link Events}. */
    public int getIndex() {
        return mIndex;
    }

    void setIndex(int index) {
        mIndex = index;
    }

    /** Start of the last recording joined into this one. */
    public int getFinalStartTimePoint() {
        return mParts.isEmpty() ? mStartTime : mParts.get(mParts.size() - 1).getStartTime();
    }

    /** The recordings this one was joined from; just itself when it was not joined. */
    public List<EventProperty> splitSelf() {
        if (mParts.size() > 1) {
            return new ArrayList<>(mParts);
        }
        return Collections.singletonList(this);
    }

    boolean join(EventProperty next) {
        if (next.mType != mType || next.mStartTime > mEndTime + 1) {
            return false;
        }
        if (mParts.isEmpty()) {
            mParts.add(new EventProperty(mStartTime, mEndTime, mType));
        }
        mParts.add(new EventProperty(next.mStartTime, next.mEndTime, next.mType));
        mEndTime = Math.max(mEndTime, next.mEndTime);
        return true;
    }
}
