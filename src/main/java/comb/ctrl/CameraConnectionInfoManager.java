/*
 * Keeps a persisted list of known cameras as a JSON object holding a "cameras" array, stored in
 * connectedCameraInfo.json under the app's files directory. getManager creates the singleton and
 * reloads the file into the static mJSONObjectInfo, writing an empty array when reading fails. It
 * also fetches the firmware-upgrade info that ConnectedCameraInfo consults while being built.
 * Mutators edit the JSON in place, mostly at mLastSelectIndex, then rewrite the whole file and
 * rebuild the cached list through getInfoArray. Readers turn JSON entries back into
 * ConnectedCameraInfo objects, whose setup compares stored firmware versions with released ones.
 */
package comb.ctrl;

import android.content.Context;

import comb.android.etc.PittaCrypto;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraConnectionInfoManager {
	/**
	 * Singleton, created lazily by getManager and reused on later calls.
	 */
	private static CameraConnectionInfoManager mManager = null;
	private static Context mContext = null;
	/**
	 * Key of the single array inside mJSONObjectInfo; every accessor reaches the entries through
	 * it.
	 */
	private final String CAMERA_INFO_ARRAY_NAME = "cameras";
	/**
	 * Shared by all ConnectedCameraInfo instances and assigned in getManager; setInfo and
	 * setDMSInfo dereference it, so getManager must have run before a ConnectedCameraInfo is built
	 * through its data constructors.
	 */
	private static FirmwareUpgradeInfoFile mFWUpgradeInfoFile = null;
	/**
	 * In-memory form of one camera entry. String fields default to "" so unset values serialize as
	 * empty strings, which sumInfo treats as having no value.
	 */
	public static class ConnectedCameraInfo {
		public String certificationKey = "";
		public String serialNum = "";
		public String cameraName = "";
		public String ssid = "";
		public String BTssid = "";
		public String password = "";
		public String macAddress = "";
		public String modelName = "";
		public String fwVersion = "";
		public String newFwVersion = "";
		public String language = "";
		public String modelName_dmc = "";
		public String fwVersion_dmc = "";
		public String newFwVersion_dmc = "";
		public boolean isReleasedNewFW = false;
		public boolean isReleasedNewDmcFW = false;
		/**
		 * Starts true and is cleared only in setInfo, when firmware info is loaded but does not
		 * recognise the model.
		 */
		public boolean isSupportFOTA = true;
		/**
		 * With fromSSID true, the SSID's brand-prefix spelling is normalized before being stored.
		 */
		public ConnectedCameraInfo(boolean fromSSID, String certificationKey, String serialNum, String cameraName, 
				String ssid, String BTssid, String password, String macAddress, 
				String modelName, String fwVersion, String language ){
			setInfo(fromSSID, certificationKey, serialNum, cameraName, ssid, BTssid, password, macAddress, modelName, fwVersion, language);
		}

		public ConnectedCameraInfo(String certificationKey, String serialNum, String cameraName, String ssid, String BTssid, String password, String macAddress, String modelName, String fwVersion,
				String language ){
			setInfo(false, certificationKey, serialNum, cameraName, ssid, BTssid, password, macAddress, modelName, fwVersion, language);
		}

		/**
		 * Leaves every field at its default and skips the firmware lookup.
		 */
		public ConnectedCameraInfo(){}

		private void setInfo(boolean fromSSID, String certificationKey, String serialNum, String cameraName, String ssid, String BTssid, String password, String macAddress, String modelName, String fwVersion,
				String language ){
			this.certificationKey = certificationKey;
			this.serialNum = serialNum;
			this.cameraName = cameraName;
			this.ssid = ssid;
			this.BTssid = BTssid;
			this.password = password;
			this.macAddress = macAddress;
			this.modelName = modelName;
			this.fwVersion = fwVersion;
			this.language = language;
			
			// Two specific spellings are rewritten to fixed forms, SSIDs already holding one of
			// the listed prefixes are kept as is, and any other SSID has every occurrence of the
			// capital-V prefix lowered to a small v.
			if(fromSSID){
				if(ssid.contains("Blackvue590")){
					this.ssid = this.ssid.replace("Blackvue590", "BlackVue590");
				} else if(ssid.contains("BlackVue750LTE")){
					this.ssid = this.ssid.replace("BlackVue750LTE", "Blackvue750 LTE");
				} else if( this.ssid.contains("BlackVue590") ||
						this.ssid.contains("Blackvue750 LTE") ||
						this.ssid.contains("BlackVue7-") ||
						this.ssid.contains("BlackVue7GPro-") ||
						this.ssid.contains("BlackVue9-") ||
						this.ssid.contains("BlackVue7LTE-") ||
						this.ssid.contains("BlackVue9LTE-") ||
						this.ssid.contains("BlackVue7Box-")) {
					// Deliberately empty: these prefixes already have the accepted spelling, so
					// the fallback replacement below must not touch them.
					;
				} else {
					this.ssid = this.ssid.replace("BlackVue", "Blackvue");
				}
			}
			
			// If firmware info is not loaded, newFwVersion stays "" and both flags keep their
			// defaults (false and true).
			if(mFWUpgradeInfoFile.isLoaded()){
				// A result of -1 is treated as an unknown model: no update is flagged and FOTA is
				// marked unsupported.
				if(mFWUpgradeInfoFile.setModel(modelName) != -1){
					// Model and then language are selected before getFWVersion reads the released
					// version.
					mFWUpgradeInfoFile.setLanguage(language);
					this.newFwVersion = mFWUpgradeInfoFile.getFWVersion();
					// compare the released version with the current one
					float newFWVersion = 1.0f;
					float nowFWVersion = 1.0f;
					try{
						newFWVersion = Float.parseFloat(newFwVersion);
					} catch (NumberFormatException e){
					}
					try{
						nowFWVersion = Float.parseFloat(fwVersion);
					} catch (NumberFormatException e){
					}
					// Float.compare is positive only when the released version is strictly higher;
					// equal or older clears the flag.
					if(Float.compare(newFWVersion, nowFWVersion) > 0) isReleasedNewFW = true; else isReleasedNewFW = false;
				} else {
					isReleasedNewFW = false;
					isSupportFOTA = false;
				}
			}
		}
		
		/**
		 * Runs the same release check for the secondary module's model and version;
		 * convertConnectedCameraInfo always passes "English" as the language. Unlike setInfo it
		 * never changes isSupportFOTA.
		 */
		public void setDMSInfo(String modelName_dmc, String fwVersion_dmc, String language){
			this.modelName_dmc = modelName_dmc;
			this.fwVersion_dmc = fwVersion_dmc;
			if(mFWUpgradeInfoFile.isLoaded()){
				if(mFWUpgradeInfoFile.setModel(modelName_dmc) != -1){
					mFWUpgradeInfoFile.setLanguage(language);
					this.newFwVersion_dmc = mFWUpgradeInfoFile.getFWVersion();
					// compare the released version with the current one
					float newFWVersion = 1.0f;
					float nowFWVersion = 1.0f;
					try{
						mFWUpgradeInfoFile.setLanguage(language);
						newFWVersion = Float.parseFloat(newFwVersion_dmc);
					} catch (NumberFormatException e){
					}
					try{
						nowFWVersion = Float.parseFloat(fwVersion_dmc);
						// A current version that parses to exactly 0, such as "0.00", clears the
						// flag and returns early whatever the released version is. An empty string
						// fails to parse instead, keeps 1.0, and goes on to the comparison.
						if(Float.compare(nowFWVersion, 0f) == 0){
							isReleasedNewDmcFW = false;
							return;	
						}
					} catch (NumberFormatException e){
					}
					if(Float.compare(newFWVersion, nowFWVersion) > 0) isReleasedNewDmcFW = true; else isReleasedNewDmcFW = false;
				} else {
					isReleasedNewDmcFW = false;
				}
			}
		}
	}
	/**
	 * Cache rebuilt by getInfoArray; the same list instance is cleared and refilled each time, so
	 * a caller holding it sees its contents change after every mutation.
	 */
	private ArrayList<ConnectedCameraInfo> mConnectedCameraInfoArray = null;
	/**
	 * Index into the cameras array used by the no-argument mutators. While it is -1 or out of
	 * range, getJSONObject throws inside their try blocks and they return without writing.
	 */
	private int mLastSelectIndex = -1;
	/**
	 * One-shot flag set by renameCamera before its try block, so it is raised even when the rename
	 * fails; isNameChanged clears it.
	 */
	private boolean mNameChanged = false;

	/**
	 * Rereads the file on every call, replacing mJSONObjectInfo. mContext is set first because
	 * readConnectedCameraInfo needs the files directory.
	 */
	public static CameraConnectionInfoManager getManager(){
		if(mManager == null) mManager = new CameraConnectionInfoManager();
		mContext = PTA_Application.getAppContext();
		mJSONObjectInfo = mManager.readConnectedCameraInfo();
		// A null result means the file is missing or not valid JSON; it is replaced by an empty
		// cameras array, and writing it back overwrites any unparsable file.
		if(mJSONObjectInfo == null){
			try {
				JSONObject findCameranameFromCloudJSONObject = new JSONObject();
				JSONArray cameraJSONArray = new JSONArray();
				findCameranameFromCloudJSONObject.put(mManager.CAMERA_INFO_ARRAY_NAME, cameraJSONArray);
				mJSONObjectInfo = findCameranameFromCloudJSONObject;
				mManager.writeConnectedCameraInfo();
			}catch(Exception e){;}
		}
		mFWUpgradeInfoFile = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();
		if(mFWUpgradeInfoFile != null) mFWUpgradeInfoFile.isLoadSuccess();
		return mManager;
	}
	
	public CameraConnectionInfoManager(){
		
	}
	
	/**
	 * The whole persisted document, shared statically and replaced on each getManager call.
	 */
	public static JSONObject mJSONObjectInfo = null;
	
	/**
	 * Looks for an existing entry in priority order: serial number, then Bluetooth SSID, then MAC
	 * address, then SSID plus password. Each later search runs only when the earlier ones found
	 * nothing. A match is merged with the stored entry through sumInfo. isDirWithIndex keeps the
	 * merged entry at the old position; otherwise it moves to the end. Any exception returns
	 * before anything is written.
	 */
	public void addInfo(ConnectedCameraInfo info, boolean isDirWithIndex){
		//if exist same info, would be overwrited.
		try{
			JSONArray infoArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			String serialNum = info.serialNum;
			int cnt = infoArray.length();
			int serial = -1;
			
			// Decoded before matching, so stored passwords and comparisons use the decoded form; a
			// null password throws inside passwordDecode and aborts the add.
			info.password = passwordDecode(info.password);
			
			if(serialNum != null  && !serialNum.isEmpty()){
		        for(int i=0; i<cnt; i++){
		            JSONObject jSONObject = infoArray.getJSONObject(i);
		            // getString throws if any entry lacks "SerialNum", which aborts the whole add.
		            if(serialNum.compareTo(jSONObject.getString("SerialNum")) == 0){
		            	//already exist serial
		            	serial = i;
		                break;
		            }
		        }            
            }
			int bt = -1;
            String btSSID = info.BTssid;
            if(btSSID != null  && !btSSID.isEmpty()){
            	if(serial == -1){
                    for(int i=0; i<cnt; i++){
                        String btssid = "";
                        JSONObject jSONObject = infoArray.getJSONObject(i);
                        
                        if(jSONObject.has("BTSSID")) btssid = jSONObject.getString("BTSSID");
                        
                        if(btSSID.compareTo(btssid) == 0){
                            //already exist BTSSID
                        	bt = i;
                            break;
                        }
                    }
                }
            }

			int mac = -1;
			String macAdd = info.macAddress;
			if(macAdd != null  && !macAdd.isEmpty()){
            	if(serial == -1 && bt == -1){
                    for(int i=0; i<cnt; i++){
                        String mc = "";
                        JSONObject jSONObject = infoArray.getJSONObject(i);
                        if(jSONObject.has("MacAddress")) mc = jSONObject.getString("MacAddress");
                        if(macAdd.compareTo(mc) == 0){
                            //already exist MAC address
                        	mac = i;
                            break;
                        }
                    }
                }
            }

			int ss = -1;
			String ssid = info.ssid;
			String pw = info.password;
			
			if(ssid != null  && !ssid.isEmpty() && pw != null && !pw.isEmpty()){
            	if(serial == -1 && bt == -1 && mac == -1){
                    for(int i=0; i<cnt; i++){
                        String ss_ssid = "";
                        String ss_pw = "";
                        JSONObject jSONObject = infoArray.getJSONObject(i);
                        if(jSONObject.has("SSID")) ss_ssid = jSONObject.getString("SSID");
                        if(jSONObject.has("Password")) ss_pw = jSONObject.getString("Password");
                        
                        if(ssid.compareTo(ss_ssid) == 0 && pw.compareTo(ss_pw) == 0){
                            //already exist SSID and password
                        	ss = i;
                            break;
                        }
                    }
                }
            }
			JSONObject convertedJSONObject = convertJSONObject(info);
			// No match: the entry is appended as new, and an empty camera name is replaced by the
			// SSID.
			if(serial == -1 && bt == -1 && mac == -1 && ss == -1){
				if(convertedJSONObject != null){
					String cameraName = convertedJSONObject.getString("CameraName");
					if(cameraName == null || cameraName.isEmpty()){
						convertedJSONObject.put("CameraName", convertedJSONObject.getString("SSID"));
					}
					infoArray.put(convertedJSONObject);
					mLastSelectIndex = infoArray.length()-1;
				}
			} else {
				// Takes the first index found in priority order; for example serial -1, bt -1 and
				// mac 3 resolve to 3.
				serial = serial == -1 ? (bt == -1 ? (mac==-1 ? ss : mac) : bt)  : serial;
				JSONObject oldObj = infoArray.getJSONObject(serial);
				// Throws, and so aborts before any change, if the stored entry has no
				// "CameraName".
				oldObj.getString("CameraName");
				convertedJSONObject = sumInfo(convertedJSONObject, oldObj);
				// The incoming name is tested rather than the merged one, so an empty new name
				// yields the SSID even when sumInfo copied back the stored name.
				if(info.cameraName.isEmpty()){
					convertedJSONObject.put("CameraName", convertedJSONObject.getString("SSID"));
				}
				// Removed first, so the array holds cnt-1 entries before reinsertion.
				infoArray.remove(serial);
				
				if(convertedJSONObject != null){
					if(isDirWithIndex){
						int cnt2 = infoArray.length();
						// Shifts entries up by one from the end down to serial, then overwrites
						// serial. For example, with length 4 after removal and serial 1:
						// put(4,get(3)), put(3,get(2)), put(2,get(1)), then put(1,new). The
						// original order is restored with the updated entry at 1.
						for(int i=cnt2; i>serial; i--){
							infoArray.put(i, infoArray.get(i-1));
						}
						infoArray.put(serial, convertedJSONObject);
						mLastSelectIndex = serial;
					} else {
						infoArray.put(convertedJSONObject);
						mLastSelectIndex = infoArray.length()-1;
					}
				}
				Context context = PTA_Application.getAppContext();
				// The toast is shown only on the update path, not when a new camera is appended.
				PTA_Application.showCustomToast(context, context.getString(R.string.s_camera_list_has_been_updated));
			}
		}catch(Exception e){
			return;
		}
		
		
		// Reached only when no exception occurred; it persists the array and refreshes the cached
		// list.
		writeConnectedCameraInfo();
		getInfoArray();
	}
	
	/**
	 * Not bounds-checked; an invalid index makes later lookups and mutators fail quietly.
	 */
	public void lastSelectCameraIndex(int index){
		mLastSelectIndex = index;
	}
	public ConnectedCameraInfo getLastSelectInfo(){
		return getInfo(mLastSelectIndex);
	}
	
	/**
	 * Returns null for a bad index or for an entry missing a required key.
	 */
	public ConnectedCameraInfo getInfo(int index){
		try{
			JSONArray infoArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			return convertConnectedCameraInfo(infoArray.getJSONObject(index));
		} catch(Exception e){
			return null;
		}
	}
	
	public void renameCamera(String newName){
		renameCamera(mLastSelectIndex, newName);
	}
	
	public void renameCamera(int index, String newName){
		mNameChanged = true;
		try{
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = jSONArray.getJSONObject(index);
			if(jSONObject != null) jSONObject.put("CameraName", newName);
		}catch(Exception e){
			return;
		}
		
		
		writeConnectedCameraInfo();
		getInfoArray();
	}
	
	/**
	 * Read-and-clear: a second call returns false until the next rename.
	 */
	public boolean isNameChanged(){
		boolean result = mNameChanged;
		mNameChanged = false;
		return result;
	}
	
	public void setMacAndFwVersion(String macaddress, String fwversion){
		try {
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = jSONArray.getJSONObject(mLastSelectIndex);
			if(jSONObject != null){
				jSONObject.put("MacAddress", macaddress);
				jSONObject.put("FWVersion", fwversion);
			}
		}catch(Exception e){
			return;
		}
		

		writeConnectedCameraInfo();
		getInfoArray();
	}
	public void setFirmwareVersion(String fwversion){
		try {
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = jSONArray.getJSONObject(mLastSelectIndex);
			if(jSONObject != null){
				jSONObject.put("FWVersion", fwversion);
			}
		}catch(Exception e){
			return;
		}
		

		writeConnectedCameraInfo();
		getInfoArray();
	}
	
	/**
	 * Entries with an empty serial are skipped. Each matching entry becomes mLastSelectIndex and
	 * is updated and written. With no match, nothing is written and mLastSelectIndex is unchanged.
	 */
	public void setSSIDAndPassword(String serialNum, String newSSID, String newPW){
		try {
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = null;
			String serialNum_jSONObject;
			for(int i=0; i<jSONArray.length(); i++){
				jSONObject = jSONArray.getJSONObject(i);
				serialNum_jSONObject = jSONObject.getString("SerialNum");
				if(serialNum_jSONObject == null || serialNum_jSONObject.isEmpty()) continue;
				if(serialNum.compareTo(serialNum_jSONObject) == 0){
					mLastSelectIndex = i;
					setSSIDAndPassword(newSSID, newPW);
				}
			}
		}catch(Exception e){
			
		}
	}
	public void setSSIDAndPassword(String newSSID, String newPW){
		try {
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = jSONArray.getJSONObject(mLastSelectIndex);
			if(jSONObject != null){
				jSONObject.put("SSID", newSSID);
				jSONObject.put("Password", newPW);
			}
		}catch(Exception e){
			return;
		}
		

		writeConnectedCameraInfo();
		getInfoArray();
	}
	/**
	 * A non-empty serial selects the first matching entry without moving mLastSelectIndex; an
	 * empty one uses mLastSelectIndex. If no entry matches, nothing is changed but the file is
	 * still rewritten.
	 */
	public void setFirmwareLanguage(String serialNum, String newLang){
		try {
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = null;
			if(!serialNum.isEmpty()){
				String serialNum_jSONObject;
				for(int i=0; i<jSONArray.length(); i++){
					JSONObject candidate = jSONArray.getJSONObject(i);
					serialNum_jSONObject = candidate.getString("SerialNum");
					if(serialNum_jSONObject == null || serialNum_jSONObject.isEmpty()) continue;
					if(serialNum.compareTo(serialNum_jSONObject) == 0){
						jSONObject = candidate;
						break;
					}
				}
			} else {
				jSONObject = jSONArray.getJSONObject(mLastSelectIndex);
			}
			
			if(jSONObject != null){
				jSONObject.put("Language", newLang);
			}
		}catch(Exception e){
			return;
		}
		

		writeConnectedCameraInfo();
		getInfoArray();
	}
	public void setDMCInfo(String modelName_dmc, String fwVersion_dmc){
		try {
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = jSONArray.getJSONObject(mLastSelectIndex);
			if(jSONObject != null){
				jSONObject.put("DmcModelName", modelName_dmc);
				jSONObject.put("DmcFWVersion", fwVersion_dmc);
			}
		}catch(Exception e){
			return;
		}
		

		writeConnectedCameraInfo();
		getInfoArray();
	}
	public void removeCamera(){
		removeCamera(mLastSelectIndex);
	}
	/**
	 * mLastSelectIndex is left as is, so after removal it refers to whichever entry now sits at
	 * that position, or to none.
	 */
	public void removeCamera(int index){
		
		try{
			JSONArray infoArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			infoArray.remove(index);
		} catch(Exception e){
			return;
		}
		
		
		writeConnectedCameraInfo();
		getInfoArray();
	}
	/**
	 * Entries that fail conversion are skipped. An exception while reading stops the loop but
	 * returns what was gathered so far.
	 */
	public ArrayList<ConnectedCameraInfo> getInfoArray(){
		if(mConnectedCameraInfoArray == null) mConnectedCameraInfoArray = new ArrayList<ConnectedCameraInfo>();
		mConnectedCameraInfoArray.clear();
		
		try{
			JSONArray infoArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			
			for(int i=0; i<infoArray.length(); i++){
				ConnectedCameraInfo info = convertConnectedCameraInfo(infoArray.getJSONObject(i));
				if(info != null) mConnectedCameraInfoArray.add(info);
			}
		} catch(Exception e){
		}
		
		return mConnectedCameraInfoArray;
	}
	
	/**
	 * Writes only the persisted fields; newFwVersion and the release flags are not stored but
	 * recomputed on every read.
	 */
	private JSONObject convertJSONObject(ConnectedCameraInfo info){
		JSONObject jSONObject;
		try {
			jSONObject = new JSONObject();

			jSONObject.put("CertificationKey", info.certificationKey);
			jSONObject.put("SerialNum", info.serialNum);
			jSONObject.put("CameraName", info.cameraName);
			jSONObject.put("SSID", info.ssid);
			jSONObject.put("BTSSID", info.BTssid);
			jSONObject.put("Password", info.password);
			jSONObject.put("MacAddress", info.macAddress);
			jSONObject.put("ModelName", info.modelName);
			jSONObject.put("FWVersion", info.fwVersion);
			jSONObject.put("Language", info.language);
			jSONObject.put("DmcModelName", info.modelName_dmc);
			jSONObject.put("DmcFWVersion", info.fwVersion_dmc);
			
			return jSONObject;
		} catch (Exception e) {
			return null;
		}
	}
	
	private ConnectedCameraInfo convertConnectedCameraInfo(JSONObject jSONObject){
		try{
			String certificationKey = jSONObject.getString("CertificationKey");
			String serialNum = jSONObject.getString("SerialNum");
			String cameraName = jSONObject.getString("CameraName");
			String ssid = jSONObject.getString("SSID");
			// Entries without "BTSSID" use the SSID in its place.
			String BTSSID = jSONObject.has("BTSSID") ? jSONObject.getString("BTSSID") : ssid;
			String password = jSONObject.getString("Password");
			String macAddress = jSONObject.getString("MacAddress");
			String modelName = jSONObject.getString("ModelName");
			String fwVersion = jSONObject.getString("FWVersion");
			String language = jSONObject.getString("Language");
			// The two Dmc keys are optional, while all other keys are required; a missing required
			// key makes the whole conversion return null.
			String modelName_dmc = jSONObject.has("DmcModelName") ? jSONObject.getString("DmcModelName") : "";
			String fwVersion_dmc = jSONObject.has("DmcFWVersion") ? jSONObject.getString("DmcFWVersion") : "";
			// The secondary module's release lookup always uses this fixed language, regardless of
			// the entry's "Language" field.
			String locale = "English";
			ConnectedCameraInfo info = new ConnectedCameraInfo(certificationKey, serialNum, cameraName
					, ssid, BTSSID, password, macAddress, modelName, fwVersion, language);
			info.setDMSInfo(modelName_dmc, fwVersion_dmc, locale);
			return info;
		} catch (Exception e){
			return null;
		}
		
	}

	/**
	 * Joins lines with newlines and parses the result as one JSON object; a missing file or a
	 * parse error returns null.
	 */
	public JSONObject readConnectedCameraInfo(){
        String caminfo = mContext.getFilesDir().getAbsolutePath() + "/" + "connectedCameraInfo.json";

        try {
            FileReader fr = new FileReader(caminfo);
            BufferedReader br = new BufferedReader(fr);
            String line = "";
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            br.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
        	return null;
        }
    }

	/**
	 * Overwrites the whole file with the current document. Failures are ignored, so memory and
	 * disk can then differ.
	 */
	public void writeConnectedCameraInfo(){
        String caminfo = mContext.getFilesDir().getAbsolutePath() + "/" + "connectedCameraInfo.json";
        try {
            FileWriter fw = new FileWriter(caminfo);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(mJSONObjectInfo.toString());
            bw.close();
        } catch (Exception e) {
            return;
        }
    }
	
	/**
	 * Returns the first entry whose non-empty serial equals serialnum, or null when none matches
	 * or reading fails.
	 */
	public ConnectedCameraInfo getConnectionInfo(String serialnum){
		try {
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = null;
			String target = "";
			for(int i=0; i<jSONArray.length(); i++){
				jSONObject = jSONArray.getJSONObject(i);
				target = jSONObject.getString("SerialNum");
				if(target == null || target.isEmpty()) continue;
				if(serialnum.compareTo(target) == 0) return convertConnectedCameraInfo(jSONObject);
			}
		}catch(Exception e){}
		return null;
	}
	
	/**
	 * Matches ssid against each entry's "BTSSID", falling back to "SSID"; returns "" when nothing
	 * matches or an error occurs.
	 */
	public String getCertificationKey(String ssid){
		try {
			JSONArray jSONArray = mJSONObjectInfo.getJSONArray(CAMERA_INFO_ARRAY_NAME);
			JSONObject jSONObject = null;
			String bt = "";
			for(int i=0; i<jSONArray.length(); i++){
				jSONObject = jSONArray.getJSONObject(i);
				//fall back to 'SSID' when the entry has no 'BTSSID'
				if(jSONObject.has("BTSSID")){
					bt = jSONObject.getString("BTSSID");
				} else {
					bt = jSONObject.getString("SSID");
				}

				if(bt == null || bt.isEmpty()) continue;
				if(bt.compareTo(ssid) == 0) {
					return jSONObject.getString("CertificationKey");
				}
			}
		}catch(Exception e){}
		
		return "";
	}
	
	/**
	 * Strings longer than 32 characters are treated as encoded, decoded, and trimmed; strings of
	 * 32 characters or fewer are returned unchanged.
	 */
	private String passwordDecode(String pw){
		if(pw.length() > 32){
			PittaCrypto mPittaCrypto = new PittaCrypto();
			return mPittaCrypto.PittaDecode(pw).trim();
		}
		return pw;
	}
	
	/**
	 * For each key in newObj, an empty new value is replaced by a non-empty old one; for example,
	 * new Password "" with old "abc" gives "abc". Keys present only in oldObj are not carried
	 * over, and newObj itself is modified and returned.
	 */
	private JSONObject sumInfo(JSONObject newObj, JSONObject oldObj){
		Iterator<String> names = newObj.keys();
		while(names.hasNext()){
			String name = names.next();
			try {
				String newObjVal = newObj.getString(name);
				String oldObjVal = oldObj.has(name) ? oldObj.getString(name) : "";
				if(newObjVal.isEmpty() && !oldObjVal.isEmpty()){
					newObj.put(name, oldObjVal);
				}
			} catch (JSONException e) {
			}
		}
		return newObj;
	}
}
