package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Preference screen for the ConfigurationWIFI_550GW_1CH settings; UpdateSummary refreshes the
 * summary text of each setting row.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener , SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

	/**
	 * Holds whichever string array the last list case loaded; each case reloads it before
	 * indexing, so no case depends on a previous call.
	 */
	private String[]             PreferenceTextArray          = null;

	private CustomListPreference TimeZoneList                 = null;
	private CustomListPreference ImageSettingList             = null;
	private CheckBoxPreference  ProfileTypeCheckBox           = null;
	private CustomListPreference VideoQualityList             = null;
	private SeekBarPreference    BrightnessSeekBar            = null;
	
	private CheckBoxPreference   WifiSignalCheckerOffCheckBox = null;   
	
	private CheckBoxPreference   NormalRecordCheckBox         = null; 
	private CheckBoxPreference   VoiceRecordCheckBox          = null; 
	private CheckBoxPreference   DateDisplayCheckBox          = null; 
	private CustomListPreference SpeedUnitList                = null;
	private CustomListPreference NormalRecordTimeList         = null;
	
	private CustomListPreference EventRecordTimeList          = null;
	
	
	private CheckBoxPreference   AutoParkingCheckBox          = null;
	private SeekBarPreference    NormalGSensorTopBottomSeekBar  = null; 
	private SeekBarPreference    NormalGSensorLeftRightSeekBar  = null; 
	private SeekBarPreference    NormalGSensorFrontBackSeekBar  = null;
	
	private SeekBarPreference    ParkingGSensorTopBottomSeekBar = null;  
	private SeekBarPreference    ParkingGSensorLeftRightSeekBar = null; 
	private SeekBarPreference    ParkingGSensorFrontBackSeekBar = null; 
	
	private SeekBarPreference    MotionDetectionSeekBar         = null;
	private SpeedAlertPreference SpeedAlertDialog               = null;
	
	private CheckBoxPreference   LEDRecordStateCheckBox         = null;
							   
	private CheckBoxPreference   LEDNormalModeColorCheckBox     = null; 
	private CheckBoxPreference   LEDParkingModeColorCheckBox    = null; 
						    
	private CheckBoxPreference   StartGuideCheckBox             = null; 
	
	private CheckBoxPreference   NormalRecordStartCheckBox      = null; //일반녹화모드         전환  음성 가이드
	private CheckBoxPreference   EventRecordStartCheckBox       = null; //이벤트녹화          감지, 음성 가이드
	private CheckBoxPreference   RecordModeChangeCheckBox		= null; //일반/이벤트 전환시, 음성 가이드
	
	private CheckBoxPreference   FinishGuideCheckBox            = null; 
	private CheckBoxPreference   SpeedAlertVoiceCheckBox        = null; 
	private SeekBarPreference    VolumeSeekBar                  = null; 
	private CheckBoxPreference   OnStartCheckBox                = null;
	private UserInfoDialog       mUserInfoDialog                = null;


	/**
	 * Removes every stored key from this screen's shared preferences, not only the keys of this
	 * model.
	 */
	public void RemovePreviousPreference()
	{
		SharedPreferences settings = this.getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor editor = settings.edit();
		
		editor.clear();
		
		// commit writes synchronously before returning, so a read straight after sees the empty
		// store. Its boolean success result is ignored here.
		editor.commit();
	}
	
	/**
	 * nIndex is an array index for list settings and the shown number for seek bar settings;
	 * otherwise strInput is shown as is. A category with no case leaves every summary unchanged.
	 * Each target field starts null, so its case throws NullPointerException until that field is
	 * assigned.
	 */
	public  void UpdateSummary(ENUM_INI_CATEGORY eCategory, String strInput, int nIndex)
	{
		String summary = "";
		
		
		switch(eCategory)
		{
			case E_BlackVueWiFiSignal:
				
				summary = strInput;
				WifiSignalCheckerOffCheckBox.setSummary(summary);
				
				break;
				
			case E_TimeZone:
				
				PreferenceTextArray = this.getResources().getStringArray(R.array.timezone_list);
				// Device timezone index -> position in the timezone list
				nIndex = PTA_Application.changeTimezoneindex(nIndex);
				// The converted index must lie inside timezone_list, or this throws
				// ArrayIndexOutOfBoundsException.
				summary = PreferenceTextArray[nIndex];			
				TimeZoneList.setSummary(summary);
				
				break;
				
			case E_ImageSetting:
				
				PreferenceTextArray = this.getResources().getStringArray(R.array.video_resolution_list_1ch);
				// nIndex is used directly, so it must already be a position in
				// video_resolution_list_1ch.
				summary = PreferenceTextArray[nIndex];
				ImageSettingList.setSummary(summary);
				
				break;
				
			case E_PROFILETYPE:
				
				ProfileTypeCheckBox.setSummary(strInput);
				break;
				
			case E_VideoQuality:
				
				// Picks which video quality label array UpdateSummary indexes, so nIndex must fit
				// the array this flag selects. Being static, it is shared by every instance of
				// this screen.
				if(ENABLE_VIDEO_QUALITY_CHANGE == false)
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_list);
				}
				else
				{					
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_list_1_061);
				}
				
				// Same index range rule as above, against the array chosen by the flag.
				summary = PreferenceTextArray[nIndex];
				
				
				VideoQualityList.setSummary(summary);
				break;
			case E_Brightness:
				
				
				// Seek bar settings show the raw value, so an nIndex of 3 shows "3".
				summary = String.valueOf(nIndex);			
				BrightnessSeekBar.setSummary(summary);
				
				break;
	
			case E_NormalRecord:
				summary = strInput;
				NormalRecordCheckBox.setSummary(summary);	
				
				break;
			case E_VoiceRecord:
				summary = strInput;
				VoiceRecordCheckBox.setSummary(summary);	

				break;
			case E_DateDisplay:
				summary = strInput;
				
				
				DateDisplayCheckBox.setSummary(summary);	
				
				
				break;
			case E_SpeedUnit:
				
				PreferenceTextArray = this.getResources().getStringArray(R.array.speedunit_list);
				// nIndex must be a valid position in speedunit_list.
				summary = PreferenceTextArray[nIndex];
				SpeedUnitList.setSummary(summary);
				
				break;
			case E_NormalRecordTime:
				summary = strInput;				
				NormalRecordTimeList.setSummary(summary);
				
				break;
			case E_EventRecordTime:
				summary = strInput;					
				EventRecordTimeList.setSummary(summary);
				
				break;
			case E_AutoParking:

				AutoParkingCheckBox.setSummary(strInput);
				break;	
			
			
			case E_NORMALSENSOR1:
				
				summary = String.valueOf(nIndex);
				NormalGSensorTopBottomSeekBar.setSummary(summary);	
				break;
			case E_NORMALSENSOR2:
				
				summary = String.valueOf(nIndex);					
				NormalGSensorLeftRightSeekBar.setSummary(summary);	
				break;
			case E_NORMALSENSOR3:			
				summary = String.valueOf(nIndex);					
				NormalGSensorFrontBackSeekBar.setSummary(summary);	
				break;	
			case E_PARKINGSENSOR1:
				
				summary = String.valueOf(nIndex);				
				ParkingGSensorTopBottomSeekBar.setSummary(summary);
				break;
			case E_PARKINGSENSOR2:
				
				summary = String.valueOf(nIndex);					
				ParkingGSensorLeftRightSeekBar.setSummary(summary);	
				break;
			case E_PARKINGSENSOR3:
				
				summary = String.valueOf(nIndex);						
				ParkingGSensorFrontBackSeekBar.setSummary(summary);	
				break;
			case E_MOTIONSENSOR:		
				
				summary = String.valueOf(nIndex);					
				MotionDetectionSeekBar.setSummary(summary);	
				break;
			case E_SPEEDALERT:
				
				
				summary = strInput;							
				SpeedAlertDialog.setSummary(summary);
				
				
				break;				
			case E_LED2:				
				
				summary = strInput;							
				LEDRecordStateCheckBox.setSummary(summary);
				
				
				break;
			case E_NORMALCOLOR:
				
				
				summary = strInput;							
				LEDNormalModeColorCheckBox.setSummary(summary);
				
				
				break;		
			case E_PARKINGCOLOR:				
				
				
				summary = strInput;							
				LEDParkingModeColorCheckBox.setSummary(summary);
				
				
				break;	
			case E_STARTVOICE:
				
				StartGuideCheckBox.setSummary(strInput);
				
				
				break;
			case E_NORMALSTARTVOICE:
				
				
				summary = strInput;							
				NormalRecordStartCheckBox.setSummary(summary);
				
				
				break;				
			case E_EVENTSTARTVOICE:
				
				
				summary = strInput;							
				EventRecordStartCheckBox.setSummary(summary);
				
				
				break;
				
			case E_CHANGERECORDMODEVOICE:
				
				
				summary = strInput;							
				RecordModeChangeCheckBox.setSummary(summary);
				
				
				break;
			case E_ENDVOICE:				
				
				
				summary = strInput;							
				FinishGuideCheckBox.setSummary(summary);
				
				
				break;	
			case E_SPEEDALERTVOICE:				
				
				
				summary = strInput;							
				SpeedAlertVoiceCheckBox.setSummary(summary);
				
				
				break;					
			case E_VOLUME:
				
				
				summary = String.valueOf(nIndex);	
				VolumeSeekBar.setSummary(summary);
				
				break;	
				
			case E_USERINFO:
				
				summary = strInput;		
				mUserInfoDialog.setSummary(summary);
				
				break;		
			case E_AUTORUN:
				
				OnStartCheckBox.setSummary(strInput);
				
				
				break;
                                                   
		}
	}
}
