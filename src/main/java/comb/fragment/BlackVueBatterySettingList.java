/*
 * Lists Bluetooth battery devices from a scan the parent activity runs, and starts a connection or
 * a registration when a row is tapped. The parent feeds results in through addDevice, which only
 * stores them. One Handler drives both a refresh loop that redraws the list and a 15-second timer
 * that stops the scan, and removeCallbacksAndMessages(null) on it cancels both at once. Tapping a
 * row stops scanning, then either asks the parent for the registration popup (start mode 101) or
 * connects and sets status 1. Status 3 opens a failure dialog whose dismissal clears the list and
 * starts a new scan.
 */
package comb.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import comb.blackvuec.BlackVueBatterySettingActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import java.util.ArrayList;

public class BlackVueBatterySettingList extends Fragment {
    /**
     * Set by newInstance or setParentActivity and used from onCreateView on for every scan,
     * connect and popup call, so it must be set before the view is created.
     */
    private BlackVueBatterySettingActivity mParentActivity;
    private Bundle mBundle;
    /**
     * Created in onCreate and shared by the stop timer, the refresh loop and every cancel call.
     */
    private Handler mHandler = null;

    private ListView mListBattery = null;
    private BatteryListAdapter mBatteryListAdapter = null;

    private View mViewNoFoundBatteryMsg = null;
    private View mViewBTOffErrorMsg = null;
    /**
     * Guards the no-permission path in onResume, so that path calls the parent's startBatteryScan
     * at most once per fragment instance.
     */
    private boolean mBTPermissinonCheck = false;

    private ProgressBar mProgressBarBatteryScan = null;
    private TextView mTextRescan = null;

    private int mCurMode = 0; // 1: connecting, 3: connection failed
    /**
     * Read only when a row is tapped; any value other than 101, including the default, connects to
     * the device.
     */
    private int mStartMode = 100;   // 101: battery registration

    /**
     * Delay before the next list refresh: 1000 ms for the first tick, then 3000 ms for every later
     * tick, including in later scans, because nothing sets it back.
     */
    private int refreshInterval = 1000;

    Dialog mPopup_battery_connect_status = null;
    Dialog mPopup_batteryConnectionFailed = null;

    public void setParentActivity(BlackVueBatterySettingActivity activity) {
        mParentActivity = activity;
    }

    public static BlackVueBatterySettingList newInstance(BlackVueBatterySettingActivity activity) {
        BlackVueBatterySettingList pane = new BlackVueBatterySettingList();
        pane.mParentActivity = activity;
        return pane;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mBundle = bundle;
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blackvue_battery_list, container, false);

        mListBattery = (ListView) view.findViewById(R.id.listview_battery_list);
        mBatteryListAdapter = new BatteryListAdapter();
        mListBattery.setAdapter(mBatteryListAdapter);

        mViewNoFoundBatteryMsg = view.findViewById(R.id.view_no_battery_found_msg);

        mProgressBarBatteryScan = (ProgressBar) view.findViewById(R.id.progress_battery_scan);

        mTextRescan = (TextView) view.findViewById(R.id.text_battery_rescan);
        mTextRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scan, and the switch to the progress layout, starts only when
                // checkEnableLocation returns true; otherwise the screen stays as it was.
                boolean bEnable = PTA_Application.checkEnableLocation(mParentActivity);
                if (bEnable) {

                    startScan();

                    mProgressBarBatteryScan.setVisibility(View.VISIBLE);
                    mTextRescan.setVisibility(View.GONE);
                    mViewNoFoundBatteryMsg.setVisibility(View.GONE);

                    clearScanList();
                }
            }
        });

        view.findViewById(R.id.btn_battery_list_main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentActivity.finish();
            }
        });

        view.findViewById(R.id.btn_battery_list_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cloudmanual.blackvue.com/docs/non-knowledgebase/blackvue-battery-service-in-blackvue-app/"));
                startActivity(intent);
            }
        });

        mViewBTOffErrorMsg = view.findViewById(R.id.view_battery_list_bt_off_msg);
        mViewBTOffErrorMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Asks the system to turn Bluetooth on, using request code 10000.
                startActivityForResult(i, 10000);
            }
        });

        PTA_Application.checkEnableLocation(mParentActivity);

        return view;
    }

    public void setStartMode(int startMode) {
        mStartMode = startMode;
    }

    /**
     * Unlike addDevice, this notifies the adapter right away, so the emptied list shows at once.
     */
    public void clearScanList() {
        mBatteryListAdapter.clear();
        mBatteryListAdapter.notifyDataSetChanged();
    }

    /**
     * True hides both the progress bar and the rescan link, leaving only the Bluetooth-off
     * message, and cancels the stop timer and refresh loop so no later callback changes the views
     * behind it. False returns to the scanning layout.
     */
    public void showBTOff(Boolean bShow) {
        if (bShow) {
            mHandler.removeCallbacksAndMessages(null);
            mViewBTOffErrorMsg.setVisibility(View.VISIBLE);
            mProgressBarBatteryScan.setVisibility(View.GONE);
            mTextRescan.setVisibility(View.GONE);

        } else {
            mViewBTOffErrorMsg.setVisibility(View.GONE);
            mProgressBarBatteryScan.setVisibility(View.VISIBLE);
            mTextRescan.setVisibility(View.GONE);
        }
    }

    /**
     * The stop timer is posted before the refresh loop starts. Calling this again during a scan
     * adds a second timer and loop, but the first timer to fire clears every pending callback on
     * the handler, the second set included.
     */
    private void startScan() {

        mParentActivity.startBatteryScan();

        // Stop scanning after 15 seconds
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mParentActivity.stopBatteryScan();
                // Final redraw, needed because addDevice doesn't notify the adapter.
                mBatteryListAdapter.notifyDataSetChanged();

                mHandler.removeCallbacksAndMessages(null);

                mProgressBarBatteryScan.setVisibility(View.GONE);
                mTextRescan.setVisibility(View.VISIBLE);

                // If no device was found after 15 seconds, the not-found message shows beside the
                // rescan link.
                if (mBatteryListAdapter.getCount() == 0) {
                    mViewNoFoundBatteryMsg.setVisibility(View.VISIBLE);
                }
            }
        }, 15000L);

        refreshBluetoothList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets to the scanning layout first; the branches below hide the progress bar again when
        // permission is missing.
        showBTOff(false);
        // Android 12 and later need both the Bluetooth scan and connect permissions, while older
        // versions need fine location. Without them the fragment's own timers are not started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mProgressBarBatteryScan.setVisibility(View.VISIBLE);
                startScan();
            } else {
                if (!mBTPermissinonCheck) {
                    mBTPermissinonCheck = true;
                    // Only the first resume without permission reaches the parent here; later
                    // resumes just hide the progress bar.
                    mParentActivity.startBatteryScan();
                }
                mProgressBarBatteryScan.setVisibility(View.GONE);
            }
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                if (!mBTPermissinonCheck) {
                    mBTPermissinonCheck = true;
                    mParentActivity.startBatteryScan();
                }
                mProgressBarBatteryScan.setVisibility(View.GONE);

            }
        }

        mViewNoFoundBatteryMsg.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Cancels the refresh loop and the stop timer. stopBatteryScan is not called here, and
        // onResume starts a fresh scan.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Reschedules itself on each tick, so it runs until something calls removeCallbacksAndMessages
     * on the handler, such as the 15-second timer or onPause. For example, a scan started at 0 ms
     * redraws at 1000, 4000, 7000, 10000 and 13000, and is cancelled at 15000.
     */
    private void refreshBluetoothList() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBatteryListAdapter.notifyDataSetChanged();
                refreshInterval = 3000;
                refreshBluetoothList();
            }
        }, refreshInterval);
    }

    //---------------------------------------------------------
    // Battery List Adapter
    //---------------------------------------------------------
    private class BatteryListAdapter extends BaseAdapter {
        /**
         * Discovery order is row order; row tags and click positions index into this list.
         */
        private ArrayList<BluetoothDevice> mBatteryDevices;
        private LayoutInflater mInflator;

        public BatteryListAdapter() {
            super();
            mBatteryDevices = new ArrayList<BluetoothDevice>();
        }

        /**
         * Skips devices already present by equals, so repeated scan results add one row each. The
         * adapter is not notified, so the row appears on the next refresh tick.
         */
        public void addDevice(BluetoothDevice device) {
            if (!mBatteryDevices.contains(device)) {
                mBatteryDevices.add(device);
            }
        }

        public BluetoothDevice getDevice(int position) {

            return mBatteryDevices.get(position);

        }

        public void clear() {
            mBatteryDevices.clear();
        }

        @Override
        public int getCount() {
            return mBatteryDevices.size();
        }

        @Override
        public Object getItem(int i) {

            return mBatteryDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View rowView = view;

            // A new row is inflated without a parent, and rows passed back by the ListView are
            // reused as they are.
            if (rowView == null) {
                // get row xml
                rowView = BlackVueBatterySettingList.this.getActivity().getLayoutInflater().inflate(R.layout.row_bluetooth_battery, null);

            }

            TextView textBatteryName = (TextView) rowView.findViewById(R.id.text_bluetooth_battery_name);

            // The device name may not be available yet; retry once after a short wait
            String name = mBatteryDevices.get(position).getName();
            if (name == null || name.isEmpty()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                name = mBatteryDevices.get(position).getName();
            }

            // If the name is still missing, the text view is cleared.
            if (name != null && !name.isEmpty()) {
                textBatteryName.setText(name);
            } else {
                // Clears text left over from a recycled row that showed another device.
                textBatteryName.setText("");
            }

            // Storing the position on the row lets the click listener read the current position
            // even after the row is recycled for another item.
            rowView.setTag(Integer.valueOf(position));
            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancels the timers, stops the scan and closes Bluetooth before either path,
                    // so the rescan link is the way back to scanning.
                    mHandler.removeCallbacksAndMessages(null);
                    mParentActivity.stopBatteryScan();
                    mParentActivity.closeBluetooth();


                    int position = (Integer) v.getTag();

                    if (mStartMode == 101) {
                        mParentActivity.showBatteryRegPopup(mBatteryDevices.get(position).getName());
                    } else {
                        mParentActivity.BluetoothConnect(mBatteryDevices.get(position));
                        mParentActivity.setBatteryName(mBatteryDevices.get(position).getName());
                        setBatteryConnectStatus(1);
                        PTA_Application.showLoading(mParentActivity, true);
                    }

                    mProgressBarBatteryScan.setVisibility(View.GONE);
                    mTextRescan.setVisibility(View.VISIBLE);
                }
            });
            return rowView;
        }

    }

    public void showPopup_battery_connect_status(String batteryName) {
        // The popup content is inflated into a container found in the parent activity's layout.
        final FrameLayout mPopup = (FrameLayout) mParentActivity.findViewById(R.id.popup_battery_connect_status);
        LayoutInflater inflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_battery_connect_status, mPopup);

        Button btnClose = (Button) layout.findViewById(R.id.btn_battery_connect_status_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurMode == 1) { // disconnect
                    mParentActivity.closeBluetooth();
                }
                mPopup_battery_connect_status.dismiss();
            }
        });

        mParentActivity.setBatteryName(batteryName);
        // The close listener and battery name are updated on every call, but an open dialog is
        // kept. The dismiss listener clears the field so the next call builds a new one.
        if (mPopup_battery_connect_status != null) {
            return;
        }
        mPopup_battery_connect_status = new Dialog(mParentActivity);
        mPopup_battery_connect_status.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mPopup_battery_connect_status.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_battery_connect_status.setContentView(layout);
        mPopup_battery_connect_status.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mPopup_battery_connect_status.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mPopup_battery_connect_status = null;
            }
        });
        // Sets the connecting state whenever a new dialog is built.
        setBatteryConnectStatus(1);

        TextView batteryModelName = (TextView) layout.findViewById(R.id.text_battery_model_name);
        ImageView mImgConnectModel = (ImageView) layout.findViewById(R.id.img_battery_connect_model);

        // Checks run in order and the first substring match wins; a name that matches none leaves
        // the layout's default label and image.
        if (batteryName.contains("B124")) {
            batteryModelName.setText("B-124");
            mImgConnectModel.setBackgroundResource(R.drawable.img_battery_b124x);
        } else if (batteryName.contains("124X")) {
            batteryModelName.setText("B-124X");
            mImgConnectModel.setBackgroundResource(R.drawable.img_battery_b124x);
        } else if (batteryName.contains("130X")) {
            batteryModelName.setText("B-130X");
            mImgConnectModel.setBackgroundResource(R.drawable.img_battery_b130x);
        } else if (batteryName.contains("130A")) {
            batteryModelName.setText("B-130A");
            mImgConnectModel.setBackgroundResource(R.drawable.img_battery_b130x);
        }

        layout.findViewById(R.id.view_battery_connect_status_connection_failed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure dialog is shown before this one is dismissed.
                showPopup_batteryConnectionFailed();
                mPopup_battery_connect_status.dismiss();
            }
        });

        mPopup_battery_connect_status.show();
    }

    private void showPopup_batteryConnectionFailed() {

        final LinearLayout mPopup = (LinearLayout) mParentActivity.findViewById(R.id.popup_battery_connection_failed_bg);
        LayoutInflater inflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_battery_connection_failed, mPopup);

        View btnClose = layout.findViewById(R.id.btn_battery_connection_failed_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopup_batteryConnectionFailed.dismiss();
            }
        });

        View btnExit = layout.findViewById(R.id.btn_battery_connection_failed_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopup_batteryConnectionFailed.dismiss();
            }
        });
        mPopup_batteryConnectionFailed = new Dialog(mParentActivity);
        mPopup_batteryConnectionFailed.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mPopup_batteryConnectionFailed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_batteryConnectionFailed.setContentView(layout);
        // Not cancelable, so back or outside taps don't close it; only the two buttons do, and
        // both lead to the dismiss listener below.
        mPopup_batteryConnectionFailed.setCancelable(false);
        mPopup_batteryConnectionFailed.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mPopup_batteryConnectionFailed.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {

                // Any dismissal restarts scanning: first the timers, then the scanning layout,
                // then an empty list.
                startScan();

                mProgressBarBatteryScan.setVisibility(View.VISIBLE);
                mTextRescan.setVisibility(View.GONE);
                mViewNoFoundBatteryMsg.setVisibility(View.GONE);

                clearScanList();
            }
        });

        mPopup_batteryConnectionFailed.show();
    }

    /**
     * Only mode 3 acts here, opening the failure dialog and hiding the loading indicator; modes 1
     * and 2 just record the mode for the status popup's close button.
     */
    public void setBatteryConnectStatus(int mode) {
        mCurMode = mode;

        switch (mCurMode) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                showPopup_batteryConnectionFailed();
                PTA_Application.showLoading(mParentActivity, false);
                break;
        }
    }

    public void hideBatteryConnectStatusPopup() {
        // Only hides the loading indicator; the status dialog is left as it is.
        PTA_Application.showLoading(mParentActivity, false);
    }

    /**
     * Entry point for scan results from the parent; the list redraws on the next refresh tick or
     * when the scan stops.
     */
    public void addDevice(BluetoothDevice device) {
        mBatteryListAdapter.addDevice(device);
    }

}
