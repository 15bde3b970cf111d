package comb.blackvuec.Configuration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity
        implements
        View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,
        GlobalDefine
        {
    private int mConfMode;

    private PTA_Application mGlobApplication;

    private CommuManager mCommuManager ;

    private String mPasswordStr;
    private String mIdStr;
    private int mWifiPortVal;
    private String mWifiIpStr;
    private UploadAsyncTask mUploadAsyncTask=null;
    private INIFile iniConfig=null;

    private INIFile AppIniConfig;

    private String mFWModelName;
    private String mFWConfVersionName;

    private int mStorageType;

    final Handler uiHandler;

    private void saveCloudAuthInfo(String gp, String IDkey, String PWKey, String idStr, String pwStr)
    {
        PittaCrypto pCrypt=new PittaCrypto();
        String tempPwStr="";
        if((pwStr!=null) && pwStr.isEmpty()!=true)
            tempPwStr=pCrypt.PittaEncode(pwStr);

        if(mWifiIpStr!=null)
        {
            // missing values are stored as empty strings
            if((idStr==null) || (idStr.compareTo("")==0))
                idStr=new String("");
            if((pwStr==null) || (pwStr.compareTo("")==0))
                pwStr=new String("");

            if(idStr!=null)
            {
                iniConfig.setStringProperty(gp, IDkey, idStr);
            }
            if(pwStr!=null)
            {
                iniConfig.setStringProperty(gp, PWKey, tempPwStr);
            }

            iniConfig.save();

        }
        else
        {
            if(idStr!=null)
            {
                iniConfig.setStringProperty(gp, IDkey, idStr);
            }

            if(pwStr!=null)
            {
                iniConfig.setStringProperty(gp, PWKey, tempPwStr);
            }

            iniConfig.save();
        }


    }



    @Override
    public void finish() {
        if((mWifiIpStr!=null) && (mFWModelName!=null) && (mFWConfVersionName!=null))
        {
            if(mCommuManager!=null)
            {
                try {
                    int result = mCommuManager.enterSetting(false);
                    if (result < 0) {
                        super.finish();
                        return;
                    }
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    super.finish();
                    return;
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    super.finish();
                    return;
                }
            }
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        if ( getPreferenceScreen() != null ) {
            getPreferenceScreen()
                    .getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mUploadAsyncTask!=null)
            mUploadAsyncTask.cancel(true);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }



    //for CommuDataExternalChangeListener interface
    @Override
    public void onExternalDataChanged(int changedItems, int longData, int shortData) {
        if((changedItems==1000)
                || (changedItems==1001)
                || (changedItems==1002)
                || (changedItems==1003)
                || (changedItems==1004)
                || (changedItems==1005)	){

            Message PowerMsg=uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStateChanged");
            b.putInt("mode", changedItems);
            PowerMsg.setData(b);
            uiHandler.sendMessage(PowerMsg);

        } else if((changedItems==2)
                || (changedItems==3)
                || (changedItems==10)
                || (changedItems==4)
                || (changedItems==5)
                || (changedItems==10) ){

            Message PowerMsg=uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStreamError");
            b.putInt("mode", changedItems);
            PowerMsg.setData(b);
            uiHandler.sendMessage(PowerMsg);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key == null || key.isEmpty()){
            return;
        }

        //For SetData
        if(key.equals("FrontBrightness")){
            int voldata=sharedPreferences.getInt("FrontBrightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",voldata);

            voldata=voldata-1;
            String vd=Integer.toString(voldata);

            iniConfig.setStringProperty("Tab1", "FrontBrightness", vd);
            iniConfig.save();
        }
        else if(key.equals("RearBrightness")){

            int voldata=sharedPreferences.getInt("RearBrightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear,"",voldata);

            voldata=voldata-1;
            String vd=Integer.toString(voldata);

            iniConfig.setStringProperty("Tab1", "RearBrightness", vd);
            iniConfig.save();
        }

        //This is for G-Sensor
        if(key.equals("NORMALSENSOR1"))
        {
            int voldata=sharedPreferences.getInt("NORMALSENSOR1", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"",voldata);

        }
        else if(key.equals("NORMALSENSOR2"))
        {
            int voldata=sharedPreferences.getInt("NORMALSENSOR2", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"",voldata);

        }
        else if(key.equals("NORMALSENSOR3"))
        {
            int voldata=sharedPreferences.getInt("NORMALSENSOR3", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"",voldata);

        }
        else if(key.equals("PARKINGSENSOR1"))
        {
            int voldata=sharedPreferences.getInt("PARKINGSENSOR1", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"",voldata);

        }
        else if(key.equals("PARKINGSENSOR2"))
        {
            int voldata=sharedPreferences.getInt("PARKINGSENSOR2", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"",voldata);

        }
        else if(key.equals("PARKINGSENSOR3"))
        {
            int voldata=sharedPreferences.getInt("PARKINGSENSOR3", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"",voldata);

        }
        else if(key.equals("MOTIONSENSOR"))
        {
            int voldata=sharedPreferences.getInt("MOTIONSENSOR", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"",voldata);
        }


        //This is for Sound
        if(key.equals("VOLUME"))
        {
            int voldata=sharedPreferences.getInt("VOLUME", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab3", "VOLUME", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"",voldata);

        }
        else if(key.equals("DsmVolume"))
        {
            int voldata=sharedPreferences.getInt("DsmVolume", 1);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab3", "DsmVolume", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME,"",voldata);

        }


    }



    public void WriteDefaultPlayerConfig(String val){
        String mLocalPath = "/data/data/" + getApplicationContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
        AppIniConfig.save();
    }
    public void WriteWIFISignalCheckerConfig(String val){
        String mLocalPath = "/data/data/" + getApplicationContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
        AppIniConfig.save();
    }
    public String ReadDefaultPlayerConfig(){
        String rtnval = null;
        String mLocalPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        rtnval = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if(rtnval == null)
            rtnval = "0";
        return rtnval;
    }
    public String ReadWIFISignalCheckerConfig(){
        String rtnval = null;
        String mLocalPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        rtnval = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
        return rtnval;
    }

    public void WriteAutoRotationCheckerConfig(String val){
        mGlobApplication.WriteAutoRotationCheckerConfig(val);
        int setval = mGlobApplication.isAutoRotation();
        if(setval == 2 ){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(setval == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    public String ReadAutoRotationCheckerConfig(){
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }

    public String ReadSWPlayerCheckerConfig(){
        String rtnval = null;
        String mLocalPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        rtnval = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
        return rtnval;
    }
    public void WriteSWPlayerCheckerConfig(String val){
        String mLocalPath = "/data/data/" + getApplicationContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
        AppIniConfig.save();
    }
    /**
     * @param server
     * @param downloadurl
     * @param outFileName
     * @return <ul>
     * <li>0, if successful
     * <li>negative value, otherwise
     * </ul>
     */
    public int download_from_http_with_auth(String server, String downloadurl, String outFileName, int timeout_sec,long downloadFilesize) {
        int result = 0;

        InputStream input = null;
        OutputStream output = null;
        FileOutputStream fos = null;

        try {

            input = get_web_auth(server, downloadurl);

            if (input == null) return -1;

            byte data[] = new byte[1024 * 64];
            int count;

            try {

                fos = PTA_Application.getAppContext().openFileOutput(outFileName, Context.MODE_PRIVATE);

                output = new BufferedOutputStream(fos);

                while ((count = input.read(data)) != -1) {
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
            }

        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
                if ( fos!= null) fos.close();
            } catch (IOException ignored) {
            }
        }


        return result;
    }

    private InputStream get_web_auth(String ip, String url) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ip, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        InputStream ins = null;

        HttpGet httpget = new HttpGet(url);

        httpget.setHeader("Cache-Control", "no-cache");
        HttpResponse response;
        try {
            response = httpclient.execute(httpget);

        } catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // Get hold of the response entity
        HttpEntity entity = response.getEntity();

        try {
            ins = entity.getContent();

            return ins;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }
    public void alert_ok_dialog(String msg){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(android.content.DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert=builder.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }



    public void showCustomDialog(String sTitle, String sMsg)
    {
        CustomDialog dlg = null;

        dlg = new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, sTitle, sMsg, true, false);

        if (dlg != null)
            dlg.show();
    }


    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event)
    {
        if(mConfMode==2)
        {
            return super.onKeyDown(KeyCode,event);
        }
        else if(mConfMode==6)
        {
            // back key asks about saving before leaving
            if(((mWifiIpStr!=null) || (mStorageType==3))&&(KeyCode==KeyEvent.KEYCODE_BACK)){
                showSaveConfirmPopup(false);
                return true;
            }
        }

        return super.onKeyDown(KeyCode,event);
    }

}
