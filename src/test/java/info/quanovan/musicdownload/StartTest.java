/*
 * Starts the app from its launcher entry, accepts the first-run agreement, and checks that the
 * screen shown after the splash is MainActivity.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import info.quanovan.musicdownload.ui.activity.MainActivity;

public class StartTest extends AppTest {

    @Test
    public void launcherAliasReachesMainActivity() throws Exception {
        Activity activity = AppStart.launchToMain();
        assertEquals(MainActivity.class, activity.getClass());
    }
}
