package comb.blackvuec;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
		CloudController.CloudControllerListener,
		CloudController.LiveGPSDataListener,
		CloudController.LiveRangeGPSDataListener,
		CloudController.FileListListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener,
		ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		CloudController.CloudCtrFileDownloadProgressListener,
		AbsListView.OnScrollListener,
		CloudController.SNSControllerListener,
		CloudController.CloudFOTAListener,
		CameraMap.CameraMapFragmentListener,
		SwipeRefreshLayout.OnRefreshListener {

	// Device list of db
	private ArrayList<CloudListCameraActivity.ListCameraRow> mDeviceListArray = null;
	private ArrayList<String> mCameraSerialListArray = null;
	private JSONObject mJsonObjectDeviceList, mJsonObjectGroupList;
	private Handler mHandler;
	private int mDeviceRealCount;
	private int mDeviceCountLimit;
	private int mDeviceCurrentCount;

	private ListCameraRow mLastTouchCameraRow = null;

	private int mCurMode;
	private int mSelectFileCount;
	private int mActionFileIndex;

	private int mSelectFileListType;		/** 1:Camera, 2:Cloud, 3:Live event auto upload */
	private ArrayList<ListFileRow> mFileListArray = null;
	private ArrayList<ListFileRow> mCameraFileList = null;
	private ArrayList<ListFileRow> mCloudFileList = null;
	private ArrayList<ListFileRow> mLiveEventUploadQueueList = null;
	private ArrayList<ListFileRow> mLiveEventUploadFileList = null;

	/** Thumbnail file */
	ArrayList<String> mThumbOfDevice =  new ArrayList<String>();
	ArrayList<String> mThumbOfCloud =  new ArrayList<String>();
	ArrayList<ListFileRow> mThumbOfLiveEvent = new ArrayList<ListFileRow>();
	ArrayList<String> mThumbnailFilesOfCloud;

	private ActionBar mActionBar;
	private int mDisplayCamerCount;
	private int nDisplayGroupCount;
	private CustomProgressDialog download_progress_dialog;

	/** thumbnail download */
	private ThumbnailDownloadController mThumbnailController;

	int mFileDownloadCheckCount;
	private String mCopyFileIndexAndTotal;

	private CloudPasswordController mCloudPasswordCtr;

	private FirmwareUpgradeInfoFile mFWUpgradeInfoFile;

	private ArrayList<String> mSelectedDateArrayByCalendar = null;

	private ListCameraAdapter mCameraAdapter;
	private ListFileAdapter mFileAdapter;
	private PinnedSectionListView lvListCamera;

	/**
	 * Builds a thumbnail request from only the rows currently visible in the list, chosen by
	 * mSelectFileListType. It does nothing while a previous fetch thread is still running or when
	 * no file list has been loaded.
	 */
	private void startGetThumbnailImage() {
		if (mThumbnailController == null || mThumbnailController.isThreadRunning() == true) return ;
		if (mCameraFileList == null && mCloudFileList == null && mLiveEventUploadFileList == null) return;

		ArrayList<String> file_names = new ArrayList<String>();
		int start = lvListCamera.getFirstVisiblePosition();
		int end = lvListCamera.getLastVisiblePosition();
		// These lists are cleared on every call, so each request replaces the previous one instead
		// of adding to it.
		mThumbOfDevice.clear();
		mThumbOfCloud.clear();
		mThumbOfLiveEvent.clear();
		if(mSelectFileListType == 1){
			// When this model and firmware pass the auto-download check, every visible row gets a
			// thumbnail name. Otherwise only names ending in the listed E/M/I suffixes qualify.
			// Example: "xxxEF.mp4" becomes "xxxEF.thm".
			boolean autodown_state = PTA_Application.cloudFileThumbAutoDownloadModelCheck(mLastTouchCameraRow.getModel(), mLastTouchCameraRow.getFWVersion());
			if (mCameraFileList == null || mCameraFileList.size() == 0) return;

			for (int indexI = start; indexI <= end; indexI++) {
				String filename = mFileListArray.get(indexI).getLabel();

				if (autodown_state) {
					filename = getDMSFileName(mCameraFileList, filename);
					filename = filename.replace(".mp4", ".thm");
					mThumbOfDevice.add(filename);
				} else {
					if (filename.contains("E.mp4") || filename.contains("EF.mp4") || filename.contains("ER.mp4")
							|| filename.contains("M.mp4") || filename.contains("MF.mp4") || filename.contains("MR.mp4")
							|| filename.contains("I.mp4") || filename.contains("IF.mp4") || filename.contains("IR.mp4")) {
						filename = filename.replace(".mp4", ".thm");
						mThumbOfDevice.add(filename);
					}
				}
			}
		}else if(mSelectFileListType == 2){
			if(mCloudFileList != null && mCloudFileList.size() > 0)
			{
				PTA_Application.log("i", "CloudListCameraActivity", "============= mCloudFileList  "+ mCloudFileList.size() + "   "+ end);

				for(int indexI = start; indexI <= end; indexI ++){
					// Visible positions can run past the end of the cloud list, and those
					// positions are skipped.
					if ( indexI >= mCloudFileList.size()) continue;
					String filename = mCloudFileList.get(indexI).getLabel();
					filename = filename.replace(".mp4", ".thm");

					// exist check
					int result = 0;
					int size = mThumbnailFilesOfCloud.size();
					for(int sizei = 0; sizei < size; sizei++)
					{
						if(filename.compareTo(mThumbnailFilesOfCloud.get(sizei)) == 0)
						{
							result = 1;
							break;
						}
					}

					if(result == 0)
					{
						filename = mCloudFileList.get(indexI).getLabel();
						filename = filename.replace("S.mp4", ".thm");
					}

					mThumbOfCloud.add(filename);

				}

			}
		}else if(mSelectFileListType == 3){

			if (mLiveEventUploadFileList == null || mLiveEventUploadFileList.size() == 0) return;

			for (int indexI = start; indexI <= end; indexI++){
				mThumbOfLiveEvent.add(mLiveEventUploadFileList.get(indexI));
			}
		}
		mThumbnailController.setFileList(file_names, mThumbOfDevice, mThumbOfCloud, mThumbOfLiveEvent);
		mThumbnailController.startGetThumbnailImage();
	}

	/**
	 * The stop call runs on a new thread so the caller is not blocked while it completes.
	 * mThumbnailController is read when that thread runs, not when this method is called.
	 */
	private void stopGetThumbnailImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mThumbnailController != null) {
						mThumbnailController.stopGetThumbnailImage();
				}
			}
		}).start();
	}

	private void showToastMessage(String message) {
		if (message != null && message.isEmpty() != true) {
			PTA_Application.showCustomToast(CloudListCameraActivity.this, message);
		}
	}

	public void showCustomDialog(String title, String msg, boolean showClose) {
		CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, 0, title, msg, true, false);
		customDialog.setShowCloseBtn(showClose);
		customDialog.show();
	}

	public void showCustomDialog(String msg) {
		CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, 0, "", msg, true, false);
		customDialog.show();
	}
	/**
	 * setCancelable(false) forces a choice. Yes continues with the next upload and shows a wait
	 * dialog. No resets the action index and selection count, returns to fragment 0, clears the
	 * selection and posts a cancel toast.
	 */
	private void showNextFileActionConfirmAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CloudListCameraActivity.this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						fileUploadToCloud();
						createCustomProgress("", getResources().getString(R.string.please_wait));			// Action next process
					}
				});
		builder.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mActionFileIndex = 0;
				mSelectFileCount = 0;
				destroyCustomProgress();

				replaceFragment(0);
				setAllFileSelect(false);
				lvListCamera.invalidateViews();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showToastMessage(getString(R.string.message_cancel));
					}
				});
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.logo_blackvue);
		alert.show();
	}


	@Override
	public void fileDownloadProgress(int nowConn, int totalConn, int percent)
	{
		if(download_progress_dialog != null){
			download_progress_dialog.setProgress(percent);
			// At 100 percent the bar is set back to 0 so the next file starts from empty.
			if (percent >= 100) {
				download_progress_dialog.setProgress(0);
			}
		}
		mFileDownloadCheckCount=0;		// reset while the download is making progress
	}

	@Override
	public void fileDownloadProgressMessage(String msg) {
		if ( download_progress_dialog != null ) {
			download_progress_dialog.setMessage(msg);
			download_progress_dialog.setFileCountStr(mCopyFileIndexAndTotal);
		}
	}

	/**
	 * Replaces the whole list with the filtered rows. When dates are picked in the calendar, file
	 * rows (row type 1) are dropped if their first eight characters are not among the picked
	 * dates. Names that fail checkOriginalFileName are kept.
	 */
	private void addFileList(ArrayList<ListFileRow> fileList, int addType) {
		ArrayList<ListFileRow> testFiles = getFilteredFileList(fileList, addType);

		mFileListArray.clear();
		mFileListArray.addAll(testFiles);

		// check date filtering
		if (mSelectedDateArrayByCalendar != null && mSelectedDateArrayByCalendar.size() != 0) {
			// Iterates backwards so that removing a row does not shift rows that are still to be
			// visited.
			for (int indexI = mFileListArray.size() - 1; indexI >= 0 ; indexI--) {
				ListFileRow row = mFileListArray.get(indexI);
				if (row.getRowType() == 1) {
					String fileName = row.getLabel();
					if (checkOriginalFileName(fileName)) {
						String check_date = fileName.substring(0, 8);	// check only date
						if(mSelectedDateArrayByCalendar.contains(check_date) != true)		// add filter
						{
							mFileListArray.remove(indexI);
						}
					}
				}
			}
		}

		mFileAdapter.notifyDataSetChanged();
		if (mCurMode == 30) {
			mActionBar.setTitle(this.getResources().getString(R.string.copy));
		}
	}

	/**
	 * Assumes live event rows (row type 3) form a trailing run. Removal stops at the first row
	 * from the end that is not type 3. The uploaded files are appended first, followed by the
	 * queue.
	 */
	private void addLiveAutoUploadFileListToEnd(ArrayList<ListFileRow> fileList) {
		ArrayList<ListFileRow> testFiles = getFilteredFileList(fileList, 3);

		//remove old list
		for (int indexI = mFileListArray.size() - 1; indexI >= 0 && mFileListArray.get(indexI).getRowType() == 3; indexI--) {
			mFileListArray.remove(indexI);
		}

		mFileListArray.addAll(testFiles);

		if(mLiveEventUploadQueueList != null) {
			mFileListArray.addAll(mLiveEventUploadQueueList);
		}
			// The adapter refresh is posted through mHandler rather than run directly.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileAdapter.notifyDataSetChanged();
				}
			});
	}

	/**
	 * A null list leaves mFileListArray untouched, including the old type 3 rows.
	 */
	private void addLiveAutoUploadQueueList(ArrayList<ListFileRow> fileList)
	{
		if (fileList == null) return;

		//remove old list
		for (int indexI = mFileListArray.size() - 1; indexI >= 0 && mFileListArray.get(indexI).getRowType() == 3; indexI--) {
			mFileListArray.remove(indexI);
		}
		mFileListArray.addAll(fileList);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFileAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Uses the same trailing-run removal, but on a list the caller supplies. No adapter refresh is
	 * done here.
	 */
	private void addLiveAutoUploadQueueList(ArrayList<ListFileRow> fileList, ArrayList<ListFileRow> target)
	{
		if (fileList == null) return;
		//remove old list
		for (int indexI =target.size() - 1; indexI >= 0 && target.get(indexI).getRowType() == 3; indexI--) {
			target.remove(indexI);
		}

		target.addAll(fileList);
	}

	/**
	 * Only group type 3 adds rows: an empty row followed by the group header.
	 */
	private void addGroup(int groupType) {
		if (groupType == 3) {
			mFileListArray.add(new ListFileRow());
			mFileListArray.add(new ListFileRow(R.drawable.img_group_event_auto_upload, getString(R.string.event_auto_upload), 3));
		}
	}

	/**
	 * Removes only the last row with this group type, and also the row before it if that row is
	 * row type 2, then stops.
	 */
	private void deleteGroupWithGroupType(int groupType) {
		for (int indexI = mFileListArray.size() - 1; indexI >= 0; indexI--) {
			 int groupTypeFromRow = mFileListArray.get(indexI).getGroupType();
			 if ( groupTypeFromRow == groupType) {
			 	mFileListArray.remove(indexI);
			 	indexI -= 1;
			 	if (indexI >= 0 ) {
			 		if ( mFileListArray.get(indexI).getRowType() == 2) {
				 		mFileListArray.remove(indexI);
					}
				}
				break;
			}
		}
	}
	/**
	 * Returns the first row with this group type, or -1 when there is none.
	 */
	private int findGroupHeader(int groupType) {
		int result = -1;
		int rowCount = mFileListArray.size();
		for (int indexI = 0; indexI < rowCount; indexI++) {
			int groupTypeFromRow = mFileListArray.get(indexI).getGroupType();
			if ( groupTypeFromRow == groupType) {
				result = indexI;
				break;
			}
		}
		return result;
	}
	/**
	 * A value of -1 removes file types 1, 2 and 3 together. Any other value removes only rows of
	 * that exact type.
	 */
	private void deleteFileWithFileType(int fileType) {
		if (fileType == -1) {
			for (int indexI = mFileListArray.size() - 1; indexI >= 0; indexI--) {
				if (mFileListArray.get(indexI).getFileType() == 1 ||
						mFileListArray.get(indexI).getFileType() == 2 ||
						mFileListArray.get(indexI).getFileType() == 3) {
					mFileListArray.remove(indexI);
				}
			}
		} else {
			for (int indexI = mFileListArray.size() - 1; indexI >= 0; indexI--) {
				if (mFileListArray.get(indexI).getFileType() == fileType) {
					mFileListArray.remove(indexI);
				}
			}
		}
	}

	//==== SNS mode ====================================================================================================
	private void parsingJsonSNSStreamingDeviceList(String response) {
		try {
			JSONObject jObject = new JSONObject(response);

			JSONArray jArray = jObject.getJSONArray("sns list");

			for (int indexI = 0; indexI < jArray.length(); indexI++) {

				JSONObject device = jArray.getJSONObject(indexI);

				String serial = device.getString("psn");
				String streamUrl = device.getString("streamurl");
				String snsType = device.getString("snstype");

				int deviceListIndex = mDeviceListArray.size();

				for (int deviceIndex = 0; deviceIndex < deviceListIndex; deviceIndex++) {
					ListCameraRow row = mDeviceListArray.get(deviceIndex);
					if (row.getSerialNumber().compareTo(serial) == 0) {
						row.setSNSInfo(streamUrl, snsType);

						break;
					}

				}

			}

			if (mCameraAdapter != null) {
				mCameraAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
            return;
        }

	}

	//==== group deivce(camera) mode ====================================================================================================
	private void parsingJsonGroupAndDeviceList(JSONObject jsonObjectList, String device_name, Boolean isCloudCamera) {
		try {
			mJsonObjectDeviceList = jsonObjectList.getJSONObject("deviceData");
			mJsonObjectGroupList = jsonObjectList.getJSONObject("groupData");

			mDisplayCamerCount = 0;
			nDisplayGroupCount = 0;
			parsingJsonDeviceList(mJsonObjectDeviceList, device_name);
			if (isCloudCamera == true) {
				parsingJsonGroupList(mJsonObjectGroupList, device_name);
			}
			mDeviceListArray.add(new CloudListCameraActivity.ListCameraRow());
		} catch (JSONException e) {
            return;
        }

	}

	private void parsingJsonGroupList(JSONObject jsonObjectList, String device_name) {
		try {
			JSONArray jArray = jsonObjectList.getJSONArray("info");
			for (int indexI = 0; indexI < jArray.length(); indexI++) {
				JSONObject group = jArray.getJSONObject(indexI);

				String groupID = group.getString("groupManagementID");
				String groupName = group.getString("groupName");

				boolean need_sort = false;

				String groupName_lower_case = groupName.toLowerCase();

				// With a search name, a group row is shown only when its lower-cased name contains
				// device_name. Without one, every group is shown.
				if (device_name != null && device_name.isEmpty() != true) {
					need_sort = (groupName_lower_case.indexOf(device_name) == -1) ? false : true;
				} else {
					need_sort = true;
				}

				String groupRegDT = group.getString("groupRegDT");
				int groupDeviceCnt = group.getInt("groupDeviceCnt");

				if (need_sort == true) {
					ListCameraRow row = new ListCameraRow(groupID, groupName, groupRegDT, groupDeviceCnt);
					mDeviceListArray.add(row);
					++nDisplayGroupCount;
				}

				// Cameras inside a group are added only when a search name is given, even if the
				// group's own name did not match.
				if (device_name != null && device_name.isEmpty() != true) {
					addDeviceList(group.getJSONArray("cameras"), device_name);
				}
			}
		} catch (JSONException e) {
            return;
        }
	}

	/**
	 * Clears the list and fills it only with the cameras of the first group matching groupID. An
	 * unknown ID leaves just the trailing empty row.
	 */
	private void parsingJsonDeviceListInGroup(JSONObject jsonObjectList, String groupID, String device_name) {
		mDeviceListArray.clear();
		mCameraSerialListArray.clear();
		mDisplayCamerCount = 0;
		nDisplayGroupCount = 0;
		JSONArray jArray;
		try {
			JSONObject groupData = jsonObjectList.getJSONObject("groupData");
			jArray = groupData.getJSONArray("info");

			for (int indexI = 0; indexI < jArray.length(); indexI++) {
				JSONObject group = jArray.getJSONObject(indexI);
				String id = group.getString("groupManagementID");

				if (id.compareTo(groupID) == 0) {
					addDeviceList(group.getJSONArray("cameras"), device_name);
					break;
				}
			}
			mDeviceListArray.add(new CloudListCameraActivity.ListCameraRow());

		} catch (JSONException e) {
            return;
        }
	}

	private void parsingJsonDeviceList(JSONObject jsonObjectList, String device_name) {
		try {
			JSONArray jArray;
			if (mFWUpgradeInfoFile != null) {
				mFWUpgradeInfoFile.isLoadSuccess();		// loading check
			}

			// "limit" defaults to "3" when absent, but "count" is required; a missing "count"
			// throws before the device list is cleared. Example: {"limit":"5","count":"2"} with no
			// "real_count" gives limit 5, current count 2 and real count 2.
			String tempLimit = "3";
			if(jsonObjectList.has("limit")){
				tempLimit = jsonObjectList.getString("limit");
			}
			if (tempLimit == null) {
				return;
			} else {
				if (tempLimit.isEmpty() != true) {
					mDeviceCountLimit = Integer.valueOf(tempLimit);
				}
			}

			String tempCount = "0";
			tempCount = jsonObjectList.getString("count");
			if (tempCount == null) {
				return;
			} else {
				if (tempCount.isEmpty() != true) {
					mDeviceCurrentCount = Integer.valueOf(tempCount);
				}
			}

			// without "real_count" the "count" value is used
			if(jsonObjectList.has("real_count")){
				tempCount = jsonObjectList.getString("real_count");
			}
			if (tempCount == null) {
				return;
			} else {
				if (tempCount.isEmpty() != true) {
					mDeviceRealCount = Integer.valueOf(tempCount);
				}
			}

			// The list is cleared only after all counts have parsed, so an earlier failure keeps
			// the previous list.
			mDeviceListArray.clear();
			mCameraSerialListArray.clear();
			jArray = jsonObjectList.getJSONArray("info");
			addDeviceList(jArray, device_name);

			// save device count limit.
			mCloudPasswordCtr.setRegisteredCameraCount(mDeviceCountLimit, mDeviceRealCount);

			setRegCameraCountDisplay(mDeviceRealCount, mDeviceCountLimit);
		} catch (JSONException e) {
            return;
        }

	}

}
