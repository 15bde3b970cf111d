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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.ButtonPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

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
    /**
     * These flags are public static, so they outlive this activity instance and are shared by all
     * of them. onCreate assigns only a subset of them for each model type, so a flag a branch does
     * not assign keeps whatever value an earlier run left in it.
     */
	/**
	 * Feature switches read while the tree is built. Being static, they are shared by every
	 * instance of this activity. They all start false, so unless something sets them first the
	 * speed alert, user info, rear mirror, rear brightness, battery save and language items are
	 * left out, and the safety time list uses its default entry array.
	 */
	//	1. 각종 ENABLE FLAG
	// Extra Feature
    public	static boolean	                ENABLE_SPEED_ALERT_FEATURE	= false;
	/**
	 * Every ENABLE flag starts false and is static, so setting one affects every instance. Each
	 * flag gates one section of InitDynamicPreference; with a flag off, that widget is neither
	 * filled nor validated.
	 */
	/**
	 * These switches are static, so every instance shares them, and they are read only when
	 * InitPreferenceEvent runs; changing one later neither attaches nor removes a listener.
	 */
    public	static boolean	                ENABLE_USER_INFO_FEATURE	= false;
    public	static boolean	                ENABLE_REAR_MIRROR	        = false;
    public	static boolean	                ENABLE_TIMESYNC	            = false;
	/**
	 * Safety time 목록을 1.052 형식으로 표시할지 제어하기 위한 변수
	 */
    public	static boolean	                ENABLE_safety_time_1_052    = false;
	/**
	 * While this static flag is false, changes to the RearBrightness key are ignored entirely.
	 */
    public	static boolean	                ENABLE_REAR_CAMERA_BRIGHTNESS = false;
    public	static boolean	                ENABLE_BATTERY_SAVE_MODE    = false;
	/**
	 * Assigned only in the 750LW_1_061 branches of onCreate; every other model type leaves it
	 * unchanged.
	 */
    public	static boolean	                ENABLE_LANGUAGE             = false;
    public	static boolean	                ENABLE_VIDEO_QUALITY_CHANGE = false;
    /**
     * getSimpleName yields the class name without its package, so the tag follows the class if it
     * is renamed.
     */
	/**
	 * Log tag, used by the upload task before each saveSetting call.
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

	/**
	 * Scratch array shared by all cases; each case that reads a label reloads it first, so after a
	 * call it holds whichever string array was used last.
	 */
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
    /**
     * A non-null value means Wi-Fi mode, and null sends onCreate down the storage-path branch; it
     * is also the host passed to the download and placed in the config URL.
     */
	/**
	 * A non-null value selects mNetConfigIniPath over mSDConfigIniPath and enables building a
	 * default SSID from the model and MAC.
	 */
	/**
	 * Only tested for null, by the AP authentication listener; a non-null value selects the branch
	 * that builds a default SSID from mMacStr, so mMacStr must then be non-null and keep at least
	 * six characters once its colons are removed.
	 */
	/**
	 * A non-null value is what lets the back key close the screen in mode 6 and lets finish() try
	 * to leave settings mode.
	 */
	/**
	 * Host passed as the first argument of the net_config.ini download.
	 */
    private String						mWifiIpStr;
    /**
     * Read from the port extra in Wi-Fi mode and used only to build the config.ini URL.
     */
	/**
	 * Port used by get_web_auth to scope its credentials.
	 */
    private int                         mWifiPortVal;
    /**
     * Set to the storage path, and only in storage-path mode.
     */
    private String						mDefaultExternalRootPath;
    /**
     * Set only in storage-path mode, to the version.bin and config.ini files under the Config
     * folder of the given path.
     */
    private String						mSDVersionIniPath;
    /**
     * Local copy of the device version file in the app's private files directory; Wi-Fi mode shows
     * an error and finishes when this file does not exist.
     */
    private	String				    	mNetVersionIniPath;
    private String						mSDConfigIniPath;
    /**
     * Built from the package name, and only in Wi-Fi mode; it ends in net_config.ini, the name the
     * download task passes.
     */
//	configure 저장 DATA를 2가지, DEVICE용 / SD card용
    private String						mNetConfigIniPath;
    /**
     * uiHander closes this manager and sets it to null after an upload succeeds. Both handlers
     * check it for null before use, so any new code that touches it must also allow for it being
     * absent.
     */
    /**
     * Obtained only when fw_model_name equals 750LW and fw_conf_name is present; in every other
     * case it stays null and no listener is registered.
     */
	/**
	 * Shared device session; null means no session, and every task checks for null before using
	 * it.
	 */
    private	CommuManager                mCommuManager;

    /**
     * The application object, obtained by casting getApplicationContext; it supplies the rotation
     * setting, the model-type mapping and the version grading.
     */
    private	PTA_Application        		mPTAApplication;
    /**
     * Chooses the hierarchy that onCreate builds: 2 builds the app hierarchy, 6 the firmware
     * hierarchy, and any other value builds neither before the dynamic preferences are loaded.
     */
	/**
	 * Chooses what the builder produces. Only the value 6 adds any settings. Any other value,
	 * including the int default 0, yields a root screen carrying just its title.
	 */
	/**
	 * InitDynamicPreference acts only on mode 2 (Wi-Fi signal checker) and mode 6 (full settings);
	 * any other value loads the INI and returns 0 without touching a widget.
	 */
	/**
	 * Chooses the listener group in InitPreferenceEvent: 2 wires only the Wi-Fi signal checker, 6
	 * wires the full camera settings, and any other value attaches no widget listener.
	 */
    private int                         mConfMode;
    /**
     * These three are filled from the auth_id, auth_password and mac extras only when an ip extra
     * is present; in storage-path mode they stay null.
     */
    private String                      mIdStr;
    private String                      mPasswordStr;
    private String                      mParamStr;
    /**
     * Read from the fw_model_name extra in Wi-Fi mode; together with mFWConfVersionName it decides
     * whether the external data listener is registered.
     */
	/**
	 * finish() contacts the device only when both of these are non-null and the model is exactly
	 * "750LW".
	 */
    private String                      mFWModelName;
    /**
     * Read from the fw_ver_name extra in Wi-Fi mode and left null in storage-path mode.
     */
    private String                      mFWVersionName;
    private String                      mFWConfVersionName;
    /**
     * Holds the option key of the [local] section from whichever version file was read, Wi-Fi or
     * storage.
     */
    private String                      mFWOptionName;
	/**
	 * MAC string whose colons are removed, after which the text from index 6 on becomes the suffix
	 * of a default SSID.
	 */
    private String                      mMacStr;
	/**
	 * Replaced on every prog2.ini read or write, so it only reflects the file as last opened.
	 */
    private INIFile                     AppIniConfig;
    private AutoSyncDateTimeAsyncTask	mAutoSyncDateTimeAsyncTask;

    /**
     * Localized labels loaded near the end of onCreate (over Wi-Fi, in initMainConfiguration),
     * after the version checks; they stay null whenever a version check returned early.
     */
	/**
	 * Label strings handed to SeekBarPreference next to its numbers: insensitive/sensitive go to
	 * the G-sensor and motion sliders, normal/bright to the brightness sliders, quieter/louder to
	 * volume. They start null and are passed as they stand at build time, so any text they should
	 * carry has to be assigned before createFWPreferenceHierarchy is called.
	 */
    private String				insensitive_str = null;
    private String				sensitive_str = null;
    private String				bright_str = null;
    /**
     * Sound level labels, loaded at the same point as the sensitivity labels and likewise left
     * null on an early return.
     */
    private String				normal_str = null;
    private String				quieter_str = null;
    private String				louder_str = null;

	/**
	 * Kept so that onPause can cancel a running upload; null when none has been started.
	 */
    private UploadAsyncTask             mUploadAsyncTask = null;

    /**
     * Instance flag that onCreate sets to true once a valid version has been read and mapped to a
     * model type.
     */
	/**
	 * Per-instance flags, false by default. When the first is true, the video quality list is not
	 * built. When the second is true, the six G-sensor sliders receive 5 instead of 10 as their
	 * second numeric argument.
	 */
	/**
	 * While false, InitDynamicPreference reads and applies the VideoQuality key.
	 */
	// Temporary define
    private boolean						ENABLE_550GW_TEMPORARY = false;
    /**
     * Instance flag that onCreate sets true only for the 750LW_1_050 model type. Although it is
     * declared after onCreate, Java initializes it with the other fields before onCreate runs.
     */
    private boolean						ENABLE_750LW_1_050_TEMPORARY = false;
    private boolean						shared_pref_change_listener = false;

    /**
     * Chooses the upload-success exit. When true, the activity returns 8011 and sets
     * doGlobalCancel; when false, it returns 100 and leaves that flag as it was.
     */
    /**
     * Set to true on every path where the AP SSID and password are written; nothing in this method
     * resets it.
     */
    private boolean   	 				mSaveWIFIAuthToIni                    = false;
    /**
     * Read from the goto_filelist_back extra, and only in Wi-Fi mode.
     */
    private boolean                     mGotoFileListBack                     = false;

    /**
     * Every widget reference starts as null, so any use before it is assigned must check for null.
     */
	// Basic Setting Items
    private	CustomListPreference 		TimeZoneList = null;
    private ButtonPreference            mAutoSyncButtonPreferene    = null;
    private CustomListPreference        LanguageSelectList          = null;

	/**
	 * Each preference field below is assigned while the tree is built. It stays null if mConfMode
	 * is not 6, or if a flag skips its item, so code that reads these fields afterwards must allow
	 * for null.
	 */
    private CustomListPreference        ImageSettingList            = null;
    private CheckBoxPreference          ProfileTypeCheckBox         = null;
	/**
	 * Left null when ENABLE_550GW_TEMPORARY is true, because the quality list is then never
	 * constructed.
	 */
    private CustomListPreference        VideoQualityList            = null;
    private SeekBarPreference           BrightnessSeekBar           = null;
	/**
	 * Built only when ENABLE_REAR_CAMERA_BRIGHTNESS is true; otherwise it remains null.
	 */
    private SeekBarPreference           BrightnessRearSeekBar       = null;
    private CheckBoxPreference          WifiSignalCheckerOffCheckBox = null;
	/**
	 * Declared as CheckBoxPreference but assigned a BBCheckBoxPreference, so that class has to be
	 * a CheckBoxPreference subtype for the assignment to compile. The same holds for every
	 * checkbox field here.
	 */
    private CheckBoxPreference          NormalRecordCheckBox        = null;
    private CheckBoxPreference          VoiceRecordCheckBox         = null;
    private CheckBoxPreference          DateDisplayCheckBox	        = null;
    private CustomListPreference        SpeedUnitList               = null;
    private CustomListPreference        NormalRecordTimeList        = null;
    private CustomListPreference        EventRecordTimeList         = null;

    private CheckBoxPreference          AutoParkingCheckBox         = null;

	// Sensitivity Items
    private SeekBarPreference           NormalGSensorTopBottomSeekBar  = null;
	/**
	 * The normal-mode sliders persist under NORMALSENSOR1 to NORMALSENSOR3 and the parking-mode
	 * sliders under PARKINGSENSOR1 to PARKINGSENSOR3. The field names and keys pair up by axis: 1
	 * is top-bottom, 2 is left-right, 3 is front-back.
	 */
    private SeekBarPreference           NormalGSensorLeftRightSeekBar  = null;
    private SeekBarPreference           NormalGSensorFrontBackSeekBar  = null;
    private SeekBarPreference           ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference           ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference           ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference           MotionDetectionSeekBar      = null;

	/**
	 * Null unless ENABLE_SPEED_ALERT_FEATURE was true during the build.
	 */
    private SpeedAlertPreference        SpeedAlertDialog            = null;

	// Etcetera Setting Items
    private CheckBoxPreference          LEDRecordStateCheckBox      = null;
    private CheckBoxPreference          StartGuideCheckBox          = null;
    private CheckBoxPreference          NormalRecordStartCheckBox   = null;
    private CheckBoxPreference          EventRecordStartCheckBox    = null;
    private CheckBoxPreference          RecordModeChangeCheckBox    = null;
    private CheckBoxPreference          FinishGuideCheckBox         = null;

    private CheckBoxPreference          SpeakerOutCheckBox          = null;
    private SeekBarPreference           VolumeSeekBar               = null;

	/**
	 * Access-point login entry. It is built with auth mode 1 and a null second constructor
	 * argument, and sits alone on its own sub-screen.
	 */
    private AuthConfigurationPreference mAPAuthConfiguration        = null;

    private CheckBoxPreference          OnStartCheckBox             = null;

	/**
	 * Null unless ENABLE_USER_INFO_FEATURE was true during the build.
	 */
    private UserInfoDialog				mUserInfoDialog       		= null;

	// LCD Safety Setting Items         
    private ListPreference		 		ScreenBrightnessList = null;
    private ListPreference		 		ScreenOnTimeList = null;
	/**
	 * Null unless ENABLE_REAR_MIRROR was true during the build.
	 */
    private	ListPreference		 		RearMirrorList = null;
	/**
	 * Null unless ENABLE_BATTERY_SAVE_MODE was true during the build.
	 */
    private ListPreference		 		BatterySaveModeList = null;
	/**
	 * These must be assigned before enableBatterySaveMode runs, because it dereferences both
	 * without a null check.
	 */
    private ListPreference		 		VoltageList = null;
    private ListPreference		 		SafetyTimeList = null;
    private ListPreference		 		FormatPeriodList = null;
	/**
	 * Assigned on every InitDynamicPreference call. It is null before the first call.
	 */
	/**
	 * Receives all camera settings under the sections Tab1, Tab2, Tab3, Wifi, LCD and Safty; each
	 * listener calls save() right after its own writes, so each change is stored on its own.
	 */
	/**
	 * Must be non-null before any handled preference changes, since every handled key writes to it
	 * and saves it.
	 */
    private INIFile					iniConfig = null;
    /**
     * Stays null unless a version file was opened; in storage-path mode with an empty path it is
     * never assigned.
     */
	/**
	 * Holds the firmware section (model, language). InitDynamicPreference reads it but never
	 * assigns it.
	 */
	/**
	 * Supplies the firmware model for the default SSID and receives the chosen language.
	 */
    private INIFile					iniVersion = null;
    /**
     * Only the error paths and the save-authentication exit set this to true, and the shown code
     * never resets it to false. Exits that return 100 leave it untouched.
     */
	/**
	 * When true, finish() closes at once and skips the enterSetting(false) call to the device.
	 */
    private	boolean						doGlobalCancel = false;
	/**
	 * Null unless ENABLE_LANGUAGE was true during the build.
	 */
	/**
	 * The only widget field whose null value is tolerated, through the check made before its
	 * listener is attached.
	 */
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

    /**
     * Downloads the device's config.ini on a background thread and hands the resulting code to
     * initMainConfiguration on the UI thread. setUrl must be called before execute, because
     * doInBackground reads strUrl when it runs.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog = null;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        /**
         * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask
         * makes that write visible to the UI thread. It keeps -1 until the download call returns.
         */
        private int httpResult = -1;

        public void setUrl(String strUrl) {
            this.strUrl = strUrl;
        }

        /**
         * AsyncTask calls onCancelled instead of onPostExecute after a cancel, so a cancelled
         * download never reaches initMainConfiguration; only the flag is raised.
         */
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        /**
         * Runs on the UI thread, so initMainConfiguration may safely update the preference views;
         * it receives the raw return code of the download unchanged.
         */
        @Override
        protected void onPostExecute(Void result) {

            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fetches from strUrl using mWifiIpStr as the host and passes net_config.ini as the
            // file name, the same name that ends mNetConfigIniPath; the trailing 0 and -1L are
            // passed as they stand.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);
            return null;
        }

    }

    /**
     * Does all setup in one pass. Every version failure shows a message and returns before any
     * preference screen is built. In storage-path mode a missing or empty path skips version
     * reading entirely, and setup still goes on to build the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        // The cast requires the application class to be PTA_Application; any other class throws
        // ClassCastException here.
        mPTAApplication = (PTA_Application)getApplicationContext();

        // Maps the app's rotation setting: 2 locks portrait, 1 locks landscape, and any other
        // value leaves the orientation to the system.
        final int rotation_val = mPTAApplication.isAutoRotation();
        if(rotation_val == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(rotation_val == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mConfMode = 0;
        // getExtras() must be non-null, so launching without extras throws here. getInt returns 0
        // when mode is absent, and 0 matches neither 2 nor 6.
        mConfMode = getIntent().getExtras().getInt("mode");
        mWifiIpStr = getIntent().getExtras().getString("ip");
        // The presence of an ip extra selects Wi-Fi mode; without it, the path extra decides where
        // the settings come from.
        if(mWifiIpStr != null) {
            mWifiPortVal = getIntent().getExtras().getInt("port");
            mIdStr = getIntent().getExtras().getString("auth_id");
            mPasswordStr = getIntent().getExtras().getString("auth_password");
            mMacStr = getIntent().getExtras().getString("mac");
            mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");

            final String package_name = getPackageName();
            // Both local files are placed in the app's private files directory, built from the
            // package name; net_config.ini is the same name the download task passes.
            mNetConfigIniPath = "/data/data/"+package_name+"/files/net_config.ini";
            mNetVersionIniPath= "/data/data/"+package_name+"/files/net_version.bin";
            mFWModelName= getIntent().getExtras().getString("fw_model_name");
            mFWVersionName= getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName= getIntent().getExtras().getString("fw_conf_name");

            // Only a 750LW connection that also reports a config version name registers this
            // activity for external data changes, so those callbacks arrive on this instance.
            if((mFWModelName != null) && (mFWConfVersionName != null)) {
                if(mFWModelName.equals("750LW") == true) {
                    // Listen for external data changes from the 750LW connection
                    mCommuManager = PTA_Application.getAmbaManager();
                    if(mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            // Without the local version file, Wi-Fi mode cannot tell the model, so it falls
            // through to the toast and finish below.
            if(new File(mNetVersionIniPath).exists()) {
                iniVersion = new INIFile(mNetVersionIniPath);

                // The model comes from [firmware] model and the config version from [config]
                // version. The [firmware] language value is passed on as the third, app-version
                // argument to the validity check, the model mapping and checkVersion.
                final String version_model = iniVersion.getStringProperty("firmware", "model");
                final String version_model_version = iniVersion.getStringProperty("config", "version");
                final String version_app_version = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName = iniVersion.getStringProperty("local", "option");
                // Only a valid version goes on to model-type mapping and flag setup; an invalid
                // one is graded by checkVersion below.
                final boolean is_valid_version = _IsValidConfigVersion(version_model, version_model_version, version_app_version);
                if(is_valid_version) {
                    final GlobalDefine.EnDeviceModelType model_type = mPTAApplication.ToModelType(version_model, version_model_version, version_app_version);
                    if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_050 || model_type == EnDeviceModelType.EnDeviceModelType750LW) {
                        ENABLE_550GW_TEMPORARY = true;
                    }
                    else {
                        ENABLE_550GW_TEMPORARY = true;
                    }


                    // Each known model type sets its own subset of flags. For example, a
                    // 750LW_1_050 device sets ENABLE_750LW_1_050_TEMPORARY true and turns speed
                    // alert and user info off, but leaves ENABLE_REAR_CAMERA_BRIGHTNESS untouched.
                    // A model type that matches no branch changes none of these flags.
                    if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_061) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                        ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                        ENABLE_BATTERY_SAVE_MODE = true;
						if(!version_app_version.equals("Korea") && mCommuManager != null && (mCommuManager.getConfigVersion() >= 1001)) {
							ENABLE_LANGUAGE = false;
						} else {
                            ENABLE_LANGUAGE = false;
                        }
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_060) {

                        // Same set of assignments as the 1_061 branch, except that ENABLE_LANGUAGE
                        // is not assigned here.
                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                        ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                        ENABLE_BATTERY_SAVE_MODE = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_050) {

                        // This is the only branch that sets ENABLE_750LW_1_050_TEMPORARY to true.
                        // Safety time, rear camera brightness and battery save mode are not
                        // assigned here and keep their earlier values.
                        ENABLE_750LW_1_050_TEMPORARY = true;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_051) {

                        // Same as the 1_050 branch except that the temporary flag is turned off.
                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW) {

                        // Plain 750LW adds ENABLE_safety_time_1_052 to what the 1_051 branch sets.
                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                    }
                }
                else {
                    // checkVersion grades an unsupported version. A code of 1 shows the low app
                    // version message, 2 and -1 show the low disk version message, and -2 and -3
                    // show the config file error. A code of 0, or any other code, shows nothing,
                    // and setup continues.
                    final int is_supported_version = mPTAApplication.checkVersion("750LW", version_model, version_model_version, version_app_version);
                    if(is_supported_version != 0) {
                        if (is_supported_version == 1) {
                            final String msg = getString(R.string.low_app_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            // The dialog cannot be dismissed with back or an outside touch, and
                            // its only button finishes the activity, so the user has to leave this
                            // screen.
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            // show() does not block, so without this return onCreate would go on
                            // to build the preference screen underneath the dialog.
                            return;
                        }
                        else if(is_supported_version == 2) {
                            final String msg = getString(R.string.low_disk_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -1) {
                            final String msg = getString(R.string.low_disk_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -3) {
                            final String msg = getString(R.string.conf_file_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -2) {
                            final String msg = getString(R.string.conf_file_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }
                    }
                }
            }
            else {
                // The return after finish keeps onCreate from starting the download or building
                // the screen for an activity that is already closing.
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            final String strUrl;
            if(PTA_Application.mIsAuthRequired)
                strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            else
                strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";

            // Started last in the Wi-Fi branch. onCreate returns here, and the preference screen
            // is built once the download ends, in initMainConfiguration on the UI thread.
            httpGetAsyncTask myTask = new httpGetAsyncTask();
            myTask.setUrl(strUrl);
            myTask.execute();
            return;
        }
        else {
            // A null or empty path skips all version reading and flag setup, and execution
            // continues to the common screen setup.
            final String sd_path = getIntent().getExtras().getString("path");
            if(sd_path != null && sd_path.compareTo("") != 0) {
                // For example, a path of /mnt/sd gives /mnt/sd/Config/version.bin and
                // /mnt/sd/Config/config.ini; the same path is also kept as
                // mDefaultExternalRootPath.
                mSDVersionIniPath = sd_path+"/Config/version.bin";
                mSDConfigIniPath = sd_path+"/Config/config.ini";
                mDefaultExternalRootPath = sd_path;

                // Applies the same reading, validity check and per-model flag logic as the Wi-Fi
                // branch, but to the storage copy of the version file.
                iniVersion = new INIFile(mSDVersionIniPath);
                final String version_model = iniVersion.getStringProperty("firmware", "model");
                final String version_model_version = iniVersion.getStringProperty("config", "version");
                final String version_app_version = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName = iniVersion.getStringProperty("local", "option");
                final boolean is_valid_version = _IsValidConfigVersion(version_model, version_model_version, version_app_version);

                if(is_valid_version) {
                    final GlobalDefine.EnDeviceModelType model_type = mPTAApplication.ToModelType(version_model, version_model_version, version_app_version);
                    if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_050 || model_type == EnDeviceModelType.EnDeviceModelType750LW) {
                        ENABLE_550GW_TEMPORARY = true;
                    }
                    else {
                        ENABLE_550GW_TEMPORARY = true;
                    }
                    if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_061) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                        ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                        ENABLE_BATTERY_SAVE_MODE = true;
				        if(!version_app_version.equals("Korea") && mCommuManager != null && (mCommuManager.getConfigVersion() >= 1001)) {
							ENABLE_LANGUAGE = false;
						} else {
                            ENABLE_LANGUAGE = false;
                        }
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_060) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                        ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                        ENABLE_BATTERY_SAVE_MODE = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_050) {

                        ENABLE_750LW_1_050_TEMPORARY = true;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_051) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                    }
                }
                else {
                    // Same grading and the same blocking dialogs as in the Wi-Fi branch; each
                    // failure code returns before the screen is built.
                    final int is_supported_version = mPTAApplication.checkVersion("750LW", version_model, version_model_version, version_app_version);
                    if(is_supported_version != 0) {
                        if (is_supported_version == 1) {
                            final String msg = getString(R.string.low_app_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }
                        else if(is_supported_version == 2) {
                            final String msg = getString(R.string.low_disk_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -1) {
                            final String msg = getString(R.string.low_disk_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -3) {
                            final String msg = getString(R.string.conf_file_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -2) {
                            final String msg = getString(R.string.conf_file_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }
                    }
                }
            }
        }

        // Reached only when no version check returned early, so these labels are set exactly when
        // a screen is about to be built.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);


        normal_str =  getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str =  getString(R.string.configuration_louder);

        // Clear stored preferences before building the screen
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        // commit() writes synchronously, so the clear is finished before the new hierarchy is
        // attached, and values left by a previous device do not show through.
        prefs.edit().clear().commit();

        // Mode 2 builds the app hierarchy and mode 6 the firmware hierarchy; any other mode sets
        // no screen here.
        if(mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        }
        else if(mConfMode == 6) {

            setPreferenceScreen(createFWPreferenceHierarchy());
            // The extra button is added only in Wi-Fi mode, and only on the firmware hierarchy.
            if(mWifiIpStr != null) {
                add_button_preference();
            }
        }
        // Runs for every mode, after the hierarchy, if any, has been set, and before the dynamic
        // preferences are loaded.
        RemovePreviousPreference();

        // A negative result means the dynamic preferences could not be set up. The activity then
        // shows the config error, finishes and plays the leftin/leftout animation instead of
        // wiring events.
        final int init_dy_err = InitDynamicPreference();
        if(init_dy_err < 0) {
            Toast.makeText(ConfigurationWIFI_750LWActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        // Events are wired last, so listeners attach to the final set of preferences, including
        // the dynamic ones.
        InitPreferenceEvent();
    }

	private void initMainConfiguration(int nConfFileStatus){

		if( nConfFileStatus < 0 ){
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();			
			finish();			
			return;
		}		
		
		insensitive_str = getString(R.string.configuration_insensitive); 
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		
		// 2: main page, 6: firmware configuration
		if ( mConfMode == 2 ) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if ( mConfMode == 6 ) {
			setPreferenceScreen(createFWPreferenceHierarchy());
			
			if ( mWifiIpStr != null )
				add_button_preference();			
		}	
		
		RemovePreviousPreference();
		int nRet = InitDynamicPreference();
		if(  nRet < 0 ){
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();			
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		} else {			
			InitPreferenceEvent();
		}
	}


	public boolean  _IsValidConfigVersion( String strDevice,  String strModel,  String strVersion ){
		
		boolean bIsSupport = false;
		String strReferVersion = "";

		switch( mPTAApplication.ToModelType(strDevice, strModel, strVersion) ) {
		
		case EnDeviceModelType750LW_1_061:
			strReferVersion = "1.061";
			break;
			
		case EnDeviceModelType750LW_1_060:
			strReferVersion = "1.060";
			break;
			
		case EnDeviceModelType750LW_1_050:
			strReferVersion = "1.050";
			break;
		case EnDeviceModelType750LW_1_051:	
			strReferVersion = "1.051";
			break;
			
		case EnDeviceModelType750LW:
			return true;
		default:
			return  false;
		}
				
		if( strReferVersion.compareTo(strModel) == 0 )
			bIsSupport = true;			
		
		return bIsSupport;
	}

	public void add_button_preference()
	{
		FrameLayout layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		
		final LinearLayout linear_layout = new LinearLayout(this);
		linear_layout.setOrientation(LinearLayout.VERTICAL);
		linear_layout.setGravity(Gravity.BOTTOM);
		   	
	 	LayoutInflater li = LayoutInflater.from(this);
         View config_save_cancel_layout = li.inflate(R.layout.config_save_cancel_layout, linear_layout);
	
         ViewGroup preference_view = (ViewGroup) getListView().getParent(); 
         preference_view.setPadding(0, 0, 0, PTA_Application.dpTopx(75));
	
         View btn_alarm_save = config_save_cancel_layout.findViewById(R.id.alarm_save);
         btn_alarm_save.setOnClickListener(new View.OnClickListener() 
         {			
        	 @Override
        	 public void onClick(View view) 
        	 {
        		 if( mWifiIpStr != null ){
        			 mUploadAsyncTask = new UploadAsyncTask();
        			 mUploadAsyncTask.execute();
        		 } else{
        			 iniConfig.save();				
        			 finish();
        		 }
        	 }
         });
        
         Button btn_alarm_cancel = (Button) config_save_cancel_layout.findViewById(R.id.alarm_cancel);
         btn_alarm_cancel.setOnClickListener(new View.OnClickListener() 
         {			
        	 @Override
        	 public void onClick(View view) 
        	 {
        		 if (mGotoFileListBack) {
        			 Intent i = new Intent();
        			 setResult(200000, i);	
        		 }
        		 finish();
        	 }
         });
        
         layout.addView(config_save_cancel_layout);
	}
	
	
	/**
	* Upload Data
	*/
	public int upload_blackvue_config() {
		String Tag = "BlackVue";
		String twoHyphens = "-----";
		String boundary = "*****";
		
		String url_str;
		boolean bIsAuthRequired = PTA_Application.mIsAuthRequired;

		if( bIsAuthRequired )
				url_str = "http://" + mIdStr + ":"  + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";			
		else
				url_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		FileInputStream mFileInputStream = null;
		HttpURLConnection conn = null;
		try
		{			
			String iFileName = mNetConfigIniPath;	    
		
			Log.e(Tag,"Inside second Method");
	
			mFileInputStream = new FileInputStream(new File(iFileName));
			URL connectUrl = new URL(url_str);
	
			// open connection
			conn = (HttpURLConnection)connectUrl.openConnection();			
	
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			if( bIsAuthRequired )
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
	
			// write data
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			String lineEnd = "\r\n";
	
			Log.d(Tag, twoHyphens + boundary + lineEnd);
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			String mReqData = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d(Tag, mReqData);
			dos.writeBytes(mReqData);
			Log.d(Tag, lineEnd);
			dos.writeBytes(lineEnd);
			Log.d(Tag, "config");
			dos.writeBytes("config");
			
			mReqData = twoHyphens + boundary + lineEnd;
			Log.d(Tag, mReqData);
			Log.d(Tag, mReqData);
			dos.writeBytes(twoHyphens + boundary + lineEnd);
				
		
			mReqData = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;						
			dos.writeBytes(mReqData);
			
			mReqData = "Content-Type: application/octet-stream" + lineEnd;
			Log.d(Tag, mReqData);
			dos.writeBytes(mReqData);
	
			Log.d(Tag, lineEnd);
			dos.writeBytes(lineEnd);
			int bytesAvailable = mFileInputStream.available();
			int maxBufferSize = 1024 * 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			// read file and write it into form...
	
			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bytesAvailable = mFileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}

			Log.d(Tag, lineEnd);
			dos.writeBytes(lineEnd);

			String firmware_version = null;
			Float fversion = 0.0f;
			firmware_version = iniVersion.getStringProperty("firmware", "version");
			if( firmware_version != null) {
				fversion = Float.valueOf(firmware_version);
			
				// firmware 9.000 and later expects the closing boundary
				if( fversion >= Float.valueOf("9.000") ) {
					
					mReqData = twoHyphens + boundary + twoHyphens + lineEnd;
					
					Log.d(Tag, mReqData);
					dos.writeBytes(mReqData);
					
				}
			}
	
			// close streams
			mFileInputStream.close();
			
			dos.flush();		
			dos.close();
			
			DataInputStream inStream = null;
			
			try {
				inStream = new DataInputStream(conn.getInputStream());
				String str;
		
				while ((str = inStream.readLine()) != null) {
					  Log.e(Tag, "Server Response" + str);
				}
				inStream.close();
			} catch (IOException ioex) {
				Log.e(Tag, "error: " + ioex.getMessage(), ioex);
				conn.disconnect();
				return -1;
			}						
			
			try {
				if( conn != null)
					conn.disconnect();
		
				if( dos != null)
					dos.close();
				
				if( inStream != null)
					inStream.close();
				
				if( mFileInputStream != null)
					mFileInputStream.close();			
			
			} catch (IOException ioex) {
				Log.e(Tag, "error: " + ioex.getMessage(), ioex);
			}
		
			return 0;
		} catch (MalformedURLException ex) {
			Log.e(Tag, "error: " + ex.getMessage(), ex);
			return -1;
		} catch (IOException ioe) {
			Log.e(Tag, "error: " + ioe.getMessage(), ioe);
			closeUpload(conn, mFileInputStream);
			return -1;
		}
	}


	public PreferenceScreen createAppPreferenceHierarchy() {
		// Root
		PreferenceManager pm = getPreferenceManager();
		PreferenceScreen root = pm.createPreferenceScreen(this);

		if (mConfMode == 2) {
			PreferenceScreen program_upgrade_preference = pm.createPreferenceScreen(this);            
	        program_upgrade_preference.setTitle(getString(R.string.setting));
	        program_upgrade_preference.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			WifiSignalCheckerOffCheckBox.setTitle(getString(R.string.WIFISIGNALCHECKER));
			WifiSignalCheckerOffCheckBox.setSummary(getString(R.string.WIFISIGNALCHECKER));
			root.addPreference(WifiSignalCheckerOffCheckBox);
		}		

		return root;
	}

	/**
	 * Returns a freshly built root PreferenceScreen and overwrites every preference field it
	 * constructs, so calling it twice replaces the earlier objects. Screens are filled
	 * depth-first: children are added to a nested screen before that screen is added to its
	 * parent. Parents are added in the order basic, sensitivity, login, miscellaneous, LCD safety,
	 * language, which is the order they are listed. The warning suppression covers the deprecated
	 * android.preference API used throughout.
	 */
	@SuppressWarnings("deprecation")
	public PreferenceScreen createFWPreferenceHierarchy() {
		// This is Root
		PreferenceManager manager = getPreferenceManager();
		// All screens, including nested ones, come from the same manager and context, so every
		// keyed preference persists through that manager's shared preferences.
		PreferenceScreen root = manager.createPreferenceScreen(this);
		PTA_Application.getApplicationFullModelName("750LW");
		root.setTitle(getString(R.string.firmware));

		// Single gate for the whole content. Any mode other than 6 skips straight to the return
		// with an empty root.
		if( mConfMode == 6 )
		{
			//------------------------------------
			// Create Base Setting Preference
			PreferenceScreen rootBaseSetting = manager.createPreferenceScreen(this);
			// The top-level groups get a title, a summary and an icon. The nested screens inside
			// them instead use the custom_preference_screen layout and no icon.
			rootBaseSetting.setTitle(getString(R.string.BASIC_SETTING));
			rootBaseSetting.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
			rootBaseSetting.setIcon(R.drawable.img_setting_basic);
			{
				// - Time Zone
				TimeZoneList = new CustomListPreference(this);
				// The key is the shared-preference name under which the chosen value is stored;
				// the same pattern applies to every keyed item below.
				TimeZoneList.setKey("TimeZone");
				String conf_timezone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
				TimeZoneList.setTitle(conf_timezone);
				TimeZoneList.setSummary(conf_timezone);
				// ListPreference maps the entry the user picks to the value at the same index.
				// This is why timezone_list and timezone_index have to stay the same length and in
				// the same order; that rule holds for every entries/values pair in this method.
				String[] entries = this.getResources().getStringArray(R.array.timezone_list);
				TimeZoneList.setEntries(entries);
				String[] values = this.getResources().getStringArray(R.array.timezone_index);
				TimeZoneList.setEntryValues(values);
				TimeZoneList.setDialogTitle(conf_timezone);
				rootBaseSetting.addPreference(TimeZoneList);
				
				//------------------------------------
				// - Image Setting  : Nested Preference
				PreferenceScreen rootImageSetting = manager.createPreferenceScreen(this);
				// A PreferenceScreen nested inside another opens as its own page when tapped. Here
				// it groups resolution, quality and brightness beneath the time zone row.
				rootImageSetting.setLayoutResource(R.layout.custom_preference_screen);
				rootImageSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
				rootImageSetting.setSummary(getString(R.string.resolution_quality_brightness));
				{
					// Video Resolution
					ImageSettingList = new CustomListPreference(this);
					ImageSettingList.setLayoutResource(R.layout.custom_preference);
					ImageSettingList.setKey("ImageSetting");
					String conf_imagesetting = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
					ImageSettingList.setTitle(conf_imagesetting);
					ImageSettingList.setSummary(conf_imagesetting);
					// The resolution arrays are the 750LW-specific pair, so entries and values
					// must stay aligned within that pair.
					String[] entries_list = this.getResources().getStringArray(R.array.video_resolution_750LW_list);
					ImageSettingList.setEntries(entries_list);
					String[] entries_index = this.getResources().getStringArray(R.array.video_resolution_750LW_index);
					ImageSettingList.setEntryValues(entries_index);
					ImageSettingList.setDialogTitle(conf_imagesetting);
					rootImageSetting.addPreference(ImageSettingList);
					
					// Video Profile Quality
					if( !ENABLE_550GW_TEMPORARY )
					{
						// Created only when ENABLE_550GW_TEMPORARY is false. When it is skipped,
						// the image page holds just resolution and brightness.
						VideoQualityList = new CustomListPreference(this);
						VideoQualityList.setLayoutResource(R.layout.custom_preference);
						VideoQualityList.setKey("VideoQuality");
						String videoprofilequality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setTitle(videoprofilequality);
						VideoQualityList.setSummary(videoprofilequality);						
						String[] videoprofilequality_list = this.getResources().getStringArray(R.array.videoprofilequality_list);
						VideoQualityList.setEntries(videoprofilequality_list);
						String[] videoprofilequality_index = this.getResources().getStringArray(R.array.videoprofilequality_index);
						VideoQualityList.setEntryValues(videoprofilequality_index);
						VideoQualityList.setDialogTitle(videoprofilequality);
						rootImageSetting.addPreference(VideoQualityList);
					}
								
					// Brightness
					BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar.setKey("Brightness");
					String Brightness = getString(R.string.BASIC_SETTING_CONF_FRONT_BRIGHTNESS);
					BrightnessSeekBar.setTitle(Brightness);
					BrightnessSeekBar.setSummary(Brightness);
					BrightnessSeekBar.setDialogTitle(Brightness);
					// Explicitly persistent, so the slider's value is written under its Brightness
					// key.
					BrightnessSeekBar.setPersistent(true);
					rootImageSetting.addPreference(BrightnessSeekBar);
					
					if( ENABLE_REAR_CAMERA_BRIGHTNESS == true )
					{
						// Rear Brightness
						BrightnessRearSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
						BrightnessRearSeekBar.setLayoutResource(R.layout.custom_preference);
						BrightnessRearSeekBar.setKey("RearBrightness");
						String BrightnessRear = getString(R.string.BASIC_SETTING_CONF_REAR_BRIGHTNESS);
						BrightnessRearSeekBar.setTitle(BrightnessRear);
						BrightnessRearSeekBar.setSummary(BrightnessRear);
						BrightnessRearSeekBar.setDialogTitle(BrightnessRear);
						BrightnessRearSeekBar.setPersistent(true);
						rootImageSetting.addPreference(BrightnessRearSeekBar);
					}										
					// The image page is attached only after its children are added. Adding it
					// here, after TimeZoneList, places it second on the basic page.
					rootBaseSetting.addPreference(rootImageSetting);
				}
				//------------------------------------
				
				//------------------------------------------------------------
				// - Recording Setting: Nested Preference
				PreferenceScreen rootRecordingSetting = manager.createPreferenceScreen(this);
				rootRecordingSetting.setLayoutResource(R.layout.custom_preference_screen);
				String BASIC_SETTING_TITLE_RECORDINGSETTING = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
				rootRecordingSetting.setTitle(BASIC_SETTING_TITLE_RECORDINGSETTING);
				rootRecordingSetting.setSummary(getString(R.string.adjust_options));
				{
					// - Normal Recording
					NormalRecordCheckBox = new BBCheckBoxPreference(this);
					// Each recording checkbox uses the custom row layout and the same string for
					// title and summary.
					NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordCheckBox.setKey("NormalRecord");
					String Record = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
					NormalRecordCheckBox.setTitle(Record);
					NormalRecordCheckBox.setSummary(Record);
					rootRecordingSetting.addPreference(NormalRecordCheckBox);
					
					// - Voice Record
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					String VoiceRecord = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
					VoiceRecordCheckBox.setTitle(VoiceRecord);
					VoiceRecordCheckBox.setSummary(VoiceRecord);
					rootRecordingSetting.addPreference(VoiceRecordCheckBox);
					
					// - Show Date
					DateDisplayCheckBox = new BBCheckBoxPreference(this);
					DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
					DateDisplayCheckBox.setKey("DateDisplay");
					String DateDisplay = getString(R.string.BASIC_SETTING_CONF_DATETIME);
					DateDisplayCheckBox.setTitle(DateDisplay);
					DateDisplayCheckBox.setSummary(DateDisplay);
					rootRecordingSetting.addPreference(DateDisplayCheckBox);
					
					// - Speed Unit
					SpeedUnitList = new CustomListPreference(this);
					SpeedUnitList.setLayoutResource(R.layout.custom_preference);
					SpeedUnitList.setKey("SpeedUnit");
					String SpeedUnit = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setTitle(SpeedUnit );
					SpeedUnitList.setSummary(SpeedUnit);
					// entries_list and entries_index are declared here and reused for the
					// record-time arrays further down, so each reuse must reassign both before
					// passing them on.
					String[] entries_list = this.getResources().getStringArray(R.array.speedunit_list);
					SpeedUnitList.setEntries(entries_list);
					String[] entries_index = this.getResources().getStringArray(R.array.speedunit_index);
					SpeedUnitList.setEntryValues(entries_index);
					SpeedUnitList.setDialogTitle(SpeedUnit);
					rootRecordingSetting.addPreference(SpeedUnitList);
					
					// - Normal Record Time in Recording image
					NormalRecordTimeList = new CustomListPreference(this);
					NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
					NormalRecordTimeList.setKey("NormalRecordTime");
					String filerecordUnit 	= getString(R.string.BASIC_SETTING_CONF_FILERECORDINGUNIT);
					NormalRecordTimeList.setTitle(filerecordUnit);
					NormalRecordTimeList.setSummary(filerecordUnit);
					// Reassigns both arrays from the recorddurationalways pair.
					// NormalRecordTimeList therefore shares no array with SpeedUnitList.
					entries_list = this.getResources().getStringArray(R.array.recorddurationalways_list);
					NormalRecordTimeList.setEntries(entries_list);
					entries_index = this.getResources().getStringArray(R.array.recorddurationalways_index);
					NormalRecordTimeList.setEntryValues(entries_index);
					NormalRecordTimeList.setDialogTitle(filerecordUnit);
					rootRecordingSetting.addPreference(NormalRecordTimeList);							
							
					// - Auto Parking
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					String AutoParking = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
					AutoParkingCheckBox.setTitle(AutoParking);
					AutoParkingCheckBox.setSummary(AutoParking);
					rootRecordingSetting.addPreference(AutoParkingCheckBox);
					
					// Attaches the filled recording page as the third row of the basic page, after
					// time zone and image setting.
					rootBaseSetting.addPreference(rootRecordingSetting);
				}
				//------------------------------------------------------------
				root.addPreference(rootBaseSetting);
			}
			//------------------------------------------------------------
						
			//------------------------------------------------------------
			// Create Sensitivity Preference
			PreferenceScreen rootSensitivitySetting = manager.createPreferenceScreen(this);
			// Sensitivity group: normal G-sensor, parking G-sensor and motion detection pages,
			// then the optional speed alert row directly on this screen.
			rootSensitivitySetting.setTitle(getString(R.string.SENSITIVITY_SETTING));
			rootSensitivitySetting.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
			rootSensitivitySetting.setIcon(R.drawable.img_setting_sensitivity);
			{
				//------------------------------------------------------------
				// - Normal G-Sensor: Nested Preference
				PreferenceScreen rootNormalSensitivitySetting = manager.createPreferenceScreen(this);				
				rootNormalSensitivitySetting.setLayoutResource(R.layout.custom_preference_screen);
				rootNormalSensitivitySetting.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
				{				
					// Top-Bottom
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						// With ENABLE_750LW_1_050_TEMPORARY true, the top-bottom slider gets 0, 5,
						// 0; otherwise 0, 10, 0. The same pattern repeats for the other five
						// G-sensor sliders, so all six switch together on that one flag.
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}
					else
					{	
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}
					// Only these slider rows rely on the default preference layout; the image and
					// recording items set custom_preference.
					NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
					String TopBottom = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setTitle(TopBottom);
					NormalGSensorTopBottomSeekBar.setSummary(TopBottom);
					NormalGSensorTopBottomSeekBar.setDialogTitle(TopBottom);
					NormalGSensorTopBottomSeekBar.setPersistent(true);
					rootNormalSensitivitySetting.addPreference(NormalGSensorTopBottomSeekBar);
					
					// Left-Right
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}
					else
					{	
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}
					NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
					String LeftRight = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setTitle(LeftRight);
					NormalGSensorLeftRightSeekBar.setSummary(LeftRight);
					NormalGSensorLeftRightSeekBar.setDialogTitle(LeftRight);
					NormalGSensorLeftRightSeekBar.setPersistent(true);
					rootNormalSensitivitySetting.addPreference(NormalGSensorLeftRightSeekBar);	
					
					// Front-Back
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}				
					NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
					String FrontBack = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setTitle(FrontBack);
					NormalGSensorFrontBackSeekBar.setSummary(FrontBack);
					NormalGSensorFrontBackSeekBar.setDialogTitle(FrontBack);
					NormalGSensorFrontBackSeekBar.setPersistent(true);
					rootNormalSensitivitySetting.addPreference(NormalGSensorFrontBackSeekBar);
					// The normal G-sensor page is attached only after its three sliders are added.
					rootSensitivitySetting.addPreference(rootNormalSensitivitySetting);
				}
				//------------------------------------------------------------
								
				//------------------------------------------------------------
				// - Parking G-Sensor: Nested Preference
				PreferenceScreen rootParkingSensitivitySetting = manager.createPreferenceScreen(this);
				rootParkingSensitivitySetting.setLayoutResource(R.layout.custom_preference_screen);
				rootParkingSensitivitySetting.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
				{
					// Top-Bottom
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}										
					ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
					// The parking sliders reuse the normal top-bottom, left-right and front-back
					// title strings. The two sets are told apart on screen by their parent page
					// title, and in storage by their PARKINGSENSOR keys.
					String TopBottom = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setTitle(TopBottom);
					ParkingGSensorTopBottomSeekBar.setSummary(TopBottom);
					ParkingGSensorTopBottomSeekBar.setDialogTitle(TopBottom);
					ParkingGSensorTopBottomSeekBar.setPersistent(true);
					rootParkingSensitivitySetting.addPreference(ParkingGSensorTopBottomSeekBar);
					
					// Left-Right
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}
					ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
					String LeftRight = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setTitle(LeftRight);
					ParkingGSensorLeftRightSeekBar.setSummary(LeftRight);
					ParkingGSensorLeftRightSeekBar.setDialogTitle(LeftRight);
					ParkingGSensorLeftRightSeekBar.setPersistent(true);
					rootParkingSensitivitySetting.addPreference(ParkingGSensorLeftRightSeekBar);
					
					// Front-Back
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}
					ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
					String FrontBack = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setTitle(FrontBack);
					ParkingGSensorFrontBackSeekBar.setSummary(FrontBack);
					ParkingGSensorFrontBackSeekBar.setDialogTitle(FrontBack);
					ParkingGSensorFrontBackSeekBar.setPersistent(true);
					rootParkingSensitivitySetting.addPreference(ParkingGSensorFrontBackSeekBar);						
					// The parking page becomes the second row of the sensitivity group.
					rootSensitivitySetting.addPreference(rootParkingSensitivitySetting);
				}
				//------------------------------------------------------------
				
				//------------------------------------------------------------
				// - Motion Detection: Nested Preference
				PreferenceScreen rootMotionSetting = manager.createPreferenceScreen(this);
				rootMotionSetting.setLayoutResource(R.layout.custom_preference_screen);
				rootMotionSetting.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
				{
					// Both branches pass the same arguments, 0, 5 and 0, so the motion slider is
					// built identically whichever value the flag holds.
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}
					MotionDetectionSeekBar.setKey("MOTIONSENSOR");
					// The title, the summary and the dialog title come from three different
					// strings. The summary reuses the top-bottom label.
					String motionDetection = getString(R.string.SENSITIVITY_SETTING_MOD);
					MotionDetectionSeekBar.setTitle(motionDetection);
					String Motion = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					MotionDetectionSeekBar.setSummary(Motion);
					String motiondetection = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
					MotionDetectionSeekBar.setDialogTitle(motiondetection);
					MotionDetectionSeekBar.setPersistent(true);
					rootMotionSetting.addPreference(MotionDetectionSeekBar);										
					rootSensitivitySetting.addPreference(rootMotionSetting);
				}
				//------------------------------------------------------------
				
				//------------------------------------------------------------
				// - Speed Alert Setting
				if( ENABLE_SPEED_ALERT_FEATURE == true )
				{
					// Added straight to the sensitivity screen rather than to a nested page, so it
					// appears as a fourth row below the three G-sensor pages.
					SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
					SpeedAlertDialog.setKey("SENS_SPEEDALERT");
					String SENSITIVITY_SETTING_CONF_SPEEDALERT = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setTitle(SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setSummary(SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setDialogTitle(SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setPersistent(true);
					rootSensitivitySetting.addPreference(SpeedAlertDialog);
				}	
				//------------------------------------------------------------
				
				root.addPreference(rootSensitivitySetting);
			}
			//------------------------------------------------------------
				
			//------------------------------------------------------------
			// Create AP Config Preference
			PreferenceScreen rootAPAuth = manager.createPreferenceScreen(this);
			rootAPAuth.setTitle(getString(R.string.AUTH_SETTING));
			rootAPAuth.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
			rootAPAuth.setIcon(R.drawable.img_setting_wifiud);
			{
				// Login preference constructed with a null second argument and auth mode 1. The
				// two-argument setDialogTitle overload belongs to AuthConfigurationPreference.
				mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
				mAPAuthConfiguration.setAuthMode(1);
				mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
				String title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
				mAPAuthConfiguration.setTitle(title);
				mAPAuthConfiguration.setDialogTitle(title, true);
				title = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
				mAPAuthConfiguration.setSummary(title);
				rootAPAuth.addPreference(mAPAuthConfiguration);
				// The login page is attached inside its own block, making it the third top-level
				// group.
				root.addPreference(rootAPAuth);
			}
			//------------------------------------------------------------
			
			//------------------------------------------------------------
			// Create Etc Setting Preference
			PreferenceScreen rootEtcSetting = manager.createPreferenceScreen(this);
			rootEtcSetting.setTitle(getString(R.string.ETCETERA_SETTING));
			rootEtcSetting.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
			rootEtcSetting.setIcon(R.drawable.img_setting_others);
			{
				//------------------------------------------------------------
				// LED2
				LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
				// The record-state LED checkbox persists under key LED2 and sits directly on the
				// miscellaneous screen, ahead of the nested LED colour page.
				LEDRecordStateCheckBox.setKey("LED2");
				String LEDRecordState = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
				LEDRecordStateCheckBox.setTitle(LEDRecordState);
				LEDRecordStateCheckBox.setSummary(LEDRecordState);
				rootEtcSetting.addPreference(LEDRecordStateCheckBox);
				
				// Security LED : Nested Preference
				PreferenceScreen rootLEDSetting = manager.createPreferenceScreen(this);
				rootLEDSetting.setLayoutResource(R.layout.custom_preference_screen);
				String SecurityLEDTitle = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
				rootLEDSetting.setTitle(SecurityLEDTitle);
				rootLEDSetting.setSummary(getString(R.string.normal_parking));
				{
					// The colour checkboxes are referenced only through their fields, since
					// neither is given a key.
					LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
					String conf_titleNormal = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
					LEDNormalModeColorCheckBox.setTitle(conf_titleNormal);
					LEDNormalModeColorCheckBox.setSummary(conf_titleNormal);
					rootLEDSetting.addPreference(LEDNormalModeColorCheckBox);
				
					LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
					String conf_titleParking = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
					LEDParkingModeColorCheckBox.setTitle(conf_titleParking);
					LEDParkingModeColorCheckBox.setSummary(conf_titleParking);
					rootLEDSetting.addPreference(LEDParkingModeColorCheckBox);							
					// The LED page is attached after both colour checkboxes, so it is the second
					// row of the miscellaneous screen.
					rootEtcSetting.addPreference(rootLEDSetting);
				}
				//------------------------------------------------------------
				
				//------------------------------------------------------------
				// - Speaker Out
				SpeakerOutCheckBox = new BBCheckBoxPreference(this);
				// The speaker checkbox and volume slider follow the LED page. Their keys are
				// SPEAKER and VOLUME.
				SpeakerOutCheckBox.setLayoutResource(R.layout.custom_preference);
				SpeakerOutCheckBox.setKey("SPEAKER");
				String Speaker = getString(R.string.ETCETERA_SETTING_SPEAKER);
				SpeakerOutCheckBox.setTitle(Speaker);
				SpeakerOutCheckBox.setSummary(Speaker);
				rootEtcSetting.addPreference(SpeakerOutCheckBox);
				
				// - Volume
				VolumeSeekBar = new SeekBarPreference(this, 0, 4, 0, quieter_str, louder_str);
				VolumeSeekBar.setKey("VOLUME");
				String Volume = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(Volume);
				VolumeSeekBar.setSummary(Volume);
				VolumeSeekBar.setDialogTitle(Volume);
				VolumeSeekBar.setPersistent(true);
				rootEtcSetting.addPreference(VolumeSeekBar);
								
				// When enabled, the user info row is the last item on the miscellaneous screen,
				// after volume.
				if(ENABLE_USER_INFO_FEATURE == true )
				{
					//------------------------------------------------------------
					// User Info Edit Dialog
					mUserInfoDialog = new UserInfoDialog(this, "");
					// Persists under USER_INFO_TEXT; setPersistent(true) makes that storage
					// explicit.
					mUserInfoDialog.setKey("USER_INFO_TEXT");
					String user_info_text = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setTitle(user_info_text);
					mUserInfoDialog.setSummary(user_info_text);
					mUserInfoDialog.setDialogTitle(user_info_text);
					mUserInfoDialog.setPersistent(true);
					rootEtcSetting.addPreference(mUserInfoDialog);
				}
				// The miscellaneous screen becomes the fourth top-level group.
				root.addPreference(rootEtcSetting);
			}
			//------------------------------------------------------------
			
			//------------------------------------------------------------
			// Create LCD Safety
			PreferenceScreen rootLCDSetting = manager.createPreferenceScreen(this);
			rootLCDSetting.setTitle(getString(R.string.LCD_SAFETY_SETTING));
			rootLCDSetting.setSummary(getString(R.string.LCD_SAFETY_SETTING_DESCRIPTION));
			rootLCDSetting.setIcon(R.drawable.img_setting_lcd);
			{
				// - Screen Brightness 
				ScreenBrightnessList = new ListPreference(this);
				// Screen brightness and screen-on time are always built. Rear mirror and battery
				// save are inserted between them and voltage only when their flags are true.
				ScreenBrightnessList.setLayoutResource(R.layout.custom_preference);
				ScreenBrightnessList.setKey("ScreenBrightness");
				String ScreenBrightness = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_BRIGHTNESS);
				ScreenBrightnessList.setTitle(ScreenBrightness);
				ScreenBrightnessList.setSummary(ScreenBrightness);
				String[] entries = this.getResources().getStringArray(R.array.screen_brightness_list);
				ScreenBrightnessList.setEntries(entries);
				// values is declared here and reassigned for each later list in this block, so
				// every list must load its own index array before setEntryValues.
				String[] values = this.getResources().getStringArray(R.array.screen_brightness_index);
				ScreenBrightnessList.setEntryValues(values);
				ScreenBrightnessList.setDialogTitle(ScreenBrightness);
				rootLCDSetting.addPreference(ScreenBrightnessList);
				
				// - Screen on Time 
				ScreenOnTimeList = new ListPreference(this);
				ScreenOnTimeList.setLayoutResource(R.layout.custom_preference);
				ScreenOnTimeList.setKey("ScreenOnTime");
				String ScreenOnTime = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_ONTIME);
				ScreenOnTimeList.setTitle(ScreenOnTime);
				ScreenOnTimeList.setSummary(ScreenOnTime);
				entries = this.getResources().getStringArray(R.array.screen_ontime_list);
				ScreenOnTimeList.setEntries(entries);
				values = this.getResources().getStringArray(R.array.screen_ontime_index);
				ScreenOnTimeList.setEntryValues(values);
				ScreenOnTimeList.setDialogTitle(ScreenOnTime);
				rootLCDSetting.addPreference(ScreenOnTimeList);

				// When ENABLE_REAR_MIRROR is false, RearMirrorList stays null and the LCD page
				// goes straight from screen-on time to voltage.
				if( ENABLE_REAR_MIRROR == true )
				{
					// Rear Mirror
					RearMirrorList = new ListPreference(this);
					RearMirrorList.setLayoutResource(R.layout.custom_preference);
					RearMirrorList.setKey("RearMirror");
					String RearMirror = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);
					RearMirrorList.setTitle(RearMirror);
					RearMirrorList.setSummary(RearMirror);
					entries = this.getResources().getStringArray(R.array.rear_mirror_list);
					RearMirrorList.setEntries(entries);
					values = this.getResources().getStringArray(R.array.rear_mirror_index);
					RearMirrorList.setEntryValues(values);
					RearMirrorList.setDialogTitle(RearMirror);
					rootLCDSetting.addPreference(RearMirrorList);
				}	
							
				if( ENABLE_BATTERY_SAVE_MODE == true )
				{	
					// Battery save mode
					BatterySaveModeList = new ListPreference(this);
					BatterySaveModeList.setLayoutResource(R.layout.custom_preference);
					BatterySaveModeList.setKey("BatterySave");
					String BatterySaveMode = getString(R.string.LCD_SAFETY_SETTING_CONF_SAFETY_TIME);
					BatterySaveModeList.setTitle(BatterySaveMode);
					BatterySaveModeList.setSummary(BatterySaveMode);
					entries = this.getResources().getStringArray(R.array.battery_save_mode_list);
					// entryValues is declared inside this if-block, so the voltage code below
					// declares its own separate entryValues variable.
					String[] entryValues = this.getResources().getStringArray(R.array.battery_save_mode_index);
					BatterySaveModeList.setEntries(entries);
					BatterySaveModeList.setEntryValues(entryValues);
					BatterySaveModeList.setDialogTitle(BatterySaveMode);
					rootLCDSetting.addPreference(BatterySaveModeList);
				}
				
				// - Voltage
				VoltageList = new ListPreference(this);
				// The voltage list is built whatever the flags say, and is added after the
				// optional rear mirror and battery save rows.
				VoltageList.setLayoutResource(R.layout.custom_preference);
				VoltageList.setKey("RearMirror");
				String Voltage = getString(R.string.LCD_SAFETY_SETTING_CONF_VOLTAGE);
				VoltageList.setTitle(Voltage);
				VoltageList.setSummary(Voltage);
				entries = this.getResources().getStringArray(R.array.voltage_list);
				String[] entryValues = this.getResources().getStringArray(R.array.voltage_index);
				VoltageList.setEntries(entries);
				VoltageList.setEntryValues(entryValues);
				VoltageList.setDialogTitle(Voltage);
				rootLCDSetting.addPreference(VoltageList);
								
				// - Safety Time 
				SafetyTimeList = new ListPreference(this);
				SafetyTimeList.setLayoutResource(R.layout.custom_preference);
				SafetyTimeList.setKey("SafetyTime");
				String SafetyTime = getString(R.string.LCD_SAFETY_SETTING_CONF_TIME_OUT);
				SafetyTimeList.setTitle(SafetyTime);
				SafetyTimeList.setSummary(SafetyTime);
				// Only the displayed entry array changes with ENABLE_safety_time_1_052. Both
				// safety_time_list and safety_time_list_1_052 are paired with the same
				// safety_time_index values, so each must line up index for index with that one
				// array.
				if( ENABLE_safety_time_1_052 == false )
					entries = this.getResources().getStringArray(R.array.safety_time_list);
				else
					entries = this.getResources().getStringArray(R.array.safety_time_list_1_052);
				
				SafetyTimeList.setEntries(entries);
				// A single values array serves both entry arrays, so selecting the nth entry
				// stores the nth index value whichever list is shown.
				values = this.getResources().getStringArray(R.array.safety_time_index);
				SafetyTimeList.setEntryValues(values);
				SafetyTimeList.setDialogTitle(SafetyTime);
				rootLCDSetting.addPreference(SafetyTimeList);
				
				// - Format Period 
				FormatPeriodList = new ListPreference(this);
				FormatPeriodList.setLayoutResource(R.layout.custom_preference);
				// The format period list persists under key FormatPeriod and is the last row on
				// the LCD safety page.
				FormatPeriodList.setKey("FormatPeriod");
				String FormatPeriod = getString(R.string.LCD_SAFETY_SETTING_CONF_FORMAT_PERIOD);
				FormatPeriodList.setTitle(FormatPeriod);
				FormatPeriodList.setSummary(FormatPeriod);
				entries = this.getResources().getStringArray(R.array.format_period_list);
				FormatPeriodList.setEntries(entries);
				values = this.getResources().getStringArray(R.array.format_period_index);
				FormatPeriodList.setEntryValues(values);
				FormatPeriodList.setDialogTitle(FormatPeriod);
				rootLCDSetting.addPreference(FormatPeriodList);
				
				// The LCD safety page becomes the fifth top-level group.
				root.addPreference(rootLCDSetting);
			}
			//------------------------------------------------------------
			
			//------------------------------------------------------------
			// - Language
			if( ENABLE_LANGUAGE == true )
			{
				// Built with the three-argument CustomListPreference constructor and no setKey. It
				// is added to the root itself rather than to a sub-screen, so it shows as the last
				// top-level row.
				LanguageList = new CustomListPreference(this, true, true);
				String LanguageTitle = getString(R.string.language_change);
				LanguageList.setTitle(LanguageTitle);
				// The summary comes from the wifi_auto_sync_summary string resource rather than a
				// language string.
				String LanguageName = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(LanguageName);
				String[] entries = this.getResources().getStringArray(R.array.language_list);
				LanguageList.setEntries(entries);
				String[] entryValues = this.getResources().getStringArray(R.array.language_index);
				LanguageList.setEntryValues(entryValues);
				LanguageList.setDialogTitle(LanguageTitle);
				root.addPreference(LanguageList);
			}
		}
		// Returns the root in every case. When mConfMode is not 6, it carries only the firmware
		// title and no child preferences.
		return root;
	}

	/**
	 * 저장되어 있는 Preference 값을 모두 지운다.
	 */
	public void RemovePreviousPreference()
	{
		// The editor comes from the preference screen's own SharedPreferences, so clearing it
		// removes every key that backs the widgets on this screen.
		final SharedPreferences.Editor mEd = getPreferenceScreen().getSharedPreferences().edit();
		mEd.clear();
		// commit writes synchronously, so the stored values are already gone when this method
		// returns.
		mEd.commit();
	}
	
	
	/**
	 * UI Summary 설정 함수
	 */
	public void UpdateSummary(final ENUM_INI_CATEGORY category, final String value, final int value2)
	{
		// Check-box, speed-alert, user-info and record-time categories use the string value as the
		// summary. Seek-bar categories print value2 as a number. List categories use value2 as an
		// index into a resource array.
		switch (category)
		{
			case E_BlackVueWiFiSignal:
			{
				WifiSignalCheckerOffCheckBox.setSummary(value);
			}
			break;
			case E_TimeZone:
			{
				// temp becomes the array index. For example, 251 gives 269, 260 gives 259, 269
				// gives 268, and 250 or anything above 269 is used unchanged.
				int temp = value2;
				PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
				
				// 251번 항목은 목록 끝(269)으로 옮겨져 있어, 그 뒤 항목들은 한 칸씩 앞당겨진다.
				if(value2 == 251)
				{
					temp = 269;
				}
				else if(value2 >= 251 && value2 <= 269)
				{
					temp = value2 - 1;
				}
				// The index must be inside the timezone_list array; a value with no matching entry
				// throws ArrayIndexOutOfBoundsException.
				final String TempSummary = PreferenceTextArray[temp];
				TimeZoneList.setSummary(TempSummary);
			}
			break;
			case E_ImageSetting:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750LW_list);
				// value2 is taken as a zero-based position in the video resolution list. There is
				// no bounds check, so an out-of-range value throws instead of leaving the summary
				// unchanged.
				final String TempSummary = PreferenceTextArray[value2];
				ImageSettingList.setSummary(TempSummary);
			}
			break;
			case E_PROFILETYPE:
			{
				ProfileTypeCheckBox.setSummary(value);
			}
			break;
			case E_VideoQuality:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list);
				final String TempSummary = PreferenceTextArray[value2];
				VideoQualityList.setSummary(TempSummary);
			}
			break;
			case E_Brightness:
			{
				// Brightness summaries show the raw number, e.g. value2 = 3 shows "3"; value is
				// ignored here.
				BrightnessSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_Brightness_Rear:
			{
				BrightnessRearSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_NormalRecord:
			{
				NormalRecordCheckBox.setSummary(value);
			}
			break;
			case E_VoiceRecord:
			{
				VoiceRecordCheckBox.setSummary(value);
			}
			break;
			case E_DateDisplay:
			{
				DateDisplayCheckBox.setSummary(value);
			}
			break;
			case E_SpeedUnit:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				final String TempSummary = PreferenceTextArray[value2];
				SpeedUnitList.setSummary(TempSummary);
			}
			break;
			case E_NormalRecordTime:
			{
				// Record-time summaries come straight from the caller's string, not from a
				// resource list, so value2 is unused for these two categories.
				NormalRecordTimeList.setSummary(value);
			}
			break;
			case E_EventRecordTime:
			{
				EventRecordTimeList.setSummary(value);
			}
			break;
			case E_AutoParking:
			{
				AutoParkingCheckBox.setSummary(value);
			}
			break;
			case E_NORMALSENSOR1:
			{
				// The three normal-mode and three parking-mode G-sensor seek bars each show their
				// own value2 as plain text; the axis is chosen by the category alone.
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_NORMALSENSOR2:
			{
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_NORMALSENSOR3:
			{
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_PARKINGSENSOR1:
			{
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_PARKINGSENSOR2:
			{
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_PARKINGSENSOR3:
			{
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_MOTIONSENSOR:
			{
				MotionDetectionSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_SPEEDALERT:
			{
				// The speed-alert preference takes the caller's text as its summary.
				SpeedAlertDialog.setSummary(value);
			}
			break;
			case E_LED2:
			{
				LEDRecordStateCheckBox.setSummary(value);
			}
			break;
			case E_NORMALCOLOR:
			{
				LEDNormalModeColorCheckBox.setSummary(value);
			}
			break;
			case E_PARKINGCOLOR:
			{
				LEDParkingModeColorCheckBox.setSummary(value);
			}
			break;
			case E_STARTVOICE:
			{
				StartGuideCheckBox.setSummary(value);
			}
			break;
			case E_NORMALSTARTVOICE:
			{
				NormalRecordStartCheckBox.setSummary(value);
			}
			break;
			case E_EVENTSTARTVOICE:
			{
				EventRecordStartCheckBox.setSummary(value);
			}
			break;
			case E_CHANGERECORDMODEVOICE:
			{
				RecordModeChangeCheckBox.setSummary(value);
			}
			break;
			case E_ENDVOICE:
			{
				FinishGuideCheckBox.setSummary(value);
			}
			break;
			case E_SPEAKEROUT:
			{
				SpeakerOutCheckBox.setSummary(value);
			}
			break;
			case E_VOLUME:
			{
				VolumeSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_USERINFO:
			{
				// The user-info dialog preference likewise shows the caller's text as its summary.
				mUserInfoDialog.setSummary(value);
			}
			break;
			case E_AUTORUN:
			{
				OnStartCheckBox.setSummary(value);
			}
			break;
			case E_ScreenBrightness:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.screen_brightness_list);
				// This list is indexed from one, unlike the others: value2 = 1 reads entry 0. A
				// value2 of 0 gives index -1 and throws.
				final String TempSummary = PreferenceTextArray[value2-1];
				ScreenBrightnessList.setSummary(TempSummary);
			}
			break;
			case E_ScreenOnTime:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.screen_ontime_list);
				// This case and the ones below use value2 directly as a zero-based index into
				// their own arrays, with no bounds check.
				final String TempSummary = PreferenceTextArray[value2];
				ScreenOnTimeList.setSummary(TempSummary);
			}
			break;
			case E_RearMirror:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.rear_mirror_list);
				final String TempSummary = PreferenceTextArray[value2];
				RearMirrorList.setSummary(TempSummary);
			}
			break;
			case E_BatterySaveMode:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.battery_save_mode_list);
				final String TempSummary = PreferenceTextArray[value2];
				BatterySaveModeList.setSummary(TempSummary);
			}
			break;
			case E_SafetyVoltage:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.voltage_list);
				final String TempSummary = PreferenceTextArray[value2];
				VoltageList.setSummary(TempSummary);
			}
			break;
			case E_SafetyTime:
			{
				// The static flag is read on every call, so changing it changes the labels from
				// the next update onward. The same value2 can then name a different entry, because
				// the two arrays can differ.
				if (ENABLE_safety_time_1_052) {
					PreferenceTextArray = getResources().getStringArray(R.array.safety_time_list_1_052);
				} else {
					PreferenceTextArray = getResources().getStringArray(R.array.safety_time_list);
				}
				// value2 must be a valid index in whichever safety-time array was just loaded.
				final String TempSummary = PreferenceTextArray[value2];
				SafetyTimeList.setSummary(TempSummary);
			}
			break;
			case E_SafetyFormatPeriod:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.format_period_list);
				final String TempSummary = PreferenceTextArray[value2];
				FormatPeriodList.setSummary(TempSummary);
			}
			break;
			case E_LanguageSelect:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.language_list);
				// The language summary is read from language_list at position value2; the array is
				// loaded fresh on each call, so a locale change in the resources shows up on the
				// next update.
				final String TempSummary = PreferenceTextArray[value2];
				LanguageList.setSummary(TempSummary);
			}
			break;
			// Categories without a case, such as any added to the enum later, leave every summary
			// unchanged and raise no error.
			default:
			break;
		}
	}

	/**
	 * Returns 0 on success, or -2 as soon as one numeric value is out of range. Widgets filled
	 * before that point keep their new values, so a -2 can leave the screen partly updated.
	 * Integer.parseInt throws NumberFormatException when a required key is missing or not numeric.
	 */
	public int InitDynamicPreference() {
		String		s_tempStr;
		int			tempnum;

		// A fresh INIFile is built on every call, so repeated calls always reread the file from
		// disk.
		if (mWifiIpStr != null) {
			File file = new File(mNetConfigIniPath);
			file.exists();
			iniConfig = new INIFile(file.getPath());
		} else {
			iniConfig = new INIFile(mSDConfigIniPath);
		}

		if (mConfMode == 2) {
			ReadDefaultPlayerConfig(); //	return string값 보지 않고 내부에서 사용되는 값들만 셋팅하는 용도.
			s_tempStr = ReadWIFISignalCheckerConfig();
			// The widget is looked up here rather than cached, because this branch needs only this
			// single preference.
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
			//	바이큐 fw에서 1 설정 값이 signal checker off 값이다.
			if ((s_tempStr != null) && (s_tempStr.compareTo("1") == 0)) {
				// The firmware's "1" means the checker is off, so the checkbox shows the inverse.
				// A missing key (null) counts as on.
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			} else {
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}

		if (mConfMode == 6) {
			// GENERAL SETTING
			String TimeZone			= iniConfig.getStringProperty("Tab1", "TimeZone");
			String ImageSetting		= iniConfig.getStringProperty("Tab1", "ImageSetting");
			String Brightness		= iniConfig.getStringProperty("Tab1", "Brightness");
			String RearBrightness	= iniConfig.getStringProperty("Tab1", "RearBrightness");
			String NormalRecord		= iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord		= iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String DateDisplay		= iniConfig.getStringProperty("Tab1", "DateDisplay");
			String SpeedUnit		= iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime	= iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			iniConfig.getStringProperty("Tab1", "EventRecordTime");
			iniConfig.getStringProperty("Tab1", "StorageSetting");
			String AutoParking		= iniConfig.getStringProperty("Tab1", "AutoParking");

			// TIME ZONE 0 ~ 398
			tempnum = Integer.parseInt(TimeZone);
			if ((tempnum < 0) || (tempnum > 398)) {
				return -2; //	error handling;
			}
			TimeZoneList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tempnum);
			// LANGUAGE
			if (ENABLE_LANGUAGE) {
				// iniVersion must already be loaded when ENABLE_LANGUAGE is set; otherwise this
				// call throws.
				String language	= iniVersion.getStringProperty("firmware", "language");

				String[] items = getResources().getStringArray(R.array.language_string);
				// 목록에 없으면 0번 항목으로 표시.
				tempnum = 0;
				for (int i = 0, n = items.length; i < n; i++) {
					// The comparison is case-sensitive. If the firmware language matches no entry,
					// the summary uses index 0 but LanguageList keeps whatever value it already
					// had.
					if (language.equals(items[i])) {
						LanguageList.setValueIndex(i);
						tempnum = i ;
						break;
					}
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", tempnum);
			}
			// IMAGE SETTING 0 ~ 3
			tempnum = Integer.parseInt(ImageSetting);
			if ((tempnum < 0) || (tempnum > 3)) {
				return -2; // error handling;
			}
			ImageSettingList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tempnum);

			if (ENABLE_550GW_TEMPORARY == false) {
				// VIDEO QUALITY 0 ~ 3, 값이 없으면 2.
				String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
				if (VideoQuality != null) {
					tempnum = Integer.parseInt(VideoQuality);
					if ((tempnum < 0) || (tempnum > 3)) {
						return -2; // error handling;
					}
				} else {
					// Only a missing key falls back to 2. A value that is present but out of range
					// still returns -2.
					tempnum = 2;
				}
				VideoQualityList.setValueIndex(tempnum);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", tempnum);
			}
			// BRIGHTNESS 0 ~ 4
			tempnum = Integer.parseInt(Brightness);
			if ((tempnum < 0) || (tempnum > 4)) {
				return -2; // error handling;
			}

			// 0을 기반으로 하지만 실제 밝기 조절값은 1이기 때문에 실제 밝기 값으로 넣어주어야 한다.
			tempnum += 1;
			BrightnessSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tempnum);

			if (ENABLE_REAR_CAMERA_BRIGHTNESS) {
				// 밝기를 orgni scale은 0 ~ 4 이고  1 ~ 5 값으로 설정해야 하기 때문에,, 아래와 같이 된다.
				tempnum = Integer.parseInt(RearBrightness);
				if ((tempnum < 0) || (tempnum > 4)) {
					return -2; // error handling;
				}
				//  0을 기반으로 하지만 실제 밝기 조절값은 1이기 때문에 실제 밝기 값으로 넣어주어야 한다.
				tempnum += 1;
				BrightnessRearSeekBar.setPos(tempnum);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", tempnum);
			}
			// NORMAL RECORD ("0" / "1")
			if (NormalRecord.compareTo("0") == 0) {
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			} else {
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}
			//VOICE RECORDING("0" / "1")
			if (VoiceRecord.compareTo("0") == 0) {
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
			} else {
				VoiceRecordCheckBox.setChecked(false);
				// This summary text is overwritten straight away by the UpdateSummary call below.
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
			}
			// DATE DISPLAY ("0" / "1")
			if (DateDisplay.compareTo("0") == 0) {
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			} else {
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}

			// SPEED UNIT 0 ~ 2
			tempnum = Integer.parseInt(SpeedUnit);
			if ((tempnum < 0) || (tempnum > 2)) {
				return -2; // error handling;
			}
			SpeedUnitList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tempnum);

			// "1" / "2"/  "3"
			tempnum = Integer.parseInt(NormalRecordTime);
			if ((tempnum < 1) || (tempnum > 3)) {
				return -2; // error handling;
			}
			// Unlike the other lists, this one is matched by its value string ("1" to "3") rather
			// than by index.
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);

			//  Auto Parking ("0" / "1")
			if (AutoParking.compareTo("0") == 0) {
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			} else {
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}

			//	G SENSOR SETTING
			String NormalSensor1	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NormalSensor2	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NormalSensor3	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String ParkingSensor1	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String ParkingSensor2	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String ParkingSensor3	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String MotionSensor		= iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			// SPEED ALERT
			String SpeedAlert		= iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String kmLimit			= iniConfig.getStringProperty("Tab2", "kmLimit");
			String mileLimit		= iniConfig.getStringProperty("Tab2", "mileLimit");

			tempnum = Integer.parseInt(NormalSensor1);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			NormalGSensorTopBottomSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tempnum);

			tempnum = Integer.parseInt(NormalSensor2);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			NormalGSensorLeftRightSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tempnum);

			tempnum = Integer.parseInt(NormalSensor3);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			NormalGSensorFrontBackSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tempnum);

			tempnum = Integer.parseInt(ParkingSensor1);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			ParkingGSensorTopBottomSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tempnum);

			tempnum = Integer.parseInt(ParkingSensor2);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			ParkingGSensorLeftRightSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tempnum);

			tempnum = Integer.parseInt(ParkingSensor3);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			ParkingGSensorFrontBackSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tempnum);

			tempnum = Integer.parseInt(MotionSensor);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			MotionDetectionSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tempnum);

			// 바이큐 Speed alert 연결 설정.
			if (ENABLE_SPEED_ALERT_FEATURE)
				{
				// Defaults are applied before parsing, so missing keys show as mode 2 with both
				// limits at "0".
				SpeedAlert = (SpeedAlert != null) ? SpeedAlert : "2";
				kmLimit = (kmLimit != null) ? kmLimit : "0";
				mileLimit = (mileLimit != null) ? mileLimit : "0";

				// The dialog receives the mode and limits before the range check below. An index
				// of -1 tells UpdateSummary to use the passed text as the summary.
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

				tempnum = Integer.parseInt(SpeedAlert);
				if ((tempnum < 0) || (tempnum > 3)) {
					return -2; // error handling;
				}
				if (tempnum == 0){ //KM/H
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " Km/h", -1);
				} else if (tempnum == 1) { // Mile
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " Mph", -1);
				} else { // Off
					// Modes 2 and 3 both end up here and display as Off.
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}

			//	LED / VOLUME / AVOUT / USERSTRING 설정 값 Read.
			String LNormalColor		= iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String LParkingColor	= iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String LEDRecordState	= iniConfig.getStringProperty("Tab3", "LED2");
			String Speaker			= iniConfig.getStringProperty("Tab3", "SPEAKER");
			String Volume			= iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOut			= iniConfig.getStringProperty("Tab3", "AVOUT");
			String myUserString		= iniConfig.getStringProperty("Tab3", "userString");

//			0/1 -> Disable / Enable  이다.
			if (LEDRecordState.compareTo("1") == 0) {
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
			} else {
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
			}

			//	normal led color control.
//			color 설정은 0/1/2/3/4/5/6/7 인데 7 Disable. 나머지는 Enable로 처리.
			if (LNormalColor.compareTo("7") == 0) {
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
			} else {
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
			}

			Log.e(TAG, "NORMALCOLOR =" + LNormalColor);

			//	Parking led color control.
			if (LParkingColor.compareTo("7") == 0) {
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
			} else {
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
			}
			Log.e(TAG, "PARKINGCOLOR =" + LParkingColor);

//			  	Enable / Disable은 disable(1)  / enable(0) 으로 되어 있음.
			if ((Speaker != null) && (Speaker.compareTo("1") != 0)) {
				SpeakerOutCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, getString(R.string.enabled), 0);
			} else {
				SpeakerOutCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, getString(R.string.disabled), 0);
			}

			//	volume
			tempnum = Integer.parseInt(Volume);
			if(tempnum < 0 || tempnum > 4)
				return -2;
			VolumeSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tempnum);

			tempnum= Integer.parseInt(AVOut);
			// AVOut is range-checked only; an invalid value still aborts the load with -2.
			if(tempnum < 0 || tempnum > 1)
				return -2;	//	error handling;

			PittaCrypto cr = new PittaCrypto();

			// The auth dialog is filled only when both the SSID and password keys exist. The
			// stored password always goes through PittaDecode and is trimmed, whichever SSID is
			// chosen.
			String ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String pw = iniConfig.getStringProperty("Wifi","ap_pw");
			String new_pw;

			if (ssid != null && pw != null) {
				new_pw = cr.PittaDecode(pw).trim();	// decrypt됐다. 

				if (mWifiIpStr != null) {
//					version 정보로 부터 model name을 읽는다.
					String model = iniVersion.getStringProperty("firmware", "model");
					if ((model != null) && (model.compareTo("") != 0)) {
						if ((mMacStr != null) && (mMacStr.compareTo("") != 0)) {
							// A generated SSID replaces only an empty one, and only when both the
							// model and MAC are non-empty. Example: MAC "00:11:22:aa:bb:cc" with
							// model "X" becomes "001122aabbcc", then "aabbcc", giving
							// "DRX-AABBCC". A MAC with fewer than six hex digits would make
							// substring throw.
							if (ssid.compareTo("") == 0) {
								// SSID가 비어 있으면 "DR" + model + "-" + MAC 뒷부분으로 기본 SSID를 만든다.
								String editTextVal = "DR" + model + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

								mAPAuthConfiguration.setAuthInfo(editTextVal, new_pw);
							} else {
								mAPAuthConfiguration.setAuthInfo(ssid, new_pw);
							}
						} else {
							mAPAuthConfiguration.setAuthInfo(ssid, new_pw);
						}
					} else {
						mAPAuthConfiguration.setAuthInfo(ssid, new_pw);
					}
				} else {
					mAPAuthConfiguration.setAuthInfo(ssid, new_pw);
				}
			}
			if (ENABLE_USER_INFO_FEATURE){
				// With a null user string, the dialog and its summary stay unchanged.
				if (myUserString != null) {
					mUserInfoDialog.setUsertInfo(myUserString);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, myUserString, -1);
				}
			}

			//LCD
			String ScreenBrightness	= iniConfig.getStringProperty("LCD", "ScreenBright");
			String ScreenOnTime		= iniConfig.getStringProperty("LCD", "ScreenOnTime");
			String RearMirror		= iniConfig.getStringProperty("LCD", "RearMirror");

			//	 Safty
			iniConfig.getStringProperty("Safty", "Temperature");
			String BatterySave		= iniConfig.getStringProperty("Safty", "BatterySave");
			String Voltage			= iniConfig.getStringProperty("Safty", "Voltage");
			String Time				= iniConfig.getStringProperty("Safty", "Time");
			String FormatPeriod 	= iniConfig.getStringProperty("Safty", "FormatPeriod");

			// SCREEN BRIGHTNISS
			tempnum = Integer.parseInt(ScreenBrightness);
			// The stored screen brightness is 1-based (1 to 5) while the list is 0-based. For
			// example, "3" selects index 2, but the summary still receives 3.
			if ((tempnum < 1) || (tempnum > 5)) {
				return -2; // error handling;
			}
			ScreenBrightnessList.setValueIndex(tempnum-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_ScreenBrightness, "", tempnum);

			// SCREEN ON TIME
			tempnum = Integer.parseInt(ScreenOnTime);
			if ((tempnum < 0) || (tempnum > 3)) {
				return -2; // error handling;
			}
			ScreenOnTimeList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_ScreenOnTime, "", tempnum);

//	        REAR MIRROR.
			if (ENABLE_REAR_MIRROR) {
				// RearMirror is parsed only when the flag is set, so a missing key is harmless
				// while ENABLE_REAR_MIRROR is false.
				tempnum = Integer.parseInt(RearMirror);
				if ((tempnum < 0) || (tempnum > 3)) {
					return -2; // error handling;
				}
				RearMirrorList.setValueIndex(tempnum);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearMirror, "", tempnum);
			}
//	        Safety
			if (ENABLE_BATTERY_SAVE_MODE) {
//				Battery Save Mode 0/1/2
				tempnum = Integer.parseInt(BatterySave);
				if ((tempnum < 0) || (tempnum > 2)) {
					return -2; // error handling;
				}

				BatterySaveModeList.setValueIndex(tempnum);
				UpdateSummary(ENUM_INI_CATEGORY.E_BatterySaveMode, "", tempnum);

//	    	    Set and Show voltage and time field according to the "Battery Save Mode List";
				if (tempnum == 0) {
					enableBatterySaveMode(true);
				} else {
					enableBatterySaveMode(false);
				}
			} else {
//	    	    Battery save mode를 지원 하지 않을 경우 항상 활성화시킴.
				enableBatterySaveMode(true);
			}

			// Voltage, Time and FormatPeriod are always parsed in mode 6, even when battery-save
			// mode is disabled above.
			tempnum = Integer.parseInt(Voltage);
			if ((tempnum < 0) || (tempnum > 4)) {
				return -2; // error handling;
			}
			VoltageList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyVoltage, "", tempnum);

			tempnum = Integer.parseInt(Time);
			if ((tempnum < 0) || (tempnum > 5)) {
				return -2; // error handling;
			}
			SafetyTimeList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyTime, "", tempnum);

			tempnum = Integer.parseInt(FormatPeriod);
			if ((tempnum < 0) || (tempnum > 5)) {
				return -2; // error handling;
			}
			FormatPeriodList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyFormatPeriod, "", tempnum);
		}
		// Also reached directly when mConfMode is neither 2 nor 6.
		return 0;
	}

	// Wires change listeners for the preference widgets, saving each new value
	// to the INI files and refreshing the matching summary text.
	public void InitPreferenceEvent() {

		// Registers this activity for every shared-preference change, in every mode, before any
		// widget listener is attached.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// Modes other than 2 and 6 leave the switch with nothing attached beyond the registration
		// above.
		switch (mConfMode) {
		case 2:

			// The signal checker's INI flag is the inverse of the checkbox: checked gives "0" and
			// unchecked gives "1"; the value goes to WriteWIFISignalCheckerConfig rather than into
			// iniConfig here.
			WifiSignalCheckerOffCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
										getString(R.string.enabled), 0);
								iniValue = "0";
							} else {
								// Disabled
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
										getString(R.string.disabled), 0);
								iniValue = "1";
							}

							WriteWIFISignalCheckerConfig(iniValue);

							// Returning true lets the preference keep the new value; every
							// listener in this method does the same, even when it skips saving.
							return true;
						}
					});

			break;
		case 6:

			TimeZoneList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							// List values are stored as the raw entry string, while the summary
							// gets the parsed number, so entry values must be decimal integers or
							// parseInt throws NumberFormatException after the save has already
							// happened.
							iniConfig.setStringProperty("Tab1", "TimeZone",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			ImageSettingList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Tab1", "ImageSetting",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			BrightnessSeekBar
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							// The summary gets the slider value unchanged, but the INI stores it
							// one lower; for example, slider 5 is shown as 5 and saved as "4".
							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "",
									Integer.parseInt(newValueStr));

							String mappedStr = Integer.toString(Integer
									.parseInt(newValueStr) - 1);
							iniConfig.setStringProperty("Tab1", "Brightness",
									mappedStr);
							iniConfig.save();

							return true;
						}
					});

			if (ENABLE_REAR_CAMERA_BRIGHTNESS) {

				// Rear brightness uses the same minus-one mapping under the key RearBrightness,
				// and is wired only when ENABLE_REAR_CAMERA_BRIGHTNESS is set.
				BrightnessRearSeekBar
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String newValueStr = newValue.toString();

								UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "",
										Integer.parseInt(newValueStr));

								String mappedStr = Integer.toString(Integer
										.parseInt(newValueStr) - 1);
								iniConfig.setStringProperty("Tab1", "RearBrightness",
										mappedStr);
								iniConfig.save();

								return true;
							}
						});

			}

			// Temporary define
			if (!ENABLE_550GW_TEMPORARY) {
				// Attached only while ENABLE_550GW_TEMPORARY is false, which its field initializer
				// makes the case.
				VideoQualityList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String newValueStr = newValue.toString();

								// Quality 3 sets PROFILETYPE to "0" and every other quality sets
								// it to "1", saved together with VideoQuality; for example,
								// choosing "2" stores PROFILETYPE "1" and VideoQuality "2".
								if (Integer.parseInt(newValueStr) == 3)
									iniConfig.setStringProperty("Tab1",
											"PROFILETYPE", "0");
								else
									iniConfig.setStringProperty("Tab1",
											"PROFILETYPE", "1");

								iniConfig.setStringProperty("Tab1", "VideoQuality",
										newValueStr);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "",
										Integer.parseInt(newValueStr));
								return true;
							}
						});

			}

			NormalRecordCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							// Like the other on/off settings in Tab1, checked is stored as "0" and
							// unchecked as "1".
							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,
										getString(R.string.enabled), 0);
								iniValue = "0";
							} else {
								// Disabled
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,
										getString(R.string.disabled), 0);
								iniValue = "1";
							}

							iniConfig.setStringProperty("Tab1", "NormalRecord",
									iniValue);
							iniConfig.save();

							return true;
						}
					});

			VoiceRecordCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab1", "VoiceRecord",
									iniValue);
							iniConfig.save();

							return true;
						}
					});

			DateDisplayCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,
										getString(R.string.enabled), 0);
							}
							else {
								// Disabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab1", "DateDisplay",
									iniValue);
							iniConfig.save();

							return true;
						}
					});

			SpeedUnitList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Tab1", "SpeedUnit",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			NormalRecordTimeList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							// One choice sets both the normal and the event recording length to
							// the same value, and the summary receives the raw string with index 0
							// instead of a parsed number.
							iniConfig.setStringProperty("Tab1", "NormalRecordTime",
									newValueStr);
							iniConfig.setStringProperty("Tab1", "EventRecordTime",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,
									newValueStr, 0);

							return true;
						}
					});

			AutoParkingCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab1", "AutoParking",
									iniValue);
							iniConfig.save();

							return true;

						}
					});

			LEDRecordStateCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							// Unlike the checkboxes around it, LED2 is stored without inversion:
							// checked writes "1" and unchecked writes "0".
							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab3", "LED2", iniValue);
							iniConfig.save();

							return true;

						}
					});

			LEDNormalModeColorCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							// The colour checkboxes store "0" when checked and "7" when unchecked,
							// here under Tab3 key NORMALCOLOR; the parking colour below uses the
							// same pair under PARKINGCOLOR.
							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "7";
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab3", "NORMALCOLOR",
									iniValue);
							iniConfig.save();

							return true;

						}
					});

			LEDParkingModeColorCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "7";
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab3", "PARKINGCOLOR",
									iniValue);
							iniConfig.save();

							return true;

						}
					});

			SpeakerOutCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							// Speaker output follows the inverted pattern under Tab3 key SPEAKER:
							// checked "0", unchecked "1".
							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab3", "SPEAKER", iniValue);
							iniConfig.save();

							return true;

						}
					});

			mAPAuthConfiguration
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							PittaCrypto encoder = new PittaCrypto();

							// The dialog reports "SSID####password". String.split drops trailing
							// empty strings, so an empty password such as "home####" yields one
							// element and the change is ignored without saving, while an empty
							// SSID such as "####secret" yields two elements with str[0] empty.
							String[] str = newValue.toString().split("####");

							if (str.length != 2) {
								return true;
							}

							if (str[1] != null) {
								// Do nothing.

							} else {
								return true;
							}

							String strSSID = str[0];
							final String strPW = str[1];

							// Only the encoded password is written to the INI; the dialog is given
							// the plain password.
							final String strEncPW = encoder.PittaEncode(strPW);

							if (mWifiIpStr != null && mMacStr != null) {
								// The default SSID is "DR", the firmware model, a hyphen, then the
								// MAC without colons from its seventh character on, in upper case;
								// for example, MAC 00:11:22:aa:bb:cc contributes "AABBCC".
								// substring(6) throws if fewer than six characters are left.
								String strDefaultSSID = "DR"
										+ iniVersion.getStringProperty(
												"firmware", "model")
										+ "-"
										+ mMacStr.replace(":", "").substring(6)
												.toUpperCase();

								if (strSSID != null && strSSID.compareTo("") != 0) {
									iniConfig.setStringProperty("Wifi", "ap_ssid",
											strSSID);
									iniConfig.setStringProperty("Wifi", "ap_pw",
											strEncPW);
									iniConfig.save();
									mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
									mSaveWIFIAuthToIni = true;
								} else {
									// Back to factory ssid
									iniConfig.setStringProperty("Wifi", "ap_ssid",
											"");
									iniConfig
											.setStringProperty(
													"Wifi",
													"ap_pw",
													strEncPW);
									iniConfig.save();
									// An empty SSID is stored as an empty ap_ssid, while the
									// dialog is shown the default SSID computed above in its
									// place.
									mAPAuthConfiguration.setAuthInfo(
											strDefaultSSID, strPW);
									mSaveWIFIAuthToIni = true;

								}

							} else {
								// Without mWifiIpStr or mMacStr no default SSID is built, so the
								// SSID is stored exactly as given, even when empty.
								iniConfig.setStringProperty("Wifi", "ap_ssid", strSSID);
								iniConfig.setStringProperty("Wifi", "ap_pw", strEncPW);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
								mSaveWIFIAuthToIni = true;
							}

							return true;
						}
					});

			if (ENABLE_SPEED_ALERT_FEATURE) {
				SpeedAlertDialog
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								// Speed alert values arrive as "mode####kmLimit####mileLimit" and
								// need exactly three parts; an empty mile limit is trailing and
								// split drops it, so such input is ignored rather than defaulted.
								String[] str = newValue.toString().split("####");

								if (str.length != 3) {
									return true;
								}

								if (str[1] != null) {
									// Do nothing.

								} else {
									return true;
								}

								String strKmLimit = str[1];
								String strMileLimit = str[2];
								String strSpeedAlertMode = str[0];

								// Empty km or mile limits become "0" and an empty mode becomes
								// "2"; for example, "####80####50" is saved as mode "2", km "80"
								// and mile "50", and is shown as off.
								if (strKmLimit == null || strKmLimit.equals("")) {
									strKmLimit = "0";
								}

								if (strMileLimit == null || strMileLimit.equals("")) {
									strMileLimit = "0";
								}

								if (strSpeedAlertMode == null
										|| strSpeedAlertMode.equals("")) {
									strSpeedAlertMode = "2";
								}

								// Parsed before any write, so a non-numeric mode throws
								// NumberFormatException and nothing is saved.
								int iMode = Integer.valueOf(strSpeedAlertMode);

								iniConfig.setStringProperty("Tab2", "kmLimit",
										strKmLimit);
								iniConfig.setStringProperty("Tab2", "mileLimit",
										strMileLimit);
								iniConfig.setStringProperty("Tab2", "SpeedAlert",
										strSpeedAlertMode);
								iniConfig.save();

								SpeedAlertDialog.setSpeedAlertMode(iMode);
								SpeedAlertDialog.setSpeedAlertValInfo(strKmLimit,
										strMileLimit);

								// Mode 0 shows the km limit, mode 1 the mile limit, and any other
								// mode shows off; -1 is passed as the index because the summary
								// text is given directly.
								if (iMode == 0) {
									// Km mode
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
											strKmLimit + " Km/h", -1);
								} else if (iMode == 1) {
									// Mile mode
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
											strMileLimit + " Mph", -1);
								} else {
									// Off
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
											getString(R.string.off), -1);
								}

								return true;
							}
						});
			}

			if (ENABLE_USER_INFO_FEATURE) {
				mUserInfoDialog
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String strUserInfo = newValue.toString();

								if (strUserInfo != null) {
									// Do nothing.
								} else {
									return true;
								}

								// The string is stored verbatim under Tab3 key userString, then
								// pushed back into the dialog and the summary.
								iniConfig.setStringProperty("Tab3", "userString",
										strUserInfo);
								iniConfig.save();

								mUserInfoDialog.setUsertInfo(strUserInfo);
								UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO,
										strUserInfo, -1);

								return true;

							}
						});
			}

			// Screen settings go to the LCD section as ScreenBright and ScreenOnTime, plus
			// RearMirror when ENABLE_REAR_MIRROR is set, each with the parsed number passed to the
			// summary.
			ScreenBrightnessList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("LCD", "ScreenBright",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_ScreenBrightness,
									"", Integer.parseInt(newValueStr));
							return true;
						}
					});

			ScreenOnTimeList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("LCD", "ScreenOnTime",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_ScreenOnTime, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			if (ENABLE_REAR_MIRROR) {
				RearMirrorList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String newValueStr = newValue.toString();

								iniConfig.setStringProperty("LCD", "RearMirror",
										newValueStr);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_RearMirror, "",
										Integer.parseInt(newValueStr));

								return true;
							}
						});
			}

			if (ENABLE_BATTERY_SAVE_MODE) {
				BatterySaveModeList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String newValueStr = newValue.toString();

								iniConfig.setStringProperty("Safty", "BatterySave",
										newValueStr);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_BatterySaveMode,
										"", Integer.parseInt(newValueStr));

								// Battery-save value 0 calls enableBatterySaveMode(true) and every
								// other value calls it with false, only after the setting has been
								// saved.
								if (Integer.parseInt(newValueStr) == 0) {
									enableBatterySaveMode(true);
								} else {
									enableBatterySaveMode(false);
								}
								return true;
							}
						});

			}

			// Voltage, Time and FormatPeriod are stored under the section named Safty, using the
			// same raw-string-then-parsed-summary pattern as the other lists.
			VoltageList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Safty", "Voltage",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SafetyVoltage, "",
									Integer.parseInt(newValueStr));
							return true;
						}
					});

			SafetyTimeList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Safty", "Time",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SafetyTime, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			FormatPeriodList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Safty", "FormatPeriod",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SafetyFormatPeriod,
									"", Integer.parseInt(newValueStr));

							return true;
						}
					});

			if (ENABLE_LANGUAGE && LanguageList != null) {
				LanguageList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								// The list value is an index into R.array.language_string; an
								// index outside that array throws ArrayIndexOutOfBoundsException
								// before anything is written.
								int arrayIndex = Integer.valueOf(newValue.toString());

								String[] langArray = getResources().getStringArray(
										R.array.language_string);

								String language = langArray[arrayIndex];

								// The language name, not the index, is written to both the
								// firmware and software sections of iniVersion, which is saved
								// before LanguageAsyncTask starts with the same name.
								iniVersion.setStringProperty("firmware",
										"language", language);
								iniVersion.setStringProperty("software",
										"language", language);
								iniVersion.save();

								LanguageAsyncTask asyncTask = new LanguageAsyncTask();
								asyncTask.setLanguage(language);
								asyncTask.execute();

								// The summary is refreshed as soon as execute() returns, without
								// waiting for the task to finish.
								UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "",
										arrayIndex);

								return true;
							}
						});
			}

			break;

		}
	}

	public void enableBatterySaveMode(boolean value) {
		VoltageList.setEnabled(value);
		SafetyTimeList.setEnabled(value);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Returns early so that none of the equals checks below runs on a null or empty key.
		if (key == null || key.isEmpty()) {
			return;
		}
		// Brightness, rear brightness, the sensor chain and volume are separate if blocks, so each
		// key is matched on its own.
		if (key.equals("Brightness")) {
			int brightness_val = sharedPreferences.getInt("Brightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", brightness_val);
			// The stored INI value is one below the preference value: a slider value of 5 is saved
			// as "4". The summary gets the unshifted 5.
			String INI_brightness_string = Integer.toString(brightness_val - 1);
			iniConfig.setStringProperty("Tab1", "Brightness", INI_brightness_string);
			iniConfig.save();
		}
		// Uses the same one-lower shift as front brightness, but only while
		// ENABLE_REAR_CAMERA_BRIGHTNESS is true.
		if (ENABLE_REAR_CAMERA_BRIGHTNESS && key.equals("RearBrightness")) {
			int brightness_val = sharedPreferences.getInt("RearBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", brightness_val);
			String INI_brightness_string = Integer.toString(brightness_val - 1);
			iniConfig.setStringProperty("Tab1", "RearBrightness", INI_brightness_string);
			iniConfig.save();
		}

		// Sensor keys form one else-if chain under section Tab2 and are stored without any shift.
		// Unlike brightness, the file is saved before the summary is updated.
		if (key.equals("NORMALSENSOR1")) {
			int normal_sensor_val = sharedPreferences.getInt("NORMALSENSOR1", 0);
			String INI_normal_sensor_val = Integer.toString(normal_sensor_val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", INI_normal_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", normal_sensor_val);
		} else if (key.equals("NORMALSENSOR2")) {
			int normal_sensor_val = sharedPreferences.getInt("NORMALSENSOR2", 0);
			String INI_normal_sensor_val = Integer.toString(normal_sensor_val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", INI_normal_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", normal_sensor_val);
		} else if (key.equals("NORMALSENSOR3")) {
			int normal_sensor_val = sharedPreferences.getInt("NORMALSENSOR3", 0);
			String INI_normal_sensor_val = Integer.toString(normal_sensor_val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", INI_normal_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", normal_sensor_val);
		} else if (key.equals("PARKINGSENSOR1")) {
			int parking_sensor_val = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			String INI_parking_sensor_val = Integer.toString(parking_sensor_val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", INI_parking_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", parking_sensor_val);
		} else if (key.equals("PARKINGSENSOR2")) {
			int parking_sensor_val = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			String INI_parking_sensor_val = Integer.toString(parking_sensor_val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", INI_parking_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", parking_sensor_val);
		}
		else if (key.equals("PARKINGSENSOR3")) {
			int parking_sensor_val = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			String INI_parking_sensor_val = Integer.toString(parking_sensor_val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", INI_parking_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", parking_sensor_val);
		} else if (key.equals("MOTIONSENSOR")) {
			int motion_sensor_val = sharedPreferences.getInt("MOTIONSENSOR", 0);
			String INI_motion_sensor_val = Integer.toString(motion_sensor_val);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", INI_motion_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motion_sensor_val);
		}
		// Volume goes to section Tab3 unshifted, so a value of 3 is saved as "3".
		if (key.equals("VOLUME")) {
			int volume_val = sharedPreferences.getInt("VOLUME", 0);
			String INI_volume_string = Integer.toString(volume_val);
			iniConfig.setStringProperty("Tab3", "VOLUME", INI_volume_string);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", volume_val);
		}

	}



	/**
	 * Stores USEPLAYER in section APP of prog2.ini. The path is built from the package name, and
	 * when the file is missing openFileOutput creates an empty one so INIFile has a file to open.
	 */
	public void WriteDefaultPlayerConfig(String player) 
	{
		final String packageName = getApplicationContext().getPackageName();
		final String appDataPath = "/data/data/" + packageName + "/files/";
		final String iniFilePath = appDataPath + "prog2.ini";
		File iniFile = new File(iniFilePath);

		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A new INIFile is built on every call and replaces whatever AppIniConfig held before.
		AppIniConfig = new INIFile(iniFile.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", player);
		AppIniConfig.save();

	}


	public void WriteWIFISignalCheckerConfig(String player) 
	{
		final String packageName = getApplicationContext().getPackageName();
		final String appDataPath = "/data/data/" + packageName + "/files/";
		final String iniFilePath = appDataPath + "prog2.ini";
		File iniFile = new File(iniFilePath);

		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", player);
		AppIniConfig.save();

	}

	/**
	 * Returns "0" when USEPLAYER is absent, so callers always get a non-null string. The path
	 * comes from the application context, while creation uses this activity's openFileOutput.
	 */
	public String ReadDefaultPlayerConfig() 
	{
		String USEPLAYER = "";

		final String packageName2 = PTA_Application.getAppContext().getPackageName();
		final String appDataPath2 = "/data/data/" + packageName2 + "/files/";
		final String iniFilePath = appDataPath2 + "prog2.ini";
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");

		if (USEPLAYER == null)
			USEPLAYER = "0";

		return USEPLAYER;

	}


	/**
	 * Saves the setting through the application object and then reads back the effective mode. A
	 * value of 2 requests portrait, 1 requests landscape, and anything else leaves the orientation
	 * unspecified.
	 */
	public void WriteAutoRotationCheckerConfig(String autoRotation) {

		mPTAApplication.WriteAutoRotationCheckerConfig(autoRotation);
		int nAutoRotation = mPTAApplication.isAutoRotation();
		
		if (nAutoRotation == 2) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (nAutoRotation == 1) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}

	}

	public String ReadAutoRotationCheckerConfig() {

		return mPTAApplication.ReadAutoRotationCheckerConfig();
	}


	/**
	 * Unlike ReadDefaultPlayerConfig, this applies no fallback. Callers get the raw lookup result
	 * and must handle a missing WIFISIGNALCHECKER themselves.
	 */
	public String ReadWIFISignalCheckerConfig() 
	{
		String ret = "";

		final String packageName2 = PTA_Application.getAppContext().getPackageName();
		final String appDataPath2 = "/data/data/" + packageName2 + "/files/";
		final String iniFilePath = appDataPath2 + "prog2.ini";
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		ret = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

		return ret;

	}
	/**
	 * Mirrors ReadWIFISignalCheckerConfig for the SWPLAYERCHECKER key, again with no fallback
	 * value.
	 */
	public String ReadSWPlayerCheckerConfig() 
	{
		String ret = "";

		final String packageName2 = PTA_Application.getAppContext().getPackageName();
		final String appDataPath2 = "/data/data/" + packageName2 + "/files/";
		final String iniFilePath = appDataPath2 + "prog2.ini";
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		ret = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

		return ret;

	}
	/**
	 * Writes SWPLAYERCHECKER through the same create-if-missing, reopen and save sequence as the
	 * other writers.
	 */
	public void WriteSWPlayerCheckerConfig(String swplayer) 
	{
		final String packageName = getApplicationContext().getPackageName();
		final String appDataPath = "/data/data/" + packageName + "/files/";
		final String iniFilePath = appDataPath + "prog2.ini";
		File iniFile = new File(iniFilePath);

		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", swplayer);
		AppIniConfig.save();

	}



	/**
	 * Returns 0 when the whole body was written to the private file named filename, which
	 * MODE_PRIVATE overwrites. Returns -1 when no stream was obtained or opening or writing fails.
	 */
	public int download_from_http_with_auth(String url_main, String url_sub, String filename, int type, long length) {
		InputStream is;
		int result = 0;
		is = get_web_auth(url_main, url_sub);
		if (is == null){
			return -1;
		}
		// Each read moves at most 64 KiB, and only the count bytes actually read are written.
		byte data[] = new byte[65536];
		int count = 0;
		FileOutputStream output = null;
		BufferedOutputStream bos = null;
		try {
			output = PTA_Application.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(output);

			while ((count = is.read(data)) != -1) {
				bos.write(data, 0, count);
			}
			// Reached only after read returns -1 at end of stream with every chunk handed to bos.
			result = 0;

		} catch (FileNotFoundException fnfe) {
			result = -1;
			Log.e("BlackVue", " " + fnfe.getMessage());
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			result = -1;
			Log.e("BlackVue", " " + ioe.getMessage());
			ioe.printStackTrace();
		} finally {
			// Closing bos flushes its buffered bytes into output. Errors while closing are
			// swallowed, so the result set in the body stands.
			try {
				if (is != null)
					is.close();
				if (bos != null)
					bos.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
			}
		}

		return result;
	}
	/**
	 * Sends a GET for url_sub with credentials scoped to host url_main and port mWifiPortVal. It
	 * returns the response body stream, which the caller must close, or null on any protocol or
	 * I/O failure or a status other than 200.
	 */
	private InputStream get_web_auth(String url_main, String url_sub) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		AuthScope scope_allow = new AuthScope(url_main, this.mWifiPortVal);
		
		httpClient.getCredentialsProvider().setCredentials(scope_allow, new UsernamePasswordCredentials("", ""));
	    HttpGet httpRequest = new HttpGet(url_sub);
		// Asks any cache between the app and the device to return a fresh response.
		httpRequest.setHeader("Cache-Control", "no-cache");

		HttpResponse response;
		try {
			response = httpClient.execute(httpRequest);
		} catch (ClientProtocolException e2) {
			response = null;
			Log.e("BlackVue", " " + e2.getMessage());
			e2.printStackTrace();
			return null;
		} catch (IOException e2) {
			response = null;
			Log.e("BlackVue", " " + e2.getMessage());
			e2.printStackTrace();
			return null;
		}

		if (response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			try {
				return response.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	/**
	 * Builds a dialog that only closes through its single button, because back-key cancel is
	 * disabled by setCancelable(false).
	 */
	public void alert_ok_dialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.str_yes), // button1 text
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setOnCancelListener(
						new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	public void showCustomDialog(String title, String content) {
		CustomDialog dlg = new CustomDialog(this, R.drawable.dinfo, title, content, true, false);
		dlg.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only mode 6 closes the screen itself on the back key
		if (mConfMode == 6) {
			if ((mWifiIpStr != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}	

	/**
	 * Every path ends in super.finish(). A timeout, protocol error or negative result from the
	 * device still closes the screen, so it never stays open waiting on the device.
	 */
	@Override
	public void finish() {
		  if(mWifiIpStr != null) {
			  boolean ret;
			  
			  if(doGlobalCancel == true) {
				  super.finish();
				  return;
			  }
			  
			  if((mFWModelName != null) && (mFWConfVersionName != null)) { 
				  // An exact, case-sensitive match: any other model closes without a device call.
				  ret = mFWModelName.equals("750LW");
				  if(ret == true) {
					  if(mCommuManager != null) {
						  int result;
						  try {
							  result = mCommuManager.enterSetting(false);
						  } catch (CommuTimeoutException e) {
							e.printStackTrace();
							super.finish();
							return;
						  } catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
							super.finish();
							return;
						  }
						  
						  // A negative result closes at once. A non-negative one falls through to
						  // the same super.finish() at the end.
						  if(result < 0) {
							  super.finish();
							  return;
						  }
					  }
				  }
			  } 
		  }
		  super.finish();
	}

	@Override
	protected void onDestroy()
	{
		// The null check skips detaching the listener when no preference screen has been set.
		if (null != getPreferenceScreen())
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	/** Called when the activity is paused. */
	@Override protected void onPause()
	{
		super.onPause();
		// Cancelling sets the task's cancel flag through onCancelled, so doInBackground stops
		// after its first upload and posts no message; the interrupt also cuts short any sleep in
		// the retry steps.
		if (null != mUploadAsyncTask) mUploadAsyncTask.cancel(true);
	}
	
	/** Called when the activity is resumed. */	
	@Override protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Required by DialogInterface.OnClickListener; dialog clicks are ignored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
	
	/**
	 * Required by View.OnClickListener; view clicks are ignored.
	 */
	@Override
	public void onClick(View v) 
	{
	}

	/**
	 * Sends the language set by setLanguage to the device and posts LanguageChangeSuccess,
	 * LanguageChangeFail or CommuStreamError, with a progress dialog shown for the whole time.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		private String strLanguage = "";
		
		public void setLanguage(String language)
		{
			strLanguage = language;
		}
		
		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			PTA_Application.destroyCustomProgress();			
			super.onPostExecute(result);
		}
				
		@Override
		protected void onPreExecute()
		{
			PTA_Application.createCustomProgress(ConfigurationWIFI_750LWActMain.this,getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// Starts at -1, so a null manager ends in LanguageChangeFail.
			int nLang = -1;
			if(null!=mCommuManager)
			{
				try
				{
					nLang = mCommuManager.setLanguage(strLanguage);
				}
				catch (CommuTimeoutException e)
				{
					e.printStackTrace();
					// A timeout and a protocol error both post CommuStreamError with mode 5, the
					// same message stream-error code 5 produces in onExternalDataChanged, and
					// return before any success or fail message.
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "CommuStreamError");
					bundle.putInt("mode", 5);
					message.setData(bundle);
					uiHandler.sendMessage(message);
					return null;
				}
				catch (CommuInvalidProtocolException e)
				{
					e.printStackTrace();
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "CommuStreamError");
					bundle.putInt("mode", 5);
					message.setData(bundle);
					uiHandler.sendMessage(message);
					return null;
				}
			}
			
			// Any non-negative result counts as success; the session is closed before success is
			// posted.
			if(0<=nLang)
			{
				if (null != mCommuManager)
				{
					try
					{
						mCommuManager.close();
						// Runs only if close does not throw, so after a close timeout the manager
						// stays set while success is still posted.
						mCommuManager = null;
					}
					catch (CommuTimeoutException e)
					{
						e.printStackTrace();
					}
				}
				
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "LanguageChangeSuccess");
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
			else
			{
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "LanguageChangeFail");
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
			

			return null;
		}		
	}
	
	/**
	 * Asks the device to set its time and reports AutoSyncSuccess, AutoSyncFail or
	 * CommuStreamError, in the same order of steps as the language task.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			PTA_Application.destroyCustomProgress();			
			super.onPostExecute(result);
		}
				
		@Override
		protected void onPreExecute()
		{
			PTA_Application.createCustomProgress(ConfigurationWIFI_750LWActMain.this,getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// Starts at -1, so a null manager ends in AutoSyncFail.
			int nSync = -1;
			if(null!=mCommuManager)
			{
				try
				{
					nSync = mCommuManager.setTime();
				}
				catch (CommuTimeoutException e)
				{
					e.printStackTrace();
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "CommuStreamError");
					bundle.putInt("mode", 5);
					message.setData(bundle);
					uiHandler.sendMessage(message);
					return null;
				}
				catch (CommuInvalidProtocolException e)
				{
					e.printStackTrace();
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "CommuStreamError");
					bundle.putInt("mode", 5);
					message.setData(bundle);
					uiHandler.sendMessage(message);
					return null;
				}
			}
			
			// As with the language change, the session is closed and cleared only on a
			// non-negative result.
			if(0<=nSync)
			{
				if (null != mCommuManager)
				{
					try
					{
						mCommuManager.close();
						mCommuManager = null;
					}
					catch (CommuTimeoutException e)
					{
						e.printStackTrace();
					}
				}
				
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "AutoSyncSuccess");
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
			else
			{
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "AutoSyncFail");
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}

			return null;
		}		
	}
	
	/**
	 * Uploads the configuration, then asks the device to save it and retries until saveSetting
	 * returns 1, posting UploadSuccess or UploadFail.
	 */
	private class UploadAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;
		
		public boolean isFileListFinished()
		{
			return mFileListSuccess;
		}

		
		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			PTA_Application.destroyCustomProgress();			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute()
		{
			PTA_Application.createCustomProgress(ConfigurationWIFI_750LWActMain.this,getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... paramArrayOfParams) 
		{
		
			// A negative result means the upload failed, and the save step is skipped.
			int uploadSuccess = upload_blackvue_config();
			// Set when onPause cancels the task, so a cancelled upload posts neither success nor
			// failure.
			if (cancel_oper.getBoolean()) return null;
			if (uploadSuccess < 0)
			{
				Message message = uiHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "UploadFail");
				message.setData(bundle);
				uiHander.sendMessage(message);
			}
			else
			{				
				if(null!=mCommuManager)
				{
					// Stays 0 when saveSetting throws, so an exception counts as not saved; only 1
					// counts as saved.
					int nConState = 0;
					try
					{
						Log.e(TAG,"saveSetting");
						nConState = mCommuManager.saveSetting();
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					}
					catch (CommuInvalidProtocolException e) 
					{
						e.printStackTrace();
					}
					
					// First retry: waits 3 s and saves again without re-uploading.
					if(1!=nConState)
					{
						try
						{
							Thread.sleep(3000);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						
						try
						{
							Log.e(TAG,"saveSetting");
							nConState = mCommuManager.saveSetting();
						} 
						catch (CommuTimeoutException e) 
						{
							e.printStackTrace();
						}
						catch (CommuInvalidProtocolException e) 
						{
							e.printStackTrace();
						}
					}	
					
					// Up to three more rounds, each waiting 1 s, uploading again and saving again.
					// At worst saveSetting runs five times with about 6 s of sleeping in all; the
					// re-upload results are ignored.
					int nTryCnt = 0;
					while(1!=nConState && nTryCnt < 3)
					{					
						try
						{
							Thread.sleep(1000);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						
						upload_blackvue_config();
						try
						{
							Log.e(TAG,"saveSetting");
							nConState = mCommuManager.saveSetting();
						} 
						catch (CommuTimeoutException e) 
						{
							e.printStackTrace();
						}
						catch (CommuInvalidProtocolException e) 
						{
							e.printStackTrace();
						}
						nTryCnt++;
					}					
					
					// Still not 1 after every retry, so the task reports failure and returns
					// before the success message.
					if(1!=nConState)
					{
						Message message = uiHander.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "UploadFail");
						message.setData(bundle);
						uiHander.sendMessage(message);
						return null;
					}
				}
				
				// Also reached when mCommuManager is null, so success then rests on the upload
				// alone.
				Message message = uiHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "UploadSuccess");
				message.setData(bundle);
				uiHander.sendMessage(message);
			}
			return null;
		}
	}

	
	@Override
	public void onExternalDataChanged(int type, int subtype, int len)
	{
		
		// Codes 1000 to 1005 become CommuStateChanged and codes 2, 3, 4, 5 and 10 become
		// CommuStreamError, each with the raw code as "mode"; any other code is dropped without a
		// message.
		switch(type)
		{
		// communication state changes
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		{
			Message message = uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStateChanged");
			bundle.putInt("mode", type);
			message.setData(bundle);
			uiHandler.sendMessage(message);
			break;
		}
		// stream errors
		case 2:
		case 3:
		case 10:
		case 4:
		case 5:
		{
			Message message = uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStreamError");
			bundle.putInt("mode", type);
			message.setData(bundle);
			uiHandler.sendMessage(message);
			break;
		}
		}
	}
	
	/**
	 * Category constants; the ordinals follow the order of declaration, so inserting or reordering
	 * entries changes the ordinal of every entry after that point.
	 */
	enum ENUM_INI_CATEGORY
	{
		E_BlackVuePlayer,
		E_BlackVueWiFiSignal,
		E_AppAutoRotation,
		E_SWPlayer,
		E_TimeZone,
		E_ImageSetting,
		E_PROFILETYPE,
		E_VideoQuality,
		E_Brightness,
		E_Brightness_Rear,
		E_NormalRecord,
		E_VoiceRecord,
		E_DateDisplay,
		E_SpeedUnit,
		E_NormalRecordTime,
		E_EventRecordTime,
		E_StorageSetting,
		E_StorageRate,
		E_AutoParking,		
		E_FileFormat,				
		
		E_NORMALSENSOR1,
		E_NORMALSENSOR2,
		E_NORMALSENSOR3,
		E_PARKINGSENSOR1,
		E_PARKINGSENSOR2,
		E_PARKINGSENSOR3,
		E_MOTIONSENSOR,
		E_SPEEDALERT,
		E_LED2,
		E_NORMALCOLOR,
		E_PARKINGCOLOR,
		E_STARTVOICE,
		E_NORMALSTARTVOICE,
		E_EVENTSTARTVOICE,
		E_CHANGERECORDMODEVOICE,
		E_PARKINGMODEVOICE,
		E_ENDVOICE,
		E_SPEAKEROUT,
		E_VOLUME,
		E_AVOUT,
		E_USERINFO,
		E_AUTH_LOGIN_INFO,
		E_AUTORUN,
		E_ScreenBrightness,
		E_ScreenOnTime,
		E_RearMirror,
		E_BatterySaveMode,
		E_SafetyVoltage,
		E_SafetyTime,
		E_SafetyFormatPeriod,
		E_LanguageSelect
	}
}
