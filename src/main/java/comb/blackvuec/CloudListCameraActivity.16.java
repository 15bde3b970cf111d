package comb.blackvuec;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import comb.android.etc.INIFile;
import comb.blackvuec.firmware.FirmwareDownloader;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.libsdl.app.SDLActivity;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener, CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener,
	DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
	CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {
	private ArrayList<ListFileRow> mFileListArray;				//현재 선택된 카메라의 file list
	private ArrayList<ListFileRow> mCameraFileList;
	private ArrayList<ListFileRow> mCloudFileList;
	private ArrayList<ListFileRow> mLiveEventUploadFileList;
	private int mCurMode;
	private int mCurListMode;
	private int mLastTouchPos;
	private int mLastTouchCamera;
	/**
	 * For example, 1<<17 | 0b0011 means the current file is rear, and front and rear files are
	 * present.
	 */
	private int mMultiFilesSupport;					// bit0~3: Front/Rear/Interior/Option file 존재, bit16~19: 현재 파일의 카메라
	private boolean mIsResume;
	public boolean mCameraStatusChange;
	private boolean mExperienceMode;

	/* *********************************************************************************************
		Drawer Menu
	 	공통화 작업된 Downstair UI Menu
	   ********************************************************************************************* */
	private CloudUnderMenu mUnderMenu;

	/**
	 * This flag is cleared when result 999 with GOTO 14 opens a camera's file list.
	 */
	private boolean isMapMarkerTouch;				// map marker터치 시 map->list to fileList로 자동 진입 하기위한 param

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// This block is separate from the chain below. After the Wi-Fi data is saved, resultCode
		// 3004 still reaches the version and setting branch further down, unless an empty SSID or
		// password returns first.
		if(requestCode == 9999 && resultCode == 3004) {		// net_config의 camera wifi 정보를 저장
			File netConf = new File("/data/data/" + getPackageName() + "/files/net_config.ini");
			INIFile iniFile = new INIFile(netConf.getPath());
			String ssid = iniFile.getStringProperty("Wifi", "ap_ssid");
			String password = iniFile.getStringProperty("Wifi", "ap_pw");
			if (ssid.isEmpty() || password.isEmpty())
				return;

			String cameraSerialNumber = mDeviceListArray.get(mLastTouchCamera).getSerialNumber();
			mConnectionInfoManager.setSSIDAndPassword(cameraSerialNumber, ssid, password);
		}

		if (resultCode == 1000) {
			// file download to internal
			String filePath = intent.getExtras().getString("videopath");
			// The player may return the "S.mp4" variant of the tapped file. For example,
			// "x_NF.mp4" also matches a row stored as "x_NFS.mp4".
			String f_multi = filePath.replace(".mp4", "S.mp4");
			String fileLoc = intent.getExtras().getString("filelocation");
			int fileType;
			ListFileRow fRow = mFileListArray.get(mLastTouchPos);
			if (fileLoc.equals("FILE_CLOUD"))
				fileType = 2;
			else if (fileLoc.equals("FILE_EVENT_AUTO_UPLOAD"))
				fileType = 3;
			else
				fileType = 1;

			// Camera files ask for the stream type and keep mLastTouchPos as tapped. Only cloud
			// and auto-upload files are matched again by path.
			if(fileType == 1){ // 다운로드 타입을 물어보고 진행한다
				showSelectDownloadStreamType(mLastTouchPos);
			}else{
				// When the returned path differs from the tapped row, mLastTouchPos is moved to
				// the matching row of the same type before the copy starts. If nothing matches,
				// the tapped position is kept.
				if (!fRow.getFilePath().equals(filePath)) {
					int cnt = mFileListArray.size();
					for (int i = 0; i < cnt; i++) {
						if (fileType == mFileListArray.get(i).getFileType() && (filePath.equals(mFileListArray.get(i).getFilePath()) || f_multi.equals(mFileListArray.get(i).getFilePath()))) {
							// 원본 경로 또는 "S.mp4" 경로가 일치하는 파일을 찾는다
							fRow = mFileListArray.get(i);
							mLastTouchPos = i;
							break;
						}
					}
				}
				fileCopyToInternal("");
			}
		} else if (resultCode == 1001) {
			// file upload to cloud
			ListFileRow fRow = mFileListArray.get(mLastTouchPos);
			String filePath = intent.getExtras().getString("videopath");

			String fileLoc = intent.getExtras().getString("filelocation");
			if (!fRow.getFilePath().equals(filePath)) {
				int cnt = mFileListArray.size();
				// Any location other than FILE_CLOUD, auto-upload included, is searched as camera
				// type 1 here.
				int fileType = fileLoc.equals("FILE_CLOUD") ? 2 : 1;
				for (int i = 0; i < cnt; i++) {
					if (fileType == mFileListArray.get(i).getFileType() && filePath.equals(mFileListArray.get(i).getFilePath())) {
						fRow = mFileListArray.get(i);  // 재업로드는 본파일만 하도록 합니다.
						mLastTouchPos = i;
						break;
					}
				}
			}

			startFileUploadToCloud(fRow);
		} else if (resultCode == 1002) {
			// file delete
			startFileDelete(mFileListArray.get(mLastTouchPos));
		} else if (resultCode == 1003) {
			// file move to cloud
			startFileMoveToCloud(mFileListArray.get(mLastTouchPos));
		} else if (resultCode == 10000) {
			// selected camera not connected
			CustomDialog dinfo = new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.select_camera_not_connect), true, false);
			dinfo.show();
		} else if (resultCode == 10001) {
			// setting 닫을때
			boolean isBookmarkChanged = intent.getExtras().getBoolean("BOOKMARK_CHANGED");
			boolean isDeviceListRefreshed = intent.getExtras().getBoolean("DEVICE_LIST_REFRESHED");

			// A pending camera status change takes precedence over the refresh flag returned by
			// the settings screen, and it is cleared before the list is reloaded.
			if (mCameraStatusChange) {
				mCameraStatusChange = false;
				refreshDeviceList();
			} else if (isDeviceListRefreshed) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
			mAutoRestartLive = intent.getExtras().getBoolean("AUTO_RESTART_LIVE");
		} else if (resultCode == 3100) { // file play prepare error
			View.OnClickListener btnok = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String fPath = mFileListArray.get(mLastTouchPos).getFilePath();
					mPlayFileName = fPath;
					int fileType = mFileListArray.get(mLastTouchPos).getFileType();
					// The multi-file bits are recomputed before playback is started again, so the
					// retry uses the sibling state of the current list.
					mMultiFilesSupport = checkMultifileSupport(fPath, mLastTouchPos, fileType);
					if (fileType == 1) {
						// play in camera
						if (isHaveGpsFile(fileType, fPath)) { // check gps file exist
							checkGPSFileInSD(fPath);
						} else {
							startFilePlay(mPlayFileName);
						}
					} else if (fileType == 2) {
						// play in cloud
						mPlayFileName = fPath;
						// check gps file exist
						if (isHaveGpsFile(fileType, fPath)) {
							checkGPSFileInCloud(fPath);
						} else {
							mCloudCtr.cloudFilePlay(mPlayFileName);
						}
					}
					createCustomProgress("", getResources().getString(R.string.please_wait));
				}
			};

			View.OnClickListener btnno = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			};

			CustomDialog dinfo = new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.file_play_prepared_error_msg), btnok, true);
			dinfo.show();
		} else if (resultCode == 20001) {
			replaceFragment(90);
		} else if (resultCode == 3004) {
			// This is the one branch that tolerates a null intent or null extras. The other
			// branches read the extras directly.
			boolean bVersionChanged = false;
			if(intent != null && intent.getExtras() != null)
				bVersionChanged = intent.getExtras().getBoolean("CHANGE_VERSION_FILE", false);

			if(bVersionChanged) {
				// firmware language를 저장
				String version_path = "/data/data/" + getPackageName() + "/files/net_version.bin";
				File f = new File(version_path);
				if (!f.exists())
					return;

				INIFile iniFile = new INIFile(version_path);
				String firmwareLanguage = iniFile.getStringProperty("firmware", "language");
				String cameraSerialNumber = mDeviceListArray.get(mLastTouchCamera).getSerialNumber();
				mConnectionInfoManager.setFirmwareLanguage(cameraSerialNumber, firmwareLanguage);
			}

			createCustomProgress("", getResources().getString(R.string.please_wait));
			ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
			// Models that support the second renewal always reload the settings. Other models
			// reload the version info only when the version file changed.
			if(PTA_Application.isSupportSecondRenewal(row.getModel(), row.getFWVersion())) {
				setCameraSettingInfo();
			} else {
				if(bVersionChanged) {
					setCameraVersionInfo();
				} else {
					setCameraSettingInfo_test();
				}
			}
		} else if (resultCode == SDLActivity.SDLACTIVITY_RESULT) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;

			final String errorMsg = bundle.getString(SDLActivity.LIVE_ERROR_MSG);
			final int errorType = bundle.getInt(SDLActivity.LIVE_ERROR_TYPE);

			if (errorType == SDLActivity.AVERROR_LIMIT_ERR) {
				View.OnClickListener btnlistener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						moveAccountSettingActivity();
					}
				};

				CustomDialog cdlg = new CustomDialog(this, R.drawable.dinfo, "", errorMsg, btnlistener, true);
				cdlg.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
				cdlg.show();
			} else if(errorType == SDLActivity.AVERROR_CAMERA_DISCONNECT) {
				// The current screen is left before the error dialog is shown.
				back();
				View.OnClickListener refreshListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (errorType == SDLActivity.AVERROR_STREAM_NOT_FOUND) {
							refreshDeviceList();
						}
					}
				};

				CustomDialog dinfo = new CustomDialog(this, R.drawable.dinfo, "", errorMsg, refreshListener, false);
				dinfo.show();
			} else if(errorType == SDLActivity.AVERROR_MOBILE_DISCONNECT) {
				// A mobile disconnect is passed to the caller as GOTO 800 with result 999, and
				// this activity closes.
				Intent retintent = new Intent();
				retintent.putExtra("GOTO", 800);
				setResult(999, retintent);
				finish();
			} else {
				View.OnClickListener refreshListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (errorType == SDLActivity.AVERROR_STREAM_NOT_FOUND) {
							refreshDeviceList();
						}
					}
				};

				CustomDialog dinfo = new CustomDialog(this, R.drawable.dinfo, "", errorMsg, refreshListener, false);
				dinfo.show();
			}
		} else if(resultCode == 100000) {	// firmware upgrade 실행
			if(intent == null)
				return;

			Bundle bundle = intent.getExtras();
			if(bundle == null)
				return;

			String upgrade_model = bundle.getString("upgrade_model");
			if(upgrade_model != null && upgrade_model.compareTo("") != 0) {
				String upgrade_language = intent.getExtras().getString("upgrade_language");
				if(upgrade_language != null && upgrade_language.compareTo("") != 0) {
					String upgrade_path = intent.getExtras().getString("upgrade_path");
					// The tmp.dat path goes to the downloader, and any other path goes straight to
					// the upgrader. Both need a non-empty model and language.
					if(upgrade_path.equals("/data/data/" + getPackageName() + "/files/tmp.dat")) {
						Intent intentFwUpgrader = new Intent(this, FirmwareDownloader.class);
						intentFwUpgrader.putExtra("upgrade_model", upgrade_model);
						intentFwUpgrader.putExtra("upgrade_language", upgrade_language);
						intentFwUpgrader.putExtra("upgrade_path", upgrade_path);
						startActivityForResult(intentFwUpgrader, 0);
					} else {
						Intent intentFwUpgrader = new Intent(this, FirmwareUpgrader.class);
						intentFwUpgrader.putExtra("upgrade_model", upgrade_model);
						intentFwUpgrader.putExtra("upgrade_language", upgrade_language);
						intentFwUpgrader.putExtra("upgrade_path", upgrade_path);
						startActivityForResult(intentFwUpgrader, 0);
					}
				}
			}
		} else if(resultCode == 1000000) {
			if(mCurMode == 0) {
				if(mCurListMode == 100 || mCurListMode == 102) {
					refreshDeviceList();
				}
			}
		}
		else {
			// Result 999 dispatches on the GOTO extra. Codes this screen does not handle are
			// passed back to the caller, which closes the activity.
			if (resultCode == 999) {
				int nGoto = intent.getIntExtra("GOTO", 0);
				if (nGoto == 15) {
					if(mCurMode == 0) {
						if(mCurListMode == 101 || mCurListMode == 103) {
							back();
						} else {
							if(mCameraStatusChange) {
								mCameraStatusChange = false;
								refreshDeviceList();
							}
						}
					} else if(mCurMode == 91) {
						final boolean isCloudServiceOn = intent.getBooleanExtra("CAMERA_REG_SUCCESS", false);
						back();

						// The list refresh and the message wait 500 ms so they run after back()
						// has replaced the screen.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshDeviceList();
								if (isCloudServiceOn) {
									showCloudConnectSettingAfterMsg();
								}
							}
						}, 500);
					}
				} else if( nGoto == 14 ) {
					isMapMarkerTouch = false;
					String strSerial = intent.getStringExtra("CAMERA_SERIAL");
					if (strSerial != null && !strSerial.isEmpty() && mCurMode == 1) {
						if(!mIsResume && !mExperienceMode) {
							replaceFragment(0);
						}
						gotoFileList(strSerial);
					}
				} else if( nGoto == 11  ||
						   nGoto == 0   ||
						   nGoto == 10  ||
						   nGoto == 3   ||
						   nGoto == 16  ||
						   nGoto == 12  ||
						   nGoto == 910 ) {
					// These GOTO codes are forwarded unchanged to the caller with result 999.
					Intent retintent = new Intent();
					retintent.putExtra("GOTO", nGoto);
					setResult(999, retintent);
					finish();
					return;
				} else if (nGoto == 20) {
					Intent intentBillGW = new Intent(this, InAppBillingActivity.class);
					startActivityForResult(intentBillGW, 0);
				} else if( nGoto == 710 ) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							micPermissionCheck();
						}
					}, 700);
				} else if( nGoto == 711 ) {
					final String strSerial = intent.getStringExtra("CAMERA_SERIAL");
					if (strSerial != null && !strSerial.isEmpty()) {
						if(mCurMode == 1) {
							if (!mIsResume && !mExperienceMode) {
								replaceFragment(0);
							}
							gotoGPSTracking(strSerial);
						} else {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gotoGPSTrackingView();
								}
							}, 700);
						}
					} else {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								gotoGPSTrackingView();
							}
						}, 700);
					}
				} else if( nGoto == 712 ) {
					gotoDMSResport();
				} else if( nGoto == 920 ) {
					int subscribingType = mCloudPasswordCtr.getSubscribingType();
					if(subscribingType == 1){
						// Subscribing type 1 only sets the flag. The refresh below runs for every
						// type.
						mShowSmartPlanUpgradeMsg = true;
					}

					refreshDeviceList();
				} else {
					// Unknown GOTO codes are reported to the caller as 503.
					Intent retintent = new Intent();
					retintent.putExtra("GOTO", 503);
					setResult(999, retintent);
					finish();
				}
				// This return skips the map-marker re-entry and the bottom menu reset below for
				// every result 999.
				return;
			}
			else if( resultCode == 600 ) {
				refreshDeviceList();
			} else if (resultCode == 3200 ) {
				if(mCurMode == 0) {
					if(mCurListMode == 101 || mCurListMode == 103) {
						mCameraStatusChange = true;
						back();
					}
				}
			} else if( resultCode == 40000 ) {
				refreshDeviceList();
			} else if (resultCode == CloudLiteServiceLiveActivity.RESULT_LITE_SERVICE) {	//Lite Service 의 예외상황(LIVE_LIMITE_REACHED, CAMERA_DISCONNECT, CAMERA_UNSTABLE_NETWORK)
				int result = intent.getIntExtra(CloudLiteServiceLiveActivity.ERROR_CODE, 0);
				if (result == CloudLiteServiceLiveActivity.LIVE_LIMITE_REACHED) {
					String resetTime = getString(R.string.reset_date) + " : " + intent.getStringExtra(CloudLiteServiceLiveActivity.RESET_DATE);
					CustomDialog dinfo = new CustomDialog(this, 0, "", getString(R.string.reached_your_live_view_limit), true, false);
					dinfo.setNoteText(resetTime);
					dinfo.show();
				} else if (result == CloudLiteServiceLiveActivity.CAMERA_DISCONNECT) {
					CustomDialog dinfo = new CustomDialog(this, 0, "", getString(R.string.blackvue_cloud_disconnected), true, false);
					dinfo.show();
				} else if (result == CloudLiteServiceLiveActivity.CAMERA_UNSTABLE_NETWORK) {
					CustomDialog dinfo = new CustomDialog(this, 0, "", getString(R.string.unstable_network_connection), true, false);
					dinfo.show();
				}
			} else if ( requestCode == 900 ) {
				if(mCurMode == 0) {
					if (mCurListMode == 100)
						refreshDeviceList();
				}
			} else if (resultCode == 10008 || resultCode == 10009) {
				PTA_Application.showLoading(this, true);
				// The loading indicator stays for 3 seconds before the list is reloaded.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PTA_Application.showLoading(CloudListCameraActivity.this, false);
						refreshDeviceList();
					}
				}, 3000);
			} else if( resultCode == 410 ) {
				if(mCurMode == 0) {
					if(mCurListMode == 101 || mCurListMode == 103) {
						back();
					}
				}
				refreshDeviceList();
			}
		}

		// Fragment 1 is replaced on a later handler pass, after fragment 0 has been set, so the
		// map marker path re-enters the file list.
		if(isMapMarkerTouch) {
			replaceFragment(0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					replaceFragment(1);
				}
			});
		}

		//하단 매뉴 선택 아이콘 초기화
		mUnderMenu.setChecked(0, true);
	}

	/**
	 * Builds the bit set kept in mMultiFilesSupport: bit 16 to 19 mark the camera of owPath (F, R,
	 * I, O), and bit 0 to 3 mark which of the four sibling files exist in the list for fileType.
	 * For example, "..._NF.mp4" with its rear file also listed gives 1<<16 | 1<<0 | 1<<1 = 65539.
	 * Returns -1 when the path has no underscore.
	 */
	private int checkMultifileSupport ( String owPath, int _fMapPos, int fileType ){
		// The four rids are cleared first so a value from the previously played file can't survive
		// when a sibling is not found.
		mEAUFileRid_Front = "";
		mEAUFileRid_Rear = "";
		mEAUFileRid_Interior = "";
		mEAUFileRid_Option = "";

		int posidx = owPath.lastIndexOf("_");
		if (posidx < 0 ){
			return -1;
		}
		// Only the part after the last underscore is tested, and the letter must follow at least
		// one other character.
		String ext = owPath.substring(posidx + 1);
		int fHdexSet = 0; // bit16~19: 현재 파일의 카메라, bit0~3: 목록에 있는 카메라 파일
		int _fidx = 0;
		if (Pattern.matches("^\\S+F\\S*.mp4", ext)) // front setting
		 {
			fHdexSet = 1<<16;
			_fidx = owPath.lastIndexOf("F");
			mEAUFileRid_Front = mFileListArray.get(_fMapPos).getRid();
		}
		else if (Pattern.matches("^\\S+R\\S*.mp4", ext)) {
			fHdexSet = 1<<17;
			_fidx = owPath.lastIndexOf("R");
			mEAUFileRid_Rear = mFileListArray.get(_fMapPos).getRid();
		}
		else if (Pattern.matches("^\\S+I\\S*.mp4", ext)) {
			fHdexSet = 1<<18;
			_fidx = owPath.lastIndexOf("I");
			mEAUFileRid_Interior = mFileListArray.get(_fMapPos).getRid();
		}
		else if (Pattern.matches("^\\S+O\\S*.mp4", ext)) {
			fHdexSet = 1<<19;
			_fidx = owPath.lastIndexOf("O");
			mEAUFileRid_Option = mFileListArray.get(_fMapPos).getRid();
		}

		if (_fidx != -1 ) {
			String[] sets = { "F", "R", "I", "O" };
			for (int q = 0; q < sets.length; q++) {
				// Each sibling path swaps only the letter at _fidx. The loop index q is both the
				// bit number and the rid slot, so sets must stay in F, R, I, O order.
				if (findFileInList(fileType, owPath.substring(0, _fidx) + sets [ q ]  + owPath.substring(_fidx + 1), q) )  {
					fHdexSet |= (1 << q);
				}
			}

		}
		return fHdexSet;
	}

	/** 목록에 파일이 있는지 확인하고, EAU event video file이면 rid를 저장한다 */
	private boolean findFileInList(int _filetype, String path, int _posIndex ) {
		ArrayList<ListFileRow> flist = null;
		if ( _filetype == 1 ) flist = mCameraFileList;
		if ( _filetype == 2 ) flist = mCloudFileList;
		if ( _filetype == 3 ) flist = mLiveEventUploadFileList;

		int cnt = flist.size();

		for (int i = 0; i < cnt; i++) {
			if (_filetype == flist.get(i).getFileType() && path.equals(flist.get(i).getFilePath())) {
				// Only event auto-upload rows (type 3) record a rid. For the other types, only
				// presence is reported.
				if ( _filetype == 3 ) { // EAU file type
					if ( _posIndex == 0 )  mEAUFileRid_Front = flist.get(i).getRid();
					else if ( _posIndex == 1 )  mEAUFileRid_Rear = flist.get(i).getRid();
					else if ( _posIndex == 2 )  mEAUFileRid_Interior = flist.get(i).getRid();
					else if ( _posIndex == 3 )  mEAUFileRid_Option = flist.get(i).getRid();
				}
				return true;
			}
		}
		return false;
	}

	private ArrayList<ListCameraRow> mDeviceListArray;			// camera list item
	private CloudController mCloudCtr;
	private Handler mHandler;
	private boolean mShowSmartPlanUpgradeMsg;


	private CloudPasswordController mCloudPasswordCtr;

	private String mPlayFileName;

	private boolean mAutoRestartLive;				// Auto start live를 restart 시키는게 맞는지 판단하기 위한 param

	private String mEAUFileRid_Front;
	private String mEAUFileRid_Rear;
	private String mEAUFileRid_Interior;
	private String mEAUFileRid_Option;

	private CameraConnectionInfoManager mConnectionInfoManager;
}
