/*
 * Shows a storage-usage warning dialog when a camera's usage climbs into a higher band (70, 90 or
 * 100 percent). It keeps the last reported percent per key in a serialized HashMap under the app
 * data directory. Every call to getStorageWarningMessageDisplayManager swaps in the caller's
 * Context and reloads that map from disk. showStorageWarningMessage compares the stored band with
 * the new one, posts the dialog through a Handler, then stores and saves the new percent; the 100
 * percent dialog is also gated by a flag that only set100PercentDisplayed clears.
 */
package comb.ctrl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import comb.blackvuec.R;
import comb.gui.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class StorageWarningMessageDisplayManager {
	// Singleton //////////////////////////////
	private Context mContext = null;
	/**
	 * Bound to the Looper of the thread that first builds the singleton; dialogs are posted to
	 * that thread, so it must have a Looper.
	 */
	private Handler mHandler = new Handler();
	private static StorageWarningMessageDisplayManager mStorageWarningMessageDisplayManager = null;
	
	private CustomDialog mStorageWarningMessageDialog = null;
	private boolean m100PercentDisplayed = false;
	/**
	 * Keys are a serial or "email/serial"; values are the last percent as a decimal string,
	 * already capped at 100.
	 */
	private HashMap<String, String> mHashMapStorageUsageInfo = null;
	
	public StorageWarningMessageDisplayManager() {
		
	}

	public void set100PercentDisplayed(boolean displayed) {
		m100PercentDisplayed = displayed;
	}

	/**
	 * StorageWarningMessageDisplayManager singleton object 검색
	 *
	 * @return singleton객체
	 */
	public static StorageWarningMessageDisplayManager getStorageWarningMessageDisplayManager(Context context) {
		if (mStorageWarningMessageDisplayManager == null) {
			mStorageWarningMessageDisplayManager = new StorageWarningMessageDisplayManager();
		}

		// Runs on every lookup: the file is reread, and if reading fails the map loaded by an
		// earlier call is kept.
		mStorageWarningMessageDisplayManager.mContext = context;
		mStorageWarningMessageDisplayManager.initInfo();

		return mStorageWarningMessageDisplayManager;
	}

	/**
	 * Storage full 경고 메시지가 보여져야 하는 상황일 경우 해당 다이얼로그 발생
	 *
	 * @param serial 카메라 시리얼 넘버
	 * @param usagePercent storage 가용률
	 */
	public void showStorageWarningMessage(String serial, int usagePercent) {
		int percent = usagePercent;
		int curStep = 0;
		int newStep = 0;

		String value = mHashMapStorageUsageInfo.get(serial);
		// Unknown keys start from "0", band 0, so the first report of 70 or more shows a warning.
		if ((value == null) || value.isEmpty()) {
			value = "0";
		}

		if (percent > 100) {
			percent = 100;
		}

		// Example: stored "75" is band 70 and a new 92 is band 90; since 70 < 90 the warning
		// shows. A drop to 50 shows nothing but is still stored, so a later rise to 72 warns
		// again.
		curStep = getWarningStep(Integer.valueOf(value));
		newStep = getWarningStep(percent);
		// At 100 the stored band equals the new one on repeat reports, so only the flag decides
		// whether the full dialog appears again.
		if (((curStep != newStep) && (newStep != 0) && (curStep < newStep)) || ((newStep == 100) && (m100PercentDisplayed == false))) {
			showWarningMessage(percent);
			if (newStep == 100) {
				m100PercentDisplayed = true;
			}
		}

		mHashMapStorageUsageInfo.put(serial, String.valueOf(percent));
		saveInfo();
	}

	/**
	 * showStorageWarningMessage for one camera of the account: the step is kept per email and
	 * serial.
	 */
	public void showStorageWarningMessage(String email, String serial, int usagePercent) {
		showStorageWarningMessage(email + "/" + serial, usagePercent);
	}

	/**
	 * Whether the saved info holds entries that are not this account's (another user's, or kept
	 * before the steps were saved per account).
	 */
	public boolean oldDataCheck(String email) {
		for (String key : mHashMapStorageUsageInfo.keySet()) {
			if (!key.equals(email) && !key.startsWith(email + "/")) {
				return true;
			}
		}
		return false;
	}

	/** Forgets every saved step, so the next usage starts from 0 again. */
	public void resetStorageUsageInfo() {
		mHashMapStorageUsageInfo.clear();
		saveInfo();
	}

	private void showWarningMessage(final int percentUsed) {
		final String titleStrResId = mContext.getString(R.string.cloud_storage_usage_reached);
		// The usage-reached string is formatted with the percent, such as "92%", and becomes the
		// dialog message; the full or warning string becomes its title.
		final String messageStrResId = mContext.getString((percentUsed == 100) ? R.string.cloud_storage_full : R.string.cloud_storage_warning);
		final String messageStr = String.format(titleStrResId, String.valueOf(percentUsed) + "%");
		final String title = messageStrResId;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A dialog still on screen absorbs new warnings, and because the percent was
				// already stored, that warning is not shown later.
				if ((mStorageWarningMessageDialog != null) && mStorageWarningMessageDialog.isShowing()) {
					return;
				}

				mStorageWarningMessageDialog = new CustomDialog(mContext, 0, title, messageStr, true, false);

				mStorageWarningMessageDialog.show();
			}
		});
	}

	/**
	 * Returns an empty string when package info cannot be read; saveInfo then skips writing.
	 */
	private String getInfoFilePath() {
		String path = "";

		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			path = info.applicationInfo.dataDir;		
		} catch (Exception e) {
			return "";
		}
		return path + "/storage_usage_info.dat";
	}

	@SuppressWarnings("unchecked")
	private void initInfo() {
		String path = getInfoFilePath();
		FileInputStream fi = null;
		
		 try {
			File f = new File(path);
			fi = new FileInputStream(f);
			ObjectInputStream ois = new ObjectInputStream(fi);
			// Any failure, including a missing file on first run, leaves the map as it was.
			mHashMapStorageUsageInfo = (HashMap<String, String>)ois.readObject();
			ois.close();
			
		 } catch(Exception e) {
			 if (fi != null) {
				 try { fi.close(); } catch (Exception closeEx) { }
			 }
		     
		 }
		
		 // A fresh empty map is made only when nothing has been loaded in this process yet.
		 if (mHashMapStorageUsageInfo==null) {
			 mHashMapStorageUsageInfo = new HashMap<String, String>();
		 }
	}
	
	private void saveInfo() {
		String path = getInfoFilePath();
		FileOutputStream fo = null;
		if (path=="") {
			return;
		}
		 try {
			File f = new File(path);
			// Each save overwrites the whole file with the current map; failures are swallowed.
			fo = new FileOutputStream(f);
			
			ObjectOutputStream oos = new ObjectOutputStream(fo);
			oos.writeObject(mHashMapStorageUsageInfo);
			oos.close();
		 } catch(Exception e){
			 if (fo != null) {
				 try { fo.close(); } catch (Exception closeEx) { }
			 }
		      
		}
	}
	
	/**
	 * Bands: below 70 gives 0, 70 to 89 gives 70, 90 to 99 gives 90, and 100 or more gives 100.
	 */
	private int getWarningStep(int percent) {
		int retVal = 0;

		if (percent < 70) {
			retVal = 0;
		} else {
			if (percent < 90) {
				retVal = 70;
			} else {
				if (percent < 100) {
					retVal = 90;
				} else {
					retVal = 100;
				}
			}
		}
		return retVal;
	}
}
