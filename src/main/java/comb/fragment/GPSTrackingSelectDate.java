/*
 * Lets the user pick days on a calendar, lists the drives that touch those days, and returns the
 * numbers of the checked drives to the parent activity. The caller must call setParentActivity,
 * setDateInfo and setCameraInfo before the view is built, because onCreateView dereferences the
 * parent activity and daySelectChange walks the drive list. Every calendar change funnels into
 * daySelectChange, which filters mDriveInfoArrayList into mSelectDriveInfoList, the list the
 * adapter draws. Decorator objects paint the selection (single days, or range start, middle and
 * end) and grey out days absent from the day map. Taps and drags on two handles switch the
 * calendar between month and week display.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import comb.blackvuec.GPSTrackingActivity;
import comb.blackvuec.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Three fields are static (parent activity, drive list, day map), so they are shared by every
 * instance, and whichever instance set them last wins.
 */
public class GPSTrackingSelectDate extends Fragment {
    private Context mContext;
    private Bundle mBundle;

    /**
     * Static so the static DayDisableDecorator can reach the activity's resources; it is null
     * until setParentActivity runs.
     */
    private static GPSTrackingActivity mParentActivity = null;

    private String mCameraModel = "";
    private String mCameraLabel = "";
    private String mSerialNumber = "";
    /**
     * Full source list of drives; only read here, never changed in size.
     */
    private static ArrayList<GPSTrackingActivity.GpsTrackingDriveInfo> mDriveInfoArrayList = null;
    /**
     * Subset of drives for the selected days. The adapter holds this same list object, so it is
     * cleared and refilled in place, never replaced.
     */
    private ArrayList<GPSTrackingActivity.GpsTrackingDriveInfo> mSelectDriveInfoList;
    private GpsTrackingDriveInfoAdapter mGpsTrackingDriveInfoAdapter = null;
    private ListView mDriveInfoListView = null;

    private Handler mHandler;

    private MaterialCalendarView mMaterialCalendarView;
    private CheckBox mCheckBoxCalendarMode;
    /**
     * True while the calendar shows whole months, false in week display; only
     * startCalendarModeChange flips it.
     */
    private boolean mCalendarOpen = true;
    private ImageView mImageCalendarOpenClose = null;
    private LinearLayout mDriveListBg = null;

    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    private StartDayDecorator mStartDayDecorator = null;
    private EndDayDecorator mEndDayDecorator = null;
    private MiddleDayDecorator mMiddleDayDecorator = null;
    private SelectDayDecorator mSelectDayDecorator = null;
    private DayDisableDecorator mDayDisableDecorator = null;

    private Button mOkButton = null;
    private Button mCancelButton = null;

    private CalendarDay mChangeMonth = null;
    /**
     * The page or day last shown or touched; calendarModeChange uses its year and month to choose
     * which page to show after a mode switch.
     */
    private CalendarDay mLastShowMonth = null;
    private CalendarDay mLastSelectedDay = null;
    /**
     * onMonthChanged ignores page changes within 1000 ms after this time, so the page change
     * caused by a mode switch does not overwrite mLastShowMonth.
     */
    private long mLastCalendarModeChangeTime = 0;
    /**
     * Keys are days formatted as "yy-MM-dd"; only the presence of a key is checked, and the values
     * are never read.
     */
    private static HashMap<String, String> mDataHaveDayHashMap;

    private GestureDetector detector = null;
    private GestureDetector mDirveListTitleDetector = null;

    /**
     * Set on each touch down and cleared once a drag has switched the mode, so one drag switches
     * at most once.
     */
    private boolean mIsCalendarModeChanged = false;

    /**
     * The context is stored straight into a field rather than into fragment arguments.
     */
    public static GPSTrackingSelectDate newInstance(Context context) {
        GPSTrackingSelectDate fragment = new GPSTrackingSelectDate();
        fragment.mContext = context;
        return fragment;
    }

    public void setParentActivity(GPSTrackingActivity activity) {
        mParentActivity = activity;
    }

    public void setInfo(Context context) {
        mContext = context;
    }

    /**
     * Both are stored by reference and not copied; later changes by the caller show up here on the
     * next filter or redraw.
     */
    public void setDateInfo(ArrayList<GPSTrackingActivity.GpsTrackingDriveInfo> arrayList, HashMap<String,String> hashMap) {
        mDriveInfoArrayList = arrayList;
        mDataHaveDayHashMap = hashMap;
    }

    /**
     * Label and model go into the header text; the serial number is only stored.
     */
    public void setCameraInfo(String cameraLabel, String model, String serialNumber) {
        mCameraLabel = cameraLabel;
        mCameraModel = model;
        mSerialNumber = serialNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
        // Created on the thread that runs onCreate; used only to post the delayed list refresh
        // after a mode switch.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gps_tracking_select_date, container, false);
        TextView textView = (TextView)view.findViewById(R.id.gps_tracking_select_date_psn);
        textView.setText(mCameraLabel + " [" + mCameraModel + "]");

        mMaterialCalendarView = (MaterialCalendarView)view.findViewById(R.id.calendarView);
        // Range mode is the default, matching the checkbox being set to checked below.
        mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        DisplayMetrics metrics = mParentActivity.getResources().getDisplayMetrics();

        // Refills the same metrics object with the default display's size, so the aspect test
        // below uses the real screen size.
        mParentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Adds side and top margins when the screen is shorter than 16:9 for its width. For
        // 1080x1920, 1080*16/9 = 1920, which is not greater, so no margins are added; for
        // 1080x1800, 1920 > 1800, so 30 dp side margins and a 6 dp top margin are applied.
        if (metrics.widthPixels * 16.0F / 9.0F > metrics.heightPixels) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, metrics);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMaterialCalendarView.getLayoutParams();
            lp.setMargins((int)(px * 30), (int)(px * 6), (int)(px * 30), 0);
            mMaterialCalendarView.setLayoutParams(lp);
        }

        // Fully transparent white
        mMaterialCalendarView.setSelectionColor(0x00FFFFFF);
        mMaterialCalendarView.setHeaderTextAppearance(R.style.CalendarWeekDaytext);
        mMaterialCalendarView.setWeekDayTextAppearance(R.style.CalendarWeekDaytext);
        mMaterialCalendarView.setDateTextAppearance(R.style.CalendarWeekDaytext);

        // Starts in range mode: days without data are greyed but can still be selected.
        mDayDisableDecorator = new DayDisableDecorator(true);
        mMaterialCalendarView.addDecorator(mDayDisableDecorator);

        // Gives calendarModeChange a month to work with before any page change or selection has
        // happened.
        mLastShowMonth = CalendarDay.today();

        mCheckBoxCalendarMode = (CheckBox)view.findViewById(R.id.checkbox_calendar_mode);
        mCheckBoxCalendarMode.setChecked(true);
        // Switching selection mode throws away the whole selection. The disable decorator is
        // rebuilt because its behaviour depends on the mode: in multiple mode, days without data
        // are disabled outright. All selection decorators are dropped, and daySelectChange then
        // empties the drive list and disables OK.
        mCheckBoxCalendarMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialCalendarView.clearSelection();

                if (mDayDisableDecorator != null) {
                    mMaterialCalendarView.removeDecorator(mDayDisableDecorator);
                    mDayDisableDecorator = null;
                }

                if (((CheckBox) v).isChecked()) {
                    mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
                    mDayDisableDecorator = new DayDisableDecorator(true);
                } else {
                    mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
                    mDayDisableDecorator = new DayDisableDecorator(false);
                }
                mMaterialCalendarView.addDecorator(mDayDisableDecorator);

                removeSelectDayAction();
                removeRangeActions();
                daySelectChange();
            }
        });

        mMaterialCalendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                // Uses the locale from the parent activity's configuration, so the header shows
                // the year followed by the full month name in that language.
                Locale currentLocale = mParentActivity.getResources().getConfiguration().locale;
                LocalDate from = day.getDate();
                return from.format(DateTimeFormatter.ofPattern("yyyy MMMM", currentLocale));
            }
        });

        mMaterialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                Log.d("mMaterialCalendarView", "1  " + mLastShowMonth.getMonth() + "     " + mLastShowMonth.getDay());

                // For example, if the mode switched at time t, page changes reported before t +
                // 1000 ms leave mLastShowMonth alone.
                long calModeChangeTime = mLastCalendarModeChangeTime + 1000;

                if (calModeChangeTime > System.currentTimeMillis()) {
                    return;
                }

                mLastShowMonth = date;

                Log.d("mMaterialCalendarView", "2  " + mLastShowMonth.getMonth() + "     " + mLastShowMonth.getDay());
            }
        });

        mMaterialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                // When this callback fires, the new day already counts as selected. A 32nd
                // selected day is therefore deselected again, and a message shows for 1500 ms.
                if (selected && mMaterialCalendarView.getSelectedDates().size() > 31) {
                    mMaterialCalendarView.setDateSelected(date, false);
                    mParentActivity.showAutoHideDialog(getString(R.string.date_selection_limit_reached2), 1500);
                    return;
                }

                if (mMaterialCalendarView.getSelectionMode() == MaterialCalendarView.SELECTION_MODE_RANGE) {

                    // In range mode, tapping the only selected day leaves nothing selected;
                    // selecting it again keeps one day selected as the anchor.
                    if (mMaterialCalendarView.getSelectedDates().size() == 0) {
                        mMaterialCalendarView.setSelectedDate(date);
                    }
                }

                // The drive list is refreshed before the decorators so it matches the library's
                // current selection.
                daySelectChange();

                // A single-day tap ends any drawn range. Clearing start, middle and end hides the
                // range drawables until onRangeSelected fills them again.
                if (mMiddleDayDecorator != null) {
                    mMiddleDayDecorator.clear();
                }

                if (mStartDayDecorator != null) {
                    mStartDayDecorator.clear();
                }

                if (mEndDayDecorator != null) {
                    mEndDayDecorator.clear();
                }

                // Built on the first tap and updated afterwards; setSelectedDays redraws by
                // itself, so no invalidate is needed here.
                if (mSelectDayDecorator == null) {
                    mSelectDayDecorator = new SelectDayDecorator(mParentActivity, mMaterialCalendarView.getSelectedDates());
                    mMaterialCalendarView.addDecorator(mSelectDayDecorator);
                } else {
                    mSelectDayDecorator.setSelectedDays(mMaterialCalendarView.getSelectedDates());
                }

                // Lets the next mode switch centre on this day's month.
                mLastShowMonth = date;
                mLastSelectedDay = date;
            }
        });

        // Called once both ends of a range are chosen. dates holds every day of the range in
        // order, both ends included.
        mMaterialCalendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {

                // A range longer than 31 days is dropped completely. The single-day marks are
                // cleared and redrawn, and daySelectChange empties the list and disables OK.
                if (dates.size() > 31) {
                    mMaterialCalendarView.clearSelection();
                    mParentActivity.showAutoHideDialog(getString(R.string.date_selection_limit_reached1), 1500);

                    if (mSelectDayDecorator != null) {
                        mSelectDayDecorator.clear();
                        mMaterialCalendarView.invalidateDecorators();
                    }

                    daySelectChange();
                    return;
                }

                daySelectChange();
                // Removes the single-day marks so that only the range drawables appear.
                mSelectDayDecorator.clear();

                if (mMiddleDayDecorator == null) {
                    // subList(1, size - 1) leaves out both ends: a 5-day range gives the middle 3
                    // days, and a 2-day range gives an empty middle. The decorator copies the list
                    // into its own ArrayList.
                    mMiddleDayDecorator = new MiddleDayDecorator(mParentActivity, dates.subList(1, dates.size() - 1));
                    mStartDayDecorator = new StartDayDecorator(mParentActivity, dates.get(0));
                    mEndDayDecorator = new EndDayDecorator(mParentActivity, dates.get(dates.size() - 1));

                    mMaterialCalendarView.addDecorator(mMiddleDayDecorator);
                    mMaterialCalendarView.addDecorator(mStartDayDecorator);
                    mMaterialCalendarView.addDecorator(mEndDayDecorator);
                } else {
                    // Reuses the existing decorators; their setters do not redraw, so
                    // invalidateDecorators does.
                    mMiddleDayDecorator.setMiddleDays(dates.subList(1, dates.size() - 1));
                    mStartDayDecorator.setStartDay(dates.get(0));
                    mEndDayDecorator.setEndDay(dates.get(dates.size() - 1));
                    mMaterialCalendarView.invalidateDecorators();
                }

                // The last day of the range decides which month a mode switch will show.
                mLastShowMonth = dates.get(dates.size() - 1);
            }
        });

        mDriveInfoListView = (ListView)view.findViewById(R.id.listview_drive_info);
        mDriveInfoListView.setDivider(null);

        mSelectDriveInfoList = new ArrayList<>();
        // The adapter receives the same list object that daySelectChange refills.
        mGpsTrackingDriveInfoAdapter = new GpsTrackingDriveInfoAdapter(mContext, mSelectDriveInfoList);
        mDriveInfoListView.setAdapter(mGpsTrackingDriveInfoAdapter);

        mImageCalendarOpenClose = (ImageView)view.findViewById(R.id.img_gps_tracking_calendar_open_close);
        mDriveListBg = (LinearLayout)view.findViewById(R.id.view_drive_list_bg);

        View calendarClose = view.findViewById(R.id.btn_gps_tracking_calendar_close);
        // Returning true consumes every event, so the pressed look is set by hand. The events are
        // forwarded to detector, which is assigned later in this same method, before any touch can
        // arrive.
        calendarClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setPressed(true);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        v.setPressed(false);
                        break;
                    }

                    default: {
                        break;
                    }
                }

                detector.onTouchEvent(event);
                return true;
            }
        });

        detector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Arms the handle so the next drag past 10 px can switch the mode.
                mIsCalendarModeChanged = true;
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // On the close handle, a plain tap also switches the mode.
                startCalendarModeChange();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // distanceY is the previous Y minus the current Y, so it is positive when the
                // finger moves up. With the calendar open, an upward move of more than 10 px
                // between two events collapses it to weeks; with it collapsed, a downward move of
                // more than 10 px expands it.
                if (mIsCalendarModeChanged) {
                    if (mCalendarOpen && distanceY > 10) {
                        startCalendarModeChange();
                        mIsCalendarModeChanged = false;
                    } else if (!mCalendarOpen && distanceY < -10) {
                        startCalendarModeChange();
                        mIsCalendarModeChanged = false;
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });

        View driveListTitle = view.findViewById(R.id.text_drive_list_title);
        // The drive list title reacts only to drags; its detector ignores taps.
        driveListTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDirveListTitleDetector.onTouchEvent(event);
                return true;
            }
        });

        mDirveListTitleDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mIsCalendarModeChanged = true;
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the title is consumed but changes nothing.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mIsCalendarModeChanged) {
                    if (mCalendarOpen && distanceY > 10) {
                        startCalendarModeChange();
                        mIsCalendarModeChanged = false;
                    } else if (!mCalendarOpen && distanceY < -10) {
                        startCalendarModeChange();
                        mIsCalendarModeChanged = false;
                    }
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });

        mOkButton = (Button)view.findViewById(R.id.btn_gps_tracking_select_date_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comma-separated numbers of the checked drives in the visible list. OK is only
                // enabled while at least one is checked.
                String driveNumArray = getSelectedDriveNumList();

                mParentActivity.selectDriveNumber(driveNumArray);
                mParentActivity.back();
            }
        });

        mCancelButton = (Button)view.findViewById(R.id.btn_gps_tracking_select_date_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentActivity.back();
            }
        });

        return view;
    }

    /**
     * Records the switch time first, so the page change the switch triggers is ignored by
     * onMonthChanged. After switching the display, it refreshes the list 200 ms later so rows lay
     * out again after the calendar changes size. Finally it moves the calendar to a suitable page.
     */
    private void startCalendarModeChange() {

        mLastCalendarModeChangeTime = System.currentTimeMillis();

        // The same params object is set back unchanged; setting layout params makes the view
        // request a new layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDriveListBg.getLayoutParams();

        if (mCalendarOpen) {
            mMaterialCalendarView.state().edit()
                    .setCalendarDisplayMode(CalendarMode.WEEKS)
                    .commit();
            mImageCalendarOpenClose.setBackgroundResource(R.drawable.img_down_icon);
        } else {
            mMaterialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            mImageCalendarOpenClose.setBackgroundResource(R.drawable.img_up_icon);
        }

        mDriveListBg.setLayoutParams(params);

        // Flipped after the display edit, so the branch above reads the state from before the
        // switch.
        mCalendarOpen = !mCalendarOpen;

        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                mGpsTrackingDriveInfoAdapter.notifyDataSetChanged();
            }
        }, 200);

        calendarModeChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Chooses the page to show: the last entry in the selected-day list that falls in
     * mLastShowMonth's year and month, or else the first of that month. For example, if the 3rd
     * and the 20th of that month are selected, the loop reaches the 20th first. In both cases a
     * Sunday is moved to the following Monday before setCurrentDate.
     */
    private void calendarModeChange() {
        // Only its year and month are compared below.
        CalendarDay firstDay = CalendarDay.from(mLastShowMonth.getDate());
        List<CalendarDay> days = mMaterialCalendarView.getSelectedDates();

        for (int i = days.size() - 1; i >= 0; i--) {
            CalendarDay day = days.get(i);

            if (firstDay.getYear() == day.getYear() && firstDay.getMonth() == day.getMonth()) {
                LocalDate lastDay = day.getDate();

                if (lastDay.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    lastDay = lastDay.plusDays(1);
                    day = CalendarDay.from(lastDay);
                }

                mMaterialCalendarView.setCurrentDate(day);
                return;
            }
        }

        // No selected day in this month, so the page falls back to day 1. mLastShowMonth itself is
        // rewritten to that day, or to the 2nd when the 1st is a Sunday.
        mLastShowMonth = CalendarDay.from(mLastShowMonth.getYear(), mLastShowMonth.getMonth(), 1);

        LocalDate lastDay = mLastShowMonth.getDate();

        if (lastDay.getDayOfWeek() == DayOfWeek.SUNDAY) {
            lastDay = lastDay.plusDays(1);
            mLastShowMonth = CalendarDay.from(lastDay);
        }

        mMaterialCalendarView.setCurrentDate(mLastShowMonth);
    }

    /**
     * Setting the field to null makes the next tap build a fresh SelectDayDecorator.
     */
    private void removeSelectDayAction() {
        if (mSelectDayDecorator != null) {
            mMaterialCalendarView.removeDecorator(mSelectDayDecorator);
            mSelectDayDecorator = null;
        }
    }

    /**
     * Setting these fields to null makes the next onRangeSelected build and attach new range
     * decorators.
     */
    private void removeRangeActions() {
        if (mMiddleDayDecorator != null) {
            mMaterialCalendarView.removeDecorator(mMiddleDayDecorator);
            mMiddleDayDecorator = null;
        }

        if (mStartDayDecorator != null) {
            mMaterialCalendarView.removeDecorator(mStartDayDecorator);
            mStartDayDecorator = null;
        }

        if (mEndDayDecorator != null) {
            mMaterialCalendarView.removeDecorator(mEndDayDecorator);
            mEndDayDecorator = null;
        }
    }

    // Rebuilds the drive list from the drives touching any selected day; unlisted drives lose their selection
    private void daySelectChange() {
        // Cleared in place because the adapter reads this same list.
        mSelectDriveInfoList.clear();

        int driveCount = mDriveInfoArrayList.size();
        List<CalendarDay> selectedDates = mMaterialCalendarView.getSelectedDates();
        int selectedCount = selectedDates.size();
        // Drive times are in seconds (hence * 1000L), and days are worked out in UTC, not the
        // device time zone. Calendar.MONTH counts from 0, so + 1 matches CalendarDay's months,
        // which count from 1.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        for (int i = 0; i < driveCount; i++) {
            GPSTrackingActivity.GpsTrackingDriveInfo driveInfo = mDriveInfoArrayList.get(i);

            calendar.setTimeInMillis(driveInfo.startTime * 1000L);
            CalendarDay startDay = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

            calendar.setTimeInMillis(driveInfo.endTime * 1000L);
            CalendarDay endDay = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

            boolean found = false;

            for (int j = 0; j < selectedCount; j++) {
                CalendarDay selectedDay = selectedDates.get(j);

                // A drive with endTime 0 matches only the day it started on.
                if (driveInfo.endTime == 0) {
                    if (startDay.equals(selectedDay)) {
                        mSelectDriveInfoList.add(driveInfo);
                        found = true;
                        break;
                    }
                } else if (selectedDay.isInRange(startDay, endDay)) {
                    mSelectDriveInfoList.add(driveInfo);
                    found = true;
                    // Stops at the first match, so a drive spanning several selected days is
                    // listed once.
                    break;
                }
            }

            if (!found) {
                // A drive that drops out of the list is also unchecked, so OK can never send a
                // drive the user cannot see.
                driveInfo.selected = false;
            }
        }

        // Invalidating rather than just notifying makes the list rebuild its rows from the
        // refilled list.
        mGpsTrackingDriveInfoAdapter.notifyDataSetInvalidated();

        // OK is enabled only if at least one listed drive is checked.
        if (isHaveSelectedDrive()) {
            mOkButton.setEnabled(true);
        } else {
            mOkButton.setEnabled(false);
        }
    }

    /**
     * Colours today's number green. setDate has an empty body, so the day stays fixed at
     * construction time.
     */
    public class OneDayDecorator implements DayViewDecorator {
        private CalendarDay date;

        public OneDayDecorator() {
            date = CalendarDay.today();
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return date != null && day.equals(date);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new ForegroundColorSpan(Color.GREEN));
        }

        public void setDate(Date date) {
        }
    }
    /**
     * Marks the inner days of a range with the range drawable. The setters do not redraw, so
     * callers invalidate decorators afterwards. After clear, it matches no day.
     */
    public class MiddleDayDecorator implements DayViewDecorator {
        private final Drawable middleDrawable;
        private ArrayList<CalendarDay> dates = null;

        public MiddleDayDecorator(Activity context, Collection<CalendarDay> middleDays) {
            middleDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_range_date);
            dates = new ArrayList<>(middleDays);
        }

        public void setMiddleDays(Collection<CalendarDay> middleDays) {
            dates = new ArrayList<>(middleDays);
        }

        public void clear() {
            dates = null;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates != null && dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(middleDrawable);
        }
    }

    /**
     * Marks the last day of a range with the range-end drawable, held in the field startDrawable,
     * and colours its number.
     */
    public class EndDayDecorator implements DayViewDecorator {
        private final Drawable startDrawable;
        private CalendarDay date = null;

        public EndDayDecorator(Activity context, CalendarDay endDay) {
            startDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_range_end_date);
            this.date = endDay;
        }

        public void setEndDay(CalendarDay endDay) {
            this.date = endDay;
        }

        public void clear() {
            date = null;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return date != null && date.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(startDrawable);
            view.addSpan(new ForegroundColorSpan(mParentActivity.getResources().getColor(R.color.semantic2)));
        }
    }

    /**
     * Marks the first day of a range with the range-start drawable and colours its number; after
     * clear, it matches nothing.
     */
    public class StartDayDecorator implements DayViewDecorator {
        private final Drawable startDrawable;
        private CalendarDay date = null;

        public StartDayDecorator(Activity context, CalendarDay startDay) {
            startDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_range_start_date);
            this.date = startDay;
        }

        public void setStartDay(CalendarDay startDay) {
            this.date = startDay;
        }

        public void clear() {
            date = null;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return date != null && date.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(startDrawable);
            view.addSpan(new ForegroundColorSpan(mParentActivity.getResources().getColor(R.color.semantic2)));
        }
    }

    /**
     * Marks each selected day with the select drawable and coloured text. setSelectedDays copies
     * the days and redraws at once; clear does neither.
     */
    public class SelectDayDecorator implements DayViewDecorator {
        private final Drawable selectDateDrawable;
        private ArrayList<CalendarDay> dates = null;

        public SelectDayDecorator(Activity context, Collection<CalendarDay> selectedDays) {
            selectDateDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_select_day);
            dates = new ArrayList<>(selectedDays);
        }

        public void setSelectedDays(Collection<CalendarDay> selectedDays) {
            dates = new ArrayList<>(selectedDays);
            mMaterialCalendarView.invalidateDecorators();
        }

        public void clear() {
            dates = null;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates != null && dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(selectDateDrawable);
            view.addSpan(new ForegroundColorSpan(mParentActivity.getResources().getColor(R.color.semantic2)));
        }
    }

    /**
     * Matches every day whose "yy-MM-dd" key is absent from the static day map, and greys its
     * number. When noDataSelect is false (multiple mode), those days are also disabled so they
     * cannot be tapped. Because it is static, it reaches the map and the activity only through
     * static fields, which must be set before the calendar draws.
     */
    private static class DayDisableDecorator implements DayViewDecorator {
        private final Calendar calendar = Calendar.getInstance();
        private SimpleDateFormat haveDateFormat = new SimpleDateFormat("yy-MM-dd");
        private boolean noDataSelect = true;

        public DayDisableDecorator(boolean noDataSelect) {
            this.noDataSelect = noDataSelect;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {

            // Built with the same pattern as the map's keys; both formats must stay in step or
            // every day reads as having no data.
            String compareValue = day.getDate().format(DateTimeFormatter.ofPattern("yy-MM-dd"));

            String existsDay = mDataHaveDayHashMap.get(compareValue);

            return existsDay == null;
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (!noDataSelect) {
                view.setDaysDisabled(true);
            }

            view.addSpan(new ForegroundColorSpan(mParentActivity.getResources().getColor(R.color.gray1_dis)));
        }
    }

    /**
     * Caches one row's views. position is rewritten on every bind, so the row's click handler
     * always acts on the drive the row currently shows.
     */
    private class rowHolder {
        int position = -1;
        View background = null;
        TextView textViewLabel = null;
        ImageView imageBtn = null;
    }

    /**
     * background, titleView, btnImage and holder are scratch fields shared by all getView calls,
     * not per-row state.
     */
    public class GpsTrackingDriveInfoAdapter extends ArrayAdapter<GPSTrackingActivity.GpsTrackingDriveInfo> {
        Context context;
        View background = null;
        TextView titleView = null;
        ImageView btnImage = null;
        rowHolder holder = null;
        ArrayList<GPSTrackingActivity.GpsTrackingDriveInfo> driveInfoArrayList;

        public GpsTrackingDriveInfoAdapter(Context context, ArrayList<GPSTrackingActivity.GpsTrackingDriveInfo> objects) {
            super(context, R.layout.row_drawer_menu, objects);
            this.context = context;
            this.driveInfoArrayList = objects;
        }

        @Override
        public int getCount() {
            return driveInfoArrayList.size();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            final int position = pos;

            GPSTrackingActivity.GpsTrackingDriveInfo driveInfo = driveInfoArrayList.get(position);

            // A new row gets its click listener once. The listener reads the row's tag when
            // clicked, so it still works after the row is recycled for another position.
            if (convertView == null) {
                LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.row_gps_tracking_drive_info, null);

                background = convertView.findViewById(R.id.view_drive_info_select_bg);
                titleView = (TextView) convertView.findViewById(R.id.text_drive_info_start_end_time);
                btnImage = (ImageView) convertView.findViewById(R.id.check_drive_info_select);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowHolder myTag = (rowHolder) v.getTag();

                        int index = myTag.position;
                        GPSTrackingActivity.GpsTrackingDriveInfo driveInfo = driveInfoArrayList.get(index);

                        // Flips the flag on the drive object itself, which is also in
                        // mDriveInfoArrayList, and recolours the row directly without a list
                        // refresh.
                        driveInfo.selected = !driveInfo.selected;

                        if (driveInfo.selected) {
                            myTag.background.setBackgroundColor(mParentActivity.getResources().getColor(R.color.blue3));
                            myTag.textViewLabel.setTextColor(mParentActivity.getResources().getColor(R.color.text_default));
                            myTag.imageBtn.setBackgroundResource(R.drawable.img_gps_tracking_route_select);
                        } else {
                            myTag.background.setBackgroundColor(mParentActivity.getResources().getColor(R.color.view_fill_normal));
                            myTag.textViewLabel.setTextColor(mParentActivity.getResources().getColor(R.color.text_default));
                            myTag.imageBtn.setBackgroundResource(R.drawable.img_gps_tracking_route_non_select);
                        }

                        // Re-runs the same OK-button rule as daySelectChange after each toggle.
                        if (isHaveSelectedDrive()) {
                            mOkButton.setEnabled(true);
                        } else {
                            mOkButton.setEnabled(false);
                        }
                    }
                });

                holder = new rowHolder();
                holder.background = background;
                holder.position = position;
                holder.textViewLabel = titleView;
                holder.imageBtn = btnImage;
            } else {
                holder = (rowHolder) convertView.getTag();
                background = holder.background;
                btnImage = holder.imageBtn;
                titleView = holder.textViewLabel;

                // A recycled row takes on the new position before its tag is set again below.
                holder.position = position;
            }

            String driveTime;

            // Cuts the last three characters from each display time, so each string must be at
            // least three characters long. With no display end time, the localized "present" text
            // is shown instead.
            if (!driveInfo.displayEndTime.isEmpty()) {
                driveTime = driveInfo.displayStartTime.substring(0, driveInfo.displayStartTime.length() - 3) + " ~ " + driveInfo.displayEndTime.substring(0, driveInfo.displayEndTime.length() - 3);
            } else {
                driveTime = driveInfo.displayStartTime.substring(0, driveInfo.displayStartTime.length() - 3) + " ~ " + getString(R.string.present);
            }

            titleView.setText(driveTime);

            if (driveInfo.selected) {
                holder.background.setBackgroundColor(mParentActivity.getResources().getColor(R.color.blue3));
                holder.textViewLabel.setTextColor(mParentActivity.getResources().getColor(R.color.text_default));
                btnImage.setBackgroundResource(R.drawable.img_gps_tracking_route_select);
            } else {
                holder.background.setBackgroundColor(mParentActivity.getResources().getColor(R.color.view_fill_normal));
                holder.textViewLabel.setTextColor(mParentActivity.getResources().getColor(R.color.text_default));
                btnImage.setBackgroundResource(R.drawable.img_gps_tracking_route_non_select);
            }

            // The tag is set after binding, so a click always reads the holder with the current
            // position.
            convertView.setTag(holder);

            return convertView;
        }
    }

    /**
     * Only drives in the visible list count; checked flags on drives outside it are ignored.
     */
    private boolean isHaveSelectedDrive() {

        int driveCount = mSelectDriveInfoList.size();

        for (int i = 0; i < driveCount; i++) {
            GPSTrackingActivity.GpsTrackingDriveInfo driveInfo = mSelectDriveInfoList.get(i);

            if (driveInfo.selected) {
                return true;
            }
        }

        return false;
    }

    /**
     * For example, listed drives numbered 4 (checked), 7 (unchecked) and 9 (checked) give "4,9".
     * The result is an empty string when none is checked.
     */
    private String getSelectedDriveNumList() {

        StringBuilder sb = new StringBuilder();

        int driveCount = mSelectDriveInfoList.size();

        for (int i = 0; i < driveCount; i++) {
            GPSTrackingActivity.GpsTrackingDriveInfo driveInfo = mSelectDriveInfoList.get(i);

            if (driveInfo.selected) {
                if (sb.length() > 0) {
                    sb.append(",");
                }

                sb.append(driveInfo.driveNo);
            }
        }

        return sb.toString();
    }

    /**
     * Colours every Sunday's number red, the same test and span as SundayDecorator.
     */
    public class selectedRangeDayDecorator implements DayViewDecorator {
        private LocalDate calendar = null;

        @Override
        public boolean shouldDecorate(CalendarDay day) {

            calendar = LocalDate.from(day.getDate());
            return calendar.getDayOfWeek() == DayOfWeek.SUNDAY;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new ForegroundColorSpan(Color.RED));
        }
    }

    /**
     * Colours every Sunday's number red; calendar is only a scratch field, overwritten on each
     * call.
     */
    public class SundayDecorator implements DayViewDecorator {
        private LocalDate calendar = null;

        @Override
        public boolean shouldDecorate(CalendarDay day) {

            calendar = LocalDate.from(day.getDate());
            return calendar.getDayOfWeek() == DayOfWeek.SUNDAY;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new ForegroundColorSpan(Color.RED));
        }
    }

    /**
     * Colours every Saturday's number blue, with the same scratch-field pattern as
     * SundayDecorator.
     */
    public class SaturdayDecorator implements DayViewDecorator {
        private LocalDate calendar = null;

        @Override
        public boolean shouldDecorate(CalendarDay day) {

            calendar = LocalDate.from(day.getDate());
            return calendar.getDayOfWeek() == DayOfWeek.SATURDAY;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new ForegroundColorSpan(Color.BLUE));
        }
    }
}
