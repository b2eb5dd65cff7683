/*
 * Observer for the theme-save request. Only onNext is overridden, with an empty body, so any error
 * handling stays entirely in BaseObserver.
 */
package info.quanovan.musicdownload.ui.activity;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

/**
 * 把选中的主题存到账号: 主题已在本地换好, 结果不再提示 (服务器的错误由 BaseObserver 提示)。
 */
public class ThemeSaveSubscriber extends BaseObserver<ApiResult> {

    private final SettingActivity activity;

    public ThemeSaveSubscriber(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(ApiResult apiResult) {
    }
}
