/*
 * Shows a splash layout in a screen orientation picked by a stored setting, then closes itself
 * after four seconds. onCreate first calls ReadAutoRotationCheckerConfig. That method reads
 * AUTOROTATIONCHECKER from section APP of prog2.ini, creating an empty file when none exists, and
 * stores the mode in mIsAutoRotation. onCreate then turns that mode into a requested orientation
 * before inflating the layout, and initialize schedules the close.
 */
package comb.android.apps;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import comb.android.R;
import comb.android.etc.INIFile;

import java.io.File;
import java.io.IOException;

public class ProfileSplashAct extends Activity {
	public static final int ROTATION_AUTO = 0;
	public static final int ROTATION_HORIZONTAL = 1;
	public static final int ROTATION_VERTICAL = 2;

	/**
	 * Portrait is the fallback; the config read overwrites it before it is used.
	 */
	private int mIsAutoRotation = ROTATION_VERTICAL;

	private INIFile AppIniConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ReadAutoRotationCheckerConfig();

		// apply orientation from config
		if (mIsAutoRotation == ROTATION_VERTICAL) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (mIsAutoRotation == ROTATION_HORIZONTAL) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// set auto rotation
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		setContentView(R.layout.help_profile_splash_main);

		this.initialize();
	}

	private void initialize() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProfileSplashAct.this.finish();
			}
		};

		// Any message finishes the screen, so the what value 0 carries no meaning.
		handler.sendEmptyMessageDelayed(0, 4000);
	}

	/**
	 * Returns the raw setting, or "2" when the key is absent; other values such as "abc" also
	 * select portrait but are returned as read.
	 */
	public String ReadAutoRotationCheckerConfig() {
		String path = "/data/data/" + this.getPackageName() + "/files/";
		String config = path + "prog2.ini";

		File pFile = new File(config);
		// openFileOutput creates an empty prog2.ini in the app's private files directory; an
		// IOException is only printed and the read still goes ahead.
		if (pFile.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(pFile.getPath());
		String value = AppIniConfig.getStringProperty("APP",
				"AUTOROTATIONCHECKER");
		if (value == null) {
			mIsAutoRotation = ROTATION_VERTICAL;
			return "2";
		} else {
			if (value.equals("0")) {
				mIsAutoRotation = ROTATION_AUTO;
			} else if (value.equals("1")) {
				mIsAutoRotation = ROTATION_HORIZONTAL;
			} else {
				mIsAutoRotation = ROTATION_VERTICAL;
			}
		}
		return value;
	}
}
