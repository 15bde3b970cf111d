/*
 * Runs the step before a firmware upgrade: for GOTO 700 it connects to a camera on the current
 * Wi-Fi and hands off to FirmwareUpgrader, and for GOTO 701 it asks the user to join another
 * network and then returns to MainActivity. onCreate reads the extras and, when already on a
 * camera access point, shows a spinner, builds a WifiController and starts its async connect. The
 * controller reports back through wifiConnectionResult, which posts to the main-thread Handler to
 * remove the spinner and, on code 90, launch the upgrader with the received connection data.
 * startWifiConnect must run before wifiDirectConnect, because the latter uses the controller the
 * former creates. Results travel to the caller through setResult with 999 or 8011 before finish.
 */
package comb.blackvuec.firmware;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.blackvuec.MainActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.WifiController;
import comb.gui.ActionBar;

import java.util.Locale;

/**
 * Acts as the WifiController listener, but only the two-argument wifiConnectionResult does any
 * work; the other callbacks are empty.
 */
public class FirmwareUpgradeConnect extends AppCompatActivity implements WifiController.WifiConnectionControllerListener {

    /**
     * Extra key that is read from the incoming intent and also sent as true to FirmwareUpgrader,
     * so the next screen can tell who launched it.
     */
    public static final String FROM_FIRMWARE_UPGRADE_CONNECT = "FROM_FIRMWARE_UPGRADE_CONNECT";
    /**
     * Request code used only in 700 mode for the Wi-Fi settings screen; onActivityResult runs its
     * network check only for this code.
     */
    private static final int WIFI_ENABLE_REQUEST = 0x1006;
    public static final String ERROR_CODE = "ERROR_CODE";

    private Handler mHandler = null;

    private WifiController mWifiConnectionCtr;

    /**
     * Starts empty and is filled only by a code-90 result, so the first startWifiConnect always
     * passes "" to isFormatFreeModel.
     */
    private String mFWModelName = "";
    private String mFWVersionName;
    private String mConfVersionName;
    private String mFWLangName;

    /**
     * Only the value 100000 changes what onActivityResult does; it comes from the launch intent or
     * from a child's result code.
     */
    private int mErrorCode = -1;

    private Button mBtnGotoWifiSetting = null;
    private View mBtnNextStep = null;
    private ActionBar mActionBar;

    /**
     * Stays -1 without extras and becomes 0 if the extras lack GOTO; any value other than 700 or
     * 701 leaves the layout texts as they are and makes both buttons do nothing.
     */
    private int mNextStep = -1;

    private boolean mFromFirmwareUpgradeConnect = false;

    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mLoginSSIDStr;
    private String mLoginMACStr;
    private String mLoginPWStr;
    private int mStorageType;

    /**
     * Rebuilt on each showPopup call; both popup buttons dismiss whatever window this field holds
     * at click time.
     */
    PopupWindow mPopup_Turning_on_wifi_required = null;

    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar_firmware_upgrade_connect);
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
    }

    /**
     * Shared by the close action and the back key: it returns result 999 with GOTO 0 and slides
     * out to the left.
     */
    private void gotoHome() {
        Intent intent = new Intent();
        intent.putExtra("GOTO", 0);
        setResult(999, intent);
        finish();
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
        }

        @Override
        public void performAction(View view) {
            gotoHome();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_upgrade_connect);
        // Created on the main thread, so the runnables that wifiConnectionResult posts run there
        // and may touch the dialog and start activities.
        mHandler = new Handler();

        PTA_Application.setStatusBarColor(this);

        initActionBar();
        // The button listeners read mNextStep when clicked, not when attached, so setting them up
        // before the extras are read is fine.
        initButtons();

        Intent intent = getIntent();
        if(intent.getExtras() != null) {
            // Bundle.getInt returns 0 for a missing key, so a launch without GOTO falls through
            // both mode branches below.
            mNextStep = intent.getExtras().getInt("GOTO");
            mErrorCode = intent.getExtras().getInt(ERROR_CODE);
            mFromFirmwareUpgradeConnect = intent.getExtras().getBoolean(FirmwareUpgradeConnect.FROM_FIRMWARE_UPGRADE_CONNECT);
        }


        View ll_internet_connect_noti = findViewById(R.id.view_internet_connect_noti);
        View ll_wifi_direct_connect_noti = findViewById(R.id.view_wifi_direct_connect_noti);

        TextView mNextStepInfoText = (TextView) findViewById(R.id.text_next_step_info);
        TextView mNextText = (TextView) findViewById(R.id.text_firmware_upgrade_next);
        TextView mTitleTxt = (TextView) findViewById(R.id.text_firmware_upgrade_connect_title);

        if(mNextStep == 700) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wm.getConnectionInfo();
            String currBSSID = wInfo.getBSSID();


            // Already on a camera access point, the connection starts right away and the
            // manual-connect notices are not switched.
            if(PTA_Application.isBlackVueMac(currBSSID)) {

                // The dialog cannot be cancelled and is removed when a connection result arrives,
                // or right away if no connection could be started.
                createCustomProgress("", getResources().getString(R.string.please_wait));
                startWifiConnect();
                // A false return means the phone has no IP yet, so no result callback will arrive
                // to remove the spinner; it is removed here.
                if(!wifiDirectConnect()) {
                    destroyCustomProgress();
                }
            } else {
                // Not on a camera network: show the direct-connect instructions and wait for the
                // user to tap Next.
                ll_internet_connect_noti.setVisibility(View.GONE);
                ll_wifi_direct_connect_noti.setVisibility(View.VISIBLE);

                mTitleTxt.setText(getString(R.string.firmware_upgrade));
                mNextStepInfoText.setText(R.string.tap_next_button_after_connect_camera);
                mNextText.setText(getString(R.string.next));
            }
        } else if(mNextStep == 701) {
            ll_internet_connect_noti.setVisibility(View.VISIBLE);
            ll_wifi_direct_connect_noti.setVisibility(View.GONE);
            mTitleTxt.setText(getString(R.string.firmware_download));
            mNextStepInfoText.setText(R.string.tap_firmware_download_button_after_connect_internet);
            mNextText.setText(getString(R.string.firmware_download));
        }

        Button btn_not_find_my_network_name = (Button)findViewById(R.id.btn_not_find_my_network_name);
        // OR-ing keeps the existing paint flags and only adds the underline.
        btn_not_find_my_network_name.setPaintFlags(btn_not_find_my_network_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_not_find_my_network_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup_turning_on_wifi_required();
            }
        });

        TextView text_not_connected_to_blackvue_wifi_msg3 = (TextView) findViewById(R.id.text_not_connected_to_blackvue_wifi_msg3);
        // The two-argument Html.fromHtml exists only from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text_not_connected_to_blackvue_wifi_msg3.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3),Html.FROM_HTML_MODE_LEGACY));
        } else {
            text_not_connected_to_blackvue_wifi_msg3.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3)));
        }
    }

    private void showPopup_turning_on_wifi_required() {
        LinearLayout rlViewGroup = (LinearLayout) findViewById(R.id.popup_turning_on_wifi_required);

        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the popup layout to that group and returns the
        // group, so the button lookups below search it.
        View layout = layoutInflater.inflate(R.layout.popup_turning_on_wifi_required, rlViewGroup);

        Button btn_turning_on_wifi_required_close = (Button)layout.findViewById(R.id.btn_turning_on_wifi_required_close);
        btn_turning_on_wifi_required_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup_Turning_on_wifi_required.dismiss();
            }
        });

        Button btn_turning_on_wifi_required_ok = (Button)layout.findViewById(R.id.btn_turning_on_wifi_required_ok);
        btn_turning_on_wifi_required_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup_Turning_on_wifi_required.dismiss();
            }
        });

        // A new window replaces the field each time, so the close and OK listeners above dismiss
        // the newest popup.
        mPopup_Turning_on_wifi_required = new PopupWindow(this);
        mPopup_Turning_on_wifi_required.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_Turning_on_wifi_required.setContentView(layout);
        mPopup_Turning_on_wifi_required.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopup_Turning_on_wifi_required.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it as well as the
        // two buttons.
        mPopup_Turning_on_wifi_required.setOutsideTouchable(true);

        mPopup_Turning_on_wifi_required.showAtLocation((View) findViewById(R.id.view_firmware_upgrade_connect_main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initButtons() {
        mBtnGotoWifiSetting = (Button) findViewById(R.id.btn_firmware_upgrade_wifi_setting);
        mBtnGotoWifiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                // Only 700 mode uses WIFI_ENABLE_REQUEST; in 701 mode request code 0 is used, so
                // the return from settings skips the network check in onActivityResult.
                if(mNextStep == 700) {
                    startActivityForResult(intent, WIFI_ENABLE_REQUEST);
                } else if(mNextStep == 701) {
                    startActivityForResult(intent, 0);
                }
            }
        });

        mBtnNextStep = findViewById(R.id.btn_firmware_upgrade_next);
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The BSSID is read again on every tap because the user may have switched networks
                // in settings.
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wm.getConnectionInfo();
                String currBSSID = wInfo.getBSSID();

                if(mNextStep == 700) {
                    if(PTA_Application.isBlackVueMac(currBSSID)) {
                        // Each tap builds a new controller and drops the reference to the previous
                        // one; unlike onCreate, no spinner is shown and the start result is
                        // ignored.
                        startWifiConnect();
                        wifiDirectConnect();
                    } else {

                        PTA_Application.showCustomToast(FirmwareUpgradeConnect.this, getString(R.string.connection_attempt_has_failed));
                    }
                } else if(mNextStep == 701) {
                    // In 701 mode the app moves on only when the phone is not on a camera access
                    // point; otherwise the tap does nothing.
                    if(!PTA_Application.isBlackVueMac(currBSSID)) {
                        Intent intent = new Intent(FirmwareUpgradeConnect.this.getApplicationContext(), MainActivity.class);
                        intent.putExtra("GOTO", 701);
                        // CLEAR_TOP brings an existing MainActivity forward and finishes the
                        // activities above it, including this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    }
                }
            }
        });
    }

    private void startWifiConnect() {
        mWifiConnectionCtr = new WifiController(this);
        mWifiConnectionCtr.setListener(this);

        // The format-free flag is derived from mFWModelName, which before any code-90 result is
        // still "".
        boolean formatFreeModel = PTA_Application.isFormatFreeModel(mFWModelName);
        mWifiConnectionCtr.setFormatFreeModel(formatFreeModel);

        mWifiConnectionCtr.registerWifiInfoReceiver();
    }

    /**
     * Returns true only after an async connect has started; callers use false to remove the
     * spinner.
     */
    private boolean wifiDirectConnect() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wm.getConnectionInfo();
        int ip32 = wInfo.getIpAddress();
        // An address of 0 means no IP has been assigned yet. Nothing is started in that case, and
        // false is returned.
        if(ip32 == 0) {
            return false;
        }
        String wifiGwAddr = PTA_Application.AP_STATIC_IP;
        // The address is stored little-endian, lowest byte first
        String wifiIpAddr =  String.format(Locale.US, "%d.%d.%d.%d",
                (ip32 & 0xff),
                (ip32 >> 8 & 0xff),
                (ip32 >> 16 & 0xff),
                (ip32 >> 24 & 0xff));
        String bssidStr = wInfo.getSSID();
        // Android returns the SSID wrapped in double quotes when it decodes as UTF-8, so they are
        // stripped.
        mLoginSSIDStr = bssidStr.replace("\"","");
        mLoginMACStr = wInfo.getBSSID();
        mLoginPWStr = "";
        // The phone's own address, not the AP_STATIC_IP constant read above, is what the
        // controller receives.
        mWifiConnectionCtr.setAPStaticIp(wifiIpAddr);
        mWifiConnectionCtr.startCommuConnectAsyncTask(false);
        return true;
    }

    @Override
    public void wifiConnectionResult(int result, WifiController.CommuConnectData clientConnectData) {
        // Only result 90 carries connection data; every other code only removes the dialog.
        if(result == 90) {
            // These fields are copied before the post so that gotoFirmwareUpgradeActivity, running
            // later on the main thread, sees them.
            mWifiIpStr = clientConnectData.wifiIP;
            mWifiPortVal = clientConnectData.staticPort;
            mFWModelName = clientConnectData.modelName;
            mFWLangName = clientConnectData.languageName;
            mFWVersionName = clientConnectData.versionName;
            mConfVersionName = clientConnectData.configVersionName;
            mStorageType = clientConnectData.storageType;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The spinner is dismissed before the upgrader starts, so it is not left
                    // attached to a finishing activity.
                    destroyCustomProgress();
                    gotoFirmwareUpgradeActivity();
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    destroyCustomProgress();
                }
            });
        }
    }

    /**
     * Forwards model, language, config version, target IP and port to FirmwareUpgrader, then
     * finishes so the upgrader replaces this screen.
     */
    private void gotoFirmwareUpgradeActivity() {
        Intent intent = new Intent(FirmwareUpgradeConnect.this, FirmwareUpgrader.class);
        intent.putExtra("upgrade_model", mFWModelName);
        intent.putExtra("upgrade_language", mFWLangName);
        intent.putExtra("config_version", mConfVersionName);
        intent.putExtra("target_ip", mWifiIpStr);
        intent.putExtra("target_port", mWifiPortVal);
        intent.putExtra(FROM_FIRMWARE_UPGRADE_CONNECT, true);
        startActivityForResult(intent, 0);

        finish();
    }

    /**
     * Required by the listener interface; it does nothing on this screen.
     */
    @Override
    public void wifiConnectionResult(int result) {
    }

    /**
     * Required by the listener interface; this screen does no file download.
     */
    @Override
    public void fileDownloadResult(long percent, long total, long duration) {
    }

    /**
     * Required by the listener interface; it does nothing on this screen.
     */
    @Override
    public void fileDownloadProgress(int progress) {
    }

    /**
     * Example trace: returning from Wi-Fi settings in 700 mode with mErrorCode 100000, the flag
     * set and a non-camera BSSID yields result 999 with GOTO 701 and finish. A child result 100000
     * only records the error state for a later settings return, and 8011 is passed straight to the
     * caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == WIFI_ENABLE_REQUEST) {
            if(mErrorCode == 100000) {
                if(mFromFirmwareUpgradeConnect) {
                    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wInfo = wm.getConnectionInfo();
                    String currBSSID = wInfo.getBSSID();


                    if(!PTA_Application.isBlackVueMac(currBSSID)) {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 701);
                        setResult(999, intent);

                        finish();
                    }
                }
            }
        } else if(resultCode == 100000) {
            mErrorCode = 100000;
            // When the extra is missing, the default of true is used, so the later settings check
            // stays enabled.
            mFromFirmwareUpgradeConnect = data.getBooleanExtra(FirmwareUpgradeConnect.FROM_FIRMWARE_UPGRADE_CONNECT,true);
        } else if(resultCode == 8011) {

            Intent intent = new Intent();
            setResult(8011, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the close action and returns 999 with GOTO 0.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            gotoHome();
        }
        return super.onKeyDown(keyCode, event);
    }


    private ProgressDialog progress_dialog;

    /**
     * Any earlier dialog is dismissed first, so the field tracks at most one dialog;
     * setCancelable(false) means back cannot dismiss it.
     */
    void createCustomProgress(String title, String message) {
        destroyCustomProgress();
        progress_dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progress_dialog.getWindow().setGravity(Gravity.CENTER);

        progress_dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progress_dialog.setMessage(message);
        progress_dialog.setTitle(title);
        progress_dialog.setCancelable(false);

        progress_dialog.show();
    }

    /**
     * The null check and reset make repeated calls harmless; this matters because the failed-start
     * path and both result branches all call it.
     */
    void destroyCustomProgress() {
        if (progress_dialog != null) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
    }

}
