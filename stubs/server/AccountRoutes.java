// Part of the server stand-in (see ServerStandIn): the account side.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account side of the app's own API (register, log in, recover the password, profile edits, avatars,
 * activation codes) and the app config, from account.json; plus the picture storage host that avatars are
 * uploaded to. Users and uploaded files are kept in memory.
 * No activation code is ever accepted; VIP, expiry and points change only through
 * {@link #setScore} and {@link #setExpire}, which only a test calls.
 */
public final class AccountRoutes {

    /** The picture storage (Api.UPLOAD_HOST). */
    public static final String UPLOAD_HOST = "upload.example";

    private static AccountRoutes current;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject data;
    private final List<String> gifs = new ArrayList<>();
    private int nextUid;

    /** One stored user; the app sees it without its password (see {@link #info}). */
    static final class User {
        int uid;
        String nickname;
        String email;
        String password;
        String avatar;
        String sign;
        String expire;
        int score;
        boolean gifUsed;
        int collectionMax = 100;
    }

    private AccountRoutes(ServerStandIn s) {
        data = s.data("account.json");
        for (JsonElement e : data.getAsJsonArray("users")) {
            User user = s.gson.fromJson(e, User.class);
            users.put(user.uid, user);
        }
        nextUid = data.get("nextUid").getAsInt();
        for (JsonElement e : data.getAsJsonArray("gifs")) {
            gifs.add(e.getAsJsonObject().get("url").getAsString());
        }
    }

    static void register(ServerStandIn s) {
        AccountRoutes a = current = new AccountRoutes(s);
        String api = ServerStandIn.API_HOST;
        s.route(api, "/config/app", r -> ServerStandIn.Response.json(a.data.get("config").toString()));
        s.route(api, "/config/load", r -> ServerStandIn.Response.ok("ok"));
        s.route(api, "/user/register", a::register);
        s.route(api, "/user/login", a::login);
        s.route(api, "/user/retrievePassword", r -> a.byEmail(r.param("email")) == null
                ? ServerStandIn.Response.error(400, 400, "该邮箱未注册")
                : ServerStandIn.Response.ok("密码已发送到邮箱"));
        s.route(api, "/user/activate", r -> ServerStandIn.Response.error(400, 400, "激活码无效"));
        s.route(api, "/user/gifs", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (String url : a.gifs) {
                Map<String, String> gif = new LinkedHashMap<>();
                gif.put("url", url);
                list.add(gif);
            }
            return ServerStandIn.Response.json(list);
        });
        s.route(api, "/user/avatar", r -> withUser(r, user -> {
            String key = r.param("key");
            if (key == null || !a.files.containsKey(key)) return ServerStandIn.Response.error(400, 400, "图片不存在");
            user.avatar = "http://" + UPLOAD_HOST + "/" + key;
            return ServerStandIn.Response.json(info(user));
        }));
        s.route(api, "/user/gifAvatar", r -> withUser(r, user -> a.useGif(user, r.param("url"))));
        s.route(api, "/user/nickname", r -> withUser(r, user -> {
            user.nickname = r.param("nickname");
            return ServerStandIn.Response.ok("修改成功");
        }));
        s.route(api, "/user/sign", r -> withUser(r, user -> {
            user.sign = r.param("sign");
            return ServerStandIn.Response.ok("修改成功");
        }));
        s.route(api, "/user/password", r -> withUser(r, user -> {
            if (!user.password.equals(r.param("old"))) return ServerStandIn.Response.error(400, 400, "原密码错误");
            String password = r.param("password");
            if (password == null || password.length() < 6) return ServerStandIn.Response.error(400, 400, "密码不能少于6个字符");
            user.password = password;
            return ServerStandIn.Response.ok("修改成功");
        }));
        s.route(UPLOAD_HOST, "/", a::upload);
        s.route(UPLOAD_HOST, "/*", r -> {
            byte[] file = a.files.get(r.path.substring(1));
            return file == null ? ServerStandIn.Response.notFound() : ServerStandIn.Response.bytes("image/png", file);
        });
    }

    /** The stored user with this id (for the other areas' routes), or null. */
    static User user(Integer uid) {
        return uid == null ? null : current.users.get(uid);
    }

    /** A test's own call: sets a user's points. */
    public static void setScore(String email, int score) {
        current.byEmail(email).score = score;
    }

    /** A test's own call: sets the day a user's membership ends (yyyy-MM-dd). */
    public static void setExpire(String email, String expire) {
        current.byEmail(email).expire = expire;
    }


    private ServerStandIn.Response register(ServerStandIn.Request r) {
        String nickname = r.param("nickname");
        String email = r.param("email");
        String password = r.param("password");
        if (isEmpty(nickname) || isEmpty(email) || isEmpty(password)) {
            return ServerStandIn.Response.error(400, 400, "昵称、邮箱和密码不能为空");
        }
        if (password.length() < 6) return ServerStandIn.Response.error(400, 400, "密码不能少于6个字符");
        if (byEmail(email) != null) return ServerStandIn.Response.error(400, 400, "该邮箱已注册");
        User user = new User();
        user.uid = nextUid++;
        user.nickname = nickname;
        user.email = email;
        user.password = password;
        user.avatar = "";
        user.sign = "";
        users.put(user.uid, user);
        return ServerStandIn.Response.json(info(user));
    }

    private ServerStandIn.Response login(ServerStandIn.Request r) {
        User user = byEmail(r.param("email"));
        if (user == null) return ServerStandIn.Response.error(400, 400, "该邮箱未注册");
        if (!user.password.equals(r.param("password"))) return ServerStandIn.Response.error(400, 400, "密码错误");
        return ServerStandIn.Response.json(info(user));
    }

    /** A GIF avatar costs points: the first one gifPrice.first, each later one gifPrice.next. */
    private ServerStandIn.Response useGif(User user, String url) {
        if (!gifs.contains(url)) return ServerStandIn.Response.error(400, 400, "该动态头像不存在");
        JsonObject price = data.getAsJsonObject("gifPrice");
        int cost = price.get(user.gifUsed ? "next" : "first").getAsInt();
        if (user.score < cost) return ServerStandIn.Response.error(400, 400, "积分不足, 需要" + cost + "积分");
        user.score -= cost;
        user.avatar = url;
        user.gifUsed = true;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("avatar", user.avatar);
        result.put("score", user.score);
        result.put("use_score", cost);
        return ServerStandIn.Response.json(result);
    }

    /** Stores the uploaded file under its key (dropping the user's old one) and answers with the key. */
    private ServerStandIn.Response upload(ServerStandIn.Request r) {
        Map<String, byte[]> parts = multipart(r);
        byte[] key = parts.get("key");
        byte[] file = parts.get("file");
        if (key == null || file == null || file.length == 0) return ServerStandIn.Response.error(400, 400, "文件为空");
        byte[] old = parts.get("old");
        if (old != null) {
            String prefix = "http://" + UPLOAD_HOST + "/";
            String oldUrl = new String(old, StandardCharsets.UTF_8);
            if (oldUrl.startsWith(prefix)) files.remove(oldUrl.substring(prefix.length()));
        }
        String name = new String(key, StandardCharsets.UTF_8);
        files.put(name, file);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("key", name);
        return ServerStandIn.Response.json(result);
    }

    /** What a route does for the logged-in user. */
    interface UserAction {
        ServerStandIn.Response run(User user) throws Exception;
    }

    /** Runs the action for the user that the session header names, or refuses without one (every area's routes). */
    static ServerStandIn.Response withUser(ServerStandIn.Request r, UserAction action) throws Exception {
        User user = user(r.uid());
        if (user == null) return ServerStandIn.Response.error(401, 401, "请先登录");
        return action.run(user);
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equals(email)) return user;
        }
        return null;
    }

    static Map<String, Object> info(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", user.uid);
        info.put("nickname", user.nickname);
        info.put("email", user.email);
        info.put("avatar", user.avatar);
        info.put("sign", user.sign);
        info.put("expire", user.expire);
        info.put("score", user.score);
        info.put("collectionMax", user.collectionMax);
        return info;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(ServerStandIn.Request r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // for the other areas' routes: the users by e-mail, the config

    static User userByEmail(String email) {
        return current.byEmail(email);
    }

    /** The app config that /config/app serves; the other areas' data files add their keys to it. */
    static JsonObject config() {
        return current.data.getAsJsonObject("config");
    }
}
