/*
 * Runs the battery screens. It finds a battery over Bluetooth, talks to it with a small framed
 * byte protocol, and can instead fetch the same status from a cloud service using the camera
 * serial (psn). The start mode in the launching intent picks the first fragment, and
 * mCurFragmentMode then steers back navigation and the callbacks. Bluetooth chunks are reassembled
 * in parsingReceiveData, which moves parsingReceiveStep through a handshake before polling status
 * once a second; cloud replies arrive in mBatteryCloudInfoListener and pass their decoded frame to
 * the same parsingSetupInfo. Both paths write one shared BatteryStateInfo, and retries, timeouts
 * and polls are queued on mHandler, which onPause empties.
 */
package comb.blackvuec;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CloudController;
import comb.fragment.BlackVueBatterySettingInfoCloud;
import comb.fragment.BlackVueBatterySettingList;
import comb.fragment.BlackVueBatterySettingOnboarding;
import comb.gui.CustomDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the manager's listener in onCreate, so scan hits arrive in BluetoothScanResult and
 * link, data and adapter events arrive in BluetoothConnectionManagerResult; cloud replies go to
 * mBatteryCloudInfoListener instead.
 */
public class BlackVueBatterySettingActivity extends AppCompatActivity implements BluetoothConnectionManager.BluetoothConnectionManagerListener {
    /**
     * Created in onCreate without a looper argument, so it is bound to the main thread; every
     * runnable posted here, including fragment transactions and the status poll, runs on the UI
     * thread.
     */
    private Handler mHandler;

    /**
     * Values held in mCurFragmentMode; back() and the Bluetooth callbacks branch on them to decide
     * which fragment to touch.
     */
    public final int FRAGMENT_BLACKVUE_BATTERY_ONBOARDING = 0;
    public final int FRAGMENT_BLACKVUE_BATTERY_LIST = 1;
    public final int FRAGMENT_BLACKVUE_BATTERY_INFO = 2;
    public final int FRAGMENT_BLACKVUE_BATTERY_INFO_CLOUD = 3;

    /**
     * Matched in onActivityResult: on RESULT_OK the manager is switched on and the list fragment's
     * Bluetooth-off notice is hidden.
     */
    public final int REQUEST_ENABLE_BT = 10000;

    private BluetoothConnectionManager mBluetoothManager = null;
    /**
     * Assigned in replaceFragment before the posted transaction commits, so callbacks arriving in
     * between already see the new mode.
     */
    private int mCurFragmentMode = FRAGMENT_BLACKVUE_BATTERY_ONBOARDING;
    private Fragment mCurFragment = null;
    BlackVueBatterySettingOnboarding mBlackVueBatterySettingFragment = null;
    BlackVueBatterySettingList mBlackVueBatterySettingListFragment = null;
    /**
     * Reconnect attempts for the current device, reset by BluetoothConnect. The 1001 path (limit
     * 5) and the -1000 path (limit 3) increment this same counter, so attempts made in one path
     * count toward the other's limit.
     */
    private int mBluetoothConnectRetryCount = 0;
    private BluetoothDevice mSelectedBluetoothDevice;
    /**
     * Reassembly buffer for one inbound frame; parsingReceiveData allocates it when a frame header
     * arrives and appends later chunks to it.
     */
    private byte[] mDataPacket;

    /**
     * Copy of the firmware number from the battery or the cloud reply; parsingSetupInfo changes
     * its decoding at 110 and at 160.
     */
    private int mFirmwareVersion = 0;
    /**
     * Single instance written by both data paths and handed to the cloud-info fragment in
     * replaceFragment; each status frame overwrites its fields in place.
     */
    private BatteryStateInfo mBatteryStateInfo = new BatteryStateInfo();


    /**
     * Status codes passed to the list fragment's setBatteryConnectStatus.
     */
    public static final int MODE_CONNECTING = 1;
    public static final int MODE_CONNECTED = 2;
    public static final int MODE_CONNECTION_FAILED = 3;
    BlackVueBatterySettingInfoCloud mBlackVueBatterySettingInfoCloudFragment = null;

    /**
     * Result codes for the caller; RESULT_BATTERY_CLOUD_REG_SUCCESS is returned by the OK button
     * of the registration success popup.
     */
    public static final int RESULT_BATTERY_CLOUD_REG_SUCCESS = 30000;
    public static final int RESULT_BATTERY_CLOUD_REG_FAIL = 30001;

    /**
     * Values of the intent extra start; when the extra is missing, START_BATTERY_CONNECT applies.
     */
    public static final int START_BATTERY_CONNECT = 100;
    public static final int START_BATTERY_CLOUD_REG = 101;
    public static final int START_BATTERY_CLOUD_INFO = 102;

    /**
     * Camera serial from the intent. A non-empty psn selects the cloud path (batteryManual
     * requests, cloud config); an empty one selects direct Bluetooth polling and settings.
     */
    private String psn = "";
    /**
     * Battery name to look for. When non-empty, BluetoothScanResult connects to the device whose
     * trimmed name equals it instead of listing devices; replaceFragment overwrites it with the
     * selected device's name.
     */
    private String ssid = "";
    private String mCameraName = "";
    private String mFWVersion = "";
    private String mModelName = "";
    /**
     * Compared with cloud and wifi to choose the registration warning and the success popup text.
     */
    private String mCameraCategory = "";
    /**
     * Cloud client obtained with mBatteryCloudInfoListener, so each request made through it
     * reports back to that listener keyed by request type.
     */
    private CloudController mContorller = null;
    private int mStartMode = START_BATTERY_CONNECT;
    private String mCameraSerial = "";
    /**
     * SSID from showBatteryRegPopup, kept so the success popup can run the firmware support check
     * for the same battery.
     */
    private String mRegBatterySSID = "";

    /**
     * The manager and the cloud client are set up before the intent is read because the cloud-info
     * start may begin scanning immediately, and the scan needs mBluetoothManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blackvue_battery_setting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mHandler = new Handler();

        if(mBatteryStateInfo == null)
            mBatteryStateInfo = new BatteryStateInfo();

        // This activity is passed as both context and listener. The manager also receives name
        // filters and four UUID strings; the second and third UUIDs are identical.
        mBluetoothManager = BluetoothConnectionManager.getBluetoothConnectionMananger(this, this);
        ArrayList<String> filterList = new ArrayList<>();
        filterList.add("b124");
        filterList.add("124x");
        filterList.add("130x");
        filterList.add("130a");
        mBluetoothManager.setBluetoothNameFilter(filterList);
        mBluetoothManager.setServiceId(
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff1-0000-1000-8000-00805f9b34fb",
                "0000fff1-0000-1000-8000-00805f9b34fb",
                "0000fff2-0000-1000-8000-00805f9b34fb"
        );


        PTA_Application.log("d", "BlackVueBatteryInfo", String.format("getShowBatteryOnboarding %s", PTA_Application.getShowBatteryOnboarding() ? "true" : "false"));

        mContorller = CloudController.getCloudController(mBatteryCloudInfoListener);

        Intent intent = getIntent();
        // Extras are read only when present; otherwise all strings stay empty and the mode stays
        // START_BATTERY_CONNECT, which leads to the onboarding or list fragment.
        if (intent.getExtras() != null) {
            mStartMode = intent.getIntExtra("start", START_BATTERY_CONNECT);
            psn = intent.getExtras().getString("psn", "");
            ssid = intent.getExtras().getString("battery_ssid", "");
            mCameraName = intent.getExtras().getString("camera_name", "");
            mFWVersion = intent.getExtras().getString("fw_version", "");
            mModelName = intent.getExtras().getString("camera_model", "");
            mCameraCategory = intent.getExtras().getString("camera_category", "");
        }

        // Cloud-info start. With a battery name, the spinner is shown, a scan for that device
        // begins and the 20-second scan timeout is armed; BluetoothScanResult cancels the timeout
        // on a match. With an empty name no scan runs.
        if(mStartMode == START_BATTERY_CLOUD_INFO) {
            if(!ssid.isEmpty()) {
                showLoading(true, getString(R.string.s_connecting_to_battery));

                mBatteryStateInfo.mBatteryName = ssid;
                startBatteryScan();
                scanTimeoutHandler();
            }
            replaceFragment(FRAGMENT_BLACKVUE_BATTERY_INFO_CLOUD);
        }
        else {
            if(mStartMode == START_BATTERY_CONNECT) {
                // Onboarding appears once: the flag is cleared right away, so the next connect
                // start goes straight to the list.
                if(PTA_Application.getShowBatteryOnboarding()) {
                    replaceFragment(FRAGMENT_BLACKVUE_BATTERY_ONBOARDING);
                    PTA_Application.setShowBatteryOnboarding(false);
                } else
                    replaceFragment(FRAGMENT_BLACKVUE_BATTERY_LIST);
            } else if(mStartMode == START_BATTERY_CLOUD_REG)
                replaceFragment(FRAGMENT_BLACKVUE_BATTERY_LIST);

            // The adapter-state receiver is registered only on this branch, so after a cloud-info
            // start, switching Bluetooth off is not observed.
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mBluetoothReceiver, filter);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * onPause clears every handler callback. When returning to the cloud-info fragment in
     * Bluetooth mode (empty psn), the one-second status poll is restarted here; the cloud status
     * loop is not restarted.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_INFO_CLOUD && psn.isEmpty())
            startGetBatteryStateInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the spinner and drops every runnable pending on mHandler before scanning stops. This
     * covers the status poll, command retry, scan timeout, delayed connect, queued cloud request
     * and setting timeout.
     */
    @Override
    public void onPause() {
        showLoading(false);
        mHandler.removeCallbacksAndMessages(null);
        mBluetoothManager.stopScan();

        super.onPause();
    }

    /**
     * Every exit path goes through finish, so the Bluetooth link is closed here and not in
     * onDestroy.
     */
    @Override
    public void finish() {
        mBluetoothManager.closeBT();
        super.finish();
    }

    /**
     * Only the back key is acted on, and back() chooses between finishing and switching fragments;
     * false is returned and super is never called for any key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            back();
        }
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == REQUEST_ENABLE_BT ) {
            if( resultCode == RESULT_OK ) {
                mBluetoothManager.bluetoothOn();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBlackVueBatterySettingListFragment.showBTOff(false);
                    }
                });
            }
        }
    }

    /**
     * Posts batteryScanTimeOut 20 seconds ahead; a matching scan result removes it, otherwise it
     * stops the scan and shows the connection-failed popup.
     */
    private void scanTimeoutHandler() {
        mHandler.postDelayed(batteryScanTimeOut, 20000);
    }

    public void gotoBatteryListView() {
        replaceFragment(FRAGMENT_BLACKVUE_BATTERY_LIST);
    }

    /**
     * Builds the fragment for the requested mode, records the mode, then posts the replace so it
     * runs on the main thread after the current message. The posted runnable reads mCurFragment
     * only when it runs. Each replacement is added to the back stack, but back navigation goes
     * through back(), which never pops that stack.
     */
    private void replaceFragment(int fragmentMode) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        if(fragmentMode == FRAGMENT_BLACKVUE_BATTERY_ONBOARDING) {
            mBlackVueBatterySettingFragment = BlackVueBatterySettingOnboarding.newInstance(BlackVueBatterySettingActivity.this);
            mCurFragment = mBlackVueBatterySettingFragment;
        }
        else if(fragmentMode == FRAGMENT_BLACKVUE_BATTERY_LIST) {
            mBlackVueBatterySettingListFragment = BlackVueBatterySettingList.newInstance(BlackVueBatterySettingActivity.this);
            mBlackVueBatterySettingListFragment.setStartMode(mStartMode);
            mCurFragment = mBlackVueBatterySettingListFragment;
        }
        else if(fragmentMode == FRAGMENT_BLACKVUE_BATTERY_INFO_CLOUD) {
            // Resets calRemainingTime's charging history. If no averaging window is running, the
            // first discharge reading on this screen is then accepted at once.
            mPreChargingState = -1;

            if(mSelectedBluetoothDevice != null) {
                // After a pick from the list, the device name becomes ssid. From then on back()
                // finishes with RESULT_CANCELED instead of returning to the list, and retrySend
                // failures go to the cloud-info fragment.
                ssid = mSelectedBluetoothDevice.getName();
            }
            mBlackVueBatterySettingInfoCloudFragment = BlackVueBatterySettingInfoCloud.newInstance(BlackVueBatterySettingActivity.this, psn, ssid, mCameraName);
            mBlackVueBatterySettingInfoCloudFragment.setBatteryStateInfo(mBatteryStateInfo);
            mCurFragment = mBlackVueBatterySettingInfoCloudFragment;
        }

        mCurFragmentMode = fragmentMode;

        android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
                fragmentTransaction.replace(R.id.blackVue_battery_setting_fragment_container, mCurFragment);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss does not throw if the runnable runs after
                // onSaveInstanceState; in that case the change is simply not part of the saved
                // state.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Onboarding and list exit the activity; the info mode closes the link and returns to the
     * list; the cloud-info mode depends on psn and ssid as below.
     */
    public void back() {
        if( mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_ONBOARDING ) {
            finish();
        }
        else if( mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_LIST ) {
            mBluetoothManager.stopScan();
            finish();
        }
        else if( mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_INFO ) {
            mBluetoothManager.closeBT();
            replaceFragment(FRAGMENT_BLACKVUE_BATTERY_LIST);
        }
        else if( mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_INFO_CLOUD ) {
            // Bluetooth session: without a named battery the user returns to the list. With one,
            // the caller gets RESULT_CANCELED and the last decoded battery_charge as a long.
            if(psn.isEmpty()) {
                mBluetoothManager.closeBT();

                if(ssid.isEmpty())
                    replaceFragment(FRAGMENT_BLACKVUE_BATTERY_LIST);
                else {
                    Intent intent = new Intent();
                    intent.putExtra("battery_charge", mBatteryStateInfo.mBatteryCharge);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
            else {
                // Cloud session: endBatteryManual cancels the queued status request and sends the
                // end request before finishing.
                endBatteryManual();
                finish();
            }
        }
    }

    /**
     * Reacts to adapter changes 300 ms after the broadcast. TURNING_OFF empties the list and shows
     * the off notice, or shows the disconnect dialog on the cloud-info screen. TURNING_ON empties
     * the list and rescans. Other states, including STATE_ON and STATE_OFF, are ignored.
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if( mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_LIST ) {
                                    mBluetoothManager.stopScan();
                                    mBlackVueBatterySettingListFragment.clearScanList();
                                    mBlackVueBatterySettingListFragment.showBTOff(true);
                                }
                                else if(mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_INFO_CLOUD && mBatteryStateInfo.mBatteryConnectionMode == BatteryStateInfo.BATTERY_BLUETOOTH_CONNECT) {
                                    // Reached only while mBatteryConnectionMode still holds 0, the
                                    // default; once a cloud status reply sets 1 or 2, no dialog
                                    // appears.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBlackVueBatterySettingInfoCloudFragment.disconnectDialog();
                                        }
                                    });
                                }
                            }
                        }, 300);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if( mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_LIST ) {
                                    mBlackVueBatterySettingListFragment.clearScanList();
                                    mBluetoothManager.startScan();
                                    mBlackVueBatterySettingListFragment.showBTOff(false);
                                }
                            }
                        }, 300);
                    } break;
                }
            }
        }
    };

    /**
     * With a battery name, only an exact match on the trimmed name counts: the scan stops, the
     * timeout is removed and the connect starts 3 seconds later; other devices are ignored.
     * Without a name, every device with a non-empty name is added to the list fragment.
     */
    @Override
    public void BluetoothScanResult(BluetoothDevice btDevice) {
        String btDeviceName = btDevice.getName().trim();
        if(ssid != null && !ssid.isEmpty()) {
            if(btDeviceName.equals(ssid)) {
                final BluetoothDevice device = btDevice;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothConnect(device);
                    }
                }, 3000);

                mHandler.removeCallbacks(batteryScanTimeOut);
                stopBatteryScan();
            }
        }
        else if(btDeviceName != null && !btDeviceName.isEmpty())
            mBlackVueBatterySettingListFragment.addDevice(btDevice);
    }
    /**
     * Fires only if no matching device appears within 20 seconds. The cloud-info fragment it calls
     * is created synchronously by the replaceFragment call right after the timeout is armed in
     * onCreate.
     */
    private Runnable batteryScanTimeOut = new Runnable() {
        @Override
        public void run() {
            stopBatteryScan();
            mBlackVueBatterySettingInfoCloudFragment.showPopup_batteryConnectionFailed();
        }
    };

    /**
     * Reconnects to the device stored by BluetoothConnect and leaves the retry counter untouched,
     * so the caller's limit still applies.
     */
    public void BluetoothConnectRetry() {
        mBluetoothManager.connect(mSelectedBluetoothDevice, "");
    }

    /**
     * Ensures the 0x52 request is sent only once after the first 113 frame; BluetoothConnect
     * clears it for each new connection.
     */
    private boolean sendConnectResponse = false;
    /**
     * Branches on the manager's event code. 1001 and -1000 drive retries and the failure display,
     * 2000 passes inbound bytes to parsingReceiveData when nResult is 0, and 1000 returns the list
     * to its Bluetooth-off state; other codes are ignored.
     */
    @Override
    public void BluetoothConnectionManagerResult(int nType, int nResult, byte[] strMessage) {
        if( nType == 1001 ) {
            // nResult -1 retries up to 5 times, each after a 3-second sleep on the calling thread.
            // From the sixth -1 on, and for any other non-zero result, the link is closed and the
            // list shows MODE_CONNECTION_FAILED; nResult 0 changes nothing here.
            if (nResult == -1) {
                if (mBluetoothConnectRetryCount < 5) {
                    mBluetoothConnectRetryCount++;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BluetoothConnectRetry();
                    return;
                }
            }

            if( nResult != 0 ) {
                closeBluetooth();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBlackVueBatterySettingListFragment.setBatteryConnectStatus(MODE_CONNECTION_FAILED);
                    }
                });
            }
        }
        else if( nType == -1000) {
            // Sets the charge state to -1 and stops the one-second poll. On the list screen up to
            // 3 retries follow with the same sleep; after that a non-zero nResult closes the link
            // and shows failure. On the cloud-info screen the fragment refreshes and now shows the
            // -1 state.
            mBatteryStateInfo.mChargingState = -1;
            stopGetBatteryStateInfo();

            if(mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_LIST) {
                if (mBluetoothConnectRetryCount < 3) {
                    mBluetoothConnectRetryCount++;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BluetoothConnectRetry();
                } else {
                    if (nResult != 0) {
                        closeBluetooth();
                        if(mBlackVueBatterySettingListFragment != null)
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBlackVueBatterySettingListFragment.setBatteryConnectStatus(MODE_CONNECTION_FAILED);
                                }
                            });
                        return;
                    }
                }
            }
            else if(mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_INFO_CLOUD) {
                if(mBlackVueBatterySettingInfoCloudFragment != null)
                    mBlackVueBatterySettingInfoCloudFragment.updateBatteryState();
            }


        }
        else if( nType == 2000 ) {
            if( nResult == 0 ) {
                parsingReceiveData(strMessage);
            }
        } else if( nType == 1000) {
            // Only the list screen reacts: the scan stops, the list is cleared and the off notice
            // appears.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurFragmentMode == FRAGMENT_BLACKVUE_BATTERY_LIST) {
                        mBluetoothManager.stopScan();
                        mBlackVueBatterySettingListFragment.clearScanList();
                        mBlackVueBatterySettingListFragment.showBTOff(true);
                    }
                }
            });
        }
    }

    /**
     * Settings shortcut shown when Bluetooth or location access is refused. Confirm opens this
     * app's details page through the application context, which requires FLAG_ACTIVITY_NEW_TASK;
     * the other two flags keep that page out of history and recents. Declining finishes this
     * activity.
     */
    private void showGotoPermissionCheckSettingPopup(){
        View.OnClickListener onclick = new View.OnClickListener() {
            public void onClick(View v) {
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
        View.OnClickListener oncancel = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        String message = getString(R.string.s_to_use_this_feature_please_allow_access_to_bluetooth_location);
        CustomDialog customDialog = new CustomDialog(this, 0, message, "", onclick, oncancel);
        customDialog.setButtonText(getString(R.string.goto_location_service_setup),getString(R.string.str_no));
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Handles only request code 1000 from startBatteryScan. After the first grant result passes,
     * every needed permission is read again with checkSelfPermission, so a partial grant on
     * Android 12 or later still leads to the settings popup instead of a scan.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch ( requestCode ){
            case 1000:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(BlackVueBatterySettingActivity.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(BlackVueBatterySettingActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(BlackVueBatterySettingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            mBluetoothManager.startScan();
                        else
                            showGotoPermissionCheckSettingPopup();
                    } else {
                        if (ContextCompat.checkSelfPermission(BlackVueBatterySettingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                            mBluetoothManager.startScan();
                        } else {
                            showGotoPermissionCheckSettingPopup();
                        }
                    }
                }else{
                    showGotoPermissionCheckSettingPopup();
                }
                break;
        }
    }

    /**
     * Scans at once if the permissions are held; otherwise it requests them with code 1000, and
     * onRequestPermissionsResult starts the scan. From API 31 (VERSION_CODES.S) scan, connect and
     * fine location are all required; below that only fine location.
     */
    public void startBatteryScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            if(ContextCompat.checkSelfPermission(BlackVueBatterySettingActivity.this, Manifest.permission.BLUETOOTH_SCAN)== PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(BlackVueBatterySettingActivity.this, Manifest.permission.BLUETOOTH_CONNECT)== PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(BlackVueBatterySettingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED){
                mBluetoothManager.startScan();
            } else {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            }
        } else {
            if(ContextCompat.checkSelfPermission(BlackVueBatterySettingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            }else {
                mBluetoothManager.startScan();
            }
        }

    }

    public void stopBatteryScan() {
        mBluetoothManager.stopScan();
    }

    public void closeBluetooth() {
        mBluetoothManager.closeBT();
    }

    /**
     * Start of a new connection: the handshake flag and retry counter are cleared before the
     * device is stored, so later BluetoothConnectRetry calls target this device.
     */
    public void BluetoothConnect(BluetoothDevice btDevice) {
        sendConnectResponse = false;
        mBluetoothConnectRetryCount = 0;
        mSelectedBluetoothDevice = btDevice;
        mBluetoothManager.connect(mSelectedBluetoothDevice, "");
    }

    /**
     * All three overloads delegate to the application-wide loading indicator; this one passes an
     * empty message.
     */
    private void showLoading(boolean isVisible) {
        PTA_Application.showLoading(this, isVisible, "");
    }
    public void showLoading(boolean isVisible, String message) {
        PTA_Application.showLoading(this, isVisible, message);
    }
    public void showLoading(boolean isVisible, boolean useBox) {
        PTA_Application.showLoading(this, isVisible, useBox);
    }

    /**
     * Discharge readings that calRemainingTime has skipped since charging ended; reset to 0 by any
     * charging state or zero reading.
     */
    private int mDeleteCount;

    final int BLUETOOTH_BEEP_CHANGE = 0;
    final int BLUETOOTH_CAPACITY_CHANGE = 1;
    final int BLUETOOTH_CONFIG_END = 2;

    /**
     * Expected and received byte counts for the frame being reassembled in mDataPacket.
     */
    private int mTotalDataSize = 0;
    private int mReceivedDataSize = 0;
    /**
     * Resends made by retrySend for mCommand, capped at 3.
     */
    private int mRetryCount = 0;
    /**
     * Command byte that retrySend repeats; parsingReceiveData sets it to 0x52 before arming the
     * retry.
     */
    private byte mCommand = (byte)0x52;

    /**
     * Resends mCommand every 5 seconds until the awaited reply removes this runnable. The first
     * send plus 3 resends gives four requests, and failure is declared about 20 seconds after the
     * first. Without a name, the counter is reset and the list shows failure; with a name, the
     * link is closed and the cloud-info popup is shown.
     */
    private Runnable retrySend = new Runnable() {
        @Override
        public void run() {
            if(mRetryCount < 3) {
                mRetryCount++;
                sendCommand(mCommand);
                retrySendCommand();
            }
            else {
                if(ssid.isEmpty()) {
                    mRetryCount = 0;
                    if(mBlackVueBatterySettingListFragment != null)
                        mBlackVueBatterySettingListFragment.setBatteryConnectStatus(MODE_CONNECTION_FAILED);
                }
                else {
                    mBluetoothManager.closeBT();
                    mBlackVueBatterySettingInfoCloudFragment.showPopup_batteryConnectionFailed();
                }
            }
        }
    };
    private void retrySendCommand() {
        mHandler.postDelayed(retrySend,5000);
    }

    /**
     * Reassembles one frame from the chunks the manager delivers. A chunk beginning 0x43 then 6 or
     * 7 starts a frame of size byte 2 plus 6. Example: a 20-byte first chunk with byte 2 = 22
     * gives 28; 20 < 26 waits, and an 8-byte second chunk reaches 28, passing the total-minus-2
     * check. Dispatch then switches on byte 3, for frames whose byte 1 is 6.
     */
    private void parsingReceiveData(byte[] packet) {
        if(packet[0] == 0x43 && (packet[1] == 7 || packet[1] == 6)) {
            mTotalDataSize = (int)convertLongValue(packet, 2, 1) + 6;
            mDataPacket = new byte[mTotalDataSize];
            mReceivedDataSize = 0;
        }
        System.arraycopy(packet, 0, mDataPacket, mReceivedDataSize, packet.length);
        mReceivedDataSize += packet.length;

        if(mReceivedDataSize >= mTotalDataSize - 2) {
            // Byte 3 = 113 starts the handshake. The step becomes 1 before sending, because
            // sendCommand drops everything while the step is 0; sendConnectResponse stops repeated
            // 113 frames from resending and re-arming the retry.
            if(mDataPacket[0] == 0x43 && mDataPacket[1] == 6 && mDataPacket[3] == 113) {
                if (!sendConnectResponse) {
                    parsingReceiveStep = 1;
                    sendCommand((byte) 0x52);
                    sendConnectResponse = true;
                    mCommand = (byte)0x52;
                    retrySendCommand();
                }
            } else if(mDataPacket[0] == 0x43 && mDataPacket[1] == 6 && mDataPacket[3] == 0x52 && parsingReceiveStep == 1) {
                // The 0x52 reply counts only in step 1. The retry is cancelled, firmware and model
                // are read, the step becomes 2, and the first status request and the poll begin.
                // In list mode the connected state shows for one second before the cloud-info
                // fragment opens; with a name only the spinner is hidden.
                mHandler.removeCallbacks(retrySend);

                parsingFWInfo(mDataPacket);

                parsingReceiveStep = 2;
                if(ssid.isEmpty()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBlackVueBatterySettingListFragment.setBatteryConnectStatus(MODE_CONNECTED);
                        }
                    });
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBlackVueBatterySettingListFragment.hideBatteryConnectStatusPopup();
                            replaceFragment(FRAGMENT_BLACKVUE_BATTERY_INFO_CLOUD);
                        }
                    }, 1000);
                }
                else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(false);
                        }
                    });
                }

                sendCommand((byte)0x51);
                startGetBatteryStateInfo();
            } else if(mDataPacket[0] == 0x43 && mDataPacket[1] == 6 && (mDataPacket[3] == 0x51) && parsingReceiveStep == 2) {
                PTA_Application.log("d", "BlackVueBatteryInfo", String.format("parsingReceiveData %d", mDataPacket[3]));
                // Status frames (byte 3 = 0x51) are decoded only after the handshake reached step
                // 2.
                parsingSetupInfo(mDataPacket);
            }
            else if(mDataPacket[0] == 0x43 && mDataPacket[1] == 6 && (mDataPacket[3] == 100)) {
                // Reply to the beep setting (byte 3 = 100). For B-124X and B-124 the stored
                // capacity follows as command 106, and the timeout stays armed until that reply
                // arrives; other models end the change here, cancelling the timeout and resuming
                // polling.
                if(mBatteryStateInfo.mModelName.compareTo("B-124X" ) == 0 || mBatteryStateInfo.mModelName.compareTo("B-124" ) == 0) {
                    sendBatteryCountSettingCommand(mTempCapacity);
                } else {
                    mHandler.removeCallbacks(mBatterySettingTimeout);
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run() {
                        }
                    });
                    sendCommand((byte)0x51);
                    startGetBatteryStateInfo();
                }
            }
            else if(mDataPacket[0] == 0x43 && mDataPacket[1] == 6 && (mDataPacket[3] == 106)) {
                // Reply to the capacity command: the setting sequence ends, the timeout is
                // cancelled and status polling resumes.
                mHandler.removeCallbacks(mBatterySettingTimeout);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run() {
                    }
                });
                sendCommand((byte)0x51);
                startGetBatteryStateInfo();
            }
        }
    }

    /**
     * Self-rescheduling poll: each run sends one status request and posts itself again a second
     * later, until stopGetBatteryStateInfo or onPause removes it. Handler.removeCallbacks drops
     * every queued copy, so one stop call halts it however often it was started.
     */
    Runnable mGetBatteryStateInfo = new Runnable() {
        @Override
        public void run() {
            sendCommand((byte)0x51);
            startGetBatteryStateInfo();
        }
    };

    public void startGetBatteryStateInfo() {
        mHandler.postDelayed(mGetBatteryStateInfo, 1000);
    }

    public void stopGetBatteryStateInfo() {
        mHandler.removeCallbacks(mGetBatteryStateInfo);
    }

    /**
     * Writes the 5-byte request 0x43, 6, 0, cmd, checksum, only while parsingReceiveStep is
     * non-zero, so nothing goes out before the battery's first 113 frame. Example for 0x51: 0x43 ^
     * 0x06 ^ 0x00 ^ 0x51 = 0x14, giving 43 06 00 51 14. Write exceptions are caught and discarded.
     */
    private void sendCommand(byte cmd) {
        if(parsingReceiveStep != 0) {
            PTA_Application.log("d", "BlackVueBatteryInfo", String.format("send command %d", cmd));
            try {
                byte[] command = new byte[5];
                command[0] = 0x43;
                command[1] = 6;
                command[2] = 0;
                command[3] = cmd;
                command[4] = 0;

                // last byte is the XOR checksum of the preceding bytes
                for (int i = 0; i < command.length - 1; i++)
                    command[command.length - 1] ^= command[i];

                mBluetoothManager.writeData(command);
            } catch (Exception e) {
                e.toString();
            }
        }
    }
    /**
     * Same framing with one value byte, so byte 2 is 1 and the checksum covers five bytes. Unlike
     * sendCommand it does not check the handshake step. afterBatterySetting uses what = 100 with
     * the beep value.
     */
    public void sendSettingCommand(byte what, byte nValue) {
        try {
            byte[] command = new byte[6];
            command[0] = 0x43;
            command[1] = 6;
            command[2] = 1;
            command[3] = what;
            command[4] = nValue;

            for (int i=0;i<command.length-1;i++)
                command[command.length-1] ^= command[i];

            mBluetoothManager.writeData(command);
        }
        catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Sends a two-byte value, high byte first, with byte 2 = 2 and command 106. longToBytes
     * returns big-endian bytes without leading zeros: 3000 gives 0x0B 0xB8, written as is; 200
     * gives the single byte 0xC8, so a 0 is placed before it.
     */
    public void sendBatteryCountSettingCommand(long nValue) {
        try {
            byte[] command = new byte[7];
            byte[] tempByte = longToBytes(nValue);
            command[0] = 0x43;
            command[1] = 6;
            command[2] = 2;
            command[3] = 106;
            if(tempByte.length == 1) {
                command[4] = 0;
                command[5] = tempByte[0];
            } else {
                command[4] = tempByte[0];
                command[5] = tempByte[1];
            }

            for (int i=0;i<command.length-1;i++)
                command[command.length-1] ^= command[i];

            mBluetoothManager.writeData(command);
        }
        catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Bytes 4-5 are read as the big-endian firmware number (0x00 0xA0 gives 160) and bytes 10-15
     * as the model. trim removes leading and trailing characters up to space, including NUL, so
     * the model compares exactly with B-124, B-130X and the like.
     */
    private void parsingFWInfo(byte[] rcvData) {
        String tempString = "";

        mBatteryStateInfo.mFWVersion = (int)convertLongValue(rcvData, 4, 2);	//FW version
        mFirmwareVersion = mBatteryStateInfo.mFWVersion;
        convertLongValue(rcvData, 6, 2);
        convertLongValue(rcvData, 8, 2);

        for(byte deviceId : rcvData) {
            String data = String.format("%02x", 0xFF & deviceId);
            if(data.length() < 2) data = "0" + data;

            if(!tempString.isEmpty())
                tempString += ", ";

            tempString += data;
        }

        mBatteryStateInfo.mModelName = convertStringValue(rcvData, 10, 6);	//model name
        mBatteryStateInfo.mModelName = mBatteryStateInfo.mModelName.trim();
    }

    /**
     * Decodes one status frame, whether from Bluetooth or from a cloud reply's base64 value, into
     * mBatteryStateInfo, then refreshes the cloud-info fragment. Multi-byte fields are big-endian
     * via convertLongValue, voltages are in tenths of a volt as the /10 formatting shows, and
     * tempString only builds a log line.
     */
    private void parsingSetupInfo(byte[] rcvData) {
        String tempString = "\n";
        int nLength = rcvData.length;

        // From firmware 110 the charge byte carries an offset of 100: a raw 180 gives 80.
        mBatteryStateInfo.mBatteryCharge = convertLongValue(rcvData, 4, 1);		//배터리 잔량
        if(mFirmwareVersion >= 110)
            mBatteryStateInfo.mBatteryCharge -= 100;
        tempString += "\n battery  : " + mBatteryStateInfo.mBatteryCharge;

        mBatteryStateInfo.mChargeTime = convertLongValue(rcvData, 7, 2);		//예상 배터리 충전 시간
        tempString += "\n charge_time : " + mBatteryStateInfo.mChargeTime;

        // Raw 100 or more is positive with an offset of 100 (125 gives 25). Below 100 the value is
        // negated: from firmware 110 after subtracting 15 (raw 20 gives -5), before 110 as is (raw
        // 5 gives -5).
        mBatteryStateInfo.mTemperature = convertLongValue(rcvData, 9, 1);		//온도
        if(mBatteryStateInfo.mTemperature >= 100)
            mBatteryStateInfo.mTemperature -= 100;
        else {
            if(mFirmwareVersion >= 110)
                mBatteryStateInfo.mTemperature -= 15;
            mBatteryStateInfo.mTemperature *= -1;
        }
        tempString += "\n temp : " + mBatteryStateInfo.mTemperature;

        // Example: raw 125 is logged as 12.5V.
        mBatteryStateInfo.mBatteryVolt = convertLongValue(rcvData, 10, 1);		//battery voltage
        tempString += "\n battery_volt : " + String.format(Locale.ENGLISH, "%2.1fV",mBatteryStateInfo.mBatteryVolt / 10f);

        mBatteryStateInfo.mInputVolt = convertLongValue(rcvData, 11, 1);		//input voltage
        tempString += "\n input_volt : " + String.format(Locale.ENGLISH, "%2.1fV", (float)mBatteryStateInfo.mInputVolt / 10f);

        mBatteryStateInfo.mOutputVolt = convertLongValue(rcvData, 12, 1);		//output voltage
        tempString += "\n output_volt : " + String.format(Locale.ENGLISH, "%2.1fV", (float)mBatteryStateInfo.mOutputVolt / 10f);

        mBatteryStateInfo.mAccVolt = convertLongValue(rcvData, 13, 1);		//acc voltage
        tempString += "\n acc_volt : " + mBatteryStateInfo.mAccVolt;

        mBatteryStateInfo.mChargeAmp = convertLongValue(rcvData, 14, 2);		//charge amp
        tempString += "\n charge_amp : " + mBatteryStateInfo.mChargeAmp;

        mBatteryStateInfo.mDischargeAmp = convertLongValue(rcvData, 16, 2);	//discharge amp
        tempString += "\n discharge_amp : " + mBatteryStateInfo.mDischargeAmp;

        mBatteryStateInfo.mBatteryCapacity = convertLongValue(rcvData, 18, 2);	//battery capacity
        tempString += "\n battery_capa : " + mBatteryStateInfo.mBatteryCapacity;

        // From firmware 160 the frame has USB state at byte 22 and two-byte input and output
        // voltages at 23 and 25, which replace the one-byte readings above. The input voltage also
        // splits the 0100 charge pattern into low or high voltage.
        if(mFirmwareVersion >= 160) {
            mBatteryStateInfo.mIsUSBconnect = rcvData[22];		//USB connection status
            tempString += "\n usb_connect : " + mBatteryStateInfo.mIsUSBconnect;

            mBatteryStateInfo.mInputVolt = convertLongValue(rcvData, 23, 2);		//Vin
            tempString += "\n input_volt : " + String.format(Locale.ENGLISH, "%2.1fV", (float)mBatteryStateInfo.mInputVolt / 10f);

            mBatteryStateInfo.mOutputVolt = convertLongValue(rcvData, 25, 2);		//Vout
            tempString += "\n output_volt : " + String.format(Locale.ENGLISH, "%2.1fV", (float)mBatteryStateInfo.mOutputVolt / 10f);

            mBatteryStateInfo.mChargingState = getConfigChargingState(rcvData[20], mBatteryStateInfo.mInputVolt);
            tempString += "\n mChargingState : " + mBatteryStateInfo.mChargingState;
        } else {
            mBatteryStateInfo.mChargingState = getConfigChargingState(rcvData[20]);
        }
        // Any charge current or input voltage forces the charging state, whatever the status bits
        // said.
        if(mBatteryStateInfo.mChargeAmp > 0 || mBatteryStateInfo.mInputVolt > 0)
            mBatteryStateInfo.mChargingState = BatteryStateInfo.CHARGE_STATE_CHARGING;

        tempString += "\n charging state : " + mBatteryStateInfo.mChargingState;

        long discharge_time = convertLongValue(rcvData, 5, 2);		//예상 배터리 사용가능 시간
        tempString += "\n discharge_time : " + discharge_time;

        mBatteryStateInfo.mDischargeTime = calRemainingTime(discharge_time);
        tempString += "\n discharge_time_average : " + mBatteryStateInfo.mDischargeTime;

        mBatteryStateInfo.mBeepOnOff = getConfigBEEP(rcvData[21]);		//beep
        tempString += "\n beep : " + mBatteryStateInfo.mBeepOnOff;

        // The low-capacity limit depends on charging: a charge of 12 is not low while charging
        // (limit 5) but is low otherwise (limit 20).
        if(mBatteryStateInfo.mChargingState == BatteryStateInfo.CHARGE_STATE_CHARGING)
            mBatteryStateInfo.BATTERY_IS_LOW_CAPACITY = (mBatteryStateInfo.mBatteryCharge < 5) ? true : false;
        else
            mBatteryStateInfo.BATTERY_IS_LOW_CAPACITY = (mBatteryStateInfo.mBatteryCharge < 20) ? true : false;

        if(mBatteryStateInfo.mChargingState == BatteryStateInfo.CHARGE_STATE_CHARGING)
            mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE = (mBatteryStateInfo.mTemperature < 0) ? true : false;
        else
            mBatteryStateInfo.BATTERY_IS_LOW_TEMPERTURE = (mBatteryStateInfo.mTemperature < 0) ? true : false;

        mBatteryStateInfo.BATTERY_IS_HIGH_TEMPERTURE = (mBatteryStateInfo.mChargingState == BatteryStateInfo.CHARGE_STATE_HIGH_TEMPERTURE) ? true : false;

        // A charge current of 9000 or more sets fuse and 5000 or more sets cigar; below 5000 the
        // previous type is kept.
        if(mBatteryStateInfo.mChargeAmp >= 9000)
            mBatteryStateInfo.BATTERY_CHARGE_TYPE = BatteryStateInfo.BATTERY_CHARGE_TYPE_FUSE;
        else if(mBatteryStateInfo.mChargeAmp >= 5000)
            mBatteryStateInfo.BATTERY_CHARGE_TYPE = BatteryStateInfo.BATTERY_CHARGE_TYPE_CIGAR;

        // Byte 27 is used for frames of 30 bytes or more, or 28-byte frames when
        // mBatteryConnectionMode is a cloud value (1 or 2); its low nibble 2 means 24 V. Otherwise
        // an input of 180 (18.0 V) or more means 24 V.
        if(nLength >= 30 || (nLength == 28 && mBatteryStateInfo.mBatteryConnectionMode > 0)) {
            tempString += "\n battery system , input volt error : " + rcvData[27];

            if (getLeast4bit(rcvData[27]) == 2)
                mBatteryStateInfo.BATTERY_CHARGE_SYSTEM = BatteryStateInfo.BATTERY_CHARGE_SYSTEM_24VDC;
            else
                mBatteryStateInfo.BATTERY_CHARGE_SYSTEM = BatteryStateInfo.BATTERY_CHARGE_SYSTEM_12VDC;
        }
        else {
            if (mBatteryStateInfo.mInputVolt >= 180)
                mBatteryStateInfo.BATTERY_CHARGE_SYSTEM = BatteryStateInfo.BATTERY_CHARGE_SYSTEM_24VDC;
            else
                mBatteryStateInfo.BATTERY_CHARGE_SYSTEM = BatteryStateInfo.BATTERY_CHARGE_SYSTEM_12VDC;
        }

        // High nibble of byte 27: 2 flags high input, 1 low input, anything else neither; 0x21
        // therefore gives 12 V above and high input here. Shorter frames use the decoded charging
        // state instead.
        if(nLength >= 30 || (nLength == 28 && mBatteryStateInfo.mBatteryConnectionMode > 0)) {
            int inorOut = getMost4bit(rcvData[27]);

            if(inorOut == 2) {
                mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT = true;
                mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT = false;
            }
            else if(inorOut == 1){
                mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT = false;
                mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT = true;
            }
            else{
                mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT = false;
                mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT = false;
            }
        }
        else {
            if(mBatteryStateInfo.mChargingState == BatteryStateInfo.CHARGE_STATE_LOW_VOLTAGE) {
                mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT = false;
                mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT = true;
            } else if(mBatteryStateInfo.mChargingState == BatteryStateInfo.CHARGE_STATE_HIGH_VOLTAGE) {
                mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT = true;
                mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT = false;
            } else {
                mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_INPUT = false;
                mBatteryStateInfo.BATTERY_IS_LOW_VOLT_INPUT = false;
            }
        }

        // Cut-off is flagged for output readings from 1 to 112 (11.2 V); 0 does not flag it.
        mBatteryStateInfo.BATTERY_IS_HIGH_VOLT_OUTPUT = false;
        if (mBatteryStateInfo.mOutputVolt <= 112 && mBatteryStateInfo.mOutputVolt != 0)
            mBatteryStateInfo.BATTERY_IS_CUT_OFF_VOLTAGE = true;
        else
            mBatteryStateInfo.BATTERY_IS_CUT_OFF_VOLTAGE = false;

        PTA_Application.log("d", "BlackVueBatteryInfo", tempString);

        // Called on whatever thread delivered the data; both the Bluetooth data event and the
        // cloud listener reach this point.
        if(mBlackVueBatterySettingInfoCloudFragment != null)
            mBlackVueBatterySettingInfoCloudFragment.updateBatteryState();
    }

    /**
     * Handshake step: 0 until the first 113 frame, 1 while waiting for the 0x52 reply, 2 once
     * status frames are decoded. As an int field it starts at 0.
     */
    int parsingReceiveStep;
    /**
     * Mutable holder for the latest battery status and derived flags. It is written by
     * parsingFWInfo, parsingSetupInfo and the cloud listener, and read by the fragments through
     * its public fields.
     */
    public static class BatteryStateInfo {
        public static final int BATTERY_DISCONNECT = -1;
        public static final int BATTERY_NO_DATA = -2;

        /**
         * Values of mBatteryConnectionMode: 0 is the default, and the cloud listener sets 1 while
         * the battery reports doing and 2 on success.
         */
        public static final int BATTERY_BLUETOOTH_CONNECT = 0;
        public static final int BATTERY_CLOUD_CONNECT_DOING = 1;
        public static final int BATTERY_CLOUD_CONNECT_SUCCESS = 2;

        /**
         * Decoded from the low nibble of status byte 20; mChargingState also takes -1 when the
         * Bluetooth link drops.
         */
        public static final int CHARGE_STATE_NOT_USE = 0;
        public static final int CHARGE_STATE_CHARGING = 1;
        public static final int CHARGE_STATE_CHARGING_COMPLETE = 2;
        public static final int CHARGE_STATE_DISCHARGING = 3;
        public static final int CHARGE_STATE_LOW_VOLTAGE = 4;
        public static final int CHARGE_STATE_HIGH_VOLTAGE = 5;
        public static final int CHARGE_STATE_HIGH_TEMPERTURE = 6;
        public static final int CHARGE_STATE_NOT_WORKING = 7;

        public static final int BATTERY_CHARGE_TYPE_CIGAR = 0;
        public static final int BATTERY_CHARGE_TYPE_FUSE = 1;

        public static final int BATTERY_CHARGE_SYSTEM_12VDC = 0;
        public static final int BATTERY_CHARGE_SYSTEM_24VDC = 1;

        public boolean BATTERY_IS_LOW_CAPACITY = false;			//배터리 용량 부족
        public boolean BATTERY_IS_LOW_TEMPERTURE = false;		//배터리 온도 낮음
        public boolean BATTERY_IS_HIGH_TEMPERTURE = false;		//배터리 온도 높음
        public boolean BATTERY_IS_HIGH_VOLT_INPUT = false;		//Input 전압 높음
        public boolean BATTERY_IS_LOW_VOLT_INPUT = false;		//Input 전압 낮음
        public boolean BATTERY_IS_HIGH_VOLT_OUTPUT = false;		//Output 전압 높음
        public boolean BATTERY_IS_CUT_OFF_VOLTAGE = false;		//Output 전압 컷오프 전압
        public int BATTERY_CHARGE_TYPE = BATTERY_CHARGE_TYPE_CIGAR;
        public int BATTERY_CHARGE_SYSTEM = BATTERY_CHARGE_SYSTEM_12VDC;
        public int mBatteryConnectionMode = 0;		//블루투스 연결 여부
        public int mFWVersion = 0;
        public String mModelName = "";
        public String mBatteryName = "";
        public long mBatteryCharge = 0;
        public long mDischargeTime = 0;
        public long mChargeTime = 0;
        public long mTemperature = 0;
        public long mBatteryVolt = 0;
        public long mInputVolt = 0;
        public long mOutputVolt = 0;
        public long mAccVolt = 0;
        public long mChargeAmp = 0;
        public long mDischargeAmp = 0;
        public long mBatteryCapacity = 0;
        public int mIsUSBconnect = 0;
        public long mChargingState = 0;
        public int mBeepOnOff = 0;
        public int mTestCount = 0;
    }

    /**
     * Remaining-time state kept across frames: samples of the current window, the last value
     * reported, whether a window is running, and the previous charging state (-1 means no reading
     * since the cloud-info screen opened).
     */
    private ArrayList<Long> mRemainingTimeArray = new ArrayList<>();
    private long mRemainingTime = 0;
    private boolean mRemainigTimeCheckStarted = false;
    private int mPreChargingState = -1;
    /**
     * Smooths remaining time for B-130X and B-130A only; other models and charging readings return
     * the raw value. A zero reading or charging ends the window and records charging. Without a
     * psn, once a window starts, the last accepted value repeats until 30 samples exist and a
     * trimmed mean replaces it. With a psn every reading passes through.
     */
    private long calRemainingTime(long dischargeRemain) {
        long longValue = dischargeRemain;

        if(mBatteryStateInfo.mModelName.compareTo("B-130X" ) == 0 || mBatteryStateInfo.mModelName.compareTo("B-130A" ) == 0) {		//130계열만 체크
            if(mBatteryStateInfo.mChargingState != BatteryStateInfo.CHARGE_STATE_CHARGING) {
                if(dischargeRemain != 0) {
                    if(!mRemainigTimeCheckStarted) {
                        mRemainingTimeArray.clear();
                    }

                    mRemainingTimeArray.add(dischargeRemain);
                    int checkCount = mRemainingTimeArray.size();

                    if(!mRemainigTimeCheckStarted) {
                        if(mPreChargingState != -1) {
                            if(mBatteryStateInfo.mBatteryConnectionMode == BatteryStateInfo.BATTERY_CLOUD_CONNECT_SUCCESS) {
                                mPreChargingState = BatteryStateInfo.CHARGE_STATE_DISCHARGING;
                                longValue = dischargeRemain;
                                mRemainigTimeCheckStarted = true;
                                mRemainingTime = longValue;
                            } else {
                                // right after leaving the charging state, the first readings are ignored
                                mDeleteCount++;
                                // Without a psn, readings 1 to 7 after charging return -100 and
                                // the 8th is accepted and starts the window; with a psn the first
                                // reading is accepted.
                                if (mDeleteCount <= 7 && psn.isEmpty()) {
                                    longValue = -100;
                                } else {
                                    longValue = dischargeRemain;
                                    mRemainigTimeCheckStarted = true;
                                    mRemainingTime = longValue;
                                }
                            }
                        }
                        else {
                            mPreChargingState = BatteryStateInfo.CHARGE_STATE_DISCHARGING;
                            longValue = dischargeRemain;
                            mRemainigTimeCheckStarted = true;
                            mRemainingTime = longValue;
                        }
                    }
                    else {
                        if(!psn.isEmpty()) {
                            longValue = dischargeRemain;
                            mRemainingTime = longValue;
                        } else {
                            if (checkCount < 30) {
                                longValue = mRemainingTime;
                            } else {
                                // average of the collected values without the highest and the lowest
                                long totalTime = 0;
                                long maxTime = 0;
                                long minTime = 0;

                                for (int i = 0; i < checkCount; i++) {
                                    long nTime = mRemainingTimeArray.get(i);

                                    if (i == 0) {
                                        maxTime = nTime;
                                        minTime = nTime;
                                    } else {
                                        if (maxTime < nTime)
                                            maxTime = nTime;

                                        if (minTime > nTime)
                                            minTime = nTime;
                                    }

                                    totalTime += mRemainingTimeArray.get(i);
                                }

                                // checkCount is exactly 30 here because the list is cleared each
                                // time it is averaged, so removing one maximum and one minimum
                                // leaves 28. Example: 28 readings of 600, one of 900 and one of
                                // 300 sum to 18000, and (18000 - 900 - 300) / 28 = 600.
                                longValue = (totalTime - maxTime - minTime) / 28;
                                mRemainingTimeArray.clear();
                                mRemainingTime = longValue;
                            }
                        }
                    }
                }
                else {
                    mRemainigTimeCheckStarted = false;
                    mPreChargingState = BatteryStateInfo.CHARGE_STATE_CHARGING;
                    mDeleteCount = 0;
                    longValue = dischargeRemain;
                }
            }
            else  {
                mRemainigTimeCheckStarted = false;
                mPreChargingState = BatteryStateInfo.CHARGE_STATE_CHARGING;
                mDeleteCount = 0;
                longValue = dischargeRemain;
            }
        }
        return longValue;
    }

    /**
     * Used before firmware 160: -1 means no input voltage, so the 0100 pattern always maps to low
     * voltage.
     */
    private int getConfigChargingState(byte configChargingState) {
        return getConfigChargingState(configChargingState, -1);
    }

    /**
     * Maps bits 3 to 0: 0000 not used, 0001 charging, 0010 complete, 0011 discharging, 0100
     * voltage, 0111 high temperature, 0101 not working; other patterns, including any with bit 3
     * set, give not used. Higher bits are ignored, so 0x13 means discharging. For 0100, input 250
     * or more is high voltage and 240 is low.
     */
    private int getConfigChargingState(byte configChargingState, long nInputVolt) {
        int bit3 = GetBit(configChargingState, 3);
        int bit2 = GetBit(configChargingState, 2);
        int bit1 = GetBit(configChargingState, 1);
        int bit0 = GetBit(configChargingState, 0);

        if ((bit3 == 0) && (bit2 == 0) && (bit1 == 0) && (bit0 == 0))
            return BatteryStateInfo.CHARGE_STATE_NOT_USE;
        else if ((bit3 == 0) && (bit2 == 0) && (bit1 == 0) && (bit0 == 1))
            return BatteryStateInfo.CHARGE_STATE_CHARGING;
        else if ((bit3 == 0) && (bit2 == 0) && (bit1 == 1) && (bit0 == 0))
            return BatteryStateInfo.CHARGE_STATE_CHARGING_COMPLETE;
        else if ((bit3 == 0) && (bit2 == 0) && (bit1 == 1) && (bit0 == 1))
            return BatteryStateInfo.CHARGE_STATE_DISCHARGING;
        else if ((bit3 == 0) && (bit2 == 1) && (bit1 == 0) && (bit0 == 0)) {
            if(nInputVolt == -1)
                return BatteryStateInfo.CHARGE_STATE_LOW_VOLTAGE;
            else {
                if(nInputVolt < 250)
                    return BatteryStateInfo.CHARGE_STATE_LOW_VOLTAGE;
                else
                    return BatteryStateInfo.CHARGE_STATE_HIGH_VOLTAGE;
            }
        }
        else if ((bit3 == 0) && (bit2 == 1) && (bit1 == 1) && (bit0 == 1))
            return BatteryStateInfo.CHARGE_STATE_HIGH_TEMPERTURE;
        else if ((bit3 == 0) && (bit2 == 1) && (bit1 == 0) && (bit0 == 1))
            return BatteryStateInfo.CHARGE_STATE_NOT_WORKING;

        return BatteryStateInfo.CHARGE_STATE_NOT_USE;
    }

    /**
     * Beep is on when bit 4 of byte 21 is set: 0x10 gives 1, 0x0F gives 0.
     */
    private int getConfigBEEP(byte configBeep) {
        int bit4 = GetBit(configBeep, 4);

        if(bit4 == 0)
            return 0;
        else
            return 1;
    }

    /**
     * Big-endian unsigned read of dataLength bytes: {0x01, 0x2C} gives 300. Masking with 0xFF
     * stops negative bytes from sign-extending, so 0xFF reads as 255; up to 8 bytes fit the long.
     */
    private long convertLongValue(byte[] data, int start, int dataLength)
    {
        long nValue = 0;
        for(int i=start;i<start+dataLength;i++)
            nValue = (nValue<<8) | (data[i] & 0xFF);

        return nValue;
    }

    /**
     * Each byte becomes one character, so only single-byte text reads correctly; any padding is
     * left for the caller to trim.
     */
    private String convertStringValue(byte[] data, int start, int dataLength) {
        byte[] tempData = new byte[dataLength];
        for(int i=start;i<start+dataLength;i++)
            tempData[i-start] = data[i];

        StringBuilder sb = new StringBuilder(dataLength);
        for(int i=0;i<dataLength;i++)
            sb.append(String.format(Locale.ENGLISH, "%c", tempData[i]));

        return sb.toString();
    }

    /**
     * Collects bytes from the low end and then reverses them, giving big-endian output without
     * leading zero bytes: 0x0BB8 gives {0x0B, 0xB8}, and 0 gives an empty array.
     */
    public byte[] longToBytes(long x) {
        ArrayList<Byte> tempb = new ArrayList<>();
        while (x != 0) {
            Byte tb = (byte) (x % 256);
            tempb.add(tb);
            x >>= 8;
        }
        byte[] b = new byte[tempb.size()];
        for (int i = tempb.size() - 1,j = 0 ; i >= 0 ; i--, j++) {
            b[j] = tempb.get(i);
        }
        return b;
    }

    /**
     * Capacity held between sending the beep setting and its 100 reply, when B-124 models get the
     * capacity command.
     */
    long mTempCapacity = 0;
    /**
     * Posted 5 seconds after a Bluetooth setting is sent and removed by the 100 or 106 reply; if
     * it fires, the failure toast appears and polling resumes.
     */
    Runnable mBatterySettingTimeout = new Runnable() {
        @Override
        public void run() {
            //Event Timeout
            showLoading(false);
            PTA_Application.showCustomToast(BlackVueBatterySettingActivity.this, getString(R.string.s_setting_change_failed));
            startGetBatteryStateInfo();
        }
    };
    /**
     * Resumes status requests without changing any setting.
     */
    public void afterBatterySetting() {
        sendCommand((byte)0x51);
        startGetBatteryStateInfo();
    }
    /**
     * Bluetooth path: sends command 100 with the beep value already stored in mBatteryStateInfo,
     * keeps nValue in mTempCapacity for the reply and arms the 5-second timeout. Cloud path: sends
     * beep, taken from isBeepOnOff, and capacity in one request.
     */
    public void afterBatterySetting(boolean isBeepOnOff, long nValue) {
        if(psn.isEmpty()) {
            int onOff = (mBatteryStateInfo.mBeepOnOff == 1) ? 1 : 0;

            mTempCapacity = nValue;

            sendSettingCommand((byte)100, (byte)onOff);
            mHandler.postDelayed(mBatterySettingTimeout, 5000);
        } else {
            sendBatteryCloudConfig(isBeepOnOff, nValue);
        }
    }

    /**
     * On the Bluetooth path key is not read and polling simply resumes.
     */
    public void afterBatterySetting(int key, boolean isBeepOnOff, long nValue) {
        if(psn.isEmpty()) {
            sendCommand((byte)0x51);
            startGetBatteryStateInfo();
        } else {
            sendBatteryCloudConfig(isBeepOnOff, nValue);
        }
    }

    /*** 배터리 클라우드 설정 ***/
    public void startBatteryManual() {
        // Starts a cloud status session (request 15252); its reply either shows the in-use dialog
        // or begins the 15253 status requests.
        requestBatteryInfoRepeatTime = 0;
        mContorller.batteryManual(15252, psn, ssid);
    }

    /**
     * Stops the cloud loop by cancelling the timer and any queued 15253 request, then sends 15254;
     * an OK reply to 15254 finishes the activity.
     */
    public void endBatteryManual() {
        if(mGetBatteryInfoTimer != null)
            mGetBatteryInfoTimer.cancel();

        if(mHandler != null)
            mHandler.removeCallbacks(mBatteryInfoRunnable);

        mContorller.batteryManual(15254, psn, ssid);
    }

    /**
     * Handles every cloud reply by request type: 15250 registration popups, 15252/15253/15254
     * status start, poll and end, 15255 history, 15256 config change, 15257 config fetch. Dialogs,
     * popups and toasts are posted to mHandler so they run on the main thread.
     */
    private CloudController.CloudControllerListener mBatteryCloudInfoListener = new CloudController.CloudControllerListener() {
        @Override
        public void cloudControllerResult(int nType, int nSt, String strResult) {
            if (nType == 15250) {
                showLoading(false);

                // A reply that is not JSON or has no resultcode leaves resultCode empty and falls
                // through to the failure toast.
                String resultCode = "";
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    resultCode = jsonObject.getString("resultcode");
                    if (resultCode != null && resultCode.equals("BC_ERR_OK")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPopup_batteryCloudRegSuccess();
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                }

                String finalResultCode = resultCode;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // BC_ERR_DUPLICATED opens a dialog asking to unpair first; every other
                        // failure shows a toast.
                        if(finalResultCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                            CustomDialog cdlg = new CustomDialog(
                                    BlackVueBatterySettingActivity.this,
                                    0,
                                    getString(R.string.s_this_battery_is_already_paired_with_a_),
                                    getString(R.string.s_please_try_again_after_unpairing_the_b),
                                    true,false);
                            cdlg.show();
                        } else {
                            PTA_Application.showCustomToast(BlackVueBatterySettingActivity.this, getString(R.string.s_battery_registration_failed_please_try));
                        }
                    }
                });
            } else if ((nType == 15252) || (nType == 15253)  || (nType == 15254)) {
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    String resultCode = "";

                    if(jsonObject.has("resultcode"))
                        resultCode = jsonObject.getString("resultcode");
                    if(!resultCode.isEmpty() && resultCode.equals("BC_ERR_OK")) {
                        if(jsonObject.has("response")) {
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            // fail (except in reply to the end request) and not_started end the
                            // session and return, so no further poll is scheduled.
                            String status = responseObject.getString("status");      // status [doing,success,fail,not_started,in_use]

                            if(status.equals("fail")) {
                                if(nType != 15254 && mBlackVueBatterySettingInfoCloudFragment != null) {
                                    endBatteryManual();
                                    mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            mBlackVueBatterySettingInfoCloudFragment.showPopup_connectFail();
                                        }
                                    });
                                }
                                return;
                            } else if(status.equals("not_started")) {
                                if(mBlackVueBatterySettingInfoCloudFragment != null) {
                                    endBatteryManual();
                                    mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            mBlackVueBatterySettingInfoCloudFragment.unableConnectDialog();
                                        }
                                    });
                                }
                                return;
                            }
                            else if(nType == 15252)
                            {
                                if(status.equals("in_use"))
                                {
                                    mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            mBlackVueBatterySettingInfoCloudFragment.showInUseDialog();
                                        }
                                    });
                                } else {
                                    //batteryManual 상태 확인
                                    mContorller.batteryManual(15253, psn, ssid);
                                }
                            }
                            else if(nType == 15253) {
                                // -2 equals BATTERY_NO_DATA; the spinner is hidden here only while
                                // the charge state holds that value.
                                if(mBatteryStateInfo.mChargingState == -2) showLoading(false);
                                long mReqeustTime = 5000;

                                if(status.equals("doing")) {
                                    mBatteryStateInfo.mBatteryConnectionMode = BatteryStateInfo.BATTERY_CLOUD_CONNECT_DOING;
                                } else {
                                    if(status.equals("success"))
                                        mBatteryStateInfo.mBatteryConnectionMode = BatteryStateInfo.BATTERY_CLOUD_CONNECT_SUCCESS;
                                }

                                if(status.equals("success") && responseObject.has("battery")) {
                                    JSONObject battery = responseObject.getJSONObject("battery");
                                    if(battery.has("version")) {
                                        String version = battery.getString("version");
                                        // Only digits are kept, so 1.60 becomes 160 and meets the
                                        // firmware 160 threshold in parsingSetupInfo.
                                        version = version.replaceAll("[^0-9]","");
                                        mBatteryStateInfo.mFWVersion = Integer.valueOf(version);

                                        mFirmwareVersion = mBatteryStateInfo.mFWVersion;
                                    }
                                    if(battery.has("model"))
                                        mBatteryStateInfo.mModelName = battery.getString("model").trim();
                                    if(battery.has("value")) {
                                        if(mBlackVueBatterySettingInfoCloudFragment != null)
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(!mBlackVueBatterySettingInfoCloudFragment.isShowingPopup)
                                                        mBlackVueBatterySettingInfoCloudFragment.showLoading(500);
                                                }
                                            });

                                        String value = battery.getString("value");
                                        // The decoded bytes use the same layout parsingSetupInfo
                                        // reads over Bluetooth, and their length decides whether
                                        // byte 27 is used.
                                        byte[] responseData = Base64.decode(value, Base64.DEFAULT);
                                        parsingSetupInfo(responseData);
                                    }
                                    mReqeustTime = 30000;
                                }

                                // Next poll comes 30 seconds after a success carrying battery data
                                // and 5 seconds otherwise, including doing and success without
                                // data.
                                batteryManual(mReqeustTime);
                            } else if(nType == 15254) {
                                finish();
                            } else {
                                batteryManual(5000);
                            }
                        }
                    } else if(!resultCode.isEmpty() && resultCode.equals("BC_ERR_TIMEOUT")) {
                        // A timeout on start or poll ends the session and shows the failure popup;
                        // a timeout on the end request is ignored.
                        if(nType != 15254) {
                            if(mGetBatteryInfoTimer != null)
                                mGetBatteryInfoTimer.cancel();

                            if(mBlackVueBatterySettingInfoCloudFragment != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        endBatteryManual();
                                        mBlackVueBatterySettingInfoCloudFragment.showPopup_connectFail();
                                    }
                                });
                            }
                        }
                    } else if(!resultCode.isEmpty() && resultCode.equals("BC_ERR_UNREGISTERED")) {
                        // For an unregistered battery nothing further is scheduled, so the status
                        // loop stops.
                        if(mGetBatteryInfoTimer != null)
                            mGetBatteryInfoTimer.cancel();
                    } else {
                        // Any other result code, including an empty one, retries the poll after 5
                        // seconds.
                        batteryManual(5000);
                        Log.e("BatteryCloudInfo", "BatteryCloudInfo result : " + strResult);
                    }
                } catch (Exception error) {
                    Log.e("BatteryCloudInfo", "BatteryCloudInfo error : " + error);
                }
            }
            else if ((nType == 15255)) {  //History
                // Opposite test to the 15253 branch: the spinner is hidden unless the charge state
                // is -2.
                if(mBatteryStateInfo.mChargingState != -2) showLoading(false);

                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    if(jsonObject.getString("resultcode").equals("BC_ERR_OK")) {
                        JSONArray responseArray = jsonObject.getJSONArray("response");

                        mBlackVueBatterySettingInfoCloudFragment.parsingHistoryData(responseArray);
                    } else {
                        Log.e("BatteryCloudInfo", "History result : " + strResult);
                    }
                }catch (Exception e) {
                    Log.e("BatteryCloudInfo", "History result : " + strResult);
                }

            }
            else if ((nType == 15256)) { // cloud config change result
                try {
                    showLoading(false);
                    // response: beep (on / off), capacity (number)
                    JSONObject jsonObject = new JSONObject(strResult);
                    // The spinner is already hidden. A capacity that parseLong rejects ends in the
                    // catch, so neither toast appears.
                    if(jsonObject.getString("resultcode").equals("BC_ERR_OK")) {
                        if(jsonObject.has("response")) {
                            JSONObject configInfo = jsonObject.getJSONObject("response");

                            if(configInfo.has("beep")) {
                                if(configInfo.getString("beep").equals("on"))
                                    mBatteryStateInfo.mBeepOnOff = 1;
                                else
                                    mBatteryStateInfo.mBeepOnOff = 0;
                            }
                            if(configInfo.has("capacity")) {
                                String capacity = configInfo.getString("capacity");
                                mBatteryStateInfo.mBatteryCapacity = Long.parseLong(capacity);
                            }
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PTA_Application.showCustomToast(BlackVueBatterySettingActivity.this , getString(R.string.s_setting_changed));
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PTA_Application.showCustomToast(BlackVueBatterySettingActivity.this, getString(R.string.s_setting_change_failed));
                            }
                        });
                    }
                }catch (Exception e) {

                }
            } else if ((nType == 15257)) { // cloud config result
                showLoading(false);

                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    // On success the stored beep and capacity are refreshed before the settings
                    // popup opens; a non-OK result only hides the spinner.
                    if(jsonObject.getString("resultcode").equals("BC_ERR_OK")) {
                        if(jsonObject.has("response")) {
                            JSONObject configInfo = jsonObject.getJSONObject("response");

                            if(configInfo.has("beep")) {
                                if(configInfo.getString("beep").equals("on"))
                                    mBatteryStateInfo.mBeepOnOff = 1;
                                else
                                    mBatteryStateInfo.mBeepOnOff = 0;
                            }
                            if(configInfo.has("capacity")) {
                                String capacity = configInfo.getString("capacity");
                                mBatteryStateInfo.mBatteryCapacity = Long.parseLong(capacity);
                            }
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mBlackVueBatterySettingInfoCloudFragment.showPopup_batterySettings();
                            }
                        });
                    }
                }catch (Exception e) {
                    Log.e("GetBatteryCloudConfig", "error : " + e);
                }
            }
        }
    };

    private long requestBatteryInfoRepeatTime = 0;
    private Timer mGetBatteryInfoTimer = null;

    /**
     * One cloud status request (15253); batteryManual posts it after a delay, and endBatteryManual
     * or onPause removes it.
     */
    private Runnable mBatteryInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mContorller.batteryManual(15253, psn, ssid);
        }
    };
    private void batteryManual(long nTime) {
        mHandler.postDelayed(mBatteryInfoRunnable, nTime);
    }

    /**
     * When run, it ends the cloud session and shows the connect failure popup if the cloud-info
     * fragment exists.
     */
    private Runnable mBatteryInfoTimeout = new Runnable() {
        @Override
        public void run() {
            endBatteryManual();
            if(mBlackVueBatterySettingInfoCloudFragment != null)
                mBlackVueBatterySettingInfoCloudFragment.showPopup_connectFail();
        }
    };

    /**
     * The reply arrives as 15255 and its response array goes to the fragment's parsingHistoryData.
     */
    public void getBatteryHistory(int requestCount, boolean isShowLoading) {
        if(isShowLoading)
            showLoading(true);
        mContorller.getBatteryCloudHistory(psn, ssid, requestCount);
    }

    /**
     * The reply arrives as 15257, which hides the spinner and opens the settings popup on success.
     */
    public void getBatteryCloudConfig() {
        showLoading(true);
        mContorller.getBatteryCloudConfig(psn, ssid);
    }

    /**
     * Beep is sent as on or off; the reply arrives as 15256.
     */
    private void sendBatteryCloudConfig(boolean isBeepOnOff, long nValue) {
        showLoading(true, getResources().getString(R.string.s_saving));

        String beep = "off";
        if(isBeepOnOff)
            beep = "on";
        mContorller.sendBatteryCloudConfig(psn, ssid, beep, nValue);
    }
    /*** 배터리 클라우드 설정 ***/

    /******** 배터리 클라운 등록 ********/
    public void showBatteryRegPopup(String strBatterySSID) {
        // For cloud cameras a warning is chosen first: an unsupported battery name or camera model
        // gives one message, and an otherwise supported pair on unsupported firmware gives the
        // other. Other categories get no warning. Confirming sends the registration and shows the
        // spinner; the reply arrives as 15250.
        String strWarningMsg = "";
        if(mCameraCategory.equals("cloud")) {
            if(!PTA_Application.checkBatterySSIDCloudSupport(strBatterySSID) ||
                    !PTA_Application.checkBatteryCloudSupport(mModelName)) {
                strWarningMsg = getString(R.string.s_this_battery_does_not_support_cloud_ba);
            }
            else if(!PTA_Application.checkBatteryCloudSupport(mModelName, mFWVersion, strBatterySSID)) {
                strWarningMsg = getString(R.string.s_the_current_firmware_does_not_support_);
            }
        }
        mRegBatterySSID = strBatterySSID;
        View.OnClickListener listener = (View v) -> {
            mContorller.regBattery(psn, strBatterySSID);
            showLoading(true);
        };
        CustomDialog customDialog = new CustomDialog(
                this,
                0,
                strBatterySSID,
                 strWarningMsg,
                listener,
                true
        );
        customDialog.setCancelable(false);
        customDialog.showContent(false);
        customDialog.setCenterTitle(true);
        customDialog.show();
    }

    private void showPopup_batteryCloudRegSuccess() {
        // Wifi cameras get their own summary. Other cameras get the unsupported summary when the
        // model or firmware check fails for the registered battery. OK returns
        // RESULT_BATTERY_CLOUD_REG_SUCCESS and finishes.
        LinearLayout layout = findViewById(R.id.popup_battery_cloud_reg_success_bg);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_battery_cloud_reg_success, layout);
        if(mCameraCategory.equals("wifi")) {
            TextView summary = dialogView.findViewById(R.id.text_battery_cloud_reg_summary);
            summary.setText(getString(R.string.s_you_can_now_check_the_battery_level_ei));
        }
        else if(!PTA_Application.checkBatteryCloudSupport(mModelName, mFWVersion, mRegBatterySSID) || !PTA_Application.checkBatteryCloudSupport(mModelName)) {
            TextView summary = dialogView.findViewById(R.id.text_battery_cloud_reg_summary);
            summary.setText(getString(R.string.s_connected_battery_does_not_support_clo));
        }


        final Dialog batteryCloudRegSuccessPopup = new Dialog(this);

        batteryCloudRegSuccessPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        batteryCloudRegSuccessPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        batteryCloudRegSuccessPopup.setContentView(dialogView);
        batteryCloudRegSuccessPopup.setCancelable(false);
        batteryCloudRegSuccessPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        batteryCloudRegSuccessPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        dialogView.findViewById(R.id.btn_battery_cloud_reg_success_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batteryCloudRegSuccessPopup.dismiss();

                Intent intent = new Intent();
                setResult(RESULT_BATTERY_CLOUD_REG_SUCCESS, intent);
                finish();
            }
        });
        batteryCloudRegSuccessPopup.show();
    }
    /******** 배터리 클라운 등록 ********/

    public void setBatteryName(String batteryName) {
        mBatteryStateInfo.mBatteryName = batteryName;
    }

    /**
     * Bit 0 is the lowest; shifting a negative byte sign-extends, but the mask reads only the
     * chosen bit for positions 0 to 7.
     */
    private int GetBit(byte nVal, int bit) {
        return ( nVal >> bit) & 0x01;
    }

    /**
     * Low nibble as 0 to 15: 0x21 gives 1.
     */
    private int getLeast4bit(byte data) {
        return (data & 0x0F);
    }

    /**
     * High nibble as 0 to 15: 0x21 gives 2; masking before the shift keeps negative bytes in that
     * range.
     */
    private int getMost4bit(byte data) {
        return ((data & 0xF0) >> 4);
    }
}
