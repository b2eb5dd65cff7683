// Part of the server stand-in (see ServerStandIn): the home feeds.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The home feeds: the own server's home data per source tab and its "更多" pages, and the home pages of the
 * third-party sites the app scrapes (HTML in the shape of the selectors its models read), all made from
 * home.json's anime.
 */
final class HomeRoutes {
    /** Items per "更多" page. */
    static final int PAGE_SIZE = 6;

    private static final Pattern MORE = Pattern.compile("/more/([a-z]+)(?:_(\\d+))?\\.html");

    private final JsonObject data;

    private HomeRoutes(JsonObject data) {
        this.data = data;
    }

    static void register(ServerStandIn s) {
        HomeRoutes home = new HomeRoutes(s.data("home.json"));
        String api = ServerStandIn.API_HOST;
        s.route(api, "/home/data", home::homeData);
        s.route(api, "/more/*", home::more);
        s.route("yinghua.example", "/", request -> ServerStandIn.Response.html(home.yinghua()));
        s.route("feijisu.example", "/acg/", request -> ServerStandIn.Response.html(home.feijisu()));
        s.route("eacg.example", "/", request -> ServerStandIn.Response.html(home.eacg()));
        s.route("dm84.example", "/", request -> ServerStandIn.Response.html(home.dm84()));
        // each anime's cover, on the own server and on each site
        for (String id : home.data.getAsJsonObject("anime").keySet()) {
            for (String host : new String[]{api, "yinghua.example", "feijisu.example", "eacg.example", "dm84.example"}) {
                s.picture(host, "/img/" + id + ".jpg");
            }
        }
    }

    private String title(JsonElement id) {
        return data.getAsJsonObject("anime").getAsJsonObject(id.getAsString()).get("title").getAsString();
    }

    private String update(JsonElement id) {
        return data.getAsJsonObject("anime").getAsJsonObject(id.getAsString()).get("update").getAsString();
    }

    private Map<String, Object> anime(JsonElement id) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title(id));
        item.put("img", "http://" + ServerStandIn.API_HOST + "/img/" + id.getAsString() + ".jpg");
        item.put("link", "http://" + ServerStandIn.API_HOST + "/anime/" + id.getAsString() + ".html");
        item.put("update", update(id));
        return item;
    }

    /** HomeData of one source: its modules, each with a "更多" page on this server. */
    private ServerStandIn.Response homeData(ServerStandIn.Request request) {
        JsonArray modules = data.getAsJsonObject("home").getAsJsonArray(String.valueOf(request.param("type")));
        if (modules == null) return ServerStandIn.Response.error(404, 404, "没有这个数据源");
        List<Map<String, Object>> result = new ArrayList<>();
        for (JsonElement m : modules) {
            JsonObject module = m.getAsJsonObject();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", module.get("title").getAsString());
            out.put("moreLink", "http://" + ServerStandIn.API_HOST + "/more/" + module.get("more").getAsString() + ".html");
            List<Map<String, Object>> animes = new ArrayList<>();
            for (JsonElement id : module.getAsJsonArray("ids")) animes.add(anime(id));
            out.put("animes", animes);
            result.add(out);
        }
        Map<String, Object> homeData = new LinkedHashMap<>();
        homeData.put("animeModules", result);
        return ServerStandIn.Response.json(homeData);
    }

    /** One page of a "更多" list ("x.html", then "x_2.html", ...), with the pager's link to the last page. */
    private ServerStandIn.Response more(ServerStandIn.Request request) {
        Matcher m = MORE.matcher(request.path);
        JsonArray ids = m.matches() ? data.getAsJsonObject("more").getAsJsonArray(m.group(1)) : null;
        if (ids == null) return ServerStandIn.Response.notFound();
        int page = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
        int pages = Math.max(1, (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        String base = "http://" + ServerStandIn.API_HOST + "/more/" + m.group(1);
        StringBuilder html = new StringBuilder("<html><body><ul class=\"am-gallery\">");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
            JsonElement id = ids.get(i);
            html.append("<li><div><a href=\"/anime/").append(id.getAsString()).append(".html\">")
                    .append("<img data-original=\"/img/").append(id.getAsString()).append(".jpg\">")
                    .append("<h3>").append(title(id)).append("</h3><div>").append(update(id)).append("</div></a></div></li>");
        }
        html.append("</ul><ul><li class=\"am-pagination-last\"><a href=\"")
                .append(pages == 1 ? base + ".html" : base + "_" + pages + ".html")
                .append("\">尾页</a></li></ul></body></html>");
        return ServerStandIn.Response.html(html.toString());
    }

    private JsonArray sections(String host) {
        return data.getAsJsonObject("sites").getAsJsonArray(host);
    }

    private String yinghua() {
        StringBuilder html = new StringBuilder("<html><body><div class=\"list\">");
        for (JsonElement s : sections("yinghua.example")) {
            JsonObject section = s.getAsJsonObject();
            html.append("<div class=\"listtit\"><a class=\"listtitle\" href=\"").append(section.get("path").getAsString())
                    .append("\">").append(section.get("title").getAsString()).append("</a></div><ul>");
            for (JsonElement id : section.getAsJsonArray("ids")) {
                html.append("<li><a href=\"/show/").append(id.getAsString()).append(".html\">").append(title(id))
                        .append("</a><div class=\"imgblock\" style=\"background-image:url('/img/").append(id.getAsString())
                        .append(".jpg')\"><div class=\"itemimgtext\">").append(update(id)).append("</div></div></li>");
            }
            html.append("</ul>");
        }
        return html.append("</div></body></html>").toString();
    }

    private String feijisu() {
        StringBuilder html = new StringBuilder("<html><body>");
        for (JsonElement s : sections("feijisu.example")) {
            JsonObject section = s.getAsJsonObject();
            html.append("<div class=\"index-list-l\"><div class=\"h1\"><span>").append(section.get("title").getAsString())
                    .append("</span></div><ul>");
            for (JsonElement id : section.getAsJsonArray("ids")) {
                html.append("<li class=\"mb\"><a href=\"/acg/").append(id.getAsString()).append("/\" title=\"").append(title(id))
                        .append("\"><img data-original=\"//feijisu.example/img/").append(id.getAsString()).append(".jpg\">")
                        .append("<p class=\"bz\">").append(update(id)).append("</p></a></li>");
            }
            html.append("</ul></div>");
        }
        return html.append("</body></html>").toString();
    }

    private String eacg() {
        StringBuilder html = new StringBuilder("<html><body><div class=\"fed-main-info\">");
        for (JsonElement s : sections("eacg.example")) {
            JsonObject section = s.getAsJsonObject();
            html.append("<div class=\"fed-part-layout\"><h2>").append(section.get("title").getAsString()).append("</h2><ul>");
            for (JsonElement id : section.getAsJsonArray("ids")) {
                html.append("<li class=\"fed-list-item\"><a href=\"/vod/").append(id.getAsString())
                        .append(".html\" data-original=\"//eacg.example/img/").append(id.getAsString()).append(".jpg\">")
                        .append("<span class=\"fed-list-remarks\">").append(update(id)).append("</span></a>")
                        .append("<a class=\"fed-list-title\" href=\"/vod/").append(id.getAsString()).append(".html\">")
                        .append(title(id)).append("</a></li>");
            }
            html.append("</ul></div>");
        }
        return html.append("</div></body></html>").toString();
    }

    private String dm84() {
        StringBuilder html = new StringBuilder("<html><body>");
        for (JsonElement s : sections("dm84.example")) {
            JsonObject section = s.getAsJsonObject();
            html.append("<div class=\"mb20\"><a class=\"c_title\" href=\"/list/\">").append(section.get("title").getAsString())
                    .append("</a><ul class=\"v_list\">");
            for (JsonElement id : section.getAsJsonArray("ids")) {
                html.append("<li><a href=\"/v/").append(id.getAsString()).append(".html\" data-bg=\"//dm84.example/img/")
                        .append(id.getAsString()).append(".jpg\"></a><a class=\"title\" href=\"/v/").append(id.getAsString())
                        .append(".html\" title=\"").append(title(id)).append("\">").append(title(id)).append("</a>")
                        .append("<span class=\"desc\">").append(update(id)).append("</span></li>");
            }
            html.append("</ul></div>");
        }
        return html.append("</body></html>").toString();
    }
}
