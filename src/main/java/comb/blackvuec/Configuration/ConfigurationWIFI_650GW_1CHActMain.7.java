package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen that mirrors each preference change into iniConfig, or into iniVersion for the
 * language, and refreshes that preference's summary.
 */
public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    public static boolean ENABLE_SPEED_ALERT_FEATURE = false;			//	SUPPORT SPEED ALERT FEATURE
    public static boolean ENABLE_USER_INFO_FEATURE = false;				//	SUPPORT USER INFORMATION FEATURE
    public static boolean ENABLE_LANGUAGE = false;

    private boolean mSaveWIFIAuthToIni = false;							// set when Wifi AP auth has been saved to ini

    private CustomListPreference TimeZoneList = null;				// set TimeZone
    private CustomListPreference ImageSettingList = null;			// set image setting
    private CustomListPreference VideoQualityList = null;			// set video quality
    private SeekBarPreference BrightnessSeekBar = null;				// set brightness

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;	// set signal checker

    private CheckBoxPreference NormalRecordCheckBox = null;			// set normal record progress
    private CheckBoxPreference VoiceRecordCheckBox = null;			// set voicerecord in normal record
    private CheckBoxPreference DateDisplayCheckBox = null;			// set date_display

    private CustomListPreference SpeedUnitList = null;				// set speedunit
    private CustomListPreference NormalRecordTimeList = null;		// set normaltime
    private CustomListPreference EventRecordTimeList = null;		// set eventtime
    private CheckBoxPreference AutoParkingCheckBox = null;			// set autoparking

    private SpeedAlertPreference SpeedAlertDialog = null;			// set speedalert

    private CheckBoxPreference LEDRecordStateCheckBox = null;		// set ledRecordState
    private CheckBoxPreference LEDNormalModeColorCheckBox = null;	// set LED color in normal mode
    private CheckBoxPreference LEDParkingModeColorCheckBox = null;	// set LED color in parking mode
    private CheckBoxPreference StartGuideCheckBox = null;			// set GuideStart
    private CheckBoxPreference NormalRecordStartCheckBox = null;	// set NormalRecordStart
    private CheckBoxPreference EventRecordStartCheckBox = null;		// set event record start
    private CheckBoxPreference RecordModeChangeCheckBox = null;		// set record mode change
    private CheckBoxPreference FinishGuideCheckBox = null;			// set finish guide
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;		// set speedalert voice

    private AuthConfigurationPreference mAPAuthConfiguration = null;// set ap network auth

    private CheckBoxPreference OnStartCheckBox = null;				// set onstart

    private int mConfMode;

    private UserInfoDialog mUserInfoDialog = null;

    private INIFile iniConfig = null;
    private INIFile iniVersion = null;
    private CustomListPreference LanguageList = null;

    private String mMacStr = null;
    private String mWifiIpStr = null;

    /**
     * Attaches change listeners to the preference fields, which must already be bound for the
     * current mConfMode, because they are dereferenced without null checks.
     */
    public void InitPreferenceEvent() {
        // This registers the activity for every shared-preference change, whatever the mode.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Mode 2 wires only the signal checker, and mode 6 wires everything else. In any other
        // mode the preferences get no change listeners, only the shared-preference listener above.
        if(mConfMode == 2){
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    // The ini key is an "off" switch, so the value is inverted: a checked box,
                    // shown as enabled, writes "0", and an unchecked box writes "1".
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled),0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled),0);
                        checkValue = "1";
                    }

                    WriteWIFISignalCheckerConfig(checkValue);

                    // Returning true lets the preference keep the new value. All handlers here
                    // return true even when nothing was written.
                    return true;
                }
            });
        }
        // Mode 6 is the full settings screen. Every listener below writes straight to iniConfig
        // and saves on each change, so there is no separate commit step.
        if(mConfMode == 6){
            TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    // The ini is written and saved before the summary is refreshed, so a parse
                    // failure in the summary call comes after the value is already on disk.
                    iniConfig.setStringProperty("Tab1", "TimeZone", Value);
                    iniConfig.save();

                    // The summary receives the list index parsed as an int, so the entry values of
                    // this list must be integer strings, or parseInt throws.
                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"",Integer.parseInt(Value));

                    return true;
                }
            });

            ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "ImageSetting", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"",Integer.parseInt(Value));

                    return true;
                }
            });

            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",Integer.parseInt(Value));

                    // the ini stores the brightness one below the displayed value
                    String mReWriteValue = Integer.toString(Integer.parseInt(Value) - 1);
                    iniConfig.setStringProperty("Tab1", "Brightness", mReWriteValue);
                    iniConfig.save();

                    return true;
                }
            });

            VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();

                    // PROFILETYPE is derived from the quality index, with 3 giving "0" and
                    // anything else giving "1". It is set before the single save so both keys
                    // reach the file together.
                    if(Integer.parseInt(Value) == 3)
                    {
                        iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
                    }
                    else
                    {
                        iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
                    }

                    iniConfig.setStringProperty("Tab1", "VideoQuality", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality,"",Integer.parseInt(Value));

                    return true;
                }
            });

            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    // The Tab1 record and display flags use inverted values: checked writes "0"
                    // and unchecked writes "1". The Tab3 voice and LED flags below use the
                    // opposite mapping.
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
                        checkValue = "1";
                    }

                    iniConfig.setStringProperty("Tab1", "NormalRecord", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
                        checkValue = "1";
                    }

                    iniConfig.setStringProperty("Tab1", "VoiceRecord", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
                        checkValue = "1";
                    }

                    iniConfig.setStringProperty("Tab1", "DateDisplay", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "SpeedUnit", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit,"",Integer.parseInt(Value));

                    return true;
                }
            });

            NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "NormalRecordTime", Value);
                    iniConfig.save();

                    // The record-time summaries pass the raw value as text with index 0, unlike
                    // the lists that pass a parsed index.
                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,Value,0);

                    return true;
                }
            });

            EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "EventRecordTime", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,Value,0);

                    return true;
                }
            });

            AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
                        checkValue = "1";
                    }

                    iniConfig.setStringProperty("Tab1", "AutoParking", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    // The Tab3 flags map checked to "1" and unchecked to "0", the reverse of the
                    // Tab1 flags above.
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "LED2", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    // The LED colour keys are not boolean. Checked writes "1" and unchecked writes
                    // "7", and the parking colour uses the same pair.
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
                        checkValue = "7";
                    }

                    iniConfig.setStringProperty("Tab3", "NORMALCOLOR", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
                        checkValue = "7";
                    }

                    iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "STARTVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,getString(R.string.enabled),0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,getString(R.string.disabled),0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,getString(R.string.enabled),0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,getString(R.string.disabled),0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,getString(R.string.enabled),0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,getString(R.string.disabled),0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "ENDVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            // The speed alert preferences get listeners only while this static flag is true. With
            // the flag off, SpeedAlertVoiceCheckBox and SpeedAlertDialog are never touched here.
            if(ENABLE_SPEED_ALERT_FEATURE){
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String checkValue = null;

                        String Value = newValue.toString();
                        if(Value.compareTo("true") == 0)
                        {
                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,getString(R.string.enabled),0);
                            checkValue = "1";
                        }
                        else
                        {
                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,getString(R.string.disabled),0);
                            checkValue = "0";
                        }

                        iniConfig.setStringProperty("Tab3","SPEEDALERTVOICE",checkValue);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // value arrives as "<ssid>####<password>"
                    String[] array ;
                    // String.split drops trailing empty fields, so an empty password leaves a
                    // one-element array and nothing is written or flagged.
                    array   = newValue.toString().split("####");

                    if(array.length == 2 && array[1]!= null){

                        String new_identifier = array[0];
                        String new_pass = array[1];
                        // Only the encoded form is written to ap_pw. The plain password is what
                        // setAuthInfo receives, so the preference keeps the readable value while
                        // the file keeps the encoded one.
                        String encodePass = new PittaCrypto().PittaEncode(new_pass);

                        // With no Wi-Fi IP, the SSID is written exactly as given, even when empty,
                        // and no device name is substituted.
                        if(mWifiIpStr != null)
                        {
                            String model = iniVersion.getStringProperty("firmware", "model");
                            // The device name is "DR" plus the firmware model plus the last six
                            // hex digits of the MAC, uppercased. For example, MAC
                            // "00:11:22:aa:bb:cc" gives "001122aabbcc", then substring(6) gives
                            // "aabbcc", then "AABBCC", so model X yields "DRX-AABBCC".
                            String macAddrTmp = mMacStr.replace(":","").substring(6).toUpperCase();
                            String modelname = "DR"+model+"-"+macAddrTmp;

                            if(new_identifier != null && new_identifier.compareTo("") != 0)
                            {
                                iniConfig.setStringProperty("Wifi", "ap_ssid", new_identifier);
                                iniConfig.setStringProperty("Wifi", "ap_pw", encodePass);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(new_identifier,new_pass);
                                // Each branch that writes the ini sets this flag. A split that
                                // does not yield two parts leaves it unchanged.
                                mSaveWIFIAuthToIni = true;
                            }
                            else {
                                // An empty SSID is stored as "" in the ini, but the preference
                                // shows the generated device name instead, so what is displayed
                                // and what is stored differ on purpose.
                                iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                iniConfig.setStringProperty("Wifi", "ap_pw", encodePass);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(modelname,new_pass);
                                mSaveWIFIAuthToIni = true;
                            }
                        }
                        else
                        {
                            iniConfig.setStringProperty("Wifi","ap_ssid",new_identifier);
                            iniConfig.setStringProperty("Wifi","ap_pw",encodePass);
                            iniConfig.save();

                            mAPAuthConfiguration.setAuthInfo(new_identifier,new_pass);
                            mSaveWIFIAuthToIni = true;
                        }
                    }

                    return true;
                }
            });

            OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,getString(R.string.enabled),0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,getString(R.string.disabled),0);
                        checkValue = "0";
                    }

                    // The onstart flag lives in the Wifi section, not in Tab3 with the other voice
                    // flags, but uses the same 1/0 mapping.
                    iniConfig.setStringProperty("Wifi","onstart",checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_SPEED_ALERT_FEATURE){
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // value arrives as "<mode>####<km limit>####<mile limit>"
                        String[] array ;
                        array   = newValue.toString().split("####");

                        // Trailing empty fields are dropped by split, so an empty mile limit
                        // reduces the array to two parts and skips the whole update.
                        if(array.length == 3 && array[1] != null){
                            String mode = array[0];
                            String kmvalue = array[1];
                            String mileValue = array[2];

                            if(kmvalue == null || kmvalue.equals(""))
                                kmvalue = "0";

                            if(mileValue == null || mileValue.equals(""))
                                mileValue = "0";

                            // An empty mode falls back to "2", which lands in the final else
                            // branch and shows the alert as off.
                            if(mode == null || mode.equals(""))
                                mode = "2";

                            // Integer.valueOf throws on a non-numeric mode. Only an empty mode is
                            // defaulted before this call.
                            int nMode = Integer.valueOf(mode);

                            // All three Tab2 keys are set before one save, so the file never holds
                            // a new mode with old limits.
                            iniConfig.setStringProperty("Tab2","kmLimit",kmvalue);
                            iniConfig.setStringProperty("Tab2","mileLimit",mileValue);
                            iniConfig.setStringProperty("Tab2","SpeedAlert",mode);
                            iniConfig.save();

                            // The dialog's own state is updated only after the ini is saved, so it
                            // reflects what was written.
                            SpeedAlertDialog.setSpeedAlertMode(nMode);
                            SpeedAlertDialog.setSpeedAlertValInfo(kmvalue,mileValue);

                            // Mode 0 shows the km/h limit and mode 1 shows the mph limit. Any
                            // other mode shows "off" while both limits stay stored.
                            if(nMode == 0)
                            {
                                // An index of -1 tells UpdateSummary to use the text argument; the
                                // list-style handlers pass a real index instead.
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,kmvalue+" Km/h",-1);
                            }
                            else if(nMode == 1)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,mileValue+" Mph",-1);
                            }
                            else
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,getString(R.string.off),-1);
                            }
                        }

                        return true;
                    }
                });
            }

            // The user info listener is registered only while ENABLE_USER_INFO_FEATURE is true, so
            // mUserInfoDialog is not dereferenced otherwise.
            if(ENABLE_USER_INFO_FEATURE){
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String strUserInfo = newValue.toString();

                        if( strUserInfo != null){
                            // The text is stored as entered under Tab3, then pushed back into the
                            // dialog and the summary.
                            iniConfig.setStringProperty("Tab3", "userString", strUserInfo);
                            iniConfig.save();

                            mUserInfoDialog.setUsertInfo(strUserInfo);
                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO,strUserInfo,-1);
                        }

                        return true;
                    }
                });
            }

            // Both the feature flag and a bound LanguageList are required before a listener is
            // attached.
            if(ENABLE_LANGUAGE) {
                if (LanguageList != null) {
                    LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // The new value is an index into R.array.language_string and must lie
                            // within that array's bounds.
                            int nLanguage = Integer.valueOf(newValue.toString());
                            String strLanguage = getResources().getStringArray(R.array.language_string)[nLanguage];

                            // The same language string is written to both the firmware and
                            // software sections of iniVersion, not to iniConfig.
                            iniVersion.setStringProperty("firmware", "language", strLanguage);
                            iniVersion.setStringProperty("software", "language", strLanguage);

                            // A new task is created for each change, because an AsyncTask instance
                            // can only be executed once.
                            LanguageAsyncTask mLanguageAsyncTask = new LanguageAsyncTask();
                            mLanguageAsyncTask.setLanguage(strLanguage);
                            mLanguageAsyncTask.execute();
                            UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", nLanguage);

                            return true;
                        }
                    });
                }
            }
        }
    }
}
