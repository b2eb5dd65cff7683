// Part of the server stand-in (see ServerStandIn): the user side (membership orders, points, settings).
package server;

import static server.AccountRoutes.withUser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The user side of the app's own API, from user.json, for the users AccountRoutes keeps: the user's info,
 * the saved theme, membership orders (created and kept unpaid: no payment ever reaches the stand-in),
 * ad rewards (refused: the ad stand-in never shows an ad), points codes (every code refused), points
 * exchanges (refused without the points; with them the points pay for membership days or collection
 * capacity), the e-mail change (costs points), the user's comments (from DetailRoutes' store) and collections
 * (DetailRoutes' store: listed by type with the episode watched last, searched, retyped, all deleted) and the play
 * history (PlayRoutes' store: listed newest first, deleted one by its last episode or all). user.json's config keys join the
 * account side's config.
 */
final class UserRoutes {

    private final JsonObject data;
    private final Map<Integer, Integer> themes = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();

    private UserRoutes(JsonObject data) {
        this.data = data;
    }

    static void register(ServerStandIn s) {
        UserRoutes u = new UserRoutes(s.data("user.json"));
        for (Map.Entry<String, JsonElement> e : u.data.getAsJsonObject("config").entrySet()) {
            AccountRoutes.config().add(e.getKey(), e.getValue());
        }
        String api = ServerStandIn.API_HOST;
        s.route(api, "/user/info", r -> withUser(r, user -> ServerStandIn.Response.json(AccountRoutes.info(user))));
        s.route(api, "/user/theme", r -> withUser(r, user -> {
            u.themes.put(user.uid, Integer.valueOf(r.param("index")));
            return ServerStandIn.Response.ok("主题已保存");
        }));
        s.route(api, "/order/create", r -> withUser(r, user -> u.createOrder(user, r.param("type"))));
        s.route(api, "/user/rewardAd", r -> withUser(r, user -> ServerStandIn.Response.error(400, 400, "没有看完广告")));
        s.route(api, "/user/useCode", r -> withUser(r, user -> ServerStandIn.Response.error(400, 400, "积分码无效")));
        s.route(api, "/user/exchange", r -> withUser(r, user -> u.exchange(user, r.param("type"))));
        s.route(api, "/user/email", r -> withUser(r, user -> u.changeEmail(user, r.param("email"), r.param("password"))));
        s.route(api, "/comment/manage", r -> "ALL".equals(r.param("type"))
                ? ServerStandIn.Response.json(comments(null, null)) : withUser(r, user -> ServerStandIn.Response.json(
                "REPLY".equals(r.param("type")) ? comments(null, user.uid) : comments(user.uid, null))));
        s.route(api, "/comment/delete", r -> withUser(r, user -> deleteComment(user, Long.parseLong(r.param("id")))));
        s.route(api, "/collection/list", r -> withUser(r, user -> ServerStandIn.Response.json(collections(user, r.param("sortBy"), r.param("type")))));
        s.route(api, "/collection/search", r -> withUser(r, user -> {
            List<DetailRoutes.StoredCollection> found = new ArrayList<>();
            for (DetailRoutes.StoredCollection c : DetailRoutes.current.collectionsOf(user.uid).values()) {
                if (c.title != null && c.title.contains(r.param("keyword"))) found.add(c);
            }
            return ServerStandIn.Response.json(found);
        }));
        s.route(api, "/collection/type", r -> withUser(r, user -> {
            DetailRoutes.StoredCollection c = DetailRoutes.current.collectionsOf(user.uid).get(r.param("link"));
            if (c == null) return ServerStandIn.Response.error(400, 400, "没有收藏该番剧");
            c.type = Integer.parseInt(r.param("type"));
            return ServerStandIn.Response.ok("已修改");
        }));
        s.route(api, "/collection/deleteAll", r -> withUser(r, user -> {
            DetailRoutes.current.collectionsOf(user.uid).clear();
            return ServerStandIn.Response.ok("已删除");
        }));
        s.route(api, "/history/list", r -> withUser(r, user -> {
            List<PlayRoutes.StoredHistory> list = new ArrayList<>(PlayRoutes.current.historyOf(user.uid).values());
            Collections.reverse(list);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("results", list);
            page.put("hasMore", false);
            return ServerStandIn.Response.json(page);
        }));
        s.route(api, "/history/delete", r -> withUser(r, user -> {
            boolean removed = PlayRoutes.current.historyOf(user.uid).values().removeIf(h -> h.latestPlayUrl != null && h.latestPlayUrl.equals(r.param("link")));
            return removed ? ServerStandIn.Response.ok("已删除") : ServerStandIn.Response.error(400, 400, "没有该播放记录");
        }));
        s.route(api, "/history/deleteAll", r -> withUser(r, user -> {
            PlayRoutes.current.historyOf(user.uid).clear();
            return ServerStandIn.Response.ok("已删除");
        }));
    }

    /** The comments (all anime, newest first) of a user (uid) or replying to a user (replyUid); all when both are null. */
    private static List<DetailRoutes.StoredComment> comments(Integer uid, Integer replyUid) {
        List<DetailRoutes.StoredComment> list = new ArrayList<>();
        for (List<DetailRoutes.StoredComment> forAnime : DetailRoutes.current.comments.values()) {
            for (DetailRoutes.StoredComment c : forAnime) {
                if ((uid == null || uid.equals(c.uid)) && (replyUid == null || replyUid.equals(c.replyUid))) list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return list;
    }

    /** Deletes one of the user's own comments. */
    private static ServerStandIn.Response deleteComment(AccountRoutes.User user, long id) {
        for (List<DetailRoutes.StoredComment> forAnime : DetailRoutes.current.comments.values()) {
            for (DetailRoutes.StoredComment c : forAnime) {
                if (c.id != id) continue;
                if (!Integer.valueOf(user.uid).equals(c.uid)) return ServerStandIn.Response.error(403, 403, "只能删除自己的评论");
                forAnime.remove(c);
                return ServerStandIn.Response.ok("已删除");
            }
        }
        return ServerStandIn.Response.error(400, 400, "评论不存在");
    }

    /**
     * One page (all) of the user's collections of a type (all types without one), in the order asked for, each with
     * the episode the user's play history has as watched last.
     */
    private static Map<String, Object> collections(AccountRoutes.User user, String sortBy, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DetailRoutes.StoredCollection c : DetailRoutes.current.collectionsOf(user.uid).values()) {
            if (type != null && Integer.parseInt(type) != c.type) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", c.title);
            item.put("cover", c.cover);
            item.put("url", c.url);
            item.put("createTime", c.createTime);
            item.put("type", c.type);
            PlayRoutes.StoredHistory watched = PlayRoutes.current.historyOf(user.uid).get(c.url);
            if (watched != null) {
                item.put("latestPlayTitle", watched.latestPlayTitle);
                item.put("latestPlayUrl", watched.latestPlayUrl);
            }
            list.add(item);
        }
        if ("TITLE".equals(sortBy)) list.sort((a, b) -> String.valueOf(a.get("title")).compareTo(String.valueOf(b.get("title"))));
        else if (!"TIME".equals(sortBy)) Collections.reverse(list);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("results", list);
        page.put("hasMore", false);
        return page;
    }

    /** A new unpaid order for the membership type, priced from the config. */
    private ServerStandIn.Response createOrder(AccountRoutes.User user, String type) {
        JsonElement index = data.getAsJsonObject("orderTypes").get(type == null ? "" : type);
        if (index == null) return ServerStandIn.Response.error(400, 400, "会员类型不存在");
        String amount = AccountRoutes.config().getAsJsonArray("prices").get(index.getAsInt()).getAsString();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("no", "D" + (orders.size() + 1));
        order.put("uid", user.uid);
        order.put("type", type);
        order.put("amount", amount);
        order.put("paid", false);
        orders.add(order);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("info", "out_trade_no=" + order.get("no") + "&total_amount=" + amount + "&subject=" + type);
        return ServerStandIn.Response.json(result);
    }

    private ServerStandIn.Response exchange(AccountRoutes.User user, String type) throws ParseException {
        JsonObject item = data.getAsJsonObject("exchange").getAsJsonObject(type == null ? "" : type);
        if (item == null) return ServerStandIn.Response.error(400, 400, "兑换项目不存在");
        int cost = item.get("score").getAsInt();
        if (user.score < cost) return ServerStandIn.Response.error(400, 400, "积分不足, 需要" + cost + "积分");
        user.score -= cost;
        if (item.has("days")) user.expire = addDays(user.expire, item.get("days").getAsInt());
        if (item.has("capacity")) user.collectionMax += item.get("capacity").getAsInt();
        return ServerStandIn.Response.ok("兑换成功");
    }

    /** The expiry moved on by days, counted from today when there is none or it has passed. */
    private static String addDays(String expire, int days) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long from = System.currentTimeMillis();
        if (expire != null) from = Math.max(from, format.parse(expire).getTime());
        return format.format(new Date(from + days * 24 * 3600 * 1000L));
    }

    private ServerStandIn.Response changeEmail(AccountRoutes.User user, String email, String password) {
        if (!user.password.equals(password)) return ServerStandIn.Response.error(400, 400, "密码错误");
        if (email == null || !email.contains("@")) return ServerStandIn.Response.error(400, 400, "邮箱格式不正确");
        if (AccountRoutes.userByEmail(email) != null) return ServerStandIn.Response.error(400, 400, "该邮箱已注册");
        int cost = data.get("emailPrice").getAsInt();
        if (user.score < cost) return ServerStandIn.Response.error(400, 400, "积分不足, 需要" + cost + "积分");
        user.score -= cost;
        user.email = email;
        return ServerStandIn.Response.ok("修改成功");
    }
}
