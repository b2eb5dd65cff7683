/*
 * Stores the search history as a single string in the "search" file. save writes the string
 * exactly as given, so the caller joins the entries with "@#@", and getHistory splits it back into
 * a mutable list.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地搜索记录: 保存为一个以 "@#@" 连接的字符串, 最近的在前。
 */
public class SearchHistoryStore {

    private static final String KEY_HISTORY = "search_history";

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("search", Context.MODE_PRIVATE);
    }

    public static List<String> getHistory() {
        String history = prefs().getString(KEY_HISTORY, null);
        if (StringUtils.isEmpty(history)) return new ArrayList<>();
        // String.split drops trailing empty parts: "a@#@b@#@" gives [a, b], while "a@#@@#@b" keeps
        // an empty entry in the middle.
        return new ArrayList<>(Arrays.asList(history.split("@#@")));
    }

    public static void save(String history) {
        prefs().edit().putString(KEY_HISTORY, history).apply();
    }

    public static void clear() {
        prefs().edit().remove(KEY_HISTORY).apply();
    }
}
