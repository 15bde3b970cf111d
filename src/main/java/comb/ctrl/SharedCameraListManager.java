/*
 * Parses a JSON list of shared cameras into one process-wide list of display rows.
 * setSharedCameraList rebuilds the static list in place: accepted cameras first, then cameras
 * still awaiting acceptance, and each group gets a header row only when it is non-empty. The count
 * of pending cameras is kept for getPendigCameraCnt. Callers hold the same ArrayList object
 * returned by getSharedCameraList, so a rebuild is visible to every holder, and unselectAll clears
 * the checkbox flag on every row, headers included.
 */
package comb.ctrl;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedCameraListManager {

	// Singleton //////////////////////////////
	private Context mContext = null;
	/**
	 * Created once by getSharedCameraListManager; the Context passed to later calls is ignored.
	 */
	private static SharedCameraListManager mSharedCameraListManager = null;
	private static ArrayList<SharedCameraInfo> mSharedCameraList = null;
	/**
	 * Number of non-accepted cameras from the last parse that got through the whole array; left
	 * unchanged when parsing throws.
	 */
	private int mPendingCameraCnt = 0;
	
	public SharedCameraListManager (Context context) {
		mContext = context;
		// The list is static but assigned here, so constructing another instance replaces it and
		// earlier references stop seeing updates.
		mSharedCameraList = new ArrayList<SharedCameraInfo>();
	}

	/**
	 * SharedCameraListManager singleton object 반환
	 *
	 * @return SharedCameraListManager singleton object
	 */
	public static SharedCameraListManager getSharedCameraListManager(Context context) {
		if (mSharedCameraListManager == null) {
			mSharedCameraListManager = new SharedCameraListManager(context);
		}
		
		return mSharedCameraListManager;
	}

	/**
	 * SharedCameraInfo 를 저장한 ArrayList 반환
	 *
	 * @return SharedCameraInfo를 저장한 ArrayList
	 */
	public ArrayList<SharedCameraInfo> getSharedCameraList() {  
		return mSharedCameraList;
	}

	/**
	 * CloudController로부터 받은 JSON 데이터에 포함된 SharedCameraInfo 객체 저장
	 *
	 * @param JSONString CloudController로부터 받은 JSON 데이터
	 *
	 * @return 설정 성공 여부
	 */
	public boolean setSharedCameraList(String JSONString) {
		try {
			// Expects {"shared bk_list": {"infos": [...]}}; a missing key or a wrongly typed value
			// throws JSONException and the method returns false.
			JSONObject j = new JSONObject(JSONString);
			JSONObject infoObject = j.getJSONObject("shared bk_list");
			JSONArray arr = infoObject.getJSONArray("infos");
			
			// Cleared before any element is read, so a JSONException on a later element leaves the
			// list empty and mPendingCameraCnt at its previous value.
			mSharedCameraList.clear();
			
			// Two buffers put accepted cameras ahead of invitations whatever their order in the
			// array, while each group keeps its JSON order.
			ArrayList<SharedCameraInfo> temp_accepted_list = new ArrayList<SharedCameraInfo>();
			ArrayList<SharedCameraInfo> temp_unaccepted_list = new ArrayList<SharedCameraInfo>();

			for (int i=0; i<arr.length(); i++) {
				JSONObject jsonObject = arr.getJSONObject(i);
				
				String serial = jsonObject.getString("psn");
				String deviceName = "";

				if (jsonObject.has("dev_name")) {
					deviceName = jsonObject.getString("dev_name");
				} else {
					// Without dev_name the name falls back to the last six characters of the
					// serial; a serial shorter than six characters makes substring throw
					// StringIndexOutOfBoundsException, which the JSONException catch does not
					// handle.
					deviceName = serial.substring(serial.length()-6);
				}

				boolean	isAgreeGps = false;
				if (jsonObject.has("agree_gps")) {
					// Only the exact string "on" sets the flag; any other value or a missing key
					// leaves it false.
					if (jsonObject.getString("agree_gps").compareTo("on") == 0) {
						isAgreeGps = true;
					}
				}

				boolean isActive = false;
				if (jsonObject.has("active")) {
					if (jsonObject.getString("active").compareTo("on") == 0) {
						isActive = true;
					}
				}
				String	server = "";
				if (jsonObject.has("lb_server_name")) {
					server = jsonObject.getString("lb_server_name");
				}

				// The port stays the string "1935" when lb_rtmp_port is absent, and the server
				// stays empty when lb_server_name is absent.
				String rtmp = "1935";
				if (jsonObject.has("lb_rtmp_port")) {
					rtmp = jsonObject.getString("lb_rtmp_port");
				}

				boolean isAcceptedCamera = false;
				// shared_status is required; any value other than "accept" files the camera under
				// the invitation header.
				if (jsonObject.getString("shared_status").compareTo("accept") == 0) {
					isAcceptedCamera = true;
					SharedCameraInfo info = new SharedCameraInfo(serial, deviceName, isAgreeGps, isActive, isAcceptedCamera, server, rtmp);
					temp_accepted_list.add(info);
				} else {
					isAcceptedCamera = false;
					SharedCameraInfo info = new SharedCameraInfo(serial, deviceName, isAgreeGps, isActive, isAcceptedCamera, server, rtmp);
					temp_unaccepted_list.add(info);
				}
			}
			
			// Example: two accepted and one pending give [accepted header, A1, A2, invitation
			// header, P1]; with none pending the list ends after A2 and the count becomes 0.
			if (temp_accepted_list.size() > 0) {
				SharedCameraInfo header_info = new SharedCameraInfo(SharedCameraInfo.SHARED_CAMERA_TYPE_HEADER_ACCEPTED);
				mSharedCameraList.add(header_info);
			}
			mSharedCameraList.addAll(temp_accepted_list);
			if (temp_unaccepted_list.size() > 0) {
				SharedCameraInfo header_info = new SharedCameraInfo(SharedCameraInfo.SHARED_CAMERA_TYPE_HEADER_INVITATION);
				mSharedCameraList.add(header_info);
			}
			mPendingCameraCnt = temp_unaccepted_list.size();
			mSharedCameraList.addAll(temp_unaccepted_list);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	/**
	 * SharedCameraInfo 클래스 정의. CloudController 로부터 받는 Shared camera 정보를 저장하기 위해 사용
	 *
	 */
	public static class SharedCameraInfo {
		/**
		 * SharedCameraInfo 객체의 rowType 을 저장하는 상수
		 *
		 */
		public static int SHARED_CAMERA_TYPE_HEADER_ACCEPTED = 1; // 일반 리스트에 사용되는 상수
		public static int SHARED_CAMERA_TYPE_HEADER_INVITATION = 2; // 일반 리스트에 사용되는 상수
		public static int SHARED_CAMERA_TYPE_CAMERA = 0; // 일반 리스트에 사용되는 상수

		/**
		 * Header rows carry only this value; camera rows always get SHARED_CAMERA_TYPE_CAMERA from
		 * the other constructor.
		 */
		private int rowType;
		private String serialNumber;
		private String deviceName;
		private boolean isAgreeGps;
		private boolean isActive;
		private boolean isAcceptedCamera;
		/**
		 * Checkbox state; starts false in both constructors and is reset by unselectAll.
		 */
		private boolean isSelected;
		private String lbServerName;
		private String lbRtmpPort;
		
		/**
		 * Header row: every string is empty and every flag false, so callers tell it apart from a
		 * camera only through getRowType.
		 */
		public SharedCameraInfo(int type) {
			rowType = type;
			this.isSelected = false;
			this.serialNumber = "";
			this.deviceName = "";
			this.isAgreeGps = false;
			this.isActive = false;
			this.isAcceptedCamera = false;
			this.lbServerName = "";
			this.lbRtmpPort = "";
		}

		public SharedCameraInfo(String serialNumber, String deviceName, boolean isAgreeGps, boolean isActive, boolean isAcceptedCamera, String server, String rtmp) {
			this.rowType = SHARED_CAMERA_TYPE_CAMERA;
			this.isSelected = false;
			this.serialNumber = serialNumber;
			this.deviceName = deviceName;
			this.isAgreeGps = isAgreeGps;
			this.isActive = isActive;
			this.isAcceptedCamera = isAcceptedCamera;
			this.lbServerName = server;
			this.lbRtmpPort = rtmp;
		}
		
		public int getRowType() { 
			return rowType; 
		}

		public String getSerialNumber() { 			
			return this.serialNumber;
		}

		public String getDeviceName() { 			
			return this.deviceName;
		}
		
		public boolean isAgreeGps() {
			return isAgreeGps;
		}
		
		public boolean isActive() {
			return isActive;
		}
		
		public boolean isAcceptedCamera() {
			return isAcceptedCamera;
		}
		
		public String getlbServerName() { 			
			return this.lbServerName;
		}

		public String getlbRtmpPort() { 			
			return this.lbRtmpPort;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		
		public boolean getSelected() {
			return this.isSelected;
		}
	}

	/**
	 * Count of invitations from the last completed setSharedCameraList, not counting the header
	 * row.
	 */
	public int getPendigCameraCnt()
	{
		return mPendingCameraCnt;
	}
	/**
	 * Shared camera 리스트의 모든 checkbox 항목을 uncheck 처리하라는 명령 수행
	 *
	 */
	public void unselectAll() {
		int size = mSharedCameraList.size();
		for (int i=0; i<size; i++) {
			SharedCameraInfo cameraInfo = mSharedCameraList.get(i);
			cameraInfo.setSelected(false);
		}
	}
	
}
