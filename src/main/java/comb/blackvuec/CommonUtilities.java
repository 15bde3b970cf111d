package comb.blackvuec;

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
}
