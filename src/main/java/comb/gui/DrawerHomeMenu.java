/*
 * Provides the navigation drawer's content view: it inflates the menu layout, shows login and
 * subscription state from CloudPasswordController, and turns taps into actions. A tap does not act
 * at once; mClickListener stores a HOME_MENU_* code in mMenuType and closes the drawer, and
 * RightMenuListener.onDrawerClosed later passes that code to moveActivity, which starts the
 * matching activity, shows a dialog or calls the host's DrawerHomeMenuTouchListener. The firmware
 * entry is the exception: it runs an AsyncTask at once that downloads firmware information and
 * then opens FirmwareMenu. The host must supply the Activity, DrawerLayout and touch listener
 * through the setters before any menu item is tapped.
 */
package comb.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.AccountSettingActivity;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.blackvuec.InAppBillingActivity;
import comb.blackvuec.InfoActivity;
import comb.blackvuec.LoginActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.blackvuec.firmware.FirmwareMenu;
import comb.blackvuec.firmware.FirmwareModelManager;
import comb.ctrl.BadgeController;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FirmwareUpgradeInfoFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Custom LinearLayout that hosts the inflated drawer_homemenu layout as its single child and keeps
 * references to the child views it updates.
 */
public class DrawerHomeMenu extends LinearLayout {

    public static final String FIRMWARE_MODEL_MANAGER_TYPE_TEXT = "FirmwareModelManager";

    /**
     * Set from the constructor; used for resources, system services, dialogs and intent targets.
     */
    Context mContext = null;
    /**
     * Set only by setActivity; every activity launch in moveActivity and show_fw_download goes
     * through it, so it must be set first.
     */
    Activity mActivity = null;

    public static final String  STORAGE_DOWNLOAD_PATH = "download_path";
    private static final String  DOWNLOADED_ZIP = "tmp.dat";

    private LayoutInflater mInflater;
    private LinearLayout mBarView;

    /**
     * Cached result of the last checkLogin call; the click handlers read it to decide between an
     * action and a "log in first" dialog.
     */
    private boolean isLogin = false;
    private TextView mNotificationsBadge = null;

    private DrawerLayout mDrawerLayout;
    private ListView lvDrawerMenuList;

    /**
     * Full path of the firmware file handed to FirmwareMenu as the STORAGE_DOWNLOAD_PATH extra;
     * assigned in start_fw_download.
     */
    private String mDownloadPathString;
    private FirmwareModelManager mFirmwareModelManager;
    private INIFile mTemporaryFWUpgradeFile;

    /**
     * Menu code waiting to run when the drawer finishes closing; -1 means nothing is pending, and
     * onDrawerClosed resets it to -1 after dispatching.
     */
    private int mMenuType = -1;
    private int mToActivity = -1;

    /**
     * Shared controller fetched with the application context in the constructor; source of the
     * login id, token, user type, subscription type and payment fields.
     */
    private CloudPasswordController mCloudPasswordCtr = null;

    private ImageView mImageHomeIcon = null;
    private TextView mTextHome = null;

    private ImageView mImageHelpSupExpension = null;
    private View mViewHelpSubBg = null;

    private View mViewLogIn = null;
    private View mViewLogOut = null;

    private Button mBtnChangePlan = null;
    private Button mBtnUpgradePlan = null;
    private Button mBtnChangePlanFromOld = null;
    private View mSubscribedInfoBg = null;
    private TextView mTextSubscribedName = null;
    private TextView mTextCameraCount = null;

    private View mUserTypeInfoBg = null;
    private TextView mTextUserTypeInfo = null;

    /**
     * Codes stored in mMenuType and dispatched by moveActivity; the 100 and 200-range values for
     * home, login and logout are forwarded unchanged to DrawerHomeMenuTouchListener, while 220 to
     * 223 all enter the billing branch.
     */
    public static final int HOME_MENU_CLOUD = 0;
    public static final int HOME_MENU_WIFI = 1;
    public static final int HOME_MENU_MEMORY = 2;
    public static final int HOME_MENU_SETTING = 3;
    public static final int HOME_MENU_INFO = 4;
    public static final int HOME_MENU_STORE = 5;
    public static final int HOME_MENU_FOTA = 6;
    public static final int HOME_MENU_SUPPORT = 7;
    public static final int HOME_MENU_ACCOUNT_CREATE = 8;
    public static final int HOME_MENU_NOTICES = 9;
    public static final int HOME_MENU_VIDEO_TUTORIALS = 10;
    public static final int HOME_MENU_HELP_ARTICLES = 11;
    public static final int HOME_MENU_CONTACT_US = 12;
    public static final int HOME_MENU_HELP = 13;
    public static final int HOME_MENU_TERMS_CONDITIONS = 14;
    public static final int HOME_MENU_BLACKVUE_COM = 15;
    public static final int HOME_MENU_SIM_GUIDE = 16;
    public static final int HOME_MENU_QUICK_START_GUIDE = 17;
    public static final int HOME_MENU_HOME = 100;
    public static final int HOME_MENU_LOGIN = 200;
    public static final int HOME_MENU_LOGOUT = 201;
    public static final int HOME_MENU_ACCOUNT_SETTING = 210;
    public static final int HOME_MENU_ALARM_LIST = 211;
    public static final int HOME_MENU_IN_APP_BILLING = 220;
    public static final int HOME_MENU_IN_APP_BILLING_CHANGE = 221;
    public static final int HOME_MENU_IN_APP_BILLING_INFO_FREE = 222;
    public static final int HOME_MENU_IN_APP_BILLING_INFO_SMART = 223;
    public static final int HOME_MENU_READ_ME = 230;
    public static final int HOME_MENU_LEGAL_NOTICE = 231;
    public static final int HOME_MENU_OPENED = 300;
    public static final int HOME_MENU_CLOSED = 301;

    DrawerHomeMenuTouchListener mMenuTouchListener;
    /**
     * Callback the host implements; moveActivity calls it with HOME_MENU_HOME, HOME_MENU_LOGIN or
     * HOME_MENU_LOGOUT so that the host does the navigation for those items.
     */
    public interface DrawerHomeMenuTouchListener{
        void drawerHomeMenuTouch(int menuType);
    }

    /**
     * Must be set before the home, login or logout items run, because moveActivity calls the
     * listener without a null check.
     */
    public void setTouchListener(DrawerHomeMenuTouchListener listener){
        mMenuTouchListener = listener;
    }

    /**
     * Needed before any click, since mClickListener closes the drawer through this reference.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout){
        mDrawerLayout = drawerLayout;
    }

    public void setActivity(final Activity activity){
        mActivity = activity;
    }

    /**
     * Sets the width, in pixels as given, on the view_set_width child; call it only after
     * construction, because mBarView is created there.
     */
    public void setWidth(int width){
        int widthPx = width;
        View view = mBarView.findViewById(R.id.view_set_width);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = widthPx;
        view.setLayoutParams(params);
    }

    /**
     * Marks the Home entry as the current screen by switching its icon to the "on" drawable and
     * its text to text_blue.
     */
    public void setHomeMode(){
        mImageHomeIcon.setBackgroundResource(R.drawable.icon_drawer_home_on);
        mTextHome.setTextColor(getResources().getColor(R.color.text_blue));
    }

    /**
     * Inflates the layout with a null root and adds it as the only child, so this view's layout
     * parameters do not come from the XML root.
     */
    public DrawerHomeMenu(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBarView = (LinearLayout) mInflater.inflate(R.layout.drawer_homemenu,null);
        addView(mBarView);

        // Gets the controller before initMenuItem, which reads the subscription type from it.
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(PTA_Application.getAppContext());

        // Order matters: checkLogin changes the visibility of views that initMenuItem looks up, so
        // reversing these two calls would dereference null fields.
        initMenuItem();
        checkLogin();
    }

    /**
     * Looks up every interactive child and attaches the one shared mClickListener, which tells
     * items apart by view id; it also caches the views that checkLogin and the drawer listener
     * change later.
     */
    public void initMenuItem(){
        mImageHomeIcon = mBarView.findViewById(R.id.img_drawer_menu_home);
        mTextHome = mBarView.findViewById(R.id.text_drawer_menu_home);

        // Log In
        mViewLogIn = mBarView.findViewById(R.id.btn_drawer_login);
        mViewLogIn.setOnClickListener(mClickListener);

        // Login ID
        mBarView.findViewById(R.id.layout_login_id_bg).setOnClickListener(mClickListener);

        // Subscribed Info
        mSubscribedInfoBg = mBarView.findViewById(R.id.layout_subscribed_info_bg);
        mUserTypeInfoBg = mBarView.findViewById(R.id.layout_user_type_info_bg);
        // The subscription panel is clickable only for type 1 or 10001 to 10003, the same types
        // that mClickListener maps to an info screen; RightMenuListener.onDrawerOpened repeats
        // this check each time the drawer opens.
        int subscribingTypeNow = mCloudPasswordCtr.getSubscribingType();
        if(subscribingTypeNow == 1 || subscribingTypeNow == 10001 || subscribingTypeNow == 10002 || subscribingTypeNow == 10003 )
        {
            mSubscribedInfoBg.setClickable(true);
            mSubscribedInfoBg.setOnClickListener(mClickListener);
        }
        else
            mSubscribedInfoBg.setClickable(false);

        mTextSubscribedName = mBarView.findViewById(R.id.text_subscribed_info_plan);
        mTextCameraCount = mBarView.findViewById(R.id.text_subscribed_info_camera);
        mTextUserTypeInfo = mBarView.findViewById(R.id.text_user_type_info);

        // Typefaces are loaded from the app's assets folder; Roboto-Medium goes to the upgrade
        // button, and Roboto-Regular to both change-plan buttons.
        Typeface typeFaceUpgradePlan = Typeface.createFromAsset(getContext().getAssets(),"Roboto-Medium.ttf");
        mBtnUpgradePlan = mBarView.findViewById(R.id.btn_upgrade_plan);
        mBtnUpgradePlan.setOnClickListener(mClickListener);
        mBtnUpgradePlan.setTypeface(typeFaceUpgradePlan);

        Typeface typeFaceChangePlan = Typeface.createFromAsset(getContext().getAssets(),"Roboto-Regular.ttf");
        mBtnChangePlan = mBarView.findViewById(R.id.btn_change_plan);
        mBtnChangePlan.setOnClickListener(mClickListener);
        mBtnChangePlan.setTypeface(typeFaceChangePlan);

        mBtnChangePlanFromOld = mBarView.findViewById(R.id.btn_change_plan_from_old);
        mBtnChangePlanFromOld.setOnClickListener(mClickListener);
        mBtnChangePlanFromOld.setTypeface(typeFaceChangePlan);

        // Notification History
        mBarView.findViewById(R.id.layout_notifications_bg).setOnClickListener(mClickListener);
        mNotificationsBadge = mBarView.findViewById(R.id.text_notifications_badge);

        // Home
        mBarView.findViewById(R.id.btn_drawer_home).setOnClickListener(mClickListener);
        // Create Account
        mBarView.findViewById(R.id.btn_drawer_create_account).setOnClickListener(mClickListener);
        // News
        mBarView.findViewById(R.id.btn_drawer_news).setOnClickListener(mClickListener);
        // Setting
        mBarView.findViewById(R.id.btn_drawer_settings).setOnClickListener(mClickListener);
        // FW Download
        mBarView.findViewById(R.id.btn_drawer_firmware_download).setOnClickListener(mClickListener);
        // InApp Billing
        mBarView.findViewById(R.id.btn_drawer_inapp_subscribe).setOnClickListener(mClickListener);
        // Help
        mBarView.findViewById(R.id.btn_drawer_help).setOnClickListener(mClickListener);
        mImageHelpSupExpension = mBarView.findViewById(R.id.img_drawer_help_sub_expension);
        mViewHelpSubBg = mBarView.findViewById(R.id.btn_drawer_help_sub_bg);
        // The help sub-menu starts collapsed; the btn_drawer_help handler toggles it.
        mViewHelpSubBg.setVisibility(GONE);
        mBarView.findViewById(R.id.btn_drawer_app_manual).setOnClickListener(mClickListener);
        mBarView.findViewById(R.id.btn_drawer_video_tutorials).setOnClickListener(mClickListener);
        mBarView.findViewById(R.id.btn_drawer_email).setOnClickListener(mClickListener);
        mBarView.findViewById(R.id.btn_drawer_about_us).setOnClickListener(mClickListener);
        mBarView.findViewById(R.id.btn_drawer_sim_guide).setOnClickListener(mClickListener);
        mBarView.findViewById(R.id.btn_drawer_quick_start_guide).setOnClickListener(mClickListener);
        mBarView.findViewById(R.id.btn_drawer_terms_policies).setOnClickListener(mClickListener);
        mBarView.findViewById(R.id.btn_drawer_safety_notice).setOnClickListener(mClickListener);
        mBarView.findViewById(R.id.btn_drawer_legal_notice).setOnClickListener(mClickListener);
        // Log out
        mViewLogOut = mBarView.findViewById(R.id.btn_drawer_logout);
        mViewLogOut.setOnClickListener(mClickListener);

        // Fills the version label once at setup; it is not refreshed afterwards.
        displayVersionInfo();
    }

    /**
     * A count of 0 hides the badge; any other value, negative included, is shown as its decimal
     * text, for example 12 shows "12".
     */
    public void setNotificationsBadgeCount(int count) {
        if (count == 0)
            mNotificationsBadge.setVisibility(GONE);
        else {
            mNotificationsBadge.setVisibility(VISIBLE);
            mNotificationsBadge.setText(Integer.toString(count));
        }
    }

    /**
     * Switches the drawer between the logged-out and logged-in layouts according to whether the
     * stored user token is empty, and records the result in isLogin. It runs at construction and
     * again on every drawer state change, so the menu follows logins and logouts made elsewhere.
     */
    private void checkLogin() {
        CloudPasswordController pwdCtr = CloudPasswordController.getCloudPasswordController(null);

        // An empty token means logged out: only Log In is shown, and the id, notifications, plan
        // panels and all three plan buttons are hidden.
        if (pwdCtr.get_cloud_user_token().isEmpty()) {
            mBarView.findViewById(R.id.layout_login_id_bg).setVisibility(GONE);
            ((TextView) mBarView.findViewById(R.id.text_login_id)).setText(pwdCtr.get_cloud_id());

            mBarView.findViewById(R.id.layout_notifications_bg).setVisibility(GONE);

            mViewLogIn.setVisibility(VISIBLE);
            mViewLogOut.setVisibility(GONE);
            mSubscribedInfoBg.setVisibility(GONE);
            mUserTypeInfoBg.setVisibility(GONE);

            mBtnUpgradePlan.setVisibility(GONE);
            mBtnChangePlan.setVisibility(GONE);
            mBtnChangePlanFromOld.setVisibility(GONE);

            isLogin = false;
        } else {
            mBarView.findViewById(R.id.layout_login_id_bg).setVisibility(VISIBLE);
            ((TextView) mBarView.findViewById(R.id.text_login_id)).setText(pwdCtr.get_cloud_id());
            // The avatar letter is the upper-cased first character of the cloud id, so an id "abc"
            // shows "A"; this relies on the id having at least one character whenever a token
            // exists.
            String firstAlphabet = pwdCtr.get_cloud_id().substring(0, 1).toUpperCase();
            ((TextView) mBarView.findViewById(R.id.text_login_id_first_alphabet)).setText(firstAlphabet);

            mBarView.findViewById(R.id.layout_notifications_bg).setVisibility(VISIBLE);

            mViewLogIn.setVisibility(GONE);
            mViewLogOut.setVisibility(VISIBLE);

            // User type "SubMaster" or "User" shows a role label in place of the subscription
            // panel; any other value shows the subscription panel.
            String userType = mCloudPasswordCtr.getUserType();
            if ( userType.compareTo("SubMaster") == 0)
            {
                mSubscribedInfoBg.setVisibility(GONE);
                mUserTypeInfoBg.setVisibility(VISIBLE);
                mTextUserTypeInfo.setText(R.string.submaster);
            }
            else if ( userType.compareTo("User") == 0 )
            {
                mSubscribedInfoBg.setVisibility(GONE);
                mUserTypeInfoBg.setVisibility(VISIBLE);
                mTextUserTypeInfo.setText(R.string.user);
            }
            else
            {
                mSubscribedInfoBg.setVisibility(VISIBLE);
                mUserTypeInfoBg.setVisibility(GONE);
            }

            // Exactly one plan button is chosen by subscription type: 1 shows Upgrade, 10001 to
            // 10003 show Change, 1004 or 1005 show Change-from-old, and any other type hides all
            // three.
            int subscribingTypeNow = mCloudPasswordCtr.getSubscribingType();

            if(subscribingTypeNow == 1)
            {
                mBtnUpgradePlan.setVisibility(VISIBLE);
                mBtnChangePlan.setVisibility(GONE);
                mBtnChangePlanFromOld.setVisibility(GONE);
            }
            else if(subscribingTypeNow == 10001 || subscribingTypeNow == 10002 || subscribingTypeNow == 10003 )
            {
                mBtnUpgradePlan.setVisibility(GONE);
                mBtnChangePlan.setVisibility(VISIBLE);
                mBtnChangePlanFromOld.setVisibility(GONE);
            }
            else if(subscribingTypeNow == 1004 || subscribingTypeNow == 1005 )
            {
                mBtnUpgradePlan.setVisibility(GONE);
                mBtnChangePlan.setVisibility(GONE);
                mBtnChangePlanFromOld.setVisibility(VISIBLE);
            }
            else
            {
                mBtnUpgradePlan.setVisibility(GONE);
                mBtnChangePlan.setVisibility(GONE);
                mBtnChangePlanFromOld.setVisibility(GONE);
            }

            isLogin = true;
        }
    }

    /**
     * Returns true only when Wi-Fi is enabled and the current access point's BSSID passes
     * isBlackVueMac; the SSID is only checked for null and is not compared.
     */
    public boolean isConnectedBlackVueAP() {
        WifiManager wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifimanager != null) {
            if (wifimanager.isWifiEnabled()) {
                WifiInfo wifiinfo = wifimanager.getConnectionInfo();
                String ssid = wifiinfo.getSSID();
                if (ssid != null) {
                    // WifiManager reports the SSID wrapped in double quotes when it can be decoded
                    // as UTF-8, so the quotes are removed before use.
                    String curSSID = ssid.replaceAll("\"", "");
                    String curBSSID = wifiinfo.getBSSID();

                    if (curSSID != null && curBSSID != null) {
                        if (isBlackVueMac(curBSSID)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    // Matches the BSSID against known dashcam MAC address prefixes
    public static boolean isBlackVueMac(String mac)
    {
        // Uses String.contains, so each prefix matches anywhere in the string and the match is
        // case-sensitive; the checks run in order and the first hit returns true.
        if(mac.contains("78:44:76:A6:8"))
        {
            return true;
        }
        if (mac.contains("78:44:76"))
        {
            return true;
        }
        if(mac.contains("00:25:42"))
        {
            return true;
        }
        return false;
    }

    private static final String CS_EMAIL = "cs@vendor.example";

    /**
     * Runs the firmware-info download off the UI thread and reports the status code back on the UI
     * thread.
     */
    private class downloadFirmwareInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute after
         * doInBackground has finished, so the value is already set when it is read. -1 is the
         * starting value.
         */
        private int httpResult = -1;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, so show_fw_download may show dialogs and start activities.
            show_fw_download(httpResult);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Returns 0 on success, -1000 when the download throws FileNotFoundException, and -1
            // for any other failure.
            httpResult = temporary_download_firmware_info();

            return null;
        }
    }

    /**
     * Runs only when PTA_Application reports no dash-cam Wi-Fi link, since the firmware server
     * must be reached over a normal network. firmwareinfo.ini is read from the app's files
     * directory; the tmp.dat path stays /data/data/a.b/files/tmp.dat for package a.b, which
     * FirmwareMenu and MainActivity compare against.
     */
    public void start_fw_download(){
        // When PTA_Application reports a dash-cam access point connection, no download is
        // attempted and a dialog asks for a mobile network instead.
        if(PTA_Application.isConnectedBlackVueAP() == false) {
            String downpath = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
            mFWInfoini_with_path = downpath + "firmwareinfo.ini";
            mFWInfoini = "firmwareinfo.ini";
            // Both paths are set before the task starts, because doInBackground reads mFWInfoini
            // and mFWInfoini_with_path and show_fw_download passes mDownloadPathString on to
            // FirmwareMenu.
            mDownloadPathString = "/data/data/" + mContext.getPackageName() + "/files/" + DOWNLOADED_ZIP;
            new downloadFirmwareInfoAsyncTask().execute();
        } else {
            alert_ok_dialog(getResources().getString(R.string.only_mobile_network_function));
        }
    }
    public String mFWInfoini_with_path = null;
    public String mFWInfoini = null;
    /**
     * Any negative code shows an error dialog; zero or above opens FirmwareMenu. Only -1000 gets
     * the "no server configuration" text, and every other negative value, such as -1, gets the
     * "not in network" text.
     */
    private void show_fw_download(int HttpResult_downloadinfo){
        if(0 > HttpResult_downloadinfo){
            String title = "";
            String desc = "";
            if (HttpResult_downloadinfo == -1000) {
                desc = getResources().getString(R.string.no_server_fw_upgrade_config);
            } else {
                desc = mContext.getResources().getString(R.string.not_in_network);
            }
            CustomDialog dialog = null;
            dialog = new CustomDialog(mContext, R.drawable.dinfo, title, desc, true, false);
            dialog.show();
        } else {
            // A release counts as new when the last index the user saw is below the latest known
            // index: for example, last 3 and latest 5 gives true.
            boolean newFirmwareRelease = PTA_Application.getLastViewNewFirmwareIndex() < PTA_Application.getLatestNewFirmwareIndex();
            Intent viewIntent = new Intent(mContext, FirmwareMenu.class);
            viewIntent.putExtra(STORAGE_DOWNLOAD_PATH, mDownloadPathString);
            viewIntent.putExtra("NewFirmwareRelease", newFirmwareRelease);
            mActivity.startActivityForResult(viewIntent, 0);
            // Recording the latest index as seen after launching means the next visit passes false
            // until a higher index appears.
            PTA_Application.setLastViewNewFirmwareIndex(PTA_Application.getLatestNewFirmwareIndex());
        }
    }

    /**
     * Deletes any earlier info file, downloads a fresh one into the app's files directory and
     * parses it through the shared FirmwareUpgradeInfoFile. It returns the download's negative
     * code unchanged, -1 if parsing fails, or 0.
     */
    private int temporary_download_firmware_info()
    {
        // 0. if firmware_info file exist, delete file
        File fwinfoini_with_path = new File(mFWInfoini_with_path);
        // Removes an earlier copy first, so an old file is not left on disk when the new download
        // fails.
        if (fwinfoini_with_path.exists())
        {
            fwinfoini_with_path.delete();
        }

        // The host comes from the system property "firmware.server" when it is set, otherwise from
        // the built-in default.
        String download_url = "https://" + System.getProperty("firmware.server", "firmware.vendor.example") + "/fw_folder/firmware_info.json";

        int httpResult = -1;

        // 1. get latest firmware information
        httpResult = temporary_download_from_http(download_url,
                mFWInfoini, 0, -1);
        // An early return skips parsing, so a failed download never reaches loadFWUpgradeInfo.
        if (httpResult < 0)
        {
            return httpResult;
        }

        // 2. load ini file & read
        mFWUpgradeInfoFile = FirmwareUpgradeInfoFile
                .getFirmwareUpgradeInfoFile();
        // Loads from the full path, which is the same file that openFileOutput wrote under the
        // bare name mFWInfoini.
        mFWUpgradeInfoFile.loadFWUpgradeInfo(mFWInfoini_with_path);
        if (mFWUpgradeInfoFile == null)
        {
            return -1;
        }
        else if (!mFWUpgradeInfoFile.isLoadSuccess())
        {
            return -1;
        }

        // At this point httpResult is 0, the only success value that temporary_download_from_http
        // returns.
        return httpResult;
    }

    /**
     * Writes the response body to the file "out" in the app's private files directory. That is the
     * same directory start_fw_download takes from getFilesDir, so the file can later be loaded by full
     * path.
     */
    private int temporary_download_from_http(String url, String out,
                                   int nOutputLocation, long startPos) {
        // All three streams are declared outside the try block so the finally block can close
        // whichever ones were opened.
        InputStream in = null;
        OutputStream osFile = null;

        FileOutputStream fos = null;

        try {

            // append a timestamp so the download bypasses caches
            String downloadurl = url + "?_=" + System.currentTimeMillis();

            try {
                // open output file (internal store)
                fos = mContext.getApplicationContext().openFileOutput(out, Context.MODE_PRIVATE);

                // Buffers the writes; closing osFile in the finally block flushes the remaining
                // bytes into fos.
                osFile = new BufferedOutputStream(fos);

                // set timeout : 6 sec
                HttpURLConnection urlConnection = PTA_Application
                        .openConnection(downloadurl);
                // Connect and read timeouts are each 1000 * 6 = 6000 ms; a timeout throws and ends
                // in the generic -1 path.
                urlConnection.setConnectTimeout(1000 * 6);
                urlConnection.setReadTimeout(1000 * 6);

                in = urlConnection.getInputStream();

                // stream copy -> file
                int nread = 0;
                byte[] data = new byte[1024];

                // Copies the body in 1024-byte chunks until read returns -1 at end of stream,
                // writing only the nread bytes actually filled each time.
                while ((nread = in.read(data)) != -1) {
                    osFile.write(data, 0, nread);
                }

            } catch (FileNotFoundException fne) {
                // openFileOutput and HttpURLConnection.getInputStream both throw
                // FileNotFoundException; the latter does so for an HTTP 404, so a missing info
                // file on the server ends here with -1000.
                return -1000;
            }

        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
            // Any other failure, including a connect or read timeout, returns -1; show_fw_download
            // then shows the not-in-network message.
            return -1;
        } finally {
            // The finally block runs before any of the returns takes effect, so streams are closed
            // on success and failure alike, and close errors are ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (osFile != null) {
                    osFile.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioe) {

            }
        }
        // Reached only after a full copy; because the finally block has already closed osFile, the
        // data is on disk before the caller parses it.
        return 0;
    }
    /**
     * Shared parser instance, refilled by each download in temporary_download_firmware_info.
     */
    FirmwareUpgradeInfoFile mFWUpgradeInfoFile = null;

    /**
     * Shows msg in a CustomDialog with no icon and no title; the trailing true and false are
     * passed through as given.
     */
    public void alert_ok_dialog(String msg)
    {
        CustomDialog dialog = new CustomDialog(mContext, 0, "", msg, true, false);
        dialog.show();
    }
    private int NETWORK_CHECK_OK = 0;
    private int NETWORK_CHECK_BLACKVUE = 1;
    private int NETWORK_CHECK_NOT_CONNECT = 2;
    /**
     * Gate for network-backed menu items: the dash-cam access point check runs before the online
     * check, so on that access point the user sees the mobile-network message and not the offline
     * one. Each failure shows its own dialog and returns its code; callers go on only on
     * NETWORK_CHECK_OK.
     */
    private int networkConnectionCheck()
    {
        if(PTA_Application.isConnectedBlackVueAP() == true)
        {
            String msg = mContext.getResources().getString(R.string.only_mobile_network_function);
            CustomDialog dialog = null;
            dialog = new CustomDialog(mContext, 0, "", msg, true, false);
            dialog.show();
            return NETWORK_CHECK_BLACKVUE;
        }

        if(PTA_Application.isOnline() == false)
        {
            String msg = mContext.getResources().getString(R.string.not_in_network);
            CustomDialog dialog = null;
            dialog = new CustomDialog(mContext, R.drawable.dinfo, "", msg, true, false);
            dialog.show();
            return NETWORK_CHECK_NOT_CONNECT;
        }

        return NETWORK_CHECK_OK; // Online
    }

    /**
     * Carries out a deferred menu code after the drawer has closed. Most cases start an activity
     * through mActivity, either at once or after networkConnectionCheck passes. The MEMORY, FOTA,
     * STORE and SUPPORT cases do nothing, and unknown codes fall through the switch with no
     * effect.
     */
    private void moveActivity(int type){
        // Created on the calling thread, which is the UI thread when reached from onDrawerClosed;
        // only the account-create case posts to it.
        final Handler handler = new Handler();

        switch (type) {
            case HOME_MENU_HOME:
            {
                mMenuTouchListener.drawerHomeMenuTouch(HOME_MENU_HOME);
            }
            break;
            case HOME_MENU_MEMORY:
            {
            }
            break;
            case HOME_MENU_SETTING:
            {
                // The settings screen gets the app's files directory as "path", mode 2 and request
                // code 900, so the host activity can tell this result apart from the 0 used by the
                // other launches.
                PTA_Application.getOSLanguage();
                Intent intent = null;
                intent = new Intent(mContext, ConfigurationAppSettingAct.class);
                String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
                intent.putExtra("path", path);
                intent.putExtra("mode", 2);
                mActivity.startActivityForResult(intent, 900);

            }
            break;
            case HOME_MENU_INFO:
            {
                Intent viewIntent = new Intent(mContext, InfoActivity.class);
                viewIntent.putExtra("mode", "info");
                mActivity.startActivityForResult(viewIntent, 0);
            }
            break;
            case HOME_MENU_FOTA:
            {
            }
            break;
            case HOME_MENU_STORE:
            {
            }
            break;
            case HOME_MENU_SUPPORT:
            {
            }
            break;
            case HOME_MENU_ACCOUNT_CREATE:
            {
                if (networkConnectionCheck() == NETWORK_CHECK_OK)
                {
                    // The launch is posted so that LoginActivity starts after the current UI
                    // callback returns; GOTO 7 is the value passed to LoginActivity for this
                    // entry.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("GOTO", 7);
                            mActivity.startActivityForResult(intent, 0);
                        }
                    });
                }
            }
            break;
            case HOME_MENU_VIDEO_TUTORIALS:
            {
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    Intent viewIntent = new Intent(mContext, InfoActivity.class);
                    viewIntent.putExtra("mode", "video_tutorials");
                    mActivity.startActivityForResult(viewIntent, 0);
                }
            }
            break;
            case HOME_MENU_NOTICES:
            {
                // Notices receive the cloud id and user token as extras, and the latest notice
                // index is then stored as the last one viewed.
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    Intent viewIntent = new Intent(mContext, InfoActivity.class);
                    viewIntent.putExtra("mode", "notices");
                    viewIntent.putExtra("cloudid", mCloudPasswordCtr.get_cloud_id());
                    viewIntent.putExtra("usertoken", mCloudPasswordCtr.get_cloud_user_token());
                    mActivity.startActivityForResult(viewIntent, 0);
                    PTA_Application.setLastViewNoticeIndex(PTA_Application.getLatestNoticeIndex());
                }
            }
            break;
            case HOME_MENU_HELP_ARTICLES:
            {
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    Intent viewIntent = new Intent(mContext, InfoActivity.class);
                    viewIntent.putExtra("mode", "help_articles");
                    mActivity.startActivityForResult(viewIntent, 0);
                }
            }
            break;
            case HOME_MENU_CONTACT_US:
            {
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    // Sends an ACTION_SEND text/plain intent with only the recipient filled in, so
                    // the user picks the app that handles it.
                    String[] address = {CS_EMAIL};
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, address);

                    mActivity.startActivity(emailIntent);
                }
            }
            break;
            case HOME_MENU_HELP:
            {
                Intent viewIntent = new Intent(mContext, InfoActivity.class);
                viewIntent.putExtra("mode", "help");
                mActivity.startActivityForResult(viewIntent, 0);
            }
            break;
            case HOME_MENU_TERMS_CONDITIONS:
            {
                Intent viewIntent = new Intent(mContext, InfoActivity.class);
                viewIntent.putExtra("mode", "terms_and_conditions");
                mActivity.startActivityForResult(viewIntent, 0);
            }
            break;
            case HOME_MENU_BLACKVUE_COM:
            {
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/"));
                    mActivity.startActivity(viewIntent);
                }
            }
            break;
            case HOME_MENU_SIM_GUIDE:
            {
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://helpcenter.vendor.example/hc/en-us/sections/360004182952-SIM-Activation-Guide-LTE-Series-For-Australia-and-Japan-Market-Only-"));
                    mActivity.startActivity(viewIntent);
                }
            }
            break;
            case HOME_MENU_QUICK_START_GUIDE:
            {
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    Intent viewIntent = new Intent(mContext, InfoActivity.class);
                    viewIntent.putExtra("mode", "quick_start_guides");
                    mActivity.startActivityForResult(viewIntent, 0);
                }
            }
            break;
            case HOME_MENU_LOGIN:
            {
                mMenuTouchListener.drawerHomeMenuTouch(HOME_MENU_LOGIN);
            }
            break;
            case HOME_MENU_LOGOUT:
            {
                mMenuTouchListener.drawerHomeMenuTouch(HOME_MENU_LOGOUT);
            }
            break;
            case HOME_MENU_ACCOUNT_SETTING:
            {
                // Each of these network-gated cases does nothing more after a failed check,
                // because networkConnectionCheck has already shown its own dialog.
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    Intent viewIntent = new Intent(mContext, AccountSettingActivity.class);
                    mActivity.startActivityForResult(viewIntent, 0);
                }
            }
            break;
            case HOME_MENU_ALARM_LIST:
            {
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    Intent viewIntent = new Intent(mContext, InfoActivity.class);
                    viewIntent.putExtra("mode", "alarm");
                    mActivity.startActivityForResult(viewIntent, 0);

                    // Opening the alarm list clears the badge count kept by BadgeController; the
                    // drawer badge then shows whatever resetNotificationsCount returns, and a
                    // return of 0 hides it.
                    BadgeController badgeController = BadgeController.getBadgeController(PTA_Application.getAppContext());
                    badgeController.resetBadgeCount();
                    setNotificationsBadgeCount(PTA_Application.resetNotificationsCount());
                }
            }
            break;
            case HOME_MENU_IN_APP_BILLING:
            case HOME_MENU_IN_APP_BILLING_CHANGE:
            case HOME_MENU_IN_APP_BILLING_INFO_FREE:
            case HOME_MENU_IN_APP_BILLING_INFO_SMART:
            {
                // All four billing codes share one path: when not logged in, LoginActivity opens
                // with GOTO 400; otherwise InAppBillingActivity opens with GOTO 400 to 403, chosen
                // by the code.
                if (mCloudPasswordCtr.isLogin() == false)
                {
                    Intent viewIntent = new Intent(mActivity, LoginActivity.class);
                    viewIntent.putExtra("GOTO", 400);
                    mActivity.startActivityForResult(viewIntent, 0);
                } else {
                    Intent viewIntent = new Intent(mContext, InAppBillingActivity.class);
                    // The change flow requires the payment method to be exactly "android" and
                    // subscribRegistered not to be "true"; either failure shows the
                    // iap_os_error_android dialog.
                    if (type == HOME_MENU_IN_APP_BILLING_CHANGE) {
                        if(mCloudPasswordCtr.getPaymentMethod().compareTo("android") != 0) {
                            String msg = getResources().getString(R.string.iap_os_error_android);
                            CustomDialog dialog = null;
                            dialog = new CustomDialog(mContext, 0, "", msg, true, false);
                            dialog.show();
                            // This break leaves the whole switch, so no activity is started after
                            // the error dialog.
                            break;
                        }
                        if(mCloudPasswordCtr.getSubscribRegistered().compareTo("true") == 0) {
                            String msg = getResources().getString(R.string.iap_os_error_android);
                            CustomDialog dialog = null;
                            dialog = new CustomDialog(mContext, 0, "", msg, true, false);
                            dialog.show();
                            break;
                        }
                        // GOTO 401 is sent only on the change path, and only after both checks
                        // pass.
                        viewIntent.putExtra("GOTO", 401);
                    } else if (type == HOME_MENU_IN_APP_BILLING) {
                        viewIntent.putExtra("GOTO", 400);
                    } else if (type == HOME_MENU_IN_APP_BILLING_INFO_FREE) {
                        viewIntent.putExtra("GOTO", 402);
                    } else if (type == HOME_MENU_IN_APP_BILLING_INFO_SMART) {
                        viewIntent.putExtra("GOTO", 403);
                    }
                    mActivity.startActivityForResult(viewIntent, 0);
                }
            }
            break;
            case HOME_MENU_READ_ME:
            {
                showDriverWarningMessage();
            }
            break;
            case HOME_MENU_LEGAL_NOTICE:
            {
                showLegalNoticeMessage();
            }
            break;
        }

    }

    /**
     * Shows the readme title with the driving-warning text in a CustomDialog with no icon.
     */
    public void showDriverWarningMessage()
    {
        String title = getResources().getString(R.string.readme);
        String desc = getResources().getString(R.string.warning_while_driving_text);
        CustomDialog dialog = new CustomDialog(mContext, 0, title, desc, true, false);
        dialog.show();
    }

    /**
     * Shows the legal-notice title and text in the same kind of dialog as
     * showDriverWarningMessage.
     */
    public void showLegalNoticeMessage()
    {
        String title = getResources().getString(R.string.s_legal_notice);
        String desc = getResources().getString(R.string.s_it_is_your_responsibility_to_use_the_dash_camera);
        CustomDialog dialog = new CustomDialog(mContext, 0, title, desc, true, false);
        dialog.show();
    }

    /**
     * Reads versionName from the package manager and falls back to the app_version string resource
     * when it is missing or empty.
     */
    private String getAppVersion() {
        String appVer = "";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVer = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        if (appVer == null || appVer.isEmpty())
            appVer = mContext.getString(R.string.app_version);

        return appVer;
    }

    /**
     * Builds the footer label as company_name plus " v" and the version. When
     * CloudController.CLOUD_HOST contains "delta", "_" and the host are appended; for example,
     * versionName "2.1" gives " v2.1_" followed by the host.
     */
    private void displayVersionInfo()
    {
        // The starting value remains only if the package lookup throws NameNotFoundException.
        String appVersion = "1.00";

        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        // A null or empty versionName returns early and leaves the label as the layout defines it.
        if (appVersion == null || appVersion.isEmpty())
            return;

        String fullVersion;
        if ( CloudController.CLOUD_HOST.contains("delta")) {
            fullVersion = " v" + appVersion + "_" + CloudController.CLOUD_HOST;
        }
        else {
            fullVersion = " v" + appVersion;
        }

        TextView tvVersionInfo = mBarView.findViewById(R.id.text_app_version_info);
        tvVersionInfo.setText(mContext.getString(R.string.company_name) + fullVersion);
    }

    /**
     * Turns a tap into a pending mMenuType code and, unless bCloseDrawer is cleared, closes the
     * drawer; the code then runs from onDrawerClosed, not here. Cases that set no code leave the
     * earlier mMenuType value unchanged.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cleared by cases that only show a dialog or expand a section, so the drawer stays
            // open for them.
            boolean bCloseDrawer = true;
            switch (view.getId()){

                case R.id.btn_upgrade_plan:
                    mMenuType = HOME_MENU_IN_APP_BILLING;
                    break;
                case R.id.btn_change_plan:
                    mMenuType = HOME_MENU_IN_APP_BILLING_CHANGE;
                    break;
                case R.id.btn_change_plan_from_old:
                {
                    // Types 1004 and 1005 each show their own message and keep the drawer open;
                    // other types set no code, so the drawer just closes.
                    int type = mCloudPasswordCtr.getSubscribingType();
                    if ( type == 1004 || type == 1005 ) {
                        String desc = "";
                        if ( type == 1004) // payment message
                            desc = getResources().getString(R.string.iap_desc3_payment_plan);
                        else if ( type == 1005) // upgrade message
                            desc = getResources().getString(R.string.upgrade_plan_d2);
                        CustomDialog dialog = new CustomDialog(mContext, 0, "", desc, true, false);
                        dialog.show();
                        bCloseDrawer = false;
                    }
                }
                    break;

                // When logged in, this opens account settings once the drawer closes; when logged
                // out, it shows a "log in first" dialog and still closes the drawer.
                case R.id.layout_login_id_bg:
                    if (isLogin)
                        mMenuType = HOME_MENU_ACCOUNT_SETTING;
                    else {
                        String desc = getResources().getString(R.string.please_try_again_after_login);
                        CustomDialog dialog = new CustomDialog(mContext, 0, "", desc, true, false);
                        dialog.show();
                    }
                    break;

                case R.id.layout_notifications_bg:
                    if (isLogin)
                        mMenuType = HOME_MENU_ALARM_LIST;
                    else {
                        String desc = getResources().getString(R.string.please_try_again_after_login);
                        CustomDialog dialog = new CustomDialog(mContext, 0, "", desc, true, false);
                        dialog.show();
                    }
                    break;

                case R.id.btn_drawer_home:
                    mMenuType = HOME_MENU_HOME;
                    break;

                case R.id.btn_drawer_create_account:
                    mMenuType = HOME_MENU_ACCOUNT_CREATE;
                    break;

                case R.id.btn_drawer_news:
                    mMenuType = HOME_MENU_NOTICES;
                    break;

                case R.id.btn_drawer_settings:
                    mMenuType = HOME_MENU_SETTING;
                    break;

                case R.id.btn_drawer_inapp_subscribe:
                    mMenuType = HOME_MENU_IN_APP_BILLING;
                    break;

                case R.id.layout_subscribed_info_bg:
                {
                    // Type 1 maps to the INFO_FREE code and 10001 to 10003 map to INFO_SMART; any
                    // other type clears the pending code and keeps the drawer open.
                    int subscribingType = mCloudPasswordCtr.getSubscribingType();
                    if(subscribingType == 1)
                        mMenuType = HOME_MENU_IN_APP_BILLING_INFO_FREE;
                    else if(subscribingType == 10001 || subscribingType == 10002 || subscribingType == 10003 )
                        mMenuType = HOME_MENU_IN_APP_BILLING_INFO_SMART;
                    else
                    {
                        mMenuType = -1;
                        bCloseDrawer = false;
                    }
                }
                    break;

                case R.id.btn_drawer_firmware_download:
                    // The only action that does not wait for the drawer to close: the download
                    // task starts now, and FirmwareMenu opens when the task finishes.
                    start_fw_download();
                    break;

                // Uses isShown to decide whether the help sub-list is currently displayed, flips
                // its visibility, swaps the arrow icon, and keeps the drawer open.
                case R.id.btn_drawer_help:
                    if (mViewHelpSubBg.isShown()) {
                        mViewHelpSubBg.setVisibility(GONE);
                        mImageHelpSupExpension.setBackgroundResource(R.drawable.img_menu_expension);
                    } else {
                        mViewHelpSubBg.setVisibility(VISIBLE);
                        mImageHelpSupExpension.setBackgroundResource(R.drawable.img_menu_reduction);
                    }
                    bCloseDrawer = false;
                    break;

                case R.id.btn_drawer_app_manual:
                    mMenuType = HOME_MENU_HELP_ARTICLES;
                    break;

                case R.id.btn_drawer_video_tutorials:
                    mMenuType = HOME_MENU_VIDEO_TUTORIALS;
                    break;

                case R.id.btn_drawer_email:
                    mMenuType = HOME_MENU_CONTACT_US;
                    break;

                case R.id.btn_drawer_about_us:
                    mMenuType = HOME_MENU_BLACKVUE_COM;
                    break;

                case R.id.btn_drawer_sim_guide:
                    mMenuType = HOME_MENU_SIM_GUIDE;
                    break;

                case R.id.btn_drawer_quick_start_guide:
                    mMenuType = HOME_MENU_QUICK_START_GUIDE;
                    break;

                case R.id.btn_drawer_terms_policies:
                    mMenuType = HOME_MENU_TERMS_CONDITIONS;
                    break;

                case R.id.btn_drawer_safety_notice:
                    mMenuType = HOME_MENU_READ_ME;
                    break;

                case R.id.btn_drawer_legal_notice:
                    mMenuType = HOME_MENU_LEGAL_NOTICE;
                    break;

                case R.id.btn_drawer_login:
                    // When already logged in, the tap sets no code, so only the drawer closes.
                    if (!isLogin)
                        mMenuType = HOME_MENU_LOGIN;
                    break;

                case R.id.btn_drawer_logout:
                    mMenuType = HOME_MENU_LOGOUT;
                    break;
            }

            // Closes toward Gravity.START, so the drawer is expected on the start edge of the
            // DrawerLayout.
            if (bCloseDrawer)
                mDrawerLayout.closeDrawer(Gravity.START);
        }
    };


    /**
     * DrawerListener that the host attaches to its DrawerLayout: it refreshes the drawer's
     * contents when it opens, runs the pending menu code when it closes, and re-runs checkLogin on
     * every state change.
     */
    public class RightMenuListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerOpened(View drawerView) {
            PTA_Application.getLastViewNewFirmwareIndex();
            PTA_Application.getLatestNewFirmwareIndex();

            PTA_Application.getLastViewNoticeIndex();
            PTA_Application.getLatestNoticeIndex();

            // Each opening reloads the badge count and the plan name and camera counts, so values
            // changed while the drawer was closed are shown.
            int notificationsCount = PTA_Application.getNotificationsCount();
            setNotificationsBadgeCount(notificationsCount);

            CloudPasswordController pwdCtr = CloudPasswordController.getCloudPasswordController(null);
            String subscribedName = pwdCtr.getSubscribedName();
            pwdCtr.getUserType();
            // Formats menuitem_cameras with the registered count and the limit count; Locale.US
            // keeps the digits in Western form whatever the device locale is.
            String cameraCount = String.format(Locale.US, mContext.getString(R.string.menuitem_cameras)
                    , pwdCtr.getCameraRegisteredCount()
                    , pwdCtr.getCameraLimitCount());
            int subscribingTypeNow = pwdCtr.getSubscribingType();
            if(subscribingTypeNow == 1 || subscribingTypeNow == 10001 || subscribingTypeNow == 10002 || subscribingTypeNow == 10003 )
            {
                mTextSubscribedName.setTextColor(getResources().getColor(R.color.blue1));
            }
            else
            {
                mTextSubscribedName.setTextColor(getResources().getColor(R.color.text_default));
            }
            mTextSubscribedName.setText(subscribedName);
            mTextCameraCount.setText(cameraCount);

            // Reapplies the same clickability rule as initMenuItem, since the subscription type
            // may have changed since the drawer was built.
            int subscribingTypeNow1 = mCloudPasswordCtr.getSubscribingType();
            if(subscribingTypeNow1 == 1 || subscribingTypeNow1 == 10001 || subscribingTypeNow1 == 10002 || subscribingTypeNow1 == 10003 )
            {
                mSubscribedInfoBg.setClickable(true);
                mSubscribedInfoBg.setOnClickListener(mClickListener);
            }
            else
                mSubscribedInfoBg.setClickable(false);
        }

        @Override
        public void onDrawerClosed(View view) {
            // Running the action only after the drawer has fully closed keeps the new activity or
            // dialog from appearing under the closing drawer; resetting to -1 stops it from
            // running again on the next close.
            if (mMenuType != -1){
                moveActivity(mMenuType);
                mMenuType = -1;
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // Called on every state change, including the start of a drag, so the login-dependent
            // views are already current while the drawer is opening.
            checkLogin();
        }
    }

}
