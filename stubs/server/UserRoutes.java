// Part of the server stand-in (see ServerStandIn): the user side (membership orders, points, settings).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * capacity) and the e-mail change (costs points). user.json's config keys join the account side's config.
 */
final class UserRoutes {

    private final JsonObject data;
    private final Map<Integer, Integer> themes = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();

    private UserRoutes(JsonObject data) {
        this.data = data;
    }

    private interface UserAction {
        ServerStandIn.Response run(AccountRoutes.User user) throws Exception;
    }

    static void register(ServerStandIn s) {
        UserRoutes u = new UserRoutes(s.data("user.json"));
        for (Map.Entry<String, JsonElement> e : u.data.getAsJsonObject("config").entrySet()) {
            AccountRoutes.config().add(e.getKey(), e.getValue());
        }
        String api = ServerStandIn.API_HOST;
        s.route(api, "/user/info", r -> withUser(r, user -> ServerStandIn.Response.json(AccountRoutes.infoOf(user))));
        s.route(api, "/user/theme", r -> withUser(r, user -> {
            u.themes.put(user.uid, Integer.valueOf(r.param("index")));
            return ServerStandIn.Response.ok("主题已保存");
        }));
        s.route(api, "/order/create", r -> withUser(r, user -> u.createOrder(user, r.param("type"))));
        s.route(api, "/user/rewardAd", r -> withUser(r, user -> ServerStandIn.Response.error(400, 400, "没有看完广告")));
        s.route(api, "/user/useCode", r -> withUser(r, user -> ServerStandIn.Response.error(400, 400, "积分码无效")));
        s.route(api, "/user/exchange", r -> withUser(r, user -> u.exchange(user, r.param("type"))));
        s.route(api, "/user/email", r -> withUser(r, user -> u.changeEmail(user, r.param("email"), r.param("password"))));
    }

    private static ServerStandIn.Response withUser(ServerStandIn.Request r, UserAction action) throws Exception {
        AccountRoutes.User user = AccountRoutes.user(r.uid());
        if (user == null) return ServerStandIn.Response.error(401, 401, "请先登录");
        return action.run(user);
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
