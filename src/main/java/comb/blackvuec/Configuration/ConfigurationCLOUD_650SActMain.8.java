package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity
        implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener,GlobalDefine
{
    private PTA_Application mGlobApplication;
    private int mStorageType;
    private int mWifiPortVal;
    private String mIdStr;
    private String mPasswordStr;

    private String mWifiIpStr;

    // WiFi viewer
    private CommuManager mCommuManager;


    private int mConfMode;


    private String mFWModelName;//Firmware model name
    private String mFWConfVersionName; //Firmware version name
    /**
     * Holds the upload task only so that onPause can cancel it.
     */
    private UploadAsyncTask mUploadAsyncTask = null;
    /**
     * Reassigned on every prog2.ini read or write, so it always refers to the file last opened.
     */
    private INIFile AppIniConfig;
    private INIFile iniConfig = null;

    // Stores the cloud account in the ini; the password is saved encoded
    private void saveCloudAuthInfo(String session,String sessionID,String sessionPW,String username,String passwd) {
        String encodePWStr	= "";
        PittaCrypto crypto = new PittaCrypto();
        if( passwd != null )
        {
            encodePWStr	= crypto.PittaEncode(passwd);
        }

        if( mWifiIpStr != null ){
            if( username == null || username.compareTo("") == 0 ){
                username	= "";
            }

            if( passwd == null || passwd.compareTo("") == 0 ){
                passwd	= "";
            }

            if( username != null )	{
                iniConfig.setStringProperty(session , sessionID , username);
            }

            if( passwd != 	null ){
                iniConfig.setStringProperty(session , sessionPW , encodePWStr);
            }
            iniConfig.save();
        }else {
            if( username != null )	{
                iniConfig.setStringProperty(session , sessionID , username);
            }

            if( passwd != 	null ){
                iniConfig.setStringProperty(session , sessionPW , encodePWStr);
            }
            iniConfig.save();
        }

    }



    //============================================================================================
    @Override
    public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString) {
        // A null or empty key is ignored. Every other key is written to iniConfig and saved at
        // once, so each change is kept without a separate save step.
        if (paramString != null && !paramString.isEmpty()) {



            if (paramString.equals("Brightness")) {
                int value = paramSharedPreferences.getInt("Brightness", 0);
                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
                // Brightness is stored one lower than the preference value, so a slider value of 5
                // is written to Tab1 as "4". The summary still shows the raw value.
                String valueStr = String.valueOf(Integer.toString(value-1));
                iniConfig.setStringProperty("Tab1", "Brightness", valueStr);
                iniConfig.save();
            }

            // SENSOR
            if(paramString.equals("NORMALSENSOR1")){
                int value = paramSharedPreferences.getInt("NORMALSENSOR1", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","NORMALSENSOR1",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"",value);

            }else if(paramString.equals("NORMALSENSOR2")){
                int value = paramSharedPreferences.getInt("NORMALSENSOR2", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","NORMALSENSOR2",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"",value);

            }else if(paramString.equals("NORMALSENSOR3")){
                int value = paramSharedPreferences.getInt("NORMALSENSOR3", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","NORMALSENSOR3",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"",value);

            }else if(paramString.equals("PARKINGSENSOR1")){
                int value = paramSharedPreferences.getInt("PARKINGSENSOR1", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","PARKINGSENSOR1",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"",value);

            }else if(paramString.equals("PARKINGSENSOR2")){
                int value = paramSharedPreferences.getInt("PARKINGSENSOR2", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","PARKINGSENSOR2",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"",value);

            }else if(paramString.equals("PARKINGSENSOR3")){
                int value = paramSharedPreferences.getInt("PARKINGSENSOR3", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","PARKINGSENSOR3",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"",value);

            }else if(paramString.equals("MOTIONSENSOR")){
                int value = paramSharedPreferences.getInt("MOTIONSENSOR", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","MOTIONSENSOR",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"",value);
            }

            // Volume
            if (paramString.equals("VOLUME")) {
                int value = paramSharedPreferences.getInt("VOLUME", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab3", "VOLUME", valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
            }

        }
    }

    //===========================================================================
    public void WriteDefaultPlayerConfig(String temptemp)
    {
        File file;
        // This path is the directory openFileOutput writes to, so the File and the created file
        // are the same.
        String filePath="/data/data/"+getApplicationContext().getPackageName()+"/files/";

        String FileName=filePath+"prog2.ini";

        file = new File(FileName);

        // openFileOutput creates an empty prog2.ini in the app files directory, so INIFile always
        // opens a file that exists. Mode 0 is MODE_PRIVATE.
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "USEPLAYER", temptemp);
        AppIniConfig.save();
    }
    public void WriteWIFISignalCheckerConfig(String temptemp)
    {
        File file;
        String filePath="/data/data/"+getApplicationContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", temptemp);
        AppIniConfig.save();
    }
    public String ReadDefaultPlayerConfig()
    {
        String temp="0";
        File file;

        String filePath="/data/data/"+PTA_Application.getAppContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        temp=AppIniConfig.getStringProperty("APP", "USEPLAYER");
        // A missing USEPLAYER entry reads as "0".
        if(temp == null)
        {
            temp="0";
        }
        return temp;
    }
    public String ReadWIFISignalCheckerConfig()
    {
        String temp;
        File file;
        String filePath="/data/data/"+PTA_Application.getAppContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        // Unlike ReadDefaultPlayerConfig, there is no default here. The caller gets whatever
        // getStringProperty returns for a missing key.
        temp=AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
        return temp;
    }
    public void WriteAutoRotationCheckerConfig(String temptemp)
    {
        // The orientation is applied right after writing, so the setting takes effect on this
        // screen without reopening it.
        mGlobApplication.WriteAutoRotationCheckerConfig(temptemp);
        int temp;
        temp=mGlobApplication.isAutoRotation();
        // Stored value 2 means portrait and 1 means landscape. Any other value leaves orientation
        // to the system.
        if(temp==2)
        {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(temp==1)
        {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    public String ReadAutoRotationCheckerConfig()
    {
        String temp;
        temp=mGlobApplication.ReadAutoRotationCheckerConfig();
        return temp;
    }
    public String ReadSWPlayerCheckerConfig()
    {
        String temp;
        File file;
        String filePath="/data/data/"+PTA_Application.getAppContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        temp=AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
        return temp;
    }
    public void WriteSWPlayerCheckerConfig(String temptemp)
    {
        File file;
        String filePath="/data/data/"+getApplicationContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", temptemp);
        AppIniConfig.save();
    }

    //------------------------------------------------------------------------------
    // Basic functions
    //------------------------------------------------------------------------------
    public int download_from_http_with_auth(String ipaddr, String url, String save_file_name, int  flag, long pos)
    {
        int result_code = -1;
        InputStream input_stream =null;
        // Copies in 64 KiB chunks. A 150 KiB body takes three reads: 64, 64 and 22 KiB.
        byte[] downLoadBuffer = new byte[64*1024];
        int length = 0;
        FileOutputStream fout = null;
        OutputStream buffout = null;


        try{
            input_stream = get_web_auth(ipaddr, url);
            if( input_stream == null )
                return -1;

            // MODE_PRIVATE replaces any existing file with the same name.
            fout = PTA_Application.getAppContext().openFileOutput(save_file_name, Context.MODE_PRIVATE);

            buffout = new BufferedOutputStream(fout);
            while( (length = input_stream.read(downLoadBuffer)) != -1)
            {
                buffout.write(downLoadBuffer, 0, length);
            }

            result_code = 0;
        }
        catch(FileNotFoundException fe) {
            Log.e("BlackVue", " "+fe.getMessage());
            fe.printStackTrace();
            result_code = -1;
        }
        catch(IOException ie) {
            Log.e("BlackVue", " "+ie.getMessage());
            ie.printStackTrace();
            result_code = -1;
        }
        finally
        {
            try {
                if( input_stream !=null)
                    input_stream.close();
                // The buffered stream is closed before fout so that buffered bytes are flushed
                // into fout first.
                if( buffout != null )
                    buffout.close();
                if( fout != null )
                    fout.close();


            }
            catch(IOException ie){

            }
        }

        return result_code;
    }

    private InputStream get_web_auth( String ip_addr, String cmd )
    {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        InputStream inputstream = null;

        // Credentials are scoped to this host and mWifiPortVal. A server on a different port gets
        // no credentials.
        httpClient.getCredentialsProvider().setCredentials( new AuthScope(ip_addr, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        // cmd must be a full URL. ip_addr is used only for the credential scope.
        HttpGet httpGet = new HttpGet(cmd);
        // no-cache asks for a fresh response instead of a cached copy.
        httpGet.setHeader("Cache-Control", "no-cache");

        HttpResponse httpre = null;
        try {
            // A protocol or I/O failure returns null, which the caller treats as failure.
            httpre = httpClient.execute(httpGet);
        } catch (ClientProtocolException e1) {
            Log.e("BlackVue", " "+e1.getMessage());
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            Log.e("BlackVue", " "+e1.getMessage());
            e1.printStackTrace();
            return null;
        }

        try {
            inputstream = httpre.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }



        return inputstream;
    }

    public void alert_ok_dialog( String strbuff )
    {
        AlertDialog.Builder abuilder = new AlertDialog.Builder( ConfigurationCLOUD_650SActMain.this );
        abuilder.setMessage(strbuff)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setOnCancelListener( new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        AlertDialog Dialog = abuilder.create();
        Dialog.setIcon(R.drawable.dinfo);
        Dialog.show();
    }

    public void showCustomDialog( String strTitle, String strMsg ){
        final CustomDialog dlg = new CustomDialog( ConfigurationCLOUD_650SActMain.this, R.drawable.dinfo, strTitle, strMsg, true, false );

        dlg.show();
    }
    //------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only mode 6 gets past this check. Every other mode keeps the default key handling.
        if( mConfMode == 2 || mConfMode != 6 ){
            return super.onKeyDown(keyCode, event);
        }
        // Back is intercepted only with a Wi‑Fi address or storage type 3. Otherwise the activity
        // closes without asking.
        if( mWifiIpStr == null && mStorageType != 3 ){
            return super.onKeyDown(keyCode, event);
        }

        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            // ask whether to save the changed settings
            showSaveOrCancelPopup();

            // Consuming the key keeps the activity open until the popup is answered.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // With a Wi‑Fi link and a known firmware model and version, the device is told to leave
        // settings mode before the screen closes.
        if( mWifiIpStr != null){
            if( mFWModelName != null && mFWConfVersionName != null ){
                int result = 0;
                if( mCommuManager != null ){

                    try {
                        result = mCommuManager.enterSetting( false);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    }
                    if( result < 0 ){
                        super.finish();
                        return;
                    }
                }
            }
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The screen can be null if setup never loaded preferences. Unregistering stops change
        // callbacks into a destroyed activity.
        if( getPreferenceScreen() != null )
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if( mUploadAsyncTask != null ){
            // The upload is cancelled whenever the screen leaves the foreground. Passing true lets
            // the running task be interrupted.
            mUploadAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onExternalDataChanged( int event, int data1, int data2 ) {
        // Events 1000 to 1005 are connection state changes and are posted as "CommuStateChanged".
        if( event == 1000
                || event == 1001
                || event == 1002
                || event == 1003
                || event == 1004
                || event == 1005
        ){

            // The event is handed to uiHandler rather than handled here, so the UI work runs on
            // the handler's thread.
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStateChanged");
            bundle.putInt("mode", event);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
        else if( event ==  2
                || event ==  3
                || event ==  10

                || event ==  4
                || event ==  5
                || event ==  10
        ){
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStreamError");
            bundle.putInt("mode", event);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);

        }
    }

}
