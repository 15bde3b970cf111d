package comb.blackvuec;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import comb.commu.CommuManager;
import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.WifiConnectionManager;
import comb.ctrl.WifiController;
import comb.fragment.CameraConnectionBluetooth;
import comb.fragment.CameraConnectionSearch;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.Locale;

public class CameraConnectionActivity extends AppCompatActivity implements DrawerHomeMenu.DrawerHomeMenuTouchListener, WifiController.WifiConnectionControllerListener, BluetoothConnectionManager.BluetoothConnectionManagerListener, CameraConnectionSearch.CameraConnectionSearchListener, CameraConnectionBluetooth.CameraConnectionBluetoothListener, FirmwareSettingManager.FirmwareSettingManagerListener, CloudController.CloudControllerListener {

    private class cameraSearchHelpAction extends ActionBar.AbstractAction {
        public cameraSearchHelpAction() {
            super(R.drawable.img_help, R.drawable.img_help_on, R.drawable.img_help);
        }

        @Override
        public void performAction(View view) {
            CameraConnectionActivity.this.showPopup_camera_connection_search_help();
        }
    }

    private class cameraSearchAction extends ActionBar.AbstractAction {
        public cameraSearchAction() {
            super(R.drawable.img_camera_reg, R.drawable.img_camera_reg_on, R.drawable.img_camera_reg_dis);
        }

        @Override
        public void performAction(View view) {
            // Clears any credentials set by mode 102 so a search started from the list does not
            // reuse them.
            mLoginCameraName = "";
            mLoginSSID = "";
            mLoginPassword = "";

            showPopup_select_your_camera_model();
        }
    }

    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            // Only the list screen, 10000, uses this button for the drawer; every other screen
            // treats it as back.
            if (mCurFragmentMode == 10000) {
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


    /*
     * common
     */
    private int mMode;
    private int mCurFragmentMode;

    private ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> mConnectedCameraInfoArray;
    private ListView mListViewConnectedCamera;

    //etc
    private String mLoginSSID, mLoginPassword;
    private String mDeviceSerialNumFromCloud;

    private Handler mHandler;
    private CommuManager mCommuManager;

    private CameraConnectionInfoManager mConnectionInfoManager;
    private WifiConnectionManager mWifiConnectionManager;
    private BluetoothConnectionManager mBluetoothManager;
    public static Context mContext;

    /*
     * ui.
     */
    private LinearLayout mViewStepBg;
    private ImageView mImageStep;
    private ImageView mImageStepOther;
    private TextView mTextStepMsg;
    private ProgressBar mProgressConnectionStep;

    private View mViewEmptyMessageBg;

    private CloudController mCloudCtr;

    private boolean mIsShowSelectYourCameraModelPopup;
    private int mIntenetCheckCount;

    /*
     * ActionBar
     */
    private ActionBar mActionBar;
    private View mActionBarUnderLine;

    /*
     * Drawer
     */
    private DrawerLayout dlDrawer;
    private DrawerHomeMenu mHomeMenu;

    private int CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING;
    private int mSelectConnectCameraModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_connection);
        mContext = this;

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mMode = intent.getExtras().getInt("mode");
        }

        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != 26)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        PTA_Application.setStatusBarColor(this);
        mHandler = new Handler();

        showForeground(false);

        mCloudCtr = CloudController.getCloudController(this);
        mConnectionInfoManager = CameraConnectionInfoManager.getManager();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy; the two must stay paired or
        // unregisterReceiver throws.
        registerReceiver(mBluetoothReceiver, filter);

        initUI();
        initHomeMenu();
        initActionBar();
        initListView();

        mWifiConnectionManager = WifiConnectionManager.getWifiConnectionManager(this, this);
        mBluetoothManager = BluetoothConnectionManager.getBluetoothConnectionMananger(this, this);
        mCommuManager = PTA_Application.getAmbaManager();

        // mMode picks the flow: 100 shows the connected-camera list, 101 goes straight to model
        // selection, and 102 also carries a serial, SSID and password from the caller.
        if (mMode == 100) {
            mListViewConnectedCamera.setVisibility(View.VISIBLE);
            setActionBarMode(10000);
            initNewFeatureMessage();
            mProgressConnectionStep.setProgress(100);
            setStepUI(0, 0);
        } else if (mMode == 101) {
            // The model popup is posted 200 ms later rather than shown from inside onCreate.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraConnectionActivity.this.showPopup_select_your_camera_model();
                }
            }, 200);
        } else if (mMode == 102) {
            // Mode 102 assumes the caller supplied these extras; getString returns null for any
            // that are absent.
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

        // The Wi-Fi manager is fetched again on every resume with this activity as context and
        // listener.
        mWifiConnectionManager = WifiConnectionManager.getWifiConnectionManager(this, this);

        // The flag shows the model popup again once on return, and is cleared whether or not it
        // was set.
        if (mIsShowSelectYourCameraModelPopup) {
            showPopup_select_your_camera_model();
        }
        mIsShowSelectYourCameraModelPopup = false;
    }

    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mBluetoothReceiver);
    }

    public void finish() {
        closeCommuManager();


        // When a network callback was unregistered, the loading view stays up for 3 seconds before
        // the activity closes.
        if (mWifiConnectionManager != null && mWifiConnectionManager.unregisterNetworkCallback()) {
            this.showLoading(true);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraConnectionActivity.this.showLoading(false);
                    // Calls the base finish directly so this override, with its CommuManager close
                    // and callback unregister, is not run a second time.
                    CameraConnectionActivity.super.finish();
                }
            }, 3000);
        } else {
            super.finish();
        }
    }

    /**
     * step 0 hides the bar, and steps 1 to 3 set progress to 33, 66 and 100; option only matters
     * for step 1, where non-zero drops the right margin.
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
                // Steps 1 and 2 split 88 dp between the two images (20 + 68 and 56 + 32), while
                // step 3 shows one 92 dp image.
                mImageStep.getLayoutParams().width = PTA_Application.dpTopx(20);
                mImageStep.setBackgroundResource(R.drawable.img_step1);
                mImageStepOther.getLayoutParams().width = PTA_Application.dpTopx(68);
                mImageStepOther.setBackgroundResource(R.drawable.img_step1_other);
                if (mMode == 102) {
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
        mViewStepBg.setLayoutParams(param);
        // Widths were changed on the existing layout params, so a relayout is requested for them
        // to take effect.
        mImageStep.requestLayout();
        mImageStepOther.requestLayout();
    }


    /*
     * input : true means to show foreground.
     */
    private void showForeground(boolean input) {
        // The foreground is either fully transparent (0) or fully opaque (255).
        int alpha = 0;
        if (true == input) {
            alpha = 255;
        }
        // View foregrounds are only available from API 23, so on older devices nothing changes.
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
        dlDrawer.setDrawerListener(mHomeMenu.new RightMenuListener());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        // The drawer is as wide as the screen minus PTA_Application.dpTopx(56).
        mHomeMenu.setWidth(dm.widthPixels - PTA_Application.dpTopx(56));
    }

    /*
     * ActionBar
     */
    private void initActionBar() {
        mActionBar = findViewById(R.id.actionbar);
        HomeAction homeAction = new HomeAction();
        mActionBar.setHomeAction(homeAction);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        mActionBarUnderLine = findViewById(R.id.actionbar_underline);
    }

    /*
     * ListView
     */
    private void initListView() {
        mListViewConnectedCamera = findViewById(R.id.listview_camera_connection_connected_camera);
        // The adapter is handed the array returned by the manager.
        mConnectedCameraInfoArray = mConnectionInfoManager.getInfoArray();
        mConnectedCameraAdapter = new ConnectedCameraAdapter(this, mConnectedCameraInfoArray);
        mListViewConnectedCamera.setAdapter(mConnectedCameraAdapter);
    }

    ConnectedCameraAdapter mConnectedCameraAdapter;

    private String getAPStaticIp(String ip) {
        String last = ip.substring(0, ip.lastIndexOf(".") + 1) + "1";
        return last;
    }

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
     * The outcome is either firmware download, a not-in-network dialog, or up to five retries five
     * seconds apart before the connect-to-the-internet popup.
     */
    private void checkInternetConnectedResult(final boolean isInternetNotConnect, final boolean isNotConnectedInNetwork) {
        if (false == isInternetNotConnect) { //yes, connected
            showLoading(false);
            startFirmwareDownload();
        } else {
            if (isNotConnectedInNetwork) {
                showLoading(false);
                // Dialogs are posted to mHandler because retries call this method from worker
                // threads.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = CameraConnectionActivity.this.getString(R.string.not_in_network);
                        new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false).show();
                    }
                });
            } else {
                // mIntenetCheckCount is only ever incremented here, so once it reaches 5 every
                // later failed check goes straight to the popup.
                if (mIntenetCheckCount >= 5) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraConnectionActivity.this.showLoading(false);
                            CameraConnectionActivity.this.showPopup_connect_to_the_internet();
                        }
                    });
                } else {
                    // Wi-Fi recovery is requested only before the first retry, not on every pass.
                    if (mIntenetCheckCount == 0) {
                        MainActivity.recoverWifiConnection();
                    }
                    mIntenetCheckCount++;
                    // This sleep blocks whichever thread called this method for five seconds per
                    // retry.
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Each retry runs on a fresh thread and passes false for
                    // isNotConnectedInNetwork, so the not-in-network dialog can only come from the
                    // first call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkInternetConnectedResult(!PTA_Application.isConnectedBlackVueAP(), false);
                        }
                    }).start();
                }
            }
        }
    }

    private final BroadcastReceiver mBluetoothReceiver;

    /**
     * Every back key goes through back(), and false is still returned to the system.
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
     * Each screen code has its own back target: list mode (100) returns to 10000, other modes
     * finish, and Bluetooth screens close the Bluetooth connection before leaving.
     */
    public void back() {
        if (mCurFragmentMode == 10000) {
            finish();
        } else if (mCurFragmentMode == 10001) {
            mBluetoothManager.closeBT();
            if (mMode == 100) {
                replaceFragment(10000);
            } else {
                finish();
            }
        } else if (mCurFragmentMode == 10002) {
            replaceFragment(10001);
        } else if (mCurFragmentMode == 10004) {
            mBluetoothManager.closeBT();
            replaceFragment(10001);
        } else if (mCurFragmentMode == 10003) {
            mBluetoothManager.closeBT();
            if (mMode == 100) {
                replaceFragment(10000);
            } else {
                // Result 10009 is set only on these paths before finishing.
                setResult(10009, new Intent());

                finish();
            }
        } else if (mCurFragmentMode == 10005) {
            if (mMode == 101) {
                setResult(10009, new Intent());
                finish();
            } else {
                finish();
            }
        } else if (mCurFragmentMode == 10008) {
            // 10008 keeps the loading view up while Wi-Fi recovery starts instead of leaving at
            // once.
            showLoading(true);
            startWifiConnectionRecover();
        } else if (mCurFragmentMode == 10010) {
            // Seamless pairing returns to 10001; every other model closes the activity.
            if (mSelectConnectCameraModel == CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING) {
                replaceFragment(10001);
            } else {
                finish();
            }
        } else if (mCurFragmentMode == 10006) {
            startWifiConnectionRecover();
        } else if (mCurFragmentMode == 10008) {
            finish();
        } else if (mCurFragmentMode == 20020) {
            if (mMode == 100) {
                replaceFragment(10000);
            } else {
                finish();
            }
        } else if (mCurFragmentMode == 10009) {
            mBluetoothManager.closeBT();
            setResult(10009, new Intent());
            finish();
        } else if (mCurFragmentMode == 20030) {
            if (mMode == 100) {
                replaceFragment(10000);
            } else {
                finish();
            }
        } else if (mCurFragmentMode == 20011) {
            finish();
        }
    }

    /*
     * mode : ActionBar mode
     */
    public void setActionBarMode(int mode) {
        // Defaults are applied first so no icon, action, title or color from the previous screen
        // survives the switch.
        mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
        mActionBar.removeAllActions();
        mActionBar.setTitle("");
        mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));

        // Styling depends on mMode first and the screen code second; a screen code without a
        // branch for the current mMode keeps the defaults.
        if (mMode == 100) {
            mActionBarUnderLine.setVisibility(View.GONE);
            if (mode == 10000) {
                mActionBar.setHomeActionDrawable(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
                mActionBar.setTitle(getString(R.string.cameras));
                mActionBar.setBackgroundColor(getResources().getColor(R.color.semantic2));
                mActionBarUnderLine.setVisibility(View.VISIBLE);
                mActionBar.addAction(new cameraSearchAction());
            } else if (mode == 10001) {
                mActionBar.addAction(new cameraSearchHelpAction());
            } else if (mode == 10002) {
            } else if (mode == 10004) {
                mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            }
        } else if (mMode == 101) {
            mActionBarUnderLine.setVisibility(View.VISIBLE);
            if (mode == 10001) {
                mActionBar.addAction(new cameraSearchHelpAction());
                setStepUI(1, 0);
            } else if (mode == 10002) {
                setStepUI(2, 0);
            } else if (mode == 10004) {
                mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
                setStepUI(1, 1);
            } else if (mode == 10010) {
                setStepUI(1, 1);
            } else if (mode == 10009) {
                setStepUI(1, 1);
            } else if (mode == 10005 || mode == 10006 || mode == 10007) {
                setStepUI(2, 0);
            } else if (mode == 10008) {
                setStepUI(3, 0);
            }
        } else if (mMode == 102) {
            if (mode == 10005) {
                mActionBarUnderLine.setVisibility(View.INVISIBLE);
                this.setStepUI(0, 0);
            } else if (mode == 10006) {
                mActionBarUnderLine.setVisibility(View.VISIBLE);
                this.setStepUI(0, 0);
                // Progress is set after setStepUI(0, 0), which does not change it, so the bar
                // reads 100.
                mProgressConnectionStep.setProgress(100);
                mActionBar.setTitle(getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN));
            } else if (mode == 10008) {
                mActionBarUnderLine.setVisibility(View.INVISIBLE);
            }
        }
        // 20020 hides the underline and step bar whatever mMode is, overriding anything set above.
        if (mode == 20020) {
            mActionBarUnderLine.setVisibility(View.GONE);
            this.setStepUI(0, 0);
        }
    }
}
