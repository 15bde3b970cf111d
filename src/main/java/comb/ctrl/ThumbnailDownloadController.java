/*
 * Keeps a local cache of .thm thumbnail files for lists of .mp4 videos and fetches the missing
 * ones from the device over HTTPS, from cloud storage through a URL that a cloud request returns,
 * or from a Wi-Fi web server. A caller sets the user, server and file lists, then calls
 * startGetThumbnailImage. That starts one background thread, which removes cached thumbnails whose
 * video is gone, rescans the cache folder into mDownloadedThumbnailFileList, and walks each list
 * with a 300 ms pause before each missing file. Every network step runs on its own worker thread
 * that the caller joins, so requests run one after another. URL lookups hand their result back
 * through the shared mPresignedUrl field, and downloads report through checkResult to the
 * listener. When the server has no thumbnail file (404 or 204), the start of the video is fetched
 * and the image is cut out of it.
 */
package comb.ctrl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailDownloadController {
	/**
	 * Values for the mode argument of downloadThumbnailFile, which picks the source and the way
	 * the URL is built.
	 */
	public static final int FILE_TYPE_CLOUD = 2;
	public static final int FILE_TYPE_DEVICE = 1;
	public static final int FILE_TYPE_LIVE_EVENT_UPLOAD = 3;
	public static final int FILE_TYPE_WIFI = 4;
	/**
	 * MODE_CLOUD selects processThumbnail_Cloud; any other value goes to processThumbnail_Wifi.
	 */
	public static final int MODE_CLOUD = 0;
	public static final int MODE_WIFI = 1;
	/**
	 * The 100x codes name the source of a download and are passed to the listener as its mode; the
	 * 101x codes below are the outcome passed as its result.
	 */
	public static final int RESULT_THUMBNAIL_CLOUD_FILE_DOWNLOAD = 1001;
	public static final int RESULT_THUMBNAIL_DEVICE_FILE_DOWNLOAD = 1000;
	public static final int RESULT_THUMBNAIL_FILE_DOWNLOAD_CANCEL = 1010;
	public static final int RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL = 1012;
	public static final int RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS = 1011;
	public static final int RESULT_THUMBNAIL_LIVE_EVENT_UPLOAD_FILE_DOWNLOAD = 1002;
	public static final int RESULT_THUMBNAIL_WIFI_FILE_DOWNLOAD = 1003;

	private final String TAG = "ThumbnailDownController";
	
	private Context mContext;
	private int mFileListMode = MODE_CLOUD;
	/**
	 * Stays null until a setFileList call; processThumbnail_Cloud calls size() on it, so a file
	 * list must be set before startGetThumbnailImage.
	 */
	private ArrayList<String> mVideoFileListArray = null;
	/**
	 * Names of cached thumbnails, each with a leading "/", relative to mThumbMemFolder plus the
	 * serial subfolder. New entries are inserted at index 0, so the newest comes first.
	 */
	private ArrayList<String> mDownloadedThumbnailFileList = new ArrayList<String>();
	private ArrayList<String> mDeviceThumbFileList = new ArrayList<String>();
	private ArrayList<String> mCloudThumbFileList = new ArrayList<String>();
	private ArrayList<CloudListCameraActivity.ListFileRow> mLiveEventUploadThumbFileRidList = new ArrayList<CloudListCameraActivity.ListFileRow>(); //Live Event Upload
	private ArrayList<String> mWifiThumbFileList = new ArrayList<String>();
	
	/**
	 * mCloudCameraFolderArray holds the folder names found on disk, and mCloudCameraListArray
	 * holds the cameras the caller still knows; deleteGarbageFolder removes folders found only in
	 * the first.
	 */
	private ArrayList<String> mCloudCameraFolderArray = new ArrayList<String>();
	private ArrayList<String> mCloudCameraListArray = new ArrayList<String>();
	
	/**
	 * The serial number is also used as the cache subfolder name; see setUserInfo.
	 */
	private String mUserEmail = "", mUserPassword = "", mUserTokenStr = "", mSerialNumber = "";
	private String mJSONWebToken = "";
	private String mThumbnailFolderName = "";
	private String mHost = "", mPort = "";
	/**
	 * Shared result of the URL request threads. receivePresignedUrlFromCloud or
	 * receiveLiveEventUploadFileUrlFromCloud writes it, and the caller reads it right after the
	 * join, with "" meaning no URL.
	 */
	private String mPresignedUrl = "";
	/**
	 * Latest download thread, kept so stopHttpFileDownloadThread can reach the transfer in
	 * progress.
	 */
	private httpFileDownloadThread mDownloadThread = null;

	/**
	 * The current source code. It must be set before a URL request, because reqCloudURLThread
	 * chooses the reply parser by it, and the mp4 fallback reports with it.
	 */
	private int mCurMode = RESULT_THUMBNAIL_DEVICE_FILE_DOWNLOAD;
	private String mThumbMemFolder;
   
	private ThumbnailBackgroundExtractionThread mThumbnailBackgroundExtractionThread = null;
	/**
	 * checkResult forwards results to the listener only while this is true, so results that arrive
	 * after stopGetThumbnailImage are dropped.
	 */
	public boolean isThreadRunning = false;


	  /**
	   * Uses the cloud thumbnail folder as the cache root.
	   */
	  public ThumbnailDownloadController(Context cont) {
		  mThumbMemFolder = PTA_Application.getAppDataCloudThumbMemFolder();
		  mContext = cont;
	  }

	  /**
	   * MODE_WIFI switches the cache root to the Wi-Fi thumbnail folder; every other mode keeps
	   * the cloud folder.
	   */
	  public ThumbnailDownloadController(Context cont, int mode) {
		  mThumbMemFolder = PTA_Application.getAppDataCloudThumbMemFolder();
		  mContext = cont;
		  mFileListMode = mode;
		  
		  if (mFileListMode == MODE_WIFI) {
			  mThumbMemFolder = PTA_Application.getAppDataWifiThumbMemFolder();
		  }
	  }

	  /**
	   * Rebuilds the cached-name list from mThumbMemFolder/dirFullPath; an empty dirFullPath scans
	   * the root itself.
	   */
	  public void initThumbnailFileList(String dirFullPath) {
		  MakeThumbnailFileList(mThumbMemFolder, dirFullPath);
		  }

	  public void initThumbnailFileList(String parDir, String subDir) {
		  MakeThumbnailFileList(parDir, subDir);
		  }

	  public boolean isThreadRunning() {
		return isThreadRunning;
	}

	  /**
	   * Called from the download worker threads, not from the caller's thread. mode is a
	   * RESULT_THUMBNAIL_*_FILE_DOWNLOAD code, and result is success or fail. filePathNameSource
	   * is the thumbnail name, or "" when the failure came from a missing URL or an exception.
	   */
	  public interface ThumbnailDownloadControllerListener {
		  void cloudThumbnailReceive(int mode, int result, String filePathNameSource);
	  };
	  
	  private ThumbnailDownloadControllerListener mListener;
	  public void setListener(ThumbnailDownloadControllerListener listener) 
	  {
		  mListener = listener;
	  }

	/**
	 * The serial number doubles as the thumbnail subfolder name, so all cache paths change with
	 * it.
	 */
	public void setUserInfo(String user_email, String user_ps, String user_psn, String user_token) {
		mUserEmail = user_email;
		mUserPassword = user_ps;
		mSerialNumber = user_psn;
		mUserTokenStr = user_token;
		mThumbnailFolderName = mSerialNumber;
	}
	/** The account's JSON web token, kept with the user info for the cloud requests. */
	public void setJSONWebToken(String token) {
		mJSONWebToken = token;
	}

	/**
	 * Used only by the device (https) and Wi-Fi (http) URLs; cloud URL requests go to
	 * CloudController's servers instead.
	 */
	public void setServerInfo(String host, String port) {
		mHost = host;
		mPort = port;
	}
	
	public String getUserToken () {
		return mUserTokenStr;
	}
	
	public String getUserEmail () {
		return mUserEmail;
	}
	
	public String getUserPassword () {
		return mUserPassword;
	}
	
	private String getSerialNumber () {
		return mSerialNumber;
	}

	private String getThumbnailFolderName () {
		return mThumbnailFolderName;
	}
	
	/**
	 * Copied, so later changes to the caller's list do not affect deleteGarbageFolder.
	 */
	public void setCameraList(ArrayList<String> cameralistCloud) {
		mCloudCameraListArray = new ArrayList<String>(cameralistCloud);
	}

	/**
	 * Leaves mFileListMode unchanged, so the controller must already be in MODE_WIFI for these
	 * lists to be processed.
	 */
	public void setFileList(ArrayList<String> videoFilelist, ArrayList<String> thumbWifilist) {
		mVideoFileListArray = new ArrayList<String>(videoFilelist);
		mWifiThumbFileList = new ArrayList<String>(thumbWifilist);
	}
	
	/**
	 * Copies all four lists, so the background thread iterates its own copies while the caller
	 * keeps changing the originals.
	 */
	public void setFileList(ArrayList<String> videoFilelist
				,ArrayList<String> thumbFileList
				,ArrayList<String> thumbCloudFileList
				,ArrayList<CloudListCameraActivity.ListFileRow> evtLlrFileList //Live Event Upload
				) {
		mVideoFileListArray = new ArrayList<String>(videoFilelist);
		mDeviceThumbFileList = new ArrayList<String>(thumbFileList);
		mCloudThumbFileList = new ArrayList<String>(thumbCloudFileList);
		mLiveEventUploadThumbFileRidList = new ArrayList<CloudListCameraActivity.ListFileRow>(evtLlrFileList);
	}

	/**
	 * The same lists with comb.gui rows. fileType is the type of the listed files: Wi-Fi files
	 * are processed the Wi-Fi way, all others through the cloud.
	 */
	public void setFileList(int fileType, ArrayList<String> videoFilelist
				,ArrayList<String> thumbFileList
				,ArrayList<String> thumbCloudFileList
				,ArrayList<comb.gui.ListFileRow> evtLlrFileList //Live Event Upload
				) {
		mFileListMode = (fileType == FILE_TYPE_WIFI) ? MODE_WIFI : MODE_CLOUD;
		ArrayList<CloudListCameraActivity.ListFileRow> rows = new ArrayList<CloudListCameraActivity.ListFileRow>();
		// Each comb.gui row is rebuilt as a CloudListCameraActivity row carrying only the
		// thumbnail name and rid.
		for (comb.gui.ListFileRow row : evtLlrFileList) {
			// the extraction thread reads only the thumbnail name and rid of a row
			CloudListCameraActivity.ListFileRow thumbRow = new CloudListCameraActivity.ListFileRow();
			thumbRow.setThumbnailFileInfo(row.getFilePathThum(), row.getRidThum());
			rows.add(thumbRow);
		}
		setFileList(videoFilelist, thumbFileList, thumbCloudFileList, rows);
		// In Wi-Fi mode the thumbnail list also feeds processThumbnail_Wifi, which reads
		// mWifiThumbFileList.
		if (mFileListMode == MODE_WIFI) mWifiThumbFileList = new ArrayList<String>(thumbFileList);
	}
	

	/**
	 * A running extraction is stopped and joined before a new one starts, so only one thread walks
	 * the lists at a time. mState is 1 from construction until run() ends, so a thread that has
	 * not started yet is treated as running.
	 */
	public void startGetThumbnailImage() {
		// state 1 means the extraction thread is running
		if(mThumbnailBackgroundExtractionThread != null && mThumbnailBackgroundExtractionThread.getCurrentState() == 1 )
			stopGetThumbnailImage();

			mThumbnailBackgroundExtractionThread = null;
			// A new thread is created on every call, because a Java thread can only be started
			// once.
			mThumbnailBackgroundExtractionThread = new ThumbnailBackgroundExtractionThread(null);

			if (mThumbnailBackgroundExtractionThread != null)  {
				mThumbnailBackgroundExtractionThread.start();
		}
		PTA_Application.log("i", TAG, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS   isThreadRunning = true");
		isThreadRunning = true;		
	}
	
	/**
	 * The flag is cleared first, so results that arrive while the join waits are not passed to the
	 * listener. setStop also stops the current download, so the join does not wait for a whole
	 * transfer.
	 */
	public void stopGetThumbnailImage() {
		isThreadRunning = false;
		if(mThumbnailBackgroundExtractionThread != null && mThumbnailBackgroundExtractionThread.getCurrentState() == 1)
		{
			mThumbnailBackgroundExtractionThread.setStop();
			try {
				mThumbnailBackgroundExtractionThread.join();	// wait for terminating thread
			} catch (Exception e) {}
		}
		PTA_Application.log("i", TAG, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS   end thread");
	}
	
	/**
	 * Fetches one thumbnail on the calling thread's schedule and blocks until it ends. Names map
	 * as follows: with mode 1 and a name that checkDMSFileType accepts, "clip_NF.mp4" becomes
	 * "clip_NI.thm"; otherwise it becomes "clip_NF.thm". Results reach the listener only while
	 * isThreadRunning is true.
	 */
	public void downloadThumbnailFile(int mode, String filename, String rid) {

		String thmfilename ="";
		if(mode == 1 &&( PTA_Application.checkDMSFileType(filename))){
			thmfilename = filename.replace("F.mp4", "I.thm");
		}else{
			thmfilename = filename.replace(".mp4", ".thm");
		}
		
		// Cache path is root/serial/name, the same layout that MakeThumbnailFileList and
		// isHaveThumbnailFile use.
		String dest_fullPathname = mThumbMemFolder + "/" + getThumbnailFolderName() + "/" + thmfilename;
		
		if (mode == FILE_TYPE_DEVICE) {
			thumbnailFileDownloadFromSD(getSerialNumber(), thmfilename, dest_fullPathname);
		} else if (mode == FILE_TYPE_CLOUD) {
			mCurMode = RESULT_THUMBNAIL_CLOUD_FILE_DOWNLOAD;
			// Blocks until the request thread ends, so mPresignedUrl is already set when it is
			// tested on the next line.
			getPresignedUrl(thmfilename);
			if (!mPresignedUrl.isEmpty()) {
				startHttpFileDownloadThread(mCurMode, thmfilename, mPresignedUrl, dest_fullPathname);
			} else { // notify the listener that the download failed
				if(mListener != null && isThreadRunning == true) {
					mListener.cloudThumbnailReceive(mCurMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL, "");
				}
			}
		} else if (mode == FILE_TYPE_LIVE_EVENT_UPLOAD) {
			mCurMode = RESULT_THUMBNAIL_LIVE_EVENT_UPLOAD_FILE_DOWNLOAD;
			// The live-event file is looked up by its record id rather than by name; mCurMode was
			// set just above so the reply is parsed in the live-event format.
			getLiveEventUploadFileURL(rid);
			if (!mPresignedUrl.isEmpty()) {
				startHttpFileDownloadThread(mCurMode, thmfilename, mPresignedUrl, dest_fullPathname);
			} else { // notify the listener that the download failed
				if(mListener != null && isThreadRunning == true) {
					mListener.cloudThumbnailReceive(mCurMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL, "");
				}
			}
		} else if (mode == FILE_TYPE_WIFI) {
			thumbnailFileDownloadFromWifi(getSerialNumber(), thmfilename, dest_fullPathname);
		}		
	}
	
	/**
	 * Returns the number of .thm files found under addr/path, including subfolders, and leaves
	 * their bare names in mDownloadedThumbnailFileList. For example, a folder holding a.thm, b.THM
	 * and c.mp4 yields a count of 2 and the entries "/a.thm" and "/b.THM", in the reverse of
	 * listFiles order. Names found in a subfolder are stored without the subfolder part.
	 */
	int MakeThumbnailFileList(String addr, String path) { 
		int nFile = 0; 
		String fileExt;
		// The list is cleared on every call; a subfolder scan restores the entries found before it.
		mDownloadedThumbnailFileList.clear();

		String finalAddr = addr;
		
		// An empty path means addr itself is scanned.
		if (path.isEmpty() == false) {
			finalAddr = finalAddr + "/" + path;
		}
		File f = new File(finalAddr);
		
		File[] files = f.listFiles();
		// listFiles returns null when the folder does not exist, which leaves the list empty and
		// the count at 0.
		if (files != null) {
			for (File file : files){ 
				if(file.isDirectory()){
						// The recursive call clears the shared list, so the entries found so far
						// are copied here and added back after it.
						ArrayList<String> scanned = new ArrayList<String>(mDownloadedThumbnailFileList);
						nFile += MakeThumbnailFileList(file.getAbsolutePath(), ""); 
						mDownloadedThumbnailFileList.addAll(scanned);
				}
				else {
					String filename = file.getName();
					long size = file.length();
					int i = filename.lastIndexOf("."); 
					// The extension keeps its dot, and only the exact cases ".thm" and ".THM"
					// match, so ".Thm" is skipped.
					fileExt = (i == -1) ? "" : filename.substring(i);
		 
					if (fileExt.compareTo(".thm") == 0 || fileExt.compareTo(".THM") == 0) {
						mDownloadedThumbnailFileList.add(0,"/" + file.getName());
						nFile++; 
					}
				} 
			} 
		}

		return nFile; 
	}
	
	/**
	 * Clears mCloudCameraFolderArray and fills it with the names of the direct subfolders of addr;
	 * regular files are ignored, and a missing folder leaves the array empty.
	 */
	void makeCameraFolderList(String addr, ArrayList<String> cameraListCloud) {
		mCloudCameraFolderArray.clear();

		File f = new File(addr);
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					String filePathname = file.getName();
					mCloudCameraFolderArray.add(filePathname);
				} 
			} 
		}
	}
	
	/**
	 * A folder name must match a camera name exactly, including case, to be kept. With an empty
	 * camera list every folder under mThumbMemFolder is deleted.
	 */
	void deleteGarbageFolder() {

		for (int fi = 0 ; fi < mCloudCameraFolderArray.size() ; fi++) {
			String fileServerName = mCloudCameraFolderArray.get(fi);
			boolean exist = false;
			for (String cloudname : mCloudCameraListArray) {
				if(fileServerName.compareTo(cloudname) == 0) {
					exist = true;
					break;
				}
			}
			if(exist == false) {
				String filePathname = mThumbMemFolder + "/" + fileServerName;
				File thumbFile = new File(filePathname);
				if(thumbFile.exists() == true) {
					DeleteRecursive(thumbFile);
				}
			}
		}
	}
	/**
	 * Children are deleted first, because File.delete fails on a directory that is not empty.
	 */
	void DeleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory()) {
	        for (File child : fileOrDirectory.listFiles()) {
	            DeleteRecursive(child);
	        }
	    }

	    fileOrDirectory.delete();
	}


	/**
	 * Only the text after the last dot is removed, so "a.b.thm" gives "a.b"; a name with no dot is
	 * returned unchanged.
	 */
	public String RemoveExtension (String s) {
		// Remove the extension.
		int extenPos = s.lastIndexOf('.');
		if (extenPos == -1)
			return s;
		else
			return s.substring(0, extenPos);
	}
	
	
	/**
	 * The email is encoded with "@" left as is, and the token is fully encoded; psn and filename
	 * are added as they are. Blocks until the download thread ends.
	 */
	public void thumbnailFileDownloadFromSD(String psn, String filename, String fileSave) {
		mCurMode = RESULT_THUMBNAIL_DEVICE_FILE_DOWNLOAD;
		String mainUrl = "https://" + mHost + ":" + mPort + "/proc/vod_file?";
		
		String mainArgs = "email=" + Uri.encode(getUserEmail(), "@") + 
				"&user_token=" + Uri.encode(getUserToken()) + 
				"&psn=" + psn +
				"&filename=" + filename;
		
		String dwnloadUrl = mainUrl + mainArgs;
		startHttpFileDownloadThread(mCurMode, filename, dwnloadUrl, fileSave);
	}
	
	public void thumbnailFileDownloadFromCloud(String psn, String filename, String fileSave) {
		mCurMode = RESULT_THUMBNAIL_CLOUD_FILE_DOWNLOAD;
		String mainUrl = "https://" + mHost + ":" + mPort + "/proc/vod_file?";

		String mainArgs = "email=" + Uri.encode(getUserEmail(), "@") + 
				"&user_token=" + Uri.encode(getUserToken()) + 
				"&psn=" + psn +
				"&filename=" + filename;

		String dwnloadUrl = mainUrl + mainArgs;

		startHttpFileDownloadThread(mCurMode, filename, dwnloadUrl, fileSave);
	}

	/**
	 * Requests a presigned download URL from the API server and blocks until the reply is parsed.
	 * The parser is chosen by mCurMode, so the caller must set
	 * RESULT_THUMBNAIL_CLOUD_FILE_DOWNLOAD first, as both callers do.
	 */
	public void getPresignedUrl(String serverFilePathName) {

		String bcs_server = "https://" + CloudController.API_SERVER;
		String mainUrl = bcs_server + "/BCS/userS3PresignedUrl.php?";
		String mainArgs = "email=" + Uri.encode(getUserEmail(), "@") + 
				"&user_token=" + Uri.encode(getUserToken()) + 
				"&psn=" + mSerialNumber +
				"&filename=" + serverFilePathName;
		String dwnloadUrl = mainUrl + mainArgs;

		startReqCloudURLThread(mCurMode, dwnloadUrl, "");

	}
	
	//Live Event Upload
	public void getLiveEventUploadFileURL(String serverRid) {

		CloudController mCloudController = CloudController.getCloudController(null);
		String bcs_server = mCloudController.getWasServerUrl();
		String mainUrl = bcs_server + "/app/evtLrGetFileUrl.php?";
		String mainArgs = "email=" + Uri.encode(getUserEmail(), "@") + 
				"&user_token=" + Uri.encode(getUserToken()) + 
				"&psn=" + getSerialNumber() +
				"&rid=" + serverRid;
		String dwnloadUrl = mainUrl + mainArgs;

		startReqCloudURLThread(mCurMode, dwnloadUrl, "");
	}

	/**
	 * Wi-Fi thumbnails are fetched over plain http from /Record/ on the configured host and port,
	 * with no credentials.
	 */
	public void thumbnailFileDownloadFromWifi(String psn, String filename, String fileSave) {
		mCurMode = RESULT_THUMBNAIL_WIFI_FILE_DOWNLOAD;
		String webServer = "http://" + mHost + ":" + mPort;
		String wifiUrl = "/Record/";
		String dwnloadUrl = webServer + wifiUrl + filename;
		startHttpFileDownloadThread(mCurMode, filename, dwnloadUrl, fileSave);
	}

	/**
	 * Starts the worker and joins it, so the calling thread waits for the whole transfer,
	 * including any mp4 fallback it starts. Exceptions from the join are ignored.
	 */
	private void startHttpFileDownloadThread(int mode, String filename, String filePathnameForDownload, String localFullPathname) {
		mDownloadThread = new httpFileDownloadThread(mode, filename, filePathnameForDownload, localFullPathname);
		mDownloadThread.start();
		try {
			mDownloadThread.join();
		} catch (Exception e) {}
	}
	/**
	 * Only sets the stop flag; the download loop checks it between 1 MB reads.
	 */
	public void stopHttpFileDownloadThread() {
		if (mDownloadThread != null) {
			mDownloadThread.downloadThreadStop(true);
		}
	}

	/**
	 * On success the name is added to the cache list before the listener runs, so
	 * isHaveThumbnailFile already finds it. Cancel results are never forwarded.
	 */
	private void checkResult(int mode, int result, String filename) {
		if (result == RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS) {
			addThumbnailFileToList(filename);
			PTA_Application.log("i", TAG, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS   checkResult   isThreadRunning    " + isThreadRunning);
			if(mListener != null && isThreadRunning == true) {
				mListener.cloudThumbnailReceive(mode, result, filename);
			}
		}else if (result == RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL) {
			if(mListener != null && isThreadRunning == true) {
				mListener.cloudThumbnailReceive(mode, result, filename);
			}
		}

	}
	
    private void trustAllHosts() {  
        try {  
            SSLContext sc = SSLContext.getInstance("TLS");  
            TrustManagerFactory tmf = TrustManagerFactory  
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());  
            tmf.init(KeyStore.getInstance(KeyStore.getDefaultType()));  
  
 
            sc.init(null, tmf.getTrustManagers(), null); 
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    } 

	/**
	 * Looks up a cached thumbnail with no item position.
	 */
	public String isHaveThumbnailFile(String filename) {
		return isHaveThumbnailFile(filename, -1);
	}
	
	/**
	 * Matches on the name up to its last "_" plus the next two characters. For example,
	 * "clip_NF.thm" gives key "clip_NF", so any cached entry containing that key counts, whatever
	 * its extension. A name needs two characters after its last underscore, or two characters in
	 * all if it has none, or substring throws. Returns the full cache path of the first match, or
	 * "".
	 */
	public String isHaveThumbnailFile(String filename, int itemPosition) {

		String uniqueStr = filename.substring(0, filename.lastIndexOf("_") + 3);
		
		for(int i=0; i < mDownloadedThumbnailFileList.size(); i++) {
			String thumbfile = mDownloadedThumbnailFileList.get(i);
			if(thumbfile != null && thumbfile.contains(uniqueStr)) {
				return mThumbMemFolder + "/" + getThumbnailFolderName() + "/" + thumbfile;
			}
		}
		return "";
	}

	private void addThumbnailFileToList(String thmfile) {
		mDownloadedThumbnailFileList.add(0,"/" + thmfile);
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the prefix test.
	 * The separator is appended so that a base of ".../Thumbs" does not match a sibling such as
	 * ".../ThumbsX". An IOException counts as outside.
	 */
	private boolean isInsideThumbFolder(File file) {
		try {
			String base = new File(mThumbMemFolder).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Runs the URL request and joins it, so mPresignedUrl is set when this returns.
	 */
	private void startReqCloudURLThread(int mode, String filePathnameForRequest, String localFullPathname) {
		Thread reqCloudURLThread = new reqCloudURLThread(mode, filePathnameForRequest, localFullPathname);
		reqCloudURLThread.start();
		try {
			reqCloudURLThread.join();
		} catch (Exception e) {}
	}

	/**
	 * Expects {"resultcode":"BC_ERR_OK","response":{"presignedURL":...}}. Any other result code, a
	 * missing key or unparsable text sets mPresignedUrl to "". The failure path passes "", which
	 * the JSONObject constructor rejects, so the URL is cleared.
	 */
	private void receivePresignedUrlFromCloud(int mode, String values, String filePathnameSource, String localFullPathname) {
		try {
			JSONObject json = new JSONObject(values);

			if(json.getString("resultcode").compareTo("BC_ERR_OK") == 0) {
				JSONObject jsonRes = json.getJSONObject("response");

				mPresignedUrl = jsonRes.getString("presignedURL");
			} else {
				mPresignedUrl = "";
			}
		} catch (JSONException e) {
			mPresignedUrl = "";
		}
	}
	
	//Live Event Upload [[
	private void receiveLiveEventUploadFileUrlFromCloud(int mode, String values, String filePathnameSource, String localFullPathname) {
		try {
			JSONObject json = new JSONObject(values);
			json = json.getJSONObject("fileInfo");
			
			json.getString("fileName").trim();
			mPresignedUrl = json.getString("url").trim();
		} catch (JSONException e) {
			mPresignedUrl = "";
		}
	}
	//Live Event Upload ]]
	
	private void startMP4ExtractThread(int mode, String filename, String filePathname, String localFullPathname) {
		Thread MP4ExtractThread = new mp4ExtractThread(mode, filename, filePathname, localFullPathname);
		MP4ExtractThread.start();
		try {
			MP4ExtractThread.join();
		} catch (Exception e) {}
		Log.i(TAG, "startHttpFileDownloadThread end");
	}
	
	public void stopMP4ExtractThread() {
		mDownloadThread.downloadThreadStop(true);
	}
	
	/**
	 * Fallback for videos with no separate thumbnail file: reads up to 100 KB from the start of
	 * the mp4, finds the embedded image with MP4ExtractManager, and writes only that slice to the
	 * cache path.
	 */
	class mp4ExtractThread extends Thread {
		private int curMode = RESULT_THUMBNAIL_DEVICE_FILE_DOWNLOAD;
		private String thmFileName = "";
		private String filePath_source_thm = ""; //thm
		private String filePath_source_mp4 = ""; //mp4
		private String filePath_dest = "";
		private int result = 0;
		private boolean threadStop = false;
		
		public mp4ExtractThread (int mode, String filename, String source_filepath, String dest_fullPathname) {
			curMode = mode;
			thmFileName = filename;
			filePath_source_thm = source_filepath;
			filePath_source_mp4 = source_filepath.replace(".thm", ".mp4");
			filePath_dest = dest_fullPathname;
		}

		public void downloadThreadStop(boolean out) {
			threadStop = out;
		}
		
		public void run() {

			String httpfilePath = filePath_source_mp4;
			URL url    = null;
			HttpURLConnection con = null;
			StringBuilder sb = new StringBuilder();

			// Destinations that resolve outside the thumbnail folder are reported as failures
			// before any connection is made.
			if (!isInsideThumbFolder(new File(filePath_dest))) {
				checkResult(curMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL, thmFileName);
				return;
			}

			try {
				// connect to server
				url = new URL(httpfilePath);
				trustAllHosts();
				
				if(httpfilePath.contains("https://")) {
					con = (HttpsURLConnection) url.openConnection();
				}
				else
					con = (HttpURLConnection) url.openConnection();
				
				con.setRequestMethod("GET");
				// A server that honours the range answers 206; one that ignores it answers 200
				// with the whole file. Either way only the first 100 KB is read into the buffer.
				con.setRequestProperty("Range", "bytes=0-102400");
				con.setDoInput(true);
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				con.connect();
				
				// reply check
				result = -1;
				result = con.getResponseCode();	

				if (result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_PARTIAL) { // 200  206
					File file = null;
					FileOutputStream output = null;
	    			int EXTRACT_BUFFER_SIZE = 100 * 1024;				
					
					  byte[] extractBuffer = new byte[EXTRACT_BUFFER_SIZE];
					
					InputStream input      = con.getInputStream();

					int extractDataSize = 0;
					// Each read fills the buffer from the current offset. Once all 102400 bytes
					// are filled, the requested length is 0, read returns 0 and the loop ends,
					// just as it does at end of stream.
					while (true) {
						// A cancel is reported with an empty name, and checkResult ignores it, so
						// the listener hears nothing.
						if (threadStop == true) {
							checkResult(curMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_CANCEL, "");							
							return;
						}
						int length = input.read(extractBuffer, extractDataSize, EXTRACT_BUFFER_SIZE - extractDataSize);
						if (length <= 0) {
							break;
						}
						extractDataSize += length;
					}
					
					input.close();

					MP4ExtractManager mp4Extractmanager = new MP4ExtractManager();	
					MP4ExtractManager.ExtractInfo extractInfo = mp4Extractmanager.MP4ExtractThumbnail(extractBuffer, extractDataSize);				
					
					// A size of 0 means no thumbnail was found in the bytes read.
					if(extractInfo.getSize_thumbnail() == 0){
						result = RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL;
						
						checkResult(curMode, result, thmFileName);
						con.disconnect();
						return;
					}
					
				    file = new File(filePath_dest);

					// An existing file is deleted and recreated, so the old thumbnail is replaced
					// and not appended to.
					if (file.exists() == false) {
						file.getParentFile().mkdirs();
						output = new FileOutputStream(file);
					}else{
						file.delete();
						output = new FileOutputStream(file);
					}
					// Only the thumbnail slice at the offset reported by the extractor is written,
					// not the whole buffer.
					output.write(extractBuffer, extractInfo.getOffset_thumbnail(), extractInfo.getSize_thumbnail());
					output.close();
					
					result = RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS;
					checkResult(curMode, result, thmFileName);
					
				}else{					
					result = RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL;
					checkResult(curMode, result, thmFileName);
				}
				con.disconnect();
				Log.i(TAG, sb.toString());
			} catch (MalformedURLException e) {
                e.printStackTrace();
                checkResult(curMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL, "");
           } catch (IOException e) {                                                                    
                e.printStackTrace();
                checkResult(curMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL, "");
            }
		}
	}
	
	/**
	 * Sends one GET and hands the reply text to the parser that matches curMode; the only result
	 * it produces is the value of mPresignedUrl.
	 */
	class reqCloudURLThread extends Thread {
		private int curMode = RESULT_THUMBNAIL_DEVICE_FILE_DOWNLOAD;
		private String filePath_source = ""; //http
		private String filePath_dest = "";
		private int result = 0;
		private boolean threadStop = false;
		private boolean showProgress = false;
		private boolean sendResult = false;
		
		public reqCloudURLThread (int mode, String source_filepath, String dest_fullPathname) {
			curMode = mode;
			filePath_source = source_filepath;
			filePath_dest = dest_fullPathname;
			sendResult = false;
		}
		public reqCloudURLThread (int mode, String source_filepath, String dest_fullPathname, boolean show) {
			curMode = mode;
			filePath_source = source_filepath;
			filePath_dest = dest_fullPathname;
			showProgress = show;
			sendResult = false;
		}
		public reqCloudURLThread (int mode, String source_filepath, String dest_fullPathname, boolean show, boolean send) {
			curMode = mode;
			filePath_source = source_filepath;
			filePath_dest = dest_fullPathname;
			showProgress = show;
			sendResult = send;
		}
		
		public void downloadThreadStop(boolean out) {
			threadStop = out;
		}
		
		public void run() {

			String httpfilePath = filePath_source;
			URL url    = null;
			HttpURLConnection con = null;
			StringBuilder sb = new StringBuilder();

			try {
				// connect to server
				url = new URL(httpfilePath);
				trustAllHosts();
				
				if(httpfilePath.contains("https://")) {
					con = (HttpsURLConnection) url.openConnection();
				}
				else
					con = (HttpURLConnection) url.openConnection();
				
				con.setRequestMethod("GET");
				con.setDoInput(true);
				con.setConnectTimeout(10000);
				// Read timeout is 20 s here, twice that of the file downloads.
				con.setReadTimeout(20000);
				con.connect();
				
				// reply check
				result = -1;
				result = con.getResponseCode(); 

				// Any status other than 200 leaves the body empty, which leads to the clearing
				// call after the try block.
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) { // 200 OK
					BufferedReader input      = new BufferedReader(
													new InputStreamReader(con.getInputStream(), "UTF-8"));

					int singleByte;
					// The stream is decoded as UTF-8 and read one character at a time into sb.
					while ((singleByte = input.read()) != -1) {
						sb.append((char)singleByte);
					}
				}
				con.disconnect();
				Log.i(TAG, sb.toString());
				
				// A non-empty reply is parsed and the method returns. With a mode other than cloud
				// or live-event, mPresignedUrl is left as it was.
				if(sb.toString().isEmpty() != true) {
					if(curMode == RESULT_THUMBNAIL_CLOUD_FILE_DOWNLOAD) {
						receivePresignedUrlFromCloud(curMode, sb.toString(), filePath_source, filePath_dest);
					}
					else if(curMode == RESULT_THUMBNAIL_LIVE_EVENT_UPLOAD_FILE_DOWNLOAD) {
						receiveLiveEventUploadFileUrlFromCloud(curMode, sb.toString(), filePath_source, filePath_dest);
					}
					return;
				}
			} catch (MalformedURLException e) {
                e.printStackTrace();
			} catch (IOException e) {                                                                    
                e.printStackTrace();
			}
			// no usable reply: clear the requested URL
			receivePresignedUrlFromCloud(curMode, "", filePath_source, filePath_dest);
		}
	}

	/**
	 * Downloads one thumbnail into the cache. On 404 or 204 it hands over to the mp4 extraction,
	 * on 200 it streams the body to disk, and every other status fails. The outcome goes through
	 * checkResult.
	 */
	class httpFileDownloadThread extends Thread {
		private int curMode = RESULT_THUMBNAIL_DEVICE_FILE_DOWNLOAD;
		private String thmFileName = "";
		private String filePath_source = ""; //http
		private String filePath_dest = "";
		private int result = 0;
		private boolean threadStop = false;
		private boolean showProgress = false;
		private boolean sendResult = false;
		
		public httpFileDownloadThread (int mode, String filename, String source_filepath, String dest_fullPathname) {
			curMode = mode;
			thmFileName = filename;
			filePath_source = source_filepath;
			filePath_dest = dest_fullPathname;
			sendResult = false;
		}

		public void downloadThreadStop(boolean out) {
			threadStop = out;
		}
		
		public void run() {

			String httpfilePath = filePath_source;
			URL url    = null;
			HttpURLConnection con = null;
			StringBuilder sb = new StringBuilder();

			// Destinations that resolve outside the thumbnail folder are reported as failures
			// before any connection is made.
			if (!isInsideThumbFolder(new File(filePath_dest))) {
				checkResult(curMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL, thmFileName);
				return;
			}

			try {
				// connect to server
				url = new URL(httpfilePath);
				trustAllHosts();
				
				if(httpfilePath.contains("https://")) {
					con = (HttpsURLConnection) url.openConnection();
				}
				else
					con = (HttpURLConnection) url.openConnection();
				
				con.setRequestMethod("GET");
				con.setDoInput(true);
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				con.connect();
				
				// reply check
				result = -1;
				result = con.getResponseCode();

				// A missing or empty thumbnail falls back to extracting the image from the video.
				// The fallback uses the controller's mCurMode, not this thread's curMode, and its
				// result is reported by mp4ExtractThread itself.
				if(result == HttpURLConnection.HTTP_NOT_FOUND ||
						result == HttpURLConnection.HTTP_NO_CONTENT){
					// no separate thumbnail file: extract it from the mp4 instead
					con.disconnect();
					ThumbnailDownloadController.this.startMP4ExtractThread(mCurMode, thmFileName, filePath_source, filePath_dest);

				}else{
					// Only 200 counts as success here; a 206 or any other code is reported as a
					// failure.
					if (result == HttpURLConnection.HTTP_OK) { // 200
					File file = null;
					FileOutputStream output = null;
	    			// Reads the body in chunks of up to 1 MB.
	    			int DOWNLOAD_BUFFER_SIZE = 1024 * 1024;
					byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
					InputStream input      = con.getInputStream();
					file = new File(filePath_dest);

					// Missing parent folders are created; an existing file is deleted so the new
					// download replaces it.
					if (file.exists() == false) {
						file.getParentFile().mkdirs();
						output = new FileOutputStream(file);
					}else{
						file.delete();
						output = new FileOutputStream(file);
					}
					
						con.getContentLength();
	
						try {
						while (true) {
							// On cancel the partial file is deleted and a cancel is reported; the
							// finally block still closes the streams and the connection.
							if (threadStop == true) {
								file.delete();
								checkResult(curMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_CANCEL, "");
								return;
							}
	
							int length = input.read(buffer);
							if (length <= 0)
								break;
	
							output.write(buffer, 0, length);
							// Each chunk is flushed as it is written; a failed read removes the
							// partial file.
							output.flush();
						}
						result = RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS;
						} catch (IOException e) {
							file.delete();
							// The partial file is removed, and the exception is rethrown to the
							// outer catch, which reports a failure with an empty name.
							throw e;
						} finally {
							input.close();
							output.close();
							con.disconnect();
						}
					}else{

						result = RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL;

					}
					con.disconnect();
					Log.i(TAG, sb.toString());
					// Reports success or failure with the thumbnail name, so a successful name is
					// added to the cache list.
					checkResult(curMode, result, thmFileName);
				}
			} catch (MalformedURLException e) {
                e.printStackTrace();
                checkResult(curMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL, "");
           } catch (IOException e) {                                                                    
                e.printStackTrace();
                checkResult(curMode, RESULT_THUMBNAIL_FILE_DOWNLOAD_FAIL, "");
            }
		}
	}

	/**
	 * The single background pass started by startGetThumbnailImage; other threads read its fields
	 * through getCurrentState and set them through setStop, hence volatile.
	 */
	private class ThumbnailBackgroundExtractionThread extends Thread {
		/**
		 * Checked between steps and files. Once set, the pass stops before the next download; one
		 * already in progress is ended through stopHttpFileDownloadThread.
		 */
		volatile boolean	isSetStop = false;
		volatile int		mState = 1;
		
		ThumbnailBackgroundExtractionThread(Handler handler) {
		}
		
		public int	getCurrentState() {
			return	mState;
		}

		public void run() {
			
			// mState is 1 from construction until processThumbnail returns. The start and stop
			// checks rely on this value.
			mState = 1; // running
			processThumbnail();
			mState = 0; // finished
		}

		/**
		 * The flag stops the list loops, and stopping the current download lets a blocked transfer
		 * end early so join() returns sooner.
		 */
		public void setStop() {
			isSetStop = true;
		    stopHttpFileDownloadThread();
		}

		private void processThumbnail() {

			if (mFileListMode == MODE_CLOUD) { //Cloud
				processThumbnail_Cloud();
			} else { //WiFi
				processThumbnail_Wifi();
			}

			mState = 0;
			return;
		}
		
		/**
		 * Runs in four stages: delete the folders of unknown cameras, delete cached thumbnails
		 * whose video is gone, rescan the cache, then fetch missing device, cloud and live-event
		 * thumbnails in that order.
		 */
		private void processThumbnail_Cloud() {

			String filePathname = "";

			PTA_Application.log("i", TAG, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS   start thread " );

			// The camera folder pass runs on the cloud root, whatever mThumbMemFolder is.
			makeCameraFolderList(PTA_Application.getAppDataCloudThumbMemFolder(), mCloudCameraListArray);
			deleteGarbageFolder();
			// remove cached thumbnails whose video is no longer in the file list
			if(mVideoFileListArray.size() != 0){
				for (int li = 0; li < mDownloadedThumbnailFileList.size(); li++) {
					if (isSetStop == true)
						return;
					
					String thmFileName = mDownloadedThumbnailFileList.get(li);
					// For example, "/clip_NF.thm" becomes "clip_NF.mp4", which is compared with
					// the file-name part of each video path.
					String thmServerName = thmFileName.replace(".thm", ".mp4");
		
					File thmFileServerCheck = new File(thmServerName);
					thmServerName = thmFileServerCheck.getName();
					if(thmServerName.contains(".mp4")){
						boolean exist = false;
						Iterator<String> iter = mVideoFileListArray.iterator();
						
						while (iter.hasNext()) {
							if (isSetStop == true)
								break;
							String fileListPathName = iter.next();
							File f = new File(fileListPathName);
							String fileListServer = f.getName();
				        	if(thmServerName != null && fileListServer != null) {
				        		if(thmServerName.compareTo(fileListServer) == 0) {
									exist = true;
									break;
				        		}
				        	}
						}
						if(exist == false && isSetStop != true) {
							// thmFileName already starts with "/", so no separator is added after
							// the folder name.
							filePathname = PTA_Application.getAppDataCloudThumbMemFolder() + "/" + getThumbnailFolderName() + thmFileName;
							File thumbFile = new File(filePathname);
							if(thumbFile.exists()) {
								thumbFile.delete();
							}
						}
					}
					
				}
			}
			// Rescans after the deletions, so the lookups below see only the files still on disk.
			MakeThumbnailFileList(PTA_Application.getAppDataCloudThumbMemFolder(), getThumbnailFolderName());

			if (isSetStop == true)
				return;
			
			String basePath = PTA_Application.getAppDataCloudThumbMemFolder() + "/" + getThumbnailFolderName();

			File tempBasePath = new File(basePath);

			// Writes still work without this folder, because the download threads create missing
			// parent folders before writing.
			if (tempBasePath.exists() == false) // make sure the app thumbnail directory exists
				mContext.getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			
			Iterator<String> iter = mDeviceThumbFileList.iterator();
		
			while (iter.hasNext() && isSetStop != true) {

				if (isSetStop == true)
					return;

				String filename = iter.next();
				// Names already cached under the same key are skipped without a pause.
				String filenamePath = isHaveThumbnailFile(filename);
				if(filenamePath.isEmpty() != true) {
					continue;
				}

				if (isSetStop != true) {
					try {
						// The 300 ms pause comes before each thumbnail that still has to be
						// fetched, spacing out the requests.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (isSetStop == true)
					return;

				filePathname = PTA_Application.getAppDataCloudThumbMemFolder() + "/" + getThumbnailFolderName() + "/" + filename;
				File thumbFile = new File(filePathname);

				// The exact path is checked as well, since the key lookup can miss a file that
				// exists under the full name.
				if (!thumbFile.exists()) {
					thumbnailFileDownloadFromSD(getSerialNumber(), filename, filePathname);
				}
			}

			iter = mCloudThumbFileList.iterator();
			// Set before getPresignedUrl so the reply is parsed as a presigned URL. An empty URL
			// skips the file with no listener callback.
			mCurMode = RESULT_THUMBNAIL_CLOUD_FILE_DOWNLOAD;
			while (iter.hasNext() && isSetStop != true) {
				if (isSetStop == true)
					break;

				String filename = iter.next();

				String filenamePath = isHaveThumbnailFile(filename);
				if(filenamePath.isEmpty() != true) {
					continue;
				}

				if (isSetStop != true) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (isSetStop == true)
					return;
				
				filePathname = PTA_Application.getAppDataCloudThumbMemFolder() + "/" + getThumbnailFolderName() + "/" + filename;
				File thumbFile = new File(filePathname);

				if (!thumbFile.exists()) {
					getPresignedUrl(filename);
					if (!mPresignedUrl.isEmpty()) {
						startHttpFileDownloadThread(mCurMode, filename, mPresignedUrl, filePathname);
					}
				}
			}


			//Live Event Upload Thumbnail Begin
			Iterator<CloudListCameraActivity.ListFileRow> rowIter = mLiveEventUploadThumbFileRidList.iterator();
			// Live-event rows are looked up by their thumbnail rid; this mode makes the reply
			// parse as fileInfo/url.
			mCurMode = RESULT_THUMBNAIL_LIVE_EVENT_UPLOAD_FILE_DOWNLOAD;
			while (rowIter.hasNext() && isSetStop != true) {
				if (isSetStop == true)
					break;

				CloudListCameraActivity.ListFileRow fileItem = rowIter.next();

				String filename  = fileItem.getFilePathThum();
				// Rows without a thumbnail name are skipped before the cache lookup.
				if(filename.isEmpty()) continue;				// no THM file for this row

				String ridThum = fileItem.getRidThum();
				String filenamePath = isHaveThumbnailFile(filename);
				if(filenamePath.isEmpty() != true) {
					continue;
				}

				if (isSetStop != true) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {}
				}

				if (isSetStop == true)
					return;

				filePathname = PTA_Application.getAppDataCloudThumbMemFolder() + "/" + getThumbnailFolderName() + "/" + filename;
				File thumbFile = new File(filePathname);
				
				if (!thumbFile.exists()) {
					getLiveEventUploadFileURL(ridThum);
					if (!mPresignedUrl.isEmpty()) {
						startHttpFileDownloadThread(mCurMode, filename, mPresignedUrl, filePathname);
					}
				}
			}
			//]] Live Event Upload Thumbnail End
		}
		
		/**
		 * Same prune, rescan and fetch steps as the cloud pass, but under mThumbMemFolder and with
		 * a single list fetched over Wi-Fi.
		 */
		private void processThumbnail_Wifi() {

			String filePathname = "";
			// remove cached thumbnails whose video is no longer in the file list
			for (int li = 0; li < mDownloadedThumbnailFileList.size(); li++) {
				if (isSetStop == true)
					return;

				String thmFileName = mDownloadedThumbnailFileList.get(li);
				// Every "thm" in the name is replaced, so "/clip.thm" becomes "/clip.mp4" before
				// the name part is compared with the video list.
				String thmServerName = thmFileName.replace("thm", "mp4");
	
				File thmFileServerCheck = new File(thmServerName);
				thmServerName = thmFileServerCheck.getName();
				if(thmServerName.contains(".mp4")){
					boolean exist = false;
					Iterator<String> iter = mVideoFileListArray.iterator();
					
					while (iter.hasNext() && isSetStop != true) {
						String fileListPathName = iter.next();
						File f = new File(fileListPathName);
						String fileListServer = f.getName();
			        	if(thmServerName != null && fileListServer != null) {
			        		if(thmServerName.compareTo(fileListServer) == 0) {
								exist = true;
								break;
			        		}
			        	}
					}
					if(exist == false && isSetStop != true) {
						// thmFileName starts with "/", so it is appended directly after the
						// subfolder name.
						filePathname = mThumbMemFolder + "/" + getThumbnailFolderName() + thmFileName;
						File thumbFile = new File(filePathname);
						if(thumbFile.exists()) {
							thumbFile.delete();
						}
					}
				}
			}
			// Rescans after the deletions, so the lookups below match the disk.
			MakeThumbnailFileList(mThumbMemFolder, getThumbnailFolderName());

			if (isSetStop == true)
				return;

			Iterator<String> iter = mWifiThumbFileList.iterator();

			while (iter.hasNext() && isSetStop != true) {

				if (isSetStop == true)
					return;

				String filename = iter.next();
				String filenamePath = isHaveThumbnailFile(filename);
				if(filenamePath.isEmpty() != true) {
					continue;
				}

				if (isSetStop != true) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (isSetStop == true)
					return;

				filePathname = mThumbMemFolder + "/" + getThumbnailFolderName() + "/" + filename;
				File thumbFile = new File(filePathname);

				// Each download blocks this thread until it ends, so Wi-Fi requests go out one at
				// a time.
				if (!thumbFile.exists()) {
					thumbnailFileDownloadFromWifi(getSerialNumber(), filename, filePathname);
				}
			}
		}
	}
}
