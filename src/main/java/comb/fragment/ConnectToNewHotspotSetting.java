/*
 * Shows a form for editing up to three Wi-Fi hotspot SSID and password slots, plus a list of
 * access points fetched from the camera. The slots start from an INI config, with passwords
 * decoded by PittaCrypto. Each keystroke is copied into the shared CloudAuthInfo slot picked by
 * the checked radio button. The OK button checks lengths and characters and then saves: into the
 * INI file with a UTC version stamp when a CommuManager is present, otherwise as JSON handed to
 * the parent activity. The limit, model and info-file setters must be called before onCreateView,
 * because checkModelAndFirmwareVersion and initUI read those fields only once, while the view is
 * built.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomEditText;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Its onCheckedChanged switches the password field between plain and masked text for whatever
 * CompoundButton this fragment is registered on.
 */
public class ConnectToNewHotspotSetting extends Fragment implements CompoundButton.OnCheckedChangeListener{
	
	private Bundle mBundle;
	private CameraConnectionActivity mParentActivity = null;		

	private View.OnClickListener mBtnClickListener = null;
	
	/**
	 * Three SSID/password slots kept in memory. Text watchers write into them, and only
	 * saveCloudAuthInfo writes them out.
	 */
	private class CloudAuthInfo	{
		public String std_ssid_1 	= "";
		public String std_pw_1 		= "";
		public boolean dockingHotspot_1 = false;
		public String std_ssid_2 	= "";
		public String std_pw_2 		= "";
		public boolean dockingHotspot_2 = false;
		public String std_ssid_3 	= "";
		public String std_pw_3 		= "";
		public boolean dockingHotspot_3 = false;

		public CloudAuthInfo() {}
	}
	/**
	 * A single instance is shared by the text watchers, the radio listener, the OK validation and
	 * both save paths.
	 */
	CloudAuthInfo mCloudAuthInfo = new CloudAuthInfo();

	// UI 
	private View	mFragmentView = null;	
	
	// Info file
	private INIFile mIniVersion 		= null;
	private INIFile mIniConfig 			= null;
	
	/**
	 * The manual-entry panel and the access-point list panel; every switch sets one VISIBLE and
	 * the other GONE.
	 */
	private View mViewCloudApAuthBg = null;
	private View mViewCloudApAuthListBg = null;
	
	private boolean ENABLE_GARAGE_HOTSPOT = false;
	private CommuManager mCommuManager = null;
		
	// property	
	private boolean mMultiHotSpotMode = false;
	private boolean mGarageHotSpotEnable = false;	
	/**
	 * Set to false for some models in checkModelAndFirmwareVersion; decides whether initUI shows
	 * the 5 GHz notice.
	 */
	private boolean mShowNotCompatible5GHzMsg = true;
	/**
	 * Filled only by initVersionInfo; checkModelAndFirmwareVersion does not read it.
	 */
	private float mFirmwareVersion = 1;
	private String mModelName = "";
	/**
	 * The SSID and password limits serve as character caps in the LengthFilters and as byte limits
	 * in the OK-button checks.
	 */
	private int mCloudSSID_Min = 0;
	private int mCloudSSID_Max = 32;
	private int mCloudPassword_Min = 0;
	private int mCloudPassword_Max = 32;
	/**
	 * When true, the SSID field uses the byte-length filter and check_valid_ssid_string accepts
	 * any string.
	 */
	private boolean mCloudSSID_MultiLanguage = true;
	
	/**
	 * When the value is 103, initUI shows the hotspot list summary; any other value hides it.
	 */
	private int mCurMode = 102;
	
	/**
	 * Takes effect only if called before onCreateView, because initUI builds its filters from
	 * these values.
	 */
	public void setCloudSSIDLimit(int min, int max){
		
		mCloudSSID_Min = min;
		mCloudSSID_Max = max;
	}
	
	public void setCloudPasswordLimit(int min, int max){
		
		mCloudPassword_Min = min;
		mCloudPassword_Max = max;
	}
	
	public void setCloudSSIDMultiLanguage(boolean enable){
		
		mCloudSSID_MultiLanguage = enable;
	}
	
	/**
	 * Sets fields directly instead of using fragment arguments; onAttach fills the parent activity
	 * in again if it is still null.
	 */
	public static ConnectToNewHotspotSetting newInstance(CameraConnectionActivity parentActivity, CommuManager commuManager) {
		ConnectToNewHotspotSetting fragment = new ConnectToNewHotspotSetting();
		fragment.mParentActivity = parentActivity;
		fragment.mCommuManager = commuManager;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    		
		// Inflates the hotspot form, gives its root the normal fill colour and hides the title
		// row.
		mFragmentView = inflater.inflate(R.layout.custom_preference_new_cloud_ap_auth_dialog, container, false);		
		mFragmentView.findViewById(R.id.cloud_ap_info_layout_root).setBackgroundColor(mParentActivity.getResources().getColor(R.color.view_fill_normal));
		
		mFragmentView.findViewById(R.id.view_cloud_ap_auto_title).setVisibility(View.GONE);

		// Must run before initUI, which reads mMultiHotSpotMode and mShowNotCompatible5GHzMsg.
		checkModelAndFirmwareVersion();
		initUI();

		return mFragmentView;
	}

	public void setMode(int mode) {
		mCurMode = mode;
	}
	
	@Override
	public void onPause() {		
		super.onPause();
		// Hides the soft keyboard for both fields, which initUI assigned during onCreateView.
		InputMethodManager imm = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(id_edit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(password_edit.getWindowToken(), 0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only takes the attached activity when newInstance did not already supply one.
		if (mParentActivity == null && activity instanceof CameraConnectionActivity) {
			mParentActivity = (CameraConnectionActivity) activity;
		}
	}

	public void setButtonClickListener(View.OnClickListener btnListener){
		mBtnClickListener = btnListener;
	}

	public void setModelName(String model){
		mModelName = model;
	}
	
	/**
	 * Both files are needed. If either is null, nothing is read and the slots keep their empty
	 * defaults.
	 */
	public void setInfoFile(INIFile iniVersion, INIFile iniConfig){
		mIniVersion = iniVersion;
		mIniConfig 	= iniConfig;
		
		if ((mIniVersion != null) && (mIniConfig != null)){
			initVersionInfo();		
			initCloudAuthInfo();
		}	
	}	
	
	private void initVersionInfo()
	{
		// Float.parseFloat throws on text that is not a number, and on null; a value of "1.5"
		// gives 1.5.
		mFirmwareVersion = Float.parseFloat(mIniVersion.getStringProperty("firmware", "version"));
		mModelName = mIniVersion.getStringProperty("firmware", "model");
	}
	
	/**
	 * Loads the three slots from the Cloud section. Each non-empty password is decoded and
	 * trimmed; a null or empty stored password becomes "", so no password slot is null afterwards.
	 */
	private void initCloudAuthInfo()
	{
		PittaCrypto crypto = new PittaCrypto();

		// 1st
		String sta1ST_SSID = mIniConfig.getStringProperty("Cloud", "sta_ssid");
		String sta1ST_Passward = mIniConfig.getStringProperty( "Cloud", "sta_pw" );
		mCloudAuthInfo.std_ssid_1 = sta1ST_SSID;
		if ((sta1ST_Passward != null) && (!sta1ST_Passward.isEmpty() == true)){
			mCloudAuthInfo.std_pw_1 = crypto.PittaDecode(sta1ST_Passward);
			mCloudAuthInfo.std_pw_1 = mCloudAuthInfo.std_pw_1.trim();
		}
		else{
			mCloudAuthInfo.std_pw_1 = "";
		}

		// 2nd
		String sta2ST_SSID = mIniConfig.getStringProperty("Cloud", "sta2_ssid", "");
		String sta2ST_Passward = mIniConfig.getStringProperty( "Cloud", "sta2_pw", "" );
		mCloudAuthInfo.std_ssid_2 = sta2ST_SSID;
		if ((sta2ST_Passward != null) && (!sta2ST_Passward.isEmpty() == true)){
			mCloudAuthInfo.std_pw_2 = crypto.PittaDecode(sta2ST_Passward);
			mCloudAuthInfo.std_pw_2 = mCloudAuthInfo.std_pw_2.trim();
		}
		else{
			mCloudAuthInfo.std_pw_2 = "";
		}

		// 3rd
		String sta3ST_SSID = mIniConfig.getStringProperty("Cloud", "sta3_ssid", "");
		String sta3ST_Passward = mIniConfig.getStringProperty( "Cloud", "sta3_pw", "" );
		mCloudAuthInfo.std_ssid_3 = sta3ST_SSID;
		if ((sta3ST_Passward != null) && (!sta3ST_Passward.isEmpty() == true)){
			mCloudAuthInfo.std_pw_3 = crypto.PittaDecode(sta3ST_Passward);
			mCloudAuthInfo.std_pw_3 = mCloudAuthInfo.std_pw_3.trim();
		}
		else{
			mCloudAuthInfo.std_pw_3 = "";
		}
	}

	/**
	 * With a CommuManager, writes all three slots (even in single mode), then the version stamp,
	 * and saves again. Without one, the INI is left alone and the parent gets JSON instead.
	 */
	private void saveCloudAuthInfo()
	{
		if(mCommuManager != null){
			
			// 1st
			saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw",
					mCloudAuthInfo.std_ssid_1, mCloudAuthInfo.std_pw_1);

			// 2nd
			saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw",
					mCloudAuthInfo.std_ssid_2, mCloudAuthInfo.std_pw_2);

			// 3rd
			saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw",
					mCloudAuthInfo.std_ssid_3, mCloudAuthInfo.std_pw_3);

			String cloudSettingVersion = "";

			// The stamp has the form yyyy-MM-dd HH:mm:ss in UTC, for example a value shaped like
			// 2000-01-31 23:59:59.
			SimpleDateFormat sdfUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdfUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date nowTimeUTC = new Date();

			cloudSettingVersion = sdfUTC.format(nowTimeUTC);


			mIniConfig.setStringProperty("Cloud", "CloudSettingVersion", cloudSettingVersion);
			mIniConfig.save();
		
		}
		else{
			mParentActivity.setWifiHotSpotInfo(getHotSpotInfoJsonStr());
		}
		
	}

	/**
	 * Always writes std_ssid and std_pw. In multi mode it adds std2_ and std3_ keys for the other
	 * slots. Returns "" if building the JSON throws.
	 */
	private String getHotSpotInfoJsonStr() {

		String result = "";

		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("std_ssid", mCloudAuthInfo.std_ssid_1);
			jsonObj.put("std_pw", mCloudAuthInfo.std_pw_1);
			if (mMultiHotSpotMode) {
				jsonObj.put("std2_ssid", mCloudAuthInfo.std_ssid_2);
				jsonObj.put("std2_pw", mCloudAuthInfo.std_pw_2);
				jsonObj.put("std3_ssid", mCloudAuthInfo.std_ssid_3);
				jsonObj.put("std3_pw", mCloudAuthInfo.std_pw_3);
			}

			result = jsonObj.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Encodes a non-empty password and turns a null or empty one into "". A null SSID becomes "".
	 * Both keys are written and the file is saved on each call.
	 */
	private void saveCloudAuthInfo(String section, String kSSID, String kPW, String id, String password ){

		PittaCrypto crypto = new PittaCrypto();

		if ((password != null) && (!password.isEmpty() == true)){
			password = crypto.PittaEncode(password);
		}
		else{
			password = "";
		}

		if ((id == null) || (id.compareTo("") == 0)){
			id = "";
		}



		// ssid
		mIniConfig.setStringProperty( section, kSSID, id );

		// Password
		mIniConfig.setStringProperty( section, kPW, password );		
				
		mIniConfig.save();
	}

	private void initUI()
	{
		mViewCloudApAuthBg = mFragmentView.findViewById(R.id.view_cloud_ap_auth_bg);
		mViewCloudApAuthListBg = mFragmentView.findViewById(R.id.view_cloud_ap_auth_list_bg);
		
		// Without a CommuManager no list can be fetched, so the search link is hidden.
		if ( mCommuManager == null ){
			mFragmentView.findViewById(R.id.text_search_hotspot).setVisibility(View.INVISIBLE);
		}

		if ( mCurMode == 103 ){
			mFragmentView.findViewById(R.id.text_hotspot_list_summary).setVisibility(View.VISIBLE);
		}
		else {
			mFragmentView.findViewById(R.id.text_hotspot_list_summary).setVisibility(View.GONE);
		}

		mRadioGroupHotSpot = (RadioGroup)mFragmentView.findViewById(R.id.radioGroup_hotspot_settings);
		// The listener runs after the group's checked id has changed. The setText calls fire the
		// watchers, which copy the same values back into the now-selected slot, so the slot data
		// stays unchanged.
		mRadioGroupHotSpot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				setCheckHotSpotBtn(checkedId);
				touchHotSpotBtn(checkedId);
				if(checkedId == R.id.radioGroup_hotspot_settings_1){
					id_edit.setText(mCloudAuthInfo.std_ssid_1);
					password_edit.setText(mCloudAuthInfo.std_pw_1);
				}
				else if(checkedId == R.id.radioGroup_hotspot_settings_2){
					id_edit.setText(mCloudAuthInfo.std_ssid_2);
					password_edit.setText(mCloudAuthInfo.std_pw_2);						
				}
				else if(checkedId == R.id.radioGroup_hotspot_settings_3){
					id_edit.setText(mCloudAuthInfo.std_ssid_3);
					password_edit.setText(mCloudAuthInfo.std_pw_3);
				}				
			}
		});
		mRadioGroupHotSpot.check(R.id.radioGroup_hotspot_settings_1);
		// In single mode the group is hidden and the watchers always write slot 1.
		mRadioGroupHotSpot.setVisibility(mMultiHotSpotMode ? View.VISIBLE : View.GONE);

		// For right-to-left layouts the corner backgrounds of the first and last buttons are
		// swapped, so the rounded ends sit on the outer edges.
		if (PTA_Application.isRTLDirectionality()){
			mRadioGroupHotSpot.findViewById(R.id.radioGroup_hotspot_settings_1).setBackgroundResource(R.drawable.border_radio_right_corner);
			mRadioGroupHotSpot.findViewById(R.id.radioGroup_hotspot_settings_3).setBackgroundResource(R.drawable.border_radio_left_corner);
		}

		id_edit = (CustomEditText) mFragmentView.findViewById(R.id.wifi_login_editId);
		id_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		id_edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		id_edit.setUseTextDeleteBtn(true);
		// Sends typed SSID text into the slot of the checked radio button; in single mode it
		// always goes to slot 1.
		id_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(!mMultiHotSpotMode){
					mCloudAuthInfo.std_ssid_1 = s.toString();
				}
				else{					
					if(mRadioGroupHotSpot.getCheckedRadioButtonId() == R.id.radioGroup_hotspot_settings_1){
						mCloudAuthInfo.std_ssid_1 = s.toString();
					}
					else if(mRadioGroupHotSpot.getCheckedRadioButtonId() == R.id.radioGroup_hotspot_settings_2){
						mCloudAuthInfo.std_ssid_2 = s.toString();						
					}
					else if(mRadioGroupHotSpot.getCheckedRadioButtonId() == R.id.radioGroup_hotspot_settings_3){
						mCloudAuthInfo.std_ssid_3 = s.toString();
					}
				}	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// rejects input containing characters outside the allowed ASCII set
		InputFilter filter = new InputFilter() {
		        @Override
		        public CharSequence filter(CharSequence source, int start, int end,
		                        Spanned dest, int dstart, int dend) {
		                // If any character of the inserted text lies outside the listed set, the
		                // whole insertion is dropped. For example, pasting "ab" followed by an
		                // accented letter inserts nothing. Returning null accepts the text as
		                // typed.
		                Pattern ps = Pattern.compile( ".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");
		                if (ps.matcher(source).matches()) {
		                        return "";
		                }
		                return null;
		        }
		};

		// Caps the SSID at mCloudSSID_Max characters.
		InputFilter fs = new InputFilter.LengthFilter(mCloudSSID_Max);
		
		// limits the input by its byte length in mCharset
		InputFilter fsB = new InputFilter() {		
		        @Override
		        public CharSequence filter(CharSequence source, int start, int end,
		                        Spanned dest, int dstart, int dend) {		
		            
		                // Builds the text as it would look after the edit: dest with the range
		                // dstart..dend replaced by source start..end.
		                String text = new String();
		                text += dest.subSequence(0, dstart);
		                text += source.subSequence(start, end);
		                text += dest.subSequence(dend, dest.length());
		                
		                // Character allowance for that text: mMaxByte minus the bytes beyond one
		                // per character. For example, "ab" plus one 3-byte character is 5 bytes
		                // over 3 characters, giving 32 - 2 = 30.
		                int length = calculateMaxLength(text); // per destination                 
		                
		                // Characters of the insertion that fit after subtracting the characters of
		                // dest that stay; a negative result is clamped to 0.
		                int keep =  length - ( dest.length() - (dend - dstart)  );
		                if(keep < 0) {
		                        keep = 0;
		                }		
		                
		                // Number of source characters, counted from start, whose bytes fit in the
		                // bytes dest leaves free.
		                int plus = plusMaxLength(dest.toString(), source.toString(), start);
		                		   
		            // Example: dest holds 30 ASCII characters and one 3-byte character is typed.
		            // The allowance is 30, so keep is 0; only 2 bytes remain, so plus is 0; the
		            // insertion is rejected.
		            if(keep <= 0 && plus <= 0) {
		            		return "";
		            }
		            else if(keep >= end - start) {
		                return null; // keep original
		            }
		            else if(dest.length() == 0 && plus <= 0){
		                return source.subSequence(start, start + keep);
		            }
		            else if(plus <= 0){
		                return "";
		            }
		            else{
		                return source.subSequence(start, start+plus);
		            }
		            
		        }
		}; 
		// Filters run in array order, each on the previous one's output. ASCII mode checks
		// characters and then the cap; multi-language mode applies the character cap and then the
		// byte limit.
		if(!mCloudSSID_MultiLanguage){
			id_edit.setFilters(new InputFilter[] { filter, fs });
		}
		else{
			id_edit.setFilters(new InputFilter[] { fs, fsB });
		}
		
		password_edit = (CustomEditText) mFragmentView.findViewById(R.id.wifi_login_editPassword);
		// Masked by default; onCheckedChanged can switch it to plain text.
		password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Routes password text to the checked slot, the same way the SSID watcher does.
		password_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(!mMultiHotSpotMode){
					mCloudAuthInfo.std_pw_1 = s.toString();
				}
				else{					
					if(mRadioGroupHotSpot.getCheckedRadioButtonId() == R.id.radioGroup_hotspot_settings_1){
						mCloudAuthInfo.std_pw_1 = s.toString();
					}
					else if(mRadioGroupHotSpot.getCheckedRadioButtonId() == R.id.radioGroup_hotspot_settings_2){
						mCloudAuthInfo.std_pw_2 = s.toString();						
					}
					else if(mRadioGroupHotSpot.getCheckedRadioButtonId() == R.id.radioGroup_hotspot_settings_3){
						mCloudAuthInfo.std_pw_3 = s.toString();
					}
				}			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The password field always uses the ASCII filter and the password character cap, whatever
		// the multi-language setting is.
		password_edit.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(mCloudPassword_Max) });
		
		mConfOkButton = mFragmentView.findViewById(R.id.conf_ok_button);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The length checks cover only the fields on screen, which hold the selected slot,
				// measured in bytes of the platform default charset.
				String stringID = id_edit.getText().toString();
				String stringPW = password_edit.getText().toString();

				byte[] checkID = null;
				byte[] checkPW = null;
				checkID = stringID.getBytes();
				checkPW = stringPW.getBytes();
				
				if (checkID == null) {
					mParentActivity.showCustomDialog(getString(R.string.ssid_is_empty));
					return;
				}
				else if (mCloudSSID_Min != 0 && checkID.length == 0) {
					
					mParentActivity.showCustomDialog(getString(R.string.ssid_is_5_limit));
					return;
				}
				else if (checkID.length < mCloudSSID_Min) {
					
					mParentActivity.showCustomDialog(getString(R.string.ssid_is_5_limit));
					return;
				}
				else if (checkID.length > mCloudSSID_Max) {
					
					mParentActivity.showCustomDialog(getString(R.string.ssid_is_too_long));
					return;
				}

				if (checkPW == null) {
					
					mParentActivity.showCustomDialog(getString(R.string.pw_is_empty));
					return;
				}
				else if (checkPW.length < mCloudPassword_Min) {
					
					mParentActivity.showCustomDialog(getString(R.string.pw_is_too_short));
					return;
				}
				else if (checkPW.length > mCloudPassword_Max ) {
					
					mParentActivity.showCustomDialog(getString(R.string.pw_is_too_long));
					return;
				}				
				
				// The character check covers slot 1 and, in multi mode, slots 2 and 3. A failing
				// slot is selected so its values show in the fields. In multi-language mode every
				// slot passes.
				if(!check_valid_ssid_string(mCloudAuthInfo.std_ssid_1) ){					
					mParentActivity.showCustomDialog(getString(R.string.ssid_is_wrong));
					return;
				}
				else if(mMultiHotSpotMode){
					if(!check_valid_ssid_string(mCloudAuthInfo.std_ssid_2) ){					
						mParentActivity.showCustomDialog(getString(R.string.ssid_is_wrong));
						setCheckHotSpotBtn(R.id.radioGroup_hotspot_settings_2);
						touchHotSpotBtn(R.id.radioGroup_hotspot_settings_2);
						return;
					}
					else if(!check_valid_ssid_string(mCloudAuthInfo.std_ssid_3) ){					
						mParentActivity.showCustomDialog(getString(R.string.ssid_is_wrong));
						setCheckHotSpotBtn(R.id.radioGroup_hotspot_settings_3);
						touchHotSpotBtn(R.id.radioGroup_hotspot_settings_3);
						return;
					}
				}				
			
				mSaveBoolean = true;
				// Saves first, then forwards the click only when a CommuManager exists; in that
				// case setButtonClickListener must have been called.
				saveCloudAuthInfo();

				if(mCommuManager != null){
					mBtnClickListener.onClick(v);
				}

			}
		});

		mAPListRefreshButton = (Button) mFragmentView.findViewById(R.id.ap_rescan_button);
		mAPListRefreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fetches the list again without changing which panel is shown.
				new cloudAPListGetAsyncTask().execute();
			}
		});
		
		mFragmentView.findViewById(R.id.text_search_hotspot).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				showHotspotList();
			}
		});
		
		mFragmentView.findViewById(R.id.text_add_network_manually).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Returns to the manual-entry panel with the close icon in the action bar.
				mViewCloudApAuthBg.setVisibility(View.VISIBLE);
				mViewCloudApAuthListBg.setVisibility(View.GONE);
				
				mParentActivity.setActionBarTitle(getString(R.string.s_wi_fi_hotspot));
				mParentActivity.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			}
		});
		
		mCloudAPListView = (ListView)mFragmentView.findViewById(R.id.list_cloud_ap_list);
		// Rescanning needs a CommuManager, so the button is hidden without one.
		if(mCommuManager == null){
			(mFragmentView.findViewById(R.id.ap_rescan_button)).setVisibility(View.GONE);
		}
		//
		// Set information to UI
		//			
		if (mCloudAuthInfo != null)	{

			// Shows slot 1 at first. std_pw_1 is never null here, because initCloudAuthInfo, the
			// default value and the watchers all store strings.
			String ssid = mCloudAuthInfo.std_ssid_1 != null ? mCloudAuthInfo.std_ssid_1.trim() : "";
			String password = mCloudAuthInfo.std_pw_1.trim();
			
			id_edit.setText(ssid);
			password_edit.setText(password);

			// With nothing stored, the list opens straight away. Without a CommuManager,
			// showHotspotList returns early and the action bar is left unchanged.
			if(ssid.isEmpty() && password.isEmpty()){

				showHotspotList();				
			}
			else{
				
				mParentActivity.setActionBarTitle(getString(R.string.s_wi_fi_hotspot));
				mParentActivity.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			}
		}

		TextView notCompatible = (TextView)mFragmentView.findViewById(R.id.text_not_compatible_5ghz);
		if ( ! mShowNotCompatible5GHzMsg ){
			
			notCompatible.setVisibility(View.GONE);
		}
		else {
			
			notCompatible.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches to the list panel with a back icon and starts a fetch; does nothing without a
	 * CommuManager.
	 */
	private void showHotspotList(){
		
		if(mCommuManager == null){
			return;
		}
		mViewCloudApAuthBg.setVisibility(View.GONE);
		mViewCloudApAuthListBg.setVisibility(View.VISIBLE);
		
		mParentActivity.setActionBarTitle(getString(R.string.s_search_hotspot));
		mParentActivity.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		
		new cloudAPListGetAsyncTask().execute();
	}
	
	/**
	 * Sets the flags from the lowercased model name only. Exact names turn on multi mode. The
	 * second exact group also hides the 5 GHz notice, and it is tested before the broader contains
	 * checks, which would otherwise catch those names too. mModelName must not be null.
	 */
	private void checkModelAndFirmwareVersion(){
		mMultiHotSpotMode = false;
		
		String tempModelName = mModelName.toLowerCase();
		
		if( (tempModelName.compareTo("dr770x") == 0) || 
			(tempModelName.compareTo("dr770x box pro") == 0) || 
			(tempModelName.compareTo("dr770x-2ch dms ii") == 0) ){
			
			mMultiHotSpotMode = true;
		}
		
		if((tempModelName.compareTo("dr970x plus") == 0) || (tempModelName.compareTo("dr970x lte plus") == 0)){
			
			mMultiHotSpotMode = true;
			mShowNotCompatible5GHzMsg = false;
		}
		else if(tempModelName.contains("dr970x") || tempModelName.contains("k970x plus")){

			mShowNotCompatible5GHzMsg = false;
		}
		else if(tempModelName.contains("elite"))
		{
			mMultiHotSpotMode = true;
			mShowNotCompatible5GHzMsg = false;
		}
	}
	
	/**
	 * onPreExecute shows the loading overlay, doInBackground fetches and parses the list, and
	 * onPostExecute either fills the list view or shows a toast, then hides the overlay.
	 */
	private class cloudAPListGetAsyncTask extends AsyncTask<Void, String, Void> {

		private boolean isReceivedAPList = false;

		@Override
		protected void onPostExecute(Void result) {

			if(isReceivedAPList){
				mCloudAPListAdapter = new CameraListAdapter(mParentActivity, mCloudAPArrayList);
				mCloudAPListView.setAdapter(mCloudAPListAdapter);				
			}
			else{

				PTA_Application.showCustomToast(mParentActivity,mParentActivity.getResources().getString(R.string.no_ap_list),Toast.LENGTH_LONG).show();
			}
			
			PTA_Application.showLoading(mParentActivity, false);

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.showLoading(mParentActivity, true, mParentActivity.getResources().getString(R.string.search_for_cloud_ap));
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			String apList = null;
			
			try {
				// On a timeout or protocol error, the pending command is cancelled and the task
				// ends with isReceivedAPList false, so onPostExecute shows the no-list toast.
				apList = mCommuManager.getAPList();
				PTA_Application.log("i", "CloudAPAuthConfigurationPreference", "wifi ap list ========== " + apList);
			} catch (CommuTimeoutException e) {
				mCommuManager.cancelCommand(true);
				e.printStackTrace();
				return null;
			} catch (CommuInvalidProtocolException e) {
				mCommuManager.cancelCommand(true);
				e.printStackTrace();
				return null;
			}
			
			if (apList != null) {
				// Each "Search " marker becomes a line break. For example, "hdr Search AP1 Search
				// AP2" splits into "hdr ", "AP1 ", "AP2", and the first piece is removed below.
				// Entries keep their spaces until a tap trims them.
				apList = apList.replace("Search ", "\n");
			}
			
			if(apList != null && !apList.isEmpty()){
				
				String[] cloudAPStringList = apList.split("\n");		
				

				ArrayList<String> arrList = new ArrayList<String>(Arrays.asList(cloudAPStringList));
				
				// Splitting a non-empty string always yields at least one element, so the removal
				// never fails.
				arrList.remove(0);

				if(arrList.size() > 0){

					// Goes from the end so that removing blank entries does not shift the indices
					// still to be visited.
					for(int i = arrList.size()-1; i >= 0; i--){

						if(arrList.get(i).trim().compareTo("") == 0 ){

							arrList.remove(i);
						}						
					}					
				}
				
				// Written on the background thread and read in onPostExecute on the main thread
				// once doInBackground has returned.
				mCloudAPArrayList = arrList;				
				isReceivedAPList = true;					
			}

			return null;
		}
	}
	
	private ListView mCloudAPListView = null;
	private ArrayList<String> mCloudAPArrayList = null;
	private CameraListAdapter mCloudAPListAdapter = null;
	
	public class CameraListAdapter extends ArrayAdapter<String>{

		Context context;
		ArrayList ssidArrayList;
		TextView ssidLabelView = null;

		public CameraListAdapter(Context context, ArrayList<String> ssidArrayList){

			super(context,R.layout.row_camera_wifi_list, ssidArrayList);
			this.context = context;
			this.ssidArrayList = ssidArrayList;
			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				// A new row is inflated only when none can be recycled. The click listener is
				// attached once and reads the row's position from its tag.
				convertView = inflater.inflate(R.layout.row_cloud_ap_list, null);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {					
						
						int pos = (Integer)v.getTag();
						
						String newSSID = ((String)(ssidArrayList.get(pos))).trim();					
						
						// An invalid SSID only shows a dialog; the panel still switches back to
						// the form below.
						if(!check_valid_ssid_string(newSSID) ){	
							mParentActivity.showCustomDialog(getString(R.string.ssid_is_wrong));							
						}
						else{							
							
							final InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							id_edit.setText(newSSID);
							// Clears the password because a different network was chosen.
							password_edit.setText("");
							
							Handler handler = new Handler();
							// Runs 200 ms later on the main thread, after the panel switch below
							// has already been applied.
							handler.postDelayed(new Runnable() {
								public void run() {	
									id_edit.requestFocus();
									imm.showSoftInput(id_edit, 0);
								}
							}, 200);		
						}						
							
						mViewCloudApAuthBg.setVisibility(View.VISIBLE);
						mViewCloudApAuthListBg.setVisibility(View.GONE);
						
						mParentActivity.setActionBarTitle(getString(R.string.s_wi_fi_hotspot));
						mParentActivity.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);

					}
				});
			}
			
			ssidLabelView = (TextView) convertView.findViewById(R.id.text_cloud_ap_ssid );
			// The tag is reset on every bind, so a recycled row's listener uses its current
			// position.
			convertView.setTag(position);
			ssidLabelView.setText((String)(ssidArrayList.get(position)));

			return convertView;
		}

	}

	private CustomEditText id_edit;
	private CustomEditText password_edit;

	private RadioGroup mRadioGroupHotSpot;

	private Button mAPListRefreshButton;

	private View mConfOkButton;

	private boolean mSaveBoolean = false;
	
	/**
	 * A fixed 32-byte budget for the byte filter, separate from mCloudSSID_Max.
	 */
	int mMaxByte = 32;
	String mCharset = "UTF8";
	protected int calculateMaxLength(String string) {
	    // Allowed character count: each character costs one, and every extra byte of a multi-byte
	    // character reduces the 32.
	    return mMaxByte - (getByteLength(string) - string.length());
	}
	private int getByteLength(String string) {
	    try {
	        // An unsupported charset counts as 0 bytes.
	        return string.getBytes(mCharset).length;
	    } catch (UnsupportedEncodingException e) {
	        return 0;
	    }
	}
	/**
	 * Starting with the whole source string, drops characters from the end until the bytes fit in
	 * what dest leaves free. Example: 5 bytes free and two 3-byte characters gives 6 > 5, then 3 ≤
	 * 5, so it returns 1.
	 */
	protected int plusMaxLength(String dstring, String string, int start) {
			
		int keepLength = string.length();

		int remainLength = mMaxByte - (getByteLength(dstring.toString()));

		// When dest already exceeds the budget, nothing more is allowed.
		if(remainLength < 0) {            
			return 0;
		}

		while(true){
			String subString = string.subSequence(start, start + keepLength).toString();

			if(getByteLength(subString) > remainLength){
				keepLength--;
			}
			else{          
				break;
			}
		}

		return keepLength;
	}
	
	private boolean check_valid_ssid_string(String ssid)
	{
		// In multi-language mode any string is accepted, including null and empty.
		if(mCloudSSID_MultiLanguage){
			return true;
		}
		
		if ((ssid == null) || (ssid.isEmpty())){
			return false;
		}
		
		ssid = ssid.toUpperCase(Locale.US);

		Pattern ps = Pattern.compile( ".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");		
		
		// find() fails on the first character outside the allowed set; null or empty was already
		// rejected above.
		return !ps.matcher(ssid).find();
	}

	//------------------------------------------------------------------
	// Multi mode
	//------------------------------------------------------------------	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text; unchecked masks it again.
		if(isChecked)
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		else
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	
	/**
	 * Selects one of the three known buttons and ignores any other id. When the selection changes,
	 * the group listener reloads the fields.
	 */
	private void setCheckHotSpotBtn(int checkedId){

		if(checkedId == R.id.radioGroup_hotspot_settings_1){
			
			mRadioGroupHotSpot.check(R.id.radioGroup_hotspot_settings_1);					
		}
		else if(checkedId == R.id.radioGroup_hotspot_settings_2){
			
			mRadioGroupHotSpot.check(R.id.radioGroup_hotspot_settings_2);					
		}
		else if(checkedId == R.id.radioGroup_hotspot_settings_3){
			
			mRadioGroupHotSpot.check(R.id.radioGroup_hotspot_settings_3);
		}	
	}
	/**
	 * Loads a slot into both fields and clears them for an unknown id. setText fires the watchers,
	 * which write into the checked slot, so the group must already show this slot, as the listener
	 * and the OK handler arrange.
	 */
	private void touchHotSpotBtn(int checkedId){
		
		String ssid = null;
		String password = null;

		if(checkedId == R.id.radioGroup_hotspot_settings_1){
			
			ssid = mCloudAuthInfo.std_ssid_1;
			password = mCloudAuthInfo.std_pw_1;
		}
		else if(checkedId == R.id.radioGroup_hotspot_settings_2){
			
			ssid = mCloudAuthInfo.std_ssid_2;
			password = mCloudAuthInfo.std_pw_2;		
		}
		else if(checkedId == R.id.radioGroup_hotspot_settings_3){
			
			ssid = mCloudAuthInfo.std_ssid_3;
			password = mCloudAuthInfo.std_pw_3;
		}
		
		if(ssid != null){
			id_edit.setText(ssid);
		}
		else{
			id_edit.setText("");
		}
		
		if(password != null){
			password_edit.setText(password);
		}
		else{
			password_edit.setText("");
		}
		
	}	
}
