package comb.blackvuec;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.firmware.FirmwareManagerActivity;
import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.WifiConnectionManager;
import comb.ctrl.WifiController;
import comb.fragment.CameraConnectionBluetooth;
import comb.fragment.CameraConnectionManually;
import comb.fragment.CameraConnectionSearch;
import comb.gui.CustomDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.FirmwareUpdateCautionDialog;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This screen drives camera connection over Wi-Fi, Bluetooth or cloud, then offers firmware
 * updates for the connected camera and its dmc unit.
 */
public class CameraConnectionActivity extends AppCompatActivity implements DrawerHomeMenu.DrawerHomeMenuTouchListener,
		WifiController.WifiConnectionControllerListener, BluetoothConnectionManager.BluetoothConnectionManagerListener,
		CameraConnectionSearch.CameraConnectionSearchListener, CameraConnectionBluetooth.CameraConnectionBluetoothListener,
		FirmwareSettingManager.FirmwareSettingManagerListener, CloudController.CloudControllerListener
{
	private int mMode;////모드 100:Wifi 연결...101:Bluetooth.... 102:클라우드...
	/**
	 * The values handled here are 10000, 10001, 10002, 10003, 10005 and 20011. Each one selects a
	 * different follow-up after the Wi-Fi result.
	 */
	private int mCurFragmentMode;
	private CustomLoadingDialog mProgressDialog;
	private String mLoginSSID;
	private String mLoginBTSSID;
	private String mLoginPassword;//app password
	private String mLoginMAC;
	private String mLoginModelName;
	private String mLoginFWVersion;
	private String mLoginFWLanguage;
	private String mDmcModelName;
	private String mDmcFWVersion;
	/**
	 * A negative value means no selection; startFirmwareDownload then falls back to the last
	 * entry.
	 */
	private int mSelectedCameraIndex;
	private CameraConnectionInfoManager mConnectionInfoManager;
	private ArrayList<CameraConnectionInfoManager.ConnectedCameraInfo> mConnectedCameraInfoArray;
	private WifiConnectionManager mWifiConnectionManager;
	private String mCertificationKey;
	private String mDeviceSerialNum;
	private String mDeviceSerialNumFromCloud;
	private String mLoginCameraName;//camera name

	/**
	 * When this is set, a successful login from mode 10000 fetches version info instead of opening
	 * the camera list.
	 */
	private boolean mGotoFWSetting;

	private CameraConnectionManually mCameraConnectionManuallyFragment;

	private Handler mHandler;

	PopupWindow mEasyWifiDirectPopup;

	Dialog mFWUpdateAvailablePopup;



	private void startWifiLogin(String ssid, String password)
	{
		mLoginSSID = ssid;
		mLoginPassword = password;

		// 32자를 넘는 비밀번호는 암호화된 값으로 보고 복호화
		if(password.length() > 32)
		{
			password = new PittaCrypto().PittaDecode(mLoginPassword).trim();
		}
		// The SSID and password fields are set even when Wi-Fi is off, and then no login starts
		// and no callback comes.
		if(checkWifiEnabled() == true)
		{
			mWifiConnectionManager.startWifiLogin(mLoginSSID, password);
		}
	}



	/**
	 * Result 90 means login succeeded, 91 means it failed, and 92 means the model is unsupported.
	 * What happens next depends on both mCurFragmentMode and mMode. All UI work is posted to
	 * mHandler, so this may be called off the main thread.
	 */
	@Override
	public void wifiConnectionResult(int result, WifiController.CommuConnectData cmmData)
	{
		if(result == 90)////wifi 로그인 성공...
		{
			if(mCurFragmentMode == 10000)
			{
				showLoading(false);
				if(mGotoFWSetting)//펌웨어 업그레이드에 들어가기 전 카메라 정보 가져옴....
				{
					// This is stored before the post, so it is already set when the posted
					// getVersionConfigInfo step runs.
					mCommuConnectData = cmmData;
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getVersionConfigInfo();
						}
					});
				}
				else
				{
					mConnectionInfoManager.setMacAndFwVersion(PTA_Application.getConnectedMAC(), cmmData.versionName);
					mConnectionInfoManager.setFirmwareLanguage("", cmmData.languageName);
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Intent i = new Intent(CameraConnectionActivity.this, WifiCameraListActivity.class);
							i.putExtra("longclick", false);
							i.putExtra("fw_foto_setting", mGotoFWSetting);

							// Request code 1102 identifies the return from the camera list.
							startActivityForResult(i, 1102);
						}
					});
				}
			}
			else if(mCurFragmentMode == 10002)
			{
				showLoading(false);
				if(mMode == 100)//수동 연결 wifi로 연결....
				{
					mLoginModelName = cmmData.modelName;
					mLoginFWVersion = cmmData.versionName;
					mLoginFWLanguage = cmmData.languageName;
					mLoginMAC = PTA_Application.getConnectedMAC();

					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							replaceFragment(10003);
						}
					});
				}
				else
				{
					// In mode 102 the serial number from the cloud replaces the local one before
					// the record is built.
					if(mMode == 102)
						mDeviceSerialNum = mDeviceSerialNumFromCloud;
					mLoginModelName = cmmData.modelName;
					mLoginFWVersion = cmmData.versionName;
					// These fields are copied from the camera's reply and overwrite earlier values
					// for this login.
					mLoginFWLanguage = cmmData.languageName;
					mLoginMAC = PTA_Application.getConnectedMAC();
					// The SSID is overwritten with the network actually joined, which may differ
					// from the one passed to startWifiLogin.
					mLoginSSID = PTA_Application.getConnectedSSID();

					CameraConnectionInfoManager.ConnectedCameraInfo mConnectedCameraInfo
							= new CameraConnectionInfoManager.ConnectedCameraInfo(false, mCertificationKey, mDeviceSerialNum, mLoginCameraName, mLoginSSID,
							mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
					// The dmc language is always "English", which matches the language sent by
					// startDMSFirmwareUpdate.
					mConnectedCameraInfo.setDMSInfo(mDmcModelName, mDmcFWVersion, "English");
					// The record is added before version info is requested, so the posted step
					// runs after the camera is already in the manager.
					mConnectionInfoManager.addInfo(mConnectedCameraInfo, false);

					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getVersionConfigInfo();
						}
					});
				}
			}

			else if(mCurFragmentMode == 10001)
			{
				if(mMode == 101)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getVersionConfigInfo();
						}
					});
				}
			}
			else if(mCurFragmentMode == 10005)
			{
				if(mMode == 101 || mMode == 102)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getVersionConfigInfo();
						}
					});
				}
			}
			else if(mCurFragmentMode == 20011)
			{
				if(mMode == 102)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							showLoading(false);
							getVersionConfigInfo();
						}
					});
				}
			}
			else if(mCurFragmentMode == 10003)
			{
				if(mMode == 102)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							showLoading(false);
							getVersionConfigInfo();
						}
					});
				}
			}
		}
		else if(result == 91)////fail
		{
			showLoading(false);////로딩 창 닫기....
			if(mCurFragmentMode == 10000)//리스트에서 연결한 경우 연결 실패 팝업....
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						showPopup_ConnectionFailed();
					}
				});
			}
			else if(mCurFragmentMode == 10002)
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mCameraConnectionManuallyFragment.setConnectionFailMode();
					}
				});
			}
		}
		else if(result == 92)////카메라가 지원하지 않는 모델.
		{
			showLoading(false);////로딩 창 닫기....
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					String message = getString(R.string.fw_upgrade_not_support_model);

					View.OnClickListener positoveClickListener = new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// The mode is read when the button is clicked, not when the dialog is
							// built. The activity closes only if it is still in 20011 at that
							// moment.
							if(mCurFragmentMode == 20011)
							{
								finish();
							}

						}
					};
					CustomDialog mDialog = new CustomDialog(CameraConnectionActivity.this, 0, "", message, positoveClickListener);
					mDialog.setCancelable(false);
					mDialog.show();
				}
			});
		}
	}


	private void startFirmwareDownload()
	{
		// With no stored cameras there is nothing to update, and no message is shown.
		if(mConnectedCameraInfoArray.size() == 0)
			return;
		// A negative index means no camera was picked, so the newest entry (the last one in the
		// list) is used. An empty list returns before this, with nothing shown.
		if(mSelectedCameraIndex < 0)
			mSelectedCameraIndex = mConnectedCameraInfoArray.size() - 1;

		final CameraConnectionInfoManager.ConnectedCameraInfo selectedCameraInfo = mConnectedCameraInfoArray.get(mSelectedCameraIndex);

		// If fwVersion_dmc does not parse, it stays 0. Then the choice popup is skipped and the
		// main firmware update starts directly, as it does for "0" or any negative value.
		float fwVersion = 0;
		try
		{
			fwVersion = Float.parseFloat(selectedCameraInfo.fwVersion_dmc);
		}
		catch(NumberFormatException nfe)
		{

		}
		// The choice popup appears only when the camera reports a dmc model and a positive dmc
		// version. Otherwise only the main firmware is offered.
		if(selectedCameraInfo.modelName_dmc.isEmpty() == false && Float.compare(fwVersion, 0) > 0)///dms 정보가 있으면 blackvue와 dms fw 업그레이드 가능 여부 확인
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					showPopup_FWUpdateAvailable(selectedCameraInfo);
				}
			});
		}
		else
		{
			startBlackVueFirmwareUpdate(selectedCameraInfo);
		}
	}


	private void startBlackVueFirmwareUpdate(CameraConnectionInfoManager.ConnectedCameraInfo selectedCameraInfo)
	{
		Intent intent = new Intent(CameraConnectionActivity.this, FirmwareManagerActivity.class);
		intent.putExtra("ssid", selectedCameraInfo.ssid);
		intent.putExtra("password", selectedCameraInfo.password);
		intent.putExtra("upgrade_language", selectedCameraInfo.language);
		intent.putExtra("upgrade_model", selectedCameraInfo.modelName);
		intent.putExtra("firmware_version", selectedCameraInfo.fwVersion);
		intent.putExtra("new_firmware_version", selectedCameraInfo.newFwVersion);
		intent.putExtra("is_new_firmware", selectedCameraInfo.isReleasedNewFW);

		// Both update paths use request code 0, so a result cannot tell which firmware was
		// updated.
		startActivityForResult(intent, 0);
	}

	/**
	 * This is the same as the main update, except that the dmc model, versions and release flag
	 * are sent in place of the main ones.
	 */
	private void startDMSFirmwareUpdate(final CameraConnectionInfoManager.ConnectedCameraInfo selectedCameraInfo)
	{
		Intent intent = new Intent(CameraConnectionActivity.this, FirmwareManagerActivity.class);
		intent.putExtra("ssid", selectedCameraInfo.ssid);
		intent.putExtra("password", selectedCameraInfo.password);
		intent.putExtra("upgrade_language", "English");
		intent.putExtra("upgrade_model", selectedCameraInfo.modelName_dmc);
		intent.putExtra("firmware_version", selectedCameraInfo.fwVersion_dmc);
		intent.putExtra("new_firmware_version", selectedCameraInfo.newFwVersion_dmc);
		intent.putExtra("is_new_firmware", selectedCameraInfo.isReleasedNewDmcFW);

		startActivityForResult(intent, 0);
	}

	private void showPopup_FWUpdateAvailable(final CameraConnectionInfoManager.ConnectedCameraInfo selectedCameraInfo)
	{
		LinearLayout layout = findViewById(R.id.view_firmware_update_available_2_root);
		LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = ll.inflate(R.layout.popup_firmware_update_available_2, layout);

		mFWUpdateAvailablePopup = new Dialog(CameraConnectionActivity.this);
		mFWUpdateAvailablePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFWUpdateAvailablePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFWUpdateAvailablePopup.setContentView(v);
		mFWUpdateAvailablePopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


		((TextView) v.findViewById(R.id.text_Firmware_update_available_blackvue_mode_name))
				.setText("[" + selectedCameraInfo.modelName + "]");
		((TextView) v.findViewById(R.id.text_Firmware_update_available_blackvue_version))
				.setText("v" + selectedCameraInfo.newFwVersion);
		((TextView) v.findViewById(R.id.text_Firmware_update_available_dsm_mode_name))
				.setText("[" + selectedCameraInfo.modelName_dmc + "]");
		((TextView) v.findViewById(R.id.text_Firmware_update_available_dsm_version))
				.setText("v" + selectedCameraInfo.newFwVersion_dmc);

		v.findViewById(R.id.btn_firmware_update_available_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		v.findViewById(R.id.btn_firmware_update_availabel_later).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		View blackvue = v.findViewById(R.id.btn_firmware_update_availabel_blackvue_update);
		blackvue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mFWUpdateAvailablePopup.dismiss();
				startBlackVueFirmwareUpdate(selectedCameraInfo);
			}
		});
		final View dms = v.findViewById(R.id.btn_firmware_update_availabel_dsm_update);
		dms.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dmc update starts only from the caution dialog's click. Closing the caution
				// dialog any other way starts nothing.
				FirmwareUpdateCautionDialog cautionDialog = new FirmwareUpdateCautionDialog(CameraConnectionActivity.this);
				cautionDialog.setClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startDMSFirmwareUpdate(selectedCameraInfo);
					}
				});
				cautionDialog.show();
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		// 상황에 따라 업데이트 버튼 선택
		if(selectedCameraInfo.isReleasedNewFW == true && selectedCameraInfo.isReleasedNewDmcFW == true)
		{
			v.findViewById(R.id.view_firmware_update_available_dsm_bg).setBackgroundResource(R.drawable.border_gray6_bg_transparent);
			dms.setEnabled(false);
		}
		else
		{
			v.findViewById(R.id.view_firmware_update_available_blackvue_bg).setBackgroundResource(R.drawable.border_gray6_bg_transparent);
			v.findViewById(R.id.view_firmware_update_available_dsm_bg).setBackgroundResource(R.drawable.border_gray6_bg_transparent);
			blackvue.setEnabled(true);
			dms.setEnabled(true);

			ImageView blackvueIcon = (ImageView) v.findViewById(R.id.image_firmware_update_available_blackvue_icon);
			ImageView dsmIcon = (ImageView) v.findViewById(R.id.image_firmware_update_available_dms_icon);
			TextView blackvueText = (TextView) v.findViewById(R.id.text_Firmware_update_available_blackvue_update);
			TextView dsmText = (TextView) v.findViewById(R.id.text_Firmware_update_available_dms_update);
			TextView infoText = (TextView) v.findViewById(R.id.text_Firmware_update_available_info);

			// 블랙뷰
			if(selectedCameraInfo.isReleasedNewFW == true)
			{
				blackvueIcon.setBackgroundResource(R.drawable.img_firmware_update_available);
				blackvueText.setText(getString(R.string.update));
			}
			else
			{
				blackvueIcon.setBackgroundResource(R.drawable.img_firmware_update_available_not_new);
				blackvueText.setText(getString(R.string.s_re_update));
				blackvue.setBackgroundResource(R.drawable.border_calendar_filter_popup);
				blackvueText.setTextColor(getResources().getColor(R.color.text_color_default));
			}

			// dms
			if(selectedCameraInfo.isReleasedNewDmcFW == true)
			{
				dsmIcon.setBackgroundResource(R.drawable.img_firmware_update_available_dms);
				dsmText.setText(getString(R.string.update));
			}
			else
			{
				dsmIcon.setBackgroundResource(R.drawable.img_firmware_update_available_dms_not_new);
				dsmText.setText(getString(R.string.s_re_update));
				dms.setBackgroundResource(R.drawable.border_calendar_filter_popup);
				dsmText.setTextColor(getResources().getColor(R.color.text_color_default));

				// A dmc re-update is offered only while the main firmware is also not new. If the
				// main firmware is new, the dmc button is disabled.
				if(selectedCameraInfo.isReleasedNewFW == true)
					dms.setEnabled(false);
			}

			// 하단 텍스트
			if(selectedCameraInfo.isReleasedNewFW == true && selectedCameraInfo.isReleasedNewDmcFW == true)
				infoText.setText(R.string.s_blackvue_and_dms_up_to_date);
			else
				infoText.setText(R.string.s_your_blackvue_up_to_date_and_new_firmware_available_for_dms);
		}

		// This is paired with the dismiss listener below, so every way of closing the popup
		// (close, later, either update button) turns the foreground off again.
		showForeground(true);
		mFWUpdateAvailablePopup.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				showForeground(false);
			}
		});
		mFWUpdateAvailablePopup.show();
	}

	private void showLoading(final boolean show)
	{
		showLoading(show, "");
	}

	/**
	 * This is posted to mHandler, so it is safe to call from any thread, and calls run in the
	 * order they were posted. If a dialog is already showing, a show request keeps it and ignores
	 * the new message.
	 */
	private void showLoading(final boolean show, final String msg)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mProgressDialog != null && show == false)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				if(show == true)
				{
					if(mProgressDialog == null)
					{
						mProgressDialog = new CustomLoadingDialog(CameraConnectionActivity.this);
						mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
						mProgressDialog.setCancelable(false);

						mProgressDialog.setMessage(msg);
						mProgressDialog.show();
					}
				}
			}
		});
	}

	PopupWindow mConnectionFailedPopup;

	private void showPopup_ConnectionFailed()
	{
		LinearLayout layout = findViewById(R.id.btn_camera_connection_failed_popup_bg);
		LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = ll.inflate(R.layout.camera_connection_failed_dialog, layout);

		Button btn = v.findViewById(R.id.btn_camera_connection_failed_popup_close);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mConnectionFailedPopup.dismiss();
			}
		});

		View confirmbtn = v.findViewById(R.id.btn_camera_connection_failed_popup_ok);
		confirmbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mConnectionFailedPopup.dismiss();
			}
		});

		// The previous popup is closed before the field is replaced, so at most one failure popup
		// is shown. The button listeners read the field when clicked, so they always close the
		// popup currently held in it.
		if(null != mConnectionFailedPopup)
		{
			mConnectionFailedPopup.dismiss();
		}

		TextView textView = v.findViewById(R.id.text_camera_connection_failed_popup_contact_cs);
		// Linkify builds the link from the scheme plus this result, so returning "" makes the link
		// exactly the given scheme string, whatever text matched.
		Linkify.TransformFilter transformFilter = new Linkify.TransformFilter()
		{
			public String transformUrl(final Matcher match, String url)
			{
				return "";
			}
		};
		Linkify.addLinks(textView, Pattern.compile("contact@vendor.example"), "camera_connect_fail://blackvue_contact_cs?post_id=1", null, transformFilter);

		mConnectionFailedPopup = new PopupWindow(CameraConnectionActivity.this);
		mConnectionFailedPopup.setContentView(v);
		mConnectionFailedPopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mConnectionFailedPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mConnectionFailedPopup.setFocusable(true);
		mConnectionFailedPopup.setOutsideTouchable(false);
		mConnectionFailedPopup.showAtLocation(findViewById(R.id.camera_connection_mainview), Gravity.CENTER, 0, 0);
	}

	public void showPopup_EasyWifiDirect()
	{
		LinearLayout layout = findViewById(R.id.view_camera_connection_easy_wifi_direct_popup_bg);
		LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = ll.inflate(R.layout.camera_connection_easy_wifi_direct_dialog, layout);

		Button btn = (Button) v.findViewById(R.id.btn_camera_connection_easy_wifi_direct_popup_close);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mEasyWifiDirectPopup.dismiss();
			}
		});

		View confirmbtn = v.findViewById(R.id.btn_camera_connection_easy_wifi_direct_popup_ok);
		confirmbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mEasyWifiDirectPopup.dismiss();
			}
		});

		mEasyWifiDirectPopup = new PopupWindow(CameraConnectionActivity.this);
		mEasyWifiDirectPopup.setContentView(v);
		mEasyWifiDirectPopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mEasyWifiDirectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mEasyWifiDirectPopup.setFocusable(true);
		mEasyWifiDirectPopup.setOutsideTouchable(false);

		mEasyWifiDirectPopup.showAtLocation(findViewById(R.id.camera_connection_mainview), Gravity.CENTER, 0, 0);
		// Any dismiss, including the close button, records the overlay as seen. commit() writes
		// synchronously before returning.
		mEasyWifiDirectPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Mode 0 is Context.MODE_PRIVATE. The file and the key share one name.
				SharedPreferences prefs = getSharedPreferences("CAMERA_CONNECTION_MANUALLY_OVERLAY", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("CAMERA_CONNECTION_MANUALLY_OVERLAY", true);
				editor.commit();
			}
		});
	}

	WifiController.CommuConnectData mCommuConnectData;
}
