package comb.blackvuec.Configuration;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Configuration - Selected View UI
 * 실제로 AP 정보를 설정하는 사용자 인터페이스가 만들어지는 클래스
 *
 */
public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine
{	

	/**
	 * These labels are passed to the seek bars when the tree is built. They stay null unless
	 * assigned before createFWPreferenceHierarchy runs, and each bar gets whatever value they hold
	 * at that moment.
	 */
	private String insensitive_str = null;		
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	private CommuManager mCommuManager;
	/**
	 * Only the value 6 makes createFWPreferenceHierarchy add any rows.
	 */
	private int mConfMode;
	/**
	 * These strings are consumed during the build. The model name is compared with equals, and the
	 * two version strings go through Float.parseFloat when cloud AP auth is enabled, so they must
	 * be set first.
	 */
	private String mFWVersionName;
	private String mFWModelName;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mFWConfVersionName;
	
	/**
	 * These are public, static and not final, so other code can change them between builds.
	 * createFWPreferenceHierarchy reads them each time it runs. A preference behind a false flag
	 * is never created, and its field stays null, so code touching such a field must check for
	 * null.
	 */
	public static String MODEL_NAME = "900XJ2";							// 지원하는 모델 명 
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;			// Speed Alert 지원 여부
	public static boolean ENABLE_USER_INFO_FEATURE = true;				// User Information 지원 여부
	public static boolean ENABLE_LANGUAGE = false;						// Language support
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;	// Video quality change feature support
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;		// Cloud voice alarm feature support
	/**
	 * This flag is an int, not a boolean. 0 means no rear camera. Any nonzero value adds the rear
	 * brightness, rear LED and (with ENABLE_REAR_CAMERA_PARKING_MODE) rear parking rows, and
	 * switches the front rows to "front" titles. Only the exact values 1 and 2 add a rear rotation
	 * control.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;					// Rear Camera 지원 여부 
	public static boolean ENABLE_PSENSOR_FEATURE = true;				// P-Sensor 설정 화면 		
	/**
	 * This flag gates the SD card warning on the codec and video quality rows only. The Time
	 * screen shows that warning unconditionally.
	 */
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;			// Set if you want to have a message box on change to inform that SD card will be reset
	public static boolean ENABLE_PARKING_VOICE_EVENT = true;			// Parking mode 감지시 음성 	알림 구현
	
	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CustomPreference mDateSettingPreferene = null;
	private CustomPreference mTimeSettingPreferene = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;
	private CustomListPreference ImageSettingList = null;
	private CodecTypeSelectPreference CodecTypeSelectDialog = null;
	private CustomListPreference VideoQualityList = null;
	private CustomListPreference EnhancedNightVisionList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessSeekBar_Rear = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private CustomListPreference ParkingModeRecordingList = null;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CheckBoxPreference LockEventFilesCheckBox = null;
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
	private CustomListPreference RearCameraRotateRecordList = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private MotionDetectionRegionPreference MotionRegionPreference = null;
	
	private CheckBoxPreference LEDRecordStateCheckBox = null;	
	private CustomListPreference PSensorSettingList = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDLTECheckBox;
	private CheckBoxPreference LEDWifiCheckBox;
	private CheckBoxPreference LEDRearCheckBox;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference CloudVoiceCheckBox = null;
	private CheckBoxPreference ParkingEventVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;
	
	private SpeedAlertPreference SpeedAlertDialog = null;
    private CheckBoxPreference mBatteryProtectionCheckBox = null;
    private CustomListPreference mBatteryProtectionCutOffTimeList = null;
    private CustomListPreference mBatteryProtectionCutOffVoltageList = null;
	private UserInfoDialog mUserInfoDialog = null;	
	
	/**
	 * Read by the Time screen click listener, so it must be assigned before that screen can be
	 * clicked.
	 */
	private INIFile iniConfig = null;	
	
    /**
     * Builds the firmware settings tree from scratch and returns its root. Every call creates new
     * preference objects and overwrites the fields, so references kept from an earlier call do not
     * belong to the returned tree. Top-level order follows the addPreference calls: basic,
     * sensitivity, system, Wi-Fi, cloud, then language if enabled. The static feature flags are
     * read during this call, so changing one only affects the next build. mFWModelName must be
     * non-null before calling.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
    	PreferenceManager manager = getPreferenceManager();    
        
        PreferenceScreen root = manager.createPreferenceScreen(this);
        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        root.setTitle(getString(R.string.firmware));
        
        // Every preference in the tree is built inside this branch. For any other mode, root keeps
        // its title and gets no children.
        if( mConfMode == 6 ) {
        	
           //============BASIC=============
           PreferenceScreen mFWBasicSettingScreen = manager.createPreferenceScreen(this);
           mFWBasicSettingScreen.setLayoutResource(R.layout.custom_preference_screen_main);
           mFWBasicSettingScreen.setTitle(getString(R.string.basic));
           mFWBasicSettingScreen.setSummary(getString(R.string.time_video_recording));  
           mFWBasicSettingScreen.setIcon( R.drawable.img_setting_basic );
           
           //======Time Settings=========
           PreferenceScreen mFWTimeSettingScreen = manager.createPreferenceScreen(this);
           mFWTimeSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
           mFWTimeSettingScreen.setTitle(getString(R.string.time));
           mFWTimeSettingScreen.setSummary(getString(R.string.date_time_time_zone));          
           
    		
           /**	Time - Date&Time, Time zone, DST  */
           
           mFWTimeSettingScreen.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {					
						// This warning appears every time the Time screen is opened, whatever
						// ENABLE_FORMAT_MESSAGE_SHOW says, unlike the codec and video quality
						// rows. The screen itself opens in onClick before this listener runs.
						// Returning true only keeps the click from reaching onPreferenceTreeClick.
						String notice = getString(R.string.sdcard_reset_warning);
						CustomDialog cd = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, 0, "", notice, true, false);
						cd.show();	
						
						// Fall back to GPS sync when manual time is on but date and time were not changed
						if (mManualTimeSettingEnableCheckBox.isChecked()) {
							// GpsSync counts as enabled only if the stored string is exactly "1",
							// because compareTo returns 0 only on an exact match; "true" or " 1"
							// leave manual mode alone. iniConfig is dereferenced here without a
							// check, so it must be loaded before the Time screen can be clicked.
							if (iniConfig.getStringProperty ("Tab1", "GpsSync").compareTo("1") == 0) {//활성화 일경우
								if (!mIsSetDate && !mIsSetTime) {//수정하지 않았을 때
									mManualTimeSettingEnableCheckBox.setChecked(false);
									mGMTSettingEnableCheckBox.setChecked(true);
									
									//ui 이벤트
									manualTimeSettingEnable(false);
									gmtTimeSettingEnable(true);
									
								}
							}
						}
						
						return true;
					}
					
           });
           
           
           // The Time screen's listener above reads this field even though it is assigned here.
           // That works because the listener runs only on a click, and no click can happen until
           // this method has returned.
           mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1); 
           
           mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);          
           mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
           mManualTimeSettingEnableCheckBox.setTitle( getString(R.string.manual_time) );
           mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {					
						// The manual and GPS checkboxes call the same updater with the two flags
						// swapped: (true, false) here and (false, true) for GPS sync.
						subTimeSettingUIUpdate(true, false);	
						return true;
					}
           });
           mFWTimeSettingScreen.addPreference(mManualTimeSettingEnableCheckBox); 
      
            mDateSettingPreferene = new CustomPreference(this, true);
            mDateSettingPreferene.setTitle( getString(R.string.set_date) );
            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
            mDateSettingPreferene.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
    					@Override
    					public boolean onPreferenceClick(Preference preference) {
    						 
    						Calendar cal = Calendar.getInstance();
    						int year = cal.get(Calendar.YEAR);
    						// Calendar.MONTH is zero-based (January is 0), and DatePickerDialog
    						// takes the month the same way. It is passed through without adding 1:
    						// March is 2 here and 2 in the dialog.
    						int month = cal.get(Calendar.MONTH);
    						int day = cal.get(Calendar.DAY_OF_MONTH);            				
    						// set date picker as current date
    						
    						SimpleDateFormat format_input = new SimpleDateFormat("dd.MM.yyyy, HH:mm");      // input date format
    						// With lenient parsing off, an out-of-range field such as month 13
    						// makes parse throw instead of rolling over into the next year.
    						format_input.setLenient(false);
    						long min_date = 0;
    						long max_date = 0;
    						
    						try
    						{
    							// parse reads these strings in the device's default time zone, so
    							// the bounds are local midnight of the two literal dates. The
    							// constants in the catch branch are fixed instants that do not
    							// follow the zone. They are used only when parsing throws.
    							max_date = format_input.parse("31.12.2100, 00:00").getTime();
    							min_date = format_input.parse("01.01.2017, 00:00").getTime();
    						}
    						catch (ParseException e)
    						{
    							max_date = Long.valueOf("4133862000000");
    							min_date = Long.valueOf("1483196400000");
    						}
    						
        					DatePickerDialog mDatePicker = new DatePickerDialog(ConfigurationCLOUD_900XJActMain.this, PTA_Application.getDateTimePickerTheme(), ConfigurationCLOUD_900XJActMain.this.dateSetlistener, 
        							    year, month, day);
        					mDatePicker.setTitle(getString(R.string.set_date));
        					// The bounds are epoch milliseconds from getTime(). The picker will
        					// not offer days before the minimum or after the maximum.
        					mDatePicker.getDatePicker().setMinDate(min_date);
        					mDatePicker.getDatePicker().setMaxDate(max_date);

        					mDatePicker.show();
        					return true;
        				}
                	   
            });
            mDateSettingPreferene.setEnabled(false);
            
            mFWTimeSettingScreen.addPreference(mDateSettingPreferene);          

            mTimeSettingPreferene = new CustomPreference(this, true);
            mTimeSettingPreferene.setTitle( getString(R.string.set_time) );
            mTimeSettingPreferene.setSummary("HH:mm");
            mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
            mTimeSettingPreferene.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
    					@Override
    					public boolean onPreferenceClick(Preference preference) {
    						Calendar cal = Calendar.getInstance();
       					 	int hour = cal.get(Calendar.HOUR_OF_DAY);
       					 	int minute = cal.get(Calendar.MINUTE);

       					 	// The final true selects the 24-hour view. This matches HOUR_OF_DAY (0
       					 	// to 23), which supplies the initial hour.
       					 	TimePickerDialog mTimePicker = new TimePickerDialog(ConfigurationCLOUD_900XJActMain.this, PTA_Application.getDateTimePickerTheme(), ConfigurationCLOUD_900XJActMain.this.timeSetlistener, hour, minute, true);
	  					     	mTimePicker.setTitle(getString(R.string.set_time));	  					
	  					     	mTimePicker.show();
    						return true;
    					}
                	   
            	});
            
            mTimeSettingPreferene.setEnabled(false);
            mFWTimeSettingScreen.addPreference(mTimeSettingPreferene);
            
            
            //GMT
            mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
            mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
            mGMTSettingEnableCheckBox.setKey("Daylight");
            mGMTSettingEnableCheckBox.setTitle( getString(R.string.sync_with_gps_time) );
            mGMTSettingEnableCheckBox.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					subTimeSettingUIUpdate(false, true);
					return true;
				}    	   
            });
            mFWTimeSettingScreen.addPreference(mGMTSettingEnableCheckBox);      
            
            TimeZoneOffsetList = new CustomListPreference(this);
            TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
            TimeZoneOffsetList.setKey("TimeZoneOffset");
            TimeZoneOffsetList.setTitle("GMT" + "(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE)+ ")");
            TimeZoneOffsetList.setSummary(getString(R.string.gmt)); 

            // A ListPreference stores the value at the same index as the chosen entry. Each
            // entries array and its values array must therefore have the same length and order,
            // and a value is matched by position, not by text. The same rule holds for every list
            // built below.
            String[] arrayList_Original = getResources().getStringArray(R.array.time_zone_offset_list_750S);
            TimeZoneOffsetList.setEntries(arrayList_Original);
            String[] arrayListindex_Original = getResources().getStringArray(R.array.time_zone_offset_index_750S);
            TimeZoneOffsetList.setEntryValues(arrayListindex_Original);
            String gmt_timezone_str = "GMT" + "(" +getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
            TimeZoneOffsetList.setDialogTitle(gmt_timezone_str);
            mFWTimeSettingScreen.addPreference(TimeZoneOffsetList);          
            
            DaylightCheckBox = new BBCheckBoxPreference(this);        
            DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
            DaylightCheckBox.setKey("Daylight");
            DaylightCheckBox.setTitle( getString(R.string.dst_set) );
            mFWTimeSettingScreen.addPreference(DaylightCheckBox); 	
           
            mFWBasicSettingScreen.addPreference(mFWTimeSettingScreen);            
                
            //=========Video===============
            PreferenceScreen mFWVideoSettingScreen = manager.createPreferenceScreen(this);
            mFWVideoSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
            mFWVideoSettingScreen.setTitle(getString(R.string.video));
            mFWVideoSettingScreen.setSummary(getString(R.string.imagequality_nightvision_brightness));
            /**	Video - Image quality, Codec, Video quality, Night Vision, Brightness*/
                        
            ImageSettingList = new CustomListPreference(this);
            ImageSettingList.setLayoutResource(R.layout.custom_preference);
            ImageSettingList.setKey("ImageSetting");
            ImageSettingList.setTitle(getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY));
            
            // This compares against the literal "900XJ2", not MODEL_NAME, so changing MODEL_NAME
            // does not change which summary appears. equals throws NullPointerException if
            // mFWModelName is null. The row is disabled and has no entries, so it only displays
            // this text.
            if( mFWModelName.equals("900XJ2") == true ) {
	            String value = "4K UHD@30 + FHD@30";
	            ImageSettingList.setSummary(value);
            }
            else {
            	String value = "4K UHD (3840x2160) @30fps";
            	ImageSettingList.setSummary(value);
            }
            
            ImageSettingList.setEnabled(false);
            mFWVideoSettingScreen.addPreference(ImageSettingList);  
            
            /*Codec Type Select Preference*/
            CodecTypeSelectDialog = new CodecTypeSelectPreference(this, 0);
            CodecTypeSelectDialog.setLayoutResource(R.layout.custom_preference);
            CodecTypeSelectDialog.setKey("CODEC_TYPE");
            CodecTypeSelectDialog.setTitle(getString(R.string.video_codec));
            CodecTypeSelectDialog.setSummary(getString(R.string.video_codec));
            CodecTypeSelectDialog.setDialogTitle(getString(R.string.video_codec));
            CodecTypeSelectDialog.setPersistent(true);
            if( ENABLE_FORMAT_MESSAGE_SHOW == true ) {
                CodecTypeSelectDialog.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
    					@Override
    					public boolean onPreferenceClick(Preference preference) {					
    						String notice = getString(R.string.sdcard_reset_warning);
    						CustomDialog cd = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, 0, "", notice, true, false);
    						cd.show();	
    						return true;
    					}    	   
                });
            }            
            mFWVideoSettingScreen.addPreference(CodecTypeSelectDialog);
            
            if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true ) {
            	VideoQualityList = new CustomListPreference(this);
    			VideoQualityList.setLayoutResource(R.layout.custom_preference);
    			VideoQualityList.setKey("VideoQuality");
    			VideoQualityList.setTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
    			VideoQualityList.setSummary(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
    			
    			// Index 0 of the entries gets a suffix just below, so this array needs at least
    			// one element. Only the visible label changes; the value stored for that entry
    			// still comes unchanged from the index array.
    			arrayList_Original = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
    			arrayListindex_Original = getResources().getStringArray(R.array.videoprofilequality_750_lte_index);
    			
				// Mark the first entry as Extreme
				arrayList_Original[0] = arrayList_Original[0] + " (" + getString(R.string.extreme) + ")";
    			VideoQualityList.setEntries(arrayList_Original);		
    			VideoQualityList.setEntryValues(arrayListindex_Original);		
    			VideoQualityList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
    			
    			if( ENABLE_FORMAT_MESSAGE_SHOW == true ) {
    				VideoQualityList.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
        					@Override
        					public boolean onPreferenceClick(Preference preference) {					
        						String notice = getString(R.string.sdcard_reset_warning);
        						CustomDialog cd = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, 0, "", notice, true, false);
        						cd.show();	
        						return true;
        					}    	   
        	        });
    			}
    			 
    			mFWVideoSettingScreen.addPreference(VideoQualityList);
            } 
            
            /**	Video - Enhanced Night Vision*/
            // HDR Vision
            EnhancedNightVisionList = new CustomListPreference(this);
            EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
            EnhancedNightVisionList.setKey("EnhancedNightVision");
            EnhancedNightVisionList.setTitle(getString(R.string.hdr_vision));
            EnhancedNightVisionList.setSummary(getString(R.string.hdr_vision));	
            arrayList_Original = getResources().getStringArray( R.array.enhanced_night_vision_list );
            
            // Entries 0 and 1 are replaced outright with labels built here. The resource array
            // therefore needs at least two elements, and its own text at those two positions is
            // never shown. The values array is used as loaded, so the stored values still come
            // from the index resource.
            arrayList_Original[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
            arrayList_Original[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
            
            arrayListindex_Original = getResources().getStringArray( R.array.enhanced_night_vision_index );
            EnhancedNightVisionList.setEntries(arrayList_Original);		
            EnhancedNightVisionList.setEntryValues(arrayListindex_Original);		
            EnhancedNightVisionList.setDialogTitle(getString(R.string.hdr_vision));
            mFWVideoSettingScreen.addPreference(EnhancedNightVisionList);                       
            
            /**	Video - Brightness*/
	       BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);	
	       BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
	       BrightnessSeekBar.setKey("FrontBrightness");
	       // With a rear camera, this bar gets the front title and a second bar keyed
	       // RearBrightness is added below. Without one, only this bar, keyed FrontBrightness,
	       // exists and it uses the generic brightness title. Title, summary and dialog title all
	       // share the chosen string.
	       String brightness_select_title = "";
	       if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
	    	   brightness_select_title = getString(R.string.brightness_front);	
	       }
	       else {
	    	   brightness_select_title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);	
	       }
	       BrightnessSeekBar.setTitle(brightness_select_title);
	       BrightnessSeekBar.setSummary(brightness_select_title);
	       BrightnessSeekBar.setDialogTitle(brightness_select_title);
	       BrightnessSeekBar.setPersistent(true); 
	       mFWVideoSettingScreen.addPreference(BrightnessSeekBar);	

        	   // The rear bar is built with the same range arguments and labels as the front bar.
        	   // Only its key and title differ.
        	   if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
        		   BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);	
        		   BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
        		   BrightnessSeekBar_Rear.setKey("RearBrightness");
        		   brightness_select_title = getString(R.string.brightness_rear);	
        		   BrightnessSeekBar_Rear.setTitle(brightness_select_title);
        		   BrightnessSeekBar_Rear.setSummary(brightness_select_title);
        		   BrightnessSeekBar_Rear.setDialogTitle(brightness_select_title);
        		   BrightnessSeekBar_Rear.setPersistent(true); 
        		   mFWVideoSettingScreen.addPreference(BrightnessSeekBar_Rear);
        	   }
               
            mFWBasicSettingScreen.addPreference(mFWVideoSettingScreen);
          
            //========Recording============
	       PreferenceScreen mFWRecordingSettingScreen = manager.createPreferenceScreen(this);
           mFWRecordingSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
           mFWRecordingSettingScreen.setTitle(getString(R.string.recording));      
           mFWRecordingSettingScreen.setSummary(getString(R.string.adjust_options));
           
           /**	Recording - Normal Recording, Auto Parking Mode*/  
            
	       NormalRecordCheckBox = new BBCheckBoxPreference(this);
	       
	       NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	       NormalRecordCheckBox.setKey("NormalRecord");
	       NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
	       mFWRecordingSettingScreen.addPreference(NormalRecordCheckBox);
	         
	       // Exactly one of AutoParkingCheckBox and ParkingModeRecordingList is created, both
	       // under the key "AutoParking", and the other field stays null. The checkbox stores a
	       // boolean under that key and the list stores a string, so anything reading
	       // "AutoParking" has to match the branch taken here.
	       if( ENABLE_PARKING_TIME_LAPSE == false ) {
		       AutoParkingCheckBox = new BBCheckBoxPreference(this);
		       AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
		       AutoParkingCheckBox.setKey("AutoParking");
		       AutoParkingCheckBox.setTitle(getString(R.string.auto_parking_mode));
		       mFWRecordingSettingScreen.addPreference(AutoParkingCheckBox);
	       }
	       else {
	    	   ParkingModeRecordingList = new CustomListPreference(this);
	    	   ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
	    	   ParkingModeRecordingList.setKey("AutoParking");
	    	   ParkingModeRecordingList.setTitle(getString(R.string.parking_mode_recording));
	    	   ParkingModeRecordingList.setSummary(getString(R.string.default_str));	
	           arrayList_Original = getResources().getStringArray( R.array.parking_mode_recording );
	           
	           ParkingModeRecordingList.setEntries(arrayList_Original);		
	           arrayListindex_Original = getResources().getStringArray( R.array.parking_mode_recording_value );
	           ParkingModeRecordingList.setEntryValues(arrayListindex_Original);		
	           ParkingModeRecordingList.setDialogTitle(getString(R.string.parking_mode_recording));
	           mFWRecordingSettingScreen.addPreference(ParkingModeRecordingList);
	       }
	       
	       /*Rear camera parking mode selection preference*/
	       if( ENABLE_REAR_CAMERA_PARKING_MODE == true ) {
	    	   if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
	    		   RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
	    		   RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
	    		   RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
	    		   RearCameraParkingModeSelectDialog.setTitle(getString(R.string.rear_camera_recording_parking_mode));
	    		   RearCameraParkingModeSelectDialog.setSummary(getString(R.string.rear_camera_recording_desc1));
	    		   RearCameraParkingModeSelectDialog.setDialogTitle(getString(R.string.rear_camera_recording_parking_mode));
	    		   RearCameraParkingModeSelectDialog.setPersistent(true);
	    		   mFWRecordingSettingScreen.addPreference(RearCameraParkingModeSelectDialog);
	    	   }
	       }

	       /*voice record*/		        	    
	       VoiceRecordCheckBox = new BBCheckBoxPreference(this);
	       VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	       VoiceRecordCheckBox.setKey("VoiceRecord");
	       VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
	       mFWRecordingSettingScreen.addPreference(VoiceRecordCheckBox);	       	   
	       
	       /**	Recording - Date/Time Display, Speed Unit */        

	       DateDisplayCheckBox = new BBCheckBoxPreference(this);
	       DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
	       DateDisplayCheckBox.setKey("DateDisplay");
	       DateDisplayCheckBox.setTitle(getString(R.string.date_time_display));
	       mFWRecordingSettingScreen.addPreference(DateDisplayCheckBox);
	       
           /*GPS Speed settings*/
            SpeedUnitList = new CustomListPreference(this);
            SpeedUnitList.setLayoutResource(R.layout.custom_preference);
            SpeedUnitList.setKey("SpeedUnit");
            SpeedUnitList.setTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            SpeedUnitList.setSummary(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));		
            
            arrayList_Original = getResources().getStringArray( R.array.speedunit_japan_list );
            SpeedUnitList.setEntries(arrayList_Original);
            arrayListindex_Original = getResources().getStringArray( R.array.speedunit_japan_index );
            SpeedUnitList.setEntryValues(arrayListindex_Original);
            SpeedUnitList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            mFWRecordingSettingScreen.addPreference(SpeedUnitList);
	      
	           
           // Segment length is shown but cannot be changed
	        NormalRecordTimeList = new CustomListPreference(this);
	        NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
	        NormalRecordTimeList.setKey("NormalRecordTime");
	        NormalRecordTimeList.setTitle(getString(R.string.video_segment_length));
	        NormalRecordTimeList.setSummary(getString(R.string.min_1));	
	        NormalRecordTimeList.setEnabled(false);
	        mFWRecordingSettingScreen.addPreference(NormalRecordTimeList);	        
	        
	        /**	Show the lock event files description when the item is released*/
	        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
	        	@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The description shows only on ACTION_UP, once per release, whether the box
					// is being checked or unchecked. Returning false leaves the touch unconsumed,
					// so the checkbox still receives it and toggles as usual.
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						showCustomDialog("", getString(R.string.lock_event_files_desc1) );
					}
					return false;
				}
			};
			
	        LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, onTouchListener);	
	        LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
	        LockEventFilesCheckBox.setKey("LockEventFile");
	        LockEventFilesCheckBox.setTitle(getString(R.string.lock_event_files));
	        LockEventFilesCheckBox.setSummary(getString(R.string.lock_event_files_desc1));
		       
	        mFWRecordingSettingScreen.addPreference(LockEventFilesCheckBox);

	        OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
	        OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
	        OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
	        OverwriteLockedEventFilesCheckBox.setTitle(getString(R.string.overwrite_new_event_files));
	        mFWRecordingSettingScreen.addPreference(OverwriteLockedEventFilesCheckBox);
	        
	        FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
	        FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	        FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
	        FrontCameraRotateRecordCheckBox.setTitle(getString(R.string.front_camera_rotation));
	        mFWRecordingSettingScreen.addPreference(FrontCameraRotateRecordCheckBox);
	        
	        // A value of 1 adds a rotation checkbox and 2 adds an orientation list. Both use the
	        // key "RearRec", so that key holds a boolean in one case and a string in the other.
	        // Any other value, 0 included, adds neither and leaves both fields null. Other nonzero
	        // values still add the rear brightness and rear LED rows.
	        int nCase = ENABLE_REAR_CAMERA_FEATURE;
			
			switch (nCase) {
			
			case 1:
				
				RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
				RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);	
				RearCameraRotateRecordCheckBox.setKey("RearRec");
				RearCameraRotateRecordCheckBox.setTitle(getString(R.string.rear_camera_rotation));
			       
			       mFWRecordingSettingScreen.addPreference(RearCameraRotateRecordCheckBox);
				break;
				
			case 2:
				
				RearCameraRotateRecordList = new CustomListPreference(this);
				RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
				RearCameraRotateRecordList.setKey("RearRec");
				RearCameraRotateRecordList.setTitle(getString(R.string.rear_camera_orientation));
				RearCameraRotateRecordList.setSummary(getString(R.string.default_str));	

				
				String[] rear_camera_orientation = getResources().getStringArray( R.array.rear_camera_orientation);
				RearCameraRotateRecordList.setEntries(rear_camera_orientation);
				
				String[] rear_camera_orientation_value = getResources().getStringArray( R.array.rear_camera_orientation_value);
				RearCameraRotateRecordList.setEntryValues(rear_camera_orientation_value);	
				RearCameraRotateRecordList.setDialogTitle(getString(R.string.rear_camera_orientation));
				
				mFWRecordingSettingScreen.addPreference(RearCameraRotateRecordList);
				
				break;

			// Values other than 1 and 2 add no rear rotation preference.
			default:
				break;
			}
		
          mFWBasicSettingScreen.addPreference(mFWRecordingSettingScreen);

          root.addPreference(mFWBasicSettingScreen);

          
          //	Alert - G-Sensor
           PreferenceScreen mFWSensitivitySettingScreen = manager.createPreferenceScreen(this);
           mFWSensitivitySettingScreen.setLayoutResource(R.layout.custom_preference_screen_main);
           mFWSensitivitySettingScreen.setTitle(getString(R.string.sensitivity));
           mFWSensitivitySettingScreen.setSummary(getString(R.string.gsensor_motion_detection));
           mFWSensitivitySettingScreen.setIcon( R.drawable.img_setting_sensitivity );

           PreferenceScreen mNormalGSensorScreen = manager.createPreferenceScreen(this);
           mNormalGSensorScreen.setLayoutResource(R.layout.custom_preference_screen);
           mNormalGSensorScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
           
           // All six G-sensor bars use identical constructor arguments. Within each group, keys 1,
           // 2 and 3 carry the top/bottom, left/right and front/back titles in that order.
           NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);	
           NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
           NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
           String sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);		
           NormalGSensorTopBottomSeekBar.setTitle(sensitive_setting_title);
           NormalGSensorTopBottomSeekBar.setSummary(sensitive_setting_title);
           NormalGSensorTopBottomSeekBar.setDialogTitle(sensitive_setting_title);
           NormalGSensorTopBottomSeekBar.setPersistent(true); 
           mNormalGSensorScreen.addPreference(NormalGSensorTopBottomSeekBar);

           NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);	
           NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
           NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);		
           NormalGSensorLeftRightSeekBar.setTitle(sensitive_setting_title);
           NormalGSensorLeftRightSeekBar.setSummary(sensitive_setting_title);
           NormalGSensorLeftRightSeekBar.setDialogTitle(sensitive_setting_title);
           NormalGSensorLeftRightSeekBar.setPersistent(true); 
           mNormalGSensorScreen.addPreference(NormalGSensorLeftRightSeekBar);
           
           NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);		
           NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
           NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);		
           NormalGSensorFrontBackSeekBar.setTitle(sensitive_setting_title);
           NormalGSensorFrontBackSeekBar.setSummary(sensitive_setting_title);
           NormalGSensorFrontBackSeekBar.setDialogTitle(sensitive_setting_title);
           NormalGSensorFrontBackSeekBar.setPersistent(true); 
           mNormalGSensorScreen.addPreference(NormalGSensorFrontBackSeekBar);     
           mFWSensitivitySettingScreen.addPreference(mNormalGSensorScreen);
           
           PreferenceScreen mParkingGSensorScreen = manager.createPreferenceScreen(this);
           mParkingGSensorScreen.setLayoutResource(R.layout.custom_preference_screen);
           mParkingGSensorScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
           // The parking bars reuse the NORMAL_TB, NORMAL_LR and NORMAL_FB title strings. Only the
           // enclosing screen title and the PARKINGSENSOR keys tell them apart from the normal
           // bars.
           ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
           ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
           ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);		
           ParkingGSensorTopBottomSeekBar.setTitle(sensitive_setting_title);
           ParkingGSensorTopBottomSeekBar.setSummary(sensitive_setting_title);
           ParkingGSensorTopBottomSeekBar.setDialogTitle(sensitive_setting_title);
           ParkingGSensorTopBottomSeekBar.setPersistent(true); 
           mParkingGSensorScreen.addPreference(ParkingGSensorTopBottomSeekBar);

           ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);		
           ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
           ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);		
           ParkingGSensorLeftRightSeekBar.setTitle(sensitive_setting_title);
           ParkingGSensorLeftRightSeekBar.setSummary(sensitive_setting_title);
           ParkingGSensorLeftRightSeekBar.setDialogTitle(sensitive_setting_title);
           ParkingGSensorLeftRightSeekBar.setPersistent(true); 
           mParkingGSensorScreen.addPreference(ParkingGSensorLeftRightSeekBar);
           
           ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);		
           ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
           ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);		
           ParkingGSensorFrontBackSeekBar.setTitle(sensitive_setting_title);
           ParkingGSensorFrontBackSeekBar.setSummary(sensitive_setting_title);
           ParkingGSensorFrontBackSeekBar.setDialogTitle(sensitive_setting_title);
           ParkingGSensorFrontBackSeekBar.setPersistent(true); 
           mParkingGSensorScreen.addPreference(ParkingGSensorFrontBackSeekBar);  
           mFWSensitivitySettingScreen.addPreference(mParkingGSensorScreen);
           
           //	Alert - Motion Detection           
           PreferenceScreen mMotionSensitivitySettingScreen = manager.createPreferenceScreen(this);
           mMotionSensitivitySettingScreen.setLayoutResource(R.layout.custom_preference_screen);
           mMotionSensitivitySettingScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
           MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
           MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
           MotionDetectionSeekBar.setKey("MOTIONSENSOR");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_MOD);		
           MotionDetectionSeekBar.setTitle(sensitive_setting_title);
           MotionDetectionSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
           MotionDetectionSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION));
           MotionDetectionSeekBar.setPersistent(true);
           mMotionSensitivitySettingScreen.addPreference(MotionDetectionSeekBar);
           
           /*MOTION_DETECTION_REGION 지원*/
           if( ENABLE_MOTION_DETECTION_REGION == true ) {
	           MotionRegionPreference = new MotionDetectionRegionPreference(this);
	           MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
	           // The IP string and port are passed as they are when the tree is built. Reassigning
	           // mWifiIpStr or mWifiPortVal later does not reach this preference until the
	           // hierarchy is rebuilt.
	           MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
	           MotionRegionPreference.setRearCameraFeature( ENABLE_REAR_CAMERA_FEATURE != 0 ? true : false);
	           String motion_region_title = getString(R.string.select_detection_region);
	           MotionRegionPreference.setTitle(motion_region_title);
	           MotionRegionPreference.setDialogTitle(motion_region_title, true);
	           MotionRegionPreference.setSummary("");
	           mMotionSensitivitySettingScreen.addPreference(MotionRegionPreference);
           }
           mFWSensitivitySettingScreen.addPreference(mMotionSensitivitySettingScreen);
           root.addPreference(mFWSensitivitySettingScreen);

           PreferenceScreen mFWSystemScreen = manager.createPreferenceScreen(this);
           mFWSystemScreen.setLayoutResource(R.layout.custom_preference_screen_main);
           mFWSystemScreen.setTitle(getString(R.string.system));
           mFWSystemScreen.setSummary(getString(R.string.system_setting_subtitle_900s)); 
           
           mFWSystemScreen.setIcon( R.drawable.img_setting_others );
           PreferenceScreen mLEDSettingScreen = manager.createPreferenceScreen(this);
           mLEDSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
           mLEDSettingScreen.setTitle(getString(R.string.led));
           mLEDSettingScreen.setSummary(getString(R.string.led));
                      
           // Only this LED row gets a key. The platform persists a preference only when it has a
           // key, so the LED checkboxes below this one are never written to SharedPreferences by
           // the platform. None of the LED rows set a layout resource, so they use the default
           // layout.
           LEDRecordStateCheckBox = new BBCheckBoxPreference(this);        
           LEDRecordStateCheckBox.setKey("RECLED");
           LEDRecordStateCheckBox.setTitle(getString(R.string.led_rec_status));
           mLEDSettingScreen.addPreference(LEDRecordStateCheckBox);
           
           LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
           // The front LED titles switch wording on the same rear-camera flag, so the front/rear
           // labels stay consistent with whether a rear row is added.
           String led_string_title = ENABLE_REAR_CAMERA_FEATURE != 0 ? getString(R.string.led_front_normal) : getString(R.string.led_security_noraml); 
           LEDNormalModeColorCheckBox.setTitle(led_string_title);
           mLEDSettingScreen.addPreference(LEDNormalModeColorCheckBox);
           
           LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
           led_string_title = ENABLE_REAR_CAMERA_FEATURE != 0 ? getString(R.string.led_front_park) : getString(R.string.led_security_park); 
           LEDParkingModeColorCheckBox.setTitle(led_string_title);
           mLEDSettingScreen.addPreference(LEDParkingModeColorCheckBox);
           
           // The rear LED row exists only when ENABLE_REAR_CAMERA_FEATURE is nonzero.
           // LEDRearCheckBox stays null otherwise.
           if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
        	   LEDRearCheckBox = new BBCheckBoxPreference(this);
        	   led_string_title = getString(R.string.led_rear_security); 
        	   LEDRearCheckBox.setTitle(led_string_title);
        	   mLEDSettingScreen.addPreference(LEDRearCheckBox);
           }
  
           LEDLTECheckBox = new BBCheckBoxPreference(this);
           led_string_title = getString(R.string.led_lte_park); 
           LEDLTECheckBox.setTitle(led_string_title);
           mLEDSettingScreen.addPreference(LEDLTECheckBox);
           
           LEDWifiCheckBox = new BBCheckBoxPreference(this);
           led_string_title = getString(R.string.led_wifi_park); 
           LEDWifiCheckBox.setTitle(led_string_title);
           mLEDSettingScreen.addPreference(LEDWifiCheckBox);
           
          mFWSystemScreen.addPreference(mLEDSettingScreen);   

           // Proximity sensor setting
           if( ENABLE_PSENSOR_FEATURE == true ) {
        	   PSensorSettingList = new CustomListPreference(this);
        	   PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
        	   PSensorSettingList.setKey("PSENSOR");
        	   PSensorSettingList.setTitle(getString(R.string.proximity_sensor));
        	   PSensorSettingList.setSummary(getString(R.string.proximity_sensor));
        	   
        	   String	[]	list = getResources().getStringArray( R.array.psensor_feature_off_750x_list );
        	   String	[]	list_index = getResources().getStringArray( R.array.psensor_feature_off_750x_index );
        	   
        	   PSensorSettingList.setEntries(list);		
        	   PSensorSettingList.setEntryValues(list_index);		
        	   PSensorSettingList.setDialogTitle(getString(R.string.proximity_sensor));
        	   mFWSystemScreen.addPreference(PSensorSettingList);
           }

          PreferenceScreen mSpeakerSettingScreen = manager.createPreferenceScreen(this);
          mSpeakerSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
          mSpeakerSettingScreen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
          mSpeakerSettingScreen.setSummary(getString(R.string.adjust_selections));  
          
          StartGuideCheckBox = new BBCheckBoxPreference(this);    
          StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
          StartGuideCheckBox.setKey("STARTVOICE");
          StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));	
          mSpeakerSettingScreen.addPreference(StartGuideCheckBox);
          
          NormalRecordStartCheckBox = new BBCheckBoxPreference(this);    
          NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
          NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
          NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));	
          mSpeakerSettingScreen.addPreference(NormalRecordStartCheckBox);
          
          EventRecordStartCheckBox = new BBCheckBoxPreference(this);    
          EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
          EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
          EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));	
          mSpeakerSettingScreen.addPreference(EventRecordStartCheckBox);
          
          RecordModeChangeCheckBox = new BBCheckBoxPreference(this);    
          RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
          RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
          RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));	
          mSpeakerSettingScreen.addPreference(RecordModeChangeCheckBox);          
          
          FinishGuideCheckBox = new BBCheckBoxPreference(this);     
          FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
          FinishGuideCheckBox.setKey("ENDVOICE");
          FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));	
          mSpeakerSettingScreen.addPreference(FinishGuideCheckBox);
          
          /*Speed Alert voice*/
          if( ENABLE_SPEED_ALERT_FEATURE == true ) {
	          SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);    
	          SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
	          SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
	          SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));	
	          mSpeakerSettingScreen.addPreference(SpeedAlertVoiceCheckBox);
          }
          
          if( ENABLE_PARKING_VOICE_EVENT == true ) {
	          ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);    
	          ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
	          ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
	          ParkingEventVoiceCheckBox.setTitle( getString(R.string.impact_detected_in_parking_mode) );	
	          mSpeakerSettingScreen.addPreference(ParkingEventVoiceCheckBox);
          }          
          
          if( ENABLE_CLOUD_VOICE_ALARM_FEATURE == true ) {
              CloudVoiceCheckBox = new BBCheckBoxPreference(this);    
              CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
              CloudVoiceCheckBox.setKey("CLOUDVOICE");
              CloudVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE));	
              mSpeakerSettingScreen.addPreference(CloudVoiceCheckBox);
          }
          
          mFWSystemScreen.addPreference(mSpeakerSettingScreen);        

          VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
          VolumeSeekBar.setKey("VOLUME");	
          VolumeSeekBar.setTitle (getString(R.string.ETCETERA_SETTING_VOLUME));
          VolumeSeekBar.setSummary(getString(R.string.ETCETERA_SETTING_VOLUME));
          VolumeSeekBar.setDialogTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
          VolumeSeekBar.setPersistent(true); 

          mFWSystemScreen.addPreference(VolumeSeekBar);
          
          /*Scheduled reboot*/
          mScheduleRebootCheckBox = new BBCheckBoxPreference(this);  
          mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
          mScheduleRebootCheckBox.setKey("ScheduledReboot");
          mScheduleRebootCheckBox.setTitle( getString(R.string.scheduled_reboot) );	
          // The platform's two-state preference toggles itself in onClick before calling the click
          // listener, so isChecked() already holds the new state here. mScheduleRebootTimeList is
          // assigned further down, but that happens before any click can occur.
          mScheduleRebootCheckBox.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					if( mScheduleRebootCheckBox.isChecked() == true ) {
				    	mScheduleRebootTimeList.setEnabled(true);
					}
					else {
						mScheduleRebootTimeList.setEnabled(false);
					}
					return true;
				}
        });	
          mFWSystemScreen.addPreference(mScheduleRebootCheckBox);
          
          // This method adds the reboot time list in its default enabled state, whatever value the
          // checkbox holds. Within this method, only the checkbox listener above changes it.
          mScheduleRebootTimeList = new CustomListPreference(this);
          mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
          mScheduleRebootTimeList.setKey("ScheduledRebootTime");
          mScheduleRebootTimeList.setTitle(getString(R.string.set_time));
          mScheduleRebootTimeList.setSummary(getString(R.string.set_time));	
          
          arrayList_Original = getResources().getStringArray( R.array.rebook_time_list );
          mScheduleRebootTimeList.setEntries(arrayList_Original);		
          arrayListindex_Original = getResources().getStringArray( R.array.rebook_time_value );
          mScheduleRebootTimeList.setEntryValues(arrayListindex_Original);		
          mScheduleRebootTimeList.setDialogTitle(getString(R.string.set_time));
          mFWSystemScreen.addPreference(mScheduleRebootTimeList);
          
          if( ENABLE_SPEED_ALERT_FEATURE == true ) {
	          SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
	          SpeedAlertDialog.setKey("SENS_SPEEDALERT");
	          String speed_alert_string = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
	          SpeedAlertDialog.setTitle(speed_alert_string);
	          SpeedAlertDialog.setSummary(speed_alert_string);
	          SpeedAlertDialog.setDialogTitle(speed_alert_string);
	          SpeedAlertDialog.setPersistent(true);          	             
	          mFWSystemScreen.addPreference(SpeedAlertDialog);   
          }
          
          /*Low voltage battery protection and cutoff*/
          mBatteryProtectionCheckBox = new BBCheckBoxPreference(this);  
          mBatteryProtectionCheckBox.setLayoutResource(R.layout.custom_preference);
          mBatteryProtectionCheckBox.setKey("BatteryProtection");
          mBatteryProtectionCheckBox.setTitle( getString(R.string.battery_protection) );	
          mBatteryProtectionCheckBox.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// As with scheduled reboot, the checkbox has already toggled when this runs.
					// Both cut-off lists are always enabled or disabled together.
					if( mBatteryProtectionCheckBox.isChecked() == true ) {
				    	mBatteryProtectionCutOffTimeList.setEnabled(true);
				    	mBatteryProtectionCutOffVoltageList.setEnabled(true);
					}
					else {
						mBatteryProtectionCutOffTimeList.setEnabled(false);
				    	mBatteryProtectionCutOffVoltageList.setEnabled(false);
					}
					return true;
				}
           });	
          mFWSystemScreen.addPreference(mBatteryProtectionCheckBox);
          
          // Both cut-off lists are added enabled regardless of the stored checkbox value. Only a
          // click on the battery protection checkbox changes that here.
          mBatteryProtectionCutOffTimeList = new CustomListPreference(this);
          mBatteryProtectionCutOffTimeList.setLayoutResource(R.layout.custom_preference_sub);
          mBatteryProtectionCutOffTimeList.setKey("LowvoltageTime");
          mBatteryProtectionCutOffTimeList.setTitle(getString(R.string.cutoff_timer));
          mBatteryProtectionCutOffTimeList.setSummary(getString(R.string.cutoff_timer));	
          
          arrayList_Original = getResources().getStringArray( R.array.battery_protection_timer_list );
          mBatteryProtectionCutOffTimeList.setEntries(arrayList_Original);		
          arrayListindex_Original = getResources().getStringArray( R.array.battery_protection_timer_index );
          mBatteryProtectionCutOffTimeList.setEntryValues(arrayListindex_Original);		
          mBatteryProtectionCutOffTimeList.setDialogTitle(getString(R.string.cutoff_timer));
          mFWSystemScreen.addPreference(mBatteryProtectionCutOffTimeList);
          
          mBatteryProtectionCutOffVoltageList = new CustomListPreference(this);
          mBatteryProtectionCutOffVoltageList.setLayoutResource(R.layout.custom_preference_sub);
          mBatteryProtectionCutOffVoltageList.setKey("LowvoltageVolt");
          mBatteryProtectionCutOffVoltageList.setTitle(getString(R.string.low_voltage_cutoff));
          mBatteryProtectionCutOffVoltageList.setSummary(getString(R.string.low_voltage_cutoff));	
          
          arrayList_Original = getResources().getStringArray( R.array.battery_protection_voltage_list );
          mBatteryProtectionCutOffVoltageList.setEntries(arrayList_Original);		
          arrayListindex_Original = getResources().getStringArray( R.array.battery_protection_voltage_index );
          mBatteryProtectionCutOffVoltageList.setEntryValues(arrayListindex_Original);		
          mBatteryProtectionCutOffVoltageList.setDialogTitle(getString(R.string.low_voltage_cutoff));
          mFWSystemScreen.addPreference(mBatteryProtectionCutOffVoltageList);
       
          /*User information*/
          if( ENABLE_USER_INFO_FEATURE == true ) {
	          mUserInfoDialog = new UserInfoDialog(this, "");
	          mUserInfoDialog.setKey("USER_INFO_TEXT");
	          mUserInfoDialog.setTitle( getString(R.string.ETCETERA_SETTING_USER_INFO_REG) );
	          String summary = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
	          mUserInfoDialog.setSummary(summary);
	          String dialog_title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
	          mUserInfoDialog.setDialogTitle(dialog_title);
	          mUserInfoDialog.setPersistent(true);
	          mUserInfoDialog.setEnableSmallLetter(true);
	          
	          mFWSystemScreen.addPreference(mUserInfoDialog);
          }

           root.addPreference(mFWSystemScreen);
           
         
           PreferenceScreen mWifiSetting = manager.createPreferenceScreen(this);
	       mWifiSetting.setLayoutResource(R.layout.custom_preference_screen_main);
	       mWifiSetting.setTitle(getString(R.string.wifi));
	       mWifiSetting.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION) + " ," + getString(R.string.wifi_band));  
	      
	       mWifiSetting.setIcon( R.drawable.img_setting_wifiud );

	       // AP login info
	       mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
	       mAPAuthConfiguration.setAuthMode(1);
	       mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
	       // The local AP passes 5 and 8 as the first bound for name and password. The cloud AP
	       // further down passes 0 for both. Each pair is handed to its preference exactly as
	       // written.
	       mAPAuthConfiguration.setWifiSSIDLimit(5, 32);	
	       mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);	
	       mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
		   String title_str = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
		   mAPAuthConfiguration.setTitle(title_str);
		   mAPAuthConfiguration.setDialogTitle(title_str, true);
		   String summary_str = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
		   mAPAuthConfiguration.setSummary(summary_str);
	       mWifiSetting.addPreference(mAPAuthConfiguration);
	       
	       if( ENABLE_WIFI_BAND_SELECT == true ) {
		       WifiBandSelectList = new CustomListPreference(this);
		       WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
		       WifiBandSelectList.setKey("WiFiBand");
		       WifiBandSelectList.setTitle(getString(R.string.wifi_band));
		       WifiBandSelectList.setSummary(getString(R.string.wifi_band));		
		       
		       String[] wifiband_array = getResources().getStringArray( R.array.wifi_band_select );
		       String[] wifiband_array_index = getResources().getStringArray( R.array.wifi_band_select_value );
		       
		       WifiBandSelectList.setEntries(wifiband_array);
		       WifiBandSelectList.setEntryValues(wifiband_array_index);
		       WifiBandSelectList.setDialogTitle(getString(R.string.wifi_band));
		       mWifiSetting.addPreference(WifiBandSelectList);
	       }
	       
	       if( ENABLE_WIFI_AUTO_TURN_ON == true ) {
		       OnStartCheckBox = new BBCheckBoxPreference(this);
		       OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
		       OnStartCheckBox.setKey("onstart");
		       OnStartCheckBox.setTitle( getString(R.string.WIFI_SETTING_CONF_ONSTART) );
		       OnStartCheckBox.setSummary( getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY) );	
		       mWifiSetting.addPreference(OnStartCheckBox);
	       }
	       
	       // Wifi Sleep Mode
	       OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);    
	       OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
	       OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
	       OnWifiSleepModeCheckBox.setTitle(getString(R.string.WIFI_SETTING_CONF_SLEEPMODE));
	       OnWifiSleepModeCheckBox.setSummary( getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY) );	
	       mWifiSetting.addPreference(OnWifiSleepModeCheckBox);
	       
	       root.addPreference(mWifiSetting);

           PreferenceScreen mCloudSetting = manager.createPreferenceScreen(this);
           mCloudSetting.setLayoutResource(R.layout.custom_preference_screen_main);
           mCloudSetting.setTitle(getString(R.string.cloud));
           mCloudSetting.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION)); 
           mCloudSetting.setIcon( R.drawable.img_setting_cloud );
           
           OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
           OnCloudServiceCheckBox.setKey("CloudService");
           String cloud_setting_title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
           OnCloudServiceCheckBox.setTitle(cloud_setting_title);

           mCloudSetting.addPreference(OnCloudServiceCheckBox);                    

           if( ENABLE_CLOUD_AP_AUTH_CONFIGURATION == true ) {
		       // Float.parseFloat on the two version strings below runs while the tree is being
		       // built. A null string throws NullPointerException and a non-numeric one such as
		       // "1.2.3" throws NumberFormatException, and either one aborts the whole method.
		       // When ENABLE_CLOUD_AP_AUTH_CONFIGURATION is true, mFWConfVersionName and
		       // mFWVersionName must hold plain decimals such as "1.05". This preference also
		       // receives mCommuManager, so that field must already be set.
		       mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
		       mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
		       mCloudAPAuthConfiguration.setAuthMode(2);
		       String cloud_ap_login_setting_title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
		       mCloudAPAuthConfiguration.setTitle(cloud_ap_login_setting_title);
		       mCloudAPAuthConfiguration.setDialogTitle(cloud_ap_login_setting_title, true);
		       String cloud_ap_login_setting_desc = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
		       mCloudAPAuthConfiguration.setSummary(cloud_ap_login_setting_desc);
		       
	        	//FW Version Check
		       mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
		       mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
		       mCloudAPAuthConfiguration.setModelName(mFWModelName);
		       mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);	
		       mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);	
		       mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
		       mCloudSetting.addPreference(mCloudAPAuthConfiguration);		           
           }
           
           PreferenceScreen mCloudAlarmSetting = manager.createPreferenceScreen(this);
           mCloudAlarmSetting.setLayoutResource(R.layout.custom_preference_screen);
	       mCloudAlarmSetting.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
	       mCloudAlarmSetting.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO)); 
	       
	       AlarmManualCheckBox = new BBCheckBoxPreference(this);     
	       AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmManualCheckBox.setKey("AlarmManual");
	       AlarmManualCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_MANUAL));	
	       mCloudAlarmSetting.addPreference(AlarmManualCheckBox);   
	       
	       AlarmParkingCheckBox = new BBCheckBoxPreference(this);     
	       AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmParkingCheckBox.setKey("AlarmParking");
	       // AlarmParking is labelled with SENSITIVITY_SETTING_MOD, the same string used as the
	       // motion detection screen title.
	       AlarmParkingCheckBox.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));	
	       mCloudAlarmSetting.addPreference(AlarmParkingCheckBox);   
	       
	       AlarmParkEventCheckBox = new BBCheckBoxPreference(this);     
	       AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmParkEventCheckBox.setKey("AlarmParkEvent");
	       AlarmParkEventCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT));	
	       mCloudAlarmSetting.addPreference(AlarmParkEventCheckBox);   

	       AlarmEventCheckBox = new BBCheckBoxPreference(this);     
	       AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmEventCheckBox.setKey("AlarmEvent");
	       AlarmEventCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_EVENT));	
	       mCloudAlarmSetting.addPreference(AlarmEventCheckBox);   
	       
	       AlarmSpeedCheckBox = new BBCheckBoxPreference(this);     
	       AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmSpeedCheckBox.setKey("AlarmSpeed");
	       AlarmSpeedCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_SPEED));	
	       mCloudAlarmSetting.addPreference(AlarmSpeedCheckBox);  

	       /*parking in/out alarm*/
	       AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);     
	       AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);  				
	       AlarmParkInOutCheckBox.setKey("AlarmParkInOut");	
	       AlarmParkInOutCheckBox.setTitle(getString(R.string.enter_exit_parking_mode));	
	       mCloudAlarmSetting.addPreference(AlarmParkInOutCheckBox);  
	       
	       /*high temperature alarm*/
	       if( ENABLE_HIGH_TEMPERATURE_ALARM == true ) {
		       AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);     
		       AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);  				
		       AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");	
		       AlarmHighTemperatrueCheckBox.setTitle(getString(R.string.high_temperature_warning));	
		       mCloudAlarmSetting.addPreference(AlarmHighTemperatrueCheckBox);  
	       }
	         
	       AlarmLowVoltageWarningCheckBox = new BBCheckBoxPreference(this);     
	       AlarmLowVoltageWarningCheckBox.setLayoutResource(R.layout.custom_preference);  				
	       AlarmLowVoltageWarningCheckBox.setKey("AlarmLowVoltage");	
	       AlarmLowVoltageWarningCheckBox.setTitle(getString(R.string.low_voltage_warning));	
	       mCloudAlarmSetting.addPreference(AlarmLowVoltageWarningCheckBox); 	       
	
	       mCloudSetting.addPreference(mCloudAlarmSetting);   
	           
           root.addPreference(mCloudSetting);	       
           
           if( ENABLE_LANGUAGE == true ) {
               // The language row is added straight to root as a top-level item, not inside a
               // sub-screen. It has no key, so the platform does not persist its choice.
               LanguageList = new CustomListPreference(this, false, false);
               LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
               String language_select_title = getString(R.string.fw_language);
               LanguageList.setTitle(language_select_title);
               
    	       	String language_summary = getString(R.string.wifi_auto_sync_summary);
    	       	LanguageList.setSummary(language_summary);
    	       	LanguageList.setIcon( R.drawable.img_setting_language );
    	          
    	        // language
               if( ENABLE_LANGUAGE_ADDED == true ) {
	               arrayList_Original = getResources().getStringArray( R.array.language_list_750S );
	               arrayListindex_Original = getResources().getStringArray( R.array.language_index_750S );
               }
               else {
	               arrayList_Original = getResources().getStringArray( R.array.language_list_old_750S );
	               arrayListindex_Original = getResources().getStringArray( R.array.language_index_old_750S );
               }
               LanguageList.setEntries(arrayList_Original);
               LanguageList.setEntryValues(arrayListindex_Original);
               LanguageList.setDialogTitle(getString(R.string.fw_language));
              
               root.addPreference(LanguageList);
           }
        }
        // When mConfMode is not 6, the returned screen has only its title.
        return root;
    }    	    
}
