/*
 * Holds the data model for the communication layer: two lists of file entries, an integer status,
 * and a map of setting sections holding string values. Every setting read and write goes through
 * one section keyed "default", created on the first write, so the group argument has no effect on
 * storage. Values are wrapped in property objects keyed by name in insertion order, and writing an
 * existing name replaces its entry. The list getters return the stored lists themselves, so a
 * caller that changes a returned list changes the stored one.
 */
package comb.commu;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class CommuData 
{
	private ArrayList<FileItem> mDCIMFolders;
	private ArrayList<FileItem> mFiles;
	/**
	 * Maps section name to SettingSection; this class only ever puts the "default" key.
	 */
	private LinkedHashMap mHashMapSettings;
	private int mStatus;
	public Context mContext;

	public CommuData(Context context)
	{
		mContext = context;

		mDCIMFolders = new ArrayList<FileItem>();
		mFiles = new ArrayList<FileItem>();
		mHashMapSettings = new LinkedHashMap();
	}

	public ArrayList<FileItem> getFoldersList()
	{
		return mDCIMFolders;
	}

	public ArrayList<FileItem> getFilesList()
	{
		return mFiles;
	}

	public int getStatus()
	{
		return mStatus;
	}

	public void setStatus(int status)
	{
		mStatus = status;
	}
	
	// all properties live in the "default" section, the group name is ignored
	public String getSettingValue(String groupName, String propName)
	{
		String configValue;
		SettingProperty prop;
		SettingSection sect;

		// Null is returned both when nothing has been written yet (no section) and when this name
		// was never set.
		configValue = null;
		sect = (SettingSection) mHashMapSettings.get("default");
		if (sect != null) {
			prop = sect.getProperty(propName);

			if (prop != null) {
				configValue = prop.getPropValue();
			}
		}

		return configValue;
	}

	public void setStringProperty(String groupName, String propName, String value)
	{
		SettingSection sect;

		sect = (SettingSection) mHashMapSettings.get("default");
		if (sect == null) {
			sect = new SettingSection("default");
			mHashMapSettings.put("default", sect);
		}

		// The third argument is not read by setProperty; each call stores a new property object,
		// replacing any earlier one of the same name.
		sect.setProperty(propName, value, null);
	}
	
	/**
	 * Mutable record of one entry, with a type that is one of the four constants below; its fields
	 * stay null or 0 until setFileItem is called. As a non-static inner class it needs an
	 * enclosing CommuData instance to be created.
	 */
	public class FileItem
	{
		public static final int FOLDER = 0;
		public static final int MP4 = 1;
		public static final int THM = 2;
		public static final int ETC = 3;

		private String mParentName;
		private String mFileName;
		private String mFilePath;
		private int mFileType;

		public FileItem()
		{
		}

		public void setFileItem(String parentName, String name, String filepath, int type)
		{
			mParentName = parentName;
			mFileName = name;
			mFilePath = filepath;
			mFileType = type;
		}

		public String getFileName()
		{
			return mFileName;
		}

		public String getFilePath()
		{
			return mFilePath;
		}

		public int getFileType()
		{
			return mFileType;
		}
	}

	/**
	 * Named group of properties kept in insertion order, keyed by property name.
	 */
	private class SettingSection
	{
		private String mstrName;
		private LinkedHashMap mhmapProps;

		public SettingSection(String secName)
		{
			mstrName = secName;
			mhmapProps = new LinkedHashMap();
		}

		public String getSecName()
		{
			return mstrName;
		}

		public void setSecName(String secName)
		{
			mstrName = secName;
		}

		public void removeProperty(String propName)
		{
			if (mhmapProps.containsKey(propName) == true) {
				mhmapProps.remove(propName);
			}
		}

		public void setProperty(String propName, String strValue, String num)
		{
			mhmapProps.put(propName, new SettingProperty(propName, strValue));
		}

		/**
		 * Read-only view: later changes to the section still show through it, but callers cannot
		 * modify it.
		 */
		public Map getProperties()
		{
			return Collections.unmodifiableMap(mhmapProps);
		}

		/**
		 * Returns names in insertion order, or null rather than an empty array when the section
		 * has no properties; e.g. after setting "a" then "b", the result is {"a", "b"}.
		 */
		public String[] getPropNames()
		{
			String[] array;
			String[] propsArray;
			Iterator iterator;
			int count;

			propsArray = null;
			array = null;

			try {
				count = mhmapProps.size();

				if (count > 0) {
					propsArray = new String[count];
					iterator = mhmapProps.keySet().iterator();
					count = 0;
					while (iterator.hasNext()) {
						propsArray[count++] = (String) iterator.next();
					}

					array = propsArray;
					propsArray = null;
				}
			}
			catch (NoSuchElementException ex) {
				// ignore
			}

			return array;
		}

		public SettingProperty getProperty(String propName)
		{
			SettingProperty prop = null;

			if (mhmapProps.containsKey(propName) == true) {
				prop = (SettingProperty) mhmapProps.get(propName);
			}

			return prop;
		}

		/**
		 * Renders an INI-style block: a bracketed header line, then one name=value line per
		 * property, each ended by CRLF; a section "default" holding x=1 gives
		 * "[default]\r\nx=1\r\n".
		 */
		@Override
		public String toString()
		{
			StringBuffer buf;
			Set keys;
			Iterator iterator;

			buf = new StringBuffer();
			buf.append("[" + mstrName + "]\r\n");

			// loops props
			keys = mhmapProps.keySet();
			if (keys != null) {
				iterator = keys.iterator();
				if (iterator != null) {
					while (iterator.hasNext() == true) {
						buf.append(((SettingProperty) mhmapProps.get(iterator.next())).toString());
						buf.append("\r\n");
					}
					iterator = null;
				}
				keys = null;
			}

			return buf.toString();
		}
	}

	/**
	 * Name/value pair whose toString gives the name=value line used in section output.
	 */
	private class SettingProperty
	{
		private String mstrName;
		private String mstrValue;

		public SettingProperty(String propName, String strValue)
		{
			mstrName = propName;
			mstrValue = strValue;
		}

		public String getPropName()
		{
			return mstrName;
		}

		public String getPropValue()
		{
			return mstrValue;
		}

		public void setPropName(String propName)
		{
			mstrName = propName;
		}

		public void setPropValue(String strValue)
		{
			mstrValue = strValue;
		}

		@Override
		public String toString()
		{
			return mstrName + "=" + mstrValue;
		}
	}
}
