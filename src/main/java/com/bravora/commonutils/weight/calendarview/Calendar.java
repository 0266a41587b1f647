/*
 * Plain value type for one day, with the month counted 1..12; equality and hashing use only the
 * three fields, so it can key hash sets, and getTimeInMillis turns it into the start of that day.
 */
package com.bravora.commonutils.weight.calendarview;

/**
 * A day of the {@link CalendarView}: year, month (1..12) and day of month.
 */
public class Calendar {

    private int year;
    private int month;
    private int day;

    public Calendar() {
    }

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * @return 1..12
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Start of this day (00:00) in the default time zone.
     */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        // clear() zeroes the time fields so the result is 00:00, and month - 1 converts to
        // java.util.Calendar's zero-based months.
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares: year 7, month 3, day 9 gives (7 * 13
        // + 3) * 32 + 9 = 3017.
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        // Zero-padded, so year 7, month 3, day 9 prints as 0007-03-09.
        return String.format(java.util.Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
    }
}
