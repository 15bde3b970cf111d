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
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference.cloudAuthInfo;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen that mirrors device configuration between preference widgets and INI files.
 * iniConfig holds the sections Tab1, Tab2, Tab3, Wifi and Cloud, and iniVersion holds the
 * firmware/software version and language. Each change handler writes its key and saves the file at
 * once, so one user change is one save.
 */
public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity
								 implements 
								 View.OnClickListener,
								 DialogInterface.OnClickListener,
                   				 SharedPreferences.OnSharedPreferenceChangeListener,
                   				 CommuDataExternalChangeListener,
                   				 GlobalDefine
								 {
	/**
	 * These feature switches are static and start false. They are read only when
	 * InitPreferenceEvent runs, so a switch set later does not attach the matching listener on an
	 * already built screen. Being static, they are shared by every instance of this activity.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE    = false;   
	public static boolean ENABLE_USER_INFO_FEATURE    	 = false; 
	public static boolean ENABLE_LANGUAGE               = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;   
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;   
	public static boolean ENABLE_MULTI_HOTSPOT_FEATURE  = false; 
	/**
	 * Set to true once AP credentials have been written to iniConfig from this screen.
	 */
	private boolean mSaveWIFIAuthToIni=false;    

	private int mConfMode;	
	private String mMacStr;
	private String mWifiIpStr;
	private String mFWVersionName;	
		
	private CustomListPreference TimeZoneList;
	/**
	 * -1 means no time zone has been recorded yet, which makes the firmware warning below fire for
	 * any choice.
	 */
	private int mSelectedTimeZone = -1;
	private CustomListPreference  ImageSettingList;
	private CustomListPreference VideoQualityList;

	private SeekBarPreference BrightnessSeekBar;	
	
	private CheckBoxPreference WifiSignalCheckerOffCheckBox;

	private CheckBoxPreference NormalRecordCheckBox;
	private CheckBoxPreference VoiceRecordCheckBox;
	
	private CheckBoxPreference DateDisplayCheckBox;

	private CustomListPreference SpeedUnitList;

	private CustomListPreference NormalRecordTimeList;
	private CustomListPreference EventRecordTimeList;

	private CheckBoxPreference AutoParkingCheckBox;
	
	private SpeedAlertPreference SpeedAlertDialog;

	private CheckBoxPreference LEDRecordStateCheckBox;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	private CheckBoxPreference StartGuideCheckBox;
	private CheckBoxPreference NormalRecordStartCheckBox;
	private CheckBoxPreference EventRecordStartCheckBox;
	private CheckBoxPreference RecordModeChangeCheckBox;
	private CheckBoxPreference FinishGuideCheckBox;
	private CheckBoxPreference SpeedAlertVoiceCheckBox;
	private CheckBoxPreference CloudVoiceCheckBox;

	private AuthConfigurationPreference  mAPAuthConfiguration=null;

	private CheckBoxPreference OnStartCheckBox;
	private CheckBoxPreference OnWifiSleepModeCheckBox;
	private CheckBoxPreference OnCloudServiceCheckBox;

	private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration;

	private UserInfoDialog mUserInfoDialog;  

	private CheckBoxPreference AlarmManualCheckBox;
	private CheckBoxPreference AlarmParkingCheckBox;
	private CheckBoxPreference AlarmParkEventCheckBox;
	private CheckBoxPreference AlarmEventCheckBox;
	private CheckBoxPreference AlarmSpeedCheckBox;
	private CheckBoxPreference AlarmParkInOutCheckBox;


	private INIFile     iniConfig;
	private INIFile     iniVersion;

	private CustomListPreference  LanguageList;


  /**
   * Attaches change handlers according to mConfMode. Mode 2 wires only the Wi-Fi signal checker,
   * mode 6 wires the full settings set, and any other mode wires none beyond the
   * shared-preferences listener. The preference fields for the selected mode must already be
   * bound: apart from LanguageList, none is null-checked here. Each handler should run once per
   * screen, since calling this again adds a second registration on the shared preferences.
   */
  public void InitPreferenceEvent(){
    SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();		
    // The activity listens to the shared preferences in every mode, in addition to the
    // per-preference handlers attached below.
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);		

    if(mConfMode == 2){
      WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                     @Override
                                                                     public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                       String boolValue = null;

                                                                       // Inverted encoding: for the Wi-Fi signal checker,
                                                                       // "on" is written as "0" and "off" as "1". Unlike
                                                                       // the Tab1 flags in mode 6, the value goes through
                                                                       // WriteWIFISignalCheckerConfig instead of straight
                                                                       // to iniConfig.
                                                                       if(newValue.toString().compareTo("true") == 0){ // on							
                                                                         // Summary Update		
                                                                         UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);	
                                                                         boolValue = "0";	
                                                                       }
                                                                       else{ // off							
                                                                         // Summary Update		
                                                                         UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);	
                                                                         boolValue = "1";						
                                                                       }	

                                                                       // Write
                                                                       WriteWIFISignalCheckerConfig(boolValue);

                                                                       // Returning true lets the preference store the new
                                                                       // value; every handler in this method does so, even
                                                                       // when it wrote nothing.
                                                                       return true;	//true if the new value should be set; false, if not;
                                                                     }
                                                                 });	

    }

    else if(mConfMode == 6){		

      TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                     @Override
                                                     public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                       String stringValue = newValue.toString();	

                                                       // mFWVersionName must parse as a float, or this
                                                       // throws before the time zone is saved. The version
                                                       // is compared numerically, so "2.01" counts as at or
                                                       // above 2.005 and "2.004" as below.
                                                       float configVersion = Float.parseFloat(mFWVersionName);
                                                       int FW2005 = Float.compare(configVersion,(float) 2.005);

                                                       // The warning appears only for firmware 2.005 or
                                                       // newer, and only when the chosen index differs from
                                                       // mSelectedTimeZone. While mSelectedTimeZone keeps
                                                       // its initial -1, every selection counts as
                                                       // different. The dialog only informs: the new zone
                                                       // is written whatever the user does with it.
                                                       if((FW2005 >=0) && (Integer.parseInt(stringValue) != mSelectedTimeZone)){
                                                         String alertString = getString(R.string.sdcard_reset_warning);
                                                         CustomDialog mAlertDialog = new CustomDialog(ConfigurationCLOUD_650GWActMain.this, 0, "", alertString, true,false);	
                                                         mAlertDialog.show();
                                                       }

                                                       // INI WRITE		
                                                       iniConfig.setStringProperty("Tab1", "TimeZone", stringValue);
                                                       iniConfig.save();

                                                       // Summary Update		
                                                       UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(stringValue));		

                                                       return true;	//true if the new value should be set; false, if not;
                                                     }
                                                 });	


      ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                         @Override
                                                         public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                           String stringValue = newValue.toString();	

                                                           // INI WRITE		
                                                           iniConfig.setStringProperty("Tab1", "ImageSetting", stringValue);
                                                           iniConfig.save();

                                                           // Summary Update		
                                                           UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(stringValue));		

                                                           return true;	//true if the new value should be set; false, if not;
                                                         }
                                                     });

      BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                          @Override
                                                          public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                            String stringValue = newValue.toString();	

                                                            // Summary Update		
                                                            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(stringValue));	
                                                            // The INI brightness is one lower than the seek bar
                                                            // value. The bar's 5 is stored as "4", while the
                                                            // summary shows the unshifted 5. Readers that load
                                                            // "Brightness" back into the bar must add one.
                                                            int secBright= Integer.parseInt(stringValue);
                                                            secBright = secBright - 1;
                                                            String str = Integer.toString(secBright);
                                                            // INI WRITE		
                                                            iniConfig.setStringProperty("Tab1", "Brightness", str);
                                                            iniConfig.save();

                                                            return true;	//true if the new value should be set; false, if not;
                                                          }
                                                      });

      if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE){
        VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             String stringValue = newValue.toString();		

                                                             // INI WRITE		
                                                             int  secVideoQualty=Integer.parseInt(stringValue);

                                                             // Quality index 3 selects PROFILETYPE "0" and every
                                                             // other index selects "1". Both keys are set before
                                                             // the single save so they are persisted together.
                                                             if(secVideoQualty == 3){
                                                               iniConfig.setStringProperty("Tab1", "PROFILETYPE","0");
                                                             }
                                                             else{
                                                               iniConfig.setStringProperty("Tab1", "PROFILETYPE","1");
                                                             }	
                                                             iniConfig.setStringProperty("Tab1", "VideoQuality", stringValue);
                                                             iniConfig.save();

                                                             // Summary Update		
                                                             UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(stringValue));		

                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       });	
      }

      NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                               String boolValue = null;

                                                               // NormalRecord in Tab1 uses the inverted encoding
                                                               // ("0" = on, "1" = off). VoiceRecord, DateDisplay
                                                               // and AutoParking follow the same rule. The Tab3,
                                                               // Wifi and Cloud flags use the opposite one ("1" =
                                                               // on), so copying a handler between sections means
                                                               // flipping the values.
                                                               if(newValue.toString().compareTo("true") == 0){ // on							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);	
                                                                 boolValue = "0";	
                                                               }
                                                               else{ // off							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);	
                                                                 boolValue = "1";						
                                                               }	

                                                               // Write
                                                               iniConfig.setStringProperty("Tab1", "NormalRecord", boolValue);
                                                               iniConfig.save();
                                                               return true;	//true if the new value should be set; false, if not;
                                                             }
                                                         });	

      VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);	
                                                                boolValue = "0";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);	
                                                                boolValue = "1";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Tab1", "VoiceRecord", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        });	

      DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);	
                                                                boolValue = "0";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);	
                                                                boolValue = "1";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Tab1", "DateDisplay", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        });	

      SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                      @Override
                                                      public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                        String stringValue = newValue.toString();	

                                                        // INI WRITE		
                                                        iniConfig.setStringProperty("Tab1", "SpeedUnit", stringValue);
                                                        iniConfig.save();

                                                        // Summary Update		
                                                        UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(stringValue));		

                                                        return true;	//true if the new value should be set; false, if not;
                                                      }
                                                  });	

      NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                               String stringValue = newValue.toString();	

                                                               // INI WRITE		
                                                               iniConfig.setStringProperty("Tab1", "NormalRecordTime", stringValue);
                                                               iniConfig.save();

                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, stringValue, 0);		

                                                               return true;	//true if the new value should be set; false, if not;
                                                             }
                                                         });	

      EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String stringValue = newValue.toString();	

                                                              // INI WRITE		
                                                              iniConfig.setStringProperty("Tab1", "EventRecordTime", stringValue);
                                                              iniConfig.save();

                                                              // Summary Update		
                                                              UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, stringValue, 0);		

                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        });	

      AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);	
                                                                boolValue = "0";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);	
                                                                boolValue = "1";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Tab1", "AutoParking", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        });	

      LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                               @Override
                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                 String boolValue = null;

                                                                 // LED2 uses the direct encoding: "1" when checked
                                                                 // and "0" when cleared.
                                                                 if(newValue.toString().compareTo("true") == 0){ // on							
                                                                   boolValue = "1";
                                                                 }
                                                                 else{ // off		
                                                                   boolValue = "0";						
                                                                 }	

                                                                 // Write
                                                                 iniConfig.setStringProperty("Tab3", "LED2", boolValue);
                                                                 iniConfig.save();

                                                                 return true;	//true if the new value should be set; false, if not;
                                                               }
                                                           }); 

      LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                   @Override
                                                                   public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                     String boolValue = null;

                                                                     // This color flag is not a plain boolean. Checked
                                                                     // writes "1" and cleared writes "7", and
                                                                     // PARKINGCOLOR below uses the same pair. Changing
                                                                     // "7" changes the color value stored for the
                                                                     // unchecked state.
                                                                     if(newValue.toString().compareTo("true") == 0){ // on							
                                                                       boolValue = "1";
                                                                     }
                                                                     else{ // off		
                                                                       boolValue = "7";						
                                                                     }	

                                                                     // Write
                                                                     iniConfig.setStringProperty("Tab3", "NORMALCOLOR", boolValue);
                                                                     iniConfig.save();

                                                                     return true;	//true if the new value should be set; false, if not;
                                                                   }
                                                               }); 

      LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                    @Override
                                                                    public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                      String boolValue = null;

                                                                      if(newValue.toString().compareTo("true") == 0){ // on							
                                                                        boolValue = "1";
                                                                      }
                                                                      else{ // off		
                                                                        boolValue = "7";						
                                                                      }	

                                                                      // Write
                                                                      iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", boolValue);
                                                                      iniConfig.save();

                                                                      return true;	//true if the new value should be set; false, if not;
                                                                    }
                                                                }); 

      StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             String boolValue = null;

                                                             if(newValue.toString().compareTo("true") == 0){ // on							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);	
                                                               boolValue = "1";	
                                                             }
                                                             else{ // off							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);	
                                                               boolValue = "0";						
                                                             }	

                                                             // Write
                                                             iniConfig.setStringProperty("Tab3", "STARTVOICE", boolValue);
                                                             iniConfig.save();
                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       }); 

      NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                  @Override
                                                                  public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                    String boolValue = null;

                                                                    if(newValue.toString().compareTo("true") == 0){ // on							
                                                                      // Summary Update		
                                                                      UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);	
                                                                      boolValue = "1";	
                                                                    }
                                                                    else{ // off							
                                                                      // Summary Update		
                                                                      UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);	
                                                                      boolValue = "0";						
                                                                    }	

                                                                    // Write
                                                                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", boolValue);
                                                                    iniConfig.save();
                                                                    return true;	//true if the new value should be set; false, if not;
                                                                  }
                                                              }); 

      EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                 @Override
                                                                 public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                   String boolValue = null;

                                                                   if(newValue.toString().compareTo("true") == 0){ // on							
                                                                     // Summary Update		
                                                                     UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);	
                                                                     boolValue = "1";	
                                                                   }
                                                                   else{ // off							
                                                                     // Summary Update		
                                                                     UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);	
                                                                     boolValue = "0";						
                                                                   }	

                                                                   // Write
                                                                   iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", boolValue);
                                                                   iniConfig.save();
                                                                   return true;	//true if the new value should be set; false, if not;
                                                                 }
                                                             }); 

      RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                 @Override
                                                                 public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                   String boolValue = null;

                                                                   if(newValue.toString().compareTo("true") == 0){ // on							
                                                                     // Summary Update		
                                                                     UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);	
                                                                     boolValue = "1";	
                                                                   }
                                                                   else{ // off							
                                                                     // Summary Update		
                                                                     UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);	
                                                                     boolValue = "0";						
                                                                   }	

                                                                   // Write
                                                                   iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", boolValue);
                                                                   iniConfig.save();
                                                                   return true;	//true if the new value should be set; false, if not;
                                                                 }
                                                             }); 

      FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);	
                                                                boolValue = "1";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);	
                                                                boolValue = "0";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Tab3", "ENDVOICE", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        }); 

      if(ENABLE_SPEED_ALERT_FEATURE){
        SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                  @Override
                                                                  public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                    String boolValue = null;

                                                                    if(newValue.toString().compareTo("true") == 0){ // on							
                                                                      // Summary Update		
                                                                      UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);	
                                                                      boolValue = "1";	
                                                                    }
                                                                    else{ // off							
                                                                      // Summary Update		
                                                                      UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);	
                                                                      boolValue = "0";						
                                                                    }	

                                                                    // Write
                                                                    iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", boolValue);
                                                                    iniConfig.save();
                                                                    return true;	//true if the new value should be set; false, if not;
                                                                  }
                                                              }); 
      }

      if(ENABLE_CLOUD_VOICE_ALARM_FEATURE){
        CloudVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                               String boolValue = null;

                                                               if(newValue.toString().compareTo("true") == 0){ // on							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.enabled), 0);	
                                                                 boolValue = "1";	
                                                               }
                                                               else{ // off							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.disabled), 0);	
                                                                 boolValue = "0";						
                                                               }	

                                                               // Write
                                                               iniConfig.setStringProperty("Tab3", "CLOUDVOICE", boolValue);
                                                               iniConfig.save();
                                                               return true;	//true if the new value should be set; false, if not;
                                                             }
                                                         }); 
      }

      mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {												
                                                               String ssid;
                                                               String pw;				
                                                               // The AP value arrives as "ssid####pw" and is used
                                                               // only when the split gives exactly two parts. An
                                                               // empty SSID still works ("####pw" gives ["",
                                                               // "pw"]). An empty password does not: "ssid####"
                                                               // gives ["ssid"] after trailing empties are dropped,
                                                               // so nothing is written. A password that itself
                                                               // contains "####" also splits into more than two
                                                               // parts and is ignored, though the handler still
                                                               // returns true.
                                                               String[] pwInfo = newValue.toString().split("####");
                                                               if(pwInfo.length == 2 && pwInfo[1] != null){
                                                                 ssid = pwInfo[0];
                                                                 pw = pwInfo[1];
                                                                 PittaCrypto mPittaCrypto = new PittaCrypto();	
                                                                 // Despite its name, ssidStr holds the encoded
                                                                 // password, not the SSID. Only the encoded form goes
                                                                 // to "ap_pw" in the INI file, while the preference
                                                                 // receives the plain pw for display.
                                                                 String ssidStr = mPittaCrypto.PittaEncode(pw);	

                                                                 // Only here is the derived default SSID used; the AP
                                                                 // name is also shown this way only while a Wi-Fi IP
                                                                 // is known.
                                                                 if(mWifiIpStr != null){
                                                                   INIFile     iniModel = iniVersion;
                                                                   // Builds the default AP name from the firmware model
                                                                   // and the last six hex digits of the MAC,
                                                                   // upper-cased. For example, "00:11:22:aa:bb:cc"
                                                                   // loses its colons to give "001122aabbcc",
                                                                   // substring(6) gives "aabbcc", and the name becomes
                                                                   // "<model>-AABBCC". mMacStr must be non-null and
                                                                   // hold at least six characters after the colons are
                                                                   // removed, or this line throws before anything is
                                                                   // saved.
                                                                   String defAPSSID = iniModel.getStringProperty("firmware", "model")+"-"+  mMacStr.replace(":", "").substring(6).toUpperCase();

                                                                   // With an empty SSID, the INI file stores an empty
                                                                   // "ap_ssid" but the preference shows the derived
                                                                   // default name. A later reader of "ap_ssid"
                                                                   // therefore sees "" while the screen shows
                                                                   // defAPSSID.
                                                                   if(ssid == null || ssid.compareTo("") == 0){
                                                                     iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                                                     iniConfig.setStringProperty("Wifi", "ap_pw", ssidStr);
                                                                     iniConfig.save();										

                                                                     mAPAuthConfiguration.setAuthInfo(defAPSSID, pw);
                                                                     // Every path that writes the AP credentials sets
                                                                     // this flag, so it marks that "ap_ssid"/"ap_pw" in
                                                                     // iniConfig have changed during this screen's
                                                                     // lifetime.
                                                                     mSaveWIFIAuthToIni =true;
                                                                   }
                                                                   else{
                                                                     iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
                                                                     iniConfig.setStringProperty("Wifi", "ap_pw", ssidStr);
                                                                     iniConfig.save();										

                                                                     mAPAuthConfiguration.setAuthInfo(ssid, pw);
                                                                     mSaveWIFIAuthToIni = true;
                                                                   }						

                                                                 }				
                                                                 else{
                                                                   iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
                                                                   iniConfig.setStringProperty("Wifi", "ap_pw", ssidStr);
                                                                   iniConfig.save();										

                                                                   mAPAuthConfiguration.setAuthInfo(ssid, pw);
                                                                   mSaveWIFIAuthToIni = true;
                                                                 }
                                                               }

                                                               return true;
                                                             }
                                                         });


      OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                        @Override
                                                        public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                          String boolValue = null;

                                                          if(newValue.toString().compareTo("true") == 0){ // on							
                                                            // Summary Update		
                                                            UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);	
                                                            boolValue = "1";	
                                                          }
                                                          else{ // off							
                                                            // Summary Update		
                                                            UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);	
                                                            boolValue = "0";						
                                                          }	

                                                          // Write
                                                          iniConfig.setStringProperty("Wifi", "onstart", boolValue);
                                                          iniConfig.save();
                                                          return true;	//true if the new value should be set; false, if not;
                                                        }
                                                    }); 

      OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                @Override
                                                                public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                  String boolValue = null;

                                                                  if(newValue.toString().compareTo("true") == 0){ // on							
                                                                    // Summary Update		
                                                                    UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);	
                                                                    boolValue = "1";	
                                                                  }
                                                                  else{ // off							
                                                                    // Summary Update		
                                                                    UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);	
                                                                    boolValue = "0";						
                                                                  }	

                                                                  // Write
                                                                  iniConfig.setStringProperty("Wifi", "WifiSleepMode", boolValue);
                                                                  iniConfig.save();
                                                                  return true;	//true if the new value should be set; false, if not;
                                                                }
                                                            }); 

      OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                               @Override
                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                 String boolValue = null;

                                                                 if(newValue.toString().compareTo("true") == 0){ // on							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
                                                                   // Turning the cloud service on locks the auto-start
                                                                   // and Wi-Fi sleep options, and turning it off
                                                                   // unlocks them. Only their enabled state changes;
                                                                   // their stored values are left as they are.
                                                                   OnStartCheckBox.setEnabled(false);
                                                                   OnWifiSleepModeCheckBox.setEnabled(false);
                                                                   boolValue = "1";	

                                                                 }
                                                                 else{ // off							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);	
                                                                   OnStartCheckBox.setEnabled(true);
                                                                   OnWifiSleepModeCheckBox.setEnabled(true);

                                                                   boolValue = "0";						
                                                                 }	

                                                                 // Write
                                                                 iniConfig.setStringProperty("Cloud", "CloudService", boolValue);
                                                                 iniConfig.save();

                                                                 return true;	//true if the new value should be set; false, if not;
                                                               }
                                                           }); 


      mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                  @Override
                                                                  public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                    // A non-null value is a set of credentials to save.
                                                                    // Slot 1 is always written, and slots 2 and 3 are
                                                                    // written only when ENABLE_MULTI_HOTSPOT_FEATURE is
                                                                    // set, so with the flag off any existing
                                                                    // "sta2_*"/"sta3_*" entries stay untouched.
                                                                    if(newValue!=null){
                                                                      cloudAuthInfo authinfo = (cloudAuthInfo)newValue;
                                                                      String ssid_1 = authinfo.std_ssid_1;
                                                                      String pw_1 = authinfo.std_pw_1;
                                                                      String topic = "Cloud";
                                                                      String ssidStr = "sta_ssid";
                                                                      String PWStr = "sta_pw";

                                                                      saveCloudAuthInfo(topic,ssidStr,PWStr,ssid_1,pw_1);
                                                                      // Slot 2 and slot 3 go to "sta2_*" and "sta3_*"
                                                                      // under the same "Cloud" section as slot 1.
                                                                      if(ENABLE_MULTI_HOTSPOT_FEATURE){
                                                                        String ssid_2 = authinfo.std_ssid_2;
                                                                        String pw_2 = authinfo.std_pw_2;									
                                                                        ssidStr = "sta2_ssid";
                                                                        PWStr = "sta2_pw";
                                                                        saveCloudAuthInfo(topic,ssidStr,PWStr,ssid_2,pw_2);

                                                                        String ssid_3 = authinfo.std_ssid_3;
                                                                        String pw_3 = authinfo.std_pw_3;									
                                                                        ssidStr = "sta3_ssid";
                                                                        PWStr = "sta3_pw";
                                                                        saveCloudAuthInfo(topic,ssidStr,PWStr,ssid_3,pw_3);
                                                                      }
                                                                    }
                                                                    else{			
                                                                      // A null value is a reload request: the three stored
                                                                      // hotspots are read from the "Cloud" section, their
                                                                      // passwords decoded and trimmed, and the result
                                                                      // pushed back into the preference. A missing
                                                                      // password stays null instead of being decoded.
                                                                      cloudAuthInfo authinfo = new cloudAuthInfo();	
                                                                      PittaCrypto mPittaCrypto = new PittaCrypto();	
                                                                      String ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                                                                      String pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");					
                                                                      String ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                                                                      String pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
                                                                      String ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                                                                      String pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

                                                                      authinfo.std_ssid_1=ssid_1;
                                                                      authinfo.std_pw_1=((pw_1!=null && pw_1 !="")?(mPittaCrypto.PittaDecode(pw_1).trim()):null); 
                                                                      authinfo.std_ssid_2=ssid_2;
                                                                      authinfo.std_pw_2=((pw_2!=null && pw_2 !="")?(mPittaCrypto.PittaDecode(pw_2).trim()):null);
                                                                      authinfo.std_ssid_3=ssid_3;
                                                                      authinfo.std_pw_3=((pw_3!=null && pw_3 !="")?(mPittaCrypto.PittaDecode(pw_3).trim()):null);

                                                                      mCloudAPAuthConfiguration.setAuthInfo(authinfo);
                                                                    }

                                                                    return true;	//true if the new value should be set; false, if not;
                                                                  }
                                                              });


      AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);	
                                                                boolValue = "1";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);	
                                                                boolValue = "0";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Cloud", "AlarmManual", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        }); 

      AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                               String boolValue = null;

                                                               if(newValue.toString().compareTo("true") == 0){ // on							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);	
                                                                 boolValue = "1";	
                                                               }
                                                               else{ // off							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);	
                                                                 boolValue = "0";						
                                                               }	

                                                               // Write
                                                               iniConfig.setStringProperty("Cloud", "AlarmParking", boolValue);
                                                               iniConfig.save();
                                                               return true;	//true if the new value should be set; false, if not;
                                                             }
                                                         }); 

      AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                               @Override
                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                 String boolValue = null;

                                                                 if(newValue.toString().compareTo("true") == 0){ // on							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);	
                                                                   boolValue = "1";	
                                                                 }
                                                                 else{ // off							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);	
                                                                   boolValue = "0";						
                                                                 }	

                                                                 // Write
                                                                 iniConfig.setStringProperty("Cloud", "AlarmParkEvent", boolValue);
                                                                 iniConfig.save();
                                                                 return true;	//true if the new value should be set; false, if not;
                                                               }
                                                           });

      AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             String boolValue = null;

                                                             if(newValue.toString().compareTo("true") == 0){ // on							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);	
                                                               boolValue = "1";	
                                                             }
                                                             else{ // off							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);	
                                                               boolValue = "0";						
                                                             }	

                                                             // Write
                                                             iniConfig.setStringProperty("Cloud", "AlarmEvent", boolValue);
                                                             iniConfig.save();
                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       }); 

      AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             String boolValue = null;

                                                             if(newValue.toString().compareTo("true") == 0){ // on							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);	
                                                               boolValue = "1";	
                                                             }
                                                             else{ // off							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);	
                                                               boolValue = "0";						
                                                             }	

                                                             // Write
                                                             iniConfig.setStringProperty("Cloud", "AlarmSpeed", boolValue);
                                                             iniConfig.save();
                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       }); 

      AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                               @Override
                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                 String boolValue = null;

                                                                 if(newValue.toString().compareTo("true") == 0){ // on							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);	
                                                                   boolValue = "1";	
                                                                 }
                                                                 else{ // off							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);	
                                                                   boolValue = "0";						
                                                                 }	

                                                                 // Write
                                                                 iniConfig.setStringProperty("Cloud", "AlarmParkInOut", boolValue);
                                                                 iniConfig.save();
                                                                 return true;	//true if the new value should be set; false, if not;
                                                               }
                                                           }); 

      if(ENABLE_SPEED_ALERT_FEATURE){
        SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             // The speed alert value arrives as
                                                             // "mode####km####mile" and needs exactly three
                                                             // parts. Because split drops trailing empty strings,
                                                             // an empty mile part ("0####80####") yields two
                                                             // parts and the whole update is ignored. An empty km
                                                             // or mode in the middle is kept and then defaulted
                                                             // below.
                                                             String size[] = newValue.toString().split("####");
                                                             if(size.length == 3 && size[1] != null){
                                                               String ModeStr = size[0];
                                                               String KMStr = size[1];	
                                                               String MileStr = size[2];	

                                                               // Empty limits default to "0" and an empty mode
                                                               // defaults to "2". Any mode other than 0 or 1 is
                                                               // shown as off in the summary below.
                                                               if(KMStr == null || KMStr.equals("")){ KMStr = "0"; }	
                                                               if(MileStr == null || MileStr.equals("")){ MileStr = "0"; }	
                                                               if(ModeStr == null || ModeStr.equals("")){ ModeStr = "2"; }	

                                                               // ModeStr must be numeric at this point, or valueOf
                                                               // throws before anything is written.
                                                               int mSpeedAlertMode = Integer.valueOf(ModeStr);

                                                               // INI WRITE		
                                                               iniConfig.setStringProperty("Tab2", "kmLimit", KMStr);
                                                               iniConfig.setStringProperty("Tab2", "mileLimit", MileStr);
                                                               iniConfig.setStringProperty("Tab2", "SpeedAlert", ModeStr);
                                                               iniConfig.save();

                                                               SpeedAlertDialog.setSpeedAlertMode(mSpeedAlertMode);
                                                               SpeedAlertDialog.setSpeedAlertValInfo(KMStr, MileStr);

                                                               // Summary Update		
                                                               if(mSpeedAlertMode == 0){
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, KMStr +" "+ getString(R.string.kilometer) , -1);
                                                               }
                                                               else if(mSpeedAlertMode == 1){
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, MileStr +" "+ getString(R.string.miles) , -1);
                                                               }
                                                               else{
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off) , -1);
                                                               }
                                                             }

                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       }); 
      }

      if(ENABLE_USER_INFO_FEATURE){
        mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                          @Override
                                                          public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                            String    str = newValue.toString();


                                                            // The user string is stored in Tab3 under
                                                            // "userString" and also shown as the summary.
                                                            if(str != null){
                                                              // INI WRITE		
                                                              iniConfig.setStringProperty("Tab3", "userString", str);
                                                              iniConfig.save();

                                                              mUserInfoDialog.setUsertInfo(str);

                                                              // Summary Update		
                                                              UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, str, -1);	
                                                            }

                                                            return true;	//true if the new value should be set; false, if not;
                                                          }
                                                      }); 
      }

      if(ENABLE_LANGUAGE){
        // The language list may be absent from the screen even when the feature is on, so it is
        // checked before use.
        if(LanguageList != null){
          LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                         @Override
                                                         public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                           // newValue must be a numeric index within
                                                           // R.array.language_string, or the lookup below
                                                           // throws before anything is saved.
                                                           int langIdx = Integer.valueOf(newValue.toString());
                                                           Resources res = getResources();
                                                           String[] LanguageStrArray = res.getStringArray(R.array.language_string);
                                                           String languageStr = LanguageStrArray[langIdx];

                                                           // iniVersion WRITE		
                                                           iniVersion.setStringProperty("firmware", "language", languageStr);
                                                           iniVersion.setStringProperty("software", "language", languageStr);
                                                           iniVersion.save();

                                                           // A fresh task is created for each change, since an
                                                           // AsyncTask can run only once.
                                                           LanguageAsyncTask langAsyncTask = new LanguageAsyncTask();
                                                           langAsyncTask.setLanguage(languageStr);
                                                           langAsyncTask.execute();

                                                           // Summary Update		
                                                           UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", langIdx);	

                                                           return true;	//true if the new value should be set; false, if not;
                                                         }
                                                     }); 
        }
      }
    }
  }
}
