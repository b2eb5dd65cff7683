/*
 * Tests the home screen's banner and quick entries. Banners come from the stored config and open a
 * web page or the donate screen. Each quick entry starts its screen, checked by simple class name
 * through opened, and the login-only entry asks to log in first. The mini program entry starts
 * nothing and only shows a toast.
 */
package info.quanovan.musicdownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;

public class BannerAndEntriesTest extends AppTest {

    @Test
    public void bannersFromTheStoredConfigOpenTheirPages() throws Exception {
        Activity main = HomeScreen.open();
        ViewGroup banner = main.findViewById(R.id.convenientBanner);
        // the ad SDK has no ad, so only the two configured banners show
        AppStart.waitFor(() -> false, 300);
        // The banner's first child is its ViewPager, and its adapter count is the number of banner
        // pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertTrue(AppStart.texts(main).contains("新番导视"));

        HomeScreen.tap(image(banner, "新番导视"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("info.quanovan.musicdownload.ui.activity.web.AgentWebActivity", web.getComponent().getClassName());
        assertEquals("http://api.example/guide.html", web.getStringExtra("url"));
        assertEquals("新番导视", web.getStringExtra("title"));

        HomeScreen.tap(image(banner, "会员福利"));
        Intent donate = shadowOf(main).getNextStartedActivity();
        assertEquals("info.quanovan.musicdownload.ui.activity.DonateActivity", donate.getComponent().getClassName());
        // The donate screen receives the banner's image as its cover.
        assertEquals("http://api.example/img/b2.jpg", donate.getStringExtra("cover"));
    }

    @Test
    public void quickEntriesOpenTheirScreens() throws Exception {
        Activity main = HomeScreen.open();
        assertEquals("SearchActivity", opened(main, R.id.iv_search));
        // The score entry while logged out opens login and shows a toast.
        assertEquals("LoginActivity", opened(main, R.id.iv_score));
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals("ScheduleActivity", opened(main, R.id.ll_schedule));
        assertEquals("RankingActivity", opened(main, R.id.ll_ranking));
        assertEquals("CommentManageActivity", opened(main, R.id.ll_recommend));

        // without WeChat the mini program entry only tells where to find it
        main.findViewById(R.id.ll_category).performClick();
        AppStart.idle();
        // No activity was started for this entry.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("示例助手"));
    }

    private static String opened(Activity main, int id) {
        main.findViewById(id).performClick();
        AppStart.idle();
        // The simple name is what follows the last dot, e.g.
        // "info.quanovan.musicdownload.ui.activity.SearchActivity" gives "SearchActivity".
        String name = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The picture of the banner page with this title. */
    private static View image(ViewGroup banner, String title) {
        // Finds the title text in the banner, then the image among the views of that text's
        // parent.
        return ((View) HomeScreen.text(banner, title).getParent()).findViewById(R.id.iv_image);
    }
}
