// Stand-in for material-calendarview 2.x (not served here; 1.4.x has the older API):
// MaterialCalendarView. The date logic is the library's job done in full (selection modes, ranges,
// shown month or week, decorators, listeners); the view is plain: a title with arrows, a row of
// week days and a grid of day cells, decorated and tappable.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;
    public static final int SELECTION_MODE_RANGE = 3;

    private final DayOfWeek mFirstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final List<CalendarDay> mSelected = new ArrayList<>();
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private final TextView mTitle;
    private final LinearLayout mGrid;
    private int mSelectionMode = SELECTION_MODE_SINGLE;
    private CalendarMode mMode = CalendarMode.MONTHS;
    private CalendarDay mShown;
    /**
     * The library takes its default selection color from the theme's accent color; this stub
     * starts from a fixed color instead.
     */
    private int mSelectionColor = 0xFF3F51B5;
    private int mWeekDayAppearance;
    private int mDateAppearance;
    private TitleFormatter mTitleFormatter;
    private OnDateSelectedListener mDateListener;
    private OnRangeSelectedListener mRangeListener;
    private OnMonthChangedListener mMonthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // The attributes reach only LinearLayout here: this stub reads none of the library's mcv_
        // XML attributes (selection mode, colors, text appearances), so those settings must be
        // made through the setters.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        header.addView(arrow("\u2039", -1), cellParams());
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(arrow("\u203A", 1), cellParams());
        addView(header);
        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid);
        mShown = pageOf(LocalDate.now());
        render();
    }

    public int getSelectionMode() {
        return mSelectionMode;
    }

    /** A single-selection calendar keeps only the last selected day. */
    public void setSelectionMode(int mode) {
        mSelectionMode = mode;
        if (mode == SELECTION_MODE_SINGLE && mSelected.size() > 1) setSelectedDate(getSelectedDate());
    }

    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(mSelected);
    }

    /** The last selected day, or null. */
    public CalendarDay getSelectedDate() {
        return mSelected.isEmpty() ? null : mSelected.get(mSelected.size() - 1);
    }

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day == null) return;
        if (!selected) mSelected.remove(day);
        else if (!mSelected.contains(day)) mSelected.add(day);
        render();
    }

    public void setSelectedDate(CalendarDay day) {
        mSelected.clear();
        setDateSelected(day, true);
    }

    public void clearSelection() {
        mSelected.clear();
        render();
    }

    /** Selects every day from the earlier to the later one and tells the range listener. */
    public void selectRange(CalendarDay firstDay, CalendarDay lastDay) {
        if (firstDay == null || lastDay == null) return;
        boolean swap = firstDay.isAfter(lastDay);
        LocalDate last = (swap ? firstDay : lastDay).getDate();
        mSelected.clear();
        for (LocalDate d = (swap ? lastDay : firstDay).getDate(); !d.isAfter(last); d = d.plusDays(1)) mSelected.add(CalendarDay.from(d));
        render();
        if (mRangeListener != null) mRangeListener.onRangeSelected(this, getSelectedDates());
    }

    /** Shows the month (or week) of the day, telling the month listener when that page changes. */
    public void setCurrentDate(CalendarDay day) {
        showPage(pageOf(day.getDate()));
    }

    public void addDecorator(DayViewDecorator decorator) {
        mDecorators.add(decorator);
        render();
    }

    public void removeDecorator(DayViewDecorator decorator) {
        mDecorators.remove(decorator);
        render();
    }

    public void invalidateDecorators() {
        render();
    }

    public void setSelectionColor(int color) {
        mSelectionColor = color;
        render();
    }

    public void setHeaderTextAppearance(int resId) {
        mTitle.setTextAppearance(resId);
    }

    public void setWeekDayTextAppearance(int resId) {
        mWeekDayAppearance = resId;
        render();
    }

    public void setDateTextAppearance(int resId) {
        mDateAppearance = resId;
        render();
    }

    public void setTitleFormatter(TitleFormatter formatter) {
        mTitleFormatter = formatter;
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mDateListener = listener;
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        mRangeListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mMonthListener = listener;
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        /**
         * This builder takes only the display mode. The library's builder also takes the first day
         * of the week and the minimum and maximum dates; this stub keeps the locale's first day
         * fixed and has no date limits.
         */
        private CalendarMode mNewMode = mMode;

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            mNewMode = mode;
            return this;
        }

        public void commit() {
            mMode = mNewMode;
            showPage(pageOf(mShown.getDate()));
        }
    }

    /**
     * A tap on a day. Single: selects only it. Multiple: toggles it. Range: the first tap selects a
     * day, a tap on another day then selects the range between them, and any tap after a range
     * starts over; tapping the lone selected day deselects it.
     */
    private void onDateClicked(CalendarDay day) {
        boolean wasSelected = mSelected.contains(day);
        if (mSelectionMode == SELECTION_MODE_RANGE && mSelected.size() == 1 && !wasSelected) {
            selectRange(mSelected.get(0), day);
            return;
        }
        boolean selected = !wasSelected || mSelectionMode == SELECTION_MODE_SINGLE || (mSelectionMode == SELECTION_MODE_RANGE && mSelected.size() != 1);
        if (mSelectionMode != SELECTION_MODE_MULTIPLE) mSelected.clear();
        setDateSelected(day, selected);
        if (mDateListener != null) mDateListener.onDateSelected(this, day, selected);
    }

    private void showPage(CalendarDay page) {
        boolean changed = !page.equals(mShown);
        mShown = page;
        render();
        if (changed && mMonthListener != null) mMonthListener.onMonthChanged(this, page);
    }

    private CalendarDay pageOf(LocalDate date) {
        return CalendarDay.from(mMode == CalendarMode.WEEKS ? date.with(TemporalAdjusters.previousOrSame(mFirstDayOfWeek)) : date.withDayOfMonth(1));
    }

    private void render() {
        LocalDate page = mShown.getDate();
        mTitle.setText(mTitleFormatter != null ? mTitleFormatter.format(mShown) : page.format(DateTimeFormatter.ofPattern("MMMM yyyy")));
        mGrid.removeAllViews();
        LinearLayout names = row();
        for (int i = 0; i < 7; i++) names.addView(cell(mWeekDayAppearance, mFirstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault())), cellParams());
        mGrid.addView(names);
        LocalDate start = page.with(TemporalAdjusters.previousOrSame(mFirstDayOfWeek));
        for (int week = 0; week < (mMode == CalendarMode.WEEKS ? 1 : 6); week++) {
            LinearLayout days = row();
            for (int i = 0; i < 7; i++) {
                LocalDate date = start.plusDays(week * 7 + i);
                boolean shown = mMode == CalendarMode.WEEKS || date.getMonthValue() == page.getMonthValue();
                days.addView(shown ? dayCell(CalendarDay.from(date)) : cell(mDateAppearance, ""), cellParams());
            }
            mGrid.addView(days);
        }
    }

    private TextView dayCell(CalendarDay day) {
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : mDecorators) {
            if (decorator.shouldDecorate(day)) decorator.decorate(facade);
        }
        SpannableString text = new SpannableString(String.valueOf(day.getDay()));
        for (Object span : facade.mSpans) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView cell = cell(mDateAppearance, text);
        if (mSelected.contains(day)) {
            Drawable selection = facade.mSelectionDrawable;
            // Without a decorator's drawable, a selected day here gets a plain rectangle filled
            // with the selection color, where the library draws a circle behind the day.
            cell.setBackground(selection == null ? new ColorDrawable(mSelectionColor)
                    : selection.getConstantState() != null ? selection.getConstantState().newDrawable(getResources()) : selection);
        }
        cell.setEnabled(!facade.mDaysDisabled);
        if (!facade.mDaysDisabled) cell.setOnClickListener(v -> onDateClicked(day));
        return cell;
    }

    private TextView cell(int appearance, CharSequence text) {
        TextView cell = new TextView(getContext());
        if (appearance != 0) cell.setTextAppearance(appearance);
        cell.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        cell.setText(text);
        return cell;
    }

    private TextView arrow(String text, int step) {
        TextView arrow = cell(0, text);
        // Pages change only through these arrows and setCurrentDate. The library's calendar also
        // pages when the user swipes, and this stub has no pager to do that.
        arrow.setOnClickListener(v -> {
            LocalDate page = mShown.getDate();
            setCurrentDate(CalendarDay.from(mMode == CalendarMode.WEEKS ? page.plusWeeks(step) : page.plusMonths(step)));
        });
        return arrow;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }
}
