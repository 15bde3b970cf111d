/*
 * Fronts one device connection: it passes connect, command, query and state calls to a
 * CommuConnector, keeps settings in a CommuData, and downloads files over HTTP. The constructor
 * registers this object as the connector's internal listener, so setting changes reported with
 * code 0 are written into CommuData, where getStringProperty reads them. mIpStr records the
 * address of the last successful open, so repeated opens of that address skip reconnecting; close
 * and the check_ip flag clear it. The download path builds a fresh HTTP client per call, gets the
 * body stream through abortable_get_web_auth, and copies it into an app-private file.
 */
package comb.commu;

import android.content.Context;
import android.util.Log;

import comb.blackvuec.PTA_Application;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class CommuManager implements CommuDataInternalChangeListener
{
	private static final String TAG = "CommuManager";
    public static final boolean COMMU_COMMUNICATION_ENABLED = true;
	public static final int MODEL_SC100 = 100;
	public static final int MODEL_SC500 = 101;
	public static final int MODEL_SC300 = 102;
    public static final int COMPATIBLE_FW_VER = 2;
	public static final int LOW_BATTERY_BLOCK = 200;
	public static final int POPUP_BLOCK = 100;
	public static final int PHOTO_OLD_MODE = 1;
	public static final int VIDEO_OLD_MODE = 2;
	public static final int SLOWMOTION_OLD_MODE = 3;
	public static final int PLAYBACK_OLD_MODE = 4;
	public static final int SETENV_OLD_MODE = 5;
    public static final int MOTION_OLD_MODE = 6;
    /**
     * Each newer mode value is ten times the matching *_OLD_MODE value, plus 1 for the recording,
     * playing or conf variant; e.g. VIDEO_OLD_MODE 2 gives VIDEO_LAZY_MODE 20 and
     * VIDEO_RECORDING_MODE 21.
     */
    public static final int VIDEO_RECORDING_MODE = 21;
    public static final int SLOWMOTION_RECORDING_MODE = 31;
    public static final int PLAYBACK_PLAYING_MODE = 41;
    public static final int PHOTO_RECORDING_MODE = 11;
    public static final int VIDEO_LAZY_MODE = 20;
    public static final int SLOWMOTION_LAZY_MODE = 30;
    public static final int PLAYBACK_LAZY_MODE = 40;
    public static final int SETENV_LAZY_MODE = 50;
    public static final int PHOTO_LAZY_MODE = 10;
    public static final int SETENV_CONF_MODE = 51;
    public static final int LAZY_MODE = 0;
    public static final int MOTION_LAZY_MODE = 60;
    public static final int MOTION_RECORDING_MODE = 61;
	public static final String HTTP_SETTING_DOWNLOAD_PATTERN = "0601";
	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds (6 s).
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 6000;
	private static final int WEB_PORT = 80;
    /**
     * Empty means no connection is recorded; otherwise it holds the address passed to the last
     * open whose connect returned 0.
     */
    public String mIpStr = "";
	public CommuData mCommuData;
	private CommuConnector mCommuConnector;
	private CommuPrefConfig mCommuPrefConfig;

	public CommuManager(Context context)
	{
		mCommuData = new CommuData(context);
		mCommuConnector = new CommuConnector(context);
        mCommuPrefConfig = new CommuPrefConfig(context);

		// Without this registration, getStringProperty would only see values stored through
		// saveStringProperty.
		mCommuConnector.setOnInternalDataChangeListener(this);
	}

	/**
	 * With check_ip true, the remembered address is cleared first, which forces a reconnect even
	 * to the same address.
	 */
	public int open(String ipAddress, String[] outStr, boolean check_ip) throws CommuTimeoutException
	{
		if (check_ip == true)
			mIpStr = "";
		return open(ipAddress, outStr);
	}

	// already connected to the same address: nothing to do
	public int open(String ipAddress, String[] outStr) throws CommuTimeoutException
	{
		// E.g. after open(A) succeeds, a second open(A) returns 0 without calling connect, while
		// open(B) reconnects.
		if (mIpStr != null && mIpStr.isEmpty() == false) {
			if (mIpStr.compareTo(ipAddress) == 0) {
				return 0;
			}
		}

		// The address is recorded only after connect() returns 0, so a failed connect is tried
		// again by a later open() with the same address.
		mIpStr = "";
		int retval = mCommuConnector.connect(ipAddress, outStr);
		if (retval == 0)
			mIpStr = ipAddress;

		return retval;
	}

	/**
	 * The address is cleared before disconnecting, so even if disconnect throws, the next open
	 * reconnects.
	 */
	public void close() throws CommuTimeoutException
	{
		mIpStr = "";
		mCommuConnector.disconnect();
	}

	/**
	 * Unlike close, this keeps mIpStr, so a later open with the same address returns 0 without
	 * reconnecting.
	 */
	public void short_close() throws CommuTimeoutException
	{
		mCommuConnector.short_disconnect();
	}

	public void cancelCommand(boolean cancel)
	{
		mCommuConnector.setCancelSendCommand(cancel);
	}

	public int getConfigVersion()
	{
		return mCommuConnector.getConfigVersion();
	}

	public int restart() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.restart();
	}

	public int setSendReceiveMode(int onoff) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.setSendReceiveMode(onoff);
	}

	public int CanYouUpgrade() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.CanYouUpgrade();
	}

	public int sendUploadBody(byte[] _body, int _blackVueFirmwareSize) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.sendUploadBody(_body, _blackVueFirmwareSize);
	}

	public boolean receiveUploadResult() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.receiveUploadResult();
	}

	public int sendUploadHeader(String _head) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.sendUploadHeader(_head);
	}

	public int sendUploadHeader(String _head, int uploadResetTime) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.sendUploadHeader(_head, uploadResetTime);
	}

	public Date getTime() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.getTime();
	}

	public int setTime() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.setTime();
	}

	public int setLanguage(String strLang) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.setLanguage(strLang);
	}

	public int enterSetting(boolean chinese) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.enterSetting(chinese);
	}

	public int enterFileView(boolean restart) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.enterFileView(restart);
	}

	public int saveSetting() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.saveSetting();
	}

	public String getAPList() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.getAPList();
	}

	public boolean isDeviceInSetting()
	{
		return mCommuConnector.isDeviceInSetting();
	}

	public boolean isDeviceInFileView()
	{
		return mCommuConnector.isDeviceInFileView();
	}

	public boolean isDeviceInSaving()
	{
		return mCommuConnector.isDeviceInSaving();
	}

	public String getSIMCardStatus() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.getSIMCardStatus();
	}

	public String setSIMCardInfo(String strPIN) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.setSIMCardInfo(strPIN);
	}

	public int sdCardFormat() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.sdCardFormat();
	}

	public String checkAccessibility() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.checkAccessibility();
	}

	public String getDMC200Info() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.getDMC200Info();
	}

	public String getBlackVueInfo() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.getBlackVueInfo();
	}

	public int regEBRFIDStart() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.regEBRFIDStart();
	}

	public int regEBRFIDStop() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.regEBRFIDStop();
	}

	public String getEBRFID() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.getEBRFID();
	}

	public String sdCardDeleteFile(String fileName) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		return mCommuConnector.sdCardDeleteFile(fileName);
	}

	public boolean getCallbackEventLog()
	{
		return mCommuConnector.getCallbackEventLog();
	}

	public void clearCallbackEventLog()
	{
		mCommuConnector.clearCallbackEventLog();
	}

	public boolean isDeviceInFileList()
	{
		return mCommuConnector.isDeviceInFileList();
	}

	/**
	 * CommuData ignores key and looks the name up in its single section; the result is null if the
	 * name was never stored.
	 */
	public String getStringProperty(String key, String propName)
	{
		return mCommuData.getSettingValue(key, propName);
	}

	/**
	 * Always returns 0; the value replaces any earlier value of the same name.
	 */
	public int saveStringProperty(String key, String propName, String propValue)
	{
		mCommuData.setStringProperty(key, propName, propValue);
		return 0;
	}

    public boolean StaticGetPopupState()
	{
		return mCommuConnector.StaticGetPopupState();
	}

	public int StaticGetCurrentMode()
	{
		return mCommuConnector.StaticGetCurrentMode();
	}

	public boolean StaticGetCurrentTimeoutState()
	{
		return mCommuConnector.StaticGetCurrentTimeoutState();
	}

    public String StaticGetReadyValue()
	{
		return mCommuConnector.StaticGetReadyValue();
	}

	public void setOnExternalDataChangeListener(CommuDataExternalChangeListener listener)
	{
		mCommuConnector.setOnExternalDataChangeListener(listener);
	}

	public void setOnConnectableStateChangeListener(CommuConnectableStateChangeListener listener)
	{
		mCommuConnector.setOnConnectableStateChangeListener(listener);
	}

	public void initResetPrevStateValue()
	{
		mCommuConnector.initResetPrevStateValue();
	}

	// only setting changes (0) are stored
	@Override
	public void onInternalDataChanged(int dataChanged, String key, String value)
	{
		// Other codes are dropped, and a key reported again overwrites its earlier value.
		if (dataChanged == 0) {
			mCommuData.setStringProperty(null, key, value);
		}
	}

	/**
	 * Returns 0 when the whole response body was written to downloadFilename in app storage.
	 * Returns -1 when the request, the status, opening the body, opening the file, reading,
	 * writing or closing the output fails.
	 */
	public int download_from_http_with_auth(String ipAddr, String fullUrl, String downloadFilename, int sizeUrl, long freeSpace)
	{
        HttpGet httpget = new HttpGet(fullUrl);

        BasicHttpParams httpParameters = new BasicHttpParams();

        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(httpParameters, true);

        // Stale-connection checking is off; with a new connection manager on every call, there is
        // no pooled connection to check.
        HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
        HttpConnectionParams.setConnectionTimeout(httpParameters, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
        
        // Register the HTTP Scheme.
        SchemeRegistry supportedSchemes = new SchemeRegistry(); 
        supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), WEB_PORT)); 

        // A new connection manager and client are built on every call, and both are shut down
        // before returning, so nothing is shared between downloads.
        ThreadSafeClientConnManager tsc = new ThreadSafeClientConnManager(httpParameters, supportedSchemes);
        
        // make our instance of DefaultHttpClient -- this class implements all the HTTP client support
        DefaultHttpClient httpclient = new DefaultHttpClient(tsc, httpParameters);
        
        // Null means execute() failed, the status was an error or reading the entity failed. The
        // details are only logged.
        InputStream in = abortable_get_web_auth(ipAddr, httpget, httpclient);
		// The client is shut down here because this early return happens before the try whose
		// finally block would release it.
		if (in == null)
		{
			httpclient.getConnectionManager().shutdown();
			return -1; // failed
		}

		FileOutputStream out = null;
		OutputStream bout = null;
		boolean closeFailed = false;
        try {
        	// MODE_PRIVATE - 해당 응용프로그램만이 접근가능한 파일을 생성한다.
        	// 만약 해당이름이 이미 존재한다면 파일은 재작성되고 그렇지 않다면 파일이 생성된다.
        	// MODE_APPEND - 앞에 MODE_PRIVATE같은 기능이나 단지 존재하는 파일에 내용을 첨부하여 적는다.
        	
            out = PTA_Application.getAppContext().openFileOutput(downloadFilename, Context.MODE_PRIVATE);
			bout = new BufferedOutputStream(out);

        	// Copies in 8 KB chunks until read returns -1 at end of stream; a read timeout
        	// surfaces as an IOException and gives -1.
        	int i = -1;
            byte[] b = new byte[8192];
            while((i = in.read(b)) != -1) {
            	bout.write(b, 0, i);
            }
        }
        catch (FileNotFoundException e0) {
        	Log.e("BlackVue", " " + e0.getMessage());
        	e0.printStackTrace();
            // The finally block still runs before these returns, so the client, the request and
            // the streams are released on failure too.
            return -1;
        }
		catch (IOException e0) {
			Log.e("BlackVue", " " + e0.getMessage());
			e0.printStackTrace();
			return -1;
		}
		finally {
            // The manager is shut down and the request aborted before the body stream is closed;
            // an IOException from that close is ignored, because the result depends only on the
            // output side.
            try {
            	if (httpclient.getConnectionManager() != null) 
            		httpclient.getConnectionManager().shutdown();
            	httpget.abort();
            	
            	if (in != null)
            		in.close();
            }
            catch (IOException e1) {
            }
            in = null;
            try {
            	// Closing the buffered stream flushes the last partial chunk into the file, so a
            	// failure here means data may be missing, and the result is -1 even though the
            	// copy loop finished.
            	if (bout != null)
                	bout.close();
            }
            catch (IOException e1) {
            	closeFailed = true;
            }
            // out is also closed directly in case the buffered wrapper was never created or its
            // close threw.
            try {
            	if (out != null)
                	out.close();
            }
            catch (IOException e1) {
            	closeFailed = true;
            }
		}

		if (closeFailed)
			return -1;
    	return 0;
    }

	/**
	 * Runs the GET and returns the body stream. It returns null on a protocol or IO failure, a
	 * status outside 200-299, or a failure to open the body. The stream stays bound to
	 * httpclient's connection, so the caller must finish reading before shutting the client down.
	 */
	private InputStream abortable_get_web_auth(String ipAddr, HttpGet httpget, DefaultHttpClient httpclient)
	{
        HttpResponse response;
        InputStream inputStreamFile = null;

    	httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
    	
    	HttpHost targetHost = new HttpHost(ipAddr, WEB_PORT, "http");
    	AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
    	Credentials credentials = null;
    	CredentialsProvider provider = httpclient.getCredentialsProvider();
    	provider.setCredentials(authScope, credentials);

    	// no-cache asks any cache on the path not to answer with a stored copy.
    	httpget.setHeader("Cache-Control", "no-cache");
    	
        try {
        	Log.e("BlackVue", "httpclient.execute() before");
            response = httpclient.execute(httpget);
            Log.e("BlackVue", "httpclient.execute() after");
        }
 		catch (ClientProtocolException e1) {
 			Log.e("BlackVue", " " + e1.getMessage());
 			e1.printStackTrace();
 			
 			inputStreamFile = null;
 			return inputStreamFile;
 		}
 		catch (IOException e1) {
                Log.e("BlackVue", " " + e1.getMessage());
                e1.printStackTrace();
	 			inputStreamFile = null;
	 			return inputStreamFile;
        }
		
        // Only 2xx counts as success; e.g. a 401 or 404 logs the code and returns null without
        // opening the body.
        int status = response.getStatusLine().getStatusCode();
        if (status < 200 || status >= 300) {
        	Log.e("BlackVue", "http status " + status);
        	return null;
        }

        try {
        	Header[] allHeader = response.getAllHeaders();
        	HeaderIterator iter = new BasicHeaderIterator(allHeader, null);
        	while (iter.hasNext() == true) {
        		Header header = iter.nextHeader();
        		if ("Content-Length".compareTo(header.getName()) == 0) {
        			header.getValue();
        		}
        	}

        	Log.e("BlackVue", "response.getEntity().getContent() before");
    		inputStreamFile = response.getEntity().getContent(); // 다운로드파일에 대한 InputStream
    		Log.e("BlackVue", "response.getEntity().getContent() after");
        }
		catch (IllegalStateException e1) {
            e1.printStackTrace();

			inputStreamFile = null;
			return inputStreamFile;
		}
		catch (IOException e1) {
            e1.printStackTrace();

            inputStreamFile = null;
			return inputStreamFile;
		}
		
        return inputStreamFile;
	}
}
