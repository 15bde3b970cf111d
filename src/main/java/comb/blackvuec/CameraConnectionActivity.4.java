package comb.blackvuec;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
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
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the camera connection steps, one fragment per step chosen by an integer mode. It also
 * receives Wi-Fi, Bluetooth, search, firmware-setting and cloud callbacks.
 */
public class CameraConnectionActivity extends AppCompatActivity implements DrawerHomeMenu.DrawerHomeMenuTouchListener,
        WifiController.WifiConnectionControllerListener, BluetoothConnectionManager.BluetoothConnectionManagerListener,
        CameraConnectionSearch.CameraConnectionSearchListener,
        CameraConnectionBluetooth.CameraConnectionBluetoothListener,
        FirmwareSettingManager.FirmwareSettingManagerListener, CloudController.CloudControllerListener {

    private DrawerLayout dlDrawer;
    /**
     * Mode of the step last requested through replaceFragment; 10000 means remove the current
     * fragment.
     */
    private int mCurFragmentMode;

    private int mMode;
    private CommuManager mCommuManager;
    View.OnClickListener mBtnClickListener;
    private BluetoothDevice mSelectedBluetoothDevice;
    private Handler mHandler;

    private Fragment mCurFragment;
    private CameraConnectionSearch mCameraConnectionSearchFragment;
    private CameraConnectionManually mCameraConnectionManuallyFragment;
    private CameraConnectionConnected mCameraConnectionConnectedFragment;
    private CameraConnectionBluetooth mCameraConnectionBluetoothFragment;
    private ConnectToSelectSimOrHotspot mConnectToSimOrHotspotFragment;
    private ConnectToHotspotSetting  mConnectToHotSpotSettingFragment;
    private CameraConnectionCompleted mCameraConnectionCompletedFragment;
    private CameraRegistrationSuccess mCameraConnectionRegSuccessFragment;
    private CameraRegistration mCameraConnectionManualRegFragment;
    private CameraSeamlessPairingDisabled mCameraSeamlessPairingDisabledFragment;
    private ConnectToTheCamera mConnectToTheCameraFragment;

    private String mCloudKey;
    private String mLoginCameraName;
    private String mLoginSSID;
    private String mLoginPassword;
    private String mLoginModelName;
    private String mLoginFWLanguage;
    private String mLoginFWVersion;
    private String mDeviceSerialNum;
    private String mDmcFWVersion;
    private String mDmcModelName;
    private String mDmcStatus;
    private String mDmcErrorCode;
    private CameraConnectionInfoManager mConnectionInfoManager;
    private WifiConnectionManager mWifiConnectionManager;

    /**
     * Pending action after Wi-Fi connects; -1 means none.
     */
    private int mNextStepAfterConnect;

    PopupWindow mPopup_camera_connection_search_help;
    boolean mSupportedModelExpansion;
    ConnectedCameraAdapter mConnectedCameraAdapter;
    /**
     * Last state handled by wifiConnectionResult in its 80 or 82 branch.
     */
    private int mWifiConnectionResult;
    INIFile mIniVersionFile;
    INIFile mIniConfigFile;
    private int mCameraRegResultCode;


    /**
     * Modes 10004 and 20020 read mSelectedBluetoothDevice, which must be set before either is
     * requested. A mode with no branch leaves mCurFragment unchanged, so the previous fragment is
     * committed again.
     */
    private void replaceFragment(final int curFragmentMode) {
        setActionBarMode(curFragmentMode);
        findViewById(R.id.camera_connection_fragment_container);
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();

        dlDrawer.setVisibility(View.VISIBLE);
        if (curFragmentMode == 10001) {
            mCameraConnectionSearchFragment = CameraConnectionSearch.newInstance(this, this, mMode);
            mCameraConnectionSearchFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionSearchFragment;
        } else if (curFragmentMode == 10002) {
            mCameraConnectionManuallyFragment = CameraConnectionManually.newInstance(this, mMode);
            mCameraConnectionManuallyFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionManuallyFragment;
        } else if (curFragmentMode == 10003) {
            mCameraConnectionConnectedFragment = CameraConnectionConnected.newInstance(this, mLoginSSID, mMode);
            mCameraConnectionConnectedFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionConnectedFragment;
        } else if (curFragmentMode == 10004) {
            mCameraConnectionBluetoothFragment = CameraConnectionBluetooth.newInstance(this, this,
                    mSelectedBluetoothDevice.getName());
            mCameraConnectionBluetoothFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionBluetoothFragment;
        } else if (curFragmentMode == 10005) {
            int prevFragmentMode = mCurFragmentMode;
            mConnectToSimOrHotspotFragment = ConnectToSelectSimOrHotspot.newInstance(this);
            mConnectToSimOrHotspotFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mConnectToSimOrHotspotFragment;
        } else if (curFragmentMode == 10006){
            mConnectToHotSpotSettingFragment = ConnectToHotspotSetting.newInstance(this, mCommuManager);
            mConnectToHotSpotSettingFragment.setInfoFile(mIniVersionFile, mIniConfigFile);
            mConnectToHotSpotSettingFragment.setButtonClickListener(mBtnClickListener);
            mConnectToHotSpotSettingFragment.setMode(mMode);
            mCurFragment = mConnectToHotSpotSettingFragment;
        }else if (curFragmentMode == 10008) {
            mCameraConnectionCompletedFragment = CameraConnectionCompleted.newInstance();
            mCameraConnectionCompletedFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionCompletedFragment;
        } else if (curFragmentMode == 10009) {
            mCameraConnectionRegSuccessFragment = CameraRegistrationSuccess.newInstance();
            mCameraConnectionRegSuccessFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraConnectionRegSuccessFragment;
        } else if (curFragmentMode == 10010) {
            mCameraConnectionManualRegFragment = CameraRegistration.newInstance(this);
            mCameraConnectionManualRegFragment.setButtonClickListener(mBtnClickListener);
            // Cleared to -1 each time the registration step is shown.
            mCameraRegResultCode = -1;
            mCurFragment = mCameraConnectionManualRegFragment;
        } else if (curFragmentMode == 20020) {
            mCameraSeamlessPairingDisabledFragment = CameraSeamlessPairingDisabled.newInstance(mSelectedBluetoothDevice.getName());
            mCameraSeamlessPairingDisabledFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mCameraSeamlessPairingDisabledFragment;
        }else if(curFragmentMode == 20030){
            mConnectToTheCameraFragment = ConnectToTheCamera.newInstance();
            mConnectToTheCameraFragment.setButtonClickListener(mBtnClickListener);
            mCurFragment = mConnectToTheCameraFragment;
        }
        mCurFragmentMode = curFragmentMode;

        // The posted task reads mCurFragmentMode and mCurFragment when it runs, not when it was
        // posted. A second call before it runs makes both transactions commit the later fragment.
        mHandler.post(new Runnable() {
            public void run() {
                transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
                // mode 10000 removes the current fragment instead of replacing it
                if (mCurFragmentMode == 10000) {
                    // No branch above builds a fragment for 10000, so the fragment removed is
                    // whichever one was shown before. The list adapter is refreshed first.
                    mConnectedCameraAdapter.notifyDataSetChanged();
                    transaction.remove(mCurFragment);
                } else {
                    transaction.replace(R.id.camera_connection_fragment_container, mCurFragment);
                }
                // Every step goes onto the back stack, so Back returns to the previous step.
                transaction.addToBackStack(null);
                // This lets the commit run even after the activity state has been saved, where
                // commit would throw. The change can then be lost on restore.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void drawerHomeMenuTouch(int menu) {
        // Only menus 100, 200 and 201 are forwarded; any other menu just closes the drawer.
        if(menu == 100 ||
                menu == 200 ||
                menu == 201){
            moveActivity(menu);
        }
        dlDrawer.closeDrawer(Gravity.START);
    }

    /**
     * Menus that return to the caller finish with result code 999 and a "GOTO" extra. The finish
     * is posted so it runs after the current callback. Cases 3 and 210 open another screen for a
     * result instead, and case 0 or an unlisted menu does nothing.
     */
    private void moveActivity(int moveMenu){
        Handler handler = new Handler();
        Intent intent;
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
                // The path is the app's files directory, built by hand from the package name.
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

        mPopup_camera_connection_search_help = new PopupWindow(this);
        mPopup_camera_connection_search_help.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup_camera_connection_search_help.setContentView(v);
        mPopup_camera_connection_search_help.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable, so a tap outside the window or the Back key dismisses
        // the popup.
        mPopup_camera_connection_search_help.setFocusable(true);
        mPopup_camera_connection_search_help.setOutsideTouchable(true);
        mPopup_camera_connection_search_help.showAtLocation(findViewById(R.id.camera_connection_mainview),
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

                // Only in mode 102 does confirming close this activity; in other modes the
                // activity stays open.
                if (mMode == 102) {
                    finish();
                    return;
                }
            }
        };

        String message = getString(R.string.s_blackvue_is_currently_connected_to_other_user_please_try_again_later);

        CustomDialog customDialog = new CustomDialog(this, 0, "", message, confirm, false);
        customDialog.show();
    }

    /**
     * State 80 opens a session, checks that the camera accepts this client, reads its info and
     * runs any pending step. State 82 ends the attempt and reports failure for the current step.
     * Other states are ignored.
     */
    @Override
    public void wifiConnectionResult(int state) {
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
                // A timeout on open is swallowed, and the accessibility check below still runs.
                mCommuManager.open(ip, null, true);
            } catch ( CommuTimeoutException ex ) { }

            boolean connectSuccess = true;
            try {
                String result = mCommuManager.checkAccessibility();
                JSONObject jsonObject = new JSONObject(result);

                String accessible = jsonObject.getString("accessible");
                // Only the exact string "FAIL" blocks the connection; compareTo is case-sensitive.
                if ( accessible.compareTo("FAIL") == 0 ) {
                    connectSuccess = false;
                }
            } catch ( CommuTimeoutException ex )  {
                // A timeout or protocol error ends the handling here, so no info is read and no
                // pending step runs.
                return;
            } catch ( CommuInvalidProtocolException ex ) {
                return;
            } catch ( JSONException ex ) {
                // A reply that is not JSON or lacks "accessible" counts as accessible.
                connectSuccess = true;
            }

            if ( !connectSuccess ) {
                // The popup appears 3000 ms later. The loading indicator set below stays on until
                // then, while the network callback is released and the session closed right away.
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
                // Missing keys become "". The first failure skips every field after it, and those
                // fields keep their earlier values.
                mCloudKey = object.has("cloud") ? object.getString("cloud") : "";
                mDeviceSerialNum = object.has("psn") ? object.getString("psn") : "";
                mLoginSSID = object.has("ssid") ? object.getString("ssid") : "";
                // The camera name is taken from the SSID.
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

            // Read after the main info so the DMC values from here replace the ones set above.
            try {
                String result = mCommuManager.getDMC200Info();
                JSONObject object = new JSONObject(result);
                // Only dmc_model has a default ("DMC200"). A missing dmc_status, dmc_version or
                // err_code throws, so setDMCInfo is skipped while fields already set here keep
                // their new values.
                mDmcModelName = object.has("dmc_model") ? object.getString("dmc_model") : "DMC200";
                mDmcStatus = object.getString("dmc_status");
                mDmcFWVersion = object.getString("dmc_version");
                mDmcErrorCode = object.getString("err_code");
                mConnectionInfoManager.setDMCInfo(mDmcModelName, mDmcFWVersion);
            } catch ( CommuTimeoutException ex ) {
            } catch ( CommuInvalidProtocolException ex ) {
            } catch ( JSONException ex ) {
            }

            // pending step after connecting: 0 reboots the camera, 1 formats the SD card
            if (mNextStepAfterConnect == 0) {
                // Reset before running so the requested step runs only once.
                mNextStepAfterConnect = -1;
                rebootCamera(false);
            } else if (mNextStepAfterConnect == 1) {
                mNextStepAfterConnect = -1;
                startSDCardFormatThread(false);
            } else {
                // With no pending step, the regular connection task is started.
                mWifiConnectionManager.startCommuConnectAsyncTask();
            }

        } else if ( state == 82 ) {
            // Clears any pending reboot or format so a later connection does not run it.
            mNextStepAfterConnect = -1;
            showLoading(false);

            if (mMode == 102) {
                // In mode 102 the activity closes on failure instead of showing a failure state.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                // mWifiConnectionResult still holds the previous result here, since it is updated
                // at the end of this branch. The failure popup shows only when that previous
                // result was not 80.
                final int curFragment = mCurFragmentMode;
                if (curFragment == 10000) {
                    if (mWifiConnectionResult != 80)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPopup_ConnectionFailed();
                            }
                        });
                } else if (curFragment == 10002) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Relies on mCameraConnectionManuallyFragment, which replaceFragment
                            // sets whenever mode 10002 is shown.
                            mCameraConnectionManuallyFragment.setConnectionFailMode();
                        }
                    });
                }
            }
            // Recorded last so the check above sees the earlier result.
            mWifiConnectionResult = state;
        }
    }

}
