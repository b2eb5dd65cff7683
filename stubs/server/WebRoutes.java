// Part of the server stand-in (see ServerStandIn): live TV, comics and the picture gallery.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The web area's answers, from web.json: the live TV channel groups of the own API; the comic site's chapter
 * pages (title, the page pictures in order, links to the previous and next chapter); the picture site's list
 * pages (page 0 first, a fixed number of pictures a page, then a page with none) and each picture's page
 * (its download link and file size).
 */
final class WebRoutes {

    static final String CHAPTER_HOST = "chapter.example";
    static final String GALLERY_HOST = "anime-pictures.net";

    private final JsonObject data;

    private WebRoutes(JsonObject data) {
        this.data = data;
    }

    static void register(ServerStandIn s) {
        WebRoutes web = new WebRoutes(s.data("web.json"));
        s.route(ServerStandIn.API_HOST, "/live/configs", request -> ServerStandIn.Response.json(web.data.get("live")));
        s.route(CHAPTER_HOST, "/index.php/chapter/*", web::chapter);
        s.route(GALLERY_HOST, "/anime-girls", web::gallery);
        s.route(GALLERY_HOST, "/pictures/view_post/*", web::picture);
    }

    private ServerStandIn.Response chapter(ServerStandIn.Request request) {
        String id = request.path.substring("/index.php/chapter/".length());
        JsonObject chapter = data.getAsJsonObject("chapters").getAsJsonObject(id);
        if (chapter == null) return ServerStandIn.Response.notFound();
        StringBuilder html = new StringBuilder("<html><body><div class=\"chapter-title\">")
                .append(chapter.get("title").getAsString()).append("</div>");
        for (JsonElement page : chapter.getAsJsonArray("pages")) {
            html.append("<div class=\"comic-page\"><img src=\"").append(page.getAsString()).append("\"></div>");
        }
        if (!chapter.get("prev").isJsonNull()) {
            html.append("<a class=\"prev-chapter\" href=\"/index.php/chapter/").append(chapter.get("prev").getAsString()).append("\">上一话</a>");
        }
        if (!chapter.get("next").isJsonNull()) {
            html.append("<a class=\"next-chapter\" href=\"/index.php/chapter/").append(chapter.get("next").getAsString()).append("\">下一话</a>");
        }
        return ServerStandIn.Response.html(html.append("</body></html>").toString());
    }

    private ServerStandIn.Response gallery(ServerStandIn.Request request) {
        JsonObject gallery = data.getAsJsonObject("gallery");
        JsonArray pictures = gallery.getAsJsonArray("pictures");
        int size = gallery.get("pageSize").getAsInt();
        int page = Integer.parseInt(request.param("page"));
        StringBuilder html = new StringBuilder("<html><body><div class=\"posts\">");
        for (int i = page * size; i < Math.min(pictures.size(), (page + 1) * size); i++) {
            JsonObject p = pictures.get(i).getAsJsonObject();
            html.append("<span class=\"img_block\"><a href=\"/pictures/view_post/").append(p.get("id").getAsString())
                    .append("?lang=zh-cn\"><picture><img src=\"").append(p.get("preview").getAsString())
                    .append("\" alt=\"Anime picture ").append(p.get("w").getAsInt()).append("x").append(p.get("h").getAsInt())
                    .append("\"></picture></a></span>");
        }
        return ServerStandIn.Response.html(html.append("</div></body></html>").toString());
    }

    private ServerStandIn.Response picture(ServerStandIn.Request request) {
        String id = request.path.substring("/pictures/view_post/".length());
        for (JsonElement e : data.getAsJsonObject("gallery").getAsJsonArray("pictures")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("id").getAsString().equals(id)) continue;
            return ServerStandIn.Response.html("<html><body><a class=\"download_icon\" href=\"" + p.get("full").getAsString()
                    + "\">下载</a><div class=\"post_content\"><span class=\"light\">Resolution:</span><span>"
                    + p.get("w").getAsInt() + "x" + p.get("h").getAsInt() + "</span><br><span class=\"light\">Size:</span><span>"
                    + p.get("size").getAsString() + "</span></div></body></html>");
        }
        return ServerStandIn.Response.notFound();
    }
}
