package comb.blackvuec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.WifiConnectionManager;
import comb.ctrl.WifiController;
import comb.fragment.CameraConnectionBluetooth;
import comb.fragment.CameraConnectionSearch;
import comb.gui.ActionBar;
import comb.gui.CircleView;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;

public class CameraConnectionActivity extends AppCompatActivity implements DrawerHomeMenu.DrawerHomeMenuTouchListener, WifiController.WifiConnectionControllerListener, BluetoothConnectionManager.BluetoothConnectionManagerListener, CameraConnectionSearch.CameraConnectionSearchListener, CameraConnectionBluetooth.CameraConnectionBluetoothListener, FirmwareSettingManager.FirmwareSettingManagerListener, CloudController.CloudControllerListener {

    public static Context mContext;

    private int mMode;

    private DrawerLayout dlDrawer;

    private CameraConnectionInfoManager mConnectionInfoManager;

    private int mSelectedCameraIndex;
    private int mCurFragmentMode;
    private String mLoginCameraName;
    private String mLoginSSID;
    private String mLoginPassword;
    private Handler mHandler;
    private int mNextStepAfterConnect;

    private WifiConnectionManager mWifiConnectionManager;
    private int mWifiConnectionResult;

    private boolean mGotoFWSetting;
    private View mViewEmptyMessageBg;

    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            // The drawer can be toggled only on screen 10000. On every other screen the home
            // button acts as back.
            if(mCurFragmentMode == 10000) {
                if (dlDrawer.isDrawerOpen(Gravity.START)) {
                    dlDrawer.closeDrawer(Gravity.START);
                } else {
                    dlDrawer.openDrawer(Gravity.START);
                }
            } else {
                back();
            }
        }
    }

    private class cameraSearchAction extends ActionBar.AbstractAction {
        public cameraSearchAction() {
            super(R.drawable.img_camera_reg, R.drawable.img_camera_reg_on, R.drawable.img_camera_reg_dis);
        }

        @Override
        public void performAction(View view) {
            // Login fields are cleared so that credentials from an earlier camera don't carry into
            // the new search.
            mLoginCameraName = "";
            mLoginSSID = "";
            mLoginPassword = "";
            showPopup_select_your_camera_model();
        }
    }
    private class cameraSearchHelpAction extends ActionBar.AbstractAction {
        public cameraSearchHelpAction() {
            super(R.drawable.img_help, R.drawable.img_help_on, R.drawable.img_help);
        }

        @Override
        public void performAction(View view) {
            showPopup_camera_connection_search_help();
        }
    }

    public class simInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private String simInfo = "";

        simInfoAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            simInfo = checkSimInfo();

            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            showLoading(false);
            // A null or empty result only hides the loading indicator. Any other result except
            // "fail" opens SIMActivationActivity with request code 1101. The "puk_err_cnt=10"
            // dialog above does not skip that launch.
            if(simInfo != null && !simInfo.isEmpty()) {
                if (simInfo.compareTo("puk_err_cnt=10") == 0) {
                    String title = getString(R.string.invalid_sim);
                    String message = getString(R.string.contact_mvno);

                    new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, title, message, true, false).show();
                }

                if (simInfo.compareTo("fail") == 0) {
                    String title = "";
                    String message = getString(R.string.failed_please_try_again);

                    new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, title, message, true, false).show();
                } else {
                    Intent intent = new Intent(CameraConnectionActivity.this, SIMActivationActivity.class);
                    intent.putExtra("SIM_STATUS", simInfo);
                    intent.putExtra("MODE", mMode);

                    startActivityForResult(intent, 1101);
                }
            }
            super.onPostExecute(v);
        }

        @Override
        protected void onCancelled() {

        }
    }

    public class WifiRecoverAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private boolean mFinished = false;

        public boolean getFinished() {
            return mFinished;
        }

        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // On API 29 and above, only the network callback is unregistered. Older versions
            // restore the previous Wi-Fi connection instead.
            if(Build.VERSION.SDK_INT >= 29) {
                mWifiConnectionManager.unregisterNetworkCallback();
            } else {
                MainActivity.recoverWifiConnection();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Each branch depends on the screen shown when recovery ends. For 10008 the loading
            // indicator stays up for 7000 ms and then the activity finishes. For 10003 it goes
            // back. For 10006 it switches to fragment 10005.
            if(mCurFragmentMode == 10008) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        finish();
                    }
                }, 7000);
            } else if(mCurFragmentMode == 10003) {
                showLoading(false);
                back();
            } else if(mCurFragmentMode == 10006) {
                showLoading(false);
                replaceFragment(10005);
            } else {
                showLoading(false);
            }
            super.onPostExecute(result);
        }
    }

    public class WifiRecoverAsyncTask_Q extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private boolean mFinished = false;
        private boolean waitOnActivityResult = false;

        public boolean getFinished() {
            return mFinished;
        }

        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The camera access point is removed before the earlier connection is restored. The
            // network callback is released last.
            removeWifiBlackVueAp();
            MainActivity.recoverWifiConnection();

            WifiManager wifiManager = (WifiManager) PTA_Application.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            wifiManager.isWifiEnabled();
            MainActivity.getWifiEnabled();
            MainActivity.getTempSSID();
            MainActivity.getTempBSTR();

            mWifiConnectionManager.unregisterNetworkCallback();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(mCurFragmentMode == 10008) {
                if(!waitOnActivityResult) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(false);
                            Intent i = new Intent();
                            setResult(410, i);
                            // This calls the superclass finish directly, so any finish() override
                            // in this activity is skipped. Result code 410 is set first so the
                            // caller receives it.
                            CameraConnectionActivity.super.finish();
                        }
                    }, 7000);
                }
            } else if(mCurFragmentMode == 10003) {
                showLoading(false);
                back();
            } else if(mCurFragmentMode == 10006) {
                // Unlike the pre-Q task, this waits 5000 ms before switching to fragment 10005.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        replaceFragment(10005);
                    }
                }, 5000);
            } else {
                showLoading(false);
            }
            super.onPostExecute(result);
        }
    }

    public class ConnectedCameraAdapter extends ArrayAdapter<CameraConnectionInfoManager.ConnectedCameraInfo> {
        ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> connectedCameraList = null;
        Context context;

        Button btnMenu = null;

        public ConnectedCameraAdapter(Context context, ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> connectedCameraList) {
            // The layout given to super is used only by ArrayAdapter's default getView. The
            // override below inflates row_connected_camera itself.
            super(context, R.layout.row_cloud_listcamera_req_share, connectedCameraList);
            this.context = context;
            this.connectedCameraList = connectedCameraList;
        }

        @Override
        public int getCount() {
            // This has a side effect: it shows or hides the empty-list message each time the list
            // asks for its size. The message appears only in mode 100 with no cameras.
            int cnt = connectedCameraList.size();
            if(mMode == 100) {
                if(cnt == 0) {
                    mViewEmptyMessageBg.setVisibility(View.VISIBLE);
                } else {
                    mViewEmptyMessageBg.setVisibility(View.GONE);
                }
            } else {
                mViewEmptyMessageBg.setVisibility(View.GONE);
            }
            return cnt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            CameraConnectionInfoManager.ConnectedCameraInfo connectedCameraInfo = connectedCameraList.get(position);

            if (row == null) {
                // The adapter's context must be an Activity, or this cast fails.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(R.layout.row_connected_camera, null);

                btnMenu = row.findViewById(R.id.btn_connected_camera_menu);
                btnMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the menu cancels any step still pending after a connection.
                        mNextStepAfterConnect = -1;

                        // The position is read from the button's tag at click time, not captured.
                        // This listener is attached only when a row is first inflated and stays
                        // with the view through recycling, so the tag set on each bind (342) must
                        // be current.
                        int ClickPosition = (int) v.getTag();
                        mSelectedCameraIndex = ClickPosition;
                        mConnectionInfoManager.lastSelectCameraIndex(ClickPosition);

                        makeCameraPopupMenu();

                        CameraConnectionActivity parentActivity = CameraConnectionActivity.this;
                        parentActivity.showPopup_cameraMenu(connectedCameraList.get(parentActivity.mSelectedCameraIndex).cameraName);
                    }
                });
            }

            TextView tvCameraName = row.findViewById(R.id.text_connected_camera_name);
            tvCameraName.setTag(position);
            tvCameraName.setText(connectedCameraList.get(position).cameraName);

            TextView tvSSID = row.findViewById(R.id.text_connected_ssid);
            tvSSID.setTag(position);
            tvSSID.setText(connectedCameraList.get(position).ssid);

            Button btnMenu = row.findViewById(R.id.btn_connected_camera_menu);
            btnMenu.setTag(position);

            row.setTag(position);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When location is not enabled, the tap is ignored and no connection attempt
                    // starts.
                    if(!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) {
                        return;
                    }
                    // The previous Wi-Fi result is cleared so that a stale value is not read for
                    // this attempt.
                    mWifiConnectionResult = -1;

                    int ListRowPosition = (int) v.getTag();

                    // Any step queued after a previous connection is dropped.
                    mNextStepAfterConnect = -1;
                    mSelectedCameraIndex = ListRowPosition;
                    mConnectionInfoManager.lastSelectCameraIndex(ListRowPosition);

                    String macAdds = connectedCameraList.get(ListRowPosition).macAddress;

                    mGotoFWSetting = false;
                    // A missing stored MAC, or one that differs from the connected MAC, needs a
                    // fresh Wi-Fi login. A matching MAC means the camera is already joined, so the
                    // code goes straight to the accessibility check.
                    if(macAdds == null || macAdds.isEmpty() || macAdds.compareTo(PTA_Application.getConnectedMAC()) != 0) {
                        CameraConnectionActivity parentActivity = CameraConnectionActivity.this;
                        parentActivity.startWifiLogin(connectedCameraList.get(ListRowPosition).ssid, connectedCameraList.get(ListRowPosition).password);

                        showLoading(true);
                    } else {
                        startAccessibilityCheckThread(true);
                    }
                }
            });

            CircleView imgNew = row.findViewById(R.id.image_camera_connection_new_firmware);
            // The badge shows if either the camera firmware or the DMC firmware has a new release.
            // The else branch must hide it, or recycled rows keep a stale badge.
            if ((connectedCameraInfo.isReleasedNewFW || connectedCameraInfo.isReleasedNewDmcFW)) {
                imgNew.setCircleColor(getResources().getColor(R.color.red1));
                imgNew.setVisibility(View.VISIBLE);
            } else {
                imgNew.setVisibility(View.GONE);
            }

            return row;
        }
    }

    class NewFeatureMessageDialog extends Dialog {

        public NewFeatureMessageDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popup_camera_connection_new_feature_msg);
        }

        /**
         * Call this after construction. Tapping the translucent background dismisses the dialog.
         */
        public void setTouchListener() {
            View view = findViewById(R.id.view_camera_connection_new_feature_popup_bg);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }
}
