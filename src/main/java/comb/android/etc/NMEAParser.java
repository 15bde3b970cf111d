/*
 * Replays an NMEA GPS log against a moving clock and exposes the latest position, speed and course
 * as floats. read_gps loads the log, from a file or a byte buffer, into per-sentence lists, and
 * keeps each GGA and RMC sentence's time stamp in a list parallel to its data. The caller then
 * sets the playback time with set_now and calls FindGPS. FindGPS finds the first GGA sentence
 * whose stamp falls in the window since its previous call and, on every other match, passes that
 * index to CallGPSFunction. CallGPSFunction reads the GGA and RMC entries at that same index,
 * filters out poor fixes and updates the fields the getters return.
 */
package comb.android.etc;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * NMEA log parser.
 */
public class NMEAParser {
	/**
	 * Time stamp that set_now(int) offsets are added to; zero means not yet taken, so the next
	 * set_now(int) copies in the first RMC stamp.
	 */
	private BigInteger m_iStarttime = new BigInteger("0");

	/**
	 * Width, in time-stamp units, of the tolerance FindGPS uses to detect clock jumps and stale
	 * matches.
	 */
	private static final BigInteger tmp_2000 = new BigInteger("2000");

	/**
	 * Counts GGA matches in FindGPS; only even counts call CallGPSFunction, so only every second
	 * match updates the fix.
	 */
	private int call_index = 0;

	String m_strSaveSpeed = "0";

	/**
	 * Must be true for CallGPSFunction to store a fix; every assignment in this class sets it
	 * true.
	 */
	boolean m_bIP = true;

	/**
	 * Last accepted fix in signed decimal degrees, with south and west negative.
	 */
	private float mLongitude = 0;
	private float mLatitude = 0;
	private float mSpeed = 0;
	private float mAngle = 0;

	/**
	 * Inclusive lower bound of the time window FindGPS searches; each FindGPS call sets it to the
	 * current time at its end.
	 */
	private BigInteger m_iPrevTimeStamp = new BigInteger("0");

	/**
	 * Stamp of the last GGA sentence FindGPS matched, or zero when there is none or it has gone
	 * stale.
	 */
	private BigInteger m_iNowTimeStamp = new BigInteger("0");

	/**
	 * Current playback time, m_iStarttime plus the last set_now(int) offset; it is the exclusive
	 * upper bound of the search window.
	 */
	private BigInteger m_iNowtime = new BigInteger("0");

	/**
	 * Each Time list holds the 13-character stamp of the sentence at the same index in its Data
	 * list. CallGPSFunction reads the GGA and RMC data lists with one shared index, so it relies
	 * on the log pairing them in order.
	 */
	private ArrayList<String> m_strGPGGATime = null;
	private ArrayList<String> m_strGPRMCTime = null;
	private ArrayList<String> m_strGPRMCData = null;
	private ArrayList<String> m_strGPGSVData = null;
	private ArrayList<String> m_strGPGSAData = null;
	private ArrayList<String> m_strGPGLLData = null;
	private ArrayList<String> m_strGPGGAData = null;

	public NMEAParser() {
		call_index = 0;
		m_strSaveSpeed = "0";
		m_bIP = true;
		m_strGPGGATime = new ArrayList<String>();
		m_strGPRMCTime = new ArrayList<String>();
		m_strGPRMCData = new ArrayList<String>();
		m_strGPGSVData = new ArrayList<String>();
		m_strGPGSAData = new ArrayList<String>();
		m_strGPGLLData = new ArrayList<String>();
		m_strGPGGAData = new ArrayList<String>();
	}

	public float get_longitude() {
		return mLongitude;
	}

	public float get_latitude() {
		return mLatitude;
	}

	/**
	 * Speed over ground from RMC field 7, in knots as NMEA 0183 defines it.
	 */
	public float get_speed() {
		return mSpeed;
	}

	/**
	 * Course over ground in degrees from true north (RMC field 8) of the last fix.
	 */
	public float get_angle() {
		return mAngle;
	}

	/**
	 * The time stamp of the log's first RMC sentence (the time set_now counts from), or "" when
	 * the log has none.
	 */
	public String getGPSFirstTime() {
		return m_strGPRMCTime.isEmpty() ? "" : m_strGPRMCTime.get(0);
	}

	/**
	 * Call after set_now(int); it moves the search window forward and may update the fix.
	 */
	public void FindGPS() {
		// Forward jump: with prev 10000 and now 15000, 12000 < 15000, so the window start becomes
		// 13000 and the matched stamp is cleared, and the skipped span is not searched.
		BigInteger _iPrev = m_iPrevTimeStamp.add(tmp_2000);
		BigInteger _iNow = m_iNowtime.subtract(tmp_2000);
		BigInteger _iBufferTime = m_iNowTimeStamp.add(tmp_2000);

		if (_iPrev.compareTo(m_iNowtime) < 0) {
			m_iPrevTimeStamp = _iNow;
			m_iNowTimeStamp = BigInteger.ZERO;
		}

		// A backward seek leaves prev above now, which would make the window empty, so the window
		// restarts the same way at now minus 2000.
		if (m_iPrevTimeStamp.compareTo(m_iNowtime) > 0) {
			m_iPrevTimeStamp = _iNow;
			m_iNowTimeStamp = BigInteger.ZERO;
		}

		String _strtime = "";
		BigInteger _itime;

		boolean _bJump = true;

		// GPGGA
		for (int i = 0; i < m_strGPGGATime.size(); i++) {
			_strtime = m_strGPGGATime.get(i);

			_itime = new BigInteger(_strtime);

			// Takes the first stamp in [prev, now); the break ignores any later match in the same
			// window.
			if (_itime.compareTo(m_iPrevTimeStamp) >= 0 && _itime.compareTo(m_iNowtime) < 0) {
				_bJump = false;
				if (call_index % 2 == 0) {
					CallGPSFunction(i);
				}
				call_index++;
				m_iNowTimeStamp = _itime;
				break;
			}
		}

		// When nothing matched and more than 2000 units have passed since the last matched stamp,
		// that stamp is reset to zero.
		if (_bJump == true && m_iNowtime.compareTo(_iBufferTime) > 0
				&& m_iNowTimeStamp.compareTo(BigInteger.ZERO) != 0) {
			m_iNowTimeStamp = BigInteger.ZERO;

		}

		// The next call's window starts where this one ended.
		m_iPrevTimeStamp = m_iNowtime;

	}

	/**
	 * Sets the playback time as an offset from the first RMC stamp; for example, a start of
	 * 1000000 and iValue 2500 give now 1002500. It does nothing while no RMC sentence is loaded.
	 */
	public void set_now(int iValue) {

		if (m_strGPRMCTime.size() > 0) {
			if (m_iStarttime.compareTo(BigInteger.valueOf(0)) == 0) {
				String _strtime = m_strGPRMCTime.get(0);
				BigInteger _istarttime = new BigInteger(_strtime);
				m_iStarttime = _istarttime;
			}
			String _strBuffer = String.format("%d", iValue);
			BigInteger _inow = new BigInteger(_strBuffer);
			m_iNowtime = m_iStarttime.add(_inow);
		}
	}

	/**
	 * Sets only the start stamp; m_iNowtime stays unchanged until the next set_now(int), which
	 * then counts from this value unless it is zero.
	 */
	public void set_now(BigInteger iValue) {
		m_iStarttime = iValue;
	}

	/***
	 * Updates latitude, longitude and speed from the GGA/RMC sentences at the given index.
	 *****/
	public void CallGPSFunction(int numbertime) {

		int i = 0;

		String value = "";
		BigInteger tmp_value;

		String speed = "";
		String fix = "";
		String time = "";
		String cent_la = "";
		String cent_long = "";
		String east_west = "";
		String north_south = "";
		String fcheck = "";
		int ncheck = 0;
		boolean check = false;

		double degree = 0;
		double minute = 0;
		String deg = "";
		String min = "";
		String tmp = "";
		int index = 0;
		double longitude = 0;
		double latitude = 0;
		double longMinute = 0;

		for (i = 0; i < m_strGPRMCTime.size(); i++) {
			value = m_strGPRMCTime.get(i);
			tmp_value = new BigInteger(value);
			if ((tmp_value).compareTo(m_iPrevTimeStamp) >= 0 && tmp_value.compareTo(m_iNowtime) < 0) {
				break;
			}
		}

		// An index of -1 stops before any data is read.
		if (numbertime == -1) {
			Log.d("NMEAParser", "numbertime       " + numbertime);
			return;
		}

		int pggsize = m_strGPGGAData.size();
		int prmcsize = m_strGPRMCData.size();

		Log.d("NMEAParser", "pggsize   " + pggsize + "   " + prmcsize + "   " + numbertime);

		if (pggsize > 0 && prmcsize > 0) {
			// The index must be valid in both data lists, otherwise the fix is left unchanged.
			if (pggsize <= numbertime || prmcsize <= numbertime) {
				return;
			}

			String GPGGA = m_strGPGGAData.get(numbertime);
			String GPRMC = m_strGPRMCData.get(numbertime);

			// A '[' anywhere in the GGA entry makes the fix be rejected further down.
			check = GPGGA.contains("[");
			Log.d("NMEAParser", "CallGPSFunction");

			// GetItem counts the sentence id as field 0, so RMC field 2 is status, 7 is speed and
			// 8 is course.
			speed = this.GetItem(7, GPRMC, "_");
			String course = this.GetItem(8, GPRMC, "_");

			value = this.GetItem(2, GPRMC, "_");

			// Only an active 'A' status is used; any other status leaves the stored fix as it was.
			if (value.compareTo("A") == 0 || value.compareTo("a") == 0) {

				// GGA fields: 2 and 3 are latitude and hemisphere, 4 and 5 longitude and
				// hemisphere, 6 fix quality, 7 satellites in use, 8 horizontal dilution.
				cent_la = this.GetItem(2, GPGGA, "_");
				cent_long = this.GetItem(4, GPGGA, "_");
				north_south = this.GetItem(3, GPGGA, "_");
				east_west = this.GetItem(5, GPGGA, "_");
				fix = this.GetItem(6, GPGGA, "_");

				time = this.GetItem(7, GPGGA, "_");

				fcheck = this.GetItem(8, GPGGA, "_");
				float f_check = Float.valueOf(fcheck);

				if (!(fix.compareTo("0") == 0)) {

					// A dilution above 3.5 counts as too imprecise, and the previous fix is kept.
					if (f_check > 3.5F) {
						Log.d("NMEAParser", "fcheck > 3.5    " + f_check);
						return;
					}

					// Split "ddmm.mmmm" into degrees and minutes
					index = cent_la.indexOf(".");
					// For "4807.038": index is 4, sub_c is "4807", sub_d is ".038" and tt is "07",
					// giving deg "48" and min "07.038".
					String sub_c = cent_la.substring(0, index);
					String sub_d = cent_la.substring(index, cent_la.length());
					String tt = sub_c.substring(sub_c.length() - 2, sub_c.length());
					cent_la = tt + sub_d;
					sub_c = sub_c.substring(0, sub_c.length() - 2);
					deg = sub_c;
					min = cent_la;

					// Same split for the longer longitude: "01131.000" gives degrees "011" and
					// minutes "31.000".
					index = cent_long.indexOf(".");
					sub_c = cent_long.substring(0, index);
					sub_d = cent_long.substring(index, cent_long.length());
					tt = sub_c.substring(sub_c.length() - 2, sub_c.length());
					cent_long = tt + sub_d;
					sub_c = sub_c.substring(0, sub_c.length() - 2);
					tmp = sub_c;
					degree = Double.parseDouble(deg);
					minute = Double.parseDouble(min);
					longitude = Double.parseDouble(tmp);
					longMinute = Double.parseDouble(cent_long);

					// Satellite count; the check below needs at least 3.
					ncheck = (int) Double.parseDouble(time);
				}
				// Degrees plus minutes over 60: 48 + 7.038/60 = 48.1173 and 11 + 31/60 = 11.5167.
				latitude = (degree + (minute / 60));
				longitude = (longitude + (longMinute / 60));

				// Rejects empty coordinates, fewer than 3 satellites, fix quality other than 1
				// (GPS) or 2 (DGPS), values above 1000 and bracketed entries.
				if (cent_la.compareTo("") == 0 || cent_long.compareTo("") == 0 || ncheck < 3
						|| !(fix.compareTo("1") == 0 || fix.compareTo("2") == 0) || latitude > 1000
						|| longitude > 1000 || check) {
					return;
				}

				String sla = Double.toString(latitude);
				String slong = Double.toString(longitude);

				if ((fix.compareTo("1") == 0 || fix.compareTo("2") == 0) && m_bIP) {
					// Any hemisphere other than "N" or "E", an empty field included, makes the
					// value negative.
					if (north_south.compareTo("N") != 0)
						sla = "-" + sla;

					if (east_west.compareTo("E") != 0)
						slong = "-" + slong;

					mLatitude = Float.valueOf(sla);
					mLongitude = Float.valueOf(slong);
					mSpeed = Float.valueOf(speed);
					// A receiver standing still may leave the course empty; the last one stays.
					if (!course.isEmpty())
						mAngle = Float.valueOf(course);

				} else if (fix.compareTo("0") == 0) {
					mLatitude = 0;
					mLongitude = 0;
					mSpeed = 0;
					mAngle = 0;
				}
			}
		}
	}

	// Returns the field at position cnt of a delimited string.
	String GetItem(int cnt, String stspGPSData, String stcDeli) {
		int k = 0;
		String _stData;
		int _iStart = 0;
		int _iEnd = 0;

		// Field 0 is everything before the first delimiter, which is the sentence id.
		if (cnt == 0) {
			_iStart = stspGPSData.indexOf(stcDeli, 0);
			_stData = stspGPSData.substring(0, _iStart);
			return _stData;
		}

		// Each pass moves to the next pair of delimiters. For "$GPRMC_123519_A_" and cnt 2, they
		// end at the second and third underscores (13 and 15), so the code keeps 15-13-1 = 1
		// character, "A".
		for (k = 0; k < cnt; k++) {
			_iStart = stspGPSData.indexOf(stcDeli, _iEnd);
			_iEnd = stspGPSData.indexOf(stcDeli, _iStart + 1);
		}

		_stData = stspGPSData.substring(_iStart + 1);

		_stData = _stData.substring(0, _iEnd - _iStart - 1);

		return _stData;
	}

	/***
	 * Reads a GPS log file.
	 *******/
	public void read_gps(String strfile) {
		FileInputStream in = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		File file;
		file = new File(strfile);
		String string = "";
		String GP = "";
		String _strTime = "";

		m_iPrevTimeStamp = new BigInteger("0");

		m_iNowTimeStamp = new BigInteger("0");

		m_iNowtime = new BigInteger("0");

		call_index = 0;
		m_strSaveSpeed = "0";
		m_bIP = true;

		if (m_strGPGGATime.size() > 0) {
			m_strGPGGATime.clear();
		}

		if (m_strGPRMCTime.size() > 0) {
			m_strGPRMCTime.clear();
		}

		if (m_strGPRMCData.size() > 0) {
			m_strGPRMCData.clear();
		}

		if (m_strGPGSVData.size() > 0) {
			m_strGPGSVData.clear();
		}

		if (m_strGPGSAData.size() > 0) {
			m_strGPGSAData.clear();
		}

		if (m_strGPGLLData.size() > 0) {
			m_strGPGLLData.clear();
		}

		if (m_strGPGGAData.size() > 0) {
			m_strGPGGAData.clear();
		}

		try {
			in = new FileInputStream(file);
			bis = new BufferedInputStream(in);

			dis = new DataInputStream(bis);

			isr = new InputStreamReader(dis);
			br = new BufferedReader(isr);

			while ((string = br.readLine()) != null) {
				if (string.compareTo("") == 0) {
					continue;
				}
				try {
					// Each line must hold a 13-character stamp at positions 1 to 13, which later
					// has to parse as an integer, and the sentence from position 15 on; shorter
					// lines are skipped.
					_strTime = string.substring(1, 14);
					GP = string.substring(15);
				} catch (StringIndexOutOfBoundsException e) {
					continue;
				}

				// These checks do not exclude each other, so a line naming two sentence types is
				// stored in both lists.
				if (GP.contains("GPGSV")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					// The trailing underscore gives the last field a closing delimiter, which
					// GetItem needs to find its end.
					String tmp = GP + "_";
					m_strGPGSVData.add(tmp);
				}

				if (GP.contains("GPGSA")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPGSAData.add(tmp);
				}

				if (GP.contains("GPRMC")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPRMCData.add(tmp);
					// Adding the stamp next to the data keeps the two lists' indexes paired.
					m_strGPRMCTime.add(_strTime);
				}

				if (GP.contains("GPGGA")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPGGAData.add(tmp);
					m_strGPGGATime.add(_strTime);
				}

				if (GP.contains("GPGLL")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPGLLData.add(tmp);
				}

			}

			dis.close();
			bis.close();
			in.close();

		} catch (FileNotFoundException e) {
			Log.d("NMEAParser", "FileNotFoundException    " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("NMEAParser", "IOException    " + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (dis != null)
					dis.close();
				if (bis != null)
					bis.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the first buflen bytes of the buffer the same way as the file version, decoding them
	 * with the platform default charset.
	 */
	public void read_gps(byte[] stByteData, int buflen) {
		String string = "";
		String GP = "";
		String _strTime = "";

		m_iPrevTimeStamp = new BigInteger("0");

		m_iNowTimeStamp = new BigInteger("0");

		m_iNowtime = new BigInteger("0");

		call_index = 0;
		m_strSaveSpeed = "0";
		m_bIP = true;

		if (m_strGPGGATime.size() > 0) {
			m_strGPGGATime.clear();
		}

		if (m_strGPRMCTime.size() > 0) {
			m_strGPRMCTime.clear();
		}

		if (m_strGPRMCData.size() > 0) {
			m_strGPRMCData.clear();
		}

		if (m_strGPGSVData.size() > 0) {
			m_strGPGSVData.clear();
		}

		if (m_strGPGSAData.size() > 0) {
			m_strGPGSAData.clear();
		}

		if (m_strGPGLLData.size() > 0) {
			m_strGPGLLData.clear();
		}

		if (m_strGPGGAData.size() > 0) {
			m_strGPGGAData.clear();
		}

		ByteArrayInputStream in = null;
		BufferedReader br = null;
		try {
			in = new ByteArrayInputStream(stByteData, 0, buflen);
			InputStreamReader isr = new InputStreamReader(in);
			br = new BufferedReader(isr);

			while ((string = br.readLine()) != null) {
				if (string.compareTo("") == 0) {
					continue;
				}
				try {
					_strTime = string.substring(1, 14);
					GP = string.substring(15);
				} catch (StringIndexOutOfBoundsException e) {
					continue;
				}

				if (GP.contains("GPGSV")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPGSVData.add(tmp);
				}

				if (GP.contains("GPGSA")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPGSAData.add(tmp);
				}

				if (GP.contains("GPRMC")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPRMCData.add(tmp);
					m_strGPRMCTime.add(_strTime);
				}

				if (GP.contains("GPGGA")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPGGAData.add(tmp);
					m_strGPGGATime.add(_strTime);
				}

				if (GP.contains("GPGLL")) {
					GP = GP.replace("\n", "");
					GP = GP.replace(",", "_");
					String tmp = GP + "_";
					m_strGPGLLData.add(tmp);
				}

			}

		} catch (FileNotFoundException e) {
			Log.d("NMEAParser", "FileNotFoundException    " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("NMEAParser", "IOException    " + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
