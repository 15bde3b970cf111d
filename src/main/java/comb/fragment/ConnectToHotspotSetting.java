/*
 * A settings screen for up to three Wi-Fi hotspot slots that a camera joins for cloud access. The
 * slots are read from and written to an INI config. setInfoFile must run before the view is
 * created: it reads the model and firmware, which decide whether three slots and the docking
 * option are shown, and then loads each slot's SSID and decoded password into mCloudAuthInfo.
 * While the user edits, text watchers copy each change into whichever slot's toggle is checked.
 * The OK button validates the slots, encodes and saves them with a UTC timestamp, then calls the
 * listener the host supplied. A background task fills a list of nearby access points, and picking
 * one from the list fills the SSID field.
 */
package comb.fragment;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Calls must come in this order: newInstance, then setMode and the limit setters, then setInfoFile
 * and setButtonClickListener, and only then the view is created. initUI reads every one of these
 * values once, when the view is created.
 */
@SuppressLint("DefaultLocale") 
public class ConnectToHotspotSetting extends Fragment implements CompoundButton.OnCheckedChangeListener {
	
    /**
     * Set only by newInstance. It is used for resources, dialogs and system services, so a
     * fragment the framework recreates without newInstance has it null.
     */
    private CameraConnectionActivity mParentActivity = null;
    private View.OnClickListener mBtnClickListener = null;
    /**
     * Holds the working copy of all three slots. initCloudAuthInfo fills it from the INI, the text
     * watchers and the docking checkbox change it, and saveCloudAuthInfo writes it back.
     */
    CloudAuthInfo mCloudAuthInfo = new CloudAuthInfo();

    private View mFragmentView = null;
    private INIFile mIniVersion = null;
    private INIFile mIniConfig = null;
	private boolean ENABLE_GARAGE_HOTSPOT = false;
    private EditText id_edit, password_edit;
    private CheckBox mShowPasswordCheckBox;
    private CheckBox mDockingWifiHotspotCheckBox;
    private View mConfOkButton;
	private Button mAPListRefreshButton;
	
    // Multi HotSpot
    private CommuManager mCommuManager = null;
    private ToggleButton mHotSpotBtn_1;
    private ToggleButton mHotSpotBtn_2;
    private ToggleButton mHotSpotBtn_3;
    /**
     * True when three hotspot slots can be chosen. When false, only slot 1 is edited and saved
     * with user input, and the slot toggles are hidden.
     */
    private boolean mMultiHotSpotMode = false;
	private boolean mGarageHotSpotEnable = false;
    /**
     * Cleared for some model families in checkModelAndFirmwareVersion. initUI uses it to hide or
     * show the note about 5 GHz networks.
     */
    private boolean mShowNotCompatible5GHzMsg = true;
    private float mFirmwareVersion = Float.parseFloat("1.0");
    private String mModelName = "";
	/**
	 * Length bounds for the SSID and password. The max values become character LengthFilters in
	 * initUI. The OK button checks the byte length of each field against both min and max.
	 */
	private int mCloudSSID_Min = 0;
	private int mCloudSSID_Max = 32;
	private int mCloudPassword_Min = 0;
	private int mCloudPassword_Max = 32;
	private boolean mCloudSSID_MultiLanguage = true;
    /**
     * initUI hides the title and info text for 102, shows them for 101, and leaves the inflated
     * layout as it is for any other value.
     */
    private int mCurMode = 102;

    /**
     * Must be called before the view is created, because the LengthFilter built in initUI copies
     * mCloudSSID_Max at that point.
     */
    public void setCloudSSIDLimit(int min, int max){
        mCloudSSID_Min = min;
        mCloudSSID_Max = max;
    }
    
    public void setCloudPasswordLimit(int min, int max){
        mCloudPassword_Min = min;
        mCloudPassword_Max = max;
	}

    /**
     * When true, the SSID field uses the byte-budget filter and check_valid_ssid_string accepts
     * anything. When false, both fields are limited to ASCII letters, digits, space and the listed
     * punctuation.
     */
    public void setCloudSSIDMultiLanguage(boolean multiLanguage){
    	mCloudSSID_MultiLanguage = multiLanguage;
	}
    
    //Added for wifi ap list
    private ListView mCloudAPListView = null;
    /**
     * Filled on the background thread by cloudAPListGetAsyncTask. Only onPostExecute reads it, and
     * only after a successful parse.
     */
    private ArrayList<String> mCloudAPArrayList = null;
    private CameraListAdapter mCloudAPListAdapter = null;
    private Bundle mBundle;

    private boolean mSaveBoolean = false;

    // byte limit of the SSID
    int mMaxByte = 32;
    /**
     * mMaxByte is the SSID limit in encoded bytes, and mCharset is the encoding used to count
     * them. Both are used only by the multi-language SSID filter helpers.
     */
    String mCharset = "UTF8";
    
    /**
     * The parent activity and CommuManager are passed straight into fields, not through arguments.
     * A null commuManager hides the rescan button and skips the access point scan.
     */
    public static ConnectToHotspotSetting newInstance(CameraConnectionActivity parent, CommuManager commuManager) {
    	ConnectToHotspotSetting f = new ConnectToHotspotSetting();
        f.mParentActivity = parent;
        f.mCommuManager = commuManager;
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
        
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the hotspot form and paints its root with the normal fill color. initUI then
        // wires every control to mCloudAuthInfo.
        mFragmentView = inflater.inflate(R.layout.custom_cloud_ap_auth_dialog_preference, container, false);

        mFragmentView.findViewById(R.id.cloud_ap_info_layout_root).setBackgroundColor(
        		mParentActivity.getResources().getColor(R.color.view_fill_normal));

        // Depends on setInfoFile having run. It reads mMultiHotSpotMode and mGarageHotSpotEnable,
        // and it trims mCloudAuthInfo.std_pw_1.
        initUI();
        return mFragmentView;
    }
    
	public void setMode(int mode){
		mCurMode = mode;
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for both input fields, so it does not stay on screen after the
        // fragment stops being active.
        InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(id_edit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(password_edit.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
         mBtnClickListener = listener;
    }
    
    /**
     * Version info must be read first, because initCloudAuthInfo reads mGarageHotSpotEnable, which
     * checkModelAndFirmwareVersion sets.
     */
    public void setInfoFile(INIFile version, INIFile config) {
        mIniVersion = version;
        mIniConfig = config;

        initVersionInfo();
        initCloudAuthInfo();
    }

    private void initVersionInfo() {
        // The firmware version is parsed as a float. For example, "1.010" becomes 1.01, so version
        // tests elsewhere are numeric comparisons. A missing or non-numeric value throws here.
        mFirmwareVersion = Float.parseFloat(mIniVersion.getStringProperty("firmware", "version"));
        mModelName = mIniVersion.getStringProperty("firmware", "model");
        checkModelAndFirmwareVersion();
    }

    private void initCloudAuthInfo() {
        PittaCrypto crypto = new PittaCrypto();
        String ssid = null;
        String pw = null;

        // Each slot has its own pair of keys in the Cloud section: sta_ for slot 1, sta2_ and
        // sta3_ for the others. The same steps repeat for each slot.
        ssid = mIniConfig.getStringProperty("Cloud", "sta_ssid");
        pw = mIniConfig.getStringProperty("Cloud", "sta_pw");
        mCloudAuthInfo.std_ssid_1 = ssid;
        // Stored passwords are encoded with PittaCrypto, so they are decoded and trimmed here. A
        // missing or empty value becomes an empty string, never null.
        if ( pw != null && !pw.isEmpty() ) {
            pw = crypto.PittaDecode(pw);
            pw = pw.trim();
        } else {
            pw = "";
        }
        mCloudAuthInfo.std_pw_1 = pw;

        ssid = mIniConfig.getStringProperty("Cloud", "sta2_ssid");
        pw = mIniConfig.getStringProperty("Cloud", "sta2_pw");
        mCloudAuthInfo.std_ssid_2 = ssid;
        if ( pw != null && !pw.isEmpty() ) {
            pw = crypto.PittaDecode(pw);
            pw = pw.trim();
        } else {
            pw = "";
        }
        mCloudAuthInfo.std_pw_2 = pw;

        ssid = mIniConfig.getStringProperty("Cloud", "sta3_ssid");
        pw = mIniConfig.getStringProperty("Cloud", "sta3_pw");
        mCloudAuthInfo.std_ssid_3 = ssid;
        if ( pw != null && !pw.isEmpty() ) {
            pw = crypto.PittaDecode(pw);
            pw = pw.trim();
        } else {
            pw = "";
        }
        mCloudAuthInfo.std_pw_3 = pw;	
       
        // The docking flags are read only when the model supports them. Otherwise all three stay
        // false.
        if ( mGarageHotSpotEnable )
        {
        	String dockingHotspot = null;

        	dockingHotspot = mIniConfig.getStringProperty("Cloud", "sta_garage");
        	dockingHotspot = (dockingHotspot == null) ? "" : dockingHotspot;
        	// Only the exact value "1" gives true. A missing key becomes "" first, so it gives
        	// false, as does "0" or any other text.
        	mCloudAuthInfo.dockingHotspot_1 = (dockingHotspot.compareTo("1")!=0) ? false : true;
        	
        	dockingHotspot = mIniConfig.getStringProperty("Cloud", "sta2_garage");
        	dockingHotspot = ( dockingHotspot == null ) ? "" : dockingHotspot;
        	mCloudAuthInfo.dockingHotspot_2 = (dockingHotspot.compareTo("1")!=0) ? false : true;
        	
        	dockingHotspot = mIniConfig.getStringProperty("Cloud", "sta3_garage");
        	dockingHotspot = ( dockingHotspot == null ) ? "" : dockingHotspot;
        	mCloudAuthInfo.dockingHotspot_3 = (dockingHotspot.compareTo("1")!=0) ? false : true;
        }
    }

    /**
     * Writes all three slots, then a UTC timestamp, then the docking flags when supported, and
     * saves the file at the end. Each per-slot call also saves, so the file is written four times
     * in total.
     */
    private void saveCloudAuthInfo() {
    	saveCloudAuthInfo(
    			"Cloud", 
    			"sta_ssid", 
    			"sta_pw", 
    			mCloudAuthInfo.std_ssid_1, 
    			mCloudAuthInfo.std_pw_1);
    	saveCloudAuthInfo(
    			"Cloud", 
    			"sta2_ssid", 
    			"sta2_pw", 
    			mCloudAuthInfo.std_ssid_2, 
    			mCloudAuthInfo.std_pw_2);
    	saveCloudAuthInfo(
    			"Cloud", 
    			"sta3_ssid", 
    			"sta3_pw", 
    			mCloudAuthInfo.std_ssid_3, 
    			mCloudAuthInfo.std_pw_3);
    	
        // The timestamp is formatted in UTC, for example "2000-01-31 23:05:09", and stored as
        // CloudSettingVersion in the Cloud section.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentUtcTime = format.format(new Date());
        mIniConfig.setStringProperty("Cloud", "CloudSettingVersion", currentUtcTime);

		// The docking flags are written as "1" or "0", the same form that initCloudAuthInfo parses
		// back.
		if ( mGarageHotSpotEnable )
    	{
	    	mIniConfig.setStringProperty("Cloud", "sta_garage",
	    			(mCloudAuthInfo.dockingHotspot_1) ? "1" : "0");
	    	mIniConfig.setStringProperty("Cloud", "sta2_garage",
	    			(mCloudAuthInfo.dockingHotspot_2) ? "1" : "0");
	    	mIniConfig.setStringProperty("Cloud", "sta3_garage",
	    			(mCloudAuthInfo.dockingHotspot_3) ? "1" : "0");
    	}
        mIniConfig.save();
    }

    /**
     * Writes one slot. A null SSID is stored as an empty string. A non-empty password is stored
     * encoded with PittaEncode, and a null or empty one is stored as an empty string.
     */
    private void saveCloudAuthInfo(String section, String key, String pw_key, String ssid, String pw){
        PittaCrypto crypto = new PittaCrypto();
        String saveValue;
        
        // saveValue keeps the encoded form. The later checks on pw only pick between the encoded
        // text and the empty string.
        if ( pw != null && !pw.isEmpty() ) {
            pw = crypto.PittaEncode(pw);
            saveValue = pw;
        } else {
            saveValue = "";
        }		
        
		if (ssid == null || ssid.compareTo("") == 0) {
			ssid = "";
		}
		if (pw == null || pw.compareTo("") == 0) {
            pw = "";
        }
                
        if (ssid != null) {
            mIniConfig.setStringProperty(section, key, ssid);
        }
        if (pw != null) {
            mIniConfig.setStringProperty(section, pw_key, saveValue);
        }
        
        mIniConfig.save();
    }

    private void initUI() {
    	if(mCurMode == 102){
        	mFragmentView.findViewById(R.id.text_cloud_hotspot_setting_title).setVisibility(View.GONE);
			mFragmentView.findViewById(R.id.text_cloud_hotspot_setting_info).setVisibility(View.GONE);
    	}else if(mCurMode == 101){
        	mFragmentView.findViewById(R.id.text_cloud_hotspot_setting_title).setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.text_cloud_hotspot_setting_info).setVisibility(View.VISIBLE);
    	}
        id_edit = (EditText) mFragmentView.findViewById(R.id.wifi_login_editId);
        // Copies every change to the SSID into the slot whose toggle is checked, or into slot 1
        // when there is a single slot. Because programmatic setText also fires this, the target
        // slot must be checked before a field is refilled.
        id_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if(!mMultiHotSpotMode) {
                    mCloudAuthInfo.std_ssid_1 = arg0.toString();
                } else {
                    if ( mHotSpotBtn_1.isChecked() ) {
                        mCloudAuthInfo.std_ssid_1 = arg0.toString();
                    } else if ( mHotSpotBtn_2.isChecked() ) {
                        mCloudAuthInfo.std_ssid_2 = arg0.toString();
                    } else if ( mHotSpotBtn_3.isChecked() ) {
                        mCloudAuthInfo.std_ssid_3 = arg0.toString();
                    }
                }
            }
        
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

		 // Rejects a whole insertion, by returning "", if it contains any character outside the
		 // allowed set. Returning null keeps the input unchanged. For example, pasting "ab#" is
		 // kept, but pasting "abé" is dropped entirely.
		 InputFilter filter = new InputFilter() {
	        	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        		// The pattern matches any text that has at least one character not in the
	        		// class: ASCII letters, digits, space and the listed punctuation. So a match
	        		// means the input must be refused.
	        		Pattern ps = Pattern.compile(".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*"); 

	        		Matcher src_matcher = ps.matcher(source);    		
	        		if (src_matcher.matches()) { 
	        			return "";
	        		}
	                return null;
	        	}
	        };
	   
        // Counts characters, not bytes, and is sized from mCloudSSID_Max at the moment the view is
        // built.
        InputFilter.LengthFilter filterSSID= new InputFilter.LengthFilter(mCloudSSID_Max);	
        // Keeps the SSID within mMaxByte bytes in mCharset while allowing non-ASCII text. It first
        // builds the text that would result from the edit, then works out how much of the inserted
        // text still fits.
        InputFilter filterSSIDMultiLanguage= new InputFilter() {
        	public CharSequence filter(CharSequence source, int start, int end, Spanned str, int dstart, int dend) {

                String calStr = new String();
                calStr = calStr + str.subSequence(0, dstart);  // dstart index 전까지 자른다.
                calStr = calStr + source.subSequence(start, end);   // 새로 delta 되는 부분 추가
                calStr = calStr + str.subSequence(dend, str.length()); // dend index 부터 끝까지
                // calculateMaxLength returns the byte budget minus the extra bytes taken by
                // multi-byte characters anywhere in the result. Subtracting the characters kept
                // from the old text leaves the room available for the new ones.
                int dlen = calculateMaxLength(calStr);

                dlen = dlen - (str.length()-(dend - dstart));
                if(dlen < 0){
                	dlen = 0;
                }
                
                // 오버플로우 길이에 해당되는 부분만 잘라서 대체
                int len = plusMaxLength(str.toString(), source.toString(), start);

                 // Example: the old text has 30 ASCII characters and one 3-byte character is
                 // inserted. The result is 33 bytes and 31 characters, so calculateMaxLength gives
                 // 32-2=30 and dlen is 30-30=0. plusMaxLength has 2 bytes left, which is too few
                 // for the character, and gives 0, so the insertion is refused.
                 if(dlen <= 0 && len <= 0){
                     return "";
                 }else if(dlen >= end-start){
                     return null; // 오버플로우 안생김.
                 }else{
                     // With an empty field, the insertion is cut to dlen characters. Otherwise it
                     // is cut to the prefix that plusMaxLength found to fit by bytes, or refused
                     // when nothing fits.
                     if(str.length() == 0 && len <=0){
                         return source.subSequence(start, start+dlen);
                     }else if(len <= 0){
                         return "";
                     }else{
                         return source.subSequence(start, start+len);
                     }
                 }

            }
        };
   
        // In ASCII-only mode, the character filter runs before the LengthFilter. In multi-language
        // mode, the byte-budget filter replaces the character filter.
        if(!mCloudSSID_MultiLanguage){
        	id_edit.setFilters(new InputFilter[] {filter, filterSSID});
        }else{
        	id_edit.setFilters(new InputFilter[] {filterSSID, filterSSIDMultiLanguage});
        }
        
        password_edit = (EditText) mFragmentView.findViewById(R.id.wifi_login_editPassword);
        // Mirrors the SSID watcher for passwords, writing into the matching slot's password.
        password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if(!mMultiHotSpotMode) {
                    mCloudAuthInfo.std_pw_1 = arg0.toString();
                } else {
                    if ( mHotSpotBtn_1.isChecked() ) {
                        mCloudAuthInfo.std_pw_1 = arg0.toString();
                    } else if ( mHotSpotBtn_2.isChecked() ) {
                        mCloudAuthInfo.std_pw_2 = arg0.toString();
                    } else if ( mHotSpotBtn_3.isChecked() ) {
                        mCloudAuthInfo.std_pw_3 = arg0.toString();
                    }
                }

            }
        
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        InputFilter.LengthFilter filterPW = new InputFilter.LengthFilter(mCloudPassword_Max);
        // Passwords always use the ASCII-only character filter and a character LengthFilter,
        // whatever the SSID mode.
        password_edit.setFilters(new InputFilter[] {filter, filterPW});
        
        mShowPasswordCheckBox = (CheckBox) mFragmentView.findViewById(R.id.wifi_show_password_checkbox);
        
        mDockingWifiHotspotCheckBox = (CheckBox) mFragmentView.findViewById(R.id.docking_wifi_hotspot_checkbox);
        // Stores the checkbox state in the docking flag of whichever slot's toggle is checked.
        mDockingWifiHotspotCheckBox.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View view) {
            	boolean bDockingHotspot = mDockingWifiHotspotCheckBox.isChecked();
            	
                if ( mHotSpotBtn_1.isChecked() ) {
                    mCloudAuthInfo.dockingHotspot_1 = bDockingHotspot;
                } else if ( mHotSpotBtn_2.isChecked() ) {
                    mCloudAuthInfo.dockingHotspot_2 = bDockingHotspot;
                } else if ( mHotSpotBtn_3.isChecked() ) {
                    mCloudAuthInfo.dockingHotspot_3 = bDockingHotspot;
                }
            }
		});
        
        mFragmentView.findViewById(R.id.button_garage_wifi_hotspot_info).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String info = mParentActivity.getString(R.string.garage_wifi_hotspot_info);
				CustomDialog dialog = new CustomDialog(mParentActivity, 0, "", info, true, false);
				dialog.show();
			}
		});
        
        // Validates before saving. Lengths are checked on the text now shown, and SSID characters
        // are checked on the stored slots. On success it saves and then forwards the click to the
        // host listener.
        mConfOkButton = mFragmentView.findViewById(R.id.conf_ok_button);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] idStr = null;
                byte[] pwStr = null;
                String id = id_edit.getText().toString();
                String pw = password_edit.getText().toString();
                // getBytes() uses the platform default charset. Bytes, not characters, are
                // compared with the min and max limits here.
                idStr = id.getBytes();
                pwStr = pw.getBytes();
                
                if(idStr != null){
                	// A non-zero minimum also rejects an empty SSID outright, and it uses the same
                	// message as the too-short case.
                	if(mCloudSSID_Min != 0 && idStr.length == 0){
                		mParentActivity.showCustomDialog(getString(R.string.ssid_is_5_limit));
                		return;
                	}
                	if(idStr.length < mCloudSSID_Min){
                		mParentActivity.showCustomDialog(getString(R.string.ssid_is_5_limit));
            			return;
                	}
                	if(idStr.length > mCloudSSID_Max){
                		mParentActivity.showCustomDialog(getString(R.string.ssid_is_too_long));
            			return;
                	}
					if (pwStr != null) {
						if (pwStr.length < mCloudPassword_Min) {
							mParentActivity.showCustomDialog(getString(R.string.pw_is_too_short));
							return;
						}
						if (pwStr.length > mCloudPassword_Max) {
							mParentActivity.showCustomDialog(getString(R.string.pw_is_too_long));
							return;
						}
						// Slot 1 is checked in both modes. In multi-slot mode, a failing slot is
						// selected before its text is loaded, so the user sees the bad entry and
						// the watchers write into that same slot.
						if (!check_valid_ssid_string(mCloudAuthInfo.std_ssid_1)) {
							mParentActivity.showCustomDialog(getString(R.string.ssid_is_wrong));
							if (mMultiHotSpotMode) {
								setCheckHotSpotBtn(mHotSpotBtn_1.getId());
								touchHotSpotBtn(mHotSpotBtn_1.getId());
							}
							return;
						}
						// Slots 2 and 3 are checked only in multi-slot mode, and only the first
						// invalid slot is reported.
						if (mMultiHotSpotMode) {
							if (!check_valid_ssid_string(mCloudAuthInfo.std_ssid_2)) {
								mParentActivity.showCustomDialog(getString(R.string.ssid_is_wrong));
								setCheckHotSpotBtn(mHotSpotBtn_2.getId());
								touchHotSpotBtn(mHotSpotBtn_2.getId());
								return;
							} else if (!check_valid_ssid_string(mCloudAuthInfo.std_ssid_3)) {
								mParentActivity.showCustomDialog(getString(R.string.ssid_is_wrong));
								setCheckHotSpotBtn(mHotSpotBtn_3.getId());
								touchHotSpotBtn(mHotSpotBtn_3.getId());
								return;
							}
						}
                        // The save must finish before the listener runs, because the host may act
                        // on the config right away.
                        mSaveBoolean = true;
		                saveCloudAuthInfo();
		                mBtnClickListener.onClick(view);
					} else {
						mParentActivity.showCustomDialog(getString(R.string.pw_is_empty));
					}
                }else{
                	mParentActivity.showCustomDialog(getString(R.string.ssid_is_empty));
                }
                
            }
        });

        mShowPasswordCheckBox.setOnCheckedChangeListener(this);

		mAPListRefreshButton = (Button)mFragmentView.findViewById(R.id.ap_rescan_button);
		mAPListRefreshButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Each rescan starts a new task. That task shows its own progress dialog and
				// replaces the adapter when it finishes.
				new cloudAPListGetAsyncTask().execute();
			}
		});
        
		mCloudAPListView = (ListView) mFragmentView.findViewById(R.id.list_cloud_ap_list);
		// mCommuManager.getAPList 사용을 위한 구현
        if ( mCommuManager == null ) {
        	// With no CommuManager there is nothing to scan, so the rescan button is hidden and
        	// the list stays empty.
        	mFragmentView.findViewById(R.id.ap_rescan_button).setVisibility(View.GONE);
        } else {
    		new cloudAPListGetAsyncTask().execute();
    		Handler handler = new Handler();
    		// The post runs the progress call on a later pass of the main thread's message loop,
    		// after the setup in initUI has finished.
    		handler.post(new Runnable() 
    		{
    			public void run() 
    			{
    				PTA_Application.createCustomProgress(mParentActivity,
    						mParentActivity.getResources().getString(R.string.search_for_cloud_ap),
    						mParentActivity.getResources().getString(R.string.please_wait));
    			}
    		});
        }

        if ( mMultiHotSpotMode ) {
            // Only multi-slot models get the three toggles. initHotSpotSelectBtn also checks slot
            // 1 by default.
            initHotSpotSelectBtn(mFragmentView);
        } else {
            mFragmentView.findViewById(R.id.hotspot_select_btn_bg).setVisibility(View.GONE);
        }
        
        if ( !mGarageHotSpotEnable )
        {
        	// The docking option stays hidden unless checkModelAndFirmwareVersion enabled it for
        	// this model and firmware.
        	mFragmentView.findViewById(R.id.garage_wifi_hotspot_checkbox_bg).setVisibility(View.GONE);
        }

        //first setting
        if (mCloudAuthInfo != null) {
            // Slot 1 is selected before its values are written into the fields, so the watchers
            // fired by setText write back into slot 1 and not into another slot.
            if(mMultiHotSpotMode) {
            	setCheckHotSpotBtn(mHotSpotBtn_1.getId());
            }
            // The SSID is trimmed and may be null. The password is trimmed without a null check,
            // which relies on initCloudAuthInfo always storing a non-null string.
            id_edit.setText(mCloudAuthInfo.std_ssid_1 != null ? mCloudAuthInfo.std_ssid_1.trim() : "");
            password_edit.setText(mCloudAuthInfo.std_pw_1.trim());
            
            if ( mGarageHotSpotEnable )
            	if ( mCloudAuthInfo.dockingHotspot_1 )
            		mDockingWifiHotspotCheckBox.setChecked(true);
        }

        TextView textNotCompatible5GHz = (TextView) mFragmentView.findViewById(R.id.text_not_compatible_5ghz);
        // Shown by default, and hidden for the model families that clear
        // mShowNotCompatible5GHzMsg.
        if ( !mShowNotCompatible5GHzMsg ) {
        	textNotCompatible5GHz.setVisibility(View.GONE);
        } else {
        	textNotCompatible5GHz.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the model name, and for some models the firmware version, to three flags: multi-slot
     * mode, docking support and the 5 GHz note. Only the multi-slot flag is reset first. The other
     * two keep any earlier value. A model name that matches nothing leaves multi-slot mode off.
     */
    private void checkModelAndFirmwareVersion() {
        mMultiHotSpotMode = false;

        if ( mModelName.compareTo("650S2") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("650S1") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("650GW") == 0 ) {
        	// Float.compare turns the version checks into numeric tests. For example, firmware
        	// 2.01 is at least 2.005, so multi-slot mode is on, while 2.004 leaves it off.
        	if ( Float.compare(mFirmwareVersion, Float.parseFloat("2.005")) >= 0 ) {
        		mMultiHotSpotMode = true;
        	}
        } else if ( mModelName.compareTo("650GW1CH") == 0 ) {
        	if ( Float.compare(mFirmwareVersion, Float.parseFloat("2.005")) >= 0 ) {
        		mMultiHotSpotMode = true;
        	}
        } else if ( mModelName.compareTo("750S2") == 0 ) {
            mMultiHotSpotMode = true;
            // Docking is on only inside a half-open firmware range. For example, 1.01 qualifies,
            // but 1.018 and anything above do not.
            if ( (Float.compare(mFirmwareVersion, Float.parseFloat("1.009")) >= 0) && (Float.compare(mFirmwareVersion, Float.parseFloat("1.018")) < 0) ) {
                mGarageHotSpotEnable = true;
            }
        } else if ( mModelName.compareTo("750S1") == 0 ) {
            mMultiHotSpotMode = true;
            if ( (Float.compare(mFirmwareVersion, Float.parseFloat("1.009")) >= 0) && (Float.compare(mFirmwareVersion, Float.parseFloat("1.018")) < 0) ) {
                mGarageHotSpotEnable = true;
            }
        } else if ( mModelName.compareTo("900S2") == 0 ) {
            mMultiHotSpotMode = true;
            mShowNotCompatible5GHzMsg = false;
            if ( (Float.compare(mFirmwareVersion, Float.parseFloat("1.003")) >= 0) && (Float.compare(mFirmwareVersion, Float.parseFloat("1.013")) < 0) ) {
                mGarageHotSpotEnable = true;
            }
        } else if ( mModelName.compareTo("900S1") == 0 ) {
            mMultiHotSpotMode = true;
            mShowNotCompatible5GHzMsg = false;
            if ( (Float.compare(mFirmwareVersion, Float.parseFloat("1.003")) >= 0) && (Float.compare(mFirmwareVersion, Float.parseFloat("1.013")) < 0) ) {
                mGarageHotSpotEnable = true;
            }
        } else if ( mModelName.compareTo("650LS2") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("650LS1") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("550LS2") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("550LS1") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("750G2") == 0 ) {
            mGarageHotSpotEnable = true;
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("750G1") == 0 ) {
            mGarageHotSpotEnable = true;
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("750X2") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("750X1") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("750X3") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("DR750X Plus") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("DR750X-3CH Plus") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("900X2") == 0 ) {
            mMultiHotSpotMode = true;
            mShowNotCompatible5GHzMsg = false;
        } else if ( mModelName.compareTo("900X1") == 0 ) {
            mMultiHotSpotMode = true;
            mShowNotCompatible5GHzMsg = false;
        } else if ( mModelName.compareTo("DR900X Plus") == 0 ) {
            mMultiHotSpotMode = true;
            mShowNotCompatible5GHzMsg = false;
        } else if ( mModelName.compareTo("900XJ2") == 0 ) {
            mMultiHotSpotMode = true;
            mShowNotCompatible5GHzMsg = false;
        } else if ( mModelName.compareTo("900XJ1") == 0 ) {
            mMultiHotSpotMode = true;
            mShowNotCompatible5GHzMsg = false;
        } else if ( mModelName.compareTo("750GPRO2") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("750GPRO1") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("DR750G Pro") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("750LTE2") == 0 ) {
            // Here both checks apply on their own: firmware below 1.006 enables docking, and
            // firmware of 1.001 or later enables multi-slot mode. So 1.003 gets both.
            if ( Float.compare(mFirmwareVersion, Float.parseFloat("1.006")) < 0 ) {
                mGarageHotSpotEnable = true;
            }
            if ( Float.compare(mFirmwareVersion, Float.parseFloat("1.001")) >= 0 ) {
            	mMultiHotSpotMode = true;
            } else {
            	mMultiHotSpotMode = false;
            }
        } else if ( mModelName.compareTo("750LTE1") == 0 ) {
            if ( Float.compare(mFirmwareVersion, Float.parseFloat("1.006")) < 0 ) {
                mGarageHotSpotEnable = true;
            }
            if ( Float.compare(mFirmwareVersion, Float.parseFloat("1.001")) >= 0 ) {
            	mMultiHotSpotMode = true;
            } else {
            	mMultiHotSpotMode = false;
            }
        } else if ( mModelName.compareTo("DR750X LTE Plus") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.compareTo("DR750K LTE") == 0 ) {
            mMultiHotSpotMode = true;
        } else if ( mModelName.contains("BlackVue 7") ) {
            // Substring tests catch any model name that contains these texts. They run only after
            // every exact-match branch above has failed.
            mMultiHotSpotMode = true;
        } else if ( mModelName.contains("BlackVue 9") ) {            
            mMultiHotSpotMode = true;
            mShowNotCompatible5GHzMsg = false;
        } else if ( mModelName.compareTo("BlackVue 7G Pro") == 0 ) {
            mMultiHotSpotMode = true;
        }

    }
	//added for wifi ap list
	protected int calculateMaxLength(String source) {
        // Returns the byte budget minus the extra bytes used by multi-byte characters. Example:
        // three ASCII letters plus one 3-byte character make 6 bytes in 4 characters, so the
        // result is 32-(6-4)=30.
        return mMaxByte-(getByteLength(source) - source.length());
    }
    
    /**
     * Counts bytes in mCharset. If that charset is unsupported the count is 0, which makes every
     * byte check treat the text as empty.
     */
    private int getByteLength(String str) {
        int len = 0;
        
        try {
            len = str.getBytes(mCharset).length;
        } catch (UnsupportedEncodingException e) {
            len = 0;
        }
        
        return len;
    }
    
    /**
     * Finds how many characters of source, starting at start, fit in the bytes left after dest. It
     * starts from the full source length and steps down one character at a time. It returns 0 when
     * dest already goes past the budget.
     */
    protected int plusMaxLength(String dest, String source, int start) {
        
        int len = source.length();
        int maxByte = mMaxByte - getByteLength(dest.toString());
        
        if(maxByte < 0)
            return 0;
        
        // Example: 2 bytes are left and the insert is two 3-byte characters. Lengths 2 and then 1
        // are too large, so the loop stops at 0.
        while( getByteLength(source.subSequence(start, start + len).toString()) > maxByte ){
            len--;
        }
        
        return len;
    }
    
    //added for wifi ap list
    private boolean check_valid_ssid_string(String std_ssid){
		// In multi-language mode every SSID passes, including an empty one. In ASCII mode, null or
		// empty fails, and so does any character outside the set used by the input filter.
		if (mCloudSSID_MultiLanguage) {
			return true;
		} else {
			if (std_ssid == null || std_ssid.isEmpty())
				return false;
			std_ssid = std_ssid.toUpperCase(Locale.US);
			Pattern ps = Pattern.compile(".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");

			Matcher matches_num = ps.matcher(std_ssid);

			// find() succeeds as soon as any part of the SSID matches the pattern, which means
			// some disallowed character is present.
			if (matches_num.find()) {
				return false;
			} else
				return true;
		}
    }

	/**
	 * Driven by the show-password checkbox. Plain text input shows the password, and adding the
	 * password variation masks it again.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    	if(isChecked){
    		password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
    	}else{
            password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    	}
        
	}

    /**
     * Per-slot state: SSID, plain-text password and docking flag for slots 1 to 3. It starts null
     * or false and holds plain passwords in memory. Encoding happens only when saving.
     */
    private class CloudAuthInfo {
        public String std_ssid_1 = null;
        public String std_pw_1 = null;
        public boolean dockingHotspot_1 = false;
        public String std_ssid_2 = null;
        public String std_pw_2 = null;
        public boolean dockingHotspot_2 = false;
        public String std_ssid_3 = null;
        public String std_pw_3 = null;
        public boolean dockingHotspot_3 = false;

        public CloudAuthInfo() {
        }
    }
    
    //Added for wifi ap list
    private class cloudAPListGetAsyncTask extends AsyncTask<Void, String, Void> 
    {
		/**
		 * Fetches the access point list off the main thread and hands it to the list view. The
		 * flag records whether a response was parsed into mCloudAPArrayList.
		 */
		private boolean isReceivedAPList = false;

		/**
		 * Runs on the main thread. On success it builds a new adapter over the parsed list.
		 * Otherwise it shows a toast that no list was found. The progress dialog is dismissed in
		 * both cases.
		 */
		@Override
		protected void onPostExecute(Void result) 
		{
			if (isReceivedAPList) 
			{
				mCloudAPListAdapter = new CameraListAdapter(mParentActivity, mCloudAPArrayList);
				mCloudAPListView.setAdapter(mCloudAPListAdapter);
			} 
			else 
			{
				PTA_Application.showCustomToast(mParentActivity, 
						mParentActivity.getResources().getString(R.string.no_ap_list), Toast.LENGTH_LONG).show();
			}
			
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}

		/**
		 * Shows the progress dialog before the background request starts, and onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() 
		{
			PTA_Application.createCustomProgress(mParentActivity,
					mParentActivity.getResources().getString(R.string.search_for_cloud_ap),
					mParentActivity.getResources().getString(R.string.please_wait));
			super.onPreExecute();
		}

		/**
		 * A timeout or protocol error cancels the pending command and returns early.
		 * isReceivedAPList then stays false, so onPostExecute shows the toast.
		 */
		@Override
		protected Void doInBackground(Void... params) 
		{
			String response;
			try 
			{
			    response = mCommuManager.getAPList();
		   		PTA_Application.log("i", "CloudAPAuthConfigurationPreference", "wifi ap list ========== " + response);
			} 
			catch (CommuTimeoutException e) 
			{			
				mCommuManager.cancelCommand(true);
				
				e.printStackTrace();
				return null;	
			} 
			catch (CommuInvalidProtocolException e) 
			{
				mCommuManager.cancelCommand(true);
				
				e.printStackTrace();
				return null;	
			}		
			
			// Each "Search " marker becomes a line break. Example: "XSearch A Search Search B"
			// becomes "X\nA \n\nB", which splits to X, "A ", "" and B. Dropping the first entry
			// and the blank one leaves "A " and B, still with their trailing spaces.
			String tempStr = response.replace("Search ", "\n");
			if (tempStr != null && !tempStr.isEmpty()) 
			{	
				String[] strArray = tempStr.split("\n");
				ArrayList<String> mAPListTemp = new ArrayList<String>(Arrays.asList(strArray));
				// 제일 처음 항목을 삭제시켜줌
				mAPListTemp.remove(0);
				
				// 공백으로 매칭 된 AP를 모조리 삭제
				if( mAPListTemp.size() > 0)
				{					
					// The loop walks backward so that removing an entry does not shift the indexes
					// still to be visited. Entries that are only whitespace are removed.
					for( int i = mAPListTemp.size()-1 ; i >= 0; i --)
					{
						if( mAPListTemp.get(i).trim().compareTo("") == 0)
							mAPListTemp.remove(i);
					}
				}
				mCloudAPArrayList = mAPListTemp;
				isReceivedAPList = true;
			}
			
			return null;
		}

		@Override
		protected void onCancelled() 
		{ }
	}
    
    /**
     * Shows one SSID per row. Tapping a row checks the trimmed SSID, then puts it into the SSID
     * field and clears the password.
     */
    public class CameraListAdapter extends ArrayAdapter<String> {
		
		Context context;
		ArrayList<String> ssidArrayList;
	
		TextView ssidLabelView=null;
		
		public CameraListAdapter(Context context, ArrayList<String> ssidArrayList) {
			super(context, R.layout.row_camera_wifi_list, ssidArrayList);
			this.context = context;
			this.ssidArrayList = ssidArrayList;
		}
	
		/**
		 * The click listener is attached only when a row is first inflated. The position is stored
		 * in the tag on every call, so a recycled row reports the item it currently shows.
		 */
		@Override
		public View getView(int position,View convertView, ViewGroup parent) {
			
			//	Inflate & register the layout for a single row
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.row_cloud_ap_list, null);

				//	Row click listener
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text goes through id_edit.setText, so the SSID watcher stores it in
						// the currently checked slot. Clearing the password also empties that
						// slot's password.
						String std_ssid;
						Integer selectedIndex = (Integer) v.getTag();

						std_ssid = ssidArrayList.get(selectedIndex).trim();
				        if ( !check_valid_ssid_string(std_ssid)) {
			            	mParentActivity.showCustomDialog(getString(R.string.ssid_is_wrong));
							return;
				        } else {
				        	id_edit.setText(std_ssid);
				            password_edit.setText("");
				        }
					}
				});
			}
	
			//	Retrieve elements within the inflated layout
			ssidLabelView = (TextView) convertView.findViewById(R.id.text_cloud_ap_ssid);

			convertView.setTag(Integer.valueOf(position));

			//	Place the data based on position
			ssidLabelView.setText(ssidArrayList.get(position));
			
			return convertView;
		}
	}

    /**
     * The three toggles act as a radio group. Selecting one unchecks the others, loads that slot
     * into the fields and syncs the docking checkbox. A tap that would uncheck the selected toggle
     * re-checks it, so exactly one stays on.
     */
    private void initHotSpotSelectBtn(View view) {
        mHotSpotBtn_1 = (ToggleButton)view.findViewById(R.id.btn_hotspot_1);
        mHotSpotBtn_1.setChecked(true);
        mHotSpotBtn_2 = (ToggleButton)view.findViewById(R.id.btn_hotspot_2);
        mHotSpotBtn_3 = (ToggleButton)view.findViewById(R.id.btn_hotspot_3);

        // In right-to-left layouts, the first and last toggles swap their edge backgrounds so that
        // the rounded ends still face outward.
        if ( PTA_Application.isRTLDirectionality() ) {
            mHotSpotBtn_1.setBackgroundResource(R.drawable.radio_btn_right);
            mHotSpotBtn_3.setBackgroundResource(R.drawable.radio_btn_left);
        }

        mHotSpotBtn_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selection must happen before touchHotSpotBtn refills the fields. Otherwise the
                // watchers would copy this slot's values into the slot that was selected before.
                if ( mHotSpotBtn_1.isChecked() ) {
                    setCheckHotSpotBtn(mHotSpotBtn_1.getId());
                    touchHotSpotBtn(mHotSpotBtn_1.getId());
                    mDockingWifiHotspotCheckBox.setChecked( mCloudAuthInfo.dockingHotspot_1 );       
                } else {
                    mHotSpotBtn_1.setChecked(true);
                }
            }
        });
        mHotSpotBtn_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( mHotSpotBtn_2.isChecked() ) {
                    setCheckHotSpotBtn(mHotSpotBtn_2.getId());
                    touchHotSpotBtn(mHotSpotBtn_2.getId());
                    mDockingWifiHotspotCheckBox.setChecked( mCloudAuthInfo.dockingHotspot_2 );
                } else {
                    mHotSpotBtn_2.setChecked(true);
                }
            }
        });
        mHotSpotBtn_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( mHotSpotBtn_3.isChecked() ) {
                    setCheckHotSpotBtn(mHotSpotBtn_3.getId());
                    touchHotSpotBtn(mHotSpotBtn_3.getId());
                    mDockingWifiHotspotCheckBox.setChecked( mCloudAuthInfo.dockingHotspot_3 );
                } else {
                    mHotSpotBtn_3.setChecked(true);
                }
            }
        });
    }

    /**
     * Unchecks the other two toggles. It does not check the given one, which has either just been
     * toggled on or is already on.
     */
    private void setCheckHotSpotBtn(int id) {
        if ( id == R.id.btn_hotspot_1 ) {
            mHotSpotBtn_2.setChecked(false);
            mHotSpotBtn_3.setChecked(false);
        } else if ( id == R.id.btn_hotspot_2 ) {
            mHotSpotBtn_1.setChecked(false);
            mHotSpotBtn_3.setChecked(false);
        } else if ( id == R.id.btn_hotspot_3 ) {
            mHotSpotBtn_1.setChecked(false);
            mHotSpotBtn_2.setChecked(false);
        }
    }

    /**
     * Loads the chosen slot's SSID and password into the fields, using empty text for null. An
     * unknown id clears both fields.
     */
    private void touchHotSpotBtn(int id) {
        String ssid = null;
        String pw = null;

        if ( id == R.id.btn_hotspot_1 ) {
            ssid = mCloudAuthInfo.std_ssid_1;
            pw = mCloudAuthInfo.std_pw_1;
        } else if ( id == R.id.btn_hotspot_2 ) {
            ssid = mCloudAuthInfo.std_ssid_2;
            pw = mCloudAuthInfo.std_pw_2;
        } else if ( id == R.id.btn_hotspot_3 ) {
            ssid = mCloudAuthInfo.std_ssid_3;
            pw = mCloudAuthInfo.std_pw_3;
        }

        // These setText calls fire the watchers, which write the same values back into the slot
        // that is checked.
        if ( ssid != null ) {
            id_edit.setText(ssid);
        } else {
            id_edit.setText("");       
        }
        if ( pw != null ) {
            password_edit.setText(pw);
        } else {
            password_edit.setText("");
        }
    }
}
