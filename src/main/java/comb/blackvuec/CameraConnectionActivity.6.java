package comb.blackvuec;
import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import comb.android.etc.INIFile;
import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.WifiConnectionManager;
import comb.ctrl.WifiController;
import comb.fragment.CameraConnectionBluetooth;
import comb.fragment.CameraConnectionSearch;
import comb.gui.CustomDialog;
import comb.gui.CustomEditTextDialog;
import comb.gui.DrawerHomeMenu;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings({"ResultOfMethodCallIgnored", "ResultOfObjectAllocationIgnored"})
public class CameraConnectionActivity extends AppCompatActivity implements DrawerHomeMenu.DrawerHomeMenuTouchListener,
		WifiController.WifiConnectionControllerListener,
		BluetoothConnectionManager.BluetoothConnectionManagerListener,
		CameraConnectionSearch.CameraConnectionSearchListener,
		CameraConnectionBluetooth.CameraConnectionBluetoothListener,
		FirmwareSettingManager.FirmwareSettingManagerListener,
		CloudController.CloudControllerListener {
	private int mTouchId;
	private int mMode;

	// Compared with fragment codes such as 10001 in onActivityResult.
	private int mCurFragmentMode;

	private ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> mConnectedCameraInfoArray;
	private CameraConnectionInfoManager mConnectionInfoManager;
	private WifiConnectionManager mWifiConnectionManager;

	private CameraConnectionSearch mCameraConnectionSearchFragment;

	private BluetoothConnectionManager mBluetoothManager;
	// Index into mConnectedCameraInfoArray used by the camera menu, rename and remove actions.
	private int mSelectedCameraIndex;

	private boolean mWifiDirectConnect;
	private String mCloudSettingVersion;

	private Handler mHandler;

	private PopupWindow mCameraListMenuPopup;

	private CustomEditTextDialog mCameraNameChangeDialog;
	private int mIntenetCheckCount;

	View.OnClickListener mBtnClickListener;
	ConnectedCameraAdapter mConnectedCameraAdapter;

	// Built only once. The listeners and the format row visibility are set from the camera at
	// mSelectedCameraIndex when this first runs. That index must be valid in
	// mConnectedCameraInfoArray.
	public void makeCameraPopupMenu() {
		if (mCameraListMenuPopup == null) {
			LinearLayout layout = findViewById(R.id.menu_cloud_cameralist);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View menuLayout = inflater.inflate(R.layout.popup_camera_connection_camera_menu, layout);

			mCameraListMenuPopup = new PopupWindow(this);
			mCameraListMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mCameraListMenuPopup.setContentView(menuLayout);
			mCameraListMenuPopup.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mCameraListMenuPopup.setFocusable(true);
			mCameraListMenuPopup.setOutsideTouchable(false);

			menuLayout.findViewById(R.id.view_camera_connection_popup_settings_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_rename_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_fw_update_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_reboot_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_format_bg).setOnClickListener(mBtnClickListener);
			menuLayout.findViewById(R.id.view_camera_connection_popup_remove_bg).setOnClickListener(mBtnClickListener);

			String modelName = mConnectedCameraInfoArray.get(mSelectedCameraIndex).modelName;
			String fwVersion = mConnectedCameraInfoArray.get(mSelectedCameraIndex).fwVersion;
			menuLayout.findViewById(R.id.view_camera_connection_popup_format_bg).setVisibility(PTA_Application.isSupportMicroSDCardFormat(modelName, fwVersion)?View.VISIBLE:View.GONE);

			// Pairs with showForeground(true) in showPopup_cameraMenu, so the dimmed foreground is
			// removed however the popup closes.
			mCameraListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}

	// mCameraListMenuPopup must already exist, so makeCameraPopupMenu has to run first. The
	// firmware row and new-firmware icon are refreshed on every show.
	private void showPopup_cameraMenu(String cameraName) {
		View view = mCameraListMenuPopup.getContentView();

		TextView title = (TextView)view.findViewById(R.id.text_camera_connection_popup_title);
		title.setText(cameraName);

		view.findViewById(R.id.view_camera_connection_popup_fw_update_bg).setVisibility(mConnectedCameraInfoArray.get(mSelectedCameraIndex).isSupportFOTA ? View.VISIBLE : View.GONE);

		// The icon shows when either firmware flag is set.
		boolean isHaveNewFirmware = mConnectedCameraInfoArray.get(mSelectedCameraIndex).isReleasedNewFW || mConnectedCameraInfoArray.get(mSelectedCameraIndex).isReleasedNewDmcFW;
		view.findViewById(R.id.icon_camera_connection_popup_new_fw).setVisibility(isHaveNewFirmware ? View.VISIBLE : View.GONE);

		mCameraListMenuPopup.showAtLocation(findViewById(R.id.camera_connection_mainview), Gravity.BOTTOM, 0, 0);

		showForeground(true);
	}

	public void showPopup_cameraRename(String cameraName) {
		View.OnClickListener okClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Renames the entry at mSelectedCameraIndex, so the index must not change while
				// the dialog is open.
				String newCamearName = mCameraNameChangeDialog.getEditText();
				mConnectionInfoManager.renameCamera(mSelectedCameraIndex, newCamearName);
				mConnectedCameraAdapter.notifyDataSetChanged();
			}
		};

		View.OnClickListener cancelClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		};

		mCameraNameChangeDialog = new CustomEditTextDialog(CameraConnectionActivity.this, -1, getString(R.string.change_camera_name_message), "", okClick, true);
		// Camera names are limited to 32 characters.
		mCameraNameChangeDialog.setEditTextMaxLength(32);
		mCameraNameChangeDialog.setEditText(cameraName);
		mCameraNameChangeDialog.setButtonText(getString(R.string.rename), getString(R.string.str_no));
		mCameraNameChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCameraNameChangeDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On API 29 and above the network callback is unregistered for every returning request
		// except 1101, whose failure branch below starts Wi-Fi recovery instead.
		if (Build.VERSION.SDK_INT >= 29) {
			if (requestCode != 1101) {
				mWifiConnectionManager.unregisterNetworkCallback();
			}
		}
		// Request 9999 reads the camera network settings the app stored under its own files
		// directory.
		if (requestCode == 9999) {
			String nmBlackVueAp = getPackageName();
			String strPath= "/data/data/" + nmBlackVueAp + "/files/net_config.ini";
			File file= new File(strPath);
			INIFile iniConfig= new INIFile(file.getPath());
			String ssidResponse = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String pwResponse = iniConfig.getStringProperty("Wifi", "ap_pw");
			String strCameraVersion = iniConfig.getStringProperty("Cloud", "CloudSettingVersion", "");

			// Settings are applied only when the stored cloud setting version differs from
			// mCloudSettingVersion and both SSID and password are non-empty. mCloudSettingVersion
			// must be non-null here or compareTo throws.
			if ((mCloudSettingVersion.compareTo(strCameraVersion) != 0) && (!ssidResponse.isEmpty()) && (!pwResponse.isEmpty())) {
				mConnectionInfoManager.setSSIDAndPassword(ssidResponse, pwResponse);

				String strPathVer= "/data/data/" + nmBlackVueAp + "/files/net_version.bin";
				File fileVer= new File(strPathVer);
				INIFile iniVersion= new INIFile(fileVer.getPath());
				String languageResponse = iniVersion.getStringProperty("firmware", "language");

				// The language is read from net_version.bin, a different file from the one holding
				// the SSID and password.
				mConnectionInfoManager.setFirmwareLanguage("", languageResponse);
			}
		}

		// Runs for every request code, so the camera list reflects any change made by the
		// returning screen.
		mConnectedCameraAdapter.notifyDataSetChanged();

		// Waits 3000 ms before hiding the loading view and closing this screen.
		if (requestCode == 10001) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showLoading(false);
					finish();
				}
			}, 3000);
		}
		else if (requestCode == 10000) {
			if (resultCode == RESULT_OK) {
				if (mPopup_turn_on_bluetooth != null) {
					mPopup_turn_on_bluetooth.dismiss();
				}
				mBluetoothManager.bluetoothOn();

				if (mCameraConnectionSearchFragment != null)
					mCameraConnectionSearchFragment.showScanProgress(true);
			}
		}
		else if (requestCode == 1100) {
			if (resultCode == 20001) {
				replaceFragment(10010);
			} else if (mCurFragmentMode == 10001) {
				mCameraConnectionSearchFragment.startScan();
			} else if (resultCode != 20000) {
				finish();
			}
		}
		else if (requestCode == 1101) {
			if (resultCode == 1000) {
				replaceFragment(10008);
			} else {
				// The fragment mode is set before recovery starts, so recovery runs with mode
				// 10005 already in place.
				mCurFragmentMode = 10005;
				startWifiConnectionRecover();
			}
		}
		else if (resultCode != 20000){
			if (resultCode == 20001) {
				replaceFragment(10010);
			} else if (resultCode == 999) {
				// data must be non-null for result 999, since the GOTO extra is read without a
				// check.
				int gotoMenu = data.getIntExtra("GOTO", 0);

				if (gotoMenu == 700) {
					showLoading(true);
					// The internet check starts 7000 ms later. Its first argument is true only
					// when the phone is not on the camera access point.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!PTA_Application.isConnectedBlackVueAP()) {
								checkInternetConnectedResult(true, false);
							} else {
								checkInternetConnectedResult(false, false);
							}
							mIntenetCheckCount = 0;
						}
					}, 7000);
				} else {
					// Codes 100, 920, 0, 2 and 3 are passed back to the caller as result 999 and
					// this screen closes. Other GOTO values do nothing.
					if (gotoMenu == 100) {
						showLoading(false);
						Intent intent = new Intent();
						intent.putExtra("GOTO", 100);
						setResult(999, intent);
						finish();
					} else if ((gotoMenu == 920)) {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 920);
						setResult(999, intent);
						finish();
					} else if (gotoMenu == 0 || gotoMenu == 2 || gotoMenu == 3) {
						Intent intent = new Intent();
						intent.putExtra("GOTO", gotoMenu);
						setResult(999, intent);
						finish();
					}
				}
			} else if(resultCode == 803) {
				showToastMessage(getString(R.string.fw_upgrade_not_support_model));
			}
		}
	}

	// Full-screen translucent overlay. A tap on its background closes it.
	class NewFeatureMessageDialog extends Dialog {
		public NewFeatureMessageDialog(@NonNull Context context) {
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.popup_camera_connection_new_feature_msg);
		}

		public void setTouchListener() {
			findViewById(R.id.view_camera_connection_new_feature_popup_bg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private void initNewFeatureMessage() {
		// The same string serves as both the preferences file name and the key. The dismiss
		// listener repeats it literally, so both must stay equal.
		String PREF_OVERLAY = "CAMERA_CONNECTION_NEW_FEATURE_OVERLAY"; // set to true once the overlay has been dismissed

		SharedPreferences pref = getSharedPreferences(PREF_OVERLAY, MODE_PRIVATE);
		boolean overlay = pref.getBoolean(PREF_OVERLAY, false);

		// Shown on every call until the overlay has been dismissed once.
		if (overlay == false) {
			NewFeatureMessageDialog newFeatureMessageDialog = new NewFeatureMessageDialog(this);
			newFeatureMessageDialog.setTouchListener();
			newFeatureMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SharedPreferences pref = getSharedPreferences("CAMERA_CONNECTION_NEW_FEATURE_OVERLAY", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("CAMERA_CONNECTION_NEW_FEATURE_OVERLAY",true);
					// commit writes synchronously, so the flag is stored before the next call can
					// read it.
					editor.commit();
				}
			});
			newFeatureMessageDialog.show();
		}
	}

	private void showPopup_cameraConnectionInfoRemove() {
		View.OnClickListener okClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the entry at mSelectedCameraIndex, then refreshes the list.
				mConnectionInfoManager.removeCamera(mSelectedCameraIndex);
				mConnectedCameraAdapter.notifyDataSetChanged();
			}
		};

		String title = getString(R.string.s_remove_camera);
		String message = getString(R.string.s_camera_removed_from_the_list);
		CustomDialog removeconfirmDialog = new CustomDialog(this, 0, title, message, okClick, true);
		removeconfirmDialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));
		removeconfirmDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		removeconfirmDialog.show();
	}

	Dialog mFirmwareUpdateavailablePopup;
	private void showPopup_Firmware_update_available() {
		LinearLayout layout = findViewById(R.id.view_firmware_update_available_root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View noteView = inflater.inflate(R.layout.popup_firmware_update_available, layout);

		// A new dialog and view are created on each call.
		mFirmwareUpdateavailablePopup = new Dialog(this);
		mFirmwareUpdateavailablePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFirmwareUpdateavailablePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFirmwareUpdateavailablePopup.setContentView(noteView);
		mFirmwareUpdateavailablePopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFirmwareUpdateavailablePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showForeground(false);
			}
		});

		noteView.findViewById(R.id.btn_firmware_update_availabel_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirmwareUpdateavailablePopup.dismiss();
				// The check counter is reset before any new internet check begins.
				mIntenetCheckCount = 0;
				// While connected directly to the camera access point, the user is first asked to
				// connect to the internet. Otherwise the check runs at once.
				if (mWifiDirectConnect && PTA_Application.isConnectedBlackVueAP()) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showPopup_connect_to_the_internet();
						}
					});
				} else {
					showLoading(true);

					// Here the check runs on a new thread, while the other callers run it through
					// mHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							checkInternetConnectedResult(!PTA_Application.isConnectedBlackVueAP(), false);
						}
					}).start();
				}
			}
		});

		noteView.findViewById(R.id.btn_firmware_update_availabel_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirmwareUpdateavailablePopup.dismiss();
			}
		});

		noteView.findViewById(R.id.btn_firmware_update_availabel_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirmwareUpdateavailablePopup.dismiss();
			}
		});

		mFirmwareUpdateavailablePopup.show();
		showForeground(true);
	}

	PopupWindow mPopup_connect_to_the_internet;
	private void showPopup_connect_to_the_internet() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.popup_connect_to_the_internet_noti);
		LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		View noteView = inflater.inflate(R.layout.popup_connect_to_the_internet_noti, layout);

		Button btn_close = (Button) noteView.findViewById(R.id.btn_connect_to_the_internet_noti_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_connect_to_the_internet.dismiss();
			}
		});

		View btn_ok = noteView.findViewById(R.id.btn_connect_to_the_internet_noti_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				mPopup_connect_to_the_internet.dismiss();

				mHandler.post(new Runnable() {
					public void run() {
						// Passes true as the second argument, while the other callers pass false.
						checkInternetConnectedResult(!PTA_Application.isConnectedBlackVueAP(), true);
					}
				});
			}
		});

		mPopup_connect_to_the_internet = new PopupWindow( this );
		mPopup_connect_to_the_internet.setBackgroundDrawable( new ColorDrawable( Color.WHITE) );

		mPopup_connect_to_the_internet.setContentView(noteView);
		mPopup_connect_to_the_internet.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT);

		mPopup_connect_to_the_internet.setFocusable(true);
		mPopup_connect_to_the_internet.setOutsideTouchable(true);

		mPopup_connect_to_the_internet.showAtLocation(findViewById( R.id.camera_connection_mainview ), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	PopupWindow mPopup_turn_on_bluetooth;
	public void showPopup_turn_on_bluetooth() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.popup_turn_on_bluetooth_noti);
		LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		View noteView = inflater.inflate(R.layout.popup_turn_on_bluetooth, layout);

		Button btn_close = (Button) noteView.findViewById(R.id.btn_turn_on_bluetooth_noti_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mTouchId records which control in this popup was tapped. It is reset to -1 each
				// time the popup is built.
				mTouchId = v.getId();

				// In mode 100 the flow continues at fragment 10000. In other modes the screen
				// closes.
				if (mMode == 100) {
					mPopup_turn_on_bluetooth.dismiss();
					replaceFragment(10000);
				} else {
					finish();
				}
			}
		});

		View btn_ok = noteView.findViewById(R.id.btn_turn_on_bluetooth_noti_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTouchId = v.getId();

				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The answer arrives in onActivityResult with request 10000, which dismisses this
				// popup on RESULT_OK.
				startActivityForResult(enableBtIntent, 10000);
			}
		});

		View text_manual = noteView.findViewById(R.id.text_connect_manually_without_bluetooth);
		text_manual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTouchId = v.getId();

				mPopup_turn_on_bluetooth.dismiss();

				if (mMode == 100) {
					replaceFragment(10002);
				} else {
					if (mMode == 101) {
						// Mode 101 goes to QR scanning, which needs the camera permission at
						// runtime from Android M, requested with code 800. Before M the permission
						// comes with install, so scanning starts directly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							requestPermissions(new String[]{Manifest.permission.CAMERA}, 800);
						} else {
							gotoQRCodeScan();
						}

					} else if (mMode == 102) {
						replaceFragment(10002);
					}
				}
			}
		});

		mTouchId = -1;

		mPopup_turn_on_bluetooth = new PopupWindow( this );
		mPopup_turn_on_bluetooth.setBackgroundDrawable( new ColorDrawable( Color.WHITE) );

		mPopup_turn_on_bluetooth.setContentView(noteView);
		mPopup_turn_on_bluetooth.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT);

		mPopup_turn_on_bluetooth.setFocusable(true);
		mPopup_turn_on_bluetooth.setOutsideTouchable(true);
		mPopup_turn_on_bluetooth.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		mPopup_turn_on_bluetooth.showAtLocation(findViewById( R.id.camera_connection_mainview ), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
