// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API): CalendarDay,
// a day over org.threeten.bp.LocalDate with 1-based months.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {
    private final LocalDate mDate;

    private CalendarDay(LocalDate date) {
        mDate = date;
    }

    public static CalendarDay today() {
        return from(LocalDate.now());
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    public LocalDate getDate() {
        return mDate;
    }

    public int getYear() {
        return mDate.getYear();
    }

    public int getMonth() {
        return mDate.getMonthValue();
    }

    public int getDay() {
        return mDate.getDayOfMonth();
    }

    public boolean isBefore(CalendarDay other) {
        return mDate.isBefore(other.mDate);
    }

    public boolean isAfter(CalendarDay other) {
        return mDate.isAfter(other.mDate);
    }

    /** Inclusive at both ends; a null bound leaves that side open. */
    public boolean isInRange(CalendarDay minDate, CalendarDay maxDate) {
        return !(minDate != null && minDate.isAfter(this)) && !(maxDate != null && maxDate.isBefore(this));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && mDate.equals(((CalendarDay) o).mDate);
    }

    @Override
    public int hashCode() {
        return mDate.hashCode();
    }

    /**
     * Prints the ISO date with zero-padded month and day, whereas the library joins the unpadded
     * year, month and day.
     */
    @Override
    public String toString() {
        return "CalendarDay{" + mDate + "}";
    }
}
