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

public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine{

	
    /**
     * Reloaded on each lookup and only read in the same call, so nothing carries over between
     * calls.
     */
    private String[] PreferenceTextArray;    
    //********************************************************************
    // Layout Items
    //********************************************************************    
    // Date / Time TimeZone
    private CustomListPreference TimeZoneList = null;
    // Image Setting
    private CustomListPreference ImageSettingList = null;
    // Profile type
    private CheckBoxPreference ProfileTypeCheckBox = null;
    // Video quality
    private CustomListPreference VideoQualityList = null;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    // Brightness
    private SeekBarPreference BrightnessSeekBar = null;
    // Wi-Fi signal & Checker Off
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    // Record
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    // Blackbox Setting
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CustomListPreference EventRecordTimeList = null;		
    private CheckBoxPreference AutoParkingCheckBox = null;
    // G sensor sensitivity
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	// Motion Detection
	private SeekBarPreference MotionDetectionSeekBar = null;
	// Alerts
	private SpeedAlertPreference SpeedAlertDialog = null;
	// LED Settings
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference LEDParkingModeColorCheckBox = null;
    // Voice Settings
	private CheckBoxPreference StartGuideCheckBox = null; 
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	// APP Settings
	private UserInfoDialog mUserInfoDialog = null;
	private CheckBoxPreference OnStartCheckBox = null;

    /**
     * Clears every key in the SharedPreferences behind this screen, not just the ones shown here.
     * commit() writes synchronously and its result is ignored.
     */
    public void RemovePreviousPreference() {
    	SharedPreferences shared = getPreferenceScreen().getSharedPreferences();
	    SharedPreferences.Editor editor = shared.edit();
	    editor.clear();
	    editor.commit();
    }
    
    /**
     * Sets the summary of the preference for one category. List cases look their text up by
     * selectedEntryIndex and discard convertedValue, seek bars show the index as a number, and the
     * rest show convertedValue unchanged. The matching field must be assigned first, since all
     * start null; an index past the end of an array throws ArrayIndexOutOfBoundsException.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY enumValue, String convertedValue, int selectedEntryIndex) {
    	switch(enumValue) {
    	case E_TimeZone:
    		PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
    		// The index is remapped by changeTimezoneindex before the lookup, so timezone_list is
    		// indexed by the converted value, not the one passed in; convertedValue is ignored
    		// here.
    		selectedEntryIndex = PTA_Application.changeTimezoneindex(selectedEntryIndex);
    		String convertedValue_TimeZone = PreferenceTextArray[selectedEntryIndex];
    		TimeZoneList.setSummary(convertedValue_TimeZone);
	    	break;
    	case E_ImageSetting:
    		PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_1ch);
    		convertedValue = PreferenceTextArray[selectedEntryIndex];
    		ImageSettingList.setSummary(convertedValue);
	    	break;
    	case E_PROFILETYPE:
    		ProfileTypeCheckBox.setSummary(convertedValue);
	    	break;
    	case E_VideoQuality:
    		// Static and shared by every instance, so setting it elsewhere changes which quality
    		// list all screens use; selectedEntryIndex must be in range for whichever array is
    		// picked.
    		if(!ENABLE_VIDEO_QUALITY_CHANGE) {
    			PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
    		} else {
    			PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
    		}
    		convertedValue = PreferenceTextArray[selectedEntryIndex];
    		VideoQualityList.setSummary(convertedValue);
	    	break;
    	case E_Brightness:
    		// Seek bar summaries show the raw number, e.g. 5 becomes "5".
    		BrightnessSeekBar.setSummary(String.valueOf(selectedEntryIndex));
	    	break;
    	case E_BlackVueWiFiSignal:
    		WifiSignalCheckerOffCheckBox.setSummary(convertedValue);
			break;
    	case E_NormalRecord:
    		NormalRecordCheckBox.setSummary(convertedValue);
			break;
    	case E_VoiceRecord:
    		VoiceRecordCheckBox.setSummary(convertedValue);
	    	break;
    	case E_DateDisplay:
    		DateDisplayCheckBox.setSummary(convertedValue);
			break;
    	case E_SpeedUnit:
    		PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
    		convertedValue = PreferenceTextArray[selectedEntryIndex];
    		SpeedUnitList.setSummary(convertedValue);
	    	break;
    	// Unlike the other lists, record times show convertedValue as passed, so the caller must
    	// supply display text.
    	case E_NormalRecordTime:
    		NormalRecordTimeList.setSummary(convertedValue);
	    	break;
    	case E_EventRecordTime:
    		EventRecordTimeList.setSummary(convertedValue);
    		break;
    	case E_AutoParking:
    		AutoParkingCheckBox.setSummary(convertedValue);
			break;
    	case E_NORMALSENSOR1:
    		NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_NORMALSENSOR2:
    		NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_NORMALSENSOR3:
    		NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_PARKINGSENSOR1:
    		ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
 	   	case E_PARKINGSENSOR2:
 	   		ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_PARKINGSENSOR3:
    		ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_MOTIONSENSOR:
    		MotionDetectionSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_SPEEDALERT:
    		SpeedAlertDialog.setSummary(convertedValue);
			break;
    	case E_LED2:
    		LEDRecordStateCheckBox.setSummary(convertedValue);
			break;
    	case E_NORMALCOLOR:
    		LEDNormalModeColorCheckBox.setSummary(convertedValue);
			break;
    	case E_PARKINGCOLOR:
    		LEDParkingModeColorCheckBox.setSummary(convertedValue);
			break;
    	case E_STARTVOICE:
    		StartGuideCheckBox.setSummary(convertedValue);
			break;
    	case E_NORMALSTARTVOICE:
    		NormalRecordStartCheckBox.setSummary(convertedValue);
			break;
    	case E_EVENTSTARTVOICE:
    		EventRecordStartCheckBox.setSummary(convertedValue);
			break;
    	case E_CHANGERECORDMODEVOICE:
    		RecordModeChangeCheckBox.setSummary(convertedValue);
			break;
    	case E_ENDVOICE:
    		FinishGuideCheckBox.setSummary(convertedValue);
			break;
    	case E_SPEEDALERTVOICE:
    		SpeedAlertVoiceCheckBox.setSummary(convertedValue);
			break;
    	case E_VOLUME:
    		VolumeSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_USERINFO:
    		mUserInfoDialog.setSummary(convertedValue);
			break;
    	case E_AUTORUN:
    		OnStartCheckBox.setSummary(convertedValue);
    		break;
		// Categories without a widget on this screen are ignored.
		default:
			break;
		}
	}
    
}
