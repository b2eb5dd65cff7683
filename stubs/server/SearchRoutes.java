// Part of the server stand-in (see ServerStandIn): search.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search: the own server's search rules (for each search tab, the search pages of the sites it searches,
 * or for the cloud tab the shares themselves), hot words, suggestions, the search history and each user's own
 * search sources; and the search pages of those sites (HTML in the shape of the selectors the app reads), all
 * made from the anime of home.json and search.json, filtered by the keyword.
 */
final class SearchRoutes {
    /** Results per page on the sites that page. */
    static final int PAGE_SIZE = 3;

    private static final Pattern YINGHUA = Pattern.compile("/search/([^/]+)/?");
    private static final Pattern DM84 = Pattern.compile("/s-(.*)---------(\\d+)\\.html");
    private static final Pattern BANGUMI = Pattern.compile("/subject_search/([^/]+)");
    private static final Pattern XFDM_DOWN = Pattern.compile("/down/(\\d+)\\.html");

    private final JsonObject data;
    /** id → {title, update}: home.json's anime and the extra ones of search.json. */
    private final Map<String, JsonObject> anime = new LinkedHashMap<>();
    /** Each user's own search sources (domains); the user's searches (null: not logged in). */
    private final Map<Integer, Set<String>> mine = new HashMap<>();
    private final Map<Integer, List<String>> history = new HashMap<>();

    private SearchRoutes(JsonObject home, JsonObject data) {
        this.data = data;
        for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("anime").entrySet()) anime.put(e.getKey(), e.getValue().getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("anime").entrySet()) anime.put(e.getKey(), e.getValue().getAsJsonObject());
    }

    static void register(ServerStandIn s) {
        SearchRoutes search = new SearchRoutes(s.data("home.json"), s.data("search.json"));
        String api = ServerStandIn.API_HOST;
        s.route(api, "/search/rule", search::rule);
        s.route(api, "/search/hot", r -> ServerStandIn.Response.json(search.data.get("hot").toString()));
        s.route(api, "/search/associate", r -> ServerStandIn.Response.json(search.titles(r.param("key"))));
        s.route(api, "/search/history", r -> {
            search.history.computeIfAbsent(r.uid(), uid -> new ArrayList<>()).add(r.param("key"));
            return ServerStandIn.Response.ok("ok");
        });
        s.route(api, "/search/addRule", search::addRule);
        s.route(api, "/search/deleteRule", r -> {
            if (r.uid() == null) return ServerStandIn.Response.error(401, 401, "请先登录");
            search.mine.computeIfAbsent(r.uid(), uid -> new LinkedHashSet<>()).remove(r.param("domain"));
            return ServerStandIn.Response.ok("已移除");
        });
        s.route(api, "/yunpan/fetch", r -> ServerStandIn.Response.ok("ok"));
        s.route("yinghua.example", "/search/*", search::yinghua);
        s.route("dm84.example", "/s-*", search::dm84);
        s.route("mangabz.example", "/search", search::mangabz);
        s.route("xfdm.example", "/search.php", search::xfdm);
        s.route("xfdm.example", "/down/*", search::xfdmDown);
        s.route("bangumi.example", "/subject_search/*", search::bangumi);
        for (String id : search.anime.keySet()) {
            for (String host : new String[]{"yinghua.example", "dm84.example", "mangabz.example", "bangumi.example"}) {
                s.picture(host, "/img/" + id + ".jpg");
            }
        }
    }

    /** The ids of the anime whose title holds the keyword. */
    private List<String> find(String keyword) {
        List<String> ids = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim();
        if (key.isEmpty()) return ids;
        for (Map.Entry<String, JsonObject> e : anime.entrySet()) {
            if (e.getValue().get("title").getAsString().contains(key)) ids.add(e.getKey());
        }
        return ids;
    }

    private List<String> titles(String keyword) {
        List<String> titles = new ArrayList<>();
        for (String id : find(keyword)) titles.add(title(id));
        return titles;
    }

    private String title(String id) {
        return anime.get(id).get("title").getAsString();
    }

    private String update(String id) {
        return anime.get(id).get("update").getAsString();
    }

    /** One search tab: a SUCCESS item with the search pages (page, from 0) of its sites, or the cloud shares. */
    private ServerStandIn.Response rule(ServerStandIn.Request r) throws Exception {
        String type = String.valueOf(r.param("type"));
        String wd = r.param("wd");
        int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
        if ("CLOUD".equals(type)) return cloud(wd);
        List<String> domains = new ArrayList<>();
        if ("MINE".equals(type)) {
            if (r.uid() != null && mine.containsKey(r.uid())) domains.addAll(mine.get(r.uid()));
        } else if (data.getAsJsonObject("rules").has(type)) {
            for (JsonElement d : data.getAsJsonObject("rules").getAsJsonArray(type)) domains.add(d.getAsString());
        } else {
            return ServerStandIn.Response.error(404, 404, "没有这个搜索源");
        }
        List<String> links = new ArrayList<>();
        for (String domain : domains) {
            links.add(data.getAsJsonObject("sources").get(domain).getAsString()
                    .replace("{kw}", URLEncoder.encode(wd == null ? "" : wd, "UTF-8"))
                    .replace("{p}", String.valueOf(page + 1)));
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("status", "SUCCESS");
        item.put("links", links);
        List<Object> result = new ArrayList<>();
        result.add(item);
        return ServerStandIn.Response.json(result);
    }

    /** The cloud tab's answer: a share of each anime found, given as it is. */
    private ServerStandIn.Response cloud(String keyword) {
        List<Map<String, Object>> shares = new ArrayList<>();
        for (String id : find(keyword)) {
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", title(id) + " 全集");
            share.put("link", data.get("cloudHost").getAsString() + "share" + id);
            share.put("description", update(id));
            Map<String, String> info = new LinkedHashMap<>();
            info.put("size", "2024-05-01");
            info.put("publisher", "追番分享");
            share.put("aliYunInfo", info);
            shares.add(share);
        }
        return ServerStandIn.Response.json(shares);
    }

    private ServerStandIn.Response addRule(ServerStandIn.Request r) {
        if (r.uid() == null) return ServerStandIn.Response.error(401, 401, "请先登录");
        String domain = r.param("domain");
        if (domain == null || !data.getAsJsonObject("sources").has(domain)) {
            return ServerStandIn.Response.error(400, 400, "不支持该搜索源");
        }
        mine.computeIfAbsent(r.uid(), uid -> new LinkedHashSet<>()).add(domain);
        return ServerStandIn.Response.ok("添加成功");
    }

    private static int page(ServerStandIn.Request r) {
        String p = r.param("page");
        return p == null ? 1 : Math.max(1, Integer.parseInt(p));
    }

    private static String decode(String raw) throws Exception {
        return URLDecoder.decode(raw, "UTF-8");
    }

    /** The ids on one page (from 1) of the found ones. */
    private static List<String> page(List<String> ids, int page) {
        return ids.subList(Math.min(ids.size(), (page - 1) * PAGE_SIZE), Math.min(ids.size(), page * PAGE_SIZE));
    }

    private ServerStandIn.Response yinghua(ServerStandIn.Request r) throws Exception {
        Matcher m = YINGHUA.matcher(r.path);
        if (!m.matches()) return ServerStandIn.Response.notFound();
        List<String> ids = find(decode(m.group(1)));
        int page = page(r);
        StringBuilder html = new StringBuilder("<html><body><div class=\"list\"></div><div class=\"list\"><ul>");
        for (String id : page(ids, page)) {
            html.append("<li class=\"item\"><a href=\"/show/").append(id).append(".html\"><div class=\"imgblock\" ")
                    .append("style=\"background-image:url('/img/").append(id).append(".jpg')\"><div class=\"itemimgtext\">")
                    .append(update(id)).append("</div></div></a><a class=\"itemtext\" href=\"/show/").append(id)
                    .append(".html\">").append(title(id)).append("</a></li>");
        }
        html.append("</ul></div><div class=\"pages\"><span>第").append(page).append("页</span>");
        if (page * PAGE_SIZE < ids.size()) html.append("<a href=\"?page=").append(page + 1).append("\">下一页</a>");
        return ServerStandIn.Response.html(html.append("</div></body></html>").toString());
    }

    private ServerStandIn.Response dm84(ServerStandIn.Request r) throws Exception {
        Matcher m = DM84.matcher(r.path);
        if (!m.matches()) return ServerStandIn.Response.notFound();
        StringBuilder html = new StringBuilder("<html><body><ul class=\"v_list\">");
        for (String id : find(decode(m.group(1)))) {
            html.append("<li><div class=\"item\"><a href=\"/v/").append(id).append(".html\" data-bg=\"/img/").append(id)
                    .append(".jpg\" title=\"").append(title(id)).append("\"></a><span class=\"desc\">").append(update(id))
                    .append("</span></div></li>");
        }
        return ServerStandIn.Response.html(html.append("</ul></body></html>").toString());
    }

    private ServerStandIn.Response mangabz(ServerStandIn.Request r) {
        List<String> ids = new ArrayList<>();
        JsonObject comics = data.getAsJsonObject("comics");
        for (String id : find(r.param("title"))) if (comics.has(id)) ids.add(id);
        int page = page(r);
        StringBuilder html = new StringBuilder("<html><body><ul class=\"mh-list\">");
        for (String id : page(ids, page)) {
            html.append("<li><a href=\"/").append(id).append("bz/\" title=\"").append(title(id)).append("\"><img src=\"/img/")
                    .append(id).append(".jpg\"></a><p class=\"chapter\">").append(comics.get(id).getAsString()).append("</p></li>");
        }
        html.append("</ul><div class=\"page-pagination\">");
        if (page * PAGE_SIZE < ids.size()) html.append("<a href=\"?page=").append(page + 1).append("\">下一页</a>");
        return ServerStandIn.Response.html(html.append("</div></body></html>").toString());
    }

    private ServerStandIn.Response xfdm(ServerStandIn.Request r) throws Exception {
        List<String> ids = find(r.param("keyword"));
        int page = page(r);
        StringBuilder html = new StringBuilder("<html><body><div class=\"main\"><div class=\"list\">");
        for (String id : page(ids, page)) {
            html.append("<div class=\"item\"><a class=\"name-text\">[追番字幕组] ").append(title(id)).append(" [1080P]</a>")
                    .append("<div class=\"other\"><span>2024-05-01</span><span>追番字幕组</span><span>1.2GB</span></div>")
                    .append("<div class=\"seed-down\"><a href=\"/down/").append(id).append(".html\">下载</a></div></div>");
        }
        html.append("</div></div><ul class=\"el-pager\"><li><button class=\"btn-next\">");
        if (page * PAGE_SIZE < ids.size()) html.append("<a href=\"?page=").append(page + 1).append("\">下一页</a>");
        return ServerStandIn.Response.html(html.append("</button></li></ul></body></html>").toString());
    }

    /** A download page: its attachment is the anime's magnet link. */
    private ServerStandIn.Response xfdmDown(ServerStandIn.Request r) {
        Matcher m = XFDM_DOWN.matcher(r.path);
        if (!m.matches() || !anime.containsKey(m.group(1))) return ServerStandIn.Response.notFound();
        return ServerStandIn.Response.html("<html><body><h1>" + title(m.group(1)) + "</h1><ul class=\"attachlist\"><li><a href=\""
                + "magnet:?xt=urn:btih:" + String.format("%040x", Math.abs((long) title(m.group(1)).hashCode())) + "\">"
                + title(m.group(1)) + ".torrent</a></li></ul></body></html>");
    }

    private ServerStandIn.Response bangumi(ServerStandIn.Request r) throws Exception {
        Matcher m = BANGUMI.matcher(r.path);
        if (!m.matches()) return ServerStandIn.Response.notFound();
        StringBuilder html = new StringBuilder("<html><body><ul id=\"browserItemList\">");
        for (String id : page(find(decode(m.group(1))), page(r))) {
            html.append("<li><img src=\"/img/").append(id).append(".jpg\"><h3><a href=\"/subject/").append(id).append("\">")
                    .append(title(id)).append("</a></h3><p class=\"info\">").append(update(id)).append("</p></li>");
        }
        return ServerStandIn.Response.html(html.append("</ul></body></html>").toString());
    }
}
