/*
 * Picks a parser from the page URL. forUrl captures the URL; the generic parse then handles
 * chapter pages through ChapterParser. The search overload instead looks up a SearchPageParser by
 * host in a static table. Both overloads throw IllegalStateException when no rule applies.
 */
package info.quanovan.musicdownload.mvp.model.parser;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.util.UrlUtils;

import org.jsoup.nodes.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * 按网页地址选择解析规则的解析器。
 * 有解析规则的只是漫画站的章节页和几个站点的搜索结果页; 其它网页的解析会失败, 调用方走各自的出错处理。
 */
public class DocumentParser {

    /**
     * 站点 (主机名) 的搜索结果页解析器
     */
    private static final Map<String, SearchPageParser> SEARCH_PARSERS = new HashMap<>();

    static {
        // The key is the host of mangabzUrl, so a search page is matched by host alone, and any
        // path on that host goes to MangabzParser.
        SEARCH_PARSERS.put(UrlUtils.getDomain(Api.mangabzUrl), new MangabzParser());
    }

    private final String url;

    private DocumentParser(String url) {
        this.url = url;
    }

    public static DocumentParser forUrl(String url) {
        return new DocumentParser(url);
    }

    @SuppressWarnings("unchecked")
    public <T> T parse(Document document) {
        if (ChapterParser.matches(url)) {
            return (T) ChapterParser.parse(url, document);
        }
        throw new IllegalStateException("没有适用于该网页的解析规则: " + url);
    }

    /**
     * 解析一页搜索结果, page 从 0 起
     */
    public PageResult<SearchItem> parse(Document document, String keyword, int page) {
        SearchPageParser parser = SEARCH_PARSERS.get(UrlUtils.getDomain(url));
        if (parser == null) {
            throw new IllegalStateException("没有适用于该网页的解析规则: " + url);
        }
        // The page number goes through as given, zero-based, and ends up stored in the returned
        // PageResult.
        return parser.parse(url, document, page);
    }

    /**
     * 一个站点的搜索结果页
     */
    interface SearchPageParser {
        PageResult<SearchItem> parse(String url, Document document, int page);
    }
}
