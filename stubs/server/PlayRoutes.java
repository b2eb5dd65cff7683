// Part of the server stand-in (see ServerStandIn): the player's play details and the play history.
package server;

import static server.AccountRoutes.withUser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The play detail of an episode link of the own API or of a site the detail routes serve (the anime's routes and
 * episodes on that site from the detail routes,
 * the episode's video address as the cached one, the update time from play.json), the play history (kept per
 * user, one entry per anime, newest first), the check of the WeChat tasks (play.json's, which can't be done
 * here, so their rewards stay pending), and the episodes and addresses the app reports from web pages.
 */
final class PlayRoutes {

    static PlayRoutes current;

    private final JsonObject data;
    /** Each user's history by anime link, newest last. */
    final Map<Integer, Map<String, StoredHistory>> history = new LinkedHashMap<>();

    /** One anime the user watched, with the episode watched last. */
    static final class StoredHistory {
        String title;
        String cover;
        String url;
        String latestPlayTitle;
        String latestPlayUrl;
        String createTime;
    }

    private PlayRoutes(ServerStandIn s) {
        data = s.data("play.json");
    }

    static void register(ServerStandIn s) {
        PlayRoutes p = current = new PlayRoutes(s);
        String api = ServerStandIn.API_HOST;
        s.route(api, "/play/detail", p::playDetail);
        s.route(api, "/history/add", r -> withUser(r, user -> p.addHistory(r, user)));
        s.route(api, "/task/check", r -> withUser(r, user -> {
            for (JsonElement task : p.data.getAsJsonArray("tasks")) {
                if (task.getAsString().equals(r.param("type"))) return ServerStandIn.Response.ok("奖励待领取");
            }
            return ServerStandIn.Response.error(400, 400, "没有待领取的奖励");
        }));
        s.route(api, "/play/episodes", r -> ServerStandIn.Response.ok("ok"));
        s.route(api, "/play/address", r -> ServerStandIn.Response.ok("ok"));
    }

    /** The episodes (all routes) of the link's anime, the link's one selected, and its video as the cached address. */
    private ServerStandIn.Response playDetail(ServerStandIn.Request r) {
        String link = r.param("link");
        DetailRoutes.EpisodeLink played = DetailRoutes.episodeOf(link);
        String animeLink = played == null ? null : played.site.detailLink(played.id);
        Map<String, Object> anime = animeLink == null ? null : DetailRoutes.detailOf(animeLink);
        String video = DetailRoutes.videoOf(link);
        if (anime == null || video == null || !hasEpisode(anime, link)) {
            return ServerStandIn.Response.error(404, 404, "没有找到该集");
        }
        @SuppressWarnings("unchecked")
        List<List<Map<String, Object>>> routes = (List<List<Map<String, Object>>>) anime.get("episodes");
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("title", anime.get("title"));
        detail.put("cover", anime.get("cover"));
        detail.put("desc", anime.get("intro"));
        detail.put("updateTime", data.getAsJsonObject("updated").get(played.id).getAsString());
        detail.put("animeLink", animeLink);
        detail.put("link", link);
        detail.put("playLink", link);
        detail.put("cacheVideoUrl", video);
        detail.put("defaultLine", played.route - 1);
        for (List<Map<String, Object>> route : routes) {
            for (Map<String, Object> episode : route) {
                episode.put("select", link.equals(episode.get("link")));
                if (link.equals(episode.get("link"))) detail.put("number", episode.get("name"));
            }
        }
        detail.put("episodes", routes);
        return ServerStandIn.Response.json(detail);
    }

    @SuppressWarnings("unchecked")
    private static boolean hasEpisode(Map<String, Object> anime, String link) {
        for (List<Map<String, Object>> route : (List<List<Map<String, Object>>>) anime.get("episodes")) {
            for (Map<String, Object> episode : route) {
                if (link.equals(episode.get("link"))) return true;
            }
        }
        return false;
    }

    private ServerStandIn.Response addHistory(ServerStandIn.Request r, AccountRoutes.User user) {
        String animeLink = r.param("link");
        if (animeLink == null || animeLink.isEmpty()) return ServerStandIn.Response.error(400, 400, "番剧地址为空");
        StoredHistory entry = new StoredHistory();
        entry.title = r.param("title");
        entry.cover = r.param("cover");
        entry.url = animeLink;
        entry.latestPlayTitle = r.param("episode");
        entry.latestPlayUrl = r.param("playUrl");
        entry.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Map<String, StoredHistory> mine = historyOf(user.uid);
        mine.remove(animeLink);
        mine.put(animeLink, entry);
        return ServerStandIn.Response.ok("ok");
    }

    /** A user's history by anime link, newest last (the history screen's routes list it). */
    Map<String, StoredHistory> historyOf(int uid) {
        return history.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }
}
