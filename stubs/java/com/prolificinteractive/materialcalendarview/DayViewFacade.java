// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API): DayViewFacade,
// what the decorators ask of a day's cell: text spans, the drawable it shows when selected, disabled.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    final List<Object> mSpans = new ArrayList<>();
    Drawable mSelectionDrawable;
    boolean mDaysDisabled;

    public void addSpan(Object span) {
        mSpans.add(span);
    }

    public void setSelectionDrawable(Drawable drawable) {
        mSelectionDrawable = drawable;
    }

    public void setDaysDisabled(boolean daysDisabled) {
        mDaysDisabled = daysDisabled;
    }
}
