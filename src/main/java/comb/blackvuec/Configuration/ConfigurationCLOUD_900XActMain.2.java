package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.preference.CustomPreference;
import java.util.Calendar;

public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener,
		GlobalDefine
{
	private CommuManager			mCommuManager;
	private int						mConfigChangeCheck	= -1;
	private boolean					doGlobalCancel		= false;
	private CustomPreference mDateSettingPreferene	= null;
	private CustomPreference mTimeSettingPreferene	= null;
	private String				mSetDateStr			= "";
	private String				mSetTimeStr			= "";
	private boolean				mIsSetTime			= false;
	private boolean				mIsSetDate			= false;

	private final String	mModel_2CH				= "900X2";
	private final String	mModel_1CH				= "900X1";
	private final String	mModel_900X_Plus				= "DR900X Plus";

	private final String	mModel_BlackVue_9		= "BlackVue 9";
	private final String	mModel_BlackVue_9_LTE	= "BlackVue 9 LTE";
	private boolean mIsUHDMode				= false;
	private boolean 				mIsH264CodecMode 	= false;
	private boolean mIsSpecialMode			= false;
	private int mDMS_TYPE					= PTA_Application.DMS_NOT_SUPPORT;
	private boolean				mIsOnline				= true;

	private CustomLoadingDialog		mProgressDialog			= null;
	private int 					RECKLESS_DRIVING_UNIT	= 0;

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		// Forcing the style makes its attributes overwrite values already in the theme, on every
		// call and not only the first.
		theme.applyStyle(resid, true);
	}

	final Handler		uiHander			= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String msgStr = msg.getData().getString("type");
			// Every message to this handler must carry a "type" string. A missing key gives null
			// here and the comparison throws, because this handler has no null check as uiHandler
			// does.
			if (msgStr.compareTo("UploadSuccess") == 0)
			{
				// Only the states -1, 4 and 3 close the link. Any other value leaves mCommuManager
				// open when the activity finishes. The listener is detached before the pause and
				// close, so no external-change callback arrives during shutdown.
				if ((mConfigChangeCheck == -1 || mConfigChangeCheck == 4 || mConfigChangeCheck == 3)
						&& mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);

					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
					}
					try
					{
						// A close timeout is swallowed, and then mCommuManager keeps its
						// reference. It is set to null only when close returns normally.
						mCommuManager.close();
						mCommuManager = null;
					}
					catch (CommuTimeoutException e)
					{
					}
				}

				// In state -1, the activity finishes only after the reboot notice is tapped.
				// States 4 and 3 finish at once. Only those paths set doGlobalCancel.
				if (mConfigChangeCheck == -1)
				{
					final View.OnClickListener listener = new View.OnClickListener()
					{
						public void onClick(View v)
						{
							Intent intent = new Intent();
							setResult(8011, intent);
							doGlobalCancel = true;
							ConfigurationCLOUD_900XActMain.this.finish();
						}
					};

					final String strMessage = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
					new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage, listener, false)
							.show();
				}
				else if (mConfigChangeCheck == 4 || mConfigChangeCheck == 3)
				{
					PTA_Application.showCustomToast(ConfigurationCLOUD_900XActMain.this,
							ConfigurationCLOUD_900XActMain.this.getString(R.string.camera_setting_info_save_success));

					Intent intent = new Intent();
					setResult(8011, intent);
					doGlobalCancel = true;
					ConfigurationCLOUD_900XActMain.this.finish();
				}
				else
				{
					// This is the only upload-success path that returns 200000 and leaves
					// doGlobalCancel false.
					PTA_Application.showCustomToast(ConfigurationCLOUD_900XActMain.this,
							ConfigurationCLOUD_900XActMain.this.getString(R.string.camera_setting_info_save_success));

					Intent intent = new Intent();
					setResult(200000, intent);
					ConfigurationCLOUD_900XActMain.this.finish();
				}
			}
			else if (msgStr.compareTo("UploadFail") == 0)
			{
				// handling error(upload fail)
				final String strMessage = getString(R.string.wifi_fw_error);
				final View.OnClickListener listener = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Intent intent = new Intent();
						setResult(8011, intent);
						doGlobalCancel = true;
						ConfigurationCLOUD_900XActMain.this.finish();
					}
				};

				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage,
						listener, false);
				// The dialog cannot be cancelled, so the button is the only way out of this screen
				// after a failed upload.
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	};
	final Handler		uiHandler			= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String str = msg.getData().getString("wifi_message_type");

			if (str == null)
			{
			}
			else if (str.compareTo("weak_signal") == 0)
			{
			}
			else if (str.compareTo("no_signal_end") == 0)
			{
			}

			// The same bundle is read twice. A message may carry "wifi_message_type", "type" or
			// both.
			str = msg.getData().getString("type");
			if (str == null)
			{
			}

			else if (str.compareTo("CommuStateChanged") == 0)
			{
			}
			else if (str.compareTo("CommuStreamError") == 0)
			{
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;
				ConfigurationCLOUD_900XActMain.this.finish();
			}
			else if (str.compareTo("AutoSyncSuccess") == 0)
			{
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);

				final String strMessage = getString(R.string.success_of_auto_sync);
				final View.OnClickListener listener = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// A successful auto-sync chains two dialogs. The activity finishes only
						// after the second one, the reboot notice, is tapped.
						final View.OnClickListener listener = new View.OnClickListener()
						{
							public void onClick(View v)
							{
								Intent intent = new Intent();
								setResult(8011, intent);
								doGlobalCancel = true;
								ConfigurationCLOUD_900XActMain.this.finish();
							}
						};

						final String strMessage = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage, listener, false)
								.show();
					}
				};

				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage,
						listener, false);
				dlg.setCancelable(false);
				dlg.show();
			}
			else if (str.compareTo("AutoSyncFail") == 0)
			{
				final String strMessage = getString(R.string.failed_to_auto_sync);
				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage,
						true, false);
				dlg.show();
			}
			else if (str.compareTo("LanguageChangeSuccess") == 0)
			{
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);
				final String strMessage = getString(R.string.success_of_language_change);
				new AlertDialog.Builder(ConfigurationCLOUD_900XActMain.this).setCancelable(false).setIcon(R.drawable.dinfo)
						.setMessage(strMessage).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();

								final Intent intent = new Intent();
								// A language change returns 100 and does not set doGlobalCancel.
								setResult(100, intent);
								ConfigurationCLOUD_900XActMain.this.finish();
							}
						}).show();
			}
			else if (str.compareTo("LanguageChangeFail") == 0)
			{
				final String strMessage = getString(R.string.failed_to_language_change);
				new AlertDialog.Builder(ConfigurationCLOUD_900XActMain.this).setIcon(R.drawable.dinfo).setMessage(strMessage)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						}).show();
			}
		}
	};

	/**
	 *  DATE, TIME
	 */
	private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mIsSetDate = true;
			// DatePicker months are zero-based, hence the +1. For example, year 1, month index 0
			// and day 9 give "00010109" and the summary "0001-01-09".
			mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
			mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));

			// Date and time are kept set as a pair. If no time has been picked yet, the current
			// clock time is filled in.
			if (!mIsSetTime)
			{
				Calendar cal = Calendar.getInstance();
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int min = cal.get(Calendar.MINUTE);
				mIsSetTime = true;
				// HOUR_OF_DAY is 0–23, so 9:05 PM becomes "2105".
				mSetTimeStr = String.format("%02d%02d", hour, min);
				mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, min));
			}
		}
	};
	private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			mIsSetTime = true;
			mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
			mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));

			// This mirrors onDateSet. If no date has been picked, today's date is filled in, with
			// the month shifted from zero-based.
			if (!mIsSetDate)
			{
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				mIsSetDate = true;
				mSetDateStr = String.format("%04d%02d%02d", year, month + 1, day);
				mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}
	};

}
