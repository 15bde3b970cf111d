/*
 * Shows the SIM's current and previous CCID together with its APN, user name and password, and
 * hides the PUK input section in mode 0. setCCID and setSIMInfo only store values, and
 * onCreateView copies them into the views once. Call them before the view is created, or the
 * screen shows the empty defaults.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.blackvuec.SIMActivationActivity;

public class SIMActivationReset extends Fragment {

	private Context mContext;
	private Bundle mBundle;
	private Handler mHandler;
	private SIMActivationActivity mParentActivity = null;

	/**
	 * Only 0 changes the layout here, by hiding the PUK section.
	 */
	private int mMode = 10;
	private RadioGroup mRadioGroupMvno = null;

	TextView mTextView_Apn = null;
	TextView mTextView_id = null;
	TextView mTextView_password = null;
	String mCurCCID = "";
	String mOldCCID = "";
	String mApn = "";
	String mUserName = "";
	String mPassword = "";
	private String mCountryCode = "";

	public SIMActivationReset() {
		// Required empty public constructor
	}

	/**
	 * The context is stored straight on the instance, not in fragment arguments.
	 */
	public static SIMActivationReset newInstance(Context context, int mode) {
		SIMActivationReset fragment = new SIMActivationReset();
		fragment.mContext = context;
		fragment.mMode = mode;
		return fragment;
	}

	public void setParentActivity(SIMActivationActivity parentActivity) {
		this.mParentActivity = parentActivity;
	}

	public void setContrycode(String countryCode) {
		mCountryCode = countryCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		mHandler = new Handler();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View fragmentView = inflater.inflate(R.layout.fragment_sim_activation_reset, container, false);

		// Any mode other than 0, including the default 10, keeps the PUK section from the layout.
		if (mMode == 0) {
			fragmentView.findViewById(R.id.view_input_puk_number).setVisibility(View.GONE);
		}
		
		mTextView_Apn = (TextView)fragmentView.findViewById(R.id.edittext_mvno_reset_apn);
		mTextView_id = (TextView)fragmentView.findViewById(R.id.edittext_mvno_reset_user_name);
		mTextView_password = (TextView)fragmentView.findViewById(R.id.edittext_mvno_reset_password);
		mTextView_Apn.setText(mApn);
		mTextView_id.setText(mUserName);
		mTextView_password.setText(mPassword);
		((TextView) fragmentView.findViewById(R.id.text_mvno_reset_new_ccid)).setText(mCurCCID);
		((TextView) fragmentView.findViewById(R.id.text_mvno_reset_old_ccid)).setText(mOldCCID);

		return fragmentView;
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
	 * Both values appear only if this is called before onCreateView.
	 */
	public void setCCID(String ccid, String oldccid) {
		mCurCCID = ccid;
		mOldCCID = oldccid;
	}

	/**
	 * Only stores the values; a view that already exists is not updated.
	 */
	public void setSIMInfo(String apn, String user_name, String password) {
		mApn = apn;
		mUserName = user_name;
		mPassword = password;
	}
}
