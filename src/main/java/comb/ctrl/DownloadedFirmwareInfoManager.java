/*
 * Keeps a JSON record of downloaded firmware under the app's files directory, with one entry per
 * device type holding model name, version and language inside a "device" array. getManager creates
 * the singleton, sets the static context, and reloads the file into the shared static
 * mJSONObjectInfo on every call. If the file can't be read or parsed, it writes an empty document
 * with an empty array instead. getInfo reads the in-memory object, while setInfo and deleteInfo
 * edit it and then rewrite the whole file. getManager must run before the other methods, because
 * the file path needs the context it sets. Read, parse and write errors are swallowed.
 */
package comb.ctrl;

import android.content.Context;

import comb.blackvuec.PTA_Application;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedFirmwareInfoManager {
	public static String DOWNLOADED_FW_MODEL_BLACKVUE = "BLACKVUE";
	public static String DOWNLOADED_FW_MODEL_DMC200 = "DMC200";
	/**
	 * The last four constants are the key names inside each entry of the device array.
	 */
	public static String DOWNLOADED_FW_DEVICE_TYPE = "deviceType";
	public static String DOWNLOADED_FW_MODEL_NAME = "modelName";
	public static String DOWNLOADED_FW_VERSION = "version";
	public static String DOWNLOADED_FW_LANGUAGE = "language";
	private static Context mContext = null;
	private static DownloadedFirmwareInfoManager mManager = null;
	/**
	 * Public and static, so every caller shares the one in-memory document; getManager replaces it
	 * on each call.
	 */
	public static JSONObject mJSONObjectInfo = null;
	private final String ARRAY_NAME="device";
	private final String FILE_NAME="/downloadedFWInfo.json";
	private int mLastSelectIndex = -1;
	private boolean mNameChanged = false;
	private static FirmwareUpgradeInfoFile mFWUpgradeInfoFile = null;
	
	public static DownloadedFirmwareInfoManager getManager() {
		if(mManager == null) {
			mManager = new DownloadedFirmwareInfoManager();
		}

		mContext = PTA_Application.getAppContext();
		// Reloaded on every call, so the in-memory copy matches the file at the time getManager
		// runs.
		mJSONObjectInfo = mManager.readDownloadedFWInfo();

		// Null here means the file was missing or not valid JSON; seeding an empty array and
		// writing it lets later reads and getJSONArray calls succeed.
		if (mJSONObjectInfo == null) {
			try {
				JSONObject jsonObject = new JSONObject();
				JSONArray jsonArrRowSets = new JSONArray();
				jsonObject.put(mManager.ARRAY_NAME, jsonArrRowSets);
				mJSONObjectInfo = jsonObject;

				mManager.writeDownloadedFWInfo();
			}
			catch(Exception e) {

			}
		}
		mFWUpgradeInfoFile = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();
		if(mFWUpgradeInfoFile != null) {
			mFWUpgradeInfoFile.isLoadSuccess();
		}
		return mManager;
	}

	public JSONObject readDownloadedFWInfo()
	{
		String path = mContext.getFilesDir().getAbsolutePath() + FILE_NAME;
		try {
                    FileReader fileReader = new FileReader(path);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // readLine strips line endings and they are put back as "\n"; the JSON parser
                    // ignores them either way.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                        stringBuilder.append("\n");
                    }
                    bufferedReader.close();
                    String response = stringBuilder.toString();
                    JSONObject jsonObj = new JSONObject(response);

                    return jsonObj;
                }
		catch(Exception e) {
                    // A missing file, an I/O error and malformed JSON all end up as null, and
                    // callers can't tell them apart.
                    return null;
		}
	}

	public void writeDownloadedFWInfo()
	{
		String path = mContext.getFilesDir().getAbsolutePath() + FILE_NAME;
		try {
                    // FileWriter opened without append truncates the file, so each write replaces
                    // the whole document.
                    FileWriter fw = new FileWriter(path);
                    BufferedWriter  out = new BufferedWriter(fw);

                    out.write(mJSONObjectInfo.toString());
                    out.close();
		}
		catch(Exception e) {

		}
	}

	/**
	 * Returns the value stored under jsonNodeName in the first entry whose model name matches
	 * exactly, for example getInfo(name, DOWNLOADED_FW_VERSION) gives that entry's version. No
	 * match, or a missing key (getString throws, and the exception is caught), gives "".
	 */
	public String getInfo(String modelname, String jsonNodeName) {
		if (mJSONObjectInfo == null) {
			mJSONObjectInfo = mManager.readDownloadedFWInfo();
		}
		try {
			JSONArray jsonArray = mJSONObjectInfo.getJSONArray(ARRAY_NAME);
			int jsonArrayIndex;

			for (jsonArrayIndex = 0; jsonArrayIndex < jsonArray.length(); jsonArrayIndex++) {
				JSONObject innerObject = jsonArray.getJSONObject(jsonArrayIndex);

				String modeName = innerObject.getString(DOWNLOADED_FW_MODEL_NAME);
				if (modelname.compareTo(modeName) == 0) {
					jsonNodeName = innerObject.getString(jsonNodeName);
					return jsonNodeName;
				}
			}
		}
		catch(JSONException e) {

		}

		return "";
	}

	/**
	 * Upserts by device type, not by model name. The first entry with the same device type is
	 * removed and a fresh entry is appended, so the updated entry moves to the end of the array.
	 */
	public void setInfo(String deviceType, String modelname, String version, String language) {
		String modeName;

		if (mJSONObjectInfo == null) {
			mJSONObjectInfo = mManager.readDownloadedFWInfo();
		}
		try {
			JSONArray jsonArray = mJSONObjectInfo.getJSONArray(ARRAY_NAME);
			int jsonArrayIndex;

			for (jsonArrayIndex = 0; jsonArrayIndex < jsonArray.length(); jsonArrayIndex++) {
				JSONObject innerObject = jsonArray.getJSONObject(jsonArrayIndex);

                                modeName = innerObject.getString(DOWNLOADED_FW_DEVICE_TYPE);
				if (deviceType.compareTo(modeName) == 0) {
					// Breaking right after remove stops the loop before it steps past the element
					// that shifted into this index.
					jsonArray.remove(jsonArrayIndex);
					break;
				}
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put(DOWNLOADED_FW_DEVICE_TYPE, deviceType);
			jsonObject.put(DOWNLOADED_FW_MODEL_NAME, modelname);
			jsonObject.put(DOWNLOADED_FW_VERSION, version);
			jsonObject.put(DOWNLOADED_FW_LANGUAGE, language);
			jsonArray.put(jsonObject);
		}
		catch(JSONException e) {

		}
		// The write runs even if a JSON step failed, so the file then holds whatever the in-memory
		// object contains.
		writeDownloadedFWInfo();
	}

	/**
	 * Removes only the first entry matching both device type and model name. With no match, the
	 * file is rewritten unchanged.
	 */
	public void deleteInfo(String deviceType, String modelname) {
		if (mJSONObjectInfo == null) {
			mJSONObjectInfo = mManager.readDownloadedFWInfo();
		}
		try {
			JSONArray jsonArray = mJSONObjectInfo.getJSONArray(ARRAY_NAME);
			int jsonArrayIndex;

			for (jsonArrayIndex = 0; jsonArrayIndex < jsonArray.length(); jsonArrayIndex++) {
				JSONObject innerObject = jsonArray.getJSONObject(jsonArrayIndex);

                                String devType = innerObject.getString(DOWNLOADED_FW_DEVICE_TYPE);
				String modeName = innerObject.getString(DOWNLOADED_FW_MODEL_NAME);
				if (deviceType.compareTo(devType) == 0 && modelname.compareTo(modeName) == 0) {
					jsonArray.remove(jsonArrayIndex);
					break;
				}
			}
		} catch (JSONException e) {

		}
		writeDownloadedFWInfo();
	}
	
}
