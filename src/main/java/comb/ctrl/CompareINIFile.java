/*
 * Grades how far a second INI file differs from an original and folds the result into one severity
 * code. compare walks every section and property of the original, grades each value the other file
 * also has through getCompareResult, and keeps the highest grade, stopping at once on
 * reboot-and-format. A grade depends on the section and property name, and for NightVision also on
 * the firmware model name passed to the constructor.
 */
package comb.ctrl;

import comb.android.etc.INIFile;

public class CompareINIFile {
	/**
	 * The numeric order of these codes is the severity ranking, because compare keeps the largest
	 * value with a plain greater-than test; a new code must be placed by value.
	 */
	public static final int INI_COMPARE_RESULT_NO_CHANGE = 0;
	public static final int INI_COMPARE_RESULT_CHANGE = 1;
	public static final int INI_COMPARE_RESULT_PAUSE = 2;
	public static final int INI_COMPARE_RESULT_REBOOT = 3;
	public static final int INI_COMPARE_RESULT_REBOOT_AND_FORMAT = 4;
	private String mFWModelName = "";
	private INIFile mOrgIniFile = null;
	private INIFile mCompareIniFile = null;

	public CompareINIFile(String modelName, INIFile org, INIFile compare) {
		mFWModelName = modelName;
		mOrgIniFile = org;
		mCompareIniFile = compare;
	}

	public int compare() {
		int compareResult;
		int result = INI_COMPARE_RESULT_NO_CHANGE;
		String[] sections = mOrgIniFile.getAllSectionNames();
		for (String section : sections) {
			String[] properties = mOrgIniFile.getPropertyNames(section);

			for (int i = 0; i < properties.length; i++) {
				String property = properties[i];
				String org = mOrgIniFile.getStringProperty(section, property);
				String compare = mCompareIniFile.getStringProperty(section,
						property);
				// properties missing from the compared file are skipped
				if (compare != null) {
					compareResult = getCompareResult(section, property, org,
							compare);

					// Reboot-and-format is the highest code, so no later property can raise it and
					// the walk stops here.
					if (compareResult == INI_COMPARE_RESULT_REBOOT_AND_FORMAT)
						return compareResult;

					// Example: properties graded CHANGE (1), PAUSE (2), CHANGE (1) leave result at
					// 2.
					if (compareResult > result)
						result = compareResult;
				}
			}

		}
		return result;
	}

	private int getCompareResult(String section, String property, String org,
			String compare) {
		// Exact, case-sensitive text comparison; equal values return NO_CHANGE without looking at
		// the section or name.
		if (org.compareTo(compare) != 0) {
			if (section.equals("Tab1")
					&& (property.equals("TimeSet")
							|| property.equals("VideoQuality")
							|| property.equals("ImageSetting") || property
								.equals("RecordTime")))
				return INI_COMPARE_RESULT_REBOOT_AND_FORMAT;
			else if (section.equals("Tab1") && property.equals("NightVision")) {
				// These model names, and any name containing "900S", get REBOOT; every other model
				// gets PAUSE.
				if (mFWModelName.compareTo("900X1") == 0
						|| mFWModelName.compareTo("900X2") == 0 
						|| mFWModelName.contains("900S") || mFWModelName.compareTo("750GPRO1") == 0
						|| mFWModelName.compareTo("750GPRO2") == 0)
					return INI_COMPARE_RESULT_REBOOT;

				return INI_COMPARE_RESULT_PAUSE;
			} else if (section.equals("Tab1")
					&& (property.equals("VCodecType") || property
							.equals("AutoParking")))
				return INI_COMPARE_RESULT_PAUSE;
			else if (section.equals("firmware") && property.equals("language")) {
				// A language change gives PAUSE only when switching to or from "Japan"; any other
				// language change falls through to CHANGE.
				if (compare.compareTo("Japan") == 0
						|| org.compareTo("Japan") == 0)
					return INI_COMPARE_RESULT_PAUSE;
			}
			return INI_COMPARE_RESULT_CHANGE;
		}

		return INI_COMPARE_RESULT_NO_CHANGE;
	}
}
