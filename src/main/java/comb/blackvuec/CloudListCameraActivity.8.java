package comb.blackvuec;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.PushEmailNotificationSettingInfoManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraEmailNotificationsRecipientsSetting;
import comb.fragment.CameraEmailNotificationsSendInvite;
import comb.fragment.CameraInfoDisplay;
import comb.fragment.CameraMap;
import comb.fragment.CameraNotificationsSetting;
import comb.fragment.CameraPushEmailNotificationsSetting;
import comb.fragment.CameraRegList;
import comb.fragment.CameraSetting;
import comb.fragment.CameraShareSetting;
import comb.fragment.EmailNotificationSetting;
import comb.fragment.EventAutoUploadSetting;
import comb.fragment.GPSTrackingWebView;
import comb.fragment.LiveEventUploadSetting;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TitleBar;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.util.ArrayList;
import org.json.JSONObject;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener, CloudController.CloudControllerListener,
		CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener,
		ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
		CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Static, because the loading helpers below are called with this context.
	 */
	public static Context mContext;

	private Handler mHandler;
	private Handler mCameraListRefreshHandler;

	/*
	 * GUI
	 */
	private int mCurMode;		//	현재 화면 모드 0:리스트, 1:지도, 13: 셋팅, 14:CameraInfoDisplay, 15:CameraShareSetting, 16:카메라 등록
	private Fragment mCurFragment;
	private TitleBar mTitleBar;
	private ActionBar mActionBar;
	private String mRegCameraCountStr;

	private View mCameraEmptyMessageBg;

	/*
	 * Data
	 */
	private CloudController mCloudCtr;
	private CloudPasswordController mCloudPasswordCtr;
	private boolean mUseMyGPSInfo;
	private String mSerialNumber;
	private int mSpeedUnit;
	private int mCurListMode;	// 리스트모드 100:카메라 리스트, 101: 파일 리스트, 102: 그룹 리스트, 103: 그룹 파일 리스트
	private int mDeviceRealCount;
	private int mDisplayCamerCount;
	private ListCameraRow mLastTouchCameraRow;
	private ListCameraRow mLastTouchGroupRow;
	private int mLastTouchCamera;
	private String mCameraLabel;
	private int nDisplayGroupCount;
	private ArrayList<ListCameraRow> mDeviceListArray;

	/*
	 * ListView
	 */
	private PinnedSectionListView lvListCamera;
	private ListCameraAdapter mCameraAdapter;

	/*
	 * Map
	 */
	private CameraMap cameraMapFragment;
	private int mMapType;

	/*
	 * Share
	 */
	private CameraShareSetting cameraShareSetFragment;
	private CameraInfoDisplay cameraInfoDisplayFragment;

	/**
	 * Email & Push Notification
	 */
	private String mEmailNotificationSettingInfoStr;
	private String mEmailNotificationRecipientsInfoStr;
	private String mLiteServiceResetDate;
	private String mLiteServiceUsage;
	private CameraPushEmailNotificationsSetting mPushEmailNotificationSettingFragment; // push or email 상세설정
	private CameraEmailNotificationsRecipientsSetting mEmailNotificationsRecipientsSetting; // 이메일 수신자 설정
	private CameraEmailNotificationsSendInvite mEmailNotificationsSendInvite; // send invite
	private JSONObject mJsonObjectGroupList;
	private JSONObject mJsonObjectDeviceList;
	private JSONObject mJsonObjectNotificationSettingInfo;

	/**
	 * Event auto upload
	 */
	private EventAutoUploadSetting eventAutoUploadSetFragment;

	/**
	 * Live event upload
	 */
	private LiveEventUploadSetting liveEventUploadSetFragment;

	/*
	 * Setting
	 */
	private boolean mExperienceMode;

	/**
	 * GPS Tracking
	 */
	private GPSTrackingWebView mGPSTrackingWebView;
	private long mGpsTrackingStartTime;
	private long mGpsTrackingEndTime;

	private EmailNotificationSetting mEmailNotiSetting;

	/*
	 * 	카메라 상태 변화 시 리스트 화면 복귀 때 디바이스 리스트 새로고침
	 */
	public boolean mCameraStatusChange;

	private BookmarkCameraListManager mBookmarkCameraListManager;

	/**
	 * 	화면 모드에 맞는 fragment로 교체 (0 은 리스트 화면으로 복귀)
	 */
	public void replaceFragment(int curMode) {
		setActionBarMode(curMode);

		final View containerView = findViewById(R.id.cloud_fragment_container);
		// The transaction is created here but only committed later: directly in the list branch,
		// or from the posted runnable at the end for every other mode.
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();

		mTitleBar.showMenuButton(true);
		mCameraEmptyMessageBg.setVisibility(View.GONE);
		// Any mode change cancels the pending 30-second list refresh. Nothing in this method
		// re-arms it, including the return to the list.
		stopCameraListAutoRefresh();

		if(curMode == 1)	// 	지도
		{
			cameraMapFragment = CameraMap.newInstance(this, mCloudCtr, this, mCloudPasswordCtr, mBookmarkCameraListManager);
			cameraMapFragment.setInfo(mCurListMode, mExperienceMode, mDeviceRealCount, mUseMyGPSInfo, mSerialNumber, mLastTouchCameraRow);
			cameraMapFragment.setMapType(mMapType, mSpeedUnit);
			// Experience mode has no account data, so the map gets no group or device JSON.
			if(!mExperienceMode)
				cameraMapFragment.setGroupAndDeviceInfo(mJsonObjectGroupList, mJsonObjectDeviceList);
			mCurFragment = cameraMapFragment;

			// The title is set only for list modes 100 and 101. In other list modes the map keeps
			// the previous title.
			if (mCurListMode == 100)
				mActionBar.setTitle(getResources().getString(R.string.blackvue));
			else if (mCurListMode == 101)
				mActionBar.setTitle(mCameraLabel);

			mTitleBar.showMenuButton(false);
		}
		else if(curMode == 0)		//	리스트
		{
			// Returning to the list removes the shown fragment and commits at once. This branch
			// returns early, so it never reaches the posted replace at the end.
			if (mCurFragment != null) {
				transaction.remove(mCurFragment);
				transaction.commit();
				mCurFragment = null;
			}

			// mCurMode still holds the mode being left, because it is set to 0 only further down.
			// Leaving mode 12 or 91 therefore reloads the group and device lists. The reload is
			// posted so the progress dialog opens on the handler's thread before the request
			// starts.
			if(mCurMode == 12 || mCurMode == 91) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						createCustomProgress("", getResources().getString(R.string.please_wait));
						mCloudCtr.getGroupAndDeviceList();
					}
				});
			}

			mCurMode = 0;
			lvListCamera.setVisibility(View.VISIBLE);
			if (mCameraAdapter != null)
				mCameraAdapter.notifyDataSetChanged();
			containerView.setVisibility(View.INVISIBLE);

			if (mCurListMode == 100) {
				mActionBar.setHomeActionDrawable(R.drawable.img_main_menu,R.drawable.img_main_menu_on);
				mActionBar.setTitle(getResources().getString(R.string.my_camera), mRegCameraCountStr);

				// The flag is cleared before refreshing, so one status change causes exactly one
				// reload.
				if(mCameraStatusChange) {
					mCameraStatusChange = false;
					refreshDeviceList();
				}
				// Camera and group lists keep 60dp of bottom padding. File lists (101, 103) use
				// none.
				lvListCamera.setPadding(0, 0, 0, PTA_Application.dpTopx(60));
			} else if (mCurListMode == 102) {
				if(mCameraStatusChange) {
					mCameraStatusChange = false;
					refreshDeviceList();
				}
				lvListCamera.setPadding(0, 0, 0, PTA_Application.dpTopx(60));
			} else if (mCurListMode == 101) {
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back,R.drawable.btn_actionbar_back_on);
				// In file-list mode mLastTouchCameraRow must already be set, or this call fails.
				// The same holds for mLastTouchGroupRow in mode 103.
				mActionBar.setTitle(mLastTouchCameraRow.getLabel());

				lvListCamera.setPadding(0, 0, 0, 0);
				checkFileCount();
			} else if (mCurListMode == 103) {
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back,R.drawable.btn_actionbar_back_on);
				mActionBar.setTitle(mLastTouchGroupRow.getLabel());

				lvListCamera.setPadding(0, 0, 0, 0);
				checkFileCount();
			}

			int totSearchedFile = mDisplayCamerCount + nDisplayGroupCount;

			// The empty-list message appears only in camera-list mode, and only when both the
			// camera count and the group count are zero.
			if (totSearchedFile == 0 && mCurListMode == 100) {
				mCameraEmptyMessageBg.setVisibility(View.VISIBLE);
			}
			return;
		}
		else if(curMode == 12 || curMode == 90 || curMode == 91)
		{


		}
		else if(curMode == 16)	// 카메라 등록
		{
			mCurFragment = CameraRegList.newInstance(this);
			mActionBar.setTitle("");
		}
		else if(curMode == 13)	//	카메라 설정,
		{
			// Each detail mode indexes mDeviceListArray with mLastTouchCamera, so that index must
			// be valid before the mode is requested.
			CameraSetting setting = CameraSetting.newInstance(mDeviceListArray.get(mLastTouchCamera), mCloudPasswordCtr);
			setting.setParentActivity(this);
			mCurFragment = setting;
			mActionBar.setTitle(getResources().getString(R.string.setting));
			findViewById(R.id.view_file_empty_message_bg).setVisibility(View.GONE);
		}
		else if(curMode == 14)	// camera Info
		{
			cameraInfoDisplayFragment = CameraInfoDisplay.newInstance(this, mDeviceListArray.get(mLastTouchCamera), mCloudCtr, mCloudPasswordCtr.getIsFleetUserTypeInfo());
			mCurFragment = cameraInfoDisplayFragment;
			mActionBar.setTitle(getResources().getString(R.string.camera_info));
			findViewById(R.id.view_file_empty_message_bg).setVisibility(View.GONE);
		}
		else if(curMode == 100)	// camera Info
		{
			cameraInfoDisplayFragment = CameraInfoDisplay.newInstance(this, mDeviceListArray.get(mLastTouchCamera), mCloudCtr, mCloudPasswordCtr.getIsFleetUserTypeInfo());

			mCurFragment = cameraInfoDisplayFragment;
			cameraInfoDisplayFragment.setLiteServiceInfo(mLiteServiceResetDate, mLiteServiceUsage);
			mActionBar.setTitle(getResources().getString(R.string.camera_info));
		}
		else if(curMode == 81)	// driver details edit
		{
			// This reuses the fragment built by mode 14 or 100, so one of those modes must have
			// run first.
			cameraInfoDisplayFragment.setEditDriverDetailsMode();
		}
		else if(curMode == 15)	// 카메라 공유설정,
		{
			cameraShareSetFragment = CameraShareSetting.newInstance(this, mCloudCtr, mDeviceListArray.get(mLastTouchCamera));
			mCurFragment = cameraShareSetFragment;
			mActionBar.setTitle(getResources().getString(R.string.share_setting));
		}
		else if(curMode == 20 || curMode == 21 || curMode == 50)
		{


		}
		else if (curMode == 60) // GPS Tracking
		{
			mGPSTrackingWebView = GPSTrackingWebView.newInstance();
			mGPSTrackingWebView.setParentActivity(this);
			mGPSTrackingWebView.setListener(new GPSTrackingWebView.GPSTrackingWebViewErrorListener() {
				@Override
				public void returnWebViewError(int errorCode) {
					switch(errorCode) {
						case -1:
							// Only error code -1 leads back to the list. Other codes are ignored.
							replaceFragment(0);
							break;
					}
				}
			});
			mCurFragment = mGPSTrackingWebView;
			mActionBar.setTitle(getString(R.string.gps_tracking));
			String url = mCloudCtr.getGPSTrackingUrl(mGpsTrackingStartTime, mGpsTrackingEndTime);
			mGPSTrackingWebView.setUrl(url);
			mGPSTrackingWebView.setInfo(this);
		}
		else if (curMode == 70) // event auto upload
		{
			eventAutoUploadSetFragment = EventAutoUploadSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mActionBar, mDeviceListArray.get(mLastTouchCamera));
			mCurFragment = eventAutoUploadSetFragment;
			mActionBar.setTitle(getResources().getString(R.string.event_auto_upload_settings));
		}
		else if (curMode == 95) // Live event upload
		{
			liveEventUploadSetFragment = LiveEventUploadSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mDeviceListArray.get(mLastTouchCamera));
			mCurFragment = liveEventUploadSetFragment;
			mActionBar.setTitle(getResources().getString(R.string.live_event_upload));
		}
		else if (curMode == 92) // notifications setting
		{
			CameraNotificationsSetting setting = CameraNotificationsSetting.newInstance(mDeviceListArray.get(mLastTouchCamera));
			setting.setParentActivity(this);
			mCurFragment = setting;
		}
		else if (curMode == 93) // push notifications Setting
		{
			mPushEmailNotificationSettingFragment = CameraPushEmailNotificationsSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mDeviceListArray.get(mLastTouchCamera), PushEmailNotificationSettingInfoManager.SETTING_MODE_PUSH);
			mPushEmailNotificationSettingFragment.setSettingInfo(mJsonObjectNotificationSettingInfo);
			mCurFragment = mPushEmailNotificationSettingFragment;
		}
		else if (curMode == 94) // email notifications Setting
		{
			mPushEmailNotificationSettingFragment = CameraPushEmailNotificationsSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mDeviceListArray.get(mLastTouchCamera), PushEmailNotificationSettingInfoManager.SETTING_MODE_EMAIL);
			mPushEmailNotificationSettingFragment.setSettingInfo(mJsonObjectNotificationSettingInfo);
			mCurFragment = mPushEmailNotificationSettingFragment;
		}
		else if (curMode == 96) // camera email recipients setting
		{
			mEmailNotificationsRecipientsSetting = CameraEmailNotificationsRecipientsSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mDeviceListArray.get(mLastTouchCamera), mEmailNotificationRecipientsInfoStr);
			mCurFragment = mEmailNotificationsRecipientsSetting;
		}
		else if (curMode == 97) // Camera email notifications Send Invite
		{
			mEmailNotificationsSendInvite = CameraEmailNotificationsSendInvite.newInstance(this);
			mCurFragment = mEmailNotificationsSendInvite;
		}
		else if (curMode == 98) // Camera email notifications Settting
		{
			mEmailNotiSetting = EmailNotificationSetting.newInstance(this, mEmailNotificationSettingInfoStr, mCloudCtr);
			mCurFragment = mEmailNotiSetting;
			mActionBar.setTitle(getResources().getString(R.string.email_notifications));
		}

		// mCurMode changes right away, but the new fragment appears only when the posted commit
		// runs. Modes that set no new fragment (12, 20, 21, 50, 81, 90, 91) replace with whatever
		// mCurFragment already holds.
		lvListCamera.setVisibility(View.INVISIBLE);
		mCurMode = curMode;

		containerView.setVisibility(View.VISIBLE);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The animations and back-stack entry are set inside the post on the same
				// transaction, just before commit.
				transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
				transaction.replace(R.id.cloud_fragment_container, mCurFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

	/**
	 * 	리스트 화면(카메라/그룹)에서 30초마다 디바이스 리스트 새로고침
	 */
	private void startCameraListAutoRefresh() {
		// Cancelling first keeps at most one refresh pending, so repeated calls never stack
		// timers.
		stopCameraListAutoRefresh();
		mCameraListRefreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The timer re-arms only while the list screen shows cameras or groups. Any other
				// state ends the chain after one check.
				if (mCurMode == 0 && (mCurListMode == 100 || mCurListMode == 102)) {
					refreshDeviceList();
					startCameraListAutoRefresh();
				}
			}
		}, 30000L);
	}

	private void stopCameraListAutoRefresh() {
		// A null token removes every callback and message on this handler, so it must carry
		// nothing but the refresh task.
		mCameraListRefreshHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * title is ignored; only the message reaches the loading indicator.
	 */
	public void createCustomProgress(String title, String message) {
		PTA_Application.showLoading(mContext, true, message);
	}

	public void destroyCustomProgress() {
		PTA_Application.showLoading(mContext, false);
	}

	/**
	 * 	권한 없음 안내 후 사용자 권한 정보를 다시 요청
	 * @param selectMode
	 */
	private void invalidPermissions(final int selectMode) {
		// These two results are dropped silently: no dialog is shown and permission info is not
		// requested again.
		if(selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL || selectMode == CloudController.CLOUD_RESULT_GET_DRIVER_INFO)
			return;
		destroyCustomProgress();
		destroyFileDownloadProgress();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String msg = getString(R.string.not_have_permission);
				final CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, 0, "", msg, true, false);
				customDialog.show();

				// A denial while loading event auto-upload info also backs out of the current
				// screen after the dialog opens.
				if(selectMode == CloudController.CLOUD_RESULT_GET_EVENT_AUTO_UPLOAD_INFO) {
					back();
				}
			}
		});
		// The permission info is re-requested at once, without waiting for the user to close the
		// dialog.
		mCloudCtr.getUserPermissionInfoAuto();
	}
}
