/*
 * Tests INIFile on a small config written to a temporary file. They cover reading sections, keys
 * and values, defaults for missing keys, and writing changes back in UTF-8 or one-byte encoding.
 * They also check CompareINIFile's verdict when one setting differs.
 */
package comb.android.etc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import comb.ctrl.CompareINIFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The camera's config.ini as the settings screens read, change, save and compare it. */
public class INIFileTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes a CRLF file with two sections, where only the VideoQuality value varies; TimeZone has
     * spaces around its equals sign, which the test expects to be trimmed.
     */
    private String configIni(String videoQuality) throws Exception {
        File f = dir.newFile();
        String text = "[Tab1]\r\nVideoQuality=" + videoQuality + "\r\nTimeZone = 82\r\n[Wifi]\r\nap_ssid=카메라\r\nap_pw=qwertyui\r\n";
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    @Test
    public void settingsAreReadChangedAndSavedBack() throws Exception {
        String path = configIni("1");
        INIFile ini = new INIFile(path);
        // Section and key names come back in file order.
        assertArrayEquals(new String[] { "Tab1", "Wifi" }, ini.getAllSectionNames());
        assertArrayEquals(new String[] { "VideoQuality", "TimeZone" }, ini.getPropertyNames("Tab1"));
        assertEquals("82", ini.getStringProperty("Tab1", "TimeZone"));
        assertEquals("카메라", ini.getStringProperty("Wifi", "ap_ssid"));
        // A missing section gives null without a default, and gives the default when one is
        // passed.
        assertNull(ini.getStringProperty("Cloud", "sta_ssid"));
        assertEquals("", ini.getStringProperty("Cloud", "sta_ssid", ""));

        ini.setStringProperty("Wifi", "ap_ssid", "車載カメラ");
        // Setting a key in a section that does not exist yet adds the section.
        ini.setStringProperty("Cloud", "CloudSettingVersion", "2024-01-01 12:00:00");
        ini.setSaveUTF8(true);
        ini.save();
        INIFile saved = new INIFile(path);
        assertEquals("車載カメラ", saved.getStringProperty("Wifi", "ap_ssid"));
        assertEquals("2024-01-01 12:00:00", saved.getStringProperty("Cloud", "CloudSettingVersion"));
        assertEquals("1", saved.getStringProperty("Tab1", "VideoQuality"));
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // The saved file still begins with the first section and its key, with CRLF line ends.
        assertEquals(0, text.indexOf("[Tab1]\r\nVideoQuality=1\r\n"));

        // Without UTF-8 saving the file is written in ISO-8859-1, one byte a character.
        ini.setStringProperty("Wifi", "ap_ssid", "caf\u00e9");
        ini.setSaveUTF8(false);
        ini.save();
        // Reloading from disk shows that the accented character survives the one-byte round trip.
        assertEquals("caf\u00e9", new INIFile(path).getStringProperty("Wifi", "ap_ssid"));
    }

    @Test
    public void aChangedVideoQualityNeedsRebootAndFormat() throws Exception {
        INIFile org = new INIFile(configIni("1"));
        // Two identical files give no change, while changing only VideoQuality from 1 to 2 gives
        // reboot-and-format.
        assertEquals(CompareINIFile.INI_COMPARE_RESULT_NO_CHANGE, new CompareINIFile("750S2", org, new INIFile(configIni("1"))).compare());
        assertEquals(CompareINIFile.INI_COMPARE_RESULT_REBOOT_AND_FORMAT, new CompareINIFile("750S2", org, new INIFile(configIni("2"))).compare());
    }
}
