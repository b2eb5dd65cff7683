/*
 * Keeps the home page's data-source tabs and maps links to them, with all state in the "source"
 * SharedPreferences file: source_type holds the selected source and sort_list holds the tab order
 * as JSON. The tab list comes from sort_list once one is saved and from the built-in CATEGORIES
 * before that. The selected source falls back to the first built-in entry, whatever order was
 * saved. getSourceName and its two aliases name a link's source by matching its base-URL prefix.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页的数据源 (页签) 与链接的种类。
 */
public class LinkTextUtils {

    /**
     * 首页页签, 依次为各数据源 (最后的漫图是图片站); 第一个是默认的自己服务器的数据源
     */
    private static final List<String> CATEGORIES = Arrays.asList("超清", "樱花", "飞极速", "EACG", "漫图");

    public static List<String> getCategories() {
        return getSortList();
    }

    /**
     * 当前选择的数据源
     */
    public static String getSource() {
        return RetrofitClient.getContext().getSharedPreferences("source", Context.MODE_PRIVATE)
                .getString("source_type", CATEGORIES.get(0));
    }

    public static String getSourceType() {
        return getSource();
    }

    public static void setSourceType(String type) {
        RetrofitClient.getContext().getSharedPreferences("source", Context.MODE_PRIVATE)
                .edit().putString("source_type", type).apply();
    }

    /**
     * 是网页地址 (用内置浏览器打开), 否则交给系统打开
     */
    public static boolean isWebLink(String link) {
        return link != null && (link.startsWith("http://") || link.startsWith("https://"));
    }

    /**
     * 链接所属的数据源名称, 例如自己服务器的番剧为 "超清"; 不认识的站点显示它的域名
     */
    public static String getSourceName(String link) {
        if (link == null) return "";
        // The order here must match CATEGORIES entries 0 to 3, because a match at index i returns
        // CATEGORIES.get(i); the last tab, 漫图, is never returned.
        String[] hosts = {Api.BASE_URL, Api.YINGHUA, Api.feijisuUrl, Api.eacgUrl};
        // The first matching prefix wins, in the order of hosts: a link starting with Api.YINGHUA
        // stops at index 1 and gives "樱花".
        for (int i = 0; i < hosts.length; i++) {
            if (link.startsWith(hosts[i])) return CATEGORIES.get(i);
        }
        return UrlUtils.getHost(link);
    }

    public static String format(String link) {
        return getSourceName(link);
    }

    public static String formatLink(String link) {
        return format(link);
    }

    /**
     * 首页数据源的顺序 (设置页拖动修改), 未修改过时为默认顺序
     */
    public static List<String> getSortList() {
        String json = RetrofitClient.getContext().getSharedPreferences("source", Context.MODE_PRIVATE).getString("sort_list", null);
        // The default is a new ArrayList, so callers can reorder or edit it; CATEGORIES itself is
        // a fixed-size Arrays.asList and stays untouched.
        return json == null ? new ArrayList<>(CATEGORIES) : new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static void setSortList(List<String> sortList) {
        RetrofitClient.getContext().getSharedPreferences("source", Context.MODE_PRIVATE).edit()
                .putString("sort_list", new Gson().toJson(sortList)).apply();
    }
}
