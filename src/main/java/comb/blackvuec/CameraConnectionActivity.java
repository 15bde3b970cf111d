package comb.blackvuec;

import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import comb.android.etc.INIFile;
import comb.commu.CommuManager;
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
import comb.gui.CustomEditTextDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * This activity implements the listener interfaces of the drawer menu, Wi-Fi, Bluetooth, search,
 * firmware-setting and cloud controllers. Callbacks from all of them land on this one object and
 * share the fields below.
 */
public class CameraConnectionActivity extends AppCompatActivity implements
        DrawerHomeMenu.DrawerHomeMenuTouchListener, WifiController.WifiConnectionControllerListener,
        BluetoothConnectionManager.BluetoothConnectionManagerListener, CameraConnectionSearch.CameraConnectionSearchListener,
        CameraConnectionBluetooth.CameraConnectionBluetoothListener, FirmwareSettingManager.FirmwareSettingManagerListener,
        CloudController.CloudControllerListener {

    /**
     * Public codes from 10008 upward. They stay clear of the mode codes (100–102) and the
     * registration-method codes (1000, 1001), so no two public int constants here share a value.
     */
    public static final int CAMERA_CONNECTION_COMPLETED = 10008;
    public static final int CAMERA_CONNECTION_REG_SUCCESS = 10009;
    public static final int CAMERA_CONNECTION_SEARCHING_FOR_CLOUD_CONNECTION = 10011;
    /**
     * Registration-method codes. They live in a different numeric band from the MODE_* values, so
     * mixing one up with a mode never matches by accident.
     */
    public static final int CAMERA_REG_METHOD_BLUETOOTH = 1001;
    public static final int CAMERA_REG_METHOD_MANUALLY = 1000;
    // Unicode ranges of emoji and pictographic symbols
    private static final String EMOJI_RANGE_REGEX = "[\ud83c\udf00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]|[\u2700-\u27bf]";
    /**
     * Mode codes 100–102. Keep them distinct from the other public int constants when adding new
     * ones.
     */
    public static final int MODE_CLOUD_FOR_CAMERA_CONNECTION = 102;
    public static final int MODE_CLOUD_FOR_CAMERA_REG = 101;
    public static final int MODE_WIFI = 100;
    public static Context mContext;
    /**
     * Each supplementary range bound is written as a surrogate pair, which Java's Pattern reads as
     * one code point, so those ranges cover whole code points rather than single UTF-16 chars. The
     * last two ranges are plain BMP chars. The pattern is static, so it is compiled once per class
     * load and shared by every instance.
     */
    private static final Pattern PATTERN = Pattern.compile(EMOJI_RANGE_REGEX);
    private DrawerLayout dlDrawer;
    private ActionBar mActionBar;
    private View mActionBarUnderLine;
    private CommuManager mCommuManager;
    private PTA_Application mGlobApplication;
    private Handler mHandler;
    private DrawerHomeMenu mHomeMenu;
    private ListView mListViewConnectedCamera;
    private BluetoothDevice mSelectedBluetoothDevice;
    /**
     * These final ints have no initializer here. Java requires every constructor to assign each of
     * them exactly once, or the class will not compile.
     */
    private final int CAMERA_CONNECTION_MAIN;
    private final int CAMERA_CONNECTION_SEARCHING;
    private final int CAMERA_CONNECTION_MANUALLY;
    private final int CAMERA_CONNECTION_CONNECTED;
    private final int CAMERA_CONNECTION_BLUETOOTH;
    private final int CAMERA_CONNECTION_CHOOSE_CONNECTION_METHOD;
    private final int CAMERA_CONNECTION_HOTSPOT_SETTING;
    private final int CAMERA_CONNECTION_SIMCARD_ACTIVATION;
    private final int CAMERA_CONNECTION_REG_MANUALLY;
    private final int CAMERA_CONNECTION_WAITING_LOGIN;
    private final int CAMERA_CONNECTION_SEAMLESS_PAIRING_DISABLE;
    private final int CAMERA_CONNECTION_CONNECT_TO_THE_CAMERA;
    private int mMode;
    private int mCameraRegMethod;
    private String mSSID;
    private int mCurFragmentMode;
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
    private ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> mConnectedCameraInfoArray;
    private String mDeviceSerialNumFromCloud;
    private String mCertificationKey;
    private String mCloudKey;
    private String mDeviceSerialNum;
    private String mLoginCameraName;
    private String mLoginSSID;
    private String mLoginBTSSID;
    private String mLoginMAC;
    private String mLoginPassword;
    private String mLoginModelName;
    private String mLoginFWVersion;
    private String mLoginFWLanguage;
    private String mDmcFWVersion;
    private String mDmcModelName;
    private String mDmcStatus;
    private String mDmcErrorCode;
    private int mSelectedCameraIndex;
    private CameraConnectionInfoManager mConnectionInfoManager;
    private WifiConnectionManager mWifiConnectionManager;
    private BluetoothConnectionManager mBluetoothManager;
    private LinearLayout mViewStepBg;
    private ImageView mImageStep;
    private TextView mTextStepMsg;
    private ImageView mImageStepOther;
    private ProgressBar mProgressConnectionStep;
    private View mViewEmptyMessageBg;
    private CloudController mCloudCtr;
    private String mAgreeUseGPS;
    private String mAllowShareEventFile;
    private boolean mGotoFWSetting;
    private boolean mWifiDirectConnect;
    private int mNextStepAfterConnect;
    private int mSelectedConnectionMethod;
    private boolean mIsShowSelectYourCameraModelPopup;
    private String mCloudSettingVersion;
    View.OnClickListener mBtnClickListener;
    private int mIntenetCheckCount;
    PopupWindow mPopup_camera_connection_search_help;
    boolean mSupportedModelExpansion;
    ConnectedCameraAdapter mConnectedCameraAdapter;
    private int mWifiConnectionResult;
    WifiController.CommuConnectData mCommuConnectData;
    Dialog mFWUpdateAvailablePopup;
    private CustomLoadingDialog mProgressDialog;
    PopupWindow mConnectionFailedPopup;
    PopupWindow mEasyWifiDirectPopup;
    private PopupWindow mCameraListMenuPopup;
    private CustomEditTextDialog mCameraNameChangeDialog;
    Dialog mFirmwareUpdateavailablePopup;
    PopupWindow mPopup_connect_to_the_internet;
    /**
     * Also blank finals. Any new constructor must assign both request codes too.
     */
    private final int REQUEST_ENABLE_BT;
    private final int REQUEST_ENABLE_WIFI;
    PopupWindow mPopup_turn_on_bluetooth;
    private int mTouchId;
    PopupWindow mPopup_camera_reg_result;
    boolean mCameraRegTryAgain;
    PopupWindow mPopup_select_your_camera_model;
    /**
     * Unlike the CAMERA_CONNECTION_* codes, these two are not final and can be reassigned after
     * construction.
     */
    private int CONNECT_CAMERA_MODEL_WIFI_ONLY;
    private int CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING;
    private int mSelectConnectCameraModel;
    private int mBluetoothConnectRetryCount;
    FirmwareSettingManager mFirmwareSettingManager;
    INIFile mIniVersionFile;
    INIFile mIniConfigFile;
    private int mSIMPowerCheckCount;
    /**
     * A blank final, like mBluetoothReceiver below, so it must be created in every constructor.
     * Its reference can never be swapped later.
     */
    final Runnable mSIMInfoReqRunnable;
    private int mCameraRegResultCode;
    public String mCameraRegSerial;
    public String mCameraRegSecriteNum;
    private String qrcode_p;
    private String qrcode_c;
    private String qrcode_m;
    private String qrcode_version;
    private String qrcode_wifi_pw;
    Dialog mCameraRegAllowGPSPopup;
    Dialog mAllowShareEventFilePopup;
    PopupWindow mPopup_wifi_direct_connect_noti;
    PopupWindow mPopup_Turning_on_wifi_required;
    private final BroadcastReceiver mBluetoothReceiver;
}
