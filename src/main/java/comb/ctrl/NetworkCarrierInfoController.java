/*
 * Downloads a JSON file from a fixed HTTPS address into the app's private files directory on a
 * background thread, skipping the download while the application reports an access-point
 * connection. The thread deletes any earlier copy first, then temporary_download_from_http streams
 * the response into the file with six-second timeouts and removes the partial file on failure. A
 * lazily created shared instance serves callers, and each call of the accessor replaces the stored
 * static context.
 */
package comb.ctrl;

import android.app.Activity;
import android.content.Context;

import comb.blackvuec.PTA_Application;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class NetworkCarrierInfoController {
    private static Context mContext;
    private static Activity mActivity;
    private static NetworkCarrierInfoController mNetworkCarrierInfoController;
    private int mBadgeCount = 0;

    public final static String mNetworkCarrierInfoAddress = "https://files.vendor.example/app/networkcarrier.json";
    /**
     * A name relative to the app's files directory; openFileOutput in the download writes to the
     * same place, so the thread's delete removes the previous copy.
     */
    public final static String mNetworkCarrierLocalFile = "networkcarrier.json";

    public static NetworkCarrierInfoController getNetworkCarrierInfoController(Context context) {
        if(mNetworkCarrierInfoController == null) {
            mNetworkCarrierInfoController = new NetworkCarrierInfoController();
        }

        // Get Context...
        mContext = context;

        return mNetworkCarrierInfoController;
    }
    
    public void downloadNetworkCarrierInfo() {
        PTA_Application.getAppContext().getPackageName();
        
        networkCarrierInfoDownloadThread netDownloadThread = new networkCarrierInfoDownloadThread(mNetworkCarrierInfoAddress, mNetworkCarrierLocalFile);
        // The download runs off the calling thread, so this returns before the file is written.
        netDownloadThread.start();
    }
    
    class networkCarrierInfoDownloadThread extends Thread {
        private boolean newDownload = false;
        private String fileUrl = "", saveFilePath = "";
        
        public networkCarrierInfoDownloadThread(String fileUrl, String savePath) {
            this.fileUrl = fileUrl;
            this.saveFilePath = savePath;
        }
        
        @Override
        public void run() {
            File file = new File(PTA_Application.getAppContext().getFilesDir(), saveFilePath);
            
            if (PTA_Application.isConnectedBlackVueAP() == false) {
                // The old copy goes first, so a failed download leaves no file rather than a stale
                // one; while connected to the access point the existing copy is kept.
                if (file.exists()) {
                    file.delete();
                }
                
                temporary_download_from_http(fileUrl, saveFilePath);
            }
        }
    }
    
    private int temporary_download_from_http(String fileUrl, String saveFilePath) {
        URL url;
        OutputStream output = null;
        FileOutputStream outputStream = null;
        InputStream input = null;
        
        try {
            url = new URL(fileUrl);
            // MODE_PRIVATE creates or truncates the file, readable only by this app.
            outputStream = PTA_Application.getAppContext().getApplicationContext().openFileOutput(saveFilePath, Context.MODE_PRIVATE);
            output = new BufferedOutputStream(outputStream);
            
            URLConnection connection = url.openConnection();
            int timeoutVal = 6000;
            //  Wait up to 6 seconds when connecting.
            connection.setConnectTimeout(timeoutVal);
            //If the content of a URL is not received up to 6 seconds.
            
            connection.setReadTimeout(timeoutVal); 
            input  = connection.getInputStream();
            
            int bytesRead = -1;
            byte[] buffer = new byte[1024];
            
            // save the downloaded file
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            // Any failure, timeouts included, closes the file stream and deletes the partial file
            // so no truncated JSON stays behind.
            e.printStackTrace();
            
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e1) {
            }
            
            try {
                File file = new File(PTA_Application.getAppContext().getFilesDir(), saveFilePath);
                
                if (file.exists() == true) {
                    file.delete();
                }
            } catch (Throwable th2) {
            }
            
            // -1 reports failure; the finally block still runs before it returns.
            return -1;
        } finally {
            try {
                if (input != null) input.close();
                // The buffered stream is closed before the file stream so its pending bytes are
                // flushed while the file is still open.
                if (output != null) output.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e1) {
            }
        }
        
        // 0 means the whole response was copied and the streams closed.
        return 0;
    }
}
