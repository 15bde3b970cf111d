/*
 * Keeps an in-memory map from a media name to its thumbnail path and a state number, and reads and
 * writes that map as a text file with one semicolon-separated line per entry. LoadDB fills the map
 * from a file and SaveDB rewrites a file from it, and both remember the path they were given. The
 * other methods query or edit the map in between. GetDB hands out the live map itself, so changes
 * made through it appear in the next save.
 */
package comb.ctrl;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

public class ThumbnailDBManager {
	/**
	 * The state of each entry is stored as given and is never checked against these two values.
	 */
	public static final int THUMBNAIL_ENABLED  = 0;
	public static final int THUMBNAIL_DISABLED = 1;
	
	/**
	 * One map value; its fields are package-visible and set directly by LoadDB and AddThumbnail.
	 */
	public class Thumbnail_data {
		String thumbnail_path;
		int thumbnail_state;
	}
	
	private HashMap<String, Thumbnail_data> mHashMap = null;
	private String db_file_path = null;
	
	ThumbnailDBManager() {
		mHashMap = new HashMap<String, Thumbnail_data>();		
	}
	
	/**
	 * Returns -1 only when the file is missing, and then leaves the map and the remembered path
	 * unchanged. Otherwise it returns 0, even if reading fails part way. Entries are added to the
	 * current map, so a name already present is overwritten and names absent from the file stay.
	 */
	public int LoadDB(String db_file_path) {
		String line;
		File mediadb_file = new File(db_file_path);
		boolean isFileExist = mediadb_file.exists();
		if (isFileExist == false) {
			return -1; 
		}
		this.db_file_path = db_file_path;
		Thumbnail_data val;		
		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new InputStreamReader(new FileInputStream(db_file_path)));
			// Each line: key;state;path
			while((line = bReader.readLine()) != null) {				
				val = new Thumbnail_data();
				// Example: "a.mp4;0;/x/a.jpg" gives the path "/x/a.jpg", and the rest, "a.mp4;0",
				// splits at its first ';' into key "a.mp4" and state 0. Because the path is taken
				// after the last ';' and the key before the first, neither can hold a ';'. A line
				// with no ';' or a non-numeric state throws; the catch below prints it, the load
				// ends there, and earlier lines stay in the map.
				val.thumbnail_path = line.substring(line.lastIndexOf(";")+1);
                line = line.substring(0, line.lastIndexOf(";"));
                String key = line.substring(0, line.indexOf(";"));
                val.thumbnail_state = Integer.parseInt(line.substring(line.indexOf(";")+1));
				mHashMap.put(key, val);
			}
			bReader.close();
		} catch( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (bReader != null) {
				try { bReader.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return 0;
	}

	/**
	 * Deletes and recreates the file, then writes each entry as name;state;path plus a newline,
	 * the layout LoadDB parses, using the platform default charset. An empty map leaves an empty
	 * file. A write error on one entry is printed and the loop goes on to the next.
	 */
	public void SaveDB(String db_file_path) {
		Iterator<String> keys = mHashMap.keySet().iterator();
		DataOutputStream dataOutStream = null;
		Thumbnail_data val;
		String name = null;
		
		if(keys == null) return;

		this.db_file_path = db_file_path;
		
		File file = new File(db_file_path);
		if(file.exists() == true) {
			file.delete();
		}
		
		try{	file.createNewFile();} 
		catch (IOException e) {e.printStackTrace();}
		
		try{dataOutStream = new DataOutputStream(new FileOutputStream(db_file_path));}
		catch (FileNotFoundException e1) {e1.printStackTrace(); return;}
		
		while(keys.hasNext()) {
			name = keys.next();
			val = mHashMap.get(name);
			if(name != null) {		
				try{
					dataOutStream.write(name.getBytes());
					// 59 and 10 are the ASCII codes of ';' and the newline.
					dataOutStream.write(59);
					dataOutStream.write((Integer.toString(val.thumbnail_state)).getBytes());
					dataOutStream.write(59);
					dataOutStream.write(val.thumbnail_path.getBytes());
					dataOutStream.write(10);
				}catch (IOException e) {e.printStackTrace();}				
				}else break;
		}	
		try {dataOutStream.close();} catch (IOException e) {e.printStackTrace();}
	}

	public String GetThumbnailPath(String name) {
		String thumbnail_path;
    	if(name == null) return null;
    	Thumbnail_data val = mHashMap.get(name);
    	if(val != null) {
    		thumbnail_path = val.thumbnail_path;
			return thumbnail_path;
    	}
		return null;
	}

	public void AddThumbnail(String name, int state, String path)
	{
    	if(name == null || path == null) return;
		Thumbnail_data val = new Thumbnail_data();
		val.thumbnail_path = path;
		val.thumbnail_state = state;
		mHashMap.put(name, val);
	}
	
	public void RemoveThumbnail(String name)
	{
		if(name != null) mHashMap.remove(name);
	}

	/**
	 * Checks only for the key; the stored state is not consulted.
	 */
	public boolean IsMediaFileExistInDB(String name) {
		return mHashMap.containsKey(name);

	}
	
	public HashMap<String, Thumbnail_data> GetDB() {
		return mHashMap;
	}
}
