/*
 * Stores the whole AppConfig as one Gson JSON string under key app_config in preferences file
 * app_info; the getters parse it on every call.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

/**
 * 服务器下发的 AppConfig, 启动页获取后保存; 尚未获取时为默认配置。
 */
public class AppInfo {

    private static final String KEY_CONFIG = "app_config";

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("app_info", Context.MODE_PRIVATE);
    }

    public static AppConfig getConfig() {
        String json = prefs().getString(KEY_CONFIG, null);
        // Absent or empty JSON yields a new default AppConfig. Either way the caller gets a fresh
        // object, so changes take effect only after saveConfig.
        return StringUtils.isEmpty(json) ? new AppConfig() : new Gson().fromJson(json, AppConfig.class);
    }

    public static void saveConfig(AppConfig appConfig) {
        prefs().edit().putString(KEY_CONFIG, new Gson().toJson(appConfig)).apply();
    }

    /**
     * 使用 HttpDNS 解析的域名关键字
     */
    public static List<String> getWhitelist() {
        // Reads through getConfig, so each call parses the stored JSON again.
        return getConfig().getDns();
    }

    /**
     * 微信公众号
     */
    public static String getWechatAccount() {
        return getConfig().getWxPublicName();
    }

    public static String getWxPublicName() {
        return getWechatAccount();
    }
}
