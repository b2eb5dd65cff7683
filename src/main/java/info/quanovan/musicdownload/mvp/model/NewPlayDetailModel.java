/*
 * Builds PlayDetail objects for the episode player, either from Retrofit services obtained from
 * the repository manager or by scraping page HTML with Jsoup. getHaliDetail and getNewDetail take
 * the page HTML as a string and parse it inside the stream, so any parse error becomes a stream
 * error. parseByLink chooses one site layout by testing the episode link against a fixed chain of
 * prefixes and patterns, and two of those layouts download the page again through HtmlFetcher
 * instead of using the given document. Each layout fills the episodes, marks the one whose built
 * link matches the requested link, and may add alternative play lines, a title and a description.
 * Scraping streams are bounded by a five-second timeout and resubscribed through RetryOnError.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.NewPlayDetailContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.RawPageApi;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.Jsoup;

public class NewPlayDetailModel extends BaseModel implements NewPlayDetailContract.Model {


  @Inject
  public NewPlayDetailModel(IRepositoryManager repositoryManager) {
    super(repositoryManager);
  }

  /**
   * Passes the five values straight to CommentApi.addHistory and returns its ApiResult stream
   * unchanged.
   */
  @Override
  public Observable<ApiResult> addHistory(String userId, String name, String link, String image, String episode) {
    return mRepositoryManager.obtainRetrofitService(CommentApi.class)
        .addHistory(userId, name, link, image, episode);
  }

  /**
   * The page is passed as a string straight to CommentApi.getComments, so paging is decided by
   * that service.
   */
  @Override
  public Observable<List<Comment>> getComment(String episodeId, String page) {
    return mRepositoryManager.obtainRetrofitService(CommentApi.class)
        .getComments(episodeId, page);
  }

  @Override
  public Observable<PlayDetail> getHaliDetail(String url, String link) {
    // This is the directory part of url, up to and including the last slash, and it is used to
    // resolve the relative hrefs; for "a/b/3.html" it is "a/b/".
    String temp = url.substring(0, url.lastIndexOf("/") + 1);

    // The link argument carries page HTML, not an address.
    return Observable.just(link)
        .flatMap(s -> Observable.just(Jsoup.parse(s)))
        .flatMap(document -> {
          PlayDetail data = new PlayDetail();
          data.setPlayLink(url);
          String sel = "div#stab_1_71";
          Element select = document.selectFirst(sel);
          Elements allPlay = select.select("li");
          List<Episode> epList = new ArrayList<>();
          for (int i = 0; i < allPlay.size(); i++) {
            Episode episode = new Episode();
            Element element = allPlay.get(i);

            // Items whose whole text is "..." are skipped, so they never become episodes.
            if (!"...".equals(element.text())) {
              // Example: href "4.html" with temp "a/b/" gives "a/b/4.html", which is marked
              // selected only if it equals url exactly.
              String newlink = temp + element.selectFirst("a")
                  .attr("href");
              boolean selected = newlink.equals(url);
              episode.setName(element.selectFirst("a")
                  .text());
              episode.setLink(newlink);
              episode.setSelect(selected);
              epList.add(episode);
            }
          }
          // No alternative lines are set; only the flat episode list is filled.
          data.setLines(null);
          data.setEpisode(epList);
          return Observable.just(data);
        })
        .timeout(5, TimeUnit.SECONDS)
        .retryWhen(new RetryOnError(2, 1));
  }

  @Override
  public Observable<PlayDetail> getNewDetail(String url, String link) {
    // A non-empty url means the HTML in link is scraped locally through parseByLink; an empty one
    // falls back to PlayDetailApi with that same url, with different RetryOnError arguments and no
    // timeout.
    if (StringUtils.isNotEmpty(url)) {
      return Observable.just(link)
          .flatMap(s -> parseByLink(url, Jsoup.parse(s)))
          .timeout(5, TimeUnit.SECONDS)
          .retryWhen(new RetryOnError(2, 1));
    } else {
      return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class)
          .getPlayDetail(url)
          .retryWhen(new RetryOnError(1, 1));
    }

  }

  @Override
  public Observable<PlayDetail> getPlayData(String url) {
    // The request address wraps url between a fixed host path and a ".js" suffix.
    return mRepositoryManager.obtainRetrofitService(RawPageApi.class)
        .getRaw("http://d.gqyy8.com:8077/ne2/s"+url+".js")
        .flatMap(responseBodyResponse -> {
          responseBodyResponse.body()
              .string();
          return Observable.just(new PlayDetail());
        })
        .retryWhen(new RetryOnError(1, 1));
  }

  @Override
  public Observable<PlayDetail> getPlayDetail(String link) {
    // Uses the PlayDetailApi service for link and resubscribes through RetryOnError when it fails.
    return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class)
        .getPlayDetail(link)
        .retryWhen(new RetryOnError(1, 1));
  }

  /**
   * The first matching test wins, so the order of the branches matters wherever prefixes overlap.
   * Branches that return early hand off to a fetching method; all others fall through to emit
   * data. A link that matches no test yields a PlayDetail that holds only playLink. The parsing
   * runs synchronously, and getNewDetail calls it inside flatMap.
   */
  public Observable<PlayDetail> parseByLink(String link, Document doc) {

    PlayDetail data = new PlayDetail();
    // This is set first, so an early return or an unmatched link still carries the requested link.
    data.setPlayLink(link);
    if (link.startsWith(Api.PREFIX_MAIN0) || link.startsWith(Api.PREFIX_MAIN0_ALT) || link.contains(
        "yhdmp.live")) {
      String sel = "div#main0";

      // Hrefs in this layout are joined to UrlUtils.getBaseUrl(link).
      String baseUrl = UrlUtils.getBaseUrl(link);
      Element select = doc.selectFirst(sel);
      // A page without the main0 block is not an error; data goes out carrying only the play link.
      if (select == null) {
        return Observable.just(data);
      }
      Elements ulList = select
          .select("ul");
      List<List<Episode>> epList = new ArrayList<>();

      // line counts only the ul lists that are kept, so defaultLine is an index into epList. For
      // example, with uls [empty, B, C] and the match in C, defaultLine is 1.
      int line = 0;
      for (int i = 0; i < ulList.size(); i++) {
        if (!StringUtils.isEmpty(ulList.get(i).select("li"))) {
          List<Episode> lineEpisodes = new ArrayList<>();
          for (Element e : ulList.get(i).select("li")) {
            Element a = e.selectFirst("a");
            Episode episode = new Episode();
            episode.setLink(baseUrl + a.attr("href"));
            boolean selected = episode.getLink()
                .equals(link);
            if (selected) {
              data.setDefaultLine(line);
            }
            episode.setSelect(selected);
            episode.setName(a.text());
            // Within one line, duplicates are dropped according to Episode's equals.
            if (!lineEpisodes.contains(episode)) {
              lineEpisodes.add(episode);
            }

          }
          line = line + 1;
          epList.add(lineEpisodes);
        }
      }
      data.setEpisodes(epList);
    } else if (link.contains("imomoe")) {
      // The imomoe layout ignores doc and downloads the page again through getByYingHua.
      return getByYingHua(link);
    } else if (link.startsWith(Api.PREFIX_PLAYBO)) {
      List<String> lines = new ArrayList<>();
      Elements ulList = doc.selectFirst("div.playbo")
          .select("a");
      for (Element s : ulList) {
        // The play id sits inside an onclick call; for "changeplay('abc');" both wrappers are
        // stripped, leaving "abc", which is appended to a fixed player base to make one line.
        String sel = s.attr("onclick")
            .replace("changeplay('", "")
            .replace("');", "");
        String base = "http://txup.075869.com/?vid=";
        lines.add(base + sel);
      }
      data.setLines(lines);
      // The first line becomes the play link; if there are none, the requested link stays.
      if (StringUtils.isNotEmpty(lines)) {
        data.setPlayLink(lines.get(0));
      } else {
        data.setPlayLink(link);
      }
      String sel = "div.tit";
      data.setTitle(doc.selectFirst(sel)
          .text());
      sel = "div.plist";
      Element select = doc.selectFirst(sel)
          .selectFirst("div#playlists");
      List<Episode> epList = new ArrayList<>();
      for (Element ep : select.select("li")) {
        Episode episode = new Episode();
        // Episode hrefs here are taken relative to PREFIX_PLAYBO, and selection is an exact string
        // match with link.
        episode.setLink(Api.PREFIX_PLAYBO + ep.selectFirst("a")
            .attr("href"));
        episode.setName(ep.selectFirst("a")
            .text());
        episode.setSelect(episode.getLink()
            .equals(link));

        epList.add(episode);
      }
      data.setEpisode(epList);
      data.setDesc(data.getTitle());
      data.setLink(link);
    } else if (link.startsWith(Api.PREFIX_STUI)) {
      Element element = doc.selectFirst("div.stui-pannel_bd");
      Elements allPlay = element.select("li");
      List<Episode> epList = new ArrayList<>();
      // lines receives link only when an episode matches it, so it holds zero or one entries.
      List<String> lines = new ArrayList<>();
      for (int i = 0; i < allPlay.size(); i++) {
        Episode episode = new Episode();
        Element e = allPlay.get(i);

        if (!"...".equals(e.text())) {
          String newLink = Api.PREFIX_STUI + e.selectFirst("a")
              .attr("href");
          boolean select = newLink.equals(link);

          if (select) {
            lines.add(link);
          }
          episode.setName(e.selectFirst("a")
              .text());
          episode.setLink(newLink);
          episode.setSelect(select);
          epList.add(episode);
        }
      }
      Element brief = doc.selectFirst("span.detail-sketch");
      data.setDesc(brief.text());
      data.setLines(lines);
      data.setEpisode(epList);
    } else if(link.startsWith(Api.PREFIX_LEO)){
      String sel = "font.leo-left";
      data.setTitle(doc.selectFirst(sel).text());
      // Each ul.leo-play-num is treated as a play line in the same episode order; the first gives
      // the episode list and the rest give alternative lines.
      Elements allPlay = doc.select("ul.leo-play-num");
      List<Episode> epList = new ArrayList<>();
      List<String> lines =new ArrayList<>();
      int lineNumber=0;
      Elements select = allPlay.get(0)
          .select("li");
      for(int i=0; i<select.size(); i++){
        Episode episode = new Episode();
        Element e = select.get(i);

        if (!"...".equals(e.text())) {
          String newLink = Api.PREFIX_LEO + e.selectFirst("a")
              .attr("href");
          boolean selected = newLink.equals(link);

          if (selected) {
            lines.add(link);
            // lineNumber is the index in the raw li list, counting skipped "..." items, and it
            // stays 0 when nothing matches.
            lineNumber=i;
          }
          episode.setName(e.selectFirst("a")
              .text());
          episode.setLink(newLink);
          episode.setSelect(selected);
          epList.add(episode);
        }
      }
      // Removing the first list changes allPlay, so the loop visits only the other lines. From
      // each of those it takes the item at the same position. For example, with the match at index
      // 3, a list of 5 items contributes its fourth href, while a list of 3 items contributes
      // nothing.
      if(allPlay.size()>1) {
        allPlay.remove(0);
        for (Element e : allPlay){
          Elements ulY = e.selectFirst("ul")
              .select("li");


          if(ulY.size()>lineNumber) {
            lines.add(Api.PREFIX_LEO+ulY.get(lineNumber)
                .selectFirst("a")
                .attr("href"));
          }

        }
      }
      data.setDesc(data.getTitle());
      data.setLines(lines);
      data.setEpisode(epList);
    }
    else if (link.startsWith(Api.PREFIX_FF)) {
      Elements con = doc.select("div.container");
      // Each container with an a.ff-text overwrites the title, so the last one on the page wins.
      for (Element each : con) {
        Element element = each.selectFirst("a.ff-text");
        if(element!=null){
          data.setTitle(element.text());
        }
      }
      Element tabContent = doc.selectFirst("div.tab-content");
      Elements allPlay = tabContent.select("ul.list-unstyled");

      List<Episode> epList = new ArrayList<>();
      List<String> lines =new ArrayList<>();
      int lineNumber=0;
      // This follows the same scheme as the LEO branch, but episodes are the li.col-md-2 items of
      // each ul.list-unstyled inside div.tab-content.
      Elements select = allPlay.get(0)
          .select("li.col-md-2");
      for(int i=0; i<select.size(); i++){
        Episode episode = new Episode();
        Element e = select.get(i);

        if (!"...".equals(e.text())) {
          String newLink = Api.PREFIX_FF + e.selectFirst("a")
              .attr("href");
          boolean selected = newLink.equals(link);

          if (selected) {
            lines.add(link);
            lineNumber=i;
          }
          episode.setName(e.selectFirst("a")
              .text());
          episode.setLink(newLink);
          episode.setSelect(selected);
          epList.add(episode);
        }
      }
      if(allPlay.size()>1) {
        allPlay.remove(0);
        for (Element e : allPlay){
          Elements ulY = e.select("li.col-md-2");


          // Lists without li.col-md-2 items are skipped before the index check.
          if(ulY.size()!=0) {
            if(ulY.size()>lineNumber) {
              lines.add(Api.PREFIX_FF+ulY.get(lineNumber)
                  .selectFirst("a")
                  .attr("href"));
            }
          }

        }
      }
      data.setDesc(data.getTitle());
      data.setLines(lines);
      data.setEpisode(epList);
    }

    else if (link.startsWith(Api.PREFIX_JP)) {
      // As in the imomoe branch, this layout is fetched again by getByJp rather than read from
      // doc.
      return getByJp(link);
    }
    else if (link.startsWith(Api.PREFIX_MOVURL)) {

      Element container = doc.selectFirst("div#container");
      // The title comes from the alt text of the poster image.
      Element img = container.selectFirst("img#play_poster_img");
      String title = img.attr("alt");

      data.setTitle(title);
      data.setPlayLink(link);
      Element main0 = container.selectFirst("div.main0");
      Elements movurl = main0.select("div.movurl");
      int def;
      List<Episode> rs = new ArrayList<>();
      // index of the default play list, 0 if it can't be read
      try {
        // A script's text names which div.movurl block is the default, and only that block
        // supplies the episodes.
        def = Integer.valueOf(container.selectFirst("script#DEF_PLAYINDEX").data())
            .intValue();
      }catch (Exception e){
        e.printStackTrace();
        def = 0;
      }


      Element ep = movurl.get(def);
      Elements epAll = ep.select("li");
      for (Element each : epAll) {
        Element a = each.selectFirst("a");
        Episode episode = new Episode();
        episode.setLink(Api.PREFIX_MOVURL + a.attr("href"));
        boolean selected = episode.getLink().equals(link);
        if(selected){
          // The description comes from the title attribute of the anchor matching link, so it
          // stays unset when no anchor matches.
          data.setDesc(a.attr("title"));
        }
        episode.setSelect(selected);
        episode.setName(a.text());
        rs.add(episode);
      }
      data.setEpisode(rs);
    } else if (link.startsWith(Api.PREFIX_LEO_REVERSED)) {

      Element numPlay = doc.selectFirst("ul.leo-play-num");
      Elements lis = numPlay.select("li");
      List<Episode> episodes = new ArrayList<>();
      for (int i = 0; i < lis.size(); i++) {
        Episode episode = new Episode();
        Element e = lis.get(i)
            ;

        if (!"...".equals(e.text())) {
          String newlink = Api.PREFIX_LEO_REVERSED + e.selectFirst("a")
              .attr("href");
          boolean selected = newlink.equals(link);
          episode.setName(e.selectFirst("a")
              .text());
          episode.setLink(newlink);
          episode.setSelect(selected);
          episodes.add(episode);
        }
      }
      data.setDesc(doc.selectFirst("p.leo-color-e").text());
      data.setLines(null);
      // Selection is decided before the reversal, so reversing changes only the order of the list,
      // not which episode is marked.
      Collections.reverse(episodes);
      data.setEpisode(episodes);
    } else if(UrlResolver.matches(link)){
      // Hrefs are resolved against the directory part of link, as in getHaliDetail.
      int l = link.lastIndexOf("/") + 1;
      String temp = link.substring(0, l);
      List<List<Episode>> lineList = new ArrayList<>();
      if (doc.selectFirst("div#stab_1_71") != null) {


        String sel = "div#stab_1_71";
        Element select = doc.selectFirst(sel);
        Elements ulAll = select.select("ul");

        int line = 0;
        for (Element li : ulAll) {

          List<Episode> epList = new ArrayList<>();
          Elements allPlay = li.select("li");
          for (int i = 0; i < allPlay.size(); i++) {
            Episode episode = new Episode();
            Element element = allPlay.get(i);

            if (!"...".equals(element.text())) {
              String newlink = temp + element.selectFirst("a")
                  .attr("href");
              // Matching uses contains, so a built link that extends link, for example with extra
              // query text, also counts as selected.
              boolean selected = newlink.contains(link);
              // without a query string only a match in the first line counts
              if (selected) {
                if (!link.contains("?") && line!=0) {
                  selected = false;
                }
              }
              episode.setSelect(selected);
              // defaultLine is the index this line will have in lineList, because line advances
              // only for non-empty lines.
              if (episode.isSelect()) {
                data.setDefaultLine(line);
              }
              episode.setName(element.selectFirst("a")
                  .text());
              episode.setLink(newlink);

              epList.add(episode);
            }
          }
          if (StringUtils.isNotEmpty(epList)) {
            line++;
            // Each line is reversed after selection, so episodes within a line end up in the
            // opposite of page order.
            Collections.reverse(epList);
            lineList.add(epList);
          }
        }
      }
      data.setLines(null);
      data.setEpisodes(lineList);
    }else if(link.startsWith(Api.PREFIX_MODULE_PLAY)){
      data.setPlayLink(link);
      int line = 0;
      // Every div.module-play-list is kept as a line, even one without anchors, so defaultLine
      // matches its position in epList.
      Elements playLists = doc.select("div.module-play-list");
      List<List<Episode>> epList = new ArrayList<>();
      if(StringUtils.isNotEmpty(playLists)) {
        for (Element e : playLists) {

          Elements ulMovList = e.select("div.module-play-list-content");
          List<Episode> lineEpisodes = new ArrayList<>();

          Elements allPlay = ulMovList.select("a");
          for (Element anchor : allPlay) {
            Episode episode = new Episode();
            episode.setLink(Api.PREFIX_MODULE_PLAY + anchor.attr("href"));
            boolean selected = episode.getLink().equals(link);
            if (selected) {
              episode.setSelect(true);
              // number takes the anchor text of the matching episode; episodes that don't match
              // are left as constructed.
              data.setNumber(anchor.text());
              data.setDefaultLine(line);
            }
            episode.setName(anchor.text());

            lineEpisodes.add(episode);
          }

          line = line + 1;
          epList.add(lineEpisodes);

        }
      }

      data.setEpisodes(epList);

    }

    // All branches that do not return early end here.
    return Observable.just(data);
  }

  private Observable<PlayDetail> getByJp(String url) {

    // The page is downloaded by HtmlFetcher rather than taken from parseByLink's doc. The title,
    // the episode list and the description are each read from one fixed element.
    return HtmlFetcher.fetch(url).flatMap(document -> {
      PlayDetail detail = new PlayDetail();
      String title = document
          .selectFirst("h1.title").text();
      detail.setTitle(title);
      detail.setPlayLink(url);
      Element listElement = document.selectFirst(
          "div.albumSelect");
      List<Episode> episodes = new ArrayList<>();
      List<String> lines = new ArrayList<>();
      Elements list = listElement.select("li.swiper-slide");
      for (int i=0; i< list.size(); i++) {
        Episode episode = new Episode();
        Element e = list.get(i);
        if (!"...".equals(e.text())) {
          String newLink = Api.PREFIX_JP + e.selectFirst("a")
              .attr("href");
          // lines gets url only when an episode matches, so it holds zero or one entries.
          boolean select = newLink.equals(url);

          if(select){
            lines.add(url);
          }
          episode.setName(e.selectFirst("a")
              .text());
          episode.setLink(newLink);
          episode.setSelect(select);
          episodes.add(episode);
        }
      }
      String selectFirst = document.selectFirst("p.des")
          .text();
      detail.setDesc(selectFirst);
      detail.setLines(lines);
      detail.setEpisode(episodes);
      return Observable.just(detail);
    }).timeout(5, TimeUnit.SECONDS)
        .retryWhen(new RetryOnError(1, 1));

  }

  private Observable<PlayDetail> getByYingHua(String url) {
    // This mirrors the LEO branch: each div.am-tab-panel is a play line, the first panel's
    // ul.mvlist gives the episodes, and later panels contribute the item at the selected position.
    return HtmlFetcher.fetch(url).flatMap(document -> {
      PlayDetail detail = new PlayDetail();
      detail.setPlayLink(url);
      String title = document
          .selectFirst("div.title").selectFirst("h1").text();
      detail.setTitle(title);
      Elements panel = document.select("div.am-tab-panel");

      List<Episode> episodes = new ArrayList<>();

      List<String> lines = new ArrayList<>();
      Elements select = panel.get(0)
          .selectFirst("ul.mvlist")
          .select("li");
      int lineNumber = 0;
      for (int i = 0; i < select.size(); i++) {
        Episode episode = new Episode();
        Element element = select.get(i);
        String text = element.text();
        if (!"...".equals(text)) {
          String newLink = Api.PREFIX_YINGHUA + element.selectFirst("a")
              .attr("href");
          boolean selected = newLink.equals(url);

          if (selected) {
            lines.add(url);
            // lineNumber counts raw li positions, including skipped "..." items and duplicates, so
            // later panels are indexed by position on the page.
            lineNumber = i;
          }
          episode.setName(element.selectFirst("a")
              .text());
          episode.setLink(newLink);
          episode.setSelect(selected);
          // Dropping duplicates by Episode's equals can make the episode list shorter than the li
          // list.
          if (!episodes.contains(episode)) {
            episodes.add(episode);
          }

        }
      }
      if (panel.size() > 1) {
        // Removing the first panel leaves only the alternatives to scan; a panel too short for
        // lineNumber adds nothing.
        panel.remove(0);

        for (Element p : panel) {
          Elements ulY = p.selectFirst("ul.mvlist")
              .select("li");
          if(ulY.size()>lineNumber) {
            lines.add(Api.PREFIX_YINGHUA+ulY.get(lineNumber)
                .selectFirst("a")
                .attr("href"));
          }
        }

      }
      // The description reuses the title.
      detail.setDesc(detail.getTitle());
      detail.setLines(lines);
      detail.setEpisode(episodes);


      return Observable.just(detail);
    }).timeout(5, TimeUnit.SECONDS)
        .retryWhen(new RetryOnError(2, 1));
  }
}
