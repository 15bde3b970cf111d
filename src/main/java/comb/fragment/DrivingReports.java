/*
 * Shows a driving report for one camera serial and lets the user re-query it for another time
 * range. On view creation it asks the cloud controller for the last 24 hours. When
 * setDrivingReportsJSONObject hands over the JSON, setInfo formats its distances, speeds,
 * durations, counts and per-zone geofence times into the inflated layout. A dialog built by
 * showDrivingReportsSelectDatePopup offers a 91-day list of days plus hour and minute pickers;
 * scroll-debounced handlers refresh two preview labels, and OK validates the range and sends a new
 * query. The mSelect_* fields keep picks between dialog openings, and mSelectDatesCalendar is
 * shared by the preview methods and the OK handler.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 대시보드에 조회된 주행복기 정보를 화면에 표시한다.
 */
public class DrivingReports extends Fragment {
    private Bundle mBundle;

    /**
     * Host activity, set only through newInstance; used as the dialog context, for inflating
     * geofence rows and for showing the wait progress before a re-query.
     */
    private CloudListCameraActivity mActivity = null;

    /**
     * Issues getDailyLogInfo requests; nothing in this class reads a result from it directly, the
     * data comes back through setDrivingReportsJSONObject.
     */
    private CloudController mCloudCtr = null;

    private Handler mHandler = null;

    /**
     * Last report received; setInfo reads every displayed value from it.
     */
    private JSONObject mDrivingReportsJSONObject = null;

    /**
     * Serial sent with each query; setInfo replaces it with the response's "psn" value, so later
     * re-queries use that serial.
     */
    private String mSerialNum = "";

    private View mFragmentView = null;

    /**
     * Range label text in local time as "yyyy/MM/dd HH:mm", shown by setInfo; the OK handler
     * updates both before querying so the label matches the next response.
     */
    private String mDisplayEndDate = "";
    private String mDiaplayStartDate = "";

    /**
     * Index into mSelectDatesCalendar for the start day; -1 means not chosen yet, and
     * setSelectDates then defaults it to yesterday.
     */
    private int mSelect_StartDay = -1;
    /**
     * Start hour 0-23 and minute 0-59; -1 until the first dialog opening fills them with the
     * current time.
     */
    private int mSelect_StartTime = -1;
    private int mSelect_StartMinute = -1;

    /**
     * End-side twins of the start picks; the end day defaults to the last index, today.
     */
    private int mSelect_EndDay = -1;
    private int mSelect_EndTime = -1;
    private int mSelect_EndMinute = -1;

    /**
     * Parallel lists built by setSelectDates: entry i is a day at local midnight and its "EE, dd
     * MMM yyyy" label, ordered oldest first and ending with today.
     */
    ArrayList<Calendar> mSelectDatesCalendar = new ArrayList<>();
    ArrayList<String>   mSelectDatesString   = new ArrayList<>();
    /**
     * Current time truncated to the minute, captured by setSelectDates each time the dialog opens;
     * the OK handler measures the 90-day limit from it.
     */
    Calendar            mTodayCalendar       = null;

    /**
     * Pickers and preview labels belong to the most recent dialog; they are reassigned on every
     * opening, so the preview methods must not run before showDrivingReportsSelectDatePopup.
     */
    NumberPicker        mPickerStartDay;
    NumberPicker        mPickerEndDay;
    NumberPicker        mPickerStartTime;
    NumberPicker        mPickerStartMinute;
    NumberPicker        mPickerEndTime;
    NumberPicker        mPickerEndMinute;

    TextView mStartTimeDisplay;
    TextView mEndTimeDisplay;

    /**
     * Separate handlers for the start and end side, because each scroll listener clears all
     * pending work on its handler; with one shared handler a start scroll would drop a pending end
     * update.
     */
    private Handler  mHandler_StartTimeDisplay;
    private Handler  mHandler_EndTimeDisplay;

    /**
     * Dependencies are stored straight into fields rather than in an arguments Bundle.
     */
    public static DrivingReports newInstance(CloudListCameraActivity activity, CloudController cloudController, String serialNumber) {
        DrivingReports fragment = new DrivingReports();

        fragment.mActivity = activity;
        fragment.mCloudCtr = cloudController;
        fragment.mSerialNum = serialNumber;

        return fragment;
    }

    /**
     * Calls setInfo at once, so this needs onCreateView to have set mFragmentView first.
     */
    public void setDrivingReportsJSONObject(JSONObject jsonObject) {
        mDrivingReportsJSONObject = jsonObject;
        setInfo();
    }

    /**
     * Called when the fragment is first created.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
        // Created here so they exist before any dialog scroll listener posts to them; they bind to
        // the creating thread's looper.
        mHandler_StartTimeDisplay =  new Handler();
        mHandler_EndTimeDisplay = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_driving_reports, container, false);

        // The query bounds use "yyyyMMdd'T'HHmm'Z'" in GMT, so the literal Z matches the zone
        // actually used for formatting.
        long nowTimeInMillis = System.currentTimeMillis();
        Date nowTimeInDate = new Date(nowTimeInMillis);
        String curTimeStringInUTC = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // 현재 시간
        curTimeStringInUTC = sdf.format(nowTimeInDate);

        Calendar pastDate = Calendar.getInstance();
        pastDate.setTime(nowTimeInDate);
        // Subtracting one calendar day gives the default range, the 24 hours ending now.
        pastDate.add(Calendar.DATE, -1);

        // 하루 전 시간
        String pastTimeStringInUTC = sdf.format(pastDate.getTime());

        // No zone is set here, so the display strings use the device's local time while the query
        // strings stay in UTC.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        mDisplayEndDate = sdf2.format(nowTimeInDate);
        mDiaplayStartDate = sdf2.format(pastDate.getTime());

        // Initial request for the default range.
        mCloudCtr.getDailyLogInfo(mSerialNum, pastTimeStringInUTC, curTimeStringInUTC);

        // Tapping the range label opens the date picker dialog for a new query.
        mFragmentView.findViewById(R.id.text_reports_date_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrivingReportsSelectDatePopup();
            }
        });

        ((TextView) mFragmentView.findViewById(R.id.text_speed_alert_count)).setText("- " + getString(R.string.speed_alert_count));
        ((TextView) mFragmentView.findViewById(R.id.text_highest_speed)).setText("- " + getString(R.string.highest_speed));
        ((TextView) mFragmentView.findViewById(R.id.text_average_speed)).setText("- " + getString(R.string.average_speed));
        ((TextView) mFragmentView.findViewById(R.id.text_event_count_driving)).setText("- " + getString(R.string.event_count_driving));
        ((TextView) mFragmentView.findViewById(R.id.text_event_count_park)).setText("- " + getString(R.string.event_count_park));
        ((TextView) mFragmentView.findViewById(R.id.text_geo_fencing_enter_count)).setText("- " + getString(R.string.geo_fencing_enter_count));
        ((TextView) mFragmentView.findViewById(R.id.text_geo_fencing_exit_count)).setText("- " + getString(R.string.geo_fencing_exit_count));
        ((TextView) mFragmentView.findViewById(R.id.text_geo_fencing_zone)).setText("- " + getString(R.string.time_within_geo_fenced_zone));

        return mFragmentView;
    }

    /**
     * meter 문자열을 km 또는 miles 문자열로 변환한다.
     *
     * @param meterStr  digit formated string
     * @param short_str true if short version form
     * @param unit      unit for km or miles
     */
    private String meterStrToKilometerOrMilesStr(final String meterStr, boolean short_str, int unit) {
        // The input is a decimal string in meters, divided by 1000; for example "12500" becomes
        // 12.5.
        float kilo_value = Float.parseFloat(meterStr) / 1000.0f;

        // Miles are derived from the km value, for example 12.5 km times 0.6213712 is about 7.77,
        // formatted as "7.77 miles" or "7.77 MPH".
        if (unit == PTA_Application.SPEED_UNIT_MILES)
        {
            // convert km to miles
            float miles_value = kilo_value * 0.6213712f;

            if (short_str) {
                // format short miles string.
                return String.format(Locale.US, "%,.2f MPH", miles_value);
            } else {
                return String.format(Locale.US, "%,.2f miles", miles_value);
            }
        }
        else
        {
            if (short_str) {
                // The short km form truncates with a cast instead of rounding: 80.9 becomes "80
                // km/h", and "%,d" adds grouping so 1234 shows "1,234 km/h".
                return String.format(Locale.US, "%,d km/h", (int) kilo_value);
            } else {
                // The long km form keeps two decimals with grouping, for example 1234.5 becomes
                // "1,234.50 km".
                return String.format(Locale.US, "%,.2f km", kilo_value);
            }
        }
    }

    /**
     * 시간 단위 초 문자열을 시:분:초 (HH:mm:ss) 포멧으로 변경한다.
     *
     * @param secondStr digit formated string
     */
    private String secondStrToTimeStr(final String secondStr) {
        // Hours are not wrapped at 24: 3725 seconds gives 01:02:05 and 90000 gives 25:00:00.
        int value = Integer.parseInt(secondStr);
        int hh = (value / 3600);
        int mm = (value % 3600) / 60;
        int ss = (value % 3600) % 60;
        String rv = String.format(Locale.US, "%02d:%02d:%02d", hh, mm, ss);

        return rv;
    }

    /**
     * Fills every report field in a fixed order; it requires mFragmentView and a non-null
     * mDrivingReportsJSONObject.
     */
    private void setInfo()
    {
        int speed_unit = PTA_Application.SPEED_UNIT_KILOMETER;

        // A JSONException from a missing or mistyped key ends the fill at that point: fields
        // already set keep their new text and later ones keep whatever they showed before.
        try
        {
            ((TextView) mFragmentView.findViewById(R.id.text_reports_date_range)).setText(mDiaplayStartDate + " ~ " + mDisplayEndDate);

            // load from speed unit config
            String config_speed_unit = PTA_Application.ReadSpeedUnitConfig();
            // Only the exact string "1" selects miles; null or any other value falls back to
            // kilometers.
            if (config_speed_unit != null && config_speed_unit.compareTo("1") == 0) {
                speed_unit = PTA_Application.SPEED_UNIT_MILES;
            } else {
                speed_unit = PTA_Application.SPEED_UNIT_KILOMETER;
            }

            mSerialNum = mDrivingReportsJSONObject.getString("psn");

            // 운전자 정보는 base64로 encode되어 있다.
            String drivingInfo = mDrivingReportsJSONObject.getString("driver_info");

            String drivingInfo_decode = "";
            try {
                // The payload is decoded without line-wrap handling and turned into text with the
                // platform default charset; a decode failure shows the retry message instead of
                // stopping the fill.
                drivingInfo_decode = new String(Base64.decode(drivingInfo, Base64.NO_WRAP));
            }
            catch (Exception ex)
            {
                drivingInfo_decode = getString(R.string.failed_please_try_again);
            }
            ((TextView) mFragmentView.findViewById(R.id.text_info_driver_details)).setText(drivingInfo_decode);

            String infoDistanceTraveled = mDrivingReportsJSONObject.getString("driving_distance");
            // Distance uses the long form, so it shows "km" or "miles" with two decimals.
            infoDistanceTraveled = meterStrToKilometerOrMilesStr(infoDistanceTraveled, false, speed_unit);
            ((TextView) mFragmentView.findViewById(R.id.text_info_distance_traveled)).setText(infoDistanceTraveled);

            String infoTravelTime = mDrivingReportsJSONObject.getString("driving_duration");
            infoTravelTime = secondStrToTimeStr(infoTravelTime);
            ((TextView) mFragmentView.findViewById(R.id.text_info_travel_time)).setText(infoTravelTime);

            String infoNumberOfIdleStops = mDrivingReportsJSONObject.getString("stop_count");
            // Counts are re-formatted with grouping, for example "1234" becomes "1,234".
            infoNumberOfIdleStops = String.format(Locale.US, "%,d", Integer.parseInt(infoNumberOfIdleStops));
            ((TextView) mFragmentView.findViewById(R.id.text_info_no_of_idle_stops)).setText(infoNumberOfIdleStops);

            String infoIdlingTime = mDrivingReportsJSONObject.getString("stop_duration");
            infoIdlingTime = secondStrToTimeStr(infoIdlingTime);
            ((TextView) mFragmentView.findViewById(R.id.text_info_idling_time)).setText(infoIdlingTime);

            String infoNumberOfParkingSessions = mDrivingReportsJSONObject.getString("parking_mode_count");
            infoNumberOfParkingSessions = String.format(Locale.US, "%,d", Integer.parseInt(infoNumberOfParkingSessions));
            ((TextView) mFragmentView.findViewById(R.id.text_info_no_of_parking_sessions)).setText(infoNumberOfParkingSessions);

            String infoParkedTime = mDrivingReportsJSONObject.getString("parking_mode_duration");
            infoParkedTime = secondStrToTimeStr(infoParkedTime);
            ((TextView) mFragmentView.findViewById(R.id.text_info_parked_time)).setText(infoParkedTime);

            String infoNoGPSinformationCount = mDrivingReportsJSONObject.getString("no_gps_count");
            infoNoGPSinformationCount = String.format(Locale.US, "%,d", Integer.parseInt(infoNoGPSinformationCount));
            ((TextView) mFragmentView.findViewById(R.id.text_info_no_gps_count)).setText(infoNoGPSinformationCount);

            String infoNoGPSinformationTime = mDrivingReportsJSONObject.getString("no_gps_duration");
            infoNoGPSinformationTime = secondStrToTimeStr(infoNoGPSinformationTime);
            ((TextView) mFragmentView.findViewById(R.id.text_info_no_gps_time)).setText(infoNoGPSinformationTime);

            String infoSpeedAlertCount = mDrivingReportsJSONObject.getString("speed_over_count");
            infoSpeedAlertCount = String.format(Locale.US, "%,d", Integer.parseInt(infoSpeedAlertCount));
            ((TextView) mFragmentView.findViewById(R.id.text_info_speed_alert_count)).setText(infoSpeedAlertCount);

            String infoHighestSpeed = mDrivingReportsJSONObject.getString("max_speed");
            // Speeds use the short form, giving "km/h" without decimals or "MPH" with two.
            infoHighestSpeed = meterStrToKilometerOrMilesStr(infoHighestSpeed, true, speed_unit);
            ((TextView) mFragmentView.findViewById(R.id.text_info_highest_speed)).setText(infoHighestSpeed);

            String infoAverageSpeed = mDrivingReportsJSONObject.getString("avg_speed");
            infoAverageSpeed = meterStrToKilometerOrMilesStr(infoAverageSpeed, true, speed_unit);
            ((TextView) mFragmentView.findViewById(R.id.text_info_average_speed)).setText(infoAverageSpeed);

            String infoEventCountDriving = mDrivingReportsJSONObject.getString("normal_event_count");
            infoEventCountDriving = String.format(Locale.US, "%,d", Integer.parseInt(infoEventCountDriving));
            ((TextView) mFragmentView.findViewById(R.id.text_info_event_count_driving)).setText(infoEventCountDriving);

            String infoEventCountParking = mDrivingReportsJSONObject.getString("parking_event_count");
            infoEventCountParking = String.format(Locale.US, "%,d", Integer.parseInt(infoEventCountParking));
            ((TextView) mFragmentView.findViewById(R.id.text_info_event_count_park)).setText(infoEventCountParking);

            String infoGeofencingEnterCount = mDrivingReportsJSONObject.getString("geofencing_enter_count");
            infoGeofencingEnterCount = String.format(Locale.US, "%,d", Integer.parseInt(infoGeofencingEnterCount));
            ((TextView) mFragmentView.findViewById(R.id.text_info_geo_fencing_enter_count)).setText(infoGeofencingEnterCount);

            String infoGeofencingExitCount = mDrivingReportsJSONObject.getString("geofencing_exit_count");
            infoGeofencingExitCount = String.format(Locale.US, "%,d", Integer.parseInt(infoGeofencingExitCount));
            ((TextView) mFragmentView.findViewById(R.id.text_info_geo_fencing_exit_count)).setText(infoGeofencingExitCount);

            // Each array element must carry "name" and "duration" in seconds.
            JSONArray jsonArr = mDrivingReportsJSONObject.getJSONArray("geofencing_in_duration");
            // time within each geo-fenced zone
            LinearLayout side_layout = (LinearLayout) mFragmentView.findViewById(R.id.text_time_within_geo_fenced_zone_info_layout);
            // Old rows are cleared first so that repeated reports replace the zone list instead of
            // appending to it.
            side_layout.removeAllViews();

            for(int i = 0; i < jsonArr.length(); i++)
            {

                // Inflated without a parent and attached by addView below, so each zone gets its
                // own row.
                LinearLayout newInfo = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.drivingreports_geofencing_info, null, false);
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                String duration_time = secondStrToTimeStr(jsonObj.getString("duration"));

                ((TextView) newInfo.findViewById(R.id.text_info_time_within_geo_fenced_zone)).setText("[" + jsonObj.getString("name") + "]" + "  "  + duration_time);
                side_layout.addView(newInfo);
            }


        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Called when a fragment is first attached to its context.
     *
     * @param context The activity context
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    public void showDrivingReportsSelectDatePopup() {
        // A new dialog is built on every call; the mSelect_* fields carry the previous picks into
        // it.
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Holo_Light_Dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_manual_select_date_time);

        mStartTimeDisplay = (TextView) dialog.findViewById(R.id.text_start_time_display);
        mEndTimeDisplay = (TextView) dialog.findViewById(R.id.text_end_time_display);

        Calendar now = Calendar.getInstance();
        int current_hour   = now.get(Calendar.HOUR_OF_DAY);
        int current_minute = now.get(Calendar.MINUTE);

        mPickerStartDay = (NumberPicker) dialog.findViewById(R.id.start_day_picker);
        mPickerStartDay.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                // Updates wait until scrolling stops, then 800 ms more; a newer idle event on any
                // start picker cancels the pending one, so only the last settled value refreshes
                // the preview.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mHandler_StartTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_StartTimeDisplay.postDelayed(new Runnable() {
                        public void run() {
                            // The stored pick is updated only when the delayed runnable runs; the
                            // preview and OK handler read the pickers directly, so a cancelled
                            // runnable does not change what is shown or queried.
                            mSelect_StartDay = picker.getValue();
                            displayChangedStartTime();
                        }
                    }, 800);
                }
            }
        });

        // Long-press stepping on the day picker advances every 100 ms.
        mPickerStartDay.setOnLongPressUpdateInterval(100);

        ArrayList<String> hour_display = new ArrayList<>();
        // set hour labels
        for (int i = 0; i <= 23; i++) {
            // Labels are the plain numbers 0-23, so index and label match.
            String _one = String.format(Locale.US, "%d", i);
            hour_display.add(_one);
        }
        String[] stHourDisplay = hour_display.toArray(new String[hour_display.size()]);

        ArrayList<String> minute_display = new ArrayList<>();
        // set minute labels
        for (int i = 0; i <= 59; i++) {
            // Minute labels 0-59 line up with the picker values in the same way.
            String _one = String.format(Locale.US, "%d", i);
            minute_display.add(_one);
        }
        String[] stMinuteDisplay = minute_display.toArray(new String[minute_display.size()]);

        mPickerStartTime = (NumberPicker) dialog.findViewById(R.id.start_time_picker);
        // Range is set before setDisplayedValues so the 24 labels fit the 24 values.
        mPickerStartTime.setMinValue(0);
        mPickerStartTime.setMaxValue(23);

        mPickerStartMinute = (NumberPicker) dialog.findViewById(R.id.start_minute_picker);
        mPickerStartMinute.setMinValue(0);
        mPickerStartMinute.setMaxValue(59);

        mPickerStartTime.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mHandler_StartTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_StartTimeDisplay.postDelayed(new Runnable() {
                        public void run() {
                            mSelect_StartTime = picker.getValue();
                            displayChangedStartTime();
                        }
                    }, 800);
                }
            }
        });

        mPickerStartMinute.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mHandler_StartTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_StartTimeDisplay.postDelayed(new Runnable() {
                        public void run() {
                            mSelect_StartMinute = picker.getValue();
                            displayChangedStartTime();
                        }
                    }, 800);
                }
            }
        });

        mPickerStartTime.setDisplayedValues(stHourDisplay);
        // The first opening starts at the current hour and minute; later openings restore the last
        // settled picks.
        if ( mSelect_StartTime == -1) {
            mSelect_StartTime = current_hour;
        }
        mPickerStartTime.setValue(mSelect_StartTime);


        // set minute
        mPickerStartMinute.setDisplayedValues(stMinuteDisplay);
        if ( mSelect_StartMinute == -1) {
            mSelect_StartMinute = current_minute;
        }
        mPickerStartMinute.setValue(mSelect_StartMinute);

//end date
        mPickerEndDay = (NumberPicker) dialog.findViewById(R.id.end_date_picker);
        // The end day picker gets its day range later in setSelectDates, like the start day
        // picker.
        mPickerEndDay.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mHandler_EndTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_EndTimeDisplay.postDelayed(new Runnable() {
                        public void run() {
                            mSelect_EndDay = picker.getValue();
                            displayChangedEndTime();
                        }
                    }, 800);
                }
            }
        });


        // end time
        mPickerEndTime = (NumberPicker) dialog.findViewById(R.id.end_time_picker);
        // End hour and minute pickers use the same ranges and labels as the start ones.
        mPickerEndTime.setMinValue(0);
        mPickerEndTime.setMaxValue(23);

        // end minutes
        mPickerEndMinute = (NumberPicker) dialog.findViewById(R.id.end_minute_picker);
        mPickerEndMinute.setMinValue(0);
        mPickerEndMinute.setMaxValue(59);

        mPickerEndTime.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {

                // Same 800 ms debounce as the start side, but on the end handler so the two sides
                // never cancel each other.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mHandler_EndTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_EndTimeDisplay.postDelayed(new Runnable() {
                        public void run() {
                            mSelect_EndTime = picker.getValue();
                            displayChangedEndTime();
                        }
                    }, 800);
                }
            }
        });

        mPickerEndMinute.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mHandler_EndTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_EndTimeDisplay.postDelayed(new Runnable() {
                        public void run() {
                            mSelect_EndMinute = picker.getValue();
                            displayChangedEndTime();
                        }
                    }, 800);
                }
            }
        });

        mPickerEndTime.setDisplayedValues(stHourDisplay);
        // As on the start side, -1 means no earlier pick and falls back to the current time.
        if ( mSelect_EndTime == -1) {
            mSelect_EndTime = current_hour;
        }
        mPickerEndTime.setValue(mSelect_EndTime);

        // (end time) set minute
        mPickerEndMinute.setDisplayedValues(stMinuteDisplay);
        if ( mSelect_EndMinute == -1) {
            mSelect_EndMinute = current_minute;
        }
        mPickerEndMinute.setValue(mSelect_EndMinute);

        // ok button click
        View button = dialog.findViewById(R.id.btn_gps_tracking_select_date_ok);
        // Validates the picked range in three steps, start not after end, start within 90 days and
        // span at most 3 days, and queries only when all pass.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar start_time = Calendar.getInstance();
                // The chosen day's calendar is copied by time, then hour and minute come straight
                // from the pickers and seconds and millis are zeroed, giving an exact local
                // minute.
                start_time.setTime(mSelectDatesCalendar.get(mPickerStartDay.getValue()).getTime());
                start_time.set(Calendar.HOUR_OF_DAY, mPickerStartTime.getValue());
                start_time.set(Calendar.MINUTE, mPickerStartMinute.getValue());
                start_time.set(Calendar.SECOND, 0);
                start_time.set(Calendar.MILLISECOND, 0);

                Calendar end_time = Calendar.getInstance();
                end_time.setTime(mSelectDatesCalendar.get(mPickerEndDay.getValue()).getTime());
                end_time.set(Calendar.HOUR_OF_DAY, mPickerEndTime.getValue());
                end_time.set(Calendar.MINUTE, mPickerEndMinute.getValue());
                end_time.set(Calendar.SECOND, 0);
                end_time.set(Calendar.MILLISECOND, 0);

                // Query strings are the same UTC minute format used by the initial request.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                String query_start_day, query_end_day;
                Date start_date, end_date;

                query_start_day = sdf.format(start_time.getTime());
                start_date = start_time.getTime();

                query_end_day = sdf.format(end_time.getTime());
                end_date = end_time.getTime();

                // start must not be after end
                if (start_date.after(end_date)) {
                    // Equal start and end pass this check; only a start strictly after the end
                    // shows the error.
                    String msg = getResources().getString(R.string.gps_tracking_date_range_error);
                    new CustomDialog(mActivity, R.drawable.dinfo, "", msg, true, false).show();
                } else  {

                // check missing day(90 days)
                    Calendar checkDate = Calendar.getInstance();
                    // The limit is measured from the minute when the dialog opened, not from the
                    // moment OK is pressed.
                    checkDate.set(mTodayCalendar.get(Calendar.YEAR), mTodayCalendar.get(Calendar.MONTH), mTodayCalendar.get(Calendar.DAY_OF_MONTH), mTodayCalendar.get(Calendar.HOUR_OF_DAY), mTodayCalendar.get(Calendar.MINUTE), 0);
                    checkDate.set(Calendar.MILLISECOND, 0);
                    // Example: opened at 14:30, the limit is 14:30 ninety days back; picking the
                    // oldest day, which is that date, at 10:00 is rejected, while 15:00 is
                    // accepted.
                    checkDate.add(Calendar.DATE, -(90));
                    if(start_time.before(checkDate)){
                        String msg = getResources().getString(R.string.driving_report_can_access_90_days);
                        new CustomDialog(mActivity, R.drawable.dinfo, "", msg, true, false).show();
                    }else{
                // check over 3 days
                    Calendar checkDate2 = Calendar.getInstance();
                    // A copy of the start time, so the 3-day limit is counted from the exact start
                    // minute.
                    checkDate2.set(start_time.get(Calendar.YEAR), start_time.get(Calendar.MONTH), start_time.get(Calendar.DAY_OF_MONTH), start_time.get(Calendar.HOUR_OF_DAY), start_time.get(Calendar.MINUTE), 0);
                    checkDate2.set(Calendar.MILLISECOND, 0);
                    checkDate2.add(Calendar.DATE, +(3));
                    Log.i("after3day", sdf.format(checkDate2.getTime())+"    "+query_end_day+ "   "+ checkDate2.getTime().getTime() + "    " + end_date.getTime());
                            // Example: start on the 1st at 08:00 allows an end up to the 4th at
                            // 08:00; 08:01 on the 4th is rejected.
                            if (end_time.after(checkDate2)) {
                                String msg = getResources().getString(R.string.driving_report_maximum_period_3_days);
                                new CustomDialog(mActivity, R.drawable.dinfo, "", msg, true, false).show();
                            } else {
                                // Display strings are updated before the response arrives, so the
                                // next setInfo shows the range just requested.
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
                                mDisplayEndDate = sdf2.format(end_date);
                                mDiaplayStartDate = sdf2.format(start_date);

                                // A progress indicator is shown before the query.
                                mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
                                mCloudCtr.getDailyLogInfo(mSerialNum, query_start_day, query_end_day);

                                // The dialog closes only after a query is sent; every error path
                                // leaves it open for correction.
                                dialog.dismiss();
                            }
                    }
              }
            }
        });


        // cancel button click
        button = dialog.findViewById(R.id.btn_gps_tracking_select_date_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel discards changes not yet settled, but picks already stored by the
                // debounced runnables stay for the next opening.
                dialog.dismiss();
            }
        });

        // Driving Report date setting
        setSelectDates();

        // setSelectDates must run just before this line, after all six pickers are found, because
        // it fills the day pickers and calls both preview methods, which read the hour and minute
        // pickers.
        dialog.show();
    }

    /**
     * Builds the start preview from the current picker values, not from the mSelect_* fields.
     */
    private void displayChangedStartTime() {

        String date_string_result;
        SimpleDateFormat date_formater = new SimpleDateFormat("EE, dd MMM yyyy, HH:mm", Locale.US);

        int start_day = mPickerStartDay.getValue();
        Calendar start_calendar = mSelectDatesCalendar.get(start_day);

        // The hour and minute are set on the shared list entry itself, so that day's calendar
        // keeps the last previewed time; the OK handler overwrites those fields, so its result
        // does not depend on them.
        start_calendar.set(Calendar.HOUR_OF_DAY, mPickerStartTime.getValue());
        start_calendar.set(Calendar.MINUTE, mPickerStartMinute.getValue());
        start_calendar.set(Calendar.SECOND, 0);

        date_string_result = date_formater.format(start_calendar.getTime());
        mStartTimeDisplay.setText(date_string_result);
    }

    /**
     * Mirror of the start preview for the end pickers; it also writes into the shared day
     * calendar, which may be the same entry when both days match.
     */
    private void displayChangedEndTime() {
        String date_string_result;
        SimpleDateFormat date_formater = new SimpleDateFormat("EE, dd MMM yyyy, HH:mm", Locale.US);

        int end_day = mPickerEndDay.getValue();
        Calendar end_calendar = mSelectDatesCalendar.get(end_day);

        end_calendar.set(Calendar.HOUR_OF_DAY, mPickerEndTime.getValue());
        end_calendar.set(Calendar.MINUTE, mPickerEndMinute.getValue());
        end_calendar.set(Calendar.SECOND, 0);

         date_string_result = date_formater.format(end_calendar.getTime());
        mEndTimeDisplay.setText(date_string_result);
    }

    /**
     * Rebuilds the day list on each dialog opening so it ends on the current date, then sets up
     * both day pickers and refreshes both previews.
     */
    public void setSelectDates() {
        mTodayCalendar = Calendar.getInstance();
        int tcurrent_year   = mTodayCalendar.get(Calendar.YEAR);
        int tcurrent_month  = mTodayCalendar.get(Calendar.MONTH);
        int tcurrent_day    = mTodayCalendar.get(Calendar.DAY_OF_MONTH);
        int tcurrent_hour   = mTodayCalendar.get(Calendar.HOUR_OF_DAY);
        int tcurrent_minute = mTodayCalendar.get(Calendar.MINUTE);

        // NOTE: set second has zero. no use second.
        mTodayCalendar.set(tcurrent_year, tcurrent_month, tcurrent_day, tcurrent_hour, tcurrent_minute, 0);



// setting 90 day
        Calendar start_calendar = Calendar.getInstance();
        // Truncated to local midnight so every generated day starts at 00:00:00.
        start_calendar.set(start_calendar.get(Calendar.YEAR), start_calendar.get(Calendar.MONTH), start_calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Starts one day before the oldest entry because the loop adds a day before each insert.
        start_calendar.add(Calendar.DATE, -(91));           // decrease 91day

        String date_string_result;
        SimpleDateFormat date_formater = new SimpleDateFormat("EE, dd MMM yyyy", Locale.US);

        // init variables.
        mSelectDatesCalendar.clear();
        mSelectDatesString.clear();

        Calendar next_calendar;

        // Example: from today minus 91, the first pass adds today minus 90 and the last adds
        // today, giving 91 entries with indices 0 to 90.
        while (true) {
            start_calendar.add(Calendar.DATE, +(1));        // increase 1day

            next_calendar = Calendar.getInstance();
            next_calendar.set(start_calendar.get(Calendar.YEAR), start_calendar.get(Calendar.MONTH), start_calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

            mSelectDatesCalendar.add(next_calendar);

            date_string_result = date_formater.format(next_calendar.getTime());
            mSelectDatesString.add(date_string_result);

            // The loop stops when the generated date matches today's year, month and day, so today
            // is always the last entry.
            if (tcurrent_year == next_calendar.get(Calendar.YEAR) && tcurrent_month == next_calendar.get(Calendar.MONTH) && tcurrent_day == next_calendar.get(Calendar.DAY_OF_MONTH)) {
                break;
            }
        }

        String[] _stArrays = mSelectDatesString.toArray(new String[mSelectDatesString.size()]);
        mPickerStartDay.setDisplayedValues(_stArrays);
        mPickerStartDay.setMinValue(0);
        // Max index is size minus 1, which is 90 for the 91-day list.
        mPickerStartDay.setMaxValue(mSelectDatesString.size() - 1);
        if (mSelect_StartDay == -1) {
            // Default start is index size minus 2, yesterday, and the default end below is size
            // minus 1, today, matching the initial 24-hour query.
            mSelect_StartDay = mSelectDatesString.size() - 2;
        }
        mPickerStartDay.setValue(mSelect_StartDay);
        // Wrapping is turned off so scrolling cannot jump between the oldest day and today.
        mPickerStartDay.setWrapSelectorWheel(false);

        mPickerEndDay.setDisplayedValues(_stArrays);
        mPickerEndDay.setMinValue(0);
        mPickerEndDay.setMaxValue(mSelectDatesString.size() - 1);
        if (mSelect_EndDay == -1) {
            mSelect_EndDay = mSelectDatesString.size() - 1;
        }
        mPickerEndDay.setValue(mSelect_EndDay);
        mPickerEndDay.setWrapSelectorWheel(false);

        // Both previews are filled at once so the labels show the restored picks before any
        // scrolling.
        displayChangedStartTime();
        displayChangedEndTime();
    }
}
