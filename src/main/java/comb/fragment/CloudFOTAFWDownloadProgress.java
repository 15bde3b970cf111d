/*
 * Shows firmware download state as one of three panels (progress, completed, error) inside a
 * parent CloudFOTAActivity. The setters may run before the view exists: setProgress and
 * setDisplayModel store their values, and onCreateView applies them when it builds the labels and
 * progress bar. setViewCompletedMode switches panels only once the view exists and does nothing
 * before that. The completed and error buttons pass control back to the activity, which must be
 * set through setParentActivity before they are tapped.
 */
package comb.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.CloudFOTAActivity;
import comb.blackvuec.R;
import comb.gui.CustomCircleProgressBar;

public class CloudFOTAFWDownloadProgress extends Fragment {
	/**
	 * Mode values accepted by setViewCompletedMode; any other value leaves the panels unchanged.
	 */
	public static int MODE_COMPLETED = 0;
	public static int MODE_PROGRESS = 1;
	public static int MODE_ERROR = 2;

	private CloudFOTAActivity mParentActivity;
	private Bundle mBundle;
	
	private String mVersion = "";
	private String mReleaseDate = "";
	private String mLanguage = "";
	private String mReleaseNote = "";
	
	private View mViewProgress = null;
	private View mViewCompleted = null;
	private View mViewError = null;
	
	private TextView mTextProgressModel = null;
	private TextView mTextCompleteModel = null;
	private TextView mTextErrorModel = null;
	
	private CustomCircleProgressBar mProgressBar = null;
	private TextView mTextDownloadPercent = null;
	private TextView mTextErrorMessage = null;
	
	/**
	 * Built by setDisplayModel as "[model] vversion": model "X1" and version "1.2" give "[X1]
	 * v1.2"; until then it is empty and the labels stay blank.
	 */
	private String mModelAndVersion = "";
	private String mModel = "";
	private String mFWVersion = "";
	
	/**
	 * Last value passed to setProgress, applied again in onCreateView so that a view recreated
	 * during a download shows the current percentage.
	 */
	private int mProgress = 0;

	public static CloudFOTAFWDownloadProgress newInstance() {
		CloudFOTAFWDownloadProgress fragment = new CloudFOTAFWDownloadProgress();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cloud_fota_progress, container, false);
		mViewProgress = view.findViewById(R.id.view_cloud_fota_progress);
		mViewCompleted = view.findViewById(R.id.view_cloud_fota_completed);
		mViewError = view.findViewById(R.id.view_cloud_fota_error);

		TextView textProgressDes = (TextView) view.findViewById(R.id.text_fota_progress_des);
		// Two string resources joined with a newline to form a two-line description.
		textProgressDes.setText(getString(R.string.cloud_fota_d5) + "\n" + getString(R.string.cloud_fota_d4));

		View buttonComplete = view.findViewById(R.id.btn_cloud_fota_complete);
		buttonComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParentActivity.completedFOTA();
			}
		});

		View buttonError = view.findViewById(R.id.btn_cloud_fota_error);
		buttonError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParentActivity.errorFOTA();
			}
		});
		
		mTextProgressModel = (TextView) view.findViewById(R.id.text_cloud_fota_progress_model);
		mTextProgressModel.setText(mModelAndVersion);
		
		mTextCompleteModel = (TextView) view.findViewById(R.id.text_cloud_fota_complete_model);
		mTextCompleteModel.setText(mModelAndVersion);
		
		mTextErrorModel = (TextView) view.findViewById(R.id.text_cloud_fota_error_model);
		mTextErrorModel.setText(mModelAndVersion);
		
		mProgressBar = (CustomCircleProgressBar) view.findViewById(R.id.custom_progressBar);
		
		mTextDownloadPercent = (TextView) view.findViewById(R.id.text_cloud_fota_progress_percent);
		
		// Must run after the bar and the percent label are looked up, because setProgress touches
		// the UI only when mProgressBar is non-null.
		setProgress(mProgress);
		
		// Filled only by setDisplayModel or by switching to MODE_ERROR after the view exists, so
		// until then it stays empty.
		mTextErrorMessage = (TextView) view.findViewById(R.id.text_cloud_fota_error_msg);
		
		return view;
	}
	
	public void setParentActivity(CloudFOTAActivity parentActivity) {
		mParentActivity = parentActivity;
	}
	
	public void setProgress(int progress) {
		mProgress = progress;

		// Only the bar is checked; the percent label is assigned in the same onCreateView. A
		// progress of 42 shows "42%".
		if (mProgressBar != null) {
			mProgressBar.setProgress(progress);
			mTextDownloadPercent.setText(progress + "%");
		}
	}
	
	public void setDisplayModel(String model, String version) {
		mModel = model;
		mFWVersion = version;
		mModelAndVersion = "[" + model + "]" + " v" + version;

		// These labels are updated only once the view exists. The error panel's model label is
		// updated with them.
		if (mTextProgressModel != null) {
			mTextProgressModel.setText(mModelAndVersion);
			mTextCompleteModel.setText(mModelAndVersion);
			mTextErrorModel.setText(mModelAndVersion);
			// The placeholder in the error string receives mModel alone, not the combined
			// model-and-version label.
			mTextErrorMessage.setText(String.format(getString(R.string.s_an_error_occurred_while_updating_firmware_try_again), mModel));
		}
	}
	
	public void setViewCompletedMode(int mode) {
		// mViewError is not checked, but it is looked up in the same onCreateView as the other two
		// panels.
		if (mViewProgress != null && mViewCompleted != null) {
			if (mode == MODE_COMPLETED) {
				mViewProgress.setVisibility(View.GONE);
				mViewCompleted.setVisibility(View.VISIBLE);
				mViewError.setVisibility(View.GONE);
			} else if (mode == MODE_PROGRESS) {
				mViewProgress.setVisibility(View.VISIBLE);
				mViewCompleted.setVisibility(View.GONE);
				mViewError.setVisibility(View.GONE);
			} else if (mode == MODE_ERROR) {
				mViewProgress.setVisibility(View.GONE);
				mViewCompleted.setVisibility(View.GONE);
				mViewError.setVisibility(View.VISIBLE);
				// The error text is rebuilt on entering error mode, so it uses the current model
				// even if setDisplayModel ran before the view existed.
				mTextErrorMessage.setText(String.format(getString(R.string.s_an_error_occurred_while_updating_firmware_try_again), mModel));
			}
		}
		
	}
}
