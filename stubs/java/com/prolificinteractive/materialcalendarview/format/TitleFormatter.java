// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API): TitleFormatter,
// the calendar's title for the shown month or week.
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface TitleFormatter {
    CharSequence format(CalendarDay day);
}
