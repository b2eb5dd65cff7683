/*
 * Turns a listing URL and page number into an RxJava stream that emits one PageResult of
 * AnimeItem, with loadData choosing a site-specific scraper by URL prefix. Each scraper rewrites
 * the URL for the requested page, fetches HTML through HtmlFetcher, walks list elements with jsoup
 * CSS selectors, and fills each item's link, title, image and update text. Each scraper also sets
 * hasMore by its own rule. The AGE web scraper falls back to a Retrofit API when scraping fails,
 * and loadData wraps every chosen stream in a five second timeout.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.AnimeApi2;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.video.VideoInfo;
import info.quanovan.musicdownload.mvp.model.parser.DocumentParser;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds no per-request state; each call builds its own URL, list and PageResult, so concurrent
 * page loads do not interfere.
 */
public class AnimeMoreModel extends BaseModel implements AnimeMoreContract.Model {

    /**
     * Injected by Dagger; the repository manager goes to BaseModel, and getByAgeAPP obtains its
     * Retrofit service through mRepositoryManager.
     */
    @Inject
    public AnimeMoreModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * URLs containing "update" are fetched unchanged, because that list has no page numbers; any
     * other URL gets "/page" appended, so ".../catalog" with page 3 becomes ".../catalog/3".
     */
    private Observable<PageResult<AnimeItem>> getByAge(String url, int page) {
        if (!url.contains("update")) {
            url = url + "/" + page;
        }
        // The lambdas below need an effectively final copy of the rewritten URL, and the fallback
        // reuses it with its page suffix already applied.
        final String target = url;
        return HtmlFetcher.fetch(url)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    // Each div.video_item becomes one item; an entry without an a, img or info
                    // span throws a NullPointerException, which sends the stream to the fallback
                    // below.
                    Elements lis = document.select("div.video_item");
                    for (Element li : lis) {
                        AnimeItem item = new AnimeItem();
                        final Element a = li.selectFirst("a");
                        final Element img = li.selectFirst("img");
                        item.setLink(a.attr("href").replaceFirst("^http://", "https://"));
                        item.setTitle(a.text());
                        final String data_original = img.attr("data-original");
                        item.setImg(UrlResolver.resolve(Api.AGE_WEB, data_original));
                        Element span = li.selectFirst("span.video_item--info");
                        item.setUpdate(span.text());
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    if (target.contains("update")) {// 最近更新没有页码
                        pageResult.setHasMore(false);
                    } else {
                        // Pages are requested until one comes back empty, so the last real page is
                        // followed by one extra empty fetch.
                        pageResult.setHasMore(StringUtils.isPresent(results));
                    }

                    return Observable.just(pageResult);
                }).onErrorResumeNext(e -> {
                    // Any error in fetching or parsing retries the same request against the app
                    // API by swapping the AGE_WEB prefix for AGE_APP; the page number is passed
                    // again as a separate argument.
                    return getByAgeAPP(target.replace(Api.AGE_WEB, Api.AGE_APP), page);
                });
    }

    /**
     * Asks the app API for 30 videos per page and maps each VideoInfo onto an AnimeItem.
     */
    private Observable<PageResult<AnimeItem>> getByAgeAPP(String url, int page) {
        return mRepositoryManager.obtainRetrofitService(AnimeApi2.class).fetchVideos(url, page, 30)
                .flatMap(response -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    // When the response has no videos, the result is an empty list rather than an
                    // error.
                    if (StringUtils.isPresent(response.getVideos())) {
                        for (VideoInfo v : response.getVideos()) {
                            AnimeItem item = new AnimeItem();
                            item.setImg(UrlResolver.resolve(Api.AGE_APP, v.getPicSmall()));
                            item.setTitle(v.getTitle());
                            // The href is joined to AGE_APP by plain concatenation, so it must
                            // already start with a slash for the link to be well formed.
                            item.setLink(Api.AGE_APP + v.getHref());
                            item.setUpdate(v.getNewTitle());
                            results.add(item);
                        }
                    }
                    pageResult.setResults(results);
                    // A full page means there may be more: 30 results give hasMore true, while 29
                    // or fewer end paging.
                    pageResult.setHasMore(results.size() >= 30);
                    return Observable.just(pageResult);
                });
    }

    /**
     * nicotv
     */
    private Observable<PageResult<AnimeItem>> getByNicotv(String url, int page) {
        // Page 1 uses the URL as given; later pages drop every ".html" and append a page suffix,
        // so ".../order-addtime.html" with page 2 becomes ".../order-addtime-p-2.html" and
        // ".../list.html" becomes ".../list-2.html".
        if (page > 1) {
            url = url.replace(".html", "");
            if (url.endsWith("order-addtime")) {
                url += "-p-" + page + ".html";
            } else {
                url += "-" + page + ".html";
            }
        }
        // With USE_MIRROR set, only the fetch host is swapped; the URL passed in keeps the NICOTV
        // prefix, which loadData relies on for routing.
        return HtmlFetcher.fetch(Api.USE_MIRROR ? url.replace(Api.NICOTV, Api.NICOTV_MIRROR) : url)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    // Only the first ul.list-unstyled is read; if the page lacks it, selectFirst
                    // returns null and the stream fails with a NullPointerException.
                    final Elements lis = document.selectFirst("ul.list-unstyled").select("li");
                    for (Element li : lis) {
                        AnimeItem item = new AnimeItem();
                        final Element a = li.selectFirst("a");
                        final Element img = a.selectFirst("img");
                        // Links and relative image paths are built on the same host that was
                        // fetched, mirror or not, so follow-up requests stay on one site.
                        item.setLink((Api.USE_MIRROR ? Api.NICOTV_MIRROR : Api.NICOTV) + a.attr("href"));
                        item.setTitle(img.attr("alt"));
                        item.setWatch(a.selectFirst("span.continu").text().trim());
                        String data_original = img.attr("data-original");
                        if (!data_original.startsWith("http")) {
                            data_original = (Api.USE_MIRROR ? Api.NICOTV_MIRROR : Api.NICOTV) + data_original;
                        }
                        item.setImg(data_original);
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    // hasMore is always true here, whatever the page returned.
                    pageResult.setHasMore(true);
                    return Observable.just(pageResult);
                });
    }

    private Observable<PageResult<AnimeItem>> getByNt(String url, int page) {
        // The page query is appended even for page 1, so the URL passed in must not already carry
        // a query string.
        url += "?page=" + page;
        return HtmlFetcher.fetch(url)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    final Elements lis = document.selectFirst("ul.ul_li_a6").select("li");
                    for (Element li : lis) {
                        AnimeItem item = new AnimeItem();
                        final Element a = li.selectFirst("a");
                        final Element img = a.selectFirst("img");
                        item.setLink(Api.NT + a.attr("href"));
                        item.setTitle(img.attr("alt"));
                        String src = img.attr("src");
                        item.setUpdate(img.attr("title"));
                        if (!src.startsWith("http")) {
                            src = "http:" + src;
                        }
                        item.setImg(src);
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    // 是否有下一页
                    try {
                        // The last a.pbutton is taken as the next-page control: an href containing
                        // "page" means another page exists. With no buttons, get(-1) throws and
                        // the catch reports no more pages.
                        ArrayList<Element> pbuttons = document.select("a.pbutton");
                        boolean hasMore = pbuttons.get(pbuttons.size() - 1).attr("href").contains("page");
                        pageResult.setHasMore(hasMore);
                    } catch (Exception e) {
                        pageResult.setHasMore(false);
                    }
                    return Observable.just(pageResult);
                });
    }

    private Observable<PageResult<AnimeItem>> getByQdm(String url, int page) {
        final String target;
        if (page > 1) {
            String found = "---.html";
            // The page number is inserted just before "---.html", so "x---.html" with page 3 is
            // fetched as "x3---.html"; page 1 keeps the URL as given.
            target = url.replace(found, page + found);
        } else {
            target = url;
        }

        return HtmlFetcher.fetch(target)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    final Elements elements = document.selectFirst("ul.myui-vodlist").select("a.myui-vodlist__thumb");
                    for (Element element : elements) {
                        AnimeItem item = new AnimeItem();
                        final String title = element.attr("title");
                        final String link = element.attr("href");
                        item.setLink(Api.QDM + link);
                        item.setTitle(title);
                        final Element pictext = element.selectFirst("span.pic-text");
                        // The pic-text span is optional, so items without it keep whatever update
                        // value AnimeItem starts with.
                        if (StringUtils.isPresent(pictext)) {
                            item.setUpdate(pictext.text());
                        }
                        String data_original = element.attr("data-original");
                        // Relative data-original paths are resolved against the QDM site root.
                        item.setImg(UrlResolver.resolve(Api.QDM, data_original));
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    // As with the AGE scraper, paging continues until an empty page is returned.
                    pageResult.setHasMore(StringUtils.isPresent(results));
                    return Observable.just(pageResult);
                });
    }

    private Observable<PageResult<AnimeItem>> getByXinshijie(String url, int page) {
        final String target;
        if (page > 1) {
            String found = ".html";
            // The page goes before the extension as "-N", so "/list/2.html" with page 3 becomes
            // "/list/2-3.html".
            target = url.replace(found, "-" + page + found);
        } else {
            target = url;
        }

        return HtmlFetcher.fetch(target)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    final Elements boxes = document.selectFirst("ul.stui-vodlist").select("div.stui-vodlist__box");
                    for (Element box : boxes) {
                        AnimeItem item = new AnimeItem();
                        final Element a = box.selectFirst("a");
                        final String title = a.attr("title");
                        final String link = a.attr("href");
                        item.setLink(Api.XINSHIJIE + link);
                        item.setTitle(title);
                        // Unlike the QDM scraper, the pic-text span is required here; a box
                        // without one throws and ends the stream with an error.
                        item.setUpdate(a.selectFirst("span.pic-text").text());
                        String data_original = a.attr("data-original");
                        if (!data_original.startsWith("http"))
                            data_original = Api.XINSHIJIE + data_original;
                        item.setImg(data_original);
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    // The small-screen pager item holds "current/total" text: "3/10" gives hasMore
                    // true and "10/10" gives false. Text without a slash makes split[1] throw,
                    // failing the stream.
                    Element lastLi = document.selectFirst("ul.stui-page").selectFirst("li.visible-xs");
                    String pageInfo = lastLi.text();
                    String[] split = pageInfo.split("/");
                    pageResult.setHasMore(!split[0].equals(split[1]));
                    return Observable.just(pageResult);
                });
    }

    private Observable<PageResult<AnimeItem>> getByYinghua(String url, int page) {
        final String target;
        if (page > 1) {
            String found = ".html";
            // The page is added before the extension as "_N", so "/list/1.html" with page 2
            // becomes "/list/1_2.html".
            target = url.replace(found, "_" + page + found);
        } else {
            target = url;
        }
        return HtmlFetcher.fetch(target)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    final Elements lis = document.selectFirst("ul.am-gallery").select("li");
                    for (Element li : lis) {
                        AnimeItem item = new AnimeItem();
                        final Element div = li.selectFirst("div");
                        final Element a = div.selectFirst("a");
                        final String link = a.attr("href");
                        item.setLink(Api.YINGHUA + link);
                        item.setTitle(a.selectFirst("h3").text());
                        item.setUpdate(a.selectFirst("div").text());
                        String data_original = a.selectFirst("img").attr("data-original");
                        // Only absolute http or https image URLs are kept as is; anything else,
                        // including "//host" forms, is prefixed with the YINGHUA root.
                        if (!(data_original.startsWith("http://") || data_original.startsWith("https://"))) {
                            data_original = Api.YINGHUA + data_original;
                        }
                        item.setImg(data_original);
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    Element pager = document.selectFirst("li.am-pagination-last");
                    // The "last page" link's href is compared verbatim with the fetched URL; when
                    // they are equal this is the final page. A page without that pager item throws
                    // a NullPointerException.
                    pageResult.setHasMore(!pager.selectFirst("a").attr("href").equals(target));
                    return Observable.just(pageResult);
                });
    }

    private Observable<PageResult<AnimeItem>> getByYinghua2(String url, int page) {
        final String target;
        if (page > 1) {
            // The site's page index is zero-based, so page 2 appends "pageindex=1" along with a
            // fixed page size of 24; page 1 fetches the URL as given.
            String found = ".html&pagesize=24&pageindex=" + (page - 1);
            target = url + found;
        } else {
            target = url;
        }

        return HtmlFetcher.fetch(target)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    final Elements lis = document.selectFirst("div.list").select("li.item");
                    for (Element li : lis) {
                        AnimeItem item = new AnimeItem();
                        // The first anchor in each item supplies both the link and the title text.
                        final Element a = li.select("a").first();
                        final Element imgEl = li.selectFirst("div.imgblock");
                        // Strips the inline CSS wrapper "background-image:url('...')" to leave the
                        // bare image path, then resolves it against the YINGHUA root.
                        final String background_image = imgEl.attr("style").replace("background-image:url('", "").replace("')", "");
                        final String img = UrlResolver.resolve(Api.YINGHUA, background_image);
                        item.setImg(img);
                        item.setLink(Api.YINGHUA + a.attr("href"));
                        item.setTitle(a.text());
                        item.setUpdate(li.selectFirst("div.itemimgtext").text());
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    // Paging continues until a page yields no items.
                    pageResult.setHasMore(StringUtils.isPresent(results));
                    return Observable.just(pageResult);
                });
    }

    /**
     * Uses the same "_N.html" page rewrite as getByYinghua but hands parsing to a DocumentParser
     * chosen from the rewritten URL.
     */
    private Observable<PageResult<AnimeItem>> getData(String url, int page) {
        final String target;
        if (page > 1) {
            String found = ".html";
            target = url.replace(found, "_" + page + found);
        } else {
            target = url;
        }
        return HtmlFetcher.fetch(target)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    // The parser is picked by target, not the original URL, so its URL matching
                    // must also accept the "_N" page form.
                    DocumentParser parser = DocumentParser.forUrl(target);
                    PageResult<AnimeItem> result = parser.parse(document);
                    return Observable.just(result);
                });
    }

    /**
     * Routes by prefix in a fixed order and returns the first match, so a URL that matches more
     * than one prefix is handled by the earliest branch. Both YINGHUA prefixes use the
     * query-string scraper, and any unmatched URL falls through to the "_N.html" scraper.
     */
    @Override
    public Observable<PageResult<AnimeItem>> loadData(String url, int page) {
        Observable<PageResult<AnimeItem>> observable;
        // An empty URL yields an error stream instead of a network call, so subscribers see the
        // failure through onError.
        if (StringUtils.isEmpty(url)) {
            observable = Observable.error(new Exception("数据异常"));
        }
        //website
        else if (url.startsWith(Api.YINGHUA)) {
            observable = getByYinghua2(url, page);
        } else if (url.startsWith(Api.YINGHUA_ALT)) {
            observable = getByYinghua2(url, page);
        } else if (url.startsWith(Api.XINSHIJIE)) {
            observable = getByXinshijie(url, page);
        } else if (url.startsWith(Api.NICOTV)) {
            observable = getByNicotv(url, page);
        } else if (url.startsWith(Api.AGE_WEB)) {
            observable = getByAge(url, page);
        } else if (url.startsWith(Api.QDM)) {
            observable = getByQdm(url, page);
        } else if (url.startsWith(Api.NT)) {
            observable = getByNt(url, page);
        } else if (url.startsWith(Api.DATA_SOURCE)) {
            observable = getData(url, page);
        } else {
            observable = getByYinghua(url, page);
        }
        // The five second limit covers the whole chain, including the AGE fallback request, and on
        // expiry the stream errors with a TimeoutException.
        return observable.timeout(5, TimeUnit.SECONDS);
    }
}
