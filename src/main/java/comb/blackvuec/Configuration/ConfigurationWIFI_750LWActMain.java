/*
 * Declares a preference screen that edits a device's settings over a connection manager and
 * reports the outcome to the activity that started it through result codes. The class itself is
 * the listener for view clicks, dialog buttons, shared-preference changes and external data
 * changes from the connection, and it keeps a field for each preference widget it drives. Status
 * messages come back through two Handlers. uiHander ends the upload step: it closes the
 * connection, then picks result 8011 or 100. uiHandler turns stream errors, clock-sync results and
 * language-change results into dialogs or an immediate finish. Several exit paths set the shared
 * doGlobalCancel flag just before finish().
 */
package comb.blackvuec.Configuration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.ButtonPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * One instance serves as the click, dialog-button, preference-change and external-data listener at
 * once, so all of those callbacks share the fields declared below.
 */
public class ConfigurationWIFI_750LWActMain extends AppCompatPreferenceActivity
                                             implements	View.OnClickListener,
                                                        DialogInterface.OnClickListener,
                                                        SharedPreferences.OnSharedPreferenceChangeListener,
                                                        CommuDataExternalChangeListener,
                                                        GlobalDefine
{
    public	static final String                 MODEL_NAME            = "750LW";
    /**
     * Two-letter codes held as plain strings; being public static final, they are compile-time
     * constants copied into any class that reads them.
     */
    public	static final String                 LANGUAGE_KR    		  = "KR";
    public	static final String                 LANGUAGE_UK    		  = "UK";
    public	static final String                 LANGUAGE_US    		  = "US";

    /**
     * Public key strings, so every class that writes or reads the ID and password uses the same
     * spelling.
     */
    public  static final String                 AUTH_ID               = "auth_id";
    public  static final String                 AUTH_PASSWORD         = "auth_password";

    /**
     * These flags are static and not final, so a value set once holds for every instance of this
     * class in the process until it is set again; all start as false.
     */
    public	static boolean	                ENABLE_SPEED_ALERT_FEATURE	= false;
    public	static boolean	                ENABLE_USER_INFO_FEATURE	= false;
    public	static boolean	                ENABLE_REAR_MIRROR	        = false;
    public	static boolean	                ENABLE_TIMESYNC	            = false;
    public	static boolean	                ENABLE_safety_time_1_052    = false;
    public	static boolean	                ENABLE_REAR_CAMERA_BRIGHTNESS = false;
    public	static boolean	                ENABLE_BATTERY_SAVE_MODE    = false;
    public	static boolean	                ENABLE_LANGUAGE             = false;
    public	static boolean	                ENABLE_VIDEO_QUALITY_CHANGE = false;
    /**
     * getSimpleName yields the class name without its package, so the tag follows the class if it
     * is renamed.
     */
    private static final String             TAG                         = ConfigurationWIFI_750LWActMain.class.getSimpleName();
    public  static final int                PREF_APP_CONF_MODE          = 2;

    public  static final int             	PREF_FW_CONF_MODE           = 4;
    /**
     * Only the spellings of these key names are fixed here; the values stored under them travel
     * with whatever object uses the keys.
     */
    public  static final String             PREF_DEVICE_IP              = "ip";
    public  static final String             PREF_DEVICE_PORT            = "port";
    public  static final String             PREF_DEVICE_MAC             = "mac";
    public  static final String             PREF_CONF_MODE              = "mode";
    public  static final String             PREF_OPER_TYPE              = "oper";
    public  static final String             PREF_OPER_PATH              = "path";

    private String[]					PreferenceTextArray;
    private CheckBoxPreference			LEDParkingModeColorCheckBox,LEDNormalModeColorCheckBox;

    /**
     * Index strings 0 to 17 line up position by position with the two label arrays below, so the
     * index at a position picks the label at that same position. All three arrays must keep the
     * same length of 18.
     */
    private static final String[]		storagerate_entry_index   	= {"0","1", "2", "3", "4", "5", "6", "7", "8", "9","10","11",
                                                                            "12","13","14","15","16","17"};
    /**
     * Each label splits a total of 100 over N, E and P. For example, index 5 gives N:20 E:50 P:30,
     * and 20+50+30 is 100. The last three entries set P to 0 and split 100 between N and E alone.
     */
    private static final String[]		storagerate_entry_string    = {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20",
            "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
            "N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40", "N:20 E:30 P:50",
            "N:30 E:20 P:50", "N:20 E:20 P:60", "N:40 E:60 P:0", "N:50 E:50 P:0",
            "N:60 E:40 P:0" };

    /**
     * Holds the same eighteen splits in the same order, with percent signs, so index 5 reads N:20%
     * E:50% P:30%. Edit this array and the one above together, or the two label sets will disagree
     * at some index.
     */
    private static final String[]		storagerate_entry_string_with_percent  = {"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
            "N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%",
            "N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%", "N:20% E:30% P:50%",
            "N:30% E:20% P:50%", "N:20% E:20% P:60%", "N:40% E:60% P:0%", "N:50% E:50% P:0%",
            "N:60% E:40% P:0%" };

    /**
     * Holds the address and port for the device connection, along with INI file paths for version
     * and configuration, each kept in an SD and a Net variant as the names split them.
     */
    private String						mWifiIpStr;
    private int                         mWifiPortVal;
    private String						mDefaultExternalRootPath;
    private String						mSDVersionIniPath;
    private	String				    	mNetVersionIniPath;
    private String						mSDConfigIniPath;
    private String						mNetConfigIniPath;
    /**
     * uiHander closes this manager and sets it to null after an upload succeeds. Both handlers
     * check it for null before use, so any new code that touches it must also allow for it being
     * absent.
     */
    private	CommuManager                mCommuManager;

    private	PTA_Application        		mPTAApplication;
    private int                         mConfMode;
    private String                      mIdStr;
    private String                      mPasswordStr;
    private String                      mParamStr;
    private String                      mFWModelName;
    private String                      mFWVersionName;
    private String                      mFWConfVersionName;
    private String                      mFWOptionName;
    private String                      mMacStr;
    private INIFile                     AppIniConfig;
    private AutoSyncDateTimeAsyncTask	mAutoSyncDateTimeAsyncTask;

    private String				insensitive_str = null;
    private String				sensitive_str = null;
    private String				bright_str = null;
    private String				normal_str = null;
    private String				quieter_str = null;
    private String				louder_str = null;

    private UploadAsyncTask             mUploadAsyncTask = null;

    private boolean						ENABLE_550GW_TEMPORARY = false;
    private boolean						ENABLE_750LW_1_050_TEMPORARY = false;
    private boolean						shared_pref_change_listener = false;

    /**
     * Chooses the upload-success exit. When true, the activity returns 8011 and sets
     * doGlobalCancel; when false, it returns 100 and leaves that flag as it was.
     */
    private boolean   	 				mSaveWIFIAuthToIni                    = false;
    private boolean                     mGotoFileListBack                     = false;

    /**
     * Every widget reference starts as null, so any use before it is assigned must check for null.
     */
    private	CustomListPreference 		TimeZoneList = null;
    private ButtonPreference            mAutoSyncButtonPreferene    = null;
    private CustomListPreference        LanguageSelectList          = null;

    private CustomListPreference        ImageSettingList            = null;
    private CheckBoxPreference          ProfileTypeCheckBox         = null;
    private CustomListPreference        VideoQualityList            = null;
    private SeekBarPreference           BrightnessSeekBar           = null;
    private SeekBarPreference           BrightnessRearSeekBar       = null;
    private CheckBoxPreference          WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference          NormalRecordCheckBox        = null;
    private CheckBoxPreference          VoiceRecordCheckBox         = null;
    private CheckBoxPreference          DateDisplayCheckBox	        = null;
    private CustomListPreference        SpeedUnitList               = null;
    private CustomListPreference        NormalRecordTimeList        = null;
    private CustomListPreference        EventRecordTimeList         = null;

    private CheckBoxPreference          AutoParkingCheckBox         = null;

    private SeekBarPreference           NormalGSensorTopBottomSeekBar  = null;
    private SeekBarPreference           NormalGSensorLeftRightSeekBar  = null;
    private SeekBarPreference           NormalGSensorFrontBackSeekBar  = null;
    private SeekBarPreference           ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference           ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference           ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference           MotionDetectionSeekBar      = null;

    private SpeedAlertPreference        SpeedAlertDialog            = null;

    private CheckBoxPreference          LEDRecordStateCheckBox      = null;
    private CheckBoxPreference          StartGuideCheckBox          = null;
    private CheckBoxPreference          NormalRecordStartCheckBox   = null;
    private CheckBoxPreference          EventRecordStartCheckBox    = null;
    private CheckBoxPreference          RecordModeChangeCheckBox    = null;
    private CheckBoxPreference          FinishGuideCheckBox         = null;

    private CheckBoxPreference          SpeakerOutCheckBox          = null;
    private SeekBarPreference           VolumeSeekBar               = null;

    private AuthConfigurationPreference mAPAuthConfiguration        = null;

    private CheckBoxPreference          OnStartCheckBox             = null;

    private UserInfoDialog				mUserInfoDialog       		= null;

    private ListPreference		 		ScreenBrightnessList = null;
    private ListPreference		 		ScreenOnTimeList = null;
    private	ListPreference		 		RearMirrorList = null;
    private ListPreference		 		BatterySaveModeList = null;
    private ListPreference		 		VoltageList = null;
    private ListPreference		 		SafetyTimeList = null;
    private ListPreference		 		FormatPeriodList = null;
    private INIFile					iniConfig = null;
    private INIFile					iniVersion = null;
    /**
     * Only the error paths and the save-authentication exit set this to true, and the shown code
     * never resets it to false. Exits that return 100 leave it untouched.
     */
    private	boolean						doGlobalCancel = false;
    private CustomListPreference		LanguageList = null;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * activity, which is the main thread, so handleMessage runs where dialogs and finish() may be
     * called. Every message must carry a type string, since this handler calls compareTo on it
     * without a null check.
     */
    @SuppressLint("HandlerLeak")
    final Handler uiHander = new Handler()
    {
        @Override
        public void handleMessage(Message hmsg) {
            super.handleMessage(hmsg);
            final Bundle bundle = hmsg.getData();
            final String type = bundle.getString("type");
            // On success the connection is closed before the activity finishes, so the manager
            // does not stay open after this screen is gone.
            if (type.compareTo("UploadSuccess") == 0) {


                if (mCommuManager != null) {
                    try {
                        // Waits one second on this thread before closing. If the wait is
                        // interrupted, the trace is only printed and the close still runs.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // mCommuManager becomes null only if close returns normally. A
                        // CommuTimeoutException leaves the reference in place, and the exit below
                        // runs in both cases.
                        mCommuManager.close();
                        mCommuManager = null;
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    }
                }

                // Both branches finish the activity; they differ only in the result code and in
                // whether doGlobalCancel is set.
                if(mSaveWIFIAuthToIni == true) {
                    Intent return_Intent = new Intent();
                    setResult(8011, return_Intent);
                    doGlobalCancel = true;
                    finish();
                } else {
                    Intent mIntent = new Intent();
                    setResult(100, mIntent);
                    finish();
                }
            } else if (type.compareTo("UploadFail") == 0) {
                // The failure dialog cannot be cancelled, so its button is the only way out, and
                // that path always returns 8011 with doGlobalCancel set. The connection is not
                // closed on this path.
                String message_str = getString(R.string.wifi_fw_error);

                View.OnClickListener finishListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent return_Intent = new Intent();
                        setResult(8011, return_Intent);
                        doGlobalCancel = true;
                        finish();
                    }
                };

                final CustomDialog _CustomDialog = new CustomDialog(
                        ConfigurationWIFI_750LWActMain.this,
                        R.drawable.dinfo,
                        "",
                        message_str,
                        finishListener,
                        false
                );
                _CustomDialog.setCancelable(false);
                _CustomDialog.show();

            }
        }
    };

    /**
     * Bound to the main thread the same way as uiHander. Unlike uiHander, it checks type for null,
     * so a message may carry only wifi_message_type, only type, or both. At most one type branch
     * runs for each message.
     */
    @SuppressLint("HandlerLeak")
    final Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message hmsg) {
            super.handleMessage(hmsg);
            final Bundle bundle = hmsg.getData();
            String wifi_message_type = bundle.getString("wifi_message_type");

            if(wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0)
            {
            }
            else if(wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0)
            {
            }

            final String type = bundle.getString("type");
            if(type != null && type.compareTo("CommuStateChanged") == 0)
            {


            }
            else if(type != null && type.compareTo("CommuStreamError") == 0)
            {
                // A stream error ends the screen at once with result 8012, sets doGlobalCancel and
                // shows no dialog.
                Intent mIntent = new Intent();
                setResult(8012, mIntent);
                doGlobalCancel = true;
                finish();
            }

            else if(type != null && type.compareTo("AutoSyncSuccess") == 0)
            {
                // Removing the external data listener first stops further change callbacks from
                // the connection from reaching this activity while the success dialog waits for
                // the user.
                if(mCommuManager != null)
                    mCommuManager.setOnExternalDataChangeListener(null);

                String message_str;
                message_str = getString(R.string.success_of_auto_sync);
                // Built with setCancelable(false), so back cannot dismiss it. The user must press
                // the button, which returns result 100 and finishes the activity.
                new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this)
                        .setCancelable(false)
                        .setIcon(R.drawable.dinfo)
                        .setMessage(message_str)

                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                Intent mIntent = new Intent();
                                setResult(100, mIntent);
                                finish();
                            }
                        })
                        .show();
            }
            else if(type != null && type.compareTo("AutoSyncFail") == 0)
            {
                // The failure dialog stays cancellable, and the button only dismisses it. The
                // activity stays open, and the external data listener stays registered.
                String message_str;
                message_str = getString(R.string.failed_to_auto_sync);
                new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this)
                        .setIcon(R.drawable.dinfo)
                        .setMessage(message_str)
                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            else if(type != null && type.compareTo("LanguageChangeSuccess") == 0)
            {
                // Follows the auto-sync success path step for step: unregister the listener, then
                // show a dialog that cannot be cancelled, whose button returns 100 and finishes.
                if(mCommuManager != null)
                    mCommuManager.setOnExternalDataChangeListener(null);

                String message_str;
                message_str = getString(R.string.success_of_language_change);
                new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this)
                        .setCancelable(false)
                        .setIcon(R.drawable.dinfo)
                        .setMessage(message_str)

                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                Intent mIntent = new Intent();
                                setResult(100, mIntent);
                                finish();
                            }
                        })
                        .show();
            }
            else if(type != null && type.compareTo("LanguageChangeFail") == 0)
            {
                // Like the auto-sync failure, this only shows a dismissible notice; it sets no
                // result and the screen remains in place.
                String message_str;
                message_str = getString(R.string.failed_to_language_change);
                new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this)
                        .setIcon(R.drawable.dinfo)
                        .setMessage(message_str)
                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    };

}
