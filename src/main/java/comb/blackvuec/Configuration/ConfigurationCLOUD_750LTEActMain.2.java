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

@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    private CommuManager mCommuManager;
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;
    private boolean doGlobalCancel = false;
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;
    private final String mModel_2CH = "750LTE2";
    private final String mModel_1CH = "750LTE1";
    private final String mModel_750_LTE_Plus = "DR750X LTE Plus";
    private final String mModel_750K_LTE = "DR750K LTE";
    private boolean mIsUHDMode = false;
    private boolean mIsH264CodecMode = false;
    private boolean mIsSpecialMode = false;
    private int mDMS_TYPE = PTA_Application.DMS_NOT_SUPPORT;
    private boolean mIsOnline = true;
    private CustomLoadingDialog mProgressDialog = null;
    private int RECKLESS_DRIVING_UNIT = 0;
    final Handler uiHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String messageType = msg.getData().getString("type");
            // Messages sent to this handler must carry a "type" string. Only "UploadSuccess" and
            // "UploadFail" are acted on.
            if (messageType.compareTo("UploadSuccess") == 0) {
                // the camera reboots or drops the connection after these changes, so close the link first
                if (mConfigChangeCheck == -1) {
                    if (mCommuManager != null) {
                        // The listener is detached before closing, so no further data callbacks
                        // reach this activity while it shuts down.
                        mCommuManager.setOnExternalDataChangeListener(null);

                        try {
                            // This waits one second before close. The handler runs on the thread
                            // that created it, so that thread is held for the wait. An interrupt
                            // only cuts the wait short.
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }

                        try {
                            // The field is cleared only when close returns normally. On a timeout
                            // it keeps the old manager.
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException ignored) {
                        }
                    }
                } else if (mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }

                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException ignored) {
                        }
                    }
                }

                // Only -1 ends with the reboot dialog. Values 3 and 4 finish at once with 8011
                // after closing the link. Any other value finishes with 200000 and leaves the link
                // open.
                if (mConfigChangeCheck == -1) {
                    View.OnClickListener ol = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent result = new Intent();
                            setResult(8011, result);
                            // doGlobalCancel is set on every exit with result 8011 or 8012. It is
                            // never set on the 200000 or 100 exits.
                            doGlobalCancel = true;
                            finish();
                        }
                    };

                    String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                    CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, ol, false);
                    dlg.show();
                } else {
                    if (mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                        PTA_Application.showCustomToast(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.camera_setting_info_save_success));
                        Intent result = new Intent();
                        setResult(8011, result);
                        doGlobalCancel = true;
                        finish();
                    } else {
                        PTA_Application.showCustomToast(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.camera_setting_info_save_success));
                        Intent result = new Intent();
                        setResult(200000, result);
                        finish();
                    }
                }
            } else if (messageType.compareTo("UploadFail") == 0) {
                String message = getString(R.string.wifi_fw_error);

                View.OnClickListener ol = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent result = new Intent();
                        setResult(8011, result);
                        doGlobalCancel = true;
                        finish();
                    }
                };

                CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, ol, false);
                // The dialog cannot be dismissed with Back, so its button, which finishes the
                // activity, is the only way out.
                dlg.setCancelable(false);
                dlg.show();
            }
        }
    };
    /**
     * This is a separate handler from the one above and handles link state, auto sync and language
     * results. Upload results go to the other one.
     */
    final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String wifiMessageType = msg.getData().getString("wifi_message_type");

            if (wifiMessageType != null) {
                if (wifiMessageType.compareTo("weak_signal") == 0) {

                } else if (wifiMessageType.compareTo("no_signal_end") == 0) {
                }
            }

            // The "type" key is checked apart from "wifi_message_type", so a message may carry
            // either key or both.
            String type = msg.getData().getString("type");
            if (type != null) {
                if (type.compareTo("CommuStateChanged") == 0) {
                } else if (type.compareTo("CommuStreamError") == 0) {
                    Intent result = new Intent();
                    // A stream error ends the screen at once with result 8012, and no dialog is
                    // shown.
                    setResult(8012, result);
                    doGlobalCancel = true;
                    finish();
                } else if (type.compareTo("AutoSyncSuccess") == 0) {
                    if (mCommuManager != null) {
                        // After a successful sync the listener is detached but the link is not
                        // closed here. The user passes two dialogs before the activity finishes
                        // with 8011.
                        mCommuManager.setOnExternalDataChangeListener(null);
                    }

                    String message = getString(R.string.success_of_auto_sync);

                    View.OnClickListener ol = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View.OnClickListener ol = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent result = new Intent();
                                    setResult(8011, result);
                                    doGlobalCancel = true;
                                    finish();
                                }
                            };

                            String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                            CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, ol, false);
                            dlg.show();
                        }
                    };

                    CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, ol, false);
                    dlg.setCancelable(false);
                    dlg.show();
                } else if (type.compareTo("AutoSyncFail") == 0) {
                    String message = getString(R.string.failed_to_auto_sync);
                    CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, true, false);
                    dlg.show();
                } else if (type.compareTo("LanguageChangeSuccess") == 0) {
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);
                    }

                    String message = getString(R.string.success_of_language_change);
                    AlertDialog.Builder adb = new AlertDialog.Builder(ConfigurationCLOUD_750LTEActMain.this);
                    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent result = new Intent();
                            // A language change returns result 100 and leaves doGlobalCancel
                            // untouched.
                            setResult(100, result);
                            finish();
                        }
                    };
                    adb.setCancelable(false).setIcon(R.drawable.dinfo).setMessage(message)
                            .setPositiveButton(getString(R.string.str_yes), ocl).show();
                } else if (type.compareTo("LanguageChangeFail") == 0) {
                    String message = getString(R.string.failed_to_language_change);
                    AlertDialog.Builder adb = new AlertDialog.Builder(ConfigurationCLOUD_750LTEActMain.this);
                    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On failure only the dialog closes and the activity stays open.
                            dialog.dismiss();
                        }
                    };
                    adb.setIcon(R.drawable.dinfo).setMessage(message).setPositiveButton(getString(R.string.str_yes), ocl).show();
                }
            }
        }
    };
    private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            mIsSetDate = true;
            // DatePickerDialog reports a zero-based month, so one is added. Month index 0 gives
            // "01", making the stored form eight digits (yyyyMMdd) and the summary yyyy-MM-dd.
            mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
            mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));

            // Picking only a date fills the time from the current clock, so both strings are
            // always set together and neither is left empty.
            if (mIsSetTime == false) {
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);

                mIsSetTime = true;
                mSetTimeStr = String.format("%02d%02d", hour, minute);
                mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minute));
            }
        }
    };
    private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            mIsSetTime = true;
            // Hour and minute are zero-padded to four digits. For example, 9:05 becomes "0905" and
            // shows as "09:05".
            mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
            mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));

            // Mirrors the date listener: picking only a time fills today's date, so both values
            // are always set as a pair.
            if (mIsSetDate == false) {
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
    /**
     * The default of -1 sends a successful upload down the close-and-reboot path unless the value
     * is changed first.
     */
    private int mConfigChangeCheck = -1;

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid,
            boolean first) {
        // Forcing the style lets it override attributes already in the theme. The first flag is
        // ignored.
        theme.applyStyle(resid, true);
    }

}
