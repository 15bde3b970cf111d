/*
 * Shows a cloud driving report for one camera, for a single day or a whole month. It draws pie
 * charts for driving style, inattentive events and reckless events, plus a monthly safe-driving
 * bar chart and an events-per-hour-or-day bar chart. onCreate reads the camera from the intent
 * extras, builds the charts and both bottom popups, then asks CloudController for the days with
 * driving. DMSReportResult chains the replies: day list, then daily log, then per-hour or per-day
 * averages, and after per-day averages the monthly report. The date popup sets mDataMode and the
 * start and end strings that every later request reads.
 */
package comb.blackvuec;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import comb.ctrl.CloudController;
import comb.ctrl.CloudUserPermissionController;
import comb.gui.ActionBar;
import comb.gui.CircleView;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.chart.XYMarkerView;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with CloudController as the DMS report listener, so all of this screen's
 * driving data arrives through DMSReportResult. The touch callback and the generic controller
 * callback return without acting.
 */
public class DMSReportActivity extends AppCompatActivity implements View.OnTouchListener, CloudController.CloudControllerListener, CloudController.DMSReportListener {
	private final String TAG = "DMSReportActivity";

	/**
	 * Orders event rows by eventCount from highest to lowest. Equal counts return 0, and
	 * Collections.sort is stable, so tied rows keep the order they were added in: drowsy stays
	 * ahead of distracted when both are 2.
	 */
	static final Comparator<EventDiaplayInfo> evnetCountComparator = new Comparator<EventDiaplayInfo>() {
		private final Collator collator = Collator.getInstance();
		@Override
		public int compare(EventDiaplayInfo o1, EventDiaplayInfo o2) {
			if(o1.eventCount > o2.eventCount){
				return -1;
			} else if(o1.eventCount < o2.eventCount){
				return 1;
			}else{
				return 0;
			}
		}
	};

	/**
	 * Orders rows by eventPercent from highest to lowest and is used on the driving-style list. An
	 * inattentive row set to -1 for unsupported DMS sorts after every row at 0 or above.
	 */
	static final Comparator<EventDiaplayInfo> evnetPercentComparator = new Comparator<EventDiaplayInfo>() {
		private final Collator collator = Collator.getInstance();
		@Override
		public int compare(EventDiaplayInfo o1, EventDiaplayInfo o2) {
			if(o1.eventPercent > o2.eventPercent){
				return -1;
			} else if(o1.eventPercent < o2.eventPercent){
				return 1;
			}else{
				return 0;
			}
		}
	};

	private ActionBar mActionBar = null;
	private Handler mHandler;
	private CloudController mCloudCtr = null;
	private int mCurMode = 0;
	private Fragment mCurFragment = null;

	private String mCameraSerialNum = "";
	private String mCameraLabel = "";
	/**
	 * Starts as DMS_NOT_SUPPORT and is replaced by the DMS_TYPE extra. The not-supported value
	 * hides the inattentive section, and the DMC_100 value marks hand distraction and smoking as
	 * having no data.
	 */
	private int mDMSType = PTA_Application.DMS_NOT_SUPPORT;
	/**
	 * A value of 1 enables the cloud icon in the action bar; any other CAMERA_ACTIVITY value
	 * disables it.
	 */
	private int mCameraActivity = 1;

	/**
	 * Request range for the daily log and the averages. Each is local midnight formatted as year,
	 * month and day, then a literal T, the hour followed by 00, and Z. Every range built here sets
	 * the hour to 0, so the time part reads 0000.
	 */
	private String mDMSReportStartTime = "";
	private String mDMSReportEndTime = "";
	/**
	 * Month number from 1 to 12 of the confirmed month. It is set only in month mode and sent with
	 * the monthly report request.
	 */
	private int mDMSReportSelectMonth = 0;
	/**
	 * Driving time in seconds and distance in meters, as meterToKilometerOrMilesStr treats it,
	 * both from the latest daily log. Either being 0 shows the no-data notice.
	 */
	private int mDrivingDuration = 0;
	private int mDrivingDistance = 0;
	/**
	 * Sum of allEventTotalCount over the hour or day rows. A value of 0 disables the event-type
	 * selector, and it is passed again whenever the event type changes.
	 */
	private int mAllEventTotalCount = 0;

	private ListView mListViewInattentive = null;
	private ListView mListViewReckless = null;
	private LinearLayout mDrivingStyleBg = null;
	private LinearLayout mInattentiveEventBg = null;
	private LinearLayout mRecklessEventBg = null;
	private View mSafeDrivingTrendBg = null;
	private TextView mTextDrivingStyle_YourTraveled = null;
	private TextView mTextEventTrendChartTitle = null;

	/**
	 * Read from the app speed-unit setting and left at 0 when the stored value does not parse.
	 * Only SPEED_UNIT_MILES switches the text to miles and MPH.
	 */
	private int mSpeedUnit = 0;

	private final int MODE_DAY = 0;
	private final int MODE_MONTH = 1;
	/**
	 * MODE_DAY requests per-hour averages, shows 24 hour slots and hides the monthly trend.
	 * MODE_MONTH requests per-day averages, shows one slot per day of the month and loads the
	 * monthly trend.
	 */
	private int mDataMode = MODE_DAY;

	/**
	 * Holds one EventInfo per hour or per day from the averages reply. The trend bars look rows up
	 * here by hourOrDay.
	 */
	private ArrayList<EventInfo> mEventPerHourOrDayList = new ArrayList<>();
	private ArrayList<EventDiaplayInfo> mDrivingStyleInfoList = new ArrayList<>();
	/**
	 * Inattentive and reckless rows, rebuilt on each daily log. They are sorted by count and given
	 * percentages, then read by the pie charts and by calculationDrivingStyle.
	 */
	private ArrayList<EventDiaplayInfo> mInattentiveInfoList = new ArrayList<>();
	private ArrayList<EventDiaplayInfo> mRecklessInfoList = new ArrayList<>();
	/**
	 * Safe-driving share from calculationDrivingStyle. A value of 0 also makes the driving-style
	 * donut fall back to a single gray slice.
	 */
	private float mSafePercent = 0.0f;

	/**
	 * Short month names for the four safe-trend bars, with index 0 the current month. The x-axis
	 * formatter reads them by bar index.
	 */
	private ArrayList<String> mSafeDrivintTrend_XLabel = new ArrayList<>();
	private int mEventTrendsChartXAxisOffset = 0;

	private final int ANIMATION_TIME = 500;

	private CloudUnderMenu mUnderMenu = null;

	private ArrayList<EventDiaplayInfo> mInattentiveArrayList = new ArrayList<>();
	private ArrayList<EventDiaplayInfo> mRecklessArrayList = new ArrayList<>();

	PopupWindow	mDMSSelectDateCalendarPopup = null;
	private DayDisableDecorator mDayDisableDecorator = null;
	private SelectDayDecorator mSelectDayDecorator = null;
	private View mViewMonthList = null;
	private View mPopupDMSCalendarMenu = null;
	private MaterialCalendarView mMaterialCalendarView = null;
	private RadioGroup mRadioGroupDayOrMonth,mRadioGroupSelectMonth;
	private RadioButton mRadioBtnDay, mRadioBtnMonth;
	ArrayList<String> mEventTypeArray = null;
	PopupWindow	mDMSEventTypeSelectPopup = null;
	private eventTypeAdapter mEventTypeSelectListAdapter;
	private ListView mEventTypeSelectLiveView;
	/**
	 * Row index in the event-type list. The list order matches the EventInfo constants, so the
	 * index goes straight to EventInfo.getCount as the event type.
	 */
	private int mCurSelectedEventIndex = 0;
    ArrayList<MonthInfo> mArrayListMonth = new ArrayList<>();
	/**
	 * Index, into both mArrayListMonth and the month radio group, of the month last confirmed. It
	 * is -1 until a month is confirmed, and the calendar opener checks for that before restoring a
	 * radio button.
	 */
	private int mSelectMonthIndex = -1;
	/**
	 * Day last confirmed in the calendar, restored each time the calendar popup opens.
	 */
	private CalendarDay mSelectDay = CalendarDay.today();
	/**
	 * Days with driving, newest first, with today inserted at position 0. The day decorator
	 * disables every other day, and the month list enables the months found here.
	 */
	private ArrayList<CalendarDay> mDrivingDayList = new ArrayList<CalendarDay>();

	private ProgressDialog progress_dialog;


	/**
	 * Each row view of the event-type list keeps one of these as its tag. position is refreshed on
	 * reuse, so the click listener set at inflation reads the current row.
	 */
	static class ViewHolder {
		TextView label;
		RadioButton radio;
		int position;
	}
	/**
	 * Sorts newest day first. It returns -1 when o1 is after o2 and 1 in every other case,
	 * including equal days.
	 */
	class CalendarDayComparator implements Comparator<CalendarDay> {
		@Override
		public int compare(CalendarDay o1, CalendarDay o2) {
			if(o1.isAfter(o2)){
				return -1;
			}else{
				return 1;
			}
		}
	}
	Comparator<CalendarDay> byCalendarDay = new CalendarDayComparator();


	/**
	 * Order matters here. The extras must be read before initUi uses the label and camera
	 * activity, the action bar must exist before initUi adds its icon, and the typefaces must load
	 * before the chart setup methods use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dms_report);
		PTA_Application.setStatusBarColor(this);

		mHandler = new Handler();

		Intent objIntent = getIntent();
		if(objIntent != null) {
			// Expects the intent to carry extras. The four keys choose the camera the cloud
			// requests are about and how its DMS support is shown.
			mCameraSerialNum = objIntent.getExtras().getString("CAMERA_SERIAL");
			mCameraLabel = objIntent.getExtras().getString("CAMERA_LABEL");
			mDMSType = objIntent.getExtras().getInt("DMS_TYPE");
			mCameraActivity = objIntent.getExtras().getInt("CAMERA_ACTIVITY");
		}

		// Registers for DMS results at once, so the day-list reply requested at the end of
		// onCreate can reach this screen.
		mCloudCtr = CloudController.getCloudController(null);
		mCloudCtr.setDMSReportListener(this);

		initActionBar();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		},100);

		tfMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		tfRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

		// A missing or non-numeric setting throws and is ignored, which leaves mSpeedUnit at 0.
		try{
			mSpeedUnit = Integer.valueOf(PTA_Application.ReadSpeedUnitConfig());
		}catch (Exception ex){}

		initUi();
		initUnderButtons();

		// Starts the request chain. The loading indicator is hidden when the daily-log reply
		// arrives in DMSReportResult.
		PTA_Application.showLoading(this, true);
		mCloudCtr.getDrivingDayList(mCameraSerialNum);

	}

	/**
	 * The listener is set here and cleared in onPause, so DMS replies are handled only while the
	 * screen is resumed.
	 */
	@Override
	public void onResume() {
		mCloudCtr.setDMSReportListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		mCloudCtr.setDMSReportListener(null);
		super.onPause();
	}

	/**
	 * Back leaves through back(), which sets the result and finishes. Returning false for every
	 * key passes the event on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	/**
	 * Hands result code 999 with GOTO 15 to the caller, then finishes. The bottom menu uses the
	 * same result code with other GOTO values.
	 */
	public void back() {
		Intent goIntent = new Intent();
		goIntent.putExtra("GOTO", 15);
		setResult(999, goIntent);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		event.getAction();
		return false;
	}

	/**
	 * Builds all charts before looking up the section views. It then sets a today range so
	 * requests have a default. The event-type list is built before the popup and the label that
	 * read it.
	 */
	private void initUi(){
		mActionBar.setTitle(mCameraLabel);
		cameraCloudConnectDisplayAction cloudDisconnectActiontDisplay = new cameraCloudConnectDisplayAction();
		mActionBar.addAction(cloudDisconnectActiontDisplay);

		if(mCameraActivity == 1)
			mActionBar.enableAction(cloudDisconnectActiontDisplay, true);
		else
			mActionBar.enableAction(cloudDisconnectActiontDisplay, false);

		initDrivingStyleChart();
		initInattentiveDrivingChart();
		initRecklessDrivingChart();
		initSafeDrivingTrendChart();
		initEventTrendsChart();


		mDrivingStyleBg = (LinearLayout)findViewById(R.id.view_driving_style_bg);
		mInattentiveEventBg = (LinearLayout)findViewById(R.id.view_inattentive_event_bg);
		mRecklessEventBg = (LinearLayout)findViewById(R.id.view_reckless_event_bg);
		mSafeDrivingTrendBg = findViewById(R.id.view_safe_driving_trend_chart_bg);
		mTextDrivingStyle_YourTraveled = (TextView)findViewById(R.id.text_dms_driving_style_your_traveled);
		mTextEventTrendChartTitle = (TextView)findViewById(R.id.text_dms_event_trend_chart_title);

		// The default range is today: the label shows today, and the start and end strings are
		// midnight today and midnight tomorrow. initDrivingDayList later sets them again.
		Calendar cal  = Calendar.getInstance();
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
		String strDate = sdf.format(date);
		((TextView)findViewById(R.id.text_dms_select_date)).setText(strDate);

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH00'Z'", Locale.getDefault());

		mDMSReportStartTime = format.format(cal.getTime());
		cal.add(Calendar.DATE, 1);
		mDMSReportEndTime = format.format(cal.getTime());


		makeDMSSelectDateCalendarPopup();
		intiEventTypeList();
		makeEventTypeSelectPopup();

		// Reopening the calendar shows the day and month last confirmed, not whatever was tapped
		// and then cancelled.
		findViewById(R.id.view_dms_calendar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMaterialCalendarView.setCurrentDate(mSelectDay);
				mSelectDayDecorator.setSelectedDay(mSelectDay);

				// getChildAt uses the same index as mArrayListMonth, so the radio group's children
				// must be in month-list order.
				if(mSelectMonthIndex != -1){
					((RadioButton)mRadioGroupSelectMonth.getChildAt(mSelectMonthIndex)).setChecked(true);
				}

				mDMSSelectDateCalendarPopup.showAtLocation((View) findViewById(R.id.view_dms_report_main_bg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				showForeground(true);
			}
		});

		((TextView)findViewById(R.id.text_dms_select_event_type)).setText(mEventTypeArray.get(0));
		// The popup's dismiss listener, not this click, applies the chosen event type.
		findViewById(R.id.view_dms_event_trends_select_event_type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDMSEventTypeSelectPopup.showAtLocation((View) findViewById(R.id.view_dms_report_main_bg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				showForeground(true);
			}
		});

		findViewById(R.id.btn_dms_inattentive_driving_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEventDrivingInfoMsg();
			}
		});

		findViewById(R.id.btn_dms_reckless_driving_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEventDrivingInfoMsg();
			}
		});

		findViewById(R.id.btn_dms_speed_detail_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpeedInfoMsg();
			}
		});

		findViewById(R.id.btn_dms_reckless_driving_detail_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecklessDrivingInfoMsg();
			}
		});
	}

	/**
	 * Called when the calendar popup is dismissed. Day mode hides the monthly safe-trend card and
	 * labels the trend chart by hours; month mode shows the card and labels by days.
	 */
	private void setUIMode(int mode){
		if(mode == MODE_DAY){
			mSafeDrivingTrendBg.setVisibility(View.GONE);
			mTextEventTrendChartTitle.setText(getString(R.string.s_event_trends_by_hours));
			((TextView)findViewById(R.id.text_dms_hours_or_days)).setText(R.string.s_hours);
		}else{
			mSafeDrivingTrendBg.setVisibility(View.VISIBLE);
			mTextEventTrendChartTitle.setText(getString(R.string.s_event_trends_by_days));
			((TextView)findViewById(R.id.text_dms_hours_or_days)).setText(R.string.s_days);
		}
	}

	/**
	 * Every tab except playback finishes with result 999 and a GOTO code for the caller to act on.
	 * GPS tracking also passes the camera serial, and playback finishes with no result.
	 */
	private void initUnderButtons() {
		final Intent goIntent = new Intent();
		mUnderMenu = (CloudUnderMenu)findViewById(R.id.cloud_under_menu_dms_report);
		mUnderMenu.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radio_cloud_gpstracking:
						goIntent.putExtra("GOTO", 711);
						goIntent.putExtra("CAMERA_SERIAL", mCameraSerialNum);
						setResult(999, goIntent);
						finish();
						break;
					case R.id.radio_cloud_liveview:
						goIntent.putExtra("GOTO", 710);
						setResult(999, goIntent);
						finish();
						break;
					case R.id.radio_cloud_playback:
						finish();
						break;
					default:
						break;
				}
			}
		});
		// Checks radio index 3. Index 1 is enabled only when the live permission value is not -1,
		// and index 2 follows the GPS tracking permission.
		mUnderMenu.setChecked(3, true);
		mUnderMenu.setEnableRadioButton(1, CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_LIVE) != -1);
		mUnderMenu.setEnableRadioButton(2, CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_GPS_TRACKING));
	}

	/**
	 * Puts mCurFragment in the info container and records the mode in mCurMode. The step goes on
	 * the back stack so Back pops it, and the commit is allowed even after state is saved.
	 */
	public void replaceFragment(int mode){
		View objLayout = findViewById(R.id.fragment_place_container_info);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		mCurMode = mode;
		fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
		fragmentTransaction.replace(R.id.fragment_place_container_info, mCurFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
		objLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the donut center text. The percent is cut to an integer (92.5 gives 92) and drawn
	 * four times larger in the default text color, then a newline and the safe-driving label at
	 * normal size in the secondary color.
	 */
	private SpannableString generateCenterSpannableText(float percent) {
		String percentStr = String.format("%d",(int)percent);
		int scoreTextLen = percentStr.length();

		SpannableString s = new SpannableString(percentStr + "\n" + getString(R.string.s_safe_driving));
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_default)),0, scoreTextLen, 0);
		s.setSpan(new RelativeSizeSpan(4f), 0, scoreTextLen, 0);
		s.setSpan(new StyleSpan(Typeface.NORMAL), scoreTextLen, s.length(), 0);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_sub)),scoreTextLen, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1f), scoreTextLen, s.length(), 0);
		return s;
	}

	/**
	 * Used when DMS is not supported. The inattentive pie shows one full gray slice with a no-data
	 * center text, and the event rows are swapped for the not-supported messages.
	 */
	private void setDMSNotSopportUI(){
		ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
		ArrayList<Integer> NewColors = new ArrayList<Integer>();

		yVals1.clear();
		yVals1.add(new PieEntry(1));

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setDrawIcons(false);
		dataSet.setDrawValues(false);
		dataSet.setSliceSpace(0f);
		dataSet.setSelectionShift(0f);

		NewColors.clear();
		NewColors.add(getResources().getColor(R.color.gray6));
		dataSet.setColors(NewColors);
		PieData data = new PieData(dataSet);
		mChart_InattentiveDriving.setData(data);
		mChart_InattentiveDriving.setDrawCenterText(true);
		mChart_InattentiveDriving.setCenterText(getString(R.string.s_no_data));
		mChart_InattentiveDriving.setCenterTextColor(getResources().getColor(R.color.text_sub));
		mChart_InattentiveDriving.setCenterTextSize(16);
		// A zero duration draws the placeholder at once. setInattentiveDrivingData returns early
		// in this case, so the placeholder stays.
		mChart_InattentiveDriving.animateY(0, Easing.EaseInOutQuad);

		findViewById(R.id.text_dms_not_support_msg).setVisibility(View.VISIBLE);
		findViewById(R.id.view_inattentive_event_bg).setVisibility(View.GONE);
		findViewById(R.id.view_dms_report_inattentive_bg).setVisibility(View.GONE);
		findViewById(R.id.text_dms_report_inattentive_no_data).setVisibility(View.VISIBLE);

	}

	private void showEventDrivingInfoMsg(){
		String msg = getString(R.string.s_inattentive_driving_desc2);
		new CustomDialog(this,0,"",msg,true,false).show();
	}

	private void showSpeedInfoMsg(){
		String msg = getString(R.string.s_highest_speed_largest_value_of_collected_velocity_data_whi);
		new CustomDialog(this,0,"",msg,true,false).show();
	}

	private void showRecklessDrivingInfoMsg(){
		String msg = getString(R.string.s_hard_acceleration_set_msg) + "\n\n" + getString(R.string.s_hard_braking_set_msg) + "\n\n" + getString(R.string.s_hard_cornering_set_msg) + "\n\n" + getString(R.string.s_overspeed_set_msg);
		new CustomDialog(this,0,"",msg,true,false).show();
	}

	/**
	 * Fills eventCountPerHour and eventPercent for each row. It then nudges the one-decimal
	 * percentages so the shown values add up to 100 where it can. eventPercent_back keeps two
	 * decimals, and its hundredths digit picks the row to nudge.
	 */
	static void calculationPercentage(ArrayList<EventDiaplayInfo> eventInfoList, int drivingDuration){
		// drivingDuration is in seconds, so 7200 gives 2.0 hours.
		float drivingHour = drivingDuration / 3600.0f;
		float total_eventCount = 0.0f;
		for(int index = 0; index < eventInfoList.size(); ++index){
			EventDiaplayInfo info = eventInfoList.get(index);
			// Over one hour, the count is divided by hours and rounded to one decimal: 7 events in
			// 2.0 hours gives 3.5. At one hour or less, the raw count is used.
			if(drivingHour > 1){
				info.eventCountPerHour = Float.parseFloat(String.format(Locale.US, "%.1f", (info.eventCount / drivingHour)));
			}else{
				info.eventCountPerHour = info.eventCount / 1;
			}
			total_eventCount += info.eventCount;
		}

		// Each percent is its share of the list total, so counts of 1, 1 and 1 give 33.333 each.
		// When the total is 0, every percent is 0.
		float check_total = 0.0f;
		for(int index = 0; index < eventInfoList.size(); ++index){
			if(total_eventCount == 0)
				eventInfoList.get(index).eventPercent = 0.0f;
			else
				eventInfoList.get(index).eventPercent = (eventInfoList.get(index).eventCount / total_eventCount) * 100.0f;

			// Rounds to two decimals for eventPercent_back and to one for the shown eventPercent
			// (33.333 gives 33.33 and 33.3), then adds the rounded value to check_total. If a
			// parse throws, the rest of that row's steps are skipped.
			try {
				eventInfoList.get(index).eventPercent_back = Float.parseFloat(String.format("%.2f", eventInfoList.get(index).eventPercent));
				eventInfoList.get(index).eventPercent = Float.parseFloat(String.format("%.1f", eventInfoList.get(index).eventPercent));
				check_total += eventInfoList.get(index).eventPercent;
			} catch (Exception ex){
			}
		}

		// Nudge rounded percentages by 0.1 steps until they add up to 100
		float total = (int) (check_total * 100 + 0.5f) / 100;
		// total is check_total rounded to hundredths, then cut to a whole number by integer
		// division, so 100.4 gives 100 and
		// is left alone, while 99.9 gives 99 and starts the upward nudging. Inside each loop total
		// is re-summed exactly, so a loop runs until the float sum itself reaches or crosses 100.
		if(total > 100){
			// Lowers one row by 0.1 per pass. It picks the last row whose hundredths digit is the
			// smallest at 5 or above, or row 0 if none qualifies. That row's eventPercent_back is
			// then cut to one decimal.
			while (total > 100) {
				int max_index = 0;
				int percent_last = 10;
				for (int index = 0; index < eventInfoList.size(); ++index) {
					// Reads the hundredths digit: 12.25 gives 1225, and 1225 % 10 is 5.
					int percent = (int)(eventInfoList.get(index).eventPercent_back * 100) % 10;
					if ((percent >= 5) && (percent_last >= percent)) {
						percent_last = percent;
						max_index = index;
					}
				}
				eventInfoList.get(max_index).eventPercent = eventInfoList.get(max_index).eventPercent - 0.1f;
				eventInfoList.get(max_index).eventPercent_back = (int)(eventInfoList.get(max_index).eventPercent_back * 10) / 10.0f;

				total = 0;
				for (int index = 0; index < eventInfoList.size(); ++index) {
					total += eventInfoList.get(index).eventPercent;
				}
			}
		}else if(total < 100){
			// A rounded sum of 0, as when every count is 0, skips the nudging.
			if(total != 0) {
				// Raises one row by 0.1 per pass, picking the last row with the largest hundredths
				// digit below 5, or row 0. With 33.33 three times, the sum 99.9 cuts to 99 and
				// every digit is 3. Row 2 is picked and becomes 33.4, so the rows read 33.3, 33.3
				// and 33.4.
				while (total < 100) {
					int min_index = 0;
					int percent_last = -10;
					for (int index = 0; index < eventInfoList.size(); ++index) {

						int percent = (int) (eventInfoList.get(index).eventPercent_back * 100) % 10;
						if ((percent < 5) && (percent_last <= percent)) {
							percent_last = percent;
							min_index = index;
						}
					}
					eventInfoList.get(min_index).eventPercent = eventInfoList.get(min_index).eventPercent + 0.1f;
					eventInfoList.get(min_index).eventPercent_back = (int) (eventInfoList.get(min_index).eventPercent_back * 10) / 10.0f;

					total = 0;
					for (int index = 0; index < eventInfoList.size(); ++index) {
						total += eventInfoList.get(index).eventPercent;
					}
				}
			}
		}
	}


	/**
	 * Turns event totals into driving-style shares. Each group's percent is its events per driving
	 * hour divided by 60, times 100, and safe is what is left of 100, each rounded to one decimal.
	 * The three rows are then sorted by percent.
	 */
	private void calculationDrivingStyle(ArrayList<EventDiaplayInfo> inattentive, ArrayList<EventDiaplayInfo> reckless, int totalDistance, int totalDuration) {
		float total_inattentive = 0;
		float total_reckless = 0;
		float drivingHour = totalDuration / 3600.0f;

		float percent_inattentive = 0.0f, percent_reckless = 0.0f, percent_safe = 0.0f;
		boolean haveInattentiveData = true;

		// Below a distance of 5, every share and mSafePercent are 0, which makes the donut show
		// the gray placeholder.
		if(totalDistance >= 5) {
			for (int index = 0; index < inattentive.size(); ++index) {
				total_inattentive += inattentive.get(index).eventCount;
			}
			for (int index = 0; index < reckless.size(); ++index) {
				total_reckless += reckless.get(index).eventCount;
			}

			// Example: 3 inattentive events in 7200 s are 1.5 per hour; divided by 60 that is
			// 0.025, times 100 is 2.5. 6 reckless events give 5.0, and safe is 100 - 2.5 - 5.0 =
			// 92.5.
			percent_inattentive = Float.valueOf(String.format(Locale.US, "%.1f", (((total_inattentive / drivingHour) / 60) * 100.0f)));
			percent_reckless = Float.valueOf(String.format(Locale.US, "%.1f", (((total_reckless / drivingHour) / 60) * 100.0f)));
			percent_safe = Float.valueOf(String.format(Locale.US, "%.1f", 100 - percent_inattentive - percent_reckless));
			mSafePercent = percent_safe;
		}else{
			percent_inattentive = 0.0f;
			percent_reckless = 0.0f;
			percent_safe = 0.0f;
			mSafePercent = 0.0f;
		}

		// Without DMS support, the inattentive share becomes -1 with haveData false. Its row then
		// shows no data, is left out of the donut and sorts after the rows at 0 or above.
		if(mDMSType == PTA_Application.DMS_NOT_SUPPORT){
			percent_inattentive = -1.0f;
			haveInattentiveData = false;
		}

		mDrivingStyleInfoList.clear();
		mDrivingStyleInfoList.add(new EventDiaplayInfo(-1, getString(R.string.s_safe), 0, percent_safe, 0xFF33B1FF));
		mDrivingStyleInfoList.add(new EventDiaplayInfo(-1, getString(R.string.s_inattentive), 0, percent_inattentive, 0xFF8A3FFC, haveInattentiveData));
		mDrivingStyleInfoList.add(new EventDiaplayInfo(-1, getString(R.string.s_reckless), 0, percent_reckless, 0xFF007D79));

		Collections.sort(mDrivingStyleInfoList, evnetPercentComparator);

	}

	private PieChart mChart_DrivingStyle;
	private PieChart mChart_InattentiveDriving;
	private PieChart mChart_RecklessDriving;
	private BarChart mChart_EventTrends;
	private HorizontalBarChart mChart_safeDrivingTrend;

	protected Typeface tfMedium;
	protected Typeface tfRegular;

	/**
	 * Sets up the donut with a 58 percent hole holding the safe score, rotation fixed at 270
	 * degrees, no taps, no slice labels, and a legend with no form.
	 */
	private void initDrivingStyleChart(){
		mChart_DrivingStyle = (PieChart)findViewById(R.id.chart_dms_driving_style);
		mChart_DrivingStyle.setNoDataText("");
		mChart_DrivingStyle.setUsePercentValues(true);
		mChart_DrivingStyle.getDescription().setEnabled(false);
		mChart_DrivingStyle.setExtraOffsets(5.f, 0.f, 5.f, 0.f);
		mChart_DrivingStyle.setCenterTextTypeface(tfMedium);
		mChart_DrivingStyle.setDrawHoleEnabled(true);
		mChart_DrivingStyle.setHoleColor(0x00ffffff);
		mChart_DrivingStyle.setHoleRadius(58f);
		mChart_DrivingStyle.setTransparentCircleRadius(58f);
		mChart_DrivingStyle.setDrawCenterText(true);
		mChart_DrivingStyle.setRotationAngle(270);
		mChart_DrivingStyle.setRotationEnabled(false);
		mChart_DrivingStyle.setHighlightPerTapEnabled(false);
		mChart_DrivingStyle.animateY(ANIMATION_TIME, Easing.EaseInOutQuad);

		Legend legend = mChart_DrivingStyle.getLegend();
		legend.setForm(Legend.LegendForm.NONE);
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.VERTICAL);
		legend.setDrawInside(false);
		legend.setXEntrySpace(0f);
		legend.setYEntrySpace(0f);
		legend.setYOffset(0f);

		mChart_DrivingStyle.setDrawEntryLabels(false);
		mChart_DrivingStyle.setEntryLabelColor(Color.BLACK);
		mChart_DrivingStyle.setEntryLabelTypeface(tfMedium);
		mChart_DrivingStyle.setEntryLabelTextSize(14f);
	}

	/**
	 * Writes the distance and time line, rebuilds one legend row per driving-style entry, and
	 * feeds the rows that have data into the donut.
	 */
	private void setDrivingStyleData(){
		ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		int i = 0;
		String youTraveLed = getString(R.string.s_you_drove) + ": ";
		youTraveLed += meterToKilometerOrMilesStr(mDrivingDistance,false);
		youTraveLed += ", " + secontToTimeStr(mDrivingDuration);
		mTextDrivingStyle_YourTraveled.setText(youTraveLed);

		// Old rows are removed first so that repeated daily logs do not stack rows.
		mDrivingStyleBg.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (i = 0; i < mDrivingStyleInfoList.size(); i++) {

			View convertView = inflater.inflate(R.layout.row_dms_evnet, mDrivingStyleBg, false);
			((CircleView)convertView.findViewById(R.id.image_dms_event_type)).setCircleColor(mDrivingStyleInfoList.get(i).eventColor);
			((TextView)convertView.findViewById(R.id.text_dms_event_list_event_name)).setText(mDrivingStyleInfoList.get(i).eventName);
			if(mDrivingStyleInfoList.get(i).haveData ==true) {
				String eventPercent = String.format("%.1f%%",mDrivingStyleInfoList.get(i).eventPercent);
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_percent)).setText(eventPercent);
			}else{
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_percent)).setText(getString(R.string.s_no_data));
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_percent)).setTextColor(getResources().getColor(R.color.text_sub));
			}

			((TextView)convertView.findViewById(R.id.text_dms_event_list_event_count)).setVisibility(View.GONE);
			mDrivingStyleBg.addView(convertView);
			// Only rows with data become slices, so the not-supported inattentive row appears in
			// the list but not in the donut.
			if(mDrivingStyleInfoList.get(i).haveData == true) {
				yValues.add(new PieEntry(mDrivingStyleInfoList.get(i).eventPercent));
				colors.add(mDrivingStyleInfoList.get(i).eventColor);
			}
		}

		PieDataSet dataSet = new PieDataSet(yValues, "");
		dataSet.setDrawIcons(false);
		dataSet.setDrawValues(false);
		dataSet.setSliceSpace(0f);
		dataSet.setSelectionShift(0f);
		dataSet.setColors(colors);
		mChart_DrivingStyle.setCenterText(generateCenterSpannableText(mSafePercent));
		PieData data;
		PieDataSet NewdataSet;
		// When the safe share is 0, which includes distances under 5, the slices are replaced by
		// one gray slice of value 1 so the donut is drawn full.
		if(mSafePercent != 0){
			NewdataSet = new PieDataSet(yValues, "");
			NewdataSet.setDrawIcons(false);
			NewdataSet.setDrawValues(false);
			NewdataSet.setSliceSpace(0f);
			NewdataSet.setSelectionShift(0f);
			NewdataSet.setColors(colors);
			data = new PieData(NewdataSet);
		}else{
			yValues.clear();
			yValues.add(new PieEntry(1));

			NewdataSet = new PieDataSet(yValues, "");
			NewdataSet.setDrawIcons(false);
			NewdataSet.setDrawValues(false);
			NewdataSet.setSliceSpace(0f);
			NewdataSet.setSelectionShift(0f);

			colors.clear();
			colors.add(getResources().getColor(R.color.gray6));
			NewdataSet.setColors(colors);
			data = new PieData(NewdataSet);
		}

		// The donut uses percent values, so the formatter would show each slice as a share of the
		// total; value text is off for these slices.
		data.setValueFormatter(new PercentFormatter(mChart_DrivingStyle));
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		data.setValueTypeface(tfMedium);
		mChart_DrivingStyle.setData(data);
		mChart_DrivingStyle.highlightValues(null);
		mChart_DrivingStyle.invalidate();
		mChart_DrivingStyle.animateY(ANIMATION_TIME, Easing.EaseInOutQuad);

		PieData pieData = mChart_DrivingStyle.getData();
		data.getDataSets();
	}

	/**
	 * Sets up a full pie without a hole or center text, with entry labels drawn. It also applies
	 * the not-supported placeholder when the camera lacks DMS.
	 */
	private void initInattentiveDrivingChart(){
		mChart_InattentiveDriving = (PieChart)findViewById(R.id.chart_dms_inattentive_driving);
		mChart_InattentiveDriving.setNoDataText("");
		mChart_InattentiveDriving.setUsePercentValues(true);
		mChart_InattentiveDriving.getDescription().setEnabled(false);
		mChart_InattentiveDriving.setExtraOffsets(5.f, 0.f, 5.f, 0.f);
		mChart_InattentiveDriving.setDrawHoleEnabled(false);
		mChart_InattentiveDriving.setDrawCenterText(false);
		mChart_InattentiveDriving.setRotationAngle(270);
		mChart_InattentiveDriving.setRotationEnabled(false);
		mChart_InattentiveDriving.setHighlightPerTapEnabled(false);
		mChart_InattentiveDriving.animateY(ANIMATION_TIME, Easing.EaseInOutQuad);

		Legend legend = mChart_InattentiveDriving.getLegend();
		legend.setForm(Legend.LegendForm.NONE);
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.VERTICAL);
		legend.setDrawInside(false);
		legend.setXEntrySpace(0f);
		legend.setYEntrySpace(0f);
		legend.setYOffset(0f);

		mChart_InattentiveDriving.setDrawEntryLabels(true);
		mChart_InattentiveDriving.setEntryLabelColor(Color.BLACK);
		mChart_InattentiveDriving.setEntryLabelTypeface(tfRegular);
		mChart_InattentiveDriving.setEntryLabelTextSize(14f);

		if(mDMSType == PTA_Application.DMS_NOT_SUPPORT){
			setDMSNotSopportUI();
		}
    }

	/**
	 * Rebuilds the inattentive rows and pie from mInattentiveInfoList. Cameras without DMS support
	 * keep the placeholder from initInattentiveDrivingChart.
	 */
	private void setInattentiveDrivingData(){
		if(mDMSType == PTA_Application.DMS_NOT_SUPPORT)
			return;

		ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();

		float eventCount = 0;
		mInattentiveEventBg.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for(int index = 0; index < mInattentiveInfoList.size(); ++index) {

			View convertView = inflater.inflate(R.layout.row_dms_evnet, mInattentiveEventBg, false);
			// Rows without data are greyed out, hide the percent and show no data where the count
			// would be. Their counts are not added to the shown total.
			if(mInattentiveInfoList.get(index).haveData == false){
				((CircleView)convertView.findViewById(R.id.image_dms_event_type)).setCircleColor(getResources().getColor(R.color.gray1_dis));
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_name)).setText(mInattentiveInfoList.get(index).eventName);
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_name)).setTextColor(getResources().getColor(R.color.text_sub));
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_percent)).setVisibility(View.GONE);
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_count)).setText(getString(R.string.s_no_data));
				mInattentiveEventBg.addView(convertView);
			}else {
				((CircleView)convertView.findViewById(R.id.image_dms_event_type)).setCircleColor(mInattentiveInfoList.get(index).eventColor);
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_name)).setText(mInattentiveInfoList.get(index).eventName);
				String percentTxt = String.format("%.1f%%", mInattentiveInfoList.get(index).eventPercent);
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_percent)).setText(percentTxt);
				String eventCountTxt = String.format("%d",mInattentiveInfoList.get(index).eventCount);
				((TextView)convertView.findViewById(R.id.text_dms_event_list_event_count)).setText("(" + eventCountTxt + ")");

				mInattentiveEventBg.addView(convertView);
				eventCount += mInattentiveInfoList.get(index).eventCount;

				float Count_per_hour = mInattentiveInfoList.get(index).eventCountPerHour;
				// Slices use raw counts, and the chart turns them into percentages; zero counts
				// add no slice. Counts of 3 and 1 show as 75% and 25%.
				if (mInattentiveInfoList.get(index).eventCount > 0) {
					yValues.add(new PieEntry(mInattentiveInfoList.get(index).eventCount));
					colors.add(mInattentiveInfoList.get(index).eventColor);
				}
			}
		}

		((TextView)findViewById(R.id.text_dms_inattentive_total_count)).setText("(" + String.format("%d",(int)eventCount) + ")");

		PieDataSet dataSet;
		// With no events, the pie becomes one gray slice of value 1 with values hidden.
		if(eventCount != 0){
			dataSet = new PieDataSet(yValues, "");
			dataSet.setDrawIcons(false);
			dataSet.setDrawValues(true);
			dataSet.setSliceSpace(0f);
			dataSet.setSelectionShift(0f);
			dataSet.setColors(colors);
		}else{
			yValues.clear();
			yValues.add(new PieEntry(1));
			dataSet = new PieDataSet(yValues, "");
			dataSet.setDrawIcons(false);
			dataSet.setDrawValues(false);
			dataSet.setSliceSpace(0f);
			dataSet.setSelectionShift(0f);
			colors.clear();
			colors.add(getResources().getColor(R.color.gray6));
			dataSet.setColors(colors);
		}

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter(mChart_DrivingStyle));
		data.setValueTextSize(14f);
		data.setValueTextColor(Color.BLACK);
		data.setValueTypeface(tfMedium);
		mChart_InattentiveDriving.setData(data);
		mChart_InattentiveDriving.highlightValues(null);
		mChart_InattentiveDriving.invalidate();
		mChart_InattentiveDriving.animateY(ANIMATION_TIME, Easing.EaseInOutQuad);

		PieData pieData = mChart_InattentiveDriving.getData();
		List<IPieDataSet> dataSets = data.getDataSets();

		for (int index = 0; index < dataSets.size(); index++) {
			IPieDataSet _dataSet = dataSets.get(index);
			int entryCount = _dataSet.getEntryCount();
			for (int e = 0; e < entryCount; e++) {
				PieEntry entry = _dataSet.getEntryForIndex(e);
			}
		}
    }

	/**
	 * Same setup as the inattentive pie, without the not-supported check.
	 */
	private void initRecklessDrivingChart(){
		mChart_RecklessDriving = (PieChart)findViewById(R.id.chart_dms_reckless_driving);
		mChart_RecklessDriving.setNoDataText("");
		mChart_RecklessDriving.setUsePercentValues(true);
		mChart_RecklessDriving.getDescription().setEnabled(false);
		mChart_RecklessDriving.setExtraOffsets(5.f, 0.f, 5.f, 0.f);
		mChart_RecklessDriving.setDrawHoleEnabled(false);
		mChart_RecklessDriving.setDrawCenterText(false);
		mChart_RecklessDriving.setRotationAngle(270);
		mChart_RecklessDriving.setRotationEnabled(false);
		mChart_RecklessDriving.setHighlightPerTapEnabled(false);
		mChart_RecklessDriving.animateY(ANIMATION_TIME, Easing.EaseInOutQuad);

		Legend legend = mChart_RecklessDriving.getLegend();
		legend.setForm(Legend.LegendForm.NONE);
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.VERTICAL);
		legend.setDrawInside(false);
		legend.setXEntrySpace(0f);
		legend.setYEntrySpace(0f);
		legend.setYOffset(0f);

		mChart_RecklessDriving.setDrawEntryLabels(true);
		mChart_RecklessDriving.setEntryLabelColor(Color.BLACK);
		mChart_RecklessDriving.setEntryLabelTypeface(tfRegular);
		mChart_RecklessDriving.setEntryLabelTextSize(14f);
    }

	/**
	 * Rebuilds the reckless rows and pie. Every row is listed, and slices use the eventPercent of
	 * rows with a count above 0.
	 */
	private void setRecklessDrivingData(){
		ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();

		float eventCount = 0;
		mRecklessEventBg.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for(int index = 0; index < mRecklessInfoList.size(); ++index) {
			View convertView = inflater.inflate(R.layout.row_dms_evnet, mRecklessEventBg, false);
			((CircleView)convertView.findViewById(R.id.image_dms_event_type)).setCircleColor(mRecklessInfoList.get(index).eventColor);
			((TextView)convertView.findViewById(R.id.text_dms_event_list_event_name)).setText(mRecklessInfoList.get(index).eventName);
			String percentTxt = String.format("%.1f%%",mRecklessInfoList.get(index).eventPercent);
			((TextView)convertView.findViewById(R.id.text_dms_event_list_event_percent)).setText(percentTxt);
			String eventCountTxt = String.format("%d",mRecklessInfoList.get(index).eventCount);
			((TextView)convertView.findViewById(R.id.text_dms_event_list_event_count)).setText("(" + eventCountTxt + ")");
			mRecklessEventBg.addView(convertView);
			eventCount += mRecklessInfoList.get(index).eventCount;

			float Count_per_hour = mRecklessInfoList.get(index).eventCountPerHour;
			// The chart uses percent values, so slices of 50.0, 33.3 and 16.7 are drawn as those
			// shares of their sum.
			if(mRecklessInfoList.get(index).eventCount > 0) {
				yValues.add(new PieEntry(mRecklessInfoList.get(index).eventPercent));
				colors.add(mRecklessInfoList.get(index).eventColor);
			}
		}

		((TextView)findViewById(R.id.text_dms_reckless_total_count)).setText("(" + String.format("%d",(int)eventCount) +")");

		PieDataSet dataSet;
		if(eventCount != 0){
			dataSet = new PieDataSet(yValues, "");
			dataSet.setDrawIcons(false);
			dataSet.setDrawValues(true);
			dataSet.setSliceSpace(0f);
			dataSet.setSelectionShift(0f);
			dataSet.setColors(colors);
		}else{
			yValues.clear();
			yValues.add(new PieEntry(1));
			dataSet = new PieDataSet(yValues, "");
			dataSet.setDrawIcons(false);
			dataSet.setDrawValues(false);
			dataSet.setSliceSpace(0f);
			dataSet.setSelectionShift(0f);
			colors.clear();
			colors.add(getResources().getColor(R.color.gray6));
			dataSet.setColors(colors);
		}

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter(mChart_RecklessDriving));
		data.setValueTextSize(14f);
		data.setValueTextColor(Color.BLACK);
		data.setValueTypeface(tfMedium);
		mChart_RecklessDriving.setData(data);
		mChart_RecklessDriving.highlightValues(null);
		mChart_RecklessDriving.invalidate();
		mChart_RecklessDriving.animateY(ANIMATION_TIME, Easing.EaseInOutQuad);
    }

	/**
	 * Sets up the monthly safe-trend bars: horizontal, not touchable, legend off, both value axes
	 * fixed to 0 to 100, and month labels on the category axis.
	 */
	private void initSafeDrivingTrendChart(){
		mChart_safeDrivingTrend = (HorizontalBarChart)findViewById(R.id.chart_dms_safe_driving_trend);
		mChart_safeDrivingTrend.setNoDataText("");
		mChart_safeDrivingTrend.setDrawBarShadow(false);
		mChart_safeDrivingTrend.setDrawValueAboveBar(true);
		mChart_safeDrivingTrend.getDescription().setEnabled(false);
		mChart_safeDrivingTrend.setScaleEnabled(false);
		mChart_safeDrivingTrend.setTouchEnabled(false);
		mChart_safeDrivingTrend.setExtraRightOffset(40f);
		mChart_safeDrivingTrend.setMaxVisibleValueCount(100);
		mChart_safeDrivingTrend.setPinchZoom(false);
		mChart_safeDrivingTrend.getDescription().setEnabled(false);
		mChart_safeDrivingTrend.setDrawGridBackground(false);

		XAxis xAxis = mChart_safeDrivingTrend.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(tfRegular);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		xAxis.setAxisLineColor(getResources().getColor(R.color.gray6));
		xAxis.setGranularity(0.0f);
		xAxis.setTextColor(getResources().getColor(R.color.text_sub));
		xAxis.setTextSize(13f);

		// Maps a bar index to its month label. It depends on bar indices 0 to 3 and on
		// mSafeDrivintTrend_XLabel being filled before the chart draws.
		final ValueFormatter xLabel = new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return mSafeDrivintTrend_XLabel.get((int) value);
			}
		};

		xAxis.setGranularity(1.0f);
		xAxis.setValueFormatter(xLabel);

		YAxis leftAxis = mChart_safeDrivingTrend.getAxisLeft();
		leftAxis.setTypeface(tfRegular);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setGridColor(getResources().getColor(R.color.gray6));
		leftAxis.setAxisMinimum(0f);
		leftAxis.setAxisMaximum(100f);
		leftAxis.setTextColor(getResources().getColor(R.color.text_sub));
		leftAxis.setDrawLabels(false);

		YAxis rightAxis = mChart_safeDrivingTrend.getAxisRight();
		rightAxis.setTypeface(tfRegular);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setGridColor(getResources().getColor(R.color.gray6));
		rightAxis.setAxisMinimum(0f);
		rightAxis.setAxisMaximum(100f);
		rightAxis.setTextColor(getResources().getColor(R.color.text_sub));

		mChart_safeDrivingTrend.setFitBars(true);
		mChart_safeDrivingTrend.animateY(ANIMATION_TIME);

		Legend l = mChart_safeDrivingTrend.getLegend();
		l.setEnabled(false);
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setFormSize(8f);
		l.setXEntrySpace(8f);
		l.setYEntrySpace(8f);
    }

	/**
	 * Builds four bars, from index 0 for the current month to index 3 for three months earlier,
	 * each valued from its month entry in response.result. A month with no entry gets 0, and a
	 * JSON error returns before the chart data is touched.
	 */
	private void setSafeDrivingTrendsData(JSONObject result){
		int count = 3;
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		try{
			JSONArray jsonArr = result.getJSONObject("response").getJSONArray("result");

			int result_size = jsonArr.length();
			mSafeDrivintTrend_XLabel.clear();

			// Each bar i starts from day 1 of the current month and steps back i months. Its label
			// is the short month name, and target_month is its 1-based number.
			for (int i = 0; i <= count; i++) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.MONTH, -i);
				Date date = cal.getTime();

				SimpleDateFormat sdf = new SimpleDateFormat("MMM");
				String strDate = sdf.format(date);
				mSafeDrivintTrend_XLabel.add(strDate);
				int target_month = cal.get(Calendar.MONTH) + 1;

				boolean dataFound = false;
				// Matches by month number only and scans from the end, so if the result holds the
				// same month twice, the last one is used.
				for(int index = result_size - 1; index >= 0; --index){
					if(target_month == jsonArr.getJSONObject(index).getInt("month")) {
						yVals1.add(new BarEntry(i, (float) (jsonArr.getJSONObject(index).getInt("value"))));
						dataFound = true;
						break;
					}
				}

				if(dataFound == false)
					yVals1.add(new BarEntry(i, 0.0f));
			}
		}catch (JSONException ex){
			return;
		}

		// The current month's bar and value use color_bar_chart; the three earlier bars use blue3,
		// and their values use text_sub.
		ArrayList<Integer> NewColors = new ArrayList<Integer>();
		NewColors.add(getResources().getColor(R.color.color_bar_chart));
		NewColors.add(getResources().getColor(R.color.blue3));
		NewColors.add(getResources().getColor(R.color.blue3));
		NewColors.add(getResources().getColor(R.color.blue3));

		ArrayList<Integer> value_NewColors = new ArrayList<Integer>();
		value_NewColors.add(getResources().getColor(R.color.color_bar_chart));
		value_NewColors.add(getResources().getColor(R.color.text_sub));
		value_NewColors.add(getResources().getColor(R.color.text_sub));
		value_NewColors.add(getResources().getColor(R.color.text_sub));
		value_NewColors.add(getResources().getColor(R.color.text_sub));
		value_NewColors.add(getResources().getColor(R.color.text_sub));
		value_NewColors.add(getResources().getColor(R.color.text_sub));

		// Shows bar values as whole percents: 87.6 gives 87%.
		final ValueFormatter percentFormatter = new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return (int)value + "%";
			}
		};

		// Later calls swap the entries of the existing data set and notify the chart, keeping its
		// other settings.
		if (mChart_safeDrivingTrend.getData() != null &&
				mChart_safeDrivingTrend.getData().getDataSetCount() > 0) {
			BarDataSet set1 = (BarDataSet) mChart_safeDrivingTrend.getData().getDataSetByIndex(0);
			set1.setValues(yVals1);
			set1.setColors(NewColors);
			set1.setValueTextColors(value_NewColors);
			set1.setValueFormatter(percentFormatter);
			mChart_safeDrivingTrend.getData().notifyDataChanged();
			mChart_safeDrivingTrend.notifyDataSetChanged();
		} else {
			BarDataSet set1 = new BarDataSet(yVals1, "");
			set1.setColors(NewColors);
			set1.setValueTextColors(value_NewColors);
			set1.setDrawIcons(false);
			set1.setValueFormatter(percentFormatter);

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);
			BarData data = new BarData(dataSets);
			data.setValueTextSize(12f);
			data.setValueTypeface(tfRegular);
			mChart_safeDrivingTrend.setData(data);
		}
		mChart_safeDrivingTrend.invalidate();

    }

	/**
	 * Sets up the event trend bars: horizontal scaling only, no pinch zoom, no legend, a marker on
	 * tap, y axes starting at 0, and x labels from the mode-aware formatter below.
	 */
	private void initEventTrendsChart(){
		mChart_EventTrends = (BarChart)findViewById(R.id.chart_dms_event_trends);
		mChart_EventTrends.setNoDataText("");
		mChart_EventTrends.getDescription().setEnabled(false);
		mChart_EventTrends.setMaxVisibleValueCount(60);
		mChart_EventTrends.setPinchZoom(false);
		mChart_EventTrends.setScaleXEnabled(true);
		mChart_EventTrends.setScaleYEnabled(false);

		mChart_EventTrends.setDrawBarShadow(false);
		mChart_EventTrends.setDrawGridBackground(false);


		XAxis xAxis = mChart_EventTrends.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setCenterAxisLabels(false);
		xAxis.setTextColor(getResources().getColor(R.color.text_sub));
		// Month-mode slots hold day - 1, so 1 is added back. Slot 0 reads 1 in month mode and 0 in
		// day mode, where slots are hours.
		xAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getAxisLabel(float value, AxisBase axis) {
				return String.format("%d",(int)value + ((mDataMode == MODE_DAY)?0:1));
			}
		});

		YAxis leftAxis = mChart_EventTrends.getAxisLeft();
		leftAxis.setTypeface(tfRegular);
		leftAxis.setDrawGridLines(true);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setTextColor(getResources().getColor(R.color.text_sub));
		leftAxis.setGridColor(getResources().getColor(R.color.gray6));
		leftAxis.setLabelCount(6,false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		leftAxis.setAxisMinimum(0f);

		YAxis rightAxis = mChart_EventTrends.getAxisRight();
		rightAxis.setDrawAxisLine(false);
		rightAxis.setTextColor(getResources().getColor(R.color.text_sub));
		rightAxis.setTypeface(tfRegular);
		rightAxis.setDrawLabels(false);
		rightAxis.setGridColor(getResources().getColor(R.color.gray6));
		rightAxis.setLabelCount(6,false);
		rightAxis.setSpaceTop(15f);
		rightAxis.setAxisMinimum(0f);

		mChart_EventTrends.getAxisLeft().setDrawGridLines(false);

		mChart_EventTrends.animateY(ANIMATION_TIME);

		mChart_EventTrends.getLegend().setEnabled(false);

		XYMarkerView mv = new XYMarkerView(this, new DefaultAxisValueFormatter(0));
		mv.setChartView(mChart_EventTrends);
		mChart_EventTrends.setMarker(mv);
	}

	/**
	 * Uses INVISIBLE so the chart area keeps its space while the no-event notice is shown.
	 */
	private void setEvetnTrendsChartUI(boolean hasData){
		if(hasData == true){
			findViewById(R.id.view_dms_event_trends_chart_bg).setVisibility(View.VISIBLE);
			findViewById(R.id.view_dms_no_event_data_info_bg).setVisibility(View.GONE);
		}else {
			findViewById(R.id.view_dms_event_trends_chart_bg).setVisibility(View.INVISIBLE);
			findViewById(R.id.view_dms_no_event_data_info_bg).setVisibility(View.VISIBLE);
		}
	}


    /**
     * Draws one bar per hour or day for the chosen event type from eventList. In month mode it
     * reads the slot count from mArrayListMonth at mSelectMonthIndex, so a month must have been
     * confirmed first.
     */
    private void setEventTrendsData(final int allEventTotalCount, int mode, ArrayList<EventInfo> eventList, int eventDisplayType) {
		final XAxis xAxis = mChart_EventTrends.getXAxis();
		final YAxis leftAxis = mChart_EventTrends.getAxisLeft();
		final YAxis rightAxis = mChart_EventTrends.getAxisRight();

		mHandler.post(new Runnable() {
			// This method will run on the UI thread.
			public void run() {
				// Any event at all enables the event-type selector; none disables it.
				if(allEventTotalCount == 0)
					findViewById(R.id.view_dms_event_trends_select_event_type).setEnabled(false);
				else
					findViewById(R.id.view_dms_event_trends_select_event_type).setEnabled(true);
			}
		});

		ArrayList<BarEntry> values = new ArrayList<BarEntry>();

		int max_value = 0;
		// Day mode has 24 slots for hours 0 to 23; month mode has one slot per day of that month,
		// 28 to 31. The axis ends 0.1 past the slot count.
		if(mode == MODE_DAY){
			max_value = 24;
			xAxis.setAxisMaximum(max_value + 0.1f);
		}else{
			max_value = mArrayListMonth.get(mSelectMonthIndex).cal.getActualMaximum(Calendar.DATE);
			xAxis.setAxisMaximum(max_value + 0.1f);
		}

		float max_eventCount = 0;
		// Each slot uses the first row with a matching hourOrDay. Slots with no row get a zero bar
		// so the x positions stay continuous.
		for (int index = 0; index < max_value; index++) {
			int findIndex = -1;
			for(int findIndex_temp = 0; findIndex_temp < eventList.size(); ++findIndex_temp){
				if(index == eventList.get(findIndex_temp).hourOrDay){
					findIndex = findIndex_temp;
					break;
				}
			}
			if(findIndex != -1) {
				float count = eventList.get(findIndex).getCount(eventDisplayType);
				float val = count + 0.0f;
				values.add(new BarEntry(index, val));
				// max_eventCount is the sum over all slots and is used only to tell whether any
				// bar is above 0.
				max_eventCount += count;
			} else{
				float count = 0;
				float val = count + 0.0f;
				values.add(new BarEntry(index, val));
			}
		}

		// With no events, the y axes are fixed at 0 to 60 and touch and scaling are turned off.
		// Otherwise the axes scale to the data and horizontal scaling is allowed.
		if(max_eventCount == 0) {
			leftAxis.setAxisMaximum(60);
			rightAxis.setAxisMaximum(60);
			mChart_EventTrends.setTouchEnabled(false);
			mChart_EventTrends.setScaleEnabled(false);
		}else{
			leftAxis.resetAxisMaximum();
			rightAxis.resetAxisMaximum();
			mChart_EventTrends.setTouchEnabled(true);
			mChart_EventTrends.setScaleXEnabled(true);
			mChart_EventTrends.setScaleYEnabled(false);
		}


		// Reuses the first data set once one exists, so setFitBars is applied only on the first
		// call.
		if (mChart_EventTrends.getData() != null &&
				mChart_EventTrends.getData().getDataSetCount() > 0) {
			BarDataSet barDataSet = (BarDataSet) mChart_EventTrends.getData().getDataSetByIndex(0);
			barDataSet.setValues(values);
			barDataSet.setHighLightColor(getResources().getColor(R.color.color_bar_chart));
			barDataSet.setHighLightAlpha(255);
			mChart_EventTrends.getData().notifyDataChanged();
			mChart_EventTrends.notifyDataSetChanged();
		} else {
			BarDataSet barDataSet = new BarDataSet(values, "Data Set");
			ArrayList<Integer> newColors = new ArrayList<Integer>();
			newColors.add(getResources().getColor(R.color.color_bar_chart));
			barDataSet.setColors(newColors);

			barDataSet.setDrawValues(false);
			barDataSet.setHighLightColor(getResources().getColor(R.color.color_bar_chart));
			barDataSet.setHighLightAlpha(255);
			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(barDataSet);
			BarData data = new BarData(dataSets);
			mChart_EventTrends.setData(data);
			mChart_EventTrends.setFitBars(true);
		}
		mChart_EventTrends.invalidate();
    }

	/**
	 * One row of a pie legend: event type, label, count, per-hour rate, percentages and circle
	 * color. haveData false marks a row shown as no data.
	 */
	static class EventDiaplayInfo{
		public int eventType = -1;
		public String eventName = "";
		public int eventCount = 0;
		public float eventCountPerHour = 0.0f;
		public float eventPercent = 0.0f;
		/**
		 * Two-decimal copy of the share, used by the rounding nudge in calculationPercentage;
		 * eventPercent holds the one-decimal value that is shown.
		 */
		public float eventPercent_back = 0.0f;
		public int eventColor = 0;
		public boolean haveData = true;

		public EventDiaplayInfo(int etype, String eName, int eCount, float ePercent, int eColor){
			eventType = etype;
			eventName = eName;
			eventCount = eCount;
			eventPercent = ePercent;
			eventColor = eColor;
		}

		public EventDiaplayInfo(int etype, String eName, int eCount, float ePercent, int eColor, boolean have){
			eventType = etype;
			eventName = eName;
			eventCount = eCount;
			eventPercent = ePercent;
			eventColor = eColor;
			haveData = have;
		}

	}

	/**
	 * One hour or day of the averages reply. The EVENT constants number the event types in the
	 * same order as the event-type popup list.
	 */
	class EventInfo{
		public static final int EVENT_NO = -1;
		public static final int EVENT_ALL = 0;
		public static final int EVENT_HAND_DISTRACTION = 1;
		public static final int EVENT_DISTRACTED = 2;
		public static final int EVENT_DROWSY = 3;
		public static final int EVENT_HARD_ACCELERATION = 4;
		public static final int EVENT_HARD_BRAKING = 5;
		public static final int EVENT_HARD_CORNERING = 6;
		public static final int EVENT_OVERSPEED = 7;
		public static final int EVENT_SMOKING = 8;

		public float distracted = 0.0f;
		public float calling = 0.0f;
		public float drowsy = 0.0f;
		public float smoking = 0.0f;
		public float overspeed = 0.0f;
		public float hardBraking = 0.0f;
		public float hardAcceleration = 0.0f;
		public float hardCornering = 0.0f;

		public float allEventTotalCount = 0;
		public int hourOrDay = 0;
		public int traveled = 0;

		/**
		 * Returns the count for an event type. Hand distraction is calling plus smoking, and
		 * EVENT_ALL or any unknown type gives allEventTotalCount.
		 */
		public float getCount(int type){
			if(type == EVENT_ALL){
				return allEventTotalCount;
			}else if(type == EVENT_HAND_DISTRACTION){
				return calling + smoking;
			}else if(type == EVENT_DISTRACTED){
				return distracted;
			}else if(type == EVENT_DROWSY){
				return drowsy;
			}else if(type == EVENT_HARD_ACCELERATION){
				return hardAcceleration;
			}else if(type == EVENT_HARD_BRAKING){
				return hardBraking;
			}else if(type == EVENT_HARD_CORNERING){
				return hardCornering;
			}else if(type == EVENT_OVERSPEED){
				return overspeed;
			}else if(type == EVENT_SMOKING){
				return smoking;
			}else{
				return allEventTotalCount;
			}
		}

		/**
		 * Mode 0 reads the hour and eventsPerDrivingHour. Any other mode reads the 1-based day,
		 * stores it as day - 1, and reads eventsPerDrivingDay. Counts arrive as strings, and
		 * missing keys stay 0.
		 */
		public EventInfo(int mode,JSONObject jsonObj){
			try{
				if(mode == 0){
					hourOrDay = jsonObj.getInt("hour");
				}else{
					hourOrDay = jsonObj.getInt("day") - 1;
				}
				// A JSON error stops parsing and leaves the later fields at 0. A missing traveled
				// key, for example, leaves every count at 0.
				traveled = jsonObj.getInt("traveled");

				allEventTotalCount = jsonObj.getInt("totalEvents");
				JSONObject eventObj = null;
				if(mode == 0) {
					eventObj = jsonObj.getJSONObject("eventsPerDrivingHour");
				}else{
					eventObj = jsonObj.getJSONObject("eventsPerDrivingDay");
				}
				distracted = eventObj.has("Distracted") ? Float.valueOf(eventObj.getString("Distracted")).floatValue() : 0.0f;
				calling = eventObj.has("Calling") ? Float.valueOf(eventObj.getString("Calling")).floatValue() : 0.0f;
				drowsy = eventObj.has("Drowsy") ? Float.valueOf(eventObj.getString("Drowsy")).floatValue() : 0.0f;
				smoking = eventObj.has("Smoking") ? Float.valueOf(eventObj.getString("Smoking")).floatValue() : 0.0f;
				overspeed = eventObj.has("Overspeed") ? Float.valueOf(eventObj.getString("Overspeed")).floatValue() : 0.0f;
				hardBraking = eventObj.has("HarshBraking") ? Float.valueOf(eventObj.getString("HarshBraking")).floatValue() : 0.0f;
				hardAcceleration = eventObj.has("Acceleration") ? Float.valueOf(eventObj.getString("Acceleration")).floatValue() : 0.0f;
				hardCornering = eventObj.has("SharpTurn") ? Float.valueOf(eventObj.getString("SharpTurn")).floatValue() : 0.0f;

			} catch (JSONException ignored) {
			}
		}
	};

	/**
	 * Action-bar icon built from the connected and disconnected images. initUi enables it from
	 * mCameraActivity, and performAction is empty.
	 */
	private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction{
		public cameraCloudConnectDisplayAction(){
			super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected, R.drawable.img_cloud_disconnected);
		}

		@Override
		public void performAction(View view) {
		}
	}

	/**
	 * Back arrow in the action bar; it leaves the same way as the Back key.
	 */
	private class HomeAction extends ActionBar.AbstractAction {

		public HomeAction() {
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}

		@Override
		public void performAction(View view) {
			back();
		}
	}

	private void initActionBar() {
		mActionBar = (ActionBar) findViewById(R.id.actionbar_dms_report);
		mActionBar.setHomeAction(new HomeAction());
		mActionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public void cloudControllerResult(int resultCode, int errorCode, String errorDetail) {

	}

	/**
	 * Routes each DMS reply by resultCode. errorDetail carries the JSON reply; a reply that does
	 * not parse gives an empty result code, which never equals BC_ERR_OK.
	 */
	@Override
	public void DMSReportResult(int resultCode, int errorCode, String errorDetail) {
		String resultCodeStr = "";
		JSONObject obj = null;
		try {
			obj = new JSONObject(errorDetail);
			resultCodeStr = obj.getString("resultcode");
		} catch (JSONException e) {
			resultCodeStr = "";
		}

		// The daily log is requested even when the day list fails, so the screen still loads the
		// current range.
		if(resultCode ==CloudController.CLOUD_RESULT_GET_DRIVING_DAY_LIST){
			if(resultCodeStr.compareTo("BC_ERR_OK") == 0){
				initDrivingDayList(obj);
				initMonthSelectData();
			}
			mCloudCtr.getDailyLog(mCameraSerialNum,mDMSReportStartTime, mDMSReportEndTime);
		}else if (resultCode ==CloudController.CLOUD_RESULT_GET_DAILY_LOG) {
			PTA_Application.showLoading(this, false);
			if(resultCodeStr.compareTo("BC_ERR_OK") == 0){
				boolean result = false;
				result = initDaylyLogData(obj);
				// A daily log that fails to parse stops the chain here. Otherwise the averages
				// request follows the mode, with the range sent as epoch seconds.
				if (result == true) {
					if(mDataMode == MODE_DAY){
						mCloudCtr.getDrivingAvgPerHour(mCameraSerialNum, dateStrToTimeStampStr(mDMSReportStartTime), dateStrToTimeStampStr(mDMSReportEndTime));
					}else{
						mCloudCtr.getDrivingAvgPerDay(mCameraSerialNum, dateStrToTimeStampStr(mDMSReportStartTime), dateStrToTimeStampStr(mDMSReportEndTime));
					}
				}
			}else {
				showDMSReportResultErrorMsg(resultCodeStr, "");
			}
		}else if (resultCode ==CloudController.CLOUD_RESULT_GET_DRIVING_MONTHLY_REPORT) {
				if(resultCodeStr.compareTo("BC_ERR_OK") == 0){
					setSafeDrivingTrendsData(obj);
				}
		}else if (resultCode ==CloudController.CLOUD_RESULT_GET_DRIVING_AVERAGE_PER_HOUR) {
			if(resultCodeStr.compareTo("BC_ERR_OK") == 0){
				initDrivingAvgPerHourOrDay(obj);
			}
		}else if (resultCode ==CloudController.CLOUD_RESULT_GET_DRIVING_AVERAGE_PER_DAY) {
			if(resultCodeStr.compareTo("BC_ERR_OK") == 0){
				initDrivingAvgPerHourOrDay(obj);
				mCloudCtr.getDrivingMonthlyReport(mCameraSerialNum,String.valueOf(mDMSReportSelectMonth));
			}
		}else if (resultCode ==CloudController.CLOUD_RESULT_GET_DRIVING_DAY_LIST) {
				if(resultCodeStr.compareTo("BC_ERR_OK") == 0){

				}
		}
	}

	/**
	 * Posts a dialog with the generic server error text; pressing OK calls back() and leaves the
	 * report.
	 */
	private void showDMSReportResultErrorMsg(String errorCode, String errorDetail){
		final String msg = getString(R.string.error_server_error);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				View.OnClickListener onOkListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						back();
					}
				};
				new CustomDialog(DMSReportActivity.this,0,"",msg,onOkListener,false).show();
			}
		});
	}

	/**
	 * Reads the first object of response, fills duration, distance and both event lists, computes
	 * percentages and driving-style shares, and posts the redraws. It returns false on any JSON
	 * error, so no averages are requested.
	 */
	private boolean initDaylyLogData(JSONObject result) {
		try {
			JSONArray jsonArr = result.getJSONArray("response");
			final JSONObject jsonObj = jsonArr.getJSONObject(0);

			mInattentiveInfoList.clear();

			mDrivingDuration = jsonObj.has("driving_duration")?jsonObj.getInt("driving_duration"):0;
			mDrivingDistance = jsonObj.has("driving_distance")?jsonObj.getInt("driving_distance"):0;

			// Zero duration or zero distance shows the no-data notice, worded for today in day
			// mode and for this month otherwise.
			mHandler.post(new Runnable() {
				// This method will run on the UI thread.
				public void run() {
					if(mDrivingDuration == 0 || mDrivingDistance ==0) {
						findViewById(R.id.view_dms_no_data_info).setVisibility(View.VISIBLE);
						if (mDataMode == MODE_DAY){
							((TextView)findViewById(R.id.text_dms_no_data_info_msg)).setText(R.string.s_you_have_not_driven_your_car_yet_today);
						}
						else{
							((TextView)findViewById(R.id.text_dms_no_data_info_msg)).setText(R.string.s_you_have_not_driven_your_car_yet_this_month);
						}
					}
					else
						findViewById(R.id.view_dms_no_data_info).setVisibility(View.GONE);
				}
			});

			//Distracted
			int distracted_count = jsonObj.has("distracted_count")?jsonObj.getInt("distracted_count"):0;
			//Hand Distraction Smoking+Call
			int calling_count = jsonObj.has("calling_count")?jsonObj.getInt("calling_count"):0;
			int drowsy_count = jsonObj.has("drowsy_count")?jsonObj.getInt("drowsy_count"):0;
			int smoking_count = jsonObj.has("smoking_count")?jsonObj.getInt("smoking_count"):0;

			// Rows are added in a fixed order, so the stable count sort keeps this order among
			// ties.
			mInattentiveInfoList.add(new EventDiaplayInfo(EventInfo.EVENT_DROWSY, getString(R.string.drowsy), drowsy_count, 0.0f, 0xFF007D79));
			mInattentiveInfoList.add(new EventDiaplayInfo(EventInfo.EVENT_DISTRACTED, getString(R.string.distracted), distracted_count, 0.0f, 0xFF33B1FF));
			// Hand distraction is calling plus smoking, and it is marked as having no data on
			// DMC_100 cameras.
			mInattentiveInfoList.add(new EventDiaplayInfo(EventInfo.EVENT_HAND_DISTRACTION, getString(R.string.s_hand_distraction), calling_count + smoking_count, 0.0f, 0xFF8A3FFC, (mDMSType != PTA_Application.DMS_DMC_100)));

			// Sorting comes before calculationPercentage because its nudge picks rows by position.
			Collections.sort(mInattentiveInfoList,evnetCountComparator);
			calculationPercentage(mInattentiveInfoList,mDrivingDuration);
			mHandler.post(new Runnable() {
				// This method will run on the UI thread.
				public void run() {
					setInattentiveDrivingData();
				}
			});

			mRecklessInfoList.clear();

			int speed_over_count = jsonObj.has("speed_over_count")?jsonObj.getInt("speed_over_count"):0;
			int harsh_braking_count = jsonObj.has("harsh_braking_count")?jsonObj.getInt("harsh_braking_count"):0;
			int acceleration_count = jsonObj.has("acceleration_count")?jsonObj.getInt("acceleration_count"):0;
			int sharp_turn_count = jsonObj.has("sharp_turn_count")?jsonObj.getInt("sharp_turn_count"):0;

			mRecklessInfoList.add(new EventDiaplayInfo(EventInfo.EVENT_HARD_ACCELERATION, getString(R.string.acceleration),acceleration_count, 0.0f,0xFFFF7EB6));
			mRecklessInfoList.add(new EventDiaplayInfo(EventInfo.EVENT_HARD_BRAKING, getString(R.string.harsh_braking), harsh_braking_count, 0.0f,0xFF007D79));
			mRecklessInfoList.add(new EventDiaplayInfo(EventInfo.EVENT_OVERSPEED, getString(R.string.over_speed), speed_over_count, 0.0f,0xFF8A3FFC));
			mRecklessInfoList.add(new EventDiaplayInfo(EventInfo.EVENT_HARD_CORNERING, getString(R.string.sharp_turn), sharp_turn_count, 0.0f,0xFF33B1FF));

			Collections.sort(mRecklessInfoList,evnetCountComparator);
			calculationPercentage(mRecklessInfoList,mDrivingDuration);
			mHandler.post(new Runnable() {
				// This method will run on the UI thread.
				public void run() {
					setRecklessDrivingData();
				}
			});

			// Must run after both lists are filled, since it sums their counts.
			calculationDrivingStyle(mInattentiveInfoList, mRecklessInfoList, mDrivingDistance, mDrivingDuration);

			mHandler.post(new Runnable() {
				// This method will run on the UI thread.
				public void run() {
					setDrivingStyleData();
				}
			});

			// Posts run in the order queued, so the detail texts are written after the three
			// charts.
			mHandler.post(new Runnable() {
				// This method will run on the UI thread.
				public void run() {
					initDrivingDetailsInfo(jsonObj);
				}
			});
			return true;
		}catch(JSONException ex){
			return false;
		}

	}

	/**
	 * Parses response.result into one EventInfo per row using the current mDataMode, which must
	 * match the averages request just answered. It sums the totals and redraws the trend chart
	 * with the chosen event type.
	 */
	private boolean initDrivingAvgPerHourOrDay(JSONObject result){

		try{
			JSONArray jsonArr = result.getJSONObject("response").getJSONArray("result");
			mEventPerHourOrDayList.clear();
			mAllEventTotalCount = 0;
			for(int index = 0; index < jsonArr.length(); ++index){
				mEventPerHourOrDayList.add(new EventInfo(mDataMode,jsonArr.getJSONObject(index)));
			}

			for(int index = 0; index < mEventPerHourOrDayList.size(); ++index){
				// The compound add converts each sum back to int, so 1 plus 2.7 stores 3.
				mAllEventTotalCount += mEventPerHourOrDayList.get(index).allEventTotalCount;
			}

			setEventTrendsData(mAllEventTotalCount, mDataMode, mEventPerHourOrDayList, mCurSelectedEventIndex);


		}catch(JSONException ex){
			return false;
		}
		return true;
	}

	/**
	 * Fills the detail table from the daily-log object, reading each missing key as 0. A JSON
	 * error stops the fill partway and keeps the texts already set.
	 */
	private void initDrivingDetailsInfo(JSONObject result){

		try{
			int driving_distance = result.has("driving_distance")?result.getInt("driving_distance"):0;
			int driving_duration = result.has("driving_duration")?result.getInt("driving_duration"):0;
			((TextView)findViewById(R.id.text_dms_report_driving_distance)).setText(meterToKilometerOrMilesStr(driving_distance,false));
			((TextView)findViewById(R.id.text_dms_report_driving_time)).setText(secontToTimeStr(driving_duration));


			int parking_mode_count = result.has("parking_mode_count")?result.getInt("parking_mode_count"):0;
			int parking_mode_duration = result.has("parking_mode_duration")?result.getInt("parking_mode_duration"):0;
			((TextView)findViewById(R.id.text_dms_report_parking_sessions)).setText(String.valueOf(parking_mode_count));
			((TextView)findViewById(R.id.text_dms_report_parking_time)).setText(secontToTimeStr(parking_mode_duration));

			int stop_count = result.has("stop_count")?result.getInt("stop_count"):0;
			int stop_duration = result.has("stop_duration")?result.getInt("stop_duration"):0;
			((TextView)findViewById(R.id.text_dms_report_idling_stops)).setText(String.valueOf(stop_count));
			((TextView)findViewById(R.id.text_dms_report_idling_time)).setText(secontToTimeStr(stop_duration));

			int over_speed_count = result.has("speed_over_count")?result.getInt("speed_over_count"):0;
			int speed_highest = result.has("max_speed")?result.getInt("max_speed"):0;
			int speed_average = result.has("avg_speed")?result.getInt("avg_speed"):0;
			((TextView)findViewById(R.id.text_dms_report_speed_highest)).setText(meterToKilometerOrMilesStr(speed_highest,true));
			((TextView)findViewById(R.id.text_dms_report_speed_average)).setText(meterToKilometerOrMilesStr(speed_average,true));

			int normal_event_count = result.has("normal_event_count")?result.getInt("normal_event_count"):0;
			int parking_event_count = result.has("parking_event_count")?result.getInt("parking_event_count"):0;
			((TextView)findViewById(R.id.text_dms_report_events_driving)).setText(String.valueOf(normal_event_count));
			((TextView)findViewById(R.id.text_dms_report_events_parked)).setText(String.valueOf(parking_event_count));

			int geofencing_enter_count = result.has("geofencing_enter_count")?result.getInt("geofencing_enter_count"):0;
			int geofencing_exit_count = result.has("geofencing_exit_count")?result.getInt("geofencing_exit_count"):0;
			int geofencing_in_duration = 0;
			// Time inside geofences is the sum of every entry's duration: 600 and 1200 show 0h 30m
			// 0s.
			JSONArray geofences_time = result.has("geofencing_in_duration")?result.getJSONArray("geofencing_in_duration"):null;
			if(geofences_time != null && geofences_time.length() != 0) {
				for (int i = 0; i < geofences_time.length(); i++) {
					JSONObject jsonObj = geofences_time.getJSONObject(i);
					geofencing_in_duration += jsonObj.getInt("duration");
				}
			}
			((TextView)findViewById(R.id.text_dms_report_geofences_entries_into)).setText(String.valueOf(geofencing_enter_count));
			((TextView)findViewById(R.id.text_dms_report_geofences_exits_from)).setText(String.valueOf(geofencing_exit_count));
			((TextView)findViewById(R.id.text_dms_report_over_geofences_time_within)).setText(secontToTimeStr(geofencing_in_duration));

			int calling_count = result.has("calling_count")?result.getInt("calling_count"):0;
			int distracted_count = result.has("distracted_count")?result.getInt("distracted_count"):0;
			int drowsy_count = result.has("drowsy_count")?result.getInt("drowsy_count"):0;
			int smoking_count = result.has("smoking_count")?result.getInt("smoking_count"):0;
			int speed_over_count = result.has("speed_over_count")?result.getInt("speed_over_count"):0;
			int harsh_braking_count = result.has("harsh_braking_count")?result.getInt("harsh_braking_count"):0;
			int acceleration_count = result.has("acceleration_count")?result.getInt("acceleration_count"):0;
			int sharp_turn_count = result.has("sharp_turn_count")?result.getInt("sharp_turn_count"):0;

			((TextView)findViewById(R.id.text_dms_report_inattentive_drowsy)).setText(String.valueOf(drowsy_count));
			((TextView)findViewById(R.id.text_dms_report_inattentive_distraction)).setText(String.valueOf(distracted_count));
			// DMC_100 cameras show no data for hand distraction and smoking. Other cameras get
			// only hand distraction written, as calling plus smoking.
			if(mDMSType == PTA_Application.DMS_DMC_100) {
				((TextView) findViewById(R.id.text_dms_report_inattentive_hand_distraction)).setText(getString(R.string.s_no_data));
				((TextView) findViewById(R.id.text_dms_report_inattentive_smoking)).setText(getString(R.string.s_no_data));
			}else{
				((TextView) findViewById(R.id.text_dms_report_inattentive_hand_distraction)).setText(String.valueOf(calling_count + smoking_count));
			}

			((TextView)findViewById(R.id.text_dms_report_reckless_hard_acceleration)).setText(String.valueOf(acceleration_count));
			((TextView)findViewById(R.id.text_dms_report_reckless_hard_breaking)).setText(String.valueOf(harsh_braking_count));
			((TextView)findViewById(R.id.text_dms_report_reckless_overspeed)).setText(String.valueOf(speed_over_count));
			((TextView)findViewById(R.id.text_dms_report_reckless_hard_cornering)).setText(String.valueOf(sharp_turn_count));

		}catch(JSONException ex){
		}
	}

	/**
	 * Divides by 1000 and, for miles, multiplies by 0.6213712, adding a small bias before
	 * formatting: 12345 becomes 12.3455 and shows 12.35 km. isTetMph picks the one-decimal speed
	 * units, where 54000 shows 54.0 km/h.
	 */
	private String meterToKilometerOrMilesStr(int distance, boolean isTetMph){
		float kilometer = (float)distance / 1000.0f;
		String meterToKilometerOrMilesStr = "";
		if(mSpeedUnit == PTA_Application.SPEED_UNIT_MILES){
			kilometer = kilometer * 0.6213712f;
			if(isTetMph)
				meterToKilometerOrMilesStr = String.format(Locale.US,"%.1f MPH",kilometer + 0.005);
			else
				meterToKilometerOrMilesStr = String.format(Locale.US,"%.2f miles",kilometer + 0.0005);
		}else{
			if(isTetMph)
				meterToKilometerOrMilesStr = String.format(Locale.US,"%.1f km/h",kilometer + 0.005);
			else
				meterToKilometerOrMilesStr = String.format(Locale.US,"%.2f km",kilometer + 0.0005);
		}

		return meterToKilometerOrMilesStr;
	}

	/**
	 * Splits seconds into hours, minutes and seconds, with hours not capped at 24: 3725 gives 1h
	 * 2m 5s.
	 */
	private String secontToTimeStr(int second){
		int hour = second / 3600;
		second = second % 3600;
		int minute = second / 60;
		int second_fin = second % 60;
		return hour + "h " + minute + "m " + second_fin + "s";
	}

	/**
	 * Turns a range string into epoch seconds by reading its date as midnight GMT. It returns an
	 * empty string if the string does not parse.
	 */
	private String dateStrToTimeStampStr(String dateStr){
		try {
			// The 0000 is a literal, so only strings whose time part is 0000 parse; every range
			// this screen builds meets that.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'0000'Z'");
			TimeZone tz = Calendar.getInstance().getTimeZone();
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date dateTemp = sdf.parse(dateStr);
			long timestampTmp = dateTemp.getTime()/1000;
			return String.valueOf(timestampTmp);
		} catch (Exception ex){
			ex.toString();
		}
		return "";
	}

	/**
	 * Builds the date popup. OK applies a day or a month, Cancel just closes, a radio pair swaps
	 * the calendar and the month list, and the calendar disables days without driving.
	 */
	public void makeDMSSelectDateCalendarPopup(){
		LinearLayout viewGroup = (LinearLayout)findViewById(R.id.menu_dms_calendar_menu);
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		mPopupDMSCalendarMenu = layoutInflater.inflate(R.layout.popup_dms_calendar_menu, viewGroup);

		mDMSSelectDateCalendarPopup = new PopupWindow(DMSReportActivity.this);
		mDMSSelectDateCalendarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDMSSelectDateCalendarPopup.setContentView(mPopupDMSCalendarMenu);
		// The popup spans the full width, and its height follows its content.
		mDMSSelectDateCalendarPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mDMSSelectDateCalendarPopup.setFocusable(true);
		mDMSSelectDateCalendarPopup.setOutsideTouchable(false);

		// Any dismissal, OK or Cancel, clears the foreground and reapplies the layout for
		// mDataMode.
		mDMSSelectDateCalendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showForeground(false);
				setUIMode(mDataMode);
			}
		});

		mPopupDMSCalendarMenu.findViewById(R.id.btn_dms_calendar_select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Day mode: the range runs from midnight of the selected day to midnight of the
				// next, and the daily-log request restarts the reply chain.
				if(mRadioGroupDayOrMonth.getCheckedRadioButtonId() == R.id.radio_dms_report_select_day) {
					mDataMode = MODE_DAY;
					mSelectDay = mMaterialCalendarView.getSelectedDate();
					Calendar cal  = Calendar.getInstance();
					cal.set(Calendar.YEAR, mSelectDay.getYear());
					// CalendarDay months are 1-based and Calendar months are 0-based.
					cal.set(Calendar.MONTH, mSelectDay.getMonth() - 1);
					cal.set(Calendar.DATE, mSelectDay.getDay());

					cal.set(Calendar.HOUR_OF_DAY, 0);

					Date date = cal.getTime();

					SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
					String strDate = sdf.format(date);
					((TextView)findViewById(R.id.text_dms_select_date)).setText(strDate);

					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH00'Z'", Locale.getDefault());
					cal.set(Calendar.HOUR_OF_DAY, 0);
					Date startDate_Day = cal.getTime();
					mDMSReportStartTime = format.format(startDate_Day);

					cal.add(Calendar.DATE, 1);
					Date endDate_Day = cal.getTime();
					mDMSReportEndTime = format.format(endDate_Day);

					mCloudCtr.getDailyLog(mCameraSerialNum,mDMSReportStartTime, mDMSReportEndTime);
				}else{
					// Month mode: the checked month button's child index selects the MonthInfo,
					// whose calendar is already on day 1, and the range ends one month later.
					mDataMode = MODE_MONTH;
					int selectMonthRadioButtonId = mRadioGroupSelectMonth.getCheckedRadioButtonId();
					View selectMonth = mRadioGroupSelectMonth.findViewById(selectMonthRadioButtonId);
					// indexOfChild must equal the mArrayListMonth index, so the month buttons must
					// sit in the group in month-list order.
					int selectMonthIndex = mRadioGroupSelectMonth.indexOfChild(selectMonth);
					Calendar cal = mArrayListMonth.get(selectMonthIndex).cal;
					mSelectMonthIndex = selectMonthIndex;

					cal.set(Calendar.HOUR_OF_DAY, 0);

					Date date = cal.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
					String strDate = sdf.format(date);
					((TextView)findViewById(R.id.text_dms_select_date)).setText(strDate);

					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH00'Z'", Locale.getDefault());
					Date startDate_Day = cal.getTime();
					mDMSReportStartTime = format.format(startDate_Day);

					Calendar cal2  = Calendar.getInstance();
					cal2.set(Calendar.YEAR, cal.get(Calendar.YEAR));
					cal2.set(Calendar.MONTH, cal.get(Calendar.MONTH));
					cal2.set(Calendar.DATE, cal.get(Calendar.DATE));
					cal2.set(Calendar.HOUR_OF_DAY, 0);
					cal2.add(Calendar.MONTH, 1);
					Date endDate_Day2 = cal2.getTime();
					mDMSReportEndTime = format.format(endDate_Day2);
					// Calendar months are 0-based, so this stores 1 to 12.
					mDMSReportSelectMonth = cal.get(Calendar.MONTH) + 1;

					mCloudCtr.getDailyLog(mCameraSerialNum,mDMSReportStartTime, mDMSReportEndTime);
				}
				mDMSSelectDateCalendarPopup.dismiss();
			}
		});
		mPopupDMSCalendarMenu.findViewById(R.id.btn_dms_calendar_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDMSSelectDateCalendarPopup.dismiss();
			}
		});

		// Day shows the calendar and month shows the month buttons; the hidden one keeps its
		// space.
		mRadioGroupDayOrMonth = (RadioGroup)mPopupDMSCalendarMenu.findViewById(R.id.radiogroup_dms_report_type);
		mRadioGroupDayOrMonth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radio_dms_report_select_day:
						mMaterialCalendarView.setVisibility(View.VISIBLE);
						mRadioGroupSelectMonth.setVisibility(View.INVISIBLE);
						break;
					case R.id.radio_dms_report_select_month:
						mMaterialCalendarView.setVisibility(View.INVISIBLE);
						mRadioGroupSelectMonth.setVisibility(View.VISIBLE);
						break;
				}
			}
		});

		mRadioGroupSelectMonth = (RadioGroup)mPopupDMSCalendarMenu.findViewById(R.id.radiogroup_dms_select_month);

		initCalendarData();

		mMaterialCalendarView = (MaterialCalendarView)mPopupDMSCalendarMenu.findViewById(R.id.calendarView_dms);
		mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int device_width = metrics.widthPixels;
		int device_height = metrics.heightPixels;
		// Shrink the calendar margins on screens wider than 16:9
		if((float)device_width * 16f / 9f > (float)device_height){
			// Example: 1080 by 1800 pixels gives 1080 × 16 / 9 = 1920, which is above 1800, so
			// these margins apply. 1080 by 1920 is not above and keeps the layout margins. scale
			// converts 6 and 30 dp to pixels.
			final float scale = metrics.density;
			int margin_top = (int) (6.0f * scale);
			int margin_left_right = (int) (30.0f * scale);

			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mMaterialCalendarView.getLayoutParams();
			marginLayoutParams.setMargins(margin_left_right,margin_top,margin_left_right,0);
			mMaterialCalendarView.setLayoutParams(marginLayoutParams);
		}
		// A transparent selection color leaves SelectDayDecorator's drawable as the only selection
		// mark.
		mMaterialCalendarView.setSelectionColor(0x00ffffff);
		mMaterialCalendarView.setHeaderTextAppearance(R.style.CalendarWeekDaytext);
		mMaterialCalendarView.setWeekDayTextAppearance(R.style.CalendarWeekDaytext);
		mMaterialCalendarView.setDateTextAppearance(R.style.CalendarWeekDaytext);
		// false makes the decorator disable, not only grey out, every day without driving.
		mDayDisableDecorator = new DayDisableDecorator(false);
		mMaterialCalendarView.addDecorator(mDayDisableDecorator);
		mSelectDayDecorator = new SelectDayDecorator(this, mMaterialCalendarView.getSelectedDates());
		mMaterialCalendarView.addDecorator(mSelectDayDecorator);
		// Keeps the selection decorator in step with taps.
		mMaterialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
				mSelectDayDecorator.setSelectedDays(mMaterialCalendarView.getSelectedDates());
			}

		});

		mMaterialCalendarView.setSelectedDate(CalendarDay.today());
		mSelectDayDecorator.setSelectedDay(CalendarDay.today());

		// Runs before the day list arrives, so at first only the current month is enabled. It runs
		// again once the list is loaded.
		initMonthSelectData();
	}

	/**
	 * The order must match EventInfo EVENT_ALL through EVENT_OVERSPEED, because the row index is
	 * used as the event type.
	 */
	private void intiEventTypeList(){
		mEventTypeArray = new ArrayList<String>();
		mEventTypeArray.add(getString(R.string.s_all_events));
		mEventTypeArray.add(getString(R.string.s_hand_distraction));
		mEventTypeArray.add(getString(R.string.distracted));
		mEventTypeArray.add(getString(R.string.drowsy));
		mEventTypeArray.add(getString(R.string.acceleration));
		mEventTypeArray.add(getString(R.string.harsh_braking));
		mEventTypeArray.add(getString(R.string.sharp_turn));
		mEventTypeArray.add(getString(R.string.over_speed));
	}

	/**
	 * Builds the event-type popup. A row tap stores the index and dismisses; the dismiss listener
	 * updates the label and redraws the trend chart.
	 */
	public void makeEventTypeSelectPopup(){
		LinearLayout viewGroup = (LinearLayout)findViewById(R.id.menu_dms_event_type_select_menu);
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View eventSelectView  = layoutInflater.inflate(R.layout.popup_dms_event_type_select, viewGroup);

		mDMSEventTypeSelectPopup = new PopupWindow(DMSReportActivity.this);
		mDMSEventTypeSelectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDMSEventTypeSelectPopup.setContentView(eventSelectView);
		mDMSEventTypeSelectPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDMSEventTypeSelectPopup.setFocusable(true);
		mDMSEventTypeSelectPopup.setOutsideTouchable(false);

		mDMSEventTypeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showForeground(false);
				((TextView)findViewById(R.id.text_dms_select_event_type)).setText(mEventTypeArray.get(mCurSelectedEventIndex));
				setEventTrendsData(mAllEventTotalCount, mDataMode, mEventPerHourOrDayList, mCurSelectedEventIndex);
			}
		});

		mEventTypeSelectListAdapter = new eventTypeAdapter(this,R.layout.custom_list_view_row_layout_big, mEventTypeArray);
		mEventTypeSelectLiveView = (ListView) eventSelectView.findViewById(R.id.list_dms_report_event_type_select);
		mEventTypeSelectLiveView.setAdapter(mEventTypeSelectListAdapter);
	}

	private void initCalendarData(){
		Calendar todayCalendar = Calendar.getInstance();
		CalendarDay startDate = CalendarDay.from(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH) + 1, todayCalendar.get(Calendar.DAY_OF_MONTH));
		todayCalendar.add(Calendar.DATE, -120);
		CalendarDay endDate = CalendarDay.from(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH) + 1, todayCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * One month choice: its label, a calendar set to day 1 of that month, and whether it has
	 * driving days.
	 */
	class MonthInfo{
		public MonthInfo(String _displayMonth, Calendar _cal){
			displayMonth = _displayMonth;
			cal = _cal;
		}
		public void setEnable(boolean _isEnable){
			isEnable = _isEnable;
		}
		String displayMonth = "";
		Calendar cal = null;
		boolean isEnable = false;
	}


	/**
	 * Fills four months, from index 0 three months ago to index 3 the current month. Months with a
	 * driving day are enabled, and the current month always is. It then labels, enables and checks
	 * the matching radio buttons.
	 */
	private void initMonthSelectData(){
		mArrayListMonth.clear();
		for (int i = 3; i >= 0; i--) {

			Calendar cal = Calendar.getInstance();

			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, -i);
			Date date = cal.getTime();

			SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
			String strDate = sdf.format(date);

			mArrayListMonth.add(new MonthInfo(strDate, cal));
		}

		boolean selected = false;
		for(int index = 0; index < mArrayListMonth.size(); ++index){
			boolean dataFound = false;
			int month_year = mArrayListMonth.get(index).cal.get(Calendar.YEAR);
			int month = mArrayListMonth.get(index).cal.get(Calendar.MONTH) + 1;

			if(mDrivingDayList.size() > 0){
				// Matches on year and 1-based month.
				for(int day_index = 0; day_index < mDrivingDayList.size(); ++day_index){
					if((month_year == mDrivingDayList.get(day_index).getYear()) && (month == mDrivingDayList.get(day_index).getMonth())){
						dataFound = true;
						break;
					}
				}
			}
			mArrayListMonth.get(index).setEnable(dataFound);
		}
		mArrayListMonth.get(mArrayListMonth.size() - 1).setEnable(true);

		selected = false;
		// Buttons are found by the id name radio_dms_select_month_ plus the index, so index 3 is
		// the current month. The scan starts there and index 3 is always enabled, so the current
		// month ends up checked.
		for(int index = 3; index >= 0; --index) {
			String resourcesStr2 = "radio_dms_select_month_" + index;
			RadioButton button = (RadioButton)mPopupDMSCalendarMenu.findViewById(getResources().getIdentifier(resourcesStr2, "id", getPackageName()));
			button.setText(mArrayListMonth.get(index).displayMonth);
			boolean isEnable = mArrayListMonth.get(index).isEnable;
			button.setEnabled(isEnable);
			if (isEnable && !selected) {
				button.setChecked(true);
				selected = true;
			}
		}
        // Resets the popup to day selection, which also shows the calendar through the group's
        // listener.
        mRadioGroupDayOrMonth.check(R.id.radio_dms_report_select_day);
	}

	/**
	 * Views have foreground drawables only from API 23, so older devices skip this. Alpha 255
	 * shows the main layout's foreground and 0 hides it.
	 */
	private void showForeground(boolean enable) {
		int alpha = (enable)?255:0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LinearLayout layout = (LinearLayout)findViewById(R.id.view_dms_report_main_bg);
			Drawable foreground = layout.getForeground();
			foreground.setAlpha(alpha);
		}
	}

	/**
	 * Renders the event-type rows, with a radio marking mCurSelectedEventIndex.
	 */
	private class eventTypeAdapter extends ArrayAdapter<String> {
		ArrayList<String> eventTypeList = null;

		public eventTypeAdapter(Context context, int resource, ArrayList<String> eventTypeList) {
			super(context, resource, eventTypeList);
			this.eventTypeList = eventTypeList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final String obj = eventTypeList.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custom_list_view_row_layout_big, null);
				TextView text = (TextView) convertView.findViewById(R.id.name);
				RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);

				final ViewHolder holder = new ViewHolder();
				holder.radio = radio;
				holder.label = text;
				holder.position = position;
				convertView.setTag(holder);

				text.setText(obj);
				if(position == mCurSelectedEventIndex) {
					radio.setChecked(true);
				}else{
					radio.setChecked(false);
				}

				// Only newly inflated rows get a listener. Reused rows keep it and read the
				// refreshed position from their holder.
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ViewHolder vHolder = (ViewHolder) v.getTag();
						mCurSelectedEventIndex = vHolder.position;
						mDMSEventTypeSelectPopup.dismiss();
						// Redraws the rows so the radio moves to the new selection.
						mEventTypeSelectListAdapter.notifyDataSetChanged();
					}
				});
			} else {
				ViewHolder vHolder = (ViewHolder) convertView.getTag();
				vHolder.position = position;
                vHolder.label.setText(obj);
				final RadioButton radio = vHolder.radio;
					if(position == mCurSelectedEventIndex) {
						radio.setChecked(true);
					}else{
						radio.setChecked(false);
					}
			}
			return convertView;
		}
	}

	/**
	 * Decorates every day not in mDrivingDayList. Today is in that list once it loads, so today is
	 * then never disabled.
	 */
	private class DayDisableDecorator implements DayViewDecorator {
		private final Calendar calendar = Calendar.getInstance();
		private boolean noDataSelect = true;

		public DayDisableDecorator(boolean _noDataSelect) {
			noDataSelect = _noDataSelect;
		}
		/**
		 * Scans the driving days linearly for each calendar cell.
		 */
		@Override
		public boolean shouldDecorate(CalendarDay day) {

			if(mDrivingDayList.size() > 0){
				for(int index = 0; index < mDrivingDayList.size(); ++index){
					if((day.getYear() == mDrivingDayList.get(index).getYear()) && (day.getMonth() == mDrivingDayList.get(index).getMonth()) && (day.getDay() == mDrivingDayList.get(index).getDay())){
						return false;
					}
				}
			}

			return true;
		}

		/**
		 * Greys out the day, and also disables it when built with false.
		 */
		@Override
		public void decorate(DayViewFacade view) {
			if(noDataSelect == false) {
				view.setDaysDisabled(true);
			}
			view.addSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray1_dis)));
		}
	}

	/**
	 * Reads the epoch-second strings in response.drive_list into local CalendarDays, sorts them
	 * newest first, puts today in front, and sets the screen to that first day.
	 */
	private void initDrivingDayList(JSONObject result){
		try {
			JSONObject response = result.getJSONObject("response");
			JSONArray jsonArr = response.getJSONArray("drive_list");

			mDrivingDayList.clear();
			Calendar cal  = Calendar.getInstance();
			for(int index = 0; index < jsonArr.length(); ++index){
				// Each entry is a string of seconds, multiplied by 1000 for Date.
				String dateStr = jsonArr.getString(index);
				long timeStr = Long.valueOf(dateStr);
				cal.setTime(new Date(timeStr * 1000));
				CalendarDay newDate = CalendarDay.from(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
				mDrivingDayList.add(newDate);
			}

		} catch (JSONException e) {
			// On a JSON error the method returns before the sort and before today is added.
			return;
		}
		Collections.sort(mDrivingDayList, byCalendarDay);
		// Today is added even if it is already in the list, so from here on the list is not empty
		// and position 0 is today.
		mDrivingDayList.add(0, CalendarDay.today());

		// With today at position 0, the label, the day range and the calendar selection are all
		// set to today.
		if(mDrivingDayList.size() > 0) {
			CalendarDay initDate = mDrivingDayList.get(0);
			Calendar cal  = Calendar.getInstance();
			cal.set(Calendar.YEAR, initDate.getYear());
			cal.set(Calendar.MONTH, initDate.getMonth() - 1);
			cal.set(Calendar.DATE, initDate.getDay());
			Date date = cal.getTime();

			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
			String strDate = sdf.format(date);
			((TextView)findViewById(R.id.text_dms_select_date)).setText(strDate);

			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH00'Z'", Locale.getDefault());
			mDMSReportStartTime = format.format(cal.getTime());
			cal.add(Calendar.DATE, 1);
			mDMSReportEndTime = format.format(cal.getTime());

			mSelectDay = initDate;
			mMaterialCalendarView.setSelectedDate(initDate);
			mSelectDayDecorator.setSelectedDay(initDate);
		}

	}

	/**
	 * Draws the selection drawable and color on the days held in dates.
	 */
	private class SelectDayDecorator implements DayViewDecorator {

		private ArrayList<CalendarDay> dates = null;

		private final Drawable selectDateDrawable;

		public SelectDayDecorator(Activity context, Collection<CalendarDay> dates) {
			selectDateDrawable = context.getResources().getDrawable(R.drawable.img_gps_tracking_select_day);
			this.dates = new ArrayList<>(dates);
		}

		/**
		 * Each setter copies into a new list and redraws the decorators.
		 */
		public void setSelectedDays(Collection<CalendarDay> dates) {
			this.dates = new ArrayList<>(dates);
			mMaterialCalendarView.invalidateDecorators();
		}

		public void setSelectedDay(CalendarDay dates) {
			this.dates = new ArrayList<>();
			this.dates.add(dates);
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
		public void decorate(DayViewFacade facade) {
			facade.setSelectionDrawable(selectDateDrawable);
			facade.addSpan(new ForegroundColorSpan(getResources().getColor(R.color.semantic2)));
		}
	}

}
