/*
 * Runs the screens for adding a dashcam, linking it to the cloud service and managing saved
 * cameras. These are a list of saved cameras, a chain of step fragments, Wi-Fi and Bluetooth
 * logins, cloud registration by QR code or typed codes, and reboot, SD-card format, settings and
 * firmware actions for a chosen camera. mMode, read from the launching intent, selects the local
 * Wi-Fi flow or one of two cloud flows, and mCurFragmentMode records the screen on show; the
 * Wi-Fi, Bluetooth, setting-file and cloud callbacks branch on these two values to pick the next
 * screen or action. Camera details from whichever channel answered stay in the mLogin and mDmc
 * fields until a ConnectedCameraInfo is built and handed to the shared info manager. Camera and
 * network calls often run on worker threads or AsyncTasks and come back to the UI through
 * mHandler, which is also why showLoading posts its dialog changes.
 */
package comb.blackvuec;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.zxing.client.android.CaptureActivity;

import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650GWActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750LTEActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XJActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_500GWActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_500WActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_530WActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GWActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GWIIActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GW_1CHActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_590WActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_600GWActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_650GWActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_650GW_1CHActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_Series_2_0Main;
import comb.blackvuec.firmware.FirmwareManagerActivity;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.WifiConnectionManager;
import comb.ctrl.WifiController;
import comb.fragment.CameraConnectionBluetooth;
import comb.fragment.CameraConnectionCompleted;
import comb.fragment.CameraConnectionConnected;
import comb.fragment.CameraConnectionManually;
import comb.fragment.CameraConnectionSearch;
import comb.fragment.CameraRegistration;
import comb.fragment.CameraRegistrationSuccess;
import comb.fragment.CameraSeamlessPairingDisabled;
import comb.fragment.ConnectToHotspotSetting;
import comb.fragment.ConnectToSelectSimOrHotspot;
import comb.fragment.ConnectToTheCamera;
import comb.gui.ActionBar;
import comb.gui.CircleView;
import comb.gui.CustomDialog;
import comb.gui.CustomEditTextDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.FirmwareUpdateCautionDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraConnectionActivity extends AppCompatActivity implements
        DrawerHomeMenu.DrawerHomeMenuTouchListener, WifiController.WifiConnectionControllerListener,
        BluetoothConnectionManager.BluetoothConnectionManagerListener, CameraConnectionSearch.CameraConnectionSearchListener,
        CameraConnectionBluetooth.CameraConnectionBluetoothListener, FirmwareSettingManager.FirmwareSettingManagerListener,
        CloudController.CloudControllerListener {

    /**
     * Public screen codes share one number space with the private ones below. 10009 is also the
     * activity result code passed to setResult when a cloud flow closes after registration, so the
     * caller receives the same number as the screen.
     */
    public static final int CAMERA_CONNECTION_COMPLETED = 10008;
    public static final int CAMERA_CONNECTION_REG_SUCCESS = 10009;
    public static final int CAMERA_CONNECTION_SEARCHING_FOR_CLOUD_CONNECTION = 10011;
    /**
     * mCameraRegMethod holds one of these. When the cloud reports a successful registration, 1001
     * (Bluetooth) saves the camera and opens the connected screen, while 1000 (QR code or typed
     * codes) opens the registration-success screen.
     */
    public static final int CAMERA_REG_METHOD_BLUETOOTH = 1001;
    public static final int CAMERA_REG_METHOD_MANUALLY = 1000;
    // Unicode ranges of emoji and pictographic symbols
    private static final String EMOJI_RANGE_REGEX = "[\ud83c\udf00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]|[\u2700-\u27bf]";
    /**
     * Values of the intent extra "mode" read in onCreate. Without extras the activity stays in
     * 100, the local Wi-Fi list flow; 101 and 102 each begin by showing the camera-model popup.
     */
    public static final int MODE_CLOUD_FOR_CAMERA_CONNECTION = 102;
    public static final int MODE_CLOUD_FOR_CAMERA_REG = 101;
    public static final int MODE_WIFI = 100;
    /**
     * Set to the newest instance in onCreate; checkWifiEnabled reaches the Wi-Fi service and
     * starts the settings panel through it.
     */
    public static Context mContext;
    /**
     * Compiled once. findEmojis uses find, so a single match anywhere in a camera name is enough
     * to reject it.
     */
    private static final Pattern PATTERN = Pattern.compile(EMOJI_RANGE_REGEX);
    /*
     * Drawer
     */
    private DrawerLayout dlDrawer;
    /*
     * ActionBar
     */
    private ActionBar mActionBar;
    /**
     * Shown, hidden or made invisible by setActionBarMode according to mMode and the screen code.
     */
    private View mActionBarUnderLine;
    /**
     * Session to the camera's command interface, taken from PTA_Application in onCreate. It is
     * opened against the camera address before the accessibility, info, reboot, format and SIM
     * queries, and closeCommuManager shuts it, including from finish.
     */
    private CommuManager mCommuManager;
    private PTA_Application mGlobApplication;
    /**
     * Created on the UI thread in onCreate. Worker threads and listener callbacks post their UI
     * work through it, and it also carries the delayed steps such as the 3000 ms popups and the
     * 7000 ms finishes.
     */
    private Handler mHandler;
    private DrawerHomeMenu mHomeMenu;
    private ListView mListViewConnectedCamera;
    /**
     * Device picked from the scan list in BluetoothConnect. Retries, the Bluetooth screen, the
     * seamless-pairing-disabled screen and the saved Bluetooth name all read its name, so those
     * paths need it set first.
     */
    private BluetoothDevice mSelectedBluetoothDevice;
    /**
     * Private screen codes kept in mCurFragmentMode. replaceFragment builds one fragment per code
     * (10000 builds none and removes the current one), back() maps each code to its previous step,
     * and setActionBarMode styles the bar for it.
     */
    private final int CAMERA_CONNECTION_MAIN = 10000;
    private final int CAMERA_CONNECTION_SEARCHING = 10001;
    private final int CAMERA_CONNECTION_MANUALLY = 10002;
    private final int CAMERA_CONNECTION_CONNECTED = 10003;
    private final int CAMERA_CONNECTION_BLUETOOTH = 10004;
    private final int CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD = 10005;
    private final int CAMERA_CONNECTION_HOTSPOT_SETTING = 10006;
    private final int CAMERA_CONNECTION_SIMCARD_ACTIVATION = 10007;
    private final int CAMERA_CONNECTION_REG_MANUALLY = 10010;
    /**
     * 20011 is never passed to replaceFragment. The choose-method handler sets it directly while a
     * saved-credential Wi-Fi login runs, so a successful login then downloads the setting files
     * and back() simply finishes.
     */
    private final int CAMERA_CONNECTION_WAITING_LOGIN = 20011;
    private final int CAMERA_CONNECTION_SEAMLESS_PAIRING_DISABLE = 20020;
    private final int CAMERA_CONNECTION_CONNECT_TO_THE_CAMERA = 20030;
    /*
     * common
     */
    ////모드 100:Wifi 연결...101:Bluetooth.... 102:클라우드...
    private int mMode = MODE_WIFI;
    /**
     * Registration path in the cloud flow. BluetoothConnect switches it to 1001 in mode 101, and
     * the manual button and the wifi-only model choice set 1000.
     */
    private int mCameraRegMethod = CAMERA_REG_METHOD_MANUALLY;
    private String mSSID = "";
	/**
	 * The values handled here are 10000, 10001, 10002, 10003, 10005 and 20011. Each one selects a
	 * different follow-up after the Wi-Fi result.
	 */
	// Compared with fragment codes such as 10001 in onActivityResult.
    private int mCurFragmentMode = CAMERA_CONNECTION_MAIN;
    /**
     * Fragment last built by replaceFragment. When the screen returns to 10000, the posted
     * transaction removes this one from the container.
     */
    private Fragment mCurFragment;
    private CameraConnectionSearch mCameraConnectionSearchFragment;
    private CameraConnectionManually mCameraConnectionManuallyFragment;
    private CameraConnectionConnected mCameraConnectionConnectedFragment;
    private CameraConnectionBluetooth mCameraConnectionBluetoothFragment;
    private ConnectToSelectSimOrHotspot mConnectToSimOrHotspotFragment;
    private ConnectToHotspotSetting mConnectToHotSpotSettingFragment;
    private CameraConnectionCompleted mCameraConnectionCompletedFragment;
    private CameraRegistrationSuccess mCameraConnectionRegSuccessFragment;
    private CameraRegistration mCameraConnectionManualRegFragment;
    private CameraSeamlessPairingDisabled mCameraSeamlessPairingDisabledFragment;
    private ConnectToTheCamera mConnectToTheCameraFragment;
    /**
     * List obtained from the info manager in initListView and handed to the adapter. The menu,
     * rename, remove, firmware and settings actions index it with mSelectedCameraIndex, and
     * notifyDataSetChanged follows each change the activity makes through the manager.
     */
    private ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> mConnectedCameraInfoArray;
    /**
     * Serial from the intent extra "serial" in mode 102. A successful manual Wi-Fi login copies it
     * into mDeviceSerialNum before the camera is saved.
     */
    private String mDeviceSerialNumFromCloud = "";
    /**
     * Key returned by Bluetooth certification ("key"). It is saved with the camera, so a later
     * BluetoothConnect can look it up by device name and pass it to connect.
     */
    private String mCertificationKey = "";
    /**
     * Cloud code of the camera, taken from the camera's own info, a Bluetooth certification, a QR
     * "C" field or the typed registration form. cameraRegistration accepts only exactly 14
     * characters.
     */
    private String mCloudKey = "";
    /**
     * Camera serial ("psn" in camera answers, "P" in a QR code), used for cloud registration and
     * as the first argument of the cloud rename request.
     */
    private String mDeviceSerialNum = "";
    //camera name
    private String mLoginCameraName = "";
    //etc
    private String mLoginSSID = "";
    //BT mode
    private String mLoginBTSSID = "";
    /**
     * Wi-Fi MAC of the camera being added, from PTA_Application.getConnectedMAC after a Wi-Fi
     * login; the Bluetooth certification path sets it to empty. Saved cameras compare their MAC
     * with the live one to decide whether a new login is needed.
     */
    private String mLoginMAC = "";
    //app password
    private String mLoginPassword = "";
    /**
     * Model, firmware version and firmware language of the camera being added. They come from
     * whichever source answered: the Wi-Fi login data, the camera info query, the Bluetooth
     * certification or the downloaded version file.
     */
    private String mLoginModelName = "";
    private String mLoginFWVersion = "";
    private String mLoginFWLanguage = "";
    /**
     * Second-module details. Wi-Fi paths read "dmc_model" and "dmc_ver", while the Bluetooth and
     * accessibility-thread paths read "dms_model" and "dms_ver"; the module's own info query then
     * overwrites model and version. A version that parses above zero is what lets the two-part
     * firmware popup open.
     */
    private String mDmcFWVersion = "";
    private String mDmcModelName = "";
    private String mDmcStatus = "";
    private String mDmcErrorCode = "";
	/**
	 * A negative value means no selection; startFirmwareDownload then falls back to the last
	 * entry.
	 */
	// Index into mConnectedCameraInfoArray used by the camera menu, rename and remove actions.
    private int mSelectedCameraIndex = -1;
    /**
     * Shared store of saved cameras. Adding, renaming and removing cameras and recording the
     * last-selected index all go through it.
     */
    private CameraConnectionInfoManager mConnectionInfoManager;
    private WifiConnectionManager mWifiConnectionManager;
    private BluetoothConnectionManager mBluetoothManager;
    /*
     * ui.
     */
    private LinearLayout mViewStepBg;
    /**
     * Step-bar views filled by setStepUI: the step image, the remaining-steps image, the caption,
     * and a progress bar set to 33, 66 or 100.
     */
    private ImageView mImageStep;
    private TextView mTextStepMsg;
    private ImageView mImageStepOther;
    private ProgressBar mProgressConnectionStep;
    /**
     * Empty-list hint. The adapter's getCount shows it only in mode 100 when no cameras are saved.
     */
    private View mViewEmptyMessageBg;
    /**
     * Cloud request client, fetched in onCreate and again when the GPS popup opens. Its answers
     * arrive in cloudControllerResult.
     */
    private CloudController mCloudCtr;
    /**
     * Consent values sent as "on" or "off" with each cloud registration. mAllowShareEventFile
     * stays "off" unless the share popup changes it.
     */
    private String mAgreeUseGPS = "off";
    private String mAllowShareEventFile = "off";
    /**
     * True when the settings item of the camera menu started the connection, false after a row
     * tap. When true, a successful login on the list screen downloads the setting files and then
     * opens the model's configuration screen instead of the file list. The flag is also passed to
     * the file list as "fw_foto_setting".
     */
    private boolean mGotoFWSetting;
    /**
     * True when the phone joins the camera's network itself rather than through seamless pairing.
     * After the setting files download it routes to gotoCloudConnectionSetting. In mode 100 its
     * inverse is the first value of the saved ConnectedCameraInfo, and the firmware popup uses it
     * to ask for internet access first.
     */
    private boolean mWifiDirectConnect;
    /**
     * Action to run once a Wi-Fi login reaches state 80: -1 none, 0 reboot, 1 SD-card format.
     * startRebootCamera and startFormatSDCard set it; it is cleared when used, on state 82, and on
     * every row or menu tap.
     */
    private  int mNextStepAfterConnect = -1;
    /**
     * Choice from the SIM-or-hotspot screen, -1 until one is made. The next button sends 0 to the
     * SIM setting screen. After the setting files download, 1 runs the SIM status check and 2
     * opens hotspot settings.
     */
    private int mSelectedConnectionMethod = -1;
    /**
     * onResume reopens the camera-model popup once when this is true, then clears it.
     */
    private boolean mIsShowSelectYourCameraModelPopup;
    /**
     * CloudSettingVersion read from net_config.ini just before a configuration screen opens. When
     * that screen returns (9999), a different value with a non-empty SSID and password updates the
     * saved camera.
     */
    private String mCloudSettingVersion = "";
    /**
     * One listener shared by every fragment and by the camera menu rows. It dispatches on view id,
     * so a new button needs both its id in this switch and this listener set on it.
     */
    View.OnClickListener mBtnClickListener = new View.OnClickListener(){
        public void onClick(View v){
            switch(v.getId()){

                case R.id.view_camera_connection_popup_settings_bg: {

                    // Location services must be on, as the reboot, format and firmware items also
                    // require; when they are off the menu stays open.
                    if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) return;

                    mCameraListMenuPopup.dismiss();

                    // mSelectedCameraIndex was set by the row's menu button before the menu
                    // opened. If the camera's saved MAC equals the live one, the phone is already
                    // on this camera, so only the accessibility check runs and the file list
                    // opens. Otherwise a Wi-Fi login starts; its result 90 on the list screen sees
                    // mGotoFWSetting, downloads the setting files and opens the configuration
                    // screen.
                    String macAddress = mConnectedCameraInfoArray.get(mSelectedCameraIndex).macAddress;
                    mGotoFWSetting = true;

                    if ((macAddress != null) && !macAddress.isEmpty()
                            && (macAddress.compareTo(PTA_Application.getConnectedMAC()) == 0)) {
                        startAccessibilityCheckThread(true);
                    }
                    else {
                        startWifiLogin(mConnectedCameraInfoArray.get(mSelectedCameraIndex).ssid, mConnectedCameraInfoArray.get(mSelectedCameraIndex).password);
                        showLoading(true);
                    }
                }
                break;
                case R.id.view_camera_connection_popup_rename_bg:{
                    mCameraListMenuPopup.dismiss();
                    // Rename uses the same index, and the dialog's OK writes the new name through
                    // the info manager.
                    CameraConnectionInfoManager.ConnectedCameraInfo cameraInfo = mConnectedCameraInfoArray.get(mSelectedCameraIndex);
                    showPopup_cameraRename(cameraInfo.cameraName);
                }
                break;
                case R.id.view_camera_connection_popup_fw_update_bg:{

                    if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) return;

                    mCameraListMenuPopup.dismiss();
                    showLoading(true);
                    // The count restarts at zero because checkInternetConnectedResult keeps
                    // retrying until it reaches five.
                    mIntenetCheckCount = 0;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The first argument is whether the phone is on the camera's access
                            // point, which is read as having no internet. Off it, the firmware
                            // download starts at once. On it, the true second argument shows the
                            // not-in-network dialog instead of entering the retry loop.
                            checkInternetConnectedResult(PTA_Application.isConnectedBlackVueAP(), true);
                        }
                    });
                }
                break;

                case R.id.view_camera_connection_popup_reboot_bg:{

                    if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) return;

                    mCameraListMenuPopup.dismiss();
                    // Reboot and format both ask first. Their confirm buttons lead to
                    // startRebootCamera and startFormatSDCard, which log in to the camera first
                    // when needed.
                    showRebootCameraMsg();
                }
                break;

                case R.id.view_camera_connection_popup_format_bg:{

                    if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) return;

                    mCameraListMenuPopup.dismiss();
                    showFormatSDCardMsg();
                }
                break;

                case R.id.view_camera_connection_popup_remove_bg:{
                    mCameraListMenuPopup.dismiss();
                    // Removal from this menu has no confirmation dialog; the index comes from the
                    // row's menu button.
                    mConnectionInfoManager.removeCamera(mSelectedCameraIndex);
                    mConnectedCameraAdapter.notifyDataSetChanged();
                    String toastMsg = getString(R.string.s_camera_removed_from_the_list);
                    PTA_Application.showCustomToast(CameraConnectionActivity.this, toastMsg);
                }
                break;

                case R.id.conf_ok_button:{
                    // Sends the edited setting files back to the camera. Upload success arrives in
                    // firmwareSettingManagerResult and opens the completed screen.
                    mFirmwareSettingManager.startUpload();
                }
                break;
                case R.id.btn_camera_connection_search_manually:{
                    // Clears the gathered camera details and stops Bluetooth, so nothing from an
                    // earlier scan or pairing carries into the manual path.
                    initConnectInfo();

                    mBluetoothManager.closeBT();
                    if (mMode == MODE_WIFI) {
                        // An empty live MAC means the phone is not on a camera network, so the
                        // typed-credentials screen opens. Otherwise the setting files are
                        // downloaded from the joined camera, and with mWifiDirectConnect true the
                        // download result continues in gotoCloudConnectionSetting.
                        String connectedMAC = PTA_Application.getConnectedMAC();
                        if(connectedMAC.isEmpty()) {
                            replaceFragment(CAMERA_CONNECTION_MANUALLY);
                        } else{
                            showLoading(true);
                            getVersionConfigInfo();
                            mWifiDirectConnect = true;
                        }
                    } else if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
                        mCameraRegMethod = CAMERA_REG_METHOD_MANUALLY;
                        // Request code 800 comes back in onRequestPermissionsResult, which opens
                        // the scanner when permission is granted. Below API 23 the permission is
                        // granted at install, so the scanner opens directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA},800);
                        }else{
                            gotoQRCodeScan();
                        }
                    }else if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
                        String connectedMAC = PTA_Application.getConnectedMAC();
                        if(connectedMAC.isEmpty()) {
                            replaceFragment(CAMERA_CONNECTION_MANUALLY);
                        } else {
                            showLoading(true);
                            getVersionConfigInfo();
                            mWifiDirectConnect = true;
                        }
                    }
                }
                break;

                case R.id.btn_camera_connection_manually_connect:{

                    String ssid = mCameraConnectionManuallyFragment.getSSID();
                    String password = mCameraConnectionManuallyFragment.getPassword();

                    // Adjusts the letter case of the typed network name before logging in. The
                    // first branch raises one prefix's v, the second inserts a space in another
                    // prefix, the third keeps two forms as typed, and every other name has its
                    // capital V lowered. Only the first matching branch applies.
                    if (ssid.contains("Blackvue590")) {
                        ssid = ssid.replace("Blackvue590", "BlackVue590");
                    } else if (ssid.contains("BlackVue750LTE")) {
                        ssid = ssid.replace("BlackVue750LTE", "Blackvue750 LTE");
                    } else if (ssid.contains("BlackVue590") || ssid.contains("Blackvue750 LTE")) {
                        // already in the expected form
                    } else {
                        ssid = ssid.replace("BlackVue", "Blackvue");
                    }

                    // Stored here and again by startWifiLogin; the connected screen later saves
                    // these as the camera's credentials.
                    mLoginSSID = ssid;
                    mLoginPassword = password;

                    startWifiLogin(ssid, password);
                    showLoading(true);
                }
                break;

                case R.id.btn_camera_connection_connected_ok:{
                    if (mMode == MODE_WIFI) {
                        mLoginCameraName = mCameraConnectionConnectedFragment.getCameraName();
                        // Only names of 5 to 32 characters pass. A 4-character name shows a toast
                        // and keeps the screen open, while a 32-character name is accepted.
                        if (mLoginCameraName.length() < 5 || mLoginCameraName.length() > 32) {
                            String toastMsg = getString(R.string.camera_name_wrong);
                            PTA_Application.showCustomToast(CameraConnectionActivity.this, toastMsg);
                            return;
                        }
                        if (mLoginCameraName.isEmpty()) {
                            mLoginCameraName = mLoginSSID;
                        }
                        // In mode 100 the first value is true unless the phone joined the camera
                        // directly. After the camera is added, a second-module version above zero
                        // opens the two-part firmware popup. A parse failure leaves the version at
                        // 0, so "" or "abc" skip that popup.
                        CameraConnectionInfoManager.ConnectedCameraInfo cameraInfo = new CameraConnectionInfoManager.ConnectedCameraInfo(!mWifiDirectConnect, mCertificationKey, mDeviceSerialNum, mLoginCameraName, mLoginSSID,
                                mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
                        cameraInfo.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");
                        mConnectionInfoManager.addInfo(cameraInfo, false);
                        float dmcVer = 0;
                        try {
                            dmcVer = Float.parseFloat(cameraInfo.fwVersion_dmc);
                        } catch (NumberFormatException e) {
                        }
                        if (!cameraInfo.modelName_dmc.isEmpty() && (Float.compare(dmcVer, 0) > 0)) {
                            showPopup_FWUpdateAvailable(cameraInfo);
                        }
                        else if (cameraInfo.isReleasedNewFW) {
                            // A negative index makes startFirmwareDownload fall back to the last
                            // list entry when the update button is pressed.
                            mSelectedCameraIndex = -1;
                            showPopup_Firmware_update_available();
                        }

                        // Wi-Fi recovery runs next. With the screen still 10003, its completion
                        // calls back(), which returns to the camera list in this mode.
                        new WifiRecoverAsyncTask().execute();
                    }else if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
                        mLoginCameraName = mCameraConnectionConnectedFragment.getCameraName();
                        if (mLoginCameraName.length() < 5 || mLoginCameraName.length() > 32) {
                            String toastMsg = getString(R.string.camera_name_wrong);
                            PTA_Application.showCustomToast(CameraConnectionActivity.this, toastMsg);
                            return;
                        }
                        if (mLoginCameraName.isEmpty()) {
                            mLoginCameraName = mLoginSSID;
                        }
                        // Mode 101 always saves with true as the first value. An unchanged name
                        // (equal to the SSID) goes straight to the connection-method screen. A new
                        // name is sent to the cloud first, and a successful CAMERA_NAME_CHANGE
                        // answer then opens that screen.
                        CameraConnectionInfoManager.ConnectedCameraInfo cameraInfo = new CameraConnectionInfoManager.ConnectedCameraInfo(true, mCertificationKey, mDeviceSerialNum,
                                mLoginCameraName,mLoginSSID,
                                mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
                        cameraInfo.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");
                        mConnectionInfoManager.addInfo(cameraInfo, false);

                        if(mLoginSSID.compareTo(mLoginCameraName) ==0){
                            replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
                        }else{
                            showLoading(true);

                            changeCloudCameraName(mDeviceSerialNum, mLoginCameraName);
                        }
                    } else{
                        // In mode 102 the button logs in again with the stored credentials; the
                        // login result on screen 10003 then downloads the setting files.
                        startWifiLogin(mLoginSSID, mLoginPassword);
                        showLoading(true);
                    }
                }
                break;

                case R.id.btn_choose_cloud_connection_method_next: {
                    mSelectedConnectionMethod = mConnectToSimOrHotspotFragment.getSelectedMethod();
                    // -1 means nothing was picked, so the button does nothing.
                    if (mSelectedConnectionMethod == -1) return;

                    // Wifi-only models: method 0 opens the SIM setting screen, and any other
                    // method opens the connect-to-camera instructions.
                    if (mSelectConnectCameraModel == CONNECT_CAMERA_MODEL_WIFI_ONLY) {
                        if (mSelectedConnectionMethod == 0) {
                            showBlackVueSIMSetting();
                        }else{
                            replaceFragment(CAMERA_CONNECTION_CONNECT_TO_THE_CAMERA);
                        }
                    } else if (mSelectConnectCameraModel == CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING) {
                        if (mSelectedConnectionMethod == 0){
                            showBlackVueSIMSetting();
                        }
                        else if ((mSelectedConnectionMethod == 1) ||(mSelectedConnectionMethod == 2)) {
                            // With saved credentials, mode 101 logs in and result 90 on this
                            // screen downloads the setting files. Mode 102 also marks the screen
                            // 20011, so a later back() just finishes. Without credentials, mode
                            // 101 asks for them and mode 102 goes back to the scan screen.
                            if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
                                if((mLoginSSID != null) && (mLoginPassword!= null) && !mLoginSSID.isEmpty() && !mLoginPassword.isEmpty()){
                                    startWifiLogin(mLoginSSID, mLoginPassword);
                                }
                                else{
                                    replaceFragment(CAMERA_CONNECTION_MANUALLY);
                                }
                            }
                            else if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION){
                                if((mLoginSSID != null) && (mLoginPassword!= null) && !mLoginSSID.isEmpty() && !mLoginPassword.isEmpty()) {
                                    showLoading(true);
                                    startWifiLogin(mLoginSSID, mLoginPassword);
                                    mCurFragmentMode = CAMERA_CONNECTION_WAITING_LOGIN;
                                }
                                else{
                                    replaceFragment(CAMERA_CONNECTION_SEARCHING);
                                }
                            }
                        }
                    }
                }
                break;

                case R.id.btn_lte_or_connectvity_modeul: {
                    showLoading(true);
                    // Shows loading and starts the SIM status task; its outcome opens SIM
                    // activation or a dialog.
                    getSimActivationSetting();
                }
                break;
                case R.id.btn_other_wifi_hotspot_device: {
                    replaceFragment(CAMERA_CONNECTION_HOTSPOT_SETTING);
                }
                break;
                case R.id.btn_camera_connection_completed_ok: {

                    // The recovery's completion on screen 10008 finishes the activity after 7
                    // seconds.
                    startWifiConnectionRecover();
                }
                break;
                case R.id.btn_add_camera_connect_cloud: {

                    replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
                }
                break;
                case R.id.btn_add_camera_return_camera_list: {
                    Intent intent = new Intent();
                    setResult(CAMERA_CONNECTION_REG_SUCCESS, intent);
                    finish();
                }
                break;
                case R.id.btn_camera_reg_reg: {
                    mDeviceSerialNum = mCameraConnectionManualRegFragment.getSerialNumber();
                    mCloudKey = mCameraConnectionManualRegFragment.getCloudCode();
                    // The form's values are stored first so that a later try-again resubmits them;
                    // registration then checks for the 14-character cloud code.
                    cameraRegistration(mCameraConnectionManualRegFragment.getSerialNumber(), mCameraConnectionManualRegFragment.getCloudCode(), false);
                }
                break;
                case R.id.text_add_camera_qr_code: {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},800);
                    }else{
                        gotoQRCodeScan();
                    }
                }
                break;
                case R.id.text_bluetooth_connect_camera_cancel: {
                    mBluetoothManager.closeBT();
                    // Bluetooth is closed before back(), so the pairing attempt stops when the
                    // screen is left.
                    back();
                }
                break;

                case R.id.btn_camera_seamless_pairing_disabled_ok:{
                    mBluetoothManager.closeBT();
                    back();
                }
                break;

                case R.id.btn_connect_to_the_camera_next_step:{
                    if (mMode == MODE_WIFI) {
                        // Only mode 100 clears the gathered details here; the cloud flows keep the
                        // serial and credentials they already hold.
                        initConnectInfo();
                    }

                    mBluetoothManager.closeBT();
                    String connectedMAC = PTA_Application.getConnectedMAC();
                    // With no live camera MAC the phone is not on the camera's network, so only a
                    // failure toast shows.
                    if(connectedMAC.isEmpty()){
                        String toastMsg = getString(R.string.connection_attempt_has_failed);
                        PTA_Application.showCustomToast(CameraConnectionActivity.this, toastMsg);
                        return;
                    } else{
                        showLoading(true);
                        mWifiDirectConnect = true;
                        // The accessibility check (false: do not open the file list) and the
                        // setting-file download start together. Because mWifiDirectConnect is
                        // true, the download result then continues in gotoCloudConnectionSetting.
                        startAccessibilityCheckThread(false);
                        getVersionConfigInfo();
                    }
                }
                break;

                case R.id.btn_how_to_connect_to_the_camera:{
                    showPopup_wifi_direct_connection_noti();
                }
                break;

                default:
                    break;
            }
        }
    };
    /**
     * Retries made by checkInternetConnectedResult. Each new check resets it to 0, and at 5 the
     * internet popup opens instead of another retry.
     */
    private int mIntenetCheckCount;
    PopupWindow mPopup_camera_connection_search_help;
    boolean mSupportedModelExpansion;
    ConnectedCameraAdapter mConnectedCameraAdapter;
    /**
     * Last state from the one-argument Wi-Fi callback: 80 success, 82 failure, -1 after a row tap.
     * A failure on the list screen shows the failed popup only when the previous state was not 80.
     */
    private int mWifiConnectionResult = -1;
    /**
     * Connection data saved when a login succeeds on the list screen on the way to settings.
     * gotoFirmwareSetting reads address, port, model and versions from it, so it must be set
     * before that method runs.
     */
    WifiController.CommuConnectData mCommuConnectData;
    Dialog mFWUpdateAvailablePopup;
    /**
     * At most one loading dialog. showLoading creates it on show and clears the field on hide.
     */
    private CustomLoadingDialog mProgressDialog;
    PopupWindow mConnectionFailedPopup;
    PopupWindow mEasyWifiDirectPopup;
    private PopupWindow mCameraListMenuPopup;
    private CustomEditTextDialog mCameraNameChangeDialog;
    Dialog mFirmwareUpdateavailablePopup;
    PopupWindow mPopup_connect_to_the_internet;
    /**
     * Request codes for startActivityForResult. 10000 asks the system to turn Bluetooth on, and a
     * 10001 result makes onActivityResult finish after 3 seconds.
     */
    private final int REQUEST_ENABLE_BT = 10000;
    private final int REQUEST_ENABLE_WIFI = 10001;
    PopupWindow mPopup_turn_on_bluetooth;
    private int mTouchId = -1;
    PopupWindow mPopup_camera_reg_result;
    /**
     * True only while a try-again is being submitted, so the result popup's dismiss listener does
     * not close the activity.
     */
    boolean mCameraRegTryAgain;
    PopupWindow mPopup_select_your_camera_model;
    /**
     * Camera kind chosen in the model popup, -1 while the popup is open with nothing chosen.
     * Seamless-pairing cameras use the Bluetooth scan and wifi-only cameras the join-the-network
     * instructions; back() and the method screen both branch on this value.
     */
    private int CONNECT_CAMERA_MODEL_WIFI_ONLY = 1000;
    private int CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING = 1001;
    private int mSelectConnectCameraModel = CONNECT_CAMERA_MODEL_WIFI_ONLY;
	/****************************************************************************
	 *  Camera Search by BlueTooth Interface
	 ****************************************************************************/
    private int mBluetoothConnectRetryCount;
    FirmwareSettingManager mFirmwareSettingManager;
    /**
     * Parsed version and config files from the last setting download. The quick-setting and
     * hotspot methods edit and save them, and the hotspot screen and gotoCloudConnectionSetting
     * read them.
     */
    INIFile mIniVersionFile;
    INIFile mIniConfigFile;
    /**
     * Polls made while the SIM module reports power 0. After 20 polls 3 seconds apart, about a
     * minute, the not-detected dialog shows instead.
     */
    private int mSIMPowerCheckCount;
    /**
     * A blank final, like mBluetoothReceiver below, so it must be created in every constructor.
     * Its reference can never be swapped later.
     */
	// Re-requests the SIM info while the module is powering up
    final Runnable mSIMInfoReqRunnable;
    /**
     * 20000 after a QR capture, and -1 when the scanner opens or the manual form is built. When
     * the cloud answers a registration, 20000 makes the code close the scanner activity.
     */
    private int mCameraRegResultCode;
    /**
     * Serial of the last registration attempt; a fixed substring in it adds the location-terms
     * dialog before the GPS choice.
     */
    public String mCameraRegSerial;
    public String mCameraRegSecriteNum;
    /**
     * Fields of the last scanned QR code, filled by parsingQRCodeScanData.
     */
    private String qrcode_p;
    private String qrcode_c;
    private String qrcode_m;
    private String qrcode_version;
    private String qrcode_wifi_pw;
    Dialog mCameraRegAllowGPSPopup;
    Dialog mAllowShareEventFilePopup;
    PopupWindow mPopup_wifi_direct_connect_noti;
    PopupWindow mPopup_Turning_on_wifi_required;
    /**
     * Created in the constructor, registered for Bluetooth state changes in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver mBluetoothReceiver;

    /**
     * Creates the two final members and the starting values. It runs before onCreate, so nothing
     * here may touch views or managers.
     */
    public CameraConnectionActivity() {
        // Initial values for members declared elsewhere in the class
        mSIMInfoReqRunnable = new Runnable() {
            @Override
            public void run() {
                new simInfoAsyncTask().execute();

            }
        };

        mCameraRegResultCode = -1;
        mCameraRegSerial = "";
        mCameraRegSecriteNum = "";

        qrcode_p = "";
        qrcode_c = "";
        qrcode_m = "";
        qrcode_version = "";
        qrcode_wifi_pw = "";

        mCameraRegAllowGPSPopup = null;
        mAllowShareEventFilePopup = null;
        mPopup_wifi_direct_connect_noti = null;
        mPopup_Turning_on_wifi_required = null;

        mBluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a change to turning-off during a scan is acted on: the scan stops, its list
                // is cleared and the turn-on popup asks for Bluetooth again. Other states and
                // screens are ignored.
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                    // Bluetooth is being turned off while searching for cameras
                    if (state == BluetoothAdapter.STATE_TURNING_OFF && mCurFragmentMode == CAMERA_CONNECTION_SEARCHING) {
                        mBluetoothManager.stopScan();
                        mCameraConnectionSearchFragment.clearScanList();
                        showPopup_turn_on_bluetooth();
                    }
                }
            }
        };
    }

    /**
     * Help icon shown on the scan screen.
     */
    private class cameraSearchHelpAction extends ActionBar.AbstractAction {
        public cameraSearchHelpAction() {
            super(R.drawable.img_help, R.drawable.img_help_on, R.drawable.img_help);
        }

        @Override
        public void performAction(View view) {
            CameraConnectionActivity.this.showPopup_camera_connection_search_help();
        }
    }

    /**
     * Plus icon on the camera list. Clearing name, SSID and password first makes the next add flow
     * start without an earlier camera's credentials, which the choose-method handler would
     * otherwise reuse.
     */
    private class cameraSearchAction extends ActionBar.AbstractAction {
        public cameraSearchAction() {
            super(R.drawable.img_camera_reg, R.drawable.img_camera_reg_on, R.drawable.img_camera_reg_dis);
        }

        @Override
        public void performAction(View view) {
            mLoginCameraName = "";
            mLoginSSID = "";
            mLoginPassword = "";

            showPopup_select_your_camera_model();
        }
    }

    /**
     * Home icon: on the list screen it toggles the drawer, and on every other screen it acts like
     * the back key.
     */
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            if (mCurFragmentMode == CAMERA_CONNECTION_MAIN) {
                if (dlDrawer.isDrawerOpen(Gravity.START)) {
                    dlDrawer.closeDrawer(Gravity.START);
                } else {
                    dlDrawer.openDrawer(Gravity.START);
                }
            } else {
                CameraConnectionActivity.this.back();
            }
        }
    }

    /**
     * Reads mMode before building the UI, since setActionBarMode, setStepUI and the adapter's
     * getCount all branch on it. The Bluetooth receiver is registered here and unregistered in
     * onDestroy, and the managers are fetched with this activity as listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_connection);
        mContext = this;

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mMode = intent.getExtras().getInt("mode");
        }

        if (Build.VERSION.SDK_INT != 26)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        PTA_Application.setStatusBarColor(this);
        mHandler = new Handler();

        // Alpha 0 hides the dimming foreground until a popup sets it to 255.
        showForeground(false);

        mCloudCtr = CloudController.getCloudController(this);
        mConnectionInfoManager = CameraConnectionInfoManager.getManager();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothReceiver, filter);

        initUI();
        initHomeMenu();
        initActionBar();
        initListView();

        mWifiConnectionManager = WifiConnectionManager.getWifiConnectionManager(this, this);
        mBluetoothManager = BluetoothConnectionManager.getBluetoothConnectionMananger(this, this);
        mCommuManager = PTA_Application.getAmbaManager();

        // Mode 100 starts on the list screen with the step bar hidden, and shows the new-feature
        // overlay until it has been dismissed once.
        if (mMode == MODE_WIFI) {
            mListViewConnectedCamera.setVisibility(View.VISIBLE);
            setActionBarMode(CAMERA_CONNECTION_MAIN);
            initNewFeatureMessage();
            mProgressConnectionStep.setProgress(100);
            setStepUI(0, 0);
        } else if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
            // showAtLocation needs the anchor's window, which is not yet attached during onCreate,
            // so the model popup is posted 200 ms later.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraConnectionActivity.this.showPopup_select_your_camera_model();
                }
            }, 200);
        } else if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
            // Mode 102 needs the extras "serial", "ssid" and "password". The stored SSID and
            // password let the choose-method step log in without asking.
            mDeviceSerialNumFromCloud = intent.getExtras().getString("serial");
            mLoginSSID = intent.getExtras().getString("ssid");
            mLoginPassword = intent.getExtras().getString("password");

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraConnectionActivity.this.showPopup_select_your_camera_model();
                }
            }, 200);

            setStepUI(1, 0);
        }

    }

    private void initUI() {
        // Step-bar views used by setStepUI; the progress bar is tinted once here.
        mViewStepBg = findViewById(R.id.view_camera_connection_step_bg);
        mImageStep = findViewById(R.id.image_camera_connection_step);
        mImageStepOther = findViewById(R.id.image_camera_connection_step_other);
        mTextStepMsg = findViewById(R.id.text_camera_connection_step_msg);
        mProgressConnectionStep = findViewById(R.id.progress_camera_connection_step);
        mProgressConnectionStep.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue2)));

        mViewEmptyMessageBg = findViewById(R.id.view_camera_connection_empty_message_bg);
    }

    public void onResume() {
        super.onResume();

        // Fetched again on each resume, as in onCreate, with this activity as listener.
        mWifiConnectionManager = WifiConnectionManager.getWifiConnectionManager(this, this);

        if (mIsShowSelectYourCameraModelPopup) {
            showPopup_select_your_camera_model();
        }
        mIsShowSelectYourCameraModelPopup = false;
    }

    public void onDestroy() {
        super.onDestroy();

        // A pending SIM poll is removed so it cannot start a task after destruction; the
        // unregister matches the registration in onCreate.
        mHandler.removeCallbacks(mSIMInfoReqRunnable);
        unregisterReceiver(mBluetoothReceiver);
    }

    public void finish() {
        // The camera session closes first. When unregisterNetworkCallback reports true, loading
        // shows for 3 seconds before the real finish. The delayed call goes to super.finish so
        // that this method does not run again.
        closeCommuManager();


        if (mWifiConnectionManager != null && mWifiConnectionManager.unregisterNetworkCallback()) {
            this.showLoading(true);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraConnectionActivity.this.showLoading(false);
                    CameraConnectionActivity.super.finish();
                }
            }, 3000);
        } else {
            super.finish();
        }
    }

    /**
     * Step 0 hides the bar. Steps 1, 2 and 3 set progress to 33, 66 and 100 and size the images at
     * 20+68 dp, 56+32 dp and a single 92 dp image. Option 1 in step 1 drops the right margin, as
     * steps 2 and 3 do.
     */
    private void setStepUI(int step, int option) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (step == 0) {
            mViewStepBg.setVisibility(View.GONE);
        } else {
            mViewStepBg.setVisibility(View.VISIBLE);
            if (step == 1) {
                if (option == 0) {
                    //margin left/right 48
                    param.setMargins(PTA_Application.dpTopx(48), 0, PTA_Application.dpTopx(48), 0);
                } else {
                    //margin left 48
                    param.setMargins(PTA_Application.dpTopx(48), 0, 0, 0);
                }

                mImageStepOther.setVisibility(View.VISIBLE);
                mProgressConnectionStep.setProgress(33);
                mImageStep.getLayoutParams().width = PTA_Application.dpTopx(20);
                mImageStep.setBackgroundResource(R.drawable.img_step1);
                mImageStepOther.getLayoutParams().width = PTA_Application.dpTopx(68);
                mImageStepOther.setBackgroundResource(R.drawable.img_step1_other);
                if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
                    mTextStepMsg.setText(R.string.s_connect_to_camera);
                } else {
                    mTextStepMsg.setText(R.string.add_camera);
                }
            } else if (step == 2) {
                param.setMargins(PTA_Application.dpTopx(48), 0, 0, 0);

                mImageStepOther.setVisibility(View.VISIBLE);
                mProgressConnectionStep.setProgress(66);
                mImageStep.getLayoutParams().width = PTA_Application.dpTopx(56);
                mImageStep.setBackgroundResource(R.drawable.img_step2);
                mImageStepOther.getLayoutParams().width = PTA_Application.dpTopx(32);
                mImageStepOther.setBackgroundResource(R.drawable.img_step2_other);
                mTextStepMsg.setText(R.string.connect_to_cloud2);
            } else if (step == 3) {
                param.setMargins(PTA_Application.dpTopx(48), 0, 0, 0);

                mProgressConnectionStep.setProgress(100);
                mImageStepOther.setVisibility(View.GONE);
                mImageStep.getLayoutParams().width = PTA_Application.dpTopx(92);
                mImageStep.setBackgroundResource(R.drawable.img_step3);
                mTextStepMsg.setText(R.string.add_camera);
                mTextStepMsg.setText(R.string.completed2);
            }
        }
        // The margins take effect by replacing the bar's layout params. The image widths were
        // edited in place, so they need requestLayout to be re-measured.
        mViewStepBg.setLayoutParams(param);
        mImageStep.requestLayout();
        mImageStepOther.requestLayout();
    }


    /*
     * input : true means to show foreground.
     */
    private void showForeground(boolean input) {
        // input true sets alpha 255 and false sets 0 on the main view's foreground drawable.
        int alpha = 0;
        if (true == input) {
            alpha = 255;
        }
        // View foreground drawables exist only from API 23, so older versions show no dimming.
        if (Build.VERSION.SDK_INT >= 23) { //6.0
            LinearLayout lLayout = findViewById(R.id.camera_connection_mainview);
            lLayout.getForeground().setAlpha(alpha);
        }
    }

    /*
     * Home Menu
     */
    private void initHomeMenu() {
        dlDrawer = findViewById(R.id.dl_main_drawer_camera_connection); //부모 Drawer Layout
        mHomeMenu = findViewById(R.id.drawermenu_camera_connection);
        mHomeMenu.setTouchListener(this);
        mHomeMenu.setActivity(this);
        mHomeMenu.setDrawerLayout(dlDrawer);
        // The menu's own listener class is attached to follow drawer open and close.
        dlDrawer.setDrawerListener(mHomeMenu.new RightMenuListener());

        // The drawer is the screen width minus 56 dp; for example, 1080 px at density 3 gives 1080
        // - 168 = 912 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        mHomeMenu.setWidth(dm.widthPixels - PTA_Application.dpTopx(56));
    }

    /*
     * ActionBar
     */
    private void initActionBar() {
        mActionBar = findViewById(R.id.actionbar);
        HomeAction homeAction = new HomeAction();
        // The home action is fixed here; setActionBarMode only swaps its icon.
        mActionBar.setHomeAction(homeAction);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        mActionBarUnderLine = findViewById(R.id.actionbar_underline);
    }

    /*
     * ListView
     */
    private void initListView() {
        mListViewConnectedCamera = findViewById(R.id.listview_camera_connection_connected_camera);
        // The adapter is built on the manager's list, so later notifyDataSetChanged calls redraw
        // the rows from it.
        mConnectedCameraInfoArray = mConnectionInfoManager.getInfoArray();
        mConnectedCameraAdapter = new ConnectedCameraAdapter(this, mConnectedCameraInfoArray);
        mListViewConnectedCamera.setAdapter(mConnectedCameraAdapter);
    }

    private String getAPStaticIp(String ip) {
        // Derives the camera's command address from the phone's address on the camera network,
        // through PTA_Application.
        return PTA_Application.getAPStaticIp(ip);
    }

    /**
     * Formats the phone's Wi-Fi IPv4 address. WifiInfo packs the first octet in the low byte, so
     * 0x0101A8C0 prints as 192.168.1.1. An address of 0 means none and returns an empty string.
     */
    private String getConnectedIP() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        String ip = String.format(Locale.US, "%d.%d.%d.%d"
                , (ipAddress & 0xff)
                , (ipAddress >> 8 & 0xff)
                , (ipAddress >> 16 & 0xff)
                , (ipAddress >> 24 & 0xff));

        if (0 == ipAddress) {
            ip = "";
        } else {
            String cameraIP = PTA_Application.AP_STATIC_IP;
        }
        return ip;
    }

    /**
     * isInternetNotConnect is whether the phone is still on the camera's access point; false
     * starts the firmware download. When it is true and isNotConnectedInNetwork is also true, the
     * not-in-network dialog shows. Otherwise the check repeats, and after five retries, about 25
     * seconds, the connect-to-internet popup opens.
     */
    private void checkInternetConnectedResult(final boolean isInternetNotConnect, final boolean isNotConnectedInNetwork) {
        if (false == isInternetNotConnect) { //yes, connected
            showLoading(false);
            startFirmwareDownload();
        } else {
            if (isNotConnectedInNetwork) {
                showLoading(false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = CameraConnectionActivity.this.getString(R.string.not_in_network);
                        new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false).show();
                    }
                });
            } else {
                if (mIntenetCheckCount >= 5) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraConnectionActivity.this.showLoading(false);
                            CameraConnectionActivity.this.showPopup_connect_to_the_internet();
                        }
                    });
                } else {
                    if (mIntenetCheckCount == 0) {
                        // Recovery is requested only on the first retry; later retries just wait
                        // and check again.
                        MainActivity.recoverWifiConnection();
                    }
                    mIntenetCheckCount++;
                    // Each retry runs on a fresh thread, which waits five seconds before checking
                    // again, and passes false for isNotConnectedInNetwork, so the not-in-network
                    // dialog can only come from the first call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            checkInternetConnectedResult(PTA_Application.isConnectedBlackVueAP(), false);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * The back key always goes through back(), which picks the previous step for each screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.back();
                break;
        }

        return false;
    }

    /**
     * Maps the current screen to its previous step. Bluetooth is closed when leaving the scan,
     * pairing, connected and registration-success screens. In the cloud flows many steps have no
     * earlier screen, so they finish, some with result 10009.
     */
    public void back() {
        if (mCurFragmentMode == CAMERA_CONNECTION_MAIN) {
            finish();
        } else if (mCurFragmentMode == CAMERA_CONNECTION_SEARCHING) {
            mBluetoothManager.closeBT();
            if (mMode == MODE_WIFI) {
                replaceFragment(CAMERA_CONNECTION_MAIN);
            } else {
                finish();
            }
        } else if (mCurFragmentMode == CAMERA_CONNECTION_MANUALLY) {
            replaceFragment(CAMERA_CONNECTION_SEARCHING);
        } else if (mCurFragmentMode == CAMERA_CONNECTION_BLUETOOTH) {
            mBluetoothManager.closeBT();
            replaceFragment(CAMERA_CONNECTION_SEARCHING);
        } else if (mCurFragmentMode == CAMERA_CONNECTION_CONNECTED) {
            mBluetoothManager.closeBT();
            if (mMode == MODE_WIFI) {
                replaceFragment(CAMERA_CONNECTION_MAIN);
            } else {
                // Outside mode 100 the connected screen ends registration, so the activity closes
                // with result 10009.
                setResult(CAMERA_CONNECTION_REG_SUCCESS, new Intent());

                finish();
            }
        } else if (mCurFragmentMode == CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD) {
            if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
                setResult(CAMERA_CONNECTION_REG_SUCCESS, new Intent());
                finish();
            } else {
                finish();
            }
        } else if (mCurFragmentMode == CAMERA_CONNECTION_COMPLETED) {
            // Leaving the completed screen restores the phone's Wi-Fi first; the recovery's
            // completion finishes the activity after 7 seconds.
            showLoading(true);
            startWifiConnectionRecover();
        } else if (mCurFragmentMode == CAMERA_CONNECTION_REG_MANUALLY) {
            // Seamless-pairing cameras return to the scan. Wifi-only cameras reached this form
            // from the model popup, so the activity finishes.
            if (mSelectConnectCameraModel == CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING) {
                replaceFragment(CAMERA_CONNECTION_SEARCHING);
            } else {
                finish();
            }
        } else if (mCurFragmentMode == CAMERA_CONNECTION_HOTSPOT_SETTING) {
            // Leaving hotspot settings restores Wi-Fi, and the recovery's completion on this
            // screen opens the method choice.
            startWifiConnectionRecover();
        } else if (mCurFragmentMode == CAMERA_CONNECTION_COMPLETED) {
            finish();
        } else if (mCurFragmentMode == CAMERA_CONNECTION_SEAMLESS_PAIRING_DISABLE) {
            if (mMode == MODE_WIFI) {
                replaceFragment(CAMERA_CONNECTION_MAIN);
            } else {
                finish();
            }
        } else if (mCurFragmentMode == CAMERA_CONNECTION_REG_SUCCESS) {
            mBluetoothManager.closeBT();
            setResult(CAMERA_CONNECTION_REG_SUCCESS, new Intent());
            finish();
        } else if (mCurFragmentMode == CAMERA_CONNECTION_CONNECT_TO_THE_CAMERA) {
            if (mMode == MODE_WIFI) {
                replaceFragment(CAMERA_CONNECTION_MAIN);
            } else {
                finish();
            }
        } else if (mCurFragmentMode == CAMERA_CONNECTION_WAITING_LOGIN) {
            finish();
        }
    }

    /*
     * mode : ActionBar mode
     */
    public void setActionBarMode(int mode) {
        // Every call first resets the icon to close, removes the actions, clears the title and
        // sets the plain background, so each screen starts from the same bar.
        mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
        mActionBar.removeAllActions();
        mActionBar.setTitle("");
        mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));

        if (mMode == MODE_WIFI) {
            mActionBarUnderLine.setVisibility(View.GONE);
            if (mode == CAMERA_CONNECTION_MAIN) {
                mActionBar.setHomeActionDrawable(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
                mActionBar.setTitle(getString(R.string.cameras));
                mActionBar.setBackgroundColor(getResources().getColor(R.color.semantic2));
                mActionBarUnderLine.setVisibility(View.VISIBLE);
                mActionBar.addAction(new cameraSearchAction());
            } else if (mode == CAMERA_CONNECTION_SEARCHING) {
                mActionBar.addAction(new cameraSearchHelpAction());
            } else if (mode == CAMERA_CONNECTION_MANUALLY) {
            } else if (mode == CAMERA_CONNECTION_BLUETOOTH) {
                mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            }
        } else if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
            // Mode 101 also drives the step bar: scanning, Bluetooth pairing and the registration
            // screens are step 1, typed credentials and connection setup are step 2, and
            // completion is step 3.
            mActionBarUnderLine.setVisibility(View.VISIBLE);
            if (mode == CAMERA_CONNECTION_SEARCHING) {
                mActionBar.addAction(new cameraSearchHelpAction());
                setStepUI(1, 0);
            } else if (mode == CAMERA_CONNECTION_MANUALLY) {
                setStepUI(2, 0);
            } else if (mode == CAMERA_CONNECTION_BLUETOOTH) {
                mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
                setStepUI(1, 1);
            } else if (mode == CAMERA_CONNECTION_REG_MANUALLY) {
                setStepUI(1, 1);
            } else if (mode == CAMERA_CONNECTION_REG_SUCCESS) {
                setStepUI(1, 1);
            } else if (mode == CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD || mode == CAMERA_CONNECTION_HOTSPOT_SETTING || mode == CAMERA_CONNECTION_SIMCARD_ACTIVATION) {
                setStepUI(2, 0);
            } else if (mode == CAMERA_CONNECTION_COMPLETED) {
                setStepUI(3, 0);
            }
        } else if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
            // Mode 102 hides the step bar; the hotspot screen also sets the title and fills the
            // progress bar.
            if (mode == CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD) {
                mActionBarUnderLine.setVisibility(View.INVISIBLE);
                this.setStepUI(0, 0);
            } else if (mode == CAMERA_CONNECTION_HOTSPOT_SETTING) {
                mActionBarUnderLine.setVisibility(View.VISIBLE);
                this.setStepUI(0, 0);
                mProgressConnectionStep.setProgress(100);
                mActionBar.setTitle(getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN));
            } else if (mode == CAMERA_CONNECTION_COMPLETED) {
                mActionBarUnderLine.setVisibility(View.INVISIBLE);
            }
        }
        // The seamless-pairing-disabled screen hides the underline and the step bar in every mode.
        if (mode == CAMERA_CONNECTION_SEAMLESS_PAIRING_DISABLE) {
            mActionBarUnderLine.setVisibility(View.GONE);
            this.setStepUI(0, 0);
        }
    }

    public void setActionBarTitle(String title) {
        mActionBar.setTitle(title);
    }

    public void setHomeActionDrawable(int res, int res_touch) {
        mActionBar.setHomeActionDrawable(res, res_touch);
    }

    private void replaceFragment(final int curFragmentMode) {
        // The bar is styled and mCurFragmentMode updated at once, but the transaction is committed
        // from a posted runnable.
        setActionBarMode(curFragmentMode);
        findViewById(R.id.camera_connection_fragment_container);
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();

        dlDrawer.setVisibility(View.VISIBLE);
        // A fresh fragment is built on every call. The Bluetooth and seamless-pairing-disabled
        // screens read the selected device's name, so they need mSelectedBluetoothDevice set.
        if (curFragmentMode == CAMERA_CONNECTION_SEARCHING) {
            mCameraConnectionSearchFragment = CameraConnectionSearch.newInstance(this, this, mMode);
            mCameraConnectionSearchFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionSearchFragment;
        } else if (curFragmentMode == CAMERA_CONNECTION_MANUALLY) {
            mCameraConnectionManuallyFragment = CameraConnectionManually.newInstance(this, mMode);
            mCameraConnectionManuallyFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionManuallyFragment;
        } else if (curFragmentMode == CAMERA_CONNECTION_CONNECTED) {
            mCameraConnectionConnectedFragment = CameraConnectionConnected.newInstance(this, mLoginSSID, mMode);
            mCameraConnectionConnectedFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionConnectedFragment;
        } else if (curFragmentMode == CAMERA_CONNECTION_BLUETOOTH) {
            mCameraConnectionBluetoothFragment = CameraConnectionBluetooth.newInstance(this, this,
                    mSelectedBluetoothDevice.getName());
            mCameraConnectionBluetoothFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionBluetoothFragment;
        } else if (curFragmentMode == CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD) {
            int prevFragmentMode = mCurFragmentMode;
            mConnectToSimOrHotspotFragment = ConnectToSelectSimOrHotspot.newInstance(this);
            mConnectToSimOrHotspotFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mConnectToSimOrHotspotFragment;
        } else if (curFragmentMode == CAMERA_CONNECTION_HOTSPOT_SETTING){
            mConnectToHotSpotSettingFragment = ConnectToHotspotSetting.newInstance(this, mCommuManager);
            mConnectToHotSpotSettingFragment.setInfoFile(mIniVersionFile, mIniConfigFile);
            mConnectToHotSpotSettingFragment.setButtonClickListener(mBtnClickListener);
            mConnectToHotSpotSettingFragment.setMode(mMode);
            mCurFragment = mConnectToHotSpotSettingFragment;
        }else if (curFragmentMode == CAMERA_CONNECTION_COMPLETED) {
            mCameraConnectionCompletedFragment = CameraConnectionCompleted.newInstance();
            mCameraConnectionCompletedFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionCompletedFragment;
        } else if (curFragmentMode == CAMERA_CONNECTION_REG_SUCCESS) {
            mCameraConnectionRegSuccessFragment = CameraRegistrationSuccess.newInstance();
            mCameraConnectionRegSuccessFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionRegSuccessFragment;
        } else if (curFragmentMode == CAMERA_CONNECTION_REG_MANUALLY) {
            mCameraConnectionManualRegFragment = CameraRegistration.newInstance(this);
            mCameraConnectionManualRegFragment.setButtonClickListener(mBtnClickListener);
            // Reset to -1 so that a registration from this form does not close the scanner
            // activity.
            mCameraRegResultCode = -1;
            mCurFragment = mCameraConnectionManualRegFragment;
        } else if (curFragmentMode == CAMERA_CONNECTION_SEAMLESS_PAIRING_DISABLE) {
            mCameraSeamlessPairingDisabledFragment = CameraSeamlessPairingDisabled.newInstance(mSelectedBluetoothDevice.getName());
            mCameraSeamlessPairingDisabledFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraSeamlessPairingDisabledFragment;
        }else if(curFragmentMode == CAMERA_CONNECTION_CONNECT_TO_THE_CAMERA){
            mConnectToTheCameraFragment = ConnectToTheCamera.newInstance();
            mConnectToTheCameraFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mConnectToTheCameraFragment;
        }
        // Set before the post, so callbacks that arrive before the commit already see the new
        // screen.
        mCurFragmentMode = curFragmentMode;

        mHandler.post(new Runnable() {
            public void run() {
                transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
                // mode 10000 removes the current fragment instead of replacing it
                if (mCurFragmentMode == CAMERA_CONNECTION_MAIN) {
                    mConnectedCameraAdapter.notifyDataSetChanged();
                    transaction.remove(mCurFragment);
                } else {
                    transaction.replace(R.id.camera_connection_fragment_container, mCurFragment);
                }
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the commit go through even if it runs after the
                // activity has saved its state. Every transaction is also added to the back stack.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void drawerHomeMenuTouch(int menu) {
        // Only menu codes 100, 200 and 201 are handled; the drawer closes for any touch.
        if(menu == 100 ||
                menu == 200 ||
                menu == 201){
            moveActivity(menu);
        }
        dlDrawer.closeDrawer(Gravity.START);
    }

    private void moveActivity(int moveMenu){
        Handler handler = new Handler();
        Intent intent;
        // Handled codes close this activity with result 999 and a "GOTO" extra: 100 sends 0, 200
        // sends 2 and 201 sends 3. The posted runnable defers finish until the touch handling has
        // returned.
        switch (moveMenu) {
            case 0:
                break;
            case 1:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 5);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;

            case 2:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 6);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 3:
                intent = new Intent(CameraConnectionActivity.this, ConfigurationAppSettingAct.class);
                intent.putExtra("path", "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/"); //filesDir
                intent.putExtra("mode", 2);
                startActivityForResult(intent, 0);
                break;
            case 100:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 0);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 210:
                intent = new Intent(CameraConnectionActivity.this, AccountSettingActivity.class);
                startActivityForResult(intent, 0);
                break;
            case 200:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 2);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;

            case 201:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 3);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;

        }
    }

    private void showPopup_camera_connection_search_help() {
        // Inflates the help layout into a fresh popup each time it opens.
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup_camera_connection_search_help_bg);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.popup_camera_connection_search_help, viewGroup);

        View closeButn = v.findViewById(R.id.btn_camera_connection_search_help_close);
        closeButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup_camera_connection_search_help.dismiss();
            }
        });

        final ImageView imgExpansion = (ImageView) v.findViewById(R.id.image_up_and_down);
        final TextView textBluetoothNotSupportedModeName =
                (TextView) v.findViewById(R.id.text_bluetooth_not_supported_model);
        View viewBluetoothNotSupportedModel = v.findViewById(R.id.view_bluetooth_not_supported_model_bg);
        viewBluetoothNotSupportedModel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Toggles the list of models without Bluetooth support and flips the arrow icon to
                // match.
                mSupportedModelExpansion = !mSupportedModelExpansion;
                if (mSupportedModelExpansion) {
                    imgExpansion.setBackgroundResource(R.drawable.img_up_icon);
                    textBluetoothNotSupportedModeName.setVisibility(View.VISIBLE);
                } else {
                    imgExpansion.setBackgroundResource(R.drawable.img_down_icon);
                    textBluetoothNotSupportedModeName.setVisibility(View.GONE);
                }
            }
        });

        // Full-screen white popup. It is focusable, so back closes it, and outside touches dismiss
        // it too.
        mPopup_camera_connection_search_help = new PopupWindow(this);
        mPopup_camera_connection_search_help.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup_camera_connection_search_help.setContentView(v);
        mPopup_camera_connection_search_help.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup_camera_connection_search_help.setFocusable(true);
        mPopup_camera_connection_search_help.setOutsideTouchable(true);
        mPopup_camera_connection_search_help.showAtLocation((View) findViewById(R.id.camera_connection_mainview),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void readConnectedCameraInfo() {
        CameraConnectionInfoManager cameraConnectionInfoManager = CameraConnectionInfoManager.getManager();
        cameraConnectionInfoManager.readConnectedCameraInfo();
    }

    private void showAccessibilityFailPopup() {
        View.OnClickListener confirm = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // In mode 102 OK finishes the activity; in the other modes the listener does
                // nothing more.
                if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
                    finish();
                    return;
                }
            }
        };

        // Shown when the camera answers that another user holds its connection.
        String message = getString(R.string.s_blackvue_is_currently_connected_to_other_user_please_try_again_later);

        CustomDialog customDialog = new CustomDialog(this, 0, "", message, confirm, false);
        customDialog.show();
    }

    @Override
    public void wifiConnectionResult(int state) {
        // Called by the Wi-Fi manager. 80 means the phone joined the camera network: a session
        // opens, accessibility is checked, camera and second-module details are read, and then a
        // pending reboot or format runs or startCommuConnectAsyncTask takes over. 82 means the
        // join failed.
        if (state == 80) {
            mWifiConnectionResult = state;

            mHandler.post(new Runnable() {
                @Override
                public void run() { showLoading(true); }
            });
            String ip = getAPStaticIp(getConnectedIP());

            try {
                // close any previous session before opening a new one
                closeCommuManager();
                mCommuManager.open(ip, null, true);
            } catch ( CommuTimeoutException ex ) { }

            boolean connectSuccess = true;
            try {
                String result = mCommuManager.checkAccessibility();
                JSONObject jsonObject = new JSONObject(result);

                // A "FAIL" value means another user is connected. A missing key or bad JSON lands
                // in the JSONException branch and counts as accessible.
                String accessible = jsonObject.getString("accessible");
                if ( accessible.compareTo("FAIL") == 0 ) {
                    connectSuccess = false;
                }
            } catch ( CommuTimeoutException ex )  {
                // A timeout or protocol error hides the loading dialog and ends the handling here,
                // so no info is read and no pending step runs.
                showLoading(false);
                return;
            } catch ( CommuInvalidProtocolException ex ) {
                showLoading(false);
                return;
            } catch ( JSONException ex ) {
                connectSuccess = true;
            }

            if ( !connectSuccess ) {
                // Failure path: the Wi-Fi callback is released and the session closed at once,
                // while loading stays up; 3 seconds later loading hides and the busy popup shows.
                // showLoading(true) is posted without delay, so it runs before the delayed hide.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        showAccessibilityFailPopup();
                    }
                }, 3000);
                mWifiConnectionManager.unregisterNetworkCallback();
                closeCommuManager();

                showLoading(true);
                return;
            }

            try {
                String result = mCommuManager.getBlackVueInfo();
                JSONObject object = new JSONObject(result);
                // Each key is optional and missing ones become empty; a failed query leaves these
                // fields unchanged. The camera name starts as the SSID.
                mCloudKey = object.has("cloud") ? object.getString("cloud") : "";
                mDeviceSerialNum = object.has("psn") ? object.getString("psn") : "";
                mLoginSSID = object.has("ssid") ? object.getString("ssid") : "";
                mLoginCameraName = mLoginSSID;
                mLoginPassword = object.has("pwd") ? object.getString("pwd") : "";
                mLoginModelName = object.has("model") ? object.getString("model") : "";
                mLoginFWVersion = object.has("fw_ver") ? object.getString("fw_ver") : "";
                mLoginFWLanguage = object.has("fw_lang") ? object.getString("fw_lang") : "";
                mDmcModelName = object.has("dmc_model") ? object.getString("dmc_model") : "";
                mDmcFWVersion = object.has("dmc_ver") ? object.getString("dmc_ver") : "";
            } catch ( CommuTimeoutException ex )  {
            } catch ( CommuInvalidProtocolException ex ) {
            } catch ( JSONException ex ) {
            }

            try {
                String result = mCommuManager.getDMC200Info();
                JSONObject object = new JSONObject(result);
                // dmc_model falls back to a fixed name when missing, but dmc_status, dmc_version
                // and err_code are required. A missing one, or a non-numeric version, ends the
                // block with the fields before it already changed. For example, a dmc_version of
                // "1250" becomes "1.25".
                mDmcModelName = object.has("dmc_model") ? object.getString("dmc_model") : "DMC200";
                mDmcStatus = object.getString("dmc_status");
                // The firmware reports the version multiplied by 1000.
                mDmcFWVersion = String.valueOf(Float.parseFloat(object.getString("dmc_version")) / 1000);
                mDmcErrorCode = object.getString("err_code");
                mConnectionInfoManager.setDMCInfo(mDmcModelName, mDmcFWVersion);
            } catch ( CommuTimeoutException ex ) {
            } catch ( CommuInvalidProtocolException ex ) {
            } catch ( JSONException ex ) {
            } catch ( NumberFormatException ex ) {
            }

            // pending step after connecting: 0 reboots the camera, 1 formats the SD card
            if (mNextStepAfterConnect == 0) {
                // The pending step is cleared before it runs, so a later connection does not
                // repeat it. Accessibility was already checked above, so both actions run with
                // false.
                mNextStepAfterConnect = -1;
                rebootCamera(false);
            } else if (mNextStepAfterConnect == 1) {
                mNextStepAfterConnect = -1;
                startSDCardFormatThread(false);
            } else {
                // With no pending step, the Wi-Fi manager continues with its own connect task.
                mWifiConnectionManager.startCommuConnectAsyncTask();
            }

        } else if ( state == 82 ) {
            // A failed join cancels any pending reboot or format.
            mNextStepAfterConnect = -1;
            showLoading(false);

            if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                final int curFragment = mCurFragmentMode;
                if (curFragment == CAMERA_CONNECTION_MAIN) {
                    // On the list screen the failed popup is skipped when the previous state was
                    // 80, so a drop after a good connection raises no popup.
                    if (mWifiConnectionResult != 80)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPopup_ConnectionFailed();
                            }
                        });
                } else if (curFragment == CAMERA_CONNECTION_MANUALLY) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCameraConnectionManuallyFragment.setConnectionFailMode();
                        }
                    });
                }
            }
            // Recorded after the check above, so that check compares against the previous state.
            mWifiConnectionResult = state;
        }
    }

	private void startWifiLogin(String ssid, String password)
	{
		// The fields keep the password in the form it was given, possibly encoded, so cameras
		// saved later keep that same form; only the local copy passed to the manager is decoded.
		mLoginSSID = ssid;
		mLoginPassword = password;

		// 32자를 넘는 비밀번호는 암호화된 값으로 보고 복호화
		if(password.length() > 32)
		{
			password = new PittaCrypto().PittaDecode(mLoginPassword).trim();
		}
		// From Android 10, disabled Wi-Fi opens the settings panel and returns false. No login
		// starts, and the user must try again after turning Wi-Fi on.
		if(checkWifiEnabled() == true)
		{
			mWifiConnectionManager.startWifiLogin(mLoginSSID, password);
		}
	}



	/**
	 * Called by the Wi-Fi manager after the login step: 90 success, 91 failure, 92 unsupported
	 * model. On success the branch is chosen by the current screen and mode, and UI work is posted
	 * through mHandler.
	 */
	@Override
	public void wifiConnectionResult(int result, WifiController.CommuConnectData cmmData)
	{
		if(result == 90)////wifi 로그인 성공...
		{
			if(mCurFragmentMode == CAMERA_CONNECTION_MAIN)
			{
				showLoading(false);
				if(mGotoFWSetting)//펌웨어 업그레이드에 들어가기 전 카메라 정보 가져옴....
				{
					// The login's connection data is kept because gotoFirmwareSetting, reached
					// after the setting-file download, reads address, port and versions from it.
					mCommuConnectData = cmmData;
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getVersionConfigInfo();
						}
					});
				}
				else
				{
					// Plain row tap: the manager receives the live MAC, firmware version and
					// language, and then the camera's file list opens with request code 1102.
					mConnectionInfoManager.setMacAndFwVersion(PTA_Application.getConnectedMAC(), cmmData.versionName);
					mConnectionInfoManager.setFirmwareLanguage("", cmmData.languageName);
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Intent i = new Intent(CameraConnectionActivity.this, WifiCameraListActivity.class);
							i.putExtra("longclick", false);
							i.putExtra("fw_foto_setting", mGotoFWSetting);

							startActivityForResult(i, 1102);
						}
					});
				}
			}
			else if(mCurFragmentMode == CAMERA_CONNECTION_MANUALLY)
			{
				showLoading(false);
				if(mMode == MODE_WIFI)//수동 연결 wifi로 연결....
				{
					// Mode 100 keeps the details and opens the connected screen, where the user
					// names the camera before it is saved.
					mLoginModelName = cmmData.modelName;
					mLoginFWVersion = cmmData.versionName;
					mLoginFWLanguage = cmmData.languageName;
					mLoginMAC = PTA_Application.getConnectedMAC();

					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							replaceFragment(CAMERA_CONNECTION_CONNECTED);
						}
					});
				}
				else
				{
					// The cloud flows save the camera right away, with false as the first value
					// and the live SSID, and then download the setting files. Mode 102 uses the
					// serial it was launched with.
					if(mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION)
						mDeviceSerialNum = mDeviceSerialNumFromCloud;
					mLoginModelName = cmmData.modelName;
					mLoginFWVersion = cmmData.versionName;
					mLoginFWLanguage = cmmData.languageName;
					mLoginMAC = PTA_Application.getConnectedMAC();
					mLoginSSID = PTA_Application.getConnectedSSID();

					CameraConnectionInfoManager.ConnectedCameraInfo mConnectedCameraInfo
							= new CameraConnectionInfoManager.ConnectedCameraInfo(false, mCertificationKey, mDeviceSerialNum, mLoginCameraName, mLoginSSID,
							mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
					mConnectedCameraInfo.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");
					mConnectionInfoManager.addInfo(mConnectedCameraInfo, false);

					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getVersionConfigInfo();
						}
					});
				}
			}

			else if(mCurFragmentMode == CAMERA_CONNECTION_SEARCHING)
			{
				// On the scan screen only mode 101 continues to the setting download; a login here
				// in the other modes has no follow-up.
				if(mMode == MODE_CLOUD_FOR_CAMERA_REG)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getVersionConfigInfo();
						}
					});
				}
			}
			else if(mCurFragmentMode == CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD)
			{
				// After a login started from the method screen, both cloud flows download the
				// setting files, whose result then acts on mSelectedConnectionMethod.
				if(mMode == MODE_CLOUD_FOR_CAMERA_REG || mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getVersionConfigInfo();
						}
					});
				}
			}
			else if(mCurFragmentMode == CAMERA_CONNECTION_WAITING_LOGIN)
			{
				// 20011 was set by the choose-method handler, which also showed loading; loading
				// is hidden here before the download starts.
				if(mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							showLoading(false);
							getVersionConfigInfo();
						}
					});
				}
			}
			else if(mCurFragmentMode == CAMERA_CONNECTION_CONNECTED)
			{
				if(mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							showLoading(false);
							getVersionConfigInfo();
						}
					});
				}
			}
		}
		else if(result == 91)////fail
		{
			showLoading(false);////로딩 창 닫기....
			if(mCurFragmentMode == CAMERA_CONNECTION_MAIN)//리스트에서 연결한 경우 연결 실패 팝업....
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						showPopup_ConnectionFailed();
					}
				});
			}
			else if(mCurFragmentMode == CAMERA_CONNECTION_MANUALLY)
			{
				// The manual screen shows its own failure state instead of a popup.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mCameraConnectionManuallyFragment.setConnectionFailMode();
					}
				});
			}
		}
		else if(result == 92)////카메라가 지원하지 않는 모델.
		{
			showLoading(false);////로딩 창 닫기....
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					String message = getString(R.string.fw_upgrade_not_support_model);

					View.OnClickListener positoveClickListener = new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// OK closes the activity only while waiting for a login in mode 102;
							// otherwise the listener does nothing more.
							if(mCurFragmentMode == CAMERA_CONNECTION_WAITING_LOGIN)
							{
								finish();
							}

						}
					};
					CustomDialog mDialog = new CustomDialog(CameraConnectionActivity.this, 0, "", message, positoveClickListener);
					mDialog.setCancelable(false);
					mDialog.show();
				}
			});
		}
	}


	private void startFirmwareDownload()
	{
		// Picks the camera for a firmware update. An empty list does nothing, and a negative index
		// selects the last entry (with 3 cameras, -1 becomes 2). A second-module version that
		// parses above zero opens the two-part choice, posted because callers include worker
		// threads; otherwise the main update screen opens.
		if(mConnectedCameraInfoArray.size() == 0)
			return;
		if(mSelectedCameraIndex < 0)
			mSelectedCameraIndex = mConnectedCameraInfoArray.size() - 1;

		final CameraConnectionInfoManager.ConnectedCameraInfo selectedCameraInfo = mConnectedCameraInfoArray.get(mSelectedCameraIndex);

		float fwVersion = 0;
		try
		{
			fwVersion = Float.parseFloat(selectedCameraInfo.fwVersion_dmc);
		}
		catch(NumberFormatException nfe)
		{

		}
		if(selectedCameraInfo.modelName_dmc.isEmpty() == false && Float.compare(fwVersion, 0) > 0)///dms 정보가 있으면 blackvue와 dms fw 업그레이드 가능 여부 확인
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					showPopup_FWUpdateAvailable(selectedCameraInfo);
				}
			});
		}
		else
		{
			startBlackVueFirmwareUpdate(selectedCameraInfo);
		}
	}


	private void startBlackVueFirmwareUpdate(CameraConnectionInfoManager.ConnectedCameraInfo selectedCameraInfo)
	{
		// Opens the firmware screen for the main unit with the camera's saved credentials and
		// versions. Request code 0 returns to the general branch of onActivityResult.
		Intent intent = new Intent(CameraConnectionActivity.this, FirmwareManagerActivity.class);
		intent.putExtra("ssid", selectedCameraInfo.ssid);
		intent.putExtra("password", selectedCameraInfo.password);
		intent.putExtra("upgrade_language", selectedCameraInfo.language);
		intent.putExtra("upgrade_model", selectedCameraInfo.modelName);
		intent.putExtra("firmware_version", selectedCameraInfo.fwVersion);
		intent.putExtra("new_firmware_version", selectedCameraInfo.newFwVersion);
		intent.putExtra("is_new_firmware", selectedCameraInfo.isReleasedNewFW);

		startActivityForResult(intent, 0);
	}

	private void startDMSFirmwareUpdate(final CameraConnectionInfoManager.ConnectedCameraInfo selectedCameraInfo)
	{
		// Same screen for the second module, with its model, version and new version, and the
		// language fixed to "English".
		Intent intent = new Intent(CameraConnectionActivity.this, FirmwareManagerActivity.class);
		intent.putExtra("ssid", selectedCameraInfo.ssid);
		intent.putExtra("password", selectedCameraInfo.password);
		intent.putExtra("upgrade_language", "English");
		intent.putExtra("upgrade_model", selectedCameraInfo.modelName_dmc);
		intent.putExtra("firmware_version", selectedCameraInfo.fwVersion_dmc);
		intent.putExtra("new_firmware_version", selectedCameraInfo.newFwVersion_dmc);
		intent.putExtra("is_new_firmware", selectedCameraInfo.isReleasedNewDmcFW);

		startActivityForResult(intent, 0);
	}

	private void showPopup_FWUpdateAvailable(final CameraConnectionInfoManager.ConnectedCameraInfo selectedCameraInfo)
	{
		// Builds a fresh dialog on each call, showing the new versions of both units.
		LinearLayout layout = findViewById(R.id.view_firmware_update_available_2_root);
		LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = ll.inflate(R.layout.popup_firmware_update_available_2, layout);

		mFWUpdateAvailablePopup = new Dialog(CameraConnectionActivity.this);
		mFWUpdateAvailablePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFWUpdateAvailablePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFWUpdateAvailablePopup.setContentView(v);
		mFWUpdateAvailablePopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


		((TextView) v.findViewById(R.id.text_Firmware_update_available_blackvue_mode_name))
				.setText("[" + selectedCameraInfo.modelName + "]");
		((TextView) v.findViewById(R.id.text_Firmware_update_available_blackvue_version))
				.setText("v" + selectedCameraInfo.newFwVersion);
		((TextView) v.findViewById(R.id.text_Firmware_update_available_dsm_mode_name))
				.setText("[" + selectedCameraInfo.modelName_dmc + "]");
		((TextView) v.findViewById(R.id.text_Firmware_update_available_dsm_version))
				.setText("v" + selectedCameraInfo.newFwVersion_dmc);

		v.findViewById(R.id.btn_firmware_update_available_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		v.findViewById(R.id.btn_firmware_update_availabel_later).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		View blackvue = v.findViewById(R.id.btn_firmware_update_availabel_blackvue_update);
		blackvue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mFWUpdateAvailablePopup.dismiss();
				startBlackVueFirmwareUpdate(selectedCameraInfo);
			}
		});
		final View dms = v.findViewById(R.id.btn_firmware_update_availabel_dsm_update);
		dms.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The second-module update starts only from the caution dialog's confirm button.
				FirmwareUpdateCautionDialog cautionDialog = new FirmwareUpdateCautionDialog(CameraConnectionActivity.this);
				cautionDialog.setClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startDMSFirmwareUpdate(selectedCameraInfo);
					}
				});
				cautionDialog.show();
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		// 상황에 따라 업데이트 버튼 선택
		if(selectedCameraInfo.isReleasedNewFW == true && selectedCameraInfo.isReleasedNewDmcFW == true)
		{
			// Both units new: the second module is greyed out and disabled so the main unit is
			// updated first, and the main button keeps its layout look.
			v.findViewById(R.id.view_firmware_update_available_dsm_bg).setBackgroundResource(R.drawable.border_gray6_bg_transparent);
			dms.setEnabled(false);
		}
		else
		{
			// Otherwise both buttons start enabled with a border, then each side shows update or
			// re-update. If the main unit is new and the module is not, the module is disabled
			// too, so only the main update is offered. For example, main not new and module new
			// gives a re-update main button, an enabled module update and the module-available
			// message.
			v.findViewById(R.id.view_firmware_update_available_blackvue_bg).setBackgroundResource(R.drawable.border_gray6_bg_transparent);
			v.findViewById(R.id.view_firmware_update_available_dsm_bg).setBackgroundResource(R.drawable.border_gray6_bg_transparent);
			blackvue.setEnabled(true);
			dms.setEnabled(true);

			ImageView blackvueIcon = (ImageView) v.findViewById(R.id.image_firmware_update_available_blackvue_icon);
			ImageView dsmIcon = (ImageView) v.findViewById(R.id.image_firmware_update_available_dms_icon);
			TextView blackvueText = (TextView) v.findViewById(R.id.text_Firmware_update_available_blackvue_update);
			TextView dsmText = (TextView) v.findViewById(R.id.text_Firmware_update_available_dms_update);
			TextView infoText = (TextView) v.findViewById(R.id.text_Firmware_update_available_info);

			// 블랙뷰
			if(selectedCameraInfo.isReleasedNewFW == true)
			{
				blackvueIcon.setBackgroundResource(R.drawable.img_firmware_update_available);
				blackvueText.setText(getString(R.string.update));
			}
			else
			{
				blackvueIcon.setBackgroundResource(R.drawable.img_firmware_update_available_not_new);
				blackvueText.setText(getString(R.string.s_re_update));
				blackvue.setBackgroundResource(R.drawable.border_calendar_filter_popup);
				blackvueText.setTextColor(getResources().getColor(R.color.text_color_default));
			}

			// dms
			if(selectedCameraInfo.isReleasedNewDmcFW == true)
			{
				dsmIcon.setBackgroundResource(R.drawable.img_firmware_update_available_dms);
				dsmText.setText(getString(R.string.update));
			}
			else
			{
				dsmIcon.setBackgroundResource(R.drawable.img_firmware_update_available_dms_not_new);
				dsmText.setText(getString(R.string.s_re_update));
				dms.setBackgroundResource(R.drawable.border_calendar_filter_popup);
				dsmText.setTextColor(getResources().getColor(R.color.text_color_default));

				if(selectedCameraInfo.isReleasedNewFW == true)
					dms.setEnabled(false);
			}

			// 하단 텍스트
			if(selectedCameraInfo.isReleasedNewFW == false && selectedCameraInfo.isReleasedNewDmcFW == false)
				infoText.setText(R.string.s_blackvue_and_dms_up_to_date);
			else if(selectedCameraInfo.isReleasedNewFW == false)
				infoText.setText(R.string.s_your_blackvue_up_to_date_and_new_firmware_available_for_dms);
			else
				infoText.setVisibility(View.GONE);
		}

		// The activity is dimmed while the dialog is up; the dismiss listener clears the dim.
		showForeground(true);
		mFWUpdateAvailablePopup.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				showForeground(false);
			}
		});
		mFWUpdateAvailablePopup.show();
	}

	private void showLoading(final boolean show)
	{
		// Shows or hides the loading dialog without a message.
		showLoading(show, "");
	}

	private void showLoading(final boolean show, final String msg)
	{
		// Posted through mHandler, so any thread may call it. Hide dismisses the dialog and clears
		// the field. Show creates a dialog only when none exists, so a second show keeps the first
		// message: show "A" then show "B" still reads "A".
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mProgressDialog != null && show == false)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				if(show == true)
				{
					if(mProgressDialog == null)
					{
						mProgressDialog = new CustomLoadingDialog(CameraConnectionActivity.this);
						mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
						mProgressDialog.setCancelable(false);

						mProgressDialog.setMessage(msg);
						mProgressDialog.show();
					}
				}
			}
		});
	}

	private void showPopup_ConnectionFailed()
	{
		// Builds the failure popup; its close and OK buttons both just dismiss it.
		LinearLayout layout = findViewById(R.id.btn_camera_connection_failed_popup_bg);
		LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = ll.inflate(R.layout.camera_connection_failed_dialog, layout);

		Button btn = v.findViewById(R.id.btn_camera_connection_failed_popup_close);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mConnectionFailedPopup.dismiss();
			}
		});

		View confirmbtn = v.findViewById(R.id.btn_camera_connection_failed_popup_ok);
		confirmbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mConnectionFailedPopup.dismiss();
			}
		});

		// An earlier popup that is still open is dismissed before the field is replaced, so at
		// most one stays visible.
		if(null != mConnectionFailedPopup)
		{
			mConnectionFailedPopup.dismiss();
		}

		TextView textView = v.findViewById(R.id.text_camera_connection_failed_popup_contact_cs);
		// The transform returns "", so the link's URI is the fixed scheme string alone, and every
		// matched text opens the same URI.
		Linkify.TransformFilter transformFilter = new Linkify.TransformFilter()
		{
			public String transformUrl(final Matcher match, String url)
			{
				return "";
			}
		};
		Linkify.addLinks(textView, Pattern.compile("contact@vendor.example"), "camera_connect_fail://blackvue_contact_cs?post_id=1", null, transformFilter);

		mConnectionFailedPopup = new PopupWindow(CameraConnectionActivity.this);
		mConnectionFailedPopup.setContentView(v);
		mConnectionFailedPopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mConnectionFailedPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mConnectionFailedPopup.setFocusable(true);
		mConnectionFailedPopup.setOutsideTouchable(false);
		mConnectionFailedPopup.showAtLocation((View) findViewById(R.id.camera_connection_mainview), Gravity.CENTER, 0, 0);
	}

	public void showPopup_EasyWifiDirect()
	{
		// Shows the easy-connection hint; both buttons only dismiss it.
		LinearLayout layout = findViewById(R.id.view_camera_connection_easy_wifi_direct_popup_bg);
		LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = ll.inflate(R.layout.camera_connection_easy_wifi_direct_dialog, layout);

		Button btn = (Button) v.findViewById(R.id.btn_camera_connection_easy_wifi_direct_popup_close);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mEasyWifiDirectPopup.dismiss();
			}
		});

		View confirmbtn = v.findViewById(R.id.btn_camera_connection_easy_wifi_direct_popup_ok);
		confirmbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mEasyWifiDirectPopup.dismiss();
			}
		});

		mEasyWifiDirectPopup = new PopupWindow(CameraConnectionActivity.this);
		mEasyWifiDirectPopup.setContentView(v);
		mEasyWifiDirectPopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mEasyWifiDirectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mEasyWifiDirectPopup.setFocusable(true);
		mEasyWifiDirectPopup.setOutsideTouchable(false);

		mEasyWifiDirectPopup.showAtLocation((View) findViewById(R.id.camera_connection_mainview), Gravity.CENTER, 0, 0);
		mEasyWifiDirectPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Any dismissal stores true under CAMERA_CONNECTION_MANUALLY_OVERLAY, marking the
				// hint as seen.
				SharedPreferences prefs = getSharedPreferences("CAMERA_CONNECTION_MANUALLY_OVERLAY", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("CAMERA_CONNECTION_MANUALLY_OVERLAY", true);
				editor.commit();
			}
		});
	}

	public void makeCameraPopupMenu() {
		// Built once and reused, with the settings, rename, firmware, reboot, format and remove
		// rows all wired to mBtnClickListener. mSelectedCameraIndex must already point at a
		// camera, because the format row's first visibility is read from it.
		if (mCameraListMenuPopup == null) {
			LinearLayout layout = findViewById(R.id.menu_cloud_cameralist);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View menuLayout = inflater.inflate(R.layout.popup_camera_connection_camera_menu, layout);

			mCameraListMenuPopup = new PopupWindow(this);
			mCameraListMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mCameraListMenuPopup.setContentView(menuLayout);
			mCameraListMenuPopup.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mCameraListMenuPopup.setFocusable(true);
			mCameraListMenuPopup.setOutsideTouchable(false);

			menuLayout.findViewById(R.id.view_camera_connection_popup_settings_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_rename_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_fw_update_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_reboot_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_format_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_remove_bg).setOnClickListener(mBtnClickListener);

			String modelName = mConnectedCameraInfoArray.get(mSelectedCameraIndex).modelName;
			String fwVersion = mConnectedCameraInfoArray.get(mSelectedCameraIndex).fwVersion;
			menuLayout.findViewById(R.id.view_camera_connection_popup_format_bg).setVisibility(PTA_Application.isSupportMicroSDCardFormat(modelName, fwVersion)?View.VISIBLE:View.GONE);

			// Closing the menu clears the dim that showPopup_cameraMenu sets.
			mCameraListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}

	// mCameraListMenuPopup must already exist, so makeCameraPopupMenu has to run first. The
	// firmware row, format row and new-firmware icon are refreshed on every show.
	private void showPopup_cameraMenu(String cameraName) {
		View view = mCameraListMenuPopup.getContentView();

		TextView title = (TextView)view.findViewById(R.id.text_camera_connection_popup_title);
		title.setText(cameraName);

		view.findViewById(R.id.view_camera_connection_popup_fw_update_bg).setVisibility(mConnectedCameraInfoArray.get(mSelectedCameraIndex).isSupportFOTA ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.view_camera_connection_popup_format_bg).setVisibility(PTA_Application.isSupportMicroSDCardFormat(mConnectedCameraInfoArray.get(mSelectedCameraIndex).modelName, mConnectedCameraInfoArray.get(mSelectedCameraIndex).fwVersion) ? View.VISIBLE : View.GONE);

		boolean isHaveNewFirmware = mConnectedCameraInfoArray.get(mSelectedCameraIndex).isReleasedNewFW || mConnectedCameraInfoArray.get(mSelectedCameraIndex).isReleasedNewDmcFW;
		view.findViewById(R.id.icon_camera_connection_popup_new_fw).setVisibility(isHaveNewFirmware ? View.VISIBLE : View.GONE);

		mCameraListMenuPopup.showAtLocation((View) findViewById(R.id.camera_connection_mainview), Gravity.BOTTOM, 0, 0);

		showForeground(true);
	}

	public void showPopup_cameraRename(String cameraName) {
		// OK renames the camera at mSelectedCameraIndex through the manager and refreshes the
		// list; cancel does nothing. The field is capped at 32 characters, and this dialog has no
		// 5-character minimum.
		View.OnClickListener okClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newCamearName = mCameraNameChangeDialog.getEditText();
				mConnectionInfoManager.renameCamera(mSelectedCameraIndex, newCamearName);
				mConnectedCameraAdapter.notifyDataSetChanged();
			}
		};

		View.OnClickListener cancelClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		};

		mCameraNameChangeDialog = new CustomEditTextDialog(CameraConnectionActivity.this, -1, getString(R.string.change_camera_name_message), "", okClick, true);
		mCameraNameChangeDialog.setEditTextMaxLength(32);
		mCameraNameChangeDialog.setEditText(cameraName);
		mCameraNameChangeDialog.setButtonText(getString(R.string.rename), getString(R.string.str_no));
		mCameraNameChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCameraNameChangeDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles every screen this activity starts: 9999 configuration, 10001, 10000 Bluetooth
		// enable, 1100 QR scan, 1101 SIM activation, and a general branch for all the rest.
		super.onActivityResult(requestCode, resultCode, data);
		// On Android 10 and later the Wi-Fi network callback is released after every returning
		// screen except SIM activation (1101).
		if (Build.VERSION.SDK_INT >= 29) {
			if (requestCode != 1101) {
				mWifiConnectionManager.unregisterNetworkCallback();
			}
		}
		// After the configuration screen, reads the setting files it left. A CloudSettingVersion
		// different from the one read before opening, with a non-empty AP SSID and password,
		// updates the saved camera's credentials and its language from the version file. For
		// example, "A" before and "B" after triggers the update, while equal values change
		// nothing.
		if (requestCode == 9999) {
			String nmBlackVueAp = getPackageName();
			String strPath= "/data/data/" + nmBlackVueAp + "/files/net_config.ini";
			File file= new File(strPath);
			INIFile iniConfig= new INIFile(file.getPath());
			String ssidResponse = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String pwResponse = iniConfig.getStringProperty("Wifi", "ap_pw");
			String strCameraVersion = iniConfig.getStringProperty("Cloud", "CloudSettingVersion", "");

			if ((mCloudSettingVersion.compareTo(strCameraVersion) != 0) && (!ssidResponse.isEmpty()) && (!pwResponse.isEmpty())) {
				mConnectionInfoManager.setSSIDAndPassword(ssidResponse, pwResponse);

				String strPathVer= "/data/data/" + nmBlackVueAp + "/files/net_version.bin";
				File fileVer= new File(strPathVer);
				INIFile iniVersion= new INIFile(fileVer.getPath());
				String languageResponse = iniVersion.getStringProperty("firmware", "language");

				mConnectionInfoManager.setFirmwareLanguage("", languageResponse);
			}
		}

		// Any return may have changed the saved cameras, so the list is redrawn.
		mConnectedCameraAdapter.notifyDataSetChanged();

		if (requestCode == 10001) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showLoading(false);
					finish();
				}
			}, 3000);
		}
		else if (requestCode == REQUEST_ENABLE_BT) {
			// Bluetooth was turned on: the popup closes, the manager turns Bluetooth on and the
			// scan fragment shows its progress. A refusal leaves the popup open.
			if (resultCode == RESULT_OK) {
				if (mPopup_turn_on_bluetooth != null) {
					mPopup_turn_on_bluetooth.dismiss();
				}
				mBluetoothManager.bluetoothOn();

				if (mCameraConnectionSearchFragment != null)
					mCameraConnectionSearchFragment.showScanProgress(true);
			}
		}
		else if (requestCode == 1100) {
			// QR scanner result: 20001 opens the typed-code form, and on the scan screen the scan
			// restarts; any other result except 20000 closes the activity.
			if (resultCode == 20001) {
				replaceFragment(CAMERA_CONNECTION_REG_MANUALLY);
			} else if (mCurFragmentMode == CAMERA_CONNECTION_SEARCHING) {
				mCameraConnectionSearchFragment.startScan();
			} else if (resultCode != 20000) {
				finish();
			}
		}
		else if (requestCode == 1101) {
			// SIM activation: 1000 opens the completed screen. Anything else sets the method
			// screen as current, so the Wi-Fi recovery's completion only hides loading.
			if (resultCode == 1000) {
				replaceFragment(CAMERA_CONNECTION_COMPLETED);
			} else {
				mCurFragmentMode = CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD;
				startWifiConnectionRecover();
			}
		}
		else if (resultCode != 20000){
			if (resultCode == 20001) {
				replaceFragment(CAMERA_CONNECTION_REG_MANUALLY);
			} else if (resultCode == 999) {
				// A 999 result must come with a data intent.
				int gotoMenu = data.getIntExtra("GOTO", 0);

				if (gotoMenu == 700) {
					showLoading(true);
					// The internet check starts 7000 ms later. Its first argument is true only
					// when the phone is on the camera access point.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mIntenetCheckCount = 0;
							if (PTA_Application.isConnectedBlackVueAP()) {
								checkInternetConnectedResult(true, false);
							} else {
								checkInternetConnectedResult(false, false);
							}
						}
					}, 7000);
				} else {
					// Menu codes 100, 920, 0, 2 and 3 are passed on with the same result 999 and
					// this activity closes; other codes do nothing.
					if (gotoMenu == 100) {
						showLoading(false);
						Intent intent = new Intent();
						intent.putExtra("GOTO", 100);
						setResult(999, intent);
						finish();
					} else if ((gotoMenu == 920)) {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 920);
						setResult(999, intent);
						finish();
					} else if (gotoMenu == 0 || gotoMenu == 2 || gotoMenu == 3) {
						Intent intent = new Intent();
						intent.putExtra("GOTO", gotoMenu);
						setResult(999, intent);
						finish();
					}
				}
			} else if(resultCode == 803) {
				showToastMessage(getString(R.string.fw_upgrade_not_support_model));
			}
		}
	}

	class NewFeatureMessageDialog extends Dialog {
		public NewFeatureMessageDialog(@NonNull Context context) {
			// Full-screen translucent dialog without a title; setTouchListener makes a tap on its
			// background dismiss it.
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.popup_camera_connection_new_feature_msg);
		}

		public void setTouchListener() {
			findViewById(R.id.view_camera_connection_new_feature_popup_bg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private void initNewFeatureMessage() {
		String PREF_OVERLAY = "CAMERA_CONNECTION_NEW_FEATURE_OVERLAY"; // set to true once the overlay has been dismissed

		SharedPreferences pref = getSharedPreferences(PREF_OVERLAY, MODE_PRIVATE);
		// Shown until dismissed once. The dismiss listener stores true under the same file and
		// key, so later starts skip it.
		boolean overlay = pref.getBoolean(PREF_OVERLAY, false);

		if (overlay == false) {
			NewFeatureMessageDialog newFeatureMessageDialog = new NewFeatureMessageDialog(this);
			newFeatureMessageDialog.setTouchListener();
			newFeatureMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SharedPreferences pref = getSharedPreferences("CAMERA_CONNECTION_NEW_FEATURE_OVERLAY", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("CAMERA_CONNECTION_NEW_FEATURE_OVERLAY",true);
					editor.commit();
				}
			});
			newFeatureMessageDialog.show();
		}
	}

	private void showPopup_cameraConnectionInfoRemove() {
		// Asks before removing the camera at mSelectedCameraIndex; delete removes it and refreshes
		// the list.
		View.OnClickListener okClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConnectionInfoManager.removeCamera(mSelectedCameraIndex);
				mConnectedCameraAdapter.notifyDataSetChanged();
			}
		};

		String title = getString(R.string.s_remove_camera);
		String message = getString(R.string.s_camera_removed_from_the_list);
		CustomDialog removeconfirmDialog = new CustomDialog(this, 0, title, message, okClick, true);
		removeconfirmDialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));
		removeconfirmDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		removeconfirmDialog.show();
	}

	private void showPopup_Firmware_update_available() {
		LinearLayout layout = findViewById(R.id.view_firmware_update_available_root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View noteView = inflater.inflate(R.layout.popup_firmware_update_available, layout);

		// Single firmware popup for cameras without a second module; the activity is dimmed while
		// it shows.
		mFirmwareUpdateavailablePopup = new Dialog(this);
		mFirmwareUpdateavailablePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFirmwareUpdateavailablePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFirmwareUpdateavailablePopup.setContentView(noteView);
		mFirmwareUpdateavailablePopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFirmwareUpdateavailablePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showForeground(false);
			}
		});

		noteView.findViewById(R.id.btn_firmware_update_availabel_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirmwareUpdateavailablePopup.dismiss();
				mIntenetCheckCount = 0;
				// Update: on a direct connection with the phone still on the camera's access
				// point, the internet popup opens first. Otherwise the check runs on a new thread
				// with false, so a phone on the access point enters the retry loop instead of
				// getting the not-in-network dialog.
				if (mWifiDirectConnect && PTA_Application.isConnectedBlackVueAP()) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showPopup_connect_to_the_internet();
						}
					});
				} else {
					showLoading(true);

					new Thread(new Runnable() {
						@Override
						public void run() {
							checkInternetConnectedResult(PTA_Application.isConnectedBlackVueAP(), false);
						}
					}).start();
				}
			}
		});

		noteView.findViewById(R.id.btn_firmware_update_availabel_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirmwareUpdateavailablePopup.dismiss();
			}
		});

		noteView.findViewById(R.id.btn_firmware_update_availabel_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirmwareUpdateavailablePopup.dismiss();
			}
		});

		mFirmwareUpdateavailablePopup.show();
		showForeground(true);
	}

	private void showPopup_connect_to_the_internet() {
		// Asks the user to get internet access. OK runs the check again with true, so a phone
		// still on the access point gets the not-in-network dialog rather than retries.
		LinearLayout layout = (LinearLayout)findViewById(R.id.popup_connect_to_the_internet_noti);
		LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		View noteView = inflater.inflate(R.layout.popup_connect_to_the_internet_noti, layout);

		Button btn_close = (Button) noteView.findViewById(R.id.btn_connect_to_the_internet_noti_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_connect_to_the_internet.dismiss();
			}
		});

		View btn_ok = noteView.findViewById(R.id.btn_connect_to_the_internet_noti_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				mPopup_connect_to_the_internet.dismiss();

				mHandler.post(new Runnable() {
					public void run() {
						checkInternetConnectedResult(PTA_Application.isConnectedBlackVueAP(), true);
					}
				});
			}
		});

		mPopup_connect_to_the_internet = new PopupWindow( this );
		mPopup_connect_to_the_internet.setBackgroundDrawable( new ColorDrawable( Color.WHITE) );

		mPopup_connect_to_the_internet.setContentView(noteView);
		mPopup_connect_to_the_internet.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT);

		mPopup_connect_to_the_internet.setFocusable(true);
		mPopup_connect_to_the_internet.setOutsideTouchable(true);

		mPopup_connect_to_the_internet.showAtLocation((View) findViewById( R.id.camera_connection_mainview ), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void showPopup_turn_on_bluetooth() {
		// Full-screen prompt shown when Bluetooth is off during a scan.
		LinearLayout layout = (LinearLayout)findViewById(R.id.popup_turn_on_bluetooth_noti);
		LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		View noteView = inflater.inflate(R.layout.popup_turn_on_bluetooth, layout);

		Button btn_close = (Button) noteView.findViewById(R.id.btn_turn_on_bluetooth_noti_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTouchId = v.getId();

				// Close: mode 100 returns to the list, and the cloud flows finish.
				if (mMode == MODE_WIFI) {
					mPopup_turn_on_bluetooth.dismiss();
					replaceFragment(CAMERA_CONNECTION_MAIN);
				} else {
					finish();
				}
			}
		});

		View btn_ok = noteView.findViewById(R.id.btn_turn_on_bluetooth_noti_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTouchId = v.getId();

				// Asks the system to turn Bluetooth on; onActivityResult (10000) closes this popup
				// on success.
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		});

		View text_manual = noteView.findViewById(R.id.text_connect_manually_without_bluetooth);
		text_manual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTouchId = v.getId();

				mPopup_turn_on_bluetooth.dismiss();

				// Connect without Bluetooth: manual credentials in modes 100 and 102, and the QR
				// scanner in mode 101 after the camera permission.
				if (mMode == MODE_WIFI) {
					replaceFragment(CAMERA_CONNECTION_MANUALLY);
				} else {
					if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							requestPermissions(new String[]{Manifest.permission.CAMERA}, 800);
						} else {
							gotoQRCodeScan();
						}

					} else if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
						replaceFragment(CAMERA_CONNECTION_MANUALLY);
					}
				}
			}
		});

		mTouchId = -1;

		mPopup_turn_on_bluetooth = new PopupWindow( this );
		mPopup_turn_on_bluetooth.setBackgroundDrawable( new ColorDrawable( Color.WHITE) );

		mPopup_turn_on_bluetooth.setContentView(noteView);
		mPopup_turn_on_bluetooth.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT);

		mPopup_turn_on_bluetooth.setFocusable(true);
		mPopup_turn_on_bluetooth.setOutsideTouchable(true);
		mPopup_turn_on_bluetooth.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		mPopup_turn_on_bluetooth.showAtLocation((View) findViewById( R.id.camera_connection_mainview ), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showPopup_camera_reg_result(final int nCameraRegMode, final String modelName) {

		// Reset for each popup; only try-again sets it.
		mCameraRegTryAgain = false;

		LinearLayout viewGroup = (LinearLayout) this.findViewById(R.id.popup_camera_reg_result_bg);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_camera_reg_result, viewGroup);
		((TextView) popupView.findViewById(R.id.text_camera_reg_result_camera_name)).setText(modelName);

		popupView.findViewById(R.id.btn_camera_reg_result_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_camera_reg_result.dismiss();
			}
		});

		View btnOk = popupView.findViewById(R.id.btn_camera_reg_result_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_camera_reg_result.dismiss();
			}
		});

		View btnTryAgain = popupView.findViewById(R.id.text_camera_reg_result_try_again);
		btnTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameraRegTryAgain = true;
				mPopup_camera_reg_result.dismiss();

				mCloudCtr.BCSDeviceRegister(mDeviceSerialNum, mCloudKey, mLoginSSID, mAgreeUseGPS, mAllowShareEventFile);

				showLoading(true);
			}
		});


		TextView txtTitle = (TextView) popupView.findViewById(R.id.text_camera_reg_result_title);
		TextView textView = (TextView) popupView.findViewById(R.id.text_camera_reg_result_msg);

		// Mode 0 means already registered and offers only OK. Any other mode means failure and
		// offers try-again, which resubmits the last serial, cloud code and SSID with both consent
		// values.
		if (nCameraRegMode == 0) {
			txtTitle.setText(getString(R.string.s_already_registered));
			textView.setText(getString(R.string.s_this_camera_is_already_registered_to_a_blackvue_account));
			btnTryAgain.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
		} else {
			txtTitle.setText(getString(R.string.s_registration_failed));
			textView.setText(getString(R.string.s_please_try_again));
			btnTryAgain.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.INVISIBLE);
		}


		mPopup_camera_reg_result = new PopupWindow(this);
		mPopup_camera_reg_result.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_camera_reg_result.setContentView(popupView);
		mPopup_camera_reg_result.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_camera_reg_result.setFocusable(true);
		mPopup_camera_reg_result.setOutsideTouchable(true);
		// Closing by any means other than try-again finishes the activity.
		mPopup_camera_reg_result.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!mCameraRegTryAgain) {
					CameraConnectionActivity.this.finish();
				}
			}
		});

		View root = findViewById(R.id.camera_connection_mainview);
		mPopup_camera_reg_result.showAtLocation(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showPopup_select_your_camera_model() {

		LinearLayout viewGroup = (LinearLayout) this.findViewById(R.id.popup_wifi_connect_select_camera_model_bg);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_wifi_connect_select_camera_model, viewGroup);

		final RadioGroup mRadio = (RadioGroup) popupView.findViewById(R.id.radiogroup_wifi_connect_select_camera_model);
		// Seamless pairing is preselected. The change listener does nothing, so the choice is read
		// only when OK is pressed.
		mRadio.check(R.id.radio_wifi_connect_select_camera_model_seamless_pairing);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {

			}
		});

		popupView.findViewById(R.id.btn_wifi_connect_select_camera_model_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_select_your_camera_model.dismiss();
			}
		});

		// -1 means no model was chosen; the dismiss listener checks this
		mSelectConnectCameraModel = -1;
		popupView.findViewById(R.id.btn_wifi_connect_select_camera_model_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				switch (mRadio.getCheckedRadioButtonId()) {
					case R.id.radio_wifi_connect_select_camera_model_seamless_pairing:

						// Location must be on for the scan. If it is off, the click returns and
						// the popup stays open with the choice still -1.
						if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) {
							return;
						}

						mWifiDirectConnect = false;
						mSelectConnectCameraModel = CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING;

						// Modes 100 and 101 start the Bluetooth scan; mode 102 goes to the
						// connection-method choice.
						if (mMode == MODE_WIFI) {
							replaceFragment(CAMERA_CONNECTION_SEARCHING);

						} else if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
							replaceFragment(CAMERA_CONNECTION_SEARCHING);
							setStepUI(1, 0);

						} else if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
							replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
						}
						break;

					case R.id.radio_wifi_connect_select_camera_model_wifi_only:
						mSelectConnectCameraModel = CONNECT_CAMERA_MODEL_WIFI_ONLY;

						// Wifi-only: mode 100 shows the join-the-network instructions, mode 101
						// opens the QR scanner for registration, and mode 102 goes to the method
						// choice.
						mWifiDirectConnect = true;
						if (mMode == MODE_WIFI) {

							replaceFragment(CAMERA_CONNECTION_CONNECT_TO_THE_CAMERA);

						} else if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
							initConnectInfo();

							mBluetoothManager.closeBT();
							mCameraRegMethod = CAMERA_REG_METHOD_MANUALLY;

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								requestPermissions(new String[]{Manifest.permission.CAMERA}, 800);
							} else {
								gotoQRCodeScan();
							}

						} else if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
							replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
						}
						break;
				}

				// The popup closes after either choice; the dismiss listener finishes the cloud
				// flows only when nothing was chosen.
				mPopup_select_your_camera_model.dismiss();

			}
		});

		mPopup_select_your_camera_model = new PopupWindow(this);
		mPopup_select_your_camera_model.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_select_your_camera_model.setContentView(popupView);
		mPopup_select_your_camera_model.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_select_your_camera_model.setFocusable(true);
		mPopup_select_your_camera_model.setOutsideTouchable(true);
		mPopup_select_your_camera_model.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mSelectConnectCameraModel == -1) {
					if (mMode == MODE_CLOUD_FOR_CAMERA_REG || mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {
						CameraConnectionActivity.this.finish();
					}
				}
			}
		});

		View root = findViewById(R.id.camera_connection_mainview);
		mPopup_select_your_camera_model.showAtLocation(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void showToastMessage(final String msg) {
		// Posted, so worker threads may call it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showCustomToast(CameraConnectionActivity.this, msg);
			}
		});
	}

	@Override
	public void BluetoothConnect(BluetoothDevice selectedDevice) {
		
		// Starts pairing with a device picked from the scan list. Details and the retry count are
		// reset, the device is kept for retries, and the key saved for that device name is passed
		// to connect. In mode 101 a success registers the camera by Bluetooth.
		initConnectInfo();
    	mBluetoothConnectRetryCount = 0;
    	mSelectedBluetoothDevice = selectedDevice;

		mHandler.post(new Runnable() {
			@Override
			public void run() {

			}
		});

		if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
			mCameraRegMethod = CAMERA_REG_METHOD_BLUETOOTH;
		}
    	
    	String key = mConnectionInfoManager.getCertificationKey(selectedDevice.getName());
		mBluetoothManager.connect(selectedDevice, key);
		showLoading(true);
    }
	
	@Override
	public void BluetoothCertification() {
		// Forwarded to the manager when the Bluetooth screen asks for certification.
		mBluetoothManager.startCertification();
	}
	
	@Override
	public void BluetoothConnectRetry() {
		// Looks the key up again by the device's name, so a key saved since the first try is used.
		String key = mConnectionInfoManager.getCertificationKey(mSelectedBluetoothDevice.getName());
		mBluetoothManager.connect(mSelectedBluetoothDevice, key);
	}
	
	@Override
	public void BluetoothConnectionManagerResult(final int result_type, final int result, final String result_msg) {

		// Result -10 is retried up to five times, each after a 5-second sleep on the calling
		// thread. Any other negative result, or -10 after five retries, closes Bluetooth and 5
		// seconds later shows a toast and leaves the Bluetooth screen. Zero or more closes
		// Bluetooth, shows the success state and opens the connected screen 1 second later.
		if (result_type == BluetoothConnectionManager.BLUETOOTH_CONNECT) {
    		if( result == -10 && mBluetoothConnectRetryCount < 5 ) {
    			mBluetoothConnectRetryCount++;
                try { Thread.sleep(5000); } catch (InterruptedException e) { e.printStackTrace(); }
				BluetoothConnectRetry();
    		}
    		else if( result < 0 ) {
        		mBluetoothManager.stopScan();
    			mBluetoothManager.closeBT();
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.s_connection_failed));
						
						if (mCurFragmentMode == CAMERA_CONNECTION_BLUETOOTH) {
							back();
						}
					}
				}, 5000);
        	}
    		else {
        		mBluetoothManager.stopScan();
    			mBluetoothManager.closeBT();
		    	
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCameraConnectionBluetoothFragment.connectSuccess();
					}
				});
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						replaceFragment(CAMERA_CONNECTION_CONNECTED);
					}
				}, 1000);
        	}
		}

		else if(result_type == BluetoothConnectionManager.BLUETOOTH_OFF) {

			// Bluetooth was switched off: the scan spinner stops and the turn-on popup appears.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCameraConnectionSearchFragment.showScanProgress(false);
					showPopup_turn_on_bluetooth();
				}
			});

        }
		else if(result_type == BluetoothConnectionManager.BLUETOOTH_SCAN_STOP) {
        	mCameraConnectionSearchFragment.checkScanDevice();
        }
		else if(result_type == BluetoothConnectionManager.BLUETOOTH_CERTIFICATION_REQ) {

        	// A "." message asks for certification on the device. After 2 seconds loading hides,
        	// and the Bluetooth screen opens unless it is already shown.
        	if( result_msg.compareTo(".") == 0 ) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						if(mCurFragmentMode != CAMERA_CONNECTION_BLUETOOTH) {
                            replaceFragment(CAMERA_CONNECTION_BLUETOOTH);
                        }
					}
				}, 2000);
        	}
        }
		else if(result_type == BluetoothConnectionManager.BLUETOOTH_CERTIFICATION_OK) {

			try {
				
				JSONObject jsonObj = new JSONObject(result_msg);
				// bt_pair "0" means seamless pairing is off on the camera, so its screen opens and
				// Bluetooth closes without reading the other details.
				if( jsonObj.has("bt_pair") && jsonObj.getString("bt_pair").compareTo("0") == 0 ) {

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showLoading(false);
							replaceFragment(CAMERA_CONNECTION_SEAMLESS_PAIRING_DISABLE);
						}
					});

					mBluetoothManager.closeBT();
					return;
				}

				// Missing keys become empty. The MAC is blanked because this path has no Wi-Fi
				// connection, and the Bluetooth name comes from the selected device. Any error,
				// including an unreadable answer, shows the pairing failure and closes Bluetooth.
				mCertificationKey = jsonObj.has("key") ? jsonObj.getString("key") : "";
				mCloudKey = jsonObj.has("cloud") ? jsonObj.getString("cloud") : "";
				mDeviceSerialNum = jsonObj.has("psn") ? jsonObj.getString("psn") : "";
				
				mLoginSSID = jsonObj.has("ssid") ? jsonObj.getString("ssid") : "";
				mLoginBTSSID = mSelectedBluetoothDevice.getName();
				mLoginCameraName = mLoginSSID;
				mLoginMAC = "";
				mLoginPassword = jsonObj.has("pwd") ? jsonObj.getString("pwd") : "";
				mLoginModelName = jsonObj.has("model") ? jsonObj.getString("model") : "";
				mLoginFWVersion = jsonObj.has("fw_ver") ? jsonObj.getString("fw_ver") : "";
				mLoginFWLanguage = jsonObj.has("fw_lang") ? jsonObj.getString("fw_lang") : "";
				
				mDmcModelName = jsonObj.has("dms_model") ? jsonObj.getString("dms_model") : "";
				mDmcFWVersion = jsonObj.has("dms_ver") ? jsonObj.getString("dms_ver") : "";
			} catch (Exception e) {

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						mCameraConnectionBluetoothFragment.connectFail();
					}
				});
				
        		mBluetoothManager.closeBT();
        		return;
			}
			// Mode 100 opens the connected screen so the user names the camera before it is saved.
			// Mode 102 saves it first, with true as the first value. Mode 101 registers it on the
			// cloud with the serial and cloud code just read.
			if (mMode == MODE_WIFI) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);

						replaceFragment(CAMERA_CONNECTION_CONNECTED);
					}
				});
			} else if (mMode == MODE_CLOUD_FOR_CAMERA_CONNECTION) {

				CameraConnectionInfoManager.ConnectedCameraInfo info = new CameraConnectionInfoManager.ConnectedCameraInfo(true, mCertificationKey, mDeviceSerialNum, mLoginCameraName, mLoginSSID, mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
				info.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");

				mConnectionInfoManager.addInfo(info, false);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						replaceFragment(CAMERA_CONNECTION_CONNECTED);
					}
				});

			} else if (mMode == MODE_CLOUD_FOR_CAMERA_REG) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						cameraRegistration(mDeviceSerialNum, mCloudKey, false);
					}
				});
			}
        }
        else if(result_type == BluetoothConnectionManager.BLUETOOTH_CERTIFICATION_FAIL) {
			// Certification refused: the Bluetooth screen shows failure and Bluetooth closes.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCameraConnectionBluetoothFragment.connectFail();
				}
			});

			mBluetoothManager.closeBT();
        }
	}

	public void initConnectInfo() {
		// Clears the details of the camera being added; mLoginMAC and the second-module fields are
		// left as they are.
		mCertificationKey = "";
		mCloudKey = "";
		mDeviceSerialNum = "";
		mLoginSSID = "";
		mLoginBTSSID = "";
		mLoginCameraName = "";
		mLoginPassword = "";
		mLoginModelName = "";
		mLoginFWVersion = "";
		mLoginFWLanguage = "";
	}

	@Override
	public void BluetoothScanResult(BluetoothDevice device) {
		
		// Each found device is added to the scan list, and then cancelScanStop is called.
		mCameraConnectionSearchFragment.addDevice(device);
		mBluetoothManager.cancelScanStop();
	}
	

    
    
    
	/****************************************************************************
	 * 
	 * Firmware Setting Manager 
	 * 
	 ****************************************************************************/
	
	private void getVersionConfigInfo() {
		
		// Download the firmware version and config ini files
		mFirmwareSettingManager	= FirmwareSettingManager.getFirmwareSettingManager(this);
		// The listener is set before startDownload so the download result reaches
		// firmwareSettingManagerResult.
		mFirmwareSettingManager.setListener(this);
		mFirmwareSettingManager.startDownload();
	}
	
	
    // Quick settings of the connected camera go into its downloaded setting files, as the
    // settings screens write them; conf_ok_button uploads the files to the camera.
    public void quickSettingsAudioRecorginChange(String value) {
        saveQuickSetting(mIniConfigFile, "Tab1", "VoiceRecord", value);
    }

    public void quickSettingsSpeedUnitChange(String value) {
        saveQuickSetting(mIniConfigFile, "Tab1", "SpeedUnit", value);
    }

    public void quickSettingsTimeZoneChange(int timeZoneIndex) {
        saveQuickSetting(mIniConfigFile, "Tab1", "TimeZone", String.valueOf(timeZoneIndex));
    }

    /**
     * The language is written to both the firmware and software sections of the version file.
     */
    public void quickSettingsLanguageChange(String language) {
        saveQuickSetting(mIniVersionFile, "firmware", "language", language);
        saveQuickSetting(mIniVersionFile, "software", "language", language);
    }

    private void saveQuickSetting(INIFile iniFile, String section, String key, String value) {
        // Does nothing until a setting download has produced the file; each change is written to
        // disk at once.
        if (iniFile == null) {
            return;
        }
        iniFile.setStringProperty(section, key, value);
        iniFile.save();
    }

    /**
     * Hotspots chosen without a camera link (JSON std_ssid/std_pw, std2_.., std3_..) are stored
     * in the camera's Cloud settings with the passwords encoded, as the hotspot screen stores them.
     */
    public void setWifiHotSpotInfo(String hotSpotInfo) {
        if (mIniConfigFile == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(hotSpotInfo);
            PittaCrypto crypto = new PittaCrypto();
            // Each row maps one JSON SSID and password pair to a Cloud-section pair. Rows whose
            // SSID key is absent are skipped and keep their old values. For example,
            // {"std2_ssid":"Home","std2_pw":""} sets sta2_ssid to "Home" and sta2_pw to empty,
            // leaving slots 1 and 3 untouched.
            String[][] slots = {{"std_ssid", "std_pw", "sta_ssid", "sta_pw"},
                    {"std2_ssid", "std2_pw", "sta2_ssid", "sta2_pw"},
                    {"std3_ssid", "std3_pw", "sta3_ssid", "sta3_pw"}};
            for (String[] slot : slots) {
                if (!json.has(slot[0])) {
                    continue;
                }
                String password = json.optString(slot[1], "");
                mIniConfigFile.setStringProperty("Cloud", slot[2], json.optString(slot[0], ""));
                mIniConfigFile.setStringProperty("Cloud", slot[3], password.isEmpty() ? "" : crypto.PittaEncode(password));
            }
            // Saved once after all slots. Malformed JSON changes nothing, because the parse fails
            // before any write.
            mIniConfigFile.save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void firmwareSettingManagerResult(int nResult) {

		// ini file 다운로드 완료
		if( nResult == FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_SUCCESS ) {
			// Download success: both files are parsed, the camera session opens at the manager's
			// address, and routing then runs on the UI thread. A direct connection goes to
			// gotoCloudConnectionSetting, a settings request to gotoFirmwareSetting, method 1 to
			// the SIM check and method 2 to hotspot settings.
			PTA_Application.destroyCustomProgress();

			
			// ini 파일을 INIFile 으로 읽음
			mIniVersionFile = new INIFile(mFirmwareSettingManager.getSavedVersionFilePath());
			mIniConfigFile = new INIFile(mFirmwareSettingManager.getSavedConfigFilePath());
			// When no method was picked, this model name chooses between the method choice
			// (isLTEModelByModelName true) and hotspot settings.
			final String tmpFWModel = mIniVersionFile.getStringProperty("firmware", "model");
			
			initCommuManager();

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						if( mWifiDirectConnect == true ) {
							showLoading(false);
							gotoCloudConnectionSetting();
						}
						else {
							if( mGotoFWSetting == true ) {
								gotoFirmwareSetting();
							}
							else {
								if( mSelectedConnectionMethod == 1 ) {
									showLoading(true);
									getSimActivationSetting();

								} else if (mSelectedConnectionMethod == 2) {
									replaceFragment(CAMERA_CONNECTION_HOTSPOT_SETTING);

								} else {

									if (PTA_Application.isLTEModelByModelName(tmpFWModel)) {
										replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);

									} else {
										replaceFragment(CAMERA_CONNECTION_HOTSPOT_SETTING);
									}
								}
							}
						}
					}
				});
		}
		
		// ini file 다운로드 실패
		else if(nResult == FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_FAIL) {
			// A failed download only hides loading and shows a toast; the user stays on the
			// current screen.
			showLoading(false);
			PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.connection_attempt_has_failed));
		}
		
		// firmware setting 파일 업로드 완료
		else if(nResult == FirmwareSettingManager.FIRMWARE_SETTING_UPLOAD_SUCCESS) {
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Upload success opens the completed screen.
					replaceFragment(CAMERA_CONNECTION_COMPLETED);
				}
			});
		}
	}
	
	private void initCommuManager() {
		
		try {
			mCommuManager.open(mFirmwareSettingManager.getIPAddress(), null);
		} catch (CommuTimeoutException e) {
		}
	}
	
	public void closeCommuManager() {
		
		try {
			// Does nothing without a manager; a timeout while closing is ignored.
			if( mCommuManager != null ) mCommuManager.close();
		} catch (CommuTimeoutException e) {
		}
	}
	
	
	public void showCustomDialog(String description) {
		new CustomDialog(this, 0, "", description, true, false).show();
	}

	private void getSimActivationSetting() {
		if (mCommuManager == null) {
			mCommuManager = PTA_Application.getAmbaManager();
		}
			// Resets the power-poll count and runs the SIM task, whose background step calls
			// checkSimInfo.
			mSIMPowerCheckCount = 0;
			simInfoAsyncTask mSimInfoAsyncTask = new simInfoAsyncTask();
			mSimInfoAsyncTask.execute();
	}

	private String checkSimInfo() {
		// Queries SIM status. It returns "fail" on errors, "puk_err_cnt=10" for a locked card, ""
		// when a dialog was already posted or a poll is pending, or the raw JSON when the card is
		// ready for activation. The task's onPostExecute acts on the value.
		String simStatus = "";
		try {
			simStatus = mCommuManager.getSIMCardStatus();
		} catch (CommuTimeoutException e) {
			return "fail";
		} catch (CommuInvalidProtocolException e) {
			return "fail";
		}
		
		// An empty answer is replaced by a status with sim, power and error all "0", which then
		// reads as power off and starts polling.
		if(simStatus == null || simStatus.isEmpty() == true) {
			JSONObject retSimStatus = new JSONObject();
			try {
				retSimStatus.put("sim_status", "0");
				retSimStatus.put("pwr_status", "0");
				retSimStatus.put("err_code", "0");
			} catch (JSONException e) {
				return "fail";
			}
			simStatus = retSimStatus.toString();
		}
		
		try {
			JSONObject json = new JSONObject(simStatus);
			
			if(json.has("psn") == true) {
				String psn = json.getString("psn");
				
				// A psn of 1 to 6 characters counts as a failure.
				if(psn.isEmpty() == false && psn.length() <= 6) {
					PTA_Application.destroyCustomProgress();
					return "fail";
				}
			}
			
			// sim_status defaults to 1 when absent.
			int sim_status = 1;
			if(json.has("sim_status") == true) {
				sim_status = json.getInt("sim_status");
			}
			
			if(json.has("err_code") == true) {
				int err_code = json.getInt("err_code");
				
				// err_code 1 with a present card, 12 and 11 each post their own dialog and return
				// "".
				if(err_code == 1 && sim_status == 1) {
					mHandler.post(new Runnable() {
						public void run() {
							String title = getString(R.string.invalid_sim);
							String msg = getString(R.string.contact_mvno);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, title, msg, true, false);
							dialog.show();
						}
					});

					PTA_Application.destroyCustomProgress();
					return "";
				}else if(err_code == 12) {
					mHandler.post(new Runnable() {
						public void run() {
							String msg = getString(R.string.please_connect_external_connectivity_module);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, "", msg, true, false);
							dialog.show();
						}
					});

					PTA_Application.destroyCustomProgress();
					return "";
				}else if(err_code == 11) {
					mHandler.post(new Runnable() {
						public void run() {
							String msg = getString(R.string.incompatible_firmware_version);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, "", msg, true, false);
							dialog.show();
						}
					});

					PTA_Application.destroyCustomProgress();
					return "";
				}
			}
			
			if(json.has("pwr_status") == true) {
				int pwr_status = json.getInt("pwr_status");
				// Power 0: while fewer than 20 polls were made, another poll follows in 3 seconds
				// and the shared progress shows once; after 20 polls the not-detected dialog
				// shows. Power on cancels any pending poll.
				if(pwr_status == 0 && (mSIMPowerCheckCount < 20)) {
					
					if(PTA_Application.isShowingCustomProgress() == false) {
						mHandler.post(new Runnable() {
							public void run() {
								PTA_Application.createCustomProgress(CameraConnectionActivity.this, "", getString(R.string.retrieving_sim_info));
							}
						});
					}
					
					mHandler.postDelayed(mSIMInfoReqRunnable, 3000);
					mSIMPowerCheckCount++;
					return "";
				}else if(pwr_status == 0) {
					mHandler.post(new Runnable() {
						public void run() {
							String msg = getString(R.string.sim_card_not_detected);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false);
							dialog.show();
						}
					});
					PTA_Application.destroyCustomProgress();
					return "";
				}
				mHandler.removeCallbacks(mSIMInfoReqRunnable);
				PTA_Application.destroyCustomProgress();
			}
			
			// cur_ccid must be present. With it, sim_status 0 asks for a card to be inserted, and
			// puk_err_cnt of 10 or more returns the locked marker, while 9 returns the JSON.
			// Without cur_ccid the card is reported invalid.
			if(json.has("cur_ccid") == true) {
				if(sim_status == 0) {
					mHandler.post(new Runnable() {
						public void run() {
							String title = getString(R.string.sim_card_not_detected);
							String msg = getString(R.string.please_insert_your_sim_card);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, title, msg, true, false);
							dialog.show();
						}
					});
					return "";
				}else {
					if (json.has("puk_err_cnt") == true) {
						int puk_err_cnt = json.getInt("puk_err_cnt");
						if (puk_err_cnt >= 10) {
							return "puk_err_cnt=10";
						} else {
							return simStatus;
						}
					} else {
						return simStatus;
					}
				}
			}else {
				mHandler.post(new Runnable() {
					public void run() {
						String msg = getString(R.string.invalid_sim);
						CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false);
						dialog.show();
					}
				});
				return "";
			}

		} catch (JSONException e) {
			return "fail";
		}
	}
	
	@Override
	public void cloudControllerResult(int requestMode, int requestID, String value) {
		String errCD = "";
		String message = "";
		
		try {
			// A missing resultcode or message leaves both empty, and an empty code then matches
			// none of the cases below.
			JSONObject json = new JSONObject(value);
			errCD = json.getString("resultcode");
			message = json.getString("message");
		} catch (JSONException e) {
		}

		// Login retry: a duplicate-session error closes this activity with GOTO 11.
		if (requestMode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
			destroyCustomProgress();
			
			if (errCD.compareTo("BC_ERR_DUPLICATED") == 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 11);
						setResult(999, intent);
						CameraConnectionActivity.this.finish();
					}
				});
			}
		} else if (requestMode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
			// Registration answer, after which Bluetooth closes. On success the scanner is closed
			// if the camera came from a QR code; 100 ms later a Bluetooth registration opens the
			// connected screen and saves the camera with true, and a manual one opens the success
			// screen. On error the result popup shows.
			destroyCustomProgress();
			showLoading(false);
			mBluetoothManager.closeBT();
			
			if (errCD.compareTo("BC_ERR_OK") == 0) {
				mHandler.post(new Runnable() {
					public void run() {
						if(mCameraRegResultCode == 20000) {
							((CaptureActivity)CaptureActivity.mContext).activityFinish();
						}
					}
				});
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCameraRegMethod == CAMERA_REG_METHOD_BLUETOOTH) {
							replaceFragment(CAMERA_CONNECTION_CONNECTED);
							
							CameraConnectionInfoManager.ConnectedCameraInfo info = new CameraConnectionInfoManager.ConnectedCameraInfo(true, mCertificationKey,
									mDeviceSerialNum, mLoginCameraName, mLoginSSID, mLoginBTSSID, mLoginPassword,
									mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
							info.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");
							mConnectionInfoManager.addInfo(info, false);
						} else if (mCameraRegMethod == CAMERA_REG_METHOD_MANUALLY) {
							replaceFragment(CAMERA_CONNECTION_REG_SUCCESS);
						}						
					}
				}, 100);
			} else {
				final String resultStr = errCD;
				mHandler.post(new Runnable() {
					public void run() {
						if(mCameraRegResultCode == 20000) {
							((CaptureActivity)CaptureActivity.mContext).activityFinish();
						}
						
						showCloudCameraRegResultMessage(requestMode, resultStr, mLoginCameraName);
					}
				});
			}
		} else if (requestMode == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
			// Share-info answer: success opens the same screens as a registration, and errors show
			// the register-failure text.
			destroyCustomProgress();
			
			if (errCD.compareTo("BC_ERR_OK") == 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCameraRegMethod == CAMERA_REG_METHOD_BLUETOOTH)
							replaceFragment(CAMERA_CONNECTION_CONNECTED);
						else if (mCameraRegMethod == CAMERA_REG_METHOD_MANUALLY)
							replaceFragment(CAMERA_CONNECTION_REG_SUCCESS);
					}
				});
			} else {
				showCloudResultMessage(CloudController.CLOUD_RESULT_DEVICE_REGISTER, errCD, message);
			}
		} else if(requestMode == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
			// Rename answer from the connected screen: success opens the method choice, and errors
			// show a dialog.
			if (errCD.compareTo("BC_ERR_OK") == 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
						
					}
				});

			} else {
				showLoading(false);
				showCloudResultMessage(requestMode, errCD, message);
			}
		}
	}

	private void showCloudCameraRegResultMessage(int requestMode, String errCD, String cameraName) {
		int result;
		// BC_ERR_DUPLICATED becomes 0 (already registered); every other code becomes 1 (failed,
		// with try-again).
		if (errCD.compareTo("BC_ERR_DUPLICATED") == 0) {
			result = 0;
		} else {
			result = 1;
		}
		
		showPopup_camera_reg_result(result, cameraName);
	}

	public void showCloudResultMessage(int requestMode, String errCD, String message) {
		// Dialog form of the message.
		showCloudResultMessage(requestMode, errCD, message, false);
	}

	private void showCloudResultMessage(int requestMode, String errCD, String message, boolean isToast) {
		String resultStr = "";

		// Text priority: a mapped string for known codes, else the server's message, else a
		// generic text for registration or rename. For example, BC_ERR_DUPLICATED on a rename maps
		// to "", so a non-empty server message shows, or the rename-failed text if there is none.
		if (errCD.compareTo("BC_ERR_OK") == 0 || errCD.compareTo("BC_ERR_OK_WITHOUT_NOTI") == 0) {
		} else if (errCD.compareTo("BC_ERR_INVALID_PARAMETER") == 0 || errCD.compareTo("BC_ERR_SIGNATURE") == 0
				|| errCD.compareTo("BC_ERR_INVALID_DATA") == 0 || errCD.compareTo("BC_ERR_AUTHENTICATION") == 0) {
			resultStr = getString(R.string.error_invalid_parameter);
		} else if (errCD.compareTo("BC_ERR_SERVER") == 0) {
			resultStr = getString(R.string.error_server_error);
		} else if (errCD.compareTo("BC_ERR_DUPLICATED") == 0) {
			if (requestMode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
				resultStr = getString(R.string.camera_reg_error_already_reg);
			} else {
				resultStr = "";
			}
		} else if (errCD.compareTo("BC_ERR_ALREADY_REQUESTED") == 0) {
			resultStr = "This request has already expired.";
		} else if (errCD.compareTo("BC_ERR_NOT_CONNECTED") == 0) {
			resultStr = getString(R.string.blackvue_cloud_disconnected);
		} else if (errCD.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0) {
			resultStr ="" + getString(R.string.not_email_certification);
		} else if (errCD.compareTo("BC_ERR_PERMISSION") == 0 || errCD.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0) {
			resultStr = "" + getString(R.string.not_have_permission);
		} else {
			resultStr = "";
		}

		if (resultStr.isEmpty() == true && message.isEmpty() == false)
			resultStr = message;
		
		if (resultStr.isEmpty() == true) {
			if (requestMode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
				resultStr = getString(R.string.camera_reg_fail);
			} else if(requestMode == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
				resultStr = getString(R.string.camera_name_change_fail);
			}
		}
		
		// Shown as a toast or a dialog, both posted to the UI thread.
		if(isToast == true) {
			final String msg = resultStr;

			mHandler.post(new Runnable() {
				public void run() {
					PTA_Application.showCustomToast(CameraConnectionActivity.this, msg);
				}
			});
		}else {
			final String msg = resultStr;
			mHandler.post(new Runnable() {
				public void run() {
					CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, "", msg, true, false);
					dialog.show();
				}
			});		
		}
	}

	public void showQrocdeScanView() {
		// -1 until a code is captured; the scanner's result returns with request code 1100.
		mCameraRegResultCode = -1;
		
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 1100);
	}

	public void captureQrcode(String scanCode) {
		String[] scanStr = scanCode.split(",");

		// A code without the expected tag, or whose first field is not tag:version, is refused
		// with a toast.
		if (scanCode.contains("BLACKVUECLOUD") == false) {
			PTA_Application.showCustomToast(this, getString(R.string.not_blackvue_qrcode));
			
			return;
		}
		
		if (parsingQRCodeScanData(scanStr) == false) {
			PTA_Application.showCustomToast(this, getString(R.string.not_blackvue_qrcode));

			return;
		}
		
		String msg = getString(R.string.serial_num) + "\n   " + qrcode_p + "\n" + getString(R.string.cloud_secrite_num) + "\n   " + qrcode_c + "\n\n"
						+ getString(R.string.do_you_want_to_register_camera);
		
		final String qrcode_p = this.qrcode_p;
		final String qrcode_c = this.qrcode_c;
		
		// The capture is marked 20000 so the registration answer closes the scanner, and the QR
		// values become the serial, cloud code and password before registering.
		mCameraRegResultCode = 20000;
		mDeviceSerialNum = qrcode_p;
		mCloudKey = qrcode_c;
		mLoginPassword = qrcode_wifi_pw;
		
		cameraRegistration(qrcode_p, qrcode_c, true);
	}
	
	private boolean parsingQRCodeScanData(String[] scanStr) {
		// The first comma field must contain a colon, with the tag as key and the version as
		// value. Every field is split at its first colon and trimmed. P, C, M and PW are kept and
		// others ignored, and keys absent from this scan leave the earlier values. For example,
		// "P: SN1 " gives "SN1".
		int idx = scanStr[0].indexOf(":");
		String tokenKey;
		
		if(idx < 0) {
			return false;
		}
		
		tokenKey = scanStr[0].substring(0, idx);
		
		if(tokenKey.compareTo("BLACKVUECLOUD") == 0) {
			qrcode_version = scanStr[0].substring(scanStr[0].indexOf(":") + 1);
			
			for(int i = 0 ; i < scanStr.length ; i++) {
				if(scanStr[i].indexOf(":") != -1) {
					tokenKey = scanStr[i].substring(0, scanStr[i].indexOf(":"));

					if(tokenKey.compareTo("P") == 0) {
						qrcode_p = scanStr[i].substring(scanStr[i].indexOf(":") + 1);
						qrcode_p = qrcode_p.trim();
					}else if(tokenKey.compareTo("C") == 0) {
						qrcode_c = scanStr[i].substring(scanStr[i].indexOf(":") + 1);
						qrcode_c = qrcode_c.trim();
					}else if(tokenKey.compareTo("M") == 0) {
						qrcode_m = scanStr[i].substring(scanStr[i].indexOf(":") + 1);
						qrcode_m = qrcode_m.trim();
					}else if(tokenKey.compareTo("PW") == 0) {
						qrcode_wifi_pw = scanStr[i].substring(scanStr[i].indexOf(":") + 1);
						qrcode_wifi_pw = qrcode_wifi_pw.trim();
					}
				}
			}
			
			return true;
		}
		
		return false;
	}

	public void cameraRegistration(String serial, String cloudKey, final boolean isQR) {
		/* Check Camera Serial Num */
		if (serial.isEmpty() == true || cloudKey.length() != 14) {
			mHandler.post(new Runnable() {
				public void run() {
					showCustomDialog(getString(R.string.camera_reg_error_msg));
				}
			});
			return;
		}
		
		mCameraRegSerial = serial;
		
		// Serials containing this fixed substring show the location-terms dialog first. Agreeing
		// leads to the GPS choice, and disagreeing stops here.
		if(mCameraRegSerial.contains("55LSK") == true) {
			showLBSAgreeMsg(serial, cloudKey);
		}else {
			showLoading(false);
			showCameraRegAllowGPSMsg(serial, cloudKey);
		}
	}
	
	private void showLBSAgreeMsg(final String serial, final String cloudKey) {
		View.OnClickListener yesListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCameraRegAllowGPSMsg(serial, cloudKey);
			}
		};
		View.OnClickListener noListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		
		// The terms page is a raw resource packaged in the app, loaded by file URL.
		final String locationTermsPdf = "file:///android_res/raw/terms_position_ko.htm";

		CustomDialog dlg = new CustomDialog(this, 0, "", true, locationTermsPdf, yesListener, noListener);
		dlg.setButtonText(getString(R.string.agree), getString(R.string.disagree));
		dlg.setCancelable(false);
		dlg.show();
	}
	
	private void showCameraRegAllowGPSMsg(final String serial, final String cloudKey) {
		// Close dismisses without registering. OK and cancel both register, with GPS "on" or
		// "off", and the answer arrives in cloudControllerResult.
		FrameLayout parentView = (FrameLayout) findViewById(R.id.view_camera_reg_allow_gps);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_camera_reg_allow_gps, parentView);
		
		Button close = (Button) popupView.findViewById(R.id.btn_camera_reg_allow_gps_close);
		View ok = popupView.findViewById(R.id.btn_camera_reg_allow_gps_ok);
		View cancel = popupView.findViewById(R.id.btn_camera_reg_allow_gps_cancel);
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameraRegAllowGPSPopup.dismiss();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				
				mAgreeUseGPS = "on";
				mCloudCtr.BCSDeviceRegister(serial, cloudKey, mLoginSSID, mAgreeUseGPS);
				mCameraRegAllowGPSPopup.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				
				mAgreeUseGPS = "off";
				mCloudCtr.BCSDeviceRegister(serial, cloudKey, mLoginSSID, mAgreeUseGPS);
				mCameraRegAllowGPSPopup.dismiss();
			}
		});
		
		mCloudCtr = CloudController.getCloudController(this);
		
		// Dimmed while shown. It cannot be cancelled by back, so one of its three buttons must be
		// used.
		showForeground(true);
		mCameraRegAllowGPSPopup = new Dialog(this);
		mCameraRegAllowGPSPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCameraRegAllowGPSPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mCameraRegAllowGPSPopup.setContentView(popupView);
		mCameraRegAllowGPSPopup.setCancelable(false);
		
		mCameraRegAllowGPSPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		mCameraRegAllowGPSPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showForeground(false);
		    }
		});
		mCameraRegAllowGPSPopup.show();
	}

    private void showAllowShareEventFileMsg(final String fwVer, final String cloudVersion)
    {
        View.OnClickListener ButtonClickEvent;
        FrameLayout gView = findViewById(R.id.view_allow_event_file_to_event_map);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.popup_allow_share_event_file_to_event_map,gView);

        // Close only dismisses. OK and cancel register again with sharing "on" or "off", passing
        // fwVer and cloudVersion as the first two values and the GPS choice kept from before.
        ButtonClickEvent = new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mAllowShareEventFilePopup.dismiss();
            }
        };

        Button close_button = (Button)customView.findViewById(R.id.btn_allow_event_file_to_event_map_close);
        close_button.setOnClickListener(ButtonClickEvent);

        ButtonClickEvent = new View.OnClickListener()
        {
            public void onClick(View view)
            {
                showLoading(true);
                mAllowShareEventFile = "on";
                mCloudCtr.BCSDeviceRegister(fwVer, cloudVersion,
                        mLoginSSID, mAgreeUseGPS, mAllowShareEventFile);

                mAllowShareEventFilePopup.dismiss();
            }
        };

        Button ok_button = (Button)customView.findViewById(R.id.btn_allow_event_file_to_event_map_ok);
        ok_button.setOnClickListener(ButtonClickEvent);

        ButtonClickEvent = new View.OnClickListener()
        {
            public void onClick(View view)
            {
                showLoading(true);
                mAllowShareEventFile = "off";
                mCloudCtr.BCSDeviceRegister(fwVer, cloudVersion,
                        mLoginSSID, mAgreeUseGPS, mAllowShareEventFile);

                mAllowShareEventFilePopup.dismiss();
            }
        };

        Button cancel_button = (Button)customView.findViewById(R.id.btn_allow_event_file_to_event_map_cancel);
        cancel_button.setOnClickListener(ButtonClickEvent);

        mAllowShareEventFilePopup = new Dialog(CameraConnectionActivity.this);

        mAllowShareEventFilePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAllowShareEventFilePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAllowShareEventFilePopup.setContentView(customView);
        mAllowShareEventFilePopup.setCancelable(false);
        mAllowShareEventFilePopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        mAllowShareEventFilePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                showForeground(false);
            }
        });

        mAllowShareEventFilePopup.show();
    }

    // QR Code 스캔 화면 보여주기
    public void gotoQRCodeScan()
    {
        // 검색 화면(10010)이 떠 있으면 먼저 닫는다.
        if(mCurFragmentMode == CAMERA_CONNECTION_REG_MANUALLY)
            back();

        // The scanner's result comes back with request code 1100.
        showQrocdeScanView();
    }

    // 카메라 권한 팝업 다시 보여주기
    public void showGotoCameraPermission()
    {
        showGotoPermissionSetting(getString(R.string.permission_camera_msg));
    }

    // 권한 팝업 다시 보여주기
    private void	showGotoPermissionSetting(String infoMsg){

        // Opens this app's system details page in a new task, kept out of history and recents, so
        // the user can grant the permission there.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PTA_Application.getAppContext().startActivity(intent);
            }
        };

        View.OnClickListener onClickListenerCancel = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        };

        CustomDialog customDialog = new CustomDialog(this, R.drawable.dinfo, "",
                infoMsg, onClickListener, onClickListenerCancel);
        customDialog.setButtonText(getString(R.string.permission_setting), getString(R.string.str_no));
        customDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode)
        {
            // Request 800 is the camera permission for the QR scanner. Granted opens the scanner.
            // A denial where no rationale may be shown, because the user chose not to be asked
            // again, opens the settings prompt; a plain denial does nothing.
            case 800:
            {
				/*
				 * If request is cancelled, the result arrays are empty.
				 */
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    gotoQRCodeScan();
                } else {
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                    {
                        //다시 보지 않기 선택함 -> 권한 설정 팝업 표시
                        showGotoCameraPermission();
                    }
                }
                return;
            }
        }
    }

    // 사용자 진행 팝업 만들기
    public void createCustomProgress(String title, String msg) {
        // Thin wrappers over the shared progress dialog in PTA_Application.
        PTA_Application.createCustomProgress(this, title, msg);
    }

    // 사용자 진행 팝업 삭제
    public void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    // 변경할 카메라 이름 설정
    private void changeCloudCameraName(String fwVer, String changeName)
    {
        // 빈 문자열 체크
        if(changeName.isEmpty()) {
            // Each check shows its own dialog and hides loading: empty name, length outside 5 to
            // 32, then emoji, backslash or double quote. For example, a name with a double quote
            // passes the length check but fails the third.
            String	msg = getString(R.string.change_camera_name_message);
            CustomDialog dlg = new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false);
            dlg.show();

            showLoading(false);

            return;
        }

        if(!check_valid_auth_string(changeName)) {
            String	msg = getString(R.string.camera_name_wrong);
            CustomDialog dlg = new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false);
            dlg.show();

            showLoading(false);

            return;
        }

        // 처리하지 않는 String 인지 체크
        if(isHaveUnallowedCharacter(changeName)) {
            String msg = getString(R.string.camera_names_cannot_include_these_characters);
            CustomDialog dlg = new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false);
            dlg.show();

            showLoading(false);

            return;
        }

        // The first argument is the serial passed by the caller; the answer arrives in
        // cloudControllerResult as CAMERA_NAME_CHANGE.
        mCloudCtr.reqCameraNameChange(fwVer, changeName);
    }

    // 길이가 5~32자 범위인지 체크
    private boolean check_valid_auth_string(String input_value)
    {
        int input_value_length = input_value.length();

        // The bounds are inclusive: 4 gives false, 5 and 32 give true, 33 gives false. Length
        // counts UTF-16 units, so an emoji outside the basic plane adds two.
        return ((input_value_length <= 32) && (input_value_length >= 5));
    }

    // 처리 하지 않는 String 인지 체크
    private boolean	isHaveUnallowedCharacter(String s)
    {
        // Refused characters are any match of PATTERN, a backslash or a double quote.
        if(findEmojis(s))
            return true;
        else if(s.contains("\\") || s.contains("\""))
            return true;

        return false;
    }

    private boolean	findEmojis(String s)
    {
        Matcher matcher = PATTERN.matcher(s);
        if(matcher.find()) {
            return true;
        }

        return false;
    }
    public void removeWifiBlackVueAp() {
        // Removes saved Wi-Fi networks recorded for camera access points, reading the id and SSID
        // lists at the same index. Each configured network with that SSID (quotes stripped) is
        // disabled, polled once a second for up to 10 seconds until disabled, and removed. A
        // SecurityException is logged and skipped; the configuration is saved if any network
        // matched.
        boolean ret = false;
        mGlobApplication = (PTA_Application) this.getApplicationContext();

        WifiManager mWifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(mWifiManager == null)
            return;

        int ap_size = PTA_Application.mAPNetworkIdList.size();
        for(int j = 0; j < ap_size; j++)
        {
            int ap_id = PTA_Application.mAPNetworkIdList.get(j);
            String SSID = PTA_Application.mApSSIDList.get(j);

            if (ap_id != -1 && SSID != null) {
                List<WifiConfiguration> wifiCfgList = mWifiManager.getConfiguredNetworks();
                if (wifiCfgList != null) {
                    for (WifiConfiguration w : wifiCfgList) {
                        String ssid = w.SSID;
                        if (ssid != null) {
                            ssid = ssid.replaceAll("\"", "");
                        }

                        if (SSID != null && SSID.equals(ssid)) {
                            try {
                                mWifiManager.disableNetwork(w.networkId);
                                for (int i = 0; i < 10; i++) {
                                    if(is_ssid_already_disabled(SSID))
                                        break;
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mWifiManager.removeNetwork(w.networkId);
                            } catch (SecurityException e) { /* SecurityException 발생시 무시한다.*/
                                PTA_Application.log("e", "GCMDemo", " "+e.getMessage());
                            }
                            ret = true;
                        }
                    }
                }
            }
        }
        if(ret == true)
            mWifiManager.saveConfiguration();
    }

    public boolean is_ssid_already_disabled(String SSID)
    {
        // Configured SSIDs are stored in quotes, so the name is compared in quoted form; only a
        // network with status DISABLED counts.
        WifiManager mWifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager.getConnectionInfo();
        List<WifiConfiguration> wifiCfgList = mWifiManager.getConfiguredNetworks();
        if (wifiCfgList != null) {
            for (WifiConfiguration w : wifiCfgList) {
                String ssid = w.SSID;
                if (ssid != null && ssid.equals("\"" + SSID + "\"") && w.status == WifiConfiguration.Status.DISABLED ) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean	checkWifiEnabled()
    {
        // 모바일 정책으로 인해 와이파이를 직접 켜주지 못한다. 팝업창을 띄우고 직접 켜도록 유도한다.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if(!wifiManager.isWifiEnabled())
            {
                // Wi-Fi off on Android 10 or later: the settings panel opens, loading hides and
                // the false return stops the login.
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                mContext.startActivity(panelIntent);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                    }
                });

                return false;
            }
        }

        return true;
    }

    private void gotoFirmwareSetting() {
        // Opens the configuration screen for the connected camera's model with request code 9999.
        // mCommuConnectData, filled by a login result, supplies address, port, model and versions.
        // The raw CloudSettingVersion is kept for comparison on return, and a local-time form is
        // passed on; unknown models return without opening anything.
        Intent intent = null;
        String FW_Model_name;
        String FW_version;
        String FW_Config_version;
        String FW_last_update_time_on_cloud;
        int nStorageType;
        String addr_ip;
        int port;

        addr_ip		= mCommuConnectData.wifiIP;
        port		= mCommuConnectData.staticPort;

        FW_Model_name = mCommuConnectData.modelName;
        String fw_language = mCommuConnectData.languageName;
        FW_version = mCommuConnectData.versionName;
        FW_Config_version = mCommuConnectData.configVersionName;
        nStorageType = mCommuConnectData.storageType;

        // 현재 연결된 AP의 BSSID를 새로 가져온다.
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String BSSID = wifiInfo.getBSSID();

        PTA_Application.getAppContext().getPackageName();
        String	ini_path = getFilesDir().getAbsolutePath() + "/";

        String cloud_conf_path = ini_path + "net_config.ini";
        INIFile cloudINIFile = new INIFile(cloud_conf_path);

        FW_last_update_time_on_cloud = cloudINIFile.getStringProperty("Cloud", "CloudSettingVersion");
        mCloudSettingVersion = FW_last_update_time_on_cloud;
        if((FW_last_update_time_on_cloud != null) && !FW_last_update_time_on_cloud.isEmpty())
            FW_last_update_time_on_cloud = PTA_Application.changeLocalTime(FW_last_update_time_on_cloud);

        if(FW_Model_name.compareTo("650GW") == 0)
        {
            // For the first two models, a config version of 1.061 or more picks the newer cloud
            // screen; "1.061" picks it and "1.06" picks the older Wi-Fi one.
            if(Float.compare(Float.parseFloat(FW_Config_version), 1.061F) >= 0)
                intent = new Intent(this, ConfigurationCLOUD_650GWActMain.class);
            else
                intent = new Intent(this, ConfigurationWIFI_650GWActMain.class);
        }
        else if(FW_Model_name.compareTo("650GW1CH") == 0)
        {
            if(Float.compare(Float.parseFloat(FW_Config_version), 1.061F) >= 0)
                intent = new Intent(this, ConfigurationCLOUD_650GWActMain.class);
            else
                intent = new Intent(this, ConfigurationWIFI_650GW_1CHActMain.class);
        }
        else if(FW_Model_name.compareTo("650S1") == 0 || FW_Model_name.compareTo("650S2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_650SActMain.class);
        }
        else if(FW_Model_name.equals("550GW"))
        {
            intent = new Intent(this, ConfigurationWIFI_550GWActMain.class);
        }
        else if(FW_Model_name.compareTo("550GW1CH") == 0)
        {
            intent = new Intent(this, ConfigurationWIFI_550GW_1CHActMain.class);
        }
        else if(FW_Model_name.compareTo("500W") == 0)
        {
            intent = new Intent(this, ConfigurationWIFI_500WActMain.class);
        }
        else if(FW_Model_name.compareTo("500GW") == 0)
        {
            intent = new Intent(this, ConfigurationWIFI_500GWActMain.class);
        }
        else if(FW_Model_name.compareTo("600GW") == 0)
        {
            intent = new Intent(this, ConfigurationWIFI_600GWActMain.class);
        }
        else if(FW_Model_name.equals("530W"))
        {
            intent = new Intent(this, ConfigurationWIFI_530WActMain.class);
        }
        else if(FW_Model_name.compareTo("550GWII2") == 0 || FW_Model_name.compareTo("550GWII1") == 0)
        {
            intent = new Intent(this, ConfigurationWIFI_550GWIIActMain.class);
        }
        else if(FW_Model_name.compareTo("750S1") == 0 || FW_Model_name.compareTo("750S2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_750SActMain.class);
        }
        else if(FW_Model_name.compareTo("900S1") == 0 || FW_Model_name.compareTo("900S2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_900SActMain.class);
        }
        else if(FW_Model_name.compareTo("590W1") == 0 || FW_Model_name.compareTo("590W2") == 0)
        {
            intent = new Intent(this, ConfigurationWIFI_590WActMain.class);
        }
        else if(FW_Model_name.compareTo("570W1") == 0 || FW_Model_name.compareTo("570W2") == 0)
        {
            intent = new Intent(this, ConfigurationWIFI_590WActMain.class);
        }
        else if(FW_Model_name.compareTo("750LTE1") == 0 || FW_Model_name.compareTo("750LTE2") == 0 ||
                FW_Model_name.compareTo("DR750X LTE Plus") == 0 || FW_Model_name.compareTo("DR750K LTE") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_750LTEActMain.class);
        }
        else if (FW_Model_name.compareTo("750F1") == 0 || FW_Model_name.compareTo("750F2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        }
        else if(FW_Model_name.compareTo("750G1") == 0 || FW_Model_name.compareTo("750G2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_750GActMain.class);
        }
        else if(FW_Model_name.compareTo("750X1") == 0 || FW_Model_name.compareTo("750X2") == 0 || FW_Model_name.compareTo("DR750X Plus") == 0 ||
                FW_Model_name.compareTo("DR750X-3CH Plus") == 0 || FW_Model_name.compareTo("BlackVue 7") == 0 || FW_Model_name.compareTo("BlackVue 7 LTE") == 0 ||
                FW_Model_name.compareTo("BlackVue 7 Box") == 0 || FW_Model_name.compareTo("750X3") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_750XActMain.class);
        }
        else if(FW_Model_name.compareTo("900X1") == 0 || FW_Model_name.compareTo("900X2") == 0 || FW_Model_name.compareTo("DR900X Plus") == 0
                || FW_Model_name.compareTo("BlackVue 9") == 0 || FW_Model_name.compareTo("BlackVue 9 LTE") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_900XActMain.class);
        }
        else if(FW_Model_name.compareTo("900XJ1") == 0 || FW_Model_name.compareTo("900XJ2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        }
        else if(FW_Model_name.compareTo("750GPRO1") == 0 || FW_Model_name.compareTo("750GPRO2") == 0 || FW_Model_name.compareTo("DR750G Pro") == 0
                || FW_Model_name.compareTo("BlackVue 7G Pro") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_900XActMain.class);
        }
        else if(FW_Model_name.compareTo("590X1") == 0 || FW_Model_name.compareTo("590X2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        }
        else if(FW_Model_name.compareTo("Series 2.0") == 0) {
            intent = new Intent(this, ConfigurationWIFI_Series_2_0Main.class);
        }
        else
        {
            return;
        }

        // The credentials come from the selected camera, so mSelectedCameraIndex must be valid.
        // Storage is fixed at 2 and mode at 6.
        intent.putExtra("path", ini_path);
        intent.putExtra("ip", addr_ip);
        intent.putExtra("port", port);
        intent.putExtra("mac", BSSID);
        intent.putExtra("auth_id", mConnectedCameraInfoArray.get(mSelectedCameraIndex).ssid);
        intent.putExtra("auth_password", mConnectedCameraInfoArray.get(mSelectedCameraIndex).password);
        intent.putExtra("mode", 6);
        intent.putExtra("fw_model_name", FW_Model_name);
        intent.putExtra("fw_ver_name", FW_version);
        intent.putExtra("fw_conf_name", FW_Config_version);
        intent.putExtra("storage", 2);
        intent.putExtra("fw_last_update_time", FW_last_update_time_on_cloud);

        startActivityForResult(intent, 9999);
    }

    private void startRebootCamera() {
        // Marks reboot as pending and shows its loading text. A saved MAC equal to the live one
        // reboots now with an accessibility check. Otherwise a Wi-Fi login starts, and state 80
        // runs the reboot after its own check.
        String connectedMac = mConnectedCameraInfoArray.get(mSelectedCameraIndex).macAddress;
        mNextStepAfterConnect = 0;
        showLoading(true, getString(R.string.s_rebooting_camera));

        if (connectedMac != null && !connectedMac.isEmpty()) {
            if (connectedMac.compareTo(PTA_Application.getConnectedMAC()) == 0)
                rebootCamera(true);
            else
                startWifiLogin(mConnectedCameraInfoArray.get(mSelectedCameraIndex).ssid,
                        mConnectedCameraInfoArray.get(mSelectedCameraIndex).password);
        } else {
            startWifiLogin(mConnectedCameraInfoArray.get(mSelectedCameraIndex).ssid,
                    mConnectedCameraInfoArray.get(mSelectedCameraIndex).password);
        }
    }

    private void startFormatSDCard() {
        // Format follows the same pattern, with pending step 1.
        String connectedMac = mConnectedCameraInfoArray.get(mSelectedCameraIndex).macAddress;
        mNextStepAfterConnect = 1;
        showLoading(true, getString(R.string.s_formatting));

        if (connectedMac != null && !connectedMac.isEmpty()) {
            if (connectedMac.compareTo(PTA_Application.getConnectedMAC()) == 0)
                startSDCardFormatThread(true);
            else
                startWifiLogin(mConnectedCameraInfoArray.get(mSelectedCameraIndex).ssid,
                        mConnectedCameraInfoArray.get(mSelectedCameraIndex).password);
        } else {
            startWifiLogin(mConnectedCameraInfoArray.get(mSelectedCameraIndex).ssid,
                    mConnectedCameraInfoArray.get(mSelectedCameraIndex).password);
        }
    }

	private void rebootCamera(boolean bAccessibleCheck)
	{
		String camera_ip = getConnectedIP();
		String target_connect_ip = getAPStaticIp(camera_ip);
		try 
		{
			// A timeout is ignored; the toast below depends only on the restart result.
			mCommuManager.open(target_connect_ip, null);
		} 
		catch (CommuTimeoutException e) 
		{
			// a failed open is reported by the restart request below
		}

		if( bAccessibleCheck == true )
		{
			// Failure: the Wi-Fi callback is released, the session closed and loading kept for 3
			// seconds before the busy popup.
			int accessibilitySpeed = checkAccessibility();
			if( accessibilitySpeed == -1 )
			{
				mHandler.postDelayed(new Runnable(){
					public void run()
					{
						showLoading(false);
						showAccessibilityFailPopup();
					}
				}, 3000);

				mWifiConnectionManager.unregisterNetworkCallback();
				closeCommuManager();
				showLoading(true);

				return;
			}
		}

		int send_result = -1;
		try 
		{
			send_result = mCommuManager.restart();
		} 
		catch (CommuTimeoutException e) 
		{
			e.printStackTrace();
		} 
		catch (CommuInvalidProtocolException e) 
		{
			e.printStackTrace();
		}

		final int result = send_result;
		mHandler.postDelayed(new Runnable(){
			public void run()
			{
				String toast_msg = "";
				// A restart result of 0 means success; -1 remains when the command throws. The
				// toast appears 4 seconds later.
				if( result == 0 )
				{
					toast_msg = getString(R.string.device_reboot_msg);
				}
				else
				{
					toast_msg = getString(R.string.s_failed_to_reboot_camera);
				}
				PTA_Application.showCustomToast(CameraConnectionActivity.this, toast_msg);
				showLoading(false);
			}
		}, 4000);
	}

	private void showFormatSDCardMsg()
	{
		// Confirmation with a delete-styled button; formatting starts only from its confirm.
		View.OnClickListener delete_ok_click_listener = new View.OnClickListener(){
			public void onClick(View v) 
			{
				startFormatSDCard();
			}
		};
		String title = getString(R.string.s_micro_sd_card_format);
		String msg = getString(R.string.s_sdcard_format_message1);
		CustomDialog delete_warning = new CustomDialog(CameraConnectionActivity.this, 0, title, msg, delete_ok_click_listener, true);
		delete_warning.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		delete_warning.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
		delete_warning.show();
	}

	private void startSDCardFormatThread(final boolean bAccessibleCheck)
	{
		// Runs on its own thread: open, the optional accessibility check, then format. Results are
		// 0 success, -1 timeout and -2 protocol error, and an open timeout gives the failure toast
		// 3 seconds later without formatting. On Android 10 and later the Wi-Fi callback is
		// released after the result.
		Thread thr = new Thread(new Runnable()
		{
			public void run() 
			{
				String camera_ip = getConnectedIP();
				int connected = 0;
				String target_connect_ip = getAPStaticIp(camera_ip);
				try 
				{
					mCommuManager.open(target_connect_ip, null);
					connected = 1;
				} 
				catch (CommuTimeoutException e) 
				{
					connected = -1;
				}

				if( connected == 1 )
				{
					if( bAccessibleCheck == true )
					{
						int accessibilitySpeed = checkAccessibility();
						if( accessibilitySpeed == -1 )
						{
							mHandler.postDelayed(new Runnable(){
								public void run()
								{
									showLoading(false);
									showAccessibilityFailPopup();
								}
							}, 3000);

							mWifiConnectionManager.unregisterNetworkCallback();
							closeCommuManager();
							showLoading(true);

							return;
						}
					}

					int send_result = 0;
					try 
					{
						send_result = mCommuManager.sdCardFormat();
					} 
					catch (CommuTimeoutException e) 
					{
						send_result = -1;
					} 
					catch (CommuInvalidProtocolException e) 
					{
						send_result = -2;
					}

					final int formatResult = send_result;
					mHandler.postDelayed(new Runnable(){
						public void run()
						{
							if( formatResult == 0 )
							{
								PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.format_successful));
							}
							else
							{
								PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.format_failed));
							}
								
							showLoading(false);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
								mWifiConnectionManager.unregisterNetworkCallback();
						}
					}, 3000);
				}
				else
				{
					mHandler.postDelayed(new Runnable(){
						public void run() 
						{
							PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.format_failed));
							showLoading(false);
						}
					}, 3000);
				}
			}
		} );
		thr.start();
	}

	private void startAccessibilityCheckThread(final boolean nextStepWhenSuccess)
	{
		// Worker thread that checks the joined camera and reads its details. An open timeout shows
		// a toast after 3 seconds, timeouts or protocol errors in the check end the thread
		// silently, and an unreadable answer counts as accessible. On success the camera and
		// second-module details are read, and when nextStepWhenSuccess is true the file list opens
		// with request code 1102.
		Thread thr = new Thread(new Runnable()
		{
			public void run() 
			{
				int connectResult = 1;
				String camera_ip = getConnectedIP();
				
				String target_connect_ip = getAPStaticIp(camera_ip);

				try 
				{
					mCommuManager.open(target_connect_ip, null, true);
				} 
				catch (CommuTimeoutException e) 
				{
					mHandler.postDelayed(new Runnable(){
						public void run()
						{
							PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.wifi_connection_fail));
							showLoading(false);
						}
					}, 3000);

					return;
				}
					
				try 
				{
					String buf = mCommuManager.checkAccessibility();
					JSONObject json = new JSONObject(buf);
					if(json.getString("accessible").compareTo("FAIL") == 0)
						connectResult = -1;

				} 
				catch (CommuTimeoutException e) 
				{
					return;
				} 
				catch (CommuInvalidProtocolException e)
				{
					return;
				} 
				catch (JSONException e)
				{
					// an unreadable answer counts as accessible
				}
					
				if( connectResult != 1 )
				{
					mHandler.postDelayed(new Runnable(){
						public void run()
						{
							showAccessibilityFailPopup();
							showLoading(false);
						}
					}, 3000);

					mWifiConnectionManager.unregisterNetworkCallback();
					closeCommuManager();
					showLoading(true);
				}
				else
				{
					try
					{
						String info = mCommuManager.getBlackVueInfo();
						JSONObject json = new JSONObject(info);
	
						mCloudKey = json.has("cloud") ? json.getString("cloud") : "";
						mDeviceSerialNum = json.has("psn") ? json.getString("psn") : "";
	
						mLoginSSID = json.has("ssid")? json.getString("ssid") : "";
						mLoginCameraName = mLoginSSID;
						mLoginPassword = json.has("pwd")? json.getString("pwd") : "";
	
						mLoginModelName = json.has("model")? json.getString("model") : "";
						mLoginFWVersion = json.has("fw_ver")? json.getString("fw_ver") : "";
						mLoginFWLanguage = json.has("fw_lang")? json.getString("fw_lang") : "";
	
						mDmcModelName = json.has("dms_model")?json.getString("dms_model") : "";
						mDmcFWVersion = json.has("dms_ver") ? json.getString("dms_ver") : "";
					} 
					catch (CommuTimeoutException e) 
					{
					} 
					catch (CommuInvalidProtocolException e) 
					{
					} 
					catch (JSONException e) 
					{
					}
					
					try
					{
						String info = mCommuManager.getDMC200Info();
						JSONObject json = new JSONObject(info);
	
						// dmc_version is divided by 1000, so "1250" becomes "1.25". A missing
						// required key leaves the fields after it unchanged.
						mDmcModelName = json.has("dmc_model") ? json.getString("dmc_model") : "DMC200";					
						mDmcStatus = json.getString("dmc_status");
						float versionNum = Float.parseFloat(json.getString("dmc_version"));
						versionNum /= 1000;
						mDmcFWVersion = String.valueOf(versionNum);
						mDmcErrorCode = json.getString("err_code");
	
						mConnectionInfoManager.setDMCInfo("DMC200", mDmcFWVersion);
					} 
					catch (CommuTimeoutException e) 
					{
					} 
					catch (CommuInvalidProtocolException e) 
					{
					} 
					catch (JSONException e) 
					{
					}

					if(nextStepWhenSuccess)
					{
						mHandler.post(new Runnable()
						{
							public void run()
							{
								Intent changeIntent = new Intent(CameraConnectionActivity.this, WifiCameraListActivity.class); 
								changeIntent.putExtra("longclick", false);
								changeIntent.putExtra("fw_foto_setting", mGotoFWSetting);
								startActivityForResult(changeIntent, 1102);
							}
						});
					}
				}
			}
		});
		thr.start();
	}
		
	private void showRebootCameraMsg()
	{
		// Confirmation that back cannot cancel; rebooting starts only from its confirm.
		View.OnClickListener delete_ok_click_listener = new View.OnClickListener(){
			public void onClick(View v) 
			{
				startRebootCamera();
			}
		};
		String title = getString(R.string.s_reboot_camera);
		String msg = getString(R.string.s_camera_will_be_rebooted);
		CustomDialog delete_warning = new CustomDialog(CameraConnectionActivity.this, 0, title, msg, delete_ok_click_listener, true);
		delete_warning.setButtonText(getString(R.string.s_reboot), getString(R.string.str_no));
		delete_warning.setCancelable(false);
		delete_warning.show();
	}

	private void showPopup_wifi_direct_connection_noti() 
	{
		// Explains how to join the camera's network. OK needs a live camera MAC; with one, loading
		// shows, the setting download starts and the direct-connection flag routes its result, and
		// without one a failure toast shows. The underlined link opens the Wi-Fi-required popup.
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_wifi_direct_connect_notii_bg);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popview;

        popview = mLayoutInflater.inflate(R.layout.popup_wifi_direct_connect_noti, layout);

		((TextView)popview.findViewById(R.id.text_wifi_direct_connect_noti_title)).setText(R.string.how_to_connect_to_the_camera);
		popview.findViewById(R.id.view_how_to_connect_to_the_camera_underline).setVisibility(View.GONE);

		TextView connectToBlackVueWiFiMsg2 = (TextView)popview.findViewById(R.id.text_not_connected_to_blackvue_wifi_msg2);
		TextView connectToBlackVueWiFiMsg3 = (TextView)popview.findViewById(R.id.text_not_connected_to_blackvue_wifi_msg3);
		connectToBlackVueWiFiMsg2.setText(getString(R.string.connect_to_blackvue_wifi_msg2));
		// The two-argument fromHtml exists only from API 24, so older versions use the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			connectToBlackVueWiFiMsg3.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3), Html.FROM_HTML_MODE_LEGACY));
		} else {
			connectToBlackVueWiFiMsg3.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3)));
		}

        Button btn_wifi_direct_connect_noti_back = (Button)popview.findViewById(R.id.btn_wifi_direct_connect_noti_back);
        btn_wifi_direct_connect_noti_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				mPopup_wifi_direct_connect_noti.dismiss();
			}
		});

        View btn_wifi_direct_connect_noti_ok = popview.findViewById(R.id.btn_wifi_direct_connect_noti_ok);
        btn_wifi_direct_connect_noti_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				if( !PTA_Application.getConnectedMAC().isEmpty() ){
					showLoading(true);
					getVersionConfigInfo();
					mPopup_wifi_direct_connect_noti.dismiss();
					mWifiDirectConnect = true;
				} else {
					PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.connection_attempt_has_failed));
				}
			}
		});

		Button btn_not_find_my_network_name = (Button)popview.findViewById(R.id.btn_not_find_my_network_name);
		btn_not_find_my_network_name.setPaintFlags(btn_not_find_my_network_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_not_find_my_network_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				showPopup_turning_on_wifi_required();
			}
		});

		mPopup_wifi_direct_connect_noti = new PopupWindow(CameraConnectionActivity.this);
		mPopup_wifi_direct_connect_noti.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_wifi_direct_connect_noti.setContentView(popview);
		mPopup_wifi_direct_connect_noti.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopup_wifi_direct_connect_noti.setFocusable(true);
		mPopup_wifi_direct_connect_noti.setOutsideTouchable(true);

		View locateView = findViewById(R.id.camera_connection_mainview);
		mPopup_wifi_direct_connect_noti.showAtLocation(locateView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showPopup_turning_on_wifi_required() 
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_turning_on_wifi_required);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popview;

        popview = mLayoutInflater.inflate(R.layout.popup_turning_on_wifi_required, layout);

		Button btn_turning_on_wifi_required_close = (Button)popview.findViewById(R.id.btn_turning_on_wifi_required_close);
		btn_turning_on_wifi_required_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				mPopup_Turning_on_wifi_required.dismiss();
			}
		});

        View btn_turning_on_wifi_required_ok = popview.findViewById(R.id.btn_turning_on_wifi_required_ok);
        btn_turning_on_wifi_required_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				mPopup_Turning_on_wifi_required.dismiss();
			}
		});
        
		// Dimmed while shown; the dismiss listener clears the dim.
		showForeground(true);
		mPopup_Turning_on_wifi_required = new PopupWindow(CameraConnectionActivity.this);
		mPopup_Turning_on_wifi_required.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopup_Turning_on_wifi_required.setContentView(popview);
		mPopup_Turning_on_wifi_required.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopup_Turning_on_wifi_required.setFocusable(true);
		mPopup_Turning_on_wifi_required.setOutsideTouchable(true);

		View locateView = findViewById(R.id.camera_connection_mainview);
		mPopup_Turning_on_wifi_required.showAtLocation(locateView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopup_Turning_on_wifi_required.setOnDismissListener(new PopupWindow.OnDismissListener(){
			public void onDismiss()
			{
				showForeground(false);
			}
		});
	}
	
	private void gotoCloudConnectionSetting()
	{
		// Fills in the details of a directly joined camera. The AP password comes from the config
		// file, decoded and trimmed, and stays empty without the file. mIniVersionFile must
		// already be loaded, which the setting download does. Mode 100 opens the connected screen
		// for naming; the cloud flows save the camera with true, then method 1 runs the SIM check
		// and method 2 opens hotspot settings.
		String password = "";
		if (mIniConfigFile != null) {
			password = mIniConfigFile.getStringProperty("Wifi", "ap_pw");
			if(password != null && !password.isEmpty()) {
				PittaCrypto crypto = new PittaCrypto();
				password = crypto.PittaDecode(password);
				password = password.trim();
			}
		}

		String mac = PTA_Application.getConnectedMAC();
		String ssid = PTA_Application.getConnectedSSID();

		mLoginMAC = mac;
		mLoginSSID = ssid;
		mLoginPassword = password;
		mLoginModelName = mIniVersionFile.getStringProperty("firmware", "model");
		mLoginFWVersion = mIniVersionFile.getStringProperty("firmware", "version");
		mLoginFWLanguage = mIniVersionFile.getStringProperty("firmware", "language");

		if( mMode == MODE_WIFI )
		{
			replaceFragment(CAMERA_CONNECTION_CONNECTED);
		}
		else
		{
			CameraConnectionInfoManager.ConnectedCameraInfo cameraInfo = new CameraConnectionInfoManager.ConnectedCameraInfo(false, mCertificationKey, mDeviceSerialNum, mLoginCameraName, mLoginSSID, mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
			mConnectionInfoManager.addInfo(cameraInfo, true);

			if( mSelectedConnectionMethod == 1 )
			{
				showLoading(true);
				getSimActivationSetting();
			}
			else if(mSelectedConnectionMethod == 2)
			{
				replaceFragment(CAMERA_CONNECTION_HOTSPOT_SETTING);
			}
		}
	}

	public void fileDownloadProgress(int progress) {}
	public void fileDownloadResult(long ret, long fileSize, long formatSize) {}
	private void writeConnectedCameraInfo() {}

	public boolean isConnectedBlackVueAP(){
		// True when Wi-Fi is on and the connected BSSID passes PTA_Application's camera-MAC check;
		// the SSID only needs to be non-null.
		WifiManager wm = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wm != null && wm.isWifiEnabled()){
			WifiInfo wi = wm.getConnectionInfo();
			String connectedSSID = wi.getSSID();
			if(connectedSSID != null){
				connectedSSID = connectedSSID.replaceAll("\"", "");
				String connectedMAC = wi.getBSSID();
				if(connectedSSID != null && connectedMAC != null){
					if(PTA_Application.isBlackVueMac(connectedMAC))
						return true;
				}
			}
		}
		return false;
	}

	private void showBlackVueSIMSetting(){
		// SIM setting screen in "add_sim" mode; request code 0 returns to the general branch.
		Intent intent = new Intent(this, BlackVueSIMSettingActivity.class);
		intent.putExtra("start_mode","add_sim");
		startActivityForResult(intent, 0);
	}

	private void startWifiConnectionRecover()
	{
		// Android 10 and later use the variant that also removes the camera networks and, on the
		// completed screen, skips the overridden finish.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			new WifiRecoverAsyncTask_Q().execute();
		else
			new WifiRecoverAsyncTask().execute();
	}

	private int checkAccessibility() {
		// Returns 1 when the answer is not "FAIL" and -1 otherwise. Any exception, including a
		// timeout or bad JSON, also gives -1, whereas the accessibility thread treats bad JSON as
		// accessible.
		int accessibilitySpeed = -1;

		try {
			String buf = mCommuManager.checkAccessibility();
			JSONObject json = new JSONObject(buf);
			if ((json.getString("accessible").compareTo("FAIL") != 0))
				accessibilitySpeed = 1;
			else
				accessibilitySpeed = -1;

		} catch (Exception e) {
		}

		return accessibilitySpeed;
	}

    public class simInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private String simInfo = "";

        simInfoAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs checkSimInfo off the UI thread; onPostExecute acts on the answer afterwards.
            simInfo = checkSimInfo();

            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            showLoading(false);
            // A null or empty result only hides the loading indicator. Any other result except
            // "fail" and "puk_err_cnt=10" opens SIMActivationActivity with request code 1101.
            if(simInfo != null && !simInfo.isEmpty()) {
                if (simInfo.compareTo("puk_err_cnt=10") == 0) {
                    String title = getString(R.string.invalid_sim);
                    String message = getString(R.string.contact_mvno);

                    new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, title, message, true, false).show();
                } else if (simInfo.compareTo("fail") == 0) {
                    String title = "";
                    String message = getString(R.string.failed_please_try_again);

                    new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, title, message, true, false).show();
                } else {
                    Intent intent = new Intent(CameraConnectionActivity.this, SIMActivationActivity.class);
                    intent.putExtra("SIM_STATUS", simInfo);
                    intent.putExtra("MODE", mMode);

                    startActivityForResult(intent, 1101);
                }
            }
            super.onPostExecute(v);
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Restores the phone's usual Wi-Fi, then picks the next step from the screen. The completed
     * screen finishes after 7 seconds, the connected screen calls back(), hotspot settings opens
     * the method choice, and others just hide loading.
     */
    public class WifiRecoverAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private boolean mFinished = false;

        public boolean getFinished() {
            return mFinished;
        }

        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Android 10 and later release the network callback; older versions ask MainActivity
            // to restore the previous connection.
            if(Build.VERSION.SDK_INT >= 29) {
                mWifiConnectionManager.unregisterNetworkCallback();
            } else {
                MainActivity.recoverWifiConnection();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(mCurFragmentMode == CAMERA_CONNECTION_COMPLETED) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        finish();
                    }
                }, 7000);
            } else if(mCurFragmentMode == CAMERA_CONNECTION_CONNECTED) {
                showLoading(false);
                back();
            } else if(mCurFragmentMode == CAMERA_CONNECTION_HOTSPOT_SETTING) {
                showLoading(false);
                replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
            } else {
                showLoading(false);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Android 10 variant: it removes the camera networks, requests recovery and releases the
     * network callback. On the completed screen it sets result 410 and calls super.finish 7
     * seconds later, bypassing this activity's finish; on hotspot settings the method choice opens
     * after 5 seconds.
     */
    public class WifiRecoverAsyncTask_Q extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private boolean mFinished = false;
        private boolean waitOnActivityResult = false;

        public boolean getFinished() {
            return mFinished;
        }

        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            removeWifiBlackVueAp();
            MainActivity.recoverWifiConnection();

            WifiManager wifiManager = (WifiManager) PTA_Application.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            wifiManager.isWifiEnabled();
            MainActivity.getWifiEnabled();
            MainActivity.getTempSSID();
            MainActivity.getTempBSTR();

            mWifiConnectionManager.unregisterNetworkCallback();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(mCurFragmentMode == CAMERA_CONNECTION_COMPLETED) {
                if(!waitOnActivityResult) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(false);
                            Intent i = new Intent();
                            setResult(410, i);
                            CameraConnectionActivity.super.finish();
                        }
                    }, 7000);
                }
            } else if(mCurFragmentMode == CAMERA_CONNECTION_CONNECTED) {
                showLoading(false);
                back();
            } else if(mCurFragmentMode == CAMERA_CONNECTION_HOTSPOT_SETTING) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
                    }
                }, 5000);
            } else {
                showLoading(false);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Rows of saved cameras. Positions travel in view tags that are refreshed on every bind, so
     * recycled rows act on their current item.
     */
    public class ConnectedCameraAdapter extends ArrayAdapter<CameraConnectionInfoManager.ConnectedCameraInfo> {
        ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> connectedCameraList = null;
        Context context;

        Button btnMenu = null;

        public ConnectedCameraAdapter(Context context, ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> connectedCameraList) {
            super(context, R.layout.row_cloud_listcamera_req_share, connectedCameraList);
            this.context = context;
            this.connectedCameraList = connectedCameraList;
        }

        @Override
        public int getCount() {
            // Also shows the empty-list hint in mode 100 when no camera is saved; the cloud flows
            // always hide it.
            int cnt = connectedCameraList.size();
            if(mMode == MODE_WIFI) {
                if(cnt == 0) {
                    mViewEmptyMessageBg.setVisibility(View.VISIBLE);
                } else {
                    mViewEmptyMessageBg.setVisibility(View.GONE);
                }
            } else {
                mViewEmptyMessageBg.setVisibility(View.GONE);
            }
            return cnt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            CameraConnectionInfoManager.ConnectedCameraInfo connectedCameraInfo = connectedCameraList.get(position);

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(R.layout.row_connected_camera, null);

                // The menu listener is attached only when a row is inflated. It reads the position
                // from the tag, resets the pending step, stores the selection in the manager,
                // builds the menu once and shows it for that camera.
                btnMenu = row.findViewById(R.id.btn_connected_camera_menu);
                btnMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNextStepAfterConnect = -1;

                        int ClickPosition = (int) v.getTag();
                        mSelectedCameraIndex = ClickPosition;
                        mConnectionInfoManager.lastSelectCameraIndex(ClickPosition);

                        makeCameraPopupMenu();

                        CameraConnectionActivity parentActivity = CameraConnectionActivity.this;
                        parentActivity.showPopup_cameraMenu(connectedCameraList.get(parentActivity.mSelectedCameraIndex).cameraName);
                    }
                });
            }

            TextView tvCameraName = row.findViewById(R.id.text_connected_camera_name);
            tvCameraName.setTag(position);
            tvCameraName.setText(connectedCameraList.get(position).cameraName);

            TextView tvSSID = row.findViewById(R.id.text_connected_ssid);
            tvSSID.setTag(position);
            tvSSID.setText(connectedCameraList.get(position).ssid);

            Button btnMenu = row.findViewById(R.id.btn_connected_camera_menu);
            btnMenu.setTag(position);

            row.setTag(position);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row tap: location must be on, and the state and pending step are reset. A
                    // missing or different MAC logs in to the camera's network, and result 90 then
                    // opens the file list; a matching MAC checks accessibility and opens the list
                    // directly.
                    if(!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) {
                        return;
                    }
                    mWifiConnectionResult = -1;

                    int ListRowPosition = (int) v.getTag();

                    mNextStepAfterConnect = -1;
                    mSelectedCameraIndex = ListRowPosition;
                    mConnectionInfoManager.lastSelectCameraIndex(ListRowPosition);

                    String macAdds = connectedCameraList.get(ListRowPosition).macAddress;

                    mGotoFWSetting = false;
                    if(macAdds == null || macAdds.isEmpty() || macAdds.compareTo(PTA_Application.getConnectedMAC()) != 0) {
                        CameraConnectionActivity parentActivity = CameraConnectionActivity.this;
                        parentActivity.startWifiLogin(connectedCameraList.get(ListRowPosition).ssid, connectedCameraList.get(ListRowPosition).password);

                        showLoading(true);
                    } else {
                        startAccessibilityCheckThread(true);
                    }
                }
            });

            CircleView imgNew = row.findViewById(R.id.image_camera_connection_new_firmware);
            // The dot shows when either the main unit or the second module has new firmware.
            if ((connectedCameraInfo.isReleasedNewFW || connectedCameraInfo.isReleasedNewDmcFW)) {
                imgNew.setCircleColor(getResources().getColor(R.color.red1));
                imgNew.setVisibility(View.VISIBLE);
            } else {
                imgNew.setVisibility(View.GONE);
            }

            return row;
        }
    }
}
