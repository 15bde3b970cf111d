// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API): CalendarMode,
// whether the calendar shows a month or a week.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS,
    WEEKS
}
