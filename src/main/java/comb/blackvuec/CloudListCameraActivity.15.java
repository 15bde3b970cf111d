package comb.blackvuec;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import org.libsdl.app.SDLActivity;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
		CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener,
		CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener,
		ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener,
		AbsListView.OnScrollListener , CloudController.SNSControllerListener,
		CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {

	
	private Handler mHandler;
	
	private ArrayList<ListFileRow> mFileListArray;
	private ArrayList<ListCameraRow> mDeviceListArray;
	
	private String mSerialNumber;

	private boolean mIsSharedCameraTouch;
	private boolean mAutoRestartLive;


	private String mCameraLabel;

	private CloudController mCloudCtr;

	private int mLastTouchCamera;

	private int mActionFileIndex;
	private int mSelectFileCount;

	private ArrayList<ListFileRow> mMultiSelectFileArray;

	/**
	 * Opens the live player for the camera at mLastTouchCamera. When liveUrl is null or empty, the
	 * URL comes from mCloudCtr.getLiveUrl with "1". mAutoRestartLive is passed once, then cleared.
	 */
	private void startLivePlay(boolean myCamera, String liveUrl) {

		String strUrl = "";

		if (liveUrl == null || liveUrl.isEmpty()) {
			strUrl = mCloudCtr.getLiveUrl(mSerialNumber, "1");
		} else {
			strUrl = liveUrl;
		}

		Intent intent = new Intent(this, SDLActivity.class);

		intent.putExtra("MEDIA_PATH", strUrl);
		int channelCount = 0;
		boolean useGpsAllowInfo = true;

		String cameraModel = "";

		// Only an own camera reads channel, GPS-allow and model from mDeviceListArray. Other
		// cameras send 0, true and "".
		if (myCamera) {
			channelCount = mDeviceListArray.get(mLastTouchCamera).getChannel();
			useGpsAllowInfo = mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo();
			cameraModel = mDeviceListArray.get(mLastTouchCamera).getModel();
		}
		intent.putExtra("channel_count", channelCount);
		intent.putExtra("CAMERA_MODEL", cameraModel);

		intent.putExtra("CAMERA_LABEL", mCameraLabel);
		intent.putExtra("CAMERA_SERIAL", mSerialNumber);
		intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());

		intent.putExtra("MY_CAMERA", myCamera);
		intent.putExtra("ORIENTATION", this.getResources().getConfiguration().orientation);
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		// -1f is sent here as the zoom. The overload below passes the caller's zoom together with
		// a position.
		intent.putExtra("ZOOM_VALUE", -1f);
		intent.putExtra("USE_GPS_ALLOW", useGpsAllowInfo);
		intent.putExtra("IS_SHARED_CAMERA", mIsSharedCameraTouch);
		intent.putExtra("AUTO_RESTART", mAutoRestartLive);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		mAutoRestartLive = false;
		startActivityForResult(intent, 0);

	}

	/**
	 * Unlike the overload above, this one does not add FLAG_ACTIVITY_NO_ANIMATION.
	 */
	private void startLivePlay(boolean myCamera, double lat, double lng, float zoom) {
		String liveUrl = mCloudCtr.getLiveUrl(mSerialNumber, "1");
		Intent intent = new Intent(this, SDLActivity.class);

		intent.putExtra("MEDIA_PATH", liveUrl);
		int channelCount = 0;
		boolean useGpsAllowInfo = true;
		String cameraModel = "";
		if (myCamera) {
			channelCount = mDeviceListArray.get(mLastTouchCamera).getChannel();
			useGpsAllowInfo = mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo();
			cameraModel = mDeviceListArray.get(mLastTouchCamera).getModel();
		}
		intent.putExtra("channel_count", channelCount);
		intent.putExtra("CAMERA_MODEL", cameraModel);
		intent.putExtra("CAMERA_LABEL", mCameraLabel);
		intent.putExtra("CAMERA_SERIAL", mSerialNumber);
		intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());

		intent.putExtra("MY_CAMERA", myCamera);
		intent.putExtra("ORIENTATION", this.getResources().getConfiguration().orientation);
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		intent.putExtra("LATITUDE", lat);
		intent.putExtra("LONGITUDE", lng);
		intent.putExtra("ZOOM_VALUE", zoom);
		intent.putExtra("USE_GPS_ALLOW", useGpsAllowInfo);
		intent.putExtra("IS_SHARED_CAMERA", mIsSharedCameraTouch);
		intent.putExtra("AUTO_RESTART", mAutoRestartLive);

		mAutoRestartLive = false;
		startActivityForResult(intent, 0);
	}

	private void startFileDelete(ListFileRow fileData) {
		ArrayList<ListFileRow> fileArray = new ArrayList<ListFileRow>();
		fileArray.add(fileData);
		// A single file is wrapped in its own list, so the later clear() touches no caller list.
		mMultiSelectFileArray = fileArray;
		mSelectFileCount = fileArray.size();
		mActionFileIndex = 0;
		multiFileDeleteConfirm(false);
	}

	private void startFileDelete(ArrayList<ListFileRow> fileArray, boolean isAllFileSelect) {
		// This keeps the caller's list itself, so the clear() at the end of a batch empties that
		// list too.
		mMultiSelectFileArray = fileArray;
		mSelectFileCount = fileArray.size();
		mActionFileIndex = 0;
		multiFileDeleteConfirm(isAllFileSelect);
	}

	private void startFileMoveToCloud(ListFileRow fileData) {
		ArrayList<ListFileRow> fileArray = new ArrayList<ListFileRow>();
		fileArray.add(fileData);
		mMultiSelectFileArray = fileArray;
		mSelectFileCount = fileArray.size();
		mActionFileIndex = 0;
		multiFileMoveToCloudConfirm();
	}

	/**
	 * This has no confirm dialog despite the name. It shows progress and builds the move list
	 * straight away.
	 */
	private void startFileMoveToCloud(ArrayList<ListFileRow> fileArray) {
		mMultiSelectFileArray = fileArray;
		mSelectFileCount = fileArray.size();
		mActionFileIndex = 0;
		multiFileMoveToCloudConfirm();
	}

	/**
	 * Each call sends one delete for the entry at mActionFileIndex, then advances the index. The
	 * batch ends once the index reaches mSelectFileCount, or when it is -1, which is reported as a
	 * failure.
	 */
	private void fileDeleteFromCloud() {
		// Returning here leaves any progress dialog open.
		if (mMultiSelectFileArray == null) return;
		if (mSelectFileCount <= mActionFileIndex || mActionFileIndex == -1) {
			destroyCustomProgress();
			// file type 3 is an auto-uploaded event file
			if (mMultiSelectFileArray.get(mMultiSelectFileArray.size() - 1).getFileType() != 3) {
				// The kind of refresh depends on the last entry's type, so this must be read
				// before the clear() below.
				refreshFileList(2);
			} else {
				refreshFileList(3);
			}
			setAllFileSelect(false);
			mMultiSelectFileArray.clear();
			if (mActionFileIndex == -1) {
				// The result dialog and toast are shown through mHandler rather than directly.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo,
								"", getString(R.string.delete_file_error), true, false).show();
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PTA_Application.showCustomToast(CloudListCameraActivity.this,
								getString(R.string.delete_file_success));
					}
				});
			}
			return;
		}


		String fileKey = mMultiSelectFileArray.get(mActionFileIndex).getFilePath();
		int fileType = mMultiSelectFileArray.get(mActionFileIndex).getFileType();

		boolean additionalStreamRequest = false;
		// The sub-stream flag depends on the touched camera's model and firmware, and never
		// applies to type 3 files.
		if (PTA_Application.isSupportSubStreamModel(mDeviceListArray.get(mLastTouchCamera).getModel(), mDeviceListArray.get(mLastTouchCamera).getFWVersion())
				&& fileType != 3) {
			additionalStreamRequest = true;
		}

		if (fileType != 3) {
			// keep the thumbnail while the paired front/rear file still exists
			boolean delThumbnail = true;
			if(isHaveOtherDirectionFile(fileKey) == true) {
				delThumbnail = false;
			}
			mCloudCtr.cloudFileDelete(mSerialNumber, fileKey, delThumbnail, additionalStreamRequest);
		} else {
			mCloudCtr.cloudEventAutoUploadFileDelete(mSerialNumber, mMultiSelectFileArray.get(mActionFileIndex).getRid());
		}
		mActionFileIndex++;
	}

	// Checks whether the front/rear counterpart of the given file is in the file list.
	private boolean isHaveOtherDirectionFile(String fileKey) {
		int position = -1;
		String swapName = "";

		position = fileKey.indexOf("F.");
		if (position != -1)
			swapName = fileKey.replace("F.", "R.");
		else {
			position = fileKey.indexOf("R.");
			if (position != -1)
				swapName = fileKey.replace("R.", "F.");
		}

		for (int i = 0, n = mFileListArray.size(); i < n; i++) {
			if (mFileListArray.get(i).getFileType() == 2) {
				String tmpFilePath = mFileListArray.get(i).getFilePath();
				if (swapName.equals(tmpFilePath)) {
					return true;
				}
			}
		}
		return false;
	}

	private void singleFileDeleteConfirm(String title) {
		String message = getString(R.string.selected_delete_message);
		String okBtnTitle = getString(R.string.str_yes);
		String notBtnTitle = getString(R.string.str_no);
		View.OnClickListener okBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createCustomProgress("", getResources().getString(R.string.please_wait));
				fileDeleteFromCloud();
			}
		};
		// Cancelling drops the pending selection so a later batch starts from index 0.
		View.OnClickListener cancelBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMultiSelectFileArray != null) {
					mMultiSelectFileArray.clear();
				}
				mSelectFileCount = 0;
				mActionFileIndex = 0;
			}
		};
		new CustomDialog(this, R.drawable.dinfo, "", message, okBtnListener, cancelBtnListener).show();
	}
	
	private void multiFileDeleteConfirm(final boolean isAllFileSelect) {
		String title;
		String message;
		// Only the message changes with the count: a single file gets the selected-file wording,
		// and the title is the same for both.
		if (mMultiSelectFileArray.size() == 1) {
			title = getString(R.string.delete);
			message = getString(R.string.selected_delete_message);
		} else {
			title = getString(R.string.delete);
			message = getString(R.string.multi_delete_message);
		}
		View.OnClickListener okBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createCustomProgress("", getResources().getString(R.string.please_wait));
				makeMultiDeleteFileList(isAllFileSelect);
			}
		};
		View.OnClickListener cancelBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMultiSelectFileArray != null) {
					mMultiSelectFileArray.clear();
				}
				mSelectFileCount = 0;
				mActionFileIndex = 0;
				// Unlike the single-file dialog, cancel here also clears the select-all state.
				excuteSelectAll(false);
			}
		};
		CustomDialog dialog = new CustomDialog(this, 0, title, message, okBtnListener, cancelBtnListener);
		dialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));
		dialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		dialog.show();
	}

	private void multiFileMoveToCloudConfirm() {
		createCustomProgress("", getResources().getString(R.string.please_wait));
		makeMultiFileList_move_to_cloud();
	}
}
