// Part of the server stand-in (see ServerStandIn): anime detail, comments and collections.
package server;

import static server.AccountRoutes.withUser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The anime detail of the own API (the own anime of home.json and search.json with the routes and episodes of
 * detail.json, and the details the app uploads to its cache), the same detail as a page of each scraped site
 * ({@link Site}), the comments (kept per anime link) and the collections (kept per user), and the server's notice.
 * Each episode has a video address ({@link #videoOf}) for the player's routes.
 */
final class DetailRoutes {

    /** Comments per page of the list. */
    static final int PAGE_SIZE = 20;

    static final Site OWN = new Site(ServerStandIn.API_HOST, "/anime/{id}.html", "/play/{id}-{route}-{ep}.html", false);
    static final Site YINGHUA = new Site("yinghua.example", "/show/{id}.html", "/v/{id}-{route}-{ep}.html", false);
    /** The catalogue site lists one route. */
    static final Site FEIJISU = new Site("feijisu.example", "/acg/{id}/", "/v/{id}-{route}-{ep}.html", true);
    static final Site LMM = new Site("lmm.example", "/vod/detail/{id}.html", "/vod/play/{id}-{route}-{ep}.html", false);
    static final Site DM84 = new Site("dm84.example", "/v/{id}.html", "/p/{id}-{route}-{ep}.html", false);
    static final Site EACG = new Site("eacg.example", "/vod/{id}.html", "/vod/play/id/{id}/sid/{route}/nid/{ep}.html", false);
    private static final Site[] SITES = {OWN, YINGHUA, FEIJISU, LMM, DM84, EACG};

    /** A site whose detail and episode pages this server serves: their paths, with {id}, {route} and {ep}. */
    static final class Site {
        final String host;
        private final String detail;
        private final String episode;
        private final boolean oneRoute;
        private final Pattern detailPattern;
        private final Pattern episodePattern;

        Site(String host, String detail, String episode, boolean oneRoute) {
            this.host = host;
            this.detail = detail;
            this.episode = episode;
            this.oneRoute = oneRoute;
            detailPattern = pattern("http://" + host + detail);
            episodePattern = pattern("http://" + host + episode);
        }

        private static Pattern pattern(String template) {
            return Pattern.compile(Pattern.quote(template).replaceAll("\\{(id|route|ep)}", "\\\\E(\\\\d+)\\\\Q"));
        }

        String detailLink(String id) {
            return "http://" + host + detail.replace("{id}", id);
        }

        /** An episode's path on the site. */
        String episodePath(String id, int route, int ep) {
            return episode.replace("{id}", id).replace("{route}", String.valueOf(route)).replace("{ep}", String.valueOf(ep));
        }

        /** The anime id of a detail link of this site, or null. */
        String detailId(String link) {
            Matcher m = detailPattern.matcher(link == null ? "" : link);
            return m.matches() ? m.group(1) : null;
        }
    }

    /** An episode link of a site this server serves: the site, anime id, route and episode (from 1). */
    static final class EpisodeLink {
        final Site site;
        final String id;
        final int route;
        final int ep;

        private EpisodeLink(Site site, Matcher m) {
            this.site = site;
            id = m.group(1);
            route = Integer.parseInt(m.group(2));
            ep = Integer.parseInt(m.group(3));
        }
    }

    static DetailRoutes current;

    private final JsonObject data;
    private final JsonObject titles;
    /** The comments of each anime link, newest first. */
    final Map<String, List<StoredComment>> comments = new LinkedHashMap<>();
    /** Each user's collections by anime link, in the order collected. */
    final Map<Integer, Map<String, StoredCollection>> collections = new LinkedHashMap<>();
    /** The details the app uploaded (content with the site's host taken out), by link. */
    private final Map<String, String> cache = new LinkedHashMap<>();
    private long nextCommentId = 1;

    /** One comment as the app lists it (Comment). */
    static final class StoredComment {
        long id;
        Integer uid;
        String nickname;
        String avatar;
        String content;
        String createTime;
        Integer replyUid;
        String replyNickname;
        int reportCount;
        String title;
        String link;
        Boolean detail;
    }

    /** One collected anime. */
    static final class StoredCollection {
        String title;
        String cover;
        String url;
        String createTime;
        int type;
    }

    private DetailRoutes(ServerStandIn s) {
        data = s.data("detail.json");
        titles = s.data("home.json").getAsJsonObject("anime");
        for (Map.Entry<String, JsonElement> e : s.data("search.json").getAsJsonObject("anime").entrySet()) {
            titles.add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
            List<StoredComment> list = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                StoredComment comment = s.gson.fromJson(c, StoredComment.class);
                comment.link = e.getKey();
                comment.detail = true;
                list.add(0, comment);
            }
            comments.put(e.getKey(), list);
        }
        for (List<StoredComment> list : comments.values()) {
            for (int i = list.size() - 1; i >= 0; i--) list.get(i).id = nextCommentId++;
        }
    }

    static void register(ServerStandIn s) {
        DetailRoutes d = current = new DetailRoutes(s);
        String api = ServerStandIn.API_HOST;
        s.route(api, "/anime/detail", d::detail);
        s.route(api, "/detail/cache", r -> {
            d.cache.put(r.param("link"), r.param("content"));
            return ServerStandIn.Response.ok("ok");
        });
        s.route(YINGHUA.host, "/show/*", r -> d.page(YINGHUA, r, d::yinghua));
        s.route(FEIJISU.host, "/acg/*", r -> d.page(FEIJISU, r, d::feijisu));
        s.route(LMM.host, "/vod/detail/*", r -> d.page(LMM, r, d::lmm));
        s.route(DM84.host, "/v/*", r -> d.page(DM84, r, d::dm84));
        s.route(EACG.host, "/vod/*", r -> d.page(EACG, r, d::eacg));
        for (String id : d.data.getAsJsonObject("anime").keySet()) {
            for (Site site : SITES) s.picture(site.host, "/img/" + id + ".jpg");
        }
        s.route(api, "/comment/list", d::commentList);
        s.route(api, "/comment/add", r -> withUser(r, user -> d.addComment(r, user)));
        s.route(api, "/comment/report", r -> withUser(r, user -> d.report(r)));
        s.route(api, "/count/report", r -> ServerStandIn.Response.ok("ok"));
        s.route(api, "/collection/status", r -> withUser(r, user -> {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("collect", d.collectionsOf(user.uid).containsKey(r.param("link")));
            return ServerStandIn.Response.json(status);
        }));
        s.route(api, "/collection/add", r -> withUser(r, user -> d.collect(r, user)));
        s.route(api, "/collection/cancel", r -> withUser(r, user -> d.collectionsOf(user.uid).remove(r.param("link")) == null
                ? ServerStandIn.Response.error(400, 400, "没有收藏该番剧")
                : ServerStandIn.Response.ok("已取消收藏")));
        s.route(api, "/config/check", r -> ServerStandIn.Response.json(d.data.get("notice").toString()));
    }

    /** The site, anime, route and episode of an episode link this server serves, or null. */
    static EpisodeLink episodeOf(String link) {
        for (Site site : SITES) {
            Matcher m = site.episodePattern.matcher(link == null ? "" : link);
            if (m.matches() && current.anime(m.group(1)) != null) return new EpisodeLink(site, m);
        }
        return null;
    }

    /** The video address of an episode this server serves, or null. */
    static String videoOf(String episodeLink) {
        EpisodeLink e = episodeOf(episodeLink);
        return e == null ? null : "http://media.example/video/" + e.id + "-" + e.route + "-" + e.ep + ".mp4";
    }

    /** The detail of a site's detail link in the app's AnimeDetail shape (episode links on that site), or null. */
    static Map<String, Object> detailOf(String link) {
        for (Site site : SITES) {
            String id = site.detailId(link);
            if (id != null) return current.detail(id, site);
        }
        return null;
    }

    private JsonObject anime(String id) {
        return data.getAsJsonObject("anime").getAsJsonObject(id);
    }

    private int routes(String id, Site site) {
        return site.oneRoute ? 1 : anime(id).get("routes").getAsInt();
    }

    private int episodes(String id) {
        return anime(id).get("episodes").getAsInt();
    }

    private Map<String, Object> detail(String id, Site site) {
        JsonObject anime = anime(id);
        if (anime == null || !titles.has(id)) return null;
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("title", titles.getAsJsonObject(id).get("title").getAsString());
        detail.put("cover", "http://" + site.host + "/img/" + id + ".jpg");
        for (String field : new String[]{"area", "years", "tags", "views", "intro"}) {
            detail.put(field, anime.get(field).getAsString());
        }
        detail.put("link", site.detailLink(id));
        List<List<Map<String, String>>> routes = new ArrayList<>();
        for (int route = 1; route <= routes(id, site); route++) {
            List<Map<String, String>> episodes = new ArrayList<>();
            for (int ep = 1; ep <= episodes(id); ep++) {
                Map<String, String> episode = new LinkedHashMap<>();
                episode.put("name", episodeName(ep));
                episode.put("link", "http://" + site.host + site.episodePath(id, route, ep));
                episodes.add(episode);
            }
            routes.add(episodes);
        }
        detail.put("episodes", routes);
        return detail;
    }

    private static String episodeName(int ep) {
        return String.format(Locale.ROOT, "第%02d集", ep);
    }

    /** The own API's detail of a link: its own anime, else the detail the app uploaded for it. */
    private ServerStandIn.Response detail(ServerStandIn.Request r) {
        String url = r.param("url");
        String id = OWN.detailId(url);
        Map<String, Object> own = id == null ? null : detail(id, OWN);
        if (own != null) return ServerStandIn.Response.json(own);
        String cached = url == null ? null : cache.get(url);
        if (cached == null) return ServerStandIn.Response.error(404, 404, "没有找到该番剧");
        // the app took the site's host out of the content: put it back before its addresses
        String host = url.replaceAll("^(https?://[^/]+).*$", "$1");
        return ServerStandIn.Response.json(cached.replace("\"/", "\"" + host + "/"));
    }

    private interface PageWriter {
        String write(String id, Map<String, Object> detail);
    }

    /** A site's detail page (the request's address names the anime), in the shape its selectors read. */
    private ServerStandIn.Response page(Site site, ServerStandIn.Request r, PageWriter writer) {
        String id = site.detailId("http://" + r.host + r.path);
        Map<String, Object> detail = id == null ? null : detail(id, site);
        return detail == null ? ServerStandIn.Response.notFound() : ServerStandIn.Response.html(writer.write(id, detail));
    }

    /** The episodes of each route as links ({@code <a href="...">第01集</a>}), last episode first if asked. */
    private String episodeLinks(String id, Site site, int route, boolean lastFirst, String before, String after) {
        StringBuilder html = new StringBuilder();
        for (int i = 1; i <= episodes(id); i++) {
            int ep = lastFirst ? episodes(id) + 1 - i : i;
            html.append(before).append("<a href=\"").append(site.episodePath(id, route, ep)).append("\">")
                    .append(episodeName(ep)).append("</a>").append(after);
        }
        return html.toString();
    }

    private String yinghua(String id, Map<String, Object> detail) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"show\"><img src=\"/img/").append(id)
                .append(".jpg\" alt=\"").append(detail.get("title")).append("\"><h1>").append(detail.get("title")).append("</h1>")
                .append("<p>").append(detail.get("title")).append("</p>")
                .append("<p>地区: ").append(detail.get("area")).append("</p>")
                .append("<p>类型: TV</p>")
                .append("<p>").append(detail.get("years")).append("</p>")
                .append("<p>").append(detail.get("tags")).append("</p>")
                .append("<p>").append(detail.get("views")).append("</p></div>")
                .append("<div class=\"info\">").append(detail.get("intro")).append("</div>");
        for (int route = 1; route <= routes(id, YINGHUA); route++) {
            html.append("<div class=\"movurl\"><ul>").append(episodeLinks(id, YINGHUA, route, false, "<li>", "</li>")).append("</ul></div>");
        }
        return html.append("</body></html>").toString();
    }

    /** The catalogue site (its list pages link here). */
    private String feijisu(String id, Map<String, Object> detail) {
        return "<html><body><div class=\"content\"><img data-original=\"//feijisu.example/img/" + id + ".jpg\" alt=\""
                + detail.get("title") + "\"><dl><dd>" + detail.get("area") + "</dd><dd>" + detail.get("years") + "</dd><dd>"
                + detail.get("tags") + "</dd></dl><div class=\"des2\">" + detail.get("intro") + "</div></div><div id=\"stab11\"><ul>"
                + episodeLinks(id, FEIJISU, 1, true, "<li>", "</li>") + "</ul></div></body></html>";
    }

    /** The 分类 tab's backup site (its list pages link here). */
    private String lmm(String id, Map<String, Object> detail) {
        StringBuilder html = new StringBuilder("<html><body><div id=\"site-content\"><div class=\"container\"><img src=\"/img/")
                .append(id).append(".jpg\" alt=\"").append(detail.get("title")).append("\"><h2>").append(detail.get("area"))
                .append("</h2>");
        for (Object info : new Object[]{detail.get("title"), "TV", detail.get("years"), detail.get("views"), detail.get("tags")}) {
            html.append("<div class=\"video-info-items\">").append(info).append("</div>");
        }
        html.append("<div class=\"video-info-items\"><div class=\"video-info-item\">").append(detail.get("intro"))
                .append("</div></div></div></div>");
        for (int route = 1; route <= routes(id, LMM); route++) {
            html.append("<div class=\"scroll-content\">").append(episodeLinks(id, LMM, route, false, "", "")).append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    /** The site of the search's 嘀哩 tab (and its home feed). */
    private String dm84(String id, Map<String, Object> detail) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"container\"><div class=\"cover\"><img src=\"//dm84.example/img/")
                .append(id).append(".jpg\"></div><h1 class=\"v_title\"><a>").append(detail.get("title")).append("</a></h1>")
                .append("<p class=\"v_desc\"><span class=\"desc\">").append(detail.get("area")).append("</span>")
                .append(detail.get("years")).append("</p><div id=\"intro\"><p>").append(detail.get("intro")).append("</p></div></div>");
        for (int route = 1; route <= routes(id, DM84); route++) {
            html.append("<ul class=\"play_list\">").append(episodeLinks(id, DM84, route, false, "<li>", "</li>")).append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    /** The site of the home tab's EACG feed. */
    private String eacg(String id, Map<String, Object> detail) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"fed-main-info\"><dl class=\"fed-deta-info\"><dt>")
                .append("<a class=\"fed-list-pics\" data-original=\"//eacg.example/img/").append(id).append(".jpg\"></a></dt><dd>")
                .append("<h1 class=\"fed-part-eone\">").append(detail.get("title")).append("</h1><ul class=\"fed-part-rows\">");
        for (Object info : new Object[]{detail.get("title"), "TV", detail.get("tags"), detail.get("area"), detail.get("years"), detail.get("views")}) {
            html.append("<li>").append(info).append("</li>");
        }
        html.append("</ul></dd></dl><div class=\"fed-tabs-item\">简介</div><div class=\"fed-tabs-item\">").append(detail.get("intro"))
                .append("</div></div>");
        for (int route = 1; route <= routes(id, EACG); route++) {
            html.append("<div class=\"fed-play-item fed-drop-item\"><ul><li>线路").append(route).append("</li></ul><ul>")
                    .append(episodeLinks(id, EACG, route, false, "<li>", "</li>")).append("</ul></div>");
        }
        return html.append("</body></html>").toString();
    }

    /** One page of an anime's comments: newest first, after the comment maxId when given. */
    private ServerStandIn.Response commentList(ServerStandIn.Request r) {
        List<StoredComment> all = comments.getOrDefault(r.param("link"), new ArrayList<>());
        String maxId = r.param("maxId");
        List<StoredComment> page = new ArrayList<>();
        for (StoredComment c : all) {
            if (page.size() == PAGE_SIZE) break;
            if (maxId == null || maxId.isEmpty() || c.id < Long.parseLong(maxId)) page.add(c);
        }
        return ServerStandIn.Response.json(page);
    }

    private ServerStandIn.Response addComment(ServerStandIn.Request r, AccountRoutes.User user) {
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) return ServerStandIn.Response.error(400, 400, "评论内容不能为空");
        StoredComment comment = new StoredComment();
        comment.id = nextCommentId++;
        comment.uid = user.uid;
        comment.nickname = user.nickname;
        comment.avatar = user.avatar;
        comment.content = content;
        comment.createTime = now();
        comment.link = r.param("link");
        comment.title = r.param("title");
        comment.detail = Boolean.valueOf(r.param("detail"));
        String replyId = r.param("replyId");
        if (replyId != null) {
            StoredComment target = byId(Long.parseLong(replyId));
            if (target == null) return ServerStandIn.Response.error(400, 400, "回复的评论不存在");
            comment.replyUid = target.uid;
            comment.replyNickname = target.nickname;
        }
        comments.computeIfAbsent(comment.link, k -> new ArrayList<>()).add(0, comment);
        return ServerStandIn.Response.ok("评论成功");
    }

    private ServerStandIn.Response report(ServerStandIn.Request r) {
        StoredComment comment = byId(Long.parseLong(r.param("id")));
        if (comment == null) return ServerStandIn.Response.error(400, 400, "评论不存在");
        comment.reportCount++;
        return ServerStandIn.Response.ok("已收到您的举报");
    }

    private ServerStandIn.Response collect(ServerStandIn.Request r, AccountRoutes.User user) {
        String link = r.param("link");
        if (link == null || link.isEmpty()) return ServerStandIn.Response.error(400, 400, "收藏的地址为空");
        StoredCollection item = new StoredCollection();
        item.title = r.param("title");
        item.cover = r.param("cover");
        item.url = link;
        item.createTime = now();
        collectionsOf(user.uid).put(link, item);
        return ServerStandIn.Response.ok("收藏成功");
    }

    /** A user's collections by anime link (the collections screen's routes list them). */
    Map<String, StoredCollection> collectionsOf(int uid) {
        return collections.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private StoredComment byId(long id) {
        for (List<StoredComment> list : comments.values()) {
            for (StoredComment c : list) {
                if (c.id == id) return c;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
