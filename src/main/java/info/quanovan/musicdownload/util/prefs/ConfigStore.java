/*
 * Each setter loads the whole stored AppConfig from AppInfo, changes one field and saves the whole
 * object back, so the other fields keep their stored values.
 */
package info.quanovan.musicdownload.util.prefs;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.storage.AppInfo;

/**
 * 检查更新时刷新的配置项 (保存在 AppInfo 的配置中)。
 */
public class ConfigStore {

    public static void setZhikouling(String zhikouling) {
        AppConfig appConfig = AppInfo.getConfig();
        appConfig.setZhikouling(zhikouling);
        AppInfo.saveConfig(appConfig);
    }

    public static void setSearchCode(String searchCode) {
        AppConfig appConfig = AppInfo.getConfig();
        appConfig.setSearchCode(searchCode);
        AppInfo.saveConfig(appConfig);
    }
}
