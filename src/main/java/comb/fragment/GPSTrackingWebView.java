/*
 * Shows a GPS track page in a WebView, loading a URL that CloudController builds from start and
 * end times in epoch seconds, picked either through material date and time dialogs or through a
 * popup of day, hour and minute number pickers. The host calls setInfo, setParentActivity,
 * setListener and setUrl before the view is created, because onCreateView loads the URL and shows
 * progress through mContext. Each load opens an application progress dialog that onPageFinished or
 * onDestroy closes. A URL containing "onError" carries a JSON status: 401 finishes the parent
 * activity, and any other status goes to the listener.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.CustomDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own date and time set listener, so a confirmed choice in either material dialog goes
 * straight to reqGPSTrackingData.
 */
public class GPSTrackingWebView extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private Activity mParentActivity = null;
    /**
     * Used to defer the handling of onError URLs until after shouldOverrideUrlLoading has
     * returned.
     */
    private Handler mHandler;
    private Bundle mBundle;
    private CloudController mCloudCtr = null;
    private Context mContext;

    private WebView webView = null;
    private String url;
    /**
     * The start and end previews get separate handlers, so clearing pending refreshes for one side
     * never cancels the other side's refresh.
     */
    private Handler mHandler_StartTimeDisplay;
    private Handler mHandler_EndTimeDisplay;
    /**
     * Keeps the dialogs last shown, so that setExistDates_old, updateGPSTrackingPeriod and the
     * time dialog's cancel path can reach them; the date dialog is null until showDatePickerDialog
     * runs.
     */
    DatePickerDialog  mDatePickerDialog;
    TimePickerDialog  mTimePickerDialog;
    private TextView mTextGPSTrackingPeriod;
    TextView mStartTimeDisplay;
    TextView mEndTimeDisplay;
    private ProgressDialog progress_dialog;

    /**
     * These six pickers belong to the popup built by showSelectDateAndTimePopup_test and stay null
     * until it runs; setExistDates and setEndDates write into the two day pickers, so they must be
     * called after the popup is built.
     */
    NumberPicker mPickerStartDay;
    NumberPicker mPickerStartTime;
    NumberPicker mPickerStartMinute;
    NumberPicker mPickerEndDay;
    NumberPicker mPickerEndTime;
    NumberPicker mPickerEndMinute;
    private boolean mNotUrlLoad = false;

    // Fragment 생성자를 통해 해당 클래스의 객체를 생성해야 한다.
    public static GPSTrackingWebView newInstance() {
        GPSTrackingWebView fragment = new GPSTrackingWebView();
        return fragment;
    }

    /**
     * Receives -1 for each onError page whose status is not 401.
     */
    private GPSTrackingWebViewErrorListener mGPSTrackingWebViewListener;

    public void setParentActivity(Activity activity){
        this.mParentActivity = activity;
    }
    public void setListener(GPSTrackingWebViewErrorListener listener){
        this.mGPSTrackingWebViewListener = listener;
    }
    /**
     * Context used by the progress dialog, the popup and CustomDialog; the activity passed to
     * onAttach is not used for these.
     */
    public void setInfo(Context context){
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = savedInstanceState;
        // All three handlers bind to the looper of the thread that runs onCreate, which is the
        // main thread, so the runnables they post may touch views.
        mHandler = new Handler();
        mHandler_StartTimeDisplay = new Handler();
        mHandler_EndTimeDisplay = new Handler();
    }

    /**
     * Only records the URL. onCreateView is what loads it, so this call must come before the view
     * is created to have any effect.
     */
    public void setUrl(String url){
        this.url = url;
    }

    /**
     * Unlike setUrl, this loads at once, so webView must already exist from onCreateView. The
     * progress dialog opened here is closed by onPageFinished.
     */
    public void loadUrl(String url){
        createCustomProgress("", getResources().getString(R.string.please_wait));
        this.url = url;
        webView.loadUrl(url);
    }

    /**
     * Same as loadUrl(String), except that the caller's message goes on its own line above the
     * wait text.
     */
    public void loadUrl(String url, String message){
        createCustomProgress("",message+"\n"+getResources().getString(R.string.please_wait));
        this.url = url;
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = (WebView) view.findViewById(R.id.webview);
        if(Build.VERSION.SDK_INT >= 21){
            // Mixed content and third-party cookies are only configurable from API 21. Pages may
            // mix in http images and media (http scripts stay blocked) and may rely on cookies from other hosts.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }
        // JavaScript is on for the track page, and window.open calls may open windows without a
        // user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The anonymous client set a few lines below replaces this Callback, so only that later
        // client handles page events.
        webView.setWebViewClient(new Callback());

        // History and the whole cache, disk files included (true), are cleared each time the view
        // is created, so the first page is fetched fresh.
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl(url);

        // The progress dialog opens after the load has started; onPageFinished in the client set
        // next is what closes it.
        createCustomProgress("", getResources().getString(R.string.please_wait));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the dialog opened by loadUrl or onCreateView once a page has finished.
                destroyCustomProgress();
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.e("WebViewClient", "url : " + url);
                if (url.contains("onError")) {
                    // Posted to mHandler, so finishing the activity or calling the listener
                    // happens after this WebView callback has returned.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String queryString = "";
                            // Everything after the last '?' must be a JSON object. For example,
                            // ...onError?{"status":"500"} gives errCode 500. With no '?',
                            // lastIndexOf returns -1 and the whole URL is parsed.
                            queryString = url.substring(url.lastIndexOf("?") + 1);

                            int errCode = -1;
                            try {
                                JSONObject jsonResponse = new JSONObject(queryString);
                                errCode = Integer.valueOf(jsonResponse.getString("status"));
                                Log.e("WebViewClient", "error code : " + errCode);
                                // On a 401 the parent activity returns result code 999 with the
                                // extra GOTO=11 to whoever started it, and then closes; that
                                // caller decides what these values mean.
                                if(errCode == 401){
                                    Intent intent = new Intent();
                                    intent.putExtra("GOTO", 11);
                                    mParentActivity.setResult(999,intent);
                                    mParentActivity.finish();
                                }else {
                                    // Every other status is reported as -1, so the server's own
                                    // code is not passed on.
                                    mGPSTrackingWebViewListener.returnWebViewError(-1);
                                }
                            } catch (JSONException e) {
                                // Query text that does not parse as JSON is dropped silently;
                                // neither the activity nor the listener hears of it.
                                return;
                            }
                        }
                    });

                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the default handling runs, so load failures do not reach
                // mGPSTrackingWebViewListener.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        return view;
    }

    /**
     * Lets the WebView follow every link itself. It is installed first in onCreateView and then
     * replaced.
     */
    private class Callback extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog still open, so it does not outlive the fragment.
        destroyCustomProgress();
        super.onDestroy();
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    /**
     * Both helpers delegate to PTA_Application, which owns the progress dialog; creating one needs
     * the mContext given to setInfo.
     */
    void createCustomProgress(String title, String message){
        PTA_Application.createCustomProgress(mContext,title,message);
    }

    void destroyCustomProgress(){
        PTA_Application.destroyCustomProgress();
    }

    /**
     * Shows date picker dialog
     */
    private void showDatePickerDialog(DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // The listener passed to newInstance is replaced by this fragment at setOnDateSetListener,
        // so onDateSet here receives the choice. monthOfYear is zero-based, as in Calendar.
        mDatePickerDialog = DatePickerDialog.newInstance(
                listener,
                year, monthOfYear, dayOfMonth);
        mDatePickerDialog.setThemeDark(false);
        mDatePickerDialog.showYearPickerFirst(false);
        mDatePickerDialog.setOnDateSetListener(this);
        mDatePickerDialog.vibrate(false);
        // Cancelling the date dialog does nothing, so no request is made.
        mDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mDatePickerDialog.show(getFragmentManager(), "datePicker");
    }

    private void showTimePickerDialog(TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode){
        mTimePickerDialog = TimePickerDialog.newInstance(
                listener,
                hourOfDay, minute, is24HourMode);
        mTimePickerDialog.setThemeDark(false);
        mTimePickerDialog.vibrate(false);
        mTimePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the time dialog makes the last date dialog report its date to its
                // listener, this fragment, so onDateSet runs with hour and minute reset to 0. This
                // needs showDatePickerDialog to have run first.
                mDatePickerDialog.notifyOnDateListener();
            }
        });
        mTimePickerDialog.show(getFragmentManager(), "timePicker");
    }


    /**
     * Sets the date dialog's title to the start date and the date two days later. Calendar.add
     * carries over into month and year: month 11, day 31 plus two days gives month 0, day 2 of the
     * next year. Months are printed as Calendar's zero-based numbers.
     */
    private void updateGPSTrackingPeriod(int year, int month, int day, int hour, int min){
        Calendar cal = Calendar.getInstance();
        // Only year through minute are set, so seconds and milliseconds keep the current clock's
        // values.
        cal.set(year, month, day, hour, min);
        cal.add(Calendar.DATE, 2);

        int e_year, e_month, e_day, e_hour, e_min;
        String strTimeToGet = "";
        e_year = cal.get(Calendar.YEAR);
        e_month = cal.get(Calendar.MONTH);
        e_day = cal.get(Calendar.DAY_OF_MONTH);
        e_hour = cal.get(Calendar.HOUR_OF_DAY);
        e_min = cal.get(Calendar.MINUTE);

        strTimeToGet = year + "." + month + "." + day + " ~ " + e_year + "." + e_month + "." + e_day;
        mDatePickerDialog.setTitle(strTimeToGet);
    }

    /**
     * The selection shared by the picker callbacks and reqGPSTrackingData: the month is zero-based
     * and the hour runs from 0 to 23.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    /**
     * The title is computed from the new date passed in together with the stored time, and the
     * date fields are stored afterwards.
     */
    private DatePicker.OnDateChangedListener datePickerListener = new DatePicker.OnDateChangedListener(){
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            updateGPSTrackingPeriod(year, monthOfYear, dayOfMonth, mHour, mMinute);
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
        }
    };

    /**
     * Likewise for time: the title uses the stored date with the new hour and minute.
     */
    private TimePicker.OnTimeChangedListener timePickerChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            updateGPSTrackingPeriod(mYear, mMonth, mDay, hourOfDay, minute);
            mHour = hourOfDay;
            mMinute = minute;
        }
    };

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = "Selected Date : " + dayOfMonth + "-" + monthOfYear + "-" + year;
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        // A newly chosen date always starts at 00:00, so the request runs from midnight of that
        // day to midnight two days later.
        mHour = 0;
        mMinute = 0;
        reqGPSTrackingData();
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Keeps the stored date and replaces only the hour and minute before requesting again.
        mHour = hourOfDay;
        mMinute = minute;
        reqGPSTrackingData();
    }

    // Requests the track for a two-day window starting at the selected date and time
    private void reqGPSTrackingData(){
        Calendar cal = Calendar.getInstance();
        // Seconds are zeroed, but milliseconds keep the current clock's value; the /1000 below
        // drops them.
        cal.set(mYear, mMonth, mDay, mHour, mMinute, 0);
        // UTCToLocalTime adds the zone offset, so the seconds sent equal the local wall-clock time
        // read as UTC. At UTC+9, 00:00 local on a day is sent as 00:00 UTC of that same day.
        long start_time = UTCToLocalTime(cal.getTime().getTime()) / 1000;
        // Adding calendar days keeps the wall-clock time, and the offset for the end is taken at
        // the end instant.
        cal.add(Calendar.DATE, 2);
        long end_time = UTCToLocalTime(cal.getTime().getTime()) / 1000;
        String strUrl = CloudController.getCloudController(null).getGPSTrackingUrl(start_time, end_time);

        int e_year, e_month, e_day;
        String strTimeToGet = "";
        // Stepping back one day gives the last day fully covered, and the month is made one-based
        // for the label: a start of month 0, day 10 yields the label Y.1.10 ~ Y.1.11.
        cal.add(Calendar.DATE, -1);
        e_year = cal.get(Calendar.YEAR);
        e_month = cal.get(Calendar.MONTH) + 1;
        e_day = cal.get(Calendar.DAY_OF_MONTH);
        strTimeToGet = (mYear) + "." + (mMonth + 1) + "." + mDay + " ~ " + e_year + "." + e_month + "." + e_day;
        loadUrl(strUrl);
    }

    /**
     * 현재 TimeZone을 기준으로, 로컬 시간 데이터를 UTC 시간 데이터로 변환한다.
     *
     * @param time 로컬 시간
     * @return UTC 시간 데이터
     */
    private long localTimeToUTC(long time) {
        // Formats the instant as UTC wall-clock text, then parses that text in the default zone.
        // The result is therefore the time minus the local offset: at UTC+9 it subtracts
        // 32,400,000 ms. A parse failure gives -1.
        Date utcData = new Date(time);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String utcString = sdf.format(utcData);

        SimpleDateFormat sdf_local = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            return sdf_local.parse(utcString).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Adds the default zone's offset at that instant, daylight saving included, and returns local
     * wall-clock time expressed as if it were UTC. It is static, so it can be used without a
     * fragment.
     */
    public static long UTCToLocalTime(long time) {
        TimeZone tz = TimeZone.getDefault();
        return time + tz.getOffset(time);
    }

    /**
     * Day lists filled by setExistDates. The start and end lists hold the same Calendar objects in
     * the same order, and each index equals a day picker value. displayChangedStartTime,
     * displayChangedEndTime and the OK button write hour and minute into those objects.
     */
    ArrayList<Calendar> mExistDatesCalendar = new ArrayList<Calendar>();
    ArrayList<String> mExistDatesString = new ArrayList<String>();
    ArrayList<Calendar> mEndDatesCalendar = new ArrayList<Calendar>();
    ArrayList<String> mEndDatesString = new ArrayList<String>();

    /**
     * Reads exist_dates entries as yyyyMMdd text taken by position and marks those days as
     * selectable in the date dialog last shown. It skips empty entries and returns quietly on a
     * JSON error.
     */
    public void setExistDates_old(String response){
        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jsonExistDates = jsonResponse.getJSONArray("exist_dates");
            Calendar[] days = new Calendar[jsonExistDates.length()];
            for(int idx = 0; idx < jsonExistDates.length(); idx++) {
                String strExistDate = jsonExistDates.getString(idx);

                if(strExistDate == null || strExistDate.isEmpty()){
                    continue;
                }

                int year = Integer.parseInt(strExistDate.substring(0, 4));
                // Turns the two-digit month into Calendar's zero-based month, so 01 becomes 0.
                int month = Integer.parseInt(strExistDate.substring(4, 6)) - 1;
                int day = Integer.parseInt(strExistDate.substring(6, 8));
                Calendar c = Calendar.getInstance();
                c.set(year, month, day);
                days[idx] = c;
            }
            // Needs a date dialog to have been shown; only these days can then be chosen in it.
            mDatePickerDialog.setSelectableDays(days);
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * Builds and shows a popup of start and end pickers for day, hour and minute. The hour and
     * minute pickers start at the current time, while setExistDates and setEndDates fill the day
     * pickers later. Each scroll that comes to rest refreshes the matching preview after 800 ms.
     */
    public void showSelectDateAndTimePopup_test(){
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_manual_select_date_time);
        mStartTimeDisplay = (TextView) dialog.findViewById(R.id.text_start_time_display);
        mEndTimeDisplay = (TextView) dialog.findViewById(R.id.text_end_time_display);

        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);

        mPickerStartDay = (NumberPicker) dialog.findViewById(R.id.start_day_picker);
        mPickerStartDay.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    // Clearing pending callbacks first means only the last idle event within 800
                    // ms refreshes the preview, so quick successive scrolls give a single update.
                    mHandler_StartTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_StartTimeDisplay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayChangedStartTime();
                        }
                    }, 800);
                }
            }
        });

        // During a long press, the day picker steps once every 100 ms.
        mPickerStartDay.setOnLongPressUpdateInterval(100);


        // Labels 0 to 23 and 0 to 59 match each picker's min and max, so a picker's value and its
        // label agree.
        ArrayList<String> hoursList = new ArrayList<String>();
        for(int idx = 0; idx <= 23; idx++){
            hoursList.add(String.format("%d", idx));
        }
        String[] hours = hoursList.toArray(new String[hoursList.size()]);

        ArrayList<String> minutesList = new ArrayList<String>();
        for(int idx = 0; idx <= 59; idx++){
            minutesList.add(String.format("%d", idx));
        }
        String[] minutes = minutesList.toArray(new String[minutesList.size()]);

        mPickerStartTime = (NumberPicker) dialog.findViewById(R.id.start_time_picker);
        mPickerStartTime.setMinValue(0);
        mPickerStartTime.setMaxValue(23);

        mPickerStartMinute = (NumberPicker) dialog.findViewById(R.id.start_minute_picker);
        mPickerStartMinute.setMinValue(0);
        mPickerStartMinute.setMaxValue(59);

        mPickerStartTime.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    mHandler_StartTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_StartTimeDisplay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayChangedStartTime();
                        }
                    }, 800);
                }
            }
        });

        mPickerStartMinute.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    mHandler_StartTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_StartTimeDisplay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayChangedStartTime();
                        }
                    }, 800);
                }
            }
        });
        // Labels are set after the ranges, so each array covers the range already in place.
        mPickerStartTime.setDisplayedValues(hours);
        mPickerStartTime.setValue(curHour);
        mPickerStartMinute.setDisplayedValues(minutes);
        mPickerStartMinute.setValue(curMinute);

        mPickerEndDay = (NumberPicker) dialog.findViewById(R.id.end_date_picker);

        mPickerEndDay.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    mHandler_EndTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_EndTimeDisplay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayChangedEndTime();
                        }
                    }, 800);
                }
            }
        });

        mPickerEndTime = (NumberPicker) dialog.findViewById(R.id.end_time_picker);
        mPickerEndTime.setMinValue(0);
        mPickerEndTime.setMaxValue(23);

        mPickerEndMinute = (NumberPicker) dialog.findViewById(R.id.end_minute_picker);
        mPickerEndMinute.setMinValue(0);
        mPickerEndMinute.setMaxValue(59);

        mPickerEndTime.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    mHandler_EndTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_EndTimeDisplay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayChangedEndTime();
                        }
                    }, 800);
                }
            }
        });

        mPickerEndMinute.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    mHandler_EndTimeDisplay.removeCallbacksAndMessages(null);
                    mHandler_EndTimeDisplay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayChangedEndTime();
                        }
                    }, 800);
                }
            }
        });
        mPickerEndTime.setDisplayedValues(hours);
        mPickerEndTime.setValue(curHour);
        mPickerEndMinute.setDisplayedValues(minutes);
        mPickerEndMinute.setValue(curMinute);

        dialog.findViewById(R.id.btn_gps_tracking_select_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker value is an index into mExistDatesCalendar, so setExistDates must
                // have filled that list.
                int start_day_idx = mPickerStartDay.getValue();
                Calendar startCal = mExistDatesCalendar.get(start_day_idx);
                startCal.set(Calendar.HOUR_OF_DAY, mPickerStartTime.getValue());
                startCal.set(Calendar.MINUTE, mPickerStartMinute.getValue());
                startCal.set(Calendar.SECOND, 0);
                // As in reqGPSTrackingData, each time is shifted to local wall-clock by
                // UTCToLocalTime, daylight saving included. At UTC+9 it adds 32,400,000 ms, so
                // 09:00 local is sent as 09:00 epoch time.
                long start_time = UTCToLocalTime(startCal.getTime().getTime())/ 1000;

                int end_day_idx = mPickerEndDay.getValue();
                Calendar endCal = mEndDatesCalendar.get(end_day_idx);
                endCal.set(Calendar.HOUR_OF_DAY, mPickerEndTime.getValue());
                endCal.set(Calendar.MINUTE, mPickerEndMinute.getValue());
                endCal.set(Calendar.SECOND, 0);
                long end_time = UTCToLocalTime(endCal.getTime().getTime())/ 1000;

                // Equal or reversed times show an error and leave the popup open for correction.
                if(start_time >= end_time){
                    String dialogMessage = getResources().getString(R.string.gps_tracking_date_range_error);
                    CustomDialog dialog = new CustomDialog(mContext, R.drawable.dinfo, "", dialogMessage, true, false);
                    dialog.show();
                }else {
                    // A valid range is loaded at once and the popup closes; loading needs the
                    // webView created in onCreateView.
                    String strUrl = CloudController.getCloudController(null).getGPSTrackingUrl(start_time, end_time);
                    loadUrl(strUrl);
                    dialog.dismiss();
                }
            }
        });

        dialog.findViewById(R.id.btn_gps_tracking_select_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Writes the picked hour and minute into the stored Calendar for the chosen day and shows it
     * in the locale's medium date and short time format.
     */
    private void displayChangedStartTime(){
        int start_day_idx = mPickerStartDay.getValue();
        Calendar calendar = mExistDatesCalendar.get(start_day_idx);
        calendar.set(Calendar.HOUR_OF_DAY, mPickerStartTime.getValue());
        calendar.set(Calendar.MINUTE, mPickerStartMinute.getValue());
        calendar.set(Calendar.SECOND, 0);
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String changedTime = sdf.format(calendar.getTime());
        mStartTimeDisplay.setText(changedTime);
    }

    private void displayChangedEndTime(){
        int end_day_idx = mPickerEndDay.getValue();
        Calendar calendar = mEndDatesCalendar.get(end_day_idx);
        calendar.set(Calendar.HOUR_OF_DAY, mPickerEndTime.getValue());
        calendar.set(Calendar.MINUTE, mPickerEndMinute.getValue());
        calendar.set(Calendar.SECOND, 0);
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String changedTime = sdf.format(calendar.getTime());
        mEndTimeDisplay.setText(changedTime);
    }

    /**
     * Rebuilds all four day lists from exist_dates and fills the start day picker from them. On a
     * JSON error, entries added before it stay, and the picker is still updated. The start picker
     * is set to the second-to-last day, so with days A, B and C it shows B.
     */
    public void setExistDates(String response){
        String[] daysString;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jsonExistDates = jsonResponse.getJSONArray("exist_dates");
            Calendar[] days = new Calendar[jsonExistDates.length()];
            // The lists are cleared up front, so a new response replaces the days rather than
            // adding to them.
            mExistDatesCalendar.clear();
            mExistDatesString.clear();
            mEndDatesCalendar.clear();
            mEndDatesString.clear();
            for(int idx = 0; idx < jsonExistDates.length(); idx++) {
                String strExistDate = jsonExistDates.getString(idx);

                if(strExistDate == null || strExistDate.isEmpty()){
                    continue;
                }

                int year = Integer.parseInt(strExistDate.substring(0, 4));
                int month = Integer.parseInt(strExistDate.substring(4, 6)) - 1;
                int day = Integer.parseInt(strExistDate.substring(6, 8));
                Calendar c = Calendar.getInstance();
                // Sets midnight with zero seconds; milliseconds keep the current clock's value.
                c.set(year, month, day, 0, 0, 0);
                mExistDatesCalendar.add(c);
                mEndDatesCalendar.add(c);

                // One label per kept entry, in the locale's medium date format and in the same
                // order as the Calendars.
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
                String sFormat = sdf.format(c.getTime());
                mExistDatesString.add(sFormat);
                mEndDatesString.add(sFormat);
            }
        } catch (JSONException e) {
        }

        daysString = mExistDatesString.toArray(new String[mExistDatesString.size()]);
        mPickerStartDay.setDisplayedValues(daysString);
        mPickerStartDay.setMinValue(0);
        mPickerStartDay.setMaxValue(daysString.length-1);
        mPickerStartDay.setValue(daysString.length-2);
        // Wrapping is off, so the first and last days act as hard ends.
        mPickerStartDay.setWrapSelectorWheel(false);
        // Refreshes the preview right away instead of waiting for a scroll.
        displayChangedStartTime();
    }

    /**
     * Fills the end day picker from mEndDatesString, so it must follow setExistDates. It defaults
     * to the last day and refreshes the end preview.
     */
    public void setEndDates(){
        String[] daysString = mEndDatesString.toArray(new String[mEndDatesString.size()]);
        mPickerEndDay.setDisplayedValues(daysString);
        mPickerEndDay.setMinValue(0);
        mPickerEndDay.setMaxValue(daysString.length-1);
        mPickerEndDay.setValue(daysString.length - 1);
        mPickerEndDay.setWrapSelectorWheel(false);
        displayChangedEndTime();
    }

    /**
     * Implemented by the host to learn of page errors. The code is -1 for every status except 401,
     * which closes the parent activity instead.
     */
    public interface GPSTrackingWebViewErrorListener{
        public void returnWebViewError(int errorCode);
    }

}
