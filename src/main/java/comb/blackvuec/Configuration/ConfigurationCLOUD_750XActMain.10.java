package comb.blackvuec.Configuration;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.CompareINIFile;
import comb.gui.CustomDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.LowVoltageCutOffPreference;
import comb.gui.preference.LowVoltageCutOffTimerPreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Settings screen for a dashcam's cloud configuration. Edits are made on iniConfig and iniVersion.
 * When ENABLE_SECOND_RENEWAL_FUNCTION is on, they are compared with the iniConfigOrg and
 * iniVersionOrg copies to decide what the save prompt says.
 */
public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity implements
		  View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,
        GlobalDefine {

    /**
     * These are static, so every instance of this screen sees the same value. setJapanMode treats
     * any non-zero value here as "rear camera present".
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    /**
     * setJapanMode tests this with "> 0", so a negative value counts as off here, unlike the rear
     * flag above.
     */
    public static int ENABLE_INTERIOR_CAMERA_FEATURE = 0;

    private INIFile iniConfig, iniVersion;
    /**
     * Snapshots compared against the edited files in showSaveConfirmPopup. They must not be
     * edited, or real changes would compare as equal.
     */
    private INIFile iniConfigOrg, iniVersionOrg;
    private CheckBoxPreference
            LEDNormalModeColorCheckBox, LEDParkingModeColorCheckBox,
            LEDRearCheckBox, LEDBluetoothCheckBox, LEDLTECheckBox, LEDWifiCheckBox,
            LEDInteriorCheckBox, LockEventFilesCheckBox,
            OverwriteLockedEventFilesCheckBox;

    private CustomListPreference VideoQualityList;
    private CustomListPreference NormalRecordTimeList;

    private CommuManager mCommuManager;

    private boolean mGotoFileListBack;

    private CheckBoxPreference DMSDetectionDrowsinessCheckBox;				// 졸음 검출
    private CheckBoxPreference DMSDetectionDistractedCheckBox;				// 주시태만 검출
    private CheckBoxPreference DMSDetectionUndetectedCheckBox;				// 운전자 없음 검출
    private CheckBoxPreference DMSDetectionHandDistractionCheckBox;		// 핸드 디스트립션 검출
    private CheckBoxPreference DMSDetectionMaskCheckBox;				    // 마스크 검출

    private String mWifiIpStr;

    private CustomPreference SOSButtonRegPreferene;

    private String mFWModelName;
    private int mStorageType;

    private EnDeviceModelType mDeviceModelType;

    private UploadAsyncTask mUploadAsyncTask;

    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;

    private boolean ENABLE_LED_BLUETOOTH = false;

    private boolean ENABLE_BATTER_PROTECTION_REV = false;

    private boolean mIsChangeVersionFile = false;

    private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog;
    private RecklessDrivingSetPreference mHardAccererationPopupPreference;
    private RecklessDrivingSetPreference mHardBrakingPopupPreference;
    private RecklessDrivingSetPreference mHardCorneringPopupPreference;

    private CheckBoxPreference mBatteryProtectionCheckBox;
    private CustomListPreference mBatteryProtectionCutOffTimeList;
    private CustomListPreference mBatteryProtectionCutOffVoltageList;
    private LowVoltageCutOffPreference mLowVoltageCutOff;
    private LowVoltageCutOffTimerPreference mLowVoltageCutOffTimer;

    private CustomLoadingDialog mProgressDialog;

    private int RECKLESS_DRIVING_UNIT;

    final Handler uiHander;
    private int mConfigChangeCheck;

    PopupWindow mSOSButtonRegistertPopup;
    View mSOSButttonRegLayout;


    /**
     * When is1minute is true, the list is locked and shows one minute, but RecordTime in iniConfig
     * is left unchanged.
     */
    private void H264UIUpdate(boolean is1minute) {
        int nRecordingMode = Integer.parseInt(iniConfig.getStringProperty("Tab1", "ImageSetting"));
        // ImageSetting 0 means UHD mode, which fixes the recording time
        if (nRecordingMode == 0) {
            NormalRecordTimeList.setEnabled(false);
            NormalRecordTimeList.setSummary(getString(R.string.min_1) + " " + getString(R.string.uhd_mode));
        } else {
            NormalRecordTimeList.setEnabled(!is1minute ? true : false);
            if (is1minute) {
                NormalRecordTimeList.setSummary(getString(R.string.min_1));
            } else {
                String recordingTime = iniConfig.getStringProperty("Tab1", "RecordTime");
                int recordingTimeState = Integer.parseInt(recordingTime);
                NormalRecordTimeList.setValue(recordingTime);
                // RecordTime is stored 1-based while the summary index is 0-based. For example,
                // RecordTime "3" gives index 2. A non-numeric value throws NumberFormatException.
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordingTime, recordingTimeState - 1);
            }
        }
    }
    /**
     * A mode of 0 shows the sports label and 1 shows the extreme label. Any other mode with flag
     * true disables both lists but leaves their summaries as they were.
     */
    private void specialModeUIUpdate(int nSporstMode, boolean flag){
        VideoQualityList.setEnabled(!flag ? true : false);
        NormalRecordTimeList.setEnabled(!flag ? true : false);
        if (flag) {
            if(nSporstMode == 0){
                VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.sports_mode)+ ")");
                NormalRecordTimeList.setSummary(getString(R.string.min_1) + " ("+ getString(R.string.sports_mode)+ ")");
            }else if(nSporstMode == 1){
                VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
                NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");
            }

        } else {
            // get saved value(Int format)
            int nResolution = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
            // VideoQuality is stored as the 0-based list index itself, unlike RecordTime.
            VideoQualityList.setValueIndex(nResolution);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nResolution);
            // get saved value(Int format)
            String recordingTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            int recordingTimeState = Integer.parseInt(recordingTime);
            NormalRecordTimeList.setValue(recordingTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordingTime, recordingTimeState - 1);
        }
    }

    /**
     * This matches specialModeUIUpdate called with mode 1, without the mode argument.
     */
    private void extremeModeUIUpdate(boolean flag){
        VideoQualityList.setEnabled(!flag ? true : false);
        NormalRecordTimeList.setEnabled(!flag ? true : false);
        if (flag) {
            VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
            NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");
        } else {
            // get saved value(Int format)
            int nResolution = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
            VideoQualityList.setValueIndex(nResolution);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nResolution);
            // get saved value(Int format)
            String recordingTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            int recordingTimeState = Integer.parseInt(recordingTime);
            NormalRecordTimeList.setValue(recordingTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordingTime, recordingTimeState - 1);
        }
    }

    /**
     * This only acts when flag is true. Passing false reverts nothing that an earlier true call
     * set. Each checkbox is set together with its ini key so the screen and the file agree.
     */
    private void setJapanMode(boolean flag) {
        if (flag) {
            // Locking event files and overwriting locked ones are forced only for these models.
            // Other models keep their current lock settings.
            if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
                OverwriteLockedEventFilesCheckBox.setChecked(true);
                iniConfig.setStringProperty("Tab1", "LockEvent", "1");
                iniConfig.setStringProperty("Tab1", "OverwriteLock", "1");
            }

            LEDNormalModeColorCheckBox.setChecked(false);
            iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
            LEDParkingModeColorCheckBox.setChecked(false);
            iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                LEDRearCheckBox.setChecked(true);
                iniConfig.setStringProperty("Tab3", "RearLED", "1");
            }
            if (ENABLE_LED_BLUETOOTH) {
                LEDBluetoothCheckBox.setChecked(true);
                iniConfig.setStringProperty("Tab3", "BTLED", "1");
            }

            LEDWifiCheckBox.setChecked(true);
            iniConfig.setStringProperty("Tab3", "WifiLED", "1");
            LEDLTECheckBox.setChecked(true);
            iniConfig.setStringProperty("Tab3", "LTELED", "1");

            if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
                LEDInteriorCheckBox.setChecked(true);
                // On the BOX model the interior checkbox drives OptionRearLED instead of
                // InteriorLED, and it is locked so it cannot be turned back off here.
                if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
                    iniConfig.setStringProperty("Tab3", "OptionRearLED", "1");
                    LEDInteriorCheckBox.setEnabled(false);
                } else {
                    iniConfig.setStringProperty("Tab3", "InteriorLED", "1");
                }
            }
            // The file is written at once, not when the screen closes.
            iniConfig.save();
        }
    }

    /**
     * changeCheck is kept in mConfigChangeCheck before any upload starts. It is -1 when no
     * comparison was made.
     */
    private void settingSave(int changeCheck){
        mConfigChangeCheck = changeCheck;
        saveSetTimeInfo();
        // With a Wi-Fi address, both files are saved and then uploaded. This path does not finish
        // the activity.
        if (mWifiIpStr != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            String dateString = format.format(new Date());

            // The UTC stamp is set before iniConfig.save() so the written file carries it.
            iniConfig.setStringProperty("Cloud", "CloudSettingVersion", dateString);

            iniConfig.save();
            iniVersion.save();

            mUploadAsyncTask = new UploadAsyncTask();
            mUploadAsyncTask.execute();

        } else {
            // Storage type 3 saves only iniVersion and reports 3004 with CHANGE_VERSION_FILE.
            // iniConfig is not written on this path.
            if (mStorageType == 3) {
                iniVersion.save();

                Intent resultIntent = new Intent();
                resultIntent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
                setResult(3004, resultIntent);
                finish();

            } else {
                // This path writes only iniConfig, never iniVersion.
                iniConfig.save();

                finish();
            }
        }
    }

    /**
     * This is used when no comparison is made. Saving passes -1. Declining discards the edits, and
     * only when returning to the file list does it set result 200000.
     */
    private void showSaveOrCancelPopup() {

        View.OnClickListener led_pos_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingSave(-1);
            }
        };

        View.OnClickListener led_neg_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGotoFileListBack) {
                    Intent resultIntent = new Intent();
                    setResult(200000, resultIntent);
                }
                finish();
            }
        };


        String strMsg = getString(R.string.save_changes);
        CustomDialog led_dialog = new CustomDialog(this, 0, "", strMsg, led_pos_listener, led_neg_listener);
        led_dialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
        led_dialog.setCancelable(true);
        led_dialog.show();
    }

    /**
     * When flag is true, plain changes are saved without asking. Without
     * ENABLE_SECOND_RENEWAL_FUNCTION no comparison is made, so true always saves and false always
     * asks.
     */
    private void showSaveConfirmPopup(boolean flag) {
		
	    if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
            if (flag) {
                settingSave(-1);
            } else {
                showSaveOrCancelPopup();
            }
            return;
        }
		
        // This runs before the comparison, so whatever it writes into the files is compared too.
        saveSetTimeInfo();

        CompareINIFile iniConfigCompare = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig);
        int configCompareRet = iniConfigCompare.compare();

        CompareINIFile iniVersionCompare = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion);
        int versionCompareRet = iniVersionCompare.compare();

        // The larger of the two results wins. For example, a config result of 1 and a version
        // result of 2 give 2, so the stronger warning is shown.
        int CompareResult = (configCompareRet < versionCompareRet) ? versionCompareRet : configCompareRet;

        if (CompareResult == 0) {
            //No Changes.
            if (mGotoFileListBack) {
                Intent resultIntent = new Intent();
                setResult(200000, resultIntent);
            }
            finish();

        } else {
            // This is a fixed copy so the click listener below can capture it.
            int finalCompareResult = CompareResult;

            // Only result 1 may skip the dialog. Results 2, 3 and 4 always ask, even when flag is
            // true.
            if (CompareResult == 1) {
                if (flag) {
                    settingSave(CompareResult);
                    return;
                }
            }

            // A result above 4 leaves the message empty but still shows the dialog.
            String strMsg = "";
            if (CompareResult == 1) {
                strMsg = getString(R.string.save_changes);

            } else if (CompareResult == 2) {
                strMsg = getString(R.string.please_note_Video_recording_will_be_paused);

            } else if (CompareResult == 4) {
                strMsg = getString(R.string.sdcard_reset_warning);

            } else if (CompareResult == 3) {
                strMsg = getString(R.string.wifi_auto_sync_summary);
            }

            View.OnClickListener led_pos_listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingSave(finalCompareResult);
                }
            };

            View.OnClickListener led_neg_listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mGotoFileListBack) {
                        Intent resultIntent = new Intent();
                        setResult(200000, resultIntent);
                    }
                    finish();
                }
            };

            CustomDialog led_dialog = new CustomDialog(this, 0, "", strMsg, led_pos_listener, led_neg_listener);
            led_dialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
            led_dialog.setCancelable(true);
            led_dialog.show();
        }
    }

    /**
     * The keys identify these entries to the shared-preference change listener, so they must stay
     * unique on the screen.
     */
    private void addDMS200DetectionSettings(PreferenceScreen root) {
        DMSDetectionDrowsinessCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionDrowsinessCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionDrowsinessCheckBox.setKey("DmsDrowsy");
        DMSDetectionDrowsinessCheckBox.setTitle(getString(R.string.drowsy));
        root.addPreference(DMSDetectionDrowsinessCheckBox);

        DMSDetectionDistractedCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionDistractedCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionDistractedCheckBox.setKey("DmsDistracted");
        DMSDetectionDistractedCheckBox.setTitle(getString(R.string.distracted));
        root.addPreference(DMSDetectionDistractedCheckBox);

        DMSDetectionUndetectedCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionUndetectedCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionUndetectedCheckBox.setKey("DmsUndetected");
        DMSDetectionUndetectedCheckBox.setTitle(getString(R.string.undetected));
        root.addPreference(DMSDetectionUndetectedCheckBox);

        DMSDetectionHandDistractionCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionHandDistractionCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionHandDistractionCheckBox.setKey("DmsCalling");
        DMSDetectionHandDistractionCheckBox.setTitle(getString(R.string.s_hand_distraction));
        root.addPreference(DMSDetectionHandDistractionCheckBox);

        DMSDetectionMaskCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionMaskCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionMaskCheckBox.setKey("DmsMask");
        DMSDetectionMaskCheckBox.setTitle(getString(R.string.mask));
        DMSDetectionMaskCheckBox.setSummary("");
        root.addPreference(DMSDetectionMaskCheckBox);
    }

    /**
     * The device calls block, so they run off the UI thread. The mode is switched to 0 for the
     * format and back to 1 afterwards, even when the format fails.
     */
    private void startSDCardFormat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCommuManager.setSendReceiveMode(0);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                }

                // This stays -1 when the format throws, so a timeout or protocol error is reported
                // as a failed format.
                int result = -1;
                try {
                    result = mCommuManager.sdCardFormat();
                } catch (CommuTimeoutException | CommuInvalidProtocolException e) {
                }

                final int formatResult = result;
                // report the result to the user after a short delay
                uiHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (formatResult == 0) {
                            PTA_Application.showCustomToast(ConfigurationCLOUD_750XActMain.this, getString(R.string.format_successful));
                        } else {
                            PTA_Application.showCustomToast(ConfigurationCLOUD_750XActMain.this, getString(R.string.format_failed));
                        }
                        mProgressDialog.dismiss();
                    }
                }, 3000);

                try {
                    mCommuManager.setSendReceiveMode(1);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only one pair of controls is used, depending on ENABLE_BATTER_PROTECTION_REV. The other pair
     * is never touched here.
     */
    private void changeBatteryProtectionStatus() {
        if (ENABLE_BATTER_PROTECTION_REV) {
            if (mBatteryProtectionCheckBox.isChecked()) {
                mLowVoltageCutOff.setEnabled(true);
                mLowVoltageCutOffTimer.setEnabled(true);
            } else {
                mLowVoltageCutOff.setEnabled(false);
                mLowVoltageCutOffTimer.setEnabled(false);
            }
        } else {
            if (mBatteryProtectionCheckBox.isChecked()) {
                mBatteryProtectionCutOffTimeList.setEnabled(true);
                mBatteryProtectionCutOffVoltageList.setEnabled(true);
            } else {
                mBatteryProtectionCutOffTimeList.setEnabled(false);
                mBatteryProtectionCutOffVoltageList.setEnabled(false);
            }
        }
    }

    /**
     * The unit is changed first, so the summaries and the saved limits use values read after the
     * change. The file is written at once.
     */
    private void changeRecklessDrivingUnit() {
        mRecklessDrivingSpeedAlertDialog.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardAccererationPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardBrakingPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardCorneringPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);

        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", mRecklessDrivingSpeedAlertDialog.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", mHardAccererationPopupPreference.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", mHardBrakingPopupPreference.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", mHardCorneringPopupPreference.getSelectedValue());

        iniConfig.setStringProperty("Tab3", "AlertLimit", String.valueOf(mRecklessDrivingSpeedAlertDialog.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "AccelLimit", String.valueOf(mHardAccererationPopupPreference.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "HarshLimit", String.valueOf(mHardBrakingPopupPreference.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "SharpLimit", String.valueOf(mHardCorneringPopupPreference.getSelectedValue()));
        iniConfig.save();
    }

    /**
     * Only one popup exists at a time. If it is already showing, the registration mode is reset to
     * 0 and no new view is inflated.
     */
    public void showPopup_SOSButtonReg(){

        if(mSOSButtonRegistertPopup != null){
            setSOSButtonRegMode(0, "");
            return ;
        }

        LinearLayout initLayout = (LinearLayout) findViewById(R.id.popup_sos_btn_reg_bg);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSOSButttonRegLayout = layoutInflater.inflate(R.layout.popup_sos_button_register, initLayout);

        Button btn_close = (Button)mSOSButttonRegLayout.findViewById(R.id.btn_sos_btn_reg_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Close stops the registration before dismissing. OK only dismisses.
                stopRegSOSButton();
                mSOSButtonRegistertPopup.dismiss();
            }
        });

        View btn_ok = mSOSButttonRegLayout.findViewById(R.id.btn_sos_btn_reg_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSOSButtonRegistertPopup.dismiss();
            }
        });

        View btn_try_again = mSOSButttonRegLayout.findViewById(R.id.btn_sos_btn_reg_try_again);
        btn_try_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startRegSOSButton();
            }
        });

        mSOSButtonRegistertPopup = new PopupWindow(this);
        mSOSButtonRegistertPopup.setContentView(mSOSButttonRegLayout);
        mSOSButtonRegistertPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mSOSButtonRegistertPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSOSButtonRegistertPopup.setFocusable(true);
        mSOSButtonRegistertPopup.setOutsideTouchable(false);

        // The popup is centred on the window holding the SOS preference's view, so that view must
        // already be laid out.
        mSOSButtonRegistertPopup.showAtLocation(SOSButtonRegPreferene.getView(), Gravity.CENTER, 0, 0);
        mSOSButtonRegistertPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the field on dismiss lets the next call build a fresh popup instead of
                // taking the reset path.
                mSOSButtonRegistertPopup = null;
            }
        });
    }
}
