package comb.blackvuec.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomPreference;

public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity
        implements View.OnClickListener, DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, GlobalDefine,
        CommuDataExternalChangeListener
{
	private INIFile iniConfig, iniConfigOrg;

	private CustomPreference SOSButtonRegPreferene;
	private BBCheckBoxPreference SOSButtonManualRecordingCheckBox;
	private Handler mHandler;
	private CommuManager mCommuManager;
	private String mWifiIpStr;
	private boolean mIsChangeVersionFile;
	final Handler uiHander;
	final Handler uiHandler;
	View mSOSButttonRegLayout;
	PopupWindow mSOSButtonRegistertPopup;
	private void showLogConfig() {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Shows the popup whatever the start result is. A nonzero result switches it straight to the
	 * failed view (mode 2), and only a zero result starts polling. On a timeout or protocol error
	 * the user gets a retry toast and registration is stopped.
	 */
	private void startRegSOSButton() {
		PTA_Application.showLoading(this, true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final int resultCode = mCommuManager.regEBRFIDStart();

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showPopup_SOSButtonReg();

							if(resultCode != 0) {
								setSOSButtonRegMode(2, "");
							}
						}
					});

					// Polling runs on its own thread, so this worker returns right away and its
					// finally hides the loading indicator while polling goes on.
					if(resultCode == 0) {
						startGetRegisteredButtonId();
					}

				} catch (CommuTimeoutException | CommuInvalidProtocolException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PTA_Application.showCustomToast(ConfigurationCLOUD_750XActMain.this, getString(R.string.s_please_try_again));
						}
					});
					stopRegSOSButton();
				} finally {
					PTA_Application.showLoading(ConfigurationCLOUD_750XActMain.this, false);
				}
			}
		}).start();
	}

	/**
	 * Polls up to 11 times, 2 seconds apart, because nCount runs from 0 through 10. That is about
	 * 22 seconds before it reports failure. It always ends by calling stopRegSOSButton, whether or
	 * not an id arrived.
	 */
	private void startGetRegisteredButtonId() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rfid = null;
				int nCount = 0;
				// poll the camera until a registered button id is reported
				while(nCount <= 10) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					nCount++;
					// Reset on each pass so a timeout or protocol error counts as "no id yet"
					// instead of leaving the last value behind.
					rfid = "";
					try {
						rfid = mCommuManager.getEBRFID();
					} catch (CommuTimeoutException e) {

					} catch (CommuInvalidProtocolException e) {

					}

					if(rfid != null && !rfid.isEmpty()) {
						break;
					}
				}

				if(rfid != null && !rfid.isEmpty()) {
					// Written to both iniConfig and iniConfigOrg so the two copies hold the same
					// EBRFID after registration.
					iniConfig.setStringProperty("Tab3", "EBRFID", rfid);
					iniConfigOrg.setStringProperty("Tab3", "EBRFID", rfid);
					final String finalRfid = rfid;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setSOSButtonRegMode(1, finalRfid);
							// Runs on the handler's thread, since it touches preference and popup
							// views.
							UpdateSummary(ENUM_INI_CATEGORY.E_SOS_Button_setting, finalRfid, 0);
							SOSButtonRegPreferene.setButtonText(getString(R.string.s_re_register));
							SOSButtonManualRecordingCheckBox.setEnabled(true);
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setSOSButtonRegMode(2, "");
						}
					});
				}

				stopRegSOSButton();
			}
		}).start();
	}

	private void getSOSButtonRFID() {
		PTA_Application.showLoading(this, true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mCommuManager.getEBRFID();
				} catch (CommuTimeoutException e) {

				} catch (CommuInvalidProtocolException e) {

				}
			}
		}).start();
	}

	/**
	 * Loading is shown through the handler, and the stop request runs on a worker thread. The
	 * finally hides loading even when the stop call times out or fails. Those errors are otherwise
	 * dropped.
	 */
	private void stopRegSOSButton() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showLoading(ConfigurationCLOUD_750XActMain.this, true);
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mCommuManager.regEBRFIDStop();
				} catch (CommuTimeoutException e) {

				} catch (CommuInvalidProtocolException e) {

				} finally {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PTA_Application.showLoading(ConfigurationCLOUD_750XActMain.this, false);
						}
					});
				}
			}
		}).start();
	}

	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void res) {
			PTA_Application.destroyCustomProgress();

			super.onPostExecute(res);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(
					ConfigurationCLOUD_750XActMain.this,
					getString(R.string.in_processing),
					getString(R.string.please_wait));

			super.onPreExecute();
		}

		/**
		 * iResult stays -1 when mCommuManager is null, so that case reports AutoSyncFail. On
		 * success the connection is closed and the field set to null. Any later task that checks
		 * mCommuManager then skips its camera call.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			int iResult = -1;
			try {
				if (mCommuManager != null) {
					iResult = mCommuManager.setTime();
				}

				if (iResult >= 0) {

					if(mCommuManager != null) {
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					// The "type" string is the key uiHandler uses to pick its reaction. It must
					// match what that handler expects.
					Message msg = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "AutoSyncSuccess");
					msg.setData(data);
					uiHandler.sendMessage(msg);

				} else {
					Message msg = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "AutoSyncFail");
					msg.setData(data);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "CommuStreamError");
				// Both exception types send the same CommuStreamError message with mode 5.
				data.putInt("mode", 5);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "CommuStreamError");
				data.putInt("mode", 5);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			}

			return null;
		}
	}

	private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";

		public void setLanguage(String strLanguage){
			this.strLanguage = strLanguage;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void res) {
			PTA_Application.destroyCustomProgress();

			super.onPostExecute(res);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(
					ConfigurationCLOUD_750XActMain.this,
					getString(R.string.in_processing),
					getString(R.string.please_wait));

			super.onPreExecute();
		}

		/**
		 * Works the same way as the time sync: null manager or a negative result gives
		 * LanguageChangeFail. Success closes the connection and clears mCommuManager before
		 * LanguageChangeSuccess is posted.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			int iResult = -1;
			try {
				if (mCommuManager != null) {
					iResult = mCommuManager.setLanguage(strLanguage);
				}

				if (iResult >= 0) {

					if(mCommuManager != null) {
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					Message msg = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "LanguageChangeSuccess");
					msg.setData(data);
					uiHandler.sendMessage(msg);

				} else {
					Message msg = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "LanguageChangeFail");
					msg.setData(data);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "CommuStreamError");
				data.putInt("mode", 5);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "CommuStreamError");
				data.putInt("mode", 5);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			}

			return null;
		}
	}

    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;


        public boolean isFileListFinished() {
            return this.mFileListSuccess;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void res) {
            PTA_Application.destroyCustomProgress();

            super.onPostExecute(res);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(
                    ConfigurationCLOUD_750XActMain.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        /**
         * Posts its result through uiHander, not uiHandler.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            if (cancel_oper.getBoolean()) return null;
            boolean bRet = true;
            int iRet = 1;


            if (mCommuManager != null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                try {

                    // Steps run in a fixed order: reconnect, then the version file (only when
                    // mIsChangeVersionFile is set), then the config, then saveSetting. A failed or
                    // negative step skips every later one, and the task reports UploadFail.
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr)) {

                        if(mIsChangeVersionFile) {
                            iRet = upload_blackvue_version();
                        } else {
                            // With no version change, iRet is set to 0 so the config upload still
                            // runs.
                            iRet = 0;
                        }

                        if (iRet >= 0) {

                            iRet = upload_blackvue_config();

                            if (iRet >= 0) {
                                if (mCommuManager.saveSetting() < 0) {
                                    bRet = false;
                                }
                            } else {
                                bRet = false;
                            }

                        } else {
                            bRet = false;
                        }

                    } else {
                        bRet = false;
                    }
                } catch (CommuTimeoutException e) {
                    bRet = false;
                } catch (CommuInvalidProtocolException e) {
                    bRet = false;
                }
            }

            if (bRet == true) {
                Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadSuccess");
                msg.setData(data);
                uiHander.sendMessage(msg);
            } else {
                Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadFail");
                msg.setData(data);
                uiHander.sendMessage(msg);
            }

            return null;
        }
    }

	/**
	 * httpResult stays -1 until doInBackground has run the download. onPostExecute passes it to
	 * initMainConfiguration on the UI thread. A cancelled task does not get onPostExecute, so it
	 * never calls initMainConfiguration.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strUrl = "";
		private int httpResult = -1;

		public void setUrl(String strUrl){
			this.strUrl = strUrl;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPostExecute(Void res) {
			initMainConfiguration(httpResult);

			super.onPostExecute(res);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Downloads "net_config.ini" from the camera at mWifiIpStr, using the path set through
			// setUrl.
			httpResult =  download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

			return null;
		}
	}

	enum ENUM_INI_CATEGORY
	{
        E_BlackVuePlayer,
        E_BlackVueWiFiSignal,
        E_AppAutoRotation,
        E_SWPlayer,
        E_PROFILETYPE,
        E_TimeZoneOffset,

        E_ImageSetting,
        E_VideoCodec,
        E_VideoQuality,
        E_NightVision,
        E_Brightness,
        E_Brightness_Rear,
        E_NormalRecord,
        E_VoiceRecord,
        E_RearCameraRotateRecord,
        E_OptionCameraRotateRecord,

        E_DateDisplay,
        E_SpeedUnit,
        E_NormalRecordTime,
        E_EventRecordTime,
        E_StorageSetting,
        E_StorageRate,
        E_AutoParking,
        E_ParkingModeRecording,

        E_RearCameraParkingMode,
        E_InteriorCameraParkingMode,

        E_FileFormat,

        E_NORMALSENSOR1,
        E_NORMALSENSOR2,
        E_NORMALSENSOR3,
        E_PARKINGSENSOR1,
        E_PARKINGSENSOR2,
        E_PARKINGSENSOR3,
        E_MOTIONSENSOR,
        E_SPEEDALERT,
        E_LED2,
        E_NORMALCOLOR,
        E_PARKINGCOLOR,
        E_REARLED,
        E_STARTVOICE,
        E_NORMALSTARTVOICE,
        E_EVENTSTARTVOICE,
        E_CHANGERECORDMODEVOICE,
        E_PARKINGMODEVOICE,
        E_ENDVOICE,
        E_SPEEDALERTVOICE,
        E_CLOUDVOICE,
        E_SCHEDULE_REBOOT,
        E_SCHEDULE_REBOOT_TIME,
        E_BATTERY_PROTECTION,
        E_BATTERY_PROTECTION_TIMER,
        E_BATTERY_PROTECTION_VOLTAGE,
        E_VOLUME,
        E_AVOUT,
		E_USERINFO,
		E_AUTH_LOGIN_INFO,
		E_AUTORUN,
		E_WIFI_SLEEP_MODE,
		E_WIFI_BAND_SELECT,

		E_CLOUD_SERVICE_USE,
		E_CLOUD_AUTH_INFO,

		E_CLOUD_ALARM_MANUAL,
		E_CLOUD_ALARM_PARKING,
		E_CLOUD_ALARM_PARKEVENT,
		E_CLOUD_ALARM_EVENT,
		E_CLOUD_ALARM_SPEED,
        E_CLOUD_ALARM_PARK_IN_OUT,

		E_LanguageSelect,
        E_PSensor_Setting,
        E_SOS_Button_setting,

        E_DSM_SENSING_SPEED,
        E_DSM_LED,
        E_DSM_SENSITIVITY,
        E_DSM_SENSITIVITY_DROWSY,
        E_DSM_SENSITIVITY_DISTRACTED,
        E_DSM_PUSH_NOTIFICATION,
        E_DSM_VOLUME,
        E_DSM_RECKLESS_DRIVING_UNIT,
        E_DSM_HARD_ACCELERATION_SPEED,
        E_DSM_HARD_BRAKING_SPEED,
        E_DSM_HARD_CORNERING_SPEED
	}

	/**
	 * mode 0 shows the register view, 1 shows registered, and 2 shows failed. Any other value
	 * hides all three. rfid is only shown for mode 1. It does nothing until the popup exists, so
	 * calls made before showPopup_SOSButtonReg have no effect.
	 */
	public void setSOSButtonRegMode(int mode, String rfid) {
		if(mSOSButtonRegistertPopup == null) {
			return;
		}

		// Each view's visibility is set on every call, so only the view for the current mode stays
		// visible.
		mSOSButttonRegLayout.findViewById(R.id.view_sos_btn_register).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		mSOSButttonRegLayout.findViewById(R.id.view_sos_btn_registered).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		mSOSButttonRegLayout.findViewById(R.id.view_sos_btn_registration_failed).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

		if(mode == 1) {
			TextView rfidTextView = ((TextView) mSOSButttonRegLayout.findViewById(R.id.text_sos_btn_reg_id));
			rfidTextView.setText(rfid);
		}
	}
}
