/*
 * Reads and writes membership fields of the AppConfig held by AppInfo; setPrices loads the whole
 * config, replaces the list and saves it all back.
 */
package info.quanovan.musicdownload.util.storage;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;

import java.util.List;

/**
 * 会员页用到的服务器配置: 价格与是否可在线支付 (保存在 AppInfo 的配置中)。
 */
public class DialogStore {

    /**
     * 三个月、一年、永久的现价与原价, 共 6 项
     */
    public static List<String> getPrices() {
        return AppInfo.getConfig().getPrices();
    }

    public static void setPrices(List<String> prices) {
        AppConfig appConfig = AppInfo.getConfig();
        appConfig.setPrices(prices);
        AppInfo.saveConfig(appConfig);
    }

    /**
     * 支付宝可在线下单 (这时微信付款需备注 UID)
     */
    public static boolean isRemarkRequired() {
        // True exactly when the config's canPay flag is set.
        return AppInfo.getConfig().isCanPay();
    }
}
