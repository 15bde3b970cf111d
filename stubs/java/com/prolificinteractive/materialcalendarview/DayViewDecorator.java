// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API): DayViewDecorator,
// which days to decorate and how.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
