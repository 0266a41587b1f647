package com.bravora.modulemain.dialog.date;

/**
 * Carries the day the user taps in a month page ({@link DateFragment}) to whoever shows the
 * months and listens for the choice.
 */
public class OnMonthClickInstance {

    private static final OnMonthClickInstance INSTANCE = new OnMonthClickInstance();

    /**
     * One listener at a time: setting another replaces it, and null clears it. The getter returns
     * null when none is set.
     */
    private OnMonthClickListener mOnMonthClickListener;

    private OnMonthClickInstance() {
    }

    public static OnMonthClickInstance getInstance() {
        return INSTANCE;
    }

    public OnMonthClickListener getOnMonthClickListener() {
        return mOnMonthClickListener;
    }

    public void setOnMonthClickListener(OnMonthClickListener listener) {
        mOnMonthClickListener = listener;
    }

    public interface OnMonthClickListener {
        void onMonthClick(DateDayInfo day);
    }
}
