package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import info.quanovan.musicdownload.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void launcherAliasReachesMainActivity() throws Exception {
        Activity activity = AppStart.launchToMain();
        assertEquals(MainActivity.class, activity.getClass());
    }
}
