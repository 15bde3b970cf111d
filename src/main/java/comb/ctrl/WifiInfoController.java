/*
 * Finds nearby access points or connected clients and hands their names and MAC addresses to a
 * listener through integer status codes. In AP mode, initWifiInfo clears the two parallel lists in
 * WifiInfoList, turns Wi-Fi on if needed, starts a scan and registers a one-shot WiFiScanReceiver
 * whose callback fills the lists after a MAC prefix filter. A 30-second handler post reports
 * failure unless the processed results cancel it. In station mode the lists are filled from the
 * kernel ARP table instead. initWifiInfo must run first, since it creates the list and the
 * WifiManager the other methods use, and results come back only through the listener.
 */
package comb.ctrl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class WifiInfoController {

    private WifiInfoList wifiInfoList;
    /**
     * When true the scan keeps only access points whose BSSID matches a prefix constant; when
     * false it keeps only those that don't.
     */
    private boolean mIsBlackvueWifi = true;
    private Context mContext = null;
    /**
     * Called from the scan receiver, worker threads and the handler, so it must be set before any
     * scan starts; a null listener makes those calls throw.
     */
    WifiInfoControllerListener listener ;

    /**
     * Created on the constructing thread, which must have a Looper; the delayed failure report
     * runs on that thread.
     */
    private Handler mHandler=null;

    public static final int WIFI_ACTIVATING = 1;
    public static final int WIFI_ACTIVATE_SUCCESS = 2;
    public static final int WIFI_ACTIVATE_FAIL = 3;
    public static final int GET_WIFI_LIST_SUCCESS = 4;
    public static final int GET_WIFI_LIST_FAIL = 5;

    public static final int WIFI_LIST_REFRESH = 6;

    /**
     * Compared against BSSIDs and ARP-table MACs by isBlackVueMac as case-sensitive substrings.
     */
    public static final String BLACKVUE_MAC_HEAD1 = "78:44:76:A6:8";
    public static final String BLACKVUE_MAC_HEAD2 = "78:44:76";
    public static final String BLACKVUE_MAC_HEAD3 = "00:25:42";

    WifiManager mWifiManager;
    private WifiActivateThread mWifiActivateThread;
    private WifiRefreshThread mWifiRefreshThread;

    /**statics for network mode **/
    public static final int AP_MODE = 100;
    public static final int STATION_MODE = 101;
    /**
     * Set by initWifiInfo(int); the no-argument initWifiInfo leaves it at AP_MODE.
     */
    private int mNetworkMode = AP_MODE;


    public WifiInfoController(Context context){
        mContext = context;
        mIsBlackvueWifi = true;
        mHandler=new Handler();
    }

    public WifiInfoController(Context context, boolean is_blackvue_wifi){
        mContext = context;
        mIsBlackvueWifi = is_blackvue_wifi;
        mHandler=new Handler();
    }

    /**
     * Two parallel lists kept in step by index: entry i of the name list belongs to entry i of the
     * MAC list, in result order unless reordered.
     */
    public class WifiInfoList {

        private ArrayList<String> wifiArrayList = new ArrayList<String>();
        private ArrayList<String> bSSIDArrayList = new ArrayList<String>();

        public ArrayList<String> getWifiArrayList() {
            return wifiArrayList;
        }

        public ArrayList<String> getbSSIDArrayList() {
            return bSSIDArrayList;
        }

        public String SSID(int index){
            return wifiArrayList.get(index);
        }
        public String bSSID(int index){
            return bSSIDArrayList.get(index);
        }

        /**
         * Moves the first entry whose MAC equals strMac exactly to the front of both lists,
         * keeping the pairs aligned; for MACs [A, B, C] and strMac C the result is [C, A, B]. With
         * no match, or on an empty list, nothing changes, and duplicates after the first match
         * stay in place.
         */
        public void lineupWifiArrayList(String strMac) {
            int iArrayLength = bSSIDArrayList.size();
            for (int i = 0; i < iArrayLength; i++) {
                if (bSSIDArrayList.get(i).compareTo(strMac) == 0) {
                    String strBssid = bSSIDArrayList.remove(i);
                    bSSIDArrayList.add(0, strBssid);
                    String strSsid = wifiArrayList.remove(i);
                    wifiArrayList.add(0, strSsid);
                    break;
                }
            }
        }
    }

    public interface WifiInfoControllerListener {
        public void statusChange(int status);
    }


    public WifiInfoList getWifiInfoList() {
        return wifiInfoList;
    }

    public void setListener(WifiInfoControllerListener l) {
        listener = l;
    }

    /**
     * Starts AP-mode discovery with a fresh list; results arrive later through the listener, not
     * as a return value.
     */
    public void initWifiInfo(){
        wifiInfoList = new WifiInfoList();
        mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        GetWifiInfoArray();
    }

    /**
     * Runs WifiRefresh off the calling thread because it sleeps for several seconds; requires
     * initWifiInfo to have set mWifiManager and the list.
     */
    public void refreshWifiInfo(){
        mWifiRefreshThread = new WifiRefreshThread();
        mWifiRefreshThread.start();
    }

    /**
     * Empties both lists before the scan starts, so nothing from an earlier scan survives a scan
     * that fails.
     */
    private void GetWifiInfoArray() {
        if (wifiInfoList.wifiArrayList.size() > 0)
            wifiInfoList.wifiArrayList.clear();
        if (wifiInfoList.bSSIDArrayList.size() > 0)
            wifiInfoList.bSSIDArrayList.clear();
         checkWifiEnabled();

    }

    /**
     * If Wi-Fi is off, enabling is asynchronous, so a worker thread polls until it is on and then
     * calls back into this method, which then takes the scan branch. Otherwise it starts a scan
     * and registers a fresh receiver for the results broadcast.
     */
    public void checkWifiEnabled() {
        WifiManager wm;
        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
            mWifiActivateThread = new WifiActivateThread();
            mWifiActivateThread.start();
        } else {
            wm.startScan();
            BroadcastReceiver receiver = new WiFiScanReceiver();
            mContext.registerReceiver(receiver, new IntentFilter(
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            // report failure if no scan result arrives within 30 seconds
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancelled by removeCallbacksAndMessages in GetWifiList when results are
                    // processed within the 30 seconds.
                    listener.statusChange(GET_WIFI_LIST_FAIL);
                }
            }, 30000);
            Log.e("WifiInfoController", "startScan");
        }
    }

    public class WiFiScanReceiver extends BroadcastReceiver {
        public void onReceive(Context c, Intent intent) {
            // Unregisters on the first broadcast, so each registration handles one set of results.
            mContext.unregisterReceiver(this);
            GetWifiList();
        }
    }

    /**
     * Rebuilds both lists from the latest scan results through the MAC prefix filter, then reports
     * success and cancels the pending timeout. Null results report failure and return before the
     * lists are touched.
     */
    private void GetWifiList() {
        WifiManager wm_scan;
        wm_scan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wm_scan.getScanResults();
        if (scanResults == null) {
            listener.statusChange(GET_WIFI_LIST_FAIL);
            return;
        }
        wifiInfoList.wifiArrayList.clear();
        wifiInfoList.bSSIDArrayList.clear();
        int arraySize = scanResults.size();
        for (int i = 0; i < arraySize; i++) {
            ScanResult result = scanResults.get(i);
            String toastOutput = String.format(
                    "BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d",
                    result.BSSID, result.SSID, result.capabilities,
                    result.frequency, result.level);
            Log.e("BlackVue",toastOutput);
            String bssid_code = result.BSSID;
            // Skips an entry when "not matching" equals mIsBlackvueWifi: with the flag true, a
            // BSSID outside the prefixes gives true == true and is skipped; with it false, a
            // matching BSSID gives false == false and is skipped.
            if(!isBlackVueMac(bssid_code) == mIsBlackvueWifi){
                continue;
            }
            wifiInfoList.wifiArrayList.add(result.SSID);
            wifiInfoList.bSSIDArrayList.add(bssid_code);
        }
        listener.statusChange(GET_WIFI_LIST_SUCCESS);
        // Removes every pending callback and message on mHandler, including the 30-second failure
        // post.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Waits for Wi-Fi to come on after setWifiEnabled(true), then re-enters checkWifiEnabled.
     */
    private class WifiActivateThread extends Thread {
        boolean cancel_openration = false;

        WifiActivateThread() {
            cancel_openration = false;
        }

        public void run() {
            // The cancel flag is read only here, so stop_operation has an effect only if called
            // before run starts.
            if (cancel_openration) {
                return;
            }
            WifiManager wm_t;
            wm_t = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            int i;
            // Polls 21 times (i from 0 to 20) at one-second intervals; if Wi-Fi never reports
            // enabled, failure is sent after about 21 seconds.
            for (i = 0; i <= 20; i++) {
                if (!wm_t.isWifiEnabled()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Waits 5 seconds after Wi-Fi turns on before scanning; checkWifiEnabled
                        // then runs on this worker thread and posts its timeout to mHandler.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    checkWifiEnabled();
                    return;
                }
            }
            listener.statusChange(GET_WIFI_LIST_FAIL);
        }

        public void stop_operation(){
            cancel_openration = true;
        }

        public void setState(int state){
        }
    };

    /**
     * Blocks with sleeps, so it is called only from WifiRefreshThread. The enable loop waits
     * about 21 s before reporting failure.
     */
    public void WifiRefresh(){
        WifiManager wm_t;
        wm_t = mWifiManager;

        if (!wm_t.isWifiEnabled()) {
            wm_t.setWifiEnabled(true);
            //thread 대기 1초
            int i = 0;
            while(!wm_t.isWifiEnabled()){
                // Checks run with i from 0 to 21: the first 21 pass and each sleep one second, and
                // the 22nd reports failure.
                if (i++ > 20) {
                    listener.statusChange(GET_WIFI_LIST_FAIL);
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Same 5-second settling delay as the activate thread, taken here even when Wi-Fi was
            // already on.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (wifiInfoList.wifiArrayList.size() > 0)
            wifiInfoList.wifiArrayList.clear();
        if (wifiInfoList.bSSIDArrayList.size() > 0)
            wifiInfoList.bSSIDArrayList.clear();
        // Unlike checkWifiEnabled, no timeout is posted here, so a scan that never delivers
        // results reports nothing.
        wm_t.startScan();
        BroadcastReceiver receiver = new WiFiScanReceiver();
        Log.e("WifiInfoController","SCAN_RESULTS_AVAILABLE_ACTION");
        mContext.registerReceiver(receiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    private class WifiRefreshThread extends Thread {
        public void run() {
            WifiRefresh();
        }
        public void stop_operation(){
        }
    };

    /**
     * Selects the discovery path by mode; a value other than STATION_MODE or AP_MODE creates the
     * list but reports nothing.
     */
    public void initWifiInfo(int network_mode){
        wifiInfoList = new WifiInfoList();
        mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        mNetworkMode = network_mode;
        if(mNetworkMode == STATION_MODE) {
            getClientList();
        }
        else if(mNetworkMode == AP_MODE){
            GetWifiInfoArray();
        }
    }
    public void getClientList() {

        if (wifiInfoList.wifiArrayList.size() > 0)
            wifiInfoList.wifiArrayList.clear();
        if (wifiInfoList.bSSIDArrayList.size() > 0)
            wifiInfoList.bSSIDArrayList.clear();


        BufferedReader br = null;
        String strLine;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            while ((strLine = br.readLine()) != null) {
                String[] splitted = strLine.split(" +");
                if (splitted != null) {
                    String mac = splitted[3];

                    System.out.println("Mac : Outside If " + mac);
                    // The header line gives "type" at index 3 and fails this pattern, so only
                    // hardware-address rows reach the prefix test.
                    if (mac.matches("..:..:..:..:..:..")) {
                        if(isBlackVueMac(mac)){
                            wifiInfoList.wifiArrayList.add(splitted[0]);
                            wifiInfoList.bSSIDArrayList.add(mac);
                        }
                    }
                }
            }
            listener.statusChange(GET_WIFI_LIST_SUCCESS);

        } catch (Exception e) {
            listener.statusChange(GET_WIFI_LIST_FAIL);
        } finally {
            FileManager.closeQuietly(br);
        }
    }

    /**
     * True if the string contains any of the three prefixes anywhere, not only at the start;
     * comparison is case-sensitive.
     */
    public boolean isBlackVueMac(String mac){
        if(mac.contains(BLACKVUE_MAC_HEAD1))
            return true;
        if(mac.contains(BLACKVUE_MAC_HEAD2))
            return true;
        if(mac.contains(BLACKVUE_MAC_HEAD3))
            return true;
        return false;
    }
}
