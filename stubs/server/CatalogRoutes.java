// Part of the server stand-in (see ServerStandIn): rankings, the weekly schedule, recommended plates, the catalogue.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The own server's rankings, weekly schedule (per source), recommended plates and the catalogue's pinned list,
 * and the catalogue site's sort pages and the backup site's list pages (HTML in the shape NewCategoryModel reads,
 * filtered by year, area and class, in pages), all from catalog.json naming home.json's anime.
 */
final class CatalogRoutes {
    /** The catalogue site's sort pages (the address NewCategoryModel names). */
    static final String SORT_HOST = "203.0.113.10";
    /** Anime per sort page. */
    static final int PAGE_SIZE = 6;
    /** The backup site's filter value that takes any. */
    private static final String ANY = "全部";

    private final JsonObject data;
    private final JsonObject anime;

    private CatalogRoutes(JsonObject data, JsonObject anime) {
        this.data = data;
        this.anime = anime;
    }

    static void register(ServerStandIn s) {
        CatalogRoutes c = new CatalogRoutes(s.data("catalog.json"), s.data("home.json").getAsJsonObject("anime"));
        String api = ServerStandIn.API_HOST;
        s.route(api, "/ranking/list", c::ranking);
        s.route(api, "/anime/week", c::week);
        s.route(api, "/recommend/plates", r -> ServerStandIn.Response.json(c.plates()));
        s.route(api, "/category/list", r -> ServerStandIn.Response.json(c.data.getAsJsonArray("pinned").toString()));
        s.route(api, "/category/types", r -> ServerStandIn.Response.json(c.data.getAsJsonArray("pinned").toString()));
        s.route(SORT_HOST, "/getsortdata_all_z.php", c::sortPage);
        s.route(DetailRoutes.LMM.host, "/vod/show*", c::backupPage);
    }

    private String title(String id) {
        return anime.getAsJsonObject(id).get("title").getAsString();
    }

    private String update(String id) {
        return anime.getAsJsonObject(id).get("update").getAsString();
    }

    private static String cover(String id) {
        return "http://" + ServerStandIn.API_HOST + "/img/" + id + ".jpg";
    }

    private static String link(String id) {
        return "http://" + ServerStandIn.API_HOST + "/anime/" + id + ".html";
    }

    /** One ranking list: [anime id, count] rows in rank order. */
    private ServerStandIn.Response ranking(ServerStandIn.Request request) {
        JsonArray rows = data.getAsJsonObject("rankings").getAsJsonArray(String.valueOf(request.param("type")));
        if (rows == null) return ServerStandIn.Response.error(404, 404, "没有这个榜单");
        List<Map<String, Object>> result = new ArrayList<>();
        for (JsonElement row : rows) {
            String id = row.getAsJsonArray().get(0).getAsString();
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("cover", cover(id));
            entry.put("title", title(id));
            entry.put("url", link(id));
            entry.put("status", update(id));
            entry.put("count", row.getAsJsonArray().get(1).getAsInt());
            result.add(entry);
        }
        return ServerStandIn.Response.json(result);
    }

    /** The week's updates of one source, Monday first; today's are marked new. 樱花 has no covers. */
    private ServerStandIn.Response week(ServerStandIn.Request request) {
        String type = String.valueOf(request.param("type"));
        JsonArray days = data.getAsJsonObject("schedule").getAsJsonArray(type);
        if (days == null) return ServerStandIn.Response.error(404, 404, "没有这个数据源");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int today = day == Calendar.SUNDAY ? 6 : day - 2;
        List<List<Map<String, Object>>> week = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            List<Map<String, Object>> updates = new ArrayList<>();
            for (JsonElement e : days.get(i).getAsJsonArray()) {
                String id = e.getAsString();
                Map<String, Object> update = new LinkedHashMap<>();
                update.put("cover", "樱花".equals(type) ? "" : cover(id));
                update.put("title", title(id));
                update.put("link", link(id));
                update.put("chapter", update(id));
                update.put("isNew", i == today);
                updates.add(update);
            }
            week.add(updates);
        }
        return ServerStandIn.Response.json(week);
    }

    private List<Map<String, Object>> plates() {
        List<Map<String, Object>> plates = new ArrayList<>();
        for (JsonElement p : data.getAsJsonArray("plates")) {
            JsonObject plate = p.getAsJsonObject();
            List<Map<String, Object>> animes = new ArrayList<>();
            for (JsonElement e : plate.getAsJsonArray("ids")) {
                String id = e.getAsString();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", title(id));
                item.put("img", cover(id));
                item.put("link", link(id));
                item.put("update", update(id));
                animes.add(item);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("name", plate.get("name").getAsString());
            out.put("desc", plate.get("desc").getAsString());
            out.put("animes", animes);
            plates.add(out);
        }
        return plates;
    }

    private static boolean has(JsonArray values, String value) {
        for (JsonElement e : values) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    /**
     * One page (1-based) of the catalogue filtered by year (0 = any), area ("all" = any) and class (0 = any);
     * a page past the end is empty. Links and covers are site-relative.
     */
    private ServerStandIn.Response sortPage(ServerStandIn.Request request) {
        String year = request.param("year");
        String area = request.param("area");
        String cls = request.param("class");
        int page = Integer.parseInt(request.param("page"));
        List<String> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("catalog")) {
            JsonObject item = e.getAsJsonObject();
            if (!"0".equals(year) && !item.get("year").getAsString().equals(year)) continue;
            if (!"all".equals(area) && !item.get("area").getAsString().equals(area)) continue;
            if (!"0".equals(cls) && !has(item.getAsJsonArray("class"), cls)) continue;
            found.add(item.get("id").getAsString());
        }
        StringBuilder html = new StringBuilder("<html><body><div class=\"sort-list\">");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            String id = found.get(i);
            html.append("<a class=\"li-hv\" href=\"/acg/").append(id).append("/\"><img src=\"/img/").append(id)
                    .append(".jpg\"><p class=\"name\">").append(title(id)).append("</p><p class=\"bz\">")
                    .append(update(id)).append("</p></a>");
        }
        return ServerStandIn.Response.html(html.append("</div></body></html>").toString());
    }

    /**
     * One page of the backup site's list: the path names its filters as /id/N (area), /class/名 and /year/年
     * ("全部" = any), then /page/N (from 1, 1 when left out); a page past the end is empty.
     */
    private ServerStandIn.Response backupPage(ServerStandIn.Request request) throws Exception {
        String path = URLDecoder.decode(request.path, "UTF-8");
        if (!path.endsWith(".html")) return ServerStandIn.Response.notFound();
        Map<String, String> filters = new HashMap<>();
        String[] parts = path.substring("/vod/show".length(), path.length() - ".html".length()).split("/");
        for (int i = 1; i + 1 < parts.length; i += 2) filters.put(parts[i], parts[i + 1]);
        int page = Integer.parseInt(filters.getOrDefault("page", "1"));
        String area = filters.get("id");
        String cls = filters.getOrDefault("class", ANY);
        String year = filters.getOrDefault("year", ANY);
        List<String> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("backup")) {
            JsonObject item = e.getAsJsonObject();
            if (area != null && !item.get("area").getAsString().equals(area)) continue;
            if (!ANY.equals(cls) && !has(item.getAsJsonArray("class"), cls)) continue;
            if (!ANY.equals(year) && !item.get("year").getAsString().equals(year)) continue;
            found.add(item.get("id").getAsString());
        }
        StringBuilder html = new StringBuilder("<html><body><div id=\"mdym\">");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            String id = found.get(i);
            html.append("<div class=\"video-img-box\"><a href=\"/vod/detail/").append(id).append(".html\"><img data-src=\"/img/")
                    .append(id).append(".jpg\"><span class=\"label\">").append(update(id)).append("</span></a><h6 class=\"title\">")
                    .append(title(id)).append("</h6></div>");
        }
        return ServerStandIn.Response.html(html.append("</div></body></html>").toString());
    }
}
