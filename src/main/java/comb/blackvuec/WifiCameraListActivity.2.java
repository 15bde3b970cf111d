package comb.blackvuec;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.ctrl.WifiPasswordController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TitleBar;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener,
        WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener, AbsListView.OnScrollListener,
        CommuDataExternalChangeListener, CommuConnectableStateChangeListener, DrawerHomeMenu.DrawerHomeMenuTouchListener, SwipeRefreshLayout.OnRefreshListener {

    private boolean mWifiDirectConnected;
    private boolean mGotoFWSetting;

    private ListView lvListFile;
    private ImageView mCalendarFilterChangeMarker,mFilterChangeMarker;
    private View mFileListMenuBg,mCopyToInternalBtnBg;
    private int mCurMode;
    private Handler mThumbnailDownloadHandler;
    private WifiController mWifiConnectionCtr;
    private WifiPasswordController mWifiPasswordCtr;
    private TitleBar mTitleBar;
    private String mFWModelName;
    private CameraConnectionInfoManager mConnectionInfoManager;
    private PTA_Application mPTAApplication;

    private boolean mWifiRssiChangeReceiverFlag;
    private BroadcastReceiver wifiRssiChangeReceiver;
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;

    public static WifiCameraListActivity mWifiCameraListActivityContext;
    private ActionBar mActionBar;
    private ProgressDialog progress_dialog;

    private CommuManager mCommuManager;
    private boolean mCommuAutoReconnect;
    private CameraConnectionInfoManager.ConnectedCameraInfo mConnectedCameraInfo;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private final MainHandler mHandler;
    final Runnable mSIMInfoReqRunnable;
    private ArrayList<ListFileRow> wifiFiles;
    private ArrayList<ListFileRow> wifiFilesAll;
    private int mFileListRefreshCount;

    private CloudUnderMenu mUnderMenu;
    private Button mMultiSelectBtn;
    private Button mCalendarFileFilterBtn;
    private Button mShowFileFilterBtn;
    private Button mCopyToInternalBtn;
    private int mSIMPowerCheckCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_listfile);
        PTA_Application.setStatusBarColor(this);
        mThumbnailDownloadHandler = new Handler();
        mPTAApplication = (PTA_Application) this.getApplicationContext();
        initActionBar();
        initTitleBarAndHomeMenu();

        mConnectionInfoManager = CameraConnectionInfoManager.getManager();
        mConnectedCameraInfo = mConnectionInfoManager.getLastSelectInfo();
        if(mConnectedCameraInfo==null){
            mConnectedCameraInfo = new CameraConnectionInfoManager.ConnectedCameraInfo();
        }
        lvListFile = (ListView) findViewById(R.id.list_wifi_file);
        lvListFile.setOnScrollListener(this);
        lvListFile.setDivider(null);
        wifiFiles = new ArrayList<>();
        wifiFilesAll = new ArrayList<>();
        makeFileListPopupMenu();
        initFileDisplayFilterButton();
        initButtons();

        mWifiConnectionCtr = new WifiController(this);
        mWifiConnectionCtr.setListener(this);
        mWifiConnectionCtr.setHandler(mHandler);
        mWifiConnectionCtr.setFormatFreeModel(PTA_Application.isFormatFreeModel(mFWModelName));

        // WIFI정보 변경 Intent를 수신한다.
        mWifiConnectionCtr.registerWifiInfoReceiver();



        boolean isLongClick = false;
        Intent it = getIntent();
        it.getExtras();
        if (it.getExtras() != null) {
            isLongClick = it.getExtras().getBoolean("longclick");
            mGotoFWSetting = it.getExtras().getBoolean("fw_foto_setting");
        }

        // WIFI 패워드 유저가 설정한값은 있으면 가져옴
        mWifiPasswordCtr = new WifiPasswordController(this);
        mWifiPasswordCtr.init_wifi_password_hashmap();

        // The static reference always points at the most recently created instance.
        mWifiCameraListActivityContext = this;

        IntentFilter it1 = new IntentFilter();
        // These strings equal WifiManager.RSSI_CHANGED_ACTION and
        // WifiManager.NETWORK_STATE_CHANGED_ACTION.
        it1.addAction("android.net.wifi.RSSI_CHANGED");
        it1.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(wifiRssiChangeReceiver, it1);
        // This flag lets finish() unregister only once. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mWifiRssiChangeReceiverFlag = true;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        // Direct mode is used only when the current access point's BSSID passes isBlackVueMac and
        // the launch was not a long click. Otherwise the system Wi-Fi settings are opened.
        if (PTA_Application.isBlackVueMac(wi.getBSSID()) && !isLongClick) {
            mActionBar.setTitle(mConnectedCameraInfo.cameraName);
            // The flag is set before the delayed connect attempt, and cleared again if that
            // attempt fails.
            mWifiDirectConnected = true;
            replaceFragment(0);
            // The connection attempt runs 200 ms after onCreate, through mHandler, instead of
            // inline.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isCommuConnected = wifiDirectConnect();
                    if(isCommuConnected){
                        createCustomProgress("",getString(R.string.please_wait));
                    }else{
                        mWifiDirectConnected = false;
                        showBlackVueNotConnectedMsg();
                    }
                }
            }, 200);
        } else {
            mWifiDirectConnected = false;
            // This string equals Settings.ACTION_WIFI_SETTINGS. Request code 4102 identifies the
            // return from that screen.
            Intent intent2 = new Intent("android.settings.WIFI_SETTINGS");
            startActivityForResult(intent2, 4102);
        }

        initGCMMessageHandler();
        showForeground(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_wifi_file_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initUnderButtons();

    }

    @Override
    public void onRefresh() {
        // A refresh only reloads the list in mode 0. Multi-select mode 11 also disables the swipe
        // layout.
        if (mCurMode == 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    createCustomProgress("",getString(R.string.please_wait));
                }
            });
            mWifiConnectionCtr.getWifiFileListFromSet();
            mFileListRefreshCount = 0;
        }
        // The swipe spinner is always stopped at once. The progress dialog shows the actual reload
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void initStatusBarNoti() {

        //Notification 객체 생성준비
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        System.currentTimeMillis();

        /*
         * NotificationCompat.Builder 이용해 객체 생성.
         * 안드로이드에서 Notification은 NotificationCompat.Builder 객체에 필요한 값을 넣어서
         * 빌드하면 된다.
         * builder 객체에는 여러 값들을 넣을수 있는데
         * 기본적으로 필요한것이라면 아이콘,내용,서브텍스트 등이있다.
         */
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("File Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.btn_actionbar_filecopy);

        //PendingIntent를 setContentIntent 메서드에 넣는다.
        Intent intent = new Intent(this, WifiCameraListActivity.class);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0 for this
        // activity and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
    }

    /**
     * initStatusBarNoti() must have run first, since mBuilder and mNotificationManager are only
     * set there. Notification id 1 is shared by notify and cancel.
     */
    public void showStatusBarNoti(boolean show) {
        if (show == true) {
            // This shows a determinate bar at 0 of 100.
            mBuilder.setProgress(100, 0, false);
            mNotificationManager.notify(1, mBuilder.build());
        } else {
            mNotificationManager.cancel(1);
        }
    }

    /**
     * finish() can run more than once, for example from posted moveActivity runnables. The
     * receiver flag and the null check on the dialog keep repeat calls harmless.
     */
    @Override
    public void finish() {

        if (mWifiConnectionCtr != null) {

            mWifiConnectionCtr.finish();
            mWifiConnectionCtr.close();
        }
        stopGetThumbnailImage();

        closeCommuManager();

        if (mWifiRssiChangeReceiverFlag) {
            unregisterReceiver(wifiRssiChangeReceiver);
            mWifiRssiChangeReceiverFlag = false;
        }

        // Dismissing the dialog before the activity goes away avoids a leaked-window error.
        if(progress_dialog != null) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
        super.finish();
    }

    /**
     * A timeout while closing is ignored so that finish() still completes its remaining teardown.
     */
    public void closeCommuManager() {
        try {
            if (mCommuManager != null) {
                mCommuManager.close();
            }
        } catch (CommuTimeoutException e) {

        }
    }

    // Builds a chooser intent for sharing a video
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
        return Intent.createChooser(shareIntent, "Share");
    }

    /**
     * If the command link is down, this starts an asynchronous reconnect with auto-reconnect
     * flagged and asks the user to retry. It does not wait for the reconnect.
     */
    private void enterSimActivationSetting() {
        if(mCommuManager==null) {
            mCommuManager = PTA_Application.getAmbaManager();
        }
        if(checkCommuConnect()<0){
            mCommuAutoReconnect = true;
            mWifiConnectionCtr.startCommuConnectAsyncTask(false);

            // "Retry after a short moment."
            String tmpStr;
            tmpStr=getString(R.string.please_try_again);
            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "",tmpStr,true,false);
            customDialog.show();
        }else{
            // The poll counter is reset here so each activation attempt gets the full set of
            // power-status retries.
            mSIMPowerCheckCount = 0;
            new simInfoAsyncTask().execute();
        }
    }

    /**
     * Queries the camera's SIM status and returns "fail" on a communication, protocol or JSON
     * error, or when psn is non-empty and six characters or fewer. It returns "" once a dialog has
     * been posted or another poll has been scheduled, "puk_err_cnt=10" when PUK failures reach 10,
     * and otherwise the raw status JSON.
     */
    private String checkSimInfo() {
        String result;
        try {
            if(mWifiConnectionCtr!=null) {
                mCommuManager = PTA_Application.getAmbaManager();
                result = mCommuManager.getSIMCardStatus();
            } else {
                result = "";
            }
        } catch (CommuTimeoutException e) {
            return "fail";
        } catch (CommuInvalidProtocolException e) {
            return "fail";
        }
        // An empty or null reply is replaced with all-zero status. With pwr_status 0 this keeps
        // polling until the retry limit, then ends in the connect-module dialog.
        if(result==null || result.isEmpty()){
            try {
                JSONObject simInfoJson = new JSONObject();
                simInfoJson.put("sim_status","0");
                simInfoJson.put("pwr_status","0");
                simInfoJson.put("err_code","0");
                result = simInfoJson.toString();
            } catch (JSONException e) {
                return "fail";
            }
        }
        // These defaults apply when a key is absent. A missing sim_status or pwr_status counts as
        // 1, which never triggers the "not detected" or power-polling branches.
        int sim_puk_err_count=0;
        int sim_sim_status=1;
        int sim_err_code=0;
        int sim_pwr_status=1;
        try {
            JSONObject simInfoJson = new JSONObject(result);

            String modelName = "";
            if(simInfoJson.has("psn")){
                modelName =  simInfoJson.getString("psn");
                if(!modelName.isEmpty() && modelName.length() <= 6){
                    destroyCustomProgress();
                    return "fail";
                }
            }
            // sim_status must be read before err_code, because err_code 1 is only reported as an
            // invalid SIM when sim_status is 1.
            if(simInfoJson.has("sim_status")){
                sim_sim_status = simInfoJson.getInt("sim_status");
            }
            if(simInfoJson.has("err_code")){
                sim_err_code = simInfoJson.getInt("err_code");

                if(sim_err_code == 1
                        && sim_sim_status == 1){
                    // Dialogs are posted through mHandler rather than shown directly, so they run
                    // on the handler's thread whatever thread this method runs on.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            String tmpTitle=getString(R.string.invalid_sim);
                            // "Please contact your carrier or service provider"
                            String tmpStr = getString(R.string.contact_mvno);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, 0, tmpTitle, tmpStr,true,false);
                            customDialog.show();
                        }
                    });
                    destroyCustomProgress();
                    return "";
                }else if(sim_err_code == 12){
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // "Please connect the external connectivity module."
                            String tmpStr;
                            tmpStr=getString(R.string.please_connect_external_connectivity_module);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, 0, "", tmpStr,true,false);
                            customDialog.show();
                        }
                    });
                    destroyCustomProgress();
                    return "";
                }else if(sim_err_code == 11){
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // "Incompatible firmware version"
                            String tmpStr;
                            tmpStr=getString(R.string.incompatible_firmware_version);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, 0, "",tmpStr,true,false);
                            customDialog.show();
                        }
                    });
                    destroyCustomProgress();
                    return "";
                }

            }

            // Error codes are checked before power status, so a reported error stops the check
            // even while the SIM is still powering up.
            if(simInfoJson.has("pwr_status")){
                sim_pwr_status = simInfoJson.getInt("pwr_status");
                // While power is off, this re-polls every 3000 ms up to 20 times, about 60 s in
                // all. The progress dialog is only created when none is showing, so repeated polls
                // do not stack dialogs.
                if(sim_pwr_status==0 && mSIMPowerCheckCount<20){
                    if(PTA_Application.progress_dialog==null
                            || PTA_Application.progress_dialog.isShowing()==false){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                createCustomProgress("",getString(R.string.retrieving_sim_info) );
                            }
                        });
                    }
                    mHandler.postDelayed(mSIMInfoReqRunnable,3000);
                    mSIMPowerCheckCount++;
                    return "";
                }else if(mSIMPowerCheckCount>=10){
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // "Please connect the external connectivity module."
                            String tmpStr;
                            tmpStr=getString(R.string.please_connect_external_connectivity_module);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "",tmpStr,true,false);
                            customDialog.show();
                        }
                    });
                    destroyCustomProgress();
                    return "";
                }else{
                    // Power is up, so any pending poll is dropped before the CCID checks run.
                    mHandler.removeCallbacks(mSIMInfoReqRunnable);
                    destroyCustomProgress();
                }
            }

            if(simInfoJson.has("cur_ccid")){

                if(sim_sim_status == 0){//sim 카트 미인식
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //"SIM card not detected"
                            String tmpStr1;
                            tmpStr1=getString(R.string.sim_card_not_detected);
                            //"Please insert your mobile communication SIM card"
                            String tmpStr2;
                            tmpStr2=getString(R.string.please_insert_your_sim_card);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, 0, tmpStr1, tmpStr2,true,false);
                            customDialog.show();
                        }
                    });
                    return "";
                }

                // puk_err_cnt 의 key가 오면 activation check 를 진행한다.
                if(simInfoJson.has("puk_err_cnt")){
                    sim_puk_err_count = simInfoJson.getInt("puk_err_cnt");
                    if(sim_puk_err_count >= 10){//PUK 실패가 10회 이상일 경우
                        return "puk_err_cnt=10";
                    }
                }
            }else{

                // No current CCID: invalid SIM
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String tmpStr=getString(R.string.invalid_sim);
                        CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", tmpStr,true,false);
                        customDialog.show();

                    }
                });
                return "";
            }
        } catch (JSONException e) {
            return "fail";
        }
        return result;
    }

    private void initTitleBarAndHomeMenu() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_listcamera);
        mTitleBar.setBGColor(getResources().getColor(R.color.titlebar_red));

        View btnHomeMenu = mTitleBar.findViewById(R.id.btn_homemenu);
        btnHomeMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        mTitleBar.setTitle(getResources().getString(R.string.blackvue),getResources().getString(R.string.wifi));
    }

    private void initButtons() {
        mFileListMenuBg = findViewById(R.id.view_wifi_file_list_menu_bg);
        mMultiSelectBtn = (Button) findViewById(R.id.btn_wififilelist_multi_select);
        mMultiSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 11 is multi-select. The copy button starts disabled, and swipe refresh is
                // turned off while selecting.
                mCurMode=11;
                setActionBarMode(mCurMode);
                WifiCameraListActivity.this.lvListFile.invalidateViews();
                mCopyToInternalBtnBg.setVisibility(View.VISIBLE);
                mCopyToInternalBtnBg.setEnabled(false);
                mUnderMenu.setVisibility(View.GONE);
                mCopyToInternalBtn.setEnabled(false);
                mFileListMenuBg.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
        mCalendarFilterChangeMarker = (ImageView)findViewById(R.id.img_wifi_filelist_filter_calendar_change_marker);
        mCalendarFileFilterBtn = (Button) findViewById(R.id.btn_wififilelist_display_calendar);
        mCalendarFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup_CalendarFileFilter();
            }
        });

        mFilterChangeMarker = (ImageView)findViewById(R.id.img_wifi_filelist_filter_change_marker);
        mShowFileFilterBtn=(Button) findViewById(R.id.check_wififilelist_show_filter);
        mShowFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileDiaplayFilterPopupMenu();
            }
        });

        mCopyToInternalBtnBg = (View) findViewById(R.id.btn_wififilelist_copy_to_internal_bg);
        mCopyToInternalBtnBg.setVisibility(View.GONE);
        mCopyToInternalBtn = (Button)findViewById(R.id.btn_wififilelist_copy_to_internal);
        mCopyToInternalBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After copying starts, the normal menu and swipe refresh are restored. mCurMode
                // is not changed here.
                startFileCopyToInternal(true);
                mCopyToInternalBtnBg.setVisibility(View.GONE);
                mFileListMenuBg.setVisibility(View.VISIBLE);
                mUnderMenu.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Navigation codes post setResult(999) with a GOTO extra and then finish: 0→4, 100→0, 2→6,
     * 200→2, 201→3. Posting to a new Handler delays finish() until the current event has returned.
     * Code 1 and unknown codes do nothing.
     */
    private void moveActivity(int whatActivity) {
        Intent intent = null;
        Handler handler = new Handler();
        switch(whatActivity) {
            case 0:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",4);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 100:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",0);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 2:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",6);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 1:
                break;
            case 3:
                PTA_Application.getOSLanguage();
                intent = new Intent(this, ConfigurationAppSettingAct.class);
                // This passes the app-private files directory built from the package name,
                // together with mode 2.
                intent.putExtra("path", "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/");
                intent.putExtra("mode", 2);
                startActivityForResult(intent, 0);
                break;
            case 210:
                // Account settings open only when the phone is online and not on the camera's
                // access point. Each other case shows its own message.
                if(PTA_Application.isConnectedBlackVueAP()){
                    alert_ok_dialog(getString(R.string.only_mobile_network_function));
                }else if(PTA_Application.isOnline() == false && PTA_Application.isConnectedBlackVueAP() == false){
                    String tmp;
                    tmp = getString(R.string.not_in_network);
                    CustomDialog dialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo , "", tmp,true,false);
                    dialog.show();
                }else {
                    intent = new Intent(this, AccountSettingActivity.class);
                    startActivityForResult(intent,0);
                }
                break;
            case 200:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",2);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 201:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",3);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
        }
    }
}
