/*
 * Shows a list of Wi-Fi networks found by a WifiInfoController and lets the user log in to one or
 * delete its saved password. The host must call setInfo and setListener before the view is
 * created, because onCreateView immediately starts a search that needs the activity, and later
 * callbacks use the handler. The controller reports back through statusChange, which posts to the
 * handler to fill the list or show a retry dialog. Tapping a row either sends the handler a
 * "login" message that carries the saved password or asks the listener to show a login dialog.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.WifiInfoController;
import comb.ctrl.WifiPasswordController;
import comb.gui.CustomDialog;

import java.util.ArrayList;

public class CameraWifiList extends Fragment implements WifiInfoController.WifiInfoControllerListener {
	/**
	 * Called when a row without a saved password is tapped and when the failure dialog is clicked;
	 * it is used without a null check, so setListener must run first.
	 */
	private CameraWifiListListener mListener;

	private Context mContext;
	/**
	 * Handler supplied by the host: controller callbacks are posted to it, and login and delete
	 * requests reach it as Messages whose Bundle "type" is "login" or "LoginInfoDelete";
	 * statusChange drops results while it is null.
	 */
	private Handler mHandler;
	private Activity mActivity = null;

	private ArrayList<String> mWifiArrayList;
	private ArrayList<String> mBSSIDArrayList;

	/**
	 * Holds saved passwords keyed by BSSID strings; it orders the list, decides what a tap does
	 * and controls the saved-password icon.
	 */
	private WifiPasswordController mWifiPasswordCtr = null;

	/**
	 * Created lazily by initCameraWifiList; once it is non-null, a recreated view reuses the
	 * existing list instead of searching again, and refreshCameraWifiList depends on it already
	 * existing.
	 */
	WifiInfoController wifiInfoController = null;

	private View fragmentView = null;
	private ListView mWifiListView = null;

	private String mLoginSSIDStr;
	private String mLoginMACStr;
	private String mLoginPWStr;

	/**
	 * Latest result read from the controller; a row position indexes it in parallel with the
	 * adapter's SSID and BSSID lists.
	 */
	private WifiInfoController.WifiInfoList mWifiInfoList;

	private ProgressDialog progress_dialog;
	private Bundle mBundle;

	/**
	 * Picks the controller call that refreshCameraWifiList makes: 100 (the default) refreshes
	 * Wi-Fi info and 101 requests the client list; any other value only shows the progress dialog.
	 */
	private int mNetworkMode = 100;

	public interface CameraWifiListListener {
		public void setLoginSSID(String ssid, String bssid, String password);
		public void showWifiLoginDialog(String ssid, String bssid);
		public void cameraWifiListFail();
		public void deleteNetwork(String ssid);
	}

	public CameraWifiList() {
	}

	public void setInfo(Context context, Handler handler, WifiPasswordController wifiPasswordCtr) {
		mContext = context;
		// The cast means context must be an Activity; createCustomProgress checks this activity
		// before it shows a dialog.
		mActivity = (Activity)mContext;
		mHandler = handler;
		mWifiPasswordCtr = wifiPasswordCtr;
	}

	public void setListener(CameraWifiListListener listener) {
		mListener = listener;
	}

	public void setNetworkMode(int mode) {
		mNetworkMode = mode;
	}

	public static CameraWifiList newInstance() {
		CameraWifiList fragment = new CameraWifiList();
		return fragment;
	}

	@Override
	public void statusChange(int status) {
		// Status 4 or 6 rereads and shows the list, 5 shows a retry dialog, and any other value is
		// ignored; the work is posted so that view updates run on the handler's looper, not on the
		// thread that called statusChange.
		if (status == 4 || status == 6) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWifiInfoList = wifiInfoController.getWifiInfoList();
						if (mWifiInfoList != null) {
							setWifiListAdpter();
						}
						// Dismissed even when the list is null, so the search spinner does not
						// stay up.
						destroyCustomProgress();
					}
				});
			}
		} else if (status == 5) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						destroyCustomProgress();
						// Skips the dialog if the fragment has been detached in the meantime,
						// since getResources on a detached fragment throws.
						if (CameraWifiList.this.getActivity() != null && CameraWifiList.this.isAdded() == true) {
							View.OnClickListener clickListener =  new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mListener.cameraWifiListFail();
								}
							};

							CustomDialog customDialog = new CustomDialog(mContext, R.drawable.dinfo, "", getResources().getString(R.string.please_try_again), clickListener, false);
							customDialog.show();
						}
					}
				});
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			fragmentView = inflater.inflate(
					R.layout.fragment_wifi_list, container,
					false);
		} else {
			fragmentView = inflater.inflate(
					R.layout.fragment_wifi_list, container,
					false);

		}

		// Runs on every view creation: the first time it starts a search, and after that it
		// rebuilds the adapter from the list it already has.
		initCameraWifiList();

		return fragmentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void initCameraWifiList() {
		if (wifiInfoController == null) {
			// The spinner is shown before initWifiInfo so that it already exists when a
			// statusChange callback dismisses it.
			createCustomProgress(getResources().getString(R.string.search_for_wifi_blackvue), getResources().getString(R.string.please_wait));

			wifiInfoController = new WifiInfoController(getActivity());
			wifiInfoController.setListener(CameraWifiList.this);
			wifiInfoController.initWifiInfo();
		} else {
			setWifiListAdpter();
		}
	}

	public void refreshCameraWifiList() {
		// Only the dialog is posted to the handler; the controller call below runs at once on the
		// caller's thread, so both mHandler and wifiInfoController must already be set.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				createCustomProgress(getResources().getString(R.string.search_for_wifi_blackvue), getResources().getString(R.string.please_wait));
			}
		});

		if (mNetworkMode == 100) {
			wifiInfoController.refreshWifiInfo();
		} else if (mNetworkMode == 101) {
			wifiInfoController.getClientList();
		}
	}

	public void setWifiListAdpter() {
		// Looked up again from the current fragmentView each time, because the view may have been
		// recreated since the last call.
		mWifiListView = (ListView) fragmentView.findViewById(R.id.list_camera_wifi);
		
		if (mWifiInfoList != null) {
			// Runs before the adapter reads its lists from mWifiInfoList, so the adapter positions
			// match the SSID and bSSID lookups made in the click handlers.
			lineupMacArrayList();
			mWifiListView.setAdapter(new CameraListAdapter(getActivity(),
					mWifiInfoList.getWifiArrayList(), mWifiInfoList.getbSSIDArrayList()));			
		}
	}

	/* 저장된 비밀번호가 있는 Wifi 네트워크 정보들을 맨 앞으로 정렬한다. */
	private void lineupMacArrayList() {
		ArrayList<String> macList = mWifiPasswordCtr.getKeyList();

		int infoListSize = macList.size();
		
		// Walks the keys from last to first: with keys [A, B, C] the calls go C, B, A, so if each
		// call moves its network to the front, A ends up first.
		for (int i=infoListSize-1; i>=0; i--) {
			mWifiInfoList.lineupWifiArrayList(macList.get(i));			
		}
	}
	
	class CameraRow {
		public CameraRow(int imgIcon, String macString) {
			
		}
	}

	/**
	 * Adapter over parallel SSID and BSSID lists; ArrayAdapter counts rows from the SSID list, so
	 * the BSSID list must be at least as long.
	 */
	public class CameraListAdapter extends ArrayAdapter<String> {
		Context 				 context;
		ArrayList<String> macArrayList;
		ArrayList<String> ssidArrayList;

		TextView				 cameraNameLabelView = null;
		ImageView				 pwSavedImageView = null;

		/**
		 * These adapter-level fields are overwritten on every getView call, so they are valid only
		 * for the row currently being bound.
		 */
		rowHolder				 holder = null;

		public CameraListAdapter(Context context, 
				ArrayList<String> ssidArrayList, ArrayList<String> macArrayList) {
			super(context, R.layout.row_camera_wifi_list, ssidArrayList);

			this.context = context;
			this.ssidArrayList = ssidArrayList;
			this.macArrayList = macArrayList;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View 						row = convertView;

			// New rows are inflated and get their listeners once; recycled rows keep those
			// listeners, which is why each listener reads the position from the row's tag instead
			// of capturing it.
			if (row == null) {
				LayoutInflater inflator = ((Activity) context).getLayoutInflater();
				row = inflator.inflate(R.layout.row_camera_wifi_list, null);

				cameraNameLabelView = (TextView) row.findViewById(R.id.text_camerareg_cameraname);
				pwSavedImageView = (ImageView) row.findViewById(R.id.image_camerareg_passwork_saved);

				row.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						rowHolder holder = (rowHolder) v.getTag();

						// When the BSSID has a saved password, the handler gets a "login" message
						// with auto_login true after 50 ms; otherwise the listener collects the
						// credentials.
						if (mWifiPasswordCtr.isSavedPassword(macArrayList.get(holder.pos))) {
							mLoginSSIDStr = mWifiInfoList.SSID(holder.pos);
							mLoginMACStr = mWifiInfoList.bSSID(holder.pos);
							mLoginPWStr = mWifiPasswordCtr.get_wifi_password(mWifiInfoList.bSSID(holder.pos));						
							Message message = mHandler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("type", "login");
							bundle.putString("SSID", mLoginSSIDStr);
							bundle.putString("MAC", mLoginMACStr);
							bundle.putString("PW", mLoginPWStr);
							bundle.putBoolean("auto_login", true);
							message.setData(bundle);
							mHandler.sendMessageDelayed(message, 50);
						} else {
							mListener.showWifiLoginDialog(mWifiInfoList.SSID(holder.pos), mWifiInfoList.bSSID(holder.pos));
						}						
					}
				});

				row.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						rowHolder holder = (rowHolder)v.getTag();

						final String mac = macArrayList.get(holder.pos);
						final String ssid = mWifiInfoList.SSID(holder.pos);

						// A long press acts only when a password is saved, but it always returns
						// true so the press is consumed and no click follows.
						if (mWifiPasswordCtr.isSavedPassword(mac)) {
							View.OnClickListener deleteClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mWifiPasswordCtr.deletePassword(mac);
									// Redraws the rows so the saved-password icon disappears; the
									// row order stays as it is until the adapter is rebuilt.
									mWifiListView.invalidateViews();

									Message message = mHandler.obtainMessage();
									Bundle bundle = new Bundle();
									bundle.putString("type", "LoginInfoDelete");
									bundle.putString("SSID", ssid);
									message.setData(bundle);
									mHandler.sendMessageDelayed(message, 50);
								}
							};
							CustomDialog deleteWifiLoginDialog = new CustomDialog(mContext, R.drawable.dinfo, "", getString(R.string.delete_login_info), deleteClickListener, true);
							deleteWifiLoginDialog.show();
						}

						return true;
					}
				});

				holder = new rowHolder();
				holder.cameraNameLabel = cameraNameLabelView;
				holder.pwSavedImage = pwSavedImageView;
				holder.pos = position;

				row.setTag(holder);
			} else {
				holder = (rowHolder) row.getTag();
				cameraNameLabelView = holder.cameraNameLabel;
				pwSavedImageView = holder.pwSavedImage;

				// A recycled row now shows a different position; updating pos keeps its tap
				// handlers pointing at the right network.
				holder.pos = position;
			}

			String ssid = ssidArrayList.get(position);

			// Icon visibility is set in both branches because a recycled row may still show the
			// previous row's state.
			if (mWifiPasswordCtr.isSavedPassword(macArrayList.get(position))) {
				cameraNameLabelView.setText(ssid);
				pwSavedImageView.setVisibility(View.VISIBLE);
			} else {
				cameraNameLabelView.setText(ssid);
				pwSavedImageView.setVisibility(View.GONE);
			}

			return row;
		}

	}

	/**
	 * Row tag holding the cached child views and the position currently bound to the row.
	 */
	private class rowHolder {
		int 				 pos;
		TextView				 cameraNameLabel;
		ImageView				 pwSavedImage;
	}

	void createCustomProgress(final String title, final String msg) {
		// Any existing app-wide progress dialog is dismissed first so that only one is shown; no
		// new one appears while the activity is missing or finishing.
		PTA_Application.destroyCustomProgress();

		if (mActivity != null && !mActivity.isFinishing()) {
			PTA_Application.createCustomProgress(mContext, title, msg);
		}
	}

	void destroyCustomProgress() {
		PTA_Application.destroyCustomProgress();
	}
}
