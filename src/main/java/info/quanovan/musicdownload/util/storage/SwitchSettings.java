/*
 * Saves the category page's chosen type index under category_type_index in the shared "settings"
 * file. Reads give 0 until a value is saved, and setNonDefaultType stores through setTypeIndex
 * exactly as that method does.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 分类页上次选的类型 (0 默认, 1 备用), 下次打开时选中它。
 */
public class SwitchSettings {

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getTypeIndex() {
        return prefs().getInt("category_type_index", 0);
    }

    public static void setTypeIndex(int index) {
        prefs().edit().putInt("category_type_index", index).apply();
    }

    public static void setNonDefaultType(int index) {
        setTypeIndex(index);
    }
}
