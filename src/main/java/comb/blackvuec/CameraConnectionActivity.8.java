package comb.blackvuec;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.client.android.CaptureActivity;
import comb.commu.CommuInvalidProtocolException;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CameraConnectionActivity extends AppCompatActivity implements DrawerHomeMenu.DrawerHomeMenuTouchListener, WifiController.WifiConnectionControllerListener, BluetoothConnectionManager.BluetoothConnectionManagerListener, CameraConnectionSearch.CameraConnectionSearchListener, CameraConnectionBluetooth.CameraConnectionBluetoothListener, FirmwareSettingManager.FirmwareSettingManagerListener, CloudController.CloudControllerListener {

	public static Context mContext;

	private int mCameraRegMethod;
	private String mCertificationKey;
	private String mCloudKey;
	private String mDeviceSerialNum;
	private String mLoginCameraName;
	private String mLoginSSID;
	private String mLoginBTSSID;
	private String mLoginMAC;
	private String mLoginPassword;
	private String mLoginModelName;
	private String mLoginFWVersion;
	private String mLoginFWLanguage;
	private String mDmcFWVersion;
	private String mDmcModelName;
	private CameraConnectionInfoManager mConnectionInfoManager;
	private BluetoothConnectionManager mBluetoothManager;

	private CloudController mCloudCtr;
	
	private CommuManager mCommuManager;

	private int mCameraRegResultCode;
	
	Dialog mCameraRegAllowGPSPopup;
	
	private String mAgreeUseGPS;
	private Handler mHandler;
	private int mSIMPowerCheckCount;

	/**
	 * Resets the poll count before each new request, so every request gets the full 20 power-up
	 * retries.
	 */
	private void getSimActivationSetting() {
		if (mCommuManager == null) {
			mCommuManager = PTA_Application.getAmbaManager();
		}
			mSIMPowerCheckCount = 0;
			simInfoAsyncTask mSimInfoAsyncTask = new simInfoAsyncTask();
			mSimInfoAsyncTask.execute();
	}

	// Re-requests the SIM info while the module is powering up
	final Runnable mSIMInfoReqRunnable;

	/**
	 * Returns "fail" on a communication or JSON error or a PSN of 1 to 6 characters, "" after
	 * showing a dialog or scheduling a retry, "puk_err_cnt=10" once 10 or more PUK errors are
	 * reported, and otherwise the raw status JSON.
	 */
	private String checkSimInfo() {
		String simStatus = "";
		try {
			simStatus = mCommuManager.getSIMCardStatus();
		} catch (CommuTimeoutException e) {
			return "fail";
		} catch (CommuInvalidProtocolException e) {
			return "fail";
		}
		
		// A missing reply is treated as all zeros, so pwr_status 0 sends it down the retry path
		// rather than failing at once.
		if(simStatus == null || simStatus.isEmpty() == true) {
			JSONObject retSimStatus = new JSONObject();
			try {
				retSimStatus.put("sim_status", "0");
				retSimStatus.put("pwr_status", "0");
				retSimStatus.put("err_code", "0");
			} catch (JSONException e) {
				return "fail";
			}
			simStatus = retSimStatus.toString();
		}
		
		try {
			JSONObject json = new JSONObject(simStatus);
			
			if(json.has("psn") == true) {
				String psn = json.getString("psn");
				
				if(psn.isEmpty() == false && psn.length() <= 6) {
					PTA_Application.destroyCustomProgress();
					return "fail";
				}
			}
			
			// Defaults to 1 when absent, so err_code 1 on its own is reported as an invalid SIM.
			int sim_status = 1;
			if(json.has("sim_status") == true) {
				sim_status = json.getInt("sim_status");
			}
			
			if(json.has("err_code") == true) {
				int err_code = json.getInt("err_code");
				
				if(err_code == 1 && sim_status == 1) {
					mHandler.post(new Runnable() {
						public void run() {
							String title = getString(R.string.invalid_sim);
							String msg = getString(R.string.contact_mvno);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, title, msg, true, false);
							dialog.show();
						}
					});

					PTA_Application.destroyCustomProgress();
					return "";
				}else if(err_code == 12) {
					mHandler.post(new Runnable() {
						public void run() {
							String msg = getString(R.string.please_connect_external_connectivity_module);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, "", msg, true, false);
							dialog.show();
						}
					});

					PTA_Application.destroyCustomProgress();
					return "";
				}else if(err_code == 11) {
					mHandler.post(new Runnable() {
						public void run() {
							String msg = getString(R.string.incompatible_firmware_version);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, "", msg, true, false);
							dialog.show();
						}
					});

					PTA_Application.destroyCustomProgress();
					return "";
				}
			}
			
			if(json.has("pwr_status") == true) {
				int pwr_status = json.getInt("pwr_status");
				// Polls every 3000 ms while power is off, for at most 20 polls, about 60 seconds
				// in all.
				if(pwr_status == 0 && (mSIMPowerCheckCount < 20)) {
					
					// The progress dialog is created only once, not again on every retry.
					if(PTA_Application.isShowingCustomProgress() == false) {
						mHandler.post(new Runnable() {
							public void run() {
								PTA_Application.createCustomProgress(CameraConnectionActivity.this, "", getString(R.string.retrieving_sim_info));
							}
						});
					}
					
					mHandler.postDelayed(mSIMInfoReqRunnable, 3000);
					mSIMPowerCheckCount++;
					return "";
				}else if(mSIMPowerCheckCount >= 10) {
					mHandler.post(new Runnable() {
						public void run() {
							String msg = getString(R.string.sim_card_not_detected);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false);
							dialog.show();
						}
					});
					PTA_Application.destroyCustomProgress();
					return "";
				}
				// Power is up, so any pending re-request is dropped before the SIM fields are
				// checked.
				mHandler.removeCallbacks(mSIMInfoReqRunnable);
				PTA_Application.destroyCustomProgress();
			}
			
			// Without cur_ccid the SIM is reported as invalid, whatever sim_status says.
			if(json.has("cur_ccid") == true) {
				if(sim_status == 0) {
					mHandler.post(new Runnable() {
						public void run() {
							String title = getString(R.string.sim_card_not_detected);
							String msg = getString(R.string.please_insert_your_sim_card);
							CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, title, msg, true, false);
							dialog.show();
						}
					});
					return "";
				}else {
					if (json.has("puk_err_cnt") == true) {
						int puk_err_cnt = json.getInt("puk_err_cnt");
						if (puk_err_cnt >= 10) {
							return "puk_err_cnt=10";
						} else {
							return simStatus;
						}
					} else {
						return simStatus;
					}
				}
			}else {
				mHandler.post(new Runnable() {
					public void run() {
						String msg = getString(R.string.invalid_sim);
						CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, R.drawable.dinfo, "", msg, true, false);
						dialog.show();
					}
				});
				return "";
			}

		} catch (JSONException e) {
			return "fail";
		}
	}
	
	@Override
	public void cloudControllerResult(int requestMode, int requestID, String value) {
		String errCD = "";
		String message = "";
		
		// If parsing fails, errCD and message stay empty, no branch sees BC_ERR_OK, and a
		// registration result takes the failure path.
		try {
			JSONObject json = new JSONObject(value);
			errCD = json.getString("resultcode");
			message = json.getString("message");
		} catch (JSONException e) {
		}

		if (requestMode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
			destroyCustomProgress();
			
			if (errCD.compareTo("BC_ERR_DUPLICATED") == 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 11);
						setResult(999, intent);
						CameraConnectionActivity.this.finish();
					}
				});
			}
		} else if (requestMode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
			destroyCustomProgress();
			showLoading(false);
			// The Bluetooth link is closed whether registration succeeded or not.
			mBluetoothManager.closeBT();
			
			if (errCD.compareTo("BC_ERR_OK") == 0) {
				mHandler.post(new Runnable() {
					public void run() {
						// 20000 is set only by captureQrcode, so the scanner activity is finished
						// only on the QR path; showQrocdeScanView sets -1.
						if(mCameraRegResultCode == 20000) {
							((CaptureActivity)CaptureActivity.mContext).activityFinish();
						}
					}
				});
				
				// The 100 ms delay lets the scanner-finish runnable posted just above run before
				// the fragment is replaced.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCameraRegMethod == 1001) {
							replaceFragment(10003);
							
							CameraConnectionInfoManager.ConnectedCameraInfo info = new CameraConnectionInfoManager.ConnectedCameraInfo(true, mCertificationKey,
									mDeviceSerialNum, mLoginCameraName, mLoginSSID, mLoginBTSSID, mLoginPassword,
									mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
							// DMS language is always recorded as "English" here.
							info.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");
							mConnectionInfoManager.addInfo(info, false);
						} else if (mCameraRegMethod == 1000) {
							replaceFragment(10009);
						}						
					}
				}, 100);
			} else {
				final String resultStr = errCD;
				mHandler.post(new Runnable() {
					public void run() {
						if(mCameraRegResultCode == 20000) {
							((CaptureActivity)CaptureActivity.mContext).activityFinish();
						}
						
						showCloudCameraRegResultMessage(requestMode, resultStr, mLoginCameraName);
					}
				});
			}
		} else if (requestMode == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
			destroyCustomProgress();
			
			if (errCD.compareTo("BC_ERR_OK") == 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCameraRegMethod == 1001)
							replaceFragment(10003);
						else if (mCameraRegMethod == 1000)
							replaceFragment(10009);
					}
				});
			} else {
				// Failures are reported as a device registration, so an empty server message falls
				// back to the registration failure text.
				showCloudResultMessage(CloudController.CLOUD_RESULT_DEVICE_REGISTER, errCD, message);
			}
		} else if(requestMode == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
			if (errCD.compareTo("BC_ERR_OK") == 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						replaceFragment(10005);
						
					}
				});

			} else {
				showLoading(false);
				showCloudResultMessage(requestMode, errCD, message);
			}
		}
	}

	/**
	 * Only BC_ERR_DUPLICATED gives result 0; every other code, including an empty one, gives 1.
	 */
	private void showCloudCameraRegResultMessage(int requestMode, String errCD, String cameraName) {
		int result;
		if (errCD.compareTo("BC_ERR_DUPLICATED") == 0) {
			result = 0;
		} else {
			result = 1;
		}
		
		showPopup_camera_reg_result(result, cameraName);
	}

	public void showCloudResultMessage(int requestMode, String errCD, String message) {
		showCloudResultMessage(requestMode, errCD, message, false);
	}

	/**
	 * Text priority is the mapped string, then the server message, then a per-mode fallback. For
	 * modes other than register and name change it can stay empty.
	 */
	private void showCloudResultMessage(int requestMode, String errCD, String message, boolean isToast) {
		String resultStr = "";

		// OK codes leave the text empty on purpose, so the server message or fallback is shown
		// instead.
		if (errCD.compareTo("BC_ERR_OK") == 0 || errCD.compareTo("BC_ERR_OK_WITHOUT_NOTI") == 0) {
		} else if (errCD.compareTo("BC_ERR_INVALID_PARAMETER") == 0 || errCD.compareTo("BC_ERR_SIGNATURE") == 0
				|| errCD.compareTo("BC_ERR_INVALID_DATA") == 0 || errCD.compareTo("BC_ERR_AUTHENTICATION") == 0) {
			resultStr = getString(R.string.error_invalid_parameter);
		} else if (errCD.compareTo("BC_ERR_SERVER") == 0) {
			resultStr = getString(R.string.error_server_error);
		} else if (errCD.compareTo("BC_ERR_DUPLICATED") == 0) {
			// A duplicate only has its own text for device registration; other modes use the
			// server message.
			if (requestMode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
				resultStr = getString(R.string.camera_reg_error_already_reg);
			} else {
				resultStr = "";
			}
		} else if (errCD.compareTo("BC_ERR_ALREADY_REQUESTED") == 0) {
			resultStr = "This request has already expired.";
		} else if (errCD.compareTo("BC_ERR_NOT_CONNECTED") == 0) {
			resultStr = getString(R.string.blackvue_cloud_disconnected);
		} else if (errCD.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0) {
			resultStr ="" + getString(R.string.not_email_certification);
		} else if (errCD.compareTo("BC_ERR_PERMISSION") == 0 || errCD.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0) {
			resultStr = "" + getString(R.string.not_have_permission);
		} else {
			resultStr = "";
		}

		if (resultStr.isEmpty() == true && message.isEmpty() == false)
			resultStr = message;
		
		if (resultStr.isEmpty() == true) {
			if (requestMode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
				resultStr = getString(R.string.camera_reg_fail);
			} else if(requestMode == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
				resultStr = getString(R.string.camera_name_change_fail);
			}
		}
		
		if(isToast == true) {
			final String msg = resultStr;

			mHandler.post(new Runnable() {
				public void run() {
					PTA_Application.showCustomToast(CameraConnectionActivity.this, msg);
				}
			});
		}else {
			final String msg = resultStr;
			mHandler.post(new Runnable() {
				public void run() {
					CustomDialog dialog = new CustomDialog(CameraConnectionActivity.this, 0, "", msg, true, false);
					dialog.show();
				}
			});		
		}
	}

	public void showQrocdeScanView() {
		mCameraRegResultCode = -1;
		
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 1100);
	}

	private String qrcode_version, qrcode_p, qrcode_c, qrcode_m, qrcode_wifi_pw;
	
	/**
	 * Input is comma-separated KEY:VALUE pairs. The contains check is loose; the parser then
	 * requires BLACKVUECLOUD as the key of the first pair.
	 */
	public void captureQrcode(String scanCode) {
		String[] scanStr = scanCode.split(",");

		if (scanCode.contains("BLACKVUECLOUD") == false) {
			PTA_Application.showCustomToast(this, getString(R.string.not_blackvue_qrcode));
			
			return;
		}
		
		if (parsingQRCodeScanData(scanStr) == false) {
			PTA_Application.showCustomToast(this, getString(R.string.not_blackvue_qrcode));

			return;
		}
		
		String msg = getString(R.string.serial_num) + "\n   " + qrcode_p + "\n" + getString(R.string.cloud_secrite_num) + "\n   " + qrcode_c + "\n\n"
						+ getString(R.string.do_you_want_to_register_camera);
		
		final String qrcode_p = this.qrcode_p;
		final String qrcode_c = this.qrcode_c;
		
		// 20000 marks the QR path so the registration result also closes the scanner.
		mCameraRegResultCode = 20000;
		mDeviceSerialNum = qrcode_p;
		mCloudKey = qrcode_c;
		mLoginPassword = qrcode_wifi_pw;
		
		cameraRegistration(qrcode_p, qrcode_c, true);
	}
	
	/**
	 * For example, "BLACKVUECLOUD:1,P:AB12 ,C:XY" gives version "1", P "AB12" and C "XY". Keys
	 * match exactly and are case-sensitive, values are trimmed, unknown keys are skipped, and a
	 * repeated key keeps its last value.
	 */
	private boolean parsingQRCodeScanData(String[] scanStr) {
		int idx = scanStr[0].indexOf(":");
		String tokenKey;
		
		if(idx < 0) {
			return false;
		}
		
		tokenKey = scanStr[0].substring(0, idx);
		
		if(tokenKey.compareTo("BLACKVUECLOUD") == 0) {
			// Everything after the first colon is kept, so a version may itself contain colons.
			qrcode_version = scanStr[0].substring(scanStr[0].indexOf(":") + 1);
			
			for(int i = 0 ; i < scanStr.length ; i++) {
				if(scanStr[i].indexOf(":") != -1) {
					tokenKey = scanStr[i].substring(0, scanStr[i].indexOf(":"));

					if(tokenKey.compareTo("P") == 0) {
						qrcode_p = scanStr[i].substring(scanStr[i].indexOf(":") + 1);
						qrcode_p = qrcode_p.trim();
					}else if(tokenKey.compareTo("C") == 0) {
						qrcode_c = scanStr[i].substring(scanStr[i].indexOf(":") + 1);
						qrcode_c = qrcode_c.trim();
					}else if(tokenKey.compareTo("M") == 0) {
						qrcode_m = scanStr[i].substring(scanStr[i].indexOf(":") + 1);
						qrcode_m = qrcode_m.trim();
					}else if(tokenKey.compareTo("PW") == 0) {
						qrcode_wifi_pw = scanStr[i].substring(scanStr[i].indexOf(":") + 1);
						qrcode_wifi_pw = qrcode_wifi_pw.trim();
					}
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	public String mCameraRegSerial;
	/**
	 * The serial must not be empty and the cloud key must be exactly 14 characters; otherwise only
	 * an error dialog is shown.
	 */
	public void cameraRegistration(String serial, String cloudKey, final boolean isQR) {
		/* Check Camera Serial Num */
		if (serial.isEmpty() == true || cloudKey.length() != 14) {
			mHandler.post(new Runnable() {
				public void run() {
					showCustomDialog(getString(R.string.camera_reg_error_msg));
				}
			});
			return;
		}
		
		mCameraRegSerial = serial;
		
		// Serials containing this marker must accept the location terms before the GPS choice
		// appears.
		if(mCameraRegSerial.contains("55LSK") == true) {
			showLBSAgreeMsg(serial, cloudKey);
		}else {
			showLoading(false);
			showCameraRegAllowGPSMsg(serial, cloudKey);
		}
	}
	
	private void showLBSAgreeMsg(final String serial, final String cloudKey) {
		View.OnClickListener yesListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCameraRegAllowGPSMsg(serial, cloudKey);
			}
		};
		// Disagreeing closes the dialog without going on, so registration stops here.
		View.OnClickListener noListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		
		final String locationTermsPdf = "file:///android_res/raw/terms_position_ko.htm";

		CustomDialog dlg = new CustomDialog(this, 0, "", true, locationTermsPdf, yesListener, noListener);
		dlg.setButtonText(getString(R.string.agree), getString(R.string.disagree));
		dlg.setCancelable(false);
		dlg.show();
	}
	
	/**
	 * Both ok and cancel register the camera and differ only in the GPS flag sent; only close
	 * dismisses without registering.
	 */
	private void showCameraRegAllowGPSMsg(final String serial, final String cloudKey) {
		FrameLayout parentView = (FrameLayout) findViewById(R.id.view_camera_reg_allow_gps);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_camera_reg_allow_gps, parentView);
		
		Button close = (Button) popupView.findViewById(R.id.btn_camera_reg_allow_gps_close);
		View ok = popupView.findViewById(R.id.btn_camera_reg_allow_gps_ok);
		View cancel = popupView.findViewById(R.id.btn_camera_reg_allow_gps_cancel);
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameraRegAllowGPSPopup.dismiss();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				
				mAgreeUseGPS = "on";
				mCloudCtr.BCSDeviceRegister(serial, cloudKey, mLoginSSID, mAgreeUseGPS);
				mCameraRegAllowGPSPopup.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				
				mAgreeUseGPS = "off";
				mCloudCtr.BCSDeviceRegister(serial, cloudKey, mLoginSSID, mAgreeUseGPS);
				mCameraRegAllowGPSPopup.dismiss();
			}
		});
		
		// Assigned before the popup is shown, so the button handlers that use it can rely on it
		// being set.
		mCloudCtr = CloudController.getCloudController(this);
		
		showForeground(true);
		mCameraRegAllowGPSPopup = new Dialog(this);
		mCameraRegAllowGPSPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCameraRegAllowGPSPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mCameraRegAllowGPSPopup.setContentView(popupView);
		// Not cancelable, so the popup closes only through its three buttons.
		mCameraRegAllowGPSPopup.setCancelable(false);
		
		mCameraRegAllowGPSPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// Balances showForeground(true) above on every way the popup is closed.
		mCameraRegAllowGPSPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showForeground(false);
		    }
		});
		mCameraRegAllowGPSPopup.show();
	}

}
