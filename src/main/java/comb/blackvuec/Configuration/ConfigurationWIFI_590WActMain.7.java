/*
 * Wires change listeners onto the preference widgets of a camera settings screen so that each edit
 * is written into an INI configuration and reflected in the preference's summary.
 * InitPreferenceEvent first registers the activity for shared-preference changes, then branches on
 * mConfMode. Mode 2 hooks only the Wi-Fi signal checker box, and mode 6 hooks the recording, LED,
 * voice, speed alert, user info, reboot, access point, sleep and language preferences. Boolean
 * boxes become "1"/"0" strings, and list and seek-bar values become numeric strings, with most
 * handlers saving iniConfig right after writing. The preference fields, both INIFile objects and
 * mConfMode must be set before InitPreferenceEvent runs.
 */
package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
 * InitPreferenceEvent registers this instance as the SharedPreferences listener, while each
 * per-preference reaction is an anonymous Preference.OnPreferenceChangeListener. Every one of
 * those returns true, so Android accepts and persists the new value, which then also reaches this
 * instance's shared-preference callback.
 */
public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity
        implements View.OnClickListener, DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener,
        GlobalDefine
{
    /**
     * 속도경고 지원 여부
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    /**
     * 사용자 정보 지원 여부
     */
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    /**
     * Language 기능 지원 여부
     */
    public static boolean ENABLE_LANGUAGE = false;
    /**
     * 전방카메라 화면 회전 지원 여부
     */
    public static boolean ENABLE_FRONT_CAMERA_ROTATION = false;
    /**
     * 후방카메라 적용여부
     */
    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
    /**
     * 파킹 이벤트 알림
     */
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    /**
     * Compared against "590W2" in the image setting listener. It must be non-null before an image
     * setting change, or equals throws NullPointerException inside the handler.
     */
    private String mFWModelName;
    /**
     * Its colons are stripped, and the characters from index 6 on, upper-cased, form the suffix of
     * the default access point SSID. It needs at least six characters left after removing colons,
     * or substring throws.
     */
    private String mMacStr;
    /**
     * Only tested for null. A non-null value makes the access point listener derive a default
     * SSID, while null makes it store the entered SSID as it is.
     */
    private String mWifiIpStr;

    /**
     * The mapping is inverted: ticked shows enabled in the summary but writes "0", and unticked
     * writes "1".
     */
    private CheckBoxPreference WifiSignalCheckerOffCheckBox		= null;    // BlackVue WiFi Signal Checker를 OFF 시키기 위한 체크박스
    /**
     * Its handler only refreshes the summary from the chosen entry's index and never writes
     * iniConfig.
     */
    private CustomListPreference TimeZoneOffsetList			    = null;    // 타임존 선택 리스트 박스
    /**
     * Its handler accepts the change without writing iniConfig, so the value ends up only in the
     * shared preferences.
     */
    private CheckBoxPreference DaylightCheckBox					= null;    // Dayligth 사용 체크박스
    private CustomListPreference ImageSettingList				= null;    // 이미지 크기 선택 리스트 박스
    private CustomListPreference VideoQualityList				= null;    // 영상 화질 선택 리스트 박스
    private CheckBoxPreference NightVisionCheckBox			    = null;    // 야간 화질 개선 체크박스
    /**
     * Shows a value one above what is stored: bar position 5 is saved as FrontBrightness "4",
     * while the summary receives 5.
     */
    private SeekBarPreference BrightnessSeekBar					= null;    // SeekBar 폼을 가진 Preference
    /**
     * Uses the same minus-one shift, saved as RearBrightness, and is hooked only when
     * ENABLE_REAR_CAMERA_FEATURE is true.
     */
    private SeekBarPreference BrightnessSeekBar_Rear			= null;    // SeekBar 폼을 가진 Preference - 후방용
    private CheckBoxPreference NormalRecordCheckBox 			= null;    // 연속녹화 체크박스
    private CheckBoxPreference AutoParkingCheckBox 				= null;    // 자동주차모드 체크박스
    private CheckBoxPreference VoiceRecordCheckBox 				= null;    // 음성녹음 사용
    private CheckBoxPreference DateDisplayCheckBox				= null;    // 날짜 표기 설정 체크박스
    private CustomListPreference SpeedUnitList 					= null;    // Speed/Alert 단위 설정
    /**
     * Entry values are stored unchanged as RecordTime, but the summary index is one less, so value
     * "3" shows entry index 2.
     */
    private CustomListPreference NormalRecordTimeList 			= null;    // 일반 녹화 시간 설정
    private CheckBoxPreference FrontCameraRotateRecordCheckBox  = null;    // 전방카메라 영상회전 설정
    private CheckBoxPreference RearCameraRotateRecordCheckBox   = null;    // 후방카메라 영상회전 설정
    private CheckBoxPreference LEDRecordStateCheckBox			= null;    // 녹화 상태 설정
    private CheckBoxPreference LEDNormalModeColorCheckBox		= null;    // 일반모드 컬러 설정
    private CheckBoxPreference LEDParkingModeColorCheckBox		= null;    // 파킹모드 컬러 설정
    private CheckBoxPreference LEDRearCheckBox					= null;    // 후방녹화 상태 설정
    private CheckBoxPreference StartGuideCheckBox				= null;    // 시작 안내 설정
    private CheckBoxPreference NormalRecordStartCheckBox		= null;    // 일반 녹화 시작 설정
    private CheckBoxPreference EventRecordStartCheckBox			= null;    // 이벤트 녹화 시작 설정
    private CheckBoxPreference RecordModeChangeCheckBox			= null;    // 녹화모드변경 설정
    private CheckBoxPreference FinishGuideCheckBox				= null;    // 종료 안내 설정
    private CheckBoxPreference SpeedAlertVoiceCheckBox			= null;    // 속도경고 음성 설정
    private CheckBoxPreference ParkingEventVoiceCheckBox		= null;    // 파킹 이벤트 음성 설정
    private CheckBoxPreference mScheduleRebootCheckBox			= null;    // 자동 리부팅 사용 설정
    /**
     * Stored unchanged as ScheduledRebootTime, with the summary index set to the value minus one,
     * like the record time list.
     */
    private CustomListPreference mScheduleRebootTimeList		= null;    // 자동 리부팅 시간 설정
    /**
     * Delivers its value as one string "mode####km####mile". The listener splits it, stores
     * kmLimit, mileLimit and SpeedAlert in Tab3, and pushes the parts back into the dialog.
     */
    private SpeedAlertPreference SpeedAlertDialog				= null;    // 속도경고 다이얼로그
    /**
     * Its new value is stored whole as userString in section Tab3 and then pushed back into the
     * dialog and the summary.
     */
    private UserInfoDialog mUserInfoDialog 						= null;    // 내 정보 다이얼로그
    /**
     * Delivers "ssid####password". The password is stored encoded with PittaCrypto, and the SSID
     * is stored as typed, in section Wifi.
     */
    private AuthConfigurationPreference mAPAuthConfiguration	= null;
    /**
     * Mapped to WifiSleepMode in section Wifi, with "1" when ticked and "0" otherwise.
     */
    private CheckBoxPreference OnWifiSleepModeCheckBox			= null;

    /**
     * Main configuration held in memory. Listeners write keys into sections Tab1 (recording and
     * image), Tab3 (LED, voice, speed alert, user string, reboot) and Wifi, and each writing
     * handler calls save at once, so edits do not wait for the screen to close.
     */
    private INIFile iniConfig = null;
    /**
     * Read for the firmware model when deriving the default SSID, and written with the chosen
     * language. It is never saved in this class; mIsChangeVersionFile only records that it
     * changed.
     */
    private INIFile iniVersion = null;

    /**
     * Null-checked before use, so the screen may lack a language list even when ENABLE_LANGUAGE is
     * true.
     */
    private CustomListPreference LanguageList					= null;    // 언어 설정
    /**
     * Selects which listeners InitPreferenceEvent installs: 2 for the Wi-Fi signal checker only,
     * and 6 for the full settings set. Any other value installs only the shared-preference
     * listener.
     */
    private int mConfMode;
    /**
     * Set to true once the language listener changes iniVersion in memory. Nothing here resets it
     * or writes the version file.
     */
    private boolean mIsChangeVersionFile = false;

    /**
     *     PreferenceEvent 리스너를 등록한다.
     */
    @SuppressWarnings("deprecation")
	public void InitPreferenceEvent()
    {
        // Runs for every mode, including values other than 2 and 6. setOnPreferenceChangeListener
        // replaces any earlier listener, so calling this method again swaps each per-preference
        // listener for a fresh one. In mode 6 every non-optional preference field must already be
        // assigned, or the first null one throws NullPointerException partway through
        // registration.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // WiFi 시그널 체커를 켜고/끄는 기능
        if (mConfMode == 2)
        {
            // BlackVue WiFi Signal Checker 설정 변경 이벤트
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                // newValue is the box's Boolean state passed as Object. Comparing its text with
                // "true" avoids a cast, so any other text counts as unticked.
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String wifiSettingValue = null;
                    // The written value is the inverse of the box state: ticked gives summary
                    // enabled and value "0", unticked gives disabled and "1".
                    if (newValue.toString().compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, ConfigurationWIFI_590WActMain.this.getString(R.string.enabled), 0);
                        wifiSettingValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, ConfigurationWIFI_590WActMain.this.getString(R.string.disabled), 0);
                        wifiSettingValue = "1";
                    }

                    // Unlike the mode 6 handlers, this one persists through
                    // WriteWIFISignalCheckerConfig instead of writing iniConfig directly.
                    WriteWIFISignalCheckerConfig(wifiSettingValue);
                    return true;
                }
            });
        }

        // 설정 데이터 갱신 이벤트를 처리한다.
        if (mConfMode == 6)
        {
        	
            // timezone 선택 이벤트
            TimeZoneOffsetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString(); 								// 리스트 배열 인텍스를 value 값으로 가져와서

                    // The summary is driven by the position of the value among the list's entry
                    // values, not by the value itself. No INI key is written for the time zone.
                    int index = TimeZoneOffsetList.findIndexOfValue(value); 				// value값으로 저장된 리스트의 인덱스를 파악하고

                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index); 					// 요약란에 출력될 내용을 전달한다.

                    return true;
                }
            });

            // 썸머타임 적용 이벤트
            DaylightCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                // Returning true lets the box change and persist into shared preferences, which is
                // the only place this value goes from here.
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // 여기서는 값을 저장하지 않는다.
                    return true;
                }
            });

            // 해상도를 결정하는 이벤트 리스너
            ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    // Write then save on every change, so each edit reaches the file at once. The
                    // summary update runs only after the save.
                    iniConfig.setStringProperty("Tab1", "ImageSetting", value);
            		iniConfig.save();
                    
            		// The list value doubles as the summary index, so "1" selects entry 1. A
            		// non-numeric value throws NumberFormatException after it has already been
            		// saved.
            		int index = Integer.parseInt(value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", index);

                  // For every model except "590W2", value 0 turns the sports mode UI on and any
                  // other value turns it off. Model "590W2" leaves that UI untouched.
                  if (!mFWModelName.equals("590W2"))
                  {
                	  int position = Integer.parseInt(value);
                	  if (position == 0) sportsModeUIUpdate(true);
                	  else sportsModeUIUpdate(false);
                  }

                    return true;
                }
            });

            VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "VideoQuality", value);
            		iniConfig.save();
                    
            		// Follows the same pattern as the image setting: the stored entry value is
            		// also the summary index.
            		int index = Integer.parseInt(value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", index);

                    return true;
                }
            });

            // 야간 화질 개선 변경 이벤트
            NightVisionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    // Boolean boxes store "1" when ticked and "0" otherwise; any text other than
                    // exactly "true" counts as off. Night vision shares section Tab1 with the
                    // recording options.
                    String NightVisionValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (value.compareTo("true") == 0) {
                        NightVisionValue = "1";
                    }
                    else {
                        NightVisionValue = "0";
                    }
                    
                    iniConfig.setStringProperty("Tab1", "NightVision", NightVisionValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 밝기 변경 이벤트
            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    // The seek-bar value arrives as text and is parsed back to int. The summary
                    // gets this unshifted number.
                    int temp = Integer.parseInt(value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", temp);

                    // Stored one lower than shown, so position 1 is written as "0" and position 5
                    // as "4".
                    String strValue = Integer.toString(temp - 1);
                    
                    iniConfig.setStringProperty("Tab1", "FrontBrightness", strValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 밝기 변경 이벤트 - 후방카메라
            if (ENABLE_REAR_CAMERA_FEATURE)
            {
                // Registered only while ENABLE_REAR_CAMERA_FEATURE is true at the moment of this
                // call. Otherwise BrightnessSeekBar_Rear is not dereferenced and may stay null.
                BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        String value = newValue.toString();

                        int temp = Integer.parseInt(value);
                        UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", temp);

                        // Applies the same minus-one shift as the front bar, but under key
                        // RearBrightness.
                        String strValue = Integer.toString(temp - 1);
                        
                        iniConfig.setStringProperty("Tab1", "RearBrightness", strValue);
                		iniConfig.save();

                        return true;
                    }
                });
            }

            // 연속 녹화 설정 변경 이벤트
            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    String NormalRecordCheckBoxValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (value.compareTo("true") == 0) {
                    	NormalRecordCheckBoxValue = "1";
                    }
                    else {
                    	NormalRecordCheckBoxValue = "0";
                    }

                    // Continuous recording flag, stored under key NormalRecord in Tab1.
                    iniConfig.setStringProperty("Tab1", "NormalRecord", NormalRecordCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 자동 파킹 설정 변경 이벤트
            AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    String AutoParkingCheckBoxValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (value.compareTo("true") == 0) {
                    	AutoParkingCheckBoxValue = "1";
                    }
                    else {
                    	AutoParkingCheckBoxValue = "0";
                    }

                    // Stored under key AutoParking in Tab1, as "1" when ticked.
                    iniConfig.setStringProperty("Tab1", "AutoParking", AutoParkingCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 음성녹음 설정 변경 이벤트
            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    String VoiceRecordCheckBoxValue;
                    if (value.compareTo("true") == 0) {
                        VoiceRecordCheckBoxValue = "1";
                    }
                    else{
                        VoiceRecordCheckBoxValue = "0";
                    }

                    // Stored under key VoiceRecord in Tab1 with the usual "1"/"0" mapping.
                    iniConfig.setStringProperty("Tab1", "VoiceRecord", VoiceRecordCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 날짜표기 설정 변경 이벤트
            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    String DateDisplayCheckBoxValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (value.compareTo("true") == 0) {
                    	DateDisplayCheckBoxValue = "1";
                    }
                    else {
                    	DateDisplayCheckBoxValue = "0";
                    }

                    // Stored under key DateDisplay in Tab1 with the usual "1"/"0" mapping.
                    iniConfig.setStringProperty("Tab1", "DateDisplay", DateDisplayCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 속도단위 설정 이벤트를 처리한다.
            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
            		iniConfig.save();

                    // The speed unit entry value is both the stored string and the summary index,
                    // so "0" shows entry 0.
                    int index = Integer.parseInt(value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", index);

                    return true;
                }
            });

            // 일반 녹화 시간 설정을 변경이벤트를 처리한다.
            NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString(); // 리스트 배열 인덱스를 value 값으로 가져와서
                	
                	// The raw value is saved before it is parsed, so a non-numeric value would be
                	// stored first and then throw.
                	iniConfig.setStringProperty("Tab1", "RecordTime", value);
            		iniConfig.save();
            		
                    int setIndex = Integer.parseInt(value);
                    // Entry values are one-based and summary indexes zero-based: value "1" shows
                    // entry 0, and "3" shows entry 2. The raw value is also passed along as the
                    // summary text.
                    setIndex--;

                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, setIndex); // 요약란에 출력될 내용을 전달한다.
                    return true;
                }
            });

            // 전방카메라 영상회전 설정 변경이벤트
            if (ENABLE_FRONT_CAMERA_ROTATION)
            {
                // Registered only when ENABLE_FRONT_CAMERA_ROTATION is true, which it is not
                // initially. Otherwise FrontCameraRotateRecordCheckBox is never touched here.
                FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sFrontCameraRotateRecordCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                        	sFrontCameraRotateRecordCheckBoxValue = "1";
                        } else {
                        	sFrontCameraRotateRecordCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "FrontRotate", sFrontCameraRotateRecordCheckBoxValue);
                		iniConfig.save();

                        return true;
                    }
                });
            }

            // 후방카메라 영상회전 설정 변경이벤트
            if (ENABLE_REAR_CAMERA_FEATURE)
            {
                // Gated by the same rear-camera flag as the rear brightness bar and stored as
                // RearRotate in Tab1.
                RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sRearCameraRotateRecordCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                        	sRearCameraRotateRecordCheckBoxValue = "1";
                        }
                        else{
                        	sRearCameraRotateRecordCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "RearRotate", sRearCameraRotateRecordCheckBoxValue);
                		iniConfig.save();

                        return true;
                    }
                });
            }

            // 녹화 상태 LED 상태 변경 이벤트
            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sLEDRecordStateCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sLEDRecordStateCheckBoxValue = "1";
                    }
                    else{
                        sLEDRecordStateCheckBoxValue = "0";
                    }

                    // LED and voice options move to section Tab3 with upper-case keys, starting
                    // with RECLED for the record state LED.
                    iniConfig.setStringProperty("Tab3", "RECLED", sLEDRecordStateCheckBoxValue);
            		iniConfig.save();
            		
                    return true;
                }
            });

            //일반모드 컬러 설정 변경 이벤트
            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String valueBool = newValue.toString();

                    String sLEDNormalModeColorCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                    	sLEDNormalModeColorCheckBoxValue = "1";
                    }
                    else {
                    	sLEDNormalModeColorCheckBoxValue = "0";
                    }
                    
                    // Normal mode LED colour flag, stored under key NORMALLED in Tab3.
                    iniConfig.setStringProperty("Tab3", "NORMALLED", sLEDNormalModeColorCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            //파킹모드 컬러 설정 변경 이벤트
            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String valueBool = newValue.toString();

                    String sLEDParkingModeColorCheckBoxValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (valueBool.compareTo("true") == 0) {
                    	sLEDParkingModeColorCheckBoxValue = "1";
                    }
                    else {
                    	sLEDParkingModeColorCheckBoxValue = "0";
                    }

                    // Parking mode LED colour flag, stored under key PARKINGLED in Tab3.
                    iniConfig.setStringProperty("Tab3", "PARKINGLED", sLEDParkingModeColorCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 후방 카메라 녹화 LED 상태 변경 이벤트
            if (ENABLE_REAR_CAMERA_FEATURE)
            {
                // Registered only with the rear-camera flag on, and stored as RearLED. Note the
                // mixed-case key, unlike the other LED keys.
                LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sLEDRearCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                            sLEDRearCheckBoxValue = "1";
                        }
                        else{
                            sLEDRearCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "RearLED", sLEDRearCheckBoxValue);
                		iniConfig.save();
                		
                        return true;
                    }
                });
            }

            // 시작 안내 음성 변경 이벤트
            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sStartGuideCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sStartGuideCheckBoxValue = "1";
                    }
                    else{
                        sStartGuideCheckBoxValue = "0";
                    }

                    // Start guide voice, stored under key STARTVOICE.
                    iniConfig.setStringProperty("Tab3", "STARTVOICE", sStartGuideCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 일반 녹화 시작 안내 음성 변경 이벤트
            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sNormalRecordStartCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sNormalRecordStartCheckBoxValue = "1";
                    }
                    else{
                        sNormalRecordStartCheckBoxValue = "0";
                    }

                    // Normal record start voice, stored under key NORMALSTARTVOICE.
                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", sNormalRecordStartCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 이벤트 녹화 시작 안내 음성 변경 이벤트
            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sEventRecordStartCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sEventRecordStartCheckBoxValue = "1";
                    }
                    else{
                        sEventRecordStartCheckBoxValue = "0";
                    }

                    // Event record start voice, stored under key EVENTSTARTVOICE.
                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", sEventRecordStartCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 녹화 모드 변경 안내 음성 변경 이벤트
            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sRecordModeChangeCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sRecordModeChangeCheckBoxValue = "1";
                    }
                    else{
                        sRecordModeChangeCheckBoxValue = "0";
                    }

                    // Record mode change voice, stored under key CHANGERECORDMODEVOICE.
                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", sRecordModeChangeCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 종료 안내 음성 변경 이벤트
            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sFinishGuideCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sFinishGuideCheckBoxValue = "1";
                    }
                    else{
                        sFinishGuideCheckBoxValue = "0";
                    }

                    // End guide voice, stored under key ENDVOICE.
                    iniConfig.setStringProperty("Tab3", "ENDVOICE", sFinishGuideCheckBoxValue);
            		iniConfig.save();
            		
                    return true;
                }
            });

            // 속도경고 음성 변경 이벤트
            if (ENABLE_SPEED_ALERT_FEATURE)
            {
                // Uses the same flag as the speed alert dialog below, so the voice box and the
                // dialog are hooked together or not at all.
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sSpeedAlertVoiceCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                            sSpeedAlertVoiceCheckBoxValue = "1";
                        }
                        else{
                        	sSpeedAlertVoiceCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", sSpeedAlertVoiceCheckBoxValue);
                		iniConfig.save();
                		
                        return true;
                    }
                });
            }

            // 파킹 이벤트 음성 변경 이벤트
            if (ENABLE_PARKING_VOICE_EVENT)
            {
                // Registered only while ENABLE_PARKING_VOICE_EVENT is true, and stored as
                // PARKINGEVENTVOICE.
                ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sEventVoiceCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                        	sEventVoiceCheckBoxValue = "1";
                        }
                        else{
                        	sEventVoiceCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", sEventVoiceCheckBoxValue);
                		iniConfig.save();
                		
                        return true;
                    }
                });
            }

            // 자동 리부팅 사용 체크
            mScheduleRebootCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // The local is named sEventVoiceCheckBoxValue but carries the scheduled reboot
                    // flag, saved as ScheduledReboot in Tab3.
                    String valueBool = newValue.toString();
                    String sEventVoiceCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sEventVoiceCheckBoxValue = "1";
                    }
                    else {
                        sEventVoiceCheckBoxValue = "0";
                    }
                    iniConfig.setStringProperty("Tab3", "ScheduledReboot", sEventVoiceCheckBoxValue);
            		iniConfig.save();
                    return true;
                }
            });

            // 자동 리부팅 설정 시간 설정
            mScheduleRebootTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString(); // 리스트 배열 인덱스를 value 값으로 가져와서
                    iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", value);
            		iniConfig.save();
            		
                    int index = Integer.parseInt(value);
                    // Like the record time list, the summary index is the value minus one, so "2"
                    // shows entry 1, while the raw value is what gets saved.
                    UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index - 1); // 요약란에 출력될 내용을 전달한다.
                    return true;
                }
            });
            
            // 속도경고 설정 변경 이벤트 - 다이얼로그에서 받은 값을 저장한다.
            if (ENABLE_SPEED_ALERT_FEATURE)
            {
                // Registered only when ENABLE_SPEED_ALERT_FEATURE is true.
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        String valueBool = newValue.toString();
                        // The expected form is "mode####km####mile", for example "0####80####50".
                        String data[] = valueBool.split("####");

                        // Exactly three pieces are required. Any other count leaves the INI, the
                        // dialog and the summary unchanged, yet the change is still accepted.
                        if (data.length == 3 && data[1] != null)
                        {
                            // Empty pieces get defaults: km and mile become "0", and mode becomes
                            // "2". For example, "####80####50" splits into "", "80", "50" and is
                            // stored with mode 2.
                            String mDialogSpeedAlertMode = data[0];
                            String mKmSpeed = data[1];
                            String mMileSpeed = data[2];

                            // 받은 정보를 INI를 통해서 저장한다.
                            if (mKmSpeed == null || mKmSpeed.equals("")) {
                                mKmSpeed = "0";
                            }
                            if (mMileSpeed == null || mMileSpeed.equals("")) {
                                mMileSpeed = "0";
                            }
                            if (mDialogSpeedAlertMode == null || mDialogSpeedAlertMode.equals("")) {
                                mDialogSpeedAlertMode = "2";
                            }

                            // Throws NumberFormatException for a non-numeric mode, before anything
                            // is written. Below, mode 0 shows the km limit with the kilometer
                            // label and mode 1 the mile limit with the miles label; any other mode
                            // shows off. So "0####80####50" shows 80 with the kilometer label.
                            int mSpeedAlertMode = Integer.valueOf(mDialogSpeedAlertMode);

                            // All three keys are written before a single save, so they reach the
                            // file together.
                            iniConfig.setStringProperty("Tab3", "kmLimit", mKmSpeed);
                            iniConfig.setStringProperty("Tab3", "mileLimit", mMileSpeed);
                            iniConfig.setStringProperty("Tab3", "SpeedAlert", mDialogSpeedAlertMode);
                    		iniConfig.save();
                    		
                            // 받은 정보를 다이얼로그로 전송한다.
                            SpeedAlertDialog.setSpeedAlertMode(mSpeedAlertMode);
                            // Feeding the stored values back keeps the dialog's own state matched
                            // to what was just saved, including any defaults applied above.
                            SpeedAlertDialog.setSpeedAlertValInfo(mKmSpeed, mMileSpeed);

                            // 받은 정보로 UI를 갱신해준다.
                            if (mSpeedAlertMode == 0)
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mKmSpeed + " " + ConfigurationWIFI_590WActMain.this.getString(R.string.kilometer), -1);
                            else if (mSpeedAlertMode == 1)
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mMileSpeed + " " + ConfigurationWIFI_590WActMain.this.getString(R.string.miles), -1);
                            else
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, ConfigurationWIFI_590WActMain.this.getString(R.string.off), -1);
                        }

                        // Returns true even when the split fails, so the preference still persists
                        // the raw combined string.
                        return true;
                    }
                });
            }

            // 사용자 설정 변경 이벤트 - 다이얼로그에서 받은 값을 저장한다.
            if (ENABLE_USER_INFO_FEATURE)
            {
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // The string passes through unchanged to the INI, to the dialog and to the
                        // summary, which receives it as text with index -1.
                        String mTimeFormat = newValue.toString();
                        if (mTimeFormat != null)
                        {
                            iniConfig.setStringProperty("Tab3", "userString", mTimeFormat);
                    		iniConfig.save();
                    		
                            mUserInfoDialog.setUsertInfo(mTimeFormat);

                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, mTimeFormat, -1);
                        }

                        return true;
                    }
                });
            }

            // 내 AP 정보 변경
            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String valueString = newValue.toString();
                    String strENC_AP_SSID = null;
                    String strENC_AP_PW = null;
                    String data[] = new String[2];
                    // A value of only "####" yields no pieces, so both parts are empty. "name"
                    // yields one piece and an empty password, and "name####pw" yields two.
                    String splitData[] = valueString.split("####");
                    // 구분자가 2개를 넘으면 data[1]이 null로 남아 아무것도 저장하지 않는다.
                    if (splitData.length == 0) {
                        data[0] = "";
                        data[1] = "";
                    } else if (splitData.length == 1) {
                        data[0] = splitData[0];
                        data[1] = "";
                    } else if (splitData.length == 2) {
                        data[0] = splitData[0];
                        data[1] = splitData[1];
                    }
                    if (data[1] != null)
                    {
                        String mchangedSSID = data[0];
                        String mchangedPW = data[1];

                        // An empty password is stored as an empty string instead of being encoded.
                        // setAuthInfo always receives the plain password, never the encoded one.
                        PittaCrypto mCrypto = new PittaCrypto();
                        if (!mchangedPW.isEmpty()) {
                            strENC_AP_PW = mCrypto.PittaEncode(mchangedPW);
                        }
                        else
                        {
                            strENC_AP_PW = "";
                        }

                        String mDefaultSSID;
                        // A non-null mWifiIpStr selects the branch that knows a default SSID. The
                        // default is derived even when a custom SSID is given, and then goes
                        // unused.
                        if (mWifiIpStr != null)
                        {
                            String mFW_Name = iniVersion.getStringProperty("firmware", "model");
                            // Example: model "X" and MAC "00:11:22:aa:bb:cc" give "001122aabbcc",
                            // then substring(6) gives "aabbcc", so the default SSID is "X-AABBCC".
                            mDefaultSSID = mFW_Name + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
                            // A non-empty SSID is stored as typed, in plain text unlike the
                            // password, and shown as typed.
                            if(mchangedSSID != null && mchangedSSID.compareTo("") != 0)
                            {
                                strENC_AP_SSID = mchangedSSID;
                                iniConfig.setStringProperty("Wifi", "ap_ssid", strENC_AP_SSID);
                                iniConfig.setStringProperty("Wifi", "ap_pw", strENC_AP_PW);
                        		iniConfig.save();
                        		
                                mAPAuthConfiguration.setAuthInfo(mchangedSSID, mchangedPW);
                            }
                            else
                            {
                                // An empty SSID is stored empty, while the preference displays the
                                // derived default SSID instead.
                                strENC_AP_SSID = "";
                                iniConfig.setStringProperty("Wifi", "ap_ssid", strENC_AP_SSID);
                                iniConfig.setStringProperty("Wifi", "ap_pw", strENC_AP_PW);
                        		iniConfig.save();
                        		
                                mAPAuthConfiguration.setAuthInfo(mDefaultSSID, mchangedPW);
                            }
                        }
                        else
                        {
                            // With no mWifiIpStr there is no default, so even an empty SSID is
                            // stored and shown exactly as given.
                            strENC_AP_SSID = mchangedSSID;
                            iniConfig.setStringProperty("Wifi", "ap_ssid", strENC_AP_SSID);
                            iniConfig.setStringProperty("Wifi", "ap_pw", strENC_AP_PW);
                    		iniConfig.save();
                            mAPAuthConfiguration.setAuthInfo(mchangedSSID, mchangedPW);
                        }
                    }
                    return true;
                }
            });

            // Sleep mode is written to section Wifi, next to the access point keys, rather than to
            // Tab3.
            OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sOnWifiSleepModeCheckBoxCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                    	sOnWifiSleepModeCheckBoxCheckBoxValue = "1";
                    }
                    else{
                    	sOnWifiSleepModeCheckBoxCheckBoxValue = "0";
                    }
                    iniConfig.setStringProperty("Wifi", "WifiSleepMode", sOnWifiSleepModeCheckBoxCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // Initially false, so the language listener is registered only if ENABLE_LANGUAGE was
            // set true before this call.
            if (ENABLE_LANGUAGE)
            {
                if(null != LanguageList) {
                    LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueUi = newValue.toString();
                            // position indexes R.array.language_string_old_750S. A non-numeric
                            // value or a position outside that array throws.
                            int position = Integer.valueOf(valueUi);

                            Resources res = getResources();
                            String valueLanguage = res.getStringArray(R.array.language_string_old_750S)[position];

                            // Written to iniVersion rather than iniConfig, and unlike the other
                            // handlers, without a save.
                            iniVersion.setStringProperty("firmware", "language", valueLanguage);

                            // Marks that iniVersion now differs from its file, since no save
                            // happened above.
                            mIsChangeVersionFile = true;

                            // The same position also serves as the summary index.
                            UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", position);

                            return true;
                        }
                    });
                }
            }
        }
    }

}
