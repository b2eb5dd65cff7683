// Part of the server stand-in (see ServerStandIn): anime detail, comments and collections.
package server;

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
 * The anime detail of the own API (the own anime of home.json with the routes and episodes of detail.json, and
 * the details the app uploads to its cache), the same detail as a page of the scraped site yinghua.example, the
 * comments (kept per anime link) and the collections (kept per user), and the server's notice.
 * Each episode has a video address ({@link #videoOf}) for the player's routes.
 */
final class DetailRoutes {

    /** Comments per page of the list. */
    static final int PAGE_SIZE = 20;

    private static final Pattern OWN = Pattern.compile("http://" + Pattern.quote(ServerStandIn.API_HOST) + "/anime/(\\d+)\\.html");
    private static final Pattern YINGHUA = Pattern.compile("/show/(\\d+)\\.html");
    private static final Pattern FEIJISU = Pattern.compile("/acg/(\\d+)/");
    private static final Pattern EPISODE = Pattern.compile("http://(?:" + Pattern.quote(ServerStandIn.API_HOST)
            + "/play|yinghua\\.example/v)/(\\d+)-(\\d+)-(\\d+)\\.html");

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
        s.route("yinghua.example", "/show/*", d::yinghua);
        s.route("feijisu.example", "/acg/*", d::feijisu);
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

    /** The video address of an episode this server serves, or null. */
    static String videoOf(String episodeLink) {
        Matcher m = EPISODE.matcher(episodeLink == null ? "" : episodeLink);
        if (!m.matches() || current.anime(m.group(1)) == null) return null;
        return "http://media.example/video/" + m.group(1) + "-" + m.group(2) + "-" + m.group(3) + ".mp4";
    }

    /** The own anime's detail in the app's AnimeDetail shape (episode links on the own API), or null. */
    static Map<String, Object> detailOf(String link) {
        Matcher m = OWN.matcher(link == null ? "" : link);
        return m.matches() ? current.detail(m.group(1), "http://" + ServerStandIn.API_HOST + "/play/") : null;
    }

    private JsonObject anime(String id) {
        return data.getAsJsonObject("anime").getAsJsonObject(id);
    }

    private Map<String, Object> detail(String id, String episodeBase) {
        JsonObject anime = anime(id);
        if (anime == null || !titles.has(id)) return null;
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("title", titles.getAsJsonObject(id).get("title").getAsString());
        detail.put("cover", "http://" + ServerStandIn.API_HOST + "/img/" + id + ".jpg");
        for (String field : new String[]{"area", "years", "tags", "views", "intro"}) {
            detail.put(field, anime.get(field).getAsString());
        }
        detail.put("link", "http://" + ServerStandIn.API_HOST + "/anime/" + id + ".html");
        List<List<Map<String, String>>> routes = new ArrayList<>();
        for (int route = 1; route <= anime.get("routes").getAsInt(); route++) {
            List<Map<String, String>> episodes = new ArrayList<>();
            for (int ep = 1; ep <= anime.get("episodes").getAsInt(); ep++) {
                Map<String, String> episode = new LinkedHashMap<>();
                episode.put("name", episodeName(ep));
                episode.put("link", episodeBase + id + "-" + route + "-" + ep + ".html");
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
        Map<String, Object> own = detailOf(url);
        if (own != null) return ServerStandIn.Response.json(own);
        String cached = url == null ? null : cache.get(url);
        if (cached == null) return ServerStandIn.Response.error(404, 404, "没有找到该番剧");
        // the app took the site's host out of the content: put it back before its addresses
        String host = url.replaceAll("^(https?://[^/]+).*$", "$1");
        return ServerStandIn.Response.json(cached.replace("\"/", "\"" + host + "/"));
    }

    /** The detail as a page of the scraped site, in the shape its selectors read. */
    private ServerStandIn.Response yinghua(ServerStandIn.Request r) {
        Matcher m = YINGHUA.matcher(r.path);
        Map<String, Object> detail = m.matches() ? detail(m.group(1), "") : null;
        if (detail == null) return ServerStandIn.Response.notFound();
        String id = m.group(1);
        StringBuilder html = new StringBuilder("<html><body><div class=\"show\"><img src=\"/img/").append(id)
                .append(".jpg\" alt=\"").append(detail.get("title")).append("\"><h1>").append(detail.get("title")).append("</h1>")
                .append("<p>").append(detail.get("title")).append("</p>")
                .append("<p>地区: ").append(detail.get("area")).append("</p>")
                .append("<p>类型: TV</p>")
                .append("<p>").append(detail.get("years")).append("</p>")
                .append("<p>").append(detail.get("tags")).append("</p>")
                .append("<p>").append(detail.get("views")).append("</p></div>")
                .append("<div class=\"info\">").append(detail.get("intro")).append("</div>");
        JsonObject anime = anime(id);
        for (int route = 1; route <= anime.get("routes").getAsInt(); route++) {
            html.append("<div class=\"movurl\"><ul>");
            for (int ep = 1; ep <= anime.get("episodes").getAsInt(); ep++) {
                html.append("<li><a href=\"/v/").append(id).append("-").append(route).append("-").append(ep).append(".html\">")
                        .append(episodeName(ep)).append("</a></li>");
            }
            html.append("</ul></div>");
        }
        return ServerStandIn.Response.html(html.append("</body></html>").toString());
    }

    /** The detail as a page of the catalogue site (its list pages link here), in the shape its selectors read. */
    private ServerStandIn.Response feijisu(ServerStandIn.Request r) {
        Matcher m = FEIJISU.matcher(r.path);
        Map<String, Object> detail = m.matches() ? detail(m.group(1), "") : null;
        if (detail == null) return ServerStandIn.Response.notFound();
        String id = m.group(1);
        StringBuilder html = new StringBuilder("<html><body><div class=\"content\"><img data-original=\"//feijisu.example/img/")
                .append(id).append(".jpg\" alt=\"").append(detail.get("title")).append("\"><dl>")
                .append("<dd>").append(detail.get("area")).append("</dd>")
                .append("<dd>").append(detail.get("years")).append("</dd>")
                .append("<dd>").append(detail.get("tags")).append("</dd></dl>")
                .append("<div class=\"des2\">").append(detail.get("intro")).append("</div></div><div id=\"stab11\"><ul>");
        for (int ep = anime(id).get("episodes").getAsInt(); ep >= 1; ep--) {
            html.append("<li><a href=\"/v/").append(id).append("-1-").append(ep).append(".html\">").append(episodeName(ep)).append("</a></li>");
        }
        return ServerStandIn.Response.html(html.append("</ul></div></body></html>").toString());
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

    private interface UserAction {
        ServerStandIn.Response run(AccountRoutes.User user) throws Exception;
    }

    /** Runs the action for the user that the session header names, or refuses without one. */
    private static ServerStandIn.Response withUser(ServerStandIn.Request r, UserAction action) throws Exception {
        AccountRoutes.User user = AccountRoutes.user(r.uid());
        if (user == null) return ServerStandIn.Response.error(401, 401, "请先登录");
        return action.run(user);
    }
}
