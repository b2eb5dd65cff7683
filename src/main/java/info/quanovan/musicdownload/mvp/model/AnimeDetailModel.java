/*
 * Builds an AnimeDetail (cover, title, area, years, tags, views, intro and episode links) for a
 * detail-page URL, choosing a site-specific reader by URL prefix in getAnimeDetail. Most readers
 * fetch the page through HtmlFetcher, pick fields out of the jsoup document with fixed CSS
 * selectors and positional indexes, and emit a single AnimeDetail through Observable.just. Other
 * sources are read from JSON through Retrofit services obtained from the inherited repository
 * manager, through the shared DocumentParser chosen by URL, or through a Retrofit fallback when no
 * prefix matches. Most pipelines end with a 5-second timeout and a RetryOnError policy, while
 * getByAge and getByHali switch to another host when they fail. getComment is a separate
 * pass-through to a comment service.
 */
package info.quanovan.musicdownload.mvp.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.AnimeDetailContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.AnimeApi2;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.RankingService;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.parser.DocumentParser;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Element;

/**
 * Declares no fields of its own, so every call builds an independent pipeline and nothing is
 * shared between requests except the inherited repository manager.
 */
public class AnimeDetailModel extends BaseModel implements AnimeDetailContract.Model {

    /**
     * Created by injection; the repository manager is handed to BaseModel, and the methods below
     * reach it through the inherited mRepositoryManager field.
     */
    @Inject
    public AnimeDetailModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Reads a layout in which div.show holds the cover image and a run of p rows. Area, years,
     * tags and views come from p indexes 1, 3, 4 and 5, so a block with fewer than six p elements
     * throws inside the lambda, and the stream then reports an error to the retry policy.
     */
    private Observable<AnimeDetail> getByYingHua2(String url) {
        // Anything thrown inside this flatMap, such as a null from a missing selectFirst, becomes
        // an onError, so the timeout and retryWhen below also cover parsing failures as well as
        // network failures.
        return HtmlFetcher.fetch(url).flatMap(document -> {

            AnimeDetail animeDetail = new AnimeDetail();
            Element detailElem = document.selectFirst("div.show");
            Element imgElem = detailElem.selectFirst("img");

            String coverUrl = imgElem.attr("src");
            // A cover src may be relative, so it is resolved against YINGHUA_HOST rather than used
            // as-is.
            coverUrl = UrlResolver.resolve(Api.YINGHUA_HOST,coverUrl);
            animeDetail.setCover(coverUrl);

            // The title is read from the cover image's alt attribute, not from a heading element.
            String title = imgElem.attr("alt");
            animeDetail.setTitle(title);

            // getElementsByTag matches every p below div.show at any depth, so p elements nested
            // inside other children also shift the indexes used below.
            ArrayList<Element> pElements = detailElem.getElementsByTag("p");

            animeDetail.setArea(pElements.get(1).text());
            animeDetail.setYears(pElements.get(3).text());
            animeDetail.setTags(pElements.get(4).text());
            animeDetail.setViews(pElements.get(5).text());
            // The intro comes from the first div.info in the whole document, not from inside
            // div.show.
            animeDetail.setIntro(document.selectFirst("div.info").text());
            List<List<Episode>> listList = new ArrayList<>();
            // Each div.movurl becomes one playlist group. Links are built by plain concatenation,
            // so an href such as /v/1-1.html becomes YINGHUA_HOST followed by that path.
            for(Element itemElem : document.select("div.movurl")){
                List<Episode> groups = new ArrayList<>();
                for(Element aElem : itemElem.select("a")){
                    Episode episode = new Episode();
                    String link = aElem.attr("href");
                    episode.setLink(Api.YINGHUA_HOST+link);
                    episode.setName(aElem.text());
                    groups.add(episode);
                }
                // A div.movurl without anchors is skipped, so the result never holds an empty
                // group from this page.
                if(StringUtils.isEmpty(groups)){
                    continue;
                }
                listList.add(groups);
            }
            animeDetail.setEpisodes(listList);

            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));

    }

    private Observable<AnimeDetail> getByYingHua(String url) {

        return HtmlFetcher.fetch(url).flatMap(document -> {

            if(url.contains("www.")){
                AnimeDetail animeDetail = new AnimeDetail();
                Element detailElem = document.selectFirst("div.tpic");
                Element imgElem = detailElem.selectFirst("img");

                String coverUrl = imgElem.attr("src");
                // Only a src without an http scheme gets YINGHUA_WWW_HOST in front; an absolute
                // address is kept unchanged.
                if(!coverUrl.startsWith("http")){
                    coverUrl = Api.YINGHUA_WWW_HOST+coverUrl;
                }
                animeDetail.setCover(coverUrl);

                String title = imgElem.attr("alt");
                animeDetail.setTitle(title);

                // detailElem is reused for the second block, so everything after this line reads
                // from div.alex rather than div.tpic.
                detailElem = document.selectFirst("div.alex");

                ArrayList<Element> spanElems = detailElem.getElementsByTag("span");
                // Spaces and newlines are both removed from the area, so a raw value such as " A
                // B\n" becomes "AB".
                animeDetail.setArea(spanElems.get(0).text().replace(" ","").replace("\n",""));
                animeDetail.setTags(spanElems.get(1).text());
                animeDetail.setYears(spanElems.get(2).text());

                ArrayList<Element> pElems = detailElem.select("p");

                // The intro puts the last p of div.alex in 【】 brackets ahead of the div.info text.
                // For example, a last p of "Ongoing" and an info text of "Story" give
                // "【Ongoing】Story".
                animeDetail.setIntro("【"+pElems.get(pElems.size()-1).text()+"】"+document.selectFirst("div.info").text());

                List<Episode> groups = new ArrayList<>();

                // Only the first div.movurl is read, so any later playlists on the page are
                // ignored in this layout.
                ArrayList<Element> groupElems = document.selectFirst("div.movurl").getElementsByTag("li");
                for(Element episodeElem : groupElems){
                    Episode episode = new Episode();
                    // A li whose whole text is exactly "..." is skipped before its anchor is read,
                    // so paging ellipses do not become episodes.
                    if("...".equals(episodeElem.text())){
                        continue;
                    }
                    String link = episodeElem.selectFirst("a").attr("href");
                    episode.setLink(Api.YINGHUA_WWW_HOST+link);
                    episode.setName(episodeElem.selectFirst("a").text());
                    groups.add(episode);
                }
                animeDetail.setEpisode(groups);

                return Observable.just(animeDetail);
            }else{
                // The other layout keeps its cover in div.am-intro-left and its metadata as p rows
                // in div.am-intro-right.
                AnimeDetail animeDetail = new AnimeDetail();
                Element detailElem = document.selectFirst("div.am-intro");
                Element imgElem = detailElem.selectFirst("div.am-intro-left").getElementsByTag("img").first();

                String coverUrl = imgElem.attr("src");
                if(!coverUrl.startsWith("http")){
                    coverUrl = Api.YINGHUA_HOST+coverUrl;
                }
                animeDetail.setCover(coverUrl);

                // The p indexes 1 to 5 are used below, so the right-hand block must hold at least
                // six p elements or get throws.
                ArrayList<Element> aItemsElems = detailElem.selectFirst("div.am-intro-right").getElementsByTag("p");
                String title = imgElem.attr("alt");
                animeDetail.setTitle(title);

                animeDetail.setArea(aItemsElems.get(4).text().replace(" ","").replace("\n",""));
                animeDetail.setYears(aItemsElems.get(3).text());
                // Tags join p rows 1 and 2 with no separator between them.
                animeDetail.setTags(aItemsElems.get(1).text()+aItemsElems.get(2).text());
                // The intro brackets p row 5 in 【】 and appends the first p of the first article
                // element.
                animeDetail.setIntro("【"+aItemsElems.get(5).text()+"】"+document.selectFirst("article").selectFirst("p").text());

                // All tab panels are collected, but only the ul.mvlist of the first one supplies
                // episodes; with no panel at all, get(0) throws.
                ArrayList<Element> playlists = document.select("div.am-tab-panel");
                List<Episode> groups = new ArrayList<>();

                ArrayList<Element> groupElems = playlists.get(0).selectFirst("ul.mvlist").getElementsByTag("li");
                for(Element episodeElem : groupElems){
                    Episode episode = new Episode();
                    if("...".equals(episodeElem.text())){
                        continue;
                    }
                    String link = episodeElem.selectFirst("a").attr("href");
                    episode.setLink(Api.YINGHUA_HOST+link);
                    episode.setName(episodeElem.selectFirst("a").text());
                    groups.add(episode);
                }
                animeDetail.setEpisode(groups);

                return Observable.just(animeDetail);
            }


        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));

    }

    /**
     * Reads the detail section section#detail_main. Years are optional, and each div#sublist found
     * becomes one episode group.
     */
    private Observable<AnimeDetail> getByCL(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            Element detailElem = document.selectFirst("section#detail_main");

            AnimeDetail animeDetail = new AnimeDetail();

            Element coverElem = detailElem.selectFirst("img");
            String coverUrl = coverElem.attr("src");
            // The cover src is resolved against CL_HOST so that relative paths work.
            coverUrl = UrlResolver.resolve(Api.CL_HOST,coverUrl);

            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(coverElem.attr("alt"));

            // The last span.sDes is taken as the years. When there is none, setYears is not called
            // and the field keeps whatever AnimeDetail starts with.
            ArrayList<Element> groups = detailElem.select("span.sDes");
            if(StringUtils.isNotEmpty(groups)){
                animeDetail.setYears(groups.get(groups.size()-1).text());
            }

            // Tags need a span.sSource inside the detail section; without one, text() is called on
            // null and the stream fails.
            animeDetail.setTags(detailElem.selectFirst("span.sSource").text());


            String intro = document.selectFirst("p.pIntroTxt").text();
            animeDetail.setIntro(intro);

            // An id selector still returns every element that carries that id, so pages with
            // several div#sublist blocks yield several groups.
            ArrayList<Element> items = document.select("div#sublist");

            List<List<Episode>> subLists = new ArrayList<>();
            // Unlike getByYingHua2, a sublist with no usable links is still added as an empty
            // group.
            if(StringUtils.isNotEmpty(items)){
                for(Element item : items){
                    List<Episode> subList = new ArrayList<>();
                    ArrayList<Element> lisElems = item.select("li");
                    for(Element liElem : lisElems){
                        Element aElem = liElem.selectFirst("a");
                        // An anchor whose text contains this marker word is skipped, so that link
                        // never becomes an episode entry.
                        if(aElem.text().contains("更多")){
                            continue;
                        }
                        Episode e = new Episode();
                        e.setLink(Api.CL_HOST+aElem.attr("href"));
                        e.setName(aElem.text());
                        subList.add(e);
                    }
                    subLists.add(subList);
                }
            }
            animeDetail.setEpisodes(subLists);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.show for the metadata and div#playlists for the episodes. Unlike most readers, the
     * cover src is stored exactly as found, with no host or scheme added.
     */
    private Observable<AnimeDetail> getByFengche(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            Element elem = document.selectFirst("div.show");

            AnimeDetail animeDetail = new AnimeDetail();
            animeDetail.setCover(elem.selectFirst("img").attr("src"));
            animeDetail.setTitle(elem.selectFirst("h1").text());

            // p indexes 1, 2 and 3 give area, years and tags, so at least four p elements are
            // required inside div.show.
            ArrayList<Element> items = elem.select("p");
            animeDetail.setArea(items.get(1).text());
            animeDetail.setYears(items.get(2).text());
            animeDetail.setTags(items.get(3).text());

            animeDetail.setIntro(document.selectFirst("div.info").text());

            // Every li under div#playlists goes into one flat list, even when the page shows
            // several playlists there.
            Element playlists = document.selectFirst("div.plist").selectFirst("div#playlists");
            List<Episode> groups = new ArrayList<>();
            for(Element liElem : playlists.select("li")){
                Episode episode = new Episode();
                String link = liElem.selectFirst("a").attr("href");
                episode.setLink(Api.FENGCHE_HOST+link);
                episode.setName(liElem.selectFirst("a").text());
                groups.add(episode);
            }
            animeDetail.setEpisode(groups);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * The base URL is computed once, outside the lambda, from the requested page. It prefixes both
     * a relative cover and every episode href, so this reader works for either Nicotv host.
     */
    private Observable<AnimeDetail> getByNicotv(String url) {
        String domain = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            ArrayList<Element> elements = document.select("div.container");
            Element rowElem = null;
            Element container = null;
            // The first div.container that has a div.row is chosen. If none has one, rowElem is
            // left null after the loop and the first selectFirst below throws.
            for(Element element : elements){
                rowElem = element.selectFirst("div.row");
                if(rowElem!=null){
                    container =element;
                    break;
                }
            }
            // The cover address is read from data-original rather than src, and only a value
            // without an http scheme gets the domain in front.
            String coverUrl = rowElem.selectFirst("img.media-object").attr("data-original");
            if(!coverUrl.startsWith("http")){
                coverUrl = domain+coverUrl;
            }
            animeDetail.setCover(coverUrl);

            String title = rowElem.selectFirst("a.ff-text").text();
            animeDetail.setTitle(title);


            // Area and years are counted from the end of the dd list. With five dd elements, for
            // example, area is index 2 and years index 3, so extra leading rows do not shift them.
            ArrayList<Element> infoItems = rowElem.select("dd.ff-text-right");
            animeDetail.setArea(infoItems.get(infoItems.size()-3).text());
            animeDetail.setYears(infoItems.get(infoItems.size()-2).text());
            // A page without span.vod-content leaves the intro unset instead of failing.
            Element introElem = rowElem.selectFirst("span.vod-content");
            if(introElem!=null){
                animeDetail.setIntro(introElem.text());
            }
            List<Episode> groups = new ArrayList<>();

            // The lists are searched only inside the container chosen above, not across the whole
            // page.
            ArrayList<Element> liElements = container.select("ul.list-unstyled");


            for(Element subGroupElem : liElements){
                List<Episode> subGroup = new ArrayList<>();
                ArrayList<Element> elems = subGroupElem.select("li");
                // only the first list whose entries point to play pages is taken
                if(StringUtils.isEmpty(elems) || !elems.get(0).selectFirst("a").attr("href").contains("video/play")){
                    continue;
                }
                for(Element episodeElem : elems){
                    Element aElem = episodeElem.selectFirst("a");
                    Episode episode = new Episode();
                    String link = aElem.attr("href");
                    episode.setLink(domain+link);
                    episode.setName(aElem.text());
                    subGroup.add(episode);
                }
                // At most one list is copied into the flat result, because the loop stops at the
                // first list that passes the check.
                groups.addAll(subGroup);
                break;

            }
            animeDetail.setEpisode(groups);


            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.fed-main-info for both metadata and episode groups, building episode links from
     * KUHUI_HOST.
     */
    private Observable<AnimeDetail> getByKuhui(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element elem = document.selectFirst("div.fed-main-info");
            String coverUrl = elem.selectFirst("a.fed-list-pics").attr("data-original");
            if(!coverUrl.startsWith("http")){
                // Any cover value not starting with "http" gets "http:" in front, which turns a
                // protocol-relative //... address into an absolute one.
                coverUrl = "http:"+coverUrl;
            }
            animeDetail.setCover(coverUrl);
            // The h3 title is optional; without it, setTitle is not called.
            Element titleElem = elem.selectFirst("h3");
            if(titleElem!=null){
                animeDetail.setTitle(titleElem.text());
            }

            // li indexes 2, 3 and 4 give tags, area and years, so the first ul.fed-part-rows must
            // hold at least five li elements.
            ArrayList<Element> metaElems = elem.selectFirst("ul.fed-part-rows").select("li");
            animeDetail.setArea(metaElems.get(3).text());
            animeDetail.setYears(metaElems.get(4).text());
            animeDetail.setTags(metaElems.get(2).text());


            // This attribute-equals selector matches only when the class attribute is exactly this
            // string with the classes in this order; extra or reordered classes make it return
            // null, and text() then throws.
            animeDetail.setIntro(elem.selectFirst("p[class=fed-conv-text fed-padding fed-text-muted]").text());

            List<List<Episode>> groupList = new ArrayList<>();

            // Each ul.fed-tabs-btm inside the info block is one group, and a group with no li is
            // still added empty.
            for(Element groupElem : elem.select("ul.fed-tabs-btm")){
                List<Episode> group = new ArrayList<>();
                for(Element episodeElem : groupElem.select("li")){
                    Element aElem = episodeElem.selectFirst("a");
                    Episode episode = new Episode();
                    String link = aElem.attr("href");
                    episode.setLink(Api.KUHUI_HOST+link);
                    episode.setName(aElem.text());
                    group.add(episode);
                }
                groupList.add(group);
            }
            animeDetail.setEpisodes(groupList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.detail_top_con for the metadata and an optional div.play_box for a flat episode
     * list with BIMI_HOST links.
     */
    private Observable<AnimeDetail> getByBimi(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element row = document.selectFirst("div.detail_top_con");

            Element top = row.selectFirst("div.row");

            String coverUrl = top.selectFirst("img").attr("data-original");
            if(!coverUrl.startsWith("http")){
                coverUrl = Api.BIMI_HOST+coverUrl;
            }
            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(top.selectFirst("h1").text());

            ArrayList<Element> elements = top.selectFirst("ul.txt_list").select("li");

            // li indexes 6, 5 and 2 of ul.txt_list give area, years and tags, so at least seven li
            // elements are needed.
            animeDetail.setArea(elements.get(6).text());
            animeDetail.setYears(elements.get(5).text());

            animeDetail.setTags(elements.get(2).text());

            // The intro is taken only from the second p of li.li_intro. With zero or one p, the
            // intro stays unset.
            elements = top.selectFirst("li.li_intro").select("p");
            if(StringUtils.isNotEmpty(elements)){
                if(elements.size()>1){
                    animeDetail.setIntro(elements.get(1).text());
                }
            }

            List<Episode> episodes = new ArrayList<>();
            // Without div.play_box the episode list is stored empty, not skipped. Only anchors in
            // the first ul of the box are read.
            if(document.selectFirst("div.play_box")!=null){
                for(Element itemElem : document.selectFirst("div.play_box").selectFirst("ul").select("a")){
                    Episode episode = new Episode();
                    episode.setLink(Api.BIMI_HOST+itemElem.attr("href"));
                    episode.setName(itemElem.text());
                    episodes.add(episode);
                }
            }
            animeDetail.setEpisode(episodes);



            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads metadata from div.anime_info and episode groups from div.neirong1. The p indexes used
     * run up to 8, so the info block must hold at least nine p elements.
     */
    private Observable<AnimeDetail> getByXinshijie(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element elem = document.selectFirst("div.container");
            Element container = elem.selectFirst("div.normal-inside");

            String coverUrl = container.selectFirst("img").attr("src");

            if(!coverUrl.startsWith("http")){
                // A cover not starting with "http" gets "http:" in front, which suits
                // protocol-relative addresses.
                coverUrl = "http:"+coverUrl;
            }
            ArrayList<Element> elements = container.selectFirst("div.anime_info").select("p");

            animeDetail.setTags(elements.get(8).text());

            animeDetail.setCover(coverUrl);
            // Title and area use html() instead of text(), so any markup or entities inside the
            // matched span or anchor are kept in the stored string.
            animeDetail.setTitle(elements.get(2).select("span").html());
            animeDetail.setArea(elements.get(0).select("a").html());
            animeDetail.setYears(elements.get(7).text());
            animeDetail.setIntro(elem.selectFirst("div#box").text());

            List<List<Episode>> groups = new ArrayList<>();
            // Each div.ol-content is a candidate group; groups without li are skipped, and "..."
            // entries inside a group are dropped.
            elements = elem.selectFirst("div.neirong1").select("div.ol-content");

            for(int i = 0; i < elements.size(); i++){
                List<Episode> group = new ArrayList<>();
                ArrayList<Element> liElems = elements.get(i).select("li");
                if(StringUtils.isEmpty(liElems)){
                    continue;
                }
                for(Element liElem : liElems){
                    Episode episode = new Episode();
                    if("...".equals(liElem.text())){
                        continue;
                    }
                    String link = liElem.selectFirst("a").attr("href");
                    episode.setLink(Api.XINSHIJIE_HOST+link);
                    episode.setName(liElem.selectFirst("a").text());
                    group.add(episode);
                }
                groups.add(group);
            }
            animeDetail.setEpisodes(groups);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.albumDetail. The cover src is stored as found, while episode hrefs are prefixed
     * with RIJU_HOST.
     */
    private Observable<AnimeDetail> getByRiju(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element albumDetail = document.selectFirst("div.albumDetail");

            String coverUrl = albumDetail.selectFirst("div.albumDetailImg").selectFirst("img").attr("src");
            animeDetail.setCover(coverUrl);

            String title = albumDetail.selectFirst("h1.title").text();
            animeDetail.setTitle(title);

            // li indexes 0, 2 and 3 of ul.desc give area, years and tags; index 1 is not read.
            ArrayList<Element> elements = albumDetail.selectFirst("ul.desc").select("li");
            animeDetail.setArea(elements.get(0).text());
            animeDetail.setYears(elements.get(2).text());
            animeDetail.setTags(elements.get(3).text());

            // Elements.attr returns the attribute from the first matched element that has it, so a
            // missing intro gives an empty string rather than an error.
            animeDetail.setIntro(document.select("p.albumDetailIntroTxt").attr("data-content"));

            List<Episode> groups = new ArrayList<>();
            // li elements from every div.albumSelect are merged into one flat list in document
            // order.
            ArrayList<Element> groupElems = document.select("div.albumSelect").select("li");

            for(Element groupElem : groupElems){
                Episode episode = new Episode();
                Element aElement = groupElem.selectFirst("a");
                String link = aElement.attr("href");
                episode.setLink(Api.RIJU_HOST+link);
                episode.setName(aElement.text());
                groups.add(episode);
            }
            animeDetail.setEpisode(groups);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.leo-detail-wrap. Views are optional, and the episode list is reversed before it is
     * stored.
     */
    private Observable<AnimeDetail> getByMili(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element elem = document.selectFirst("div.leo-detail-wrap");
            Element imgElem = elem.selectFirst("img");
            String coverUrl = imgElem.attr("src");
            // Only a protocol-relative value beginning with // gains the "http:" scheme; every
            // other value is kept unchanged.
            if(coverUrl.startsWith("//")){
                coverUrl = "http:"+coverUrl;
            }
            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(imgElem.attr("alt"));

            // The first three li.leo-ellipsis-1 are required; a fourth, when present, holds the
            // views.
            ArrayList<Element> elements = elem.select("li.leo-ellipsis-1");
            animeDetail.setArea(elements.get(0).text());
            animeDetail.setYears(elements.get(1).text());
            animeDetail.setTags(elements.get(2).text());
            if(elements.size()>=4){
                // The label text in front of the count is removed, so only the remainder of that
                // li's text is stored as the views.
                animeDetail.setViews(elements.get(3).text().replace("浏览：",""));
            }

            // html() on several matches joins their inner HTML, so the intro may contain markup
            // and text from more than one paragraph.
            String intro = document.select("p.leo-color-e").html();
            animeDetail.setIntro(intro);

            List<Episode> episodes = new ArrayList<>();
            elements = document.select("ul.leo-play-num").select("li");
            for(Element element : elements){
                Episode episode = new Episode();
                Element aElement = element.selectFirst("a");
                String link = aElement.attr("href");
                episode.setLink(Api.MILI_HOST+link);
                episode.setName(aElement.text());
                episodes.add(episode);
            }
            // The list is reversed after collection: anchors found in the order A, B, C are stored
            // as C, B, A.
            Collections.reverse(episodes);
            animeDetail.setEpisode(episodes);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads a layout in which dl.fed-deta-info holds cover, title and metadata, with links built
     * from the requested page's base URL rather than a fixed host.
     */
    private Observable<AnimeDetail> getByEacg(String url) {
        String domain = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.fetch(url).flatMap(document -> {

            AnimeDetail animeDetail = new AnimeDetail();
            Element elem = document.selectFirst("div.fed-main-info");
            Element dl = elem.selectFirst("dl.fed-deta-info");
            String coverUrl = dl.selectFirst("a.fed-list-pics").attr("data-original");
            if(coverUrl.startsWith("//")){
                coverUrl = "http:"+coverUrl;
            }
            String title = dl.selectFirst("h1.fed-part-eone").text();

            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(title);

            // li indexes 2 to 5 give tags, area, years and views, so ul.fed-part-rows must have at
            // least six li elements.
            ArrayList<Element> elements = dl.selectFirst("ul.fed-part-rows").select("li");
            animeDetail.setArea(elements.get(3).text());
            animeDetail.setYears(elements.get(4).text());
            animeDetail.setTags(elements.get(2).text());
            animeDetail.setViews(elements.get(5).text());

            // The second div.fed-tabs-item is taken as the intro, so a page with only one such tab
            // throws here.
            elements = elem.select("div.fed-tabs-item");
            animeDetail.setIntro(elements.get(1).text());

            List<List<Episode>> groups = new ArrayList<>();

            // The class*= selector matches when the class attribute contains this exact substring,
            // so extra classes before or after it still match.
            elements = document.select("div[class*=fed-play-item fed-drop-item]");


            for(Element itemElem : elements){
                ArrayList<Element> uls = itemElem.select("ul");
                List<Episode> episodes = new ArrayList<>();
                // Only the last ul of each play item supplies episodes. An item without any ul
                // makes the index -1, which throws.
                for(Element aElem : uls.get(uls.size()-1).select("a")){
                    Episode episode = new Episode();
                    episode.setLink(domain+aElem.attr("href"));
                    episode.setName(aElem.text());
                    episodes.add(episode);
                }

                groups.add(episodes);
            }
            animeDetail.setEpisodes(groups);

            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.info_z and div.playerlist blocks, prefixing relative covers and every episode href
     * with EMD_HOST.
     */
    private Observable<AnimeDetail> getByEmd(String url) {

        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element info = document.selectFirst("div.info_z");
            Element imgElem = info.selectFirst("img");
            String coverUrl = imgElem.attr("src");
            if(!coverUrl.startsWith("http")){
                coverUrl = Api.EMD_HOST+coverUrl;
            }
            animeDetail.setCover(coverUrl);

            String title = imgElem.attr("alt");
            animeDetail.setTitle(title);

            ArrayList<Element> elements = info.selectFirst("div.video").select("p");

            // p indexes 4 and 2 of div.video give area and years, while tags come from the
            // separate div.txt.
            animeDetail.setArea(elements.get(4).text());
            animeDetail.setYears(elements.get(2).text());
            animeDetail.setTags(info.selectFirst("div.txt").text());

            animeDetail.setIntro(document.selectFirst("div.playpdes").text());

            ArrayList<Element> listss = document.select("div.playerlist");

            List<List<Episode>> groups = new ArrayList<>();
            // Each div.playerlist becomes one group, kept even when it has no li.
            if(StringUtils.isNotEmpty(listss)){
                for(Element lists : listss){
                    List<Episode> group = new ArrayList<>();
                    ArrayList<Element> liElems = lists.select("li");
                    for(Element liElem : liElems){
                        Element aElem = liElem.selectFirst("a");
                        Episode episode = new Episode();
                        String link = aElem.attr("href");
                        episode.setLink(Api.EMD_HOST+link);
                        episode.setName(aElem.text());
                        group.add(episode);
                    }
                    groups.add(group);
                }
            }
            animeDetail.setEpisodes(groups);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads the first div.container. Its metadata sits in p.v_desc, span.desc and div#intro, and
     * episode groups are built from each ul.play_list.
     */
    private Observable<AnimeDetail> getByDm84(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element container = document.selectFirst("div.container");

            Element cover = container.selectFirst("div.cover");
            String coverUrl = cover.selectFirst("img").attr("src");

            if(!coverUrl.startsWith("http")){
                coverUrl = "http:"+coverUrl;
            }

            animeDetail.setCover(coverUrl);

            String title = container.selectFirst("h1.v_title").selectFirst("a").text();

            animeDetail.setTitle(title);

            Element info = document.selectFirst("p.v_desc");
            // The area is the first span.desc anywhere in the document, not only inside the
            // container.
            String area = document.selectFirst("span.desc").text();

            animeDetail.setArea(area);

            // ownText keeps only text placed directly in p.v_desc, so text inside child elements
            // such as the span.desc is excluded from the years.
            String years = info.ownText();

            animeDetail.setYears(years);

            ArrayList<Element> elements = container.selectFirst("div#intro").select("p");

            // The intro is the own text of the last p inside div#intro, leaving out text nested in
            // that p's children.
            animeDetail.setIntro(elements.get(elements.size()-1).ownText());

            List<List<Episode>> groups = new ArrayList<>();

            elements = document.select("ul.play_list");
            for(Element playlist : elements){
                List<Episode> group = new ArrayList<>();
                ArrayList<Element> liElems = playlist.select("li");
                for(Element liElem : liElems){
                    Element aElem = liElem.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(Api.DM84_HOST+aElem.attr("href"));
                   episode.setName(aElem.text());
                    group.add(episode);
                }
                groups.add(group);
            }
            animeDetail.setEpisodes(groups);

            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads the cover anchor and div.stui-content__detail. Years are never set by this reader, and
     * views and intro come from p indexes 3 and 4.
     */
    private Observable<AnimeDetail> getByKt30(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element imgElem = document.selectFirst("a.stui-vodlist__thumb");
            // The cover address is read from data-original on the image, while the title comes
            // from the anchor's title attribute.
            String coverUrl = imgElem.selectFirst("img").attr("data-original");

            if(!coverUrl.startsWith("http")){
                coverUrl = "http:"+coverUrl;
            }

            animeDetail.setCover(coverUrl);

            String title = imgElem.attr("title");

            animeDetail.setTitle(title);

            ArrayList<Element> items = document.selectFirst("div.stui-content__detail").select("p");

            animeDetail.setArea(items.get(0).text());
            // Tags come from the first span.pic-text in the whole document rather than from the
            // detail block.
            animeDetail.setTags(document.selectFirst("span.pic-text").text());
            animeDetail.setViews(items.get(3).text());
            animeDetail.setIntro(items.get(4).ownText());

            List<List<Episode>> groups = new ArrayList<>();
            // Each div.playlist becomes one group, with links prefixed by KT30_HOST; empty groups
            // are kept.
            ArrayList<Element> elements = document.select("div.playlist");
            for(Element element : elements){
                ArrayList<Element> liElements = element.select("li");
                List<Episode> group = new ArrayList<>();
                for(Element liElement : liElements){
                    Element aElement = liElement.selectFirst("a");
                    Episode episode = new Episode();
                    String link = aElement.attr("href");
                    episode.setLink(Api.KT30_HOST+link);
                    episode.setName(aElement.text());
                    group.add(episode);
                }
                groups.add(group);
            }
            animeDetail.setEpisodes(groups);

            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.show and div.info-sub, resolving the cover and prefixing links with the base URL
     * of the requested page.
     */
    private Observable<AnimeDetail> getByYhdmP(String url) {
        String domain = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element elem = document.selectFirst("div.show");
            Element imgElem = elem.selectFirst("img");
            String coverUrl = imgElem.attr("src");
            coverUrl = UrlResolver.resolve(domain,coverUrl);
            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(elem.selectFirst("h1").text());

            // p indexes 0, 2, 3 and 4 give area, views, years and tags, so div.info-sub needs at
            // least five p elements.
            ArrayList<Element> elements = elem.selectFirst("div.info-sub").select("p");
            animeDetail.setArea(elements.get(0).text());
            animeDetail.setViews(elements.get(2).text());
            animeDetail.setYears(elements.get(3).text());
            animeDetail.setTags(elements.get(4).text());

            animeDetail.setIntro(document.selectFirst("div.info").text());

            // Without div.main0, the detail is emitted with metadata only and no episode groups
            // set.
            if(document.selectFirst("div.main0")==null){
                return Observable.just(animeDetail);
            }

            elements = document.selectFirst("div.main0").select("ul");

            List<List<Episode>> groups = new ArrayList<>();
            for(int i = 0; i < elements.size(); i++){

                List<Episode> group = new ArrayList<>();

                // A ul without li is skipped, so only non-empty groups reach the result.
                if(StringUtils.isEmpty(elements.get(i).select("li"))){
                    continue;
                }
                for(Element liElem : elements.get(i).select("li")){
                    Element aElem = liElem.selectFirst("a");
                    Episode episode = new Episode();
                    String link = aElem.attr("href");
                    episode.setLink(domain+link);
                    episode.setName(aElem.text());
                    group.add(episode);
                }
                groups.add(group);
            }
            animeDetail.setEpisodes(groups);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Resolves a page that may redirect through script, then hands whichever document it ends with
     * to DocumentParser.
     */
    private Observable<AnimeDetail> getByQDM(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {

            // Only the first script element is examined, and data() returns its raw script body.
            String js = document.selectFirst("script").data();

            // the page may only contain a script redirect to the real detail page
            if(js.contains("window.location.href =")){
                // The two replace calls strip the assignment prefix and the trailing quote,
                // semicolon and space. For example, window.location.href ="/a/1.html"; with a
                // trailing space leaves /a/1.html, which is then appended to QDM_HOST.
                js = js.replace("window.location.href =\"","").replace("\"; ","");
                // The fetched redirect target's document becomes the item for the next flatMap,
                // just as the original document does in the else branch.
                return HtmlFetcher.fetch(Api.QDM_HOST+js);
            }else{
                return Observable.just(document);
            }

        }).flatMap(document -> {
            // The parser is still chosen from the original URL, not from the redirected one.
            return Observable.just(DocumentParser.forUrl(url).<AnimeDetail>parse(document));
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads detail data as JSON from the AnimeApi2 service instead of scraping HTML. Unlike the
     * scrapers, this pipeline adds no timeout or retry of its own.
     */
    private Observable<AnimeDetail> getByAgeApp(String url) {

        return mRepositoryManager.obtainRetrofitService(AnimeApi2.class)
                .getAnimeDetail(url)
                .flatMap(jsonObject -> {
                    JsonObject video = jsonObject.getAsJsonObject("video");
                    // The numeric video id is kept because every episode link below embeds it.
                    int id = video.get("id").getAsInt();

                    AnimeDetail animeDetail = new AnimeDetail();

                    animeDetail.setTitle(video.get("name").getAsString());
                    animeDetail.setArea(video.get("area").getAsString());
                    String coverUrl = video.get("cover").getAsString();

                    coverUrl = UrlResolver.resolve(Api.AGE_APP_HOST,coverUrl);

                    animeDetail.setCover(coverUrl);

                    animeDetail.setIntro(video.get("intro_clean").getAsString());
                    // Only this reader calls setLink, storing the request URL on the detail.
                    animeDetail.setLink(url);
                    animeDetail.setYears(video.get("premiere").getAsString());
                    animeDetail.setTags(video.get("tags").getAsString());

                    List<List<Episode>> groups = new ArrayList<>();
                    int group = 0;
                    // Each playlists entry becomes one group, in the order Gson keeps for the
                    // object's members, which is the order they appear in the JSON.
                    for(Map.Entry<String,JsonElement> entry : video.getAsJsonObject("playlists").entrySet()){
                        List<Episode> item = new ArrayList<>();
                        int j = 0;
                        for(JsonElement episodeData : entry.getValue().getAsJsonArray()){

                            Episode episode = new Episode();
                            // Episode links encode the request URL, APP_KEY, id, a 1-based group
                            // number and a 1-based episode number. For the second playlist's third
                            // entry, the link ends in "/play/" followed by id, then "/2/3".
                            episode.setLink(url+","+Api.APP_KEY+"/play/"+id+"/"+(group+1)+"/"+(++j));
                            // Each episode entry is itself an array whose first element is the
                            // name shown.
                            episode.setName(episodeData.getAsJsonArray().get(0).getAsString());
                            item.add(episode);
                        }
                        groups.add(item);
                        group++;
                    }
                    animeDetail.setEpisodes(groups);

                    return Observable.just(animeDetail);
                });
    }

    /**
     * Reads div.main using module-* classes. When div.module-play-list exists, each such block
     * becomes one group with SFUN_HOST links.
     */
    private Observable<AnimeDetail> getBySFUN(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {

            Element vodInfoElem = document.selectFirst("div.main");

            AnimeDetail animeDetail = new AnimeDetail();
            Element imgElem = vodInfoElem.selectFirst("img");
            String coverUrl = imgElem.attr("data-original");
            coverUrl = UrlResolver.resolve(Api.SFUN_HOST,coverUrl);

            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(vodInfoElem.selectFirst("h1").text());


            // The first two div.module-info-tag-link elements give years and area, in that order.
            ArrayList<Element> stateElems = vodInfoElem.select("div.module-info-tag-link");
            animeDetail.setYears(stateElems.get(0).text());
            animeDetail.setArea(stateElems.get(1).text());

            animeDetail.setIntro(vodInfoElem.selectFirst("div.module-info-introduction-content").text());

            if(document.selectFirst("div.module-play-list")!=null){
                ArrayList<Element> groupsE = document.select("div.module-play-list");
                // The groups are reversed only when there are at least two and the first span of
                // div.module-tab-items-box starts with "T". With lists P1 and P2, the stored order
                // is then P2, P1.
                if(StringUtils.isNotEmpty(groupsE)&&groupsE.size()>1
                        &&document.selectFirst("div.module-tab-items-box").selectFirst("span").text().startsWith("T")){
                    Collections.reverse(groupsE);
                }
                List<List<Episode>> groups = new ArrayList<>();

                // Without any div.module-play-list, setEpisodes is not called at all.
                if(StringUtils.isNotEmpty(groupsE)){

                    for(Element itemlems : groupsE){
                        ArrayList<Element> items = itemlems.select("div.module-play-list-content").select("a");
                        List<Episode> group = new ArrayList<>();
                        for(Element episodeElem : items){
                            Episode episode = new Episode();
                            episode.setLink(Api.SFUN_HOST+episodeElem.attr("href"));
                            episode.setName(episodeElem.text());
                            group.add(episode);
                        }
                        groups.add(group);
                    }
                }
                animeDetail.setEpisodes(groups);
            }

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Scrapes the Age web page. On any error, including the 5-second timeout, it switches to the
     * app JSON source instead of retrying the same page.
     */
    private Observable<AnimeDetail> getByAge(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {

            AnimeDetail animeDetail = new AnimeDetail();

            Element img = document.selectFirst("div.video_detail_cover").selectFirst("img");
            String coverUrl = img.attr("data-original");

            coverUrl = UrlResolver.resolve(Api.AGE_HOST,coverUrl);

            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(document.selectFirst("h2.video_detail_title").text());

            // li indexes 0, 6, 7 and 9 give area, years, views and tags; the tags li must also
            // contain span.detail_imform_value.
            ArrayList<Element> lis = document.selectFirst("ul.detail_imform_list").select("li");
            animeDetail.setArea(lis.get(0).text());
            animeDetail.setYears(lis.get(6).text());
            animeDetail.setViews(lis.get(7).text());
            animeDetail.setTags(lis.get(9).selectFirst("span.detail_imform_value").text());
            animeDetail.setIntro(document.selectFirst("div.video_detail_desc").text());
            ArrayList<Element> listElems = document.select("ul.video_detail_episode");

            List<List<Episode>> lists = new ArrayList<>();
            for(int i = 0; i < listElems.size(); i++){
                // An episode list without li is skipped; otherwise every anchor in it becomes an
                // episode with its href as the link.
                if(StringUtils.isEmpty(listElems.get(i).select("li"))){
                    continue;
                }
                List<Episode> group = new ArrayList<>();
                for(Element aElem : listElems.get(i).select("a")){
                    Episode episode = new Episode();
                    episode.setLink(aElem.attr("href").replaceFirst("^http://","https://"));
                    episode.setName(aElem.text());
                    group.add(episode);
                }
                lists.add(group);
            }

            animeDetail.setEpisodes(lists);

            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).onErrorResumeNext(throwable -> {
            throwable.printStackTrace();
            // The fallback swaps AGE_HOST for AGE_APP_HOST in the URL and reads the app API
            // through getByAgeApp.
            return getByAgeApp(url.replace(Api.AGE_HOST,Api.AGE_APP_HOST));
        });
    }

    /**
     * Scrapes div.content. On failure it calls itself once with the host replaced by
     * HALI_ALT_HOST, and a failure on that host ends with an error.
     */
    private Observable<AnimeDetail> getByHali(String url) {

        // The base URL is taken before fetching, because it prefixes episode links and is the part
        // replaced when switching hosts in the error handler.
        String domain = UrlUtils.getBaseUrl(url);

        return HtmlFetcher.fetch(url).flatMap(document -> {

            AnimeDetail animeDetail = new AnimeDetail();
            Element elem = document.selectFirst("div.content");
            // A page without div.content is turned into an explicit error, which takes the
            // onErrorResumeNext path just as a fetch failure does.
            if(elem==null){
                return Observable.error(new Exception("Error"));
            }
            Element coverElem = elem.selectFirst("img");

            String coverUrl = coverElem.attr("data-original");
            if(coverUrl.startsWith("//")){
                coverUrl = "http:"+coverUrl;
            }
            animeDetail.setCover(coverUrl);

            String title = coverElem.attr("alt");
            animeDetail.setTitle(title);

            // The first three dd elements inside div.content give area, years and tags.
            ArrayList<Element> lis = elem.select("dd");

            animeDetail.setArea(lis.get(0).text());
            animeDetail.setYears(lis.get(1).text());
            animeDetail.setTags(lis.get(2).text());

            animeDetail.setIntro(elem.select("div.des2").html());

            // Episodes come from every li in div#stab11, and the list is reversed before it is
            // stored.
            ArrayList<Element> groupsElem = document.select("div#stab11").select("li");

            List<Episode> episodes = new ArrayList<>();

            for(Element groupElem : groupsElem){
                Element aElem = groupElem.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(domain+aElem.attr("href"));
                episode.setName(aElem.text());
                episodes.add(episode);
            }
            Collections.reverse(episodes);
            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).onErrorResumeNext(throwable -> {
            // retry once on the alternative host before giving up
            if(url.startsWith(Api.HALI_ALT_HOST)){
                // The nested call made below reads a URL that begins with HALI_ALT_HOST when the
                // base URL was the URL's prefix, so its failure stops here instead of switching
                // hosts again.
                return Observable.error(new Throwable("打开失败, 请稍后重试!"));
            }
            return getByHali(url.replace(domain,Api.HALI_ALT_HOST));
        });

    }

    /**
     * Entry point of the model: it picks one reader by URL, and the first matching prefix in this
     * chain wins. Moving a branch can therefore change which reader handles a URL whenever one
     * host constant is a prefix of another.
     */
    @Override
    public Observable<AnimeDetail> getAnimeDetail(String url) {

        // An empty URL is replaced by a fixed string before the prefix checks, so the checks below
        // run on a non-empty value.
        if(StringUtils.isEmpty(url)){
            url = "http://???";
        }
        if(url.startsWith(Api.YINGHUA_HOST)){
            return getByYingHua2(url);
        }else if(url.startsWith(Api.YINGHUA2_HOST)){
            return getByYingHua2(url);
        }else if(url.startsWith(Api.FENGCHE_HOST)){
            return getByFengche(url);
        }else if(url.startsWith(Api.XINSHIJIE_HOST)){
            return getByXinshijie(url);
        }else if(url.startsWith(Api.BIMI_HOST)){
            return getByBimi(url);
        }else if(url.startsWith(Api.NICOTV_HOST) || url.startsWith(Api.NICOTV_HOST2)){
            return getByNicotv(url);
        }else if(url.startsWith(Api.RIJU_HOST)){
            return getByRiju(url);
        }else if(url.startsWith(Api.KUHUI_HOST)){
            return getByKuhui(url);
        }else if(url.startsWith(Api.AGE_HOST)){
            return getByAge(url);
        }else if(url.startsWith(Api.AGE_APP_HOST)){
            return getByAgeApp(url);
        }else if(url.startsWith(Api.MILI_HOST)){
            return getByMili(url);
        }else if(UrlResolver.matches(url)){
            return getByHali(url);
        }else if(url.startsWith(Api.EACG_HOST) || url.startsWith(Api.EACG_HOST2)){
            return getByEacg(url);
        }else if(url.startsWith(Api.YINGHUA_WWW_HOST)){
            return getByYingHua(url);
        }else if(url.startsWith(Api.EDD_HOST)){
            return getByEdd(url);
        }else if(url.startsWith(Api.KT30_HOST)){
            return getByKt30(url);
        }else if(url.startsWith(Api.DM84_HOST)){
            return getByDm84(url);
        }else if(url.startsWith(Api.SUSOU_HOST)){
            return getBySusou(url);
        }else if(url.startsWith(Api.EMD_HOST)){
            return getByEmd(url);
        }else if(url.startsWith(Api.QDM_HOST)){
            return getByQDM(url);
        }else if(url.startsWith(Api.CL_HOST)){
            return getByCL(url);
        }else if(url.startsWith(Api.LMM_HOST)){

            return getByLMM(url);
        }else if(url.startsWith(Api.DMXQ_HOST)){

            return getByDMXQ(url);
        }else if(url.startsWith(Api.SFUN_HOST)){
            return getBySFUN(url);
        }else if(url.startsWith(Api.NT_HOST)){
            return getByNT(url);
        }else if(url.startsWith(Api.OTHER_HOST_1) || url.startsWith(Api.OTHER_HOST_2) || url.startsWith(Api.OTHER_HOST_3)
                || url.startsWith(Api.EACG_HOST2) || url.startsWith(Api.OTHER_HOST_4) || url.startsWith(Api.OTHER_HOST_5)
                || url.startsWith(Api.OTHER_HOST_6) || url.startsWith(Api.OTHER_HOST_7) || url.startsWith(Api.OTHER_HOST_8)
                || url.startsWith(Api.OTHER_HOST_9) || url.startsWith(Api.OTHER_HOST_10) || url.startsWith(Api.SPECIAL_HOST)
                || url.startsWith(Api.ALT_PREFIX) || url.contains("yhdmp.live") || url.startsWith(Api.OTHER_HOST_11)
                || url.startsWith(Api.OTHER_HOST_12) || url.startsWith(Api.OTHER_HOST_13) || url.startsWith(Api.OTHER_HOST_14)
                || url.startsWith(Api.OTHER_HOST_15) || url.startsWith(Api.OTHER_HOST_16) || url.startsWith(Api.OTHER_HOST_17)
                || url.startsWith(Api.OTHER_HOST_18) || url.startsWith(Api.OTHER_HOST_19) || url.startsWith(Api.OTHER_HOST_20)
                || url.startsWith(Api.OTHER_HOST_21) || url.startsWith(Api.OTHER_HOST_22) || url.startsWith(Api.OTHER_HOST_23)){
            // This host uses the shared DocumentParser like the other hosts in the condition
            // above, but on failure it tries the same path under ALT_PREFIX instead of retrying.
            if(url.startsWith(Api.SPECIAL_HOST)){
                // url is reassigned earlier in this method, so it is not effectively final and
                // cannot be captured by the lambdas; this copy can.
                String finalUrl = url;
                // on failure the same path is tried on the alternative host
                return HtmlFetcher.fetch(url)
                        .flatMap(document ->  Observable.just(DocumentParser.forUrl(finalUrl).<AnimeDetail>parse(document))).timeout(5, TimeUnit.SECONDS)
                        .onErrorResumeNext(err -> {
                            // The alternative URL only swaps the host prefix, and its parser is
                            // chosen from the new URL.
                            String newUrl = finalUrl.replace(Api.SPECIAL_HOST,Api.ALT_PREFIX);
                            return HtmlFetcher.fetch(newUrl)
                                    .flatMap(document ->  Observable.just(DocumentParser.forUrl(newUrl).<AnimeDetail>parse(document))).timeout(5, TimeUnit.SECONDS);
                        });
            }
            // The general branch parses with DocumentParser and relies on RetryOnError instead of
            // a host switch.
            String finalUrl1 = url;
            return HtmlFetcher.fetch(url)
                    .flatMap(document ->  Observable.just(DocumentParser.forUrl(finalUrl1).<AnimeDetail>parse(document))).timeout(5, TimeUnit.SECONDS)
                    .retryWhen(new RetryOnError(1, 1));
        }



        // Any URL that matched no prefix is sent to the RankingService detail call, which yields
        // an AnimeDetail directly.
        return mRepositoryManager.obtainRetrofitService(RankingService.class)
                .getAnimeDetail(url)
                .timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.main with module-* classes, resolving the cover against DMXQ_HOST and building one
     * group from each div.module-play-list.
     */
    private Observable<AnimeDetail> getByDMXQ(String url) {

        return HtmlFetcher.fetch(url).flatMap(document -> {

            AnimeDetail animeDetail = new AnimeDetail();

            Element detailElem = document.selectFirst("div.main");

            String coverUrl = detailElem.selectFirst("img").attr("data-original");
            coverUrl = UrlResolver.resolve(Api.DMXQ_HOST,coverUrl);
            animeDetail.setCover(coverUrl);

            String title = detailElem.selectFirst("h1").text();

            animeDetail.setTitle(title);

            // Tag links 0, 1 and 2 give years, area and tags, so at least three must exist.
            ArrayList<Element> stateElems = detailElem.select("div.module-info-tag-link");
            animeDetail.setArea(stateElems.get(1).text());
            animeDetail.setYears(stateElems.get(0).text());
            // Views come from the fourth div.module-info-item, counted separately from the tag
            // links.
            animeDetail.setViews(detailElem.select("div.module-info-item").get(3).text());
            animeDetail.setTags(stateElems.get(2).text());
            animeDetail.setIntro(detailElem.selectFirst("div.module-info-introduction-content").text());

            // Without a play list, setEpisodes is never called, so the detail carries only
            // metadata.
            if(document.selectFirst("div.module-play-list")!=null){
                ArrayList<Element> groupsElem = document.select("div.module-play-list");

                List<List<Episode>> groups = new ArrayList<>();
                if(StringUtils.isNotEmpty(groupsElem)){
                    for(Element itemElem : groupsElem){
                        ArrayList<Element> aElems = itemElem.select("div.module-play-list-content").select("a");
                        List<Episode> child = new ArrayList<>();
                        for(Element aElem : aElems){
                            Episode episode = new Episode();
                            episode.setLink(Api.DMXQ_HOST+aElem.attr("href"));
                            episode.setName(aElem.text());
                            child.add(episode);
                        }
                        groups.add(child);
                    }
                }
                animeDetail.setEpisodes(groups);
            }


            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads the container under div#site-content, resolving the cover and prefixing episode hrefs
     * with the base URL of the requested page.
     */
    private Observable<AnimeDetail> getByLMM(String url) {
        String domain = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.fetch(url).flatMap(document -> {

            AnimeDetail animeDetail = new AnimeDetail();

            Element elem = document.selectFirst("div#site-content").selectFirst("div.container");

            Element imgElem = elem.selectFirst("img");

            String coverUrl = imgElem.attr("src");
            coverUrl = UrlResolver.resolve(domain,coverUrl);
            animeDetail.setCover(coverUrl);

            String title = imgElem.attr("alt");

            animeDetail.setTitle(title);
            // The area field is filled from the first h2 in the container.
            animeDetail.setArea(elem.selectFirst("h2").text());

            ArrayList<Element> infos = elem.select("div.video-info-items");
            animeDetail.setYears(infos.get(2).text());
            animeDetail.setViews(infos.get(3).text());
            // The intro position depends on how many info rows exist. With six or more rows, row 4
            // is tags and row 5 the intro; with exactly five, row 4 is the intro and tags stay
            // unset.
            if(infos.size()>5){
                animeDetail.setTags(infos.get(4).text());
                animeDetail.setIntro(infos.get(5).selectFirst("div.video-info-item").text());
            }else{
                animeDetail.setIntro(infos.get(4).selectFirst("div.video-info-item").text());
            }

            // Each div.scroll-content becomes one group built from all its anchors, and empty
            // groups are kept.
            ArrayList<Element> groupsElem = document.select("div.scroll-content");

            List<List<Episode>> groups = new ArrayList<>();

            if(StringUtils.isNotEmpty(groupsElem)){
                for(Element groupElem : groupsElem){
                    List<Episode> group = new ArrayList<>();
                    for(Element itemElem : groupElem.select("a")){
                        Episode episode = new Episode();
                        episode.setLink(domain+itemElem.attr("href"));
                        episode.setName(itemElem.text());
                        group.add(episode);
                    }
                    groups.add(group);
                }
            }
            animeDetail.setEpisodes(groups);

            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.dt-info-box for the metadata and every div#playsx for episode groups with
     * SUSOU_HOST links.
     */
    private Observable<AnimeDetail> getBySusou(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            // The cover address sits in the data-original attribute of a div.eclazy, not of an
            // img.
            String coverUrl = document.selectFirst("div.eclazy").attr("data-original");
            coverUrl = UrlResolver.resolve(Api.SUSOU_HOST,coverUrl);
            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(document.selectFirst("div.dt-info-box").selectFirst("h2").text());

            ArrayList<Element> infos = document.selectFirst("div.dt-info-box").select("li");
            // li indexes 0 and 1 give years and area; tags and views are not set by this reader.
            animeDetail.setYears(infos.get(0).text());
            animeDetail.setArea(infos.get(1).text());
            // ownText keeps only the text placed directly in div.ecshow, excluding text inside its
            // child elements.
            animeDetail.setIntro(document.selectFirst("div.ecshow").ownText());

            List<List<Episode>> listss = new ArrayList<>();
            ArrayList<Element> groups = document.select("div#playsx");
            for(int i = 0; i < groups.size(); i++){
                // A div#playsx without li is skipped, so only non-empty groups are stored.
                if(StringUtils.isEmpty(groups.get(i).select("li"))){
                    continue;
                }
                List<Episode> lists = new ArrayList<>();
                for(Element liElem : groups.get(i).select("li")){
                    Element aElem = liElem.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(Api.SUSOU_HOST+aElem.attr("href"));
                    episode.setName(aElem.text());
                    lists.add(episode);
                }
                listss.add(lists);
            }
            animeDetail.setEpisodes(listss);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div.layout-box. Playlists are optional and filtered, and each group is reversed before
     * storing.
     */
    private Observable<AnimeDetail> getByEdd(String url) {
        String domain = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element layoutBox = document.selectFirst("div.layout-box");
            Element coverElem = layoutBox.selectFirst("img");

            String coverUrl = coverElem.attr("src");

            // Only a cover beginning with // gains the "http:" scheme.
            if(coverUrl.startsWith("//")){
                coverUrl = "http:"+coverUrl;
            }
            animeDetail.setCover(coverUrl);

            String title = coverElem.attr("alt");
            animeDetail.setTitle(title);

            ArrayList<Element> elements = layoutBox.selectFirst("ul.info").select("li");
            // li indexes 4 and 2 of ul.info give years and tags; area is not set here.
            animeDetail.setYears(elements.get(4).text());

            animeDetail.setTags(elements.get(2).text());

            String intro = layoutBox.selectFirst("span#AnimeInfo").text();
            animeDetail.setIntro(intro);

            // With no div.playlist, the detail is emitted without episode groups.
            if(document.selectFirst("div.playlist")==null){
                return Observable.just(animeDetail);
            }

            elements = document.selectFirst("div.playlist").select("ul");

            // a single list that is empty or only holds an extraction password has no episodes
            if(StringUtils.isNotEmpty(elements)&&elements.size()==1){
                // In this single-list case an early return skips the group loop, so the detail is
                // emitted without calling setEpisodes.
                ArrayList<Element> lis = elements.get(0).select("li");
                if(StringUtils.isEmpty(lis)){
                    return Observable.just(animeDetail);
                }else if(lis.size()==1&& lis.get(0).text().contains("提取密码")) {
                    return Observable.just(animeDetail);
                }
            }

            List<List<Episode>> listList = new ArrayList<>();

            // With several lists, the same two cases are skipped one list at a time while the
            // others still become groups.
            for(int i = 0; i < elements.size(); i++){

                ArrayList<Element> lis = elements.get(i).select("li");
                if(StringUtils.isEmpty(lis)){
                    continue;
                }else if(lis.size()==1&& lis.get(0).text().contains("提取密码")){
                    continue;
                }

                List<Episode> lists = new ArrayList<>();

                for(Element li : elements.get(i).select("li")){
                    Element aElem = li.selectFirst("a");
                    String link = aElem.attr("href");
                    Episode episode = new Episode();
                    episode.setLink(domain+link);
                    episode.setName(aElem.text());
                    lists.add(episode);
                }
                // Each kept group is reversed on its own: links found as E1, E2, E3 are stored as
                // E3, E2, E1, and the order of the groups stays as on the page.
                Collections.reverse(lists);
                listList.add(lists);
            }

            animeDetail.setEpisodes(listList);

            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));

    }

    /**
     * Passes its three arguments unchanged to CommentApi.getComments, with a 3-second timeout,
     * shorter than the 5 seconds used for detail pages, before the same retry policy.
     */
    @Override
    public Observable<List<Comment>> getComment(String mid, String k, Long page) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .getComments(mid,k,page)
                .timeout(3, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Reads div#container, with values in span.detail_imform_value inside ul.blockcontent and
     * episode groups from div.movurl blocks under div.main0.
     */
    private Observable<AnimeDetail> getByNT(String url) {

        return HtmlFetcher.fetch(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element elem = document.selectFirst("div#container");

            Element coverElem = elem.selectFirst("img.poster");
            String coverUrl = coverElem.attr("src");

            coverUrl = UrlResolver.resolve(Api.NT_HOST,coverUrl);
            animeDetail.setCover(coverUrl);
            animeDetail.setTitle(coverElem.attr("alt"));

            ArrayList<Element> infoElems = elem.selectFirst("ul.blockcontent").select("li");
            // li indexes 2, 5 and 6 give area, years and tags from their value spans, while views
            // take the whole text of li 0, including any label it holds.
            String area = infoElems.get(2).selectFirst("span.detail_imform_value").text();
            animeDetail.setArea(area);
            String years = infoElems.get(5).selectFirst("span.detail_imform_value").text();
            animeDetail.setYears(years);
            String tags = infoElems.get(6).selectFirst("span.detail_imform_value").text();
            animeDetail.setTags(tags);
            String views = infoElems.get(0).text();
            animeDetail.setViews(views);

            // The intro is the first p inside div.detail_imform_desc_pre.
            String intro = elem.selectFirst("div.detail_imform_desc_pre").selectFirst("p").text();
            animeDetail.setIntro(intro);

            ArrayList<Element> groupsElem = elem.selectFirst("div.main0").select("div.movurl");

            List<List<Episode>> groups = new ArrayList<>();
            for(int i = 0; i < groupsElem.size(); i++){

                // A div.movurl without li is skipped; every other one becomes a group with NT_HOST
                // prefixed to each href.
                if( StringUtils.isEmpty(groupsElem.get(i).select("li"))){
                    continue;
                }
                ArrayList<Element> epsodesElem = groupsElem.get(i).select("li");
                List<Episode> group = new ArrayList<>();
                for(Element epsodeElem : epsodesElem){

                    Episode episode = new Episode();
                    Element child = epsodeElem.selectFirst("a");
                    String link = child.attr("href");
                    episode.setLink(Api.NT_HOST+link);
                    episode.setName(child.text());
                    group.add(episode);
                }
                groups.add(group);
            }

            animeDetail.setEpisodes(groups);
            return Observable.just(animeDetail);

        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

}
