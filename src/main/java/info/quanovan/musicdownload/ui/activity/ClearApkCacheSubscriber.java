/*
 * Observer for the APK cache cleanup stream. Each emitted size string updates the settings
 * screen's cache text, if that view exists, and then shows a success toast.
 */
package info.quanovan.musicdownload.ui.activity;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.util.ToastUtils;

/**
 * 清理 apk 缓存的结果: 显示清理后的缓存大小。
 */
public class ClearApkCacheSubscriber extends BaseObserver<String> {

    private final SettingActivity activity;

    public ClearApkCacheSubscriber(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(String cacheSize) {
        // The null check lets the toast still appear even when the cache view is not bound.
        if (activity.tv_cache != null) activity.tv_cache.setText(cacheSize);
        ToastUtils.showSuccess("apk缓存已清理");
    }
}
