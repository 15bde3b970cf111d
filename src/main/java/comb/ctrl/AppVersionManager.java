/*
 * Checks whether a newer or mandatory app release exists and reports the outcome on the thread
 * that built the manager. checkNewAppVersion shows a progress dialog and starts a worker thread.
 * The worker downloads a JSON description, stores newer firmware info with PTA_Application, and
 * compares the server versions with the installed version name. It writes its outcome into
 * mCheckResult and posts to mAfterDown, whose handler hides the progress and calls the listener.
 * For a LATEST or NEW_VERSION outcome the handler also records the check time, which
 * needAppVersionCheck uses to limit checks to one per 24 hours.
 */
package comb.ctrl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class AppVersionManager {
    /**
     * Static, so every instance reads and writes the preferences of the most recently constructed
     * manager.
     */
    private static SharedPreferences mPreferences;
    /**
     * Result codes for AppVersionCheckListener; FORCE_NEW_VERSION and FAIL leave the last check
     * time unchanged, so those outcomes are checked again next time.
     */
    public static int APPVERSION_LATEST = 0;
    public static int APPVERSION_NEW_VERSION = 1;
    public static int APPVERSION_FORCE_NEW_VERSION = 2;
    public static int APPVERSION_FAIL = 99;
    private ProgressDialog progress_dialog;
    private final String NEW_APP_VERSION_INFO_URL = "https://" + System.getProperty("update.server", "update.vendor.example") + "/app/new_app_fw_info.json";
    /**
     * 24 hours in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private final long after24Hour = 1000L * 60 * 60 * 24;
    private GetAppVersionThread mThread;
    /**
     * The worker thread fills these from the downloaded JSON. They keep their values across checks
     * on the same instance and stay empty on a first check whose download never reaches the parse.
     */
    private String mForceUpdate = "false", mForceUpdateVersion = "";
    private String mNewAppVersion = "", mInstalledAppVersion = "";
    /**
     * The worker writes this before posting to mAfterDown, and handleMessage reads it afterwards.
     */
    private int mCheckResult = APPVERSION_LATEST;

    public interface AppVersionCheckListener {
        void appVersionCheckResult(int result);
    }

    private Context mContext = null;
    private AppVersionCheckListener mListener;

    /**
     * The context itself must implement AppVersionCheckListener, or the cast throws
     * ClassCastException.
     */
    public AppVersionManager(Context context) {
        mContext = context;
        mListener = (AppVersionCheckListener) mContext;
        mPreferences = getPreferences();
    }

    public AppVersionManager(Context context, AppVersionCheckListener listener) {
        mContext = context;
        mListener = listener;
        mPreferences = getPreferences();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void setVersionCheckTime() {
        long current = System.currentTimeMillis();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong("app_version_check_time", current);
        editor.commit();
    }

    private long getVersionCheckTime() {
        return mPreferences.getLong("app_version_check_time", 0);
    }

    /**
     * The stored time defaults to 0, so a device that never checked gets true. A stored time at or
     * after now, as after the clock is set back, also gives true. Example: a check at 10:00
     * followed by a call at 09:59 the next day gives false; a call at 10:00 or later gives true.
     */
    public boolean needAppVersionCheck() {
        long current = System.currentTimeMillis();
        long before = getVersionCheckTime();

        if (before >= current)
            return true;

        if (before + after24Hour <= current)
            return true;

        return false;
    }

    /**
     * Passing false skips the 24-hour throttle. It returns false only when throttling blocks the
     * check; the result itself arrives later through the listener.
     */
    public boolean checkNewAppVersion(boolean checkNeed) {
        if (checkNeed) {
            if (!needAppVersionCheck())
                return false;
        }

        // handleMessage dismisses this progress when the worker posts its result, on success and
        // on failure.
        createCustomProgress("", mContext.getResources().getString(R.string.new_version_checking));
        mThread = new GetAppVersionThread(NEW_APP_VERSION_INFO_URL);
        mThread.start();
        return true;
    }

    class GetAppVersionThread extends Thread {
        String mAddr;

        GetAppVersionThread(String addr) {
            mAddr = addr;
        }

        public void run() {
            try {
                URL url = new URL(mAddr);
                AppVersionManager.trustAllHosts();
                // A null connection skips the download without an exception, so the comparison
                // below runs on whatever version strings are already set.
                HttpURLConnection conn = PTA_Application.openConnection(mAddr);
                InputStream is = null;

                if (conn != null) {
                    try {
                    // The timeouts are 3 s to connect and 2 s per read; exceeding either throws,
                    // and the outer catch turns that into APPVERSION_FAIL.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(2000);
                    conn.setDefaultUseCaches(false);

                    int responseStatus = conn.getResponseCode();
                    // A non-200 status skips the body without an error. On a first check the
                    // version fields are then still empty, so versionNumber throws and the result
                    // is APPVERSION_FAIL.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //name ,type-> new_app_fw_info.json
                        is = conn.getInputStream();
                        BufferedReader responseBuffer = new BufferedReader(new InputStreamReader(is));
                        try {
                        StringBuffer buffer = new StringBuffer();
                        String responseString;
                        while (true) {
                            responseString = responseBuffer.readLine();
                            if (responseString == null)
                                break;
                            buffer.append(responseString);
                        }
                        responseString = buffer.toString();

                        JSONObject jo = new JSONObject(responseString);
                        JSONObject jo1 = jo.getJSONObject("new_app_info");
                        JSONObject jo2 = jo1.getJSONObject("android");
                        // A missing key makes getJSONObject or getString throw JSONException,
                        // which ends the run as APPVERSION_FAIL.
                        mNewAppVersion = jo2.getString("new_version");
                        mForceUpdate = jo2.getString("force_update");

                        // The force version is used only when force_update is exactly "true".
                        // Otherwise it becomes "0.0", which compares as 0 and cannot exceed the
                        // installed version.
                        if (mForceUpdate.compareTo("true") == 0) {
                            if (jo2.has("force_update_version"))
                                mForceUpdateVersion = jo2.getString("force_update_version");
                            else
                                mForceUpdateVersion = "0.0";
                        } else
                            mForceUpdateVersion = "0.0";

                        JSONObject joNew = jo.getJSONObject("new_firmware_info");
                        String date = joNew.getString("date");

                        //최신 정보를 저장한다.
                        int newDate = Integer.parseInt(date);
                        int preDate = PTA_Application.getLatestNewFirmwareIndex();
                        if (preDate < newDate) {
                            PTA_Application.setLatestNewFirmwareIndex(newDate);
                            PTA_Application.setAppAndFWInfo(responseString);
                        }
                        } finally {
                            responseBuffer.close();
                        }
                    }
                    } finally {
                        // The connection is closed even when reading or parsing throws, before the
                        // outer catch reports failure.
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                mCheckResult = APPVERSION_FAIL;
                mAfterDown.sendEmptyMessage(0);
                return;
            }

            mInstalledAppVersion = getInstalledAppVersion();
            // Everything except digits and dots is stripped from all three versions; for example,
            // "1.2.3-beta" becomes "1.2.3".
            mInstalledAppVersion = mInstalledAppVersion.replaceAll("[^0-9.]", "");
            mNewAppVersion = mNewAppVersion.replaceAll("[^0-9.]", "");
            mForceUpdateVersion = mForceUpdateVersion.replaceAll("[^0-9.]", "");
            // Identical strings skip the numeric comparison and report APPVERSION_LATEST.
            if (mNewAppVersion.equals(mInstalledAppVersion)) {
                mCheckResult = APPVERSION_LATEST;
                mAfterDown.sendEmptyMessage(0);
                return;
            }

            //Compare NewVersion & InstalledVersion from this
            try {
                String installedVer = mInstalledAppVersion;
                try {
                    float a = Float.parseFloat(installedVer);
                } catch (NumberFormatException e) {
                    // A version with two or more dots is not a float, so its last part is dropped:
                    // "1.2.3" becomes "1.2".
                    installedVer = installedVer.substring(0, installedVer.lastIndexOf("."));
                }

                // Example: installed "1.10", new "1.9" and force "0.0" give i = 1,000,010, n =
                // 1,000,009 and f = 0, so the result is APPVERSION_LATEST. A force version above
                // the installed one wins even when the new version is not larger.
                long i = versionNumber(installedVer);
                long n = versionNumber(truncateVersion(mNewAppVersion));
                long f = versionNumber(truncateVersion(mForceUpdateVersion));
                //0.0 newVersion is equal/less than installed version
                //0.1 newVersion's more than installed version
                //0.2 forceUpdate is more than installed version
                if (Long.compare(f, i) > 0) {
                    mCheckResult = APPVERSION_FORCE_NEW_VERSION;
                } else if (Long.compare(n, i) > 0) {
                    mCheckResult = APPVERSION_NEW_VERSION;
                } else {
                    mCheckResult = APPVERSION_LATEST;
                }
            } catch (NumberFormatException e) {
                mCheckResult = APPVERSION_FAIL;
            }
            mAfterDown.sendEmptyMessage(0);
            return;
        }
    }

    /**
     * The handler holds the manager only weakly, so a queued message does not keep the manager
     * alive; if the manager is gone, the message is dropped. The implicit no-argument Handler
     * constructor binds it to the Looper of the thread that constructs the manager, and
     * handleMessage runs on that thread.
     */
    private static class AppVersionCheckResultHandler extends Handler {
        private final WeakReference<AppVersionManager> appVersionNanager;

        public AppVersionCheckResultHandler(AppVersionManager manager) {
            appVersionNanager = new WeakReference<AppVersionManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            AppVersionManager manager = appVersionNanager.get();
            if (manager != null)
                manager.handleMessage(msg);
        }
    }

    /**
     * Drops the last dot-separated part only when the string is not a float: "2.1.5" becomes
     * "2.1", while "2.1" and "" come back unchanged.
     */
    private static String truncateVersion(String ver) {
        try {
            Float.parseFloat(ver);
        } catch (NumberFormatException e) {
            int dot = ver.lastIndexOf(".");
            if (dot >= 0)
                return ver.substring(0, dot);
        }
        return ver;
    }

    /**
     * "major.minor" as one number ordered by major, then minor part, so 1.10 is above 1.9 (as
     * floats 1.10 would be 1.1). A further part stays in the minor one and throws
     * NumberFormatException, as the float parse did.
     */
    private static long versionNumber(String ver) {
        String[] part = ver.split("\\.", 2);
        return Long.parseLong(part[0]) * 1000000L + (part.length > 1 ? Long.parseLong(part[1]) : 0);
    }

    private AppVersionCheckResultHandler mAfterDown = new AppVersionCheckResultHandler(this);

    /**
     * Without a listener the progress is still dismissed, but the check time is not saved.
     */
    private void handleMessage(Message msg) {
        destroyCustomProgress();
        if (mListener != null) {
            mListener.appVersionCheckResult(mCheckResult);
            if (mCheckResult != APPVERSION_FORCE_NEW_VERSION && mCheckResult != APPVERSION_FAIL) {
                //버젼 체크를 성공적으로 했을 경우 Last check time을 바꾼다.
                setVersionCheckTime();
            }
        }
    }

    /**
     * Falls back to "1.00" only when the package lookup fails.
     */
    public static String getInstalledAppVersion() {
        String result = "1.00";
        try {
            PackageInfo packageInfo = PTA_Application.getAppContext().getPackageManager().getPackageInfo(PTA_Application.getAppContext().getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    void createCustomProgress(String title, String msg) {
        PTA_Application.createCustomProgress(mContext, title, msg);
    }

    public void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    /**
     * Any exception here is printed and swallowed, so the worker goes on to open its connection
     * either way.
     */
    private static void trustAllHosts() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustMamagerFactory = TrustManagerFactory.getInstance("x509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustMamagerFactory.init(keyStore);
            sslContext.init(null, trustMamagerFactory.getTrustManagers(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
