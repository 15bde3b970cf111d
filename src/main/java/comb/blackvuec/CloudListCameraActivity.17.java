package comb.blackvuec;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomEditTextDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
		CloudController.CloudControllerListener,
		CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener,
		CloudController.FileListListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener,
		ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		CloudController.CloudCtrFileDownloadProgressListener,
		AbsListView.OnScrollListener,
		CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener,
		SwipeRefreshLayout.OnRefreshListener {


	/**
	 * Ranges are written as UTF-16 surrogate pairs, so a character outside the Basic Multilingual
	 * Plane is matched as its two chars; the last two ranges are single-char ranges.
	 */
	private static final Pattern PATTERN = Pattern.compile(
			"[\ud83c\udf00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|"
			+ "[\u2600-\u26ff]|[\u2700-\u27bf]");

	private ActionBar mActionBar;
	private Handler mHandler;

	private int mCurMode;
	private int mCurListMode;
	private CloudController mCloudCtr;

	private ArrayList<ListCameraRow> mDeviceListArray;
	private int mLastTouchCamera;

	private boolean mMoveMapPosition;
	private CameraMap cameraMapFragment;
	private boolean mExperienceMode;

	private CloudPasswordController mCloudPasswordCtr;
	private boolean mIsGetOnlyMyCameraGpsData;
	private ArrayList<String> mMapGroupFilterArrayList;
	private CustomEditTextDialog mCameraNameChangeDialog;
	
	
	
	
	/**
	 * 401 shares the invalid-parameter text with 400. Any code not listed is reported as a failed
	 * change.
	 */
	private void showUserPasswordChangeErrorMsg(final int resultCode) {

		String msg = "";
		if(resultCode == 200)	msg = getString(R.string.user_password_change_success);
		else if(resultCode == 400) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 401) msg = getString(R.string.error_invalid_parameter);
		else msg = getString(R.string.user_password_change_fail);
		
		final String resultMsg = msg;
		
		// Posted through mHandler so the toast is shown on the handler's thread, not the caller's.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showCustomToast(CloudListCameraActivity.this, resultMsg);
			}
		});
	}
	
	
	/**
	 * 420 and 421 are camera-side states. Any code not listed is treated as a network error.
	 */
	private void showCameraSettingErrorMsg(final int resultCode) {
		
		String msg = "";
		if(resultCode == 200)	msg = getString(R.string.camera_setting_info_save_success);
		else if(resultCode == 400) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 401) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 420) msg = getString(R.string.camera_not_connect);
		else if(resultCode == 421) msg = getString(R.string.camera_busy);
		else msg = getString(R.string.network_error);
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showCustomToast(CloudListCameraActivity.this, resultMsg);
			}
		});
	}


	/**
	 * 402 shows the file-limit dialog in place of a text message. The two cancel codes show
	 * nothing at all.
	 */
	private void showFileDownloadErrorMsg(final int resultCode) {
		
		String msg = "";
		if(resultCode == 400) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 401) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 402) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					showFileLimitErrorMsg();					
				}
			});
			
			return;
		} else if(resultCode == 404) msg = getString(R.string.copy_to_internal_fail_overwrite);
		else if(resultCode == 422) msg = getString(R.string.camera_busy);
		else if(resultCode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL || resultCode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD_CANCEL) {
			msg = getString(R.string.message_cancel);
			return;
		}
		else msg = getString(R.string.file_download_fail);
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);				
			}
		});
	}
	
	
	/**
	 * 402 and 452 share the limit message. 1000 uses fixed English text, not a string resource.
	 */
	private void showReqFileUploadAlertMsg(final int resultCode)
	{
		String msg = "";
		if(resultCode == 200) msg = getString(R.string.copy_to_cloud_success_msg);
		else if(resultCode == 400) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 404) msg = getString(R.string.copy_to_cloud_fail_overwrite);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 401) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 402 || resultCode == 452) msg = getString(R.string.cloud_limit_error_msg);
		else if(resultCode == 409) msg = getString(R.string.blackvue_cloud_disconnected);
		else if(resultCode == 420) msg = getString(R.string.upload_file_exist);
		else if(resultCode == 422) msg = getString(R.string.camera_busy);
		else if(resultCode == 433) msg = getString(R.string.cloud_upload_list_limit_error);
		else if(resultCode == 434) msg = getString(R.string.file_already_queued);
		else if(resultCode == 1000) msg = "Upload request for disabled dashcam";
		else msg = getString(R.string.copy_to_cloud_error_msg);
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);		
			}
		});
		
		
	}
	
	
	/**
	 * 404 asks the user to refresh the list, because the file is no longer there.
	 */
	private void showFileNotExistErrorMsg(final int resultCode) {
		String msg = "";
		if(resultCode == 400) msg =  getString(R.string.error_invalid_parameter);
		else if(resultCode == 404) msg = getString(R.string.overwritten_file_refresh_file_list);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 409) msg = getString(R.string.blackvue_cloud_disconnected);
		else if(resultCode == 422) msg = getString(R.string.camera_busy);
		else msg = getString(R.string.can_not_fileplay);
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);				
			}
		});
		
	}
	
	

	private void showCheckCameraRegErrorMsg(
			final int resultCode,
			final String resultStr,
			final String message)
	{
		// Only purchase and limit errors go to the payment dialog, posted through mHandler; all
		// other codes go straight to showCloudResultMessage. resultStr must not be null.
		if(resultStr.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0 ||
				resultStr.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showCameraRegErrorGotoPaymentMsg(resultStr);
				}
			});
		}
		else
		{
			showCloudResultMessage(resultCode, resultStr, message);
		}
	}


	private void showAddBookmarkCameraErrorMsg(String errorCode, String msg)
	{
		// compareTo(...) == 0 is an exact, case-sensitive match.
		if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0)		
		{
			msg = getString(R.string.error_invalid_parameter);
		}
		else if(errorCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0)		
		{
			msg = getString(R.string.already_bookmarked_camera);
		}
		else if(errorCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)		
		{
			msg = getString(R.string.bookmarks_limit_reached);
		}
		else if(errorCode.compareTo("BC_ERR_SERVER") == 0)
		{
			msg = getString(R.string.error_server_error);
		}
		else if(errorCode.compareTo("BC_ERR_INVALID_DATA") == 0)
		{
			// For BC_ERR_INVALID_DATA with any other message, the server's own message text is
			// shown unchanged.
			if(msg.compareTo("Request to bookmark an invalid dashcam") == 0)
			{
				msg = getString(R.string.incorrect_camera_serial_number);
			}
			else if(msg.compareTo("It is not video share") == 0)
			{
				msg = getString(R.string.camera_is_private);
			}
			else if(msg.compareTo("It is not gps share") == 0)
			{
				msg = getString(R.string.camera_is_private);
			}
		}
		else
		{
			msg = getString(R.string.failed_to_add_bookmark);
		}
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);
			}
		});
		
	}
	


	/**
	 * BC_ERR_ALREADY_REQUESTED here maps to the no-bookmarks message.
	 */
	private void showRemoveBookmarkCameraErrorMsg(String errorCode)
	{
		String msg = "";
		if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0)		
		{
			msg =  getString(R.string.error_invalid_parameter);
		}
		else if(errorCode.compareTo("BC_ERR_SERVER") == 0)		
		{
			msg =  getString(R.string.error_server_error);
		}
		else if(errorCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0)		
		{
			msg =  getString(R.string.no_bookmarks);
		}
		else
		{
			msg =  getString(R.string.failed_to_remove_bookmark);
		}
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);
			}
		});	
	}



	/**
	 * A non-OK code gives a server-error or invalid-parameter dialog. An OK reply is read from
	 * "shared bk_action" and the result is shown as a toast.
	 */
	private void showReqShareCameraChangeMsg(String errorCode, String response)
	{
		String msg = "";
		JSONObject json;
		if(errorCode.compareTo("BC_ERR_OK") != 0)
		{
			if(errorCode.compareTo("BC_ERR_SERVER") == 0)	msg =  getString(R.string.error_server_error);
			else	msg =  getString(R.string.error_invalid_parameter);
			
			final String resultMsg = msg;
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					alert_ok_dialog(resultMsg);										
				}
			});
		}
		else
		{
			try
			{
				json = new JSONObject(response);
				JSONObject json_res = json.getJSONObject("shared bk_action");
				String result = json_res.getString("result");
				String action = json_res.getString("action");
				int resultInt = 0;
				
				// Only the exact string "true" counts as success.
				if(result.compareTo("true") == 0)	resultInt = 1;
				if(action.compareTo("accept") == 0)
				{
					msg = resultInt == 1 ? getString(R.string.shared_camera_confirmed) : getString(R.string.failed_to_confirm_shared_camera); 
				}
				else if(action.compareTo("remove") == 0)
				{
					msg = resultInt == 1 ? getString(R.string.shared_user_removed) : getString(R.string.failed_to_remove_shared_user);
				}
				
			}
			catch (JSONException e)	
			{
			}
			
			
			// An unknown action or a JSON parse failure leaves msg empty, and the toast is still
			// posted.
			final String resultMsg = msg;
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {										
					showToastMessage(resultMsg);
				}
			});
			
		}
	}


	/**
	 * Fleet users always get the maximum-dashcams notice, whatever the code. Other users get the
	 * billing offer only for BC_ERR_NEED_TO_PURCHASE.
	 */
	private void showCameraRegErrorGotoPaymentMsg(String errorCode)
	{
		boolean isFleetUser = false;
		String isFleetUserTypeInfoStr = mCloudPasswordCtr.getIsFleetUserTypeInfo();
		if(isFleetUserTypeInfoStr.compareTo("true") == 0)	isFleetUser = true;
		
		if(isFleetUser) {
			String message = getString(R.string.maximum_number_of_dashcams);				
			CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.icon_attention, "", message, true, false);
			customDialog.show();
		}
		else {
			if(errorCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)	{
				String message = getString(R.string.maximum_number_of_dashcams);				
				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.icon_attention, "", message, true, false);
				customDialog.show();
			}
			else if(errorCode.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0) {
				String message = getString(R.string.camera_reg_error_msg_2);				
				
				View.OnClickListener gotoPaymentListener = new View.OnClickListener() {
		    		public void onClick(View v) {
		    			
		    			Intent intent= new Intent(CloudListCameraActivity.this, InAppBillingActivity.class);
		    			// GOTO 400 is the value InAppBillingActivity receives for this entry
		    			// point.
		    			intent.putExtra("GOTO",400);
		        		startActivityForResult(intent, 0);
		    		}
		    	};
				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.icon_attention, "", message, gotoPaymentListener, true);
				customDialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
				customDialog.show();
			}
		}
	}

	/**
	 * The name is checked in this order: empty, length, disallowed characters. Each failure shows
	 * its own dialog and keeps the edit dialog open.
	 */
	public void showChangeCameraNameInputDialog(final String serial_number, String camera_name) {
    	
    	View.OnClickListener okListener = new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			String newName = mCameraNameChangeDialog.getEditText();
    			
    			if(newName.isEmpty()){
    				String message = getString(R.string.change_camera_name_message);
    				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, true, false);
    				customDialog.show();
    				return;
    			}
    			
    			boolean validName = check_valid_auth_string(newName);
    			if(!validName){
    				String message = getString(R.string.camera_name_wrong);
    				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, true, false);
    				customDialog.show();
    				return;
    			}
    			
    			boolean haveUnallowedChar = isHaveUnallowedCharacter(newName);
    			if(haveUnallowedChar){
    				String message = getString(R.string.camera_names_cannot_include_these_characters);
    				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, true, false);
    				customDialog.show();
    				return;
    			}
 
    			createCustomProgress("", CloudListCameraActivity.this.getResources().getString(R.string.please_wait));    			
    			mCloudCtr.reqCameraNameChange(serial_number, newName);
    			
    			// Title and row label are updated as soon as the request is sent, without waiting
    			// for the server reply. mLastTouchCamera must be a valid index into
    			// mDeviceListArray.
    			if(mCurMode == 0) {
    				if(mCurListMode == 101 || mCurListMode == 103) {
    					mActionBar.setTitle(newName);
    					mDeviceListArray.get(mLastTouchCamera).setLabel(newName);
    				}
    				
    			}
    		}
    	};
    	
    	View.OnClickListener cancelListener = new View.OnClickListener() {
    		public void onClick(View v) {
    		
    		}
    	};
    	
    	mCameraNameChangeDialog = new CustomEditTextDialog(CloudListCameraActivity.this, -1,
    			getString(R.string.change_camera_name_message), "", okListener, true);
    	mCameraNameChangeDialog.setEditText(camera_name);
    	mCameraNameChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mCameraNameChangeDialog.show();
    }
	
	/**
	 * Length is counted in UTF-16 chars, so a surrogate-pair symbol counts as 2. Accepts 5 to 32
	 * chars: "Car1" (4) fails, a 33-char name fails.
	 */
	private boolean check_valid_auth_string(String name){
		int len = name.length();
		
		if(len > 32) return false;
		if(len < 5) return false;
		
		return true;
	}

	/**
	 * Rejects text matched by PATTERN, backslashes and double quotes.
	 */
	private boolean isHaveUnallowedCharacter(String name){
		
		if(findEmojis(name)) return true;
		
		if(name.contains("\\")) return true;
		if(name.contains("\"")) return true;
		
		return false;
	}


	private boolean findEmojis(String chars)
	{
		Matcher matcher = PATTERN.matcher(chars);

		if (matcher.find())
			return true;

		return false;
	}

	private boolean fitBounds(JSONArray info) {
		return cameraMapFragment.fitBounds(info);
	}

	private void parsingJsonRangeGPSData(int curMode, String str) {
		
		JSONObject json;		
		
		try{
			json = new JSONObject(str);
						
			// Either zone key selects zone parsing; otherwise the reply must hold "device list".
			if(json.has("zone count") || json.has("myzone") )
			{				
				parsingJsonRangeGPSData_ZoneCount(curMode, str);
			}
			else
			{
				parsingJsonRangeGPSData_DeviceList(curMode, str);
			}
				
		} catch (JSONException e){
			PTA_Application.log("e", "totalonecloud", e.toString() );
			
		}
	}


	private void parsingJsonRangeGPSData_ZoneCount(int curMode, String str){
		JSONObject json;		
		JSONObject tempJson;		
		JSONArray info;	
		
		try{
			json = new JSONObject(str);
			PTA_Application.log("e", "CloudListCameraActivity", "parsingJsonRangeGPSData_ZoneCount    "+str);

			if(json.has("zone count"))
			{
				tempJson = json.getJSONObject("zone count");
				info = tempJson.getJSONArray("info");
				
				// The first reply after an only-my-camera request clears the flag; if it holds no
				// zones, a normal range request is made instead.
				if(mIsGetOnlyMyCameraGpsData)
				{
					mIsGetOnlyMyCameraGpsData = false;
					if(info.length() == 0)
					{
						getCurRangeGpsData();
						return;
					}
				}
				
				// When fitting is requested and fitBounds returns false, no zones from this reply
				// are drawn.
				if(mMoveMapPosition)
				{
					if(!fitBounds(info))
					{
						return;
					}
				}
				
				
				JSONObject device;		
				for(int i = 0 ;i < info.length() ; ++ i)
				{
					device = info.getJSONObject(i);
					String lat = device.getString("lat");
					String lng = device.getString("lng");
					String count = device.getString("count");
					String sharable = "";
					boolean shareVideo = false;
					// share_video is optional; only the exact value "on" enables video sharing.
					if(device.has("share_video")) {
						sharable = device.getString("share_video");
						if(sharable.compareTo("on") == 0)    shareVideo = true;
					}
					
					setZoneGPSData(lat, lng, count, false, shareVideo);
				}	
			}
			
			if(json.has("myzone") )
			{
				tempJson = json.getJSONObject("myzone");
				info = tempJson.getJSONArray("info");
				JSONObject device;		
				for(int i = 0 ;i < info.length() ; ++ i)
				{
					device = info.getJSONObject(i);
					String lat = device.getString("lat");
					String lng = device.getString("lng");
					String count = device.getString("count");
					setZoneGPSData(lat, lng, count, true, false);
				}
			}
			
			
		} catch (JSONException e){
			PTA_Application.log("e", "totalonecloud", e.toString() );
			
		}
	}

	private void parsingJsonRangeGPSData_DeviceList(int curMode, String str) {
		JSONObject json;		
		JSONObject tempJson;		
		JSONArray info;	
		
		try{
			json = new JSONObject(str);
			tempJson = json.getJSONObject("device list");
			info = tempJson.getJSONArray("info");
			
			if(mIsGetOnlyMyCameraGpsData)
			{
				mIsGetOnlyMyCameraGpsData = false;
				if(info.length() == 0)
				{
					getCurRangeGpsData();
					return;
				}
			}
			
			// Only-one and my-camera range modes never refit the map here.
			if(mMoveMapPosition && curMode != CloudController.CLOUD_RESULT_LIVE_RANGE_GPS_DATA_ONLY_ONE
					&& curMode != CloudController.CLOUD_RESULT_LIVE_MY_CAMERA_RANGE_GPS_DATA)
			{
				fitBounds(info);
				
				// If mMoveMapPosition is still set after fitting, the map is cleared and a new
				// range request replaces this batch, whose devices are not drawn.
				if(mMoveMapPosition) {
					cameraMapFragment.clearMap();
					mMoveMapPosition = false;
					getCurRangeGpsData();
					return;
				}
				
			}
			
			// Declared outside the loop, so an entry without dev_name or mode keeps the previous
			// entry's name, share_video and mode.
			String camera_name = "";
			String camera_mode = "0";
			String share_video = "on";
			
			JSONObject device;		
			for(int i = 0 ;i < info.length() ; ++ i)
			{
				device = info.getJSONObject(i);
				String psn = device.getString("psn");
				String lat = device.getString("latitude");
				String lng = device.getString("longitude");
				String speed = device.getString("speed");
				String active = device.getString("active");
				
				// an empty active value counts as active
				boolean isActive = true;
				if(active.isEmpty())
				{
					active = "on";
				}
				
				// Any value other than "on" marks the camera inactive.
				if(active.compareTo("on") == 0)
					isActive = true;
				else
					isActive = false;
				
				if(device.has("dev_name"))
				{	
					camera_name = device.getString("dev_name");	
					share_video = device.getString("share_video");
				}
				
				// Entries with an empty psn are skipped only after the name fields above have been
				// read.
				if(psn.isEmpty())	continue;
				
				if(device.has("mode"))
				{
					camera_mode = device.getString("mode");
				}
				setLiveGPSData(psn, camera_name, Float.parseFloat(lat), Float.parseFloat(lng), Float.parseFloat(speed), isActive, share_video, camera_mode);
			}	
			
		} catch (JSONException e){
			
		}
	}

	@Override
	public void liveRangeGPSData(int curMode, int requestCode, String result) {
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			String resultCode = json.getString("resultcode");
			String message = json.getString("message");

			if(resultCode.compareTo("BC_ERR_OK") == 0)
			{	
				final int curMode_ = curMode;
				
				// The response object is turned back into a string so it can be parsed later
				// inside the posted Runnable.
				final String range_gps_data = json.getJSONObject("response").toString();

				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						parsingJsonRangeGPSData(curMode_, range_gps_data);
					}
				});
				
				// Called directly, not through mHandler, so it can run before the posted parse.
				cameraMapFragment.initMapZoomingAndPositionChange();
			}	
			else if(resultCode.compareTo("BC_ERR_AUTHENTICATION") == 0)
			{
				// Authentication failure stops both GPS threads and returns result 999 with GOTO
				// 11 to the caller before finishing.
				mCloudCtr.setLiveGPSListener(null);
				mCloudCtr.stopLiveGPSThread();
				mCloudCtr.stopLiveRangeGPSThread();
				
				Intent intent = new Intent();
				intent.putExtra("GOTO", 11 );
				setResult(999, intent);
				finish();
			}
			else {				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						showToastMessage(getString(R.string.range_gps_data_fail));										
					}
				});
			}
		} catch (JSONException e) {
		} 
	}

	/**
	 * The group filter is re-read from the map fragment on every request.
	 */
	private void getRangeGPSData(boolean isRegionMoveMap) {
		String rangeData = cameraMapFragment.getRangeGPSData(isRegionMoveMap);
		mMapGroupFilterArrayList = cameraMapFragment.getSelectedGroupList();


		//min lat,max lat / min lng,max lng
		String minLatMaxLat = rangeData.substring(0, rangeData.indexOf("/"));
		String minLngmaxLng = rangeData.substring(rangeData.lastIndexOf("/")+1);

		if(mExperienceMode)
		{
			mCloudCtr.liveRangeGPSFreeMode(minLatMaxLat, minLngmaxLng);
		}
		else
		{
			if(cameraMapFragment == null || cameraMapFragment.isOnlyMyCameraDisplayMode())
			{
				if(mMoveMapPosition)
				{
					// With a pending map move in only-my-camera mode, an empty range and no group
					// filter are sent so the reply can be used to fit the map.
					mCloudCtr.liveRangeGPS("", "", null, isRegionMoveMap);
				}
				else
				{
					mCloudCtr.liveRangeGPS(minLatMaxLat, minLngmaxLng, mMapGroupFilterArrayList, isRegionMoveMap);
				}
			}
			else
			{
				mCloudCtr.liveRangeGPS(minLatMaxLat, minLngmaxLng, mMapGroupFilterArrayList, isRegionMoveMap);
			}
		}
	}
	private void getRange() {
		cameraMapFragment.getRange();
	}


}
