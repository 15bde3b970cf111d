/*
 * Locates data sections inside an MP4 byte array and reports where they sit, without copying
 * anything. Every public extractor first requires an ftyp box at offset 0 followed by a free box.
 * It then steps only past the free box's 8-byte header and walks the boxes nested in its payload,
 * each framed by a big-endian size that includes its own 8-byte header. Results come back as
 * ExtractInfo sizes and offsets into the same array, with -1 for a rejected header. MP4ExtractAll
 * also parses a cprt box as JSON through parsingCprtData, which passes its findings back through
 * the two instance fields that MP4ExtractAll resets before the walk.
 */
package comb.ctrl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class MP4ExtractManager {
    /**
     * Set by parsingCprtData during MP4ExtractAll and copied into that call's result; true only
     * when the cprt payload parsed as a JSON object.
     */
    boolean mIsHaveCprtData = false;        // JSON Data
    /**
     * Value of the "GPS" key in the cprt JSON, or 0 when the key, the box or valid JSON is absent.
     */
    int mIsRecordedGpsData = 0;             // JSON Data
    
    /**
     * Stored in ExtractInfo to tell which box the GPS offsets came from: 'gps ' boxes give NORMAL
     * (0), 'gps2' boxes give LIVE (1).
     */
    public static int GPS_DATA_TYPE_NORMAL = 0;
    public static int GPS_DATA_TYPE_LIVE = 1;
    
    // Constructor
    public MP4ExtractManager() {
        
    }
    
    // Finds the GPS, thumbnail and cprt boxes of an MP4 file
    public ExtractInfo MP4ExtractAll(byte[] b, int file_size) {
        int extractResult = 0;        
        int pos = 0, uint32_size;
        int extract_size_gps = 0, extract_offset_gps = 0;
        // No 3GF search happens in this method, so these stay 0 in the result.
        int extract_size_3gf = 0, extract_offset_3gf = 0;
        int extract_size_thumb = 0, extract_offset_thumb = 0;
        boolean extract_gps_value = false;
        int gpsDataType = GPS_DATA_TYPE_NORMAL;
        
        // Parsing File Structure
        uint32_size = GetUINT32(b, pos);
        // Box types are compared as packed ints, e.g. BOX_TYPE('f','t','y','p') is 0x66747970.
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 't', 'y', 'p'))
            return new ExtractInfo(-1);
        
        // Skips the whole ftyp box by its declared size; a size reaching file_size means nothing
        // follows it.
        pos += uint32_size;
        if (pos >= file_size)
            return new ExtractInfo(-1);
        
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 'r', 'e', 'e'))
            return new ExtractInfo(-1);
        
        // Only the free box's 8-byte header is skipped, so the walk below reads the boxes nested
        // inside its payload rather than the next top-level box.
        pos += 8;
        // Reset so a file without a cprt box does not report the previous call's values.
        mIsHaveCprtData = false;
        mIsRecordedGpsData = 0;
        boolean isHaveThumbnail = false;
        boolean isHaveGpsSize = false;
        while (pos < file_size) {
            uint32_size = GetUINT32(b, pos);
            int box_type = GetUINT32(b, pos + 4);
            // Size 0, which GetUINT32 returns past the end of the array, ends the walk, as does
            // any size too small to hold a payload; this also stops sizes of 0x80000000 or more,
            // which read as negative ints, and keeps pos moving forward on every pass.
            if(uint32_size <= 8)
                break;
            
            if (box_type == BOX_TYPE('c', 'p', 'r', 't')) {
                // The payload after the 8-byte header is handed over whole as JSON text.
                parsingCprtData(b, uint32_size - 8, pos + 8);
            }
            else if (box_type == BOX_TYPE('t', 'h', 'u', 'm')) {
                // The thumbnail's length is the first four payload bytes and its data follows
                // them, so the offset is 12 bytes past the box start.
                extract_size_thumb = GetUINT32(b, pos + 8);
                extract_offset_thumb = pos + 12;
                isHaveThumbnail = true;
            }
            else if (box_type == BOX_TYPE('g','p','s',' ') || box_type == BOX_TYPE('g','p','s','2')) {
                // Each later GPS box overwrites the earlier one's type, offset and size, so the
                // last GPS box in the walk wins.
                if (box_type == BOX_TYPE('g','p','s',' ')) {
                    gpsDataType = GPS_DATA_TYPE_NORMAL;
                } else {
                    gpsDataType = GPS_DATA_TYPE_LIVE;
                }
                
                // GPS text starts at '[' and ends at the first null byte after it
                int i = 0, sbracket = 8;
                extract_gps_value = false;
                isHaveGpsSize = false;
                // -1 marks that no '[' has been seen yet; it becomes the '[' position or is reset
                // to 0 below.
                extract_offset_gps = -1;
                // The scan limit is size + 8 bytes from the box start and is also cut at the array
                // end, so a missing terminator leaves isHaveGpsSize false.
                for(i=sbracket; i<uint32_size + 8 && pos + i < b.length; i++)
                {
                    if(b[pos + i] == '[' && extract_gps_value == false){
                        extract_gps_value = true;
                        extract_offset_gps = pos + i;
                    }else if(b[pos + i] == 0x0 && extract_gps_value == true){                    
                        isHaveGpsSize = true;
                        break;
                    }
                }
                if (isHaveGpsSize == true && i != 0) {
                    // The length runs from the '[' up to, not including, the null: '[' at pos+10
                    // and null at pos+50 give 40 bytes.
                    extract_size_gps = pos + i - extract_offset_gps;
                }
                else {
                    // Without a terminator this box reports no GPS data, even if an earlier GPS
                    // box did.
                    extract_size_gps = 0;
                    extract_offset_gps = 0;
                }
            }   
            
            // Boxes are contiguous, so the size alone finds the next header.
            pos += uint32_size;
        }        
        
        // One point for a thumbnail, one for GPS data
        if (isHaveThumbnail)
            extractResult++;
        if (isHaveGpsSize)
            extractResult++;
        
        ExtractInfo eInfo = new ExtractInfo(extractResult,
                extract_size_gps, extract_offset_gps,
                extract_size_3gf, extract_offset_3gf,
                extract_size_thumb, extract_offset_thumb);
        
        // Copies what parsingCprtData set during the walk; the values also stay on the manager
        // until the next MP4ExtractAll.
        eInfo.setCprtData(mIsHaveCprtData, mIsRecordedGpsData);
        eInfo.setGPSDataType(gpsDataType);
        
        return eInfo;
    }
    
    // Finds the thumbnail box of an MP4 file
    public ExtractInfo MP4ExtractThumbnail(byte[] b, int file_size) {
        int extractResult = 0;
        int pos = 0, uint32_size;
        int extract_size_thumb = 0, extract_offset_thumb = 0;
        
        // Parsing File Structure
        uint32_size = GetUINT32(b, pos);
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 't', 'y', 'p'))
            return new ExtractInfo(-1);
        
        pos += uint32_size;
        if (pos >= file_size)
            return new ExtractInfo(-1);
        
        uint32_size = GetUINT32(b, pos);
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 'r', 'e', 'e'))
            return new ExtractInfo(-1);
        
        pos += 8;
        // Same nested walk as MP4ExtractAll, but only the first thum box counts and its position
        // is returned at once.
        while (pos < file_size) {
            uint32_size = GetUINT32(b, pos);
            int box_type = GetUINT32(b, pos + 4);
            if(uint32_size <= 8)
                break;
            if (box_type == BOX_TYPE('t', 'h', 'u', 'm')) {
                // Same layout as in MP4ExtractAll: length in the first four payload bytes, data
                // from 12 bytes past the box start.
                extract_size_thumb = GetUINT32(b, pos + 8);
                extract_offset_thumb = pos + 12;
                extractResult = 1;
                return new ExtractInfo(extractResult,
                        0, 0,
                        0, 0,
                        extract_size_thumb, extract_offset_thumb);
            }
            pos += uint32_size; 
        }
        
        // 0 means the header checks passed but the walk ended without a thum box.
        return new ExtractInfo(0);
    }
    
    // Finds the 3GF box of an MP4 file
    public ExtractInfo MP4Extract3GF(byte[] b, int file_size) {
        int extractResult = 0;
        int pos = 0, uint32_size;
        int extract_size_3gf = 0, extract_offset_3gf = 0;
        
        // Parsing File Structure
        uint32_size = GetUINT32(b, pos);
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 't', 'y', 'p'))
            return new ExtractInfo(-1);
        
        pos += uint32_size;
        if (pos >= file_size)
            return new ExtractInfo(-1);
        
        uint32_size = GetUINT32(b, pos);
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 'r', 'e', 'e'))
            return new ExtractInfo(-1);
        
        pos += 8;
        boolean isHave3GFOffset = false;
        
        // The 3GF data runs up to a marker of ten 0xFF bytes
        while (pos < file_size) {
            uint32_size = GetUINT32(b, pos);
            int box_type = GetUINT32(b, pos + 4);
            if(uint32_size <= 8)
                break;
            if (box_type == BOX_TYPE('3','g','f',' ')) {
                int i = 0, sbracket = 8;
                // Both limits keep all ten compared bytes inside the scanned range and the array:
                // index i + 9 is the marker's last byte.
                for (i = sbracket; i + 10 < uint32_size + 8 && pos + i + 9 < b.length; i++) {
                    if (b[pos + i] == (byte)0xFF && b[pos + i + 1] == (byte)0xFF && b[pos + i + 2] == (byte)0xFF && b[pos + i + 3] == (byte)0xFF &&
                        b[pos + i + 4] == (byte)0xFF && b[pos + i + 5] == (byte)0xFF && b[pos + i + 6] == (byte)0xFF && b[pos + i + 7] == (byte)0xFF &&
                        b[pos + i + 8] == (byte)0xFF && b[pos + i + 9] == (byte)0xFF) {
                        isHave3GFOffset = true;
                        break;
                    }
                }
                
                if (isHave3GFOffset == true && i != 0) {
                    extractResult = 1;
                    // The length counts payload bytes before the marker: a marker starting at
                    // pos+108 gives 100 bytes from pos+8.
                    extract_size_3gf = i - sbracket;
                    extract_offset_3gf = pos + sbracket;
                    
                    return new ExtractInfo(extractResult,
                            0, 0, extract_size_3gf, extract_offset_3gf, 0, 0);
                }
                else {
                    // Without a marker the result is still 1, with size and offset left at 0.
                    extractResult = 1;
                    return new ExtractInfo(extractResult);
                }
            }
            pos += uint32_size; 
        }
        
        // The result is 1 here too, when no 3gf box exists, so a zero size rather than the result
        // separates found data from none.
        return new ExtractInfo(1);
    }
    
    // Finds the GPS box of an MP4 file -- GPS_DATA_TYPE_NORMAL
    public ExtractInfo MP4ExtractGPS(byte[] b, int file_size) {
        int extractResult = 0;
        int pos = 0, uint32_size;
        int extract_size_gps = 0, extract_offset_gps = 0;
        
        // Parsing File Structure
        uint32_size = GetUINT32(b, pos);
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 't', 'y', 'p'))
            return new ExtractInfo(-1);
        
        pos += uint32_size;
        if (pos >= file_size)
            return new ExtractInfo(-1);
        
        uint32_size = GetUINT32(b, pos);
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 'r', 'e', 'e'))
            return new ExtractInfo(-1);
        
        pos += 8;
        boolean isHaveGpsOffset = false;
        while (pos < file_size) {
            uint32_size = GetUINT32(b, pos);
            int box_type = GetUINT32(b, pos + 4);
            if(uint32_size <= 8)
                break;
            // Only 'gps ' boxes are read here; 'gps2' boxes are passed over and read by
            // MP4ExtractLiveGPS.
            if (box_type == BOX_TYPE('g','p','s',' ')) {
                //Normal
                int i = 0, sbracket = 8;
                // Unlike MP4ExtractAll, no '[' is sought: the data starts right after the box
                // header and runs to the first zero byte.
                for (i = sbracket; i < uint32_size + 8; i++) {
                    // Stops at file_size or the array end so a box without a terminator is not
                    // read beyond the data.
                    if(pos + i > file_size || pos + i >= b.length)
                        break;
                    // GPS data ends at the first null byte
                    if (b[pos + i] == 0x0) {
                        isHaveGpsOffset = true;
                        break;
                    }
                }
                
                if (isHaveGpsOffset == true && i != 0) {
                    extractResult = 1;
                    // A zero byte at pos+58 gives 50 bytes starting at pos+8.
                    extract_size_gps = i - sbracket;
                    extract_offset_gps = pos + sbracket;
                    
                    return new ExtractInfo(extractResult,
                            extract_size_gps, extract_offset_gps,
                            0, 0, 0, 0);
                }
                else {
                    // No terminator: result 1 with size and offset 0.
                    extractResult = 1;
                    return new ExtractInfo(extractResult);
                }
            }
            
            pos += uint32_size; 
        }
        
        // Still 0 here, since each found 'gps ' box returns earlier.
        return new ExtractInfo(extractResult);
    }
    
    // Finds the GPS box of an MP4 file -- GPS_DATA_TYPE_LIVE
    public ExtractInfo MP4ExtractLiveGPS(byte[] b, int file_size) {
        int extractResult = 0;
        int pos = 0, uint32_size;
        int extract_size_gps = 0, extract_offset_gps = 0;
        
        // Parsing File Structure
        uint32_size = GetUINT32(b, pos);
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 't', 'y', 'p'))
            return new ExtractInfo(-1);
        
        pos += uint32_size;
        if (pos >= file_size)
            return new ExtractInfo(-1);
        
        uint32_size = GetUINT32(b, pos);
        if (GetUINT32(b, pos + 4) != BOX_TYPE('f', 'r', 'e', 'e'))
            return new ExtractInfo(-1);
        
        pos += 8;
        while (pos < file_size) {
            uint32_size = GetUINT32(b, pos);
            int box_type = GetUINT32(b, pos + 4);
            if(uint32_size <= 8)
                break;
            if (box_type == BOX_TYPE('g','p','s','2')) {
                //LiveStreaming
                extractResult = 1;
                // The whole 'gps2' payload is taken by its box size with no terminator scan: a
                // 208-byte box gives 200 bytes from pos+8.
                extract_size_gps = uint32_size - 8;
                extract_offset_gps = pos + 8;
                
                return new ExtractInfo(extractResult,
                        extract_size_gps, extract_offset_gps,
                        0, 0,
                        0, 0);
            }
            
            pos += uint32_size; 
        }
        
        return new ExtractInfo(0);
    }
    
    // Reads a big-endian 32-bit value at the given position
    private int GetUINT32(byte[] b, int pos) {        
        // A negative position or fewer than four bytes left reads as 0, which every box walk
        // treats as an end marker and which matches no box type.
        if (pos < 0 || pos > b.length - 4)
            return 0;
        ByteBuffer buffer = ByteBuffer.allocate(4);
        byte[] data = new byte[4];
        for (int i=0; i<4; i++) {
            data[i] = b[i+pos];
        }
        buffer = ByteBuffer.wrap(data);
        // Bytes 00 00 01 00 give 256; the result is signed, so a first byte of 0x80 or more gives
        // a negative int.
        buffer.order(ByteOrder.BIG_ENDIAN );
        return buffer.getInt();
    }
    
    /**
     * uint32_size is the payload length here, already without the 8-byte header.
     */
    private void parsingCprtData(byte[] b, int uint32_size, int pos) {
        // A length running past the array would make the String constructor throw, so such a box
        // counts as no cprt data.
        if (pos < 0 || uint32_size < 0 || uint32_size > b.length - pos) {
            mIsHaveCprtData = false;
            mIsRecordedGpsData = 0;
            return;
        }
        // Bytes are decoded with the platform default charset.
        String cprt_data = new String(b, pos, uint32_size);
        try {
            JSONObject cprt_jo = new JSONObject(cprt_data);
            
            mIsHaveCprtData = true;
            // getInt accepts a number or numeric string; anything else throws JSONException,
            // caught below, which clears both fields.
            if (cprt_jo.has("GPS")) {
                mIsRecordedGpsData = cprt_jo.getInt("GPS");
            }
            else {
                mIsRecordedGpsData = 0;
            }
            
        } catch (JSONException e) {
            mIsHaveCprtData = false;
            mIsRecordedGpsData = 0;
        }
    }
    
    /**
     * Packs four ASCII characters big-endian, the same order GetUINT32 reads a box type, so
     * 'g','p','s',' ' becomes 0x67707320.
     */
    private int BOX_TYPE(char a, char b, char c, char d) {
        return (((int)a)<<24)|(((int)b)<<16)|(((int)c)<<8)|(((int)d));
    }
    
    // Sizes and offsets of the boxes found in an MP4 file
    public class ExtractInfo {
        /**
         * Inner non-static class, so each instance needs an enclosing MP4ExtractManager; every
         * constructor overwrites this default, and -1 from a caller means the ftyp/free header was
         * rejected.
         */
        int extractResult = -1;
        /**
         * Set only by the nine-argument constructor; the other constructors leave them 0.
         */
        int exCprtDataSize = 0, exCprtDataOffset = 0;
        int exThumbnailDataSize = 0, exThumbnailDataOffset = 0;
        int exGPSDataSize = 0, exGPSDataOffset = 0;
        int ex3GFDataSize = 0, ex3GFDataOffset = 0;
        boolean exIsHaveCprtData = false;
        int exIsRecordedGpsData = 0;
        /**
         * Stays NORMAL unless setGPSDataType is called, which in this class only MP4ExtractAll
         * does.
         */
        int gpsDataType = GPS_DATA_TYPE_NORMAL;
        
        /**
         * Leaves every size and offset at 0.
         */
        public ExtractInfo(int result) {
            extractResult = result;
            return;
        }
        
        /**
         * Argument order is GPS, 3GF, then thumbnail, which differs from the field declaration
         * order.
         */
        public ExtractInfo(int result, int gpsDataSize, int gpsDataOffset, int _3gfDataSize, int _3gfDataOffset, int thumbnailDataSize, int thumbnailDataOffset) {
            extractResult = result;
            exGPSDataSize = gpsDataSize;
            exGPSDataOffset = gpsDataOffset;
            ex3GFDataSize = _3gfDataSize;
            ex3GFDataOffset = _3gfDataOffset;
            exThumbnailDataSize = thumbnailDataSize;
            exThumbnailDataOffset = thumbnailDataOffset;
            return;
        }
        
        public ExtractInfo(int result, int cprtDataSize, int cprtDataOffset, 
                int gpsDataSize, int gpsDataOffset, 
                int _3gfDataSize, int _3gfDataOffset, 
                int thumbnailDataSize, int thumbnailDataOffset) {
            extractResult = result;
            exCprtDataSize = cprtDataSize;
            exCprtDataOffset = cprtDataOffset;
            exGPSDataSize = gpsDataSize;
            exGPSDataOffset = gpsDataOffset;
            ex3GFDataSize = _3gfDataSize;
            ex3GFDataOffset = _3gfDataOffset;
            exThumbnailDataSize = thumbnailDataSize;
            exThumbnailDataOffset = thumbnailDataOffset;
            return;
        }
        
        public void setCprtData(boolean isHaveCprtData, int isRecordedGpsData) {
            exIsHaveCprtData = isHaveCprtData;
            exIsRecordedGpsData = isRecordedGpsData;
        }
        
        public void setGPSDataType(int gpsDataType) {
            this.gpsDataType = gpsDataType;
        }
        
        public int getResult() {
            return extractResult;
        }
        
        public int getSize_cprt() {
            return exCprtDataSize;
        }
        
        public int getOffset_cprt() {
            return exCprtDataOffset;
        }
        
        public int getSize_gps() {
            return exGPSDataSize;
        }
        
        public int getOffset_gps() {
            return exGPSDataOffset;
        }
        
        public int getSize_3gf() {
            return ex3GFDataSize;
        }
        
        public int getOffset_3gf() {
            return ex3GFDataOffset;
        }
        
        public int getSize_thumbnail() {
            return exThumbnailDataSize;
        }
        
        public int getOffset_thumbnail() {
            return exThumbnailDataOffset;
        }
        
        public boolean isHaveCprtData() {
            return exIsHaveCprtData;
        }
        
        public int isRecordedGpsData() {
            return exIsRecordedGpsData;
        }
        
        public int getGPSDataType() {
            return gpsDataType;
        }
    }
}
