/*
 * Builds a PlayDetail (play link, title, episode lists and which episode is selected) for a
 * playback link, with getPlayDetail choosing a handler by the link's prefix. Most handlers fetch
 * the page with HtmlFetcher, query it with Jsoup CSS selectors and prefix each relative href with
 * a per-site Api constant. Each marks as selected the episode whose rebuilt link equals the
 * requested one; getHaliDetail instead parses HTML the caller already holds. Results take one of
 * two shapes: a flat episode list plus alternative line URLs via setEpisode and setLines, or one
 * episode list per line via setEpisodes, with setDefaultLine naming the line that holds the
 * selection. Unmatched links, the comma-packed AGE_APP form, comments and history go through
 * Retrofit services from the repository manager inherited from BaseModel.
 */
package info.quanovan.musicdownload.mvp.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.PlayDetailContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.AnimeApi2;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.parser.DocumentParser;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Declares no fields of its own, so every call builds a fresh PlayDetail and nothing parsed in one
 * call is visible to another.
 */
public class PlayDetailModel extends BaseModel implements PlayDetailContract.Model {

    /**
     * Built by dependency injection; the repository manager handed to BaseModel is what later
     * supplies the Retrofit services used by getByAgeApp, the fallback in getPlayDetail,
     * getComment and addHistory.
     */
    @Inject
    public PlayDetailModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Parses the episode list from an already loaded page.
     *
     * @param link play link of the current episode
     * @param html page content to parse
     * @return {@link Observable<PlayDetail>}
     */
    @Override
    public Observable<PlayDetail> getHaliDetail(String link, String html) {
        // Wraps the given HTML rather than fetching it, so link is used only to stamp the result
        // and to find the selected episode; parsing runs inside flatMap, so an exception thrown
        // while reading the document reaches the subscriber as onError rather than being thrown to
        // the caller.
        return Observable.just(html)
                .flatMap(content -> Observable.just(Jsoup.parse(content)))
                .flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            // Episodes are the li items of the first div with id stab_1_71; an item whose whole
            // text is exactly "..." is skipped before selectFirst("a") is called on it.
            Elements eps = document.selectFirst("div#stab_1_71").select("li");
            List<Episode> epList = new ArrayList<>();
            for (int i = 0; i < eps.size(); i++) {
                Episode episode = new Episode();
                Element element = eps.get(i);
                if ("...".equals(element.text())) {
                    continue;
                }
                // Hrefs on the page are relative, so Api.HALI is prepended; this concatenation has
                // to produce exactly the form of the link passed in, or isSelected stays false for
                // every episode.
                String href = Api.HALI + element.selectFirst("a").attr("href");
                boolean isSelected = href.equals(link);
                episode.setName(element.selectFirst("a").text());
                episode.setLink(href);
                episode.setSelect(isSelected);
                epList.add(episode);
            }
            // Null lines together with setEpisode give the flat shape: one episode list and no
            // alternative line URLs.
            playDetail.setLines(null);
            playDetail.setEpisode(epList);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(2, 1));
    }

    /**
     * Multi-line shape where each div.movurl becomes one line and defaultLine is the selected
     * episode's line index in the returned list. The 5-second timeout sits before retryWhen, so a
     * slow fetch raises a timeout error that RetryOnError receives, and any re-subscription it
     * asks for repeats both the fetch and the timeout window.
     */
    private Observable<PlayDetail> getByYingHua2(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            // The title is the text of the first anchor inside the first div.tit.
            playDetail.setTitle(document.selectFirst("div.tit").selectFirst("a").text());

            List<List<Episode>> lines = new ArrayList<>();
            Elements elements = document.select("div.movurl");
            int line = 0;
            for (Element element : elements) {
                List<Episode> eps = new ArrayList<>();
                Elements episodes = element.select("a");
                for (Element episode : episodes) {
                    Episode episode1 = new Episode();
                    episode1.setLink(Api.YINGHUA + episode.attr("href"));
                    episode1.setName(episode.text());
                    boolean isSelected = episode1.getLink().equals(link);
                    episode1.setSelect(isSelected);
                    // line is read before it is advanced for this block, so it equals the index
                    // the block will get in lines; e.g. with blocks A (no anchors), B and C and
                    // the selection in C, A is dropped, B gets 0, C gets 1 and defaultLine is 1.
                    if (isSelected) {
                        playDetail.setDefaultLine(line);
                    }
                    eps.add(episode1);
                }
                // Dropping anchorless blocks before line is incremented keeps line equal to
                // lines.size() at every step.
                if (StringUtils.isEmpty(eps)) {
                    continue;
                }
                line++;
                lines.add(eps);
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(2, 1));
    }

    private Observable<PlayDetail> getByYingHua(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            if (link.contains("www.")) {
                List<Episode> epList = new ArrayList<>();
                List<String> lines = new ArrayList<>();

                // With no div.movurls on the page, ep.get(0) throws inside flatMap and the
                // observable ends with that error.
                Elements ep = document.select("div.movurls");
                Elements eps = ep.get(0).select("li");
                int defaultSelectedLine = 0;
                for (int i = 0; i < eps.size(); i++) {
                    Episode episode = new Episode();
                    Element element = eps.get(i);
                    if ("...".equals(element.text())) {
                        continue;
                    }
                    String href = Api.YINGHUA_WWW + element.selectFirst("a").attr("href");
                    boolean isSelected = href.equals(link);
                    // On a match, link becomes the first entry of lines, and defaultSelectedLine
                    // stores its position i in the li list, counting any skipped "..." items, for
                    // the lookup in the other blocks.
                    if (isSelected) {
                        lines.add(link);
                        defaultSelectedLine = i;
                    }
                    episode.setName(element.selectFirst("a").text());
                    episode.setLink(href);
                    episode.setSelect(isSelected);
                    epList.add(episode);
                }
                // Example: selection at li index 3 and three blocks gives lines = [link, block 2
                // li[3] href, block 3 li[3] href]; a later block with three or fewer items adds
                // nothing, so lines can be shorter than the number of blocks.
                if (ep.size() > 1) {
                    // Dropping the first block from the selected list lets the loop visit only the
                    // alternative blocks.
                    ep.remove(0);
                    for (Element line : ep) {
                        Elements es = line.select("li");
                        if (es.size() > defaultSelectedLine) {
                            lines.add(Api.YINGHUA_WWW + es.get(defaultSelectedLine).selectFirst("a").attr("href"));
                        }
                    }
                }
                playDetail.setDesc(playDetail.getTitle());
                playDetail.setLines(lines);
                playDetail.setEpisode(epList);
            } else {
                Elements ep = document.select("div.am-tab-panel");
                List<Episode> epList = new ArrayList<>();
                List<String> lines = new ArrayList<>();

                Elements eps = ep.get(0).selectFirst("ul.mvlist").select("li");
                int defaultSelectedLine = 0;
                for (int i = 0; i < eps.size(); i++) {
                    Episode episode = new Episode();
                    Element element = eps.get(i);
                    if ("...".equals(element.text())) {
                        continue;
                    }
                    String href = Api.YINGHUA + element.selectFirst("a").attr("href");
                    boolean isSelected = href.equals(link);
                    if (isSelected) {
                        lines.add(link);
                        defaultSelectedLine = i;
                    }
                    episode.setName(element.selectFirst("a").text());
                    episode.setLink(href);
                    episode.setSelect(isSelected);
                    epList.add(episode);
                }
                // Same position-based pairing as the www branch, reading each remaining tab's
                // ul.mvlist.
                if (ep.size() > 1) {
                    ep.remove(0);
                    for (Element line : ep) {
                        Elements es = line.selectFirst("ul.mvlist").select("li");
                        if (es.size() > defaultSelectedLine) {
                            lines.add(Api.YINGHUA + es.get(defaultSelectedLine).selectFirst("a").attr("href"));
                        }
                    }
                }
                playDetail.setDesc(playDetail.getTitle());
                playDetail.setLines(lines);
                playDetail.setEpisode(epList);
            }

            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(2, 1));
    }


    /**
     * Flat shape with null lines: episodes come from the first ul.leo-play-num and the description
     * from the first p.leo-color-e.
     */
    private Observable<PlayDetail> getMili(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            Elements eps = document.selectFirst("ul.leo-play-num").select("li");
            List<Episode> epList = new ArrayList<>();
            for (int i = 0; i < eps.size(); i++) {
                Episode episode = new Episode();
                Element element = eps.get(i);
                if ("...".equals(element.text())) {
                    continue;
                }
                String href = Api.MILI + element.selectFirst("a").attr("href");
                boolean isSelected = href.equals(link);
                episode.setName(element.selectFirst("a").text());
                episode.setLink(href);
                episode.setSelect(isSelected);
                epList.add(episode);
            }
            playDetail.setDesc(document.selectFirst("p.leo-color-e").text());
            playDetail.setLines(null);
            // Reversal happens after isSelected is computed, so each flag stays with its episode
            // while the returned list runs opposite to page order.
            Collections.reverse(epList);
            playDetail.setEpisode(epList);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * @param link 动漫播放链接
     * @return {@link Observable<PlayDetail>}
     */
    private Observable<PlayDetail> getEacg(String link) {
        // Seeds the visited set with the starting link, so a jump back to it is never followed.
        return getEacg(link, Collections.singleton(link));
    }

    /**
     * visited holds every link already fetched on this jump chain; each step copies it into a new
     * HashSet before adding, so the immutable singleton seed is never written to and each
     * recursive call owns its own set.
     */
    private Observable<PlayDetail> getEacg(String link, Set<String> visited) {
        // base is computed once from this call's link and prefixed to every relative episode href
        // on the page.
        final String base = UrlUtils.getBaseUrl(link);
        return HtmlFetcher.fetch(link).flatMap(document -> {
            // A div.jump with an a#href that differs from the current link makes the code rewrite
            // the id part of the current link instead of fetching that href directly.
            Element jumpEl = document.selectFirst("div.jump");
            if (jumpEl != null) {
                Element href = jumpEl.selectFirst("a#href");
                if (href != null && !link.equals(href.attr("href"))) {
                    String realHrfe = href.attr("href");
                    // Example: an href ending in /id/77.html yields id "/id/77", and a link
                    // containing /id/45/sid/1/nid/2.html becomes one with /id/77/sid/1/nid/2.html;
                    // the href is cut from its last /id/ to its last dot, the link from its last
                    // /id/ to its last /sid.
                    String id = realHrfe.substring(realHrfe.lastIndexOf("/id/"), realHrfe.lastIndexOf("."));
                    String newLink = link.replace(link.substring(link.lastIndexOf("/id/"), link.lastIndexOf("/sid")), id);
                    // The rewritten link is fetched and parsed from scratch. If that page also
                    // carries a jump to a link not yet visited, this recurses again.
                    if (!visited.contains(newLink)) {
                        // The copy already contains newLink, so if that page jumps to any link on
                        // the chain, recursion stops there and that page is parsed as it is.
                        Set<String> path = new HashSet<>(visited);
                        path.add(newLink);
                        return getEacg(newLink, path);
                    }
                }
            }
            // Reached when there is no jump, the jump equals the current link, or its rewrite was
            // already visited.
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            playDetail.setTitle(document.selectFirst("span.fed-play-text").text());

            int defaultLine = 0;
            List<List<Episode>> episodeLists = new ArrayList<>();
            // Each play item is one line, and only the anchors of its last ul are read; an item
            // with no ul makes get(size - 1) throw inside flatMap.
            Elements playItems = document.select("div[class*=fed-play-item fed-drop-item]");
            for (Element playItem : playItems) {
                Elements playsList = playItem.select("ul");
                List<Episode> episodes = new ArrayList<>();
                Elements lastPlaysList = playsList.get(playsList.size() - 1).select("a");
                for (Element element : lastPlaysList) {
                    if ("...".equals(element.text())) {
                        continue;
                    }
                    Episode episode = new Episode();
                    String href = base + element.attr("href");
                    boolean isSelected = href.equals(link);
                    // defaultLine is the play item's index; every item is appended to
                    // episodeLists, even one with no episodes, so that index always matches the
                    // returned list.
                    if (isSelected) {
                        playDetail.setDefaultLine(defaultLine);
                    }
                    episode.setName(element.text());
                    episode.setLink(href);
                    episode.setSelect(isSelected);
                    episodes.add(episode);
                }
                episodeLists.add(episodes);
                defaultLine = defaultLine + 1;
            }
            playDetail.setEpisodes(episodeLists);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(2, 1));
    }

    /**
     * @param link 动漫播放link
     * @return {@link Observable<PlayDetail>}
     */
    private Observable<PlayDetail> getKuhui(String link) {
        // Multi-line shape that, besides defaultLine, records the selected anchor's text as
        // number.
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            List<List<Episode>> lines = new ArrayList<>();
            Elements playItems = document.select("ul.fed-tabs-btm");
            // With no ul.fed-tabs-btm the result is returned with only the play link set.
            if (playItems == null || playItems.size() < 1) {
                return Observable.just(playDetail);
            }
            int defaultLine = 0;
            for (Element playItem : playItems) {
                List<Episode> episodeList = new ArrayList<>();
                Elements lis = playItem.select("li");
                for (Element element : lis) {
                    Episode episode = new Episode();
                    String href = element.selectFirst("a").attr("href");
                    // An empty href also counts as selected, in which case the stored link is just
                    // Api.KUHUI; later matches overwrite earlier ones, so the last matching li
                    // decides number and defaultLine.
                    boolean isSelected = StringUtils.isEmpty(href) || link.equals(Api.KUHUI  + href);
                    if (isSelected) {
                        episode.setSelect(true);
                        playDetail.setNumber(element.selectFirst("a").text());
                        playDetail.setDefaultLine(defaultLine);
                    }
                    episode.setName(element.selectFirst("a").text());
                    episode.setLink(Api.KUHUI + href);
                    episodeList.add(episode);
                }
                defaultLine = defaultLine + 1;
                lines.add(episodeList);
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }


    /**
     * Same multi-line pattern as getKuhui over div.playerlist blocks with the Api.EDM prefix, but
     * only an exact link match selects an episode.
     */
    private Observable<PlayDetail> getEdm(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = document.select("div.playerlist");
            // With no div.playerlist the result is returned with only the play link set.
            if (playItems == null || playItems.size() <= 0) {
                return Observable.just(playDetail);
            }

            List<List<Episode>> lines = new ArrayList<>();

            int defaultLine = 0;
            if (StringUtils.isNotEmpty(playItems)) {
                for (Element playItem : playItems) {
                    List<Episode> episodes = new ArrayList<>();
                    Elements episodeElements = playItem.select("li");
                    for (Element element : episodeElements) {
                        Element episodeElement = element.selectFirst("a");
                        Episode episode = new Episode();
                        episode.setLink(Api.EDM + episodeElement.attr("href"));
                        episode.setName(episodeElement.text());
                        if (episode.getLink().equals(link)) {
                            episode.setSelect(true);
                            playDetail.setNumber(episode.getName());
                            playDetail.setDefaultLine(defaultLine);
                        }
                        episodes.add(episode);
                    }
                    // defaultLine advances for every block, empty or not, so it stays equal to the
                    // block's index in lines.
                    defaultLine = defaultLine + 1;
                    lines.add(episodes);
                }
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * The title joins the text of every anchor in the first div.playtitle, since Elements.text()
     * combines all matched elements; lines come from div.ol-content blocks under the first
     * div.neirong1.
     */
    private Observable<PlayDetail> getByXinshijie(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            playDetail.setTitle(document.selectFirst("div.playtitle").select("a").text());
            //line list
            Elements playItems = document.selectFirst("div.neirong1").select("div.ol-content");
            List<List<Episode>> lines = new ArrayList<>();

            int defaultLine = 0;
            for (int i = 0; i < playItems.size(); i++) {
                Elements episodeElements = playItems.get(i).select("li");
                // Blocks with no li are skipped without advancing defaultLine, keeping it aligned
                // with lines; "..." items are dropped inside kept blocks, so a kept block can
                // still add an empty list.
                if (!StringUtils.isEmpty(episodeElements)) {
                    List<Episode> epList = new ArrayList<>();
                    for (Element element : episodeElements) {
                        Episode episode = new Episode();
                        if ("...".equals(element.text())) {
                            continue;
                        }
                        String href = Api.XINSHIJIE + element.selectFirst("a").attr("href");
                        episode.setLink(href);
                        boolean isSelected = href.equals(link);
                        if (isSelected) {
                            playDetail.setDefaultLine(defaultLine);
                        }
                        episode.setSelect(isSelected);
                        episode.setName(element.selectFirst("a").text());
                        epList.add(episode);
                    }
                    defaultLine += 1;
                    lines.add(epList);
                }
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(2, 1));
    }

    /**
     * Each ul under div#main0 is a line; no "..." filter is applied here, so every li is expected
     * to hold an anchor before attr is read.
     */
    private Observable<PlayDetail> getByYhdmP(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = document.selectFirst("div#main0").select("ul");
            List<List<Episode>> lines = new ArrayList<>();

            int defaultLine = 0;
            for (int i = 0; i < playItems.size(); i++) {
                Elements episodeElements = playItems.get(i).select("li");
                if (!StringUtils.isEmpty(episodeElements)) {
                    List<Episode> epList = new ArrayList<>();
                    for (Element element : episodeElements) {
                        Element a = element.selectFirst("a");
                        Episode episode = new Episode();
                        String href = Api.YHDMP + a.attr("href");
                        episode.setLink(href);
                        boolean isSelected = href.equals(link);
                        if (isSelected) {
                            playDetail.setDefaultLine(defaultLine);
                        }
                        episode.setSelect(isSelected);
                        episode.setName(a.text());
                        epList.add(episode);
                    }
                    defaultLine += 1;
                    lines.add(epList);
                }
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * link packs a detail key and, optionally, the current play URL separated by a comma, as key
     * or key,playUrl. Only url[0] goes to AnimeApi2.getAnimeDetail, and unlike the page handlers
     * this chain has no timeout and no retry.
     */
    private Observable<PlayDetail> getByAgeApp(String link) {
        String[] url = link.split(",");
        return mRepositoryManager.obtainRetrofitService(AnimeApi2.class)
                .getAnimeDetail(url[0])
                .flatMap(jsonObject -> {
                    JsonObject video = jsonObject.getAsJsonObject("video");
                    // aid is the numeric video id that every play URL below is built from.
                    int aid = video.get("id").getAsInt();
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setTitle(video.get("name").getAsString());
                    // Cover paths are resolved against Api.AGE_APP through UrlResolver.
                    playDetail.setCover(UrlResolver.resolve(Api.AGE_APP, video.get("cover").getAsString()));
                    playDetail.setLink(link);
                    // playLink is only set when the link carried a play URL; with a bare key no
                    // episode is marked selected either, since the match below also needs
                    // url.length == 2.
                    if (url.length == 2) {
                        playDetail.setPlayLink(url[1]);
                    }
                    List<List<Episode>> lines = new ArrayList<>();
                    JsonObject playlists = video.getAsJsonObject("playlists");
                    int line = 0;
                    // Each playlists entry is one line, visited in the order Gson's JsonObject
                    // yields its entries; line is both the index in lines and, plus one, the line
                    // number inside the play URL.
                    for (Map.Entry<String, JsonElement> entry : playlists.entrySet()) {
                        List<Episode> episodeList = new ArrayList<>();
                        int ep = 0;
                        for (JsonElement episode : entry.getValue().getAsJsonArray()) {
                            Episode episode1 = new Episode();
                            String play = Api.AGE_APP_PLAY_BASE + "/play/" + aid + "/" + (line + 1) + "/" + (++ep);
                            // The episode link keeps the key before the play URL, so the same
                            // key,playUrl form is passed on for the next request and can be
                            // matched there.
                            episode1.setLink(url[0] + "," + play);
                            // The episode name is the first element of each episode's JSON array.
                            episode1.setName(episode.getAsJsonArray().get(0).getAsString());
                            if (url.length == 2 && url[1].equals(play)) {
                                episode1.setSelect(true);
                                playDetail.setNumber(episode1.getName());
                                playDetail.setDefaultLine(line);
                            }
                            episodeList.add(episode1);
                        }
                        lines.add(episodeList);
                        line++;
                    }
                    playDetail.setEpisodes(lines);
                    return Observable.just(playDetail);
                });
    }

    /**
     * Hrefs are taken as absolute links with a leading http: rewritten to https:, so they compare
     * equal to an https play link.
     */
    private Observable<PlayDetail> getAge(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setTitle(document.selectFirst("h5.card-title").text());
            playDetail.setPlayLink(link);
            Elements elements = document.select("ul.video_detail_episode");
            List<List<Episode>> lines = new ArrayList<>();
            // Lists with no li are skipped, and the selected line is stored as lines.size() before
            // this list is added, its index among kept lists; e.g. lists empty, A, B with the
            // selection in B give defaultLine 1.
            for (int line = 0; line < elements.size(); line++) {
                if (StringUtils.isEmpty(elements.get(line).select("li"))) {
                    continue;
                }
                List<Episode> eps = new ArrayList<>();
                Elements episodes = elements.get(line).select("a");
                for (Element episode : episodes) {
                    Episode episode1 = new Episode();
                    episode1.setLink(episode.attr("href").replaceFirst("^http:", "https:"));
                    episode1.setName(episode.text());
                    if (episode1.getLink().equals(link)) {
                        episode1.setSelect(true);
                        playDetail.setDefaultLine(lines.size());
                    }
                    eps.add(episode1);
                }
                lines.add(eps);
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Same flat-plus-lines pattern as getByYingHua over ul.leo-play-num blocks with the Api.BIMI
     * prefix; the title read from font.leo-left is reused as the description.
     */
    private Observable<PlayDetail> getByBimi(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            playDetail.setTitle(document.selectFirst("font.leo-left").text());
            Elements eps = document.select("ul.leo-play-num");
            List<Episode> epList = new ArrayList<>();
            List<String> lines = new ArrayList<>();
            Elements epElements = eps.get(0).select("li");
            int defaultLine = 0;
            for (int i = 0; i < epElements.size(); i++) {
                Episode episode = new Episode();
                Element element = epElements.get(i);
                if ("...".equals(element.text())) {
                    continue;
                }
                String href = Api.BIMI + element.selectFirst("a").attr("href");
                boolean isSelected = href.equals(link);
                if (isSelected) {
                    lines.add(link);
                    defaultLine = i;
                }
                episode.setName(element.selectFirst("a").text());
                episode.setLink(href);
                episode.setSelect(isSelected);
                epList.add(episode);
            }
            // Each further block adds the Api.BIMI href at defaultLine, the selected item's index
            // in the first block; e.g. a selection at index 2 with two extra blocks of five items
            // yields three line URLs, the current link first.
            if (eps.size() > 1) {
                eps.remove(0);
                for (Element e : eps) {
                    Elements es = e.selectFirst("ul").select("li");
                    if (es.size() > defaultLine) {
                        lines.add(Api.BIMI + es.get(defaultLine).selectFirst("a").attr("href"));
                    }
                }
            }
            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLines(lines);
            playDetail.setEpisode(epList);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Each anchor in the first div.playbo gives a line URL: the argument of its onclick handler,
     * obtained by deleting the changeplay(' prefix and the '); suffix, is appended to a fixed
     * player address, so onclick changeplay('abc'); contributes abc.
     */
    private Observable<PlayDetail> getByFengche(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            List<String> lines = new ArrayList<>();
            Elements linesElement = document.selectFirst("div.playbo").select("a");
            for (Element element : linesElement) {
                lines.add("http://txup.075869.com/?vid=" + element.attr("onclick").replace("changeplay('", "").replace("');", ""));
            }
            playDetail.setLines(lines);
            // The first line URL becomes the play link, falling back to the page link when
            // div.playbo has no anchors; the page link is kept separately through setLink.
            if (StringUtils.isNotEmpty(lines)) {
                playDetail.setPlayLink(lines.get(0));
            } else {
                playDetail.setPlayLink(link);
            }
            playDetail.setTitle(document.selectFirst("div.tit").text());
            // Episodes are every li under div#playlists in the first div.plist, with no "..."
            // filtering.
            Element els = document.selectFirst("div.plist").selectFirst("div#playlists");
            Elements elements = els.select("li");
            List<Episode> episodeList = new ArrayList<>();
            for (Element e : elements) {
                Episode episode = new Episode();
                episode.setLink(Api.FENGCHE + e.selectFirst("a").attr("href"));
                episode.setName(e.selectFirst("a").text());
                // Selection compares Api.FENGCHE plus the href against the requested link.
                episode.setSelect(episode.getLink().equals(link));
                episodeList.add(episode);
            }
            playDetail.setEpisode(episodeList);
            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLink(link);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(2, 1));
    }

    /**
     * Flat shape where lines receives only the current link when an episode matches, so it holds
     * zero or one entry and no alternative lines are gathered; the description comes from p.des.
     */
    private Observable<PlayDetail> getByJp(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setTitle(document.selectFirst("h1.title").text());
            playDetail.setPlayLink(link);

            List<Episode> epList = new ArrayList<>();
            List<String> lines = new ArrayList<>();
            Elements eps = document.selectFirst("div.albumSelect").select("li.swiper-slide");
            for (int i = 0; i < eps.size(); i++) {
                Episode episode = new Episode();
                Element element = eps.get(i);
                if ("...".equals(element.text())) {
                    continue;
                }
                String href = Api.JP + element.selectFirst("a").attr("href");
                boolean isSelected = href.equals(link);
                if (isSelected) {
                    lines.add(link);
                }
                episode.setName(element.selectFirst("a").text());
                episode.setLink(href);
                episode.setSelect(isSelected);
                epList.add(episode);
            }
            playDetail.setDesc(document.selectFirst("p.des").text());
            playDetail.setLines(lines);
            playDetail.setEpisode(epList);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }


    /**
     * base is derived from the requested link by UrlUtils.getBaseUrl rather than fixed to an Api
     * constant, and links starting with Api.NICOTV or Api.NICOTV2 both reach this method.
     */
    private Observable<PlayDetail> getByNicotv(String link) {
        final String base = UrlUtils.getBaseUrl(link);
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            Elements title = document.select("div.container");
            // Every div.container is scanned and each one holding an a.ff-text overwrites the
            // title, so the last such anchor wins.
            for (Element element : title) {
                Element e = element.selectFirst("a.ff-text");
                if (null == e)
                    continue;
                playDetail.setTitle(e.text());
            }
            // Lines are the ul.list-unstyled lists inside the first div.tab-content; only
            // li.col-md-2 items count as episodes, and the first list gives the episode list.
            Elements eps = document.selectFirst("div.tab-content").select("ul.list-unstyled");
            List<Episode> epList = new ArrayList<>();
            List<String> lines = new ArrayList<>();
            Elements epElements = eps.get(0).select("li.col-md-2");
            int defaultLine = 0;
            for (int i = 0; i < epElements.size(); i++) {
                Episode episode = new Episode();
                Element element = epElements.get(i);
                if ("...".equals(element.text())) {
                    continue;
                }
                String href = base + element.selectFirst("a").attr("href");
                boolean isSelected = href.equals(link);
                if (isSelected) {
                    lines.add(link);
                    defaultLine = i;
                }
                episode.setName(element.selectFirst("a").text());
                episode.setLink(href);
                episode.setSelect(isSelected);
                epList.add(episode);
            }

            // Alternative lists without li.col-md-2 items are skipped; the others add the href at
            // defaultLine, the selected item's index in the first list.
            if (eps.size() > 1) {
                eps.remove(0);
                for (Element e : eps) {
                    Elements es = e.select("li.col-md-2");
                    if (es.size() == 0) {
                        continue;
                    }
                    if (es.size() > defaultLine) {
                        String href = base + es.get(defaultLine).selectFirst("a").attr("href");
                        lines.add(href);
                    }
                }
            }
            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLines(lines);
            playDetail.setEpisode(epList);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Each div.playlist is a line, every li is expected to hold an anchor, and the selected
     * episode's name becomes number.
     */
    private Observable<PlayDetail> getByKt30(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = document.select("div.playlist");
            List<List<Episode>> lines = new ArrayList<>();

            // defaultLine advances for every block, so it equals the block's index in lines.
            int defaultLine = 0;
            for (int i = 0; i < playItems.size(); i++) {
                List<Episode> episodes = new ArrayList<>();
                Elements episodeElements = playItems.get(i).select("li");
                for (Element element : episodeElements) {
                    Element episodeElement = element.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(Api.KT30 + episodeElement.attr("href"));
                    episode.setName(episodeElement.text());
                    if (episode.getLink().equals(link)) {
                        episode.setSelect(true);
                        playDetail.setNumber(episode.getName());
                        playDetail.setDefaultLine(defaultLine);
                    }
                    episodes.add(episode);
                }
                defaultLine = defaultLine + 1;
                lines.add(episodes);
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Lines come from ul.play_list with the Api.DM84 prefix, using the same selection and indexing
     * rules as getByKt30.
     */
    private Observable<PlayDetail> getByDm84(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = document.select("ul.play_list");
            List<List<Episode>> lines = new ArrayList<>();

            int defaultLine = 0;
            for (Element playItem : playItems) {
                List<Episode> epList = new ArrayList<>();
                Elements episodeElements = playItem.select("li");
                for (Element element : episodeElements) {
                    Element a = element.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(Api.DM84 + a.attr("href"));
                    episode.setName(a.text());
                    if (episode.getLink().equals(link)) {
                        episode.setSelect(true);
                        playDetail.setNumber(episode.getName());
                        playDetail.setDefaultLine(defaultLine);
                    }
                    epList.add(episode);
                }
                defaultLine = defaultLine + 1;
                lines.add(epList);
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * div#playsx is an id selector, yet select returns every element carrying that id; blocks
     * without li are skipped without advancing defaultLine, keeping it aligned with lines.
     */
    private Observable<PlayDetail> getBySusou(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = document.select("div#playsx");
            List<List<Episode>> lines = new ArrayList<>();

            int defaultLine = 0;
            for (int i = 0; i < playItems.size(); i++) {
                if (StringUtils.isEmpty(playItems.get(i).select("li"))) {
                    continue;
                }
                List<Episode> epList = new ArrayList<>();
                Elements episodeElements = playItems.get(i).select("li");
                for (Element element : episodeElements) {
                    Element episodeElement = element.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(Api.SUSOU + episodeElement.attr("href"));
                    boolean isSelected = episode.getLink().equals(link);
                    if (isSelected) {
                        playDetail.setDefaultLine(defaultLine);
                    }
                    episode.setSelect(isSelected);
                    episode.setName(episodeElement.text());
                    epList.add(episode);
                }
                defaultLine = defaultLine + 1;
                lines.add(epList);
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Multi-line shape from the ul lists in the first div.playlist, where two kinds of list give
     * no episodes: one with no li, and one whose single li contains the marker text checked below.
     */
    private Observable<PlayDetail> getByEdd(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = document.selectFirst("div.playlist").select("ul");
            // When there is exactly one list and it is either kind, the result returns early with
            // only the play link set.
            if (StringUtils.isNotEmpty(playItems)) {
                if (playItems.size()==1) {
                    Elements vs = playItems.get(0).select("li");
                    if (StringUtils.isEmpty(vs)) {
                        return Observable.just(playDetail);
                    }
                    if (vs.size() == 1 && vs.get(0).text().contains("提取密码")) {
                        return Observable.just(playDetail);
                    }
                }
            }
            List<List<Episode>> lines = new ArrayList<>();
            // With several lists, lists of either kind are skipped one by one and the rest become
            // lines.
            for (int i = 0; i < playItems.size(); i++) {
                Elements episodeElements = playItems.get(i).select("li");
                if (StringUtils.isEmpty(episodeElements)) {
                    continue;
                }
                if (episodeElements.size() == 1 && episodeElements.get(0).text().contains("提取密码")) {
                    continue;
                }
                List<Episode> epList = new ArrayList<>();
                episodeElements = playItems.get(i).select("li");
                for (Element element : episodeElements) {
                    Element episodeElement = element.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(Api.EDD + episodeElement.attr("href"));
                    boolean isSelected = episode.getLink().equals(link);
                    if (isSelected) {
                        // The selected line is lines.size() before the add, the list's index among
                        // kept lists.
                        playDetail.setDefaultLine(lines.size());
                    }
                    episode.setSelect(isSelected);
                    episode.setName(episodeElement.text());
                    epList.add(episode);
                }
                // Reversal comes after selection is computed, so each line runs opposite to page
                // order while defaultLine, an index into lines, is unchanged.
                Collections.reverse(epList);
                lines.add(epList);
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * The title is the alt text of the poster image in div#container, and each div.movurl under
     * the first div.main0 is a line; every block is added, so line equals its index in lines, and
     * the selected anchor's title attribute becomes the description.
     */
    private Observable<PlayDetail> getByNT(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            Element container = document.selectFirst("div#container");
            playDetail.setTitle(container.selectFirst("img#play_poster_img").attr("alt"));
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = container.selectFirst("div.main0").select("div.movurl");
            List<List<Episode>> lines = new ArrayList<>();

            for (int line = 0; line < playItems.size(); line++) {
                List<Episode> epList = new ArrayList<>();
                Elements episodeElements = playItems.get(line).select("li");
                for (Element element : episodeElements) {
                    Element episodeElement = element.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(Api.NT + episodeElement.attr("href"));
                    episode.setName(episodeElement.text());
                    boolean isSelected = episode.getLink().equals(link);
                    if (isSelected) {
                        episode.setSelect(true);
                        playDetail.setDesc(episodeElement.attr("title"));
                        playDetail.setDefaultLine(line);
                    }
                    epList.add(episode);
                }
                lines.add(epList);
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Every anchor inside each div.scroll-content is an episode resolved against
     * UrlUtils.getBaseUrl(link); line counts every block, so defaultLine matches the index in
     * lines.
     */
    private Observable<PlayDetail> getByLMM(String link) {
        final String base = UrlUtils.getBaseUrl(link);
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            Elements playItems = document.select("div.scroll-content");
            List<List<Episode>> lines = new ArrayList<>();
            if (StringUtils.isNotEmpty(playItems)) {
                int line = 0;
                for (Element playItem : playItems) {
                    List<Episode> episodes = new ArrayList<>();
                    Elements episodeElements = playItem.select("a");
                    for (Element episodeElement : episodeElements) {
                        Episode episode = new Episode();
                        episode.setLink(base + episodeElement.attr("href"));
                        if (episode.getLink().equals(link)) {
                            episode.setSelect(true);
                            playDetail.setNumber(episodeElement.text());
                            playDetail.setDefaultLine(line);
                        }
                        episode.setName(episodeElement.text());
                        episodes.add(episode);
                    }
                    line = line + 1;
                    lines.add(episodes);
                }
            }

            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Each div.module-player-list is a line whose anchors are gathered from its div.scroll-content
     * descendants and prefixed with Api.DMXQ; the selected anchor's text becomes number.
     */
    private Observable<PlayDetail> getByDMXQ(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = document.select("div.module-player-list");
            List<List<Episode>> lines = new ArrayList<>();
            if (StringUtils.isNotEmpty(playItems)) {
                int line = 0;
                for (Element playItem : playItems) {
                    List<Episode> episodes = new ArrayList<>();
                    Elements episodeElements = playItem.select("div.scroll-content").select("a");
                    for (Element episodeElement : episodeElements) {
                        Episode episode1 = new Episode();
                        episode1.setLink(Api.DMXQ + episodeElement.attr("href"));
                        if (episode1.getLink().equals(link)) {
                            episode1.setSelect(true);
                            playDetail.setNumber(episodeElement.text());
                            playDetail.setDefaultLine(line);
                        }
                        episode1.setName(episodeElement.text());
                        episodes.add(episode1);
                    }
                    line = line + 1;
                    lines.add(episodes);
                }
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Lines come from div#sublist; anchors whose text contains the marker checked below are
     * skipped, while every block, even one left empty, still advances line.
     */
    private Observable<PlayDetail> getByCL(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Elements playItems = document.select("div#sublist");
            List<List<Episode>> lines = new ArrayList<>();
            if (StringUtils.isNotEmpty(playItems)) {
                int line = 0;
                for (Element playItem : playItems) {
                    List<Episode> episodes = new ArrayList<>();
                    Elements episodeElements = playItem.select("li");
                    for (Element element : episodeElements) {
                        Element episodeElement = element.selectFirst("a");
                        if (episodeElement.text().contains("更多")) {
                            continue;
                        }
                        Episode episode1 = new Episode();
                        episode1.setLink(Api.CL + episodeElement.attr("href"));
                        if (episode1.getLink().equals(link)) {
                            episode1.setSelect(true);
                            playDetail.setNumber(episodeElement.text());
                            playDetail.setDefaultLine(line);
                        }
                        episode1.setName(episodeElement.text());
                        episodes.add(episode1);
                    }
                    line = line + 1;
                    lines.add(episodes);
                }
            }
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Only the first div.module-play-list inside div#panel2 is read, so the result has exactly one
     * line and a selected episode always sets defaultLine 0; this handler alone waits 8 seconds
     * before timing out.
     */
    private Observable<PlayDetail> getBySFUN(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            //line list
            Element panel = document.selectFirst("div#panel2");
            Element playItem = panel.selectFirst("div.module-play-list");
            List<List<Episode>> lines = new ArrayList<>();
            List<Episode> episodeList = new ArrayList<>();
            Elements episodeElements = playItem.select("div.module-play-list-content").select("a");
            for (Element episodeElement : episodeElements) {
                Episode episode1 = new Episode();
                episode1.setLink(Api.SFUN + episodeElement.attr("href"));
                if (episode1.getLink().equals(link)) {
                    episode1.setSelect(true);
                    playDetail.setNumber(episodeElement.text());
                    playDetail.setDefaultLine(0);
                }
                episode1.setName(episodeElement.text());
                episodeList.add(episode1);
            }
            lines.add(episodeList);
            // parseVideoLink is derived from the play link by removing every ".html" and replacing
            // "vodwatch" with "_senfun_plays", e.g. a path /vodwatch/12-1-3.html becomes
            // /_senfun_plays/12-1-3.
            String parseLink = link.replace(".html","").replace("vodwatch","_senfun_plays");
            playDetail.setParseVideoLink(parseLink);
            playDetail.setEpisodes(lines);
            return Observable.just(playDetail);
        }).timeout(8, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Branches are tested in order and the first matching prefix wins, so if one Api constant is a
     * prefix of another, the earlier branch takes the link and reordering can change which parser
     * a site gets; Api.YINGHUA and Api.YINGHUA2 both go to getByYingHua2.
     */
    @Override
    public Observable<PlayDetail> getPlayDetail(String link) {
        if (StringUtils.isNotEmpty(link)) {
            if (link.startsWith(Api.YINGHUA)) {
                return getByYingHua2(link);
            } else if (link.startsWith(Api.YINGHUA2)) {
                return getByYingHua2(link);
            } else if (link.startsWith(Api.FENGCHE)) {
                return getByFengche(link);
            } else if (link.startsWith(Api.XINSHIJIE)) {
                return getByXinshijie(link);
            } else if (link.startsWith(Api.BIMI)) {
                return getByBimi(link);
            } else if (link.startsWith(Api.NICOTV) || link.startsWith(Api.NICOTV2)) {
                return getByNicotv(link);
            } else if (link.startsWith(Api.JP)) {
                return getByJp(link);
            } else if (link.startsWith(Api.AGE)) {
                return getAge(link);
            } else if (link.startsWith(Api.AGE_APP)) {
                return getByAgeApp(link);
            } else if (link.startsWith(Api.MILI)) {
                return getMili(link);
            } else if (link.startsWith(Api.EACG) || link.startsWith(Api.EACG2)) {
                return getEacg(link);
            } else if (link.startsWith(Api.YINGHUA_WWW)) {
                return getByYingHua(link);
            } else if (link.startsWith(Api.EDD)) {
                return getByEdd(link);
            } else if (link.startsWith(Api.KUHUI)) {
                return getKuhui(link);
            } else if (link.startsWith(Api.YHDMP)) {
                return getByYhdmP(link);
            } else if (link.startsWith(Api.KT30)) {
                return getByKt30(link);
            } else if (link.startsWith(Api.DM84)) {
                return getByDm84(link);
            } else if (link.startsWith(Api.SUSOU)) {
                return getBySusou(link);
            } else if (link.startsWith(Api.EDM)) {
                return getEdm(link);
            } else if (link.startsWith(Api.CL)) {
                return getByCL(link);
            } else if (link.startsWith(Api.LMM)) {
                return getByLMM(link);
            } else if (link.startsWith(Api.DMXQ)) {
                return getByDMXQ(link);
            } else if (link.startsWith(Api.SFUN)) {
                return getBySFUN(link);
            } else if (link.startsWith(Api.NT)) {
                return getByNT(link);
            } else if (link.startsWith(Api.GENERIC_SITE_1) || link.startsWith(Api.GENERIC_SITE_2) ||
                    link.startsWith(Api.GENERIC_SITE_3) || link.startsWith(Api.GENERIC_SITE_4) ||
                    link.startsWith(Api.GENERIC_SITE_5) ||
                    link.startsWith(Api.GENERIC_SITE_6) ||
                    link.startsWith(Api.GENERIC_SITE_7) || link.startsWith(Api.GENERIC_SITE_8) ||
                    link.startsWith(Api.GENERIC_SITE_9) || link.startsWith(Api.GENERIC_SITE_10) ||
                    link.startsWith(Api.GENERIC_SITE_11) || link.startsWith(Api.GENERIC_SITE_12) ||
                    link.startsWith(Api.GENERIC_SITE_13) ||
                    link.startsWith(Api.GENERIC_SITE_14) ||
                    link.startsWith(Api.GENERIC_SITE_15) || link.startsWith(Api.GENERIC_SITE_16) ||
                    link.startsWith(Api.GENERIC_SITE_17) || link.startsWith(Api.GENERIC_SITE_18) ||
                    link.startsWith(Api.GENERIC_SITE_19) || link.startsWith(Api.GENERIC_SITE_20) ||
                    link.startsWith(Api.GENERIC_SITE_21)
            ) {
                // sites sharing a common page layout are handled by a per-site parser
                return HtmlFetcher.fetch(link)
                        .flatMap(document -> Observable.just(DocumentParser.forUrl(link).parse(document)))
                        .timeout(5, TimeUnit.SECONDS).retryWhen(new RetryOnError(1, 1));
            }
        }
        // Reached when StringUtils.isNotEmpty rejects the link or no prefix matches: the Retrofit
        // PlayDetailApi is asked instead, with a retry but no timeout.
        return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class)
                .getPlayDetail(link).retryWhen(new RetryOnError(1, 1));
    }

    /**
     * Passes key and type straight to CommentApi; no timeout, retry or parsing is added here.
     */
    @Override
    public Observable<List<Comment>> getComment(String key, String type) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .getComment(key, type);
    }

    /**
     * Forwards all five values unchanged to CommentApi.addHistory; the returned ApiResult is not
     * inspected in this class.
     */
    @Override
    public Observable<ApiResult> addHistory(String url, String name,
                                            String cover, String type, String desc) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .addHistory(url, name, cover, type, desc);
    }
}
