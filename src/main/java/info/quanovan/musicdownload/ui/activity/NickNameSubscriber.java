/*
 * Observer for the nickname change. On success it shows the nickname already held in the
 * activity's userInfo, posts that same object with tag USERINFO_UPDATE, and toasts. On failure it
 * adds its own toast after the base handling.
 */
package info.quanovan.musicdownload.ui.activity;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.util.ToastUtils;

import org.simple.eventbus.EventBus;

/**
 * 修改昵称的结果: 成功时显示新昵称并通知其他页面。
 */
public class NickNameSubscriber extends BaseObserver<ApiResult> {

    private final UserInfoActivity activity;

    public NickNameSubscriber(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(ApiResult apiResult) {
        // The result body is not read, so userInfo must already hold the new nickname before this
        // runs.
        activity.tv_name.setText(activity.userInfo.getNickname());
        EventBus.getDefault().post(activity.userInfo, "USERINFO_UPDATE");
        ToastUtils.showSuccess("修改成功");
    }

    @Override
    public void onError(Throwable e, int code) {
        super.onError(e, code);
        // The base handling runs first for every code; the extra failure toast appears only when
        // the code is 0.
        if (code == 0) {
            ToastUtils.showError("修改失败!");
        }
    }
}
