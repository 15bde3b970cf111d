package comb.blackvuec;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.util.Comparator;
import java.util.regex.Pattern;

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
		SwipeRefreshLayout.OnRefreshListener{

	private Handler mHandler;
	private ActionBar mActionBar;
	private View mActionBarUnderLine;
	private CloudController mCloudCtr;
	private String mSerialNumber;
	private boolean mIsResume = false;
	private boolean mExperienceMode = false;
	String interiorPattern;
	String optionPattern;

	/**
	 * Stops the live GPS threads off the UI thread, then restores the list screen in portrait. The
	 * String constructor selects the map-marker path, and the int constructor selects a follow-up
	 * mode, where -1 means none.
	 */
	public class BackFromMapAsyncTask extends AsyncTask<Void, String, Void> {
		
		private String serialNum = "";
		private int gotoMode = -1;

		BackFromMapAsyncTask(int gotoMode) {
			this.gotoMode = gotoMode;
		}
		
		BackFromMapAsyncTask(String serialNum) {
			this.serialNum = serialNum;
		}

		@Override
		protected void onCancelled() { }

		@Override
		protected void onPostExecute(Void result) {
			// Only the other branch dismisses the progress shown in onPreExecute.
			if(!serialNum.isEmpty()) {
				// This passes the activity's mSerialNumber, not the serialNum this task was built
				// with.
				mapMarkerTouch(mSerialNumber);
			} else {
				// The fragment is only replaced while the activity is resumed and not in
				// experience mode.
				if( mIsResume == true && !mExperienceMode) {
					replaceFragment(0);
				}
				destroyCustomProgress();
				// The action bar is shown again while still in landscape, before portrait is
				// forced below.
				if(getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE){
					mActionBar.setVisibility(View.VISIBLE);
					mActionBarUnderLine.setVisibility(View.VISIBLE);
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if(!mExperienceMode) {
					if(gotoMode == 13){
						createCustomProgress("", getResources().getString(R.string.please_wait));
						// Posting defers live play until after onPostExecute returns, with a fresh
						// progress dialog shown. The GPS listener is cleared again before
						// starting.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCloudCtr.setLiveGPSListener(null);
								startLivePlay(true);
							}
						});
					}
				} else {
					// In experience mode the requested mode is opened directly instead of starting
					// live play.
					if( gotoMode != -1 ) {
						gotoMode(gotoMode);
					}
				}

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			createCustomProgress("", getResources().getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both GPS threads are stopped here, before onPostExecute touches the UI.
			mCloudCtr.setLiveGPSListener(null);
			mCloudCtr.stopLiveGPSThread();
			mCloudCtr.stopLiveRangeGPSThread();
			return null;
		}
	}
	
	class FileNameAlphaComparator implements Comparator<String>{
		  public int compare(String object1, String object2){
				// Null names sort after every non-null name, and two nulls are equal.
				if(object1 == null || object2 == null ) {
					if( object1 == null ) {
						if( object2 == null )
							return 0;
						else
							return 1;
					} else if( object2 == null )
						return -1;
					else
						return 0;
				}
				int ret = -1;
				 
			    // Both names need more than 15 characters for the prefix rule. The first 15 are
			    // compared case-insensitively, so two names with the same prefix fall into the
			    // tie-break below.
			    if (object1.length() > 15 && object2.length() > 15 ) {  // 이벤트 포멧 검사 및 순서 변경.
				    String newObj1 = object1.substring(0, 15);
				    String newObj2 = object2.substring(0, 15);
					if( newObj1.compareToIgnoreCase(newObj2) == 0 ) {

						// Interior event
						if( Pattern.matches(interiorPattern, getFileNameForPatternCheck(object1)) == true ){
							ret = 3;
						}
						else if( Pattern.matches(interiorPattern, getFileNameForPatternCheck(object2)) == true ) {
							ret = -3;
						}
						// Option Event
						else if( Pattern.matches(optionPattern, getFileNameForPatternCheck(object1)) == true ) {
							ret = 3;
						}
						else if( Pattern.matches(optionPattern, getFileNameForPatternCheck(object2)) == true ) {
							ret = -3;
						}
						else {
							try {
								ret = object1.compareToIgnoreCase(object2);
							} catch (NullPointerException e) {
							}
						}

					}
					else {
						try {
							ret = object1.compareToIgnoreCase(object2);
						} catch (NullPointerException e) {
						}
						// different timestamps sort in descending order
						ret = ret * (-1);
					}
			    }
			    else {
					try {
						ret = object1.compareToIgnoreCase(object2);
					} catch (NullPointerException e) {
					}
					ret = ret * (-1);
				}
			    
			    // Any result from compareToIgnoreCase or the ±3 markers is clamped to -1, 0 or 1.
			    // For example, "b" vs "a" gives 1, which becomes -1 after negation, so "b" sorts
			    // first.
			    if(ret >= 1) {
			    	ret = 1;
			    }
			    else if(ret <= -1) {
			    	ret = -1;
			    }
			    else if(ret == 0) {
			    	ret = 0;
			    }
			    
			    return ret;
		  }
	}
	
	class FileRowAlphaComparator implements Comparator<ListFileRow>{
		
		  public int compare(ListFileRow object1, ListFileRow object2){
			  // A null row throws here before the null-label handling below.
			  String obj1Lbl = object1.getLabel();
			  String obj2Lbl = object2.getLabel();
			  
			  if(obj1Lbl == null || obj2Lbl == null ) {
					if( obj1Lbl == null ) {
						if( obj2Lbl == null )
							return 0;
						else
							return 1;
					} else if( obj2Lbl == null )
						return -1;
					else
						return 0;
				}
			  int ret = -1;
			  
			  // This mirrors FileNameAlphaComparator but keys on row labels and applies only the
			  // interior rule, tested on obj1Lbl alone. An option-pattern match does not move a
			  // row here.
			  if (obj1Lbl.length() > 15 && obj2Lbl.length() > 15 ) {  // 이벤트 포멧 검사 및 순서 변경.
				    String newObj1 = obj1Lbl.substring(0, 15);
				    String newObj2 = obj2Lbl.substring(0, 15);
					if( newObj1.compareToIgnoreCase(newObj2) == 0 ) {

						// Interior event
						if( Pattern.matches(interiorPattern, getFileNameForPatternCheck(obj1Lbl)) == true ) {
								ret = 3;
						}
						else {
							try {
								ret = obj1Lbl.compareToIgnoreCase(obj2Lbl);
							} catch (NullPointerException e) {
							}
						}

					}
					else {
						try {
							ret = obj1Lbl.compareToIgnoreCase(obj2Lbl);
						} catch (NullPointerException e) {
						}
						// different timestamps sort in descending order
						ret = ret * (-1);
					}
			    }
			  else {
				  try {
					  ret = obj1Lbl.compareToIgnoreCase(obj2Lbl);
				  } catch (NullPointerException e) {
				  }
				  ret = ret * (-1);
			  }
			    
			    if(ret >= 1) {
			    	ret = 1;
			    }
			    else if(ret <= -1) {
			    	ret = -1;
			    }
			    else if(ret == 0) {
			    	ret = 0;
			    }
		    
		    return ret;
		  }
	}

	public class ListCameraAdapter extends ArrayAdapter<ListCameraRow> implements PinnedSectionListView.PinnedSectionListAdapter {

		/**
		 * Four view types match the rowType values 0 to 3 set by the ListCameraRow constructors.
		 */
		@Override
		public int getViewTypeCount() {
		    return 4;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return false;
		}
	}
	
	/**
	 * View holder cached per list row. rowType records which layout the row was inflated for.
	 */
	private class rowHolder {
		ImageView thumbView;
		View thumbView_bg;
		View spaceView;
		ImageView icon;
		Button menu;
		Button refresh;
		Button snsLive;
		TextViewNanumFont label;
		TextViewNanumFont expLabel;
		TextViewNanumFont fileName_date;
		TextViewNanumFont fileName_time;
		TextViewNanumFont modelName;
		TextViewNanumFont eventTypeDetailMessage;
		ProgressBar progress = null;
		CheckBox listOpen = null;
		CheckBox selectCheckBtn;
		ImageView fileTypeIcon;
		ImageView cameraTypeIcon;
		ImageView imgSignalSensitivity;
		int pos;
		boolean valid;
		
		int rowType = 0;
	};
	
	/**
	 * rowType depends on the constructor: 0 for an icon/label/groupType row, 2 for the no-argument
	 * row, 3 for a group row, and the field default 1 for the camera constructors unless passed
	 * explicitly.
	 */
	public static class ListCameraRow implements Cloneable {
		private int icon;
		private String label;
		private int rowType = 1;
		private int cameraMode = -1;
		private int cameraType = -1;
		private int groupType = -1;
		private boolean isSelected = false;
		private String serialNumber = "";
		private boolean valid = true;
		private String model = "";
		private int channel = 1;
		private String cameraName = "";
		private int mode = 0;
		private String server_name = "";
		private String http_port = "0";
		private String rtmp_port = "0";
		private boolean share_video = true;
		private boolean share_audio = true;
		private boolean share_dev_name = true;
		private boolean share_gps = true;
		private boolean share_event_file_to_event_map = true;
		private boolean use_gps_allow = true;
		private String fw_version = "";		
		private int cameraShareCnt = 0;
		private String streamurl = "";
		private String snstype = "";
		private String uploadServer = "";
		private String uploadPort = "";
		private String language = "";
		private String curHotspot = "";

		private boolean isSupportModelCloudFOTA = false;
		private String newFirmwareVersion = "";
		private String cloudFOTAVersion = "";
		private boolean isSupportFirmwareCloudFota = false;
		private boolean isReleasedNewFirmware = false;

		private String newDmcFirmwareVersion = "";
		private boolean isReleasedNewDmcFirmware = false;
		
		private int signalSensitivity = -1;
		private String communicationIdentifier = "";

		/* group */
		private String groupmanagementId = "";
		private String groupRegDate = "";
		private int groupDeviceCount = 0;
		/*DMC*/
		private String dmcType = "";
		private String dmcVersion = "";
		
		public ListCameraRow(){
			rowType = 2;
		}
		
		public ListCameraRow(int rowType){
			this.rowType = rowType;
		}
		
		public ListCameraRow(int icon, String label, int groupType){
			this.icon = icon;
			this.label = label;
			rowType = 0;
			this.groupType = groupType;
		}
		
		// My Camera item
		public ListCameraRow(String model, int iconId, String label, String serialNumber, 
				int mode, String serverName, String httpPort, String rtmpPort, boolean shareVideo, 
				boolean shareAudio, boolean shareDevName, boolean shareUseGpsAllow, String fw_version) {
			this.model = model;
			icon = iconId;
			this.label = label;
			this.cameraMode = mode;
			this.serialNumber = serialNumber;
			// The channel count is derived from the model rather than passed in, so model must be
			// assigned first.
			this.channel = PTA_Application.getChannelCountOfCamera(this.model);
			this.server_name = serverName;
			this.http_port = httpPort;
			this.rtmp_port = rtmpPort;
			this.share_video = shareVideo;
			this.share_audio = shareAudio;
			this.share_dev_name = shareDevName;
			this.use_gps_allow = shareUseGpsAllow;
			this.fw_version = fw_version;
		}
		
		// Shared Camera item
		public ListCameraRow(String valid, String model, int iconId, String label, String serialNumber, 
				int mode, String serverName, String httpPort, String rtmpPort, boolean shareVideo, 
				boolean shareAudio, boolean shareDevName, boolean shareUseGpsAllow, String fw_version) {
			// Only the exact, case-sensitive string "valid" keeps the row valid. An empty string
			// or any other text marks it invalid, and a null throws NullPointerException.
			if(valid.isEmpty() || valid.compareTo("valid") != 0 ){
				this.valid = false;
			}
			this.model = model;
			icon = iconId;
			this.label = label;
			this.cameraMode = mode;
			this.serialNumber = serialNumber;
			this.channel = PTA_Application.getChannelCountOfCamera(this.model);
			this.server_name = serverName;
			this.http_port = httpPort;
			this.rtmp_port = rtmpPort;
			this.share_video = shareVideo;
			this.share_audio = shareAudio;
			this.share_dev_name = shareDevName;
			this.use_gps_allow = shareUseGpsAllow;
			this.fw_version = fw_version;
		}
		
		// Shared Camera item
		public ListCameraRow(String valid, String model, int iconId, String label, String serialNumber, 
				int mode, String serverName, String httpPort, String rtmpPort, boolean shareVideo, 
				boolean shareAudio, boolean shareDevName, boolean shareGPS, boolean shareUseGpsAllow, String fw_version, 
				String uploadServer, String uploadPort, String language, String curHotspot, String dmcType, String dmcVersion) {
			if(valid.isEmpty() || valid.compareTo("valid") != 0 ){
				this.valid = false;
			}
			this.model = model;
			icon = iconId;
			this.label = label;
			this.cameraMode = mode;
			this.serialNumber = serialNumber;
			this.channel = PTA_Application.getChannelCountOfCamera(this.model);
			this.server_name = serverName;
			this.http_port = httpPort;
			this.rtmp_port = rtmpPort;
			this.share_video = shareVideo;
			this.share_audio = shareAudio;
			this.share_dev_name = shareDevName;
			this.share_gps = shareGPS;
			this.use_gps_allow = shareUseGpsAllow;
			this.fw_version = fw_version;
			this.uploadServer = uploadServer;
			this.uploadPort = uploadPort;
			this.language = language;
			this.curHotspot = curHotspot;
			this.dmcType = dmcType;
			this.dmcVersion = dmcVersion;
		}

		// GroupCamera item
		public ListCameraRow(String groupmanagementId, String cameraName, String groupRegDate, int groupDeviceCount) {
			rowType = 3;
			this.groupmanagementId = groupmanagementId;
			this.label = cameraName;
			this.groupRegDate = groupRegDate;
			this.groupDeviceCount = groupDeviceCount;
		}
		
		public void setIconId(int iconId){
			this.icon = iconId;
		}

		
	    public void setSelected(boolean value){
	    	isSelected = value;
	    }
	    
	    public boolean isSelected(){
	    	return isSelected;
	    }
	    
	    public String getSerialNumber(){
	    	return serialNumber;
	    }
	    
	    public void setLabel(String label){
	    	this.label = label;
	    }
	    
	    public String getLabel(){
	    	return label;
	    }
	    
	    public int getCameraType(){
	    	return cameraType;
	    }
	    
	    public int getGroupType(){
	    	return groupType;
	    }
	    
	    /**
	     * This returns cameraMode, which the constructors set from their mode argument. The mode
	     * field is never written here.
	     */
	    public int getMode(){
	    	return cameraMode;
	    }
	    
	    public String getModel(){
	    	return model;
	    }
	    
	    public int getChannel(){
	    	return channel;
	    }
	    
	    public String getCameraName(){
	    	return cameraName;
	    }
	    
	    public String getServerName(){
	    	return server_name;
	    }
	    
	    public String getHttpPort(){
	    	return http_port;
	    }
	    
	    public String getRtmpPort(){
	    	return rtmp_port;
	    }
	    
	    
	    public int getRowType(){
	    	return rowType;
	    }
	    
	    public void setShareInfo_video(boolean share) {
			this.share_video = share;
		}
	    
	    public void setShareInfo_Audio(boolean share) {
			this.share_audio = share;
		}
	    
	    public void setShareInfo_Dev_Name(boolean share) {
	    	this.share_dev_name = share;
	    }
	    
	    public void setShareInfo_Gps(boolean share) {
	    	this.share_gps = share;
	    }
	    
	    public void setShareInfo_EventFileToEventMap(boolean share_event_file_to_event_map) {
			this.share_event_file_to_event_map = share_event_file_to_event_map;
		}
	    
	    public boolean getShareVideoInfo() {
	    	return this.share_video;
	    }

	    public boolean getShareAudioInfo(){
	    	return this.share_audio;
	    }
	    
	    public boolean getShareDevNameInfo(){
	    	return this.share_dev_name;
	    }
	    
	    public boolean getShareGpsInfo(){
	    	return this.share_gps;
	    }
	    
	    public boolean getUseGpsAllowInfo(){
	    	return this.use_gps_allow;
	    }
	    
	    public boolean getShareEventFileToEventMapAllowInfo() {
	    	return this.share_event_file_to_event_map;
	    }
	    
	    public void setUseGpsAllowInfo(boolean share){
	    	this.use_gps_allow = share;
	    }
	    
	    public String getFWVersion(){
	    	return this.fw_version;
	    }
	    
	    public String getNewFWVersion(){
	    	return this.newFirmwareVersion;
	    }
	    
	    public boolean isValid(){
	    	return this.valid;
	    }

		public int getCameraShareCount(){
			return this.cameraShareCnt;
		}
		
		public void setSNSInfo(String streamurl, String snstype){
			this.streamurl = streamurl;
			this.snstype = snstype;
		}
		
		public String getStreamUrl() {
			return this.streamurl;
		}
		
		public String getSNSType() {
			return this.snstype;
		}

		public String getUploadServer() {
			return this.uploadServer;
		}
		
		public String getUploadPort() {
			return this.uploadPort;
		}
		
		public void setSignalSensitivity(int value){
			this.signalSensitivity = value;
		}
		
		public int getSignalSensitivity(){
			return this.signalSensitivity;
		}
		
		public void setCommunicationIdentifier(String value){
			this.communicationIdentifier = value;
		}
		
		public String getCommunicationIdentifier(){
			return this.communicationIdentifier;
		}

		public void setNewFirmwareVersion(boolean isSupportModel, String newFirmwareVersion, String cloudFOTAVersion){
			this.newFirmwareVersion = newFirmwareVersion;
			this.cloudFOTAVersion = cloudFOTAVersion;
			this.isSupportModelCloudFOTA = isSupportModel;
			// Both flags are only computed when the model supports cloud FOTA and the current, new
			// and FOTA version strings are all non-empty. Otherwise both flags are forced false.
			// fw_version must already be set by a constructor.
			if( this.isSupportModelCloudFOTA == true && this.cloudFOTAVersion != null && !this.cloudFOTAVersion.isEmpty() 
					&& this.newFirmwareVersion != null && !this.newFirmwareVersion.isEmpty() 
					&& this.fw_version != null && !this.fw_version.isEmpty()) {
				// A string that fails Float.parseFloat falls back to 1. For example, fw "abc" with
				// new "1.5" compares 1.5 > 1, so a new firmware counts as released.
				float curCloudFOTAVersion = 1;
				float curNewFirmwareVersion = 1;
				float curFWVersion = 1;
				try {
					curCloudFOTAVersion = Float.parseFloat(this.cloudFOTAVersion);
				} catch (NumberFormatException nfe) {
				}
				try {
					curNewFirmwareVersion = Float.parseFloat(this.newFirmwareVersion);
				} catch (NumberFormatException nfe) {
				}
				try {
					curFWVersion = Float.parseFloat(this.fw_version);
				} catch (NumberFormatException nfe) {
				}
				// Versions compare as floats, not component by component. "1.013" > "1.012" marks
				// a release, but "1.10" parses to 1.1 and counts as older than "1.9".
				if( Float.compare(curNewFirmwareVersion, curFWVersion) > 0 ) {
					this.isReleasedNewFirmware = true;
				} else {
					this.isReleasedNewFirmware = false;
				}
				// FOTA is supported when the current firmware is at or above the FOTA minimum. For
				// example, FOTA "1.010" with fw "1.010" gives true.
				if( Float.compare(curCloudFOTAVersion, curFWVersion) <= 0 ) {
					this.isSupportFirmwareCloudFota = true;
				} else {
					this.isSupportFirmwareCloudFota = false;
				}
			}
			else {
				this.isReleasedNewFirmware = false;
				this.isSupportFirmwareCloudFota = false;
			}
		}

		public void setNewDmcFirmwareVersion(String newDmcFirmwareVersion){
			this.newDmcFirmwareVersion = newDmcFirmwareVersion;

			// dmcType and dmcVersion are only filled by the 21-argument constructor, so rows built
			// any other way always end with isReleasedNewDmcFirmware false.
			if(this.newDmcFirmwareVersion != null && !this.newDmcFirmwareVersion.isEmpty() && this.dmcType != null && !this.dmcType.isEmpty()
					&& this.dmcVersion != null && !this.dmcVersion.isEmpty()) {
				float curNewDmcFirmwareVersion = 1;
				float curDmcVersion = 1;
				try {
					curNewDmcFirmwareVersion = Float.parseFloat(this.newDmcFirmwareVersion);
				} catch (NumberFormatException nfe) {
				}
				try {
					curDmcVersion = Float.parseFloat(this.dmcVersion);
				} catch (NumberFormatException nfe) {
				}
				if(Float.compare(curNewDmcFirmwareVersion, curDmcVersion) > 0) {
					this.isReleasedNewDmcFirmware = true;
				}else{
					this.isReleasedNewDmcFirmware = false;
				}
			}else{
				this.isReleasedNewDmcFirmware = false;
			}
		}

		public boolean getIsSupportModelCloudFOTA() {
			return this.isSupportModelCloudFOTA;
		}

		public String getNewFirmwareVersion() {
			return this.newFirmwareVersion;
		}

		public String getCloudFOTAVersion() {
			return this.cloudFOTAVersion;
		}

		public boolean getIsReleasedNewFirmware() {
			return this.isReleasedNewFirmware;
		}

		public boolean getIsSupportFirmwareCloudFota() {
			return this.isSupportFirmwareCloudFota;
		}
		
		public String getFWLanguage(){
	    	return this.language;
	    }
		
		/**
		 * This is a field-by-field shallow copy. It returns null only if super.clone throws.
		 */
		public Object clone() {  
	
	        Object obj = null;  
	
	        try {  
	
	            obj = super.clone();  
	        } catch(Exception ex) {  
	
	        }  
	
	        return obj;  
	    }
		
		public String getGroupmanagementId() {
			return groupmanagementId;
		}
		
		public String getCurHotSpot(){
			return curHotspot;
		}

		public String getDMCType(){
			return dmcType;
		}

		public String getDMCVersion(){
			return dmcVersion;
		}

		public String getNewDMCVersion(){
			return this.newDmcFirmwareVersion;
		}

		public boolean getIsReleasedNewDMCFirmware(){
			return this.isReleasedNewDmcFirmware;
		}
	}
}
