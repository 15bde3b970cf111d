package comb.blackvuec;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.firmware.FirmwareDownloader;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener, WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener, AbsListView.OnScrollListener, CommuDataExternalChangeListener, CommuConnectableStateChangeListener, DrawerHomeMenu.DrawerHomeMenuTouchListener, SwipeRefreshLayout.OnRefreshListener {
    private final MainHandler mHandler;

    private ListFileAdapter fileAdapter;
    private ActionBar mActionBar;

    private CameraConnectionInfoManager mConnectionInfoManager;
    private CameraConnectionInfoManager.ConnectedCameraInfo mConnectedCameraInfo;
    private boolean mWifiDirectConnected;
    private String mLoginSSIDStr;
    private String mLoginPWStr;
    private int mWifiPortVal;
    private int mFileListRefreshCount;

    private ListView lvListFile;
    private WifiController mWifiConnectionCtr;

    private boolean isSelectAll;

    private ConfigurationAsyncTask mConfigurationAsyncTask;

    private String mCloudSettingVersion;
    private boolean mGotoFWSetting;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9999) {
            String netConfigPath = "/data/data/" + getPackageName() + "/files/" + "net_config.ini";
            File netConfigFile = new File(netConfigPath);
            INIFile netConfigIni = new INIFile(netConfigFile.getPath());
            String apSSID = netConfigIni.getStringProperty("Wifi", "ap_ssid");
            String apPass = netConfigIni.getStringProperty("Wifi", "ap_pw");
            String cloudSettingVersion = netConfigIni.getStringProperty("Cloud", "CloudSettingVersion", "");
            // Credentials are replaced only when the stored cloud setting version differs from the
            // file's and both the SSID and the password are non-empty. mCloudSettingVersion must
            // be non-null here.
            if (mCloudSettingVersion.compareTo(cloudSettingVersion) != 0 && !apSSID.isEmpty() && !apPass.isEmpty()) {
                mConnectionInfoManager.setSSIDAndPassword(apSSID, apPass);

                String verPath = "/data/data/" + getPackageName() + "/files/net_version.bin";
                File verFile = new File(verPath);
                INIFile verIni = new INIFile(verFile.getPath());

                String model = "";
                String language = verIni.getStringProperty("firmware", "language");
                mConnectionInfoManager.setFirmwareLanguage(model, language);
            }
            // Only request 9999 honours mGotoFWSetting. It reports 8011 to the caller and closes
            // this activity.
            if (mGotoFWSetting) {
                Intent it = new Intent();
                setResult(8011, it);
                finish();
            }
        }
        // This chain runs even after the 9999 block above. When mGotoFWSetting was set, finish()
        // is already pending and any result below still executes.
        if (resultCode == 3000) {
            mHandler.post(new Runnable() {
                public void run() {
                    createCustomProgress("", getString(R.string.please_wait));
                }
            });
            // The refresh counter restarts at zero before each new file-list request.
            mFileListRefreshCount = 0;
            mWifiConnectionCtr.getWifiFileListFromSet();
        } else if (resultCode == 3010) {
        } else if (resultCode == 3013) {
            // Result 3013 requires data with a videopath extra.
            String path = data.getExtras().getString("videopath");
            fileDownload(path);
        } else if (resultCode == 3011) {
            mHandler.post(new Runnable() {
                public void run() {
                    createCustomProgress("", getString(R.string.please_wait));
                }
            });
            mFileListRefreshCount = 0;
            mWifiConnectionCtr.getWifiFileListFromSet();
        } else if (resultCode == 8011) {
            Intent it = new Intent();
            setResult(8011, it);
            finish();
        } else if (resultCode == 3012) {
            moveActivity(100);
        } else if (resultCode == 100000) {
            // Missing extras, or an empty model or language, end the handler silently.
            // upgrade_path must be present, because it is compared without a null check.
            if (data == null) {
                return;
            }

            Bundle b = data.getExtras();
            if (b == null) {
                return;
            }

            String model = "";
            model = data.getExtras().getString("upgrade_model");
            if (model == null || model.compareTo("") == 0) {
                return;
            }

            String language = "";
            language = data.getExtras().getString("upgrade_language");
            if (language == null || language.compareTo("") == 0) {
                return;
            }

            String filepath = "";
            filepath = data.getExtras().getString("upgrade_path");

            String tempfile = "/data/data/" + getPackageName() + "/files/" + "tmp.dat";
            // A path equal to tmp.dat in the app files directory goes to FirmwareDownloader. Any
            // other path goes to FirmwareUpgrader. Both receive the same three extras.
            if (filepath.equals(tempfile)) {
                Intent newContact = new Intent(this, FirmwareDownloader.class);
                newContact.putExtra("upgrade_model", model);
                newContact.putExtra("upgrade_language", language);
                newContact.putExtra("upgrade_path", filepath);
                startActivityForResult(newContact, 0);
            } else {
                Intent newContact = new Intent(this, FirmwareUpgrader.class);
                newContact.putExtra("upgrade_model", model);
                newContact.putExtra("upgrade_language", language);
                newContact.putExtra("upgrade_path", filepath);
                startActivityForResult(newContact, 0);
            }
        } else if (resultCode == 100000) {
            if (data == null) {
                return;
            }

            Bundle b = data.getExtras();
            if (b == null) {
                return;
            }

            String model = "";
            model = data.getExtras().getString("upgrade_model");
            if (model == null || model.compareTo("") == 0) {
                return;
            }
            String language = "";
            language = data.getExtras().getString("upgrade_language");
            if (language == null || language.compareTo("") == 0) {
                return;
            }

            String filepath = "";
            filepath = data.getExtras().getString("upgrade_path");

            String tempfile = "/data/data/" + getPackageName() + "/files/" + "tmp.dat";
            if (filepath.equals(tempfile)) {
                Intent newContact = new Intent(this, FirmwareDownloader.class);
                newContact.putExtra("upgrade_model", model);
                newContact.putExtra("upgrade_language", language);
                newContact.putExtra("upgrade_path", filepath);
                startActivityForResult(newContact, 0);
            } else {
                Intent newContact = new Intent(this, FirmwareUpgrader.class);
                newContact.putExtra("upgrade_model", model);
                newContact.putExtra("upgrade_language", language);
                newContact.putExtra("upgrade_path", filepath);
                startActivityForResult(newContact, 0);
            }

        } else if (resultCode == 999) {

            // GOTO defaults to 0 when absent, and 0 is then passed back to the caller like an
            // explicit 0. Values not listed below are ignored.
            int nGoto = data.getIntExtra("GOTO", 0);
            if (nGoto == 20) {
                Intent inapp = new Intent(this, InAppBillingActivity.class);
                startActivityForResult(inapp, 0);
            } else if (nGoto == 701) {
                Intent newContact = new Intent();
                newContact.putExtra("GOTO", 701);
                setResult(999, newContact);
                finish();
            } else if (nGoto == 0 || nGoto == 2 || nGoto == 3 || nGoto == 16) {
                Intent newContact = new Intent();
                newContact.putExtra("GOTO", nGoto);
                setResult(999, newContact);
                finish();
            } else if (nGoto == 810) {
                {
                    // The task reference is kept so it can be reached after execute() returns.
                    mConfigurationAsyncTask = (ConfigurationAsyncTask) new ConfigurationAsyncTask().execute();
                }
            } else if (nGoto == 811) {
                enterSimActivationSetting();
            } else if (nGoto == 100) {

                Intent newContact = new Intent();
                newContact.putExtra("GOTO", 100);
                setResult(999, newContact);
                finish();
            }
        } else if (resultCode == 8020) {
            String warniningMsg = getString(R.string.setting_mode_fail);

            new CustomDialog(this, R.drawable.dinfo, "", warniningMsg, true, false).show();

        } else if (requestCode == 4102) {
            // The 4102 result comes back from the system Wi-Fi settings opened by
            // showBlackVueNotConnectedMsg. The access point's BSSID decides whether the phone
            // joined a BlackVue camera.
            WifiManager localwifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String bssidString = localwifiManager.getConnectionInfo().getBSSID();
            if (isBlackVueMac(bssidString)) {
                mActionBar.setTitle(mConnectedCameraInfo.cameraName);
                mWifiDirectConnected = true;
                replaceFragment(0);

                // The connection attempt is posted 50 ms after the fragment swap. If it fails, the
                // direct-connection flag is cleared again before the dialog is shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wifiDirectConnect()) {
                            createCustomProgress("", getString(R.string.please_wait));
                        } else {
                            mWifiDirectConnected = false;
                            showBlackVueNotConnectedMsg();
                        }
                    }
                }, 50);
            } else {
                showBlackVueNotConnectedMsg();
            }
        }
    }

    /**
     * The dialog cannot be dismissed with back. The user either reopens Wi-Fi settings, which
     * loops back through request 4102, or closes this activity.
     */
    private void showBlackVueNotConnectedMsg() {
        View.OnClickListener reconnectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wifiSettingIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(wifiSettingIntent, 4102);
            }
        };
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        String 연결메시지 = getString(R.string.not_connected_blackvue_wifi);
        CustomDialog customDialog = new CustomDialog(this, R.drawable.dinfo, "", 연결메시지, reconnectListener, closeListener);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    public void showFileDeleteWarningMessage() {
        String title = getString(R.string.delete);
        String message = getString(R.string.file_delete_message);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(true)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })

                .setNegativeButton(getString(R.string.str_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        android.app.AlertDialog alert = builder.create();
        // A transparent window background leaves only the dialog's own layout visible.
        alert.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }

    /**
     * SD card selections download as a batch, while the other path downloads a single file.
     * Afterwards the list returns to fragment 0 and every selection is cleared.
     */
    public void startFileCopyToInternal(boolean isSDCard) {

        if (isSDCard) {
            multiFileDownload();
        } else {
            fileDownload();
        }
        replaceFragment(0);
        isSelectAll = false;
        fileAdapter.setAllCameraSelect(false);
        // The rows are redrawn so the cleared selection marks disappear.
        lvListFile.invalidateViews();
    }

    /**
     * Returns 0 on success, -1 on a network or file error, and -100 when canceled. save_path must
     * be a bare file name because openFileOutput rejects path separators. MODE_PRIVATE replaces
     * any existing file of that name.
     */
    public int download_from_http_with_auth_cancelable(String model, String targetUrl, String save_path, int type, long file_download_offset, MutableBoolean isCanceled) {
        FileOutputStream fos = null;
        OutputStream os = null;

        InputStream in;
        in = get_web_auth_cancelable(model, targetUrl, isCanceled);
        if(isCanceled.getBoolean())
            return -100;	// USER_CANCEL

        if(in==null)
            return -1;	// NETWORK ERROR

        try {
            fos = openFileOutput(save_path, Context.MODE_PRIVATE);
            os = new BufferedOutputStream(fos);

            // A 64 KiB buffer is used, so cancellation is noticed at most once per 65536 bytes
            // read.
            byte[] buf = new byte[65536];
            int readByteCnt;
            while((readByteCnt=in.read(buf))!=-1) {
                if(isCanceled.getBoolean())
                    return -100;	// USER_CANCEL
                os.write(buf, 0, readByteCnt);
            }
        }catch(FileNotFoundException fe) {
            Log.e("BlackVue", " "+fe.getMessage());
            fe.printStackTrace();
            return -1;	// FAIL RETURN
        }catch (IOException e) {
            Log.e("BlackVue", " "+e.getMessage());
            e.printStackTrace();
            return -1;	// FAIL RETURN
        }finally{
            if(in!=null)
                try {
                    in.close();
                } catch (IOException e) {
                }
            try {
                if(os!=null)
                    os.close();
                if(fos!=null)
                    fos.close();
            } catch (IOException e) { }
        }

        return 0;	// SUCCESS
    }

    /**
     * Same return codes as the binary variant. The data is written as UTF-8 text to
     * files/save_path under the app data directory.
     */
    public int download_from_http_with_auth_cancelable_utf8(String model, String targetUrl, String save_path, int type, long file_download_offset, MutableBoolean isCanceled) {
        InputStream in;
        in = get_web_auth_cancelable(model, targetUrl, isCanceled);
        if(isCanceled.getBoolean())
            return -100;	// USER_CANCEL

        if(in==null)
            return -1;	// NETWORK ERROR

        BufferedWriter fout = null;
        try {
            // getFilesDir creates the files directory if it does not exist yet, so the
            // FileOutputStream below can open its path.
            getFilesDir();
            String path = "/data/data/" + getPackageName() + "/files/" + save_path;
            File file = new File(path);
            fout = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
            byte[] buf = new byte[65536];
            int readByteCnt;
            while((readByteCnt=in.read(buf))!=-1) {
                if(isCanceled.getBoolean())
                    return -100;	// USER_CANCEL
                fout.write(new String(buf, 0, readByteCnt, "UTF-8"));
            }
        }catch(FileNotFoundException fe) {
            Log.e("BlackVue", " "+fe.getMessage());
            fe.printStackTrace();
            return -1;	// FAIL RETURN
        }catch (IOException e) {
            Log.e("BlackVue", " "+e.getMessage());
            e.printStackTrace();
            return -1;	// FAIL RETURN
        }finally{
            if(in!=null)
                try {
                    in.close();
                } catch (IOException e) {
                }
            if(fout!=null)
                try {
                    fout.close();
                } catch (IOException e) {
                }
        }

        return 0;	// SUCCESS
    }


    /**
     * Returns null both on failure and on cancel. Callers check isCanceled first to tell the two
     * apart. On success the caller owns the stream and must close it.
     */
    private InputStream get_web_auth_cancelable(String model, String targetUrl, MutableBoolean isCanceled) {

        DefaultHttpClient client = new DefaultHttpClient();

        // Credentials apply only to host model on port mWifiPortVal. The login SSID string serves
        // as the user name.
        client.getCredentialsProvider().setCredentials(
                new AuthScope(model, mWifiPortVal),
                new UsernamePasswordCredentials(mLoginSSIDStr, mLoginPWStr));

        HttpGet httpGet = new HttpGet(targetUrl);
        // no-cache asks any cache on the way to fetch a fresh copy instead of a stored one.
        httpGet.setHeader("Cache-Control", "no-cache");

        // Cancellation is checked before, between and after the blocking calls, since
        // client.execute itself cannot be interrupted through this flag.
        if(isCanceled.getBoolean())
            return null;	// USER_CANCEL

        HttpResponse response = null;
        try {
            response = client.execute(httpGet);
        }  catch (ClientProtocolException e ) {
            Log.e("BlackVue", " "+e.getMessage());
            e.printStackTrace();
            return null;	// NETWORK ERROR
        }
        catch (IOException e1) {
            Log.e("BlackVue", " "+e1.getMessage());
            e1.printStackTrace();
            return null;	// NETWORK ERROR
        }

        if(isCanceled.getBoolean())
            return null;	// USER_CANCEL

        InputStream in = null;
        try {
            in = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;	// NETWORK ERROR
        } catch (IOException e) {
            e.printStackTrace();
            return null;	// NETWORK ERROR
        }

        if(isCanceled.getBoolean())
            return null;	// USER_CANCEL

        return in;
    }

}
