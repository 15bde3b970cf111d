package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.util.Calendar;

public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {
    private static final String TAG = ConfigurationCLOUD_900SActMain.class.getSimpleName();

    /**
     * The default equals mModel_2CH. It is public static and non-final, so any reassignment lasts
     * for the whole process and is seen by every instance of this activity. The same holds for the
     * feature flags below.
     */
    public static String MODEL_NAME = "900S2";    // 기본 모델명 세팅

    /* Feature List **/
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;    // 과속 단속 구간 알림 사용

    public static boolean ENABLE_USER_INFO_FEATURE = true;        // 사용자 정보 설정

    public static boolean ENABLE_TIMESYNC = false;                // 일시/시간 동기화 사용

    public static boolean ENABLE_LANGUAGE = false;                // 언어 설정 사용

    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;    // 전송 화질 설정 사용

    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true; // 전송 화질 설정 사용

    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;    // 클라우드 음성 알람 사용

    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;    // 리코딩 시간 설정 사용

    /**
     * Unlike the other flags this one is an int, so callers test it by value rather than as true
     * or false.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;                // 후방카메라 설정 사용

    public static boolean ENABLE_PSENSOR_FEATURE = true;            // 후방카메라 주차 감지 사용

    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;        // 녹화시간 - 통합 사용

    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;        // 포멧 메세지 사용
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;        // 파킹이벤트 음성 알람 사용 ( 900S = true )
    /* Feature List **/

    /* 콤퍼넌트 Ini */
    private INIFile AppIniConfig;

    /* String */
    private String mWifiIpStr;        // 디바이스의 Wifi Ip
    private int mWifiPortVal;        // 디바이스의 Wifi Port
    private int mStorageType;        // 디바이스의 저장소 위치
    private String mDefaultExternalRootPath;    // App의 디렉토리 경로 룰
    private PTA_Application mGlobApplication;

    /* Firmware version */
    private String mFWVersionName;
    private String mFWConfVersionName;
    private String mFWModelName;
    private String mFWOptionName;

    /* 각종 경로 String */
    private String mNetConfigIniPath;    // Device Configuartion(.ini) 경로
    private String mNetVersionIniPath;    // Firmware Version(.ini) 경로
    private String mSDConfigIniPath;    // App config(.ini)경로
    private String mSDVersionIniPath;    // App version(.ini)경로


    private String insensitive_str = null;
    private String sensitive_str = null;

    private String bright_str = null;

    private String normal_str = null;

    private String quieter_str = null;
    private String louder_str = null;

    private UploadAsyncTask mUploadAsyncTask = null;            // Version, ini를 복사하여 데이터를 할당 Task
    private boolean mGotoFileListBack = false;

    /* 타임 존 설정 */
    private CommuManager mCommuManager;
    private CustomListPreference TimeZoneList = null;
    private int mSelectedTimeZone = -1;
    private String mGpsSync = "";
    private boolean mDaylightChecked = false;

    private CheckBoxPreference ProfileTypeCheckBox = null;

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

    /* 시간 수동 설정 */
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    /* 이미지 설정 */
    private CustomListPreference ImageSettingList = null;
    private CodecTypeSelectPreference CodecTypeSelectDialog = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private CheckBoxPreference HDRCheckBox = null;
    private SeekBarPreference BrightnessSeekBar = null;                // 전방 카메라 노출 조절
    private SeekBarPreference BrightnessSeekBar_Rear = null;        // 후방 카메라 노출 조절

    /* 녹화설정 */
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;
    private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CheckBoxPreference LockEventFilesCheckBox = null;
    private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    private CustomListPreference RearCameraRotateRecordList = null;
    private BBCheckBoxPreference GPSRecordingCheckBox = null;

    // 충격 감지 센서 설정
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;        // 일반 모드 상하 충격 민감도 설정
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;        // 일반 모드 좌우 충격 민감도 설정
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;        // 일반 모드 전후 충격 민감도 설정

    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;    // 주차 모드 상하 충격 민감도 설정
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;    // 주차 모드 좌우 충격 민감도 설정
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;    // 주차 모드 전후 충격 민감도 설정

    // 모션 감지 설정
    private SeekBarPreference MotionDetectionSeekBar = null;
    private MotionDetectionRegionPreference MotionRegionPreference = null;

    // LED 설정
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference LEDNormalModeColorCheckBox = null;
    private CheckBoxPreference LEDParkingModeColorCheckBox = null;
    private CheckBoxPreference LEDRearCheckBox = null;                        // 후방카메라 LED 설정
    private CheckBoxPreference LEDWifiCheckBox = null;

    // 비프 설정
    private CheckBoxPreference StartGuideCheckBox = null;                    // 시작 가이드
    private CheckBoxPreference NormalRecordStartCheckBox = null;            // 녹화 시작
    private CheckBoxPreference EventRecordStartCheckBox = null;                // 이벤트 녹화 시작
    private CheckBoxPreference RecordModeChangeCheckBox = null;                // 녹화 모드 변경
    private CheckBoxPreference SettingsChangedCheckBox = null;                // 설정 변경 비프
    private CheckBoxPreference FinishGuideCheckBox = null;                    // 종료 가이드

    // 알람 설정 - 속도알림
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;

    // 알람 설정 - Hard 알림
    private CheckBoxPreference HarshBrakingAlertCheckBox = null;            // Hard Braking
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;        // Hard Acceleration
    private CheckBoxPreference SharpTurnAlertCheckBox = null;                // Sharp Turn
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;            // 파킹 이벤트 음성 알림 ON/OFF

    private CheckBoxPreference CloudVoiceCheckBox = null;

    private CheckBoxPreference AlarmManualCheckBox = null;        // 수동 알림 ON/OFF
    private CheckBoxPreference AlarmParkingCheckBox = null;        // 파킹 알림 ON/OFF
    private CheckBoxPreference AlarmParkEventCheckBox = null;    // 파킹 이벤트 알림 ON/OFF
    private CheckBoxPreference AlarmEventCheckBox = null;        // 이벤트 알림 ON/OFF
    private CheckBoxPreference AlarmSpeedCheckBox = null;        // 속도 알림 ON/OFF
    private CheckBoxPreference AlarmParkInOutCheckBox = null;    // 파킹 IN/OUT 알림 ON/OFF
    private CheckBoxPreference AlarmHighTemperatrueCheckBox = null; // 고온 상태 알림 ON/OFF
    private SeekBarPreference VolumeSeekBar = null;                            // 볼륨 설정 SeekBar

    // 스케줄 재부팅
    private CheckBoxPreference mScheduleRebootCheckBox = null;                // 스케줄 재부팅 사용
    private CustomListPreference mScheduleRebootTimeList = null;            // 스케줄 재부팅 시간

    private SpeedAlertPreference SpeedAlertDialog = null;

    private CheckBoxPreference mHardAccererationCheckBox = null;            // Hard Acceleration
    private CheckBoxPreference mHardBrakingCheckBox = null;                    // Hard Braking
    private CheckBoxPreference mHardCorneringCheckBox = null;                // Hard Cornering

    /* 사용자 정보 설정 */
    private UserInfoDialog mUserInfoDialog = null;

    /*AP 설정*/
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CustomListPreference WifiBandSelectList = null;
    private CheckBoxPreference OnCloudServiceCheckBox = null;                // 클라우드 서비스 사용
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;    // 클라우드 서비스 AP 설정

    private String mFWLastUpdatedTime = "";
    private String mMacStr;
    private String mIdStr;
    private String mPasswordStr;

    private int mConfMode;    // 앱 설정의 Mode값

    private INIFile iniConfig = null;
    private INIFile iniConfigOrg = null;
    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    private boolean doGlobalCancel = false;

    private CustomListPreference LanguageList = null;
    private String[] PreferenceTextArray;

    /* Feature List **/
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;    // 고온 알림 사용

    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;        // 모바일 자동 업로드 사용
    private boolean ENABLE_WIFI_BAND_SELECT = false;        // Wifi 주파수 설정 사용
    private boolean ENABLE_PARKING_TIME_LAPSE = false;        // 파킹 녹화 타임랩스 사용
    private boolean ENABLE_MOTION_DETECTION_REGION = false;    // 모션감지 세부영역 설정 사용


    private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;        // 후방카메라 주차모드 설정 사용
    private boolean ENABLE_LANGUAGE_ADDED = false;                    // 디바이스가 지원하는 언어 설정 추가

    /**
     * This flag is public but per instance, unlike the static feature flags above, so each new
     * activity starts with it false.
     */
    public boolean ENABLE_PSENSOR_FEATURE_OFF = false;            // 후방카메라 주차 감지 OFF 기능

    private boolean ENABLE_GPS_RECORDING_SETTING = false;           // GPS 영상 녹화 설정
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;            // 펌웨어 2차 개선 사항
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;        // Hard Acceleration 설정
    /* Feature List **/

    /* boolean */
    private boolean mIsChangeVersionFile = false;

    /* String */
    private String mSetDateStr = "";
    private String mSetTimeStr = "";

    /* boolean */
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    /**
     * This matches the default MODEL_NAME. mModel_1CH is the single-channel counterpart.
     */
    private final String mModel_2CH = "900S2";
    private final String mModel_1CH = "900S1";

    private boolean mIsUHDMode = false; // 카메라 모드
    private boolean mIsH264CodecMode = false; // 코덱 모드
    private boolean mIsExtremeMode = false; // 극한 상황 모드(HDR extereme)
    private boolean mIsOnline = true;    // WiFi 연결 여부


    /* Handler **/
    // 설정 업로드 결과 처리
    final Handler uiHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only "UploadSuccess" and "UploadFail" are acted on. The message bundle must carry a
            // non-null "type" string, because it is compared directly.
            String type = msg.getData().getString("type");    // 타입 체크

            if (type.compareTo("UploadSuccess") == 0) {

                // Modes -1, 3 and 4 end the device session. The external-change listener is
                // detached first so that no callback reaches this activity while the link is being
                // closed.
                if ((mConfigChangeCheck == -1 || mConfigChangeCheck == 4 || mConfigChangeCheck == 3)
                        && mCommuManager != null) {

                    mCommuManager.setOnExternalDataChangeListener(null);

                    // This waits one second on the handler's thread before closing. An interrupt
                    // just cuts the wait short.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    // A close timeout is swallowed and leaves mCommuManager non-null. Only a
                    // successful close clears it, so later null checks would skip it.
                    try {
                        mCommuManager.close();
                        mCommuManager = null;
                    } catch (CommuTimeoutException e) {
                    }
                }

                // mConfigChangeCheck starts at -1, so this reboot branch is taken unless something
                // has changed it.
                if (mConfigChangeCheck == -1)    // 재부팅 시 재접속 필요 안내 다이얼로그 출력
                {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Result 8011 together with doGlobalCancel marks a finish that drops
                            // the device session. The same pair recurs for mode 3 and 4, upload
                            // failure, stream error and the post-sync reboot notice.
                            setResult(8011, intent);
                            doGlobalCancel = true;
                            finish();
                        }

                    };
                    String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                    final CustomDialog customDialog =
                            new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, listener, false);
                    customDialog.show();
                } else if (mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                    PTA_Application.showCustomToast(ConfigurationCLOUD_900SActMain.this,
                            ConfigurationCLOUD_900SActMain.this.getString(R.string.camera_setting_info_save_success));
                    Intent intent = new Intent();
                    setResult(8011, intent);
                    doGlobalCancel = true;
                    finish();
                } else {
                    PTA_Application.showCustomToast(ConfigurationCLOUD_900SActMain.this,
                            ConfigurationCLOUD_900SActMain.this.getString(R.string.camera_setting_info_save_success));
                    Intent intent = new Intent();
                    // Any other mode keeps the connection open and returns 200000 without setting
                    // doGlobalCancel.
                    setResult(200000, intent);
                    finish();
                }


            } else if (type.compareTo("UploadFail") == 0) {
                // On failure the connection is left as it is here. The dialog button still
                // finishes with 8011 and doGlobalCancel.
                String str = getString(R.string.wifi_fw_error);

                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(8011, intent);
                        doGlobalCancel = true;
                        finish();
                    }
                };
                final CustomDialog customDialog =
                        new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, onClickListener, false);
                // The dialog is not cancelable, so the only way out is its button, which always
                // finishes the activity.
                customDialog.setCancelable(false);
                customDialog.show();
            }
        }
    };

    /**
     * This handler receives communication events. Unlike uiHander, it tolerates a missing "type"
     * and ignores types it does not list. "CommuStateChanged" and both signal messages also take
     * no action.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 신호 상태 메시지는 별도로 처리하지 않음
            String wifi_message_type = msg.getData().getString("wifi_message_type");
            if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0) {
            } else if (wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0) {
            }

            String type = msg.getData().getString("type");
            if (type != null && type.compareTo("CommuStateChanged") == 0)    // State 변경됐을 때
            {

            } else if (type != null && type.compareTo("CommuStreamError") == 0) {
                Intent intent = new Intent();
                // A stream error returns 8012, which is distinct from the 8011 used when the
                // session is deliberately dropped.
                setResult(8012, intent);
                doGlobalCancel = true;
                finish();
            } else if (type != null && type.compareTo("AutoSyncSuccess") == 0)    // 시간, 날짜 동기화 성공
            {
                if (mCommuManager != null) {
                    // The listener is detached before the dialogs are shown, so further device
                    // data is not delivered here while the user reads them.
                    mCommuManager.setOnExternalDataChangeListener(null);
                }

                String str = getString(R.string.success_of_auto_sync);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the sync message opens a second dialog warning that Wi-Fi
                        // will drop for a reboot. Only that second button finishes the activity.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                setResult(8011, intent);
                                doGlobalCancel = true;
                                finish();
                            }

                        };
                        String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                        final CustomDialog customDialog =
                                new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, onClickListener, false);
                        customDialog.show();
                    }
                };
                final CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, onClickListener, false);
                customDialog.setCancelable(false);
                customDialog.show();
            } else if (type != null && type.compareTo("AutoSyncFail") == 0)    // 시간, 날짜 동기화 실패
            {
                String str = getString(R.string.failed_to_auto_sync);
                // A failed sync only informs the user. The screen stays open and the listener
                // stays attached.
                final CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, true, false);
                customDialog.show();
            } else if (type != null && type.compareTo("LanguageChangeSuccess") == 0)    // 언어 설정 성공
            {
                if (mCommuManager != null) {
                    // The listener is detached as on sync success. Only the dialog button ends the
                    // screen, because the dialog is not cancelable.
                    mCommuManager.setOnExternalDataChangeListener(null);
                }

                String str = getString(R.string.success_of_language_change);

                AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationCLOUD_900SActMain.this).setCancelable(false)
                        .setIcon(R.drawable.dinfo).setMessage(str).setPositiveButton(getString(R.string.str_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        // A language change finishes with result 100 and leaves
                                        // doGlobalCancel false, unlike the paths that drop the
                                        // session.
                                        setResult(100, intent);
                                        finish();
                                    }
                                });
                builder.show();

            } else if (type != null && type.compareTo("LanguageChangeFail") == 0)    // 언어 설정 실패
            {
                String str = getString(R.string.failed_to_language_change);

                AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationCLOUD_900SActMain.this).setIcon(R.drawable.dinfo).setMessage(str)
                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        }

    };

    /**
     * This is the date picker callback. It keeps "yyyyMMdd" in mSetDateStr and shows "yyyy-MM-dd"
     * as the summary.
     */
    private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mIsSetDate = true;

            // DatePicker months are zero-based, so month index 2 is stored as "03".
            mSetDateStr = String.format("%04d%02d%02d", year, (monthOfYear + 1), dayOfMonth);

            mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));

            // If no time was picked yet, the current local time is filled in. Date and time
            // therefore always become set as a pair, and both flags end true.
            if (mIsSetTime == false) {
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);

                mIsSetTime = true;

                // Calendar.HOUR_OF_DAY runs 0 to 23, so the string is 24-hour "HHmm". For example,
                // 9:05 in the evening becomes "2105".
                mSetTimeStr = String.format("%02d%02d", hour, minutes);

                mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minutes));
            }
        }
    };

    /**
     * This is the time picker callback and mirrors dateSetlistener. It keeps "HHmm" in mSetTimeStr
     * and fills the date from today if none was picked yet.
     */
    private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mIsSetTime = true;

            // hourOfDay is already 0 to 23, so no AM/PM conversion is needed. For example, hour 7
            // and minute 3 give "0703".
            mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);

            mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));

            if (mIsSetDate == false) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                mIsSetDate = true;

                // Calendar.MONTH is zero-based as well, hence the +1 before formatting.
                mSetDateStr = String.format("%04d%02d%02d", year, (month + 1), day);

                mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, (month + 1), day));
            }
        }
    };

    /* 설정 값을 기기에 반영 요청하는 시점 체크 */
    private int mConfigChangeCheck = -1;

}
