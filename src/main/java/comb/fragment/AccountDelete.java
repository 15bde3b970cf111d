/*
 * Shows the cloud account deletion screen: a delete button and one or two warning texts whose
 * matched phrases become tappable links. Pressing the button puts up a progress dialog on the host
 * activity and asks the cloud controller to delete the account; nothing in this fragment handles
 * the result. The activity and controller come from the factory or from onAttach, and both must be
 * set before the button is pressed.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.AccountSettingActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountDelete extends Fragment {
	private AccountSettingActivity mActivity ;
	private CloudController mCloudCtr = null;
	private Handler mHandler ;
	private String backUpOldPW ="" ;
	private String backUpNewPw ="" ;
	private String backUpReNewPw ="" ;
	private Bundle mBundle;

	/**
	 * Fields are set directly here, not through fragment arguments, so the handler is only present
	 * on instances built by this factory. onAttach also takes the activity and controller.
	 */
	public static AccountDelete newInstance(
			AccountSettingActivity activity,
			CloudController cloudCtr,
			Handler handler
	) {
		AccountDelete fragment = new AccountDelete();
		fragment.mActivity = activity;
		fragment.mCloudCtr = cloudCtr;
		fragment.mHandler = handler;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cloud_account_delete, container, false);

		rootView.findViewById(R.id.btn_account_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cloudAccountDelete();
			}
		});

		TextView warningTextView = (TextView) rootView.findViewById(R.id.text_account_delete_warning);

		// Matched text links to the fixed scheme URL only, nothing is appended
		Linkify.TransformFilter filter = new Linkify.TransformFilter()
		{
			@Override
			public String transformUrl(Matcher match, String url)
			{
				return "";
			}
		};

		Linkify.addLinks(warningTextView,
				Pattern.compile("dashcloud.example"),
				"http://www.dashcloud.example", null, filter);

		// The user type decides the second warning. SubMaster and User accounts hide it. Every
		// other type, including an unrecognized string, gets a link to the controller's SIM
		// setting address.
		CloudPasswordController mPasswordCtrl = CloudPasswordController
				.getCloudPasswordController(mActivity);

		TextView warningTextViewSim = (TextView) rootView.findViewById(R.id.text_account_delete_warning_sim);
		if (mPasswordCtrl.getUserType().compareTo("SubMaster") == 0 ||
				mPasswordCtrl.getUserType().compareTo("User") == 0 ) {
			warningTextViewSim.setVisibility(View.GONE);
		} else {
			// Uses the same empty transform as the first warning, so every match links to the SIM
			// setting constant alone.
			Linkify.TransformFilter filterSim = new Linkify.TransformFilter() {
				@Override
				public String transformUrl(Matcher match, String url) {
					return "";
				}
			};

			Linkify.addLinks(warningTextViewSim,
					Pattern.compile("sim.dashcloud.example"),
					CloudController.BLACKVUE_SIM_SETTING, null, filterSim);
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only an AccountSettingActivity host replaces mActivity. Any other host keeps the factory
		// value, which is null on an instance the system builds without the factory.
		if (activity instanceof AccountSettingActivity) {
			mActivity = (AccountSettingActivity) activity;
		}
		// A controller passed to the factory is kept; otherwise the shared instance is fetched
		// with a null argument.
		if (mCloudCtr == null) {
			mCloudCtr = CloudController.getCloudController(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void cloudAccountDelete () {
		// The progress dialog goes up before the request so feedback is immediate; nothing here
		// dismisses it.
		mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
		mCloudCtr.accountDelete();
	}
}
