// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API): OnDateSelectedListener,
// told of a tap that selects or deselects a day.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
