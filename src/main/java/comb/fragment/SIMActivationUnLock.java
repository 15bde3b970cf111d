/*
 * Shows a SIM unlock form with the device IMEI, the SIM CCID and editable APN, user name and
 * password fields. The hosting SIMActivationActivity creates it with newInstance and must call the
 * setters before onCreateView, because that method copies the country code, IMEI, CCID and
 * credentials into the views once. It also needs mParentActivity for the carrier search button and
 * the input method service. onCreateView loads a per-country MVNO list from a raw JSON resource
 * and caps each field by byte length. A global layout listener scrolls the form when the soft
 * keyboard takes up part of the screen, and the getters later read back what the user typed.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.blackvuec.SIMActivationActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SIMActivationUnLock extends Fragment {
	
	private Bundle mBundle;
	private Handler mHandler;
	private Context mContext;
	private SIMActivationActivity mParentActivity = null;
	
	private String mCountryCode = "";
	private String mCCID = "";
	private String mIMEI = "";
	/**
	 * In this class only 0 changes behaviour, by hiding the PUK number input; the default 10 keeps
	 * it visible.
	 */
	private int mMode = 10;
	
	/**
	 * Parsed from the "mvno_list" key of the chosen raw resource; it stays null if reading or
	 * parsing fails.
	 */
	JSONArray mMvnoListJsonArray = null;
	
	EditText mEditText_Apn = null;
	EditText mEditText_id = null;
	EditText mEditText_password = null;
	
	ScrollView mScrollViewSimUnlockBg = null;
	
	/**
	 * Initial credentials copied into the fields in onCreateView; the getters read the fields, not
	 * these strings.
	 */
	String mApn = "";
	String mUserName = "";
	String mPassword = "";
	
	private InputMethodManager imm;
	
	/**
	 * The mode is stored here and read once in onCreateView, so it must be fixed at creation time.
	 */
	public static SIMActivationUnLock newInstance(Context context, int mode) {
		SIMActivationUnLock fragment = new SIMActivationUnLock();
		fragment.mContext = context;
		fragment.mMode = mode;
		return fragment;
	}
	
	public void setParentActivity(SIMActivationActivity activity) {
		mParentActivity = activity;
	}
	
	public void setContrycode(String code) {
		mCountryCode = code;
	}
	
	public void setCCID(String ccid) {
		mCCID = ccid;
	}
	
	public void setIMEI(String imei) {
		mIMEI = imei;
		// A null or empty IMEI becomes "-" so the IMEI label shows a placeholder instead of blank
		// text.
		if (mIMEI == null || mIMEI.isEmpty()) mIMEI = "-";
	}
	
	public void setSIMInfo(String apn, String id, String password) {
		mApn = apn;
		mUserName = id;
		mPassword = password;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		
		mHandler = new Handler();
	}
	
	/**
	 * Walks up from v to the ScrollView and adds each view's top offset on the way, then scrolls
	 * the ScrollView to that sum. parent must be an ancestor of v, and a null parent means nothing
	 * is scrolled.
	 */
	public static void scrollToView(final View v, final ScrollView parent, final int finalCount)
	{
	    int count = finalCount;

	    if (v == null || v == parent){ 
	    	if (parent != null) {
		    	// The scroll is posted 200 ms later instead of done at once; at this point
		    	// finalCount holds the total built up by the recursive calls.
		    	new Handler().postDelayed(new Runnable() {
		            public void run() {
		            	parent.scrollTo(0, finalCount);
		            }
		        }, 200);
	    	}
	        return;
	    }

	    // Each level adds the child's offset inside its own parent, so the sum ends as v's offset
	    // in the ScrollView content. For example, a view at top 120 inside a child at top 0 gives
	    // scrollTo(0, 120).
	    count += v.getTop();
	    scrollToView ((View)v.getParent(), parent, count);
	}
	
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View fragmentView = inflater.inflate(R.layout.fragment_sim_activation_unlock, container, false);
		
		ViewTreeObserver vto = fragmentView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				fragmentView.getWindowVisibleDisplayFrame(r);

				int screenHeight = fragmentView.getRootView().getHeight();
				// The difference between the root height and the visible frame is taken as the
				// keyboard height. For example, a root of 1920 with a visible frame from 0 to 1100
				// gives 820, which is over 200 and triggers the scroll.
				int keypadHeight = screenHeight - (r.bottom - r.top);

				if (keypadHeight > 200) {
					View v = fragmentView.findViewById(R.id.view_scroll_standard);
					// mScrollViewSimUnlockBg is assigned later in this method, but the listener
					// only runs after layout, when it is set.
					scrollToView(v, mScrollViewSimUnlockBg, 0);
				}
			}
		});
		
		
		if (mMode == 0) {
			fragmentView.findViewById(R.id.view_input_puk_number).setVisibility(View.GONE);
		}
		
		Button btnCarrierSearch = (Button) fragmentView.findViewById(R.id.btn_sim_activation_unlock_carrier_search);
		btnCarrierSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mParentActivity.showNetworkCarrierSearchFragment();
			}
		});
		
		
		TextView text_imei = (TextView) fragmentView.findViewById(R.id.text_sim_activation_unlock_imei);
		text_imei.setText(mIMEI);
		
		TextView text_ccid = (TextView) fragmentView.findViewById(R.id.text_sim_activation_unlock_sim_id);
		text_ccid.setText(mCCID);
		
		
		mScrollViewSimUnlockBg = (ScrollView) fragmentView.findViewById(R.id.scrollview_sim_unlock_bg);
		
		mEditText_Apn = (EditText) fragmentView.findViewById(R.id.edittext_mvno_manual_apn);
		mEditText_Apn.addTextChangedListener(new TextWatcher() {
				String strCur;
				@Override
				public void afterTextChanged(Editable s) {    }

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					strCur=s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The cap is 128 bytes in the default charset, not 128 characters, so
					// multi-byte characters use it up faster. Any edit that goes over it is
					// rejected as a whole.
					if(s.toString().getBytes().length > 128)
					{
						// Restoring the snapshot from beforeTextChanged runs this watcher again,
						// but the restored text is within the cap, so it stops there. The cursor
						// goes back to where the rejected edit began.
						mEditText_Apn.setText(strCur);
						mEditText_Apn.setSelection(start);
					}
				}
		});
		
		mEditText_id = (EditText) fragmentView.findViewById(R.id.edittext_mvno_manual_user_name);
		mEditText_id.addTextChangedListener(new TextWatcher() {
				String strCur;
				@Override
				public void afterTextChanged(Editable s) {    }

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					strCur=s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Same rule as the APN field, with a cap of 32 bytes.
					if(s.toString().getBytes().length > 32)
					{
						mEditText_id.setText(strCur);
						mEditText_id.setSelection(start);
					}
				}
		});
		
		mEditText_password = (EditText) fragmentView.findViewById(R.id.edittext_mvno_manual_password);
		mEditText_password.addTextChangedListener(new TextWatcher() {
				String strCur;
				@Override
				public void afterTextChanged(Editable s) {    }

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					strCur=s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Same rule again, with a cap of 32 bytes.
					if(s.toString().getBytes().length > 32)
					{
						mEditText_password.setText(strCur);
						mEditText_password.setSelection(start);
					}
				}
		});
		
		// Uses the country code set before the view was built; empty or unrecognised codes fall
		// back to the AU list.
		loadMVNOList(mCountryCode);
		
		try {
			// Look up the entry matching the current APN
			for (int i=0; i<mMvnoListJsonArray.length(); i++) {
	        	JSONObject mvnoEntry = mMvnoListJsonArray.getJSONObject(i);
	        	JSONObject mvnoData = mvnoEntry.getJSONObject("data");
	        	if (mvnoData.getString("apn").compareTo(mApn) == 0) {
	        		break;
	        	}
	        }
			
	        // The watchers are already attached, so a preset value over its cap is rejected and
	        // the field keeps its previous, empty text.
	        mEditText_Apn.setText(mApn);
	        mEditText_id.setText(mUserName);
	        mEditText_password.setText(mPassword);
	        
	        
	        InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hide the keyboard
            imm.hideSoftInputFromWindow(mEditText_Apn.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEditText_id.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEditText_password.getWindowToken(), 0);
	        
		} catch (JSONException e) {
		}

		return fragmentView;
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        
    }
	
	@Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

    }
	
	@Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.hardKeyboardHidden) {
        case Configuration.HARDKEYBOARDHIDDEN_NO:
            break;
        case Configuration.HARDKEYBOARDHIDDEN_YES:
            break;
        }
    }
	
	/**
	 * Copies the apn, id and password of the list entry at position into the fields and the edit
	 * texts, then locks the edit texts. An out-of-range position or a missing key throws
	 * JSONException, which is swallowed and leaves only the work done before it.
	 */
	private void setDisplayMVNOInfo(int position) {
		try {
			JSONObject mvnoEntry = mMvnoListJsonArray.getJSONObject(position);
			JSONObject mvnoData = mvnoEntry.getJSONObject("data");
			mApn = mvnoData.getString("apn");
			mUserName = mvnoData.getString("id");
			mPassword = mvnoData.getString("password");
			
			mEditText_Apn.setText(mApn);
			mEditText_id.setText(mUserName);
			mEditText_password.setText(mPassword);
			
			// setFocusable(false) also clears focusable-in-touch-mode, which is why setManualMode
			// restores both flags.
			mEditText_Apn.setFocusable(false);
			mEditText_id.setFocusable(false);
			mEditText_password.setFocusable(false);
			
			mEditText_Apn.setEnabled(false);
			mEditText_id.setEnabled(false);
			mEditText_password.setEnabled(false);
			
			
			
			InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hide the keyboard
            imm.hideSoftInputFromWindow(mEditText_Apn.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEditText_id.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEditText_password.getWindowToken(), 0);
                 
			
			
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Undoes the lock from setDisplayMVNOInfo. setFocusableInTouchMode(true) also sets focusable,
	 * so the later setFocusable(true) calls confirm it.
	 */
	private void setManualMode() {
		mEditText_Apn.setFocusableInTouchMode(true);
		mEditText_id.setFocusableInTouchMode(true);
		mEditText_password.setFocusableInTouchMode(true);
		
		mEditText_Apn.setEnabled(true);
		mEditText_id.setEnabled(true);
		mEditText_password.setEnabled(true);
		
		mEditText_Apn.setFocusable(true);
		mEditText_id.setFocusable(true);
		mEditText_password.setFocusable(true);
		
	}
	
	/**
	 * countryCode must be non-null. "JP" selects the JP list; every other value, including "AU",
	 * "KR" or "", selects the AU list.
	 */
	private void loadMVNOList(String countryCode) {
		try {
			String resultJson = "";
			
			if (countryCode.compareTo("JP") == 0) {
				resultJson = readTextRaw(R.raw.mvno_list_jp);
			} else if (countryCode.compareTo("AU") == 0) {
				resultJson = readTextRaw(R.raw.mvno_list_au);
			} else {
				resultJson = readTextRaw(R.raw.mvno_list_au);	// default
			}
			
			// An empty string from readTextRaw fails to parse here, and the catch leaves
			// mMvnoListJsonArray unchanged.
			JSONObject json = new JSONObject(resultJson);
			mMvnoListJsonArray = json.getJSONArray("mvno_list");
			
		} catch (JSONException | NumberFormatException e) {
		}
	}
	
	/**
	 * Decodes the raw resource as UTF-8 line by line. On any exception it prints the stack trace
	 * and returns an empty string.
	 */
	private String readTextRaw(int resId) {
		try {
            InputStream inputStream = getResources().openRawResource(resId);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader tempBufferedReader = new BufferedReader(inputStreamReader);
                String tempStr = "";
                StringBuilder text = new StringBuilder("");

                while ((tempStr = tempBufferedReader.readLine()) != null) {
                    text.append(tempStr);
                    // Each line gets a "\n", so the result ends with a newline even if the file
                    // does not.
                    text.append("\n");
                }
                inputStream.close();

                return text.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
	
	/**
	 * Reads the live field text, so it reflects the user's edits; the view must already be
	 * created.
	 */
	public String getApn() {
		return mEditText_Apn.getText().toString();
	}
	
	public String getUserName() {
		return mEditText_id.getText().toString();
	}
	
	public String getPassword() {
		return mEditText_password.getText().toString();
	}
	
	/**
	 * Keeps the manager in the imm field and hides the keyboard for each field's window; it needs
	 * mParentActivity and a created view.
	 */
	public void keyboardHide() {
		imm = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(mEditText_Apn.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditText_id.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditText_password.getWindowToken(), 0);
	}
}
