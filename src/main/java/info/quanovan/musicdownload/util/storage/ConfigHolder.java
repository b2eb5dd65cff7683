/*
 * Reads the saved ServerConfig, stored as Gson JSON under key server_config in preferences file
 * server.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;

import com.google.gson.Gson;

import info.quanovan.musicdownload.mvp.model.entity.ServerConfig;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

/**
 * 保存下来的服务器域名。GlobalConfiguration 在 RetrofitClient.init 之前读取它, 那时还没有 Context, 只能得到 null。
 */
public class ConfigHolder {

    private static final String KEY_SERVER = "server_config";

    public static ServerConfig getServerConfig() {
        Context context = RetrofitClient.getContext();
        // With no context yet, the result is null without touching preferences; absent or empty
        // JSON also gives null, so callers must handle null either way.
        if (context == null) return null;
        String json = context.getSharedPreferences("server", Context.MODE_PRIVATE).getString(KEY_SERVER, null);
        return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, ServerConfig.class);
    }
}
