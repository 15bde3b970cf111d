/*
 * Shows a battery's live state (charge ring, voltage and current texts, remaining or charging
 * time, warning banner, status icons) and, in cloud sessions, bar charts of charge and temperature
 * history. Serial, Bluetooth name and camera name live in static fields shared by every instance,
 * and an empty serial means a Bluetooth session. The parent activity passes a reading to
 * setBatteryStateInfo, then updateBatteryState posts the text, ring and icon refreshes to the UI
 * thread. parsingHistoryData sorts history items into 24 hourly or 42 four-hour slots:
 * changeChartMode chooses which chart is rebuilt and maxSize chooses the slot layout.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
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
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import comb.blackvuec.BlackVueBatterySettingActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.gui.CustomDialog;
import comb.gui.TextViewNanumFont;
import comb.gui.chart.CustomXAxisRenderer;
import comb.gui.chart.CustomYAxisRenderer;
import comb.gui.chart.RoundedBarChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BlackVueBatterySettingInfoCloud extends Fragment {

	/**
	 * Raw UTC offset in milliseconds of the default time zone, read once when the class loads, so
	 * daylight saving and later zone changes are not included.
	 */
	private static final long TIMEOFFSET = TimeZone.getDefault().getRawOffset();

	public static boolean startAnimation = false;

	private static final int BATTERY_DISCONNECT	= 0;	// 배터리 연결 끊김
	private static final int BATTERY_BLUETOOTH_CONNECT	= 1;	// 블루투스 상태의 배터리 연결
	private static final int BATTERY_CLOUD_CONNECT		= 2;	// 클라우드 상태의 배터리 연결
	
	/**
	 * Holds one of the three connection constants above; only setBatteryConnectState writes it,
	 * and that method also swaps the on/off image.
	 */
	private int mConnectState = BATTERY_DISCONNECT;

	/**
	 * Camera serial. It is static, so newInstance or setPSNData on any instance changes it for all
	 * of them; every branch that tells cloud mode from Bluetooth mode tests it for emptiness.
	 */
	private static String psn		= "";
	private static String ssid	= "";
	private static String mCameraName = "";
	private static JSONArray historySample = null;

	private Bundle 					mBundle = null;
	private BlackVueBatterySettingActivity mParentActivity = null;
	private Handler					mHandler = null;
	private View 					mFragmentView = null;
	/**
	 * The reading that every render method draws from. It starts as a default object so the first
	 * setBatteryInfo call in onCreateView has something to show, and setBatteryStateInfo replaces
	 * it.
	 */
	private BlackVueBatterySettingActivity.BatteryStateInfo mBatteryStateInfo = new BlackVueBatterySettingActivity.BatteryStateInfo();

	private TextView				mTextTitle = null;
	private View					mBatteryStateBar = null;
	private ImageView				mImageBatteryOnOff = null;

	private TextView				mTextModelName = null;
	private TextView				mTextCurrentCapacity = null;

	private LinearLayout			mChargingBatteryInfo = null;
	private TextView				mTextOutputVoltage = null;
	private TextView				mTextOutputAmpere = null;
	private TextView				mTextChargingVoltage = null;
	private TextView				mTextChargingAmpere = null;
	private View					mViewOutputVoltageBg = null;

	private View					mViewErrorMsgBg = null;
	private ImageView				mImageErrorIcon = null;
	private TextView				mTextErrorMsg = null;
	private View					mViewErrorCircle = null;

	private View					mViewIconUSB = null;
	private View					mViewIconVoltAndType = null;
	private TextView				mTextIconVoltAndType = null;
	/**
	 * Also drives the temperature axis labels, the Fahrenheit conversion in parsingHistoryData and
	 * the direction of convertTemperatureData; convertTemperatureType is its only writer.
	 */
	private boolean					mTempertureType = false;		// °C : false / °F : true
	private View					mViewIconTemperature = null;
	private ImageView				mImageIconTemperature = null;
	private TextView				mTextIconTemperature = null;

	private TextView				mTextChargingTime = null;

	private View					mImageLoadingStateIcon = null;
	private ImageView				mImageChargeStateIcon = null;
	private TextView				mTextRemainingTime = null;
	private ImageView				mRemainingIcon = null;
	private TextView				mTextDischargeTime = null;
	private ProgressBar				mRemainingTimeProgress = null;

	private Button					mButtonBack = null;
	private Button					mButtonSetup = null;

	private PieChart				mPieChartBatteryInfo = null;

	/**
	 * Capacity in mA being edited in the settings popup; on dismiss it is compared with the
	 * tempCapacity snapshot to decide whether the settings changed.
	 */
	private long mTempBatteryCapacity		= 0;
	private CheckBox				mCheckBoxBeep = null;

	private View				mHistoryChartView				= null;
	private View			 	mTemperChangeBtn				= null;
	private TextView			mTemperChangeText				= null;
	private boolean 		    isCelsius 					  	= true;
	private TextViewNanumFont 	mChargingHours	  			= null;
	private TextViewNanumFont 	mChargingDays		  			= null;
	private TextViewNanumFont 	mTemperatureHours 			= null;
	private TextViewNanumFont 	mTemperatureDays 	 	  		= null;
	private BarChart		    mChargingHistoryChart	   	= null;
	private BarChart 		    mTemperatureHistoryChart 	= null;
	/**
	 * Hour of day, as a string, one hour after initBarChart ran; historyHoursFormat offsets every
	 * hour label from it and compares it with "0".
	 */
	String currentHour           = "12";
	/**
	 * Also selects which history list parsingHistoryData clears and refills, and which last-date
	 * label historyDaysFormat writes.
	 */
	int 		changeChartMode   = 0;	// 0 : both charts, 1 : charging chart, 2 : temperature chart
	Date		lastHoursDate 	  = null;
	Date		lastDaysDate 	  = null;

	protected 	Typeface tfRegular;
	protected  	Typeface tfMedium;

	/**
	 * Mode ids handed to the custom axis renderers and compared in refreshLine to choose which
	 * chart's overlay lines to move.
	 */
	public 	static final int	CHARGING_HISTORY_CHART		= 10;
	public 	static final int	TEMPERATURE_HISTORY_CHART	= 11;

	/**
	 * One bar per slot, with x equal to the slot index: 24 zero bars from initChartData, then 24
	 * or 42 from parsingHistoryData. Temperature entries carry a non-null data tag only where a
	 * sample existed.
	 */
	private ArrayList<BarEntry>	mChargingHistoryList		= null;
	private ArrayList<BarEntry>	mTemperatureHistoryList		= null;

	CustomXAxisRenderer chargingCustomXAxisRenderer 	= null;
	CustomYAxisRenderer chargingCustomYAxisRenderer 	= null;
	CustomXAxisRenderer temperatureCustomXAxisRenderer 	= null;
	CustomYAxisRenderer temperatureCustomYAxisRenderer	= null;

	private FrameLayout lastDateLine                = null;
	private TextView    lastDateText                = null;
	private FrameLayout nowLine                     = null;
	private TextView    nowText                     = null;
	private FrameLayout temperLastDateLine          = null;
	private TextView    temperLastDateText          = null;
	private FrameLayout temperNowLine               = null;
	private TextView    temperNowText               = null;
	public boolean 		isShowingPopup 	   			= false;

	private final SimpleDateFormat xAxisDataFormat_DD_MMM_H = new SimpleDateFormat("dd.MMM'_'H'h'", Locale.KOREA);
	private final SimpleDateFormat xAxisDataFormat_DD_MMM = new SimpleDateFormat("dd.MMM", Locale.KOREA);

	/**
	 * Public no-argument constructor, which the platform needs to re-create a fragment; setup
	 * happens in newInstance and onAttach.
	 */
	public BlackVueBatterySettingInfoCloud() {

	}

	public void setParentActivity(BlackVueBatterySettingActivity ptaMain) {
        mParentActivity = ptaMain;
	}

	/**
	 * Creates the fragment and writes the serial, Bluetooth name and camera name into the static
	 * fields, so any live instance sees the new values too. onAttach later replaces
	 * mParentActivity with the attaching activity when it has the settings activity type.
	 */
	public static BlackVueBatterySettingInfoCloud newInstance(BlackVueBatterySettingActivity ptaMain, String serial, String btname, String cameraname) {
		BlackVueBatterySettingInfoCloud fragment = new BlackVueBatterySettingInfoCloud();
		fragment.mParentActivity = ptaMain;

		psn	= serial;
		ssid = btname;
		mCameraName = cameraname;

		return fragment;
	}

	/**
	 * Keeps the saved state and creates the Handler on the creating thread's looper;
	 * updateBatteryState, showLoading and refreshLine post their view work to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		mHandler = new Handler();
	}

	/**
	 * Inflates the layout, binds every view and listener, configures the ring and both history
	 * charts, then renders the current reading once. Order matters: onAttach must already have set
	 * safeActivity for the typeface load, and the views touched by setPSNData and setBatteryInfo
	 * must be bound before those calls.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_blackvue_battery_info_cloud, container, false);

		tfMedium = Typeface.createFromAsset(safeActivity.getAssets(), "roboto_medium.ttf");

		// Cloud sessions show the loading indicator until readings arrive; Bluetooth sessions do
		// not.
		if(!psn.isEmpty()) mParentActivity.showLoading(true, false);

		// Runs before the text views are bound; it only touches the pie chart and the default
		// reading.
		initBatteryInfoPieChart(mFragmentView);

		mTextTitle = (TextView)mFragmentView.findViewById(R.id.text_battery_info_title);
		mTextTitle.setVisibility(View.INVISIBLE);

		mBatteryStateBar = mFragmentView.findViewById(R.id.battery_statebar);

		mImageBatteryOnOff = (ImageView)mFragmentView.findViewById(R.id.img_battery_info_on_off);

		// Needs mImageBatteryOnOff bound just above, because setBatteryConnectState sets its
		// image.
		setPSNData(psn);

		mTextModelName = (TextView)mFragmentView.findViewById(R.id.text_battery_info_model_name);

		// Bluetooth sessions title the screen with the battery name from the reading; cloud
		// sessions use the camera name.
		if(psn.isEmpty())
		{
			mTextModelName.setText(mBatteryStateInfo.mBatteryName);
		} else {
			mTextModelName.setText(mCameraName);
		}

		mTextCurrentCapacity = (TextView)mFragmentView.findViewById(R.id.text_battery_info_current_capacity);

		mChargingBatteryInfo = (LinearLayout)mFragmentView.findViewById(R.id.charging_battery_info);

		mTextOutputVoltage = (TextView)mFragmentView.findViewById(R.id.text_battery_info_output_voltage);
		mTextOutputAmpere = (TextView)mFragmentView.findViewById(R.id.text_battery_info_output_ampere);
		mTextChargingVoltage = (TextView)mFragmentView.findViewById(R.id.text_battery_info_charging_voltage);
		mTextChargingAmpere = (TextView)mFragmentView.findViewById(R.id.text_battery_info_charging_ampere);
		mViewOutputVoltageBg = mFragmentView.findViewById(R.id.view_output_voltage_bg);

		mViewErrorMsgBg = mFragmentView.findViewById(R.id.view_battery_info_error_msg_bg);
		mImageErrorIcon = (ImageView)mFragmentView.findViewById(R.id.img_battery_info_error_msg);
		mTextErrorMsg = (TextView)mFragmentView.findViewById(R.id.text_battery_info_error_msg);

		mViewErrorCircle = mFragmentView.findViewById(R.id.view_chart_blackvue_battery_info_error_circle);

		mViewIconUSB = mFragmentView.findViewById(R.id.view_battery_info_icon_usb);
		mViewIconVoltAndType = mFragmentView.findViewById(R.id.view_battery_info_icon_volt_and_type);
		mTextIconVoltAndType = (TextView)mFragmentView.findViewById(R.id.text_battery_info_icon_volt_and_type);
		mViewIconTemperature = mFragmentView.findViewById(R.id.view_battery_info_icon_temperature);
				// Tapping the temperature badge toggles Celsius and Fahrenheit, the same as the
				// toggle button further down.
				mViewIconTemperature.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						convertTemperatureType();
					}
				});
		mImageIconTemperature = (ImageView)mFragmentView.findViewById(R.id.img_battery_info_temperature);
		mTextIconTemperature = (TextView)mFragmentView.findViewById(R.id.text_battery_info_icon_temperature);

		mTextChargingTime = (TextView)mFragmentView.findViewById(R.id.text_charging_time);

		mImageLoadingStateIcon = mFragmentView.findViewById(R.id.img_blackvue_battery_info_loading);
		mImageChargeStateIcon = (ImageView)mFragmentView.findViewById(R.id.img_blackvue_battery_info_charge_state_icon);
		mTextRemainingTime = (TextView)mFragmentView.findViewById(R.id.text_remaining_time);
		mTextDischargeTime = (TextView)mFragmentView.findViewById(R.id.text_blackvue_battery_info_discharge_time);
		mRemainingIcon = (ImageView)mFragmentView.findViewById(R.id.remaining_icon);
				mRemainingIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// While charging (state 1) the remaining-time explanation is not offered.
						if(mBatteryStateInfo.mChargingState == 1) {
							return;
						}

						String title = mParentActivity.getString(R.string.s_about_remaining_time);
						String msg = mParentActivity.getString(R.string.s_remaining_time_is_an_estimate_based_on);
						CustomDialog dialog = new CustomDialog(mParentActivity, 0, title, msg, true, false);
						dialog.setMessageTextColor(mParentActivity.getResources().getColor(R.color.text_sub));
						dialog.show();
					}
				});
		mRemainingTimeProgress = (ProgressBar)mFragmentView.findViewById(R.id.progress_remaining_time);

		mButtonBack = (Button)mFragmentView.findViewById(R.id.btn_battery_info_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParentActivity.back();
			}
		});

		mButtonSetup = (Button)mFragmentView.findViewById(R.id.btn_battery_info_setting);
		mButtonSetup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In a Bluetooth session polling is stopped before the popup opens; the popup's
				// dismiss handler reports back through afterBatterySetting.
				if(psn.isEmpty()) {
					mParentActivity.stopGetBatteryStateInfo();
					showPopup_batterySettings();
				} else {
					showPopup_batterySettings();
				}
			}
		});

		tfRegular		= Typeface.createFromAsset( getContext().getAssets(), "roboto_regular.ttf" );
		mHistoryChartView = mFragmentView.findViewById(R.id.history_chart);

		// The history area is hidden in Bluetooth sessions, but initBarChart still runs so every
		// chart field is non-null for later calls.
		if(psn.isEmpty()) {
			mHistoryChartView.setVisibility(View.GONE);
		}
		initBarChart();
		mTemperChangeText = (TextView)mFragmentView.findViewById(R.id.temper_change_text);
		mTemperChangeBtn = mFragmentView.findViewById(R.id.temper_change_btn);
		mTemperChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				convertTemperatureType();
			}
		});

		// First render, using the reading held now, before any update arrives through
		// updateBatteryState.
		setBatteryInfo();

		// Cloud sessions start manual reading and request history with interval value 1, the same
		// value the Hours tabs pass in setChartHoursOrDays.
		if(!psn.isEmpty())
		{
			mParentActivity.startBatteryManual();
			mParentActivity.getBatteryHistory(1, false);
		}

		return mFragmentView;
    }

    /**
     * Swaps in a new reading. In a cloud session the charging state of the given object is set to
     * -2. Every renderer treats that as waiting for data: settings disabled, loading icon,
     * placeholder texts and the disconnect colours on the ring.
     */
    public void setBatteryStateInfo(BlackVueBatterySettingActivity.BatteryStateInfo info)
    {
    	mBatteryStateInfo = info;

    	if(!psn.isEmpty())
    	{
    		mBatteryStateInfo.mChargingState = -2;
    	}
	}
	
	/**
	 * Posts the full refresh to the handler so the views are touched only on its thread.
	 * setBatteryInfo runs first; if it meets charging state -1 it opens the disconnect dialog and
	 * returns, but the ring and icons are still redrawn after it.
	 */
	public void updateBatteryState()
	{
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBatteryStateBar.setVisibility(View.VISIBLE);
				setBatteryInfo();
				updateBatteryInfoPieChart();
				showBatteryStatusIcon();
			}
		});
	}

	/**
	 * Records the activity as safeActivity, the fallback context used by onCreateView and
	 * initChargePiechartColor, and adopts it as parent when it is the settings activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		safeActivity = activity;

		if(activity instanceof BlackVueBatterySettingActivity) {
			mParentActivity = (BlackVueBatterySettingActivity) activity;
		}
	}

	private Activity safeActivity;

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stops the parent's battery polling whenever the fragment leaves the foreground.
	 */
	@Override
	public void onPause() {
		if(mParentActivity != null)
		{
			mParentActivity.stopGetBatteryStateInfo();
		}
		super.onPause();
	}

	/**
	 * Sets up the charge ring. A 75% hole leaves a ring a quarter of the radius thick, a rotation
	 * angle of 270 starts the first slice at twelve o'clock, and rotation and tap highlighting are
	 * off so the ring stays fixed.
	 */
	private void initBatteryInfoPieChart(View fragmentView) {
		mPieChartBatteryInfo = (PieChart)fragmentView.findViewById(R.id.chart_blackvue_battery_info);

		mPieChartBatteryInfo.setNoDataText("");
		mPieChartBatteryInfo.setUsePercentValues(true);
		mPieChartBatteryInfo.getDescription().setEnabled(false);
		mPieChartBatteryInfo.setExtraOffsets(5.f, 0.f, 5.f, 0.f);
		mPieChartBatteryInfo.setCenterTextTypeface(tfMedium);
		mPieChartBatteryInfo.setDrawHoleEnabled(true);
		mPieChartBatteryInfo.setHoleRadius(75.f);
		mPieChartBatteryInfo.setDrawCenterText(false);
		mPieChartBatteryInfo.setRotationAngle(270);
		mPieChartBatteryInfo.setRotationEnabled(false);
		mPieChartBatteryInfo.setHighlightPerTapEnabled(false);

		Legend l = mPieChartBatteryInfo.getLegend();
		l.setForm(Legend.LegendForm.NONE);
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		l.setDrawInside(false);
		l.setXEntrySpace(0f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);

		// entry label styling
		mPieChartBatteryInfo.setDrawEntryLabels(false);
		mPieChartBatteryInfo.setEntryLabelColor(Color.BLACK);
		mPieChartBatteryInfo.setEntryLabelTypeface(tfMedium);
		mPieChartBatteryInfo.setEntryLabelTextSize(14f);

		// Installed before the first update, so even the initial draw uses the rounded gradient
		// slices.
		mPieChartBatteryInfo.setRenderer(new RoundedSlicesPieChartRenderer(mPieChartBatteryInfo, mPieChartBatteryInfo.getAnimator(), mPieChartBatteryInfo.getViewPortHandler()));

		updateBatteryInfoPieChart();
	}

	/**
	 * Reused between updates: the entries list always holds two slices, and the colours list holds
	 * two gradient colours per slice.
	 */
	ArrayList mPiechartEntries	= new ArrayList<PieEntry>();
	ArrayList mPiechartColors = new ArrayList<Integer>();

	/**
	 * Rebuilds the ring from the current reading. Slice 0 is the empty share and slice 1 the
	 * charge, so a charge of 73 gives entries 27 and 73. The renderer reads the four colours from
	 * initChargePiechartColor in pairs: colours 0 and 1 for slice 0, colours 2 and 3 for slice 1.
	 */
	private void updateBatteryInfoPieChart()
	{		
		if(mBatteryStateInfo == null)
		{
			return;
		}
		
		if(mPiechartEntries == null || mPiechartColors == null)
		{
			return;
		}

		// Cleared in place because the same lists back the data set built below.
		mPiechartEntries.clear();
		mPiechartColors.clear();

		mPiechartEntries.add(new PieEntry(100 - mBatteryStateInfo.mBatteryCharge));
		mPiechartEntries.add(new PieEntry(mBatteryStateInfo.mBatteryCharge));

		initChargePiechartColor(mPiechartColors);

		PieDataSet dataSet1 = new PieDataSet(mPiechartEntries, "");
		dataSet1.setDrawIcons(false);
		dataSet1.setDrawValues(false);
		dataSet1.setSliceSpace(0f);
		dataSet1.setSelectionShift(0f);

		PieDataSet dataSet = new PieDataSet(mPiechartEntries, "");
		dataSet.setDrawIcons(false);
		dataSet.setDrawValues(false);
		dataSet.setSliceSpace(0f);
		dataSet.setSelectionShift(0f);
		dataSet.setColors(mPiechartColors);
		
		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter(mPieChartBatteryInfo));
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		data.setValueTypeface(tfMedium);
		mPieChartBatteryInfo.setData(data);

		// undo all highlights
		mPieChartBatteryInfo.highlightValues(null);

		mPieChartBatteryInfo.invalidate();
	}

	/**
	 * Builds a two-line label: the available-time header in the sub-text colour, then the
	 * discharge time in bold at 1.7 times size. The time is split into quotient and remainder by
	 * 60, so 125 gives "02 : 05".
	 */
	private SpannableString generateCenterSpannableText() {
		String headerText = getString(R.string.s_available_time_for_blackvue);
		int ht_len = headerText.length();

		long dt_second_temp = mBatteryStateInfo.mDischargeTime;
		int dt_second = (int)(dt_second_temp % 60);
		int dt_minute = (int)(dt_second_temp - dt_second) / 60;
		String discharge_time = String.format(Locale.ENGLISH, "%02d : %02d", dt_minute, dt_second);

		String all = headerText + "\n" + discharge_time;
		SpannableString s = new SpannableString(all);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_sub)), 0, ht_len, 0);
		s.setSpan(new RelativeSizeSpan(1f), 0, ht_len, 0);
		s.setSpan(new StyleSpan(Typeface.BOLD), ht_len, s.length(), 0);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_default)), ht_len, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.7f), ht_len, s.length(), 0);

		return s;
	}

	/**
	 * Fills the text part of the screen from the reading. showErrorMessage runs first and sets the
	 * banner and state icon; its result tells the block at the end whether it may write the
	 * charging-time line. The remaining-time line then follows the first matching case:
	 * disconnected (-1), waiting (-2 or connection mode 1), nearly empty without clean charging,
	 * or the normal case.
	 */
	private void setBatteryInfo()
	{
		// Error Message 처리
		boolean isErrorMsg = showErrorMessage();

		// Status 아이콘 표시 (빠져있음)
		setChargingIcon();

		mButtonSetup.setEnabled(true);

		//set text
		if((mBatteryStateInfo.mChargingState != -2) &&
		   (mBatteryStateInfo.mBatteryConnectionMode != 1))
		{
			// A reading that is neither waiting nor in connection mode 1 counts as live data, so
			// any pending mTimeoutMessage is cancelled.
			mHandler.removeCallbacks(mTimeoutMessage);
		}

		// On disconnect only the dialog is shown; none of the texts below are updated.
		if (mBatteryStateInfo.mChargingState == -1)
		{
			disconnectDialog();
			return;
		}
		else if ((mBatteryStateInfo.mChargingState == -2) ||
				 (mBatteryStateInfo.mBatteryConnectionMode == 1))
		{
			// Waiting for data: the settings button is disabled and placeholders replace the
			// times.
			mButtonSetup.setEnabled(false);
			mTextRemainingTime.setVisibility(View.VISIBLE);
			mTextRemainingTime.setText(R.string.s_remaining_time);

			mTextChargingTime.setVisibility(View.VISIBLE);
			mTextChargingTime.setText(R.string.s_data_updates_upon_connection);

			mTextDischargeTime.setText("--h : --m");
		}
		else if ((mBatteryStateInfo.mBatteryCharge <= 1) &&
				 ((mBatteryStateInfo.mChargingState != 1) ||
				  (mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT) ||
				  (mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT) ||
				  (mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE) ||
				  (mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE)))
		{
			// 충전 상태가 아니고 잔량이 1%이하 인 경우
			mTextRemainingTime.setVisibility(View.INVISIBLE);
			// At 1% or less without clean charging, the remaining-time label is hidden and the
			// percentage appears in red instead; a charge of 1 shows "1%".
			mTextDischargeTime.setTextColor(getResources().getColor(R.color.red1));
			mTextDischargeTime.setText(String.format(Locale.ENGLISH, "%d%%", (int)mBatteryStateInfo.mBatteryCharge));
		}
		else
		{
			mTextRemainingTime.setVisibility(View.VISIBLE);

			// Clean charging means state 1 with no input-voltage or temperature flag; any flag
			// falls through to the remaining-time display.
			if ((mBatteryStateInfo.mChargingState == 1) &&
				(mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT == false) &&
				(mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT == false) &&
				(mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE == false) &&
				(mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE == false))
			{
				// 충전 상태이면 (잔량 상관없이) '지금 : charging'
				mTextRemainingTime.setText(R.string.s_now);
				mTextDischargeTime.setTextColor(getResources().getColor(R.color.text_default));
				mTextDischargeTime.setText(R.string.s_charging);
			}
			else
			{
				mTextDischargeTime.setTextColor(getResources().getColor(R.color.text_default));

				mTextRemainingTime.setText(R.string.s_remaining_time);

				// The discharge time is split by 60 into the two fields: 3725 gives 62 and 5,
				// shown as "62h : 05m".
				long dt_second_temp = mBatteryStateInfo.mDischargeTime;
				int dt_second = (int)(dt_second_temp % 60);
				int dt_minute = (int)(dt_second_temp - dt_second) / 60;

				String discharge_time;
				// No discharge current or a negative time gives the placeholder instead of a
				// number.
				if((mBatteryStateInfo.mDischargeAmp <= 0) || (mBatteryStateInfo.mDischargeTime < 0))
				{
					discharge_time = "--h : --m";
				}
				else
				{
					discharge_time = String.format(Locale.ENGLISH, "%02dh : %02dm", dt_minute, dt_second);
				}

				mTextDischargeTime.setVisibility(View.VISIBLE);
				mTextDischargeTime.setText(discharge_time);
				mRemainingTimeProgress.setVisibility(View.GONE);
			}
		}
		// Capacity is written in every case except disconnect; the placeholder branch further down
		// may overwrite it with "--%".
		String capacityStr = mBatteryStateInfo.mBatteryCharge + "%";
		mTextCurrentCapacity.setText(capacityStr);

		String output_txt = "";


		// Voltages are in tenths of a volt, so 124 shows "12.4V"; zero counts as no reading and
		// shows "-- V".
		if(mBatteryStateInfo.mOutputVolt != 0)
		{
			output_txt = output_txt + String.format(Locale.ENGLISH,"%2.1fV", mBatteryStateInfo.mOutputVolt / (float)10);
		}
		else
		{
			output_txt = output_txt + "-- V";
		}

		mTextOutputVoltage.setText(output_txt);


		output_txt = "";

		// Currents are divided by 1000 and shown with two decimals: 1500 gives " / 1.50Ah", and
		// zero shows " / - Ah".
		if(mBatteryStateInfo.mDischargeAmp != 0)
		{
			output_txt = output_txt + " / "+ String.format(Locale.ENGLISH,"%1.2fAh", mBatteryStateInfo.mDischargeAmp / (float)1000);
		}
		else
		{
			output_txt = output_txt + " / - Ah";
		}

		mTextOutputAmpere.setText(output_txt);

		String charging_txt = "";

		if(mBatteryStateInfo.mInputVolt != 0)
		{
			charging_txt = charging_txt + String.format(Locale.ENGLISH,"%2.1fV", mBatteryStateInfo.mInputVolt / (float)10);
		}
		else
		{
			charging_txt = charging_txt + "-- V";
		}

		mTextChargingVoltage.setText(charging_txt);

		charging_txt = "";

		if(mBatteryStateInfo.mChargeAmp != 0)
		{
			charging_txt = charging_txt + " / "+ String.format(Locale.ENGLISH,"%1.2fAh", mBatteryStateInfo.mChargeAmp / (float)1000);
		}
		else
		{
			charging_txt = charging_txt + " / - Ah";
		}

		mTextChargingAmpere.setText(charging_txt);

		// Charge time uses the same split by 60 as the discharge time; for example, 95 gives "01h
		// : 35m".
		long ct_second_temp = mBatteryStateInfo.mChargeTime;
		int ct_second = (int)(ct_second_temp % 60);
		int ct_minute = (int)(ct_second_temp - ct_second) / 60;

		String charge_time = String.format(Locale.ENGLISH, "%02dh : %02dm", ct_minute, ct_second);

		// Models B-130X and B-130A that are charging with no input-voltage flag hide the
		// output-voltage row and lay the charging info out in one horizontal row of height
		// dpTopx(48). All other cases stack both rows vertically at dpTopx(84).
		if(((mBatteryStateInfo.mChargingState == 1) &&
			((mBatteryStateInfo.mModelName.compareTo("B-130X") == 0) || (mBatteryStateInfo.mModelName.compareTo("B-130A") == 0)) &&
			(mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT == false) &&
			(mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT == false)))
		{
			mViewOutputVoltageBg.setVisibility(View.GONE);
			mChargingBatteryInfo.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mChargingBatteryInfo.getLayoutParams();
			layoutParams.height = PTA_Application.dpTopx(48);
			mChargingBatteryInfo.setLayoutParams(layoutParams);
		}
		else
		{
			mViewOutputVoltageBg.setVisibility(View.VISIBLE);
			mChargingBatteryInfo.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mChargingBatteryInfo.getLayoutParams();
			layoutParams.height = PTA_Application.dpTopx(84);
			mChargingBatteryInfo.setLayoutParams(layoutParams);
		}

		// True when showErrorMessage did not claim the charging-time line: no banner, a warning
		// banner for low capacity or low temperature, or cut-off voltage.
		if(isErrorMsg)
		{
			mTextChargingTime.setVisibility(View.VISIBLE);

			// the charging time text is left as is while cut-off voltage protection is active and not charging
			if (!mBatteryStateInfo.BATTERY_IS_CUT_OFF_VOLTAGE ||
				(mBatteryStateInfo.mChargingState == 1))
			{
				// Full means state 2 or 100%. It is checked before charging, so a battery at 100%
				// that still reports state 1 reads as fully charged.
				if ((mBatteryStateInfo.mChargingState == 2) ||
					(mBatteryStateInfo.mBatteryCharge == 100) )
				{
					// 완충이면
					mTextChargingTime.setText(R.string.s_fully_charged);
				}
				else if (mBatteryStateInfo.mChargingState == 1)
				{
					// 충전시간 표시 'XXh : YYm hours left to full charge.'
					String time_string = String.format(getString(R.string.s_charging_complete_in), charge_time);
					// The formatted time is located inside the localized sentence so only that
					// part is coloured: red for low capacity, blue for low temperature, otherwise
					// green.
					int time_pos = time_string.indexOf(charge_time);

					SpannableString charge_string = new SpannableString(time_string);
					if(mBatteryStateInfo.BATTERY_IS_LOW_CAPACITY)
					{
						charge_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)),
								time_pos, time_pos + charge_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if(mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE)
					{
						charge_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue1)),
								time_pos, time_pos + charge_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else
					{
						charge_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green1)),
								time_pos, time_pos + charge_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					mTextChargingTime.setText(charge_string);
				}
				else
				{
					// Neither full nor charging, so there is no charging-time line.
					mTextChargingTime.setVisibility(View.INVISIBLE);
				}
			}
		}
		else
		{
			// Here showErrorMessage reported a fault or the waiting state, so the figures it
			// affects are replaced by placeholders.
			mTextDischargeTime.setVisibility(View.VISIBLE);

			// Waiting or disconnected turns every figure into a placeholder. Cut-off voltage
			// blanks only the output figures, and high or low temperature blanks only the charging
			// figures.
			if ((mBatteryStateInfo.mChargingState == -2) ||
			    (mBatteryStateInfo.mChargingState == -1))
			{
				mTextDischargeTime.setText("--h : --m");
				mTextCurrentCapacity.setText("--%");

				mTextOutputVoltage.setText("-- V");
				mTextOutputAmpere.setText(" / - Ah");
				mTextChargingVoltage.setText("-- V");
				mTextChargingAmpere.setText(" / - Ah");
			}
			else if (mBatteryStateInfo.BATTERY_IS_CUT_OFF_VOLTAGE == true)
			{
				mTextOutputVoltage.setText("-- V");
				mTextOutputAmpere.setText(" / - Ah");
			}
			else if (mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE == true)
			{
				mTextChargingVoltage.setText("-- V");
				mTextChargingAmpere.setText(" / - Ah");
			}
			else if (mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE == true)
			{
				mTextChargingVoltage.setText("-- V");
				mTextChargingAmpere.setText(" / - Ah");
			}
		}
	}
	
	/**
	 * Chooses the state icon and the banner, and returns whether setBatteryInfo may still write
	 * the charging-time line. Icon visibilities are reset first, because the branches below only
	 * change what differs from that default.
	 */
	private boolean showErrorMessage()
	{
		mImageChargeStateIcon.setVisibility(View.VISIBLE);
		mImageLoadingStateIcon.setVisibility(View.GONE);
		mRemainingIcon.setVisibility(View.VISIBLE);

		// Icon priority, first match wins: waiting shows the loading view; disconnected keeps the
		// previous icon; full and idle shows the check; charge above 1% with an input or
		// temperature fault shows the not-charging icon; then low capacity, cut-off voltage,
		// charging and the default icon.
		if ((mBatteryStateInfo.mChargingState == -2) ||
			(mBatteryStateInfo.mBatteryConnectionMode == 1))
		{
			mImageChargeStateIcon.setVisibility(View.GONE);
			mImageLoadingStateIcon.setVisibility(View.VISIBLE);
		}
		else if (mBatteryStateInfo.mChargingState == -1)
		{
			// disconnected : the icon is left unchanged
		}
		else if ((mBatteryStateInfo.mChargingState != 1) &&
				 (mBatteryStateInfo.mChargeAmp == 0) &&
				 ((mBatteryStateInfo.mChargingState == 2) ||
				  (mBatteryStateInfo.mBatteryCharge == 100)))
		{
			// 완충 아이콘.
			mImageChargeStateIcon.setBackgroundResource(R.drawable.img_check_icon);
		}
		else if ((mBatteryStateInfo.mBatteryCharge > 1) &&
				((mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT) ||
				 (mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT) ||
				 (mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE) ||
				 ((mBatteryStateInfo.mChargingState == 1) && mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE)))
		{
			// 충전 불가 아이콘.
			mImageChargeStateIcon.setBackgroundResource(R.drawable.img_battery_not_charge);
		}
		else if(mBatteryStateInfo.BATTERY_IS_LOW_CAPACITY)
		{
			// 저용량 아이콘.
			if((mBatteryStateInfo.mBatteryCharge <= 1) &&
			   ((mBatteryStateInfo.mChargingState != 1) ||
				(mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT) ||
				(mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT) ||
				(mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE) ||
				(mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE)))
			{
				// Nearly empty (1% or less) without clean charging gets the caution icon. The
				// remaining-time icon is hidden wherever a charge or caution icon is shown.
				mImageChargeStateIcon.setBackgroundResource(R.drawable.img_caution);
				mRemainingIcon.setVisibility(View.GONE);
			}
			else if (mBatteryStateInfo.mChargingState == 1)
			{
				mImageChargeStateIcon.setBackgroundResource(R.drawable.img_battery_charge);
				mRemainingIcon.setVisibility(View.GONE);
			}
			else
			{
				mImageChargeStateIcon.setBackgroundResource(R.drawable.img_battery_default);
			}
		}
		else if (mBatteryStateInfo.BATTERY_IS_CUT_OFF_VOLTAGE)
		{
			if (mBatteryStateInfo.mChargingState == 1)
			{
				mImageChargeStateIcon.setBackgroundResource(R.drawable.img_battery_charge);
				mRemainingIcon.setVisibility(View.GONE);
			}
			else
			{
				mImageChargeStateIcon.setBackgroundResource(R.drawable.img_battery_default);
			}
		}
		else if (mBatteryStateInfo.mChargingState == 1)
		{
			// 충전 중 아이콘.
			mImageChargeStateIcon.setBackgroundResource(R.drawable.img_battery_charge);
			mRemainingIcon.setVisibility(View.GONE);
		}
		else
		{
			// BLACKVUE 아이콘.
			mImageChargeStateIcon.setBackgroundResource(R.drawable.img_battery_default);
		}
		
		// The error circle is cleared on every call and only the fault branch shows it again.
		mViewErrorCircle.setVisibility(View.GONE);


		// Fault banner for any input-voltage, cut-off or high-temperature flag, or for low
		// temperature while charging. Message priority: cut-off, high temperature, low input
		// voltage, high input voltage, low temperature.
		if (mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT ||
			mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT ||
			mBatteryStateInfo.BATTERY_IS_CUT_OFF_VOLTAGE ||
			mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE ||
			(mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE && (mBatteryStateInfo.mChargingState == 1)))
		{
			// 오류.
			mViewErrorMsgBg.setVisibility(View.VISIBLE);
			mViewErrorMsgBg.setBackgroundResource(R.drawable.border_error);
			mImageErrorIcon.setBackgroundResource(R.drawable.img_caution);

			// A disconnected battery keeps the red banner but not the circle on the ring.
			if(mBatteryStateInfo.mChargingState != -1)
				mViewErrorCircle.setVisibility(View.VISIBLE);

			mTextChargingTime.setVisibility(View.VISIBLE);
			mTextErrorMsg.setTextColor(getResources().getColor(R.color.red1));

			if (mBatteryStateInfo.BATTERY_IS_CUT_OFF_VOLTAGE)
			{
				mTextChargingTime.setVisibility(View.VISIBLE);
				mTextErrorMsg.setText(R.string.s_output_power_cut_off_the_output_vo);

				if(mBatteryStateInfo.mChargingState != 1)
					mTextChargingTime.setText(R.string.s_power_supplying_is_limited);

				// Cut-off returns true so setBatteryInfo still handles the charging line; the
				// other faults write that line here and return false.
				return true;
			}
			else if (mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE)
			{
				// input & output outofpower
				mTextErrorMsg.setText(R.string.s_input_output_power_cut_off_the_b);
				mTextChargingTime.setText(R.string.s_charging_is_limited);
				mViewIconVoltAndType.setVisibility(View.GONE);
			}
			else if (mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT)
			{
				// charging outofpower
				mTextErrorMsg.setText(R.string.s_input_power_cut_off_the_charging);
				mTextChargingTime.setText(R.string.s_charging_is_limited);
				mViewIconVoltAndType.setVisibility(View.GONE);
			}
			else if (mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT)
			{
				// input outofpower
				mTextErrorMsg.setText(R.string.s_input_power_cut_off_the_charging_v);
				mTextChargingTime.setText(R.string.s_charging_is_limited);
				mViewIconVoltAndType.setVisibility(View.GONE);
			}
			else if (mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE)
			{
				// Cold
				mTextErrorMsg.setText(R.string.s_input_power_cut_off_the_battery_te);
				mTextChargingTime.setText(R.string.s_charging_is_limited);
				mViewIconVoltAndType.setVisibility(View.GONE);
			}

			return false;
		}
		else if (mBatteryStateInfo.BATTERY_IS_LOW_CAPACITY && (mBatteryStateInfo.mChargingState != 1) ||
				 mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE ||
				 mBatteryStateInfo.mChargingState == -2 ||
				 mBatteryStateInfo.mBatteryConnectionMode == 1)
		{
			// 경고.
			mViewErrorMsgBg.setVisibility(View.VISIBLE);
			// Warning banner. && binds tighter than ||, so this branch takes low capacity only
			// while not charging, but takes low temperature, waiting or connection mode 1
			// regardless of charging.
			mViewErrorMsgBg.setBackgroundResource(R.drawable.border_warning);
			mImageErrorIcon.setBackgroundResource(R.drawable.img_info_yellow);
			mTextErrorMsg.setTextColor(getResources().getColor(R.color.orange1));

			// Low capacity is tested first, so its message wins when low temperature is also set.
			if (mBatteryStateInfo.BATTERY_IS_LOW_CAPACITY)
			{
				// low capacity
				mTextErrorMsg.setText(R.string.s_low_capacity_the_battery_capacity);
			}
			else if (mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE)
			{
				// cold temperture
				mTextErrorMsg.setText(R.string.s_low_temperature_the_battery_tempe);
				mTextChargingTime.setText(R.string.s_charging_is_limited);
			}
			else
			{
				mTextErrorMsg.setText(R.string.s_connecting_this_is_the_data_stored);
				mTextChargingTime.setVisibility(View.INVISIBLE);
				// Waiting state: the stored-data note is shown, the charging line is hidden, and
				// false keeps setBatteryInfo from writing that line.
				return false;
			}

			return true;
		}
		else
		{
			// No banner at all; true lets setBatteryInfo write the charging line.
			mViewErrorMsgBg.setVisibility(View.GONE);
			return true;
		}
	}

	/**
	 * Sets the small status badges. Disconnected hides all three. Models B-124 and B-124X never
	 * show the USB or supply badges. Other models show USB when mIsUSBconnect is non-zero and,
	 * while charging, a supply label. The temperature badge is high at 70 or more, low below 0 and
	 * normal otherwise.
	 */
	private void showBatteryStatusIcon()
	{
	    if(mBatteryStateInfo.mChargingState == -1) {
			mViewIconUSB.setVisibility(View.GONE);
			mViewIconVoltAndType.setVisibility(View.GONE);
			mViewIconTemperature.setVisibility(View.GONE);
        }
		// battery icon
		else if((mBatteryStateInfo.mModelName.compareTo("B-124") == 0) || (mBatteryStateInfo.mModelName.compareTo("B-124X") == 0))
		{
			mViewIconUSB.setVisibility(View.GONE);
			mViewIconVoltAndType.setVisibility(View.GONE);
		}
		else
		{
			mViewIconUSB.setVisibility(mBatteryStateInfo.mIsUSBconnect != 0 ? View.VISIBLE : View.GONE);

			if(mBatteryStateInfo.mChargingState == 1)
			{
				mViewIconVoltAndType.setVisibility(View.VISIBLE);

				String volt_and_type = "";
				// Charge system 1 gives 24VDC and any other value 12VDC; charge types other than 0
				// and 1 add no suffix. System 0 with type 1 gives "12VDC/Fuse".
				if(mBatteryStateInfo.BATTERY_CHARGE_SYSTEM == 1)
				{
					volt_and_type += "24VDC";
				}
				else
				{
					volt_and_type += "12VDC";
				}

				if(mBatteryStateInfo.BATTERY_CHARGE_TYPE == 0)
				{
					volt_and_type += "/Cigar";
				}
				else if(mBatteryStateInfo.BATTERY_CHARGE_TYPE == 1)
				{
					volt_and_type += "/Fuse";
				}

				mTextIconVoltAndType.setText(volt_and_type);
			}
			else
			{
				mViewIconVoltAndType.setVisibility(View.GONE);
			}
		}

		// temperture icon
		if(mBatteryStateInfo.mTemperature >= 70)
		{
			mImageIconTemperature.setBackgroundResource(R.drawable.img_temperature_high);
		}
		else if(mBatteryStateInfo.mTemperature < 0)
		{
			mImageIconTemperature.setBackgroundResource(R.drawable.img_temperature_low);
		}
		else
		{
			mImageIconTemperature.setBackgroundResource(R.drawable.img_temperature_normal);
		}

		// Fahrenheit is (int)(t × 1.8) + 32, with the cast before the offset, so 25 gives 77 and
		// -5 gives 23.
		if(mTempertureType)
		{
			// temper 값 변환.
			mTextIconTemperature.setText(String.format("%d", (int)(mBatteryStateInfo.mTemperature * 1.8) + 32) + "\u2109");
		}
		else
			mTextIconTemperature.setText(mBatteryStateInfo.mTemperature + "\u2103");
	}

	private void setChargingIcon()
	{

	}
	
	/**
	 * Shows the application loading indicator, then hides it after time milliseconds through the
	 * handler.
	 */
	public void showLoading(int time)
	{
		PTA_Application.showLoading(mParentActivity, true);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				PTA_Application.showLoading(mParentActivity, false);
			}
		}, time);
	}

	/**
	 * Stores the serial in the shared static field and updates the on/off image: non-empty means
	 * cloud, empty means Bluetooth. It needs mImageBatteryOnOff bound, so it can only run once
	 * onCreateView has reached that view.
	 */
	public void setPSNData(String psn_data)
	{
		psn = psn_data;
		if(!psn.isEmpty())
		{
			setBatteryConnectState(BATTERY_CLOUD_CONNECT);
		}
		else
		{
			setBatteryConnectState(BATTERY_BLUETOOTH_CONNECT);
		}
	}

	/**
	 * Values other than the three constants are stored but leave the image unchanged.
	 */
	public void setBatteryConnectState(int connect_state)
	{
		mConnectState = connect_state;
		if(mConnectState == BATTERY_DISCONNECT)
		{
			mImageBatteryOnOff.setBackgroundResource(R.drawable.img_blackvue_battery_off);
		}
		else if(mConnectState == BATTERY_BLUETOOTH_CONNECT)
		{
			mImageBatteryOnOff.setBackgroundResource(R.drawable.img_blackvue_battery_on);
		}
		else if(mConnectState == BATTERY_CLOUD_CONNECT)
		{
			mImageBatteryOnOff.setBackgroundResource(R.drawable.img_camera_online);
		}
	}

	/**
	 * Pie renderer that draws every non-empty slice as a ring segment with semicircular caps at
	 * both ends, filled with a radial gradient built from two colours per slice.
	 */
	public class RoundedSlicesPieChartRenderer extends PieChartRenderer {

		/**
		 * Colours the hole from the enclosing fragment's resources and turns on the chart's
		 * rounded-slice flag.
		 */
		public RoundedSlicesPieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
			super(chart, animator, viewPortHandler);

			getPaintHole().setColor(getResources().getColor(R.color.view_fill_normal));
			// draw rounded slice
			chart.setDrawRoundedSlices(true);
		}

		/**
		 * Walks the slices in order, keeping the running start angle in degrees. Each visible
		 * slice is traced as start cap, outer arc, end cap, inner arc backwards, then close. The
		 * path and rect buffers are created on every call.
		 */
		@Override
			protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
			float angle = 0;
			float rotationAngle = mChart.getRotationAngle();

			float phaseX = mAnimator.getPhaseX();
			float phaseY = mAnimator.getPhaseY();

			final RectF circleBox = mChart.getCircleBox();
			final int entryCount = dataSet.getEntryCount();
			final float[] drawAngles = mChart.getDrawAngles();
			final MPPointF center = mChart.getCenterCircleBox();
			final float radius = mChart.getRadius();
			final boolean drawInnerArc = mChart.isDrawHoleEnabled() && !mChart.isDrawSlicesUnderHoleEnabled();
			// The inner radius is the hole radius when the hole is drawn and slices are not drawn
			// under it, otherwise 0; radius 200 with hole 75 gives 150.
			final float userInnerRadius = drawInnerArc ? radius *
									(mChart.getHoleRadius() / 100.f) :
									0.f;
			// radius of the rounded slice ends : half of the ring thickness
			final float roundedRadius = (radius - (radius * mChart.getHoleRadius() / 100f)) / 2f;
			// Shared box for both caps. With radius 200 and hole 75, each cap has radius 25 and
			// its centre sits 175 from the chart centre, midway across the ring.
			final RectF roundedCircleBox = new RectF();

			// Counts slices above epsilon. A charge of 100 leaves the empty slice at 0, so only
			// one slice is visible and the slice spacing becomes 0.
			int visibleAngleCount = 0;
			for (int j = 0; j < entryCount; j++) {
				// draw only if the value is greater than zero
				if ((Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON)) {
					visibleAngleCount++;
				}
			}

			final float sliceSpace = visibleAngleCount <= 1 ? 0.f : getSliceSpace(dataSet);

			Path mPathBuffer = new Path();
			RectF mInnerRectBuffer = new RectF();

			for (int j = 0; j < entryCount; j++) {

				float sliceAngle = drawAngles[j];

				// draw only if the value is greater than zero
				if ((Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON)) {

					// Highlighting is disabled on this chart, and with a hole every slice is drawn
					// anyway.
					if (!mChart.needsHighlight(j) || drawInnerArc) {

						// Don't draw if it's highlighted, unless the chart uses
						// rounded slices
						boolean accountForSliceSpacing = sliceSpace > 0.f && sliceAngle <= 180.f;

						// Converts the spacing, an arc length in pixels, into degrees at the outer
						// radius.
						float sliceSpaceAngleOuter = visibleAngleCount == 1 ?
												0.f :
												sliceSpace / (Utils.FDEG2RAD * radius);

						// phaseY scales angles while an animation runs; at phase 1 the first slice
						// starts at the rotation angle of 270, the top.
						final float startAngleOuter = rotationAngle + (angle + sliceSpaceAngleOuter / 2.f) * phaseY;
						float sweepAngleOuter = (sliceAngle - sliceSpaceAngleOuter) * phaseY;
						if (sweepAngleOuter < 0.f) {
							sweepAngleOuter = 0.f;
						}

						mPathBuffer.reset();

						double startAngleRad = startAngleOuter * Utils.FDEG2RAD;
						float startArcX = center.x + (float) Math.cos(startAngleRad) * radius;
						float startArcY = center.y + (float) Math.sin(startAngleRad) * radius;

						if (sweepAngleOuter >= 360.f && sweepAngleOuter % 360f <= Utils.FLOAT_EPSILON) {
							// Android is doing "mod 360"
							mPathBuffer.addCircle(center.x, center.y, radius, Path.Direction.CW);
						} else {
							// Start cap: a 180-degree arc around the cap centre, from the inward
							// direction (start - 180) to the outward direction (start). It bulges
							// back before the slice start and ends exactly on the outer circle,
							// where the outer arc continues.
							if (drawInnerArc) {
								// rounded start of the slice, centered on the middle of the ring
								float capX = center.x + (radius - roundedRadius) * (float) Math.cos(startAngleRad);
								float capY = center.y + (radius - roundedRadius) * (float) Math.sin(startAngleRad);

								roundedCircleBox.set(capX - roundedRadius, capY - roundedRadius,
										capX + roundedRadius, capY + roundedRadius);
								mPathBuffer.arcTo(roundedCircleBox, startAngleOuter - 180.f, 180.f);
							}
							mPathBuffer.arcTo(circleBox, startAngleOuter, sweepAngleOuter);
						}

						mInnerRectBuffer.set(center.x - userInnerRadius, center.y - userInnerRadius,
								center.x + userInnerRadius, center.y + userInnerRadius);

						// With a hole, the path returns along the inner circle; when spacing
						// applies, the inner radius is raised to the minimum that keeps spaced
						// slices apart.
						if (drawInnerArc && (userInnerRadius > 0.f || accountForSliceSpacing)) {

							float innerRadius = userInnerRadius;
							if (accountForSliceSpacing) {
								float minSpacedRadius = calculateMinimumRadiusForSpacedSlice(
										center,
										radius,
										sliceAngle * phaseY,
										startArcX,
										startArcY,
										startAngleOuter,
										sweepAngleOuter);

								// The helper's result is used as a distance, so its sign is
								// dropped.
								if (minSpacedRadius < 0.f)
									minSpacedRadius = -minSpacedRadius;

								innerRadius = Math.max(userInnerRadius, minSpacedRadius);
							}

							// Spacing in degrees at the inner radius; it is zero for a single
							// slice or a zero radius, which also avoids dividing by zero.
							final float sliceSpaceAngleInner = visibleAngleCount == 1 || innerRadius == 0.f ?
									0.f :
									sliceSpace / (Utils.FDEG2RAD * innerRadius);

							final float startAngleInner = rotationAngle + (angle + sliceSpaceAngleInner / 2.f) * phaseY;
							float sweepAngleInner = (sliceAngle - sliceSpaceAngleInner) * phaseY;
							if (sweepAngleInner < 0.f) {
								sweepAngleInner = 0.f;
							}
							final float endAngleInner = startAngleInner + sweepAngleInner;

							if (sweepAngleOuter >= 360.f && sweepAngleOuter % 360f <= Utils.FLOAT_EPSILON) {
								// Android is doing "mod 360"
								mPathBuffer.addCircle(center.x, center.y, innerRadius, Path.Direction.CCW);
							} else {
								// rounded end of the slice, then back along the inner arc
								double endAngleRad = endAngleInner * Utils.FDEG2RAD;
								// End cap: the arc starts on the outer circle at the end angle and
								// sweeps 180 degrees forward to the inner circle. The inner arc
								// then runs back by the inner sweep to the slice start.
								float capX = center.x + (radius - roundedRadius) * (float) Math.cos(endAngleRad);
								float capY = center.y + (float) Math.sin(endAngleRad) * (radius - roundedRadius);

								roundedCircleBox.set(capX - roundedRadius, capY - roundedRadius,
										capX + roundedRadius, capY + roundedRadius);
								mPathBuffer.arcTo(roundedCircleBox, endAngleInner, 180.f);
								mPathBuffer.arcTo(mInnerRectBuffer, endAngleInner, -sweepAngleInner);
							}
						} else if (sweepAngleOuter % 360f > Utils.FLOAT_EPSILON) {
							if (accountForSliceSpacing) {
								float minSpacedRadius = calculateMinimumRadiusForSpacedSlice(
										center,
										radius,
										sliceAngle * phaseY,
										startArcX,
										startArcY,
										startAngleOuter,
										sweepAngleOuter);

								double middleAngleRad = (startAngleOuter + sweepAngleOuter / 2.f) * Utils.FDEG2RAD;
								mPathBuffer.lineTo(
										center.x + minSpacedRadius * (float) Math.cos(middleAngleRad),
										center.y + (float) Math.sin(middleAngleRad) * minSpacedRadius);
							} else {
								mPathBuffer.lineTo(center.x, center.y);
							}
						}

						mPathBuffer.close();

						// Gradient centred on the chart with radius radius/4 and MIRROR tiling, so
						// the colours flip every quarter radius. With a 75% hole the ring is the
						// fourth band, running from colour j*2+1 at the inner edge to colour j*2
						// at the outer edge, which matches the inside/outside colour pairs.
						mRenderPaint.setShader(new RadialGradient(
								center.x,
								center.y,
								radius/4,
								dataSet.getColor(j * 2),
								dataSet.getColor(j * 2 + 1),
								Shader.TileMode.MIRROR));

						// Drawn onto the library's off-screen bitmap canvas, not onto the view
						// canvas c.
						mBitmapCanvas.drawPath(mPathBuffer, mRenderPaint);
					}
				}

				// The start angle advances for every slice, drawn or not, scaled by phaseX.
				angle += sliceAngle * phaseX;
			}

			// The centre point comes from the library's pool and is returned to it here.
			MPPointF.recycleInstance(center);
		}
	}

	Dialog mPopup_batterySettings = null;

	/**
	 * Opens the full-screen settings dialog with the Bluetooth name, the beep switch and, for
	 * models B-124 and B-124X, the extra-pack counter. Beep and capacity edits are written into
	 * the reading at once. On dismiss, the snapshots taken at opening decide which
	 * afterBatterySetting overload the parent receives.
	 */
	public void showPopup_batterySettings()
	{
		isShowingPopup = true;
		final LinearLayout popup_linearlayout = (LinearLayout) mParentActivity.findViewById(R.id.popup_battery_settings_bg);
		LayoutInflater mainlayoutInflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate with a non-null root attaches the popup layout to the activity's container.
		final View layout = mainlayoutInflater.inflate(R.layout.popup_battery_settings, popup_linearlayout);

		TextView textbatteryname = (TextView) layout.findViewById(R.id.text_battery_settings_battery_name);
		textbatteryname.setText(ssid);

		View backbtn = layout.findViewById(R.id.btn_battery_settings_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				mPopup_batterySettings.dismiss();
			}
		});

		mCheckBoxBeep = (CheckBox)layout.findViewById(R.id.check_battery_settings_beep);
		// Writes 1 or 0 into the reading as soon as the box is tapped.
		mCheckBoxBeep.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CheckBox checkbox = (CheckBox)v;
				if(checkbox.isChecked())
				{
					mBatteryStateInfo.mBeepOnOff = 1;
				}
				else
				{
					mBatteryStateInfo.mBeepOnOff = 0;
				}
			}
		});

		mCheckBoxBeep.setChecked(mBatteryStateInfo.mBeepOnOff != 0);


		View divideLine = layout.findViewById(R.id.view_battery_settings_b124x_divide_line);
		View batteryLayout = layout.findViewById(R.id.view_battery_settings_b124x);

		// The snapshot is taken after the box shows the stored value, so only user changes count
		// as different.
		tempBeepChecked = mCheckBoxBeep.isChecked();

		if( (mBatteryStateInfo.mModelName.compareTo("B-124X") == 0) || (mBatteryStateInfo.mModelName.compareTo("B-124") == 0))
		{
			divideLine.setVisibility(View.VISIBLE);
			batteryLayout.setVisibility(View.VISIBLE);

			final TextView textbatterycount = (TextView) layout.findViewById(R.id.text_battery_settings_battery_count);

			mTempBatteryCapacity = mBatteryStateInfo.mBatteryCapacity;

			// Pack count from capacity, using capacity = 6000 + 6600 × count: 19200 mA gives
			// (19200 - 6000) / 6600 = 2.
			mBatteryCount = (int)(mTempBatteryCapacity - 6000) / 6600;
			textbatterycount.setText(String.valueOf(mBatteryCount));

			tempCapacity = mTempBatteryCapacity;

			final TextView textbatterycapacity = (TextView) layout.findViewById(R.id.text_battery_settings_capacity);
			String capacity = String.valueOf(mBatteryStateInfo.mBatteryCapacity)+ "mA";
			textbatterycapacity.setText(capacity);

			final Button batteryCountPlusBtn = (Button) layout.findViewById(R.id.btn_battery_settings_battery_plus);
			final Button batteryCountMinusBtn = (Button) layout.findViewById(R.id.btn_battery_settings_battery_minus);

			// The counter range is 0 to 9, and the matching button is disabled at each end.
			if(mBatteryCount == 0)
			{
				batteryCountMinusBtn.setEnabled(false);
			}
			else if(mBatteryCount == 9)
			{
				batteryCountPlusBtn.setEnabled(false);
			}

			batteryCountPlusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					batteryCountMinusBtn.setEnabled(true);

					if(mBatteryCount <= 9)
					{
						mBatteryCount++;
						textbatterycount.setText(String.valueOf(mBatteryCount));

						// For example, count 2 plus one gives 3, and 6000 + 19800 = 25800 mA,
						// which is written straight into the reading.
						mTempBatteryCapacity = 6000 + (6600 * mBatteryCount);
						textbatterycapacity.setText(mTempBatteryCapacity+ "mA");

						mBatteryStateInfo.mBatteryCapacity = mTempBatteryCapacity;

						if(mBatteryCount == 9)
						{
							batteryCountPlusBtn.setEnabled(false);
						}
					}
				}
			});

			batteryCountMinusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					batteryCountPlusBtn.setEnabled(true);

					if(mBatteryCount >= 1)
					{
						mBatteryCount--;
						textbatterycount.setText(String.valueOf(mBatteryCount));

						mTempBatteryCapacity = 6000 + (6600 * mBatteryCount);
						textbatterycapacity.setText(mTempBatteryCapacity+ "mA");

						mBatteryStateInfo.mBatteryCapacity = mTempBatteryCapacity;

						if(mBatteryCount == 0)
						{
							batteryCountMinusBtn.setEnabled(false);
						}
					}
				}
			});
		}
		else
		{
			divideLine.setVisibility(View.GONE);
			batteryLayout.setVisibility(View.GONE);
		}


		mPopup_batterySettings = new Dialog(mParentActivity);
		mPopup_batterySettings.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_batterySettings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_batterySettings.setContentView(layout);
		// Cancelable, so Back also dismisses the dialog and runs the dismiss handler below.
		mPopup_batterySettings.setCancelable(true);
		mPopup_batterySettings.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		mPopup_batterySettings.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isShowingPopup = false;

				// The two-argument overload is called only if the beep or capacity differs from
				// the snapshots; otherwise the parent is just told the popup closed. For other
				// models this method leaves both capacity fields as they were.
				if((tempBeepChecked != mCheckBoxBeep.isChecked()) ||
				   (tempCapacity != mTempBatteryCapacity) )
				{
					mParentActivity.afterBatterySetting(mCheckBoxBeep.isChecked(), mTempBatteryCapacity);
				}
				else
				{
					mParentActivity.afterBatterySetting();
				}
			}
		});

		mPopup_batterySettings.show();
	}

	/**
	 * Connect timeout: ends manual reading and shows the connection-failed popup. setBatteryInfo
	 * removes it from the handler once live data arrives.
	 */
	Runnable mTimeoutMessage = new Runnable() {
		@Override
		public void run() {
			mParentActivity.endBatteryManual();
			showPopup_connectFail();
		}
	};

	// 보조 배터리 변수
	int	mBatteryCount = 0;
	/**
	 * Snapshots taken when the settings popup opens and compared on dismiss.
	 */
	boolean tempBeepChecked = false;
	long tempCapacity = 0;

	/**
	 * Connection-lost dialog whose only button finishes the parent activity in either connection
	 * mode. It is shown only while the activity is neither destroyed nor finishing.
	 */
	public void disconnectDialog(){
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBatteryStateInfo.mBatteryConnectionMode == 0)
				{
					mParentActivity.finish();
				}
				else
				{
					mParentActivity.finish();
				}
			}
		};
		String title = this.getString(R.string.s_connection_lost);
		String msg = this.getString(R.string.s_a_connection_error_has_occurred_please_try_to);
		CustomDialog dlg = new CustomDialog(mParentActivity, 0, title, msg, listener);
		dlg.setButtonText(this.getString(R.string.s_back_to_list), "");
		if(mParentActivity!=null && !mParentActivity.isDestroyed() && !mParentActivity.isFinishing()) dlg.show();
	}
	
	/**
	 * Try again restarts manual reading; the other button finishes the activity.
	 */
	public void unableConnectDialog(){
		View.OnClickListener tryBtclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mParentActivity.startBatteryManual();
			}
		};
		
		View.OnClickListener exitClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mParentActivity.finish();
			}
		};
		String title = this.getString(R.string.s_unable_to_connect);
		String msg = this.getString(R.string.s_battery_is_disconnected);
		CustomDialog dlg = new CustomDialog(getContext(), 0,  title, msg, tryBtclickListener, exitClickListener);
		dlg.setButtonText(this.getString(R.string.s_try_again), this.getString(R.string.s_back_to_list));
		dlg.show();
	}
	
	/**
	 * One-button notice whose button finishes the activity.
	 */
	public void showInUseDialog(){
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mParentActivity.finish();
			}
		};
		String msg = this.getString(R.string.s_a_connection_is_already_active_please_);
		CustomDialog dlg = new CustomDialog(getContext(), 0, "", msg, listener);
		dlg.show();

	}

	/**
	 * Moves one history chart's overlay lines and date labels to pixel positions given by the
	 * caller, on the handler's thread; nothing moves unless minValue is above 0. The chart's right
	 * edge is position plus the content-left offset. In Hours view the last-date line sits at
	 * minValue; in Days view it sits at the content's left edge, and a "now" line and label are
	 * also placed at the right edge.
	 */
	public void refreshLine(float position, float minValue, float tabPosition, int mode, boolean isHours)
	{
		mHandler.post(new Runnable() {
			@Override
			public void run()
			{
				int chartRight  = (int) (position + mChargingHistoryChart.getViewPortHandler().contentLeft());
				int dateLeft    = (int) (minValue);

				if(minValue > 0)
				{
					if(mode == CHARGING_HISTORY_CHART)
					{
						FrameLayout.LayoutParams lastDateLineParams = (FrameLayout.LayoutParams) lastDateLine.getLayoutParams();
						FrameLayout.LayoutParams lastDateTextParams = (FrameLayout.LayoutParams) lastDateText.getLayoutParams();

						if (!isHours)
						{
							dateLeft = (int) mChargingHistoryChart.getViewPortHandler().contentLeft();
						}

						lastDateLineParams.topMargin     = (int) tabPosition + 1;
						lastDateLineParams.leftMargin    = dateLeft + 1;

						lastDateText.setVisibility(View.VISIBLE);
						lastDateTextParams.topMargin     = (int) tabPosition + 1;

						int marginLeft = dateLeft + PTA_Application.dpTopx(4);
						Rect textBounds = new Rect();
						lastDateText.getPaint().getTextBounds(lastDateText.getText().toString(), 0, lastDateText.getText().length(), textBounds);

						// The date text goes right of its line unless it would pass chartRight,
						// then it goes left of it. Taking dpTopx(4) as 12 and dpTopx(8) as 24:
						// chartRight 600, dateLeft 560 and a text 60 wide give 572 + 60 > 600, so
						// leftMargin is 572 - 60 - 24 = 488.
						if (chartRight < textBounds.width() + marginLeft)
						{
							lastDateTextParams.leftMargin = marginLeft - textBounds.width() - PTA_Application.dpTopx(8);
						}
						else
						{
							lastDateTextParams.leftMargin = marginLeft;
						}

						lastDateLine.setLayoutParams(lastDateLineParams);
						lastDateText.setLayoutParams(lastDateTextParams);

						if (isHours)
						{
							nowLine.setVisibility(View.GONE);
							nowText.setVisibility(View.GONE);
						}
						else
						{
							nowLine.setVisibility(View.VISIBLE);
							nowText.setVisibility(View.VISIBLE);

							FrameLayout.LayoutParams nowLineParams = (FrameLayout.LayoutParams) nowLine.getLayoutParams();
							FrameLayout.LayoutParams nowTextParams = (FrameLayout.LayoutParams) nowText.getLayoutParams();

							nowLineParams.topMargin     = (int) tabPosition + 1;
							// The now line sits dpTopx(131) left of the right edge, and the now
							// label ends dpTopx(4) short of it.
							nowLineParams.leftMargin    = chartRight - PTA_Application.dpTopx(131) + 1;

							Rect nowTextBound = new Rect();
							nowText.getPaint().getTextBounds(nowText.getText().toString(), 0, nowText.getText().length(), nowTextBound);

							nowTextParams.topMargin     = (int) tabPosition + 1;
							nowTextParams.leftMargin    = chartRight - nowTextBound.width() - PTA_Application.dpTopx(4);

							nowLine.setLayoutParams(nowLineParams);
							nowText.setLayoutParams(nowTextParams);
						}
					}
					else if(mode == TEMPERATURE_HISTORY_CHART)
					{
						// Same placement, measured against the temperature chart's own content
						// offset.
						int chartRightTemper  = (int) (position + mTemperatureHistoryChart.getViewPortHandler().contentLeft());

						FrameLayout.LayoutParams lastDateLineParams = (FrameLayout.LayoutParams) temperLastDateLine.getLayoutParams();
						FrameLayout.LayoutParams lastDateTextParams = (FrameLayout.LayoutParams) temperLastDateText.getLayoutParams();

						if (!isHours)
							dateLeft = (int) mTemperatureHistoryChart.getViewPortHandler().contentLeft();

						lastDateLineParams.topMargin     = (int) tabPosition + 1;
						lastDateLineParams.leftMargin    = dateLeft + 1;

						temperLastDateText.setVisibility(View.VISIBLE);
						lastDateTextParams.topMargin     = (int) tabPosition + 1;

						int marginLeft = dateLeft + PTA_Application.dpTopx(4);
						Rect textBounds = new Rect();
						temperLastDateText.getPaint().getTextBounds(temperLastDateText.getText().toString(), 0, temperLastDateText.getText().length(), textBounds);

						if (chartRightTemper < textBounds.width() + marginLeft)
						{
							lastDateTextParams.leftMargin = marginLeft - textBounds.width() - PTA_Application.dpTopx(8);
						}
						else
						{
							lastDateTextParams.leftMargin = marginLeft;
						}

						temperLastDateLine.setLayoutParams(lastDateLineParams);
						temperLastDateText.setLayoutParams(lastDateTextParams);

						if (isHours)
						{
							temperNowLine.setVisibility(View.GONE);
							temperNowText.setVisibility(View.GONE);
						}
						else
						{
							temperNowLine.setVisibility(View.VISIBLE);
							temperNowText.setVisibility(View.VISIBLE);

							FrameLayout.LayoutParams nowLineParams = (FrameLayout.LayoutParams) temperNowLine.getLayoutParams();
							FrameLayout.LayoutParams nowTextParams = (FrameLayout.LayoutParams) temperNowText.getLayoutParams();
							nowLineParams.topMargin     = (int) tabPosition + 1;
							nowLineParams.leftMargin    = chartRightTemper - PTA_Application.dpTopx(131) + 1;

							Rect nowTextBound = new Rect();
							temperNowText.getPaint().getTextBounds(nowText.getText().toString(), 0, temperNowText.getText().length(), nowTextBound);

							nowTextParams.topMargin     = (int) tabPosition + 1;
							nowTextParams.leftMargin    = chartRightTemper - nowTextBound.width() - PTA_Application.dpTopx(4);

							temperNowLine.setLayoutParams(nowLineParams);
							temperNowText.setLayoutParams(nowTextParams);
						}
					}
				}
			}
		});
	}

	/**
	 * Hour labels are currentHour plus the rounded-up axis value, wrapped at 24. With currentHour
	 * "15", value 0 gives 15, and value 9 gives 24, which wraps to 0. The label for hour 0 also
	 * writes the last-date text of both charts, so drawing the axis updates those labels.
	 */
	ValueFormatter historyHoursFormat = new ValueFormatter()
	{
		@Override
		public String getAxisLabel(float value, AxisBase axis)
		{
			int xAxisValue = (int) (Integer.valueOf(currentHour) + Math.ceil(value));

			if(xAxisValue >= 24)
			{
				xAxisValue = xAxisValue % 24;
			}

			if(xAxisValue == 0)
			{
				Calendar cal = Calendar.getInstance();

				// If currentHour is "0" the date is taken one day back; otherwise today's date is
				// used.
				if(currentHour.equals("0"))
				{
					cal.add(Calendar.DATE, -1);
				}
				else
				{
					cal.add(Calendar.DATE, 0);
				}

				lastHoursDate = cal.getTime();

				int month = lastHoursDate.getMonth() + 1;
				int date  = lastHoursDate.getDate();
				String lastDate = getLastMonthText(month) + " " + date;

				lastDateText.setText(lastDate);

				temperLastDateText.setText(lastDate);
			}

			return String.format(Locale.ENGLISH, "%d", xAxisValue);
		}
	};

	/**
	 * Maps month 1 to 12 to a short English name; any other value gives an empty string.
	 */
	private String getLastMonthText(int month)
	{
		String str = "";

		switch (month)
		{
			case 1:
				str = "Jan";
				break;
			case 2:
				str = "Feb";
				break;
			case 3:
				str = "Mar";
				break;
			case 4:
				str = "Apr";
				break;
			case 5:
				str = "May";
				break;
			case 6:
				str = "Jun";
				break;
			case 7:
				str = "Jul";
				break;
			case 8:
				str = "Aug";
				break;
			case 9:
				str = "Sept";
				break;
			case 10:
				str = "Oct";

				break;
			case 11:
				str = "Nov";
				break;
			case 12:
				str = "Dec";
				break;
		}
		return str;
	}

	/**
	 * Weekday of the hour after initBarChart ran, from 0 for Sunday to 6 for Saturday, because
	 * Calendar numbers Sunday as 1.
	 */
	int currentWeek = 2;
	/**
	 * Running label counter shared across formatter calls.
	 */
	int labelIdx    = 1;

	/**
	 * Day labels depend on call order: the label at the axis minimum resets the counter, and later
	 * calls step through the week. Each label is (currentWeek + labelIdx) mod 7, and the counter
	 * wraps from 7 to 0. With currentWeek 2 the eight labels read Wed, Thu, Fri, Sat, Sun, Mon,
	 * Tue, Wed; the first is the weekday six days back.
	 */
	ValueFormatter historyDaysFormat = new ValueFormatter()
	{
		@Override
		public String getAxisLabel(float value, AxisBase axis)
		{
			if (value == axis.mAxisMinimum)
			{
				labelIdx = 1;
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -6);
				lastDaysDate = cal.getTime();

				int month = lastDaysDate.getMonth() + 1;
				int date = lastDaysDate.getDate();
				String lastDate = getLastMonthText(month) + " " + date;
				// Modes 0 and 1 write the charging chart's date; mode 2 writes the temperature
				// chart's.
				switch (changeChartMode)
				{
					case 0:
					case 1:
						lastDateText.setText(lastDate);
						break;
					case 2:
						temperLastDateText.setText(lastDate);
						break;
				}
			}

			if (labelIdx >= 7)
				labelIdx = 0;

			int selectedWeek = currentWeek + labelIdx;

			if (selectedWeek >= 7)
				selectedWeek = selectedWeek - 7;

			labelIdx++;
			String weekStr = "";
			switch (selectedWeek)
			{
				case 0:
					weekStr = "Sun";
					break;
				case 1:
					weekStr = "Mon";
					break;
				case 2:
					weekStr = "Tue";
					break;
				case 3:
					weekStr = "Wed";
					break;
				case 4:
					weekStr = "Thu";
					break;
				case 5:
					weekStr = "Fri";
					break;
				case 6:
					weekStr = "Sat";
					break;
			}

			return String.format("%s", weekStr);
		}
	};

	/**
	 * In Fahrenheit mode the axis value itself is converted for the label, so the bounds -20 and
	 * 100 read -4 and 212 degrees Fahrenheit.
	 */
	ValueFormatter temperatureFormat = new ValueFormatter()
	{
		@Override
		public String getAxisLabel(float value, AxisBase axis)
		{
			String str = "";
			if(!mTempertureType)
			{
				str = String.format("%s", (int)value + "\u2103");
			}
			else
			{
				str = String.format("%s", (int)(value * 1.8f + 32f) + "\u2109");
			}
			return str;
		}
	};




	/**
	 * Tab handler: sets changeChartMode to 1 for the charging tabs or 2 for the temperature tabs,
	 * restyles the tab pair, resets the chart and requests new history, then redraws from the list
	 * currently held.
	 */
	View.OnClickListener chartTabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.charging_hours)
			{
				changeChartMode = 1;
				selectedTab(mChargingHours);
				canceledTab(mChargingDays);
				setChartHoursOrDays(mChargingHistoryChart, true);
				chargingHistoryUpdate();
			}
			else if (v.getId() == R.id.charging_days)
			{
				changeChartMode = 1;
				selectedTab(mChargingDays);
				canceledTab(mChargingHours);
				setChartHoursOrDays(mChargingHistoryChart, false);
				chargingHistoryUpdate();
			}
			else if (v.getId() == R.id.temperature_hours)
			{
				changeChartMode = 2;
				selectedTab(mTemperatureHours);
				canceledTab(mTemperatureDays);
				setChartHoursOrDays(mTemperatureHistoryChart, true);
				temperatureHistoryUpdate();
			}
			else if (v.getId() == R.id.temperature_days)
			{
				changeChartMode = 2;
				selectedTab(mTemperatureDays);
				canceledTab(mTemperatureHours);
				setChartHoursOrDays(mTemperatureHistoryChart, false);
				temperatureHistoryUpdate();
			}
		}
	};

	/**
	 * Puts 24 zero bars in each list, so both charts show a full empty hour axis before any
	 * history arrives.
	 */
	private void initChartData()
	{
		mChargingHistoryList.clear();
		mTemperatureHistoryList.clear();

		for( int i=0; i<24; i++)
		{
			mChargingHistoryList.add(new BarEntry(i, 0));
			mTemperatureHistoryList.add(new BarEntry(i, 0));
		}
	}

	/**
	 * Configures both history charts. The clock is read one hour ahead: at 14:30 currentHour
	 * becomes "15", and at 23:30 on a Tuesday it becomes "0" with currentWeek 3, since the shifted
	 * time is Wednesday. Touch and pinch zoom are off on both charts.
	 */
	private void initBarChart()
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, 1);
		currentHour = "" + cal.get(Calendar.HOUR_OF_DAY);
		currentWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

		mChargingHistoryList = new ArrayList<>();
		mTemperatureHistoryList = new ArrayList<>();

		initChartData();

		mChargingHours = (TextViewNanumFont)mFragmentView.findViewById(R.id.charging_hours);
		mChargingHours.setBold(true);
		mChargingHours.setOnClickListener(chartTabClickListener);
		mChargingDays = (TextViewNanumFont)mFragmentView.findViewById(R.id.charging_days);
		mChargingDays.setOnClickListener(chartTabClickListener);

		mChargingHistoryChart = (BarChart) mFragmentView.findViewById(R.id.battery_charging_chart);
		mChargingHistoryChart.setNoDataText("");
		mChargingHistoryChart.getDescription().setEnabled(false);
		mChargingHistoryChart.setVisibleXRangeMaximum(24f); // default >> 24

		mChargingHistoryChart.setFitBars(false);
		mChargingHistoryChart.getLegend().setEnabled(false);

		// 상호작용 확장 기능제거
		mChargingHistoryChart.setTouchEnabled(false);
		mChargingHistoryChart.setPinchZoom(false);

		mChargingHistoryChart.setRenderer(new RoundedBarChart(mChargingHistoryChart, mChargingHistoryChart.getAnimator(), mChargingHistoryChart.getViewPortHandler()));
		chargingCustomXAxisRenderer = new CustomXAxisRenderer(mChargingHistoryChart.getViewPortHandler(), mChargingHistoryChart.getXAxis(), mChargingHistoryChart.getTransformer(YAxis.AxisDependency.RIGHT), this, CHARGING_HISTORY_CHART);
		chargingCustomYAxisRenderer = new CustomYAxisRenderer(mChargingHistoryChart.getViewPortHandler(), mChargingHistoryChart.getAxisRight(), mChargingHistoryChart.getTransformer(YAxis.AxisDependency.RIGHT), getContext(), CHARGING_HISTORY_CHART);

		XAxis xAxis = mChargingHistoryChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(true);
		xAxis.setGridColor(getResources().getColor(R.color.gray6));
		xAxis.setTextColor(getResources().getColor(R.color.text_sub));
		// 25 forced labels give 24 hour intervals for the 24 bars.
		xAxis.setLabelCount(25, true);
		xAxis.setGranularity(1f);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setValueFormatter(historyHoursFormat);

		YAxis leftAxis = mChargingHistoryChart.getAxisLeft();
		leftAxis.setEnabled(true);
		leftAxis.setDrawAxisLine(true);
		leftAxis.setAxisLineColor(getResources().getColor(R.color.gray6));
		leftAxis.setDrawLabels(false);
		leftAxis.setDrawGridLines(false);
		// The left axis draws only its line; values are labelled on the right axis, from 0 to 100.
		leftAxis.setAxisMinimum(0f);
		leftAxis.setAxisMaximum(100f);
		leftAxis.setAxisLineWidth(1f);

		YAxis rightAxis = mChargingHistoryChart.getAxisRight();
		rightAxis.setEnabled(true);
		rightAxis.setDrawGridLines(true);
		rightAxis.setGridColor(getResources().getColor(R.color.gray6));
		rightAxis.setDrawAxisLine(true);
		rightAxis.setAxisLineColor(getResources().getColor(R.color.gray6));
		rightAxis.setAxisMinimum(0f);
		rightAxis.setAxisMaximum(100f);
		rightAxis.setAxisLineWidth(1f);
		rightAxis.setLabelCount(10, false);
		rightAxis.setTextColor(getResources().getColor(R.color.text_sub));
		rightAxis.setTypeface(tfRegular);
		rightAxis.setDrawLabels(true);
		// Whole-percent labels: 40.0 gives "40%".
		rightAxis.setValueFormatter(new ValueFormatter()
		{
			@Override
			public String getAxisLabel(float value, AxisBase axis)
			{
				int data = (int) value;

				if (mTempertureType)
				{
					data = (int) value;
					return String.format("%s", data + "%");
				}

				return String.format("%s", data + "%");
			}
		});

		mTemperatureHours = (TextViewNanumFont)mFragmentView.findViewById(R.id.temperature_hours);
		mTemperatureHours.setBold(true);
		mTemperatureHours.setOnClickListener(chartTabClickListener);
		mTemperatureDays = (TextViewNanumFont)mFragmentView.findViewById(R.id.temperature_days);
		mTemperatureDays.setOnClickListener(chartTabClickListener);

		mTemperatureHistoryChart = (BarChart) mFragmentView.findViewById(R.id.battery_temperature_chart);
		mTemperatureHistoryChart.setNoDataText("");
		mTemperatureHistoryChart.getDescription().setEnabled(false);
		mTemperatureHistoryChart.setVisibleXRangeMaximum(24f); // default >> 24

		mTemperatureHistoryChart.setFitBars(false);
		mTemperatureHistoryChart.getLegend().setEnabled(false);

		// 상호작용 확장 기능제거
		mTemperatureHistoryChart.setTouchEnabled(false);
		mTemperatureHistoryChart.setPinchZoom(false);

		mTemperatureHistoryChart.setRenderer(new RoundedBarChart(mTemperatureHistoryChart, mTemperatureHistoryChart.getAnimator(), mTemperatureHistoryChart.getViewPortHandler()));
		mTemperatureHistoryChart.setExtraLeftOffset(16f);
		temperatureCustomXAxisRenderer = new CustomXAxisRenderer(mTemperatureHistoryChart.getViewPortHandler(), mTemperatureHistoryChart.getXAxis(), mTemperatureHistoryChart.getTransformer(YAxis.AxisDependency.LEFT), this, TEMPERATURE_HISTORY_CHART);
		temperatureCustomYAxisRenderer = new CustomYAxisRenderer(mTemperatureHistoryChart.getViewPortHandler(), mTemperatureHistoryChart.getAxisRight(), mTemperatureHistoryChart.getTransformer(YAxis.AxisDependency.RIGHT), getContext(), TEMPERATURE_HISTORY_CHART);

		XAxis x = mTemperatureHistoryChart.getXAxis();
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		x.setDrawGridLines(true);
		x.setGridColor(getResources().getColor(R.color.gray6));
		x.setCenterAxisLabels(false);
		x.setLabelCount(25, true);
		x.setTextColor(getResources().getColor(R.color.text_sub));
		x.setValueFormatter(historyHoursFormat);
		x.setAvoidFirstLastClipping(true);

		YAxis aly = mTemperatureHistoryChart.getAxisLeft();
		aly.setDrawAxisLine(true);
		aly.setAxisLineColor(getResources().getColor(R.color.gray6));
		aly.setDrawLabels(false);
		// The temperature scale is -20 to 100 on both axes, and 13 forced labels give steps of 10.
		aly.setAxisMinimum(-20f);
		aly.setAxisMaximum(100f);
		aly.setAxisLineWidth(1f);
		aly.setDrawGridLines(false);

		YAxis ary = mTemperatureHistoryChart.getAxisRight();
		ary.setEnabled(true);
		ary.setDrawGridLines(true);
		ary.setGridColor(getResources().getColor(R.color.gray6));
		ary.setTextColor(getResources().getColor(R.color.text_sub));
		ary.setTypeface(tfRegular);
		ary.setDrawAxisLine(true);
		ary.setAxisLineColor(getResources().getColor(R.color.gray6));
		ary.setAxisLineWidth(1f);
		ary.setAxisMinimum(-20f);
		ary.setAxisMaximum(100f);
		ary.setDrawLabels(true);
		ary.setLabelCount(13, true);
		ary.setValueFormatter(temperatureFormat);

		lastDateLine       = (FrameLayout) mFragmentView.findViewById(R.id.last_date_line);
		lastDateText       = (TextView) mFragmentView.findViewById(R.id.last_date_text);
		nowLine            = (FrameLayout) mFragmentView.findViewById(R.id.now_line);
		nowText            = (TextView) mFragmentView.findViewById(R.id.now_text);
		temperLastDateLine = (FrameLayout) mFragmentView.findViewById(R.id.temper_last_date_line);
		temperLastDateText = (TextView) mFragmentView.findViewById(R.id.temper_last_date_text);
		temperNowLine      = (FrameLayout) mFragmentView.findViewById(R.id.temper_now_line);
		temperNowText      = (TextView) mFragmentView.findViewById(R.id.temper_now_text);

		// Data is set before the custom X renderer is installed; the custom right-axis renderer is
		// installed inside each update method.
		chargingHistoryUpdate();
		mChargingHistoryChart.setXAxisRenderer(chargingCustomXAxisRenderer);

		temperatureHistoryUpdate();
		mTemperatureHistoryChart.setXAxisRenderer(temperatureCustomXAxisRenderer);
	}

	/**
	 * Marks a tab as selected with bold text, a rounded background and an elevation of dpTopx(4);
	 * canceledTab undoes all three.
	 */
	private void selectedTab(TextViewNanumFont v)
	{
		v.setBold(true);
		v.setBackground(getResources().getDrawable(R.drawable.bg_radius7));
		v.setElevation( PTA_Application.dpTopx(4) );
	}

	private void canceledTab(TextViewNanumFont v)
	{
		v.setBold(false);
		v.setBackgroundColor(getResources().getColor(R.color.gray6));
		v.setElevation( PTA_Application.dpTopx(0) );
	}

	/**
	 * Slot count read by parsingHistoryData: 24 for hourly slots, or 42 for four-hour slots over
	 * seven days.
	 */
	int  maxSize = 24;
	/**
	 * Switches one chart between Hours and Days. The chart's data is cleared, and the formatter
	 * and label count change (25 labels for hours, 8 for the seven day spans). The parent is then
	 * asked for history with interval value 1 or 7. maxSize is shared, so switching one chart also
	 * sets the slot layout for the other chart's next parse.
	 */
	private void setChartHoursOrDays(BarChart chart, boolean isHours)
	{
		chart.clear();
		XAxis xAxis       = chart.getXAxis();
		YAxis rightYAxis  = chart.getAxisRight();
		int   hourValue   = 1;
		maxSize      = 24;

		if(isHours)
		{
			hourValue = 1;
			xAxis.setValueFormatter(historyHoursFormat);
			xAxis.setLabelCount(25, true);
			rightYAxis.setDrawAxisLine(true);
		}
		else
		{
			hourValue = 7;
			xAxis.setValueFormatter(historyDaysFormat);
			xAxis.setLabelCount(8, true);
			rightYAxis.setDrawAxisLine(false);

			maxSize = 42;
		}

		mParentActivity.getBatteryHistory(hourValue, true);
	}

	/**
	 * Wraps the current charging list in a new data set on every call and sets the custom
	 * right-axis renderer each time.
	 */
	private void chargingHistoryUpdate()
	{
		BarDataSet batterySet = new BarDataSet(mChargingHistoryList, "");
		batterySet.setColors( new int[] { getResources().getColor(R.color.battery_charging_chart_data) });
		batterySet.setDrawValues(false);

		ArrayList<IBarDataSet> list= new ArrayList<>();
		list.add(batterySet);

		BarData chargingHistoryData = new BarData(list);
		chargingHistoryData.setValueTextSize(12f);
		chargingHistoryData.setValueTypeface(tfRegular);
		mChargingHistoryChart.setData(chargingHistoryData);

		mChargingHistoryChart.setRendererRightYAxis(chargingCustomYAxisRenderer);
		mChargingHistoryChart.invalidate();
	}

	/**
	 * Same as chargingHistoryUpdate for the temperature chart, except that a new right-axis
	 * renderer is built on each call. It is set after invalidate, which only schedules the redraw,
	 * so it still takes effect.
	 */
	private void temperatureHistoryUpdate()
	{
		BarDataSet temperatureSet = new BarDataSet(mTemperatureHistoryList, "");
		temperatureSet.setColors(new int[] { getResources().getColor(R.color.battery_temperature_chart_data) });
		temperatureSet.setDrawValues(false);

		ArrayList<IBarDataSet> list= new ArrayList<>();
		list.add(temperatureSet);

		BarData temperatureHistoryData = new BarData(list);
		temperatureHistoryData.setValueTextSize(12f);
		temperatureHistoryData.setValueTypeface(tfRegular);

		mTemperatureHistoryChart.setData(temperatureHistoryData);

		mTemperatureHistoryChart.invalidate();

		CustomYAxisRenderer customYAxisRenderer = new CustomYAxisRenderer(mTemperatureHistoryChart.getViewPortHandler(), mTemperatureHistoryChart.getAxisRight(), mTemperatureHistoryChart.getTransformer(YAxis.AxisDependency.RIGHT), getContext(), TEMPERATURE_HISTORY_CHART);
		mTemperatureHistoryChart.setRendererRightYAxis(customYAxisRenderer);
	}

	/**
	 * Flips the unit, updates the badge and toggle texts, and rebuilds the temperature chart from
	 * its list. The stored bar values are not rewritten here; convertTemperatureData is the step
	 * that rewrites them.
	 */
	private void convertTemperatureType()
	{
		mTemperatureHistoryChart.clear();
		mTemperatureHistoryChart.getAxisRight();
		mTemperatureHistoryChart.getAxisLeft();

		mTempertureType = !mTempertureType;
		if(mTempertureType)
		{
			mTextIconTemperature.setText(String.format("%d", (int) (mBatteryStateInfo.mTemperature * 1.8) + 32) + "\u2109");
			mTemperChangeText.setText("\u2109");
		}
		else
		{
			mTextIconTemperature.setText(mBatteryStateInfo.mTemperature + "\u2103");
			mTemperChangeText.setText("\u2103");
		}

		temperatureHistoryUpdate();
	}

	/**
	 * Rewrites the stored temperatures into the unit now selected, so it must run after
	 * mTempertureType is flipped. Entries without a data tag become 0. Fahrenheit is y × 1.8 + 32
	 * (25 gives 77); Celsius is (y - 32) / 9 × 5 (77 gives 25).
	 */
	public void convertTemperatureData()
	{
		for(int i = 0; i < mTemperatureHistoryList.size(); i++)
		{
			BarEntry data = mTemperatureHistoryList.get(i);

			float prevData = data.getY();

			if(data.getData() == null)
			{
				// 데이터 없음.
				data.setY(0);
			}
			else
			{
				if(mTempertureType)
					data.setY((prevData * 1.8f) + 32f);
				else
					data.setY(((prevData - 32f) / 9) * 5);
			}

			// The entry is changed in place; removing it and re-inserting at the same index keeps
			// the list order.
			mTemperatureHistoryList.remove(i);
			mTemperatureHistoryList.add(i, data);
		}
	}
	/**
	 * Turns a JSON array of items with date, batteryAverage and celsiusAverage into one bar per
	 * slot. The array must be sorted oldest first: a single cursor moves through it once, skipping
	 * items older than the current slot and leaving newer ones for later slots. Slots without an
	 * item get the value 0 and, for temperature, a null tag.
	 */
	public void parsingHistoryData(JSONArray jArrItem)
	{
		try
		{
			// Only the list of the chart being refreshed is cleared; mode 0 refills both lists.
			if(changeChartMode == 0)
			{
				mChargingHistoryList.clear();
				mTemperatureHistoryList.clear();
			}
			else if(changeChartMode == 1)
			{
				mChargingHistoryList.clear();
			}
			else if(changeChartMode == 2)
			{
				mTemperatureHistoryList.clear();
			}

			// Hour precision only: minutes and seconds are literal zeros in the pattern, and 'Z'
			// is a literal, so the zone comes from setTimeZone.
			String  dateFor     = "yyyy-MM-dd'T'HH:00:00.000'Z'";
			SimpleDateFormat sdf   = new SimpleDateFormat(dateFor);
			int 	hourMinus 		= 1;
			int 	hrValue   		= 1;

			// Days layout; hourMinus and hrValue only feed the hour offset, which the days branch
			// does not read.
			if(maxSize == 42)
			{
				hourMinus  = 6;
				hrValue    = 4;
			}

			// items are read in order, so the item index carries over to the next slot
			int idx2 = 0;
			for(int idx = 0; idx < maxSize; idx++)
			{
				// Hourly offset is idx - 23 hours, so slot 0 is 23 hours ago and slot 23 is the
				// current hour.
				int hour            = ((maxSize - hourMinus - idx) * hrValue) * -1;

				Calendar cal = Calendar.getInstance();

				if(maxSize == 24)
				{
					cal.add(Calendar.HOUR, hour);
				}
				else
				{
					// Days layout: go back six days, then to hour idx × 4 of that day, keeping the
					// minutes. idx 0 is midnight six days ago, and idx 41 is 20:00 today, 164
					// hours later.
					cal.add(Calendar.DATE, -6);
					cal.add(Calendar.HOUR, (idx * 4) - cal.get(Calendar.HOUR_OF_DAY));
				}

				int year       = cal.get(Calendar.YEAR);
				int month      = cal.get(Calendar.MONTH) + 1;
				int day        = cal.get(Calendar.DAY_OF_MONTH);
				int hour24     = cal.get(Calendar.HOUR_OF_DAY);

				Boolean isDataExist = null;
				float b_tmp = 0f, t_tmp = 0f;

				while(idx2 < jArrItem.length())
				{
					JSONObject itemOb  = jArrItem.getJSONObject(idx2);
					String dateItem    = itemOb.getString("date");

					// Item dates are parsed as UTC; the formatter is then switched to the default
					// zone so the slot string below is read as local time.
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date    date        = sdf.parse(dateItem);
					Calendar dateCal    = Calendar.getInstance();

					dateCal.setTime(date);
					dateCal.setTimeZone(TimeZone.getDefault());
					Date setDate = dateCal.getTime();

					sdf.setTimeZone(TimeZone.getDefault());

					// Slot start built from the calendar fields; unpadded numbers such as month 3
					// or hour 7 still parse with the numeric pattern fields.
					String dateValue = String.format("%s-%s-%sT%s:00:00.000Z", year, month, day, hour24);
					Date sDate  = sdf.parse(dateValue);

					Calendar basicCal = Calendar.getInstance();
					basicCal.setTime(sDate);

					Date oneHourDate           = basicCal.getTime();
					Date oneHourDateAfterDate  = basicCal.getTime();

					Calendar oneHourAfterCal   = Calendar.getInstance();
					oneHourAfterCal.setTime(oneHourDate);

					// The slot ends one hour after its start, or four hours after it in the days
					// layout.
					if(maxSize == 24)
					{
						oneHourAfterCal.add(Calendar.HOUR, 1);
					}
					else
					{
						oneHourAfterCal.add(Calendar.HOUR, 4);
					}


					Date afterDate = oneHourAfterCal.getTime();

					long afterTime 	= afterDate.getTime();
					long setDateL 	= setDate.getTime();
					// remainTime is slot start minus item time, and remainEndTime is slot end
					// minus item time. For a 14:00 to 15:00 slot, an item at 13:00 gives +1h and
					// is skipped, one at 14:00 matches, and one at 16:00 stops the scan for this
					// slot.
					long remainTime 	= oneHourDateAfterDate.getTime() - setDateL;
					long remainEndTime 	= afterTime - setDateL;

					// A match is taken and the cursor advanced, so each slot holds at most one
					// item; a further item in the same hour is older than the next slot and is
					// skipped there.
					if(remainTime <= 0 && remainEndTime > 0)
					{
						// the item falls into this slot
						isDataExist = Boolean.TRUE;
						b_tmp = Float.valueOf(itemOb.getString("batteryAverage"));
						t_tmp = Float.valueOf(itemOb.getString("celsiusAverage"));
						idx2++;
						break;
					}

					if(remainTime > 0)
					{
						// the item is older than this slot
						idx2++;
						continue;
					}

					// the item belongs to a later slot
					break;
				}

				if(changeChartMode == 0 || changeChartMode == 1)
				{
					BarEntry chargingData = new BarEntry(idx, b_tmp);
					mChargingHistoryList.add(chargingData);
				}

				if(changeChartMode == 0 || changeChartMode == 2)
				{
					// Samples are stored in the selected unit; missing slots stay 0 in either
					// unit.
					if(mTempertureType && isDataExist != null)
					{
						t_tmp = (t_tmp * 1.8f) + 32f;
					}

					// The data tag is the marker convertTemperatureData checks.
					BarEntry temperatureData = new BarEntry(idx, t_tmp, isDataExist);
					mTemperatureHistoryList.add(temperatureData);
				}

			}

			// Only the charts whose lists were rebuilt are redrawn.
			if(changeChartMode == 0)
			{
				chargingHistoryUpdate();
				temperatureHistoryUpdate();
			}
			else if(changeChartMode == 1)
			{
				chargingHistoryUpdate();
			}
			else if(changeChartMode == 2)
			{
				temperatureHistoryUpdate();
			}

		} catch (Exception e)
		{
			// Any parse or JSON failure ends up here with only part of the slots filled, and the
			// charts are not redrawn.
			Log.e("BatteryInfoCloud", "histroy error : " + e);
		}
	}

	/**
	 * Fills the four ring colours, outside then inside for each slice. The first pair is always
	 * the empty-slice background. The charge pair is chosen by the first matching case: waiting
	 * (mode 1 or state -2), full (state 2), clean charging, charge of 60 or more, charge below 20,
	 * otherwise middle. A charge of 45 while idle gets the middle pair.
	 */
	private void initChargePiechartColor(ArrayList<Integer> colors)
	{
		colors.clear();

		// Context fallback: the parent activity, then the attached activity, then getActivity;
		// with no context the list stays empty.
		Context ctx = mParentActivity;
		if (ctx == null) ctx = safeActivity;
		if (ctx == null) ctx = getActivity();

		if (ctx == null)
		{
			// in some weird cases we don't have context yet - will update color when fixed
			return;
		}

		colors.add(ctx.getResources().getColor(R.color.battery_piechart_bg_outside));
		colors.add(ctx.getResources().getColor(R.color.battery_piechart_bg_inside));

		if ((mBatteryStateInfo.mBatteryConnectionMode == 1) ||
				(mBatteryStateInfo.mChargingState == -2))
		{
			colors.add(ctx.getResources().getColor(R.color.battery_disconnect_outside));
			colors.add(ctx.getResources().getColor(R.color.battery_disconnect_inside));
		}
		else if (mBatteryStateInfo.mChargingState == 2)
		{
			colors.add(ctx.getResources().getColor(R.color.battery_capacity_high_outside));
			colors.add(ctx.getResources().getColor(R.color.battery_capacity_high_inside));
		}
		else if ((mBatteryStateInfo.mChargingState == 1) &&
				 (mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT == false) &&
				 (mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT == false) &&
				 (mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE == false) &&
				 (mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE == false))
		{
			colors.add(ctx.getResources().getColor(R.color.battery_charging_outside));
			colors.add(ctx.getResources().getColor(R.color.battery_charging_inside));
		}
		else if (mBatteryStateInfo.mBatteryCharge >= 60)
		{
			colors.add(ctx.getResources().getColor(R.color.battery_capacity_high_outside));
			colors.add(ctx.getResources().getColor(R.color.battery_capacity_high_inside));
		}
		else if (mBatteryStateInfo.mBatteryCharge < 20)
		{
			colors.add(ctx.getResources().getColor(R.color.battery_capacity_low_outside));
			colors.add(ctx.getResources().getColor(R.color.battery_capacity_low_inside));
		}
		else
		{
			colors.add(ctx.getResources().getColor(R.color.battery_capacity_middle_outside));
			colors.add(ctx.getResources().getColor(R.color.battery_capacity_middle_inside));
		}

	}

	/**
	 * Non-cancelable connection-failed popup: try again restarts manual reading and closes the
	 * popup, and exit finishes the activity. It shares mPopup_batteryConnectionFailed with
	 * showPopup_batteryConnectionFailed.
	 */
	public void showPopup_connectFail()
	{
		isShowingPopup = true;
		final LinearLayout popup_linearlayout = (LinearLayout) mParentActivity.findViewById(R.id.popup_battery_connection_failed_bg);
		LayoutInflater mainlayoutInflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = mainlayoutInflater.inflate(R.layout.popup_battery_cloud_connection_failed, popup_linearlayout);

		View tryagainBtn = layout.findViewById(R.id.btn_battery_connection_try_again);
		tryagainBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				mParentActivity.startBatteryManual();
				mPopup_batteryConnectionFailed.dismiss();
			}
		});

		View exitBtn = layout.findViewById(R.id.btn_battery_connection_failed_exit);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				mParentActivity.finish();
			}
		});

		mPopup_batteryConnectionFailed = new Dialog(mParentActivity);
		mPopup_batteryConnectionFailed.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_batteryConnectionFailed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_batteryConnectionFailed.setContentView(layout);
		mPopup_batteryConnectionFailed.setCancelable(false);
		mPopup_batteryConnectionFailed.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		mPopup_batteryConnectionFailed.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isShowingPopup = false;
			}
		});
		mPopup_batteryConnectionFailed.show();
	}

	Dialog mPopup_batteryConnectionFailed = null;
	/**
	 * Both buttons only dismiss, but the dismiss handler finishes the activity, so either button
	 * ends the screen.
	 */
	public void showPopup_batteryConnectionFailed()
	{
		final LinearLayout popup_linearlayout = (LinearLayout) mParentActivity.findViewById(R.id.popup_battery_connection_failed_bg);
		LayoutInflater mainlayoutInflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = mainlayoutInflater.inflate(R.layout.popup_battery_connection_failed, popup_linearlayout);

		View closebtn = layout.findViewById(R.id.btn_battery_connection_failed_close);
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				mPopup_batteryConnectionFailed.dismiss();
			}
		});

		View exitBtn = layout.findViewById(R.id.btn_battery_connection_failed_exit);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				mPopup_batteryConnectionFailed.dismiss();
			}
		});

		mPopup_batteryConnectionFailed = new Dialog(mParentActivity);
		mPopup_batteryConnectionFailed.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_batteryConnectionFailed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_batteryConnectionFailed.setContentView(layout);
		mPopup_batteryConnectionFailed.setCancelable(false);
		mPopup_batteryConnectionFailed.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		mPopup_batteryConnectionFailed.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				mParentActivity.finish();
			}
		});
		mPopup_batteryConnectionFailed.show();
	}

	/**
	 * Builds sample history in the form parsingHistoryData reads, oldest first: 24 hourly items or
	 * 42 four-hour items, with constant values 29 and 54. When interval is positive, steps whose
	 * index i is a multiple of it are left out; for example, interval 5 drops i = 20, 15, 10, 5
	 * and 0 in the hourly case. Returns null if building the JSON fails.
	 */
	private JSONArray getHistorySample(boolean isHour, int interval)
	{
		try
		{
			JSONArray historyArray = new JSONArray();

			int hour = 24;
			int hour_int = 1;

			if (!isHour)
			{
				hour = 42;
				hour_int = 4;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("YYYY-MM-dd'T'HH:00:00.000'Z'");

			for (int i = hour - 1; i >= 0 ; i--)
			{
				if( interval > 0 && (i % interval) == 0 )
					continue;

				JSONObject item = new JSONObject();

				Calendar calendar = Calendar.getInstance();
				// Item i lies i × hour_int hours before now, so the last item is the current hour.
				calendar.add(Calendar.HOUR, hour_int * i * -1);

				item.put("date", sdf.format(new Date(calendar.getTimeInMillis())));
				item.put("batteryAverage", 29);
				item.put("celsiusAverage", 54);

				historyArray.put(item);
			}

			return historyArray;
		}
		catch (JSONException e)
		{

		}
		return null;
	}
}
