/*
 * Parses one comic chapter page, already loaded as a Jsoup document, into a PlayDetail. matches
 * decides from the URL alone whether this parser applies. parse then reads the chapter title,
 * collects the page images in document order and finds the neighbouring chapter links. Every
 * relative src and href is resolved against the chapter URL.
 */
package info.quanovan.musicdownload.mvp.model.parser;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.util.UrlResolver;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画站的一话: 标题 (第几话)、各页图片 (按顺序, 每页一个 Episode), 上一话和下一话的地址。
 */
class ChapterParser {

    static boolean matches(String url) {
        // A null URL returns false instead of throwing. The prefix includes the chapter path, so
        // other pages on the same host do not match.
        return url != null && url.startsWith(Api.CHAPTER_HOST + "/index.php/chapter/");
    }

    static PlayDetail parse(String url, Document document) {
        PlayDetail detail = new PlayDetail();
        detail.setLink(url);
        Element title = document.selectFirst("div.chapter-title");
        // When the title element is missing, the number is set to an empty string rather than
        // null.
        detail.setNumber(title == null ? "" : title.text());
        List<Episode> pages = new ArrayList<>();
        for (Element img : document.select("div.comic-page img")) {
            Episode page = new Episode();
            // The number comes from the list size before adding, so the pages run 1, 2, 3 in
            // document order. A page with no images gives an empty list.
            page.setNumber(pages.size() + 1);
            page.setName(String.valueOf(pages.size() + 1));
            page.setLink(UrlResolver.resolve(url, img.attr("src")));
            pages.add(page);
        }
        detail.setEpisode(pages);
        detail.setComics(new PlayDetail.PageLinks(link(url, document, "a.prev-chapter"), link(url, document, "a.next-chapter")));
        return detail;
    }

    private static String link(String url, Document document, String selector) {
        Element a = document.selectFirst(selector);
        // Returns null when the page has no anchor matching the selector, so either neighbour link
        // may be null.
        return a == null ? null : UrlResolver.resolve(url, a.attr("href"));
    }
}
