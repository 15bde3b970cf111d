/*
 * Forwards push-alarm extras to the right screen and then closes. When the class_name extra is
 * non-empty it starts the push-alarm play activity directly in a new task. Otherwise it opens
 * MainActivity with GOTO 600 through a PendingIntent. An intent without extras leads straight to
 * finish().
 */
package comb.blackvuec;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class FCMDeliveryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        PendingIntent pIntent = null;
        Log.d("FCMBroadcastReceiver","FCMDeliveryActivity start");
        // Once extras exist, class_name must be among them, because isEmpty is called on it
        // without a null check.
        if(intent.getExtras() != null) {
            Log.d("FCMBroadcastReceiver","FCMDeliveryActivity getExtras");
            String simpleClassName  = intent.getStringExtra("class_name");
            String push_message_serial  = intent.getStringExtra("push_message_serial");
            String push_message_code    = intent.getStringExtra("push_message_code");
            String push_message_str     = intent.getStringExtra("push_message_str");
            String image_url            = intent.getStringExtra("image_url");
            String event_filename       = intent.getStringExtra("event_filename");
            if( simpleClassName.isEmpty() == false ) {
                // The direct path forwards five values but no class_name and no GOTO code, and
                // sets only FLAG_ACTIVITY_NEW_TASK.
                Intent pushAlarmIntent = new Intent(this, PushAlarmLiveAndFilePlayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                pushAlarmIntent.putExtra("push_message_serial", push_message_serial);
                pushAlarmIntent.putExtra("push_message_code", push_message_code);
                pushAlarmIntent.putExtra("push_message_str", push_message_str);
                pushAlarmIntent.putExtra("image_url", image_url);
                pushAlarmIntent.putExtra("event_filename", event_filename);

                startActivity(pushAlarmIntent);
            } else {
                Intent pushAlarmIntent = new Intent(PTA_Application.getAppContext(), MainActivity.class);
                pushAlarmIntent.putExtra("GOTO", 600);
                pushAlarmIntent.putExtra("push_message_serial", push_message_serial);
                pushAlarmIntent.putExtra("push_message_code", push_message_code);
                pushAlarmIntent.putExtra("push_message_str", push_message_str);
                pushAlarmIntent.putExtra("image_url", image_url);
                pushAlarmIntent.putExtra("event_filename", event_filename);
                pushAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                pushAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pushAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT, so a matching existing PendingIntent
                // takes these new extras instead of keeping its old ones.
                pIntent = PendingIntent.getActivity(PTA_Application.getAppContext(), 0, pushAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                if( pIntent != null ) {
                    try  {
                        pIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // finish() runs on every path, including when there are no extras.
        finish();
    }

}
