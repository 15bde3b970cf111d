/*
 * Offers a firmware update for one model. It shows the model and the new version, opens the
 * release note through the parent activity, and starts the update by showing a progress dialog and
 * asking the activity for a cloud update id. The firmware info and the parent activity must be set
 * before the view is created, because onCreateView reads the stored strings once and the click
 * handlers call the activity without a null check. One particular model name gets a caution dialog
 * before the update starts and a different device icon.
 */
package comb.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comb.blackvuec.CloudFOTAActivity;
import comb.blackvuec.R;
import comb.gui.FirmwareUpdateCautionDialog;

public class CloudFOTAFWUpdate extends Fragment {
	private CloudFOTAActivity mParentActivity;
	private Bundle mBundle;

	private String mModelName = "";
	private String mVersion = "";
	private String mReleaseDate = "";
	private String mLanguage = "";
	private String mFileSize = "";
	private String mReleaseNote = "";
	
	private View mViewReleaseNote = null;
	
	public static CloudFOTAFWUpdate newInstance() {
		CloudFOTAFWUpdate fragment = new CloudFOTAFWUpdate();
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
		View view = inflater.inflate(R.layout.fragment_cloud_fota_fw_update,
				container, false);

		TextView textNewFWVersion = (TextView) view.findViewById(R.id.text_fota_update_new_fw_version);
		// Same "[model] vversion" format as the download screen: model "X1" and version "1.2" give
		// "[X1] v1.2".
		textNewFWVersion.setText("[" + mModelName + "]" + " v" + mVersion);

		view.findViewById(R.id.text_fota_update_release_note).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mParentActivity.showReleaseNote();
					}          
				});
		view.findViewById(R.id.cloud_fota_update_now).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// compareTo returning 0 means an exact, case-sensitive match; for this
						// model the same two start steps run only from the caution dialog's click
						// listener.
						if (mModelName.compareTo("DMC200") == 0) {
							FirmwareUpdateCautionDialog firmwareUpdateCautionDialog = new FirmwareUpdateCautionDialog(mParentActivity);
							firmwareUpdateCautionDialog.setClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mParentActivity.createCustomProgress("", getResources().getString(R.string.please_wait));							
									mParentActivity.getCloudFOTAId();
								}		          			
							});
							firmwareUpdateCautionDialog.show();
						} else {
							// The progress dialog goes up before the id request so it is visible
							// while the activity fetches the id.
							mParentActivity.createCustomProgress("", getResources().getString(R.string.please_wait));							
							mParentActivity.getCloudFOTAId();
						}
					}          
				});


		ImageView imageDeviceIcon = (ImageView) view.findViewById(R.id.img_firmware_update_available_device_icon);

		// Uses the same exact model-name match as the update button to pick the device icon.
		if (mModelName.compareTo("DMC200") == 0) {
			imageDeviceIcon.setBackgroundResource(R.drawable.img_firmware_update_available_dms);
		} else {
			imageDeviceIcon.setBackgroundResource(R.drawable.img_firmware_update_available);
		}

		return view;
	}

	public void setParentActivity(CloudFOTAActivity parentActivity) {
		mParentActivity = parentActivity;
	}

	public void setFirmwareInfo(String modelName, String version, String releaseDate, String language, String fileSize, String releaseNote) {
		// onCreateView reads only the model name and version, so this must be called before the
		// view is created.
		mModelName = modelName;
		mVersion = version;
		mReleaseDate = releaseDate;
		mLanguage = language;
		mFileSize = fileSize;
		mReleaseNote = releaseNote;
	}
}
