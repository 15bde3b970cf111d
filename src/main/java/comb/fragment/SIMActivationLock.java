/*
 * Shows a SIM unlock screen whose layout depends on the mode passed to newInstance. Modes 0 and 10
 * ask only for the PIN. Any other mode also shows a PUK field and relabels the PIN field as a new
 * PIN. The owner sets the IMEI, CCID, error counts and SIM status before the view is created,
 * because onCreateView reads those fields only once; after that, counts reach the screen only
 * through setErrorCount followed by displayErrorCount. The focus listeners and a global layout
 * listener share mFocusedEditText, so the focused field's title scrolls into view when the soft
 * keyboard appears.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.blackvuec.SIMActivationActivity;

import java.util.Locale;

public class SIMActivationLock extends Fragment {

	private Context mContext;
	private Bundle mBundle;
	private Handler mHandler;
	private SIMActivationActivity mParentActivity = null;

	/**
	 * Values 0 and 10 select the PIN-only layout, and any other value selects the PUK layout; 10
	 * also changes the warning text.
	 */
	private int mMode = 0;
	private String mIMEI = "";
	private String mCCID = "";
	private int mPinErrorCount = 0;
	private int mPukErrorCount = 0;
	private EditText mEditTextPin = null;
	private EditText mEditTextPuk = null;
	private View mPukErrorCountBg = null;
	private View mPinErrorCountBg = null;
	private TextView mTextViewPukErrorCount = null;
	private TextView mTextViewPinErrorCount = null;
	/**
	 * In the PIN layout, a value of 6 or more shows the network-locked message.
	 */
	private int mSIMStatus = 0;
	/**
	 * Holds the view id of the focused code field, or 0 after a field loses focus; the focus
	 * listeners write it and the layout listener reads it.
	 */
	private int mFocusedEditText = 0;
	private String mCountryCode = "";

	public SIMActivationLock() {
		// Required empty public constructor
	}

	/**
	 * The context is stored straight on the instance, not in arguments; mContext is used later for
	 * strings, the toast and the clipboard.
	 */
	public static SIMActivationLock newInstance(Context context, int mode) {
		SIMActivationLock fragment = new SIMActivationLock();
		fragment.mContext = context;
		fragment.mMode = mode;
		return fragment;
	}

	public void setParentActivity(SIMActivationActivity parentActivity) {
		this.mParentActivity = parentActivity;
	}

	public void setIMEI(String imei) {
		this.mIMEI = imei;
		// A null or empty IMEI becomes "-" so the IMEI label never shows blank.
		if (mIMEI == null || mIMEI.isEmpty()) {
			mIMEI = "-";
		}
	}
	
	public void setCCID(String ccid) {
		this.mCCID = ccid;
	}

	public void setContrycode(String countryCode) {
		mCountryCode = countryCode;
	}

	/**
	 * Only stores the counts; call displayErrorCount afterwards to refresh a view that already
	 * exists.
	 */
	public void setErrorCount(int pinErrorCount, int pukErrorCount) {
		this.mPinErrorCount = pinErrorCount;
		this.mPukErrorCount = pukErrorCount;
	}

	public void setSIMStatus(int sim_status) {
		mSIMStatus = sim_status;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		mHandler = new Handler();
	}

	/**
	 * Adds each view's top to the offset while walking up the parents until it reaches scrollView,
	 * which gives the view's position inside the scrolled content. For example, a title with top
	 * 40 inside a container with top 300 gives 0+40=40, then 40+300=340, so the view scrolls to
	 * y=340.
	 */
	public static void scrollToView(final View view, final ScrollView scrollView, final int finalCount) {
		if (view != null && view != scrollView) {
			int y = finalCount + view.getTop();
			scrollToView((View)view.getParent(), scrollView, y);
	    } else if (scrollView != null) {
			// Posting with a 200 ms delay runs the scroll after the current layout pass instead of
			// during it.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                scrollView.scrollTo(0, finalCount);
	            }
	        }, 200);
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View fragmentView = inflater.inflate(R.layout.fragment_sim_activation_lock, container, false);
		
		final ScrollView mScrollView = (ScrollView) fragmentView.findViewById(R.id.scrollview_sim_lock_bg);
		fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        Rect r = new Rect();
		        fragmentView.getWindowVisibleDisplayFrame(r);
		        // The root height minus the visible frame height is the part of the screen that is
		        // covered. For example, a root of 1920 with a visible frame of 1100 gives 820,
		        // which is more than 200 and triggers the scroll.
		        int heightDiff = fragmentView.getRootView().getHeight() - (r.bottom - r.top);
		        if (heightDiff > 200) { // if more than 200 pixels, its probably a keyboard..
					if (mFocusedEditText == R.id.edittext_pin_number) {
						scrollToView(fragmentView.findViewById(R.id.text_titel_enter_pin_number), mScrollView, 0);
					}
					else  if (mFocusedEditText == R.id.edittext_puk_number) {
						scrollToView(fragmentView.findViewById(R.id.text_titel_enter_puk_number), mScrollView, 0);
					}
		        }
		    }
		});

		((TextView) fragmentView.findViewById(R.id.text_lock_imei)).setText(mIMEI);
		((TextView) fragmentView.findViewById(R.id.text_company_sim_id)).setText(mCCID);
		
		mEditTextPin = (EditText)fragmentView.findViewById(R.id.edittext_pin_number);
		mEditTextPin.addTextChangedListener(new TextWatcher() {
			// Holds the text from before each edit, so an edit that goes past 8 characters can be
			// undone.
			String strCur;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				strCur = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Limit the SIM PIN input to 8 characters
				if (s.length() > 8) {
					// setText calls this watcher again, but the restored text has at most 8
					// characters, so the check does not fire twice. For example, typing a ninth
					// digit at position 8 gives a length of 9, so the 8 digits are restored and
					// the cursor goes back to 8.
					mEditTextPin.setText(strCur);
					mEditTextPin.setSelection(start);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Records which field has focus so the layout listener knows which title to scroll to.
		mEditTextPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mFocusedEditText = R.id.edittext_pin_number;
				}
				else {
					mFocusedEditText = 0;
				}
			}
		});

		mEditTextPuk = (EditText)fragmentView.findViewById(R.id.edittext_puk_number);
		mEditTextPuk.addTextChangedListener(new TextWatcher() {
			String strCur;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				strCur = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Limit the SIM PUK input to 8 characters
				if (s.length() > 8) {
					// Uses the same rollback as the PIN field.
					mEditTextPuk.setText(strCur);
					mEditTextPuk.setSelection(start);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEditTextPuk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mFocusedEditText = R.id.edittext_puk_number;
				}
				else {
					mFocusedEditText = 0;
				}
			}
		});
		
		mPukErrorCountBg = fragmentView.findViewById(R.id.view_sim_puk_error_count_bg);
		mPinErrorCountBg = fragmentView.findViewById(R.id.view_sim_pin_error_count_bg);

		mTextViewPukErrorCount = ((TextView) fragmentView.findViewById(R.id.text_sim_puk_error_count));
		mTextViewPinErrorCount = ((TextView) fragmentView.findViewById(R.id.text_sim_pin_error_count));

		// Modes other than 0 and 10 ask for the PUK
		if (mMode != 0 && mMode != 10) {
			fragmentView.findViewById(R.id.view_input_puk_number).setVisibility(View.VISIBLE);

			((TextView) fragmentView.findViewById(R.id.text_titel_enter_pin_number)).setText(R.string.create_new_pin);

			// Error count msg
			String errorCnt = "";
			// A count of exactly 1 uses the singular string. Every other count, 0 included, is
			// formatted into the plural string with Locale.US.
			if (mPukErrorCount == 1) {
				errorCnt = getString(R.string.puk_error_count1);
			} else {
				errorCnt = String.format(Locale.US, getString(R.string.puk_error_count), mPukErrorCount);
			}
			mTextViewPukErrorCount.setText(errorCnt);
			
			((TextView) fragmentView.findViewById(R.id.text_sim_lock_warning_msg)).setText(getString(R.string.warning_puk));

			// A nonzero PUK count marks both the PUK and the PIN field as errors, but only the PUK
			// counter is shown in this layout.
			if (mPukErrorCount > 0) {
				mEditTextPuk.setBackgroundResource(R.drawable.border_edittext_error_bg);
				mPukErrorCountBg.setVisibility(View.VISIBLE);
				mEditTextPin.setBackgroundResource(R.drawable.border_edittext_error_bg);
			}
			mPinErrorCountBg.setVisibility(View.GONE);
		}
		else {
			fragmentView.findViewById(R.id.view_input_puk_number).setVisibility(View.GONE);

			((TextView) fragmentView.findViewById(R.id.text_titel_enter_pin_number)).setText(R.string.pin_code);
			
			// Error count msg
			String errorCnt = "";
			// Uses the same singular or plural choice as the PUK branch, applied to the PIN count.
			if (mPinErrorCount == 1) {
				errorCnt = getString(R.string.pin_error_count1);
			} else {
				errorCnt = String.format(Locale.US, getString(R.string.pin_error_count), mPinErrorCount);
			}
			mTextViewPinErrorCount.setText(errorCnt);

			// Mode 10 shares the PIN-only layout but shows a different warning.
			if (mMode == 10) {
				((TextView) fragmentView.findViewById(R.id.text_sim_lock_warning_msg)).setText(getString(R.string.warning_apn));
			}
			else {
				((TextView) fragmentView.findViewById(R.id.text_sim_lock_warning_msg)).setText(getString(R.string.warning_pin));
			}
			
			mPukErrorCountBg.setVisibility(View.GONE);

			// The PIN counter stays hidden while the count is 0.
			if (mPinErrorCount > 0) {
				mEditTextPin.setBackgroundResource(R.drawable.border_edittext_error_bg);
				mPinErrorCountBg.setVisibility(View.VISIBLE);
			}
			
			if (mSIMStatus >= 6) {
				fragmentView.findViewById(R.id.view_network_locked_msg_bg).setVisibility(View.VISIBLE);

				String str;
				TextView textView;
				textView = (TextView) fragmentView.findViewById(R.id.text_network_locked_msg_error_code);
				// For example, a status of 7 gives "[7: PH-NET PUK]" after the error-code label; a
				// status above 13 gives an empty label, as in "[14: ]".
				str = mContext.getString(R.string.s_error_code) + " [" + mSIMStatus + ": " + getNetworkLockedErrorStr(mSIMStatus) + "]";
				textView.setText(str);

				String msgStr = mContext.getString(R.string.s_please_contact_to_blackvue_cs_team);
				String emailStr = "CS@vendor.example";
				textView = (TextView)fragmentView.findViewById(R.id.text_network_locked_msg);
				// Turns the address inside the message into a clickable span.
				setTextTouch(textView, msgStr, emailStr);
			}
		}
				
		return fragmentView;
	}

	/**
	 * Makes the first occurrence of linkText inside str a clickable link. Clicking shows a toast and
	 * puts an address on the clipboard. linkText must appear in str for the span range to be valid.
	 */
	private void setTextTouch(TextView textview, String str, String linkText) {

		SpannableString spannableString = new SpannableString(str);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			// 글자를 클릭했을 때 이벤트 처리
			public void onClick(View view) {
				// Confirms with a toast, then copies a fixed address to the clipboard; both use
				// mContext, so the fragment must have been built through newInstance.
				String s;
				s = mContext.getString(R.string.s_e_mail_address_copied);
				PTA_Application.showCustomToast(mContext, s);

				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("BlackVue CS","cs@vendor.example");
				clipboard.setPrimaryClip(clip);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Apply underline and color to the link text
				ds.setColor(PTA_Application.getAppContext().getResources().getColor(R.color.red1));
				ds.setUnderlineText(true);
				ds.setFakeBoldText(false);
			}
		};
		int startIndex = str.indexOf(linkText);
		// The span covers exactly linkText: from startIndex to startIndex + length.
		spannableString.setSpan(clickableSpan, startIndex, startIndex+linkText.length(), 0);

		textview.setText(spannableString);
		// LinkMovementMethod sends taps on the text to the span's onClick; without it, the span
		// would only be styled.
		textview.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Valid only after onCreateView has run, because mEditTextPin stays null until then.
	 */
	public String getPin() {
		return mEditTextPin.getText().toString();
	}

	public String getPuk() {
		return mEditTextPuk.getText().toString();
	}

	/**
	 * Redraws the counter after setErrorCount. Modes 0 and 10 show the PIN counter, and every other
	 * mode shows the PUK counter. The matching field is always marked as an error.
	 */
	public void displayErrorCount() {
		if (mMode == 0 || mMode == 10) {
			String errorCnt = "";
			if (mPinErrorCount == 1) {
				errorCnt = getString(R.string.pin_error_count1);
			} else {
				errorCnt = String.format(Locale.US, getString(R.string.pin_error_count), mPinErrorCount);
			}
			mTextViewPinErrorCount.setText(errorCnt);

			// Unlike onCreateView, this shows the counter and marks the field even when the count
			// is 0.
			mPinErrorCountBg.setVisibility(View.VISIBLE);
			mPukErrorCountBg.setVisibility(View.GONE);
			mEditTextPin.setBackgroundResource(R.drawable.border_edittext_error_bg);
		}
		else {
			String errorCnt = "";
			if (mPukErrorCount == 1) {
				errorCnt = getString(R.string.puk_error_count1);
			} else {
				errorCnt = String.format(Locale.US, getString(R.string.puk_error_count), mPukErrorCount);
			}
			mTextViewPukErrorCount.setText(errorCnt);

			mPinErrorCountBg.setVisibility(View.GONE);
			mPukErrorCountBg.setVisibility(View.VISIBLE);
			mEditTextPuk.setBackgroundResource(R.drawable.border_edittext_error_bg);
		}
	}
	
	private InputMethodManager imm;
	/**
	 * Hides the soft keyboard for both fields. It needs setParentActivity for the input method
	 * service and an existing view for the window tokens.
	 */
	public void keyboardHide() {
		imm = (InputMethodManager)mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextPin .getWindowToken(), 0); 
		imm.hideSoftInputFromWindow(mEditTextPuk .getWindowToken(), 0); 
	}
	
	/**
	 * Maps network-lock status codes 6 to 13 to fixed labels; any other value returns an empty
	 * string.
	 */
	private String getNetworkLockedErrorStr(int err) {
		String err_str = "";
		switch (err) {
			case 6:
				err_str = "PH-NET PIN";
				break;
			case 7:
				err_str = "PH-NET PUK";
				break;
			case 8:
				err_str = "PH-NETSUB PIN";
				break;
			case 9:
				err_str = "PH-NETSUB PUK";
				break;
			case 10:
				err_str = "PH-SP PIN";
				break;
			case 11:
				err_str = "PH-SP PUK";
				break;
			case 12:
				err_str = "PH-CORP PIN";
				break;
			case 13:
				err_str = "PH-CORP PUK";
				break;
		}
		return err_str;
	}
}
