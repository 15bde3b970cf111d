/*
 * Works out which directory on the phone holds the dash-camera memory card data, then derives the
 * folders and version details the rest of the app reads from this object. A path saved in a
 * private info file wins; otherwise the mount list (from the "mount" command, plus
 * getExternalFilesDirs on API 19 and up) is probed, or, before API 9, a fixed list of candidate
 * directories is checked. Whether two paths are the same storage is tested by writing a marker
 * file under one and looking for it under the other. CreateStorageManager must run first: it fills
 * the root, video and version fields that the getters return.
 */
package comb.ctrl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Holds the last probe result in instance fields. The generate methods overwrite
 * OEM_DEFAULT_EXTERNAL_ROOT_PATH and BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH in place, so calling
 * get_micro_sd_root_path or is_there_known_external_path after CreateStorageManager changes what
 * GetDefaultExternalRootPath2 and GetDefaultExternalRootPath3 return, but not the folders
 * CreateStorageManager derived from them.
 */
public class StorageManager {

	public final String APP_NAME = "blackvuec";

	/**
	 * Bit flags for mNEPFilterValue. The default 0x6F is 0x01|0x02|0x04|0x08|0x20|0x40 =
	 * 1+2+4+8+32+64 = 111, so every flag except ETC_FILTER_ATTR (0x10) is set.
	 */
	public static final int N_FILTER_ATTR = 0x01;
	public static final int E_FILTER_ATTR = 0x02;
	public static final int P_FILTER_ATTR = 0x04;
	public static final int M_FILTER_ATTR = 0x08;
	public static final int ETC_FILTER_ATTR = 0x10;
	public static final int F_FILTER_ATTR = 0x20;
	public static final int R_FILTER_ATTR = 0x40;
	
	private static final String TAG = "StorageManager";

	/**
	 * CreateStorageManager returns 0 both when version.bin is missing and when it is read, so its
	 * result equals E_FILE_EXIST in both cases.
	 */
	public static final int E_NO_SD = -1;
	public static final int E_FILE_EXIST = 0;
	public static final int E_NO_FILE = 1;

	/**
	 * While a file exists at EMULATION_SD_PATH, IsEmulatedInternalStorageExist reports true
	 * whatever the field says. CreateStorageManager creates it only when the probe found separate
	 * internal storage and EMULATION_SD_ROOT exists, and deletes it when
	 * FORCE_NO_INTERNAL_SETTING_FILE exists.
	 */
	public static final String EMULATION_SD_PATH = "/mnt/sdcard/sd_emulation";
	public static final String EMULATION_SD_ROOT = "/mnt/sdcard";
	public static final String FORCE_NO_INTERNAL_SETTING_FILE = "/mnt/sdcard/no_internal_storage";
	
	/**
	 * Name of the file in the app's private files directory that stores a card root chosen
	 * earlier; it is written, read and deleted by the three info-file methods at the end of the
	 * class.
	 */
	public static final String MICRO_SD_PATH_INFO_FILE = "micro_sd_path";
	
	/**
	 * Root of the chosen storage mount. The value "/" means the probe found no usable card; null
	 * means no probe has set it yet.
	 */
	public String
	OEM_DEFAULT_EXTERNAL_ROOT_PATH;
	
	/**
	 * Usually the OEM root plus "/blackvuec". In the findExternalSD branch of
	 * generate_storage_path_from_db both roots get the same value.
	 */
	public String
	BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH;

	/**
	 * Root that Config/version.bin is read from. Set to the first of the two roots that contains a
	 * Config folder, else to "/" or to the saved path plus "/blackvuec".
	 */
	private String mDefaultExternalRootFolder;
	private String mDefaultExternalVideoFolder;
	/**
	 * Local folder for downloaded videos; the substitution logic in CreateStorageManager may move
	 * it into the app-specific directory under Android/data.
	 */
	private String mDefaultInternalVideoFolder;

	/**
	 * Stays -1 until CreateStorageManager or SetFilterAttribute sets it; CreateStorageManager
	 * never leaves it at -1.
	 */
	private int mNEPFilterValue;
	private String mSWVersion;
	private String mConfigVersion;
	private String mFWVersion;
	private String mFWLanguage;
	private String mFWModel;
	/**
	 * True when Config/config.bin exists under the chosen root at the time CreateStorageManager
	 * reads the version file.
	 */
	private boolean mIs3xxModel;

	/**
	 * True when the phone has primary storage apart from the chosen card. Several branches set it,
	 * and CreateStorageManager may later clear it (marker file cannot be made, force-off file
	 * present) or set it again (substitution folder).
	 */
	private boolean mIsEmulatedInternalStorageExist;
	/**
	 * Set only when CreateStorageManager points the internal video folder at an app-specific
	 * Android/data directory.
	 */
	private boolean mIsInternalSubstitutionExist;

	/**
	 * Receiver for the reflective getExternalFilesDirs call, so it must be set
	 * (CreateStorageManager does this first) before get_mount_path_array runs on API 19 or later.
	 */
	public Context tmp_context;
	private INIFile iniVersion;
	
	/**
	 * Takes the mount point from one line of "mount" output, split on single spaces. Older format
	 * "dev /mnt/sdcard vfat rw" gives token 1, "/mnt/sdcard". Newer format "dev on /storage/x type
	 * fuse" has "on" at token 1, so token 2 is used instead. Returns null when the needed token is
	 * missing.
	 */
	private String get_ext_path_from_line_string(String line_str)
	{
		String ret = null;
		
		// Consecutive spaces produce empty tokens, which would shift the positions read below.
		String[] spl_items = line_str.split(" ");
		
		if (spl_items.length >= 2) {
			ret = spl_items[1];
		}
		if (ret != null) {
			if (ret.compareTo("on") == 0) {
				if (spl_items.length >= 3) {
					ret = spl_items[2];
				} else {
					ret = null;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Keeps a mount line when its filesystem and path substrings match one of the groups below, it
	 * has no "asec" in it, a path can be extracted, and a punch_test file exists or can be created
	 * at that path. Creating the file is the writability test. The file is left in place, so later
	 * calls find it and skip creation.
	 */
	private boolean is_no_asec_and_punchable(String line_str)
	{
		boolean ret = false;
		
		if (line_str == null) {
			return false;
		}
		
		// && binds tighter than ||, so each physical line of this condition is its own group. For
		// example, a "tmpfs" line passes only if none of the listed exclusions appear in it, while
		// any line containing "vold" or "exfat" passes outright.
		if (  line_str.indexOf("vfat") >= 0 && line_str.indexOf("/firmware") == -1
				|| line_str.indexOf("exfat") >= 0
				|| line_str.indexOf("sdcardfs") >= 0 && line_str.indexOf("obb") == -1 && line_str.indexOf("legacy") == -1
				|| line_str.indexOf("fuse") >= 0 && line_str.indexOf("fuse.") == -1 && line_str.indexOf("legacy") == -1 && line_str.indexOf("/mnt/shell/emulated") == -1 && line_str.indexOf("obb") == -1
				|| line_str.indexOf("tmpfs") >= 0 && line_str.indexOf("obb") == -1 && line_str.indexOf("secure") == -1 && line_str.indexOf("/dev ") == -1 && line_str.indexOf("/Removable ") == -1 && line_str.indexOf("/storage/emulated ") == -1 && line_str.indexOf("/data/") == -1 && line_str.indexOf("none") == -1
				|| line_str.indexOf("vold") >= 0 ) {

			if (line_str.contains("asec")) {
				return false;
			}

			String data_path = get_ext_path_from_line_string(line_str);
			
			if (data_path != null) {
				
				String peek_path;
				File peek_file;
				
				peek_path = data_path + "/punch_test";
				
				peek_file = new File(peek_path);
				
				// createNewFile returning false because the file already exists is not treated as
				// failure; only an IOException rejects the mount.
				if (peek_file.exists() == false) {
					try {
						peek_file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				
				ret = true;
			}
		}
		else {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Reports whether path1 and path2 reach the same storage. It writes punch_test2 under path1
	 * and checks whether it shows up under path2, as with a bind mount or symlink. The marker is
	 * removed from path1 in both outcomes, including when it was already there before the call.
	 * Returns false if the marker cannot be written.
	 */
	private boolean is_same_dir(String path1, String path2)
	{
		boolean ret = false;
		
		String peek_path;
		File peek_file;
		
		peek_path = path1 + "/punch_test2";
		
		peek_file = new File(peek_path);
		
		if (peek_file.exists() == false) {
			try {
				peek_file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		peek_path = path2 + "/punch_test2";
		
		peek_file = new File(peek_path);
		
		if (peek_file.exists() == false) {
			peek_path = path1 + "/punch_test2";
			peek_file = new File(peek_path);
			peek_file.delete();
			ret = false;
		}
		else {
			
			peek_path = path1 + "/punch_test2";
			peek_file = new File(peek_path);
			peek_file.delete();
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Returns the index of the first mount entry whose directory shows a peek_file written under
	 * path, or -1 when path is null, the file cannot be written, or no entry matches. Example:
	 * path "/mnt/sdcard" where mount_array[0] is an alias for that directory gives 0. Null entries
	 * are skipped. The marker is deleted on both the match and no-match paths.
	 */
	private int get_env_path_match_index_among_mount(String path, ArrayList<String> mount_array)
	{
		int ret = -1;
		
		if (path == null) {
			return ret;
		}
		
		String peek_path;
		File peek_file;
		
		peek_path = path + "/peek_file";
		
		peek_file = new File(peek_path);
		
		try {
			peek_file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		}
		
		for (int i = 0; i < mount_array.size(); i++) {
			String mount_path = mount_array.get(i);
			
			if (mount_path != null) {
				peek_path = mount_path + "/peek_file";
				peek_file = new File(peek_path);
				if (peek_file.exists()) {
					ret = i;
					peek_path = path + "/peek_file";
					peek_file = new File(peek_path);
					peek_file.delete();
					 
					break;
				}
			}
		}
		
		if (ret == -1) {
			peek_path = path + "/peek_file";
			peek_file = new File(peek_path);
			peek_file.delete();
		}
		
		return ret;
	}
	
	/**
	 * Picks the card root by the number of probed mounts and by whether the primary external
	 * storage (ext_disk) is one of them. With zero mounts there is no card, so the root is "/".
	 * Otherwise a mount other than the primary storage is preferred as the card. When two
	 * candidates remain, is_valid_BlackVue_directory breaks the tie. Removable/emulated status
	 * comes from reflection because those Environment methods are missing on older API levels.
	 * mIsEmulatedInternalStorageExist records whether separate primary storage exists.
	 */
	private void generate_storage_path_from_auto_algorithm_with_gingerbread_api()
	{
		// 1. get mount and external storage directory information
		ArrayList<String> mount_array = get_mount_path_array();
		String ext_disk = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		if (mount_array.size() == 0) {
		
			showpopup("2.1");
			
			mIsEmulatedInternalStorageExist = false;
			
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
			
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
		}
		else if (mount_array.size() == 1) {
			// Only one mount: if it is the primary storage, the answer depends on whether that
			// storage is a removable, non-emulated card.
			if (ext_disk != null) {
				int match_index = get_env_path_match_index_among_mount(ext_disk, mount_array);
				
				if (match_index >= 0) {
					// ext_disk is mount
					
					if (Build.VERSION.SDK_INT < 11) {
						// Before API 11 only the removable check is available; a removable primary
						// storage means the fixed-list lookup decides instead.
						boolean is_removable = Reflection_isExternalStorageRemovable();
						if (is_removable) {
							generate_storage_path_from_db();
							showpopup("2.2 -> 1");
						}
						else {
							mIsEmulatedInternalStorageExist = true;
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
							showpopup("2.3");
						}
					}
					else {
						boolean is_emulated = Reflection_isExternalStorageEmulated();
						boolean is_removable = Reflection_isExternalStorageRemovable();

						// A removable, non-emulated primary storage is treated as the card itself,
						// so there is no separate internal storage.
						if (is_emulated == false && is_removable) {
							showpopup("2.5");
							mIsEmulatedInternalStorageExist = false;
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0);
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0) + "/blackvuec";
						}
						else {
							showpopup("2.4");
							mIsEmulatedInternalStorageExist = true;
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
						}
					}
				}
				else {
					// The single mount is not the primary storage, so it is taken as the card, and
					// the primary storage counts as internal.
					showpopup("2.6");
					mIsEmulatedInternalStorageExist = true;
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0);
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0) + "/blackvuec";
				}
			}
			else {
				showpopup("2.7");
				mIsEmulatedInternalStorageExist = false;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0);
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0) + "/blackvuec";
			}
		}
		else if (mount_array.size() == 2) {
			// Two mounts: when the primary storage is one of them, the other one (index 1 -
			// match_index) is normally the card.
			if (ext_disk != null) {
				int match_index = get_env_path_match_index_among_mount(ext_disk, mount_array);
				
				if (match_index >= 0) {
					// ext_disk is mount
					
					if (Build.VERSION.SDK_INT < 11) {
						boolean is_removable = Reflection_isExternalStorageRemovable();
						if (is_removable) {
							showpopup("2.8 -> 1");
							generate_storage_path_from_db();
						}
						else {
							showpopup("2.9");
							mIsEmulatedInternalStorageExist = true;
							if (match_index == 0) {
								OEM_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(1);
								BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(1) + "/blackvuec";
							}
							else {
								OEM_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0);
								BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0) + "/blackvuec";
							}
						}
					}
					else {
						boolean is_emulated = Reflection_isExternalStorageEmulated();
						boolean is_removable = Reflection_isExternalStorageRemovable();

						if (is_emulated == false && is_removable) {
							showpopup("2.11");
							mIsEmulatedInternalStorageExist = false;
							// With two entries, size()-2 and size()-1 are indices 0 and 1. A
							// result of 1 from the directory check selects the first.
							String log_path = mount_array.get(mount_array.size()-2);

							String data_path = mount_array.get(mount_array.size()-1);
							if (is_valid_BlackVue_directory(log_path, data_path) == 1) {
								data_path = log_path;
							}
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = data_path;
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = data_path + "/blackvuec";
						}
						else {
							showpopup("2.10");
							mIsEmulatedInternalStorageExist = true;
							if (match_index == 0) {
								OEM_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(1);
								BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(1) + "/blackvuec";
							}
							else {
								OEM_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0);
								BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mount_array.get(0) + "/blackvuec";
							}
						}
					}
				}
				else {
					// Neither mount is the primary storage, so both are candidates, and the
					// directory check chooses between them.
					showpopup("2.12");
					mIsEmulatedInternalStorageExist = true;
					String log_path = mount_array.get(mount_array.size()-2);

					String data_path = mount_array.get(mount_array.size()-1);
					if (is_valid_BlackVue_directory(log_path, data_path) == 1) {
						data_path = log_path;
					}
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = data_path;
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = data_path + "/blackvuec";
				}
			}
			else {
				showpopup("2.13");
				mIsEmulatedInternalStorageExist = false;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
			}
		}
		else if (mount_array.size() == 3) {
			// Three mounts: the matched index is the primary storage, and the other two are
			// compared by the directory check. Example: match_index 1 compares entries 0 and 2.
			if (ext_disk != null) {
				int match_index = get_env_path_match_index_among_mount(ext_disk, mount_array);
				
				if (match_index >= 0) {
					// ext_disk is mount (including vfat, exfat...)
					showpopup("3.1");
					mIsEmulatedInternalStorageExist = true;
					String log_path;
					String data_path;
					if (match_index == 0) { // internal + external + external...
						log_path = mount_array.get(1);
						data_path = mount_array.get(2);
						if (is_valid_BlackVue_directory(log_path, data_path) == 1) {
							data_path = log_path;
						}
						OEM_DEFAULT_EXTERNAL_ROOT_PATH = data_path;
						BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = data_path + "/blackvuec";
					}
					else if (match_index == 1) { // external + internal + external...
						log_path = mount_array.get(0);
						data_path = mount_array.get(2);
						if (is_valid_BlackVue_directory(log_path, data_path) == 1) {
							data_path = log_path;
						}
						OEM_DEFAULT_EXTERNAL_ROOT_PATH = data_path;
						BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = data_path + "/blackvuec";
					}
					else { // external + external + internal
						log_path = mount_array.get(0);
						data_path = mount_array.get(1);
						if (is_valid_BlackVue_directory(log_path, data_path) == 1) {
							data_path = log_path;
						}
						OEM_DEFAULT_EXTERNAL_ROOT_PATH = data_path;
						BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = data_path + "/blackvuec";
					}
				}
				else {
					// With three mounts and no match the layout is not recognised, so no card is
					// chosen.
					showpopup("3.2");
					mIsEmulatedInternalStorageExist = false;
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
				}
			}
			else {
				showpopup("3.3");
				mIsEmulatedInternalStorageExist = false;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
			}
		}
		else {
			// Four or more mounts: only the last two entries are compared. On API 19 and up the
			// getExternalFilesDirs roots come first in the list, so these last two come from mount
			// output.
			showpopup("4");
			String log_path = mount_array.get(mount_array.size()-2);
			String data_path = mount_array.get(mount_array.size()-1);
			if (is_valid_BlackVue_directory(log_path, data_path) == 1) {
				data_path = log_path;
			}
			
			mIsEmulatedInternalStorageExist = false;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = data_path;
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = data_path + "/blackvuec";
		}
	}
	
	/**
	 * Chooses between two roots for the app folder: 1 means path1, 2 means path2. Only path1
	 * having blackvuec/Record gives 1. Only path2 having it, or neither, gives 2. When both have
	 * it, the result is 2 unless a non-directory entry directly in path1's Record folder has a
	 * whole name equal to one of the two strings compared below.
	 */
	private int is_valid_BlackVue_directory(String path1, String path2)
	{
		int ret = 0;
		
		String log_path = path1 + "/blackvuec" + "/Record";
		String data_path = path2 + "/blackvuec" + "/Record";

		File log_dir = new File(log_path);
		File data_dir = new File(data_path);

		if (log_dir.exists() && data_dir.exists() ) {
			ret = 2;

			File[] sub_files = log_dir.listFiles();
			// listFiles returns null for an I/O error or a non-directory, in which case the result
			// stays 2.
			if (sub_files != null) {
				for (File sub_file : sub_files) {
					if (sub_file.isDirectory() == false) {
						String file_name = sub_file.getName();
						if (file_name.compareTo(".mp4") == 0 || file_name.compareTo(".avi") == 0) {
							ret = 1;
							break;
						}
					}
				}
			}
		}
		else {
			if (log_dir.exists()) {
				ret = 1;
			}
			else if (data_dir.exists()) {
				ret = 2;
			}
			else {
				ret = 2;
			}
		}
		
		return ret;
	}
	
	/**
	 * Before API 11 only isExternalStorageRemovable is consulted. From API 11 the storage must
	 * also be non-emulated. Either helper returns false when its method is absent or the
	 * reflective call fails, so a failed lookup reads as not removable.
	 */
	private boolean is_env_path_removable_with_gingerbread_api()
	{
		boolean ret = false;
		
		if (Build.VERSION.SDK_INT < 11) {
			boolean is_removable = Reflection_isExternalStorageRemovable();
			if (is_removable) {
				ret = true;
			}
		}
		else {
			boolean is_removable = Reflection_isExternalStorageRemovable();
			boolean is_emulated = Reflection_isExternalStorageEmulated();

			if (is_removable && is_emulated == false) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Finds the card by checking fixed candidate directories in a set order. A candidate counts
	 * only if it exists and its File.toString() equals a mount entry exactly, so alias or
	 * trailing-slash forms do not match. One group of card-style folders is checked first, then a
	 * group of USB-style folders. If the result still does not exist, the USB group is tried again
	 * as a fallback. Finally, if internal storage was not detected, the size test in
	 * checkInternalStorage decides it.
	 */
	private void generate_storage_path_from_db()
	{

		ArrayList<String> mount_array = get_mount_path_array();

		String ext_disk;

		File Dir_ext_sdcard = new File("/mnt/sdcard-ext");
		File Dir_internal = null;

		// This directory wins outright and returns early, without checking it against the mount
		// list or running the size test.
		if (Dir_ext_sdcard.exists()) {
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard-ext";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard-ext" + "/blackvuec";
			return;
		}

		ext_disk = Environment.getExternalStorageDirectory().getAbsolutePath();
		File Dir_external_sd2 = new File("/mnt/external_sd");
		// When /mnt/external_sd exists or is the primary storage, later candidates are looked up
		// under /mnt instead of the primary storage path.
		if(Dir_external_sd2.exists() || ext_disk.compareTo("/mnt/external_sd") == 0)
		{
			mIsEmulatedInternalStorageExist = true;
			ext_disk = "/mnt";
		} 
		if (ext_disk == null) {
			Log.e("BlackVue", "?????? findExternalSD(null) ??????");
			ext_disk = "/mnt";
		}

		File Dir_external_ssd = new File(ext_disk + "/external_sd");
		File Dir__ExternalSD = new File(ext_disk + "/_ExternalSD");
		File Dir_ext_sd = new File(ext_disk + "/ext_sd");
		File Dir_external_sd_2 = new File(ext_disk + "/External");
		// Some candidates are absolute paths and others hang off ext_disk, so the /mnt
		// substitution above only moves the relative ones.
		File Dir_externalSD = new File("/Removable/MicroSD");
		File Dir_extStorages_SdCard = new File(ext_disk + "/extStorages/SdCard");
		File Dir_external_1 = new File("/mnt/external1");
		File Dir_storage_sdcard = new File("/mnt/storage/sdcard");
		File Dir_sdcard_disk0 = new File("/mnt/sdcard/sdcard-disk0");
		File Dir_sdcard2 = new File("/mnt/sdcard2");
		File Dir_extSD_2 = new File("/mnt/sd-ext");
		File Dir_sd_ext_tmp = new File("/mnt/sdcard/sd-ext");
		File Dir_extSdCard = new File("/mnt/extSdCard");
		File Dir_sd_ext = new File("/mnt/sdcard/sd");
		
		File Dir_lgp992 = new File(ext_disk + "/Storages/usb/sda");
		File Dir_gt_s5360B = new File(ext_disk + "/usbStorage/sda");
		File Dir_nexus_s = new File(ext_disk + "/usbStorage/UsbDriveA");
		File Dir_gt_s6102 = new File(ext_disk + "/usbStorage/sda1");
		File Dir_c_sdcard_gt_s6102 = new File("/storage/sdcard0/usbStorage/sda1");
		File Dir_sprint_evo3d = new File("/mnt/usb_memory");
		File Dir_xt680 = new File("/mnt/usbOTG");
		File Dir_MimPRO = new File("/mnt/UsbDriveA");
		File Dir_s5250 = new File("/mnt/usb_storage");

		String ret_find = null;
		// None of the card-style folders exists, so the children of ext_disk are scanned for a
		// Config folder, and then the USB-style list is tried.
		if (
				Dir_external_ssd.exists() == false
			&&	Dir__ExternalSD.exists() == false
			&&	Dir_ext_sd.exists() == false
			&& 	Dir_external_sd_2.exists() == false
			&& 	Dir_externalSD.exists() == false
			&& 	Dir_extStorages_SdCard.exists() == false
			&&  Dir_sd_ext_tmp.exists() == false
			&&	Dir_external_1.exists() == false
			&&	Dir_storage_sdcard.exists() == false
			&&	Dir_sdcard_disk0.exists() == false
			&&	Dir_sdcard2.exists() == false
			&& 	Dir_extSD_2.exists() == false
			&&	Dir_extSdCard.exists() == false
			&&	Dir_sd_ext.exists() == false
				){

			ret_find = findExternalSD(ext_disk);

			// findExternalSD's result is used for both roots. Example: ext_disk "/mnt/sdcard" with
			// child "card" holding blackvuec/Config gives "card/blackvuec", so both roots become
			// "/mnt/sdcard/card/blackvuec".
			if (ret_find != null) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/" + ret_find;
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/" + ret_find;
			}
			else {
				Dir_internal = Dir_lgp992;
				if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/Storages/usb/sda";
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/Storages/usb/sda" + "/blackvuec";
					mIsEmulatedInternalStorageExist = true;
				}
				else {
					Dir_internal = Dir_gt_s5360B;
					if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
						OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/sda";
						BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/sda" + "/blackvuec";
						mIsEmulatedInternalStorageExist = true;
					}
					else {
						Dir_internal = Dir_nexus_s;
						if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk +"/usbStorage/UsbDriveA";
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/UsbDriveA" + "/blackvuec";
							mIsEmulatedInternalStorageExist = true;
						}
						else {
							Dir_internal = Dir_gt_s6102;
							if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
								OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/sda1";
								BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/sda1" + "/blackvuec";
								mIsEmulatedInternalStorageExist = true;
							}
							else {
								Dir_internal = Dir_c_sdcard_gt_s6102;
								if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
									OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/storage/sdcard0/usbStorage/sda1";
									BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/storage/sdcard0/usbStorage/sda1" + "/blackvuec";
									mIsEmulatedInternalStorageExist = true;
								}
								else {
									Dir_internal = Dir_sprint_evo3d;
									if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
										OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_memory";
										BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_memory" + "/blackvuec";
										mIsEmulatedInternalStorageExist = true;
									}
									else {
										Dir_internal = Dir_xt680;
										if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
											OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usbOTG";
											BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usbOTG" + "/blackvuec";
											mIsEmulatedInternalStorageExist = true;
										}
										else {
											Dir_internal = Dir_MimPRO;
											if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
												OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/UsbDriveA";
												BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/UsbDriveA" + "/blackvuec";
												mIsEmulatedInternalStorageExist = true;
											}
											else {
												Dir_internal = Dir_s5250;
												if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
													OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_storage";
													BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_storage" + "/blackvuec";
													mIsEmulatedInternalStorageExist = true;
												}
												else {
													// No USB-style candidate matched, so the primary
													// storage itself becomes the root, without changing
													// the internal-storage flag.
													OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk;
													BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/blackvuec";
												}

											}

										}

									}

								}

							}

						}

					}

				}
			}			
		}
		else {
			// The first card-style folder that exists and is mounted wins. If none is mounted, the
			// root fields keep whatever value they held before this call.
			if (Dir_external_ssd.exists() && is_path_exist_in_path_array(mount_array, Dir_external_ssd.toString())) {
				mIsEmulatedInternalStorageExist = true;

				OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/external_sd";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/external_sd" + "/blackvuec";
			}
			else if (Dir__ExternalSD.exists() && is_path_exist_in_path_array(mount_array, Dir__ExternalSD.toString())) {
				mIsEmulatedInternalStorageExist = true;

				OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/_ExternalSD";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/_ExternalSD" + "/blackvuec";
			}
			else if (Dir_ext_sd.exists() && is_path_exist_in_path_array(mount_array, Dir_ext_sd.toString())) {
				mIsEmulatedInternalStorageExist = true;

				OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/ext_sd";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/ext_sd" + "/blackvuec";
			}
			else if (Dir_external_sd_2.exists() && is_path_exist_in_path_array(mount_array, Dir_external_sd_2.toString())) {
				mIsEmulatedInternalStorageExist = true;
				
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/External";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/External" + "/blackvuec";
			}
			else if (Dir_externalSD.exists() && is_path_exist_in_path_array(mount_array, Dir_externalSD.toString())) {
				mIsEmulatedInternalStorageExist = true;
				
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/Removable/MicroSD";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/Removable/MicroSD" + "/blackvuec";
			}
			else if (Dir_extStorages_SdCard.exists() && is_path_exist_in_path_array(mount_array, Dir_extStorages_SdCard.toString())) {
				mIsEmulatedInternalStorageExist = true;
				
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/extStorages/SdCard";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/extStorages/SdCard" + "/blackvuec";
			}
			else if (Dir_external_1.exists() && is_path_exist_in_path_array(mount_array, Dir_external_1.toString())) {
				mIsEmulatedInternalStorageExist = true;
				
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/external1";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/external1" + "/blackvuec";
			}
			else if (Dir_storage_sdcard.exists() && is_path_exist_in_path_array(mount_array, Dir_storage_sdcard.toString())) {
				mIsEmulatedInternalStorageExist = true;
				
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/storage/sdcard";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/storage/sdcard" + "/blackvuec";
			}
			else if (Dir_sdcard_disk0.exists() && is_path_exist_in_path_array(mount_array, Dir_sdcard_disk0.toString())) {
				mIsEmulatedInternalStorageExist = true;
			
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sdcard-disk0";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sdcard-disk0" + "/blackvuec";
			}
			else if (Dir_sdcard2.exists() && is_path_exist_in_path_array(mount_array, Dir_sdcard2.toString())) {
				mIsEmulatedInternalStorageExist = true;
			
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard2";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard2" + "/blackvuec";
			}
			else if (Dir_extSD_2.exists() && is_path_exist_in_path_array(mount_array, Dir_extSD_2.toString())) {
				mIsEmulatedInternalStorageExist = true;
			
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sd-ext";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sd-ext" + "/blackvuec";
			}
			else if (Dir_sd_ext_tmp.exists() && is_path_exist_in_path_array(mount_array, Dir_sd_ext_tmp.toString())) {
				mIsEmulatedInternalStorageExist = true;
			
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sd-ext";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sd-ext" + "/blackvuec";
			}
			else if (Dir_extSdCard.exists() && is_path_exist_in_path_array(mount_array, Dir_extSdCard.toString())) {
				mIsEmulatedInternalStorageExist = true;
			
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/extSdCard";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/extSdCard" + "/blackvuec";
			}
			else if (Dir_sd_ext.exists() && is_path_exist_in_path_array(mount_array, Dir_sd_ext.toString())) {
				mIsEmulatedInternalStorageExist = true;
			
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sd";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sd" + "/blackvuec";
			}
		}

		// The BLACKVUE root may still be null here (no card-style folder was mounted on a first
		// call) or may not exist on disk. Either way the USB-style list below gets another chance
		// and can overwrite it.
		File dir_ext_root = null;

		if (BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH != null) {
			dir_ext_root = new File (BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH);
		}

		if (dir_ext_root == null || dir_ext_root.exists() == false) {

			Dir_internal = Dir_lgp992;
			if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/Storages/usb/sda";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/Storages/usb/sda" + "/blackvuec";
			}
			else {
				Dir_internal = Dir_gt_s5360B;
				if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
					mIsEmulatedInternalStorageExist = true;
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/sda";
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/sda" + "/blackvuec";
				}
				else {
					Dir_internal = Dir_nexus_s;
					if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
						mIsEmulatedInternalStorageExist = true;
						OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk +"/usbStorage/UsbDriveA";
						BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/UsbDriveA" + "/blackvuec";
					}
					else {
						Dir_internal = Dir_gt_s6102;
						if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
							mIsEmulatedInternalStorageExist = true;
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/sda1";
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/usbStorage/sda1" + "/blackvuec";
						}
						else {
							Dir_internal = Dir_c_sdcard_gt_s6102;
							if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
								mIsEmulatedInternalStorageExist = true;
								OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/storage/sdcard0/usbStorage/sda1";
								BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/storage/sdcard0/usbStorage/sda1" + "/blackvuec";
							}
							else {
								Dir_internal = Dir_sprint_evo3d;
								if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
									mIsEmulatedInternalStorageExist = true;
									OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_memory";
									BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_memory" + "/blackvuec";
								}
								else {
									Dir_internal = Dir_xt680;
									if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
										mIsEmulatedInternalStorageExist = true;
										OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usbOTG";
										BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usbOTG" + "/blackvuec";
									}
									else {
										Dir_internal = Dir_MimPRO;
										if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
											mIsEmulatedInternalStorageExist = true;
											OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/UsbDriveA";
											BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/UsbDriveA" + "/blackvuec";
										}
										else {
											Dir_internal = Dir_s5250;
											if (Dir_internal != null && Dir_internal.exists() == true && is_path_exist_in_path_array(mount_array, Dir_internal.toString())) {
												mIsEmulatedInternalStorageExist = true;
												OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_storage";
												BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_storage" + "/blackvuec";
											}
											else {
												OEM_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk;
												BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = ext_disk + "/blackvuec";
											}

										}

									}

								}

							}

						}

					}

				}

			}
		}

		// The size test runs only when no branch above already marked internal storage as present.
		if (mIsEmulatedInternalStorageExist == false) {

			if (checkInternalStorage()) {
				mIsEmulatedInternalStorageExist = true;
			}
		}
	}

	/**
	 * Returns false only when the size of /mnt/sdcard hits one of the listed values, and true
	 * otherwise. Bytes are turned into MiB, and into GiB when over 1024, using integer division.
	 * Example: 4,000,000,000 bytes gives 3814 MiB, which becomes 3 GiB with k = 2; 3 is listed, so
	 * ret is true and the method returns false. An 8 GiB total gives 8, which is not listed, so it
	 * returns true.
	 */
	private boolean checkInternalStorage()
	{
		StatFs stats = new StatFs("/mnt/sdcard");
		// blocksize is a long, so the product is computed in 64 bits. For example, 4096 *
		// 2,000,000 = 8,192,000,000 would not fit in an int.
		long blocksize = stats.getBlockSize();
		long total_bytes = (blocksize * stats.getBlockCount());
		long total = total_bytes;
		int k = 1;
		total /= 1048576;

		if (total > 1024) {
			total /= 1024;
			k++;
		}

		Log.e(TAG, String.format("block=%s, total=%s", String.valueOf(blocksize), String.valueOf(total_bytes)));

		boolean ret;
		if(k == 1)
		{
			ret = total == 953;
		}
		else
		{
			ret = total == 1 || total == 3 || total == 7 || total == 14 || total == 29;
		}
		return !ret;
	}
	
	/**
	 * Calls Context.getExternalFilesDirs by name through reflection, so the class still loads on
	 * platforms that lack it. Returns null when no such method exists or the call fails. The
	 * declared method is abstract on Context, and invoke dispatches to tmp_context's real class.
	 * Entries of the returned array can be null for storage that is not available.
	 */
	private File[] Reflection_getExternalFilesDirs()
	{
		File[] ret = null;
		
		  Class c = null;
		try {
			c = Class.forName("android.content.Context");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		      
		Method[] methods = c.getDeclaredMethods();
		for(Method m : methods){

		    if(m.getName().equals("getExternalFilesDirs")) {

		    	File[] f = null;
		    	try {
			        m.setAccessible(true);
			        // An empty type string asks for the base files directory of each storage
			        // volume, not a typed subfolder.
			        f = (File[]) m.invoke(tmp_context, new String(""));
		    	} catch (IllegalArgumentException e) {
		    		e.printStackTrace();
		    		return null;
		    	} catch (IllegalAccessException e) {
		    		e.printStackTrace();
		    		return null;
		    	} catch (InvocationTargetException e) {
		    		e.printStackTrace();
		    		return null;
		    	}

		    	ret = f;
		    	
		        break;
		    }
		}
		
		return ret;
	}
	
	/**
	 * Looks up the zero-argument static Environment.isExternalStorageRemovable and invokes it with
	 * a null receiver. Returns false when the method is absent or any reflection error occurs, and
	 * logs the value it got.
	 */
	private boolean Reflection_isExternalStorageRemovable()
	{
		Boolean ret = false;
		
		Class c = null;
		try {
			c = Class.forName("android.os.Environment");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		      
		Method[] methods = c.getDeclaredMethods();
		for(Method m : methods){

		    if(m.getName().equals("isExternalStorageRemovable") && m.getParameterTypes().length == 0) {

		    	try {
			        m.setAccessible(true);
			        Boolean f = (Boolean) m.invoke(null);
			        if (f) {
			        	Log.e("test", "result : true");
			        }
			        else {
			        	Log.e("test", "result : false");
			        }
			        ret = f;
		    	} catch (IllegalArgumentException e) {
		    		e.printStackTrace();
		    		return false;
		    	} catch (IllegalAccessException e) {
		    		e.printStackTrace();
		    		return false;
		    	} catch (InvocationTargetException e) {
		    		e.printStackTrace();
		    		return false;
		    	}
		    	
		        break;
		    }
		}
		
		return ret;
	}
	
	/**
	 * Same reflective pattern for isExternalStorageEmulated; it returns false when the method does
	 * not exist on this platform level.
	 */
	private boolean Reflection_isExternalStorageEmulated()
	{
		Boolean ret = false;
		
		Class c = null;
		try {
			c = Class.forName("android.os.Environment");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		      
		Method[] methods = c.getDeclaredMethods();
		for(Method m : methods){

		    if(m.getName().equals("isExternalStorageEmulated") && m.getParameterTypes().length == 0) {
		    
		    	try {
			        m.setAccessible(true);
			        Boolean f = (Boolean) m.invoke(null);
			        if (f) {
			        	Log.e("test", "result : true");
			        }
			        else {
			        	Log.e("test", "result : false");
			        }
			        ret = f;
		    	} catch (IllegalArgumentException e) {
		    		e.printStackTrace();
		    		return false;
		    	} catch (IllegalAccessException e) {
		    		e.printStackTrace();
		    		return false;
		    	} catch (InvocationTargetException e) {
		    		e.printStackTrace();
		    		return false;
		    	}
		    	
		        break;
		    }
		}
		
		return ret;
	}
	
	public boolean IsInternalSubstitutionExist()
	{
		return mIsInternalSubstitutionExist;
	}
	
	/**
	 * Resets all derived state, finds the card root (from the saved info file, otherwise by
	 * probing), and then picks the config root, the external and internal video folders and the
	 * filter value. It applies the force-off setting and the Android/data substitution, and
	 * finally reads version details from Config/version.bin. The order matters: the context is
	 * stored before probing, the marker file is created before the force-off check that can delete
	 * it, and the root folder is fixed before the version file is read from it.
	 */
	public int CreateStorageManager(Context contextPassed) {

		tmp_context = contextPassed;

		// Clearing every field lets a repeated call start fresh. The firmware fields are not reset
		// here, so they keep earlier values when version.bin is missing.
		mIs3xxModel = false;
		mIsEmulatedInternalStorageExist = false;
		mIsInternalSubstitutionExist = false;

		mNEPFilterValue = -1;

		OEM_DEFAULT_EXTERNAL_ROOT_PATH = null;
		BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = null;

		mDefaultExternalVideoFolder = null;
		mDefaultExternalRootFolder = null;
		mDefaultInternalVideoFolder = null;

		
		String tmp_path = null;
		// A saved path skips all probing and is trusted as the card root.
		tmp_path = get_external_sd_path_from_info_file();
		
		if (tmp_path == null) {
			if (Build.VERSION.SDK_INT < 9) {
				generate_storage_path_from_db();
				showpopup("1");
			}
			else {
				generate_storage_path_from_auto_algorithm_with_gingerbread_api();
			}
			
			// The marker file records the internal-storage finding on disk. If EMULATION_SD_ROOT
			// is missing or the marker cannot be created, the finding is dropped.
			if (mIsEmulatedInternalStorageExist == true) {
				File tmp_file;
				
				tmp_file = new File(EMULATION_SD_ROOT);
				if (tmp_file.exists()) {
					tmp_file = new File(EMULATION_SD_PATH);
					try {
						tmp_file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						mIsEmulatedInternalStorageExist = false;
					}
				}
				else {
					mIsEmulatedInternalStorageExist = false;
				}
			}
		}
		else {
			
			// A saved path equal to EMULATION_SD_ROOT means the card is the primary storage
			// itself, so no separate internal storage is assumed.
			if (tmp_path.compareTo(EMULATION_SD_ROOT) == 0) {
				mIsEmulatedInternalStorageExist = false;
			}
			else {
				mIsEmulatedInternalStorageExist = true;
			}
			
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_path;
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_path + "/blackvuec";
		}


		this.mDefaultExternalRootFolder = "/";
		File tmp_file1 = new File (OEM_DEFAULT_EXTERNAL_ROOT_PATH + "/Config");
		File tmp_file2 = new File (BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH + "/Config");

		boolean config_exist_path1 = false;
		boolean config_exist_path2 = false;

		if (tmp_file1.exists()) {
			config_exist_path1 = true;
		}

		if (tmp_file2.exists()) {
			config_exist_path2 = true;
		}

		// The OEM root wins when both roots contain Config. Example: Config under "/storage/card"
		// gives that as the root folder, and the video folder later becomes
		// "/storage/card/Record".
		if (config_exist_path1 == true || config_exist_path2 == true) {
			if (config_exist_path1 == true) {
				this.mDefaultExternalRootFolder = OEM_DEFAULT_EXTERNAL_ROOT_PATH;
			}
			else {
				this.mDefaultExternalRootFolder = BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH;
			}
		}
		else {
			// Without any Config folder and without a saved path, both folders become "/", which
			// IsConfigurable treats as not configurable.
			if (tmp_path == null) {
				this.mDefaultExternalVideoFolder = "/";
				this.mDefaultExternalRootFolder = "/";
				this.mNEPFilterValue = 0x6F;
			} else {
				this.mDefaultExternalVideoFolder = tmp_path + "/blackvuec" + "/Record";
				this.mDefaultExternalRootFolder = tmp_path + "/blackvuec";
				this.mNEPFilterValue = 0x6F;
			}
		}
		
		if (!new File(PTA_Application.getAppMoviesFolderPathStr()).exists()) { // you always should make Movies directory
			File moviesFolder = new File(PTA_Application.getAppMoviesFolderPathStr());
			if (!moviesFolder.exists()){ moviesFolder.mkdirs(); }
		}
		
		String realMoviesPath = PTA_Application.getAppMoviesFolderPathStr();
		
		// On API 29 and up downloads go to the application's download path. Below that, the path
		// moves under the primary storage when it is the same directory as
		// PTA_Application.MNT_PATH.
		if (Build.VERSION.SDK_INT >= 29) {
			realMoviesPath = PTA_Application.getDownloadedVideosPath();
		}
		else {
			
			File internal_dir = Environment.getExternalStorageDirectory();
			if (is_same_dir(internal_dir.getAbsolutePath(), PTA_Application.MNT_PATH)) {
				realMoviesPath = internal_dir.getAbsolutePath() + "/BlackVueCInternal/Movies";
			}
		}
		
		this.mDefaultInternalVideoFolder = realMoviesPath;
		new File(realMoviesPath).mkdirs(); // downloads are written straight into this folder
		
		// Runs only when a Config folder was found, because the other branches already set the
		// video folder.
		if (this.mDefaultExternalVideoFolder == null) {
			this.mDefaultExternalVideoFolder = this.mDefaultExternalRootFolder + "/Record";
		}
		if (mNEPFilterValue == -1) {
			mNEPFilterValue = 0x6F;
		}

		// The force-off file overrides everything decided so far: it deletes the marker and clears
		// the flag before the substitution check below reads them.
		File tmp_file = new java.io.File(FORCE_NO_INTERNAL_SETTING_FILE);
		
		if (tmp_file.exists()) {
			tmp_file = new File(EMULATION_SD_PATH);
			if (tmp_file.exists()) {
				tmp_file.delete();
			}

			mIsEmulatedInternalStorageExist = false;
		}

		Context ctx = PTA_Application.getAppContext();

		// The chosen card root is real but no internal storage was found. Internal videos can then
		// go to the app-specific Movies folder, either on the primary storage when it is the same
		// directory as the card, or on the card when that folder exists and the card has no
		// blackvuec folder.
		if (IsEmulatedInternalStorageExist() == false && OEM_DEFAULT_EXTERNAL_ROOT_PATH != null && OEM_DEFAULT_EXTERNAL_ROOT_PATH.equals("/") == false) {

			String blackvue_internal_path_ver2 = ctx.getPackageName();
			// Example: root "/storage/card" and package p give
			// "/storage/card/Android/data/p/files/RemovableblackvuecInternal/Movies".
			blackvue_internal_path_ver2 = OEM_DEFAULT_EXTERNAL_ROOT_PATH + "/Android/data/" + blackvue_internal_path_ver2 +"/files/RemovableblackvuecInternal/Movies";
			File internal_root_dir = new File(blackvue_internal_path_ver2);

			blackvue_internal_path_ver2 = OEM_DEFAULT_EXTERNAL_ROOT_PATH + "/blackvuec";
			File blackvue_dir = new File(blackvue_internal_path_ver2);

			File internal_dir = Environment.getExternalStorageDirectory();

			if (is_same_dir(internal_dir.getAbsolutePath(), OEM_DEFAULT_EXTERNAL_ROOT_PATH)) {

				mIsEmulatedInternalStorageExist = true;
				blackvue_internal_path_ver2 = ctx.getPackageName();
				blackvue_internal_path_ver2 = internal_dir.getAbsolutePath() + "/Android/data/" +
						blackvue_internal_path_ver2 +"/files/RemovableblackvuecInternal/Movies";
				mDefaultInternalVideoFolder = blackvue_internal_path_ver2;
				mIsInternalSubstitutionExist = true;
			}
			else if (internal_root_dir.exists() && blackvue_dir.exists() == false) {

				mIsEmulatedInternalStorageExist = true;
				blackvue_internal_path_ver2 = ctx.getPackageName();
				blackvue_internal_path_ver2 = OEM_DEFAULT_EXTERNAL_ROOT_PATH + "/Android/data/" +
						blackvue_internal_path_ver2 +"/files/RemovableblackvuecInternal/Movies";
				mDefaultInternalVideoFolder = blackvue_internal_path_ver2;
				mIsInternalSubstitutionExist = true;
			}
		}

		// With root "/" this becomes "//Config/version.bin", which java.io.File normalises to
		// "/Config/version.bin".
		String path = mDefaultExternalRootFolder;
		path += "/Config/version.bin";
		File file = new File(path);
		boolean temp = file.exists();

		// INIFile is built even when the file is missing, so the field is never null after this
		// call.
		iniVersion = new INIFile(file.getPath());

		// Without version.bin both versions read "0.000", and the firmware, model and 3xx fields
		// are left untouched.
		if(!temp) {
			mSWVersion = "0.000";
			mConfigVersion = "0.000";

			return 0;
		}

		mSWVersion = iniVersion.getStringProperty("software", "version");		
		mConfigVersion = iniVersion.getStringProperty("config", "version");

		mFWVersion = iniVersion.getStringProperty("firmware", "version");
		mFWLanguage = iniVersion.getStringProperty("firmware", "language");
		mFWModel = iniVersion.getStringProperty("firmware", "model");

		path = mDefaultExternalRootFolder;
		path += "/Config/config.bin";
		File config_file = new File(path);
		if (config_file.exists()) {
			mIs3xxModel = true;
		}
		else {
			mIs3xxModel = false;
		}

		return E_FILE_EXIST;
	}

	/**
	 * Scans the direct children of sd_root in two passes. The first returns "child/blackvuec" for
	 * the first child holding blackvuec/Config. The second returns "child" for the first child
	 * holding Config directly, skipped when its absolute path contains "blackvuec". Returns null
	 * if sd_root is not a listable directory or nothing matches. The child order from File.list is
	 * not guaranteed, so which match wins can vary.
	 */
	public String findExternalSD(String sd_root) {

		File file = new File(sd_root);

		String result = null;

		if (file.isDirectory()) {

			String[] fileList = file.list();

			if (fileList == null) {
				return null;
			}

			for (int i = 0; i < fileList.length; i++) {

				File config_file_2 = new File(sd_root + "/" + fileList[i]
						+ "/blackvuec/Config");

				if (config_file_2.exists()) {

					result = fileList[i] + "/blackvuec";
					return result;
				}
			}

			for (int i = 0; i < fileList.length; i++) {
				if (new File(sd_root + "/" + fileList[i] + "/Config").exists()) {
					File tmp_file = new File(sd_root + "/" + fileList[i]
							+ "/Config");
					String tmp_file_path = tmp_file.getAbsolutePath();

					if (tmp_file.exists() && (tmp_file_path.contains("blackvuec") == false)) {
						result = fileList[i];
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the field alone. Unlike IsEmulatedInternalStorageExist, it ignores the marker file.
	 */
	public boolean is_internal_disk_exist() {
		return mIsEmulatedInternalStorageExist;
	}
	
	/**
	 * Exact, case-sensitive string match against each entry. ext_path must not be null, and
	 * "/mnt/x/" does not match "/mnt/x".
	 */
	private boolean is_path_exist_in_path_array(ArrayList<String> paths, String ext_path)
	{
		boolean ret = false;
		
		if (paths != null) {
			int path_count = paths.size();
			
			if (path_count > 0) {
				for (int i = 0; i < path_count; i++) {
					int res = ext_path.compareTo(paths.get(i));
					
					if (res == 0) {
						ret = true;
						break;
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * Returns the saved path if there is one. Otherwise it probes again, which overwrites both
	 * root fields, and returns the OEM root, or null when the probe found none ("/") or left it
	 * unset.
	 */
	public String get_micro_sd_root_path() {

		String ret_path = get_external_sd_path_from_info_file();
		
		if (ret_path != null) {
			return ret_path;
		}
		
		if (Build.VERSION.SDK_INT < 9) {
			generate_storage_path_from_db();
		} 
		else {
			generate_storage_path_from_auto_algorithm_with_gingerbread_api();
		}

		String root_path = OEM_DEFAULT_EXTERNAL_ROOT_PATH;

		if (root_path == null) {
			return null;
		}

		int compare_ret = root_path.compareTo("/");
		if (compare_ret == 0){
			return null;
		}

		root_path = OEM_DEFAULT_EXTERNAL_ROOT_PATH;

		return root_path;

	}
	
	/**
	 * Same marker technique as is_same_dir, but with its own file name and a null check on both
	 * paths. The marker is written under my_path and looked for under target_path, and it is
	 * removed from my_path in both outcomes.
	 */
	public boolean isThisSameDirPath(String my_path, String target_path)
	{
		boolean ret = false;
		
		if (my_path == null || target_path == null) {
			return false;
		}
		
		String peek_path;
		File peek_file;
		
		peek_path = my_path + "/peek_file2";
		
		peek_file = new File(peek_path);
		
		try {
			peek_file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		peek_path = target_path + "/peek_file2";
		peek_file = new File(peek_path);
		
		if (peek_file.exists()) {
			ret = true;
			peek_path = my_path + "/peek_file2";
			peek_file = new File(peek_path);
			peek_file.delete();
		}
		else {
			ret = false;
			peek_path = my_path + "/peek_file2";
			peek_file = new File(peek_path);
			peek_file.delete();
		}
		
		return ret;
	}
	
	public String GetDefaultExternalVideoPath() {
		return mDefaultExternalVideoFolder;
	}

	/**
	 * Checks the BLACKVUE root first, then the OEM root. Returns 1 only when listFiles yields null
	 * (not a directory or unreadable), 0 for any listing, and -1 when neither root exists.
	 */
	public int IsSDCardEmpty() {

		File dir = new File(OEM_DEFAULT_EXTERNAL_ROOT_PATH);
		File dir2 = new File(BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH);

		if(dir2.exists())
		{
			if(GetFileList(BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH) == null)
			{
				return 1;
			}
			else
			{
				return 0;
			}

		}
		else	if(dir.exists())
		{

			if(GetFileList(OEM_DEFAULT_EXTERNAL_ROOT_PATH) == null)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return -1;
		}

	}	
	
	/**
	 * The marker file takes priority, so its presence reports true even after the field was
	 * cleared.
	 */
	public boolean IsEmulatedInternalStorageExist() {

		File tmp_file = new File(EMULATION_SD_PATH);
		if (tmp_file.exists()) {
			return true;
		}
		else {
			return mIsEmulatedInternalStorageExist;
		}
	}

	/**
	 * Returns null when str_path is not a directory or cannot be read; the entries are in no
	 * guaranteed order.
	 */
	public File[] GetFileList(String str_path) {

		File dir = new File(str_path);

		File[] fileList = dir.listFiles();

		return fileList;

	}

	/**
	 * GetDefaultExternalRootPath returns the Config root chosen by CreateStorageManager; the
	 * numbered variants return the raw OEM and BLACKVUE roots, which later probes can overwrite.
	 */
	public String GetDefaultExternalRootPath() {
		return mDefaultExternalRootFolder;
	}

	public String GetDefaultExternalRootPath2() {
		return OEM_DEFAULT_EXTERNAL_ROOT_PATH;
	}

	public String GetDefaultExternalRootPath3() {
		return BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH;
	}

	/**
	 * The setters replace one field only; derived paths such as the video folder are not
	 * recomputed.
	 */
	public void SetDefaultExternalVideoPath(String path) {
		this.mDefaultExternalVideoFolder = path;
	}

	public void SetDefaultExternalRootPath(String path) {
		this.mDefaultExternalRootFolder = path;
	}

	public String GetDefaultInternalVideoPath() {
		return mDefaultInternalVideoFolder;
	}
	
	/**
	 * Runs a command (Runtime.exec splits it on whitespace) and concatenates its standard output
	 * lines with no separator, so output "a" then "b" gives "ab". Returns null when there is no
	 * output or an exception occurs.
	 */
	public static String execute_command(String command_str)
	{
		String ret = null;
		
		try {
        	Process proc = Runtime.getRuntime().exec(command_str);
			InputStream in = proc.getInputStream();
        	
        	BufferedReader r = null;
        	String line = null;
	    	r = new BufferedReader(new InputStreamReader(in));
        	while ((line = r.readLine()) != null) {
        		if( ret == null )
        		{
        			ret = "";
        		}
        		ret += line;
        	}

        	r.close();
        	in.close();
        	
        } catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return ret;
	}

	public void SetDefaultInternalVideoPath(String path) {
		mDefaultInternalVideoFolder = path;
	}

	public int GetFilterAttribute() {
		return mNEPFilterValue;
	}

	public void SetFilterAttribute(int attr) {
		mNEPFilterValue = attr;
	}

	public String GetConfigurationVer() {
		return mConfigVersion;
	}

	public String GetSoftwareVer() {
		return mSWVersion;
	}

	/**
	 * GetModelName and GetFirmwareModel both return the firmware model read from version.bin.
	 */
	public String GetModelName() {
		return mFWModel;
	}

	public boolean Is3xxModel() {
		return mIs3xxModel;
	}

	public String GetFirmwareVer() {
		return mFWVersion;
	}

	public String GetFirmwareLanguage()
	{
		return mFWLanguage;
	}

	public String GetFirmwareModel()
	{
		return mFWModel;
	}

	/**
	 * False when the video folder is unset or "/", otherwise true if Config/config.ini exists
	 * under either root.
	 */
	public boolean IsConfigurable() {

		if (mDefaultExternalVideoFolder == null || mDefaultExternalVideoFolder.compareTo("/") == 0) {
			return false;
		}
		
		File file = new File(OEM_DEFAULT_EXTERNAL_ROOT_PATH + "/Config/config.ini");
		File file2 = new File(BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH + "/Config/config.ini");

		if (file.exists() || file2.exists()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Always probes again, ignoring the saved info file, and overwrites both root fields as a side
	 * effect. Returns true only for a root other than null or "/".
	 */
	public boolean is_there_known_external_path()
	{
		
		if (Build.VERSION.SDK_INT < 9) {
			generate_storage_path_from_db();
		} 
		else {
			generate_storage_path_from_auto_algorithm_with_gingerbread_api();
		}
	
		String root_path = OEM_DEFAULT_EXTERNAL_ROOT_PATH;

		if (root_path == null) {
			return false;
		}
		
		if (root_path.compareTo("/") == 0){
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Builds the ordered, de-duplicated list of candidate mount roots. Below API 19 it parses
	 * "mount" output through the filter in is_no_asec_and_punchable. From API 19 it first takes
	 * each getExternalFilesDirs root, then always parses "mount" output as well, adding entries
	 * not already present. The order matters, because
	 * generate_storage_path_from_auto_algorithm_with_gingerbread_api picks entries by index.
	 */
	public ArrayList<String> get_mount_path_array()
	{
		ArrayList<String> mount_array = new ArrayList<String>();
		
		Process proc;
	    
        InputStream in;
        if (Build.VERSION.SDK_INT < 19) {
        	try {
        		proc = Runtime.getRuntime().exec("mount");
        		in = proc.getInputStream();
        		
            	BufferedReader r = null;
            	String line = null;
    	    	r = new BufferedReader(new InputStreamReader(in));
            	while ((line = r.readLine()) != null) {
            		
            		if (is_no_asec_and_punchable(line)) {
            			
            			// Duplicates are found by exact string comparison, so one storage reached
            			// through two different paths appears twice.
            			boolean is_duplicate = false;
            			
            			String tmp = get_ext_path_from_line_string(line);
            			for (int i = 0; i < mount_array.size(); i++) {
            				if (mount_array.get(i).equals(tmp)) {
            					is_duplicate = true;
            					break;
            				}
            			}
            			
            			if (is_duplicate == false) {
            				mount_array.add(tmp);
            			}
            		}
            	}

            	r.close();
            	in.close();
            	
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        else{ // Build.VERSION.SDK_INT >= 19

        	File[] dirs = Reflection_getExternalFilesDirs();
        	
        	if( dirs != null )
            {
            	for( File dir : dirs )
            	{
            		if( dir == null ) continue;

            		String root = dir.getAbsolutePath();
            		if( root == null ) continue;

            		// Cuts the app-specific suffix to get the volume root. Example:
            		// "/storage/emulated/0/Android/data/p/files" has "Android" at index 20, and
            		// substring(0, 19) gives "/storage/emulated/0". pos > 1 rejects paths that
            		// start with "Android" or "/Android".
            		int pos = root.indexOf("Android");
            		if( pos > 1 )
            		{
            			root = root.substring(0, pos-1);
            			mount_array.add(root);
            		}
            	}
            }
		}
        
        
        
        // On API 19 and up this pass adds mounts that getExternalFilesDirs did not report. Below
        // API 19 it repeats the first pass, and its entries are skipped as duplicates.
        try {
            proc = Runtime.getRuntime().exec("mount");
            in = proc.getInputStream();
            
        	BufferedReader r = null;
        	String line = null;
	    	r = new BufferedReader(new InputStreamReader(in));
        	while ((line = r.readLine()) != null) {
        		
        		if (is_no_asec_and_punchable(line)) {
        			
        			boolean is_duplicate = false;
        			
        			String tmp = get_ext_path_from_line_string(line);
        			for (int i = 0; i < mount_array.size(); i++) {
        				if (mount_array.get(i).equals(tmp)) {
        					is_duplicate = true;
        					break;
        				}
        			}
        			
        			if (is_duplicate == false) {
        				mount_array.add(tmp);
        			}
        		}
        	}

        	r.close();
        	in.close();
            
        	return mount_array;
        	
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
		// After an exception the entries collected so far are still returned, so a partial list is
		// possible.
		return mount_array;
	}
	
	/**
	 * Writes the path bytes in the platform default charset to the private info file in
	 * MODE_PRIVATE, replacing any earlier content. On the next CreateStorageManager or
	 * get_micro_sd_root_path call this path replaces probing.
	 */
	public void set_external_sd_path_to_info_file(String external_path)
	{
		String filename = MICRO_SD_PATH_INFO_FILE;
		FileOutputStream outputStream;
		BufferedOutputStream buf_out_stream;

		try {
			outputStream = PTA_Application.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
			buf_out_stream = new BufferedOutputStream(outputStream);
			buf_out_stream.write(external_path.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			buf_out_stream.close();
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reads the whole info file into a string, untrimmed. Returns null quietly when the file does
	 * not exist, and returns null after logging on other read errors.
	 */
	public String get_external_sd_path_from_info_file()
	{
		String filename = MICRO_SD_PATH_INFO_FILE;
		String result = null;
		
		FileInputStream input_stream = null;
		BufferedInputStream buf_input_stream = null;
        try {
        	input_stream = PTA_Application.getAppContext().openFileInput(filename);
        	buf_input_stream = new BufferedInputStream(input_stream);
        	// For a local file, available() gives the remaining byte count, so one read fills the
        	// buffer with the stored path.
        	byte[] reader = new byte[buf_input_stream.available()];
        	buf_input_stream.read(reader);
        	result = new String(reader);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        	e.printStackTrace();
		}
        
        try {
        	if (buf_input_stream != null) {
        		buf_input_stream.close();
        	}
        	if (input_stream != null) {
        		input_stream.close();
        	}
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return result;
	}
	
	/**
	 * Deletes the info file at this fixed path under /data/data if it exists, so later calls go
	 * back to probing.
	 */
	public void remove_external_sd_path_from_info_file()
	{
		String filename = MICRO_SD_PATH_INFO_FILE;
		
		String file_path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" + filename;
		
		File tmp_file = new File(file_path);
		
		if (tmp_file.exists()) {
			tmp_file.delete();
		}
	}

	public void showpopup(final String txt) {}

}
