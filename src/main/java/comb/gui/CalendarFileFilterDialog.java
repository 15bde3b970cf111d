/*
 * Shows a modal calendar that lets the user pick days to filter files by, either as several single
 * days or as one contiguous range of at most 31 days. The caller first feeds date maps keyed by
 * "yyyyMMdd" through setEnableDateInfo and setSelectedDateInfo, and optionally setRangeModeOnly,
 * then shows the dialog. onCreate finds the views, preselects the given days and sets up the
 * calendar. The inner decorator classes hold the disabled, selected, start, middle and end days
 * that the calendar listeners keep up to date. When OK is pressed, the caller's listener runs and
 * can read the result back as "yyyyMMdd" strings through getSelectedDate.
 */
package comb.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import comb.blackvuec.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * Implements OnClickListener itself so that one onClick method can tell the OK, clear and close
 * buttons apart by view identity.
 */
public class CalendarFileFilterDialog extends Dialog implements android.view.View.OnClickListener {
    private Activity mParentActivity = null;
    private String mMessage = "";
    private String mImageUrl = "";
    private String mEventFilename = "";

    private TextView mMessageView = null;
    private ImageView mLiveImage = null;
    private Button mLeftButton = null;
    private View mRightButton = null;
    private Button mCloseButton = null;

    private MaterialCalendarView mMaterialCalendarView = null;


    private String mStrLeftBtnText = "";
    private String mStrRightBtnText = "";
    private View.OnClickListener mOkClickListener = null;
    private View.OnClickListener mClearClickListener = null;

    /**
     * Sorted, earliest first; filled by setSelectedDateInfo and read by onCreate, so it must be
     * set before the dialog is shown or initSelectedDate fails on a null list.
     */
    private ArrayList<CalendarDay> mSelectedDateArray = null;
    /**
     * Sorted days that stay tappable; filled by setEnableDateInfo. It must also be set before the
     * dialog is shown, because the disable decorator copies it in its constructor.
     */
    private ArrayList<CalendarDay> mEnableDateArray = null;

    /**
     * Static, so it is shared by every instance, and each of the two setters overwrites it with
     * the map last passed in.
     */
    private static HashMap<String, String> mDataHaveDayHashMap = null;

    /**
     * The four range and selection decorators are created lazily by the calendar listeners.
     * calendarModeChange removes them and sets them to null, which makes the listeners build fresh
     * ones on the next tap.
     */
    private StartDayDecorator mStartDayDecorator = null;
    private EndDayDecorator mEndDayDecorator = null;
    private MiddleDayDecorator mMiddleDayDecorator = null;
    private SelectDayDecorator mSelectDayDecorator = null;
    private DayDisableDecorator mDayDisableDecorator = null;
    private CheckBox mCheckBoxCalendarMode = null;
    /**
     * Set through setRangeModeOnly before the dialog is shown; initCalendarView reads it only
     * once.
     */
    private boolean mInRangeModeOnly = false;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * With this constructor the clear button only resets the calendar.
     */
    public CalendarFileFilterDialog(Context context, View.OnClickListener okClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mParentActivity = (Activity) context;
        mOkClickListener = okClickListener;
        mClearClickListener = null;
    }

    public CalendarFileFilterDialog(Context context, View.OnClickListener okClickListener, View.OnClickListener clearClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mParentActivity = (Activity) context;
        mOkClickListener = okClickListener;
        mClearClickListener = clearClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { // 화면의 뒷부분 dim 처리를 위한 코드
        // The window attributes are set before setContentView, so the window dims what lies behind
        // it at 70 percent over a transparent background.
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_calendar_file_filter);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setCancelable(false);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Order matters: setLayout finds the calendar view that initSelectedDate and
        // initCalendarView both use. Selecting days before initCalendarView lets the first
        // SelectDayDecorator be built from those selections.
        setLayout();

        setTitle(mMessage);

        initSelectedDate();
        initCalendarView();
    }

    /**
     * Rebuilds mSelectedDateArray from the map's keys by insertion sort, so the result is ordered
     * even though HashMap iteration is not. A key shorter than eight characters throws
     * StringIndexOutOfBoundsException, and non-digit characters throw NumberFormatException.
     */
    public void setSelectedDateInfo(HashMap<String, String> arg_dataHaveDayHashMap) {
        mDataHaveDayHashMap = arg_dataHaveDayHashMap;

        String strKey = null;

        mSelectedDateArray = new ArrayList<>();

        CalendarDay selectedCalendarDay = null;
        boolean isAdded;

        Iterator<String> iteratorDataHaveDayHashMap = mDataHaveDayHashMap.keySet().iterator();

        if (null == iteratorDataHaveDayHashMap) return;

        while (iteratorDataHaveDayHashMap.hasNext()) {
            isAdded = false;

            strKey = iteratorDataHaveDayHashMap.next();

            // keys are "yyyyMMdd" strings
            selectedCalendarDay = CalendarDay.from(

                    Integer.valueOf(strKey.substring(0, 4)).intValue(),
                    Integer.valueOf(strKey.substring(4, 6)).intValue(),
                    Integer.valueOf(strKey.substring(6, 8)).intValue()
            );

            // keep the list sorted by date
            for (int idx = 0; idx < mSelectedDateArray.size(); idx++) {
                // Inserts before the first later day already in the list. For example, if the 5th
                // of a month is already held and the 3rd arrives, isBefore is true at index 0,
                // giving [3rd, 5th].
                if (selectedCalendarDay.isBefore(mSelectedDateArray.get(idx))) {
                    mSelectedDateArray.add(idx, selectedCalendarDay);
                    isAdded = true;

                    break;
                }
            }

            // No later day was found, so this day goes at the end; this also covers the first key,
            // when the list is still empty.
            if (false == isAdded) {
                mSelectedDateArray.add(selectedCalendarDay);
            }
        }
    }

    /**
     * Same parse and insertion sort as setSelectedDateInfo, but the result feeds the disable
     * decorator. Any day not in this list is shown greyed and cannot be tapped.
     */
    public void setEnableDateInfo(HashMap<String, String> arg_dataHaveDayHashMap) {
        mDataHaveDayHashMap = arg_dataHaveDayHashMap;

        String strKey = null;

        mEnableDateArray = new ArrayList<>();

        CalendarDay enablecalendarDay = null;

        Iterator<String> iteratorDataHaveDayHashMap = mDataHaveDayHashMap.keySet().iterator();

        if (null == iteratorDataHaveDayHashMap) {
            return;
        }

        boolean isAdded;

        while (iteratorDataHaveDayHashMap.hasNext()) {
            isAdded = false;

            strKey = iteratorDataHaveDayHashMap.next();

            enablecalendarDay = CalendarDay.from(

                    Integer.valueOf(strKey.substring(0, 4)).intValue(),
                    Integer.valueOf(strKey.substring(4, 6)).intValue(),
                    Integer.valueOf(strKey.substring(6, 8)).intValue()
            );

            for (int idx = 0; idx < mEnableDateArray.size(); idx++) {
                if (enablecalendarDay.isBefore(mEnableDateArray.get(idx))) {
                    mEnableDateArray.add(idx, enablecalendarDay);
                    isAdded = true;

                    break;
                }
            }

            if (false == isAdded) {
                mEnableDateArray.add(enablecalendarDay);
            }
        }
    }

    private void initSelectedDate() {
        int idx = 0;

        int selectedDatesCount = mSelectedDateArray.size();

        while (idx < selectedDatesCount) {
            // Marks each preselected day in the calendar widget; the decorators that draw them are
            // only attached afterwards, in initCalendarView.
            mMaterialCalendarView.setDateSelected(mSelectedDateArray.get(idx), true);

            idx++;
        }
    }

    private void setLayout() {
        // 버튼, 내용 설정

        mLeftButton = (Button) findViewById(R.id.btn_custom_dialog_calendar_file_filter_ok);
        // Kept as a plain View because only its click listener is needed.
        mRightButton = findViewById(R.id.btn_custom_dialog_calendar_file_filter_cancel);
        mCloseButton = (Button) findViewById(R.id.btn_custom_dialog_calendar_file_filter_close);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        mMaterialCalendarView = (MaterialCalendarView) findViewById(R.id.calendarview_file_filter);
    }

    @Override
    public void onClick(View view) {
        // The OK listener runs before dismiss, so it can call getSelectedDate while the selection
        // is still in the calendar.
        if (view == mLeftButton) {
            if (null != mOkClickListener) {
                mOkClickListener.onClick(view);
            }
            dismiss();
        } else if (view == mRightButton) {
            // Clears the days but keeps the dialog open. The decorators are emptied rather than
            // removed, so later taps reuse them.
            mMaterialCalendarView.clearSelection();
            clearSelectRangeDecorator();

            if (null != mClearClickListener) {
                mClearClickListener.onClick(view);
            }
        } else if (view == mCloseButton) {
            // Closes without calling either listener, so the caller receives no selection.
            dismiss();
        }

    }

    /**
     * Sets up appearance and selection handling. It starts in multiple-selection mode, matching
     * the unchecked mode checkbox, and switches to range mode at once when mInRangeModeOnly is
     * set.
     */
    private void initCalendarView() {

        // Alpha zero hides the widget's own selection highlight, so only the drawables set by the
        // decorators mark chosen days.
        mMaterialCalendarView.setSelectionColor(0x00FFFFFF);

        mMaterialCalendarView.setHeaderTextAppearance(R.style.CalendarWeekDaytext);
        mMaterialCalendarView.setWeekDayTextAppearance(R.style.CalendarWeekDaytext);
        mMaterialCalendarView.setDateTextAppearance(R.style.CalendarWeekDaytext);

        mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);

        // The false flag makes the decorator disable, not just grey out, every day outside
        // mEnableDateArray.
        mDayDisableDecorator = new DayDisableDecorator(false, mEnableDateArray);
        mMaterialCalendarView.addDecorator(mDayDisableDecorator);

        mSelectDayDecorator = new SelectDayDecorator(mParentActivity, mMaterialCalendarView.getSelectedDates());
        mMaterialCalendarView.addDecorator(mSelectDayDecorator);

        // Runs on each single-day change in either mode. It drops any drawn range and redraws the
        // selection decorator from the widget's current selected days.
        mMaterialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // In range mode, if a tap has left nothing selected, the tapped day is selected
                // again, so the selection is never left empty.
                if (MaterialCalendarView.SELECTION_MODE_RANGE == mMaterialCalendarView.getSelectionMode()) {
                    if (mMaterialCalendarView.getSelectedDates().size() == 0)
                        mMaterialCalendarView.setSelectedDate(date);
                }

                if (null != mMiddleDayDecorator) {
                    mMiddleDayDecorator.clear();
                }

                if (null != mStartDayDecorator) {
                    mStartDayDecorator.clear();
                }

                if (null != mEndDayDecorator) {
                    mEndDayDecorator.clear();
                }

                // The decorator is null after a mode change; in that case a new one is built here
                // and attached.
                if (null == mSelectDayDecorator) {
                    mSelectDayDecorator = new SelectDayDecorator(mParentActivity, mMaterialCalendarView.getSelectedDates());
                    mMaterialCalendarView.addDecorator(mSelectDayDecorator);
                } else {
                    mSelectDayDecorator.setSelectedDays(mMaterialCalendarView.getSelectedDates());
                }

            }
        });

        // Runs when a range is completed. Ranges over 31 days are dropped entirely; otherwise the
        // first and last days get start and end drawables and the days between get the middle
        // drawable.
        mMaterialCalendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
                // ranges longer than 31 days are rejected
                if (dates.size() > 31) {
                    // The single-day highlight is emptied too, because its days come from the
                    // selection that was just cleared.
                    mMaterialCalendarView.clearSelection();

                    if (null != mSelectDayDecorator) {
                        mSelectDayDecorator.clear();
                        mMaterialCalendarView.invalidateDecorators();
                    }

                    return;
                }

                // Stops the single-day drawable from being drawn over the range drawables.
                if (null != mSelectDayDecorator) {
                    mSelectDayDecorator.clear();

                }

                if (null == mMiddleDayDecorator) {
                    // For a one-day range the start and end decorators both mark that day, and the
                    // middle decorator holds no days.
                    if (1 == dates.size()) {
                        mMiddleDayDecorator = new MiddleDayDecorator(mParentActivity, null);
                        mStartDayDecorator = new StartDayDecorator(mParentActivity, dates.get(0));
                        mEndDayDecorator = new EndDayDecorator(mParentActivity, dates.get(0));
                    } else {
                        // Excludes both ends. For example, five days give subList(1, 4), so the
                        // 2nd, 3rd and 4th days are drawn as middle days; two days give subList(1,
                        // 1), which is empty.
                        mMiddleDayDecorator = new MiddleDayDecorator(mParentActivity, dates.subList(1, dates.size() - 1));

                        mStartDayDecorator = new StartDayDecorator(mParentActivity, dates.get(0));
                        mEndDayDecorator = new EndDayDecorator(mParentActivity, dates.get(dates.size() - 1));

                    }

                    mMaterialCalendarView.addDecorator(mMiddleDayDecorator);

                    mMaterialCalendarView.addDecorator(mStartDayDecorator);
                    mMaterialCalendarView.addDecorator(mEndDayDecorator);

                } else {
                    // Math.min keeps a one-day range valid: with size 1 the call is subList(0, 0),
                    // which is empty. Larger ranges get the same inner days as on first creation.
                    mMiddleDayDecorator.setMiddleDays(dates.subList(Math.min(1, dates.size() - 1), dates.size() - 1));

                    mStartDayDecorator.setStartDay(dates.get(0));
                    mEndDayDecorator.setEndDay(dates.get(dates.size() - 1));

                    mMaterialCalendarView.invalidateDecorators();
                }

            }

        });

        // Checked means range mode and unchecked means multiple mode. Every change clears the
        // current selection.
        mCheckBoxCalendarMode = (CheckBox) findViewById(R.id.checkbox_calendar_file_filter_mode);
        mCheckBoxCalendarMode.setChecked(false);
        mCheckBoxCalendarMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View checkBoxCalendarMode) {
                boolean isRangeMode = ((CheckBox) checkBoxCalendarMode).isChecked();

                calendarModeChange(isRangeMode);
            }
        });

        mMaterialCalendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                Configuration configuration = mParentActivity.getResources().getConfiguration();
                Locale currentLocale = configuration.locale;

                // The header shows the year followed by the full month name, in the language of
                // the activity's current configuration.
                return day.getDate().format(DateTimeFormatter.ofPattern("yyyy MMMM", currentLocale));
            }
        });

        // Switching mode here clears the days chosen by initSelectedDate. Because the list is
        // sorted, its first and last entries give the span to reselect as one range.
        if (mInRangeModeOnly) {
            calendarModeChange(true);

            if (mSelectedDateArray.size() != 0) {
                mMaterialCalendarView.selectRange(mSelectedDateArray.get(0), mSelectedDateArray.get(mSelectedDateArray.size() - 1));
            }

            // The mode cannot be changed in this state, so the checkbox is hidden and a close
            // button is shown in its place.
            mCheckBoxCalendarMode.setVisibility(View.GONE);
            mCloseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the widget's selection mode after clearing the selection. The disable decorator is
     * replaced with a fresh instance, and all selection and range decorators are detached, so the
     * next tap rebuilds whichever ones the new mode needs.
     */
    private void calendarModeChange(boolean isRangeMode) {
        mMaterialCalendarView.clearSelection();

        if (null != mDayDisableDecorator) {
            mMaterialCalendarView.removeDecorator(mDayDisableDecorator);
            mDayDisableDecorator = null;
        }

        // Both branches build the same disable decorator; only the selection mode differs.
        if (true == isRangeMode) {
            mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
            mDayDisableDecorator = new DayDisableDecorator(false, mEnableDateArray);
        } else {
            mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
            mDayDisableDecorator = new DayDisableDecorator(false, mEnableDateArray);
        }

        mMaterialCalendarView.addDecorator(mDayDisableDecorator);

        removeSelectDayAction();
        removeRangeActions();
    }

    /**
     * Has effect only if called before the dialog is shown, because initCalendarView reads the
     * flag once.
     */
    public void setRangeModeOnly(boolean isChecked) {
        mInRangeModeOnly = isChecked;
    }

    private void removeSelectDayAction() {
        if (null != mSelectDayDecorator) {
            mMaterialCalendarView.removeDecorator(mSelectDayDecorator);
            mSelectDayDecorator = null;
        }
    }

    /**
     * Each decorator is removed from the widget and then set to null, because onRangeSelected
     * checks the middle decorator for null to decide whether to build all three.
     */
    private void removeRangeActions() {

        if (null != mMiddleDayDecorator) {
            mMaterialCalendarView.removeDecorator(mMiddleDayDecorator);
            mMiddleDayDecorator = null;
        }

        if (null != mStartDayDecorator) {
            mMaterialCalendarView.removeDecorator(mStartDayDecorator);
            mStartDayDecorator = null;
        }

        if (null != mEndDayDecorator) {
            mMaterialCalendarView.removeDecorator(mEndDayDecorator);
            mEndDayDecorator = null;
        }
    }


    /**
     * Returns the widget's selected days in the widget's own order, in the same "yyyyMMdd" form as
     * the input map keys; the list is empty when nothing is selected.
     */
    public ArrayList<String> getSelectedDate() {
        ArrayList<String> selectedDatesArray = new ArrayList<>();

        List<CalendarDay> selectedDates = mMaterialCalendarView.getSelectedDates();
        int selectedDatesCount = selectedDates.size();

        CalendarDay calendarDay = null;
        for (int idx = 0; idx < selectedDatesCount; idx++) {
            calendarDay = selectedDates.get(idx);

            // Locale.US keeps the zero-padded digits ASCII whatever the device language. The
            // fields go back through the same getters that CalendarDay.from was fed, so keys
            // round-trip.
            selectedDatesArray.add(String.format(Locale.US, "%04d%02d%02d", calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay()));
        }

        return selectedDatesArray;
    }

    /**
     * Empties every decorator without detaching it, then redraws once, so all the old drawables
     * disappear together.
     */
    private void clearSelectRangeDecorator() {

        if (null != mStartDayDecorator) {
            mStartDayDecorator.clear();
        }

        if (null != mEndDayDecorator) {
            mEndDayDecorator.clear();
        }

        if (null != mMiddleDayDecorator) {
            mMiddleDayDecorator.clear();
        }

        if (null != mSelectDayDecorator) {
            mSelectDayDecorator.clear();
        }

        mMaterialCalendarView.invalidateDecorators();
    }

    /**
     * Marks every day that is not in its list. The list is copied, so later changes to the
     * caller's collection do not affect it.
     */
    public class DayDisableDecorator implements DayViewDecorator {
        private ArrayList<CalendarDay> dates = null;
        private SimpleDateFormat haveDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        private boolean noDataSelect = true;

        public DayDisableDecorator(boolean noDataSelect, Collection<CalendarDay> dates) {
            this.noDataSelect = noDataSelect;
            this.dates = new ArrayList<>(dates);
        }

        public void setEnableDays(Collection<CalendarDay> dates) {
            this.dates = new ArrayList<>(dates);

            mMaterialCalendarView.invalidateDecorators();
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return !dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // With noDataSelect false the day cannot be tapped; either way its text is drawn in
            // the disabled grey colour.
            if (!noDataSelect) {
                view.setDaysDisabled(true);
            }

            view.addSpan(new ForegroundColorSpan(mParentActivity.getResources().getColor(R.color.gray1_dis)));
        }
    }


    /**
     * Holds at most one day and draws the range start drawable on it. clear sets the day to null,
     * and then shouldDecorate matches nothing.
     */
    public class StartDayDecorator implements DayViewDecorator {
        private CalendarDay date = null;
        private final Drawable startDrawable;

        public StartDayDecorator(Activity context, CalendarDay date) {

            startDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_range_start_date);

            this.date = date;
        }

        public void setStartDay(CalendarDay date) {
            this.date = date;
        }

        public void clear() {
            this.date = null;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return null != date && date.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(startDrawable);
            view.addSpan(new ForegroundColorSpan(mParentActivity.getResources().getColor(R.color.semantic2)));
        }
    }

    /**
     * Same as StartDayDecorator, but its drawable is loaded from the end-date image.
     */
    public class EndDayDecorator implements DayViewDecorator {
        private CalendarDay date = null;
        private final Drawable startDrawable;


        public EndDayDecorator(Activity context, CalendarDay date) {
            startDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_range_end_date);

            this.date = date;
        }

        public void setEndDay(CalendarDay date) {

            this.date = date;
        }

        public void clear() {
            this.date = null;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return null != date && date.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(startDrawable);
            view.addSpan(new ForegroundColorSpan(mParentActivity.getResources().getColor(R.color.semantic2)));
        }
    }

    /**
     * A null list is allowed and decorates nothing. Unlike the other decorators it changes only
     * the background, not the text colour.
     */
    public class MiddleDayDecorator implements DayViewDecorator {
        private final Drawable middleDrawable;
        private ArrayList<CalendarDay> dates = null;

        public MiddleDayDecorator(Activity context, Collection<CalendarDay> dates) {
            middleDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_range_date);
            if (null != dates) {
                this.dates = new ArrayList<>(dates);
            }

        }

        public void setMiddleDays(Collection<CalendarDay> dates) {
            this.dates = new ArrayList<>(dates);
        }

        public void clear() {
            this.dates = null;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return null != dates && dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(middleDrawable);
        }
    }

    /**
     * Draws the start-date image and colour on every selected day in multiple mode.
     * setSelectedDays redraws the calendar itself, but after clear the caller has to call
     * invalidateDecorators.
     */
    public class SelectDayDecorator implements DayViewDecorator {
        private final Drawable selectDateDrawable;
        private ArrayList<CalendarDay> dates = null;

        public SelectDayDecorator(Activity context, ArrayList<CalendarDay> dates) {
            selectDateDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_range_start_date);
            this.dates = new ArrayList<>(dates);

        }

        public SelectDayDecorator(Activity context, Collection<CalendarDay> dates) {
            selectDateDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_range_start_date);
            this.dates = new ArrayList<>(dates);

        }


        public void setSelectedDays(Collection<CalendarDay> dates) {
            this.dates = new ArrayList<>(dates);
            mMaterialCalendarView.invalidateDecorators();
        }

        public void clear() {
            this.dates = null;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Returns false while the decorator is cleared, so an emptied decorator stays attached
            // but draws nothing.
            return null != dates && dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(selectDateDrawable);
            view.addSpan(new ForegroundColorSpan(mParentActivity.getResources().getColor(R.color.semantic2)));

        }
    }


}
