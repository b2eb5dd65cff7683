// Part of the server stand-in (see ServerStandIn): live TV, comics and the picture gallery.
package server;

import com.google.gson.JsonObject;

/**
 * The web area's answers, from web.json: the live TV channel groups of the own API.
 */
final class WebRoutes {

    private final JsonObject data;

    private WebRoutes(JsonObject data) {
        this.data = data;
    }

    static void register(ServerStandIn s) {
        WebRoutes web = new WebRoutes(s.data("web.json"));
        s.route(ServerStandIn.API_HOST, "/live/configs", request -> ServerStandIn.Response.json(web.data.get("live")));
    }
}
