/*
 * Lets the user edit their first and last name and submit them to the cloud. The names go from the
 * factory into both the fields and the fragment arguments. onCreate reloads them from saved state
 * or arguments, onCreateView writes them into two CustomEditText fields, and onSaveInstanceState
 * saves them from the fields, or from the cached strings when no view exists. On submit, both
 * names are checked for presence and a length of 1 to 30. If they pass, a progress dialog is
 * shown, the host activity's name fields are updated, the controller sends the change, and the
 * keyboard is hidden.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import comb.blackvuec.AccountSettingActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.CustomEditText;

public class AccountSettingsChangeName extends Fragment {
	private AccountSettingActivity mParentActivity;

	private CustomEditText mCustomEditFirstName, mCustomEditLastName;

	private CloudController mCloudCtr;

	/**
	 * Cached names seed the edit fields and serve as the fallback when state is saved before any
	 * view exists.
	 */
	private String mFirstName = "";
	private String mLastName = "";
	private Bundle mBundle;

	/**
	 * One set of keys serves both the arguments and the saved state, so onCreate reads either
	 * bundle the same way.
	 */
	private static final String KEY_FIRST_NAME = "first_name";
	private static final String KEY_LAST_NAME = "last_name";

	public static AccountSettingsChangeName newInstance(
			AccountSettingActivity parentActivity,
			CloudController cloudCtr,
			String firstName,
			String lastName) {
		AccountSettingsChangeName fragment = new AccountSettingsChangeName();
		fragment.mParentActivity = parentActivity;
		fragment.mCloudCtr = cloudCtr;
		fragment.mFirstName = firstName;
		fragment.mLastName = lastName;

		// The arguments repeat the names so they survive when the system rebuilds the fragment
		// through its no-argument constructor, which loses the direct field assignments.
		Bundle args = new Bundle();
		args.putString(KEY_FIRST_NAME, firstName);
		args.putString(KEY_LAST_NAME, lastName);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = savedInstanceState;

		// Saved state wins over arguments, so names edited before a rotation beat the names the
		// fragment was built with. When a key is missing, the current cached value stays.
		Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
		if (source != null) {
			mFirstName = source.getString(KEY_FIRST_NAME, mFirstName);
			mLastName = source.getString(KEY_LAST_NAME, mLastName);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The fields exist only once onCreateView has run. Before that, the cached names are saved
		// so nothing is lost.
		if (mCustomEditFirstName != null && mCustomEditLastName != null) {
			outState.putString(KEY_FIRST_NAME, getFirstName());
			outState.putString(KEY_LAST_NAME, getLastName());
		} else {
			outState.putString(KEY_FIRST_NAME, mFirstName);
			outState.putString(KEY_LAST_NAME, mLastName);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// The two fields' inner EditTexts share one id, so the restored view state gives both the
		// same text. The saved names are put back here.
		if (savedInstanceState != null) {
			// Both names were loaded from this same saved state in onCreate.
			mCustomEditFirstName.setText(mFirstName);
			mCustomEditLastName.setText(mLastName);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_account_settings_change_name, container,
				false);

		mCustomEditFirstName = (CustomEditText) rootView
				.findViewById(R.id.customedit_accountsettings_changename_first);
		mCustomEditFirstName.setHint(mParentActivity.getString(R.string.first_name));
		// The limit of 30 matches the upper bound checked in the click handler.
		mCustomEditFirstName.setMaxLength(30);
		// NEXT on the first name and DONE on the last name move the keyboard from first name to
		// last name and then finish.
		mCustomEditFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mCustomEditFirstName.setText(mFirstName);

		mCustomEditLastName = (CustomEditText) rootView.findViewById(
				R.id.customedit_accountsettings_changename_last
		);
		mCustomEditLastName.setHint(mParentActivity.getString(R.string.last_name));
		mCustomEditLastName.setMaxLength(30);
		mCustomEditLastName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mCustomEditLastName.setText(mLastName);

		rootView.findViewById(R.id.btn_account_info_name_change).setOnClickListener(
				new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				// Every check runs even after one fails, so both fields can show errors together.
				// For example, an empty first name and a 31-character last name mark both fields,
				// then the handler returns.
				boolean state = false;
				String firstName = mCustomEditFirstName.getText().toString();
				String lastName = mCustomEditLastName.getText().toString();
				if (firstName.isEmpty()) {
					state = true;
					mCustomEditFirstName.setErrorMode(true,
							getResources().getString(R.string.please_enter_a_first_name));
				}
				if (lastName.isEmpty()) {
					state = true;
					mCustomEditLastName.setErrorMode(true,
							getResources().getString(R.string.please_enter_a_last_name));
				}
				if (!firstName.isEmpty() && (firstName.length() < 1 || firstName.length() > 30)){
					state = true;
					mCustomEditFirstName.setErrorMode(true,
							getResources().getString(
									R.string.s_first_name_must_be_1_to_30_characters_long));
				}
				if (!lastName.isEmpty() && (lastName.length() < 1 || lastName.length() > 30)) {
					state = true;
					mCustomEditLastName.setErrorMode(true,
							getResources().getString(
									R.string.s_last_name_must_be_1_to_30_characters_long));
				}
				if (state) {
					return;
				}

				mParentActivity.createCustomProgress("", getResources().getString(R.string.please_wait));

				// The activity's copies are set before the request is sent, so they already hold
				// the new names whatever the request's outcome.
				mParentActivity.mUserFirstName = mCustomEditFirstName.getText().toString();
				mParentActivity.mUserLastName = mCustomEditLastName.getText().toString();

				mCloudCtr.cloudUserNameChange(mCustomEditFirstName.getText().toString(),
						mCustomEditLastName.getText().toString());
				showKeyboard(false);
			}
		});

		// Focus moves to the first name 100 ms later through a handler on the calling thread,
		// after this view has been returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCustomEditFirstName.setFocus();
			}
		}, 100);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AccountSettingActivity) {
			mParentActivity = (AccountSettingActivity) activity;
		}
		if (mCloudCtr == null) {
			mCloudCtr = CloudController.getCloudController(null);
		}
	}

	@Override
	public void onDestroyView() {
		// The keyboard is hidden before the views are torn down, using the window token of the
		// first name field.
		InputMethodManager imm = (InputMethodManager) mParentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCustomEditFirstName.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		super.onDestroyView();
	}

	/**
	 * Reads the live field, so it works only while the view exists; onSaveInstanceState checks for
	 * that before calling it.
	 */
	public String getFirstName() {
		return mCustomEditFirstName.getText();
	}

	public String getLastName() {
		return mCustomEditLastName.getText();
	}

	/**
	 * Only false does anything: it hides the keyboard using the last name field's inner EditText.
	 * Passing true does nothing.
	 */
	public void showKeyboard(boolean showKeyboard) {
		if (!showKeyboard) {
			InputMethodManager imm = (InputMethodManager) mParentActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					mCustomEditLastName.getEditText().getWindowToken(), 0);
		}
	}
}
