/*
 * Keeps a rotating list of advert video files for the current language. A background thread loads
 * a JSON description, from the network at most once per 24 hours or on a manual check, otherwise
 * from the copy saved in advertinfo.json. Parsing replaces the list, deletes advert files that are
 * no longer listed and downloads the missing ones. Callers then take file paths in turn from
 * getAdvertFilePath and call getSkipSecond for the file just returned. The list field is volatile
 * and replaced as a whole, so readers copy the reference once and work on that snapshot.
 */
package comb.ctrl;

import android.content.Context;
import android.content.SharedPreferences;

import comb.blackvuec.PTA_Application;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLiveAdvertManager {
    /**
     * Created lazily by getAppLiveAdvertManager, which hands out this one shared instance.
     */
    static private AppLiveAdvertManager mAppLiveAdvertManager = null;

    public static int LIVE_ADVERT_INFO_ERROR = -1;
    public static int LIVE_ADVERT_INFO_OK = 0;
    public static int ADVERT_FAIL = 99;

    private final String LIVE_ADVERT_INFO_URL = "https://marketing.dashcam-cloud.example/ad.json";
    private String LIVE_ADVERT_FILE_PATH = "";

    /**
     * Becomes LIVE_ADVERT_INFO_ERROR when the network fetch throws.
     */
    private int mCheckResult = LIVE_ADVERT_INFO_OK;

    /**
     * -1 means no file has been handed out yet; getSkipSecond returns 0 in that state.
     */
    private int mAdvertFileIndex = -1;
    private int mAdvertRepeatInterval = 0;

    /**
     * 60 × 60 × 24 × 1000 = 86,400,000 ms, the minimum gap between automatic network checks.
     */
    private final long after24Hour = (60 * 60 * 24 * 1000);

    /**
     * Holds the last thread started. An offline thread with no saved file replaces it with a
     * network thread.
     */
    private GetAppLiveAdvertInfoThread mThread;

    /**
     * The local file name is the URL's last path segment: "…/ads/intro.mp4" gives "intro.mp4", and
     * a URL with no "/" gives the whole URL. Files are matched by name alone, so two URLs ending
     * in the same segment share one file.
     */
    public static class LiveAdvertFileInfo {
        public LiveAdvertFileInfo(String url, int skip, int size) {
            fileUrl = url;
            int idx = fileUrl.lastIndexOf("/");
            fileName = fileUrl.substring(idx + 1);
            skipSecond = skip;
            fileSize = size;
        }
        public String getFileUrl() { return fileUrl; }
        public String getFileName() { return fileName; }
        public int getSkipSecond() { return skipSecond; }
        public int getFileSize() { return fileSize; }

        private String fileUrl = "";
        private String fileName = "";
        private int skipSecond = 0;
        private int fileSize = 0;
    }

    /**
     * Never modified after it is assigned; parsing builds a new list and swaps the reference.
     */
    private volatile ArrayList<LiveAdvertFileInfo> mLiveAdvertFileInfoArray = new ArrayList<LiveAdvertFileInfo>();

    public AppLiveAdvertManager() {
        // Adverts are stored in an "advert" subdirectory under the package's files directory, with
        // the path written out in full.
        String data_path_tmp = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        LIVE_ADVERT_FILE_PATH = data_path_tmp + "advert";
    }

    static public AppLiveAdvertManager getAppLiveAdvertManager() {
        if (mAppLiveAdvertManager == null) {
            mAppLiveAdvertManager = new AppLiveAdvertManager();
        }
        return mAppLiveAdvertManager;
    }

    public static long getLiveAdvertLastInfoTime() {
        SharedPreferences prefs = PTA_Application.getAppContext().getApplicationContext().getSharedPreferences("advert_info", Context.MODE_PRIVATE);
        // Defaults to 0 when no check has been stored, so the first check after install always
        // goes to the network.
        long lastCheckTimeMs = prefs.getLong("live_advert_info_check_time", 0L);
        return lastCheckTimeMs;
    }

    private static void setLiveAdvertLastInfoTime(long timeValue) {
        SharedPreferences prefs = PTA_Application.getAppContext().getApplicationContext().getSharedPreferences("advert_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("live_advert_info_check_time", timeValue);

        // commit() writes synchronously. This is acceptable here because the caller is already a
        // worker thread.
        editor.commit();
    }

    /**
     * Always returns true; the result only shows later in the list and the index. Example: the
     * last check was 23 h ago and the check is not manual, so the saved file is used. At 25 h, or
     * on a manual check, the URL is fetched again.
     */
    public boolean checkNewAppLiveAdvert(boolean isManualCheck) {
        long nowMs = System.currentTimeMillis();
        // Within 24 hours of the last check, reuse the saved info unless a check is forced
        if (nowMs <= (getLiveAdvertLastInfoTime() + after24Hour) && !isManualCheck) {
            mThread = new GetAppLiveAdvertInfoThread("");
            mThread.start();
        } else {
            mThread = new GetAppLiveAdvertInfoThread(LIVE_ADVERT_INFO_URL);
            mThread.start();
        }

        return true;
    }

    /**
     * Returns "" when the file is missing or cannot be read, which makes the thread fall back to
     * downloading.
     */
    private String loadFile() {
        String data_path_tmp = "/data/data/" + PTA_Application.getAppContext().getApplicationContext().getPackageName() + "/files/";
        String path = data_path_tmp + "advertinfo.json";
        String response = "";

        try {
            File file = new File(path);

            FileInputStream fis = new FileInputStream(file);
            response = convertStreamToString(fis);
            fis.close();
        } catch (Exception e) {
            ;
        }
        return response;
    }

    private void writeFile(String infoString) {
        String data_path_tmp = "/data/data/" + PTA_Application.getAppContext().getApplicationContext().getPackageName() + "/files/";
        String path = data_path_tmp + "advertinfo.json";

        try {
            // openFileOutput with MODE_PRIVATE replaces the whole file. Any failure is swallowed,
            // so the saved copy can be older than the list in memory.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(PTA_Application.getAppContext().getApplicationContext().openFileOutput("advertinfo.json", Context.MODE_PRIVATE));
            outputStreamWriter.write(infoString);
            outputStreamWriter.close();
        } catch (Exception e) {
            e.toString();
        }
    }

    private String convertStreamToString(InputStream inputStream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // A "\n" is added after every line, including the last. Extra whitespace does not
            // affect JSON parsing.
            builder.append(line).append("\n");
        }

        reader.close();

        return builder.toString();
    }

    class GetAppLiveAdvertInfoThread extends Thread {
        String mAddr = "";

        GetAppLiveAdvertInfoThread(String addr) {
            mAddr = addr;
        }

        /**
         * An empty address means offline mode, which reads the saved JSON instead of the network.
         */
        public void run() {
            if (!mAddr.isEmpty()) {
                try {
                    URL url = new URL(mAddr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    if (conn != null) {
                        try {
                            // Connect timeout 3 s, read timeout 2 s. A timeout throws into the
                            // outer catch below.
                            conn.setConnectTimeout(3 * 1000);
                            conn.setReadTimeout(2000);
                            conn.setUseCaches(false);

                            // Any status other than 200 is ignored without an error. The timestamp
                            // is not updated, so the next automatic check fetches again.
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                try {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    String line;

                                    while ((line = bufferedReader.readLine()) != null) {
                                        stringBuffer.append(line);
                                    }

                                    String response = stringBuffer.toString();
                                    // Parsing, which also deletes and downloads files, finishes
                                    // before the response is saved and the time recorded. A
                                    // response that fails to parse is still saved and timestamped,
                                    // because the parser catches its own exceptions.
                                    parsingAdvertInfoString(response);
                                    writeFile(response);
                                    setLiveAdvertLastInfoTime(System.currentTimeMillis());
                                } finally {
                                    bufferedReader.close();
                                }
                            }
                        } finally {
                            //Disconnection
                            conn.disconnect();
                        }
                    }
                } catch (Exception e) {
                    mCheckResult = LIVE_ADVERT_INFO_ERROR;
                }
            } else {
                String response = loadFile();
                if ((response != null) && (!response.isEmpty())) {
                    parsingAdvertInfoString(response);
                } else {
                    //if there's no backup advert info file, download at background.
                    mThread = new GetAppLiveAdvertInfoThread(LIVE_ADVERT_INFO_URL);
                    mThread.start();
                }
            }
        }
    }

    /**
     * The keys "shuffle", "repeat_interval" and "videos" are required. If one is missing or has
     * the wrong type, the method returns early, leaves the previous list in place and skips
     * cleanup and downloads. repeat_interval may already be updated by then.
     */
    private void parsingAdvertInfoString(String advertString) {
        try {
            JSONObject jsonObject = new JSONObject(advertString);
            boolean isFilesMixEnabled = jsonObject.getBoolean("shuffle");
            mAdvertRepeatInterval = jsonObject.getInt("repeat_interval");

            ArrayList<LiveAdvertFileInfo> advertFileInfoArray = new ArrayList<LiveAdvertFileInfo>();

            JSONArray videosJsonArray;
            JSONObject videosJsonObject = jsonObject.getJSONObject("videos");
            String curLang = Locale.getDefault().getLanguage();
            // The device language code, for example "ko", selects its own array when present.
            // Otherwise "en" is used, and a missing "en" array aborts parsing.
            if (videosJsonObject.has(curLang)) {
                videosJsonArray = videosJsonObject.getJSONArray(curLang);
            } else {
                videosJsonArray = videosJsonObject.getJSONArray("en");
            }
            for (int i = 0; i < videosJsonArray.length(); i++) {
                JSONObject obj = videosJsonArray.getJSONObject(i);
                LiveAdvertFileInfo advertFileInfo = new LiveAdvertFileInfo(obj.getString("url"), obj.getInt("skip"), obj.getInt("file_size"));
                advertFileInfoArray.add(advertFileInfo);
            }

            if (isFilesMixEnabled) {
                // Seeding with nanoTime gives a different order on each parse, which changes the
                // order in which getAdvertFilePath cycles through the files.
                long seed = System.nanoTime();
                Collections.shuffle(advertFileInfoArray, new Random(seed));
            }
            // The list is published before any download finishes. Until then getAdvertFilePath
            // skips entries whose files do not exist yet.
            mLiveAdvertFileInfoArray = advertFileInfoArray;
        } catch (Exception e) {
            return;
        }

        deleteNotUseAdvertFile();
        downlodAdvertFile();
    }

    /**
     * Files are downloaded one after another on the calling thread. An existing file with the same
     * name is never fetched again.
     */
    private void downlodAdvertFile() {
        File file_dir = new File(LIVE_ADVERT_FILE_PATH);
        if (!file_dir.exists()) {
            file_dir.mkdirs();
        }

        for (int i = 0; i < mLiveAdvertFileInfoArray.size(); i++) {
            String file_path = LIVE_ADVERT_FILE_PATH + "/" + mLiveAdvertFileInfoArray.get(i).getFileName();
            File file = new File(file_path);
            if (!file.exists()) {
                downloadFile(mLiveAdvertFileInfoArray.get(i).getFileUrl(), file_path);
            }
        }
    }

    private void deleteNotUseAdvertFile() {
        File file_dir = new File(LIVE_ADVERT_FILE_PATH);
        // listFiles returns null when the directory does not exist yet, so nothing is deleted in
        // that case.
        File[] existFileList = file_dir.listFiles();

        if(null != existFileList) {
            for (File existFile : existFileList) {
                boolean file_found = false;
                String existFileName = existFile.getName();
                for (int i = 0; i < mLiveAdvertFileInfoArray.size(); i++) {
                    if (existFileName.compareTo(mLiveAdvertFileInfoArray.get(i).getFileName()) == 0) {
                        file_found = true;
                        break;
                    }
                }

                if (!file_found) {
                    // Deletes any file in the advert directory whose name is not in the new list,
                    // including files from earlier lists.
                    existFile.delete();
                }
            }
        }
    }

    /**
     * Copies the URL's content to filePath through a 1 MiB buffer. On any exception both streams
     * are closed and the partial file is deleted, so a later check tries again.
     */
    private  void downloadFile(String fileUrl, String filePath) {
        InputStream input = null;
        OutputStream output = null;
        try {
            //--------------------------
            //   URLConnection
            //--------------------------
            URL url = new URL(fileUrl);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            conexion.getContentLength();

            //--------------------------
            //   file download
            //--------------------------
            input = new BufferedInputStream(conexion.getInputStream(), 8192);
            output = new FileOutputStream(filePath);

            byte data[] = new byte[1024 * 1024]; //1M buffer
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();

            //--------------------------
            //   close connections
            //--------------------------
            output.close();
            input.close();
        } catch (Exception e) {
            FileManager.closeQuietly(output, input);
            new File(filePath).delete();
        }
    }

    /**
     * Round-robin with at most size attempts. Example with 3 entries and index -1: index 0 is
     * missing (attempts left 2), index 1 exists, so its path is returned and the index stays at 1.
     * If no file exists, "" is returned after 3 attempts.
     */
    public synchronized String getAdvertFilePath() {
        ArrayList<LiveAdvertFileInfo> advertFileInfoArray = mLiveAdvertFileInfoArray;
        int fileCheckCount = advertFileInfoArray.size(); //Check count

        if(fileCheckCount == 0){
            return "";
        }

        // Advance round-robin to the next advert file that exists on disk
        while(true) {
            mAdvertFileIndex++;
            if (mAdvertFileIndex >= advertFileInfoArray.size()) {
                mAdvertFileIndex = 0;
            }
            String filePath = LIVE_ADVERT_FILE_PATH + "/" + advertFileInfoArray.get(mAdvertFileIndex).getFileName();
            File file = new File(filePath);
            if (file.exists()) {
                return filePath;
            }
            else {
                if(--fileCheckCount <= 0){
                    return "";
                }
            }
        }
    }

    /**
     * Gives the skip value of the entry at the current index, that is, the file getAdvertFilePath
     * last looked at. It returns 0 when the index is unset or beyond a shorter replacement list.
     */
    public synchronized int getSkipSecond() {
        ArrayList<LiveAdvertFileInfo> advertFileInfoArray = mLiveAdvertFileInfoArray;
        if (mAdvertFileIndex == -1 || mAdvertFileIndex >= advertFileInfoArray.size()) {
            return 0;
        }
        return advertFileInfoArray.get(mAdvertFileIndex).getSkipSecond();
    }

    public int getAdvertRepeatInterval() {
        return mAdvertRepeatInterval;
    }
}
