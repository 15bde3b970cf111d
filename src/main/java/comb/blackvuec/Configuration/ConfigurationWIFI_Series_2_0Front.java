/*
 * Shows the first settings screen for a unit reached either over Wi-Fi through CommuManager
 * (storage type 2) or through a storage path, and hands the user on to
 * ConfigurationWIFI_Series_2_0Main or other child screens. onCreate reads the intent extras. For a
 * "Series 2.0" unit over Wi-Fi, it also calls enterFileView(false), registers this activity as the
 * manager's listener and starts a reconnect task if that call fails. Opening firmware settings
 * calls enterSetting(true) first. When a child screen returns, onActivityResult either closes this
 * screen, passes the result code up, reconnects or calls enterSetting(false). finish() calls
 * enterFileView(true) unless doGlobalCancel is set. Manager events go through
 * onExternalDataChanged to uiHandler, and a stream error ends the screen with result 8012.
 */
package comb.blackvuec.Configuration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.common.MutableBoolean;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.blackvuec.SIMActivationActivity;
import comb.blackvuec.WifiCameraListActivity;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ConfigurationWIFI_Series_2_0Front extends AppCompatActivity implements
CommuDataExternalChangeListener, GlobalDefine
{
   private static final String TAG = ConfigurationWIFI_Series_2_0Front.class.getSimpleName();

   /**
    * These are compared with the clicked list position. CONF_RECONNECT is also matched as a result
    * code in onActivityResult, where 100 starts a reconnect.
    */
   public static final int APP_CONF = 100;
   public static final int FW_CONF = 1;
   public static final int UPGRADE_CONF = 2;
   public static final int CONF_RECONNECT = 100;

   public static final int SIM_CARD = 3;

   /**
    * The application object, used to read the rotation setting each time the screen is set up or a
    * child returns.
    */
   private PTA_Application mGlobApplication;
   private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

   /**
    * The connection fields below are filled only when storage is 2. Otherwise
    * mDefaultExternalRootPath is filled instead, and showFirmwareSetting forwards whichever set
    * was read.
    */
   private String mWifiIpStr;         // wifi ip
   private int mWifiPortVal;         // wifi port
   private String mWifiMacStr;        // wifi mac address
   private String mIdStr;
   private String mPasswordStr;

   private String mDefaultExternalRootPath;
   private String mFWModelName;
   private String mFWVersionName;
   private String mFWLastUpdated;
   private String mConfVersionName;
   private String mFWLangName;
   private int mStorageType;
   private CommuManager mCommuManager;

   /**
    * Set once the screen is closing because of an error or a forwarded 8011/8012 result, so
    * finish() skips the enterFileView(true) call to the unit.
    */
   private boolean doGlobalCancel = false;
   /**
    * True while a child screen started from a menu row is open. Clicks are ignored until
    * onActivityResult clears it, which keeps a double tap from starting two children.
    */
   private boolean mIsShowMainActivity = false;

   /**
    * Only this model name enables the enterFileView/enterSetting calls. Any other model with
    * storage 2 opens the child screen without them.
    */
   private final String mModel_Series_2_0 = "Series 2.0";

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      PTA_Application.setStatusBarColor(this);

      setContentView(R.layout.activity_setting_front);

      // Publishes this instance through a static field of WifiCameraListActivity so that class can
      // reach the open settings screen.
      WifiCameraListActivity.mSettingActivity = this;

      mGlobApplication = (PTA_Application) getApplicationContext();

      // Rotation setting: 2 locks portrait, 1 locks landscape, and any other value lets the system
      // decide. The same mapping is applied again in onActivityResult.
      int auto_rotation = mGlobApplication.isAutoRotation();
      if (auto_rotation == 2) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else if (auto_rotation == 1) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      }

      // getExtras() must be non-null. Storage 2 selects the Wi-Fi connection extras, and any other
      // value selects the "path" extra.
      mStorageType = getIntent().getExtras().getInt("storage");
      if (mStorageType == 2) {
         mWifiIpStr = getIntent().getExtras().getString("ip");
         mWifiPortVal = getIntent().getExtras().getInt("port");
         mWifiMacStr = getIntent().getExtras().getString("mac");
         mIdStr = getIntent().getExtras().getString("auth_id");
         mPasswordStr = getIntent().getExtras().getString("auth_password");
      } else {
         mDefaultExternalRootPath = getIntent().getExtras().getString("path");
      }

      mFWModelName = getIntent().getExtras().getString("fw_model_name");
      mFWLangName = getIntent().getExtras().getString("fw_lang_name");
      mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
      mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
      mFWLastUpdated = getIntent().getExtras().getString("fw_last_update_time");

      // mFWModelName must be non-null when storage is 2, because equals is called on it here and
      // again in showFirmwareSetting and finish.
      if ((mStorageType == 2) && (mFWModelName.equals(mModel_Series_2_0))) {
         mCommuManager = PTA_Application.getAmbaManager();
         if (mCommuManager != null) {
            mCommuManager.setOnExternalDataChangeListener(this);
         }
         // savedInstanceState is null only on first creation, so a recreated activity does not
         // leave file view again.
         if (mCommuManager != null && savedInstanceState == null) {
            int ret_n;
            try {
               // On either exception the activity closes through super.finish(), bypassing the
               // overridden finish(), so no enterFileView(true) is sent over a link that just
               // failed.
               ret_n = mCommuManager.enterFileView(false);
            } catch (CommuTimeoutException e1) {
               Log.e("WifiCameraListActivity", "CommuTimeoutException   "+e1.toString());
               e1.printStackTrace();
               super.finish();
               return;
            } catch (CommuInvalidProtocolException e2) {
               Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   "+e2.toString());
               e2.printStackTrace();
               super.finish();
               return;
            }

            // A negative result means the unit did not switch. The manager is fetched again and a
            // background reconnect to the fixed access-point address is started, with a progress
            // dialog shown meanwhile.
            if (ret_n < 0) {
               Log.e("WifiCameraListActivity", "ret_n " + ret_n);
               mCommuManager = PTA_Application.getAmbaManager();
               mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
               mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
               mCommuReConnectAsyncTask.execute();
            }
         }
      }

      ArrayList<SettingMenuRow> arrayList = new ArrayList<SettingMenuRow>();

      // Rows exist when a manager is present or the screen reads a storage path, so without a
      // device over Wi-Fi the list is empty. Row 0 is the version text and row 1 (FW_CONF) opens
      // the firmware settings.
      if (mCommuManager != null || mStorageType != 2) {
         arrayList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
         arrayList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
      }

      ListView lv = (ListView) findViewById(R.id.lsit_setting_front);
      // Rows are clicked by position, so row order in arrayList must match the FW_CONF and other
      // position constants.
      lv.setAdapter(new SettingMenu(this, arrayList));
      lv.setTextFilterEnabled(true);
      lv.setOnItemClickListener(clickListener);
   }

   /**
    * Maps a clicked position to an action. Row 0 (the version text) does nothing, and row 1
    * (FW_CONF) opens firmware settings unless a child screen is already open.
    */
   AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
         Intent intent;

         if (position == 0) {
            // Nothing
         } else if (position == UPGRADE_CONF) {
            // A firmware-update screen already open blocks a second launch.
            if (true == mIsShowMainActivity) {
               return;
            }

            // Firmware Update
            intent = new Intent(ConfigurationWIFI_Series_2_0Front.this, FirmwareUpgrader.class);
            // Passes model, language, config version and the unit's IP and port to the upgrader.
            // When storage is not 2, the IP is null and the port is 0.
            intent.putExtra("upgrade_model", mFWModelName);
            intent.putExtra("upgrade_language", mFWLangName);
            intent.putExtra("config_version", mConfVersionName);
            intent.putExtra("target_ip", mWifiIpStr);
            intent.putExtra("target_port", mWifiPortVal);
            startActivityForResult(intent, 0);
            // Set after starting the child. onActivityResult clears it when the child returns.
            mIsShowMainActivity = true;
         } else if (position == CONF_RECONNECT) {
            intent = new Intent(ConfigurationWIFI_Series_2_0Front.this, ConfigurationWIFI_Series_2_0Main.class);
            intent.putExtra("mode", 2);
            startActivityForResult(intent, 0);
         }  else if (position == FW_CONF) {
            if (true == mIsShowMainActivity) {
               return;
            }

            showFirmwareSetting(false);
         }  else if (position == SIM_CARD) {
            // If the status query times out or fails the protocol check, the click is dropped
            // without a message and no screen opens.
            String state = "";
            try {
               state = mCommuManager.getSIMCardStatus();
            } catch (CommuTimeoutException e1) {
               return;
            } catch (CommuInvalidProtocolException e2) {
               return;
            }

            intent = new Intent(ConfigurationWIFI_Series_2_0Front.this, SIMActivationActivity.class);
            intent.putExtra("SIM_STATUS", state);
            startActivityForResult(intent, 0);
         }
      }
   };

   /**
    * Opens ConfigurationWIFI_Series_2_0Main in mode 6. For a Series 2.0 unit over Wi-Fi, it first
    * refuses while the unit reports saving or setting, then calls enterSetting(true). go_to_back
    * is forwarded as "goto_filelist_back".
    */
   private void showFirmwareSetting(boolean go_to_back) {
      int ret;
      Intent intent;

      if ((mStorageType == 2) && (mFWModelName.equals(mModel_Series_2_0))) {
         if (mCommuManager != null) {
            // A unit busy saving or already in setting mode gets the same failure dialog as a
            // failed enterSetting call, and no child is opened.
            if ((true == mCommuManager.isDeviceInSaving())
                  || (true == mCommuManager.isDeviceInSetting())) {
               String msg = getString(R.string.setting_mode_fail);;
               CustomDialog mAlertDialog = new CustomDialog(ConfigurationWIFI_Series_2_0Front.this,
                     R.drawable.dinfo, "", msg, true, false);
               mAlertDialog.show();
               return;
            }

            try {
               ret = mCommuManager.enterSetting(true);
            } catch (CommuTimeoutException e1) {
               e1.printStackTrace();
               // Both exceptions become -1 so they fall into the single negative-result branch
               // below.
               ret = -1;
            } catch (CommuInvalidProtocolException e2) {
               e2.printStackTrace();
               ret = -1;
            }

            if (ret < 0) {
               String msg = getString(R.string.setting_mode_fail);;
               CustomDialog mAlertDialog = new CustomDialog(ConfigurationWIFI_Series_2_0Front.this,
                     R.drawable.dinfo, "", msg, true, false);
               mAlertDialog.show();
               return;
            }
         }
      }

      // Reached with no setting-mode call when the manager is null or the model or storage
      // differs. In that case the child opens directly.
      intent = new Intent(ConfigurationWIFI_Series_2_0Front.this, ConfigurationWIFI_Series_2_0Main.class);
      // Forwards the same connection data or path that onCreate read, plus version fields and the
      // storage type, so the child can run without reconnecting.
      if (mStorageType == 2) {
         intent.putExtra("ip", mWifiIpStr);
         intent.putExtra("port", mWifiPortVal);
         intent.putExtra("auth_id", mIdStr);
         intent.putExtra("auth_password", mPasswordStr);
         intent.putExtra("mac", mWifiMacStr);
      } else {
         intent.putExtra("path", mDefaultExternalRootPath);
      }
      intent.putExtra("mode", 6);
      intent.putExtra("fw_model_name", mFWModelName);
      intent.putExtra("fw_ver_name", mFWVersionName);
      intent.putExtra("fw_conf_name", mConfVersionName);
      intent.putExtra("storage", mStorageType);
      intent.putExtra("goto_filelist_back", go_to_back);
      intent.putExtra("fw_last_update_time", mFWLastUpdated);
      startActivityForResult(intent, 0);
      mIsShowMainActivity = true;
   }



   /**
    * Returns line conf_id (0, 1 or 2) of downloaded_info.txt in the app's files directory. For
    * example, conf_id 2 skips two lines and returns the third. Any other id, a missing file, a
    * read error or a shorter file gives null.
    */
   private String get_downloaded_info(int conf_id) {
      String ret = null;
      FileInputStream fileIn = null;
      InputStreamReader inputRead = null;
      BufferedReader reader = null;

      try {
         String inFileName;
         // The directory is built from the package name as a literal /data/data path rather than
         // taken from a Context call.
         String APP_DIR_PATH = "/data/data/" + getPackageName() + "/files/";
         inFileName = APP_DIR_PATH + "downloaded_info.txt";
         fileIn = new FileInputStream(inFileName);
         inputRead = new InputStreamReader(fileIn);
         reader = new BufferedReader(inputRead);

         if (conf_id == 0) {
            ret = reader.readLine();
         } else if(conf_id == 1) {
            reader.readLine();
            ret = reader.readLine();
         } else if(conf_id == 2) {
            reader.readLine();
            reader.readLine();
            ret = reader.readLine(); 
         }
      } catch (FileNotFoundException e) {
         Log.e("BlackVue", " " + e.getMessage());
         e.printStackTrace();
      } catch (IOException e) {
         Log.e("BlackVue", " " + e.getMessage());
         e.printStackTrace();
      } finally {
         // Reader, stream reader and file stream are closed in that order, each only if it was
         // opened. Close errors are ignored so one failure does not keep the others open.
         if(reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
            }
         }

         if (inputRead != null) {
            try {
               inputRead.close();
            } catch (IOException e) {
            }
         }

         if (fileIn != null) {
            try {
               fileIn.close();
            } catch (IOException e) {
            }
         }
      }

      return ret;
   }

   /**
    * For storage 2, tells a Series 2.0 unit to enterFileView(true) before closing. Any failure or
    * negative result still closes the screen, so the activity never stays open because of the
    * unit.
    */
   @Override
   public void finish() 
   {
      int ret_n;

      if(mStorageType == 2) {
         // After an error or a forwarded cancel, the link is treated as unusable and no command is
         // sent.
         if (doGlobalCancel == true) {
            super.finish();
            return;
         }

         if (mFWModelName.equals(mModel_Series_2_0)) {
            if (mCommuManager != null) {
               try {
                  ret_n = mCommuManager.enterFileView(true);
               } catch (CommuTimeoutException e) {
                  e.printStackTrace();
                  super.finish();
                  return;
               } catch (CommuInvalidProtocolException e1) {
                  e1.printStackTrace();
                  super.finish();
                  return;
               }

               if (ret_n < 0) {
                  super.finish();
                  return;
               }
            }
         }
      }

      super.finish();
   }

   @Override
   public void onBackPressed() {
      // The result must be set before super.onBackPressed(), which finishes the activity and sends
      // the result to the caller. 1500 marks a back-key exit.
      setResult(1500, new Intent()); // for activity result callback.
      super.onBackPressed();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Any child returning reopens the menu to clicks.
      mIsShowMainActivity = false;

      //자동 회전
      int auto_rotation = mGlobApplication.isAutoRotation();
      if (auto_rotation == 2) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else if (auto_rotation == 1) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      }

      // Re-fetches the manager and registers this activity again as its listener, so events that
      // arrive after the child returns reach uiHandler.
      mCommuManager = PTA_Application.getAmbaManager();
      if (null != mCommuManager)
      {
         mCommuManager.setOnExternalDataChangeListener(this);
      }

      // 200000 closes this screen through finish(), so the enterFileView(true) call still runs.
      if (resultCode == 200000) {
         finish();
      } else if (resultCode == 8011) {
         setResult(8011, new Intent()); // for activity result callback.
         doGlobalCancel = true;
         finish();
      } else if (resultCode == 8012) {
         setResult(8012, new Intent()); // for activity result callback.
         doGlobalCancel = true;
         finish();
      } else if (resultCode == CONF_RECONNECT) {
         mCommuManager = PTA_Application.getAmbaManager();
         mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
         mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
         mCommuReConnectAsyncTask.execute();
         return;
      } else {
         // Every other result leaves the screen open and, for a Series 2.0 unit over Wi-Fi, calls
         // enterSetting(false). A failure is only logged or ignored.
         int ret;

         if ((mStorageType == 2) && (mFWModelName.equals(mModel_Series_2_0))) {
            if (mCommuManager != null) {
               try {
                  ret = mCommuManager.enterSetting(false);
               } catch (CommuTimeoutException e2) {
                  e2.printStackTrace();
                  return;
               } catch (CommuInvalidProtocolException e3) {
                  e3.printStackTrace();
                  return;
               }

               if (ret < 0) {
                  return;
               }
            }
         }
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   /**
    * One menu row. Row 0 uses -1 as its icon, which is never read because row 0 is drawn with the
    * text-only layout.
    */
   private class SettingMenuRow {
      public String title;
      public int iconImageResId;

      public SettingMenuRow(String name, int icon) {
         title = name;
         iconImageResId = icon;
      }
   }

   /**
    * Adapter with two row layouts chosen by getItemViewType: position 0 is the disabled version
    * text, and every other position is a title with an icon.
    */
   public class SettingMenu extends ArrayAdapter<SettingMenuRow> {

      Context context;
      ArrayList<SettingMenuRow> settingMenuArrayList;

      public SettingMenu(Context context, ArrayList<SettingMenuRow> settingMenu) {
         super(context, R.layout.row_drawer_menu, settingMenu);
         this.context = context;
         this.settingMenuArrayList = settingMenu;
      }

      @Override
      public int getCount() {

         return settingMenuArrayList.size();
      }

      @SuppressLint("InflateParams")
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // first set the row layout for list items.
         View rowView = null;

         // The context must be an Activity, because the layout inflater is taken from it.
         // convertView is not reused, so each call inflates a new row.
         LayoutInflater inflater = ((Activity) context).getLayoutInflater();
         int type = getItemViewType(position);
         if (type == 0) {
            // Firmware info row: text only, not selectable
            rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);

            TextView txTitle = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
            txTitle.setText(settingMenuArrayList.get(position).title);
            // Disabling the view marks the version row as not interactive. The click listener also
            // ignores position 0.
            rowView.setEnabled(false);
         } else {
            // Menu row with a title and an icon
            rowView = inflater.inflate(R.layout.device_setting_menu, null);

            TextView txTitle = (TextView) rowView.findViewById(R.id.setting_menu_title);
            txTitle.setText(settingMenuArrayList.get(position).title);

            ImageView img = (ImageView) rowView.findViewById(R.id.setting_menu_image);
            // The icon is set as the background resource, so iconImageResId must be a valid
            // drawable for every row after the first.
            img.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
         }

         return rowView;
      }

      @Override
      public int getItemViewType(int position) {
         if (position == 0) {
            return 0;
         } else {
            return 1;
         }
      }

      @Override
      public int getViewTypeCount() {

         // Must equal the number of distinct values getItemViewType returns, 0 and 1.
         return 2;
      }
   }

   /**
    * Forwards manager events to uiHandler instead of acting here, so the response runs on the
    * thread that created uiHandler. That is the main thread, because activity fields are set
    * during construction there.
    */
   @Override
   public void onExternalDataChanged(int category, int param1, int param2)
   {
      // Categories 1000 to 1005 are sent as "CommuStateChanged", which uiHandler currently
      // ignores.
      if( category == 1000 || category == 1001
            || category == 1002 || category == 1003
            || category == 1004 || category == 1005) {
         Message msg = uiHandler.obtainMessage();
         Bundle bundle = new Bundle();
         bundle.putString("type", "CommuStateChanged");
         bundle.putInt("mode", category);
         msg.setData(bundle);
         uiHandler.sendMessage(msg);
      }

      else if( category == 2
            || category == 3
            || category == 10 || category == 4
            || category == 5 ) {
         Message msg = uiHandler.obtainMessage();
         Bundle bundle = new Bundle();
         bundle.putString("type", "CommuStreamError");
         bundle.putInt("mode", category);
         msg.setData(bundle);
         uiHandler.sendMessage(msg);
      }
   }

   /**
    * Closes and reopens the manager's connection to one IP, then calls enterFileView(false) after
    * success. A progress dialog covers the whole run. After four failed attempts it posts a stream
    * error with mode 5, which closes the screen with result 8012.
    */
   public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
      /**
       * Shadows the activity's field of the same name, so open() uses the address given through
       * setIPStr, not the IP from the intent.
       */
      private String mWifiIpStr;
      private MutableBoolean cancel_oper = new MutableBoolean(false);
      private ProgressDialog dialog;

      public void setIPStr(String ip_str) {
         mWifiIpStr = ip_str;
      }

      @Override
      protected void onCancelled() {
         // Sets the cancel flag and removes the progress dialog, because onPostExecute does not
         // run after a cancel.
         cancel_oper.setBoolean(true);
         PTA_Application.destroyCustomProgress();
      }

      @Override
      protected void onPostExecute(Void v) {
         PTA_Application.destroyCustomProgress();
         super.onPostExecute(v);
      }

      @Override
      protected void onPreExecute() {
         PTA_Application.createCustomProgress(
               ConfigurationWIFI_Series_2_0Front.this, "", getString(R.string.please_wait));
         super.onPreExecute();
      }

      @Override
      protected Void doInBackground(Void... params) {
         int ret_i;
         int i = 0;
         Log.e(TAG, "Reconnect");

         try {
            // Waits 3 s before the first attempt.
            Thread.sleep(3000);
         } catch (InterruptedException e1) {
            e1.printStackTrace();
         }

         // i runs 0 to 3, so there are at most four timed-out attempts. Worst case is 3 s of first
         // wait plus 1 s after each of the first three timeouts: 6 s of sleeping plus the time of
         // the four open calls. A negative open result goes round again and also advances i.
         while(i<=3) {
            // The event log is cleared before each open, so the readiness poll below sees only
            // events from this attempt.
            mCommuManager.clearCallbackEventLog();

            try {
               mCommuManager.close();
               ret_i = mCommuManager.open(mWifiIpStr, null);
            } catch (CommuTimeoutException e) {
               // A timeout counts as an attempt. The fourth timeout posts the stream error and
               // ends the task.
               i++;
               if (i > 3) {
                  Message msg = uiHandler.obtainMessage();
                  Bundle bundle = new Bundle();
                  bundle.putString("type", "CommuStreamError");
                  bundle.putInt("mode", 5);
                  msg.setData(bundle);
                  uiHandler.sendMessage(msg);
                  return null;
               }

               try {
                  Thread.sleep(1000);
               } catch (InterruptedException e1) {
                  e1.printStackTrace();
               }
               continue;
            }

            // Polls the callback log up to 30 times, 1 s apart, until it reports ready. This poll
            // runs even when open returned a negative value, so each such attempt can take about
            // 30 s more.
            boolean isReady = mCommuManager.getCallbackEventLog();

            int j = 0;
            while (isReady == false && j < 30) {
               isReady = mCommuManager.getCallbackEventLog();

               /* around 30 seconds wait */
               j++;
               try {
                  Thread.sleep(1000);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }

            if(ret_i < 0) {
               if (++i > 3) {
                  Message msg = uiHandler.obtainMessage();
                  Bundle bundle = new Bundle();
                  bundle.putString("type", "CommuStreamError");
                  bundle.putInt("mode", 5);
                  msg.setData(bundle);
                  uiHandler.sendMessage(msg);
                  return null;
               }
               continue;
            }
            try {
               // Once open succeeds, enterFileView(false) is tried once. Its errors are only
               // logged and the loop ends either way.
               ret_i = mCommuManager.enterFileView(false);
            } catch (CommuTimeoutException e) {
               e.printStackTrace();
            } catch (CommuInvalidProtocolException e1) {
               e1.printStackTrace();
            }
            break;
         }
         return null;
      }
   }

   /**
    * Created with the no-argument constructor, so it is bound to the looper of the thread running
    * field initialization, the main thread. Both onExternalDataChanged and the reconnect task post
    * to it.
    */
   final Handler uiHandler = new Handler() {
      public void handleMessage(Message msg) {
         super.handleMessage(msg);

         String wifiMsgType = msg.getData().getString("wifi_message_type");

         // "weak_signal" and "no_signal_end" messages are recognized but cause no action.
         if (wifiMsgType != null && wifiMsgType.compareTo("weak_signal") == 0) {
            //Do nothing

         } else if (wifiMsgType != null && wifiMsgType.compareTo("no_signal_end") == 0) {
            //Do nothing
         }

         String msg_type = msg.getData().getString("type");

         if (msg_type != null && msg_type.compareTo("CommuStateChanged") == 0) {
            //Do nothing
         } else if (msg_type != null && msg_type.compareTo("CommuStreamError") == 0) {
            Intent intent = new Intent();
            // A stream error passes 8012 up and sets doGlobalCancel before finish(), so no further
            // command is sent over the broken link.
            setResult(8012, intent); // for activity result callback.
            doGlobalCancel = true;
            finish();
         }
      }
   };
}
