// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API): OnMonthChangedListener,
// told the first day of the newly shown month or week.
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
