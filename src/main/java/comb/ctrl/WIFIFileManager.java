package comb.ctrl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import comb.android.common.MutableBoolean;
import comb.android.common.MutableLong;
import comb.android.etc.MediaContentResolver;
import comb.blackvuec.PTA_Application;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class WIFIFileManager {
	/**
	 * Port appended to every request URL and used in the AuthScope for credentials;
	 * CreateWIFIFileManager sets it to -1 until SetPort supplies a real value.
	 */
	private static int mPortVal;
	private static String mRootPath;
	/**
	 * Current and previous device folder; SetDefaultPath, GoDirectory and GoUpper move the current
	 * value into mPreviousPath before replacing it.
	 */
	private static String mCurrentPath;
	private static String mPreviousPath;
	/**
	 * Single-file copy and move sources. Each setter stores one of them and sets the other to the
	 * empty string, and the Execute methods treat null or empty as not staged.
	 */
	private static String mSavePath;
	private static String mCutPath;
	/**
	 * Device address used as the host of every URL and as the AuthScope host for credentials.
	 */
	private  static String mIpStr = null;
	private  static String mIdStr = null;
	private  static String mPasswordStr = null;
	/**
	 * Multi-file selections. When non-empty they take priority over the single paths in the
	 * Execute and IsSameFileList methods, with the cut list checked before the copy list.
	 */
	private  static ArrayList<String> mCopyPathList = null;
	private  static ArrayList<String> mCutPathList = null;
	private  static ArrayList<Long> mCopyFileSizeList = null;
	private  static ArrayList<Long> mCutFileSizeList = null;
	private  static ArrayList<String> mSDVideoPathList = null;
	private  static ArrayList<String> mMemoryVideoPathList = null;
	/**
	 * Local folder that receives downloads; every destination path is built as mBackupPath + "/" +
	 * name.
	 */
	private  static String mBackupPath = null;
	private  static String mSDVideoPath = null;
	private  static long mFileListSize = 0L;
	private  static long mFileSize = 0L;
	private MediaContentResolver mMediaContentResolver;
	/**
	 * Set through SetInternalSubstitutionExist and read by the scoped-storage transfer before it
	 * registers each written file.
	 */
	private boolean mInternalSubstitutionExist;
	/**
	 * When true, copy operations skip fetching the companion files derived by changeToGPSFileName
	 * and changeTo3GFFileName; move operations fetch them regardless.
	 */
	private boolean mIsFormatFreeModel = false;
	/**
	 * Decode options reused by CreateThumbnail for JPEG images; inSampleSize is set there before
	 * each decode.
	 */
	private  BitmapFactory.Options mFactoryOpt = new  BitmapFactory.Options();


	/**
	 * Bundle keys for the completion message: FILE_NAME carries a file name and OPER_MODE one of
	 * the MODE_ values, telling the handler which kind of operation finished.
	 */
	static final public String FILE_NAME            = "file_name";
	static final public String OPER_MODE            = "oper_mode";
	static final public int MODE_COPY = 3;
	static final public int MODE_CUT = 2;
	static final public int MODE_MULTICOPY = 5;
	static final public int MODE_MULTICUT = 4;
	static public final String INTERNAL_MOVIES_FOLDER = "BlackVueCInternal/Movies";
	/**
	 * When true, the credential-taking downloads log every read buffer as text.
	 */
	private static boolean	mDebugMode = false;
	private static final String TAG = WIFIFileManager.class.getSimpleName();

	/**
	 * Used for both the connect and the read timeout of every Apache client built here, in
	 * milliseconds.
	 */
	static final private int SOCKET_OPERATION_TIMEOUT = 6000; // 6 sec
	
	/**
	 * Orders listing rows by the name in column 1. Names longer than 15 characters whose first 15
	 * characters match ignoring case sort ascending on the full name; all other non-null pairs
	 * sort descending. For example, two names sharing a 15-character prefix and ending in 1 and 2
	 * come out 1 then 2, while a name starting with B comes before one starting with A. Rows whose
	 * name is null go after every named row, and two null names compare equal.
	 */
	class WIFIDirAlphaComparator implements Comparator<String[]>	{		
		@Override
		public int compare(String[] lhs, String[] rhs) {
			String strSrc = lhs[1];
			String strDst = rhs[1];
			if (strSrc != null && strDst != null) {
				if (strSrc.length() > 15 && strDst.length() > 15) {
					int nResult = 0;
					// The case-insensitive compare of the first 15 characters only decides which
					// of the two orders below applies.
					int nRet = strSrc.substring(0,15).compareToIgnoreCase(strDst.substring(0,15));
					if (nRet == 0) {
						try {
							nRet = strSrc.compareToIgnoreCase(strDst);
						} catch (NullPointerException npe) {
						}
						// Same prefix: the sign of the full comparison is kept, giving ascending
						// order.
						if (nRet >= 1)
							nResult = 1;
						else if (nRet <= -1)
							nResult = -1;
						else if (nRet == 0)
							nResult = 0;
						else
							nResult = nRet;
					} else {
						try {
							nRet = strSrc.compareToIgnoreCase(strDst);
						} catch (NullPointerException npe) {
						}
						// Different prefix: the full comparison has the same sign as the prefix
						// one, and flipping it makes later names sort first.
						if (nRet >= 1)
							nResult = -1;
						else if (nRet <= -1)
							nResult = 1;
						else if (nRet == 0)
							nResult = 0;
						else
							nResult = nRet;
					}
					return nResult;
				} else {
					int nResult = 0;
					// At least one name has 15 or fewer characters, so this branch always gives
					// descending order, as in the differing-prefix case.
					int nRet = -1;
					try {
						nRet = strSrc.compareToIgnoreCase(strDst);
					} catch (NullPointerException npe) {
					}
					if (nRet >= 1)
						nResult = -1;
					else if (nRet <= -1)
						nResult = 1;
					else if (nRet == 0)
						nResult = 0;
					else
						nResult = nRet;
					return nResult;
				}
			} else {
				// A null name is placed after a non-null one whichever side it is on.
				if (strSrc == null) {
					if (strDst == null) {
						return 0;
					} else {
						return 1;
					}
				} else {
					if (strDst == null) {
						return -1;
					} else {
						return 0;
					}
				}
			}
		}
	}

	/**
	 * Shared comparator instance used by both listing methods.
	 */
	Comparator<String[]> byWIFIDirThenAlpha = new WIFIDirAlphaComparator();
	
	/**
	 * Resets every static field and creates the MediaContentResolver from the application context.
	 * Call it before a scoped-storage transfer, since mMediaContentResolver is an instance field
	 * set only here and is used for each written file; without the reset the static fields keep
	 * whatever an earlier instance left.
	 */
	public void CreateWIFIFileManager() {
		mCurrentPath = null;
		mPreviousPath = null;
		mCopyPathList = null;
		mCutPathList = null;
		mCopyFileSizeList = null;
		mCutFileSizeList = null;
		mCutPath = null;
		mSavePath = null;
		mRootPath = null;
		mBackupPath = null;
		mSDVideoPathList = null;
		mIpStr = null;
		mMemoryVideoPathList = null;
		mSDVideoPath =null;
		mFileSize = 0L;
		mFileListSize = 0L;
		mIdStr = null;
		mPasswordStr = null;
		mPortVal = -1;
		mMediaContentResolver = new MediaContentResolver(PTA_Application.getAppContext());
		mInternalSubstitutionExist = false;
	}
	
	
	public void SetIP(String str){
		mIpStr = str;
	}
	
	
	public void SetPort(int port){
		mPortVal = port;
	}

	/**
	 * Null is ignored so the current path survives; otherwise the old current path becomes the
	 * previous one.
	 */
	public void SetDefaultPath(String str){
		if (str != null) {
			mPreviousPath = mCurrentPath;
			mCurrentPath = str;
		}
	}

	/**
	 * The credentials serve two uses in the transfers: embedded in request URLs when
	 * PTA_Application.mIsAuthRequired is set, and registered with the client's credentials
	 * provider.
	 */
	public void SetAuth(String id, String pWord){
		mIdStr = id;
		mPasswordStr = pWord;
	}
	
	/**
	 * Null is ignored, leaving the earlier backup folder in place.
	 */
	public void SetBackupPath(String str) {
	    if (str != null) {
	        mBackupPath = str;
	    }
	}

	public void SetSDVideoPath(String str) {
		if (str != null) {
			mSDVideoPath = str;
		}
	}
	
	public String GetSDVideoPath() {
		return mSDVideoPath;
	}
	
	public String GetIP(){
		return mIpStr;
	}
	
	/**
	 * Moves the current path one level up by cutting at the last slash, unless it already equals
	 * the root path, in which case it returns the current path unchanged. For example
	 * "/Record/Sub" becomes "/Record", and "/Record" becomes "" which is turned into "/".
	 * mCurrentPath must be set and contain a slash.
	 */
	public String GoUpper() {
		if (mRootPath != null && mCurrentPath != null && mRootPath.compareTo(mCurrentPath) == 0) {
			return mCurrentPath;
		} else {
			String strPath = mCurrentPath.substring(0, mCurrentPath.lastIndexOf("/"));
			if (strPath != null) {
				if (strPath.compareTo("") == 0)
					strPath = "/";
				mPreviousPath = mCurrentPath;
				mCurrentPath = strPath;
			}
			return strPath;
		}
	}
	
	/**
	 * Sets any folder as current without checking that it exists; an empty string becomes the root
	 * "/", and null leaves both paths unchanged and is returned as is.
	 */
	public String GoDirectory(String strPath) {
		if (strPath != null) {
			if (strPath.compareTo("") == 0)
				strPath = "/";
			mPreviousPath = mCurrentPath;
			mCurrentPath = strPath;
		}
		return strPath;
	}
	
	/**
	 * Downloads and parses the device list through list_wifi_files and sorts the rows; strPath
	 * does not enter the result, so it returns the same rows as GetFileListForCurrentFolder. Null
	 * means the download failed or no list file was written.
	 */
	public String[][] GetFileList(String strPath) {
		String[][] temp = list_wifi_files();
		if (temp != null)
			Arrays.sort(temp, byWIFIDirThenAlpha);
		return temp;
	}
	
	public String[][] GetFileListForCurrentFolder() {
		String[][] temp = list_wifi_files();
		if (temp != null)
			Arrays.sort(temp, byWIFIDirThenAlpha);
		return temp;
	}
	
	/**
	 * Creates a folder on the local file system under mCurrentPath; File.mkdir returns false if it
	 * already exists or its parent is missing.
	 */
	public Boolean CreateDirectory(String dirName) {
		String strPath = mCurrentPath + "/" + dirName;
		
		File file = new File(strPath);
		return file.mkdir();
	}
	
	/**
	 * Stages a single file for copy. Setting mCutPath to "" and clearing both lists makes the
	 * Execute methods fall through to their save-path branch, since lists and the cut path are
	 * checked first.
	 */
	public void SetPathToSavePath(String path, long size) {
		mSavePath = path;
		mCutPath = "";
		mFileSize = size;
		if (mCopyPathList != null && mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}
		if (mCutPathList != null && mCutPathList.size() > 0) {
			mCutPathList.clear();
		}
		
	}
	
	/**
	 * Stages a single file for move, mirroring SetPathToSavePath with the two roles swapped.
	 */
	public void SetPathToCutPath(String path, long size) {
		mCutPath = path;
		mSavePath = "";
		mFileSize = size;
		if (mCopyPathList != null && mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}
		if (mCutPathList != null && mCutPathList.size() > 0) {
			mCutPathList.clear();
		}		
	}
	
	
	/**
	 * Returns -1 if the backup folder already holds a file named like any staged source, checked
	 * in the same priority order as the Execute methods, and 0 if none clash or internalModel is
	 * false. For example a staged "/Record/A_N.mp4" clashes when mBackupPath + "/A_N.mp4" exists.
	 * The scan stops at the first clash.
	 */
	public  int IsSameFileListExistInMemory(boolean internalModel) {
		int nRet = 0;
		if (internalModel) {
			if (mCutPathList != null && mCutPathList.size() > 0) {
				for (String path : mCutPathList) {
					File file = new File(path);
					String strLocalFile;
					strLocalFile = mBackupPath + "/" + file.getName();
					File newfile = new File(strLocalFile);
					if (newfile.exists()) {
						nRet = -1;
						break;
					}
				}
			} else if (mCopyPathList != null && mCopyPathList.size() > 0) {
				for (String path : mCopyPathList) {
					File file = new File(path);
					String strLocalFile;
					strLocalFile = mBackupPath + "/" + file.getName();
					File newfile = new File(strLocalFile);
					if (newfile.exists()) {
						nRet = -1;
						break;
					}
				}
			} else if (mCutPath != null && mCutPath.compareTo("") != 0) {
				File file = new File(mCutPath);
				String strLocalFile;
				strLocalFile = mBackupPath + "/" + file.getName();
				File newfile = new File(strLocalFile);
				if (newfile.exists()) {
					nRet = -1;
				}
			} else if (mSavePath != null && mSavePath.compareTo("") != 0) {
				File file = new File(mSavePath);
				String strLocalFile;
				strLocalFile = mBackupPath + "/" + file.getName();
				File newfile = new File(strLocalFile);
				if (newfile.exists()) {
					nRet = -1;
				}
			}
		}
		return nRet;
	}

	/**
	 * Like IsSameFileListExistInMemory but checks against strPath, and a source only counts when
	 * File.isFile is true for its path on the local file system, so entries that are not local
	 * files never produce -1.
	 */
	public int IsSameFileListExistInPath(boolean internalModel, String strPath)	{
		int nRet = 0;
		if (internalModel) {
			if (mCutPathList != null && mCutPathList.size() > 0) {
				for (String path : mCutPathList) {
					File file = new File(path);
					if (file.isFile()) {
						String strLocalFile;
						strLocalFile = strPath + "/" + file.getName();
						File newfile = new File(strLocalFile);
						if (newfile.exists()) {
							nRet = -1;
							break;
						}
					}
				}
			} else if (mCopyPathList != null && mCopyPathList.size() > 0) {
				for (String path : mCopyPathList) {
					File file = new File(path);
					if (file.isFile()) {
						String strLocalFile;
						strLocalFile = strPath + "/" + file.getName();
						File newfile = new File(strLocalFile);
						if (newfile.exists()) {
							nRet = -1;
							break;
						}
					}
				}
			} else if (mCutPath != null && mCutPath.compareTo("") != 0) {
				File file = new File(mCutPath);
				if (file.isFile()) {
					String strLocalFile;
					strLocalFile = strPath + "/" + file.getName();
					File newfile = new File(strLocalFile);
					if (newfile.exists()) {
						nRet = -1;
					}
				}
			} else if (mSavePath != null && mSavePath.compareTo("") != 0) {
				File file = new File(mSavePath);
				if (file.isFile()) {
					String strLocalFile;
					strLocalFile = strPath + "/" + file.getName();
					File newfile = new File(strLocalFile);
					if (newfile.exists()) {
						nRet = -1;
					}
				}
			}
		}
		return nRet;
	}
	
	/**
	 * Runs the staged transfer and returns 0 on success or a negative code: -1 when a destination
	 * cannot be opened or the request fails, -3 when destination and source strings are equal, -4
	 * when deleting a moved source fails, -5 on cancel, -11 when an exception message is exactly
	 * "No space left on device", -12 when it has no message, -10 for other exceptions. Exactly one
	 * branch runs, chosen in order: cut list, copy list, single cut path, single save path.
	 * Handler messages are Bundles whose "type" is "progress" or "file_name"; the last carries
	 * OPER_MODE.
	 */
	public  int ExecuteBackupOper_scopedStorage(Handler mHandler, final boolean internalModel, MutableBoolean cancelFlag) {
		
		if (mCutPathList != null && mCutPathList.size() > 0) {
			int length = mCutPathList.size();
			for (int countIndex = 0; countIndex < length; countIndex++) {
				String path = mCutPathList.get(countIndex);

				// cancelFlag is polled before each file and after each read, so a cancel takes
				// effect within one buffer.
				if (cancelFlag.getBoolean()) {
					return -5;
				}

				OutputStream 	output 	= null;
				File file = new File(path);
				long file_progress = -1;
				// Moved files keep their name, so FileOutputStream truncates any file of that name
				// already in mBackupPath; IsSameFileListExistInMemory can detect that beforehand.
				String strLocalFile = mBackupPath + "/" + file.getName();

				// -3 ends the whole list, not just this file.
				if (strLocalFile.compareTo(path) == 0) {
					return -3;
				}
				try {
					output	= new FileOutputStream(strLocalFile);
				}
				catch (FileNotFoundException e) {
					return -1;
				}

				String surl;

				// With authentication the user name and password go into the URL's user-info part;
				// the path is the string form of the staged File.
				if (PTA_Application.mIsAuthRequired){
					surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
				}
				else {
					surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
				}

				// Filled from the Content-Length header by abortable_get_web_auth_with_size and
				// used as the divisor of every percentage below.
				MutableLong contentLen = new MutableLong(0);

				HttpGet httpget = new HttpGet(surl);

				// Each file gets a fresh client: HTTP/1.1, ISO-8859-1 content charset,
				// expect-continue on, stale-connection checking off, SOCKET_OPERATION_TIMEOUT for
				// connect and read, and 8192-byte socket buffers.
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				// Only plain http with default port 80 is registered; the explicit port in the URL
				// is used instead of that default.
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
				DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

				InputStream in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, contentLen);

				// On request failure the connection manager is shut down and the empty destination
				// created above is removed before -1 ends the whole operation.
				if  (in == null) {
					mgr.shutdown();
					try {
						output.close();
					} catch (IOException ex) {
					}
					(new File(strLocalFile)).delete();
					return -1;
				}

				// percent lives outside the loop so the step after the download can tell whether
				// this file reached 100.
				long fileSize = contentLen.getLong();
				long progress = 0;
				long percent = 0;
				OutputStream bufOutput = null;

				try {
					new URL(surl);
					bufOutput = new BufferedOutputStream(output);

					// 512,000-byte read buffer; each chunk is written and flushed before progress
					// is computed.
					byte data[] = new byte[512000];
					int count;

					while ((count = in.read(data)) != -1) {

						// The partial destination is deleted on cancel; returning from here still
						// runs the finally block that closes the client and streams.
						if (cancelFlag.getBoolean()) {
							(new File(strLocalFile)).delete();
							return -5;
						}

						bufOutput.write(data, 0, count);
						bufOutput.flush();
						progress += (long) count;
						// Integer percent of this file. With fileSize 1,000,000, reads of 512,000
						// and then 488,000 bytes give 51 and then 100; only 51 is sent here
						// because the test below holds back 100 for the message after the
						// download.
						percent = (progress * 100) / fileSize;
						// A message goes out only when the percent changes, so each file sends at
						// most one message per value from 0 to 99.
						if (percent != file_progress && percent < 100) {
							Message m = mHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "progress");
							b.putLong("total", percent);
							b.putInt("total_file", length);
							b.putInt("cur_file", countIndex);
							m.setData(b);
							mHandler.sendMessage(m);
							file_progress = percent;
						}
					}
				}
				catch (Exception e) {
					// Any exception in the read-write loop, including write errors, removes the
					// partial file and is mapped to -12, -11 or -10 by its message.
					e.printStackTrace();
					(new File(strLocalFile)).delete();

					String message = e.getMessage();
					if (message == null) {
						return -12;
					}
					int index = message.compareTo("No space left on device");
					if (index == 0) {
						return -11;
					}
					return -10;
				} 
				finally {
					// Cleanup shuts the connection manager down and aborts the request before
					// closing the streams; an IOException while closing is ignored.
					try {
						if (httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
						}
						httpget.abort();
						if (bufOutput != null) {
							bufOutput.close();
						}
						output.close();
						if (in != null) {
							in.close();
						}
					} catch (IOException ex) {

					}
				}

				// These steps run only after a complete download: thumbnail for internal models,
				// media registration, companion copies, then removal of the source.
				if (internalModel) {
					CreateThumbnail(strLocalFile, 0);
				}

				if (mInternalSubstitutionExist == true) {
					// Registers the written local path through MediaContentResolver.
					mMediaContentResolver.insertExternalMediaByContentResolver(strLocalFile);
				} else {
					mMediaContentResolver.insertExternalMediaByContentResolver(strLocalFile);
				}

				// copy_gps_file and copy_gf_file fetch the companion files with separate requests;
				// their status codes are not checked, so a missing companion does not fail the
				// move.
				copy_gps_file(file.getAbsolutePath(), strLocalFile);
				copy_gf_file(file.getAbsolutePath(), strLocalFile);

				// The result of deleting the staged path decides -4; the companion deletes ignore
				// their results.
				boolean fProgress = file.delete();
				delete_gps_file(file.getAbsolutePath());
				delete_gf_file(file.getAbsolutePath());

				// Sends the 100 the loop held back, so the handler sees each completed file.
				if (percent >= 100) {
					Message m = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "progress");
					b.putLong("total", percent);
					b.putInt("total_file", length);
					b.putInt("cur_file", countIndex);
					m.setData(b);
					mHandler.sendMessage(m);
				}

				// A failed delete stops the list here, after this file has already been downloaded
				// and reported.
				if (fProgress == false) {
					return -4;
				}
			}

			// Final message for the list: cur_file equals total_file and OPER_MODE is
			// MODE_MULTICUT.
			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100);
			b.putInt("total_file", length);
			b.putInt("cur_file", length);
			b.putInt(OPER_MODE, MODE_MULTICUT);
			m.setData(b);
			mHandler.sendMessage(m);
		} else if (mCopyPathList != null && mCopyPathList.size() > 0) {
			int length = mCopyPathList.size();
			// Copy list: sources stay in place and each destination name is made unique in
			// mBackupPath.
			for (int countRunner = 0; countRunner < length; countRunner++) {
				String path = mCopyPathList.get(countRunner);

				if (cancelFlag.getBoolean()) {
					return -5;
				}

				OutputStream 	output 	= null;
				File file = new File(path);
				long file_progress = -1;
				String strLocalFile = mBackupPath + "/" + file.getName();
				String strVideoFileName = file.getName();
				int fileNameIndex;
				// Inserts (1), (2) and so on before the last underscore until the name is free.
				// For "A_N.mp4", getOnlyFileName gives "A" and getRecTypeAndExt gives "_N.mp4", so
				// the candidates are "A(1)_N.mp4", "A(2)_N.mp4" and onward. The name must contain
				// an underscore.
				for (fileNameIndex = 1; (new File(strLocalFile)).exists() == true; fileNameIndex++) {
					strVideoFileName = getOnlyFileName(file.getName()) + "(" + fileNameIndex + ")" + getRecTypeAndExt(file.getName());
					strLocalFile = mBackupPath + "/" + strVideoFileName;
				}
				// Announces the chosen name and a "( n / total )" counter before the download
				// starts; n is 1-based, unlike cur_file in the progress messages.
				Message m1 = mHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "file_name");
				b1.putString("name", strVideoFileName);
				b1.putString("file_count", "( " + (countRunner + 1) + " / " + length + " )");
				m1.setData(b1);
				mHandler.sendMessage(m1);
				if (strLocalFile.compareTo(path) == 0) {
					return -3;
				}
				try {
					output	= new FileOutputStream(strLocalFile);
				}
				catch (FileNotFoundException e) {
					return -1;
				}

				String surl;

				if (PTA_Application.mIsAuthRequired){
					surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
				}
				else {
					surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
				}

				MutableLong contentLen = new MutableLong(0);

				HttpGet httpget = new HttpGet(surl);

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
				DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

				InputStream in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, contentLen);

				if  (in == null) {
					mgr.shutdown();
					try {
						output.close();
					} catch (IOException ex) {
					}
					(new File(strLocalFile)).delete();
					return -1;
				}

				long fileSize = contentLen.getLong();
				// received is a float so the percentage can be computed as received / fileSize *
				// 100.
				float received = 0;
				OutputStream bufOutput = null;

				try {
					URL url = new URL(surl);
					bufOutput = new BufferedOutputStream(output);
					URLConnection urlConnection = url.openConnection();

					byte data[] = new byte[512000];
					int count;

					while ((count = in.read(data)) != -1) {

						if (cancelFlag.getBoolean()) {
							(new File(strLocalFile)).delete();
							return -5;
						}

						bufOutput.write(data, 0, count);
						bufOutput.flush();
						received += (float) count;
						// For fileSize 1,000,000 and 512,000 bytes received this is 51; unlike the
						// move branches, 100 is also sent from inside the loop because the test is
						// <= 100.
						int proCntIndex = (int) (received / fileSize * 100.0F);
						if (proCntIndex != file_progress && proCntIndex <= 100) {
							Message m = mHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "progress");
							b.putLong("total", proCntIndex);
							b.putInt("total_file", length);
							b.putInt("cur_file", countRunner);
							m.setData(b);
							mHandler.sendMessage(m);
							file_progress = proCntIndex;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					(new File(strLocalFile)).delete();
					String message = e.getMessage();
					if (message == null) {
						return -12;
					}
					int index = message.compareTo("No space left on device");
					if (index == 0) {
						return -11;
					}
					return -10;
				}
				finally {
					try {
						if (httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
						}
						httpget.abort();
						if (bufOutput != null) {
							bufOutput.close();
						}
						output.close();
						if (in != null) {
							in.close();
						}
					} catch (IOException ex) {

					}
				}

				// Overall list progress after this file, for example 33, 66 and then 100 with
				// three files; only the last file reaches 100 and triggers the message below.
				int progress = (countRunner + 1) * 100 / length;

				if (internalModel) {
					CreateThumbnail(strLocalFile, 0);
				}

				if (mInternalSubstitutionExist == true) {
					mMediaContentResolver.insertExternalMediaByContentResolver(strLocalFile);
				} else {
					mMediaContentResolver.insertExternalMediaByContentResolver(strLocalFile);
				}

				// Format-free models skip the companion files for copies.
				if(!mIsFormatFreeModel) {
					copy_gps_file(file.getAbsolutePath(), strLocalFile);
					copy_gf_file(file.getAbsolutePath(), strLocalFile);
				}

				if (progress >= 100) {
					Message m = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "progress");
					b.putLong("total", progress);
					b.putInt("total_file", length);
					b.putInt("cur_file", countRunner);
					m.setData(b);
					mHandler.sendMessage(m);
				}
			}

			// Final message for the list with OPER_MODE set to MODE_MULTICOPY.
			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100);
			b.putInt("total_file", length);
			b.putInt("cur_file", length);
			b.putInt(OPER_MODE, MODE_MULTICOPY);
			m.setData(b);
			mHandler.sendMessage(m);
		} else if (mCutPath != null && mCutPath.compareTo("") != 0) {
			// Single move: length is 1, so progress messages report one file with cur_file 0 until
			// the completion message.
			int length = 1;

			if (cancelFlag.getBoolean()) {
				return -5;
			}

			OutputStream 	output 	= null;
			File file = new File(mCutPath);
			String strLocalFile = mBackupPath + "/" + file.getName();

			// -3 when the destination string equals mCutPath.
			if (strLocalFile.compareTo(mCutPath) == 0) {
				return -3;
			}
			try
			{
				output	= new FileOutputStream(strLocalFile);
			}
			catch (FileNotFoundException e) {
				return -1;
			}

			String surl;

			if (PTA_Application.mIsAuthRequired){
				surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
			}
			else {
				surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
			}

			MutableLong contentLen = new MutableLong(0);

			HttpGet httpget = new HttpGet(surl);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
			DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

			InputStream in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, contentLen);

			if  (in == null) {
				mgr.shutdown();
				try {
					output.close();
				} catch (IOException ex) {
				}
				(new File(strLocalFile)).delete();
				return -1;
			}

			long fileSize = contentLen.getLong();
			long progress = 0;
			long file_progress = -1;
			OutputStream bufOutput = null;

			try {
				URL url = new URL(surl);
				bufOutput = new BufferedOutputStream(output);
				URLConnection urlConnection = url.openConnection();
				byte data[] = new byte[512000];
				int count;

				while ((count = in.read(data)) != -1) {

					if (cancelFlag.getBoolean()) {
						(new File(strLocalFile)).delete();
						return -5;
					}

					bufOutput.write(data, 0, count);
					bufOutput.flush();
					progress += count;

					// Same integer percent as the move list; 100 is never sent here, and the
					// completion message below always carries 100.
					long proCntIndex = (progress * 100) / fileSize;
					if (proCntIndex != file_progress && proCntIndex < 100){
						Message m = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", proCntIndex);
						b.putInt("total_file", length);
						b.putInt("cur_file", 0);
						m.setData(b);
						mHandler.sendMessage(m);
						file_progress = proCntIndex;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				(new File(strLocalFile)).delete();
				String message = e.getMessage();
				if (message == null) {
					return -12;
				}
				int index = message.compareTo("No space left on device");
				if (index == 0) {
					return -11;
				}
				return -10;
			}
			finally {
				try {
					if (httpclient.getConnectionManager() != null) {
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}
					httpget.abort();
					if (bufOutput != null) {
						bufOutput.close();
					}
					output.close();
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {

				}
			}

			if (internalModel) {
				CreateThumbnail(strLocalFile, 0);
			}

			if (mInternalSubstitutionExist == true) {
				mMediaContentResolver.insertExternalMediaByContentResolver(strLocalFile);
			} else {
				mMediaContentResolver.insertExternalMediaByContentResolver(strLocalFile);
			}

			copy_gps_file(file.getAbsolutePath(), strLocalFile);
			copy_gf_file(file.getAbsolutePath(), strLocalFile);
			// Companions are copied and removed before the main source is deleted, and the name is
			// read first for the completion message.
			delete_gps_file(file.getAbsolutePath());
			delete_gf_file(file.getAbsolutePath());
			String name = file.getName();
			boolean fProgress = file.delete();

			// The completion message is sent even when the delete failed, so the handler can get
			// MODE_CUT while the method returns -4.
			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100L);
			b.putInt("total_file", 1);
			b.putInt("cur_file", 1);
			b.putInt(OPER_MODE, MODE_CUT);
			b.putString(FILE_NAME, name);
			m.setData(b);
			mHandler.sendMessage(m);

			if (fProgress == false) {
				return -4;
			}

		} else if (mSavePath != null && mSavePath.compareTo("") != 0) {
			int length = 1;

			if (cancelFlag.getBoolean()) {
				return -5;
			}

			// Single copy written through MediaStore rather than a FileOutputStream; the name is
			// still made unique against files in mBackupPath.
			File file = new File(mSavePath);
			long file_progress = -1;
			String strLocalFile = mBackupPath + "/" + file.getName();

			String strVideoFileName = file.getName();
			int fileNameIndex;
			for (fileNameIndex = 1; (new File(strLocalFile)).exists() == true; fileNameIndex++) {
				strVideoFileName = getOnlyFileName(file.getName()) + "(" + fileNameIndex + ")" + getRecTypeAndExt(file.getName());
				strLocalFile = mBackupPath + "/" + strVideoFileName;
			}

			Message m1 = mHandler.obtainMessage();
			Bundle b1 = new Bundle();
			b1.putString("type", "file_name");
			b1.putString("name", strVideoFileName);
			m1.setData(b1);
			mHandler.sendMessage(m1);

			if (strLocalFile.compareTo(mSavePath) == 0) {
				return -3;
			}

			String surl;

			if (PTA_Application.mIsAuthRequired){
				surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
			}
			else {
				surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
			}

			MutableLong contentLen = new MutableLong(0);

			HttpGet httpget = new HttpGet(surl);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
			DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

			InputStream in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, contentLen);

			// Returning here happens before any MediaStore row is inserted.
			if  (in == null) {
				mgr.shutdown();
				return -1;
			}

			long fileSize = contentLen.getLong();
			long mAddTime = System.currentTimeMillis();

			// The file is written through MediaStore into Movies/BlackVue
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES
					+ '/'
					+ "BlackVue"
			);
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, strVideoFileName);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
			values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, PTA_Application.getAppContext().getPackageName());

			// From API level Q the row is inserted as pending, and the finally block clears the
			// flag after the write.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				values.put(MediaStore.MediaColumns.IS_PENDING, 1);
			}

			ContentResolver resolver = PTA_Application.getAppContext().getContentResolver();
			Uri videoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			// insert returns the content Uri that is opened for writing below.
			Uri uri = resolver.insert(videoCollection, values);
			String uripath = uri.toString();

			OutputStream outputStream = null;

			try {
				// openFileDescriptor in "w" mode opens the new item for writing; a null descriptor
				// leaves outputStream null.
				ParcelFileDescriptor file_descriptor = resolver.openFileDescriptor(uri, "w", null);

				if(file_descriptor != null) {
					// AutoCloseOutputStream closes the descriptor together with the stream, so
					// closing outputStream in finally releases both.
					outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(file_descriptor);
				} else {
					Log.d("asdf", "null");
					outputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				outputStream = null;
			}

			long progress = 0;

			try {
				URL url = new URL(surl);
				URLConnection urlConnection = url.openConnection();
				byte data[] = new byte[512000];
				int count;

				while ((count = in.read(data)) != -1) {
					if (cancelFlag.getBoolean()) {
						(new File(strLocalFile)).delete();
						return -5;
					}

					outputStream.write(data, 0, count);
					outputStream.flush();

					progress += (long) count;
					// Integer percent as in the other single-file branches; 100 is left to the
					// completion message.
					long proCntIndex = (progress * 100) / fileSize;
					if ((proCntIndex != file_progress) && proCntIndex < 100) {
						Message m = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", proCntIndex);
						b.putInt("total_file", length);
						b.putInt("cur_file", 0);
						m.setData(b);
						mHandler.sendMessage(m);
						file_progress = proCntIndex;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				(new File(strLocalFile)).delete();
				String message = e.getMessage();
				if (message == null) {
					return -12;
				}
				int index = message.compareTo("No space left on device");
				if (index == 0) {
					return -11;
				}
				return -10;
			} finally {
				// Clearing IS_PENDING in finally publishes the row after success, cancel and
				// failure alike.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					values.clear();
					values.put(MediaStore.MediaColumns.IS_PENDING, 0);
					resolver.update(uri, values, null, null);
				}

				mAddTime = System.currentTimeMillis();

				try {
					if (httpclient.getConnectionManager() != null) {
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}
					httpget.abort();
					if (outputStream != null) {
						outputStream.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {

				}
			}

			// Thumbnail and media registration use strLocalFile, the mBackupPath location of the
			// chosen name, not the MediaStore Uri.
			if (internalModel) {
				CreateThumbnail(strLocalFile, 0);
			}

			if (!mIsFormatFreeModel) {
				copy_gps_file(file.getAbsolutePath(), strLocalFile);
				copy_gf_file(file.getAbsolutePath(), strLocalFile);
			}

			if (mInternalSubstitutionExist == true) {
				mMediaContentResolver.insertExternalMediaByContentResolver(strLocalFile);
			} else {
				mMediaContentResolver.insertExternalMediaByContentResolver(strLocalFile);
			}

			// Completion carries MODE_COPY and the unique name, so the handler can show the name
			// that was actually used.
			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100L);
			b.putInt("total_file", 1);
			b.putInt("cur_file", 1);
			b.putInt(OPER_MODE, MODE_COPY);
			b.putString(FILE_NAME, strVideoFileName);
			m.setData(b);
			mHandler.sendMessage(m);
		}
		return 0;
	}

	/**
	 * Same staging priority, return codes and handler messages as ExecuteBackupOper_scopedStorage,
	 * but every branch writes a plain file into mBackupPath with FileOutputStream and no branch
	 * registers it through MediaContentResolver. Internal models still get thumbnails, companion
	 * files are still copied, and the move branches delete the source and its companions
	 * afterwards.
	 */
	public  int ExecuteBackupOper(Handler mHandler, final boolean internalModel, MutableBoolean cancelFlag) {
		
		// Move list into mBackupPath; the steps after each download are thumbnail, companion
		// copies and deletes, with no media registration between them.
		if (mCutPathList != null && mCutPathList.size() > 0) {
			int length = mCutPathList.size();
			for (int countIndex = 0; countIndex < length; countIndex++) {
				String path = mCutPathList.get(countIndex);

				if (cancelFlag.getBoolean()) {
					return -5;
				}
				
				OutputStream 	output 	= null;
				File file = new File(path);
				long file_progress = -1;
				// The destination keeps the source name; FileOutputStream truncates any file
				// already there.
				String strLocalFile = mBackupPath + "/" + file.getName();
				
				if (strLocalFile.compareTo(path) == 0) {
					return -3;
				}
					
				try
				{
					output	= new FileOutputStream(strLocalFile);
				}
				catch (FileNotFoundException e) {
					return -1;
				}

				String surl;

				if (PTA_Application.mIsAuthRequired){
					surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
				}
				else {
					surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
				}

				MutableLong contentLen = new MutableLong(0);

				HttpGet httpget = new HttpGet(surl);

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
				DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

				InputStream in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, contentLen);
					
				if  (in == null) {
					mgr.shutdown();
					try {
						output.close();
					} catch (IOException ex) {
					}
					(new File(strLocalFile)).delete();
					return -1;
				}

				long fileSize = contentLen.getLong();
				long progress = 0;
				long percent = 0;
				OutputStream bufOutput = null;

				try {
					new URL(surl);
					bufOutput = new BufferedOutputStream(output);

					byte data[] = new byte[512000];
					int count;

					while ((count = in.read(data)) != -1) {

						if (cancelFlag.getBoolean()) {
							(new File(strLocalFile)).delete();
							return -5;
						}

						bufOutput.write(data, 0, count);
						bufOutput.flush();
						progress += count;
						// progress * 100 is computed in long arithmetic, so files larger than 2 GB
						// do not overflow before the division.
						percent = (progress * 100) / fileSize;
						if (percent != file_progress && percent < 100) {
							Message m = mHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "progress");
							b.putLong("total", percent);
							b.putInt("total_file", length);
							b.putInt("cur_file", countIndex);
							m.setData(b);
							mHandler.sendMessage(m);
							file_progress = percent;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					(new File(strLocalFile)).delete();
					String message = e.getMessage();
					if (message == null) {
						return -12;
					}
					int index = message.compareTo("No space left on device");
					if (index == 0) {
						return -11;
					}
					return -10;
				}
				finally {
					try {
						if (httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
						}
						httpget.abort();
						if (bufOutput != null) {
							bufOutput.close();
						}
						output.close();
						if (in != null) {
							in.close();
						}
					} catch (IOException ex) {

					}
				}

				if (internalModel) {
					CreateThumbnail(strLocalFile, 0);
				}

				copy_gps_file(file.getAbsolutePath(), strLocalFile);
				copy_gf_file(file.getAbsolutePath(), strLocalFile);

				// The order differs from the single-move branch: the staged path is deleted first,
				// then its companions.
				boolean fProgress = file.delete();
				delete_gps_file(file.getAbsolutePath());
				delete_gf_file(file.getAbsolutePath());
				
				if (percent >= 100) {
					Message m = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "progress");
					b.putLong("total", percent);
					b.putInt("total_file", length);
					b.putInt("cur_file", countIndex);
					m.setData(b);
					mHandler.sendMessage(m);
				}

				if (fProgress == false) {
					return -4;
				}
			}

			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100);
			b.putInt("total_file", length);
			b.putInt("cur_file", length);
			b.putInt(OPER_MODE, MODE_MULTICUT);
			m.setData(b);
			mHandler.sendMessage(m);
		}
		else if (mCopyPathList != null && mCopyPathList.size() > 0) {
			int length = mCopyPathList.size();
			for (int countRunner = 0; countRunner < length; countRunner++) {
				String path = mCopyPathList.get(countRunner);

				if (cancelFlag.getBoolean()) {
					return -5;
				}

				OutputStream 	output 	= null;
				File file = new File(path);

				String strLocalFile = mBackupPath + "/" + file.getName();
				String strVideoFileName = file.getName();
				int fileNameIndex;
				// Same unique-name loop as the scoped version; each candidate costs one exists()
				// call, so n clashing names cost n + 1 checks.
				for (fileNameIndex = 1; (new File(strLocalFile)).exists() == true; fileNameIndex++) {
					strVideoFileName = getOnlyFileName(file.getName()) + "(" + fileNameIndex + ")" + getRecTypeAndExt(file.getName());
					strLocalFile = mBackupPath + "/" + strVideoFileName;
				}
				
				Message m1 = mHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "file_name");
				b1.putString("name", strVideoFileName);
				b1.putString("file_count", "( " + (countRunner + 1) + " / " + length + " )");
				m1.setData(b1);
				mHandler.sendMessage(m1);

				if (strLocalFile.compareTo(path) == 0) {
					return -3;
				}
				try {
					output	= new FileOutputStream(strLocalFile);
				}
				catch (FileNotFoundException e) {
					return -1;
				}

				String surl;

				if (PTA_Application.mIsAuthRequired){
					surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
				}
				else {
					surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
				}

				MutableLong contentLen = new MutableLong(0);

				HttpGet httpget = new HttpGet(surl);

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
				DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

				InputStream in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, contentLen);

				if  (in == null) {
					mgr.shutdown();
					try {
						output.close();
					} catch (IOException ex) {
					}
					(new File(strLocalFile)).delete();
					return -1;
				}

				long fileSize = contentLen.getLong();
				float received = 0;
				OutputStream bufOutput = null;

				try {
					URL url = new URL(surl);
					bufOutput = new BufferedOutputStream(output);
					URLConnection urlConnection = url.openConnection();

					byte data[] = new byte[512000];
					int count;
					// file_progress is reset for each file, so the first percent of every file
					// always reaches the handler.
					long file_progress = -1;

					while ((count = in.read(data)) != -1) {

						if (cancelFlag.getBoolean()) {
							(new File(strLocalFile)).delete();
							return -5;
						}

						bufOutput.write(data, 0, count);
						bufOutput.flush();
						received += (float) count;
						int proCntIndex = (int) (received / fileSize * 100.0F);
						if (proCntIndex != file_progress && proCntIndex <= 100){
							Message m = mHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "progress");
							b.putLong("total", proCntIndex);
							b.putInt("total_file", length);
							b.putInt("cur_file", countRunner);
							m.setData(b);
							mHandler.sendMessage(m);
							file_progress = proCntIndex;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					(new File(strLocalFile)).delete();
					String message = e.getMessage();
					if (message == null) {
						return -12;
					}
					int index = message.compareTo("No space left on device");
					if (index == 0) {
						return -11;
					}
					return -10;
				}
				finally {
					try {
						if (httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
						}
						httpget.abort();
						if (bufOutput != null) {
							bufOutput.close();
						}
						output.close();
						if (in != null) {
							in.close();
						}
					} catch (IOException ex) {

					}
				}

				// Computed after the download; only the last file reaches 100, so intermediate
				// files send nothing here.
				int progress = (countRunner + 1) * 100 / length;

				if (internalModel) {
					CreateThumbnail(strLocalFile, 0);
				}

				if (!mIsFormatFreeModel) {
					copy_gps_file(file.getAbsolutePath(), strLocalFile);
					copy_gf_file(file.getAbsolutePath(), strLocalFile);
				}

				if (progress >= 100) {
					Message m = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "progress");
					b.putLong("total", progress);
					b.putInt("total_file", length);
					b.putInt("cur_file", countRunner);
					m.setData(b);
					mHandler.sendMessage(m);
				}
			}

			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100);
			b.putInt("total_file", length);
			b.putInt("cur_file", length);
			b.putInt(OPER_MODE, MODE_MULTICOPY);
			m.setData(b);
			mHandler.sendMessage(m);
		} else if (mCutPath != null && mCutPath.compareTo("") != 0) {
			// Single move into mBackupPath; the completion message carries MODE_CUT and the
			// original file name.
			int length = 1;

			if (cancelFlag.getBoolean()) {
				return -5;
			}

			OutputStream 	output 	= null;
			File file = new File(mCutPath);
			String strLocalFile = mBackupPath + "/" + file.getName();

			if (strLocalFile.compareTo(mCutPath) == 0) {
				return -3;
			}
			try
			{
				output	= new FileOutputStream(strLocalFile);
			}
			catch (FileNotFoundException e) {
				return -1;
			}

			String surl;

			if (PTA_Application.mIsAuthRequired){
				surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
			}
			else {
				surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
			}

			MutableLong contentLen = new MutableLong(0);

			HttpGet httpget = new HttpGet(surl);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
			DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

			InputStream in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, contentLen);
					
			if  (in == null) {
				mgr.shutdown();
				try {
					output.close();
				} catch (IOException ex) {
				}
				(new File(strLocalFile)).delete();
				return -1;
			}

			long fileSize = contentLen.getLong();
			long progress = 0;
			long file_progress = -1;
			OutputStream bufOutput = null;
						
			try {
				URL url = new URL(surl);
				bufOutput = new BufferedOutputStream(output);
				URLConnection urlConnection = url.openConnection();
				byte data[] = new byte[512000];
				int count;

				while ((count = in.read(data)) != -1) {
	
					if (cancelFlag.getBoolean()) {
						(new File(strLocalFile)).delete();
						return -5;
					}

					bufOutput.write(data, 0, count);
					bufOutput.flush();
					progress += count;

					// Integer percent of the only file; values of 100 are left to the completion
					// message.
					long proCntIndex = (progress * 100) / fileSize;
					if (proCntIndex != file_progress && proCntIndex < 100){
						Message m = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", proCntIndex);
						b.putInt("total_file", length);
						b.putInt("cur_file", 0);
						m.setData(b);
						mHandler.sendMessage(m);
						file_progress = proCntIndex;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				(new File(strLocalFile)).delete();
				String message = e.getMessage();
				if (message == null) {
					return -12;
				}
				int index = message.compareTo("No space left on device");
				if (index == 0) {
					return -11;
				}
				return -10;
			}
			finally {
				try {
					if (httpclient.getConnectionManager() != null) {
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}
					httpget.abort();
					if (bufOutput != null) {
						bufOutput.close();
					}
					output.close();
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {
		
				}
			}

			if (internalModel) {
				CreateThumbnail(strLocalFile, 0);
			}

			copy_gps_file(file.getAbsolutePath(), strLocalFile);
			copy_gf_file(file.getAbsolutePath(), strLocalFile);
			delete_gps_file(file.getAbsolutePath());
			delete_gf_file(file.getAbsolutePath());
			String name = file.getName();
			boolean fProgress = file.delete();

			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100L);
			b.putInt("total_file", 1);
			b.putInt("cur_file", 1);
			b.putInt(OPER_MODE, MODE_CUT);
			b.putString(FILE_NAME, name);
			m.setData(b);
			mHandler.sendMessage(m);

			if (fProgress == false) {
				return -4;
			}

		}
		else if (mSavePath != null && mSavePath.compareTo("") != 0) {
			// Single copy into mBackupPath under a unique name, announced to the handler before
			// the destination is opened.
			int length = 1;

			if (cancelFlag.getBoolean()) {
				return -5;
			}

			OutputStream 	output 	= null;
			File file = new File(mSavePath);
			String strLocalFile = mBackupPath + "/" + file.getName();

			String strVideoFileName = file.getName();
			int fileNameIndex;
			for (fileNameIndex = 1; (new File(strLocalFile)).exists() == true; fileNameIndex++) {
				strVideoFileName = getOnlyFileName(file.getName()) + "(" + fileNameIndex + ")" + getRecTypeAndExt(file.getName());
				strLocalFile = mBackupPath + "/" + strVideoFileName;
			}

			Message m1 = mHandler.obtainMessage();
			Bundle b1 = new Bundle();
			b1.putString("type", "file_name");
			b1.putString("name", strVideoFileName);
			m1.setData(b1);
			mHandler.sendMessage(m1);

			if (strLocalFile.compareTo(mSavePath) == 0) {
				return -3;
			}

			try {
				output	= new FileOutputStream(strLocalFile);
			}
			catch (FileNotFoundException e) {
				return -1;
			}
			String surl;

			if (PTA_Application.mIsAuthRequired){
				surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
			}
			else {
				surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + file;
			}

			MutableLong contentLen = new MutableLong(0);

			HttpGet httpget = new HttpGet(surl);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
			DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

			InputStream in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, contentLen);

			if  (in == null) {
				mgr.shutdown();
				try {
					output.close();
				} catch (IOException ex) {
				}
				(new File(strLocalFile)).delete();
				return -1;
			}

			long fileSize = contentLen.getLong();
			long mAddTime = System.currentTimeMillis();
			long progress = 0;
			long file_progress = -1;
			OutputStream bufOutput = null;

			try {
				URL url = new URL(surl);
				bufOutput = new BufferedOutputStream(output);
				URLConnection urlConnection = url.openConnection();
				byte data[] = new byte[512000];
				int count;
				while ((count = in.read(data)) != -1) {
					if (cancelFlag.getBoolean()) {
						(new File(strLocalFile)).delete();
						return -5;
					}

					bufOutput.write(data, 0, count);
					bufOutput.flush();

					progress += (long) count;
					long proCntIndex = (progress * 100) / fileSize;
					if ((proCntIndex != file_progress) && proCntIndex < 100 ) {
						Message m = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", proCntIndex);
						b.putInt("total_file", length);
						b.putInt("cur_file", 0);
						m.setData(b);
						mHandler.sendMessage(m);
						file_progress = proCntIndex;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				(new File(strLocalFile)).delete();
				String message = e.getMessage();
				if (message == null) {
					return -12;
				}
				int index = message.compareTo("No space left on device");
				if (index == 0) {
					return -11;
				}
				return -10;
			} finally {
				mAddTime = System.currentTimeMillis();

				try {
					if (httpclient.getConnectionManager() != null) {
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}
					httpget.abort();
					if (bufOutput != null) {
						bufOutput.close();
					}
					output.close();
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {

				}
			}

			// Companion copies follow the thumbnail and are skipped for format-free models.
			if (internalModel) {
				CreateThumbnail(strLocalFile, 0);
			}

			if (!mIsFormatFreeModel) {
				copy_gps_file(file.getAbsolutePath(), strLocalFile);
				copy_gf_file(file.getAbsolutePath(), strLocalFile);
			}

			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100L);
			b.putInt("total_file", 1);
			b.putInt("cur_file", 1);
			b.putInt(OPER_MODE, MODE_COPY);
			b.putString(FILE_NAME, strVideoFileName);
			m.setData(b);
			mHandler.sendMessage(m);
		}
		return 0;
	}
	
	
	/**
	 * Returns the suffix from the last underscore to the end, for example "_N.mp4" for "A_N.mp4".
	 * The name must contain an underscore, since lastIndexOf returns -1 otherwise and substring
	 * throws.
	 */
	public String getRecTypeAndExt (String filename)	{
		int nFirst = filename.lastIndexOf("_");
		int nLast = filename.length();

		return filename.substring(nFirst,nLast);

	}
	
	
	/**
	 * Returns the text between the last slash and the last underscore, for example "A" for
	 * "/Record/A_N.mp4"; without a slash it starts at index 0. The underscore must come after the
	 * last slash.
	 */
	public String getOnlyFileName (String filename) {
		int nFirst = filename.lastIndexOf("/");
		int nLast = filename.lastIndexOf("_");

		if (nFirst == -1)
			return filename.substring(0, nLast);
		else
			return filename.substring(nFirst + 1, nLast);
	}
	
	
	/**
	 * Returns the part from the last underscore up to the last dot, for example "_N" for
	 * "/Record/A_N.mp4", or "_NF" when the path lacks a slash or an underscore. A dot must follow
	 * the underscore.
	 */
	public String getFileType (String filename) {
		int nFirst = filename.lastIndexOf("/");
		int nLast = filename.lastIndexOf("_");
		if (nFirst == -1 || nLast == -1)
			return "_NF";
		else
			return filename.substring(nLast, filename.lastIndexOf("."));
	}

	
	/**
	 * Deletes a local file or empty folder. A non-empty folder returns -1 and is left alone;
	 * otherwise 0 is returned whatever File.delete reports.
	 */
	public int DeleteCurrentPath(String strPath) {
		File mFile = new File(strPath);
		if (mFile.isDirectory()) {
			if (mFile.list().length > 0) {
				return -1;
			} else {
				mFile.delete();
				return 0;
			}
		} else {
			mFile.delete();
			return 0;
		}
	}
	
	/**
	 * True only for a non-null, non-empty single copy path.
	 */
	public Boolean IsSavePathExist() {
		if (mSavePath == null)
			return false;
		if (mSavePath.compareTo("") == 0)
			return false;
		return true;
	}
	
	public Boolean IsCutPathExist() {
		if (mCutPath == null)
			return false;
		if (mCutPath.compareTo("") == 0)
			return false;
		return true;
	}
	
	/**
	 * Never returns null; an unset cut path reads as the empty string.
	 */
	public String GetCutPath() {
		if (mCutPath == null)
			return "";
		else
			return mCutPath;
	}
	
	
	public void SetRootPath(String str) {
		mRootPath = str;
	}
	
	public String GetRootPath() {
		return mRootPath;
	}

	
	/**
	 * Replaces the staged copy list. Null for either argument clears only the copy lists and keeps
	 * any cut list; an empty argument changes nothing. Otherwise all four lists are cleared first,
	 * so staging a copy list also discards a cut list, which the Execute methods would check
	 * before it.
	 */
	void SetPathListToCopyPathList(ArrayList<String> pathList,
			ArrayList<Long> fileSizeList) {
		if (pathList == null || fileSizeList == null) {
			if (mCopyPathList != null && mCopyPathList.size() > 0) {
				mCopyPathList.clear();
			}
			if (mCopyFileSizeList != null && mCopyFileSizeList.size() > 0) {
				mCopyFileSizeList.clear();
			}
			return;
		} else {
			if (pathList.size() == 0 || fileSizeList.size() == 0) {
				return;
			}
			if (mCopyPathList != null && mCopyPathList.size() > 0) {
				mCopyPathList.clear();
			}
			if (mCutPathList != null && mCutPathList.size() > 0) {
				mCutPathList.clear();
			}
			if (mCopyFileSizeList != null && mCopyFileSizeList.size() > 0) {
				mCopyFileSizeList.clear();
			}
			if (mCutFileSizeList != null && mCutFileSizeList.size() > 0) {
				mCutFileSizeList.clear();
			}
			// Fresh lists are built, so later changes to pathList or fileSizeList do not alter the
			// staged selection.
			mCopyPathList = new ArrayList<String>(pathList.size());
			mCopyFileSizeList = new ArrayList<Long>(fileSizeList.size());
			for (String path : pathList) {
				String tmp = new String(path);
				mCopyPathList.add(tmp);
			}

			for (Long size_long : fileSizeList) {
				mCopyFileSizeList.add(size_long);
			}
		}
	}

	
	/**
	 * Mirror of SetPathListToCopyPathList for moves: null clears only the cut lists, empty input
	 * is ignored, and otherwise every list is cleared before the cut list is filled.
	 */
	void SetPathListToCutPathList(ArrayList<String> pathList,
			ArrayList<Long> fileSizeList) {
		if (pathList == null || fileSizeList == null) {
			if (mCutPathList != null && mCutPathList.size() > 0) {
				mCutPathList.clear();
			}
			if (mCutFileSizeList != null && mCutFileSizeList.size() > 0) {
				mCutFileSizeList.clear();
			}
			return;
		} else {
			if (pathList.size() == 0 || fileSizeList.size() == 0) {
				return;
			}
			if (mCopyPathList != null && mCopyPathList.size() > 0) {
				mCopyPathList.clear();
			}
			if (mCutPathList != null && mCutPathList.size() > 0) {
				mCutPathList.clear();
			}
			if (mCopyFileSizeList != null && mCopyFileSizeList.size() > 0) {
				mCopyFileSizeList.clear();
			}
			if (mCutFileSizeList != null && mCutFileSizeList.size() > 0) {
				mCutFileSizeList.clear();
			}
			mCutPathList = new ArrayList<String>(pathList.size());
			mCutFileSizeList = new ArrayList<Long>(fileSizeList.size());
			for (String path : pathList) {
				String tmp = new String(path);
				mCutPathList.add(tmp);
			}

			for (Long size_long : fileSizeList) {
				mCutFileSizeList.add(size_long);
			}
		}
	}
	
	
	/**
	 * True when a non-empty cut list is staged.
	 */
	public Boolean IsCutPathListExist() {
		if (mCutPathList == null || mCutPathList.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * Reports the copy list, not the single save path.
	 */
	public Boolean IsSavePathListExist() {
		if (mCopyPathList == null || mCopyPathList.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns what follows INTERNAL_MOVIES_FOLDER in path, starting with its slash; for a path
	 * ending in INTERNAL_MOVIES_FOLDER + "/Record/A_N.mp4" it gives "/Record/A_N.mp4".
	 * CreateThumbnail uses this to mirror the folder layout under the thumbnail folder.
	 */
	String ExtractInternalRelativePath (String path) {
		int nFirst = path.indexOf(INTERNAL_MOVIES_FOLDER);
		return path.substring(nFirst + INTERNAL_MOVIES_FOLDER.length());
	}
	
	/**
	 * Cuts at the last dot, so "/Record/A_N.mp4" becomes "/Record/A_N"; the path must contain a
	 * dot.
	 */
	String RemoveExtension (String path) {
		int nFirst = 0;
		int nLast = 0;
		nLast = path.lastIndexOf('.');
		return path.substring(nFirst, nLast);
	}
	
	public void SetInternalSubstitutionExist (boolean status) {
		mInternalSubstitutionExist = status;
	}
	
	/**
	 * Removes the local file at the path that PTA_Application.changeToGPSFileName derives, if it
	 * exists; the delete result is ignored.
	 */
	private void delete_gps_file(String fullpath) {
        String gpsFilePath = PTA_Application.changeToGPSFileName(fullpath);
        File gpsFile = new File(gpsFilePath);
        if(gpsFile.exists()) {
        	gpsFile.delete();
		}
	}
	
	/**
	 * Same as delete_gps_file for the path from changeTo3GFFileName.
	 */
	private void delete_gf_file(String fullpath) {
        String gfFilePath = PTA_Application.changeTo3GFFileName(fullpath);
        File gfFile = new File(gfFilePath);
        if(gfFile.exists()) {
        	gfFile.delete();
		}
	}
	
	/**
	 * Downloads the companion whose source and destination both come from changeToGPSFileName,
	 * returning copy_file's status.
	 */
	private int copy_gps_file(final String srcpath, final String dstpath) {
    	return copy_file(PTA_Application.changeToGPSFileName(srcpath), PTA_Application.changeToGPSFileName(dstpath));
	}
	
	/**
	 * Same as copy_gps_file with paths from changeTo3GFFileName.
	 */
	private int copy_gf_file(final String srcpath, final String dstpath) {
    	return copy_file(PTA_Application.changeTo3GFFileName(srcpath), PTA_Application.changeTo3GFFileName(dstpath));
	}
	
	/**
	 * Downloads srcpath from the device to the local dstpath and returns 0, -1 when the
	 * destination cannot be opened or the request fails, or -12, -11 or -10 for exceptions during
	 * the transfer. srcpath is appended right after the port, so it has to start with a slash. It
	 * reports no progress and takes no cancel flag.
	 */
	public int copy_file(final String srcpath, final String dstpath) {

		OutputStream 		output 	= null;
		String 				surl;
        
        if (PTA_Application.mIsAuthRequired){
            surl            = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + srcpath;
        }
        else {
            surl            = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + srcpath;
        }

		try
		{
			output	= new FileOutputStream(dstpath);
		}
		catch (FileNotFoundException e) {
			return -1;
		}

		HttpGet httpget = new HttpGet(surl);

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
		DefaultHttpClient httpclient = new DefaultHttpClient(mgr, params);

		// abortable_get_web_auth registers no credentials for this scope, so when authentication
		// is required they travel only in surl.
		InputStream in = abortable_get_web_auth(mIpStr, httpget, httpclient);

		if  (in == null) {
			mgr.shutdown();
			try {
				output.close();
			} catch (IOException ex) {
			}
			(new File(dstpath)).delete();
			return -1;
		}

		OutputStream bufOutput = null;

		try {

			URL url 				= new URL(surl);
			bufOutput 				= new BufferedOutputStream(output);
			URLConnection urlConnection = url.openConnection();

	        byte data[] = new byte[512000];
	        int count;

			while ((count = in.read(data)) != -1) {

		        bufOutput.write(data, 0, count);
		        bufOutput.flush();
			}
		}
		catch (Exception e) {
			// Unlike the main transfers, dstpath is not deleted on failure; only the closes in
			// finally run.
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) {
				return -12;
			}
			int index = message.compareTo("No space left on device");
			if (index == 0) {
				return -11;
			}
			return -10;
		}
		finally {
			try {
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
				}
				httpget.abort();
				if (in != null) {
					in.close();
				}
				if (bufOutput != null) {
					bufOutput.close();
				}
				output.close();
			} catch (IOException ex) {

			}
		}
		
		return 0;
	}

	/**
	 * Writes a PNG thumbnail for a downloaded .mp4 or .jpg into the thumbnail folder, mirroring
	 * the part of the path after INTERNAL_MOVIES_FOLDER. Nothing is written when mSaveResult is
	 * non-zero, path is null or the PNG already exists. For example a path ending in
	 * INTERNAL_MOVIES_FOLDER + "/Record/A_N.mp4" yields dbPath + "/Record/A_N.png".
	 */
	void CreateThumbnail(final String path, int mSaveResult) {
		if (mSaveResult == 0) {
			String dbPath = PTA_Application.getAppDataThumbMemFolder();
			File file = new File(PTA_Application.getAppDataThumbMemFolder());
			// getDir with MODE_PRIVATE creates an app-private directory when the thumbnail folder
			// is missing; the mkdir below then creates dbPath itself if it still does not exist.
			if(file.exists() == false) {
				PTA_Application.getAppContext()
					.getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}

			file = new File(dbPath);
			if (!file.exists()) {
				file.mkdir();
			}

			// The null check comes after the folder setup, so the folder is prepared even for a
			// null path.
			if (path == null) return;
			String thumbDir = dbPath + RemoveExtension(ExtractInternalRelativePath(path));
			String dstPath = thumbDir + ".png";
			file = new File(dstPath);
			// Existing thumbnails are never regenerated.
			if (!file.exists()) {
				dbPath = PTA_Application.getAppDataThumbMemFolder() + "/SCThumbs.db";
				Bitmap bmThumbnail;
				// contains matches "mp4" anywhere in the path, not only in the extension; the same
				// holds for "jpg" below.
				if (path.contains("mp4")) {
					// MICRO_KIND requests the small square thumbnail size; null means no frame
					// could be extracted and nothing is written.
					bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
					if (bmThumbnail != null) {
						Log.e("Thumbnail", String.format("Create ENABLED Thumbnail DB for Memory: %s\n", dstPath));
					} else {
						Log.e("Thumbnail", String.format("Create DISABLED Thumbnail DB for Memory: no file\n"));
					}
					if (bmThumbnail != null) {
						try {
							file = new File(dstPath);
							if (!file.exists()) {
								// Parent folders of the mirrored layout are created just before
								// writing.
								file.getParentFile().mkdirs();
								FileOutputStream out = new FileOutputStream(dstPath);
								try {
									bmThumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
								} finally {
									out.close();
								}
							}
						} catch (IOException e) {
						}
					}
				} else if (path.contains("jpg")) {
					// A 1920x1080 image decodes at 240x135, which extractThumbnail then scales and
					// center-crops to 96 by 96, recycling the decoded bitmap.
					mFactoryOpt.inSampleSize = 8;  //original image / 8 = result image
					Bitmap bitmap = BitmapFactory.decodeFile(path, mFactoryOpt);
					bmThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					if (bmThumbnail != null) {
						Log.e("Thumbnail", String.format("Create ENABLED Thumbnail DB for Memory: %s\n", dstPath));
					} else {
						Log.e("Thumbnail", String.format("Create DISABLED Thumbnail DB for Memory: no file\n"));
					}

					if (bmThumbnail != null) {
						try {
							file = new File(dstPath);
							if (!file.exists()) {
								file.getParentFile().mkdirs();
								FileOutputStream out = new FileOutputStream(dstPath);
								try {
									bmThumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
								} finally {
									out.close();
								}
							}
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

    /**
     * Reads the whole file into a byte array sized by File.length and decodes it with the platform
     * default charset. Returns null if the file cannot be opened or a read throws; a stream that
     * ends early leaves the remaining bytes as zeros.
     */
    public String read_list_files (final String listFiles) {
        InputStream	in				= null;
        File file	= new File(listFiles);

        try {
            in	= new FileInputStream(file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return	null;
        }

        // The int cast limits this to files under 2 GB.
        byte[] buffer = new byte[(int)file.length()];
        int total = 0;
        int nRead = 0;

        // read may return fewer bytes than asked, so the loop advances total until the buffer is
        // full or the stream ends.
        while (total < buffer.length) {
            try {
                nRead = in.read(buffer, total, buffer.length - total);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    in.close();
                } catch (IOException ex) {
                }
                return	null;
            }
            if (nRead == -1) {
                break;
            }
            total += nRead;
        }

        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(buffer);
    }

    /**
     * Downloads the device listing into files.dat in the app files directory and parses it into
     * rows of folder, name and size. Returns null when the download fails or the file is missing
     * afterwards.
     */
    public String[][] list_wifi_files () {
        String			out;
        String listFileName			= "files" + ".dat";
        String filePath				= PTA_Application.getAppContext().getFilesDir().getPath() + "/" + listFileName;
        File filelists				= new File(filePath);

        // a stale list from a previous call is removed before downloading
        if (!filelists.isDirectory()) {
            if(filelists.exists())
                filelists.delete();
        }

        String listFileUrl = "";

        if (PTA_Application.mIsAuthRequired){
            listFileUrl         = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + "blackvue_vod.cgi";
        }
        else {
            listFileUrl         = "http://" + mIpStr + ":" + Integer.toString(mPortVal) + "/" + "blackvue_vod.cgi";
        }

        String filesdat = "files.dat";
        // The five-argument download_from_http_with_auth writes through openFileOutput, which
        // places files.dat in the same getFilesDir folder that filePath names.
        int res = download_from_http_with_auth(mIpStr, listFileUrl, filesdat, 0, -1);
        // Failed
        if (res < 0) {
            return null;
        }

        if (filelists.exists()) {
            out = read_list_files(filePath);

            int length = 0;
            // Lines are split on CRLF and the first line is skipped; row i - 1 comes from line i,
            // so the last row and any row for a skipped line keep null fields, which the
            // comparator sorts last.
            String[] lines = out.split("\r\n");
            length = lines.length;

            String[] files;

            String[][] entries = new String[length][3];
            for (int i = 1; i < length; i++) {
                files = lines[i].split(",");
                // The path is the text after the first colon of the first comma-separated field.
                // For a line such as "n:/Record/A_N.mp4,s:1000", splitting "/Record/A_N.mp4" on
                // slashes gives "", "Record" and "A_N.mp4", so the folder is "Record", the name
                // "A_N.mp4" and the size "1000".
                String[] nFiles = files[0].split(":");

                // Two parts ("a/b") keep both; four parts ("/a/b/c") take the first folder and the
                // file, dropping the middle folder; any other count skips the line.
                if (nFiles[1].split("/").length == 2) {
                    entries[i - 1][0] = nFiles[1].split("/")[0];
                    entries[i - 1][1] = nFiles[1].split("/")[1];
                }
                else if (nFiles[1].split("/").length == 3) {
                    entries[i - 1][0] = nFiles[1].split("/")[1];
                    entries[i - 1][1] = nFiles[1].split("/")[2];
                }
                else if (nFiles[1].split("/").length == 4) {
                    entries[i - 1][0] = nFiles[1].split("/")[1];
                    entries[i - 1][1] = nFiles[1].split("/")[3];
                }
                else {
                    continue;
                }

                // A second field without a colon leaves the size null, while a line with no second
                // field gets the default "1000000".
                if (files.length >= 2) {
                    if (files[1].contains(":")) {
                        String[] nSize = files[1].split(":");
                        entries[i - 1][2] = nSize[1];
                    }
                }
                else {
                    entries[i - 1][2] = "1000000";
                }
            }

            return entries;
        }

        return null;
    }

    /**
     * Executes httpget with credentials for ip and mPortVal and returns the response body, or null
     * when execution fails or there is no entity. The status line is not read. The first header
     * named exactly "Content-Length" (case-sensitive) is parsed into contentLen; without one,
     * contentLen keeps the caller's value.
     */
    private InputStream abortable_get_web_auth_with_size(String ip, HttpGet httpget, DefaultHttpClient httpclient, MutableLong contentLen) {
        InputStream in=null;

        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ip, mPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        httpget.setHeader("Cache-Control", "no-cache");

        HttpResponse response=null;

        try {
            Log.e("BlackVue", "httpclient.execute() before");
            response			= httpclient.execute(httpget);
            Log.e("BlackVue", "httpclient.execute() after");
        }
        catch (ClientProtocolException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return null;
        }

        try {
            // All headers are walked with BasicHeaderIterator; the loop stops at the first match.
            Header[] hd_lst = response.getAllHeaders();

            HeaderIterator it = new BasicHeaderIterator(hd_lst, null);

            while(it.hasNext()) {
                Header hd = it.nextHeader();

                if ("Content-Length".compareTo(hd.getName())==0) {

                    // Long.valueOf parses the header text, so "1048576" gives 1,048,576 bytes.
                    contentLen.setLong(Long.valueOf(hd.getValue()));
                    break;
                }
            }

            Log.e("BlackVue", "response.getEntity().getContent() before");

            HttpEntity entity = response.getEntity();
            in	= entity != null ? entity.getContent() : null;

            Log.e("BlackVue", "response.getEntity().getContent() after");

        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return in;
    }

    /**
     * Like abortable_get_web_auth_with_size, but it registers null credentials for the scope, sets
     * HTTP/1.1 on the client and reports no length; null when the request fails or the response
     * has no entity.
     */
    private InputStream abortable_get_web_auth(String ip, HttpGet httpget, DefaultHttpClient httpclient) {
        InputStream in=null;
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);

        httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip, mPortVal),null);

        httpget.setHeader("Cache-Control", "no-cache");

        HttpResponse response=null;

        try {
            Log.e("BlackVue", "httpclient.execute() before");
            response			= httpclient.execute(httpget);
            Log.e("BlackVue", "httpclient.execute() after");
        }
        catch (ClientProtocolException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return null;
        }

        try {
            Header[] hd_lst = response.getAllHeaders();

            HeaderIterator it = new BasicHeaderIterator(hd_lst, null);

            while(it.hasNext()) {
                Header hd = it.nextHeader();

                if ("Content-Length".compareTo(hd.getName())==0) {
                    hd.getValue();
                }
            }

            Log.e("BlackVue", "response.getEntity().getContent() before");

            if (response==null || response.getEntity()==null)
                return null;

            in	= response.getEntity().getContent();

            Log.e("BlackVue", "response.getEntity().getContent() after");

        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return in;
    }



    /**
     * Builds its own GET for url with the given credentials and returns the body stream; null when
     * the request fails or the status line text contains "401", as in "HTTP/1.1 401 Unauthorized".
     */
    private InputStream get_web_auth(String ip, String url, String userName, String pwd, DefaultHttpClient httpclient) {
        HttpResponse		response;

        InputStream in=null;
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);
        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ip, mPortVal),
                new UsernamePasswordCredentials(userName, pwd));

        HttpGet httpget = new HttpGet(url);

        httpget.setHeader("Cache-Control", "no-cache");

        try {
            response			= httpclient.execute(httpget);
        }
        catch (ClientProtocolException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return null;
        }

        // The status line's text, such as "HTTP/1.1 200 OK", is what the 401 test searches.
        String status	 = response.getStatusLine().toString();

        if (status==null)
            return null;

        if (status.contains("401")){
            return null;
        }

        try {
            in	= response.getEntity().getContent();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return in;
    }



    /**
     * Same as get_web_auth with cancelFlag checked before the request is built and after it
     * returns; a cancel after the request returns null without opening the body.
     */
    private InputStream get_web_auth_cancelable(String ip, String url, String userName, String pwd, DefaultHttpClient httpclient, MutableBoolean cancelFlag) {
        HttpResponse		response;

        InputStream in=null;
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);
        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ip, mPortVal),
                new UsernamePasswordCredentials(userName, pwd));

        if (cancelFlag.getBoolean()) {
            return null;
        }

        HttpGet httpget = new HttpGet(url);

        httpget.setHeader("Cache-Control", "no-cache");

        try {
            response			= httpclient.execute(httpget);
        }
        catch (ClientProtocolException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (cancelFlag.getBoolean()) {
            return null;
        }

        String status	 = response.getStatusLine().toString();

        if (status==null)
            return null;

        if (status.contains("401")){
            return null;
        }

        try {
            in	= response.getEntity().getContent();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return in;
    }

    /**
     * Downloads surl into the app-private file outputFileName in 8192-byte chunks and returns 0,
     * or -1 on request, open or I/O failure; the client is shut down in finally. list_wifi_files
     * relies on this for files.dat.
     */
    public int download_from_http_with_auth(String ip, String surl, String outputFileName, int outputMode, long fileSize) {
        HttpGet httpget = new HttpGet(surl);
        DefaultHttpClient httpclient = null;
        BasicHttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
        httpclient = new DefaultHttpClient(mgr, params);

        Log.e(TAG, "abortable_get_web_auth before");
        InputStream in = abortable_get_web_auth(ip, httpget, httpclient);
        Log.e(TAG, "abortable_get_web_auth after");

        if(in==null) {
            mgr.shutdown();
            return -1;
        }

        FileOutputStream 	outputStream 	= null;
        OutputStream 		output 	= null;

        try {
            // openFileOutput with MODE_PRIVATE creates or truncates the file in the app's files
            // directory.
            outputStream = PTA_Application.getAppContext().openFileOutput(outputFileName, Context.MODE_PRIVATE);
            output 					= new BufferedOutputStream(outputStream);
            byte data[] = new byte[8192];
            int count;

            while ((count = in.read(data)) != -1) {
                output.write(data, 0, count);
            }
        }
        catch (FileNotFoundException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return	-1;
        }
        catch (IOException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return	-1;
        }
        finally {
            try {
                if (httpclient.getConnectionManager() != null) {
                    httpclient.getConnectionManager().shutdown();
                }
                httpget.abort();
                if (in != null) {
                    in.close();
                }
                if (output != null) {
                    output.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {

            }
        }

        return 0;
    }

    /**
     * Overload taking explicit credentials, resolved through get_web_auth so a 401 response gives
     * -1; reads in 512,000-byte chunks into the app-private file outputName.
     */
    public int download_from_http_with_auth(String ip, String surl, String outputName, String userName, String pwd, int mode, long fileSize) {
        DefaultHttpClient httpclient = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
        httpclient = new DefaultHttpClient(mgr, params);

        Log.e(TAG, "get_web_auth before");
        InputStream in = get_web_auth(ip, surl, userName, pwd, httpclient);
        Log.e(TAG, "get_web_auth after");

        if(in==null) {
            return -1;
        }

        FileOutputStream 	outputStream 	= null;
        OutputStream 		output 	= null;

        try {
            outputStream = PTA_Application.getAppContext().openFileOutput(outputName, Context.MODE_PRIVATE);
            output 					= new BufferedOutputStream(outputStream);
            byte data[] = new byte[512000];
            int count;
            while ((count = in.read(data)) != -1) {
                if (mDebugMode) Log.e(TAG,String.format("read : %d", count) + new String(data));
                output.write(data, 0, count);
            }
        }
        catch (FileNotFoundException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return	-1;
        }
        catch (IOException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return	-1;
        }
        finally {
            try {
                if (httpclient.getConnectionManager() != null) {
                    httpclient.getConnectionManager().shutdown();
                    Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
                }
                if (in != null) {
                    in.close();
                }
                if (output != null) {
                    output.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {

            }
        }
        return 0;
    }

    /**
     * Cancelable variant returning -100 when cancelFlag is set after the request or between reads,
     * -1 when the request fails or returns 401, and 0 on success. Bytes already written stay in
     * outputName after a cancel.
     */
    public int download_from_http_with_auth_cancelable(String ip, String surl, String outputName, String userName, String pwd, int mode, long fileSize, MutableBoolean cancelFlag) {
        DefaultHttpClient httpclient = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
        httpclient = new DefaultHttpClient(mgr, params);
        InputStream in;

        Log.e(TAG, "get_web_auth before");
        in = get_web_auth_cancelable(ip, surl, userName, pwd, httpclient, cancelFlag);
        // Checked even when a stream came back, so a late cancel still closes the body and shuts
        // the manager down before returning -100.
        if (cancelFlag.getBoolean()) {
            mgr.shutdown();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
            return -100;
        }
        Log.e(TAG, "get_web_auth after");

        if (in == null) {
            return -1;
        }

        FileOutputStream outputStream = null;
        OutputStream output = null;

        try {
            outputStream = PTA_Application.getAppContext().openFileOutput(outputName, Context.MODE_PRIVATE);
            output = new BufferedOutputStream(outputStream);
            byte data[] = new byte[512000];
            int count;
            while ((count = in.read(data)) != -1) {
                if (cancelFlag.getBoolean()) {
                    // Returning here still runs the finally block, which closes the client and
                    // both streams.
                    return -100;
                }
                if (mDebugMode) Log.e(TAG, String.format("read : %d", count) + new String(data));
                output.write(data, 0, count);
            }
        } catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (httpclient.getConnectionManager() != null) {
                    httpclient.getConnectionManager().shutdown();
                    Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
                }
                if (in != null) {
                    in.close();
                }
                if (output != null) {
                    output.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {

            }
        }
        return 0;
    }

	/**
	 * Downloads surl through java.net.URLConnection with caching off into the app-private file
	 * outputName, with no credentials. Returns 0, -11 when the exception message is exactly "No
	 * space left on device", or -10 for other exceptions.
	 */
	public int download_from_http(String surl, String outputName, int mode, long fileSize) {
		URL 				url 			= null;
		URLConnection 		urlConnection   = null;
		OutputStream 		output 	= null;
		InputStream 		in = null;
		FileOutputStream 	outputStream 	= null;
		
		
		try {
			url = new URL(surl);
			outputStream = PTA_Application.getAppContext().openFileOutput(outputName, Context.MODE_PRIVATE);
			output = new BufferedOutputStream(outputStream);
			
			urlConnection = url.openConnection();
			urlConnection.setUseCaches(false);
			
			in = urlConnection.getInputStream();	
				
			byte data[] = new byte[512000];
			long total = 0;
			int count;
			while ((count = in.read(data)) != -1) {
				output.write(data, 0, count);

				total        += count;
				
				if (-1 != fileSize) {
					long progress = (total * 100) / fileSize;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			int index = e.getMessage().compareTo("No space left on device");
			if (index == 0) {
				return -11;
			}
			return -10;				
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (output != null) {
					output.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				
			}		
		}
		return 0;
	}

	
	/**
	 * Sends a GET with 4-second connect and read timeouts set on the caller's client and returns
	 * -1 only when the status line contains "401"; request failures and every other status give 0.
	 * The response body is not read.
	 */
	public int peek_web_auth (String surl, DefaultHttpClient httpclient) {
        HttpGet      		httpget;
        HttpResponse		response;

        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);

        httpget		= new HttpGet(surl);
        
        httpget.setHeader("Cache-Control", "no-cache");

        try {
            response			= httpclient.execute(httpget);
        }
        catch (ClientProtocolException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return 0;
        }
        catch (IOException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return 0;
        }

        String status	 = response.getStatusLine().toString();

        if (status==null){
            return 0;
        }

        if (status.contains("401")){
            return -1;
        }

        return 0;
	}


    /**
     * As peek_web_auth, with -100 when cancelFlag is set once the request has returned; the flag
     * is not checked before sending.
     */
    public int peek_web_auth_cancelable (String surl, DefaultHttpClient httpclient, MutableBoolean cancelFlag) {
        HttpGet      		httpget;
        HttpResponse		response;

        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION , HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);

        httpget		= new HttpGet(surl);

        httpget.setHeader("Cache-Control", "no-cache");

        try {
            response			= httpclient.execute(httpget);
        }
        catch (ClientProtocolException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return 0;
        }
        catch (IOException e) {
            Log.e("BlackVue", " "+ e.getMessage());
            e.printStackTrace();
            return 0;
        }

        if (cancelFlag.getBoolean()) {
            return -100;
        }

        String status	 = response.getStatusLine().toString();

        if (status==null){
            return 0;
        }

        if (status.contains("401")){
            return -1;
        }

        return 0;
    }

    public void setFormatFreeModel(boolean isFormatFreeModel) {
        mIsFormatFreeModel = isFormatFreeModel;
    }
}
