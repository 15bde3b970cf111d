package comb.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera's Wi-Fi password is kept encrypted (the native crypto library) and read back for the next login. */
@RunWith(RobolectricTestRunner.class)
public class WifiPasswordControllerTest {
    @Test
    public void aSavedCameraPasswordIsReadBackAfterARestart() {
        String camera = "02:00:5e:0a:1b:2c";
        new WifiPasswordController(RuntimeEnvironment.getApplication()).set_wifi_password(camera, "drive safe 2024");

        WifiPasswordController reloaded = new WifiPasswordController(RuntimeEnvironment.getApplication());
        assertTrue(reloaded.isSavedPassword(camera));
        assertEquals("drive safe 2024", reloaded.get_wifi_password(camera).trim());
    }
}
