/*
 * Supplies the home screen's data as RxJava Observables: banners from the stored app config, the
 * update list and config from Retrofit services, and home sections scraped from web pages with
 * Jsoup. getHomeData is the single entry point for sections; it picks a source by the type key and
 * always returns an Observable<HomeData>. The scrapers share one pattern: fetch a Document through
 * HtmlFetcher, walk the section containers, skip any without a header or items, and build links by
 * joining a base URL from Api with each href. getHali and parseHomeData try a second address on
 * error, and getHomeData then wraps the chosen source in a 5 second timeout and a retry handler.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.AnimeService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.ConfigService;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.BannerItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.parser.DocumentParser;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.storage.AppInfo;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Model half of HomeContract; the presenter subscribes to the Observables returned here, and each
 * subscription runs its fetch or service call again.
 */
public class HomeModel extends BaseModel implements HomeContract.Model {

    /**
     * Built by dependency injection; the repository manager handed to BaseModel is what the
     * methods below reach as mRepositoryManager to get Retrofit services.
     */
    @Inject
    public HomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Returns the AnimeService call as is, so unlike getHomeData no timeout or retry is added in
     * this class.
     */
    @Override
    public Observable<List<AnimeItem>> getAnimeUpdate() {
        return mRepositoryManager.obtainRetrofitService(AnimeService.class).getAnimeUpdate();
    }

    /**
     * Banners come from the locally stored config, not from the network, so the timeout and retry
     * here only guard the config read and the emission.
     */
    @Override
    public Observable<List<BannerItem>> getBanner() {
        // Starting from just(1) and doing the work in flatMap defers the AppInfo.getConfig() read
        // until subscription, so every subscribe and every retry sees the current config. The 6
        // second timeout sits upstream of retryWhen, so a stalled source becomes an error that
        // RetryOnError sees and can resubscribe to, and the resubscription reruns the config read.
        return Observable.just(1)
                .flatMap(new Function<Integer, ObservableSource<List<BannerItem>>>() {
                    @Override
                    public ObservableSource<List<BannerItem>> apply(Integer integer) throws Exception {
                        // May be null before any config has been loaded; that case is handled on
                        // the next line.
                        AppConfig appConfig = AppInfo.getConfig();
                        // A missing config and an ad list that fails StringUtils.isNotEmpty both
                        // yield an empty list, so the subscriber gets an empty banner list rather
                        // than an error.
                        if (appConfig == null || !StringUtils.isNotEmpty(appConfig.getAds())){
                            return Observable.just(new ArrayList<BannerItem>());
                        }else {
                            return Observable.just(appConfig.getAds());
                        }
                    }
                })
               .timeout(6, TimeUnit.SECONDS)
               .retryWhen(new RetryOnError(1,1));
    }

    /**
     * Chooses a source by the type key and applies one timeout and retry policy to all of them.
     * Java's switch on a String throws NullPointerException when type is null, so callers must
     * pass a key; an unknown key falls through to the default source.
     */
    @Override
    public Observable<HomeData> getHomeData(String type) {
        Observable<HomeData> o;
        switch (type) {
            case "DM84":
                o = getDm84();
                break;
            case "EACG":
                o = getEacg();
                break;
            case "樱花":
                o = getYingHuaHome2();
                break;

            case "飞极速":
                o = getFeijisu();
                break;

            case "嘀咪":
                // The scraper for this key is given the feijisu acg page as its start address; its
                // own fallback may later swap that host for Api.haliAltHost.
                o =  getHali(Api.feijisuUrl + "/acg/");
                break;

            case "急速":
                // Parsing is handed to DocumentParser through parseHomeData, which can fall back
                // to Api.fallbackUrl.
                o = parseHomeData(Api.jikeUrl);
                break;

            // These three keys share one Retrofit endpoint that receives the key itself, so the
            // server decides the content.
            case "超清":
            case "嘀哩哩":
            case "\uD83D\uDE0A":
                o = mRepositoryManager.obtainRetrofitService(AnimeService.class).getHomeData(type);
                break;
            // Any key not listed above, including an empty string, lands here.
            default:
                o = getXinshijie();
                break;
        }
        // The timeout wraps the whole chosen chain, including any internal fallback, so a first
        // fetch that fails slowly plus its fallback must still emit within 5 seconds of
        // subscription or a TimeoutException goes to the retry handler, which waits 200 ms between
        // attempts as configured.
        o = o.timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryOnError(1, 200, TimeUnit.MILLISECONDS));

        return o;
    }

    /**
     * Scrapes the default source: every section.root block inside div.main becomes one module. Any
     * exception thrown in the lambda, such as a missing element, turns into onError and reaches
     * getHomeData's retry.
     */
    private Observable<HomeData> getXinshijie() {
        return HtmlFetcher.fetch(Api.xinshijieUrl)
                .flatMap(document -> {
                    // All later selects run inside this container, so sections outside div.main
                    // are ignored.
                    Element main = document.selectFirst("div.main");
                    ArrayList<Element> modules = main.select("section.root");
                    HomeData result = new HomeData();
                    List<HomeData.AnimeModule> animeModules = new ArrayList<>();
                    // A section counts only if it has a div.h-new header, whose own text (not its
                    // children's) becomes the module title.
                    for (Element m: modules){
                        HomeData.AnimeModule animeModule = new HomeData.AnimeModule();


                        // Sections without this header are skipped before any items are read, so
                        // they never appear as empty modules.
                        Element h = m.selectFirst("div.h-new");
                        if (h == null){
                            continue;
                        }
                        String title = h.ownText();
                        animeModule.setTitle(title);

                        List<AnimeItem> animeItems = new ArrayList<>();
                        Elements as = m.select("li");
                        for (Element a : as) {
                            AnimeItem item = new AnimeItem();
                            Element aa = a.selectFirst("a");
                            Element img = aa.selectFirst("img");
                            String image = img.attr("src");

                            // Any src not beginning with http gets http: in front, which turns a
                            // protocol-relative value starting with two slashes into a full URL.
                            if (!image.startsWith("http")){
                                image = "http:" + image;
                            }

                            item.setImg(image);
                            // Links are formed by plain concatenation, so the href is expected to
                            // be a path relative to Api.xinshijieUrl.
                            item.setLink(Api.xinshijieUrl + aa.attr("href"));
                            item.setTitle(aa.attr("title"));

                            // The update label is the own text of the last anchor in the list
                            // item; the first anchor supplies image, link and title.
                            ArrayList<Element> updates = a.select("a");
                            if (updates != null) {
                                item.setUpdate(updates.get(updates.size() - 1).ownText());
                            }
                            animeItems.add(item);
                        }
                        animeModule.setAnimes(animeItems);
                        animeModules.add(animeModule);
                    }
                    result.setAnimeModules(animeModules);
                    return Observable.just(result);
                });
    }

    /**
     * Scrapes the feijisu acg page: each div.index-list-l block with a div.h1 header and at least
     * one li.mb item becomes a module titled by the header's span text.
     */
    private Observable<HomeData> getFeijisu() {
        return HtmlFetcher.fetch(Api.feijisuUrl + "/acg/")
                .flatMap(document -> {
                    // Blocks are processed in page order, so the module order matches the page.
                    ArrayList<Element> modules = document.select("div.index-list-l");
                    HomeData result = new HomeData();
                    List<HomeData.AnimeModule> animeModules = new ArrayList<>();
                    for (Element m: modules){
                        // Both checks below run before a module object is made, so a block without
                        // a header or without items leaves no trace in the result.
                        Element element = m.selectFirst("div.h1");
                        if (element == null){
                            continue;
                        }

                        ArrayList<Element> as = m.select("li.mb");
                        if (StringUtils.isEmpty(as)){
                            continue;
                        }

                        HomeData.AnimeModule animeModule = new HomeData.AnimeModule();
                        List<AnimeItem> animeItems = new ArrayList<>();

                        for (Element a : as) {
                            AnimeItem   item     = new AnimeItem();
                            Element     aa       = a.selectFirst("a");
                            Elements    img      = aa.select("img");
                            // Elements.attr returns the value from the first matched img that has
                            // the attribute, or an empty string; the lazy-load attribute
                            // data-original is read instead of src.
                            String      image    = img.attr("data-original");

                            // Only values starting with two slashes get the http: prefix; an empty
                            // or already absolute value passes through unchanged.
                            if (image.startsWith("//")){
                                image = "http:" + image;
                            }

                            item.setImg(image);
                            item.setLink(Api.feijisuUrl + aa.attr("href"));
                            item.setTitle(aa.attr("title"));

                            Element update = aa.selectFirst("p.bz");
                            if (update != null){
                                item.setUpdate(update.ownText());
                            }
                            animeItems.add(item);
                        }
                        animeModule.setAnimes(animeItems);
                        // The title is read after the items are built, from the first span in the
                        // header block.
                        String title = element.selectFirst("span").text();
                        animeModule.setTitle(title);

                        animeModules.add(animeModule);
                    }
                    result.setAnimeModules(animeModules);
                    return Observable.just(result);
                });
    }

    /**
     * Same page layout as getFeijisu, but links are rebased onto the host of the url being
     * fetched, and a failure is retried once on Api.haliAltHost.
     */
    private Observable<HomeData> getHali(String url) {
        // Computed once per call; after a fallback the recursive call computes the host of the new
        // url, so its links point at the alternate host.
        String host = UrlUtils.getHost(url);
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    // The block, header and item rules match getFeijisu; only link building and
                    // error handling differ.
                    ArrayList<Element> modules = document.select("div.index-list-l");
                    HomeData result = new HomeData();
                    List<HomeData.AnimeModule> animeModules = new ArrayList<>();
                    for (Element m: modules){
                        Element element = m.selectFirst("div.h1");
                        if (element == null){
                            continue;
                        }

                        ArrayList<Element> as = m.select("li.mb");
                        if (StringUtils.isEmpty(as)){
                            continue;
                        }
                        HomeData.AnimeModule animeModule = new HomeData.AnimeModule();
                        List<AnimeItem> animeItems = new ArrayList<>();

                        for (Element a : as) {
                            AnimeItem   item     = new AnimeItem();
                            Element     aa       = a.selectFirst("a");
                            Elements    img      = aa.select("img");
                            String      image    = img.attr("data-original");

                            if (image.startsWith("//")){
                                image = "http:" + image;
                            }

                            item.setImg(image);

                            // The link always ends up on the current host. A relative href such as
                            // a path starting with a slash is appended to host; an absolute href
                            // has its own host swapped for this one.
                            String link = aa.attr("href");
                            String newHost;
                            if (!link.startsWith("http")){
                                newHost = host + aa.attr("href");
                            }else {
                                // String.replace replaces every occurrence of the link's host
                                // text, not only the leading one.
                                newHost = link.replace(UrlUtils.getHost(link), host);
                            }

                            item.setLink(newHost);

                            item.setTitle(aa.attr("title"));

                            Element update = aa.selectFirst("p.bz");
                            if (update != null){
                                item.setUpdate(update.ownText());
                            }
                            animeItems.add(item);
                        }
                        animeModule.setAnimes(animeItems);
                        String title = element.selectFirst("span").text();
                        animeModule.setTitle(title);

                        animeModules.add(animeModule);
                    }
                    result.setAnimeModules(animeModules);
                    return Observable.just(result);
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<HomeData>>() {
                    @Override
                    public ObservableSource<HomeData> apply(Throwable throwable) throws Exception {
                        // Stops the recursion: once the url already begins with the alternate
                        // host, the error is returned with a fixed message instead of another
                        // attempt.
                        if (url.startsWith(Api.haliAltHost)){
                            return Observable.error(new Throwable("打开失败, 请稍后重试!"));
                        }
                        // Retries the same path on the alternate host; only the first attempt can
                        // reach here, provided the rewritten url starts with Api.haliAltHost.
                        return getHali(url.replace(host, Api.haliAltHost));
                    }
                });
    }

    /**
     * Scrapes Api.dm84Url: each div.mb20 block holding a ul.v_list with at least one li becomes a
     * module titled by its a.c_title text.
     */
    private Observable<HomeData> getDm84() {
        return HtmlFetcher.fetch(Api.dm84Url)
                .flatMap(document -> {
                    // Blocks without the list are skipped on the next check, so only sections that
                    // carry a video list are kept.
                    ArrayList<Element> modules = document.select("div.mb20");
                    HomeData result = new HomeData();
                    List<HomeData.AnimeModule> animeModules = new ArrayList<>();
                    for (Element m: modules){

                        // The title below is read only after this check, so a block lacking the
                        // list is dropped before its title is looked up.
                        Element ul = m.selectFirst("ul.v_list");
                        if (ul == null){
                            continue;
                        }

                        String title = m.selectFirst("a.c_title").text();

                        ArrayList<Element> as = ul.select("li");
                        if (StringUtils.isEmpty(as))continue;
                        HomeData.AnimeModule animeModule = new HomeData.AnimeModule();
                        List<AnimeItem> animeItems = new ArrayList<>();
                        for (Element a : as) {
                            AnimeItem   item     = new AnimeItem();
                            Element     aa       = a.selectFirst("a");
                            // The image URL comes from the anchor's data-bg attribute, not from an
                            // img element.
                            String      image    = aa.attr("data-bg");

                            if (image.startsWith("//")){
                                image = "http:" + image;
                            }

                            item.setImg(image);
                            // The link is taken from the first anchor in the item, while the title
                            // comes from the a.title anchor's title attribute on the next lines.
                            item.setLink(Api.dm84Url + aa.attr("href"));

                            item.setTitle(a.selectFirst("a.title").attr("title"));

                            Element update = a.selectFirst("span.desc");
                            if (update != null){
                                item.setUpdate(update.ownText());
                            }
                            animeItems.add(item);
                        }
                        animeModule.setAnimes(animeItems);
                        animeModule.setTitle(title);
                        animeModules.add(animeModule);
                    }
                    result.setAnimeModules(animeModules);
                    return Observable.just(result);
                });
    }

    private Observable<HomeData> getPiPiPao() {
        return HtmlFetcher.fetch(Api.pipiMobileUrl)
                .flatMap(document -> Observable.just(DocumentParser.forUrl(Api.pipiMobileUrl)
                        .parse(document)));
    }

    private Observable<HomeData> getImages() {
        return HtmlFetcher.fetch("https://wallhaven.cc/search?categories=010&purity=110&sorting=random&order=asc")
                .flatMap(document -> {
                    // 仅遍历,结果未使用
                    for (Element li : document.selectFirst("main.main")
                            .selectFirst("section.thumb-listing-page").select("li")) {
                    }
                    HomeData result = new HomeData();
                    result.setBanners(new ArrayList<>());
                    ArrayList<Element> mains = document.select("div.main");
                    ArrayList<Element> titles = document.select("div.modo_title");

                    List<AnimeItem> jpAnimes = new ArrayList<>();
                    for (Element li : mains.get(0).selectFirst("div.all_tab").select("li")) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.selectFirst("a");
                        item.setImg(a.selectFirst("img").attr("data-original"));
                        item.setLink(Api.xinshijieUrl + a.attr("href"));
                        item.setTitle(a.attr("title"));
                        item.setUpdate(a.selectFirst("label.title").ownText());
                        jpAnimes.add(item);
                    }
                    result.setJpAnimes(jpAnimes);
                    result.setJpAnimesMoreLink(Api.xinshijieUrl + titles.get(0).selectFirst("a").attr("href"));

                    List<AnimeItem> cnAnimes = new ArrayList<>();
                    for (Element li : mains.get(1).selectFirst("div.all_tab").select("li")) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.selectFirst("a");
                        item.setImg(a.selectFirst("img").attr("data-original"));
                        item.setLink(Api.xinshijieUrl + a.attr("href"));
                        item.setTitle(a.attr("title"));
                        item.setUpdate(a.selectFirst("label.title").ownText());
                        cnAnimes.add(item);
                    }
                    result.setCnAnimes(cnAnimes);
                    result.setCnAnimesMoreLink(Api.xinshijieUrl + titles.get(1).selectFirst("a").attr("href"));

                    List<AnimeItem> usaAnimes = new ArrayList<>();
                    for (Element li : mains.get(2).selectFirst("div.all_tab").select("li")) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.selectFirst("a");
                        item.setImg(a.selectFirst("img").attr("data-original"));
                        item.setLink(Api.xinshijieUrl + a.attr("href"));
                        item.setTitle(a.attr("title"));
                        item.setUpdate(a.selectFirst("label.title").ownText());
                        usaAnimes.add(item);
                    }
                    result.setUsaAnimes(usaAnimes);
                    result.setUsaAnimesMoreLink(Api.xinshijieUrl + titles.get(2).selectFirst("a").attr("href"));

                    List<AnimeItem> movieAnimes = new ArrayList<>();
                    for (Element li : mains.get(3).selectFirst("div.all_tab").select("li")) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.selectFirst("a");
                        item.setImg(a.selectFirst("img").attr("data-original"));
                        item.setLink(Api.xinshijieUrl + a.attr("href"));
                        item.setTitle(a.attr("title"));
                        item.setUpdate(a.selectFirst("label.title").ownText());
                        movieAnimes.add(item);
                    }
                    result.setMovieAnimes(movieAnimes);
                    result.setMovieAnimesMoreLink(Api.xinshijieUrl + titles.get(3).selectFirst("a").attr("href"));
                    return Observable.just(result);
                });
    }

    private List<Element> getItems(Elements elements, int index) {
        return new ArrayList<Element>() {
            {
                add(elements.get(index * 2));
                add(elements.get(index * 2 + 1));
            }
        };
    }

    private Observable<HomeData> getMili() {
        return HtmlFetcher.fetch(Api.miliUrl)
                .flatMap(document -> {
                    ArrayList<Element> modules = document.select("section.leo-mod");
                    HomeData result = new HomeData();
                    List<HomeData.AnimeModule> animeModules = new ArrayList<>();
                    for (Element m: modules){

                        Element element = m.selectFirst("div.leo-mod-title");
                        if (element == null){
                            continue;
                        }
                        String title = element.text();
                        if (title.contains("日剧"))continue;

                        ArrayList<Element> as = m.select("li.leo-video-item");
                        if (StringUtils.isEmpty(as)){
                            continue;
                        }
                        HomeData.AnimeModule animeModule = new HomeData.AnimeModule();
                        List<AnimeItem> animeItems = new ArrayList<>();
                        for (Element a : as) {
                            AnimeItem   item     = new AnimeItem();
                            Element     aa       = a.selectFirst("a");
                            Elements    img      = aa.select("img");
                            String      image    = img.attr("src");

                            if (image.startsWith("//")){
                                image = "http:" + image;
                            }

                            item.setImg(image);
                            item.setLink(Api.miliUrl + aa.attr("href"));
                            item.setTitle(aa.attr("title"));

                            Element update = aa.selectFirst("span");
                            if (update != null){
                                item.setUpdate(update.ownText());
                            }
                            animeItems.add(item);
                        }
                        animeModule.setAnimes(animeItems);
                        animeModule.setTitle(title);

                        animeModules.add(animeModule);
                    }
                    result.setAnimeModules(animeModules);
                    return Observable.just(result);
                });
    }

    private Observable<HomeData> getYingHuaHome(){
        final String[] split = Api.yingHuaUrl.split("#");
        if (split.length >= 2){
            if (split[1].contains("2")){
                Api.yingHuaUrl = split[0];
                return getYingHuaHome2();
            }
        }
        return HtmlFetcher.fetch(Api.yingHuaUrl)
                .flatMap(document -> {
                    Element body = document.selectFirst("div#mobile-index");
                    HomeData result = new HomeData();

                    ArrayList<Element> uls = body.select("ul.am-gallery");
                    ArrayList<Element> titlebars = body.select("div.am-titlebar");
                    List<HomeData.AnimeModule> resultAnimeModules = new ArrayList<>();
                    for (int i = 0; i< uls.size() ; i++){
                        HomeData.AnimeModule module = new HomeData.AnimeModule();

                        List<AnimeItem> animeItems = new ArrayList<>();
                        Elements lis = uls.get(i).select("li");

                        for (Element li : lis) {
                            AnimeItem item = new AnimeItem();
                            Element a = li.selectFirst("div").selectFirst("a");

                            String image = a.selectFirst("img").attr("data-original");

                            if (!image.startsWith("http://") && !image.startsWith("https://")){
                                image = Api.yingHuaUrl + image;
                            }

                            item.setImg(image);
                            item.setLink(Api.yingHuaUrl + a.attr("href"));
                            item.setTitle(a.selectFirst("h3").ownText());
                            item.setUpdate(a.selectFirst("div").ownText());

                            animeItems.add(item);
                        }



                        Element titlebar = titlebars.get(i);


                        module.setAnimes(animeItems);
                        module.setTitle(titlebar.select("h2").text());
                        if (!module.getTitle().contains("最新更新")){
                            module.setMoreLink(Api.yingHuaUrl + titlebar.selectFirst("a").attr("href"));
                        }
                        resultAnimeModules.add(module);
                    }
                    result.setAnimeModules(resultAnimeModules);
                    return Observable.just(result);
                });
    }

    /**
     * Scrapes Api.yingHuaUrl: headers (div.listtit) and lists (ul) under div.list are paired by
     * index, so the i-th header titles the i-th list.
     */
    private Observable<HomeData> getYingHuaHome2(){
        return HtmlFetcher.fetch(Api.yingHuaUrl)
                .flatMap(document -> {
                    // Everything after this selects inside div.list; if it is missing, the lambda
                    // throws and the error goes to getHomeData's retry.
                    Element body = document.selectFirst("div.list");
                    HomeData result = new HomeData();

                    ArrayList<Element> uls = body.select("ul");
                    ArrayList<Element> titlebars = body.select("div.listtit");
                    List<HomeData.AnimeModule> resultAnimeModules = new ArrayList<>();
                    // The loop runs over headers and reads uls.get(i), so there must be at least
                    // as many ul elements as headers or get throws IndexOutOfBoundsException;
                    // extra lists past the last header are ignored.
                    for (int i = 0; i< titlebars.size() ; i++){
                        HomeData.AnimeModule module = new HomeData.AnimeModule();

                        // The header anchor gives both the module title (its own text) and the
                        // "more" link.
                        Element titlebar = titlebars.get(i).selectFirst("a.listtitle");
                        module.setTitle(titlebar.ownText());
                        // Path words in the href are swapped for the site's other path names
                        // before the base URL is prepended; each replace changes every occurrence.
                        String moreLink = titlebar.attr("href")
                                .replace("ribendongman", "japan")
                                .replace("guochandongman", "china")
                                .replace("meiguodongman", "american")
                                .replace("guochandongman", "china");
                        module.setMoreLink(Api.yingHuaUrl + moreLink);


                        List<AnimeItem> animeItems = new ArrayList<>();
                        // Lists are matched to headers by position, so a ul that belongs to no
                        // header shifts the pairing.
                        Elements lis = uls.get(i).select("li");

                        for (Element li : lis) {
                            AnimeItem item = new AnimeItem();
                            Element a = li.select("a").first();

                            // The image is cut out of the inline style by removing the url
                            // wrapper. For a style of background-image:url('/p/1.jpg') this leaves
                            // /p/1.jpg, which the next line resolves against the base.
                            String image = li.selectFirst("div.imgblock").attr("style").replace("background-image:url('","").replace("')", "");

                            // Unlike the link, the image goes through UrlResolver, so both
                            // relative and absolute values can be handled.
                            item.setImg(UrlResolver.resolve(Api.yingHuaUrl, image));
                            // Jsoup's Elements.first returns null when an item has no anchor, so
                            // this line assumes every li holds one.
                            item.setLink(Api.yingHuaUrl + a.attr("href"));
                            item.setTitle(a.ownText());
                            // The update label is the own text of div.itemimgtext, so text in
                            // nested child elements is not included.
                            item.setUpdate(li.selectFirst("div.itemimgtext").ownText());

                            animeItems.add(item);
                        }



                        module.setAnimes(animeItems);

                        resultAnimeModules.add(module);
                    }
                    result.setAnimeModules(resultAnimeModules);
                    return Observable.just(result);
                });
    }

    /**
     * Returns the config service call unchanged; no timeout or retry is added here.
     */
    @Override
    public Observable<ApiResult> load() {
        return mRepositoryManager.obtainRetrofitService(ConfigService.class).load();
    }

    /**
     * 解析主页数据,失败时改用备用地址
     */
    private Observable<HomeData> parseHomeData(String url) {
        // DocumentParser.forUrl picks the parser for the given url, so the layout knowledge for
        // this source lives there, not in this class.
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    // The explicit type argument tells the generic parse method to return
                    // HomeData, which is what Observable.just needs here.
                    return Observable.just(DocumentParser.forUrl(url).<HomeData>parse(document));
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<HomeData>>() {
                    @Override
                    public ObservableSource<HomeData> apply(Throwable throwable) throws Exception {
                        // The stack trace is printed for every failure, including the one from a
                        // fallback attempt.
                        throwable.printStackTrace();
                        // Only urls under Api.fallbackPrefix get a second try, on Api.fallbackUrl;
                        // that attempt itself falls back again only if Api.fallbackUrl also starts
                        // with Api.fallbackPrefix. Any other url fails with a fixed message.
                        if (url.startsWith(Api.fallbackPrefix)){
                            return parseHomeData(Api.fallbackUrl);
                        }else {
                            return Observable.error(new Exception("数据获取失败!"));
                        }
                    }
                });
    }

    /**
     * Scrapes Api.eacgUrl: each div.fed-part-layout inside div.fed-main-info with an h2 heading
     * and at least one li.fed-list-item becomes a module named by the heading.
     */
    private Observable<HomeData> getEacg() {
        return HtmlFetcher.fetch(Api.eacgUrl)
                .flatMap(document -> {
                    // Everything after this selects inside this container; if it is missing, the
                    // lambda throws and getHomeData's retry handles the error.
                    Element body = document.selectFirst("div.fed-main-info");
                    ArrayList<Element> modules = body.select("div.fed-part-layout");
                    HomeData result = new HomeData();
                    List<HomeData.AnimeModule> animeModules = new ArrayList<>();

                    // Modules keep page order; blocks are dropped for a missing heading, a
                    // filtered heading or an empty item list.
                    for (Element m: modules){

                        Element element = m.selectFirst("h2");
                        if (element == null){
                            continue;
                        }

                        String name = element.text();
                        // Headings containing any of the four listed words are excluded, so those
                        // sections never reach the home screen even when they hold items.
                        if (name.contains("专题") || name.contains("友情") || name.contains("资讯") || name.contains("漫画")){
                            continue;
                        }

                        ArrayList<Element> as = m.select("li.fed-list-item");
                        if (StringUtils.isEmpty(as))continue;
                        HomeData.AnimeModule animeModule = new HomeData.AnimeModule();
                        List<AnimeItem> animeItems = new ArrayList<>();
                        for (Element a : as) {
                            AnimeItem   item     = new AnimeItem();
                            Element     aa       = a.selectFirst("a");
                            // The image URL is read from the anchor's own data-original attribute.
                            String      image    = aa.attr("data-original");

                            if (image.startsWith("//")){
                                image = "http:" + image;
                            }

                            item.setImg(image);
                            // The first anchor gives image and link; the title on the next line
                            // comes from a separate a.fed-list-title element in the same item.
                            item.setLink(Api.eacgUrl + aa.attr("href"));

                            // ownText takes only the anchor's direct text, so child elements
                            // inside the title anchor are not part of the title.
                            item.setTitle(a.selectFirst("a.fed-list-title").ownText());

                            // The remark is looked up inside the first anchor, not the whole item,
                            // and is optional; items without it keep no update text.
                            Element update = aa.selectFirst("span.fed-list-remarks");
                            if (update != null){
                                item.setUpdate(update.ownText());
                            }
                            animeItems.add(item);
                        }
                        animeModule.setAnimes(animeItems);
                        animeModule.setTitle(name);

                        animeModules.add(animeModule);
                    }
                    result.setAnimeModules(animeModules);
                    return Observable.just(result);
                });
    }

}
