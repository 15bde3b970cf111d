package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

/**
 * Settings editor of the Series 2.0 camera. Its menu screen and extras are those of the 900X line
 * (SIM row, last setting time), so the editor is that one. Reached over Wi-Fi, it also checks the
 * camera's version.bin against the Series 2.0 before editing: a camera whose model or config
 * version the app cannot edit gets a message, and its button closes the screen.
 */
public class ConfigurationWIFI_Series_2_0Main extends ConfigurationCLOUD_900XActMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the editor closes itself when the version.bin is missing; storage screens are not checked
		if (isFinishing() || getIntent().getExtras().getString("ip") == null)
			return;

		String path = getIntent().getExtras().getString("path");
		INIFile version = new INIFile((path != null ? path : getFilesDir().getPath() + "/") + "net_version.bin", true);
		String model = version.getStringProperty("firmware", "model");
		String configVersion = version.getStringProperty("config", "version");
		String language = version.getStringProperty("firmware", "language");
		if (_IsValidConfigVersion(model, configVersion, language))
			return;

		// 1: the app is older than the camera, 2 and -1: the camera is older than the app,
		// -2 and -3: no settings of this model; 0 edits as usual.
		int msgId;
		switch (((PTA_Application) getApplicationContext()).checkVersion(MODEL_NAME, model, configVersion, language)) {
			case 1:
				msgId = R.string.low_app_version_error;
				break;
			case 2:
			case -1:
				msgId = R.string.low_disk_version_error;
				break;
			case -3:
			case -2:
				msgId = R.string.conf_file_error;
				break;
			default:
				return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(msgId)).setCancelable(false)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					/**
					 * Cancelling only dismisses the dialog; the screen stays open.
					 */
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					/**
					 * Every button closes the owning screen, whichever one was pressed.
					 */
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						finish();
					}
				});
		AlertDialog ad = builder.create();
		ad.setIcon(R.drawable.dinfo);
		ad.show();
	}

	public boolean _IsValidConfigVersion(String model, String configVersion, String language) {
		return ((PTA_Application) getApplicationContext()).ToModelType(model, configVersion, language) == EnDeviceModelType.EnDeviceModelTypeSeries_2_0;
	}
}
