/*
 * Tests NMEAParser on a temporary log. The parse helper writes the lines, reads them, sets the
 * lookup time and finds a fix. The tests then check position and speed, or check that a poor or
 * invalid fix leaves zeros.
 */
package comb.android.etc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The position shown beside a recording comes from its .gps log (NMEA lines behind a time stamp). */
@RunWith(RobolectricTestRunner.class)
public class NMEAParserTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private NMEAParser parse(String... lines) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), String.join("\n", lines).getBytes());
        NMEAParser p = new NMEAParser();
        p.read_gps(f.getPath());
        // The lookup time is set between reading the file and FindGPS, the order every test relies
        // on.
        p.set_now(1000);
        p.FindGPS();
        return p;
    }

    @Test
    public void positionAndSpeedComeFromTheSampleInTheWindow() throws Exception {
        NMEAParser p = parse(
                "[1617181920000]$GPRMC,123519,A,4807.038,S,01131.000,W,022.4,084.4,230394,003.1,W*6A",
                "[1617181920000]$GPGGA,123519,4807.038,S,01131.000,W,1,08,0.9,545.4,M,46.9,M,,*47");
        // South and west make both coordinates negative: 48 + 7.038/60 ≈ 48.1173, and 11 +
        // 31.000/60 ≈ 11.5167.
        assertEquals(-48.1173f, p.get_latitude(), 1e-4);
        assertEquals(-11.51667f, p.get_longitude(), 1e-4);
        // The speed is the RMC field as written, with no unit conversion.
        assertEquals(22.4f, p.get_speed(), 1e-4);
    }

    @Test
    public void aFixWithPoorPrecisionOrNoValidFlagIsIgnored() throws Exception {
        // Only the GGA precision field differs from a good fix (4.0 instead of 0.9), and that
        // alone leaves the latitude at 0.
        NMEAParser poor = parse(
                "[1617181920000]$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A",
                "[1617181920000]$GPGGA,123519,4807.038,N,01131.000,E,1,08,4.0,545.4,M,46.9,M,,*47");
        assertEquals(0f, poor.get_latitude(), 0);
        // Here the only change is the RMC status, V instead of A.
        NMEAParser invalid = parse(
                "[1617181920000]$GPRMC,123519,V,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A",
                "[1617181920000]$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
        assertEquals(0f, invalid.get_longitude(), 0);
    }
}
