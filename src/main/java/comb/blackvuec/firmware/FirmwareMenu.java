/*
 * Shows a screen where the user picks a firmware model and a language before an upgrade. onCreate
 * reads the target path from the starting intent. It then registers the activity as listener on
 * the FirmwareUpgradeInfoFile returned by its static getter and asks that object to load firmware
 * info. On success, FirmwareInfoLoadResult posts setInfo, which fills both spinners; each list
 * starts with a prompt entry at position 0. Picking a model reloads the language list for that
 * model. OK passes the model, language and path to FirmwareDownloader or FirmwareUpgrader, chosen
 * by the path, and every result except code 801 then closes this screen.
 */
package comb.blackvuec.firmware;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.gui.ActionBar;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirmwareMenu extends AppCompatActivity implements View.OnClickListener, FirmwareUpgradeInfoFile.FirmwareUpgradeInfoFileListener {

	/**
	 * These are this class's own result codes, set by the cancel paths. Inside this class the name
	 * RESULT_OK hides Activity.RESULT_OK, so an unqualified RESULT_OK here means 100000.
	 */
	public final static int RESULT_OK = 100000;
	public final static int RESULT_CANCEL = 100001;

	/**
	 * Intent extra keys for the next activity; onClick fills the model, language and path keys.
	 */
	public static final String UPGRADE_CHOICE_PATH = "upgrade_path";
	public static final String UPGRADE_CHOICE_MODEL = "upgrade_model";
	public static final String UPGRADE_CHOICE_LANGUAGE = "upgrade_language";
	public static final String UPGRADE_CONFIG_VERSION = "config_version";
	public static final String UPGRADE_TARGET_IP = "target_ip";
	public static final String UPGRADE_TARGET_PORT = "target_port";

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";

	/**
	 * Path taken from the starting intent; onClick compares it with the internal tmp.dat path to
	 * choose between downloading and upgrading.
	 */
	public String mInstallPathString = null;

	private ActionBar mActionBar;

	/**
	 * Model codes without the prompt entry, so spinner position p maps to index p - 1 here.
	 */
	private ArrayList<String> mModel_array;
	/**
	 * Spinner text lists; setInfo inserts the prompt string at index 0 of each.
	 */
	private ArrayList<String> mModel_display_array;
	private ArrayList<String> mLanguage_display_array;

	private ModelViewAdapter mModelAdapter;
	private Spinner mModelSpinner;
	private View mOKButton;
	
	private ModelViewAdapter mLanguageAdapter;
	private Spinner mLanguageSpinner;
	private Button mCANCELButton;	
	private FirmwareModelManager.SupportedModel mSelectModel = null;

	/**
	 * Source of the model and language lists; the model and language set on it here are read by
	 * its later calls.
	 */
	private FirmwareUpgradeInfoFile mFWUpgradeInfoFile = null;
	
	private PTA_Application mGlobApplication;
	
	/**
	 * Created in onCreate on the main thread, so work posted to it runs on the UI thread.
	 */
	private Handler mHandler = null;

	void showToast(CharSequence msg) {
		Toast toast = PTA_Application.showCustomToast(this, msg.toString(), Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Puts a close action on the custom action bar; its HomeAction cancels the same way as the
	 * Cancel button.
	 */
	private void initActionBar() {
		// init action bar
		mActionBar = (ActionBar) findViewById(R.id.actionbar_fota);
		mActionBar.setHomeAction(new HomeAction());

		// disable back button
		mActionBar.setDisplayHomeAsUpEnabled(false);

		// change action bar color
		mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInstallPathString = null;

		mGlobApplication = (PTA_Application) getApplicationContext();

		// A value of 1 asks for landscape and 2 for portrait; any other value lets the system
		// choose.
		int sub_semantic_version = mGlobApplication.isAutoRotation();
		if (sub_semantic_version == 2) {
			// portrait screen
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (sub_semantic_version == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		setContentView(R.layout.activity_firmware_model_choice);

		// status bar color change
		PTA_Application.setStatusBarColor((AppCompatActivity)this);
				

		// initialize action bar
		initActionBar();

		// get the install path passed by the caller
		Intent intent = getIntent();

		// The intent must carry extras. "install_path" is preferred and "download_path" is the
		// fallback, and the path chosen decides which activity onClick opens.
		this.mInstallPathString = intent.getExtras().getString("install_path");

		if(this.mInstallPathString == null) {
			this.mInstallPathString = intent.getExtras().getString("download_path");
		}
		
		// The handler exists before the info load starts, so a load result reported at once can
		// already be posted.
		mHandler = new Handler();

		mFWUpgradeInfoFile = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();	
		
		mFWUpgradeInfoFile.setListener(this);		
		// The result comes back through FirmwareInfoLoadResult. Because that result is posted,
		// setInfo runs only after onCreate returns, when the spinner and button fields below are
		// already set.
		mFWUpgradeInfoFile.getFirmwareInfo(true);
		
		intent.getExtras().getBoolean("NewFirmwareRelease");
		
		
		// Make Spinner		
		mModelSpinner = (Spinner)this.findViewById(R.id.model_spinner);		
		mLanguageSpinner = (Spinner)this.findViewById(R.id.language_spinner);
		mOKButton = this.findViewById(R.id.model_choice_ok_button);
		mCANCELButton = (Button)this.findViewById(R.id.model_choice_cancel_button);

		// One listener serves both buttons; onClick tells them apart by view id.
		mOKButton.setClickable(true);
		mOKButton.setOnClickListener(this);
		mCANCELButton.setClickable(true);
		mCANCELButton.setOnClickListener(this);
		
		// Empty placeholders until setInfo replaces them with lists from the info file.
		mModel_array = new ArrayList<String>();
		mModel_display_array = new ArrayList<String>();		
	}	

	/**
	 * Builds both spinners from the loaded info; it runs on the UI thread after each successful
	 * load.
	 */
	private void setInfo() {
		// Selects model index 0 in the info file before reading the lists, so the first language
		// list is read with that selection.
		mFWUpgradeInfoFile.setModel(0);
		
		mModel_array = mFWUpgradeInfoFile.getModelList();
		mModel_display_array = mFWUpgradeInfoFile.getDisplayModelList();
		// The prompt at index 0 shifts every model down by one: spinner position 3 shows display
		// entry 3 and stands for mModel_array.get(2).
		mModel_display_array.add(0, getString(R.string.model_text));
		
		mLanguage_display_array = mFWUpgradeInfoFile.getDisplayLanguageList(); 
		mLanguage_display_array.add(0, getString(R.string.language_text));
				
		// Both adapters inflate spinner_model_select for the closed spinner whatever layout id is
		// passed; only the model adapter also gets the platform dropdown resource set.
		mModelAdapter = new ModelViewAdapter(this, R.layout.spinner_model_select, mModel_display_array);
		mModelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mLanguageAdapter = new ModelViewAdapter(this, android.R.layout.simple_spinner_item, mLanguage_display_array);

		mModelSpinner.setAdapter(mModelAdapter);		
		mModelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Position 0 is the prompt, so it leaves the info file and the language list as
				// they are.
				if (position == 0)
					return;
				
				setEnableOkBtn();
				// Switches the info file to the chosen model, then rebuilds the language list for
				// it with the same prompt at index 0. A new adapter replaces the old one on the
				// language spinner.
				mFWUpgradeInfoFile.setModel(position - 1);				
				mLanguage_display_array = mFWUpgradeInfoFile.getDisplayLanguageList();
				mLanguage_display_array.add(0, getString(R.string.language_text));
				mLanguageAdapter = new ModelViewAdapter(FirmwareMenu.this, android.R.layout.simple_spinner_item, mLanguage_display_array);
				mLanguageSpinner.setAdapter(mLanguageAdapter);  

				// When there is at least one real language, position 1 is pre-selected; when there
				// is none, the prompt stays.
				if (mLanguage_display_array.size() > 1) {

					mLanguageSpinner.setSelection(1);  
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				

			}
		});

		mLanguageSpinner.setAdapter(mLanguageAdapter);   		
		mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Only a real language can enable OK; the prompt returns early.
				if (position == 0)
					return;
				
				setEnableOkBtn();  
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});   
		
		// Release details are filled after the spinners, from data held by PTA_Application rather
		// than the info file.
		displayNewFirmwareReleaseModelInfo();
	}

	@Override	
	public void FirmwareInfoLoadResult(int result) {	
		
		// A result of 0 means the info loaded. setInfo touches views, so it is posted to the
		// main-thread handler. Any other result shows a server error and closes the screen, also
		// from the main thread.
		if (result == 0) {

			mHandler.post(new Runnable() {			

				@Override
				public void run() {

					// Set supported model list spinner
					setInfo();						
				}
			});

		} else {

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					showToast(getString(R.string.error_server_error));  
			
					finish();
				}
			});
		}
	}	

	/**
	 * Fills the release date and the model list from the app-and-firmware info JSON, under
	 * "new_firmware_info".
	 */
	protected void displayNewFirmwareReleaseModelInfo() {

		TextView firmware_release_date = (TextView)this.findViewById(R.id.text_fw_update_info_date);
		TextView firmware_release_model = (TextView)this.findViewById(R.id.text_fw_update_model);

		String app_and_fw_info = PTA_Application.getAppAndFWInfo();

		try {
			
			// Any failure, such as bad JSON, a missing key or a date that will not parse, is
			// swallowed. The date text is set before the model loop, so a failure while reading
			// models leaves the date shown and the model text unchanged.
			JSONObject json = new JSONObject(app_and_fw_info);
			JSONObject obj = json.getJSONObject("new_firmware_info");
			String date = obj.getString("date");
			JSONArray json_array = obj.getJSONArray("model_list");
			
			// The stored date is digits in yyyyMMddHH order. It is shown as weekday, day, month
			// name and year in the US locale, and the hour is dropped.
			Date mDate = new SimpleDateFormat("yyyyMMddHH", Locale.US).parse(date);									
			String mDateTime = new SimpleDateFormat("EE, dd MMM yyyy", Locale.US).format(mDate);
			firmware_release_date.setText(getString(R.string.last_update) + " : " + mDateTime);

			int json_array_len = json_array.length();
			String models = "";

			// Each model gets its own line, including the last: a list of A and B gives A,
			// newline, B, newline.
			for(int i=0; i < json_array_len; i++) {
				models += json_array.getString(i) + "\n";
			}		

			firmware_release_model.setText(models);
			
		} catch (Exception e) {
			
		}		
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	public void onClick(View view) {

		if ( view.getId() == R.id.model_choice_ok_button) {

			// Both positions count the prompt, so OK does nothing while either spinner is still on
			// it.
			int model_index = mModelSpinner.getSelectedItemPosition();
			int language_index = mLanguageSpinner.getSelectedItemPosition();
			
			if (model_index == 0 || language_index == 0) {
				
				return;
			}
			
			// One is subtracted to skip the prompt: model position 2 reads mModel_array.get(1),
			// and language position 1 asks for language index 0.
			String selected_model = mModel_array.get(model_index - 1);
			String selected_language = mFWUpgradeInfoFile.getLanguageStr(language_index - 1);
			// The language is stored on the info file before the next activity starts.
			mFWUpgradeInfoFile.setLanguage(selected_language);
					
			this.overridePendingTransition(R.anim.leftin, R.anim.leftout);

			// Nothing is launched when the model or language code is null or empty.
			if (selected_model != null && selected_model.compareTo("") != 0) {
				
				if (selected_language != null && selected_language.compareTo("") != 0) {

					// A path equal to tmp.dat in the app's files directory goes to
					// FirmwareDownloader, and any other path goes to FirmwareUpgrader. Both get
					// the same three extras and request code 0, and their result arrives in
					// onActivityResult.
					String download_str = "/data/data/" + this.getPackageName() + "/files/tmp.dat";
					if(mInstallPathString.equals(download_str)) {

						Intent upgrader = new Intent(this, FirmwareDownloader.class);
						upgrader.putExtra(FirmwareMenu.UPGRADE_CHOICE_MODEL, selected_model);
						upgrader.putExtra(FirmwareMenu.UPGRADE_CHOICE_LANGUAGE, selected_language);
						upgrader.putExtra(FirmwareMenu.UPGRADE_CHOICE_PATH, mInstallPathString);
						startActivityForResult(upgrader, 0);

					} else {

						Intent upgrader = new Intent(this, FirmwareUpgrader.class);

						upgrader.putExtra(FirmwareMenu.UPGRADE_CHOICE_MODEL, selected_model);
						upgrader.putExtra(FirmwareMenu.UPGRADE_CHOICE_LANGUAGE, selected_language);
						upgrader.putExtra(FirmwareMenu.UPGRADE_CHOICE_PATH, mInstallPathString);

						startActivityForResult(upgrader, 0);
					}

				}
			}

		} else if (view.getId() == R.id.model_choice_cancel_button) {

			Intent intent = new Intent();
			// The caller receives RESULT_CANCEL (100001), not Activity.RESULT_CANCELED.
			setResult(RESULT_CANCEL, intent);
			finish();

			this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}

	// Reads the line at arg_index (0..2) of the downloaded info file
	private String get_downloaded_info(int arg_index) {

		// Stays null when the file is missing, reading fails, arg_index is outside 0..2 or the
		// file has fewer lines than needed.
		String return_string = null;
		String path = "/data/data/" + this.getPackageName() + "/files/"	+ "downloaded_info.txt";

		FileInputStream fis = null;
		InputStreamReader is = null;
		BufferedReader reader = null;

		try {

			fis = new FileInputStream(path);
			is = new InputStreamReader(fis);
			reader = new BufferedReader(is);			

			// Earlier lines are read and dropped to reach the wanted one, so index 2 reads three
			// lines.
			if(arg_index == 0) {

				return_string = reader.readLine();
			} else if(arg_index == 1) {

				reader.readLine();

				return_string = reader.readLine();

			} else if(arg_index == 2) {   

				reader.readLine();
				reader.readLine();

				return_string = reader.readLine();
			}

		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Closes the outermost reader first. Close errors are ignored, so the line already
			// read is still returned.
			try {				
				if (reader != null)
					reader.close();				
				
				if (is != null) 
					is.close();
				
				if (fis != null)
					fis.close();
				
			} catch (IOException e) {}
		}


		return return_string;
	}

	@Override
	public void onDestroy() {

		if (mFWUpgradeInfoFile != null) {
			// Detaching the listener and dropping posted runnables keeps a late load result from
			// running setInfo or finish on a destroyed activity.
			mFWUpgradeInfoFile.setListener(null);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Code 801 keeps this screen open; every other result code closes it, whatever the request
		// code.
		if(resultCode == 800) {
			finish();
		} else if(resultCode == 801) {  
		} else {	     
			if(requestCode == 8011 ) {
				finish();
			} else {     
				finish();
			}
		}				
	}

	
	/**
	 * OK is enabled only when neither spinner is on its prompt at position 0.
	 */
	private void setEnableOkBtn() {
		
		if (mModelSpinner.getSelectedItemPosition() == 0 || mLanguageSpinner.getSelectedItemPosition() == 0) { 
			
			mOKButton.setEnabled(false);  
		} else {
			
			mOKButton.setEnabled(true);
		}
	}
	
	/**
	 * Close icon on the action bar; it returns RESULT_CANCEL, like the Cancel button.
	 */
	private class HomeAction extends ActionBar.AbstractAction {

		public HomeAction() {

			super(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
		}

		@Override
		public void performAction(View view) {        	

			Intent intent = new Intent();
			setResult(RESULT_CANCEL, intent);
			finish();

			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}

	/**
	 * Spinner adapter that shows each string in spinner_model_select, both for the closed spinner
	 * and for its dropdown rows.
	 */
	public class LanguageViewAdapter extends ArrayAdapter {

		// View lookup cache
		private class ViewHolder {
			TextView txtTitle;
		}

		Context context;    
		List<String> mStringNameList;

		/**
		 * Screen width in pixels, read once at construction and used as each row's minimum width.
		 */
		int _width;

		public LanguageViewAdapter(Context context, int textViewResourceId, List<String> data) {

			super(context, textViewResourceId, data);

			this.context = context;
			this.mStringNameList = data;

			Point size = new Point();
			Display display = FirmwareMenu.this.getWindowManager().getDefaultDisplay();
			display.getSize(size);
			_width = size.x;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View view = convertView;

			// Recycled views carry their ViewHolder as a tag, so findViewById runs only when a row
			// is first inflated.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.spinner_model_select, parent, false);

				holder = new ViewHolder();

				holder.txtTitle = (TextView) view.findViewById(R.id.label_model_select);
				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}       

			holder.txtTitle.setText(mStringNameList.get(position));

			view.setMinimumWidth(_width);

			return view;
		}
	}   	

	/**
	 * Spinner adapter for lists that start with a prompt. The prompt row is disabled in the
	 * dropdown and drawn in a medium font, and the other rows use a regular font.
	 */
	public class ModelViewAdapter extends ArrayAdapter {

		// View lookup cache
		private class ViewHolder {
			TextView txtTitle;
		}

		ArrayList<String> mStringNameList;
		LayoutInflater inflater;

		int _width;

		public ModelViewAdapter(Context context, int textViewResourceId, ArrayList<String> data) {

			super(context, textViewResourceId, data);

			this.mStringNameList = data;

			Point size = new Point();
			Display display = FirmwareMenu.this.getWindowManager().getDefaultDisplay();
			display.getSize(size);
			_width = size.x;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			return getCustomViewDropDown(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		/**
		 * The closed spinner always uses spinner_model_select, whatever layout id was passed to
		 * the constructor.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View view = convertView;

			if (view == null) {
			
				view = inflater.inflate(R.layout.spinner_model_select, parent, false);

				holder = new ViewHolder();

				holder.txtTitle = (TextView) view.findViewById(R.id.label_model_select);
				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}       

			holder.txtTitle.setText(mStringNameList.get(position));

			view.setMinimumWidth(_width);

			return view;
		}

		public View getCustomViewDropDown(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View view = convertView;

			if (view == null) {
				
				view = inflater.inflate(R.layout.spinner_model_select_dropdown, parent, false);

				holder = new ViewHolder();

				holder.txtTitle = (TextView) view.findViewById(R.id.label_model_select);

				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}       

			// Position 0 is the prompt. The font is set on every bind because a recycled view may
			// have held either kind of row.
			if(position == 0) {

				holder.txtTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Medium.ttf"));					
			} else {

				holder.txtTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"));  
			}

			holder.txtTitle.setText(mStringNameList.get(position));

			view.setMinimumWidth(_width);

			return view;
		}
		
		/**
		 * Keeping position 0 disabled stops the prompt from being chosen in the dropdown; it can
		 * still show as the initial selection.
		 */
		@Override
		public boolean isEnabled(int position) {
			
			if (position == 0)
				return false;
			else
				return true;
		}
	}   
}
