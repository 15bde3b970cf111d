/*
 * Checks PTA_Application's rules: static helpers derive GPS, 3GF and title names and record types
 * from recording file names, and instance methods map model names and firmware versions to model
 * types and version results. The instance methods are called on the Robolectric application cast
 * to PTA_Application.
 */
package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comb.blackvuec.GlobalDefine.EnDeviceModelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the file lists, the settings screens and the app settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class PTAApplicationRulesTest {

    @Test
    public void recordingFileNames() {
        // Trace: the suffix NF loses its last letter in the derived names, so _NF.mp4 gives _N.gps
        // and _N.3gf.
        String front = "/sd/Record/20240131_235959_NF.mp4";
        assertEquals("/sd/Record/20240131_235959_N.gps", PTA_Application.changeToGPSFileName(front));
        assertEquals("/sd/Record/20240131_235959_N.3gf", PTA_Application.changeTo3GFFileName(front));
        // 20240131 becomes 2024-01-31 and 235959 becomes 23:59:59, followed by the suffix NF.
        assertEquals("2024-01-31 23:59:59 NF", PTA_Application.changeToTitleFormatStr(front));
        assertFalse(PTA_Application.isSubstreamFile(front));
        assertTrue(PTA_Application.isSubstreamFile("20240131_235959_ERS.mp4"));
        // The three recordings map to record types 0, 1 and 3, and a name outside the pattern to
        // -1.
        assertEquals(0, PTA_Application.getFileRecordType(front));
        assertEquals(1, PTA_Application.getFileRecordType("20240131_235959_ERS.mp4"));
        assertEquals(3, PTA_Application.getFileRecordType("20240131_235959_MF.mp4"));
        assertTrue(PTA_Application.isParkingFile("20240131_235959_PR.mp4"));
        assertTrue(PTA_Application.isParkingFile("20240131_235959_IF.mp4"));
        assertEquals(-1, PTA_Application.getFileRecordType("notes.txt"));
    }

    @Test
    public void versionBinModelsAndConfigVersions() {
        PTA_Application app = (PTA_Application) RuntimeEnvironment.getApplication();
        // The same model maps by firmware: 650GW at 1.050 gives the plain type, while 1.063 gives
        // the _1_062 type.
        assertEquals(EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061, app.ToModelType("650GW1CH", "1.061", "English"));
        assertEquals(EnDeviceModelType.EnDeviceModelType650GW, app.ToModelType("650GW", "1.050", "English"));
        assertEquals(EnDeviceModelType.EnDeviceModelType650GW_1_062, app.ToModelType("650GW", "1.063", "English"));
        assertEquals(EnDeviceModelType.EnDeviceModelType750X3Plus, app.ToModelType("DR750X-3CH Plus", "1.070", "English"));
        assertEquals(EnDeviceModelType.EnDeviceModelType750S2, app.ToModelType("DR750S-2CH", "1.070", "English"));
        // The DR prefix and the hyphen are dropped: DR650GW-1CH gives 650GW1CH.
        assertEquals("650GW1CH", PTA_Application.getConfigModelName("DR650GW-1CH"));
        assertEquals(2, PTA_Application.getChannelCountOfCamera("DR750S-2CH"));

        // For 650GW1CH, 1.060 gives 0, the newer 1.070 gives 1 and the older 1.050 gives 2; a
        // model mismatch gives -2 and an unreadable version -3.
        assertEquals(0, app.checkVersion("650GW1CH", "650GW1CH", "1.060", "English"));
        assertEquals(1, app.checkVersion("650GW1CH", "650GW1CH", "1.070", "English"));
        assertEquals(2, app.checkVersion("650GW1CH", "650GW1CH", "1.050", "English"));
        assertEquals(-2, app.checkVersion("650GW1CH", "750S2", "1.060", "English"));
        assertEquals(-3, app.checkVersion("750S2", "750S2", "abc", "English"));
        assertEquals(0, app.checkVersion("750S2", "750S2", "1.012", "English"));
    }
}
