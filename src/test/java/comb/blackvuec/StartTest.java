/*
 * Starts a camera server on a fresh temporary directory and points the app at its port through
 * AppStart.host. It then launches the app and checks that the first screen is MainActivity, with
 * the cloud, Wi-Fi and memory tiles shown and the get-started background gone. The finally block
 * closes the camera even when an assertion fails.
 */
package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/** The start job: the launcher opens the home screen, which shows its tiles (phone on the camera's Wi-Fi). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheHomeScreenWithItsTiles() throws Exception {
        CameraStandIn camera = CameraStandIn.start(Files.createTempDirectory("sd").toFile(), 0);
        try {
            AppStart.host(camera.port(), "127.0.0.1:1");
            Activity home = AppStart.launch();
            assertEquals(MainActivity.class, home.getClass());
            for (int tile : new int[] {R.id.layout_cloud, R.id.layout_wifi, R.id.layout_memory})
                assertTrue(home.findViewById(tile).isShown());
            assertEquals(View.GONE, home.findViewById(R.id.view_main_get_started_bg).getVisibility());
        } finally {
            camera.close();
        }
    }
}
