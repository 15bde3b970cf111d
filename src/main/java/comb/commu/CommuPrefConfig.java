/*
 * Reads a private app file of comma-separated key/value lines and copies each pair into a
 * CommuData settings store. The context used to open the file comes from the constructor or from
 * setContext.
 */
package comb.commu;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommuPrefConfig
{
	public static final String DOWNLOADED_FILE_NAME = "commu_pref.dat";
	private static final String TAG = "CommuPrefConfig";
	private Context mContext;

    CommuPrefConfig(Context context)
    {
    	mContext = context;
    }
    
    public void setContext(Context context)
    {
    	mContext = context;
    }
    
    // reads "key,value" lines into the settings data
    public void load(String filename, CommuData settingsData)
    {
        String[] word;
        String key, value;
        
		FileInputStream in = null;
		InputStreamReader inr = null;
		BufferedReader br = null;
		try {
			in = mContext.openFileInput(filename);
			inr = new InputStreamReader(in);
			br = new BufferedReader(inr);
			
		    String readString = "";
		    // The loop ends only when readLine returns null at end of file.
		    while (true) {
				readString = br.readLine();
				if (readString != null) {
					word = readString.split(",");
					// Lines without a comma are skipped, and only the first two fields are used,
					// so "a,b,c" stores a=b. Both parts are trimmed before storing.
					if (word.length < 2) continue;
					key = word[0];
					value = word[1];
					key = key.trim();
					value = value.trim();
					if (key != null && value != null) {
						settingsData.setStringProperty("-1", key, value);
					}
				}
				if (readString == null) {
					break;
				}
		    }
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		
		try {
			if (br != null)
				br.close();
			if (inr != null)
				inr.close();
			if (in != null)
				inr.close();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
    }
}
