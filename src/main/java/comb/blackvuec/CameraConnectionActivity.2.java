package comb.blackvuec;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.etc.INIFile;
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
import comb.gui.CustomEditTextDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;

/**
 * Drives adding and connecting a camera, over Wi-Fi, Bluetooth or cloud registration. It swaps
 * step fragments by mode and receives the results of the controllers it implements.
 */
public class CameraConnectionActivity extends AppCompatActivity
        implements DrawerHomeMenu.DrawerHomeMenuTouchListener, WifiController.WifiConnectionControllerListener,
        BluetoothConnectionManager.BluetoothConnectionManagerListener,
        CameraConnectionSearch.CameraConnectionSearchListener, CameraConnectionBluetooth.CameraConnectionBluetoothListener,
        FirmwareSettingManager.FirmwareSettingManagerListener, CloudController.CloudControllerListener {

    private Handler mHandler;

    /**
     * Step ids, compared only against mCurFragmentMode. MAIN and SEARCHING share values with
     * REQUEST_ENABLE_BT and REQUEST_ENABLE_WIFI below, so the two sets must not be mixed.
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
    private final int CAMERA_CONNECTION_WAITING_LOGIN = 20011;
    private final int CAMERA_CONNECTION_SEAMLESS_PAIRING_DISABLE = 20020;
    private final int CAMERA_CONNECTION_CONNECT_TO_THE_CAMERA = 20030;

    /**
     * Flow selector; the click handler branches on 100, 101 and 102 only. Any other value takes
     * the fallback paths.
     */
    private int mMode = 100;

    private int mCameraRegMethod = 1000;

    private String mSSID = "";

    private int mCurFragmentMode = CAMERA_CONNECTION_MAIN;
    private Fragment mCurFragment = null;
    private CameraConnectionSearch mCameraConnectionSearchFragment = null;
    private CameraConnectionManually mCameraConnectionManuallyFragment = null;
    private CameraConnectionConnected mCameraConnectionConnectedFragment = null;
    private CameraConnectionBluetooth mCameraConnectionBluetoothFragment = null;
    private ConnectToSelectSimOrHotspot mConnectToSimOrHotspotFragment = null;
    private ConnectToHotspotSetting mConnectToHotSpotSettingFragment = null;
    private CameraConnectionCompleted mCameraConnectionCompletedFragment = null;
    private CameraRegistrationSuccess mCameraConnectionRegSuccessFragment = null;
    private CameraRegistration mCameraConnectionManualRegFragment = null;
    private CameraSeamlessPairingDisabled mCameraSeamlessPairingDisabledFragment = null;
    private ConnectToTheCamera mConnectToTheCameraFragment = null;

    private ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> mConnectedCameraInfoArray = null;

    private String mDeviceSerialNumFromCloud = "";
    private String mCertificationKey = "";
    private String mCloudKey = "";
    private String mDeviceSerialNum = "";
    private String mLoginCameraName = "";
    private String mLoginSSID = "";
    private String mLoginBTSSID = "";
    private String mLoginMAC = "";
    private String mLoginPassword = "";
    private String mLoginModelName = "";
    private String mLoginFWVersion = "";
    private String mLoginFWLanguage = "";

    private String mDmcFWVersion = "";
    private String mDmcModelName = "";
    private String mDmcStatus = "";
    private String mDmcErrorCode = "";

    /**
     * -1 means no entry of mConnectedCameraInfoArray is selected. Menu actions index the array
     * with it, so it must point at a valid entry whenever the camera list menu is open.
     */
    private int mSelectedCameraIndex = -1;

    private CameraConnectionInfoManager mConnectionInfoManager = null;
    private WifiConnectionManager mWifiConnectionManager = null;
    private BluetoothConnectionManager mBluetoothManager = null;

    private LinearLayout mViewStepBg = null;

    private ImageView mImageStep = null;
    private TextView mTextStepMsg = null;
    private ImageView mImageStepOther = null;
    private ProgressBar mProgressConnectionStep = null;

    private View mViewEmptyMessageBg = null;

    private CloudController mCloudCtr = null;

    private String mAgreeUseGPS = "off";
    private String mAllowShareEventFile = "off";

    private boolean mGotoFWSetting = false;
    private boolean mWifiDirectConnect = false;
    /**
     * -1 means no step has been chosen.
     */
    private  int mNextStepAfterConnect = -1;
    /**
     * -1 means nothing picked yet. The "next" button ignores taps until the fragment reports 0, 1
     * or 2.
     */
    private int mSelectedConnectionMethod = -1;

    private boolean mIsShowSelectYourCameraModelPopup =  false;

    private String mCloudSettingVersion = "";

    View.OnClickListener mBtnClickListener = new View.OnClickListener(){
        public void onClick(View v){
            switch(v.getId()){

                case R.id.view_camera_connection_popup_settings_bg: {

                    // If location is off the handler returns before dismissing, so the menu stays
                    // open.
                    if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) return;

                    mCameraListMenuPopup.dismiss();

                    String macAddress = mConnectedCameraInfoArray.get(mSelectedCameraIndex).macAddress;
                    mGotoFWSetting = true;

                    // If the selected camera's MAC equals the one the phone is on now, the link is
                    // reused and only its reachability is checked. Otherwise the stored SSID and
                    // password are used to log in again.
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
                    CameraConnectionInfoManager.ConnectedCameraInfo cameraInfo = mConnectedCameraInfoArray.get(mSelectedCameraIndex);
                    showPopup_cameraRename(cameraInfo.cameraName);
                }
                break;
                case R.id.view_camera_connection_popup_fw_update_bg:{

                    if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) return;

                    mCameraListMenuPopup.dismiss();
                    showLoading(true);
                    // Resets the retry counter so every firmware-update tap starts counting from
                    // zero.
                    mIntenetCheckCount = 0;
                    // Deferred through mHandler so the click returns with the loading dialog
                    // already requested. Being on a camera AP is passed as "no internet".
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkInternetConnectedResult(!PTA_Application.isConnectedBlackVueAP(), true);
                        }
                    });
                }
                break;

                case R.id.view_camera_connection_popup_reboot_bg:{

                    if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) return;

                    mCameraListMenuPopup.dismiss();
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
                    // Removes first, then notifies the adapter, so the list never shows an entry
                    // that is gone.
                    mConnectionInfoManager.removeCamera(mSelectedCameraIndex);
                    mConnectedCameraAdapter.notifyDataSetChanged();
                    String toastMsg = getString(R.string.s_camera_removed_from_the_list);
                    PTA_Application.showCustomToast(CameraConnectionActivity.this, toastMsg);
                }
                break;

                case R.id.conf_ok_button:{
                    mFirmwareSettingManager.startUpload();
                }
                break;
                case R.id.btn_camera_connection_search_manually:{
                    // Clears credentials from any earlier attempt, then closes Bluetooth because
                    // this path uses Wi-Fi.
                    initConnectInfo();

                    mBluetoothManager.closeBT();
                    if (mMode == 100) {
                        String connectedMAC = PTA_Application.getConnectedMAC();
                        // An empty MAC means the phone is not on a camera's Wi-Fi, so credentials
                        // are asked for. Otherwise the current link is used as a direct
                        // connection.
                        if(connectedMAC.isEmpty()) {
                            replaceFragment(CAMERA_CONNECTION_MANUALLY);
                        } else{
                            showLoading(true);
                            getVersionConfigInfo();
                            mWifiDirectConnect = true;
                        }
                    } else if (mMode == 101) {
                        mCameraRegMethod = 1000;
                        // From API 23 the camera permission is granted at run time. Request code
                        // 800 must match the code checked when the result arrives. Older versions
                        // go straight to scanning.
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA},800);
                        }else{
                            gotoQRCodeScan();
                        }
                    }else if (mMode == 102) {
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

                    // Rewrites the typed SSID's casing. The 590 and 750 LTE checks must come
                    // before the general rule, or "BlackVue590" would become "Blackvue590".
                    // Example: "BlackVue900X-1234" becomes "Blackvue900X-1234", and
                    // "BlackVue750LTE-1" becomes "Blackvue750 LTE-1".
                    if (ssid.contains("Blackvue590")) {
                        ssid = ssid.replace("Blackvue590", "BlackVue590");
                    } else if (ssid.contains("BlackVue750LTE")) {
                        ssid = ssid.replace("BlackVue750LTE", "Blackvue750 LTE");
                    } else if (ssid.contains("BlackVue590") || ssid.contains("Blackvue750 LTE")) {
                        // already in the expected form
                    } else {
                        ssid = ssid.replace("BlackVue", "Blackvue");
                    }

                    mLoginSSID = ssid;
                    mLoginPassword = password;

                    startWifiLogin(ssid, password);
                    showLoading(true);
                }
                break;

                case R.id.btn_camera_connection_connected_ok:{
                    if (mMode == 100) {
                        mLoginCameraName = mCameraConnectionConnectedFragment.getCameraName();
                        // Camera names must be 5 to 32 characters. Shorter or longer names keep
                        // the user on this step.
                        if (mLoginCameraName.length() < 5 || mLoginCameraName.length() > 32) {
                            String toastMsg = getString(R.string.camera_name_wrong);
                            PTA_Application.showCustomToast(CameraConnectionActivity.this, toastMsg);
                            return;
                        }
                        if (mLoginCameraName.isEmpty()) {
                            mLoginCameraName = mLoginSSID;
                        }
                        // The first flag is false only when this camera was reached over the
                        // phone's current Wi-Fi link.
                        CameraConnectionInfoManager.ConnectedCameraInfo cameraInfo = new CameraConnectionInfoManager.ConnectedCameraInfo(!mWifiDirectConnect, mCertificationKey, mDeviceSerialNum, mLoginCameraName, mLoginSSID,
                                mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
                        cameraInfo.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");
                        mConnectionInfoManager.addInfo(cameraInfo, false);
                        // An unparsable DMS version stays 0. The DMS popup then needs both a model
                        // name and a version above zero. Example: "1.02" shows it, while "" or
                        // "abc" does not.
                        float dmcVer = 0;
                        try {
                            dmcVer = Float.parseFloat(cameraInfo.fwVersion_dmc);
                        } catch (NumberFormatException e) {
                        }
                        if (!cameraInfo.modelName_dmc.isEmpty() && (Float.compare(dmcVer, 0) > 0)) {
                            showPopup_FWUpdateAvailable(cameraInfo);
                        }
                        else if (cameraInfo.isReleasedNewFW) {
                            // Clears the list selection, because this popup is not about a listed
                            // camera.
                            mSelectedCameraIndex = -1;
                            showPopup_Firmware_update_available();
                        }

                        new WifiRecoverAsyncTask().execute();
                    }else if (mMode == 101) {
                        mLoginCameraName = mCameraConnectionConnectedFragment.getCameraName();
                        if (mLoginCameraName.length() < 5 || mLoginCameraName.length() > 32) {
                            String toastMsg = getString(R.string.camera_name_wrong);
                            PTA_Application.showCustomToast(CameraConnectionActivity.this, toastMsg);
                            return;
                        }
                        if (mLoginCameraName.isEmpty()) {
                            mLoginCameraName = mLoginSSID;
                        }
                        CameraConnectionInfoManager.ConnectedCameraInfo cameraInfo = new CameraConnectionInfoManager.ConnectedCameraInfo(true, mCertificationKey, mDeviceSerialNum,
                                mLoginCameraName,mLoginSSID,
                                mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
                        cameraInfo.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");
                        mConnectionInfoManager.addInfo(cameraInfo, false);

                        // If the name still equals the SSID, no cloud rename is needed and the
                        // flow moves straight to choosing a connection method. Otherwise the cloud
                        // rename runs first, behind a loading dialog.
                        if(mLoginSSID.compareTo(mLoginCameraName) ==0){
                            replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
                        }else{
                            showLoading(true);

                            changeCloudCameraName(mDeviceSerialNum, mLoginCameraName);
                        }
                    } else{
                        startWifiLogin(mLoginSSID, mLoginPassword);
                        showLoading(true);
                    }
                }
                break;

                case R.id.btn_choose_cloud_connection_method_next: {
                    mSelectedConnectionMethod = mConnectToSimOrHotspotFragment.getSelectedMethod();
                    if (mSelectedConnectionMethod == -1) return;

                    // Wi-Fi-only models: method 0 goes to SIM setup and any other value to the
                    // connect-to-camera step. Seamless-pairing models: 0 goes to SIM setup, and 1
                    // or 2 log in with saved credentials. Other values do nothing.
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
                            if (mMode == 101) {
                                // Login is tried only when both SSID and password are non-empty.
                                // Otherwise they are collected again.
                                if((mLoginSSID != null) && (mLoginPassword!= null) && !mLoginSSID.isEmpty() && !mLoginPassword.isEmpty()){
                                    startWifiLogin(mLoginSSID, mLoginPassword);
                                }
                                else{
                                    replaceFragment(CAMERA_CONNECTION_MANUALLY);
                                }
                            }
                            else if (mMode == 102){
                                if((mLoginSSID != null) && (mLoginPassword!= null) && !mLoginSSID.isEmpty() && !mLoginPassword.isEmpty()) {
                                    showLoading(true);
                                    startWifiLogin(mLoginSSID, mLoginPassword);
                                    // Marks that a login is pending without showing a fragment for
                                    // this mode.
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
                    getSimActivationSetting();
                }
                break;
                case R.id.btn_other_wifi_hotspot_device: {
                    replaceFragment(CAMERA_CONNECTION_HOTSPOT_SETTING);
                }
                break;
                case R.id.btn_camera_connection_completed_ok: {

                    startWifiConnectionRecover();
                }
                break;
                case R.id.btn_add_camera_connect_cloud: {

                    replaceFragment(CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD);
                }
                break;
                case R.id.btn_add_camera_return_camera_list: {
                    Intent intent = new Intent();
                    // Result code 10009 tells the caller to return to its camera list.
                    setResult(10009, intent);
                    finish();
                }
                break;
                case R.id.btn_camera_reg_reg: {
                    // Keeps the serial number and cloud code for the steps after registration.
                    mDeviceSerialNum = mCameraConnectionManualRegFragment.getSerialNumber();
                    mCloudKey = mCameraConnectionManualRegFragment.getCloudCode();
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
                    // Bluetooth is closed before leaving, so no link outlives this step.
                    mBluetoothManager.closeBT();
                    back();
                }
                break;

                case R.id.btn_camera_seamless_pairing_disabled_ok:{
                    mBluetoothManager.closeBT();
                    back();
                }
                break;

                case R.id.btn_connect_to_the_camera_next_step:{
                    // Only flow 100 clears connection info here. The other flows keep the
                    // credentials they already gathered.
                    if (mMode == 100) {
                        initConnectInfo();
                    }

                    mBluetoothManager.closeBT();
                    String connectedMAC = PTA_Application.getConnectedMAC();
                    // No connected MAC means the phone has not joined the camera's Wi-Fi. The user
                    // stays on this step with a failure toast.
                    if(connectedMAC.isEmpty()){
                        String toastMsg = getString(R.string.connection_attempt_has_failed);
                        PTA_Application.showCustomToast(CameraConnectionActivity.this, toastMsg);
                        return;
                    } else{
                        showLoading(true);
                        mWifiDirectConnect = true;
                        // Starts the reachability check and fetches version and config over the
                        // direct link.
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

    private int mIntenetCheckCount = 0;

    PopupWindow mPopup_camera_connection_search_help = null;
    boolean mSupportedModelExpansion = false;

    ConnectedCameraAdapter mConnectedCameraAdapter = null;

    private int mWifiConnectionResult = -1;

    WifiController.CommuConnectData mCommuConnectData = null;

    Dialog mFWUpdateAvailablePopup = null;

    private CustomLoadingDialog mProgressDialog = null;

    PopupWindow mConnectionFailedPopup = null;
    PopupWindow mEasyWifiDirectPopup = null;
    private PopupWindow mCameraListMenuPopup = null;
    private CustomEditTextDialog mCameraNameChangeDialog = null;

    Dialog mFirmwareUpdateavailablePopup = null;

    PopupWindow mPopup_connect_to_the_internet = null;

    private final int REQUEST_ENABLE_BT = 10000;
    private final int REQUEST_ENABLE_WIFI = 10001;

    PopupWindow mPopup_turn_on_bluetooth = null;

    private int mTouchId = -1;

    PopupWindow mPopup_camera_reg_result = null;
    boolean mCameraRegTryAgain = false;

    PopupWindow mPopup_select_your_camera_model = null;
    /**
     * Model kinds used by the method-choice step. The default assumes a Wi-Fi-only camera.
     */
    private int CONNECT_CAMERA_MODEL_WIFI_ONLY = 1000;
    private int CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING = 1001;
    private int mSelectConnectCameraModel = CONNECT_CAMERA_MODEL_WIFI_ONLY;

    private int mBluetoothConnectRetryCount = 0;

    FirmwareSettingManager mFirmwareSettingManager = null;

    INIFile mIniVersionFile = null;

    INIFile mIniConfigFile = null;

    private int mSIMPowerCheckCount = 0;

    /**
     * Sets up members declared elsewhere in the class. This runs before any lifecycle callback, so
     * the runnable and the receiver exist before they are posted or registered.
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
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // Integer.MIN_VALUE is the default so a missing extra matches no Bluetooth
                    // state.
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
}
