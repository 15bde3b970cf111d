/*
 * Loads a JSON firmware catalog that is downloaded over HTTP into an app-private file, and lets
 * callers pick a model and a language to read one firmware entry's version, file, size, release
 * note, release date and MD5. getFirmwareInfo starts a thread that may download the file and then
 * calls loadFWUpgradeInfo, which reads the file and hands the text to parseJSONString to build the
 * model lists. Callers then call setModel to select a model with its "info" array and language
 * lists, and setLanguage to copy one entry's fields into the values the getters return.
 * isLoadSuccess can start a load and then polls the volatile flags that the thread sets, and the
 * listener receives 0 or -1 when the thread finishes.
 */
package comb.ctrl;

import comb.blackvuec.PTA_Application;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareUpgradeInfoFile
{
	/**
	 * Written by the download thread and polled by isLoadSuccess, which is why it is volatile;
	 * once it becomes true, isLoadSuccess stops starting new loads.
	 */
	private volatile boolean mIsLoadSuccess = false;
	private String mFWInfoJSONString = null;
	private String mFirmwareInfoFilePath = null;
	private JSONObject mFWInfoJsonObject = null;
	/**
	 * The top-level "firmware" array, with one object per model; setModel and getLanguageList
	 * index into it in the same order as mModelList.
	 */
	private JSONArray mModelObjectArray = null;
	/**
	 * The "info" array of the model chosen by setModel; setLanguage searches it, and while it is
	 * null setLanguage returns -1.
	 */
	private JSONArray mModelInfoArray = null;
	private JSONObject mModelObject = null;

	// "info" 정보에서 "lang" 문자열 목록을 저장한다.
	private ArrayList<String> mLanguageList = new ArrayList<String>();
	private ArrayList<String> mDisplayLanguageList = new ArrayList<String>();

	private int mModelCount = 0;
	private ArrayList<String> mModelList = new ArrayList<String>();
	/**
	 * Kept parallel to mModelList: entry i holds the full name that PTA_Application gives for
	 * model i.
	 */
	private ArrayList<String> mDisplayModelList = new ArrayList<String>();

	/**
	 * Set by getFirmwareInfo before it starts the thread, and read by the thread as the file to
	 * check, load or delete.
	 */
	private String mFWInfoini_with_path = "";
	private final String FIRMWAREINFO_INI = "firmwareinfo.ini";
	/**
	 * True while no load is running; isLoadSuccess sets it to false before it starts a load, and
	 * the thread sets it back to true at the end, which lets the polling loop exit early.
	 */
	private volatile boolean mFileLoadEnd = true;

	private FirmwareUpgradeInfoFileListener mListener = null;
	
	private String mCloudFOTAVersion = "";	// 모델에 값이 없으면 9999.999
	private String mFWVersion = "";
	private String mFWFilePath = "";
	private String mFWFileSize = "";
	private String mFWReleaseNotePath = "";
	private String mFWReleaseDate = "";
	private String mFWMD5 = "";
	
	private static FirmwareUpgradeInfoFile mFWUpgradeInfoFile = null;

	/**
	 * Created lazily on the first call, and the same instance is returned after that; the download
	 * thread loads its result through this instance.
	 */
	public static FirmwareUpgradeInfoFile getFirmwareUpgradeInfoFile()
	{
		if (mFWUpgradeInfoFile == null)
		{
			mFWUpgradeInfoFile = new FirmwareUpgradeInfoFile();
		}
		return mFWUpgradeInfoFile;
	}

    public FirmwareUpgradeInfoFile()
    {
    }

    public void setListener(FirmwareUpgradeInfoFileListener listener)
    {
    	mListener = listener;
    }
    
    // Firmware 업그레이드 파일을 로드한다.
    public boolean loadFWUpgradeInfo(String strPath)
    {
    	// A null or empty path, or a file that does not exist, leaves the flag unchanged, so the
    	// caller gets the result of the previous load.
    	if (strPath == null || strPath.isEmpty() == true)
    		return mIsLoadSuccess;
    	
    	mFirmwareInfoFilePath = strPath;
		if (checkFile(strPath) == true)
		{
			mIsLoadSuccess = loadFile();
		}
    	return mIsLoadSuccess;
    }

    public boolean isLoaded()
    {
    	return mIsLoadSuccess;
    }
    
    public boolean isLoadSuccess()
    {
    	// When nothing is loaded yet, starts a load only if none is running, then waits for
    	// whichever load is running; after the wait runs out, the result can still be false while
    	// the thread keeps going.
    	if (mIsLoadSuccess == false)
    	{
    		int wait=0;
    		if (mFileLoadEnd == true)
    		{
    			mFileLoadEnd = false;
    			// Passing false downloads only when the cached file is missing; otherwise the
    			// existing file is reloaded.
    			getFirmwareInfo(false);
    		}
    		while (true)
    		{
    			if (mFileLoadEnd == true)
    				break;

        		try
    			{
    				Thread.sleep(500);
    			}
    			catch (InterruptedException e)	{}

    			// 최대 10회(5초)까지 기다린다.
    			if (++wait >= 10)
    				break;
    		}
    	}
    	return mIsLoadSuccess;
    }

    private boolean checkFile(String strPath)
    {
    	boolean isExist = false;
 
    	try
    	{
	        File file = new File(strPath);
	        // Only an existing regular file counts; a directory with that name gives false.
	        if (file.exists() == true && file.isFile() == true)
	        {
	        	isExist = true;
	        }
        }
        catch(Exception e)
        {
           	isExist = false;
        }
        
        return isExist;
    }
    
    private boolean loadFile()
    {
        try
        {
            File file = new File(mFirmwareInfoFilePath);
            FileInputStream fis = new FileInputStream(file);

            mFWInfoJSONString = convertStreamToString(fis);

            fis.close();
        }
        catch(Exception e)
        {
        	return false;
        }
        
        // Reaching parse means the whole file was read; any read or open error returns false
        // before this.
        return parseJSONString();
    }
   
    public boolean parseJSONString()
    {
    	// Expects a top-level object with a "firmware" array. For example,
    	// {"firmware":[{"model":"A"},{"model":"B"}]} gives mModelCount 2 and mModelList [A, B].
    	if (mFWInfoJSONString == null || mFWInfoJSONString.isEmpty() == true)
    		return false;

    	try
        {
    		mFWInfoJsonObject = new JSONObject(mFWInfoJSONString);
    		mModelObjectArray = mFWInfoJsonObject.getJSONArray("firmware");
			mModelCount = mModelObjectArray.length();
			// Both lists are cleared so that reloading does not append duplicates; if a later
			// element fails, they stay partly filled, since only mFWInfoJsonObject is cleared.
			mModelList.clear();
			mDisplayModelList.clear();

			for(int i=0 ; i<mModelCount ; i++)
			{
				JSONObject object = mModelObjectArray.getJSONObject(i);
				String strModelName = object.getString("model");
				mModelList.add(strModelName);
				String fullModelName = PTA_Application.getApplicationFullModelName(strModelName);
				mDisplayModelList.add(fullModelName);
			}
			
        }
        catch (JSONException e)
        {
        	mFWInfoJsonObject = null;
        	return false;
        }
        
        return true;
    }
    
    public int getModelCount()
    {
  		return mModelCount;
    }
    
    public ArrayList<String> getModelList()
    {
    	return mModelList;
    }
    
    public ArrayList<String> getDisplayModelList()
    {
    	return mDisplayModelList;
    }
    
    public int setModel(int index)
    {
    	try
        {
			// With org.json, an out-of-range index throws JSONException, so a bad index returns -1
			// here.
			mModelObject = mModelObjectArray.getJSONObject(index);
			mModelInfoArray = mModelObject.getJSONArray("info");
        }
        catch (JSONException e)
        {
        	return -1;
        }
		
    	mLanguageList = getLanguageList(index);
		if (mLanguageList != null)
		{
			// The display list is built from the raw language strings, which are kept in
			// mLanguageList for setLanguage and getLanguageStr.
			mDisplayLanguageList = new ArrayList<String>(PTA_Application.countyToLanguageArray(mLanguageList));
			return 0;
		}
		else
    		return -1;
    }

    public int setModel(String strModelName)
    {
    	if (mModelObjectArray == null || mModelObjectArray.length() == 0)
    		return -1;
    	
    	int count = mModelObjectArray.length();
    	
    	// This alias maps the short model name to the name used in the catalog's "model" field
    	// before the exact-match search.
    	if (strModelName.compareTo("750GPRO2") == 0)
    		strModelName = "DR750G Pro";
		
    	try
	    {
	    	for (int index = 0 ; index < count ; index++)
	    	{
				JSONObject object = mModelObjectArray.getJSONObject(index);
				String strModel = object.getString("model");
				if (strModel != null && strModel.isEmpty() == false)
				{
					if (strModel.compareTo(strModelName) == 0)
					{
						// The first model whose name matches exactly wins; mModelObject is set
						// before the later steps, so it stays set even if they fail.
						mModelObject = object;
						
						if( object.has("cloud_fota_version" ) == true )
							mCloudFOTAVersion = object.getString("cloud_fota_version");
						else
							mCloudFOTAVersion = "9999.999";

						mModelInfoArray = object.getJSONArray("info");
				        mLanguageList = getLanguageList(index);
	
						// A model whose info entries list no languages skips setLanguage: its
						// firmware fields come straight from the first info entry. An empty "info"
						// array throws at getJSONObject(0), which leads to -1.
						if(mLanguageList != null && mLanguageList.size() == 0 ) 
						{
							mDisplayLanguageList = new ArrayList<String>();
							JSONObject infoObject = mModelInfoArray.getJSONObject(0);

							mFWVersion = infoObject.getString("version");
							mFWFilePath = infoObject.getString("file");
							mFWFileSize = infoObject.getString("file_size");
							mFWReleaseNotePath = infoObject.getString("release_note");
							mFWReleaseDate = infoObject.getString("release_date");
							mFWMD5 = infoObject.getString("md5");
						}
						else if (mLanguageList != null)
			    		{
			    			// When the model has languages, the firmware fields keep their earlier
			    			// values until setLanguage picks an entry.
			    			mDisplayLanguageList = new ArrayList<String>(PTA_Application.countyToLanguageArray(mLanguageList));
			    		}
						else
				    		return -1;
			    		
						return 0;
					}
				}
		    }
	    }
	    catch (JSONException e)
	    {
	    }
    	
    	return -1;
    }
    
    public String getCloudFOTAVersion()
    {
    	return mCloudFOTAVersion;
    }
    
    public String getFWVersion()
    {
    	return mFWVersion;    	
    }
    
    public String getFWFilePath()
    {
    	return mFWFilePath;
    }
    
    public String getFWFileSize()
    {
    	return mFWFileSize;
    }

    public String getFWReleaseNotePath()
    {
    	return mFWReleaseNotePath;
    }

    public String getFWReleaseDate()
    {
    	return mFWReleaseDate;
    }

    public String getFWMD5()
    {
    	return mFWMD5;
    }
    
    public int setLanguage(String strLanguage)
    {
    	if (mModelInfoArray == null)
    		return -1;
    	
    	int count = mModelInfoArray.length();
		try 		
		{
			String strModelArray = mModelObject.getString("model") ;
			// For this model the requested language is always replaced by "English".
			if(strModelArray.compareTo("DMC200") ==0)
				strLanguage = "English" ;

    		// Info entries are scanned in order, and the first one whose "lang" array holds the
    		// exact string wins. For example, with
    		// [{lang:["English"],version:"1.0"},{lang:["English","Korean"],version:"1.1"}], the
    		// request "Korean" gives version "1.1".
    		for (int index = 0 ; index < count ; index++)
	    	{
    			JSONObject object = mModelInfoArray.getJSONObject(index);				
    			JSONArray langArray = object.getJSONArray("lang");
				int lang_count = langArray.length();
				for(int langindex=0 ; langindex<lang_count ; langindex++)
				{
					String listedLanguage = langArray.getString(langindex);
					if(strLanguage.compareTo(listedLanguage) == 0)
					{
						mFWVersion = object.getString("version");
						mFWFilePath = object.getString("file");
						mFWFileSize = object.getString("file_size");
						mFWReleaseNotePath = object.getString("release_note");
						mFWReleaseDate = object.getString("release_date");
						mFWMD5 = object.getString("md5");			
						return 0 ;					
					}	
				}
			}			
		}
		catch (JSONException e)
		{
		}
		 
		
		// When no entry matches or the JSON is malformed, all six fields are cleared, so the
		// getters return "" rather than a previous model's values.
		mFWVersion = ""; 
		mFWFilePath = "";       
		mFWFileSize = "";                   
		mFWReleaseNotePath = ""; 
		mFWReleaseDate = "";    
		mFWMD5 = "";				
		
		return -1;		
    }


    /**
     * Returns the display list, the same as getDisplayLanguageList, not the raw strings.
     */
    public ArrayList<String> getLanguageList()
    {
    	return mDisplayLanguageList;
    }
    
    public ArrayList<String> getDisplayLanguageList()
    {
    	return mDisplayLanguageList;
    }
    
    public String getLanguageStr(int index)
    {
    	// Reads the raw list that setModel built; after a failed setModel it can be null, and an
    	// index out of range throws.
    	return mLanguageList.get(index);
    }

    // 모델 이름에 해당하는 "info" 항목들의 "lang" 목록을 반환한다.
    public ArrayList<String> getLanguageList(String strModelName)
    {
    	ArrayList<String> languageList = new ArrayList<String>();
    	
		try
		{
			int infoCount, infoIndex;
			int arrLangCount, arrLangIndex;
			JSONObject infoObject = null;
			JSONArray arrInfo, arrLang;
			
			// Finds the model by exact name; if none matches, the index equals the count and null
			// is returned.
			infoCount = mModelObjectArray.length();
			
			for(infoIndex = 0 ; infoIndex < infoCount ; infoIndex++)
			{
				infoObject = mModelObjectArray.getJSONObject(infoIndex);
				
				if (strModelName.compareTo(infoObject.getString("model")) == 0)
					break;
			}
			if (infoIndex == infoCount)
				return null;
			arrInfo = infoObject.getJSONArray("info");
			infoCount = arrInfo.length();

			for (infoIndex = 0 ; infoIndex < infoCount ; infoIndex++)
			{
				infoObject = arrInfo.getJSONObject(infoIndex);
				arrLang = infoObject.getJSONArray("lang");
				arrLangCount = arrLang.length();
				for(arrLangIndex = 0 ; arrLangIndex < arrLangCount ; arrLangIndex++)
				{
					// Languages from every info entry are joined together without removing
					// duplicates, so a language listed in two entries appears twice.
					languageList.add(arrLang.getString(arrLangIndex));
				}
			}
		}
		catch (JSONException e)
		{
			// A parse error clears the parsed root object as well as returning null.
			mFWInfoJsonObject = null;
			return null;		// parse error
		}
    	
		return languageList;
    }

    public ArrayList<String> getLanguageList(int index)
    {
    	ArrayList<String> languageList = new ArrayList<String>();
		
		try
		{
			JSONObject infoObject = mModelObjectArray.getJSONObject(index);
			JSONArray arrInfo = infoObject.getJSONArray("info");
			int infoCount = arrInfo.length();

			for (int infoIndex = 0 ; infoIndex < infoCount ; infoIndex++)
			{
				infoObject = arrInfo.getJSONObject(infoIndex);
				JSONArray arrLang = infoObject.getJSONArray("lang");
				int langCount = arrLang.length();
				for(int langIndex = 0 ; langIndex < langCount ; langIndex++)
				{
					languageList.add(arrLang.getString(langIndex));
				}	
			}
		}
		catch (JSONException e)
		{
			mFWInfoJsonObject = null;
			return null;		// parse error
		}
    	
		return languageList;
    }


    
    public void getFirmwareInfo( boolean bIni_not_exist_download )
	{
		boolean bNewDownload = false;
		// getFileStreamPath gives the path of the same app-private file that openFileOutput
		// writes, so the download and the load use one file.
		mFWInfoini_with_path = PTA_Application.getAppContext().getFileStreamPath(FIRMWAREINFO_INI).getPath();
		
		if( bIni_not_exist_download == false )
        {
			File file = new File( mFWInfoini_with_path );
			if(file.exists() == false)
			{
				bNewDownload = true;
			}
        }
		else if ( bIni_not_exist_download == true )
			 bNewDownload = true;
			
		// the firmware server; a setting (firmware.server) may name another one
		final String strFirmwareInfoUrl = "https://" + System.getProperty("firmware.server", "fwsrc.example") + "/fw_folder/firmware_info.json";
		firmwareInfoDownloadThread fwDownloadThread = new firmwareInfoDownloadThread( bNewDownload, strFirmwareInfoUrl, FIRMWAREINFO_INI );
		fwDownloadThread.start();
	}

	class firmwareInfoDownloadThread extends Thread
	{
		private boolean newDownload = false;
		private String fileUrl = "";
		private String saveFilePath = "";

		public firmwareInfoDownloadThread(boolean _newDownload, String _fileUrl, String _saveFilePath)
		{
			newDownload = _newDownload;
			fileUrl = _fileUrl;
			saveFilePath = _saveFilePath;
		}

		public void run()
		{
	    	File file = new File(mFWInfoini_with_path);
			int download_result = 0;
			
			// Downloads only when asked to and when isConnectedBlackVueAP returns false; the old
			// file is deleted first, so a failed download leaves no stale copy.
			if (newDownload == true && PTA_Application.isConnectedBlackVueAP() == false)
			{
				if( file.exists() )
				{
					file.delete() ;
				}

				download_result = temporary_download_from_http(fileUrl, saveFilePath, 0, -1 );
			}

			// Cleared before the load so that the listener and isLoadSuccess report only this
			// run's result.
			mIsLoadSuccess = false;
			
			if (file.exists() && download_result == 0)
			{
				// ini 파일이 정상이 아니라면, 지워준다.
				if (mFWUpgradeInfoFile.loadFWUpgradeInfo(mFWInfoini_with_path) == false)
				{
					// A file that fails to load is deleted, so the next getFirmwareInfo(false)
					// downloads it again.
					if (file.exists() == true)
						file.delete();
				}
			}
			else
			{
				if (file.exists() == true)
					file.delete();
			}

			// Set before the listener runs, so isLoadSuccess can stop waiting as soon as the load
			// is done.
			mFileLoadEnd = true;
			if (mListener != null)
			{
				if (mIsLoadSuccess == true)
					mListener.FirmwareInfoLoadResult(0);
				else
					mListener.FirmwareInfoLoadResult(-1);
			}
		}
	}
	
	private HttpURLConnection openConnection(String strURL) throws IOException
	{
		HttpURLConnection connection;
		boolean bRedirect;
		
		do
		{
			connection = (HttpURLConnection)(new URL(strURL)).openConnection();
			// getResponseCode sends the request; 301, 302 and 303 cause the Location header to be
			// followed with a new connection, and the first non-redirect connection is returned.
			int responseCode = connection.getResponseCode();
			bRedirect = (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER);
				
			if (bRedirect)
			{
				strURL = connection.getHeaderField("Location");
				connection.disconnect();
			}
		} while (bRedirect);
		
		return connection;
	}
	
	private int temporary_download_from_http( String file_temp, String save_file_name, int setConnectTimeout, long nCurDownloadedfileSize )
	{
		InputStream is = null;
		OutputStream os = null;
		FileOutputStream fos = null;
		
		try
		{
			// Mode 0 opens the app-private file for writing from the start, replacing any earlier
			// contents.
			fos = PTA_Application.getAppContext().getApplicationContext().openFileOutput(save_file_name, 0);
			os = new BufferedOutputStream(fos);

			// 연결 개시
			HttpURLConnection conn = PTA_Application.openConnection(file_temp);
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			is = conn.getInputStream();

			byte[] buffer = new byte[1024];
			
			while(true)
			{
				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// stream.
				int len = is.read(buffer);
				if(len == -1)
				{
					break;
				}
				
				os.write(buffer, 0, len);

			}
			
			try
			{
				if( is != null )	is.close();
				os.close();
				if( fos != null )	fos.close();
			}
			catch(IOException e)
			{
				
			}
			
			// Returns 0 only after the whole body is written; the finally block runs the closes
			// again, and their IOExceptions are ignored.
			return 0;
		}
		catch(Exception e)
		{
			// 다운로드 실패.
			e.toString();
			e.printStackTrace();
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e1)
				{
				}
			}

			try
			{
				File file =new File( save_file_name );
				if( file.exists() )
				{
					file.delete();
				}
			}
			catch(Exception file_Exception)
			{
			}

			try
			{
				if( is != null )	is.close();
				if( os != null )	os.close();
			}
			catch(IOException ie)
			{
			}

			// Any exception while opening, connecting or copying returns -1, which stops the
			// thread from loading.
			return -1;
		}
		finally
		{
			try
			{
				if( is != null )	is.close();
				if( os != null )	os.close();
				if( fos != null )	fos.close();
			}
			catch(IOException fie)
			{
			}
		}
	}

	private String convertStreamToString(InputStream is) throws Exception
	{
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    
	    while ((line = reader.readLine()) != null)
	    {
	        // Each line gets "\n" appended, so line endings become "\n" and the text always ends
	        // with one; the reader uses the platform's default charset.
	        sb.append(line).append("\n");
	    }
	    reader.close();
	    return sb.toString();
	}
    
    public interface FirmwareUpgradeInfoFileListener
    {
        /**
         * Receives 0 when the thread's load succeeded and -1 otherwise.
         */
        void FirmwareInfoLoadResult(int bReturn);
    }
}
