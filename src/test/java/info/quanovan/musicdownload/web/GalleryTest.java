/*
 * Drives the main screen's picture tab under Robolectric. openGallery taps the tab labelled 漫图 and
 * returns the RecyclerView of ImageHomeFragment, and the tests read its adapter data through
 * Screens.items. The first test checks the first page's parsed fields, paging at the end of the
 * list, the preview's resolution line and the download into Api.IMAGE_SAVE_PATH. The second routes
 * an empty list page and expects a toast and no items. Each wait polls through AppStart.waitFor
 * for up to 10 seconds.
 */
package info.quanovan.musicdownload.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.ui.fragment.ImageHomeFragment;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;

import java.io.File;

import server.ServerStandIn;

public class GalleryTest extends AppTest {

    static RecyclerView openGallery(Activity main) {
        // Screens.tap climbs from the label to the nearest parent with a click listener, so the
        // tab still gets the tap when the text view itself takes none.
        Screens.tap(Screens.text(main.findViewById(R.id.tabSegment), "漫图"));
        return Screens.fragment(main, ImageHomeFragment.class).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void picturesPageOnAndOneOpensInThePreviewAndIsSaved() throws Exception {
        Activity main = AppStart.launchToMain();
        RecyclerView list = openGallery(main);
        // At least four, the size of the first page, before the first row is read. The exact count
        // is pinned further down, once the next page has arrived.
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() >= 4, 10_000));
        ImageData first = Screens.<ImageData>items(list).get(0);
        assertEquals("https://cdn.anime-pictures.net/previews/a1/1001_cp.jpg", first.getSmallUrl());
        assertEquals("https://images.anime-pictures.net/a1/1001.jpg", first.getUrl());
        assertEquals(800, first.getW());
        assertEquals(1200, first.getH());

        // the end of the list asks for the next page (4 pictures a page)
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Six in all: the first page's four pictures plus two from the second page.
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() == 6, 10_000));

        // back at the top, the first picture is tapped
        list.scrollToPosition(0);
        AppStart.idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the idle
        // after scrolling back is needed before row 0 can be clicked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.idle();
        PreviewImageFragment preview = Screens.fragment(main, PreviewImageFragment.class);
        TextView resolution = preview.getView().findViewById(R.id.tv_resolution);
        // 800 x 1200 matches the first item's getW and getH. The line is polled rather than read
        // at once.
        assertTrue(AppStart.waitFor(() -> resolution.getText().toString().equals("800 x 1200   1.25MB"), 10_000));

        preview.getView().findViewById(R.id.iv_download).performClick();
        assertTrue(AppStart.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已保存: "), 10_000));
        File[] saved = new File(Api.IMAGE_SAVE_PATH).listFiles();
        // Exactly one file is expected, so the save folder must hold nothing else when the test
        // starts.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aListPageWithoutPicturesSaysSo() throws Exception {
        // Replaces the list page for anime-pictures.net /anime-girls with an empty body, so there
        // are no pictures to parse.
        server.route("anime-pictures.net", "/anime-girls", request -> ServerStandIn.Response.html("<html><body></body></html>"));
        RecyclerView list = openGallery(AppStart.launchToMain());
        assertTrue(AppStart.waitFor(() -> "什么都没有, 刷新看看吧!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10_000));
        assertEquals(0, Screens.items(list).size());
    }
}
