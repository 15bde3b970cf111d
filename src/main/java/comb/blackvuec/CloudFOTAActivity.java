/*
 * Runs a cloud firmware-over-the-air update for one camera, using the model, serial, language and
 * FOTA status passed in the launching intent. onCreate reads firmware details from the
 * FirmwareUpgradeInfoFile singleton. If the status is "ready" or "progress", it goes straight to
 * the progress screen and starts status polling. Otherwise GetReleaseNoteAsyncTask downloads and
 * decodes the release note, then shows the update-available screen. getCloudFOTAId starts a chain
 * that CloudController answers through CloudFOTAResult: fetch a fota id, start the service, then
 * poll status about once a second until completion, failure or an error. mCurMode and
 * mStopGetFOTAStatus are shared by the close button, the back key and the polling callbacks, and
 * together they decide whether closing returns RESULT_CLOUD_FOTA.
 */
package comb.blackvuec;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.ctrl.CloudController;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.fragment.CloudFOTAFWDownloadProgress;
import comb.fragment.CloudFOTAFWInfo;
import comb.fragment.CloudFOTAFWUpdate;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;
import comb.gui.TitleBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFOTAActivity extends AppCompatActivity implements View.OnClickListener, CloudController.CloudFOTAListener {
    public static final String mTwoStepDownloadFileInfo = "downloaded_info.txt";

    public static final int DOWNLOADED_MODEL     = 0;
    public static final int DOWNLOADED_LANG      = 1;
    public static final int DOWNLOADED_VER       = 2;

    /**
     * Screen modes stored in mCurMode and handled by replaceFragment; ERROR and PROGRESSING both
     * show the download-progress fragment.
     */
    public static final int CLOUD_FOTA_ERROR = 3;
    public static final int CLOUD_FOTA_LATEST_VERSION = 0;
    public static final int CLOUD_FOTA_NEW_AVAILABLE = 1;
    public static final int CLOUD_FOTA_PROGRESSING = 2;
    /**
     * Result codes for the caller; in this activity only RESULT_CLOUD_FOTA is ever passed to
     * setResult.
     */
    public static final int RESULT_CANCEL    = 801;
    public static final int RESULT_CLOUD_FOTA = 40000;
    public static final int RESULT_OK        = 800;

    private ActionBar mActionBar;
    private TitleBar mTitleBar;
    private Handler mHandler;

    private Fragment                        mCurFragment                    = null;
    private CloudFOTAFWInfo                 mCloudFOTAFWInfoFragment        = null;
    private CloudFOTAFWUpdate               mCloudFOTAFWUpdateFragment      = null;
    private CloudFOTAFWDownloadProgress     mCloudFOTAFWDownloadProgress    = null;

    /**
     * Written only by replaceFragment; HomeAction and onKeyDown read it to choose how the activity
     * closes.
     */
    private int         mCurMode                    = CLOUD_FOTA_LATEST_VERSION;
    private boolean     mNewFirmwareReleased        = false;
    private FirmwareUpgradeInfoFile     mFWUpgradeInfoFile      = null;
    /**
     * Filled once in onCreate from FirmwareUpgradeInfoFile after the model and language are set;
     * they are passed to the fragments and to both CloudController requests.
     */
    private String mReleaseNotePath      = "";
    private String mNewFirmwareVersion   = "";
    private String mLanguage             = "";
    private String mReleaseDate          = "";
    private String mFirmwareFileSize     = "";
    /**
     * Holds the Base64 (NO_WRAP) form of the firmware path, not the raw path, so every server
     * request receives the encoded value.
     */
    private String mFirmwareFilePath     = "";
    private String mFirmwareFileCheckSum = "";

    private String mReleaseNotePath_DMC      = "";
    private String mNewFirmwareVersion_DMC   = "";
    private String mReleaseDate_DMC          = "";
    private String mFirmwareFileSize_DMC     = "";
    private String mFirmwareFilePath_DMC     = "";
    private String mFirmwareFileCheckSum_DMC = "";

    /**
     * Set in doInBackground and read by read_readme, so it must be assigned before read_readme
     * runs.
     */
    private String mReleaseNoteLocalPath = "";
    /**
     * Written on the AsyncTask worker thread; the fragments and the popup read it only after
     * onPostExecute has run replaceFragment.
     */
    private String mReleaseNoteStr      = "";

    private CloudController    mCloudCtr                = null;

    private String      mSerialNumber           = "";
    private String      mModelName              = "";
    private String      mNowFirmwareVersion     = "";
    private String      mCameraServerName       = "";
    private String      mCameraServerPort       = "";
    private String      mFOTAStatus             = "";
    private String      mFOTAPercentage         = "";
    /**
     * Gate for status polling: a reply triggers the next getFOTAStatus only while this is false.
     * In progress mode, true means polling has already ended, and closing then returns
     * RESULT_CLOUD_FOTA.
     */
    private boolean     mStopGetFOTAStatus      = false;
    private boolean     mPreFOTAError           = false;
    /**
     * Counts consecutive non-OK status replies; every in-progress reply resets it to 0.
     */
    private int         mGetFOTAStatusErrorCount = 0;

    /**
     * Kept in a field so the OK and close button listeners can dismiss the same dialog.
     */
    Dialog mReleaseNotePopup = null;

    private ProgressDialog progress_dialog;
    /**
     * Created by makeFileDownloadProgress; destroyFileDownloadProgress nulls it, so calling
     * destroy again does nothing.
     */
    private CustomProgressDialog download_progress_dialog;

    /**
     * Uses findViewById, so it only works after setContentView in onCreate; installs HomeAction as
     * the close button.
     */
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar_cloud_fota);
        mActionBar.setTitle(getResources().getString(R.string.firmware_update));
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Close button handler with the same exit rules as the back key in onKeyDown.
     */
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
        }

        @Override
        public void performAction(View view) {
            // While progressing: if polling has already stopped, completedFOTA finishes with
            // RESULT_CLOUD_FOTA. Otherwise this sets the stop flag so pending replies do not poll
            // again, and finishes without setting a result.
            if( mCurMode == CLOUD_FOTA_PROGRESSING ) {
                if (mStopGetFOTAStatus)
                    completedFOTA();
                else {
                    mStopGetFOTAStatus = true;
                    finish();
                }
            }
            else {
                mStopGetFOTAStatus = true;
                finish();
            }
            // Called after finish so the exit uses the left-slide animations instead of the
            // default transition.
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }
    }

    private void initTitleBarAndHomeMenu() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_cloud_fota);
        mTitleBar.setTitle(getResources().getString(R.string.blackvue_cloud));
        mTitleBar.showMenuButton(false);
    }

    /**
     * Finishes with RESULT_CLOUD_FOTA and an empty Intent, telling the caller a cloud FOTA was
     * attempted.
     */
    public void completedFOTA() {
        setResult(RESULT_CLOUD_FOTA, new Intent());
        finish();
    }

    /**
     * If mPreFOTAError is set, clears it and reloads the release note, which ends on the
     * update-available screen; otherwise finishes with RESULT_CLOUD_FOTA.
     */
    public void errorFOTA() {
        if( mPreFOTAError ) {
            mPreFOTAError = false;
            GetReleaseNoteAsyncTask task = new GetReleaseNoteAsyncTask();
            task.execute();
        }
        else {
            setResult(RESULT_CLOUD_FOTA, new Intent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cloud_fota);

        mHandler = new Handler();

        // Takes the shared controller and registers this activity, so every FOTA response arrives
        // in CloudFOTAResult.
        mCloudCtr = CloudController.getCloudController(null);
        mCloudCtr.setCloudFOTAListener(this);
        initActionBar();

        initTitleBarAndHomeMenu();

        mFWUpgradeInfoFile = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();
        // Without a loaded info file there is nothing to show, so the activity finishes; the
        // return skips all the field setup below.
        if (mFWUpgradeInfoFile.isLoadSuccess() == false)
        {
            finish();
            return;
        }
        Intent intent = getIntent();
        // Without extras, mFOTAStatus stays "", which matches neither "ready" nor "progress", so
        // the release-note path runs.
        if( intent.getExtras() != null ) {
            mNewFirmwareReleased = intent.getExtras().getBoolean("NEW_FIRMWARE_RELEASED");
            mSerialNumber = intent.getExtras().getString("SERIAL_NUMBER");
            mModelName = intent.getExtras().getString("MODEL_NAME");
            mNowFirmwareVersion = intent.getExtras().getString("NOW_FIRMWARE_VERSION");
            mCameraServerName = intent.getExtras().getString("CAMERA_SERVER");
            mCameraServerPort = intent.getExtras().getString("CAMERA_SERVER_PORT");
            mFOTAStatus = intent.getExtras().getString("FOTA_STATUS");
            // A "fail" status ignores the passed percentage, leaving the progress bar at its
            // default.
            if( mFOTAStatus.compareTo("fail") == 0 )
                mFOTAPercentage = "";
            else
                mFOTAPercentage = intent.getExtras().getString("FOTA_PERCENTAGE");
            mLanguage = intent.getExtras().getString("FIRMWARE_LANGUAGE");
        }
        // Model (mapped through getConfigModelName) and language are set before any getter below
        // is read.
        mFWUpgradeInfoFile.setModel(PTA_Application.getConfigModelName(mModelName));
        mFWUpgradeInfoFile.setLanguage(mLanguage);

        mReleaseNotePath                = mFWUpgradeInfoFile.getFWReleaseNotePath();
        mNewFirmwareVersion             = mFWUpgradeInfoFile.getFWVersion();
        mReleaseDate                    = mFWUpgradeInfoFile.getFWReleaseDate();
        mFirmwareFileSize               = mFWUpgradeInfoFile.getFWFileSize();
        // Encoded here once, so getCloudFOTAId and startCloudFotaService both send the same Base64
        // string.
        mFirmwareFilePath               = encodeBase64(mFWUpgradeInfoFile.getFWFilePath());
        mFirmwareFileCheckSum           = mFWUpgradeInfoFile.getFWMD5();

        // Resumes an update already under way: the progress screen is shown directly and no
        // release note is downloaded.
        if( mFOTAStatus.compareTo("ready") == 0 || mFOTAStatus.compareTo("progress") == 0 ) {
            replaceFragment(CLOUD_FOTA_PROGRESSING);
            // Posted after replaceFragment has queued its commit, so on the same handler this runs
            // after the transaction. The fragment instance already exists because replaceFragment
            // creates it synchronously. For example, "42" sets the bar to 42, and an empty
            // percentage leaves it unset.
            mHandler.post(new Runnable()
            {
                @Override
                public void run() {
                    mCloudFOTAFWDownloadProgress.setDisplayModel(mModelName, mNewFirmwareVersion);
                    mCloudFOTAFWDownloadProgress.setViewCompletedMode(CloudFOTAFWDownloadProgress.MODE_PROGRESS);
                    if( mFOTAPercentage != null && !mFOTAPercentage.isEmpty() )
                        mCloudFOTAFWDownloadProgress.setProgress(Integer.valueOf(mFOTAPercentage));
                    // First status request; each reply comes back as CLOUD_RESULT_GET_FOTA_STATUS
                    // and may queue the next one.
                    mCloudCtr.getFOTAStatus(mSerialNumber);
                }
            });
        }
        else {
            // No update in progress: fetch the release note in the background, which then shows
            // the update-available screen.
            GetReleaseNoteAsyncTask task = new GetReleaseNoteAsyncTask();
            task.execute();
        }

    }

    /**
     * Encodes the UTF-8 bytes with NO_WRAP, so there are no line breaks; for example, "ab" gives
     * "YWI=". If UTF-8 is unsupported, it returns "". Trim only guards the result.
     */
    private String encodeBase64(String msg) {
        String return_val = "";
        try {
            return_val = Base64.encodeToString(msg.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return return_val.trim();
    }

    /**
     * Sets mCurMode at once and creates a fresh fragment for the mode, filled from the current
     * fields. For NEW_AVAILABLE and LATEST_VERSION, mReleaseNoteStr must already be loaded. An
     * unknown mode keeps the previous mCurFragment.
     */
    public void replaceFragment(int mode) {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        mCurMode = mode;
        if( mCurMode == CLOUD_FOTA_LATEST_VERSION ) {
            mCloudFOTAFWInfoFragment = CloudFOTAFWInfo.newInstance();
            mCloudFOTAFWInfoFragment.setParentActivity(this);
            mCloudFOTAFWInfoFragment.setFirmwareInfo(mNewFirmwareVersion, mReleaseDate, mLanguage, mReleaseNoteStr);
            mCurFragment = mCloudFOTAFWInfoFragment;
        }
        else if( mCurMode == CLOUD_FOTA_NEW_AVAILABLE ) {
            mCloudFOTAFWUpdateFragment = CloudFOTAFWUpdate.newInstance();
            mCloudFOTAFWUpdateFragment.setParentActivity(this);
            mCloudFOTAFWUpdateFragment.setFirmwareInfo(mModelName, mNewFirmwareVersion, mReleaseDate, mLanguage, mFirmwareFileSize, mReleaseNoteStr);
            mCurFragment = mCloudFOTAFWUpdateFragment;
        }
        else if( mCurMode == CLOUD_FOTA_PROGRESSING ) {
            mCloudFOTAFWDownloadProgress = CloudFOTAFWDownloadProgress.newInstance();
            mCloudFOTAFWDownloadProgress.setParentActivity(this);
            mCurFragment = mCloudFOTAFWDownloadProgress;
            // Both progress and error modes swap the home action to the close icon.
            mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
        }else if( mCurMode == CLOUD_FOTA_ERROR ) {
            mCloudFOTAFWDownloadProgress = CloudFOTAFWDownloadProgress.newInstance();
            mCloudFOTAFWDownloadProgress.setParentActivity(this);
            mCurFragment = mCloudFOTAFWDownloadProgress;
            mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
        }
        // The transaction is begun now but configured and committed in a posted runnable, which
        // reads mCurFragment when it runs. Two calls before the runnable runs would both commit
        // the later fragment. Each replace is pushed on the back stack.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
                transaction.replace(R.id.cloud_fota_fragment_container, mCurFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * Delegates to PTA_Application's shared progress dialog; destroyCustomProgress closes that
     * same dialog.
     */
    public void createCustomProgress(String title, String content){
        PTA_Application.createCustomProgress(this, title, content);
    }

    public void destroyCustomProgress(){
        PTA_Application.destroyCustomProgress();
    }

    /**
     * onPreExecute shows a wait dialog on the UI thread, and doInBackground downloads and decodes
     * the note off it. onPostExecute then removes the dialog and opens the update-available
     * screen.
     */
    public class GetReleaseNoteAsyncTask extends AsyncTask<Void, String, Void> {
        private String serialNum = "";
        private int gotoMode = -1;
        @Override
        protected void onPostExecute(Void result) {

            destroyCustomProgress();

            // Runs whether or not the download succeeded; on failure the screen simply gets
            // whatever note text was read.
            replaceFragment(CLOUD_FOTA_NEW_AVAILABLE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Built to point at the same file that openFileOutput writes under the app's internal
            // files directory.
            String path = "/data/data/" + getPackageName() + "/files/";
            mReleaseNoteLocalPath = path + "releasenote.txt";
            // The status code is ignored; read_readme then reads whatever file exists, or returns
            // "" if there is none.
            getReleaseNoteStr(mReleaseNotePath, "releasenote.txt");

            String releaseNoteString = read_readme();
            // read_readme turns each byte into one char, so LocalString rebuilds the original
            // bytes and decodes them as text.
            releaseNoteString = LocalString(releaseNoteString);
            mReleaseNoteStr = releaseNoteString;

            return null;
        }

        @Override
        protected void onCancelled() {


        }
    }

    /**
     * Reverses a byte-per-char decode: each char becomes its ISO-8859-1 byte and the bytes are
     * decoded as strict UTF-8. If the bytes are not valid UTF-8, they are decoded as EUC-KR. For
     * example, "Ã©" becomes the bytes C3 A9 and decodes to "é". Null input, or a missing charset,
     * gives null.
     */
    public static String LocalString(String param)
    {
        if (param == null)
        {
            return null;
        }

        String ret = null;
        byte[] byte_S1252 = null;
        try {
            byte_S1252 = param.getBytes("8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // A fresh decoder reports malformed input by throwing instead of substituting, which is
        // what lets the EUC-KR fallback trigger.
        CharsetDecoder cd = Charset.forName("UTF-8").newDecoder();
        try
        {
            ret = cd.decode(ByteBuffer.wrap(byte_S1252)).toString();

        }
        catch (CharacterCodingException _e)
        {
            try {
                ret = new String(byte_S1252, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }


    //releasenote.txt 파일 저장 (인터넷에서 파일 다운로드 후 내부 저장소에 파일 생성)
    // return 0 : success, -11 : not enough space, -10 : etc error.
    public int getReleaseNoteStr(String strUrl, String strFilePath) {

        // Stays 0 only if the URL, the file, the connection and the whole copy loop all succeed.
        int result = 0;
        URL uRL;
        HttpURLConnection conn = null;
        BufferedOutputStream bufferedOutputStream = null;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {			// 파일을 다운로드 후 지정한 위치에 생성한다.
            uRL = new URL(strUrl + "?_=" + System.currentTimeMillis());  // 캐시된 내용 대신 새로 받도록 현재 시간을 붙임

            // 다운로드 데이터 출력 스트림
            fileOutputStream = getApplicationContext().openFileOutput(strFilePath, MODE_PRIVATE);

            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            // URL 컨넥션을 통해 접속
            conn = (HttpURLConnection) uRL.openConnection();

            // 다운로드 컨텐츠 읽어오는 스트림
            is = conn.getInputStream();

            // 버퍼 설정
            byte[] responsData = new byte[1024];

            int availData = 0;

            // Writes exactly the count just read, so a short final read does not copy stale bytes
            // left in the buffer.
            while( (availData = is.read(responsData)) != -1 ) {
                // 다운로드 한 파일 쓰기
                bufferedOutputStream.write(responsData, 0, availData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only that exact message text maps to -11; any other exception, including one with a
            // null message, gives -10.
            String message = e.getMessage();
            if( message != null ) {
                if( message.compareTo("No space left on device") == 0 )
                    result = -11;		//   REACH CAPACITY LIMIT.
                else
                    result = -10;		//	 SOME ERROR
            }
            else
                result = -10;

        } finally {
            // The buffered stream is closed first so its buffer is flushed into fileOutputStream
            // before that stream closes.
            try {
                if( bufferedOutputStream != null ) {
                    bufferedOutputStream.close();
                }
                if( fileOutputStream != null ) {
                    fileOutputStream.close();
                }
                // Disconnect and close happen only when the input stream was obtained; any
                // IOException while closing is swallowed.
                if( is != null ) {
                    try {
                        is.reset();
                    } catch( IOException e ) {

                    }
                    conn.disconnect();  // 연결 끊기.
                    is.close();
                }

            } catch (IOException e) {
            }
        }

        return result;
    }

    // 저장된 릴리즈 노트 파일을 읽어오는 함수.
    public String read_readme() {
        // Reads the file at mReleaseNoteLocalPath line by line, appending "\n" after each line, so
        // "a\r\nb" yields "a\nb\n". A missing file returns "". DataInputStream.readLine maps each
        // byte to one char, which is why the caller passes the result through LocalString.
        String str_of_memo = "";
        File file = new File(mReleaseNoteLocalPath);					// 내부 저장소에 저장한 파일의 위치.
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // 라인별로 읽어오게 한다. (줄바꿈이 있을 때 까지 읽어오는것이다.)
            dis = new DataInputStream(bis);
            // For a local file, available() reports the bytes left, so the loop ends at end of
            // file.
            while (dis.available() != 0) {
                str_of_memo += dis.readLine();
                str_of_memo += "\n";
            }
            // 파일 불러오기 모두 끝.
            fis.close();
            bis.close();
            dis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if( fis != null )
                    fis.close();
                if( bis != null )
                    bis.close();
                if( dis != null )
                    dis.close();
            } catch( IOException e ) {
                e.printStackTrace();
            }
        }
        return str_of_memo;
    }


    /**
     * First request of the update chain; its reply arrives as CLOUD_RESULT_GET_CLOUD_FOTA_ID, and
     * the wait dialog is left for CloudFOTAResult to close.
     */
    public void getCloudFOTAId() {
        mCloudCtr.getCloudFotaID(mSerialNumber, mModelName, mNowFirmwareVersion, mNewFirmwareVersion, mFirmwareFilePath, mFirmwareFileSize, mLanguage, mFirmwareFileCheckSum);
    }

    public void showReleaseNote() {
        showPopup_gotoCloudConnectionSetting();
    }

    /**
     * Builds a title-less, full-width dialog with a transparent background; both the OK and close
     * buttons just dismiss it.
     */
    private void showPopup_gotoCloudConnectionSetting() {
        final LinearLayout linear = (LinearLayout) findViewById(R.id.view_fota_release_note_root);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_fota_release_note, linear);
        mReleaseNotePopup = new Dialog(this);
        mReleaseNotePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mReleaseNotePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mReleaseNotePopup.setContentView(layout);
        mReleaseNotePopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView releaseNote = (TextView)layout.findViewById(R.id.text_fota_release_note);
        // Text is set once, so the popup shows the note as loaded when it was opened.
        releaseNote.setText(mReleaseNoteStr);

        View ok = layout.findViewById(R.id.btn_fota_release_note_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReleaseNotePopup.dismiss();
            }
        });
        View close = layout.findViewById(R.id.btn_fota_release_note_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReleaseNotePopup.dismiss();
            }
        });
        mReleaseNotePopup.show();
    }


    /**
     * Back mirrors HomeAction's close rules and Home is ignored. It returns false for every key,
     * so the event is reported as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch( keyCode ) {
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_BACK:
                if( mCurMode == CLOUD_FOTA_PROGRESSING ) {
                    if (mStopGetFOTAStatus)
                        completedFOTA();
                    else {
                        mStopGetFOTAStatus = true;
                        finish();
                    }
                }
                else {
                    mStopGetFOTAStatus = true;
                    finish();
                }
                overridePendingTransition(R.anim.leftin, R.anim.leftout);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Handles the three FOTA stages in order: fota id, service start, then repeated status
     * replies.
     */
    @Override
    public void CloudFOTAResult(int code, int result, String message) {
        String resultcode = "";
        String rmsg = "";
        // Stage one: on BC_ERR_OK, the fotaId from response is passed with the camera server and
        // the same firmware fields to start the service. The wait dialog stays up until stage two
        // answers.
        if( code == CloudController.CLOUD_RESULT_GET_CLOUD_FOTA_ID ) {
            try {
                JSONObject res = new JSONObject(message);
                resultcode = res.getString("resultcode");
                rmsg = res.getString("message");
                if (resultcode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject response = res.getJSONObject("response");

                    String fotaID = response.getString("fotaId");

                    mCloudCtr.startCloudFotaService(mCameraServerName, mCameraServerPort, mSerialNumber, mModelName,
                            mNewFirmwareVersion, mFirmwareFilePath, mFirmwareFileSize, mFirmwareFileCheckSum, mLanguage, fotaID);
                }
                else {
                    destroyCustomProgress();
                    showGetCloudFOTAIdErrorMsg(resultcode, rmsg);
                }
            }
            catch (JSONException e) {
                destroyCustomProgress();
                // A parse failure with result 20000 is shown as not in network. Otherwise
                // resultcode may still be "", which falls through to the server message, or to the
                // generic server error when rmsg is empty.
                if( result == 20000 )
                    showGetCloudFOTAIdErrorMsg("NOT_IN_NETWORK", rmsg);
                else
                    showGetCloudFOTAIdErrorMsg(resultcode, rmsg);
            }
        }
        else if( code == CloudController.CLOUD_RESULT_START_CLOUD_FOTA_SERVICE ) {
            destroyCustomProgress();
            // Only 200 continues. The runnable runs on mHandler's UI thread, clears the stop flag,
            // switches to the progress screen and sends the first status request.
            if( result == 200 ) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStopGetFOTAStatus = false;
                        replaceFragment(CLOUD_FOTA_PROGRESSING);
                        // The fragment instance already exists here, although its transaction
                        // commit runs later from the queue.
                        mCloudFOTAFWDownloadProgress.setDisplayModel(mModelName, mNewFirmwareVersion);
                        mCloudCtr.getFOTAStatus(mSerialNumber);
                    }
                });
            }
            else
                showStartCloudFOTAErrorMsg(result);
        }
        else if( code == CloudController.CLOUD_RESULT_GET_FOTA_STATUS ) {
            // Stage three: each OK reply is matched to this camera by serial ("psn") within
            // fota_info.
            try {
                JSONObject res = new JSONObject(message);
                resultcode = res.getString("resultcode");
                rmsg = res.getString("message");
                PTA_Application.log("i", "CloudFOTAActivity", message);

                if( resultcode.compareTo("BC_ERR_OK") == 0 ) {
                    JSONObject response = res.getJSONObject("response");
                    JSONArray fota_info = response.getJSONArray("fota_info");
                    int length = fota_info.length();
                    // An empty list stops the controller's percentage thread, and since no entry
                    // matches, no further poll is sent.
                    if( length <= 0 )
                        mCloudCtr.stopFOTAPercentageThread();
                    int resultIdx = -1;
                    for(int idx=0;idx<length;idx++) {
                        JSONObject object = fota_info.getJSONObject(idx);
                        String serial = object.getString("psn");
                        if( mSerialNumber.compareTo(serial) == 0 ) {
                            resultIdx = idx;
                            break;
                        }
                    }
                    // No entry for this serial ends polling silently: nothing updates the screen
                    // and no new request is sent.
                    if( resultIdx == -1 )
                        return;
                    JSONObject object = fota_info.getJSONObject(resultIdx);

                    final String update_status = object.getString("update_status");
                    final String percentage = object.getString("update_percentage");
                    String dms_update_status = "";
                    if( object.has("dms_update_status") )
                        dms_update_status = object.getString("dms_update_status");
                    String dms_update_percentage = "";
                    if( object.has("dms_update_percentage") )
                        dms_update_percentage = object.getString("dms_update_percentage");

                    // "complete" or "success" stops polling and shows the completed view; closing
                    // afterwards returns RESULT_CLOUD_FOTA.
                    if( update_status.compareTo("complete") == 0 || update_status.compareTo("success") == 0 ) {
                        mStopGetFOTAStatus = true;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCloudFOTAFWDownloadProgress.setViewCompletedMode(CloudFOTAFWDownloadProgress.MODE_COMPLETED);
                            }
                        });
                    }
                    else if( update_status.compareTo("fail") == 0 ) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCloudFOTAFWDownloadProgress.setViewCompletedMode(CloudFOTAFWDownloadProgress.MODE_ERROR);
                            }
                        });
                    }
                    else {
                        // Any other status is treated as in progress: "57" sets the bar to 57, and
                        // a non-numeric value is caught and ignored.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if( mCloudFOTAFWDownloadProgress != null )
                                        mCloudFOTAFWDownloadProgress.setProgress(Integer.valueOf(percentage));
                                }
                                catch (Exception e) {

                                }
                            }
                        });
                        // Sleeps on the callback's thread before asking again, which spaces polls
                        // about one second apart.
                        try {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A good reply clears the error streak; the next poll is sent only if
                        // closing has not set the stop flag.
                        mGetFOTAStatusErrorCount = 0;
                        if( !mStopGetFOTAStatus )
                            mCloudCtr.getFOTAStatus(mSerialNumber);
                    }

                }
                else
                {
                    // Non-OK reply: while the count is 1 or 2, one more request is sent if polling
                    // is active. Either way, the flag is then set and the error view shown.
                    ++mGetFOTAStatusErrorCount;
                    if( mGetFOTAStatusErrorCount < 3 ) {
                        if( !mStopGetFOTAStatus )
                            mCloudCtr.getFOTAStatus(mSerialNumber);
                    }

                    mStopGetFOTAStatus = true;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCloudFOTAFWDownloadProgress.setViewCompletedMode(CloudFOTAFWDownloadProgress.MODE_ERROR);
                        }
                    });
                }
            }
            catch (JSONException e) {
                // Malformed status JSON ends polling and shows the error view.
                mStopGetFOTAStatus = true;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCloudFOTAFWDownloadProgress.setViewCompletedMode(CloudFOTAFWDownloadProgress.MODE_ERROR);
                    }
                });
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose button finishes with RESULT_CLOUD_FOTA; the dialog is
     * created on the handler's thread.
     */
    private void showFirmwareDownloadFailMessage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View.OnClickListener noResponseListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(RESULT_CLOUD_FOTA, intent);
                        finish();
                    }
                };
                String string_D1 = getString(R.string.cloud_fota_d6);
                CustomDialog secure_dialog = new CustomDialog(CloudFOTAActivity.this,
                        0, "", string_D1, noResponseListener, false);
                secure_dialog.setCancelable(false);
                secure_dialog.show();
            }
        });
    }

    /**
     * Maps server result codes to text: four codes share the invalid-parameter message and
     * UNAVAILABLE uses fixed English text. Unknown codes show the server's message, or the generic
     * server error when it is empty.
     */
    private void showGetCloudFOTAIdErrorMsg(String resultcode, String message){
        String error_message = "";
        if( resultcode.compareTo("BC_ERR_INVALID_PARAMETER") == 0 || resultcode.compareTo("BC_ERR_SIGNATURE") == 0 ||
                resultcode.compareTo("BC_ERR_INVALID_DATA") == 0 || resultcode.compareTo("BC_ERR_AUTHENTICATION") == 0 ) {
            error_message = getString(R.string.error_invalid_parameter);
        }
        else if( resultcode.compareTo("BC_ERR_UNAVAILABLE") == 0 ) {
            error_message = "Unsupported firmware version";
        }
        else if( resultcode.compareTo("BC_ERR_SERVER") == 0 ) {
            error_message = getString(R.string.error_server_error);
        }
        else if( resultcode.compareTo("NOT_IN_NETWORK") == 0 ) {
            error_message = getString(R.string.not_in_network);
        }
        else {
            if( message == null || message.isEmpty() )
                error_message = getString(R.string.error_server_error);
            else
                error_message = message;
        }
        final String msg = error_message;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomDialog secure_dialog = new CustomDialog(CloudFOTAActivity.this,
                        0, "", msg, true, false);
                secure_dialog.show();
            }
        });
    }

    /**
     * Maps the service-start status: 409 cloud disconnected, 400 invalid parameter, 500 server
     * error, and 412 Wi-Fi in use with a title. Anything else shows "firmware update failed" with
     * no title.
     */
    private void showStartCloudFOTAErrorMsg(int result){
        String error_message = "";
        String error_title = "";
        if( result == 409 )
            error_message = getString(R.string.blackvue_cloud_disconnected);
        else if( result == 400 )
            error_message = getString(R.string.error_invalid_parameter);
        else if( result == 500 )
            error_message = getString(R.string.error_server_error);
        else if( result == 412 ) {  // WiFi in use
            error_title = getString(R.string.wifi_in_use_t);
            error_message = getString(R.string.wifi_in_use_d);
        }
        else
            error_message = getString(R.string.firmware_update_failed);

        final String msg = error_message;
        final String title = error_title;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomDialog secure_dialog = new CustomDialog(CloudFOTAActivity.this,
                        0, title, msg, true, false);
                secure_dialog.show();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog and keeps it in a field so
     * destroyFileDownloadProgress can dismiss it.
     */
    private void makeFileDownloadProgress(String title, String msg){
        download_progress_dialog = new CustomProgressDialog(CloudFOTAActivity.this);
        download_progress_dialog.setTitle(title);
        download_progress_dialog.setMessage(msg);
        download_progress_dialog.setCancelable(false);
        download_progress_dialog.show();
    }

    private void destroyFileDownloadProgress(){
        if(download_progress_dialog != null){
            download_progress_dialog.dismiss();
            download_progress_dialog = null;
        }
    }

}
