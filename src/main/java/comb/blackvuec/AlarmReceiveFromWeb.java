/*
 * Turns a custom-scheme link opened from the web into an in-app alarm screen, without showing any
 * UI of its own. onCreate percent-decodes the link's data URI and strips the scheme prefix. It
 * reads what is left as a JSON object holding the device serial, the message code, the message
 * text and optional image and event file names. It then scans the running tasks for the first top
 * activity that belongs to the app and is not a launcher, popup or this class. If none is found it
 * targets MainActivity with a GOTO code, otherwise the push-alarm play activity, and it sends the
 * values as extras through a one-shot PendingIntent.
 */
package comb.blackvuec;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiveFromWeb extends AppCompatActivity {

    /**
     * Holds the PendingIntent built in onCreate; it is reset to null before each build and read
     * only right after.
     */
    private PendingIntent mPpendingIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Every value starts empty, so a missing intent, bad JSON or an absent optional key still
        // leaves a non-null string to put in the extras below.
        String   alarm_json = "";
        String   sPushMessageSerial = "";
        String   sPushMessageCode   = "";
        String   sPushMessageStr   = "";
        String   sImageUrl   = "";
        String   sEventFilePath   = "";

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = getIntent().getData();
            alarm_json = uri.toString();
            try {
                // The whole URI string is percent-decoded before the scheme prefix is removed, so
                // percent-encoded JSON in the link becomes raw JSON; if decoding fails the
                // undecoded string goes to the JSON parser as it is.
                alarm_json = URLDecoder.decode(alarm_json, "utf-8");
                alarm_json = alarm_json.replace("blackvue://", "");
            } catch (UnsupportedEncodingException e) {

            }
        }

        try {
            // psn, msg_code and message are required because getString throws JSONException when a
            // key is missing; the catch below then leaves the remaining fields empty, while values
            // read before the failure are kept.
            JSONObject jsonObject = new JSONObject(alarm_json);
            sPushMessageSerial = jsonObject.getString("psn");
            sPushMessageCode   = jsonObject.getString("msg_code");
            sPushMessageStr   = jsonObject.getString("message");

            try{
                // The message value is decoded a second time, so text that was encoded inside the
                // JSON value comes out readable; on failure the raw value stays.
                sPushMessageStr = URLDecoder.decode(sPushMessageStr, "utf-8");
            } catch (UnsupportedEncodingException  e) {

            }

            // image_url and event_filename are optional and stay empty when absent.
            if( jsonObject.has("image_url") ==  true ) {
                sImageUrl = jsonObject.getString("image_url");
            }

            if( jsonObject.has("event_filename") == true ) {
                sEventFilePath = jsonObject.getString("event_filename");
            }
        } catch (JSONException e) {

        }

        // finish() only marks the activity to close once onCreate returns, so the code below still
        // runs and uses this activity as its Context.
        finish();

        getRecentTaskInfo("comb.blackvuec");
        ActivityManager activityManager =(ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(9999);

        Intent pushAlarmIntent = null;
        int size = tasks.size();
        int i;
        String CurrentActivityClassName = "";
        String simpleClassName = "";
        mPpendingIntent = null;

        for (i = 0; i < size; i++) {
            simpleClassName = tasks.get(i).topActivity.getClassName();
            Log.d("FCMBroadcastReceiver", "class name     :  " + simpleClassName);
            // A task is skipped when its top activity name contains LauncherActivity,
            // FCMPopUpActivity, launcher or this class's name, or lacks the app's package
            // substring. Example: with tops [a launcher activity, com.example.Foo, the app's
            // MainActivity], the first two are skipped and the third becomes
            // CurrentActivityClassName.
            if( simpleClassName.contains("LauncherActivity") == true  || simpleClassName.contains("FCMPopUpActivity") == true  || simpleClassName.contains("launcher") == true || simpleClassName.contains("blackvue") == false || simpleClassName.contains("AlarmReceiveFromWeb") == true) {
                continue;
            } else {
                CurrentActivityClassName = simpleClassName;
                break;
            }
        }

        // An empty name means no app screen is in front, so the app opens through MainActivity
        // with GOTO 600; otherwise the play activity receives the class it found in class_name.
        if( CurrentActivityClassName.isEmpty() == true ) {
            pushAlarmIntent = new Intent(PTA_Application.getAppContext(), MainActivity.class);
            pushAlarmIntent.putExtra("GOTO", 600);
        } else {
            pushAlarmIntent = new Intent(PTA_Application.getAppContext(), PushAlarmLiveAndFilePlayActivity.class);
            pushAlarmIntent.putExtra("class_name", CurrentActivityClassName);

        }
        pushAlarmIntent.putExtra("push_message_serial", sPushMessageSerial);
        pushAlarmIntent.putExtra("push_message_code", sPushMessageCode);
        pushAlarmIntent.putExtra("push_message_str", sPushMessageStr);
        pushAlarmIntent.putExtra("image_url", sImageUrl);
        pushAlarmIntent.putExtra("event_filename", sEventFilePath);

        // setFlags replaces any earlier flags before the two addFlags calls; NEW_TASK is required
        // because the activity is started from the application context rather than from an
        // activity.
        pushAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        pushAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pushAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 1 with FLAG_ONE_SHOT; if the PendingIntent has been cancelled, the only
        // effect is a printed stack trace.
        mPpendingIntent = PendingIntent.getActivity(PTA_Application.getAppContext(), 1, pushAlarmIntent, PendingIntent.FLAG_ONE_SHOT);
        if( mPpendingIntent != null ) {
            try  {
                mPpendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

        this.finish();

    }

    // 특정 패키지ID 의 해당 액티비티 여부확인
    private ActivityManager.RecentTaskInfo getRecentTaskInfo(String packageID) {
        // Returns the first of up to 10 recent tasks whose base intent component is in packageID,
        // or null if none matches; a base intent without a component throws NullPointerException,
        // which ends the search with null.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentTasks;

        try {
            // 현재 액티비티정보를 가져옴
            recentTasks = activityManager.getRecentTasks(10, 0);

            // 현재 액티비티가 있을때
            for (ActivityManager.RecentTaskInfo info : recentTasks) {
                // 패키지ID가 일치할때
                if (info.baseIntent.getComponent().getPackageName().equals(packageID)) {
                    // 즉 백그라운드에서 실행중인 경우임으로 리턴
                    return info;
                }
            }
        } catch(NullPointerException e) {
            return null;
        }

        return null;
    }
}
