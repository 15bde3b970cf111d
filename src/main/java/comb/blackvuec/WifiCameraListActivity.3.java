package comb.blackvuec;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.ctrl.WifiPasswordController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBar;
import comb.gui.ActionBarUnder;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.List;

/**
 * mCurMode is 0 for the file list, 10 for selecting to delete, 11 for selecting to copy, and 14
 * for the CameraWifiList fragment.
 */
@SuppressWarnings("deprecation")
public class WifiCameraListActivity extends AppCompatActivity
		implements View.OnTouchListener, WifiController.WifiConnectionControllerListener,
		ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener, AbsListView.OnScrollListener,
		CommuDataExternalChangeListener, CommuConnectableStateChangeListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener, SwipeRefreshLayout.OnRefreshListener
{
	static Handler gcmMessageHandler = null;

	private class deleteAction extends ActionBar.AbstractAction
	{
		public deleteAction()
		{
			super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete);
		}

		@Override
		public void performAction(View view)
		{
		}
	}
	private class cameraMenuAction extends ActionBar.AbstractAction
	{
		public cameraMenuAction()
		{
			super(R.drawable.btn_actionbar_menu, R.drawable.btn_actionbar_menu_on);
		}

		@Override
		public void performAction(View view)
		{
			makeCameraPopupMenu();
		}
	}
	private class selectAllAction extends ActionBar.AbstractAction
	{
		public selectAllAction()
		{
			super(R.drawable.btn_actionbar_selectall, R.drawable.btn_actionbar_selectall, R.drawable.btn_actionbar_selectall_on, R.drawable.btn_actionbar_selectall_on, true);
			super.setTouchInterval(false);
		}

		@Override
		public void performAction(View view)
		{
			// The toggle state becomes the selection for every row, and the title and buttons are
			// then recomputed.
			isSelectAll = this.getToggleStatus();
			fileAdapter.setAllCameraSelect(isSelectAll);
			fileAdapter.notifyDataSetChanged();
			checkSelectedFileCount();
		}
	}


	private View mFileListMenuBg;
	private Button mCopyToInternalBtn;
	private View mCopyToInternalBtnBg;
	private int mLastTouchFilePos;
	private PopupWindow mFileListMenuPopup;
	private ListView lvListFile;
	private ListFileAdapter fileAdapter;
	private ArrayList<ListFileRow> wifiFiles;
	private boolean isSelectAll = false;
	private WifiController mWifiConnectionCtr;
	private WifiPasswordController mWifiPasswordCtr;
	private ConfigurationAsyncTask mConfigurationAsyncTask;
	private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask;
	private WifiActivateLollipopAsyncTask mWifiActivateLollipopAsyncTask;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ActionBar mActionBar;
	private ActionBarUnder mActionBar_under;
	private String mLoginMACStr;
	private String mLoginPWStr;
	private String mLoginSSIDStr;
	private int mCurMode;
	private Fragment mCurFragment;
	private boolean mWifiRssiChangeReceiverFlag;
	private boolean mWifiRssiChangeReceiveConfirm;
	fileCopyAction mFileCopyAction;
	deleteAction mDeleteAction;
	selectAllAction mFileSelectAllAction;
	View.OnClickListener mClickListener;
	private final MainHandler mHandler;
	private BroadcastReceiver wifiRssiChangeReceiver;

	public void makeFileListPopupMenu() {
		// The popup is built once and reused. Dismissing it always calls showForeground(false).
		if ( mFileListMenuPopup == null ) {
			LinearLayout menu_popup_wifi_filelist_menu = (LinearLayout)findViewById(R.id.menu_wifi_filelist);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popup_wifi_filelist_menu, menu_popup_wifi_filelist_menu);

			mFileListMenuPopup = new PopupWindow(this);
			mFileListMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mFileListMenuPopup.setContentView(view);
			mFileListMenuPopup.setWindowLayoutMode(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			mFileListMenuPopup.setFocusable(true);
			mFileListMenuPopup.setOutsideTouchable(false);

			view.findViewById(R.id.text_wifi_filelistmenu_copy_to_memory_bg).setOnClickListener(mClickListener);
			mFileListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}

	@Override
	public boolean onTouch(View v,MotionEvent event)
	{
		v.getId();
		event.getAction();
		// Returning false leaves the touch unconsumed for other handlers.
		return false;
	}


	public void fileDownload()
	{
		// mLastTouchFilePos must be a valid index into wifiFiles. The path is built as directory
		// plus "/" plus name, for example "Record/a.mp4".
		ListFileRow file = wifiFiles.get(mLastTouchFilePos);
		String relPath = file.directory+"/"+file.fileName;
		fileCopyToInternalMemory(relPath, file.fileSize);
	}

	public void fileDownload(String relPath)
	{
		ListFileRow file = wifiFiles.get(mLastTouchFilePos);
		// The path is cut to start where file.directory first occurs. For example,
		// "/sd/Record/a.mp4" with directory "Record" becomes "Record/a.mp4". If the directory does
		// not occur, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		relPath = relPath.substring(relPath.indexOf(file.directory));
		fileCopyToInternalMemory(relPath, file.fileSize);
	}

	public void fileCopyToInternalMemory(String fileRelPath, int fileSize)
	{
		// The path is set before the operation runs, because ExecuteFileOperation takes no path.
		mWifiConnectionCtr.setPathToSavePath(fileRelPath, fileSize);
		mWifiConnectionCtr.ExecuteFileOperation(11);
	}


	public void multiFileDownload()
	{
		ListFileRow file;
		ArrayList<String> fileRelPathList = new ArrayList<String>();
		ArrayList<Long> fileSizeList = new ArrayList<Long>();
		// Paths and sizes are added at the same index, so the two lists stay parallel. With
		// nothing selected, empty lists are passed on.
		for (int ii=0, count = wifiFiles.size(); ii<count; ii++)
		{
			file = wifiFiles.get(ii);
			if ( file.isSelected()  )
			{
				String relPath = file.directory + "/" + file.fileName;
				fileRelPathList.add(relPath);
				fileSizeList.add(Long.valueOf(file.fileSize));
			}
		}
		mWifiConnectionCtr.setPathListToCopyPathList(fileRelPathList, fileSizeList);
		mWifiConnectionCtr.ExecuteFileOperation(11);
	}

	public void checkSelectedFileCount()
	{
		int totalSelectCount = fileAdapter.getSelectedCameraCount();
		if (mCurMode == 10)
		{
			if (totalSelectCount == 0)
			{
				mActionBar_under.enableAction(mDeleteAction, false);
				mActionBar.setTitle(getResources().getString(R.string.delete));
			}
			else
			{
				mActionBar_under.enableAction(mDeleteAction, true);
				String title = String.format(getResources().getString(R.string.delete) + ": %d " + getResources().getString(R.string.select_number), totalSelectCount);
				mActionBar.setTitle(title);
			}
		} else if (mCurMode == 11)
		{
			if ( totalSelectCount == 0 ) {
				mActionBar_under.enableAction(mFileCopyAction, false);
				mActionBar.setTitle(getResources().getString(R.string.select_videos));
				mCopyToInternalBtnBg.setEnabled(false);
				mCopyToInternalBtn.setEnabled(false);
				mActionBar.toggleAction(mFileSelectAllAction, false, true);
			} else {
				mActionBar_under.enableAction(mFileCopyAction, true);
				// Math.abs is needed because the count is negative when every file is selected.
				// For example, -7 is shown as "7".
				String title = String.format("%d " + getResources().getString(R.string.select_number), Math.abs(totalSelectCount));
				mActionBar.setTitle(title);
				mCopyToInternalBtnBg.setEnabled(true);
				mCopyToInternalBtn.setEnabled(true);
				// a negative count means every file is selected
				if ( totalSelectCount < 0 ) {
					mActionBar.toggleAction(mFileSelectAllAction, true, true);
				} else {
					mActionBar.toggleAction(mFileSelectAllAction, false, true);
				}
			}
		}


	}

	public void menuTouch_setting()
	{
		mConfigurationAsyncTask = new ConfigurationAsyncTask();
		mConfigurationAsyncTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key is reported as unhandled and super is not called. Back always goes to back().
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
		}
		return false;
	}


	/**
	 * Mode 0 closes the connection and finishes. Mode 14 only finishes. Modes 10 and 11 return to
	 * the file list and clear every selection. Other modes do nothing.
	 */
	public void back()
	{

		if ( mCurMode == 0 )
		{
            mWifiConnectionCtr.close();

			if (fileAdapter != null)
				fileAdapter.clear();

			mWifiRssiChangeReceiveConfirm = false;
			finish();

		} else if ( mCurMode == 14)
		{
			finish();

		} else if ( mCurMode == 10 || mCurMode == 11 )
		{

			replaceFragment(0);

			isSelectAll = false;
			if (fileAdapter != null)
				fileAdapter.setAllCameraSelect(false);
			if (lvListFile != null)
				lvListFile.invalidateViews();

			mFileListMenuBg.setVisibility(View.VISIBLE);
			mCopyToInternalBtnBg.setVisibility(View.GONE);
			mUnderMenu.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}


	@Override
	protected void onPause()
	{
		super.onPause();

		// cancel(true) may interrupt the running tasks so they stop when the activity leaves the
		// foreground.
		if(mConfigurationAsyncTask != null) mConfigurationAsyncTask.cancel(true);
		if(mPlayWifiFileAsyncTask != null) mPlayWifiFileAsyncTask.cancel(true);
	}


	@Override
	protected void onDestroy()
	{
		destroyCustomProgress();

		gcmMessageHandler = null;
		mWifiConnectionCtr.unregisterWifiInfoReceiver();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the flag guards it and is cleared afterwards.
		if (mWifiRssiChangeReceiverFlag)
		{
			unregisterReceiver(wifiRssiChangeReceiver);
			mWifiRssiChangeReceiverFlag = false;
		}

		super.onDestroy();
	}


	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);

		// Rebuilds the screen for the current mode. In mode 14 this creates a new CameraWifiList
		// instance.
		replaceFragment(mCurMode);
	}

	private CameraConnectionInfoManager.ConnectedCameraInfo mConnectedCameraInfo;
	private CloudUnderMenu mUnderMenu;

	public void replaceFragment(int mode)
	{
		// The action bar is rebuilt before any fragment work, including for modes 10 and 11, which
		// return early.
		setActionBarMode(mode);

		View v = findViewById(R.id.wifi_fragment_container);
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		if ( mode == 0 )
		{
			if (mCurFragment != null) {
				ft.remove(mCurFragment);
				// commitAllowingStateLoss lets this run after state is saved, for example from
				// onConfigurationChanged, at the cost of losing the change if state is restored.
				ft.commitAllowingStateLoss();
				mCurFragment = null;
			}
			mCurMode = 0;
			lvListFile.setVisibility(View.VISIBLE);
			v.setVisibility(View.INVISIBLE);
			return;
		} else if ( mode == 14)
		{
			CameraWifiList cameraWifiList = CameraWifiList.newInstance();
			cameraWifiList.setInfo(WifiCameraListActivity.this, mHandler, mWifiPasswordCtr);
			cameraWifiList.setListener(this);
			mCurFragment = cameraWifiList;

		} else if ( mode == 10 || mode == 11 ){
			// Modes 10 and 11 only change the action bar. No fragment is shown and mCurMode is
			// left unchanged here.
			return;
		}

		lvListFile.setVisibility(View.INVISIBLE);
		mCurMode = mode;
		ft.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
		ft.replace(R.id.wifi_fragment_container, mCurFragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		v.setVisibility(View.VISIBLE);
	}

	public void setActionBarMode(int mode)
	{
		// Clearing both bars first keeps actions from piling up across mode switches.
		mActionBar.removeAllActions();
		mActionBar_under.removeAllActions();
		if (mode == 0)
		{
			mActionBar.addAction(new cameraMenuAction());
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			// mConnectedCameraInfo must be set before mode 0 is entered.
			mActionBar.setTitle(mConnectedCameraInfo.cameraName);

		} else if (mode == 10)
		{
			mActionBar_under.addAction(new selectAllAction());
			// Kept in a field so checkSelectedFileCount can enable it. It starts disabled because
			// nothing is selected.
			mDeleteAction = new deleteAction();
			mActionBar_under.addAction(mDeleteAction);
			mActionBar_under.enableAction(mDeleteAction, false);
			mActionBar.setTitle(getResources().getString(R.string.delete));
		} else if (mode == 11)
		{
			// Kept in a field so checkSelectedFileCount can set its toggle state.
			mFileSelectAllAction = new selectAllAction();
			mActionBar.addAction(mFileSelectAllAction);
			mActionBar.setTitle(getResources().getString(R.string.select_videos));
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
		}
		else if(mode == 14)
		{
			mActionBar_under.addAction(new RefreshAction());

			mActionBar.setTitle(getResources().getString(R.string.select_blackvue));
		}
	}

	void createCustomProgress(String title, String message)
	{
		// Any earlier progress is removed first, so at most one is shown. None is created once the
		// activity is finishing.
		destroyCustomProgress();

		if(!isFinishing()) PTA_Application.createCustomProgress(WifiCameraListActivity.this, title, message);
	}

	void destroyCustomProgress()
	{
		PTA_Application.destroyCustomProgress();
	}


	public static boolean isBlackVueMac(String bssid)
	{
		if (bssid == null || bssid.isEmpty()) return false;

		// Matching uses contains, so a prefix found anywhere in the BSSID counts. Null or empty
		// input returns false.
		if(bssid.contains("78:44:76:A6:8")){
			return true;
		}else if(bssid.contains("78:44:76")){
			return true;
		}else if(bssid.contains("00:25:42")){
			return true;
		}else{
			return false;
		}
	}

	public void show_wifi_login_dialog(String ssid, final String MAC)
	{
		getString(android.R.string.yes);
		getString(android.R.string.no);
LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
View layout = inflater.inflate(R.layout.wifi_auth_login, (ViewGroup)findViewById(R.id.layout_root));
final TextView id_edit = (TextView) layout.findViewById(R.id.editId);
final TextView ssid_label = (TextView) layout.findViewById(R.id.WifiIdView);
final EditText password_edit = (EditText) layout.findViewById(R.id.editPassword);
final TextView password_label = (TextView) layout.findViewById(R.id.WifiPasswordView);
	String ssid_text = getString(R.string.wifi_auth_ssid_text);
	String password_text = getString(R.string.password);
	ssid_label.setText(ssid_text);
id_edit.setText(ssid);
	password_label.setText(password_text);

	final Dialog alt_bld = new Dialog(WifiCameraListActivity.this);
	alt_bld.requestWindowFeature(Window.FEATURE_NO_TITLE);
	alt_bld.setContentView(layout);
	// The dialog cannot be cancelled by back or an outside touch. Only the two buttons close it.
	alt_bld.setCancelable(false);
	alt_bld.setCanceledOnTouchOutside(false);
	alt_bld.show();


	layout.findViewById(R.id.wifi_auth_login_ok_button).setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String ssid = id_edit.getText().toString();
			String password = password_edit.getText().toString();
			if (password != null) password = password.trim();

			// The entered values are stored before validation, so rejected input is still
			// recorded.
			mLoginSSIDStr = ssid;
			mLoginMACStr = MAC;
			mLoginPWStr = password;

			// The checks run in order: SSID, then password, then length. Each failure shows an
			// error and keeps the dialog open, and only valid input dismisses it.
			if (!ssid.equals(""))
			{
				if (!password.equals(""))
				{
					// Length is checked after trimming. A 33-character password is rejected.
					if (password.length() <= 32)
					{
						WifiManager mWifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						final WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
						String currentSSID;

						createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait));

						if (password != null) password = password.trim();
						int osNum = Build.VERSION.SDK_INT;
						if (osNum >= Build.VERSION_CODES.LOLLIPOP)
						{
							// WifiInfo reports the SSID in double quotes, which are stripped
							// before comparing with the typed name. If the device is already on
							// that network, login runs directly; otherwise the async task switches
							// networks first.
							currentSSID = mWifiInfo.getSSID().replace("\"", "");
							if (ssid.equals(currentSSID))
							{
								mWifiConnectionCtr.login(ssid, password, MAC, false);
							}
							else
							{
								mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
								mWifiActivateLollipopAsyncTask.ssid = ssid;
								mWifiActivateLollipopAsyncTask.password = password;
								mWifiActivateLollipopAsyncTask.MAC = MAC;
								mWifiActivateLollipopAsyncTask.isAutoLogin = false;
								mWifiActivateLollipopAsyncTask.execute();

								createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait));
							}
						}
						else
						{
							// remove saved camera networks so the device does not reconnect to them on its own
							List<WifiConfiguration> lConfiguration = mWifiManager.getConfiguredNetworks();
							String lssid = null;
							if (lConfiguration != null)
							{
								for (WifiConfiguration config : lConfiguration)
								{
									lssid = config.BSSID;
									if (lssid == null) continue;

									if (isBlackVueMac(lssid))
									{
										try
										{
											mWifiManager.disableNetwork(config.networkId);

											// Polls once a second, at most 10 times, so this waits
											// up to about 10 seconds per matching network before
											// removing it.
											for (int ii = 0; ii < 10; ii++)
											{
												if ( mWifiConnectionCtr.is_networkId_already_disabled(config.networkId) == true ) break;

												try
												{
													Thread.sleep(1000);
												}
												catch (InterruptedException e)
												{
													e.printStackTrace();
												}
											}

											String lssid1 = config.SSID;
											mWifiManager.removeNetwork(config.networkId);

											Log.e("TotalOne", String.format("%s(%d)\u00ef\u00bf\u00bd? ?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ea\u00b2\u00bd\u00ec\u0084\u00a4?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd ?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd.", lssid1, config.networkId));
										}
										catch (SecurityException e)
										{
											Log.e("TotalOne", " " + e.getMessage());
										}
									}
								}
							}


							createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait));
							mWifiConnectionCtr.login(ssid, password, MAC, false);
						}

						alt_bld.dismiss();
					}
					else
					{
						String errorstr = getString(R.string.password_is_too_long);
						new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", errorstr, true, false).show();
					}

				}
				else
				{
					String errorstr = getString(R.string.wifi_password_error);
					new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", errorstr, true, false).show();

				}
			}
			else
			{
				String errorstr = getString(R.string.wifi_id_error);
				new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", errorstr, true, false).show();

			}

		}
	});

	layout.findViewById(R.id.wifi_auth_login_cancel_button).setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			alt_bld.dismiss();
		}
	});

	}




}
