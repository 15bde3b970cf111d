/*
 * Builds the app-settings preference screen and saves the chosen values in a small INI file,
 * prog2.ini, in the app's private files directory. onCreate reads a path and a mode bit mask from
 * the launching intent and builds the preference hierarchy for that mode. InitDynamicPreference
 * then loads stored values into the widgets, and InitPreferenceEvent attaches change listeners
 * that write each new choice back and refresh its summary. Every read and write helper opens
 * prog2.ini through the shared static AppIniConfig, first creating an empty file if it is missing.
 * The version-information entry starts an update check, and its result appears as a full-screen
 * popup or a toast.
 */
package comb.blackvuec.Configuration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.AppVersionManager;
import comb.gui.CustomDialog;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.SpeedUnitSelectPreference;
import comb.gui.preference.StreamTypeSelectPreference;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ConfigurationAppSettingAct extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		View.OnClickListener, DialogInterface.OnClickListener, GlobalDefine, AppVersionManager.AppVersionCheckListener {

	/**
	 * Intent extra key for the mode bit mask. The flags below are tested with a bitwise AND, so a
	 * mode of 0x6 has both bits set and still builds the app-settings entries, because (0x6 & 0x2)
	 * == 0x2.
	 */
	public static final String PREF_CONF_MODE = "mode";
	public static final int PREF_APP_CONF_MODE = 0x00000002;
	public static final int PREF_FW_CONF_MODE = 0x00000004;

	/**
	 * Shared by every read and write helper, static and instance alike. Each call replaces it with
	 * a fresh INIFile, so it always refers to the file opened by the most recent helper call.
	 */
	private static INIFile AppIniConfig;
	private int mConfMode;
	private String mIniPath;
	private String mAppIniPath;
	private String mDefaultExternalRootPath;
	private INIFile iniConfig;

	private String[] PreferenceTextArray;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private PTA_Application mGlobApplication;

	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;


	private SpeedUnitSelectPreference SelectSpeedUnitList = null;
	private CustomListPreference DisplayThemeList = null;
	private StreamTypeSelectPreference StreamTypeSelectDialog = null;
	private CustomPreference AppVersionCheck = null;

	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";

	public static final String MODEL_NAME = "400";   // default

	/**
	 * Names the setting that UpdateSummary should refresh. Only the speed unit, stream type and
	 * display theme cases are handled there; the rest fall into the empty default branch.
	 */
	enum ENUM_INI_CATEGORY {
		E_BlackVuePlayer,
		E_BlackVueWiFiSignal,
		E_SelectMapType,
		E_SelectSpeedUnit,
		E_SelectStreamType,
		E_DisplayTheme,
		E_DashcamBrand
	}

	private static final boolean PROFILE_SETTING = false;

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";

	private Context mContext = null;

	private AppVersionManager mAppVersionManger;


	/**
	 * The steps must run in this order. The mode flag has to be read before
	 * createPreferenceHierarchy, because the hierarchy only adds the app-settings entries when
	 * that bit is set. InitDynamicPreference and InitPreferenceEvent both use those preference
	 * objects, so they must already exist.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = ConfigurationAppSettingAct.this;
		mGlobApplication = (PTA_Application) this.getApplicationContext();

		/* Fixed Orientation */
		int isAutoRotation = mGlobApplication.isAutoRotation();
		// The application's rotation setting maps 2 to portrait, 1 to landscape and any other
		// value to the system's default orientation.
		if (isAutoRotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (isAutoRotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			/* Not fixed */
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		PTA_Application.setStatusBarColor(this);
		
		// The launching intent must carry extras. A null or empty path leaves the three path
		// fields null. A path such as "root" yields root/Config/config.ini and
		// root/Config/app.ini.
		final String filePath = this.getIntent().getExtras().getString(PREF_OPER_PATH);
		if(filePath != null && filePath.compareTo("") != 0) {
			this.mIniPath = filePath + "/Config/config.ini";
			this.mAppIniPath = filePath + "/Config/app.ini";
			this.mDefaultExternalRootPath = filePath;
		}
		// A missing mode extra reads as 0, which matches neither flag, so the root screen gets no
		// entries.
		this.mConfMode = 0;
		this.mConfMode = this.getIntent().getExtras().getInt(PREF_CONF_MODE);

		this.insensitive_str = this.getString(R.string.configuration_insensitive);
		this.sensitive_str = this.getString(R.string.configuration_sensitive);
		this.bright_str = this.getString(R.string.configuration_bright);
		this.normal_str = this.getString(R.string.normal);
		this.quieter_str = this.getString(R.string.configuration_quieter);
		this.louder_str = this.getString(R.string.configuration_louder);

		this.setPreferenceScreen(this.createPreferenceHierarchy());
		this.iniConfig = null;

		// A negative result shows the configuration-error toast and closes the screen with the
		// left slide animation, and no listeners are registered.
		if (InitDynamicPreference() < 0) {
			PTA_Application.showCustomToast(this, this.getString(R.string.conf_file_error), 1).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();

		getListView().setDivider(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns a root screen whose entries depend on mConfMode. With the app flag set, it adds the
	 * speed-unit list, the theme list on newer platforms and the version entry. No other mode adds
	 * entries in this method.
	 */
	public PreferenceScreen createPreferenceHierarchy() {
		PreferenceManager preferenceManager = this.getPreferenceManager();
		PreferenceScreen configScreen = preferenceManager.createPreferenceScreen(this);

		PTA_Application.getApplicationFullModelName(MODEL_NAME);

		//App configuration screen
		if ((this.mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
			configScreen.setTitle(this.getResources().getString(R.string.s_app_settings));
			PreferenceScreen appConfScreen = preferenceManager.createPreferenceScreen(this);
			appConfScreen.setTitle(this.getString(R.string.s_app_settings));
			appConfScreen.setSummary(this.getString(R.string.s_app_settings));

			// The title and summary start as fixed labels. InitDynamicPreference later replaces
			// the summary with the name of the stored unit.
			this.SelectSpeedUnitList = new SpeedUnitSelectPreference(this, 0);
			this.SelectSpeedUnitList.setLayoutResource(R.layout.custom_preference);
			this.SelectSpeedUnitList.setKey("SelectSpeedUnit");
			String summary = this.getString(R.string.select_speed_unit);
			this.SelectSpeedUnitList.setTitle(summary);
			summary = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
			this.SelectSpeedUnitList.setSummary(summary);
			configScreen.addPreference(this.SelectSpeedUnitList);

			this.DisplayThemeList = new CustomListPreference(this);
			this.DisplayThemeList.setLayoutResource(R.layout.custom_preference);
			this.DisplayThemeList.setKey("DisplayTheme");
			summary = this.getString(R.string.theme);
			this.DisplayThemeList.setTitle(summary);
			summary = this.getString(R.string.theme);
			this.DisplayThemeList.setSummary(summary);
			// Entries supply the visible names and entryValues the stored strings. The value at
			// position n must parse to n, because the change listener uses the parsed value as an
			// index back into display_theme_list.
			CharSequence[] entries = getResources().getStringArray(R.array.display_theme_list);
			DisplayThemeList.setEntries(entries);
			CharSequence[] entryValues = getResources().getStringArray(R.array.display_theme_index);
			DisplayThemeList.setEntryValues(entryValues);
			summary = this.getString(R.string.theme);
			this.DisplayThemeList.setDialogTitle(summary);
			// The theme choice is only added to the screen on API 29 and later. On older versions
			// the list object is still created, and InitDynamicPreference and InitPreferenceEvent
			// rely on this because they use it without a null check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				configScreen.addPreference(this.DisplayThemeList);
			}

			//App version
			String installedVersion = AppVersionManager.getInstalledAppVersion();
			// The release date is the APK file's last-modified time, formatted as yyyy-MM-dd. Any
			// exception leaves it empty, so the summary ends with the label, a colon and nothing
			// after it.
			String date = "";
			try {
				ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
				String appFile = ai.sourceDir;
				long releaseTimes = new File(appFile).lastModified();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				date = formatter.format(releaseTimes);
			} catch (Exception e) {}
			String versionInfo = PTA_Application.getStringDirectionMark() + "v"
								+ installedVersion + " ("
								+ this.getString(R.string.release_date) + ":"
								+ date + ")";

			this.AppVersionCheck = new CustomPreference(this, true);
			this.AppVersionCheck.setLayoutResource(R.layout.custom_preference);
			this.AppVersionCheck.setTitle(this.getString(R.string.version_information_text));
			this.AppVersionCheck.setSummary(versionInfo);
			AppVersionCheck.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The update check runs only while PTA_Application.isConnectedBlackVueAP()
					// returns false; otherwise a dialog shows the mobile-network-only message.
					// Each click creates a new manager and keeps it in the field so onDestroy can
					// release its progress display. This activity is passed to the manager and
					// implements its listener interface, which is handled in
					// appVersionCheckResult.
					if(PTA_Application.isConnectedBlackVueAP() == false) {
						mAppVersionManger = new AppVersionManager(ConfigurationAppSettingAct.this);
						mAppVersionManger.checkNewAppVersion(false);
					} else {
						String alert = getString(R.string.only_mobile_network_function);
						new CustomDialog(ConfigurationAppSettingAct.this, 0, "", alert, true, false).show();
					}
					return true;
				}
			});
			configScreen.addPreference(AppVersionCheck);
		}

		return configScreen;
	}

	/**
	 * Removes every key in the screen's SharedPreferences file, not just the keys of this screen's
	 * entries. commit writes the change synchronously.
	 */
	public void RemovePreviousPreference() {
		SharedPreferences.Editor ed;
		PreferenceScreen ps = this.getPreferenceScreen();
		SharedPreferences sp = ps.getSharedPreferences();
		ed = sp.edit();
		ed.clear();
		ed.commit();
	}

	/**
	 * index is used directly as an array position, so for speed unit and theme it must lie within
	 * the resource list. For stream type, 1 selects the quick-play label and any other value
	 * selects the original-file label.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY Category, String value, int index) {
		switch (Category) {
		case E_SelectSpeedUnit: {
			this.PreferenceTextArray = getResources().getStringArray(R.array.appsetting_speedunit_list);
			String summary = this.PreferenceTextArray[index];
			this.SelectSpeedUnitList.setSummary(summary);
		}
		break;

		case E_SelectStreamType: {
			String summary = this.getString(R.string.original_file);
			if (index == 1)
				summary = this.getString(R.string.quick_play_file);
			StreamTypeSelectDialog.setSummary(summary);
		}
		break;

		case E_DisplayTheme: {
			this.PreferenceTextArray = getResources().getStringArray(R.array.display_theme_list);
			String summary = this.PreferenceTextArray[index];
			this.DisplayThemeList.setSummary(summary);
		}
		break;

		default:
			break;
		}
	}


	/**
	 * Pushes the stored settings into the widgets and their summaries. A missing speed unit or
	 * stream type falls back to index 0, and ReadDisplayThemeConfig already turns a missing theme
	 * into "0". Stored values must be decimal integers, because Integer.parseInt throws on
	 * anything else.
	 */
	public int InitDynamicPreference() {
		if ((this.mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
			/* App Settings */
			/* SpeedUnit */
			String rtn = PTA_Application.ReadSpeedUnitConfig();
			if (rtn != null) {
				// For example, a stored "1" selects unit type 1 and sets the summary to
				// appsetting_speedunit_list[1].
				this.SelectSpeedUnitList.setSpeedUnitType(Integer.parseInt(rtn));
				this.UpdateSummary(ENUM_INI_CATEGORY.E_SelectSpeedUnit, "", Integer.parseInt(rtn));
			} else {
				this.SelectSpeedUnitList.setSpeedUnitType(0);
				this.UpdateSummary(ENUM_INI_CATEGORY.E_SelectSpeedUnit, "", 0);
			}

			if (StreamTypeSelectDialog != null) {
				/* Stream type */
				rtn = ReadStreamTypeConfig();
				if (rtn != null) {
					StreamTypeSelectDialog.setStreamType(Integer.parseInt(rtn));
					this.UpdateSummary(ENUM_INI_CATEGORY.E_SelectStreamType, "", Integer.parseInt(rtn));
				} else {
					StreamTypeSelectDialog.setStreamType(0);
					this.UpdateSummary(ENUM_INI_CATEGORY.E_SelectStreamType, "", 0);
				}
			}

			rtn = ReadDisplayThemeConfig();
			if(rtn != null) {
				int themeIndex = Integer.parseInt(rtn);
				// setValueIndex selects the entry at that position. A stored "2" picks the third
				// theme and shows display_theme_list[2] as the summary.
				DisplayThemeList.setValueIndex(themeIndex);
				this.UpdateSummary(ENUM_INI_CATEGORY.E_DisplayTheme, "",themeIndex);
			} else {
				DisplayThemeList.setValueIndex(0);
				this.UpdateSummary(ENUM_INI_CATEGORY.E_DisplayTheme, "", 0);
			}
		}

		return 0;
	}

	/**
	 * Receives every key change once InitPreferenceEvent registers this activity. The saving
	 * itself is done by the per-preference listeners.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Registers this activity for all SharedPreferences changes and attaches one change listener
	 * to each app-settings preference. Each listener writes the new value to prog2.ini, refreshes
	 * the summary and returns true so the preference accepts the value.
	 */
	public void InitPreferenceEvent() {
		SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
		sp.registerOnSharedPreferenceChangeListener(this);
		if ((this.mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
			// The stored text is newValue's toString form. It must parse as an integer, because
			// the summary lookup uses it as an index.
			this.SelectSpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String inputValue = newValue.toString();
					WriteSpeedUnitConfig(inputValue);
					UpdateSummary(ENUM_INI_CATEGORY.E_SelectSpeedUnit, "", Integer.parseInt(inputValue));
					return true;
				}
			});

			if (StreamTypeSelectDialog != null) {
				this.StreamTypeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String inputValue = newValue.toString();
						WriteStreamTypeConfig(inputValue);
						UpdateSummary(ENUM_INI_CATEGORY.E_SelectStreamType, "", Integer.parseInt(inputValue));
						return true;
					}
				});
			}

			this.DisplayThemeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String inputValue = newValue.toString();

					int selectedTheme = Integer.parseInt(inputValue);
					// Choosing 0 restores the default theme and leaves PTA_Application.isDarkMode
					// unchanged. Choosing 1 applies the light theme and clears the flag; choosing
					// 2 applies the dark theme and sets it. Any other number applies no theme but
					// is still written before the summary lookup.
					if(selectedTheme == 0) {
						PTA_Application.applyTheme("default");
					} else if(selectedTheme == 1) {
						PTA_Application.applyTheme("light");
						PTA_Application.isDarkMode = false;
					} else if(selectedTheme == 2) {
						PTA_Application.applyTheme("dark");
						PTA_Application.isDarkMode = true;
					}

					// For example, choosing "2" applies the dark theme, sets isDarkMode, stores
					// "2" under APP/SELECT_DISPLAY_THEME and shows display_theme_list[2].
					WriteDisplayThemeConfig(inputValue);
					UpdateSummary(ENUM_INI_CATEGORY.E_DisplayTheme, "", Integer.parseInt(inputValue));
					return true;
				}
			});
		}
	}

	/*** Set the Default player for Streaming ***/
	public void WriteDefaultPlayerConfig(String playerIndex) {
		// Every helper builds the same absolute path to prog2.ini. If the file is absent,
		// openFileOutput creates it empty so that INIFile has a file to load.
		String configDirPath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Each write opens the file anew, sets one key in the APP section and saves.
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", playerIndex);
		AppIniConfig.save();
	}

	/**
	 * Returns "0" if USEPLAYER has never been written.
	 */
	public String ReadDefaultPlayerConfig() {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		String defaultIndex = AppIniConfig.getStringProperty("APP", "USEPLAYER");

		if (defaultIndex == null)
			return "0";

		return defaultIndex;
	}

	public void WriteWIFISignalCheckerConfig(String playerIndex) {
		String configDirPath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", playerIndex);
		AppIniConfig.save();
	}

	public String ReadWIFISignalCheckerConfig() {
		// Fixed value, the stored setting is not read
		return "0";
	}

	/**
	 * Returns null if SELECT_MAP_TYPE is absent, unlike the player and theme readers, so callers
	 * must supply their own default.
	 */
	public String ReadSelectMapTypeConfig() {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		String defaultIndex = AppIniConfig.getStringProperty("APP", "SELECT_MAP_TYPE");

		return defaultIndex;
	}

	public void WriteSelectMapTypeConfig(String mapType) {
		String configDirPath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SELECT_MAP_TYPE", mapType);
		AppIniConfig.save();
	}

	public void WriteSpeedUnitConfig(String speedUnit) {
		String configDirPath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SELECT_SPEED_UNIT", speedUnit);
		AppIniConfig.save();
	}

	/**
	 * The static readers and writers reach the files directory through
	 * PTA_Application.getAppContext(), so they can be called without an instance of this screen.
	 * They create a missing file through makeAppConfigFile. This method returns null if the key is
	 * absent, and InitDynamicPreference treats that as index 0.
	 */
	public static String ReadStreamTypeConfig() {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			makeAppConfigFile();
		}

		AppIniConfig = new INIFile(file.getPath());
		String defaultIndex = AppIniConfig.getStringProperty("APP", "SELECT_STREAM_TYPE");

		return defaultIndex;
	}

	public static void WriteStreamTypeConfig(String streamType) {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			makeAppConfigFile();
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SELECT_STREAM_TYPE", streamType);
		AppIniConfig.save();
	}

	/**
	 * Returns null until WriteStreamTypeSelectNotDiaplayConfig has stored a value.
	 */
	public static String ReadStreamTypeSelectNotDisplayConfig() {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			makeAppConfigFile();
		}

		AppIniConfig = new INIFile(file.getPath());
		String defaultIndex = AppIniConfig.getStringProperty("APP", "SELECT_STREAM_TYPE_NOT_DISPLAY");

		return defaultIndex;
	}

	public static void WriteStreamTypeSelectNotDiaplayConfig(String streamType) {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			makeAppConfigFile();
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SELECT_STREAM_TYPE_NOT_DISPLAY", streamType);
		AppIniConfig.save();
	}

	/**
	 * Uses the same pattern for GOTO_WIFI_SETTING_NOT_DISPLAY and returns null until the matching
	 * writer has stored a value.
	 */
	public static String ReadGotoWifiSettingNotDisplayConfig() {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			makeAppConfigFile();
		}

		AppIniConfig = new INIFile(file.getPath());
		String defaultIndex = AppIniConfig.getStringProperty("APP", "GOTO_WIFI_SETTING_NOT_DISPLAY");

		return defaultIndex;
	}

	public static void WriteGotoWifiSettingNotDisplayConfig(String showWifiSetting) {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			makeAppConfigFile();
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "GOTO_WIFI_SETTING_NOT_DISPLAY", showWifiSetting);
		AppIniConfig.save();
	}

	public static String ReadDisplayThemeConfig() {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			makeAppConfigFile();
		}

		AppIniConfig = new INIFile(file.getPath());
		String defaultIndex = AppIniConfig.getStringProperty("APP", "SELECT_DISPLAY_THEME");

		// A missing key and an empty string both map to "0", the default theme index.
		if (defaultIndex == null || defaultIndex.isEmpty()) {
			return "0";
		}

		return defaultIndex;
	}

	public static void WriteDisplayThemeConfig(String selectedTheme) {
		String configDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String prog2_ini = configDirPath + "prog2.ini";

		File file = new File(prog2_ini);
		if (file.exists() == false) {
			makeAppConfigFile();
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SELECT_DISPLAY_THEME", selectedTheme);
		AppIniConfig.save();
	}

	/**
	 * Creates prog2.ini in private mode through the application context. Every caller checks first
	 * that the file is missing, so an existing file is never truncated here. An IOException is
	 * only logged.
	 */
	private static void makeAppConfigFile() {
		try {
			PTA_Application.getAppContext().openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters the listener added in InitPreferenceEvent. If an update check was started, it
	 * also releases the version manager's progress display.
	 */
	@Override
	protected void onDestroy() {
		PreferenceScreen ps = this.getPreferenceScreen();
		SharedPreferences sp = ps.getSharedPreferences();
		sp.unregisterOnSharedPreferenceChangeListener(this);

		if(mAppVersionManger != null) {
			mAppVersionManger.destroyCustomProgress();
		}

		super.onDestroy();
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
	}


	/**
	 * Holds the current result popup so its button handlers can dismiss it. Each result creates a
	 * new window.
	 */
	private PopupWindow mAppVersionPopup = null;
	@Override
	public void appVersionCheckResult(int nResult) {
		// New and forced-new versions both open the popup, and so does the up-to-date result; the
		// popup picks its text from the code. A failure shows a short toast, and any other code is
		// ignored.
		if(nResult == AppVersionManager.APPVERSION_NEW_VERSION ||
		   nResult == AppVersionManager.APPVERSION_FORCE_NEW_VERSION) {
			showAppVersionPopup(nResult);
		} else if(nResult == AppVersionManager.APPVERSION_LATEST) {
			showAppVersionPopup(nResult);
		} else if(nResult == AppVersionManager.APPVERSION_FAIL){
			PTA_Application.showCustomToast(ConfigurationAppSettingAct.this, "New version check fail!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns result code 999 to the caller with GOTO set to 100 in the intent, then closes this
	 * screen.
	 */
	private void appFinish() {
		Intent intentAppFinish = new Intent();
		intentAppFinish.putExtra("GOTO", 100);
		setResult(999, intentAppFinish);
		finish();
	}
	
	/**
	 * Builds a focusable popup that does not accept outside touches. For a new or forced version,
	 * it shows the out-of-date text and an upgrade area that opens the store page. Otherwise it
	 * hides that area and shows the up-to-date text. The popup is anchored to the top center of
	 * the preference list.
	 */
	private void showAppVersionPopup(int nResult) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.popup_app_version);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_app_version, linearLayout);
        mAppVersionPopup = new PopupWindow(ConfigurationAppSettingAct.this);
        mAppVersionPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mAppVersionPopup.setContentView(popupView);
        // MATCH_PARENT in both dimensions makes the popup cover the whole window.
        mAppVersionPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAppVersionPopup.setFocusable(true);
		mAppVersionPopup.setOutsideTouchable(false);
		mAppVersionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
		TextView tvStatus = (TextView) popupView.findViewById(R.id.text_app_upgrade_status);
		TextView tvCurrVer = (TextView) popupView.findViewById(R.id.text_app_version);
		tvCurrVer.setText(getString(R.string.current_app_version) + " " + AppVersionManager.getInstalledAppVersion());
		View btnLayer = popupView.findViewById(R.id.view_app_upgrade_bg);
		btnLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens this package's store listing through a market URI. It then dismisses the
				// popup and ends the screen via appFinish, so the caller receives its result.
				final Uri marketUri = Uri.parse("market://details?id=" + PTA_Application.getAppContext().getPackageName());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);
				mAppVersionPopup.dismiss();
				appFinish();
			}
		});

		Button btnClose = (Button) popupView.findViewById(R.id.btn_filelist_filters_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppVersionPopup.dismiss();
			}
		});
		
		// The upgrade area is made INVISIBLE rather than GONE, so it keeps its space in the layout
		// but does not receive taps.
		if(nResult == AppVersionManager.APPVERSION_NEW_VERSION ||
		   nResult == AppVersionManager.APPVERSION_FORCE_NEW_VERSION) {
			btnLayer.setVisibility(View.VISIBLE);
			tvStatus.setText(R.string.app_out_of_date);
		} else {
			btnLayer.setVisibility(View.INVISIBLE);
			tvStatus.setText(getString(R.string.app_up_to_date));
		}
	    mAppVersionPopup.showAtLocation(getListView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
