/*
 * Cookie store kept in SharedPreferences, with one entry per domain|path|name key whose value is
 * the request url and the cookie text. Saving overwrites any entry with the same key. Loading
 * parses every entry, deletes those that are unreadable or expired, and returns those that match
 * the url.
 */
package info.quanovan.musicdownload.init;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 保存在 SharedPreferences 中的 Cookie, 按 域名|路径|名称 存放, 过期的不再发送。
 */
public class PersistentCookieJar implements CookieJar {

    private final SharedPreferences prefs;

    public PersistentCookieJar(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // The request url is stored with each cookie because Cookie.parse needs a url to parse
            // it again; a later cookie with the same domain, path and name overwrites this entry.
            editor.putString(cookie.domain() + "|" + cookie.path() + "|" + cookie.name(), url + "\n" + cookie);
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Limit 2 splits only at the first newline, which separates the stored url from the
            // cookie text.
            String[] saved = String.valueOf(entry.getValue()).split("\n", 2);
            HttpUrl origin = saved.length == 2 ? HttpUrl.parse(saved[0]) : null;
            Cookie cookie = origin == null ? null : Cookie.parse(origin, saved[1]);
            // Entries that fail to parse or that expired before now are removed during this same
            // pass, so they are never sent.
            if (cookie == null || cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        // apply writes the removals in the background; both methods are synchronized, so a save
        // and a load on this jar never interleave.
        editor.apply();
        return result;
    }
}
