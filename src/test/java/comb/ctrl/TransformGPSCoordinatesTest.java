/*
 * Checks TransformGPSCoordinates against fixed expected latitudes and longitudes, within 1e-9
 * degrees for each conversion step. A point outside China must come back from gps84_To_Gcj02
 * exactly unchanged, so zero tolerance is used.
 */
package comb.ctrl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Baidu map places a camera by converting its GPS fix WGS-84 -> GCJ-02 -> BD-09. */
public class TransformGPSCoordinatesTest {

    @Test
    public void convertsToThePublishedReferencePoints() {
        GPS gcj = TransformGPSCoordinates.gps84_To_Gcj02(39.915, 116.404);
        assertEquals(39.91640428150164, gcj.getWgLat(), 1e-9);
        assertEquals(116.41024449916938, gcj.getWgLon(), 1e-9);

        // gcj02_To_Bd09 is given the original input rather than gcj, so each conversion is checked
        // on its own.
        GPS bd = TransformGPSCoordinates.gcj02_To_Bd09(39.915, 116.404);
        assertEquals(39.92133699351022, bd.getWgLat(), 1e-9);
        assertEquals(116.41036949371029, bd.getWgLon(), 1e-9);
    }

    @Test
    public void pointsOutsideChinaKeepTheirGpsPosition() {
        GPS gcj = TransformGPSCoordinates.gps84_To_Gcj02(40.7128, -74.006);
        assertEquals(40.7128, gcj.getWgLat(), 0);
        assertEquals(-74.006, gcj.getWgLon(), 0);
    }
}
