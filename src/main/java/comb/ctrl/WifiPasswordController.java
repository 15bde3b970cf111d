/*
 * Keeps Wi-Fi passwords keyed by network name in a HashMap that is loaded from a serialized file
 * in the app's data directory when the object is built and rewritten whole after each change.
 * Passwords are held in the map as the output of PittaEncode and passed back through PittaDecode,
 * so callers give and receive plain values. Load and save errors are swallowed: a missing or
 * unreadable file starts an empty map, and a failed write is not reported to callers.
 */
package comb.ctrl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import comb.android.etc.PittaCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class WifiPasswordController {
    private HashMap<String, String> mHashMapWifiPassword = null;
    private PittaCrypto mPittaCrypto = null;
    private Context mContext = null;
    
    /**
     * Reads the whole map with ObjectInputStream; the cast is unchecked, and any failure,
     * including an empty path from get_wifi_info_file_path, falls through to an empty map.
     */
    public WifiPasswordController(Context context) {
        mContext = context;
        mPittaCrypto = new PittaCrypto();

        String file_path = get_wifi_info_file_path();

        FileInputStream istream = null;
        try {
            File file1 = new File(file_path);
            istream = new FileInputStream(file1);
            ObjectInputStream p = new ObjectInputStream(istream);
            mHashMapWifiPassword = (HashMap<String, String>) p.readObject();
            p.close();
        }
        catch (Exception e) {
        }
        finally {
            FileManager.closeQuietly(istream);
        }

        if(mHashMapWifiPassword == null) {
            mHashMapWifiPassword = new HashMap<String, String>();
        }
    }
    public void init_wifi_password_hashmap() {
    }

    /**
     * Builds dataDir plus "/wifi.dat" from the package's ApplicationInfo; returns an empty string
     * if the package lookup fails, which the writers treat as a reason to return early.
     */
    public String get_wifi_info_file_path() {
        String app_data_dir="";

        try {
            PackageManager m = mContext.getPackageManager();
            String s = mContext.getPackageName();
            PackageInfo p = m.getPackageInfo(s, 0);
            app_data_dir = p.applicationInfo.dataDir;
        }
        catch(Exception e) {
            return "";
        }

        return app_data_dir + "/wifi.dat";
    }

    /**
     * The path check comes before the put, so when the path is unavailable the password is not
     * stored even in memory. An existing entry for the same name is replaced.
     */
    public void set_wifi_password(String wifi_name, String wifi_password) {
        String file_path = get_wifi_info_file_path();
        
        if(file_path == "")
            return;

        String
                encoded_wifi_password = mPittaCrypto.PittaEncode(wifi_password);
        mHashMapWifiPassword.put(wifi_name, encoded_wifi_password);

        FileOutputStream istream = null;
        try {
            File file1 = new File(file_path);
            istream = new FileOutputStream(file1);
            ObjectOutputStream p = new ObjectOutputStream(istream);

            // Writes the entire map, so the file always mirrors the full in-memory map after a
            // successful write.
            p.writeObject(mHashMapWifiPassword);

            p.close();
        }
        catch(Exception e) {
        }
        finally {
            FileManager.closeQuietly(istream);
        }
    }

    public void setWifiPassword(String wifi_name, String wifi_password) {
        set_wifi_password(wifi_name, wifi_password);
    }

    /**
     * Returns the decoded password, or null for an unknown name because the map lookup replaces
     * the empty-string default.
     */
    public String get_wifi_password(String wifi_name) {
        String wifi_password = "";

        if(mHashMapWifiPassword != null) {
            wifi_password = mHashMapWifiPassword.get(wifi_name);
            if (wifi_password != null) {
                wifi_password = mPittaCrypto.PittaDecode(wifi_password);
            }
        }

        return wifi_password;
    }

    /**
     * Tests for a stored value without decoding it.
     */
    public boolean isSavedPassword(String wifi_name) {
        if(mHashMapWifiPassword == null)
            return false;

        String wifi_password = mHashMapWifiPassword.get(wifi_name);
        if (wifi_password != null) {
            return true;
        }
        return false;
    }

    /**
     * Unlike set_wifi_password, removes the entry from memory before the path check, so the
     * removal holds for this instance even when it cannot be saved.
     */
    public void deletePassword(String wifi_name) {
    	mHashMapWifiPassword.remove(wifi_name);

        String file_path = get_wifi_info_file_path();

        if(file_path == "")
            return;

        FileOutputStream istream = null;
        try {
            File file1 = new File(file_path);
            istream = new FileOutputStream(file1);
            ObjectOutputStream p = new ObjectOutputStream(istream);

            p.writeObject(mHashMapWifiPassword);

            p.close();
        }
        catch(Exception e) {
        }
        finally {
            FileManager.closeQuietly(istream);
        }
    }
    
    /**
     * Returns a new raw list copied from the key set, so changes to it leave the map alone; its
     * order follows HashMap iteration and is unspecified.
     */
    public ArrayList getKeyList() {
    	return new ArrayList(mHashMapWifiPassword.keySet());
	}
}
