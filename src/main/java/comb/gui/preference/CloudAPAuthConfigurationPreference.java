/*
 * A settings dialog for up to three cloud hotspot slots, each with an SSID, a password and a
 * docking flag, all held in one shared cloudAuthInfo object. Before the dialog opens, the caller
 * sets the auth info, the mode, the model, the firmware and the length limits. onBindDialogView
 * then wires the widgets and decides from model and firmware whether the three slot toggles
 * appear. It either fetches an AP list from the camera in an AsyncTask or marks the hotspot the
 * phone is connected to. Text watchers copy edits into the selected slot as the user types. OK
 * validates for the current mode, and onDialogClosed passes the object, or null, to the listener.
 */
package comb.gui.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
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

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.WifiInfoController;
import comb.gui.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class listens for two things: changes to the show-password checkbox (onCheckedChanged) and
 * scan status from a WifiInfoController (statusChange).
 */
public final class CloudAPAuthConfigurationPreference extends DialogPreference implements CompoundButton.OnCheckedChangeListener, WifiInfoController.WifiInfoControllerListener {
	/**
	 * Values for setAuthMode. They choose the ID label and the checks OK runs. Any other value
	 * only gets the hotspot-name label, and OK then does nothing.
	 */
	public static final int	WEB_MODE = 0;
	public static final int AP_MODE = 1;
	public static final int STA_MODE = 2;

	private CheckBox mShowPasswordCheckBox = null;
	private CheckBox mDockingWifiHotspotCheckBox = null;
	private EditText id_edit;
	private TextView id_text;
	private EditText password_edit;
	private TextView password_text;
	private TextView title_text;
	private Button mAPListRefreshButton = null;
	private Button mConfAPListButton = null;
	private Button mCloudAPSelectCancelButton = null;
	private View mLayoutBg = null;
	/**
	 * Set to true only by OK after every check passes. onDialogClosed reads it to pick what to
	 * report and then resets it.
	 */
	private boolean mSaveBoolean = false;
	private View mConfOkButton;
	private View mConfCancelButton;
	/**
	 * Worked out again on each bind. When false, the watchers write only to slot 1 and the toggle
	 * row is hidden.
	 */
	private boolean mMultiHotSpotMode = false;
	public static float mMultiHotSpotSupportVersion = 0.0f;
	private ToggleButton mHotSpotBtn_1;
	private ToggleButton mHotSpotBtn_2;
	private ToggleButton mHotSpotBtn_3;

	private float mConfigVersion = 1.0f;
	private float mFirmwareVersion = 1.0f;
	private String mModelName = "";
	/**
	 * Defaults until setCloudSSIDLimit and setCloudPasswordLimit are called. The filters are built
	 * from mCloudSSID_Max at bind time, so the setters must run before the dialog opens.
	 */
	private int mCloudSSID_Min = 0;
	private int mCloudSSID_Max = 32;
	private int mCloudPassword_Min = 0;
	private int mCloudPassword_Max = 32;
	private boolean mCloudSSID_MultiLanguage = false;

	private String mTitle = null;
	private boolean mTitleShow = false;
	/**
	 * Starts true. onBindDialogView clears it for some model branches, which hides the 5 GHz
	 * notice.
	 */
	private boolean mShowNotCompatible5GHzMsg = true;

	private View mCloudAPListViewBg = null;
	private ListView mCloudAPListView = null;
	private ArrayList<String> mCloudAPArrayList = null;
	private ProgressDialog progress_dialog;
	
	private View authInfoLayout = null;
	
	private WifiInfoController wifiInfoController = null;
	private WifiInfoController.WifiInfoList mWifiInfoList;
	private CameraListAdapter mCloudAPListAdapter = null;
	
	private CommuManager mCommuManager = null;
	
	private int mAuthMode;
	/**
	 * The watchers, the toggles and the docking checkbox all write into this object directly. It
	 * must be supplied with setAuthInfo before the dialog is bound, and std_ssid_1 and std_pw_1
	 * must be non-null because bind trims them.
	 */
	private cloudAuthInfo mCloudAuthInfo = null;
	private String mIdStr;
	private String mPasswordStr;
	private String mModelStr;
	private String mMacStr;
	
	/**
	 * Set to true in onBindDialogView for certain models within firmware ranges. While it stays
	 * false, the docking checkbox row is hidden.
	 */
	private boolean mGarageHotSpotEnable = false;

	/**
	 * Three slots. Slot 1 is the only one used when the dialog runs in single-hotspot mode.
	 */
	public static class cloudAuthInfo {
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
	
	public void setAuthInfo(String id, String password) {
		mIdStr = id;
		mPasswordStr = password;
	}
	
	public void setAuthInfo(cloudAuthInfo cloudAuthInfo) {
		mCloudAuthInfo = cloudAuthInfo;
	}
	
	public void setAuthMode(int authMode) {
		mAuthMode = authMode;
	}
	
	public void setConfigVersion(float configVersion) {
		mConfigVersion = configVersion;
	}
	
	public void setFirmwareVersion(float firmwareVersion) {
		mFirmwareVersion = firmwareVersion;
	}
	
	public void setModelName(String modelName) {
		mModelName = modelName;
	}
	
	/**
	 * The minimum and maximum are compared with the UTF-8 byte length of the SSID on OK in
	 * STA_MODE. The maximum also caps the character count of both text fields through the shared
	 * LengthFilter.
	 */
	public void setCloudSSIDLimit(int min, int max) {
		mCloudSSID_Min = min;
		mCloudSSID_Max = max;
	}
	
	public void setCloudPasswordLimit(int min, int max) {
		mCloudPassword_Min = min;
		mCloudPassword_Max = max;
	}
	
	/**
	 * When true, the SSID field takes any characters under a byte-aware filter, and
	 * check_valid_ssid_string accepts every value, null included.
	 */
	public void setCloudSSIDMultiLanguage(boolean mltLanguage) {
		mCloudSSID_MultiLanguage = mltLanguage;
	}
	
	/**
	 * This calls the one-argument setDialogTitle below, which always passes an empty string to the
	 * superclass. The dialog title therefore stays blank whatever title is given.
	 */
	public void setDialogTitle(final String title, final boolean show) {
		mTitle = title;
		mTitleShow = show;
		if (mTitleShow)
			setDialogTitle(mTitle);
	}
	
	/**
	 * This constructor keeps the default preference row layout. Without a CommuManager, the dialog
	 * hides the AP list and shows the currently connected hotspot instead.
	 */
	public CloudAPAuthConfigurationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setDialogLayoutResource(R.layout.custom_cloud_ap_auth_dialog_preference);
	}

	public CloudAPAuthConfigurationPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setLayoutResource(R.layout.custom_preference_screen);
		setDialogLayoutResource(R.layout.custom_cloud_ap_auth_dialog_preference);
	}
	
	/**
	 * With a CommuManager, the bind step asks the camera for its AP list and offers it for
	 * picking.
	 */
	public CloudAPAuthConfigurationPreference(Context context, AttributeSet attrs, CommuManager commuManager) {
		super(context, attrs);
		mContext = context;
		
		setLayoutResource(R.layout.custom_preference_screen);
		setDialogLayoutResource(R.layout.custom_cloud_ap_auth_dialog_preference);
		mCommuManager = commuManager;
	}

	private Context mContext;
	private String preferenceValue = "";
	/**
	 * onDialogClosed calls this without a null check, so it must be set before the dialog can
	 * close.
	 */
	OnPreferenceChangeListener preferenceListener;

	/**
	 * Reads the default value from XML as a string. onSetInitialValue persists it when nothing is
	 * restored.
	 */
	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getString(index);
	}

	/**
	 * Clears the builder's standard buttons, so only the layout's own OK and Cancel views, back or
	 * an outside touch close the dialog.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);

	}

	public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
		preferenceListener = onPreferenceChangeListener;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			preferenceValue = getPersistedString(preferenceValue);
		} else {
			preferenceValue = (String) defaultValue;
			persistString(preferenceValue);
		}
	}

	/**
	 * positiveResult is not used; mSaveBoolean decides what is reported. The watchers update
	 * mCloudAuthInfo while the user types, so the caller's object already holds the edits even
	 * when null is reported on cancel.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		String idElement = "";
		String pwElement = "";
		
		idElement = id_edit.getText().toString();
		pwElement = password_edit.getText().toString();

		if (mSaveBoolean) {
			preferenceListener.onPreferenceChange(this, mCloudAuthInfo);
		} else {
			preferenceListener.onPreferenceChange(this, null);
		}
		// Resets the flag so the next opening starts unsaved, even if the dialog was closed by
		// back or an outside touch.
		mSaveBoolean = false;
		
		// Closes any scan progress that is still showing when the dialog goes away mid-fetch.
		destroyCustomProgress();
		
		super.onDialogClosed(positiveResult);
	}
	
	int mMaxByte = 32;
	String mCharset = "UTF8";
	/**
	 * Returns how many characters fit in mMaxByte bytes if each character beyond ASCII keeps its
	 * extra byte cost. Example: "aé" is 3 bytes and 2 characters, so the result is 32 - (3 - 2) =
	 * 31.
	 */
	protected int calculateMaxLength(String dest) {
		int byteLength = getByteLength(dest);
		return mMaxByte - (byteLength - dest.length());
	}

	/**
	 * If the charset is unsupported, every string counts as 0 bytes, and the byte filter then
	 * stops limiting.
	 */
	private int getByteLength(String str) {
		try {
			return str.getBytes(mCharset).length;
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
	}

	/**
	 * Counts how many characters of source, from start, fit in the bytes dest leaves free. It
	 * drops one trailing character at a time. Example: dest uses 30 bytes, so 2 are free, and
	 * source is "éé" at 4 bytes. Dropping one character gives "é" at 2 bytes, so the result is 1.
	 */
	protected int plusMaxLength(String dest, String source, int start) {
		int srcLength = source.length();
		int destByteLength = getByteLength(dest.toString());
		int max = mMaxByte - destByteLength;
		if (max < 0) {
			return 0; // ignore
		}

		// The loop ends by srcLength 0 at the latest, because an empty string is 0 bytes and max
		// is not negative here.
		int byteLength = getByteLength(source.subSequence(start, start + srcLength).toString());
		while (byteLength > max) {
			srcLength--; // drop one character at a time until it fits
			byteLength = getByteLength(source.subSequence(start, start + srcLength).toString());
		}
		return srcLength;
	}
	
	@Override
	public void onBindDialogView(View view) {
		// Kept so setEnableHotspotEditMode can find the row backgrounds later.
		mLayoutBg = view;
		
		authInfoLayout = view.findViewById(R.id.cloud_ap_connect_info_layout);

		view.findViewById(R.id.text_cloud_hotspot_setting_title).setVisibility(View.GONE);
		view.findViewById(R.id.text_cloud_hotspot_setting_title_2).setVisibility(View.VISIBLE);

		title_text = (TextView) view.findViewById(R.id.wifi_login_title_text);
		title_text.setVisibility(View.GONE);
		id_edit = (EditText) view.findViewById(R.id.wifi_login_editId);
		// Sends the SSID text to the slot whose toggle is checked, or to slot 1 in single mode.
		// Programmatic setText also fires this, so filling the field writes the value back into
		// the selected slot.
		id_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!mMultiHotSpotMode)
					mCloudAuthInfo.std_ssid_1 = s.toString();		
				else {
					if(mHotSpotBtn_1.isChecked())
						mCloudAuthInfo.std_ssid_1 = s.toString();
					else if(mHotSpotBtn_2.isChecked())
						mCloudAuthInfo.std_ssid_2 = s.toString();
					else if(mHotSpotBtn_3.isChecked())
						mCloudAuthInfo.std_ssid_3 = s.toString();					
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		// Drops the whole inserted chunk if any character falls outside ASCII letters, digits,
		// space and the listed punctuation. Returning "" rejects the chunk and null keeps it.
		// Example: pasting "ab€" inserts nothing.
		InputFilter inputFilterSpace = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				Pattern cannotUsedPattern = Pattern.compile(".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");

				Matcher matcher = cannotUsedPattern.matcher(source);
				if (matcher.matches()) {
					return "";
				}
				return null;
			}
		};

		InputFilter inputFilterLimit = null;
		// LengthFilter counts UTF-16 characters, not bytes. The byte checks happen on OK.
		inputFilterLimit = new InputFilter.LengthFilter(mCloudSSID_Max);

		// Builds the text as it would look after the edit. It then allows only as many new
		// characters as still fit in 32 UTF-8 bytes, using two measures: over (characters allowed
		// after multibyte extras) and plus (characters of the insert that fit the free bytes).
		InputFilter inputFilterLimitByte = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String willDest = new String();
                willDest = willDest + dest.subSequence(0, dstart);
                willDest += source.subSequence(start, end);
                willDest += dest.subSequence(dend, dest.length());

                // Example: dest is 31 ASCII characters and "é" is appended. willDest is 33 bytes
                // and 32 characters, so calculateMaxLength gives 31 and over is 31 - 31 = 0. plus
                // is also 0 because 2 bytes exceed the 1 free byte, so the insert is rejected.
                int over = calculateMaxLength(willDest.toString()) - (dest.length() - (dend - dstart));
                if (over < 0) {
                    over = 0;
                }

                int plus = plusMaxLength(dest.toString(), source.toString(), start);

                if (over <= 0 && plus <= 0) {
                    return "";
                } else if (over >= (end - start)) {
                    return null; // keep original
                } else if (dest.length() == 0 && plus <= 0) {
                    return source.subSequence(start, start + over);
                } else if (plus <= 0) {
                    return "";
                } else {
                    return source.subSequence(start, start + plus);
                }
            }
		};

		// ASCII-only SSIDs get the character-set filter. Multi-language SSIDs get the byte filter
		// instead and may contain any character.
		if (!mCloudSSID_MultiLanguage)
			id_edit.setFilters(new InputFilter[]{inputFilterSpace, inputFilterLimit});
		else
			id_edit.setFilters(new InputFilter[]{inputFilterLimit,inputFilterLimitByte});

		password_edit = (EditText) view.findViewById(R.id.wifi_login_editPassword);
		password_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!mMultiHotSpotMode)
					mCloudAuthInfo.std_pw_1 = s.toString();
				else {
					if(mHotSpotBtn_1.isChecked())
						mCloudAuthInfo.std_pw_1 =s.toString();
					else if(mHotSpotBtn_2.isChecked())
						mCloudAuthInfo.std_pw_2 = s.toString();
					else if(mHotSpotBtn_3.isChecked())
						mCloudAuthInfo.std_pw_3 = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		// The password always uses the ASCII filter and the SSID character cap. Its own byte
		// limits are checked only on OK.
		password_edit.setFilters(new InputFilter[] { inputFilterSpace, inputFilterLimit });

		id_text = (TextView) view.findViewById(R.id.wifi_login_id_text);
		password_text = (TextView) view.findViewById(R.id.wifi_login_password_text);
		mShowPasswordCheckBox = (CheckBox) view.findViewById(R.id.wifi_show_password_checkbox);
		mDockingWifiHotspotCheckBox = (CheckBox) view.findViewById(R.id.docking_wifi_hotspot_checkbox);
		
		// Stores the checkbox state in the slot whose toggle is checked. If no toggle is checked,
		// nothing is stored.
		mDockingWifiHotspotCheckBox.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
				boolean check = mDockingWifiHotspotCheckBox.isChecked();
				if(mHotSpotBtn_1.isChecked())
					mCloudAuthInfo.dockingHotspot_1 = check;
				else if(mHotSpotBtn_2.isChecked())
					mCloudAuthInfo.dockingHotspot_2 = check;
				else if(mHotSpotBtn_3.isChecked())
					mCloudAuthInfo.dockingHotspot_3 = check;
			}
			
		});
		
		view.findViewById(R.id.button_garage_wifi_hotspot_info).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String strMessage = mContext.getString(R.string.garage_wifi_hotspot_info);
				CustomDialog dialog = new CustomDialog(mContext, 0, "", strMessage, true, false);
				dialog.show();
			}
		});

		if (mAuthMode == WEB_MODE) {
			id_text.setText("ID");
		} else if (mAuthMode == AP_MODE) {
			String auth_string = mContext.getString(R.string.wifi_auth_type);
			title_text.setText(auth_string);
			id_text.setText(mContext.getString(R.string.wifi_auth_ssid_text));
		} else if (mAuthMode == STA_MODE) {
			id_text.setText(mContext.getString(R.string.hotspot_name_ssid));
		} else {
			id_text.setText(mContext.getString(R.string.hotspot_name_ssid));
		}

		password_text.setText(mContext.getString(R.string.password));
		mConfCancelButton = view.findViewById(R.id.conf_cancel_button);
		// dismiss triggers onDialogClosed, which sees mSaveBoolean false and reports null.
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSaveBoolean = false;
				getDialog().dismiss();
			}
		});

		mConfOkButton = view.findViewById(R.id.conf_ok_button);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idElement = "";
				String pwElement = "";
				idElement = id_edit.getText().toString();
				pwElement = password_edit.getText().toString();
				// getBytes uses the platform default charset, which is UTF-8 on Android. The STA
				// limits therefore count bytes: "café" counts as 5.
				byte [] tmpIdBuf = idElement.getBytes();
				byte [] tmpPwBuf = pwElement.getBytes();

				// Web mode allows only letters, digits, '-' and '_' in both fields. Empty fields
				// pass this check.
				if (mAuthMode == WEB_MODE) {
					if (!check_valid_auth_string(idElement)) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.id_character_is_invalid));
						return;
					}

					if (!check_valid_auth_string(pwElement)) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.pw_character_is_invalid));
						return;
					}

					mSaveBoolean = true;
					getDialog().dismiss();
				} else if (mAuthMode == AP_MODE) {
					// In AP mode an empty SSID is accepted without the character check, but the
					// password is always checked.
					if (tmpIdBuf.length != 0) {
						if (!check_valid_auth_string(idElement)) {
							CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
							return;
						}
					}

					if (!check_valid_auth_string(pwElement)) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.pw_is_wrong));
						return;
					}

					mSaveBoolean = true;
					getDialog().dismiss();
				} else if (mAuthMode == STA_MODE) {
					if (tmpIdBuf == null) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_empty));
						return;
					}

					// With a non-zero minimum, an empty SSID gets the same too-short message
					// before the general minimum check below.
					if (mCloudSSID_Min != 0) {
						if (tmpIdBuf.length == 0) {
							CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_5_limit));
							return;
						}
					}

					if (tmpIdBuf.length < mCloudSSID_Min) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_5_limit));
						return;
					}

					if (tmpIdBuf.length > mCloudSSID_Max) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_too_long));
						return;
					}


					if (tmpPwBuf == null) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.pw_is_empty));
						return;
					}

					// The password limits apply only to the slot currently in the fields. Other
					// slots are not length-checked.
					if(tmpPwBuf.length < mCloudPassword_Min){
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.pw_is_too_short));
						return;
					}
					
					if (tmpPwBuf.length > mCloudPassword_Max) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.pw_is_too_long));
						return;
					}

					
					// Unlike the length checks, the character check covers every slot. Unless
					// multi-language is on, null or empty SSIDs fail, so multi-hotspot mode needs
					// all three filled. The first failing slot is selected and loaded so the user
					// sees it.
					if(!check_valid_ssid_string(mCloudAuthInfo.std_ssid_1)) {
						CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
						if(mMultiHotSpotMode) {
							// The toggle is switched before the fields are refilled. The watchers
							// then write the loaded text into the slot being shown and not into
							// the previously selected one.
							setCheckHotSpotBtn(mHotSpotBtn_1.getId());
							touchHotSpotBtn(mHotSpotBtn_1.getId());
						}
						return;						
					}
					else {
						if(mMultiHotSpotMode) {
							if(!check_valid_ssid_string(mCloudAuthInfo.std_ssid_2)) {
								CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
								setCheckHotSpotBtn(mHotSpotBtn_2.getId());
								touchHotSpotBtn(mHotSpotBtn_2.getId());
								return;
							}
							else if(!check_valid_ssid_string(mCloudAuthInfo.std_ssid_3)) {
								CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
								setCheckHotSpotBtn(mHotSpotBtn_3.getId());
								touchHotSpotBtn(mHotSpotBtn_3.getId());
								return;
							}
						}						
					}
					
					mSaveBoolean = true;
					getDialog().dismiss();
				}
			}
		});

		// Reset on each bind, so a model change between openings takes effect. Exact name matches
		// are tested before the substring checks further down.
		mMultiHotSpotMode = false;
		if(mModelName.compareTo("650S2") == 0||mModelName.compareTo("650S1") == 0 ) {
			mMultiHotSpotMode = true;
		} else if(mModelName.compareTo("650GW") == 0||mModelName.compareTo("650GW1CH") == 0) {
			// Multi-hotspot mode starts at firmware 2.005. Example: 2.004 stays single, 2.005
			// switches on.
			if(Float.compare(mFirmwareVersion, (float) 2.005) >= 0)
				mMultiHotSpotMode =true;
		} else if(mModelName.compareTo("750S2") == 0||mModelName.compareTo("750S1") == 0) {
			mMultiHotSpotMode = true;
			// Docking applies only inside this half-open range. Example: 1.010 enables it, while
			// 1.018 and 1.008 do not.
			if(Float.compare(mFirmwareVersion, (float) 1.009) >= 0 && Float.compare(mFirmwareVersion, (float) 1.018) < 0)   // Hotspot Docking으로 인한 ver. 제한
				mGarageHotSpotEnable = true;
		} else if(mModelName.compareTo("900S2") == 0||mModelName.compareTo("900S1") == 0) {
			mMultiHotSpotMode = true;
			mShowNotCompatible5GHzMsg = false;
			if(Float.compare(mFirmwareVersion, (float) 1.003) >= 0 && Float.compare(mFirmwareVersion, (float) 1.013) < 0)    // Hotspot Docking으로 인한 ver. 제한
				mGarageHotSpotEnable = true;
		} else if(mModelName.compareTo("650LS2") == 0 || mModelName.compareTo("650LS1") == 0 || 
				mModelName.compareTo("550LS2") == 0 || mModelName.compareTo("550LS1") == 0 ) {
			mMultiHotSpotMode = true;
		} else if(mModelName.compareTo("750G2") == 0||mModelName.compareTo("750G1") == 0) {
			mMultiHotSpotMode = true;
			// Docking here is enabled only below 1.003, the reverse of the ranges above.
			if(Float.compare(mFirmwareVersion, (float) 1.003) < 0)
				mGarageHotSpotEnable = true;
		} else if(mModelName.compareTo("750X2") == 0||mModelName.compareTo("750X1") == 0 ||
				mModelName.compareTo("750X3") == 0 || mModelName.compareTo("DR750X Plus") == 0 ||
				mModelName.compareTo("DR750X-3CH Plus") == 0) {
			mMultiHotSpotMode = true;
		} else if(mModelName.compareTo("900X2") == 0||mModelName.compareTo("900X1") == 0 || 
				mModelName.compareTo("DR900X Plus") == 0){
			mMultiHotSpotMode = true;
			mShowNotCompatible5GHzMsg = false;
		} else if(mModelName.compareTo("900XJ2") == 0||mModelName.compareTo("900XJ1") == 0) {
			mMultiHotSpotMode = true;
			mShowNotCompatible5GHzMsg = false;
		} else if(mModelName.compareTo("750GPRO2") == 0|| mModelName.compareTo("750GPRO1") == 0 ||
				mModelName.compareTo("DR750G Pro") == 0) {
			mMultiHotSpotMode = true;
		} else if(mModelName.compareTo("750LTE2") == 0|| mModelName.compareTo("750LTE1") == 0) {
			// For these models the two firmware thresholds are independent. Example: 1.003 gets
			// both docking and multi-hotspot, 1.007 gets only multi-hotspot.
			if(Float.compare(mFirmwareVersion, (float) 1.006) < 0)  // Hotspot Docking으로 인한 ver. 제한
				mGarageHotSpotEnable = true;

			if(Float.compare(mFirmwareVersion, (float) 1.001) >= 0)
				mMultiHotSpotMode =true;
		} else if(mModelName.compareTo("DR750X LTE Plus") == 0 || mModelName.compareTo("DR750K LTE") == 0) {
			mMultiHotSpotMode = true;
		} else if(mModelName.contains("BlackVue 7")) {	// All 7G Model
			mMultiHotSpotMode = true;
		} else if(mModelName.contains("BlackVue 9")) {
			mMultiHotSpotMode = true;
			mShowNotCompatible5GHzMsg = false;
		} else if(mModelName.compareTo("BlackVue 7G Pro") == 0) {
			mMultiHotSpotMode = true;
		}

		// In single mode the toggles are never looked up and stay null.
		if(mMultiHotSpotMode)
			initHotSpotSelectBtn(view);
		else {
			view.findViewById(R.id.wifi_login_title_text).setVisibility(View.GONE);
			view.findViewById(R.id.hotspot_select_btn_bg).setVisibility(View.GONE);
		}
			
		
		if(mGarageHotSpotEnable == false)
			view.findViewById(R.id.garage_wifi_hotspot_checkbox_bg).setVisibility(View.GONE);
		
		mShowPasswordCheckBox.setOnCheckedChangeListener(this);

		mAPListRefreshButton = (Button) view.findViewById(R.id.ap_rescan_button);
		mAPListRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new cloudAPListGetAsyncTask().execute();
			}
		});

		mCloudAPListViewBg = view.findViewById(R.id.view_list_cloud_ap_list_bg);
		mCloudAPListViewBg.setVisibility(View.GONE);

		mCloudAPListView = (ListView) view.findViewById(R.id.list_cloud_ap_list);

		// Without a CommuManager there is nothing to scan, so the list and the rescan button are
		// hidden and the connected-hotspot banner is shown.
		if (mCommuManager == null) {
			mCloudAPListViewBg.setVisibility(View.GONE);
			view.findViewById(R.id.ap_rescan_button).setVisibility(View.GONE);
			title_text.setText(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
			
			view.findViewById(R.id.view_currently_connected_hotspot_bg).setVisibility(View.VISIBLE);
		} else {
			new cloudAPListGetAsyncTask().execute();
			Handler handler = new Handler();
			// Posted so the progress appears after the bind has finished.
			handler.post(new Runnable() {

				@Override
				public void run() {
					createCustomProgress(mContext.getResources().getString(R.string.search_for_cloud_ap), mContext.getResources().getString(R.string.please_wait));
				}
			});
		}		
		
		// Toggle 1 is selected before the fields are filled so the watchers write into slot 1.
		// That write stores the trimmed values back into the shared object, so surrounding spaces
		// are lost.
		if(mCloudAuthInfo != null) {
			if(mMultiHotSpotMode)
				setCheckHotSpotBtn(mHotSpotBtn_1.getId());
			
			id_edit.setText(mCloudAuthInfo.std_ssid_1.trim());
			password_edit.setText(mCloudAuthInfo.std_pw_1.trim());
			
			setCurConnectedCloudHotspot(mCloudAuthInfo.std_ssid_1.trim());
			
			// This only ever checks the box, it never unchecks it. Its state otherwise comes from
			// the layout.
			if(mGarageHotSpotEnable) {
				if(mCloudAuthInfo.dockingHotspot_1)
					mDockingWifiHotspotCheckBox.setChecked(true);
			}
		}
		
		TextView notCompatible5GHz = (TextView) view.findViewById(R.id.text_not_compatible_5ghz);
		if(mShowNotCompatible5GHzMsg == false)
			notCompatible5GHz.setVisibility(View.GONE);
		else 
			notCompatible5GHz.setVisibility(View.VISIBLE);		
			
		super.onBindDialogView(view);
	}

	/**
	 * Toggle 1 starts selected. In right-to-left layouts the outer toggles swap their background
	 * drawables so the end caps match. Clicking the selected toggle would turn it off, so the
	 * handlers re-check it, which keeps exactly one toggle on.
	 */
	private void initHotSpotSelectBtn(View view) {
		mHotSpotBtn_1 = (ToggleButton) view.findViewById(R.id.btn_hotspot_1);
		mHotSpotBtn_1.setChecked(true);
		
		mHotSpotBtn_2 = (ToggleButton) view.findViewById(R.id.btn_hotspot_2);		
		mHotSpotBtn_3 = (ToggleButton) view.findViewById(R.id.btn_hotspot_3);
		
		if(PTA_Application.isRTLDirectionality()) {
			mHotSpotBtn_1.setBackgroundResource(R.drawable.radio_btn_right);
			mHotSpotBtn_3.setBackgroundResource(R.drawable.radio_btn_left);
		}
		
		mHotSpotBtn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(mHotSpotBtn_1.isChecked()) {					
					setCheckHotSpotBtn(mHotSpotBtn_1.getId());
					touchHotSpotBtn(mHotSpotBtn_1.getId());
					// Loads the slot's docking flag after its text, so the checkbox matches the
					// slot now shown.
					mDockingWifiHotspotCheckBox.setChecked(mCloudAuthInfo.dockingHotspot_1);
				}
				else
					mHotSpotBtn_1.setChecked(true);
			}			
		});
		
		mHotSpotBtn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mHotSpotBtn_2.isChecked()) {										
					setCheckHotSpotBtn(mHotSpotBtn_2.getId());					
					touchHotSpotBtn(mHotSpotBtn_2.getId());
					mDockingWifiHotspotCheckBox.setChecked(mCloudAuthInfo.dockingHotspot_2);
				}
				else
					mHotSpotBtn_2.setChecked(true);
			}			
		});
		
		mHotSpotBtn_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mHotSpotBtn_3.isChecked()) {					
					setCheckHotSpotBtn(mHotSpotBtn_3.getId());
					touchHotSpotBtn(mHotSpotBtn_3.getId());
					mDockingWifiHotspotCheckBox.setChecked(mCloudAuthInfo.dockingHotspot_3);
				}
				else
					mHotSpotBtn_3.setChecked(true);
			}			
		});

	}

	/**
	 * Makes the three toggles act as one radio group and refreshes the edit lock for the chosen
	 * slot. Slot 1's SSID must be non-null, because it is trimmed.
	 */
	private void setCheckHotSpotBtn(int id) {
		if(id == R.id.btn_hotspot_1) {
			mHotSpotBtn_2.setChecked(false);
			mHotSpotBtn_3.setChecked(false);
			setCurConnectedCloudHotspot(mCloudAuthInfo.std_ssid_1.trim());
		} else if(id == R.id.btn_hotspot_2) {
			mHotSpotBtn_1.setChecked(false);
			mHotSpotBtn_3.setChecked(false);
			setCurConnectedCloudHotspot(mCloudAuthInfo.std_ssid_2 == null ? null : mCloudAuthInfo.std_ssid_2.trim());
		} else if(id == R.id.btn_hotspot_3) {
			mHotSpotBtn_1.setChecked(false);
			mHotSpotBtn_2.setChecked(false);
			setCurConnectedCloudHotspot(mCloudAuthInfo.std_ssid_3 == null ? null : mCloudAuthInfo.std_ssid_3.trim());
		}
	}
	
	/**
	 * Copies the chosen slot into both fields. A null value shows as empty, and the watcher then
	 * stores "" in that slot in place of null.
	 */
	private void touchHotSpotBtn(int id) {
		String ssid = null;
		String pwd = null;
		if(id == R.id.btn_hotspot_1) {
			ssid = mCloudAuthInfo.std_ssid_1;
			pwd = mCloudAuthInfo.std_pw_1;
		} else if(id == R.id.btn_hotspot_2) {
			ssid = mCloudAuthInfo.std_ssid_2;
			pwd = mCloudAuthInfo.std_pw_2;
		} else if(id == R.id.btn_hotspot_3) {
			ssid = mCloudAuthInfo.std_ssid_3;
			pwd = mCloudAuthInfo.std_pw_3;
		}

		if(ssid != null)
			id_edit.setText(ssid);
		else
			id_edit.setText("");
		
		if(pwd != null)
			password_edit.setText(pwd);
		else
			password_edit.setText("");			
	}
	
	/**
	 * Accepts only ASCII letters, digits, '-' and '_'. The empty string passes because the pattern
	 * needs at least one other character. Example: "cam_1-a" passes and "cam 1" fails on the
	 * space.
	 */
	private boolean check_valid_auth_string(String str) {
	    str = str.toUpperCase(Locale.US);
		Pattern cannotUsedPattern = Pattern.compile(".*[^-_a-zA-Z0-9].*");			
		Matcher mather = cannotUsedPattern.matcher(str);			
		if (mather.find()) {
			return false;
		}

		return true;
	}
	
	/**
	 * Uses the same character set as the SSID input filter, but rejects null and empty values.
	 * Example: "Home WiFi!" passes and "Café" fails.
	 */
	private boolean check_valid_ssid_string(String str) {
		if (mCloudSSID_MultiLanguage) {
			return true;
		}
		
		if(str == null || str.isEmpty()) {
			return false;
		}
		
	    str = str.toUpperCase(Locale.US);

		Pattern cannotUsedPattern = Pattern.compile(".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");			
		Matcher mather = cannotUsedPattern.matcher(str);			
		if (mather.find())
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Showing the alert does not block. Callers return right after it, which leaves the settings
	 * dialog open for correction.
	 */
	public void alert_ok_dialog(String str) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(str)
		.setCancelable(true)
		.setPositiveButton(mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		final AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	/**
	 * Only the show-password checkbox registers this listener. Checking it shows the password as
	 * plain text.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	/**
	 * The first call creates the controller and starts a scan, and results arrive through
	 * statusChange. Later calls rebuild the list from mWifiInfoList, so they need statusChange to
	 * have run at least once.
	 */
	public void initCloudWifiList() {
		if (wifiInfoController == null) {
			createCustomProgress(mContext.getResources().getString(R.string.search_for_wifi_blackvue), mContext.getResources().getString(R.string.please_wait));
			wifiInfoController = new WifiInfoController(mContext, false);
			wifiInfoController.setListener(this);
			wifiInfoController.initWifiInfo();
		}
		else {			
			mCloudAPArrayList = mWifiInfoList.getWifiArrayList();
			mCloudAPListAdapter = new CameraListAdapter(mContext, mCloudAPArrayList);
			mCloudAPListView.setAdapter(mCloudAPListAdapter);
		}
	}
	
	@Override
	public void statusChange(int status) {
		// 4 and 6 are the statuses reporting a finished wifi scan
		if (status == 4 || status == 6) {
			// The controller may report from another thread. mHandler is bound to the thread that
			// built this preference, so list and view updates happen there.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWifiInfoList = wifiInfoController.getWifiInfoList();
					mCloudAPArrayList = mWifiInfoList.getWifiArrayList();
					mCloudAPListAdapter = new CameraListAdapter(mContext, mCloudAPArrayList);
					mCloudAPListView.setAdapter(mCloudAPListAdapter);
					mCloudAPListViewBg.setVisibility(View.VISIBLE);
					
					destroyCustomProgress();
				}
			});
		}
	}
	
	private Handler mHandler = new Handler();
	
	/**
	 * Row views are reused. The position is stored in the tag on every getView, so the click
	 * listener attached once at inflation reads the current row. The context must be an Activity
	 * for the inflater cast.
	 */
	public class CameraListAdapter extends ArrayAdapter<String> {
		Context context;
		ArrayList<String> ssidArrayList;
		TextView ssidLabelView = null;

		public CameraListAdapter(Context context, ArrayList<String> wifiArrayList) {
			super(context, R.layout.row_camera_wifi_list, wifiArrayList);
			this.context = context;
			this.ssidArrayList = wifiArrayList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.row_cloud_ap_list, null);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						
						String wifiInfoSsid = ssidArrayList.get(position).trim();
						if (!check_valid_ssid_string(wifiInfoSsid)) {
							CloudAPAuthConfigurationPreference.this.alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
						}
						else {
							final InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							
							// Filling the fields goes through the watchers, so the selected slot
							// gets this SSID and an empty password.
							id_edit.setText(wifiInfoSsid);
							password_edit.setText("");
							
							Handler handler = new Handler();
							// The 200 ms delay lets the text update settle before focus moves and
							// the keyboard opens.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									id_edit.requestFocus();
									imm.showSoftInput(id_edit, 0);
								}
							}, 200);
						}
						// Shown even after an invalid pick, so the user can type an SSID by hand.
						authInfoLayout.setVisibility(View.VISIBLE);
					}
				});
			}
			ssidLabelView = (TextView) convertView.findViewById(R.id.text_cloud_ap_ssid);
			convertView.setTag(position);
			ssidLabelView.setText(ssidArrayList.get(position));
			return convertView;
		}
	}
	
	/**
	 * Fetches the camera's AP list off the main thread. A timeout or protocol error cancels the
	 * command and leaves isReceivedAPList false, so onPostExecute shows the no-list toast.
	 */
	private class cloudAPListGetAsyncTask extends AsyncTask<Void, String, Void> {
		private boolean isReceivedAPList = false;
		
		@Override
		protected void onPostExecute(Void result) {
			if (isReceivedAPList) {
				mCloudAPListAdapter = new CameraListAdapter(mContext, mCloudAPArrayList);
				mCloudAPListView.setAdapter(mCloudAPListAdapter);
				mCloudAPListViewBg.setVisibility(View.VISIBLE);				
			}
			else {
				Toast toast = PTA_Application.showCustomToast(mContext, mContext.getResources().getString(R.string.no_ap_list), Toast.LENGTH_LONG);
				toast.show();
			}
			
			destroyCustomProgress();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			createCustomProgress(mContext.getResources().getString(R.string.search_for_cloud_ap), mContext.getResources().getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			String apList = "";
			try {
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
			
			// Each "Search " marker starts a new line. The text before the first marker is dropped
			// and blank entries are removed. Example: "LIST Search net1 Search net2" gives ["net1
			// ", "net2"]. Entries keep trailing spaces, which the row click trims.
			apList = apList.replace("Search ", "\n");
			if (apList != null && !apList.isEmpty()) {
				String [] ARssidList = apList.split("\n");
				ArrayList<String> realSsidList = new ArrayList<String>(Arrays.asList(ARssidList));
				realSsidList.remove(0);
				if (realSsidList.size() > 0) {
					// Walks backwards so removing an entry does not shift the indexes still to be
					// visited.
					for (int i = realSsidList.size() - 1; i >= 0; i--) {
						if(realSsidList.get(i).trim().compareTo("") == 0)
							realSsidList.remove(i);
					}	
				}				
				
				mCloudAPArrayList = realSsidList;
				isReceivedAPList = true;
			}
			return null;
		}
		
		protected void onCancelled() {
		};
	}
	
	void createCustomProgress(String title, String message) {
		PTA_Application.createCustomProgress(mContext, title, message);
	}
	
	void destroyCustomProgress() {
		PTA_Application.destroyCustomProgress();
	}
	
	/**
	 * Every title passed in is replaced with an empty string.
	 */
	public void setDialogTitle(final String title) {
		super.setDialogTitle("");
	}
	
	/**
	 * Applies only without a CommuManager. Editing is locked when the slot's SSID exactly matches,
	 * case included, the hotspot the phone is connected to. Example: connected "Car" with slot
	 * "Car" locks the fields, while slot "Home" or an empty SSID leaves them editable.
	 */
	private void setCurConnectedCloudHotspot(String hotspotSSID) {
		if(mCommuManager != null)
			return;
		
		String connectedHotspotSSID = hotspotSSID;
		if(connectedHotspotSSID == null) {
			connectedHotspotSSID = "";
		}
		
		if (CloudListCameraActivity.mCurConnectedCloudHotspot.isEmpty()
				|| (connectedHotspotSSID == null || connectedHotspotSSID.isEmpty())){
			setEnableHotspotEditMode(true);
			return;
		}
		
		boolean enable = false;
		int compareID = CloudListCameraActivity.mCurConnectedCloudHotspot.compareTo(connectedHotspotSSID); 
		if(compareID == 0)
			enable = false;
		else
			enable = true;
		
		setEnableHotspotEditMode(enable);
	}
	
	/**
	 * The slot toggles are not disabled, so the user can still switch to another slot. The
	 * connected-hotspot label is visible only while the fields are locked.
	 */
	private void setEnableHotspotEditMode(boolean enable) {
		mLayoutBg.findViewById(R.id.view_ssid_edit_bg).setEnabled(enable);
		id_edit.setEnabled(enable);	
		mLayoutBg.findViewById(R.id.view_password_edit_bg).setEnabled(enable);
		password_edit.setEnabled(enable);
		mLayoutBg.findViewById(R.id.garage_wifi_hotspot_checkbox_bg).setEnabled(enable);
		mShowPasswordCheckBox.setEnabled(enable);
		mLayoutBg.findViewById(R.id.button_garage_wifi_hotspot_info).setEnabled(enable);
		mLayoutBg.findViewById(R.id.text_not_compatible_5ghz).setEnabled(enable);
		mLayoutBg.findViewById(R.id.text_currently_connected_hotspot).setVisibility(enable ? View.GONE : View.VISIBLE);
	}
	
	private void changeHotspotSelectBtnText(int id, boolean isClicked) {
	}

	private String getString(int id) {
		return null;
	}
}
