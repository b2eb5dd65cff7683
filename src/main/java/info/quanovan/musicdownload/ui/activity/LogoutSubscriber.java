/*
 * Observer for logout: the emitted Long value is ignored, and each emission shows a toast and
 * finishes the user info activity.
 */
package info.quanovan.musicdownload.ui.activity;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.util.ToastUtils;

/**
 * 退出登录完成: 提示并关闭用户信息页。
 */
public class LogoutSubscriber extends BaseObserver<Long> {

    private final UserInfoActivity activity;

    public LogoutSubscriber(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Long aLong) {
        ToastUtils.showSuccess("已退出登录");
        activity.finish();
    }
}
