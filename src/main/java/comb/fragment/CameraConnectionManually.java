/*
 * Fragment where the user types a camera's Wi-Fi SSID and password by hand. The continue button
 * checks both lengths and forwards the click to the listener from setButtonClickListener; the host
 * then reads the values through getSSID and getPassword. Input filters cap the SSID at 32
 * characters and 32 UTF-8 bytes and drop input with quotes or backslashes, while the password
 * accepts only a printable ASCII set. On creation the SSID is prefilled from the current Wi-Fi
 * connection when PTA_Application.isBlackVueMac accepts its BSSID. The help popup is shown unless
 * a stored flag is set.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.gui.CustomEditText;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class CameraConnectionManually extends Fragment {
	private View.OnClickListener mBtnClickListener = null;

	private CameraConnectionActivity mParentActivity = null;
	private Bundle mBundle = null;
	
	/**
	 * Defaults to 100; 101 and 102 both select the phone-to-camera title and show the cloud hint,
	 * and any other value selects the manual title.
	 */
	private int mMode = 100;
	
	TextView mTitle = null;
	CustomEditText mCustomEditTextSSID = null;
	CustomEditText mCustomEditTextPassword = null;
	View mContinueBtn = null;

	/**
	 * Byte limit and charset name used by the SSID byte filter and its helpers.
	 */
	int mMaxByte = 32;
	String mCharset = "UTF8";
	
	public static CameraConnectionManually newInstance(CameraConnectionActivity activity, int mode) {
		CameraConnectionManually fragment = new CameraConnectionManually();
		fragment.mParentActivity = activity;
		fragment.mMode = mode;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		
	}

	public void setButtonClickListener(View.OnClickListener clickListener) {
		mBtnClickListener = clickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_camera_connection_manually, container, false);

		mTitle = (TextView)view.findViewById(R.id.text_camera_connection_manually_title);
		TextView tvToConnect = (TextView)view.findViewById(R.id.text_to_connect_to_the_cloud);
		
		if(mMode == 101) {
			mTitle.setText(getString(R.string.connect_your_phone_to_the_camera));

			tvToConnect.setVisibility(View.VISIBLE);
		}
		else if(mMode == 102) {
			mTitle.setText(getString(R.string.connect_your_phone_to_the_camera));

			tvToConnect.setVisibility(View.VISIBLE);
		}
		else {
			mTitle.setText(getString(R.string.s_connect_to_camera_manually));
			
			tvToConnect.setVisibility(View.GONE);
		}
		
		InputFilter exceptSupportCharactersFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning "" drops the whole inserted text if any character in it falls outside
				// the allowed ASCII set; e.g. a pasted "pässword" is dropped entirely. Returning
				// null keeps the text as typed.
				Pattern pattern = Pattern.compile(".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");
				
				if(pattern.matcher(source).matches()) {
					return "";
				}
				
				return null;
			}
		};

		InputFilter exceptQuotesFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// A single double quote or backslash drops all of the inserted text, not only that
				// character.
				Pattern pattern = Pattern.compile(".*[\"\\\\].*");
				
				if(pattern.matcher(source).matches()) {
					return "";
				}
				
				return null;
			}
		};

		// Limits the input to mMaxByte bytes in mCharset
		InputFilter byteFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would read after the edit: dest before the edit point,
				// then the new characters, then dest after the replaced range.
				String removeString = new String();
				removeString += dest.subSequence(0,dstart);
				removeString += source.subSequence(start,end);
				removeString += dest.subSequence(dend, dest.length()); 

				// Simplifies to mMaxByte minus the result's byte length plus the number of
				// inserted characters, so it reaches end-start exactly when the whole result fits
				// in 32 bytes; e.g. dest "abc" plus "é" gives 32-5+1 = 28.
				int allowMax = calculateMaxLength(removeString) - (dest.length()-(dend-dstart));

				if(allowMax < 0) {
					allowMax = 0;
				}

				// When the result is too long, this keeps the longest prefix of the new text that
				// fits. E.g. 30 ASCII bytes in dest and a pasted "éé" give allowMax 32-34+2 = 0
				// and dividByte 1, so only "é" is inserted and the text reaches exactly 32 bytes.
				int dividByte = plusMaxLength(dest.toString(), source.toString(), start);

				if(allowMax <= 0 && dividByte <=0 ) {
					return "";
				}

				if (allowMax >= (end-start)) {
					return null;
				} 

				if(dest.length() == 0 && dividByte <=0) {
					return source.subSequence(start, start+allowMax);
				}
				else {
					if(dividByte <=0) {
						return "";
					}
					else {
						return source.subSequence(start, start+dividByte);
					}
				}
			}
		};

		// Caps both fields at 32 characters, while the byte filter also caps the SSID's UTF-8
		// bytes.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(32);

		mCustomEditTextSSID = (CustomEditText) view.findViewById(R.id.customedit_camera_connection_manually_ssid);
		mCustomEditTextSSID.setInputType(InputType.TYPE_CLASS_TEXT);
		mCustomEditTextSSID.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mCustomEditTextSSID.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both watchers apply the same rule: continue is enabled only while both fields
				// are non-empty. All the fields they read are assigned before the SSID prefill
				// below calls setText.
				String ssid = mCustomEditTextSSID.getText();
				String pw = mCustomEditTextPassword.getText();
				
				if(!ssid.isEmpty() && !pw.isEmpty()) {
					mContinueBtn.setEnabled(true);
				}
				else {
					mContinueBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mCustomEditTextPassword = (CustomEditText) view.findViewById(R.id.customedit_camera_connection_manually_password);
		mCustomEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mCustomEditTextPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mCustomEditTextPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String ssid = mCustomEditTextSSID.getText();
				String pw = mCustomEditTextPassword.getText();
				
				if(!ssid.isEmpty() && !pw.isEmpty()) {
					mContinueBtn.setEnabled(true);
				}
				else {
					mContinueBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Each filter receives the previous one's output, so the SSID is first cut to 32
		// characters, then to 32 bytes, and then dropped if it holds a quote or backslash.
		mCustomEditTextSSID.setFilters(new InputFilter[] {lengthFilter, byteFilter, exceptQuotesFilter});
		mCustomEditTextPassword.setFilters(new InputFilter[] {exceptSupportCharactersFilter, lengthFilter, exceptQuotesFilter});

		mContinueBtn = view.findViewById(R.id.btn_camera_connection_manually_connect);
		// Starts disabled, because the watchers run only on text changes.
		mContinueBtn.setEnabled(false);
		mContinueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean showWarning = false;

				String ssid = mCustomEditTextSSID.getText().trim();

				// The trimmed SSID must have 5 to 32 characters; e.g. "  cam1 " trims to "cam1",
				// which is 4 characters and fails.
				if(ssid.length() > 32 || ssid.length() < 5) {
					mCustomEditTextSSID.setErrorMode(true, mParentActivity.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
					showWarning = true;
				}
				
				String password = mCustomEditTextPassword.getText();

				// The password is not trimmed, so spaces count toward its 8 to 32 characters. Both
				// errors can show at once before the click returns.
				if(password.length() > 32 || password.length() < 8) {
					mCustomEditTextPassword.setErrorMode(true, mParentActivity.getString(R.string.s_password_must_be_at_least_8_characters_long));
					showWarning = true;
				}
				
				if(showWarning) {
					return;
				}
				else {
					// The host listener is read at click time, so it must be non-null by the time
					// a valid click happens.
					mBtnClickListener.onClick(v);
				}
			}
		});
		view.findViewById(R.id.text_where_find_ssid_and_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParentActivity.showPopup_EasyWifiDirect();
			}
		});

		// The prefill setText below runs after all filters and watchers are in place.
		WifiManager wifiManager = (WifiManager) mParentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		// Prefill the SSID when already connected to a camera's access point
		if(PTA_Application.isBlackVueMac(wifiInfo.getBSSID())) {
			// WifiInfo reports a UTF-8 SSID wrapped in double quotes, so the quotes are removed
			// before prefilling.
			String connectedSsid = wifiInfo.getSSID().replace("\"", "");
			mCustomEditTextSSID.setText(connectedSsid);
		}

		// Mode 0 is a private preferences file. The popup appears on every creation until the
		// stored flag is true.
		SharedPreferences prefs = mParentActivity.getSharedPreferences("CAMERA_CONNECTION_MANUALLY_OVERLAY", 0);
		if(!prefs.getBoolean("CAMERA_CONNECTION_MANUALLY_OVERLAY", false)) {
			mParentActivity.showPopup_EasyWifiDirect();
		}
		

		return view;
	}
	
	/**
	 * Returns 32 minus the extra bytes that multi-byte characters need beyond one each; e.g. "abé"
	 * has 3 characters and 4 UTF-8 bytes, giving 31.
	 */
	protected int calculateMaxLength(String source) {
		int MaxByte = mMaxByte;
		MaxByte = MaxByte - (getByteLength(source) - source.length());

		return MaxByte;
	}

	/**
	 * Returns 0 if the charset name is not supported, which the byte filter then treats as
	 * fitting.
	 */
	private int getByteLength(String source) {
		try {
			return source.getBytes(mCharset).length;
		} catch (UnsupportedEncodingException e) {
		}

		return 0;
	}
	
	/**
	 * Finds the longest prefix of source from start whose bytes fit in what the whole of dest
	 * leaves of mMaxByte, shortening one character at a time. It returns 0 when dest alone is over
	 * the limit. The loop ends at the latest at an empty prefix, which has 0 bytes. Unlike the
	 * byte filter's first check, this counts all of dest, including any range being replaced.
	 */
	protected int plusMaxLength(String dest, String source, int start) {
		int plusLength = source.length();
		int MaxByte = mMaxByte;
		MaxByte = MaxByte - getByteLength(dest.toString());

		if(MaxByte < 0) {
			return 0;
		}
		else {
			while(true) {
				if(getByteLength(source.subSequence(start, start+plusLength).toString()) <= MaxByte) {
					return plusLength;
				} else {
					plusLength--;
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Trimmed the same way as the continue check, so the host gets exactly the value that was
	 * validated; the password is returned untrimmed.
	 */
	public String getSSID() {
		return mCustomEditTextSSID.getText().trim();
	}
	
	public String getPassword() {
		return mCustomEditTextPassword.getText();
	}

	/**
	 * Puts both fields into error mode at once with the check-again messages.
	 */
	public void setConnectionFailMode() {
		mCustomEditTextSSID.setErrorMode(true, mParentActivity.getString(R.string.s_check_your_ssid_again));
		mCustomEditTextPassword.setErrorMode(true, mParentActivity.getString(R.string.s_check_your_password_again));
	}

	/**
	 * Full-screen translucent dialog whose title copies mTitle's current text, so it can only be
	 * built after onCreateView. setTouchListener makes a tap on the background dismiss it.
	 */
	class EasyWifiDirectMessageDialog extends Dialog {
		public EasyWifiDirectMessageDialog(Context context) {
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.popup_easy_wifi_direct_msg);
			
			TextView title = (TextView) findViewById(R.id.text_popup_easy_wifi_direct_msg_title);
			title.setText(mTitle.getText().toString());
		}
		
		public void setTouchListener() {
			View bg = findViewById(R.id.view_easy_wifi_direct_popup_bg);
			
			bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
