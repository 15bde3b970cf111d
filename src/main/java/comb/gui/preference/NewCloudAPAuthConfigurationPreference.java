/*
 * Shows a full-screen dialog for editing one to three hotspot SSID/password slots held in a shared
 * cloudAuthInfo object, and reports the result to a CloudApAuthListener when it closes. When the
 * dialog view is bound, init finds the widgets, installs input filters, and adds text watchers
 * that copy every keystroke into whichever slot the radio group has selected. OK checks lengths
 * and SSID characters; only when every check passes does it set mSaveBoolean before dismissing, so
 * onDialogClosed hands the listener either the edited object or null. If a CommuManager is
 * supplied, a background task fetches the access-point list from it, and tapping a row copies that
 * SSID into the form. The auth info, listener and limits must be set before the dialog opens,
 * because init and onDialogClosed read them without null checks.
 */
package comb.gui.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.WifiInfoController;
import comb.gui.CustomEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public final class NewCloudAPAuthConfigurationPreference extends DialogPreference implements CompoundButton.OnCheckedChangeListener, WifiInfoController.WifiInfoControllerListener {
    public static float mMultiHotSpotSupportVersion;
	
    public static final int WEB_MODE = 0;
    public static final int AP_MODE = 1;
    public static final int STA_MODE = 2;

    private String preferenceValue = "";
    
	private Context mContext;

	private CustomEditText id_edit = null;
    private CustomEditText password_edit = null;
    
    private String mIdStr, mPasswordStr;
    
    private LinearLayout mLayoutBg = null;
    private TextView mTextCloudApAuthTitle = null;
    private View mViewCloudApAuthBg = null;
    private View mViewCloudApAuthListBg = null;

    /**
     * Becomes true only in the OK handler after validation passes; cancel and back reset it to
     * false, and onDialogClosed reads it to choose between passing the info object or null.
     */
    private boolean mSaveBoolean = false;
    
    /**
     * When false, the radio group is hidden, both watchers always write slot 1, and OK checks the
     * characters of the slot 1 SSID only.
     */
    private boolean  mMultiHotSpotMode = false;
    private RadioGroup mRadioGroupHotSpot;
    private RadioButton mHotSpotBtn_1, mHotSpotBtn_2, mHotSpotBtn_3;
    private View mConfOkButton, mConfCancelButton;
    private float mConfigVersion = 1.0f;
    private float mFirmwareVersion = 1.0f;
    /**
     * Only used to hide the 5GHz notice when the name contains either of the two model substrings
     * checked in init.
     */
    private String mModelName = "";
    
    /**
     * SSID and password bounds: the max values feed the LengthFilters, which count characters, and
     * the OK checks, which count encoded bytes. All four are read once in init, so they must be
     * set before the dialog is bound.
     */
    private int mCloudSSID_Min = 0;
    private int mCloudSSID_Max = 32;
    private int mCloudPassword_Min = 0;
    private int mCloudPassword_Max = 32;
    /**
     * Chooses between the ASCII filter set and the byte-length filter set for the SSID, and makes
     * check_valid_ssid_string accept any value.
     */
    private boolean mCloudSSID_MultiLanguage = false;
    
    private String mTitle = null;
    private boolean mTitleShow = false;
    
    private Button mCloudAPSelectCancelButton;
	private boolean mShowNotCompatible5GHzMsg = true;
	private Button mConfAPListButton;
	private ListView mCloudAPListView = null;
	private ArrayList<String> mCloudAPArrayList = null;
	private Button mAPListRefreshButton;
	private ProgressDialog progress_dialog;
	private WifiInfoController wifiInfoController = null;
	private WifiInfoController.WifiInfoList mWifiInfoList;
	private CameraListAdapter mCloudAPListAdapter = null;
	private CommuManager mCommuManager = null;
	
	/**
	 * Shared edit buffer. The reference from setAuthInfo is stored as is and the watchers assign
	 * its fields directly, so the caller's object changes while the user types, even if the dialog
	 * is later cancelled.
	 */
	private cloudAuthInfo mCloudAuthInfo = null;
	
	private boolean mGarageHotSpotEnable = false;

	private View mDialogView = null;

	/**
	 * Three SSID/password slots, one per radio button; slot 1 is the only slot used in
	 * single-hotspot mode.
	 */
	public static class cloudAuthInfo
	{
		public String std_ssid_1 = null;
		public String std_pw_1 = null;
		public boolean dockingHotspot_1 = false;
		
		public String std_ssid_2 = null;
		public String std_pw_2 = null;
		public boolean dockingHotspot_2 = false;

		public String std_ssid_3 = null;
		public String std_pw_3 = null;
		public boolean dockingHotspot_3 = false;
	}
	
	public void setAuthInfo(String idStr, String passwordStr) {
		this.mIdStr = idStr;
		this.mPasswordStr = passwordStr;
	}
	
	/**
	 * Must be called with a non-null object whose std_ssid_1 and std_pw_1 are non-null before the
	 * dialog opens, because the radio listener and the watchers dereference them.
	 */
	public void setAuthInfo(cloudAuthInfo info) {
		this.mCloudAuthInfo = info;
	}
	
	public void setConfigVersion(float ver) {
		this.mConfigVersion = ver;
	}
	
	public void setFirmwareVersion(float ver) {
		this.mFirmwareVersion = ver;
	}
	
	public void setModelName(String name) {
		this.mModelName = name;
	}

	
	public void setCloudSSIDLimit(int min_val, int max_val)
	{
		this.mCloudSSID_Min = min_val;
		this.mCloudSSID_Max = max_val;
	}
	
	public void setCloudPasswordLimit(int min_val, int max_val)
	{
		this.mCloudPassword_Min = min_val;
		this.mCloudPassword_Max = max_val;
	}
	
	public void setCloudSSIDMultiLanguage(boolean multiLanguage)
	{
		this.mCloudSSID_MultiLanguage = multiLanguage;
	}
	
	/**
	 * Without a CommuManager, the search and rescan controls are hidden, the currently-connected
	 * panel is shown, and the edit lock in setCurConnectedCloudHotspot applies.
	 */
	public NewCloudAPAuthConfigurationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;

		setDialogLayoutResource(R.layout.custom_preference_new_cloud_ap_auth_dialog);
	}

	/**
	 * With a CommuManager, the access-point search works and setCurConnectedCloudHotspot returns
	 * early, so fields are never locked.
	 */
	public NewCloudAPAuthConfigurationPreference(Context context, AttributeSet attrs, CommuManager commuManager) {
    super(context, attrs, R.style.CloudApAuthDialog);
		mContext=context;

    setDialogLayoutResource(R.layout.custom_preference_new_cloud_ap_auth_dialog);

		mCommuManager = commuManager;
	}

	@Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
		
        // Not cancelable, so the dialog closes only through the back, cancel or OK handlers, each
        // of which sets mSaveBoolean first.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.preference_border)));
    }
	
	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		mDialogView = view;
        init();

	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// The listener is called without a null check, so setCloudApAuthListener must have been
		// called. Progress is hidden afterwards in case a search was still running when the dialog
		// closed.
		if (mSaveBoolean)
			mCloudApAuthListener.CloudApAuthResult(this.mCloudAuthInfo);
		else // save 말고
			mCloudApAuthListener.CloudApAuthResult(null);

		destroyCustomProgress();
		
		super.onDialogClosed(positiveResult);
	}
	
	
	/**
	 * Byte budget used only by the multi-language SSID filter helpers; it is separate from
	 * mCloudSSID_Max.
	 */
	int mMaxByte = 32;
	String mCharset = "UTF8";

	// SSID multi-language byte limit
	protected int calculateMaxLength(String dest ) {

		// Subtracts the bytes beyond one per character from the budget. For "abé" (3 characters, 4
		// UTF-8 bytes) it returns 32 - (4 - 3) = 31, which is the character count that still fits.
		int oldRemMB = mMaxByte - (getByteLength(dest) - dest.length()); 
		return oldRemMB;
	}

	private int getByteLength(String _str ) {
		int byteLength = 0;
		try {
			// If the charset name is unsupported, the exception is swallowed and the length reads
			// as 0.
			byteLength = _str.getBytes(mCharset).length;
		} catch (UnsupportedEncodingException e) {
		}
		return byteLength;
	}
	
	/**
	 * Returns how many characters of source, starting at start, fit in the bytes dest leaves free.
	 * With dest at 30 bytes, 2 bytes remain; for source "éx", "éx" is 3 bytes, so it shrinks to
	 * "é" (2 bytes) and returns 1.
	 */
	protected int plusMaxLength(String dest, String source, int start){
		int srcLength = source.length(); 
		int oldRemMB = mMaxByte - getByteLength(dest.toString());
		
		// dest already exceeds the budget, so no characters can be added.
		if( oldRemMB < 0 ){
			return 0;
		}
		
		
		srcLength += start;
		// Drops one character at a time from the end; an empty piece has 0 bytes, so the loop
		// stops at 0 at the latest.
		while( getByteLength(source.subSequence(start, srcLength).toString()) > oldRemMB ){
			srcLength--;
		}
		srcLength -= start;
		return srcLength;
	}
	
	/**
	 * Does nothing for a null dialog or null window attributes; otherwise it stretches the window
	 * to match its parent in both directions.
	 */
	public static void makeDialogFullScreen(AlertDialog dialog) {
		if (dialog != null) {
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			if (layoutParams != null) {
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

				dialog.getWindow().setAttributes(layoutParams);
			}
		}
	}

	public void init()
	{
		mLayoutBg = (LinearLayout) mDialogView.findViewById(R.id.cloud_ap_info_layout_root);
		
		DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics(); 
	
		int heightPixels = dm.heightPixels;
		View backView = mDialogView.findViewById(R.id.view_cloud_ap_auth_empty_bg);
		ViewGroup.LayoutParams pm = backView.getLayoutParams();
		// The empty background view is sized to the full screen height in pixels.
		pm.height = heightPixels;
		mDialogView.findViewById(R.id.view_cloud_ap_auth_empty_bg).setLayoutParams(pm);		

		mTextCloudApAuthTitle = (TextView) mDialogView.findViewById(R.id.view_cloud_ap_auto_title_text);

		mViewCloudApAuthBg = mDialogView.findViewById(R.id.view_cloud_ap_auth_bg);
		mViewCloudApAuthListBg = mDialogView.findViewById(R.id.view_cloud_ap_auth_list_bg);
		
		TextView conf_ok_button_txt = (TextView) mDialogView.findViewById(R.id.text_conf_ok_button);
		
		conf_ok_button_txt.setText(this.mContext.getString(R.string.str_yes));
		
		mRadioGroupHotSpot = (RadioGroup) mDialogView.findViewById (R.id.radioGroup_hotspot_settings); 
		// By the time this runs, the group already reports the new id, so the setText calls here
		// fire the watchers against the newly selected slot, not the previous one. touchHotSpotBtn
		// turns null values into "", so an unset slot ends up stored as an empty string.
		mRadioGroupHotSpot.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() { 
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
		// Starts on slot 1. The group is shown only in multi-hotspot mode.
		mRadioGroupHotSpot.check(R.id.radioGroup_hotspot_settings_1);
		mRadioGroupHotSpot.setVisibility(mMultiHotSpotMode ? View.VISIBLE : View.GONE);
		
		// In right-to-left layouts, the first and third buttons swap corner drawables so the
		// rounded ends stay on the outer edges.
		if(PTA_Application.isRTLDirectionality() == true){
			mRadioGroupHotSpot.findViewById(R.id.radioGroup_hotspot_settings_1).setBackgroundResource( R.drawable.border_radio_right_corner );
			mRadioGroupHotSpot.findViewById(R.id.radioGroup_hotspot_settings_3).setBackgroundResource( R.drawable.border_radio_left_corner );
		}
		
		mDialogView.findViewById(R.id.text_search_hotspot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextCloudApAuthTitle.setText(mContext.getString(R.string.s_search_hotspot));	
				// The task's onPreExecute already shows the progress; the posted runnable shows it
				// again once the current message has been handled.
				new cloudAPListGetAsyncTask().execute();
				new Handler().post( new Runnable(){
					public void run(){
						createCustomProgress(mContext.getResources().getString(R.string.search_for_cloud_ap), mContext.getResources().getString(R.string.please_wait));
					}
				});
			}
		});
		
		mDialogView.findViewById(R.id.text_add_network_manually).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewCloudApAuthBg.setVisibility(View.VISIBLE);
				mViewCloudApAuthListBg.setVisibility(View.GONE);
				
				mTextCloudApAuthTitle.setText(mContext.getString(R.string.s_hotspot_settings));	
			}
		});
		
		id_edit = (CustomEditText) mDialogView.findViewById(R.id.wifi_login_editId);
		id_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		id_edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		id_edit.setUseTextDeleteBtn(true);
		// Copies every change into the currently selected slot, or always into slot 1 in
		// single-hotspot mode; programmatic setText calls also pass through here.
		id_edit.addTextChangedListener(new TextWatcher() 
		{
            @Override 
            public void onTextChanged (CharSequence s, int start, int before, int count) {
				if(mMultiHotSpotMode == false){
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
            public void afterTextChanged (Editable s) {}
            @Override 
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {} 
		});
		
		// Rejects the whole inserted chunk (returns "") if it holds any character outside ASCII
		// letters, digits, space and the listed punctuation; null keeps the input. Pasting "abé"
		// therefore inserts nothing.
		InputFilter filterAlphaNum = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Pattern pt = Pattern.compile (".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");
				Matcher m = pt.matcher (source);

				if (m.matches ()) return "";
				else return null;
			}
		};
		
		// Counts characters, not bytes, so in ASCII mode it matches the byte check done on OK.
		InputFilter.LengthFilter filterSSIDLength =new InputFilter.LengthFilter(mCloudSSID_Max);

		// limits the SSID by its UTF-8 byte length
		InputFilter filterSSIDLengthByte = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int sStart, int sEnd, Spanned dest, int dStart, int dEnd) {
				// Builds the text as it would look after this edit, to measure its encoded size.
				String sourceStr = new String();
				sourceStr += dest.subSequence(0, dStart);
				sourceStr += source.subSequence(sStart, sEnd);
				sourceStr += dest.subSequence( dEnd, dest.length() );
				// Number of characters of dest that survive the edit.
				int oldRemainMatchBytes = dest.length() - (dEnd-dStart);
				// Worked case: with dest holding 29 ASCII chars, typing "é" gives 30 chars in 31
				// bytes, so 31 - 29 = 2 and the char is accepted. Typing another "é" gives 31
				// chars in 33 bytes, so 30 - 30 = 0; plusMaxLength finds 1 free byte, which is
				// less than 2, so it returns 0 and the input is rejected.
				int remainMatchBytes = calculateMaxLength(sourceStr ) - oldRemainMatchBytes;
				remainMatchBytes = remainMatchBytes >= 0 ? remainMatchBytes : 0;
				int plusCount = -1;
				
				plusCount = plusMaxLength( dest.toString(), source.toString(), sStart);
				
				// No room by either measure, so nothing is inserted.
				if( remainMatchBytes <= 0 && plusCount <= 0 )  return "";

				// The whole inserted piece fits and is kept unchanged.
				if(remainMatchBytes >= sEnd-sStart) return null; 
				else {
					// Otherwise the insertion is cut: to remainMatchBytes characters into an empty
					// field, else to the plusCount characters that fit by bytes, or to all but the
					// last character when plusCount is 0.
					if( dest.length() == 0 && plusCount <= 0 )  return source.subSequence(sStart, remainMatchBytes+sStart);
					else {

						if( plusCount <= 0 ) return source.subSequence(sStart, source.length()-1+sStart);
						else return source.subSequence(sStart, plusCount+sStart);
					}
				}
			}
		};

		// In ASCII mode, the character set is filtered before the length cap. In multi-language
		// mode, any character is allowed but the byte filter runs after the character cap.
		if( mCloudSSID_MultiLanguage == false ) {
			id_edit.setFilters(new InputFilter[] { filterAlphaNum, filterSSIDLength });
		} else {
			id_edit.setFilters(new InputFilter[] { filterSSIDLength, filterSSIDLengthByte });
		}

		password_edit = (CustomEditText) mDialogView.findViewById(R.id.wifi_login_editPassword);
        password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Mirrors the SSID watcher for passwords, writing into the same slot.
		password_edit.addTextChangedListener(new TextWatcher() 
		{
            @Override 
            public void onTextChanged (CharSequence s, int start, int before, int count) 
			{
				if(mMultiHotSpotMode == false){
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
            public void afterTextChanged (Editable s) {}
            @Override 
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {} 
		});
		
		// The password is capped while typing by mCloudPassword_Max. mCloudPassword_Min is only
		// checked when OK is pressed.
		password_edit.setFilters(new InputFilter[] { filterAlphaNum,  new InputFilter.LengthFilter(mCloudPassword_Max)} );

		// While the AP list is visible, back returns to the form; otherwise it closes the dialog
		// without saving.
		mDialogView.findViewById(R.id.btn_cloud_ap_auth_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mViewCloudApAuthListBg.isShown()){
					mViewCloudApAuthBg.setVisibility(View.VISIBLE);
					mViewCloudApAuthListBg.setVisibility(View.GONE);
					
					mTextCloudApAuthTitle.setText(mContext.getString(R.string.s_hotspot_settings));
				}
				else{
					mSaveBoolean = false;
					getDialog().dismiss();
				}
			}
		});
		
		mConfCancelButton = mDialogView.findViewById(R.id.conf_cancel_button);
		mConfCancelButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mSaveBoolean = false;
				getDialog().dismiss();
			}
		});

		mConfOkButton = mDialogView.findViewById(R.id.conf_ok_button);
		mConfOkButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The length checks use the platform default charset, which is UTF-8 on Android,
				// and apply only to the text now in the fields, i.e. the selected slot.
				String id = id_edit.getText().toString();
				String pwd = password_edit.getText().toString();
				byte[] id_bytearray = id.getBytes();
				byte[] pwd_bytearray = pwd.getBytes();

				if( id_bytearray != null ) 
				{
					// The first failing rule shows an alert and returns, so the dialog stays open.
					// Example: with min 1 and an empty SSID, the too-short alert appears.
					if( mCloudSSID_Min != 0 && id_bytearray.length == 0 ) {
						alert_ok_dialog(mContext.getString(R.string.ssid_is_5_limit));
						return;
					} else if( id_bytearray.length < mCloudSSID_Min ) {
						alert_ok_dialog(mContext.getString(R.string.ssid_is_5_limit));
						return;
					} else if( id_bytearray.length > mCloudSSID_Max) {
						alert_ok_dialog(mContext.getString(R.string.ssid_is_too_long));
						return;
					} else if( pwd_bytearray != null ) {
						if( pwd_bytearray.length < mCloudPassword_Min ) {
							alert_ok_dialog(mContext.getString(R.string.pw_is_too_short));
							return;
						} else if( pwd_bytearray.length > mCloudPassword_Max ) {
							alert_ok_dialog(mContext.getString(R.string.pw_is_too_long));
							return;
						}
					}else {
						alert_ok_dialog(mContext.getString(R.string.pw_is_empty));
						return;
					}
				} else {
					alert_ok_dialog(mContext.getString(R.string.ssid_is_empty));
					return;
				}
				
				boolean bValue = false;
				
				bValue = mMultiHotSpotMode;
	
				// In ASCII mode, check_valid_ssid_string rejects null or empty values, so in
				// multi-hotspot mode all three slots need a valid non-empty SSID. The failing slot
				// is selected so the user sees it.
				if(check_valid_ssid_string(mCloudAuthInfo.std_ssid_1) == false){
					alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
					setCheckHotSpotBtn(R.id.radioGroup_hotspot_settings_1);
					touchHotSpotBtn(R.id.radioGroup_hotspot_settings_1);
					
					return;
				}else if((bValue == true) && (check_valid_ssid_string(mCloudAuthInfo.std_ssid_2) == false)){
					alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
					setCheckHotSpotBtn(R.id.radioGroup_hotspot_settings_2);
					touchHotSpotBtn(R.id.radioGroup_hotspot_settings_2);
					
					return;
				}else if((bValue == true) && (check_valid_ssid_string(mCloudAuthInfo.std_ssid_3) == false)){

					alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
					setCheckHotSpotBtn(R.id.radioGroup_hotspot_settings_3);
					touchHotSpotBtn(R.id.radioGroup_hotspot_settings_3);
					return;
				}

				// This is the only place mSaveBoolean becomes true.
				mSaveBoolean = true;
				getDialog().dismiss();
			}
		});
		
		mAPListRefreshButton = (Button) mDialogView.findViewById(R.id.ap_rescan_button);
		mAPListRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				new cloudAPListGetAsyncTask().execute();
			}
		});
		
		mCloudAPListView = (ListView) mDialogView.findViewById(R.id.list_cloud_ap_list);
		// Without a CommuManager there is nothing to query, so search and rescan are hidden and
		// the connected-hotspot panel is shown instead.
		if(mCommuManager == null){
			mDialogView.findViewById(R.id.text_search_hotspot).setVisibility(View.INVISIBLE);
			mDialogView.findViewById(R.id.ap_rescan_button).setVisibility(View.GONE);
			
			mDialogView.findViewById(R.id.view_currently_connected_hotspot_bg).setVisibility(View.VISIBLE);
		}

		// the 5GHz notice is hidden for DR970X and ELITE models
        if ( mModelName.contains("DR970X") || mModelName.contains("ELITE") ) {
        	mShowNotCompatible5GHzMsg = false;
        }

		// Loads slot 1 into the fields and applies the edit lock for its SSID; trim requires both
		// slot 1 values to be non-null.
		if(this.mCloudAuthInfo != null)
		{
			id_edit.setText(mCloudAuthInfo.std_ssid_1.trim());
			password_edit.setText(mCloudAuthInfo.std_pw_1.trim());

			setCurConnectedCloudHotspot(mCloudAuthInfo.std_ssid_1.trim());
			
		}

		TextView text_not_compatible_5ghz = (TextView) mDialogView.findViewById(R.id.text_not_compatible_5ghz);
		if(!mShowNotCompatible5GHzMsg) {
			text_not_compatible_5ghz.setVisibility(View.GONE);
		} else {
			text_not_compatible_5ghz.setVisibility(View.VISIBLE);
		}
	}

	private boolean check_valid_auth_string(String input_str)
	{
		boolean is_valid = true;
		String curInputString = input_str.toUpperCase();
		
		Pattern pt = Pattern.compile (".*[^-_a-zA-Z0-9].*");
		Matcher m = pt.matcher(curInputString);
		
		if (m.find() == true) {
			is_valid = false;
		}
		return is_valid;
	}

	/**
	 * Returns true for anything in multi-language mode. Otherwise it returns false for null,
	 * empty, or any character outside the set the SSID filter allows.
	 */
	private boolean check_valid_ssid_string(String input_str)
	{
		boolean is_valid = true;

		if( mCloudSSID_MultiLanguage == true ) return is_valid;
		if( input_str == null || input_str.isEmpty()) return false;

		String curInputString = input_str.toUpperCase();
		Pattern pt = Pattern.compile (".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");
		Matcher m = pt.matcher(curInputString);
		
		if (m.find() == true) {
			is_valid = false;
		}
		
		return is_valid;
	}

	/**
	 * Informational alert; its button and cancel only close the alert, and the preference dialog
	 * stays as it was.
	 */
	public void alert_ok_dialog( String message ) 
	{
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
		alert_confirm.setMessage(message).setCancelable(true).setPositiveButton(mContext.getString(R.string.str_yes),
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				public void onCancel(DialogInterface dialog) 
				{
					dialog.dismiss();
				}
			});

		AlertDialog alert = alert_confirm.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * The first call shows progress and creates the controller, and results arrive through
	 * statusChange. Later calls rebuild the adapter from the last stored list.
	 */
	public void initCloudWifiList(){
		if(wifiInfoController == null){
			createCustomProgress(mContext.getResources().getString(R.string.search_for_wifi_blackvue), mContext.getResources().getString(R.string.please_wait));
			wifiInfoController = new WifiInfoController(mContext,false);
			wifiInfoController.setListener((WifiInfoController.WifiInfoControllerListener)this);
			wifiInfoController.initWifiInfo();
		}else{
			mCloudAPArrayList = mWifiInfoList.getWifiArrayList();
			mCloudAPListAdapter = new CameraListAdapter(mContext, mCloudAPArrayList);
			mCloudAPListView.setAdapter(mCloudAPListAdapter);
		}
	}

	@Override
	public void statusChange(int status) {
		// Only status codes 4 and 6 refresh the list; other codes are ignored.
		switch(status) {
			case 4:
			case 6:
				// Posted through mHandler, which is bound to the thread that constructed this
				// preference.
				mHandler.post(new Runnable() {
					public void run() {
						mWifiInfoList = wifiInfoController.getWifiInfoList();
						mCloudAPArrayList = mWifiInfoList.getWifiArrayList();
						mCloudAPListAdapter = new CameraListAdapter(mContext, mCloudAPArrayList);
						mCloudAPListView.setAdapter(mCloudAPListAdapter);
						destroyCustomProgress();
					}
					});
				break;
		}
	}
	


	
	/**
	 * Rows are inflated from row_cloud_ap_list through a cast of the context to Activity, so the
	 * preference must be created with an Activity context.
	 */
	public class CameraListAdapter extends ArrayAdapter<String> {
		TextView ssidLabelView = null;

		ArrayList ssidArrayList = null;
		Context context = null;

		public CameraListAdapter(Context context, ArrayList<String> ssidArrayList) {
			super(context, R.layout.row_camera_wifi_list, ssidArrayList);
			this.context = context;
			this.ssidArrayList = ssidArrayList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
			// The click listener is attached only when a new row is created. It reads the position
			// from the tag, which getView resets on every bind, so a recycled row reports its
			// current position.
			row = ((Activity) context).getLayoutInflater().inflate(R.layout.row_cloud_ap_list, null);

			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag();

					String ssid = ((String)ssidArrayList.get(position)).trim();
					// An invalid SSID only raises an alert, but the view still switches back to
					// the form.
					if(check_valid_ssid_string(ssid) == false){
						alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
					}
					else{
						final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						id_edit.setText(ssid);
						// Choosing a network clears the password so the previous one is not reused
						// for it.
						password_edit.setText("");

						final Handler handler = new Handler();
		    			final Runnable r = new Runnable()
		    			{
		    				public void run() 
		    				{
		    					id_edit.requestFocus();
		    					imm.showSoftInput(id_edit, 0);
		    				}
		    			};
		    			 
		    			// The 200 ms delay lets the form become visible before the field takes
		    			// focus and the keyboard opens.
		    			handler.postDelayed(r, 200);
					}
					
					mViewCloudApAuthBg.setVisibility(View.VISIBLE);
					mViewCloudApAuthListBg.setVisibility(View.GONE);
					
					mTextCloudApAuthTitle.setText(mContext.getString(R.string.s_hotspot_settings));
				}
			});
			}

			ssidLabelView = ((TextView) row.findViewById(R.id.text_cloud_ap_ssid));
			row.setTag(Integer.valueOf(position));

			ssidLabelView.setText((CharSequence) ssidArrayList.get(position));

			return row;
		}
	}

	/**
	 * Receives the edited info object on save, or null on any other close.
	 */
	public interface CloudApAuthListener
	{
		public void CloudApAuthResult( cloudAuthInfo _info );
	}
	
	void createCustomProgress(String title, String message)
	{
		// Only the message reaches the loading indicator; the title is not used.
		PTA_Application.showLoading( mContext, true, message );
	}
	
	void destroyCustomProgress()
	{
		PTA_Application.showLoading( mContext, false );
	}

	/**
	 * Does nothing when a CommuManager is set. Otherwise editing is locked only when both the
	 * given SSID and CloudListCameraActivity.mCurConnectedCloudHotspot are non-empty and exactly
	 * equal (case-sensitive): "Home" against "Home" locks, "home" against "Home" does not.
	 */
	private void setCurConnectedCloudHotspot(String connectedHotspot){
		if(this.mCommuManager != null){
			return;
		}
		
		String curConnectedHotspot = "";

		if( connectedHotspot != null ){
			curConnectedHotspot = connectedHotspot;
		}
		
		if(!CloudListCameraActivity.mCurConnectedCloudHotspot.isEmpty() && !curConnectedHotspot.isEmpty()){
			if(CloudListCameraActivity.mCurConnectedCloudHotspot.compareTo(curConnectedHotspot) == 0){
				setEnableHotspotEditMode(false);
			}else{
				setEnableHotspotEditMode(true);
			}
		}else{
			setEnableHotspotEditMode(true);
		}
	}
	
	/**
	 * The lock disables both fields and OK, and shows the currently-connected label; unlocking
	 * hides that label again.
	 */
	private void setEnableHotspotEditMode(boolean bEnable){
		id_edit.setEnabled(bEnable);
		password_edit.setEnabled(bEnable);
		
		mDialogView.findViewById(R.id.text_not_compatible_5ghz).setEnabled(bEnable);
		mDialogView.findViewById(R.id.text_currently_connected_hotspot).setVisibility( bEnable ? View.INVISIBLE : View.VISIBLE );
		
		mConfOkButton.setEnabled(bEnable);
	}

	/**
	 * Created at construction, so its posts run on the thread that built the preference.
	 */
	private Handler mHandler = new Handler();

	private CloudApAuthListener mCloudApAuthListener = null; 

	
	public void setCloudApAuthListener(CloudApAuthListener listener) {
		this.mCloudApAuthListener = listener;
	}
	
	public void setMultiHotSpotSupport(boolean bSet){
		this.mMultiHotSpotMode = bSet;
	}
	
	/**
	 * Also applies the edit lock that matches the slot's SSID. Slot 1's SSID must be non-null.
	 */
	private void setCheckHotSpotBtn(int checkedId){
		if(checkedId == R.id.radioGroup_hotspot_settings_1){
			// From the OK handler, checking a different slot also fires the group listener, which
			// reloads that slot into the fields.
			mRadioGroupHotSpot.check(R.id.radioGroup_hotspot_settings_1);
			
			setCurConnectedCloudHotspot(this.mCloudAuthInfo.std_ssid_1.trim());
		}
		else if(checkedId == R.id.radioGroup_hotspot_settings_2){
			mRadioGroupHotSpot.check(R.id.radioGroup_hotspot_settings_2);

			setCurConnectedCloudHotspot(this.mCloudAuthInfo.std_ssid_2 == null ? null : this.mCloudAuthInfo.std_ssid_2.trim());
		}
		else if(checkedId == R.id.radioGroup_hotspot_settings_3){
			mRadioGroupHotSpot.check(R.id.radioGroup_hotspot_settings_3);

			setCurConnectedCloudHotspot(this.mCloudAuthInfo.std_ssid_3 == null ? null : this.mCloudAuthInfo.std_ssid_3.trim());
		}
	}
	
	private void touchHotSpotBtn(int checkedId){
		String strSSID = null;
		String strPassword = null;

		if(checkedId == R.id.radioGroup_hotspot_settings_1){
			strSSID = this.mCloudAuthInfo.std_ssid_1;
			strPassword = this.mCloudAuthInfo.std_pw_1;
		}
		else if(checkedId == R.id.radioGroup_hotspot_settings_2){
			strSSID = this.mCloudAuthInfo.std_ssid_2;
			strPassword = this.mCloudAuthInfo.std_pw_2;
		}
		else if(checkedId == R.id.radioGroup_hotspot_settings_3){
			strSSID = this.mCloudAuthInfo.std_ssid_3;
			strPassword = this.mCloudAuthInfo.std_pw_3;
		}
		
		// Null slot values become empty text, so the fields never keep the previous slot's text.
		if(strSSID != null)
		{
			id_edit.setText(strSSID);
		}else{
			id_edit.setText("");
		}
		
		if(strPassword != null){
			password_edit.setText(strPassword);
		}else{
			password_edit.setText("");
		}
	}

	private String getString(int id) {
		return null;
	}
	
	/**
	 * Needs a non-null mCommuManager. Progress is shown before the request and hidden after it; on
	 * success the list replaces the form, otherwise a toast appears.
	 */
	private class cloudAPListGetAsyncTask extends AsyncTask<Void,String,Void>
	{
		private boolean isReceivedAPList = false;

		@Override
		protected void onPostExecute (Void result)
		{
			if ( isReceivedAPList == true )
			{
				mCloudAPListAdapter = new CameraListAdapter(mContext, mCloudAPArrayList);
				mCloudAPListView.setAdapter(mCloudAPListAdapter);
				
				mViewCloudApAuthBg.setVisibility(View.GONE);
				mViewCloudApAuthListBg.setVisibility(View.VISIBLE);
			}
			else
			{
				PTA_Application.showCustomToast(mContext, mContext.getResources().getString(R.string.no_ap_list), Toast.LENGTH_LONG).show();
			}

			destroyCustomProgress();
			super.onPostExecute(result);
		}

		// 실행 전
		@Override
		protected void onPreExecute()
		{
			createCustomProgress(mContext.getResources().getString(R.string.search_for_cloud_ap), mContext.getResources().getString(R.string.please_wait));
			super.onPreExecute();
		}

		// Main 작업
		@Override
		protected Void doInBackground (Void... params)
		{
			try {
				if ( false ) throw new CommuTimeoutException();
				if ( false ) throw new CommuInvalidProtocolException();
				String cloudAPStrList = mCommuManager.getAPList();
				PTA_Application.log("i", "CloudAPAuthConfigurationPreference", "wifi ap list ========== " + cloudAPStrList);
				
				// the reply starts with "Search ", followed by one SSID per line
				cloudAPStrList = cloudAPStrList.replace("Search ", "\n");
				if(cloudAPStrList != null && !cloudAPStrList.isEmpty())
				{
					// Example: "Search A\nB\n" becomes "\nA\nB\n", which splits into "", "A", "B";
					// split drops trailing empty pieces.
					String strings[] = cloudAPStrList.split("\n");
					ArrayList<String> tempList = new ArrayList<String> ( Arrays.asList(strings) );
					
					// Drops the text before the first marker, which is the empty first piece in
					// the example.
					tempList.remove(0);

					if ( tempList.size() > 0 ) 
					{
						// Walks backward so that removing a blank entry does not shift the indices
						// still to be checked.
						for (int i = tempList.size()-1; i >= 0; i--)
							if (tempList.get(i).trim().compareTo("") == 0)  tempList.remove(i);
					}

					mCloudAPArrayList = tempList;
					isReceivedAPList = true;
				}
			} catch (CommuTimeoutException e) {
				// On a timeout or protocol error, the pending command is cancelled and
				// isReceivedAPList stays false, so onPostExecute shows the no-list toast.
				mCommuManager.cancelCommand(true);
				e.printStackTrace();
				return null;
			} catch (CommuInvalidProtocolException e) {
				mCommuManager.cancelCommand(true);
				e.printStackTrace();
				return null;
			}
			

			return null;
		}
		
		// 취소
		@Override
		protected void onCancelled()
		{

		}
	}


}
