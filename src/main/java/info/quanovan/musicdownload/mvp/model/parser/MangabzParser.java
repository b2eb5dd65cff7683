/*
 * Reads one comic search result page into a PageResult of SearchItem entries, all marked as
 * comics. Each link and cover is made absolute against the page URL. Whether more pages exist is
 * decided only by the pagination bar.
 */
package info.quanovan.musicdownload.mvp.model.parser;

import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.util.UrlResolver;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画站的搜索结果页: ul.mh-list 中每个 li 是一部漫画 (链接、封面、最新话), 有 "下一页" 链接时还有下一页。
 */
class MangabzParser implements DocumentParser.SearchPageParser {

    @Override
    public PageResult<SearchItem> parse(String url, Document document, int page) {
        PageResult<SearchItem> result = new PageResult<>(url, page);
        List<SearchItem> list = new ArrayList<>();
        for (Element li : document.select("ul.mh-list li")) {
            Element anchor = li.selectFirst("a");
            SearchItem item = new SearchItem();
            item.setTitle(anchor.attr("title"));
            // Resolved against the page URL, so relative hrefs become absolute links.
            item.setLink(UrlResolver.resolve(url, anchor.attr("href")));
            item.setCover(UrlResolver.resolve(url, li.selectFirst("img").attr("src")));
            Element chapter = li.selectFirst("p.chapter");
            if (chapter != null) {
                // Items without a p.chapter element keep a null status.
                item.setStatus(chapter.text());
            }
            item.setComic(true);
            list.add(item);
        }
        result.setResults(list);
        // hasMore depends only on a pagination anchor whose text contains the next-page label. The
        // result count plays no part, so even an empty list can report more pages.
        result.setHasMore(document.selectFirst("div.page-pagination a:contains(下一页)") != null);
        return result;
    }
}
