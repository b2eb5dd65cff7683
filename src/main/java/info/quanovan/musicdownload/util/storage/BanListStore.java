/*
 * Copies the string set under key list in preferences file ban_list into a new ArrayList, which is
 * empty when nothing is stored; order follows the set.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏蔽列表: 标题含有其中任一词的番剧在详情页显示为已下架。
 */
public class BanListStore {

    public static List<String> getList() {
        return new ArrayList<>(RetrofitClient.getContext().getSharedPreferences("ban_list", Context.MODE_PRIVATE)
                .getStringSet("list", new java.util.HashSet<>()));
    }
}
