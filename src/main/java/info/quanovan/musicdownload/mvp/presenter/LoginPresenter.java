/*
 * Runs the login screen's account requests: log in, register, and send a password-reset email.
 * Each call shows loading, runs the model request on the io scheduler, delivers on the main
 * thread, and is disposed when the activity is destroyed. Login and registration save the returned
 * user before delivery. They then report the sign-in to analytics, post the user on the event bus
 * with the LOGIN tag and finish the activity. On error every call hides loading, but it shows this
 * screen's own toast only for code 0.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.LoginContract;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.storage.SettingsStore;
import info.quanovan.musicdownload.util.storage.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import org.simple.eventbus.EventBus;

public class LoginPresenter extends BasePresenter<LoginContract.Model, LoginContract.View> {
    @Inject
    public LoginPresenter(LoginContract.Model model, LoginContract.View rootView) {
        super(model, rootView);
    }

    public void login(String username, String password) {
        mRootView.showLoading();
        mModel.login(username, password)
                .doOnNext(info -> {
                    // Saved in doOnNext on the io thread, so UserManager already holds the user
                    // when onNext runs on the main thread.
                    UserManager.saveUser(info);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {

                    @Override
                    public void onNext(UserInfo info) {
                        // Reports the sign-in by user id, then tells LOGIN subscribers about the
                        // new user before the activity is closed.
                        MobclickAgent.onProfileSignIn(String.valueOf(info.getUid()));
                        mRootView.hideLoading();
                        EventBus.getDefault().post(info, "LOGIN");
                        mRootView.getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        // The base observer handles the error first; only code 0 then gets this
                        // screen's generic failure toast.
                        super.onError(throwable, code);
                        mRootView.hideLoading();
                        if (code == 0) {
                            ToastUtils.show("登录失败，请稍后重试");
                        }
                    }
                });
    }

    public void register(String username, String password, String tel, String code) {
        mRootView.showLoading();
        mModel.register(username, password, tel, code)
                .doOnNext(info -> {
                    UserManager.saveUser(info);
                    // The login time is stored only when saving the registered user has left
                    // UserManager in a logged-in state.
                    if (UserManager.isLogin()) {
                        SettingsStore.setLastLoginTime(System.currentTimeMillis());
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {

                    @Override
                    public void onNext(UserInfo info) {
                        MobclickAgent.onProfileSignIn(String.valueOf(info.getUid()));
                        mRootView.hideLoading();
                        EventBus.getDefault().post(info, "LOGIN");
                        mRootView.getActivity().finish();

                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        super.onError(throwable, code);
                        mRootView.hideLoading();
                        if (code == 0) {
                            ToastUtils.show("注册失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Requests a password-reset email for the given address; on success only a long toast is shown
     * and the screen stays open.
     */
    public void retrievePassword(String email) {
        mRootView.showLoading();
        mModel.retrievePassword(email)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        mRootView.hideLoading();
                        ToastUtils.showLong("发送成功, 请到邮箱/垃圾箱中查看!");
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        super.onError(throwable, code);
                        mRootView.hideLoading();
                        if (code == 0) {
                            ToastUtils.show("邮箱发送失败，请稍后重试！");
                        }
                    }
                });
    }
}
