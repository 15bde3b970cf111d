package comb.blackvuec;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import comb.android.common.MutableBoolean;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.regex.Pattern;

public class WifiCameraListActivity extends AppCompatActivity
                                    implements View.OnTouchListener, WifiController.WifiConnectionControllerListener,
                                    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
                                    CameraWifiList.CameraWifiListListener, AbsListView.OnScrollListener,
                                    CommuDataExternalChangeListener, CommuConnectableStateChangeListener,
                                    DrawerHomeMenu.DrawerHomeMenuTouchListener, SwipeRefreshLayout.OnRefreshListener{

    private int mCurMode;
    private Fragment mCurFragment;
    private final MainHandler mHandler = new MainHandler(this);
    private final EnterSettingHandler enterSettingHandler = new EnterSettingHandler(this);


    private String mLoginSSIDStr, mLoginPWStr, mWifiIpStr;
    private int mWifiPortVal;

    private WifiController mWifiConnectionCtr;
    private ThumbnailDownloadController mThumbnailController;

    private ListFileAdapter fileAdapter = null;

    public class simInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private String simInfo = "";

        simInfoAsyncTask() {}

        @Override
        protected void onPostExecute(Void result) {
            if (simInfo != null && !simInfo.isEmpty()) {
                if (simInfo.compareTo("puk_err_cnt=10") == 0) {
                    String titleString = getString(R.string.invalid_sim);
                    String descriptionString = getString(R.string.contact_mvno);
                    new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo,
                            titleString, descriptionString, true, false).show();
                } else if (simInfo.compareTo("fail") == 0) {
                    String descriptionString = getString(R.string.failed_please_try_again);
                    new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo,
                            "", descriptionString, true, false).show();
                } else {
                    Intent simActivateActivity = new Intent(WifiCameraListActivity.this, SIMActivationActivity.class);
                    simActivateActivity.putExtra("SIM_STATUS", simInfo);
                    startActivityForResult(simActivateActivity, 0);
                }
                destroyCustomProgress();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            simInfo = checkSimInfo();
            return null;
        }

        @Override
        protected void onCancelled() {
        }
    }

    public class downloadThumbnailFileAsyncTask extends AsyncTask<Void, String, Void> {
        private String serialNum = "";
        private int fileType = -1;
        private String fileName = "";

        downloadThumbnailFileAsyncTask(int type, String file) {
            fileType = type;
            fileName = file;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            mThumbnailController.downloadThumbnailFile(fileType, fileName, "");

            return null;
        }

        @Override
        protected void onCancelled() {
        }
    }
    public class ConfigurationAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(WifiCameraListActivity.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (mWifiIpStr != null) {
                int result = 0;
                String url = null;
                String filename = "net_version.bin";

                if (PTA_Application.mIsAuthRequired) {
                    url = "http://" + mLoginSSIDStr + ":" + mLoginPWStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
                } else {
                    url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
                }
                result = download_from_http_with_auth_cancelable(mWifiIpStr,
                                                                url,
                                                                filename,
                                                                0,
                                                                -1,
                                                                cancel_oper);
                if ((result == -1) || (result == -100)) {
                    Message msg = enterSettingHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "ConfigFilesFail");
                    msg.setData(bundle);
                    enterSettingHandler.sendMessage(msg);
                    return null;
                }

                filename = "net_config.ini";
                if (PTA_Application.mIsAuthRequired) {
                    url = "http://" + mLoginSSIDStr + ":" + mLoginPWStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
                } else {
                    url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
                }
                result = download_from_http_with_auth_cancelable(mWifiIpStr,
                                                                url,
                                                                filename,
                                                                0,
                                                                -1,
                                                                cancel_oper);
                if ((result == -1) || (result == -100)) {
                    Message msg = enterSettingHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "ConfigFilesFail");
                    msg.setData(bundle);
                    enterSettingHandler.sendMessage(msg);
                    return null;
                }

            }

            Message msg = enterSettingHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "ConfigFilesSuccess");
            msg.setData(bundle);
            enterSettingHandler.sendMessage(msg);
            return null;
        }
    }
    private class WifiActivateLollipopAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        public String ssid;
        public  String password;
        public  String MAC;
        public boolean isAutoLogin = true;



        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }


        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            Log.e("Wifi login", "wifi_login   login    " + ssid + "   " + MAC );
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiMgr.setWifiEnabled(false);
            Log.e("WifiCameraListActivity", "wifi_login   wifiMgr.setWifiEnabled(false)  " );
            while (wifiMgr.isWifiEnabled()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            wifiMgr.setWifiEnabled(true);
            Log.e("WifiCameraListActivity", "wifi_login   wifiMgr.setWifiEnabled(true)  " );

            int wifiStateCount = 0;
            while (wifiStateCount <= 13) {
                if (cancel_oper.getBoolean()) {
                    break;
                }

                wifiStateCount++;

                if (!wifiMgr.isWifiEnabled()){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                enableNework(ssid, MAC,WifiCameraListActivity.this);
                Log.e("Wifi login", "wifi_login   enableNework   " + ssid + "   " + MAC );
                mWifiConnectionCtr.login(ssid, password, MAC,isAutoLogin);

                return null;
            }
            // Wi-Fi never came up in time: try the login anyway
            if (wifiStateCount > 13) {
                mWifiConnectionCtr.login(ssid, password, MAC,isAutoLogin);
            }
            return null;
        }
    }
    class deleteNetworkThread extends Thread {

        private String ssid = "";
        private String reqUrl = "";


        public deleteNetworkThread(String ssid) {
            this.ssid = ssid;
        }

        @Override
        public void run() {
            mWifiConnectionCtr.removeNetworkFromSSID(ssid);
        }

    }

    private class PlayWifiFileAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String mFilePathStr;
        private int mMultiFlag;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        public void setPath(String strFilePath) {
            mFilePathStr = strFilePath;
        }

        public void setMultiSupport(int flag) {
            mMultiFlag = flag;
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(WifiCameraListActivity.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            PlayThisURL(mFilePathStr, mMultiFlag, cancel_oper);
            return null;
        }
    }

    private class downloadFirmwareInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private int httpResult = -1;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            show_fw_download(httpResult);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            httpResult = temporary_download_firmware_info();
            return null;
        }
    }

    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }


    private int mFileListRefreshCount = 0;
    private boolean isSelectAll = false;
    String optionPattern;
    String interiorPattern;

    private ConfigurationAsyncTask mConfigurationAsyncTask;

    class FileNameAlphaComparator implements Comparator<ListFileRow> {
        @Override
        public int compare(ListFileRow lhs, ListFileRow rhs) {
            String lhsStr = lhs.getFileName();
            String rhsStr = rhs.getFileName();

            if ((lhsStr != null) && (rhsStr != null)) {
                if ((lhsStr.length() > 15) && (rhsStr.length() > 15)) {
                    String lhsStr_val = lhsStr.substring(0, 15);
                    String rhsStr_val = rhsStr.substring(0, 15);

                    int result = lhsStr_val.compareToIgnoreCase(rhsStr_val);
                    if (result == 0) {
                        // same timestamp prefix: an interior/option file on the left sorts after, on the right before
                        int result_val = -3;
                        if (Pattern.matches(interiorPattern, getFileNameForPatternCheck(lhsStr))) {
                            result_val = 3;
                        } else if (!Pattern.matches(interiorPattern, getFileNameForPatternCheck(rhsStr))) {
                            if (Pattern.matches(optionPattern, getFileNameForPatternCheck(lhsStr))) {
                                result_val = 3;
                            } else if (!Pattern.matches(optionPattern, getFileNameForPatternCheck(rhsStr))) {
                                result_val = -1;
                                try {
                                    result_val = lhsStr.compareToIgnoreCase(rhsStr);
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }

                        if (result_val >= 1) {
                            return 1;
                        }
                        if (result_val <= -1) {
                            return -1;
                        }
                        if (result_val == 0) {
                            return 0;
                        }
                        return result_val;
                    } else {
                        int result_val = -1;
                        try {
                            result_val = lhsStr.compareToIgnoreCase(rhsStr);
                        } catch (NullPointerException ignored) {
                        }
                        if (result_val >= 1) {
                            return -1;
                        }
                        if (result_val <= -1) {
                            return 1;
                        }
                        if (result_val == 0) {
                            return 0;
                        }
                        return result_val;
                    }
                }
                int result_val = -1;
                try {
                    result_val = lhsStr.compareToIgnoreCase(rhsStr);
                } catch (NullPointerException ignored) {
                }
                if (result_val >= 1) {
                    return -1;
                }
                if (result_val <= -1) {
                    return 1;
                }
                if (result_val == 0) {
                    return 0;
                }
                return result_val;
            }

            if (lhsStr == null) {
                if (rhsStr == null) {
                    return 0;
                }
                return 1;
            }
            if (rhsStr == null) {
                return -1;
            }
            return 0;
        }
    }

    private static class GcmMessageHandler extends Handler {

        private final WeakReference<WifiCameraListActivity> mActivity;

        public GcmMessageHandler(WifiCameraListActivity activity) {
            mActivity = new WeakReference<WifiCameraListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiCameraListActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }


    private static class EnterSettingHandler extends Handler {

        private final WeakReference<WifiCameraListActivity> appVersionNanager;

        public EnterSettingHandler(WifiCameraListActivity app) {
            appVersionNanager = new WeakReference<WifiCameraListActivity>(app);
        }

        @Override
        public void handleMessage(Message msg) {

            WifiCameraListActivity act = appVersionNanager.get();
            if (act != null) {
                act.handleMessage(msg);
            }
        }
    }

    private static class MainHandler extends Handler {

        private final WeakReference<WifiCameraListActivity> mActivity;

        public MainHandler(WifiCameraListActivity activity) {
            mActivity = new WeakReference<WifiCameraListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiCameraListActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private class simActivationAction extends ActionBar.AbstractAction {
        public simActivationAction() {
            super(R.drawable.img_fw_simcard_setting, R.drawable.img_fw_simcard_setting_on,
                    R.drawable.img_fw_simcard_setting_dis);
        }

        @Override
        public void performAction(View view) {
            stopGetThumbnailImage();
            enterSimActivationSetting();
        }
    }

    private class cameraSettingAction extends ActionBar.AbstractAction {
        public cameraSettingAction() {
            super(R.drawable.img_settings, R.drawable.img_settings_on);
        }

        @Override
        public void performAction(View view) {
            mConfigurationAsyncTask = new ConfigurationAsyncTask();
            mConfigurationAsyncTask.execute();
        }
    }

    private class cameraMenuAction extends ActionBar.AbstractAction {
        public cameraMenuAction() {
            super(R.drawable.btn_actionbar_menu, R.drawable.btn_actionbar_menu_on);
        }

        @Override
        public void performAction(View view) {
            makeCameraPopupMenu();
        }
    }

    private class fileCopyAction extends ActionBar.AbstractAction {
        public fileCopyAction() {
            super(R.drawable.btn_actionbar_filecopy, R.drawable.btn_actionbar_filecopy_on,
                    R.drawable.btn_actionbar_filecopy_dis);
        }

        @Override
        public void performAction(View view) {
            startFileCopyToInternal(true);
        }
    }

    private class deleteAction extends ActionBar.AbstractAction {
        public deleteAction() {
            super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete);
        }

        @Override
        public void performAction(View view) {
        }
    }

    private class selectAllAction extends ActionBar.AbstractAction {
        public selectAllAction() {
            super(R.drawable.btn_actionbar_selectall, R.drawable.btn_actionbar_selectall,
                    R.drawable.btn_actionbar_selectall_on, R.drawable.btn_actionbar_selectall_on, true);
            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            isSelectAll = getToggleStatus();
            fileAdapter.setAllCameraSelect(isSelectAll);
            fileAdapter.notifyDataSetChanged();
            checkSelectedFileCount();
        }
    }

    private class listAction extends ActionBar.AbstractAction {
        public listAction() {
            super(R.drawable.btn_actionbar_list, R.drawable.btn_actionbar_list_on);
        }

        @Override
        public void performAction(View view) {
            replaceFragment(0);
        }
    }

    private class RefreshAction extends ActionBar.AbstractAction {
        public RefreshAction() {
            super(R.drawable.btn_actionbar_refresh, R.drawable.btn_actionbar_refresh_on);
        }

        @Override
        public void performAction(View view) {
            if (mCurMode == 14) {
                if (mCurFragment != null) {
                    ((CameraWifiList) mCurFragment).refreshCameraWifiList();
                }
            } else if (mCurMode == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createCustomProgress("", getString(R.string.please_wait));
                    }
                });
                mWifiConnectionCtr.getWifiFileListFromSet();
                mFileListRefreshCount = 0;
            }
        }
    }

    private class LiveViewAction extends ActionBar.AbstractAction {
        public LiveViewAction() {
            super(R.drawable.img_live, R.drawable.img_live_on);
        }

        @Override
        public void performAction(View view) {
            liveView();
        }
    }
}
