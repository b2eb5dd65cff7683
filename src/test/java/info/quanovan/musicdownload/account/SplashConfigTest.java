/*
 * Checks that the splash step stores the app config it gets from the server, and that the main
 * screen picks its first tab from that config. With the served config, the home tab is selected.
 * When /config/app fails, a config saved beforehand is kept instead, and its default home of 1
 * selects the category tab.
 */
package info.quanovan.musicdownload.account;

import static org.junit.Assert.assertEquals;

import com.roughike.bottombar.BottomBar;
import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.ui.activity.MainActivity;
import info.quanovan.musicdownload.util.storage.AppInfo;
import server.ServerStandIn;

public class SplashConfigTest extends AppTest {

    @Test
    public void splashStoresTheServerConfig() throws Exception {
        MainActivity main = (MainActivity) AppStart.launchToMain();
        assertEquals(0, AppInfo.getConfig().getDefaultHome());
        assertEquals(2, AppInfo.getConfig().getAds().size());
        assertEquals("智能助手", AppInfo.getConfig().getMineItems().get(0).getTitle());
        assertEquals(R.id.tab_home, ((BottomBar) main.findViewById(R.id.bottomBar)).getCurrentTabId());
    }

    @Test
    public void withoutTheServerConfigTheStoredOneIsUsed() throws Exception {
        AppStart.app();
        AppConfig stored = new AppConfig();
        stored.setDefaultHome(1);
        // The config is saved before launchToMain, so it is already stored when the splash's
        // request fails, and it has no mine items to show.
        AppInfo.saveConfig(stored);
        server.route(ServerStandIn.API_HOST, "/config/app", request -> ServerStandIn.Response.error(500, 500, "维护中"));
        MainActivity main = (MainActivity) AppStart.launchToMain();
        assertEquals(null, AppInfo.getConfig().getMineItems());
        assertEquals(R.id.tab_category, ((BottomBar) main.findViewById(R.id.bottomBar)).getCurrentTabId());
    }
}
