/*
 * Connects the app to a camera's Wi-Fi access point from a saved SSID and password, then hands the
 * login itself to a WifiController. One shared instance is fetched through
 * getWifiConnectionManager, which rebinds it to the current activity and listener. startWifiLogin
 * chooses the route by Android version. From Android 10 it asks ConnectivityManager for the
 * network, and networkCallback reports the outcome to the listener. Older versions turn Wi-Fi on
 * if needed, check location permissions, enable the matching saved network and call the
 * controller's login, and the activity must forward permission results to
 * onRequestPermissionsResult for request code 900 to finish.
 */
package comb.ctrl;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import comb.android.common.MutableBoolean;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.gui.CustomDialog;

import java.util.List;

public class WifiConnectionManager {

    private WifiController.WifiConnectionControllerListener mWifiConnectionControllerListener;

    private Activity mParentActiviy;
    private Context mContext;
    private WifiController mWifiConnectionCtr;

    private String mLoginCameraName = "";
    private String mLoginSSID = "";
    private String mLoginMAC = "";
    private String mLoginPassword = "";
    private String mLoginModelName = "";
    private String mLoginFWVersion = "";
    private String mLoginFWLanguage = "";

    /**
     * Created on first use by getWifiConnectionManager and reused after that.
     */
    private static WifiConnectionManager mWifiConnectionManager = null;
    private WifiActivateAsyncTask mWifiActivateAsyncTask = null;
    /**
     * Background step of the pre-Android-10 route: turns Wi-Fi on if it is off, waits for it, then
     * runs the permission check that leads to enableNetWork and login. The ssid, password and MAC
     * fields must be set before execute.
     */
    private class WifiActivateAsyncTask extends AsyncTask<Void, String, Void> {

        public String ssid = null;
        public String password = null;
        public String MAC = null;
        public boolean isAutoLogin = true;
        private ProgressDialog dialog = null;
        /**
         * Set by onCancelled and polled by the wait loop in doInBackground, so a cancel ends the
         * wait within about one second.
         */
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if( dialog != null) { dialog.dismiss(); dialog = null; }
            } catch(Exception e) {}
        }
        @Override
        protected void onPostExecute(Void param) {
            try {
                if( dialog != null) { dialog.dismiss(); dialog = null; }
            } catch(Exception e) {}
            super.onPostExecute(param);
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean timeout = false;
            WifiManager wifimanager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            if( !wifimanager.isWifiEnabled() ) {
                wifimanager.setWifiEnabled(true);
                int idx = 0;
                // Polls once per second. idx reaches 14 after 14 sleeps, so the wait gives up
                // after about 14 seconds.
                while(true) {
                    if( cancel_oper.getBoolean() ) return null;
                    if( wifimanager.isWifiEnabled() ) break;
                    try{ Thread.sleep(1000);} catch(InterruptedException e) {e.printStackTrace();}
                    idx++;
                    if( idx > 13) {
                        timeout = true;
                        break;
                    }
                }
                // On timeout the controller's login is still tried with the task's credentials,
                // and enableNetWork and the permission check are skipped.
                if( timeout ) {
                    mWifiConnectionCtr.login(ssid, password, MAC, isAutoLogin);
                    return null;
                }
                mLoginSSID = ssid;
                mLoginMAC = MAC;
                // Waits 10 seconds after Wi-Fi turns on before configured networks are handled;
                // the branch where Wi-Fi was already on goes straight on.
                try{ Thread.sleep(10000);} catch(InterruptedException e) {e.printStackTrace();}
                enableNeworkPermissionCheck();
            }
            else {
                mLoginSSID = ssid;
                mLoginMAC = MAC;
                enableNeworkPermissionCheck();
            }
            return null;
        }

    }

    /**
     * Each call replaces the activity, context and listener on the shared instance and builds a
     * new WifiController that registers its receiver. The latest caller's activity and listener
     * therefore get all later callbacks.
     */
    public static WifiConnectionManager getWifiConnectionManager(Activity parent, WifiController.WifiConnectionControllerListener pl)
    {
        if( mWifiConnectionManager == null)
            mWifiConnectionManager = new WifiConnectionManager();

        mWifiConnectionManager.mParentActiviy = parent;
        mWifiConnectionManager.mContext = parent;

        mWifiConnectionManager.mWifiConnectionControllerListener = pl;

        mWifiConnectionManager.initWifiController();
        return mWifiConnectionManager;

    }

    private void initWifiController() {
        mWifiConnectionCtr = new WifiController(mParentActiviy);
        mWifiConnectionCtr.setListener(mWifiConnectionControllerListener);
        mWifiConnectionCtr.registerWifiInfoReceiver();

    }
    /**
     * A password longer than 32 characters goes through PittaCrypto.PittaDecode and is trimmed;
     * shorter ones are used as given. mLoginMAC is not set here and keeps its previous value. On
     * Android 10 and later with Wi-Fi off, the Wi-Fi settings screen opens with request code 4102
     * and this call starts no connection.
     */
    public void startWifiLogin(String main_ssid, String main_password) {
        mLoginSSID = main_ssid;

        if(main_password.length() > 32)
            mLoginPassword = new PittaCrypto().PittaDecode(main_password).trim();
        else
            mLoginPassword = main_password;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiManager wifimanager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            if( !wifimanager.isWifiEnabled() ) {
                Intent panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mParentActiviy.startActivityForResult(panelIntent, 4102);
            }
            else
                startWifiLogin_Q();
        }
        else
            startWifiLogin();

    }

    private void startWifiLogin() {
        // Check if the main AP is the same as the connected one in the app
        WifiManager wifimanager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        // getSSID commonly returns the name in double quotes, so mLoginSSID matches only if it is
        // held in that same form. A mismatch starts the background task; a match goes straight to
        // login.
        String ssid = wifimanager.getConnectionInfo().getSSID().replace("\"\"","\"");
        if (!mLoginSSID.equals(ssid)) {
            mWifiActivateAsyncTask = new WifiActivateAsyncTask();
            mWifiActivateAsyncTask.ssid = mLoginSSID;
            mWifiActivateAsyncTask.password = mLoginPassword;
            mWifiActivateAsyncTask.MAC = mLoginMAC;
            mWifiActivateAsyncTask.isAutoLogin = true;
            mWifiActivateAsyncTask.execute();
        }
        else {
            mWifiConnectionCtr.login(mLoginSSID, mLoginPassword, mLoginMAC, true);
        }
    }

    /**
     * From Android 6 both fine and coarse location must be granted before networks are enabled and
     * login starts. Otherwise they are requested with code 900 and the work resumes in
     * onRequestPermissionsResult. It can run on the AsyncTask's background thread.
     */
    private void enableNeworkPermissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                enableNetWork(mLoginSSID, mLoginMAC, mContext);
                mWifiConnectionCtr.login(mLoginSSID, mLoginPassword, mLoginMAC, true);
            }
            else {
                mParentActiviy.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 900);
            }
        }
        else {
            enableNetWork(mLoginSSID, mLoginMAC, mContext);
            mWifiConnectionCtr.login(mLoginSSID, mLoginPassword, mLoginMAC, true);
        }
    }

    /**
     * Only grantResults[0] is examined, then both permissions are checked again; if the first was
     * granted and the other was not, nothing more happens. A denial or an empty result shows the
     * dialog that leads to app settings.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 900: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        enableNetWork(mLoginSSID, mLoginMAC, mContext);
                        mWifiConnectionCtr.login(mLoginSSID, mLoginPassword, mLoginMAC, true);
                    }

                }
                else {
                    showGotoPermissionSetting(mContext.getString(R.string.permission_location_msg));
                }
            }
            break;
        }
    }

    /**
     * OK opens this app's detail page in system settings; the cancel listener does nothing.
     */
    private void showGotoPermissionSetting(String message) {
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent( );
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                // The activity is started from the application context rather than an activity,
                // which is why FLAG_ACTIVITY_NEW_TASK is added.
                intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                PTA_Application.getAppContext().startActivity(intent);
            }
        };


        View.OnClickListener cancelListener = new View.OnClickListener()
        {
            @Override public void onClick(View view) {}
        };

        CustomDialog alertDialog = new CustomDialog(mContext,
                R.drawable.dinfo,
                "",
                message,
                okListener,
                cancelListener
        );

        alertDialog.setButtonText(mContext.getString(R.string.permission_setting),mContext.getString(R.string.str_no));
        alertDialog.show();
    }

    /**
     * Returns at once without fine location. Compares SSIDs with quotes removed: each non-matching
     * network met before the match is disabled. The first match is enabled with others disabled,
     * its BSSID replaces mLoginMAC, and the loop stops after a 2 second wait. With no match, every
     * configured network is disabled.
     */
    private void enableNetWork(String ssid, String mac, Context context) {
        WifiManager wifimanager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        List<WifiConfiguration> configurations = wifimanager.getConfiguredNetworks();
        if( configurations == null ) return;
        for(WifiConfiguration configuration : configurations) {
            String macAddress = configuration.BSSID;
            String configSsid = configuration.SSID != null ? configuration.SSID.replace("\"","") : "";
            ssid = ssid.replace("\"","");
            if( configSsid != null && configSsid.equals(ssid) ) {
                wifimanager.enableNetwork(configuration.networkId, true);

                mLoginMAC = macAddress;
                try{ Thread.sleep(2000);} catch(InterruptedException e) {e.printStackTrace();}
                break;
            }
            else {
                boolean isEnabled = wifimanager.disableNetwork(configuration.networkId);
                Log.e("Wifi_login", "Disable " + configuration.SSID + "  ========  " + configuration.networkId+"   "+isEnabled);
            }
        }
    }

    /**
     * Delegates to the controller, passing true.
     */
    public void startCommuConnectAsyncTask(){
        mWifiConnectionCtr.startCommuConnectAsyncTask(true);
    }

//==============================================================================================================================
//Android 10+ wifi selector
//==============================================================================================================================
    ConnectivityManager connectivityManager;
    /** The camera's Wi-Fi network this process is bound to; null while there is none. */
    public Network mCurrentWifi = null;
    /**
     * Only a WPA2 passphrase is set. Any exception while building or requesting, such as the
     * builder's IllegalArgumentException for a passphrase that is not ASCII, is reported to the
     * listener on the main thread as a failed connection (82).
     */
    private void startWifiLogin_Q() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                        .setSsid(mLoginSSID)
                        .setWpa2Passphrase(mLoginPassword)
                        .build();
                NetworkRequest nr = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .setNetworkSpecifier(wifiNetworkSpecifier)
                        .build();
                // Kept in a field so unregisterNetworkCallback and onAvailable use the same
                // manager.
                connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.requestNetwork(nr, networkCallback, 40000); // search for the network for up to 40 seconds
            }
            catch (Exception e){
                // Posted, so the caller's own steps after this call (its loading indicator) come
                // first, as they do before any network callback.
                new Handler(Looper.getMainLooper()).post(() -> mWifiConnectionControllerListener.wifiConnectionResult(WifiController.RESULT_CONNECT_FAIL));
            }
        }
    }
    /**
     * Clears the process binding and drops the request. Returns false below Android 10 or when no
     * request was made on this instance. Unregistering a callback that is not registered throws
     * IllegalArgumentException, so it should run once per request.
     */
    public boolean unregisterNetworkCallback(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (connectivityManager != null) {
                connectivityManager.bindProcessToNetwork(null);
                connectivityManager.unregisterNetworkCallback(networkCallback);
                return true;
            }
        }
        return false;
    }
    /**
     * requestNetwork gets no Handler, so these methods run on a system callback thread, not the
     * main thread, unlike the failure posted in startWifiLogin_Q.
     */
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            mCurrentWifi = network;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Binding sends this process's new sockets over this network instead of the
                // default one.
                connectivityManager.bindProcessToNetwork(network);
            }else {
                ConnectivityManager.setProcessDefaultNetwork(network);
            }
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            int ipAddress = wifi.getConnectionInfo().getIpAddress();
            // getIpAddress packs the address low byte first, and 0 means none is known, in which
            // case the static IP is left alone. Example: 0x0101A8C0 gives 192.168.1.1.
            if (ipAddress != 0) {
                String ipStr = "";
                ipStr += String.valueOf(ipAddress & 0xff) + "."
                        + String.valueOf((ipAddress >> 8) & 0xff) + "."
                        + String.valueOf((ipAddress >> 16) & 0xff) + "."
                        + String.valueOf(ipAddress >> 24 & 0xff);

                mWifiConnectionCtr.setAPStaticIp(ipStr);
            }
            mWifiConnectionControllerListener.wifiConnectionResult(WifiController.RESULT_CONNECT_OK);
        }

        // Called when no matching network is found within the 40 second limit or the request is
        // otherwise declined.
        @Override
        public void onUnavailable() {
            mWifiConnectionControllerListener.wifiConnectionResult(WifiController.RESULT_CONNECT_FAIL); }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            // Losing and lost both report a failed connection, so the listener can get a failure
            // after an earlier success.
            mWifiConnectionControllerListener.wifiConnectionResult(WifiController.RESULT_CONNECT_FAIL); }

        @Override
        public void onLost(Network network) {
            // Clears the current network; the process binding stays until
            // unregisterNetworkCallback.
            mCurrentWifi = null;
            mWifiConnectionControllerListener.wifiConnectionResult(WifiController.RESULT_CONNECT_FAIL); }
    };


}
