package comb.blackvuec;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.zxing.client.android.CaptureActivity;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudListCameraActivity extends AppCompatActivity implements 
																View.OnTouchListener,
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
																SwipeRefreshLayout.OnRefreshListener
{
	private String mSerialNumber;
	private int mCurMode;
	private int mLastTouchCamera;
	private CloudController mCloudCtr = null;
	private ArrayList<ListCameraRow> mDeviceListArray;
	private ArrayList<ListFileRow> mCloudFileList;
	private ArrayList<ListFileRow> mFileListArray;
	private ArrayList<ListFileRow> mMultiSelectFileArray;
	private Handler mHandler;
	
	private ActionBar mActionBar;
	private View mActionBarUnderLine;
	
	private int mMultiFilesSupport;
	ArrayList<String> mGpsFilesOfCloud;
	ArrayList<String> mSubStreamFilesOfCloud;
	ArrayList<String> m3gfFilesOfCloud;
	ArrayList<String> mThumbnailFilesOfCloud;
	ArrayList<String> mDeselectFilesOfCloud;
	private int mMapType;
	private boolean mMoveMapPosition;
	private CameraMap cameraMapFragment;
	private ListCameraRow mLastTouchCameraRow;
	
	private int mCameraRegResultCode;
	

	/**
	 * @brief Request the play URL of an event auto upload file
	 * 
	 * @param list_pos (in)
	 * 
	 * @return None
	 */
	private void getAutoUploadFileUrl(int list_pos) {
		
		// Only rows of type 1 have an auto upload URL.
		if (mFileListArray.get(list_pos).getRowType() != 1) {
			return;
		}
		
		String rid = mFileListArray.get(list_pos).getRid();
		// mMultiFilesSupport is set before the request, so it is in place when the result arrives.
		mMultiFilesSupport = checkMultifileSupport(mFileListArray.get(list_pos).getFilePath(), list_pos, mFileListArray.get(list_pos).getFileType());
		mCloudCtr.getAutoUploadFileURL(Integer.toString(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), rid);
	}

	/**
	 * @brief show Event Automatic Upload Error Message
	 * 
	 * @param errCode (Response Status Code)
	 * 
	 * @return None
	 */
	private void showEventAutoUploadErrorMsg(int errCode) {
		
		String errMsg;

		// 400 and 401 both show the invalid-parameter text. Every other code shows the server
		// error.
		if (errCode == 400) {
			errMsg = getString(R.string.error_invalid_parameter);

		}else if (errCode == 500) {
			errMsg = getString(R.string.error_server_error);
			
		}else if (errCode == 401) {
			errMsg = getString(R.string.error_invalid_parameter);

		}else{
			errMsg = getString(R.string.error_server_error);
		}
		
		// The dialog is shown on the thread of mHandler, not on the caller's thread.
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	alert_ok_dialog(errMsg);
            }
        });		
	}	

	/**
	 * @brief show File Limit Error Message
	 * 
	 * @param None
	 * 
	 * @return None
	 */
	private void showFileLimitErrorMsg() {
	
		String err_msg = getString(R.string.vod_limit_error_msg);
		err_msg += getString(R.string.check_account_details);
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming opens the account screen. Declining only closes the dialog.
				moveAccountSettingActivity();
			}
		};
		CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", err_msg, okListener, true);
		dialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
		dialog.show();
	}

	/**
	* @brief Move to Account Setting Activity
	*  
	* @param None
	*  
	* @return None
	*/
	private void moveAccountSettingActivity() {
	    Intent intent = new Intent(CloudListCameraActivity.this, AccountSettingActivity.class);
	    intent.putExtra("move_account_info", true);
	    startActivityForResult(intent, 0);
	}

	/**
	 * @brief set Make MultiDeleteFileList 
	 *  
	 * @param is_delete_all (in)
	 *  
	 * @return None
	 */
	private void makeMultiDeleteFileList(boolean is_delete_all) {

		if (mMultiSelectFileArray.size() == 0) {
			return;
		}
		
		// The first selected row decides the delete path for the whole selection. Types other than
		// 2 and 3 do nothing.
		int file_type = mMultiSelectFileArray.get(0).getFileType();
		
		if (file_type == 2) {			
			makeMultiDeleteFileList_cloud(is_delete_all);
		}else if (file_type == 3) {			
			makeMultiDeleteFileList_live_event_upload();
		}
	}

	/**
	 * @brief set Make MultiDeleteFileList 
	 *  
	 * @param is_delete_all (in)
	 *  
	 * @return None
	 */
	private void makeMultiDeleteFileList_cloud(boolean is_delete_all) {
		
		// Delete-all sends no names and skips building the list.
		if (is_delete_all) {
			mCloudCtr.cloudMultiFileDelete(null, "all");
			return;
		}

		ArrayList<String> file_list = new ArrayList<String>();
		int data_count = mMultiSelectFileArray.size();
		ArrayList<ListFileRow> temp_file_list;
		String r_device_url;

		if (data_count == 0) {
			return;
		}

		// Rows are removed from a copy, so the displayed list stays untouched. Removals build up
		// over the loop: when both directions are selected, the second one finds no partner left,
		// so the shared GPS files are added then.
		temp_file_list = new ArrayList<ListFileRow>(mCloudFileList);

		for (int i = 0; i < data_count; i++) {

			r_device_url = mMultiSelectFileArray.get(i).getFilePath();
			if (r_device_url == null || r_device_url.isEmpty()) {
				continue;
			}

			file_list.add(r_device_url);

			// remove the file from the temporary list
			deleteFile(temp_file_list, r_device_url);

			// has the same video file name of other direction (F /R)?
			boolean is_have = isHaveOtherDirectionFile(temp_file_list, r_device_url, false);
			// While a row with the same prefix remains, the shared GPS and 3GF files are kept.
			if (is_have == false) {
				// add thumbnail, substream and gps files
				file_list = addAllRelatedFileToDeleteFileList(file_list, r_device_url, false, true);
			} else {
				// add thumbnail and substream files
				file_list = addAllRelatedFileToDeleteFileList(file_list, r_device_url, false, false);
			}
		}

		int res = makeDeselectFileListOfCloud(file_list);
		if (res == 1) {
			mCloudCtr.cloudMultiFileDelete(mDeselectFilesOfCloud, "deselect");
		} else if (res == 2) {
			mCloudCtr.cloudMultiFileDelete(file_list, "select");
		} else {
			mCloudCtr.cloudMultiFileDelete(null, "all");
		}		
	}	

	/**
	 * @brief set Make MultiDeleteFileList for Live Event Upload files.
	 *  
	 * @param None
	 *  
	 * @return None
	 */
	private void makeMultiDeleteFileList_live_event_upload() {
		
		JSONArray rid_list = new JSONArray();;
		int data_count = mMultiSelectFileArray.size();
		String r_device_url;

		if (data_count == 0) {
			return;
		}
		
		for (int i = 0; i < data_count; i++) {
			
			r_device_url = mMultiSelectFileArray.get(i).getFilePath();
			if (r_device_url == null || r_device_url.isEmpty()) {
				continue;
			}

			rid_list.put(mMultiSelectFileArray.get(i).getRid());
			// A thumbnail rid is sent next to its file rid only when it is non-empty.
			if (!mMultiSelectFileArray.get(i).getRidThum().isEmpty()){
				rid_list.put(mMultiSelectFileArray.get(i).getRidThum());
			}
		}		
		
		// The serial number comes from mLastTouchCameraRow, not from mDeviceListArray.
		mCloudCtr.deleteLiveEventUploadFile(mLastTouchCameraRow.getSerialNumber(), rid_list);
	}	

	/**
	 * @brief set Make MultiFileList for Move to Cloud.
	 *  
	 * @param None
	 *  
	 * @return None
	 */
	private void makeMultiFileList_move_to_cloud() {
		
		JSONArray rid_list = new JSONArray();;
		int data_count = mMultiSelectFileArray.size();
		String r_device_url;

		if (data_count == 0) {
			return;
		}
		
		for (int i = 0; i < data_count; i++) {
			
			r_device_url = mMultiSelectFileArray.get(i).getFilePath();
			if (r_device_url == null || r_device_url.isEmpty()) {
				continue;
			}

			rid_list.put(mMultiSelectFileArray.get(i).getRid());
			if (!mMultiSelectFileArray.get(i).getRidThum().isEmpty()){
				rid_list.put(mMultiSelectFileArray.get(i).getRidThum());
			}
		}		
		
		// The serial number comes from mDeviceListArray at mLastTouchCamera.
		mCloudCtr.setLiveEventUploadFileMoveToCloud(mDeviceListArray.get(mLastTouchCamera).getSerialNumber(), rid_list);
	}	

	/**
	 * @brief Change To SubstreamFileName
	 *  
	 * @param name (in)
	 *  
	 * @return Changed File Name
	 */
	private String changeToSubstreamFileName(String name) {

		String sub_name;
		
		sub_name = name;
		// An "L.mp4" name becomes "S.mp4", a plain ".mp4" gets "S" added, and an "S.mp4" name is
		// left as is. "xL.mp4" and "x.mp4" both give "xS.mp4".
		if (sub_name.indexOf("L.mp4") != -1) {
			sub_name = sub_name.replace("L.mp4", "S.mp4");
		}else if (sub_name.indexOf("S.mp4") == -1) {
			sub_name = sub_name.replace(".mp4", "S.mp4");
		}

		return sub_name;
	}	

	/**
	 * @brief Change To LiveEventUpload File Name
	 *  
	 * @param name (in)
	 *  
	 * @return Changed File Name
	 */
	private String changeToLiveEventUploadFileName(String name) {

		String event_name;
		
		event_name = name;
		// This mirrors changeToSubstreamFileName with S and L swapped. "xS.mp4" gives "xL.mp4".
		if (event_name.indexOf("S.mp4") != -1) {
			event_name = event_name.replace("S.mp4", "L.mp4");
		}else if (event_name.indexOf("L.mp4") == -1) {
			event_name = event_name.replace(".mp4", "L.mp4");
		}

		return event_name;		
	}	

	/**
	 * @brief add all related file to delete file list (thm, S.mp4, L.mp4, gps, 3gf)
	 * 
	 * @param file_list (in)
	 * @param select_file (in)
	 * @param check_other_direction (in)
	 * @param is_add_gps_file (in)
	 * 
	 * @return file list without duplicates
	 */
	private ArrayList<String> addAllRelatedFileToDeleteFileList(ArrayList<String> file_list, String select_file, boolean check_other_direction, boolean is_add_gps_file) {
		
		String thum_file;
		String sub_file;
		String sub_thum_file;
		String tmp_file;
		
		String gps_file = "";
		String gf_file;
		String other_direction_file = "";
		String other_direction_thum_file;
		String other_direction_sub_file;
		String temp_file;
		ArrayList<String> temp_list;

		// get (.thm)
		thum_file = select_file.replace("mp4", "thm");

		if (findFileInList(thum_file, mThumbnailFilesOfCloud)) {
			file_list.add(thum_file);
		}  // end if 

		// get (S.mp4)
		sub_file = changeToSubstreamFileName(select_file);
		if (findFileInList(sub_file, mSubStreamFilesOfCloud)) {
			file_list.add(sub_file);
		}    // end if

		// get (S.thm)
		sub_thum_file = sub_file.replace("mp4", "thm");
		if (findFileInList(sub_thum_file, mThumbnailFilesOfCloud)) {
			file_list.add(sub_thum_file);
		} else {
			// check case (002.thm)
			tmp_file = sub_thum_file.replace("S.thm", ".thm");
			if (findFileInList(tmp_file, mThumbnailFilesOfCloud)) {
				file_list.add(tmp_file);
			}
		} // end if

		// get (L.mp4)
		sub_file = changeToLiveEventUploadFileName(select_file);
		// L.mp4 files are looked up in the substream list, and their .thm only when the L.mp4
		// exists.
		if (findFileInList(sub_file, mSubStreamFilesOfCloud)) {	// In LiveEventUpload , the list is SubStreamFilesOfCloud.
			file_list.add(sub_file);
			
			// get (L.thm)
			sub_thum_file = sub_file.replace(".mp4", ".thm");
			if (findFileInList(sub_thum_file, mThumbnailFilesOfCloud)) {
				file_list.add(sub_thum_file);
			}
		}		
		
		// Without GPS files, the list is returned here after dropping duplicates, keeping the
		// first occurrence of each.
		if (!is_add_gps_file) {
			// remove duplicate 
			temp_list = new ArrayList<String>();
			for (String file : file_list) {
				if (!temp_list.contains(file)) {
					temp_list.add(file);
				}
			}
			return temp_list;
		}		
		
		// get (gps)
		int end_index = select_file.lastIndexOf("_");
		// The GPS name keeps only one character after the last underscore. "a_b_NF.mp4" gives
		// "a_b_N" + ".gps" = "a_b_N.gps". Names that differ only after that character share one
		// .gps and .3gf.
		if (end_index == -1) {
			gps_file = select_file.replace("mp4", "gps");
		} else {
			temp_file = select_file.substring(0, end_index + 2);
			gps_file = temp_file + ".gps";
		}
		if (findFileInList(gps_file, mGpsFilesOfCloud)) {
			file_list.add(gps_file);
		}    // end if

		// get (3gf)
		gf_file = gps_file.replace("gps", "3gf");
		if (findFileInList(gf_file, m3gfFilesOfCloud)) {
			file_list.add(gf_file);
		}    // end if

		if (!check_other_direction) {
			// remove duplicate 
			temp_list = new ArrayList<String>();
			for (String file : file_list) {
				if (!temp_list.contains(file)) {
					temp_list.add(file);
				}
			}
			return temp_list;
		}		

		// get other direction mp4
		if (select_file.indexOf("F.") != -1) {
			other_direction_file = select_file.replace("F.", "R.");
		} else if (select_file.indexOf("R.") != -1) {
			other_direction_file = select_file.replace("R.", "F.");
		}
		file_list.add(other_direction_file);

		// get other direction (.thm)
		other_direction_thum_file = other_direction_file.replace("mp4", "thm");

		if (findFileInList(other_direction_thum_file, mThumbnailFilesOfCloud)) {
			file_list.add(other_direction_thum_file);
		}    // end if

		// get (S.mp4)
		other_direction_sub_file = changeToSubstreamFileName(select_file);
		if (findFileInList(other_direction_sub_file, mSubStreamFilesOfCloud)) {
			file_list.add(other_direction_sub_file);
		}    // end if

		// get (L.mp4)
		other_direction_sub_file = changeToLiveEventUploadFileName(select_file);
		if (findFileInList(other_direction_sub_file, mSubStreamFilesOfCloud)) { // In LiveEventUpload , the list is SubStreamFilesOfCloud.
			file_list.add(other_direction_sub_file);
		}    // end if
		
		// remove duplicate 
		temp_list = new ArrayList<String>();
		for (String file : file_list) {
			if (!temp_list.contains(file)) {
				temp_list.add(file);
			}
		}		

		return temp_list;
	}

	/**
	 * @brief Set Make Deselect File List Of Cloud
	 * 
	 * @param file_list (in) selected files
	 * 
	 * @return 0 : same count, 1 : delete by deselect list, 2 : delete by select list
	 */
	private int makeDeselectFileListOfCloud(ArrayList<String> file_list) {

		int select_cnt, deselect_cnt;
		String select_item;

		select_cnt = file_list.size();
		deselect_cnt = mDeselectFilesOfCloud.size();
		// A selection as long as mDeselectFilesOfCloud makes the caller delete everything with
		// "all".
		if (select_cnt == deselect_cnt) {
			return 0;
		}

		// Deleting by exclusion is chosen once the selection is longer than the rest of
		// mDeselectFilesOfCloud. With 10 names and 6 selected, 6 > 4, so the 6 are removed from
		// mDeselectFilesOfCloud and 1 is returned. With 3 selected, 3 > 7 fails and 2 is returned.
		// This branch changes mDeselectFilesOfCloud in place.
		if(select_cnt > (deselect_cnt - select_cnt)) {
			// deselect
			for (int i=0; i<select_cnt; i++) {
				select_item = file_list.get(i);
				for (int j=0; j<deselect_cnt; j++) {
					if (select_item.equals(mDeselectFilesOfCloud.get(j))) {
						mDeselectFilesOfCloud.remove(j);
						break;
					}
				}
			}
			return 1;
		}		
		
		return 2;
	}	

	/**
	 * @brief delete file by name from Cloud File List.
	 * 
	 * @param name (in)
	 * 
	 * @return None
	 */
	private void deleteFile(ArrayList<ListFileRow> file_list, String name) {

		int size;

		size = file_list.size();

		// Only the first row with an equal path is removed.
		for (int i = 0; i < size; i++) {
			if (name.equals(file_list.get(i).getFilePath())) {
				file_list.remove(i);
				return;
			}    // end if

		}    // end for 
	}	

	/**
	 * @brief check other direction file exist or not
	 * 
	 * @param name (in)
	 * 
	 * @return true : existed
	 * 		false : not existed
	 */
	private boolean isHaveOtherDirectionFile(ArrayList<ListFileRow> file_list, String name, boolean remove_file) {

		int size;
		String pattern;
		String prefix;
		String filePath;
		String find_path;
		
		pattern = "^\\d{8}\\_\\d{6}\\_\\S+.";
		Pattern.matches(pattern, name);

		int end_index = name.lastIndexOf("_");
		if (end_index == -1) {
			return false;
		}
		
		// The prefix runs through the last underscore, so "a_b_NF.mp4" matches any
		// "a_b_<chars>.mp4". The "." before mp4 in the regex matches any character.
		prefix = name.substring(0, end_index + 1);	// 00000000_000000_ str

		find_path = "^"	+	prefix		+	"\\S+.mp4";

		size = file_list.size();
		for (int i = 0; i < size; i++) {
			filePath = file_list.get(i).getFilePath();
			if (Pattern.matches(find_path, filePath)) {

				// Only the first matching row is removed. The caller always passes false.
				if (remove_file) {
					file_list.remove(i);
				}    // end if
				return true;

			}    // end if

		}    // end for 
		return false;
	}	

	/**
	 * @brief parsingJsonUploadQueuedFileList
	 * 
	 * @param jsonData (in)
	 * @param res (in)
	 * 
	 * @return filelist
	 */
	private ArrayList<ListFileRow> parsingJsonUploadQueuedFileList(String jsonData, int res) {

		try {
			JSONObject obj = new JSONObject(jsonData);

			ListFileRow streamFileRow = null;

			String filename;
			String type;	// auto, manual
			int current;
			int total;
			int sub_type;	// 2: manual, 3: auto
			ListFileRow row;
			ArrayList<ListFileRow> file_list = new ArrayList<ListFileRow>();

			JSONArray fileListArray = obj.getJSONArray("filelist");
			for (int i = 0; i < fileListArray.length(); i++) {
				obj = fileListArray.getJSONObject(i);

				filename = obj.getString("filename");
				current = obj.getInt("current");
				total = obj.getInt("total");
				type = obj.getString("type");

				String comp_type = "";
				// Only entries whose "type" equals the kind implied by res are kept. Any other res
				// leaves comp_type empty and sub_type 0.
				if (res == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
					sub_type = 2;
					comp_type = "manual";
					
				}else if (res == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
					sub_type = 3;
					comp_type = "auto";
					
				}else {
					sub_type = 0;
				}
				
				if (comp_type.compareTo(type) != 0) {
					continue;
				}

				// A row with current > 0 is put at index 0 after the loop. The others keep their
				// JSON order.
				if (current > 0) {
					row = new ListFileRow(0, filename, 3, sub_type, current, total);
					streamFileRow = row;
					
				}else {
					row = new ListFileRow(0, filename, 3, sub_type, current, total);
					file_list.add(row);
				}				
			}
			
			if (streamFileRow != null) {
				file_list.add(0, streamFileRow);
			}
			
			return file_list;
		}catch (JSONException e) {
			PTA_Application.log("d", "CloudListCameraActivity", e.toString());
			return null;
		}
	}
	
	/**
	 * @brief Start FileList Auto Refresh Flag
	 * 
	 * @param None
	 * 
	 * @return None
	 */
	private void startFileListAutoRefresh() {

		if (PTA_Application.isSupportEventAutoUploadModel(mLastTouchCameraRow.getModel(), mLastTouchCameraRow.getFWVersion()) >= 3) {
			// Only models with support level 3 or higher refresh, 50000 ms (50 s) after the call.
			mHandler.postDelayed(mFileListAutoRefresh, 50000L);
		}    // end if 
	}
	
	/**
	 * @brief Stop FileList Auto Refresh
	 * 
	 * @param None
	 * 
	 * @return None
	 */
	private void stopFileListAutoRefresh() {
		mHandler.removeCallbacks(mFileListAutoRefresh);
	}
	
	private FileListAutoRefresh mFileListAutoRefresh;
	
	/**
	 * @brief Restart FileList Auto Refresh Flag
	 * 
	 * @param None
	 * 
	 * @return None
	 */
	private void restartFileListAutoRefresh() {
		// Pending callbacks are removed first, so a restart never leaves two refreshes queued.
		stopFileListAutoRefresh();
		startFileListAutoRefresh();
	}
	
	private void locationPermissionCheck() {
		// Below Android M, permissions are granted at install, so the map location is enabled
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				
				String[] array_permission = {	Manifest.permission.ACCESS_FINE_LOCATION, 
												Manifest.permission.ACCESS_COARSE_LOCATION};

				requestPermissions(array_permission, 900);
				
			}else {
				cameraMapFragment.getGoogleMap().setMyLocationEnabled(true);
				usePhoneGPSInfo();
			}
		}else {
			cameraMapFragment.getGoogleMap().setMyLocationEnabled(true);
			usePhoneGPSInfo();
		}		
	}
	
	private void micPermissionCheck() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	
			
			String[] array_permission = {Manifest.permission.RECORD_AUDIO};
			// The request is sent even when already granted. liveStartAction then runs from the
			// result callback.
			requestPermissions(array_permission, 1000);
			
		}else {
			liveStartAction();
		}		
	}
	
	public void cameraPermissionCheck() {		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	
			
			String[] array_permission = {Manifest.permission.CAMERA};
			// The scanner opens from the result callback when permission is granted.
			requestPermissions(array_permission, 800);
			
		}else {			
			showQrocdeScanView();			
		}
	}	
	
	public void showQrocdeScanView() {
		// The previous registration result is reset before the scanner opens. Request code 0 is
		// also used for account settings.
		mCameraRegResultCode = -1;
		Intent cam_intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(cam_intent, 0);
	}

	@Override
	public void CloudFOTAResult(int res, int list_pos, String s) {

		if (res == CloudController.CLOUD_RESULT_GET_FOTA_STATUS) {

			try {
				// The loading indicator is hidden before parsing, so a parse error does not leave
				// it showing.
				PTA_Application.showLoading(this, false);
				
				JSONObject obj = new JSONObject(s);
				String code = obj.getString("resultcode");
				obj.getString("message");
				String status;
				String percent;
				
				// Any result code other than BC_ERR_OK ends here with no message.
				if (code.compareTo("BC_ERR_OK") == 0) {
					
					obj = obj.getJSONObject("response");
					JSONArray fota_info = obj.getJSONArray("fota_info");
					
					int fota_info_size = fota_info.length();
					JSONObject fota_status = null;
					
					int i;
					int info_pos = 0;
					ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
					String serial_number = row.getSerialNumber();
					
					for (i=0; i<fota_info_size; i++) {
						fota_status = fota_info.getJSONObject(i);

						String psn = fota_status.getString("psn");
						if (serial_number.compareTo(psn) == 0) {
							info_pos = i;
							break;
						}    // end if
					}    // end for

					// no fota_info: treated as success
					if (fota_info_size == 0) {
						status = "success";
						percent = "0";
					}else {
						fota_status = fota_info.getJSONObject(info_pos);
						status = fota_status.getString("update_status");  // firmware update status
						percent = fota_status.getString("update_percentage");
					}
					
					
					// An update that is ready, in progress or failed is resumed rather than
					// started fresh. A fota_id containing "dms:" selects the DSM path.
					if (status.compareTo("ready") == 0	||
						status.compareTo("progress") == 0	||
						status.compareTo("fail") == 0)
					{// start FOTA from previous status
						
						String fota_id = fota_status.getString("fota_id");
						if (fota_id.contains("dms:")) {
							startDSMFirmwareUpdate(row, status, percent);
						} else {
							startBlackVueFirmwareUpdate(row, status, percent);
						}
						
						return;
					}
					
					// When both firmwares are new, the user picks from a popup posted through
					// mHandler.
					if (row.getIsReleasedNewFirmware() && row.getIsReleasedNewDMCFirmware()) {// both are included
						final ListCameraRow temp_row = row;
						final String temp_status = status;
						final String temp_percent = percent;
						mHandler.post(new Runnable() {
			                     @Override
			                     public void run() {
			                         showPopup_FWUpdateAvailable(temp_row, temp_status, temp_percent);
			                     }
			             });
			             
					}else if (row.getIsReleasedNewFirmware()) {
						startBlackVueFirmwareUpdate(row, status, percent);						
					}else if (row.getIsReleasedNewDMCFirmware()) {	
						startDSMFirmwareUpdate(row, status, percent);
					}
				}
			}catch (JSONException e) {
				// A parse failure is reported as a server error.
				String err_msg = getString(R.string.error_server_error);
				mHandler.post(new Runnable() {
		            @Override
		            public void run() {
		            	alert_ok_dialog(err_msg);
		            }
		        });
				
			}    // end try
		}    // end if
	}
	
	public void showGotoCameraPermission() {
		showGotoPermissionSetting(getString(R.string.permission_camera_msg));
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Request codes pair with the checks: 800 camera, 900 location, 1000 microphone.
		switch (requestCode) {
		case 800:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showQrocdeScanView();
			}else {
				// If the camera is refused, fragment 12 is shown instead of the scanner.
				replaceFragment(12);
			}
			break;
			
		case 900:			
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Both location permissions are checked again, because only grantResults[0] is
				// tested above.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					cameraMapFragment.getGoogleMap().setMyLocationEnabled(true);
					usePhoneGPSInfo();
				}				
			}else {
				showGotoPermissionSetting(getString(R.string.permission_location_msg));
			}
			
			break;
		case 1000:			
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
					liveStartAction();
				}				
			}else {
				showGotoPermissionSetting(getString(R.string.permission_microphone_msg));
			}	
			break;			
		}		
	}
	
	private void showGotoPermissionSetting(String msg) {		
		
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent appDetailIntent = new Intent();
				appDetailIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				appDetailIntent.addCategory(Intent.CATEGORY_DEFAULT);
				appDetailIntent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
				// The activity is started from the application context, which requires
				// FLAG_ACTIVITY_NEW_TASK. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings
				// screen out of the back stack and recents list.
				appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				PTA_Application.getAppContext().startActivity(appDetailIntent);
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg, okListener, cancelListener);
		dialog.setButtonText(getString(R.string.permission_setting), getString(R.string.str_no));
		dialog.show();
	}
	
	public void gotoQRCodeScan() {
		// Fragment 0 is shown before the scanner opens, so that is where the user returns.
		replaceFragment(0);
		showQrocdeScanView();
	}
	
	@Override
	public void setMoveMapPosition(boolean value) {
		mMoveMapPosition = value;
	}
	
	@Override
	public boolean getMoveMapPosition() {
		return mMoveMapPosition;
	}
	
	@Override
	public void setActivityUIChange(int ui_mode, int action_bar, int under_line, int pading_percent) {
		
		// A value of -1 leaves that view unchanged. Mode 1 ignores visibility changes.
		if (action_bar != -1 && 
			mCurMode != 1) {
			mActionBar.setVisibility(action_bar);
		}
		
		if (under_line != -1 && 
			mCurMode != 1) {
			mActionBarUnderLine.setVisibility(under_line);
		}
	}
	
	@Override
	public void reqRangeGpsStart(boolean reqGpsPosStart, boolean changeMapType) {
		
		if (reqGpsPosStart) {
			// On a Google map the timer is stopped first. It restarts only when the map type
			// changed.
			if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
				stopReqRangeGpsSTimer();
			}
			
			if (changeMapType) {
				startReqRangeGpsSTimer();
				cameraMapFragment.initTouchUp();
			}
			
		}else {
			stopReqRangeGpsSTimer();
		}
	}
	
	@Override
	public void setSerialNumber(String serial_number) {
		mSerialNumber = serial_number;
	}
	
	@Override
	public void liveGpsDataTimer(int interval, boolean is_start) {
		if (is_start) {
			startLiveGpsDataTimer(interval);
		}else {
			stopLiveGpsDataTime();
		}
	}
}
