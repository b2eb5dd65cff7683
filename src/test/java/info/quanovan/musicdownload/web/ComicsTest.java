/*
 * Tests the comic reader: LinkUtils.startPlayer with the COMIC page opens a chapter in
 * ComicsReadActivity, and the tests follow its pages, the previous and next buttons, both ends of
 * the comic, a chapter that fails and the play history entry. openChapter follows the started
 * activity; firstPage reads the first Episode link of the page list, or null while it is empty, so
 * waits can poll until a chapter's pages arrive.
 */
package info.quanovan.musicdownload.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.ui.activity.ComicsReadActivity;
import info.quanovan.musicdownload.ui.fragment.MineFragment;
import info.quanovan.musicdownload.util.LinkUtils;

import java.util.Arrays;

public class ComicsTest extends AppTest {

    /**
     * Comic link shared by every chapter opened here; the tests treat chapter 101 as the first,
     * 103 as the last and 999 as one that fails to load.
     */
    static final String COMIC = "http://chapter.example/index.php/comic/1";

    /** The reader that a comic's chapter opens in (the route a chapter of the comic's detail page takes). */
    static Activity openChapter(Activity main, String chapter) throws Exception {
        // The comic link goes in as the detail page and the chapter as the episode; the first test
        // checks this lands in ComicsReadActivity.
        LinkUtils.startPlayer(main, "星海漫游记", "http://chapter.example/img/comic1.jpg", COMIC, chapter);
        return AppStart.follow(shadowOf(main).getNextStartedActivity());
    }

    static String firstPage(RecyclerView pages) {
        // Returning null for an empty list lets waits compare with equals before any pages have
        // loaded.
        return Screens.items(pages).isEmpty() ? null : Screens.<Episode>items(pages).get(0).getLink();
    }

    @Test
    public void chapterShowsItsPagesAndTheNextChapterFollows() throws Exception {
        Activity reader = openChapter(AppStart.launchToMain(), "http://chapter.example/index.php/chapter/101");
        assertEquals(ComicsReadActivity.class, reader.getClass());
        RecyclerView pages = reader.findViewById(R.id.recyclerView);
        TextView info = reader.findViewById(R.id.tv_info);
        assertTrue(AppStart.waitFor(() -> Screens.items(pages).size() == 3, 10_000));
        assertEquals("http://chapter.example/pages/101/1.jpg", firstPage(pages));
        // The info line shows the chapter title and the position among its pages, here page 1 of
        // 3.
        assertEquals("第1话 启程  1/3", info.getText().toString());

        reader.findViewById(R.id.tv_next).performClick();
        // Next loads chapter 102, whose four pages replace the three of chapter 101.
        assertTrue(AppStart.waitFor(() -> "http://chapter.example/pages/102/1.jpg".equals(firstPage(pages)), 10_000));
        assertEquals(4, Screens.items(pages).size());
        assertEquals("第2话 港口的约定  1/4", info.getText().toString());
    }

    /** After the bottom of a chapter fetched the one after it ahead, previous then next shows the chapter read before, not that one. */
    @Test
    public void previousThenNextFromAPrefetchedChapterComesBackToIt() throws Exception {
        Activity reader = openChapter(AppStart.launchToMain(), "http://chapter.example/index.php/chapter/102");
        RecyclerView pages = reader.findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> Screens.items(pages).size() == 4, 10_000));
        // Scrolling to the last of the four pages makes the reader fetch chapter 103 ahead, seen
        // as its nextDetail field turning non-null.
        pages.scrollToPosition(3);
        assertTrue(AppStart.waitFor(() -> ReflectionHelpers.getField(reader, "nextDetail") != null, 10_000));

        reader.findViewById(R.id.tv_previous).performClick();
        assertTrue(AppStart.waitFor(() -> "http://chapter.example/pages/101/1.jpg".equals(firstPage(pages)), 10_000));
        reader.findViewById(R.id.tv_next).performClick();
        // This wait's result is not asserted; the checks below show whether chapter 102, and not
        // the prefetched 103, came back.
        AppStart.waitFor(() -> pages.isShown() && Screens.items(pages).size() != 3, 10_000);
        assertEquals("http://chapter.example/pages/102/1.jpg", firstPage(pages));
        assertEquals("第2话 港口的约定  1/4", ((TextView) reader.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void theEndsOfTheComicAndAChapterThatFailsToLoad() throws Exception {
        Activity main = AppStart.launchToMain();
        Activity first = openChapter(main, "http://chapter.example/index.php/chapter/101");
        AppStart.waitFor(() -> !Screens.items(first.findViewById(R.id.recyclerView)).isEmpty(), 10_000);
        first.findViewById(R.id.tv_previous).performClick();
        AppStart.idle();
        // On the first chapter, previous only shows a toast; on the last one, 103, next does the
        // same.
        assertEquals("已经到顶了！", ShadowToast.getTextOfLatestToast());

        Activity last = openChapter(main, "http://chapter.example/index.php/chapter/103");
        AppStart.waitFor(() -> !Screens.items(last.findViewById(R.id.recyclerView)).isEmpty(), 10_000);
        last.findViewById(R.id.tv_next).performClick();
        AppStart.idle();
        assertEquals("已经是最后一章了！", ShadowToast.getTextOfLatestToast());

        Activity missing = openChapter(main, "http://chapter.example/index.php/chapter/999");
        TextView hint = missing.findViewById(R.id.tv_hint);
        // A chapter that fails to load leaves the retry hint in tv_hint.
        assertTrue(AppStart.waitFor(() -> "加载失败, 可点击重试".equals(hint.getText().toString()), 10_000));
    }

    @Test
    public void theChapterReadIsInThePlayHistoryAndOpensAgainInTheReader() throws Exception {
        Activity main = AppStart.launchToMain();
        // Logged in first so that the chapter read shows up in the history checked below.
        Screens.logIn(main, "fan@mail.example", "fan123456");
        Activity reader = openChapter(main, "http://chapter.example/index.php/chapter/102");
        AppStart.waitFor(() -> !Screens.items(reader.findViewById(R.id.recyclerView)).isEmpty(), 10_000);

        main.findViewById(R.id.tab_mine).performClick();
        AppStart.idle();
        Screens.fragment(main, MineFragment.class).getView().findViewById(R.id.ll_history).performClick();
        AppStart.idle();
        Activity history = AppStart.follow(shadowOf(main).getNextStartedActivity());
        // The history row shows the comic title and the chapter read, 第2话 港口的约定.
        assertTrue(AppStart.waitFor(() -> AppStart.texts(history).containsAll(
                Arrays.asList("星海漫游记", "观看到「第2话 港口的约定」话")), 10_000));

        // Tapping the history row must open the reader again with the chapter 102 link, not the
        // comic page.
        Screens.tap(Screens.text(history.getWindow().getDecorView(), "星海漫游记"));
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(ComicsReadActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("http://chapter.example/index.php/chapter/102", again.getStringExtra("link"));
    }
}
