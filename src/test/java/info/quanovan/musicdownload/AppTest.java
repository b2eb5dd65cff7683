package info.quanovan.musicdownload;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import server.ServerStandIn;

/**
 * Base of the tests and of the start: each test gets a fresh server stand-in (with the JVM's proxy
 * setting pointing every host at it) and the device's shared storage before the app is created on first use.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    protected ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
        AppStart.sharedStorage();
    }
}
