/*
 * Decodes a stream of fixed 48-byte GPS records into a time-indexed list of fixes, then during
 * playback picks the fix that falls in the time window since the previous query. Either read_gps
 * overload clears all state and hands each whole record to parseLiveGpsData. That method filters
 * out invalid or imprecise fixes and appends the rest to two parallel lists: timestamps in
 * m_GPSTime and position data in m_GPSDate. A caller then sets the playback offset with set_now
 * and calls FindGPS, after which the getters return the selected fix; set_now does nothing until a
 * read has stored at least one fix.
 */
package comb.ctrl;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class LiveGpsParser {

    /**
     * Lower bound of FindGPS's search window; after each call it becomes the current playback
     * time, so the next call only looks at fixes newer than the last query.
     */
    private BigInteger m_iPrevTimeStamp = new BigInteger("0");
    /**
     * Timestamp of the last fix FindGPS matched, or zero after a jump or once no fix has been
     * found for more than 2000 units past it.
     */
    private BigInteger m_iNowTimeStamp = new BigInteger("0");
    /**
     * Absolute playback time: the first stored timestamp plus the offset given to set_now.
     */
    private BigInteger m_iNowtime = new BigInteger("0");
    /**
     * Window width in timestamp units, used both to limit how far back a jump searches and to
     * decide when to forget the last match.
     */
    private  static final BigInteger tmp_2000 = new BigInteger("2000");

    /**
     * m_GPSTime and m_GPSDate are parallel: index i of each comes from the same packet, because
     * both are appended together only after a packet passes every filter.
     */
    private  ArrayList<BigInteger> m_GPSTime;
    private ArrayList<liveGPSData> m_GPSDate;

    /**
     * Counts FindGPS matches since the last read.
     */
    private int call_index = 0;


    private float mLongitude = 0.0f;
    private float mLatitude = 0.0f;
    private float mSpeed = 0.0f;
    private float mAngle = 0.0f;

    /**
     * Scratch buffers overwritten for every packet: mLiveGpsDataArray holds the 44-byte payload
     * and mGpsTimeStamp its first 8 bytes.
     */
    byte[] mLiveGpsDataArray = new byte[44];
    byte[] mGpsTimeStamp = new byte[8];

    public LiveGpsParser()
    {
        call_index = 0;
        m_GPSTime = new ArrayList<BigInteger>();
        m_GPSDate = new ArrayList<liveGPSData>();
    }

    /**
     * The getters return the fix chosen by the latest FindGPS call that found a match, keep their
     * old values when a call finds nothing, and start at zero.
     */
    public float get_longitude()
    {
        return  mLongitude;
    }

    public float get_latitude()
    {
        return  mLatitude;
    }

    public float get_speed()
    {
        return  mSpeed;
    }
    public float get_angle()
    {
        return  mAngle;
    }

    /**
     * Selects the first stored fix, in list order, whose timestamp t satisfies prev <= t < now,
     * and copies it into the getter fields; the scan is linear over all fixes.
     */
    public void FindGPS()
    {
        BigInteger calPrevTmpTime = m_iPrevTimeStamp.add(tmp_2000);
        BigInteger calNowTmpTime = m_iNowtime.subtract(tmp_2000);
        BigInteger calNowTmpTime2000 =  m_iNowTimeStamp.add(tmp_2000);

        // If playback jumped forward by more than 2000 units, the window is narrowed to the last
        // 2000; e.g. prev 1000 and now 5000 give prev 3000, so the search covers [3000, 5000).
        if( calPrevTmpTime.compareTo(m_iNowtime) < 0 )
        {
            m_iPrevTimeStamp = calNowTmpTime;
            m_iNowTimeStamp = BigInteger.ZERO;

        }

        //reverse compare
        //this need to rewind.
        if(m_iPrevTimeStamp.compareTo(m_iNowtime) > 0)
        {
            // When playback moved backwards, e.g. prev 5000 and now 1000, the window becomes
            // [-1000, 1000), so fixes just before the new position can still be found.
            m_iPrevTimeStamp = calNowTmpTime;
            m_iNowTimeStamp = BigInteger.ZERO;
        }


        boolean  not_found = true;
        for(int i=0; i < m_GPSTime.size(); i ++)
        {
            BigInteger  tmp = m_GPSTime.get(i);
            if((tmp.compareTo(m_iPrevTimeStamp) >= 0) && ( tmp.compareTo(m_iNowtime) < 0 ) )
            {
                liveGPSData  gpsData = m_GPSDate.get(i);
                mLatitude = gpsData.lat;
                mLongitude = gpsData.lon;
                mSpeed = gpsData.speed;
                mAngle = gpsData.angle;
                call_index++;
                not_found = false;

                // Remembering the match lets the reset below drop it once playback runs more than
                // 2000 units past it.
                m_iNowTimeStamp = tmp;
                break;
            }
        }

        // calNowTmpTime2000 was computed from the match remembered before this call, so the reset
        // fires only when nothing new was found and playback is more than 2000 units past that
        // earlier match.
        if(not_found &&  (m_iNowtime.compareTo(calNowTmpTime2000) > 0) && (m_iNowTimeStamp.compareTo(BigInteger.ZERO) != 0))
        {
            m_iNowTimeStamp = BigInteger.ZERO;
        }
        // The next call searches starting from here.
        m_iPrevTimeStamp = m_iNowtime;

    }

    /**
     * Converts a playback offset into absolute time relative to the first stored fix; e.g. first
     * timestamp 70000 and now 1500 give 71500. With no stored fixes, m_iNowtime keeps its previous
     * value.
     */
    public void set_now( int now)
    {
        if(m_GPSTime.size() > 0)
        {
            BigInteger is_now = m_GPSTime.get(0) ;
            String tmp = String.format("%d",now);
            BigInteger add_now = new BigInteger(tmp);
            m_iNowtime = is_now.add(add_now);
        }
    }
    /**
     * Loads fixes from a file of back-to-back 48-byte records, replacing anything loaded before. A
     * missing file or a read error is logged under the tag NMEAParser and keeps whatever was
     * parsed before the failure.
     */
    public void read_gps( String gpsPath )
    {
        m_iPrevTimeStamp = new BigInteger("0");
        m_iNowTimeStamp = new BigInteger("0");
        m_iNowtime = new BigInteger("0");
        call_index = 0;


        if(m_GPSDate.size() > 0)
            m_GPSDate.clear();

        if(m_GPSTime.size() > 0)
            m_GPSTime.clear();


        File id = new File(gpsPath);
        FileInputStream fis = null;
        // Each record is a 4-byte prefix, which is skipped, followed by a 44-byte payload.
        final int packetSize = 44  + 4;
        byte[] packetData = new byte[packetSize];


        try
        {
            fis = new FileInputStream(id);
            // Reading stops at the first read that doesn't return a full record, which includes
            // end of file and a trailing partial record.
            while (fis.read(packetData, 0, packetSize) == packetSize)
            {

                parseLiveGpsData(packetSize - 4 , packetData);
            }
        }
        catch (FileNotFoundException e)
        {
            Log.d("NMEAParser", "FileNotFoundException    " + e.toString());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.d("NMEAParser", "IOException    " + e.toString());
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {

                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works like the file overload but reads the first data_len bytes of data; e.g. data_len 100
     * yields two records and ignores the last 4 bytes.
     */
    public void read_gps( byte[] data, int data_len )
    {
        m_iPrevTimeStamp = new BigInteger("0");
        m_iNowTimeStamp = new BigInteger("0");
        m_iNowtime = new BigInteger("0");
        call_index = 0;

        if(m_GPSDate.size() > 0)
            m_GPSDate.clear();

        if(m_GPSTime.size() > 0)
            m_GPSTime.clear();

        final int packetSize = 44  + 4;
        byte[] packetData = new byte[packetSize];
        try
        {
            ByteArrayInputStream istemp = new ByteArrayInputStream(data, 0, data_len);
            for (int idx = 0; idx < data_len; idx += packetSize)
            {
                // a trailing partial packet is not parsed
                if (istemp.read(packetData, 0, packetSize) != packetSize)
                {
                    break;
                }
                parseLiveGpsData(packetSize - 4, packetData);
            }
            istemp.close();
        }
        catch (IOException e)
        {
            Log.d("NMEAParser", "IOException    " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Decodes one 44-byte payload and appends it only if it passes, in order: validity letter not
     * V, fix quality not 0, coordinates not all zero, HDOP at most 3.5, fix quality 1 or 2, and
     * both decimal degrees at most 1000. Any other packetSize is ignored.
     */
    private void parseLiveGpsData(int packetSize, byte[] packetData)
    {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat twoDForm = new DecimalFormat("0000", otherSymbols);
        if (packetSize == 44)
        {
            // The payload starts after the 4-byte record prefix.
            System.arraycopy(packetData, 4, mLiveGpsDataArray, 0, packetSize);
            System.arraycopy(mLiveGpsDataArray, 0, mGpsTimeStamp, 0, 8);
            ByteArrayToLong(mGpsTimeStamp, 1);
            int gnssLatDeg = 0, gnssLatMin = 0;
            int gnssLonDeg = 0, gnssLonMin = 0;
            int gnssSpeed = 0, gnssSpeedD = 0;
            int gnssAngle = 0, gnssAngleD = 0;


            // Payload offsets, each number a big-endian unsigned 16-bit value: 16-19 latitude, 20
            // N/S letter, 21-24 longitude, 25 E/W letter, 26-29 speed, 30-33 angle, 34 fix quality
            // digit, 35 validity letter, 36-39 HDOP.
            gnssLatDeg = ((mLiveGpsDataArray[16] & 0xFF) << 8) | (mLiveGpsDataArray[17] & 0xFF); // 16, 17
            gnssLatMin = ((mLiveGpsDataArray[18] & 0xFF) << 8) | (mLiveGpsDataArray[19] & 0xFF); // 18, 19

            gnssLonDeg = ((mLiveGpsDataArray[21] & 0xFF) << 8)
                    | (mLiveGpsDataArray[22] & 0xFF);
            gnssLonMin = ((mLiveGpsDataArray[23] & 0xFF) << 8)
                    | (mLiveGpsDataArray[24] & 0xFF);

            gnssSpeed = ((mLiveGpsDataArray[26] & 0xFF) << 8)
                    | (mLiveGpsDataArray[27] & 0xFF);
            gnssSpeedD = ((mLiveGpsDataArray[28] & 0xFF) << 8)
                    | (mLiveGpsDataArray[29] & 0xFF);

            gnssAngle = ((mLiveGpsDataArray[30] & 0xFF) << 8)
                    | (mLiveGpsDataArray[31] & 0xFF);
            gnssAngleD = ((mLiveGpsDataArray[32] & 0xFF) << 8)
                    | (mLiveGpsDataArray[33] & 0xFF);

            // The 0000 pattern zero-pads the minute fraction, so 56 becomes 0056.
            String gnssLat = gnssLatDeg + "." + twoDForm.format(gnssLatMin); // NDDMM.MMMM
            String gnssLon = gnssLonDeg + "." + twoDForm.format(gnssLonMin); // EDDDMM.MMMM

            // Integer and fraction parts are joined as written, so 12 and 5 give 12.5.
            float ns_Speed = Float.parseFloat(gnssSpeed + "." + gnssSpeedD);
            float ns_angle = Float.parseFloat(gnssAngle  + "." + gnssAngleD);

            byte inValid[] = new byte[1];
            System.arraycopy(mLiveGpsDataArray, 35, inValid, 0, 1);
            String fValid = new String(inValid);
            if( fValid.compareToIgnoreCase("V") == 0)
                return;

            byte fixQual[] = new byte[1];
            System.arraycopy(mLiveGpsDataArray, 34, fixQual, 0, 1);
            String gpsFixQual = new String(fixQual);
            if (gpsFixQual.compareTo("0") == 0)
                return;

            if (gnssLatDeg == 0 && gnssLatMin == 0 && gnssLonDeg == 0
                    && gnssLonMin == 0)
                return;

            int gnssHdopInt = ((mLiveGpsDataArray[36] & 0xFF) << 8)
                    | (mLiveGpsDataArray[37] & 0xFF);
            int gnssHdopIntD = ((mLiveGpsDataArray[38] & 0xFF) << 8)
                    | (mLiveGpsDataArray[39] & 0xFF);

            // For example, 3 and 6 give 3.6, which exceeds 3.5 and drops the packet.
            String gnssHdop = gnssHdopInt + "." + gnssHdopIntD;
            Float fgnssHdop = Float.valueOf(gnssHdop);
            if (fgnssHdop > 3.5f)
                return;

            try
            {
                // The degree field packs degrees and whole minutes as DDMM; e.g. 3733 with
                // fraction 1234 gives 37 degrees and 33.1234 minutes, so 37 + 33.1234/60 ≈
                // 37.552057.
                String tmp_lad_deg_string = Integer.toString(gnssLatDeg / 100);
                String tmp_lad_deg_min_string = Integer.toString(gnssLatDeg % 100) + "." + twoDForm.format(gnssLatMin);

                String tmp_lon_deg_string = Integer.toString(gnssLonDeg / 100);
                String tmp_lon_deg_min_string = Integer.toString(gnssLonDeg % 100) + "." + twoDForm.format(gnssLonMin);

                double gnssLatDeg_double = Double.parseDouble(tmp_lad_deg_string);
                double gnssLatMin_double = Double.parseDouble(tmp_lad_deg_min_string);
                double gnssLonDeg_double = Double.parseDouble(tmp_lon_deg_string);
                double gnssLonMin_double = Double.parseDouble(tmp_lon_deg_min_string);

                double Latitude = gnssLatDeg_double + (gnssLatMin_double/60);
                double Longitude = gnssLonDeg_double + (gnssLonMin_double/60);

                if ((gnssLat.compareTo("") == 0) || (gnssLon.compareTo("") == 0)) {
                    return;
                }
                if ((gpsFixQual.compareTo("1") == 0) || (gpsFixQual.compareTo("2") == 0)) {
                    if (Latitude > 1000) {
                        return;
                    }
                    else if (Longitude > 1000) {
                        return;
                    }
                }
                else {
                    return;
                }

                String strLatitude = Double.toString(Latitude);
                String strLongitude = Double.toString(Longitude);

                byte ch_ns[] = new byte[1];
                System.arraycopy(mLiveGpsDataArray, 20, ch_ns, 0, 1);
                // Any letter other than N makes the latitude negative.
                if (new String(ch_ns).compareTo("N") != 0) // south
                    strLatitude = "-" + strLatitude;

                float _mLatitude;
                try
                {
                    _mLatitude = Float.valueOf(strLatitude);
                }
                catch (NumberFormatException e)
                {
                    return;
                }

                byte ch_ew[] = new byte[1];
                System.arraycopy(mLiveGpsDataArray, 25, ch_ew, 0, 1);
                // Any letter other than E makes the longitude negative.
                if (new String(ch_ew).compareTo("E") != 0) // west
                    strLongitude = "-" + strLongitude;

                float _mLongitude;
                try
                {
                    _mLongitude = Float.valueOf(strLongitude);
                }
                catch (NumberFormatException e)
                {
                    return;
                }

                // The timestamp is the first 8 payload bytes read as a signed big-endian number;
                // it and the fix are appended together to keep the two lists aligned.
                BigInteger gpsTime = new BigInteger(mGpsTimeStamp);
                m_GPSTime.add(gpsTime);
                liveGPSData liveInsert = new liveGPSData(_mLatitude, _mLongitude, ns_Speed, ns_angle  );
                m_GPSDate.add(liveInsert);


            } catch (NumberFormatException e)
            {
                // packets with malformed coordinates are skipped
            }
        }
    }

    /**
     * Right-aligns the input into 8 bytes, zero-padding on the left or keeping only the last 8
     * bytes, then reads a long; e.g. three bytes a, b, c become 00 00 00 00 00 a b c. A bigEndian
     * of 0 selects little-endian, and any other value selects big-endian.
     */
    public long ByteArrayToLong(byte[] byte_mGpsTimeStamp, int bigEndian)
    {

        ByteBuffer buf = ByteBuffer.allocate(8);

        byte[] new_mGpsTimeStamp = new byte[8];

        for(int i = 0; i<8; i++)
        {
            if (byte_mGpsTimeStamp.length + i < 8)
                new_mGpsTimeStamp[i] = 0x00;
            else
                new_mGpsTimeStamp[i] = byte_mGpsTimeStamp[byte_mGpsTimeStamp.length
                        + i - 8];
        }
        buf = ByteBuffer.wrap(new_mGpsTimeStamp);
        if (bigEndian == 0)
            buf.order(ByteOrder.LITTLE_ENDIAN);
        else
            buf.order(ByteOrder.BIG_ENDIAN);

        return buf.getLong();
    }

    /**
     * One accepted fix in signed decimal degrees, with speed and angle as decoded from the packet.
     */
    class liveGPSData
    {
        public float lat = 0.0f;
        public float lon = 0.0f;
        public float speed =0.0f;
        public float angle =0.0f;


        liveGPSData( float lat, float lon , float speed, float angle)
        {
            this.lat = lat;
            this.lon = lon;
            this.speed = speed;
            this.angle = angle;

        }
    }
}
