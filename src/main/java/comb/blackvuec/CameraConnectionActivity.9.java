package comb.blackvuec;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationCLOUD_590XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650GWActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750FActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GProActMain;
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
import comb.blackvuec.Configuration.ConfigurationWIFI_570WActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_590WActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_600GWActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_650GWActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_650GW_1CHActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_Series_2_0Main;
import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.WifiController;
import comb.fragment.CameraConnectionBluetooth;
import comb.fragment.CameraConnectionSearch;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraConnectionActivity extends AppCompatActivity implements DrawerHomeMenu.DrawerHomeMenuTouchListener,
        WifiController.WifiConnectionControllerListener, BluetoothConnectionManager.BluetoothConnectionManagerListener,
        CameraConnectionSearch.CameraConnectionSearchListener,
        CameraConnectionBluetooth.CameraConnectionBluetoothListener,
        FirmwareSettingManager.FirmwareSettingManagerListener, CloudController.CloudControllerListener {
    /**
     * Static, and read by checkWifiEnabled for system services and to start the Wi-Fi panel.
     */
    static public Context mContext;
    private Handler mHandler;

    WifiController.CommuConnectData mCommuConnectData;
    private ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> mConnectedCameraInfoArray;
    private int mSelectedCameraIndex;

    Dialog mAllowShareEventFilePopup;
    private String mAllowShareEventFile;
    private String mAgreeUseGPS;
    private String mLoginSSID;

    /**
     * Pending action after a Wi-Fi login. In this code 0 means reboot and 1 means SD card format.
     */
    private int mNextStepAfterConnect;

    private CloudController mCloudCtr;
    private String mCloudSettingVersion;
    private PTA_Application mGlobApplication;

    private int mCurFragmentMode;

    /**
     * Three exits: close dismisses without registering, ok registers with "on", cancel registers
     * with "off". Both registering buttons show loading before the request goes out.
     */
    private void showAllowShareEventFileMsg(final String fwVer, final String cloudVersion)
    {
        View.OnClickListener ButtonClickEvent;
        FrameLayout gView = findViewById(R.id.view_allow_event_file_to_event_map);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.popup_allow_share_event_file_to_event_map,gView);

        // These listeners refer to mAllowShareEventFilePopup before it is assigned below. That
        // works because clicks can only happen after show().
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
        // Back key and outside touches cannot close the popup, so only the three buttons dismiss
        // it.
        mAllowShareEventFilePopup.setCancelable(false);
        mAllowShareEventFilePopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Runs on every dismissal, so the foreground is hidden whichever button was pressed.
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
        if(mCurFragmentMode == 10010)
            back();

        showQrocdeScanView();
    }

    // 카메라 권한 팝업 다시 보여주기
    public void showGotoCameraPermission()
    {
        showGotoPermissionSetting(getString(R.string.permission_camera_msg));
    }

    // 권한 팝업 다시 보여주기
    private void	showGotoPermissionSetting(String infoMsg){

        // The app details screen is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK. The other two flags keep the settings screen out of the back
        // stack and the recents list.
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
            // Camera permission request. A cancelled request gives empty grantResults and falls to
            // the else branch.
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
                // Other request codes are ignored.
                return;
            }
        }
    }

    // 사용자 진행 팝업 만들기
    public void createCustomProgress(String title, String msg) {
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

        mCloudCtr.reqCameraNameChange(fwVer, changeName);
    }

    // 길이가 5~32자 범위인지 체크
    private boolean check_valid_auth_string(String input_value)
    {
        // length() counts UTF-16 units, so a character outside the BMP counts as 2. "Cam1" has 4
        // and is rejected, 32 passes, and 33 is rejected.
        int input_value_length = input_value.length();

        return ((input_value_length <= 32) && (input_value_length >= 5));
    }

    // 처리 하지 않는 String 인지 체크
    private boolean	isHaveUnallowedCharacter(String s)
    {
        // Besides the ranges in PATTERN, any backslash or double quote also rejects the name.
        if(findEmojis(s))
            return true;
        else if(s.contains("\\") || s.contains("\""))
            return true;

        return false;
    }

    /**
     * Compiled once and shared. The ranges are written as surrogate pairs, which Pattern reads as
     * single code points.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "[\ud83c\udf00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\ude4f]|"
                    + "[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26FF]|[\u2700-\u27BF]"
    );

    private boolean	findEmojis(String s)
    {
        // find() matches anywhere in the string, so a single matching character rejects the whole
        // name.
        Matcher matcher = PATTERN.matcher(s);
        if(matcher.find()) {
            return true;
        }

        return false;
    }
    /**
     * Walks PTA_Application.mAPNetworkIdList and mApSSIDList as parallel lists, so mApSSIDList
     * must hold at least as many entries. Each saved configuration whose SSID matches is disabled,
     * then removed.
     */
    public void removeWifiBlackVueAp() {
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
                            // Saved SSIDs usually come wrapped in double quotes, e.g. "\"Cam\""
                            // becomes Cam, so they can be compared with the plain names in
                            // mApSSIDList.
                            ssid = ssid.replaceAll("\"", "");
                        }

                        if (SSID != null && SSID.equals(ssid)) {
                            try {
                                mWifiManager.disableNetwork(w.networkId);
                                // Polls up to 10 times at 1 s intervals, so the calling thread can
                                // block for about 10 s before removeNetwork runs regardless of the
                                // outcome.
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
        // The configuration is saved only when at least one saved network matched.
        if(ret == true)
            mWifiManager.saveConfiguration();
    }

    /**
     * The match here needs the stored SSID in its quoted form, e.g. "\"Cam\"" for Cam, unlike the
     * quote-stripping above. A configuration stored without quotes never counts as disabled, so
     * the caller's wait runs its full ten rounds.
     */
    public boolean is_ssid_already_disabled(String SSID)
    {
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

    /**
     * Below Android Q this always returns true without checking. From Q on, Wi-Fi is off means the
     * settings panel opens and false comes back, and the caller must stop there.
     */
    private boolean	checkWifiEnabled()
    {
        // 모바일 정책으로 인해 와이파이를 직접 켜주지 못한다. 팝업창을 띄우고 직접 켜도록 유도한다.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if(!wifiManager.isWifiEnabled())
            {
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                mContext.startActivity(panelIntent);

                // Posted so that loading is hidden on the handler's thread after the current work.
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

    /**
     * Chooses the settings screen by model name. An unknown model returns without starting
     * anything, and the user gets no message.
     */
    private void gotoFirmwareSetting() {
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

        // The raw value is kept in mCloudSettingVersion before it is turned into local time. Only
        // a non-empty value is converted, so null or "" is passed on unchanged.
        FW_last_update_time_on_cloud = cloudINIFile.getStringProperty("Cloud", "CloudSettingVersion");
        mCloudSettingVersion = FW_last_update_time_on_cloud;
        if((FW_last_update_time_on_cloud != null) && !FW_last_update_time_on_cloud.isEmpty())
            FW_last_update_time_on_cloud = PTA_Application.changeLocalTime(FW_last_update_time_on_cloud);

        // compareTo(...) == 0 here means the same as equals. A null model name throws.
        if(FW_Model_name.compareTo("650GW") == 0)
        {
            // Requires a numeric configuration version. Float.parseFloat throws on null or
            // non-numeric text. "1.06" is below 1.061 and opens the WIFI screen, while "1.061" or
            // "1.1" opens the CLOUD screen.
            if(Float.compare(Float.parseFloat(FW_Config_version), 1.061F) >= 0)
                intent = new Intent(this, ConfigurationCLOUD_650GWActMain.class);
            else
                intent = new Intent(this, ConfigurationWIFI_650GWActMain.class);
        }
        else if(FW_Model_name.compareTo("650GW1CH") == 0)
        {
            // The one-channel model reaches the same CLOUD screen as 650GW at 1.061 or later and
            // has its own WIFI screen only below that.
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
            intent = new Intent(this, ConfigurationWIFI_570WActMain.class);
        }
        else if(FW_Model_name.compareTo("750LTE1") == 0 || FW_Model_name.compareTo("750LTE2") == 0 ||
                FW_Model_name.compareTo("DR750X LTE Plus") == 0 || FW_Model_name.compareTo("DR750K LTE") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_750LTEActMain.class);
        }
        else if (FW_Model_name.compareTo("750F1") == 0 || FW_Model_name.compareTo("750F2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_750FActMain.class);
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
        else if(FW_Model_name.compareTo("900XJ1") == 0 || FW_Model_name.compareTo("9000XJ2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        }
        else if(FW_Model_name.compareTo("750GPRO1") == 0 || FW_Model_name.compareTo("750GPRO2") == 0 || FW_Model_name.compareTo("DR750G Pro") == 0
                || FW_Model_name.compareTo("BlackVue 7G Pro") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_750GProActMain.class);
        }
        else if(FW_Model_name.compareTo("590X1") == 0 || FW_Model_name.compareTo("590X2") == 0)
        {
            intent = new Intent(this, ConfigurationCLOUD_590XActMain.class);
        }
        else if(FW_Model_name.compareTo("Series 2.0") == 0) {
            intent = new Intent(this, ConfigurationWIFI_Series_2_0Main.class);
        }
        else
        {
            return;
        }

        // storage and mode are passed as fixed values. mac is the BSSID of the access point joined
        // right now, read fresh above.
        intent.putExtra("path", ini_path);
        intent.putExtra("ip", addr_ip);
        intent.putExtra("port", port);
        intent.putExtra("mac", BSSID);
        // mSelectedCameraIndex must be a valid index into mConnectedCameraInfoArray when this
        // runs.
        intent.putExtra("auth_id", mConnectedCameraInfoArray.get(mSelectedCameraIndex).ssid);
        intent.putExtra("auth_password", mConnectedCameraInfoArray.get(mSelectedCameraIndex).password);
        intent.putExtra("mode", 6);
        intent.putExtra("fw_model_name", FW_Model_name);
        intent.putExtra("fw_ver_name", FW_version);
        intent.putExtra("fw_conf_name", FW_Config_version);
        intent.putExtra("storage", 2);
        intent.putExtra("fw_last_update_time", FW_last_update_time_on_cloud);

        // Request code 9999 tells this screen's result apart in onActivityResult.
        startActivityForResult(intent, 9999);
    }

    /**
     * The next step is set before any login starts, so the connect callback knows to reboot, which
     * is step 0. The camera is rebooted directly only when its stored MAC equals the currently
     * connected MAC. A missing MAC always goes through Wi-Fi login first.
     */
    private void startRebootCamera() {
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

    /**
     * Same flow as startRebootCamera, with step 1 meaning that the SD card is formatted once the
     * connection is made.
     */
    private void startFormatSDCard() {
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
};
