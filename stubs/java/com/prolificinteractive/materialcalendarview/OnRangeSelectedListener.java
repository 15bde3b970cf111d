// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API): OnRangeSelectedListener,
// told the days of a selected range, first to last.
package com.prolificinteractive.materialcalendarview;

import java.util.List;

public interface OnRangeSelectedListener {
    void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates);
}
