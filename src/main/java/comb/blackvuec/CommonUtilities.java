package comb.blackvuec;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
    /**
     * Tag used on log messages.
     */
    public static final String TAG = "GCMDemo";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String RECEIVE_MESSAGE_ACTION = "comb.blackvuec.DISPLAY_MESSAGE";

    /**
     * fcm.
     */
    public static final String SENDER_ID = "YOUR_SENDER_ID";


    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String GCM_EXTRA_MESSAGE = "message";

    public static final String GCM_RESULT_CODE = "gcm_result_code";

    /**
     * Hands a push registration result to the app's screens: broadcasts RECEIVE_MESSAGE_ACTION
     * with the result code and the message.
     */
    public static void receiveMessage(Context context, int resultCode, String message) {
        Intent intent = new Intent(RECEIVE_MESSAGE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(GCM_RESULT_CODE, resultCode);
        intent.putExtra(GCM_EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
