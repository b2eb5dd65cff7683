/*
 * Starts the recommend screen by its class name and checks its plates. The outer list has 3
 * plates, each with a title, a description and its own horizontal list of anime. A click in that
 * inner list opens the anime's detail, with its title and link as extras.
 */
package info.quanovan.musicdownload.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;

import java.util.Arrays;

public class RecommendTest extends AppTest {

    @Test
    public void platesShowAsHorizontalListsThatOpenTheirAnime() throws Exception {
        Activity main = AppStart.launchToMain();
        // nothing routes here: it runs when started by its name
        Activity recommend = AppStart.follow(new Intent().setClassName(main, "info.quanovan.musicdownload.ui.activity.RecommendActivity"));
        RecyclerView plates = Screens.list(recommend.getWindow().getDecorView());
        assertTrue(AppStart.waitFor(() -> Screens.items(plates).size() == 3, 10_000));
        assertTrue(AppStart.texts(recommend).containsAll(Arrays.asList("本周推荐", "编辑精选的本周好番", "星海旅人", "治愈系")));

        // Each plate row holds its own RecyclerView. The first plate's list has 5 anime, and its
        // row 1 is 风之剑士, which opens a link on the API host.
        RecyclerView first = plates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_items);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) first.getLayoutManager()).getOrientation());
        assertEquals(5, Screens.items(first).size());
        first.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(recommend).getNextStartedActivity();
        assertEquals("风之剑士", detail.getStringExtra("title"));
        assertEquals("http://api.example/anime/5.html", detail.getStringExtra("link"));
    }
}
