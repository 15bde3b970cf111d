/*
 * Runs a multi-step setup screen that gets a dash cam onto a network. Its state machine is driven
 * by mCurFragmentMode. The first step's next button downloads the camera's version and config
 * files through FirmwareSettingManager. The manager's result callback opens a CommuManager link to
 * the camera and moves to the SIM-or-hotspot or hotspot step, chosen by the model name. The SIM
 * path polls SIM status on background tasks, retrying every 3 seconds while the module is powered
 * off, then opens SIMActivationActivity. An upload success, or a child result of 1000, moves to
 * the last step. A Wi-Fi broadcast receiver and a weak-referenced handler end the flow once on a
 * lost signal or disconnect.
 */
package comb.blackvuec;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.etc.INIFile;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.FirmwareSettingManager;
import comb.fragment.ConnectToHotspotSetting;
import comb.fragment.ConnectToSelectSimOrHotspot;
import comb.fragment.ConnectToTheCamera;
import comb.fragment.ConnectToTheInternet;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConnectSettingActivity extends AppCompatActivity implements FirmwareSettingManager.FirmwareSettingManagerListener{
	/**
	 * Step modes stored in mCurFragmentMode; they choose the action bar style and step text, and
	 * they decide what back() and the Wi-Fi receiver do.
	 */
	private final int FRAGMENT_CONNECT_TO_THE_CAMERA 			= 0;
	private final int FRAGMENT_CONNECT_TO_THE_CAMERA_HOT_TO 	= 1;
	private final int FRAGMENT_CONNECT_TO_THE_INTERNET	 	    = 2;
	private final int FRAGMENT_HOTSPOT_SETTING 					= 3;
	private final int FRAGMENT_SELECT_SIM_OR_HOTSPOT            = 4;
	private final int FRAGMENT_SELECT_SIM_ACTIVATION 			= 5;

	Handler mHandler;

	/**
	 * Step requests accepted by gotoNextStep; a value with no branch there is ignored.
	 */
	public static final int NEXT_STEP_GET_VERSION_CONFIG_INFO   = 10;
	public static final int NEXT_STEP_SELECT_SIM_OR_HOTSPOT     = 11;
	public static final int NEXT_STEP_HOTSPOT_SETTING           = 12;
	public static final int NEXT_STEP_SIM_ACTIVATION            = 13;
	public static final int NEXT_STEP_UPLOAD_SUCCESS            = 20;



	private int mCurFragmentMode = FRAGMENT_CONNECT_TO_THE_CAMERA;
	private Fragment mCurFragment = null;
	private String mSIMInfo = "";

	private FragmentManager mFragmentManager = null;
	private FragmentTransaction mFragmentTransaction = null;

	private ConnectToTheCamera mConnectToTheCameraFragment = null;
	private ConnectToTheInternet mConnectToTheInternetFragment = null;
	private ConnectToHotspotSetting mConnectToHotSpotSettingFragment = null;
	private ConnectToSelectSimOrHotspot mConnectToSimOrHotspotFragment = null;

	private ActionBar mActionBar = null;
	private View mActionBarUnderLine;

	FirmwareSettingManager mFirmwareSettingManager = null;
	INIFile mIniVersionFile = null;

	/**
	 * One listener handed to the fragments through setButtonClickListener, so every step's buttons
	 * are dispatched here by view id.
	 */
	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int res_id = v.getId();
            // Advancing from step 1 requires the phone to be joined to the camera's access point;
            // otherwise a toast is shown and nothing changes.
            if (res_id == R.id.btn_connect_to_the_camera_next_step) {
                if (!PTA_Application.isConnectedBlackVueAP()) {
                    PTA_Application.showCustomToast(CloudConnectSettingActivity.this, getString(R.string.connection_attempt_has_failed));
                    return;
                }

                gotoNextStep(NEXT_STEP_GET_VERSION_CONFIG_INFO);
            } else if (res_id == R.id.btn_connect_to_the_internet_next_step) {
                // The last step requires the phone to have left the camera's access point; it then
                // returns result 999 with GOTO 15 and CAMERA_REG_SUCCESS set to the caller.
                if (PTA_Application.isConnectedBlackVueAP()) {
                    PTA_Application.showCustomToast(CloudConnectSettingActivity.this, getString(R.string.not_in_network));
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("GOTO", 15);
                intent.putExtra("CAMERA_REG_SUCCESS", true);
                CloudConnectSettingActivity.this.setResult(999, intent);
                CloudConnectSettingActivity.this.finish();
            } else if (res_id == R.id.conf_ok_button) {
				// mFirmwareSettingManager is assigned only in getVersionConfigInfo, so this button
				// depends on the download step having run first.
				mFirmwareSettingManager.startUpload();
            } else if (res_id == R.id.btn_lte_or_connectvity_modeul) {
                gotoNextStep(NEXT_STEP_SIM_ACTIVATION);
            } else if (res_id == R.id.btn_other_wifi_hotspot_device) {
                gotoNextStep(NEXT_STEP_HOTSPOT_SETTING);
            } else if (res_id == R.id.btn_how_to_connect_to_the_camera) {
                showPopup_wifi_direct_connection_noti();
            }
        }
	};

	/**
	 * Number of delayed SIM re-queries made while the module reports power off; reset to 0 per
	 * attempt and capped at 20, about 60 seconds at 3 seconds each.
	 */
	private int mSIMPowerCheckCount = 0;
	CommuManager mCommuManager;
	/**
	 * Each retry builds a new task because an AsyncTask instance can execute only once.
	 */
	final Runnable mSIMInfoReqRunnable = new Runnable() {
        @Override
        public void run() {
            new simInfoAsyncTask().execute();
        }
    };

	/**
	 * Kept in fields so the popups' own button handlers can dismiss them.
	 */
	PopupWindow mPopup_wifi_direct_connect_noti = null;
	PopupWindow mPopup_Turning_on_wifi_required = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_connect_setting);
		PTA_Application.setStatusBarColor(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = this.getIntent();
		intent.getExtras();
		intent.getComponent().getClass();
		intent.getExtras();
		
		// Created on the main thread, so runnables posted from the background SIM task run on the
		// UI thread.
		mHandler = new Handler();
		initActionBar();

		mCommuManager = PTA_Application.getAmbaManager();

		// The flow always starts at the camera connection step.
		replaceFragment(FRAGMENT_CONNECT_TO_THE_CAMERA);

		// The receiver is registered once here and the flag is set, so onDestroy unregisters it
		// exactly once.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(wifiRssiChangeReceiver, filter);
		mWifiRssiChangeReceiverFlag = true;
	}

	@Override
	protected void onDestroy() {
		// Drops pending SIM retries and posted fragment or dialog runnables so none of them runs
		// after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mWifiRssiChangeReceiverFlag) {
			unregisterReceiver(wifiRssiChangeReceiver);
			mWifiRssiChangeReceiverFlag = false;
		}
		super.onDestroy();
	}

	private void initActionBar() {
		mActionBar = (ActionBar) findViewById(R.id.actionbar_cloud_connect_setting);
		mActionBar.setTitle("");
		// The close icon routes to back(), the same as the hardware back key.
		mActionBar.setHomeAction(new HomeAction());
		mActionBarUnderLine = findViewById(R.id.actionbar_underline_cloud_connect_setting);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int keyboardMode = newConfig.hardKeyboardHidden;
	}
	
	/**
	 * On step 1 the result is GOTO 0 if the phone is still on the camera's access point, else GOTO
	 * 15. The hotspot, SIM, selection and internet modes return GOTO 0. Any other mode does
	 * nothing. The result code is always 999.
	 */
	public void back() {
        if(mCurFragmentMode == FRAGMENT_CONNECT_TO_THE_CAMERA) {
            Intent intent = new Intent();
            if(PTA_Application.isConnectedBlackVueAP()) {
                intent.putExtra("GOTO", 0);
            } else{
                intent.putExtra("GOTO", 15);
            }
            setResult(999, intent);
            finish();
        } else if(mCurFragmentMode == FRAGMENT_HOTSPOT_SETTING || mCurFragmentMode == FRAGMENT_SELECT_SIM_ACTIVATION ||
                mCurFragmentMode == FRAGMENT_SELECT_SIM_OR_HOTSPOT || mCurFragmentMode == FRAGMENT_CONNECT_TO_THE_INTERNET ) {
            Intent intent = new Intent();
            intent.putExtra("GOTO", 0);
            setResult(999, intent);
            finish();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to back(), which may finish with a result; no super call is made, and
		// every key is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}
	 
	private void replaceFragment(final int replaceMode) {
		// The old mode is captured before mCurFragmentMode changes, so setActionBarMode receives
		// both the previous and the new step.
		final int preFragmentMode = mCurFragmentMode;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setActionBarMode(preFragmentMode, replaceMode);
			}
		});
		
		// Only the camera and internet modes build a new fragment; for any other mode mCurFragment
		// keeps the value it already had.
		if (replaceMode == FRAGMENT_CONNECT_TO_THE_CAMERA) {
			mConnectToTheCameraFragment = ConnectToTheCamera.newInstance();
			mConnectToTheCameraFragment.setButtonClickListener(mBtnClickListener);

			mCurFragment = mConnectToTheCameraFragment;
		} else if (replaceMode == FRAGMENT_HOTSPOT_SETTING) {
		} else if (replaceMode == FRAGMENT_CONNECT_TO_THE_INTERNET) {
			mConnectToTheInternetFragment = ConnectToTheInternet.newInstance(this);
			mConnectToTheInternetFragment.setButtonClickListener(mBtnClickListener);

			mCurFragment = mConnectToTheInternetFragment;
		}
		mCurFragmentMode = replaceMode;
		// The transaction is created now, but it is configured and committed in a posted runnable.
		// That runnable runs after the action bar update above, and it reads mCurFragment at run
		// time.
		final FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
                fragmentTransaction.replace(R.id.fragment_place_container_cloud_connect_setting, mCurFragment);
				// Every replacement is added to the back stack.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
	}
	
	/**
	 * The hotspot mode gets a login title, an underline and the semantic2 color. Every other mode
	 * clears the title and the underline.
	 */
	public void setActionBarMode(int previousMode, int newMode) {
		mActionBar.setStepText("");
		if( newMode == FRAGMENT_HOTSPOT_SETTING ) {
			mActionBar.setTitle(getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN));
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setBackgroundColor(getResources().getColor(R.color.semantic2));
		} else {
			mActionBar.setTitle("");
			mActionBarUnderLine.setVisibility(View.GONE);
			mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));

			// Step text is 1/3 for the camera step, 2/3 for the selection step and 3/3 for the
			// internet step; other modes keep the empty text set above.
			if( newMode == FRAGMENT_CONNECT_TO_THE_CAMERA ) {
				mActionBar.setStepText("1/3");
            } else if( newMode == FRAGMENT_SELECT_SIM_OR_HOTSPOT ) {
                mActionBar.setStepText("2/3");
            } else if( newMode == FRAGMENT_HOTSPOT_SETTING && previousMode != FRAGMENT_SELECT_SIM_OR_HOTSPOT) {
                mActionBar.setStepText("2/3");
            } else if( newMode == FRAGMENT_CONNECT_TO_THE_INTERNET ) {
                mActionBar.setStepText("3/3");
            }
		}
	}

	public void gotoNextStep(int nextStepMode) {
		// The version step returns early because the download is asynchronous; the next step is
		// chosen later in firmwareSettingManagerResult.
		if (nextStepMode == NEXT_STEP_GET_VERSION_CONFIG_INFO) {
            getVersionConfigInfo();
            return;
        } else if (nextStepMode == NEXT_STEP_HOTSPOT_SETTING) {
            replaceFragment(FRAGMENT_HOTSPOT_SETTING);
        } else if (nextStepMode == NEXT_STEP_SELECT_SIM_OR_HOTSPOT) {
            replaceFragment(FRAGMENT_SELECT_SIM_OR_HOTSPOT);
        } else if (nextStepMode == NEXT_STEP_SIM_ACTIVATION) {
            // SIM activation does not change the mode here; it starts SIM status polling, whose
            // outcome opens a dialog or another activity.
            getSimActivationSetting();
        } else if (nextStepMode == NEXT_STEP_UPLOAD_SUCCESS) {
            replaceFragment(FRAGMENT_CONNECT_TO_THE_INTERNET);
        }
    }

	private void getVersionConfigInfo() {
		mFirmwareSettingManager = FirmwareSettingManager.getFirmwareSettingManager(this);
		// The listener is set before startDownload so the result callback reaches this activity.
		mFirmwareSettingManager.setListener(this);
		mFirmwareSettingManager.startDownload();
	}

	@Override
	public void firmwareSettingManagerResult(int result) {
		// On a download success the progress is closed, and the model name is read from the
		// firmware section of the version INI. The camera link is opened at the manager's IP, and
		// then LTE models go to the SIM-or-hotspot step while others go to hotspot setting. Any
		// other result code is ignored.
		if (result == FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_SUCCESS) {
			PTA_Application.destroyCustomProgress();

			mIniVersionFile = new INIFile(mFirmwareSettingManager.getSavedVersionFilePath());
            INIFile iniConfigFile = new INIFile(mFirmwareSettingManager.getSavedConfigFilePath());
            String modelName = mIniVersionFile.getStringProperty("firmware", "model");

            initCommuManager();
            if(PTA_Application.isLTEModelByModelName(modelName))
                gotoNextStep(NEXT_STEP_SELECT_SIM_OR_HOTSPOT);
            else
                gotoNextStep(NEXT_STEP_HOTSPOT_SETTING);
        }else if(result == FirmwareSettingManager.FIRMWARE_SETTING_UPLOAD_SUCCESS) {
            gotoNextStep(NEXT_STEP_UPLOAD_SUCCESS);
        }
    }

    /**
     * Opens the command link used by the SIM status queries; a timeout is swallowed, so the next
     * step is still chosen.
     */
    private void initCommuManager() {
        try {
            mCommuManager.open(mFirmwareSettingManager.getIPAddress(), null);
        } catch (CommuTimeoutException e) {

        }
    }

	public void showCustomDialog(String errorMsg) {
		CustomDialog confirmDialog = new CustomDialog(this, 0, ""
			, errorMsg, true, false);
		confirmDialog.show();
	}

	private void getSimActivationSetting() {
		// Falls back to the application's manager if the field is null.
		if(mCommuManager == null) {
			mCommuManager = PTA_Application.getAmbaManager();
		}

		// Resetting the counter gives each new attempt the full 20 power-on retries.
		mSIMPowerCheckCount = 0;;
		new simInfoAsyncTask().execute();
	}

    // Returns the SIM status JSON, "fail", "puk_err_cnt=10", or "" when a dialog has already been shown
    private String checkSimInfo() {
        // Runs on the background thread of simInfoAsyncTask, so every dialog and progress change
        // below is posted to mHandler instead of being shown directly.
        String recvData = null;

        try {
            recvData = mCommuManager.getSIMCardStatus();
            // An empty reply becomes sim_status 0, pwr_status 0 and err_code 0. That status
            // matches no error code, so it takes the power-off retry path below, just as a
            // powered-off module would.
            if (recvData == null || recvData.isEmpty()) {
                JSONObject obj = new JSONObject();
                obj.put("sim_status", "0");
                obj.put("pwr_status", "0");
                obj.put("err_code","0");
                recvData = obj.toString();
            }
        } catch (CommuTimeoutException | CommuInvalidProtocolException | JSONException e) {
            return "fail";
        }

		try {
			JSONObject jsonInfo = new JSONObject(recvData);
			// A psn of 1 to 6 characters is treated as a failure; an empty psn falls through.
			if ( jsonInfo.has("psn") ) {
				String psn = jsonInfo.getString("psn");
				if ( !psn.isEmpty() && psn.length() <= 6 ) {
					PTA_Application.destroyCustomProgress();
					return "fail";
				}
			}	
			
			// An absent sim_status counts as present (1), so err_code 1 alone triggers the invalid
			// SIM dialog.
			int sim_status = 1;
			if ( jsonInfo.has("sim_status") ) {
				sim_status = jsonInfo.getInt("sim_status");
			}

			if ( jsonInfo.has("err_code") ) {
				int err_code = jsonInfo.getInt("err_code");
				// Each recognized error code shows its own dialog, closes the progress and returns
				// "", so onPostExecute does nothing more. err_code 1 with sim_status 0 falls
				// through to the checks below.
				if( err_code == 1 && sim_status == 1 ) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String msg1 = getString(R.string.invalid_sim);
                            String msg2 = getString(R.string.contact_mvno);
                            CustomDialog confirmDialog = new CustomDialog(CloudConnectSettingActivity.this,
                                    0, msg1, msg2, true, false);
                            confirmDialog.show();
                        }
                    });
					PTA_Application.destroyCustomProgress();
					return "";
				} else if( err_code == 12 ) {     //  no LTE modem from dash cam
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String msg2 = getString(R.string.please_connect_external_connectivity_module);
                            CustomDialog confirmDialog = new CustomDialog(CloudConnectSettingActivity.this,
                                    0, "", msg2, true, false);
                            confirmDialog.show();
                        }
                    });
                    PTA_Application.destroyCustomProgress();
                    return "";
                } else if( err_code == 11 ) {     //  low dash cam fw version
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String msg2 = getString(R.string.incompatible_firmware_version);
                            CustomDialog confirmDialog = new CustomDialog(CloudConnectSettingActivity.this,
                                    0, "", msg2, true, false);
                            confirmDialog.show();
                        }
                    });
                    PTA_Application.destroyCustomProgress();
                    return "";
                }
			}
			
			if ( jsonInfo.has("pwr_status") ) {
				int pwr_status = jsonInfo.getInt("pwr_status");
				// Example: counts 0 through 19 each schedule a retry 3 seconds later and add 1.
				// The call that finds the count at 20 shows the connectivity module dialog
				// instead.
				if ( pwr_status == 0 && mSIMPowerCheckCount < 20) {
				    // The progress dialog is created only if none is showing, so retries reuse the
				    // one from the first attempt.
				    if(!PTA_Application.isShowingCustomProgress()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PTA_Application.createCustomProgress(CloudConnectSettingActivity.this
                                        , "", getString(R.string.retrieving_sim_info));
                            }
                        });
                    }
					mHandler.postDelayed(mSIMInfoReqRunnable, 3000);
					++mSIMPowerCheckCount;
					return "";
				} else if ( pwr_status == 0 ) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String msg2 = getString(R.string.please_connect_external_connectivity_module);
                            CustomDialog confirmDialog = new CustomDialog(CloudConnectSettingActivity.this,
                                    R.drawable.dinfo, "", msg2, true, false);
                            confirmDialog.show();
                        }
                    });
					PTA_Application.destroyCustomProgress();
					return "";
				} else {
					// Once power is on, any still-pending retry is cancelled and the progress is
					// closed before the SIM fields are read. When pwr_status is absent, this block
					// is skipped.
					mHandler.removeCallbacks(mSIMInfoReqRunnable);
					PTA_Application.destroyCustomProgress();
				}
			}
			
			// Only a reply with cur_ccid can succeed. With no SIM it shows the insert-card dialog,
			// and with 10 or more PUK errors it returns the marker. Otherwise the raw JSON is
			// returned for the activation screen.
			if ( jsonInfo.has("cur_ccid") ) {
				if ( sim_status == 0 ) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String msg1 = getString(R.string.sim_card_not_detected);
                            String msg2 = getString(R.string.please_insert_your_sim_card);
                            CustomDialog confirmDialog = new CustomDialog(CloudConnectSettingActivity.this,
                                    0, msg1, msg2, true, false);
                            confirmDialog.show();
                        }
                    });
					return "";
				} else if ( jsonInfo.has("puk_err_cnt") && jsonInfo.getInt("puk_err_cnt") >= 10 ) {
					return "puk_err_cnt=10";
				} else {
					return recvData;
				}
			}
			
			// A powered reply without cur_ccid ends here with an invalid SIM dialog.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String msg1 = getString(R.string.invalid_sim);
					CustomDialog confirmDialog = new CustomDialog(CloudConnectSettingActivity.this,
							R.drawable.dinfo, "", msg1, true, false);
					confirmDialog.show();
				}
			});
			return "";
		} catch (JSONException e) {
            return "fail";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code only; both child activities are started with request code 0,
        // and any child that returns 1000 moves the flow to the internet step.
        switch (resultCode) {
            case Activity.RESULT_FIRST_USER:
                break;
            case Activity.RESULT_OK:
                break;
            case 1000:
                gotoNextStep(NEXT_STEP_UPLOAD_SUCCESS);
                break;
        }
    }

	//---------- popup ----------------------
    private void showPopup_wifi_direct_connection_noti() {
        LinearLayout layout = (LinearLayout)findViewById(R.id.popup_wifi_direct_connect_notii_bg);
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        View popup = layoutInflater.inflate(R.layout.popup_wifi_direct_connect_noti, layout);
        TextView popupTitle = (TextView)popup.findViewById(R.id.text_wifi_direct_connect_noti_title);
        popupTitle.setText(R.string.how_to_connect_to_the_camera);
        popup.findViewById(R.id.view_how_to_connect_to_the_camera_underline).setVisibility(View.GONE);
        {
            // The OK and the network-name buttons are hidden, so back is the only visible way out;
            // their handlers stay wired regardless.
            popup.findViewById(R.id.btn_wifi_direct_connect_noti_ok).setVisibility(View.GONE);

            TextView textView = (TextView)popup.findViewById(R.id.text_not_connected_to_blackvue_wifi_msg2);
            TextView textView3 = (TextView)popup.findViewById(R.id.text_not_connected_to_blackvue_wifi_msg3);

            textView.setText(getString(R.string.connect_to_blackvue_wifi_msg2));
            // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView3.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3), Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView3.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3)));
            }
        }

        Button btn = (Button)popup.findViewById(R.id.btn_wifi_direct_connect_noti_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup_wifi_direct_connect_noti.dismiss();
            }
        });

        btn = (Button)popup.findViewById(R.id.btn_wifi_direct_connect_noti_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera list opens only while the phone is on the camera's access point;
                // otherwise the popup stays open and a toast is shown.
                if( PTA_Application.isConnectedBlackVueAP() ) {
                    Intent intent = new Intent(CloudConnectSettingActivity.this, WifiCameraListActivity.class);
                    intent.putExtra("longclick", false);
                    startActivityForResult(intent, 0);
                    mPopup_wifi_direct_connect_noti.dismiss();
                }else{
                    PTA_Application.showCustomToast(CloudConnectSettingActivity.this, getString(R.string.connection_attempt_has_failed));
                }
            }
        });

        //  not find network name
        btn = (Button)popup.findViewById(R.id.btn_not_find_my_network_name);
        btn.setVisibility(View.GONE);
        btn.setPaintFlags(btn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup_turning_on_wifi_required();
            }
        });

        // A full-screen, focusable popup anchored at the top of the main view; touches outside it
        // can dismiss it.
        mPopup_wifi_direct_connect_noti = new PopupWindow(this);
        mPopup_wifi_direct_connect_noti.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup_wifi_direct_connect_noti.setContentView(popup);
        mPopup_wifi_direct_connect_noti.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup_wifi_direct_connect_noti.setFocusable(true);
        mPopup_wifi_direct_connect_noti.setOutsideTouchable(true);

        mPopup_wifi_direct_connect_noti.showAtLocation((View) findViewById(R.id.main_cloud_connect_setting), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

	/**
	 * Both buttons only dismiss this popup, which covers the screen with a transparent background.
	 */
	private void showPopup_turning_on_wifi_required() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.popup_turning_on_wifi_required);
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		View popup = layoutInflater.inflate(R.layout.popup_turning_on_wifi_required, layout);
		Button btn = (Button)popup.findViewById(R.id.btn_turning_on_wifi_required_close);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mPopup_Turning_on_wifi_required.dismiss();
			}
		});
		
		btn = (Button)popup.findViewById(R.id.btn_turning_on_wifi_required_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mPopup_Turning_on_wifi_required.dismiss();
			}
		});
		mPopup_Turning_on_wifi_required = new PopupWindow(this);
		mPopup_Turning_on_wifi_required.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		mPopup_Turning_on_wifi_required.setContentView(popup);
		mPopup_Turning_on_wifi_required.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_Turning_on_wifi_required.setFocusable(true);
		mPopup_Turning_on_wifi_required.setOutsideTouchable(true);
		
		mPopup_Turning_on_wifi_required.showAtLocation((View) findViewById(R.id.main_cloud_connect_setting), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}

	/**
	 * simInfo is written in doInBackground and read in onPostExecute on the UI thread. An empty or
	 * null value means checkSimInfo already showed a dialog or scheduled a retry, so nothing more
	 * happens.
	 */
	public class simInfoAsyncTask extends AsyncTask<Void, String, Void> {
		private String simInfo = "";

		@Override
		protected void onPostExecute(Void result) {
			if ( simInfo != null && !simInfo.isEmpty() ) {
				// "puk_err_cnt=10" and "fail" get their own dialogs; any other non-empty value is
				// the SIM status JSON, which is passed as SIM_STATUS to SIMActivationActivity.
				if ( simInfo.compareTo("puk_err_cnt=10") == 0 ) {
                    String msg1 = getString(R.string.invalid_sim);
                    String msg2 = getString(R.string.contact_mvno);
                    CustomDialog confirmDialog = new CustomDialog(CloudConnectSettingActivity.this, R.drawable.dinfo, msg1, msg2, true, false);
                    confirmDialog.show();
                } else if ( simInfo.compareTo("fail") == 0 ) {
                    String msg1 = getString(R.string.failed_please_try_again);
                    CustomDialog confirmDialog = new CustomDialog(CloudConnectSettingActivity.this, R.drawable.dinfo, "", msg1, true, false);
                    confirmDialog.show();
                } else {
                    Intent intent = new Intent(CloudConnectSettingActivity.this, SIMActivationActivity.class);
                    intent.putExtra("SIM_STATUS", simInfo);
                    startActivityForResult(intent, 0);
				}
			}
			super.onPostExecute(result);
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
        protected void onCancelled() {
        }
    }

	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
		}

		@Override
		public void performAction(View view) {
			back();
		}
	}

    /**
     * The first flag records that the receiver is registered; the second gates event handling, and
     * while it is false every event is dropped.
     */
    private boolean mWifiRssiChangeReceiverFlag = false;
    private boolean mWifiRssiChangeReceiveConfirm = true;
    /**
     * A ring buffer of the last 10 RSSI readings, with mRssiIndex wrapping from 9 back to 0.
     */
    private int []mRssiState = new int[10];
    private int mRssiIndex = 0;
    private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events are ignored on the first and last steps, so Wi-Fi changes there end nothing.
            if(mCurFragmentMode == FRAGMENT_CONNECT_TO_THE_CAMERA || mCurFragmentMode == FRAGMENT_CONNECT_TO_THE_INTERNET)
                return;
            if(!mWifiRssiChangeReceiveConfirm)
                return;

            String action = intent.getAction();
            if(action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
                Log.e("WifiCameraListActivity","RSSI_CHANGED_ACTION=   " + newRssi);

                int sum = 0;
                mRssiState[mRssiIndex] = newRssi;
                if(++mRssiIndex >= mRssiState.length)   mRssiIndex = 0;
                for(int i = 0; i < mRssiState.length; i++)
                    sum += mRssiState[i];
                int avgRssi = sum / 10;
                // A single reading below -80 dBm is enough to end the flow, whatever the buffered
                // values are.
                if(newRssi < -80){
                    Message msg = mNetworkHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "no_signal_end");
                    msg.setData(data);
                    mNetworkHandler.sendMessage(msg);
                }
            }else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.e("WifiCameraListActivity","network state change - detailedState="+networkInfo.getDetailedState()+": "+networkInfo.toString());
                // Only DISCONNECTED sends a message; every other state is ignored.
                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                    Message msg = mNetworkHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "no_wifi_end");
                    msg.setData(data);
                    mNetworkHandler.sendMessage(msg);
                }else if(networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                }
            }
        }
    };

    /**
     * Built while the activity is constructed on the main thread, so messages are handled on the
     * UI thread.
     */
    private final NetworkHandler mNetworkHandler = new NetworkHandler(this);
    /**
     * Holds the activity only weakly, so queued messages do not keep it alive; if it has been
     * collected, the message is dropped.
     */
    private static class NetworkHandler extends Handler {
        private final WeakReference<CloudConnectSettingActivity> mActivity;
        public NetworkHandler(CloudConnectSettingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CloudConnectSettingActivity activity = mActivity.get();
            if (activity != null) {
                activity.networkHandleMessage(msg);
            }
        }
    }

    private boolean mNoSignalEnd = false;
    /**
     * mNoSignalEnd is never reset, so only the first no-signal or disconnect message shows a
     * dialog. The dialog cannot be cancelled, and its button returns GOTO 0 with result 999 and
     * then finishes.
     */
    public void networkHandleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String type =  bundle.getString("type");
        if((type.compareTo("no_signal_end") == 0 || type.compareTo("no_wifi_end") == 0) && !mNoSignalEnd) {
            mNoSignalEnd = true;
            String no_network = (type.compareTo("no_signal_end") == 0)
                    ? getString(R.string.no_wifi_signal_error) : getString(R.string.no_wifi_signal_disconnect);
            CustomDialog confirmDialog = new CustomDialog(this, R.drawable.dinfo, "", no_network, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("GOTO", 0);
                    setResult(999, intent);
                    finish();
                }
            });
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }
    }
}
