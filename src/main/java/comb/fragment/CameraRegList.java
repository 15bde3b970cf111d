/*
 * Lists nearby Wi-Fi network names in a ListView fed by a WifiInfoController. Building the view
 * shows a progress dialog on the host activity and starts the scan. The controller reports back
 * through statusChange, and on status 4 or 6 the list is read, the adapter is rebuilt and the
 * progress is dismissed, all on the Handler made in onCreateView. refreshCameraRegList runs the
 * same cycle again with the existing controller.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.R;
import comb.ctrl.WifiInfoController;

import java.util.ArrayList;

public class CameraRegList extends Fragment implements WifiInfoController.WifiInfoControllerListener {
	private Bundle mBundle;
	/**
	 * Set by newInstance, and set again in onAttach when the host is a CloudListCameraActivity.
	 */
	CloudListCameraActivity mActivity = null;
	WifiInfoController wifiInfoController;
	private Handler mHandler;
	private View fragmentView;
	private ArrayList<String> mWifiArrayList;
	private ArrayList<String> mBSSIDArrayList;
	
	public static CameraRegList newInstance(CloudListCameraActivity activity) {
		CameraRegList fragment = new CameraRegList();
		fragment.mActivity = activity;
		
		return fragment;
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	@Override
	public void statusChange(int status) {
		// Only these two values read the list and close the progress dialog; every other status is
		// ignored here.
		if (status == 4 || status == 6)
			mHandler.post(new Runnable() {					
				@Override
				public void run() {
					mWifiArrayList = wifiInfoController.getWifiInfoList().getWifiArrayList();
					setWifiListAdpter();	
					mActivity.destroyCustomProgress();
				}
			});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Must exist before initCameraRegList starts the scan, since statusChange posts to it.
		mHandler = new Handler();
		
		int orientation = getResources().getConfiguration().orientation;
		
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
			fragmentView = inflater.inflate(R.layout.fragment_wifi_list, container,false);
		else
			fragmentView = inflater.inflate(R.layout.fragment_wifi_list, container,false);
		
		initCameraRegList();
		
		return fragmentView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof CloudListCameraActivity)
			mActivity = (CloudListCameraActivity) activity;
	}
	
	public void initCameraRegList() {
		// Shows the progress dialog before the scan starts, so it is visible while the controller
		// works.
		mActivity.createCustomProgress(getResources().getString(R.string.search_for_wifi_blackvue), getResources().getString(R.string.please_wait));
		wifiInfoController = new WifiInfoController(getActivity());
		wifiInfoController.setListener(this);
		wifiInfoController.initWifiInfo();
	}
	
	
	/**
	 * Requires onCreateView to have run, because both mHandler and wifiInfoController are created
	 * there. The progress dialog is posted to the handler, while the refresh itself starts
	 * immediately on the calling thread.
	 */
	public void refreshCameraRegList() {
		mHandler.post(new Runnable() {					
			@Override
			public void run() {
				mActivity.createCustomProgress(getResources().getString(R.string.search_for_wifi_blackvue), getResources().getString(R.string.please_wait));
			}
		});
		
		wifiInfoController.refreshWifiInfo();
	}
	
	/**
	 * Each call installs a fresh adapter over the latest mWifiArrayList rather than updating the
	 * previous one.
	 */
	public void setWifiListAdpter() {
		ListView listCameraWifi = (ListView)fragmentView.findViewById(R.id.list_camera_wifi);
		listCameraWifi.setAdapter(new CameraListAdapter(getActivity(), mWifiArrayList));
	}
	
	/**
	 * Shows each network name in a row_camera_wifi_list row, reusing recycled rows through a
	 * CameraRegRowHolder stored as the row's tag.
	 */
	public class CameraListAdapter extends ArrayAdapter<String>{

		Context context;

		ArrayList<String> drawerMenuArrayList;

		TextView menuLabelView = null;
		CameraRegRowHolder holder = null;
		
		public CameraListAdapter(Context context, ArrayList<String> wifiArrayList) {
			super(context, R.layout.row_camera_wifi_list, wifiArrayList);
			this.context 			= context;
			this.drawerMenuArrayList = wifiArrayList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

            // New rows are inflated and tagged with a holder, while recycled rows take their label
            // from the tag without calling findViewById. The context must be an Activity for the
            // inflater cast to succeed.
            if(rowView == null)
            {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                rowView = inflater.inflate(R.layout.row_camera_wifi_list, null);
                menuLabelView = (TextView) rowView.findViewById(R.id.text_camerareg_cameraname);

                holder = new CameraRegRowHolder();
                holder.label = menuLabelView;
                rowView.setTag(holder);
            } else {
                holder = (CameraRegRowHolder) rowView.getTag();
                menuLabelView = holder.label;
            }

			menuLabelView.setText(drawerMenuArrayList.get(position));

			return rowView;
		}

	}
	
	class CameraRegRow {
		
		public CameraRegRow(int viewType, String label) {
			
		}
		
	}
	
    private class CameraRegRowHolder
    {
        TextView label;
    }
}
