/*
 * Keeps two Gson JSON lists in the private preferences file search: the ordered search tabs and
 * the title words to filter out. Readers rebuild the lists from JSON on each call, and writers
 * replace the whole stored list.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的本地设置: 搜索页签 (可在设置中调整顺序) 和要过滤掉的标题词 (来自应用配置)。
 */
public class FileStore {

    private static final String KEY_RULES = "search_rules";
    private static final String KEY_FILTER = "search_filter";

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("search", Context.MODE_PRIVATE);
    }

    /**
     * 搜索页签, 按用户排好的顺序; 没有调整过时为默认的页签
     */
    public static List<SearchRule> getRules() {
        String json = prefs().getString(KEY_RULES, null);
        // With no saved order, four default tabs are built fresh and returned without being saved,
        // so only setSearchSortList makes an order stick.
        if (StringUtils.isEmpty(json)) {
            List<SearchRule> rules = new ArrayList<>();
            rules.add(rule("嘀哩", "DILIDILI"));
            rules.add(rule("樱花", "YINGHUA"));
            rules.add(rule("番组计划", "BANGUMI"));
            rules.add(rule("自定义", "MINE"));
            return rules;
        }
        return new Gson().fromJson(json, new TypeToken<List<SearchRule>>() {
        }.getType());
    }

    private static SearchRule rule(String name, String type) {
        SearchRule rule = new SearchRule();
        rule.setName(name);
        rule.setType(type);
        return rule;
    }

    public static List<SearchRule> getSearchSortList() {
        return getRules();
    }

    public static void setSearchSortList(List<SearchRule> rules) {
        prefs().edit().putString(KEY_RULES, new Gson().toJson(rules)).apply();
    }

    /**
     * 搜索结果中要去掉的标题词
     */
    public static List<String> load() {
        String json = prefs().getString(KEY_FILTER, null);
        // A missing filter gives a new empty list rather than null.
        if (StringUtils.isEmpty(json)) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static void setSearchFilter(List<String> filter) {
        // SharedPreferences treats a null string as removing the key, so after storing null the
        // next load returns an empty list.
        prefs().edit().putString(KEY_FILTER, filter == null ? null : new Gson().toJson(filter)).apply();
    }
}
