/*
 * Builds one page of anime list items for a chosen source and filter, either from JSON services or
 * by scraping HTML pages with jsoup. getAnimes is the entry point: area strings containing 后宫 or
 * 无修 go to the ranking service, "默认" scrapes the YINGHUA host, "备用" scrapes the backup catalog
 * page and falls back to the catalog API, and any other type scrapes LMM pages. Each private
 * fetcher maps its source's records onto the AnimeItem image, title, link and update fields, then
 * wraps them in a PageResult whose hasMore flag is worked out per source. The remaining methods
 * return fixed label lists for the filter menus.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.CategoryContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.RankingService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.AnimeApi2;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.RankEntry;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.age.CatalogResponse;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CategoryModel extends BaseModel implements CategoryContract.Model {

    @Inject
    public CategoryModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * The argument is a ready-made query string placed after "/catalog?" on AGE_HOST. Covers are
     * resolved against BACKUP_HOST, while detail links are built from AGE_HOST plus "/detail/"
     * plus the video id.
     */
    private Observable<PageResult<AnimeItem>> getByAgeAPP(String url) {
        return mRepositoryManager.obtainRetrofitService(AnimeApi2.class)
                .getCatalog(Api.AGE_HOST + "/catalog?" + url)
                .flatMap(catalogResponse -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    // When isNotEmpty is false for the video list, the loop is skipped and an
                    // empty page with hasMore false is emitted instead of an error.
                    if (StringUtils.isNotEmpty(catalogResponse.getVideos())) {
                        for (CatalogResponse.Video result : catalogResponse.getVideos()) {
                            AnimeItem item = new AnimeItem();
                            item.setImg(UrlResolver.resolve(Api.BACKUP_HOST, result.getCover()));
                            item.setTitle(result.getName());
                            item.setLink(Api.AGE_HOST + "/detail/" + result.getId());
                            item.setUpdate(result.getUptodate());
                            results.add(item);
                        }
                    }
                    pageResult.setResults(results);
                    // A full page is taken to hold at least 10 videos: 10 results give hasMore
                    // true, 9 give false, so paging stops after a short page.
                    pageResult.setHasMore(results.size() >= 10);
                    return Observable.just(pageResult);
                });
    }

    /**
     * The page at url must contain div#mdym. Otherwise selectFirst returns null, and the exception
     * thrown inside flatMap reaches the subscriber as an onError.
     */
    private Observable<PageResult<AnimeItem>> getLmmData(String url, String baseUrl2, int page) {
        return HtmlFetcher.resolve(url)
                .flatMap(document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> results = new ArrayList<>();
                    Element content = document.selectFirst("div#mdym");
                    Elements boxes = content.select("div.video-img-box");
                    for (Element box : boxes) {
                        AnimeItem item = new AnimeItem();
                        Element a = box.selectFirst("a");

                        // href is appended to LMM_HOST as it stands, so it has to be a
                        // host-relative path. The cover comes from the lazy-load attribute
                        // data-src and is passed through UrlResolver with LMM_HOST as the base.
                        item.setLink(Api.LMM_HOST + a.attr("href"));
                        String img = a.selectFirst("img").attr("data-src");
                        item.setImg(UrlResolver.resolve(Api.LMM_HOST, img));
                        item.setTitle(box.selectFirst("h6.title").text());
                        item.setUpdate(a.selectFirst("span.label").text());
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    // Any non-empty page reports more, so the caller only learns the list has
                    // ended when a later page comes back empty.
                    pageResult.setHasMore(StringUtils.isNotEmpty(results));
                    return Observable.just(pageResult);
                });
    }

    /**
     * type is a ranking key sent unchanged to RankingService. The whole ranking arrives in one
     * response, so hasMore is fixed at false. Entry fields are copied without resolving the cover
     * URL.
     */
    private Observable<PageResult<AnimeItem>> getRankingData(String type) {
        return mRepositoryManager.obtainRetrofitService(RankingService.class).getRanking(type).flatMap(rankEntries -> {
            PageResult<AnimeItem> pageResult = new PageResult<>();
            pageResult.setHasMore(false);
            List<AnimeItem> results = new ArrayList<>();

            for (RankEntry rankEntry : rankEntries) {
                AnimeItem item = new AnimeItem();
                item.setImg(rankEntry.getCover());
                item.setTitle(rankEntry.getTitle());
                item.setLink(rankEntry.getUrl());
                item.setUpdate(rankEntry.getStatus());
                results.add(item);
            }
            pageResult.setResults(results);
            return Observable.just(pageResult);
        });
    }

    /**
     * The scheme and host from UrlUtils.getBaseUrl make relative hrefs and images absolute.
     * Whether url contains "m." picks between two page layouts with different selectors and
     * different ways of setting hasMore.
     */
    private Observable<PageResult<AnimeItem>> getYhdmData(String url) {
        String baseUrl = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.resolve(url).flatMap(document -> {
            PageResult<AnimeItem> pageResult = new PageResult<>();
            if (url.contains("m.")) {
                List<AnimeItem> itemList = new ArrayList<>();

                Element listdiv = document.selectFirst("div.list");
                if (listdiv != null) {
                    Elements lis = listdiv.select("li");
                    for (Element li : lis) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.selectFirst("a.itemtext");

                        item.setLink(baseUrl + a.attr("href"));
                        String img = li.selectFirst("div.imgblock").attr("style");
                        // Strips the inline style down to the image path, for example
                        // "background-image:url('/a.jpg')" becomes "/a.jpg".
                        img = img.replace("background-image:url('", "").replace("')", "");
                        item.setImg(UrlResolver.resolve(baseUrl, img));
                        item.setTitle(a.text());
                        item.setUpdate(li.selectFirst("div.itemimgtext").ownText());
                        itemList.add(item);
                    }
                }
                // Starts at false and turns true only if some link inside div.pages has text
                // containing 下一页. If div.pages is missing, the resulting error goes to
                // onErrorResumeNext.
                pageResult.setHasMore(false);
                Element div = document.selectFirst("div.pages");
                Elements aTags = div.select("a");
                for (Element a : aTags) {
                    String string = a.text();
                    if (string.contains("下一页")) {
                        pageResult.setHasMore(true);
                    }
                }
                pageResult.setResults(itemList);
                return Observable.just(pageResult);
            } else {
                List<AnimeItem> itemList = new ArrayList<>();
                Element listDiv = document.selectFirst("div.lpic");
                if (null != listDiv) {
                    Elements lis = listDiv.select("li");
                    for (Element li : lis) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.selectFirst("a");
                        item.setLink(baseUrl + a.attr("href"));
                        Element aimg = a.selectFirst("img");
                        item.setImg(UrlResolver.resolve(baseUrl, aimg.attr("src")));
                        item.setTitle(aimg.attr("alt"));
                        item.setUpdate(li.selectFirst("font").ownText());
                        itemList.add(item);
                    }
                }

                // The desktop layout has no pager check here, so any non-empty page reports more.
                pageResult.setHasMore(StringUtils.isNotEmpty(itemList));
                pageResult.setResults(itemList);
                return Observable.just(pageResult);
            }
        }).onErrorResumeNext(throwable -> {
            // Retry on the desktop host when the mobile page fails
            if (url.startsWith(Api.MOBILE_HOST)){
                // Any failure in fetching or parsing a mobile-host URL, including a null element,
                // leads to one re-run of the whole method on the desktop host.
                return getYhdmData(url.replace(Api.MOBILE_HOST, Api.DESKTOP_HOST));
            }
            // The original throwable is dropped here, so subscribers only see this generic
            // message.
            return Observable.error(new Exception("数据获取失败!"));
        });
    }

    /**
     * Reads the list markup: li.item entries inside div.list, with the cover in an inline
     * background-image style. hasMore is true only when the text of div.pages contains 下一页. There
     * is no error recovery, so a missing div.list or div.pages ends the stream with an error.
     */
    private Observable<PageResult<AnimeItem>> getYingHua(String url) {
        return HtmlFetcher.resolve(url).flatMap(document -> {
            PageResult<AnimeItem> pageResult = new PageResult<>();
            List<AnimeItem> results = new ArrayList<>();
            Element box = document.selectFirst("div.list");
            Elements lis = box.select("li.item");
            for (Element li : lis) {
                AnimeItem item = new AnimeItem();
                Element ato = li.select("a").first();

                String img = li.selectFirst("div.imgblock").attr("style");
                img = img.replace("background-image:url('", "").replace("')", "");
                item.setImg(UrlResolver.resolve(Api.YINGHUA_HOST, img));
                item.setLink(Api.YINGHUA_HOST + ato.attr("href"));
                item.setTitle(ato.text());
                item.setUpdate(li.selectFirst("div.itemimgtext").text());
                results.add(item);
            }
            pageResult.setResults(results);
            pageResult.setHasMore(document.selectFirst("div.pages").text().contains("下一页"));
            return Observable.just(pageResult);
        });
    }


    /**
     * page is raised by one before use, so 0 becomes 1 (the first URL without "/page/") and 1
     * becomes 2 ("…/page/2.html"). Only the final branch reads page. The area checks run before
     * type is looked at, so 后宫 or 无修 in area overrides the chosen source.
     */
    @Override
    public Observable<PageResult<AnimeItem>> getAnimes(String type, String area, int page) {
        page++;
        if (StringUtils.isNotEmpty(area) && area.contains("后宫")) {
            return getRankingData("LMM_HOUGONG");
        } else if (StringUtils.isNotEmpty(area) && area.contains("无修")) {
            return getRankingData("EDD_WUXIU");
        }
        // area is appended straight to YINGHUA_HOST, so for this source it has to be a URL path.
        if ("默认".equals(type)) {
            return getYingHua(Api.YINGHUA_HOST+area);
        } else if ("备用".equals(type)) {
            // For this source area has two parts joined by '#': the part before it is the catalog
            // page path, and the part after it is the query string the fallback passes to
            // getByAgeAPP. For example, "x#y" scrapes "/catalog/x" and on failure queries with
            // "y". The fallback reads index 1, so area needs a '#'.
            String catalogPath = area.split("#")[0];
            return HtmlFetcher.resolve(Api.BACKUP_HOST + "/catalog/" + catalogPath)
                    .flatMap(document -> {
                        PageResult<AnimeItem> pageResult = new PageResult<>();
                        List<AnimeItem> results = new ArrayList<>();
                        Element box = document.selectFirst("div#cata_video_list");
                        Elements lis = box.select("div.cata_video_item");
                        for (Element li : lis) {
                            Element a = li.selectFirst("a");
                            AnimeItem item = new AnimeItem();
                            // Only a leading "http:" is rewritten to "https:". Links that are
                            // already https or relative pass through unchanged.
                            item.setLink(a.attr("href").replaceFirst("^http:", "https:"));
                            item.setTitle(a.attr("title"));
                            item.setUpdate(li.selectFirst("span.video_play_status").text());
                            String img = a.selectFirst("img").attr("data-original");
                            item.setImg(UrlResolver.resolve(Api.BACKUP_HOST, img));
                            results.add(item);
                        }
                        pageResult.setResults(results);
                        pageResult.setHasMore(StringUtils.isNotEmpty(results));
                        return Observable.just(pageResult);
                    }).onErrorResumeNext(t -> {
                        // Any scrape or parse error is logged, then replaced by the catalog API
                        // result, so the subscriber never sees the first failure.
                        t.printStackTrace();
                        // Fall back to the catalog API with the part after '#'
                        return getByAgeAPP(area.split("#")[1]);
                    });
        } else {
            String first =  Api.LMM_HOST + area + ".html";
            // With LMM_HOST+"/a" and area "x", page 1 gives "…x.html" and page 3 gives
            // "…x/page/3.html".
            String url = (page > 1 ? (Api.LMM_HOST + area + "/page/" + page + ".html") : first);
            return getLmmData(url, area, page);
        }
    }


    @Override
    public List<String> getAreaCategory(String type) {
        // Double-brace initialisation builds an anonymous ArrayList subclass, so each call returns
        // a new mutable list. type is ignored.
        return new ArrayList<String>() {{
            add("全部");
            add("日本");
            add("中国");
            add("欧美");
        }};
    }

    @Override
    public List<String> getCategory(String type) {
        // The "默认" source gets a shorter genre list, and every other type gets the longer one.
        // Both include 后宫 and 无修, the strings getAnimes reroutes to ranking data when they appear
        // in its area argument.
        if ("默认".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("搞笑");
                add("运动");
                add("励志");
                add("热血");
                add("战斗");
                add("竞技");
                add("校园");
                add("青春");
                add("爱情");
                add("冒险");
                add("后宫");
                add("百合");
                add("治愈");
                add("魔法");
                add("悬疑");
                add("推理");
                add("奇幻");
                add("科幻");
                add("游戏");
                add("神魔");
                add("恐怖");
                add("伪娘");
                add("耽美");
                add("血腥");
                add("机战");
                add("战争");
                add("犯罪");
                add("历史");
                add("社会");
                add("职场");
                add("剧情");
                add("童年");
                add("歌舞");
                add("吸血鬼");
                add("泡面番");
                add("女性向");
                add("无修");
            }};
        }
        return new ArrayList<String>() {{
            add("全部");
            add("搞笑");
            add("运动");
            add("励志");
            add("热血");
            add("战斗");
            add("竞技");
            add("校园");
            add("青春");
            add("爱情");
            add("冒险");
            add("后宫");
            add("百合");
            add("治愈");
            add("萝莉");
            add("魔法");
            add("悬疑");
            add("推理");
            add("奇幻");
            add("科幻");
            add("游戏");
            add("神魔");
            add("恐怖");
            add("血腥");
            add("机战");
            add("战争");
            add("犯罪");
            add("历史");
            add("社会");
            add("职场");
            add("剧情");
            add("伪娘");
            add("耽美");
            add("童年");
            add("教育");
            add("亲子");
            add("真人");
            add("歌舞");
            add("美少女");
            add("轻小说");
            add("吸血鬼");
            add("女性向");
            add("泡面番");
            add("无修");
            add("欢乐向");
        }};
    }

    @Override
    public List<String> getMonthCategory(String type) {
        // Both branches return the same four quarterly months after 全部.
        if ("默认".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("1月");
                add("4月");
                add("7月");
                add("10月");
            }};
        }
        return new ArrayList<String>() {{
            add("全部");
            add("1月");
            add("4月");
            add("7月");
            add("10月");
        }};
    }

    @Override
    public List<String> getType() {
        // These are the two type strings getAnimes compares against. Any other value falls through
        // to its LMM branch.
        return new ArrayList<String>() {{
            add("默认");
            add("备用");
        }};
    }

    @Override
    public List<String> getYearCategory(String type) {
        // 2020 to 2023 are four-digit labels, earlier years down to 01 are two-digit, and
        // everything older is grouped under 2000以前. type is ignored.
        return new ArrayList<String>() {{
            add("全部");
            add("2023");
            add("2022");
            add("2021");
            add("2020");
            add("19");
            add("18");
            add("17");
            add("16");
            add("15");
            add("14");
            add("13");
            add("12");
            add("11");
            add("10");
            add("09");
            add("08");
            add("07");
            add("06");
            add("05");
            add("04");
            add("03");
            add("02");
            add("01");
            add("2000以前");
        }};
    }
}
