/*
 * Displays a firmware's version, release date, language and release note. setFirmwareInfo only
 * stores the strings and onCreateView reads them once, so the info must be set before the view is
 * created; later calls show nothing new until the view is rebuilt.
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

public class CloudFOTAFWInfo extends Fragment {

	private CloudFOTAActivity mParentActivity;
	private Bundle mBundle;
	
	private String mVersion = "";
	private String mReleaseDate = "";
	private String mLanguage = "";
	private String mReleaseNote = "";
	
	public static CloudFOTAFWInfo newInstance() {
		CloudFOTAFWInfo fragment = new CloudFOTAFWInfo();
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
		View view = inflater.inflate(R.layout.fragment_cloud_fota_fw_info, container, false);

		TextView textViewFWVersion = (TextView) view.findViewById(R.id.text_fota_info_current_fw_version);
		// Each field defaults to an empty string, so a field is blank if setFirmwareInfo was not
		// called first.
		textViewFWVersion.setText(mVersion);
		
		TextView textViewReleaseDate = (TextView) view.findViewById(R.id.text_fota_info_release_date);
		textViewReleaseDate.setText(mReleaseDate);
		
		TextView textViewLanguage = (TextView) view.findViewById(R.id.text_fota_info_language);
		textViewLanguage.setText(mLanguage);

		TextView textViewReleaseNote = (TextView) view.findViewById(R.id.text_fota_release_note);
		textViewReleaseNote.setText(mReleaseNote);

		return view;
	}
	
	public void setParentActivity(CloudFOTAActivity parentActivity) {
		mParentActivity = parentActivity;
	}
	
	public void setFirmwareInfo(String version, String releaseDate, String language, String releaseNote) {
		// Stores the values without touching any view.
		mVersion = version;
		mReleaseDate = releaseDate;
		mLanguage = language;
		mReleaseNote = releaseNote;
	}
}
