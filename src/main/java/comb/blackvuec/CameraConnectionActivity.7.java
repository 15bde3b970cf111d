package comb.blackvuec;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.etc.INIFile;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.WifiController;
import comb.fragment.CameraConnectionBluetooth;
import comb.fragment.CameraConnectionSearch;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import org.json.JSONObject;

/**
 * Drives camera discovery, pairing and cloud registration, and receives callbacks from the
 * Bluetooth, Wi-Fi, firmware-setting and cloud managers. mMode picks the flow: 100, 101 and 102
 * each route to different fragments, and only 101 registers the camera with the cloud.
 */
public class CameraConnectionActivity
		extends
			AppCompatActivity
		implements
			DrawerHomeMenu.DrawerHomeMenuTouchListener,
			WifiController.WifiConnectionControllerListener,
			BluetoothConnectionManager.BluetoothConnectionManagerListener,
			CameraConnectionSearch.CameraConnectionSearchListener,
			CameraConnectionBluetooth.CameraConnectionBluetoothListener,
			FirmwareSettingManager.FirmwareSettingManagerListener,
			CloudController.CloudControllerListener
	{

	private int				mCurFragmentMode;
	
	private CameraConnectionInfoManager		mConnectionInfoManager;
	
	
	private CameraConnectionSearch			mCameraConnectionSearchFragment;
	private CameraConnectionBluetooth		mCameraConnectionBluetoothFragment;
	
	private int					mMode;
	
	private BluetoothConnectionManager			mBluetoothManager;
	private BluetoothDevice						mSelectedBluetoothDevice;
	
	private String				mCertificationKey;
	private String				mCloudKey;
	private String				mDeviceSerialNum;
	private String				mLoginSSID;
	private String				mLoginBTSSID;
	private String				mLoginCameraName;
	private String				mLoginMAC;
	private String				mLoginPassword;
	private String				mLoginModelName;
	private String				mLoginFWVersion;
	private String				mLoginFWLanguage;
	
	private String				mDmcModelName;
	private String				mDmcFWVersion;
	
	private CloudController		mCloudCtr;
	private String				mAgreeUseGPS;
	private String				mAllowShareEventFile;
	
	private CommuManager		mCommuManager;
	FirmwareSettingManager		mFirmwareSettingManager;
	private boolean				mGotoFWSetting;
	private boolean				mWifiDirectConnect;
	
	INIFile						mIniVersionFile;
	INIFile						mIniConfigFile;
	
	private Handler				mHandler;
	
	private int					mCameraRegMethod;
	private int					mSelectedConnectionMethod;

	PopupWindow					mPopup_camera_reg_result;
	boolean						mCameraRegTryAgain;

	/**
	 * Mode 0 means the camera is already registered and offers only OK. Any other value offers Try
	 * Again.
	 */
	private void showPopup_camera_reg_result(final int nCameraRegMode, final String modelName) {

		mCameraRegTryAgain = false;

		LinearLayout viewGroup = (LinearLayout) this.findViewById(R.id.popup_camera_reg_result_bg);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_camera_reg_result, viewGroup);
		((TextView) popupView.findViewById(R.id.text_camera_reg_result_camera_name)).setText(modelName);

		popupView.findViewById(R.id.btn_camera_reg_result_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_camera_reg_result.dismiss();
			}
		});

		View btnOk = popupView.findViewById(R.id.btn_camera_reg_result_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_camera_reg_result.dismiss();
			}
		});

		View btnTryAgain = popupView.findViewById(R.id.text_camera_reg_result_try_again);
		btnTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before dismiss(), because the dismiss listener finishes the
				// activity whenever the flag is false.
				mCameraRegTryAgain = true;
				mPopup_camera_reg_result.dismiss();

				// The retry reuses the serial, cloud key and SSID captured during the last
				// certification.
				mCloudCtr.BCSDeviceRegister(mDeviceSerialNum, mCloudKey, mLoginSSID, mAgreeUseGPS, mAllowShareEventFile);

				showLoading(true);
			}
		});


		TextView txtTitle = (TextView) popupView.findViewById(R.id.text_camera_reg_result_title);
		TextView textView = (TextView) popupView.findViewById(R.id.text_camera_reg_result_msg);

		if (nCameraRegMode == 0) {
			txtTitle.setText(getString(R.string.s_already_registered));
			textView.setText(getString(R.string.s_this_camera_is_already_registered_to_a_blackvue_account));
			btnTryAgain.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
		} else {
			txtTitle.setText(getString(R.string.s_registration_failed));
			textView.setText(getString(R.string.s_please_try_again));
			btnTryAgain.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.INVISIBLE);
		}


		// A new PopupWindow is built on every call, and the field always points at the most recent
		// one.
		mPopup_camera_reg_result = new PopupWindow(this);
		mPopup_camera_reg_result.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_camera_reg_result.setContentView(popupView);
		mPopup_camera_reg_result.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_camera_reg_result.setFocusable(true);
		mPopup_camera_reg_result.setOutsideTouchable(true);
		mPopup_camera_reg_result.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Close, OK, tapping outside and back all end the activity. Only Try Again keeps
				// it open.
				if (!mCameraRegTryAgain) {
					CameraConnectionActivity.this.finish();
				}
			}
		});

		View root = findViewById(R.id.camera_connection_mainview);
		mPopup_camera_reg_result.showAtLocation(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	PopupWindow mPopup_select_your_camera_model;

	private int		CONNECT_CAMERA_MODEL_WIFI_ONLY;
	private int		CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING;
	private int		mSelectConnectCameraModel;

	private void showPopup_select_your_camera_model() {

		LinearLayout viewGroup = (LinearLayout) this.findViewById(R.id.popup_wifi_connect_select_camera_model_bg);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_wifi_connect_select_camera_model, viewGroup);

		final RadioGroup mRadio = (RadioGroup) popupView.findViewById(R.id.radiogroup_wifi_connect_select_camera_model);
		mRadio.check(R.id.radio_wifi_connect_select_camera_model_seamless_pairing);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {

			}
		});

		popupView.findViewById(R.id.btn_wifi_connect_select_camera_model_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_select_your_camera_model.dismiss();
			}
		});

		// -1 means no model was chosen; the dismiss listener checks this
		mSelectConnectCameraModel = -1;
		popupView.findViewById(R.id.btn_wifi_connect_select_camera_model_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				switch (mRadio.getCheckedRadioButtonId()) {
					case R.id.radio_wifi_connect_select_camera_model_seamless_pairing:

						// Returning here skips dismiss(), so the popup stays up until location is
						// enabled.
						if (!PTA_Application.checkEnableLocation(CameraConnectionActivity.this)) {
							return;
						}

						mWifiDirectConnect = false;
						mSelectConnectCameraModel = CONNECT_CAMERA_MODEL_SEAMLESS_PAIRING;

						if (mMode == 100) {
							replaceFragment(10001);

						} else if (mMode == 101) {
							replaceFragment(10001);
							setStepUI(1, 0);

						} else if (mMode == 102) {
							replaceFragment(10005);
						}
						break;

					case R.id.radio_wifi_connect_select_camera_model_wifi_only:
						mSelectConnectCameraModel = CONNECT_CAMERA_MODEL_WIFI_ONLY;

						mWifiDirectConnect = true;
						if (mMode == 100) {

							replaceFragment(20030);

						} else if (mMode == 101) {
							initConnectInfo();

							mBluetoothManager.closeBT();
							// 1000 marks registration by QR scan. BluetoothConnect uses 1001 for
							// the Bluetooth path.
							mCameraRegMethod = 1000;

							// Runtime camera permission is requested only on API 23 and above,
							// with request code 800. Older versions go straight to the QR scanner.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								requestPermissions(new String[]{Manifest.permission.CAMERA}, 800);
							} else {
								gotoQRCodeScan();
							}

						} else if (mMode == 102) {
							replaceFragment(10005);
						}
						break;
				}

				// dismiss() runs after mSelectConnectCameraModel is set, so the dismiss listener
				// sees that a model was chosen.
				mPopup_select_your_camera_model.dismiss();

			}
		});

		mPopup_select_your_camera_model = new PopupWindow(this);
		mPopup_select_your_camera_model.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_select_your_camera_model.setContentView(popupView);
		mPopup_select_your_camera_model.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_select_your_camera_model.setFocusable(true);
		mPopup_select_your_camera_model.setOutsideTouchable(true);
		mPopup_select_your_camera_model.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// In modes 101 and 102, closing without a choice ends the activity. In mode 100
				// the current screen stays.
				if (mSelectConnectCameraModel == -1) {
					if (mMode == 101 || mMode == 102) {
						CameraConnectionActivity.this.finish();
					}
				}
			}
		});

		View root = findViewById(R.id.camera_connection_mainview);
		mPopup_select_your_camera_model.showAtLocation(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void showToastMessage(final String msg) {
		// Posting through mHandler lets this be called from any thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showCustomToast(CameraConnectionActivity.this, msg);
			}
		});
	}
	
	/****************************************************************************
	 *  Camera Search by BlueTooth Interface
	 ****************************************************************************/
	private int		mBluetoothConnectRetryCount;
	
	/**
	 * Starts a Bluetooth connection using the certification key stored under the device's name.
	 * The login fields are cleared first so that values from an earlier device are not reused.
	 */
	@Override
	public void BluetoothConnect(BluetoothDevice selectedDevice) {
		
		initConnectInfo();
    	mBluetoothConnectRetryCount = 0;
    	mSelectedBluetoothDevice = selectedDevice;

		mHandler.post(new Runnable() {
			@Override
			public void run() {

			}
		});

		if (mMode == 101) {
			mCameraRegMethod = 1001;
		}
    	
    	String key = mConnectionInfoManager.getCertificationKey(selectedDevice.getName());
		mBluetoothManager.connect(selectedDevice, key);
		showLoading(true);
    }
	
	@Override
	public void BluetoothCertification() {
		mBluetoothManager.startCertification();
	}
	
	@Override
	public void BluetoothConnectRetry() {
		String key = mConnectionInfoManager.getCertificationKey(mSelectedBluetoothDevice.getName());
		mBluetoothManager.connect(mSelectedBluetoothDevice, key);
	}
	
	@Override
	public void BluetoothConnectionManagerResult(final int result_type, final int result, final String result_msg) {

		if (result_type == BluetoothConnectionManager.BLUETOOTH_CONNECT) {
    		// A -10 result is retried up to 5 times, so there are at most 6 connect attempts. Each
    		// retry first sleeps 5000 ms on the thread that delivered this callback, which blocks
    		// it for up to 25 s in total.
    		if( result == -10 && mBluetoothConnectRetryCount < 5 ) {
    			mBluetoothConnectRetryCount++;
                // The retry count is reset only in BluetoothConnect, so each new device selection
                // gets a fresh budget of 5 retries.
                try { Thread.sleep(5000); } catch (InterruptedException e) { e.printStackTrace(); }
				BluetoothConnectRetry();
    		}
    		else if( result < 0 ) {
        		mBluetoothManager.stopScan();
    			mBluetoothManager.closeBT();
				
				// The failure message appears 5 s after the link is closed. If the certification
				// fragment (10004) is showing at that moment, the screen steps back from it.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.s_connection_failed));
						
						if (mCurFragmentMode == 10004) {
							back();
						}
					}
				}, 5000);
        	}
    		else {
        		mBluetoothManager.stopScan();
    			mBluetoothManager.closeBT();
		    	
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCameraConnectionBluetoothFragment.connectSuccess();
					}
				});
				
				// The 1 s delay leaves connectSuccess visible before switching to fragment 10003.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						replaceFragment(10003);
					}
				}, 1000);
        	}
		}

		else if(result_type == BluetoothConnectionManager.BLUETOOTH_OFF) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCameraConnectionSearchFragment.showScanProgress(false);
					showPopup_turn_on_bluetooth();
				}
			});

        }
		else if(result_type == BluetoothConnectionManager.BLUETOOTH_SCAN_STOP) {
        	mCameraConnectionSearchFragment.checkScanDevice();
        }
		else if(result_type == BluetoothConnectionManager.BLUETOOTH_CERTIFICATION_REQ) {

        	// Only a "." message opens the certification fragment, after 2 s. The mode check stops
        	// 10004 from being replaced by itself.
        	if( result_msg.compareTo(".") == 0 ) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						if(mCurFragmentMode != 10004) {
                            replaceFragment(10004);
                        }
					}
				}, 2000);
        	}
        }
		else if(result_type == BluetoothConnectionManager.BLUETOOTH_CERTIFICATION_OK) {

			try {
				
				JSONObject jsonObj = new JSONObject(result_msg);
				// When bt_pair is "0", the flow goes to fragment 20020 and the link is closed.
				// None of the login fields are read in that case.
				if( jsonObj.has("bt_pair") && jsonObj.getString("bt_pair").compareTo("0") == 0 ) {

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showLoading(false);
							replaceFragment(20020);
						}
					});

					mBluetoothManager.closeBT();
					return;
				}

				// A missing key becomes "" rather than an error. Only malformed JSON or a
				// non-string value reaches the catch block.
				mCertificationKey = jsonObj.has("key") ? jsonObj.getString("key") : "";
				mCloudKey = jsonObj.has("cloud") ? jsonObj.getString("cloud") : "";
				mDeviceSerialNum = jsonObj.has("psn") ? jsonObj.getString("psn") : "";
				
				mLoginSSID = jsonObj.has("ssid") ? jsonObj.getString("ssid") : "";
				// The Bluetooth name comes from the selected device, not from the JSON, and the
				// camera name is set to the SSID. mLoginMAC is always "" on this path.
				mLoginBTSSID = mSelectedBluetoothDevice.getName();
				mLoginCameraName = mLoginSSID;
				mLoginMAC = "";
				mLoginPassword = jsonObj.has("pwd") ? jsonObj.getString("pwd") : "";
				mLoginModelName = jsonObj.has("model") ? jsonObj.getString("model") : "";
				mLoginFWVersion = jsonObj.has("fw_ver") ? jsonObj.getString("fw_ver") : "";
				mLoginFWLanguage = jsonObj.has("fw_lang") ? jsonObj.getString("fw_lang") : "";
				
				mDmcModelName = jsonObj.has("dms_model") ? jsonObj.getString("dms_model") : "";
				mDmcFWVersion = jsonObj.has("dms_ver") ? jsonObj.getString("dms_ver") : "";
			} catch (Exception e) {

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						mCameraConnectionBluetoothFragment.connectFail();
					}
				});
				
        		mBluetoothManager.closeBT();
        		return;
			}
			// Mode 102 stores the camera locally, with the DMS language fixed to "English". Mode
			// 101 goes straight to cloud registration without storing anything here.
			if (mMode == 100) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);

						replaceFragment(10003);
					}
				});
			} else if (mMode == 102) {

				CameraConnectionInfoManager.ConnectedCameraInfo info = new CameraConnectionInfoManager.ConnectedCameraInfo(true, mCertificationKey, mDeviceSerialNum, mLoginCameraName, mLoginSSID, mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
				info.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");

				mConnectionInfoManager.addInfo(info, false);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						replaceFragment(10003);
					}
				});

			} else if (mMode == 101) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						cameraRegistration(mDeviceSerialNum, mCloudKey, false);
					}
				});
			}
        }
        else if(result_type == BluetoothConnectionManager.BLUETOOTH_CERTIFICATION_FAIL) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCameraConnectionBluetoothFragment.connectFail();
				}
			});

			mBluetoothManager.closeBT();
        }
	}

	/**
	 * Fields are reset to "" rather than null, so the string reads later need no null checks.
	 * mLoginMAC and the DMS fields are left as they are.
	 */
	public void initConnectInfo() {
		mCertificationKey = "";
		mCloudKey = "";
		mDeviceSerialNum = "";
		mLoginSSID = "";
		mLoginBTSSID = "";
		mLoginCameraName = "";
		mLoginPassword = "";
		mLoginModelName = "";
		mLoginFWVersion = "";
		mLoginFWLanguage = "";
	}

	@Override
	public void BluetoothScanResult(BluetoothDevice device) {
		
		mCameraConnectionSearchFragment.addDevice(device);
		// Each device found cancels the pending scan stop, so scanning continues while results
		// keep arriving.
		mBluetoothManager.cancelScanStop();
	}
	

    
    
    
	/****************************************************************************
	 * 
	 * Firmware Setting Manager 
	 * 
	 ****************************************************************************/
	
	private void getVersionConfigInfo() {
		
		// Download the firmware version and config ini files
		mFirmwareSettingManager	= FirmwareSettingManager.getFirmwareSettingManager(this);
		mFirmwareSettingManager.setListener(this);
		mFirmwareSettingManager.startDownload();
	}
	
	
	@Override
	public void firmwareSettingManagerResult(int nResult) {

		// ini file 다운로드 완료
		if( nResult == FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_SUCCESS ) {
			PTA_Application.destroyCustomProgress();

			
			// ini 파일을 INIFile 으로 읽음
			mIniVersionFile = new INIFile(mFirmwareSettingManager.getSavedVersionFilePath());
			mIniConfigFile = new INIFile(mFirmwareSettingManager.getSavedConfigFilePath());
			// The model is read here so the posted runnable can capture it as a final local.
			final String tmpFWModel = mIniVersionFile.getStringProperty("firmware", "model");
			
			initCommuManager();

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						// The order of checks sets priority. Wi-Fi direct goes to cloud settings
						// first. Otherwise the firmware-setting request wins. Otherwise connection
						// method 1 reads the SIM activation setting and method 2 opens 10006. If
						// neither applies, LTE models go to 10005 and other models to 10006.
						if( mWifiDirectConnect == true ) {
							showLoading(false);
							gotoCloudConnectionSetting();
						}
						else {
							if( mGotoFWSetting == true ) {
								gotoFirmwareSetting();
							}
							else {
								if( mSelectedConnectionMethod == 1 ) {
									showLoading(true);
									getSimActivationSetting();

								} else if (mSelectedConnectionMethod == 2) {
									replaceFragment(10006);

								} else {

									if (PTA_Application.isLTEModelByModelName(tmpFWModel)) {
										replaceFragment(10005);

									} else {
										replaceFragment(10006);
									}
								}
							}
						}
					}
				});
		}
		
		// ini file 다운로드 실패
		else if(nResult == FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_FAIL) {
			// Unlike the success path, this failure is handled on the calling thread rather than
			// posted to mHandler.
			showLoading(false);
			PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.connection_attempt_has_failed));
		}
		
		// firmware setting 파일 업로드 완료
		else if(nResult == FirmwareSettingManager.FIRMWARE_SETTING_UPLOAD_SUCCESS) {
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					replaceFragment(10008);
				}
			});
		}
	}
	
	private void initCommuManager() {
		
		try {
			// A timeout while opening is caught and not reported, so the caller carries on either
			// way.
			mCommuManager.open(mFirmwareSettingManager.getIPAddress(), null);
		} catch (CommuTimeoutException e) {
		}
	}
	
	public void closeCommuManager() {
		
		try {
			// The null check allows this to be called before any manager exists.
			if( mCommuManager != null ) mCommuManager.close();
		} catch (CommuTimeoutException e) {
		}
	}
	
	
	public void showCustomDialog(String description) {
		new CustomDialog(this, 0, "", description, true, false).show();
	}

}
