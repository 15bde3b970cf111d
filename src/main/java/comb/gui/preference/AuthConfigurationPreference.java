/*
 * Shows a dialog that collects an ID or Wi-Fi SSID plus a password, checks both by auth mode, and
 * passes them to a registered change listener as one string joined by "####". Callers set the
 * prefill values, the mode, the length limits and the title before the dialog opens, because
 * onBindDialogView reads all of them when it builds the fields, input filters, labels and button
 * handlers. The layout's own OK button validates the input, sets mSaveBoolean and dismisses.
 * onDialogClosed then forwards the values only when that flag is set, and Cancel clears it.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.gui.CustomEditText;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnCheckedChangeListener so that a checkbox can switch the password field between
 * masked and plain text.
 */
public final class AuthConfigurationPreference extends
		DialogPreference implements CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	/**
	 * Holds the restored or default string from onSetInitialValue; the dialog fields are filled
	 * from mIdStr and mPasswordStr instead.
	 */
	private String preferenceValue = "";
	/**
	 * Prefill values for the two fields. They are trimmed when bound, and Cancel writes the same
	 * values back.
	 */
	private String mIdStr;
	private String mPasswordStr;

	private CustomEditText id_edit;
	private CustomEditText password_edit;

	private TextView id_text;
	private TextView password_text;

	/**
	 * Chooses both the ID label and the OK validation branch. A value other than 0, 1 or 2 keeps
	 * the label from the layout and makes OK do nothing.
	 */
	private int mAuthMode;

	public static final int WEB_MODE = 0;
	public static final int AP_MODE = 1;
	public static final int STA_MODE = 2;

	private String mModelStr;
	private String mMacStr;
	private TextView title_text;
	private View mConfCancelButton;
	private View mConfOkButton;
	/**
	 * Set only by OK after validation passes; onDialogClosed reads it and clears it.
	 */
	private boolean mSaveBoolean = false;

	// Wi-Fi SSID
	private int mWifiSSID_Min = 5;
	/**
	 * The max is applied as a character limit by the LengthFilter and as a byte limit in the
	 * AP-mode check. The min is used only in AP mode.
	 */
	private int mWifiSSID_Max = 32;
	// Wi-Fi Password
	private int mWifiPassword_Min = 8;
	/**
	 * Only AP mode checks these limits, but the max also caps the password field's character count
	 * in every mode.
	 */
	private int mWifiPassword_Max = 8;
	/**
	 * When true, AP mode accepts a zero-length password without checking the limits.
	 */
	private boolean mEnableEmptyWifiPassword = false;
	/**
	 * When true, the SSID field swaps the ASCII filter for a byte-budget filter, and AP mode skips
	 * the SSID character check.
	 */
	private boolean mWifiSSID_MultiLanguage = false;
	private String mTitle = null;
	private boolean mTitleShow = false;

	public AuthConfigurationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setDialogLayoutResource(R.layout.custom_auth_dialog_preference);
	}

	public AuthConfigurationPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setDialogLayoutResource(R.layout.custom_auth_dialog_preference);
	}

	/**
	 * Takes effect only when the dialog is next bound, because onBindDialogView copies these
	 * values into the fields.
	 */
	public void setAuthInfo(String id, String passwd) {
		mIdStr = id;
		mPasswordStr = passwd;
	}

	public void setAuthMode(int auth_mode) {
		mAuthMode = auth_mode;
	}

	/*
	 * Wi-Fi SSID Limit
	 */
	public void setWifiSSIDLimit(int min, int max) {
		// Like the other limit setters, this only affects dialogs bound afterwards, since the
		// filters are built in onBindDialogView.
		mWifiSSID_Min = min;
		mWifiSSID_Max = max;
	} // end method setWifiSSIDLimit

	/*
	 * Wi-Fi Password Limit
	 */
	public void setWifiPasswordLimit(int min, int max) {
		mWifiPassword_Min = min;
		mWifiPassword_Max = max;
	} // end method setWifiPasswordLimit

	/*
	 * Wi-Fi Password Limit + Enable Empty Password
	 */
	public void setWifiPasswordLimit(int min, int max,
			boolean enable_empty_password) {
		mWifiPassword_Min = min;
		mWifiPassword_Max = max;
		mEnableEmptyWifiPassword = enable_empty_password;
	} // end method setWifiPasswordLimit

	/*
	 * Wi-Fi SSID Multi Language
	 */
	public void setWifiSSIDMultiLanguage(boolean is_able) {
		mWifiSSID_MultiLanguage = is_able;
	} // end method setWifiSSIDMultiLanguage

	public void setDialogTitle(String type, boolean type2) {
		mTitle = type;
		mTitleShow = type2;
		if (mTitleShow) {
			// This calls the one-argument overload below, which passes an empty string to the
			// superclass. The title therefore appears only through title_text in onBindDialogView.
			setDialogTitle(this.mTitle);
		}
	} // end method setDialogTitle

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Reads the XML default as a string, which onSetInitialValue stores when it is not
		// restoring.
		return a.getString(index);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The layout provides its own OK/Cancel buttons
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		// Clearing both buttons before the superclass prepares the builder leaves the dialog with
		// only the layout's buttons.
		super.onPrepareDialogBuilder(builder);
	}

	/**
	 * Set only by the override below, which does not pass the listener to the superclass, so only
	 * onDialogClosed calls it.
	 */
	Preference.OnPreferenceChangeListener preferenceListener;

	@Override
	public void setOnPreferenceChangeListener(
			Preference.OnPreferenceChangeListener preferenceListener) {
		this.preferenceListener = preferenceListener;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// Restores the persisted string (falling back to the current value), or else takes the
		// default and persists it right away.
		if (restoreValue) {
			preferenceValue = getPersistedString(preferenceValue);
		} else {
			preferenceValue = (String) defaultValue;
			persistString(preferenceValue);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Reads both fields on every close. For example, ID "MyCam" and password "12345678" are
		// sent as "MyCam####12345678". The listener's return value is ignored and nothing is
		// persisted here.
		String id = id_edit.getText().toString();
		String password = password_edit.getText().toString();
		if (mSaveBoolean) {
			preferenceListener.onPreferenceChange(this, id + "####" + password);
			mSaveBoolean = false;
		} // end if-else
		super.onDialogClosed(positiveResult);
	}

	/**
	 * Byte budget and charset used by the multi-language SSID filter.
	 */
	int mMaxByte = 32;
	String mCharset = "UTF8";

	// Character count that keeps the text within mMaxByte bytes in mCharset
	protected int calculateMaxLength(String to_string_text) {
		// Subtracts the text's extra bytes beyond one per character. For example, "é" is 2 UTF-8
		// bytes in 1 character, giving 32-(2-1)=31, while pure ASCII text gives 32.
		return mMaxByte
				- (getByteLength(to_string_text) - to_string_text.length());
	}

	/**
	 * Returns 0 when the charset is unsupported.
	 */
	private int getByteLength(String astr) {
		try {
			return astr.getBytes(mCharset).length;
		} catch (UnsupportedEncodingException uee) {
			return 0;
		}
	}

	/**
	 * Finds how many characters of insert_text, from index, fit in the bytes left in for_input.
	 */
	protected int plusMaxLength(String for_input, String insert_text, int index) {
		int max = insert_text.length();
		// remaining bytes left in the destination text
		int remain = mMaxByte - getByteLength(for_input.toString());
		// The existing text already exceeds the budget, so nothing can be inserted.
		if (remain < 0) {
			return 0;
		} // end if
		// Drops one character at a time from the end. For example, with 2 bytes left and "abc", 3
		// bytes fails, then "ab" fits, giving 2. The empty string has 0 bytes, so the loop stops
		// by max 0.
		while (getByteLength(insert_text.subSequence(index, index + max)
				.toString()) > remain) {
			max--;
		} // end while
		return max;
	}

	@Override
	public void onBindDialogView(View v) {
		title_text = (TextView) v.findViewById(R.id.wifi_login_title_text);
		if (mTitleShow) {
			title_text.setText(mTitle);
		} // end if
		id_edit = (CustomEditText) v.findViewById(R.id.wifi_login_editId);
		id_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		id_edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		password_edit = (CustomEditText) v
				.findViewById(R.id.wifi_login_editPassword);
		password_edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		password_edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Rejects the whole insertion if it holds any character outside ASCII letters, digits,
		// space and the listed punctuation. Returning "" drops the insertion; null keeps it
		// unchanged.
		InputFilter text_filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				String regex = ".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?"
						+ "/\\-_a-zA-Z0-9 ].*";
				Pattern pattern = Pattern.compile(regex);
				Matcher match = pattern.matcher(source);
				if (match.matches()) {
					return "";
				} else {
					return null;
				}
			}
		};
		// Rejects any insertion that contains a double quote or a backslash.
		InputFilter text_filter2 = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				String regex = ".*[\"\\\\].*";
				Pattern pattern = Pattern.compile(regex);
				Matcher match = pattern.matcher(source);
				if (match.matches()) {
					return "";
				} else {
					return null;
				}
			}
		};

		// Trims an insertion so that the SSID stays within mMaxByte bytes, keeping as much of it
		// as fits.
		InputFilter DISALLOW_EMPTY_NAME_FILTER = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				String total = "";
				String all_of_text = dest.toString();
				String inner_str = dest.subSequence(0, dstart) + "";
				// text as it would be after the edit
				StringBuilder modifiedDest = new StringBuilder();
				modifiedDest.append(inner_str);
				modifiedDest.append(source.subSequence(start, end));
				modifiedDest.append(dest.subSequence(dend, dest.length()));
				total = modifiedDest.toString();

				CharSequence result = "";

				int input_max = calculateMaxLength(total);
				// Subtracts the characters kept from dest. For example, 30 ASCII characters plus
				// "éé" gives 34 bytes in 32 characters, so 32-2=30, and 30-30=0.
				input_max = input_max - (all_of_text.length() - (dend - dstart));
				if (input_max < 0) {
					input_max = 0;
				}
				int max = plusMaxLength(dest.toString(), source.toString(),
						start);

				// Continuing the example, plusMaxLength gives 1 (only one 2-byte "é" fits in the 2
				// bytes left), so the later branch returns "é".
				if (input_max <= 0 && max <= 0) {
					result = "";
				} else if (input_max >= (end - start)) {
					result = null;
				} else {
					if (dest.length() == 0 && max <= 0) {
						result = source.subSequence(start, input_max + start);
					} else {
						if (max <= 0) {
							result = "";
						} else {
							result = source.subSequence(start, max + start);
						}
					} // end if-else
				} // end if-else
				return result;
			}
		};

		// LengthFilter counts characters, not bytes.
		InputFilter.LengthFilter WIFI_SSID_LENGTH_FILTER = new InputFilter.LengthFilter(
				mWifiSSID_Max); // Wi-Fi SSID Limit
		// Without multi-language support the SSID is limited to the ASCII set; with it, any
		// characters are allowed but capped by bytes.
		if (!mWifiSSID_MultiLanguage) {
			id_edit.setFilters(new InputFilter[] { text_filter,
					WIFI_SSID_LENGTH_FILTER });
		} else { // Wi-Fi SSID Multi Language
			id_edit.setFilters(new InputFilter[] { WIFI_SSID_LENGTH_FILTER,
					DISALLOW_EMPTY_NAME_FILTER });
		} // end if-else

		InputFilter.LengthFilter WIFI_PASSWORD_LENGTH_FILTER = new InputFilter.LengthFilter(
				mWifiPassword_Max); // Wi-Fi Password Limit
		// The password is always limited to the ASCII set and to mWifiPassword_Max characters.
		password_edit.setFilters(new InputFilter[] { text_filter,
				WIFI_PASSWORD_LENGTH_FILTER, text_filter });

		id_text = (TextView) v.findViewById(R.id.wifi_login_id_text);
		password_text = (TextView) v.findViewById(R.id.wifi_login_password_text);
		if (mIdStr != null) {
			id_edit.setText(mIdStr.trim());
		} else {
			id_edit.setText("");
		}
		if (mPasswordStr != null) {
			password_edit.setText(mPasswordStr.trim());
		} else {
			password_edit.setText("");
		}

		if (mAuthMode == WEB_MODE) {
			id_text.setText("ID");
		} else if (mAuthMode == AP_MODE) { // Wi-Fi Access Point Mode
			id_text.setText( mContext
					.getString(R.string.wifi_auth_ssid_text) );
		} else if (mAuthMode == STA_MODE) { // Wi-Fi Station Mode
			id_text.setText( mContext
					.getString(R.string.wifi_auth_ssid_text) );
		} // end if-else

		password_text.setText( mContext.getString(R.string.password) );

		// Cancel restores the saved values and clears the flag, so onDialogClosed forwards
		// nothing.
		mConfCancelButton = v.findViewById(R.id.conf_cencel_button);
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAuthInfo(mIdStr, mPasswordStr);
				mSaveBoolean = false;
				getDialog().dismiss();
			} // end method onClick
		}); // end mConfCancelButton-Listener

		mConfOkButton = v.findViewById(R.id.conf_ok_button);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id_str = id_edit.getText();
				String id_password_str = password_edit.getText();
				// The length checks below count bytes in the platform default charset, not
				// characters.
				byte[] ssid_check_b = id_str.getBytes();
				byte[] password_check_b = id_password_str.getBytes();
				// WEB mode uses fixed ranges: 5–32 bytes for the ID and 8–32 for the password,
				// plus character checks. Every failing field is marked before the method returns.
				if (mAuthMode == WEB_MODE) {
					boolean error = false;
					// Wi-Fi SSID Check
					if (ssid_check_b != null) {
						if (ssid_check_b.length < 5
								|| ssid_check_b.length > 32) {
							id_edit.setErrorMode(
									true,
									mContext.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
							error = true;
						}
					} else {
						id_edit.setErrorMode(
								true,
								mContext.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
						error = true;
					} // end if-else

					// Wi-Fi Password Check
					if (password_check_b != null) {
						if (password_check_b.length < 8
								|| password_check_b.length > 32) {
							password_edit
									.setErrorMode(
											true,
											mContext.getString(R.string.s_password_must_be_at_least_8_characters_long));
							error = true;
						}
					} else {
						password_edit
								.setErrorMode(
										true,
										mContext.getString(R.string.s_password_must_be_at_least_8_characters_long));
						error = true;
					} // end if-else

					if (!check_valid_auth_string(id_str)) {
						id_edit.setErrorMode(true,
								mContext.getString(R.string.id_character_is_invalid));
						error = true;
					}
					if (!check_valid_auth_string(id_password_str)) {
						password_edit.setErrorMode(true,
								mContext.getString(R.string.pw_character_is_invalid));
						error = true;
					}

					if (error) {
						// Wi-Fi SSID & Password Error Return
						return;
					} // end if
					mSaveBoolean = true;
					getDialog().dismiss();
				} else if (mAuthMode == AP_MODE) {
					boolean error = false;
					// Wi-Fi SSID Check
					if (ssid_check_b != null) {
						// Wi-Fi SSID MAX
						if (ssid_check_b.length > mWifiSSID_Max) {
							id_edit.setErrorMode(
									true,
									mContext.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
							error = true;
						} else if (ssid_check_b.length < mWifiSSID_Min
								&& ssid_check_b.length != 0) {
							// Wi-Fi SSID MIN
							// Wi-Fi SSID Empty Strings Support
							id_edit.setErrorMode(
									true,
									mContext.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
							error = true;
						} // end if-else
					} else {
						id_edit.setErrorMode(
								true,
								mContext.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
						error = true;
					} // end if-else

					// Wi-Fi Password Check
					if (password_check_b != null) {
						// Wi-Fi Password Enable Empty Password
						if (mEnableEmptyWifiPassword
								&& password_check_b.length == 0) {
							// empty password is accepted
						} else if (!((password_check_b.length >= mWifiPassword_Min) && (password_check_b.length <= mWifiPassword_Max))) {
							// An 8–8 range means an exact length is required, so a different
							// message is shown.
							if (mWifiPassword_Min == 8
									&& mWifiPassword_Max == 8) {
								password_edit
										.setErrorMode(true,
												mContext.getString(R.string.pw_is_wrong));
							} else {
								// Wi-Fi Password Default Error Message
								password_edit
										.setErrorMode(
												true,
												mContext.getString(R.string.s_password_must_be_at_least_8_characters_long));
							} // end if-else
							error = true;
						} // end if-else
					} else {
						password_edit
								.setErrorMode(
										true,
										mContext.getString(R.string.s_password_must_be_at_least_8_characters_long));
						error = true;
					} // end if-else

					// Wi-Fi SSID Empty Strings Support
					if (ssid_check_b.length != 0) {
						// Multi-language SSIDs skip the character check
						if (!mWifiSSID_MultiLanguage) {
							if (!check_valid_auth_string(id_str)) {
								id_edit.setErrorMode(
										true,
										mContext.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
								error = true;
							}
						} // end if
					} // end if
					if (!check_valid_auth_string(id_password_str)) {
						password_edit
								.setErrorMode(
										true,
										mContext.getString(R.string.s_password_must_be_at_least_8_characters_long));
						error = true;
					}

					if (error) {
						// Wi-Fi SSID & Password Error Return
						return;
					}
					mSaveBoolean = true;
					getDialog().dismiss();
				} else if (mAuthMode == STA_MODE) {
					boolean error = false;
					// Wi-Fi SSID Check
					if (ssid_check_b != null) {
						if (ssid_check_b.length < 5
								|| ssid_check_b.length > 32) {
							id_edit.setErrorMode(
									true,
									mContext.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
							error = true;
						}
					} else {
						id_edit.setErrorMode(
								true,
								mContext.getString(R.string.s_ssid_must_be_at_least_5_characters_long));
						error = true;
					} // end if-else

					// Wi-Fi Password Check
					if (password_check_b != null) {
						if (password_check_b.length < 8
								|| password_check_b.length > 32) {
							password_edit
									.setErrorMode(
											true,
											mContext.getString(R.string.s_password_must_be_at_least_8_characters_long));
							error = true;
						}
					} else {
						password_edit
								.setErrorMode(
										true,
										mContext.getString(R.string.s_password_must_be_at_least_8_characters_long));
						error = true;
					} // end if-else

					if (error) {
						// Wi-Fi SSID & Password Error Return
						return;
					}
					mSaveBoolean = true;
					getDialog().dismiss();
				} // end if-else
			} // end method onClick
		}); // end mOnClickOk-Listener
		super.onBindDialogView(v);
	} // end method onBindDilagView

	/**
	 * Returns false if any character falls outside the allowed ASCII set. For example, "ab\tc"
	 * fails because tab is not in the set, while "Cam_01!" passes.
	 */
	private boolean check_valid_auth_string(String auth_string) {
		boolean ret = true;
		auth_string = auth_string.toUpperCase(Locale.US);
		String regex = ".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(auth_string);
		if (match.find()) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Shows an informational dialog whose single button and cancel action both just close it.
	 */
	public void alert_ok_dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton(mContext.getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									final DialogInterface dialog,
									final int id) {
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	/**
	 * Checked shows the password as plain text; unchecked masks it again.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Ignores its argument and gives the superclass an empty title.
	 */
	public void setDialogTitle(String title) {
		super.setDialogTitle("");
	}

}
