package info.quanovan.musicdownload.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.ui.activity.ComicsReadActivity;
import info.quanovan.musicdownload.util.LinkUtils;

public class ComicsTest extends AppTest {

    static final String COMIC = "http://chapter.example/index.php/comic/1";

    /** The reader that a comic's chapter opens in (the route a chapter of the comic's detail page takes). */
    static Activity openChapter(Activity main, String chapter) throws Exception {
        LinkUtils.startPlayer(main, "星海漫游记", "http://chapter.example/img/comic1.jpg", COMIC, chapter);
        return AppStart.follow(shadowOf(main).getNextStartedActivity());
    }

    static String firstPage(RecyclerView pages) {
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
        assertEquals("第1话 启程  1/3", info.getText().toString());

        reader.findViewById(R.id.tv_next).performClick();
        assertTrue(AppStart.waitFor(() -> "http://chapter.example/pages/102/1.jpg".equals(firstPage(pages)), 10_000));
        assertEquals(4, Screens.items(pages).size());
        assertEquals("第2话 港口的约定  1/4", info.getText().toString());
    }
}
