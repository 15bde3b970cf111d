package comb.blackvuec;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import comb.android.etc.INIFile;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation" })
public class CloudListCameraActivity
  extends AppCompatActivity
  implements View.OnTouchListener, CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener, CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener
{
  private PinnedSectionListView lvListCamera;
  private CloudController mCloudCtr;
  private String mCameraLabel;
  private ArrayList<ListCameraRow> mDeviceListArray;
  private ArrayList<ListFileRow> mFileListArray;
  private ArrayList<ListFileRow> mLiveEventUploadFileList;
  private ArrayList<ListFileRow> mCameraFileList;
  private ArrayList<ListFileRow> mCloudFileList;
  private boolean mIsSharedCameraTouch;
  private int mLastTouchCamera;
  private String mSerialNumber;
  private Timer mStartLiveGpsDataTimer;
  private int mSelectFileListType;
  private boolean isMapMarkerTouch;
  private boolean oneThumbnailFileDownload;
  private Handler mHandler;
  
  public static class ServerInfo
  {
    public  String serialNum;
    public  String active;
    public String devName; 
    public String serverName;
    public String httpPort;
    public String rtmpPort;
    /**
     * These two default to "", so they are never null unless set to null.
     */
    public String modelName = "";
    public String communicationIdentifier = "";
    
    public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort, String rtmpPort)
    {
      this.serialNum = serialNum;
      this.active    = active;
      this.devName   = devName;
      this.serverName = serverName;
      this.httpPort = httpPort;
      this.rtmpPort = rtmpPort;
    }
    
    public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort, String rtmpPort, String communicationIdentifier)
    {
      this.serialNum = serialNum;
      this.active    = active;
      this.devName   = devName;
      this.serverName = serverName;
      this.httpPort = httpPort;
      this.rtmpPort = rtmpPort;
      this.communicationIdentifier = communicationIdentifier;
    }
    
    public void setModelName(String str)
    {
      this.modelName = str;
    }
  }
  

  public void cloudThumbnailReceive(int request, int result, String download_filename)
  {
    // 1011: thumbnail download succeeded, 1012: thumbnail download failed
    if (result == 1011)
    {
      String str = "CloudListCameraActivity";
      PTA_Application.log("i", str, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS    " + download_filename);
      

      int count = mFileListArray.size();
      


      String filename = RemoveExtension(download_filename);
      



      // View work is posted to mHandler rather than done on the thread that delivered the download
      // result.
      mHandler.post(new Runnable()
      {

		
		public void run()
		{
          int firstPosition = lvListCamera.getFirstVisiblePosition(); 
          // This is the number of visible children. With first 4 and last 9 that is 6, and child
          // indexes 0 to 5 map to adapter positions 4 to 9.
          int wantedChild = lvListCamera.getLastVisiblePosition() - firstPosition + 1;
          
        
          
          for (int i = 0 ; i < wantedChild ; i++) {
            View wantedView = lvListCamera.getChildAt(i);
            // Each visible child is passed back to the adapter as convertView, so the existing
            // views are rebound with the new thumbnail. The whole list is not reloaded.
            View actualUpdatedView = lvListCamera.getAdapter().getView(firstPosition + i, wantedView, lvListCamera);
            String str = "CloudListCameraActivity";
            PTA_Application.log("i", str, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS    " + i + "    " + firstPosition);
          }
		}
      });


    }
    else if ((result == 1012) && (oneThumbnailFileDownload))
    {

    	mHandler.post(new Runnable()
	      {
		    
			public void run()
	        {
			  showToastMessage(getString(R.string.thumbnail_file_download_fail));
	        }
	      });
      
    }
    
    // The flag is cleared after the first result, whatever it was. So the progress dialog is
    // dismissed once, and later failures show no toast.
    if (oneThumbnailFileDownload) {
      destroyCustomProgress();
      oneThumbnailFileDownload = false;
    }
  }
  
  public String RemoveExtension(String s) {
    // This cuts at the last dot, so "a.b.mp4" becomes "a.b". With no dot, lastIndexOf gives -1 and
    // substring throws.
    return s.substring(0, s.lastIndexOf('.'));
  }
  




  public static ServerInfo parsingJsonServerInfoData(String jsonString)
  {
    String psn = "";String active = "";String share_dev_name = "";String serverName = "";String httpPort = "";String rtmpPort = "";String communication_identifier = "";
    
    try
    {
      JSONObject jsonObject = new JSONObject(jsonString);
      




      JSONObject deviceinfo = jsonObject.getJSONObject("device info");
      String model = deviceinfo.getString("model");
      psn = deviceinfo.getString("psn");
      active = deviceinfo.getString("active");
      String devName = deviceinfo.getString("dev_name");
      serverName = deviceinfo.getString("lb_server_name");
      httpPort = deviceinfo.getString("lb_http_port");
      rtmpPort = deviceinfo.getString("lb_rtmp_port");
      
      // The results are discarded, but a missing "share_video" or "share_audio" key still throws.
      // The method then returns null.
      deviceinfo.getString("share_video");
      deviceinfo.getString("share_audio");
      // The device name is hidden when sharing of the name is off
      share_dev_name = deviceinfo.getString("share_dev_name").equals("off") ? "" : devName;
      if (deviceinfo.has("communication_identifier")) {
        communication_identifier = deviceinfo.getString("communication_identifier");
      }
      
      ServerInfo serverInfo = 
        new ServerInfo(psn, active, share_dev_name, serverName, httpPort, rtmpPort, communication_identifier);
      serverInfo.setModelName(model);
      return serverInfo;
			
    }
    catch (JSONException e)
    {
      PTA_Application.log("e", "totalonecloud", e.toString());
    }
    // Any missing key or bad JSON gives null. otherCameraMarkerTouch answers null with a retry
    // toast.
    return null;
  }
  



  private void otherCameraMarkerTouch(ServerInfo param)
  {
    if (param != null) {
      // Only an exact "on" starts live play. Any other value is treated as disconnected.
      if (param.active.compareTo("on") == 0) {
        mSerialNumber = param.serialNum;
        mCameraLabel = param.devName;
        mCloudCtr.setCameraServer(mSerialNumber, param.serverName, param.httpPort, param.rtmpPort);
        mCloudCtr.setSerialNumber(mSerialNumber);
        mCloudCtr.setLiveGPSListener(null);
        isMapMarkerTouch = true;
        
        HashMap<String, CameraMap.MarkerData> markersHashMap = CameraMap.getMarkersHashMap();
        // If markers exist but none matches this serial number, no live play starts.
        if (markersHashMap != null && markersHashMap.size() > 0)
        {
          CameraMap.MarkerData markerData = (CameraMap.MarkerData) markersHashMap.get(mSerialNumber);
          if (markerData != null) {
            startLivePlay(false, markerData.getMarkerPosition_lat(), markerData.getMarkerPosition_lon(), getZoomLevel());
          }
        }
        else
        {
          // With no markers at all, live play starts without a map position.
          isMapMarkerTouch = false;
          startLivePlay(false);
        }
      } else {
        // The flag is cleared here too, because the return skips the reset at the end.
        mIsSharedCameraTouch = false;
        PTA_Application.showCustomToast(this, getString(R.string.blackvue_cloud_disconnected));
        return;
      }
    }
    else
    {
      PTA_Application.showCustomToast(this, getString(R.string.live_fail) + "\n" + getString(R.string.please_try_again));
    }
    mIsSharedCameraTouch = false;
  }
 
  private ArrayList<ListFileRow> getSelectedFileList()
  {
    ArrayList<ListFileRow> selectedList = new ArrayList<>();
    
    if (mCameraFileList != null)
    {
      int i = 0; for (int size = mCameraFileList.size(); i < size; i++)
      {
        ListFileRow cameraRow = (ListFileRow)mCameraFileList.get(i);
        if (cameraRow.isSelected)
        {

          // Selected rows are added as clones, not the rows themselves, in the order camera,
          // cloud, then live event.
          selectedList.add((ListFileRow)cameraRow.clone());
        }
      }
    }
    if (mCloudFileList != null)
    {
      int i = 0; for (int size = mCloudFileList.size(); i < size; i++)
      {
        ListFileRow cloudRow = (ListFileRow)mCloudFileList.get(i);
        if (cloudRow.isSelected)
        {

          selectedList.add((ListFileRow)cloudRow.clone());
        }
      }
    }
    if (mLiveEventUploadFileList != null)
    {
      int i = 0; for (int size = mLiveEventUploadFileList.size(); i < size; i++)
      {
        ListFileRow liveEventRow = (ListFileRow)mLiveEventUploadFileList.get(i);
        if (liveEventRow.isSelected)
        {

          selectedList.add((ListFileRow)liveEventRow.clone());
        }
      }
    }
    return selectedList;
  }
  
  // Returns the selected count, negated when no selectable row is left unselected
  public int getSelectedFileCount()
  {
    int selectedCount = 0;
    
    int hasUnselected = 0;
    int result = 0;
    if (mSelectFileListType == 1)
    {
      if (mFileListArray != null)
      {
        int index = 0; for (int size = mFileListArray.size(); index < size; index++)
        {
          if (((ListFileRow)mFileListArray.get(index)).isSelected())
          {

            selectedCount++;


          }
          else
          {

            hasUnselected = 1;
          }
        }
      }
    }
    else if (mSelectFileListType == 2)
    {
      if (mCloudFileList != null)
      {
        int index = 0; for (int size = mCloudFileList.size(); index < size; index++)
        {
          // In the cloud and live-event lists only rows of type 1 count. Other row types are
          // neither selected nor unselected.
          if (((ListFileRow)mCloudFileList.get(index)).getRowType() == 1) {
            if (((ListFileRow)mCloudFileList.get(index)).isSelected())
            {
              selectedCount++;
            }
            else
            {
              hasUnselected = 1;
            }
          }
        }
      }
    } else if (mSelectFileListType == 3) {
    	if (mLiveEventUploadFileList != null) {
        	int index = 0;
            
            for (int size = mLiveEventUploadFileList.size(); index < size; index++)
            {
                if (((ListFileRow)mLiveEventUploadFileList.get(index)).getRowType() == 1) {
                    if (((ListFileRow)mLiveEventUploadFileList.get(index)).isSelected())
                    {
                        selectedCount++;
                    }
                    else
                    {
                        hasUnselected = 1;
                    }
                }
            }
        }
    }
    
    // With rows 2 of 5 selected the result is 2. With 5 of 5 selected it is -5. An empty or
    // missing list gives 0, since -0 is 0.
    result = hasUnselected == 0 ? -selectedCount : selectedCount;
    return result;
  }
  
  public void setAllFileSelect(boolean isSelect)
  {
    String str = "CloudListCameraActivity";
    PTA_Application.log("i", str, "============= setAllFileSelect   " + mCloudFileList);
    if (mCameraFileList != null)
    {
      for (int i = 0; i < mCameraFileList.size(); i++)
      {
        ((ListFileRow)mCameraFileList.get(i)).setSelected(isSelect);
      }
    }
    if (mCloudFileList != null)
    {
      for (int i = 0; i < mCloudFileList.size(); i++)
      {
        ((ListFileRow)mCloudFileList.get(i)).setSelected(isSelect);
      }
    }

    if (mLiveEventUploadFileList != null) {
        for (int i = 0; i < mLiveEventUploadFileList.size(); i++)
        {
          ((ListFileRow)mLiveEventUploadFileList.get(i)).setSelected(isSelect);
        }
    }
  }
  
  public void setAllFileSelect(boolean isSelect, int listType)
  {
    ListFileRow row;
    if (listType == 1)
    {
      if (mFileListArray != null)
      {
        // Type 1 sets every row of mFileListArray. Types 2 and 3 set only rows of type 1. All
        // three act on mFileListArray, not on the separate lists.
        int j = 0; for (int k = mFileListArray.size(); j < k; j++)
        {
          row = (ListFileRow)mFileListArray.get(j);
          row.getFileType();
          row.setSelected(isSelect);
        }
      }
    }
    else if (listType == 2)
    {
      if (mFileListArray != null)
      {
        int j = 0; for (int k = mFileListArray.size(); j < k; j++)
        {
          row = (ListFileRow)mFileListArray.get(j);
          if (row.getRowType() == 1) {
            row.setSelected(isSelect);
          }
        }
      }
    } else if (listType == 3) {
    	if (mFileListArray != null)
        {
          for (int j = 0, k = mFileListArray.size(); j < k; j++)
          {
            row = (ListFileRow)mFileListArray.get(j);
            if (row.getRowType() == 1) {
              row.setSelected(isSelect);
            }
          }
        }
    }
  }
  
  private void setCameraVersionInfo()
  {
    String versionPath = "/data/data/" + getPackageName() + "/files/net_version.bin";
    

    File versionFile = new File(versionPath);
    if (!versionFile.exists()) {
      return;
    }
    
    byte[] byteFile = loadFile(versionFile);
    int i = byteFile.length;
    
    String fileText = new String(byteFile);
    
    // Flag 2 is Base64.NO_WRAP, so the text has no line breaks. It is then URL-encoded because
    // Base64 output can hold '+', '/' and '='.
    String encodingFileStr = Base64.encodeToString(byteFile, 2);
    i = encodingFileStr.length();
    try
    {
      encodingFileStr = URLEncoder.encode(encodingFileStr, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {

      e.printStackTrace();
    }
    // mLastTouchCamera must be a valid index into mDeviceListArray, or get throws.
    ListCameraRow cameraRow = (ListCameraRow)mDeviceListArray.get(mLastTouchCamera);
    

    String serialnumber = cameraRow.getSerialNumber();
    String serverName = cameraRow.getServerName();
    String httpPort = cameraRow.getHttpPort();
    
    // The local net_version.bin is sent under the name "version.bin".
    mCloudCtr.setCameraSettingInfo(CloudController.CLOUD_RESULT_SET_VERSION_SETTING_INFO, serialnumber, serverName, httpPort, "version.bin", encodingFileStr);
  }
  
  private INIFile convertJsonToVersionBinFile(JSONObject param)
  {
    String versionPath = "/data/data/" + getPackageName() + "/files/net_version.bin";
    


    INIFile ini = new INIFile(versionPath);
    

    try
    {
      String Version = param.getString("firmware_version");
      


      String Language = param.getString("firmware_language");


      String modelName = param.getString("model");
      modelName = PTA_Application.getConfigModelName(modelName);
      

      ini.addSection("firmware", null);
      ini.setStringProperty("firmware", "version", Version);
      ini.setStringProperty("firmware", "model", modelName);
      ini.setStringProperty("firmware", "language", Language);
      ini.addSection("config", null);

      ini.setStringProperty("config", "version", "1.070");
    } catch (JSONException e) {}
    

    return ini;
  }
  

  private INIFile convertJsonToConfigINIFile(JSONObject param)
  {
    String configPath = "/data/data/" + getPackageName() + "/files/net_config.ini";
    



    File configFile = new File(configPath);
    // The old file must be removed before the INIFile is opened on the same path.
    if (configFile.exists())
    {
      configFile.delete();
    }
    INIFile ini = new INIFile(configPath);
    
    try
    {
      JSONArray jsonarray = param.getJSONArray("cloud_settings");
      for (int i = 0; i < jsonarray.length(); i++)
      {
        JSONObject object = jsonarray.getJSONObject(i);
        
        String section_name = object.getString("section_name");
        ini.addSection(section_name, null);
        
        JSONObject sectioninfo = object.getJSONObject("section_info");
        Iterator<String> iter=sectioninfo.keys();
        
        while(iter.hasNext())
        {
        	String key = iter.next();
        	String value = sectioninfo.getString(key);
      	    ini.setStringProperty(section_name, key, value);
        }
      }
    } catch (JSONException e) {}
    
    return ini;
  }
  

  private JSONArray convertINIFileToJson(String param)
  {
    INIFile ini = new INIFile(param);
  
    String[] listsectionname = ini.getAllSectionNames();
    
    int count = listsectionname.length;
    
    JSONArray array = new JSONArray();
    
    try
    {
      JSONObject json = new JSONObject();
      
      for (int i = 0; i < count; i++)
      {
        JSONObject configobject = new JSONObject();
        String section_name = listsectionname[i];
        configobject.put("section_name", section_name);
        
        String[] sectioninfo_name = ini.getPropertyNames(section_name);
        JSONObject sectioninfo = new JSONObject();
        for (int j = 0 ; j < sectioninfo_name.length ;j++) {
          String property_name = sectioninfo_name[j];
          String property_value = ini.getStringProperty(section_name, property_name);
          sectioninfo.put(property_name, property_value);
        }
        configobject.put("section_info", sectioninfo);
        array.put(configobject);
      }
      return array; 
      }
      catch(JSONException e)
      {
        // Any JSON failure returns null instead of a partial array.
        return null;
      }
    }
    
  
  private void setCameraSettingInfo()
  {
    String filePath = "/data/data/" + getPackageName() + "/files/net_config.ini";
    JSONArray configArray = convertINIFileToJson(filePath);
  
    // Nothing is sent unless both the config and the version file exist.
    if (!new File(filePath).exists()) return;

    String versionPath = "/data/data/" + getPackageName() + "/files/net_version.bin";
    if (!new File(versionPath).exists()) { return;
    }
    INIFile versionIni = new INIFile(versionPath);
    String firmwareLanguage = versionIni.getStringProperty("firmware", "language");
    String firmrwareVersion = versionIni.getStringProperty("firmware", "version");
    
    // setting_version is the current time in UTC in the form "yyyy-MM-dd HH:mm:ss", whatever the
    // device time zone.
    SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    sim.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date date = new Date(); 
    String settingVersion = sim.format(date); 

    JSONObject request = new JSONObject();
    try {
	    String email = mCloudCtr.getUserEmail();
	    String userToken = mCloudCtr.getUserToken();
	    String psn = ((ListCameraRow)mDeviceListArray.get(mLastTouchCamera)).getSerialNumber();
	    
	    request.put("email",email);
	    request.put("user_token",userToken);
	    request.put("psn",psn);
	    request.put("tokenType","app");
	    request.put("setting_version",settingVersion);
	    request.put("firmware_language",firmwareLanguage);
	    request.put("firmware_version",firmrwareVersion);
	    request.put("cloud_settings",configArray);
	} catch (JSONException e) {
	}
    String body = request.toString();
    
    mCloudCtr.setCloudFirmwareSetting(body);
  }
  
  private void setCameraSettingInfo_test()
  {
    String path = "/data/data/" + getPackageName() + "/files/net_config.ini";
    

    File iniFile = new File(path);
    if (!iniFile.exists()) { return;
    }
    
    byte[] byteFile = loadFile(iniFile);
    
    int i = byteFile.length;
    
    String fileText = new String(byteFile);
    
    String encodingFileStr = Base64.encodeToString(byteFile, 2);

    i = encodingFileStr.length();
    try
    {
      encodingFileStr = URLEncoder.encode(encodingFileStr, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {

      e.printStackTrace();
    }
    
    ListCameraRow cameraRow = (ListCameraRow)mDeviceListArray.get(mLastTouchCamera);
    
    String serialnumber = cameraRow.getSerialNumber();
    String serverName  = cameraRow.getServerName();
    String httpPort    = cameraRow.getHttpPort();
    
    mCloudCtr.setCameraSettingInfo(CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO, serialnumber, serverName, httpPort, "config.ini",encodingFileStr);
  }
  
  private byte[] loadFile(File file)
  {
    InputStream in = null;
    byte[] arrayOfByte = null;
    try {
      in = new FileInputStream(file);
      long length = file.length();
      int offset = 0;
      int read = 0;
      
      // The long length is cast to int, so files must be smaller than 2 GiB.
      arrayOfByte = new byte[(int) length];
      
      while (offset < arrayOfByte.length) {
        read = in.read(arrayOfByte, offset, arrayOfByte.length - offset);
        // A negative read means end of file. If the file shrank while being read, the remaining
        // bytes stay zero.
        if (read < 0)
          break;
        offset += read;
      }
      in.close();
      in = null;
    } catch (IOException e) {
      PTA_Application.log("e", "totalonecloud", e.toString());
      // Any read error returns null instead of a partial array.
      return null;
    }
    return arrayOfByte;
  }
  

  private void writeFile(String fileName, String contents)
  {
    String filePath = "/data/data/" + getPackageName() + "/files/" + fileName;
    
    // Every "\n" becomes "\r\n", so "a\nb" is written as "a\r\nb". An existing "\r\n" becomes
    // "\r\r\n". Bytes use the platform default charset.
    byte[] byteFile = contents.replace("\n", "\r\n").getBytes();
    int i = byteFile.length;
    
    // Empty contents write nothing and leave any existing file untouched.
    if (i <= 0)
      return;
    try
    {
      File file = new File(filePath);
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      
      out.write(byteFile);
      out.flush();
      out.close();
      out = null;
    }
    catch (Exception e) {}
  }
  
  private void startLiveGpsDataTimer(int param)
  {
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        try
        {
          // The task stops this timer before it queries, so each call to startLiveGpsDataTimer
          // gives one liveRangeGPS request after the delay. The repeat period never gets a second
          // run.
          stopLiveGpsDataTime();
          mCloudCtr.setLiveRangeGPSListener(CloudListCameraActivity.this);
          mCloudCtr.liveRangeGPS(mSerialNumber);
          
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // Any earlier timer is cancelled first, so at most one scheduled query stays pending.
    stopLiveGpsDataTime();
    mStartLiveGpsDataTimer = new Timer();
    // The period is the delay plus 20000 ms. A param of 5000 means the first run comes at 5 s,
    // with a 25 s period.
    int i = param + 20000;
    mStartLiveGpsDataTimer.schedule(task, param, i);
  }
  
  private void stopLiveGpsDataTime()
  {
    if (mStartLiveGpsDataTimer != null)
    {
      mStartLiveGpsDataTimer.cancel();
      mStartLiveGpsDataTimer.purge();
      mStartLiveGpsDataTimer = null;
    }
  }
  
	public void alert_ok_dialog(String message) {
		CustomDialog Termdlg = new CustomDialog(this, R.drawable.dinfo, "", 
				  message, true, false);
		Termdlg.show();
		return;
	}
}
