// Stand-in for the app's own backend and the third-party sites its jobs read (they can't be had here).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server on a free loopback port; the JVM's proxy setting (http.proxyHost/http.proxyPort) points
 * every host at it, and it answers each request by its Host and path from the data files beside it
 * (server/*.json), keeping what the app stores (users, sessions, ...) in memory.
 * The routes of each area are in their own class (see {@link #start()}).
 */
public final class ServerStandIn {

    /** The app's own API host (Api.DOMAINS). */
    public static final String API_HOST = "api.example";

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static ServerStandIn current;

    private final HttpServer server;
    private final HttpsTunnel tunnel;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** The pictures the data files name (host + path); only these are served. */
    private final Set<String> pictures = ConcurrentHashMap.newKeySet();
    final Gson gson = new Gson();

    private ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        try {
            tunnel = new HttpsTunnel(port());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Starts a fresh server (stopping the one before, so each run begins from the data files) and points the
     * JVM's HTTP proxy setting at it.
     */
    public static synchronized ServerStandIn start() throws IOException {
        if (current != null) current.stop();
        current = new ServerStandIn();
        current.route(API_HOST, "/checkNetwork", request -> Response.ok("ok"));
        // each area's routes
        HomeRoutes.register(current);
        AccountRoutes.register(current);
        SearchRoutes.register(current);
        WebRoutes.register(current);
        DetailRoutes.register(current);
        CatalogRoutes.register(current);
        PlayRoutes.register(current);

        String host = current.server.getAddress().getHostString();
        String port = String.valueOf(current.port());
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(current.tunnel.port()));
        System.setProperty("http.nonProxyHosts", "");
        return current;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        tunnel.stop();
    }

    /** Registers a handler for a host and a path ("*" at the end of the path matches any rest). */
    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** Reads a data file that ships with the stand-in, e.g. "account.json", and notes the pictures it names. */
    public JsonObject data(String name) {
        InputStream in = ServerStandIn.class.getResourceAsStream("/server/" + name);
        if (in == null) throw new IllegalStateException("no data file server/" + name);
        JsonObject data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        notePictures(data);
        return data;
    }

    private void notePictures(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) notePictures(entry.getValue());
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) notePictures(item);
        } else if (element.isJsonPrimitive() && element.getAsString().startsWith("http") && Images.isImage(element.getAsString())) {
            picture(URI.create(element.getAsString()).getHost(), URI.create(element.getAsString()).getRawPath());
        }
    }

    /** Serves a placeholder picture at this address. */
    public void picture(String host, String path) {
        pictures.add(host + path);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request.host, request.path);
            response = handler != null ? handler.handle(request) : Response.notFound();
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.error(500, 500, "服务器出错");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Handler find(String host, String path) {
        Handler handler = routes.get(host + path);
        if (handler != null) return handler;
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && (host + path).startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (best != null) return routes.get(best);
        return pictures.contains(host + path) ? request -> Images.placeholder(path) : null;
    }

    /** One request as the server sees it. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            URI uri = exchange.getRequestURI();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String h = uri.getHost() != null ? uri.getHost() : hostHeader;
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            query = parse(uri.getRawQuery());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            InputStream in = exchange.getRequestBody();
            while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
            body = buffer.toByteArray();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query or form parameter. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** The user id carried by the session header (URL-safe Base64 of the id, as the app's CryptoUtils writes it); null without one. */
        public Integer uid() {
            String session = header("session");
            if (session == null || session.isEmpty()) return null;
            try {
                return Integer.valueOf(new String(Base64.getUrlDecoder().decode(session), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private static Map<String, String> parse(String raw) throws IOException {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            return map;
        }
    }

    /** One answer. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            String text = value instanceof String ? (String) value : current.gson.toJson(value);
            return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        /** An error the app's BaseObserver reads: an HTTP status with {"code":..,"msg":".."}. */
        public static Response error(int status, int code, String msg) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", code);
            result.put("msg", msg);
            return new Response(status, "application/json; charset=utf-8",
                    new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
        }

        /** The plain success result {"code":0,"msg":msg}. */
        public static Response ok(String msg) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", 0);
            result.put("msg", msg);
            return json(result);
        }

        public static Response notFound() {
            return error(404, 404, "接口不存在");
        }

    }
}
