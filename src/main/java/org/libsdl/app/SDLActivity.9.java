package org.libsdl.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.MultiLiveCameraSelectDialog;
import java.util.Timer;

/**
 * SDL Activity
 */
public class SDLActivity extends AppCompatActivity implements View.OnTouchListener, SurfaceHolder.Callback,
		CloudController.CloudControllerListener, CloudController.LiveGPSDataListener,
		CloudController.LiveRangeGPSDataListener, OnMapReadyCallback
		, MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener {


	private ActionBar mActionBar;
	private CloudController mCloudCtr;
	Handler mHandler;
	Handler mGetDeviceListHandler;

	private Timer mDataCallBackCheckTimer;
	private int mCurChannelCount;
	private boolean[] mLiveStartedDecoderIndex;
	private boolean mIsFullScreen;
	private boolean mIsResume;

	private Intent mIntent = null;
	private bookmarkAction mBookmarkAction;

	protected class SDLCommandHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the activity is not resumed are dropped, not deferred.
			if (mIsResume == false) {
				return;
			}

			if (getContext() == null) {
				return;
			}

			switch (msg.arg1) {
				case 3:
					PTA_Application.log("d", "SDLActivity", "COMMAND_TEXTEDIT_HIDE");
					break;
				case 1:
					PTA_Application.log("d", "SDLActivity", "COMMAND_CHANGE_TITLE");
					break;
				case 9002:
					PTA_Application.log("d", "SDLActivity", "COMMAND_ERROR_STATUS");
					// arg2 packs the request type (tens) and the decoder index (units)
					int errorStr = msg.arg2;
					// For example, arg2 = 93 gives request type 9 and decoder index 3, so only
					// decoder indexes 0 to 9 can be expressed.
					int errorMessage = errorStr / 10;
					int createIndex = errorStr % 10;
					int createIndex2 = 0;

					if (errorMessage == 9) {
						// Finds the first non-null camera slot bound to this decoder index; null
						// slots are skipped.
						for (createIndex2 = 0; createIndex2 < multiLiveCameraInfo.length; createIndex2++) {
							if (multiLiveCameraInfo[createIndex2] != null
									&& multiLiveCameraInfo[createIndex2].getDecoderIndex() == createIndex) {
								break;
							}
						}
						// The loop ran to the end without a match, so -1 marks "no slot".
						if (createIndex2 == multiLiveCameraInfo.length) {
							createIndex2 = -1;
						}
						if (createIndex2 != -1) {
							// With a single channel, the error ends the whole screen and returns
							// before any per-channel cleanup.
							if (mCurChannelCount == 1) {
								mIntent = new Intent();
								String errorMsgkor = getString(R.string.cloud_disconnected_alarm);
								int errorType = AVERROR_CAMERA_DISCONNECT;
								if (!PTA_Application.isOnline()) {
									errorMsgkor = getString(R.string.not_in_network);
									errorType = AVERROR_MOBILE_DISCONNECT;
								}
								mIntent.putExtra(LIVE_ERROR_MSG, errorMsgkor);
								mIntent.putExtra(LIVE_ERROR_TYPE, errorType);

								setResult(SDLACTIVITY_RESULT, mIntent);
								// Cancels the pending liveError callback so it cannot fire after
								// the result is set.
								mHandler.removeCallbacks(liveError);
								destroyCustomProgress();
								// back() is posted, so it runs only after this message has
								// finished being handled.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										back();
									}
								});
								return;
							}
							// createIndex2 is reassigned above, so the Runnable needs this
							// effectively final copy.
							int createIndex3 = createIndex2;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									removeSelectChannel(createIndex3);
									removeMultiLiveLoadingProgress(createIndex);
									mLiveStartedDecoderIndex[createIndex] = false;
									PTA_Application
											.showCustomToast(SDLActivity.this,
													getString(R.string.cloud_disconnected_alarm),
													1)
											.show();
								}
							});
						}
						return;
					}
					if (errorMessage == 10) {
						// For type 10, obj must hold an Integer code; a null or other type fails
						// at this cast.
						int ret = (int) msg.obj;
						String errorMsgkor = getString(R.string.live_play_error_msg);
						int errorType = 0;
						// Each known code picks a message and a LIVE_ERROR_TYPE. Any other code
						// keeps the generic play error with type 0.
						if (ret == -1381258232) {
							errorMsgkor = getString(R.string.live_play_error_msg);
							errorType = AVERROR_STREAM_NOT_FOUND;
						} else if (ret == -1213419256) {
							errorMsgkor = getString(R.string.no_share_camera);
							errorType = 0;
						} else if (ret == -1414352120) {
							errorMsgkor = getString(R.string.live_limit_error_msg)
									+ getString(R.string.check_account_details);
							errorType = AVERROR_LIMIT_ERR;
						} else if (ret == -1213481464) {
							errorMsgkor = getString(R.string.auth_error_msg);
							errorType = AVERROR_AUTH_ERR;
						} else if (ret == -1380275192) {
							errorMsgkor = getString(R.string.error_server_error);
						} else if (ret == -1447120632) {
							errorMsgkor = getString(R.string.error_server_error);
						}
						// This code closes the screen even when several channels are playing.
						// Other codes only drop the failed channel.
						if (mCurChannelCount == 1 || ret == -1213481464) {
							mIntent = new Intent();

							mIntent.putExtra(LIVE_ERROR_MSG, errorMsgkor);
							mIntent.putExtra(LIVE_ERROR_TYPE, errorType);
							setResult(SDLACTIVITY_RESULT, mIntent);
							mHandler.removeCallbacks(liveError);
							destroyCustomProgress();
							back();
						} else {
							// Same slot lookup as for type 9: -1 means no camera is bound to this
							// decoder.
							for (createIndex2 = 0; createIndex2 < multiLiveCameraInfo.length; createIndex2++) {
								if (multiLiveCameraInfo[createIndex2] != null
										&& multiLiveCameraInfo[createIndex2].getDecoderIndex() == createIndex) {
									break;
								}
							}
							if (createIndex2 == multiLiveCameraInfo.length) {
								createIndex2 = -1;
							}
							if (createIndex2 != -1) {
								removeSelectChannel(createIndex2);
								removeMultiLiveLoadingProgress(createIndex);
								mLiveStartedDecoderIndex[createIndex] = false;
							}
						}
					} else {
						// Other request types close the screen only when obj is set.
						if (msg.obj != null) {
							mHandler.removeCallbacks(liveError);
							destroyCustomProgress();
							PTA_Application.showCustomToast(SDLActivity.this, getString(R.string.live_play_error_msg),
									1).show();
							back();
						}
					}
					break;
				case 9001:
					PTA_Application.log("d", "SDLActivity", "COMMAND_DURATION_STATUS");
					destroyCustomProgress();

					if (msg.obj != null) {

						mHandler.removeCallbacks(liveError);
						// The timer is started once, on the first duration report, and not
						// restarted for later channels.
						if (mDataCallBackCheckTimer == null) { // livePlay Start
							startDataCallBackCheckTimer();
						}
					}
					Log.i("SDLActivity",
							"removeMultiLiveLoadingProgress   COMMAND_DURATION_STATUS   " + ((int) msg.obj + ""));
					// obj carries the decoder index, which must be within the bounds of
					// mLiveStartedDecoderIndex.
					removeMultiLiveLoadingProgress((int) msg.obj);
					mLiveStartedDecoderIndex[(int) msg.obj] = true;
					checkAudioOpen((int) msg.obj);
					break;
				case 9005:
					// Stores the message's uptime timestamp as the latest data callback time for
					// that decoder.
					mDataCallBackTime[(int) msg.obj] = msg.getWhen();
					Log.e("SDLActivity", "COMMAND_DATA_CALLBACK     " + msg.getWhen());
					break;
				case 10:
					PTA_Application.log("e", "SDLActivity", "P_ERR_ERRNO");
					// Only this code closes the screen; every other errno is just logged.
					if (msg.arg2 == -1381258232) {
						mHandler.removeCallbacks(liveError);
						destroyCustomProgress();
						PTA_Application.showCustomToast(SDLActivity.this, getString(R.string.live_play_error_msg),
								1).show();
						back();
					}
					break;

			}
		}
	}

	private class multiLiveCameraAddAction extends ActionBar.AbstractAction {

		public multiLiveCameraAddAction() {
			super(R.drawable.btn_multi_live_add, R.drawable.btn_multi_live_add_on, R.drawable.btn_multi_live_add_dis);
		}

		@Override
		public void performAction(View view) {
			createCustomProgress("", getResources().getString(R.string.please_wait));
			mGetDeviceList = true;
			mCloudCtr.getGroupAndDeviceList();
			mIsDeviceListRefreshed = true;

			// After 10 seconds the popup is shown whether or not the device list has arrived.
			mGetDeviceListHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					destroyCustomProgress();

					showMultiLiveCameraAddPopup();
				}
			}, 10000L);
		}
	}

	private class mapImageTypeChangeAction extends ActionBar.AbstractAction {
		public mapImageTypeChangeAction() {
			super(R.drawable.btn_map_image_type_satellite, R.drawable.btn_map_image_type_satellite_on,
					R.drawable.btn_map_image_type_normal, R.drawable.btn_map_image_type_normal_on, true);
		}

		@Override
		public void performAction(View view) {
			changeMapImageType();
		}
	}

	private class mapOffAction extends ActionBar.AbstractAction {
		public mapOffAction() {
			super(R.drawable.map_off_small, R.drawable.map_off_on_small, R.drawable.map_on_small,
					R.drawable.map_on_on_small, true);
		}

		@Override
		public void performAction(View view) {
			change_map_on_off(true);
		}
	}

	private class rotationAction extends ActionBar.AbstractAction {
		public rotationAction() {
			super(R.drawable.fullscreen, R.drawable.fullscreen, R.drawable.fullscreen_exit, R.drawable.fullscreen_exit,
					true);
		}

		@Override
		public void performAction(View view) {
			change_landscape_portrait();
		}
	}

	private class rearCameraAction extends ActionBar.AbstractAction {
		public rearCameraAction() {
			super(R.drawable.camera_rear, R.drawable.camera_rear_on, R.drawable.camera_front, R.drawable.camera_front_on,
					true);
		}

		@Override
		public void performAction(View view) {
			change_front_rear_camera(1);
		}
	}

	private class gpsTrackingAction extends ActionBar.AbstractAction {
		public gpsTrackingAction() {
			super(R.drawable.img_gpstracking, R.drawable.img_gpstracking, R.drawable.img_gpstracking,
					R.drawable.img_gpstracking_on, R.drawable.img_gpstracking_on, R.drawable.img_gpstracking_on, true);
		}

		@Override
		public void performAction(View view) {

		}
	}

	private class liveViewAction extends ActionBar.AbstractAction {
		public liveViewAction() {
			super(R.drawable.img_liveview, R.drawable.img_liveview, R.drawable.img_liveview, R.drawable.img_liveview_on,
					R.drawable.img_liveview_on, R.drawable.img_liveview_on, true);
		}

		@Override
		public void performAction(View view) {

		}
	}

	private class playBackAction extends ActionBar.AbstractAction {
		public playBackAction() {
			super(R.drawable.img_playback, R.drawable.img_playback, R.drawable.img_playback, R.drawable.img_playback_on,
					R.drawable.img_playback_on, R.drawable.img_playback_on, true);
		}

		@Override
		public void performAction(View view) {

		}
	}

	private class micOnOffAction extends ActionBar.AbstractAction {
		public micOnOffAction() {
			super(R.drawable.img_mic_off, R.drawable.img_mic_off, R.drawable.img_mic_on, R.drawable.img_mic_on, true);
		}

		@Override
		public void performAction(View view) {
			showTwoWayVoiceCommunicationPopup();
		}
	}

	private class bookmarkAction extends ActionBar.AbstractAction
	{
		private String mBookmarkCameraSerial = "";

		public bookmarkAction()
		{
			super(R.drawable.btn_bookmark_off, R.drawable.btn_bookmark_off, R.drawable.btn_bookmark_on, R.drawable.btn_bookmark_on, true);
		}

		public void setBookmarkCameraSerial(final String serial)
		{
			mBookmarkCameraSerial = serial;
		}

		@Override
		public void performAction(View view)
		{
			// When the toggle is on, the camera is added at once. Turning it off asks for
			// confirmation first.
			if (mBookmarkAction.getToggleStatus())
			{
				mCloudCtr.addBookmarkCamera(mBookmarkCameraSerial);
			}
			else
			{
				View.OnClickListener goTo = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						createCustomProgress("", getResources().getString(R.string.please_wait));
						mCloudCtr.removeBookmarkCamera(mBookmarkCameraSerial);
					}
				};

				View.OnClickListener cancel = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Declining the removal switches the toggle back on, so it matches the
						// bookmark that is kept.
						mActionBar.toggleAction(mBookmarkAction, true, true);
					}
				};

				String msgRemoveFromBookmarks = getString(R.string.remove_from_bookmarks);
				CustomDialog customDialog = new CustomDialog(SDLActivity.this, R.drawable.dinfo, "",
						msgRemoveFromBookmarks, goTo, cancel);
				customDialog.show();
			}
		}
	}

	private class HomeAction extends ActionBar.AbstractAction
	{
		public HomeAction()
		{
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}

		@Override
		public void performAction(android.view.View view)
		{
			// In full screen, Home only leaves full screen and stays on this screen.
			if (mIsFullScreen == true)
			{
				changeToFullScreen(false);
				changeSurfaceSize();
				actionBarInvalidate();

			} else
			{
				Intent intent = new Intent();
				intent.putExtra("GOTO", 15);
				setResult(999, intent);

				back();
			}

		}
	}

	private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction {

		public cameraCloudConnectDisplayAction() {
			super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected, R.drawable.img_cloud_disconnected);
		}

		@Override
		public void performAction(View view) {

		}
	}

	Runnable liveError;
	private long[] mDataCallBackTime;
	private boolean mGetDeviceList;
	private boolean mIsDeviceListRefreshed;

	/**
	 * Result code used whenever a live error closes the screen. LIVE_ERROR_MSG and LIVE_ERROR_TYPE
	 * are its extras.
	 */
	public static int SDLACTIVITY_RESULT = 30000;
	public static String LIVE_ERROR_MSG = "live_error_msg";
	public static String LIVE_ERROR_TYPE = "live_error_type";

	/**
	 * Static, so the slots are shared by every instance of this activity.
	 */
	static MultiLiveCameraInfo[] multiLiveCameraInfo;

	/**
	 * Values sent as the LIVE_ERROR_TYPE extra; 0 means no specific type.
	 */
	public static int AVERROR_STREAM_NOT_FOUND = 1;
	public static int AVERROR_AUTH_ERR = 2;
	public static int AVERROR_LIMIT_ERR = 3;
	public static int AVERROR_CAMERA_DISCONNECT = 4;
	public static int AVERROR_MOBILE_DISCONNECT = 5;
}
